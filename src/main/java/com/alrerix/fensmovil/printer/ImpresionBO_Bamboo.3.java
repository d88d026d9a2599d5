package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import java.util.Date;
import java.util.List;

/**
 * Builds receipts for a Bamboo P25 printer. Each method queues text blocks on deviceP25 in print
 * order, sends them in one print() call, then clears the queue. Which of the two receipt kinds is
 * printed, and how, depends on the copyReceipt and isCancelacion flags.
 */
public class ImpresionBO_Bamboo {
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion;
    private ClienteMovilBO clienteMovilBO;

    /**
     * Prints the card payment receipt. Approved and declined results print different detail
     * blocks, and only an approved sale that is not a cancellation gets the signature and
     * promissory text.
     */
    public void printReceiptTDC(GpWsResponse resultadoDto, BancoOperacionMovil bancoOperacionMovil) {
        // Checked before any block is appended, so a disconnected printer leaves nothing queued
        // for a later job.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application context must be a DatosSesion instance, or this cast throws
        // ClassCastException.
        DatosSesion globalApp = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal data = globalApp.getDatosEmpresa();
        TextPrinter textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        if (globalApp.getDatosEmpresa().isPrintRazonSocial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getRazonSocial() + "\n");
            deviceP25.append(textHeader);
        }

