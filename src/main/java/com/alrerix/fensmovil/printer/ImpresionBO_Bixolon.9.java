package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Prints receipts and reports on a Bixolon printer.
public class ImpresionBO_Bixolon {

    private static BixolonPrinter bixolonPrinterApi;
    private Context parent_activity = null;

    /**
     * Prints the visit report for one day on the Bixolon printer, using today when pFechaVisita is
     * null; opens the printer, prints header, one block per visit and the custom visit message,
     * then feeds, cuts and disconnects.
     */
    public void printCorteVisitaCliente(Date pFechaVisita) {
        Date fecha;
        if (pFechaVisita == null) {
            fecha = new Date();//obtiene la fecha del dia
        } else {
            fecha = pFechaVisita;
        }
        // The application context must be a DatosSesion, otherwise this cast throws before
        // anything is printed.
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        String finalFecha = "";
        String resultFecha = DateManage.dateToSQLDateTime(fecha);
        // Keeps only the first 10 characters of the SQL date-time, the yyyy-MM-dd part, e.g.
        // "2020-03-05 14:22:10" becomes "2020-03-05"; this assumes dateToSQLDateTime always
        // returns at least 10 characters.
        finalFecha = resultFecha.substring(0, 10);

        RegistroVisitaClienteDaoImpl visitaClienteDao = new RegistroVisitaClienteDaoImpl(parent_activity);
        List<RegistroVisitaClienteMovil> visitaClienteMovilList = new ArrayList<>();

        String emp_nombre_completo = "";
        // The employee name is printed only when all three name parts are present; if any is null
        // the line prints empty.
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                emp_nombre_completo = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }


