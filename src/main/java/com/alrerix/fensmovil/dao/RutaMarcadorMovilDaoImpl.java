/*
 * Maps RutaMarcadorMovil objects to and from rows of the SQLite table ruta_marcador_movil. Each
 * public method gets the connection through getDb and runs one statement. Before returning, it
 * passes the connection and any cursor to ResourceManager.close. getDb asks ResourceManager for a
 * new connection whenever the held one is null or no longer open, which lets the next call work
 * after an earlier call has closed it. insert and update write the same ten fields, and every
 * finder builds its objects through populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.RutaMarcadorMovil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for route markers; it keeps the Activity context only to show error Toasts
 * and keeps the current SQLiteDatabase in db.
 */
public class RutaMarcadorMovilDaoImpl {

    /**
     * Nombre de la tabla
     */
    private static final String TABLE_NAME = "ruta_marcador_movil";
    /**
     * Contexto de la activity
     */
    private Context context;
    /**
     * Base de datos SQLite
     */
    private SQLiteDatabase db;

    /**
     * Retorna una instancia de la base de datos
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDb() {
        // The null test must come before isOpen, since calling isOpen on a null db would throw; a
        // connection that was passed to ResourceManager.close by a previous call is replaced here.
        if (db == null) {
            db = ResourceManager.getConnection();
        }
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * Constructor de la clase
     *
     * @param context
     */
    public RutaMarcadorMovilDaoImpl(Context context) {
        // If getConnection throws, the error is only logged and db stays null; the first later
        // getDb call then tries again.
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Inserta un rutaMarcadorMovil
     *
     * @param rutaMarcadorMovil
     * @return El id del RutaMarcadorMovil insertado
     */
    public long insert(RutaMarcadorMovil rutaMarcadorMovil) {

        try {
            ContentValues initialValues = new ContentValues();

            // The server id goes to id_server_ruta_marcador, while id_movil_ruta_marcador is not
            // written; the caller gets back the row id that SQLiteDatabase.insert returns.
            initialValues.put("id_server_ruta_marcador", rutaMarcadorMovil.getIdRutaMarcador());
            initialValues.put("modificado", rutaMarcadorMovil.getModificado());
            initialValues.put("id_ruta", rutaMarcadorMovil.getIdRuta());
            initialValues.put("informacion_marcador", rutaMarcadorMovil.getInformacionMarcador());

            initialValues.put("latitud_marcador", rutaMarcadorMovil.getLatitudMarcador());
            initialValues.put("longitud_marcador", rutaMarcadorMovil.getLongitudMarcador());

            initialValues.put("id_prospecto", rutaMarcadorMovil.getIdProspecto());
            initialValues.put("id_cliente", rutaMarcadorMovil.getIdCliente());
            initialValues.put("is_visitado", rutaMarcadorMovil.getIsVisitado());
            initialValues.put("es_local", rutaMarcadorMovil.getEsLocal());
            return getDb().insert(TABLE_NAME, null, initialValues);
        } catch (Exception e) {
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "Error al insertar rutaMarcadorMovil: " + e.toString());
            Toast.makeText(context, "Error al insertar rutaMarcadorMovil: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // The finally block runs after the insert result has been computed, so the connection
            // is handed to close before the id reaches the caller.
            ResourceManager.close(getDb());
        }

        // Reached only when an exception was caught, so a failure here gives the same -1 that
        // SQLiteDatabase.insert itself returns on error.
        return -1;
    }

    /**
     * Actualiza un rutaMarcadorMovil
     *
     * @param rutaMarcadorMovil
     * @return El numero de registros afectados por la actualizacion
     */
    public int update(RutaMarcadorMovil rutaMarcadorMovil) {
        // Stays 0 when the update throws, so a caller cannot tell a failure from a row that did
        // not match.
        int modificados = 0;
        try {
            ContentValues values = new ContentValues();

            values.put("id_server_ruta_marcador", rutaMarcadorMovil.getIdRutaMarcador());
            values.put("modificado", rutaMarcadorMovil.getModificado());
            values.put("id_ruta", rutaMarcadorMovil.getIdRuta());
            values.put("informacion_marcador", rutaMarcadorMovil.getInformacionMarcador());
            values.put("latitud_marcador", rutaMarcadorMovil.getLatitudMarcador());
            values.put("longitud_marcador", rutaMarcadorMovil.getLongitudMarcador());
            values.put("id_prospecto", rutaMarcadorMovil.getIdProspecto());
            values.put("id_cliente", rutaMarcadorMovil.getIdCliente());
            values.put("is_visitado", rutaMarcadorMovil.getIsVisitado());
            values.put("es_local", rutaMarcadorMovil.getEsLocal());

            // The row is matched only by the mobile id, passed as a bound string; for
            // getIdMovilRutaMarcador() = 7 the argument is "7", and if no row has that id the
            // result is 0.
            modificados = getDb().update(TABLE_NAME, values, "id_movil_ruta_marcador = ?", new String[]{String.valueOf(rutaMarcadorMovil.getIdMovilRutaMarcador())});
        } catch (Exception e) {
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "Error al actualizar rutaMarcadorMovil: " + e.toString());
            Toast.makeText(context, "Error al actualizar rutaMarcadorMovil: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return modificados;
    }

    /**
     * Borra un rutaMarcadorMovil
     *
     * @param rutaMarcadorMovil
     */
    public void delete(RutaMarcadorMovil rutaMarcadorMovil) {
        // No try block here, so exceptions from delete reach the caller directly.
        getDb().delete(TABLE_NAME, " id_movil_ruta_marcador = ?", new String[]{String.valueOf(rutaMarcadorMovil.getIdMovilRutaMarcador())});
        ResourceManager.close(getDb());
    }

    /**
     * Borra todos los registros
     */
    public void deleteAll() {
        // A null where clause makes SQLiteDatabase.delete remove every row in the table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Borra los registros que no son locales (es_local = 0)
     */
    public void deleteAllLogic() {
        // Rows whose es_local is NULL are also kept, because NULL = 0 is not true in SQL.
        getDb().execSQL("DELETE FROM " + TABLE_NAME + " WHERE es_local = 0");
        ResourceManager.close(getDb());
    }

    /**
     * Retorna el número de registros de la tabla
     *
     * @return Registros de la tabla
     */
    public int getCount() {
        Cursor cursor = null;
        int contador = 0;
        try {
            // The count is taken by loading all rows into a cursor and asking for its size; any
            // exception is swallowed and 0 is returned.
            String query = "SELECT  * FROM " + TABLE_NAME;
            cursor = getDb().rawQuery(query, null);
            contador = cursor.getCount();
        } catch (Exception e) {
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }


        return contador;
    }

    /**
     * Retorna un rutaMarcadorMovil dada una clave primaria y un valor como parametro
     *
     * @param idMovilRutaMarcador
     * @return El rutaMarcadorMovil encontrado
     */
    public RutaMarcadorMovil findByPrimaryKey(int idMovilRutaMarcador) throws ParseException {
        Cursor cursor = null;
        RutaMarcadorMovil rutaMarcadorMovil = null;
        try {
            // The int key is concatenated into the SQL text, and only the first matching row is
            // read; the result is null when nothing matches or the query fails.
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_ruta_marcador = " + idMovilRutaMarcador;
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);
            // moveToFirst returns false on an empty result, which leaves rutaMarcadorMovil as
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                rutaMarcadorMovil = new RutaMarcadorMovil();
                populateDto(rutaMarcadorMovil, cursor);
            }
        } catch (Exception e) {
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "Error al consultar rutaMarcadorMovil: " + e.toString());
            Toast.makeText(context, "Error al consultar rutaMarcadorMovil: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return rutaMarcadorMovil;
    }

    /**
     * Retorna todos los rutaMarcadorMovil de la tabla
     *
     * @return Todos los rutaMarcadorMovil encontrados
     */
    public List<RutaMarcadorMovil> findAll() throws ParseException {
        // The list is returned even after an error, so it can be empty or hold only the rows read
        // before the exception.
        List<RutaMarcadorMovil> rutaMarcadorMovils = new ArrayList<RutaMarcadorMovil>();
        Cursor cursor = null;

        try {
            String query = "SELECT  * FROM " + TABLE_NAME;
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);

            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row, which must be read before moveToNext is called.
            if (cursor.moveToFirst()) {
                do {
                    RutaMarcadorMovil rutaMarcadorMovil = new RutaMarcadorMovil();
                    populateDto(rutaMarcadorMovil, cursor);
                    rutaMarcadorMovils.add(rutaMarcadorMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "Error al consultar rutaMarcadorMovils: " + e.toString());
            Toast.makeText(context, "Error al consultar rutaMarcadorMovils: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return rutaMarcadorMovils;
    }

    /**
     * Retorna los rutaMarcadorMovil que cumplen una cláusula WHERE
     *
     * @param where
     * @return Los rutaMarcadorMovil encontrados
     */
    public List<RutaMarcadorMovil> findByDynamicWhere(String where) throws ParseException {
        List<RutaMarcadorMovil> rutaMarcadorMovils = new ArrayList<RutaMarcadorMovil>();
        Cursor cursor = null;

        try {
            // The where text is inserted verbatim after WHERE, so the caller supplies SQL column
            // syntax; for example "id_ruta = 3 AND is_visitado = 0" selects the unvisited markers
            // of route 3.
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    RutaMarcadorMovil rutaMarcadorMovil = new RutaMarcadorMovil();
                    populateDto(rutaMarcadorMovil, cursor);
                    rutaMarcadorMovils.add(rutaMarcadorMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(RutaMarcadorMovilDaoImpl.class.getSimpleName(), "Error al consultar rutaMarcadorMovils: " + e.toString());
            Toast.makeText(context, "Error al consultar rutaMarcadorMovils: " + e.toString(), Toast.LENGTH_LONG).show();
            // Unlike findAll, this method also prints the stack trace besides logging and showing
            // the Toast.
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return rutaMarcadorMovils;
    }

    /**
     * Contar las filas con el filtro dado
     *
     * @param where
     * @return El numero de registros con los datos del filtro
     */
    public int getCountRows(String where) {

        Cursor cursor = null;
        int filas = 0;
        try {
            // The alias contador is what the lookup by name below depends on; renaming one side
            // without the other would make getColumnIndex fail.
            String query = "SELECT  count(*) as 'contador' FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(getClass().getSimpleName(), "getCountRows: Query: " + query);
            cursor = getDb().rawQuery(query, null);
            if(cursor!=null && cursor.moveToFirst()){
                // count(*) always yields exactly one row, so the only way filas stays 0 with a
                // match is an exception, which is printed and otherwise ignored.
                filas = cursor.getInt(cursor.getColumnIndex("contador"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
            ResourceManager.close(cursor);
        }

        // Logged after the finally block, so the value shown is the one actually returned,
        // including 0 after an error.
        Log.d(this.getClass().getSimpleName(), "getCountRows: " + filas);

        return filas;
    }

    /**
     * Llena un objeto DTO
     *
     * @param rutaMarcadorMovil
     * @param cursor
     */
    protected void populateDto(final RutaMarcadorMovil rutaMarcadorMovil, final Cursor cursor) throws ParseException {

        // Columns are looked up by name, so this works for any SELECT * column order;
        // getColumnIndex returns -1 for a missing column, which makes the getter throw, and the
        // calling finder catches that.
        rutaMarcadorMovil.setIdCliente(cursor.getLong(cursor.getColumnIndex("id_cliente")));
        // id_movil_ruta_marcador is read back here even though insert and update never write it,
        // so objects loaded through the finders carry the key that update and delete need.
        rutaMarcadorMovil.setIdMovilRutaMarcador(cursor.getInt(cursor.getColumnIndex("id_movil_ruta_marcador")));
        rutaMarcadorMovil.setIdProspecto(cursor.getLong(cursor.getColumnIndex("id_prospecto")));
        rutaMarcadorMovil.setIdRuta(cursor.getInt(cursor.getColumnIndex("id_ruta")));
        rutaMarcadorMovil.setIdRutaMarcador(cursor.getInt(cursor.getColumnIndex("id_server_ruta_marcador")));
        rutaMarcadorMovil.setInformacionMarcador(cursor.getString(cursor.getColumnIndex("informacion_marcador")));
        // The flags is_visitado, modificado and es_local are read as shorts, matching the values
        // insert and update store from the same getters.
        rutaMarcadorMovil.setIsVisitado(cursor.getShort(cursor.getColumnIndex("is_visitado")));

        // Latitud y longitud se leen como texto
        rutaMarcadorMovil.setLatitudMarcador(cursor.getString(cursor.getColumnIndex("latitud_marcador")));
        rutaMarcadorMovil.setLongitudMarcador(cursor.getString(cursor.getColumnIndex("longitud_marcador")));
        // modificado and es_local are read last, but order does not matter because each setter
        // receives its value from a lookup by name.
        rutaMarcadorMovil.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        rutaMarcadorMovil.setEsLocal(cursor.getShort(cursor.getColumnIndex("es_local")));
    }

}
