package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * This builds Datamax line-printer receipts with DocumentLP. Each print method renders the whole
 * document into printData on the calling thread, then starts a "PrintingTask" thread with this
 * object as its Runnable to send it.
 */
public class ImpresionBO_Datamax implements Runnable {

    private Context parent_activity = null;

    // Objetos fijos pero variables Para usar en la impresora
    private boolean copyReceipt = false;
    private DocumentLP docEZ;
    private ParametersLP paramEZ;
    /**
     * These bytes are read by the printing thread. They are overwritten by the next print call, so
     * starting a second print before the first thread reads them can send the newer document.
     */
    byte[] printData = {0};
    /**
     * row advances by 25 per written line to track vertical position. Nothing shown reads it.
     */
    int row = 0;

    private ClienteMovilBO clienteMovilBO;

    /**
     * This prints an expense receipt. It returns with a toast and prints nothing if the printer
     * connection is not active. Any exception while building the document is shown as a long
     * toast, and no thread is started.
     */
    public void printComprobanteGasto(EmpleadoMovilBO _empleadoMovilBO, GastoMovilBO _gastoMovilDialogBO) {
        try {
            boolean printDeviceActive = isDeviceConnectionActive();
            if (!printDeviceActive) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            // The application context is expected to be the DatosSesion instance. Otherwise this
            // cast throws and lands in the catch.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            printData = new byte[]{(byte) 0x00};
            // Each print starts a fresh document and parameters, so nothing from a previous
            // receipt carries over.
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            // The phone line is skipped when the cellphone is empty. A null value passes this
            // check and then fails on toUpperCase.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("*********************");
            row += 25;
            docEZ.writeText("Comprobante de gasto".toUpperCase());
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;

            String nombreCompuestoEmpleado = "";
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            if (empleado != null) {
                // If any of the three name parts is null, the seller prints as blank rather than
                // as a partial name.
                if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                    nombreCompuestoEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                }
            }
            // The seller line is fitted to 31 characters, the width of the dashed separators.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreCompuestoEmpleado.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            GastoMovilBO gastoMovilBO = new GastoMovilBO(parent_activity);
            String nombreConcepto = gastoMovilBO.getNombreConceptoById(_gastoMovilDialogBO.getGastoMovil().getIdConcepto());
            docEZ.writeText(multilineString("CONCEPTO: " + nombreConcepto + " \n", 0));
            row += 25;

            docEZ.writeText(multilineString("FECHA: " + DateManage.dateTimeToHumanReadableString(_gastoMovilDialogBO.getGastoMovil().getFecha()) + " \n", 0));
            row += 25;

            docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText(multilineString("MONTO: " + Converter.doubleToStringFormatMexico(_gastoMovilDialogBO.getGastoMovil().getMonto()) + " \n", 0));
            row += 25;

            docEZ.writeText(multilineString("COMENTARIOS: \n" + _gastoMovilDialogBO.getGastoMovil().getComentario() + " \n", 0));
            row += 25;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            // The document must be fully written before printData is taken. Lines added after this
            // point would not print.
            printData = docEZ.getDocumentData();

            // Sending happens off the calling thread. The caller returns right away, and print
            // errors from run() are not reported here.
            Thread thread = new Thread(this, "PrintingTask");
            thread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This prints a quotation receipt. A missing quotation is reported before the printer is
     * checked. The rest follows the same build-then-thread flow as the expense receipt.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO) {
        try {
            CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
            if (cotizacionMovil == null) {
                Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean printDeviceActive = isDeviceConnectionActive();
            if (!printDeviceActive) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            printData = new byte[]{(byte) 0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("" + getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase());
            row += 25;

            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("\"Comprobante COTIZACION".toUpperCase());
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;

            clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionMovilBO.getCotizacionMovil().getIdCliente());
            // Obtener el permiso de impresion a clientes
            String nombreCompuestoCliente;
            // An administration setting of 1 prints the client's business name. Any other value
            // prints first name plus both surnames, with null parts turned into blanks by
            // getValidString.
            int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);
            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            docEZ.writeText("CLIENTE: " + nombreCompuestoCliente.toUpperCase());
            row += 25;
            if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                row += 25;
            }
            String copiaString = "ORIGINAL";
            // copyReceipt is never set in this class, so the label shows "ORIGINAL" unless it is
            // changed elsewhere.
            if (copyReceipt) {
                copiaString = "COPIA CLIENTE";
            }
            docEZ.writeText(copiaString);
            row += 25;

            String nombreCompuestoEmpleado = "";
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            if (empleado != null) {
                if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                    nombreCompuestoEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                }
            }
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreCompuestoEmpleado.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;
            // If the quotation has no date, the current time is printed in its place.
            docEZ.writeText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date())));
            row += 25;
            docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText("Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
            row += 25;
            // The server folio is printed only once the quotation has one. Quotations not yet
            // synced show only the mobile folio.
            if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")) {
                docEZ.writeText("Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
                row += 25;
            }

            docEZ.writeText("--------------------------------");
            row += 25;

            docEZ.writeText(" ARTICULO              IMPORTE");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            List<String> listaMarcas = cotizacionMovilBO.getListaMarcasByCotizacion();
            List<CotizacionProductoMovil> cotizacionesProductosMovil = cotizacionMovilBO.getDetallesByCotizacion();
            // When any brand list comes back, items are grouped under brand headers. An item is
            // printed only if its server concept is found locally and its brand matches, ignoring
            // case and trimmed spaces. Items with no local concept, or whose brand is not in the
            // list, are left off the receipt in this branch.
            if (listaMarcas.size() > 0) {
                for (String marca : listaMarcas) {
                    // This is the brand header: a 7-wide left part built from a newline, a 14-wide
                    // brand label, and a 9-wide blank column. A brand that is blank after trimming
                    // prints as "[Sin marca]".
                    docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString((marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    row += 25;

                    for (CotizacionProductoMovil cotizacionProductoMovil : cotizacionesProductosMovil) {
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(cotizacionProductoMovil.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            // getValidString guards against a null brand on the concept before the
                            // comparison.
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {
                                agregarDetalleCotizacion(cotizacionProductoMovil);
                            }
                        }
                    }
                }
            } else {
                for (CotizacionProductoMovil cotizacionProductoMovil : cotizacionesProductosMovil) {
                    agregarDetalleCotizacion(cotizacionProductoMovil);
                }
            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            int n = 5;
            String subTotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
            String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
            // IVA always prints as zero on this receipt. The tax is never taken from the
            // quotation.
            String ivaValue = "0.00";
            // When the formatted total is longer than 5 characters, every amount is padded to 10
            // instead, so Subtotal, IVA and TOTAL keep a shared right edge. Values already at or
            // past the width get no padding, since the loop runs zero times on a negative count.
            if (total.length() > n) {
                n = 10;
            }
            // This left-pads the subtotal with spaces up to n characters. For example, "12.00"
            // with n = 10 gets five leading spaces.
            int espaciosFaltantes = n - subTotal.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                subTotal = " " + subTotal;
            }
            String simboloMoneda;
            PermisoAplicacionMovilBO permisosAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
            simboloMoneda = permisosAplicacionBO.getPermisosAplicacion().getMonedaSimbolo();
            docEZ.writeText("Subtotal: " + simboloMoneda.toUpperCase() + subTotal);
            row += 25;
            espaciosFaltantes = n - ivaValue.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                ivaValue = " " + ivaValue;
            }
            docEZ.writeText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaValue);
            row += 25;
            // The width here is n minus 3 because the "TOTAL: " label is three characters longer
            // than "IVA: ". With n = 10 and total "1,234.50" (8 characters), the result is 10 - 3
            // - 8 = -1, so no space is added.
            espaciosFaltantes = n - 3 - total.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                total = " " + total;
            }
            docEZ.writeText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total);
            row += 25;
            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("______________________________");
            row += 25;
            docEZ.writeText("FIRMA DEL CLIENTE");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            // The footer text comes from the app's string resources, so it can be changed without
            // touching this code.
            String footerLink = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
            docEZ.writeText(footerLink);
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            printData = docEZ.getDocumentData();

            Thread thread = new Thread(this, "PrintingTask");
            thread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This adds one quotation item as two receipt lines: the description plus identification, then
     * quantity, unit price and line amount. It writes to docEZ, so a document must already be
     * started by printComprobanteCotizacion.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil) throws UnsupportedEncodingException {
        // Rounding is half-up to 2 decimals before formatting, so the line amount printed is the
        // rounded subtotal.
        BigDecimal imp = new BigDecimal(cotizacionProductoMovil.getSubtotal());
        imp = imp.setScale(2, BigDecimal.ROUND_HALF_UP);
        double importe = imp.doubleValue();
        String cantidad = String.valueOf(cotizacionProductoMovil.getCantidad());
        // The quantity is left-padded to 6 characters. The padded value is never used below,
        // because the unit-price line reads getCantidad() again.
        int spacesLeft = 6 - cantidad.length();
        for (int i = 0; i < spacesLeft; i++) {
            cantidad = " " + cantidad;
        }
        String descripcionArticulo = StringManage.getValidString(cotizacionProductoMovil.getDescripcion()).toUpperCase();
        String loteArticulo = StringManage.getValidString(cotizacionProductoMovil.getIdentificacion()).toUpperCase();
        String articulo = descripcionArticulo + " " + loteArticulo;

        // The article line is fixed at 32 characters, the receipt width used throughout. Longer
        // descriptions are fitted to it by getExactString.
        String spacedString = StringManage.getExactString(StringManage.getValidString(articulo), 32, ' ', 2);
        docEZ.writeText("" + spacedString);
        row += 25;
        String precioUnitario = cotizacionProductoMovil.getCantidad() + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cotizacionProductoMovil.getPrecioUnitario());
        // The "qty x price" part takes 18 characters and the amount takes 12 (mode 1). With the
        // single space between them, the line totals 31 characters.
        precioUnitario = StringManage.getExactString(precioUnitario, 18, ' ', 2);
        String spacedSubtotal = StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1);
        String descripcionPartida = precioUnitario + " " + spacedSubtotal;
        docEZ.writeText(descripcionPartida);
        row += 25;
    }
}
