package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for per-process mobile data usage in consumo_datos_moviles. Every public method closes the
 * shared connection when it finishes, so getDb() reopens it on each call.
 */
public class ConsumoDatosDaoImpl {
    private SQLiteDatabase db;
    private Context context;
    private static final String TABLE_NAME = "consumo_datos_moviles";

    public SQLiteDatabase getDb() {
        if (this.db == null) {
            this.db = ResourceManager.getConnection();
        }
        // This covers the earlier close in another method: a cached but closed connection is
        // replaced before use.
        if (!this.db.isOpen()) {
            this.db = ResourceManager.getConnection();
        }
        return this.db;
    }

    public ConsumoDatosDaoImpl(Context context) {
        super();
        this.context = context;
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ConsumoDatosDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Agrega un registro de consumo de datos
     * @param dto: Dto con los datos del nuevo consumo de datos
     * @return id del registro insertado, -1 si falla
     */
    public int insert(ConsumoDatosMovil dto) {
        int id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("proceso_utilizado", dto.getNombreProceso());
            values.put("bytes_usados", dto.getBytesConsumidos());
            // Only insert writes registro_creado. update leaves it as first stored and changes
            // only registro_modificado.
            values.put("registro_creado", DateManage.dateToSQLDateTime(dto.getCreado()));
            values.put("registro_modificado", DateManage.dateToSQLDateTime(dto.getModificado()));

            // The long row id is narrowed to int. A failed insert stays -1, and that is also
            // stored in the dto.
            id = (int)getDb().insert(TABLE_NAME, null, values);
            dto.setIdConsumoDatos(id);
        }
        catch (Exception e) {
            // Errors are reported and swallowed, so callers must check for -1 instead of catching.
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al insertar consumo de datos: " + e.toString());
            Toast.makeText(context, "Error al insertar consumo de datos: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            // getDb() here reopens the connection if it was closed, then closes it.
            ResourceManager.close(getDb());
        }
        return id;
    }

    /**
     * Actualiza la información de un consumo de datos
     * @param dto: Dto con los datos del consumo de datos
     * @return número de registros actualizados
     */
    public int update(ConsumoDatosMovil dto) {
        int id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("proceso_utilizado", dto.getNombreProceso());
            values.put("bytes_usados", dto.getBytesConsumidos());
            values.put("registro_modificado", DateManage.dateToSQLDateTime(dto.getModificado()));

            String where = "id_movil_consumo_dato = ?";
            String whereArg = String.valueOf(dto.getIdConsumoDatos());
            // Returns the number of rows changed: 0 if the id is absent or an exception occurred.
            id = getDb().update(TABLE_NAME, values, where, new String []{whereArg});

        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al actualizar consumo de datos: " + e.toString());
        }
        finally {
            ResourceManager.close(getDb());
        }
        return id;
    }

    /**
     * Elimina un registro de consumo de datos
     * @param dto: Dto del consumo de datos a eliminar
     */
    public void delete(ConsumoDatosMovil dto) {
        String where = " id_movil_consumo_dato = ?";
        String[] args = {String.valueOf(dto.getIdConsumoDatos())};
        getDb().delete(TABLE_NAME, where, args);
        ResourceManager.close(getDb());
    }

    /**
     * Elimina todas los mediciones de la tabla
     */
    public void delete() {
        // Without a where clause this empties the whole table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Obtiene el número de registros de la tabla
     */
    public int getCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = this.getDb().rawQuery(selectQuery, null);
            // The full table is read only to count its rows. Any error leaves count at 0.
            count = cursor.getCount();
        }
        catch (Exception e) {
            // Ante un error se devuelve 0
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return count;
    }

