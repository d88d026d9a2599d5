/*
 * Persists GPS fixes in the posicion_gps_movil table and reads them back as PosicionGpsMovil
 * objects. insert and updatePosicionGps build the same ContentValues, turning the date into text
 * with DateManage.dateToSQLDateTime, while populateDto turns it back with
 * DateManage.parseDateTimeSQL, so the two formats have to agree. Every public method gets the
 * handle from getDb and hands it to ResourceManager.close when done, so getDb reconnects on the
 * next call. Failures in insert, update and the finders are logged and shown as a Toast built from
 * the stored context, and a neutral value is returned instead of an exception.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PosicionGpsMovilDaoImpl {

    private static final String TABLE_NAME = "posicion_gps_movil";

    /**
     * Used by Toast.makeText in each error path, so it must be a valid Android context.
     */
    private Context context;
    private SQLiteDatabase db = null;
    public SQLiteDatabase getDb() {

        if(this.db == null) {
            this.db = ResourceManager.getConnection();
        }
        // Covers both a failed connection in the constructor and the close done at the end of each
        // method.
        if(!this.db.isOpen()) {
            this.db = ResourceManager.getConnection();
        }
        return this.db;
    }
    public PosicionGpsMovilDaoImpl(Context context){
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch(Exception e) {
            // A failure here is only logged; getDb tries again when a method first needs the
            // handle.
            Log.i("PosicionGpsMovilDaoImpl", "Error al abrir o crear la base de datos"+e);
        }
    }

    public long insert(PosicionGpsMovil dto) {
        try {
            ContentValues values = new ContentValues();
            // Every column except id_movil_posicion_gps is written, so the id is left to the table
            // and is not set on dto.
            values.put("nuevo", dto.getNuevo());
            values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
            values.put("latitud", dto.getLatitud());
            values.put("longitud", dto.getLongitud());
            values.put("observaciones", dto.getObservaciones());
            values.put("enviadoServer", dto.getEnviadoServer());
            values.put("velocidad_desp", dto.getVelocidadDesplazamiento());
            values.put("direccion_desp", dto.getDireccionDesplazamiento());
            values.put("distancia_recorrida", dto.getDistanciaRecorrida());
            // The return value is computed before finally runs, so the insert completes and the
            // handle is closed afterwards; -1 means the insert failed.
            return getDb().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"Error al insertar posicionGps: "+e.toString());
            Toast.makeText(context, "Error al insertar posicionGps: "+e.toString(), Toast.LENGTH_LONG).show();
        } finally{
            ResourceManager.close(getDb());
        }
        // Reached only when an exception was caught above.
        return -1;
    }

    public int updatePosicionGps(PosicionGpsMovil dto) {
        try {
            ContentValues values = new ContentValues();
            values.put("nuevo", dto.getNuevo());
            values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
            values.put("latitud", dto.getLatitud());
            values.put("longitud", dto.getLongitud());
            values.put("observaciones", dto.getObservaciones());
            values.put("enviadoServer", dto.getEnviadoServer());
            values.put("velocidad_desp", dto.getVelocidadDesplazamiento());
            values.put("direccion_desp", dto.getDireccionDesplazamiento());
            values.put("distancia_recorrida", dto.getDistanciaRecorrida());
            // Matches on the id that populateDto reads back; returns the number of changed rows,
            // and 0 when none match or an error was caught.
            return getDb().update(TABLE_NAME, values, "id_movil_posicion_gps = ?",
                    new String[] { String.valueOf(dto.getIdMovilPosicionGps()) });
        } catch(Exception e) {
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"Error al actualizar posicionGps: "+e.toString());
            Toast.makeText(context, "Error al actualizar posicionGps: "+e.toString(), Toast.LENGTH_LONG).show();
        } finally{
            ResourceManager.close(getDb());
        }
        return 0;
    }

    public void delete(PosicionGpsMovil dto) {
        // Deletes by primary key; exceptions are not caught here and reach the caller.
        getDb().delete(TABLE_NAME, " id_movil_posicion_gps = ?",
                new String[] { String.valueOf(dto.getIdMovilPosicionGps()) });
        ResourceManager.close(getDb());
    }


    public int getCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts by the size of the cursor from a full SELECT; any error yields 0.
            String query = "SELECT  * FROM " + TABLE_NAME;
            cursor = getDb().rawQuery(query, null);
            count = cursor.getCount();
        } catch (Exception e) {
            count = 0;
        } finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return count;
    }


    public PosicionGpsMovil findByPrimaryKey(int idMovilPosicionGps) throws ParseException  {
        Cursor cursor = null;
        PosicionGpsMovil movil = null;
        try {
            // The int id is concatenated into the SQL; no match or a caught error leaves movil
            // null.
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_posicion_gps = "+idMovilPosicionGps;
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
            cursor = getDb().rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                movil = new PosicionGpsMovil();

                // LLENAR LA INFORMACION
                populateDto(movil, cursor);
            }
        } catch (Exception e) {
            // A ParseException raised by populateDto also lands in this catch, so callers get null
            // rather than the checked exception.
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"Error al consultar posicionGps: "+e.toString());
            Toast.makeText(context, "Error al consultar posicionGps: "+e.toString(), Toast.LENGTH_LONG).show();
        } finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return movil;
    }

    public List<PosicionGpsMovil> findAll(String complements) throws ParseException  {
        List<PosicionGpsMovil> list = new ArrayList<PosicionGpsMovil>();
        Cursor cursor = null;
        try {
            // complements is appended with no separator, so it must begin with a space, e.g. "
            // WHERE nuevo = 1 ORDER BY fecha_hora" gives "SELECT  * FROM posicion_gps_movil WHERE
            // nuevo = 1 ORDER BY fecha_hora"; an empty string returns every row.
            String query = "SELECT  * FROM " + TABLE_NAME+complements;
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
            cursor = getDb().rawQuery(query, null);
            // An empty result leaves the list empty; if a later row fails to parse, rows already
            // added are kept.
            if (cursor.moveToFirst()) {
                do {
                    PosicionGpsMovil movil = new PosicionGpsMovil();
                    // LLENAR LA INFORMACION
                    populateDto(movil, cursor);

                    list.add(movil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"Error al consultar posicionGpss: "+e.toString());
            Toast.makeText(context, "Error al consultar posicionGpss: "+e.toString(), Toast.LENGTH_LONG).show();
        } finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return list;
    }

    public List<PosicionGpsMovil> findByDynamicWhere(String where) throws ParseException  {
        List<PosicionGpsMovil> list = new ArrayList<PosicionGpsMovil>();
        Cursor cursor = null;
        try {
            // Unlike findAll, the WHERE keyword is supplied here, so where holds only the
            // condition, e.g. "enviadoServer = 0".
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "+where;
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
            cursor = getDb().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    PosicionGpsMovil movil = new PosicionGpsMovil();
                    // LLENAR LA INFORMACION
                    populateDto(movil, cursor);

                    list.add(movil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PosicionGpsMovilDaoImpl.class.getSimpleName(),"Error al consultar posicionGpss: "+e.toString());
            Toast.makeText(context, "Error al consultar posicionGpss: "+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * enviadoServer is written by insert and update and read back here. A null fecha_hora or a bad
     * format makes parseDateTimeSQL fail, and the
     * calling query then returns an empty or null result.
     */
    protected void populateDto(PosicionGpsMovil dto, Cursor cursor)  throws ParseException {
        dto.setIdMovilPosicionGps(cursor.getInt(cursor.getColumnIndex("id_movil_posicion_gps")));
        // nuevo is read as a short value, as is enviadoServer below.
        dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        // The text stored by dateToSQLDateTime in insert or updatePosicionGps is parsed back into
        // a date here.
        dto.setFechaHora(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hora"))));
        dto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
        dto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
        // A NULL observaciones column comes back as null from getString and is passed to the DTO
        // as is.
        dto.setObservaciones(cursor.getString(cursor.getColumnIndex("observaciones")));
        dto.setEnviadoServer(cursor.getShort(cursor.getColumnIndex("enviadoServer")));
        // velocidad_desp and direccion_desp map to the DTO's speed and direction properties, the
        // same pairing insert and updatePosicionGps use.
        dto.setVelocidadDesplazamiento(cursor.getDouble(cursor.getColumnIndex("velocidad_desp")));
        dto.setDireccionDesplazamiento(cursor.getDouble(cursor.getColumnIndex("direccion_desp")));
        dto.setDistanciaRecorrida(cursor.getDouble(cursor.getColumnIndex("distancia_recorrida")));
    }
}
