/*
 * Stores and reads accumulation records (ProductoAcumulacionMovil) in the local SQLite table
 * producto_acumulacion. Every public method gets the database through getDb, runs one statement or
 * query, and passes the cursor and the database to ResourceManager.close before returning, so the
 * caller holds nothing open between calls. Reads turn each row into a new object through
 * populateDto, which reads back the same columns that insert and update write. Failures in insert,
 * update and the finders are logged and shown as a long toast rather than thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ProductoAcumulacionDaoImpl {
    /**
     * Cached connection that getDb replaces whenever it is null or no longer open, so between
     * calls it may hold a closed database.
     */
    private SQLiteDatabase db;
    private static final String TABLE_NAME = "producto_acumulacion";
    private Context context;

    /**
     * Returns a usable connection even though the constructor may leave the field null and every
     * method ends by passing the database to ResourceManager.close; the null test comes first so
     * isOpen is never called on null.
     */
    public SQLiteDatabase getDb() {
        if (this.db == null) {
            this.db = ResourceManager.getConnection();
        }

        if (!this.db.isOpen()) {
            this.db = ResourceManager.getConnection();
        }

        return this.db;
    }

    /**
     * A failure here is only logged and leaves the field null; getDb tries again on first use.
     */
    public ProductoAcumulacionDaoImpl(Context context) {
        this.context = context;

        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ProductoAcumulacionDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Writes every mapped column except id_movil_acumulacion, which is left to the table, and
     * returns the new row id; the result stays -1 both when an exception is caught and when
     * SQLiteDatabase.insert reports failure itself.
     */
    public long insert(ProductoAcumulacionMovil dto) {
        long id = -1;

        try {
            ContentValues cv = new ContentValues();
            cv.put("id_cliente", dto.getIdCliente());
            cv.put("id_empresa", dto.getIdEmpresa());
            cv.put("id_server_acumulacion", dto.getIdServer());
            cv.put("id_promocion", dto.getIdPromocion());
            cv.put("id_concepto_acumulacion", dto.getIdConceptoAcumulacion());
            cv.put("acumulacion_compra", dto.getAcumulacionCompra());
            cv.put("cantidad_recompensa", dto.getCantidadRecompensa());
            // The date is stored as text in the DateManage web-service format, and populateDto
            // reads it back with parseDateWs, so the two calls must stay paired.
            cv.put("fecha_ultima_recompensa", DateManage.dateToWsString(dto.getFechaUltimaRecompensa()));
            cv.put("modificado", dto.getModificado());
            id = getDb().insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al insertar posicionGps: " + e.toString());
            Toast.makeText(context, "Error al insertar posicionGps: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }

        return id;
    }

    /**
     * Rewrites all mapped columns of the row whose id_movil_acumulacion equals dto.getId() and
     * returns the number of rows changed, which stays 0 when no row has that id or an exception
     * was caught.
     */
    public int update(ProductoAcumulacionMovil dto) {
        int numRowsAffected = 0;

        try {
            ContentValues cv = new ContentValues();
            cv.put("id_cliente", dto.getIdCliente());
            cv.put("id_empresa", dto.getIdEmpresa());
            cv.put("id_server_acumulacion", dto.getIdServer());
            cv.put("id_promocion", dto.getIdPromocion());
            cv.put("id_concepto_acumulacion", dto.getIdConceptoAcumulacion());
            cv.put("acumulacion_compra", dto.getAcumulacionCompra());
            cv.put("cantidad_recompensa", dto.getCantidadRecompensa());
            cv.put("fecha_ultima_recompensa", DateManage.dateToWsString(dto.getFechaUltimaRecompensa()));
            cv.put("modificado", dto.getModificado());
            numRowsAffected = getDb().update(TABLE_NAME, cv, "id_movil_acumulacion = ?", new String[]{String.valueOf(dto.getId())});
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al actualizar posicionGps: " + e.toString());
            Toast.makeText(context, "Error al actualizar posicionGps: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }

        return numRowsAffected;
    }

    /**
     * Deletes the row matching the local id; there is no try block here, so a database error
     * reaches the caller.
     */
    public void delete(ProductoAcumulacionMovil dto) {
        getDb().delete(TABLE_NAME, " id_movil_acumulacion = ?", new String[]{String.valueOf(dto.getId())});
        ResourceManager.close(getDb());
    }

    /**
     * Counts rows by sizing a SELECT * cursor; the return inside try still runs finally, so cursor
     * and database are closed before the count reaches the caller, and any exception yields 0.
     */
    public int getCount() {
        Cursor cursor = null;

        try {
            cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
            int count = cursor.getCount();
            return count;
        } catch (Exception e) {
            // on error the count falls back to 0
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return 0;
    }

    /**
     * Looks up one row by local id, concatenated into the SQL text (id 7 gives "... WHERE
     * id_movil_acumulacion = 7"), and returns null when nothing matches or the query fails.
     */
    public ProductoAcumulacionMovil findByPrimaryKey(int id) throws ParseException {
        Cursor cursor = null;
        ProductoAcumulacionMovil dto = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
                    "id_movil_acumulacion = " + id;
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);

            // moveToFirst is false on an empty result, leaving dto null; only the first row is
            // ever read.
            if ((cursor != null) && (cursor.moveToFirst())) {
                dto = new ProductoAcumulacionMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al consultar posicionGps: " + e.toString());
            Toast.makeText(context, "Error al consultar posicionGps: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * If several rows share both the promotion and the client id, only the first row the cursor
     * returns is mapped.
     */
    public ProductoAcumulacionMovil findByIdPromocionAndCliente(int idPromocion, int idCliente)
            throws ParseException {
        Cursor cursor = null;
        ProductoAcumulacionMovil dto = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
                    "id_promocion = " + idPromocion + " AND id_cliente = " + idCliente;
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                dto = new ProductoAcumulacionMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al consultar posicionGps: " + e.toString());
            Toast.makeText(context, "Error al consultar posicionGps: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * Same lookup as findByPrimaryKey but on id_server_acumulacion, the column insert fills from
     * dto.getIdServer.
     */
    public ProductoAcumulacionMovil findByServerKey(int id) throws ParseException {
        Cursor cursor = null;
        ProductoAcumulacionMovil dto = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
                    "id_server_acumulacion = " + id;
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                dto = new ProductoAcumulacionMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al consultar posicionGps: " + e.toString());
            Toast.makeText(context, "Error al consultar posicionGps: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * where is appended straight after the table name with no separator, so the caller gives the
     * whole clause with a leading space, e.g. " WHERE modificado = 1"; an empty string returns
     * every row. On an exception the list keeps the rows mapped before it.
     */
    public List<ProductoAcumulacionMovil> findAll(String where) throws ParseException {
        List<ProductoAcumulacionMovil> dtos = new ArrayList<ProductoAcumulacionMovil>();
        Cursor cursor = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME;
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "CONSULTA: " + query + where);
            cursor = getDb().rawQuery(query + where, null);

            if (cursor.moveToFirst()) {
                do {
                    ProductoAcumulacionMovil dto = new ProductoAcumulacionMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al consultar posicionGpss: " + e.toString());
            Toast.makeText(context, "Error al consultar posicionGpss: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dtos;
    }

    /**
     * WHERE is already added here, so where must be only the condition, e.g. "id_cliente = 5"; an
     * empty string leaves the statement ending in WHERE, which SQLite rejects, and the method
     * returns an empty list after the toast.
     */
    public List<ProductoAcumulacionMovil> findByDynamicWhere(String where) throws ParseException {
        List<ProductoAcumulacionMovil> dtos = new ArrayList<ProductoAcumulacionMovil>();
        Cursor cursor = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE ";
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "CONSULTA: " + query + where);
            cursor = getDb().rawQuery(query + where, null);

            if (cursor.moveToFirst()) {
                do {
                    ProductoAcumulacionMovil dto = new ProductoAcumulacionMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ProductoAcumulacionDaoImpl.class.getSimpleName(), "Error al consultar posicionGpss: " + e.toString());
            Toast.makeText(context, "Error al consultar posicionGpss: " + e.toString(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dtos;
    }

    /**
     * Maps the current row by column name, so the cursor must come from a SELECT * on this table
     * and already sit on a row; a ParseException from parseDateWs leaves this method unchanged,
     * and the finders catch it like any other error.
     */
    protected void populateDto(ProductoAcumulacionMovil dto, Cursor cursor) throws ParseException {
        dto.setId(cursor.getInt(cursor.getColumnIndex("id_movil_acumulacion")));
        // The client id is read as an int, so it comes back as it was stored.
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
        dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
        dto.setIdConceptoAcumulacion(cursor.getInt(cursor.getColumnIndex("id_concepto_acumulacion")));
        dto.setIdPromocion(cursor.getInt(cursor.getColumnIndex("id_promocion")));
        dto.setIdServer(cursor.getInt(cursor.getColumnIndex("id_server_acumulacion")));
        dto.setAcumulacionCompra(cursor.getDouble(cursor.getColumnIndex("acumulacion_compra")));
        dto.setCantidadRecompensa(cursor.getDouble(cursor.getColumnIndex("cantidad_recompensa")));
        dto.setFechaUltimaRecompensa(DateManage.parseDateWs(
                cursor.getString(cursor.getColumnIndex("fecha_ultima_recompensa"))));
        dto.setModificado(cursor.getInt(cursor.getColumnIndex("modificado")));
    }
}
