/*
 * Keeps score detail rows in the local SQLite table score_detalle_movil, mapping them to and from
 * ScoreDetalleMovil objects. Each data method gets its connection through getDb(), which fetches a
 * new one from ResourceManager when the cached handle is null or closed, and closes it when done.
 * The DTO carries two ids: IdMovilScoreDetalle is the local key used by update and
 * findByPrimaryKey. IdScoreDetalle holds the server id stored in id_server_score_detalle and
 * searched by findByServerKey. Errors are printed as stack traces and turned into default results
 * (-1, 0, null or a partial list), except in deleteAll, which lets them propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ScoreDetalleMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO implementation class for Score_Detalle.
 * 
 */
public class ScoreDetalleMovilDaoImpl {

	/**
	 * Cached connection. It is closed at the end of each data method and replaced by getDb on the
	 * next call.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "score_detalle_movil";
	private Context context;

	/**
	 * Returns the cached connection, or a new one from ResourceManager when the handle is null or
	 * has been closed.
	 */
	public SQLiteDatabase getDb() {
		if (null == db) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	/**
	 * If opening fails, the stack trace is printed and db stays null until getDb() fetches a
	 * connection.
	 */
	public ScoreDetalleMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Agrega un registro con los datos dados por el dto
	 */
	public long insert(ScoreDetalleMovil dto) {
		// Starts at -1, so when an exception is thrown the method returns -1 and leaves the dto's
		// local id untouched.
		long idPrevio = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_score_detalle", dto.getIdScoreDetalle());
			values.put("id_formulario_campo", dto.getIdFormularioCampo());
			values.put("id_score", dto.getIdScore());
			values.put("valor_exacto", dto.getValorExacto());
			values.put("rango_min", dto.getRangoMin());
			values.put("rango_max", dto.getRangoMax());
			values.put("puntos_score", dto.getPuntosScore());
			values.put("id_empresa", dto.getIdEmpresa());
			values.put("id_estatus", dto.getIdEstatus());

			idPrevio = getDb().insert(TABLE_NAME, null, values);
			// Writes the new row id back into the DTO, cast from long to int, so the same object
			// can later be passed to update. When SQLite reports a failed insert, this stores -1.
			dto.setIdMovilScoreDetalle((int) idPrevio);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return idPrevio;

	}

	/**
	 * @param dto
	 *            Actualiza el registro dependiendo del primary key
	 * @return numero de elementos afectados
	 */
	public int update(ScoreDetalleMovil dto) {
		// Matches on the local key id_movil_score_detalle. That key is not in the values, so it
		// never changes. Returns the number of rows changed, which is 0 on no match or on an
		// exception.
		int modificados = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_score_detalle", dto.getIdScoreDetalle());
			values.put("id_formulario_campo", dto.getIdFormularioCampo());
			values.put("id_score", dto.getIdScore());
			values.put("valor_exacto", dto.getValorExacto());
			values.put("rango_min", dto.getRangoMin());
			values.put("rango_max", dto.getRangoMax());
			values.put("puntos_score", dto.getPuntosScore());
			values.put("id_empresa", dto.getIdEmpresa());
			values.put("id_estatus", dto.getIdEstatus());
			modificados = getDb().update(TABLE_NAME, values,
					" id_movil_score_detalle = ? ",
					new String[] { String.valueOf(dto.getIdMovilScoreDetalle()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return modificados;
	}

	/**
	 * Elimina todos los registros de score detalle
	 */
	public void deleteAll() {
		// Removes every row. There is no catch, so exceptions reach the caller.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows through a full-table cursor and returns 0 if the query throws.
	 */
	public int getCount() {
		int resultado = 0;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME;
			Log.d(getClass().getSimpleName(), "Query: " + query);
			cursor = getDb().rawQuery(query, null);
			resultado = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return resultado;
	}

	/**
	 * Finds a single ScoreDetalle record by primary key.
	 * 
	 * @param primaryKey
	 *            The primary key for the record to be returned.
	 * @return The found ScoreDetalle.
	 */
	public ScoreDetalleMovil findByPrimaryKey(int primaryKey) {

		// Returns null when no row has this local key or the query fails. Only the first matching
		// row is mapped.
		ScoreDetalleMovil dto = null;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_movil_score_detalle = " + primaryKey;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new ScoreDetalleMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Finds a single ScoreDetalle record by server key.
	 * 
	 * @param primaryKey
	 *            The server key for the record to be returned.
	 * @return The found ScoreDetalle.
	 */
	public ScoreDetalleMovil findByServerKey(int primaryKey) {

		// The parameter is named primaryKey but is compared with the server id column
		// id_server_score_detalle, not the local key.
		ScoreDetalleMovil dto = null;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_server_score_detalle = " + primaryKey;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new ScoreDetalleMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Returns all ScoreDetalle records from the database.
	 * 
	 * @return The list of found ScoreDetalle records.
	 */
	public List<ScoreDetalleMovil> findAll() {

		// An empty table yields an empty list, and an exception during the loop returns the rows
		// mapped so far.
		List<ScoreDetalleMovil> dtos = new ArrayList<ScoreDetalleMovil>();
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ScoreDetalleMovil dto = new ScoreDetalleMovil();
					populateDto(dto, cursor);
					dtos.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}

	/**
	 * Returns all ScoreDetalle records from the database that match the specified
	 * dynamic where clause.
	 * 
	 * @param whereClause
	 *            The dynamic where clause to use to search for records to
	 *            return.
	 * @return The list of found ScoreDetalle records.
	 */
	public List<ScoreDetalleMovil> findByDynamicWhere(String whereClause) {

		// whereClause is appended verbatim after WHERE: "id_score = 3" gives SELECT * FROM
		// score_detalle_movil WHERE id_score = 3. An empty or malformed condition makes rawQuery
		// throw, leaving an empty list.
		List<ScoreDetalleMovil> dtos = new ArrayList<ScoreDetalleMovil>();
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ whereClause;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ScoreDetalleMovil dto = new ScoreDetalleMovil();
					populateDto(dto, cursor);
					dtos.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}

	/**
	 * Reads the row under the cursor into the DTO by column name; the cursor must already sit on a
	 * row. The server column id_server_score_detalle goes to setIdScoreDetalle and the local key
	 * to setIdMovilScoreDetalle.
	 */
	protected void populateDto(ScoreDetalleMovil scoreDetalle, Cursor cursor) {
		scoreDetalle.setIdMovilScoreDetalle(cursor.getInt(cursor
				.getColumnIndex("id_movil_score_detalle")));
		scoreDetalle.setIdScoreDetalle(cursor.getInt(cursor
				.getColumnIndex("id_server_score_detalle")));
		scoreDetalle.setIdFormularioCampo(cursor.getInt(cursor
				.getColumnIndex("id_formulario_campo")));
		scoreDetalle.setIdScore(cursor.getInt(cursor.getColumnIndex("id_score")));
		scoreDetalle.setValorExacto(cursor.getString(cursor
				.getColumnIndex("valor_exacto")));
		// The range bounds are read as doubles, while valor_exacto above stays text.
		scoreDetalle.setRangoMin(cursor.getDouble(cursor
				.getColumnIndex("rango_min")));
		scoreDetalle.setRangoMax(cursor.getDouble(cursor
				.getColumnIndex("rango_max")));
		scoreDetalle.setPuntosScore(cursor.getInt(cursor
				.getColumnIndex("puntos_score")));
		scoreDetalle.setIdEmpresa(cursor.getInt(cursor
				.getColumnIndex("id_empresa")));
		scoreDetalle.setIdEstatus(cursor.getInt(cursor
				.getColumnIndex("id_estatus")));
	}
}
