/*
 * Stores, updates, deletes, counts and reads rows of the historial_promocion_cliente_movil SQLite
 * table as HistorialPromocionCliente objects. Every public method gets the shared connection
 * through getDb and runs one statement or query. It then hands the connection to
 * ResourceManager.close, so the next call starts again from getDb. Writes map each DTO field to a
 * column, turning dates into SQL text with DateManage, and populateDto reverses that mapping for
 * every finder. Apart from deleteAll, errors are caught and printed, and the method returns its
 * default of -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase implementacion del acceso a datos de la table:
 * historial_promocion_cliente_movil
 */
public class HistorialPromocionClienteMovilDaoImpl {

	/**
	 * Table name used by every statement in this class.
	 */
	private static final String TABLE_NAME = "historial_promocion_cliente_movil";
        /**
         * Connection cached between calls; it is null if the constructor could not open it, and it
         * may be closed after a previous method passed it to ResourceManager.close.
         */
        private SQLiteDatabase db;

  /**
   * Returns a usable connection by asking ResourceManager for a new one when none is cached or the
   * cached one is no longer open, so calls made after a close still work.
   */
  public SQLiteDatabase getDb() {
    if (db == null) {
      db = ResourceManager.getConnection();
    }
    if (! db.isOpen()) {
      db = ResourceManager.getConnection();
    }
    return db;
  }
	private Context context;

	public HistorialPromocionClienteMovilDaoImpl (Context context)
	{
		super ();
		this.context = context;
		// A failure here is only logged; db stays null and getDb retries on first use.
		try {
			 db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i (this.getClass ().getSimpleName (), "Error al abrir o crear la base de datos" + e);
		}
	}

