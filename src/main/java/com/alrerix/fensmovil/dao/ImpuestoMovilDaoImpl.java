/*
 * Reads and writes rows of the impuesto_movil SQLite table and turns each row into an
 * ImpuestoMovil object. Every method reaches the database through getDb, which reuses the cached
 * connection or asks ResourceManager for another when it is null or closed. Each read method
 * passes the connection to ResourceManager.close when it finishes, so the next call relies on that
 * reopen check. insert and update copy the same eight dto fields that populateDto reads back, so
 * the column names in all three must stay in step. Failures are caught and become a default
 * result: -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ImpuestoMovil;

import java.util.ArrayList;
import java.util.List;

public class ImpuestoMovilDaoImpl  {

	private static final String TABLE_NAME = "impuesto_movil";
	/**
	 * Cached connection; stays null if the constructor's getConnection call threw, and getDb then
	 * retries.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Returns the cached connection, replacing it with a new one from ResourceManager when it is
	 * null or no longer open. The null check comes first so isOpen is never called on null.
	 */
	public SQLiteDatabase getDb() {
		
		if( db == null ) {
			db = ResourceManager.getConnection();
		}
		if( !db.isOpen() )
			db = ResourceManager.getConnection();
		return db;
	}
	
	/**
	 * A failure to connect is only logged; the first later call to getDb tries again.
	 */
	public ImpuestoMovilDaoImpl(Context context){
		this.context =context;		
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error "+ e.getMessage());
		}
	}
	
	/**
	 * id_movil_impuesto is left out of the values, so the row id comes from SQLite. That id, or -1
	 * when the insert fails, is then written back into the dto.
	 */
	public long insert(ImpuestoMovil dto) {
			
			long result = -1;
			
			try {
				
				ContentValues values = new ContentValues();
				values.put("id_server_impuesto", dto.getIdImpuesto());
				values.put("nombre", dto.getNombre());
				values.put("descripcion", dto.getDescripcion());
				values.put("porcentaje", dto.getPorcentaje());
				values.put("traslado", dto.getTrasladado());
				values.put("id_estatus", dto.getIdEstatus());
				values.put("impuesto_local", dto.getImpuestoLocal());
				values.put("aplica_cantidad", dto.getAplicaCantidad());
				
				
				result = getDb().insert(TABLE_NAME, null, values);
				/* Asignamos al dto  */
				dto.setIdMovilImpuesto((int)result);
				
			} catch (Exception e) {e.printStackTrace();}
			
			return result;
	}

	/**
	 * Rows are matched on the dto's id_movil_impuesto, so the dto must come from insert or a find
	 * method. Returns 0 when no row matches or an exception is caught.
	 */
	public int update(ImpuestoMovil dto) {
		int rowsAffected = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_impuesto", dto.getIdImpuesto());
			values.put("nombre", dto.getNombre());
			values.put("descripcion", dto.getDescripcion());
			values.put("porcentaje", dto.getPorcentaje());
			values.put("traslado", dto.getTrasladado());
			values.put("id_estatus", dto.getIdEstatus());
			values.put("impuesto_local", dto.getImpuestoLocal());
			values.put("aplica_cantidad", dto.getAplicaCantidad());

			rowsAffected = getDb()
					.update(TABLE_NAME, values, "id_movil_impuesto = ?",
							new String[] { String.valueOf(dto.getIdMovilImpuesto()) });

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowsAffected;
	}
	
	/**
	 * Counts rows by running SELECT * and reading the cursor's row count. The return inside try
	 * still runs the finally block, and any error yields 0.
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
	 * The cursor must sit on a row that has all nine columns. porcentaje is read as a double and
	 * the others as int or string, matching the types put by insert.
	 */
	protected void populateDto(ImpuestoMovil dto, Cursor cursor) {
		
		dto.setIdMovilImpuesto(cursor.getInt(cursor.getColumnIndex("id_movil_impuesto")));
		dto.setIdImpuesto(cursor.getInt(cursor.getColumnIndex("id_server_impuesto")));
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		dto.setPorcentaje(cursor.getDouble(cursor.getColumnIndex("porcentaje")));
		dto.setTrasladado(cursor.getInt(cursor.getColumnIndex("traslado")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setImpuestoLocal(cursor.getInt(cursor.getColumnIndex("impuesto_local")));
		dto.setAplicaCantidad(cursor.getInt(cursor.getColumnIndex("aplica_cantidad")));
		
	}

	/**
	 * idKey is an int, so only digits are appended to the query. Returns the first matching row,
	 * or null when none matches or the query fails.
	 */
	public ImpuestoMovil findByPrimaryKey(int idKey) {

		Cursor cursor = null;
		ImpuestoMovil dto = null;
		
		try {
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_impuesto="+idKey;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {

				dto = new ImpuestoMovil();
				populateDto(dto, cursor);
			}

		} catch (Exception e) {e.printStackTrace();} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Same lookup as findByPrimaryKey but on id_server_impuesto. If several local rows share one
	 * server id, only the first one the cursor returns is used.
	 */
	public ImpuestoMovil findByServerKey( final int idServerKey ) {
		
		Cursor cursor = null;
		ImpuestoMovil dto = null;
		
		try {
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_impuesto="+idServerKey;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {

				dto = new ImpuestoMovil();
				populateDto(dto, cursor);
			}

		} catch (Exception e) {e.printStackTrace();} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		
		if (dto != null) {
			/* Encontrado */
			Log.d(this.getClass().getSimpleName(), "findByServerKey: impuesto encontrado " + dto.getNombre());
		} else {
			Log.d(this.getClass().getSimpleName(), "findByServerKey: impuesto no encontrado");
		}
		
		return dto;
	}

	/**
	 * The do-while runs only after moveToFirst succeeds, so an empty table gives an empty list,
	 * not null. An error part-way returns the rows read so far.
	 */
	public List<ImpuestoMovil> findAll() {
		
		List<ImpuestoMovil> datos = new ArrayList<ImpuestoMovil>();
		Cursor cursor = null;
        String query = null;
		
		try {
            query = "SELECT  * FROM " + TABLE_NAME;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);

			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do { 
					ImpuestoMovil dto = new ImpuestoMovil();
					populateDto(dto, cursor);
					datos.add(dto);
					
				} while (cursor.moveToNext());
			}
		}catch (Exception e) {e.printStackTrace();}
		finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return datos;
	}
	
	/**
	 * where is appended after WHERE as is, so the caller passes a complete SQLite condition such
	 * as id_estatus = 1. A malformed condition throws, which is caught, and an empty list comes
	 * back.
	 */
	public List<ImpuestoMovil> getDatos( final String where ) {

		List<ImpuestoMovil> datos = new ArrayList<ImpuestoMovil>();
		Cursor cursor = null;
        String query = null;
		
		try {
			query = "SELECT  * FROM " + TABLE_NAME + " WHERE "+where;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do { 
					ImpuestoMovil dto = new ImpuestoMovil();
					populateDto(dto, cursor);
					datos.add(dto);
					
				} while (cursor.moveToNext());
			}
		}catch (Exception e) {e.printStackTrace();}
		finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return datos;
	}
}
