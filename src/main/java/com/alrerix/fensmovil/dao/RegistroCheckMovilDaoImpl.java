package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.RegistroCheckMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the local table registro_checkin. Every public operation closes the connection in its
 * finally block, so the next call reopens it through getDb().
 */
public class RegistroCheckMovilDaoImpl{
	private Context context;
    /**
     * Tabla que consulta en BDLocal
     */
    private static final String TABLE_NAME = "registro_checkin";
    private SQLiteDatabase db;
    
    /**
     * If opening fails here, the error is only logged and db stays null. getDb() retries on first
     * use.
     */
    public RegistroCheckMovilDaoImpl (Context context){
    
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
		
		// Reconnects when the handle is missing or was closed by an earlier operation, which is
		// the normal state after any call on this DAO.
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
	public long insert(RegistroCheckMovil dto) {
		ContentValues values = null;
		long idCount=-1;
		try {
			values = new ContentValues();
			values.put("id_server_registro", dto.getIdServerRegistro());
			values.put("id_empleado", dto.getIdEmpleado());
			values.put("nuevo", dto.getNuevo());
			values.put("modificado", dto.getModificado());			
			values.put("dia", dto.getDia());			
			// Check-in and check-out dates are stored as SQL datetime text. populateDto parses
			// them back with DateManage.parseDateTimeSQL, so both sides must use the same format.
			values.put("fecha_hora_checkin", DateManage.dateToSQLDateTime(dto.getFechaHoraCheckIn()));
			values.put("latitud_checkin", dto.getLatitudCheckIn());
			values.put("longitud_checkin", dto.getLongitudChecIn());
			values.put("fecha_hora_checkout", DateManage.dateToSQLDateTime(dto.getFechaHoraCheckOut()));
			values.put("latitud_checkout", dto.getLatitudCheckOut());
			values.put("longitud_checkout", dto.getLongitudChecOut());
			
			// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, so the
			// dto can receive -1 as its id.
			idCount = getDb().insert(TABLE_NAME, null, values);
			// Narrowing to int loses the value if the rowid ever passes Integer.MAX_VALUE.
			dto.setIdRegistro((int)idCount);
		} catch (Exception e) {
			Log.d(":::::::","Error al insertar  "+e.getMessage());
		}finally{
			 // Closes the connection even on success. A caller holding the Cursor or db from
			 // getDb() across this call gets a closed handle.
			 ResourceManager.close(getDb());
		}
		return idCount;
	}

	
	/**
     * Actualiza un objeto basado en los valores del Dto
     * @param dto Dto de donde provienen los valores para actualizar
     * @return numero de registros actualizados
     */
	public int update(RegistroCheckMovil dto) {
		 ContentValues values = null;
		 int count= 0;
         
		try {
			values = new ContentValues();
			values.put("id_server_registro", dto.getIdServerRegistro());
			values.put("id_empleado", dto.getIdEmpleado());
			values.put("nuevo", dto.getNuevo());
			values.put("modificado", dto.getModificado());	
			
			values.put("dia", dto.getDia());			
			values.put("fecha_hora_checkin", DateManage.dateToSQLDateTime(dto.getFechaHoraCheckIn()));
			values.put("latitud_checkin", dto.getLatitudCheckIn());
			values.put("longitud_checkin", dto.getLongitudChecIn());
			values.put("fecha_hora_checkout", DateManage.dateToSQLDateTime(dto.getFechaHoraCheckOut() ) );
			values.put("latitud_checkout", dto.getLatitudCheckOut() );
			values.put("longitud_checkout", dto.getLongitudChecOut());
			
			// Matches only by local id_registro. A dto whose id was never set from insert or
			// populateDto updates nothing and returns 0.
			count = getDb().update(TABLE_NAME, values, "id_registro = ?", new String[] {  String.valueOf(dto.getIdRegistro() ) } );			
			
		} catch (Exception e) {

			Log.d(getClass().getSimpleName(),"Error: " +e.getMessage());
			e.printStackTrace();
		}finally{
			 ResourceManager.close(getDb());
		}
		return count;
	}

	
	/**
     * Borra el objeto que se encuentre en base de datos con las mismas caracteristicas del dto
     * @param dto Dto para buscar y borrar
     */
	public void delete(RegistroCheckMovil dto) {
		 // db is fetched before the try, so a failure in getDb() escapes instead of being logged.
		 SQLiteDatabase db = getDb();
         
         try {
			db.delete(TABLE_NAME, "id_registro = ?", new String[] { String.valueOf(dto.getIdRegistro() )});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			 ResourceManager.close(getDb());
		}		
	}
	
	
	/**
     * Llena el dto con información del cursor
     * @param dto Dto que se va a llenar con el cursor
     * @param cur cursor con la información
     */
	protected void populateDto(RegistroCheckMovil dto, Cursor cur) {
		// populateDto also reads nuevo and modificado, so a later update writes back the stored
		// flags.
		dto.setIdRegistro(cur.getInt(cur.getColumnIndex("id_registro")));
		dto.setIdServerRegistro(cur.getInt(cur.getColumnIndex("id_server_registro")));
		dto.setIdEmpleado(cur.getInt(cur.getColumnIndex("id_empleado")));
		dto.setNuevo(cur.getShort(cur.getColumnIndex("nuevo")));
		dto.setModificado(cur.getShort(cur.getColumnIndex("modificado")));
		dto.setDia(cur.getString(cur.getColumnIndex("dia") ) );
		// A null checkout column yields a null date. getLatAction relies on that to detect an open
		// check-in.
		dto.setFechaHoraCheckIn(DateManage.parseDateTimeSQL(cur.getString(cur.getColumnIndex("fecha_hora_checkin"))));
		dto.setLatitudCheckIn(cur.getDouble(cur.getColumnIndex("latitud_checkin")));
		dto.setLongitudChecIn(cur.getDouble(cur.getColumnIndex("longitud_checkin")));
		dto.setFechaHoraCheckOut(DateManage.parseDateTimeSQL(cur.getString(cur.getColumnIndex("fecha_hora_checkout"))));
		dto.setLatitudCheckOut(cur.getDouble(cur.getColumnIndex("latitud_checkout") ) );
		dto.setLongitudChecOut(cur.getDouble(cur.getColumnIndex("longitud_checkout") ) );		
	}

	/**
	 * Borra todos los objetos de esta tabla
	 */
	public void deleteAll() {
		SQLiteDatabase db = getDb();
		try {
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Retorna el numero de registros de la tabla
	 * @return cantidad de datos en la tabla
	 */
	public int getCount() {
		Cursor cur = null;
		int tam = 0;
		try {
			// Loads every row just to count them. Cost grows with table size.
			String query = "SELECT  * FROM "+TABLE_NAME;
			cur = getDb().rawQuery(query, null);
			tam = cur.getCount();
		} catch (Exception e) {
			Log.d("::::::::","Error count: "+e.getMessage());
			e.printStackTrace();
		} finally {
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		return tam;
	}

	
	/**
	 * Busca segun el id principal
	 * @param idVisita id del registro
	 * @return
	 */
	public RegistroCheckMovil findByPrimaryKey(int idVisita) {
		
		RegistroCheckMovil dto = null;
		Cursor cur = null;
		String query;
		
		try {
			query = "SELECT  * FROM "+ TABLE_NAME +
			        " WHERE id_registro = " + idVisita;
			Log.d(this.getClass().getSimpleName(), "Consulta: "+query);
			cur = getDb().rawQuery(query, null);
			// Returns null when no row matches or the query failed. Callers cannot tell the two
			// apart.
			if (cur != null && cur.moveToFirst()) {
				dto = new RegistroCheckMovil();
				populateDto(dto, cur);
			}
		} catch (Exception e) {
			Log.d(":::::::::","Error: "+e.getMessage());
			e.printStackTrace();
		} finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		
		return dto;
	}

	
	/**
	 * Busca segun el id de servidor
	 * @param idVisita id del registro en el servidor
	 * @return
	 */
	public RegistroCheckMovil findByServerKey(int idVisita) {
		
		RegistroCheckMovil dto = null;
		Cursor cur = null;
		String query;
		
		try {
			query = "SELECT  * FROM "+ TABLE_NAME +
			        " WHERE id_server_registro = " + idVisita;
			Log.d(this.getClass().getSimpleName(), "Consulta: "+query);
			cur = getDb().rawQuery(query, null);
			if (cur != null && cur.moveToFirst()) {
				dto = new RegistroCheckMovil();
				populateDto(dto, cur);
			}
		} catch (Exception e) {
			Log.d(":::::::::","Error: "+e.getMessage());
			e.printStackTrace();
		} finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		
		return dto;
	}
	
	
	/**
	 * where is concatenated verbatim after WHERE. It must be valid SQL, and any quoting of values
	 * is the caller's job. An empty string produces invalid SQL, which is logged and yields an
	 * empty list.
	 */
	public List<RegistroCheckMovil> findByDynamicWhere( String where ){
		List<RegistroCheckMovil> dtos = new ArrayList<RegistroCheckMovil>();
		String query;
		Cursor cur = null;
		try {
			query =  "SELECT  * FROM "+TABLE_NAME +" WHERE "+where;
			Log.d( this.getClass().getSimpleName() , "Consulta: "+query);
			cur = getDb().rawQuery(query, null);
			if (cur.moveToFirst()) {
				do{
					RegistroCheckMovil dto = new RegistroCheckMovil();
					populateDto(dto, cur);
					dtos.add(dto);
				}while (cur.moveToNext());
			}
		} catch (Exception e) {
			Log.d("::" + getClass().getSimpleName(), "Error: "+e.getMessage());
			e.printStackTrace();
		}finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		return dtos;
	}
	
	
	/**
	 * Retorna la ultima acción realizada
	 * @return
	 */	
	public RegistroCheckMovil getLastAction(  ){
		RegistroCheckMovil dto = null;
		Cursor cur = null;
		String query;
		
		try {
			// The latest action is the highest local id, not the latest check-in time. This holds
			// only while ids grow with insertion order.
			query = "SELECT * FROM "+TABLE_NAME + " WHERE id_registro in (select max(id_registro) from "+TABLE_NAME+")";
			Log.d( this.getClass().getSimpleName(), "Consulta: "+query);
			cur = getDb().rawQuery(query, null );
			if( cur != null &&  cur.moveToFirst() ) {
				dto = new RegistroCheckMovil();
				populateDto(dto, cur);
			}
			
		} catch (Exception e) {
			Log.d(":::::::::::::::::::::","Error: "+e.getMessage());
			e.printStackTrace();
		} finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}
		
		
		return dto;
	}	
	
	
	/**
	 * Obtenemos si la acción es checkin o checkout 
	 * @return 1 si el ultimo registro no tiene checkout, 2 en otro caso
	 */
	public int getLatAction() {  
		
		RegistroCheckMovil dto = null;
		Cursor cur = null;
		String query;
		
		int action = 2;
		
		
		try {
			query = "SELECT * FROM "+TABLE_NAME + " WHERE id_registro in (select max(id_registro) from "+TABLE_NAME+")";
			Log.d( this.getClass().getSimpleName(), "Consulta: "+query);
			cur = getDb().rawQuery(query, null );
			if( cur.moveToFirst() ) {
				dto = new RegistroCheckMovil();
				populateDto(dto, cur);
				
				// Action 1 means the last record is still open, so the next step is a checkout. A
				// stored checkout value that does not parse back also counts as open.
				if(dto.getFechaHoraCheckOut()     == null ){					
					action = 1;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			 ResourceManager.close(cur);
			 ResourceManager.close(getDb());
		}		
		
		return action;
	}	
	
}
