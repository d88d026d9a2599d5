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
 * Builds and prints receipts on the printer held in deviceP25, appending one TextPrinter_Zjiang
 * per printed line and sending them all with a single print call.
 */
public class ImpresionBO_Sewoo {

    private Device deviceP25 = null;


    private Context parent_activity = null;


    private DevolucionMovilBO devolucionMovilBO;


    private boolean copyReceipt = false;


    private ClienteMovilBO clienteMovilBO;

    private boolean isCancelacion=false;


    /**
     * Imprime el comprobante de devolucion o cambio del pedido enviado como parametro
     *
     * @param idPedido
     */
    public void printComprobanteVentaDevolucion(int idPedido) {

        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovilSelected = pedidoMovilBO.getPedidoMovil();

        // Returns before anything is appended, so a missing order leaves the printer queue
        // untouched.
        if (pedidoMovilSelected == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }


        // The connection is checked before any line is queued, so a disconnected printer shows the
        // message and nothing is built.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Expects the application context to be a DatosSesion. Any other application class makes
        // this cast throw.
        DatosSesion datosAplicacion = (DatosSesion) this.parent_activity.getApplicationContext();

        String pin_device = datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresaDTO = datosAplicacion.getDatosEmpresa();

        /**
         * CABECERA EMPRESA **************
         */
        String printData = "";
        TextPrinter_Zjiang textPrinter2 = new TextPrinter_Zjiang();
        textPrinter2.createlineSeparator();

        deviceP25.append(textPrinter2);
        TextPrinter_Zjiang line = new TextPrinter_Zjiang();

        line.setAling((byte) 0x31);
        line.setText("*********************");
        deviceP25.append(line);

        // Each optional header line prints only when its company flag equals 1. Any other value
        // hides it.
        if(datosAplicacion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang line1 = new TextPrinter_Zjiang();
            line1.setAling((byte) 0x31);
            line1.setFont_type((byte) 0x00);
            line1.setText(" " + empresaDTO.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(line1);
        }

        //nombre comercial
        if(datosAplicacion.getDatosEmpresa().isPrintNombreComercial() == 1) {

            TextPrinter_Zjiang line2 = new TextPrinter_Zjiang();
            line2.setAling((byte) 0x31);
            line2.setFont_type((byte) 0x00);
            line2.setText(" " + empresaDTO.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(line2);

        }
        // The phone prints only when the flag is 1 and the number is not empty.
        if(datosAplicacion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(empresaDTO.getContactoCelular())){
            TextPrinter_Zjiang line6 = new TextPrinter_Zjiang();
            line6.setAling((byte) 0x31);
            line6.setFont_type((byte) 0x01);
            line6.setText(" Tel: " + empresaDTO.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(line6);
        }

        TextPrinter_Zjiang line3 = new TextPrinter_Zjiang();
        line3.setAling((byte) 0x31);
        line3.setText("*********************");
        deviceP25.append(line3);


        TextPrinter_Zjiang line4 = new TextPrinter_Zjiang();
        line4.setAling((byte) 0x31);
        line4.setText(" " + getDireccionCompuesta(empresaDTO.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(line4);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.saltoLinea();
        textPrinter3.setFont_type((byte) 0x00);
        deviceP25.append(textPrinter3);


        //TITULO DE RECIBO
        TextPrinter_Zjiang textPrintertitulo = new TextPrinter_Zjiang();
        textPrintertitulo.setAling((byte) 0x31);
        textPrintertitulo.setFont_type((byte) 0x00);


        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        List<DevolucionMovil> devoluciones = devolucionMovilBO.listAllByPedido(idPedido);
        int tRegreso = 1;

        // Only the last devolucion's type is kept, and it decides the title and whether every
        // block gets an exchange section. With an empty list the value stays 1 and the receipt is
        // titled DEVOLUCION.
        for (DevolucionMovil devolucionMovil : devoluciones) {
            tRegreso = devolucionMovil.getIdTipoDevolucion();
        }

        String tipoCancel = (tRegreso == 2) ? "CAMBIO" : "DEVOLUCION";

        // With isCancelacion set, the words are joined without a space. Example: a CAMBIO becomes
        // "CANCELACIONCAMBIO". The same text is reused for each item's heading and for the total
        // label.
        String infoExtra = (isCancelacion) ? "CANCELACION"+tipoCancel.toUpperCase() : tipoCancel;

        textPrintertitulo.setText(" COMPROBANTE " + infoExtra.toUpperCase());

        deviceP25.append(textPrintertitulo);

        TextPrinter_Zjiang textPrinterOrdinario = new TextPrinter_Zjiang();
        textPrinterOrdinario.createlineSeparator1();

        deviceP25.append(textPrinterOrdinario);


        //Cliente de la venta
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        String nombreCliente = "";
        // An administration value of 1 prints the client's razon social. Any other value prints
        // the first name followed by both surnames, each normalized by getValidString.
        int showRazonSocial = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + showRazonSocial);
        if (showRazonSocial == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        TextPrinter_Zjiang textPrinterCliente = new TextPrinter_Zjiang();
        textPrinterCliente.setAling((byte) 0x31);
        textPrinterCliente.setText(" CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(textPrinterCliente);

        // The commercial name, key and contact lines print only when the client record was loaded,
        // and the key and contact are also each gated by a company flag.
        if(clienteMovilBO!=null&&clienteMovilBO.getClienteMovil()!=null) {
            TextPrinter_Zjiang textPrinterClienteNC = new TextPrinter_Zjiang();
            textPrinterClienteNC.setAling((byte) 0x31);
            textPrinterClienteNC.setText(" " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(textPrinterClienteNC);

            if(datosAplicacion.getDatosEmpresa().getMostrar_clave_cliente()==1){
                TextPrinter_Zjiang lineClave = new TextPrinter_Zjiang();
                lineClave.setAling((byte) 0x31);
                lineClave.setText(" CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                deviceP25.append(lineClave);
            }
            if(datosAplicacion.getDatosEmpresa().getMostrarContactoCliente()==1){
                TextPrinter_Zjiang lineContacto = new TextPrinter_Zjiang();
                lineContacto.setAling((byte) 0x31);
                lineContacto.setText(" CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                deviceP25.append(lineContacto);

            }


        }


        // Prints the terminal line only when the pin is not blank after trimming.
        if (!pin_device.trim().equals("")) {
            TextPrinter_Zjiang textPrinterPin = new TextPrinter_Zjiang();
            textPrinterPin.setAling((byte) 0x31);
            textPrinterPin.setText("\n Terminal [".toUpperCase() + pin_device + "]\n");
            deviceP25.append(textPrinterPin);
        }

        TextPrinter_Zjiang salto = new TextPrinter_Zjiang();
        salto.setAling((byte)0X31);
        salto.setText("\n");
        deviceP25.append(salto);

        TextPrinter_Zjiang textPrinterCopia = new TextPrinter_Zjiang();
        textPrinterCopia.setAling((byte)0x05);
        textPrinterCopia.setFont_type((byte)0x80);
        // copyReceipt only switches this label. The rest of the receipt is identical for the
        // original and the copy.
        textPrinterCopia.setText((copyReceipt ? "       COPIA CLIENTE" : "          ORIGINAL")+"\n");
        deviceP25.append(textPrinterCopia);


        TextPrinter_Zjiang textPrinterVendedor = new TextPrinter_Zjiang();
        textPrinterVendedor.setAling((byte)0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosAplicacion.getIdEmpleado()).getEmpleadoMovil();
        // The seller's name prints only when the employee and all three name parts are non-null.
        // Otherwise only the "VENDEDOR:" label prints. The text is fitted to 31 characters.
        String nombreVendedor=" "+StringManage.getExactString("VENDEDOR: " + ((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) ? empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() : "").toUpperCase()+"\n",31,' ',2);
        textPrinterVendedor.setText(nombreVendedor);
        deviceP25.append(textPrinterVendedor);

        TextPrinter_Zjiang textPrinterfechaHorapedido = new TextPrinter_Zjiang();
        textPrinterfechaHorapedido.setAling((byte)0x30);
        // Falls back to the current time when the order has no date, so the line is never empty.
        Date fechaPedido = new Date();
        if (!(pedidoMovilSelected.getFechaPedido() == null)) {
            fechaPedido = pedidoMovilSelected.getFechaPedido();
        }
        printData = " Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fechaPedido) + "";

        textPrinterfechaHorapedido.setText(printData);
        deviceP25.append(textPrinterfechaHorapedido);

        TextPrinter_Zjiang textPrinterdatosRegreso = new TextPrinter_Zjiang();
        textPrinterdatosRegreso.setAling((byte)0x30);

        // Relies on at least one devolucion existing, because the return date is taken from the
        // last element. An empty list throws here, before anything has been printed.
        DevolucionMovil devolucionMovil = (DevolucionMovil) devoluciones.get(devoluciones.size() - 1);


        printData = " Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devolucionMovil.getFecha());
        textPrinterdatosRegreso.setText(printData);
        deviceP25.append(textPrinterdatosRegreso);

        TextPrinter_Zjiang textPrinterdatosRegresoII = new TextPrinter_Zjiang();
        textPrinterdatosRegresoII.setAling((byte)0x30);

        printData = " Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date());
        textPrinterdatosRegresoII.setText(printData);
        deviceP25.append(textPrinterdatosRegresoII);


        TextPrinter_Zjiang textPrinterdatosRegresoIII = new TextPrinter_Zjiang();
        textPrinterdatosRegresoIII.setAling((byte)0x30);

        printData = " Folio Movil: ".toUpperCase() + pedidoMovilSelected.getFolioPedidoMovil();
        textPrinterdatosRegresoIII.setText(printData);
        deviceP25.append(textPrinterdatosRegresoIII);


        TextPrinter_Zjiang textPrinterdatosRegresoIV = new TextPrinter_Zjiang();
        textPrinterdatosRegresoIV.setAling((byte)0x30);

        printData = " Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovilSelected.getFolioPedido());
        textPrinterdatosRegresoIV.setText(printData);
        deviceP25.append(textPrinterdatosRegresoIV);

        double montoTotal = 0;
        double montoRegresoFinal = 0.0;


        // Prints one block per devolucion in list order. Each block has its own try, so an
        // exception stops only the rest of that block, and the next devolucion still prints.
        for (DevolucionMovil devolucion : devoluciones) {


            TextPrinter_Zjiang textPrinterSalto = new TextPrinter_Zjiang();
            textPrinterSalto.saltoLinea();
            deviceP25.append(textPrinterSalto);

            TextPrinter_Zjiang textPrinterLinea = new TextPrinter_Zjiang();
            textPrinterLinea.createlineSeparator1();
            deviceP25.append(textPrinterLinea);


            TextPrinter_Zjiang textPrinterEncabezado = new TextPrinter_Zjiang();
            textPrinterEncabezado.setText("  CANT DESCRIPCION      IMPORTE");
            deviceP25.append(textPrinterEncabezado);

            TextPrinter_Zjiang textPrinterLinea1 = new TextPrinter_Zjiang();
            textPrinterLinea1.createlineSeparator1();
            deviceP25.append(textPrinterLinea1);

            try {

                // The currency symbol is read once here and used for every item line in this
                // block.
                String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                PedidoProductoMovilBO productoMovilBO = new PedidoProductoMovilBO(parent_activity);
                PedidoProductoMovil prodPedidoItem = productoMovilBO.findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());


                String nombre = "";
                double cantidad = 0;
                double puv = 0;
                double importe = 0;

                double cantidad2 = 0;
                double importe2 = 0;


                // If the order line cannot be read, the name, quantities and amounts stay at ""
                // and 0, and this item adds nothing to the totals.
                try {

                    nombre = prodPedidoItem.getDescripcion();
                    cantidad = prodPedidoItem.getCantidad();
                    puv = prodPedidoItem.getPrecioUnitario();
                    importe = cantidad * puv;

                    // The returned quantity is the sum of the apto and noApto units, priced at the
                    // order's unit price. Example: 2 apto plus 1 noApto at 10.00 gives 30.00,
                    // which is added to both the printed total and the balance.
                    cantidad2 = devolucion.getApto() + devolucion.getNoApto();
                    importe2 = cantidad2 * puv;

                    montoTotal += importe2;
                    montoRegresoFinal += importe2;
                } catch (Exception e2) {
                    // los valores no obtenidos quedan en cero
                }


                String descripcion = nombre;

                try {
                    String.valueOf(cantidad);
                    String.valueOf(importe);
                    String.valueOf(cantidad2);
                    new PermisoAplicacionMovilBO(parent_activity)
                            .getPermisosAplicacion().getMonedaSimbolo();
                    Converter.doubleToStringFormatMexico(importe2);

                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }


                TextPrinter_Zjiang textPrinterArticulo = new TextPrinter_Zjiang();
                textPrinterArticulo.setText(" " + StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2));
                deviceP25.append(textPrinterArticulo);

                TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
                String cantidadTexto = String.valueOf(cantidad);
                int tc = cantidadTexto.length();


                // Left-pads the quantity text to 6 characters so the " x " columns line up.
                // Example: "2.0" becomes "   2.0". Text longer than 6 characters is left as is.
                for (; tc < 6; tc++)
                    cantidadTexto = " " + cantidadTexto;

                descripcion = StringManage.getValidString(descripcion);
                descripcion = descripcion.toUpperCase();

                textPrinterNombre.setText(" " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2));
                deviceP25.append(textPrinterNombre);

                TextPrinter_Zjiang textPrinterNombre1 = new TextPrinter_Zjiang();


                // This line reads prodPedidoItem again. When that item was not found, the
                // exception ends this block in the outer catch, after the ARTICULO and description
                // lines have already been appended.
                textPrinterNombre1.setText(cantidadTexto
                        + " x "
                        + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(prodPedidoItem.getPrecioUnitario())), 8, ' ', 1)
                        + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1)
                );
                deviceP25.append(textPrinterNombre1);


                //linea total regresado

                TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
                textPrinterTitulo.setText(" " + infoExtra);
                deviceP25.append(textPrinterTitulo);

                TextPrinter_Zjiang textPrinterNombre2 = new TextPrinter_Zjiang();
                String cantidadDevueltaTexto = String.valueOf(cantidad2);

                tc = cantidadDevueltaTexto.length();


                for (; tc < 6; tc++) {
                    cantidadDevueltaTexto = " " + cantidadDevueltaTexto;
                }

                textPrinterNombre2.setText(" " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2));
                deviceP25.append(textPrinterNombre2);

                TextPrinter_Zjiang textPrinterNombre3 = new TextPrinter_Zjiang();

                textPrinterNombre3.setText(cantidadDevueltaTexto
                        + " x "
                        + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(prodPedidoItem.getPrecioUnitario())), 8, ' ', 1)
                        + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe2)), 12, ' ', 1)
                );
                deviceP25.append(textPrinterNombre3);


