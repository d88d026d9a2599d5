/*
 * Stores the tax lines of a quote in the SQLite table cotizacion_impuesto_movil, copying
 * CotizacionImpuestoMovil fields to columns on write and back through populateDto on read. Every
 * public method gets its handle from getDb(), which asks ResourceManager for a new connection
 * whenever the cached one is null or not open. Each method then ends by passing that handle to
 * ResourceManager.close, so the next call on the same instance gets its handle through getDb()
 * again. Single rows are identified by the pair id_movil_cotizacion and id_impuesto. Insert and
 * update report failures in the log and in a Toast.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.CotizacionImpuestoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionImpuestoMovilDaoImpl {

    /**
     * Table name used to build every statement in this class; it is public, unlike the one in
     * CotizacionMovilDaoImpl.
     */
    public static final String TABLE_NAME = "cotizacion_impuesto_movil";
    /**
     * Used only as the target for Toast messages and LOG calls, never for opening the database.
     */
    private Context context;
	/**
	 * Cached handle that getDb() replaces whenever it is missing or no longer open.
	 */
	private SQLiteDatabase db;

	/**
	 * Returns the cached handle, or a new one from ResourceManager if the field is null or
	 * isOpen() is false. Every method here ends by passing the handle to ResourceManager.close, so
	 * it checks again on each call.
	 */
	public SQLiteDatabase getDb() {
		if ((CotizacionImpuestoMovilDaoImpl.this.db==null))
			CotizacionImpuestoMovilDaoImpl.this.db =  ResourceManager.getConnection();

		// The null check above must come first, because isOpen() is called on the field itself.
		if (!CotizacionImpuestoMovilDaoImpl.this.db .isOpen()){
			CotizacionImpuestoMovilDaoImpl.this.db = ResourceManager.getConnection();
		}
		return CotizacionImpuestoMovilDaoImpl.this.db;
	}

	public CotizacionImpuestoMovilDaoImpl(Context context) {
        this.context = context;
        // If opening fails, the exception is only logged and db stays null; the first getDb() call
        // then asks ResourceManager again.
        try {
			db = ResourceManager.getConnection();
        } catch (Exception ex) {
            Log.i("PedidoImpuestoMovilDaoImpl", "Error al abrir o crear la base de datos" + ex);
        }
    }

    public long insert(CotizacionImpuestoMovil cotizacionImpuestoMovil) {
        // Returns the row id from SQLiteDatabase.insert, which reports a failed insert as -1
        // itself.
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_movil_cotizacion",
                    cotizacionImpuestoMovil.getIdMovilCotizacion());
            initialValues.put("id_impuesto",
                    cotizacionImpuestoMovil.getIdImpuesto());
            initialValues.put("nuevo",
                    cotizacionImpuestoMovil.getNuevo());
            initialValues.put("nombre",
                    cotizacionImpuestoMovil.getNombre());
            initialValues.put("porcentaje",
                    cotizacionImpuestoMovil.getPorcentaje());
            initialValues.put("monto",
                    cotizacionImpuestoMovil.getMonto());
            return getDb().insert(CotizacionImpuestoMovilDaoImpl.TABLE_NAME, null, initialValues);
        } catch (Exception e) {

            Log.d(CotizacionImpuestoMovilDaoImpl.class.getSimpleName(), "Error al insertar pedidoImpuesto: "+ e.toString());
            Toast.makeText(context,"Error al insertar pedidoImpuesto: "+ e.toString(),
                    Toast.LENGTH_LONG).show();

        } finally {
            // Runs after the return value above has been computed, so the insert finishes before
            // the handle is passed to close.
            ResourceManager.close(getDb());
        }
        // Reached only when an exception was thrown before insert returned, giving callers the
        // same -1 result they get when SQLiteDatabase.insert fails.
        return -1;
    }

    public int update(CotizacionImpuestoMovil cotizacionImpuestoMovil) {
        // Returns the number of rows changed. This is 0 when no row has the key pair or when an
        // exception is caught.
        try {
            int filasActualizadas = 0;
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_movil_cotizacion",
                    cotizacionImpuestoMovil.getIdMovilCotizacion());
            initialValues.put("id_impuesto",
                    cotizacionImpuestoMovil.getIdImpuesto());
            initialValues.put("nuevo",
                    cotizacionImpuestoMovil.getNuevo());
            initialValues.put("nombre",
                    cotizacionImpuestoMovil.getNombre());
            initialValues.put("porcentaje",
                    cotizacionImpuestoMovil.getPorcentaje());
            initialValues.put("monto",
                    cotizacionImpuestoMovil.getMonto());
            // Composite key with bind arguments. For example, idMovilCotizacion 12 and idImpuesto
            // 3 become {"12","3"} and match only the row that has both values. The two key columns
            // are also in initialValues, so they are rewritten with the same values.
            String where = "id_movil_cotizacion = ? AND id_impuesto = ?";
            filasActualizadas = getDb().update(CotizacionImpuestoMovilDaoImpl.TABLE_NAME, initialValues, where, new String[]{
                    String.valueOf(cotizacionImpuestoMovil.getIdMovilCotizacion()),
                    String.valueOf(cotizacionImpuestoMovil.getIdImpuesto())
            });
            return filasActualizadas;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al actualizar pedidoImpuesto: " + e.toString());
            Toast.makeText(context,"Error al actualizar pedidoImpuesto: "+ e.toString(),
                    Toast.LENGTH_LONG).show();
        }
        finally {

            ResourceManager.close(getDb());
        }
        return 0;
    }

    public void delete(CotizacionImpuestoMovil cotizacionImpuestoMovil) {
        // No try/catch here, so an exception from delete reaches the caller and the close call
        // below does not run.
        getDb().delete(CotizacionImpuestoMovilDaoImpl.TABLE_NAME,
                "id_movil_cotizacion = ? AND id_impuesto = ?",
                new String[]{String.valueOf(cotizacionImpuestoMovil.getIdMovilCotizacion()),
                        String.valueOf(cotizacionImpuestoMovil.getIdImpuesto())});
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        // A null where clause makes SQLiteDatabase.delete remove every row in the table.
        getDb().delete(CotizacionImpuestoMovilDaoImpl.TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }
    public int getCount() {
        // Counts rows by selecting them all and reading Cursor.getCount. It returns 0 for an empty
        // table and also when the query throws.
        int cuenta = 0;
        Cursor cursor =null;
        try {
            String selectQuery = "SELECT  * FROM " + CotizacionImpuestoMovilDaoImpl.TABLE_NAME;
            cursor = getDb().rawQuery(selectQuery, null);
            cuenta = cursor.getCount();

        } catch (Exception e) {
            Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
        }
        finally {
            // The cursor is released before the connection it was read from.
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return cuenta;
    }

    public List<CotizacionImpuestoMovil> findAll() {
        // Returns an empty list when the table is empty or the query fails. moveToFirst returns
        // false for no rows, so the loop never runs in that case.
        List listCotizacionImpuestoMovil = new ArrayList<CotizacionImpuestoMovil>();
        Cursor cursor=null;

        String selectQuery = "SELECT  * FROM " + CotizacionImpuestoMovilDaoImpl.TABLE_NAME;
        try {
            LOG.g(getClass().getSimpleName(), "findAll", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row, which must be read before moving on.
                do {
                    CotizacionImpuestoMovil dto = new CotizacionImpuestoMovil();
                    populateDto(dto, cursor);
                    listCotizacionImpuestoMovil.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e ) {
            LOG.e(getClass().getSimpleName(), "findAll", "Error: " + e.getMessage(), context);
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return listCotizacionImpuestoMovil;

    }

    public List<CotizacionImpuestoMovil> findByDynamicWhere(String whereArgs) {
        List listCotizacionImpuestoMovil = new ArrayList<CotizacionImpuestoMovil>();
        Cursor cursor=null;

        // whereArgs is the full condition text placed after WHERE, with no bind arguments. For
        // example, "id_movil_cotizacion = 12" gives SELECT * FROM cotizacion_impuesto_movil WHERE
        // id_movil_cotizacion = 12. An empty string leaves a bare WHERE, the query throws, and the
        // method returns an empty list.
        String selectQuery = "SELECT  * FROM " + CotizacionImpuestoMovilDaoImpl.TABLE_NAME+" WHERE "+whereArgs;

        try {
            LOG.g(getClass().getSimpleName(), "findByDynamicWhere", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    CotizacionImpuestoMovil dto = new CotizacionImpuestoMovil();
                    populateDto(dto, cursor);
                    listCotizacionImpuestoMovil.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOG.g(getClass().getSimpleName(), "findByDynamicWhere", "Error: " + e.getMessage(), context);
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return listCotizacionImpuestoMovil;

    }


    protected void populateDto(CotizacionImpuestoMovil cotizacionImpuestoMovil, Cursor cursor) {
        // Reads only the row the cursor is on now, so the caller must position it first. Columns
        // are found by name, so their order in the table does not matter.
        cotizacionImpuestoMovil.setIdMovilCotizacion(cursor.getInt(
                cursor.getColumnIndex("id_movil_cotizacion")));
        cotizacionImpuestoMovil.setIdImpuesto(cursor.getInt(
                cursor.getColumnIndex("id_impuesto")));

        cotizacionImpuestoMovil.setNuevo(cursor.getShort(
                cursor.getColumnIndex("nuevo")));
        cotizacionImpuestoMovil.setNombre(cursor.getString(
                cursor.getColumnIndex("nombre")));
        cotizacionImpuestoMovil.setPorcentaje(cursor.getDouble(
                cursor.getColumnIndex("porcentaje")));
        cotizacionImpuestoMovil.setMonto(cursor.getDouble(
                cursor.getColumnIndex("monto")));


    }
}
