package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints cash-register reports on the Citizen printer: the client and product cut,
 * and the product commission detail.
 */
public class ImpresionBO_Citizen {

    private Context parent_activity = null;
    ESCPOSPrinter posPtr = new ESCPOSPrinter();

    /**
     * Metodo que imprime el reporte de los productos vendidos a clientes.
     *
     * @param fechaFiltro fecha del reporte; si es null se usa la fecha actual
     * @throws UnsupportedEncodingException si la impresora no puede codificar el texto
     */
    public void printCorteCajaClienteXProducto(Date fechaFiltro) throws UnsupportedEncodingException {
        // Permissions are read before the connection check, and this object is reused for both the
        // client key and the product key/description flags below.
        PermisoAplicacionMovil paMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        String impresionTexto = "";
        Date fechaImpresion;
        if (fechaFiltro == null) {
            fechaImpresion = new Date();
        } else {
            fechaImpresion = fechaFiltro;
        }
        // The application context must be a DatosSesion; the session supplies the branch data, the
        // employee id and the print flags.
        DatosSesion s = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = s.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, s.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();


        impresionTexto = "\n-------------------------------\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        impresionTexto = "Corte de Caja".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);

        impresionTexto = "Cliente-Producto".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);


        // Razón social
        if (s.getDatosEmpresa().isPrintRazonSocial() == 1) {
            impresionTexto = sucursal.getRazonSocial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Nombre comercial
        if (s.getDatosEmpresa().isPrintNombreComercial() == 1) {
            impresionTexto = sucursal.getNombreComercial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Teléfono
        if (s.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(sucursal.getContactoCelular())) {
            impresionTexto = "Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);
        }

        impresionTexto = "Empleado:".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        String datosEmpleado = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {
                datosEmpleado = empleadoMovil.getNombre() + " "
                        + empleadoMovil.getApellidoPaterno() + " "
                        + empleadoMovil.getApellidoMaterno();
            }
        }
        String nombre = "VENDEDOR: " + datosEmpleado.toUpperCase() + "\n";
        impresionTexto = StringManage.getExactString(nombre, 31, ' ', 2) + "\n";
        posPtr.printText(impresionTexto, 0, 0, 0);


        impresionTexto = "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaImpresion) + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        impresionTexto = "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n\n";
        posPtr.printText(impresionTexto, 0, 0, 0);


        ClienteMovilDaoImpl cli = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> clientes = new ArrayList<ClienteMovil>();

        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();


        // Orders with id_estatus_pedido 3 are always left out of the report. The day is matched as
        // a text prefix: a date formatted for SQL followed by a space and '%' matches every time
        // on that day, so fecha_pedido must be stored as "date time" text.
        String filtroConFecha = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaImpresion) +" %'";

