package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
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
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.FacturaUtil;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.ImpuestoHondurasResponse;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_ZebraV2 {
    private ClienteMovilBO clienteMovilBO;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean noAgruparPorMarcas = false;

    int withPrint = 40;
    int espacios = 0;

    /**
     * Builds the whole ticket as one Zebra CPCL job: each field is placed at an absolute vertical
     * offset held in withPrint, so every printed line must first advance withPrint or it
     * overprints the previous one. Returns the literal "ERROR!" instead of print data when the
     * order is missing or the printer is not connected.
     */
    private String getComprobanteVentaHonduras(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil abonoInicial, int iCantCopias) {
        // withPrint is a field shared across calls, so it is reset here; without this each ticket
        // would start below where the previous one ended.
        withPrint = 40;

        String printData = "";
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion." +
                    " Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return "ERROR!";
        }

        boolean isPrinterActive = isDeviceConnectionActive();
        if (!isPrinterActive) {
            Log.d("::::::::::::::", "printComprobanteVenta: " + "La impresora esta desconectada o no esta configurada correctamente");

            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return "ERROR!";
        }

        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();

        if (sesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            sesion = datosSesionBO.getAppSesion();
        }

        WsItemSucursal item = sesion.getDatosEmpresa();

        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();


        withPrint += 30;
        String nombreComercial = multilineString(item.getRazonSocial().toUpperCase(), 28);

        printData += TextPrinterZebraV2.addMultilineText(nombreComercial, withPrint, 30, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1);
        // espacios holds the line count of the last multiline text
        withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
        withPrint += 60;

        printData += TextPrinterZebraV2.addTextCenter("RTN : " + sesion.getDatosEmpresa().getRfc() + "\r\n", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint += 30;
        nombreComercial = multilineString(getDireccionCompuesta(item.getUbicacionFiscal()).toUpperCase(), 42);
        printData += TextPrinterZebraV2.addMultilineText(nombreComercial, withPrint, 30);

        // espacios is updated by multilineString for the address just wrapped at 42 characters;
        // reading it after another multiline call would give the wrong height.
        withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;


        // The fiscal authorization block is printed only when the Honduras permission is on and
        // the order has a non-empty CAI; the same three-part test gates the customer block, the
        // tax list and the payment detail below, so they appear or vanish together.
        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getCai() != null ? "CAI : " + pedidoMovilBO.getPedidoMovil().getCai() : " - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("RANGO FACTURAS AUTORIZADAS", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFolioInicio() != null ? "Desde : " + pedidoMovilBO.getPedidoMovil().getFolioInicio() : "Desde : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFolioFin() != null ? "Hasta : " + pedidoMovilBO.getPedidoMovil().getFolioFin() : "Hasta : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFechaGeneracion() != null ? "LIMITE EMISION : " + pedidoMovilBO.getPedidoMovil().getFechaAutFin() : "LIMITE EMISION : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.addTextCenter("* -- FACTURA AL CREDITO -- *", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1, withPrint);

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String numEmpleado = "";

        // The employee number is printed only when the employee has all three name parts;
        // otherwise the VEND/USER line shows an empty number before the slash.
        if (empleadoMovil != null) {
            if (!(empleadoMovil.getNombre() == null || empleadoMovil.getApellidoPaterno() == null || empleadoMovil.getApellidoMaterno() == null)) {
                numEmpleado = empleadoMovil.getNumEmpleado();
            }
        }

        String nombreCliente;

        // Both branches fall back to " CLIENTE GENERICO" when the client is not found; they differ
        // only in the leading space before a found name.
        if (new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk() == 1) {
            nombreCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : " CLIENTE GENERICO";
        } else {
            nombreCliente = clienteMovilBO.getClienteMovil() != null ? " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : " CLIENTE GENERICO";
        }

        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {

            withPrint+=60;
            printData += TextPrinterZebraV2.addTextLeft("FACTURA : ".toUpperCase() + pedidoMovil.getNumFactura(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("FECHA : ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("FECHA VENCE : ".toUpperCase() + (pedidoMovil.getFechaVence() != null ? pedidoMovil.getFechaVence() : "-"), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("NO. O/C : " , TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VEND/USER: "+ numEmpleado.toUpperCase() + "/" + sesion.getUser_2().getUser_name(), 31, ' ', 2), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            // Unlike the name above, these lines read the client without a null check, so a
            // missing client record fails here and again at the product header.
            printData += TextPrinterZebraV2.addTextLeft("CLIENTE: " + clienteMovilBO.getClienteMovil().getClave(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("RTN : ".toUpperCase() + clienteMovilBO.getClienteMovil().getRfcCliente(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. de Orden de Compra Exenta : " , TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. De Const De Reg. De Exonerado : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. Registro SAG : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("NOMBRE : " + nombreCliente, TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("OBSERV. : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);

        }

        withPrint+=40;
        printData += TextPrinterZebraV2.addTextCenter((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1, withPrint);

        withPrint+=50;
        printData += TextPrinterZebraV2.addTextCenter("[DETALLES DE PRODUCTO]: " +clienteMovilBO.getClienteMovil().getClave(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);


        List<PedidoProductoMovil> listaProductosPedido;
        List<PedidoImpuestoMovil> listaImpuestosPedido;
        List<String> listaMarcasDetalle;

        listaProductosPedido = pedidoMovilBO.getDetallesByVenta();
        listaImpuestosPedido = pedidoMovilBO.getImpuestosByVenta();
        listaMarcasDetalle = pedidoMovilBO.getListaMarcasByVenta();

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+=30;
        printData += TextPrinterZebraV2.addTextLeft(" ARTICULO              IMPORTE", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);


        // Status 4 or 6 splits the lines into delivered and pending sections; every other status
        // prints the plain product list.
        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + "  " + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " +
                    StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            //Agrupar Productos para entrega
            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    for (PedidoProductoMovil producto : listaProductosPedido) {

                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim()) &&
                                    (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1)) {

                                withPrint+=30;
                                printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                                        14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                printData += agregarDetallePedidoParcial(producto, true);
                            }
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil producto : listaProductosPedido) {
                    // A product counts as delivered when any quantity was delivered or its status
                    // is 1.
                    if (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1) {
                        withPrint+=30;
                        printData += agregarDetallePedidoParcial(producto, true);
                    }
                }
            }

            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("  PENDIENTE DE ENTREGA", 14, ' ', 2) + " " +
                    StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    for (PedidoProductoMovil producto : listaProductosPedido) {

                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim()) &&
                                    (producto.getCantidad() - producto.getCantidadEntregada()) > 0.0) {

                                withPrint+=30;
                                printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                                        14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                printData += agregarDetallePedidoParcial(producto, false);
                            }
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil producto : listaProductosPedido) {
                    if ((producto.getCantidad() - producto.getCantidadEntregada()) > 0.0) {
                        printData += agregarDetallePedidoParcial(producto, false);
                    }
                }
            }
        } else {

            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    withPrint+=30;
                    printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                            14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                    for (PedidoProductoMovil producto : listaProductosPedido) {
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {
                                printData += agregarDetallePedido(producto);
                            }
                        }
                    }
                }
            } else {

                for (PedidoProductoMovil producto : listaProductosPedido) {
                    printData += agregarDetallePedido(producto);
                }
            }
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
        // Outstanding balance is computed before any formatting, e.g. total 150.00 with 100.00
        // paid leaves 50.00, shown later as Adeudo.
        double adeudoInicial = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();

        String sSubtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String sTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        // Amounts are left-padded to a common width so the right-aligned columns line up: 5
        // characters normally, 10 once the formatted total exceeds 5 characters. A subtotal
        // "12.50" under limit 10 gets five leading spaces.
        int longLimit = 5;
        if(sTotal.length() > 5){
            longLimit = 10;
        }

        int iLongitud = sSubtotal.length();

        while (iLongitud < longLimit) {
            sSubtotal = " " + sSubtotal;
            iLongitud++;
        }

        withPrint+=30;

        printData += TextPrinterZebraV2.addTextRight("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity)
                                                                                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + sSubtotal, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        // For Honduras the taxes come from a JSON list stored on the order rather than from the
        // per-order tax rows; a null or blank JSON string would leave the list null and fail in
        // the loop.
        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            Gson gson = new Gson();
            String jsonRequest = pedidoMovilBO.getPedidoMovil().getImpuestos();

            Type listaType = new TypeToken<ArrayList<ImpuestoHondurasResponse>>() {
            }.getType();
            List<ImpuestoHondurasResponse> listaImpuestos = gson.fromJson(jsonRequest, listaType);

            for (ImpuestoHondurasResponse impuesto : listaImpuestos ) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight(impuesto.getNombre() +": " + impuesto.getTotalStr(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }

        } else {
            PermisoAplicacionMovil permisos = new PermisoAplicacionMovilDaoImpl(getParent_activity()).getPermisosAplicacion();
            if (permisos.getDescuentoRelago() == 1) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("Descuento "+ pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: " + "-" + new PermisoAplicacionMovilBO(parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo() +" " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }

            // With no tax rows a zero IVA line is still printed; the loop adds longLimit - 4
            // spaces, e.g. 6 spaces when the limit is 10.
            if (listaImpuestosPedido.size() == 0) {
                String ivaZero = "0.00";

                for (int i = 4; i < longLimit; i++) {
                    ivaZero = " " + ivaZero;
                }
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaZero, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            } else {
                for (PedidoImpuestoMovil impuesto : listaImpuestosPedido) {

                    String texto = Converter.doubleToStringFormatMexico(impuesto.getMonto());

                    iLongitud = texto.length();

                    while (iLongitud < longLimit) {
                        texto = " " + texto;
                        iLongitud++;
                    }

                    withPrint+=30;
                    printData += TextPrinterZebraV2.addTextRight(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%:" + "\t" +
                                                                 new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + texto, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
                }
            }

            if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0.0) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("IEPS " +
                                Converter.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje()) + "%:" + "\t" +
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto())
                        , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }
        }
        // The total is padded to three less than the subtotal width, as its "TOTAL: " label is
        // three characters longer than "Subtotal: ".
        iLongitud = sTotal.length();

        while (iLongitud < (longLimit-3)) {
            sTotal = " " + sTotal;
            iLongitud++;
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.addTextRight("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + sTotal, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextCenter("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + sTotal, TextPrinterZebraV2.TYPE_FONT_4, TextPrinterZebraV2.SIZE_FONT_1, withPrint);
            // The large centered amount uses a taller font, so a larger 120-dot step keeps the
            // amount-in-words text below it from overlapping.
            withPrint+=120;
            printData += TextPrinterZebraV2.addMultilineText(multilineString(FacturaUtil.importeLetra(pedidoMovil.getTotal(), new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()), 32), withPrint, 20, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0);
            withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
            withPrint+=40;
            printData += TextPrinterZebraV2.addTextCenter("[DETALLE PAGO]: " + clienteMovilBO.getClienteMovil().getClave(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(" Forma Pago          Monto Pago", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            withPrint+=30;
            printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

            List<CobranzaAbonoMovil> listaAbonos = pedidoMovilBO.getAbonosByVenta();
            for(CobranzaAbonoMovil abono : listaAbonos){
                String formaPago;

                // Payment method ids 2, 3 and 4 map to cash, document and credit; any other id
                // prints as NO DEFINIDO rather than failing.
                switch(abono.getIdCobranzaMetodoPago()){
                    case 2: formaPago=StringManage.getExactString( "EFECTIVO", 20, ' ', 2 ); break;
                    case 3: formaPago=StringManage.getExactString( "DOCUMENTO", 20, ' ', 2 ); break;
                    case 4: formaPago=StringManage.getExactString( "CREDITO", 20, ' ', 2 ); break;
                    default: formaPago=StringManage.getExactString( "NO DEFINIDO", 20, ' ', 2 ); break;
                }
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(
                            StringManage.getExactString(formaPago, 18, ' ', 2) + " " +
                                    StringManage.getExactString( StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( abono.getMontoAbono() )),
                                            12, ' ', 1 ),TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+=30;

        printData += TextPrinterZebraV2.addTextRight("Pagado:" + "\t" + new PermisoAplicacionMovilBO(parent_activity)
                                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()),
                        TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        // Statuses 5 and 6 omit the balance due line; every other status prints it, even when the
        // balance is zero.
        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextRight("Adeudo:" + "\t" + new PermisoAplicacionMovilBO(parent_activity)
                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + Converter.doubleToStringFormatMexico(adeudoInicial), TextPrinterZebraV2.TYPE_FONT_7,
                    TextPrinterZebraV2.SIZE_FONT_0, withPrint);
        }

        String comentariosPedido = StringManage.getValidString(pedidoMovil.getComentarios());
        if(!comentariosPedido.trim().equals("")){
            withPrint+=30;
            printData += TextPrinterZebraV2.addMultilineText(multilineString(("Comentarios:" +"\t ").toUpperCase() + comentariosPedido, 42), withPrint, 20);
            withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
        }

        PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
        List<PedidoEvidenciaEntregaMovil> listaEvidencias = pedidoEvidenciaEntregaMovilBO.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());

        // Only the first delivery evidence for the order is printed, and each of its two lines
        // only when its text is not blank.
        if (listaEvidencias.size() > 0) {
            String nombreRecibe = StringManage.getValidString(listaEvidencias.get(0).getPersonaRecibe());
            if (!nombreRecibe.trim().equals("")) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(("Recibio:" +"\t ").toUpperCase() + nombreRecibe.toUpperCase(), withPrint);
            }

            String comentarios = StringManage.getValidString(listaEvidencias.get(0).getComentarios());
            if (!comentarios.trim().equals("")) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(("Comentarios entrega:" +"\t ").toUpperCase() + comentarios.toUpperCase(), withPrint);
            }
        }
        withPrint+=60;
        printData += TextPrinterZebraV2.addTextCenter("FIRMA DEL CLIENTE", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint+=60;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint+=60;
        printData += TextPrinterZebraV2.addTextCenter(parent_activity.getResources().getText(R.string.recibo_footer_link).toString(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
        // PRINT closes the CPCL job; fields added after it would not be printed.
        printData +="PRINT\r\n";
        // The page header can only be built last, because its height is the final withPrint plus a
        // 60-dot margin and it must precede every field in the returned string; iCantCopias sets
        // how many copies the printer produces.
        String pageLimit = "! 0 200 200 " + (withPrint + 60) + " " + iCantCopias + "\r\nENCODING UTF-8\r\n";
        return pageLimit +  printData;

    }

}
