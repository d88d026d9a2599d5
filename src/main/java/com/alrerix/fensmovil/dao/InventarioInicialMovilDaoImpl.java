/*
 * Keeps a starting quantity per concept in the inventario_inicial_movil SQLite table and maps rows
 * to InventarioInicialVendedorMovil objects. update and delete match rows by id_concepto. Dates
 * are stored as SQL datetime text through DateManage and parsed back on read. findAll joins
 * concepto_movil to keep only concepts with estatus 1, sorted in the order currently chosen in
 * Administracion. Each method that queries or writes passes the connection to
 * ResourceManager.close when done, and getDb fetches a new one from ResourceManager when the
 * cached one is null or closed.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class InventarioInicialMovilDaoImpl {

	private static final String TABLE_NAME = "inventario_inicial_movil";
	private SQLiteDatabase db;
	private Context context;
    /**
     * Index into ConceptoMovilDaoImpl.ORDER_BY_CONCEPTO_SQL. It is 0 until findAll reads the
     * current setting and is refreshed on each findAll call.
     */
    private int tipoOrdenamientoConceptos = 0;

	public SQLiteDatabase getDb() {
		
		if( db == null ) {
			db = ResourceManager.getConnection();
		}
		if( !db.isOpen() )
			db = ResourceManager.getConnection();
		return db;
	}

	public InventarioInicialMovilDaoImpl(Context context){
		this.context =context;		
		try {
			db = ResourceManager.getConnection();		
		} catch (Exception e) {
			Log.i("InventarioInicialMovil", "Error al abrir o crear la base de datos" + e);
		}		
	}

	/**
	 * Stores both dates as SQL datetime text and returns the new row id, or -1 on error. Unlike
	 * the other DAOs, the id is not copied back into the dto.
	 */
	public long insert(InventarioInicialVendedorMovil dto)  {
			
			long result = -1;
			
			try {
				
				ContentValues values = new ContentValues();
				values.put("id_empleado", dto.getIdEmpleado());
				values.put("id_concepto", dto.getIdConcepto());			
				values.put("cantidad", dto.getCantidad());
				values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
				values.put("fecha_caducidad", DateManage.dateToSQLDateTime(dto.getFechaCaducidad()));
				
				result = getDb().insert(TABLE_NAME, null, values);			
 
			} catch (Exception e) {			
				Log.d(InventarioInicialMovilDaoImpl.class.getSimpleName(), "Error al insertar el inventario"+e.getMessage());
			} finally {
				ResourceManager.close(getDb());
			}			
			return result;
	}

	/**
	 * Every row with the dto's id_concepto gets the same employee, quantity and registration date.
	 * id_concepto and fecha_caducidad are left unchanged. Returns 0 on error.
	 */
	public int update(InventarioInicialVendedorMovil dto) {
		int rowsAffected = 0;
		try {

			ContentValues values = new ContentValues();
			values.put("id_empleado", dto.getIdEmpleado());
			values.put("cantidad", dto.getCantidad());
			values.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			
			rowsAffected = getDb().update(TABLE_NAME, values, " id_concepto = ? ", new String[] { String.valueOf(dto.getIdConcepto() )});

		} catch (Exception e) {
			Log.d(InventarioInicialMovilDaoImpl.class.getSimpleName(), "Error al modificar el inventario"+e.getMessage());
		} finally {
			ResourceManager.close(getDb());
		}
		return rowsAffected;
	}
	
	/**
	 * Removes all rows for the dto's concept. There is no try block, so a database exception
	 * reaches the caller instead of being logged.
	 */
	public void delete(InventarioInicialVendedorMovil dto) {	
		
		getDb().delete(TABLE_NAME, " id_concepto = ? ", new String[] { String.valueOf(dto.getIdConcepto()) });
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
	 * Row count from a SELECT * cursor; errors are logged and 0 is returned.
	 */
	public int getCount(){
        Cursor cursor = null;
        int cont = 0;
		try {
			String query = "SELECT  * FROM " + TABLE_NAME;
			cursor = getDb().rawQuery(query, null);
			cont = cursor.getCount();
			return cont;
		} catch (Exception e) {             
			Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return cont;
	}

	public List<InventarioInicialVendedorMovil> findAll() {
		
		List<InventarioInicialVendedorMovil> result = new ArrayList<>();
		Cursor cursor = null;
		String query = null;
		
		try {
            // Read on each call so the current sort setting applies. The value indexes the SQL
            // array, so an index outside its bounds throws, which is caught, and an empty list is
            // returned.
            tipoOrdenamientoConceptos = Administracion.INSTANCE.getOrdenConceptos();

            // Inner join on id_concepto = concepto_movil.id_server_concepto. Inventory rows whose
            // concept is missing or not at estatus 1 are dropped. populateDto reads only this
            // table's columns from each joined row.
            query = "select " + TABLE_NAME + ".*, concepto_movil.nombre, concepto_movil.identificacion, concepto_movil.stock, concepto_movil.favorito from " + TABLE_NAME + " join concepto_movil on " + TABLE_NAME + ".id_concepto=concepto_movil.id_server_concepto where concepto_movil.estatus = 1 ORDER BY "+ConceptoMovilDaoImpl.ORDER_BY_CONCEPTO_SQL[tipoOrdenamientoConceptos];
			Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);					
			
			cursor = getDb().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do { 
					InventarioInicialVendedorMovil dto = new InventarioInicialVendedorMovil();					
					populateDto(dto, cursor);
					result.add(dto);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {			
			Log.d(InventarioInicialMovilDaoImpl.class.getSimpleName(), "Error al consultar el inventario: "+e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * The caller's condition is appended after WHERE unchanged. On error it also shows a Toast
	 * with the stored context, which needs a thread that has a Looper.
	 */
	public List<InventarioInicialVendedorMovil> findByDynamicWhere( final String where ) {
		
		List<InventarioInicialVendedorMovil> result = new ArrayList<>();
		Cursor cursor = null;
        String query = null;
		
		try {
			query = "SELECT  * FROM " + TABLE_NAME + " WHERE "+where;
			Log.d(InventarioInicialMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			
			cursor = getDb().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do { 
                    InventarioInicialVendedorMovil dto = new InventarioInicialVendedorMovil();
					populateDto(dto, cursor);
					result.add(dto);
					
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {						
			Log.d(InventarioInicialMovilDaoImpl.class.getSimpleName(), "Error al consultar existencia lote: "+e.toString());
			Toast.makeText(context, "Error al consultar existencia lote: " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * Reads four columns. fecha_caducidad is not read, so the dto's expiry date keeps whatever
	 * value it had when built.
	 */
	protected void populateDto(InventarioInicialVendedorMovil dto, Cursor cursor) {
		
		dto.setIdEmpleado(cursor.getInt(cursor.getColumnIndex("id_empleado")));
		dto.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));	
		dto.setCantidad(cursor.getDouble(cursor.getColumnIndex("cantidad")));
		dto.setFechaRegistro(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_registro"))));
	}
}
