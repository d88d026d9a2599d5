/*
 * Stores and reads rows of the local SQLite table proveedor_producto_servicio_movil, mapping each
 * to and from a ProveedorConceptoServicioMovil. getDb supplies the connection, fetching a new one
 * from ResourceManager when none is held or it is not open, and each method passes it to
 * ResourceManager.close when done. The id_estatus column ties two methods together:
 * marcarTodosInactivos writes 2 to every row, and getCountActivos counts only rows holding 1.
 * insert and update write the same column set, and the read methods rebuild DTOs through
 * populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;

import java.util.ArrayList;
import java.util.List;

public class ProveedorConceptoServicioMovilDaoImpl {

    /**
     * Connection shared by all methods; it stays null if the constructor's fetch threw, and getDb
     * fetches one on first use.
     */
    private SQLiteDatabase db;

    /**
     * Returns the held connection, fetching a new one when none is held or isOpen reports false,
     * so the instance can be reused after each method hands the connection to
     * ResourceManager.close.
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


    /**
     * Every query in this class goes through this constant, including the primary-key lookup.
     */
    private static final String TABLE_NAME = "proveedor_producto_servicio_movil";
    private Context context;

    /**
     * Fetches a connection up front; a failure is only logged, leaving db null for getDb to retry.
     */
    public ProveedorConceptoServicioMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Writes every mapped field except the local key id_movil_producto_proveedor, then stores the
     * assigned row id into the DTO. The category goes to id_categoria and the server id to
     * id_server_producto_proveedor. Returns the row id, or -1 when insert reports failure or an
     * exception was caught, in which case the DTO's id is not set.
     */
    public long insert(ProveedorConceptoServicioMovil proveedorProdServ) {
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_producto_proveedor", proveedorProdServ.getIdProductoServicio());
            cv.put("id_estatus", proveedorProdServ.getIdEstatus());
            cv.put("nombre", proveedorProdServ.getNombre());
            cv.put("descripcion", proveedorProdServ.getDescripcion());
            cv.put("unidad", proveedorProdServ.getUnidad());
            cv.put("precio_medio_mayoreo", proveedorProdServ.getPrecioMedioMayoreo());
            cv.put("min_medio_mayoreo", proveedorProdServ.getMinMedioMayoreo());
            cv.put("max_medio_mayoreo", proveedorProdServ.getMaxMedioMayoreo());
            cv.put("precio_menudeo", proveedorProdServ.getPrecioMenudeo());
            cv.put("max_menudeo", proveedorProdServ.getMaxMenudeo());
            cv.put("precio_mayoreo", proveedorProdServ.getPrecioMayoreo());
            cv.put("min_mayoreo", proveedorProdServ.getMinMayoreo());
            cv.put("nombre_imagen_producto", proveedorProdServ.getRutaImagen());
            cv.put("id_categoria", proveedorProdServ.getIdCategoria());
            cv.put("comprobado_media", proveedorProdServ.getComprobadoMedia());

            id = getDb().insert(TABLE_NAME, null, cv);
            // The long row id is narrowed with an int cast, so only its low 32 bits reach the DTO.
            proveedorProdServ.setIdMovilConceptoServicio((int) id);
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al insertar proveedorProdServ: " + e.toString());
        } finally {
            ResourceManager.close(getDb());
        }
        return id;
    }

    /**
     * Rewrites all mapped columns of the row whose id_movil_producto_proveedor equals the DTO's
     * local id, leaving that key unchanged. Returns the number of rows changed, 0 when nothing
     * matches or an exception was caught.
     */
    public int update(ProveedorConceptoServicioMovil proveedorProdServ) {
        int filasAfectadas = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_producto_proveedor", proveedorProdServ.getIdProductoServicio());
            cv.put("id_estatus", proveedorProdServ.getIdEstatus());
            cv.put("nombre", proveedorProdServ.getNombre());
            cv.put("descripcion", proveedorProdServ.getDescripcion());
            cv.put("unidad", proveedorProdServ.getUnidad());
            cv.put("precio_medio_mayoreo", proveedorProdServ.getPrecioMedioMayoreo());
            cv.put("min_medio_mayoreo", proveedorProdServ.getMinMedioMayoreo());
            cv.put("max_medio_mayoreo", proveedorProdServ.getMaxMedioMayoreo());
            cv.put("precio_menudeo", proveedorProdServ.getPrecioMenudeo());
            cv.put("max_menudeo", proveedorProdServ.getMaxMenudeo());
            cv.put("precio_mayoreo", proveedorProdServ.getPrecioMayoreo());
            cv.put("min_mayoreo", proveedorProdServ.getMinMayoreo());
            cv.put("nombre_imagen_producto", proveedorProdServ.getRutaImagen());
            cv.put("id_categoria", proveedorProdServ.getIdCategoria());
            cv.put("comprobado_media", proveedorProdServ.getComprobadoMedia());

            // The local id is bound as text to the placeholder, so a DTO with id 12 matches the
            // row keyed 12.
            filasAfectadas = getDb().update(TABLE_NAME, cv, " id_movil_producto_proveedor = ? ", new String[]{String.valueOf(proveedorProdServ.getIdMovilConceptoServicio())});
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al actualizar ProveedorProdServ: " + e.toString());
        } finally {
            ResourceManager.close(getDb());
        }
        return filasAfectadas;
    }

    /**
     * Deletes every row through a null where clause; exceptions are not caught, so a failure
     * propagates and skips the close.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Sets id_estatus to 2 on every row in one statement with no where clause. execSQL errors are
     * not caught and skip the close. Afterwards getCountActivos returns 0 until rows are written
     * again with id_estatus 1.
     */
    public void marcarTodosInactivos(){
        final String sql = "UPDATE " + TABLE_NAME + " SET " +
                "id_estatus=2";
        getDb().execSQL(sql);
        ResourceManager.close(getDb());
    }

    /**
     * Counts all rows regardless of status; for example, with 5 rows of which 3 hold id_estatus 1,
     * this returns 5 and getCountActivos returns 3. It returns 0 when the table is empty or the
     * query throws.
     */
    public int getCount() {
        int regs = 0;
        Cursor c = null;
        String query = "SELECT  * FROM " + TABLE_NAME;

        try {
            c = getDb().rawQuery(query, null);
            regs = c.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }
        return regs;
    }

    /**
     * Counts only rows whose id_estatus is 1 by sizing a cursor over them; returns 0 when none
     * match or the query throws.
     */
    public int getCountActivos() {
        int regs = 0;
        Cursor c = null;
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1";

        try {
            c = getDb().rawQuery(query, null);
            regs = c.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }
        return regs;
    }

    /**
     * Looks up one row by local key, appending the int directly to the SQL text. Returns null when
     * no row matches or the query fails; only the first matching row is read.
     */
    public ProveedorConceptoServicioMovil findByPrimaryKey(int primaryKey) {
        Cursor c = null;
        ProveedorConceptoServicioMovil proveedorProdServ = null;
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_producto_proveedor = " + primaryKey;
        Log.d(this.getClass().getSimpleName(), "CONSULTA: " + query);

        try {
            c = getDb().rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                proveedorProdServ = new ProveedorConceptoServicioMovil();
                this.populateDto(proveedorProdServ, c);
            }
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }
        return proveedorProdServ;
    }

    /**
     * The caller's condition is placed after WHERE verbatim; for example, "id_estatus = 1" selects
     * the same rows getCountActivos counts. The list is never null: empty when nothing matches or
     * the query fails, and holding the rows read so far if an exception interrupts the loop.
     */
    public List<ProveedorConceptoServicioMovil> findByDynamicWhere(String sql) {
        Cursor cursor = null;
        List<ProveedorConceptoServicioMovil> lista = new ArrayList<ProveedorConceptoServicioMovil>();
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
        Log.d(this.getClass().getSimpleName(), "CONSULTA: " + query);

        try {
            cursor = getDb().rawQuery(query, null);

            // An empty result makes moveToFirst false, so the loop body never runs on a cursor
            // without rows.
            if (cursor.moveToFirst()) {
                do {
                    ProveedorConceptoServicioMovil proveedorProdServ = new ProveedorConceptoServicioMovil();
                    this.populateDto(proveedorProdServ, cursor);
                    lista.add(proveedorProdServ);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return lista;
    }

    /**
     * Copies the cursor's current row into the DTO by column name, so each name must exist in the
     * schema or getColumnIndex returns -1. The cursor must already be on a row, as both callers
     * ensure through moveToFirst or moveToNext.
     */
    protected void populateDto(ProveedorConceptoServicioMovil dto, Cursor c) {
        dto.setIdMovilConceptoServicio(c.getInt(c.getColumnIndex("id_movil_producto_proveedor")));
        dto.setIdProductoServicio(c.getInt(c.getColumnIndex("id_server_producto_proveedor")));
        dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
        dto.setNombre(c.getString(c.getColumnIndex("nombre")));
        dto.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
        dto.setUnidad(c.getString(c.getColumnIndex("unidad")));
        dto.setPrecioMedioMayoreo(c.getDouble(c.getColumnIndex("precio_medio_mayoreo")));
        dto.setMinMedioMayoreo(c.getDouble(c.getColumnIndex("min_medio_mayoreo")));
        dto.setMaxMedioMayoreo(c.getDouble(c.getColumnIndex("max_medio_mayoreo")));
        dto.setPrecioMenudeo(c.getDouble(c.getColumnIndex("precio_menudeo")));
        dto.setMaxMenudeo(c.getDouble(c.getColumnIndex("max_menudeo")));
        dto.setPrecioMayoreo(c.getDouble(c.getColumnIndex("precio_mayoreo")));
        dto.setMinMayoreo(c.getDouble(c.getColumnIndex("min_mayoreo")));
        dto.setRutaImagen(c.getString(c.getColumnIndex("nombre_imagen_producto")));
        dto.setIdCategoria(c.getInt(c.getColumnIndex("id_categoria")));
        dto.setComprobadoMedia(c.getInt(c.getColumnIndex("comprobado_media")));
    }
}
