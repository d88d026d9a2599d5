/*
 * Maps rows of the formulario_evento_movil SQLite table to and from FormularioEventoMovil objects.
 * Every public method gets the connection through getDb, runs one insert, update, delete or query,
 * and then passes the connection to ResourceManager.close. On the next call, getDb fetches a new
 * connection from ResourceManager whenever the held one is null or not open. Writes build
 * ContentValues from the object's getters, and reads turn each cursor row back into an object
 * through populateDto. Dates go through DateManage in both directions.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class FormularioEventoMovilDaoImpl {
	
	/**
	 * Shared by all methods; it stays null if the constructor failed, and getDb replaces it
	 * whenever it is no longer open.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "formulario_evento_movil";
	private Context context;
	
	
	/**
	 * Both checks are needed: the first covers a failed constructor, and the second covers a
	 * connection that an earlier method of this class has handed to ResourceManager.close.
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

	public FormularioEventoMovilDaoImpl(Context context) {		
		this.context = context;
		// A failure here is only logged, which leaves db null so that the first getDb call tries
		// again.
		try{
			db=ResourceManager.getConnection();
		}catch (Exception e) {
			Log.i(getClass().getSimpleName(), "Error "+e.getMessage());
		}
	}

	/**
	 * Returns the new row id, or -1 when the insert fails or throws. The id is also stored in the
	 * object, cast to int, so the same object can later be passed to update or delete.
	 */
	public long insert(FormularioEventoMovil dto) {
		long id = -1;
		try{
			
			ContentValues values = new ContentValues();
			// The object's idFormularioEvento goes to the server id column.
			// id_movil_formulario_evento is left out of the values, and the value returned by
			// insert is taken as the object's mobile id instead.
			values.put("id_server_formulario_evento",dto.getIdFormularioEvento());
			values.put("id_grupo_formulario", dto.getIdGrupoFormulario());
			// Dates are written as SQL date-time text by DateManage, the same form that
			// populateDto parses back.
			values.put("fecha_hr_creacion", DateManage.dateToSQLDateTime( dto.getFechaHrCreacion()));
			values.put("fecha_hr_edicion", DateManage.dateToSQLDateTime( dto.getFechaHrEdicion()));
			values.put("id_usuario_capturo",dto.getIdUsuarioCapturo());
			values.put("tipo_entidad_respondio", dto.getTipoEntidadRespondio());
			values.put("id_entidad_respondio", dto.getIdEntidadRespondio());
			values.put("id_esatus", dto.getIdEstatus());
			values.put("latitud",dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("folio_movil", dto.getFolioMovil());
			values.put("modificado", dto.getModificado());
			// The object's descargadoConsola value is kept in the descargado_usuario column, and
			// populateDto reads it back from that same column.
			values.put("descargado_usuario", dto.getDescargadoConsola());
			
			id=getDb().insert(TABLE_NAME, null, values);
			dto.setIdMovilFormularioEvento((int) id);
			 
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			ResourceManager.close(getDb());
		}
		return id;
	}

	/**
	 * Writes every listed column of the row whose id_movil_formulario_evento equals the object's
	 * mobile id. Returns the count of changed rows, which is 0 when no row matches (for example,
	 * an object never inserted) or when an exception is caught.
	 */
	public int update(FormularioEventoMovil dto) {
		int rows = 0;
		try{
			
			ContentValues values = new ContentValues();
			values.put("id_server_formulario_evento",dto.getIdFormularioEvento());
			values.put("id_grupo_formulario", dto.getIdGrupoFormulario());
			values.put("fecha_hr_creacion", DateManage.dateToSQLDateTime( dto.getFechaHrCreacion()));
			values.put("fecha_hr_edicion", DateManage.dateToSQLDateTime( dto.getFechaHrEdicion()));
			values.put("id_usuario_capturo",dto.getIdUsuarioCapturo());
			values.put("tipo_entidad_respondio", dto.getTipoEntidadRespondio());
			values.put("id_entidad_respondio", dto.getIdEntidadRespondio());
			values.put("id_esatus", dto.getIdEstatus());
			values.put("latitud",dto.getLatitud());
			values.put("longitud", dto.getLongitud());
			values.put("folio_movil", dto.getFolioMovil());
			values.put("modificado", dto.getModificado());
			values.put("descargado_usuario", dto.getDescargadoConsola());
			
			rows =getDb().update(TABLE_NAME, values, "id_movil_formulario_evento = ?",
					new String[] { String.valueOf(dto.getIdMovilFormularioEvento()) });
			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			ResourceManager.close(getDb());
		}
		return rows;
	}
	
	/**
	 * Removes every row. Unlike the read methods, it does not catch exceptions, so they reach the
	 * caller.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Deletes by the object's mobile id only; all other fields of the object are ignored.
	 */
	public void delete(FormularioEventoMovil dto) {
		getDb().delete(TABLE_NAME,
				" id_movil_formulario_evento = ?",
				new String[] { String.valueOf(dto.getIdMovilFormularioEvento()) });
		ResourceManager.close(getDb());
	}
	
	/**
	 * Same as the object overload but takes the mobile id directly; an id with no row deletes
	 * nothing.
	 */
	public void delete(final int idMovilFormularioEvento) {
		getDb().delete(TABLE_NAME, "id_movil_formulario_evento = ? ",
				new String[] { String.valueOf(idMovilFormularioEvento)});
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by running SELECT * and asking the cursor for its size. An empty table gives 0,
	 * and so does any caught exception.
	 */
	public int getCount() {	
		Cursor c = null;
		int count = 0;
		try {			
			final StringBuilder select = new StringBuilder();

			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ");
			select.append(  TABLE_NAME);

			Log.d(getClass().getSimpleName(), "Query: " + select.toString());
			c = getDb().rawQuery(select.toString(), null);
			count = c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return count;
	}

	/**
	 * Returns the first row whose mobile id matches, or null when none does or the query throws.
	 * The int is concatenated into the SQL, so 7 gives "... WHERE id_movil_formulario_evento=7".
	 */
	public FormularioEventoMovil findByPrimaryKey(int idMovilFormularioEvento) {
		Cursor c = null;
		FormularioEventoMovil dto= null;
		try {			
			final StringBuilder select = new StringBuilder();

			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ");
			select.append(  TABLE_NAME);
			select.append(" WHERE ");
			select.append("id_movil_formulario_evento="+idMovilFormularioEvento);
			
			Log.d(getClass().getSimpleName(), "Query: " + select.toString());
			c = getDb().rawQuery(select.toString(), null);

			if (c != null && c.moveToFirst()) {				
				dto= new FormularioEventoMovil();
				populateDto(dto, c);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	/**
	 * Looks up by the server id instead of the mobile id. If several rows share the server id,
	 * only the first row the cursor returns is mapped.
	 */
	public FormularioEventoMovil findByServerKey(int idServerFormularioEvento) {
		Cursor c = null;
		FormularioEventoMovil dto= null;
		try {			
			final StringBuilder select = new StringBuilder();

			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ");
			select.append(  TABLE_NAME);
			select.append(" WHERE ");
			select.append("id_server_formulario_evento="+idServerFormularioEvento);
			
			Log.d(getClass().getSimpleName(), "Query: " + select.toString());
			c = getDb().rawQuery(select.toString(), null);

			if (c != null && c.moveToFirst()) {				
				dto= new FormularioEventoMovil();
				populateDto(dto, c);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	

	/**
	 * Returns all rows in cursor order. An empty table or an exception gives an empty list, never
	 * null.
	 */
	public List<FormularioEventoMovil> findAll() {
		Cursor c = null;
		
		List<FormularioEventoMovil> list = new ArrayList<FormularioEventoMovil>();
		try {			
			final StringBuilder select = new StringBuilder();

			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ");
			select.append(  TABLE_NAME);
			

			Log.d(getClass().getSimpleName(), "Query: " + select.toString());
			c = getDb().rawQuery(select.toString(), null);

			if (c != null && c.moveToFirst()) {
				do {	
					FormularioEventoMovil dto= new FormularioEventoMovil();
					populateDto(dto, c);	
					list.add(dto);					
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}

		return list;
	}
	
	public List<FormularioEventoMovil> findByDynamicWhere(final String selection) 
	{
	  Cursor c = null;
	  List<FormularioEventoMovil> list = new ArrayList<FormularioEventoMovil>();
	  try {	
	   // selection is appended verbatim after WHERE, so it must be a complete SQL condition such
	   // as "modificado=1". An invalid one makes rawQuery throw, and an empty list is returned.
	   final String sql = "SELECT  * FROM "+TABLE_NAME+" WHERE "+selection;
	   
	   Log.d(getClass().getSimpleName(), "Query: " + sql);

	   // Ejecutar  consulta 	  
	   c = getDb().rawQuery(sql, null);

	   // Verificar que haya datos y pasar al primero
	   if (c != null && c.moveToFirst()) 
	   {
	    // Recorrer cada fila de la consulta
	    do 
	    {
	     // Creación de objeto y llenado con datos de una fila de la consulta    
	     FormularioEventoMovil dto = new FormularioEventoMovil();
	     // If populateDto throws partway through, the rows already added are still returned.
	     populateDto(dto, c);

	     // Agregar objeto a la lista de resultados
	     list.add(dto);
	    } while (c.moveToNext());
	   }
	  } catch (Exception e) {
	   e.printStackTrace();
	  } finally {
	   // Cerrar recursos
	   ResourceManager.close(c);
	   ResourceManager.close(getDb());
	  }

	  // Devolver resultados
	  return list;
	}
	
	
	/**
	 * Reads each column by name from the cursor's current row, so the caller must have moved the
	 * cursor onto a row first. Text dates are parsed back with DateManage, and latitude and
	 * longitude are read as doubles.
	 */
	protected void populateDto(FormularioEventoMovil dto, Cursor c) {

		dto.setIdMovilFormularioEvento(c.getInt(c.getColumnIndex("id_movil_formulario_evento")));
		dto.setIdFormularioEvento(c.getInt(c.getColumnIndex("id_server_formulario_evento")));
		dto.setIdGrupoFormulario(c.getInt(c.getColumnIndex("id_grupo_formulario")));
		dto.setFechaHrCreacion(DateManage.parseDateTimeSQL (c.getString(c.getColumnIndex("fecha_hr_creacion")) ));
		dto.setFechaHrEdicion( DateManage.parseDateTimeSQL (c.getString(c.getColumnIndex("fecha_hr_edicion")) ));
		dto.setIdUsuarioCapturo(c.getInt(c.getColumnIndex("id_usuario_capturo")));
		dto.setTipoEntidadRespondio(c.getString(c.getColumnIndex("tipo_entidad_respondio")));
		dto.setIdEntidadRespondio(c.getInt(c.getColumnIndex("id_entidad_respondio")));
		dto.setIdEstatus(c.getInt(c.getColumnIndex("id_esatus")));
		dto.setLongitud(c.getDouble(c.getColumnIndex("longitud")));
		dto.setLatitud(c.getDouble(c.getColumnIndex("latitud")));
		dto.setFolioMovil( c.getString(c.getColumnIndex("folio_movil")));
		dto.setModificado( c.getInt(c.getColumnIndex("modificado")));
		dto.setDescargadoConsola( c.getInt(c.getColumnIndex("descargado_usuario")));
		
		
	}

}
