/*
 * Keeps rows of the folios_movil_empleado table, each holding folio_desde, folio_hasta,
 * ultimo_folio, serie, id_estatus, a generation date, a tipo_folio_movil and the flags nuevo and
 * modificado, keyed locally by id_movil_folios and carrying id_server_folios. insert and update
 * write the same eleven columns from a FoliosMovilEmpleado, and every read maps rows back through
 * populateDto, so the two column lists must stay in step. Each public operation takes the shared
 * handle from getDb and passes it to ResourceManager.close when done, which is why getDb reopens
 * it on demand. Errors in the read, count, insert and update paths are caught, logged and returned
 * as null, an empty list, 0 or -1; all but getCount also show a Toast.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.FoliosMovilEmpleado;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/** Clase: FoliosMovilEmpleadoDaoImpl 
* Clase que permite realizar las operaciones CRUD (create, read, 
* update and delete) con los datos de la entidad FoliosMovilEmpleado almacenada en la 
* base de datos.
*/
public class FoliosMovilEmpleadoDaoImpl
{
    private static final String 							TABLE_NAME = "folios_movil_empleado";
    /**
     * Shared connection; after construction it is read only through getDb, because each
     * operation's close step can leave this handle closed.
     */
    private SQLiteDatabase db;
    private Context context;
    
	/**
	 * Returns a usable handle: a null field, or a connection that is no longer open, is replaced
	 * by a new one from ResourceManager.getConnection. The finally blocks call this too, so they
	 * close whichever handle is current.
	 */
	public SQLiteDatabase getDb() {
		if(db==null){
			db = ResourceManager.getConnection();
		}
		if(!db.isOpen()){
			db = ResourceManager.getConnection();
		}	
		return db;
	}

    /**
     * The context serves only the Toasts shown on errors; a failure to connect here is logged and
     * leaves db null, which getDb fills on first use.
     */
    public FoliosMovilEmpleadoDaoImpl(Context context) {
    	this.context = context;
		try{
	        this.db = ResourceManager.getConnection();
		}catch(Exception e){
			Log.i("FoliosMovilEmpleadoDaoImpl", "Error al abrir o crear la base de datos"+e);
		}
    }

    /**
     * Permite almacenar un registro en la base de datos
     * @param foliosMovilEmpleado
     * @return id del registro insertado, -1 si hubo error
     */
    public long insert(FoliosMovilEmpleado foliosMovilEmpleado)
    {        
        long id = -1;
        try{
	        ContentValues values = new ContentValues();
  	   		// id_server_folios is filled from getIdFolioMovilEmpleado, and populateDto reads it
  	   		// back through setIdFolioMovilEmpleado, while the local key uses the IdMovil
  	   		// accessors; swapping the two pairs would break findByServerKey and every update or
  	   		// delete.
  	   		values.put("id_server_folios", foliosMovilEmpleado.getIdFolioMovilEmpleado());
	        values.put("nuevo", foliosMovilEmpleado.getNuevo());
	        values.put("modificado", foliosMovilEmpleado.getModificado());
  	        values.put("id_empresa", foliosMovilEmpleado.getIdEmpresa());
  	        values.put("folio_desde", foliosMovilEmpleado.getFolioDesde());
	        values.put("folio_hasta", foliosMovilEmpleado.getFolioHasta());
  	        values.put("ultimo_folio", foliosMovilEmpleado.getUltimoFolio());
	        values.put("serie", foliosMovilEmpleado.getSerie());
  	        values.put("id_estatus", foliosMovilEmpleado.getIdEstatus());
  	        // The date is stored as text from DateManage.dateToSQLDateTime and read back with
  	        // DateManage.parseDateTimeSQL in populateDto, so both must agree on the same format.
  	        values.put("fecha_generacion", DateManage.dateToSQLDateTime(foliosMovilEmpleado.getFechaGeneracion()));
	        values.put("tipo_folio_movil", foliosMovilEmpleado.getTipoFolioMovil());
	        // id_movil_folios is left out, so SQLite supplies it; the returned row id, or -1 when
	        // insert reports failure, is narrowed to int and stored in the DTO for later update,
	        // delete and findByPrimaryKey calls. If an exception is thrown instead, the DTO keeps
	        // its old id.
	        id = getDb().insert(TABLE_NAME, null, values);
  	        foliosMovilEmpleado.setIdMovilFolioMovilEmpleado((int)id); 
        }catch(Exception e){
    		Log.d(this.getClass().getSimpleName(), "Error al insertar foliosMovilEmpleado: " + e.toString());
			// Toast.makeText needs a thread with a Looper, so on any other thread this catch block
			// itself throws instead of returning.
			Toast.makeText(context, "Error al insertar foliosMovilEmpleado: " + e.toString(), Toast.LENGTH_LONG).show();
        }finally{
        	ResourceManager.close(getDb());
        }
        return id;
    }

