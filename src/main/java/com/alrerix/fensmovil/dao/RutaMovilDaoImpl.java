package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DaoImpl para la entidad RutaMovil
 * 
 */
public class RutaMovilDaoImpl {

	/**
	 * Constante para el uso de {@link #activarDesactivarEjecucionRuta(int, int)}
	 * donde se activa tal como está en la base de datos
	 */
	public static int ACTIVAR = 1;
	/**
	 * Constante para el uso de {@link #activarDesactivarEjecucionRuta(int, int)}
	 * donde se desactiva tal como está en la base de datos
	 */
	public static int DESACTIVAR = 0;

	/** Nombre de la tabla en la DB */
	private static final String TABLE_NAME = "ruta_movil";

	/** Conexión a la DB */
	private SQLiteDatabase db;

	/** Contexto desde el cual se llama el constructor de la Dao */
	private Context context;

	/**
	 * Returns the shared connection and reopens it when it is null or has been closed. Every
	 * public method closes the connection when it finishes, so each later call depends on this
	 * reopen.
	 */
	public SQLiteDatabase getDb() {
		if (this.db == null) {
			this.db = ResourceManager.getConnection();
		}
		if (!this.db.isOpen()) {
			this.db = ResourceManager.getConnection();
		}
		return db;
	}

	public RutaMovilDaoImpl(Context context) {
		super();
		this.context = context;
		try {
			// If this fails, the exception is only logged and db stays null. The first getDb()
			// call then tries to open the connection again.
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Se agrega un registro en la tabla <b>RutaMovil</b>
	 * 
	 * @param ruta
	 *            Registro con los datos a insertar
	 * @return <b>long</b> número de fila del nuevo registro
	 */
	public long insert(RutaMovil ruta) {

		// Any exception is caught here, so the caller only sees -1. SQLiteDatabase.insert also
		// returns -1 when the insert fails, so both cases look the same.
		try {
			ContentValues values = new ContentValues();
			// The server id goes into id_server_ruta. id_movil_ruta is not set here, so the
			// database assigns it.
			values.put("id_server_ruta", ruta.getIdRuta());
			values.put("id_tipo_ruta", ruta.getIdTipoRuta());
			values.put("id_empleado", ruta.getIdEmpleado());
			values.put("nombre_ruta", ruta.getNombreRuta());
			values.put("comentario_ruta", ruta.getComentarioRuta());
			values.put("fh_reg_ruta",
					DateManage.dateToSQLDateTime(ruta.getFhRegRuta()));
			values.put("recorrido_ruta", ruta.getRecorridoRuta());
			values.put("paradas_ruta", ruta.getParadasRuta());
			values.put("dia_ruta", ruta.getDiaRuta());
			values.put("dias_semana_ruta", ruta.getDiasSemanaRuta());
			values.put("porcentaje", ruta.getPorcentaje());
			values.put("is_automatico", ruta.getIsAutomatico());
			values.put("fecha_inicio",
					DateManage.dateToSQLDateTime(ruta.getFechaInicio()));
			values.put("fecha_fin",
					DateManage.dateToSQLDateTime(ruta.getFechaFin()));
			values.put("id_estatus", ruta.getIdEstatus());
			values.put("actualizacion_ruta", ruta.getActualizacionRuta());
			values.put("en_ejecucion", ruta.getEnEjecucion());
			values.put("es_local", ruta.getEsLocal());

			// Insertando
			return getDb().insert(TABLE_NAME, null, values);

		} catch (Exception e) {
			// The failure is logged and also shown to the user as a long Toast. This needs a valid
			// Context from the constructor.
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al insertar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al insertar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			// The return value has already been computed by the time this runs, so closing here
			// does not affect it.
			ResourceManager.close(getDb());
		}
		// Reached only when an exception was caught.
		return -1;
	}

	/**
	 * Se actualiza un registro en la tabla <b>RutaMovil</b>
	 * 
	 * @param ruta
	 *            Registro con los datos a actualizar
	 * @return <b>int</b> cantidad de registros afectados
	 */
	public int update(RutaMovil ruta) {

		try {
			ContentValues values = new ContentValues();
			// Every column except id_movil_ruta is rewritten, so any field left unset on the DTO
			// overwrites the stored value.
			values.put("id_server_ruta", ruta.getIdRuta());
			values.put("id_tipo_ruta", ruta.getIdTipoRuta());
			values.put("id_empleado", ruta.getIdEmpleado());
			values.put("nombre_ruta", ruta.getNombreRuta());
			values.put("comentario_ruta", ruta.getComentarioRuta());
			values.put("fh_reg_ruta",
					DateManage.dateToSQLDateTime(ruta.getFhRegRuta()));
			values.put("recorrido_ruta", ruta.getRecorridoRuta());
			values.put("paradas_ruta", ruta.getParadasRuta());
			values.put("dia_ruta", ruta.getDiaRuta());
			values.put("dias_semana_ruta", ruta.getDiasSemanaRuta());
			values.put("porcentaje", ruta.getPorcentaje());
			values.put("is_automatico", ruta.getIsAutomatico());
			values.put("fecha_inicio",
					DateManage.dateToSQLDateTime(ruta.getFechaInicio()));
			values.put("fecha_fin",
					DateManage.dateToSQLDateTime(ruta.getFechaFin()));
			values.put("id_estatus", ruta.getIdEstatus());
			values.put("actualizacion_ruta", ruta.getActualizacionRuta());
			values.put("en_ejecucion", ruta.getEnEjecucion());
			values.put("es_local", ruta.getEsLocal());

			// Actualizando
			return getDb().update(TABLE_NAME, values,
					"id_movil_ruta = ?",
					new String[] { String.valueOf(ruta.getIdMovilRuta()) });

		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al actualizar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		// The caller gets 0 both when the update fails and when no row matches.
		return 0;
	}

	/**
	 * Se actualiza la ejecución de la ruta con la constante
	 * pasada como parámetro <br>
	 * donde coloca el valor de en_ejecución tal como está en la base de datos
	 * 
	 * @param idMovilRuta
	 *            id_movil_ruta de la ruta a actualizar
	 * @param ejecucion
	 *            Constante para escribir el valor tal como está en la base de
	 *            datos
	 * @return <b>int</b> cantidad de registros afectados
	 */
	public int activarDesactivarEjecucionRuta(int idMovilRuta, int ejecucion) {

		try {
			ContentValues values = new ContentValues();
			// Only en_ejecucion changes. Pass ACTIVAR (1) or DESACTIVAR (0), because
			// findRutaEnEjecucion looks for 1.
			values.put("en_ejecucion", ejecucion);

			// Actualizando
			return getDb().update(TABLE_NAME, values,
					"id_movil_ruta = ?",
					new String[] { String.valueOf(idMovilRuta) });

		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al actualizar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * Se actualiza el porcentaje de la ruta en la tabla <b>RutaMovil</b>
	 * 
	 * @param idMovilRuta
	 *            id_movil_ruta de la ruta a actualizar
	 * @param porcentaje
	 *            nuevo valor para porcentaje de ruta
	 * @return <b>int</b> cantidad de registros afectados
	 */
	public int actualizarPorcentaje(int idMovilRuta, double porcentaje) {

		try {
			ContentValues values = new ContentValues();
			// Stored as a REAL. It is read back with getDouble in populateDto.
			values.put("porcentaje", porcentaje);

			// Actualizando
			return getDb().update(TABLE_NAME, values,
					"id_movil_ruta = ?",
					new String[] { String.valueOf(idMovilRuta) });

		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al actualizar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * Se elimina un registro en la tabla <b>RutaMovil</b>
	 * 
	 * @param ruta
	 *            Registro con los datos a eliminar
	 */
	public void delete(RutaMovil ruta) {
		// This is a physical delete by id_movil_ruta. It has no try/catch, so SQLite exceptions
		// reach the caller.
		getDb().delete(TABLE_NAME, " id_movil_ruta = ?",
				new String[] { String.valueOf(ruta.getIdMovilRuta()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Se realiza la eliminación lógica de todos los registros en la tabla
	 * <b>RutaMovil</b> donde cabe recalcar que son todos excepto los que se
	 * hayan creado localmente y tengan esLocal=1
	 */
	public void deleteAllLogic() {
		// This is a logical delete. Rows with es_local = 0 get id_estatus = 2, so findAll,
		// getCount and findByDynamicWhere stop returning them. Rows created on the device
		// (es_local = 1) are kept.
		getDb().execSQL(
				"UPDATE " + TABLE_NAME
						+ " SET id_estatus=2 WHERE es_local = 0");
		ResourceManager.close(getDb());
	}

	/**
	 * Se eliminan todos los registros en la tabla <b>RutaMovil</b>
	 * 
	 * Este método no valida el estatus ni es_local lo elimina todo
	 */
	public void deleteAll() {
		// Removes every row, including local ones and rows that were already logically deleted.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Cantidad de registros en la tabla <b>RutaMovil</b>
	 * 
	 * @return <b>int</b> cantidad de registros
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			// Counts only active rows (id_estatus = 1) by loading them and reading the cursor
			// size.
			cursor = getDb().rawQuery(
					"SELECT  * FROM " + TABLE_NAME
							+ " WHERE id_estatus = 1", null);
			return cursor.getCount();
		} catch (Exception e) {
			// A failure reads as an empty table.
			return 0;
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Consulta de ruta en ejecución en DB con en_ejecucion=1 se retorna la
	 * primera
	 * 
	 * @return <b>RutaMovil</b> ruta
	 */
	public RutaMovil findRutaEnEjecucion() {

		Cursor cursor = null;
		RutaMovil ruta = null;
		try {
			// This does not filter by id_estatus, so a logically deleted route can still be
			// returned. If several rows have en_ejecucion = 1, only the first one the cursor
			// returns is used.
			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE en_ejecucion = 1";
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				ruta = new RutaMovil();
				populateDto(ruta, cursor);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al consultar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		// null means no route is running or the query failed.
		return ruta;
	}

	/**
	 * Consulta de RutaMovil en DB por id_movil_ruta
	 * 
	 * @param idMovilRuta
	 *            int que identifica a la ruta en específico a consultar
	 * @return <b>RutaMovil</b> ruta
	 * @throws ParseException
	 */
	public RutaMovil findByPrimaryKey(int idMovilRuta) throws ParseException {

		Cursor cursor = null;
		RutaMovil ruta = null;
		try {
			// The int is concatenated straight into the SQL. This needs no quoting because it can
			// only be digits and a minus sign.
			String query = "SELECT  * FROM "
					+ TABLE_NAME
					+ " WHERE "
					+ "id_movil_ruta" + " = " + idMovilRuta;
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			// id_movil_ruta is matched regardless of id_estatus.
			cursor = getDb().rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				ruta = new RutaMovil();
				populateDto(ruta, cursor);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al consultar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		// null means the row was not found or an error was caught. A ParseException from
		// populateDto is caught inside the try, so it does not reach the caller despite the throws
		// clause.
		return ruta;

	}

	/**
	 * Consulta de RutaMovil en DB por id_server_ruta
	 * 
	 * @param idRuta
	 *            int que identifica a la ruta en específico a consultar
	 * @return <b>RutaMovil</b> ruta
	 * @throws ParseException
	 */
	public RutaMovil findByServerId(int idRuta) throws ParseException {

		Cursor cursor = null;
		RutaMovil ruta = null;
		try {
			// Looks up by id_server_ruta. Locally created rows may not have a server id, so they
			// may not be found here. Only the first match is returned.
			String query = "SELECT  * FROM "
					+ TABLE_NAME
					+ " WHERE "
					+ "id_server_ruta" + " = " + idRuta;
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);

			if (cursor != null && cursor.moveToFirst()) {
				ruta = new RutaMovil();
				populateDto(ruta, cursor);
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar ruta: " + e.toString());
			Toast.makeText(context,
					"Error al consultar ruta: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return ruta;

	}

	/**
	 * Consulta de todas las RutaMovil activas en DB
	 * 
	 * @return <b>List</b> con las rutas
	 * @throws ParseException
	 */
	public List<RutaMovil> findAll() throws ParseException {
		List<RutaMovil> rutas = new ArrayList<RutaMovil>();
		Cursor cursor = null;
		try {

			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_estatus = 1";
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);

			// An empty result gives an empty list, never null. The same happens when an exception
			// is caught.
			if (cursor.moveToFirst()) {
				do {
					RutaMovil ruta = new RutaMovil();
					populateDto(ruta, cursor);
					rutas.add(ruta);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar rutas: " + e.toString());
			Toast.makeText(context,
					"Error al consultar rutas: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return rutas;
	}

	/**
	 * Consulta dinamica por el where específico de RutaMovil en DB
	 * 
	 * @param where
	 *            <b>String</b> condición de consulta
	 * @return <b>List</b> con las rutas
	 * @throws ParseException
	 */
	public List<RutaMovil> findByDynamicWhere(String where)
			throws ParseException {
		List<RutaMovil> rutas = new ArrayList<RutaMovil>();
		Cursor cursor = null;
		try {

			// The caller's condition is appended after "id_estatus = 1 AND" without parentheses. A
			// condition with OR must bring its own parentheses. For example, "dia_ruta = 1 OR
			// dia_ruta = 2" also returns rows with dia_ruta = 2 that have id_estatus = 2.
			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_estatus = 1 AND " + where;
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					RutaMovil ruta = new RutaMovil();
					populateDto(ruta, cursor);
					rutas.add(ruta);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar rutas: " + e.toString());
			Toast.makeText(context,
					"Error al consultar rutas: " + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return rutas;
	}

	/**
	 * Consulta dinamica por el where específico de RutaMovil en DB SIN TOMAR EN
	 * CUENTA EL ID_ESTATUS
	 * 
	 * @param where
	 *            <b>String</b> condición de consulta
	 * @return <b>List</b> con las rutas
	 * @throws ParseException
	 */
	public List<RutaMovil> findByDynamicWhereNotIdEstatus(String where)
			throws ParseException {
		List<RutaMovil> rutas = new ArrayList<RutaMovil>();
		Cursor cursor = null;
		try {

			// Same as findByDynamicWhere, but without the status filter, so logically deleted rows
			// (id_estatus = 2) are included.
			String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE " + where;
			Log.d(RutaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cursor = getDb().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					RutaMovil ruta = new RutaMovil();
					populateDto(ruta, cursor);
					rutas.add(ruta);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RutaMovilDaoImpl.class.getSimpleName(),
					"Error al consultar rutas: " + e.toString());
			Toast.makeText(context,
					"Error al consultar rutas: " + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return rutas;
	}

	/**
	 * LLena el Dto con la información pasada en el cursor
	 * 
	 * @param ruta
	 * @param cursor
	 * @throws ParseException
	 */
	protected void populateDto(RutaMovil ruta, Cursor cursor)
			throws ParseException {

		// Columns are looked up by name, so the column order of SELECT * does not matter. A
		// missing column makes getColumnIndex return -1, and the read then fails.
		ruta.setComentarioRuta(cursor.getString(cursor
				.getColumnIndex("comentario_ruta")));

		String fh_reg_ruta = cursor.getString(cursor
				.getColumnIndex("fh_reg_ruta"));
		// The dates were written with dateToSQLDateTime in insert and update, and are read back
		// with the matching parser.
		Date fh_reg_ruta_date = DateManage.parseDateTimeSQL(fh_reg_ruta);
		ruta.setFhRegRuta(fh_reg_ruta_date);

		// id_empleado is read as a long, while the other ids are read as ints.
		ruta.setIdEmpleado(cursor.getLong(cursor.getColumnIndex("id_empleado")));
		ruta.setIdMovilRuta(cursor.getInt(cursor.getColumnIndex("id_movil_ruta")));
		// The server id column maps to idRuta, not to idMovilRuta.
		ruta.setIdRuta(cursor.getInt(cursor.getColumnIndex("id_server_ruta")));
		ruta.setIdTipoRuta(cursor
				.getInt(cursor.getColumnIndex("id_tipo_ruta")));
		ruta.setNombreRuta(cursor.getString(cursor.getColumnIndex("nombre_ruta")));
		ruta.setRecorridoRuta(cursor.getString(cursor
				.getColumnIndex("recorrido_ruta")));
		ruta.setParadasRuta(cursor.getInt(cursor
				.getColumnIndex("paradas_ruta")));
		ruta.setDiaRuta(cursor.getInt(cursor.getColumnIndex("dia_ruta")));
		ruta.setDiasSemanaRuta(cursor.getString(cursor
				.getColumnIndex("dias_semana_ruta")));
		ruta.setPorcentaje(cursor.getDouble(cursor
				.getColumnIndex("porcentaje")));

		ruta.setIsAutomatico(cursor.getInt(cursor
				.getColumnIndex("is_automatico")));

		String fecha_inicio = cursor.getString(cursor
				.getColumnIndex("fecha_inicio"));
		Date fecha_inicio_date = DateManage.parseDateTimeSQL(fecha_inicio);
		ruta.setFechaInicio(fecha_inicio_date);

		String fecha_fin = cursor.getString(cursor.getColumnIndex("fecha_fin"));
		Date fecha_fin_date = DateManage.parseDateTimeSQL(fecha_fin);
		ruta.setFechaFin(fecha_fin_date);

		// Status 1 is active and 2 is logically deleted, as set by deleteAllLogic.
		ruta.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		ruta.setActualizacionRuta(cursor.getString(cursor
				.getColumnIndex("actualizacion_ruta")));
		ruta.setEnEjecucion(cursor.getInt(cursor
				.getColumnIndex("en_ejecucion")));
		// es_local = 1 protects the row from deleteAllLogic.
		ruta.setEsLocal(cursor.getInt(cursor
				.getColumnIndex("es_local")));
	}
}
