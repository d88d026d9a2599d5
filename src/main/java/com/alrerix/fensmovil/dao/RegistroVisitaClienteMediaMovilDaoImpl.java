/*
 * Persists photo records attached to client visits in registro_visita_cliente_media_movil. Each
 * row holds a server id, the mobile id of its visit, an image path and a nuevo flag. As in the
 * visit DAO, getDb reopens the connection that every method closes after running, so calls can
 * follow one another on the same instance. Rows are keyed by id_movil_visita_media: insert copies
 * the generated value onto the DTO, and update and delete use it in their selection.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.RegistroVisitaClienteMediaMovil;

import java.util.ArrayList;
import java.util.List;

public class RegistroVisitaClienteMediaMovilDaoImpl {

	public static final String TABLE_NAME="registro_visita_cliente_media_movil";
	private SQLiteDatabase db;
	private Context context;

	/**
	 * Reopens when the last operation closed the connection or the constructor failed to open one.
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
	public RegistroVisitaClienteMediaMovilDaoImpl(Context context2) {
		  this.context = context2;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(),
					"Error al abrir o crear la base de datos" + e);
		}
	}
	/**
	 * Writes all four data columns from the DTO, including its nuevo flag. Returns the new row id,
	 * or -1 on failure, and also sets that id on the DTO as an int.
	 */
	public long insert(RegistroVisitaClienteMediaMovil visitaCliente){
		long idNuevo=-1;
		try {
			ContentValues values=new ContentValues();
			values.put("id_server_visita_media",visitaCliente.getIdServerVisitaMedia() );
			// Links the photo to its visit through the visit's mobile id.
			values.put("id_movil_visita", visitaCliente.getIdMovilVisitaCliente());
			values.put("ruta_foto_entrega",visitaCliente.getRutaImagen());
			values.put("nuevo",visitaCliente.getNuevo());
			idNuevo=this.getDb().insert(TABLE_NAME, null, values);
			visitaCliente.setIdMovilVisitaMedia((int) idNuevo);
			


		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
		    ResourceManager.close(this.getDb());
		}
		return idNuevo;
	}
	
	/**
	 * Rewrites the same four columns on the row that matches the DTO's media id. Returns the
	 * number of rows changed: 0 if none match or on error.
	 */
	public int update(RegistroVisitaClienteMediaMovil visitaCliente){
		int actualizados=0;
		try {
			ContentValues values=new ContentValues();
			values.put("id_server_visita_media",visitaCliente.getIdServerVisitaMedia() );
			values.put("id_movil_visita", visitaCliente.getIdMovilVisitaCliente());
			values.put("ruta_foto_entrega",visitaCliente.getRutaImagen());
			values.put("nuevo",visitaCliente.getNuevo());
			actualizados=this.getDb().update(TABLE_NAME, values,"id_movil_visita_media = ?",new String[]{String.valueOf(visitaCliente.getIdMovilVisitaMedia())});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
		    ResourceManager.close(this.getDb());
		}
		return actualizados;
	}
	/**
	 * Appends where to the query unchanged, for example "id_movil_visita = 3" to list one visit's
	 * photos. Returns an empty list when nothing matches.
	 */
	public List<RegistroVisitaClienteMediaMovil> findByDynamicWhere(String where){
		List<RegistroVisitaClienteMediaMovil>listVisitaClienteMedias=new ArrayList<RegistroVisitaClienteMediaMovil>();
		  Cursor cursor=null;
		try {
			
			String sql = "SELECT  * FROM "+TABLE_NAME
					+" WHERE "+where;
			Log.d(PedidoMovilDaoImpl.class.getSimpleName(),
					"CONSULTA: "+sql);
			cursor=this.getDb().rawQuery(sql, null);
			  if(cursor!=null &&  cursor.moveToFirst()){
				  do{
					  RegistroVisitaClienteMediaMovil visitaClienteMedia=new RegistroVisitaClienteMediaMovil();
					  populateDto(visitaClienteMedia, cursor);
					  listVisitaClienteMedias.add(visitaClienteMedia);
					  
				  }while(cursor.moveToNext());
				  
			  }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			ResourceManager.close(this.getDb());
			ResourceManager.close(cursor);

		}
		
		return listVisitaClienteMedias;
	}
	/**
	 * Deletes the row with the DTO's media id. There is no catch, so errors reach the caller.
	 */
	public void delete(RegistroVisitaClienteMediaMovil visitaCliente){
		this.getDb().delete(TABLE_NAME, "id_movil_visita_media = ?", new String[]{String.valueOf(visitaCliente.getIdMovilVisitaMedia())});
		
		ResourceManager.close(this.getDb());
		}
	
		public void deleteAll(){
			// A null where clause makes SQLite delete every row while keeping the table.
			this.getDb().delete(TABLE_NAME, null, null);
			
			ResourceManager.close(this.getDb());
			}
	
	
	/**
	 * Copies the cursor's current row into the DTO by column name, without moving the cursor.
	 */
	protected void populateDto(RegistroVisitaClienteMediaMovil visitaCliente,
			Cursor cursor) {
		visitaCliente.setIdMovilVisitaMedia(cursor.getInt(cursor.getColumnIndex("id_movil_visita_media")));
		visitaCliente.setIdServerVisitaMedia(cursor.getInt(cursor.getColumnIndex("id_server_visita_media")));
		visitaCliente.setIdMovilVisitaCliente(cursor.getInt(cursor.getColumnIndex("id_movil_visita")));
		visitaCliente.setRutaImagen(cursor.getString(cursor.getColumnIndex("ruta_foto_entrega")));
		visitaCliente.setNuevo(cursor.getInt(cursor.getColumnIndex("nuevo")));
		
		
		
	}
}
