package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {

    private ClienteMovilBO clienteMovilBO;
    private Device deviceP25 = null;
    private Context parent_activity = null;

    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private Administracion administracion = Administracion.INSTANCE;

    //Imprime el comprobante de un abono (o de una devolucion de efectivo) de una venta
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
        int metodoPagoVenta = 0;

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Both checks return before anything is appended, so a missing order or a disconnected
        // printer leaves the device queue untouched.
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }


        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion. This requires the app's Application
        // class to be DatosSesion.
        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsDatosEmpresa = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang encabezado1 = new TextPrinter_Zjiang();
        encabezado1.createlineSeparator();
        deviceP25.append(encabezado1);

        //Start Bloque de asteriscos
        TextPrinter_Zjiang encabezado2_1 = new TextPrinter_Zjiang();
        encabezado2_1.setAling((byte) 49);
        encabezado2_1.setText("*********************");
        deviceP25.append(encabezado2_1);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            TextPrinter_Zjiang encabezado2_2 = new TextPrinter_Zjiang();
            encabezado2_2.setAling((byte) 49);
            encabezado2_2.setFont_type((byte) 0);
            encabezado2_2.setText(wsDatosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(encabezado2_2);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()== 1){
            TextPrinter_Zjiang encabezado2_3 = new TextPrinter_Zjiang();
            encabezado2_3.setAling((byte) 49);
            encabezado2_3.setFont_type((byte) 0);
            encabezado2_3.setText(wsDatosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(encabezado2_3);
        }

        // The branch phone line is skipped when the setting is off or the phone is an empty
        // string.
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wsDatosEmpresa.getContactoCelular())){
            TextPrinter_Zjiang encabezado2_4_1 = new TextPrinter_Zjiang();
            encabezado2_4_1.setAling((byte) 49);
            encabezado2_4_1.setFont_type((byte) 1);
            encabezado2_4_1.setText(" Tel: " +wsDatosEmpresa.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(encabezado2_4_1);
        }

        TextPrinter_Zjiang encabezado2_4 = new TextPrinter_Zjiang();
        encabezado2_4.setAling((byte) 49);
        encabezado2_4.setText("*********************");
        deviceP25.append(encabezado2_4);


        TextPrinter_Zjiang encabezado3 = new TextPrinter_Zjiang();
        encabezado3.setAling((byte) 49);
        encabezado3.setText("" + getDireccionCompuesta(wsDatosEmpresa.getUbicacionFiscal()));
        deviceP25.append(encabezado3);

        TextPrinter_Zjiang encabezado5= new TextPrinter_Zjiang();
        encabezado5.setAling((byte) 49);
        encabezado5.setFont_type((byte) 0);
        // The ticket title depends on the payment method and the cancellation flag. Id 10 always
        // prints the refund title, whatever isCancelacion holds.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            if(isCancelacion){
                encabezado5.setText("Comprobante ABONO CANCELADO".toUpperCase());
            }else{
                encabezado5.setText("Comprobante ABONO".toUpperCase());
            }
        }else{
            encabezado5.setText("DEVOLUCION DE EFECTIVO".toUpperCase());
        }
        deviceP25.append(encabezado5);

        TextPrinter_Zjiang encabezado6= new TextPrinter_Zjiang();
        encabezado6.createlineSeparator1();
        deviceP25.append(encabezado6);

        TextPrinter_Zjiang datosPersonalesEncabezado1 = new TextPrinter_Zjiang();
        datosPersonalesEncabezado1.setAling((byte) 49);

        // An id of zero or less means the sale has no registered client, so a generic client is
        // built for the ticket. Any positive id loads that client's stored data.
        if(pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0){
            ClienteBO c = new ClienteBO();
            c.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(c.getClienteSCT());
        }else{
            clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        }
        String nombreCliente = "";

        int permisoImpresionDatosClienteTk = administracion.getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + permisoImpresionDatosClienteTk);
        //Valida si se debe imprimir la razon social o nombre del cliente
        if(permisoImpresionDatosClienteTk == 1){
            //Se imprime la razon social
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            //Se imprime el nombre compuesto del cliente
            nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        datosPersonalesEncabezado1.setText("CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(datosPersonalesEncabezado1);

        if(clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null){
            TextPrinter_Zjiang nombreComercialCliente = new TextPrinter_Zjiang();
            nombreComercialCliente.setAling((byte) 49);
            nombreComercialCliente.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(nombreComercialCliente);
        }


        TextPrinter_Zjiang terminalDatosPersonalesEncabezado2 = new TextPrinter_Zjiang();
        terminalDatosPersonalesEncabezado2.setAling((byte) 49);

        // The terminal line always prints empty brackets, because nothing is inserted between
        // them.
        String terminal = "\nTerminal [";
        terminal += "]\n";
        terminal = terminal.toUpperCase();
        terminalDatosPersonalesEncabezado2.setText(terminal);
        deviceP25.append(terminalDatosPersonalesEncabezado2);

        //Indicar si se trata de una copia
        TextPrinter_Zjiang org = new TextPrinter_Zjiang();
        org.setAling((byte) 5);
        org.setFont_type((byte) -128);
        // copyReceipt chooses between the client copy and the original label. The same method is
        // reused for reprints.
        org.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        deviceP25.append(org);

        //Nombre completo del vendedor
        TextPrinter_Zjiang idVendedor = new TextPrinter_Zjiang();
        idVendedor.setAling((byte) 48);
        String nombreVendedor = "";

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        // The seller's name is printed only when all three parts are present. If any part is null,
        // the ticket shows VENDEDOR: with nothing after it.
        if(empleadoMovil != null && empleadoMovil.getNombre() != null
                && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
            nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }

        // The seller line is fitted to 31 characters and the date line to 30, padding with spaces.
        // This keeps each line within the printer's line width.
        String stringVendedor = StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ',2);
        idVendedor.setText(stringVendedor);
        deviceP25.append(idVendedor);

        //Fecha/hora del abono
        TextPrinter_Zjiang footer1 = new TextPrinter_Zjiang();
        footer1.setAling((byte) 48);

        // When the payment has no date, the current time is printed instead. The next line always
        // prints the moment of printing, so the two can differ.
        String stringFecha = StringManage.getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase(), 30, ' ',2);
        footer1.setText(stringFecha + "");
        deviceP25.append(footer1);

        //Fecha de impresion
        TextPrinter_Zjiang footerFechaCaptura = new TextPrinter_Zjiang();
        footerFechaCaptura.setAling((byte) 48);
        footerFechaCaptura.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        deviceP25.append(footerFechaCaptura);

        TextPrinter_Zjiang idPedido = new TextPrinter_Zjiang();
        idPedido.setAling((byte) 48);
        String folioMovil = pedidoMovil.getFolioPedidoMovil();
        idPedido.setText("Folio Movil: ".toUpperCase() + folioMovil);
        deviceP25.append(idPedido);

        // The server folio is printed only when it is neither null nor empty. A sale not yet
        // synced shows only the mobile folio.
        if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){
            TextPrinter_Zjiang txtFolioServidor = new TextPrinter_Zjiang();
            txtFolioServidor.setAling((byte) 48);
            txtFolioServidor.setText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
            deviceP25.append(txtFolioServidor);
        }

        TextPrinter_Zjiang textoMetodoPago = new TextPrinter_Zjiang();
        textoMetodoPago.setFont_type((byte) -127);
        textoMetodoPago.setAling((byte) 48);
        textoMetodoPago.setText("\nMetodo Pago: ".toUpperCase());
        deviceP25.append(textoMetodoPago);

        // This call is made before the payment list is read, and its return value is not used.
        pedidoMovilBO.getDetallesByVenta();
        //Obtener todos los abonos de esta venta
        List<CobranzaAbonoMovil> listaAbonos;
        // Method 10 also chooses which list is read. Refund tickets load the refund movements of
        // the order, and every other ticket loads its payments.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            listaAbonos = pedidoMovilBO.getAbonosByVenta();
        }else{
            listaAbonos = pedidoMovilBO.getDevolucionDineroByVenta();
        }

        //Obetener todos los impuestos de esta venta
        pedidoMovilBO.getImpuestosByVenta();

        // The payment passed in always wins when it is not null. The first stored payment is used
        // only when no payment was passed and the sale is not on credit.
        CobranzaAbonoMovil abonoPrimario = null;
        if(cobranzaInicialDto == null){
            if(pedidoMovil.getVentaCredito() != 1){
                if(listaAbonos.size() > 0){
                    abonoPrimario = listaAbonos.get(0);
                }else{
                    abonoPrimario = cobranzaInicialDto;
                }
            }else{
                abonoPrimario = cobranzaInicialDto;
                metodoPagoVenta = 4;
            }
        }else{
            abonoPrimario = cobranzaInicialDto;
        }

        // An explicit 4, set for credit sales when no initial payment is given, is kept. Otherwise
        // the method comes from the primary payment, or 0 when there is none. Any value outside 1,
        // 2, 3, 4 and 10 ends the method in the switch below.
        if(metodoPagoVenta <= 0){
            metodoPagoVenta = abonoPrimario != null ? abonoPrimario.getIdCobranzaMetodoPago() : 0;
        }
        //Imprimir el metodo de pago del abono
        TextPrinter_Zjiang tipoPago = null;
        // Credit adds the promised payment date, and document payments add the operation
        // identifier. The other methods print only their name.
        switch (metodoPagoVenta){
            case 4:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                deviceP25.append(tipoPago);


                TextPrinter_Zjiang numerodocumento2 = new TextPrinter_Zjiang();
                numerodocumento2.setFont_type((byte) -127);
                numerodocumento2.setAling((byte) 48);
                numerodocumento2.setText("\nFecha compromiso pago:");
                deviceP25.append(numerodocumento2);

                TextPrinter_Zjiang numerodocumento3 = new TextPrinter_Zjiang();
                numerodocumento3.setAling((byte) 48);
                numerodocumento3.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                deviceP25.append(numerodocumento3);

                break;
            case 2:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);

                deviceP25.append(tipoPago);
                break;
            case 1:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_TDC_STR);
                deviceP25.append(tipoPago);

                break;
            case 3:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                deviceP25.append(tipoPago);

                TextPrinter_Zjiang numerodocumento = new TextPrinter_Zjiang();
                numerodocumento.setFont_type((byte) -127);
                numerodocumento.setAling((byte) 48);
                numerodocumento.setText("\nNo./Identificador Doc.:");
                deviceP25.append(numerodocumento);

                TextPrinter_Zjiang numerodocumento4 = new TextPrinter_Zjiang();
                numerodocumento4.setAling((byte) 48);
                numerodocumento4.setText(abonoPrimario != null ? abonoPrimario.getIdentificadorOperacion() : "");

                deviceP25.append(numerodocumento4);

                break;

            case 10:
                tipoPago = new TextPrinter_Zjiang();
                tipoPago.setAling((byte) 48);
                tipoPago.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);

                deviceP25.append(tipoPago);
                break;
            // For an unknown payment method, the method returns before print(). The lines already
            // appended remain queued on the device, because clearPrinters() is not reached on this
            // path.
            default:
                return;
        }


        //Bloque de linea
        TextPrinter_Zjiang linea4 = new TextPrinter_Zjiang();
        linea4.createlineSeparator1();
        deviceP25.append(linea4);

        for(CobranzaAbonoMovil abonoIterado : listaAbonos){

            try{
                // Both dates are formatted and parsed again with a 12-hour pattern that has no
                // AM/PM marker. Two payments twelve hours apart can therefore compare as equal,
                // and milliseconds are always dropped before the comparison.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String fechaAbonoPrimario = formatter.format(abonoPrimario.getFechaAbono());
                String fechaAbonoIterado = formatter.format(abonoIterado.getFechaAbono());

                Date FechaParametro1 = formatter.parse(fechaAbonoPrimario);
                Date FechaParametro2 = formatter.parse(fechaAbonoIterado);

                //Los abonos posteriores al abono primario se omiten
                if(FechaParametro1.before(FechaParametro2)){

                }else{
                    //Abono con la misma fecha que el abono primario
                    if (0 == FechaParametro1.compareTo(FechaParametro2)){
                        if(abonoIterado.getIdEstatus() == 1) {
                            abonoIterado.getMontoAbono();
                        }
                    }else{
                        //Abono anterior al abono primario
                        if(abonoIterado.getIdEstatus() == 1){
                            abonoIterado.getMontoAbono();
                        }
                    }
                }

            }catch(ParseException ex){
                ex.printStackTrace();
                Log.d("Error de:" + this.getClass().toString(),ex.toString());
            }

        }



        //Bloque de total
        double total = pedidoMovilBO.getPedidoMovil().getTotal();

        if(abonoPrimario.getIdEstatus() == 1){
            abonoPrimario.getMontoAbono();
        }

        double totalAbonadoBD = pedidoMovilBO.getAbonosSaldoPagadoByVenta() ;

        //Calcular adeudo
        double adeudo = total - totalAbonadoBD + abonoPrimario.getMontoAbono();

        //Saldo restante
        double saldoRestante = adeudo - abonoPrimario.getMontoAbono();

        double montoDevueltoSinSituacion = 0;
        // Method 10 marks a cash refund. Refunds print the devolution totals instead of debt and
        // payment lines. This matches the title chosen from the same id earlier.
        if(abonoPrimario.getIdCobranzaMetodoPago() != 10){
            //Bloque de adeudo
            TextPrinter_Zjiang textoAdeudo = new TextPrinter_Zjiang();
            textoAdeudo.setAling((byte) 48);
            textoAdeudo.setFont_type((byte) 1);
            // The currency symbol is read again for every money line from the application
            // permissions. All amounts use the Mexican number format.
            String simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
            String stringAdeudo = StringManage.getExactString("ADEUDO: " + simboloMoneda + Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1);
            textoAdeudo.setText(stringAdeudo);
            deviceP25.append(textoAdeudo);

            //Bloque de abono
            TextPrinter_Zjiang textoAbono = new TextPrinter_Zjiang();
            textoAbono.setAling((byte) 48);
            textoAbono.setFont_type((byte) 1);
            // Only the label is printed here. The individual payment amounts are printed by
            // getMetodosPago on the lines that follow.
            String stringAbono = StringManage.getExactString("ABONO : ", 32, ' ', 1);
            textoAbono.setText(stringAbono);
            deviceP25.append(textoAbono);

            //Imprimir todos los metodos de pago de esta venta
            getMetodosPago(pedidoMovilBO);

            //Calcular e imprimir adeudo ranzante
            double adeudoRestante = saldoRestante;
            // The bonus is subtracted only while a balance is left. This keeps an order that is
            // already settled or overpaid from going further negative. With a saldo of 400 and a
            // bonus of 50, the ticket shows 350. With a saldo of 0 it shows 0, even if there is a
            // bonus.
            if(adeudoRestante > 0)
                adeudoRestante -= abonoPrimario.getMontoBonificacion();
            TextPrinter_Zjiang textoTotalAdeudado = new TextPrinter_Zjiang();
            textoTotalAdeudado.setAling((byte) 48);
            textoTotalAdeudado.setFont_type((byte) 1);
            stringAdeudo = StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudoRestante), 32, ' ', 1);
            textoTotalAdeudado.setText(stringAdeudo);
            deviceP25.append(textoTotalAdeudado);

        }else{
            //Bloque de resultante
            double montoResultante = 0;
            DevolucionMovilDaoImpl dao = new DevolucionMovilDaoImpl(parent_activity);
            List<DevolucionMovil> listaDevociones = dao.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            for(DevolucionMovil devolucionItem : listaDevociones){
                // Only returns flagged with a difference in the customer's favour add to the
                // totals. The flag is compared as an exact double 1.0, so any other value skips
                // the row. POR DEVOLVER adds up the resulting amount minus the cash already
                // returned. For example, a result of 300 with 120 already returned adds 180.
                if(devolucionItem.getDiferenciaFavor() == 1.0){
                    montoResultante+=devolucionItem.getMontoResultant();
                    montoDevueltoSinSituacion += devolucionItem.getMontoResultant() - devolucionItem.getDevolucionEfectivo();
                }
            }

            if(abonoPrimario.getIdEstatus() == 1){
                abonoPrimario.getMontoAbono();
            }

            TextPrinter_Zjiang montoResultanteTxt = new TextPrinter_Zjiang();
            montoResultanteTxt.setAling((byte) 48);
            montoResultanteTxt.setFont_type((byte) 1);
            montoResultanteTxt.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoResultante), 32, ' ', 1));
            deviceP25.append(montoResultanteTxt);

            TextPrinter_Zjiang totalDevueltoTxt = new TextPrinter_Zjiang();
            totalDevueltoTxt.setAling((byte) 48);
            totalDevueltoTxt.setFont_type((byte) 1);
            totalDevueltoTxt.setText(StringManage.getExactString("TOTAL DEVUETO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(abonoPrimario.getMontoAbono()), 32, ' ', 1));
            deviceP25.append(totalDevueltoTxt);

            TextPrinter_Zjiang montoDevueltoTxt = new TextPrinter_Zjiang();
            montoDevueltoTxt.setAling((byte) 48);
            montoDevueltoTxt.setFont_type((byte) 1);
            montoDevueltoTxt.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoDevueltoSinSituacion), 32, ' ', 1));
            deviceP25.append(montoDevueltoTxt);

        }


        TextPrinter_Zjiang linea5 = new TextPrinter_Zjiang();
        linea5.createlineSeparator1();
        deviceP25.append(linea5);

        TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        TextPrinter_Zjiang saltoLinea2 = new TextPrinter_Zjiang();
        saltoLinea2.saltoLinea();
        deviceP25.append(saltoLinea2);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);

        TextPrinter_Zjiang firmatext = new TextPrinter_Zjiang();
        firmatext.setAling((byte) 49);
        firmatext.setFont_type((byte) 1);
        firmatext.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firmatext);

        TextPrinter_Zjiang linea6 = new TextPrinter_Zjiang();
        linea6.createlineSeparator();
        deviceP25.append(linea6);

        TextPrinter_Zjiang desarrolador = new TextPrinter_Zjiang();
        desarrolador.setAling((byte) 49);
        desarrolador.setFont_type((byte) 1);
        desarrolador.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(desarrolador);

        TextPrinter_Zjiang footerFinal1 = new TextPrinter_Zjiang();
        footerFinal1.createlineSeparator();
        deviceP25.append(footerFinal1);

        // print() sends every line appended so far. clearPrinters() then empties the queue so the
        // next ticket starts fresh.
        deviceP25.print();
        deviceP25.clearPrinters();


    }
}
