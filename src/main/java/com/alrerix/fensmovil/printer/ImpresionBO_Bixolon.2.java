package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Bixolon {
    Date fechaInvIn;
    private static BixolonPrinter bixolonPrinterApi;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;

    public void printCorteInventario() {

        // The permissions decide whether the product key and description appear in each article
        // line.
        PermisoAplicacionMovil permisoAplicacionDto = new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion();

        DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());
        sesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        initPrinter();
        printLogo();
        printSeparator1();
        // A flag value of 1 means the field is printed. Any other value skips it.
        if (sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
        }
        if (sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText("" + datosEmpresa.getNombreComercial().toUpperCase());
        }
        printSeparator1();
        printCenterText(("\nCorte inventario\n").toUpperCase());
        printSeparator1();

        EmpleadoMovil empleadoDto = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();


        // The seller's name prints only when the record and all three name parts are non-null;
        // otherwise the line shows just the label.
        printText("\nVENDEDOR: " + ((empleadoDto != null && empleadoDto.getNombre() != null && empleadoDto.getApellidoPaterno() != null && empleadoDto.getApellidoMaterno() != null) ? empleadoDto.getNombre() + " " + empleadoDto.getApellidoPaterno() + " " + empleadoDto.getApellidoMaterno() : ""));

        // A failure while reading the inventory only omits the "Fecha inv" line. The report still
        // prints.
        try {
            List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            if (inventarios.size() > 0) {
                printText("Fecha inv: " + DateManage.dateTimeToHumanReadableString(inventarios.get(0).getFechaRegistro()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

        printSeparator1();
        printText("ARTICULO");
        // Each header cell is padded to 8 characters so it lines up with the values printed per
        // product.
        printText((StringManage.getExactString("InvIn.", 8, ' ', 2)) + " " + (StringManage.getExactString("Ent.", 8, ' ', 2)) + " " + (StringManage.getExactString("Ven.", 8, ' ', 2)) + " " +
                (StringManage.getExactString("InvAp.", 8, ' ', 2)) + " " + (StringManage.getExactString("InvFin.", 8, ' ', 2)) + " ");

        printSeparator1();

        double vendidoTotalCantidad = 0, vendidoTotalMonto = 0;

        List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
        if (inventarios.size() > 0) {
            // fechaInvIn is taken from the first inventory record. It is the lower bound for every
            // sale, delivery and return query in this report, including the MERMA section below.
            // It is assigned only here.
            fechaInvIn = inventarios.get(0).getFechaRegistro();

            List<PedidoProductoMovil> pedidoProductos = new ArrayList<>();
            try {
                // This sums cantidad, subtotal and cantidad_oferta per id_server_concepto. It only
                // counts lines of orders in status 2 or 4 dated on or after the inventory date,
                // and it leaves out return lines (is_devolucion=0). If the query throws,
                // pedidoProductos stays an empty list and every product shows zero sold.
                pedidoProductos = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + "fecha_pedido >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' ") + ") AND is_devolucion=0 GROUP BY id_server_concepto");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (InventarioInicialVendedorMovil inventarioIn : inventarios) {


                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventarioIn.getIdConcepto());

                if (conceptoMovil != null) {

                    String descripcionConcepto = "";

                    if (permisoAplicacionDto.getMostrarClaveProducto() == 1) {
                        descripcionConcepto += "" + StringManage.getValidString(conceptoMovil.getClave());
                    }
                    if (permisoAplicacionDto.getMostrarDesProducto() == 1) {
                        descripcionConcepto += " " + StringManage.getValidString(conceptoMovil.getDescripcion());
                    }

                    // The product line is fixed at 45 characters. It holds the key, the
                    // description, or both, according to the application permissions.
                    printText(StringManage.getExactString(descripcionConcepto, 45, ' ', 2));


                    double cantidadDevueltaNoApta = 0, cantidadDevueltaApta = 0, cantidadDevuelta = 0, cantidadCambioMisma = 0, cantidadCambioDif = 0, cantidadNoAptaDeMi = 0;

                    // This selects returns where this product was either the returned concept
                    // (id_movil_concepto) or the concept handed over in exchange
                    // (id_concepto_entregado). Each match is then classified by type below.
                    List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + conceptoMovil.getIdConcepto() + " or id_concepto_entregado=" + conceptoMovil.getIdMovilConcepto() + ") and fecha_devolucion >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' "));

                    if (devoluciones.size() > 0) {

                        for (DevolucionMovil devolucion : devoluciones) {
                            if (devolucion != null) {

                                //no apto de virutal original
                                Log.d(":::::::::", "d " + devolucion.getIdConcepto() + " i " + inventarioIn.getIdConcepto());
                                // cantidadNoAptaDeMi collects not-fit units returned of this same
                                // product, whatever the return type. It is subtracted only in the
                                // InvAp. column.
                                if (inventarioIn.getIdConcepto() == devolucion.getIdConcepto()) {
                                    cantidadNoAptaDeMi += devolucion.getNoApto();
                                }

                                // Type 2 is an exchange and type 1 a plain return, as marked
                                // inline. Any other type only affects cantidadNoAptaDeMi.
                                if (devolucion.getIdTipoDevolucion() == 2) {//si es un cambio
                                    // si es de mi producto y yo lo entregue
                                    if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {

                                        if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {

                                            if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                devolucion.getCantidadDevuelta();
                                            }
                                            ConceptoMovil conceptoEntregado = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucion.getIdConceptoEntregado());

                                            //si estoy entregando el mismo
                                            if (devolucion.getIdConcepto() == conceptoEntregado.getIdConcepto()) {
                                                cantidadCambioMisma += devolucion.getApto() + devolucion.getNoApto();
                                                cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                            } else {

                                                if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                                    cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                                }
                                                if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                    cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                                }
                                            }

                                        } else {
                                            if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                                cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                            }
                                            if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                            }
                                        }
                                    } else {
                                        if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                            cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                        }
                                        if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                            cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                        }
                                    }
                                } else if (devolucion.getIdTipoDevolucion() == 1) {//si no es un cambio uno si tiene de mi
                                    // For a plain return of this product, fit and not-fit units
                                    // are added both to cantidadDevuelta, shown in the Dev column,
                                    // and to cantidadDevueltaNoApta, which adds back to stock.
                                    if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        cantidadDevuelta += devolucion.getApto() + devolucion.getNoApto();
                                        cantidadDevueltaNoApta += devolucion.getApto() + devolucion.getNoApto();
                                    }

                                }

                                //si es de cambio
                                if (devolucion.getIdConceptoEntregado() == inventarioIn.getIdConcepto()) {
                                    devolucion.getCantidadDevuelta();
                                }


                            }
                        }
                    }

                    double cantidadVendida = 0;

                    for (PedidoProductoMovil pp : pedidoProductos) {
                        Log.d(":::::::::::", "vend " + pp.getIdServerConcepto() + " act " + inventarioIn.getIdConcepto());
                        // The query groups by id_server_concepto, so at most one row matches each
                        // inventory concept. That is why cantidadVendida is assigned here rather
                        // than accumulated.
                        if (pp.getIdServerConcepto() == inventarioIn.getIdConcepto()) {
                            PedidoMovil ped = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());
                            Log.d(":::::::::::", "cantidad " + pp.getCantidad() + " entregada " + pp.getCantidadEntregada());

                            // Orders in status 2 count the ordered quantity, while status 4 counts
                            // only the delivered quantity. Any other status leaves cantidadVendida
                            // unchanged.
                            if (ped.getIdEstatusPedido() == 2)  {
                                cantidadVendida = pp.getCantidad();
                            }else if (ped.getIdEstatusPedido() == 4)  {
                                cantidadVendida = pp.getCantidadEntregada();
                            }
                        }
                    }

                    // porEntregar is an int, so each delivered quantity added with += is truncated
                    // toward zero. For example, 2.5 adds 2.
                    int porEntregar = 0;
                    Log.d(":::::::", "Aquui");

                    // These are lines with a delivery date on or after the inventory date for this
                    // concept. Only lines with estatus 1 whose order is in status 2 add their
                    // delivered quantity to porEntregar.
                    List<PedidoProductoMovil> pedidoProductosEntregados =  new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inventarioIn.getIdConcepto()+" and fecha_entrega >= '" + (DateManage.dateToSQLDateTime(fechaInvIn)+"';"));

                    for (PedidoProductoMovil pp : pedidoProductosEntregados ) {

                        if (pp.getEstatus() == 1) {
                            PedidoMovil p = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());

                            if (p.getIdEstatusPedido() == 2) {
                                porEntregar += pp.getCantidadEntregada();
                            }
                        }
                    }

                    Log.d(":::::::::::"," vendido: " + cantidadVendida + " total regresado "+ cantidadDevueltaApta);

                    // Returned fit quantity is treated as leaving stock, together with what was
                    // sold.
                    double vendido = cantidadVendida + cantidadDevueltaApta;

                    // Worked example: initial 100, sold 30 and 2 returned fit gives vendido 32.
                    // With porEntregar 5, not-fit returns 1, same-product exchanges 3 and
                    // different-product exchanges 0, the stock on hand is 100 - 32 - 5 + 1 + 3 + 0
                    // = 67.
                    double existenciaActual = inventarioIn.getCantidad() - vendido - porEntregar+ cantidadDevueltaNoApta + cantidadCambioMisma + cantidadCambioDif;


                    // The columns follow the header printed above. InvIn is the initial quantity.
                    // Ent. is vendido plus porEntregar. Ven. is cantidadVendida. InvAp. is
                    // existenciaActual minus this product's not-fit units. InvFin. is
                    // existenciaActual.
                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioIn.getCantidad()), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido + porEntregar), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadVendida), 8, ' ', 2)) + " " +
                            (StringManage.getExactString(Converter.doubleToStringFormatMexico(existenciaActual - cantidadNoAptaDeMi), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(existenciaActual), 8, ' ', 2)) + " ");


                    printText((StringManage.getExactString("Dev", 8, ' ', 2)) + " " + (StringManage.getExactString("Camb M", 8, ' ', 2)) + " " + (StringManage.getExactString("Camb Dif", 8, ' ', 2)) + " ");

                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadDevuelta), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambioMisma), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambioDif), 8, ' ', 2)) + " ");

                    printCenterText("---------------------");

                    vendidoTotalCantidad += cantidadVendida;
                    // The money total uses the concept's current price, not the price stored on
                    // the order line.
                    vendidoTotalMonto += cantidadVendida * conceptoMovil.getPrecio();



                }

            }
        }

        printSeparator1();
        printCenterText("MERMA");
        printSeparator1();

        printText("ARTICULO");
        printText("Cantidad     Precio     Total");

        printSeparator1();

        double mermaTotalMonto = 0, mermaTotalProductos = 0;

        // MERMA lists every return with no_apto_venta above zero since the inventory date. The
        // quantity and amount for each line use getNoApto() with the concept's current price.
        List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' "));

        if (devoluciones.size() > 0) {

            for (DevolucionMovil devolucion : devoluciones) {
                if (devolucion != null) {

                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(devolucion.getIdConcepto());

                    String descripcionConcepto = "";

                    if (permisoAplicacionDto.getMostrarClaveProducto() == 1) {
                        descripcionConcepto += "" + StringManage.getValidString(conceptoMovil.getClave());
                    }
                    if (permisoAplicacionDto.getMostrarDesProducto() == 1) {
                        descripcionConcepto += " " + StringManage.getValidString(conceptoMovil.getDescripcion());
                    }

                    printText(StringManage.getExactString(descripcionConcepto, 45, ' ', 2));

                    mermaTotalProductos += devolucion.getNoApto();
                    mermaTotalMonto += devolucion.getNoApto() * conceptoMovil.getPrecio();

                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucion.getNoApto()), 10, ' ', 2)) + " " + (StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "" + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2)) + " " + (StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "" + Converter.doubleToStringFormatMexico(devolucion.getNoApto() * conceptoMovil.getPrecio()), 10, ' ', 2)) + " ");

                }
            }
        }

        printSeparator1();
        printCenterText("TOTALES");
        printSeparator1();
        printText("\nProductos vendidos: " + Converter.doubleToStringFormatMexicoRound(vendidoTotalCantidad));
        printText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(vendidoTotalMonto));
        printText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(mermaTotalProductos));
        printText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(mermaTotalMonto));


        // Every print job ends by feeding paper, cutting and disconnecting. initPrinter must be
        // called again before the next job.
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * This prints a card payment slip. The header comes from the session's company data and the
     * body comes from the bank operation. The approved or declined section depends on
     * resultadoPagoDto.isAprobado().
     */
    public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {


        DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminalPin = sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        initPrinter();
        printLogo();
        printSeparator1();
        if (sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
        }
        if (sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText("" + datosEmpresa.getNombreComercial().toUpperCase());
        }

        printSeparator1();
        printText("\nFecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()));
        // isCancelacion selects the CANCELACION title and also suppresses the signature block
        // below.
        printCenterText(isCancelacion ? "\nCANCELACION\n" : "\nVENTA\n");
        printCenterText("" + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()) + "\n");
        printCenterText("\nTerminal [" + terminalPin + "]\n");
        // copyReceipt only changes this label. The rest of the slip is identical for both copies.
        printCenterText("" + (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");

        printText("NUMERO DE TARJETA\n"+ bancoOperacionMovilDto.getPrintableCardNumber() + "\n");
        printText( bancoOperacionMovilDto.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()) + "\n");




        // An approved slip prints the authorization and chip data. A declined one prints the
        // processor's message and error code instead.
        if (resultadoPagoDto.isAprobado()) {
            printCenterText("\nAPROBADA \n");
            printText("AUT: " + bancoOperacionMovilDto.getBancoAuth());
            printText("OPER: " + bancoOperacionMovilDto.getBancoOrderId());
            printText("ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()));
            printText("AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()));
            printText("TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()));
            printText("REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\n");


        } else {
            printCenterText("\nDECLINADA\n");
            printText("" + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg()));
            // A null error code prints an empty value instead of the text "null".
            printText("CcErrCode: " + (resultadoPagoDto.getCcErrCode() != null ? resultadoPagoDto.getCcErrCode() : ""));
        }


        printText("IMPORTE: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + bancoOperacionMovilDto.getTotal_stringVal() + "\n");
        printText(bancoOperacionMovilDto.getBancoOperFecha() + "\n");

        // The signature line and promissory text appear only on approved sales, never on
        // cancellations or declined payments.
        if (!isCancelacion && resultadoPagoDto.isAprobado()) {

            // The extra feed leaves space above the signature line.
            bixolonPrinterApi.lineFeed(3, false);

            printCenterText("\n\nFIRMA__________________\n");

            printCenterText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) + "\n");

            printCenterText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de crédito cuyo número aparece en este título, el importe del mismo,");
            printCenterText(" bajo los términos y condiciones establecidos en el contrato de apertura de crédito que tenga celebrado con la misma sociedad.\n\n");
            printCenterText("En caso de operaciones con tarjeta de débito expresamente reconozco y acepto que este recibo es el comprobante de la operación realizada, misma que se consigna en el anverso y ");
            printCenterText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.");
        }

        printSeparator1();
        // The footer text comes from the app resources, so it changes with the app's locale.
        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        printSeparator1();

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

}
