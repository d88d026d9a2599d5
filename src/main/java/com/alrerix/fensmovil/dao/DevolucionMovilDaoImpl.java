/*
 * Maps DevolucionMovil objects to and from rows of the SQLite table devolucion_movil through
 * ContentValues for writes and Cursor reads for queries. Every public operation fetches its handle
 * through getDb and hands it to ResourceManager.close in its finally block, so the next call has
 * to obtain a handle again. Each query turns cursor rows into objects through populateDto, which
 * reads columns by name. Errors are caught inside each method, logged, usually shown as a Toast,
 * and turned into a neutral result (-1, 0, null or an empty list) instead of being thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Devoluciones;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class DevolucionMovilDaoImpl {

	/**
	 * Table every query and write in this class targets; the column names used below must exist in
	 * it.
	 */
	private static final String TABLE_NAME = "devolucion_movil";

	/**
	 * Shared handle reused by all methods; it may be closed by a previous call, which is why
	 * access goes through getDb.
	 */
	private SQLiteDatabase db;

	/**
	 * Used only to show Toast messages when an operation fails.
	 */
	private Context context;

	/**
	 * Returns the cached handle, first asking ResourceManager for a connection when none is cached
	 * or when the cached one reports isOpen false, so a handle closed at the end of an earlier
	 * call is replaced.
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

	/**
	 * Keeps the context and tries to obtain a connection right away; a failure here is only
	 * logged, and later calls still go through getDb.
	 */
	public DevolucionMovilDaoImpl(Context context) {
		this.context = context;

		try {
			db = ResourceManager.getConnection();
		} catch (Exception ex) {

			Log.i("DevolucionMovilDaoImpl", "Error al abrir o crear la base de datos" + ex);
			try {
				db.execSQL(Devoluciones.CR_TABLE_DEVOLUCION);
				db = ResourceManager.getConnection();
			} catch (Exception e) {
				Log.d("Error: " + this.getClass().toString(), e.toString());
			}

		}

	}

	/**
	 * Writes every mapped field of the object as a new row and returns the row id from
	 * SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	public long insert(DevolucionMovil movil) {
		long _ret = -1;
		try {
			ContentValues _campos = new ContentValues();
			_campos.put("id_server_devolucion", movil.getIdServerDevolucion());
			_campos.put("id_movil_pedido", movil.getIdMovilPedido());
			_campos.put("id_movil_concepto", movil.getIdConcepto());

			_campos.put("id_estatus", movil.getIdEstatus());
			_campos.put("id_empleado", movil.getIdEmpleado());

			_campos.put("id_empresa", movil.getIdEmpresa());
			_campos.put("id_clasificacion", movil.getIdClasificacion());
			_campos.put("id_tipo_devolucion", movil.getIdTipoDevolucion());

			_campos.put("apto_venta", movil.getApto());
			_campos.put("no_apto_venta", movil.getNoApto());
			_campos.put("descripcion_devolucion", movil.getDescripcion());

			_campos.put("id_concepto_entregado", movil.getIdConceptoEntregado());
			_campos.put("monto_resultante", movil.getMontoResultant());
			_campos.put("diferencia_favor", movil.getDiferenciaFavor());

			// The date is stored as text produced by DateManage.dateToSQLDateTime; populateDto
			// reads it back with DateManage.parseDateTimeSQL, so the two formats must match for a
			// round trip.
			_campos.put("fecha_devolucion", DateManage.dateToSQLDateTime(movil.getFecha()));
			_campos.put("cantidad_devuelta", movil.getCantidadDevuelta());
			_campos.put("folio_movil", movil.getFolioMovil());
			_campos.put("nuevo", movil.getNuevo());
			_campos.put("modificado", movil.getModificado());

			_campos.put("devolucion_efectivo", movil.getDevolucionEfectivo());
			_campos.put("aplico_bonificacion", movil.getAplicoBonificacion());
			_campos.put("unidad_devolucion", movil.getUnidadDevolucion());
			_campos.put("unidad_cambio", movil.getUnidadCambio());

			_campos.put("id_grupo_devolucion_libre", movil.getIdUnicoLibre());

			// id_movil_devolucion is not put in the values, so the database assigns it; for
			// example a returned 42 becomes the object's local id.
			_ret = this.getDb().insert(TABLE_NAME, null, _campos);
			// The long row id is narrowed to int; on a failed insert the object receives -1.
			movil.setIdMovilDevolucion((int) _ret);
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al registrar la devoluci\ufffdn: " + ex.toString());
			Toast.makeText(context, "Error al registrar la devoluci\ufffdn: " + ex.toString(), Toast.LENGTH_LONG).show();
			// On an exception the object's server id is set to -1 and the method returns -1, since
			// _ret is not changed by the failed call.
			movil.setIdServerDevolucion(-1);
		} finally {
			// getDb here returns the same handle when it is still open, which is then closed, so
			// the next caller gets a new connection through getDb.
			ResourceManager.close(this.getDb());
		}
		return _ret;
	}

	/**
	 * Actualiza una devolucion existente.
	 * 
	 * @param movil
	 * @return la cantidad de registros modificados.
	 */
	public int update(DevolucionMovil movil) {
		// Stays 0 when no row has the object's id_movil_devolucion or when an exception is caught,
		// so callers cannot tell those two cases apart by the result.
		int _ret = 0;
		try {
			ContentValues _campos = new ContentValues();
			_campos.put("id_server_devolucion", movil.getIdServerDevolucion());
			_campos.put("id_movil_pedido", movil.getIdMovilPedido());
			_campos.put("id_movil_concepto", movil.getIdConcepto());

			_campos.put("id_estatus", movil.getIdEstatus());
			_campos.put("id_empleado", movil.getIdEmpleado());

			_campos.put("id_empresa", movil.getIdEmpresa());
			_campos.put("id_clasificacion", movil.getIdClasificacion());
			_campos.put("id_tipo_devolucion", movil.getIdTipoDevolucion());

			_campos.put("apto_venta", movil.getApto());
			_campos.put("no_apto_venta", movil.getNoApto());
			_campos.put("descripcion_devolucion", movil.getDescripcion());

			// The update also writes id_concepto_entregado, so that column follows the value
			// held by the object.
			_campos.put("id_concepto_entregado", movil.getIdConceptoEntregado());
			_campos.put("monto_resultante", movil.getMontoResultant());
			_campos.put("diferencia_favor", movil.getDiferenciaFavor());

			_campos.put("fecha_devolucion", DateManage.dateToSQLDateTime(movil.getFecha()));
			_campos.put("cantidad_devuelta", movil.getCantidadDevuelta());
			_campos.put("folio_movil", movil.getFolioMovil());
			_campos.put("nuevo", movil.getNuevo());
			_campos.put("modificado", movil.getModificado());

			_campos.put("devolucion_efectivo", movil.getDevolucionEfectivo());
			_campos.put("aplico_bonificacion", movil.getAplicoBonificacion());
			_campos.put("unidad_devolucion", movil.getUnidadDevolucion());
			_campos.put("unidad_cambio", movil.getUnidadCambio());
			
			_campos.put("id_grupo_devolucion_libre", movil.getIdUnicoLibre());

			// The row is matched only by the local id; an object that was never inserted, for
			// instance id 0, normally updates 0 rows.
			_ret = this.getDb().update(TABLE_NAME, _campos, "id_movil_devolucion = ?",
					new String[] { String.valueOf(movil.getIdMovilDevolucion()) });
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al actualizar cliente: " + ex.toString());
			Toast.makeText(context, "Error al actualizar cliente: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(this.getDb());
		}
		return _ret;
	}

	/**
	 * Returns only the first matching row, or null when nothing matches or the query fails; rows
	 * with id_movil_pedido of 0 or less are never found.
	 */
	public DevolucionMovil findByServerKey(int idWebDevolucion) {
		DevolucionMovil _ret = null;
		Cursor cursor = null;
		try {
			// The id is concatenated into the SQL text; as an int it can only contribute digits
			// and a minus sign.
			String _sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_pedido>0 AND id_server_devolucion = "
					+ idWebDevolucion;
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + _sql);
			cursor = this.getDb().rawQuery(_sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					_ret = new DevolucionMovil();
					this.populateDto(_ret, cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close(this.getDb());
			ResourceManager.close(cursor);
		}
		return _ret;
	}

	/**
	 * Despite the name, this filters on id_movil_pedido and returns every row with that value, so
	 * a single call can yield several objects.
	 */
	public List<DevolucionMovil> findByPrimaryKey(int idDevolucionMovil) {
		List<DevolucionMovil> _ret = new ArrayList<DevolucionMovil>();

		Cursor cursor = null;
		try {
			// Because of the id_movil_pedido>0 condition, an argument of 0 or a negative number
			// always yields an empty list.
			String _sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_pedido>0 AND id_movil_pedido = "
					+ idDevolucionMovil;
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + _sql);
			cursor = this.getDb().rawQuery(_sql, null);
			if (cursor != null) {
				// moveToFirst is called before checking getCount so the do-while can read the
				// first row directly; with zero rows the loop is skipped and the list stays empty.
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
						DevolucionMovil devolucion = new DevolucionMovil();
						this.populateDto(devolucion, cursor);
						_ret.add(devolucion);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al consultar Devolucion: " + ex.toString());
			Toast.makeText(context, "Error al consultar Devolucion: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}

		return _ret;
	}
	
	/**
	 * Returns every row sharing the given id_grupo_devolucion_libre, or an empty list when none
	 * match or the query fails.
	 */
	public List<DevolucionMovil> findByIdUnicoLibre(String idUnicoLibre) {
		List<DevolucionMovil> _ret = new ArrayList<DevolucionMovil>();

		Cursor cursor = null;
		try {
			String _sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_grupo_devolucion_libre = ?";
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + _sql);
			// The value is bound as a parameter; String.valueOf turns a null argument into the
			// text "null", so a null group id searches for that literal text.
			cursor = this.getDb().rawQuery(_sql, new String[] { String.valueOf(idUnicoLibre) });
			if (cursor != null) {
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					do {
						DevolucionMovil devolucion = new DevolucionMovil();
						this.populateDto(devolucion, cursor);
						_ret.add(devolucion);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al consultar Devolucion: " + ex.toString());
			Toast.makeText(context, "Error al consultar Devolucion: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}

		return _ret;
	}

	/**
	 * The caller supplies a complete SQL condition, such as id_estatus = 1, that is appended as-is
	 * after WHERE.
	 */
	public List<DevolucionMovil> findByWhere(String where) {
		List<DevolucionMovil> _ret = new ArrayList<DevolucionMovil>();

		Cursor _cursor = null;
		try {
			// An empty or malformed condition makes rawQuery throw; the catch turns that into an
			// empty list and a Toast.
			String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			_cursor = this.getDb().rawQuery(sql, null);
			if (_cursor != null) {
				_cursor.moveToFirst();
				if (_cursor.getCount() > 0) {
					Log.d(this.getClass().getSimpleName(), "Devoluciones Encontrados: " + _cursor.getCount());
					do {
						DevolucionMovil devolucion = new DevolucionMovil();
						this.populateDto(devolucion, _cursor);
						_ret.add(devolucion);
					} while (_cursor.moveToNext());
				}
			}
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al consultar Devolucion: " + ex.toString());
			Toast.makeText(context, "Error al consultar Devolucion: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(_cursor);
			ResourceManager.close(this.getDb());
		}

		return _ret;
	}

	/**
	 * Counts rows for an order by fetching them all and reading getCount; unlike the finders it
	 * has no id_movil_pedido>0 condition, and it returns 0 on any exception.
	 */
	public int countByPedido(int idPedido) {
		Cursor cursor = null;
		int _ret = 0;
		try {
			String _sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_pedido = " + idPedido;
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + _sql);
			cursor = this.getDb().rawQuery(_sql, null);
			_ret = cursor.getCount();
		} catch (Exception ex) {
			Log.d(DevolucionMovilDaoImpl.class.getSimpleName(), "Error al consultar cliente: " + ex.toString());
			Toast.makeText(context, "Error al consultar cliente: " + ex.toString(), Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close(cursor);
			ResourceManager.close(this.getDb());
		}
		return _ret;
	}

	/**
	 * Llena la devolucion con los campos de la fila actual del cursor.
	 * 
	 * @param devolucion
	 * @param cursor
	 * @return la misma devolucion ya llenada
	 */
	protected DevolucionMovil populateDto(DevolucionMovil devolucion, Cursor cursor) {
		// Reads the cursor's current row by column name; getColumnIndex returns -1 for a missing
		// column, which makes the typed getter fail, and SQL NULL values come back as 0 for
		// numbers and null for strings.
		devolucion.setIdMovilDevolucion(cursor.getInt(cursor.getColumnIndex("id_movil_devolucion")));
		devolucion.setIdMovilPedido(cursor.getInt(cursor.getColumnIndex("id_movil_pedido")));
		devolucion.setIdServerDevolucion(cursor.getLong(cursor.getColumnIndex("id_server_devolucion")));
		devolucion.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_movil_concepto")));

		devolucion.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		devolucion.setIdEmpleado(cursor.getInt(cursor.getColumnIndex("id_empleado")));

		devolucion.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
		devolucion.setIdClasificacion(cursor.getInt(cursor.getColumnIndex("id_clasificacion")));
		devolucion.setIdTipoDevolucion(cursor.getInt(cursor.getColumnIndex("id_tipo_devolucion")));

		devolucion.setApto(cursor.getFloat(cursor.getColumnIndex("apto_venta")));
		devolucion.setNoApto(cursor.getFloat(cursor.getColumnIndex("no_apto_venta")));
		devolucion.setIdConceptoEntregado(cursor.getInt(cursor.getColumnIndex("id_concepto_entregado")));
		devolucion.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion_devolucion")));

		devolucion.setMontoResultant(cursor.getFloat(cursor.getColumnIndex("monto_resultante")));
		devolucion.setDiferenciaFavor(cursor.getFloat(cursor.getColumnIndex("diferencia_favor")));

		// The stored text is parsed back into a date with the DateManage counterpart of the format
		// used on insert and update.
		devolucion.setFecha(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_devolucion"))));
		devolucion.setCantidadDevuelta(cursor.getFloat(cursor.getColumnIndex("cantidad_devuelta")));
		devolucion.setFolioMovil(cursor.getString(cursor.getColumnIndex("folio_movil")));
		// The nuevo and modificado flags are read as short, matching the setter types the object
		// exposes for them.
		devolucion.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
		devolucion.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));

		// Cash amount is read with full double precision, while the other amounts above are read
		// as float.
		devolucion.setDevolucionEfectivo(cursor.getDouble(cursor.getColumnIndex("devolucion_efectivo")));
		devolucion.setAplicoBonificacion(cursor.getInt(cursor.getColumnIndex("aplico_bonificacion")));
		devolucion.setUnidadDevolucion(cursor.getString(cursor.getColumnIndex("unidad_devolucion")));
		devolucion.setUnidadCambio(cursor.getString(cursor.getColumnIndex("unidad_cambio")));
		
		devolucion.setIdUnicoLibre(cursor.getString(cursor.getColumnIndex("id_grupo_devolucion_libre")));

		return devolucion;
	}

}