        //se optiene la hora de inicio
        AdministracionMovilDaoImpl admonDao = new AdministracionMovilDaoImpl(parent_activity);
        // A start hour above zero replaces the calendar-day filter with a BETWEEN window built
        // from that hour. A value of zero or less keeps the plain calendar day.
        int horaSistema = admonDao.getDatosAdministracion().getHoraInicio();
        if (horaSistema > 0) {
            filtroConFecha = "id_movil_pedido>0 " +
                    "\tAND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaSistema)) + "'" + " AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaSistema)) + "')";

        }

        // The client subquery and the per-client product query below reuse the same filter, so
        // clients and their lines always come from the same set of orders.
        try {
            String where = " id_movil_cliente in ( " +
                    "select id_cliente from pedido_movil where "
                    + filtroConFecha
                    + ")";

            // If the query fails, clientes stays the empty list created above, and the report
            // still prints with only the generic client.
            clientes = cli.findByDynamicWhere(where, false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }
        //adicionamos el cliente generico
        ClienteBO clienteBo = new ClienteBO();
        // The generic client is always appended last, even if it already appears in the query
        // result, so orders without a registered client still get their own section.
        clienteBo.crearClienteGenerico();
        clientes.add(clienteBo.getClienteSCT());

        double totalcantidad = 0;
        double total = 0;
        for (ClienteMovil clienteMovil : clientes) {
            impresionTexto = "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);


            String nombreClientePedido = "";
            // The print setting is read again for every client, so a report with N clients makes N
            // reads.
            AdministracionMovilDaoImpl adminImpl = new AdministracionMovilDaoImpl(getParent_activity());
            int permisoImpresionDatosClienteTk = adminImpl.getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d( ":::::-----:::::" , "Permiso impresion " + permisoImpresionDatosClienteTk  );
            // A value of 1 prints the business name; any other value builds the name from first
            // name and both surnames, with empty parts left as blanks.
            if (permisoImpresionDatosClienteTk == 1) {
                Log.d( ":::::-----:::::" , "Se imprime la razon social" );
                nombreClientePedido = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d( ":::::-----:::::" , "Se imprime el nombre compuesto del cliente" );
                nombreClientePedido = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            if (clienteMovil != null) {
                // A non-blank commercial name always replaces the name chosen above.
                if (!StringManage.getValidString(clienteMovil.getNombreComercial()).trim().equals("")) {
                    nombreClientePedido = StringManage.getValidString(clienteMovil.getNombreComercial());
                }

                // The client key is prepended to the name, so with this flag and the company flag
                // below the key can print twice.
                if (paMovil.getMostrarClaveCliente() == 1) {
                    nombreClientePedido = StringManage.getValidString(clienteMovil.getClave()) + " " + nombreClientePedido;
                }
            }

            nombreClientePedido = "CLIENTE: " + nombreClientePedido.toUpperCase();
            // The client line is fitted to 30 columns, one less than the employee line.
            String nombrePedido = StringManage.getExactString(nombreClientePedido, 30, ' ', 2) + "\n";
            posPtr.printText(nombrePedido, 0, 0, 0);

            //Permiso para mostrar la clave del cliente
            int permisoImpresionClaveCliente = s.getDatosEmpresa().getMostrar_clave_cliente();
            if (permisoImpresionClaveCliente == 1) {
                // Impresión dela clave del cliente.
                impresionTexto = "CLAVE: " + StringManage.getValidString(clienteMovil.getClave()) + "\n";
                posPtr.printText(impresionTexto, 1, 0, 0);
            }

            // Permiso para mostrar el nombre de contacto del cliente
            int permisoImpresionNombreContactoCliente = s.getDatosEmpresa().getMostrarContactoCliente();
            if (permisoImpresionNombreContactoCliente == 1) {
                // Impresión del contacto del cliente.
                impresionTexto = "CONTACTO: " + StringManage.getValidString(clienteMovil.getContacto()) + "\n";
                posPtr.printText(impresionTexto, 1, 0, 0);
            }


            String encabezadosImpresionClientePorProducto = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
            posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);

            String columnasEncabezados = "ARTICULO              IMPORTE";
            posPtr.printText(columnasEncabezados + "\n", 0, 0, 0);

            posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);

            List<PedidoProductoMovil> clienteProductos = new ArrayList<PedidoProductoMovil>();
            try {
                // Lines are grouped by id_server_concepto. Only cantidad and subtotal are summed
                // across the client's orders; the other selected columns are not totals.
                String queryVentasAgrupadas = "" +
                        "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad," +
                        " identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto," +
                        " SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso," +
                        " id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta," +
                        " cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                        "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, " +
                        "porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroConFecha + "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ")" +
                        " GROUP BY id_server_concepto";
                // On failure clienteProductos stays empty, and the client still prints a header
                // and a zero TOTAL line.
                clienteProductos = ppmDao.findByDynamicSelect(queryVentasAgrupadas);
            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }
            double cantidad = 0;
            double importe = 0;
            double importeacumulado = 0;
            double cantidadacumulada = 0;

            for (PedidoProductoMovil productoPedido : clienteProductos) {

                importe = productoPedido.getSubtotal();
                importeacumulado = importeacumulado + importe;

                cantidad = productoPedido.getCantidad();
                cantidadacumulada = cantidadacumulada + cantidad;

                // The quantity text is padded so the amount column lines up. With length n below 8
                // it gets 16 - n + 2 spaces: "2.0" (n = 3) gets 15 spaces and becomes 18
                // characters. A quantity text of 8 or more characters is dropped, and only the
                // amount prints.
                String card = String.valueOf(productoPedido.getCantidad());

                int longitud = card.length();

                if (longitud < 8) {
                    card = String.valueOf(productoPedido.getCantidad());
                    boolean var = true;
                    // This loop always runs exactly once, because var is set to false at the end
                    // of the first pass.
                    while (var) {
                        int mayor = 16;
                        int cc = 2;

                        for (int i = 0; i < mayor - longitud + cc; i++) {
                            card = card + " ";
                        }
                        var = false;
                    }
                } else {
                    card = "";
                }

                String rawDescription = "";

                if (paMovil.getMostrarClaveProducto() == 1) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    // The concept is looked up by its server id for every product line while the
                    // key flag is on.
                    ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto(productoPedido.getIdServerConcepto());
                    rawDescription += StringManage.getValidString(conceptoMovil.getClave());
                }

                if (paMovil.getMostrarDesProducto() == 1) {
                    // The description is prefixed with a space, so without the key the line starts
                    // with a blank.
                    rawDescription += " "+ productoPedido.getDescripcion();
                }

                // The description is fitted to 32 columns after upper-casing; an empty result
                // still prints a blank line.
                rawDescription = StringManage.getExactString(StringManage.getValidString(rawDescription).toUpperCase(), 32, ' ', 2) + "\n";
                posPtr.printText(rawDescription, 2, 0, 0);

                // The amount is fitted to 8 columns after the padded quantity. For example, 18 + 1
                // + 8 gives 27 characters before the newline.
                String impresionComision = card + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(productoPedido.getSubtotal())), 8, ' ', 1) + "\n";
                posPtr.printText(impresionComision, 0, 0, 0);


            }

            // Client totals roll into the grand totals only after that client's lines are printed,
            // so the GRAN TOTAL covers every client, including the generic one.
            totalcantidad = totalcantidad + cantidadacumulada;
            total = total + importeacumulado;

            String lineaRelleno3 = "______________________________\n";
            posPtr.printText(lineaRelleno3, 0, 0, 0);

            // Field widths are 14 + 1 + 7 + 1 + 8 + 2 = 33 characters before the newline; the GRAN
            // TOTAL line below uses the same layout.
            impresionTexto =
                    StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " +
                            StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadacumulada).trim(), 7, ' ', 2) + " " +
                            StringManage.getExactString(" " + Converter.doubleToStringFormatMexico(importeacumulado).trim(), 8, ' ', 1) +
                            "  \n";
            posPtr.printText(impresionTexto, 2, 0, 0);


        }
        // Impresion de total de cantidad y total de importe

        String lineaRelleno = "\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

        String lineaRelleno2 = "--------------------------------\n\n";
        posPtr.printText(lineaRelleno2, 1, 0, 0);

        // Grand totals are the sums of the per-client accumulations. An order counts once per
        // client section it falls in.
        String impresionTextoTotales =
                StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " +
                        StringManage.getExactString(Converter.doubleToStringFormatMexico(totalcantidad).trim(), 7, ' ', 2) + " " +
                        StringManage.getExactString(" " + Converter.doubleToStringFormatMexico(total).trim(), 8, ' ', 1) +
                        "  \n";
        posPtr.printText(impresionTextoTotales, 2, 0, 0);

        lineaRelleno = "\n-------------------------------\n\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

    }

    /**
     * Metodo que imprime el reporte de la comision por producto vendido a clientes.
     *
     * @param fechaFiltro fecha del reporte; si es null se usa la fecha actual
     * @throws UnsupportedEncodingException si la impresora no puede codificar el texto
     */
    public void printDetalleComisionProducto(Date fechaFiltro) throws UnsupportedEncodingException {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        String impresionTexto = "";
        Date fechaImpresion;
        if (fechaFiltro == null) {
            fechaImpresion = new Date();
        } else {
            fechaImpresion = fechaFiltro;
        }
        DatosSesion s = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = s.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, s.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();


        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();


        impresionTexto = "\n-------------------------------\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        // Encabezado
        impresionTexto = "Detalle Comision Por Producto".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);


        // Razón social
        if (s.getDatosEmpresa().isPrintRazonSocial() == 1) {
            impresionTexto = sucursal.getRazonSocial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Nombre comercial
        if (s.getDatosEmpresa().isPrintNombreComercial() == 1) {
            impresionTexto = sucursal.getNombreComercial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Teléfono
        if (s.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(sucursal.getContactoCelular())) {
            impresionTexto = "Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);
        }


        // Empleado

        impresionTexto = "Empleado:".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        String datosEmpleado = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {

                datosEmpleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        String nombre = datosEmpleado.toUpperCase() + "\n";
        impresionTexto = StringManage.getExactString(nombre, 31, ' ', 2) + "\n";
        posPtr.printText(impresionTexto, 0, 0, 0);

// Fecha

        impresionTexto = "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaImpresion) + "\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        // Unlike the client report, the print date here shows only the day, not the time.
        impresionTexto = "Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

// Cabecera
        String encabezadosImpresionClientePorProducto = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
        posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);


        String columnasEncabezados = " ARTICULO";
        posPtr.printText(columnasEncabezados + "\n", 0, 0, 0);

        // The currency symbol is read from permissions here and again on every product line below.
        String columnasEncabezados2 = " VENTA" +
                "     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ";
        posPtr.printText(columnasEncabezados2 + "\n", 0, 0, 0);


        posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);


        s.getPorcentajeComisionEmpleado();


        // This report always filters by calendar day with the LIKE prefix. It does not use the
        // start-hour window of the client report, so both reports can differ for the same date.
        String queryVentasAgrupadas = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaImpresion) +" %'";

        List<PedidoProductoMovil> listaProductos = new ArrayList<PedidoProductoMovil>();

        try {
            String queryFinal = "" +
                    "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad," +
                    " identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso," +
                    " id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, " +
                    "cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                    "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, " +
                    "porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+ queryVentasAgrupadas+") " +
                    "GROUP BY id_server_concepto";
            // On failure listaProductos stays empty, and only headers and zero totals print.
            listaProductos = ppmDao.findByDynamicSelect(queryFinal);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }
        String impresionComision = "";
        double precio = 0;
        double cantidad = 0;
        double porcentaje = 0;
        double subtotal = 0;
        double montoAplicar = 0;
        double montoPorcentaje = 0;
        double sumaVentasXMonto = 0;
        double sumaVentasXPorcentaje = 0;
        double sumaMontoVentaProdcuto = 0;

        for (PedidoProductoMovil productoPedido : listaProductos) {
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(productoPedido.getIdServerConcepto());
            // The price and quantity are refreshed only when the concept exists.
            if (conceptoMovil != null) {
                precio = conceptoMovil.getPrecioCompra();
                cantidad = productoPedido.getCantidad();
            }

            // Sin concepto registrado la comision es cero
            montoAplicar = 0;
            montoPorcentaje = 0;
            if (conceptoMovil != null) {
                montoAplicar = conceptoMovil.getMontoComision();

                montoPorcentaje = conceptoMovil.getPorcentajeComision();
            }

            subtotal = productoPedido.getSubtotal();

            // The fixed commission is quantity × amount. Zero adds nothing, and a negative amount
            // is skipped. For example, 3 units at 2.5 add 7.5.
            if (montoAplicar >= 0) {
                Log.d("ATENCION", "monto comision, " + productoPedido.getDescripcion() + " producto cantidad " + productoPedido.getCantidad() + " monto comision " + montoAplicar);
                sumaMontoVentaProdcuto += (productoPedido.getCantidad() * montoAplicar);
                sumaVentasXMonto += productoPedido.getCantidad() * montoAplicar;
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }


            // The percentage commission is subtotal × rate / 100 and is added on top of the fixed
            // one, so a product can earn both. For example, a 200 subtotal at 5 adds 10; together
            // with the example above the line adds 17.5 to sumaMontoVentaProdcuto.
            if (montoPorcentaje >= 0) {
                Log.d("ATENCION", "porcentaje comision, " + productoPedido.getDescripcion() + " producto subtotal " + productoPedido.getSubtotal() + " porcentaje comision " + montoPorcentaje);
                sumaMontoVentaProdcuto += (productoPedido.getSubtotal() * (montoPorcentaje / 100));
                sumaVentasXPorcentaje += productoPedido.getSubtotal() * (montoPorcentaje / 100);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }

            // Impresión del nombre del producto
            String rawDescription = StringManage.getExactString(StringManage.getValidString(productoPedido.getDescripcion()).toUpperCase(), 32, ' ', 2) + "\n";
            posPtr.printText(rawDescription, 0, 0, 0);

            // Impresión dela cantidad de venta. importe de venta, monto de comisión y porcentaje de comisión.
            impresionComision = StringManage.getExactString(" " + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getCantidad()), 8, ' ', 1) + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(productoPedido.getSubtotal()), 10, ' ', 1)
                    + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getCantidad() * montoAplicar), 8, ' ', 1)
                    + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getSubtotal() * (montoPorcentaje / 100)), 8, ' ', 1) + " ", 32, ' ', 1)
                    + "\n";
            posPtr.printText(impresionComision, 0, 0, 0);

        }


        // Total de montos y porcentajesr de comisions
        String lineaRelleno = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

        // Total de monto
        String totalMonto =
                StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXMonto)), 8, ' ', 1)
                        + "\n";
        posPtr.printText(totalMonto, 2, 0, 0);

        // Total de porcentaje
        String totalPorcentaje =
                StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXPorcentaje)), 8, ' ', 1)
                        + "\n";
        posPtr.printText(totalPorcentaje, 2, 0, 0);

//          Impresión del total
        posPtr.printText("\n", 2, 0, 0);
        // The total is the fixed sum plus the percentage sum, matching sumaMontoVentaProdcuto.
        String totalImpresion =
                StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXMonto + sumaVentasXPorcentaje)), 8, ' ', 1)
                        + "\n";
        posPtr.printText(totalImpresion, 2, 0, 0);

    }

}
