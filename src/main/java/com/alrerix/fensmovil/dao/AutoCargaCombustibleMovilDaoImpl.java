/*
 * Stores fuel-load records in the SQLite table auto_carga_combustible_movil and reads them back as
 * AutoCargaCombustibleMovil objects. Every public operation obtains the cached handle through
 * getDb, which asks ResourceManager for a new connection when the field is null or closed. Each
 * operation then hands that handle to ResourceManager.close when done, so the methods can be
 * called in any order. Writes map DTO getters to columns through ContentValues, and reads map each
 * column back by name in populateDto. On any caught exception, insert, update and the finders log
 * it, show a Toast through the stored Context, and return -1, 0, null or the list built so far.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class AutoCargaCombustibleMovilDaoImpl {
	private static final String TABLE_NAME = "auto_carga_combustible_movil";
	/**
	 * Used only to show error Toasts; no database call reads it.
	 */
	private Context context;
	/**
	 * Cached handle shared by all methods. It stays null if the constructor failed, and getDb
	 * replaces it whenever it is found closed.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Replaces the cached handle with ResourceManager.getConnection() when it is null or no longer
	 * open. Every method closes the handle in its finally block, so the next call normally takes
	 * this path and gets a fresh connection.
	 */
	public SQLiteDatabase getDb() {
		if(db == null) db = ResourceManager.getConnection();
		if(!db.isOpen()) db = ResourceManager.getConnection();
		return db;
	}

	public AutoCargaCombustibleMovilDaoImpl(Context context) {
		this.context = context;
		// A failure here is only logged, which leaves db null so that the first getDb call tries
		// again.
		try{ 
			db = ResourceManager.getConnection();	
		}catch(Exception e){   
			Log.i("AutoCargaCom","Error al abrir o crear la base de datos" +e);
		}  
	}
	
	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when SQLite rejects the row, or
	 * -1 when an exception is caught. The local key id_movil_auto_carga_combustible is never
	 * written, so its value comes from the table; populateDto reads it back and update and delete
	 * use it as their key.
	 */
	public long insert(AutoCargaCombustibleMovil dto) {
	    try{            
	        ContentValues values = new ContentValues();
	        values.put("id_server_auto_carga_combustible", dto.getIdAutoCargaCombustible());
			values.put("id_auto", dto.getIdAuto());
			// fechaHora is written from getFechaHora() and fecha_registro from getFechaRegistro().
			values.put("fechaHora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
			values.put("referencia", dto.getReferencia());
			values.put("cantidad", dto.getCantidad());
			values.put("costo", dto.getCosto());
			values.put("odometro", dto.getOdometro());
			values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			values.put("latitud", dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("ruta_foto_evidencia", dto.getRutaFoto());
	       return getDb().insert(TABLE_NAME, null, values);            
	    }catch(Exception e){
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al insertar auto: " + e.toString());
	        Toast.makeText(context, "Error al insertar auto: " + e.toString(), Toast.LENGTH_LONG).show();          
	    }finally{
	        // Runs after the insert result has been computed, so closing the handle does not
	        // change the returned id.
	        ResourceManager.close(getDb());
	    } 
	    return -1;
	}       
	
	/**
	 * Writes every column, the server id included, to the row whose
	 * id_movil_auto_carga_combustible matches the DTO's local id. Returns the number of rows
	 * changed, which is 0 when no row matches or an exception is caught.
	 */
	public int update(AutoCargaCombustibleMovil dto) {
	    int result = 0;
	    try{ 
	        ContentValues values = new ContentValues();   
	        values.put("id_server_auto_carga_combustible", dto.getIdAutoCargaCombustible());
			values.put("id_auto", dto.getIdAuto());
			values.put("fechaHora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
			values.put("referencia", dto.getReferencia());
			values.put("cantidad", dto.getCantidad());
			values.put("costo", dto.getCosto());
			values.put("odometro", dto.getOdometro());
			values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			values.put("latitud", dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("ruta_foto_evidencia", dto.getRutaFoto());
	        result = getDb().update(TABLE_NAME, values, "id_movil_auto_carga_combustible" + " = ?", new String[]{String.valueOf(dto.getIdMovilAutoCargaCombustible())});
	    }catch(Exception e){
	        Log.d(AutoCargaCombustibleMovilDaoImpl.class.getSimpleName(), "Error al actualizar auto: " + e.toString());
	        Toast.makeText(context, "Error al actualizar auto: " + e.toString(), Toast.LENGTH_LONG).show();
	    }finally{
	        ResourceManager.close(getDb());
	    } 
	    return result;
	}   
	
	/**
	 * There is no catch, so an exception from delete reaches the caller and the close on the next
	 * line is skipped. An id with no matching row deletes nothing.
	 */
	public void delete(AutoCargaCombustibleMovil dto) {
	    getDb().delete(TABLE_NAME, " id_movil_auto_carga_combustible" + " = ?", new String[]{String.valueOf(dto.getIdMovilAutoCargaCombustible())});
	    ResourceManager.close(getDb());
	}   
	
	public void deleteAll() {
	    // A null where clause removes every row of the table.
	    getDb().delete(TABLE_NAME, null, null);
	    ResourceManager.close(getDb());
	}       
	
	/**
	 * Looks up a row by the local key and returns the first match, or null when nothing matches or
	 * the query fails.
	 */
	public AutoCargaCombustibleMovil findByPrimaryKeyMovil(int id) {         
	    Cursor cursor = null; 
	    AutoCargaCombustibleMovil auto = null;
	    try{
	    	// The int is concatenated into the text, so id 7 gives SELECT  * FROM
	    	// auto_carga_combustible_movil WHERE id_movil_auto_carga_combustible = 7.
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +"id_movil_auto_carga_combustible" + " = " + id;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);            
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                auto = new AutoCargaCombustibleMovil();
	                populateDto(auto, cursor);
	            }
	        }
	    }catch(Exception e){
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + e.toString());
	        Toast.makeText(context, "Error al consultar auto: " + e.toString(), Toast.LENGTH_LONG).show();
	    }finally{
	        // The cursor is closed before the database handle that produced it.
	        ResourceManager.close(cursor);
	        ResourceManager.close(getDb());
	    }
	    return auto;
	}       
	/**
	 * Matches on id_server_auto_carga_combustible instead of the local key. If several rows share
	 * that server id, only the first is returned.
	 */
	public AutoCargaCombustibleMovil findByPrimaryKeyServer(int id) {         
	    Cursor cursor = null; 
	    AutoCargaCombustibleMovil auto = null;
	    try{
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +"id_server_auto_carga_combustible" + " = " + id;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);            
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                auto = new AutoCargaCombustibleMovil();
	                populateDto(auto, cursor);
	            }
	        }
	    }catch(Exception e){
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + e.toString());
	        Toast.makeText(context, "Error al consultar auto: " + e.toString(), Toast.LENGTH_LONG).show();
	    }finally{
	        ResourceManager.close(cursor);
	        ResourceManager.close(getDb());
	    }
	    return auto;
	}       
	
	/**
	 * Appends the caller's text verbatim after WHERE, so it must be a complete SQLite condition;
	 * for example, id_auto = 3 selects every load for vehicle 3.
	 */
	public List<AutoCargaCombustibleMovil> findByDynamicWhere(String sql) {          
	    List<AutoCargaCombustibleMovil> enterprises = new ArrayList<AutoCargaCombustibleMovil>();
	    AutoCargaCombustibleMovil auto;
	    Cursor cursor = null;            
	    try{
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +sql;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);
	        // moveToFirst is false for an empty result, so the loop is skipped and the list stays
	        // empty. If an exception hits partway through, the rows already added are still
	        // returned.
	        if (cursor.moveToFirst()) {
	            do {
	                auto = new AutoCargaCombustibleMovil();
	                populateDto(auto, cursor);
	                enterprises.add(auto);
	            } while (cursor.moveToNext());
	        }
	    }catch(Exception e){
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + e.toString());
	        Toast.makeText(context, "Error al consultar auto: " + e.toString(), Toast.LENGTH_LONG).show();
	        e.printStackTrace();
	    }finally{
	        ResourceManager.close(cursor);
	        ResourceManager.close(getDb());
	    }
	    return enterprises;
	}   
	
	/**
	 * Reads each column by name through getColumnIndex, so the column order of SELECT * does not
	 * matter. The two date columns are parsed with DateManage.parseDateTimeSQL, the reverse of the
	 * dateToSQLDateTime used on write.
	 */
	protected void populateDto(AutoCargaCombustibleMovil auto, Cursor cursor) {
			auto.setIdMovilAutoCargaCombustible(cursor.getInt(cursor.getColumnIndex("id_movil_auto_carga_combustible")));
			auto.setIdAutoCargaCombustible(cursor.getInt(cursor.getColumnIndex("id_server_auto_carga_combustible")));
			auto.setIdAuto(cursor.getInt(cursor.getColumnIndex("id_auto")));
			auto.setFechaHora(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fechaHora"))));
			auto.setReferencia(cursor.getString(cursor.getColumnIndex("referencia")));
			// Quantity, cost, odometer and both coordinates are read as float.
			auto.setCantidad(cursor.getFloat(cursor.getColumnIndex("cantidad")));
			auto.setCosto(cursor.getFloat(cursor.getColumnIndex("costo")));
			auto.setOdometro(cursor.getFloat(cursor.getColumnIndex("odometro")));
			auto.setFechaRegistro(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_registro"))));
			auto.setLatitud(cursor.getFloat(cursor.getColumnIndex("latitud")));
			auto.setLongitud(cursor.getFloat(cursor.getColumnIndex("longitud")));
			auto.setRutaFoto(cursor.getString(cursor.getColumnIndex("ruta_foto_evidencia")));
	
	} 
}
