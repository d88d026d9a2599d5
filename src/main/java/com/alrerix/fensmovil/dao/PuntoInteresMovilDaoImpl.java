/*
 * Stores points of interest in the local SQLite table puntos_interes_movil, converting rows to and
 * from PuntoInteresMovil objects. Every data method gets its connection through getDb, runs one
 * statement and closes the cursor and connection in a finally block, so each later call reopens
 * through getDb. Failures are printed and sent to LOG.e with the stored Context. The method then
 * returns its fallback value: -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class PuntoInteresMovilDaoImpl {
	private static final String TABLE_NAME = "puntos_interes_movil";
	/**
	 * Used only as the last argument to LOG.e when reporting failures.
	 */
	private Context context;
	private SQLiteDatabase db;

	/**
	 * The null check comes first because isOpen on null would throw. A handle closed by an earlier
	 * method is replaced here.
	 */
	public SQLiteDatabase getDb() {
		if (this.db == null) {
			this.db = ResourceManager.getConnection();
		}
		if (this.db.isOpen() == false) {
			this.db = ResourceManager.getConnection();
		}
		return db;
	}

	public PuntoInteresMovilDaoImpl(Context context) {
		this.context = context;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception ex) {
			Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + ex);
		}
	}

	/**
	 * id_movil_punto is left for SQLite to assign, and the returned row ID is stored back into the
	 * DTO. A -1 from insert is also written there; a thrown exception leaves the DTO's id
	 * unchanged and returns -1.
	 */
	public long insert(PuntoInteresMovil dto) {
		long newId = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_punto", dto.getIdServerPunto());
			cv.put("modificado", dto.getModificado());
			cv.put("nombre", dto.getNombre());
			cv.put("descripcion", dto.getDescripcion());
			cv.put("latitud", dto.getLatitud());
			cv.put("longitud", dto.getLongitud());
			cv.put("id_tipo_punto", dto.getIdTipoPunto());
			cv.put("direccion", dto.getDireccion());

			newId = getDb().insert(TABLE_NAME, null, cv);
			dto.setIdMovilPunto((int) newId);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(getClass().getSimpleName(), "insert", "Error al insertar en la base de datos  " + e.getMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
		return newId;
	}

	/**
	 * Matches on id_movil_punto and rewrites the same seven columns as insert. Returns 0 when no
	 * row has that id or when an exception was reported.
	 */
	public int update(PuntoInteresMovil dto) {
		int rowsAffected = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_punto", dto.getIdServerPunto());
			cv.put("modificado", dto.getModificado());
			cv.put("nombre", dto.getNombre());
			cv.put("descripcion", dto.getDescripcion());
			cv.put("latitud", dto.getLatitud());
			cv.put("longitud", dto.getLongitud());
			cv.put("id_tipo_punto", dto.getIdTipoPunto());
			cv.put("direccion", dto.getDireccion());

			rowsAffected = getDb().update(TABLE_NAME, cv, "id_movil_punto = ?", new String[] { String.valueOf(dto.getIdMovilPunto()) });
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(getClass().getSimpleName(), "update", "Error al actualizar el punto de interes " + e.getMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
		return rowsAffected;
	}

	/**
	 * Removes at most the row with the DTO's mobile id; a missing id deletes nothing. No count is
	 * returned, so callers cannot tell the difference.
	 */
	public void delete(PuntoInteresMovil dto) {
		try {
			getDb().delete(TABLE_NAME, " id_movil_punto = ?", new String[] { String.valueOf(dto.getIdMovilPunto()) });
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(getClass().getSimpleName(), "delete", "Error al eliminar el registro " + e.getMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Empties the whole table; errors are reported under the method name "delete".
	 */
	public void deleteAll() {
		try {
			getDb().delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.e(getClass().getSimpleName(), "delete", "Error al eliminar el registro " + e.getMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Counts by loading a full SELECT * cursor. The finally block closes it even after the return,
	 * and 0 is returned on error.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			String where = "SELECT  * FROM " + TABLE_NAME;
			cursor = getDb().rawQuery(where, null);
			return cursor.getCount();
		} catch (Exception ex) {
			ex.printStackTrace();
			LOG.e(getClass().getSimpleName(), "getCount", "Error al obtener el contador  " + ex.getMessage(), context);
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * The int id is concatenated into the SQL, so 12 gives SELECT  * FROM puntos_interes_movil
	 * WHERE id_movil_punto = 12. Returns null when no row matches or after an error, so callers
	 * must check for null.
	 */
	public PuntoInteresMovil findByPrimaryKey(int idMovil) {
		Cursor cursor = null;
		PuntoInteresMovil dto = null;
		try {
			String where = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_punto = " + idMovil;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + where);
			cursor = getDb().rawQuery(where, null);

			if (cursor != null && cursor.moveToFirst()) {
				dto = new PuntoInteresMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LOG.e(getClass().getSimpleName(), "findByPrimaryKey", "Error al consultar el punto de interes " + ex.getMessage(), context);
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * The argument must be a full condition without the WHERE keyword, such as "id_tipo_punto =
	 * 2". An empty or malformed condition is reported and yields an empty list.
	 */
	public List<PuntoInteresMovil> findByDynamicWhere(String where) {
		List<PuntoInteresMovil> lista = new ArrayList<PuntoInteresMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);

			cursor = getDb().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PuntoInteresMovil dto = new PuntoInteresMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LOG.e(getClass().getSimpleName(), "findByDynamicWhere", "Error al consultar " + ex.getMessage(), context);
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return lista;
	}

	/**
	 * Reads the cursor's current row by column name, so it works whatever order SELECT * returns.
	 */
	protected void populateDto(PuntoInteresMovil dto, Cursor cursor) {
		dto.setIdMovilPunto(cursor.getInt(cursor.getColumnIndex("id_movil_punto")));
		dto.setIdServerPunto(cursor.getInt(cursor.getColumnIndex("id_server_punto")));
		dto.setModificado(cursor.getInt(cursor.getColumnIndex("modificado")));
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		dto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
		dto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
		dto.setIdTipoPunto(cursor.getInt(cursor.getColumnIndex("id_tipo_punto")));
		dto.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
	}

}
