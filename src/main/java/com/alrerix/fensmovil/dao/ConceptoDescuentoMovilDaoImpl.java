/*
 * Stores and reads discount rows in the concepto_descuento_movil SQLite table, mapping them to
 * ConceptoDescuentoMovil objects. Each row holds a server concept id, minimum and maximum
 * quantities, a discount percentage, a gift quantity and a gift concept id. Connections come from
 * ResourceManager through getDb, which reacquires one when the held connection is null or closed.
 * deleteAll, delete, getCount, findByDynamicWhere and findByPrimaryKey pass the database to
 * ResourceManager.close when done. Rows are matched by id_movil_concepto_descuento in update and
 * findByPrimaryKey, by id_concepto_server in delete and getDescuentosByIdConceptoServer, and by a
 * caller-given condition in findByDynamicWhere.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ConceptoDescuentoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;

import java.util.ArrayList;
import java.util.List;

public class ConceptoDescuentoMovilDaoImpl {

	private Context context;
	private SQLiteDatabase db;

	private static final String TABLE_NAME = "concepto_descuento_movil";

	/**
	 * Checking for null before isOpen lets a connection that failed in the constructor be retried
	 * here instead of raising a NullPointerException.
	 */
	public SQLiteDatabase getDb() {
		if(db==null)
			db = ResourceManager.getConnection();
		if(!db.isOpen())
			db = ResourceManager.getConnection();
		return db;
	}

    /**
     * A failed connection is only logged; getDb retries on first use.
     */
    public ConceptoDescuentoMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ConceptoMovilDaoImpl","Error al abrir o crear la base de datos"+e);
        }
        
    }
	
	/**
	 * Leaves id_movil_concepto_descuento out of values and writes the returned row id into the
	 * dto's mobile id, which update later uses as its key. If SQLiteDatabase.insert reports
	 * failure, that id becomes -1. An exception before the insert leaves the dto untouched and
	 * returns -1.
	 */
	public long insert(ConceptoDescuentoMovil dto){
		long response = -1;
		try {
			ContentValues values = new ContentValues();
			
			values.put("id_server_concepto_descuento", dto.getIdConceptoDescuentoServer());
			values.put("id_concepto_server", dto.getIdConceptoServer());
			values.put("cantidad_minima", dto.getCantidadMinima());
			values.put("cantidad_maxima", dto.getCantidadMaxima());
			values.put("porcentaje_descuento", dto.getPorcentajeDescuento());
			values.put("cantidad_regalo", dto.getCantidadRegalo());
			values.put("id_concepto_server_regalo", dto.getIdConceptoRegaloServer());
			
			response = getDb().insert(TABLE_NAME, null, values);
			
			dto.setIdConceptoDescuentoMovil((int)response);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * Rewrites all data columns of the row whose id_movil_concepto_descuento equals the dto's
	 * mobile id. Returns the number of rows changed, which is 0 when none match or an exception is
	 * caught and printed.
	 */
	public int update(ConceptoDescuentoMovil dto){
		int response = 0;
		try {
			ContentValues values = new ContentValues();
			
			values.put("id_server_concepto_descuento", dto.getIdConceptoDescuentoServer());
			values.put("id_concepto_server", dto.getIdConceptoServer());
			values.put("cantidad_minima", dto.getCantidadMinima());
			values.put("cantidad_maxima", dto.getCantidadMaxima());
			values.put("porcentaje_descuento", dto.getPorcentajeDescuento());
			values.put("cantidad_regalo", dto.getCantidadRegalo());
			values.put("id_concepto_server_regalo", dto.getIdConceptoRegaloServer());
		
			response = getDb().update(TABLE_NAME, values, "id_movil_concepto_descuento=?",
					new String[] {String.valueOf(dto.getIdConceptoDescuentoMovil())});
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public void deleteAll(){
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Removes every discount row whose id_concepto_server equals the given concept's
	 * getIdConcepto, so all of that concept's discounts go at once. Exceptions reach the caller.
	 */
	public void delete(ConceptoMovil dto) {
		getDb().delete(TABLE_NAME, " id_concepto_server = ?", new String[] {String.valueOf(dto.getIdConcepto())});
		ResourceManager.close(getDb());
	}
	
	/**
	 * Counts by loading all rows into a cursor; on failure it logs the error and returns 0.
	 */
	public int getCount() {
		Cursor c = null;
		int count = 0;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;
			c = getDb().rawQuery(selectQuery, null);
			count = c.getCount();
		} catch (Exception e) {
			Log.d("Error: " + this.getClass().toString(),"msg: " + e.toString());
		}
		finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
		return count;
	}
	
	/**
	 * Appends where verbatim after WHERE; for example, id_concepto_server = 12 selects every
	 * discount of server concept 12. Errors are logged, printed and shown by Toast, leaving an
	 * empty or partial list.
	 */
	public List<ConceptoDescuentoMovil> findByDynamicWhere(String where) {
		List<ConceptoDescuentoMovil> itemsList = new ArrayList<ConceptoDescuentoMovil>();
		Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                	ConceptoDescuentoMovil dto = new ConceptoDescuentoMovil();
                    populateDto(dto, cursor);
                    itemsList.add(dto);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

        return itemsList;
	}
	
	/**
	 * Returns null when no row has that local id or when the query fails.
	 */
	public ConceptoDescuentoMovil findByPrimaryKey(int id) {
		ConceptoDescuentoMovil dto = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + 
					" WHERE id_movil_concepto_descuento = " + id;
			
			Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
			cursor = getDb().rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
            	dto = new ConceptoDescuentoMovil();
                populateDto(dto, cursor);
            }

		} catch(Exception e) {
			Log.d(ConceptoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + (e.toString()));
			Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}
	
	/**
	 * Reads ids as ints and the quantities and percentage as doubles, looked up by column name;
	 * the cursor must already be on a row.
	 */
	protected void populateDto(final ConceptoDescuentoMovil dto, final Cursor cursor) {
		dto.setIdConceptoDescuentoMovil(cursor.getInt(cursor.getColumnIndex("id_movil_concepto_descuento")));
		dto.setIdConceptoDescuentoServer(cursor.getInt(cursor.getColumnIndex("id_server_concepto_descuento")));
		dto.setIdConceptoServer(cursor.getInt(cursor.getColumnIndex("id_concepto_server")));
		dto.setCantidadMinima(cursor.getDouble(cursor.getColumnIndex("cantidad_minima")));
		dto.setCantidadMaxima(cursor.getDouble(cursor.getColumnIndex("cantidad_maxima")));
		dto.setPorcentajeDescuento(cursor.getDouble(cursor.getColumnIndex("porcentaje_descuento")));
		dto.setCantidadRegalo(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo")));
		dto.setIdConceptoRegaloServer(cursor.getInt(cursor.getColumnIndex("id_concepto_server_regalo")));
	}
	
	/**
	 * Returns every discount whose id_concepto_server equals idConcepto, in cursor order. The list
	 * is empty when there are none or when an error is printed; unlike the other finders, this one
	 * shows no Toast.
	 */
	public List<ConceptoDescuentoMovil> getDescuentosByIdConceptoServer(int idConcepto){
		List<ConceptoDescuentoMovil> itemsList = new ArrayList<ConceptoDescuentoMovil>();
		try{
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + 
					" WHERE id_concepto_server=" + idConcepto;
			
			Cursor cursor = getDb().rawQuery(selectQuery, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ConceptoDescuentoMovil dto = new ConceptoDescuentoMovil();
					populateDto(dto, cursor);
					itemsList.add(dto);
				} while (cursor.moveToNext());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return itemsList;
	}
}
