package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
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
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds and prints receipts on a P25 device by appending TextPrinter blocks to deviceP25 and then
 * printing them together; deviceP25 and parent_activity are expected to be set before any print
 * method runs.
 */
public class ImpresionBO_Bamboo {
    private Device deviceP25 = null;
    private Context parent_activity = null;
    /**
     * When true the receipt is labelled "COPIA CLIENTE" instead of "ORIGINAL".
     */
    private boolean copyReceipt = false;
    /**
     * When true "CANCELACION" is put in front of the receipt type in the title and in every line
     * that reuses that type.
     */
    private boolean isCancelacion = false;
    private DevolucionMovilBO devolucionMovilBO;
    private ClienteMovilBO clienteMovilBO;

    /*
     * Prints the receipt for a return or exchange of an order: it lays out the company header,
     * the customer, the seller, the dates, the returned lines with their amounts and the totals,
     * then sends the result to the device.
     */
    public void printComprobanteVentaDevolucion(int idPedido) {
        // Labels for the closing balance and total lines, assigned near the end of the method.
        String txtDevol_MontoFavor, txtDevol_MontoEnContra, txtDevol_MontoCompensacion, txtDevol_ConceptoImporte;
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // A missing order ends the method before anything is appended to the device, so no
        // half-built receipt is left queued.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The connection is checked before the first append; past this point every block goes into
        // the device buffer and is only released by print() and clearPrinters() at the end.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion, so the application class must be
        // DatosSesion or a subclass, otherwise this throws ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();

        TextPrinter textPrinter = new TextPrinter();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);


        TextPrinter encInit = new TextPrinter();
        encInit.setAling((byte) 49);
        String enc = "*********************";
        encInit.setText(enc);
        deviceP25.append(encInit);


        // The flag is compared with 1, so any other value, including 0, leaves the company name
        // off the receipt.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter txtPrintRazonSocial = new TextPrinter();

