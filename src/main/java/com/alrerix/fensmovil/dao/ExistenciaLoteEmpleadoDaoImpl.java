/*
 * Stores and reads rows of the existencia_lote_empleado SQLite table, each tying a lot with its
 * quantity, registration and expiry dates and stock figure to an order, an employee and a concept.
 * Every method reaches the database through getDb, which asks ResourceManager for a connection
 * when the cached one is null or no longer open. Most methods then pass that connection to
 * ResourceManager.close before returning, so the next call's getDb decides again whether a new one
 * is needed. Rows are written from ExistenciaLoteEmpleado through ContentValues and read back
 * through populateDto, with both dates kept as text via DateManage. createTable must have run
 * before the other calls; most methods catch errors, log them and show a Toast, returning -1, 0,
 * null or an empty list instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExistenciaLoteEmpleadoDaoImpl {
    
    /**
     * Cached connection; stays null if the constructor's getConnection threw, which is why every
     * method reads it through getDb rather than directly.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show Toast messages when an operation fails.
     */
    private Context context;
    
    private static final String TABLE_NAME = "existencia_lote_empleado";
    
    /**
     * ORDER BY fragments chosen by index, each putting favorites first; they name almacen_movil
     * and concepto_movil columns, so they only work in a query that joins those tables, not in a
     * plain SELECT on this table.
     */
    public static final String[] ORDER_BY_EXISTENCIA_LOTE_SQL = {
            "almacen_movil.favorito DESC, concepto_movil.stock DESC",                 // STOCK
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) ASC",         // NOMBRE ASC
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) DESC",        // NOMBRE DESC
            "concepto_movil.favorito DESC, concepto_movil.identificacion DESC",       // IDENTIFICACION
            "concepto_movil.favorito DESC, concepto_movil.id_server_concepto DESC"    // ID SERVER
    };
    
    /**
     * Returns a usable connection, replacing the cached one when it is missing or closed; this
     * matters because nearly every method here closes the connection after its own work.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            db = ResourceManager.getConnection();
        }
        
        // Reached on the call after a previous method closed the connection in its finally block.
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }
    
    public ExistenciaLoteEmpleadoDaoImpl(Context context) {
        this.context = context;
        
        // Caught so the DAO can still be constructed; getDb will ask for a connection again on
        // first use.
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ExistenciaLoteEmpleado", "Error al abrir o crear la base de datos" + e);
        }
    }
    
    /**
     * Writes every column except the autoincrement key and returns the new row id from
     * SQLiteDatabase.insert, which is -1 when SQLite rejects the row; -1 is also returned after a
     * caught exception.
     */
    public long insert(ExistenciaLoteEmpleado dto) {
        
        try {
            
            ContentValues values = new ContentValues();
            values.put("id_pedido", dto.getIdPedido());
            values.put("id_lote", dto.getIdLote());
            values.put("id_empleado", dto.getIdEmpleado());
            values.put("id_concepto", dto.getConcepto());
            values.put("cantidad", dto.getCantidad());
            values.put("lote", dto.getLote());
            // Dates are stored as text in the format DateManage produces, which populateDto parses
            // back with parseDateTimeSQL, so the two conversions must stay in step.
            values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
            values.put("fecha_caducidad", DateManage.dateToSQLDateTime(dto.getFechaCaducidad()));
            values.put("existencia_lote", dto.getExistenciaLote());
            
            long insert = getDb().insert(TABLE_NAME, null, values);
            
            return insert;
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "Error al insertar concepto: " + e.toString());
            Toast.makeText(context, "Error al insertar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
            
        } finally {
            // The finally block runs after the return value has been computed, so the caller
            // receives the id only after the connection has been handed to ResourceManager.close.
            ResourceManager.close(getDb());
        }
        return -1;
    }
    
    /**
     * Finds the local id of the first row whose lote and concept both match, returning 0 when none
     * does or on error; since autoincrement ids start at 1, 0 means not found, and any other
     * result is the id that update and findByPrimaryKey take.
     */
    public int getId(ExistenciaLoteEmpleado dto) {
        int id = 0;
        try {
            // The lot text is bound as a parameter while the concept is concatenated as a number;
            // for concept 7 and lot A12 the query becomes WHERE lote='A12' AND id_concepto=7.
            // Column 0 of SELECT * is id_existencia_lote_empleado_movil because createTable
            // declares it first.
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE lote=? AND id_concepto=" + String.valueOf(dto.getConcepto());
            
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            
            Cursor cursor = getDb().rawQuery(selectQuery, new String[]{String.valueOf(dto.getLote())});
            
            // first column holds the local id
            if (cursor != null && cursor.moveToFirst()) {
                
                id = cursor.getInt(0);
                
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar existencia de lote: " + e.toString());
            Toast.makeText(context, "Error al consultar existencia de lote: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        
        return id;
    }
    
    /**
     * Overwrites every column of the row whose local id is given and returns the number of rows
     * changed: 1 when the id exists, 0 when it does not, and -1 after a caught exception.
     */
    public int update(ExistenciaLoteEmpleado dto, int id) {
        try {
            ContentValues values = new ContentValues();
            values.put("id_pedido", dto.getIdPedido());
            values.put("id_lote", dto.getIdLote());
            values.put("id_empleado", dto.getIdEmpleado());
            values.put("id_concepto", dto.getConcepto());
            values.put("cantidad", dto.getCantidad());
            values.put("lote", dto.getLote());
            values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
            values.put("fecha_caducidad", DateManage.dateToSQLDateTime(dto.getFechaCaducidad()));
            values.put("existencia_lote", dto.getExistenciaLote());
            
            // Which row to update, based on the ID
            String selection = "id_existencia_lote_empleado_movil" + " = ?";
            // The id travels as a bound string argument; SQLite compares it against the INTEGER
            // key by numeric affinity.
            String[] selectionArgs = {String.valueOf(id)};
            
            int update = getDb().update(TABLE_NAME, values, selection, selectionArgs);
            
            return update;
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "Error al actualizar concepto: " + e.toString());
            Toast.makeText(context, "Error al actualizar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
            
        } finally {
            ResourceManager.close(getDb());
        }
        return -1;
    }
    
    /**
     * Deletes by dto.getId(), which populateDto fills from the primary key, so the dto should come
     * from one of the find methods; exceptions here are not caught and reach the caller.
     */
    public void delete(ExistenciaLoteEmpleado dto) {
        getDb().delete(TABLE_NAME, " id_existencia_lote_empleado_movil" + " = ?",
                new String[]{String.valueOf(dto.getId())});
        ResourceManager.close(getDb());
    }
    
    public void deleteAll() {
        // A null where clause removes every row but keeps the table and its schema.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }
    
    /**
     * Counts rows by loading the whole table into a cursor and reading its size; returns 0 on
     * error, the same as for an empty table.
     */
    public int getCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            
            cursor = getDb().rawQuery(selectQuery, null);
            
            result = cursor.getCount();
            
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return result;
    }
    
    /**
     * Returns null when no row has the given local id or when the query fails.
     */
    public ExistenciaLoteEmpleado findByPrimaryKey(int id) {
        ExistenciaLoteEmpleado dto = null;
        Cursor cursor = null;
        
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + "id_existencia_lote_empleado_movil" + " = " + id;
            
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            
            cursor = getDb().rawQuery(selectQuery, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                
                dto = new ExistenciaLoteEmpleado();
                populateDto(dto, cursor);
                
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar existencia de lote: " + e.toString());
            Toast.makeText(context, "Error al consultar existencia de lote: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // close cursor
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return dto;
    }
    
    /**
     * Returns only the first matching row, or null. For example, attr "id_lote =" with 15 builds
     * WHERE  id_lote = 15; attr "id_pedido >" with 3 returns the first row with an order above 3.
     */
    public ExistenciaLoteEmpleado findByPrimaryKeyServer(String attr, int idExistenciaLoteEmpleado) {
        ExistenciaLoteEmpleado dto = null;
        Cursor cursor = null;
        
        try {
            // attr carries the column and the comparison operator
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + attr + " "
                    + idExistenciaLoteEmpleado;
            
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            
            cursor = getDb().rawQuery(selectQuery, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                
                dto = new ExistenciaLoteEmpleado();
                populateDto(dto, cursor);
                
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar almacen: " + e.toString());
            Toast.makeText(context, "Error al consultar almacen: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // close cursor
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return dto;
    }
    
    /**
     * Returns every row in table order, or an empty list when the table is empty or the query
     * fails.
     */
    public List<ExistenciaLoteEmpleado> findAll() {
        List<ExistenciaLoteEmpleado> list = new ArrayList<ExistenciaLoteEmpleado>();
        Cursor cursor = null;
        
        try {
            // Select All Query
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // do-while because moveToFirst has already placed the cursor on the first row,
                // which must be read before advancing.
                do {
                    ExistenciaLoteEmpleado dto = new ExistenciaLoteEmpleado();
                    populateDto(dto, cursor);
                    list.add(dto);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar almacens: " + e.toString());
            Toast.makeText(context, "Error al consultar almacens: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // close cursor
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return list;
    }
    
    /**
     * The where text is appended verbatim after WHERE, so the caller supplies a complete
     * condition, for example "id_pedido = 3 AND id_empleado = 2"; returns an empty list on no
     * match or on error.
     */
    public List<ExistenciaLoteEmpleado> findByDynamicWhere(String where) {
        
        List<ExistenciaLoteEmpleado> list = new ArrayList<ExistenciaLoteEmpleado>();
        Cursor cursor = null;
        
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            
            cursor = getDb().rawQuery(selectQuery, null);
            
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ExistenciaLoteEmpleado dto = new ExistenciaLoteEmpleado();
                    populateDto(dto, cursor);
                    list.add(dto);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar existencia lote: " + e.toString());
            Toast.makeText(context, "No se encontraron resultados con: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // close cursor
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return list;
    }
    
    /**
     * Substring search on lote: the value is bound between two % signs, so "12" matches "A12B".
     * Any % or _ inside the value still acts as a LIKE wildcard, and SQLite's LIKE ignores case
     * for ASCII letters.
     */
    public List<ExistenciaLoteEmpleado> Search(String where) {
        
        List<ExistenciaLoteEmpleado> list = new ArrayList<ExistenciaLoteEmpleado>();
        Cursor cursor = null;
        
        try {
            String selectQuery =
                    "SELECT  * FROM " + TABLE_NAME + " WHERE lote like '%' || ? || '%'";
            
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            
            // String.valueOf turns a null argument into the text "null", so a null search looks
            // for lots containing that word.
            cursor = getDb().rawQuery(selectQuery, new String[]{String.valueOf(where)});
            
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ExistenciaLoteEmpleado dto = new ExistenciaLoteEmpleado();
                    populateDto(dto, cursor);
                    list.add(dto);
                } while (cursor.moveToNext());
            }
            
        } catch (Exception e) {
            Log.d(ExistenciaLoteEmpleadoDaoImpl.class.getSimpleName(),
                    "Error al consultar existencia lote: " + e.toString());
            // Shown only when the query throws; an empty result returns an empty list without a
            // Toast.
            Toast.makeText(context, "No se encontraron resultados con: " + where, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // close cursor
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return list;
    }
    
    public void deleteTable() {
        // Without IF EXISTS this throws when the table is already gone, and afterwards createTable
        // must run again before any other method here works.
        String deleteQuery = "DROP TABLE " + TABLE_NAME;
        
        getDb().execSQL(deleteQuery);
        ResourceManager.close(getDb());
    }
    
    /**
     * IF NOT EXISTS leaves an existing table and its rows untouched, so this can run on every
     * start.
     */
    public void createTable() {
        String createTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + "id_existencia_lote_empleado_movil INTEGER "
                + " NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "id_pedido INTEGER, "
                + "id_lote INTEGER, "
                + "id_empleado INTEGER, "
                + "id_concepto INTEGER, "
                + "cantidad INTEGER, "
                + "lote TEXT, "
                + "fecha_registro TEXT, "
                + "fecha_caducidad TEXT, "
                + "existencia_lote INTEGER "
                + ")";
        getDb().execSQL(createTable);
        ResourceManager.close(getDb());
    }
    
    /**
     * Reads every field by column name, so the order of columns does not matter, but the cursor
     * must already sit on a row and include all columns of this table, as SELECT * does.
     */
    protected void populateDto(ExistenciaLoteEmpleado dto, Cursor cursor) {
        
        String fechaRegistro = cursor.getString(cursor
                .getColumnIndex("fecha_registro"));
        String fechaCaducidad = cursor.getString(cursor
                .getColumnIndex("fecha_caducidad"));
        
        // Both dates are parsed before any setter runs, turning the stored text back into Date
        // values with the same format insert and update wrote.
        Date fechaReg = DateManage.parseDateTimeSQL(fechaRegistro);
        Date fechaCad = DateManage.parseDateTimeSQL(fechaCaducidad);
        
        dto.setIdPedido(cursor.getInt(cursor.getColumnIndex("id_pedido")));
        dto.setId(cursor.getInt(cursor.getColumnIndex("id_existencia_lote_empleado_movil")));
        dto.setIdLote(cursor.getInt(cursor.getColumnIndex("id_lote")));
        dto.setIdEmpleado(cursor.getInt(cursor.getColumnIndex("id_empleado")));
        dto.setConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
        dto.setCantidad(cursor.getInt(cursor.getColumnIndex("cantidad")));
        dto.setLote(cursor.getString(cursor.getColumnIndex("lote")));
        dto.setFechaRegistro(fechaReg);
        dto.setFechaCaducidad(fechaCad);
        dto.setExistenciaLote(cursor.getInt(cursor.getColumnIndex("existencia_lote")));
    }
}
