package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Deprecated
public class ImpresionBO_Zebra {
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
    private Device deviceP25 = null;

    private Context parent_activity = null;

    /**
     * Chooses the "COPIA CLIENTE" or "ORIGINAL" line. Only this class can set it.
     */
    private boolean copyReceipt = false;
    /**
     * Adds the "CANCELACION" prefix to the ticket type. Only this class can set it.
     */
    private boolean isCancelacion = false;

    /**
     * Builds the whole ticket as a single CRLF-separated string and sends it to the printer in one
     * print call. A missing order or an inactive connection shows a Toast and prints nothing.
     */
    public void printComprobanteVentaDevolucion(int idPedido) {
        PedidoMovilBO pMovilBo = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovil = pMovilBo.getPedidoMovil();
        String commands = "";
        if (pedidoMovil != null) {
            if (this.isDeviceConnectionActive()) {
                // Assumes the application context is the DatosSesion instance; any other context
                // type throws ClassCastException.
                final DatosSesion data_user = (DatosSesion) this.parent_activity.getApplicationContext();
                String terminal_pin;
                terminal_pin = data_user.getDispositivoEmpleado().getTerminal_pin();
                WsItemSucursal datosEmpresa = data_user.getDatosEmpresa();

                if (data_user.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    commands += "  *********************\r\n";
                    commands += "  " + datosEmpresa.getRazonSocial() + "\r\n";
                } else {
                    commands += "  *********************\r\n";
                }

                if (data_user.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    commands += "  " + datosEmpresa.getNombreComercial() + "\r\n";
                }
                commands += "  *********************\r\n";
                commands += "  " + this.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase() + " \r\n";

                //Devoluciones relacionadas al pedido

                devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);
                List<DevolucionMovil> devoluciones = devolucionMovilBO.listAllByPedido(idPedido);
                // Defaults to 1 (plain return). The loop keeps only the type of the last entry, so
                // that one type decides the heading and the exchange block for every line on the
                // ticket.
                int tipoDevolucion = 1;
                // An empty list leaves tipoDevolucion at 1. The ticket then fails further down,
                // when the return date is read.
                for (DevolucionMovil d : devoluciones) {
                    tipoDevolucion = d.getIdTipoDevolucion();
                }

                String tipoComprobante = "DEVOLUCION";
                if (tipoDevolucion == 2) {
                    tipoComprobante = "CAMBIO";
                }

                if (this.isCancelacion) {
                    // No space is inserted, so the heading comes out as e.g. "COMPROBANTE
                    // CANCELACIONCAMBIO".
                    tipoComprobante = "CANCELACION" + tipoComprobante.toUpperCase();
                }

                commands += "  COMPROBANTE " + tipoComprobante.toUpperCase() + "\r\n";


                clienteMovilBO = new ClienteMovilBO(this.parent_activity, pMovilBo.getPedidoMovil().getIdCliente());


                int impresionDatosClienteTk = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk);
                String nombreClienteCompuesto = "";
                if (impresionDatosClienteTk == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombreClienteCompuesto = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreClienteCompuesto = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                }

                commands += "  CLIENTE: " + nombreClienteCompuesto.toUpperCase() + "\r\n";
                commands += "   " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) + "\r\n";
                // getTerminal_pin() must not be null, because trim() is called on it. The terminal
                // line is printed only when the pin is not blank.
                if (!terminal_pin.trim().equals("")) {
                    commands += "\n  Terminal [".toUpperCase() + terminal_pin + "]\r\n";
                }

                commands += "  " + (this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\r\n";


                EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(this.parent_activity, data_user.getIdEmpleado())).getEmpleadoMovil();

                String nombreVendedor = "";
                // All three name parts must be non-null, or the seller line is printed with an
                // empty name.
                if (empleadoMovil != null
                        && empleadoMovil.getNombre() != null
                        && empleadoMovil.getApellidoPaterno() != null
                        && empleadoMovil.getApellidoMaterno() != null)
                    nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();


                // Pads or cuts to 31 characters, and the CRLF counts toward that width. A long
                // name can therefore lose its line break.
                commands += "  " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\r\n", 31, ' ', 2);

                commands += "  " + "Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "\r\n";
                // Uses the date of the last entry in the list; an empty list throws
                // IndexOutOfBoundsException here and nothing in this method catches it, so the
                // ticket is never printed.
                commands += "  " + "Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devoluciones.get(devoluciones.size()-1).getFecha()) + "\r\n";

                //Registramos la fecha de impresion actual
                commands += "  " + "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";


                commands += "  " + "Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "\r\n";

                commands += "  " + "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()) + "\r\n";

                String tamanio = "         ";

