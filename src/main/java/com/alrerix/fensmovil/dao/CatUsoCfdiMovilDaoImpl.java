/*
 * Keeps the cat_uso_cfdi_movil catalogue table in SQLite. It inserts and updates entries, clears
 * the table, counts rows, and finds entries by local id, by clave or by a condition the caller
 * writes. Each method fetches the handle from getDb, runs one statement and closes the handle
 * through ResourceManager in a finally block, so calls do not share an open connection. Errors are
 * printed or logged and turned into -1, 0, null or an empty list, except in deleteAll, which lets
 * them propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.CatUsoCfdiMovil;

import java.util.ArrayList;
import java.util.List;

public class CatUsoCfdiMovilDaoImpl {
private Context context;
	
	private SQLiteDatabase db;
	
	/**
	 * Requests a connection from ResourceManager when none is cached or the cached one reports
	 * closed, such as after an earlier method's ResourceManager.close.
	 */
	public SQLiteDatabase getDb(){
		if (this.db==null)
			this.db= ResourceManager.getConnection();
		if (!this.db.isOpen())
			this.db= ResourceManager.getConnection();
		
		return db;
	}


	private static final String TABLE_NAME = "cat_uso_cfdi_movil";
	
	/**
	 * A connection failure is only logged, and getDb retries on the next call.
	 */
	public CatUsoCfdiMovilDaoImpl(Context context){
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error " + e.getMessage());
		}
	}
	
	/**
	 * Stores the generated row id back into dto, narrowing the long to int, and also returns it.
	 * If insert reports failure without throwing, both values are -1; if it throws, dto keeps its
	 * old id and -1 is returned.
	 */
	public long insert(CatUsoCfdiMovil dto){
		long idRegistro = -1;
		try{
		    ContentValues initialValues = new ContentValues();
		    initialValues.put("clave_uso_cfdi",dto.getClaveUsoCfdi());
			initialValues.put("descripcion",dto.getDescirpcion());
			initialValues.put("fisica",dto.getFisica());
			initialValues.put("moral",dto.getMoral());
		    idRegistro = this.getDb().insert(TABLE_NAME, null, initialValues);
		   
		    dto.setIdCatUsoCfdi( (int) idRegistro);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(this.getDb());
		}
		
		return idRegistro;
	}
	
	public int update(CatUsoCfdiMovil dto){
		int filas = 0;
		try{
			ContentValues initialValues = new ContentValues();
		    initialValues.put("clave_uso_cfdi",dto.getClaveUsoCfdi());
			initialValues.put("descripcion",dto.getDescirpcion());
			initialValues.put("fisica",dto.getFisica());
			initialValues.put("moral",dto.getMoral());
		    // Matches on id_cat_uso_cfdi, so dto must carry an id set by insert or populateDto.
		    // Returns 0 when no row matches or on error.
		    filas = this.getDb().update(TABLE_NAME, initialValues, "id_cat_uso_cfdi = ?", new String[] {String.valueOf(dto.getIdCatUsoCfdi())});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(this.getDb());
		}		
		return filas;
	}
	/**
	 * Empties the whole table. Exceptions are not caught here, so on failure the close on the next
	 * line does not run.
	 */
	public void deleteAll(){
		this.getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(this.getDb());
	}
	/**
	 * Counts rows by running SELECT * and reading the cursor's size. The finally block still
	 * closes the cursor and the connection after the return inside try. The result is 0 for an
	 * empty table or on error.
	 */
	public int getCount(){
		Cursor c = null;
		try{
			final String SQL = "SELECT  * FROM " + TABLE_NAME;
		    Log.d(this.getClass().getSimpleName(),"Query: "+SQL);
		    c = this.getDb().rawQuery(SQL, null);
		    return c.getCount();
		}catch(Exception e){
	    	Log.d(this.getClass().getSimpleName(),"Error al obtener el contador de filas");
		}finally{
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return 0;
		
	}
	
	/**
	 * Returns the row with that local id, or null if there is none or the query fails.
	 */
	public CatUsoCfdiMovil findById(int idMovil){
		CatUsoCfdiMovil dto = null;
		Cursor c = null;
		try{
			final String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_cat_uso_cfdi = " + idMovil;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			c = this.getDb().rawQuery(query, null);
			if (c == null)
				return null;
			if (c.moveToFirst()) {
				dto = new CatUsoCfdiMovil();
				populateDto(dto, c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
	/**
	 * clave is passed as a bound argument rather than concatenated, so quotes in it need no
	 * escaping. A null clave becomes the text "null" through String.valueOf. Only the first
	 * matching row is returned.
	 */
	public CatUsoCfdiMovil findByClave(String clave){
		CatUsoCfdiMovil dto = null;
		Cursor c = null;
		try{
			final String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE clave_uso_cfdi = ?";
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			c = this.getDb().rawQuery(query, new String[] {String.valueOf(clave)});
			if (c == null)
				return null;
			if (c.moveToFirst()) {
				dto = new CatUsoCfdiMovil();
				populateDto(dto, c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
	/**
	 * where is inserted verbatim after WHERE and must be a full SQLite condition. Returns an empty
	 * list, never null, when nothing matches or on error.
	 */
	public List<CatUsoCfdiMovil> findByDynamicWhere(String where) {
		Cursor c = null;
		List<CatUsoCfdiMovil> dtos = new ArrayList<CatUsoCfdiMovil>();
		try {
			final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ where;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);

			c = this.getDb().rawQuery(query, null);

			if (c!=null &&c.moveToFirst()) {
				do {
					CatUsoCfdiMovil instance = new CatUsoCfdiMovil();;
					populateDto(instance, c);
					dtos.add(instance);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dtos;
	}
	
	/**
	 * Fills dto from the cursor's current row by column name, reading fisica and moral as ints.
	 */
	protected void populateDto(CatUsoCfdiMovil dto, Cursor c) {
		dto.setIdCatUsoCfdi(c.getInt(c.getColumnIndex("id_cat_uso_cfdi")));
	    dto.setClaveUsoCfdi(c.getString(c.getColumnIndex("clave_uso_cfdi")));
	    dto.setDescirpcion(c.getString(c.getColumnIndex("descripcion")));
		dto.setFisica(c.getInt(c.getColumnIndex("fisica")));
		dto.setMoral(c.getInt(c.getColumnIndex("moral")));

	}

}
