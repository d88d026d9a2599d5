/*
 * Stores and reads rows of cliente_categoria_bonificacion_movil, each tying a server category id
 * to a bonus percentage and to a start day and an end day, and maps them to and from
 * ClienteCategoriaBonificacionMovil objects. Every operation gets its connection through getDb and
 * passes it to ResourceManager.close when finished, so each call stands alone on the same
 * instance. The query methods all copy cursor rows into new objects through populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ClienteCategoriaBonificacionMovil;

import java.util.ArrayList;
import java.util.List;

public class ClienteCategoriaBonificacionMovilDaoImp {
	private Context context;
	/**
	 * Any earlier call may already have closed this handle, so the methods reach it through getDb
	 * and not directly.
	 */
	private SQLiteDatabase db;

	private static final String TABLE_NAME = "cliente_categoria_bonificacion_movil";

    /**
     * Asks ResourceManager for a new connection when the field is null or the stored handle
     * reports itself closed, which is the state the previous method leaves it in.
     */
    public SQLiteDatabase getDb() {
        if (db == null)
            db = ResourceManager.getConnection();
        if (!db.isOpen())
            db = ResourceManager.getConnection();
        return db;
    }

	public ClienteCategoriaBonificacionMovilDaoImp(Context context) {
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
	 * SQLite assigns the id, and it is written back into the DTO as an int; the method returns -1
	 * when the insert fails or throws.
	 */
	public long insert(ClienteCategoriaBonificacionMovil dto) {
		long generatedId = -1;
		try
		{
			ContentValues values = new ContentValues();

			values.put("id_server_categoria", dto.getIdServerCategoria());
			values.put("porcentaje_bonificacion", dto.getBonificacion());
			values.put("dia_inicio", dto.getDiaInicio());
			values.put("dia_fin", dto.getDiaFin());

			generatedId = getDb().insert(TABLE_NAME, null, values);
			dto.setIdMovilCategoriaBonificacion((int) generatedId);
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al insertar categoria: " + e.toString());
		}finally{
            ResourceManager.close(getDb());
		}
		return generatedId;
	}

	/**
	 * Overwrites the four data columns of the row whose id equals the DTO's id and returns the
	 * number of rows changed, which is 0 when no row matches or an exception is logged.
	 */
	public int update(ClienteCategoriaBonificacionMovil dto) {
		int c = 0;
		try
		{
			ContentValues values = new ContentValues();

			values.put("id_server_categoria", dto.getIdServerCategoria());
			values.put("porcentaje_bonificacion", dto.getBonificacion());
			values.put("dia_inicio", dto.getDiaInicio());
			values.put("dia_fin", dto.getDiaFin());

			c = getDb().update(TABLE_NAME, values, "id = ?", new String[] { String.valueOf(dto.getIdMovilCategoriaBonificacion()) });
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al actualizar la categoria bonificacion: " + e.toString());
		}finally{
            ResourceManager.close(getDb());
		}
		return c;
	}

	/**
	 * Has no try block, so SQLite exceptions reach the caller instead of being logged.
	 */
	public void delete(ClienteCategoriaBonificacionMovil dto) {
		getDb().delete(TABLE_NAME, " id = ?", new String[] { String.valueOf(dto.getIdMovilCategoriaBonificacion()) });
        ResourceManager.close(getDb());
	}
	
	/**
	 * A null where clause removes every row in the table.
	 */
	public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
	}

	/**
	 * Counts the rows by running SELECT * and reading the cursor's row count; returns 0 if the
	 * query throws.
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
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return c;
	}

	/**
	 * The int key is appended directly into the SQL, so only a number reaches the query. Returns
	 * the first matching row as a new DTO, or null when no row matches or the query fails.
	 */
	public ClienteCategoriaBonificacionMovil findByPrimaryKey(int fieldPrimaryKey) {
		ClienteCategoriaBonificacionMovil dto = null;
		StringBuilder select = new StringBuilder();
		Cursor cursor = null;

		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE id = ");
			select.append(fieldPrimaryKey);
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);

			if (cursor != null && cursor.moveToFirst() ) {
				dto = new ClienteCategoriaBonificacionMovil();
				populateDto(dto, cursor);
			}
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: " + e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return dto;
	}

    //BUSCA CATEGORIA POR IDSERVERCATEGORIA
	public ClienteCategoriaBonificacionMovil findByCategoriaServerKey(int fieldPrimaryKey) {
		// The argument is matched against id_server_categoria, not the local id; if several rows
		// share the value, only the first row the cursor returns is used.
		ClienteCategoriaBonificacionMovil dto = null;
		StringBuilder select = new StringBuilder();
		Cursor cursor = null;

		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE id_server_categoria = ");
			select.append(fieldPrimaryKey);
			Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);

			if (cursor != null && cursor.moveToFirst() ) {
				dto = new ClienteCategoriaBonificacionMovil();
				populateDto(dto, cursor);
			}
		}catch (Exception e){
			Log.d(this.getClass().getSimpleName(), "Error al consultar categoria: " + e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return dto;
	}

	/**
	 * sqlWhere is appended verbatim after WHERE, so it must be a complete SQL condition such as
	 * "dia_inicio <= 5 AND dia_fin >= 5". Returns an empty list when nothing matches or the query
	 * throws.
	 */
	public List<ClienteCategoriaBonificacionMovil> findByDynamicWhere(String sqlWhere) {
		List<ClienteCategoriaBonificacionMovil> list = new ArrayList<>();
		StringBuilder select = new StringBuilder();
		Cursor cursor = null;

		try
		{
			select.append("SELECT ");
			select.append(" * ");
			select.append("FROM ").append(TABLE_NAME);
			select.append(" WHERE ").append(sqlWhere);
            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA BONIFICACION: "+select.toString());
			cursor = getDb().rawQuery(select.toString(), null);
			// moveToFirst is false on an empty result, so the do-while body runs only when at
			// least one row exists.
			if (cursor.moveToFirst()) {
				do {
					ClienteCategoriaBonificacionMovil dto = new ClienteCategoriaBonificacionMovil();
					populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			Log.d("Error: " + this.getClass().toString(), "msg: "+e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return list;
	}

	public List<ClienteCategoriaBonificacionMovil> findAll() {
		List<ClienteCategoriaBonificacionMovil> list = new ArrayList<>();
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
					ClienteCategoriaBonificacionMovil dto = new ClienteCategoriaBonificacionMovil();
					populateDto(dto, cursor);
					list.add(dto);
				} while (cursor.moveToNext());
			}
		}catch (Exception e){
			Log.d("Error: " + this.getClass().toString(), "msg: " +e.toString());
		}finally{
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
		}
		return list;
	}

	/**
	 * Expects the cursor to sit on a row that holds all five columns. Each column is looked up by
	 * name, so column order does not matter; the percentage is read as a double and the days as
	 * ints.
	 */
	protected void populateDto(ClienteCategoriaBonificacionMovil dto, Cursor c) {
		dto.setIdMovilCategoriaBonificacion(
				c.getInt(c.getColumnIndex("id")));

		dto.setIdServerCategoria(
				c.getInt(c.getColumnIndex("id_server_categoria")));

		dto.setBonificacion(
				c.getDouble(c.getColumnIndex("porcentaje_bonificacion")));

		dto.setDiaInicio(
				c.getInt(c.getColumnIndex("dia_inicio")));

		dto.setDiaFin(
				c.getInt(c.getColumnIndex("dia_fin")));
	}
}
