/*
 * Reads and writes the mobile administration settings held in the SQLite table
 * administracion_movil, copying each column to and from an AdministracionMovil object. Each data
 * method gets its database through getDb, runs one statement and then passes the database to
 * ResourceManager.close. The next call goes back through getDb, which asks ResourceManager for a
 * new connection when the cached one is null or no longer open, so the methods can be called in
 * any order. insert and update build the same column set, and getDatosAdministracion reads one row
 * back through populateDto. insert, update, getCount and getDatosAdministracion log errors and
 * return a default value, while delete and deleteAll let exceptions propagate.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.AdministracionMovil;

public class AdministracionMovilDaoImpl {

	/**
	 * Used by every statement in this class, so each column named in insert, update and
	 * populateDto must exist in this table.
	 */
	private static final String TABLE_NAME = "administracion_movil";
	private Context context;
	/**
	 * Cached connection shared by all methods of one instance. It stays null if the constructor's
	 * getConnection call threw, and getDb replaces it on first use.
	 */
	private SQLiteDatabase db;

	/**
	 * Returns the cached database while it is open, and otherwise asks ResourceManager for a
	 * connection and caches that one. The null check comes first so that isOpen is never called on
	 * a null reference.
	 */
	public SQLiteDatabase getDb() {
		if (db == null) {
			db = ResourceManager.getConnection();
		}
		// Needed because every data method closes the database when it finishes. Without this
		// check, any call after the first would run on a closed database.
		if (db.isOpen() == false) {
			db = ResourceManager.getConnection();
		}
		return db;
	}

	/**
	 * Opens the connection eagerly. A failure here is only logged and leaves db null, and getDb
	 * fetches a connection later when a method first needs one.
	 */
	public AdministracionMovilDaoImpl(Context context) {
		this.context = context;
		try {
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i(getClass().getSimpleName(), "Error " + e.getMessage());
		}
	}

	/**
	 * Builds one ContentValues row from the object's getters and inserts it. It returns the row id
	 * from SQLiteDatabase.insert, or -1 when SQLite rejects the row or an exception is thrown
	 * first. No value is put for id_configuracion_movil, so that column is filled by the table
	 * definition. The returned row id is written back to the object with setIdAdministracion, and
	 * update and delete later use that id to match rows.
	 */
	public long insert(AdministracionMovil administracionMovil) {
		
		// Starts at -1, the same failure value SQLiteDatabase.insert returns. Callers therefore
		// see -1 for both a rejected row and an exception thrown before the insert runs.
		long row = -1;

		try {
			// Create the row want to insert
			ContentValues contentValues = new ContentValues();
			
			// Columns are not always named after their getter. getHoraInicio writes
			// hora_inicio_labores, getNumeroLote writes permiso_lote_venta and
			// getPermisoIepsPedido writes permiso_solicitar_ieps_pedido. update and populateDto
			// use the same pairs, so a row written here reads back into the same fields.
			contentValues.put("permiso_factura", administracionMovil.getPermisoFactura());
			contentValues.put("permiso_firma", administracionMovil.getPermisoFirma());
			contentValues.put("permiso_correo_venta", administracionMovil.getPermisoCorreoVenta());
			contentValues.put("permiso_correo_cotizacion", administracionMovil.getPermisoCorreoCotizacion());
			contentValues.put("permiso_firma_entrega", administracionMovil.getPermisoFirmaEntrega());
			
			contentValues.put("permiso_correo_cobranza", administracionMovil.getPermisoCorreoCobranza());
			contentValues.put("trabajar_fuera_linea", administracionMovil.getTrabajarFueraLinea());
			contentValues.put("crear_tareas_clientes", administracionMovil.getCrearTareasClientes());
			contentValues.put("hora_inicio_labores", administracionMovil.getHoraInicio());
			contentValues.put("impresion_datos_cliente_tk", administracionMovil.getImpresionDatosClienteTk());
			
			contentValues.put("mostrar_direccion_cliente", administracionMovil.getMostrarDireccionCliente());
			contentValues.put("orden_conceptos", administracionMovil.getOrdenConceptos());
			contentValues.put("tiempo_almacenar_pedidos", administracionMovil.getTiempoAlmacenarPedidos());
			contentValues.put("permiso_lote_venta", administracionMovil.getNumeroLote());
			contentValues.put("descontar_pedido_almacen", administracionMovil.getDescontarPedidoAlmacen());
			
			contentValues.put("control_lotes_inventario", administracionMovil.getControlLotesInventario());
			contentValues.put("comentarios_venta", administracionMovil.getPermisoComentarioVenta());
			contentValues.put("devolucion_en_venta", administracionMovil.getPermisoDevolucionVenta());
			contentValues.put("mostrar_clave_cliente", administracionMovil.getMostrarClaveCliente());
			contentValues.put("permiso_evidencia_entrega", administracionMovil.getPermisoEvidenciaEntrega());
			
			contentValues.put("permiso_comentario_entrega", administracionMovil.getPermisoComentarioEntrega());
			contentValues.put("permiso_persona_recibe_pedido", administracionMovil.getPermisoPersonaRecibePedido());
			contentValues.put("permiso_solicitar_ieps_pedido", administracionMovil.getPermisoIepsPedido());
			contentValues.put("permiso_paquete_solo_existencia", administracionMovil.getPermisoPaqueteSoloExistencia());
			contentValues.put("filtro_pedido_mayor_igual_fecha", administracionMovil.getFiltroPedidoMayorIgualFecha());
			
			contentValues.put("permiso_aplicar_descuentos_pedido", administracionMovil.getPermisoAplicarDescuentosPedido());
			contentValues.put("mostrar_productos_categorizados", administracionMovil.getMostrarProductosCategorizados());
			contentValues.put("mostrar_tutorial", administracionMovil.getMostrarTutorial());
			// This is the one column that populateDto reads with getString; every other column
			// here is read back as an int.
			contentValues.put("fecha_comprobacion_ofertas", administracionMovil.getFechaComprobacionOfertas());
			contentValues.put("visitas_programadas", administracionMovil.getVisitasProgramadas());
			
			contentValues.put("reporte_devolucion_final", administracionMovil.getReporteDevolucionFinal());
			contentValues.put("generar_inv_inicial_autoinv", administracionMovil.getGenerarInvInicAutoin());
			contentValues.put("dev_libre", administracionMovil.getDevLibre());
			contentValues.put("dev_libre_monto", administracionMovil.getDevLibreMonto());
			contentValues.put("folio_servidor", administracionMovil.getFolioServidor());
			
			contentValues.put("descripcion_pedido", administracionMovil.getDescripcionPedido());
			contentValues.put("dias_default_entrega", administracionMovil.getDiasDefaultEntrega());
			contentValues.put("dias_default_pago", administracionMovil.getDiasDefaultPago());
			contentValues.put("omitir_advertencia_stock", administracionMovil.getOmitirAdvertenciaStock());
			contentValues.put("omitir_autocancelado_excedido", administracionMovil.getOmitirAbonosAutocanceladosExcedidos());
			
			contentValues.put("ver_comentarios_pedido", administracionMovil.getVerComentariosPedido());
			contentValues.put("actualizacion_aut_cat_precios", administracionMovil.getActualizacionAutCatalogoPrecios());
			
			// Insert it
			row = getDb().insert(TABLE_NAME, null, contentValues);
			// Narrows the long row id to int. When the insert fails, row is -1 and the object's id
			// becomes -1, so a later update on this object matches no row and returns 0.
			administracionMovil.setIdAdministracion((int) row);

		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
					"Error al insertar a la tabla administracion");
		} finally {
			// Runs on both success and failure. It calls getDb, so if the database is already
			// closed, a new connection is opened only to be closed again.
			ResourceManager.close(getDb());
		}

		return row;
	}

	/**
	 * Writes every column except the id onto the row whose id_configuracion_movil equals the
	 * object's getIdAdministracion. It returns the number of rows changed, which is 0 when no row
	 * matches or when an exception is caught.
	 */
	public int update(AdministracionMovil administracionMovil) {
		int rows = 0;
		try {

			ContentValues contentValues = new ContentValues();
			// Logs many of the incoming values at debug level before the row is built. The logged
			// values do not change what is written.
			Log.d("::::------::::","Permiso correo cotizacio "+administracionMovil.getPermisoCorreoCotizacion());
			Log.d("::::------::::","Permiso correo venta "+administracionMovil.getPermisoCorreoVenta());
			Log.d("::::------::::","Permiso correo firma "+administracionMovil.getPermisoFirma());
			Log.d("::::------::::","Permiso correo factura "+administracionMovil.getPermisoFactura());
			Log.d("::::------::::","Permiso correo firma entrega "+administracionMovil.getPermisoFirmaEntrega());
			Log.d("::::------::::","Permiso correo cobranza "+administracionMovil.getPermisoCorreoCobranza());
			Log.d("::::------::::","Trabajar fuera lineaa "+administracionMovil.getTrabajarFueraLinea());
			Log.d("::::------::::","Crear tarea cliente "+administracionMovil.getCrearTareasClientes());
			Log.d("::::------::::","Hora inicio  "+administracionMovil.getHoraInicio());
			Log.d("::::------::::","Impresion Cliente "+administracionMovil.getImpresionDatosClienteTk());
			Log.d("::::------::::","Direccion cliente "+administracionMovil.getMostrarDireccionCliente());
			Log.d("::::------::::","Orden Conceptos "+administracionMovil.getOrdenConceptos());
			Log.d("::::------::::","Tiempo almacenamiento Pedidos "+administracionMovil.getTiempoAlmacenarPedidos());
			Log.d("::::------::::","Numero de lote "+administracionMovil.getNumeroLote());
			Log.d("::::------::::","Descontar pedido almacen "+administracionMovil.getDescontarPedidoAlmacen());
			Log.d("::::------::::","Control Lotes Inventario "+administracionMovil.getControlLotesInventario());
			Log.d("::::------::::","Comentario venta "+administracionMovil.getPermisoComentarioVenta());
			Log.d("::::------::::","Devolucion venta "+administracionMovil.getPermisoDevolucionVenta());
			Log.d("::::------::::","Mostrar clave cliente "+administracionMovil.getMostrarClaveCliente());
			Log.d("::::------::::","Permiso evidencia entrega "+administracionMovil.getPermisoEvidenciaEntrega());
			Log.d("::::------::::","Permiso comentario entrega "+administracionMovil.getPermisoComentarioEntrega());
			Log.d("::::------::::","Permiso persona recibe "+administracionMovil.getPermisoPersonaRecibePedido());
			Log.d("::::------::::","Permiso solicitar ieps pedido "+administracionMovil.getPermisoIepsPedido());
			Log.d("::::------::::","Permiso paquete solo existencia "+administracionMovil.getPermisoPaqueteSoloExistencia());
			Log.d("::::------::::","Filtro pedido mayor igual fecha "+administracionMovil.getFiltroPedidoMayorIgualFecha());
			Log.d("::::------::::","Permiso aplicar descuentos pedido "+administracionMovil.getPermisoAplicarDescuentosPedido());
			Log.d("::::------::::","mostrar productos categorizados "+administracionMovil.getMostrarProductosCategorizados());
			Log.d("::::------::::","mostrar productos fecha_comprobacion_ofertas "+administracionMovil.getFechaComprobacionOfertas());
			Log.d("::::------::::","visitas_programadas "+administracionMovil.getVisitasProgramadas());
			
			Log.d("::::------::::","reporte_devolucion_final "+administracionMovil.getReporteDevolucionFinal());
			Log.d("::::------::::","generar_inv_inicial_autoinv "+administracionMovil.getGenerarInvInicAutoin());
			Log.d("::::------::::","dev_libre "+administracionMovil.getDevLibre());
			Log.d("::::------::::","dev_libre_monto "+administracionMovil.getDevLibreMonto());
			
			// Same column and getter pairs as insert, in the same order. A new setting must be
			// added here, in insert and in populateDto, or it will not round-trip.
			contentValues.put("permiso_factura", administracionMovil.getPermisoFactura());
			contentValues.put("permiso_firma", administracionMovil.getPermisoFirma());
			contentValues.put("permiso_correo_venta", administracionMovil.getPermisoCorreoVenta());
			contentValues.put("permiso_correo_cotizacion", administracionMovil.getPermisoCorreoCotizacion());
			contentValues.put("permiso_firma_entrega", administracionMovil.getPermisoFirmaEntrega());
			
			contentValues.put("permiso_correo_cobranza", administracionMovil.getPermisoCorreoCobranza());
			contentValues.put("trabajar_fuera_linea", administracionMovil.getTrabajarFueraLinea());
			contentValues.put("crear_tareas_clientes", administracionMovil.getCrearTareasClientes());
			contentValues.put("hora_inicio_labores", administracionMovil.getHoraInicio());
			contentValues.put("impresion_datos_cliente_tk", administracionMovil.getImpresionDatosClienteTk());
			
			contentValues.put("mostrar_direccion_cliente", administracionMovil.getMostrarDireccionCliente());
			contentValues.put("orden_conceptos", administracionMovil.getOrdenConceptos());
			contentValues.put("tiempo_almacenar_pedidos", administracionMovil.getTiempoAlmacenarPedidos());
			contentValues.put("permiso_lote_venta", administracionMovil.getNumeroLote());
			contentValues.put("descontar_pedido_almacen", administracionMovil.getDescontarPedidoAlmacen());
			
			contentValues.put("control_lotes_inventario", administracionMovil.getControlLotesInventario());
			contentValues.put("comentarios_venta", administracionMovil.getPermisoComentarioVenta());
			contentValues.put("devolucion_en_venta", administracionMovil.getPermisoDevolucionVenta());
			contentValues.put("mostrar_clave_cliente", administracionMovil.getMostrarClaveCliente());
			contentValues.put("permiso_evidencia_entrega", administracionMovil.getPermisoEvidenciaEntrega());
			
			contentValues.put("permiso_comentario_entrega", administracionMovil.getPermisoComentarioEntrega());
			contentValues.put("permiso_persona_recibe_pedido", administracionMovil.getPermisoPersonaRecibePedido());
			contentValues.put("permiso_solicitar_ieps_pedido", administracionMovil.getPermisoIepsPedido());
			contentValues.put("permiso_paquete_solo_existencia", administracionMovil.getPermisoPaqueteSoloExistencia());
			contentValues.put("filtro_pedido_mayor_igual_fecha", administracionMovil.getFiltroPedidoMayorIgualFecha());
			
			contentValues.put("permiso_aplicar_descuentos_pedido", administracionMovil.getPermisoAplicarDescuentosPedido());
			contentValues.put("mostrar_productos_categorizados", administracionMovil.getMostrarProductosCategorizados());
			contentValues.put("mostrar_tutorial", administracionMovil.getMostrarTutorial());
			contentValues.put("fecha_comprobacion_ofertas", administracionMovil.getFechaComprobacionOfertas());
			contentValues.put("visitas_programadas", administracionMovil.getVisitasProgramadas());
			
			contentValues.put("reporte_devolucion_final", administracionMovil.getReporteDevolucionFinal());
			contentValues.put("generar_inv_inicial_autoinv", administracionMovil.getGenerarInvInicAutoin());
			contentValues.put("dev_libre", administracionMovil.getDevLibre());
			contentValues.put("dev_libre_monto", administracionMovil.getDevLibreMonto());
			contentValues.put("folio_servidor", administracionMovil.getFolioServidor());
			
			contentValues.put("descripcion_pedido", administracionMovil.getDescripcionPedido());
			contentValues.put("dias_default_entrega", administracionMovil.getDiasDefaultEntrega());
			contentValues.put("dias_default_pago", administracionMovil.getDiasDefaultPago());
			contentValues.put("omitir_advertencia_stock", administracionMovil.getOmitirAdvertenciaStock());
			contentValues.put("omitir_autocancelado_excedido", administracionMovil.getOmitirAbonosAutocanceladosExcedidos());
			
			contentValues.put("ver_comentarios_pedido", administracionMovil.getVerComentariosPedido());
			// Last column in the update set. The update call that follows uses a bound ? argument,
			// with the id converted by String.valueOf.
			contentValues.put("actualizacion_aut_cat_precios", administracionMovil.getActualizacionAutCatalogoPrecios());
			
			// Update it
			rows = getDb().update(TABLE_NAME, contentValues, "id_configuracion_movil = ?",
					new String[] {
							String.valueOf(administracionMovil
									.getIdAdministracion()) });

		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
					"Error al actualizar la tabla administracion");
		} finally {
			// Closes the database whether or not the update succeeded, so the next call has to
			// reconnect through getDb.
			ResourceManager.close(getDb());
		}

		return rows;
	}

	/**
	 * Deletes the row matching the object's id and discards the deleted count. There is no try
	 * block, so if the delete throws, the close call below is skipped and the exception reaches
	 * the caller.
	 */
	public void delete(AdministracionMovil administracionMovil) {
		getDb().delete(TABLE_NAME, " id_configuracion_movil = ?",
				new String[] { String.valueOf(administracionMovil
						.getIdAdministracion()) });
		ResourceManager.close(getDb());
	}

	/**
	 * Destructive
	 */
	public void deleteAll() {
		// A null where clause makes SQLiteDatabase.delete remove every row in the table.
		getDb().delete(TABLE_NAME, null, null);
		// Reached only when the delete did not throw.
		ResourceManager.close(getDb());
	}

	/**
	 * Counts rows by running SELECT * and reading the cursor's size, so every row is queried just
	 * to be counted. It returns 0 when the table is empty or the query fails.
	 */
	public int getCount() {
		int count = 0;

		String sql = "SELECT  * FROM "+TABLE_NAME;
		Log.d(getClass().getSimpleName(), "Query: " + sql);

		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, null);
			// Cursor.getCount has to step through the whole result set to report its size.
			count = cursor.getCount();
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
					"Error al obtener el contador de filas");
		} finally {
			// The cursor is closed before its database. ResourceManager.close is passed the cursor
			// even when it is still null because rawQuery threw.
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return count;
	}

	/**
	 * Returns the first row as an AdministracionMovil, or null when the table is empty or the
	 * query fails before the object is created. Without ORDER BY, SQLite decides which row limit 1
	 * returns when there is more than one.
	 */
	public AdministracionMovil getDatosAdministracion() {
		AdministracionMovil administracion = null;

		String sql = "SELECT " + " * " + " FROM " + TABLE_NAME+" limit 1";
		Log.d(getClass().getSimpleName(), "CONSULTA: "+sql);

		Cursor cursor = null;
		try {

			cursor = getDb().rawQuery(sql, null);
			// moveToFirst returns false on an empty result, so administracion stays null and the
			// caller receives null.
			if (cursor != null && cursor.moveToFirst()) {
				administracion = new AdministracionMovil();
				// The object is assigned before it is filled. If populateDto throws partway
				// through, the catch block logs the error and the method still returns this partly
				// filled object, not null.
				populateDto(administracion, cursor);
			}

		} catch (Exception e) {
			Log.d(getClass().getSimpleName(),
					"Error al obtener los datos de administracion");
			e.printStackTrace();

		} finally {
			// Same close order as getCount, with the cursor first and the database second.
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}

		return administracion;
	}

	/**
	 * Copies the cursor's current row into the object, looking up each column by name. If a column
	 * is missing, getColumnIndex returns -1 and the read that follows fails. The cursor must
	 * already be on a row, which getDatosAdministracion ensures with moveToFirst.
	 */
	protected void populateDto(AdministracionMovil administracion, Cursor cursor) {
		// The id read here is what update and delete later use to match the row.
		administracion.setIdAdministracion(cursor.getInt(cursor
				.getColumnIndex("id_configuracion_movil")));
		administracion.setPermisoFactura(cursor.getInt(cursor
				.getColumnIndex("permiso_factura")));
		administracion.setPermisoFirma(cursor.getInt(cursor
				.getColumnIndex("permiso_firma")));
		administracion.setPermisoCorreoVenta(cursor.getInt(cursor
				.getColumnIndex("permiso_correo_venta")));
		administracion.setPermisoCorreoCotizacion(cursor.getInt(cursor
				.getColumnIndex("permiso_correo_cotizacion")));
		administracion.setPermisoFirmaEntrega(cursor.getInt(cursor
				.getColumnIndex("permiso_firma_entrega")));
		administracion.setPermisoCorreoCobranza(cursor.getInt(cursor
				.getColumnIndex("permiso_correo_cobranza")));
		administracion.setTrabajarFueraLinea(cursor.getInt(cursor
				.getColumnIndex("trabajar_fuera_linea")));
		administracion.setCrearTareasClientes(cursor.getInt(cursor
				.getColumnIndex("crear_tareas_clientes")));
		// Reads hora_inicio_labores back into the hora inicio field, the same pairing that insert
		// and update use.
		administracion.setHoraInicio(cursor.getInt(cursor
				.getColumnIndex("hora_inicio_labores")));
		administracion.setImpresionDatosClienteTk(cursor.getInt(cursor
				.getColumnIndex("impresion_datos_cliente_tk")));
		
		administracion.setMostrarDireccionCliente(cursor.getInt(cursor
				.getColumnIndex("mostrar_direccion_cliente")));
		administracion.setOrdenConceptos(cursor.getInt(cursor
				.getColumnIndex("orden_conceptos")));
		administracion.setTiempoAlmacenarPedidos(cursor.getInt(cursor
				.getColumnIndex("tiempo_almacenar_pedidos")));
		// Reads the permiso_lote_venta column into the numero lote field, matching the pairing
		// used when writing.
		administracion.setNumeroLote(cursor.getInt(cursor
				.getColumnIndex("permiso_lote_venta")));
		administracion.setDescontarPedidoAlmacen(cursor.getInt(cursor
				.getColumnIndex("descontar_pedido_almacen")));
		
		administracion.setControlLotesInventario(cursor.getInt(cursor
				.getColumnIndex("control_lotes_inventario")));
		administracion.setPermisoComentarioVenta(cursor.getInt(cursor
				.getColumnIndex("comentarios_venta")));
		administracion.setPermisoDevolucionVenta(cursor.getInt(cursor
				.getColumnIndex("devolucion_en_venta")));
		administracion.setMostrarClaveCliente(cursor.getInt(cursor
				.getColumnIndex("mostrar_clave_cliente")));
		administracion.setPermisoEvidenciaEntrega(cursor.getInt(cursor
				.getColumnIndex("permiso_evidencia_entrega")));
		
		administracion.setPermisoComentarioEntrega(cursor.getInt(cursor
				.getColumnIndex("permiso_comentario_entrega")));
		administracion.setPermisoPersonaRecibePedido(cursor.getInt(cursor
				.getColumnIndex("permiso_persona_recibe_pedido")));
		// Reads permiso_solicitar_ieps_pedido back through setPermisoIepsPedido, the reverse of
		// getPermisoIepsPedido in insert and update.
		administracion.setPermisoIepsPedido(cursor.getInt(cursor
				.getColumnIndex("permiso_solicitar_ieps_pedido")));
		administracion.setPermisoPaqueteSoloExistencia(cursor.getInt(cursor
				.getColumnIndex("permiso_paquete_solo_existencia")));
		administracion.setFiltroPedidoMayorIgualFecha(cursor.getInt(cursor
				.getColumnIndex("filtro_pedido_mayor_igual_fecha")));
		
		administracion.setPermisoAplicarDescuentosPedido(cursor.getInt(cursor
				.getColumnIndex("permiso_aplicar_descuentos_pedido")));
		administracion.setMostrarProductosCategorizados(cursor.getInt(cursor
				.getColumnIndex("mostrar_productos_categorizados")));
		administracion.setMostrarTutorial(cursor.getInt(cursor
				.getColumnIndex("mostrar_tutorial")));
		// This is the only column read as a string; all other columns are read with getInt.
		administracion.setFechaComprobacionOfertas(cursor.getString(cursor
				.getColumnIndex("fecha_comprobacion_ofertas")));
		administracion.setVisitasProgramadas(cursor.getInt(cursor
				.getColumnIndex("visitas_programadas")));
		
		administracion.setReporteDevolucionFinal(cursor.getInt(cursor
				.getColumnIndex("reporte_devolucion_final")));
		administracion.setGenerarInvInicAutoin(cursor.getInt(cursor
				.getColumnIndex("generar_inv_inicial_autoinv")));
		administracion.setDevLibre(cursor.getInt(cursor
				.getColumnIndex("dev_libre")));
		// dev_libre_monto is read with getInt like the other columns, so any fractional part
		// stored in it does not reach the object.
		administracion.setDevLibreMonto(cursor.getInt(cursor
				.getColumnIndex("dev_libre_monto")));
		
		administracion.setFolioServidor(cursor.getInt(cursor
				.getColumnIndex("folio_servidor")));
		
		administracion.setDescripcionPedido(cursor.getInt(cursor
				.getColumnIndex("descripcion_pedido")));
		administracion.setDiasDefaultEntrega(cursor.getInt(cursor
				.getColumnIndex("dias_default_entrega")));
		administracion.setDiasDefaultPago(cursor.getInt(cursor
				.getColumnIndex("dias_default_pago")));
		administracion.setOmitirAdvertenciaStock(cursor.getInt(cursor
				.getColumnIndex("omitir_advertencia_stock")));
		// Reads omitir_autocancelado_excedido back through setOmitirAbonosAutocanceladosExcedidos,
		// matching the getter used when writing.
		administracion.setOmitirAbonosAutocanceladosExcedidos(cursor.getInt(cursor
				.getColumnIndex("omitir_autocancelado_excedido")));
		
		administracion.setVerComentariosPedido(cursor.getInt(cursor
				.getColumnIndex("ver_comentarios_pedido")));
		// Last column mapped. A column added to the table must be added here, in insert and in
		// update to keep the three in step.
		administracion.setActualizacionAutCatalogoPrecios(cursor.getInt(cursor
				.getColumnIndex("actualizacion_aut_cat_precios")));
	}

}
