/*
 * Keeps local records of type MetaEmpleadoMovil in the SQLite table metas_empleado_movil, mapping
 * objects to rows and back. Writes copy the object's fields into a ContentValues; reads walk a
 * cursor and fill one object per row through populateDto. Each operation takes its handle from
 * getDb, which requests a new ResourceManager connection when the cached one is null or closed,
 * and closes it when done. Failures are printed or logged and turned into default results (-1, 0,
 * null or an empty list) rather than thrown, except in deleteAll.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.MetaEmpleadoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class MetaEmpleadoMovilDaoImpl {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "metas_empleado_movil";
	private Context context;

	/**
	 * Checks for null before isOpen, since isOpen on a null handle would throw.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	/**
	 * A failed open is only logged; db stays null and getDb tries again on first use.
	 */
	public MetaEmpleadoMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception ex) {
			Log.i("PaqueteMovilDaoImpl", "Error al abrir o crear la base de datos" + ex);
		}

	}

	/**
	 * Leaves id_meta_empleado_movil out, so the table supplies the local key, while
	 * id_meta_empleado_server holds the separate server id. Returns the new row id, or -1 if an
	 * exception was caught or the insert failed.
	 */
	public long insert(MetaEmpleadoMovil mem) {
		ContentValues cv = null;
		long id = -1;
		try {
			cv = new ContentValues();
			cv.put("id_meta_empleado_server", mem.getIdMetaEmpleadoServer());
			cv.put("id_meta_venta", mem.getIdMetaVenta());
			// The column is spelled id_esatus here, in update and in populateDto; all three must
			// match the table.
			cv.put("id_esatus", mem.getIdEstatus());
			cv.put("objetivo_venta", mem.getObjetivoVenta());
			// getCicloVentaEmpleado is stored under ciclo_meta_empleado, and populateDto maps that
			// column back to setCicloVentaEmpleado.
			cv.put("ciclo_meta_empleado", mem.getCicloVentaEmpleado());
			cv.put("fecha_inicio", DateManage.dateToSQLDateTime(mem.getFechaInicio()));
			cv.put("fecha_fin", DateManage.dateToSQLDateTime(mem.getFechaFin()));
			cv.put("avance", mem.getAvance());
			id = getDb().insert(TABLE_NAME, null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Matches on the local key id_meta_empleado_movil, not the server id; returns rows changed,
	 * which is 0 when none match or an exception was caught.
	 */
	public int update(MetaEmpleadoMovil mem) {
		ContentValues cv = null;
		int afectadas = 0;
		try {
			cv = new ContentValues();
			cv.put("id_meta_empleado_server", mem.getIdMetaEmpleadoServer());
			cv.put("id_meta_venta", mem.getIdMetaVenta());
			cv.put("id_esatus", mem.getIdEstatus());
			cv.put("objetivo_venta", mem.getObjetivoVenta());
			cv.put("ciclo_meta_empleado", mem.getCicloVentaEmpleado());
			cv.put("fecha_inicio", DateManage.dateToSQLDateTime(mem.getFechaInicio()));
			cv.put("fecha_fin", DateManage.dateToSQLDateTime(mem.getFechaFin()));
			cv.put("avance", mem.getAvance());
			afectadas = getDb().update(TABLE_NAME, cv, "id_meta_empleado_movil=?", new String[] { String.valueOf(mem.getIdMetaEmpleadoMovil()) });

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return afectadas;
	}

	/**
	 * A null where clause deletes every row in the table; errors are not caught and reach the
	 * caller.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts by fetching all rows; an exception is logged and leaves the count at 0, the same as
	 * an empty table.
	 */
	public int getCount() {
		String sql = "SELECT  * FROM " + TABLE_NAME;
		Cursor c = null;
		int count = 0;
		try {
			c = getDb().rawQuery(sql, null);
			count = c.getCount();
		} catch (Exception ex) {
			Log.d("Error: " + this.getClass().toString(), "msg: " + ex.toString());
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return count;
	}

	public List<MetaEmpleadoMovil> findAll() {
		String sql = "SELECT  * FROM " + TABLE_NAME;
		List<MetaEmpleadoMovil> list = new ArrayList<>();
		Cursor c = null;
		Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			// moveToFirst guards the do-while, so an empty table returns an empty list and
			// populateDto never reads an empty cursor.
			if (c.moveToFirst()) {
				do {
					MetaEmpleadoMovil dto = new MetaEmpleadoMovil();
					populateDto(dto, c);
					list.add(dto);

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * The int id is concatenated into the SQL; returns null when no row has that local id or when
	 * reading fails.
	 */
	public MetaEmpleadoMovil findById(int idMovilMetaEmpleado) {
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_meta_empleado_movil=" + idMovilMetaEmpleado;
		MetaEmpleadoMovil dto = null;
		Cursor c = null;
		Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			if (c.moveToFirst()) {
				dto = new MetaEmpleadoMovil();
				populateDto(dto, c);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(c);
		}
		return dto;
	}

	/**
	 * The condition is appended verbatim after WHERE, so "id_esatus = 1" selects rows with that
	 * status; a malformed condition is caught and returns an empty list.
	 */
	public List<MetaEmpleadoMovil> findByDynamicWhere(String dynamicWhere) {
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + dynamicWhere;
		List<MetaEmpleadoMovil> list = new ArrayList<>();
		Cursor c = null;
		Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					MetaEmpleadoMovil dto = new MetaEmpleadoMovil();
					populateDto(dto, c);
					list.add(dto);

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * objetivo_venta and avance are read as doubles, the ids and cycle as ints; columns are found
	 * by name, and the cursor must already be on a row.
	 */
	protected void populateDto(MetaEmpleadoMovil dto, Cursor c) {
		dto.setIdMetaEmpleadoMovil(c.getInt(c.getColumnIndex("id_meta_empleado_movil")));
		dto.setIdMetaEmpleadoServer(c.getInt(c.getColumnIndex("id_meta_empleado_server")));
		dto.setIdMetaVenta(c.getInt(c.getColumnIndex("id_meta_venta")));
		dto.setIdEstatus(c.getInt(c.getColumnIndex("id_esatus")));
		dto.setObjetivoVenta(c.getDouble(c.getColumnIndex("objetivo_venta")));
		dto.setCicloVentaEmpleado(c.getInt(c.getColumnIndex("ciclo_meta_empleado")));
		dto.setFechaInicio(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_inicio"))));
		dto.setFechaFin(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_fin"))));
		dto.setAvance(c.getDouble(c.getColumnIndex("avance")));
	}

}
