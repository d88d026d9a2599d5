/*
 * Stores the charging data (charge type, last login date, credits and accesses without credits) in
 * the SQLite table datos_cobro_movil, keyed by the column id_datos_agenda. It follows the same
 * connection pattern as the other DAO: getDb() reopens the cached connection when needed, and each
 * operation hands it to ResourceManager.close afterwards. getDatosCobro reads a single row only,
 * so the table is treated as holding at most one meaningful record. Insert, update, count and read
 * log their errors, but the two delete methods have no try block.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.text.ParseException;

public class DatosCobroMovilDaoImpl {
	private SQLiteDatabase db;
	// Tabla
	private static final String TABLE_NAME = "datos_cobro_movil";
	private Context context;
	
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		
		return db;
	}
	
	public DatosCobroMovilDaoImpl(final Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}
	
	/**
	 * Returns the SQLite row id, or -1 when insertion fails or throws; on a normal return the id
	 * is also copied into the DTO as an int.
	 */
	public long insert(DatosCorboMovil datoCobro) {
		long result = -1;
		try {
			ContentValues valuesValues = new ContentValues();
			valuesValues.put("tipo_cobro", datoCobro.getTipoCobro());
			// Written with formatDateToSQL and read back with parseDateSQL, so both sides must
			// keep the same format.
			valuesValues.put("fecha_ultimo_login", DateManage.formatDateToSQL(datoCobro.getFechaUltimoLogin()));
			valuesValues.put("creditos", datoCobro.getCreditos());
			valuesValues.put("accesos_sin_creditos", datoCobro.getAccesosSinCreditos());
			result = getDb().insert(TABLE_NAME, null, valuesValues);
			datoCobro.setIdDatoCobro((int) result);
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "insert", "error al insertar los datos de cbro", context);
		} finally {
			ResourceManager.close(getDb());
		}
		return result;
	}
	
	/**
	 * Matches on id_datos_agenda, the key that insert stored into the DTO, and returns the number
	 * of rows changed, 0 on error.
	 */
	public int update(DatosCorboMovil datoCobro) {
		int result = 0;
		try {
			ContentValues valuesValues = new ContentValues();
			valuesValues.put("tipo_cobro", datoCobro.getTipoCobro());
			valuesValues.put("fecha_ultimo_login", DateManage.formatDateToSQL(datoCobro.getFechaUltimoLogin()));
			valuesValues.put("creditos", datoCobro.getCreditos());
			valuesValues.put("accesos_sin_creditos", datoCobro.getAccesosSinCreditos());
			result = getDb().update(TABLE_NAME, valuesValues, "id_datos_agenda = ?", new String[] {
					String.valueOf(datoCobro.getIdDatoCobro())
			});
			
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "update", "error al insertar los datos de cbro", context);
		} finally {
			ResourceManager.close(getDb());
		}
		return result;
	}
	
	/**
	 * With no try/finally here, an exception from delete reaches the caller and the close call
	 * after it does not run.
	 */
	public void delete(DatosCorboMovil datoCobro) {
		getDb().delete(TABLE_NAME, " id_datos_agenda = ?", new String[] { String.valueOf(datoCobro.getIdDatoCobro()) });
		ResourceManager.close(getDb());
	}
	
	/**
	 * A null where clause removes every row in the table.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Row count from a full SELECT; 0 means either an empty table or a logged exception.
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
		return 0;
	}
	
	public DatosCorboMovil getDatosCobro() {
		DatosCorboMovil datosCobro = null;
		Cursor cursor = null;
		try {
			// limit 1 means only the first row is read even if several exist; an empty table
			// leaves the result null.
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " limit 1";
			Log.d(getClass().getSimpleName(), "CONSULTA: " + selectQuery);
			cursor = getDb().rawQuery(selectQuery, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					datosCobro = new DatosCorboMovil();
					// If populateDto throws, for example a ParseException on the date, the already
					// created object is still returned, with only the fields set before the
					// failure filled in.
					populateDto(datosCobro, cursor);
				}
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "getDatosCobro", "msg: " + e.toString(), context);
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return datosCobro;
	}
	
	/**
	 * Fields are filled in column order, and a date parse failure stops the copy partway through.
	 */
	protected void populateDto(final DatosCorboMovil dto, final Cursor c) throws ParseException {
		dto.setIdDatoCobro(c.getInt(c.getColumnIndex("id_datos_agenda")));
		dto.setTipoCobro(c.getInt(c.getColumnIndex("tipo_cobro")));
		dto.setFechaUltimoLogin(DateManage.parseDateSQL(c.getString(c.getColumnIndex("fecha_ultimo_login"))));
		dto.setCreditos(c.getInt(c.getColumnIndex("creditos")));
		dto.setAccesosSinCreditos(c.getInt(c.getColumnIndex("accesos_sin_creditos")));
	}
}
