/*
 * Reads and writes rows of the SQLite table formulario_campo_acc_movil, mapping each row to and
 * from a FormularioCampoAccMovil object. Every public operation gets the connection through
 * getDb(), runs one insert, update, delete or query, and then passes the connection to
 * ResourceManager.close, so each call stands alone and the next one gets a connection again when
 * needed. Writes copy the same twelve columns from the object. Reads go through populateDto, which
 * also fills the mobile id column that writes never put in their values. Insert, update, count and
 * the finders catch exceptions and return a default value, while both delete methods let
 * exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;

import java.util.ArrayList;
import java.util.List;

public class FormularioCampoAccMovilDaoImpl {

    private final static String TABLE_NAME = "formulario_campo_acc_movil" ;
    /**
     * Cached connection. It stays null if the constructor's getConnection call threw, and getDb()
     * replaces it whenever it is null or no longer open.
     */
    private SQLiteDatabase db;

    private Context context;

    /**
     * Returns the cached connection, asking ResourceManager for a new one when none has been
     * obtained yet or the cached one reports it is not open. The null check must come first
     * because isOpen() is called on db right after it.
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
     * Opens a connection eagerly. A failure is only printed, which leaves db null so the first
     * getDb() call tries again.
     */
    public FormularioCampoAccMovilDaoImpl(Context context) {
        this.context = context;
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the object's twelve column values as a new row and returns the row id reported by
     * SQLiteDatabase.insert, which is -1 when the insert fails. It also returns -1 when an
     * exception is thrown before or during the insert.
     */
    public long insert(FormularioCampoAccMovil dto) {
        long rowid = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_formulario_campo_acc", dto.getIdFormularioCampoAcc());
            values.put("id_formulario_campo", dto.getIdFormularioCampo());
            values.put("tipo_accion", dto.getTipoAccion());
            values.put("tipo_objeto_dest", dto.getTipoObjetoDest());
            values.put("id_objeto_dest", dto.getIdObjetoDestino());
            values.put("regla_txt_igual", dto.getReglaTxtIgual());
            values.put("regla_txt_diferente", dto.getReglaTxtDiferente());
            values.put("regla_txt_parecido", dto.getReglaTxtParecido());
            values.put("regla_num_mayor_igual", dto.getReglaNumMayorIgual());
            values.put("regla_num_menor_igual", dto.getReglaNumMenorIgual());
            // The status is written as a double here, while populateDto reads it back with getInt,
            // so a status of 2 is stored as 2.0 and read as 2.
            values.put("id_estatus", (double) dto.getIdEstatus());
            values.put("puntos_score", dto.getPuntosScore());
            rowid = getDb().insert("formulario_campo_acc_movil", null, values);
            // The generated row id becomes the object's mobile id, narrowed to int, so a later
            // update or delete of this object targets the new row. When insert reports -1, the
            // object receives -1.
            dto.setIdMovilFormularioCampoAcc((int) rowid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike. Because it calls getDb(), a connection that is
            // already not open is first replaced by a new one, and that new one is passed to
            // close.
            ResourceManager.close(getDb());
        }
        return rowid;
    }

    /**
     * Overwrites all twelve writable columns, including the server id, of the row whose mobile id
     * matches the object's. It returns the number of rows changed: 0 when no row has that id or
     * when an exception is caught. The object must therefore carry a mobile id from insert or a
     * finder.
     */
    public int update(FormularioCampoAccMovil dto) {
        int result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_formulario_campo_acc", dto.getIdFormularioCampoAcc());
            values.put("id_formulario_campo", dto.getIdFormularioCampo());
            values.put("tipo_accion", dto.getTipoAccion());
            values.put("tipo_objeto_dest", dto.getTipoObjetoDest());
            values.put("id_objeto_dest", dto.getIdObjetoDestino());
            values.put("regla_txt_igual", dto.getReglaTxtIgual());
            values.put("regla_txt_diferente", dto.getReglaTxtDiferente());
            values.put("regla_txt_parecido", dto.getReglaTxtParecido());
            values.put("regla_num_mayor_igual", dto.getReglaNumMayorIgual());
            values.put("regla_num_menor_igual", dto.getReglaNumMenorIgual());
            values.put("id_estatus", (double) dto.getIdEstatus());
            values.put("puntos_score", dto.getPuntosScore());
            result = getDb().update("formulario_campo_acc_movil", values, " id_movil_formulario_campo_acc = ?", new String[]{String.valueOf(dto.getIdMovilFormularioCampoAcc())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
        }
        return result;
    }

    /**
     * This method reconnects through getDb() when an earlier call has closed the connection.
     * Exceptions are not caught here.
     */
    public void delete(FormularioCampoAccMovil dto) {
        getDb().delete("formulario_campo_acc_movil", " id_movil_formulario_campo_acc = ?", new String[]{String.valueOf(dto.getIdMovilFormularioCampoAcc())});
        ResourceManager.close(getDb());
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row of the table. There is no
     * try block, so an exception propagates to the caller before the close call is reached.
     */
    public void deleteAll() {
        getDb().delete("formulario_campo_acc_movil", null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Counts rows by running an unfiltered SELECT and reading the cursor's row count. It returns 0
     * both for an empty table and when the query throws; in the second case only a debug message
     * is logged.
     */
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        String selectQuery = "SELECT  * FROM formulario_campo_acc_movil";
        try {
            Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al obtener el contador de filas");
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return count;
    }

    /**
     * Copies the current cursor row into dto by looking up each column by name. It relies on the
     * caller having positioned the cursor on a row and on the query selecting every column, as the
     * SELECT * queries in this class do.
     */
    protected void populateDto(FormularioCampoAccMovil dto, Cursor cursor) {
        dto.setIdMovilFormularioCampoAcc(cursor.getInt(cursor.getColumnIndex("id_movil_formulario_campo_acc")));
        dto.setIdFormularioCampoAcc(cursor.getInt(cursor.getColumnIndex("id_server_formulario_campo_acc")));
        dto.setIdFormularioCampo(cursor.getInt(cursor.getColumnIndex("id_formulario_campo")));
        dto.setTipoAccion(cursor.getString(cursor.getColumnIndex("tipo_accion")));
        dto.setTipoObjetoDest(cursor.getString(cursor.getColumnIndex("tipo_objeto_dest")));
        dto.setIdObjetoDestino(cursor.getInt(cursor.getColumnIndex("id_objeto_dest")));
        dto.setReglaTxtIgual(cursor.getString(cursor.getColumnIndex("regla_txt_igual")));
        dto.setReglaTxtDiferente(cursor.getString(cursor.getColumnIndex("regla_txt_diferente")));
        dto.setReglaTxtParecido(cursor.getString(cursor.getColumnIndex("regla_txt_parecido")));
        // The two numeric rule bounds are the only columns read as doubles, matching the double
        // values written for them.
        dto.setReglaNumMayorIgual(cursor.getDouble(cursor.getColumnIndex("regla_num_mayor_igual")));
        dto.setReglaNumMenorIgual(cursor.getDouble(cursor.getColumnIndex("regla_num_menor_igual")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
        dto.setPuntosScore(cursor.getInt(cursor.getColumnIndex("puntos_score")));
    }

    /**
     * Looks up one row by mobile id. Because id is an int, only digits and a possible minus sign
     * reach the SQL text. Returns null when no row matches or the query throws.
     */
    public FormularioCampoAccMovil findByPrimaryKey(int id) {
        FormularioCampoAccMovil dto = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM formulario_campo_acc_movil WHERE id_movil_formulario_campo_acc=" + id; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            // moveToFirst returns false for an empty result, which leaves dto null. If more than
            // one row matches, only the first is read.
            if (cursor != null && cursor.moveToFirst()) {
                dto = new FormularioCampoAccMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    /**
     * Same lookup as findByPrimaryKey, but on the server id column. If several rows share a server
     * id, only the one the cursor returns first is mapped.
     */
    public FormularioCampoAccMovil findByServerKey(int id) {
        FormularioCampoAccMovil dto = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM formulario_campo_acc_movil WHERE id_server_formulario_campo_acc=" + id; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                dto = new FormularioCampoAccMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    /**
     * Appends where verbatim after WHERE, so it must be a complete SQL condition such as
     * "id_formulario_campo=5". A syntax error is caught and yields an empty list, which the caller
     * cannot tell apart from no matches.
     */
    public List<FormularioCampoAccMovil> findWithDynamicWhere(String where) {
        FormularioCampoAccMovil dto = null;
        List<FormularioCampoAccMovil> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM formulario_campo_acc_movil WHERE " + where; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The do-while starts with the row moveToFirst already selected, so row one is
                // mapped before moveToNext is tried. A new object is created for each row, so list
                // entries share no state.
                do {
                    dto = new FormularioCampoAccMovil();
                    populateDto(dto, cursor);
                    list.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * Returns every row as a new object, or an empty list when the table is empty or the query
     * throws. The list itself is never null.
     */
    public List<FormularioCampoAccMovil> findAll() {
        FormularioCampoAccMovil dto = null;
        List<FormularioCampoAccMovil> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM formulario_campo_acc_movil";
        Cursor cursor = null;
        try {
            Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = new FormularioCampoAccMovil();
                    populateDto(dto, cursor);
                    list.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return list;
    }

}