	/**
	 * Crea un nuevo registro de HistorialPromocionCliente.
	 */
	public long insert(HistorialPromocionCliente dto) {
		// Returned unchanged when the insert throws; SQLiteDatabase.insert itself also returns -1
		// when the row cannot be added.
		long key = -1;
		try {
			ContentValues values = new ContentValues();
			// id_movil_historial_promo_cliente is not put, so SQLite assigns the row ID that
			// insert returns below.
			values.put("id_server_historial_promo_cliente", dto.getIdServerHistorial());
			values.put("id_tipo", dto.getIdTipo());
			values.put("fecha_inicio", DateManage.dateToSQLDateTime(dto.getFechaInicio()));
			values.put("fecha_vencimiento", DateManage.dateToSQLDateTime(dto.getFechaVencimiento()));
			values.put("id_concepto_compra", dto.getIdConceptoCompra());
			values.put("id_concepto_regalo", dto.getIdConceptoRegalo());
			values.put("precio_compra", dto.getPrecioCompra());
			values.put("cantidad_compra", dto.getCantidadCompra());
			values.put("cantidad_regalo", dto.getCantidadRegalo());
			values.put("puntos_compra", dto.getPuntosCompra());
			values.put("porcentaje_compra", dto.getPorcentajeCompra());
			values.put("dinero_electronico", dto.getDineroElectronico());
			values.put("fecha_entrega", DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
			values.put("id_usuario_vendedor", dto.getIdUsuarioVendedor());
			values.put("id_cliente", dto.getIdCliente());
			values.put("id_promocion", dto.getIdPromocion());
			values.put("id_empresa", dto.getIdEmpresa());
			values.put("tipo_movs", dto.getTipoMovs());
			values.put("id_movil_abono", dto.getIdMovilAbono());

			key = getDb().insert(TABLE_NAME, null, values);
			// Writes the new row ID back into the DTO, narrowed to int; if insert returned -1, the
			// DTO id becomes -1 as well.
			dto.setIdMovilHistorial((int) key);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; getDb first fetches a fresh connection if the
			// cached one is already closed.
			ResourceManager.close (getDb());
		}

		return key;
	}

	/**
	 * Actualizar la informacion de un historialPromoCliente
	 */
	public int update(HistorialPromocionCliente dto) {
		// Stays 0 when no row matches the local id or when the update throws.
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_historial_promo_cliente", dto.getIdServerHistorial());
			values.put("id_tipo", dto.getIdTipo());
			values.put("fecha_inicio", DateManage.dateToSQLDateTime(dto.getFechaInicio()));
			values.put("fecha_vencimiento", DateManage.dateToSQLDateTime(dto.getFechaVencimiento()));
			values.put("id_concepto_compra", dto.getIdConceptoCompra());
			values.put("id_concepto_regalo", dto.getIdConceptoRegalo());
			values.put("precio_compra", dto.getPrecioCompra());
			values.put("cantidad_compra", dto.getCantidadCompra());
			values.put("cantidad_regalo", dto.getCantidadRegalo());
			values.put("puntos_compra", dto.getPuntosCompra());
			values.put("porcentaje_compra", dto.getPorcentajeCompra());
			values.put("dinero_electronico", dto.getDineroElectronico());
			values.put("fecha_entrega", DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
			values.put("id_usuario_vendedor", dto.getIdUsuarioVendedor());
			values.put("id_cliente", dto.getIdCliente());
			values.put("id_promocion", dto.getIdPromocion());
			values.put("id_empresa", dto.getIdEmpresa());
			values.put("tipo_movs", dto.getTipoMovs());
			values.put("id_movil_abono", dto.getIdMovilAbono());

			// Only the row whose local id equals dto.getIdMovilHistorial() changes, and every
			// listed column, the server id included, is overwritten with the DTO's current values.
			count = getDb().update (
					TABLE_NAME,
					values,
					" id_movil_historial_promo_cliente=?",
					new String [] { String.valueOf(dto.getIdMovilHistorial()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close (getDb());
		}

		return count;
	}

	/**
	 * Eliminar todos los registros del historial de promociones
	 */
	public void deleteAll (){
		// A null where clause removes every row; with no try block, an exception reaches the
		// caller and the close below does not run.
		getDb().delete (TABLE_NAME, null, null);
		ResourceManager.close (getDb());
	}

	/**
	 * Obtener cantidad de registros del historial de promociones.
	 * @return cantidad de registros de la tabla historial_promocion_cliente_movil
	 */
	public int getCount (){
		int count = 0;
		Cursor cur = null;
		try {
			// Counts by running SELECT * and reading the cursor's row count; a failing query
			// leaves the count at 0.
			cur = getDb().rawQuery( "SELECT  * FROM "+ TABLE_NAME, null);
			count = cur.getCount();
		} catch (Exception e) {
			Log.d ("Error: " + this.getClass ().toString (), "msg: " + e.toString ());
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close (getDb());
		}

		return count;
	}

	/**
	 * Meto los datos de un cursor al dto
	 * @param dto (Salida) datos extraidos del cursor
	 * @param cur (Entrada) cursor de una consulta
	 */
	protected void populateDto(HistorialPromocionCliente dto, Cursor cur) {
		// Columns are found by name, so the cursor must carry every column read here, as SELECT *
		// on this table does; the three date columns are parsed back with
		// DateManage.parseDateTimeSQL.
		dto.setIdMovilHistorial(cur.getInt(cur.getColumnIndex("id_movil_historial_promo_cliente")));
		dto.setIdServerHistorial(cur.getInt(cur.getColumnIndex("id_server_historial_promo_cliente")));
		dto.setIdTipo(cur.getInt(cur.getColumnIndex("id_tipo")));
		dto.setFechaInicio(DateManage.parseDateTimeSQL(cur.getString(cur.getColumnIndex("fecha_inicio"))));
		dto.setFechaVencimiento(DateManage.parseDateTimeSQL(cur.getString(cur.getColumnIndex("fecha_vencimiento"))));
		dto.setIdConceptoCompra(cur.getInt(cur.getColumnIndex("id_concepto_compra")));
		dto.setIdConceptoRegalo(cur.getInt(cur.getColumnIndex("id_concepto_regalo")));
		dto.setPrecioCompra(cur.getDouble(cur.getColumnIndex("precio_compra")));
		dto.setCantidadCompra(cur.getDouble(cur.getColumnIndex("cantidad_compra")));
		dto.setCantidadRegalo(cur.getDouble(cur.getColumnIndex("cantidad_regalo")));
		dto.setPuntosCompra(cur.getInt(cur.getColumnIndex("puntos_compra")));
		dto.setPorcentajeCompra(cur.getDouble(cur.getColumnIndex("porcentaje_compra")));
		dto.setDineroElectronico(cur.getDouble(cur.getColumnIndex("dinero_electronico")));
		dto.setFechaEntrega(DateManage.parseDateTimeSQL(cur.getString(cur.getColumnIndex("fecha_entrega"))));
		dto.setIdUsuarioVendedor(cur.getInt(cur.getColumnIndex("id_usuario_vendedor")));
		dto.setIdCliente(cur.getInt(cur.getColumnIndex("id_cliente")));
		dto.setIdPromocion(cur.getInt(cur.getColumnIndex("id_promocion")));
		dto.setIdEmpresa(cur.getInt(cur.getColumnIndex("id_empresa")));
		dto.setTipoMovs(cur.getString(cur.getColumnIndex("tipo_movs")));
		dto.setIdMovilAbono(cur.getInt(cur.getColumnIndex("id_movil_abono")));

	}

	/**
	 * Crea un dto a partir de un registro de la base de datos.
	 * @param idHistorialLocal Id del registro a consultar en el dto
	 * @return registro de promoCliente convertido a un dto
	 */
	public HistorialPromocionCliente findByPrimaryKey(int idHistorialLocal) {

		// Remains null when no row has this id or when the query fails.
		HistorialPromocionCliente dto = null;

		Cursor cur = null;
		try {
			// The int id is concatenated directly into the SQL; only the first matching row is
			// read.
			String query = "SELECT  * FROM "+ TABLE_NAME
					+ " WHERE id_movil_historial_promo_cliente = " + idHistorialLocal;
			Log.d (this.getClass ().getSimpleName (), "CONSULTA: " + query);
			cur = getDb().rawQuery(query, null);
			if (cur != null && cur.moveToFirst())
			{
				dto = new HistorialPromocionCliente();
				populateDto (dto, cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close(getDb());
		}

		return dto;
	}

	/**
	 * Consulta include la parte dinamica del WHERE para realizar consultas mas especificas
	 * @param where Parte dinamica de la consulta
	 * @return List<HistorialPromocionCliente> registros encontrados
	 */
	public List<HistorialPromocionCliente> findByDynamicWhere (String where){
		List<HistorialPromocionCliente> rows = new ArrayList<HistorialPromocionCliente> ();

		Cursor cur = null;
		try {
			// The caller's text is appended verbatim after WHERE, so it must be a complete SQL
			// condition, for example id_cliente = 5.
			String query = "SELECT  * FROM "+ TABLE_NAME
					+ " WHERE " + where;
			Log.d (this.getClass ().getSimpleName (), "CONSULTA: " + query);
			cur = getDb().rawQuery(query, null);
			// An empty result leaves the list empty; otherwise one DTO is built per row, in cursor
			// order.
			if (cur != null && cur.moveToFirst ()) {
				do {
					HistorialPromocionCliente dto= new HistorialPromocionCliente();
					populateDto (dto, cur);
					rows.add (dto);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close(getDb());
		}

		return rows;
	}

	/**
	 * Realiza la consulta con la instruccion select que se le pasa como parametro
	 */
	public List<HistorialPromocionCliente> findByDynamicSelect(String select) {

		List<HistorialPromocionCliente> rows = new ArrayList<HistorialPromocionCliente>();

		Cursor cur = null;
		try {
			Log.d(this.getClass().getSimpleName(), "CONSULTA: " + select);
			// The statement runs exactly as given; its result must include every column
			// populateDto reads, or mapping fails and the catch returns the rows collected so far.
			cur = getDb().rawQuery(select, null);
			if (cur != null && cur.moveToFirst()) {
				do {
					HistorialPromocionCliente dto = new HistorialPromocionCliente();
					populateDto(dto, cur);
					rows.add(dto);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the connection it came from.
			ResourceManager.close(cur);
			ResourceManager.close(getDb());
		}

		return rows;
	}

}
