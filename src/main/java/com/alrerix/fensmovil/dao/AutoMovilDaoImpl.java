/*
 * Keeps vehicle records in the SQLite table auto_movil and turns its rows back into AutoMovil
 * objects. Each public method fetches the shared handle through getDb, which requests a new
 * connection from ResourceManager when the field is null or closed. The handle goes back to
 * ResourceManager.close afterwards, so the methods need no particular call order. insert and
 * update copy DTO getters into ContentValues, while the finders build SELECT text and pass every
 * row through populateDto. The caught-error paths log, show a Toast, and return -1, 0, null or the
 * list gathered so far.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.AutoMovil;

import java.util.ArrayList;
import java.util.List;

public class AutoMovilDaoImpl {
	private static final String TABLE_NAME = "auto_movil";
	/**
	 * Needed only for the error Toasts.
	 */
	private Context context;
	/**
	 * Single handle reused by every method. It is null if opening failed in the constructor, and
	 * getDb swaps it out once a method has closed it.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Reconnects through ResourceManager when the handle is missing or closed. Because each
	 * operation ends by closing the handle, most calls reconnect here.
	 */
	public SQLiteDatabase getDb() {
		if(db == null) db = ResourceManager.getConnection();
		if(!db.isOpen()) db = ResourceManager.getConnection();
		return db;
	}

	public AutoMovilDaoImpl(Context context) {
		this.context = context;
		// An open failure is logged and swallowed, so construction never throws; getDb retries on
		// first use.
		try{ 
			db = ResourceManager.getConnection();	
		}catch(Exception e){   
			Log.i("AutoMovilDaoImpl","Error al abrir o crear la base de datos" +e);
		}  
	}
	
	/**
	 * Yields SQLiteDatabase.insert's new row id, or -1 either from SQLite on a failed insert or
	 * from the catch path.
	 */
	public long insert(AutoMovil dto) {
	    try{            
	        ContentValues values = new ContentValues();
	        // getIdAuto() feeds the server id column id_server_auto. The local key id_movil_auto
	        // is not written here, so the table supplies it, and update and delete later match on
	        // it.
	        values.put("id_server_auto", dto.getIdAuto());
			values.put("modificado", dto.getModificado());
			values.put("alias", dto.getAliasAuto());
			values.put("marca", dto.getMarca());
			values.put("modelo", dto.getModelo());
			values.put("anio", dto.getAnio());
			values.put("placas", dto.getPlacas());
			values.put("color", dto.getColor());
			values.put("odometro", dto.getOdometro());
			values.put("latitud", dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("id_tipo_vehiculo", dto.getIdTipoVehiculo());
			values.put("estatus", dto.getEstatus());
			values.put("medida_uso", dto.getMedidaUso());
			values.put("medida_combustible", dto.getMedidaCombustible());
			values.put("velocidad_max_permitida", dto.getVelocidadMaxPermitida());
	       return getDb().insert(TABLE_NAME, null, values);            
	    }catch(Exception e){
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al insertar auto: " + e.toString());
	        Toast.makeText(context, "Error al insertar auto: " + e.toString(), Toast.LENGTH_LONG).show();          
	    }finally{
	        ResourceManager.close(getDb());
	    } 
	    return -1;
	}       
	
	/**
	 * Overwrites all sixteen listed columns of the row whose id_movil_auto equals the DTO's local
	 * id. Returns the affected-row count, which is 0 for an unknown id or after a caught
	 * exception.
	 */
	public int update(AutoMovil dto) {
	    int result = 0;
	    try{ 
	        ContentValues values = new ContentValues();   
	        values.put("id_server_auto", dto.getIdAuto());
			values.put("modificado", dto.getModificado());
			values.put("alias", dto.getAliasAuto());
			values.put("marca", dto.getMarca());
			values.put("modelo", dto.getModelo());
			values.put("anio", dto.getAnio());
			values.put("placas", dto.getPlacas());
			values.put("color", dto.getColor());
			values.put("odometro", dto.getOdometro());
			values.put("latitud", dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("id_tipo_vehiculo", dto.getIdTipoVehiculo());
			values.put("estatus", dto.getEstatus());
			values.put("medida_uso", dto.getMedidaUso());
			values.put("medida_combustible", dto.getMedidaCombustible());
			values.put("velocidad_max_permitida", dto.getVelocidadMaxPermitida());
	        // The local id is passed as a string argument bound to the placeholder, so id 12
	        // becomes the argument "12".
	        result = getDb().update(TABLE_NAME, values, "id_movil_auto" + " = ?", new String[]{String.valueOf(dto.getIdMovilAuto())});
	    }catch(Exception e){
	        Log.d(AutoMovilDaoImpl.class.getSimpleName(), "Error al actualizar auto: " + e.toString());
	        Toast.makeText(context, "Error al actualizar auto: " + e.toString(), Toast.LENGTH_LONG).show();
	    }finally{
	        ResourceManager.close(getDb());
	    } 
	    return result;
	}   
	
	/**
	 * Unlike insert and update, this has no try, so a failure propagates to the caller without
	 * closing the handle.
	 */
	public void delete(AutoMovil dto) {
	    getDb().delete(TABLE_NAME, " id_movil_auto" + " = ?", new String[]{String.valueOf(dto.getIdMovilAuto())});
	    ResourceManager.close(getDb());
	}   
	
	public void deleteAll() {
	    // Null selection and arguments clear the entire table.
	    getDb().delete(TABLE_NAME, null, null);
	    ResourceManager.close(getDb());
	}       
	 
	/**
	 * Builds the query by concatenating the int; id 4 gives SELECT  * FROM auto_movil WHERE
	 * id_movil_auto = 4. Returns null when no row matches or an error is caught.
	 */
	public AutoMovil findByPrimaryKeyMovil(int id) {         
	    Cursor cursor = null; 
	    AutoMovil auto = null;
	    try{
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +"id_movil_auto" + " = " + id;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);            
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                auto = new AutoMovil();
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
	 * Filters on id_server_auto. When duplicates exist, only the first row the cursor yields is
	 * mapped.
	 */
	public AutoMovil findByPrimaryKeyServer(int id) {         
	    Cursor cursor = null; 
	    AutoMovil auto = null;
	    try{
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +"id_server_auto" + " = " + id;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);            
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                auto = new AutoMovil();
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
	    * Returns one AutoMovil per row of auto_movil with no filter. The list is empty when the
	    * table has no rows or the query throws.
	    */
	   public List<AutoMovil> findAll() {          
		    List<AutoMovil> enterprises = new ArrayList<AutoMovil>();
		    AutoMovil auto;
		    Cursor cursor = null;            
		    String consulta ="SELECT  * FROM "+TABLE_NAME;
		    try{
		        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
		        cursor = getDb().rawQuery(consulta, null);
		        // A cursor positioned on no row skips the do-while entirely; otherwise the loop
		        // runs once per row, including for a single-row result.
		        if (cursor.moveToFirst()) {
		            do {
		                auto = new AutoMovil();
		                populateDto(auto, cursor);
		                enterprises.add(auto);
		            } while (cursor.moveToNext());
		        }
		    }catch(Exception e){
		        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + e.toString());
		        Toast.makeText(context, "Error al consultar auto: " + e.toString(), Toast.LENGTH_LONG).show();
		    }finally{
		        ResourceManager.close(cursor);
		        // Closing the handle here means the next call to any method reconnects through
		        // getDb.
		        ResourceManager.close(getDb());
		    }
		    return enterprises;
		}
	/**
	 * The argument is inserted after WHERE as it stands, so a call such as
	 * findByDynamicWhere("estatus = 1") returns every vehicle with that status. A condition that
	 * fails to parse ends in the catch and returns an empty list.
	 */
	public List<AutoMovil> findByDynamicWhere(String sql) {          
	    List<AutoMovil> enterprises = new ArrayList<AutoMovil>();
	    AutoMovil auto;
	    Cursor cursor = null;            
	    try{
	    	String consulta ="SELECT  * FROM "+TABLE_NAME+" WHERE " +sql;
	        Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
	        cursor = getDb().rawQuery(consulta, null);
	        // If populateDto throws on a later row, the catch still returns the vehicles collected
	        // before it.
	        if (cursor.moveToFirst()) {
	            do {
	                auto = new AutoMovil();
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
	 * Maps columns by name into setters. Note the server column id_server_auto goes to setIdAuto,
	 * and the database column alias goes to setAliasAuto.
	 */
	protected void populateDto(AutoMovil auto, Cursor cursor) {
			auto.setIdMovilAuto(cursor.getInt(cursor.getColumnIndex("id_movil_auto")));
			auto.setIdAuto(cursor.getInt(cursor.getColumnIndex("id_server_auto")));
			// modificado is read as a short, and anio is read as text rather than a number.
			auto.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
			auto.setAliasAuto(cursor.getString(cursor.getColumnIndex("alias")));
			auto.setMarca(cursor.getString(cursor.getColumnIndex("marca")));
			auto.setModelo(cursor.getString(cursor.getColumnIndex("modelo")));
			auto.setAnio(cursor.getString(cursor.getColumnIndex("anio")));
			auto.setPlacas(cursor.getString(cursor.getColumnIndex("placas")));
			auto.setColor(cursor.getString(cursor.getColumnIndex("color")));
			// Odometer, coordinates and maximum speed are read as double; the fuel-load table
			// reads its odometer and coordinates as float.
			auto.setOdometro(cursor.getDouble(cursor.getColumnIndex("odometro")));
			auto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
			auto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
			auto.setIdTipoVehiculo(cursor.getInt(cursor.getColumnIndex("id_tipo_vehiculo")));
			auto.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
			auto.setMedidaUso(cursor.getInt(cursor.getColumnIndex("medida_uso")));
			auto.setMedidaCombustible(cursor.getInt(cursor.getColumnIndex("medida_combustible")));
			auto.setVelocidadMaxPermitida(cursor.getDouble(cursor.getColumnIndex("velocidad_max_permitida")));
	
	} 
}