                //linea de intercambio
                if (tRegreso == 2) {

                    // The exchanged line is priced from the delivered concept when there is one,
                    // and otherwise from the original product when the classification is 1. If
                    // neither applies, cantidad, puv and importe keep the order-line values from
                    // the inner try, and that amount is what gets subtracted below.
                    if (devolucion.getIdConceptoEntregado() > 0) {
                        ConceptoMovilBO cmovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = cmovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());
                        nombre = conceptoMovil.getDescripcion();
                        cantidad = devolucion.getCantidadDevuelta();
                        puv = conceptoMovil.getPrecio();
                        importe = puv * cantidad;

                    } else if (devolucion.getIdClasificacion() == 1) {
                        cantidad = devolucion.getCantidadDevuelta();
                        puv = prodPedidoItem.getPrecioUnitario();
                        importe = puv * cantidad;
                    }

                    // montoRegresoFinal equals the returned value minus the value given back in
                    // exchange. Example: 3 returned at 10 gives 30, and 2 exchanged at 12 gives
                    // 24, which leaves 6 on the customer's side.
                    montoRegresoFinal -= importe;

                    String.valueOf(cantidad);
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String.valueOf(importe);

                    double diferencia = importe2 - importe;
                    if (diferencia < 0.0D) {
                        diferencia *= -1.0D;
                    }

                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String.valueOf(diferencia);

