/*
 * Reads and writes rows of the oferta_regalo_empleado SQLite table, mapping each row to and from
 * an OfertaRegaloEmpleadoMovil. Every public data method gets the connection through getDb, runs
 * one statement, then passes the connection, and any cursor it opened, to ResourceManager.close
 * before returning. Writes copy seven DTO fields into ContentValues, and reads map rows back
 * through populateDto. Rows are addressed by the local key id_movil_oferta_empleado, or by
 * id_oferta_empleado in findByServerKey. Errors in insert, update, getCount and the finders are
 * caught and reported, and the method then returns -1, 0, an empty list or null.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class OfertaRegaloEmpleadoDaoImpl {

	private SQLiteDatabase db;
	private static final String TABLE_NAME = "oferta_regalo_empleado";
	/**
	 * Used only to report errors through LOG.e and Toast.
	 */
	private Context context;

	public OfertaRegaloEmpleadoDaoImpl(Context vContext) {
		this.context = vContext;

		// A failure here is only logged and leaves db null, so getDb fetches a connection again on
		// the first operation.
		try {
			//se inicializa el objeto de tipo Sqlite DataBase
			db = ResourceManager.getConnection();
		} catch (Exception e) {

			Log.i(getClass().getSimpleName(),
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Inserta un nuevo registros en la tabla
	 * {@link OfertaRegaloEmpleadoMovil}
	 *
	 * @param offExp {@link OfertaRegaloEmpleadoMovil} registro
	 * @return {@link Long}
	 */
	public long insert(OfertaRegaloEmpleadoMovil offExp) {
		// Stays -1 when an exception is thrown before the insert runs; SQLiteDatabase.insert also
		// returns -1 when it rejects the row.
		long insert = -1;

		try {
			ContentValues valores = new ContentValues();

			valores.put("id_oferta_regalo", offExp.getIdOfertaRegalo());
			// The DTO's getIdOfertaRegaloEmpleado fills id_oferta_empleado, the column
			// findByServerKey searches. The local key id_movil_oferta_empleado is not written;
			// insert returns the row ID instead.
			valores.put("id_oferta_empleado", offExp.getIdOfertaRegaloEmpleado());
			valores.put("id_empleado",offExp.getIdEmpleado());
			valores.put("cantidad_regalo", offExp.getCantidadRegalo());
			valores.put("cantidad_regalo_usado", offExp.getCantidadRegaloUsado());
			valores.put("modificado",offExp.getModificado());
			valores.put("cantidad_regalo_inicial",offExp.getCantidadRegaloInicial());

			insert = getDb().insert(TABLE_NAME, null, valores);
			// Writing the row ID back into the DTO lets a later update or delete on the same
			// object find this row. A rejected insert stores -1 here.
			offExp.setIdOfertaRegaloEmpleadoMovil((int) insert);

		} catch (Exception ex) {
			LOG.e(getClass().getSimpleName(), "INSERT",
					"Error al insertar el gasto: "
							+ ex.getLocalizedMessage(), context);
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return insert;
	}

	/**
	 * Actualiza los registros en la tabla
	 *
	 * @param oferta registro a actualizar
	 * @return numero de filas actualizadas
	 */
	public int update(OfertaRegaloEmpleadoMovil oferta) {
		// Stays 0 when the update throws or when no row has the DTO's local id.
		int res = 0;

		try {
			//Llenamos el objeto ContentValues con los valores del objeto
			ContentValues valores = new ContentValues();

			valores.put("id_oferta_regalo", oferta.getIdOfertaRegalo());
			valores.put("id_oferta_empleado", oferta.getIdOfertaRegaloEmpleado());
			valores.put("id_empleado",oferta.getIdEmpleado());
			valores.put("cantidad_regalo", oferta.getCantidadRegalo());
			valores.put("cantidad_regalo_usado", oferta.getCantidadRegaloUsado());
			valores.put("modificado",oferta.getModificado());
			valores.put("cantidad_regalo_inicial",oferta.getCantidadRegaloInicial());

			// Rows are matched on the local key, which is not in valores, so an update never
			// changes it.
			res = getDb().update(TABLE_NAME, valores,"id_movil_oferta_empleado = ?",
					new String[] { String.valueOf(oferta.getIdOfertaRegaloEmpleadoMovil()) });

		} catch (Exception ex) {
			LOG.e(getClass().getSimpleName(), "UPDATE",
					"Error al actualizar el registro " + ex.getMessage(), context);
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * Elimina el registro dado por el parámetro CeOfertaRegaloEmpleado
	 *
	 * @param CeOfertaRegaloEmpleado
	 */
	public void delete(OfertaRegaloEmpleadoMovil CeOfertaRegaloEmpleado) {

		// There is no try block here, so a database exception reaches the caller instead of being
		// logged as in insert or update.
		getDb().delete(TABLE_NAME, " id_movil_oferta_empleado = ?",
				new String[] { String.valueOf(CeOfertaRegaloEmpleado.getIdOfertaRegaloEmpleadoMovil()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Elimina todas las filas de la tabla
	 */
	public void deleteAll() {
		// borrando todos
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Retorna el total de registros en la tabla
	 *
	 * @return numero de registros, 0 si ocurre un error
	 */
	public int getCount() {
		int countProducts = 0;

		Cursor c = null;
		try {

			// Counts by loading every row into a cursor and reading its size. An empty table gives
			// 0.
			c = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			countProducts = c.getCount();
		} catch (Exception e) {
			Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
			LOG.e(this.getClass().getSimpleName(), "getCount", "msg: "
					+ e.toString(), context);
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}

		return countProducts;
	}

	/**
	 * @return the db
	 */
	public SQLiteDatabase getDb() {
		// Fetches a new connection when the field is null, after a failed constructor, or when
		// isOpen() is false. This lets one DAO instance run several operations in a row, even
		// though each ends with ResourceManager.close(getDb()).
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	/**
	 * Metodo para popular los datos
	 *
	 * @param dtoInstance {@link OfertaRegaloEmpleadoMovil}
	 * @param cursor {@link Cursor}
	 */
	protected void populateDto(OfertaRegaloEmpleadoMovil dtoInstance,
							   Cursor cursor) {

		// Columns are looked up by name, so this works with the SELECT * queries whatever their
		// column order.
		dtoInstance.setIdOfertaRegaloEmpleadoMovil(cursor.getInt(cursor.getColumnIndex("id_movil_oferta_empleado")));
		dtoInstance.setIdOfertaRegalo(cursor.getInt(cursor.getColumnIndex("id_oferta_regalo")));
		dtoInstance.setIdOfertaRegaloEmpleado(cursor.getInt(cursor.getColumnIndex("id_oferta_empleado")));
		dtoInstance.setIdEmpleado(cursor.getInt(cursor.getColumnIndex("id_empleado")));
		dtoInstance.setCantidadRegalo(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo")));
		dtoInstance.setCantidadRegaloUsado(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo_usado")));
		dtoInstance.setModificado(cursor.getInt(cursor.getColumnIndex("modificado")));
		dtoInstance.setCantidadRegaloInicial(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo_inicial")));
	}

	/**
	 * Regresa un listado de {@link OfertaRegaloEmpleadoMovil} de acuerdo a la
	 * condicion dada por el parametro whereclause
	 *
	 * @return listado de registros encontrados
	 */
	public List<OfertaRegaloEmpleadoMovil> findByDynamicWhere(
			String whereclause) {
		Cursor c = null;
		List<OfertaRegaloEmpleadoMovil> result = new ArrayList<OfertaRegaloEmpleadoMovil>();
		try {
			// whereclause is appended as raw SQL after WHERE. For example, "id_empleado = 5" gives
			// "SELECT  * FROM oferta_regalo_empleado WHERE id_empleado = 5". An empty string
			// leaves a dangling WHERE, the query fails, and the error is reported with an empty
			// list returned.
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ whereclause;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			c = getDb().rawQuery(sql, null);

			// moveToFirst is false when nothing matched, leaving result empty.
			if (c.moveToFirst()) {

				do {
					OfertaRegaloEmpleadoMovil dtoInstance = new OfertaRegaloEmpleadoMovil();
					populateDto(dtoInstance, c);
					result.add(dtoInstance);
				} while (c.moveToNext());
			}
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "FindByDynamicWhere",
					"Error al consultar: " + e.getMessage(), context);
			e.printStackTrace();

		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}

		return result;
	}

	/***
	 * Busca los registros por Llave Primaria
	 *
	 * @param id
	 * @return {@link OfertaRegaloEmpleadoMovil} o null si no existe
	 */
	public OfertaRegaloEmpleadoMovil findByPrimaryKey(int id) {

		Cursor cursor = null;

		OfertaRegaloEmpleadoMovil dtoInstance = null;

		// The int id is concatenated directly into the query. Only the first matching row is read.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME
				+ " WHERE id_movil_oferta_empleado = " + id;

		try {

			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			// dtoInstance stays null when no row matches or the query throws.
			if (cursor != null && cursor.moveToFirst()) {

				dtoInstance = new OfertaRegaloEmpleadoMovil();

				this.populateDto(dtoInstance, cursor);
			}

		} catch (Exception e) {

			Log.d(MensajeMovilDaoImpl.class.getSimpleName(),
					"Error al consultar mensaje: " + e.toString());

			Toast.makeText(context,
					"Error al consultar mensaje: " + e.toString(),
					Toast.LENGTH_LONG).show();

		} finally {

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dtoInstance;

	}

	/***
	 * Busca los registros por Llave Primaria de Server
	 *
	 * @param id
	 * @return {@link OfertaRegaloEmpleadoMovil} o null si no existe
	 */
	public OfertaRegaloEmpleadoMovil findByServerKey(int id) {

		Cursor cursor = null;

		OfertaRegaloEmpleadoMovil dtoInstance = null;

		// Searches the server-side id column that insert fills from getIdOfertaRegaloEmpleado. If
		// several local rows share it, only the first is returned.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME
				+ " WHERE id_oferta_empleado = " + id;

		try {

			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + selectQuery);

			cursor = getDb().rawQuery(selectQuery, null);

			if (cursor != null && cursor.moveToFirst()) {

				dtoInstance = new OfertaRegaloEmpleadoMovil();

				this.populateDto(dtoInstance, cursor);
			}

		} catch (Exception e) {

			Log.d(MensajeMovilDaoImpl.class.getSimpleName(),
					"Error al consultar mensaje: " + e.toString());

			Toast.makeText(context,
					"Error al consultar mensaje: " + e.toString(),
					Toast.LENGTH_LONG).show();

		} finally {

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dtoInstance;

	}


}
