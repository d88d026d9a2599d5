package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {
    private Administracion administracion = Administracion.INSTANCE;
    private Device deviceP25 = null;

    private Context parent_activity = null;
    private DevolucionMovilBO devolucionMovilBO;
    private ClienteMovilBO clienteMovilBO;
    
    private boolean copyReceipt = false;

    private boolean isCancelacion = false;

    public void printComprobanteVentaDevolucion(int idPedido, String idUnicoLibre) {
        PedidoMovilBO pedidoMovilBO = null;
        // A nonzero order id takes precedence over idUnicoLibre. If both are empty, nothing is
        // printed and no message is shown.
        if (idPedido != 0) {
            pedidoMovilBO = new PedidoMovilBO(this.parent_activity, idPedido);
        } else if (!idUnicoLibre.equals("")) {
            pedidoMovilBO = new PedidoMovilBO(this.parent_activity);
        }
        if (pedidoMovilBO != null) {
            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
            // A missing order aborts the print only when there is no idUnicoLibre to fall back on.
            if (pedidoMovil == null && idUnicoLibre.equals("")) {
                Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The printer connection is checked before anything is appended, so a disconnected
            // device leaves the buffer untouched.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
            WsItemSucursal item = datosSesion.getDatosEmpresa();
            TextPrinter_Zjiang textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("*********************");
            this.deviceP25.append(textPrinter_Zjiang);
            // Each header field prints only when the company setting for it equals 1.
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 0);
                textPrinter_Zjiang.setText(item.getRazonSocial().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 0);
                textPrinter_Zjiang.setText(item.getNombreComercial().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            // The phone line also needs a non-empty contact number.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(item.getContactoCelular())) {
                textPrinter_Zjiang = new TextPrinter_Zjiang();
                textPrinter_Zjiang.setAling((byte) 49);
                textPrinter_Zjiang.setFont_type((byte) 1);
                textPrinter_Zjiang.setText(" Tel: " + item.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(textPrinter_Zjiang);
            }
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("*********************");
            this.deviceP25.append(textPrinter_Zjiang);
            String xDir = getDireccionCompuesta(item.getUbicacionFiscal());
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.setAling((byte) 49);
            textPrinter_Zjiang.setText("" + xDir.toUpperCase());
            this.deviceP25.append(textPrinter_Zjiang);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.saltoLinea();
            textPrinter_Zjiang.setFont_type((byte) 0);
            this.deviceP25.append(textPrinter_Zjiang);
            TextPrinter_Zjiang p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 49);
            p25Text.setFont_type((byte) 0);
            int idClienteDevolucion = 0;
            int idTipoDevolucion = 1;
            this.devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);
            DevolucionMovilDaoImpl devolucionDao = new DevolucionMovilDaoImpl(this.parent_activity);
            PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this.parent_activity);

            List<DevolucionMovil> listaDevoluciones;
            if (idPedido != 0) {
                listaDevoluciones = this.devolucionMovilBO.listAllByPedido(idPedido);

            } else if (!idUnicoLibre.equals("")){
                listaDevoluciones = devolucionDao.findByIdUnicoLibre(idUnicoLibre);
            } else {
                listaDevoluciones = new ArrayList<>();
            }

            if (listaDevoluciones.size() > 0) {
                // The client for a return without an order id is taken from the order of the first
                // return, on the assumption that every return in the list belongs to the same
                // order.
                idClienteDevolucion = pedidoDao.findByPrimaryKey(listaDevoluciones.get(0).getIdMovilPedido()).getIdCliente();
            }
            for (DevolucionMovil devolucionMovil: listaDevoluciones) {
                // Only the last return's type survives this loop, so a mixed list is labelled by
                // its final entry; when the list is empty the type stays 1 and the receipt reads
                // DEVOLUCION.
                idTipoDevolucion = devolucionMovil.getIdTipoDevolucion();
            }
            String xTipoRecibo = idTipoDevolucion == 2 ? "CAMBIO" : "DEVOLUCION";
            if (this.isCancelacion) {
                xTipoRecibo = "CANCELACION" + xTipoRecibo.toUpperCase();
            }
            p25Text.setText("COMPROBANTE " + xTipoRecibo.toUpperCase());
            this.deviceP25.append(p25Text);
            TextPrinter_Zjiang ps2 = new TextPrinter_Zjiang();
            ps2.createlineSeparator1();
            this.deviceP25.append(ps2);
            // With an order id, the client comes from that order. Otherwise it comes from the
            // order behind the first return, which is 0 when the list is empty.
            if (idPedido != 0) {
                this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
            } else {

                this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, idClienteDevolucion);
            }
            int impresionDatosCliente = this.administracion.getImpresionDatosClienteTk();
            String nombreCliente = "";
            Log.d(":::::-------:::::", "Permiso impresion " + impresionDatosCliente);
            // A setting of 1 prints the client's razon social. Any other value prints the first
            // name followed by both surnames.
            if (impresionDatosCliente == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 49);
            p25Text.setText("CLIENTE: " + nombreCliente.toUpperCase());
            this.deviceP25.append(p25Text);
            // This null check comes after the name has already been read from the same client
            // object above.
            if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                p25Text = new TextPrinter_Zjiang();
                p25Text.setAling((byte) 49);
                p25Text.setText(StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                this.deviceP25.append(p25Text);
            }
            // xTerminal is always empty here, so the terminal line below is never printed.
            String xTerminal = StringManage.getValidString("");
            if (!xTerminal.trim().equals("")) {
                p25Text = new TextPrinter_Zjiang();
                p25Text.setAling((byte) 49);
                p25Text.setText(("\nTerminal [" + "" + "]\n").toUpperCase());
                this.deviceP25.append(p25Text);
            }
            p25Text = new TextPrinter_Zjiang();
            p25Text.setAling((byte) 5);
            p25Text.setFont_type(Byte.MIN_VALUE);
            // The copyReceipt flag alone decides between the client copy and the original label.
            p25Text.setText((this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
            this.deviceP25.append(p25Text);
            TextPrinter_Zjiang p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            int idEmpleado = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilLogin = new EmpleadoMovilBO(this.parent_activity, idEmpleado);
            EmpleadoMovil empleado = empleadoMovilLogin.getEmpleadoMovil();
            // The seller name is printed only when the employee and all three name parts are
            // present. If any is missing, the line reads just "VENDEDOR:".
            String repVendedor = "VENDEDOR: " + ((empleado == null || empleado.getNombre() == null || empleado.getApellidoPaterno() == null || empleado.getApellidoMaterno() == null) ? "" : empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno()) + "\n";
            // The seller line is forced to exactly 31 characters.
            p25Text2.setText(StringManage.getExactString(repVendedor.toUpperCase(), 31, ' ', 2));
            this.deviceP25.append(p25Text2);
            if (idPedido != 0) {
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                // The order date falls back to the current time when the order has none.
                p25Text2.setText(("Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido() != null) ? pedidoMovil.getFechaPedido() : new Date())) + "");
                this.deviceP25.append(p25Text2);
            }
            p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            // The return date shown is that of the last return in the list.
            p25Text2.setText("Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(listaDevoluciones.get(listaDevoluciones.size() - 1).getFecha()));
            this.deviceP25.append(p25Text2);
            p25Text2 = new TextPrinter_Zjiang();
            p25Text2.setAling((byte) 48);
            p25Text2.setText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            this.deviceP25.append(p25Text2);
            if (idPedido != 0) {
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                p25Text2.setText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
                this.deviceP25.append(p25Text2);
                p25Text2 = new TextPrinter_Zjiang();
                p25Text2.setAling((byte) 48);
                p25Text2.setText("Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()));
                this.deviceP25.append(p25Text2);
            }
            // dImporte collects the gross value returned. dTotal collects the net value after
            // exchanges. devolucionEfectivo is reset and summed later.
            double dImporte = 0.0;
            double dTotal = 0.0;
            double dBonificacion = 0.0;
            double devolucionEfectivo = 0.0;
            for (DevolucionMovil devolucionMovil2: listaDevoluciones) {
                TextPrinter_Zjiang ps3 = new TextPrinter_Zjiang();
                ps3.saltoLinea();
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.createlineSeparator1();
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.setText("  CANT DESCRIPCION      IMPORTE");
                this.deviceP25.append(ps3);
                ps3 = new TextPrinter_Zjiang();
                ps3.createlineSeparator1();
                this.deviceP25.append(ps3);
                try {
                    String xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(this.parent_activity);
                    // The ordered line is looked up by the returned concept and its order, so its
                    // unit price prices the return.
                    PedidoProductoMovil pedidoProductoMovil = pedidoProductoMovilBO.findByProduct(devolucionMovil2.getIdConcepto(), devolucionMovil2.getIdMovilPedido());
                    String productoDescripcion = "";
                    double productoCantidad = 0.0;
                    double productoPrecioVenta = 0.0;
                    double productoImporte = 0.0;
                    double totalProductoDevuelto = 0.0;
                    double subtotalProducto = 0.0;
                    // Values that could not be read stay at 0
                    try {
                        productoDescripcion = pedidoProductoMovil.getDescripcion();
                        productoCantidad = pedidoProductoMovil.getCantidad();
                        productoPrecioVenta = pedidoProductoMovil.getPrecioUnitario();
                        productoImporte = (productoPrecioVenta * productoCantidad);
                        // The returned quantity is the sum of the apto and no-apto units, and it
                        // is priced at the order's unit price. For example, 2 apto plus 1 no-apto
                        // at 50.0 gives a subtotal of 150.0.
                        totalProductoDevuelto = devolucionMovil2.getApto() + devolucionMovil2.getNoApto();
                        subtotalProducto = (productoPrecioVenta * totalProductoDevuelto);
                        // Both running totals gain the returned subtotal. Only dTotal is later
                        // reduced by exchanged goods, so dImporte stays the gross amount returned.
                        dTotal += subtotalProducto;
                        dImporte += subtotalProducto;
                    } catch (Exception e) {}
                    try {
                        xMonedaSimbolo = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        xMonedaSimbolo = Converter.doubleToStringFormatMexico(subtotalProducto);
                    } catch (Exception e2) {
                        Log.d(getClass().getSimpleName(), e2.toString());
                    }
                    TextPrinter_Zjiang ps4 = new TextPrinter_Zjiang();
                    ps4.setText(StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // Quantities are left-padded with spaces to at least 6 characters so the " x "
                    // columns align. Longer values are not cut.
                    String xCantidad = String.valueOf(productoCantidad);
                    for (int i = StringManage.getValidString(xCantidad).length(); i < 6; i++) {
                        xCantidad = " " + xCantidad;
                    }
                    String xDescripcion = StringManage.getValidString(productoDescripcion).toUpperCase();
                    ps4.setText(StringManage.getExactString(StringManage.getValidString(xDescripcion), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // The first row shows the original sale line, with its quantity, unit price
                    // and amount ordered.
                    ps4.setText(xCantidad + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoImporte)), 12, ' ', 1));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    ps4.setText(xTipoRecibo);
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    String xDevuelto = String.valueOf(totalProductoDevuelto);
                    for (int i = StringManage.getValidString(xDevuelto).length(); i < 6; i++) {
                        xDevuelto = " " + xDevuelto;
                    }
                    ps4.setText(StringManage.getExactString(StringManage.getValidString(xDescripcion), 32, ' ', 2));
                    this.deviceP25.append(ps4);
                    ps4 = new TextPrinter_Zjiang();
                    // The second row shows the returned quantity with the same unit price and the
                    // returned subtotal.
                    ps4.setText(xDevuelto + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(subtotalProducto)), 12, ' ', 1));
                    this.deviceP25.append(ps4);
                    // This uses the receipt-wide type found earlier, not the type of the current
                    // return, so on an exchange receipt every item gets an exchange block.
                    if (idTipoDevolucion == 2) {
                        // A delivered concept id above 0 prices the replacement from that
                        // concept's catalogue price. Otherwise, classification 1 reuses the
                        // original unit price. If neither applies, productoImporte keeps the value
                        // of the returned line.
                        if (devolucionMovil2.getIdConceptoEntregado() > 0) {
                            ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByMovilConcepto(devolucionMovil2.getIdConceptoEntregado());
                            productoDescripcion = conceptoMovil.getDescripcion();
                            productoCantidad = devolucionMovil2.getCantidadDevuelta();
                            productoPrecioVenta = conceptoMovil.getPrecio();
                            productoImporte = (productoPrecioVenta * productoCantidad);
                        } else if (devolucionMovil2.getIdClasificacion() == 1) {
                            productoCantidad = devolucionMovil2.getCantidadDevuelta();
                            productoPrecioVenta = pedidoProductoMovil.getPrecioUnitario();
                            productoImporte = (productoPrecioVenta * productoCantidad);
                        }
                        // Subtracting the replacement's value leaves dTotal as the net balance.
                        // For example, returning 150.0 and taking 100.0 in exchange leaves 50.0.
                        dTotal -= productoImporte;
                        xCantidad = String.valueOf(productoCantidad);
                        String xMoneda = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        String xImporte = String.valueOf(productoImporte);
                        // The absolute difference between the returned and the replacement value
                        // is computed here, but it is only ever stored in xImporte.
                        Double xTotalDevuelto = subtotalProducto - productoImporte;
                        if (xTotalDevuelto < 0.0)
                            xTotalDevuelto *= -1.0;
                        xMoneda = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        xImporte = String.valueOf(xTotalDevuelto);
                        p25Text2 = new TextPrinter_Zjiang();
                        p25Text2.setText("INTERCAMBIO POR:");
                        this.deviceP25.append(p25Text2);
                        p25Text2 = new TextPrinter_Zjiang();
                        for (int i = StringManage.getValidString(xCantidad).length(); i < 6; i++) {
                            xCantidad = " " + xCantidad;
                        }
                        p25Text2.setText(StringManage.getExactString(StringManage.getValidString(productoDescripcion), 32, ' ', 2));
                        this.deviceP25.append(p25Text2);
                        p25Text2 = new TextPrinter_Zjiang();
                        p25Text2.setText(xCantidad + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(productoPrecioVenta)), 8, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoImporte)), 12, ' ', 1));
                        this.deviceP25.append(p25Text2);
                    }
                } catch (Exception e) {
                    Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
                }
            }
            TextPrinter_Zjiang lineaSeparador3 = new TextPrinter_Zjiang();
            lineaSeparador3.createlineSeparator1();
            this.deviceP25.append(lineaSeparador3);
            TextPrinter_Zjiang ps5 = new TextPrinter_Zjiang();
            // The total label is fit to 23 characters and the amount to 9, which with the symbol
            // fills the line.
            String xValue = StringManage.getExactString(StringManage.getValidString("TOTAL " + xTipoRecibo + ":"), 23, ' ', 1);
            String xTotal = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
            // The summary total is the gross returned amount, not the net balance printed below
            // it.
            xTotal += " " + Converter.doubleToStringFormatMexico(dImporte);
            int tamanoDerecha = 9;
            ps5.setText(xValue + StringManage.getExactString(xTotal, 9, ' ', 1));
            this.deviceP25.append(ps5);
            TextPrinter_Zjiang ps6 = new TextPrinter_Zjiang();
            ps6.createlineSeparator();
            this.deviceP25.append(ps6);
            TextPrinter_Zjiang textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.setAling((byte) 50);
            textPrinter_Zjiang2.setFont_type((byte) 1);
            int tamanoIzquierdaTotal = 20;

            // The sign of dTotal picks the closing label. A positive balance is in the client's
            // favour, and a negative balance is flipped to positive and shown as against the
            // client. Exactly zero keeps the compensation label with a 23/6 column split, while
            // the other two cases use 20/9.
            if (dTotal > 0.0) {
                xValue = "MONTO A FAVOR";
            } else {
                xValue = "MONTO EN COMPENSACION";
                tamanoIzquierdaTotal = 23;
                tamanoDerecha = 6;
            }
            // This runs after the block above, so a negative total overrides the compensation
            // label and restores the 20/9 widths set there.
            if (dTotal < 0.0) {
                dTotal *= -1.0;
                xValue = "MONTO EN CONTRA";
                tamanoIzquierdaTotal = 20;
                tamanoDerecha = 9;
            }
            // The label and amount widths chosen above are reused by the bonus and cash lines
            // below, so those rows line up with this one.
            textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString(xValue), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(dTotal)), tamanoDerecha, ' ', 1));
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.saltoLinea();
            this.deviceP25.append(textPrinter_Zjiang2);
            // Only an order loaded by id supplies a bonus. For a return found by idUnicoLibre, the
            // bonus stays 0.0 and its line is skipped.
            if (idPedido != 0) {
                dBonificacion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();
            }
            if (dBonificacion != 0.0) {
                // A positive bonus is shown as granted, and a negative one as a surcharge. The
                // signed value is printed unchanged.
                String leyendaBonificacion = (dBonificacion > 0.0) ? "Bonificacion otorgada" : "Recargo aplicado";
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.setAling((byte) 50);
                textPrinter_Zjiang2.setFont_type((byte) 1);
                textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString(leyendaBonificacion), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(dBonificacion)), tamanoDerecha, ' ', 1));
                this.deviceP25.append(textPrinter_Zjiang2);
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.saltoLinea();
                this.deviceP25.append(textPrinter_Zjiang2);
            }
            int i;
            // Cash refunded is summed over every return in the list, and it is printed only when
            // the sum is above zero.
            for (i = 0, devolucionEfectivo = 0.0; i < listaDevoluciones.size(); i++)
                devolucionEfectivo += listaDevoluciones.get(i).getDevolucionEfectivo();
            if (devolucionEfectivo > 0.0) {
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.setAling((byte) 50);
                textPrinter_Zjiang2.setFont_type((byte) 1);
                textPrinter_Zjiang2.setText(StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), tamanoIzquierdaTotal, ' ', 1) + ": " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), tamanoDerecha, ' ', 1));
                this.deviceP25.append(textPrinter_Zjiang2);
                textPrinter_Zjiang2 = new TextPrinter_Zjiang();
                textPrinter_Zjiang2.saltoLinea();
                this.deviceP25.append(textPrinter_Zjiang2);
            }
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.saltoLinea();
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            // The signature line follows two blank-line feeds, leaving space for a handwritten
            // signature.
            textPrinter_Zjiang2.createlineFirma();
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang2 = new TextPrinter_Zjiang();
            textPrinter_Zjiang2.setAling((byte) 49);
            textPrinter_Zjiang2.setFont_type((byte) 1);
            textPrinter_Zjiang2.setText("FIRMA DEL CLIENTE");
            this.deviceP25.append(textPrinter_Zjiang2);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            ps2 = new TextPrinter_Zjiang();
            ps2.setAling((byte) 49);
            ps2.setFont_type((byte) 1);
            ps2.setText(this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
            this.deviceP25.append(ps2);
            textPrinter_Zjiang = new TextPrinter_Zjiang();
            textPrinter_Zjiang.createlineSeparator();
            this.deviceP25.append(textPrinter_Zjiang);
            // Everything appended so far is printed in one job, and clearPrinters then empties the
            // buffer so the next receipt starts clean.
            this.deviceP25.print();
            this.deviceP25.clearPrinters();
        }
    }

}
