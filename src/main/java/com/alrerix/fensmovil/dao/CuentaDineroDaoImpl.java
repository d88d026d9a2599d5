/*
 * Stores and reads cash-count records in the local SQLite table cuenta_dinero_movil, where each
 * row holds one server id, one timestamp and a count for each bill and coin column. Every public
 * operation gets its connection from getDb(), does one insert, update or query, and then passes
 * the connection to ResourceManager.close in a finally block. Because getDb() asks ResourceManager
 * for a new connection whenever the cached one is null or no longer open, calls can follow one
 * another in any order. Failures are logged and turned into default results (-1, 0 or an empty
 * list) instead of being thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.CuentaDineroMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CuentaDineroDaoImpl {
	
	/**
	 * Cached connection, set by the constructor and replaced by getDb() whenever it has been
	 * closed.
	 */
	private SQLiteDatabase db;
	// Tabla
	public static final String TABLE_NAME = "cuenta_dinero_movil";
	private Context context;
	
	/**
	 * Each caller reads the connection through here rather than the field, because the previous
	 * operation's finally block may have closed it; a null field (failed constructor) or a closed
	 * handle both lead to a fresh ResourceManager.getConnection().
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
	 * A failure to open the database is only logged, leaving db null so that the first getDb()
	 * call retries.
	 */
	public CuentaDineroDaoImpl(final Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}
	
	/**
	 * Writes every column except id_movil_cuentadinero, which SQLite assigns and which is then
	 * copied back into the DTO.
	 */
	public long insert(CuentaDineroMovil cuenta) {
		long result = -1l;
		try {
			ContentValues valuesValues = new ContentValues();
			valuesValues.put("id_server_cuentadinero", cuenta.getIdServerCuentaDinero());
			valuesValues.put("fecha", DateManage.dateToSQLDateTime(cuenta.getFecha()));
			valuesValues.put("billete_1000", cuenta.getBillete1000());
			valuesValues.put("billete_500", cuenta.getBillete500());
			valuesValues.put("billete_200", cuenta.getBillete200());
			valuesValues.put("billete_100", cuenta.getBillete100());
			valuesValues.put("billete_50", cuenta.getBillete50());
			valuesValues.put("billete_20", cuenta.getBillete20());
			valuesValues.put("moneda_20", cuenta.getMoneda20());
			valuesValues.put("moneda_10", cuenta.getMoneda10());
			valuesValues.put("moneda_5", cuenta.getMoneda5());
			valuesValues.put("moneda_2", cuenta.getMoneda2());
			valuesValues.put("moneda_1", cuenta.getMoneda1());
			valuesValues.put("moneda_0_50", cuenta.getMoneda05());
			valuesValues.put("moneda_0_20", cuenta.getMoneda02());
			valuesValues.put("moneda_0_10", cuenta.getMoneda01());
			result = getDb().insert(TABLE_NAME, null, valuesValues);
			// The new row id is narrowed to int, e.g. row 42 sets id 42; if insert reports failure
			// with -1 the DTO also gets -1, while an exception skips this line and leaves the DTO
			// id untouched.
			cuenta.setIdMovilCuentaDinero((int) result);
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "INSERT", "Error al insertar en cuenta dinero: " + e.getLocalizedMessage(), context);
		} finally {
			// Calls getDb() again, so a closed handle is reopened just to be closed; this runs on
			// success and on error alike.
			ResourceManager.close(getDb());
		}
		return result;
	}
	
	/**
	 * Rewrites all data columns of the row whose id_movil_cuentadinero equals the DTO's id, and
	 * returns the number of rows changed: 0 when no row matches or an exception is logged.
	 */
	public int update(CuentaDineroMovil cuenta) {
		int result = 0;
		try {
			ContentValues valuesValues = new ContentValues();
			valuesValues.put("id_server_cuentadinero", cuenta.getIdServerCuentaDinero());
			valuesValues.put("fecha", DateManage.dateToSQLDateTime(cuenta.getFecha()));
			valuesValues.put("billete_1000", cuenta.getBillete1000());
			valuesValues.put("billete_500", cuenta.getBillete500());
			valuesValues.put("billete_200", cuenta.getBillete200());
			valuesValues.put("billete_100", cuenta.getBillete100());
			valuesValues.put("billete_50", cuenta.getBillete50());
			valuesValues.put("billete_20", cuenta.getBillete20());
			valuesValues.put("moneda_20", cuenta.getMoneda20());
			valuesValues.put("moneda_10", cuenta.getMoneda10());
			valuesValues.put("moneda_5", cuenta.getMoneda5());
			valuesValues.put("moneda_2", cuenta.getMoneda2());
			valuesValues.put("moneda_1", cuenta.getMoneda1());
			valuesValues.put("moneda_0_50", cuenta.getMoneda05());
			valuesValues.put("moneda_0_20", cuenta.getMoneda02());
			valuesValues.put("moneda_0_10", cuenta.getMoneda01());
			result = getDb().update(TABLE_NAME, valuesValues, "id_movil_cuentadinero = ?", new String[] {
					String.valueOf(cuenta.getIdMovilCuentaDinero())
			});
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "UPDATE", "Error al actualizar en cuenta dinero: " + e.getLocalizedMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
		return result;
	}
	
	/**
	 * Counts rows by running an unfiltered SELECT and reading the cursor size; the finally block
	 * closes the cursor and then the connection before the value is returned.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;
			cursor = getDb().rawQuery(selectQuery, null);
			return cursor.getCount();
		} catch (Exception e) {
			Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
			LOG.e(getClass().getSimpleName(), "getCount", "msg: " + e.toString(), context);
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		// Reached only after an exception, so an error reads the same as an empty table.
		return 0;
	}
	
	/**
	 * The argument is appended verbatim after WHERE with no bound parameters, so it must be a
	 * complete SQL condition such as "id_server_cuentadinero = 5"; an empty string yields the
	 * invalid "WHERE " clause, whose exception is logged and results in an empty list.
	 */
	public List<CuentaDineroMovil> findByDynamicWhere(String where) {
		List<CuentaDineroMovil> lstCuentaDinero = new ArrayList<CuentaDineroMovil>();
		Cursor c = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			c = this.getDb().rawQuery(sql, null);
			CuentaDineroMovil cuenta;
			// moveToFirst() is false on an empty result, so the do/while body runs only when there
			// is at least one row, once per row.
			if (c.moveToFirst()) {
				do {
					cuenta = new CuentaDineroMovil();
					populateDto(c, cuenta);
					lstCuentaDinero.add(cuenta);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "FindByDynamicWhere", "Error al consultar: " + e.getMessage(), context);
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return lstCuentaDinero;
	}
	
	/**
	 * Copies one cursor row into the DTO by column name, so the SELECT must return every column
	 * named here; coin columns such as moneda_0_50 map to setMoneda05 and the two similar ones.
	 */
	protected void populateDto(final Cursor c, final CuentaDineroMovil dto) {
		dto.setIdMovilCuentaDinero(c.getInt(c.getColumnIndex("id_movil_cuentadinero")));
		dto.setIdServerCuentaDinero(c.getInt(c.getColumnIndex("id_server_cuentadinero")));
		// Parsed with parseDateTimeSQL, which pairs with the dateToSQLDateTime used when writing.
		dto.setFecha(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha"))));
		dto.setBillete1000(c.getInt(c.getColumnIndex("billete_1000")));
		dto.setBillete500(c.getInt(c.getColumnIndex("billete_500")));
		dto.setBillete200(c.getInt(c.getColumnIndex("billete_200")));
		dto.setBillete100(c.getInt(c.getColumnIndex("billete_100")));
		dto.setBillete50(c.getInt(c.getColumnIndex("billete_50")));
		dto.setBillete20(c.getInt(c.getColumnIndex("billete_20")));
		dto.setMoneda20(c.getInt(c.getColumnIndex("moneda_20")));
		dto.setMoneda10(c.getInt(c.getColumnIndex("moneda_10")));
		dto.setMoneda5(c.getInt(c.getColumnIndex("moneda_5")));
		dto.setMoneda2(c.getInt(c.getColumnIndex("moneda_2")));
		dto.setMoneda1(c.getInt(c.getColumnIndex("moneda_1")));
		dto.setMoneda05(c.getInt(c.getColumnIndex("moneda_0_50")));
		dto.setMoneda02(c.getInt(c.getColumnIndex("moneda_0_20")));
		dto.setMoneda01(c.getInt(c.getColumnIndex("moneda_0_10")));
	}
}
