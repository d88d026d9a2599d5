/*
 * Keeps the local cliente_categoria_movil table of client categories, each holding a server
 * category id, a classification name, a description and a status id, and maps them to and from
 * ClienteCategoriaMovil objects. Every method gets its connection through getDb, which reconnects
 * through ResourceManager when the held handle is null or closed. Every method except
 * findActivosCursor passes the connection to ResourceManager.close when finished. Status 1 is the
 * value that getCountActivos and findActivosCursor select, and marcarTodosInactivos rewrites the
 * status of every row to 2. findActivosCursor leaves its cursor and connection open for the
 * caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ClienteCategoriaMovil;

import java.util.ArrayList;
import java.util.List;

public class ClienteCategoriaMovilDaoImpl {
	private Context context;
	private SQLiteDatabase db;

	private static final String TABLE_NAME = "cliente_categoria_movil";
	/**
	 * This is the local primary key column; this table names it _id, whereas the bonus table uses
	 * id.
	 */
	private static final String KEY_MOVIL = "_id";
	private static final String KEY_CATEGORIAS_SERVER = "id_server_categoria";
	private static final String KEY_NOMBRE_CLASIFICACION = "nombre_clasificacion";
    /**
     * The count and cursor queries treat 1 as active, and marcarTodosInactivos writes 2.
     */
    private static final String KEY_ESTATUS = "id_estatus";

    /**
     * Reconnects when the field is null or when an earlier method's close has left the handle not
     * open.
     */
    public SQLiteDatabase getDb() {
        if(db==null)
            db = ResourceManager.getConnection();
        if(!db.isOpen())
            db=ResourceManager.getConnection();
        return db;
    }

	public ClienteCategoriaMovilDaoImpl(Context context) {
		this.context = context;
		// A failure here is only logged; db stays null and getDb tries again on first use.
		try {
			db=ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(this.getClass().getSimpleName(), "Error al abrir o crear la base de datos"
					+ e);
		}
	}

	/**
	 * SQLite assigns _id, and it is stored in the DTO through setIdMovilCategoria. Returns -1 on
	 * failure: if SQLite itself reports the failure, the DTO also gets -1, but if an exception is
	 * thrown the DTO's id is left unchanged.
	 */
	public long insert(ClienteCategoriaMovil clienteCategoriaMovil) {
		long generatedId = -1;
		try
		{
			ContentValues values = new ContentValues();

			// getIdCategoria supplies the server category id, which is the value findByServerKey
			// later searches on.
			values.put("id_server_categoria", clienteCategoriaMovil.getIdCategoria());
			values.put("nombre_clasificacion", clienteCategoriaMovil.getNombreClasificacion());
			values.put("descripcion", clienteCategoriaMovil.getDescripcion());
			values.put("id_estatus", clienteCategoriaMovil.getIdEstatus());

			generatedId = getDb().insert(TABLE_NAME, null, values);
			clienteCategoriaMovil.setIdMovilCategoria((int) generatedId);
		}
		catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: " + e.toString());
		}
		finally{
			ResourceManager.close(getDb());
		}
		return generatedId;
	}

	/**
	 * Updates the row whose _id equals the DTO's local id and returns the number of rows changed,
	 * which is 0 when no row matches or an exception is logged.
	 */
	public int update(ClienteCategoriaMovil clienteCategoriaMovil) {
		int c = 0;
		try
		{
			ContentValues values = new ContentValues();

			values.put("id_server_categoria", clienteCategoriaMovil.getIdCategoria());
			values.put("nombre_clasificacion", clienteCategoriaMovil.getNombreClasificacion());
			values.put("descripcion", clienteCategoriaMovil.getDescripcion());
			values.put("id_estatus", clienteCategoriaMovil.getIdEstatus());

			c = getDb().update(TABLE_NAME, values,
					KEY_MOVIL + " = ?",
					new String[] { String.valueOf(clienteCategoriaMovil.getIdMovilCategoria()) });
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al actualizar la categoria: " + e.toString());
		}
		finally{
            ResourceManager.close(getDb());
		}
		return c;
	}

	/**
	 * Has no try block, so exceptions reach the caller.
	 */
	public void delete(ClienteCategoriaMovil clienteCategoriaMovil) {
		getDb().delete(TABLE_NAME, " " + KEY_MOVIL + " = ?",
				new String[] { String.valueOf(clienteCategoriaMovil.getIdMovilCategoria()) });
        ResourceManager.close(getDb());
	}

	/**
	 * A null where clause removes every row.
	 */
	public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
	}

    /**
     * Sets id_estatus to 2 on every row in a single statement. Afterwards getCountActivos returns
     * 0 until rows are inserted or updated with status 1. Exceptions reach the caller.
     */
    public void marcarTodosInactivos() {
        getDb().execSQL("UPDATE "+TABLE_NAME+" SET id_estatus=2");
        ResourceManager.close(getDb());
    }

	/**
	 * Counts all rows through the cursor's row count; returns 0 if the query throws.
	 */
	public int getCount() {
		int c = 0;
		Cursor cursor = null;
		try
		{
			StringBuilder query = new StringBuilder();
			query.append("SELECT ");
			query.append(" * ");
			query.append("FROM ").append(TABLE_NAME);

			cursor = getDb().rawQuery(query.toString(), null);
			c = cursor.getCount();
		}catch (Exception e){
			Log.d("Error: " + this.getClass().toString(), "msg: "+e.toString());
		}
		finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return c;
	}

    /**
     * Counts the same way as getCount, but only rows with id_estatus = 1. For example, three rows
     * with statuses 1, 2 and 1 give 2.
     */
    public int getCountActivos() {
        int c = 0;
        Cursor cursor = null;
        try
        {
            StringBuilder query = new StringBuilder();
            query.append("SELECT ");
            query.append(" * ");
            query.append("FROM ").append(TABLE_NAME);
            query.append(" WHERE ").append(KEY_ESTATUS+"="+ 1);

            cursor = getDb().rawQuery(query.toString(), null);
            c = cursor.getCount();
        }catch (Exception e){
            Log.d("Error: " + this.getClass().toString(), "msg: "+e.toString());
        }
        finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return c;
    }

	/**
	 * Matches on the local _id. The int is appended straight into the SQL. Returns null when no
	 * row matches or the query fails.
	 */
	public ClienteCategoriaMovil findByPrimaryKey(int fieldPrimaryKey) {
		ClienteCategoriaMovil clienteCategoriaMovil = null;
		StringBuilder select = new StringBuilder();
        Cursor cursor = null;
		try{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE " + KEY_MOVIL + " = ");
			select.append(fieldPrimaryKey);

            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);

			if (cursor != null && cursor.moveToFirst() ) {
				clienteCategoriaMovil = new ClienteCategoriaMovil();
				populateDto(clienteCategoriaMovil, cursor);
			}
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: " + e.toString());
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return clienteCategoriaMovil;
	}

	/**
	 * Matches on id_server_categoria and keeps only the first row found; returns null when none
	 * match.
	 */
	public ClienteCategoriaMovil findByServerKey(int fieldPrimaryKey) {
		ClienteCategoriaMovil clienteCategoriaMovil = null;
		StringBuilder select = new StringBuilder();
        Cursor cursor = null;
		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE " + KEY_CATEGORIAS_SERVER + " = ");
			select.append(fieldPrimaryKey);

            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);

			if (cursor != null && cursor.moveToFirst() ) {
				clienteCategoriaMovil = new ClienteCategoriaMovil();
				populateDto(clienteCategoriaMovil, cursor);
			}
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: " + e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return clienteCategoriaMovil;
	}

	/**
	 * sqlWhere is appended verbatim after WHERE and must be a full condition, for example
	 * "id_estatus = 1". Each matching row becomes one DTO, in cursor order. Returns an empty list
	 * on no match or an error.
	 */
	public List<ClienteCategoriaMovil> findByDynamicWhere(String sqlWhere) {
		List<ClienteCategoriaMovil> listClienteCategoriaMovils = new ArrayList<>();
		StringBuilder select = new StringBuilder();
        Cursor cursor = null;
		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE ").append(sqlWhere);

            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);
			// The do-while runs only if moveToFirst found at least one row.
			if (cursor.moveToFirst()) {
				do {
					ClienteCategoriaMovil temp = new ClienteCategoriaMovil();
					populateDto(temp, cursor);

					listClienteCategoriaMovils.add(temp);
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			Log.d("Error: " + this.getClass().toString(), "msg: "+e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return listClienteCategoriaMovils;
	}

	/**
	 * Uses the same loop as findByDynamicWhere with no filter; returns an empty list for an empty
	 * table or on error.
	 */
	public List<ClienteCategoriaMovil> findAll() {
		List<ClienteCategoriaMovil> listClienteCategoriaMovils = new ArrayList<>();
		StringBuilder select = new StringBuilder();
        Cursor cursor = null;
		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);
			if (cursor.moveToFirst()) {
				do {
					ClienteCategoriaMovil temp = new ClienteCategoriaMovil();
					populateDto(temp, cursor);
					listClienteCategoriaMovils.add(temp);
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return listClienteCategoriaMovils;
	}

    /**
     * Returns an open cursor over the active categories, with id_server_categoria renamed to _id,
     * the column name Android's CursorAdapter requires, alongside nombre_clasificacion. It closes
     * neither the cursor nor the connection, so the caller owns the cursor and must close it.
     */
    public Cursor findActivosCursor() {
        StringBuilder select = new StringBuilder();
        select.append("SELECT ");
        select.append("id_server_categoria as _id, nombre_clasificacion");
        select.append(" FROM ").append(TABLE_NAME);
        select.append(" WHERE ").append(KEY_ESTATUS+" = "+ 1);

        Log.d(this.getClass().getSimpleName(), "CONSULTA: "+select.toString());
        return getDb().rawQuery(select.toString(), null);
    }

	/**
	 * Expects a cursor positioned on a row that holds all five columns, each looked up by name.
	 * The two-column cursor from findActivosCursor lacks descripcion and id_estatus, so it does
	 * not fit here.
	 */
	protected void populateDto(ClienteCategoriaMovil clienteCategoriaMovil, Cursor c) {
		clienteCategoriaMovil.setIdMovilCategoria(
				c.getInt(c.getColumnIndex(KEY_MOVIL)));

		clienteCategoriaMovil.setIdCategoria(
				c.getInt(c.getColumnIndex(KEY_CATEGORIAS_SERVER)));

		clienteCategoriaMovil.setNombreClasificacion(
				c.getString(c.getColumnIndex(KEY_NOMBRE_CLASIFICACION)));

		clienteCategoriaMovil.setDescripcion(
				c.getString(c.getColumnIndex("descripcion")));

		clienteCategoriaMovil.setIdEstatus(
				c.getInt(c.getColumnIndex(KEY_ESTATUS)));

	}
}
