package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds a sale receipt for the Zjiang printer by appending TextPrinter_Zjiang blocks to deviceP25
 * and printing in three batches: header, item detail, then totals and footer. deviceP25 and
 * parent_activity must be set before any print call.
 */
public class ImpresionBO_Zjiang {

    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;

    private Administracion administracion = Administracion.INSTANCE;
    private boolean noAgruparPorMarcas = false;
    private ClienteMovilBO clienteMovilBO;

    /**
     * Imprime venta.
     *
     * @param pedido        Pedido compuesto con detalles/impuestos/cobranza.
     * @param abonoInicialG Cobranza inicial (si aplica).
     */
    public void printComprobanteVenta(PedidoMovilBO pedido, CobranzaAbonoMovil abonoInicialG) {
        // isApplyLineBreak() decides throughout whether blocks end with "\n" and blank lines, or
        // use the compact separator createlineSeparator3.
        LOG.e("printPedido::", "printComprobanteVenta final", "En Boo zjiang, valor:" + (isApplyLineBreak()), parent_activity);
        PedidoMovil pedidoMovil = pedido.getPedidoMovil();
        // A missing order is caught before the connection check, so neither failure queues
        // anything on the printer.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be a DatosSesion. If it is not, the cast throws
        // ClassCastException before any block is appended.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisosApliacionBo = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacionDto = permisosApliacionBo.getPermisosAplicacion();
        TextPrinter_Zjiang printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator();
        } else {
            printer.createlineSeparator3();
        }

