/*
 * Stores and reads rows of the grupo_formulario_movil SQLite table, mapping each row to and from a
 * GrupoFormularioMovil object. Each data method gets its connection through getDb() and ends by
 * passing that handle to ResourceManager.close. Writes copy the object's fields into
 * ContentValues; reads run a SELECT and hand each cursor row to populateDto. Most methods catch
 * exceptions and return a default (-1, 0, null or an empty list), but deleteAll does not.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.GrupoFormularioMovil;

import java.util.ArrayList;
import java.util.List;

public class GrupoFormularioMovilDaoImpl {

	private static final String TABLE_NAME = "grupo_formulario_movil";

	/**
	 * Fetches a connection when the cached handle is null or not open. Every method hands the
	 * handle to ResourceManager.close when it ends, and the next call comes back through here; an
	 * open handle is returned as is.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (db.isOpen()) {

		} else {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	private SQLiteDatabase db = null;

	private Context context;

	/**
	 * A failure to connect is only logged, which leaves db null so the first getDb() call tries
	 * again.
	 */
	public GrupoFormularioMovilDaoImpl(Context c) {
		context = c;
		try {
			db = ResourceManager.getConnection();

		} catch (Exception e) {
			Log.i(getClass().getSimpleName(), "Error " + e.getMessage());
		}
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the row is rejected, or -1
	 * after a caught exception. The id is also written into the object's mobile key, so a rejected
	 * insert sets that key to -1.
	 */
	public long insert(GrupoFormularioMovil c) {
		long id = -1;
		try {
			ContentValues values = new ContentValues();

			values.put("id_server_grupo_formulario", c.getIdGrupoFormulario());
			values.put("nombre", c.getNombre());
			values.put("descripcion", c.getDescripcion());
			values.put("fecha_hr_creacion", c.getFechaHrCreacion());
			values.put("id_estatus", c.getIdEstatus());			
			values.put("tipo_formulario", c.getTipoFormulario());	
			values.put("ejecucion", c.getEjecutarFormulario());

			id = getDb().insert(TABLE_NAME, null, values);

			c.setIdMovilGrupoFormulario((int) id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Rewrites the non-key columns of the row whose id_movil_grupo_formulario equals the object's
	 * mobile key. Returns the number of rows changed, so 0 means no such row or a caught
	 * exception.
	 */
	public int update(GrupoFormularioMovil c) {
		int code = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_grupo_formulario", c.getIdGrupoFormulario());
			values.put("nombre", c.getNombre());
			values.put("descripcion", c.getDescripcion());
			values.put("fecha_hr_creacion", c.getFechaHrCreacion());
			values.put("id_estatus", c.getIdEstatus());
			values.put("tipo_formulario", c.getTipoFormulario());
			values.put("ejecucion", c.getEjecutarFormulario());

			code = getDb().update(TABLE_NAME, values,
					" id_movil_grupo_formulario = ? ",
					new String[] { String.valueOf(c.getIdMovilGrupoFormulario()) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}

		return code;
	}

	/**
	 * Has no try block, so a database exception reaches the caller and the close call below is
	 * skipped.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts by loading all rows into a cursor. The return inside try is evaluated before finally
	 * closes the cursor, and the fallback 0 is reached only after a caught exception.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;
			Log.d(getClass().getSimpleName(), "Query: " + selectQuery);
			cursor = getDb().rawQuery(selectQuery, null);
			return cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * Returns null when no row has this mobile key or the query fails.
	 */
	public GrupoFormularioMovil findByPrimaryKey(int id) {
		Cursor cursor = null;
		GrupoFormularioMovil c = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_movil_grupo_formulario = " + id;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				c = new GrupoFormularioMovil();
				populateDto(c, cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return c;
	}
	
	/**
	 * Same lookup on the server key; if several rows share it, only the first row the cursor
	 * returns is mapped.
	 */
	public GrupoFormularioMovil findByServerKey(int id) {
		Cursor cursor = null;
		GrupoFormularioMovil c = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_server_grupo_formulario = " + id;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				c = new GrupoFormularioMovil();
				populateDto(c, cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return c;
	}
	


	public List<GrupoFormularioMovil> findAll() {
		List<GrupoFormularioMovil> entities = new ArrayList<GrupoFormularioMovil>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					GrupoFormularioMovil c = new GrupoFormularioMovil();
					populateDto(c, cursor);
					entities.add(c);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return entities;
	}

	/**
	 * The where text is appended verbatim, e.g. "id_estatus = 1" gives SELECT  * FROM
	 * grupo_formulario_movil WHERE id_estatus = 1. A blank string leaves a dangling WHERE, so the
	 * query throws and an empty list is returned.
	 */
	public List<GrupoFormularioMovil> findByDynamicWhere(String where) {
		List<GrupoFormularioMovil> entities = new ArrayList<GrupoFormularioMovil>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ where;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					GrupoFormularioMovil c = new GrupoFormularioMovil();
					populateDto(c, cursor);
					entities.add(c);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return entities;
	}

	/**
	 * Reads columns by name, so table column order does not matter, but every named column must be
	 * in the cursor.
	 */
	protected void populateDto(GrupoFormularioMovil c, Cursor cursor) {
		c.setIdMovilGrupoFormulario(cursor.getInt(cursor
				.getColumnIndex("id_movil_grupo_formulario")));
		c.setIdGrupoFormulario(cursor.getInt(cursor
				.getColumnIndex("id_server_grupo_formulario")));
		c.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		c.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		c.setFechaHrCreacion(cursor.getString(cursor
				.getColumnIndex("fecha_hr_creacion")));
		c.setIdEstatus(cursor.getInt(cursor
				.getColumnIndex("id_estatus")));
		c.setTipoFormulario(cursor.getInt(cursor
				.getColumnIndex("tipo_formulario")));
		c.setEjecutarFormulario(cursor.getInt(cursor
				.getColumnIndex("ejecucion")));
	}

}