    /**
     * Obtiene un consumo de datos por primary key
     * @param key
     * @return registro encontrado o null
     */
    public ConsumoDatosMovil findByPrimaryKey(int key) {
        Cursor cursor = null;
        ConsumoDatosMovil dto = null;
        try {
            String where = "SELECT * FROM " + TABLE_NAME
                        + " WHERE id_movil_consumo_dato = " + key;
            // The log tag is taken from CobranzaAbonoMovilDaoImpl, not this class.
            Log.d( CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + where);
            cursor = getDb().rawQuery(where, null);

            if (cursor != null && cursor.moveToFirst()) {
                dto = new ConsumoDatosMovil();
                populateDto(dto, cursor);
            }
        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
            Toast.makeText(context, "Error al consultar consumo de datos: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return dto;
    }

    /**
     * Obtiene todos los consumos de datos
     * @return registros de la tabla
     */
    public List<ConsumoDatosMovil> findAll() {
        List<ConsumoDatosMovil> usos = new ArrayList<ConsumoDatosMovil>();
        Cursor cursor = null;
        try {
            String SELECT = "SELECT  * FROM " + TABLE_NAME;
            Log.d( ConsumoDatosDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                do {
                    ConsumoDatosMovil dto = new ConsumoDatosMovil();
                    populateDto(dto, cursor);

                    usos.add(dto);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
            Toast.makeText(context, "Error al consultar consumo de datos: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return usos;
    }


    /*********************** Métodos ***************************/
    /**
     * Obtiene el consumo acumulado por el proceso
     * @param key: Id del registro de consumo
     * @return bytes usados
     */
    public long getConsumoActualByProceso(int key){
        long bytes = 0;

        Cursor cursor = null;
        try {
            // The id is an int concatenated into the SQL, so no quoting is needed.
            String SELECT = "SELECT bytes_usados FROM " + TABLE_NAME + " WHERE id_movil_consumo_dato="+key;
            Log.d( ConsumoDatosDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                // The id is the primary key, so the loop runs at most once in practice. With more
                // rows, the last one would win.
                do {
                    bytes = cursor.getLong(cursor.getColumnIndex("bytes_usados"));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
            Toast.makeText(context, "Error al consultar consumo de datos: " + e.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return bytes;
    }
    
    /**
    * Obtiene la clave del proceso por nombre del proceso
    * @param key: Nombre del proceso
    * @return id del proceso, -1 si no existe
    */
    public int getIdProceso(String key){
        int id = -1;
        Cursor cursor = null;
        try {
            String SELECT = "SELECT id_movil_consumo_dato FROM " + TABLE_NAME ;
            String[] args = null;
            // An empty key drops the filter, so the id of the last row in the table is returned
            // instead of -1. A null key throws a NullPointerException, which the catch below
            // absorbs, and -1 is returned.
            if( !key.equals("") ) {
                SELECT += " WHERE proceso_utilizado=?";
                args = new String[]{key};
            }
            Log.d( ConsumoDatosDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            // The process name is bound as a parameter, so quotes inside it do not break the
            // query.
            cursor = getDb().rawQuery(SELECT, args);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                // When several rows share a process name, the id of the last row returned is kept.
                do {
                    id = cursor.getInt(cursor.getColumnIndex("id_movil_consumo_dato"));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
            // The Toast is wrapped separately because it can throw, for example with no Looper on
            // a background thread. Without the wrapper, that exception would escape this method.
            try{
                Toast.makeText(context, "Error al consultar consumo de datos: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            catch (Exception ex){
                Log.w("Exception", e.toString() );
            }
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return id;
    }
    
    /**
     * Obtiene la fecha de creación del primer registro
     * @return fecha de creación, vacía si no hay registros
     */
    public String getFechaInicial() {
        String FECHA = "";
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so "first" means the first row SQLite returns, not necessarily
            // the earliest date.
            String SELECT = "SELECT registro_creado FROM " + TABLE_NAME;
            Log.d( ConsumoDatosDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Solo se lee la primera fila
            if (cursor.moveToFirst()) {
                do {
                    FECHA = cursor.getString(cursor.getColumnIndex("registro_creado"));
                    // This break exits the do-while after the first row, so moveToNext is never
                    // called.
                    break;

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return FECHA;
    }

    /** Obtiene el total de bytes consumido de todos los procesos
     * @return total de bytes
     */
    public long getConsumoTotalDatos(){
        long total = 0;
        Cursor cursor = null;
        try{
            String SELECT = "SELECT bytes_usados FROM "+TABLE_NAME;
            Log.d( ConsumoDatosDaoImpl.class.getSimpleName(), "CONSULTA: " + SELECT);
            cursor = getDb().rawQuery(SELECT, null);

            // Recorrer todas las filas
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getLong(cursor.getColumnIndex("bytes_usados"));

                } while (cursor.moveToNext());
            }
        }
        catch (Exception e){
            Log.d(ConsumoDatosDaoImpl.class.getSimpleName(), "Error al consultar consumo de datos: " + e.toString());
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        
        return total;
    }

    /**
     * Acomoda los datos del cursor en el dto
     * @param dto: Dto a poblar
     * @param cursor: Cursor con los datos
     */
    protected void populateDto(ConsumoDatosMovil dto, Cursor cursor) {
        dto.setIdConsumoDatos(cursor.getInt(cursor.getColumnIndex("id_movil_consumo_dato")));
        dto.setNombreProceso(cursor.getString(cursor.getColumnIndex("proceso_utilizado")));
        dto.setBytesConsumidos(cursor.getLong(cursor.getColumnIndex("bytes_usados")));
        // The stored text must be in the format that DateManage.dateToSQLDateTime writes, because
        // it is parsed back with the matching DateManage method.
        dto.setCreado(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("registro_creado"))));
        dto.setModificado(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("registro_modificado"))));
    }
}
