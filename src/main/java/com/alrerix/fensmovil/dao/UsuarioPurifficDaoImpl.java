/*
 * Keeps local copies of user profiles in the usuarios_puriffic SQLite table, identified by a local
 * key id_usuario_puriffic and a separate server key id_server_usuario_puriffic. Inserts and
 * updates write the same ten profile columns from a DTO, with the two dates saved as text. Lookups
 * by local key, server key or order id, plus full and filtered scans, all build their DTOs from
 * cursor rows through populateDto. As in the delivery DAO, every call gets its handle through
 * getDb() and passes getDb() to ResourceManager.close at the end. Most failures are logged and
 * also shown as a Toast built from the stored context.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.UsuarioPurifficMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * @see UsuarioPurifficMovil
 */
public class UsuarioPurifficDaoImpl  {
	/**
	 * Used only to show Toast messages when an operation fails.
	 */
	private Context context;
	private SQLiteDatabase db;
	private final static String TABLE_NAME="usuarios_puriffic";
	
	public SQLiteDatabase getDb()
	{
		// Null is checked before isOpen() so that a connection that failed in the constructor is
		// fetched again here.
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
	
	public UsuarioPurifficDaoImpl(Context context) 
	{
		this.context = context;
		// On failure the error is only logged and db stays null, so the next getDb() call retries.
		try
		{
			db = ResourceManager.getConnection();
		}
		catch (Exception e)
		{
			Log.i("PurifficLocationManager", "Error al abrir o crear la base de datos"+e);
		}
	}		

	public  long insert(UsuarioPurifficMovil dto) {
		long t = -1;
		try
		{			
			// id_usuario_puriffic is not put into the values; the row id that insert returns is
			// written back into the DTO with setId.
			ContentValues values = new ContentValues();
			values.put("id_server_usuario_puriffic", dto.getIdServerUsuariosPuriffic() );
			values.put("id_empresa" , dto.getIdEmpresa() );
			values.put("nombre" , dto.getNombre() );
			values.put("apellido_mat" , dto.getApellidoMat() );
			values.put("apellido_pat" , dto.getApellidoPat() );
			values.put("telefono" , dto.getTelefono() );
			values.put("correo" , dto.getCorreo() );
			values.put("usuario" , dto.getUsuario() );
			// Dates are written with dateTimeToHumanReadableString but read back by populateDto
			// with parseDateSQL, so a change to either format must keep the two compatible.
			values.put("fecha_registro" , DateManage.dateTimeToHumanReadableString( dto.getFechaRegistro() ) );
			values.put("ultima_conexion" , DateManage.dateTimeToHumanReadableString( dto.getUltimaConexion() ) );
			t = getDb().insert(TABLE_NAME, null, values);
			dto.setId((int)t);
		}
		catch (Exception e) 
		{
			Log.d(this.getClass().getSimpleName(), "Error al insertar UsuarioPuriffic: "+e.toString());
			// Toast.makeText needs a thread with a Looper, so a failing insert called off such a
			// thread can throw again from inside this catch.
			Toast.makeText(context, "Error al insertar UsuarioPuriffic: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(getDb());
		}
		return t;
	}
	

	public  int update(UsuarioPurifficMovil dto) {	
		int t = 0;
		try
		{			
			ContentValues values = new ContentValues();
			values.put("id_server_usuario_puriffic", dto.getIdServerUsuariosPuriffic() );
			values.put("id_empresa" , dto.getIdEmpresa() );
			values.put("nombre" , dto.getNombre() );
			values.put("apellido_mat" , dto.getApellidoMat() );
			values.put("apellido_pat" , dto.getApellidoPat() );
			values.put("telefono" , dto.getTelefono() );
			values.put("correo" , dto.getCorreo() );
			values.put("usuario" , dto.getUsuario() );
			values.put("fecha_registro" , DateManage.dateTimeToHumanReadableString( dto.getFechaRegistro() ) );
			values.put("ultima_conexion" , DateManage.dateTimeToHumanReadableString( dto.getUltimaConexion() ) );
			// Writes the same columns as insert and matches on the local id; it returns the count
			// of changed rows, or 0 when nothing matches or an exception is caught.
			t = getDb().update(TABLE_NAME, values, "id_usuario_puriffic = ?", new String[]{String.valueOf( dto.getId() )});
		}
		catch (Exception e) 
		{
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "Error al actualizar UsuarioPuriffic: "+e.toString());
			Toast.makeText(context, "Error al actualizar UsuarioPuriffic: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(getDb());
		}
		return t;
	}
	
	/**
	 * Deletes by local id only; with no try block, an exception skips the close call and reaches
	 * the caller.
	 */
	public  void delete(UsuarioPurifficMovil dto) 
	{
		getDb().delete(TABLE_NAME, " id_usuario_puriffic = ?", new String[]{String.valueOf( dto.getId() )});
		ResourceManager.close(getDb());
	}
	
	public void deleteAll() 
	{  
		// Removes every row at once; like delete, it is not wrapped in a try block.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}	
	
	public int getCount( ) 
	{    	
		Cursor cursor = null;
		try
		{
			// Counts by loading the full result set; on an exception the error is logged and the
			// method falls through to return 0 after the finally block.
			cursor =  getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			return cursor.getCount();
		}
		catch(Exception e)
		{
			Log.d("Error: "+this.getClass().toString(), "msg: "+e.toString());
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		} 
		return 0;
	}

	public UsuarioPurifficMovil findByPrimaryKey(int id) 
	{		
		Cursor cursor = null;
		UsuarioPurifficMovil dto = null;
		try
		{	
			// Returns null when no row has this local id.
			String query = "SELECT  * FROM " + TABLE_NAME +" WHERE id_usuario_puriffic = " + id;
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
			cursor =  getDb().rawQuery(query, null);
			if( cursor != null && cursor.moveToFirst()) 
			{
				dto = new UsuarioPurifficMovil();
				this.populateDto(dto, cursor);
			}   
		}
		catch(Exception e)
		{
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "Error al consultar UsuarioPuriffic: "+e.toString());
			Toast.makeText(context, "Error al consultar UsuarioPuriffic: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	public UsuarioPurifficMovil findByServerKey(int id) 
	{		
		Cursor cursor = null;
		UsuarioPurifficMovil dto = null;
		try
		{	
			// Same as findByPrimaryKey but matches the server-side id; if several rows share it,
			// only the first one the cursor returns is used.
			String query = "SELECT  * FROM " + TABLE_NAME +" WHERE id_server_usuario_puriffic = " + id;
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
			cursor =  getDb().rawQuery(query, null);
			if( cursor != null && cursor.moveToFirst()) 
			{
				dto = new UsuarioPurifficMovil();
				this.populateDto(dto, cursor);
			}   
		}
		catch(Exception e)
		{
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "Error al consultar UsuarioPuriffic: "+e.toString());
			Toast.makeText(context, "Error al consultar UsuarioPuriffic: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	public UsuarioPurifficMovil findByPedido(int id) 
	{		
		Cursor cursor = null;
		UsuarioPurifficMovil dto = null;
		try
		{	
			// Matches the id_pedido column, which insert and update never write, and returns only
			// the first matching row or null.
			String query = "SELECT  * FROM " + TABLE_NAME +" WHERE id_pedido = " + id;
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(),"CONSULTA: "+query);
			cursor =  getDb().rawQuery(query, null);
			if( cursor != null && cursor.moveToFirst()) 
			{
				dto = new UsuarioPurifficMovil();
				this.populateDto(dto, cursor);
			}   
		}
		catch(Exception e)
		{
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "Error al consultar UsuarioPuriffic: "+e.toString());
			Toast.makeText(context, "Error al consultar UsuarioPuriffic: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	public List<UsuarioPurifficMovil> findAll() 
	{
		// Returns an empty list, never null, when the table is empty or the query fails.
		List<UsuarioPurifficMovil> dtos = new ArrayList<UsuarioPurifficMovil>();
		Cursor cursor = null;
		try
		{	
			String query = "SELECT  * FROM " + TABLE_NAME ;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			
			cursor =  getDb().rawQuery(query, null);
			if( cursor.moveToFirst()) 
			{
				do
				{
					UsuarioPurifficMovil dto = new UsuarioPurifficMovil();
					this.populateDto(dto, cursor);
					dtos.add(dto);
				}
				while(cursor.moveToNext() );
			}   
		}
		catch(Exception e)
		{
			Log.d(this.getClass().getSimpleName(), "Error al consultar UsuarioPuriffics: "+e.toString());
			Toast.makeText(context, "Error al consultar UsuarioPuriffics: "+e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		} 
		return dtos;
	}
	

	public List<UsuarioPurifficMovil> findByDynamicWhere(String where) 
	{
		List<UsuarioPurifficMovil> dtos = new ArrayList<UsuarioPurifficMovil>();
		Cursor cursor = null;
		try
		{	
			// The condition is appended verbatim with no ORDER BY, so rows come back in whatever
			// order SQLite returns; for example "usuario = 'x'" becomes "SELECT  * FROM
			// usuarios_puriffic WHERE usuario = 'x'".
			String query = "SELECT  * FROM " + TABLE_NAME +" WHERE "+ where ;
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			
			cursor =  getDb().rawQuery(query, null);
			if( cursor.moveToFirst()) 
			{
				do
				{
					UsuarioPurifficMovil dto = new UsuarioPurifficMovil();
					this.populateDto(dto, cursor);
					dtos.add(dto);
				}
				while(cursor.moveToNext() );
			}   
		}
		catch(Exception e)
		{
			Log.d(UsuarioPurifficDaoImpl.class.getSimpleName(), "Error al consultar UsuarioPuriffics: "+e.toString()); 
			Toast.makeText(context, "Error al consultar UsuarioPuriffics: "+e.toString(), Toast.LENGTH_LONG).show();    
			e.printStackTrace();
		}
		finally
		{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}

	/**
	 * The cursor must already be on a row; every column is looked up by name.
	 */
	protected void populateDto(UsuarioPurifficMovil t, Cursor cursor)
	{
		t.setId(cursor.getInt(cursor.getColumnIndex("id_usuario_puriffic")));
		t.setIdServerUsuariosPuriffic(cursor.getInt(cursor.getColumnIndex("id_server_usuario_puriffic")));
		// id_empresa is read with getShort, so the setter receives a 16-bit value.
		t.setIdEmpresa(cursor.getShort(cursor.getColumnIndex("id_empresa")));
		t.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		t.setApellidoPat(cursor.getString(cursor.getColumnIndex("apellido_pat")));
		t.setApellidoMat(cursor.getString(cursor.getColumnIndex("apellido_mat")));
		t.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
		t.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
		t.setUsuario(cursor.getString(cursor.getColumnIndex("usuario")));
		t.setFechaRegistro(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_registro"))));
		t.setUltimaConexion(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("ultima_conexion"))));
	}
}
