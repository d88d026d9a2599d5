/*
 * Maps PurifficLocationManagerMovil objects to rows of the puriffic_location_manager SQLite table
 * and back. Every public operation gets its connection through getDb, runs one insert, update,
 * delete or query, and then passes the connection to ResourceManager.close. Writes copy the same
 * fifteen columns from the object into ContentValues, and reads rebuild objects through
 * populateDto, the single place that maps columns back to fields. Failures in insert, update and
 * the find methods are logged and shown in a Toast, and the method returns its default value: -1,
 * 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class PurifficLocationManagerDaoImpl {
	private Context context;
	/**
	 * Cached connection. It stays null if the constructor's getConnection call threw, and getDb
	 * then requests it again.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "puriffic_location_manager";

	/**
	 * Returns the cached connection, asking ResourceManager for a new one when the field is null
	 * or no longer open. Every operation goes through here rather than reading db directly,
	 * because each earlier call hands the connection to ResourceManager.close.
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
	 * The context is used only to show Toast messages. An exception from getConnection is logged
	 * and leaves db null for getDb to fill on first use.
	 */
	public PurifficLocationManagerDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("PurifficLocationManager", "Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Returns the new row id, or -1 when an exception is caught; SQLiteDatabase.insert also
	 * returns -1 on failure. id_movil is not put here, and the returned row id is written back
	 * into the object instead.
	 */
	public long insert(PurifficLocationManagerMovil object) {
		long id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_puriffic_location_manager", object.getIdServerLocationManager());
			cv.put("id_estatus", object.getIdEstatus());
			cv.put("id_pedido", object.getIdPedido());
			cv.put("id_usuario_puriffic", object.getIdUsuarioPuriffic());
			cv.put("channel", object.getChannel());
			cv.put("ubicacion_solicitante", object.getUbicacionSolicitante());
			cv.put("ubicacion_repartidor", object.getUbicacionRepartidor());
			// Dates are stored as text produced by dateTimeToHumanReadableString and read back in
			// populateDto with DateManage.parseDateSQL, so the two formats must agree for a date
			// to survive the round trip.
			cv.put("fecha_solicitud", DateManage.dateTimeToHumanReadableString(object.getFechaSolicitud()));
			cv.put("fecha_entrega", DateManage.dateTimeToHumanReadableString(object.getFechaEntrega()));
			cv.put("persona_recibe", object.getPersonaRecibe());
			cv.put("evidencia", object.getEvidencia());
			cv.put("firma", object.getFirma());
			cv.put("radio", object.getRadio());
			cv.put("metodo_pago", object.getMetodoPago());
			cv.put("cambio_efectivo", object.getCambioEfectivo());
			id = getDb().insert(TABLE_NAME, null, cv);
			// The long row id is narrowed to int, so a failed insert leaves -1 as the object's
			// idMovil.
			object.setIdMovil((int) id);
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al insertar PurifficLocationManager: " + e.toString());
			Toast.makeText(context, "Error al insertar PurifficLocationManager: " + e.toString(),Toast.LENGTH_LONG).show();
		} finally {
			// Runs whether or not the insert succeeded, after the id has been written to the
			// object.
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Overwrites the same fifteen columns as insert on the row whose
	 * id_movil_puriffic_location_manager equals the object's idMovil, which is bound as a ?
	 * argument. Returns the number of rows changed, which is 0 when no row matches or an exception
	 * is caught.
	 */
	public int update(PurifficLocationManagerMovil object) {
		int count = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_puriffic_location_manager", object.getIdServerLocationManager());
			cv.put("id_estatus", object.getIdEstatus());
			cv.put("id_pedido", object.getIdPedido());
			cv.put("id_usuario_puriffic", object.getIdUsuarioPuriffic());
			cv.put("channel", object.getChannel());
			cv.put("ubicacion_solicitante", object.getUbicacionSolicitante());
			cv.put("ubicacion_repartidor", object.getUbicacionRepartidor());
			cv.put("fecha_solicitud", DateManage.dateTimeToHumanReadableString(object.getFechaSolicitud()));
			cv.put("fecha_entrega", DateManage.dateTimeToHumanReadableString(object.getFechaEntrega()));
			cv.put("persona_recibe", object.getPersonaRecibe());
			cv.put("evidencia", object.getEvidencia());
			cv.put("firma", object.getFirma());
			cv.put("radio", object.getRadio());
			cv.put("metodo_pago", object.getMetodoPago());
			cv.put("cambio_efectivo", object.getCambioEfectivo());
			count = getDb().update(TABLE_NAME, cv, "id_movil_puriffic_location_manager = ?",
					new String[] { String.valueOf(object.getIdMovil()) });
		} catch (Exception e) {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(),
					"Error al actualizar PurifficLocationManager: " + e.toString());
			Toast.makeText(context, "Error al actualizar PurifficLocationManager: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return count;
	}

	/**
	 * Removes the row matching the object's idMovil. Exceptions from the delete are not caught
	 * here and reach the caller.
	 */
	public void delete(PurifficLocationManagerMovil object) {
		getDb().delete(TABLE_NAME, " id_movil_puriffic_location_manager = ?",
				new String[] { String.valueOf(object.getIdMovil()) });
		ResourceManager.close(getDb());
	}

	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row in the table.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by opening a full SELECT * cursor and returns 0 if the query throws. The finally
	 * block still runs after the count is returned from inside try, so the cursor and connection
	 * are closed on both paths.
	 */
	public int getCount() {
		Cursor cursor = null;
		String sql = "SELECT  * FROM " + TABLE_NAME;
		try {
			cursor = getDb().rawQuery(sql, null);
			return cursor.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * Builds the SQL by concatenating the int key. For example, id 42 gives "... WHERE
	 * id_movil_puriffic_location_manager = 42". Returns null when no row matches or an error is
	 * caught.
	 */
	public PurifficLocationManagerMovil findByPrimaryKey(int id) {
		PurifficLocationManagerMovil dto = null;
		Cursor cursor = null;
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_puriffic_location_manager = " + id;
		try {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new PurifficLocationManagerMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(),
					"Error al consultar PurifficLocationManager: " + e.toString());
			Toast.makeText(context, "Error al consultar PurifficLocationManager: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Same lookup as findByPrimaryKey, but matched on the server-side id column.
	 */
	public PurifficLocationManagerMovil findByServerKey(int id) {
		PurifficLocationManagerMovil dto = null;
		Cursor cursor = null;
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_puriffic_location_manager = " + id;
		try {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new PurifficLocationManagerMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(),
					"Error al consultar PurifficLocationManager: " + e.toString());
			Toast.makeText(context, "Error al consultar PurifficLocationManager: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * If several rows share the same id_pedido, only the first row the cursor returns is mapped.
	 */
	public PurifficLocationManagerMovil findByPedido(int id) {
		PurifficLocationManagerMovil dto = null;
		Cursor cursor = null;
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_pedido = " + id;
		try {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new PurifficLocationManagerMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(),
					"Error al consultar PurifficLocationManager: " + e.toString());
			Toast.makeText(context, "Error al consultar PurifficLocationManager: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Returns an empty list, not null, when the table is empty or the query fails. Rows already
	 * mapped before a failure stay in the returned list.
	 */
	public List<PurifficLocationManagerMovil> findAll() {
		List<PurifficLocationManagerMovil> list = new ArrayList<PurifficLocationManagerMovil>();
		Cursor cursor = null;
		String sql = "SELECT  * FROM " + TABLE_NAME;
		try {
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					PurifficLocationManagerMovil dto = new PurifficLocationManagerMovil();
					populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al consultar PurifficLocationManagers: " + e.toString());
			Toast.makeText(context, "Error al consultar PurifficLocationManagers: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}


	// The where clause is appended as raw SQL; callers must pass trusted text only.
	public List<PurifficLocationManagerMovil> findByDynamicWhere(String where) {
		List<PurifficLocationManagerMovil> list = new ArrayList<PurifficLocationManagerMovil>();
		Cursor cursor = null;
		// For example, where "id_estatus = 2" produces SELECT * FROM puriffic_location_manager
		// WHERE id_estatus = 2.
		String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
		try {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					PurifficLocationManagerMovil dto = new PurifficLocationManagerMovil();
					populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(PurifficLocationManagerDaoImpl.class.getSimpleName(), "Error al consultar PurifficLocationManagers: " + e.toString());
			Toast.makeText(context, "Error al consultar PurifficLocationManagers: " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Reads each column by name through getColumnIndex, so the column order in the table does not
	 * matter. A missing column makes getColumnIndex return -1, and the getter's exception then
	 * propagates to the calling find method's catch block.
	 */
	protected void populateDto(PurifficLocationManagerMovil dto, Cursor cursor) {
		dto.setIdMovil(cursor.getInt(cursor.getColumnIndex("id_movil_puriffic_location_manager")));
		dto.setIdServerLocationManager(cursor.getInt(cursor.getColumnIndex("id_server_puriffic_location_manager")));
		dto.setIdEstatus(cursor.getShort(cursor.getColumnIndex("id_estatus")));
		dto.setIdPedido(cursor.getInt(cursor.getColumnIndex("id_pedido")));
		dto.setIdUsuarioPuriffic(cursor.getInt(cursor.getColumnIndex("id_usuario_puriffic")));
		dto.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
		dto.setUbicacionSolicitante(cursor.getString(cursor.getColumnIndex("ubicacion_solicitante")));
		dto.setUbicacionRepartidor(cursor.getString(cursor.getColumnIndex("ubicacion_repartidor")));
		// Parses the stored text back into the date fields. See the note on insert about keeping
		// the write and read formats in step.
		dto.setFechaSolicitud(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_solicitud"))));
		dto.setFechaEntrega(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_entrega"))));
		dto.setPersonaRecibe(cursor.getString(cursor.getColumnIndex("persona_recibe")));
		dto.setEvidencia(cursor.getString(cursor.getColumnIndex("evidencia")));
		dto.setFirma(cursor.getString(cursor.getColumnIndex("firma")));
		dto.setRadio(cursor.getInt(cursor.getColumnIndex("radio")));
		dto.setMetodoPago(cursor.getInt(cursor.getColumnIndex("metodo_pago")));
		dto.setCambioEfectivo(cursor.getFloat(cursor.getColumnIndex("cambio_efectivo")));
	}
}
