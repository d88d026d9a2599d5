/*
 * Stores and reads supplier rows in the local SQLite table proveedor_movil, converting each row to
 * and from a ProveedorMovil object. Each insert, update, delete and query method gets its
 * connection through getDb, runs one statement, and then passes the connection to
 * ResourceManager.close. That close happens in a finally block everywhere except
 * marcarTodosInactivos and deleteAll, so no handle is kept between calls, and getDb fetches a new
 * one when the cached one is null or closed. Writes take column values from the DTO getters and
 * reads fill a DTO through populateDto, pairing columns and properties the same way in both
 * directions.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProveedorMovil;

import java.util.ArrayList;
import java.util.List;

public class ProveedorMovilDaoImpl {

	/**
	 * Used by insert, update, deleteAll and the SELECT strings; marcarTodosInactivos writes the
	 * table name directly in its SQL, so a rename must change both places.
	 */
	private static final String TABLE_NAME = "proveedor_movil";

	private Context context;
	/**
	 * Stays null if getConnection threw in the constructor; getDb replaces it in that case.
	 */
	private SQLiteDatabase db;

	/**
	 * The null check must run before isOpen, or a null handle would throw. After a previous method
	 * has closed the connection, the isOpen branch fetches a fresh one.
	 */
	public SQLiteDatabase getDb() {
		if (this.db == null) {
			this.db = ResourceManager.getConnection();
		}
		if (this.db.isOpen() == false) {
			this.db = ResourceManager.getConnection();
		}
		return db;
	}

	/**
	 * A failure to get the connection is only logged, so construction always succeeds and getDb
	 * retries on first use.
	 */
	public ProveedorMovilDaoImpl(Context context) {
		this.context = context;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception ex) {
			Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + ex);
		}
	}

	/**
	 * Writes every column except id_movil_proveedor, which SQLite assigns, then copies the new row
	 * ID back into the DTO. If insert reports failure by returning -1, that -1 is also written
	 * into the DTO. If an exception is thrown instead, it is logged, the DTO keeps its id and -1
	 * is returned.
	 */
	public long insert(ProveedorMovil dto) {
		long newId = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_proveedor", dto.getIdProveedor());
			cv.put("modificado", dto.getModificado());
			cv.put("numero_proveedor", dto.getNumeroProveedor());
			cv.put("rfc_proveedor", dto.getRfcProveedor());
			cv.put("razon_social", dto.getRazonSocial());
			cv.put("calle", dto.getCalle());
			cv.put("numero", dto.getNumero());
			cv.put("numero_interior", dto.getNumeroInterior());
			cv.put("colonia", dto.getColonia());
			cv.put("codigo_postal", dto.getCodigoPostal());
			cv.put("pais", dto.getPais());
			cv.put("estado", dto.getEstado());
			cv.put("municipio", dto.getMunicipio());
			cv.put("lada", dto.getLada());
			cv.put("telefono", dto.getTelefono());
			cv.put("extension", dto.getExtension());
			cv.put("celular", dto.getCelular());
			cv.put("correo", dto.getCorreo());
			cv.put("contacto", dto.getContacto());
			cv.put("id_estatus", dto.getIdEstatus());
			cv.put("descripcion", dto.getDescripcion());
			cv.put("nombre_empresa", dto.getNombreEmpresa());
			cv.put("latitud", dto.getLatitud());
			cv.put("longitud", dto.getLongitud());
			cv.put("id_categoria_proveedor", dto.getIdCategoriaProveedor());
			cv.put("nombre_imagen_proveedor", dto.getRutaImagen());
			cv.put("comprobado_media", dto.getComprobadoMedia());

			newId = getDb().insert(TABLE_NAME, null, cv);
			dto.setIdMovilProveedor((int) newId);
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al insertar prospecto: " + e.toString());
		} finally {
			ResourceManager.close(getDb());
		}
		return newId;
	}

	/**
	 * Overwrites the same column set as insert on the row whose id_movil_proveedor equals the
	 * DTO's mobile id. For example, a DTO with mobile id 7 and no stored row 7 returns 0. Any
	 * exception is also logged and returns 0.
	 */
	public int update(ProveedorMovil dto) {
		int rowsAffected = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_server_proveedor", dto.getIdProveedor());
			cv.put("modificado", dto.getModificado());
			cv.put("numero_proveedor", dto.getNumeroProveedor());
			cv.put("rfc_proveedor", dto.getRfcProveedor());
			cv.put("razon_social", dto.getRazonSocial());
			cv.put("calle", dto.getCalle());
			cv.put("numero", dto.getNumero());
			cv.put("numero_interior", dto.getNumeroInterior());
			cv.put("colonia", dto.getColonia());
			cv.put("codigo_postal", dto.getCodigoPostal());
			cv.put("pais", dto.getPais());
			cv.put("estado", dto.getEstado());
			cv.put("municipio", dto.getMunicipio());
			cv.put("lada", dto.getLada());
			cv.put("telefono", dto.getTelefono());
			cv.put("extension", dto.getExtension());
			cv.put("celular", dto.getCelular());
			cv.put("correo", dto.getCorreo());
			cv.put("contacto", dto.getContacto());
			cv.put("id_estatus", dto.getIdEstatus());
			cv.put("descripcion", dto.getDescripcion());
			cv.put("nombre_empresa", dto.getNombreEmpresa());
			cv.put("latitud", dto.getLatitud());
			cv.put("longitud", dto.getLongitud());
			cv.put("id_categoria_proveedor", dto.getIdCategoriaProveedor());
			cv.put("nombre_imagen_proveedor", dto.getRutaImagen());
			cv.put("comprobado_media", dto.getComprobadoMedia());

			rowsAffected = getDb().update(TABLE_NAME, cv, "id_movil_proveedor=?",
					new String[] { String.valueOf(dto.getIdMovilProveedor()) });
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al modificar prospecto: " + e.toString());
		} finally {
			ResourceManager.close(getDb());
		}
		return rowsAffected;
	}

	/**
	 * Sets only server-known rows (id_server_proveedor > 0) with modificado = 0 to status 0. A row
	 * with server id 5 and modificado 0 becomes inactive. A row with server id 0, or one with
	 * modificado 1, keeps its status.
	 */
	public void marcarTodosInactivos() {
		String sql = "UPDATE proveedor_movil SET id_estatus=0 where id_server_proveedor>0 and modificado=0";
		// Exceptions here are not caught, so they reach the caller and the close below is skipped.
		getDb().execSQL(sql);
		ResourceManager.close(getDb());
	}

	/**
	 * Removes every row with no condition; like marcarTodosInactivos, exceptions propagate and
	 * skip the close.
	 */
	public void deleteAll() {
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by opening a full SELECT * cursor and reading its size. The finally block still
	 * closes the cursor and connection after the return value is computed. Returns 0 on error.
	 */
	public int getCount() {
		Cursor cursor = null;
		try {
			String where = "SELECT  * FROM " + TABLE_NAME ;

			cursor = getDb().rawQuery(where, null);

			return cursor.getCount();
		} catch (Exception ex) {
			Log.d("Error: " + getClass().toString(), "msg: " + ex.toString());

		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return 0;
	}

	/**
	 * Returns one DTO per row in table order. An empty table makes moveToFirst false and yields an
	 * empty list; the same empty list is returned after a logged error.
	 */
	public List<ProveedorMovil> findAll() {
		List<ProveedorMovil> lista = new ArrayList<ProveedorMovil>();
		Cursor cursor = null;
		try {
			String where = "SELECT  * FROM " + TABLE_NAME;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + where);
			cursor = getDb().rawQuery(where, null);
			if (cursor.moveToFirst()) {
				do {
					ProveedorMovil dto = new ProveedorMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al consultar proveedores: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return lista;
	}

	/**
	 * The argument is appended after WHERE without parameters, so it must be a complete SQL
	 * condition without the keyword. For example, "id_estatus = 1" runs SELECT  * FROM
	 * proveedor_movil WHERE id_estatus = 1. An empty string produces invalid SQL, which is logged
	 * and returns an empty list.
	 */
	public List<ProveedorMovil> findByDynamicWhere(String where) {
		List<ProveedorMovil> lista = new ArrayList<ProveedorMovil>();
		Cursor cursor = null;
		try {
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;

			Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);

			cursor = getDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					ProveedorMovil dto = new ProveedorMovil();
					populateDto(dto, cursor);
					lista.add(dto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), "Error al consultar proveedores: " + e.toString());
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return lista;
	}

	/**
	 * Reads the cursor's current row, so the caller must position the cursor first. Columns are
	 * found by name, so the SELECT * column order does not matter. id_server_proveedor fills
	 * IdProveedor and nombre_imagen_proveedor fills RutaImagen, mirroring insert and update.
	 */
	protected void populateDto(ProveedorMovil dto, Cursor cursor) {
		dto.setIdMovilProveedor(cursor.getInt(cursor.getColumnIndex("id_movil_proveedor")));
		dto.setIdProveedor(cursor.getInt(cursor.getColumnIndex("id_server_proveedor")));
		dto.setModificado(cursor.getInt(cursor.getColumnIndex("modificado")));
		dto.setNumeroProveedor(cursor.getString(cursor.getColumnIndex("numero_proveedor")));
		dto.setRfcProveedor(cursor.getString(cursor.getColumnIndex("rfc_proveedor")));
		dto.setRazonSocial(cursor.getString(cursor.getColumnIndex("razon_social")));
		dto.setCalle(cursor.getString(cursor.getColumnIndex("calle")));
		dto.setNumero(cursor.getString(cursor.getColumnIndex("numero")));
		dto.setNumeroInterior(cursor.getString(cursor.getColumnIndex("numero_interior")));
		dto.setColonia(cursor.getString(cursor.getColumnIndex("colonia")));
		dto.setCodigoPostal(cursor.getString(cursor.getColumnIndex("codigo_postal")));
		dto.setPais(cursor.getString(cursor.getColumnIndex("pais")));
		dto.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
		dto.setMunicipio(cursor.getString(cursor.getColumnIndex("municipio")));
		dto.setLada(cursor.getString(cursor.getColumnIndex("lada")));
		dto.setTelefono(cursor.getString(cursor.getColumnIndex("telefono")));
		dto.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
		dto.setCelular(cursor.getString(cursor.getColumnIndex("celular")));
		dto.setCorreo(cursor.getString(cursor.getColumnIndex("correo")));
		dto.setContacto(cursor.getString(cursor.getColumnIndex("contacto")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
		dto.setNombreEmpresa(cursor.getString(cursor.getColumnIndex("nombre_empresa")));
		dto.setLatitud(cursor.getString(cursor.getColumnIndex("latitud")));
		dto.setLongitud(cursor.getString(cursor.getColumnIndex("longitud")));
		dto.setIdCategoriaProveedor(cursor.getInt(cursor.getColumnIndex("id_categoria_proveedor")));
		dto.setRutaImagen(cursor.getString(cursor.getColumnIndex("nombre_imagen_proveedor")));
		dto.setComprobadoMedia(cursor.getInt(cursor.getColumnIndex("comprobado_media")));
	}
}
