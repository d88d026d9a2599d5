/*
 * Maps EstatusMensajeMovil objects to rows of the estatus_mensaje_movil SQLite table and back, and
 * handles its connection the same way as EmpleadoMovilDaoImpl. getDb gets a new connection when
 * the field is null or not open, and every public method passes it to ResourceManager.close before
 * returning. Writes copy eight columns into ContentValues and turn fecha_estatus into text with
 * DateManage.dateToSQLDateTime. Reads build each object in populateDto, which parses that text
 * back with DateManage.parseDateTimeSQL. Failures in insert, update and the three find methods are
 * logged, shown as a long Toast through the stored Context, and replaced by a neutral return
 * value.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class EstatusMensajeMovilDaoImpl {

	/**
	 * Connection shared by this instance's methods; it stays null if the constructor could not get
	 * one.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "estatus_mensaje_movil";
	private Context context;

	/**
	 * Replaces a null or no-longer-open connection with a new one from ResourceManager. This lets
	 * each operation pass the connection to ResourceManager.close and still work on the next call.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen())
			db = ResourceManager.getConnection();
		return db;
	}

	public EstatusMensajeMovilDaoImpl(Context context) {
		this.context = context;
		try {

			// A failure is only logged, which leaves db null for getDb to retry.
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("EstatusMensajeMovilDaoImpl",
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * id_movil_estatus_mensaje is not put, so the table definition decides its value for the new
	 * row. The method returns the row id from SQLiteDatabase.insert, or -1 when the insert fails
	 * or an exception is caught.
	 */
	public long insert(EstatusMensajeMovil estatusMensajeMovil) {
		try {
			ContentValues values = new ContentValues();
			values.put("nuevo", estatusMensajeMovil.getNuevo());
			values.put("id_empresa", estatusMensajeMovil.getIdEmpresa());
			values.put("id_empleado", estatusMensajeMovil.getIdEmpleado());
			// Stored as the text that dateToSQLDateTime produces, and populateDto reads it back
			// with parseDateTimeSQL.
			values.put("fecha_estatus", DateManage
					.dateToSQLDateTime(estatusMensajeMovil.getFechaEstatus()));
			values
					.put("mensaje_estatus", estatusMensajeMovil
							.getMensajeEstatus());
			values.put("latitud", estatusMensajeMovil.getLatitud());
			values.put("longitud", estatusMensajeMovil.getLongitud());
			values.put("nombre_imagen", estatusMensajeMovil.getNombreImagen());

				// Logs every value being written, including the message text and the coordinates.
				Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
						"Insert in : " + TABLE_NAME + " values "
								+ values.toString());
			return getDb().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
					"Error al insertar estatusMensaje: " + e.toString());
			Toast.makeText(context,
					"Error al insertar estatusMensaje: " + e.toString(),
					Toast.LENGTH_LONG).show();
			return -1;
		} finally {
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Rewrites the eight data columns of the row whose id_movil_estatus_mensaje equals the
	 * object's id and leaves the key itself unchanged. It returns the number of rows changed,
	 * which stays 0 when none match or an exception is caught.
	 */
	public int update(EstatusMensajeMovil estatusMensajeMovil) {
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("nuevo", estatusMensajeMovil.getNuevo());
			values.put("id_empresa", estatusMensajeMovil.getIdEmpresa());
			values.put("id_empleado", estatusMensajeMovil.getIdEmpleado());
			values.put("fecha_estatus", DateManage
					.dateToSQLDateTime(estatusMensajeMovil.getFechaEstatus()));
			values
					.put("mensaje_estatus", estatusMensajeMovil
							.getMensajeEstatus());
			values.put("latitud", estatusMensajeMovil.getLatitud());
			values.put("longitud", estatusMensajeMovil.getLongitud());
			values.put("nombre_imagen", estatusMensajeMovil.getNombreImagen());

				Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
						"Update : " + TABLE_NAME + " values "
								+ values.toString());
			result = getDb().update(TABLE_NAME, values,
					"id_movil_estatus_mensaje = ?",
					new String[] { String.valueOf(estatusMensajeMovil
							.getIdMovilEstatusMensaje()) });

			
		} catch (Exception e) {
			Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar estatusMensaje: " + e.toString());
			Toast.makeText(context,
					"Error al actualizar estatusMensaje: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * Nothing is caught here, so a failing delete reaches the caller and the close call that
	 * follows does not run.
	 */
	public void delete(EstatusMensajeMovil estatusMensajeMovil) {
		getDb().delete(
				TABLE_NAME,
				" id_movil_estatus_mensaje = ?",
				new String[] { String.valueOf(estatusMensajeMovil
						.getIdMovilEstatusMensaje()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Counts all rows through a full SELECT * and the cursor's row count.
	 */
	public int getCount() {
		Cursor cursor = null;
		int count = 0;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append("");
			cursor = getDb().rawQuery(query.toString(), null);

			count = cursor.getCount();
		} catch (Exception e) {
			// on error the count stays 0
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return count;
	}

	/**
	 * Returns the row with the given key, or null when none matches or the query fails. The int is
	 * written straight into the SQL; for example, 12 gives WHERE id_movil_estatus_mensaje = 12.
	 * ParseException is declared, but a date that fails to parse in populateDto is caught by the
	 * catch block below and is only logged and shown as a toast.
	 */
	public EstatusMensajeMovil findByPrimaryKey(int idMovilEstatusMensaje)
			throws ParseException {
		EstatusMensajeMovil estatusMensajeMovil = null;
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append(" WHERE id_movil_estatus_mensaje = ")
					.append(idMovilEstatusMensaje);
				Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
						"CONSULTA: " + query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			// Only the first matching row is used.
			if (cursor != null && cursor.moveToFirst()) {
				estatusMensajeMovil = new EstatusMensajeMovil();
				populateDto(estatusMensajeMovil, cursor);
			}
		} catch (Exception e) {
			Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
					"Error al consultar estatusMensaje: " + e.toString());
			Toast.makeText(context,
					"Error al consultar estatusMensaje: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return estatusMensajeMovil;
	}

	/**
	 * Returns every row as a new object, or an empty list when the table is empty or the query
	 * fails at once. If populateDto throws partway, for example on a fecha_estatus it cannot
	 * parse, the rows converted before that stay in the returned list.
	 */
	public List<EstatusMensajeMovil> findAll() throws ParseException {
		List<EstatusMensajeMovil> estatusMensajeMovils = new ArrayList<EstatusMensajeMovil>();
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append("");
				Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
						"CONSULTA: " + query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			// The guard skips the do-while on an empty result, because the loop body runs before
			// the first moveToNext test.
			if (cursor.moveToFirst()) {
				do {
					EstatusMensajeMovil estatusMensajeMovil = new EstatusMensajeMovil();
					populateDto(estatusMensajeMovil, cursor);
					estatusMensajeMovils.add(estatusMensajeMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
					"Error al consultar estatusMensajes: " + e.toString());
			Toast.makeText(context,
					"Error al consultar estatusMensajes: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return estatusMensajeMovils;
	}

	/**
	 * where is appended as is after WHERE and must be a full SQL condition; for example, "nuevo =
	 * 1" gives SELECT  * FROM estatus_mensaje_movil WHERE nuevo = 1. A null where becomes the text
	 * null and matches nothing. Errors also print a stack trace, and the rows gathered so far are
	 * returned.
	 */
	public List<EstatusMensajeMovil> findByDynamicWhere(String where)
			throws ParseException {
		List<EstatusMensajeMovil> estatusMensajeMovils = new ArrayList<EstatusMensajeMovil>();
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append(" WHERE ").append(where);
				Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
						"CONSULTA: " + query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			if (cursor.moveToFirst()) {
				do {
					EstatusMensajeMovil estatusMensajeMovil = new EstatusMensajeMovil();
					populateDto(estatusMensajeMovil, cursor);
					estatusMensajeMovils.add(estatusMensajeMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(EstatusMensajeMovilDaoImpl.class.getSimpleName(),
					"Error al consultar estatusMensajes: " + e.toString());
			Toast.makeText(context,
					"Error al consultar estatusMensajes: " + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return estatusMensajeMovils;
	}

	/**
	 * Fills dto from the cursor's current row by column name. nuevo is read as a short, and
	 * fecha_estatus is parsed from its stored text, so a value that parseDateTimeSQL rejects stops
	 * the method with a ParseException before the later fields are set.
	 */
	protected void populateDto(EstatusMensajeMovil dto, Cursor cursor)
			throws ParseException {
		dto.setIdMovilEstatusMensaje(cursor.getInt(cursor
				.getColumnIndex("id_movil_estatus_mensaje")));
		dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
		dto.setIdEmpleado(cursor.getInt(cursor.getColumnIndex("id_empleado")));
		dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
		dto.setFechaEstatus(DateManage.parseDateTimeSQL(cursor
				.getString(cursor.getColumnIndex("fecha_estatus"))));
		dto.setMensajeEstatus(cursor.getString(cursor
				.getColumnIndex("mensaje_estatus")));
		dto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
		dto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
		dto.setNombreImagen(cursor.getString(cursor
				.getColumnIndex("nombre_imagen")));

	}

}
