/*
 * Stores and reads rows of the pendientes_actualizar_movil table, mapping each row to a
 * PendientesActualizarMovil with four integer columns. Every public method gets the SQLite handle
 * from getDb, runs one statement, then passes the handle to ResourceManager.close, so getDb must
 * obtain a new handle on the next call. The read methods share populateDto, and the query methods
 * append caller-supplied SQL condition text verbatim.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PendientesActualizarMovil;

import java.util.ArrayList;
import java.util.List;

public class PendientesActualizarMovilDaoImpl {

	public static final String TABLE_NAME = "pendientes_actualizar_movil";
	private Context context;
	/**
	 * Cached handle; it stays null if the connection attempt in the constructor threw, and getDb
	 * covers that case.
	 */
	private SQLiteDatabase db = null;
	
	public SQLiteDatabase getDb() {
		
		// Asks ResourceManager again when the field is null or the handle reports closed, which
		// happens after any earlier method's close.
		if(this.db == null) {
			this.db = ResourceManager.getConnection();
		}
		if(!this.db.isOpen()) {
			this.db = ResourceManager.getConnection();
		}
		return this.db;	
	}
	public PendientesActualizarMovilDaoImpl(Context context){
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public long insert(PendientesActualizarMovil p) {

		// Stays -1 when an exception is thrown; SQLiteDatabase.insert also returns -1 on a failed
		// insert, and that value is then copied into the DTO's id.
		long rowId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id_objeto",p.getIdObjeto());
			values.put("id_tipo",p.getIdTipo());
			values.put("id_estatus",p.getIdEstatus());
			rowId = getDb().insert(TABLE_NAME, null, values);
			// Writes the new row id back so the same object can be passed to update afterwards;
			// the long is narrowed to int.
			p.setIdPendienteActualizar((int) rowId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			ResourceManager.close(getDb());
		}
		return rowId;
	}
	
	public int update(PendientesActualizarMovil p) {

		int rowId = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_objeto",p.getIdObjeto());
			values.put("id_tipo",p.getIdTipo());
			values.put("id_estatus",p.getIdEstatus());
			// Returns the number of rows whose id_pendiente_actualizar matched, so 0 means either
			// no such row or a caught error.
			rowId = getDb().update(TABLE_NAME, values, "id_pendiente_actualizar = ?",new String[] { String.valueOf(p.getIdPendienteActualizar())});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return rowId;
	}
	
	public void deleteAll(){
		// Unlike insert and update, exceptions here are not caught and reach the caller.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	public void delete(String dynamicWhere){
		// dynamicWhere goes right after WHERE, e.g. "id_estatus = 2" deletes every row with that
		// status.
		getDb().execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + dynamicWhere);
		ResourceManager.close(getDb());
	}
	
	public int getCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME;

			Log.d(this.getClass().getSimpleName(),"Query: " + query);
			cursor = getDb().rawQuery(query, null);
			count = cursor.getCount();
		} catch (Exception e) {
			count = 0;
			Log.d(this.getClass().getSimpleName(),"Error al obtener el contador de filas");
		} finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
			
		}
		return count;
	}
	
	public PendientesActualizarMovil getPendienteActualizar(String dynamicWhere) {
		
		Cursor cursor = null;
		PendientesActualizarMovil p = null;
		try {
			// limit 1 keeps only the first match; p stays null when nothing matches or the query
			// fails.
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + dynamicWhere + " limit 1";
			Log.d(this.getClass().getSimpleName(),"CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				p = new PendientesActualizarMovil();
				
				// LLENAR LA INFORMACION
				populateDto(p, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return p;
	}
	
	public List<PendientesActualizarMovil> getPendientes(String dynamicWhere) {
		List<PendientesActualizarMovil> list = new ArrayList<PendientesActualizarMovil>();

		Cursor cursor = null;

		try {

			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + dynamicWhere;
			Log.d(this.getClass().getSimpleName(),"CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			// If populateDto throws partway, rows already added stay in the returned list.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PendientesActualizarMovil f = new PendientesActualizarMovil();
					// LLENAR LA INFORMACION
					populateDto(f, cursor);

					list.add(f);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return list;
	}

	
	protected void populateDto(PendientesActualizarMovil move,
			Cursor cursor) {
		// Columns are looked up by name, so the query must select all four; SELECT * in both
		// callers does.
		move.setIdPendienteActualizar(cursor.getInt(cursor.getColumnIndex("id_pendiente_actualizar")));
		move.setIdObjeto(cursor.getInt(cursor.getColumnIndex("id_objeto")));
		move.setIdTipo(cursor.getInt(cursor.getColumnIndex("id_tipo")));
		move.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
	}
}
