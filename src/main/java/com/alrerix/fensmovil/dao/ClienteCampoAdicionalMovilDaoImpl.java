/*
 * Keeps the local SQLite table of extra client fields. Each method takes a connection from
 * getDb(), runs one statement and passes the connection to ResourceManager.close before it
 * returns. Every read turns rows into ClienteCampoAdicionalMovil objects through populateDto.
 * Active rows carry id_estatus 1. marcarInactivos sets every row to 2, and findAll returns only
 * rows at 1, so a row shows up again only after an insert or update writes status 1.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Este objeto se conecta a la base de datos y realiza las operaciones necesarias para el control
 * de las tablas: Campos adicionales de clientes
 */
public class ClienteCampoAdicionalMovilDaoImpl {

    private final static String TABLE_NAME = "cliente_campo_adicional_movil";
    /**
     * Shared by all methods. It is null when the constructor failed to connect, and getDb() fills
     * it on first use.
     */
    private SQLiteDatabase db;
    /**
     * Kept only to pass to LOG.e when an error is reported.
     */
    private Context context;

    /**
     * Obtiene la conexión a la base de datos, volviendo a abrirla si es nula o está cerrada
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDb() {
        // A failed constructor leaves db null, so the first call connects here. The isOpen check
        // covers a connection that an earlier method's ResourceManager.close has shut.
        if(db == null) db = ResourceManager.getConnection();
        if(!db.isOpen()) db = ResourceManager.getConnection();
        return db;
    }


    public ClienteCampoAdicionalMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db =ResourceManager.getConnection(); // Abrir o crear base de datos, recomendable al inicializar la clase
        } catch (Exception e) {
            // A connection failure is only logged and not thrown, so getDb() tries again later.
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    public long insert(ClienteCampoAdicionalMovil dto) {
        // Stays -1 when the insert throws. SQLiteDatabase.insert also returns -1 when the row
        // cannot be written.
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_cliente_campo_adicional", dto.getIdClienteCampo());
            values.put("id_estatus", dto.getIdEstatus());
            values.put("label_nombre", dto.getLabelNombre());
            values.put("tipo_lable", dto.getLabelTipo());
            rowId = getDb().insert(TABLE_NAME, null, values);
            // Writes the generated row ID back, cast to int, so the same object can be passed to
            // update or delete, which match on id_movil_cliente_campo_adicional.
            dto.setIdMovilClienteCampo((int) rowId);
        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "insert" , "Error al insertar el campo adicional" + e.getMessage(),context);
        }finally {
            ResourceManager.close(getDb());
        }
        return rowId;
    }

    public int update(ClienteCampoAdicionalMovil dto){
        // Holds the number of rows changed. It stays 0 when the update throws, so 0 means either
        // no matching local ID or an error.
        int returnVal = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_cliente_campo_adicional", dto.getIdClienteCampo());
            values.put("id_estatus", dto.getIdEstatus());
            values.put("label_nombre", dto.getLabelNombre());
            values.put("tipo_lable", dto.getLabelTipo());
            // Overwrites every mapped column, id_estatus included. Writing 1 here is what brings
            // back a row that marcarInactivos hid.
            returnVal = getDb().update(TABLE_NAME, values, " id_movil_cliente_campo_adicional = ? ", new String[]{String.valueOf(dto.getIdMovilClienteCampo())});

        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "update" , "Error al actualizar los campos adicionales" + e.getMessage(),context);
        }finally {
            ResourceManager.close(getDb());
        }
        return returnVal;
    }

    public void delete(ClienteCampoAdicionalMovil dto) {
        // There is no try block, so a database error reaches the caller and the close below is
        // skipped.
        getDb().delete(TABLE_NAME, " id_movil_cliente_campo_adicional = ?", new String[]{String.valueOf(dto.getIdMovilClienteCampo())});
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        // A null where clause deletes every row.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Obtenemos el número de registros en la tabla de campos adicionales
     * @return int
     */
    public int getCount() {
        Cursor cursor = null;
        try {
            // Counts by loading all rows into a cursor. The finally block closes the cursor and
            // connection before the value is returned.
            cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
            return cursor.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
            LOG.e(this.getClass().getSimpleName(),"getCount","msg: " + e.toString(), context);
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        // Reached only when the query throws, so an error looks the same as an empty table.
        return 0;
    }

    /**
     * Marcar todos los campos adicionales como inactivos
     */
    public void marcarInactivos(){
        // Has no where clause, so every row, whatever its status, is set to 2 and drops out of
        // findAll.
        getDb().execSQL("UPDATE "+ TABLE_NAME +" SET id_estatus=2");
        ResourceManager.close(getDb());
    }

    /**
     * Metodo que nos permite consultar la lista de ClienteCampoAdicionalMovil activos
     *
     * @return Lista de campos adicionales con id_estatus=1
     */
    public List<ClienteCampoAdicionalMovil> findAll() {
        List<ClienteCampoAdicionalMovil> returnList = new ArrayList<ClienteCampoAdicionalMovil>();
        Cursor cursor = null;
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1" ;
            Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            // moveToFirst is false on an empty result, which gives an empty list. An exception in
            // the loop is logged, and the rows read so far are returned.
            if (cursor.moveToFirst()) {
                do {
                    ClienteCampoAdicionalMovil movil = new ClienteCampoAdicionalMovil();
                    populateDto(movil, cursor);
                    returnList.add(movil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al consultar campos adicionales: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return returnList;
    }

    /**
     * whereClause goes after WHERE unchanged, with no bind arguments, so values must be written
     * inline. For example "id_estatus=1 AND tipo_lable=3" becomes SELECT  * FROM
     * cliente_campo_adicional_movil WHERE id_estatus=1 AND tipo_lable=3.
     */
    public List<ClienteCampoAdicionalMovil> findByDynamicWhere(String whereClause) {
        List<ClienteCampoAdicionalMovil> returnList = new ArrayList<ClienteCampoAdicionalMovil>();
        Cursor cursor = null;
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + whereClause;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    ClienteCampoAdicionalMovil ClienteCampoAdicionalMovil = new ClienteCampoAdicionalMovil();
                    populateDto(ClienteCampoAdicionalMovil, cursor);
                    returnList.add(ClienteCampoAdicionalMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al consultar campos adicionales: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return returnList;
    }

    /**
     * Reads each column by name at the cursor's current row. The column names must match those
     * written by insert and update, and tipo_lable is read back as an int.
     */
    protected void populateDto(ClienteCampoAdicionalMovil dto, Cursor cursor){
        dto.setIdMovilClienteCampo(cursor.getInt(cursor.getColumnIndex("id_movil_cliente_campo_adicional")));
        dto.setIdClienteCampo(cursor.getInt(cursor.getColumnIndex("id_server_cliente_campo_adicional")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
        dto.setLabelNombre(cursor.getString(cursor.getColumnIndex("label_nombre")));
        dto.setLabelTipo(cursor.getInt(cursor.getColumnIndex("tipo_lable")));
    }
}
