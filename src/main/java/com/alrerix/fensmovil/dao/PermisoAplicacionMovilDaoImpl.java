/*
 * Stores the app's permission and settings record in the SQLite table permisos_aplicacion_movil
 * and converts between one table row and a PermisoAplicacionMovil object. insert and update turn
 * the object's getters into a ContentValues map, and populateDto does the reverse from a Cursor.
 * The column names and value kinds in those three places must stay in step, or a record will not
 * read back the way it was written. Each public method gets its connection through getDb and
 * passes it, with any cursor it opened, to ResourceManager.close before returning. getDb asks for
 * a new connection whenever the held one is null or not open. Failures in insert, update, getCount
 * and getPermisosAplicacion are logged and returned as -1, 0, 0 and null; deleteAll lets them
 * reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.util.DateManage;

/**
 * Clase DAO que sirve para manejar los permisos de la aplicación
 */
public class PermisoAplicacionMovilDaoImpl {
    /**
     * Connection shared by every method. It stays null if the constructor's request failed and can
     * be left closed after an earlier method passed it to ResourceManager.close, so code reaches
     * it only through getDb.
     */
    private SQLiteDatabase db;
    /**
     * Passed to the insert, update and delete calls and concatenated into the raw SELECT text of
     * getCount and getPermisosAplicacion, so renaming it affects all five operations.
     */
    private static final String TABLE_NAME = "permisos_aplicacion_movil";
    private Context context;

    /**
     * Returns the held connection, first replacing it with a fresh one from
     * ResourceManager.getConnection when it is null or no longer open, so a handle closed at the
     * end of a previous operation is not reused.
     */
    public SQLiteDatabase getDb() {
        if (db == null)
            db = ResourceManager.getConnection();
        if (!db.isOpen())
            db = ResourceManager.getConnection();
        return db;
    }