        deviceP25.append(printer);
        LOG.e("printPedido::", "printComprobanteVenta final", "test print, valor:" + (isApplyLineBreak()), parent_activity);
        TextPrinter_Zjiang printer2 = new TextPrinter_Zjiang();
        printer2.setAling((byte) 49);
        printer2.setText("*********************");
        deviceP25.append(printer2);
        // The flags equal 1 when the line is enabled; any other value hides that line.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang printer3 = new TextPrinter_Zjiang();
            printer3.setAling((byte) 49);
            printer3.setFont_type((byte) 0);
            if (isApplyLineBreak()) {
                printer3.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
            } else {
                printer3.setText("" + datosSucursal.getRazonSocial().toUpperCase());
            }
            deviceP25.append(printer3);
        }
        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang printer4 = new TextPrinter_Zjiang();
            printer4.setAling((byte) 49);
            printer4.setFont_type((byte) 0);

            if (isApplyLineBreak()) {
                printer4.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
            } else {
                printer4.setText("" + datosSucursal.getNombreComercial().toUpperCase());
            }
            deviceP25.append(printer4);
        }
        // An empty contact number hides the phone line. The value is not checked for null before
        // toUpperCase.
        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())) {
            TextPrinter_Zjiang telefonoSucursal = new TextPrinter_Zjiang();
            telefonoSucursal.setAling((byte) 49);
            telefonoSucursal.setFont_type((byte) 1);
            if (isApplyLineBreak()) {
                telefonoSucursal.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            } else {
                telefonoSucursal.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase());
            }
            deviceP25.append(telefonoSucursal);
        }
        TextPrinter_Zjiang printer5 = new TextPrinter_Zjiang();
        printer5.setAling((byte) 49);
        printer5.setText("*********************");
        deviceP25.append(printer5);
        TextPrinter_Zjiang direccion = new TextPrinter_Zjiang();
        direccion.setAling((byte) 49);
        direccion.setText("" + getDireccionCompuesta(datosSucursal.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(direccion);
        TextPrinter_Zjiang printer6 = new TextPrinter_Zjiang();
        printer6.setAling((byte) 49);
        printer6.setFont_type((byte) 0);
        // Cancellation takes priority over status. Status 1 prints "PEDIDO", statuses 5 and 6
        // print the consignment title, and any other status prints the sale title.
        if (isCancelacion) {
            printer6.setText("Comprobante CANCELACION".toUpperCase());
        } else {
            if (pedidoMovil.getIdEstatusPedido() == 1) {
                printer6.setText("PEDIDO");
            } else {
                if (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
                    printer6.setText("Comprobante CONSIGNACION".toUpperCase());
                } else {
                    printer6.setText("Comprobante VENTA".toUpperCase());
                }
            }
        }
        deviceP25.append(printer6);
        TextPrinter_Zjiang linasaldo = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo.createlineSeparator1();
        } else {
            linasaldo.createlineSeparator3();

        }
        deviceP25.append(linasaldo);
        // Se imprime el cliente
        TextPrinter_Zjiang cliente = new TextPrinter_Zjiang();
        cliente.setAling((byte) 49);
        // The field is reassigned on every receipt, so its client always matches this order.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getPedidoMovil().getIdCliente());
        int mostrarNombreRazonSocial = this.administracion.getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion " + mostrarNombreRazonSocial);

        String valor = "";
        // A setting of 1 prints the company name; any other value prints first name and both
        // surnames. With no client record, "CLIENTE GENERICO" is printed instead.
        if (mostrarNombreRazonSocial == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            valor = (clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : "CLIENTE GENERICO");

        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            // getValidString keeps null name parts from printing as "null". Missing parts still
            // leave their separating spaces.
            valor = (clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : "CLIENTE GENERICO");
        }
        cliente.setText("CLIENTE: " + valor.toUpperCase());
        deviceP25.append(cliente);
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter_Zjiang clienteNombreComercial = new TextPrinter_Zjiang();
            clienteNombreComercial.setAling((byte) 49);
            clienteNombreComercial.setText("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(clienteNombreComercial);
        }

        // Se imprime la direccion del cliente en el comprobante
        PermisoAplicacionMovil permisosDto = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // The client address is printed only when the permission equals 1 and a client record
        // exists.
        if (permisosDto.getDireccionClientePedido() == 1) {
            if (clienteMovilBO.getClienteMovil() != null) {
                String direccionMultilinea = "";
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlanca1 = new TextPrinter_Zjiang();
                    lineaBlanca1.saltoLinea();
                    deviceP25.append(lineaBlanca1);
                }
                TextPrinter_Zjiang lineaDireccionClienteLabel = new TextPrinter_Zjiang();
                lineaDireccionClienteLabel.setAling((byte) 49);
                direccionMultilinea += "Direccion cliente: " + StringManage.getValidString(clienteMovilBO.getDireccionCompuesta());
                // The address is wrapped by multilineString with argument 0 before it is set as
                // one block.
                direccionMultilinea = multilineString(direccionMultilinea, 0);
                lineaDireccionClienteLabel.setText(direccionMultilinea);
                deviceP25.append(lineaDireccionClienteLabel);
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
                    lineaBlancaFinal.saltoLinea();
                    deviceP25.append(lineaBlancaFinal);
                }
            }
        }
        if (!StringManage.getValidString("").trim().equals("")) {
            TextPrinter_Zjiang idterminal = new TextPrinter_Zjiang();
            idterminal.setAling((byte) 49);
            idterminal.setText("\nTerminal [".toUpperCase() + "" + "]\n");
            deviceP25.append(idterminal);
        }

        TextPrinter_Zjiang label = new TextPrinter_Zjiang();
        // The copy label is set to print "COPIA CLIENTE" when copyReceipt is true and "ORIGINAL"
        // otherwise.
        label.setAling((byte) 5);
        label.setFont_type((byte) -128);
        if (isApplyLineBreak()) {
            label.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        } else {
            label.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"));
        }
        deviceP25.append(label);
        TextPrinter_Zjiang vendedor = new TextPrinter_Zjiang();
        vendedor.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovilDto = empleadoMovilBO.getEmpleadoMovil();
        // The seller line is forced to exactly 31 characters by getExactString. For example,
        // "VENDEDOR: " with a long name is cut to 31 characters, which includes the trailing "\n".
        int ancho = 31;
        char caracteres = ' ';
        // The name is printed only if the record and all three name parts are non-null. Otherwise
        // only "VENDEDOR: " is printed.
        vendedor.setText(StringManage.getExactString("VENDEDOR: " + (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null ? empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno() : "").toUpperCase() + "\n", ancho, caracteres, 2));
        deviceP25.append(vendedor);
        TextPrinter_Zjiang fecha = new TextPrinter_Zjiang();
        fecha.setAling((byte) 48);
        // An order without a date shows the current time. The following line always shows when the
        // receipt was printed.
        fecha.setText("Fecha/Hora: ".toUpperCase() + "" + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "");
        deviceP25.append(fecha);

        TextPrinter_Zjiang fechaFolio = new TextPrinter_Zjiang();
        fechaFolio.setAling((byte) 48);
        fechaFolio.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(fechaFolio);

        String numeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // A lot number made only of spaces, or a null lot number, is not printed.
        if (!numeroLote.trim().equals("")) {
            TextPrinter_Zjiang lote = new TextPrinter_Zjiang();
            lote.setAling((byte) 48);
            lote.setText("LOTE: " + numeroLote);
            deviceP25.append(lote);
        }

        TextPrinter_Zjiang folio = new TextPrinter_Zjiang();
        folio.setAling((byte) 48);
        folio.setText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
        deviceP25.append(folio);
        // The server folio line appears only once the order has a non-empty server folio.
        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
            TextPrinter_Zjiang foliodet = new TextPrinter_Zjiang();
            foliodet.setAling((byte) 48);
            foliodet.setText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido() + "");
            deviceP25.append(foliodet);
        }
        if (permisosAplicacionDto != null) {
            // This field is set here and read by the detail section below. When getTkMovilPorMarca
            // is 1, items are not grouped by brand.
            noAgruparPorMarcas = (permisosAplicacionDto.getTkMovilPorMarca() == 1);

            if (permisosAplicacionDto.getTkMovilMostrarZona() == 1) {
                TextPrinter_Zjiang foliodet2 = new TextPrinter_Zjiang();
                foliodet2.setAling((byte) 48);
                // An empty region name prints "1" as the route or zone.
                foliodet2.setText("Ruta/Zona: " + (StringManage.getValidString(permisosAplicacionDto.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisosAplicacionDto.getRegionNombre()) : "1"));
                deviceP25.append(foliodet2);
            }
            if (permisosAplicacionDto.getTkMovilMostrarFolio() == 1) {
                TextPrinter_Zjiang foliodet3 = new TextPrinter_Zjiang();
                foliodet3.setAling((byte) 48);
                // An empty employee folio prints "-" as the internal folio.
                foliodet3.setText("Folio Interno: " + (StringManage.getValidString(pedido.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedido.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                deviceP25.append(foliodet3);
            }
        }
        // Consignment statuses 5 and 6 skip the payment method section.
        if (pedidoMovil.getIdEstatusPedido() != 5
                && pedidoMovil.getIdEstatusPedido() != 6) {
            TextPrinter_Zjiang metodoPago = new TextPrinter_Zjiang();
            metodoPago.setFont_type((byte) -127);
            metodoPago.setAling((byte) 48);
            if (isApplyLineBreak()) {
                metodoPago.setText("\nMetodo Pago: ".toUpperCase());
            } else {
                metodoPago.setText("Metodo Pago: ".toUpperCase());
            }
            deviceP25.append(metodoPago);
            List<CobranzaAbonoMovil> listaAbonos = pedido.getAbonosByVenta();
            int metodoPagoId = 0;
            // The payment source is resolved in order: the initial payment if one was given;
            // otherwise credit (4) when the sale is on credit or has no payments; otherwise the
            // first payment in the list.
            CobranzaAbonoMovil cobrado = abonoInicialG;
            if (cobrado == null) {
                if (pedidoMovil.getVentaCredito() == 1 || listaAbonos.size() <= 0) {
                    metodoPagoId = 4;
                } else {
                    cobrado = listaAbonos.get(0);
                }
            }
            // When the method was not forced to 4, it is taken from the chosen payment. With no
            // payment it is 0, which falls to "NO IDENTIFICADO".
            if (metodoPagoId <= 0) {
                metodoPagoId = (cobrado != null ? cobrado.getIdCobranzaMetodoPago() : 0);
            }
            switch (metodoPagoId) {
                case 2:
                    TextPrinter_Zjiang imprimeMetodoPago = new TextPrinter_Zjiang();
                    imprimeMetodoPago.setAling((byte) 48);
                    imprimeMetodoPago.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    deviceP25.append(imprimeMetodoPago);
                    break;
                case 3:
                    TextPrinter_Zjiang chequeDocumento = new TextPrinter_Zjiang();
                    chequeDocumento.setAling((byte) 48);
                    chequeDocumento.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                    deviceP25.append(chequeDocumento);
                    TextPrinter_Zjiang df = new TextPrinter_Zjiang();
                    df.setFont_type((byte) -127);
                    df.setAling((byte) 48);
                    df.setText("\nNo./Identificador Doc.:");
                    deviceP25.append(df);

                    // Se toma el identificador de operacion del abono
                    TextPrinter_Zjiang idOperacion = new TextPrinter_Zjiang();
                    idOperacion.setAling((byte) 48);
                    // A document payment with no payment record prints an empty identifier line.
                    idOperacion.setText((cobrado != null ? cobrado.getIdentificadorOperacion() : ""));
                    deviceP25.append(idOperacion);
                    break;
                case 4:
                    TextPrinter_Zjiang creditoText = new TextPrinter_Zjiang();
                    creditoText.setAling((byte) 48);
                    creditoText.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                    deviceP25.append(creditoText);

                    TextPrinter_Zjiang detallecredito = new TextPrinter_Zjiang();
                    detallecredito.setFont_type((byte) -127);
                    detallecredito.setAling((byte) 48);
                    detallecredito.setText("\nFecha compromiso pago:");
                    deviceP25.append(detallecredito);
                    TextPrinter_Zjiang fpc = new TextPrinter_Zjiang();
                    fpc.setAling((byte) 48);
                    // The credit branch prints the tentative payment date even when the method was
                    // forced to 4 by an empty payment list.
                    fpc.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                    deviceP25.append(fpc);

                    break;
                default:
                    TextPrinter_Zjiang imprimeText = new TextPrinter_Zjiang();
                    imprimeText.setAling((byte) 48);
                    imprimeText.setText("NO IDENTIFICADO");
                    deviceP25.append(imprimeText);
                    break;
            }
        }

        // Impresion de datos de facturacion de "Honduras".
        if (permisosAplicacionDto.getPermisoHonduras() == 1) {
            // The invoicing block is printed only when the CAI is non-null and non-empty. The
            // remaining fields print " - " when they are null.
            if (!(pedido.getPedidoMovil().getCai() == null) && !pedido.getPedidoMovil().getCai().equals("")) {
                TextPrinter_Zjiang datosFacturacion = new TextPrinter_Zjiang();

                datosFacturacion.setAling((byte) 5);
                datosFacturacion.setFont_type((byte) -128);
                String valorMacro = "===FACTURACION===\n";
                datosFacturacion.setText(valorMacro);
                deviceP25.append(datosFacturacion);

                TextPrinter_Zjiang cai = new TextPrinter_Zjiang();
                cai.setAling((byte) 48);
                cai.setText((pedido.getPedidoMovil().getCai() != null ? "Cai:" + pedido.getPedidoMovil().getCai() : " - ") + "\n");
                deviceP25.append(cai);

                TextPrinter_Zjiang folioi = new TextPrinter_Zjiang();
                folioi.setAling((byte) 48);
                folioi.setText((pedido.getPedidoMovil().getFolioInicio() != null ? "Folio inicial:" + pedido.getPedidoMovil().getFolioInicio() : " - ") + "\n");
                deviceP25.append(folioi);

                TextPrinter_Zjiang folioff = new TextPrinter_Zjiang();
                folioff.setAling((byte) 48);
                folioff.setText((pedido.getPedidoMovil().getFolioFin() != null ? "Folio final:" + pedido.getPedidoMovil().getFolioFin() : " - ") + "\n");
                deviceP25.append(folioff);

                TextPrinter_Zjiang fechaGeneracion = new TextPrinter_Zjiang();
                fechaGeneracion.setAling((byte) 48);
                fechaGeneracion.setText((pedido.getPedidoMovil().getFechaGeneracion() != null ? "Fecha generación:" + pedido.getPedidoMovil().getFechaGeneracion() : " - ") + "\n");
                deviceP25.append(fechaGeneracion);
            }
        }

        // The header batch is printed and the queue cleared before the detail blocks are built.
        // Without clearPrinters the next print() would send the header blocks a second time.
        deviceP25.print();
        deviceP25.clearPrinters();
        //esperar compeltar impresion
        try {
            // The pause gives the printer time to finish the batch before the next one is sent. An
            // interrupt is only logged, so the receipt always continues.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<PedidoProductoMovil> listaDetalles = pedido.getDetallesByVenta();
        List<PedidoImpuestoMovil> listaImpuestos = pedido.getImpuestosByVenta();
        List<String> listaMarcas = pedido.getListaMarcasByVenta();

        printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator1();
        } else {
            printer.createlineSeparator3();
        }
        deviceP25.append(printer);
        //se agregan los nombes de los titulos del detalle de los productos
        TextPrinter_Zjiang espacio1 = new TextPrinter_Zjiang();
        // The column header uses fixed spacing to line up over the detail rows.
        espacio1.setText("   " + "ARTICULO" + "              " + "IMPORTE");
        deviceP25.append(espacio1);
        printer = new TextPrinter_Zjiang();
        printer.createlineSeparator3();
        deviceP25.append(printer);
        // Se agregan los detalles del pedido | Impresion de detalles del pedido
        if (pedidoMovil.getIdEstatusPedido() != 4
                && pedidoMovil.getIdEstatusPedido() != 6) {
            // Brand grouping applies only when brands exist and grouping is not disabled. Each
            // brand heading lists the items whose concept brand matches it, ignoring case.
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    TextPrinter_Zjiang detallesPedido = new TextPrinter_Zjiang();
                    detallesPedido.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                    deviceP25.append(detallesPedido);
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        // The concept is looked up for every item under every brand, so the
                        // lookups grow as brands times items. An item whose concept is missing, or
                        // whose brand is not listed, is left out of the grouped listing.
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if (concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                            agregarDetallePedido(detalle);
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedido(detalle);
                }
            }

        } else {
            // Se agregan todos los detalles como entregados
            TextPrinter_Zjiang detallesPedidoEntregado = new TextPrinter_Zjiang();
            detallesPedidoEntregado.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString("ENTREGADO", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
            deviceP25.append(detallesPedidoEntregado);
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if ((concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                                && ((detalle.getCantidadEntregada() > 0 || detalle.getEstatus() == 1))) {
                            TextPrinter_Zjiang detallesPedidoEntregadoMarca = new TextPrinter_Zjiang();
                            // The brand heading is repeated for each matching item, not once per
                            // brand.
                            detallesPedidoEntregadoMarca.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                            deviceP25.append(detallesPedidoEntregadoMarca);
                            agregarDetallePedidoParcial(detalle, true);
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedidoParcial(detalle, true);
                }
            }
            // Se agregan todos los detalles como pendientes
            TextPrinter_Zjiang detallesPedidoPendiente = new TextPrinter_Zjiang();
            detallesPedidoPendiente.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
            deviceP25.append(detallesPedidoPendiente);
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
                for (String marca : listaMarcas) {
                    for (PedidoProductoMovil detalle : listaDetalles) {
                        ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalle.getIdServerConcepto());
                        if ((concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
                                && (detalle.getCantidad() - detalle.getCantidadEntregada() > 0)) {
                            TextPrinter_Zjiang detallesPedidoPendienteMarca = new TextPrinter_Zjiang();
                            detallesPedidoPendienteMarca.setText(StringManage.getExactString("\n", 7, ' ', 1) /*Cant*/+ StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)/*Desc*/ + " " + StringManage.getExactString("", 9, ' ', 1)/*Total*/);
                            deviceP25.append(detallesPedidoPendienteMarca);
                            agregarDetallePedidoParcial(detalle, false);
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil detalle : listaDetalles) {
                    agregarDetallePedidoParcial(detalle, false);
                }
            }
        }

        // This is the second batch, holding only the item detail. It is cleared and followed by
        // the same pause as the header batch.
        deviceP25.print();
        deviceP25.clearPrinters();
        //esperar compeltar impresion
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //impresion de impuestos
        TextPrinter_Zjiang linasaldo1 = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo1.createlineSeparator();
        } else {
            linasaldo1.createlineSeparator3();

        }
        deviceP25.append(linasaldo1);
        //Se agregan subtotal y total


        double pagadoPedido = pedido.getAbonosSaldoPagadoByVenta(); //Monto acumulado de los abonos pagados

        // The balance owed is the total minus the payments already made. For example, a total of
        // 500 with 200 paid leaves 300.
        double adeudo = (pedidoMovil.getTotal() - pagadoPedido);

        TextPrinter_Zjiang radioSubtotal = new TextPrinter_Zjiang();
        radioSubtotal.setAling((byte) 50);
        radioSubtotal.setFont_type((byte) 1);
        // Money columns are left-padded to 5 characters, or to 10 when the formatted total is
        // longer than 5. For example, "1,234.50" is 8 characters, so every amount is padded to
        // width 10.
        int max_adeudo = 5;
        String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        int max_length = 5;
        if (StringManage.getValidString(total).length() > max_adeudo) {
            max_length = max_length * 2;
        }
        for (int i = StringManage.getValidString(subtotal).length(); i < max_length; i++)
            subtotal = " " + subtotal;

        // Total lines are fitted to 32 characters, one printed line, by getExactString.
        radioSubtotal.setText(StringManage.getExactString("Subtotal: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + subtotal, 32, ' ', 1));
        deviceP25.append(radioSubtotal);
        PermisoAplicacionMovilDaoImpl papermisos = new PermisoAplicacionMovilDaoImpl(getParent_activity());
        PermisoAplicacionMovil permisoActualizacion = papermisos.getPermisosAplicacion();
        // The discount line uses the permissions read from the DAO directly. It prints the order's
        // rate and amount as they are, without padding.
        if (permisoActualizacion.getDescuentoRelago() == 1) {
            TextPrinter_Zjiang precioTotalDescuentoSmarkt = new TextPrinter_Zjiang();
            precioTotalDescuentoSmarkt.setAling((byte) 50);
            precioTotalDescuentoSmarkt.setFont_type((byte) 1);
            precioTotalDescuentoSmarkt.setText("Descuento " + pedido.getPedidoMovil().getDescuentoTasa() + "%: " + "-" + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + " " + pedido.getPedidoMovil().getDescuentoMonto());
            deviceP25.append(precioTotalDescuentoSmarkt);
        }

        String adeudosUnico = "0.00";

        // With no tax rows, an IVA line of "0.00" is printed so that a tax line always appears.
        if (listaImpuestos.size() == 0) {
            for (int i = StringManage.getValidString(adeudosUnico).length(); i < max_length; i++)
                adeudosUnico = " " + adeudosUnico;

            TextPrinter_Zjiang iva = new TextPrinter_Zjiang();
            iva.setAling((byte) 50);
            iva.setFont_type((byte) 1);

            iva.setText(StringManage.getExactString("IVA: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + adeudosUnico, 32, ' ', 1));

            deviceP25.append(iva);
        } else {
            for (PedidoImpuestoMovil impuesto : listaImpuestos) {

                adeudosUnico = Converter.doubleToStringFormatMexico(impuesto.getMonto());
                for (int i = StringManage.getValidString(adeudosUnico).length(); i < max_length; i++)
                    adeudosUnico = " " + adeudosUnico;

                TextPrinter_Zjiang impuestos = new TextPrinter_Zjiang();
                impuestos.setAling((byte) 50);
                impuestos.setFont_type((byte) 1);

                impuestos.setText(StringManage.getExactString(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + " " + adeudosUnico, 32, ' ', 1));

                deviceP25.append(impuestos);
            }
        }
        // The IEPS line is printed only for an amount above zero.
        if (pedido.getPedidoMovil().getIepsMonto() > 0) {
            TextPrinter_Zjiang ieps = new TextPrinter_Zjiang();
            ieps.setAling((byte) 50);
            ieps.setFont_type((byte) 1);

            ieps.setText(StringManage.getExactString("IEPS " + Converter.doubleToStringFormatSimpleDecimal(pedido.getPedidoMovil().getIepsPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + "  " + Converter.doubleToStringFormatMexico(pedido.getPedidoMovil().getIepsMonto()), 32, ' ', 1));

            deviceP25.append(ieps);
        }

        TextPrinter_Zjiang precioTotal = new TextPrinter_Zjiang();
        precioTotal.setAling((byte) 48);
        precioTotal.setFont_type((byte) 0);

        // The total is padded only here, after its unpadded length has already set max_length.
        for (int i = StringManage.getValidString(total).length(); i < max_length; i++)
            total = " " + total;

        precioTotal.setText(StringManage.getExactString("TOTAL: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + total, 32, ' ', 1));

        deviceP25.append(precioTotal);
        printer = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            printer.createlineSeparator2();
        } else {
            printer.createlineSeparator3();

        }
        deviceP25.append(printer);
        TextPrinter_Zjiang adeudot = new TextPrinter_Zjiang();
        adeudot.setAling((byte) 48);
        adeudot.setFont_type((byte) 0);
        String pago = "Pagado: ";

        String pagoS = Converter.doubleToStringFormatMexico(pagadoPedido);
        for (int i = StringManage.getValidString(pagoS).length(); i < max_length; i++)
            pagoS = " " + pagoS;

        adeudot.setText(StringManage.getExactString(pago + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + pagoS, 32, ' ', 1));
        deviceP25.append(adeudot);

        // Called after the paid line and before the balance due, so its output falls between them.
        getMetodosPago(pedido);

        // Se muestra la bonificacion
        CobranzaAbonoMovilBO cobranzaBODatos = new CobranzaAbonoMovilBO(parent_activity);
        double porcentajeBonificacion = 0;
        double montoBonificacion = 0;
        CobranzaAbonoMovil cobranzaM = cobranzaBODatos.findCobranzaBonificacion(pedido.getPedidoMovil().getIdMovilPedido());
        if (cobranzaM != null) {
            porcentajeBonificacion = cobranzaM.getPorcentajeBonificacion();
            montoBonificacion = cobranzaM.getMontoBonificacion();
        }

        // Consignment statuses 5 and 6 print no balance due.
        if (pedidoMovil.getIdEstatusPedido() != 5
                && pedidoMovil.getIdEstatusPedido() != 6) {
            TextPrinter_Zjiang adeudot2 = new TextPrinter_Zjiang();
            adeudot2.setAling((byte) 48);
            adeudot2.setFont_type((byte) -128);

            String pago2 = "Adeudo: ";
            // The balance shown subtracts any bonus. For example, 300 owed with a 50 bonus prints
            // 250.
            String pagoS2 = Converter.doubleToStringFormatMexico((adeudo) - montoBonificacion);
            for (int i = StringManage.getValidString(pagoS2).length(); i < max_length; i++)
                pagoS2 = " " + pagoS2;

            adeudot2.setText(StringManage.getExactString(pago2 + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo().toUpperCase() + pagoS2, 32, ' ', 1));
            deviceP25.append(adeudot2);
        }

        // The bonus line appears only when the bonus percentage is above zero.
        if (porcentajeBonificacion > 0) {
            TextPrinter_Zjiang bonificacionT = new TextPrinter_Zjiang();
            bonificacionT.setAling((byte) 48);
            bonificacionT.setFont_type((byte) -128);

            String pagoBonificacion = "Bonificación(" + porcentajeBonificacion + "%): ";
            String pagoBonificacionS = Converter.doubleToStringFormatMexico(montoBonificacion);
            for (int i = StringManage.getValidString(pagoBonificacionS).length(); i < max_length; i++)
                pagoBonificacionS = " " + pagoBonificacionS;

            bonificacionT.setText(StringManage.getExactString(pagoBonificacion + permisosAplicacionDto.getMonedaSimbolo() + pagoBonificacionS, 32, ' ', 1));
            deviceP25.append(bonificacionT);
        }

        for (PedidoProductoMovil detalles : listaDetalles) {
            // Items with an initial reading above 0 print their readings. The total is the final
            // reading minus the initial one; for example, 1200 and 1150 print 50.
            if (detalles.getLecturaInicial() > 0) {
                if (isApplyLineBreak()) {
                    TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
                    lineaBlancaFinal.saltoLinea();
                    deviceP25.append(lineaBlancaFinal);
                }

                TextPrinter_Zjiang concepto = new TextPrinter_Zjiang();
                concepto.setAling((byte) 48);
                concepto.setFont_type((byte) -128);
                concepto.setText(StringManage.getExactString(detalles.getDescripcion(),32, ' ', 1));
                deviceP25.append(concepto);

                TextPrinter_Zjiang lecturaInicial = new TextPrinter_Zjiang();
                lecturaInicial.setAling((byte) 48);
                lecturaInicial.setFont_type((byte) -128);
                lecturaInicial.setText(StringManage.getExactString("Lectura Inicial:"+detalles.getLecturaInicial(),32, ' ', 1));
                deviceP25.append(lecturaInicial);

                TextPrinter_Zjiang lecturaFinal = new TextPrinter_Zjiang();
                lecturaFinal.setAling((byte) 48);
                lecturaFinal.setFont_type((byte) -128);
                lecturaFinal.setText(StringManage.getExactString("Lectura Final:"+detalles.getLecturaFinal(),32, ' ', 1));
                deviceP25.append(lecturaFinal);

                TextPrinter_Zjiang totalGlls = new TextPrinter_Zjiang();
                totalGlls.setAling((byte) 48);
                totalGlls.setFont_type((byte) -128);
                totalGlls.setText(StringManage.getExactString("TOTAL GLLS:"+(detalles.getLecturaFinal() - detalles.getLecturaInicial()),32, ' ', 1));
                deviceP25.append(totalGlls);
            }
        }
        if (isApplyLineBreak()) {
            TextPrinter_Zjiang lineaBlancaFinal = new TextPrinter_Zjiang();
            lineaBlancaFinal.saltoLinea();
            deviceP25.append(lineaBlancaFinal);
        }

        // Accents are removed from the comments before printing.
        String commentarios = StringManage.quitarAcentos(StringManage.getValidString(pedidoMovil.getComentarios()));
        if (!StringManage.getValidString(commentarios).trim().equals("")) {
            TextPrinter_Zjiang idmsg5 = new TextPrinter_Zjiang();
            idmsg5.setAling((byte) 49);
            idmsg5.setFont_type((byte) 1);
            String comentariosOrden = "Comentarios:\t ".toUpperCase();

            idmsg5.setText(comentariosOrden + commentarios);
            deviceP25.append(idmsg5);
        }
        PedidoEvidenciaEntregaMovilBO evidenciaBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
        List<PedidoEvidenciaEntregaMovil> listaEvidencias = evidenciaBO.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        // Only the first delivery evidence record is used, for both the recipient and the delivery
        // comments.
        if (listaEvidencias.size() > 0) {

            // Se imprime el nombre de la persona que recibe
            String personaRecibe = StringManage.getValidString(listaEvidencias.get(0).getPersonaRecibe());
            if (!personaRecibe.trim().equals("")) {
                TextPrinter_Zjiang idmsg51 = new TextPrinter_Zjiang();
                idmsg51.setAling((byte) 49);
                idmsg51.setFont_type((byte) 1);
                String personaRecibeOrden = "Persona recibe:\t ".toUpperCase();

                idmsg51.setText(personaRecibeOrden + personaRecibe.toUpperCase());
                deviceP25.append(idmsg51);
            }

            String comentariosMovil = StringManage.getValidString(listaEvidencias.get(0).getComentarios());

            if (!comentariosMovil.trim().equals("")) {
                TextPrinter_Zjiang idmsg6 = new TextPrinter_Zjiang();
                idmsg6.setAling((byte) 49);
                idmsg6.setFont_type((byte) 1);
                String comentariosOrden1 = "Comentarios entrega:\n ".toUpperCase();

                idmsg6.setText(comentariosOrden1 + comentariosMovil);
                deviceP25.append(idmsg6);
            }
        }

        if (isApplyLineBreak()) {
            TextPrinter_Zjiang lineaBlanca1 = new TextPrinter_Zjiang();
            lineaBlanca1.saltoLinea();
            deviceP25.append(lineaBlanca1);
            TextPrinter_Zjiang lineaBlanca1t = new TextPrinter_Zjiang();
            lineaBlanca1t.saltoLinea();
            deviceP25.append(lineaBlanca1t);
        }
        // The signature line and its label are always printed, on every receipt.
        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);
        TextPrinter_Zjiang firmaInfo = new TextPrinter_Zjiang();
        firmaInfo.setAling((byte) 49);
        firmaInfo.setFont_type((byte) 1);
        firmaInfo.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firmaInfo);
        linasaldo = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldo.createlineSeparator();
        } else {
            linasaldo.createlineSeparator3();

        }

        deviceP25.append(linasaldo);
        TextPrinter_Zjiang text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setFont_type((byte) 1);
        // The footer text is taken from the app's string resources.
        text.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(text);
        TextPrinter_Zjiang linasaldofinal = new TextPrinter_Zjiang();
        if (isApplyLineBreak()) {
            linasaldofinal.createlineSeparator();
        } else {
            linasaldofinal.createlineSeparator3();

        }
        deviceP25.append(linasaldofinal);
        // This is the final batch. The queue is cleared so the next receipt starts empty.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

}
