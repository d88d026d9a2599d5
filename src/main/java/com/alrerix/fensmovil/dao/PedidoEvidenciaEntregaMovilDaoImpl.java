/*
 * Stores rows of the SQLite table pedido_evidecia_entrega_movil as PedidoEvidenciaEntregaMovil
 * objects, keyed by id_movil_evidencia_entrega. The class follows the same connection pattern as
 * the other DAOs: getDb reopens through ResourceManager when needed, and each operation closes the
 * connection when it is done. insert writes the new row id back into the DTO, which lets update
 * and delete find that row later. Three finders return lists: findAll for every row,
 * findByDynamicWhere for a caller-written condition, and findByPedido for id_pedido. All three
 * share the same cursor loop and populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoEvidenciaEntregaMovilDaoImpl {

	/**
	 * Public so other code can name the table; it must match the table name in the schema exactly
	 * as written.
	 */
	public static final String TABLE_NAME = "pedido_evidecia_entrega_movil";
	private SQLiteDatabase db;
	private Context context;

	/**
	 * The connection is replaced when null or closed, because every operation below closes it
	 * after use.
	 */
	public SQLiteDatabase getDb() {
		if (db == null)
			db = ResourceManager.getConnection();
		if (!db.isOpen())
			db = ResourceManager.getConnection();

		return db;
	}

	/**
	 * If opening fails, the error is only logged and db stays null; getDb retries on first use.
	 */
	public PedidoEvidenciaEntregaMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(getClass().getSimpleName(),
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Puts seven columns; the row id returned by insert is stored as dto's
	 * idMovilEvidenciaEntrega, and the method returns -1 if an exception is caught first.
	 */
	public long insert(PedidoEvidenciaEntregaMovil dto) {
		long id = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_evidencia_entrega", dto.getIdServerEvidenciaEntrega());
			values.put("id_pedido", dto.getIdPedido());
			values.put("ruta_firma", dto.getRutaFirma());
			values.put("ruta_foto_entrega", dto.getRutaFoto());
			values.put("comentarios", dto.getComentarios());
			values.put("persona_recibe", dto.getPersonaRecibe());
			values.put("id_pedido_movil", dto.getIdPedidoMovil());
			id = getDb().insert(TABLE_NAME, null, values);
			dto.setIdMovilEvidenciaEntrega((int) id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Matches on id_movil_evidencia_entrega, so dto must carry the id set by insert or by
	 * populateDto; returns the count of changed rows, 0 on no match or on a caught exception.
	 */
	public int update(PedidoEvidenciaEntregaMovil dto) {
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_evidencia_entrega", dto.getIdServerEvidenciaEntrega());
			values.put("id_pedido", dto.getIdPedido());
			values.put("ruta_firma", dto.getRutaFirma());
			values.put("ruta_foto_entrega", dto.getRutaFoto());
			values.put("comentarios", dto.getComentarios());
			values.put("persona_recibe", dto.getPersonaRecibe());
			values.put("id_pedido_movil", dto.getIdPedidoMovil());
			// Which row to update, based on the ID
			String selection = "id_movil_evidencia_entrega" + " = ?";
			String[] selectionArgs = { String.valueOf(dto
					.getIdMovilEvidenciaEntrega()) };
			res = getDb().update(TABLE_NAME, values, selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * dto must be non-null; unlike insert and update, nothing here is caught, so errors reach the
	 * caller and the close is skipped.
	 */
	public void delete(PedidoEvidenciaEntregaMovil dto) {
		// Which row to delete, based on the ID
		String selection = "id_movil_evidencia_entrega = ?";
		String[] selectionArgs = { String.valueOf(dto
				.getIdMovilEvidenciaEntrega()) };
		getDb().delete(TABLE_NAME, selection, selectionArgs);
		ResourceManager.close(getDb());
	}

	public void deleteAll() {
		// A null where clause makes SQLiteDatabase.delete remove every row of the table.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Loads all rows only to count them; returns 0 if the query throws.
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
	 * Reads by column name; note that ruta_foto_entrega fills the rutaFoto field.
	 */
	protected void populateDto(PedidoEvidenciaEntregaMovil dto, Cursor cursor) {
		dto.setIdMovilEvidenciaEntrega(cursor.getInt(cursor
				.getColumnIndex("id_movil_evidencia_entrega")));
		dto.setIdServerEvidenciaEntrega(cursor.getInt(cursor
				.getColumnIndex("id_server_evidencia_entrega")));
		dto.setIdPedido(cursor.getInt(cursor.getColumnIndex("id_pedido")));
		dto.setRutaFirma(cursor.getString(cursor.getColumnIndex("ruta_firma")));
		dto.setRutaFoto(cursor.getString(cursor.getColumnIndex("ruta_foto_entrega")));
		dto.setComentarios(cursor.getString(cursor.getColumnIndex("comentarios")));
		dto.setPersonaRecibe(cursor.getString(cursor.getColumnIndex("persona_recibe")));
		dto.setIdPedidoMovil(cursor.getInt(cursor.getColumnIndex("id_pedido_movil")));
	}

	/**
	 * Returns every row in cursor order, or an empty list when the table is empty or the query
	 * fails.
	 */
	public List<PedidoEvidenciaEntregaMovil> findAll() {
		List<PedidoEvidenciaEntregaMovil> lista = new ArrayList<PedidoEvidenciaEntregaMovil>();
		Cursor cursor = null;

		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			// The log tag is PedidoMovilDaoImpl's class name, so these queries appear under that
			// tag and not this class's.
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					PedidoEvidenciaEntregaMovil dto = new PedidoEvidenciaEntregaMovil();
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
	 * where is inserted verbatim after WHERE, for example "id_pedido_movil = 3"; failures are
	 * printed and yield the rows read so far, or an empty list.
	 */
	public List<PedidoEvidenciaEntregaMovil> findByDynamicWhere(String where) {
		List<PedidoEvidenciaEntregaMovil> lista = new ArrayList<PedidoEvidenciaEntregaMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					PedidoEvidenciaEntregaMovil dto = new PedidoEvidenciaEntregaMovil();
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
	 * idPedido is concatenated as a number: 42 gives "SELECT  * FROM pedido_evidecia_entrega_movil
	 * WHERE id_pedido=42". This filters on id_pedido, not on id_pedido_movil.
	 */
	public List<PedidoEvidenciaEntregaMovil> findByPedido(int idPedido) {
		List<PedidoEvidenciaEntregaMovil> lista = new ArrayList<PedidoEvidenciaEntregaMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_pedido="+idPedido;
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					PedidoEvidenciaEntregaMovil dto = new PedidoEvidenciaEntregaMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is closed before the cursor, the same order used by the other
			// finders.
			ResourceManager.close(getDb());
			ResourceManager.close(cursor);
		}
		return lista;
	}
}
