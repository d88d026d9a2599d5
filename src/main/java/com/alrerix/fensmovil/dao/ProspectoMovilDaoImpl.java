/*
 * Persists prospect records in the local SQLite table prospecto_movil and rebuilds ProspectoMovil
 * objects from its rows. Each method gets the connection through getDb, runs one statement and
 * passes the connection to ResourceManager.close, so none is held between calls. Dates are written
 * as text through DateManage.dateToSQLDateTime and read back through DateManage.parseDateTimeSQL
 * in populateDto, so the two must agree on format. The query methods share populateDto and swallow
 * exceptions, returning null, 0 or a possibly partial list instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase que se encarga de hacer todas las operaciones de insert, update, delete con la 
 * tabla Prospecto_Movil
 */
public class ProspectoMovilDaoImpl {
	private Context context;//Declaramos un context
	private SQLiteDatabase db;//Declaramos la SQLiteDatabase
	
	private static final String TABLE_NAME="prospecto_movil";
	
	/**
	 * Obtenemos la base de datos
	 */
	public SQLiteDatabase getDb(){
		// Fetches a connection lazily, and fetches a fresh one when the cached one is no longer
		// open, since each method hands it to ResourceManager.close after use.
		if(this.db==null){
			this.db=ResourceManager.getConnection();
		}
		
		if(!db.isOpen()){
			this.db=ResourceManager.getConnection();
		}
		
		return this.db;
	}
	
	/**
	 * Constructor 
	 */
	public ProspectoMovilDaoImpl(Context context) {
		this.context=context;
		try{
			// On failure the exception is only logged; db stays null and getDb fetches a
			// connection on first use.
			db=ResourceManager.getConnection();
		}catch(Exception e){
			Log.i("ProspectoMovilDaoImpl", "Error al abrir o crear la base de datos"+e);
		}
	}

	
	/**
	 * Metodo para insertar en la base de datos
	 */
	public long insert(ProspectoMovil dto){
		long id=-1;
		try{
			ContentValues initialValues=new ContentValues();
			initialValues.put("id_server_prospecto", dto.getIdServerProspecto());
			initialValues.put("nuevo", dto.getNuevo());
			initialValues.put("modificado", dto.getModificado());
			initialValues.put("razon_social", dto.getRazonSocial());
			initialValues.put("lada", dto.getLada());
			initialValues.put("telefono", dto.getTelefono());
			initialValues.put("celular", dto.getCelular());
			initialValues.put("correo", dto.getCorreo());
			initialValues.put("contacto", dto.getContacto());
			initialValues.put("id_estatus", dto.getIdEstatus());
			initialValues.put("descripcion", dto.getDescripcion());
			initialValues.put("latitud", dto.getLatitud());
			initialValues.put("longitud", dto.getLongitud());
			initialValues.put("direccion", dto.getDireccion());
			// The Date is converted to SQL date-time text before storing; populateDto reverses
			// this when reading.
			initialValues.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			initialValues.put("nombre_imagen_prospecto", dto.getNombreImagenProspectoMovil());
			initialValues.put("dir_numero_exterior", dto.getDirNumeroExterior());
			initialValues.put("dir_numero_interior", dto.getDirNumeroInterior());
			initialValues.put("dir_codigo_postal", dto.getDirCodigoPostal());
			initialValues.put("dir_colonia", dto.getDirColonia());
			
			id=this.getDb().insert(TABLE_NAME, null, initialValues);
		}catch(Exception e){
			// Any exception, including one from the date conversion, yields -1, the same value
			// SQLiteDatabase.insert returns on failure.
			id=-1;
		}finally{
			ResourceManager.close(this.getDb());
		}
		return id;
	}
	
	/**
	 * Metodo para actualizar el registro
	 */
	public int update(ProspectoMovil dto){
		String where="id_movil_prospecto = ?";
		int filasAfectadas=0;
		try{
			ContentValues updateValues=new ContentValues();
			updateValues.put("id_server_prospecto", dto.getIdServerProspecto());
			updateValues.put("nuevo", dto.getNuevo());
			updateValues.put("modificado", dto.getModificado());
			updateValues.put("razon_social", dto.getRazonSocial());
			updateValues.put("lada", dto.getLada());
			updateValues.put("telefono", dto.getTelefono());
			updateValues.put("celular", dto.getCelular());
			updateValues.put("correo", dto.getCorreo());
			updateValues.put("contacto", dto.getContacto());
			updateValues.put("id_estatus", dto.getIdEstatus());
			updateValues.put("descripcion", dto.getDescripcion());
			updateValues.put("latitud", dto.getLatitud());
			updateValues.put("longitud", dto.getLongitud());
			updateValues.put("direccion", dto.getDireccion());
			updateValues.put("fecha_registro", DateManage.dateToSQLDateTime(dto.getFechaRegistro()));
			updateValues.put("nombre_imagen_prospecto", dto.getNombreImagenProspectoMovil());
			updateValues.put("dir_numero_exterior", dto.getDirNumeroExterior());
			updateValues.put("dir_numero_interior", dto.getDirNumeroInterior());
			updateValues.put("dir_codigo_postal", dto.getDirCodigoPostal());
			updateValues.put("dir_colonia", dto.getDirColonia());
			
			
			filasAfectadas=this.getDb().update(TABLE_NAME, updateValues, where, new String[]{String.valueOf(dto.getIdMovilProspecto())});
		}catch(Exception e){

		}finally{
			ResourceManager.close(this.getDb());
		}
		return filasAfectadas;
	}
	
	
	/**
	 * Metodo para eliminar de la base de datos
	 */
	public void delete(ProspectoMovil dto){
		// Only the DTO's id_movil_prospecto is used; exceptions from delete propagate to the
		// caller.
		String where=" id_movil_prospecto = ?";
		this.getDb().delete(TABLE_NAME, where, new String[]{String.valueOf(dto.getIdMovilProspecto())});
		ResourceManager.close(this.getDb());
	}

