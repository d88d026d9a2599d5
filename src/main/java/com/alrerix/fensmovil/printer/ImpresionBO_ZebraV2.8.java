package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Builds the inventory, cash-cut and report ticket strings and sends them to
 * the Zebra printer.
 */
public class ImpresionBO_ZebraV2 {

    /**
     * Source of the session, DAOs and permissions; every ticket builder needs it set first because
     * it is cast to DatosSesion and passed to each DAO.
     */
    private Context parent_activity = null;
    private Connection connection;
    private ZebraPrinter printer;

    /**
     * Running vertical position of the next row on the label. Each builder resets it to 40, raises
     * it by 30 per text row (25 per item row) and then uses it to size the label, so every added
     * row must also raise it.
     */
    int withPrint = 40;
    /**
     * Extra rows reserved at the bottom of the inventory ticket. Each one beyond the first adds 30
     * to the label height; 0 or 1 adds nothing.
     */
    int espacios = 0;

    /**
     * Builds the CPCL job for the initial inventory ticket: company header, seller, dates, one row
     * per initial-inventory record, a signature line and a legal text. The height in the header is
     * only known once all rows are laid out, so the header is prepended last.
     */
    private String getInventarioInicial() {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        permisoAplicacionMovilBO.getPermisosAplicacion();
        // The application context is expected to be the DatosSesion instance. The null branch
        // rebuilds the session from saved preferences.
        DatosSesion Session = (DatosSesion) parent_activity.getApplicationContext();

        if(Session == null){
            DatosSesionBO datosSessionBo=new DatosSesionBO(parent_activity,null);
            datosSessionBo.loadPreferences();
            Session=datosSessionBo.getAppSesion();
        }

        WsItemSucursal datosEmpresa = Session.getDatosEmpresa();

        // Resets the position because the field keeps the value left by the previous ticket.
        withPrint = 40;

        String text = "";
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        // Example with both company-name flags off: the separators sit at 40, 70 and 100, the
        // closing separator at 130 and the title at 160.
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        if (Session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (Session.getDatosEmpresa().isPrintNombreComercial() == 1) {

            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Inventario inicial".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);

        String empleado = "";

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        withPrint += 30;
        // The seller line is fitted to 31 characters. An employee with any missing name part
        // prints an empty name instead of a partial one.
        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + empleado.toUpperCase(), 31, ' ', 2), withPrint);

        try {
            InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> listaInicial = inventarioInicialMovilDaoImpl.findAll();
            // Dates the ticket from the first record found. An empty table or a failed query only
            // leaves out this line.
            if (listaInicial.size() > 0) {
                withPrint += 30;
                text = text + TextPrinterZebraV2.addTextLeft("Fecha inv: " + DateManage.dateTimeToHumanReadableString(listaInicial.get(0).getFechaRegistro()), withPrint);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }

        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Articulo                Cantidad", withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);

        List<ConceptoMovil> listaConceptos = new ArrayList<>();
        try {
            listaConceptos = new ConceptoMovilDaoImpl(parent_activity).findByDynamicWhere(" stock>0 ");
            List<InventarioInicialVendedorMovil> listaInicial = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            // Rows come from the initial-inventory records, not from listaConceptos. A record
            // whose concept cannot be read throws before its row is laid out, so it is skipped
            // without leaving a gap.
            if (listaInicial.size() > 0) {
                for (InventarioInicialVendedorMovil dtos : listaInicial) {
                    ConceptoMovil dto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", dtos.getIdConcepto());
                    try {

                        String nombreProducto = dto.getNombre();
                        String clavePresentacion = StringManage.getValidString(dto.getClave());
                        String nombreCompletoProd = clavePresentacion + " " + nombreProducto;
                        withPrint += 25;
                        // Name fitted to 22 characters and quantity to 6, with one space between,
                        // to line up under the "Articulo / Cantidad" header.
                        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(" " + nombreCompletoProd, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(dtos.getCantidad()), 6, ' ', 1), withPrint);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        // The 90-point jump leaves blank room above the line for a handwritten signature.
        withPrint += 90;
        text = text + TextPrinterZebraV2.addTextCenter("__________________________", withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Firma cliente", withPrint);

        String legal = "Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion";
        // Wraps the legal text at 42 characters; the 20 passed on is used as the line step for the
        // wrapped text.
        legal = multilineString(legal, 42);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addMultilineText(legal, withPrint, 20);
        if (espacios > 0) {
            withPrint = withPrint + ((espacios - 1) * 30);
        }
        text += "PRINT\r\n";
        // CPCL header: the fourth value is the label height and the last is the quantity. Adding
        // 60 to the last position leaves room for the final row so it is not cut off. "PRINT" must
        // close the job or nothing is printed.
        return "! 0 200 200 " + (withPrint + 60) + " 1\r\n"
                +"ENCODING UTF-8\r\n"
                + text;
    }

    /**
     * Builds the cash-cut ticket grouped by client and product for the given day; a null date
     * means today. Each client with orders gets its own block and subtotal, followed by a grand
     * total.
     */
    private String getCorteCajaClienteXProducto(Date fecha) {
        withPrint = 40;
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        permisoAplicacionMovilBO.getPermisosAplicacion();

        Date fechaActual = new Date();
        if (fecha == null) {
            fecha = fechaActual;
        }
        DatosSesion Session = (DatosSesion) parent_activity.getApplicationContext();
        if(Session == null){
            DatosSesionBO datosSessionBo=new DatosSesionBO(parent_activity,null);
            datosSessionBo.loadPreferences();
            Session=datosSessionBo.getAppSesion();
        }
        WsItemSucursal datosEmpresa = Session.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String text = "";
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Corte de Caja".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Cliente-Producto".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        if (Session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }
        if (Session.getDatosEmpresa().isPrintNombreComercial() == 1) {

            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Empleado:".toUpperCase(), withPrint);

        String empleado = "";

        // Reads the employee again; the value from the earlier read is replaced.
        empleadoMovil = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado()).getEmpleadoMovil();

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }
        empleado = empleado.toUpperCase();
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(empleado, 31, ' ', 2), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()), withPrint);

        // CLIENTES

        ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> listaClientes = new ArrayList<>();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaPedidosProductos = new ArrayList<>();
        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(parent_activity);
        int horaInicio = administracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();

        // Full-day filter: a LIKE on the date prefix matches every time on that date. Orders with
        // status 3 are always left out.
        String consultaFullDiaXProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        String consultaParcialXProductos = "";

        // A start hour above 0 switches to a window from getFechaInicio to getFechaHasta built
        // from that hour; 0 or less falls back to the full day.
        if (horaInicio > 0) {
            consultaParcialXProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        } else {
            consultaParcialXProductos = consultaFullDiaXProductos;
        }


        try {
            // Only clients with at least one order in the chosen range are read. On a query error
            // the list stays empty and only the generic client below is reported.
            listaClientes = clienteMovilDaoImpl.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil where " + consultaParcialXProductos + ")", false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        ClienteBO clienteBO = new ClienteBO();
        clienteBO.crearClienteGenerico();
        ClienteMovil clienteSct = clienteBO.getClienteSCT();
        // The generic client is always appended last, so its orders are listed after every
        // registered client.
        listaClientes.add(clienteSct);

        double ctc = 0;
        double vtc = 0;
        for (ClienteMovil clienteMovil : listaClientes) {

            List<PedidoProductoMovil> listaProductos = new ArrayList<>();
            try {
                // Groups each client's order lines by server concept, so cantidad and subtotal are
                // sums over all of that client's orders in the range.
                String consultaGeneral="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + consultaParcialXProductos +
                        "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ")" +
                        " GROUP BY id_server_concepto";
                listaProductos = pedidoProductoMovilDaoImpl.findByDynamicSelect(consultaGeneral);

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());

            }

            // A client with no grouped lines prints nothing, not even a header, and adds nothing
            // to the totals.
            if (listaProductos.size() == 0) {
                continue;
            }

            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);


            String modoImpresion = "";
            int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);
            // A value of 1 picks the business name; any other value builds the name from the name
            // parts.
            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");

