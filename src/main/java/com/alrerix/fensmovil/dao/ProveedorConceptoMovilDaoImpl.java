/*
 * Stores and reads supplier-product rows of the local SQLite table proveedor_producto_movil,
 * mapping each row to and from a ProveedorConceptoMovil. Every data method gets its connection
 * through getDb, which fetches one from ResourceManager when none is held or the held one is not
 * open. Each method ends by handing that connection to ResourceManager.close, so calls can be made
 * in any order on the same instance. insert and update build the same column set from the DTO, and
 * the read methods share populateDto to turn a cursor row back into a DTO. Every method but
 * deleteAll catches its errors, logs them and returns a neutral result instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class ProveedorConceptoMovilDaoImpl {
    /**
     * Connection shared by all methods; it stays null if the constructor's fetch threw, and getDb
     * repairs that on first use.
     */
    private SQLiteDatabase db;

    /**
     * Returns the held connection, asking ResourceManager for a fresh one when none is held or
     * when isOpen reports false, so the instance keeps working after a method has handed the
     * connection to ResourceManager.close.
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
     * Used by every query here except findByPrimaryKey, which spells the table name out in its SQL
     * text, so renaming the table means changing both places.
     */
    private static final String TABLE_NAME = "proveedor_producto_movil";
    private Context context;

    /**
     * Tries to fetch a connection up front; if that throws, the error is only logged and db stays
     * null, so the first getDb call retries.
     */
    public ProveedorConceptoMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Writes every mapped DTO field except the local key id_movil_proveedor_producto, which the
     * database assigns, then stores the new row id back into the DTO. Returns that id, or -1 when
     * SQLiteDatabase.insert reports failure or an exception is caught; in the exception case the
     * DTO's id is left untouched, while a -1 from insert itself is copied into it.
     */
    public long insert(ProveedorConceptoMovil proveedorProducto) {
        long id = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_proveedor_producto", proveedorProducto.getIdProveedorProducto());
            cv.put("id_movil_producto_proveedor", proveedorProducto.getIdMovilProducto());
            cv.put("id_movil_proveedor", proveedorProducto.getIdMovilProveedor());
            cv.put("modificado", proveedorProducto.getModificado());
            cv.put("volumen_disponible", proveedorProducto.getVolumenDisponible());
            // Dates are written through DateManage.dateToSQLDateTime and read back through
            // DateManage.parseDateTimeSQL in populateDto, so the two must agree on the text
            // format.
            cv.put("caducidad", DateManage.dateToSQLDateTime(proveedorProducto.getCaducidadDate()));
            cv.put("fecha_disponibilidad", DateManage.dateToSQLDateTime(proveedorProducto.getFechaDisponibilidadDate()));
            cv.put("unidad", proveedorProducto.getUnidad());
            cv.put("precio_medio_mayoreo", proveedorProducto.getPrecioMedioMayoreo());
            cv.put("min_medio_mayoreo", proveedorProducto.getMinMedioMayoreo());
            cv.put("max_medio_mayoreo", proveedorProducto.getMaxMedioMayoreo());
            cv.put("precio_menudeo", proveedorProducto.getPrecioMenudeo());
            cv.put("max_menudeo", proveedorProducto.getMaxMenudeo());
            cv.put("precio_mayoreo", proveedorProducto.getPrecioMayoreo());
            cv.put("min_mayoreo", proveedorProducto.getMinMayoreo());
            cv.put("idCategoria", proveedorProducto.getIdCategoria());
            cv.put("nombre_imagen_producto", proveedorProducto.getRutaImagen());
            cv.put("comprobado_media", proveedorProducto.getComprobadoMedia());
            id = getDb().insert(TABLE_NAME, null, cv);
            // The long row id is narrowed with an int cast, so the DTO keeps only its low 32 bits.
            proveedorProducto.setIdMovilProveedorProducto((int) id);
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: " + e.toString());
        } finally {
            // Runs on success and failure alike; getDb may fetch a connection here just so it can
            // be handed to close.
            ResourceManager.close(getDb());
        }
        return id;
    }

    /**
     * Rewrites all mapped columns of the row whose id_movil_proveedor_producto equals the DTO's
     * local id; that key is not among the values, so it never changes. Returns the number of rows
     * changed, which is 0 when no row matches or an exception was caught.
     */
    public int update(ProveedorConceptoMovil proveedorProducto) {
        int filasAfectadas = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_proveedor_producto", proveedorProducto.getIdProveedorProducto());
            cv.put("id_movil_producto_proveedor", proveedorProducto.getIdMovilProducto());
            cv.put("modificado", proveedorProducto.getModificado());
            cv.put("id_movil_proveedor", proveedorProducto.getIdMovilProveedor());
            cv.put("volumen_disponible", proveedorProducto.getVolumenDisponible());
            cv.put("caducidad", DateManage.dateToSQLDateTime(proveedorProducto.getCaducidadDate()));
            cv.put("fecha_disponibilidad", DateManage.dateToSQLDateTime(proveedorProducto.getFechaDisponibilidadDate()));
            cv.put("unidad", proveedorProducto.getUnidad());
            cv.put("precio_medio_mayoreo", proveedorProducto.getPrecioMedioMayoreo());
            cv.put("min_medio_mayoreo", proveedorProducto.getMinMedioMayoreo());
            cv.put("max_medio_mayoreo", proveedorProducto.getMaxMedioMayoreo());
            cv.put("precio_menudeo", proveedorProducto.getPrecioMenudeo());
            cv.put("max_menudeo", proveedorProducto.getMaxMenudeo());
            cv.put("precio_mayoreo", proveedorProducto.getPrecioMayoreo());
            cv.put("min_mayoreo", proveedorProducto.getMinMayoreo());
            cv.put("idCategoria", proveedorProducto.getIdCategoria());
            cv.put("nombre_imagen_producto", proveedorProducto.getRutaImagen());
            cv.put("comprobado_media", proveedorProducto.getComprobadoMedia());
            // The key is bound to the ? placeholder as text via String.valueOf; for example, a DTO
            // with local id 7 binds "7".
            filasAfectadas = getDb().update(TABLE_NAME, cv,
                    " id_movil_proveedor_producto = ?",
                    new String[]{String.valueOf(proveedorProducto.getIdMovilProveedorProducto())});

        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: " + e.toString());
        } finally {
            ResourceManager.close(getDb());
        }

        return filasAfectadas;
    }

    /**
     * A null where clause removes every row. Nothing is caught here, so a failure propagates and
     * the close call after it is skipped.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Counts by opening a cursor over all rows and taking its size; returns 0 for an empty table
     * or when the query throws.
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
     * Looks up one row by local key, appending the int straight into the SQL text. Returns null
     * when no row matches or the query fails; if several rows matched, only the first is read.
     */
    public ProveedorConceptoMovil findByPrimaryKey(int primaryKey) {
        Cursor c = null;
        ProveedorConceptoMovil proveedorProducto = null;
        String query = "SELECT  * FROM proveedor_producto_movil WHERE id_movil_proveedor_producto = " + primaryKey;
        Log.d(this.getClass().getSimpleName(), "CONSULTA: " + query);

        try {
            c = getDb().rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                proveedorProducto = new ProveedorConceptoMovil();
                this.populateDto(proveedorProducto, c);
            }
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }
        return proveedorProducto;
    }

    /**
     * The caller's text is appended after WHERE exactly as given, so it must be a complete SQL
     * condition; for example, "id_movil_proveedor = 3" yields SELECT * FROM
     * proveedor_producto_movil WHERE id_movil_proveedor = 3. The returned list is never null: it
     * is empty when nothing matches or the query fails, and keeps the rows already read if an
     * exception stops the loop midway.
     */
    public List<ProveedorConceptoMovil> findByDynamicWhere(String sql) {
        Cursor cursor = null;
        List<ProveedorConceptoMovil> lista = new ArrayList<ProveedorConceptoMovil>();
        String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
        Log.d(this.getClass().getSimpleName(), "CONSULTA: " + query);

        try {
            cursor = getDb().rawQuery(query, null);

            // moveToFirst is false for an empty result, which skips the do-while so no row is read
            // from a cursor that has none.
            if (cursor.moveToFirst()) {
                do {
                    ProveedorConceptoMovil proveedorProducto = new ProveedorConceptoMovil();
                    this.populateDto(proveedorProducto, cursor);
                    lista.add(proveedorProducto);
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
     * Copies the cursor's current row into the DTO by column name, so column order in the table
     * does not matter, but each name must match the schema or getColumnIndex returns -1. The
     * caller must have positioned the cursor on a row first.
     */
    protected void populateDto(ProveedorConceptoMovil dto, Cursor c) {
        dto.setIdMovilProveedorProducto(c.getInt(c.getColumnIndex("id_movil_proveedor_producto")));
        dto.setIdProveedorProducto(c.getInt(c.getColumnIndex("id_server_proveedor_producto")));
        dto.setModificado(c.getInt(c.getColumnIndex("modificado")));
        dto.setIdMovilProducto(c.getInt(c.getColumnIndex("id_movil_producto_proveedor")));
        dto.setIdMovilProveedor(c.getInt(c.getColumnIndex("id_movil_proveedor")));
        dto.setVolumenDisponible(c.getDouble(c.getColumnIndex("volumen_disponible")));
        dto.setCaducidadDate(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("caducidad"))));
        dto.setFechaDisponibilidadDate(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_disponibilidad"))));
        dto.setUnidad(c.getString(c.getColumnIndex("unidad")));
        dto.setPrecioMedioMayoreo(c.getDouble(c.getColumnIndex("precio_medio_mayoreo")));
        dto.setMinMedioMayoreo(c.getDouble(c.getColumnIndex("min_medio_mayoreo")));
        dto.setMaxMedioMayoreo(c.getDouble(c.getColumnIndex("max_medio_mayoreo")));
        dto.setPrecioMenudeo(c.getDouble(c.getColumnIndex("precio_menudeo")));
        dto.setMaxMenudeo(c.getDouble(c.getColumnIndex("max_menudeo")));
        dto.setPrecioMayoreo(c.getDouble(c.getColumnIndex("precio_mayoreo")));
        dto.setMinMayoreo(c.getDouble(c.getColumnIndex("min_mayoreo")));
        dto.setIdCategoria(c.getInt(c.getColumnIndex("idCategoria")));
        dto.setRutaImagen(c.getString(c.getColumnIndex("nombre_imagen_producto")));
        dto.setComprobadoMedia(c.getInt(c.getColumnIndex("comprobado_media")));
    }

}
