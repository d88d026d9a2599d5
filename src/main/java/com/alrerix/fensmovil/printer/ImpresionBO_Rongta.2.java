package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends receipts to a Bluetooth printer through the static BluetoothPrintDriver. The
 * flags below change what the next receipt looks like. noAgruparPorMarcas is also overwritten
 * while printing, so its value carries over from one call to the next.
 */
public class ImpresionBO_Rongta {

    public static String TAG = "RongtaPrinterTest";

    private Context parent_activity = null;

    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;
    private ClienteMovilBO clienteMovilBO;

    /**
     * Prints one sale, order, consignment, delivery or cancellation receipt for the given order.
     * cobranzaInicialDto is the payment made at the moment of sale; it may be null. When it is
     * null, the payment method comes from the order's stored payments. Every failure is reported
     * to the user with a Toast and never thrown, so the caller cannot tell whether anything
     * printed.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidomovil = pedidoMovilBO.getPedidoMovil();
        // Checked before any printer work, so a missing order never opens the Bluetooth
        // connection.
        if (pedidomovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assumes the application context is the DatosSesion application class. Any other context
        // fails this cast before the try block, so the exception reaches the caller instead of
        // becoming a Toast.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminalPin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal ws_sucursal = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        // Any previous connection is closed and the printer is woken up before opening, so each
        // receipt starts on a fresh connection to the configured MAC address.
        BluetoothPrintDriver.close();
        BluetoothPrintDriver.WakeUpPritner();
        try {
            boolean printerConnected = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (printerConnected) {
                // OpenPrinter returning true is not trusted on its own. The connection state is
                // checked again before the first byte is sent.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }

                // From here on, every block follows the same pattern: set the mode, add text, send
                // with excute, then ClearData. Clearing after each send keeps the driver buffer
                // from sending the same text again in the next block. Alignment, bold and inverse
                // are set again in most blocks instead of relying on what the previous block left.
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.printString("" + ws_sucursal.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.printString("" + ws_sucursal.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.printString("" + getDireccionCompuesta(ws_sucursal.getUbicacionFiscal()).toUpperCase());
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // isCancelacion takes priority over the order status. After that, status 1 prints
                // as an order, statuses 5 and 6 print as consignment, and every other status
                // prints as a sale.
                String titulo_comprobante = isCancelacion ? "Comprobante CANCELACION".toUpperCase() :
                        pedidomovil.getIdEstatusPedido() == 1 ? "PEDIDO" :
                                pedidomovil.getIdEstatusPedido() == 5 || pedidomovil.getIdEstatusPedido() == 6 ? "Comprobante CONSIGNACION".toUpperCase() :
                                        "Comprobante VENTA".toUpperCase();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.printString(titulo_comprobante);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                /* Cargando datos del cliente*/
                clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
                // A value of 1 prints the client's legal name. Any other value prints first name
                // plus both surnames. If the client record is missing, both paths keep "CLIENTE
                // GENERICO".
                int permisoImpresion = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::------:::::", "Permiso impresion " + permisoImpresion);
                String nombreCliente = "CLIENTE GENERICO";
                if (permisoImpresion == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombreCliente = clienteMovilBO.getClienteMovil() != null ?
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : nombreCliente;
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreCliente = clienteMovilBO.getClienteMovil() != null ?
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : nombreCliente;
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                // excute is called before the text so the left alignment is sent on its own ahead
                // of the client line.
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("CLIENTE: " + nombreCliente.toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The trade name line appears only when the client record exists. A blank trade
                // name still prints an empty line.
                if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()).toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                PermisoAplicacionMovilBO permisoAplicacionMovilBO1 = new PermisoAplicacionMovilBO(parent_activity);
                // The client address prints only when this permission equals 1 and the client
                // record was found.
                if (permisoAplicacionMovilBO1.getPermisosAplicacion().getDireccionClientePedido() == 1) {
                    if (clienteMovilBO.getClienteMovil() != null) {
                        String direccionDomicilioEntrega = clienteMovilBO.getDireccionCompuesta();
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.printString("Direccion cliente: " + StringManage.getValidString(direccionDomicilioEntrega));
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                // The terminal line is skipped when the PIN is null, empty or only spaces.
                if (!StringManage.getValidString(terminalPin).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + terminalPin + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                // Inverse printing is turned on for the ORIGINAL / COPIA CLIENTE marker. The
                // salesperson block that follows sends a different inverse value before printing.
                BluetoothPrintDriver.AddInverse((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                // If the employee or any of the three name parts is null, the salesperson prints
                // blank. A partial name is never printed.
                String vendedor_data = empleadoMovil != null &&
                        empleadoMovil.getNombre() != null &&
                        empleadoMovil.getApellidoPaterno() != null &&
                        empleadoMovil.getApellidoMaterno() != null ?
                        empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddInverse((byte) 0b110000);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("VENDEDOR: " + vendedor_data.toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                // When the order has no date, the current time is printed, so this line then
                // matches the print time below.
                BluetoothPrintDriver.printString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidomovil.getFechaPedido() != null ? pedidomovil.getFechaPedido() : new Date()) + "");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                String lote = StringManage.getValidString(pedidomovil.getNumeroLote());
                if (!lote.trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("LOTE: " + lote);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("Folio Movil: ".toUpperCase() + pedidomovil.getFolioPedidoMovil());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                if (!StringManage.getValidString(pedidomovil.getFolioPedido()).equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("Folio Servidor: ".toUpperCase() + pedidomovil.getFolioPedido());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (permisoAplicacionMovil != null) {
                    // Read only when permissions exist. Otherwise the value left by the previous
                    // receipt is used for brand grouping.
                    noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;
                    /* Region */
                    if (permisoAplicacionMovil.getTkMovilMostrarZona() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        // When no region name is set, "1" is printed instead of leaving the field
                        // blank.
                        BluetoothPrintDriver.printString("Ruta/Zona: " + (StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()) : "1"));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    if (permisoAplicacionMovil.getTkMovilMostrarFolio() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        // "-" is printed when the generated internal folio is empty.
                        BluetoothPrintDriver.printString("Folio Interno: " + (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }
                // Consignments (statuses 5 and 6) print no payment method.
                if (pedidomovil.getIdEstatusPedido() != 5 && pedidomovil.getIdEstatusPedido() != 6) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("Metodo Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    List<CobranzaAbonoMovil> abonos = pedidoMovilBO.getAbonosByVenta();
                    int id_cobranza_metodo_pago = 0;
                    CobranzaAbonoMovil abonoDto = cobranzaInicialDto;

                    // Method selection works in this order. A payment passed by the caller always
                    // wins. Without one, a credit sale or an order with no payments is treated as
                    // method 4. Otherwise the first stored payment is used. Example: no initial
                    // payment, ventaCredito 0, and two stored payments gives the method of the
                    // first payment. A null first payment ends as 0 and prints "NO IDENTIFICADO".
                    if (cobranzaInicialDto == null) {
                        if (pedidomovil.getVentaCredito() == 1 || abonos.size() <= 0) {/*La venta es completamente a credito*/
                            id_cobranza_metodo_pago = 4;
                        } else {
                            abonoDto = abonos.get(0);
                        }
                    }

                    // Reached with 0 whenever method 4 was not forced, including when the caller
                    // passed a payment.
                    if (id_cobranza_metodo_pago <= 0) {
                        id_cobranza_metodo_pago = abonoDto != null ? abonoDto.getIdCobranzaMetodoPago() : 0;
                    }

                    switch (id_cobranza_metodo_pago) {
                        case 2:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // When the method was forced to 4 there is no payment, so the document
                            // case guards against a null payment here.
                            String NoDocto = abonoDto != null ? abonoDto.getIdentificadorOperacion() : "";
                            BluetoothPrintDriver.printString(NoDocto);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 4:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_CREDITO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("Fecha compromiso pago:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // The agreed payment date is printed as stored. The credit case does
                            // not check it.
                            BluetoothPrintDriver.printString(DateManage.dateToHumanReadableString(pedidomovil.getFechaTentativaPago()));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        default:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("NO IDENTIFICADO");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                    }
                }

                /*CUERPO DEL RECIBO */
                List<PedidoProductoMovil> detalles = pedidoMovilBO.getDetallesByVenta();
                List<PedidoImpuestoMovil> impuestos = pedidoMovilBO.getImpuestosByVenta();
                List<String> marcas = pedidoMovilBO.getListaMarcasByVenta();

                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("   ARTICULO                                            IMPORTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                // Statuses 4 and 6 print a delivery receipt split into delivered and pending
                // items. All other statuses list every item once.
                if (pedidomovil.getIdEstatusPedido() != 4 && pedidomovil.getIdEstatusPedido() != 6) {

                    // With grouping on, only items whose product brand matches one of the order's
                    // brands (ignoring case and trimmed) are printed. Items whose product is not
                    // found locally, or whose brand is not in the list, are left off the receipt.
                    // The product is looked up again for every item under every brand.
                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // The brand header is padded to fixed widths. A blank brand prints as
                            // "[Sin marca]".
                            BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    agregarDetallePedido(detalleDto);
                                }
                            }
                        }
                    } else {
                        for (PedidoProductoMovil detallePedido : detalles) {
                            agregarDetallePedido(detallePedido);
                        }
                    }
                } else {/*Comprobante de entregas*/

                    /*IMPRIMIENDO ARTICULOS ENTREGADOS*/
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    // An item counts as delivered when some quantity was delivered
                                    // or its status is 1. The brand header is printed again before
                                    // every matching item, not once per brand.
                                    if (detalleDto.getCantidadEntregada() > 0 || detalleDto.getEstatus() == 1) {
                                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                                        BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();
                                        agregarDetallePedidoParcial(detalleDto, true);
                                    }
                                }
                            }
                        }
                    } else {
                        // Without grouping, every item is passed with the delivered flag. Which
                        // ones actually print is left to agregarDetallePedidoParcial.
                        for (PedidoProductoMovil detallePedido : detalles) {
                            agregarDetallePedidoParcial(detallePedido, true);
                        }
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    /*IMPRIMIENDO ARTICULOS NO ENTREGADOS*/
                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    // An item is pending while the ordered quantity exceeds the
                                    // delivered quantity. Example: 10 ordered and 7 delivered
                                    // leaves 3 pending, so it prints. 10 and 10 does not print.
                                    if ((detalleDto.getCantidad() - detalleDto.getCantidadEntregada()) > 0) {
                                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                                        BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();
                                        agregarDetallePedidoParcial(detalleDto, false);
                                    }
                                }
                            }
                        }
                    } else {
                        for (PedidoProductoMovil detallePedido : detalles) {
                            agregarDetallePedidoParcial(detallePedido, false);
                        }
                    }
                }
                //Calculando adeudo restante
                double adeudo = pedidomovil.getTotal() - pedidomovil.getSaldoPagado();

                /*Presentando totales */
                printSeparator1();

                String subTotalStr = Converter.doubleToStringFormatMexico(pedidomovil.getSubtotal());
                String impuestoMontoStr = "";
                String totalStr = Converter.doubleToStringFormatMexico(pedidomovil.getTotal());

                // The amount column width depends on the length of the formatted total. Five
                // characters or fewer pads every amount to 5; longer pads to 10. Example: a total
                // formatted as 8 characters pads subtotal, taxes, total, paid and balance to 10 so
                // they line up.
                int cifrasSignificativas = StringManage.getValidString(totalStr).length();
                int decimalesEnTexto = 5;
                if (cifrasSignificativas > 5) decimalesEnTexto = 10;

                // Left-pads with spaces until the width is reached. Strings already at or over the
                // width are left as they are.
                for (int i = StringManage.getValidString(subTotalStr).length(); i < decimalesEnTexto; i++) subTotalStr = " " + subTotalStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.excute();
                // Each totals line is fixed to 32 characters to match the paper width used by the
                // separators.
                BluetoothPrintDriver.printString(StringManage.getExactString("Subtotal: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + subTotalStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                PermisoAplicacionMovilDaoImpl permisoAplicacionMovilDao = new PermisoAplicacionMovilDaoImpl(getParent_activity());
                PermisoAplicacionMovil permisoAplicacionMovil2 = permisoAplicacionMovilDao.getPermisosAplicacion();
                // Permissions are read again through the DAO here. Unlike the earlier read, the
                // result is not null-checked.
                boolean descuentoRalargo = permisoAplicacionMovil2.getDescuentoRelago() == 1;
                if (descuentoRalargo) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                // With no tax rows, a single IVA line of 0.00 is printed so the receipt always
                // shows a tax line.
                if (impuestos.size() == 0) {
                    impuestoMontoStr = "0.00";
                    for (int i = StringManage.getValidString(impuestoMontoStr).length(); i < decimalesEnTexto; i++) impuestoMontoStr = " " + impuestoMontoStr;
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString(StringManage.getExactString("IVA: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + impuestoMontoStr, 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                } else {
                    // One line per tax row, showing its name, its rate and its amount.
                    for (PedidoImpuestoMovil impuesto : impuestos) {
                        impuestoMontoStr = Converter.doubleToStringFormatMexico(impuesto.getMonto());
                        for (int i = StringManage.getValidString(impuestoMontoStr).length(); i < decimalesEnTexto; i++) impuestoMontoStr = " " + impuestoMontoStr;
                        BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.printString(StringManage.getExactString(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + " " + impuestoMontoStr, 32, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                // IEPS appears only when its amount is positive. It uses its own formatting, not
                // the padded column width.
                if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {/*Mostrando ieps*/
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString(StringManage.getExactString("IEPS " + Converter.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + "  " + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()), 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                for (int i = StringManage.getValidString(totalStr).length(); i < decimalesEnTexto; i++) totalStr = " " + totalStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                // Inverse stays on for the TOTAL, Pagado and Adeudo lines and is only turned off
                // again by the comments block.
                BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("TOTAL: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + totalStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator2();

                String pagadoStr = Converter.doubleToStringFormatMexico(pedidomovil.getSaldoPagado());
                for (int i = StringManage.getValidString(pagadoStr).length(); i < decimalesEnTexto; i++) pagadoStr = " " + pagadoStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("Pagado: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + pagadoStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // No balance line is printed for consignments (statuses 5 and 6).
                if (!(pedidomovil.getIdEstatusPedido() == 6 || pedidomovil.getIdEstatusPedido() == 5)) {
                    String adeudoStr = Converter.doubleToStringFormatMexico(adeudo);
                    for (int i = StringManage.getValidString(adeudoStr).length(); i < decimalesEnTexto; i++) adeudoStr = " " + adeudoStr;
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("Adeudo: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + adeudoStr, 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                BluetoothPrintDriver.LF();

                /*imprimiendo comentarios*/
                String comentarios = StringManage.quitarAcentos(StringManage.getValidString(pedidomovil.getComentarios()));
                // Accents are removed from the comments before printing. The block is skipped when
                // nothing but spaces is left.
                if (!StringManage.getValidString(comentarios).trim().equals("")) {
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Comentarios: ".toUpperCase() + comentarios);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
                List<PedidoEvidenciaEntregaMovil> evidencias = evidenciaEntregaMovilBO.findEvidenciasByPedido(pedidomovil.getIdMovilPedido());

                // Only the first delivery evidence is used, even when the order has several.
                if (evidencias.size() > 0) {
                    String personaRecibe = StringManage.getValidString(evidencias.get(0).getPersonaRecibe());
                    if (!personaRecibe.trim().equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                        BluetoothPrintDriver.printString("Persona recibe: ".toUpperCase() + personaRecibe.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    String comentariosEntrega = StringManage.getValidString(evidencias.get(0).getComentarios());
                    if (!comentariosEntrega.trim().equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                        BluetoothPrintDriver.printString("Comentarios entrega:\n ".toUpperCase() + comentariosEntrega);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                //Espacio para firma de cliente
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                printLineaFirma();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                // The footer text comes from app resources, so changing it does not touch this
                // code.
                BluetoothPrintDriver.printString(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                // The trailing blank lines let the last text clear the printer before the paper is
                // torn off.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            } else {
                // Shown when OpenPrinter returns false.
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exceptData) {
            exceptData.printStackTrace();
            Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
        }

    }


}
