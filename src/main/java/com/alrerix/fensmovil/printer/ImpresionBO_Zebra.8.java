package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class ImpresionBO_Zebra {
    private Device deviceP25 = null;
    private Context parent_activity = null;


    /**
     * Prints a fiscal invoice ticket. A missing comprobante, an inactive printer or incomplete
     * digital data each show a toast and return before anything is sent to the printer.
     */
    public void printCFDI(ComprobanteFiscalMovilBO comprobanteFiscalMovilBO) {
        ComprobanteFiscalMovil comprobanteFiscalMovil = comprobanteFiscalMovilBO.getComprobanteFiscalMovil();
        if (comprobanteFiscalMovil == null) {
            Toast.makeText(parent_activity,
                    "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Throws ClassCastException if the application context is not a DatosSesion.
        String terminal_pin = ((DatosSesion) parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WSComprobanteFiscalDigital comprobanteFiscalDigital = comprobanteFiscalMovilBO.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital timbreFiscalDigital = comprobanteFiscalMovilBO.transformTimbreFiscalDigital();
        // Both transformed objects are needed for the header, the UUID and the seals. Emisor and
        // receptor are used below without a null check.
        if (comprobanteFiscalDigital == null || timbreFiscalDigital == null) {
            Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return;
        }

        WSComprobanteFiscalDigital.Emisor emisor = comprobanteFiscalDigital.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor = comprobanteFiscalDigital.getReceptor();

        String ticket = "  " + StringManage.getValidString(emisor.getNombre()) + "\r\n";
        // When the issuer has no fiscal address, its three address lines are left out completely.
        if (emisor.getDomicilioFiscal() != null) {
            ticket += "  " + StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) +
                            " No. " + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()) + "\r\n";
            ticket += "  Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()) + "\r\n";
            ticket += "  " + StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) +
                            " C.P. " + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()) + "\r\n";
        }
        ticket += "  " + StringManage.getValidString(emisor.getRfc()) + "\r\n";
        ticket += "  Terminal [" + terminal_pin + "]\r\n";
        ticket += "  Regimen Fiscal\r\n";
        // getRegimenFiscal() must not be null. An empty list prints only the "Regimen Fiscal"
        // heading.
        for (WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenFiscal: emisor.getRegimenFiscal()) {
            ticket += "  " + StringManage.getValidString(regimenFiscal.getRegimen()) + "\r\n";
        }
        ticket += "  Lugar de Expedicion\r\n";
        ticket += "  " + StringManage.getValidString(comprobanteFiscalDigital.getLugarExpedicion()) + "\r\n";
        ticket += "  Id del pedido\r\n";
        ticket += "  " + comprobanteFiscalMovil.getIdMovilPedido() + "\r\n";
        ticket += "  No. Certificado Emisor\r\n";
        ticket += "  " + comprobanteFiscalDigital.getNoCertificado() + "\r\n";
        ticket += "  No. Serie\r\n";
        ticket += "  " + comprobanteFiscalDigital.getSerie() + "\r\n";
        ticket += "  No. Folio\r\n";
        ticket += "  " + comprobanteFiscalDigital.getFolio() + "\r\n";
        ticket += "  UUID: " + StringManage.getValidString(timbreFiscalDigital.getUUID()) + "\r\n";
        ticket += "  **************************\r\n";
        ticket += "  ID FACTURA: " + comprobanteFiscalMovil.getIdComprobanteFiscal() + "\r\n";
        ticket += "  **************************\r\n";
        ticket += "  Fecha: " + timbreFiscalDigital.getFechaTimbrado() + "\r\n";
        ticket += "  " + comprobanteFiscalDigital.getFormaDePago() + "\r\n";
        ticket += "  " + comprobanteFiscalDigital.getMetodoDePago() + "\r\n";
        ticket += "\n  " + StringManage.getValidString(receptor.getNombre()) + "\r\n";
        if (receptor.getDomicilio() != null) {
            ticket += "\n  " + StringManage.getValidString(receptor.getDomicilio().getCalle()) +
                    " No. " + StringManage.getValidString(receptor.getDomicilio().getNoExterior()) + "\r\n";
            // Each part appears only when it is non-empty. For example, colonia "Centro", an empty
            // municipio and estado "Jalisco" give "Col. Centro, Jalisco".
            ticket += "  " + ((!StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") )? ("Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia())  + ", "): "") +
                            ((!StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") )? (StringManage.getValidString(receptor.getDomicilio().getMunicipio())  + ", "): "") +
                            ((!StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ) ? StringManage.getValidString(receptor.getDomicilio().getEstado()) : "") + "\r\n";

            // An empty postal code produces a blank line.
            ticket += "  " + ((!StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") )? ("C.P. " + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())) : "\r\n");
        }
        ticket += "  RFC: " + StringManage.getValidString(receptor.getRfc()) + "\r\n";
        ticket += "  CANT ARTICULO         IMPORTE\r\n";

        String cantidad = "";
        String descripcion = "";
        String importe = "";
        // getConceptos() must not be null, or the whole print fails here.
        for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto: comprobanteFiscalDigital.getConceptos().getConcepto()){
            descripcion = StringManage.getValidString(concepto.getDescripcion()) + " " + StringManage.getValidString(concepto.getNoIdentificacion());
            // Fits the description plus identification into exactly 16 columns so the amount
            // column lines up under the "IMPORTE" heading.
            descripcion = StringManage.getExactString(descripcion, 16, ' ', 2);
            cantidad = String.valueOf(concepto.getCantidad());
            importe = String.valueOf(concepto.getImporte());
            // right-align the quantity in 6 columns
            for (int i=cantidad.length(); i < 6; i++) {
                cantidad = " " + cantidad;
            }

            // Row layout is quantity (6), space, description (16), space, amount.
            ticket += "  " +  cantidad + " " + descripcion + " " + importe + "\r\n";
        }
        ticket += "  SUBTOTAL:  " + comprobanteFiscalDigital.getSubTotal() + "\r\n";

        List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslados = new ArrayList<>();
        // A null getImpuestos() or getTraslados() throws inside the try, so the tax lines are
        // skipped and only logged. Lines appended before a failure stay in the ticket.
        try {
            traslados = comprobanteFiscalDigital.getImpuestos().getTraslados().getTraslado();
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado: traslados){
                ticket += "  " + traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte() + "\r\n";
            }
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: " + e.toString());
        }

        List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retenciones = new ArrayList<>();
        // Same handling as the transfers: a null impuestos or retenciones is logged and the
        // section is skipped.
        try {
            retenciones = comprobanteFiscalDigital.getImpuestos().getRetenciones().getRetencion();
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion: retenciones){
                ticket += "  " + retencion.getImpuesto() + ":  " + retencion.getImporte() + "\r\n";
            }
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: " + e.toString());
        }
        ticket += "  TOTAL:  " + comprobanteFiscalDigital.getTotal() + "\r\n";

        ticket += "\n  --- SELLO DIGITAL CFDI---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getSelloCFD()) +"\r\n";
        ticket += "\n  >>>> Timbre Fiscal Digital <<<<\r\n";
        ticket += "  Cert. PAC: " + StringManage.getValidString(timbreFiscalDigital.getNoCertificadoSAT()) + "\r\n";
        ticket += "  --- CADENA ORIGINAL SAT---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getTimbreFiscalDigitalCadenaOriginal()) +"\r\n";
        ticket += "  --- SELLO DIGITAL SAT---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getSelloSAT()) + "\r\n";
        ticket += "  ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI\r\n";

        // The text is sent before the QR image is built.
        deviceP25.print(ticket);
        try {
            // Blocks the calling thread for 5 seconds. An interruption is swallowed and the
            // interrupt flag is not restored.
            Thread.sleep(5000);
        } catch (InterruptedException ex) { }

        byte[] image = null;
        // Any failure while building the QR code is only logged. The ticket is then printed
        // without the image.
        try {
            String rfcEmisor = emisor.getRfc();
            String rfcReceptor = receptor.getRfc();
            String totalCFDi = comprobanteFiscalDigital.getTotal();
            String uuid = timbreFiscalDigital.getUUID();
            QRGenerator qrGenerator = new QRGenerator(rfcEmisor, rfcReceptor, totalCFDi, uuid);
            image = qrGenerator.getQRPrintableBytes();
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
            e.printStackTrace();
        }
        // The image is appended only when bytes were produced.
        if (image != null) {
            GenericPrinter gormatPrinter = new GenericPrinter(image);
            deviceP25.append(gormatPrinter);
        }

        deviceP25.print(ticket);
    }

    /**
     * Prints the cash cut grouped by client and product. A null fechaFiltro means the current
     * date.
     */
    public void printCorteCajaClienteXProducto(Date fechaFiltro) {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO= new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        // The permissions are read before the connection check, so that lookup runs even when
        // nothing gets printed.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String ticket = "";
        Date fechaCorte = (fechaFiltro == null)? new Date(): fechaFiltro;
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        ticket = "  " + "Corte de Caja".toUpperCase() + "\r\n";
        ticket += "  " + "Cliente-Producto".toUpperCase() + "\r\n";
        // The print flags are ints, and only the value 1 turns the line on.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            ticket +="  " + itemSucursal.getRazonSocial() + "\r\n";
        }
        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            ticket +="  " + itemSucursal.getNombreComercial() + "\r\n";
        }
        ticket += "  " + "Empleado:".toUpperCase() + "\r\n";
        empleadoMovil = new EmpleadoMovilBO(parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombre_empleado = "";
        // The employee name stays blank if any of its three parts is null.
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            nombre_empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        nombre_empleado = nombre_empleado.toUpperCase();
        // Pads the name together with its "\n" to 31 columns.
        nombre_empleado = StringManage.getExactString(nombre_empleado + "\n", 31, ' ', 2);
        ticket += "  " + nombre_empleado + "\r\n";
        ticket += "  " + "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaCorte) + "\r\n";
        ticket += "  " + "Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        // terminal_pin must not be null. A blank pin omits the terminal line.
        if (!terminal_pin.trim().equals("")){
            ticket +="  " + "Terminal [" + terminal_pin + "]\r\n";
        }

        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> clienteMovilList = new ArrayList<>();
        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> productoMovilList = new ArrayList<>();
        String query = "";
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(parent_activity);
        int hora_inicio = administracionMovilDao.getDatosAdministracion().getHoraInicio();
        // Excludes orders with status 3. The LIKE pattern matches every fecha_pedido that starts
        // with the formatted date followed by a space.
        String condicion_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %'";
        // with a configured start hour, filter by the computed date-time range instead of the calendar day
        if (hora_inicio > 0){
            Date fecha_inicio = getFechaInicio(hora_inicio);
            Date fecha_hasta = getFechaHasta(hora_inicio);
            String inferior = DateManage.dateToSQLDateTime(fecha_inicio);
            String superior = DateManage.dateToSQLDateTime(fecha_hasta);
            // The computed bounds replace the day pattern. Both bounds are included by BETWEEN.
            condicion_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + inferior + "' AND '" + superior + "')";
        }
        // Selects only the clients that have an order matching the date condition.
        query = " id_movil_cliente in ( select id_cliente from pedido_movil where " + condicion_fecha + ")";
        try {
            clienteMovilList = clienteMovilDao.findByDynamicWhere(query, false);
        }catch (Exception ex){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            ex.printStackTrace();
        }
        ///Agregamos el cliente generico
        ClienteBO clienteBO =  new ClienteBO();
        // The generic client is always appended, so its orders get a section as well.
        clienteBO.crearClienteGenerico();
        clienteMovilList.add(clienteBO.getClienteSCT());

        double gran_total_cantidad = 0;
        double gran_total_importe = 0;

        // Every client section reuses the same date condition, so the sections and the grand total
        // cover the same set of orders.
        for (ClienteMovil clienteMovil: clienteMovilList) {
            productoMovilList = new ArrayList<>();
            //lista pedidos del cliente
            try {
                // Groups products by id_server_concepto and sums cantidad, subtotal and
                // cantidad_peso. Non-aggregated columns take a value from some row of each group.
                query =  "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                        "nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                        "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                        "estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, " +
                        "id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, " +
                        "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                        "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicion_fecha +
                        "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ") GROUP BY id_server_concepto";
                productoMovilList = ppmDao.findByDynamicSelect(query);
            } catch (Exception ex){
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            }
            // A client with no products in the range prints nothing, not even a header.
            if (productoMovilList.size() == 0){
                continue;
            }
            // Read for every client. A value of 1 prints the razon social, and any other value
            // prints the composed name.
            int nombre_razon_df = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + nombre_razon_df);
            String nombre_cliente= "";
            if (nombre_razon_df == 1){
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombre_cliente = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombre_cliente = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " +
                        StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " +
                        StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }
            // A non-blank nombre comercial overrides both choices above.
            if (! StringManage.getValidString(clienteMovil.getNombreComercial()).trim().equals("") ){
                nombre_cliente = StringManage.getValidString(clienteMovil.getNombreComercial());
            }
            // A value of 1 prefixes the client key to whichever name was chosen.
            if (permisoAplicacionMovil.getMostrarClaveCliente() == 1){
                nombre_cliente = StringManage.getValidString(clienteMovil.getClave()) + " " + nombre_cliente;
            }
            ticket +="  " + "CLIENTE: " + nombre_cliente.toUpperCase()+ "\r\n";
            ticket +="  " + "ARTICULO                 IMPORTE" + "\r\n";
            double subtotal_cantidad = 0;
            double subtotal_importe = 0;
            for (PedidoProductoMovil pedidoProductoMovil: productoMovilList) {
                String cantidad = "";
                String descripcion = "";
                String importe = "";
                // The quantity is left-aligned in 8 columns; for example, "2.5" becomes "2.5
                // ".
                int longitud = String.valueOf(pedidoProductoMovil.getCantidad()).length();
                if (longitud < 8) {
                    cantidad = String.valueOf(pedidoProductoMovil.getCantidad());
                    for (int i = 0; i < (8 - longitud); i++) {
                        cantidad += " ";
                    }
                }
                descripcion = "";
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1){
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    // findByServerConcepto must return an object, because getClave() is called on
                    // it directly.
                    descripcion += StringManage.getValidString(conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                }
                if (permisoAplicacionMovil.getMostrarDesProducto() == 1){
                    descripcion +=  " " + pedidoProductoMovil.getDescripcion();
                }
                descripcion = StringManage.getValidString(descripcion).toUpperCase();
                // Fits the description line to the full 32 columns.
                descripcion = StringManage.getExactString(descripcion, 32, ' ', 1);
                ticket +="  " + descripcion + "\r\n";
                String cantidadxprecio="";
                // The unit price is fitted to 6 columns after the currency symbol.
                cantidadxprecio=cantidad+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario())), 6, ' ', 2);
                importe =new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()));
                importe = StringManage.getExactString(importe, 10, ' ', 1);
                ticket +="  " +  cantidadxprecio+" "+importe +"\r\n";
                // Totals add the raw double values, not the formatted text, so rounding in the
                // display does not accumulate.
                subtotal_cantidad += pedidoProductoMovil.getCantidad();
                subtotal_importe += pedidoProductoMovil.getSubtotal();
            }
            gran_total_cantidad += subtotal_cantidad;
            gran_total_importe += subtotal_importe;
            // The TOTAL row uses a 14-column label, a 7-column quantity and an 8-column amount.
            String texto = StringManage.getExactString("TOTAL:", 14, ' ', 1);
            String txtCantidad = StringManage.getExactString(Converter.doubleToStringFormatMexico(subtotal_cantidad).trim(), 7, ' ', 2);
            String txtImporte = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal_importe).trim();
            txtImporte = StringManage.getExactString(txtImporte, 8, ' ', 1);
            ticket +="  " +  texto + " " + txtCantidad + " " + txtImporte  + "\r\n";
        }
        // Grand totals cover every printed client section, including the generic client.
        String texto = StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1);
        String txtCantidad = StringManage.getExactString(Converter.doubleToStringFormatMexico(gran_total_cantidad).trim(), 7, ' ', 2);
        String txtImporte = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gran_total_importe).trim();
        txtImporte = StringManage.getExactString(txtImporte, 8, ' ', 1);
        ticket +="  " +  texto + " " + txtCantidad + " " + txtImporte + "\r\n";
        deviceP25.print(ticket);
    }

    
}
