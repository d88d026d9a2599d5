/*
 * Stores CambioFisicoMovil records in the cambio_fisico SQLite table and reads them back by their
 * local key or by a caller-supplied condition. It follows the same connection pattern as the other
 * DAOs: getDb supplies a connection, reopening it if needed, and each method hands it to
 * ResourceManager.close when done. Writes copy the DTO fields into columns, and reads rebuild DTOs
 * through populateDto. The local key id_cambio_fisico_movil identifies rows for update, delete and
 * single-row lookup, while id_cambio_fisico_server holds the server's id.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class CambioFisicoDaoImpl {
	private static final String TABLE_NAME = "cambio_fisico";
	/**
	 * Null if the constructor's getConnection threw; getDb fetches a connection on first use.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Reopens when the cached connection is null or closed, because every method ends by passing
	 * it to ResourceManager.close.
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

	public CambioFisicoDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("CambioFisicoDaoImpl", "Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Returns the row id from insert, or -1 on failure. This DAO does not copy the id into the
	 * DTO, so a caller that later needs update or delete must set the mobile id from this return
	 * value.
	 */
	public long insert(CambioFisicoMovil cambioFisicoMovil) {
		long res = -1;
		try {
			ContentValues args = new ContentValues();

			// The local key id_cambio_fisico_movil is not written; rows are looked up later by the
			// row id that insert returns.
			args.put("id_cambio_fisico_server", cambioFisicoMovil.getIdCambioFisicoServer());
			args.put("id_cliente_server", cambioFisicoMovil.getIdClienteServer());
			args.put("id_producto_server", cambioFisicoMovil.getIdProductoServer());
			args.put("nombre_producto", cambioFisicoMovil.getNombreProducto());
			args.put("precio_producto", cambioFisicoMovil.getPrecioProducto());
			// The date is stored as text through dateToSQLDateTime and parsed back in populateDto.
			args.put("fecha", DateManage.dateToSQLDateTime(cambioFisicoMovil.getFecha()));
			args.put("monto_aplicado_ult_ped", cambioFisicoMovil.getMontoAplicadoUltPedido());
			args.put("total_aplicado", cambioFisicoMovil.getTotalAplicado());

			res = getDb().insert(TABLE_NAME, null, args);
		} catch (Exception ex) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al insertar cambio: " + ex.toString());
			Toast.makeText(context, "Error al insertar cambio: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * Overwrites all columns of the row whose mobile id matches; returns the number of rows
	 * changed, 0 when none match or an exception was caught.
	 */
	public int update(CambioFisicoMovil cambioFisicoMovil) {
		int res = 0;
		try {
			ContentValues args = new ContentValues();

			args.put("id_cambio_fisico_server", cambioFisicoMovil.getIdCambioFisicoServer());
			args.put("id_cliente_server", cambioFisicoMovil.getIdClienteServer());
			args.put("id_producto_server", cambioFisicoMovil.getIdProductoServer());
			args.put("nombre_producto", cambioFisicoMovil.getNombreProducto());
			args.put("precio_producto", cambioFisicoMovil.getPrecioProducto());
			args.put("fecha", DateManage.dateToSQLDateTime(cambioFisicoMovil.getFecha()));
			args.put("monto_aplicado_ult_ped", cambioFisicoMovil.getMontoAplicadoUltPedido());
			args.put("total_aplicado", cambioFisicoMovil.getTotalAplicado());

			res = getDb().update(TABLE_NAME, args, "id_cambio_fisico_movil = ?", new String[] {String.valueOf(cambioFisicoMovil.getIdCambioFisicoMovil())});
		} catch (Exception e) {
			Log.d(AutoMovilDaoImpl.class.getSimpleName(), "Error al actualizar cambio fisico: " + e.toString());
			Toast.makeText(context, "Error al actualizar cambio fisico: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * No try/finally here: an exception reaches the caller and the close is skipped.
	 */
	public void delete(CambioFisicoMovil cambioFisicoMovil) {
		getDb().delete(TABLE_NAME, "id_cambio_fisico_movil = ?", new String[] {String.valueOf(cambioFisicoMovil.getIdCambioFisicoMovil())});
		ResourceManager.close(getDb());
	}

	/**
	 * A null where clause deletes every row.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	// consultas
	public CambioFisicoMovil findByPrimaryKeyMovil(int id) {
		// Returns null when no row has the given mobile id or when the query fails, so callers
		// must check for null. The id is an int, so only digits are appended to the SQL.
		CambioFisicoMovil cambioFisicoMovil = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_cambio_fisico_movil = " + id;
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);

			cursor = getDb().rawQuery(sql, null);

			// Reads only the first row; the mobile id is expected to match at most one row.
			if ((cursor != null) && cursor.moveToFirst()) {
				cambioFisicoMovil = new CambioFisicoMovil();
				populateDto(cambioFisicoMovil, cursor);
			}
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar cambio fisico: " + e.toString());
			Toast.makeText(context, "Error al consultar cambio fisico: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return cambioFisicoMovil;
	}

	/**
	 * The where text is appended verbatim after WHERE and must be a complete condition, e.g.
	 * "id_cliente_server=5". On error it shows a Toast and returns the rows read so far.
	 */
	public List<CambioFisicoMovil> findByDynamicWhere(String where) {
		List<CambioFisicoMovil> list = new ArrayList<CambioFisicoMovil>();
		CambioFisicoMovil cambioFisicoMovil;
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);

			cursor = getDb().rawQuery(sql, null);

			// An empty result leaves moveToFirst false and the returned list empty.
			if (cursor.moveToFirst()) {
				do {
					cambioFisicoMovil = new CambioFisicoMovil();
					populateDto(cambioFisicoMovil, cursor);
					list.add(cambioFisicoMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar cambio fisico: " + e.toString());
			Toast.makeText(context, "Error al consultar cambio fisico: " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Puebla los valores del cursor en un dto
	 * @param cambioFisicoMovil
	 * @param cursor
	 */
	protected void populateDto(CambioFisicoMovil cambioFisicoMovil, Cursor cursor) {
		// Columns are resolved by name, so the SELECT's column order does not matter; NULL numeric
		// columns are read as 0 or 0.0.
		cambioFisicoMovil.setIdCambioFisicoMovil(cursor.getInt(cursor.getColumnIndex("id_cambio_fisico_movil")));
		cambioFisicoMovil.setIdCambioFisicoServer(cursor.getInt(cursor.getColumnIndex("id_cambio_fisico_server")));
		cambioFisicoMovil.setIdClienteServer(cursor.getInt(cursor.getColumnIndex("id_cliente_server")));
		cambioFisicoMovil.setIdProductoServer(cursor.getInt(cursor.getColumnIndex("id_producto_server")));
		cambioFisicoMovil.setNombreProducto(cursor.getString(cursor.getColumnIndex("nombre_producto")));
		cambioFisicoMovil.setPrecioProducto(cursor.getDouble(cursor.getColumnIndex("precio_producto")));
		cambioFisicoMovil.setFecha(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha"))));
		cambioFisicoMovil.setMontoAplicadoUltPedido(cursor.getDouble(cursor.getColumnIndex("monto_aplicado_ult_ped")));
		cambioFisicoMovil.setTotalAplicado(cursor.getDouble(cursor.getColumnIndex("total_aplicado")));
	}
}
