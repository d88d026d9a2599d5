package com.alrerix.fensmovil.printer;

import static com.alrerix.fensmovil.util.Converter.doubleToStringFormatMexico;
import static com.alrerix.fensmovil.util.StringManage.getExactString;
import static com.alrerix.fensmovil.util.StringManage.getValidString;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ImpresionBO_Rongta {
    public static String TAG = "RongtaPrinterTest";

    private Context parent_activity = null;

    /**
     * Imprime el corte de caja agrupado por cliente y producto
     */
    public void printCorteCajaClienteXProducto(Date fecha) {
        // Permissions are read once and reused for every line. They control whether the client
        // key, the product key and the product description are shown.
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacion = permisoAplicacionMovilBO.getPermisosAplicacion();
        // A null date means today. The date still goes through the start-hour check below.
        Date fechaCorte = (fecha == null)?new Date():fecha;
        Date fechaHasta;

        DatosSesion app = (DatosSesion) parent_activity
                .getApplicationContext();
        // When the application context is not a DatosSesion, the cast above throws before this
        // line runs, so this fallback only covers a null value.
        if (app == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(
                    parent_activity.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            app = datosSesionBO.getAppSesion();
        }
        String clavePos = app.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal infoEmpresa = app.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, app.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();

        // The printer is initialised before the connection is opened. Every failure after this
        // point, including database errors that escape, ends in a toast rather than a crash.
        initializePrinter();
        try {

            if (BluetoothPrintDriver.OpenPrinter(app.getDeviceP25().getMac())) {
                // SE IMPRIME TICKET

                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Most blocks follow the same pattern: set alignment, execute, print, execute,
                // then clear. ClearData stops a later execute from sending the same buffer again.
                BluetoothPrintDriver.Begin();

                printSeparator1();
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Corte de Caja Cliente-Producto".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // Obtener datos de la empresa
                if (app.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + infoEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (app.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + infoEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator2();


                // AGREGAR NOMBRE DEL VENDEDOR
                String nombreEmpleado = "";
                if (empleado != null
                        && empleado.getNombre() != null
                        && empleado.getApellidoPaterno() != null
                        && empleado.getApellidoMaterno() != null) {

                    nombreEmpleado = empleado.getNombre()
                            + " "
                            + empleado.getApellidoPaterno()
                            + " "
                            + empleado.getApellidoMaterno();
                }
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // The line is fitted to 31 characters and includes the newline, so a long seller
                // name is cut to that width.
                BluetoothPrintDriver.printString(getExactString(
                        "VENDEDOR: "
                                + nombreEmpleado.toUpperCase() + "\n", 31, ' ',
                        2));

                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase()
                        + DateManage
                        .dateToHumanReadableString(fechaCorte));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The terminal line is printed only when the PIN is not blank after trimming.
                if (!getValidString(clavePos).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [" + clavePos
                            + "]\n");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(
                        parent_activity);
                List<ClienteMovil> listaClientes = new ArrayList<>();

                PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
                List<PedidoProductoMovil> pedidosProductoMovil = new ArrayList<>();

                // Status 3 is excluded and only rows with a positive id_movil_pedido count. The
                // LIKE matches any timestamp that starts with the day's SQL date followed by a
                // space, so the whole calendar day is covered.
                String filtroFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
                        + DateManage.formatDateToSQL(fechaCorte) + " %'";
                int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion()
                        .getHoraInicio();
                // Con hora de inicio configurada se filtra por el rango de la jornada
                if (horaInicio > 0) {
                    fechaCorte = getFechaInicio(horaInicio);
                    fechaHasta = getFechaHasta(horaInicio);
                    filtroFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND " +
                            "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fechaCorte) + "' AND '" + DateManage.dateToSQLDateTime(fechaHasta) + "')";
                }

                try {

                    listaClientes = clienteMovilDao
                            .findByDynamicWhere(
                                    " id_movil_cliente in ( select id_cliente from pedido_movil where "
                                            + filtroFecha + ")",
                                    false);
                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    e.printStackTrace();
                }

                ClienteBO clienteBO = new ClienteBO();
                clienteBO.crearClienteGenerico();
                ClienteMovil clienteGenericoMovil = clienteBO.getClienteSCT();
                // The generic client is always appended, even when it is already in the list or
                // has no orders that day. The ticket therefore always ends with one block for it,
                // which can be empty.
                listaClientes.add(clienteGenericoMovil);

                Iterator<ClienteMovil> itClientes = listaClientes.iterator();
                double dGranTotalCantidad = 0;
                double dGranTotalImporte = 0;

                while (itClientes.hasNext()) {
                    ClienteMovil clienteActual = itClientes.next();


                    // The flag is read again from the database for every client. A value of 1
                    // prints the company name, and any other value builds the name from the three
                    // name parts.
                    int permisoCliente = new AdministracionMovilDaoImpl(getParent_activity()).
                            getDatosAdministracion().getImpresionDatosClienteTk();
                    String nombreCliente = "";
                    Log.d(":::::-----:::::", "Permiso impresion " + permisoCliente);
                    if (permisoCliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        nombreCliente = getValidString(clienteActual.getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        nombreCliente = getValidString(clienteActual.getNombreCliente())
                                + " "
                                + getValidString(clienteActual
                                .getApellidoPaternoCliente())
                                + " "
                                + getValidString(clienteActual
                                .getApellidoMaternoCliente());
                    }
                    // This check comes after clienteActual has already been dereferenced above. A
                    // non-blank commercial name replaces whatever the permission branch chose, and
                    // the client key, when enabled, is put in front of the final name.
                    if (clienteActual != null) {

                        if (!getValidString(clienteActual.getNombreComercial())
                                .trim().equals("")) {
                            nombreCliente = getValidString(clienteActual
                                    .getNombreComercial());
                        }

                        if(permisoAplicacion.getMostrarClaveCliente() == 1){
                            nombreCliente = getValidString(clienteActual.getClave())
                                    + " "
                                    +nombreCliente;
                        }

                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    // The client header is fitted to 50 characters.
                    BluetoothPrintDriver.printString(getExactString(
                            "CLIENTE: " + nombreCliente.toUpperCase(),
                            50, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();


                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(
                            "   ARTICULO                             " + "IMPORTE");

                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();

                    // The list is reset for each client, so a failed query leaves this client with
                    // no lines instead of repeating the previous client's items.
                    pedidosProductoMovil = new ArrayList<>();

                    try {

                        // obtener productos de los pedidos del cliente, agrupados por concepto
                        String inner;

                         // Rows are grouped by id_server_concepto, and only cantidad and subtotal
                         // are summed. Every other column comes from whichever row SQLite picks in
                         // the group. The filter and the client id are concatenated into the SQL
                         // text, so their values become part of the statement.
                         inner = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                                    "nuevo, modificado, descripcion, unidad, " +
                                    "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, " +
                                    "descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                                    "estatus, cantidad_entregada, fecha_entrega, cantidad_peso, " +
                                    "cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, "
                                    + "cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, "
                                    + "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil tipo, pieza, afecta_inventario, "
                                    + "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,"
                                    + "pronto_pago, porcentaje_pronto_pago " +
                                    " FROM pedido_producto_movil " +
                                    " WHERE id_movil_pedido IN ( " +
                                    "\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                                    + filtroFecha + "\tAND id_cliente =  "
                                    + clienteActual.getIdMovilCliente() + ") " +
                                    "GROUP BY id_server_concepto";

                        pedidosProductoMovil = pedidoProductoDao
                                .findByDynamicSelect(inner);

                    } catch (Exception e) {
                        Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    }

                    Iterator<PedidoProductoMovil> it = pedidosProductoMovil
                            .iterator();
                    double dTotalCantidad = 0;
                    double dTotalImporte = 0;
                    while (it.hasNext()) {

                        PedidoProductoMovil pedidoProductoMovil = it.next();

                        String cantidad = getValidString(String
                                .valueOf(pedidoProductoMovil.getCantidad()));

                        int iCantidadLength = cantidad.length();
                        // con menos de 8 caracteres se rellena con espacios, si no se omite
                        if (iCantidadLength < 8) {
                            cantidad = String.valueOf(pedidoProductoMovil.getCantidad());
                            for (int i = 0; i < 18 - iCantidadLength; i++) {
                                cantidad += " ";
                            }
                        } else {
                            cantidad = "";
                        }

                        // obtener descripcion
                        String descripcion = "";
                        //Mostrar clave producto
                        if(permisoAplicacion.getMostrarClaveProducto() == 1){
                            // findByServerConcepto is dereferenced with no null check. A concept
                            // that cannot be found locally throws here, and the outer catch then
                            // shows the printer-not-connected toast.
                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                            descripcion += getValidString(conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                        }

                        //Mostrar descripcion producto
                        if(permisoAplicacion.getMostrarDesProducto() == 1){
                            descripcion += (" " + pedidoProductoMovil.getDescripcion());
                        }

                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        // The description is fitted to 45 characters. When both display flags are
                        // off, an empty line is printed.
                        BluetoothPrintDriver.printString(getExactString(
                                getValidString(descripcion).toUpperCase(),
                                45, ' ', 2));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 2);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(
                                cantidad
                                        + " "
                                        + getExactString(
                                        " "
                                                + getValidString(doubleToStringFormatMexico(pedidoProductoMovil
                                                .getSubtotal())), 15, ' ', 1) + "    ");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        // These running sums use the raw doubles, not the formatted strings, so a
                        // line whose quantity printed as blank still counts. The client totals
                        // feed the grand total after the loop.
                        dTotalCantidad += pedidoProductoMovil.getCantidad();
                        dTotalImporte += pedidoProductoMovil.getSubtotal();

                    }

                    dGranTotalCantidad += dTotalCantidad;
                    dGranTotalImporte += dTotalImporte;

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 2);
                    BluetoothPrintDriver.excute();
                    // The widths 14, 7 and 8 line the totals up under the detail columns. The
                    // values are trimmed before being fitted, and getExactString decides what
                    // happens to a figure longer than its width.
                    BluetoothPrintDriver.printString(getExactString("TOTAL:",
                            14, ' ', 1)
                            + " "
                            + getExactString(
                            getValidString(
                                    doubleToStringFormatMexico(dTotalCantidad)).trim(),
                            7, ' ', 2)
                            + " "
                            + getExactString(
                            " "
                                    + getValidString(
                                    doubleToStringFormatMexico(dTotalImporte)).trim(),
                            8, ' ', 1) + "  ");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                }

                //Totales globales
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                // Inverse and bold are turned on here and are never turned off in this method.
                BluetoothPrintDriver.AddInverse((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 1);

                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(getExactString("GRAN TOTAL:",
                        14, ' ', 1)
                        + " "
                        + getExactString(
                        getValidString(
                                doubleToStringFormatMexico(dGranTotalCantidad)).trim(),
                        7, ' ', 2)
                        + " "
                        + getExactString(
                        " "
                                + getValidString(
                                doubleToStringFormatMexico(dGranTotalImporte)).trim(),
                        8, ' ', 1) + "  ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();

            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();


        }
    }
}