    /**
     * Permite actualizar un registro en la base de datos con los datos de una entidad FoliosMovilEmpleado especificada
     * @param foliosMovilEmpleado
     * @return número de registros actualizados
     */
    public int update(FoliosMovilEmpleado foliosMovilEmpleado)
    {
        int i = 0;
        try{
	        ContentValues values = new ContentValues();
  	   		values.put("id_server_folios", foliosMovilEmpleado.getIdFolioMovilEmpleado());
	        values.put("nuevo", foliosMovilEmpleado.getNuevo());
	        values.put("modificado", foliosMovilEmpleado.getModificado());
  	        values.put("id_empresa", foliosMovilEmpleado.getIdEmpresa());
  	        values.put("folio_desde", foliosMovilEmpleado.getFolioDesde());
	        values.put("folio_hasta", foliosMovilEmpleado.getFolioHasta());
  	        values.put("ultimo_folio", foliosMovilEmpleado.getUltimoFolio());
	        values.put("serie", foliosMovilEmpleado.getSerie());
  	        values.put("id_estatus", foliosMovilEmpleado.getIdEstatus());
  	        values.put("fecha_generacion", DateManage.dateToSQLDateTime(foliosMovilEmpleado.getFechaGeneracion()));
	        values.put("tipo_folio_movil", foliosMovilEmpleado.getTipoFolioMovil());
	        // Matches on the local key id_movil_folios, not on the server id, so the DTO's local
	        // id must come from insert or a find method; 0 is returned when nothing matched or an
	        // exception was caught.
	        i = getDb().update(TABLE_NAME, values, "id_movil_folios = ?", new String[]{String.valueOf(foliosMovilEmpleado.getIdMovilFolioMovilEmpleado())});
        }catch(Exception e){
    		Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(), "Error al actualizar foliosMovilEmpleado: " + e.toString());
			Toast.makeText(context, "Error al actualizar foliosMovilEmpleado: " + e.toString(), Toast.LENGTH_LONG).show();
        }finally{
        	ResourceManager.close(getDb());
        }
        return i;
    }

    /**
     * Permite elimina un registro en la base de datos
     * @param foliosMovilEmpleado
     */
    public void delete(FoliosMovilEmpleado foliosMovilEmpleado)
    {
        // No try block here: a database exception reaches the caller and the close call after it
        // does not run.
        getDb().delete(TABLE_NAME, " id_movil_folios = ?", new String[]{String.valueOf(foliosMovilEmpleado.getIdMovilFolioMovilEmpleado())});
        ResourceManager.close(getDb());
    }
    
    public void marcarTodosInactivos(){
        // Sets id_estatus to 2 only on rows whose nuevo and modificado are both 0; a row with any
        // other value in either flag keeps its status. Errors are not caught here.
        getDb().execSQL("UPDATE " + TABLE_NAME+" SET id_estatus=2 where nuevo=0 and modificado=0");
        ResourceManager.close(getDb());
    }
    
    public void deleteAll(){
    	// A null where clause removes every row.
    	getDb().delete(TABLE_NAME, null, null);
    	ResourceManager.close(getDb());
    }

    
    /**
     * Permite obtener sólo la cantidad de registros existentes en la base de datos
     * @return cantidad de registros, 0 si hubo error
     */
    public int getCount()
    {
        Cursor 								 cursor = null;
        try{
	        StringBuilder query = new StringBuilder();
	        query.append("SELECT ");
	        query.append(" * FROM " + TABLE_NAME);
	        cursor = getDb().rawQuery(query.toString(), null);
	        // cursor.getCount is evaluated before the finally block closes the cursor and
	        // connection; on an exception only a debug log is written, with no Toast.
	        return cursor.getCount();
        }catch(Exception e){
    		Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        }finally{
        	ResourceManager.close(cursor);
        	ResourceManager.close(getDb());
        }
        return 0;
    }
    
    /**
     * Permite obtener un registro de la base de datos y almacenarlo en una entidad FoliosMovilEmpleado
     * @param id
     * @return el registro encontrado o null
     */
    public FoliosMovilEmpleado	findByPrimaryKey(int id)
    {
        FoliosMovilEmpleado 				foliosMovilEmpleado = null;
        Cursor  							cursor 		= null;
        try{
	        StringBuilder query = new StringBuilder();
	        query.append("SELECT ");
	        query.append(" * ");
	        query.append("FROM ");
	        query.append(TABLE_NAME);
	        query.append(" WHERE ");
	        // The int id is appended to the SQL text; if several rows matched, only the first is
	        // mapped.
	        query.append("id_movil_folios = ").append(id);
	        
	        Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(),"CONSULTA: "+ query.toString());
	        
	        cursor = getDb().rawQuery(query.toString(), null);
	        
	        if (cursor != null && cursor.moveToFirst()) {
	        	foliosMovilEmpleado = new FoliosMovilEmpleado();
	        	populateDto(foliosMovilEmpleado, cursor);
	        }
	        
	    } catch (Exception e) {
	    	Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(), "Error al consultar foliosMovilEmpleado: " + e.toString());
	        Toast.makeText(context, "Error al consultar foliosMovilEmpleado: " + e.toString(), Toast.LENGTH_LONG).show();
	    } finally{
	    	ResourceManager.close(cursor);
	    	ResourceManager.close(getDb());
	    }
	    return foliosMovilEmpleado;
    }
    
    /**
     * Permite obtener un registro de la base de datos por su id de servidor y almacenarlo en una entidad FoliosMovilEmpleado
     * @param id
     * @return el registro encontrado o null
     */
    public FoliosMovilEmpleado	findByServerKey(int id)
    {
        FoliosMovilEmpleado 				foliosMovilEmpleado = null;
        Cursor  							cursor 		= null;
        try{
	        StringBuilder query = new StringBuilder();
	        query.append("SELECT ");
	        query.append(" * ");
	        query.append("FROM ");
	        query.append(TABLE_NAME);
	        query.append(" WHERE ");
	        // Same lookup as findByPrimaryKey but on id_server_folios, the value populateDto
	        // stores through setIdFolioMovilEmpleado; only the first matching row is mapped, and
	        // null means no row or a caught error.
	        query.append("id_server_folios = ").append(id);
	        
	        Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(),"CONSULTA: "+ query.toString());
	        
	        cursor = getDb().rawQuery(query.toString(), null);
	        
	        if (cursor != null && cursor.moveToFirst()) {
	        	foliosMovilEmpleado = new FoliosMovilEmpleado();
	        	populateDto(foliosMovilEmpleado, cursor);
	        }
	        
	    } catch (Exception e) {
	    	Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(), "Error al consultar foliosMovilEmpleado: " + e.toString());
	        Toast.makeText(context, "Error al consultar foliosMovilEmpleado: " + e.toString(), Toast.LENGTH_LONG).show();
	    } finally{
	    	ResourceManager.close(cursor);
	    	ResourceManager.close(getDb());
	    }
	    return foliosMovilEmpleado;
    }
    
    /**
     * Permite obtener todos los registros de la base de datos y almacenarlos en una colección de entidades
     * FoliosMovilEmpleado
     * @return lista de registros
     */
    public List<FoliosMovilEmpleado> findAll()
    {
        List<FoliosMovilEmpleado> 			 resultado  = new ArrayList<FoliosMovilEmpleado>();
        Cursor  							cursor 		= null;
        try{
	        StringBuilder query = new StringBuilder();
	        query.append("SELECT ");
	        query.append(" * ");
	        query.append("FROM ");
	        query.append(TABLE_NAME);
	        
	        Log.d(this.getClass().getSimpleName(), "CONSULTA: "+query.toString());
	        cursor = getDb().rawQuery(query.toString(), null);
	        // moveToFirst returns false for an empty table, so the loop is skipped and an empty
	        // list is returned; otherwise each row gets a new DTO in cursor order.
	        if (cursor.moveToFirst()) {
	            do {
	            	FoliosMovilEmpleado foliosMovilEmpleado = new FoliosMovilEmpleado();
	            	populateDto(foliosMovilEmpleado, cursor);
	                resultado.add(foliosMovilEmpleado);
	            } while (cursor.moveToNext());
	        }
	    } catch (Exception e) {
	    	Log.d(this.getClass().getSimpleName(), "Error al consultar foliosMovilEmpleados: " + e.toString());
	        Toast.makeText(context, "Error al consultar foliosMovilEmpleados: " + e.toString(), Toast.LENGTH_LONG).show();
	    } finally{
	    	ResourceManager.close(cursor);
	    	ResourceManager.close(getDb());
	    }
	    return resultado;
    }
    
    /**
     * Permite obtener todos los registros de la base de datos que aplican a una condición especificada (SQL) y almacenarlos
     * en una colección de entidades FoliosMovilEmpleado.
     * @param sql
     * @return lista de registros
     */
    public List<FoliosMovilEmpleado> findByDynamicWhere(String sql)
    {
        List<FoliosMovilEmpleado>  			 resultado  = new ArrayList<FoliosMovilEmpleado>();
        Cursor  							cursor 		= null;
        
        try{
	        StringBuilder query = new StringBuilder();
	        query.append("SELECT ");
	        query.append(" * FROM ");
	        query.append(TABLE_NAME);
	        query.append(" WHERE ");
        	// sql is inserted verbatim after WHERE, so it must be a complete condition without
        	// that keyword, for example "id_estatus = 1 AND nuevo = 0"; an empty string leaves a
        	// bare WHERE that fails to parse, which yields an empty list, a Toast and a printed
        	// stack trace.
        	query.append(sql);
        	
        	Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(),"CONSULTA: "+ query.toString());
	        cursor = getDb().rawQuery(query.toString(), null);
	        if (cursor.moveToFirst()) {
	            do {
	            	FoliosMovilEmpleado foliosMovilEmpleado = new FoliosMovilEmpleado();
	            	populateDto(foliosMovilEmpleado, cursor);
	                resultado.add(foliosMovilEmpleado);
	            } while (cursor.moveToNext());
	        }
	        
	    } catch (Exception e) {
	    	Log.d(FoliosMovilEmpleadoDaoImpl.class.getSimpleName(), "Error al consultar foliosMovilEmpleados: " + e.toString());
	        Toast.makeText(context, "Error al consultar foliosMovilEmpleados: " + e.toString(), Toast.LENGTH_LONG).show();
	        e.printStackTrace();
	    } finally{
	    	ResourceManager.close(cursor);
	    	ResourceManager.close(getDb());
	    }
	    return resultado;
    }
    
    /**
     * Método que carga en un dto los datos obtenidos en un registro especificado
     * @param foliosMovilEmpleado
     * @param cursor
     */
	protected void populateDto(FoliosMovilEmpleado foliosMovilEmpleado, Cursor cursor)
	{
        	// Each of the twelve columns is found by name, so queries feeding this method must
        	// select all of them; getColumnIndex gives -1 for a missing one and the getter then
        	// fails, which the caller's catch turns into its error result.
        	foliosMovilEmpleado.setIdMovilFolioMovilEmpleado(cursor.getInt(cursor.getColumnIndex("id_movil_folios")));
        	foliosMovilEmpleado.setIdFolioMovilEmpleado(cursor.getInt(cursor.getColumnIndex("id_server_folios")));
   	        // nuevo and modificado are read as shorts, and marcarTodosInactivos compares the same
   	        // columns against 0.
   	        foliosMovilEmpleado.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
	        foliosMovilEmpleado.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        	foliosMovilEmpleado.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
        	foliosMovilEmpleado.setFolioDesde(cursor.getInt(cursor.getColumnIndex("folio_desde")));
	        foliosMovilEmpleado.setFolioHasta(cursor.getInt(cursor.getColumnIndex("folio_hasta")));
        	foliosMovilEmpleado.setUltimoFolio(cursor.getInt(cursor.getColumnIndex("ultimo_folio")));
	        foliosMovilEmpleado.setSerie(cursor.getString(cursor.getColumnIndex("serie")));
        	foliosMovilEmpleado.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
        	foliosMovilEmpleado.setFechaGeneracion(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_generacion"))));
        	foliosMovilEmpleado.setTipoFolioMovil(cursor.getInt(cursor.getColumnIndex("tipo_folio_movil")));
	}	
}