                modoImpresion = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

                modoImpresion = StringManage.getValidString(clienteMovil.getNombreCliente());
                modoImpresion += " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente());
                modoImpresion += " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            String nombreCliente = StringManage.getValidString(clienteMovil.getNombreComercial());
            String clave = StringManage.getValidString(clienteMovil.getClave());
            String nombreCompletoCliente = clave + " " + nombreCliente;
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextLeft("CLIENTE: " + nombreCompletoCliente.toUpperCase(), withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextLeft("  ARTICULO                 IMPORTE", withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);

            // tc accumulates quantities and tt amounts for this client; they are then added to the
            // grand totals.
            double tc = 0;
            double tt = 0;
            for (PedidoProductoMovil dto : listaProductos) {
                String cantidadFormateada = "";
                String lineaDescripcion = "";
                String preciounitario = "";
                int longitudVallida = 8;
                int longitudStringActual = String.valueOf(dto.getCantidad()).length();

                // Pads the quantity with spaces up to the column width
                if (longitudStringActual < longitudVallida) {
                    cantidadFormateada = String.valueOf(dto.getCantidad());
                    int espacios = longitudVallida - longitudStringActual;
                    for (int i = 0; i < espacios; i++) {
                        cantidadFormateada = cantidadFormateada + " ";
                    }
                }


                String clavePresentacion = "";
                // The product key is read from the concept table for each grouped line.
                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(dto.getIdServerConcepto());
                clavePresentacion = StringManage.getValidString(conceptoMovil.getClave());
                clavePresentacion += " " + dto.getDescripcion();

                // Each product uses two 25-point rows: the name, then quantity x unit price and
                // subtotal.
                withPrint += 25;
                text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(clavePresentacion).toUpperCase(), 32, ' ', 2), withPrint);
                withPrint += 25;
                preciounitario = StringManage.getValidString(Converter.doubleToStringFormatMexico(dto.getPrecioUnitario()));
                lineaDescripcion = cantidadFormateada + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(preciounitario, 6, ' ', 2);
                String preciosubtotal = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(dto.getSubtotal()));
                text = text + TextPrinterZebraV2.addTextLeft(lineaDescripcion + " " + StringManage.getExactString(preciosubtotal, 10, ' ', 1), withPrint);
                tc = tc + dto.getCantidad();
                tt = tt + dto.getSubtotal();
            }

            vtc = vtc + tc;
            ctc = ctc + tt;

            withPrint += 25;
            text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(tc).trim(), 7, ' ', 2) + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tt).trim(), 8, ' ', 1), withPrint);
        }
        // The grand total is printed even when no client had products, and then shows zeros.
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextRight(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(vtc).trim(), 7, ' ', 2) + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(ctc).trim(), 8, ' ', 1), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);

        text = text + "PRINT\r\n";
        return "! 0 200 200 " + (withPrint + 60) + " 1\r\n"
                +"ENCODING UTF-8\r\n"
                + text;
    }

    /**
     * Sends the sale receipt on the open connection and always closes it in finally, whether or
     * not the write succeeded.
     */
    private void sendPrintComprobanteVenta(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias) {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            // getBytes uses the platform default charset, which on Android is UTF-8 and matches
            // the ENCODING line in the job header.
            byte[] configLabel = getComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias).getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            // Over Bluetooth the printer's friendly name is shown as status, with a short pause so
            // it stays visible before disconnecting.
            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }
        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendPrintComprobanteVentaHonduras(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias) {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getComprobanteVentaHonduras(pedidoMovilBO,cobranzaInicialDto,copias).getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }
        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendReporteGranel() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getReporteGranel().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendReporteMerma() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getReporteMerma().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }


    private void sendCorteInventario() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getCorteInventario().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

}
