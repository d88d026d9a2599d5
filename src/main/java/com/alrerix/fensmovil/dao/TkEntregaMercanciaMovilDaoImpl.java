/*
 * Stores and reads delivery records in the tk_entrega_mercancia SQLite table, where each row holds
 * an order id and a delivery timestamp keyed by id_entrega_mercancia. Every operation gets its
 * database handle through getDB(), which fetches a new one from ResourceManager whenever the
 * cached handle is null or not open. Each operation then passes getDB() to ResourceManager.close
 * as its last step, so one instance can be reused across calls. Writes turn the DTO's date into
 * SQL text through DateManage, and every read fills DTOs from cursor rows through populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class TkEntregaMercanciaMovilDaoImpl {

	/**
	 * Cached handle; it can be closed after any operation, which is why getDB() checks isOpen
	 * before returning it.
	 */
	private SQLiteDatabase db;
	private Context context;
	
	private final static String TABLE_NAME="tk_entrega_mercancia";
	
	
	public SQLiteDatabase getDB()
	{
		// The null check must come first so isOpen() is never called on a null reference.
		if(db == null ) 
		{
			db = ResourceManager.getConnection();
		}			
		if( !db.isOpen() ) 
		{
			db = ResourceManager.getConnection();
		}		
		return db;
	}	
	
	public TkEntregaMercanciaMovilDaoImpl(Context context) 
	{
		this.context = context;
		// A failure here only prints the stack trace and leaves db null; the next getDB() call
		// tries to connect again.
		try
		{
			db = ResourceManager.getConnection();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}		
	
	public  long insert(TkEntregaMercanciaMovil dto) 
	{
		// Stays -1 if an exception is thrown; SQLiteDatabase.insert also returns -1 when the
		// insert fails without throwing.
		long t = -1;
		try
		{			
			ContentValues values = new ContentValues();
			values.put("id_pedido", dto.getIdPedido());
			values.put("fecha_hr_entrega", DateManage.dateToSQLDateTime( dto.getFechaHrEntrega() ) );
			t = getDB().insert(TABLE_NAME, null, values);
			// The long row id is narrowed to int, and -1 is copied into the DTO too when insert
			// reports failure.
			dto.setIdTkEntrega((int)t);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// getDB() runs again here, so if the handle was already closed a fresh one is fetched
			// and then handed to close.
			ResourceManager.close(getDB());
		}
		return t;
	}
	

	public  int update(TkEntregaMercanciaMovil dto) 
	{	
		int t = 0;
		try
		{		
			ContentValues values = new ContentValues();
			values.put("id_pedido", dto.getIdPedido());
			values.put("fecha_hr_entrega", DateManage.dateToSQLDateTime( dto.getFechaHrEntrega() ) );
			// Matches on the DTO's own id; the result is the number of rows changed, 0 when no row
			// has that id or when an exception is caught.
			t = getDB().update(TABLE_NAME, values, " id_entrega_mercancia = ? ", new String[]{String.valueOf( dto.getIdTkEntrega() )});
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(getDB());
		}
		return t;
	}

	/**
	 * Has no try block, so an exception from delete propagates and the close call is skipped.
	 */
	public void deleteAll() 
	{  
		getDB().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDB());
	}	

	public int getCount( ) 
	{
		Cursor cursor = null;
		try
		{
			// Loads every row only to count the cursor; the finally block still closes the cursor
			// and handle after the return value is computed.
			cursor =  getDB().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			return cursor.getCount();
		}
		catch(Exception e)
		{
			return 0;
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDB());
		}    	
	}

	public TkEntregaMercanciaMovil findByPrimaryKey(int id) 
	{		
		Cursor cursor = null;
		TkEntregaMercanciaMovil dto = null;
		try
		{	
			String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_entrega_mercancia = " + id;
			Log.d(":::::", "query: "+query);
			cursor =  getDB().rawQuery(query, null);
			// Returns null when no row matches; only the first row is read.
			if( cursor != null && cursor.moveToFirst()) 
			{
				dto = new TkEntregaMercanciaMovil();
				this.populateDto(dto, cursor);
			}   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDB());
		}
		return dto;
	}

	/**
	 * Never returns null; on an empty table or a caught exception the list is empty.
	 */
	public List<TkEntregaMercanciaMovil> findAll() 
	{
		List<TkEntregaMercanciaMovil> dtos = new ArrayList<TkEntregaMercanciaMovil>();
		Cursor cursor = null;
		try
		{	
			String query="SELECT  * FROM " + TABLE_NAME;
			Log.d(":::::","query: "+query);
			cursor =  getDB().rawQuery(query, null);
			if( cursor != null && cursor.moveToFirst()) 
			{
				do
				{
					TkEntregaMercanciaMovil dto = new TkEntregaMercanciaMovil();
					this.populateDto(dto, cursor);
					dtos.add(dto);
				}
				while(cursor.moveToNext() );
			}   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDB());
		}
		return dtos;
	}
	


	public List<TkEntregaMercanciaMovil> findByDynamicWhere(String where) {
		List<TkEntregaMercanciaMovil> dtos = new ArrayList<TkEntregaMercanciaMovil>();
		Cursor cursor = null;
		try
		{	
			// The where text is inserted verbatim, so the caller must pass a complete SQL
			// condition: "id_pedido = 5" yields "SELECT  * FROM tk_entrega_mercancia WHERE
			// id_pedido = 5 ORDER BY id_entrega_mercancia DESC", newest ids first.
			String query = "SELECT  * FROM " + TABLE_NAME +" WHERE "+ where + " ORDER BY id_entrega_mercancia DESC"  ;
			Log.d(":::::", "query: "+query);
			cursor =  getDB().rawQuery(query, null);
			if( cursor != null && cursor.moveToFirst()) 
			{
				do
				{
					TkEntregaMercanciaMovil dto = new TkEntregaMercanciaMovil();
					this.populateDto(dto, cursor);
					dtos.add(dto);
				}
				while(cursor.moveToNext() );
			}   
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDB());
		}
		return dtos;
	}
	
	
	
	

	/**
	 * Reads columns by name, so it only depends on the column names, not their order; the stored
	 * date text is turned back into a date by DateManage.parseDateTimeSQL.
	 */
	protected void populateDto(TkEntregaMercanciaMovil t, Cursor cursor)
	{
		t.setIdTkEntrega(cursor.getInt(cursor.getColumnIndex("id_entrega_mercancia")));
		t.setIdPedido(cursor.getInt(cursor.getColumnIndex("id_pedido")));
		t.setFechaHrEntrega(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hr_entrega"))));
	}
}
