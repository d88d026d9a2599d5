/*
 * Maps BitacoraCreditoOperacionMovil objects to rows of the bitacora_creditos_operacion SQLite
 * table and back, with insert, update, delete, count, status-marking and query operations. Every
 * operation gets its connection from getDb, runs a single statement and then hands the cursor and
 * connection to ResourceManager.close, so no method expects a connection left open by an earlier
 * one. Writes copy each DTO field into the column of the same meaning, and reads rebuild DTOs
 * through populateDto. Each row has two identifiers: the local key
 * id_bitacora_creditos_operacion_movil, taken from the row id that insert returns, and the server
 * id kept in id_bitacora_creditos_operacion.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class BitacoraCreditoOperacionMovilDaoImpl {
	private static final String TABLE_NAME = "bitacora_creditos_operacion";
	/**
	 * Cached connection; stays null if the constructor's getConnection threw, and getDb then
	 * fetches one on first use.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Replaces the cached connection when it is null or no longer open, so a method can still run
	 * after an earlier method handed the same connection to ResourceManager.close.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}

		// This second check is separate from the null check so that an instance that was set but
		// has since been closed is replaced rather than returned.
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	public BitacoraCreditoOperacionMovilDaoImpl(Context context) {
		this.context = context;
		// A failure here is only logged; the object is still built and getDb retries the
		// connection later.
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, and -1 as
	 * well when an exception is caught before the insert runs.
	 */
	public long insert(BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil) {
		long res = -1;

		try {
			ContentValues args = new ContentValues();

			// The server id goes in id_bitacora_creditos_operacion; the local key is not put here,
			// and the row id returned by insert is what later serves as the mobile id.
			args.put("id_bitacora_creditos_operacion", bitacoraCreditoOperacionMovil.getIdBitacoraServer());
			args.put("id_empresa", bitacoraCreditoOperacionMovil.getIdEmpresa());
			args.put("id_estatus", bitacoraCreditoOperacionMovil.getIdEstatus());
			args.put("tipo", bitacoraCreditoOperacionMovil.getTipo());
			args.put("id_user_registra", bitacoraCreditoOperacionMovil.getIdUsuario());
			args.put("cantidad", bitacoraCreditoOperacionMovil.getCantidad());
			// Stored as text through dateToSQLDateTime; populateDto reads it back with
			// parseDateTimeSQL, so both must use the same format.
			args.put("fecha_hora", DateManage.dateToSQLDateTime(bitacoraCreditoOperacionMovil.getFechaHora()));
			args.put("id_cliente", bitacoraCreditoOperacionMovil.getIdCliente());
			args.put("nombre_cliente", bitacoraCreditoOperacionMovil.getNombreCliente());
			args.put("id_prospecto", bitacoraCreditoOperacionMovil.getIdProspecto());
			args.put("monto_operacion", bitacoraCreditoOperacionMovil.getMontoOperacion());
			args.put("comentarios", bitacoraCreditoOperacionMovil.getComentarios());
			args.put("folio_movil", bitacoraCreditoOperacionMovil.getFolioMovil());
			args.put("banco", bitacoraCreditoOperacionMovil.getBanco());
			args.put("cvv", bitacoraCreditoOperacionMovil.getCvv());
			args.put("order_id", bitacoraCreditoOperacionMovil.getOrderId());
			args.put("printable_card", bitacoraCreditoOperacionMovil.getPrintableCard());
			args.put("tipo_tarjeta", bitacoraCreditoOperacionMovil.getTipoTarjeta());
			args.put("total", bitacoraCreditoOperacionMovil.getTotal());
			args.put("mes_expiracion", bitacoraCreditoOperacionMovil.getMesExpiracion());
			args.put("anio_expiracion", bitacoraCreditoOperacionMovil.getAnioExpiracion());
			args.put("numero_tarjeta", bitacoraCreditoOperacionMovil.getNumeroTarjeta());
			args.put("duenio", bitacoraCreditoOperacionMovil.getDuenio());
			args.put("por_sincronizar", bitacoraCreditoOperacionMovil.getPorSincronizar());

			res = getDb().insert(TABLE_NAME, null, args);
			// Writes the new row id back into the DTO so a later update or delete can find the
			// row; a failed insert sets it to -1, which matches no row id that SQLite assigns. The
			// cast keeps only the low 32 bits of the long.
			bitacoraCreditoOperacionMovil.setIdBitacoraMovil((int) res);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "insert", "Error al insertar la tarea a la agenda" + e.getMessage(), context);
		} finally {
			// Runs on success and on failure, so every call leaves the connection handed to
			// ResourceManager.close.
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * Overwrites every column of the row whose mobile id matches the DTO and returns the number of
	 * rows changed: 1 for an existing row, 0 when none matches or an exception was caught.
	 */
	public int update(BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil) {
		int res = 0;
		try {
			ContentValues args = new ContentValues();

			args.put("id_bitacora_creditos_operacion", bitacoraCreditoOperacionMovil.getIdBitacoraServer());
			args.put("id_empresa", bitacoraCreditoOperacionMovil.getIdEmpresa());
			args.put("id_estatus", bitacoraCreditoOperacionMovil.getIdEstatus());
			args.put("tipo", bitacoraCreditoOperacionMovil.getTipo());
			args.put("id_user_registra", bitacoraCreditoOperacionMovil.getIdUsuario());
			args.put("cantidad", bitacoraCreditoOperacionMovil.getCantidad());
			args.put("fecha_hora", DateManage.dateToSQLDateTime(bitacoraCreditoOperacionMovil.getFechaHora()));
			args.put("id_cliente", bitacoraCreditoOperacionMovil.getIdCliente());
			args.put("nombre_cliente", bitacoraCreditoOperacionMovil.getNombreCliente());
			args.put("id_prospecto", bitacoraCreditoOperacionMovil.getIdProspecto());
			args.put("monto_operacion", bitacoraCreditoOperacionMovil.getMontoOperacion());
			args.put("comentarios", bitacoraCreditoOperacionMovil.getComentarios());
			args.put("folio_movil", bitacoraCreditoOperacionMovil.getFolioMovil());
			args.put("banco", bitacoraCreditoOperacionMovil.getBanco());
			args.put("cvv", bitacoraCreditoOperacionMovil.getCvv());
			args.put("order_id", bitacoraCreditoOperacionMovil.getOrderId());
			args.put("printable_card", bitacoraCreditoOperacionMovil.getPrintableCard());
			args.put("tipo_tarjeta", bitacoraCreditoOperacionMovil.getTipoTarjeta());
			args.put("total", bitacoraCreditoOperacionMovil.getTotal());
			args.put("mes_expiracion", bitacoraCreditoOperacionMovil.getMesExpiracion());
			args.put("anio_expiracion", bitacoraCreditoOperacionMovil.getAnioExpiracion());
			args.put("numero_tarjeta", bitacoraCreditoOperacionMovil.getNumeroTarjeta());
			args.put("duenio", bitacoraCreditoOperacionMovil.getDuenio());
			args.put("por_sincronizar", bitacoraCreditoOperacionMovil.getPorSincronizar());

			// The id is passed as a bound argument, e.g. a DTO with mobile id 7 sends "7" and
			// touches only that row.
			res = getDb().update(TABLE_NAME, args, "id_bitacora_creditos_operacion_movil = ?", new String[] {String.valueOf(bitacoraCreditoOperacionMovil.getIdBitacoraMovil())});
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "update", "Error al insertar la tarea a la agenda" + e.getMessage(), context);
		} finally {
			ResourceManager.close(getDb());
		}
		return res;
	}

	/**
	 * Has no try/finally, so if delete throws, the exception reaches the caller and the close on
	 * the next line does not run.
	 */
	public void delete(BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil) {
		getDb().delete(TABLE_NAME, " id_bitacora_creditos_operacion_movil = ?", new String[] {String.valueOf(bitacoraCreditoOperacionMovil.getIdBitacoraMovil())});
		ResourceManager.close(getDb());
	}

	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row in the table.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Loads every row into a cursor and returns its size; returns 0 if the query fails.
	 */
	public int getCount() {
		int count = 0;
		Cursor cur = null;
		try {
			cur = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			count = cur.getCount();
		} catch (Exception e) {
			Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
			LOG.e(this.getClass().getSimpleName(), "getCount", "msg: " + e.toString(), context);
		} finally {
			ResourceManager.close(cur);
			ResourceManager.close(getDb());
		}
		return count;
	}

	/**
	 * Sets id_estatus to 2 on rows that are not pending sync (por_sincronizar=0) and whose server
	 * id is 0 or negative. findAll returns only id_estatus=1, so these rows drop out of its
	 * results.
	 */
	public void marcarInactivos() {
		String setEstatus = "UPDATE " + TABLE_NAME + " SET id_estatus=2 WHERE por_sincronizar=0 and id_bitacora_creditos_operacion<=0";
		getDb().execSQL(setEstatus);
		ResourceManager.close(getDb());
	}

	/**
	 * Returns only rows with id_estatus=1. If an exception is caught, it returns the rows read so
	 * far and shows a Toast, so it must run on a thread that can show a Toast.
	 */
	public List<BitacoraCreditoOperacionMovil> findAll() {
		List<BitacoraCreditoOperacionMovil> list = new ArrayList<BitacoraCreditoOperacionMovil>();
		BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil;
		Cursor cursor = null;

		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1";
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			// moveToFirst returns false on an empty result, so no DTO is built and an empty list
			// is returned.
			if (cursor.moveToFirst()) {
				do {
					bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
					populateDto(bitacoraCreditoOperacionMovil, cursor);
					list.add(bitacoraCreditoOperacionMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Log.d(this.getClass().getSimpleName(), "Error al consultar pedidos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * The text is appended as-is after WHERE, so it must be a complete SQL condition on this
	 * table's columns, e.g. "por_sincronizar=1". Failures are handled as in findAll.
	 */
	public List<BitacoraCreditoOperacionMovil> findByDynamicWhere(String where) {
		List<BitacoraCreditoOperacionMovil> list = new ArrayList<BitacoraCreditoOperacionMovil>();
		BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil;
		Cursor cursor = null;

		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
					populateDto(bitacoraCreditoOperacionMovil, cursor);
					list.add(bitacoraCreditoOperacionMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Log.d(this.getClass().getSimpleName(), "Error al consultar pedidos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Puebla los valores del cursor en un dto
	 * @param bitacoraCreditoOperacionMovil
	 * @param cursor
	 */
	protected void populateDto(BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil, Cursor cursor) {
		// Each column is looked up by name with getColumnIndex, so the order of columns in the
		// SELECT does not matter. A NULL in a numeric column comes back from getInt or getDouble
		// as 0.
		bitacoraCreditoOperacionMovil.setIdBitacoraMovil(cursor.getInt(cursor.getColumnIndex("id_bitacora_creditos_operacion_movil")));
		bitacoraCreditoOperacionMovil.setIdBitacoraServer(cursor.getInt(cursor.getColumnIndex("id_bitacora_creditos_operacion")));
		bitacoraCreditoOperacionMovil.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
		bitacoraCreditoOperacionMovil.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		bitacoraCreditoOperacionMovil.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
		bitacoraCreditoOperacionMovil.setIdUsuario(cursor.getInt(cursor.getColumnIndex("id_user_registra")));
		bitacoraCreditoOperacionMovil.setCantidad(cursor.getInt(cursor.getColumnIndex("cantidad")));
		// Reverses the dateToSQLDateTime conversion done in insert and update.
		bitacoraCreditoOperacionMovil.setFechaHora(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hora"))));
		bitacoraCreditoOperacionMovil.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
		bitacoraCreditoOperacionMovil.setNombreCliente(cursor.getString(cursor.getColumnIndex("nombre_cliente")));
		bitacoraCreditoOperacionMovil.setIdProspecto(cursor.getInt(cursor.getColumnIndex("id_prospecto")));
		bitacoraCreditoOperacionMovil.setMontoOperacion(cursor.getDouble(cursor.getColumnIndex("monto_operacion")));
		bitacoraCreditoOperacionMovil.setComentarios(cursor.getString(cursor.getColumnIndex("comentarios")));
		bitacoraCreditoOperacionMovil.setFolioMovil(cursor.getString(cursor.getColumnIndex("folio_movil")));
		bitacoraCreditoOperacionMovil.setBanco(cursor.getString(cursor.getColumnIndex("banco")));
		bitacoraCreditoOperacionMovil.setCvv(cursor.getString(cursor.getColumnIndex("cvv")));
		bitacoraCreditoOperacionMovil.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
		bitacoraCreditoOperacionMovil.setPrintableCard(cursor.getString(cursor.getColumnIndex("printable_card")));
		bitacoraCreditoOperacionMovil.setTipoTarjeta(cursor.getString(cursor.getColumnIndex("tipo_tarjeta")));
		bitacoraCreditoOperacionMovil.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
		bitacoraCreditoOperacionMovil.setMesExpiracion(cursor.getString(cursor.getColumnIndex("mes_expiracion")));
		bitacoraCreditoOperacionMovil.setAnioExpiracion(cursor.getString(cursor.getColumnIndex("anio_expiracion")));
		bitacoraCreditoOperacionMovil.setNumeroTarjeta(cursor.getString(cursor.getColumnIndex("numero_tarjeta")));
		bitacoraCreditoOperacionMovil.setDuenio(cursor.getString(cursor.getColumnIndex("duenio")));
		// por_sincronizar is the same flag that marcarInactivos uses to choose which rows to mark.
		bitacoraCreditoOperacionMovil.setPorSincronizar(cursor.getInt(cursor.getColumnIndex("por_sincronizar")));
	}
}
