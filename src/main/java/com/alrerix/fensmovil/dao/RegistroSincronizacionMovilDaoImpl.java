package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over registro_sincronizacion_movil. Like the check DAO, each operation closes the shared
 * connection in finally.
 */
public class RegistroSincronizacionMovilDaoImpl {
	
    public static final String TABLE_NAME = "registro_sincronizacion_movil";
    private SQLiteDatabase db;
    private Context context;
    
    /**
     * An open failure is only logged. getDb() reconnects lazily.
     */
    public RegistroSincronizacionMovilDaoImpl ( Context context ){
    	this.context = context;
	    try {
	        db = ResourceManager.getConnection();
	    } catch (Exception e) {
	    	Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos"+ e);
	    }    	
    }    
    
    /**
     * Getter de la instancia de base de datos
     * @return Instancia de datos
     */
	public SQLiteDatabase getDb() {
		// Reopens after the close done by every operation of this class.
		if( db == null )
			db = ResourceManager.getConnection();
		if( !db.isOpen() )
			db = ResourceManager.getConnection();
		
		return db;
	}	
	
	
	
	/**
     * Inserta un objeto con base a los valores del dto en la base de datos
     * @param dto Dto de donde provienen la informaci\u00F3n que se inserta
     * @return id del registro insertado, -1 si ocurre un error
     */
	public long insert( RegistroSincronizacionMovil dto) {		
		ContentValues values = null;
		long idCount=-1;
		try {
			values = new ContentValues(); 
			values.put( "proceso_sincronizacion", dto.getProceso() );
			// The date is stored as the raw string from the dto, with no DateManage conversion, so
			// its format is whatever the caller supplies.
			values.put( "fecha_ultima_actualizacion", dto.getFecha() );
			values.put( "tipo_sincronizacion", dto.getTipoSincronizacion());
			idCount = getDb().insert(TABLE_NAME, null, values );
			// insert returns -1 on failure without throwing, and that value is stored in the dto
			// as-is.
			dto.setIdRegistro((int)idCount);
		} catch (Exception e) {
	    	Log.d(getClass().getSimpleName(), "Error al insertar el registro " + e.getLocalizedMessage() );
		}finally{
			ResourceManager.close(getDb());
		}
		return idCount;		

	}		
	
	
	
	/**
     * Actualiza un objeto basado en los valores del Dto
     * @param dto Dto de donde provienen los valores para actualizar
     * @return numero de registros actualizados
     */
	public int update(  RegistroSincronizacionMovil  dto) {
		 ContentValues values = null;
		 String where = null;
		 int count= 0;
         
		try {
			values = new ContentValues();
			values.put( "proceso_sincronizacion", dto.getProceso() );
			values.put( "fecha_ultima_actualizacion", dto.getFecha() );
			values.put( "tipo_sincronizacion", dto.getTipoSincronizacion() );
			where = " id_resgitro_sinc = ? ";			
			// Returns 0 when no row has that id, for example a dto that was never inserted or
			// loaded.
			count = getDb().update(TABLE_NAME, values, where , new String[] {  String.valueOf(dto.getIdRegistro()) } );

		} catch (Exception e) {

	    	Log.d(getClass().getSimpleName(), "Error al actualizar el registro " + e.getLocalizedMessage() );

		}finally{
			ResourceManager.close(getDb());
		}
		return count;
	}	
	
	
	/**
	 * Retorna el numero de registros de la tabla
	 * @return cantidad de datos en la tabla
	 */
	public int getCount() {
		Cursor cur = null;
		int tam = 0;
		try {
			String query = "SELECT  * FROM "+TABLE_NAME;
			cur = getDb().rawQuery(query, null);
			tam = cur.getCount();
		} catch (Exception e) {
			Log.d("Error: "+this.getClass().toString(),"msg: "+e.toString());
		} finally {
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		return tam;
	}			
	
	
	/**
     * Llena el dto con informaci\u00F3n del cursor
     * @param cur cursor con la informaci\u00F3n
     * @param dto Dto que se va a llenar con el cursor
     */
    protected void populateDto(Cursor cur, RegistroSincronizacionMovil dto) {
	// Parameter order is (cursor, dto), the reverse of the check DAO's populateDto.
	dto.setIdRegistro(cur.getInt(cur.getColumnIndex("id_resgitro_sinc")));
	dto.setProceso(cur.getString(cur.getColumnIndex("proceso_sincronizacion")));	
	dto.setFecha(cur.getString( cur.getColumnIndex("fecha_ultima_actualizacion") ) );
	dto.setTipoSincronizacion(cur.getInt( cur.getColumnIndex("tipo_sincronizacion") ) );
    }	
	
    /**
     * Busca por nombre de proceso
     * @param proceso nombre del proceso de sincronizacion
     * @return
     */
	public RegistroSincronizacionMovil  findProcess( String proceso) {
		RegistroSincronizacionMovil dto = null;
		Cursor cur = null;
		String query;		
		try {
			// The process name is bound as an argument, not concatenated. If several rows share
			// the name, only the first is returned, and null is returned when none exist.
			query = "SELECT  * FROM "+ TABLE_NAME +" WHERE proceso_sincronizacion = ?";
			Log.d(getClass().getSimpleName(), "CONSULTA: "+query);
			cur = getDb().rawQuery(query, new String[] { proceso });
			if (cur != null && cur.moveToFirst()) {
				dto = new RegistroSincronizacionMovil();
				populateDto(cur, dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}	
		return dto;
	}	
	
	/**
	 * where is appended raw after WHERE and must be well-formed SQL supplied by the caller. On any
	 * error the list comes back empty rather than null.
	 */
	public List<RegistroSincronizacionMovil > findByDynamicWhere( String where ){
		List<RegistroSincronizacionMovil> dtos = new ArrayList<RegistroSincronizacionMovil>();
		String query;
		Cursor cur = null;
		try {
			query =  "SELECT  * FROM "+TABLE_NAME +" WHERE "+where;
			Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query);
			cur = getDb().rawQuery(query, null);
			if (cur.moveToFirst()) {
				do{
					RegistroSincronizacionMovil dto = new RegistroSincronizacionMovil();
					populateDto(cur, dto);
					dtos.add(dto);
				}while (cur.moveToNext());				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		return dtos;
	}		
	
	
}
