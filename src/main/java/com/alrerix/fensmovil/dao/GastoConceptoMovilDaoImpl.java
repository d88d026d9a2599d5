/*
 * Stores and reads expense concept rows in the local SQLite table gasto_concepto_movil, mapping
 * each row to and from a GastoConceptoMovil. Each database operation gets the connection through
 * getDb, runs one statement, and then passes the connection to ResourceManager.close, either in a
 * finally block or at the end of the method. The read paths share populateDto to copy the current
 * cursor row into a new object. Most failures are logged and turned into a default result (-1, 0,
 * null or an empty list) rather than thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.GastoConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class GastoConceptoMovilDaoImpl
{

	/** Conexion a la base de datos */
	private SQLiteDatabase db;
	/** Tabla del conceptos de gastos */
	private static final String TABLE_NAME = "gasto_concepto_movil";
	/** Activity desde donde se llama al metodo */
	private Context context;

	/**
	 * Returns the cached connection, asking ResourceManager for a new one when none exists yet or
	 * when the cached one is no longer open. This lets the object keep working after an earlier
	 * call has passed the connection to ResourceManager.close.
	 */
	public SQLiteDatabase getDb( )
	{
		if( db == null )
		{
			db = ResourceManager.getConnection( );
		}
		if( !db.isOpen( ) )
		{
			db = ResourceManager.getConnection( );
		}
		return db;
	}

	/**
	 * Contructor de la clase donde inicia la db
	 * 
	 * @param context
	 *            Activity que llama los metodos
	 */
	public GastoConceptoMovilDaoImpl(Context context)
	{
		this.context = context;
		try
		{
			// A failure here is only logged and db stays null; getDb asks for the connection again
			// on first use.
			db = ResourceManager.getConnection( );
		}
		catch (Exception ex)
		{
			Log.i( this.getClass( ).getSimpleName( ), "Error al abrir o crear la base de datos" + ex );
		}
	}

	/**
	 * @param dto
	 *            objeto a insertar
	 * @return id del dato insertado
	 */
	public long insert(GastoConceptoMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			args.put( "id_server_gasto_concepto", dto.getIdCatalogoGastos( ) );
			args.put( "nombre", dto.getNombre( ) );
			args.put( "descripcion", dto.getDescripcion( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );

			// SQLiteDatabase.insert returns the new rowid, or -1 on an error it reports without
			// throwing, so the local id written back to the dto can be -1. The cast to int assumes
			// rowids stay within int range.
			long result = getDb( ).insert( TABLE_NAME, null, args );
			dto.setIdMovilGastoConcepto( ( int ) result );
			return result;
		}
		catch (Exception ex)
		{
			Log.d( getClass( ).getSimpleName( ), "Error al insertar concepto gasto: " + ex.toString( ) );
			return -1;
		}
		finally
		{
			// getDb is called again here, so a connection that is no longer open is replaced
			// before being passed to close.
			ResourceManager.close( getDb( ) );
		}
	}

	/**
	 * @param dto
	 *            objeto a actualizar
	 * @return cantidad de registros actualizados
	 */
	public int update(GastoConceptoMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			args.put( "id_server_gasto_concepto", dto.getIdCatalogoGastos( ) );
			args.put( "nombre", dto.getNombre( ) );
			args.put( "descripcion", dto.getDescripcion( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );

			// Matches on the local key id_gasto_concepto_movil taken from the dto, so the dto must
			// carry the id set by insert or populateDto. Every listed column, including the server
			// id, is overwritten. Zero is returned both when no row matches and when an exception
			// is caught.
			return getDb( ).update( TABLE_NAME, args, " id_gasto_concepto_movil = ? ",
					new String[] { String.valueOf( dto.getIdMovilGastoConcepto( ) ) } );
		}
		catch (Exception ex)
		{
			Log.d( getClass( ).getSimpleName( ), "Error al actualizar concepto gasto: " + ex.toString( ) );
			return 0;
		}
		finally
		{
			ResourceManager.close( getDb( ) );
		}
	}

	/*
	 * Marca como inactivos todos los registros que se encuentran
	 */
	public void marcarTodosInactivos( )
	{
		// Sets id_estatus to 2 on every row, since there is no WHERE clause. There is no catch, so
		// a SQL error reaches the caller and the close call below is skipped.
		String sql = "UPDATE " + TABLE_NAME + " SET id_estatus=2";
		getDb( ).execSQL( sql );
		ResourceManager.close( getDb( ) );
	}

	public int getCount( )
	{
		Cursor c = null;
		try
		{
			String sql = "SELECT  * FROM " + TABLE_NAME;

			// The count comes from loading all rows into the cursor and reading its size. An error
			// yields 0, the same result as an empty table.
			c = getDb( ).rawQuery( sql, null );
			int count = c.getCount( );
			return count;
		}
		catch (Exception e)
		{
			Log.d( "Error: " + this.getClass( ).toString( ), "msg: " + e.toString( ) );
			return 0;
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
	}

	public GastoConceptoMovil findByPrimaryKey(int id)
	{
		Cursor c = null;
		GastoConceptoMovil dto = null;
		try
		{
			// Looks up by id_server_gasto_concepto, not by the local key, so the id argument is
			// the server id. Only the first matching row is read, and null is returned when
			// nothing matches or the query fails.
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_gasto_concepto = " + id;
			Log.d( this.getClass( ).getSimpleName( ), "CONSULTA: " + sql );
			c = getDb( ).rawQuery( sql, null );
			if( c != null && c.moveToFirst( ) )
			{
				dto = new GastoConceptoMovil( );
				populateDto( dto, c );
			}
		}
		catch (Exception e)
		{
			Log.d( "Error: " + this.getClass( ).toString( ), "msg: " + e.toString( ) );
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
		return dto;
	}

	public List<GastoConceptoMovil> findByDynamicWhere(String sql)
	{
		Cursor cursor = null;
		List<GastoConceptoMovil> conceptosGastos = new ArrayList<>( );
		try
		{
			// The argument is only the condition that follows WHERE, and it is inserted as raw SQL
			// text. For example, "id_estatus = 1" becomes SELECT  * FROM gasto_concepto_movil
			// WHERE id_estatus = 1.
			sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
			Log.d( this.getClass( ).getSimpleName( ), "CONSULTA: " + sql );
			cursor = getDb( ).rawQuery( sql, null );

			// An empty result and a caught error both leave the list empty, never null.
			if( cursor.moveToFirst( ) )
			{
				do
				{
					GastoConceptoMovil dto = new GastoConceptoMovil( );
					populateDto( dto, cursor );
					conceptosGastos.add( dto );
				}
				while( cursor.moveToNext( ) );
			}
		}
		catch (Exception e)
		{
			Log.d( "Error: " + this.getClass( ).toString( ), "msg: " + e.toString( ) );
		}
		finally
		{
			ResourceManager.close( cursor );
			ResourceManager.close( getDb( ) );
		}
		return conceptosGastos;
	}

	/**
	 * Vuelca los datos del registro actual del cursor en el objeto
	 * 
	 * @param dto
	 *            objeto a poblar
	 * @param cursor
	 *            consulta con datos ya listos
	 */
	protected void populateDto(GastoConceptoMovil dto, Cursor cursor)
	{
		// Columns are looked up by name, so the cursor must be positioned on a row of a query that
		// selects all of these columns.
		dto.setIdMovilGastoConcepto( (cursor.getInt( cursor.getColumnIndex( "id_gasto_concepto_movil" ) )) );
		dto.setIdCatalogoGastos( (cursor.getInt( cursor.getColumnIndex( "id_server_gasto_concepto" ) )) );
		dto.setNombre( (cursor.getString( cursor.getColumnIndex( "nombre" ) )) );
		dto.setDescripcion( (cursor.getString( cursor.getColumnIndex( "descripcion" ) )) );
		dto.setIdEstatus( (cursor
				.getInt( cursor.getColumnIndex( "id_estatus" ) )) );
	}
}