        if (globalApp.getDatosEmpresa().isPrintNombreComercial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getNombreComercial() + "\n");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) 0);
        String operType = isCancelacion ? "CANCELACION" : "VENTA";
        textHeader.setText(operType);

        deviceP25.append(textHeader);

        String direccionFisca = getDireccionCompuesta(data.getUbicacionFiscal());
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText(direccionFisca + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        String terminal = "\nTerminal []\n";
        textHeader.setText(terminal);
        deviceP25.append(textHeader);

        // The same layout serves both copies; only this label tells the customer copy from the
        // merchant original.
        String printCopy = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText(printCopy + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText("NUMERO DE TARJETA\n" + bancoOperacionMovil.getPrintableCardNumber() + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(bancoOperacionMovil.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovil.getBancoOperType()) + "\n");
        deviceP25.append(textHeader);

        // An approved result shows authorization, order id and chip data. A declined result shows
        // the processor message and error code instead.
        if (resultadoDto.isAprobado()) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) -79);
            textHeader.setText("APROBADA \n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) 1);
            textHeader.setText("AUT: " + bancoOperacionMovil.getBancoAuth());
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) 1);
            textHeader.setText("OPER: " + bancoOperacionMovil.getBancoOrderId() + "\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("ARQC: " + StringManage.getValidString(bancoOperacionMovil.getDataArqc()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("AID: " + StringManage.getValidString(bancoOperacionMovil.getDataAid()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("TSI: " + StringManage.getValidString(bancoOperacionMovil.getDataTsi()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("REF: " + StringManage.getValidString(bancoOperacionMovil.getDataRef()) + "\n");
            deviceP25.append(textHeader);
        } else {
            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) -79);
            textHeader.setText("DECLINADA \n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("" + StringManage.getValidString(resultadoDto.getProcReturnMsg()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            // A null error code prints as an empty value rather than the text "null".
            textHeader.setText("CcErrCode: " + (resultadoDto.getCcErrCode() != null ? resultadoDto.getCcErrCode() : "") + "");
            deviceP25.append(textHeader);
        }

        String currency = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText("IMPORTE: " + currency + bancoOperacionMovil.getTotal_stringVal() + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(bancoOperacionMovil.getBancoOperFecha() + "\n");
        deviceP25.append(textHeader);

        // The signature line, cardholder name and legal text appear only on an approved sale.
        // Cancellations and declines never print them.
        if (!isCancelacion && resultadoDto.isAprobado()) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 5);
            textHeader.setText("\n\nFIRMA__________________\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setText(StringManage.getValidString(bancoOperacionMovil.getNombreTitular()) + "\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText("Por este pagare me obligo incondicionalmente a pagar a la orden de " +
                    "la sociedad emisora de la tarjeta de crédito cuyo número aparece en este título," +
                    " el importe del mismo,");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText(" bajo los términos y condiciones establecidos en el contrato " +
                    "de apertura de crédito que tenga celebrado con la misma sociedad.\n\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText("En caso de operaciones con tarjeta de débito expresamente " +
                    "reconozco y acepto que este recibo es el comprobante de la operación realizada," +
                    " misma que se consigna en el anverso y ");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que" +
                    " firme personalmente, y/o digite mi número de identificación personal como firma" +
                    " electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
	    /* End of the line*/
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        // The queue is cleared after printing so these blocks are not sent again with the next
        // receipt.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Prints a quotation voucher. It needs the quotation inside cotizacionSeleccionada and shows a
     * message without printing when that is missing.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionSeleccionada) {
        CotizacionMovil cotizacionMovil = cotizacionSeleccionada.getCotizacionMovil();
        // Checked before the connection test and before anything is queued, so a missing quotation
        // prints nothing.
        if (cotizacionMovil == null) {
            Toast.makeText(parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion globalApp = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal data = globalApp.getDatosEmpresa();
        TextPrinter textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        if (globalApp.getDatosEmpresa().isPrintRazonSocial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getRazonSocial() + "\n");
            deviceP25.append(textHeader);
        }

        if (globalApp.getDatosEmpresa().isPrintNombreComercial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getNombreComercial() + "\n");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("" + getDireccionCompuesta(data.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 0);
        textHeader.setText("Comprobante COTIZACION".toUpperCase());
        deviceP25.append(textHeader);
        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        //Cliente
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionSeleccionada.getCotizacionMovil().getIdCliente());
        int permisoImpresionClienteBD = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + permisoImpresionClienteBD);
        String cliente = "";
        // A setting value of 1 prints the client's business name. Any other value prints the first
        // name followed by both surnames.
        if (permisoImpresionClienteBD == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        textHeader.setText("CLIENTE: " + cliente.toUpperCase());
        deviceP25.append(textHeader);

        if (!(StringManage.getValidString("").trim().equals(""))) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            String terminal = "\nTerminal []\n";
            textHeader.setText(terminal);
            deviceP25.append(textHeader);
        }

        String printCopy = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText(printCopy + "\n");
        deviceP25.append(textHeader);

        //Vendedor
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, globalApp.getIdEmpleado());
        EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();
        String nombreVendedor = "";

        // The seller name is printed only when all three name parts are non-null. Otherwise the
        // label is followed by an empty name.
        if (vendedor != null && vendedor.getNombre() != null && vendedor.getApellidoPaterno() != null && vendedor.getApellidoMaterno() != null) {
            nombreVendedor = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
        }
        // The seller line is forced to a fixed width of 31 characters, filled with spaces.
        textHeader.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(textHeader);


        //Fecha de Operacion
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        // If the quotation has no date, the current time is printed as the operation date.
        textHeader.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date()) + "");
        deviceP25.append(textHeader);

        //Fecha de Impresion
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        textHeader.setText("Fecha imp." + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textHeader);

        //Folio Movil
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        textHeader.setText("Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
        deviceP25.append(textHeader);
        //Folio Servidor
        if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setText("Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
            deviceP25.append(textHeader);
        }

        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(" ARTICULO              IMPORTE");
        deviceP25.append(textHeader);

        //Separador
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        List<String> listaMarcas = cotizacionSeleccionada.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> listaProductos = cotizacionSeleccionada.getDetallesByCotizacion();
        // With no brands, every product is printed as one ungrouped list.
        if (listaMarcas.size() > 0) {
            // Products are grouped under a heading for each brand
            for (String marca : listaMarcas) {
                textHeader = new TextPrinter();
                String filaMarca = StringManage.getExactString("\n", 7, ' ', 1);
                // A blank brand gets the heading "[Sin marca]". Otherwise the brand is shown in
                // upper case inside brackets, fitted to 14 characters.
                String columnaMarca = StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2);
                String colCantidad = StringManage.getExactString("", 9, ' ', 1);
                textHeader.setText(filaMarca + columnaMarca + ' ' + colCantidad);
                deviceP25.append(textHeader);
                for (CotizacionProductoMovil item : listaProductos) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto(item.getIdServerConcepto());
                    // Brand matching ignores case and surrounding spaces on the heading. In this
                    // branch, a product is printed only under headings its concept's brand
                    // matches. A product whose concept is not found, or whose brand matches no
                    // heading, is not printed here.
                    if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())) {
                        agregarDetalleCotizacion(item);
                    }
                }
            }
        } else {
            for (CotizacionProductoMovil item : listaProductos) {
                agregarDetalleCotizacion(item);
            }
        }
        //Separador
        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 1);
        // Width used to right-align the amounts. It is 5 by default and grows to 10 when the
        // formatted total is longer than 5 characters. For example, an 8-character total sets the
        // width to 10, so an 8-character subtotal gets 2 leading spaces.
        int maxColLengthReq = 5;
        String subtotalFinal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
        String totalFinal = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
        if (StringManage.getValidString(totalFinal).length() > 5) {
            maxColLengthReq = 10;
        }
        for (int i = StringManage.getValidString(subtotalFinal).length(); i < maxColLengthReq; i++) {
            subtotalFinal = " " + subtotalFinal;
        }
        textHeader.setText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalFinal);
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 1);
        String ivaTotal = "0.00";
        // "0.00" is 4 characters long. It gets one leading space at width 5 and six at width 10.
        for (int i = StringManage.getValidString(ivaTotal).length(); i < maxColLengthReq; i++) {
            ivaTotal = " " + ivaTotal;
        }
        textHeader.setText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaTotal);
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 0);
        // The total is padded to 3 characters less than the other amounts. At width 10, an
        // 8-character total gets no padding; at width 5, padding applies only below 2 characters.
        for (int i = StringManage.getValidString(totalFinal).length(); i < (maxColLengthReq - 3); i++) {
            totalFinal = " " + totalFinal;
        }

        textHeader.setText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalFinal);
        deviceP25.append(textHeader);

        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator2();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.saltoLinea();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.saltoLinea();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.createlineFirma();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText("FIRMA DEL CLIENTE");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
	    /* End of the line*/
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);


        // The queue is cleared after printing so the voucher blocks do not carry into the next
        // job.
        deviceP25.print();
        deviceP25.clearPrinters();
    }


}
