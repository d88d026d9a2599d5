/*
 * Reads and writes the notificaciones_movil SQLite table, keyed by id_movil_notificacion.
 * NotificacionesMovil objects go in through ContentValues and come back through populateDto. One
 * SQLiteDatabase field from ResourceManager is shared by all methods; getDb reopens it and each
 * operation closes it afterward. Errors in insert, update and queries are logged and also shown to
 * the user as a long Toast built from the stored Context.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.NotificacionesMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class NotificacionesMovilDaoImpl.
 */
public class NotificacionesMovilDaoImpl {

	/** The Constant TABLE_NAME. */
	private static final String TABLE_NAME = "notificaciones_movil";
	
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
		// Reopens the connection when the field is null or a previous call closed it, since every
		// operation here closes it when done.
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	} 
	
	/**
	 * Instantiates a new notificaciones movil dao impl.
	 *
	 * @param context the context
	 */
	public NotificacionesMovilDaoImpl(Context context) {
		this.context = context;
		// A failure is only logged, and getDb tries again when db is first needed.
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("NotMovilDaoImpl", "Error al abrir o crear la base de datos" +e);
		}
	}
	
	/**
	 * Insert.
	 *
	 * @param row the row
	 * @return the long
	 */
	public long insert(NotificacionesMovil row) {
		// Stays -1 when the insert fails or throws; otherwise it is the new row id. The key column
		// is not among the values written.
		long l = -1;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("id_objeto", row.getIdObjeto());
			initialValues.put("tipo_objeto", row.getTipoObjeto());
			initialValues.put("tipo_push", row.getTipoPush());
			initialValues.put("title", row.getTitle());
			initialValues.put("description", row.getDescription());
			initialValues.put("estatus", row.getEstatus());
			initialValues.put("fecha_registro", DateManage.dateToSQLDateTime(row.getFechaRegistro()));
			l = getDb().insert(TABLE_NAME, null, initialValues);
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al insertar notificacion: " + e.toString());
			// The Toast uses the Context given to the constructor and shows the exception text to
			// the user.
			Toast.makeText(context, "Error al insertar notificacion: " + e.toString(), Toast.LENGTH_LONG).show();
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
	public int update(NotificacionesMovil row) {
		// Stays 0 when no row matched or the update threw.
		int r = 0;
		try {			
			ContentValues updateValues = new ContentValues();
			updateValues.put("id_objeto", row.getIdObjeto());
			updateValues.put("tipo_objeto", row.getTipoObjeto());
			updateValues.put("tipo_push", row.getTipoPush());
			updateValues.put("title", row.getTitle());
			updateValues.put("description", row.getDescription());
			updateValues.put("estatus", row.getEstatus());
			updateValues.put("fecha_registro", DateManage.dateToSQLDateTime(row.getFechaRegistro()));
			// Rewrites every non-key column of the rows whose key equals the object's id.
			r = getDb().update(TABLE_NAME, updateValues, "id_movil_notificacion = ?",
					new String[] { String.valueOf(row.getIdNotificacionMovil()) });
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al actualizar notificacion: " + e.toString());
			Toast.makeText(context, "Error al actualizar notificacion: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return r;
	}
	
	/**
	 * Delete.
	 *
	 * @param row the row
	 */
	public void delete(NotificacionesMovil row)  {
		// Removes the rows whose key equals the object's id; exceptions from delete are not caught
		// here.
		getDb().delete(TABLE_NAME, " id_movil_notificacion = ?", 
				new String[] { String.valueOf(row.getIdNotificacionMovil()) });
		ResourceManager.close(getDb());
	}
	
	/**
	 * Delete where.
	 *
	 * @param sqlAdd the sql add
	 */
	public void deleteWhere(String sqlAdd) {
		// sqlAdd is the where clause without the WHERE keyword and is passed with no bind
		// arguments; a null value deletes every row, as deleteAll does.
		getDb().delete(TABLE_NAME, sqlAdd, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Delete all.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Find by primary key.
	 *
	 * @param pPk the Identifier
	 * @return the notificaciones movil
	 * @throws ParseException the parse exception
	 */
	public NotificacionesMovil findByPrimaryKey(int pPk) throws ParseException {
		NotificacionesMovil dto = null;
		Cursor c = null;
		try {
			// Returns null when no row has this key. A ParseException from populateDto is caught
			// below along with any other error.
			String query = "SELECT  * FROM notificaciones_movil WHERE id_movil_notificacion = " + pPk;
			c = getDb().rawQuery(query, null);
			if (c != null && c.moveToFirst()) {
				dto = new NotificacionesMovil();
				populateDto(dto, c);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al consultar notificacion: " + e.toString());
			Toast.makeText(context, "Error al consultar notificacion: " + e.toString(), Toast.LENGTH_LONG).show();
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
	public List<NotificacionesMovil> findByDynamicWhere(String sqlAdd) {
		List<NotificacionesMovil> list = new ArrayList<NotificacionesMovil>();
		Cursor c = null;
		try {
			// sqlAdd follows WHERE as given; for example, "estatus = 0" selects only rows with
			// estatus 0. No match or an error gives an empty list.
			String query = "SELECT  * FROM notificaciones_movil WHERE " + sqlAdd;
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			c = getDb().rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					NotificacionesMovil dto = new NotificacionesMovil();
					populateDto(dto, c);
					list.add(dto);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al consultar notificacion: " + e.toString());
			Toast.makeText(context, "Error al consultar notificacion: " + e.toString(), Toast.LENGTH_LONG).show();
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
	 * @throws ParseException the parse exception
	 */
	protected void populateDto(NotificacionesMovil dto, Cursor c) throws ParseException {
		// The cursor must be on a row. id_objeto is read as text while the other ids are ints, and
		// fecha_registro is parsed back from the date-time string that insert and update write.
		dto.setIdNotificacionMovil(c.getInt(c.getColumnIndex("id_movil_notificacion")));
		dto.setIdObjeto(c.getString(c.getColumnIndex("id_objeto")));
		dto.setTipoObjeto(c.getInt(c.getColumnIndex("tipo_objeto")));
		dto.setTipoPush(c.getInt(c.getColumnIndex("tipo_push")));
		dto.setTitle(c.getString(c.getColumnIndex("title")));
		dto.setDescription(c.getString(c.getColumnIndex("description")));
		dto.setEstatus(c.getInt(c.getColumnIndex("estatus")));
		dto.setFechaRegistro(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_registro"))));
	}

}
