/*
 * Stores and reads per-client price overrides for a concept in the local SQLite table
 * cliente_precio_concepto, mapping each row to and from a ClientePrecioConceptoMovil. Every public
 * method gets its handle through getDb and hands it to ResourceManager.close when done, so each
 * call stands alone and no cursor or connection is kept between calls. Rows are addressed by the
 * pair id_concepto and id_cliente; populateDto is the one place that turns a cursor row back into
 * a DTO for all the finders.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class ClientePrecioConceptoMovilDaoImpl {

	private static final String TABLE_NAME = "cliente_precio_concepto";

	/**
	 * Cached connection; it may be null if the constructor failed, so methods go through getDb
	 * rather than reading it directly.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Reconnects when the handle is null or no longer open, which lets a method use the database
	 * after an earlier call closed it.
	 */
	public SQLiteDatabase getDb(){
		if(db == null){
			db = ResourceManager.getConnection();
		}
		if(!db.isOpen()){
			db = ResourceManager.getConnection();
		}
		return db;
	}
	/**
	 * Crea la instancia y abre la conexi—n con la base de datos para los delegados.
	 * @param context Contexto
	 */
	public ClientePrecioConceptoMovilDaoImpl(Context context)
	{
		this.context = context;

		try
		{
			// A failure here is only logged and db stays null; the first getDb call then tries to
			// connect again.
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("ClienteMovilDaoImpl", "Error al abrir o crear la base de datos" + (e));
		}
	}

	public long insert(ClientePrecioConceptoMovil dto) {
		long id = -1;
		// The insert runs in a transaction that endTransaction in the finally block commits only
		// if setTransactionSuccessful was reached.
		getDb().beginTransaction();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("id_concepto", dto.getIdConcepto());
			contentValues.put("id_cliente", dto.getIdCliente());
			contentValues.put("precio", dto.getPrecioClienteUnitario());
			contentValues.put("precio_medio_cliente", dto.getPrecioClienteMedio());
			contentValues.put("precio_mayoreo_cliente", dto.getPrecioClienteMayoreo());
			contentValues.put("precio_especial_cliente", dto.getPrecioClienteEspecial());
			contentValues.put("precio_docena_cliente", dto.getPrecioClienteDocena());
			contentValues.put("id_estatus", dto.getIdEstatus());

			contentValues.put("precio_unitario_granel_cliente", dto.getPrecioUnitarioGranelCliente());
			contentValues.put("precio_medio_granel_cliente", dto.getPrecioMedioGranelCliente());
			contentValues.put("precio_mayoreo_granel_cliente", dto.getPrecioMayoreoGranelCliente());
			contentValues.put("precio_especial_granel_cliente", dto.getPrecioEspecialGranelCliente());

			// SQLiteDatabase.insert returns the new row id, or -1 on a database error without
			// throwing. In that case -1 is copied into the DTO and returned, and the transaction
			// is still marked successful.
			id = getDb().insert(TABLE_NAME, null, contentValues);
			// The long row id is narrowed to int for the DTO, while the method still returns the
			// full long.
			dto.setIdClientePrecioConcepto((int) id);

			getDb().setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al insertar el precio especial cliente: " + e.toString());
		} finally {
			getDb().endTransaction();
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Writes the status and the nine price columns of the row matching the DTO's concept and
	 * client. The key columns themselves are never changed. Returns the number of rows changed, so
	 * 0 means either no matching row or an exception that was logged.
	 */
	public int update(ClientePrecioConceptoMovil dto) {
		int result = 0;
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("precio", dto.getPrecioClienteUnitario());
			contentValues.put("id_estatus", dto.getIdEstatus());
			contentValues.put("precio_medio_cliente", dto.getPrecioClienteMedio());
			contentValues.put("precio_mayoreo_cliente", dto.getPrecioClienteMayoreo());
			contentValues.put("precio_especial_cliente", dto.getPrecioClienteEspecial());
			contentValues.put("precio_docena_cliente", dto.getPrecioClienteDocena());

			contentValues.put("precio_unitario_granel_cliente", dto.getPrecioUnitarioGranelCliente());
			contentValues.put("precio_medio_granel_cliente", dto.getPrecioMedioGranelCliente());
			contentValues.put("precio_mayoreo_granel_cliente", dto.getPrecioMayoreoGranelCliente());
			contentValues.put("precio_especial_granel_cliente", dto.getPrecioEspecialGranelCliente());
			int cambios = getDb().update(TABLE_NAME, contentValues, "id_concepto = ? AND id_cliente = ?",
					new String[] { String.valueOf(dto.getIdConcepto()), String.valueOf(dto.getIdCliente()) });
			result = cambios;
		} catch (Exception e){
			Log.d(getClass().getSimpleName(), "Error al actualizar el precio especial cliente: " + e.toString());
		}finally {
			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * Removes only the rows for this concept and client pair; unlike the other methods it has no
	 * try block, so a database error reaches the caller.
	 */
	public void delete(ClientePrecioConceptoMovil dto) {
		getDb().delete(TABLE_NAME, "id_concepto = ? AND id_cliente = ?", new String[] {String.valueOf(dto.getIdConcepto()), String.valueOf(dto.getIdCliente())});
		ResourceManager.close(getDb());
	}

	/**
	 * Passing a null where clause removes every row in the table.
	 */
	public void delete() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts by loading all rows into a cursor and reading its size; any exception gives 0.
	 */
	public int getCount(){
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			cursor = getDb().rawQuery(sql , null);
			return cursor.getCount();
		}catch (Exception e ){
			return 0;
		}finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
	}
	
	/**
	 * The arguments are client then concept, while the query names concept first. The ids are int
	 * and are written straight into the SQL, so for client 7 and concept 3 the query ends "WHERE
	 * id_concepto = 3 AND id_cliente = 7".
	 */
	public int getCount(int idCliente, int idConcepto){
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			sql += " WHERE id_concepto = " + idConcepto + " AND id_cliente = " + idCliente;
			cursor = getDb().rawQuery(sql , null);
			return cursor.getCount();			
		}catch (Exception e ){
			return 0;
		}finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Returns the first matching row only, or null when nothing matches or the query fails, so
	 * callers must check for null.
	 */
	public ClientePrecioConceptoMovil findByPrimaryKey(int idCliente, int idConcepto) {

		ClientePrecioConceptoMovil dto = null;

		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			sql += " WHERE id_concepto = " + idConcepto + " AND id_cliente = " + idCliente;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				dto = new ClientePrecioConceptoMovil();
				populateDto(dto, cursor);
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "Error al consultar cliente precio concepto: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	public List<ClientePrecioConceptoMovil> findAll() {
		List<ClientePrecioConceptoMovil> dtoList = new ArrayList<ClientePrecioConceptoMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql, null);
			// moveToFirst is false on an empty result, so the list stays empty instead of reading
			// a missing row.
			if (cursor.moveToFirst()) {
				do {
					ClientePrecioConceptoMovil dto = new ClientePrecioConceptoMovil();
					populateDto(dto, cursor);
					dtoList.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "Error al consultar clientes precio concepto: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtoList;
	}

	/**
	 * The caller's text is placed unchanged after WHERE, so "id_cliente = 5" gives "SELECT  * FROM
	 * cliente_precio_concepto WHERE id_cliente = 5". A bad clause is only logged and an empty list
	 * is returned.
	 */
	public List<ClientePrecioConceptoMovil> findByDynamicWhere(String where) {
		getDb().beginTransaction();
		List<ClientePrecioConceptoMovil> dtoList = new ArrayList<ClientePrecioConceptoMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			cursor = getDb().rawQuery(sql , null);
			if (cursor.moveToFirst()) {
				do {
					ClientePrecioConceptoMovil dto = new ClientePrecioConceptoMovil();
					populateDto(dto, cursor);
					dtoList.add(dto);
				} while (cursor.moveToNext());
			}
			getDb().setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "Error al consultar clientes precio concepto: " + e.toString());
		} finally {
			getDb().endTransaction();
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtoList;
	}

	/**
	 * Looks each column up by name, so column order in the table does not matter. The row's own id
	 * is read from id_movil_cliente_precio_concepto, a column that insert never writes. Prices are
	 * read as doubles and ids and status as ints.
	 */
	protected void populateDto(ClientePrecioConceptoMovil dto, Cursor cursor) {

		dto.setIdClientePrecioConcepto(cursor.getInt(cursor.getColumnIndex("id_movil_cliente_precio_concepto")));
		dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
		dto.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
		dto.setPrecioClienteUnitario(cursor.getDouble(cursor.getColumnIndex("precio")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setPrecioClienteDocena(cursor.getDouble(cursor.getColumnIndex("precio_docena_cliente")));
		dto.setPrecioClienteEspecial(cursor.getDouble(cursor.getColumnIndex("precio_especial_cliente")));
		dto.setPrecioClienteMayoreo(cursor.getDouble(cursor.getColumnIndex("precio_mayoreo_cliente")));
		dto.setPrecioClienteMedio(cursor.getDouble(cursor.getColumnIndex("precio_medio_cliente")));

		dto.setPrecioUnitarioGranelCliente(cursor.getDouble(cursor.getColumnIndex("precio_unitario_granel_cliente")));
		dto.setPrecioMedioGranelCliente(cursor.getDouble(cursor.getColumnIndex("precio_medio_granel_cliente")));
		dto.setPrecioMayoreoGranelCliente(cursor.getDouble(cursor.getColumnIndex("precio_mayoreo_granel_cliente")));
		dto.setPrecioEspecialGranelCliente(cursor.getDouble(cursor.getColumnIndex("precio_especial_granel_cliente")));
	}
}
