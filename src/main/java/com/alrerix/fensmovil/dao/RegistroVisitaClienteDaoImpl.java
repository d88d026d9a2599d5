/*
 * Stores and reads client-visit records in the local SQLite table registro_visita_cliente_movil,
 * mapping each row to and from a RegistroVisitaClienteMovil. Every public method gets its
 * connection from getDb and closes it in a finally block or right after the statement, so the next
 * call reopens one through ResourceManager. Writes build ContentValues from the DTO and turn the
 * visit date into SQL text with DateManage. Reads run raw SQL and pass each cursor row to
 * populateDto, which parses that text back. deleteTable and createTable drop the table and rebuild
 * it from an external DDL constant.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.RegistroVisitaCliente;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class RegistroVisitaClienteDaoImpl {

	private static final String TABLE_REGISTRO_VISITA_CLIENTE = "registro_visita_cliente_movil";
	
	/**
	 * Used only to show Toast messages when findByWhere or findByDynamicSelect fail.
	 */
	private Context context;
	
	
	/**
	 * Closed after each operation, so getDb must check it before every use.
	 */
	private SQLiteDatabase db;

	/**
	 * Returns an open connection, opening one when the constructor got none and reopening when a
	 * previous call's finally block already closed it.
	 */
	public SQLiteDatabase getDb() {

		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen()) {
			db = ResourceManager.getConnection();
		}
		return db;
	}
	 
	/**
	 * Opens the connection eagerly; if that throws, the error is only logged and db stays null
	 * until getDb opens it.
	 */
	public RegistroVisitaClienteDaoImpl(Context context2) 
	{
		  this.context = context2;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos"+e);
		} 
	}
	
	/**
	 * Inserts a new visit and returns the row id SQLite assigns, or -1 when the insert fails or
	 * throws. The server id and nuevo columns are not written here. After the insert call, the DTO
	 * gets the returned id and nuevo = 0 in memory.
	 */
	public int insert (RegistroVisitaClienteMovil registroVisitaClienteMovil)
	{
		int idMovilRegistroVisitaCliente=-1;
		 
		try 
		{ 
			ContentValues values=new ContentValues();
			values.put("id_empresa", registroVisitaClienteMovil.getIdEmpresa());
			values.put("id_empleado", registroVisitaClienteMovil.getIdEmpleado());
			values.put("id_cliente", registroVisitaClienteMovil.getIdCliente());
			values.put("latitud", registroVisitaClienteMovil.getLatitud());
			values.put("longitud", registroVisitaClienteMovil.getLongitud());
			// The date is stored as the text dateToSQLDateTime produces, and populateDto reads it
			// back with parseDateTimeSQL, so the two must agree on the format.
			values.put("fecha_hora_visita", DateManage.dateToSQLDateTime(registroVisitaClienteMovil.getFechaHoraDate()));
			Log.d("Fechaaaa","-"+DateManage.dateToSQLDateTime(registroVisitaClienteMovil.getFechaHoraDate()));
			
			values.put("id_opcion", registroVisitaClienteMovil.getIdOpcion());
			values.put("comentarios", registroVisitaClienteMovil.getComentarios());
			values.put("tipo", registroVisitaClienteMovil.getTipo());
			
			//id generado
			idMovilRegistroVisitaCliente=(int) this.getDb().insert(TABLE_REGISTRO_VISITA_CLIENTE, null, values);
			Log.d("El nuevo id","id: "+idMovilRegistroVisitaCliente);
			// Copying the generated id back lets a later update call find this row.
			registroVisitaClienteMovil.setIdMovilResgistroVisitaCliente(idMovilRegistroVisitaCliente);
			registroVisitaClienteMovil.setNuevo(0);
		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(),"Error al insertar visita a cliente: "+e.toString());
		}finally{
			// After this close, the next call through getDb opens a new connection.
			ResourceManager.close(this.getDb());
		}
		return idMovilRegistroVisitaCliente;
	}
	
	
	/**
	 * Overwrites every column of the row whose id_movil_registro_visita_cliente equals the DTO's
	 * mobile id. Returns the number of rows changed: 0 when none match or an exception occurs.
	 */
	public int update (RegistroVisitaClienteMovil registroVisitaClienteMovil)
	{
		int numRegistrosActualizados=0;
		try 
		{
			ContentValues values=new ContentValues();
			values.put("id_server_registro_visita_cliente", registroVisitaClienteMovil.getIdServerRegistroVisitaCliente());
			values.put("id_empresa", registroVisitaClienteMovil.getIdEmpresa());
			values.put("id_empleado", registroVisitaClienteMovil.getIdEmpleado());
			values.put("id_cliente", registroVisitaClienteMovil.getIdCliente());
			values.put("latitud", registroVisitaClienteMovil.getLatitud());
			values.put("longitud", registroVisitaClienteMovil.getLongitud());
			values.put("fecha_hora_visita", DateManage.dateToSQLDateTime(registroVisitaClienteMovil.getFechaHoraDate()));
			values.put("id_opcion", registroVisitaClienteMovil.getIdOpcion());
			values.put("comentarios", registroVisitaClienteMovil.getComentarios());
			

			// The row is always marked nuevo = 0 here, whatever the DTO holds.
			values.put("nuevo", 0);
			values.put("tipo", registroVisitaClienteMovil.getTipo());
			
			
			// The id is passed as a bound argument, for example mobile id 7 becomes the selection
			// argument "7".
			numRegistrosActualizados=this.getDb().update(TABLE_REGISTRO_VISITA_CLIENTE, values, "id_movil_registro_visita_cliente = ?", new String[]{String.valueOf(registroVisitaClienteMovil.getIdMovilResgistroVisitaCliente())});
		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(),"Error al actualizar visita a cliente: "+e.toString());
	
		}finally{
			ResourceManager.close(this.getDb());
		}
		return numRegistrosActualizados;
	}
	
	/**
	 * Looks up one visit by mobile id and returns null when no row matches. Because of the id > 0
	 * condition, an id of 0 or below finds nothing. For id 5 the query ends in "= 5". If several
	 * rows matched, the loop would keep the last one.
	 */
	public RegistroVisitaClienteMovil findByPrimaryKey(int idMovilRegistroVisitaCliente)
	{
		Cursor cursor=null;
		RegistroVisitaClienteMovil registroVisitaClienteMovil=null;
		try {
			String sql = "SELECT  * FROM "+ TABLE_REGISTRO_VISITA_CLIENTE
					    +" WHERE id_movil_registro_visita_cliente>0"
	    				+" AND id_movil_registro_visita_cliente = "
	    				+ idMovilRegistroVisitaCliente;
			Log.d(RegistroVisitaClienteDaoImpl.class.getSimpleName(),"CONSULTA: "+sql);
			cursor=this.getDb().rawQuery(sql, null);
			if (cursor != null) {
	    		// The cursor is positioned on the first row before the do-while reads it.
	    		cursor.moveToFirst();
	    		if(cursor.getCount() > 0){
	    			do{
	    				registroVisitaClienteMovil = new RegistroVisitaClienteMovil();
	    				registroVisitaClienteMovil = this.populateDto(registroVisitaClienteMovil, cursor);
	    			}while (cursor.moveToNext());
	    		}
			}
		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(),"Error al consultar la visita: "+e.getMessage());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return registroVisitaClienteMovil;
	}
	
	/**
	 * Appends the caller's text after WHERE unchanged, for example "nuevo = 1". Returns every
	 * matching row, an empty list when nothing matches, and any rows already read if an error
	 * occurs partway through.
	 */
	public List<RegistroVisitaClienteMovil> findByWhere(String where)
	{
		Cursor cursor=null;
		RegistroVisitaClienteMovil registroVisitaClienteMovil=null;
		
		List<RegistroVisitaClienteMovil> listaRegistroVisitaClienteMoviles=new ArrayList<RegistroVisitaClienteMovil>();
		
		try {
			String sql = "SELECT  * FROM "+ TABLE_REGISTRO_VISITA_CLIENTE
					    +" WHERE " + where;
			
			cursor=this.getDb().rawQuery(sql, null);
			if (cursor != null) {
	    		cursor.moveToFirst();
	    		if(cursor.getCount() > 0){
	    			do{
	    				registroVisitaClienteMovil = new RegistroVisitaClienteMovil();
	    				registroVisitaClienteMovil = this.populateDto(registroVisitaClienteMovil, cursor);
	    				listaRegistroVisitaClienteMoviles.add(registroVisitaClienteMovil);
	    			}while (cursor.moveToNext());
	    		}
			}
		} catch (Exception e) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(),"Error al consultar Devolucion: "+e.toString());
			// Errors are also shown to the user, which needs the context given to the constructor.
			Toast.makeText(context, "Error al consultar Devolucion: "+e.toString(), Toast.LENGTH_LONG).show();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return listaRegistroVisitaClienteMoviles;
	}
	
	/**
	 * Runs a complete SELECT supplied by the caller. Its result must include every column
	 * populateDto looks up by name.
	 */
	public List<RegistroVisitaClienteMovil> findByDynamicSelect (String sql){
		List<RegistroVisitaClienteMovil> registroVisitaCliente = new ArrayList<RegistroVisitaClienteMovil>();
		RegistroVisitaClienteMovil registroVisitaClienteDto;
		Cursor cursor = null;
		try {
			Log.d(RegistroVisitaClienteDaoImpl.class.getSimpleName(),"CONSULTA: "+sql);
			cursor = this.getDb().rawQuery(sql, null);			
			// moveToFirst returns false on an empty result, so the list comes back empty.
			if (cursor.moveToFirst()) {
				do{	
					registroVisitaClienteDto = new RegistroVisitaClienteMovil();
	    			registroVisitaClienteDto = this.populateDto(registroVisitaClienteDto, cursor);
	    			registroVisitaCliente.add(registroVisitaClienteDto);
				}while(cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(RegistroVisitaClienteDaoImpl.class.getSimpleName(), "Error al consultar registroVisita: "+e.toString());
			Toast.makeText(context, "Error al consultar pedidoProductos: "+e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return registroVisitaCliente;
	}	
	
	
	/**
	 * Drops the table with no IF EXISTS and no catch, so an SQL error propagates to the caller.
	 * createTable rebuilds the table.
	 */
	public void deleteTable ()
	{
		this.getDb().execSQL("DROP TABLE "+TABLE_REGISTRO_VISITA_CLIENTE);
		ResourceManager.close(this.getDb());
	}
	
	public void createTable ()
	{
		// Runs the DDL text held in RegistroVisitaCliente.CR_TABLE_VISITA_CLIENTE.
		this.getDb().execSQL(RegistroVisitaCliente.CR_TABLE_VISITA_CLIENTE);
		ResourceManager.close(this.getDb());
		
	}

		/**
		 * Fills the given DTO from the cursor's current row, looking up each column by name, and
		 * returns the same instance. It does not move the cursor.
		 */
		protected RegistroVisitaClienteMovil populateDto(RegistroVisitaClienteMovil registroVisitaClienteMovil,
				Cursor cursor) {
			registroVisitaClienteMovil.setIdMovilResgistroVisitaCliente( cursor.getInt(cursor.getColumnIndex("id_movil_registro_visita_cliente")) );
			registroVisitaClienteMovil.setIdServerRegistroVisitaCliente( cursor.getInt(cursor.getColumnIndex("id_server_registro_visita_cliente")) );
			registroVisitaClienteMovil.setIdEmpresa( cursor.getInt(cursor.getColumnIndex("id_empresa")) );
			registroVisitaClienteMovil.setIdEmpleado( cursor.getInt(cursor.getColumnIndex("id_empleado")) );
			registroVisitaClienteMovil.setIdCliente( cursor.getInt(cursor.getColumnIndex("id_cliente")) );
			registroVisitaClienteMovil.setLatitud( cursor.getDouble(cursor.getColumnIndex("latitud")) );
			registroVisitaClienteMovil.setLongitud( cursor.getDouble(cursor.getColumnIndex("longitud")) );
			Log.d("Fecha","-"+cursor.getString(cursor.getColumnIndex("fecha_hora_visita")));
			// Turns the stored text back into a Date, the reverse of dateToSQLDateTime used on
			// write.
			registroVisitaClienteMovil.setFechaHoraDate( DateManage.parseDateTimeSQL( cursor.getString(cursor.getColumnIndex("fecha_hora_visita")) ) );
			registroVisitaClienteMovil.setIdOpcion( cursor.getInt(cursor.getColumnIndex("id_opcion")) );
			registroVisitaClienteMovil.setComentarios( cursor.getString(cursor.getColumnIndex("comentarios")) );
			registroVisitaClienteMovil.setNuevo( cursor.getInt(cursor.getColumnIndex("nuevo")) );
			registroVisitaClienteMovil.setTipo( cursor.getInt(cursor.getColumnIndex("tipo")) );
			return registroVisitaClienteMovil;
		}
}
