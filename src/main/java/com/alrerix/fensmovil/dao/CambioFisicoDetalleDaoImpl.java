/*
 * Stores and reads rows of the cambio_fisico_detalle SQLite table, one row per
 * CambioFisicoDetalleMovil. Each public operation gets its handle through getDb, runs one insert,
 * update, delete or query, and then passes the handle to ResourceManager.close, so no connection
 * is kept open between calls. Queries turn each cursor row into a DTO through populateDto. Insert,
 * update and the finders catch failures, log them and show a Toast, returning -1, 0, null or an
 * empty list; the two delete methods let exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;

import java.util.ArrayList;
import java.util.List;

public class CambioFisicoDetalleDaoImpl {
	
	/**
	 * Used only to show Toast messages on the error paths, and Android requires those calls to run
	 * on a thread with a Looper, normally the main thread.
	 */
	private Context context;
	/**
	 * Cached handle, which stays null if the constructor failed and is replaced by getDb whenever
	 * it is found closed.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "cambio_fisico_detalle";
	
	/**
	 * Asks ResourceManager for a connection when the cached handle is null or reports closed, for
	 * example after an earlier method has passed it to ResourceManager.close.
	 */
	public SQLiteDatabase getDb(){
		if (this.db == null)
			this.db = ResourceManager.getConnection();
		if (!this.db.isOpen())
			this.db = ResourceManager.getConnection();
		return db;
	}
	
	/**
	 * A connection failure here is only logged, which leaves db null so that getDb retries on
	 * first use.
	 */
	public CambioFisicoDetalleDaoImpl(Context context){
		this.context = context;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("CambioFisicoDetDaoImpl", "Error al abrir o crear la base de datos"+e);
		}
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails or throws; the
	 * id is only returned and is not written back into dto.
	 */
	public long insert(CambioFisicoDetalleMovil dto){
		long idRegistro = -1;
		try{
		    ContentValues initialValues = new ContentValues();
		    initialValues.put("id_cambio_fisico_detalle_server", dto.getIdCambioFisicoDetalleServer());
		    initialValues.put("id_cambio_fisico_movil", dto.getIdCambioFisicoMovil());
			initialValues.put("id_producto_server",dto.getIdProductoServer());
			initialValues.put("nombre_producto", dto.getNombreProducto());
			// The DTO's cantidadProducto is stored in the column cantidad, which is the name
			// populateDto reads back.
			initialValues.put("cantidad", dto.getCantidadProducto());
			initialValues.put("precio_producto", dto.getPrecioProducto());
			initialValues.put("importe", dto.getImporte());
			
		    idRegistro = this.getDb().insert(TABLE_NAME, null, initialValues);
		    
		}catch(Exception e){
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),"Error al insertar cambio detalle: "+e.toString());
			Toast.makeText(context, "Error al insertar cambio detalle: "+e.toString(), Toast.LENGTH_LONG).show();
		}finally{
			// Runs on both success and failure. Calling getDb here first reopens the handle if it
			// was already closed.
			ResourceManager.close(this.getDb());
		}		
		return idRegistro;
	}
	
	/**
	 * Overwrites every data column of the row whose id_cambio_fisico_detalle_movil equals the
	 * DTO's mobile id. It returns the number of rows changed: 1 for an existing id, and 0 for an
	 * unknown id or on error. The key column is not among the values, so it never changes.
	 */
	public int update(CambioFisicoDetalleMovil dto){
		int filas = 0;
		try{
		    ContentValues initialValues = new ContentValues();
		    initialValues.put("id_cambio_fisico_detalle_server", dto.getIdCambioFisicoDetalleServer());
		    initialValues.put("id_cambio_fisico_movil", dto.getIdCambioFisicoMovil());
			initialValues.put("id_producto_server",dto.getIdProductoServer());
			initialValues.put("nombre_producto", dto.getNombreProducto());
			initialValues.put("cantidad", dto.getCantidadProducto());
			initialValues.put("precio_producto", dto.getPrecioProducto());
			initialValues.put("importe", dto.getImporte());
			
		    filas = this.getDb().update(TABLE_NAME, initialValues, "id_cambio_fisico_detalle_movil = ?", new String[] {String.valueOf(dto.getIdCambioFisicoDetalleMovil())});
		
		}catch(Exception e){
			Log.d(AutoMovilDaoImpl.class.getSimpleName(),"Error al actualizar cambio fisico: "+e.toString());
			Toast.makeText(context, "Error al actualizar cambio fisico: "+e.toString(), Toast.LENGTH_LONG).show();
		}finally{
			ResourceManager.close(this.getDb());
		}		
		return filas;
	}
	
	/**
	 * There is no try block, so a failed delete throws to the caller and the close on the next
	 * line is then skipped.
	 */
	public void delete(CambioFisicoDetalleMovil dto){
		this.getDb().delete(TABLE_NAME, "id_cambio_fisico_detalle_movil = ?", new String[] {String.valueOf(dto.getIdCambioFisicoDetalleMovil())});
		ResourceManager.close(this.getDb());
	}
	
	/**
	 * A null where clause removes every row of the table.
	 */
	public void deleteAll(){
		this.getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(this.getDb());
	}
	
	/**
	 * Looks up one row by its mobile key. pk is an int, so concatenating it gives plain SQL such
	 * as "= 7". Returns null when no row matches or the query fails, and the finally block still
	 * closes the cursor after the early return.
	 */
	public CambioFisicoDetalleMovil findByPrimaryKeyMovil(int pk){
		CambioFisicoDetalleMovil dto = null;
		Cursor c = null;
		try{
			final String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE id_cambio_fisico_detalle_movil = " + pk;
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			c = this.getDb().rawQuery(query, null);
			if (c == null)
				return null;
			if (c.moveToFirst()) {
				dto = new CambioFisicoDetalleMovil();
				populateDto(dto, c);
			}
		}catch(Exception e){
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),"Error al consultar cambio fisico: "+e.toString());
			Toast.makeText(context, "Error al consultar cambio fisico: "+e.toString(), Toast.LENGTH_LONG).show();
		}finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
	/**
	 * where is appended verbatim after WHERE, so it must be a complete SQLite condition; for
	 * example, "id_cambio_fisico_movil = 3" lists every detail row of that mobile record. Returns
	 * an empty list, never null, when nothing matches or the query fails.
	 */
	public List<CambioFisicoDetalleMovil> findByDynamicWhere(String where) {
		Cursor c = null;
		List<CambioFisicoDetalleMovil> dtos = new ArrayList<CambioFisicoDetalleMovil>();
		try {
			final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ where;
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);

			c = this.getDb().rawQuery(query, null);

			if (c.moveToFirst()) {
				do {
					CambioFisicoDetalleMovil instance = new CambioFisicoDetalleMovil();
					populateDto(instance, c);
					dtos.add(instance);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),"Error al consultar cambio fisico det: "+e.toString());
			Toast.makeText(context, "Error al consultar cambio fisico det: "+e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dtos;
	}
	
	/**
	 * Copies the cursor's current row into dto by column name, so the cursor must already be
	 * positioned on a row; the SELECT * queries supply every column read here.
	 */
	protected void populateDto(CambioFisicoDetalleMovil dto, Cursor c) {
		dto.setIdCambioFisicoDetalleMovil(c.getInt(c.getColumnIndex("id_cambio_fisico_detalle_movil")));
		dto.setIdCambioFisicoDetalleServer(c.getInt(c.getColumnIndex("id_cambio_fisico_detalle_server")));
		dto.setIdCambioFisicoMovil(c.getInt(c.getColumnIndex("id_cambio_fisico_movil")));
		dto.setIdProductoServer(c.getInt(c.getColumnIndex("id_producto_server")));
		dto.setNombreProducto(c.getString(c.getColumnIndex("nombre_producto")));
		dto.setCantidadProducto(c.getDouble(c.getColumnIndex("cantidad")));
		dto.setPrecioProducto(c.getDouble(c.getColumnIndex("precio_producto")));
		dto.setImporte(c.getDouble(c.getColumnIndex("importe")));
		
	}

}