        try {
            // The day is matched with LIKE '%yyyy-MM-dd%' against fecha_hora_visita, so any stored
            // text containing that date string counts as a visit of that day; on query failure the
            // list stays empty and the receipt still prints with zero visits.
            visitaClienteMovilList = visitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + finalFecha + "%'");
        } catch (Exception exception) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + exception.toString());
            Toast.makeText(parent_activity, "Error al consultar: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }

        initPrinter();
        printLogo();

        //******SPACE
        printSeparator1();
        //******

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText(empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText(empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        //******SPACE
        printSeparator1();
        //******

        printCenterText("Visita al cliente");//Titulo

        //******SPACE
        printSeparator1();
        //******

        printCenterText(emp_nombre_completo);
        printCenterText("Fecha: " + finalFecha);
        printCenterText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        printCenterText("Visitas: " + visitaClienteMovilList.size());

        //******SPACE
        printSeparator1();
        //******

        //******LINEAS DE DETALLE DE VISITAS
        for (RegistroVisitaClienteMovil visitaCliente : visitaClienteMovilList) {
            ClienteMovil clienteMovil = (new ClienteMovilBO(parent_activity, visitaCliente.getIdCliente())).getClienteMovil();

            //******SPACE
            printSeparator1();
            //******

            String _razonSocial;
            // The admin setting is read again for every visit; value 1 prints the client's
            // business name, any other value prints first name plus both surnames.
            int idPermiso = (new AdministracionMovilDaoImpl(getParent_activity())).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::-------------:::::", "Permiso impresion " + idPermiso);
            if (idPermiso == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                // clienteMovil comes from a lookup by client id and is dereferenced without a null
                // check, so a visit whose client is not in the local catalog stops the report
                // here.
                _razonSocial = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                _razonSocial = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            printCenterText("Cliente: " + _razonSocial);//Cliente
            printCenterText("Fecha/Hora: " + DateManage.dateTimeToHumanReadableString(visitaCliente.getFechaHoraDate()));//Fecha/Hora
            String motivo = "";
            // Option ids outside 1 to 4 leave the reason empty, so only the "MOTIVO:" heading is
            // printed.
            switch (visitaCliente.getIdOpcion()) {
                case 1:
                    motivo = "Local cerrado";
                    break;
                case 2:
                    motivo = "Sin dinero";
                    break;
                case 3:
                    motivo = "Aun cuenta con mercancia";
                    break;
                case 4:
                    motivo = "Otro";
                    break;
            }
            printCenterText("MOTIVO:\n" + motivo);//Motivo visita
            printCenterText("Comentarios:\n" + visitaCliente.getComentarios() + "");//Comentarios

            //******SPACE
            printSeparator1();
            //******
        }
        //******FIN DE LINEAS DE DETALLE DE VISITAS

        //******SEPARATOR
        printSeparator1();
        //******

        printCenterText(empresa.getMensajePersonalizadoVisita());

        //******SEPARATOR
        printSeparator1();
        //******

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a cash count; each argument is the total amount held in that denomination, not the
     * number of pieces, so the piece count is derived by dividing by the face value.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta,
                                  double veinte, double veinteMon, double diez, double cinco, double dos, double un,
                                  double cincuentaCentavos, double veinteCentavos, double diezCentavos) {
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        initPrinter();
        printLogo();

        //******SPACE
        printSeparator1();
        //******

        printCenterText(("Cuenta dinero").toUpperCase());

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText("" + empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText("" + empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        String nombre = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        printCenterText(("Empleado:").toUpperCase());
        // The name is forced to exactly 31 characters, padded with spaces or cut, so long names
        // are truncated on the receipt.
        printCenterText(StringManage.getExactString((("" + nombre).toUpperCase() + "\n"), 31, ' ', 2));
        printCenterText(("Fecha imp.: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

        //******BILLETES
        printSeparator1();
        printCenterText("Billetes");
        printSeparator1();
        // Piece count is amount divided by face value, e.g. mil = 3000 prints "1,000 x 3 =
        // $3,000.00"; the leading spaces only line the rows up by the width of the face value.
        printCenterText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000" + " x " + Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500" + " x " + Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200" + " x " + Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100" + " x " + Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50" + " x " + Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20" + " x " + Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte));

        //******MONEDAS
        printSeparator1();
        printCenterText("Monedas");
        printSeparator1();
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20" + " x " + Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10" + " x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez));
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5" + " x " + Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco));
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2" + " x " + Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos));
        // Face value 1, so the amount is printed directly as the piece count.
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1" + " x " + Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un));
        // Dividing by a fractional face value in double arithmetic can give values like 2.9999999;
        // the rounding formatter is used for the count so it still prints a whole number.
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50" + " x " + Converter.doubleToStringFormatMexicoRound(cincuentaCentavos / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincuentaCentavos));
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20" + " x " + Converter.doubleToStringFormatMexicoRound(veinteCentavos / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veinteCentavos));
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10" + " x " + Converter.doubleToStringFormatMexicoRound(diezCentavos / 0.10) + " = $" + Converter.doubleToStringFormatMexico(diezCentavos));

        //******PRINT TOTAL
        printSeparator1();
        // The grand total is the plain sum of the amounts per denomination; the piece counts above
        // do not feed into it.
        double off = mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincuentaCentavos + veinteCentavos + diezCentavos;
        printCenterText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(off));

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints the commission per product for one day (today when pFechaVisita is null), adding a
     * fixed amount per unit and a percentage of the subtotal for every grouped product.
     */
    public void printDetalleComisionProducto(Date pFechaVisita) {
        Date fecha;
        if (pFechaVisita == null) {
            fecha = new Date();//obtiene la fecha del dia
        } else {
            fecha = pFechaVisita;
        }
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        String TerminalName = sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoproducto = new PedidoProductoMovilDaoImpl(parent_activity);

        List<PedidoProductoMovil> pedidoproducto_list = new ArrayList<>();

        String txtMonto;
        String txtPorcentaje;


        // Takes only orders with a mobile id and a status other than 3 whose fecha_pedido starts
        // with the formatted date followed by a space, i.e. date-time values of that day.
        String filtro = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        double montoTotalMonto = 0.0;
        double montoTotalPorcentaje = 0.0;
        double sumaMontoVenta = 0.0;

        initPrinter();

        printLogo();

        //******SPACE
        printSeparator1();
        //******

        printCenterText(("Detalle Comision Por Producto").toUpperCase());

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText(empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText(empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        String nombre = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        printCenterText(("Empleado:").toUpperCase());
        printCenterText(("" + nombre).toUpperCase());

        printCenterText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha));
        printCenterText(("Fecha imp: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date()));

        if (!StringManage.getValidString(TerminalName).trim().equals("")) {
            printCenterText("Terminal [" + TerminalName + "]\n");//NOMBRE DE LA TERMINAL
        }

        //******ENCABEZADO DE ITEM DE PEDIDO
        printSeparator1();
        printText(" ARTICULO");
        printText(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
        //**********************************
        //******SEPARATOR
        printSeparator1();
        //******

        sesion.getPorcentajeComisionEmpleado();

        try {
            // Rows are grouped by id_server_concepto, so quantity and subtotal are summed per
            // product across all matching orders; the other selected columns come from an
            // arbitrary row of each group.
            pedidoproducto_list = pedidoproducto.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                    + filtro + ") GROUP BY id_server_concepto");
        } catch (Exception exception) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + exception.toString());
        }

        //******LINEAS DE DETALLE DE ITEM DE PEDIDO
        for (PedidoProductoMovil pedidops : pedidoproducto_list) {
            ConceptoMovil producto = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(pedidops.getIdServerConcepto());

            double montoComisionEmpleado = 0.0;
            double porcentajeComision = 0.0;

            // Products missing from the local catalog count with zero commission
            if (producto != null) {
                montoComisionEmpleado = producto.getMontoComision();
                porcentajeComision = producto.getPorcentajeComision();
            }

            // Both commission kinds can apply to the same product; each is added when not
            // negative, so a product with zero for both adds nothing.
            if (montoComisionEmpleado >= 0) {
                Log.d("ATENCION", "monto comision, " + pedidops.getDescripcion() + " producto cantidad " + pedidops.getCantidad() + " monto comision " + montoComisionEmpleado);
                // Fixed commission is per unit, e.g. 4 units at 2.50 adds 10.00.
                sumaMontoVenta = sumaMontoVenta + (pedidops.getCantidad() * montoComisionEmpleado);

                montoTotalMonto = montoTotalMonto + (pedidops.getCantidad() * montoComisionEmpleado);

                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVenta);
            }

            if (porcentajeComision >= 0) {
                Log.d("ATENCION", "porcentaje comision, " + pedidops.getDescripcion() + " producto subtotal " + pedidops.getSubtotal() + " porcentaje comision " + porcentajeComision);
                // Percentage commission is taken from the grouped subtotal, e.g. subtotal 200 at 5
                // percent adds 10.00.
                sumaMontoVenta = sumaMontoVenta + (pedidops.getSubtotal() * (porcentajeComision / 100));

                montoTotalPorcentaje = montoTotalPorcentaje + (pedidops.getSubtotal() * (porcentajeComision / 100));


                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVenta);
            }


            printText(StringManage.getExactString(StringManage.getValidString(pedidops.getDescripcion()).toUpperCase(), 32, ' ', 2));
            // Detail row fields are fixed at 8, 10, 8 and 8 characters and the whole row is forced
            // to 32 to match the header columns; values wider than their field are cut.
            printText(StringManage.getExactString(" " +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getCantidad()), 8, ' ', 1) +
                    StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidops.getSubtotal()), 10, ' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getCantidad() * montoComisionEmpleado)+"", 8, ' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getSubtotal() * (porcentajeComision / 100)), 8, ' ', 1) +
                    " "
                    , 32, ' ', 1));
        }
        //******SEPARATOR
        printSeparator1();

        // Labels are padded to 23 and 22 characters before the 8-character amount, and the lines
        // are printed right aligned.
        txtMonto = StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)+ " "
                +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalMonto)), 8, ' ', 1);

        txtPorcentaje = StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " "
                +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalPorcentaje)), 8, ' ', 1);

        printText(txtMonto, 2);//imprimir alineado derecha
        printText(txtPorcentaje, 2);//imprimir alineado derecha

        bixolonPrinterApi.lineFeed(1, false);

        // The total is the fixed-amount commissions plus the percentage commissions, e.g. 10.00 +
        // 10.00 = 20.00.
        printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalMonto + montoTotalPorcentaje)), 8, ' ', 1), 2);//imprimir alineado derecha

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }
}