    /**
     * Requests a connection eagerly. Any exception is only logged at info level, which leaves db
     * null, and the first getDb call then asks ResourceManager again.
     */
    public PermisoAplicacionMovilDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception ex) {
            Log.i(this.getClass().getSimpleName(), "Error " + ex.getMessage());
        }
    }

    /**
     * Insert the Data
     *
     * @param dto
     * @return the generated ID of the database, -1 if the insertion failed
     */
    public long insert(PermisoAplicacionMovil dto) {

        // Starts at -1 so an exception before or during the write returns the same value SQLite
        // uses for a failed insert.
        long newRow = -1;

        try {
            // Each key here must be spelled exactly like the column name that populateDto reads
            // back, or the value is written to one column and read from another.
            ContentValues values = new ContentValues();
            values.put("permiso_venta_rapida",
                    dto.getPermisoVentaRapida());
            values.put("rol_empleado",
                    dto.getRolEmpleado());
            values.put("permiso_venta_credito",
                    dto.getPermisoVentaCredito());
            values.put("trabajar_fuera_linea",
                    dto.getTrabajarFueraLinea());
            values.put("cliente_codigo_barras",
                    dto.getClienteCodigoBarras());
            values.put("distancia_obligatoria",
                    dto.getDistanciaObligatoria());
            values.put("precio_compra",
                    dto.getPrecioCompra());
            values.put("ruta_logo_empresa",
                    dto.getRutaLogo());
            values.put("rfc_por_nip_codigo",
                    dto.getRfcPorNip());
            // The getter name and the column name differ here: getPermisoAccionesCliente goes to
            // permiso_modificar_cliente, which populateDto reads back into
            // setPermisoAccionesCliente.
            values.put(
                    "permiso_modificar_cliente",
                    dto.getPermisoAccionesCliente());
            // getPrintTkProds is stored in nombre_descripcion_articulo_tk, and populateDto reads
            // it back with getInt into setPrintTkProds.
            values.put(
                    "nombre_descripcion_articulo_tk",
                    dto.getPrintTkProds());
            values.put(
                    "permiso_venta_consigna",
                    dto.getPermisoVentaConsigna());
            values.put(
                    "comision_venta_consigna",
                    dto.getComisionConsigna());
            // The tk_movil_* values (tipo, por_marca, mostrar_zona, mostrar_folio) are written
            // here and in update, and populateDto reads them back as integers.
            values.put(
                    "tk_movil_tipo",
                    dto.getTkMovilTipo());
            values.put(
                    "tk_movil_por_marca",
                    dto.getTkMovilPorMarca());
            values.put(
                    "tk_movil_mostrar_zona",
                    dto.getTkMovilMostrarZona());
            values.put(
                    "tk_movil_mostrar_folio",
                    dto.getTkMovilMostrarFolio());
            values.put(
                    "region_nombre",
                    dto.getRegionNombre());
            values.put(
                    "region_descripcion",
                    dto.getRegionDescripcion());
            values.put(
                    "permiso_devoluciones",
                    dto.getPermisoDevoluciones());
            values.put(
                    "permiso_auto_serv_inventario",
                    dto.getPermisoAutoServInventario());
            values.put(
                    "permiso_no_cobros_parciales",
                    dto.getPermisoNoCobroParcial());
            values.put(
                    "permiso_ver_proveedores",
                    dto.getPermisoVerProveedores());
            // The date is written as the text DateManage.dateToSQLDateTime produces, and
            // populateDto parses it back with DateManage.parseDateTimeSQL, so those two formats
            // have to agree for the value to round-trip.
            values.put(
                    "fecha_hr_ult_inv_ini",
                    DateManage.dateToSQLDateTime(dto.getFechaHoraUltimoInventarioInicial()));
            values.put(
                    "intervalo_ubicacion_seg",
                    dto.getIntervaloUbicacionSegundos());
            values.put(
                    "permiso_cancelar_cobros",
                    dto.getPermisoCancelacionCobros());
            values.put(
                    "moneda_clave",
                    dto.getMonedaClave());
            values.put(
                    "moneda_simbolo",
                    dto.getMonedaSimbolo());
            values.put(
                    "acceso_administracion",
                    dto.getAccesoAdministracion());
            // id_empleado is an ordinary data column. The row key is id_permiso, which this map
            // leaves out.
            values.put(
                    "id_empleado",
                    dto.getIdEmpleado());
            values.put(
                    "utilidad_corte_caja",
                    dto.getUtilidadCorteCaja());
            values.put(
                    "mostrar_desc_producto",
                    dto.getMostrarDesProducto());
            values.put(
                    "mostrar_clave_cliente",
                    dto.getMostrarClaveCliente());
            values.put(
                    "mostrar_clave_producto",
                    dto.getMostrarClaveProducto());

            values.put(
                    "acceso_control_flotas",
                    dto.getAccesoControlFlotas());
            values.put(
                    "tipo_levantar_pedido",
                    dto.getTipoLevantarPedido());
            values.put(
                    "permiso_valida_stock_almacen",
                    dto.getPermisoValidaStockAlmacen());
            values.put(
                    "direccion_cliente_pedido",
                    dto.getDireccionClientePedido());
            values.put(
                    "permiso_valida_cliente_dia",
                    dto.getPermisoValidaClienteDia());
            values.put(
                    "permiso_evidencia_abonos",
                    dto.getPermisoEvidenciaAbonos());
            values.put(
                    "permiso_repetir_productos_venta",
                    dto.getPermisoRepetirProductosVenta());
            values.put(
                    "addendas_permitidas",
                    dto.getAddendasPermitidas());
            // getDescuentoRelago, spelled as it stands, feeds the descuento_regalo column, matched
            // by setDescuentoRelago in populateDto.
            values.put(
                    "descuento_regalo",
                    dto.getDescuentoRelago());
            values.put(
                    "mostrar_contacto_cliente",
                    dto.getMostrarContactoCliente());
            values.put(
                    "mostrar_telefono_sucursal",
                    dto.getMostrarTelefonoSucursal());
            values.put(
                    "candado_ventas",
                    dto.getCandadoVentas());
            values.put(
                    "usuario_ultimo_acceso",
                    dto.getUsuarioUltimoAcceso());
            values.put(
                    "empresa_ultimo_acceso",
                    dto.getEmpresaUltimoAcceso());
            values.put(
                    "cronometro_automatico",
                    dto.getCronometroAutomatico());
            values.put(
                    "mostrar_cobro_directo",
                    dto.getMostrarCobroDirecto());
            // getNoPermitirAnadirImpuesto is stored under no_permitir_impuestos, a column name
            // that does not follow the getter name.
            values.put(
                    "no_permitir_impuestos",
                    dto.getNoPermitirAnadirImpuesto());
            values.put(
                    "permiso_ruta_automatica",
                    dto.getPermisoRutaAutomatica());
            values.put(
                    "permiso_CIV",
                    dto.getPermisoCIV());
            values.put(
                    "dias_sync_pedidos",
                    dto.getDiasSyncPedidos());
            // getDesgloseDescuentoPrecioEspecial is stored under the shorter column name
            // desglose_descuento_precio.
            values.put(
                    "desglose_descuento_precio",
                    dto.getDesgloseDescuentoPrecioEspecial());
            values.put(
                    "acceso_impresion",
                    dto.getAccesoImpresion());
            values.put(
                    "productos_virtuales",
                    dto.getProductosVirtuales());
            values.put(
                    "permiso_usados",
                    dto.getPermisoUsados());
            values.put(
                    "permiso_seriales",
                    dto.getPermisoSeriales());
            values.put(
                    "permiso_kepler",
                    dto.getPermisoKepler());
            values.put(
                    "monto_acumulado_cambio",
                    dto.getMontoAcumuladoCambio());
            values.put(
                    "ruta_empleado",
                    dto.getRutaEmpleado());
            values.put(
                    "validacion_existencia_almacen_empleado",
                    dto.getValidacionExistenciaAlmacenEmpleado());
            values.put(
                    "validacion_inventario_entrega",
                    dto.getValidacionInventarioEntrega());
            values.put(
                    "permiso_impuesto_automatico",
                    dto.getPermisoImpuestoAutomatico());
            // getCalculoPedido and, on the next put, getCancelaCalculoPedido map to columns
            // prefixed with permiso_, while their getters are not.
            values.put(
                    "permiso_calculo_pedido",
                    dto.getCalculoPedido());
            values.put(
                    "permiso_cancela_calculo_pedido",
                    dto.getCancelaCalculoPedido()
            );
            values.put(
                    "permiso_honduras",
                    dto.getPermisoHonduras()
            );
            values.put(
                    "consultar_etiqueta",
                    dto.getConsultarEtiqueta()
            );
            // Last mapped column. A new column must be added here, in update's map and in
            // populateDto, or it will be missing from inserts, from updates, or from what is read
            // back.
            values.put(
                    "permiso_solicitar_aumento_credito",
                    dto.getPermisoSolicitarAumentoCredito()
            );
            // id_permiso is not in values, so SQLite assigns the row ID that insert returns.
            // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure.
            newRow = getDb().insert(TABLE_NAME, null, values);
            // Copies the new row ID into the DTO so a later update on the same object matches it
            // through id_permiso. On failure -1 is copied as well; the (int) cast leaves -1 as -1.
            dto.setIdPermisoAplicacion((int) newRow);
        } catch (Exception ex) {
            // Only a fixed message is logged, without the exception, so the caller sees nothing
            // but the -1 result.
            Log.d(this.getClass().getSimpleName(),
                    "Error al insertar a la tabla permisos");
        }finally {
            // Runs after success and after a caught exception alike. getDb hands over the current
            // open connection, requesting one first if the held handle is null or closed.
            ResourceManager.close(getDb());
        }
        return newRow;
    }

    /**
     * Actualiza el registro de permisos
     *
     * @param dto
     * @return the number of updated rows
     */
    public int update(PermisoAplicacionMovil dto) {

        // Stays 0 when the write throws, so "no row matched" and "update failed" look the same to
        // the caller.
        int registros =0;
        try {
            // Show the fields to be update
            Log.d(":::::::::-------:::::::", "permiso_venta_rapida " + dto.getPermisoVentaRapida());
            Log.d(":::::::::-------:::::::", "rol_empleado " + dto.getRolEmpleado());
            Log.d(":::::::::-------:::::::", "permiso_venta_credito " + dto.getPermisoVentaCredito());
            Log.d(":::::::::-------:::::::", "trabajar_fuera_linea " + dto.getTrabajarFueraLinea());
            Log.d(":::::::::-------:::::::", "cliente_codigo_barras " + dto.getClienteCodigoBarras());
            Log.d(":::::::::-------:::::::", "distancia_obligatoria " + dto.getDistanciaObligatoria());
            Log.d(":::::::::-------:::::::", "precio_compra " + dto.getPrecioCompra());
            Log.d(":::::::::-------:::::::", "ruta_logo_empresa " + dto.getRutaLogo());
            Log.d(":::::::::-------:::::::", "rfc_por_nip_codigo " + dto.getRfcPorNip());
            Log.d(":::::::::-------:::::::", "permisos_acciones_clientes " + dto.getPermisoAccionesCliente());
            Log.d(":::::::::-------:::::::", "nombre o descripion " + dto.getPrintTkProds());
            Log.d(":::::::::-------:::::::", "permiso venta consigna " + dto.getPermisoVentaConsigna());
            Log.d(":::::::::-------:::::::", "comision consigna " + dto.getComisionConsigna());
            Log.d(":::::::::-------:::::::", "permiso no cobro parcial " + dto.getPermisoNoCobroParcial());
            Log.d(":::::::::-------:::::::", "permiso ver proveedores  " + dto.getPermisoVerProveedores());
            // Logs the date in the object's own string form, not the DateManage text that is
            // actually stored in fecha_hr_ult_inv_ini.
            Log.d(":::::::::-------:::::::", "fecha hr ultimo inventario inicial  " + dto.getFechaHoraUltimoInventarioInicial());
            Log.d(":::::::::-------:::::::", "intervalo envio de ubicacion en segundos  " + dto.getIntervaloUbicacionSegundos());
            Log.d(":::::::::-------:::::::", "cancelar cobros " + dto.getPermisoCancelacionCobros());
            Log.d(":::::::::-------:::::::", "moneda clave " + dto.getMonedaClave());
            Log.d(":::::::::-------:::::::", "moneda simbolo " + dto.getMonedaSimbolo());
            Log.d(":::::::::-------:::::::", "acceso administracion " +  dto.getAccesoAdministracion());
            Log.d(":::::::::-------:::::::", "idEmpleado " +  dto.getIdEmpleado());
            Log.d(":::::::::-------:::::::", "utilidad_corte_caja " +  dto.getUtilidadCorteCaja());
            Log.d(":::::::::-------:::::::", "acceso_control_flotas " +  dto.getAccesoControlFlotas());
            Log.d(":::::::::-------:::::::", "mostrar desc producto  " +  dto.getMostrarDesProducto());
            Log.d(":::::::::-------:::::::", "mostrar clave cliente" +  dto.getMostrarClaveCliente());
            Log.d(":::::::::-------:::::::", "mostrar calve producto " +  dto.getMostrarClaveProducto());
            Log.d(":::::::::-------:::::::", "tipo levantar pedidos " +  dto.getTipoLevantarPedido());
            Log.d(":::::::::-------:::::::", "permiso valida stock almacen " +  dto.getPermisoValidaStockAlmacen());
            Log.d(":::::::::-------:::::::", "direccion cliente pedido " +  dto.getDireccionClientePedido());
            Log.d(":::::::::-------:::::::", "permiso valida cliente dia " +  dto.getPermisoValidaClienteDia());
            Log.d(":::::::::-------:::::::", "permiso evidencia abonos " +  dto.getPermisoEvidenciaAbonos());
            Log.d(":::::::::-------:::::::", "permiso repetir productos venta " +  dto.getPermisoRepetirProductosVenta());
            Log.d(":::::::::-------:::::::", "addendas permitidas " +  dto.getAddendasPermitidas());
            Log.d(":::::::::-------:::::::", "descuento regalo " +  dto.getDescuentoRelago());
            Log.d(":::::::::-------:::::::", "contacto cliente " +  dto.getMostrarContactoCliente());
            Log.d(":::::::::-------:::::::", "telefono sucursal " +  dto.getMostrarTelefonoSucursal());
            Log.d(":::::::::-------:::::::", "candado ventas " +  dto.getCandadoVentas());
            Log.d(":::::::::-------:::::::", "usuario_ultimo_acceso" +  dto.getUsuarioUltimoAcceso());
            Log.d(":::::::::-------:::::::", "empresa_ultimo_acceso" +  dto.getEmpresaUltimoAcceso());
            Log.d(":::::::::-------:::::::", "cronometro_automatico" +  dto.getCronometroAutomatico());
            Log.d(":::::::::-------:::::::", "mostrar_cobro_directo" +  dto.getMostrarCobroDirecto());
            Log.d(":::::::::-------:::::::", "no_permitir_impuestos" +  dto.getNoPermitirAnadirImpuesto());
            Log.d(":::::::::-------:::::::", "permiso_ruta_automatica " +  dto.getPermisoRutaAutomatica());
            Log.d(":::::::::-------:::::::", "permiso_CIV " +  dto.getPermisoCIV());
            Log.d(":::::::::-------:::::::", "dias_sync_pedidos " +  dto.getDiasSyncPedidos());
            Log.d(":::::::::-------:::::::", "desglose_descuento_precio " +  dto.getDesgloseDescuentoPrecioEspecial());
            Log.d(":::::::::-------:::::::", "acceso_impresion " +  dto.getAccesoImpresion());
            Log.d(":::::::::-------:::::::", "productos_virtuales " +  dto.getProductosVirtuales());
            Log.d(":::::::::-------:::::::", "permiso_seriales " +  dto.getPermisoSeriales());
            Log.d(":::::::::-------:::::::", "permiso_kepler " +  dto.getPermisoKepler());
            Log.d(":::::::::-------:::::::", "ruta_empleado " +  dto.getRutaEmpleado());
            Log.d(":::::::::-------:::::::", "validacion_existencia_almacen_empleado " +  dto.getValidacionExistenciaAlmacenEmpleado());
            Log.d(":::::::::-------:::::::", "permiso_solicitar_aumento_credito " +  dto.getPermisoSolicitarAumentoCredito());
            Log.d(":::::::::-------:::::::", "validacion_inventario_entrega " +  dto.getValidacionInventarioEntrega());
            // Put the values in the content values
            ContentValues values = new ContentValues();
            // Builds the same column map as insert, again without id_permiso, so the row's key is
            // never rewritten by an update.
            values.put("permiso_venta_rapida", dto.getPermisoVentaRapida());
            values.put("rol_empleado",
                    dto.getRolEmpleado());
            values.put("permiso_venta_credito", dto.getPermisoVentaCredito());
            values.put("trabajar_fuera_linea", dto.getTrabajarFueraLinea());
            values.put("cliente_codigo_barras", dto.getClienteCodigoBarras());
            values.put("distancia_obligatoria", dto.getDistanciaObligatoria());
            values.put("precio_compra", dto.getPrecioCompra());
            values.put("ruta_logo_empresa", dto.getRutaLogo());
            values.put("rfc_por_nip_codigo", dto.getRfcPorNip());
            // Same renamed mapping as in insert: getPermisoAccionesCliente goes to
            // permiso_modificar_cliente.
            values.put("permiso_modificar_cliente", dto.getPermisoAccionesCliente());
            values.put("nombre_descripcion_articulo_tk", dto.getPrintTkProds());
            values.put("permiso_venta_consigna", dto.getPermisoVentaConsigna());
            values.put("comision_venta_consigna", dto.getComisionConsigna());
            values.put("tk_movil_tipo", dto.getTkMovilTipo());
            values.put("tk_movil_por_marca", dto.getTkMovilPorMarca());
            values.put("tk_movil_mostrar_zona", dto.getTkMovilMostrarZona());
            values.put("tk_movil_mostrar_folio", dto.getTkMovilMostrarFolio());
            values.put("region_nombre", dto.getRegionNombre());
            values.put("region_descripcion", dto.getRegionDescripcion());
            values.put("permiso_devoluciones", dto.getPermisoDevoluciones());
            values.put("permiso_auto_serv_inventario", dto.getPermisoAutoServInventario());
            values.put("permiso_no_cobros_parciales", dto.getPermisoNoCobroParcial());
            values.put("permiso_ver_proveedores", dto.getPermisoVerProveedores());
            // Same conversion as insert, so an updated date is read back by populateDto through
            // DateManage.parseDateTimeSQL.
            values.put("fecha_hr_ult_inv_ini", DateManage.dateToSQLDateTime(dto.getFechaHoraUltimoInventarioInicial()));
            values.put("intervalo_ubicacion_seg", dto.getIntervaloUbicacionSegundos());
            values.put("permiso_cancelar_cobros", dto.getPermisoCancelacionCobros());
            values.put("moneda_clave", dto.getMonedaClave());
            values.put("moneda_simbolo", dto.getMonedaSimbolo());
            values.put("acceso_administracion",
                    dto.getAccesoAdministracion());
            values.put("id_empleado",
                    dto.getIdEmpleado());
            values.put("utilidad_corte_caja",
                    dto.getUtilidadCorteCaja());
            values.put("mostrar_desc_producto",
                    dto.getMostrarDesProducto());
            values.put("mostrar_clave_cliente",
                    dto.getMostrarClaveCliente());
            values.put("mostrar_clave_producto",
                    dto.getMostrarClaveProducto());

            values.put("acceso_control_flotas",
                    dto.getAccesoControlFlotas());
            values.put("tipo_levantar_pedido",
                    dto.getTipoLevantarPedido());
            values.put("permiso_valida_stock_almacen",
                    dto.getPermisoValidaStockAlmacen());
            values.put("direccion_cliente_pedido",
                    dto.getDireccionClientePedido());
            values.put("permiso_valida_cliente_dia",
                    dto.getPermisoValidaClienteDia());
            values.put("permiso_evidencia_abonos",
                    dto.getPermisoEvidenciaAbonos());
            values.put("permiso_repetir_productos_venta",
                    dto.getPermisoRepetirProductosVenta());
            values.put("addendas_permitidas",
                    dto.getAddendasPermitidas());
            values.put("descuento_regalo",
                    dto.getDescuentoRelago());
            values.put("mostrar_contacto_cliente",
                    dto.getMostrarContactoCliente());
            values.put("mostrar_telefono_sucursal",
                    dto.getMostrarTelefonoSucursal());
            values.put("candado_ventas",
                    dto.getCandadoVentas());

            values.put("usuario_ultimo_acceso",
                    dto.getUsuarioUltimoAcceso());
            values.put("empresa_ultimo_acceso",
                    dto.getEmpresaUltimoAcceso());
            values.put("cronometro_automatico",
                    dto.getCronometroAutomatico());
            values.put("mostrar_cobro_directo",
                    dto.getMostrarCobroDirecto());
            values.put("no_permitir_impuestos",
                    dto.getNoPermitirAnadirImpuesto());
            values.put("permiso_ruta_automatica", dto.getPermisoRutaAutomatica());
            values.put("permiso_CIV", dto.getPermisoCIV());
            values.put("dias_sync_pedidos", dto.getDiasSyncPedidos());
            values.put("desglose_descuento_precio", dto.getDesgloseDescuentoPrecioEspecial());
            values.put("acceso_impresion", dto.getAccesoImpresion());
            values.put("productos_virtuales", dto.getProductosVirtuales());
            values.put("permiso_usados", dto.getPermisoUsados());
            values.put("permiso_seriales", dto.getPermisoSeriales());
            values.put("permiso_kepler", dto.getPermisoKepler());
            // monto_acumulado_cambio is one of three columns read back with getDouble in
            // populateDto, next to distancia_obligatoria and comision_venta_consigna.
            values.put("monto_acumulado_cambio", dto.getMontoAcumuladoCambio());
            values.put("ruta_empleado", dto.getRutaEmpleado());
            values.put("validacion_existencia_almacen_empleado", dto.getValidacionExistenciaAlmacenEmpleado());
            values.put("validacion_inventario_entrega", dto.getValidacionInventarioEntrega());
            values.put("permiso_impuesto_automatico", dto.getPermisoImpuestoAutomatico());
            values.put("permiso_calculo_pedido", dto.getCalculoPedido());
            values.put("permiso_cancela_calculo_pedido", dto.getCancelaCalculoPedido());
            values.put("permiso_honduras", dto.getPermisoHonduras());
            values.put("consultar_etiqueta", dto.getConsultarEtiqueta());
            // After this last put, the row is chosen by id_permiso = ? with the DTO's
            // getIdPermisoAplicacion as the argument. A DTO whose id came neither from insert nor
            // from populateDto may match no row.
            values.put("permiso_solicitar_aumento_credito", dto.getPermisoSolicitarAumentoCredito());
            // Create the where clause
            String where = " id_permiso = ? ";
            // Create the arguments for the where clause in the query
            String[] whereArgs = {String.valueOf(dto.getIdPermisoAplicacion())};
            // Update the data in the data base
            registros = getDb().update(TABLE_NAME, values, where, whereArgs);
        } catch (Exception ex) {
            // As in insert, only a fixed message is logged and the exception is dropped.
            Log.d(this.getClass().getSimpleName(), "Error al actualizar a la tabla permisos");
        }finally {
            // The connection is released whether the update ran or threw, the same way insert
            // releases it.
            ResourceManager.close(getDb());
        }
        // For example, a DTO with id 5 gives whereArgs {"5"}. The result is 1 when a row with
        // id_permiso 5 exists, and 0 when none does or when the write threw.
        return registros;
    }
    /*
    * Método que borra los registros de la tabla
    * */
    public void deleteAll() {
        // A null where clause and null arguments make SQLiteDatabase.delete remove every row of
        // the table. The number of deleted rows it returns is discarded.
        getDb().delete(TABLE_NAME, null, null);
        // Nothing here catches exceptions, unlike the other public methods, so a failing delete
        // reaches the caller.
        ResourceManager.close(getDb());
    }
    /*
    * Method that return the number of the rows of the database
    * */
    public int getCount() {
        // Declared outside the try so the finally block can pass it to ResourceManager.close even
        // when the query threw.
        Cursor cursor = null;
        try {
            // Reads the whole table and counts the cursor's rows. For example, a table holding one
            // permission record yields 1.
            StringBuilder query = new StringBuilder().append("SELECT  * FROM ")
                            .append(TABLE_NAME);
            Log.d(this.getClass().getSimpleName(), new StringBuilder().append("Query: ").append(query.toString()).toString());
            cursor = getDb().rawQuery(query.toString(), null);
            // The count is taken before the finally block closes the cursor and the connection, so
            // the value returned is already computed when they are released.
            return cursor.getCount();
        } catch (Exception ex) {
            Log.d(this.getClass().getSimpleName(), "Error al obtener el contador de filas");
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        // Reached only when the query threw, so an error reads as an empty table.
        return 0;
    }
    /*
    * METHOD THAT RETURN THE APPLICATION PERMITS ALREADY SAVED
    * */
    public PermisoAplicacionMovil getPermisosAplicacion() {
        // Stays null when the table is empty or the query fails, so a null result covers both
        // cases.
        PermisoAplicacionMovil permisos = null;
        Cursor cursor = null;
        try {
            // LIMIT 1 without ORDER BY returns a single row. If several rows exist, SQL does not
            // define which one comes back, so callers rely on the table holding one record.
            StringBuilder query = new StringBuilder()
                    .append("SELECT  * FROM ")
                    .append(TABLE_NAME)
                    .append(" limit 1");
            Log.d(this.getClass().getSimpleName(), new StringBuilder().append("CONSULTA: ").append(query.toString()).toString());
            cursor = getDb().rawQuery(query.toString(), null);
            // moveToFirst is false for an empty result, so no DTO is created and null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                permisos = new PermisoAplicacionMovil();
                // Fills every field from the current row, including id_permiso, which a later
                // update call uses to find the same row.
                this.populateDto(permisos, cursor);
            }
        } catch (Exception ex) {
            Log.d(this.getClass().getSimpleName(), "Error al obtener los permisos");
            // Unlike the other methods, this one also prints the stack trace, so the cause of a
            // failed read shows in the log.
            ex.printStackTrace();
        }finally {
            ResourceManager.close(cursor);
            // The cursor is closed before the connection, after all values have been copied into
            // the DTO.
            ResourceManager.close(getDb());
        }
        // Callers must handle null: no saved permissions, or a failed read.
        return permisos;
    }
    /**
     * Fills the DTO with the row data
     *
     * @param permiso
     * @param cursor
     */
    protected void populateDto(PermisoAplicacionMovil permiso, Cursor cursor) {
        // Each column is looked up by name for every call. getColumnIndex gives -1 for a name the
        // row lacks, and reading index -1 fails, so these names must match the table and the keys
        // written by insert and update.
        permiso.setIdPermisoAplicacion(cursor.getInt(cursor
                .getColumnIndex("id_permiso")));
        permiso.setPermisoVentaRapida(cursor.getInt(cursor
                .getColumnIndex("permiso_venta_rapida")));
        permiso.setRolEmpleado(cursor.getInt(cursor
                .getColumnIndex("rol_empleado")));
        permiso.setPermisoVentaCredito(cursor.getInt(cursor
                .getColumnIndex("permiso_venta_credito")));
        permiso.setTrabajarFueraLinea(cursor.getInt(cursor
                .getColumnIndex("trabajar_fuera_linea")));
        permiso.setClienteCodigoBarras(cursor.getInt(cursor
                .getColumnIndex("cliente_codigo_barras")));
        // distancia_obligatoria is read with getDouble, so fractional values survive the round
        // trip.
        permiso.setDistanciaObligatoria(cursor.getDouble(cursor
                .getColumnIndex("distancia_obligatoria")));
        permiso.setPrecioCompra(cursor.getInt(cursor
                .getColumnIndex("precio_compra")));
        // ruta_logo_empresa is read as text. The other text columns are region_nombre,
        // region_descripcion, moneda_clave, moneda_simbolo, addendas_permitidas,
        // usuario_ultimo_acceso and empresa_ultimo_acceso.
        permiso.setRutaLogo(cursor.getString(cursor
                .getColumnIndex("ruta_logo_empresa")));
        permiso.setRfcPorNip(cursor.getInt(cursor
                .getColumnIndex("rfc_por_nip_codigo")));
        // Reads permiso_modificar_cliente into setPermisoAccionesCliente, mirroring the renamed
        // mapping in insert and update.
        permiso.setPermisoAccionesCliente(cursor.getInt(cursor
                .getColumnIndex("permiso_modificar_cliente")));
        permiso.setPrintTkProds(cursor.getInt(cursor
                .getColumnIndex("nombre_descripcion_articulo_tk")));
        permiso.setPermisoVentaConsigna(cursor.getInt(cursor
                .getColumnIndex("permiso_venta_consigna")));
        // comision_venta_consigna is read with getDouble, like distancia_obligatoria and
        // monto_acumulado_cambio.
        permiso.setComisionConsigna(cursor.getDouble(cursor
                .getColumnIndex("comision_venta_consigna")));
        permiso.setTkMovilTipo(cursor.getInt(cursor
                .getColumnIndex("tk_movil_tipo")));
        permiso.setTkMovilPorMarca(cursor.getInt(cursor
                .getColumnIndex("tk_movil_por_marca")));
        permiso.setTkMovilMostrarZona(cursor.getInt(cursor
                .getColumnIndex("tk_movil_mostrar_zona")));
        permiso.setTkMovilMostrarFolio(cursor.getInt(cursor
                .getColumnIndex("tk_movil_mostrar_folio")));
        permiso.setRegionNombre(cursor.getString(cursor
                .getColumnIndex("region_nombre")));
        permiso.setRegionDescripcion(cursor.getString(cursor
                .getColumnIndex("region_descripcion")));
        permiso.setPermisoDevoluciones(cursor.getInt(cursor
                .getColumnIndex("permiso_devoluciones")));
        permiso.setPermisoAutoServInventario(cursor.getInt(cursor
                .getColumnIndex("permiso_auto_serv_inventario")));
        permiso.setPermisoNoCobroParcial(cursor.getInt(cursor
                .getColumnIndex("permiso_no_cobros_parciales")));
        permiso.setPermisoVerProveedores(cursor.getInt(cursor
                .getColumnIndex("permiso_ver_proveedores")));
        // The stored text is turned back into the DTO's date with DateManage.parseDateTimeSQL, the
        // counterpart of the dateToSQLDateTime call used when writing.
        permiso.setFechaHoraUltimoInventarioInicial(DateManage.parseDateTimeSQL(cursor.getString(cursor
                .getColumnIndex("fecha_hr_ult_inv_ini"))));
        permiso.setIntervaloUbicacionSegundos(cursor.getInt(cursor
                .getColumnIndex("intervalo_ubicacion_seg")));
        permiso.setPermisoCancelacionCobros(cursor.getInt(cursor
                .getColumnIndex("permiso_cancelar_cobros")));
        permiso.setMonedaClave(cursor.getString(cursor
                .getColumnIndex("moneda_clave")));
        permiso.setMonedaSimbolo(cursor.getString(cursor
                .getColumnIndex("moneda_simbolo")));
        permiso.setAccesoAdministracion(cursor.getInt(cursor
                .getColumnIndex("acceso_administracion")));
        permiso.setIdEmpleado(cursor.getInt(cursor
                .getColumnIndex("id_empleado")));
        permiso.setUtilidadCorteCaja(cursor.getInt(cursor
                .getColumnIndex("utilidad_corte_caja")));
        permiso.setMostrarDesProducto(cursor.getInt(cursor
                .getColumnIndex("mostrar_desc_producto")));
        permiso.setMostrarClaveCliente(cursor.getInt(cursor
                .getColumnIndex("mostrar_clave_cliente")));
        permiso.setMostrarClaveProducto(cursor.getInt(cursor
                .getColumnIndex("mostrar_clave_producto")));

        permiso.setAccesoControlFlotas(cursor.getInt(cursor
                .getColumnIndex("acceso_control_flotas")));
        permiso.setTipoLevantarPedido(cursor.getInt(cursor
                .getColumnIndex("tipo_levantar_pedido")));
        permiso.setPermisoValidaStockAlmacen(cursor.getInt(cursor
                .getColumnIndex("permiso_valida_stock_almacen")));
        permiso.setDireccionClientePedido(cursor.getInt(cursor
                .getColumnIndex("direccion_cliente_pedido")));
        permiso.setPermisoValidaClienteDia(cursor.getInt(cursor
                .getColumnIndex("permiso_valida_cliente_dia")));
        permiso.setPermisoEvidenciaAbonos(cursor.getInt(cursor
                .getColumnIndex("permiso_evidencia_abonos")));
        permiso.setPermisoRepetirProductosVenta(cursor.getInt(cursor
                .getColumnIndex("permiso_repetir_productos_venta")));
        // addendas_permitidas is read as text and is the only text value in this group; its
        // neighbours are integers.
        permiso.setAddendasPermitidas(cursor.getString(cursor
                .getColumnIndex("addendas_permitidas")));
        // descuento_regalo goes back through setDescuentoRelago, matching getDescuentoRelago on
        // the write side.
        permiso.setDescuentoRelago(cursor.getInt(cursor
                .getColumnIndex("descuento_regalo")));
        permiso.setMostrarContactoCliente(cursor.getInt(cursor
                .getColumnIndex("mostrar_contacto_cliente")));
        permiso.setMostrarTelefonoSucursal(cursor.getInt(cursor
                .getColumnIndex("mostrar_telefono_sucursal")));
        permiso.setCandadoVentas(cursor.getInt(cursor
                .getColumnIndex("candado_ventas")));
        permiso.setUsuarioUltimoAcceso(cursor.getString(cursor
                .getColumnIndex("usuario_ultimo_acceso")));
        permiso.setEmpresaUltimoAcceso(cursor.getString(cursor
                .getColumnIndex("empresa_ultimo_acceso")));
        permiso.setCronometroAutomatico(cursor.getInt(cursor
                .getColumnIndex("cronometro_automatico")));
        permiso.setMostrarCobroDirecto(cursor.getInt(cursor
                .getColumnIndex("mostrar_cobro_directo")));
        // no_permitir_impuestos is read into setNoPermitirAnadirImpuesto, the counterpart of the
        // renamed write mapping.
        permiso.setNoPermitirAnadirImpuesto(cursor.getInt(cursor
                .getColumnIndex("no_permitir_impuestos")));
        permiso.setPermisoRutaAutomatica(cursor.getInt(cursor
                .getColumnIndex("permiso_ruta_automatica")));
        permiso.setPermisoCIV(cursor.getInt(cursor
                .getColumnIndex("permiso_CIV")));
        permiso.setDiasSyncPedidos(cursor.getInt(cursor
                .getColumnIndex("dias_sync_pedidos")));
        permiso.setDesgloseDescuentoPrecioEspecial(cursor.getInt(cursor
                .getColumnIndex("desglose_descuento_precio")));
        permiso.setAccesoImpresion(cursor.getInt(cursor
                .getColumnIndex("acceso_impresion")));
        permiso.setProductosVirtuales(cursor.getInt(cursor
                .getColumnIndex("productos_virtuales")));
        permiso.setPermisoUsados(cursor.getInt(cursor
                .getColumnIndex("permiso_usados")));
        permiso.setPermisoSeriales(cursor.getInt(cursor
                .getColumnIndex("permiso_seriales")));
        permiso.setPermisoKepler(cursor.getInt(cursor
                .getColumnIndex("permiso_kepler")));
        // monto_acumulado_cambio is read with getDouble, so it is the third fractional value next
        // to the distance and the commission.
        permiso.setMontoAcumuladoCambio(cursor.getDouble(cursor
                .getColumnIndex("monto_acumulado_cambio")));
        permiso.setRutaEmpleado(cursor.getInt(cursor
                .getColumnIndex("ruta_empleado")));
        permiso.setValidacionExistenciaAlmacenEmpleado(cursor.getInt(cursor
                .getColumnIndex("validacion_existencia_almacen_empleado")));
        permiso.setValidacionInventarioEntrega(cursor.getInt(cursor
                .getColumnIndex("validacion_inventario_entrega")));
        permiso.setPermisoImpuestoAutomatico(cursor.getInt(cursor
                .getColumnIndex("permiso_impuesto_automatico")));
        // permiso_calculo_pedido and, on the next line, permiso_cancela_calculo_pedido return to
        // setCalculoPedido and setCancelaCalculoPedido, matching the getters used when writing.
        permiso.setCalculoPedido(cursor.getInt(cursor
                .getColumnIndex("permiso_calculo_pedido")));
        permiso.setCancelaCalculoPedido(cursor.getInt(cursor
                .getColumnIndex("permiso_cancela_calculo_pedido")));
        permiso.setPermisoHonduras(cursor.getInt(cursor
                .getColumnIndex("permiso_honduras")));
        permiso.setConsultarEtiqueta(cursor.getInt(cursor
                .getColumnIndex("consultar_etiqueta")));
        // Last column read. Any column added to insert and update also needs a matching line here,
        // or it is written but never loaded.
        permiso.setPermisoSolicitarAumentoCredito(cursor.getInt(cursor
                .getColumnIndex("permiso_solicitar_aumento_credito")));
    }
}
