/*
 * Maps EmpleadoMovil objects to rows of the empleado_movil SQLite table and back, with insert,
 * update, delete, count and three kinds of lookup. Every public method gets its connection through
 * getDb and passes it to ResourceManager.close before returning, so the connection is obtained
 * again on each call. getDb gets a new one whenever the field is null or not open. Writes copy the
 * same fourteen columns from the object into ContentValues, and each read turns every cursor row
 * into an object through populateDto. Failures in insert, update and the three find methods are
 * logged, shown to the user as a long Toast through the stored Context, and replaced by a neutral
 * return value.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.EmpleadoMovil;

import java.util.ArrayList;
import java.util.List;

public class EmpleadoMovilDaoImpl {

	/**
	 * Connection shared by all methods of this instance. It stays null if the constructor could
	 * not get one, and each operation hands it to ResourceManager.close when it finishes.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "empleado_movil";
	/**
	 * Used only to show the error toasts.
	 */
	private Context context;

	/**
	 * Gets a new connection from ResourceManager when the field is null or the held connection is
	 * no longer open. Each operation passes the connection to ResourceManager.close in its finally
	 * block, so the next call depends on this check to get a usable one.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		if (!db.isOpen())
			db = ResourceManager.getConnection();
		return db;
	}

	public EmpleadoMovilDaoImpl(Context context) {
		this.context = context;
		try {

			// A failure here is only logged, which leaves db null for getDb to retry on first use.
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("EmpleadoMovilDaoImpl",
					"Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which reports -1 when the row cannot be
	 * inserted; -1 is also returned after a caught exception.
	 */
	public long insert(EmpleadoMovil empleadoMovil) {
		try {
			ContentValues values = new ContentValues();
			// The key is taken from the object, so the caller supplies id_movil_empleado and this
			// method does not generate it.
			values.put("id_movil_empleado", empleadoMovil.getIdEmpleado());
			values.put("id_empresa", empleadoMovil.getIdEmpresa());
			values.put("id_estatus", empleadoMovil.getIdEstatus());
			values.put("nombre", empleadoMovil.getNombre());
			values.put("apellido_paterno", empleadoMovil.getApellidoPaterno());
			values.put("apellido_materno", empleadoMovil.getApellidoMaterno());
			values.put("telefono_local", empleadoMovil.getTelefonoLocal());
			values.put("num_empleado", empleadoMovil.getNumEmpleado());
			values.put("correo_electronico", empleadoMovil.getCorreoElectronico());
			values.put("id_sucursal", empleadoMovil.getIdSucursal());
			values.put("id_dispositivo", empleadoMovil.getIdDispositivo());
			values.put("latitud", empleadoMovil.getLatitud());
			values.put("longitud", empleadoMovil.getLongitud());
			values.put("porcentaje_comision", empleadoMovil
					.getPorcentajeComision());

			
			return getDb().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),
					"Error al insertar empleado: " + e.toString());
			Toast.makeText(context,
					"Error al insertar empleado: " + e.toString(),
					Toast.LENGTH_LONG).show();
			return -1;
		} finally {
			// Runs on both the success and the error path, after the return value has already been
			// computed.
			ResourceManager.close(getDb());
		}
	}

	/**
	 * Overwrites all fourteen columns of the row whose id_movil_empleado equals the object's id.
	 * It returns the number of rows changed, which stays 0 when no row matches or an exception is
	 * caught.
	 */
	public int updateContact(EmpleadoMovil empleadoMovil) {
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			// Writes the same value that the WHERE clause matches on, so the row keeps its key.
			values.put("id_movil_empleado", empleadoMovil.getIdEmpleado());
			values.put("id_empresa", empleadoMovil.getIdEmpresa());
			values.put("id_estatus", empleadoMovil.getIdEstatus());
			values.put("nombre", empleadoMovil.getNombre());
			values.put("apellido_paterno", empleadoMovil.getApellidoPaterno());
			values.put("apellido_materno", empleadoMovil.getApellidoMaterno());
			values.put("telefono_local", empleadoMovil.getTelefonoLocal());
			values.put("num_empleado", empleadoMovil.getNumEmpleado());
			values.put("correo_electronico", empleadoMovil.getCorreoElectronico());
			values.put("id_sucursal", empleadoMovil.getIdSucursal());
			values.put("id_dispositivo", empleadoMovil.getIdDispositivo());
			values.put("latitud", empleadoMovil.getLatitud());
			values.put("longitud", empleadoMovil.getLongitud());
			values.put("porcentaje_comision", empleadoMovil
					.getPorcentajeComision());

			result = getDb().update(TABLE_NAME, values,
					"id_movil_empleado = ?",
					new String[] { String.valueOf(empleadoMovil
							.getIdEmpleado()) });

			

		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),
					"Error al actualizar empleado: " + e.toString());
			Toast.makeText(context,
					"Error al actualizar empleado: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(getDb());
		}
		return result;
	}

	/**
	 * There is no try block, so an exception from the delete reaches the caller and the close call
	 * below is skipped. A key that matches no row is not an error.
	 */
	public void delete(EmpleadoMovil empleadoMovil) {
		getDb().delete(TABLE_NAME, " id_movil_empleado = ?",
				new String[] { String.valueOf(empleadoMovil.getIdEmpleado()) });
		ResourceManager.close(getDb());
	}

	public void deleteAll() {
		// A null WHERE clause removes every row of the table.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by running a full SELECT * and reading the cursor's row count, so an empty table
	 * gives 0.
	 */
	public int getCount() {
		Cursor cursor = null;
		int count = 0;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append("");
			cursor = getDb().rawQuery(query.toString(), null);

			count = cursor.getCount();
		} catch (Exception e) {
			// on error the count stays 0
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return count;
	}

	/**
	 * Returns the row whose id_movil_empleado equals idEmpleado, or null when no row matches or
	 * the query fails. The int is written straight into the SQL text; for example, 7 gives SELECT
	 * * FROM empleado_movil WHERE id_movil_empleado = 7.
	 */
	public EmpleadoMovil findByPrimaryKey(int idEmpleado) {
		EmpleadoMovil empleadoMovil = null;
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append(" WHERE id_movil_empleado = ").append(
					idEmpleado);
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "
					+ query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			// Only the first row is read; any further matching rows are ignored.
			if (cursor != null && cursor.moveToFirst()) {
				empleadoMovil = new EmpleadoMovil();
				populateDto(empleadoMovil, cursor);
			}
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),
					"Error al consultar empleado: " + e.toString());
			Toast.makeText(context,
					"Error al consultar empleado: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return empleadoMovil;
	}

	/**
	 * Returns every row as a new object in cursor order. The list is never null, and an empty
	 * table gives an empty list.
	 */
	public List<EmpleadoMovil> findAll() {
		List<EmpleadoMovil> empleadoMovils = new ArrayList<EmpleadoMovil>();
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append("");
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "
					+ query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			// moveToFirst is false for an empty result and skips the do-while, which is needed
			// because the loop body runs before the first moveToNext test.
			if (cursor.moveToFirst()) {
				do {
					EmpleadoMovil empleadoMovil = new EmpleadoMovil();
					populateDto(empleadoMovil, cursor);
					empleadoMovils.add(empleadoMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// An exception partway through the loop keeps the rows already added, so the caller
			// can receive a partial list.
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),
					"Error al consultar empleados: " + e.toString());
			Toast.makeText(context,
					"Error al consultar empleados: " + e.toString(),
					Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return empleadoMovils;
	}

	/**
	 * where is appended as is after WHERE and must be a complete SQL condition; for example,
	 * "id_sucursal = 3" gives SELECT  * FROM empleado_movil WHERE id_sucursal = 3. A null where is
	 * appended as the text null, which matches no rows. On error the method logs, shows a toast,
	 * prints the stack trace and returns the rows gathered so far.
	 */
	public List<EmpleadoMovil> findByDynamicWhere(String where) {
		List<EmpleadoMovil> empleadoMovils = new ArrayList<EmpleadoMovil>();
		Cursor cursor = null;
		try {

			StringBuilder query = new StringBuilder("SELECT  * FROM ").append(
					TABLE_NAME).append(" WHERE ").append(where);
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "
					+ query.toString());
			cursor = getDb().rawQuery(query.toString(), null);

			if (cursor.moveToFirst()) {
				do {
					EmpleadoMovil empleadoMovil = new EmpleadoMovil();
					populateDto(empleadoMovil, cursor);
					empleadoMovils.add(empleadoMovil);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(),
					"Error al consultar empleados: " + e.toString());
			Toast.makeText(context,
					"Error al consultar empleados: " + e.toString(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return empleadoMovils;
	}

	/**
	 * Copies the cursor's current row into dto, looking up each column by name. The cursor must
	 * therefore come from a query that returns all fourteen columns, as the SELECT * queries above
	 * do. Ids are read with getInt, the coordinates and commission with getDouble, and the text
	 * fields with getString.
	 */
	protected void populateDto(EmpleadoMovil dto, Cursor cursor) {
		dto.setIdEmpleado(cursor.getInt(cursor
				.getColumnIndex("id_movil_empleado")));
		dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
		dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
		dto.setApellidoPaterno(cursor.getString(cursor
				.getColumnIndex("apellido_paterno")));
		dto.setApellidoMaterno(cursor.getString(cursor
				.getColumnIndex("apellido_materno")));
		dto.setTelefonoLocal(cursor.getString(cursor
				.getColumnIndex("telefono_local")));
		dto.setNumEmpleado(cursor.getString(cursor
				.getColumnIndex("num_empleado")));
		dto.setCorreoElectronico(cursor.getString(cursor
				.getColumnIndex("correo_electronico")));
		dto.setIdSucursal(cursor.getInt(cursor.getColumnIndex("id_sucursal")));
		dto.setIdDispositivo(cursor.getInt(cursor
				.getColumnIndex("id_dispositivo")));
		dto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
		dto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
		dto.setPorcentajeComision(cursor.getDouble(cursor
				.getColumnIndex("porcentaje_comision")));

	}

}
