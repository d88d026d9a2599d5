/*
 * Maps rows of the formulario_movil SQLite table to and from FormularioMovil objects. Each public
 * method obtains the connection through getDb, does one operation, and then hands the connection
 * to ResourceManager.close. getDb fetches a fresh connection whenever the held one is null or not
 * open. Writes copy getters into ContentValues, and reads map each cursor row back through
 * populateDto. Creation and edit dates are stored and read as plain strings, with no conversion.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.FormularioMovil;

import java.util.ArrayList;
import java.util.List;

public class FormularioMovilDaoImpl {

private SQLiteDatabase db;
private static final String TABLE_NAME = "formulario_movil";
private Context context;

 /**
  * Checks for both null (a failed constructor) and not open (handed to close by a previous method)
  * before reusing the connection.
  */
 public SQLiteDatabase getDb()
 {
  if(db==null)
  {
   db = ResourceManager.getConnection();
  }
  if(!db.isOpen()){
   db = ResourceManager.getConnection();
  }
  return db;
 }

 public FormularioMovilDaoImpl(Context context)
 {
  this.context = context;
  // A failure is only logged; db stays null, and getDb retries on first use.
  try{
   db=ResourceManager.getConnection();
  }catch (Exception e) {
   Log.i(getClass().getSimpleName(), "Error "+e.getMessage());
  }
 }

 /**
  * Returns the new row id, or -1 on failure, and also stores that id in the object, cast to int.
  */
 public long insert(FormularioMovil dto)
 {
  long id = -1;

  try{
   ContentValues values = new ContentValues();
   // idFormulario is saved as the server id. The mobile id column is omitted, and its value comes
   // back as the return value of insert.
   values.put("id_server_formulario",dto.getIdFormulario());
   values.put("id_grupo_formulario", dto.getIdGrupoFormulario());
   values.put("orden_grupo", dto.getOrdenGrupo());
   values.put("nombre", dto.getNombre());
   values.put("descripcion", dto.getDescripcion());
   values.put("fecha_hr_creacion", dto.getFechaHrCreacion());
   // The column name is spelled "utima" here, in update and in populateDto, and all three must
   // keep the same spelling.
   values.put("fecha_hr_utima_edicion", dto.getFechaHrUltimaEdicion());
   // Always written as 0, here and in update. populateDto does not read this column back.
   values.put("id_usuario_edicion", 0);
   values.put("id_estatus", dto.getIdEstatus());

   id=getDb().insert(TABLE_NAME, null, values);
   dto.setIdMovilFormulario((int) id);

  }
  catch (Exception e){
   e.printStackTrace();
  }
  finally{
   ResourceManager.close(getDb());
  }

  return id;
 }

 /**
  * Overwrites all listed columns of the row matching the object's mobile id. Returns how many rows
  * changed, which is 0 when no row matches or when an exception is caught.
  */
 public int update(FormularioMovil dto)
 {
  int rows = 0;
  try
  {
   ContentValues values = new ContentValues();
   values.put("id_server_formulario",dto.getIdFormulario());
   values.put("id_grupo_formulario", dto.getIdGrupoFormulario());
   values.put("orden_grupo", dto.getOrdenGrupo());
   values.put("nombre", dto.getNombre());
   values.put("descripcion", dto.getDescripcion());
   values.put("fecha_hr_creacion", dto.getFechaHrCreacion());
   values.put("fecha_hr_utima_edicion", dto.getFechaHrUltimaEdicion());
   values.put("id_usuario_edicion", 0);
   values.put("id_estatus", dto.getIdEstatus());

   rows =getDb().update(TABLE_NAME, values, " id_movil_formulario = ?", new String[] { String.valueOf(dto.getIdMovilFormulario()) });
  }
  catch (Exception e) {
   e.printStackTrace();
  }
  finally{
   ResourceManager.close(getDb());
  }
  return rows;
 }

 /**
  * Clears the table. Exceptions are not caught here, so they reach the caller.
  */
 public void deleteAll()
 {
  getDb().delete(TABLE_NAME, null, null);
  ResourceManager.close(getDb());
 }


 /**
  * Gets the row count from the size of a SELECT * cursor. It is 0 for an empty table or after any
  * caught exception.
  */
 public int getCount()
 {
  Cursor c = null;
  int count = 0;
  try
  {
   final StringBuilder select = new StringBuilder();

   select.append("SELECT ");
   select.append(" * ");
   select.append("FROM ");
   select.append(  TABLE_NAME);

   Log.d(getClass().getSimpleName(), "Query: " + select.toString());

   c = getDb().rawQuery(select.toString(), null);
   count = c.getCount();
  }
  catch (Exception e) {
   e.printStackTrace();
  }
  finally {
   ResourceManager.close(c);
   ResourceManager.close(getDb());
  }
  return count;
 }

 /**
  * Returns the first matching row, or null if there is none or the query throws. The id is
  * concatenated into the SQL text, so 3 gives "id_movil_formulario = 3".
  */
 public FormularioMovil findByPrimaryKey(int id_movil_formulario)
 {
  Cursor c = null;
  FormularioMovil dto= null;
  try
  {
   final StringBuilder select = new StringBuilder();

   select.append("SELECT ");
   select.append(" * ");
   select.append("FROM ");
   select.append(  TABLE_NAME);
   select.append(" WHERE ");
   select.append("id_movil_formulario = "+id_movil_formulario);

   Log.d(getClass().getSimpleName(), "CONSULTA: " + select.toString());
   c = getDb().rawQuery(select.toString(), null);

   if (c != null && c.moveToFirst())
   {
    dto= new FormularioMovil();
    populateDto(dto, c);
   }
  } 
  catch (Exception e) {
   e.printStackTrace();
  }
  finally {
   ResourceManager.close(c);
   ResourceManager.close(getDb());
  }
  return dto;
 }


 /**
  * Returns every row in cursor order. The list is empty, never null, when the table is empty or
  * the query fails.
  */
 public List<FormularioMovil> findAll()
 {
  Cursor c = null;
  List<FormularioMovil> list = new ArrayList<FormularioMovil>();
  try
  {
   final StringBuilder select = new StringBuilder();

   select.append("SELECT ");
   select.append(" * ");
   select.append("FROM ");
   select.append(  TABLE_NAME);

   Log.d(getClass().getSimpleName(), "CONSULTA: " + select.toString());
   c = getDb().rawQuery(select.toString(), null);
   if (c != null && c.moveToFirst()) 
   {
    do 
    {
     FormularioMovil dto= new FormularioMovil();
     populateDto(dto, c);	
     list.add(dto);					
    } 
    while (c.moveToNext());
   }
  } 
  catch (Exception e) {
   e.printStackTrace();
  } 
  finally {
   ResourceManager.close(c);
   ResourceManager.close(getDb());
  }
  return list;
 }

 public List<FormularioMovil> findByDynamicWhere(final String selection) 
 {
  Cursor c = null;
  List<FormularioMovil> list = new ArrayList<FormularioMovil>();
  try 
  {	
   // selection is placed verbatim after WHERE and must be a full SQL condition. If it is invalid,
   // rawQuery throws and an empty list is returned; if mapping fails partway, the rows already
   // added are kept.
   final String sql = "SELECT  * FROM "+TABLE_NAME+" WHERE "+selection;
   
   Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);

   // Ejecutar  consulta 	  
   c = getDb().rawQuery(sql, null);

   // Verificar que haya datos y pasar al primero
   if (c != null && c.moveToFirst()) 
   {
    // Recorrer cada fila de la consulta
    do 
    {
     // Creación de objeto y llenado con datos de una fila de la consulta    
     FormularioMovil dto = new FormularioMovil();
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
  * Reads the current cursor row by column name, so the caller must have moved the cursor onto a
  * row first. The date columns are copied as raw strings.
  */
 protected void populateDto(FormularioMovil dto, Cursor c) {
  dto.setIdMovilFormulario(c.getInt(c.getColumnIndex("id_movil_formulario")));
  dto.setIdFormulario(c.getInt(c.getColumnIndex("id_server_formulario")));
  dto.setIdGrupoFormulario(c.getInt(c.getColumnIndex("id_grupo_formulario")));
  dto.setOrdenGrupo( c.getInt(c.getColumnIndex("orden_grupo")));
  dto.setNombre(c.getString(c.getColumnIndex("nombre")));
  dto.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
  dto.setFechaHrCreacion(c.getString(c.getColumnIndex("fecha_hr_creacion")));
  dto.setFechaHrUltimaEdicion(c.getString(c.getColumnIndex("fecha_hr_utima_edicion")));
  dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
 }

}