	/**
	 * Metodo para saber el numero de registros
	 */
	public int getCount(){
		int no_reg=0;
		Cursor cursor=null;
		try{
			String query= "SELECT  * FROM " + TABLE_NAME ;
			cursor = this.getDb().rawQuery(query, null);		    
		    no_reg=cursor.getCount();
		    
		}catch(Exception e){
			no_reg=0;
		}finally{
		    ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return no_reg;
	}
	
	
	/**
	 * Este metodo sirve para obtener un registro de prospecto en movil por su
	 * llave primaria
	 */
	public ProspectoMovil findByPrimaryKey(int pk) throws ParseException{
		ProspectoMovil dto=null;
		String query = "";
		Cursor cursor = null;
		try{
			query= "SELECT  * FROM " + TABLE_NAME +" WHERE id_movil_prospecto = "+pk;
			cursor = this.getDb().rawQuery(query, null);
		    if (cursor != null &&  cursor.moveToFirst()){
		      dto = new ProspectoMovil();
		      this.populateDto(dto, cursor);
		    }
		}catch(Exception e){
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
		
	/**
	 * Método que nos ayuda a obtener todos los registros
	 */
	public List<ProspectoMovil> findAll() throws ParseException {
		List<ProspectoMovil> ldto=new ArrayList<ProspectoMovil>();
		ProspectoMovil dto=null;
		Cursor cursor=null;
		try{
			String query= "SELECT  * FROM " + TABLE_NAME ;
			cursor = this.getDb().rawQuery(query, null);
		    if (cursor.moveToFirst()){
		      do{
		        dto=new ProspectoMovil();
		        this.populateDto(dto, cursor);
		        ldto.add(dto);
		      }while (cursor.moveToNext());
		    }
		}catch(Exception e){

		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return ldto;
	}
	
	
	/**
	 * Metodo para hacer consultas dinamicas en la tabla de prospectos
	 */
	public List<ProspectoMovil> findByDynamicWhere(String sql_where) throws ParseException {
		List<ProspectoMovil> ldto=new ArrayList<ProspectoMovil>();
		ProspectoMovil dto=null;
		Cursor cursor=null;
		try{
			String query= "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql_where;
			cursor = this.getDb().rawQuery(query, null);
		    if (cursor.moveToFirst()){
		      do{
		        dto=new ProspectoMovil();
		        this.populateDto(dto, cursor);
		        ldto.add(dto);
		      }while (cursor.moveToNext());
		    }
		}catch(Exception e){
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return ldto;
	}
	

	
	/**
	 * Método para llenar los dto´s
	 */
	protected void populateDto(ProspectoMovil dto, Cursor cursor){
		
		dto.setIdMovilProspecto(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_movil_prospecto"))));
		dto.setIdServerProspecto(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_server_prospecto"))));
		// The nuevo and modificado flags are read as short values.
		dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
		dto.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
		dto.setRazonSocial(cursor.getString(cursor.getColumnIndex("razon_social")));
		dto.setLada(cursor.getString(cursor.getColumnIndex("lada")));
		dto.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
		dto.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
		dto.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
		dto.setContacto(cursor.getString(cursor.getColumnIndex("contacto")));
		dto.setIdEstatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id_estatus"))));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		// Coordinates are read as text and parsed, e.g. "19.4326" becomes 19.4326; a NULL
		// coordinate makes Double.parseDouble throw NullPointerException.
		dto.setLatitud(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitud"))));
		dto.setLongitud(Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitud"))));
		dto.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
		// Rebuilds the Date that insert or update stored as text via DateManage.dateToSQLDateTime.
		dto.setFechaRegistro(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_registro"))));
		dto.setNombreImagenProspectoMovil(cursor.getString(cursor.getColumnIndex("nombre_imagen_prospecto")));
		dto.setDirNumeroExterior(cursor.getString(cursor.getColumnIndex("dir_numero_exterior")));
		dto.setDirNumeroInterior(cursor.getString(cursor.getColumnIndex("dir_numero_interior")));
		dto.setDirCodigoPostal(cursor.getString(cursor.getColumnIndex("dir_codigo_postal")));
		dto.setDirColonia(cursor.getString(cursor.getColumnIndex("dir_colonia")));

	}

}