                double montoCompensacion = 0;
                double totalPedido = 0;
                // Each return entry prints its own header and block. totalPedido and
                // montoCompensacion both add the returned value, cantidadDevuelta × precio. For
                // example, 2 apt + 1 not apt at 10.00 adds 30.00.
                for (DevolucionMovil devolucion : devoluciones) {
                    //Encabezado de los articulos
                    commands += "  " + "DESCRIPCION" + tamanio + " IMPORTE" + "\r\n";
                    try {

                        //Mandamos llamar los datos del producto seleccionado por clave unica
                        String simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        PedidoProductoMovil productoEncontrado = (new PedidoProductoMovilBO(parent_activity)).findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());
                        //Obtenemos los datos del producto
                        double cantidad = 0.00;
                        String descripcion = "";
                        double importe = 0.00;
                        double precio = 0.00;
                        double cantidadDevuelta = 0.00;
                        double importeDevolucion = 0.00;

                        // If the product lookup fails, NullPointerException is caught here. The
                        // amounts then stay at 0 and add nothing to the totals.
                        try {
                            descripcion = productoEncontrado.getDescripcion();
                            cantidad = productoEncontrado.getCantidad();
                            precio = productoEncontrado.getPrecioUnitario();
                            importe = precio * cantidad;

                            // The returned quantity is the sum of apt and not-apt units. The
                            // ordered quantity, cantidad, is only used for display.
                            cantidadDevuelta = devolucion.getApto() + devolucion.getNoApto();

                            importeDevolucion = cantidadDevuelta * precio;

                            totalPedido = totalPedido + importeDevolucion;

                            montoCompensacion = montoCompensacion + importeDevolucion;


                        } catch (Exception e) {
                            //Los datos que no se pudieron obtener se quedan en cero
                        }


                        String cantidadFormato = "";
                        String importeFormato = "";
                        try {

                            cantidadFormato = String.valueOf(cantidad);
                            String precioFormato = String.valueOf(importe);
                            String cantidadDevueltaFormato = String.valueOf(cantidadDevuelta);

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            importeFormato = Converter.doubleToStringFormatMexico(importeDevolucion);
                        } catch (Exception e) {
                            Log.d(this.getClass().getSimpleName(), e.toString());
                        }

                        commands += "  " + StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2) + "" + "\r\n";
                        cantidadFormato = String.valueOf(cantidad);
                        int len = cantidadFormato.length();


                        // Left-pads the quantity to 6 characters, e.g. "2.0" becomes "   2.0".
                        // Longer values are left as they are.
                        for (int i = len; i < 6; i++) {
                            cantidadFormato = " " + cantidadFormato;
                        }

