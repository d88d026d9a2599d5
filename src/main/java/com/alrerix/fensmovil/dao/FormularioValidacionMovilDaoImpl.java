/*
 * Keeps local copies of form validation rules in the SQLite table formulario_validacion_movil, one
 * FormularioValidacionMovil per row, including the pattern text of regex_java and
 * regex_lenguaje_ext. Each insert, update, delete and query method gets an open connection through
 * getDb, runs one statement and closes it at the end. Rows are found either by their local id or
 * by the id_server_formulario_validacion column, and populateDto maps each cursor row back to a
 * DTO using the column names that insert and update write.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioValidacionMovil;

import java.util.ArrayList;
import java.util.List;

public class FormularioValidacionMovilDaoImpl 
{
	private static final String TABLE_NAME = "formulario_validacion_movil";
	/**
	 * Reused by the methods and closed at the end of each of them; getDb replaces it when it is
	 * null or closed.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Asks ResourceManager for a new connection when none is held or the held one was closed by an
	 * earlier method, so consecutive calls each work on an open connection.
	 */
	public SQLiteDatabase getDb() 
	{
		if(this.db == null)
		{
			this.db = ResourceManager.getConnection();
		}

		if(!db.isOpen())
			db = ResourceManager.getConnection();

		return db;
	}

	/**
	 * A failure to connect is only logged; db stays null and getDb retries on first use.
	 */
	public FormularioValidacionMovilDaoImpl(Context context)
	{
		this.context = context;
		try 
		{
			db = ResourceManager.getConnection();
		} 
		catch (Exception ex) {
			Log.i(getClass().getSimpleName(),"Error " + ex.getMessage());
		}
	}

	/**
	 * Adds the DTO as a new row and returns SQLite's row id, or -1 on failure; that id, cast to
	 * int, becomes the DTO's local id. Nothing here looks for an existing row with the same server
	 * id, so inserting the same rule twice gives two rows.
	 */
	public long insert(FormularioValidacionMovil dto)
	{
		long result = -1;
		try
		{
			// create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();

			// The DTO's getIdFormularioValidacion value is stored in the server id column, and
			// populateDto reads it back the same way.
			values.put("id_server_formulario_validacion", dto.getIdFormularioValidacion());
			values.put("nombre", dto.getNombre());
			values.put("descripcion", dto.getDescripcion());
			values.put("regex_java", dto.getRegexJava());
			values.put("regex_lenguaje_ext", dto.getRegexLenguajeExt());
			// is_creado_sistema is kept as an integer, as populateDto reads it with getInt.
			values.put("is_creado_sistema", dto.getIsCreadoSistema());
			values.put("id_estatus", dto.getIdEstatus()); 
		
			
	        // insert the row
	        result = getDb().insert(TABLE_NAME, null, values);
	        
	        dto.setIdMovilFormularioValidacion((int)result);
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
		}
		finally
		{
			ResourceManager.close(getDb());
		}	
		return result;
	}


	/**
	 * Matches by local id, so the DTO must carry the id that insert set or populateDto read. It
	 * returns the number of rows changed: 0 when none match or on an exception.
	 */
	public int update(FormularioValidacionMovil dto)
	{
		int rowcount = 0;
		try
		{
			ContentValues updatedValues = new ContentValues();

			updatedValues.put("id_server_formulario_validacion", dto.getIdFormularioValidacion());
			updatedValues.put("nombre", dto.getNombre());
			updatedValues.put("descripcion", dto.getDescripcion());
			updatedValues.put("regex_java", dto.getRegexJava());
			updatedValues.put("regex_lenguaje_ext", dto.getRegexLenguajeExt());
			updatedValues.put("is_creado_sistema", dto.getIsCreadoSistema());
			updatedValues.put("id_estatus", dto.getIdEstatus());

			rowcount = getDb().update(TABLE_NAME, updatedValues,"id_movil_formulario_validacion = ?",new String[]{String.valueOf(dto.getIdMovilFormularioValidacion())});
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
		}
		finally
		{
			ResourceManager.close(getDb());
		}	
		return rowcount;
	}

	
	/**
	 * Empties the table; exceptions from delete are not caught and reach the caller.
	 */
	public void deleteAll()
	{
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}    
	

	/**
	 * Loads every row into a cursor only to read its size; the finally block closes cursor and
	 * connection even after the return, and 0 comes back on an exception.
	 */
	public int getCount()
	{
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	return cursor.getCount();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}        

	/**
	 * Looks up by the local id; null when no row matches or the query fails.
	 */
	public FormularioValidacionMovil findByPrimaryKey(int idMovilFormularioValidacion)
	{
		FormularioValidacionMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_formulario_validacion=" + idMovilFormularioValidacion ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		dto = new FormularioValidacionMovil();
        		this.populateDto(dto, cursor);
     		}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}           
	
	

	/**
	 * Looks up by the server id column instead of the local id; returns the first matching row, or
	 * null.
	 */
	public FormularioValidacionMovil findByServerKey(int idFormularioValidacion)
	{
		FormularioValidacionMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_formulario_validacion=" + idFormularioValidacion ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		dto = new FormularioValidacionMovil();
        		this.populateDto(dto, cursor);
     		}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}           
	
	
	
	/**
	 * An empty table or an exception before the first row gives an empty list; an exception later
	 * returns the rows read so far.
	 */
	public List<FormularioValidacionMovil> findAll()
	{
		List<FormularioValidacionMovil> list=new ArrayList<FormularioValidacionMovil>();
		FormularioValidacionMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		do {
	        		dto = new FormularioValidacionMovil();
	        		this.populateDto(dto, cursor);
	        		list.add(dto);
        		} while (cursor.moveToNext());
     		}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}
	

	
	/**
	 * The condition is appended as is after WHERE, for example regex_java IS NOT NULL; an empty or
	 * malformed one makes rawQuery throw, and the caught exception leaves an empty list.
	 */
	public List<FormularioValidacionMovil> findByDynamicWhere(String where)
	{
		List<FormularioValidacionMovil> list=new ArrayList<FormularioValidacionMovil>();
		FormularioValidacionMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " +where;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		do {
	        		dto = new FormularioValidacionMovil();
	        		this.populateDto(dto, cursor);
	        		list.add(dto);
        		} while (cursor.moveToNext());
     		}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}    
	

	/**
	 * This method populate a DTO.
	 * 
	 * @param dto
	 * @param cursor
	 */
	protected void populateDto(FormularioValidacionMovil dto, Cursor cursor) 
	{
		// Reads by column name, so each of these columns must exist in the table.
		dto.setIdMovilFormularioValidacion(cursor.getInt(cursor.getColumnIndex("id_movil_formulario_validacion"))); 
		dto.setIdFormularioValidacion(cursor.getInt(cursor.getColumnIndex("id_server_formulario_validacion")));
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		dto.setRegexJava(cursor.getString(cursor.getColumnIndex("regex_java")));
		dto.setRegexLenguajeExt(cursor.getString(cursor.getColumnIndex("regex_lenguaje_ext")));
		dto.setIsCreadoSistema(cursor.getInt(cursor.getColumnIndex("is_creado_sistema")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
	}    
	

} // EOC
