/*
 * Writes and reads tk_detalle_entrega rows keyed by id_entrega, as TkDetalleEntregaMovil objects.
 * As in the other DAOs, getDB hands out a connection, fetching a new one from ResourceManager when
 * the field is null or closed. Each method passes the connection to ResourceManager.close before
 * returning.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;

import java.util.ArrayList;
import java.util.List;

public class TkDetalleEntregaMovilDaoImpl 
{
	private static final String TABLE_NAME = "tk_detalle_entrega";
	private SQLiteDatabase db;
	private Context context;
	
	public SQLiteDatabase getDB(){
		
		if( db == null ){
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}
	
	public TkDetalleEntregaMovilDaoImpl(Context c) {
		context = c;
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
	 * Returns the new row id, or -1 on failure; the finally block runs before the value is
	 * returned. Unlike the other DAOs, the new id is not written back into the object.
	 */
	public long insert(TkDetalleEntregaMovil dao) 
	{
		
		
		try 
		{
			ContentValues values = new ContentValues();
			
			
			values.put("id_entrega", dao.getIdEntrega());
			values.put("id_producto", dao.getIdProducto());
			values.put("descripcion", dao.getDescripcion());
			values.put("cantidad", dao.getCantidad());
						
			return getDB().insert(TABLE_NAME, null, values);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();						
			
		}
		finally{
			ResourceManager.close(getDB());
		}
		return -1;
	}

	
	
	
	/**
	 * Returns every row whose id_entrega matches, in cursor order. No match or an error gives an
	 * empty list.
	 */
	public List<TkDetalleEntregaMovil> getDetalleByEntrega(int idEntrega)  
	{
		Cursor cursor=null;
		List<TkDetalleEntregaMovil> list = new ArrayList<TkDetalleEntregaMovil>();
		TkDetalleEntregaMovil dto;
		try 
		{
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_entrega="+idEntrega;
			Log.d(":::::::", "query: "+sql);
			cursor = getDB().rawQuery(sql, null);
			
			if (cursor != null && cursor.moveToFirst()) 
			{
				do 
				{
					dto = new TkDetalleEntregaMovil();
					populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDB());
		}
		return list;
	}
	
	
	
	
	protected void populateDto(TkDetalleEntregaMovil dto, Cursor cursor) {
		
		dto.setIdEntrega(cursor.getInt(cursor.getColumnIndex("id_entrega")));
		
		dto.setIdProducto(cursor.getInt(cursor.getColumnIndex("id_producto")));
		
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		
		// cantidad is read as a double, so fractional quantities are kept.
		dto.setCantidad(cursor.getDouble(cursor.getColumnIndex("cantidad")));
	}
	
	
}
