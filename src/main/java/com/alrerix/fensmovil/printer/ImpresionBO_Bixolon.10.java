package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Bixolon {
    private Context parent_activity=null;
    private static BixolonPrinter bixolonPrinterApi;


    /**
     * Prints the general cash-close ticket for one day: products sold, stock after sale, totals by
     * payment method, commission, optional profit, payments on older orders, expenses and the
     * grand total. A null date means today. It connects to the printer at the start and
     * disconnects at the end.
     */
    public void printCorteCajaGeneral(Date fecha) {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil=permisoAplicacionMovilBO.getPermisosAplicacion();

        Date fechaCorte=fecha;

        if(fechaCorte==null){
            fechaCorte=new Date();
        }

        // The application context must be a DatosSesion, otherwise this cast throws before
        // anything is printed.
        DatosSesion parentApplication = (DatosSesion) parent_activity.getApplicationContext();
        String terminal=parentApplication.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa=parentApplication.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, parentApplication.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);

        List<PedidoProductoMovil> pedidos = new ArrayList<PedidoProductoMovil>();

        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(parent_activity);
        GastoMovilDaoImpl gastoMovilDaoImpl = new GastoMovilDaoImpl(parent_activity);

        List<CobranzaAbonoMovil> cobranzasAbono = new ArrayList<CobranzaAbonoMovil>();

        initPrinter();
        printLogo();
        printSeparator1();
        printCenterText("Corte de Caja General".toUpperCase());

        if(parentApplication.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial());
        }

        if(parentApplication.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(datosEmpresa.getNombreComercial());
        }

        printCenterText("EMPLEADO" + ((empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno()) : ""));
        printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fechaCorte));
        printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date()));
        // The terminal line is printed only when the pin is not blank after trimming.
        if(!StringManage.getValidString(terminal).trim().equals("")) {
            printCenterText("Terminal [" + terminal + "]");
        }

        printSeparator1();
        printText("ARTICULO                         IMPORTE");
        printSeparator1();

        ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
        ConceptoMovilBO conceptoMovilBO = null;
        ConceptoMovil concepto = null;

        int numConceptosComision = conceptoMovilDaoImpl.getCountComisiones();
        double porcentajeComisionEmpleado = parentApplication.getPorcentajeComisionEmpleado();

        // Orders with status 3 are left out. The day is matched as a text prefix, so fecha_pedido
        // must be stored as "yyyy-mm-dd hh..." for the LIKE 'date %' pattern to match.
        String queryPedidos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %'";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(parent_activity);
        int horaInicio = administracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();

        // A positive start hour replaces the calendar-day match with a BETWEEN window built from
        // getFechaInicio/getFechaHasta. The same switch is repeated for payments, pending orders
        // and expenses, so all four sections cover the same period. The "COBRANZA" section further
        // down always uses the plain date prefix.
        if (horaInicio > 0) {
            queryPedidos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }

        try {
            // One row per id_server_concepto, with cantidad, subtotal and cantidad_oferta summed
            // across all matching orders. Lines with cantidad_peso other than 0 are excluded here
            // and in the per-product recount below.
            pedidos = pedidoProductoMovilDaoImpl.findByDynamicSelect(
                    "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                            " FROM pedido_producto_movil " +
                            " WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + queryPedidos + ") AND cantidad_peso=0 GROUP BY id_server_concepto");
        } catch (Exception e) {
            // If the query fails, pedidos stays the empty list created above, so both product
            // sections print only their headers.
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double totalGastos = 0;
        double ventasGenerales = 0;
        double sumaCosto = 0.0;
        double totalCobranzas = 0;
        double sumaMontoVentaProdcuto = 0.0;

        for (PedidoProductoMovil producto : pedidos) {

            conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            String nombreConcepto = "";
            double precioCompra = 0;
            double cantidadX = 0;

            double montoComisionProducto = 0;
            double porcentajeComisionProducto=0;

            if (concepto != null) {
                concepto.getStock();
                precioCompra = concepto.getPrecioCompra();
                // Cost uses the concepto's current purchase price times the grouped quantity.
                // Products without a concepto add no cost.
                sumaCosto += precioCompra * producto.getCantidad();
                montoComisionProducto=concepto.getMontoComision();
                porcentajeComisionProducto=concepto.getPorcentajeComision();

                if(permisoAplicacionMovil.getMostrarClaveProducto()==1) {
                    nombreConcepto="" + StringManage.getValidString(concepto.getClave());
                }
            }

            try {
                String criteriaWhere = " id_server_concepto = " + producto.getIdServerConcepto() +
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + queryPedidos + ") AND cantidad_peso=0 ";
                List<PedidoProductoMovil> conceptos = pedidoProductoMovilDaoImpl.findByDynamicWhere(criteriaWhere);
                double counter = 0;
                for (PedidoProductoMovil con : conceptos) {
                    // The quantity shown uses pieza when it is positive, otherwise cantidad,
                    // summed over the ungrouped lines. For example, lines (pieza 0, cantidad 2)
                    // and (pieza 3, cantidad 1) give 2 + 3 = 5. This can differ from the grouped
                    // SUM(cantidad) used for cost and commission.
                    counter += ((con.getPieza() > 0) ? con.getPieza() : con.getCantidad());
                    cantidadX = counter;
                }

            } catch (Exception e) {
            }

            ventasGenerales += producto.getSubtotal();

            // Fixed-amount and percentage commissions are both added when defined
            try {
                // Both commission kinds are added whenever they are not negative. With cantidad 4
                // and a fixed amount of 2.5, this adds 10. With subtotal 200 and 5 %, it adds 200
                // * 0.05 = 10, so the product contributes 20. When no concepto is found, the
                // getter call throws, the catch skips both additions, and ventasGenerales is
                // already updated.
                if (montoComisionProducto >=0) {
                    Log.d("ATENCION","monto comision, "+producto.getDescripcion()+" producto cantidad "+cantidadX+" monto comision "+concepto.getMontoComision());
                    sumaMontoVentaProdcuto=sumaMontoVentaProdcuto+(producto.getCantidad()*concepto.getMontoComision());
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
                }
                if(porcentajeComisionProducto>=0){
                    Log.d("ATENCION","porcentaje comision, "+producto.getDescripcion()+" producto subtotal "+producto.getSubtotal()+" porcentaje comision "+concepto.getPorcentajeComision());
                    sumaMontoVentaProdcuto=sumaMontoVentaProdcuto+(producto.getSubtotal()*(concepto.getPorcentajeComision()/100));
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
                }
            }catch (Exception error){
                error.printStackTrace();
            }

            if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                nombreConcepto=nombreConcepto+" "+StringManage.getValidString(producto.getDescripcion());
            }

            printText(StringManage.getExactString(StringManage.getValidString(nombreConcepto).toUpperCase(), 45, ' ', 2));
            printText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadX)), 8, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 32, ' ', 1));

        }

        // Uses the static printer instance opened by initPrinter at the start of the method.
        bixolonPrinterApi.lineFeed(1, false);
        printText("INVENTARIO DESPUES DE VENTA");
        printSeparator1();
        printSeparator1();
        printText("ARTICULO                          STOCK     ");
        printSeparator1();

        for (PedidoProductoMovil producto : pedidos) {

            conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            String nombreConcepto="";
            double stock = 0;

            if (concepto != null) {
                stock = concepto.getStock();
                if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                    nombreConcepto=""+StringManage.getValidString(concepto.getClave());
                }
            }

            if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                nombreConcepto=nombreConcepto+" "+StringManage.getValidString(producto.getDescripcion());
            }

            printText(StringManage.getExactString(StringManage.getValidString(nombreConcepto).toUpperCase(), 45, ' ', 2));
            printText(" " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)), 35, ' ', 1) + "       ");

        }

        try {
            String queryCobranzas = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %' AND id_empleado_cobro=" + parentApplication.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if (horaInicio > 0) {
                queryCobranzas = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')" + " AND id_empleado_cobro=" + parentApplication.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

            cobranzasAbono = cobranzaAbonoMovilDaoImpl.findByDynamicSelect(queryCobranzas);

        } catch (Exception e) {
            e.printStackTrace();
        }

        double efectivo = 0;
        double tdcTotal = 0;

        double tarjeta = 0;
        double documento = 0;
        double devuelto = 0;

        for (CobranzaAbonoMovil cobranza : cobranzasAbono) {
            // The query groups by payment method and status, so each pair arrives as at most one
            // row already summed. That is why status 1 uses assignment instead of +=. Status 2
            // rows of any method accumulate into tdcTotal, which is printed as "ABONOS
            // CANCELADOS".
            switch (cobranza.getIdCobranzaMetodoPago()) {
                case 1:
                      /*Tarjeta*/
                    if (cobranza.getIdEstatus() == 1)
                        tarjeta = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;
                case 2:
                      /*EFECTIVO*/
                    if (cobranza.getIdEstatus() == 1)
                        efectivo = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;
                case 3:
                      /*Documento*/
                    if (cobranza.getIdEstatus() == 1)
                        documento = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;

                case 10:
                      /*Devoluciones*/
                    if (cobranza.getIdEstatus() == 1)
                        devuelto = cobranza.getMontoAbono();
                    break;
                default:
                    break;
            }

            // totalCobranzas takes only status 1 rows and skips method 10. Status 1 rows of
            // methods outside 1, 2, 3 and 10 still count here even though no line prints them
            // individually.
            if ((cobranza.getIdCobranzaMetodoPago() != 10)) {//SI NO ES COBRANZA X DEVOLUCION ENTONCES (VALIDAR QUE ESTATUS SEA PAGADO)

                if (cobranza.getIdEstatus() == 1) {
                    totalCobranzas += cobranza.getMontoAbono();
                }

            }
        }


        // Pending orders are those not fully covered by paid balance plus bonus. The amount added
        // per order is total minus saldo_pagado only, with no bonus subtracted. For example, total
        // 500 and paid 200 add 300.
        String queryPendientes = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <total AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %' ";

        if (horaInicio > 0) {
            queryPendientes = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <total  AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') ";
        }

        double abonosCanceladosHoy = 0;
        for (PedidoMovil p : pedidoMovilDaoImpl.findByDynamicWhere(queryPendientes, false)) {
            abonosCanceladosHoy += p.getTotal() - p.getSaldoPagado();
        }

        // mTotal counts returns as income and feeds only the profit figure. gantotal subtracts the
        // returned amount. For example, 1000 collected, 300 on credit and 50 returned gives mTotal
        // 1300 and gantotal 1250.
        double mTotal = totalCobranzas + abonosCanceladosHoy;
        double gantotal = totalCobranzas + (abonosCanceladosHoy - devuelto);

        // With no commission conceptos, the per-product sum is discarded and replaced by the
        // employee percentage of all sales. For example, 10 % of 1500 gives 150.
        if(numConceptosComision <=0 ){
            sumaMontoVentaProdcuto=(porcentajeComisionEmpleado/100)*ventasGenerales;
        }
        // Profit is mTotal minus product cost minus commission. Expenses are not subtracted here.
        double utilidad = mTotal - sumaCosto - sumaMontoVentaProdcuto;

        printSeparator1();
        bixolonPrinterApi.lineFeed(1, false);

        printText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("A CREDITO: "), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCanceladosHoy)), 8, ' ', 1), 2);

        printText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tdcTotal)), 8, ' ', 1), 2);

        printText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1), 2);

        bixolonPrinterApi.lineFeed(1, false);

        // The currency symbol is read again from a fresh permissions lookup on each line that
        // shows it.
        printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " + StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(gantotal)), 8, ' ', 1), 2);
        bixolonPrinterApi.lineFeed(1, false);

        if (numConceptosComision > 0) {
            printText(StringManage.getExactString(StringManage.getValidString("Comisión: "), 12, ' ', 1) + " " + StringManage.getExactString("   $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ', 1), 2);
        } else {
            printText(StringManage.getExactString(StringManage.getValidString("% Comisión:"), 12, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado)) + " % => $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ', 1), 2);
        }

        PermisoAplicacionMovilBO pemisoPrintBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoPrint = null;
        permisoPrint = pemisoPrintBO.getPermisosAplicacion();

        // The profit line is printed only when the permission flag equals 1.
        if (permisoPrint.getUtilidadCorteCaja() == 1) {
            printText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1), 2);
        }

        printSeparator1();
        printCenterText("COBRANZA");

        // Payments received on this date for orders placed on other dates
        double totalAbonosAnteriores = 0;
        // Payments dated on the cut day for orders placed on any other day. Unlike the queries
        // above, this one filters by neither employee nor start hour. Methods not listed in the
        // switch print with an empty type but are still added to the total.
        String sqlQuery = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL(fechaCorte) + "%\" AND fecha_abono LIKE \"" + DateManage.formatDateToSQL(fechaCorte) + "%\"";
        List<CobranzaAbonoMovil> abonos = cobranzaAbonoMovilDaoImpl.findByDynamicSelect(sqlQuery);
        for (CobranzaAbonoMovil cobranza : abonos) {

            String tipo = "";
            switch (cobranza.getIdCobranzaMetodoPago()) {
                case 1:
                    tipo = "TDC";
                    break;

                case 2:
                    tipo = "EFECTIVO";
                    break;

                case 3:
                    tipo = "DOCUMENTO";
                    break;

                case 7:
                    tipo = "RECOMPENSA";
                    break;
                case 10:
                    tipo = "DEVOLUCION";
                    break;

            }

            totalAbonosAnteriores += cobranza.getMontoAbono();

            printText(StringManage.getExactString(tipo, 10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono())), 20, ' ', 1));

        }

        try {
            // Pauses the calling thread for 2.2 seconds before the expenses section. This blocks
            // whatever thread runs this method.
            Thread.sleep(2200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        printSeparator1();
        printCenterText("GASTOS");
        printSeparator1();

        printText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1));
        printSeparator1();

        // Only expenses with a positive amount, status 1 and validacion 1 are counted. Here the
        // date is matched anywhere in the field, not only as a prefix.
        String criteria = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fechaCorte) + "%'";

        if (horaInicio > 0) {
            criteria = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";

        }

        List<GastoMovil> gastosList = new ArrayList<GastoMovil>();

        try {
            gastosList = gastoMovilDaoImpl.findByDynamicWhere(criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gastosList.size() > 0) {
            for (GastoMovil gasto : gastosList) {
                totalGastos += gasto.getMonto();
                printText(StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto()), 15, ' ', 2) + " " + StringManage.getExactString(""+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 15, ' ', 1));

            }
        }

        printSeparator1();
        printText("TOTAL DE GASTOS " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos), 15, ' ', 1), 2);

        // Sales exclude payments that belong to orders from other days. For example, gantotal 1250
        // with 200 of such payments prints 1050.
        printText("TOTAL EN VENTAS " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gantotal - totalAbonosAnteriores), 15, ' ', 1));
        printText("TOTAL COBRANZAS "+StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalAbonosAnteriores) ,15, ' ', 1));
        printSeparator1();
        // The grand total is gantotal minus expenses. Payments on older orders stay included,
        // since they are already inside gantotal's status 1 sum.
        printText("GRAN TOTAL " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gantotal - totalGastos), 15, ' ', 1), 2);
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        // The static printer is disconnected here, so any later print must call initPrinter again
        // first.
        bixolonPrinterApi.disconnect();
    }

}
