/*
 * Reads and writes the metas_venta_movil SQLite table. Inserts and updates turn MetaVentaMovil
 * objects into ContentValues, and every query maps cursor rows back to objects through
 * populateDto. All methods share one SQLiteDatabase field from ResourceManager. Each read or write
 * closes that connection when it finishes, so the next call relies on getDb to reopen it. Dates
 * are stored as SQL date-time strings through DateManage in both directions.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.MetaVentaMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Class MetaVentaMovilDaoImpl.
 */
public class MetaVentaMovilDaoImpl {

	/** The Constant TABLE_NAME. */
	private static final String TABLE_NAME = "metas_venta_movil";
	
	/** The db. */
	private SQLiteDatabase db;
	
	/** The context. */
	private Context context;
	
	
	/**
	 * Gets the db.
	 *
	 * @return the db
	 */
	public SQLiteDatabase getDb() {
		// Covers the case where the constructor could not open a connection and left db null.
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		// Needed because every data method closes the connection when it ends; without this check
		// the next call would use a closed database.
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	} 
	
	/**
	 * Instantiates a new metas venta movil dao impl.
	 *
	 * @param context the context
	 */
	public MetaVentaMovilDaoImpl(Context context) {
		this.context = context;
		// A failure here is only logged and db stays null, so getDb retries on first use.
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("PaqueteMovilDaoImpl", "Error al abrir o crear la base de datos" +e);
		}
	}
	
	/**
	 * Insert.
	 *
	 * @param row the row
	 * @return the long
	 */
	public long insert(MetaVentaMovil row) {
		// Stays -1 when building the values or the insert throws; otherwise it holds what
		// SQLiteDatabase.insert returns, which is -1 on failure or else the new row id.
		long l = -1;
		try {
			ContentValues initialValues = new ContentValues();
	    		initialValues.put("id_meta_venta_server", row.getIdMetaVentaServer());
	    		initialValues.put("fecha_creacion", DateManage.dateToSQLDateTime(row.getFechaCreacion()));
	    		initialValues.put("nombre_meta", row.getNombreMeta());
	    		initialValues.put("id_componente_meta", row.getIdComponenteMeta());
	    		initialValues.put("periodo", row.getPeriodo());
	    		initialValues.put("duracion", row.getDuracion());
	    		initialValues.put("id_estatus", row.getIdEstatus());
			l = getDb().insert(TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return l;
	}

	/**
	 * Update.
	 *
	 * @param row the row
	 * @return the int
	 */
	public int update(MetaVentaMovil row) {
		// Stays 0 when the update throws or no row has the given local id; otherwise it is the
		// number of rows changed.
		int i = 0;
		try {			
			ContentValues updateValues = new ContentValues();
			updateValues.put("id_meta_venta_server", row.getIdMetaVentaServer());
			updateValues.put("fecha_creacion", DateManage.dateToSQLDateTime(row.getFechaCreacion()));
			updateValues.put("nombre_meta", row.getNombreMeta());
			updateValues.put("id_componente_meta", row.getIdComponenteMeta());
			updateValues.put("periodo", row.getPeriodo());
			updateValues.put("duracion", row.getDuracion());
			updateValues.put("id_estatus", row.getIdEstatus());			
			// Matches on the local id, bound as a string argument, and overwrites every other
			// column, including id_meta_venta_server, with the object's values.
			i = getDb().update(TABLE_NAME, updateValues, "id_meta_venta_movil=?", new String[] { String.valueOf(row.getIdMetaVentaMovil()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return i;
	}

	/**
	 * Delete all.
	 */
	public void deleteAll() {
		// A null where clause removes every row; with no try block, an exception from delete
		// reaches the caller.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Gets the count.
	 *
	 * @return the count
	 */
	public int getCount() {
		int contador = 0;
		Cursor c = null;
		try {
			// Reads every row only to count them through the cursor; any error is logged and
			// yields 0.
			String query = "SELECT  * FROM metas_venta_movil";
			c = getDb().rawQuery(query, null);
			contador = c.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return contador;
	}
	
	/**
	 * Find all.
	 *
	 * @return the list
	 */
	public List<MetaVentaMovil> findAll() {
		List<MetaVentaMovil> list = new ArrayList<MetaVentaMovil>();
		Cursor c = null;
		try {
			String query = "SELECT  * FROM metas_venta_movil";
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			c = getDb().rawQuery(query, null);
			// moveToFirst is false on an empty table, so the result is an empty list; on an error
			// the list keeps whatever rows were already added.
			if (c.moveToFirst()) {
				do {
					MetaVentaMovil dto = new MetaVentaMovil();
					populateDto(dto, c);
					list.add(dto);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Find by id.
	 *
	 * @param idMovil the id movil
	 * @return the metas venta movil
	 */
	public MetaVentaMovil findById(int idMovil) {
		MetaVentaMovil dto = null;
		Cursor c = null;
		try {
			// The int id is concatenated into the SQL. The result is null when no row matches or
			// an error occurs, and only the first row is mapped if several match.
			String query = "SELECT  * FROM metas_venta_movil WHERE id_meta_venta_movil=" + idMovil;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			c = getDb().rawQuery(query, null);
			if (c.moveToFirst()) {
				dto = new MetaVentaMovil();
				populateDto(dto, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Find by server id.
	 *
	 * @param idServer the id server
	 * @return the metas venta movil
	 */
	public MetaVentaMovil findByServerId(int idServer) {
		MetaVentaMovil dto = null;
		Cursor c = null;
		try {
			// Same as findById but matches the server-side id, so it finds a local copy of a
			// server record.
			String query = "SELECT  * FROM metas_venta_movil WHERE id_meta_venta_server=" + idServer;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			c = getDb().rawQuery(query, null);
			if (c.moveToFirst()) {
				dto = new MetaVentaMovil();
				populateDto(dto, c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	/**
	 * Find by dynamic where.
	 *
	 * @param sqlAdd the sql add
	 * @return the list
	 */
	public List<MetaVentaMovil> findByDynamicWhere(String sqlAdd) {
		List<MetaVentaMovil> list = new ArrayList<MetaVentaMovil>();
		Cursor c = null;
		try {
			// sqlAdd is appended verbatim after WHERE, so callers pass only the condition; for
			// example, "id_estatus = 1" gives SELECT * FROM metas_venta_movil WHERE id_estatus =
			// 1.
			String query = "SELECT  * FROM metas_venta_movil WHERE " + sqlAdd;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			c = getDb().rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					MetaVentaMovil dto = new MetaVentaMovil();
					populateDto(dto, c);
					list.add(dto);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Populate dto.
	 *
	 * @param dto the dto
	 * @param c the c
	 */
	protected void populateDto(MetaVentaMovil dto, Cursor c) {
		// The cursor must already be on a row. Columns are looked up by name, so the column order
		// of SELECT * does not matter. fecha_creacion is parsed back from the date-time text
		// written by insert and update.
		dto.setIdMetaVentaMovil(c.getInt(c.getColumnIndex("id_meta_venta_movil")));
		dto.setIdMetaVentaServer(c.getInt(c.getColumnIndex("id_meta_venta_server")));
		dto.setFechaCreacion(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_creacion"))));
		dto.setNombreMeta(c.getString(c.getColumnIndex("nombre_meta")));
		dto.setIdComponenteMeta(c.getInt(c.getColumnIndex("id_componente_meta")));
		dto.setPeriodo(c.getInt(c.getColumnIndex("periodo")));
		dto.setDuracion(c.getInt(c.getColumnIndex("duracion")));
		dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
	}

}
