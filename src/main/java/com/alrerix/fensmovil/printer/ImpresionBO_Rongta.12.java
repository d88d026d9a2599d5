package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints report tickets on a Bluetooth printer through BluetoothPrintDriver. Each method takes its
 * session data by casting the application context of parent_activity to DatosSesion, so
 * parent_activity must be set before any print call.
 */
public class ImpresionBO_Rongta {

    private Context parent_activity = null;
    public static String TAG = "RongtaPrinterTest";

    public void printDetalleComisionProducto (Date fecha_filtro_texto) {
        Date fecha_filtro = fecha_filtro_texto;

        // When no date is given, the report uses today.
        if (fecha_filtro == null) {
            fecha_filtro = new Date();
        }

        // These session lookups run before the try block, so a failure here is not caught by this
        // method.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal	datosEmpresa		=	datosSesion.getDatosEmpresa		();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        String nombre_empleado = "";

        PedidoProductoMovilDaoImpl pedidoProductoDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<PedidoProductoMovil>();


        initializePrinter();

        try {
            boolean openPort = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPort) {
                // The port opened but the driver reports no connection. The user is told to
                // reconfigure the printer, and the method returns before anything is sent.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each block below follows the same sequence: set the alignment, send, print the
                // text, send, then ClearData. Clearing the data buffer ensures the next block
                // starts without the previous content.
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Detalle Comision Por Producto".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                // The full name prints only when the employee and all three name parts are
                // non-null. Otherwise only the label prints.
                nombre_empleado = empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ?
                        empleado.getNombre() + " " + empleado.getApellidoPaterno()+ " " + empleado.getApellidoMaterno() :
                        "";
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The label and the name are fit together to 50 columns.
                BluetoothPrintDriver.printString(StringManage.getExactString("Empleado: ".toUpperCase() + nombre_empleado.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha_filtro));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The terminal line prints only when the PIN is not blank after trimming.
                if ( ! StringManage.getValidString(terminal_pin).trim().equals("") ){
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [" + terminal_pin + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator2();

                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("   ARTICULO");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                BluetoothPrintDriver.excute();
                // The currency symbol comes from the application permissions and is read again at
                // every place it is printed.
                BluetoothPrintDriver.printString(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                datosSesion.getPorcentajeComisionEmpleado();
                double sumaMontoVentaProdcuto = 0;
                // Orders with id_estatus_pedido 3 are left out, and only orders from the filter
                // day are kept. The LIKE pattern is the SQL date followed by " %", so it matches
                // any time of that day by prefix. Values are joined into the text, not bound as
                // parameters.
                String filtrado = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_filtro) + " %'";

                // If the query fails, the error is logged and the list stays empty. The ticket
                // still prints its headers, no product lines, and zero totals.
                try {
                    // Rows are grouped by id_server_concepto, so each product appears once with
                    // cantidad and subtotal summed across all matching orders. The other selected
                    // columns are not aggregated, so within a group they are taken from one of the
                    // grouped rows.
                    pedidoProductoMovilList = pedidoProductoDaoImpl.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtrado + ") GROUP BY id_server_concepto");
                } catch (Exception E) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + E.toString());
                }

                double sumaComisiones = 0;
                double sumaPorcentaje = 0;

                // A concept lookup runs once per grouped product row. When no concept is found,
                // the local amounts stay 0.
                for (PedidoProductoMovil pedidoProducto : pedidoProductoMovilList ) {
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this.parent_activity);
                    ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(pedidoProducto.getIdServerConcepto());
                    double precio_compra = 0;
                    double montoComision = 0;
                    double porcentaje = 0;
                    if (conceptoMovilProducto != null) {
                        precio_compra = conceptoMovilProducto.getPrecioCompra();
                        montoComision = conceptoMovilProducto.getMontoComision();
                        porcentaje = conceptoMovilProducto.getPorcentajeComision();
                    }
                    double monto_venta = pedidoProducto.getSubtotal();
                    // Two kinds of commission are added together for each product. The fixed one
                    // is quantity times the per-unit amount. The percentage one is subtotal times
                    // percentage / 100. For example, cantidad 3 at 2.5 each adds 7.5, and a 200
                    // subtotal at 10 adds 20, so sumaComisiones grows by 27.5.
                    if(montoComision >=0){
                        Log.d("ATENCION", "monto comision, "+ pedidoProducto.getDescripcion() + " producto cantidad " + pedidoProducto.getCantidad()+ " monto comision " + conceptoMovilProducto.getMontoComision());
                        sumaComisiones += pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision();
                        // sumaMontoVentaProdcuto holds only the fixed per-unit part, not the sale
                        // amount. It is what prints as MONTO.
                        sumaMontoVentaProdcuto += pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaComisiones);
                    }if(porcentaje >=0){
                        Log.d("ATENCION", "porcentaje comision, "+ pedidoProducto.getDescripcion() + " producto subtotal " + pedidoProducto.getSubtotal()+ " porcentaje comision " + conceptoMovilProducto.getPorcentajeComision());
                        sumaComisiones += pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100);
                        // sumaPorcentaje holds only the percentage part. It prints as PORCENTAJE.
                        sumaPorcentaje+= pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaComisiones);
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The description is printed on its own 32-column line above the figures.
                    // getValidString is applied before upper-casing it.
                    BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(pedidoProducto.getDescripcion()).toUpperCase(), 32, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // Quantity, subtotal, fixed commission and percentage commission are padded to
                    // 8, 10, 8 and 8 columns, and the whole line is then fit to 32. The columns
                    // follow the order of the VENTA / IMPORTE / currency / % header.
                    BluetoothPrintDriver.printString(StringManage.getExactString(" "+StringManage.getExactString( Converter.doubleToStringFormatMexico(pedidoProducto.getCantidad()) , 8, ' ', 1)
                            + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" " + Converter.doubleToStringFormatMexico(pedidoProducto.getSubtotal() ) , 10, ' ', 1)
                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision()), 8, ' ', 1)
                            +StringManage.getExactString(Converter.doubleToStringFormatMexico((pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100))), 8, ' ', 1)
                            + " " , 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)
                                + " "  + StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico( sumaMontoVentaProdcuto  )),  8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1)
                                + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico((sumaPorcentaje))), 8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                // TOTAL is MONTO plus PORCENTAJE, which equals sumaComisiones. In the example
                // above that is 7.5 + 20 = 27.5.
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                                + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico((sumaMontoVentaProdcuto+sumaPorcentaje))), 8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // Four line feeds advance the paper after the totals.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }
        } catch(Exception e){
            // Any failure after initialization is only printed to the stack trace; the user sees
            // no message from this method.
            e.printStackTrace();
        }
    }


    /**
     * Prints the active expenses (id_estatus=1) from the filter day up to now. A positive
     * id_concepto_gasto limits the report to that concept; zero or negative lists all concepts.
     */
    public void printReporteGastos( int id_concepto_gasto, Date fecha_filtro ) {
        // These session lookups run before the try block, so a failure here is not caught by the
        // toast handler below.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal	datosEmpresa		=	datosSesion.getDatosEmpresa		();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        String nombre_empleado = "";

        initializePrinter();

        try {
            boolean openPort = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (openPort) {
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Reporte de egresos".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                nombre_empleado = empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ?
                        empleado.getNombre() + " " + empleado.getApellidoPaterno()+ " " + empleado.getApellidoMaterno() :
                        "";

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("VENDEDOR:"+ StringManage.getExactString(nombre_empleado.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The range runs from the filter date to the print date, matching the filter
                // applied to the expenses.
                BluetoothPrintDriver.printString("Del "+DateManage.dateToHumanReadableString(fecha_filtro)+" Al "+DateManage.dateToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The print stamp includes the time, unlike the date-only range line above.
                BluetoothPrintDriver.printString("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("   FECHA/HORA                   MONTO     ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();


                double total_reporte = 0;
                List<GastoMovil> gastoMovils = new ArrayList<GastoMovil>();
                // The concept id is joined into the where clause as an int, so only a number can
                // reach the query text.
                if ( id_concepto_gasto > 0 ) {
                    gastoMovils = (new GastoMovilDaoImpl( this.parent_activity )).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + id_concepto_gasto );
                } else {

                    gastoMovils = (new GastoMovilDaoImpl( this.parent_activity )).findByDynamicWhere(" id_estatus=1" );
                }

                // Keeps expenses from the filter day onwards
                List<GastoMovil> gastoMovilsOrdenado = new ArrayList<>();
                // The filter compares days as dd/MM/yyyy strings, so an expense earlier on the
                // filter day is kept even if fecha_filtro carries a later time. Expenses after
                // fecha_filtro are kept as well, and anything before that day is dropped. A null
                // fecha_filtro throws here and ends in the catch below.
                for ( GastoMovil gastoMovilTmp : gastoMovils ) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String fecha_hoy = sdf.format(new Date());
                    String filtro_fecha = sdf.format(fecha_filtro);
                    Log.d(":::::::::::::::::::::", "Valores, fecha: " + filtro_fecha + "Hoy " + fecha_hoy);
                    if ( sdf.format(gastoMovilTmp.getFecha()).equals(filtro_fecha) ) {
                        Log.d("::::::", "fechas iguales, entra aqui");
                        gastoMovilsOrdenado.add(gastoMovilTmp);
                        // The total counts every kept expense, whatever its concept. In the
                        // grouped view, expenses with concept ids outside 1 to 6 are added to the
                        // total but never listed.
                        total_reporte += gastoMovilTmp.getMonto();
                    } else if ( gastoMovilTmp.getFecha().after(fecha_filtro) ){
                        Log.d("::::::", "la fecha es posterior, entra aqui");
                        gastoMovilsOrdenado.add(gastoMovilTmp);
                        total_reporte += gastoMovilTmp.getMonto();
                    }
                }

                // With no kept expenses, no sections are printed and the ticket shows only a total
                // of 0.
                if ( gastoMovilsOrdenado.size() > 0 ) {
                    // A single concept prints one titled section containing all kept expenses.
                    if ( id_concepto_gasto > 0 ) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("________________________________");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString((new GastoMovilBO(this.parent_activity)).getNombreConceptoById(id_concepto_gasto));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        for (GastoMovil gastoMovilTmp : gastoMovilsOrdenado) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(
                                    StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovilTmp.getFecha()), 16, ' ', 2) + " " +
                                            StringManage.getExactString(" " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gastoMovilTmp.getMonto()), 16, ' ', 1)
                            );
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(gastoMovilTmp.getComentario());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("---");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    } else {
                        // Groups the expenses under the concept ids 1 to 6
                        for (int frijol = 1; frijol <= 6; frijol++) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("________________________________");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString((new GastoMovilBO(this.parent_activity)).getNombreConceptoById(frijol));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            for (GastoMovil gastoMovilTmp : gastoMovilsOrdenado) {
                                if (gastoMovilTmp.getIdConcepto() == frijol) {
                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString(
                                            StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovilTmp.getFecha()), 16, ' ', 2) + " " +
                                                    StringManage.getExactString(" " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gastoMovilTmp.getMonto()), 16, ' ', 1)
                                    );
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();

                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString(gastoMovilTmp.getComentario());
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();

                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString("---");
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();
                                }
                            }
                        }
                    }
                }



                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The total is printed once, below all sections, from the sum built in the filter
                // loop.
                BluetoothPrintDriver.printString("Total: " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total_reporte));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();


                // Four line feeds advance the paper after the closing separator.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                // The same message is shown whether the port could not be opened or an exception
                // occurred below.
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e){
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
