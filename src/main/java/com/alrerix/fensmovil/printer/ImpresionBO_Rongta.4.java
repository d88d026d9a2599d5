package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Rongta {

    public static String TAG = "RongtaPrinterTest";

    private ClienteMovilBO clienteMovilBO;

    private Context parent_activity = null;

    private boolean copyReceipt = false;

    private boolean isCancelacion = false;

    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranza) {
        DatosSesion datosSesion;
        WsItemSucursal infoEmpresa;
        EmpleadoMovil empleadoMovil;
        String nombreVendedor = "";
        String terminalPIN = "";
        String nombreEmpresa = "";
        String nombreSucursal = "";
        String tituloComprobante = "";

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Without an order nothing can be printed, so the user is asked to retry before any
        // printer connection is opened.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be the DatosSesion instance, because the terminal PIN,
        // company data and printer MAC address all come from it.
        datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        terminalPIN = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        infoEmpresa = datosSesion.getDatosEmpresa();

        initializePrinter();
        try{
            String macAddress = datosSesion.getDeviceP25().getMac();
            if (BluetoothPrintDriver.OpenPrinter(macAddress)) {
                //Revisar conexion
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(this.parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                } else {
                    // Each block below follows the same order: set the alignment or style, excute,
                    // printString, excute, then ClearData. This sends the mode before the text and
                    // empties the driver buffer, so nothing is sent twice.
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
//                  Impresion de razon social.
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
//                      Agregando el modo de alineación centrado
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        nombreEmpresa = infoEmpresa.getRazonSocial();
                        String stringImprimir = nombreEmpresa;
                        BluetoothPrintDriver.printString("" + stringImprimir.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
//                  Impresion de nombre comercial.
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
//                      Agregando el modo de alineación centrado
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        nombreSucursal = infoEmpresa.getNombreComercial();
                        String stringImprimir = nombreSucursal;
                        BluetoothPrintDriver.printString("" + stringImprimir.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    printSeparator2();
                    //Impresion de la direccion compuesta
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + getDireccionCompuesta(infoEmpresa.getUbicacionFiscal()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // The title depends on both the payment method and isCancelacion. Method 10
                    // always prints the refund title, even when isCancelacion is set. Every other
                    // method prints the plain or cancelled abono title.
                    if(cobranza.getIdCobranzaMetodoPago()!=10){
                        if(isCancelacion){
                            tituloComprobante = "Comprobante ABONO CANCELADO".toUpperCase();
                        }else{
                    tituloComprobante = "Comprobante ABONO".toUpperCase();
                    }
                    }else{
                        tituloComprobante = "DEVOLUCION DE EFECTIVO".toUpperCase();
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.SetZoom((byte) (17));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(tituloComprobante);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();
                    //Impresion del nombre del cliente.
                    String nombreCliente = "";
                    // An id of zero or less means the order has no stored customer, so a generic
                    // customer is built in memory and no lookup is made. A positive id loads that
                    // customer through ClienteMovilBO.
                    if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
                        ClienteBO clienteBO = new ClienteBO();
                        clienteBO.crearClienteGenerico();
                        clienteMovilBO = new ClienteMovilBO(parent_activity);
                        clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
                    } else {
                        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
                    }
                    AdministracionMovilDaoImpl admonDao = new AdministracionMovilDaoImpl(getParent_activity());
                    // This administration setting decides how the customer name is printed. A
                    // value of 1 prints the business name (razon social). Any other value joins
                    // the first name and both surnames with single spaces.
                    int permisoImpresionRazonSocial = admonDao.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------:::::", "Permiso impresion " + permisoImpresionRazonSocial);
                    if (permisoImpresionRazonSocial == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        // getValidString is applied to each part before joining, so the composed
                        // name keeps its separating spaces even when a part is missing.
                        nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());
                        nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());
                        nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 1);//0 left //1 center
                    // The zoom is set back to 0 here because the title above was printed enlarged.
                    BluetoothPrintDriver.SetZoom((byte) 0);
                    BluetoothPrintDriver.excute();

                    BluetoothPrintDriver.printString("CLIENTE: " + nombreCliente.toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + terminalPIN + "]");
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);//0 left //1 center
                    // Inverse printing is switched on only for the ORIGINAL / COPIA CLIENTE
                    // banner. It is switched off again right after, before the seller line.
                    // Removing that reset would print the rest of the receipt inverted.
                    BluetoothPrintDriver.AddInverse((byte) 1);//normal //inverse
                    BluetoothPrintDriver.excute();
                    // copyReceipt selects the banner, so one call prints either the customer copy
                    // or the original.
                    BluetoothPrintDriver.printString((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.AddInverse((byte) 0);//normal //inverse
                    BluetoothPrintDriver.excute();
                    EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                    empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
                    nombreVendedor = "";
                    if (empleadoMovil != null) {
                        // The seller's name is printed only when the first name and both surnames
                        // are all non-null. If any part is missing, the line shows "VENDEDOR:"
                        // with nothing after it.
                        if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                            nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();

                        }
                    }
                    // The line is fitted to 31 characters, and the newline is counted inside that
                    // width.
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("Fecha/Hora: ".toUpperCase()
                            + DateManage.dateTimeToHumanReadableString(cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date()).toUpperCase(), 30, ' ', 2) + "");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // The server folio line is printed only when the order has a non-empty server
                    // folio.
                    if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();

                    BluetoothPrintDriver.printString("Metodo Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    double saldoPagado = 0.0d, totalVenta = 0.0d, restante = 0.0d;
                    // The details and taxes are loaded for the sale here even though this receipt
                    // prints neither of them.
                    pedidoMovilBO.getDetallesByVenta();
                    List<CobranzaAbonoMovil> abonosVentaMovil;
                    // Method 10 is treated as a cash refund throughout this receipt. It selects
                    // the refund list instead of the payment list here, the title above, and the
                    // refund totals block below. All three checks must agree on the same code.
                    if(cobranza.getIdCobranzaMetodoPago()!=10){
                        abonosVentaMovil = pedidoMovilBO.getAbonosByVenta();
                    }else {
                        abonosVentaMovil = pedidoMovilBO.getDevolucionDineroByVenta();
                    }
                    pedidoMovilBO.getImpuestosByVenta();
                    int idMetodoPago = 0;

//                  Dependiendo del metodo de pago se configuran los campos para imprimir.
                    if (cobranza == null) {
                        if (pedidoMovil.getVentaCredito() == 1) {
                            idMetodoPago = 4;
                        } else {
                            if (abonosVentaMovil.size() > 0) {
                                cobranza = abonosVentaMovil.get(0);
                            }
                        }
                    }
                    // A method forced by the null-cobranza branch is kept. Otherwise the method
                    // comes from the payment, with 0 when there is none.
                    if (idMetodoPago <= 0) {
                        idMetodoPago = cobranza != null ? cobranza.getIdCobranzaMetodoPago() : 0;
                    }
                    switch (idMetodoPago) { //switch pagos
                        case 2: // efectivo
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3: // documento
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(cobranza != null ? cobranza.getIdentificadorOperacion() : "");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 4: // credito
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_CREDITO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("Fecha compromiso pago:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 1: // tarjeta de credito
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_TDC_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 10: // devolucion
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        // Any code outside 1, 2, 3, 4 and 10 ends the receipt after the "METODO
                        // PAGO:" heading. No totals, signature line or footer are printed, and the
                        // printer is left as it is.
                        default:
                            // Metodo de pago desconocido: no se imprime el resto del comprobante
                            return;
                    }
                    printSeparator1();

                    totalVenta = pedidoMovilBO.getPedidoMovil().getTotal();
                    saldoPagado = pedidoMovilBO.getPedidoMovil().getSaldoPagado();
                    // restante starts as the sale total minus what the order records as already
                    // paid. The next line adds this payment back so ADEUDO shows the balance
                    // before this abono.
                    restante = totalVenta - saldoPagado;
                    restante = restante + cobranza.getMontoAbono();
                    // With total 1000.00, saldoPagado 600.00 and an abono of 100.00, restante is
                    // 1000 - 600 + 100 = 500.00 (printed as ADEUDO) and totalAdeudado is 500 - 100
                    // = 400.00 (printed as TOTAL ADEUDADO). The two printed balances therefore
                    // always differ by exactly the abono amount, and TOTAL ADEUDADO equals total
                    // minus saldoPagado.
                    double totalAdeudado = restante - cobranza.getMontoAbono();
                    if (cobranza.getIdEstatus() == 1) {
                        totalAdeudado = restante - cobranza.getMontoAbono();
                    }

                    if(cobranza.getIdCobranzaMetodoPago()!=10){
//                      Impresion del desglose de lo adeudado.
                        String linea = "";
                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "ADEUDO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(restante);
                        // Each total line is fitted to 40 characters with spaces before it is
                        // sent.
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "ABONO : "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "TOTAL ADEUDADO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(totalAdeudado);
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }else{
                        String linea = "";
//                    Obteniendo los totales de las devoluciones a favor
                        DevolucionMovilDaoImpl daoDevolucion = new DevolucionMovilDaoImpl(parent_activity);
                        double resultante = 0.0, porevolver = 0.0;
                        // Only rows with diferenciaFavor == 1 count. resultante adds up their
                        // resulting amounts. porevolver adds up what is still owed on each row,
                        // its resulting amount minus the cash already returned. Example: rows
                        // (300, returned 100) and (200, returned 200) give resultante 500 and
                        // porevolver 200.
                        for (DevolucionMovil items : daoDevolucion.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())) {
                            if (items.getDiferenciaFavor() == 1) {
                                resultante += items.getMontoResultant();
                                porevolver += (items.getMontoResultant() - items.getDevolucionEfectivo());
                            }
                        }
                        if (cobranza.getIdEstatus() == 1) {
                            cobranza.getMontoAbono();
                        }
                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "RESULTANTE DEV: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(resultante);//Resultante devolucion
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        // The amount shown as returned is this payment's montoAbono, not a sum
                        // over the refund rows.
                        linea = "TOTAL DEVUETO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "POR DEVOLVER: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(porevolver);
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    printSeparator1();
                    //Impresion de la firma.
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);// 0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);// 0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("** puntodeventa.example **");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            } else {
                Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
        }
    }
}