                    String descripcion3 = nombre;
                    TextPrinter_Zjiang textPrinterIntercambio = new TextPrinter_Zjiang();
                    textPrinterIntercambio.setText(" INTERCAMBIO POR:");
                    deviceP25.append(textPrinterIntercambio);

                    TextPrinter_Zjiang textPrinterNombre4 = new TextPrinter_Zjiang();
                    String cantidadIntercambioTexto = String.valueOf(cantidad);

                    tc = cantidadIntercambioTexto.length();


                    for (; tc < 6; tc++) {
                        cantidadIntercambioTexto = " " + cantidadIntercambioTexto;
                    }

                    textPrinterNombre4.setText(" " + StringManage.getExactString(StringManage.getValidString(descripcion3), 32, ' ', 2));
                    deviceP25.append(textPrinterNombre4);

                    TextPrinter_Zjiang textPrinterNombre5 = new TextPrinter_Zjiang();

                    textPrinterNombre5.setText(cantidadIntercambioTexto
                            + " x "
                            + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(puv)), 8, ' ', 2)
                            + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1)
                    );
                    deviceP25.append(textPrinterNombre5);


                }
            } catch (Exception e) {
                Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
            }


        }

        TextPrinter_Zjiang textPrinterLineaFinal = new TextPrinter_Zjiang();
        textPrinterLineaFinal.createlineSeparator1();
        deviceP25.append(textPrinterLineaFinal);


        TextPrinter_Zjiang subtotal = new TextPrinter_Zjiang();
        // The label is fixed at 23 characters and the currency plus amount at 9, so both fit on
        // one receipt line. montoTotal counts only the returned value, not exchanges.
        String importeTotalVenta = " " + StringManage.getExactString(StringManage.getValidString("TOTAL " + infoExtra + ":"), 23, ' ', 1);
        importeTotalVenta = importeTotalVenta + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(montoTotal), 9, ' ', 1);
        subtotal.setText(importeTotalVenta);
        deviceP25.append(subtotal);

        subtotal = new TextPrinter_Zjiang();
        subtotal.createlineSeparator();
        deviceP25.append(subtotal);

        TextPrinter_Zjiang textPrinterimporteSaldo = new TextPrinter_Zjiang();
        textPrinterimporteSaldo.setAling((byte)0X32);
        textPrinterimporteSaldo.setFont_type((byte)0x01);
        String afavor;
        int nf;
        int nv;
        // The sign of the balance picks the label, and a negative amount is flipped so the printed
        // amount is always positive. nf + nv is 29 in every branch, so the label and amount line
        // keeps the same width.
        if (montoRegresoFinal > 0.0D) {
            afavor = "MONTO A FAVOR";
            nf = 20;
            nv = 9;
        } else if (montoRegresoFinal < 0.0D) {
            montoRegresoFinal *= -1.0D;
            afavor = "MONTO EN CONTRA";
            nf = 20;
            nv = 9;
        } else {
            afavor = "MONTO EN COMPENSACION";
            nf = 23;
            nv = 6;
        }
        importeTotalVenta = " " + StringManage.getExactString(StringManage.getValidString(afavor), nf, ' ', 1) + ": ";
        importeTotalVenta = importeTotalVenta + new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage
                .getValidString(Converter.doubleToStringFormatMexico(montoRegresoFinal)), nv, ' ', 1);

        textPrinterimporteSaldo.setText(importeTotalVenta);
        deviceP25.append(textPrinterimporteSaldo);


        TextPrinter_Zjiang textPrinterSaltomontoRegresoFinal = new TextPrinter_Zjiang();
        textPrinterSaltomontoRegresoFinal.saltoLinea();
        deviceP25.append(textPrinterSaltomontoRegresoFinal);

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        double bonifDev = pedidoMovil.getBonificacionDevolucion();


        if (bonifDev != 0.0D) {

            boolean isBonif = true;
            // A positive bonificacion is labeled as granted and a negative one as a surcharge. A
            // value of exactly zero skips this section entirely.
            if (bonifDev > 0.0D) {
                isBonif = true;
            } else {
                isBonif = false;
            }


            String importeBonifDev = "";
            importeBonifDev = (isBonif) ? "Bonificacion otorgada" : "Recargo aplicado";


            TextPrinter_Zjiang textPrinterimporteBonifDev = new TextPrinter_Zjiang();
            textPrinterimporteBonifDev.setAling((byte)0X32);
            textPrinterimporteBonifDev.setFont_type((byte)0x01);

            String bonifTotal = " ";
            // Reuses nf and nv from the balance line so the labels and amounts align. bonifDev is
            // passed with its sign unchanged, so a recargo is formatted from a negative value.
            bonifTotal = bonifTotal + StringManage.getExactString(StringManage.getValidString(importeBonifDev), nf, ' ', 1) + ": ";
            bonifTotal = bonifTotal + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(bonifDev)), nv, ' ', 1);
            textPrinterimporteBonifDev.setText(bonifTotal);
            deviceP25.append(textPrinterimporteBonifDev);


            TextPrinter_Zjiang textPrinterSaltoimporteBonifDev = new TextPrinter_Zjiang();
            textPrinterSaltoimporteBonifDev.saltoLinea();
            deviceP25.append(textPrinterSaltoimporteBonifDev);
        }

        double calcularEfectivoEntregado = 0.0;


        // Adds up the cash returned across all devoluciones. The line prints only when the sum is
        // above zero, so zero or a negative net value prints nothing.
        for (DevolucionMovil dev : devoluciones) {
            Double puv3 = Double.valueOf(dev.getDevolucionEfectivo());

            calcularEfectivoEntregado += puv3;
        }


        if (calcularEfectivoEntregado > 0.0D) {



            TextPrinter_Zjiang textPrinterEfectivo = new TextPrinter_Zjiang();
            textPrinterEfectivo.setAling((byte)0X32);
            textPrinterEfectivo.setFont_type((byte)0x01);



            String entrada = " ";
            entrada = entrada + StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), nf, ' ', 1) + ": ";
            entrada = entrada + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(calcularEfectivoEntregado)), nv, ' ', 1);
            textPrinterEfectivo.setText(entrada);
            deviceP25.append(textPrinterEfectivo);


            TextPrinter_Zjiang textPrinterSaltocalcularEfectivoEntregado = new TextPrinter_Zjiang();
            textPrinterSaltocalcularEfectivoEntregado.saltoLinea();
            deviceP25.append(textPrinterSaltocalcularEfectivoEntregado);
        }




        TextPrinter_Zjiang textPrinterSaltotextPrinterEfectivo = new TextPrinter_Zjiang();
        textPrinterSaltotextPrinterEfectivo.saltoLinea();
        deviceP25.append(textPrinterSaltotextPrinterEfectivo);




        TextPrinter_Zjiang textPrinterFooter2 = new TextPrinter_Zjiang();
        textPrinterFooter2.createlineFirma();
        deviceP25.append(textPrinterFooter2);


        TextPrinter_Zjiang textPrinterFIRMA = new TextPrinter_Zjiang();
        textPrinterFIRMA.setAling((byte)0X31);
        textPrinterFIRMA.setFont_type((byte)0x01);
        textPrinterFIRMA.setText("      FIRMA DEL CLIENTE");
        deviceP25.append(textPrinterFIRMA);

        TextPrinter_Zjiang textPrinterZjiang = new TextPrinter_Zjiang();
        textPrinterZjiang.createlineSeparator();
        deviceP25.append(textPrinterZjiang);

        TextPrinter_Zjiang textPrinterZjiagfooter = new TextPrinter_Zjiang();
        textPrinterZjiagfooter.setAling((byte)0X31);
        textPrinterZjiagfooter.setFont_type((byte)0x01);
        textPrinterZjiagfooter.setText("    "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textPrinterZjiagfooter);


        TextPrinter_Zjiang textPrinterZjiagfooterII = new TextPrinter_Zjiang();
        textPrinterZjiagfooterII.createlineSeparator();
        deviceP25.append(textPrinterZjiagfooterII);

        TextPrinter_Zjiang textPrinterSalto1 = new TextPrinter_Zjiang();
        textPrinterSalto1.setAling((byte)0X31);
        textPrinterSalto1.setText("\n");
        deviceP25.append(textPrinterSalto1);


        TextPrinter_Zjiang textPrinterSalto2 = new TextPrinter_Zjiang();
        textPrinterSalto2.setAling((byte)0X31);
        textPrinterSalto2.setText("\n");
        deviceP25.append(textPrinterSalto2);

        // Everything appended so far is sent in one job, and the queue is cleared afterwards. The
        // same deviceP25 then starts the next receipt without these lines.
        deviceP25.print();

        deviceP25.clearPrinters();


    }




}
