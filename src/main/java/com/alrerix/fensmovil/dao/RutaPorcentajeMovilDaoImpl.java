/*
 * Stores route percentage records in the local SQLite table ruta_porcentaje_movil and reads them
 * back as RutaPorcentajeMovil objects. Every data method takes its connection from getDb(), which
 * asks ResourceManager for a new one whenever the cached handle is null or closed, and each of
 * them closes that connection after its work. Writes map the object's fields to columns by name,
 * and the finders map rows back through populateDto. On the way in, DateManage turns the date into
 * SQL text; on the way out it parses that text. Failures in insert, update and the finders are
 * logged and shown as a Toast; getCount returns 0 silently, and delete and deleteAll let
 * exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class RutaPorcentajeMovilDaoImpl {
	
	/**
	 * Cached connection. The data methods close it on the way out, so getDb usually has to replace
	 * it on the next call.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "ruta_porcentaje_movil";
	/**
	 * Used only to show Toast messages when an operation fails.
	 */
	private Context context;
	
	/**
	 * Returns the cached connection. It fetches a fresh one from ResourceManager when the handle
	 * is null, because the constructor failed, or no longer open, because a previous method closed
	 * it.
	 */
	public SQLiteDatabase getDb() {
		if ( null == db) {
			db = ResourceManager.getConnection();
		}
		if( !db.isOpen() ) {
			db = ResourceManager.getConnection();
		}
		return db;
	}
	public RutaPorcentajeMovilDaoImpl(Context context) {
		super();
		this.context = context;
		// A failure here is only logged; db then stays null and getDb() fetches a connection on
		// first use.
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("RutaMovilDaoImpl", "Error al abrir o crear la base de datos"	+ e);
		}

	}
	/**
	 * Inserts a row and returns SQLite's new row id, or -1 when the insert fails or throws. The
	 * local key id_movil_ruta_porcentaje is not put in the values, so its value comes from the
	 * table.
	 */
	public long insert(RutaPorcentajeMovil dto){
		try {
			ContentValues values = new ContentValues();
		    values.put("id_server_ruta_porcentaje", dto.getIdRutaPorcentajeServer());
		    values.put("id_movil_ruta", dto.getIdRutaMovil());
		    values.put("dia", dto.getDia());
		    values.put("porcentaje", dto.getPorcentaje());
		    // Stored as SQL date text so that populateDto can parse it back with
		    // DateManage.parseDateSQL.
		    values.put("fecha", DateManage.dateToSQLDate( dto.getFecha() ));
		    values.put("puntos", dto.getPuntos());
		    values.put("modificado", dto.getModificado());
		    return getDb().insert(TABLE_NAME, null , values);
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al insertar ruta: "+e.toString());
			Toast.makeText(context, "Error al insertar ruta: "+e.toString(), Toast.LENGTH_LONG).show();
			return -1;
		} finally {
			// The finally block runs after the return value has been computed, so the connection
			// is closed on both success and failure.
			ResourceManager.close(getDb());
		}
	}
	/**
	 * Overwrites every mapped column of the row whose local key equals
	 * dto.getIdRutaPorcentajeMovil(). The key itself is not in the values, so it never changes.
	 * Returns the number of rows changed, which is 0 when no row matches or an exception was
	 * caught.
	 */
	public int update (RutaPorcentajeMovil dto){
		int modificados = 0;
		try {
			ContentValues values = new ContentValues();
		    values.put("id_server_ruta_porcentaje", dto.getIdRutaPorcentajeServer());
		    values.put("id_movil_ruta", dto.getIdRutaMovil());
		    values.put("dia", dto.getDia());
		    values.put("porcentaje", dto.getPorcentaje());
		    values.put("fecha", DateManage.dateToSQLDate( dto.getFecha() ));
		    values.put("puntos", dto.getPuntos());
		    values.put("modificado", dto.getModificado());
		    
		    modificados =  getDb().update(TABLE_NAME, values, "id_movil_ruta_porcentaje = ?", new String[]{String.valueOf( dto.getIdRutaPorcentajeMovil() )});
		}catch (Exception e) {
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "Error al actualizar ruta: "+e.toString() );
			Toast.makeText(context, "Error al actualizar ruta: "+e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return modificados;
	}
	
	/**
	 * Deletes one row by its local key. Unlike insert and update there is no catch here, so any
	 * exception reaches the caller.
	 */
	public void delete(RutaPorcentajeMovil dto){
		getDb().delete(TABLE_NAME, " id_movil_ruta_porcentaje = ?", new String[]{String.valueOf( dto.getIdRutaPorcentajeMovil() )});
		ResourceManager.close(getDb());
	}
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	/**
	 * Counts rows by loading the whole table into a cursor. Any exception is swallowed and the
	 * result stays 0.
	 */
	public int getCount() {
		int resultado = 0;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME;
			cursor = getDb().rawQuery(query, null);
			resultado = cursor.getCount();
		} catch (Exception e) {}
		finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return resultado;
	}
	/** 
	 * Busca el registro por su id de servidor.
	 * 
	 * @param idServerRutaPorcentaje id del registro en el servidor
	 */
	public RutaPorcentajeMovil findByServerId( int idServerRutaPorcentaje) throws ParseException {
		// Returns the first row whose server id matches, or null when none matches or the query
		// fails. If several rows match, only the first is mapped.
		RutaPorcentajeMovil dto = null;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME+" WHERE id_server_ruta_porcentaje = "+idServerRutaPorcentaje;
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "CONSULTA: "+query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new RutaPorcentajeMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al consultar ruta: "+e.toString());
			Toast.makeText(context, "Error al consultar ruta: "+e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	/**
	 * Finds a single Ruta record by primary key.
	 *
	 * @param primaryKey The primary key for the record to be returned.
	 * @return The found Ruta.
	 */
	public RutaPorcentajeMovil findByPrimaryKey(int primaryKey) throws ParseException {

		// Same lookup on the local key id_movil_ruta_porcentaje instead of the server id.
		RutaPorcentajeMovil dto = null;
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME+" WHERE id_movil_ruta_porcentaje = "+primaryKey;
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "CONSULTA: "+query);
			cursor = getDb().rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new RutaPorcentajeMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "Error al consultar ruta: "+e.toString());
			Toast.makeText(context, "Error al consultar ruta: "+e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Returns all Ruta records from the database.
	 *
	 * @return The list of found Rutas.
	 */
	public List<RutaPorcentajeMovil> findAll() throws ParseException {

		// The list exists before the query runs. An empty table therefore yields an empty list,
		// and an exception partway through returns the rows mapped up to that point.
		List<RutaPorcentajeMovil> dtos = new ArrayList<RutaPorcentajeMovil>();
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME;
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "CONSULTA: "+query);
			cursor = getDb().rawQuery(query, null);
			// moveToFirst returns false on an empty result, so the do-while body is skipped
			// entirely.
			if (cursor.moveToFirst()) {
				do {
					RutaPorcentajeMovil dto = new RutaPorcentajeMovil();
					populateDto(dto, cursor);
					dtos.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "Error al consultar rutas: "+e.toString());
			Toast.makeText(context, "Error al consultar rutas: "+e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}

	/**
	 * Returns all Ruta records from the database that match the specified
	 * dynamic where clause.
	 *
	 * @param whereClause The dynamic where clause to use to search for records to return.
	 * @return The list of found Rutas.
	 */
	public List<RutaPorcentajeMovil> findByDynamicWhere(String whereClause) throws ParseException {

		// whereClause is appended after WHERE exactly as given: "modificado = 1" becomes SELECT *
		// FROM ruta_porcentaje_movil WHERE modificado = 1. It must be a complete SQL condition; an
		// empty or malformed one makes rawQuery throw, which leaves an empty list.
		List<RutaPorcentajeMovil> dtos = new ArrayList<RutaPorcentajeMovil>();
		Cursor cursor = null;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME+" WHERE " + whereClause;
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "CONSULTA: "+query);
			cursor = getDb().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					RutaPorcentajeMovil dto = new RutaPorcentajeMovil();
					populateDto(dto, cursor);
					dtos.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaPorcentajeMovil.class.getSimpleName(), "Error al consultar rutas: "+e.toString());
			Toast.makeText(context, "Error al consultar rutas: "+e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}
	
	/**
	 * Copies the row under the cursor into the DTO by column name, so column order in the table
	 * does not matter. The cursor must already be positioned on a row. It mirrors the columns
	 * written by insert and update, plus the local key.
	 */
	protected void populateDto(RutaPorcentajeMovil rutaPorcentaje, Cursor cursor) throws ParseException {
		rutaPorcentaje.setIdRutaPorcentajeMovil( cursor.getInt ( cursor.getColumnIndex("id_movil_ruta_porcentaje")));
		rutaPorcentaje.setIdRutaPorcentajeServer(cursor.getInt ( cursor.getColumnIndex("id_server_ruta_porcentaje")));
		rutaPorcentaje.setIdRutaMovil( cursor.getInt ( cursor.getColumnIndex("id_movil_ruta") ));
		rutaPorcentaje.setDia( cursor.getString ( cursor.getColumnIndex("dia")));
		rutaPorcentaje.setPorcentaje( cursor.getDouble ( cursor.getColumnIndex("porcentaje")));
		// A date text that DateManage cannot parse raises ParseException. The calling finder
		// catches it, so the lookup returns null or the rows mapped before that point.
		rutaPorcentaje.setFecha( DateManage.parseDateSQL( cursor.getString ( cursor.getColumnIndex("fecha")) ));
		rutaPorcentaje.setPuntos( cursor.getString ( cursor.getColumnIndex("puntos")));
		rutaPorcentaje.setModificado( cursor.getInt( cursor.getColumnIndex("modificado")));
	}
}
