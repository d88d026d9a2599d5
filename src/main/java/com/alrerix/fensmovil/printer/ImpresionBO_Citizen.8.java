package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints tickets on a Citizen ESC/POS printer through the single posPtr instance. Every query and
 * text line in this class is built from the session, the local DAOs and the application
 * permissions.
 */
public class ImpresionBO_Citizen  {

    private Context parent_activity = null;

    ESCPOSPrinter posPtr = new ESCPOSPrinter();

    /**
     * Builds the cash-register closing ticket (corte de caja) and prints it on the
     * Citizen printer: sales, stock after sale, collections, expenses and totals.
     */
    public void printCorteCajaGeneral(Date fechaFiltro) throws UnsupportedEncodingException {
        // The permissions are read before the connection check, so they are loaded even when
        // nothing gets printed.
        PermisoAplicacionMovil parametros = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // If the printer is not connected, the user only sees a toast and nothing is sent. None of
        // the queries below run in that case.
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // A null filter means the ticket covers the current day.
        Date fecha = fechaFiltro == null ? new Date() : fechaFiltro;

        // This cast only works while the application class is DatosSesion. Any other Application
        // subclass makes it throw ClassCastException.
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();

        WsItemSucursal mDatos = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> pedidoProductoMovils = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDao = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> pedidoMovilList = new ArrayList<>();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("Corte de Caja General".toUpperCase()+"\n", 1, 0, 30);
        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1) {
            posPtr.printText(mDatos.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1) {
            posPtr.printText(mDatos.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(mDatos.getContactoCelular())) {
            posPtr.printText("Tel: " + mDatos.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
        }

        String nombreEmpData = "";
        // The seller name is printed only when all three name parts are non-null. Otherwise the
        // line shows "VENDEDOR:" with nothing after it.
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            nombreEmpData = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        String empRepvendedor = StringManage.getExactString("VENDEDOR: "
                + nombreEmpData.toUpperCase() + "\n", 31, ' ', 2) + "\n";

        posPtr.printText(empRepvendedor, 0, 0, 0);

        posPtr.printText("\nFecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha) + "\n\n", 1, 0, 0);

        posPtr.printText("Fecha imp.: "+ DateManage.dateTimeToHumanReadableString((new Date())) + "\n", 1, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);

        posPtr.printText("  ARTICULO            IMPORTE\n", 0, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);


        int countComisiones = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
        double porcentajeComisionEmpleado = sesion.getPorcentajeComisionEmpleado();
        // By default an order belongs to the day when its fecha_pedido text starts with the SQL
        // date followed by a space. When horaInicio is greater than 0, the BETWEEN window from
        // getFechaInicio to getFechaHasta replaces that day match. The same switch is repeated for
        // collections, credit orders and expenses, and all four filters must change together or
        // the sections will cover different periods.
        String filtroAgrupacion = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        if(horaInicio>0) {
            filtroAgrupacion = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }
        // There is one row per product because rows are grouped by id_server_concepto, with
        // cantidad, subtotal and cantidad_oferta summed. The other selected columns are not
        // aggregated. Lines with cantidad_peso other than 0 are left out of this section.
        String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, " +
                "id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, " +
                "SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroAgrupacion + ") AND cantidad_peso=0 GROUP BY id_server_concepto";

        // If the query fails, the list stays empty. The ticket then prints no product lines and
        // the sales, cost and commission sums stay at 0.
        try {
            pedidoProductoMovils = pedidoProductoMovilDao.findByDynamicSelect(sql);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double totalGastos = 0;
        double sumaMontoVentaProdcuto = 0;
        double sumaCostoProductos = 0;
        double sumaTotalComisiones = 0;
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovils) {
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
            // OBTENEMOS CANTIDAD
            double cantidadProducto = 0;
            try {
                // The printed quantity is counted again per product from the individual lines. A
                // line adds its pieza when pieza is above 0 and its cantidad otherwise. For
                // example, lines with pieza 2 and with pieza 0 and cantidad 3 print 5. Cost and
                // commissions below still use the grouped SUM(cantidad).
                List<PedidoProductoMovil> listaTmp = pedidoProductoMovilDao.findByDynamicWhere(" id_server_concepto = " + pedidoProductoMovil.getIdServerConcepto()+
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+filtroAgrupacion+")"+
                        " AND cantidad_peso=0 ");
                // Failures while loading or adding up the lines are swallowed, so the quantity for
                // that product prints as 0 or as a partial sum.
                try {
                    for(PedidoProductoMovil tmp:listaTmp) {
                        cantidadProducto+= tmp.getPieza()>0?tmp.getPieza() :tmp.getCantidad();
                    }
                } catch (Exception ex) {
                }
            } catch (Exception exxx) {
            }

            String clave = "";
            double comisionEmpleado = 0;
            double porcentajeComisionEmpleado2 = 0;
            if (conceptoMovil != null) {
                conceptoMovil.getStock();
                // Cost is the purchase price times the summed quantity. For example, 4 units at
                // 12.50 add 50.00. Products with no local concept add no cost.
                sumaCostoProductos += conceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad();
                comisionEmpleado = conceptoMovil.getMontoComision();
                porcentajeComisionEmpleado2 = conceptoMovil.getPorcentajeComision();

                if (parametros.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(conceptoMovil.getClave());
                }
            }

            sumaMontoVentaProdcuto += pedidoProductoMovil.getSubtotal();
            // Any exception in the commission step is caught, so one product cannot stop the
            // ticket.
            try {

                // A fixed amount per unit and a percentage of the subtotal are both added when
                // they are non-negative. For example, cantidad 3 at 2.00 each plus 10% of a 100.00
                // subtotal gives 6.00 + 10.00 = 16.00. The whole per-product sum is replaced later
                // when there are no commission concepts.
                if (comisionEmpleado >= 0) {
                    Log.d("ATENCION","monto comision, "+ pedidoProductoMovil.getDescripcion() + " producto cantidad " + cantidadProducto + " monto comision " + conceptoMovil.getMontoComision());
                    sumaTotalComisiones += (pedidoProductoMovil.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+ sumaTotalComisiones);
                }
                if (porcentajeComisionEmpleado2 >= 0) {
                    Log.d("ATENCION","porcentaje comision, "+ pedidoProductoMovil.getDescripcion()+ " producto subtotal " + pedidoProductoMovil.getSubtotal()+ " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    sumaTotalComisiones += (pedidoProductoMovil.getSubtotal() * (conceptoMovil.getPorcentajeComision() / 100));
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+ sumaTotalComisiones);
                }
            } catch (Exception eee) {
                eee.printStackTrace();
            }

            if(parametros.getMostrarDesProducto() == 1) {
                clave+= " "+StringManage.getValidString(pedidoProductoMovil.getDescripcion());
            }

            // The key and description are fitted to 32 characters, the ticket line width used
            // throughout this section.
            posPtr.printText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2) + "\n", 0, 0, 0);

            posPtr.printText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadProducto)), 6, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 23, ' ', 1) + "\n", 0, 0, 0);
        }

        posPtr.printText("\n", 1, 0, 0);

        posPtr.printText("INVENTARIO DESPUES DE VENTA\n", 0, 0, 0);
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);

        posPtr.printText("  ARTICULO            STOCK     \n", 0, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);


        // This second pass goes over the same grouped products. It prints the stock the local
        // concept holds when the ticket is printed, which already reflects the sales. Products
        // with no local concept show 0.
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovils) {
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

            double stockProducto =0;
            String clave = "";
            // OBTENEMOS EL STOCK ACTUAL DEL PRODUCTO EN SUCURSAL
            if (conceptoMovil != null) {
                stockProducto = conceptoMovil.getStock();

                if(parametros.getMostrarClaveProducto() == 1) {
                    clave+=  StringManage.getValidString(conceptoMovil.getClave());
                }
            }

            if(parametros.getMostrarDesProducto() == 1) {
                clave+= " "+pedidoProductoMovil.getDescripcion();
            }

            posPtr.printText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2) + "\n", 0, 0, 0);

            String stockTmp = " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stockProducto)), 27, ' ', 1) + "       \n";
            posPtr.printText(stockTmp, 0, 0, 0);
        }

        List<CobranzaAbonoMovil>  cobranzaAbonoMoviList= new ArrayList<>();
        try {

            // Unlike the product query, collections are limited to the session employee. Grouping
            // by method and status gives one summed row per pair.
            String sqlGroup ="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, " +
                    "id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                    "id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, " +
                    "latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                    "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, tipo_pago, correos, envio_correos " +
                    " FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha) + " %' AND id_empleado_cobro="
                    + sesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            if(horaInicio>0) {
                sqlGroup ="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, " +
                        "id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                        "id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, " +
                        "latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                        "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, tipo_pago, correos, envio_correos " +
                        " FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                        DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') AND id_empleado_cobro=" + sesion.getIdEmpleado()
                        + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

            cobranzaAbonoMoviList = cobranzaAbonoMovilDao.findByDynamicSelect(sqlGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double devuelto = 0;
        double totalCobrado = 0;
        double efectivo = 0;
        double tdc = 0;
        double documento = 0;
        double total = 0;

        double abonosCancelados = 0;
        // Because each method/status pair arrives as a single summed row, plain assignment is
        // enough for tdc, efectivo and documento. Status 2 rows of methods 1 to 3 go only to
        // abonosCancelados.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzaAbonoMoviList) {
            switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
                case 1:
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        tdc = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                case 2:
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        efectivo = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                case 3: //DOCUMENTO
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        documento = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                // Method 10 is taken as the returned amount whatever its status. It is subtracted
                // from totalFinal instead of being counted as collected.
                case 10:
                    devuelto = cobranzaAbonoMovil.getMontoAbono();
                    break;
            }

            // Only status 1 rows count as collected, and never method 10. Methods outside the
            // switch, such as 7, are still added here even though they have no line of their own.
            if(cobranzaAbonoMovil.getIdCobranzaMetodoPago()!=10 && cobranzaAbonoMovil.getIdEstatus()==1) {
                totalCobrado += cobranzaAbonoMovil.getMontoAbono();
            }
        }

        // An order counts as credit when its payment date differs from its order date and nothing
        // is paid or credited yet (saldo_pagado + monto_bonificacion <= 0).
        String tmpTotalCr = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %' ";

        if(horaInicio>0) {

            tmpTotalCr = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND "+
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') ";
        }

        pedidoMovilList = pedidoMovilDao.findByDynamicWhere(tmpTotalCr,false);

        double totalCredito = 0;
        for(PedidoMovil pedidoMovil : pedidoMovilList) {
            totalCredito+=pedidoMovil.getTotal();
        }

        // Example: collected 500, credit 200 and returned 50 give granTotal 700 and totalFinal
        // 650. granTotal is used only for the profit figure.
        double granTotal = totalCobrado + totalCredito;
        double totalFinal = totalCobrado + (totalCredito-devuelto);

        // Without per-product commissions the employee's percentage applies to all sales
        if(countComisiones<=0) {
            sumaTotalComisiones = (porcentajeComisionEmpleado/100)*sumaMontoVentaProdcuto;
        }

        // Profit is granTotal minus product cost minus commissions. For example, 700 - 300 - 50 =
        // 350. Returns and expenses are not subtracted here.
        total = granTotal-sumaCostoProductos-sumaTotalComisiones;

        //final ticket
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tdc)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("A CREDITO:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCredito)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCancelados)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText("\n", 2, 0, 0);

        posPtr.printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                + " " +StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalFinal)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText("\n", 2, 0, 0);
        // With commission concepts, only the amount is printed. Without them, the employee
        // percentage and its amount are printed, for example "5.00 % => $50.00".
        if(countComisiones>0) {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("Comision: "), 12, ' ', 1)
                    + " " +StringManage.getExactString("   $"+ Converter.doubleToStringFormatMexico(sumaTotalComisiones), 18, ' ', 1)+"\n", 2, 0, 0);
        } else {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("% Comision:"), 12, ' ', 1)
                    + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado))
                    +" % => $"+Converter.doubleToStringFormatMexico(sumaTotalComisiones), 18, ' ', 1)+"\n", 2, 0, 0);
        }

        // The profit line appears only when the UtilidadCorteCaja permission equals 1.
        if(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getUtilidadCorteCaja()==1) {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1)
                    + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(total)), 8, ' ', 1)+"\n", 2, 0, 0);
        }
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("COBRANZA\n", 0, 0, 0);
        List<CobranzaAbonoMovil> cobranzaAbonoMovilList = new ArrayList<>();
        // This section lists payments made on the ticket date for orders placed on a different
        // day. It is not limited to the employee and ignores horaInicio. The double-quoted values
        // are compared as text.
        cobranzaAbonoMovilList = cobranzaAbonoMovilDao.findByDynamicSelect("SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE "+"\"" + DateManage.formatDateToSQL(fecha) + "%\" AND fecha_abono LIKE "+"\"" + DateManage.formatDateToSQL(fecha) + "%\"");

        double sumaPagoPedidosCobranza = 0;
        for(CobranzaAbonoMovil cobranzaAbonoMovil:cobranzaAbonoMovilList) {
            String tipoPagoStr = "";
            switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
                case 1:
                    tipoPagoStr = "TDC";
                    break;
                case 2:
                    tipoPagoStr = "EFECTIVO";
                    break;
                case 3:
                    tipoPagoStr = "DOCUMENTO";
                    break;
                case 7:
                    tipoPagoStr = "RECOMPENSA";
                    break;
                case 10:
                    tipoPagoStr = "DEVOLUCION";
                    break;
            }
            // Every payment in this section is added, including methods 7 and 10 and any status.
            // Methods outside the switch print with a blank label.
            sumaPagoPedidosCobranza += cobranzaAbonoMovil.getMontoAbono();
            posPtr.printText(StringManage.getExactString(tipoPagoStr,  10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(cobranzaAbonoMovil.getMontoAbono())), 20, ' ', 1) + "\n", 0, 0, 0);
        }

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("GASTOS\n", 0, 0, 0);

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1) + "\n", 0, 0, 0);

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        String gastoQuery = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha) + "%'";
        if(horaInicio>0) {
            gastoQuery = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }
        List<GastoMovil> gastos = new ArrayList<>();
        try {
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(gastoQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no expenses, no rows are printed and the total stays at 0.
        if (gastos.size() > 0) {
            for (GastoMovil gasto : gastos) {
                totalGastos += gasto.getMonto();
                // The concept name is fitted to 15 characters so the amount column lines up under
                // "MONTO".
                String textoTmp = StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto()),15, ' ', 2) + " ";
                textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()),15, ' ', 1) + "\n";
                posPtr.printText(textoTmp, 0, 0, 0);
            }
        }

        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        String textoTmp = "TOTAL DE GASTOS ";
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        textoTmp = "TOTAL EN VENTAS ";
        // Sales exclude payments on older orders. For example, totalFinal 650 minus 100 in
        // collections prints 550.
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal-sumaPagoPedidosCobranza),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        textoTmp = "TOTAL COBRANZAS ";
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(sumaPagoPedidosCobranza),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        textoTmp = "GRAN TOTAL ";
        // The grand total is totalFinal minus expenses, for example 650 - 80 = 570. Collections on
        // older orders are not taken out again here.
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal-totalGastos),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);
        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("\n", 1, 0, 0);

    }
}
