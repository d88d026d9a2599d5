/*
 * Stores and reads pending gift-offer rows of the oferta_regalo_pendiente table in the local
 * SQLite database, mapping each row to an OfertaRegaloPendienteMovil. Every operation takes its
 * handle through getDb, which asks ResourceManager for a connection when the cached one is null or
 * no longer open. When it finishes, each operation passes the handle to ResourceManager.close.
 * Reads build objects through populateDto, and insert and update write the same six columns while
 * leaving out the local id id_movil_oferta_pendiente. insert copies the row id it gets back into
 * the object, and updateOrCreate chains getCount, update and insert.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class OfertaPendienteDaoImpl {

	private static final String TABLE_NAME = "oferta_regalo_pendiente";
	/**
	 * Connection cached per instance; left null when the constructor's fetch throws, and replaced
	 * by getDb whenever it is null or closed.
	 */
	private SQLiteDatabase db;
	private Context context;

	public OfertaPendienteDaoImpl(Context context) {
		super();
		// Kept for the error reporting through LOG.e and for the Toast shown by the key lookups.
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			// A failure here is only logged; db stays null, and getDb tries again on first use.
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
		}
	}

	public void delete(OfertaRegaloPendienteMovil oferta) {

		// Deletes by the local id, bound as a parameter; nothing here catches exceptions, so a
		// database error reaches the caller.
		String whereClause = " id_movil_oferta_pendiente = ?";

		String[] whereParams = new String[] { String.valueOf(oferta
				.getIdOfertaPendienteMovil()) };

		getDb().delete(TABLE_NAME, whereClause, whereParams);
		ResourceManager.close(getDb());
	}

	public void deleteAll() {

		// A null where clause removes every row of the table.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());

	}

	public List<OfertaRegaloPendienteMovil> findByDynamicWhere(String whereFilter) {
		List<OfertaRegaloPendienteMovil> list = new ArrayList<OfertaRegaloPendienteMovil>();

		Cursor cursor = null;
		try {
			// whereFilter goes after WHERE unchanged and must be a complete SQL condition, e.g.
			// "id_cliente = 5" yields SELECT  * FROM oferta_regalo_pendiente WHERE id_cliente = 5.
			String strSql = "SELECT  * FROM " +TABLE_NAME+ " WHERE " + whereFilter;
			Log.d(getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			// An empty result skips the loop and returns an empty list, never null; after an
			// exception mid-loop, the rows mapped before it stay in the returned list.
			if (cursor.moveToFirst()) {
				do {
					OfertaRegaloPendienteMovil dto = new OfertaRegaloPendienteMovil();
					this.populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());

		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "FindByDynamicWhere", "Error al consultar: " + e.getMessage(),context);
			e.printStackTrace();
		} finally {

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return list;
	}

	public OfertaRegaloPendienteMovil findByPrimaryKey(int id) {

		OfertaRegaloPendienteMovil dto = null;
		Cursor cursor = null;

		try {

			// Matches the local id and maps only the first row, if there is one.
			String strSql = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
					"id_movil_oferta_pendiente"
					+ " = " + id;
			
			Log.d(getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dto = new OfertaRegaloPendienteMovil();
					this.populateDto(dto, cursor);
				}
			}

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(),"Error al consultar mensaje: " + e.toString());
			// Besides the log, a failure shows a long Toast through the stored context, and the
			// method returns null, the same as when no row matches.
			Toast.makeText(context, "Error al consultar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dto;
	}
	
	public OfertaRegaloPendienteMovil findByServerKey(int id){

		OfertaRegaloPendienteMovil dto = null;
		Cursor cursor = null;

		try {

			// Same lookup as findByPrimaryKey but on the id_oferta_pendiente column; when several
			// rows share the value, the first row the cursor returns is used.
			String strSql = "SELECT  * FROM " + TABLE_NAME + " WHERE " +
					"id_oferta_pendiente"
					+ " = " + id;

			Log.d(getClass().getSimpleName(), "CONSULTA: "+strSql);
			cursor = getDb().rawQuery(strSql, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					dto =  new OfertaRegaloPendienteMovil();
					this.populateDto(dto, cursor);
				}
			}

		} catch (Exception e) {
			Log.d(MensajeMovilDaoImpl.class.getSimpleName(),"Error al consultar mensaje: " + e.toString());
			Toast.makeText(context, "Error al consultar mensaje: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally {

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return dto;
	}
	
	public int getCount() {
		Cursor cursor = null;
		int resp = 0;

		try {
			// Counts by loading every row into a cursor and reading its size; any exception gives
			// 0, so a failed query looks the same as an empty table.
			cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);
			resp = cursor.getCount();

			ResourceManager.close(cursor);
			ResourceManager.close(getDb());

			return resp;
		} catch (Exception e) {
			Log.d("Error: " + this.getClass().toString(),"msg: " + e.toString());
			LOG.e(this.getClass().getSimpleName(), "getCount","msg: " + e.toString(), context);
			return 0;
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

	}

	/**
	 * When the cached handle is null or not open, a new connection is fetched from
	 * ResourceManager, so a method never works on a handle an earlier call has closed.
	 */
	public SQLiteDatabase getDb() {
		if (db == null)
			db = ResourceManager.getConnection();
		if (!db.isOpen())
			db = ResourceManager.getConnection();

		return db;
	}

	public long insert(OfertaRegaloPendienteMovil ofertaPendiente) {

		// Starts at -1, the value SQLiteDatabase.insert returns on failure, so the result is -1
		// whether insert reports the failure or throws.
		long newRowId = -1;
		try {

			ContentValues values = new ContentValues();
			values.put("id_oferta_pendiente",
					ofertaPendiente.getIdOfertaPendiente());
			values.put("id_oferta_regalo",
					ofertaPendiente.getIdOfertaRegalo());
			values.put("id_empleado",
					ofertaPendiente.getIdEmpleado());
			values.put("id_cliente",
					ofertaPendiente.getIdCliente());
			values.put("cantidad_pendiente",
					ofertaPendiente.getCantidadPendiente());
			values.put("modificado",
					ofertaPendiente.getModificado());

			newRowId = getDb().insert(TABLE_NAME, null, values);

			// Writes the row id back into the object, cast to int, so later update or delete calls
			// on it target this row; a failed insert stores -1 there.
			ofertaPendiente.setIdOfertaPendienteMovil((int) newRowId);
		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "INSERT","Error al insertar el gasto: "+ e.getLocalizedMessage(), context);
			e.printStackTrace();
			newRowId = -1;
		} finally {
			ResourceManager.close(getDb());
		}

		return newRowId;

	}

	/**
	 * Columns are located by name with getColumnIndex, so their order in the table does not
	 * matter; every field, modificado included, is read as an int.
	 */
	protected void populateDto(OfertaRegaloPendienteMovil ofertaPendiente, Cursor cursor) {

		ofertaPendiente.setIdOfertaPendienteMovil(cursor.getInt(cursor
				.getColumnIndex("id_movil_oferta_pendiente")));
		ofertaPendiente.setIdOfertaPendiente(cursor.getInt(cursor
				.getColumnIndex("id_oferta_pendiente")));
		ofertaPendiente.setIdOfertaRegalo(cursor.getInt(cursor
				.getColumnIndex("id_oferta_regalo")));
		ofertaPendiente.setIdEmpleado(cursor.getInt(cursor
				.getColumnIndex("id_empleado")));
		ofertaPendiente.setIdCliente(cursor.getInt(cursor
				.getColumnIndex("id_cliente")));
		ofertaPendiente.setCantidadPendiente(cursor.getInt(cursor
				.getColumnIndex("cantidad_pendiente")));
		ofertaPendiente.setModificado(cursor.getInt(cursor
				.getColumnIndex("modificado")));

	}

	public int update(OfertaRegaloPendienteMovil ofertaPendiente) {
		try {
			ContentValues values = new ContentValues();
			// Overwrites the same six columns insert writes, id_oferta_pendiente included, and
			// chooses the row only by the local id.
			values.put("id_oferta_pendiente", ofertaPendiente.getIdOfertaPendiente());
			values.put("id_oferta_regalo", ofertaPendiente.getIdOfertaRegalo());
			values.put("id_empleado", ofertaPendiente.getIdEmpleado());
			values.put("id_cliente", ofertaPendiente.getIdCliente());
			values.put("cantidad_pendiente", ofertaPendiente .getCantidadPendiente());
			values.put("modificado",ofertaPendiente.getModificado());

			String whereClause = "id_movil_oferta_pendiente = ?";

			// Returns the number of rows changed, which is 0 when no row has that local id; an
			// exception also falls through to the return 0 below.
			return getDb().update(TABLE_NAME, values, whereClause,
					new String[] { String.valueOf(ofertaPendiente
							.getIdOfertaPendienteMovil()) });

		} catch (Exception e) {
			LOG.e(this.getClass().getSimpleName(), "UPDATE","Error al actualizar el registro " + e.getMessage(), context);
			e.printStackTrace();
		}finally {
			ResourceManager.close(getDb());
		}

		return 0;
	}
	
	/**
	 * Tries an update by local id when the table has any row, and inserts the offer when no row
	 * was updated.
	 */
	public boolean updateOrCreate(OfertaRegaloPendienteMovil ofertaPendiente){
		
		// getCount runs on its own instance before the null check, so it executes even when
		// ofertaPendiente is null.
		int count = new OfertaPendienteDaoImpl(context).getCount();
		
		if(ofertaPendiente!=null){
			
			try {
				OfertaPendienteDaoImpl ofertaPendienteDaoImpl = new OfertaPendienteDaoImpl(context);
				// Example: with 3 rows and an offer whose local id matches none, update returns 0
				// and insert runs; a returned row id such as 4 gives true, while -1 gives false.
				if(count>0 && ofertaPendienteDaoImpl.update(ofertaPendiente)>0){
					return true;
				}
				if(ofertaPendienteDaoImpl.insert(ofertaPendiente)>0){
					return true;
				}
			} catch (Exception e) {
				LOG.e( this.getClass().getSimpleName(), "updateOrCreate", "Error al insertar o actualizar los datos de administracion "+e.getMessage() + " "+e.getLocalizedMessage(),context);
			}
			
		}
		
		return false;
	}

}
