/*
 * Stores and reads fiscal receipt rows in the comprobante_fiscal_movil SQLite table, converting
 * between ComprobanteFiscalMovil objects and column values. Every public operation gets the
 * database through getDb, which asks ResourceManager for a connection whenever the held one is
 * null or closed, and passes it to ResourceManager.close when done. Writes map fields to columns
 * with ContentValues, and reads map cursor rows back through populateDto. The local creation date
 * is converted by DateManage in both directions. Errors in insert, update, findByPrimaryKey,
 * findAll and findByDynamicWhere are logged and shown as a long Toast through the constructor's
 * Context instead of being thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class ComprobanteFiscalMovilDaoImpl {
	
	private Context context;
	private SQLiteDatabase db;
	
	private static final String TABLE_NAME = "comprobante_fiscal_movil";
	
	/**
	 * Reacquires a connection when none is held or the held one has been closed, which every
	 * method relies on because each one ends by passing the database to ResourceManager.close. The
	 * null check must come first, since isOpen cannot be called on null.
	 */
	public SQLiteDatabase getDb() {
		if(db==null)
        	db = ResourceManager.getConnection();
		if(!db.isOpen())
			db = ResourceManager.getConnection();
        return db;
    }
	
	/**
	 * A failure to get the connection here is only logged; db stays null and getDb tries again on
	 * first use.
	 */
	public ComprobanteFiscalMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            String methodName = this.getClass().getSimpleName();
            Log.i(methodName,"Error al abrir o crear la base de datos"+e);
        }
    }
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or an
	 * exception occurs before it. The caller supplies id_comprobante_fiscal, which is the key that
	 * update, delete and findByPrimaryKey match on.
	 */
	public long insert(ComprobanteFiscalMovil dto){
		long response = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id_comprobante_fiscal", dto.getIdComprobanteFiscal());
			values.put("id_movil_pedido", dto.getIdMovilPedido());
			values.put("isCBB", dto.getIsCBB());
			// Stored as text through DateManage so that populateDto can read it back with
			// parseDateTimeSQL.
			values.put("fecha_creacion_local", DateManage.dateToSQLDateTime(dto.getFechaCreacionLocal()));
			values.put("cfdi_comprobante_fiscal_json", dto.getCfdiComprobanteFiscalJson());
			values.put("cfdi_timbre_fiscal_json", dto.getCfdiTimbreFiscalJson());
			values.put("addenda", dto.getAddenda());
			values.put("fecha_entrega", dto.getFechaEntrega());
			values.put("serie", dto.getSerie());
			values.put("folio", dto.getFolio());
			values.put("addenda_724", dto.getAddenda724());
			
			response = getDb().insert(TABLE_NAME, null, values);
		} catch(Exception e) {
			Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "Error al insertar comprobanteFiscal: " + (e.toString()));
			 Toast.makeText(context, "Error al insertar comprobanteFiscal: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		finally{
			// Runs on success and on failure alike; getDb reacquires the connection if needed
			// before handing it to close.
			ResourceManager.close(getDb());
		}
		return response;
	}
	
	/**
	 * Matches the row by id_comprobante_fiscal and rewrites every other column from dto. Returns
	 * the number of rows changed, which is 0 when no row has that id or an exception is caught.
	 */
	public int update(ComprobanteFiscalMovil dto){
		int response = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_movil_pedido", dto.getIdMovilPedido());
			values.put("isCBB", dto.getIsCBB());
			values.put("fecha_creacion_local", DateManage.dateToSQLDateTime(dto.getFechaCreacionLocal()));
			values.put("cfdi_comprobante_fiscal_json", dto.getCfdiComprobanteFiscalJson());
			values.put("cfdi_timbre_fiscal_json", dto.getCfdiTimbreFiscalJson());
			values.put("addenda", dto.getAddenda());
			values.put("fecha_entrega", dto.getFechaEntrega());
			values.put("serie", dto.getSerie());
			values.put("folio", dto.getFolio());
			values.put("addenda_724", dto.getAddenda724());
			
			response = getDb().update(TABLE_NAME, values, "id_comprobante_fiscal = ?",
					new String[] {String.valueOf(dto.getIdComprobanteFiscal())});
		} catch(Exception e) {
			Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "Error al actualizar comprobanteFiscal: " + (e.toString()));
			 Toast.makeText(context, "Error al actualizar comprobanteFiscal: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		finally{
			ResourceManager.close(getDb());
		}
		return response;
	}
	
	/**
	 * Unlike insert and update, delete and deleteAll do not catch database exceptions, so these
	 * reach the caller.
	 */
	public void delete(ComprobanteFiscalMovil dto) {
		getDb().delete(TABLE_NAME, " id_comprobante_fiscal = ?", new String[] {String.valueOf(dto.getIdComprobanteFiscal())});
		ResourceManager.close(getDb());
	}
	
	/**
	 * A null where clause makes the delete match every row in the table; no count is returned.
	 */
	public void deleteAll(){
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by loading all of them into a cursor. The count is taken before the finally
	 * block closes the cursor and the database. Any exception yields 0 with no log or Toast.
	 */
	public int getCount() {
		Cursor c = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME;
			c = getDb().rawQuery(selectQuery, null);
			return c.getCount();
		} catch (Exception e) {
			return 0;
		}
		finally {
			ResourceManager.close(c);
			ResourceManager.close(getDb());
		}
	}
	
	/**
	 * Returns the first row whose id_comprobante_fiscal equals id, or null when none matches or
	 * the query fails. For id 7 the query reads SELECT  * FROM comprobante_fiscal_movil WHERE
	 * id_comprobante_fiscal = 7.
	 */
	public ComprobanteFiscalMovil findByPrimaryKey(int id) {
		ComprobanteFiscalMovil dto = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + 
					" WHERE id_comprobante_fiscal = " + id;
			
			Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
			cursor = getDb().rawQuery(selectQuery, null);

            if (cursor != null && cursor.moveToFirst()) {
                dto = new ComprobanteFiscalMovil();
                populateDto(dto, cursor);
            }
		} catch(Exception e) {
			Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "Error al consultar comprobanteFiscal: " + (e.toString()));
			 Toast.makeText(context, "Error al consultar comprobanteFiscal: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * Returns an empty list for an empty table. If mapping fails partway through, the rows already
	 * added stay in the returned list.
	 */
	public List<ComprobanteFiscalMovil> findAll() {
		List<ComprobanteFiscalMovil> itemsList = new ArrayList<ComprobanteFiscalMovil>();
		Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            
            Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                	ComprobanteFiscalMovil dto = new ComprobanteFiscalMovil();
                    populateDto(dto, cursor);
                    itemsList.add(dto);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
        }
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

        return itemsList;
	}

	/**
	 * Appends where verbatim after WHERE, so it must be a complete SQL condition, such as
	 * id_movil_pedido = 3. A malformed condition is caught, reported by Toast, and gives an empty
	 * list.
	 */
	public List<ComprobanteFiscalMovil> findByDynamicWhere(String where) {
		List<ComprobanteFiscalMovil> itemsList = new ArrayList<ComprobanteFiscalMovil>();
		Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            
            Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                	ComprobanteFiscalMovil dto = new ComprobanteFiscalMovil();
                    populateDto(dto, cursor);
                    itemsList.add(dto);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(ComprobanteFiscalMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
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
	 * Looks up each column by name, so any column order returned by SELECT * works; the cursor
	 * must already be positioned on a row.
	 */
	protected void populateDto(final ComprobanteFiscalMovil dto, final Cursor cursor) {
		dto.setIdComprobanteFiscal(cursor.getInt(cursor.getColumnIndex("id_comprobante_fiscal")));
		dto.setIdMovilPedido(cursor.getInt(cursor.getColumnIndex("id_movil_pedido")));
		// The isCBB flag is read as a short, matching the setter used on write.
		dto.setIsCBB(cursor.getShort(cursor.getColumnIndex("isCBB")));
		dto.setFechaCreacionLocal(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_creacion_local"))));
		dto.setCfdiComprobanteFiscalJson(cursor.getString(cursor.getColumnIndex("cfdi_comprobante_fiscal_json")));
		dto.setCfdiTimbreFiscalJson(cursor.getString(cursor.getColumnIndex("cfdi_timbre_fiscal_json")));
		dto.setAddenda(cursor.getString(cursor.getColumnIndex("addenda")));
		dto.setFechaEntrega(cursor.getString(cursor.getColumnIndex("fecha_entrega")));
		dto.setSerie(cursor.getString(cursor.getColumnIndex("serie")));
		dto.setFolio(cursor.getString(cursor.getColumnIndex("folio")));
		dto.setAddenda724(cursor.getString(cursor.getColumnIndex("addenda_724")));
	}
	
}
