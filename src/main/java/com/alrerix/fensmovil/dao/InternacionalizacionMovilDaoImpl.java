/*
 * Stores label texts for form fields in the internacionalizacion_movil SQLite table and maps rows
 * to InternacionalizacionMovil objects. update and getDataByCampo find a row by the pair
 * formulario plus campo, while insert may also set the local id directly. Connections come from
 * getDb, which asks ResourceManager for a new one when the cached one is null or closed. getCount
 * and getDataByCampo pass the connection to ResourceManager.close afterwards; insert, update,
 * getAll and getDatos do not. Errors are printed or logged and give -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.InternacionalizacionMovil;

import java.util.ArrayList;
import java.util.List;

public class InternacionalizacionMovilDaoImpl {

	private static final String TABLE_NAME = "internacionalizacion_movil";
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Reuses the cached connection, or fetches a new one when it is null or closed; the null test
	 * guards the isOpen call.
	 */
	public SQLiteDatabase getDb() {
		
		if( db == null ) {
			db = ResourceManager.getConnection();
		}
		if( !db.isOpen() )
			db = ResourceManager.getConnection();
		return db;
	}
	
	public InternacionalizacionMovilDaoImpl(Context context){
		this.context =context;		
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error "+ e.getMessage());
		}
	}
	
	public long insert(InternacionalizacionMovil dto) {
			
			long result = -1;
			
			try {
				ContentValues values = new ContentValues();
				// The local id is written only when it is greater than 1. For example, id 5 is
				// stored as given, while 0 or 1 leaves the column out so SQLite assigns it.
				if(dto.getIdMovilInternacionalizacion()>1){
					values.put("id_internacionalizacion_movil", dto.getIdMovilInternacionalizacion());	
				}				
				values.put("id_internacionalizacion_server", dto.getIdServerInternacionalizacion());
				values.put("formulario", dto.getFormulario());
				values.put("campo", dto.getCampo());
				values.put("etiqueta", dto.getEtiqueta());
				values.put("etiqueta_default", dto.getEtiquetaDefault());
				
				result = getDb().insert(TABLE_NAME, null, values);
				// The dto's local id is overwritten with the row id from insert, which is -1 on
				// failure.
				dto.setIdMovilInternacionalizacion((int)result);
				
			} catch (Exception e) {e.printStackTrace();}
			
			return result;
	}

	/**
	 * Matches every row with the dto's formulario and campo, and rewrites all of them, including
	 * the server id. formulario is turned into text only to fill the bound parameter. Returns 0 on
	 * error.
	 */
	public int update(InternacionalizacionMovil dto) {
		int rowsAffected = 0;
		try {

			ContentValues values = new ContentValues();
			values.put("id_internacionalizacion_server", dto.getIdServerInternacionalizacion());
			values.put("formulario", dto.getFormulario());
			values.put("campo", dto.getCampo());
			values.put("etiqueta", dto.getEtiqueta());
			values.put("etiqueta_default", dto.getEtiquetaDefault());

			rowsAffected = getDb()
					.update(TABLE_NAME, values, " formulario = ? AND campo = ?",
							new String[] { String.valueOf(dto.getFormulario()), String.valueOf(dto.getCampo()) });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowsAffected;
	}

	/**
	 * Row count taken from a SELECT * cursor; an error returns 0 after the finally block runs.
	 */
	public int getCount(){
        Cursor cursor = null;
        int cont = 0;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME;
			Log.d(this.getClass().getSimpleName(), "Query: " + query);
			cursor = getDb().rawQuery(query, null);
			cont = cursor.getCount();
			return cont;
		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(),"Error al obtener el contador de filas");
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return cont;
	}
	
	/**
	 * formulario is read as an int and campo as a string, the same types getDataByCampo uses to
	 * look them up.
	 */
	protected void populateDto(InternacionalizacionMovil dto, Cursor cursor) {
		dto.setIdMovilInternacionalizacion(cursor.getInt(cursor.getColumnIndex("id_internacionalizacion_movil")));
		dto.setIdServerInternacionalizacion(cursor.getInt(cursor.getColumnIndex("id_internacionalizacion_server")));
		
		dto.setFormulario(cursor.getInt(cursor.getColumnIndex("formulario")));
		dto.setCampo(cursor.getString(cursor.getColumnIndex("campo")));
		
		dto.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
		dto.setEtiquetaDefault(cursor.getString(cursor.getColumnIndex("etiqueta_default")));
	}

	/**
	 * Returns the first row for this form and field, or null when none matches or the query
	 * throws.
	 */
	public InternacionalizacionMovil getDataByCampo( final int formulario, final String campo ) {
		
		Cursor cursor = null;
		InternacionalizacionMovil dto = null;
		try {
			// campo se pasa como parametro para no armar el SQL con texto externo
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE formulario="+ formulario +" AND campo=?";
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, new String[] { campo });
			if (cursor != null && cursor.moveToFirst()) {
				dto = new InternacionalizacionMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {e.printStackTrace();} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return dto;
	}	

	/**
	 * Returns every row; an empty table gives an empty list, and an error part-way returns the
	 * rows read so far.
	 */
	public List<InternacionalizacionMovil> getAll() {
		
		List<InternacionalizacionMovil> datos = new ArrayList<InternacionalizacionMovil>();
		Cursor cursor = null;
        String query = null;
		
		try {
			query = "SELECT  * FROM " + TABLE_NAME;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do { 
					InternacionalizacionMovil dto = new InternacionalizacionMovil();
					
					populateDto(dto, cursor);
					datos.add(dto);
					
				} while (cursor.moveToNext());
			}
		}catch (Exception e) {e.printStackTrace();}
		return datos;
	}
	
	/**
	 * where is placed after WHERE unchanged, so the caller supplies the full condition text.
	 */
	public List<InternacionalizacionMovil> getDatos( final String where ) {

		List<InternacionalizacionMovil> datos = new ArrayList<>();
		Cursor cursor = null;
        String query = null;
		try {
			query = "SELECT  * FROM " + TABLE_NAME + " WHERE "+where;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do { 
					InternacionalizacionMovil dto = new InternacionalizacionMovil();
					
					populateDto(dto, cursor);
					datos.add(dto);
					
				} while (cursor.moveToNext());
			}
		}catch (Exception e) {e.printStackTrace();}
		return datos;
	}
}
