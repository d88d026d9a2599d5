/*
 * Stores and reads rows of the concepto_impuesto_movil table, each linking a concept id to a tax
 * id with a status id. Every public method gets its handle through getDb. Most of them then pass
 * that handle to ResourceManager.close, so the next call depends on getDb to obtain a fresh
 * connection. Queries build a raw SELECT and copy each row into a new ConceptoImpuestoMovil
 * through populateDto. Insert and update failures return -1 or 0, while query failures are logged,
 * shown in a Toast using the stored context, and yield an empty list or null.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class ConceptoImpuestoMovilDaoImpl {
    private SQLiteDatabase db;
    private Context context;
    private static final String TABLE_NAME = "concepto_impuesto_movil";

    public SQLiteDatabase getDb() {
        // A connection is requested both when none was ever obtained (the constructor may have
        // failed) and when the held one is no longer open, which is the normal state after any
        // method that closes it.
        if (this.db == null) {
            this.db = ResourceManager.getConnection();
        }
        if (!this.db.isOpen()) {
            this.db = ResourceManager.getConnection();
        }
        return this.db;
    }

    public ConceptoImpuestoMovilDaoImpl(Context context) {
        super();
        this.context = context;
        // The exception is only logged, leaving db null so that getDb can retry on first use; the
        // context is kept solely for the error Toasts in the find methods.
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ConceptoMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Agrega la relación de un concepto con un impuesto
     *
     * @param dto: Dto con los datos de la nueva relación
     * @return id del registro insertado, -1 si falla
     */
    public long insert(ConceptoImpuestoMovil dto) {
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_concepto", dto.getIdConcepto());
            values.put("id_impuesto", dto.getIdImpuesto());
            values.put("id_estatus", dto.getIdEstatus());

            // SQLiteDatabase.insert reports a failed insert as -1, so on failure the dto also
            // receives -1 as its id; if an exception is thrown before this call, id stays -1 and
            // the dto is left unchanged.
            id = getDb().insert(TABLE_NAME, null, values);
            dto.setIdMovilConceptoImpuesto((int) id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Actualiza la información de la relación de un concepto con un impuesto
     *
     * @param dto: Dto con los datos de la relación
     * @return número de registros actualizados
     */
    public int update(ConceptoImpuestoMovil dto) {

        int id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_concepto", dto.getIdConcepto());
            values.put("id_impuesto", dto.getIdImpuesto());
            values.put("id_estatus", dto.getIdEstatus());

            // The primary key is bound as a parameter: a dto with id 5 produces the argument array
            // {"5"}. The result is the number of rows changed, 0 when no row has that id.
            String where = "id_movil_concepto_impuesto=?";
            id = getDb().update(TABLE_NAME, values, where, new String[]{String.valueOf(dto.getIdMovilConceptoImpuesto())});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;

    }

    /**
     * Elimina todos los registros de la tabla
     */
    public void deleteAll() {
        // There is no try block here, so a database error propagates to the caller. The getDb call
        // on the next line returns the same still-open handle, which is then closed.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Elimina los impuestos asociados al concepto
     *
     * @param dto: Dto del concepto
     */
    public void delete(ConceptoMovil dto) {
        // The filter uses the concept's id, so every tax link of that concept is removed, not a
        // single relation.
        String where = " id_concepto = ?";
        String[] args = {String.valueOf(dto.getIdConcepto())};
        getDb().delete(TABLE_NAME, where, args);
        ResourceManager.close(getDb());
    }

    /**
     * Obtiene el número de registros de la tabla
     */
    public int getCount() {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            // The count comes from loading every row and asking the cursor for its size. The
            // return value is computed before the finally block closes the cursor and the
            // connection.
            cursor = this.getDb().rawQuery(selectQuery, null);
            return cursor.getCount();

        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
            return 0;
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
    }

    /**
     * Busqueda por where dinámico
     *
     * @param dynamicWhere: La condición where
     * @return registros encontrados
     */
    public List<ConceptoImpuestoMovil> findByDynamicWhere(String dynamicWhere) {
        List<ConceptoImpuestoMovil> cuentas = new ArrayList<ConceptoImpuestoMovil>();
        Cursor cursor = null;
        try {
            // The caller's text is appended verbatim with no bound arguments. For example,
            // "id_concepto = 3 AND id_estatus = 1" runs SELECT * FROM concepto_impuesto_movil
            // WHERE id_concepto = 3 AND id_estatus = 1. An empty string leaves a bare WHERE, which
            // SQLite rejects, and that ends in the catch block with an empty list.
            String SELECT = "SELECT  * FROM " + TABLE_NAME + " WHERE " + dynamicWhere;
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                // moveToFirst returns false on an empty result, so no rows simply means an empty
                // list rather than an error.
                do {
                    ConceptoImpuestoMovil dto = new ConceptoImpuestoMovil();
                    populateDto(dto, cursor);

                    cuentas.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return cuentas;
    }

    /**
     * Busqueda por clave primaria
     *
     * @param key: Valor de la clave primaria
     * @return registro encontrado o null
     */
    public ConceptoImpuestoMovil findByPrimaryKey(int key) {
        Cursor cursor = null;
        ConceptoImpuestoMovil dto = null;
        try {
            // The int key is concatenated directly into the query. Only the first matching row is
            // read, and null is returned when there is no match or an error occurs.
            String SELECT = "SELECT  * FROM " + TABLE_NAME
                    + " WHERE id_movil_concepto_impuesto = " + key;
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            if (cursor != null && cursor.moveToFirst()) {
                dto = new ConceptoImpuestoMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * Obtiene todos los registros
     *
     * @return registros de la tabla
     */
    public List<ConceptoImpuestoMovil> findAll() {
        List<ConceptoImpuestoMovil> cuentas = new ArrayList<ConceptoImpuestoMovil>();
        Cursor cursor = null;
        try {
            // Works like findByDynamicWhere without a filter, and also returns an empty list when
            // the table is empty or the query fails.
            String SELECT = "SELECT  * FROM " + TABLE_NAME;
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                do {
                    ConceptoImpuestoMovil dto = new ConceptoImpuestoMovil();
                    populateDto(dto, cursor);

                    cuentas.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return cuentas;
    }

    /**
     * Acomoda los datos del cursor en el dto
     *
     * @param dto:    Dto a poblar
     * @param cursor: Cursor con los datos
     */
    protected void populateDto(ConceptoImpuestoMovil dto, Cursor cursor) {
        // Columns are looked up by name, so their order in the table does not matter. However, the
        // cursor must contain all four columns, which the SELECT * queries in this class supply.
        dto.setIdMovilConceptoImpuesto(cursor.getInt(cursor.getColumnIndex("id_movil_concepto_impuesto")));
        dto.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
        dto.setIdImpuesto(cursor.getInt(cursor.getColumnIndex("id_impuesto")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
    }

    private List<ConceptoImpuestoMovil> getImpuestosByConcepto(int idConcepto) {
        List<ConceptoImpuestoMovil> impuestosConcepto = new ArrayList<ConceptoImpuestoMovil>();
        try {
            // Returns the links of one concept, filtering directly on the int id. Errors are
            // printed, and whatever rows were collected before the failure are returned.
            String SELECT = "SELECT  * FROM " + TABLE_NAME + " WHERE id_concepto="
                    + idConcepto;
            Cursor cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ConceptoImpuestoMovil dto = new ConceptoImpuestoMovil();
                    populateDto(dto, cursor);

                    impuestosConcepto.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return impuestosConcepto;
    }


}
