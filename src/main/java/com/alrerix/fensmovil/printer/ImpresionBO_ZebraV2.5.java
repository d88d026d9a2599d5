package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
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

public class ImpresionBO_ZebraV2 {

    private Context parent_activity   = null;

    /**
     * Running vertical position, in dots, of the next printed row. Each row adds 30 before it is
     * drawn, so rows never overlap. The value also sets the label height at the end.
     */
    int withPrint = 40;

    /*
     * Builds the printable text of the general cash-register closing report: the header,
     * sales, inventory, collections, expenses and totals.
     */
    private String getCorteCajaGeneral(Date date){
        // Reset on every call, because the field keeps the last report's height and a second print
        // would otherwise start far down the label.
        withPrint = 40;

        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // A null date means today. The same date1 drives every date filter below, so all sections
        // cover the same day.
        Date date1 = ( date == null ) ? new Date() : date;
        DatosSesion appSesion = (DatosSesion)parent_activity.getApplicationContext();
        String dates = DateManage.formatDateToSQL(date1);
        // Fallback when the application context is not a loaded session: the session is rebuilt
        // from stored preferences before any of its fields are read.
        if( appSesion == null ){
            DatosSesionBO appSesionBO = new DatosSesionBO(parent_activity ,null);
            appSesionBO.loadPreferences();
            appSesion = appSesionBO.getAppSesion();
        }

        WsItemSucursal empresa = appSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,appSesion.getIdEmpleado()).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl ppmd = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> lpmd = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobranzas = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> pmov = new ArrayList<>();

