/*
 * Stores and reads warehouse order rows in the local SQLite table pedido_almacen_movil, turning
 * each PedidoAlmacenMovil into ContentValues for writing and filling it back from cursor columns
 * when reading. Every public method gets the database through getDb and hands it to
 * ResourceManager.close when it finishes, so calls can follow one another without the caller
 * managing the connection. Deletion is either logical, setting id_estatus to 0 through update, or
 * physical, removing rows; the caller picks the mode with the two class constants. Most methods
 * catch errors and then return -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class PedidoAlmacenMovilDaoImpl {

	private static final String TABLE_NAME = "pedido_almacen_movil";

	private SQLiteDatabase db;

	private Context context;
	

	/**
	 * Valor que representa el tipo de eliminado lógico (id_estatus = 0).
	 */
	public static final int TYPE_DELETE_LOGIAL = 1;
	/**
	 * Valor que representa el tipo de eliminado físico
	 */
	public static final int TYPE_DELETE_FISICAL = 2;

	/**
	 * @return the db
	 */
	public SQLiteDatabase getDb() {
		// A null field means the constructor's call to ResourceManager failed, and a closed one
		// means an earlier method already passed it to ResourceManager.close; both cases fetch a
		// connection again.
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if(!db.isOpen()){
			db = ResourceManager.getConnection();
		}
		return db;
	}

	public PedidoAlmacenMovilDaoImpl(Context context) {
		this.context = context;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}

	public long insert(PedidoAlmacenMovil dto) {
		long id = -1;
		try {

			ContentValues values = new ContentValues();
			values.put("id_pedido_almacen_servidor", dto.getIdPedidoAlmacenServidor());
			values.put("folio_movil", dto.getFolioMovil());
			// fecha_hora is stored as the text DateManage.dateToSQLDateTime produces, and
			// populateDto reads it back with DateManage.parseDateTimeSQL, so the two must agree on
			// the format.
			values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
			values.put("comentarios", dto.getComentarios());
			values.put("id_estatus", dto.getIdEstatus());

			// SQLiteDatabase.insert returns the new row id, or -1 on failure. The value is cast to
			// int and written into the dto either way, so after a failed insert the dto's id is
			// -1.
			id = getDb().insert(TABLE_NAME, null, values);
			dto.setIdPedidoAlmacenMovil((int)id);
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "insert: Error inesperado al insertar el pedido " + e.getMessage());
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}
		return id;
	}

	public int update(PedidoAlmacenMovil dto) {
		int registrosAfectados = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_pedido_almacen_servidor", dto.getIdPedidoAlmacenServidor());
			values.put("folio_movil", dto.getFolioMovil());
			values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
			values.put("comentarios", dto.getComentarios());
			values.put("id_estatus", dto.getIdEstatus());

			// Rows are matched by id_pedido_almacen_movil, which is not among the written columns.
			// If the dto's id matches no row, nothing changes and 0 is returned.
			registrosAfectados = getDb().update(TABLE_NAME, values, "id_pedido_almacen_movil=?", new String[] { String.valueOf(dto.getIdPedidoAlmacenMovil()) });

		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "update: Error al actualizar el pedidos almacen " + e.getMessage());
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(getDb());
		}
		
		return registrosAfectados;
	}
	
	/**
	 * Eliminado de un registro de esta tabla indicando el tipo de borrado que se desea, usar las constantes de esta clase
	 * TYPE_DELETE_LOGIAL
	 * TYPE_DELETE_FISICAL
	 * @param dto
	 * @param typeDelete
	 */
	public void delete(PedidoAlmacenMovil dto, int typeDelete){

		// A null dto only shows a toast, and nothing is written.
		if(dto != null){
			switch (typeDelete) {
			case TYPE_DELETE_LOGIAL:
				// Logical deletion keeps the row and goes through update. Every other column is
				// therefore also rewritten from the dto, and update closes the connection itself.
				dto.setIdEstatus(0);
				update(dto);
				
				break;
				
			case TYPE_DELETE_FISICAL:
				// This branch has no try block, so an SQLite error here reaches the caller instead
				// of being logged.
				getDb().delete(TABLE_NAME, " id_pedido_almacen_movil = ?", new String[]{String.valueOf(dto.getIdPedidoAlmacenMovil())});
				ResourceManager.close(getDb());
				
				break;

			default:
				Toast.makeText(context, "Tipo de eliminado inválido", Toast.LENGTH_SHORT).show();
				break;
			}
		}else{
			Toast.makeText(context, "No se recibieron los datos del pedido", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Eliminar directamente un registro o un rango de registros que cumplan la condición.
	 * 
	 * @param where condición que se agrega a la sentencia
	 * @param typeDelete TYPE_DELETE_LOGIAL o TYPE_DELETE_FISICAL
	 */
	public void deleteWhere(String where, int typeDelete){
		
		// The where text is appended after WHERE as raw SQL. For example, "id_estatus = 1" gives
		// "UPDATE pedido_almacen_movil SET id_estatus=0 WHERE id_estatus = 1". execSQL returns no
		// count, so the caller cannot tell how many rows changed.
		switch (typeDelete) {
		case TYPE_DELETE_LOGIAL:
			
			String queryUpdate = "UPDATE " + TABLE_NAME + " SET id_estatus=0" + " WHERE " +where;
			try {
				getDb().execSQL(queryUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				ResourceManager.close(getDb());
			}
			
			break;
			
		case TYPE_DELETE_FISICAL:
			
			String queryDelete = "DELETE FROM " + TABLE_NAME + " WHERE " +where;
			try {
				getDb().execSQL(queryDelete);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				ResourceManager.close(getDb());
			}
			
			break;

		// An unknown type only shows a toast and leaves the table as it was.
		default:
			Toast.makeText(context, "Tipo de eliminado inválido", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

	public int getCount() {
		int count = 0;
		Cursor mCursor = null;
		try {

			String selectQuery = "SELECT  * FROM " + TABLE_NAME;

			// No filter is applied, so rows deleted logically (id_estatus 0) are counted too.
			mCursor = getDb().rawQuery(selectQuery, null);

			count = mCursor.getCount();

		} catch (Exception e) {
			// en caso de error se devuelve 0
		} finally {
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}

		return count;
	}

	/**
	 * Only the first matching row is mapped. null is returned when nothing matches or the query
	 * fails.
	 */
	public PedidoAlmacenMovil findByDynamicWhere(String where) {
		PedidoAlmacenMovil dto = null;
		Cursor mCursor = null;
		try {
			String sql = "SELECT " + " * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			mCursor = getDb().rawQuery(sql, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				dto = new PedidoAlmacenMovil();
				populateDto(dto, mCursor);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(mCursor);

		}
		return dto;
	}
	
	
	public List<PedidoAlmacenMovil> findListByDynamicWhere(String where) {
		// array de dtos vacío
		List<PedidoAlmacenMovil> dtos = new ArrayList<PedidoAlmacenMovil>();
		Cursor mCursor = null;
		try {
			String sql = "SELECT " + " * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
			mCursor = getDb().rawQuery(sql, null);
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					PedidoAlmacenMovil dto = new PedidoAlmacenMovil();
					populateDto(dto, mCursor);
					dtos.add(dto);
				} while (mCursor.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
			ResourceManager.close(mCursor);

		}
		return dtos;
	}

	/** Cargamos un dto con los datos del resultset obtenidos de la consulta */
	protected void populateDto(PedidoAlmacenMovil dto, Cursor mCursor) {

		// The id is read from the column the database fills, since insert and update never write
		// it. The remaining column names must match those used in insert and update.
		dto.setIdPedidoAlmacenMovil(mCursor.getInt(mCursor.getColumnIndex("id_pedido_almacen_movil")));
		
		dto.setIdPedidoAlmacenServidor(mCursor.getInt(mCursor.getColumnIndex("id_pedido_almacen_servidor")));
		
		dto.setFolioMovil(mCursor.getString(mCursor.getColumnIndex("folio_movil")));
		
		dto.setFechaHora(DateManage.parseDateTimeSQL(mCursor.getString(mCursor.getColumnIndex("fecha_hora"))));
		
		dto.setComentarios(mCursor.getString(mCursor.getColumnIndex("comentarios")));
		
		dto.setIdEstatus(mCursor.getInt(mCursor.getColumnIndex("id_estatus")));

	}
}
