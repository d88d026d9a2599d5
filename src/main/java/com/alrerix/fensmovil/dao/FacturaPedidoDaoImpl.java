/*
 * Reads and writes rows of the factura_pedido table, each linking an id_pedido_movil and a
 * comprobante_fiscal value to a ruta_factura text under the key id_movil_factura. Every public
 * operation takes the shared SQLiteDatabase handle from getDb, runs one statement and then passes
 * that handle to ResourceManager.close, so getDb must supply a new connection on the next call.
 * Queries are built as SQL text, run with rawQuery, and each row is mapped through populateDto
 * into a FacturaPedidoMovil. Errors in the query, count, insert and update methods are caught and
 * returned as null, an empty list, 0 or -1, and are logged; the find methods also show a Toast.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.FacturaPedido;
import com.alrerix.fensmovil.dto.FacturaPedidoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class FacturaPedidoDaoImpl {

    private static final String TABLE_NAME = "factura_pedido";
    FacturaPedido facturaPedido = new FacturaPedido();
    /**
     * Connection shared by all methods; after construction it is read only through getDb, because
     * each operation's close step can leave this handle closed.
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * The context is kept only for the Toasts and LOG.e calls made on errors; if getConnection
     * throws here, the error is logged and db stays null until getDb fills it.
     */
    public FacturaPedidoDaoImpl(Context context) {
        this.context = context;
        try {
            this.db = ResourceManager.getConnection();

        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Removes rows whose id_movil_factura equals the DTO's getIdFacturaMovil; there is no try
     * block, so a database exception reaches the caller and the close call after it does not run.
     */
    public void delete(FacturaPedidoMovil facturaPedidoMovil) {
        getDb().delete(TABLE_NAME, " id_movil_factura = ?", new String[]{String.valueOf(facturaPedidoMovil.getIdFacturaMovil())});
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        // A null where clause deletes every row of the table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * The value is compared with comprobante_fiscal. Only the first
     * matching row is returned, and null means no match or an error.
     */
    public FacturaPedidoMovil findByCotizacion(int idComprobanteFiscal) {
        FacturaPedidoMovil factura = null;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * ");
            query.append("FROM ");
            query.append(TABLE_NAME);
            query.append(" WHERE ");
            query.append("comprobante_fiscal = ").append(idComprobanteFiscal);

            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query.toString());

            cursor = getDb().rawQuery(query.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                factura = new FacturaPedidoMovil();
                populateDto(factura, cursor);
            }

        } catch (Exception e) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar empleado: " + e.toString());
            // Toast.makeText needs a thread with a Looper, so on any other thread this catch block
            // itself throws instead of returning null.
            Toast.makeText(context, "Error al consultar empleado: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // The cursor is closed before the connection, and both steps run whether the query
            // succeeded or failed.
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return factura;
    }

    /**
     * sqlk is appended verbatim after WHERE, so it must be a complete condition without that
     * keyword, for example "id_pedido_movil = 5 AND comprobante_fiscal = 3"; an empty string
     * leaves a bare WHERE that fails to parse, which yields an empty list, a Toast and a printed
     * stack trace.
     */
    public List<FacturaPedidoMovil> findByDynamicWhere(String sqlk) {
        List<FacturaPedidoMovil> resultado = new ArrayList<FacturaPedidoMovil>();
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * ");
            query.append("FROM ");
            query.append(TABLE_NAME);
            query.append(" WHERE ");
            query.append(sqlk);

            Log.d(getClass().getSimpleName(), "CONSULTA: " + query.toString());

            cursor = getDb().rawQuery(query.toString(), null);
            if (cursor.moveToFirst()) {
                do {
                    FacturaPedidoMovil CxC = new FacturaPedidoMovil();
                    populateDto(CxC, cursor);
                    resultado.add(CxC);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar empleados: " + e.toString());
            Toast.makeText(context, "Error al consultar empleados: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return resultado;
    }

    /**
     * Works like findByPrimaryKey but matches id_pedido_movil; if several rows share that value
     * only the first row SQLite returns is mapped, and null means no row or a caught error.
     */
    public FacturaPedidoMovil findByIdPedido(int idPedidoMovil) {
        FacturaPedidoMovil factura = null;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * ");
            query.append("FROM ");
            query.append(TABLE_NAME);
            query.append(" WHERE ");
            query.append("id_pedido_movil = ").append(idPedidoMovil);

            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query.toString());

            cursor = getDb().rawQuery(query.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                factura = new FacturaPedidoMovil();
                populateDto(factura, cursor);
            }

        } catch (Exception e) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar empleado: " + e.toString());
            Toast.makeText(context, "Error al consultar empleado: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return factura;
    }

    /**
     * Looks up by id_movil_factura, the key that insert copies into the DTO and that update and
     * delete match on.
     */
    public FacturaPedidoMovil findByPrimaryKey(int id) {
        FacturaPedidoMovil factura = null;
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * ");
            query.append("FROM ");
            query.append(TABLE_NAME);
            query.append(" WHERE ");
            query.append("id_movil_factura = ").append(id);

            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query.toString());

            cursor = getDb().rawQuery(query.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                factura = new FacturaPedidoMovil();
                populateDto(factura, cursor);
            }

        } catch (Exception e) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar empleado: " + e.toString());
            Toast.makeText(context, "Error al consultar empleado: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return factura;
    }

    public int getCount() {
        Cursor cursor = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * FROM " + TABLE_NAME);
            cursor = getDb().rawQuery(query.toString(), null);
            // The count is read before the finally block closes the cursor and connection; an
            // exception skips this return and the method falls through to return 0.
            return cursor.getCount();
        } catch (Exception e) {
            Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
            LOG.e(getClass().getSimpleName(), "getCount", "msg: " + e.toString(), context);
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return 0;
    }

    /**
     * Returns a usable handle: when the field is null, or when the held connection is no longer
     * open after an earlier close step, a new one is taken from ResourceManager.getConnection. The
     * finally blocks also call this, so they close whichever handle is current.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            db = ResourceManager.getConnection();
        }
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    public long insert(FacturaPedidoMovil facturaPedidoMovil) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_pedido_movil", facturaPedidoMovil.getIdPedidoMovil());
            values.put("comprobante_fiscal", facturaPedidoMovil.getIdComprobanteFiscal());
            values.put("ruta_factura", facturaPedidoMovil.getRutaFactura());
            // id_movil_factura is not put, so SQLite supplies it; when insert reports failure with
            // -1, that -1 is written into the DTO, and if an exception is thrown instead the DTO
            // keeps its old id and -1 is returned.
            id = getDb().insert(TABLE_NAME, null, values);
            facturaPedidoMovil.setIdFacturaMovil((int) id);
        } catch (Exception e) {
            LOG.e(getClass().getSimpleName(), "INSERT", "Error al insertar el gasto: " + e.getLocalizedMessage(), context);
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
        }
        return id;
    }

    protected void populateDto(FacturaPedidoMovil facturaMovil, Cursor cursor) {
        // Columns are found by name, so every query feeding this method must select them;
        // getColumnIndex gives -1 for a missing column and the getter then fails, which the
        // caller's catch turns into its error result.
        facturaMovil.setIdFacturaMovil(cursor.getInt(cursor.getColumnIndex("id_movil_factura")));
        facturaMovil.setIdPedidoMovil(cursor.getInt(cursor.getColumnIndex("id_pedido_movil")));
        facturaMovil.setIdComprobanteFiscal(cursor.getInt(cursor.getColumnIndex("comprobante_fiscal")));
        facturaMovil.setRutaFactura(cursor.getString(cursor.getColumnIndex("ruta_factura")));

    }

    public int update(FacturaPedidoMovil facturaPedidoMovil) {
        int i = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_pedido_movil", facturaPedidoMovil.getIdPedidoMovil());
            values.put("comprobante_fiscal", facturaPedidoMovil.getIdComprobanteFiscal());
            values.put("ruta_factura", facturaPedidoMovil.getRutaFactura());
            // All three mapped columns are overwritten with the DTO's current values for the row
            // matching getIdFacturaMovil; the result is the number of rows changed, 0 when nothing
            // matched or an exception was caught.
            i = getDb().update(TABLE_NAME, values, "id_movil_factura = ?", new String[]{String.valueOf(facturaPedidoMovil.getIdFacturaMovil())});
        } catch (Exception e) {
            LOG.e(getClass().getSimpleName(), "UPDATE", "Error al actualizar el registro " + e.getMessage(), context);
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
        }
        return i;
    }
}
