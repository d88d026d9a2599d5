/*
 * Reads and writes rows of the SQLite table pedido_almacen_producto_movil, mapping each row to a
 * PedidoAlmacenProductoMovil. Every write and query goes through getDb, which reopens the
 * connection from ResourceManager when it is missing or closed. The write and query methods then
 * close that connection when they finish, so each call starts from a fresh connection. The finders
 * and deleteWhere splice a caller-written WHERE condition into the SQL, and both finders share
 * populateDto to copy cursor columns into DTO fields.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoAlmacenProductoMovilDaoImpl {

	private static final String TABLE_NAME = "pedido_almacen_producto_movil";

	public static final int TYPE_DELETE_LOGIAL = 1;
	public static final int TYPE_DELETE_FISICAL = 2;

	private SQLiteDatabase db;
	private Context context;

	/**
	 * Returns the cached connection, replacing it when it is null or has been closed; the other
	 * methods rely on this because each of them closes the connection when it finishes.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen())
			db = ResourceManager.getConnection();

		return db;
	}

	/**
	 * Opens a connection up front; a failure is only logged, so db may stay null until getDb tries
	 * again.
	 */
	public PedidoAlmacenProductoMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * The id_pedido_almacen_prod_mov key is not put here; the row id that insert returns is
	 * written back into dto and returned, or -1 when an exception is caught before that.
	 */
	public long insert(PedidoAlmacenProductoMovil dto) {
		long id = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id_pedido_almacen_movil", dto.getIdPedidoAlmacenMovil());
			values.put("id_concepto", dto.getIdConcepto());
			values.put("nombre_concepto", dto.getNombreConcepto());
			values.put("cantidad", dto.getCantidad());
			values.put("peso", dto.getPeso());
			values.put("precio", dto.getPrecio());

			id = getDb().insert(TABLE_NAME, null, values);
			// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, in which
			// case dto's id is also set to -1.
			dto.setIdPedidoAlmacenProductoMovil((int) id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// getDb reopens the connection if it was closed, so close always receives a live
			// reference.
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Rewrites all six data columns of the row whose id_pedido_almacen_prod_mov equals dto's id;
	 * returns the number of rows changed, 0 when none match or an exception is caught.
	 */
	public int update(PedidoAlmacenProductoMovil dto) {
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_pedido_almacen_movil", dto.getIdPedidoAlmacenMovil());
			values.put("id_concepto", dto.getIdConcepto());
			values.put("nombre_concepto", dto.getNombreConcepto());
			values.put("cantidad", dto.getCantidad());
			values.put("peso", dto.getPeso());
			values.put("precio", dto.getPrecio());
			// Which row to update, based on the ID
			String selection = "id_pedido_almacen_prod_mov" + "=?";
			String[] selectionArgs = { String.valueOf(dto
					.getIdPedidoAlmacenProductoMovil()) };
			res = getDb().update(TABLE_NAME, values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * A null dto shows a Toast, which needs the Context passed to the constructor, and the
	 * database is not touched; exceptions from delete are not caught here.
	 */
	public void delete(PedidoAlmacenProductoMovil dto) {
		if (dto != null) {
			// Which row to delete, based on the ID
			String selection = " id_pedido_almacen_prod_mov = ?";
			String[] selectionArgs = { String.valueOf(dto
					.getIdPedidoAlmacenProductoMovil()) };
			getDb().delete(TABLE_NAME, selection, selectionArgs);
			ResourceManager.close(getDb());
		} else {
			Toast.makeText(context, "No se recibieron los datos del pedido",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * where is appended as raw SQL text, for example "id_pedido_almacen_movil = 5"; execSQL
	 * exceptions propagate, and the close is then skipped.
	 */
	public void deleteWhere(String where) {
		getDb().execSQL("DELETE FROM "+TABLE_NAME+" WHERE " + where);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts by loading every row into a cursor; any exception gives 0.
	 */
	public int getCount() {
		int n = 0;
		Cursor c = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			c = getDb().rawQuery(sql, null);
			n = c.getCount();
		} catch (Exception e) {
			n = 0;
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return n;
	}

	/**
	 * Returns only the first matching row, or null when none match or the query fails.
	 */
	public PedidoAlmacenProductoMovil findByDynamicWhere(String where) {
		PedidoAlmacenProductoMovil dto = null;
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				dto = new PedidoAlmacenProductoMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return dto;
	}

	/**
	 * Same query as findByDynamicWhere but collects every matching row; the result is an empty
	 * list, not null, when nothing matches or an error is caught.
	 */
	public List<PedidoAlmacenProductoMovil> findListByDynamicWhere(String where) {
		List<PedidoAlmacenProductoMovil> lista = new ArrayList<PedidoAlmacenProductoMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					PedidoAlmacenProductoMovil dto = new PedidoAlmacenProductoMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return lista;
	}

	/**
	 * Columns are looked up by name, so a column added to insert and update must also be read here
	 * for both finders to return it.
	 */
	protected void populateDto(PedidoAlmacenProductoMovil dto, Cursor cursor) {
		dto.setIdPedidoAlmacenProductoMovil(cursor.getInt(cursor
				.getColumnIndex("id_pedido_almacen_prod_mov")));
		dto.setIdPedidoAlmacenMovil(cursor.getInt(cursor
				.getColumnIndex("id_pedido_almacen_movil")));
		dto.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
		dto.setNombreConcepto(cursor.getString(cursor
				.getColumnIndex("nombre_concepto")));
		dto.setCantidad(cursor.getDouble(cursor.getColumnIndex("cantidad")));
		dto.setPeso(cursor.getDouble(cursor.getColumnIndex("peso")));
		dto.setPrecio(cursor.getDouble(cursor.getColumnIndex("precio")));
	}
}