        // CABECERA
        String tipo = "";
        tipo = TextPrinterZebraV2.addTextCenter("Corte de Caja General".toUpperCase(),
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextCenter(empresa.getRazonSocial().toUpperCase(), withPrint);
        }

        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextCenter(empresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+= 30;
        String vendedor = "";
        vendedor = empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null
                ? empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno() : "";
        withPrint+= 30;
        tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: "+vendedor.toUpperCase()+"\n",
                31,
                ' ', 2), withPrint);
        withPrint+= 30;

        tipo += TextPrinterZebraV2.addTextLeft("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(date1), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("  ARTICULO            IMPORTE", withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        String query;
        int cantidadComisiones = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
        double comisionEmpleado = appSesion.getPorcentajeComisionEmpleado();
        // Default window: every non-status-3 order whose fecha_pedido starts with the day's date,
        // for example '2020-01-31 %'. The trailing space keeps the match to that exact day string.
        query = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+ dates+" %'";

        //filtro por si se registra hora de inicio para el corte general
        int horaInicioCorte = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        // When a start hour is configured, a datetime BETWEEN range built by
        // getFechaInicio/getFechaHasta replaces the same-day LIKE. The sales, collections, credit
        // orders and expenses below all switch the same way, so the sections stay aligned.
        if(horaInicioCorte>0)
            query = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"')";

        try {
            // Groups lines by id_server_concepto, so each product shows up once with cantidad,
            // subtotal and cantidad_oferta summed. The other columns come from an arbitrary row of
            // the group. Lines with cantidad_peso other than 0 are left out.
            lpmd = ppmd.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + query + ") AND cantidad_peso=0 GROUP BY id_server_concepto");
        } catch (Exception e) {
            // On a query failure lpmd stays an empty list, so the sales and inventory sections
            // print only their headers.
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }
        double comisioncito=0;
        double sumaMontoVentaProdcuto =0;
        double stock = 0;
        double precioCompra=0;
        double sumaPrecioCompra=0;
        double montoComision = 0;
        double porcComision = 0;
        String cveDesc = "";

        for (PedidoProductoMovil ppm: lpmd) {
            cveDesc = "";
            ConceptoMovil cm = new ConceptoMovilBO(parent_activity).findByServerConcepto(ppm.getIdServerConcepto());
            double cantidadVendida =0;
            //SE OBTIENE LOS DETALLES DE CADA UNO DE LOS PRODUCTOS DE LA TABLA
            try {
                // Second pass per product to get the quantity actually sold. A line counts its
                // pieza when that is above 0, otherwise its cantidad. Example: lines of (pieza 0,
                // cantidad 5) and (pieza 12, cantidad 1) give 17.
                for (PedidoProductoMovil ppm2 : ppmd.findByDynamicWhere(" id_server_concepto = " + ppm.getIdServerConcepto() + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + query + ") AND cantidad_peso=0 ")) {
                    cantidadVendida += ppm2.getPieza() > 0 ? ppm2.getPieza() : ppm2.getCantidad();
                }
            } catch (Exception e) {
            }

            if(cm!=null) {
                stock = cm.getStock();
                precioCompra = cm.getPrecioCompra();
                // Cost uses the grouped cantidad, not cantidadVendida, so products sold by piece
                // can cost differently from the quantity printed.
                sumaPrecioCompra += precioCompra * ppm.getCantidad();
                montoComision = cm.getMontoComision();
                porcComision = cm.getPorcentajeComision();
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                    cveDesc += "" + StringManage.getValidString( cm.getClave() );
            } else {
                // A product missing from the local catalog adds no cost and no commission, but its
                // subtotal still counts toward sales.
                montoComision = 0;
                porcComision = 0;
            }

            sumaMontoVentaProdcuto += ppm.getSubtotal();

            // Both a fixed amount per unit and a percentage of the subtotal may apply to the same
            // product. Example: 3 units at 2.00 each plus 10% of a 150.00 subtotal gives 6.00 +
            // 15.00 = 21.00. When cm is null, the call on cm throws and the exception is caught
            // here, so that product adds nothing.
            try {
                    if (montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + ppm.getDescripcion() + " producto cantidad " + cantidadVendida + " monto comision " + cm.getMontoComision());
                        comisioncito += (ppm.getCantidad() * cm.getMontoComision());
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + comisioncito);
                    }
                    if (porcComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + ppm.getDescripcion() + " producto subtotal " + ppm.getSubtotal() + " porcentaje comision " + cm.getPorcentajeComision());
                        comisioncito += ppm.getSubtotal() * (cm.getPorcentajeComision() / 100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + comisioncito);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (permisoAplicacionMovil.getMostrarDesProducto() == 1)
                cveDesc += " " + StringManage.getValidString(ppm.getDescripcion());
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(cveDesc).toUpperCase()
                    , 32, ' ', 2 ), withPrint);

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadVendida))
                    , 6, ' ', 1 )+" "+
                    StringManage.getExactString( " "+  StringManage.getValidString(Converter.doubleToStringFormatMexico(ppm.getSubtotal()))
                            , 23, ' ', 1 ), withPrint);
        }
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("INVENTARIO DESPUES DE VENTA",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("  ARTICULO            STOCK     ", withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        // The inventory section lists the same grouped products and shows each one's current
        // catalog stock, or 0 when the product is not in the catalog.
        for (PedidoProductoMovil ppm: lpmd) {
            cveDesc = "";
            ConceptoMovil cm = new ConceptoMovilBO(parent_activity).findByServerConcepto(ppm.getIdServerConcepto());

            if(cm!=null) {
                stock = cm.getStock();
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                    cveDesc += "" + StringManage.getValidString( cm.getClave() );
            } else {
                stock = 0;
            }

            if (permisoAplicacionMovil.getMostrarDesProducto() == 1)
                cveDesc += " " + StringManage.getValidString(ppm.getDescripcion());

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(cveDesc).toUpperCase()
                    , 32, ' ', 2 ), withPrint);

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock))
                    , 27, ' ', 1 ), withPrint);
        }

        List<CobranzaAbonoMovil> lca = new ArrayList<>();

        try {
            // Collections by this employee are grouped by payment method and status, so
            // monto_abono holds the total for each pair.
            query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(date1) + " %' AND id_empleado_cobro="+appSesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            //filtro por si se registra hora de inicio para el corte general
            if(horaInicioCorte>0)
                query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"') AND id_empleado_cobro="+appSesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            lca = cobranzas.findByDynamicSelect(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double dev = 0;
        double cancelados = 0;
        double totalVentas = 0;
        double sumaTarjeta = 0;
        double sumaEfectivo = 0;
        double sumaDocumento = 0;
        double totalCobranza = 0;
        double totPedMov = 0;
        double totVtaFinal = 0;
        double sumaComision = 0;
        double totalUtilidad = 0;

        for (CobranzaAbonoMovil cam : lca) {

            // Status 1 is an applied payment and status 2 a cancelled one. Method 10 counts only
            // as a return. Because the query groups by method and status, each pair appears once,
            // so plain assignment holds that method's full total.
            switch (cam.getIdCobranzaMetodoPago()) {
                case 1:
                    //TARJETA
                    if (cam.getIdEstatus() == 1)
                        sumaTarjeta = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 2:
                    //EFECTIVO
                    if (cam.getIdEstatus() == 1)
                        sumaEfectivo = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 3:
                    //DOCUMENTO
                    if (cam.getIdEstatus() == 1)
                        sumaDocumento = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 10:
                    //DEVOLUCION
                    if (cam.getIdEstatus() == 1)
                        dev = cam.getMontoAbono();
                    break;
            }
            // Returns (method 10) are kept out of collections; they are subtracted from
            // totalVentas instead.
            if(cam.getIdCobranzaMetodoPago() != 10 && cam.getIdEstatus() == 1){
                totalCobranza += cam.getMontoAbono();
            }
        }

        // Orders with nothing paid or credited count as credit sales (saldo_pagado +
        // monto_bonificacion <= 0).
        for (PedidoMovil pm : pedidos.findByDynamicWhere(((horaInicioCorte>0)?" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"') ":" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(date1) + " %' "),false)) {
            totPedMov += pm.getTotal();
        }

        // Gross sales are collected payments plus credit orders, with returns not deducted. This
        // figure feeds the profit.
        totVtaFinal += totalCobranza + totPedMov;

        // The printed TOTAL takes the returns out. Example: 500 collected + 200 on credit - 50
        // returned = 650.
        totalVentas  = totalCobranza + (totPedMov - dev);

        /* Sumatoria de comisiones por concepto, o porcentaje del empleado sobre el subtotal vendido */
        if (cantidadComisiones > 0 )
            sumaComision = comisioncito;
        else
            sumaComision = (comisionEmpleado/100.00)*sumaMontoVentaProdcuto;

        /* Calculo de Utilidad = Venta total - costo total - comision empleado */
        totalUtilidad = totVtaFinal - sumaPrecioCompra - sumaComision;

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight( StringManage.getExactString(StringManage.getValidString("EFECTIVO:")
                , 23, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaEfectivo))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("TARJETA:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaTarjeta))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("DOCUMENTO:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaDocumento))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("A CREDITO: ")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(totPedMov))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: ")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(cancelados))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("DEVUELTO: -")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(dev))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("TOTAL:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        if (cantidadComisiones > 0 ){
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("Comision: ")
                    , 12, ' ', 1 )+" "+
                    StringManage.getExactString( "   $"+Converter.doubleToStringFormatMexico(sumaComision)
                            , 18, ' ', 1 ), withPrint);
        } else {
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("% Comision:")
                    , 12, ' ', 1 )+" "+
                    StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(comisionEmpleado))+" % => $"+Converter.doubleToStringFormatMexico(sumaComision)
                            , 18, ' ', 1 ), withPrint);
        }

        if (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getUtilidadCorteCaja() == 1) {
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("UTILIDAD:")
                    , 22, ' ', 1 )+" "+
                    StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(totalUtilidad))
                            , 8, ' ', 1 ), withPrint);
        }

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("COBRANZA",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        String des ="";
        double TOTAL_COBRANZA = 0;
        List<CobranzaAbonoMovil> lcam = new ArrayList<>();
        // Payments made on this day for orders placed on other days. Unlike the sections above,
        // this ignores the start hour and does not filter by employee.
        lcam = cobranzas.findByDynamicSelect("SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""
                +DateManage.formatDateToSQL(date1)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(date1)+"%\"");
        for (CobranzaAbonoMovil cm: lcam ) {
            // Methods without a label print with an empty description, but their amount still
            // counts toward TOTAL_COBRANZA.
            switch (cm.getIdCobranzaMetodoPago()){
                case 1:
                    des = "TDC";
                    break;
                case 2:
                    des = "EFECTIVO";
                    break;
                case 3:
                    des = "DOCUMENTO";
                    break;
                case 7:
                    des = "RECOMPENSA";
                    break;
                case 10:
                    des = "DEVOLUCION";
                    break;
                default:
                    des = "";
                    break;
            }
            TOTAL_COBRANZA += cm.getMontoAbono();
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString(des
                            , 10, ' ', 1 )+" "+
                            StringManage.getExactString( " "+StringManage.getValidString("$"+Converter.doubleToStringFormatMexico(cm.getMontoAbono()))
                                    , 20, ' ', 1 ), withPrint);
        }

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("GASTOS",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString( "CONCEPTO", 15, ' ', 2 )+" "+
                StringManage.getExactString( "MONTO", 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        double sumaGastos = 0.0;
        List<GastoMovil> gastos = new ArrayList<>();
        String qw=" monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(date1)+"%'";
        if(horaInicioCorte>0){
            qw=" monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"')";
        }
        try{
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(qw);
        }catch (Exception e){
            e.printStackTrace();
        }


        // If the expense query fails, gastos stays empty and the total prints as 0.
        if(gastos.size()>0){
            for (GastoMovil gm: gastos ) {
                sumaGastos += gm.getMonto();
                withPrint += 30;
                tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString( new GastoMovilBO(parent_activity).getNombreConceptoById(gm.getIdConcepto()), 15, ' ', 2 )+" "+
                        StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gm.getMonto()), 15, ' ', 1 ), withPrint);
            }
        }
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL DE GASTOS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(sumaGastos), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        // Sales net of collections on earlier orders: totalVentas minus TOTAL_COBRANZA.
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL EN VENTAS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas - TOTAL_COBRANZA), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL COBRANZAS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(TOTAL_COBRANZA), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        // The grand total subtracts expenses from totalVentas. The width of 5 is narrower than the
        // other amounts.
        tipo += TextPrinterZebraV2.addTextRight( "GRAN TOTAL "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas - sumaGastos), 5, ' ', 1 ), withPrint);

        // PRINT closes the CPCL label; every text and separator command must be appended before
        // it.
        tipo += "PRINT\r\n";
        // The label height must be known before the body, so the header is built last and
        // prepended: CPCL "! 0 200 200 <height> 1" with height = final withPrint + 60, leaving a
        // margin below the last row. Example: if the last row sits at y=1500, the label is 1560
        // dots tall.
        String detalleImpresion = "! 0 200 200 "+(withPrint+60)+" 1\r\nENCODING UTF-8\r\n"+tipo;

        return detalleImpresion;
    }

}
