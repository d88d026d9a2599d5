/*
 * Keeps geofence rows in the local SQLite table geocerca_movil and converts them to and from
 * GeocercaMovil objects, with coordinates kept as a single string. The id_geocerca value is
 * supplied by the dto on insert and serves as the match key for update, delete and
 * findByPrimaryKey. Every public method gets the connection from getDb and passes it to
 * ResourceManager.close afterwards. The three finders share populateDto to fill a new object from
 * each cursor row. Most errors are logged, shown to the user as a Toast through the stored
 * context, and turned into -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.GeocercaMovil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GeocercaMovilDaoImpl
{

	/** Conexion a la base de datos */
	private SQLiteDatabase db;
	/** Tabla a donde son insertadas las geocercas */
	private static final String TABLE_NAME = "geocerca_movil";
	/**
	 * Used to show a Toast when an insert, update or query fails.
	 */
	private Context context;

	/**
	 * Lazily gets the connection, and replaces it once it is no longer open, for instance after a
	 * previous call passed it to ResourceManager.close.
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
	public GeocercaMovilDaoImpl(Context context)
	{
		this.context = context;
		try
		{
			db = ResourceManager.getConnection( );
		}
		catch (Exception ex)
		{
			// On failure db stays null, and getDb asks for a connection again on first use.
			Log.i( "GeocercaMovilDaoImpl", "Error al abrir o crear la base de datos" + ex );
		}
	}

	/**
	 * @param dto
	 *            objeto a insertar
	 * @return id del dato insertado
	 */
	public long insert(GeocercaMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			args.put( "id_geocerca", dto.getIdGeocerca( ) );
			args.put( "tipo_geocerca", dto.getTipoGeocerca( ) );
			args.put( "id_empresa", dto.getIdEmpresa( ) );
			args.put( "coordenadas", dto.getCoordenadas( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );
			// Returns the rowid from SQLiteDatabase.insert, or -1 on an error the library reports
			// without throwing. Unlike the other insert methods, this one does not write the rowid
			// back to the dto.
			return getDb( ).insert( TABLE_NAME, null, args );
		}
		catch (Exception e)
		{
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "Error al insertar geocerca: " + e.toString( ) );
			Toast.makeText( context, "Error al insertar geocerca: " + e.toString( ), Toast.LENGTH_LONG ).show( );
			return -1;
		}
		finally
		{
			ResourceManager.close( getDb( ) );
		}
	}

	/**
	 * @param dto
	 *            objeto a actualizar
	 * @return cantidad de registros actualizados
	 */
	public int update(GeocercaMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			// id_geocerca is left out of the values because it is the key in the WHERE clause
			// below, so an update never changes a geofence's id.
			args.put( "tipo_geocerca", dto.getTipoGeocerca( ) );
			args.put( "id_empresa", dto.getIdEmpresa( ) );
			args.put( "coordenadas", dto.getCoordenadas( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );

			return getDb( ).update( TABLE_NAME, args, "id_geocerca = ?",
					new String[] { String.valueOf( dto.getIdGeocerca( ) ) } );
		}
		catch (Exception e)
		{
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "Error al actualizar geocerca: " + e.toString( ) );
			Toast.makeText( context, "Error al actualizar geocerca: " + e.toString( ), Toast.LENGTH_LONG ).show( );
			return 0;
		}
		finally
		{
			ResourceManager.close( getDb( ) );
		}
	}

	/**
	 * @param dto
	 *            objeto a eliminar
	 */
	public void delete(GeocercaMovil dto)
	{
		// Deletes by the dto's id_geocerca. There is no catch, so a failure propagates and the
		// close call is skipped.
		getDb( ).delete( TABLE_NAME, " id_geocerca = ?",
				new String[] { String.valueOf( dto.getIdGeocerca( ) ) } );
		ResourceManager.close( getDb( ) );
	}

	public void deleteAll( )
	{
		// With no WHERE clause, every geofence row is removed.
		getDb( ).delete( TABLE_NAME, null, null );
		ResourceManager.close( getDb( ) );
	}

	/**
	 * @return <b>int</b> Numero de registros ingresados
	 */
	public int getCount( )
	{
		Cursor c = null;
		try
		{
			String sql = "SELECT  * FROM " + TABLE_NAME;

			c = getDb( ).rawQuery( sql, null );
			int count = c.getCount( );
			return count;
		}
		catch (Exception e)
		{
			// Any failure is swallowed without logging and reported as a count of 0, which looks
			// the same as an empty table.
			return 0;
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
	}

	public GeocercaMovil findByPrimaryKey(int id) throws ParseException
	{
		Cursor c = null;
		GeocercaMovil dto = null;
		try
		{
			// Matches the id_geocerca value that insert stored from the dto. Returns the first
			// match, or null when none exists or the query fails.
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_geocerca = " + id;
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "CONSULTA: " + sql );
			c = getDb( ).rawQuery( sql, null );
			if( c != null && c.moveToFirst( ) )
			{
				dto = new GeocercaMovil( );
				populateDto( dto, c );
			}
		}
		catch (Exception e)
		{
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "Error al consultar geocerca: " + e.toString( ) );
			Toast.makeText( context, "Error al consultar geocerca: " + e.toString( ), Toast.LENGTH_LONG ).show( );
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
		return dto;
	}

	public List<GeocercaMovil> findAll( ) throws ParseException
	{
		List<GeocercaMovil> dtos = new ArrayList<>( );
		Cursor cursor = null;
		try
		{
			// No filter is applied, so every stored geofence is loaded into memory at once.
			String sql = "SELECT  * FROM " + TABLE_NAME;
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "CONSULTA: " + sql );
			cursor = getDb( ).rawQuery( sql, null );

			if( cursor.moveToFirst( ) )
			{
				do
				{
					GeocercaMovil dto = new GeocercaMovil( );
					populateDto( dto, cursor );
					dtos.add( dto );
				}
				while( cursor.moveToNext( ) );
			}
		}
		catch (Exception e)
		{
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "Error al consultar geocercas: " + e.toString( ) );
			Toast.makeText( context, "Error al consultar geocercas: " + e.toString( ), Toast.LENGTH_LONG ).show( );
		}
		finally
		{
			ResourceManager.close( cursor );
			ResourceManager.close( getDb( ) );
		}
		return dtos;
	}

	public List<GeocercaMovil> findByDynamicWhere(String sql) throws ParseException
	{
		Cursor cursor = null;
		List<GeocercaMovil> dtos = new ArrayList<>( );
		try
		{
			// Only the condition text is passed in, such as "id_estatus = 1", and it becomes part
			// of the raw SQL after WHERE.
			sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "CONSULTA: " + sql );
			cursor = getDb( ).rawQuery( sql, null );

			if( cursor.moveToFirst( ) )
			{
				do
				{
					GeocercaMovil dto = new GeocercaMovil( );
					populateDto( dto, cursor );
					dtos.add( dto );
				}
				while( cursor.moveToNext( ) );
			}
		}
		catch (Exception e)
		{
			Log.d( GeocercaMovilDaoImpl.class.getSimpleName( ), "Error al consultar geocercas: " + e.toString( ) );
			Toast.makeText( context, "Error al consultar geocercas: " + e.toString( ), Toast.LENGTH_LONG ).show( );
			e.printStackTrace( );
		}
		finally
		{
			ResourceManager.close( cursor );
			ResourceManager.close( getDb( ) );
		}
		return dtos;
	}

	/**
	 * Vuelca los datos del registro actual del cursor en el objeto
	 * 
	 * @param dto
	 *            objeto a poblar
	 * @param cursor
	 *            consulta con datos ya listos
	 * @throws ParseException 
	 */
	protected void populateDto(GeocercaMovil dto, Cursor cursor) throws ParseException
	{
		// Columns are read by name from the row the cursor currently points at. The coordinates
		// are kept as the raw stored string.
		dto.setIdGeocerca( (cursor.getInt( cursor.getColumnIndex( "id_geocerca" ) )) );
		dto.setIdEmpresa( (cursor.getInt( cursor.getColumnIndex( "id_empresa" ) )) );
		dto.setTipoGeocerca( (cursor.getInt( cursor.getColumnIndex( "tipo_geocerca" ) )) );
		dto.setCoordenadas( (cursor.getString( cursor.getColumnIndex( "coordenadas" ) )) );
		dto.setIdEstatus( (cursor.getInt( cursor.getColumnIndex( "id_estatus" ) )) );
	}
}
