/*
 * Stores and reads form answers in the local SQLite table formulario_respuesta_movil, one
 * FormularioRespuestaMovil per row. Each insert, update, delete and query method gets its
 * connection through getDb, runs one statement and then closes that connection through
 * ResourceManager, so no connection stays open between calls. Writes build ContentValues from the
 * DTO getters. Reads turn each cursor row back into a DTO through populateDto, which uses the same
 * column names. Most methods catch and print exceptions and return a default (-1, 0, null or an
 * empty list) instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;

import java.util.ArrayList;
import java.util.List;

public class FormularioRespuestaMovilDaoImpl 
{
	private static final String TABLE_NAME = "formulario_respuesta_movil";
	/**
	 * Shared by all methods of this instance; since each method closes it when done, code should
	 * go through getDb rather than use this field directly.
	 */
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Returns an open connection: it asks ResourceManager for one when the field is null, and
	 * again when an earlier method has closed the held one, so calls on the same instance can
	 * follow one another.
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
	 * A failure here is only logged; db then stays null and the first getDb call tries again.
	 */
	public FormularioRespuestaMovilDaoImpl(Context context)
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
	 * Adds the DTO as a new row and returns the row id from SQLite, or -1 when the insert fails or
	 * an exception is thrown before it. The local id column is not among the values put; the
	 * returned id, cast to int, is written back into the DTO as its local id.
	 */
	public long insert(FormularioRespuestaMovil dto)
	{
		long result = -1;
		try
		{
			// create a new map of values, where column names are the keys
			ContentValues values = new ContentValues();

			// The DTO's getIdFormularioRespuesta value goes to the id_server_formulario_respuesta
			// column; populateDto reads it back into the same property.
			values.put("id_server_formulario_respuesta", dto.getIdFormularioRespuesta());
			values.put("id_formulario_evento", dto.getIdFormularioEvento());
			values.put("id_formulario", dto.getIdFormulario());
			values.put("id_formulario_campo", dto.getIdFormularioCampo());
			values.put("valor", dto.getValor());
			values.put("descripcion", dto.getDescripcion());
			values.put("id_estatus", dto.getIdEstatus());
			values.put("revisar", dto.getRevisar());
			values.put("revisar_comentario", dto.getRevisarComentario());
			values.put("por_enviar", dto.getPorEnviar());
			
	        // insert the row
	        result = getDb().insert(TABLE_NAME, null, values);
	        
	        // When insert returned -1 this sets the DTO's local id to -1 as well; if an exception
	        // happened earlier the DTO keeps its previous id.
	        dto.setIdMovilFormularioRespuesta((int)result);
		}
		catch (Exception e) 
		{
			e.printStackTrace(); 
		}
		finally
		{
			// Runs on success and on failure; the next call reopens through getDb.
			ResourceManager.close(getDb());
		}	
		return result;
	}


	/**
	 * Rewrites every mapped column of the rows whose event id and field id equal the DTO's, not
	 * the row with the DTO's local id. It returns the number of rows changed: 0 when none match or
	 * on an exception. If several rows share that pair, all of them get the same values.
	 */
	public int update(FormularioRespuestaMovil dto)
	{
		int rowcount = 0;
		try
		{
			// create a new map of values, where column names are the keys
			ContentValues updatedValues = new ContentValues();
			updatedValues.put("id_server_formulario_respuesta", dto.getIdFormularioRespuesta());
			updatedValues.put("id_formulario_evento", dto.getIdFormularioEvento());
			updatedValues.put("id_formulario", dto.getIdFormulario());
			updatedValues.put("id_formulario_campo", dto.getIdFormularioCampo());
			updatedValues.put("valor", dto.getValor());
			updatedValues.put("descripcion", dto.getDescripcion());
			updatedValues.put("id_estatus", dto.getIdEstatus());
			updatedValues.put("revisar", dto.getRevisar());
			updatedValues.put("revisar_comentario", dto.getRevisarComentario());
			updatedValues.put("por_enviar", dto.getPorEnviar());
	
			rowcount = getDb().update(TABLE_NAME, updatedValues," id_formulario_evento=? AND id_formulario_campo=?",new String[]{String.valueOf(dto.getIdFormularioEvento()),String.valueOf(dto.getIdFormularioCampo()) });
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
	 * Empties the whole table; exceptions from delete are not caught here and reach the caller.
	 */
	public void deleteAll()
	{
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}       
	
	/**
	 * Removes rows whose local id equals the DTO's; the DTO's other fields play no part.
	 */
	public void delete(FormularioRespuestaMovil dto)
	{
		getDb().delete(TABLE_NAME, " id_movil_formulario_respuesta = ? ", new String[]{String.valueOf(dto.getIdMovilFormularioRespuesta())});
		ResourceManager.close(getDb());
	}	
	
	/**
	 * Removes every answer of the given event id, whatever its form field.
	 */
	public void delete(int idEvento)
	{
		getDb().delete(TABLE_NAME, " id_formulario_evento = ? ", new String[]{String.valueOf(idEvento)});
		ResourceManager.close(getDb());
	}	

	/**
	 * Counts by loading the whole table into a cursor and reading its size. The return inside try
	 * still passes through finally, so cursor and connection are closed before the value reaches
	 * the caller; 0 is returned on an exception.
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
	 * Returns the row with this local id, or null when there is none or the query fails.
	 */
	public FormularioRespuestaMovil findByPrimaryKey(int idMovilFormularioRespuesta)
	{
		FormularioRespuestaMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_formulario_respuesta=" + idMovilFormularioRespuesta ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		dto = new FormularioRespuestaMovil();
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
	 * Looks up the answer for one event and one form field; if several rows match, only the first
	 * one in the cursor is returned, and null when none match.
	 */
	public FormularioRespuestaMovil findByRespuestaEvento(int idEvento,int idCampo)
	{
		FormularioRespuestaMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_formulario_evento=" + idEvento +" AND id_formulario_campo="+idCampo ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		dto = new FormularioRespuestaMovil();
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
	 * Returns every row as a DTO in cursor order. An empty table gives an empty list, and an
	 * exception partway through leaves the rows already read in the list.
	 */
	public List<FormularioRespuestaMovil> findAll()
	{
		List<FormularioRespuestaMovil> list=new ArrayList<FormularioRespuestaMovil>();
		FormularioRespuestaMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME ;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		do {
	        		dto = new FormularioRespuestaMovil();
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
	 * The text is appended as is after WHERE, so it must be a complete SQL condition such as
	 * id_formulario_evento=5 AND por_enviar=1; an empty or malformed condition makes rawQuery
	 * throw, which is caught, and an empty list is returned.
	 */
	public List<FormularioRespuestaMovil> findByDynamicWhere(String where)
	{
		List<FormularioRespuestaMovil> list=new ArrayList<FormularioRespuestaMovil>();
		FormularioRespuestaMovil dto = null;
		Cursor cursor = null;
		try
		{
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " +where;
	        Log.d(getClass().getSimpleName(), "Query: "+query);
			cursor = getDb().rawQuery(query, null);
        	if (cursor != null && cursor.moveToFirst()) 
        	{
        		do {
	        		dto = new FormularioRespuestaMovil();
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
	protected void populateDto(FormularioRespuestaMovil dto, Cursor cursor) 
	{
		// Columns are found by name, so the column order of SELECT * does not matter, but each
		// name must exist in the table.
		dto.setIdMovilFormularioRespuesta(cursor.getInt(cursor.getColumnIndex("id_movil_formulario_respuesta")));
		dto.setIdFormularioRespuesta(cursor.getInt(cursor.getColumnIndex("id_server_formulario_respuesta")));
		dto.setIdFormularioEvento(cursor.getInt(cursor.getColumnIndex("id_formulario_evento")));
		dto.setIdFormulario(cursor.getInt(cursor.getColumnIndex("id_formulario")));
		dto.setIdFormularioCampo(cursor.getInt(cursor.getColumnIndex("id_formulario_campo")));
		dto.setValor(cursor.getString(cursor.getColumnIndex("valor")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		// revisar and por_enviar are read back as integers.
		dto.setRevisar(cursor.getInt(cursor.getColumnIndex("revisar")));
		dto.setRevisarComentario(cursor.getString(cursor.getColumnIndex("revisar_comentario")));
		dto.setPorEnviar(cursor.getInt(cursor.getColumnIndex("por_enviar")));
	}    
	

} // EOC
