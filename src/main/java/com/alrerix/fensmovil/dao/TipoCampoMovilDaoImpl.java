/*
 * Stores and loads tipo_campo_movil rows as TipoCampoMovil objects in SQLite. It follows the same
 * pattern as the score DAO: getDb supplies a connection, fetching a new one from ResourceManager
 * when the field is null or closed, each public method passes it to ResourceManager.close at the
 * end, and reads map rows through populateDto. The image preview and icon name columns are written
 * as empty strings and read back as null, so their values never survive a save and load.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.TipoCampoMovil;

import java.util.ArrayList;
import java.util.List;

public class TipoCampoMovilDaoImpl 
{
	private static final String TABLE_NAME = "tipo_campo_movil";
	private SQLiteDatabase db;
	private Context context;
	
	public SQLiteDatabase getDb(){
		
		if( db == null ){
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}
	
	public TipoCampoMovilDaoImpl(Context c) {
		context = c;
		try
		{
			db = ResourceManager.getConnection();
		}
		catch (Exception e)
		{
			// A connection failure is only logged at info level with its message, and getDb tries
			// again on first use.
			Log.i(this.getClass().getSimpleName(), "Error "+ e.getMessage());			
		}
	}

	/**
	 * Inserts the object and stores the new row id back in it, returning that id, or -1 on
	 * failure. The object's image preview and icon name are ignored, and empty strings are stored
	 * in their place.
	 */
	public long insert(TipoCampoMovil dao) 
	{
		long result = -1;
		
		try 
		{
			ContentValues values = new ContentValues();
			
			values.put("id_server_tipo_campo", dao.getIdTipoCampo());
			values.put("nombre", dao.getNombre());
			values.put("descripcion", dao.getDescripcion());			
			values.put("img_vista_previa", "");
			values.put("icono_nombre","");
			
			values.put("id_estatus", dao.getIdEstatus());
			values.put("is_creado_sistema", dao.getIsCreadoSistema());
						
			result = getDb().insert(TABLE_NAME, null, values);
			dao.setIdMovilTipoCampo((int)result);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();						
			
		}
		finally{

			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * Rewrites the row matched by the local id and returns how many rows changed, 0 on no match or
	 * error. Every update also resets the image preview and icon name columns to empty strings.
	 */
	public int update(TipoCampoMovil dao) 
	{
		int result = 0;
		
		try 
		{
			ContentValues values = new ContentValues();

			values.put("id_server_tipo_campo", dao.getIdTipoCampo());
			values.put("nombre", dao.getNombre());
			values.put("descripcion", dao.getDescripcion());
			values.put("img_vista_previa", "");
			values.put("icono_nombre", "");
			values.put("id_estatus", dao.getIdEstatus());
			values.put("is_creado_sistema", dao.getIsCreadoSistema());
			
			String whereClause = "id_movil_tipo_campo = ?";
			String[] whereArgs = new String[] { String.valueOf(dao.getIdMovilTipoCampo()) };
			
			result = getDb().update(TABLE_NAME, values, whereClause, whereArgs);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(getDb());
		}
		return result;
	}  

	/**
	 * Deletes all rows. Errors are not caught here, so they propagate to the caller and the close
	 * call is skipped.
	 */
	public void deleteAll() 
	{
		getDb().delete(TABLE_NAME, null, null);
		
		ResourceManager.close(getDb());
	}

	/**
	 * Loads all rows only to read the cursor's row count; returns 0 on error.
	 */
	public int getCount()
	{
		Cursor cursor=null;
		try 
		{
			String query = "SELECT  * FROM " + TABLE_NAME;
			
			Log.d(this.getClass().getSimpleName(), "Query: " + query);
			
			cursor = getDb().rawQuery(query, null);
			
			return cursor.getCount();
		}		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}
	
	/**
	 * Returns the row with this local id, or null if there is none or an error occurs.
	 */
	public TipoCampoMovil findByPrimaryKey(int pk) 
	{ 
		Cursor cursor=null;
		TipoCampoMovil dto = null;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_tipo_campo = " + pk;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				dto = new TipoCampoMovil();
				populateDto(dto, cursor);
			}			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	/**
	 * Returns all rows as a list, empty rather than null when the table is empty or the query
	 * fails.
	 */
	public List<TipoCampoMovil> findAll()  
	{
		Cursor cursor=null;
		List<TipoCampoMovil> list = new ArrayList<TipoCampoMovil>();
		TipoCampoMovil dao;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					dao = new TipoCampoMovil();
					populateDto(dao, cursor);
					list.add(dao);
					
				} while (cursor.moveToNext());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}
	
	/**
	 * Prepends a SELECT on this table with WHERE to the given text, which must be a valid SQLite
	 * condition. Any SQL error is caught and gives an empty list.
	 */
	public List<TipoCampoMovil> findByDynamicWhere(String sql)  
	{
		Cursor cursor=null;
		List<TipoCampoMovil> list = new ArrayList<TipoCampoMovil>();
		TipoCampoMovil dao;
		try 
		{
			sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
						
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					dao = new TipoCampoMovil();
					populateDto(dao, cursor);
					list.add(dao);
					
				} while (cursor.moveToNext());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}
	
	/**
	 * Fills dto from the cursor's current row by column name. The image preview and icon name are
	 * set to null whatever those columns hold.
	 */
	protected void populateDto(TipoCampoMovil dto, Cursor cursor) {
		
		dto.setIdMovilTipoCampo(cursor.getInt(cursor.getColumnIndex("id_movil_tipo_campo")));
		
		dto.setIdTipoCampo(cursor.getInt(cursor.getColumnIndex("id_server_tipo_campo")));
		
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		
		dto.setImgVistaPrevia(null);
		
		dto.setIconoNombre(null);
		
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		
		dto.setIsCreadoSistema(cursor.getInt(cursor.getColumnIndex("is_creado_sistema")));
		
	}
	
}