                        String descripcionMayusculas = StringManage.getValidString(descripcion).toUpperCase();
                        commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcionMayusculas), 32, ' ', 2) + "\r\n";

                        // Prints the quantity ordered, the product's quantity again as the unit
                        // column, and importe = precio × cantidad of the original line.
                        commands += "  " + cantidadFormato +
                                " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexico(productoEncontrado.getCantidad())), 6, ' ', 2)
                                + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(importe), 13, ' ', 1) + "\r\n";

                        commands += "  " + tipoComprobante + "\r\n";
                        String cantidadDevueltaFormato = String.valueOf(cantidadDevuelta);
                        len = cantidadDevueltaFormato.length();


                        for (int i = len; i < 6; i++) {
                            cantidadDevueltaFormato = " " + cantidadDevueltaFormato;
                        }
                        commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcionMayusculas), 32, ' ', 2) + "\r\n";
                        // The return line reuses cantidadFormato, which holds the ordered
                        // quantity, but prints importeDevolucion as the amount.
                        commands += "  " + cantidadFormato +
                                " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexico(productoEncontrado.getCantidad())), 6, ' ', 2)
                                + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(importeDevolucion)), 13, ' ', 1)
                                + "\r\n";

                        //Si la devolucion es de tipo cambio se imprime el articulo entregado
                        if (tipoDevolucion == 2) {
                            // A positive delivered-concept id means the customer got a different
                            // product, priced from that concept. Otherwise only classification 1
                            // is repriced at the original unit price. Any other classification
                            // keeps importe from the original line.
                            if (devolucion.getIdConceptoEntregado() > 0) {
                                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                                // A failed lookup throws inside the outer try. The exchange block
                                // is then skipped, but the amounts already added for this entry
                                // stay in the totals.
                                ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());

                                descripcion = conceptoMovil.getDescripcion();
                                cantidad = devolucion.getCantidadDevuelta();
                                precio = conceptoMovil.getPrecio();
                                importe = precio * cantidad;

                            } else {
                                if (devolucion.getIdClasificacion() == 1) {
                                    cantidad = devolucion.getCantidadDevuelta();
                                    precio = productoEncontrado.getPrecioUnitario();

                                    importe = precio * cantidad;
                                }
                            }
                            // The value of the delivered goods is subtracted, so montoCompensacion
                            // = returned − delivered. For example, 30.00 returned against 45.00
                            // delivered gives −15.00.
                            montoCompensacion = montoCompensacion - importe;

                            cantidadFormato = String.valueOf(cantidad);

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            importeFormato = String.valueOf(importe);

                            // Only the absolute difference is kept. It is used for nothing printed
                            // here.
                            double montoPorPagar = importeDevolucion - importe;

                            if (montoPorPagar < 0) {
                                montoPorPagar = montoPorPagar * -1;
                            }

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            String montoPagarFormatoClone = String.valueOf(montoPorPagar);

                            commands += "  INTERCAMBIO POR:\r\n";

                            cantidadFormato = String.valueOf(cantidad);
                            len = cantidadFormato.length();

                            for (int i = len; i < 6; i++) {
                                cantidadFormato = " " + cantidadFormato;
                            }

                            commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2) + "\r\n";
                            commands += "  " + cantidadFormato + " x " +
                                    StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                            StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio)), 6, ' ', 2) +
                                    " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                    StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 13, ' ', 1) + "\r\n";


                        }
                    } catch (Exception e) {
                        Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
                    }


                }

                commands += "  " + StringManage.getExactString(StringManage.getValidString("TOTAL " + tipoComprobante
                        + ":"), 23, ' ', 1)
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalPedido), 9, ' ', 1) + "\r\n";


                String cargoLabel = "";
                String cargoMonto = "";
                int lenCargoLabel = 20;
                int lenCargoMonto = 9;
                // The widths keep the label, the colon and the amount on one line: 20 + 2 + 9 or
                // 23 + 2 + 6, giving 31 either way.
                if (montoCompensacion > 0) {
                    lenCargoLabel = 20;
                    cargoLabel = "MONTO A FAVOR";
                } else {
                    // This branch is reached when the balance is exactly zero, or negative before
                    // the next check overrides it.
                    lenCargoLabel = 23;
                    cargoLabel = "MONTO EN COMPENSACION";
                    lenCargoMonto = 6;
                }

                String simbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                // A negative balance is shown as a positive amount labelled "MONTO EN CONTRA",
                // with the 20/9 widths.
                if (montoCompensacion < 0) {
                    montoCompensacion = montoCompensacion * -1;
                    cargoLabel = "MONTO EN CONTRA";
                    lenCargoLabel = 20;
                    lenCargoMonto = 9;
                }

                cargoLabel = StringManage.getValidString(cargoLabel);
                cargoMonto = simbolo + StringManage.getValidString(Converter.doubleToStringFormatMexico(montoCompensacion));


                commands += "  " + StringManage.getExactString(cargoLabel, lenCargoLabel, ' ', 1) + ": "
                        + StringManage.getExactString(cargoMonto, lenCargoMonto, ' ', 1) + "\r\n";


                double bonificacionOCargoDev = pMovilBo.getPedidoMovil().getBonificacionDevolucion();
                // A positive value is labelled as a bonus and a negative value as a surcharge. The
                // amount is printed with its sign.
                if (bonificacionOCargoDev != 0) {
                    String cargoBonificacionLabel = (bonificacionOCargoDev > 0 ? "Bonificacion otorgada" : "Recargo aplicado");

                    commands += "  " + StringManage.getExactString(StringManage.getValidString(cargoBonificacionLabel), lenCargoLabel, ' ', 1)
                            + ": " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                            + StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionOCargoDev)), lenCargoMonto, ' ', 1)
                            + "\r\n";
                }

                double devolucionEfectivo = 0;
                for (DevolucionMovil d : devoluciones) {
                    devolucionEfectivo = devolucionEfectivo + d.getDevolucionEfectivo();
                }
                // Cash returned is summed over all entries but printed only when the returned
                // value is positive.
                if (totalPedido > 0) {
                    commands += "  " + StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), lenCargoLabel, ' ', 1)
                            + ": " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                            + StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), lenCargoMonto, ' ', 1)
                            + "\r\n";
                }

                commands += "  " + "FIRMA DEL CLIENTE" + "\r\n";

                commands += "  " + this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
                // deviceP25 must have been set before this call; as initialised it is null.
                deviceP25.print(commands);
            } else {
                //Verificar status de la impresora
                Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            }
        } else {
            //Mostramos mensaje
            Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the two-line quote detail into a local string that is never returned or printed, so
     * calling this has no visible effect.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil productoCotizacion) {

        // A rounding mode of 4 is HALF_UP, to 2 decimals; e.g. 12.345 becomes 12.35. new
        // BigDecimal(double) rounds the exact binary value, so some values like this can still
        // round down.
        double importe = new BigDecimal(productoCotizacion.getSubtotal()).setScale(2, 4).doubleValue();

        String cantidadFormato = String.valueOf(productoCotizacion.getCantidad());

        int len = cantidadFormato.length();
        for (int i = len; i < 6; i++) {
            cantidadFormato = " " + cantidadFormato;
        }

        String nombre = StringManage.getValidString(productoCotizacion.getDescripcion()).toUpperCase() + " "
                + StringManage.getValidString(productoCotizacion.getIdentificacion()).toUpperCase();

        String commands = "";

        commands += "  " + StringManage.getExactString(StringManage.getValidString(nombre), 32, ' ', 2) + "\r\n";
        // The quantity-and-price part is padded or cut to 18 characters and the amount to 12,
        // giving 31 characters plus the separating space.
        commands += "  " + StringManage.getExactString(productoCotizacion.getCantidad() + " x " +
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(productoCotizacion.getPrecioUnitario()), 18, ' ', 2)
                + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1) + "\r\n";
    }
}
