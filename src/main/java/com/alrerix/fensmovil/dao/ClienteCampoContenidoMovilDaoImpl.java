/*
 * Keeps the local SQLite table of values that clients hold for extra fields. Each row links to a
 * field by id_cliente_campo and to a client by id_cliente and id_movil_cliente. Every method
 * fetches a connection through getDb(), runs one statement and passes the connection to
 * ResourceManager.close. Reads build ClienteCampoContenidoMovil objects through populateDto.
 * insert, update, getCount and both finders log errors with LOG.e and the stored context and
 * return -1, 0 or a list instead of throwing. The three delete methods have no try block and let
 * errors reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Este objeto se conecta a la base de datos y realiza las operaciones necesarias para el control
 * de las tablas: Valores de campos adicionales de clientes
 */
public class ClienteCampoContenidoMovilDaoImpl {

    private final static String TABLE_NAME = "cliente_campo_contenido_movil";
    private SQLiteDatabase db;
    /**
     * Kept only so LOG.e can be called when an error is reported.
     */
    private Context context;

    /**
     * Obtiene la conexión a la base de datos, volviendo a abrirla si es nula o está cerrada
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDb() {
        // A constructor failure leaves db null, so the first call connects here. The isOpen check
        // replaces a connection that a previous method closed.
        if(db == null) db = ResourceManager.getConnection();
        if(!db.isOpen()) db = ResourceManager.getConnection();
        return db;
    }


    public ClienteCampoContenidoMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db =ResourceManager.getConnection(); // Abrir o crear base de datos, recomendable al inicializar la clase
        } catch (Exception e) {
            // Only logged, so construction succeeds even without a connection and getDb() retries
            // later.
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    public long insert(ClienteCampoContenidoMovil dto) {
        // Returned unchanged when an exception is thrown before the insert finishes.
        // SQLiteDatabase.insert itself also yields -1 on failure.
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_cliente_campo_contenido", dto.getIdContenido());
            values.put("id_cliente_campo", dto.getIdClienteCampo());
            values.put("id_cliente", dto.getIdCliente());
            values.put("id_movil_cliente", dto.getIdMovilCliente());
            values.put("valor_label", dto.getLabelValor());
            // modificado is stored as given and read back as an int by populateDto. Nothing in
            // this class sets or clears it.
            values.put("modificado",dto.getModificado());
            rowId = getDb().insert(TABLE_NAME, null, values);
            // Skipped when the insert throws, so the DTO's local ID is then left as it was.
            dto.setIdMovilContenido((int) rowId);
        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "insert" , "Error al insertar el valor del campo adicional " + e.getMessage(),context);
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }
        return rowId;
    }

    public int update(ClienteCampoContenidoMovil dto){
        // Stays 0 when an exception is thrown, so a caller cannot tell an error from a key that
        // matched no row.
        int returnVal = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_cliente_campo_contenido", dto.getIdContenido());
            values.put("id_cliente_campo", dto.getIdClienteCampo());
            values.put("id_cliente", dto.getIdCliente());
            values.put("id_movil_cliente", dto.getIdMovilCliente());
            values.put("valor_label", dto.getLabelValor());
            values.put("modificado",dto.getModificado());
            // Matches on the local key id_movil_cliente_campo_contenido, so the DTO must carry the
            // ID set by insert or read by populateDto. Every other column is overwritten with the
            // DTO's values.
            returnVal = getDb().update(TABLE_NAME, values, " id_movil_cliente_campo_contenido = ? ", new String[]{String.valueOf(dto.getIdMovilContenido())});

        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "insert" , "Error al modificar el valor del campo adicional " + e.getMessage(),context);
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }
        return returnVal;
    }

    public void delete(ClienteCampoContenidoMovil dto) {
        // There is no try block, so a database error reaches the caller and the close call below
        // it does not run.
        getDb().delete(TABLE_NAME, " id_movil_cliente_campo_contenido = ?", new String[]{String.valueOf(dto.getIdMovilContenido())});
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        // A null where clause removes every row in the table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    public void deleteWhere(int idMovil) {
        // Removes every value of one client by its local ID. For example, deleteWhere(7) deletes
        // all rows with id_movil_cliente = 7, whatever field they belong to.
        getDb().delete(TABLE_NAME, " id_movil_cliente = ?", new String[]{String.valueOf(idMovil)});
        ResourceManager.close(getDb());
    }

    /**
     * Obtenemos el número de registros en la tabla de valores de campos adicionales
     * @return int
     */
    public int getCount() {
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
            // Loads every row to count them. The finally block still closes the cursor and
            // connection before this value reaches the caller.
            return cursor.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
            LOG.e(this.getClass().getSimpleName(),"getCount","msg: " + e.toString(), context);
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        // Reached only after an exception, so a failed count reads as an empty table.
        return 0;
    }

    /**
     * Metodo que nos permite consultar la lista de ClienteCampoContenidoMovil
     *
     * @return Lista con todos los valores de campos adicionales
     */
    public List<ClienteCampoContenidoMovil> findAll() {
        List<ClienteCampoContenidoMovil> returnList = new ArrayList<ClienteCampoContenidoMovil>();
        Cursor cursor = null;
        try {
            // Has no filter, so every stored value is returned regardless of field or client.
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            // An empty table gives an empty list. If populateDto throws partway, the rows already
            // added are returned.
            if (cursor.moveToFirst()) {
                do {
                    ClienteCampoContenidoMovil movil = new ClienteCampoContenidoMovil();
                    populateDto(movil, cursor);
                    returnList.add(movil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "insert" , "Error al consultar el valor del campo adicional " + e.getMessage(),context);
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return returnList;
    }

    public List<ClienteCampoContenidoMovil> findByDynamicWhere(String whereClause) {
        List<ClienteCampoContenidoMovil> returnList = new ArrayList<ClienteCampoContenidoMovil>();
        Cursor cursor = null;
        try {
            // The clause goes in unchanged with no bind arguments, so values are written inline.
            // For example "id_movil_cliente=7 AND modificado=1" yields SELECT  * FROM
            // cliente_campo_contenido_movil WHERE id_movil_cliente=7 AND modificado=1.
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + whereClause;
            Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    ClienteCampoContenidoMovil ClienteCampoAdicionalMovil = new ClienteCampoContenidoMovil();
                    populateDto(ClienteCampoAdicionalMovil, cursor);
                    returnList.add(ClienteCampoAdicionalMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(), "insert" , "Error al consultar el valor del campo adicional " + e.getMessage(),context);
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return returnList;
    }

    protected void populateDto(ClienteCampoContenidoMovil dto, Cursor cursor){
        // Reads columns by name at the cursor's current row, so it works with any SELECT * from
        // this table. The two local and server IDs, field and client IDs, and modificado are ints,
        // and valor_label is text.
        dto.setIdMovilContenido(cursor.getInt(cursor.getColumnIndex("id_movil_cliente_campo_contenido")));
        dto.setIdContenido(cursor.getInt(cursor.getColumnIndex("id_server_cliente_campo_contenido")));
        dto.setIdClienteCampo(cursor.getInt(cursor.getColumnIndex("id_cliente_campo")));
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
        dto.setIdMovilCliente(cursor.getInt(cursor.getColumnIndex("id_movil_cliente")));
        dto.setLabelValor(cursor.getString(cursor.getColumnIndex("valor_label")));
        dto.setModificado(cursor.getInt(cursor.getColumnIndex("modificado")));
    }



}
