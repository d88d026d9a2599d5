/*
 * Stores and reads pedido rows in the local SQLite table pedido_movil, turning each PedidoMovil
 * into ContentValues on write and rebuilding it column by column in populateDto on read. Every
 * public method gets its connection through getDb, runs one statement or query, and then hands
 * both the cursor and the connection to ResourceManager.close, so a later call may need a fresh
 * connection and getDb provides it. Several finders and deleters take a raw SQL condition from the
 * caller and append it after WHERE. eliminarPedidosAntiguos works with the cobranza abono, pedido
 * producto and pedido impuesto DAOs to remove old, settled pedidos and their child rows together.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Pedido;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Instances hold no cache of rows; each call reads or writes the database directly, so two
 * instances over the same context see the same data.
 */
public class PedidoMovilDaoImpl {

    /**
     * Every statement in this class is built from this name, so renaming the table only needs this
     * constant and the CREATE statement in Pedido to agree.
     */
    public static final String TABLE_NAME = "pedido_movil";
    /**
     * Current connection; it can be null when the constructor failed, and it can be closed after
     * any method, which is why all access goes through getDb rather than this field.
     */
    private SQLiteDatabase db;
    /**
     * Needed to show Toast messages on errors and to construct the other DAOs used by
     * findByDynamicWhereDevolution and eliminarPedidosAntiguos.
     */
    private Context context;
    /**
     * Shared session singleton; here it only supplies the retention setting read by
     * eliminarPedidosAntiguos.
     */
    private Administracion administracion = Administracion.INSTANCE;

    /**
     * Opening the connection here is only a first attempt: any exception is logged and swallowed,
     * leaving db null, and getDb retries on first use.
     */
    public PedidoMovilDaoImpl(Context context) {
        this.context = context;
        try
        {
            db = ResourceManager.getConnection();

        } catch (Exception e) {
            Log.i("PedidoMovilDaoImpl","Error al abrir o crear la base de datos"+e);
        }

    }


