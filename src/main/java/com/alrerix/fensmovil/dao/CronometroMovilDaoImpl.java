/*
 * Stores and reads stopwatch records in the SQLite table cronometro_movil, converting between
 * CronometroMovil objects and rows. Start and end dates are written as SQL datetime text through
 * DateManage and parsed back in populateDto. Methods get the database through getDb, which
 * reconnects when the cached handle is null or closed, and pass it to ResourceManager.close when
 * done. Rows are keyed by id_movil_cronometro, which SQLite assigns on insert and which is copied
 * back into the dto. Errors are logged to logcat and become default results of -1, 0, null or an
 * empty list, except in deleteAll, where they reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class CronometroMovilDaoImpl {
	public static final String TABLE_CRONOMETRO = "cronometro_movil";
	private SQLiteDatabase db;
	private Context context;

	public SQLiteDatabase getDb() {
        if (this.db == null) { this.db = ResourceManager.getConnection(); }
        if (!this.db.isOpen()) { this.db = ResourceManager.getConnection(); }
		return this.db;
	}

	public CronometroMovilDaoImpl(Context pContext){
		this.context = pContext;
		try {
			// A failure here is only logged, and getDb asks again on first use.
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
				Log.i(getClass().getSimpleName(), "Error " + e.getMessage());
		}
	}
	
	/**
	 * Does not write id_movil_cronometro, leaving SQLite to assign it. The returned row id is
	 * stored in the dto, which update later uses to find the row.
	 */
	public long insert( final CronometroMovil dto ){
		long resultado = -1;
		try {
			ContentValues valores = new ContentValues();
						  valores.put( "id_server_cronometro", dto.getIdServerCronometro() );
						  valores.put( "id_cliente", dto.getIdCliente() );
						  valores.put( "fecha_inicio", DateManage.dateToSQLDateTime( dto.getFechaInicio() ) );
						  valores.put( "fecha_fin", DateManage.dateToSQLDateTime( dto.getFechaFin() ) );
						  valores.put( "id_estatus", dto.getIdEstatus() );
						  valores.put( "latitud", dto.getLatitud() );
						  valores.put( "longitud", dto.getLongitud() );
						  valores.put( "folio_movil", dto.getFolioMovil() );						  
						  resultado = getDb().insert( TABLE_CRONOMETRO, null, valores );
						  
				// Narrowed to int to fit the dto's id field; when insert rejects the row, the dto
				// receives -1.
				dto.setIdMovilCronometro((int)resultado);
		} catch (Exception e) {
				Log.d("::--::", "Error al insertar el registro de cronometro " + e.getMessage());
		} finally{
			ResourceManager.close(getDb());
		}
		return resultado;
	}
	
	/**
	 * Actualiza un registro de cronometro
	 */
	public int update( final CronometroMovil dto ){
		// Matches on id_movil_cronometro, so the dto must carry the id set by insert or
		// populateDto. That key column is not rewritten. Returns the number of rows changed, 0
		// when none match or an exception is caught.
		int resultado = 0;
		try {
			ContentValues valores = new ContentValues();
						  valores.put( "id_server_cronometro", dto.getIdServerCronometro() );
						  valores.put( "id_cliente", dto.getIdCliente() );
						  valores.put( "fecha_inicio", DateManage.dateToSQLDateTime( dto.getFechaInicio() ) );
						  valores.put( "fecha_fin", DateManage.dateToSQLDateTime( dto.getFechaFin() ) );
						  valores.put( "id_estatus", dto.getIdEstatus() );
						  valores.put( "latitud", dto.getLatitud() );
						  valores.put( "longitud", dto.getLongitud() );
						  valores.put( "folio_movil", dto.getFolioMovil() );						  
						  resultado = getDb().update( TABLE_CRONOMETRO, valores, " id_movil_cronometro = ? ",  new String[] { String.valueOf( dto.getIdMovilCronometro() ) } );				
		} catch (Exception e) {
				Log.d(":::---:::", "Error al actualizar el registro de cronometro: " + e.getMessage());
		} finally{
			ResourceManager.close(getDb());
		}
		return resultado;
	}
	/**
	 * Elimina todos los cronometros
	 */
	public void deleteAll() {
		// There is no exception handling here, so a database error propagates to the caller before
		// the close on the next line runs.
		getDb().delete( TABLE_CRONOMETRO, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Obtiene la cuenta total de los registro de cronometros
	 */
	public int getCount(){
		Cursor cursor = null;
		// The return inside try still runs finally, which closes the cursor after its count has
		// been read; 0 is returned on error.
		try {
            String strSQL = "SELECT  * FROM " + TABLE_CRONOMETRO;
            Log.d(getClass().getSimpleName(), "Query: " + strSQL);
            cursor = getDb().rawQuery(strSQL, null);
            return cursor.getCount();
        } catch (Exception e) {
        	Log.d(getClass().getSimpleName(), "Error al obtener el contador de filas");
        }finally{
        	ResourceManager.close(cursor);
        	ResourceManager.close(getDb());
        }
		return 0;
	}
	
	/**
	 * Obtiene el registro de cronometro especificado
	 */
	public CronometroMovil findByIdMovil( final int idMovil ){
		// Returns null when no row has that id or the query fails; idMovil 12 runs SELECT  * FROM
		// cronometro_movil WHERE id_movil_cronometro = 12, and only the first row is mapped.
		CronometroMovil cronometro = null;
		Cursor cursor = null;
		try {
	        String query = "SELECT  * FROM " + TABLE_CRONOMETRO +" WHERE id_movil_cronometro = " + idMovil;
			Log.d(getClass().getSimpleName(), "Query: " + query);
		    cursor = getDb().rawQuery( query, null);
			if (cursor != null && cursor.moveToFirst()) {
				cronometro = new CronometroMovil();
				populateDto(cursor, cronometro);
			}
		}catch( Exception ex ){
			Log.d(":::---:::", "Error al consultar los datos " + ex.getMessage());
		} finally{
			ResourceManager.close( getDb() );
			ResourceManager.close(cursor);
		}
		
		return cronometro;
	}
	
	/**
	 * Obtiene todos los registros de cronometros
	 */
	public List<CronometroMovil> findAll(){
		// Returns a list in every case: empty when the table is empty or the first read fails,
		// partial if a failure happens mid-way.
		List<CronometroMovil> logs = new ArrayList<CronometroMovil>();
		Cursor cursor = null;
		try {
			final String strSQL = "SELECT  * FROM " + TABLE_CRONOMETRO;
            Log.d(getClass().getSimpleName(), "Query: " + strSQL);
            cursor = getDb().rawQuery(strSQL, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					CronometroMovil dto = new CronometroMovil();
					populateDto(cursor, dto);
					
					logs.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(":::---:::", "Error al consultar " + e.getMessage());
		} finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		
		return logs;
	}

	/**
	 * Obtiene un listado de cronometros por un where especificado
	 */
	public List<CronometroMovil> findByDynamicWhere( final String where ) {
		List<CronometroMovil> logs = new ArrayList<CronometroMovil>();
		Cursor cursor = null;
		try {
	        // where is appended unchanged after WHERE; for example "id_cliente = 4" selects the
	        // stopwatches of client 4.
	        String strSQL = "SELECT  * FROM " + TABLE_CRONOMETRO+" WHERE "+where;
            Log.d(getClass().getSimpleName(), "Query: " + strSQL);
            cursor = getDb().rawQuery( strSQL, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					CronometroMovil dto = new CronometroMovil();
					populateDto(cursor, dto);
					
					logs.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(":::---:::", "Error al consultar " + e.getMessage());
		} finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return logs;
	}
	
	/**
	 * Asigna los valores de un cursor en el dto.
	 */
	protected void populateDto( final Cursor cursor, final CronometroMovil dto ){
		// The cursor must be on a row holding all nine columns by name. The two date columns are
		// read back with DateManage.parseDateTimeSQL from the text that insert and update wrote
		// with dateToSQLDateTime.
		dto.setIdMovilCronometro( cursor.getInt( cursor.getColumnIndex( "id_movil_cronometro" ) ) );
		dto.setIdServerCronometro( cursor.getInt( cursor.getColumnIndex( "id_server_cronometro" ) ) );
		dto.setIdCliente( cursor.getInt( cursor.getColumnIndex( "id_cliente" ) ) );
		dto.setFechaInicio( DateManage.parseDateTimeSQL( cursor.getString( cursor.getColumnIndex("fecha_inicio") ) ) );
		dto.setFechaFin( DateManage.parseDateTimeSQL( cursor.getString( cursor.getColumnIndex( "fecha_fin" )) ) );
		dto.setIdEstatus( cursor.getInt( cursor.getColumnIndex( "id_estatus" ) ) );
		dto.setLatitud( cursor.getDouble( cursor.getColumnIndex( "latitud" ) ) );
		dto.setLongitud( cursor.getDouble( cursor.getColumnIndex( "longitud" ) ) );
		dto.setFolioMovil( cursor.getString( cursor.getColumnIndex( "folio_movil" ) ) );
	}
}