            txtPrintRazonSocial.setAling((byte) 49);
            txtPrintRazonSocial.setFont_type((byte) 0);
            txtPrintRazonSocial.setText(wsItemSucursal.getRazonSocial() + "\n");
            deviceP25.append(txtPrintRazonSocial);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter txtPrintNombreComercial = new TextPrinter();
            txtPrintNombreComercial.setAling((byte) 49);
            txtPrintNombreComercial.setFont_type((byte) 0);
            txtPrintNombreComercial.setText(wsItemSucursal.getNombreComercial() + "\n");
            deviceP25.append(txtPrintNombreComercial);
        }

        TextPrinter encInit2 = new TextPrinter();
        encInit2.setAling((byte) 49);
        String enc2 = "*********************";
        encInit2.setText(enc2);
        deviceP25.append(encInit2);

        TextPrinter encCalle = new TextPrinter();
        encCalle.setAling((byte) 49);
        // The fiscal address is printed in upper case under the company header.
        encCalle.setText("" + getDireccionCompuesta(wsItemSucursal.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(encCalle);

        TextPrinter encLine2 = new TextPrinter();
        encLine2.saltoLinea();
        encLine2.setFont_type((byte) 0);
        deviceP25.append(encLine2);


        TextPrinter tituloTicket = new TextPrinter();
        tituloTicket.setAling((byte) 49);
        tituloTicket.setFont_type((byte) 0);

        devolucionMovilBO = new DevolucionMovilBO(parent_activity);

        List<DevolucionMovil> devolucionesPedido = devolucionMovilBO.listAllByPedido(idPedido);

        // Defaults to 1 (return) when the order has no returns; with several returns the type of
        // the last one in the list wins.
        int idTipoDevolucion = 1;

        for (DevolucionMovil objD : devolucionesPedido) {
            idTipoDevolucion = objD.getIdTipoDevolucion();
        }
        String txtTipoDevolucion = "DEVOLUCION";
        // Only type 2 is printed as an exchange; every other value is printed as a return.
        if (idTipoDevolucion == 2)//Intercambio
            txtTipoDevolucion = "CAMBIO";

        // No space is added, so a cancelled return prints as "CANCELACIONDEVOLUCION".
        if (isCancelacion)
            txtTipoDevolucion = "CANCELACION" + txtTipoDevolucion.toUpperCase();

        tituloTicket.setText("COMPROBANTE " + txtTipoDevolucion.toUpperCase());

        deviceP25.append(tituloTicket);

        //Linea Separadora
        TextPrinter sepInicio = new TextPrinter();
        sepInicio.createlineSeparator1();
        deviceP25.append(sepInicio);

        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        // A value of 1 prints the customer's business name; any other value prints first name and
        // both surnames joined with spaces.
        int tipoImpresion = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + tipoImpresion);

        String txtNombreCliente = "";
        if (tipoImpresion == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            // getClienteMovil() is dereferenced here before the null check a few lines below, so a
            // customer that is not found throws at this point.
            txtNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            txtNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        TextPrinter txtCliente = new TextPrinter();
        txtCliente.setAling((byte) 49);
        txtCliente.setText("CLIENTE: " + txtNombreCliente.toUpperCase());
        deviceP25.append(txtCliente);

        // Checked after the name has been printed, so it only guards the trade name line.
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter txtNombreComercialCliente = new TextPrinter();
            txtNombreComercialCliente.setAling((byte) 49);
            txtNombreComercialCliente.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(txtNombreComercialCliente);
        }

        // The value is built from a fixed empty literal, so the terminal block below is not
        // reached.
        String nombreLargoTerminal = StringManage.getValidString("");
        if (!nombreLargoTerminal.trim().equals("")) {
            TextPrinter txtTerminal = new TextPrinter();
            txtTerminal.setAling((byte) 49);
            txtTerminal.setText("\nTerminal []\n");
            deviceP25.append(txtTerminal);
        }


        TextPrinter txtTipoImpresion = new TextPrinter();
        txtTipoImpresion.setAling((byte) 5);
        txtTipoImpresion.setFont_type((byte) -128);
        // Alignment 5 and font -128 are passed to the library unchanged, to mark the copy or
        // original label.
        String tipoImpresion2 = (copyReceipt == true) ? "COPIA CLIENTE" : "ORIGINAL";
        txtTipoImpresion.setText(tipoImpresion2 + "\n");
        deviceP25.append(txtTipoImpresion);


        TextPrinter txtVendedor = new TextPrinter();
        txtVendedor.setAling((byte) 48);//ALIGN_LEFT
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
        String empleadoNombreImprimir = "";
        // The full name is printed only when all three parts are non-null; otherwise the line
        // reads just "VENDEDOR: ".
        if (empleado != null)
            if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)
                empleadoNombreImprimir = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        // Fitted to 31 columns with spaces (char 32), while the detail lines use 32.
        String vendedor = StringManage.getExactString("VENDEDOR: " + empleadoNombreImprimir.toUpperCase() + "\n", 31, (char) (32), 2);
        txtVendedor.setText(vendedor);
        deviceP25.append(txtVendedor);

        TextPrinter txtFechaHoraP = new TextPrinter();
        txtFechaHoraP.setAling((byte) 48);//ALIGN_LEFT
        // An order with no date shows the current time, so the printed date may be the time of
        // printing.
        String fechaHoraPedido = "Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido() != null) ? pedidoMovil.getFechaPedido() : new Date()) + "";
        txtFechaHoraP.setText(fechaHoraPedido);
        deviceP25.append(txtFechaHoraP);

        TextPrinter txtFechaHoraD = new TextPrinter();
        txtFechaHoraD.setAling((byte) 48);
        // Takes the date of the last return in the list; an empty list throws
        // IndexOutOfBoundsException here, after the header has already been appended to the
        // device.
        String fechaHoraDevolucion = "Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devolucionesPedido.get(devolucionesPedido.size() - 1).getFecha()) + "";
        txtFechaHoraD.setText(fechaHoraDevolucion);
        deviceP25.append(txtFechaHoraD);

        TextPrinter txtFechaImpresion = new TextPrinter();
        txtFechaImpresion.setAling((byte) 48);
        String fechaImpresion = "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "";
        txtFechaImpresion.setText(fechaImpresion);
        deviceP25.append(txtFechaImpresion);

        TextPrinter txtFolioPedido = new TextPrinter();
        txtFolioPedido.setAling((byte) 48);
        String idPedidoI = "Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "";
        txtFolioPedido.setText(idPedidoI);
        deviceP25.append(txtFolioPedido);

        TextPrinter txtFolioMovil = new TextPrinter();
        txtFolioMovil.setAling((byte) 48);
        String idFolioMovil = "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()) + "";
        txtFolioMovil.setText(idFolioMovil);
        deviceP25.append(txtFolioMovil);


        // totalDevolucion adds up every returned amount; totalBalance starts the same but each
        // exchange subtracts the value given to the customer, so its sign picks the closing label.
        double totalDevolucion = 0;
        double totalBalance = 0;


        // Width used for description lines on the 32-column receipt.
        int default_lettersNumber = 32;
        // Each return is printed as its own block, opened by a blank line and a header between two
        // separators.
        for (DevolucionMovil devolucion : devolucionesPedido) {
            TextPrinter fin = new TextPrinter();
            fin.saltoLinea();
            deviceP25.append(fin);

            //Linea Separadora
            TextPrinter sepInicio1 = new TextPrinter();
            sepInicio1.createlineSeparator1();
            deviceP25.append(sepInicio1);

            TextPrinter textPrinterImporte = new TextPrinter();
            textPrinterImporte.setText("  DESCRIPCION          IMPORTE");
            deviceP25.append(textPrinterImporte);

            TextPrinter sepInicio2 = new TextPrinter();
            sepInicio2.createlineSeparator1();
            deviceP25.append(sepInicio2);

            // An error inside one return is logged and that return's remaining lines are skipped;
            // the loop moves on, so the receipt still prints with a partial block.
            try {
                double cantidad = 0, precio_unitario = 0, subtotal = 0;
                double cantidadTotal = 0, importeDevolucion = 0;
                String descripcion = "";
                String signo_moneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();


                PedidoProductoMovilBO ppBo = new PedidoProductoMovilBO(parent_activity);
                PedidoProductoMovil ppm = ppBo.findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());


                // If the order line is not found, ppm is null and every value stays at 0, so the
                // return adds nothing to the totals; the later ppm.getCantidad() then throws and
                // the outer catch ends this return's block.
                try {
                    descripcion = ppm.getDescripcion();
                    cantidad = ppm.getCantidad();
                    precio_unitario = ppm.getPrecioUnitario();
                    subtotal = precio_unitario * cantidad;
                    // Fit and unfit units are both counted; for example 2 fit and 1 unfit at 50.0
                    // gives 3 × 50.0 = 150.0.
                    cantidadTotal = devolucion.getApto() + devolucion.getNoApto();
                    importeDevolucion = cantidadTotal * precio_unitario;
                    totalBalance += importeDevolucion;
                    totalDevolucion += importeDevolucion;
                } catch (Exception ex) {
                    // values that could not be read stay at zero
                }


                // The strings built here are not used for printing; only the logged exception has
                // an effect.
                try {
                    String cantProducto = String.valueOf(cantidad),
                            precio = String.valueOf(subtotal),
                            cantDescripcion = String.valueOf(cantidadTotal);

                    String signo_moneda2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    String resumenEntregasSubtotal = Converter.doubleToStringFormatMexico(importeDevolucion);
                } catch (Exception ex) {
                    Log.d(this.getClass().getSimpleName(), ex.toString());
                }


                TextPrinter textPrinterProducto = new TextPrinter();
                String valCad = StringManage.getValidString("ARTICULO:");
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);
                deviceP25.append(textPrinterProducto);

                //linea 1
                textPrinterProducto = new TextPrinter();
                String cant = String.valueOf(cantidad);
                int long_de_cadena = StringManage.getValidString(cant).length();
                // Pads the quantity on the left to at least 6 characters, so "2.0" becomes "
                // 2.0"; longer values are kept as they are.
                for (int i = long_de_cadena; i < 6; i++) {
                    cant = " " + cant;
                }


                valCad = StringManage.getValidString(descripcion);
                valCad = valCad.toUpperCase();
                valCad = StringManage.getValidString(valCad);
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);
                deviceP25.append(textPrinterProducto);


                //linea donde se imprime la cantidad y precio del PRODUCTO
                textPrinterProducto = new TextPrinter();

                String impresionD = cant + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                // This prints the ordered quantity from ppm in the slot that follows the currency
                // symbol, not the unit price.
                impresionD += StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(ppm.getCantidad())), 6, (char) 32, 2);
                impresionD += " ";
                String importeEstoProducto = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal);
                // Amount fitted to 13 columns with the last argument set to 1, unlike the
                // description lines which use 2.
                impresionD += StringManage.getExactString(importeEstoProducto, 13, (char) (32), 1);
                textPrinterProducto.setText(impresionD);
                deviceP25.append(textPrinterProducto);


                textPrinterProducto = new TextPrinter();
                String tipoDevol = txtTipoDevolucion + "";
                textPrinterProducto.setText(tipoDevol);
                deviceP25.append(textPrinterProducto);

                textPrinterProducto = new TextPrinter();
                // The second block shows the returned units (fit + unfit) and their amount next to
                // the ordered line above.
                cant = String.valueOf(cantidadTotal);
                long_de_cadena = StringManage.getValidString(cant).length();
                for (int i = long_de_cadena; i < 6; i++) {
                    cant = " " + cant;
                }
                valCad = StringManage.getValidString(descripcion).toUpperCase();
                valCad = StringManage.getValidString(valCad);
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);

                deviceP25.append(textPrinterProducto);

                textPrinterProducto = new TextPrinter();

                String impresionD2 = cant + " x ";
                impresionD2 += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                impresionD2 += StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(ppm.getCantidad())), 6, (char) 32, 2);
                impresionD2 += " ";
                String importeEstoProducto2 = StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeDevolucion));
                impresionD2 += StringManage.getExactString(importeEstoProducto2, 13, (char) (32), 1);
                textPrinterProducto.setText(impresionD2);
                deviceP25.append(textPrinterProducto);

                // Decided by the type of the last return in the list, not by this return, so in a
                // mixed list every entry follows that last type.
                if (idTipoDevolucion == 2) {

                    // without a delivered concept the values of the returned product are kept
                    double cantidadEntregaInt = cantidad;
                    String descripcionConceptoIntercambio = descripcion;
                    double importe = subtotal;

                    if (devolucion.getIdConceptoEntregado() > 0) {
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        // A concept that is not found makes the next line throw, and the outer
                        // catch skips the rest of this return.
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());

                        descripcionConceptoIntercambio = conceptoMovil.getDescripcion();
                        cantidadEntregaInt = devolucion.getCantidadDevuelta();
                        // Overwrites the loop's precio_unitario; it is only read again inside this
                        // branch.
                        precio_unitario = conceptoMovil.getPrecio();
                        importe = precio_unitario * cantidadEntregaInt;
                    } else {
                        if (devolucion.getIdClasificacion() == 1) {
                            cantidadEntregaInt = devolucion.getCantidadDevuelta();
                            precio_unitario = ppm.getPrecioUnitario();
                            importe = precio_unitario * cantidadEntregaInt;
                        }
                    }
                    // Only the balance is reduced; totalDevolucion keeps the full returned amount.
                    totalBalance = totalBalance - importe;

                    String cantProducto = String.valueOf(cantidadEntregaInt),
                            precio = String.valueOf(importe);


                    String signo_moneda2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String monedaSimbolo2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    double totalImporteInt = 0;
                    // The absolute difference between returned and delivered value, for example
                    // |150.0 - 200.0| = 50.0; it is not printed.
                    totalImporteInt = importeDevolucion - importe;


                    if (totalImporteInt < 0) {
                        totalImporteInt = totalImporteInt * -1.0;
                    }


                    String resumenEntregasSubtotal = String.valueOf(totalImporteInt);


                    textPrinterProducto = new TextPrinter();
                    textPrinterProducto.setText("INTERCAMBIO POR:");
                    deviceP25.append(textPrinterProducto);

                    textPrinterProducto = new TextPrinter();
                    cant = String.valueOf(cantidadEntregaInt);
                    long_de_cadena = StringManage.getValidString(cant).length();
                    for (int i = long_de_cadena; i < 6; i++) {
                        cant = " " + cant;
                    }
                    valCad = StringManage.getValidString(descripcionConceptoIntercambio);
                    valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                    textPrinterProducto.setText(valCad);
                    deviceP25.append(textPrinterProducto);

                    textPrinterProducto = new TextPrinter();

                    String impresion = cant + " x ";
                    impresion += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio_unitario)), 6, (char) 32, 2);
                    impresion += " ";
                    importeEstoProducto = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 13, (char) (32), 1);
                    impresion += importeEstoProducto;
                    // This line is built but never appended to the device, so the delivered
                    // quantity and amount do not appear.
                    textPrinterProducto.setText(impresion);

                }
            } catch (Exception ex) {
                Log.d("Error: " + getClass().toString(), "msg: " + ex.toString());
            }
        }

        //Linea Separadora
        TextPrinter separadorComprobante = new TextPrinter();
        separadorComprobante.createlineSeparator1();
        deviceP25.append(separadorComprobante);

        //TOTAL DEL COMPROBANTE
        TextPrinter totalTP = new TextPrinter();
        txtDevol_ConceptoImporte = "TOTAL " + txtTipoDevolucion + ":";
        String dsms = (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo();
        String strTotalDevolucion = dsms + Converter.doubleToStringFormatMexico(totalDevolucion);

        // Label fitted to 23 columns and amount to 9, giving the 32-column width.
        txtDevol_ConceptoImporte = StringManage.getExactString(StringManage.getValidString(txtDevol_ConceptoImporte), 23, (char) (32), 1);
        int numeroLetras = 9;
        strTotalDevolucion = StringManage.getExactString(strTotalDevolucion, numeroLetras, ' ', 1);
        totalTP.setText(txtDevol_ConceptoImporte + strTotalDevolucion);
        deviceP25.append(totalTP);


        //Linea Separadora
        separadorComprobante = new TextPrinter();
        separadorComprobante.createlineSeparator();
        deviceP25.append(separadorComprobante);

        TextPrinter balanceComprobante = new TextPrinter();
        // Alignment 50 and font 1 are used for all balance, bonus and cash lines below.
        balanceComprobante.setAling((byte) 50);
        balanceComprobante.setFont_type((byte) 1);

        txtDevol_MontoFavor = "MONTO A FAVOR";
        txtDevol_MontoEnContra = "MONTO EN CONTRA";
        txtDevol_MontoCompensacion = "MONTO EN COMPENSACION";

        String montoCompensacion = "", realizarImpresion = "";
        // widths of the concept and of the amount, also used by the lines below
        int numeroLetrasConcepto = 20;
        numeroLetras = 9;
        // A balance of exactly 0 takes the compensation label with widths 23 + 6; a positive
        // balance is in the customer's favour, a negative one against.
        if (totalBalance > 0) {
            montoCompensacion = txtDevol_MontoFavor;
        } else {
            montoCompensacion = txtDevol_MontoCompensacion;
            numeroLetrasConcepto = 23;
            numeroLetras = 6;
        }

        // Negative balances are turned positive for printing; the label alone shows the direction.
        if (totalBalance < 0) {
            totalBalance = totalBalance * -1;
            montoCompensacion = txtDevol_MontoEnContra;
            numeroLetrasConcepto = 20;
            numeroLetras = 9;
        }

        // The width chosen above is reused by the bonus and cash lines, so they line up with the
        // balance line.
        montoCompensacion = StringManage.getExactString(StringManage.getValidString(montoCompensacion), numeroLetrasConcepto, (char) (32), 1);

        String montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(totalBalance));
        montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
        // Concept + ": " + amount: 20 + 2 + 9 = 31 columns, or 23 + 2 + 6 = 31 for the
        // compensation case.
        realizarImpresion = montoCompensacion + ": " + montoDinero;


        balanceComprobante.setText(realizarImpresion);
        deviceP25.append(balanceComprobante);

        TextPrinter lineaVacia;

        lineaVacia = new TextPrinter();
        lineaVacia.saltoLinea();
        deviceP25.append(lineaVacia);


        double bonificacionDev = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();

        // A positive value is printed as a bonus and a negative one as a surcharge, with its sign
        // kept in the amount.
        if (bonificacionDev != 0) {
            String tituloTerminoPedido = bonificacionDev > 0 ? "Bonificación otorgada" : "Recargo aplicado";

            TextPrinter bonificacionTexto = new TextPrinter();
            bonificacionTexto.setAling((byte) 50);
            bonificacionTexto.setFont_type((byte) 1);

            montoCompensacion = StringManage.getExactString(StringManage.getValidString(tituloTerminoPedido), numeroLetrasConcepto, (char) (32), 1);
            montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionDev));
            montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
            realizarImpresion = montoCompensacion + ": " + montoDinero;
            bonificacionTexto.setText(realizarImpresion);
            deviceP25.append(bonificacionTexto);

            TextPrinter lineaVacia2 = new TextPrinter();
            lineaVacia2.saltoLinea();
            deviceP25.append(lineaVacia2);
        }

        // Sums the cash given back across all returns of the order.
        double efectivoDevuelto = 0;
        for (DevolucionMovil devolucion : devolucionesPedido) {
            efectivoDevuelto += devolucion.getDevolucionEfectivo();
        }

        // Cash is shown whenever anything was returned, even when the sum is 0.
        if (totalDevolucion > 0) {
            TextPrinter efectivoTexto = new TextPrinter();
            efectivoTexto.setAling((byte) 50);
            efectivoTexto.setFont_type((byte) 1);

            montoCompensacion = StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), numeroLetrasConcepto, (char) (32), 1);
            montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivoDevuelto));
            montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
            realizarImpresion = montoCompensacion + ": " + montoDinero;
            efectivoTexto.setText(realizarImpresion);
            deviceP25.append(efectivoTexto);

            TextPrinter lineaVacia2 = new TextPrinter();
            lineaVacia2.saltoLinea();
            deviceP25.append(lineaVacia2);
        }


        lineaVacia = new TextPrinter();
        lineaVacia.saltoLinea();
        deviceP25.append(lineaVacia);


        TextPrinter lineaFirma = new TextPrinter();
        lineaFirma.createlineFirma();
        deviceP25.append(lineaFirma);

        TextPrinter txtFirmaCliente = new TextPrinter();
        txtFirmaCliente.setAling((byte) 49);
        txtFirmaCliente.setFont_type((byte) 1);
        txtFirmaCliente.setText("FIRMA DEL CLIENTE");
        deviceP25.append(txtFirmaCliente);

        //Linea Separadora
        TextPrinter separador = new TextPrinter();
        separador.createlineSeparator();
        deviceP25.append(separador);

        TextPrinter textPrinterFooter = new TextPrinter();
        textPrinterFooter.setAling((byte) 49);
        textPrinterFooter.setFont_type((byte) 1);

        // Footer text comes from the string resource recibo_footer_link.
        textPrinterFooter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textPrinterFooter);

        //Linea Separadora
        TextPrinter separadorF = new TextPrinter();
        separadorF.createlineSeparator();
        deviceP25.append(separadorF);

        // Printing happens only here; clearPrinters() then empties the queue so the next receipt
        // does not repeat these blocks. An exception before this point leaves the blocks queued.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

}
