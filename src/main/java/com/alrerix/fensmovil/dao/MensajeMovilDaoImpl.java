/*
 * Stores and reads message records in the local SQLite table mensaje_movil, converting between
 * MensajeMovil objects and table rows. Writes copy the object's fields into a ContentValues, and
 * reads turn each cursor row back into an object through populateDto. Each data operation gets its
 * handle from getDb, which asks ResourceManager for a connection when none is held or the held one
 * is closed, and closes that handle when it finishes. Most operations log errors and show them to
 * the user as a toast instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MensajeMovilDaoImpl {
	/**
	 * Cached handle that operations close after use, so read it through getDb rather than
	 * directly.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "mensaje_movil";
	/**
	 * Used only to show toasts when an operation fails.
	 */
	private Context context;

	/**
	 * The null check must come before isOpen, since calling isOpen on a null handle would throw.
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
	 * Opens a handle right away; if that fails the error is only logged, db stays null, and getDb
	 * tries again on first use.
	 */
	public MensajeMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception ex) {
			Log.i("MensajeMovilDaoImpl", "Error al abrir o crear la base de datos" + ex);
		}
	}

	/**
	 * Copies every column except id_movil_mensaje, leaving the key to the table, and returns the
	 * new row id. The return inside try still runs the finally close, and -1 comes back when an
	 * exception is caught or the insert itself fails.
	 */
	public long insert(MensajeMovil mensaje) {
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			cv.put("nuevo", mensaje.getNuevo());
			cv.put("emisor_tipo", mensaje.getEmisorTipo());
			cv.put("id_empleado_emisor", mensaje.getIdEmpleadoEmisor());
			cv.put("receptor_tipo", mensaje.getReceptorTipo());
			cv.put("id_empleado_receptor", mensaje.getIdEmpleadoReceptor());
			cv.put("fecha_emision", DateManage.dateToSQLDateTime(mensaje.getFechaEmision()));
			cv.put("fecha_recepcion", DateManage.dateToSQLDateTime(mensaje.getFechaRecepcion()));
			cv.put("mensaje", mensaje.getMensaje());
			// The boolean is stored as 1 or 0; populateDto reads it back as true only for exactly
			// 1.
			cv.put("recibido", mensaje.isRecibido() ? 1 : 0);

			return getDb().insert(TABLE_NAME, null, cv);

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al insertar mensaje: " + e.toString());
			Toast.makeText(this.context, "Error al insertar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			// getDb() here reopens the handle first if it is already closed, so close is never
			// handed a null handle.
			ResourceManager.close(getDb());
		}
		return -1;
	}

	/**
	 * Rewrites every column of the row whose id_movil_mensaje equals the message's id, which is
	 * bound as a string argument. It returns the number of rows changed, so 0 means no row matched
	 * or an exception was caught.
	 */
	public int updateContact(MensajeMovil mensaje) {

		ContentValues cv = null;
		int afectadas = 0;
		try {
			cv = new ContentValues();
			cv.put("nuevo", mensaje.getNuevo());
			cv.put("emisor_tipo", mensaje.getEmisorTipo());
			cv.put("id_empleado_emisor", mensaje.getIdEmpleadoEmisor());
			cv.put("receptor_tipo", mensaje.getReceptorTipo());
			cv.put("id_empleado_receptor", mensaje.getIdEmpleadoReceptor());
			cv.put("fecha_emision", DateManage.dateToSQLDateTime(mensaje.getFechaEmision()));
			cv.put("fecha_recepcion", DateManage.dateToSQLDateTime(mensaje.getFechaRecepcion()));
			cv.put("mensaje", mensaje.getMensaje());
			cv.put("recibido", mensaje.isRecibido() ? 1 : 0);
			afectadas = getDb().update(TABLE_NAME, cv, "id_movil_mensaje = ?", new String[] { String.valueOf(mensaje.getIdMovilMensaje()) });

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al actualizar mensaje: " + e.toString());
			Toast.makeText(this.context, "Error al actualizar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return afectadas;
	}

	/**
	 * Removes the row matching the message's id; this method has no catch, so a database error
	 * reaches the caller.
	 */
	public void delete(MensajeMovil mensaje) {
		getDb().delete(TABLE_NAME, " id_movil_mensaje = ?", new String[] { String.valueOf(mensaje.getIdMovilMensaje()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by running SELECT * and reading the cursor's size. Any exception is swallowed
	 * and the count stays 0, so 0 can mean an empty table or a failed query.
	 */
	public int getCount() {
		String sql = "SELECT  * FROM " + TABLE_NAME;
		Cursor c = null;
		int count = 0;
		try {
			c = getDb().rawQuery(sql, null);
			count = c.getCount();
		} catch (Exception ex) {

		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return count;
	}

	public MensajeMovil findByPrimaryKey(int idMovilMensaje) throws ParseException {

		// The int id is concatenated into the SQL, e.g. 42 gives WHERE id_movil_mensaje = 42.
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_mensaje = " + idMovilMensaje;
		MensajeMovil dto = null;
		Cursor c = null;
		Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			if (c != null) {
				if (c.moveToFirst()) {
					dto = new MensajeMovil();
					populateDto(dto, c);
				}
			}
		} catch (Exception ex) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al consultar mensaje: " + ex.toString());
			Toast.makeText(this.context, "Error al consultar mensaje: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		// Null when no row matches, or when the query or date parsing fails, since a
		// ParseException from populateDto is caught above.
		return dto;
	}

	public List<MensajeMovil> findAll() throws ParseException {
		String sql = "SELECT  * FROM " + TABLE_NAME;
		List<MensajeMovil> list = new ArrayList<>();
		Cursor c = null;
		Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			// moveToFirst guards the do-while so populateDto is never called on an empty cursor;
			// an empty table yields an empty list, not null.
			if (c.moveToFirst()) {
				do {
					MensajeMovil dto = new MensajeMovil();
					populateDto(dto, c);
					list.add(dto);

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			// Rows added before a failure stay in the list, so a parse error on the third row
			// returns the first two.
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al consultar mensajes: " + ex.toString());
			Toast.makeText(this.context, "Error al consultar mensajes: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * dynamicWhere is pasted verbatim after WHERE, so it must be a complete SQL condition; for
	 * example "recibido = 0" produces SELECT  * FROM mensaje_movil WHERE recibido = 0. An empty or
	 * malformed condition makes rawQuery throw, which is caught and yields an empty list.
	 */
	public List<MensajeMovil> findByDynamicWhere(String dynamicWhere) throws ParseException {
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + dynamicWhere;
		List<MensajeMovil> list = new ArrayList<>();

		Cursor c = null;
		Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
		try {
			c = getDb().rawQuery(sql, null);
			if (c.moveToFirst()) {
				do {
					MensajeMovil dto = new MensajeMovil();
					populateDto(dto, c);
					list.add(dto);

				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al consultar mensajes: " + ex.toString());
			Toast.makeText(this.context, "Error al consultar mensajes: " + ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Looks up each column by name, so it requires every listed column to be present; the cursor
	 * must already be on a row. Dates go through DateManage.parseDateTimeSQL, whose ParseException
	 * passes to the caller.
	 */
	protected void populateDto(MensajeMovil dto, Cursor c) throws ParseException {
		dto.setEmisorTipo(c.getInt(c.getColumnIndex("emisor_tipo")));
		dto.setFechaEmision(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_emision"))));
		dto.setFechaRecepcion(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_recepcion"))));
		dto.setIdEmpleadoEmisor(c.getInt(c.getColumnIndex("id_empleado_emisor")));
		dto.setIdEmpleadoReceptor(c.getInt(c.getColumnIndex("id_empleado_receptor")));
		dto.setIdMovilMensaje(c.getInt(c.getColumnIndex("id_movil_mensaje")));
		dto.setMensaje(c.getString(c.getColumnIndex("mensaje")));
		dto.setNuevo(c.getShort(c.getColumnIndex("nuevo")));
		dto.setReceptorTipo(c.getInt(c.getColumnIndex("receptor_tipo")));
		dto.setRecibido(c.getShort(c.getColumnIndex("recibido")) == 1 ? true : false);
	}
}
