/*
 * Stores and reads download-progress rows in the local SQLite table progreso_descarga, one
 * ProgresoDescargaMovil per row. Each public method gets the connection through getDb, runs one
 * insert, update, delete or SELECT, and passes the connection to ResourceManager.close before
 * returning, so no call keeps a connection for the next. The read methods map cursor rows through
 * populateDto. Insert, update and the query methods catch exceptions and return a default (-1, 0,
 * null or a list), while the two delete methods let exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;

import java.util.ArrayList;
import java.util.List;

public class ProgresoDescargaMovilDaoImpl {
	private Context context;//Declaramos un context
	private SQLiteDatabase db;//Declaramos la SQLiteDatabase
	
	/**
	 * Table name concatenated into every raw SQL string and passed to the insert, update and
	 * delete helpers.
	 */
	private static final String TABLE_NAME="progreso_descarga";
	
	/**
	 * Obtenemos la base de datos
	 */
	public SQLiteDatabase getDb(){
		// Fetches a connection lazily, and fetches a fresh one when the cached one is no longer
		// open, since each method hands it to ResourceManager.close after use; this lets one DAO
		// object serve many calls.
		if(this.db==null){
			this.db=ResourceManager.getConnection();
		}
		
		if(!db.isOpen()){
			this.db=ResourceManager.getConnection();
		}
		
		return this.db;
	}
	
	public ProgresoDescargaMovilDaoImpl(Context context){
		this.context=context;
		// A failure here is only logged; db then stays null and getDb fetches a connection on
		// first use.
		try{
			db=ResourceManager.getConnection();
		}catch(Exception e){
			Log.i(this.getClass().getSimpleName(), "Error "+e.getMessage());
		}
	}
	
	
	/**
	 * Writes every column except id_progreso, which SQLite assigns; returns the new row id, or -1
	 * when SQLiteDatabase.insert fails or an exception is caught.
	 */
	public long insert(ProgresoDescargaMovil dto){
		long id=-1;
		try{
			ContentValues initialValues = new ContentValues();
	        initialValues.put("tipo_descarga", dto.getTipoDescarga());
	        initialValues.put("total_registros_servidor", dto.getTotalRegistrosServidor());
	        initialValues.put("terminado", dto.getTerminado());
	        initialValues.put("descargados", dto.getDescargados());
	        initialValues.put("cantidad_descarga", dto.getCantidadDescarga());
	        initialValues.put("partes_totales", dto.getPartesTotales());
	        initialValues.put("parte_actual", dto.getParteActual());
	        id=this.getDb().insert(TABLE_NAME, null, initialValues);
	        // The returned id is cast to int and stored back in the DTO, e.g. a new row id 7 makes
	        // dto.getIdProgreso() return 7; if insert returns -1 without throwing, the DTO gets
	        // -1.
	        dto.setIdProgreso((int)id);
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al insertar a la tabla progreso descarga");
		}finally{
			ResourceManager.close(this.getDb());
		}

        return id;
	}
	
	
	/**
	 * Overwrites all seven data columns of the row whose id_progreso equals the DTO's id, bound as
	 * a string argument; returns the affected row count, so 0 means no matching row or a caught
	 * exception.
	 */
	public int update(ProgresoDescargaMovil dto){
		String where =" id_progreso = ? ";
		int filasAfectadas=0;
		try{
			ContentValues updateValues = new ContentValues();
			updateValues.put("tipo_descarga", dto.getTipoDescarga());
			updateValues.put("total_registros_servidor", dto.getTotalRegistrosServidor());
			updateValues.put("terminado", dto.getTerminado());
			updateValues.put("descargados", dto.getDescargados());
			updateValues.put("cantidad_descarga", dto.getCantidadDescarga());
			updateValues.put("partes_totales", dto.getPartesTotales());
			updateValues.put("parte_actual", dto.getParteActual());
			filasAfectadas=this.getDb().update(TABLE_NAME,updateValues,where,new String[]{String.valueOf(dto.getIdProgreso())});
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al tratar de modificar la tabla progreso descarga");
		}finally{
			ResourceManager.close(this.getDb());
		}
		return filasAfectadas;
	}
	
	
	public void deleteAll(){
		String where =null;
		// A null where clause makes SQLiteDatabase.delete remove every row; there is no try block,
		// so exceptions propagate to the caller.
		this.getDb().delete(TABLE_NAME, where, null);
		ResourceManager.close(this.getDb());
	}
	
	
	/**
	 * Only the DTO's id_progreso is used to pick the row; its other fields are ignored.
	 */
	public void delete(ProgresoDescargaMovil dto){
		String where =" id_progreso = ?";
		this.getDb().delete(TABLE_NAME, where, new String[]{String.valueOf(dto.getIdProgreso())});
		ResourceManager.close(this.getDb());
	}
	
	/**
	 * Obtenemos el no de registros segun la consulta
	 */
	public int getCount(){
		int no_reg=0;
		String query="";
		Cursor cursor=null;
		try{
			
			query= "SELECT  * FROM " + TABLE_NAME ;
			Log.d(this.getClass().getSimpleName(), "Query: "+query);
			
			cursor = this.getDb().rawQuery(query, null);		    
		    no_reg=cursor.getCount();
		    
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al obtener el contador de filas");
		}finally{
			ResourceManager.close(this.getDb());
		    ResourceManager.close(cursor);
		}		
	    	    
	    return no_reg;
	}
	
	
	/**
	 * The where text is appended as-is after WHERE, so it must be a full SQL condition, e.g.
	 * "terminado=1" gives SELECT  * FROM progreso_descarga WHERE terminado=1; a malformed
	 * condition is caught and yields 0.
	 */
	public int getCount(String where){
		int no_reg=0;
		String query="";
		Cursor cursor=null;
		try{
			
			query= "SELECT  * FROM " + TABLE_NAME +" WHERE "+where;
			Log.d(this.getClass().getSimpleName(), "Query: "+query);
			
			cursor = this.getDb().rawQuery(query, null);		    
		    no_reg=cursor.getCount();
		    
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al obtener el contador de filas");
		}finally{
			ResourceManager.close(this.getDb());
		    ResourceManager.close(cursor);
		}		
	    	    
	    return no_reg;
	}
	
	/**
	 * Obtenemos el progreso de la descarga segun el tipo de descarga
	 */
	public ProgresoDescargaMovil getProgresoDescarga(int tipo_descarga){
		ProgresoDescargaMovil progresoDto=null;
		Cursor cursor=null;
		String query="";
		try{

			query= "SELECT  * FROM " + TABLE_NAME +" WHERE tipo_descarga="+tipo_descarga+" limit 1";
			Log.d(this.getClass().getSimpleName(),"CONSULTA: " + query);
			
			cursor = this.getDb().rawQuery(query, null);

			if(cursor != null && cursor.moveToFirst()){
				progresoDto= new ProgresoDescargaMovil();
				this.populateDto(progresoDto, cursor);
		    }
		    
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar el progreso");
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		
		return progresoDto;
	}
	
	/**
	 * Obtenemos el progreso de la descarga
	 */
	public List<ProgresoDescargaMovil> getProgresoDescarga(){
		ProgresoDescargaMovil progresoDto=null;
		List<ProgresoDescargaMovil> listaDto = new ArrayList<ProgresoDescargaMovil>();
		Cursor cursor=null;
		String query="";
		try{

			query= "SELECT  * FROM " + TABLE_NAME;
			Log.d(this.getClass().getSimpleName(),"CONSULTA: " + query);
			
			cursor = this.getDb().rawQuery(query, null);

			if(cursor != null && cursor.moveToFirst()){
				do{
					progresoDto= new ProgresoDescargaMovil();
					this.populateDto(progresoDto, cursor);
					listaDto.add(progresoDto);
			    }while(cursor.moveToNext());
			}
		    
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		
		return listaDto;
	}
	
	
	/**
	 * Reads the row the cursor is currently on, so callers must first position it with moveToFirst
	 * or moveToNext; columns are looked up by name, so their order in the table does not matter.
	 */
	protected void populateDto(ProgresoDescargaMovil dto, Cursor c) {
		dto.setIdProgreso(c.getInt(c.getColumnIndex("id_progreso")));
		dto.setTipoDescarga(c.getInt(c.getColumnIndex("tipo_descarga")));
		dto.setTotalRegistrosServidor(c.getInt(c.getColumnIndex("total_registros_servidor")));
		dto.setTerminado(c.getInt(c.getColumnIndex("terminado")));
		dto.setDescargados(c.getInt(c.getColumnIndex("descargados")));
		dto.setCantidadDescarga(c.getInt(c.getColumnIndex("cantidad_descarga")));
		dto.setPartesTotales(c.getInt(c.getColumnIndex("partes_totales")));
		dto.setParteActual(c.getInt(c.getColumnIndex("parte_actual")));
	}
	

}
