/*
 * Reads and writes rows of the SQLite table named by TABLE_NAME, mapping each row to and from a
 * FormularioCampoMovil object. Each public method takes the connection from getDb(), runs a single
 * statement or query, and passes the connection to ResourceManager.close before returning, so the
 * next call gets a connection again when needed. Writes copy fourteen columns out of the object
 * and leave the mobile id to SQLite. Reads rebuild objects through populateDto, which also
 * restores that mobile id. Insert, update, count and the finders catch exceptions and return a
 * default, while deleteAll lets them propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioCampoMovil;

import java.util.ArrayList;
import java.util.List;

public class FormularioCampoMovilDaoImpl {
    /**
     * Single source of the table name. Every statement and query in this class builds its table
     * argument or SQL text from it.
     */
    private final static String TABLE_NAME = "formulario_campo_movil" ;
    private SQLiteDatabase db;
    private Context context;

    /**
     * Lazily supplies the connection. It first covers a null db left by a failed constructor call,
     * then a connection that reports it is not open, for example one passed to close by an earlier
     * method.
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
     * Tries to open a connection up front. On failure it logs the message at info level and leaves
     * db null, which getDb() handles on the next call.
     */
    public FormularioCampoMovilDaoImpl(Context context) {
        this.context = context;
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "Error " + e.getMessage());
        }
    }

    /**
     * Writes the object's fourteen columns as a new row and returns the id from
     * SQLiteDatabase.insert. The result is -1 if the insert fails or an exception is thrown first.
     */
    public long insert(FormularioCampoMovil dto) {
        long rowid = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_formulario_campo", dto.getIdFormularioCampo());
            values.put("id_formulario", dto.getIdFormulario());
            values.put("id_tipo_campo", dto.getIdTipoCampo());
            values.put("orden_formulario", dto.getOrdenFormulario());
            values.put("no_seccion", dto.getNoSeccion());
            values.put("etiqueta", dto.getEtiqueta());
            values.put("descripcion", dto.getDescripcion());
            values.put("valor_defecto", dto.getValorDefecto());
            values.put("valor_sugerencia", dto.getValorSugerencia());
            values.put("opciones", dto.getOpciones());
            values.put("is_requerido", dto.getIsRequerido());
            values.put("id_formulario_validacion", dto.getIdFormularioValidacion());
            values.put("variable_formula", dto.getVariableFormula());
            values.put("id_estatus", dto.getIdEstatus());
            rowid = getDb().insert(TABLE_NAME, null, values);
            // Storing the new row id as the mobile id is what lets update and findByPrimaryKey
            // find this row later. The long is narrowed to int, and a failed insert leaves the
            // object with -1.
            dto.setIdMovilFormularioCampo((int) rowid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always runs. Going through getDb() means a connection that is already not open is
            // replaced before being passed to close.
            ResourceManager.close(getDb());
        }
        return rowid;
    }

    /**
     * Rewrites all fourteen columns, including the server id, of the row matched by the object's
     * mobile id. It returns the number of rows changed, which is 0 when that id has no row or an
     * exception is caught.
     */
    public int update(FormularioCampoMovil dto) {
        int result = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_formulario_campo", dto.getIdFormularioCampo());
            values.put("id_formulario", dto.getIdFormulario());
            values.put("id_tipo_campo", dto.getIdTipoCampo());
            values.put("orden_formulario", dto.getOrdenFormulario());
            values.put("no_seccion", dto.getNoSeccion());
            values.put("etiqueta", dto.getEtiqueta());
            values.put("descripcion", dto.getDescripcion());
            values.put("valor_defecto", dto.getValorDefecto());
            values.put("valor_sugerencia", dto.getValorSugerencia());
            values.put("opciones", dto.getOpciones());
            values.put("is_requerido", dto.getIsRequerido());
            values.put("id_formulario_validacion", dto.getIdFormularioValidacion());
            values.put("variable_formula", dto.getVariableFormula());
            values.put("id_estatus", dto.getIdEstatus());
            // The mobile id is passed as a bound argument, so it is matched as a value rather than
            // spliced into the SQL.
            result = getDb().update(TABLE_NAME, values, "id_movil_formulario_campo=?", new String[]{String.valueOf(dto.getIdMovilFormularioCampo())});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
        }
        return result;
    }

    /**
     * Deletes every row, because the where clause is null. Exceptions are not caught, so a failure
     * reaches the caller without the close call running.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Row count of the whole table, taken from the cursor of an unfiltered SELECT. It returns 0
     * for an empty table and also when the query throws.
     */
    public int getCount() {
        int count = 0;
        Cursor cursor = null;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        try {
            Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return count;
    }

    /**
     * Single-row lookup by mobile id. The int is concatenated into the SQL, and the method returns
     * null when nothing matches or an error is caught.
     */
    public FormularioCampoMovil findByPrimaryKey(int id) {
        FormularioCampoMovil dto = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_formulario_campo=" + id; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            // An empty result makes moveToFirst return false, so no object is created and null is
            // returned.
            if (cursor != null && cursor.moveToFirst()) {
                dto = new FormularioCampoMovil();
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
     * Like findByPrimaryKey, but matches the server id column. Only the first row the cursor
     * yields is mapped, even if several rows share the same server id.
     */
    public FormularioCampoMovil findByServerKey(int id) {
        FormularioCampoMovil dto = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_formulario_campo=" + id; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                dto = new FormularioCampoMovil();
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
     * Maps every row into a fresh object. The returned list is empty, never null, for an empty
     * table or a caught error.
     */
    public List<FormularioCampoMovil> findAll() {
        FormularioCampoMovil dto = null;
        List<FormularioCampoMovil> list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;
        Cursor cursor = null;
        try {
            Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = new FormularioCampoMovil();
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
     * Builds the SQL by appending where verbatim after WHERE, so the caller must supply a full SQL
     * condition such as "id_formulario=3". A malformed condition is caught and gives an empty
     * list, the same result as no matches.
     */
    public List<FormularioCampoMovil> findByDynamicWhere(String where) {
        FormularioCampoMovil dto = null;
        List<FormularioCampoMovil> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where; Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The loop body runs once for the row moveToFirst selected, then once more for
                // each successful moveToNext.
                do {
                    dto = new FormularioCampoMovil();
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
     * Fills dto from the cursor's current row, finding each column by name. Callers must have
     * moved the cursor onto a row and selected all columns, as the SELECT * queries here do.
     */
    protected void populateDto(FormularioCampoMovil dto, Cursor cursor) {
        dto.setIdMovilFormularioCampo(cursor.getInt(cursor.getColumnIndex("id_movil_formulario_campo")));
        dto.setIdFormularioCampo(cursor.getInt(cursor.getColumnIndex("id_server_formulario_campo")));
        dto.setIdFormulario(cursor.getInt(cursor.getColumnIndex("id_formulario")));
        dto.setIdTipoCampo(cursor.getInt(cursor.getColumnIndex("id_tipo_campo")));
        dto.setOrdenFormulario(cursor.getInt(cursor.getColumnIndex("orden_formulario")));
        dto.setNoSeccion(cursor.getInt(cursor.getColumnIndex("no_seccion")));
        dto.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
        dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
        dto.setValorDefecto(cursor.getString(cursor.getColumnIndex("valor_defecto")));
        dto.setValorSugerencia(cursor.getString(cursor.getColumnIndex("valor_sugerencia")));
        dto.setOpciones(cursor.getString(cursor.getColumnIndex("opciones")));
        // The required flag is read with getInt, so it comes back as a number.
        dto.setIsRequerido(cursor.getInt(cursor.getColumnIndex("is_requerido")));
        dto.setIdFormularioValidacion(cursor.getInt(cursor.getColumnIndex("id_formulario_validacion")));
        dto.setVariableFormula(cursor.getString(cursor.getColumnIndex("variable_formula")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
    }
}
