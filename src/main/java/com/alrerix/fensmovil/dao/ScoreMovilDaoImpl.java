/*
 * Reads and writes rows of the score_movil SQLite table, mapping each row to a ScoreMovil object.
 * Every public method gets its connection through getDb and passes it to ResourceManager.close
 * when it finishes. getDb asks ResourceManager for a new connection whenever the cached field is
 * null or closed, so the same instance can be reused across calls. Writes build a ContentValues in
 * which the two dates are turned into SQL datetime text by DateManage, and reads go through
 * populateDto, which parses them back. Most methods catch exceptions and return -1, 0, null or an
 * empty list instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ScoreMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class ScoreMovilDaoImpl 
{
	private static final String TABLE_NAME = "score_movil";
	private SQLiteDatabase db;
	private Context context;
	
	/**
	 * Both checks are needed: the first avoids calling isOpen on null, and the second gets a new
	 * connection after an earlier method has passed this one to ResourceManager.close.
	 */
	public SQLiteDatabase getDb(){
		
		if( db == null ){
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}
	
	public ScoreMovilDaoImpl(Context c) {
		context = c;
		// A failure here only prints the stack trace, so db stays null and getDb tries again on
		// first use.
		try
		{
			db = ResourceManager.getConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Inserts the object as a new row and writes the generated row id back into it. id_movil_score
	 * is not put in values, so the database supplies it. Returns that id, or -1 when SQLite
	 * rejects the row or any exception occurs.
	 */
	public long insert(ScoreMovil dao) 
	{
		long result = -1;
		
		try 
		{
			ContentValues values = new ContentValues();
			
			values.put("id_server_score", dao.getIdScore());
			values.put("nombre", dao.getNombre());
			values.put("descripcion", dao.getDescripcion());
			values.put("fecha_hr_creacion", DateManage.dateToSQLDateTime(dao.getFechaHrCreacion()));
			values.put("fecha_hr_ultima_edicion", DateManage.dateToSQLDateTime(dao.getFechaHrUltimaEdicion()));
			values.put("id_usuario_edicion", dao.getIdUsuarioEdicion());
			values.put("id_empresa", dao.getIdEmpresa());
			values.put("id_estatus", dao.getIdEstatus());
						
			result = getDb().insert(TABLE_NAME, null, values);
			// The long row id is narrowed to int; if SQLite reported failure, -1 is stored as the
			// object's id.
			dao.setIdMovilScore((int)result);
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
	 * Overwrites every mapped column of the row whose id_movil_score equals the object's local id,
	 * including id_server_score. Returns the number of rows changed, which is 0 when no row
	 * matches or when an exception occurs.
	 */
	public int update(ScoreMovil dao) 
	{
		int result = 0;
		
		try 
		{
			ContentValues values = new ContentValues();

			values.put("id_server_score", dao.getIdScore());
			values.put("nombre", dao.getNombre());
			values.put("descripcion", dao.getDescripcion());
			values.put("fecha_hr_creacion", DateManage.dateToSQLDateTime(dao.getFechaHrCreacion()));
			values.put("fecha_hr_ultima_edicion", DateManage.dateToSQLDateTime(dao.getFechaHrUltimaEdicion()));
			values.put("id_usuario_edicion", dao.getIdUsuarioEdicion());
			values.put("id_empresa", dao.getIdEmpresa());
			values.put("id_estatus", dao.getIdEstatus());
			
			String whereClause = " id_movil_score = ?";
			String[] whereArgs = new String[] { String.valueOf(dao.getIdMovilScore()) };
			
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
	 * Empties the table. It has no try block, so a database error reaches the caller and the close
	 * call is skipped in that case.
	 */
	public void deleteAll() 
	{
		getDb().delete(TABLE_NAME, null, null);
		
		ResourceManager.close(getDb());
	}

	public int getCount()
	{
		Cursor cursor=null;
		try 
		{
			// Counts by loading every row and reading the cursor's size, so three rows give 3. The
			// finally block still runs after the return inside try, and an exception yields 0.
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
	 * Returns null when no row has this local id or on error. Because pk is an int, the text
	 * concatenated into the SQL is only digits and an optional minus sign.
	 */
	public ScoreMovil findByPrimaryKey(int pk) 
	{ 
		Cursor cursor=null;
		ScoreMovil dto = null;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_score = " + pk;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				dto = new ScoreMovil();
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
	 * Same as findByPrimaryKey but matches the server-side id; if several rows share it, only the
	 * first one SQLite returns is used.
	 */
	public ScoreMovil findByServerKey(int pk) 
	{ 
		Cursor cursor=null;
		ScoreMovil dto = null;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_score = " + pk;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst())
			{
				dto = new ScoreMovil();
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
	 * Returns every row in cursor order; an empty table or an error gives an empty list, never
	 * null.
	 */
	public List<ScoreMovil> findAll()  
	{
		Cursor cursor=null;
		List<ScoreMovil> list = new ArrayList<ScoreMovil>();
		ScoreMovil dao;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					dao = new ScoreMovil();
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
	 * The argument is appended after WHERE as raw SQL, so it must be a complete condition such as
	 * id_estatus = 1. A malformed one throws inside the try, and the method returns an empty list.
	 */
	public List<ScoreMovil> findByDynamicWhere(String sql)  
	{
		Cursor cursor=null;
		List<ScoreMovil> list = new ArrayList<ScoreMovil>();
		ScoreMovil dao;
		try 
		{
			sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
			
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + sql);
			
			cursor = getDb().rawQuery(sql, null);
						
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					dao = new ScoreMovil();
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
	 * Copies the cursor's current row into dto by column name, so it works with any SELECT * of
	 * this table whatever the column order. Date columns go through DateManage.parseDateTimeSQL,
	 * the counterpart of the formatting done when writing.
	 */
	protected void populateDto(ScoreMovil dto, Cursor cursor) {
		
		dto.setIdMovilScore(cursor.getInt(cursor.getColumnIndex("id_movil_score")));
		
		dto.setIdScore(cursor.getInt(cursor.getColumnIndex("id_server_score")));
		
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		
		dto.setFechaHrCreacion(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hr_creacion"))));
		
		dto.setFechaHrUltimaEdicion(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hr_ultima_edicion"))));
		
		dto.setIdUsuarioEdicion(cursor.getInt(cursor.getColumnIndex("id_usuario_edicion")));
		
		dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
		
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		
		
	}
	
	
}
