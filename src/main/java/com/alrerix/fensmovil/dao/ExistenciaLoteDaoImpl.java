/*
 * Persists lot-level stock records (lot code, warehouse, concept, registration and expiry dates,
 * quantity) in a local SQLite table and maps rows to ExistenciaLote objects. Every public
 * operation obtains the connection through getDb(), runs one statement and then closes that
 * connection, so the shared db field is reopened lazily on the next call. Writes build
 * ContentValues from the object's getters, while reads run raw SELECT * queries and pass each
 * positioned cursor row to populateDto. createTable must have run before any other operation can
 * succeed.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ExistenciaLote;

import java.util.ArrayList;
import java.util.List;

public class ExistenciaLoteDaoImpl {
    private static final String TABLE_NAME = "existencia_lote";
    private Context context;
    /**
     * Shared connection that each operation closes when it finishes, so it is usually closed
     * between calls and getDb() reopens it.
     */
    private SQLiteDatabase db;

    /**
     * Returns a usable connection by fetching a new one from ResourceManager when the field is
     * null, for example after a failed constructor, or when a previous operation closed it.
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



    public ExistenciaLoteDaoImpl(Context context) {
        this.context = context;
        // A failure here is only logged and leaves db null; the first later call to getDb() tries
        // to connect again.
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ExistenciaLoteDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    // Sorting orders
    public static final String[] ORDER_BY_EXISTENCIA_LOTE_SQL = {
            TABLE_NAME + ".favorito DESC, concepto_movil.stock DESC",   //stock
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) ASC",   //nombre ASC
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) DESC",  //nombre DESC
            "concepto_movil.favorito DESC, concepto_movil.identificacion DESC", //identificacion DESC
            "concepto_movil.favorito DESC, concepto_movil.id_server_concepto DESC" //id DESC
    };

    /**
     * Insert a new record in ExistenciaLote table
     */
    public long insert(ExistenciaLote dto) {
        // Returns the new row id from SQLiteDatabase.insert, which is also -1 when the insert
        // fails inside SQLite, for example a null lote or date hitting a NOT NULL column.
        try {

            ContentValues values = new ContentValues();
            values.put("id_existencia_lote", dto.getIdExistenciaLote());
            values.put("id_almacen", dto.getIdAlmacen());
            values.put("id_concepto" , dto.getConcepto());
            values.put("lote", dto.getLote());
            values.put("fecha_registro", dto.getFechaRegistro());
            values.put("fecha_caducidad", dto.getFechaCaducidad());
            values.put("existencia_lote", dto.getExistenciaLote());

            return getDb().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al insertar concepto: " + e.toString());
            Toast.makeText(context, "Error al insertar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // The return value is already computed before this runs; getDb() reopens the
            // connection first if it was already closed, then it is closed.
            ResourceManager.close(getDb());
        }

        return -1;
    }

    /**
     * Update a record in ExistenciaLote table
     */
    public int update(ExistenciaLote dto) {
        int records = 0;
        try {

            ContentValues values = new ContentValues();

            // All seven data columns are overwritten, including the server id id_existencia_lote,
            // but the local key id_existencia_lote_movil is left unchanged.
            values.put("id_existencia_lote", dto.getIdExistenciaLote());
            values.put("id_almacen", dto.getIdAlmacen());
            values.put("id_concepto" , dto.getConcepto());
            values.put("lote", dto.getLote());
            values.put("fecha_registro", dto.getFechaRegistro());
            values.put("fecha_caducidad", dto.getFechaCaducidad());
            values.put("existencia_lote", dto.getExistenciaLote());

            // Rows are matched on id_existencia_lote_movil against dto.getId(); a return of 0 means no row
            // matched or an exception was caught.
            records = getDb().update(TABLE_NAME, values, "id_existencia_lote_movil = ?", new String[]{String.valueOf(dto.getId())});
        } catch (Exception e) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al actualizar concepto: " + e.toString());
            Toast.makeText(context, "Error al actualizar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return records;
    }

    /**
     * Delete a record in ExistenciaLote table
     */
    public void delete(ExistenciaLote dto) {
        // Matches on the local key only; there is no try block, so an exception from delete
        // reaches the caller and the close below does not run.
        getDb().delete(TABLE_NAME, " id_existencia_lote_movil = ?", new String[]{String.valueOf(dto.getId())});
        ResourceManager.close(getDb());
    }

    /**
     * Delete all record in the table
     */
    public void deleteAll() {
        // A null where clause removes every row but keeps the table and its AUTOINCREMENT counter.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Returns the count of records in the table
     */
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // The count comes from loading every row into a cursor; on an exception the method
            // returns 0.
            cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return count;
    }

    /**
     * Returns an instance of the entity
     */
    public ExistenciaLote findByPrimaryKey(int id) {

        Cursor cursor = null;
        ExistenciaLote dto = null;

        try {
            // The int key is concatenated into the SQL; the result is null when no row matches or
            // the query fails, and only the first row is read.
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_existencia_lote_movil = " + id;
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                dto = new ExistenciaLote();
                populateDto(dto, cursor);
            }
        } catch (Exception ex) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar existencia de lote: " + ex.toString());
            Toast.makeText(context, "Error al consultar existencia de lote: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    public ExistenciaLote findByPrimaryKeyServer(String columna, int id) {

        Cursor cursor = null;
        ExistenciaLote dto = null;

        try {
            // The caller's string is placed directly before the id with only a space between them,
            // so it must include the comparison, e.g. columna "id_existencia_lote =" and id 7 give
            // WHERE id_existencia_lote = 7.
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + columna + " " + id;
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                dto = new ExistenciaLote();
                populateDto(dto, cursor);
            }
        } catch (Exception ex) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar almacen: " + ex.toString());
            Toast.makeText(context, "Error al consultar almacen: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * Returns all rows from the table
     */
    public List<ExistenciaLote> findAll() {
        // Stays an empty list when the table has no rows, since moveToFirst() returns false and
        // the loop is skipped.
        List<ExistenciaLote> results = new ArrayList<ExistenciaLote>();
        Cursor cursor = null;
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    ExistenciaLote dto = new ExistenciaLote();
                    populateDto(dto, cursor);
                    results.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar almacens: " + e.toString());
            Toast.makeText(context, "Error al consultar almacens: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return results;
    }

    /**
     * Returns all rows from the table that matches the criteria
     */
    public List<ExistenciaLote> findByDynamicWhere(String whereClause) {
        List<ExistenciaLote> results = new ArrayList<ExistenciaLote>();
        Cursor cursor = null;
        try {
            // The clause is inserted verbatim after WHERE, e.g. "id_almacen = 1 AND
            // existencia_lote > 0"; a syntax error is caught, logged and yields an empty list.
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + whereClause;
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    ExistenciaLote dto = new ExistenciaLote();
                    populateDto(dto, cursor);
                    results.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar existencia lote: " + e.toString());
            Toast.makeText(context, "Error al consultar existencia lote: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return results;
    }

    /**
     * Drops the table from the local database
     */
    public void deleteTable() {
        // Without IF EXISTS this throws when the table is already gone, and the close below is
        // skipped.
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(getDb());
    }

    public void createTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(");
        // The AUTOINCREMENT local key is what update, delete and findByPrimaryKey match on,
        // separate from the server-side id_existencia_lote.
        builder.append("id_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        builder.append("id_existencia_lote INTEGER DEFAULT '0', ");
        builder.append("id_almacen INTEGER DEFAULT '1', ");
        builder.append("id_concepto INTEGER DEFAULT '1', ");
        // lote and both date columns have no default, so every insert must supply non-null values
        // for them.
        builder.append("lote VARCHAR(45) NOT NULL, ");
        builder.append("fecha_registro VARCHAR(19) NOT NULL, ");
        builder.append("fecha_caducidad VARCHAR(19) NOT NULL, ");
        builder.append("existencia_lote INTEGER DEFAULT '0' ");
        builder.append(")");

        // IF NOT EXISTS makes repeated calls harmless, leaving an existing table and its data
        // untouched.
        getDb().execSQL(builder.toString());
        ResourceManager.close(getDb());
    }

    /**
     * Expects the cursor already positioned on a row with every column of the table, as SELECT *
     * returns; a missing column gives getColumnIndex -1 and the getter then throws.
     */
    protected void populateDto(ExistenciaLote dto, Cursor cursor) {
        dto.setId(cursor.getInt(cursor.getColumnIndex("id_existencia_lote_movil")));
        dto.setIdExistenciaLote(cursor.getInt(cursor.getColumnIndex("id_existencia_lote")));
        dto.setIdAlmacen(cursor.getInt(cursor.getColumnIndex("id_almacen")));
        // The id_concepto column is stored through setConcepto, matching insert and update, which
        // read it back from getConcepto.
        dto.setConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
        dto.setLote((cursor.getString(cursor.getColumnIndex("lote"))));
        dto.setFechaRegistro(cursor.getString(cursor.getColumnIndex("fecha_registro")));
        dto.setFechaCaducidad(cursor.getString(cursor.getColumnIndex("fecha_caducidad")));
        dto.setExistenciaLote(cursor.getInt(cursor.getColumnIndex("existencia_lote")));

    }

}