    /**
     * Returns a usable connection, asking ResourceManager for a new one when the field is null or
     * the held database reports it is no longer open. Because every method passes the connection
     * to ResourceManager.close when it ends, this check is what lets the same DAO instance be
     * called again afterwards.
     */
    public SQLiteDatabase getDb() {
        if(db==null){
            db = ResourceManager.getConnection();
        }
        if(!db.isOpen()){
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * Writes a new row from the dto and returns the row id, or -1 when the write fails or throws.
     * The dto must already carry every value; columns are not defaulted here.
     */
    public long insert(PedidoMovil dto) {
        long id = -1;
        try {
            // id_movil_pedido is not put, so the database assigns the key and it is copied back
            // into the dto after the insert.
            ContentValues registro = new ContentValues();
            registro.put("id_server_pedido", dto.getIdServerPedido());
            registro.put("nuevo", dto.getNuevo());
            registro.put("modificado", dto.getModificado());
            registro.put("id_empresa", dto.getIdEmpresa());
            registro.put("id_cliente", dto.getIdCliente());
            registro.put("consecutivo_pedido", dto.getConsecutivoPedido());
            registro.put("folio_pedido_movil", dto.getFolioPedidoMovil());
            registro.put("folio_pedido", dto.getFolioPedido());
            // Date fields go through DateManage.dateToSQLDateTime so that populateDto can parse
            // them back with DateManage.parseDateTimeSQL; the stored text format must stay the
            // same for both directions.
            registro.put("fecha_pedido", DateManage.dateToSQLDateTime(dto.getFechaPedido()));
            registro.put("tipo_moneda", dto.getTipoMoneda());
            registro.put("tiempo_entrega_dias", dto.getTiempoEntregaDias());
            registro.put("comentarios", dto.getComentarios());
            registro.put("descuento_tasa", dto.getDescuentoTasa());
            registro.put("descuento_monto", dto.getDescuentoMonto());
            registro.put("subtotal", dto.getSubtotal());
            registro.put("total", dto.getTotal());
            registro.put("descuento_motivo", dto.getDescuentoMotivo());
            registro.put("fecha_entrega", DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
            registro.put("fecha_tentativa_pago", DateManage.dateToSQLDateTime(dto.getFechaTentativaPago()));
            registro.put("saldo_pagado", dto.getSaldoPagado());
            registro.put("adelanto", dto.getAdelanto());
            registro.put("id_comprobante_fiscal", dto.getIdComprobanteFiscal());
            registro.put("id_estatus_pedido", dto.getIdEstatusPedido());
            registro.put("latitud", dto.getLatitud());
            registro.put("longitud", dto.getLongitud());
            // The dto's nombre ruta value is stored in the nombre_ruta_firma column, and
            // populateDto reads that column back into setNombreRuta.
            registro.put("nombre_ruta_firma", dto.getNombreRuta());
            registro.put("nombre_ruta_firma", dto.getNombreRuta());

            registro.put("bonificacion_devolucion", dto.getBonificacionDevolucion());
            registro.put("venta_credito", dto.getVentaCredito());
            registro.put("activo", dto.getActivo());
            registro.put("compartido", dto.getCompartido());
            registro.put("fecha_limite", DateManage.dateToSQLDateTime(dto.getFechaLimite()));
            registro.put("estatus_original", dto.getEstatusOriginal());

            Log.d("ATENCION", "activo: " + dto.getActivo());

            registro.put("error_consola", dto.getErrorConsola());
            registro.put("id_server_folio_movil_empleado", dto.getIdServerFolioMovilEmpleado());
            registro.put("folio_movil_empleado_generado", dto.getFolioMovilEmpleadoGenerado());
            registro.put("numero_lote", dto.getNumeroLote());
            registro.put("descontar_pedido_almacen", dto.getDescontarPedidoAlmacen());
            registro.put("pedido_tipo_entrega", dto.getPedidoTipoEntrega());
            registro.put("pago_total", dto.getPagoTotal());
            registro.put("puntos_usados", dto.getPuntosUsados());
            registro.put("ieps_porcentaje", dto.getIepsPorcentaje());
            registro.put("ieps_monto", dto.getIepsMonto());
            registro.put("pedido_comprobado_almacen", dto.getPedidoComprobadoAlmacen());
            registro.put("addenda", dto.getAddenda());
            registro.put("datos_addenda", dto.getDatosAddenda());
            registro.put("costo_envio", dto.getCostoEnvio());
            registro.put("id_empleado_creo", dto.getIdEmpleadoCreo());
            registro.put("correos", dto.getCorreos());
            registro.put("envio_correos", dto.getEnvioCorreos());
            registro.put("lotes_seleccionados", dto.getLotesSeleccionados());
            registro.put("tipo_horario", dto.getTipoHorario());
            registro.put("porcentaje_bonificacion", dto.getPorcentajeBonificacion());
            registro.put("monto_bonificacion", dto.getMontoBonificacion());
            registro.put("pedido_calculado", dto.getPedidoCalculado());
            registro.put("id_flete", dto.getIdFlete());
            registro.put("clave_pedido", dto.getClavePedido());
            registro.put("etiqueta", dto.getEtiqueta());
            // The five _h columns are stored as the dto's strings without any date conversion,
            // including fecha_generacion_h.
            registro.put("folio_inicio_h", dto.getFolioInicio());
            registro.put("folio_fin_h", dto.getFolioFin());
            registro.put("cai_h", dto.getCai());
            registro.put("fecha_generacion_h", dto.getFechaGeneracion());
            registro.put("num_factura_h", dto.getNumFactura());

            registro.put("impuesto_h", dto.getImpuestos());

            // These three dates are also written as plain strings, unlike fecha_pedido,
            // fecha_entrega, fecha_tentativa_pago and fecha_limite, so their format is whatever
            // the dto holds.
            registro.put("fecha_aut_inicio", dto.getFechaAutInicio());
            registro.put("fecha_aut_fin", dto.getFechaAutFin());
            registro.put("fecha_vence",dto.getFechaVence());
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so a
            // -1 result is possible even without reaching the catch block.
            id=this.getDb().insert(TABLE_NAME, null, registro);
            // The long row id is narrowed to int for the dto; on a -1 result the dto receives -1
            // as its id.
            dto.setIdMovilPedido((int)id);

        } catch (Exception e) {
            // Errors are both logged and shown as a long Toast through the stored context, then
            // swallowed, so the caller only sees the -1 return.
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al insertar pedido: " + e.toString());
            Toast.makeText(context, "Error al insertar pedido: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // getDb is called again here, so if the connection was already closed a new one is
            // obtained just to be handed to close.
            ResourceManager.close(this.getDb());
        }
        return id;
    }

    /**
     * Rewrites the row whose id_movil_pedido equals the dto's id and returns the number of rows
     * changed: 1 on a match, 0 when no row has that id or when an exception is caught.
     */
    public int update(PedidoMovil dto) {
        int cantidadModificada = 0;
        try {
            // Every column is set from the dto, so a dto that was not first loaded from the row
            // (for example with findByPrimaryKey) replaces stored values with its own defaults.
            ContentValues registro = new ContentValues();
            registro.put("id_server_pedido", dto.getIdServerPedido());
            registro.put("nuevo", dto.getNuevo());
            registro.put("modificado", dto.getModificado());
            registro.put("id_empresa", dto.getIdEmpresa());
            registro.put("id_cliente", dto.getIdCliente());
            registro.put("consecutivo_pedido", dto.getConsecutivoPedido());
            registro.put("folio_pedido_movil", dto.getFolioPedidoMovil());
            registro.put("folio_pedido", dto.getFolioPedido());
            registro.put("fecha_pedido", DateManage.dateToSQLDateTime(dto.getFechaPedido()));
            registro.put("tipo_moneda", dto.getTipoMoneda());
            registro.put("tiempo_entrega_dias", dto.getTiempoEntregaDias());
            registro.put("comentarios", dto.getComentarios());
            registro.put("descuento_tasa", dto.getDescuentoTasa());
            registro.put("descuento_monto", dto.getDescuentoMonto());
            registro.put("subtotal", dto.getSubtotal());
            registro.put("total", dto.getTotal());
            registro.put("descuento_motivo", dto.getDescuentoMotivo());
            registro.put("fecha_entrega", DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
            registro.put("fecha_tentativa_pago", DateManage.dateToSQLDateTime(dto.getFechaTentativaPago()));
            registro.put("saldo_pagado", dto.getSaldoPagado());
            registro.put("adelanto", dto.getAdelanto());
            registro.put("id_comprobante_fiscal", dto.getIdComprobanteFiscal());
            registro.put("id_estatus_pedido", dto.getIdEstatusPedido());
            registro.put("latitud", dto.getLatitud());
            registro.put("longitud", dto.getLongitud());
            Log.d("Update","RUTA: "+dto.getNombreRuta());
            registro.put("nombre_ruta_firma", dto.getNombreRuta());
            registro.put("bonificacion_devolucion", dto.getBonificacionDevolucion());
            registro.put("venta_credito", dto.getVentaCredito());
            registro.put("activo", dto.getActivo());
            registro.put("compartido", dto.getCompartido());
            registro.put("fecha_limite", DateManage.dateToSQLDateTime(dto.getFechaLimite()));
            registro.put("estatus_original", dto.getEstatusOriginal());

            Log.d("ATENCION", "activo: " + dto.getActivo());

            registro.put("error_consola", dto.getErrorConsola());
            registro.put("id_server_folio_movil_empleado", dto.getIdServerFolioMovilEmpleado());
            registro.put("folio_movil_empleado_generado", dto.getFolioMovilEmpleadoGenerado());
            registro.put("numero_lote", dto.getNumeroLote());
            registro.put("descontar_pedido_almacen", dto.getDescontarPedidoAlmacen());
            registro.put("pedido_tipo_entrega", dto.getPedidoTipoEntrega());
            registro.put("pago_total", dto.getPagoTotal());
            registro.put("ieps_porcentaje", dto.getIepsPorcentaje());
            registro.put("ieps_monto", dto.getIepsMonto());
            registro.put("puntos_usados", dto.getPuntosUsados());
            registro.put("pedido_comprobado_almacen", dto.getPedidoComprobadoAlmacen());
            registro.put("addenda", dto.getAddenda());
            registro.put("datos_addenda", dto.getDatosAddenda());
            registro.put("costo_envio", dto.getCostoEnvio());
            registro.put("id_empleado_creo", dto.getIdEmpleadoCreo());
            registro.put("correos", dto.getCorreos());
            registro.put("envio_correos", dto.getEnvioCorreos());
            registro.put("lotes_seleccionados", dto.getLotesSeleccionados());
            registro.put("tipo_horario", dto.getTipoHorario());
            registro.put("porcentaje_bonificacion", dto.getPorcentajeBonificacion());
            registro.put("monto_bonificacion", dto.getMontoBonificacion());
            registro.put("pedido_calculado", dto.getPedidoCalculado());
            registro.put("id_flete", dto.getIdFlete());
            registro.put("clave_pedido", dto.getClavePedido());
            registro.put("etiqueta", dto.getEtiqueta());
            registro.put("folio_inicio_h", dto.getFolioInicio());
            registro.put("folio_fin_h", dto.getFolioFin());
            registro.put("cai_h", dto.getCai());
            registro.put("fecha_generacion_h", dto.getFechaGeneracion());
            registro.put("num_factura_h", dto.getNumFactura());

            registro.put("impuesto_h", dto.getImpuestos());

            registro.put("fecha_aut_inicio", dto.getFechaAutInicio());
            registro.put("fecha_aut_fin", dto.getFechaAutFin());
            registro.put("fecha_vence", dto.getFechaVence());

            // The key is passed as a bound argument; the dto's id must come from insert or
            // populateDto, otherwise nothing matches and 0 is returned.
            cantidadModificada = this.getDb().update(TABLE_NAME, registro, "id_movil_pedido = ?", new String[]{String.valueOf(dto.getIdMovilPedido())});
        } catch (Exception e) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al actualizar pedido: " + e.toString());
            Toast.makeText(context, "Error al actualizar pedido: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(this.getDb());
        }
        return cantidadModificada;
    }

    /**
     * Clears activo only on rows where both nuevo and modificado are 0; rows carrying either flag
     * keep their current activo value. Errors from execSQL propagate to the caller.
     */
    public void marcarTodosInactivos() {
        getDb().execSQL("UPDATE " + TABLE_NAME + " SET activo=0 where nuevo=0 and modificado=0");
        ResourceManager.close(this.getDb());
    }

    /**
     * Deletes by the dto's local id only; a dto with an id not present in the table deletes
     * nothing and raises no error.
     */
    public void delete(PedidoMovil dto) {
        getDb().delete(TABLE_NAME, " id_movil_pedido = ?", new String[]{String.valueOf(dto.getIdMovilPedido())});
        ResourceManager.close(this.getDb());
    }

    /**
     * Empties the table but keeps its definition, unlike deleteTable.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(this.getDb());
    }

    /**
     * The caller's text is appended after WHERE as raw SQL, so it must be a complete condition;
     * eliminarPedidosAntiguos passes conditions ending in a semicolon, which execSQL accepts as a
     * single statement.
     */
    public void deleteWhere(String where) {
        String qry = "delete from " + TABLE_NAME + " where " + where;
        Log.d("::::::::::::::::::", "qry: " + qry);
        getDb().execSQL(qry);
        ResourceManager.close(this.getDb());
    }

    /**
     * Drops the table itself; the statement has no IF EXISTS, so the table must exist or execSQL
     * throws and the close below is skipped.
     */
    public void deleteTable() {
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(this.getDb());
    }

    /**
     * Recreates the table from the CREATE statement held in Pedido.cR_TABLE_PEDIDO, normally after
     * deleteTable; the table must not already exist unless that statement guards it.
     */
    public void createTable() {
        getDb().execSQL(Pedido.cR_TABLE_PEDIDO);
        ResourceManager.close(this.getDb());
    }

    /**
     * Counts rows whose id_estatus_pedido is 1. Any exception is swallowed and 0 is returned, so a
     * failed query and an empty result look the same.
     */
    public int getCount() {
        int result = 0;
        Cursor cursor = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus_pedido=1" ;
            cursor = this.getDb().rawQuery(qry, null);
            // The count comes from fetching all matching rows with SELECT * and asking the cursor
            // for its size, rather than from COUNT(*).
            result = cursor.getCount();
        } catch (Exception ex) {

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return result;
    }

    /**
     * Same approach as getCount, but counts rows with error_consola set to 1; 0 also means the
     * query failed.
     */
    public int getCountErrores() {
        int result = 0;
        Cursor cursor = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " where error_consola=1";
            cursor = this.getDb().rawQuery(qry, null);
            result = cursor.getCount();
        } catch (Exception ex) {

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return result;
    }

    /**
     * Resets error_consola to 0 on every row, after which getCountErrores returns 0 until some row
     * is marked again.
     */
    public void quitarErroresConsola() {
        String qry;
        qry = "UPDATE " + TABLE_NAME + " SET error_consola=0";
        this.getDb().execSQL(qry);
        ResourceManager.close(this.getDb());
    }

    /**
     * Returns the single row with this local id, or null when no row matches or the query fails
     * (the failure is also shown as a Toast).
     */
    public PedidoMovil findByPrimaryKey(int id) {
        PedidoMovil dto = null;
        Cursor cursor = null;
        try {
            // The int id is concatenated directly into the SQL, which is possible because an int
            // cannot contain quotes or other SQL text.
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_pedido = " + id;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor != null) {
                // moveToFirst returns false on an empty result, which is how the null return for a
                // missing id arises.
                if (cursor.moveToFirst()) {
                    dto = new PedidoMovil();
                    populateDto(dto, cursor);
                }
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedido: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedido: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return dto;
    }

    /**
     * Sets id_estatus_pedido to 19 on the rows whose server id, not local id, equals the argument;
     * several rows can change if they share that server id.
     */
    public void rechazar_pedido(int id){
        String qry = "UPDATE " + TABLE_NAME + " SET id_estatus_pedido = 19 WHERE id_server_pedido = "+id ;
        this.getDb().execSQL(qry);
        ResourceManager.close(this.getDb());
    }

    /**
     * Looks the row up by its server id; if several rows match, only the first one the cursor
     * returns is mapped, and null means no match or a failed query.
     */
    public PedidoMovil findByIdServerPedido(int idServerPedido) {
        PedidoMovil dto = null;
        Cursor cursor = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_pedido = " + idServerPedido;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dto = new PedidoMovil();
                    populateDto(dto, cursor);
                }
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedido: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedido: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return dto;
    }

    /**
     * Returns the client's rows whose paid amount plus bonus is still below the total. Example:
     * total 100, saldo_pagado 60, monto_bonificacion 20 gives 80 < 100 and is included; with a
     * bonus of 40 the sum is 100, which is not below 100, so the row is left out.
     */
    public List<PedidoMovil> findByIdCliente(int idCliente) {
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        Cursor cursor = null;
        try {
            // Unlike getPedidosAdeudosByIdCliente, puntos_usados is not added to the paid amount
            // here and no status is excluded.
            String qry = "SELECT  * FROM " + TABLE_NAME  + " WHERE saldo_pagado + monto_bonificacion < total AND id_cliente = " + idCliente;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, cursor);
                    ret.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedido: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedido: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Matches the argument against id_movil_pedido, the local row id, and returns the mapped row
     * or null when nothing matches or the query fails.
     */
    public PedidoMovil findByIdClienteCobrar(int idCliente) {
        Cursor cursor = null;
        PedidoMovil dtoResult = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_pedido = " + idCliente;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);

            if (cursor.moveToFirst()) {

                // Each pass maps the current row into a fresh dto and makes it the result, so when
                // more than one row matches, the last row read is returned.
                do {

                    PedidoMovil dto = new PedidoMovil();
                    dtoResult=dto;
                    populateDto(dto, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedido: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedido: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return dtoResult;
    }

    /**
     * Returns every row in cursor order; on a failure the rows mapped so far are returned and the
     * error is shown as a Toast.
     */
    public List<PedidoMovil> findAll() {
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        Cursor cursor = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, cursor);
                    ret.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Sorts newest first by fecha_pedido and, for equal dates, by folio_pedido descending.
     */
    public List<PedidoMovil> findAllOrderFechaFolio() {
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        Cursor cursor = null;
        try {
            // Both sort keys are stored as text, so the order is SQLite's text order of the values
            // written by dateToSQLDateTime and of the folio strings.
            String qry = "SELECT  * FROM " + TABLE_NAME + " ORDER BY fecha_pedido DESC, folio_pedido DESC ";
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, cursor);
                    ret.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Same ordering as findAllOrderFechaFolio, limited to rows whose id_server_pedido appears in
     * the id_pedido column of the puriffic_location_manager table.
     */
    public List<PedidoMovil> findAllOrderFechaFolioByPurifficLocation() {
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        Cursor cursor = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME
                    + " WHERE id_server_pedido IN (SELECT id_pedido FROM puriffic_location_manager)"
                    + " ORDER BY fecha_pedido DESC, folio_pedido DESC ";
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, cursor);
                    ret.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Returns only the number of rows matching the caller's raw condition, read from the cursor
     * size; exceptions are printed and yield 0.
     */
    public int findByDynamicWhere(String where) {
        Cursor cursor = null;
        int result = 0;

        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d("Consulta:", qry);
            cursor = this.getDb().rawQuery(qry, null);
            result = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }

        return result;
    }

    /**
     * Returns the client's rows that still owe money, leaving out id_estatus_pedido values 3, 5
     * and 6. Errors are printed and whatever was mapped before the failure is returned.
     */
    public List<PedidoMovil> getPedidosAdeudosByIdCliente(int idCliente) {
        List<PedidoMovil> pedidos = new ArrayList<>();
        Cursor c = null;

        try {

            // Points and bonus both count as paid. Example: total 500, saldo_pagado 300,
            // puntos_usados 50, monto_bonificacion 100 gives 450 < 500, so the row is returned;
            // with 150 points the sum reaches 550 and it is not.
            String whereClause = " id_estatus_pedido<>3 AND id_estatus_pedido<>6 AND id_estatus_pedido<>5 AND "
                    + "saldo_pagado + puntos_usados + monto_bonificacion < total AND id_cliente=" + idCliente;
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + whereClause;
            c = this.getDb().rawQuery(qry, null);

            if (c.moveToFirst()) {

                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, c);
                    pedidos.add(dto);

                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(this.getDb());
            ResourceManager.close(c);
        }

        return pedidos;
    }

    /**
     * Runs the caller's raw condition and, for each row, sums the amounts of its abono rows in
     * cobranza_abono_movil with id_estatus 1. With cobranza false every row is returned; with
     * cobranza true only rows whose total exceeds that sum are returned.
     */
    public List<PedidoMovil> findByDynamicWhere(String where, boolean cobranza) {
        Cursor cursor = null;
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        try {

            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTAPEDIDO: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();

                    // total and saldo_pagado are read before the sub-query; only total takes part
                    // in the filter, and saldo_pagado is only logged.
                    double totalPedido = cursor.getDouble(cursor.getColumnIndex("total"));
                    double saldo_pagadoPedido = cursor.getDouble(cursor.getColumnIndex("saldo_pagado"));
                    double totalCobranza = 0;
                    double saldo = 0;
                    Log.d(":::::::::::::", "saldo pagado " + saldo_pagadoPedido);

                    // The local id is read as text from the outer cursor and concatenated into the
                    // sub-query, so each row costs one extra query.
                    String qry2 = "SELECT SUM(monto_abono) AS monto_abono FROM cobranza_abono_movil WHERE id_estatus=1 AND id_movil_pedido=" + cursor.getString(cursor.getColumnIndex("id_movil_pedido"));
                    Cursor cursor2 = null;

                    try {
                        cursor2 = this.getDb().rawQuery(qry2, null);
                        // SUM returns a single row, so the loop body runs once and totalCobranza
                        // takes that row's value.
                        while (cursor2.moveToNext()) {
                            totalCobranza = cursor2.getDouble(cursor2.getColumnIndex("monto_abono"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        ResourceManager.close(cursor2);
                        // The connection is handed to ResourceManager.close after every row's sum
                        // while the outer cursor is still being read; the next getDb call obtains
                        // a new connection if the held one is no longer open.
                        ResourceManager.close(this.getDb());
                    }
                    saldo = totalCobranza;


                    Log.d(":::::::::::::", "saldo pagado (cobranzas) " + saldo);
                    // With cobranza false the abono sum is computed but ignored, so the result
                    // matches findByDynamicWhere2 for the same condition.
                    if (cobranza == false) {
                        populateDto(dto, cursor);
                        ret.add(dto);
                    }
                    // Both conditions compare the same sum, since saldo equals totalCobranza.
                    // Example: total 500 with abonos of 200 is returned; abonos of exactly 500 are
                    // not, because 500 is not greater than 500.
                    if (cobranza == true && totalPedido > saldo) {
                        if (totalPedido > totalCobranza) {
                            populateDto(dto, cursor);
                            ret.add(dto);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Maps every row matching the caller's raw condition with no further filtering;
     * eliminarPedidosAntiguos uses it to find old rows still flagged nuevo or modificado.
     */
    public List<PedidoMovil> findByDynamicWhere2(String where) {
        Cursor cursor = null;
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTAPEDIDO: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                do {
                    PedidoMovil dto = new PedidoMovil();
                    populateDto(dto, cursor);
                    ret.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos: " + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Runs the caller's raw condition and keeps only rows for which DevolucionMovilDaoImpl reports
     * a positive count for the row's local id.
     */
    public List<PedidoMovil> findByDynamicWhereDevolution(String where) {
        Cursor cursor = null;
        List<PedidoMovil> ret = new ArrayList<PedidoMovil>();
        DevolucionMovilDaoImpl devolucionMovilDao = null;
        try {
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "CONSULTAPEDIDODEVOLUCION: " + qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        PedidoMovil dto = new PedidoMovil();
                        // Each row is fully mapped before its count is checked, so rows that are
                        // then dropped are still read from the cursor.
                        populateDto(dto, cursor);
                        // A new DevolucionMovilDaoImpl is built for every row, using the same
                        // context as this DAO.
                        devolucionMovilDao = new DevolucionMovilDaoImpl(context);
                        // getColumnIndexOrThrow makes a result without an id_movil_pedido column
                        // fail here rather than reading index -1.
                        int count = devolucionMovilDao.countByPedido(cursor.getInt(cursor.getColumnIndexOrThrow("id_movil_pedido")));
                        if (count > 0) {
                            ret.add(dto);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.d(PedidoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidos por devoluciones: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidos por devolucionesK: " + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Sums, over the rows matching the caller's raw condition, the amount still owed per row, i.e.
     * total minus paid amount and bonus. Errors are printed and 0.0 is returned.
     */
    public double getAdeudoPedidos(String where) {
        double ret = 0.0d;
        Cursor cursor = null;
        try {
            // Example: rows with total 1000, saldo_pagado 300, monto_bonificacion 100 and total
            // 200, saldo_pagado 200, monto_bonificacion 0 give 600 + 0 = 600. puntos_usados is not
            // subtracted here, and overpaid rows contribute negative amounts to the sum.
            String qry = "SELECT SUM(total - (saldo_pagado + monto_bonificacion)) AS saldo_adeudo FROM " + TABLE_NAME + " WHERE " + where;
            Log.d("Consulta:", qry);
            cursor = this.getDb().rawQuery(qry, null);
            if (cursor.moveToFirst()) {
                ret = cursor.getDouble(cursor.getColumnIndex("saldo_adeudo"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(this.getDb());
        }
        return ret;
    }

    /**
     * Deletes settled pedidos older than the retention setting together with their abonos,
     * products and taxes, but only when none of the candidates or their abonos is flagged nuevo or
     * modificado. A setting of 0 or less turns the cleanup off.
     */
    public void eliminarPedidosAntiguos() {
        // The setting is read from the session singleton; values 1 and 7 are taken as days and
        // every other positive value as months.
        int val = administracion.getTiempoAlmacenarPedidos();

        if (val > 0) {
            CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDao = new CobranzaAbonoMovilDaoImpl(context);
            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(context);
            PedidoImpuestoMovilDaoImpl pedidoImpuestoMovilDao = new PedidoImpuestoMovilDaoImpl(context);
            // A second instance of this DAO runs the check and the final delete; the current
            // instance is not used for them.
            PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(context);

            // Old records are only deleted when none of them is still pending synchronization
            if(val!=1 && val!=7){
                // Example: a setting of 3 gives a cutoff three calendar months before now, and a
                // pedido is a candidate when its fecha_pedido text sorts before the cutoff text,
                // total <= saldo_pagado + monto_bonificacion, and id_estatus_pedido is not 1.
                Date date = getFecha(val);
                // Any abono of a candidate pedido that still carries nuevo or modificado blocks
                // the whole cleanup for this run.
                List<?> resultado = cobranzaAbonoMovilDao.findByDynamicWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1) AND (nuevo=1 OR modificado=1)");
                boolean exito = (resultado.size() > 0) ? false : true;
                // Likewise, any candidate pedido itself flagged nuevo or modificado blocks the
                // cleanup, even if its abonos are not flagged.
                List<PedidoMovil> resultado2 = pedidoMovilDao.findByDynamicWhere2("fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1 AND (nuevo=1 or modificado=1)");
                exito = (resultado2.size() > 0) ? false : exito;

                // Child tables are cleared first because their conditions select ids from
                // pedido_movil with the same criteria; deleting the pedidos first would leave
                // those sub-queries empty and orphan the child rows.
                if (exito) {
                    cobranzaAbonoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1)");
                    pedidoProductoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1);");
                    pedidoImpuestoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1);");
                    // The pedido rows go last, using the same date, paid and status criteria that
                    // defined the children's ids just above.
                    pedidoMovilDao.deleteWhere("fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1;");
                }
            }else{
                // Same check and delete order as the months branch, with the cutoff measured in
                // days: a setting of 7 gives a cutoff seven days before now.
                Date date = getFechaDias(val);
                List<?> resultado =cobranzaAbonoMovilDao.findByDynamicWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1) AND (nuevo=1 OR modificado=1)");
                boolean exito = (resultado.size() > 0) ? false : true;
                List<PedidoMovil> resultado2 = pedidoMovilDao.findByDynamicWhere2("fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1 AND (nuevo=1 or modificado=1)");
                exito = (resultado2.size() > 0) ? false : exito;
                if (exito) {
                    cobranzaAbonoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1)");
                    pedidoProductoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1);");
                    pedidoImpuestoMovilDao.deleteWhere("id_movil_pedido in (select id_movil_pedido from pedido_movil where fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1);");
                    pedidoMovilDao.deleteWhere("fecha_pedido < '" + DateManage.dateToSQLDateTime(date) + "' AND total <= saldo_pagado + monto_bonificacion AND id_estatus_pedido!=1;");
                }
            }
        }
    }

    /**
     * Returns the current moment moved back the given number of calendar months, with minutes,
     * seconds and milliseconds cleared and the HOUR field set to 0, for use as the text cutoff in
     * eliminarPedidosAntiguos.
     */
    private Date getFecha(int mesesAtras) {

        Date fechaActual = new Date();
        Calendar calendarNewFecha = GregorianCalendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter, so May 31 moved back three
        // months becomes the last day of February.
        calendarNewFecha.add(Calendar.MONTH, -mesesAtras);

        calendarNewFecha.set(Calendar.HOUR, 0);
        calendarNewFecha.set(Calendar.MINUTE, 0);
        calendarNewFecha.set(Calendar.SECOND, 0);
        calendarNewFecha.set(Calendar.MILLISECOND, 0);

        fechaActual = calendarNewFecha.getTime();

        Log.d(":::::::::::::", "Nueva fecha " + DateManage.dateTimeToHumanReadableString(fechaActual));
        return fechaActual;
    }

    /**
     * Returns the current moment moved back the given number of days, with the same time fields
     * cleared as in getFecha.
     */
    private Date getFechaDias(int diasAtras) {

        Date fechaActual = new Date();
        Calendar calendarNewFecha = GregorianCalendar.getInstance();
        // Adding a negative day count rolls over month and year boundaries, so 7 days back from
        // March 3 lands in late February.
        calendarNewFecha.add(Calendar.DAY_OF_MONTH, -diasAtras);

        calendarNewFecha.set(Calendar.HOUR, 0);
        calendarNewFecha.set(Calendar.MINUTE, 0);
        calendarNewFecha.set(Calendar.SECOND, 0);
        calendarNewFecha.set(Calendar.MILLISECOND, 0);

        fechaActual = calendarNewFecha.getTime();

        Log.d(":::::::::::::", "Nueva fecha " + DateManage.dateTimeToHumanReadableString(fechaActual));
        return fechaActual;
    }

    /**
     * Fills the dto from the cursor's current row by looking up each column by name, so the SELECT
     * column order does not matter but every listed column must be present. The cursor must
     * already be positioned on a row, which callers ensure with moveToFirst and moveToNext.
     */
    protected void populateDto(PedidoMovil dto, Cursor cursor) {
        dto.setIdMovilPedido(cursor.getInt(cursor.getColumnIndex("id_movil_pedido")));
        dto.setIdServerPedido(cursor.getInt(cursor.getColumnIndex("id_server_pedido")));
        dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        dto.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
        dto.setConsecutivoPedido(cursor.getInt(cursor.getColumnIndex("consecutivo_pedido")));
        dto.setFolioPedidoMovil(cursor.getString(cursor.getColumnIndex("folio_pedido_movil")));
        dto.setFolioPedido(cursor.getString(cursor.getColumnIndex("folio_pedido")));
        // Dates stored by insert and update as text are parsed back with
        // DateManage.parseDateTimeSQL, the counterpart of dateToSQLDateTime.
        dto.setFechaPedido(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_pedido"))));
        dto.setTipoMoneda(cursor.getString(cursor.getColumnIndex("tipo_moneda")));
        dto.setTiempoEntregaDias(cursor.getInt(cursor.getColumnIndex("tiempo_entrega_dias")));
        dto.setComentarios(cursor.getString(cursor.getColumnIndex("comentarios")));
        dto.setDescuentoTasa(cursor.getDouble(cursor.getColumnIndex("descuento_tasa")));
        dto.setDescuentoMonto(cursor.getDouble(cursor.getColumnIndex("descuento_monto")));
        dto.setSubtotal(cursor.getDouble(cursor.getColumnIndex("subtotal")));
        dto.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
        dto.setDescuentoMotivo(cursor.getString(cursor.getColumnIndex("descuento_motivo")));
        dto.setFechaEntrega(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_entrega"))));
        dto.setFechaTentativaPago(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_tentativa_pago"))));
        dto.setSaldoPagado(cursor.getDouble(cursor.getColumnIndex("saldo_pagado")));
        dto.setAdelanto(cursor.getDouble(cursor.getColumnIndex("adelanto")));
        dto.setIdComprobanteFiscal(cursor.getInt(cursor.getColumnIndex("id_comprobante_fiscal")));
        dto.setIdEstatusPedido(cursor.getInt(cursor.getColumnIndex("id_estatus_pedido")));
        dto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
        dto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
        // The nombre_ruta_firma column is the one insert and update fill from getNombreRuta, so
        // this read mirrors that write.
        dto.setNombreRuta(cursor.getString(cursor.getColumnIndex("nombre_ruta_firma")));
        dto.setBonificacionDevolucion(cursor.getDouble(cursor.getColumnIndex("bonificacion_devolucion")));
        dto.setVentaCredito(cursor.getShort(cursor.getColumnIndex("venta_credito")));
        dto.setActivo(cursor.getShort(cursor.getColumnIndex("activo")));
        dto.setCompartido(cursor.getShort(cursor.getColumnIndex("compartido")));
        dto.setFechaLimite(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_limite"))));
        dto.setEstatusOriginal(cursor.getInt(cursor.getColumnIndex("estatus_original")));
        dto.setErrorConsola(cursor.getInt(cursor.getColumnIndex("error_consola")));
        dto.setIdServerFolioMovilEmpleado(cursor.getInt(cursor.getColumnIndex("id_server_folio_movil_empleado")));
        dto.setFolioMovilEmpleadoGenerado(cursor.getString(cursor.getColumnIndex("folio_movil_empleado_generado")));
        dto.setNumeroLote(cursor.getString(cursor.getColumnIndex("numero_lote")));
        dto.setDescontarPedidoAlmacen(cursor.getInt(cursor.getColumnIndex("descontar_pedido_almacen")));
        dto.setPedidoTipoEntrega(cursor.getInt(cursor.getColumnIndex("pedido_tipo_entrega")));
        dto.setPagoTotal(cursor.getDouble(cursor.getColumnIndex("pago_total")));
        dto.setIepsPorcentaje(cursor.getDouble(cursor.getColumnIndex("ieps_porcentaje")));
        dto.setIepsMonto(cursor.getDouble(cursor.getColumnIndex("ieps_monto")));
        dto.setPuntosUsados(cursor.getDouble(cursor.getColumnIndex("puntos_usados")));
        dto.setPedidoComprobadoAlmacen(cursor.getInt(cursor.getColumnIndex("pedido_comprobado_almacen")));
        dto.setAddenda(cursor.getString(cursor.getColumnIndex("addenda")));
        dto.setDatosAddenda(cursor.getString(cursor.getColumnIndex("datos_addenda")));
        dto.setCostoEnvio(cursor.getDouble(cursor.getColumnIndex("costo_envio")));
        dto.setIdEmpleadoCreo(cursor.getInt(cursor.getColumnIndex("id_empleado_creo")));
        dto.setCorreos(cursor.getString(cursor.getColumnIndex("correos")));
        dto.setEnvioCorreos(cursor.getInt(cursor.getColumnIndex("envio_correos")));
        dto.setLotesSeleccionados(cursor.getString(cursor.getColumnIndex("lotes_seleccionados")));
        dto.setTipoHorario(cursor.getInt(cursor.getColumnIndex("tipo_horario")));
        dto.setPorcentajeBonificacion(cursor.getDouble(cursor.getColumnIndex("porcentaje_bonificacion")));
        dto.setMontoBonificacion(cursor.getDouble(cursor.getColumnIndex("monto_bonificacion")));
        dto.setPedidoCalculado(cursor.getInt(cursor.getColumnIndex("pedido_calculado")));
        dto.setIdFlete(cursor.getInt(cursor.getColumnIndex("id_flete")));
        dto.setClavePedido(cursor.getString(cursor.getColumnIndex("clave_pedido")));
        dto.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));

        // The _h columns and the three date strings below come back as the same strings that were
        // stored, with no parsing.
        dto.setFolioInicio(cursor.getString(cursor.getColumnIndex("folio_inicio_h")));
        dto.setFolioFin(cursor.getString(cursor.getColumnIndex("folio_fin_h")));
        dto.setCai(cursor.getString(cursor.getColumnIndex("cai_h")));
        dto.setFechaGeneracion(cursor.getString(cursor.getColumnIndex("fecha_generacion_h")));
        dto.setNumFactura(cursor.getString(cursor.getColumnIndex("num_factura_h")));

        dto.setImpuestos(cursor.getString(cursor.getColumnIndex("impuesto_h")));

        dto.setFechaAutInicio(cursor.getString(cursor.getColumnIndex("fecha_aut_inicio")));
        dto.setFechaAutFin(cursor.getString(cursor.getColumnIndex("fecha_aut_fin")));
        dto.setFechaVence(cursor.getString(cursor.getColumnIndex("fecha_vence")));
    }

}
