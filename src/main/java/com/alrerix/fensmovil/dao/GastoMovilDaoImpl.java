/*
 * Stores, updates, deletes and reads expense rows in the local SQLite table gasto_movil, mapping
 * each row to a GastoMovil. Each public method gets the connection through getDb, performs one
 * operation, and then passes the connection to ResourceManager.close. Dates are written as text
 * with DateManage.dateToSQLDateTime and read back with DateManage.parseDateTimeSQL, so both
 * directions rely on the same format. Insert and update failures are reported through LOG.e with
 * the stored context and returned as -1 or 0. Finder failures yield null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class GastoMovilDaoImpl
{

	/** Conexion a la base de datos */
	private SQLiteDatabase db;
	/** Tabla a donde son insertados los gastos */
	private static final String TABLE_NAME = "gasto_movil";
	/**
	 * Passed to LOG.e for error reports, and used for the Toast shown when findByPrimaryKey fails.
	 */
	private Context context;

	/**
	 * Follows the same lazy connection rule: a new connection is requested when none is cached or
	 * the cached one is no longer open, for example after the ResourceManager.close at the end of
	 * a previous call.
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
	public GastoMovilDaoImpl(Context context)
	{
		this.context = context;
		try
		{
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
	public long insert(GastoMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			args.put( "id_gasto_servidor", dto.getIdGastos( ) );
			args.put( "id_concepto_gasto", dto.getIdConcepto( ) );
			args.put( "comentarios", dto.getComentario( ) );
			// The Date is stored as SQL datetime text; populateDto parses it back with the
			// matching DateManage method.
			args.put( "fecha", DateManage.dateToSQLDateTime( dto.getFecha( ) ) );
			args.put( "monto", dto.getMonto( ) );
			args.put( "latitud", dto.getLatitud( ) );
			args.put( "longitud", dto.getLongitud( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );
			args.put( "validacion", dto.getValidacion( ) );

			// On an error that insert reports without throwing, SQLiteDatabase.insert returns -1,
			// which is then stored as the dto's local id. Otherwise the dto receives the new
			// rowid, so later update or delete calls can target it.
			long result = getDb( ).insert( TABLE_NAME, null, args );
			dto.setIdMovilGasto( ( int ) result );
			return result;
		}
		catch (Exception e)
		{
			LOG.e( this.getClass( ).getSimpleName( ), "INSERT",
					"Error al insertar el gasto: " + e.getLocalizedMessage( ), context );
			e.printStackTrace( );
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
	public int update(GastoMovil dto)
	{
		try
		{
			ContentValues args = new ContentValues( );
			args.put( "id_gasto_servidor", dto.getIdGastos( ) );
			args.put( "id_concepto_gasto", dto.getIdConcepto( ) );
			args.put( "comentarios", dto.getComentario( ) );
			args.put( "fecha", DateManage.dateToSQLDateTime( dto.getFecha( ) ) );
			args.put( "monto", dto.getMonto( ) );
			args.put( "latitud", dto.getLatitud( ) );
			args.put( "longitud", dto.getLongitud( ) );
			args.put( "id_estatus", dto.getIdEstatus( ) );
			args.put( "validacion", dto.getValidacion( ) );

			// Keyed on the local id id_gastos_movil, so the dto must come from insert or a finder.
			// Returns the number of rows changed; 0 also stands for a caught error.
			return getDb( ).update( TABLE_NAME, args, "id_gastos_movil = ?",
					new String[] { String.valueOf( dto.getIdMovilGasto( ) ) } );
		}
		catch (Exception e)
		{
			LOG.e( this.getClass( ).getSimpleName( ), "UPDATE",
					"Error al actualizar el registro " + e.getMessage( ), context );
			e.printStackTrace( );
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
	public void delete(GastoMovil dto)
	{
		// Only the dto's local id is used. There is no catch, so a database error propagates and
		// the close call is skipped.
		getDb( ).delete( TABLE_NAME, " id_gastos_movil = ?",
				new String[] { String.valueOf( dto.getIdMovilGasto( ) ) } );
		ResourceManager.close( getDb( ) );
	}

	public void deleteAll( )
	{
		// A null WHERE clause removes every row in the table.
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
			// Counts by loading every row into the cursor. A failure is logged to both logcat and
			// LOG.e and returns 0.
			int count = c.getCount( );
			return count;
		}
		catch (Exception e)
		{
			Log.d( "Error: " + this.getClass( ).toString( ), "msg: " + e.toString( ) );
			LOG.e( this.getClass( ).getSimpleName( ), "getCount", "msg: " + e.toString( ), context );
			return 0;
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
	}

	public GastoMovil findByPrimaryKey(int id)
	{
		Cursor c = null;
		GastoMovil dto = null;
		try
		{
			// Unlike the concept table, this lookup uses the local key id_gastos_movil. It returns
			// the first match, or null if there is none.
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_gastos_movil = " + id;
			Log.d( this.getClass( ).getSimpleName( ), "CONSULTA: " + sql );
			c = getDb( ).rawQuery( sql, null );
			if( c != null && c.moveToFirst( ) )
			{
				dto = new GastoMovil( );
				populateDto( dto, c );
			}
		}
		catch (Exception e)
		{
			LOG.e( AgendaMovilDaoImpl.class.getSimpleName( ), "findByPrimaryKey",
					"Error al consultar la tarea: " + e.toString( ), context );
			// The error is also shown to the user, which needs a context that can display a Toast.
			Toast.makeText( context, "Error al consultar la tarea: " + e.toString( ), Toast.LENGTH_LONG ).show( );
		}
		finally
		{
			ResourceManager.close( c );
			ResourceManager.close( getDb( ) );
		}
		return dto;
	}

	public List<GastoMovil> findByDynamicWhere(String sql)
	{
		Cursor cursor = null;
		List<GastoMovil> gastos = new ArrayList<>( );
		try
		{
			// The caller supplies just the condition, such as "id_estatus = 1", and it is appended
			// as raw SQL after WHERE.
			sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
			Log.d( this.getClass( ).getSimpleName( ), "CONSULTA: " + sql );
			cursor = getDb( ).rawQuery( sql, null );

			// The do/while loop only runs after moveToFirst succeeds, so an empty result gives an
			// empty list without reading any row.
			if( cursor.moveToFirst( ) )
			{
				do
				{
					GastoMovil dto = new GastoMovil( );
					populateDto( dto, cursor );
					gastos.add( dto );
				}
				while( cursor.moveToNext( ) );
			}
		}
		catch (Exception e)
		{
			LOG.e( this.getClass( ).getSimpleName( ), "FindByDynamicWhere",
					"Error al consultar: " + e.getMessage( ), context );
			e.printStackTrace( );
		}
		finally
		{
			ResourceManager.close( cursor );
			ResourceManager.close( getDb( ) );
		}
		return gastos;
	}

	/**
	 * Vuelca los datos del registro actual del cursor en el objeto
	 * 
	 * @param dto
	 *            objeto a poblar
	 * @param cursor
	 *            consulta con datos ya listos
	 */
	protected void populateDto(GastoMovil dto, Cursor cursor)
	{
		// Reads by column name from the current cursor row. monto, latitud and longitud come back
		// as doubles, and fecha comes back as a parsed date.
		dto.setIdMovilGasto( (cursor.getInt( cursor.getColumnIndex( "id_gastos_movil" ) )) );
		dto.setIdGastos( (cursor.getInt( cursor.getColumnIndex( "id_gasto_servidor" ) )) );
		dto.setIdConcepto( (cursor.getInt( cursor.getColumnIndex( "id_concepto_gasto" ) )) );
		dto.setComentario( (cursor.getString( cursor.getColumnIndex( "comentarios" ) )) );
		dto.setFecha( DateManage.parseDateTimeSQL( cursor.getString( cursor.getColumnIndex( "fecha" ) ) ) );
		dto.setMonto( (cursor.getDouble( cursor.getColumnIndex( "monto" ) )) );
		dto.setLatitud( cursor.getDouble( cursor.getColumnIndex( "latitud" ) ) );
		dto.setLongitud( cursor.getDouble( cursor.getColumnIndex( "longitud" ) ) );
		dto.setIdEstatus( (cursor.getInt( cursor.getColumnIndex( "id_estatus" ) )) );
		dto.setValidacion( (cursor.getInt( cursor.getColumnIndex( "validacion" ) )) );
	}
}
