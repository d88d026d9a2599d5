package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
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
 * Builds one printed receipt for an order on a Bixolon printer. The print helpers it calls, and
 * the printer instance, must exist before printComprobanteVenta runs.
 */
public class ImpresionBO_Bixolon
{
    /**
     * Static, so every instance of this class shares one printer handle. The method ends by
     * disconnecting it, so the next receipt depends on initPrinter setting up the connection
     * again.
     */
    private static BixolonPrinter bixolonPrinterApi = null;

    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private ClienteMovilBO clienteMovilBO;
    private boolean noAgruparPorMarcas = false;

    /**
     * Prints the whole receipt in a fixed order: header, client, sale data, payment method, lines,
     * totals, evidence, signature and footer, then it cuts the paper. The printer is only touched
     * after the null check on the order, so a missing order prints nothing. cobranzaInicialDto may
     * be null; the first payment stored for the sale is used instead.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Returning here comes before initPrinter, so no half receipt is printed and the printer
        // is not opened.
        if (pedidoMovil == null)
        {
            Toast.makeText(parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // This cast assumes that the application context of parent_activity is a DatosSesion.
        // parent_activity must be set before this call, or the first use of it fails.
        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        PermisoAplicacionMovilBO permisosBO_ = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacion = permisosBO_.getPermisosAplicacion();

        // The logo and every later print call depend on initPrinter having run first.
        initPrinter();
        printLogo();

        printSeparator1();

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
        {
            printCenterText("\n" + datosEmpresa.getRazonSocial() + "\n");
        }

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
        {
            printCenterText(datosEmpresa.getNombreComercial()+"\n");
        }

        printSeparator1();
        printCenterText(getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());

        // A cancellation title replaces the status title, whatever the order status is. The status
        // codes map to titles as follows: 1 gives PEDIDO, 4 gives VENTA PARCIAL, and 5 or 6 give
        // CONSIGNACION. Any other value is printed as a sale.
        if (isCancelacion)
        {
            printCenterText("Comprobante CANCELACION".toUpperCase());
        }
        else
        {
            if (pedidoMovil.getIdEstatusPedido()==1)
            {
                printCenterText("PEDIDO");
            }
            else if (pedidoMovil.getIdEstatusPedido()==4)
            {
                printCenterText("VENTA PARCIAL".toUpperCase());
            }
            else if (pedidoMovil.getIdEstatusPedido()==5||pedidoMovil.getIdEstatusPedido()==6)
            {
                printCenterText("Comprobante CONSIGNACION".toUpperCase());
            }
            else
            {
                printCenterText("Comprobante VENTA".toUpperCase());
            }
        }

        printSeparator1();

        // This field is replaced for each receipt, so it always describes the client of the
        // current order.
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        AdministracionMovilDaoImpl administracion = new AdministracionMovilDaoImpl(getParent_activity());
        int impresionDatosClienteTk = administracion.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk);
        // This default name stays in place when the client record is not found, under either name
        // option.
        String nombreCliente = "CLIENTE GENERICO";
        // A value of 1 prints the business name. Any other value prints first name and both
        // surnames joined by spaces. Missing parts turn into whatever getValidString returns, so
        // the spaces between them remain.
        if(impresionDatosClienteTk == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            if(clienteMovilBO.getClienteMovil() != null){
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            }

        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            if(clienteMovilBO.getClienteMovil() != null){
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
        }




        printCenterText("CLIENTE: " + nombreCliente.toUpperCase());
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {

            printCenterText(""+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
        }


        if (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getDireccionClientePedido() == 1)
        {
            if (clienteMovilBO.getClienteMovil() != null)
            {
                printCenterText(""+ StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()));
            }
        }

        if (!StringManage.getValidString(terminal_pin).trim().equals(""))
        {
            printCenterText("\nTerminal [".toUpperCase() + terminal_pin + "]\n");

        }


        printCenterText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL")+"\n");

        EmpleadoMovilBO oEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = oEmpleado.getEmpleadoMovil();
        // The seller name is printed only if all three name parts are non-null. Otherwise the line
        // shows an empty name instead of partial text.
        String nombreEmpleado = (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) ?
                                           empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno()
                                                                                                                                                     : "";
        printText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n",42, ' ', 2));

        printText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "");
        printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        String numeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        if (!numeroLote.trim().equals(""))
        {
            printText("LOTE: " + numeroLote);
        }

        printText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());

        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
        {
            printText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
        }

        if (permisosAplicacion != null)
        {
            // This flag is set only when permissions load. When they are null, the value left from
            // an earlier receipt on the same instance still applies.
            noAgruparPorMarcas = (permisosAplicacion.getTkMovilPorMarca() == 1) ? true : false;

            if (permisosAplicacion.getTkMovilMostrarZona() == 1)
            {
                printText("Ruta/Zona: " + (StringManage.getValidString(permisosAplicacion.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisosAplicacion.getRegionNombre()) : "1"));
            }

            if (permisosAplicacion.getTkMovilMostrarFolio() == 1)
            {
                printText("Folio Interno: " + (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
            }
        }

        // Consignment orders (status 5 or 6) print no payment method. Their Adeudo line further
        // down is also skipped.
        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6)
        {
            printText("\nMétodo Pago: ".toUpperCase());

            List<CobranzaAbonoMovil> listaCobranzaAbonoMovil = pedidoMovilBO.getAbonosByVenta();

            int idCobranzaMetodoPago = 0;
            CobranzaAbonoMovil cobranzaAbonoUtilizar = null;

            // An explicit initial payment wins over the stored ones. Without it, a credit sale or
            // an empty payment list forces method 4 (credit). Otherwise the first stored payment
            // decides the method.
            if (cobranzaInicialDto == null)
            {
                // Credit sale or no payments recorded: treat as credit
                if (pedidoMovil.getVentaCredito() == 1 || listaCobranzaAbonoMovil.size() <= 0)
                {
                    idCobranzaMetodoPago = 4;
                    cobranzaAbonoUtilizar = null;
                }
                else
                {
                    cobranzaAbonoUtilizar = listaCobranzaAbonoMovil.get(0);
                }
            }
            else
            {
                cobranzaAbonoUtilizar = cobranzaInicialDto;
            }

            // When no method has been chosen yet, it is read from the selected payment. A null
            // payment gives 0, which prints NO IDENTIFICADO.
            if (idCobranzaMetodoPago <= 0)
            {
                idCobranzaMetodoPago = (cobranzaAbonoUtilizar != null) ? cobranzaAbonoUtilizar.getIdCobranzaMetodoPago() : 0;
            }

            switch (idCobranzaMetodoPago)
            {
                case 2:
                    printText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    break;
                case 3:
                    printText(VentaBO.METODO_PAGO_DOCUMENTO_STR);

                    printText("\nNo./Identificador Doc.:");

                    printText((cobranzaAbonoUtilizar != null) ? cobranzaAbonoUtilizar.getIdentificadorOperacion() : "");
                    break;
                case 4:
                    printText(VentaBO.METODO_PAGO_CREDITO_STR);
                    printText("\nFecha compromiso pago:");
                    printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                    break;
                default:
                    printText("NO IDENTIFICADO");
                    break;
            }
        }

        List<PedidoProductoMovil> listaPedidoProductoMovil = pedidoMovilBO.getDetallesByVenta();
        List<PedidoImpuestoMovil> listaImpuestos = pedidoMovilBO.getImpuestosByVenta();
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

        // The debt is total minus paid. For example, a total of 100.00 with 40.00 paid gives
        // 60.00. It is not clamped, so an overpayment prints as a negative value.
        double adeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();
        String subtotalString = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String totalString = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        // Pad width for the amounts: 10 columns if the formatted total is longer than 5
        // characters, otherwise 5. For example, "1,234.50" has 8 characters, so the subtotal is
        // left-padded with spaces to 10. Strings already at or over the width are left as they
        // are.
        int TAM_ALTO;
        if (StringManage.getValidString(totalString).length() > 5)
            TAM_ALTO = 10;
        else
            TAM_ALTO = 5;
        int longitudSubtotal = StringManage.getValidString(subtotalString).length();

        for (int c = longitudSubtotal; c < TAM_ALTO; c++)
        {
            subtotalString = " " + subtotalString;
        }

        printSeparator1();
        printText(StringManage.getExactString("ARTICULO", 22, ' ', 2) + " " + StringManage.getExactString("IMPORTE", 22, ' ', 1));
        printSeparator1();

        // Partial deliveries list delivered and pending items separately
        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6)
        {
            printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
            // Lines are grouped by brand only when brands exist and grouping is not turned off.
            // Lines whose product is not found locally are dropped from grouped output but still
            // appear in ungrouped output.
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        // A new lookup runs for every line within every brand, so the work grows
                        // as brands times lines.
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        // Brands are matched with case ignored and the list brand trimmed. A line
                        // whose product brand is not in listaMarcas never prints in grouped mode.
                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                        {
                            if (tmpDetalle.getCantidadEntregada() > 0 || tmpDetalle.getEstatus() == 1)
                            {
                                // In partial mode the brand header is printed again before every
                                // matching line, not once per brand.
                                printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                agregarDetallePedidoParcial(tmpDetalle, true);
                            }
                        }
                    }
                }
            }
            else
            {
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    if (tmpDetalle.getCantidadEntregada() > 0 || tmpDetalle.getEstatus() == 1)
                        agregarDetallePedidoParcial(tmpDetalle, true);
                }
            }

            printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                        {
                            if (tmpDetalle.getCantidad() - tmpDetalle.getCantidadEntregada() > 0)
                            {
                                printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                agregarDetallePedidoParcial(tmpDetalle, false);
                            }
                        }
                    }
                }
            }
            else
            {
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    if ((tmpDetalle.getCantidad() - tmpDetalle.getCantidadEntregada()) > 0)
                        agregarDetallePedidoParcial(tmpDetalle, false);
                }
            }
        }
        else
        {

            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    // In full mode the brand header is printed once per brand, even when no lines
                    // match it.
                    printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));

                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                            agregarDetallePedido(tmpDetalle);
                    }
                }
            }
            else
            {
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    agregarDetallePedido(tmpDetalle);
                }
            }
        }

        printSeparator1();

        String etiquetaImprimir = "Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase();

        etiquetaImprimir = etiquetaImprimir
                + subtotalString;
        printText(etiquetaImprimir,2);


        PermisoAplicacionMovilDaoImpl permisoAplicacionMovilDao_ = new PermisoAplicacionMovilDaoImpl(getParent_activity());
        boolean permisoDescuentoRelago = (permisoAplicacionMovilDao_.getPermisosAplicacion().getDescuentoRelago() == 1) ? true : false;

        if (permisoDescuentoRelago)
        {
            // The discount rate and amount are printed as raw values, without the Mexican number
            // format used for the other amounts.
            printText("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto(),2);
        }

        String iva = "0.00";
        String totalIva = totalString;

        // When the order has no tax rows, a zero IVA line is still printed, so the ticket always
        // shows a tax line.
        if (listaImpuestos.size() == 0)
        {
            int longitudIva = StringManage.getValidString(iva).length();

            for (int c = longitudIva; c < TAM_ALTO; c++)
            {
                iva = " " + iva;
            }

            printText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva,2);
        }
        else
        {
            for (PedidoImpuestoMovil tmpImpuesto : listaImpuestos)
            {
                String importeImpuesto = Converter.doubleToStringFormatMexico(tmpImpuesto.getMonto());
                String leyendaImpuesto = tmpImpuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(tmpImpuesto.getPorcentaje()) + "%:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                int longitudIva = StringManage.getValidString(importeImpuesto).length();

                for (int c = longitudIva; c < TAM_ALTO; c++)
                {
                    importeImpuesto = " " + importeImpuesto;
                }

                printText(leyendaImpuesto + importeImpuesto,2);
            }
        }


        if(pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0){
            printText("IEPS " + pedidoMovilBO.getPedidoMovil().getIepsPorcentaje() + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()),2);
        }

        int longitudtotalIva = StringManage.getValidString(totalIva).length();
        // The total is padded to 3 columns less than the other amounts, which lines it up after
        // the longer "TOTAL: " label.
        for (int c = longitudtotalIva; c < (TAM_ALTO - 3); c++)
        {
            totalIva = " " + totalIva;
        }
        printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalIva,2);

        printSeparator1();

        String saldoPagadoString = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
        printText("Pagado:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + saldoPagadoString,2);

        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6)
        {
            String adeudoString = Converter.doubleToStringFormatMexico(adeudo);
            printText("Adeudo:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + adeudoString,2);
        }

        // This direct call and the feeds and cut below bypass the print helpers, so they need the
        // shared printer to be initialised.
        bixolonPrinterApi.lineFeed(2,false);

        String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());
        if (!StringManage.getValidString(comentarios).trim().equals(""))
        {
            printCenterText("Comentarios:\t ".toUpperCase() + comentarios);
        }

        List<PedidoEvidenciaEntregaMovil> listaPedidoEvidenciaEntregaMovil = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        // Only the first evidence record is printed. Any others are ignored.
        if (listaPedidoEvidenciaEntregaMovil.size() > 0)
        {
            String personaRecibe = StringManage.getValidString(listaPedidoEvidenciaEntregaMovil.get(0).getPersonaRecibe());
            if (!personaRecibe.trim().equals(""))
            {
                printCenterText("Recibio:\t ".toUpperCase() + personaRecibe.toUpperCase());
            }

            String comentariosEntrega = StringManage.getValidString(listaPedidoEvidenciaEntregaMovil.get(0).getComentarios());
            if (!comentariosEntrega.trim().equals(""))
            {
                printCenterText("Comentarios entrega:\n ".toUpperCase() + comentariosEntrega);
            }
        }

        bixolonPrinterApi.lineFeed(2,false);

        printFirma(pedidoMovil);

        printCenterText("_____________________________");
        printCenterText("FIRMA DEL CLIENTE");

        printSeparator1();

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());

        printSeparator1();
        bixolonPrinterApi.lineFeed(5,false);
        bixolonPrinterApi.cutPaper(true);
        // The disconnect comes last, after the cut. Moving it earlier would drop any output after
        // it.
        bixolonPrinterApi.disconnect();
    }

}
