/*
 * Stores and reads gift offers of the oferta_regalo table in the local SQLite database as
 * OfertaRegaloMovil objects. Each operation obtains its handle through getDb, which asks
 * ResourceManager for a connection when the cached one is null or closed, and passes it to
 * ResourceManager.close when finished. insert and update write the same twelve columns, converting
 * the start and end dates with DateManage.dateToSQLDate. populateDto maps a cursor row back and
 * parses those dates with DateManage.parseDateSQL. The local id id_movil_oferta_regalo drives
 * delete, update and findByPrimaryKey, and insert copies the row id it gets back into the object.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class OfertaRegaloDaoImpl {
	
	private static final String TABLE_NAME = "oferta_regalo";
	/**
	 * Connection cached per instance; left null when the constructor's fetch throws, and replaced
	 * by getDb whenever it is null or closed.
	 */
	private SQLiteDatabase db;
	private Context context;
	
	public OfertaRegaloDaoImpl(Context context) {
		super();
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			// Only logged; the first getDb call retries the connection.
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}
	
	public void delete(OfertaRegaloMovil oferta) {
		
		// Removes by the local id passed as a bound parameter; errors are not caught and propagate
		// to the caller.
		String whereClause = " id_movil_oferta_regalo = ?";
		String[] whereParams = new String[] { String.valueOf(oferta.getIdOfertaRegaloMovil())};
		getDb().delete(TABLE_NAME, whereClause, whereParams);
		ResourceManager.close(getDb());
	}

	public void deleteAll() {
		// With a null where clause every offer row is deleted.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	public List<OfertaRegaloMovil> findByDynamicWhere(String whereFilter) {
		List<OfertaRegaloMovil> list = new ArrayList<>();

		Cursor cursor = null;

		try {
			// The filter text goes after WHERE unchanged and must be a full SQL condition, e.g.
			// "id_producto_compra = 12" becomes SELECT  * FROM oferta_regalo WHERE
			// id_producto_compra = 12.
			String strSql = "SELECT  * FROM " +TABLE_NAME+ " WHERE " + whereFilter;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			// An empty result skips the loop and returns an empty list; after an exception, the
			// list keeps any rows mapped before it.
			if (cursor.moveToFirst()) {
				do {
					OfertaRegaloMovil dto = new OfertaRegaloMovil();
					this.populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "FindByDynamicWhere", "Error al consultar: "+ e.getMessage(), context);
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return list;
	}
	
	public OfertaRegaloMovil findByPrimaryKey(int id) {

		OfertaRegaloMovil entity = null;
		Cursor cursor = null;

		try {
			// Looks up by local id and maps only the first row; no match and any exception both
			// return null, the latter after a long Toast.
			String strSql = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
					"id_movil_oferta_regalo" + " = " + id;
			
			Log.d(getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					entity = new OfertaRegaloMovil();
					this.populateDto(entity, cursor);
				}
			}

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(),"Error al consultar mensaje: " + e.toString());
			Toast.makeText(context, "Error al consultar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return entity;
	}
	
	public OfertaRegaloMovil findByServerKey(int id) {

		OfertaRegaloMovil entity = null;
		Cursor cursor = null;

		try {
			// Queries the id_oferta_regalo column rather than the local id, taking the first row
			// when several share the value.
			String strSql = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
					"id_oferta_regalo" + " = " + id;
			
			Log.d(getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					entity = new OfertaRegaloMovil();
					this.populateDto(entity, cursor);
				}
			}

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(), "Error al consultar mensaje: " + e.toString());
			Toast.makeText(context, "Error al consultar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return entity;
	}
	
	public int getCount() {
		Cursor cursor = null;
		int resp = 0;

		try {
			// Loads all rows only to read the cursor size; an exception yields 0, the same result
			// as an empty table.
			cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			resp = cursor.getCount();

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());

			return resp;
		} catch (Exception e) {
			Log.d("Error: " + this.getClass().toString(),"msg: " + e.toString());
			LOG.e(this.getClass().getSimpleName(), "getCount","msg: " + e.toString(), context);
			return 0;
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

	}

	/**
	 * When the cached handle is no longer open, a fresh connection is fetched from ResourceManager
	 * rather than handing out a closed one.
	 */
	public SQLiteDatabase getDb() {
		if (db == null)
			db = ResourceManager.getConnection();
		if (!db.isOpen())
			db = ResourceManager.getConnection();

		return db;
	}

	public long insert(OfertaRegaloMovil oferta) {

		// Stays -1 if insert throws, which matches what SQLiteDatabase.insert returns for a failed
		// insert.
		long newRowId = -1;
		try {

			ContentValues values = new ContentValues();
			values.put("id_oferta_regalo", oferta.getIdOfertaRegalo());
			values.put("nombre_oferta", oferta.getNombreOferta());
			values.put("id_producto_regalo", oferta.getIdProductoRegalo());
			values.put("cantidad_regalo", oferta.getCantidadRegalo());
			values.put("id_almacen_regalo", oferta.getIdAlmacenRegalo());
			values.put("id_producto_compra", oferta.getIdProductoCompra());
			values.put("cantidad_compra", oferta.getCantidadCompra());
			// Dates go through DateManage.dateToSQLDate here and come back through
			// DateManage.parseDateSQL in populateDto, so the two must agree on the stored form.
			values.put("fecha_inicio",DateManage.dateToSQLDate(oferta.getFechaInicio()));
			values.put("fecha_fin", DateManage.dateToSQLDate(oferta.getFechaFin()));
			values.put("cantidad_regalo_inicial", oferta.getCantidadRegaloInicial());
			values.put("cantidad_regalar", oferta.getCantidadRegalar());
			values.put("afectar_inventario", oferta.getAfectarInventario());

			newRowId = getDb().insert(TABLE_NAME, null, values);
			// The returned row id, cast to int, becomes the object's local id, which update and
			// delete use afterwards; a failed insert sets it to -1.
			oferta.setIdOfertaRegaloMovil((int) newRowId);

		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "INSERT","Error al insertar el gasto: "+ e.getLocalizedMessage(), context);
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return newRowId;
	}

	/**
	 * Quantity columns are read with getDouble, including cantidad_regalo_inicial and
	 * cantidad_regalar, so a stored 2.5 in those two comes back as 2.5.
	 */
	protected void populateDto(OfertaRegaloMovil dto, Cursor cursor) {

		// Columns are found by name, so their order in the table does not matter; ids and
		// afectar_inventario are read as int, and nombre_oferta as a string.
		dto.setIdOfertaRegaloMovil(cursor.getInt(cursor.getColumnIndex("id_movil_oferta_regalo")));
		dto.setIdOfertaRegalo(cursor.getInt(cursor.getColumnIndex("id_oferta_regalo")));
		dto.setNombreOferta(cursor.getString(cursor.getColumnIndex("nombre_oferta")));
		dto.setIdProductoRegalo(cursor.getInt(cursor.getColumnIndex("id_producto_regalo")));
		dto.setCantidadRegalo(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo")));
		dto.setIdAlmacenRegalo(cursor.getInt(cursor.getColumnIndex("id_almacen_regalo")));
		dto.setIdProductoCompra(cursor.getInt(cursor.getColumnIndex("id_producto_compra")));
		dto.setCantidadCompra(cursor.getDouble(cursor.getColumnIndex("cantidad_compra")));
		// Both date columns are read as strings and turned back into dates by
		// DateManage.parseDateSQL.
		dto.setFechaInicio(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio"))));
		dto.setFechaFin(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_fin"))));
		// Read as double, for example 7.9 stored reads back as 7.9.
		dto.setCantidadRegaloInicial(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo_inicial")));
		dto.setCantidadRegalar(cursor.getDouble(cursor.getColumnIndex("cantidad_regalar")));
		dto.setAfectarInventario(cursor.getInt(cursor.getColumnIndex("afectar_inventario")));
		
	}

	public int update(OfertaRegaloMovil oferta) {
		try {
			ContentValues values = new ContentValues();
			// Writes every column insert writes, id_oferta_regalo included, and picks the row only
			// by id_movil_oferta_regalo.
			values.put("id_oferta_regalo", oferta.getIdOfertaRegalo());
			values.put("nombre_oferta", oferta.getNombreOferta());
			values.put("id_producto_regalo", oferta.getIdProductoRegalo());
			values.put("cantidad_regalo", oferta.getCantidadRegalo());
			values.put("id_almacen_regalo", oferta.getIdAlmacenRegalo());
			values.put("id_producto_compra", oferta.getIdProductoCompra());
			values.put("cantidad_compra", oferta.getCantidadCompra());
			values.put("fecha_inicio",DateManage.dateToSQLDate(oferta.getFechaInicio()));
			values.put("fecha_fin", DateManage.dateToSQLDate(oferta.getFechaFin()));
			values.put("cantidad_regalo_inicial", oferta.getCantidadRegaloInicial());
			values.put("cantidad_regalar", oferta.getCantidadRegalar());
			values.put("afectar_inventario", oferta.getAfectarInventario());

			String whereClause = "id_movil_oferta_regalo = ?";
			// Returns the count of changed rows, which is 0 when the local id matches nothing; on
			// an exception, control falls to the return 0 below.
			return getDb().update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(oferta.getIdOfertaRegaloMovil()) });

		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "UPDATE","Error al actualizar el registro " + e.getMessage(), context);
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return 0;
	}

}
