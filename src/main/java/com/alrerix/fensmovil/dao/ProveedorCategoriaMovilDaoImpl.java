/*
 * Keeps supplier categories in the local SQLite table proveedor_categoria_movil, mapping each row
 * to a ProveedorCategoriaMovil. Every method takes the connection from getDb, runs one statement
 * and passes the connection to ResourceManager.close before returning. Status lives in id_estatus:
 * marcarTodosInactivos writes 2 to every row and getCountActivos counts rows holding 1. Reads
 * share populateDto; query and write methods log exceptions and return -1, 0, null or a list,
 * while deleteAll and marcarTodosInactivos let them propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;

import java.util.ArrayList;
import java.util.List;

public class ProveedorCategoriaMovilDaoImpl {
	private Context context;//Declaramos un context
	private SQLiteDatabase db;//Declaramos la SQLiteDatabase
	
	private static final String TABLE_NAME="proveedor_categoria_movil";
	
	/**
	 * Obtenemos la base de datos
	 */
	public SQLiteDatabase getDb(){
		// Fetches a connection lazily, and fetches a fresh one when the cached one is no longer
		// open, since each method hands it to ResourceManager.close after use.
		if(this.db==null){
			this.db=ResourceManager.getConnection();
		}
		
		if(!db.isOpen()){
			this.db=ResourceManager.getConnection();
		}
		
		return this.db;
	}
	
	/**
	 * Constructor
	 */
	public ProveedorCategoriaMovilDaoImpl(Context context) {
		this.context=context;
		try{
			db=ResourceManager.getConnection();
		}catch(Exception e){
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos"+e);
		}
	}
	

	/**
	 * Metodo para insertar una nueva categoria proveedor
	 */
	public long insert(ProveedorCategoriaMovil dto){
		long id=-1;
		try{
			ContentValues initialValues=new ContentValues();
			initialValues.put("id_server_categoria", dto.getIdCategoria());
			initialValues.put("id_estatus", dto.getIdEstatus());
			initialValues.put("nombre", dto.getNombre());
			initialValues.put("descripcion", dto.getDescripcion());
			id = this.getDb().insert(TABLE_NAME, null, initialValues);
			// The new row id is cast to int and written back into the DTO, -1 if insert fails
			// without throwing.
			dto.setIdMovilCategoria((int)id);
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: "+e.toString());
		}finally{
			ResourceManager.close(this.getDb());
		}
		
	    return id;
	}
	
	/**
	 * Metodo que nos ayuda a actualizar un registro
	 */
	public int update(ProveedorCategoriaMovil dto){
		String where="id_movil_categoria=?";
		int filasAfectadas=0;
		try{
			ContentValues initialValues=new ContentValues();
			initialValues.put("id_server_categoria", dto.getIdCategoria());
			initialValues.put("id_estatus", dto.getIdEstatus());
			initialValues.put("nombre", dto.getNombre());
			initialValues.put("descripcion", dto.getDescripcion());
			filasAfectadas = this.getDb().update(TABLE_NAME,initialValues,where,new String[]{String.valueOf(dto.getIdMovilCategoria())});
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: "+e.toString());
		}finally{
			ResourceManager.close(this.getDb());
		}
	    return filasAfectadas;
	}
	
	
	/**
	 * Metodo que nos ayuda a borrar todos los registros
	 */
	public void deleteAll(){
		String where =null;
		// A null where clause makes delete remove every row; exceptions propagate to the caller.
		this.getDb().delete(TABLE_NAME, where, null);
		ResourceManager.close(this.getDb());
	}
	
	/**
	 * Metodo para cambiar todos los estatus a inactivos
	 */
	public void marcarTodosInactivos() {
		// One statement with no where clause sets id_estatus to 2 on every row; afterwards
		// getCountActivos returns 0 until insert or update writes a row with status 1.
		String sql="UPDATE "+TABLE_NAME+" SET id_estatus=2";
		this.getDb().execSQL(sql);
		ResourceManager.close(this.getDb());
	}
	
	
	/**
	 * Metodo para saber el numero de registros
	 */
	public int getCount(){
		String query="";
		int no_reg=0;
		Cursor cursor=null;
		try{
			query= "SELECT  * FROM " + TABLE_NAME;
			cursor = this.getDb().rawQuery(query, null);
			no_reg=cursor.getCount();
		}catch(Exception e){
			Log.d("Error: "+this.getClass().toString(), "msg: "+e.toString());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return no_reg;
	}
	
	/**
	 * Metodo para saber el numero de registros activos
	 */
	public int getCountActivos(){
		String query="";
		int no_reg=0;
		Cursor cursor=null;
		try{
			query= "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1";
			cursor = this.getDb().rawQuery(query, null);
			no_reg=cursor.getCount();
		}catch(Exception e){
			Log.d("Error: "+this.getClass().toString(), "msg: "+e.toString());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return no_reg;
	}
	
	
	
	/**
	 * Looks up one category by local key, concatenating the int into the SQL; returns null when no
	 * row matches or the query throws.
	 */
	public ProveedorCategoriaMovil findByPrimaryKey(int id_movil_categoria){
		ProveedorCategoriaMovil dto=null;
		String query = "";
		Cursor cursor = null;
		try{
			query= "SELECT  * FROM " + TABLE_NAME +" WHERE id_movil_categoria = "+id_movil_categoria;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			cursor = this.getDb().rawQuery(query, null);
		    if (cursor != null &&  cursor.moveToFirst()){
		      dto = new ProveedorCategoriaMovil();
		      this.populateDto(dto, cursor);
		    }
		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: "+e.toString());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
	/**
	 * Metodo que nos ayuda a hacer consultas dinamicas
	 */
	public List<ProveedorCategoriaMovil> findByDynamicWhere(String sql_where){
		List<ProveedorCategoriaMovil> ldto=new ArrayList<ProveedorCategoriaMovil>();
		ProveedorCategoriaMovil dto=null;
		Cursor cursor=null;
		try{
			String query= "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql_where;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor = this.getDb().rawQuery(query, null);
		    if (cursor.moveToFirst()){
		      do{
		        dto=new ProveedorCategoriaMovil();
		        this.populateDto(dto, cursor);
		        ldto.add(dto);
		      }while (cursor.moveToNext());
		    }

		}catch(Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: "+e.toString());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return ldto;
	}

	
	/**
	 * Metodo para llenar un dto
	 */
	protected void populateDto(ProveedorCategoriaMovil dto, Cursor cursor){
		dto.setIdMovilCategoria(cursor.getInt(cursor.getColumnIndex("id_movil_categoria")));
		dto.setIdCategoria(cursor.getInt(cursor.getColumnIndex("id_server_categoria")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
	}

}
