package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

// Prints receipts on a Bixolon printer.
public class ImpresionBO_Bixolon {

    private Context parent_activity = null;
    /**
     * Static, so every instance shares one printer handle. Each print method ends by disconnecting
     * it, so the next print must reconnect through initPrinter.
     */
    private static BixolonPrinter bixolonPrinterApi ;

    /**
     * Chooses the "COPIA CLIENTE" or "ORIGINAL" label printed on the return receipt.
     */
    private boolean copyReceipt = false ;
    /**
     * When true, the receipt title becomes "CANCELACION" followed directly by CAMBIO or
     * DEVOLUCION, with no space between them.
     */
    private boolean isCancelacion = false ;

    private ClienteMovilBO clienteMovilBO ;
    private DevolucionMovilBO devolucionMovilBO ;

    /**
     * Prints the return or exchange receipt for one order. A missing order shows a toast and
     * prints nothing. The order must have at least one return record, because the return date is
     * read from the last one.
     */
    public void printComprobanteVentaDevolucion(int IdPedido) {
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity,IdPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil() ;

        // This guard runs before the printer is opened, so an unknown order never starts a print
        // job.
        if(pedidoMovil == null){
            Toast.makeText(parent_activity,"La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        // The printer is opened only after the order check, and the disconnect at the end is the
        // only place it is closed. An exception thrown between these points leaves the connection
        // open.
        initPrinter();
        printLogo();
        printSeparator1();
        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n"+ws_sucursal.getRazonSocial()+"\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText(getDireccionCompuesta(ws_sucursal.getUbicacionFiscal()).toUpperCase()+"\n");

        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        // The return records fetched here drive the line items, the type label, the return date
        // and the cash total. All of those read this same list.
        List<DevolucionMovil> lista = devolucionMovilBO.listAllByPedido(IdPedido) ;

        //OBTENER TIPO DEVOLUCION
        int tipoDevolucion = 1 ;
        // The last record in the list sets the type. With an empty list the type stays 1, which
        // prints as DEVOLUCION.
        for(DevolucionMovil dato : lista){
            tipoDevolucion = dato.getIdTipoDevolucion();
        }
        String tipoDevolucionStr ;
        // Only type 2 counts as an exchange. Any other value is reported as a plain return.
        if(tipoDevolucion == 2){
            tipoDevolucionStr = "CAMBIO" ;
        } else {
            tipoDevolucionStr = "DEVOLUCION" ;
        }

        if (isCancelacion){
            tipoDevolucionStr = "CANCELACION"+tipoDevolucionStr.toUpperCase() ;
        }

        printCenterText("COMPROBANTE "+tipoDevolucionStr.toUpperCase()+"\n");
        printSeparator1();

        // A client BO is built here even when the client record is missing. The null checks
        // further down cover only the commercial-name line, not the name lines above.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        String clientName = "";

        //Permiso de impresion de datos del cliente
        int impresionDatosClienteTk = new AdministracionMovilDaoImpl (getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion "+impresionDatosClienteTk);
        // A setting of 1 prints the client's business name. Any other value prints first name plus
        // both surnames, with empty strings filling any missing part.
        if(impresionDatosClienteTk == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            clientName = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }
        else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            clientName = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printCenterText("CLIENTE: "+ clientName.toUpperCase() );
        String clientAdress = "" ;
        if (clienteMovilBO != null) {
            if (clienteMovilBO.getClienteMovil() != null) {
                clientAdress = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
                printCenterText(clientAdress);
            }
        }

        // The terminal line is printed only when the terminal PIN is non-blank after trimming.
        if(!StringManage.getValidString(terminal).trim().equals("")){
            printCenterText("\nTerminal [".toUpperCase() +terminal+ "]\n");
        }

        printCenterText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n");

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            // If any of the three name parts is null, the seller name is printed empty rather than
            // partly filled.
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }

        printText(StringManage.getExactString(("VENDEDOR: "+empleadoStr).toUpperCase()+"\n", 31, ' ', 2));

        printText(("Fecha/Hora P: ".toUpperCase())+ DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido()!=null)?pedidoMovil.getFechaPedido():new Date())+""+"");
        // Uses the date of the last return record. An empty list throws IndexOutOfBoundsException
        // here, and the printer stays connected.
        printText(("Fecha/Hora D: ".toUpperCase())+ DateManage.dateTimeToHumanReadableString(lista.get((lista.size()-1)).getFecha()));
        printText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        printText("Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil());
        printText("Folio Servidor: ".toUpperCase()+StringManage.getValidString(pedidoMovil.getFolioPedido()));

        String cantidadStr = "";

        // These totals are declared outside the loop, so a value from the previous item carries
        // over whenever a nested catch leaves it untouched.
        double cantidad = 0;
        double precio = 0;
        double importe = 0;
        double cantidadDevuelta = 0;
        double importeDevuelto = 0;
        double totalNeto = 0 ;
        // saldo adds each returned amount and subtracts each exchange amount. A positive result
        // means money in the client's favor, a negative one means money owed by the client.
        double saldo = 0.0 ;

        // Each return record gets its own header block and its own product lines.
        for(DevolucionMovil dato : lista){
            bixolonPrinterApi.lineFeed(1,false);
            printSeparator1();
            printText("DESCRIPCION                           IMPORTE");
            printSeparator1();
            try {
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                // Finds the matching order line by concept and mobile order id. Its unit price
                // values both the returned units and product exchanges.
                PedidoProductoMovil pedidoProductoRef = new PedidoProductoMovilBO(parent_activity).findByProduct(dato.getIdConcepto(),dato.getIdMovilPedido());
                String descripcion = "";

                // Si falla una lectura, los valores que dependen de ella quedan en cero
                try{
                    descripcion =pedidoProductoRef.getDescripcion();
                    cantidad = pedidoProductoRef.getCantidad() ;
                    try{
                        precio = pedidoProductoRef.getPrecioUnitario();
                        importe = precio*cantidad ;
                        try{
                            // The returned units are the usable units (apto) plus the unusable
                            // ones (noApto). Example: 2 + 1 units at 50.0 gives importeDevuelto =
                            // 150.0.
                            cantidadDevuelta = dato.getApto()+dato.getNoApto() ;
                            importeDevuelto = cantidadDevuelta * precio ;
                            saldo += importeDevuelto ;
                            // totalNeto adds only returned amounts, never exchange amounts. The
                            // TOTAL line and the cash-refund condition use it.
                            totalNeto += importeDevuelto ;
                        } catch (Exception e){
                            cantidadDevuelta = 0 ;
                            importeDevuelto = 0 ;
                        }
                    } catch (Exception e){
                        precio = 0 ;
                        importe = 0 ;
                        cantidadDevuelta = 0 ;
                        importeDevuelto = 0 ;
                    }
                } catch (Exception e){
                    cantidad = 0 ;
                    precio = 0 ;
                    importe = 0 ;
                    cantidadDevuelta = 0 ;
                    importeDevuelto = 0 ;
                }

                try {
                    String sCantidad = String.valueOf(cantidad);
                    String sImporte = String.valueOf(importe);
                    String sCantidadDevuelta = String.valueOf(cantidadDevuelta);

                    String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    String sTotal = Converter.doubleToStringFormatMexico(importeDevuelto);
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), e.toString());
                }

                String articulo = "ARTICULO:" ;
                printText(StringManage.getExactString(StringManage.getValidString(articulo), 45, ' ', 2));

                cantidadStr = String.valueOf(cantidad);

                // Left-pads the quantity to 6 characters so the "x price" columns line up.
                // Example: "2.0" becomes "   2.0".
                for (int i = StringManage.getValidString(cantidadStr).length();i < 6 ; i++){
                    cantidadStr = " "+cantidadStr ;
                }
                String descripcionMayus = StringManage.getValidString(descripcion).toUpperCase() ;

                printText(StringManage.getExactString(StringManage.getValidString(descripcionMayus), 45, ' ', 2));

                printText( cantidadStr + " x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importe), 18, ' ', 1) );

                printText(tipoDevolucionStr);
                String cantidadDevueltaStr = String.valueOf(cantidadDevuelta);
                for (int i = StringManage.getValidString(cantidadDevueltaStr).length();i < 6 ; i++){
                    cantidadDevueltaStr = " "+cantidadDevueltaStr ;
                }

                printText(StringManage.getExactString(StringManage.getValidString(descripcionMayus), 45, ' ', 2));

                printText( cantidadDevueltaStr + " x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importeDevuelto)), 18, ' ', 1) );

                //SI SE CAMBIO MERCANCIA
                if(tipoDevolucion == 2){
                    // A concept id above 0 means a different item was handed over. Its catalog
                    // price values the exchange, even when that price differs from the returned
                    // item's price.
                    if(dato.getIdConceptoEntregado() > 0){
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(dato.getIdConceptoEntregado());

                        descripcion = conceptoMovil.getDescripcion() ;
                        cantidad = dato.getCantidadDevuelta() ;
                        precio = conceptoMovil.getPrecio() ;
                        importe = precio*cantidad ;
                    }
                    else {
                        // If no new item was given, only classification 1 (products) is revalued
                        // at the original unit price. Any other class keeps whatever quantity and
                        // price were left from above.
                        if(dato.getIdClasificacion() == 1){ //PRODUCTOS
                            cantidad = dato.getCantidadDevuelta() ;
                            precio = pedidoProductoRef.getPrecioUnitario() ;
                            importe = precio*cantidad ;
                        }
                    }
                    // Subtracts what was handed over in the exchange, so saldo ends up as the net
                    // difference.
                    saldo -= importe ;

                    String sCantidad = String.valueOf(cantidad);
                    String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String sImporte = String.valueOf(importe);

                    // The absolute value of the difference for this item. Example: 150.0 returned
                    // minus 120.0 handed over gives 30.0.
                    double difCambio = importeDevuelto - importe ;
                    if(difCambio < 0){
                        difCambio = difCambio*(-1) ;
                    }
                    monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String sDifCambio = String.valueOf(difCambio);

                    printText("INTERCAMBIO POR:" );

                    cantidadStr = String.valueOf(cantidad);
                    for (int i = StringManage.getValidString(cantidadStr).length();i < 6 ; i++){
                        cantidadStr = " "+cantidadStr ;
                    }

                    printText(StringManage.getExactString(StringManage.getValidString(descripcion), 45, ' ', 2));

                    printText( cantidadStr + " x "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 18, ' ', 1) );
                }

            }catch(Exception e){
                Log.d("Error: "+getClass().toString(),"msg: "+e.toString());
            }
        }
	    /* IMPRESION DE TOTAL A COBRAR*/
        printSeparator1();

        // Column widths for the total line: 23 characters for the title and 9 for the amount.
        int longitudTitulo=23 ,longitudStr=9;
        String tituloTotal=StringManage.getValidString("TOTAL "+ tipoDevolucionStr+":");
        String strTotal= StringManage.getExactString(tituloTotal, longitudTitulo, ' ', 1)+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalNeto), longitudStr, ' ', 1);

        printCenterText(strTotal);
        printSeparator1();

        longitudStr = 6 ;
        String saldoStr = "" ;
        // A saldo of exactly 0 keeps the "COMPENSACION" label and the narrower 6-character amount
        // column. Only a non-zero saldo switches to widths of 20 and 9.
        if(saldo > 0){
            saldoStr = "MONTO A FAVOR" ;
            longitudTitulo = 20 ;
            longitudStr = 9 ;
        }
        else {
            saldoStr = "MONTO EN COMPENSACION";
        }
        // A negative saldo is printed as a positive amount under "MONTO EN CONTRA". Example: -30.0
        // prints as 30.00.
        if(saldo < 0){
            saldo = saldo*(-1) ;
            saldoStr = "MONTO EN CONTRA" ;
            longitudTitulo = 20 ;
            longitudStr = 9 ;
        }

        printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(saldo)), longitudStr, ' ', 1),2);

        // A positive bonus prints as a bonus granted. A negative one prints as a surcharge, with
        // the sign kept in the amount. Zero prints nothing.
        double bonificacionDevolucion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion() ;
        if(bonificacionDevolucion != 0){
            saldoStr = "Bonificación otorgada" ;
            if(bonificacionDevolucion < 0){
                saldoStr = "Recargo aplicado" ;
            }
            printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionDevolucion)), longitudStr, ' ', 1),2);
        }

        double devolucionEfectivo = 0 ;
        // The cash refund is the sum over every return record of the order.
        for(DevolucionMovil dA : lista){
            devolucionEfectivo += dA.getDevolucionEfectivo() ;
        }

        saldoStr = "Efectivo devuelto" ;
        // The refunded-cash line appears only when the returned amount is positive.
        if(totalNeto > 0){
            printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), longitudStr, ' ', 1),2);

            bixolonPrinterApi.lineFeed(1,false);
        }

        bixolonPrinterApi.lineFeed(1,false);
        //FIRMA DEL CLIENTE
        printCenterText("____________________________");
        printCenterText("FIRMA DEL CLIENTE");

        printSeparator1();

        //FOOTER PIE DE RECIBO

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        // The extra line feeds push the printed content past the cutter before the paper is cut.
        printSeparator1();

        //SKIP FIVE LINES
        bixolonPrinterApi.lineFeed(5,false);

        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);

        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();

    }

    /**
     * Prints an expense receipt. The datosEmpleado argument is not read, because the seller is
     * taken from the session employee.
     */
    public void printComprobanteGasto(EmpleadoMovilBO datosEmpleado, GastoMovilBO gasto){
        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        initPrinter();
        printLogo();
        printSeparator1();

        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n"+ws_sucursal.getRazonSocial()+"\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText("\nComprobante de gasto\n".toUpperCase());
        printSeparator1();

        EmpleadoMovilBO empleadoMovilBO_ = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO_.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }
        printCenterText("\nVENDEDOR: "+empleadoStr);
        // A fresh GastoMovilBO is used only to look up the concept name from the expense's concept
        // id.
        printCenterText("CONCEPTO: "+new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getGastoMovil().getIdConcepto()));
        printCenterText("FECHA: "+DateManage.dateTimeToHumanReadableString(gasto.getGastoMovil().getFecha()));
        printCenterText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        printCenterText("MONTO: "+Converter.doubleToStringFormatMexico(gasto.getGastoMovil().getMonto()));
        // The comment is concatenated as-is, so a null comment prints the text "null".
        printCenterText("COMENTARIOS: "+"\n"+gasto.getGastoMovil().getComentario()+"\n");
        printSeparator1();

        //SKIP FIVE LINES
        bixolonPrinterApi.lineFeed(5,false);
        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);
        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a goods-delivery receipt. If the delivery id is not found, only the header and seller
     * lines are printed before the paper is cut.
     */
    public void printEntregaMercancia(int idEntrega){
        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        initPrinter();
        printLogo();
        printSeparator1();

        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n" + ws_sucursal.getRazonSocial() + "\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText("Comprobante entrega".toUpperCase());
        printSeparator1();

        EmpleadoMovilBO empleadoMovilBO_ = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO_.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }
        printText(StringManage.getExactString(("VENDEDOR: "+empleadoStr).toUpperCase(), 45, ' ', 2));

        TkEntregaMercanciaMovilDaoImpl entregaDao = new TkEntregaMercanciaMovilDaoImpl(getParent_activity()) ;
        TkEntregaMercanciaMovil entrega = entregaDao.findByPrimaryKey(idEntrega) ;
        if(entrega != null){
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(getParent_activity(),entrega.getIdPedido()) ;
            // Assumes the delivery's order exists. A null order throws here, and the printer is
            // never disconnected.
            ClienteMovilBO clienteMovilBO = new ClienteMovilBO(getParent_activity(),pedidoMovilBO.getPedidoMovil().getIdCliente()) ;
            printText("CLIENTE: "+clienteMovilBO.getNombreRazonSocialCompuesto());
            if(clienteMovilBO.getClienteMovil() != null){
                printText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            }
            printText("ENTREGADO: "+DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega())) ;

            printSeparator1();
            // Column widths of 10 and 24 match the detail rows printed below.
            printText(StringManage.getExactString("CANTIDAD", 10, ' ', 2)+" "+StringManage.getExactString("ARTICULO", 24, ' ', 2));
            printSeparator1();
            TkDetalleEntregaMovilDaoImpl detalleDao = new TkDetalleEntregaMovilDaoImpl(getParent_activity()) ;
            for(TkDetalleEntregaMovil detalleMovil : detalleDao.getDetalleByEntrega(idEntrega)){
                // Detail rows use printCenterText, unlike the left-aligned header row above them.
                printCenterText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalleMovil.getCantidad()), 10, ' ', 2)+" "+StringManage.getExactString(detalleMovil.getDescripcion(), 24, ' ', 2));
            }

            printSeparator1();
        }
        // Reached whether or not the delivery was found, so the paper is always cut and the
        // printer always released on this path.
        bixolonPrinterApi.lineFeed(5,false);
        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);
        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();
    }
}
