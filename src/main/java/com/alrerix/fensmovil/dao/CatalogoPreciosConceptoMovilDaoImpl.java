/*
 * Manages the catalogoPreciosConceptos table, whose rows pair a server concept id with a server
 * price catalogue id and hold a price, a box price and two flags. Methods obtain the handle
 * through getDb, run a single statement and close the handle through ResourceManager afterwards.
 * Lookups go by server catalogue id (first row only), by catalogue plus concept (all rows) or by a
 * condition the caller writes, and each maps rows with populateDto. Failures are printed and yield
 * -1, 0, null or an empty list, while deleteAll lets them propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.CatalogoPreciosConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class CatalogoPreciosConceptoMovilDaoImpl {
private Context context;
	
	private SQLiteDatabase db;
	
	/**
	 * Fetches a new connection from ResourceManager when the cached handle is null or reports
	 * closed, for instance after a previous method's ResourceManager.close.
	 */
	public SQLiteDatabase getDb(){
		if (this.db==null)
			this.db= ResourceManager.getConnection();
		if (!this.db.isOpen())
			this.db= ResourceManager.getConnection();
		
		return db;
	}


	/**
	 * Column names here mix camelCase with one snake_case key, id_cat_precio_concepto_movil, and
	 * IdCatalogoPrecioServer starts with a capital. SQLite matches column names
	 * case-insensitively, and every literal in this class uses the same spelling.
	 */
	private static final String TABLE_NAME = "catalogoPreciosConceptos";
	
	/**
	 * A connection failure is only logged, so db may stay null until getDb retries.
	 */
	public CatalogoPreciosConceptoMovilDaoImpl(Context context){
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error " + e.getMessage());
		}
	}
	
	/**
	 * Writes the generated id back into dto as an int and returns it. -1 marks an insert that
	 * failed without throwing, while an exception leaves dto's id unchanged.
	 */
	public long insert(CatalogoPreciosConceptoMovil dto){
		long idRegistro = -1;
		try{
		    ContentValues initialValues = new ContentValues();
		    initialValues.put("idConceptoServer",dto.getIdConceptoServer());
			initialValues.put("IdCatalogoPrecioServer",dto.getIdCatalogoPrecioServer());
			initialValues.put("precio",dto.getPrecio());
			initialValues.put("precioCaja",dto.getPrecioCaja());
			initialValues.put("isPrecioCaja",dto.getIsPrecioCaja());
			// The DTO's isPrecioGranel value goes into the column isPrecioAgranel.
			initialValues.put("isPrecioAgranel",dto.getIsPrecioGranel());
		    idRegistro = this.getDb().insert(TABLE_NAME, null, initialValues);
		   
		    dto.setIdCatalogoPrecioConceptoMovil( (int) idRegistro);
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(this.getDb());
		}
		
		return idRegistro;
	}
	
	public int update(CatalogoPreciosConceptoMovil dto){
		int filas = 0;
		try{
			ContentValues initialValues = new ContentValues();
		    initialValues.put("idConceptoServer",dto.getIdConceptoServer());
			initialValues.put("IdCatalogoPrecioServer",dto.getIdCatalogoPrecioServer());
			initialValues.put("precio",dto.getPrecio());
			initialValues.put("precioCaja",dto.getPrecioCaja());
			initialValues.put("isPrecioCaja",dto.getIsPrecioCaja());
			initialValues.put("isPrecioAgranel",dto.getIsPrecioGranel());
		    // Rows are matched by the local key, so dto must carry the id assigned by insert or
		    // read by populateDto. All six data columns are overwritten. Returns 0 when no row
		    // matches or on error.
		    filas = this.getDb().update(TABLE_NAME, initialValues, "id_cat_precio_concepto_movil = ?", new String[] {String.valueOf(dto.getIdCatalogoPrecioConceptoMovil())});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(this.getDb());
		}		
		return filas;
	}
	/**
	 * Removes every row. This method has no try block, so an exception reaches the caller before
	 * the close on the next line.
	 */
	public void deleteAll(){
		this.getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(this.getDb());
	}
	/**
	 * Runs SELECT * and returns the cursor's row count. The finally block closes the cursor and
	 * the connection even after the return inside try, and the result is 0 on error.
	 */
	public int getCount(){
		Cursor c = null;
		try{
			final String SQL = "SELECT  * FROM " + TABLE_NAME;
		    Log.d(this.getClass().getSimpleName(),"Query: "+SQL);
		    c = this.getDb().rawQuery(SQL, null);
		    return c.getCount();
		}catch(Exception e){
	    	Log.d(this.getClass().getSimpleName(),"Error al obtener el contador de filas");
		}finally{
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return 0;
		
	}
	
	/**
	 * Returns only the first row whose IdCatalogoPrecioServer equals the argument; if several
	 * concepts share that catalogue, the rest are ignored. Returns null when none match or on
	 * failure.
	 */
	public CatalogoPreciosConceptoMovil findByIdServer(int idCatalogoPreciosServer){
		CatalogoPreciosConceptoMovil dto = null;
		Cursor c = null;
		try{
			final String query = "SELECT  * FROM " + TABLE_NAME
					+ " WHERE IdCatalogoPrecioServer = " + idCatalogoPreciosServer;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
			c = this.getDb().rawQuery(query, null);
			if (c == null)
				return null;
			if (c.moveToFirst()) {
				dto = new CatalogoPreciosConceptoMovil();
				populateDto(dto, c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dto;
	}
	
	/**
	 * Returns every row matching both ids; for example, catalogue 4 and concept 12 give "WHERE
	 * IdCatalogoPrecioServer = 4 and idConceptoServer = 12". dto gets a fresh object on each row,
	 * so the list entries are distinct. The result is empty, never null, when nothing matches or
	 * on error.
	 */
	public List<CatalogoPreciosConceptoMovil> findByCatalogoAndConcepto(int idCatalogoPreciosServer, int idConcepto){
		CatalogoPreciosConceptoMovil dto = null;
		List<CatalogoPreciosConceptoMovil> dtos = new ArrayList<CatalogoPreciosConceptoMovil>();
		Cursor c = null;
	try{
		final String query = "SELECT  * FROM " + TABLE_NAME
				+ " WHERE IdCatalogoPrecioServer = " + idCatalogoPreciosServer+" and idConceptoServer = "+idConcepto;
		Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);
		c = this.getDb().rawQuery(query, null);
		if (c != null && c.moveToFirst()) {
			do {
				dto = new CatalogoPreciosConceptoMovil();
				populateDto(dto, c);
				dtos.add(dto);
			} while (c.moveToNext());
		}
	}catch(Exception e){
		e.printStackTrace();
	}finally {
		ResourceManager.close(c);
		ResourceManager.close(this.getDb());
	}
	return dtos;
}
	
	/**
	 * where is appended verbatim after WHERE and must be a complete SQLite condition. Returns an
	 * empty list when nothing matches or the query fails.
	 */
	public List<CatalogoPreciosConceptoMovil> findByDynamicWhere(String where) {
		Cursor c = null;
		List<CatalogoPreciosConceptoMovil> dtos = new ArrayList<CatalogoPreciosConceptoMovil>();
		try {
			final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE "
					+ where;
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+query);

			c = this.getDb().rawQuery(query, null);

			if (c!=null &&c.moveToFirst()) {
				do {
					CatalogoPreciosConceptoMovil instance = new CatalogoPreciosConceptoMovil();;
					populateDto(instance, c);
					dtos.add(instance);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(c);
			ResourceManager.close(this.getDb());
		}
		return dtos;
	}
	
	/**
	 * Maps the cursor's current row by column name. Both flags are read as shorts, and both prices
	 * are read as doubles.
	 */
	protected void populateDto(CatalogoPreciosConceptoMovil dto, Cursor c) {
		dto.setIdCatalogoPrecioConceptoMovil(c.getInt(c.getColumnIndex("id_cat_precio_concepto_movil")));
	    dto.setIdCatalogoPrecioServer(c.getInt(c.getColumnIndex("IdCatalogoPrecioServer")));
	    dto.setIdConceptoServer(c.getInt(c.getColumnIndex("idConceptoServer")));
		dto.setPrecio(c.getDouble(c.getColumnIndex("precio")));
		dto.setPrecioCaja(c.getDouble(c.getColumnIndex("precioCaja")));
		dto.setIsPrecioCaja(c.getShort(c.getColumnIndex("isPrecioCaja")));
		dto.setIsPrecioGranel(c.getShort(c.getColumnIndex("isPrecioAgranel")));

	}

}
