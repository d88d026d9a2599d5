/*
 * Keeps a local log of HistorialMovil entries in historial_movil, with a sincronizado flag. insert
 * saves entries with the flag at 0, update finds an entry by its formatted fecha_hora and
 * descripcion and sets the flag to 1, and deleteAll removes only flagged rows. Connections come
 * from getDb() and go to ResourceManager.close after each call.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.HistorialMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class HistorialMovilDaoImpl {

	private static final String TABLE_NAME = "historial_movil";

	/**
	 * Replaces the cached handle when it is null or closed, because every method below passes it
	 * to ResourceManager.close when done.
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
	 * The context is kept for LOG.logAction in findByDynamicWhere. A connection failure is only
	 * logged, and getDb() retries later.
	 */
	public HistorialMovilDaoImpl(Context c) {
		context = c;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(HistorialMovilDaoImpl.class.getSimpleName(),
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Failures are only logged, so the caller cannot tell whether the row was stored.
	 */
	public void insert(HistorialMovil c) {
		try {

			ContentValues values = new ContentValues();

			values.put("localizacion", c.getLocalizacion());
			values.put("nombre", c.getNombre());
			values.put("descripcion", c.getDescripcion());
			// Stored as the string from DateManage.dateToSQLDateTime; update matches this string
			// and populateDto parses it back.
			values.put("fecha_hora",
					DateManage.dateToSQLDateTime(c.getFechaHora()));
			values.put("tipo", c.getTipo());
			values.put("sincronizado", 0);

			getDb().insert(TABLE_NAME, null, values);


		} catch (Exception e) {
			Log.d(HistorialMovilDaoImpl.class.getSimpleName(),
					"Error al insertar el historial" + e.getMessage());
		} finally {
			ResourceManager.close(getDb());
		}
	}

	/**
	 * The row is found by the same formatted date plus the description, so both must equal the
	 * stored values exactly. Any exception is swallowed without logging.
	 */
	public void update(HistorialMovil c) {
		try {

			ContentValues values = new ContentValues();

			values.put("localizacion", c.getLocalizacion());
			values.put("nombre", c.getNombre());
			values.put("descripcion", c.getDescripcion());
			values.put("fecha_hora",
					DateManage.dateToSQLDateTime(c.getFechaHora()));
			values.put("tipo", c.getTipo());
			values.put("sincronizado", 1);

			getDb().update(TABLE_NAME, values,
					"fecha_hora = ? and descripcion = ?",
					new String[] {DateManage.dateToSQLDateTime(c.getFechaHora()),c.getDescripcion() });


		} catch (Exception e) {
		} finally {
			ResourceManager.close(getDb());
		}
	}


	/**
	 * Deletes the rows already marked synchronized (sincronizado = 1); rows saved since, still 0,
	 * stay for the next send.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, "sincronizado = ?", new String[] { "1" });
		ResourceManager.close(getDb());
	}

	/**
	 * Appends where verbatim. A query error gives an empty list, with nothing logged beyond the
	 * query itself.
	 */
	public List<HistorialMovil> findByDynamicWhere(String where) {
		List<HistorialMovil> entities = new ArrayList<HistorialMovil>();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ where;

			LOG.logAction(getClass().getSimpleName(), "findByDynamicWhere",
					"CONSULTA: " + selectQuery, context);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					HistorialMovil c = new HistorialMovil();
					populateDto(c, cursor);
					entities.add(c);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return entities;
	}

	/**
	 * No id column is read, so entries are told apart only by date and description, as update
	 * does.
	 */
	protected void populateDto(HistorialMovil c, Cursor cursor) {
		c.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		c.setFechaHora(DateManage.parseDateTimeSQL(cursor.getString(cursor
				.getColumnIndex("fecha_hora"))));
		c.setLocalizacion(cursor.getString(cursor.getColumnIndex("localizacion")));
		c.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		c.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
		c.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
	}

}
