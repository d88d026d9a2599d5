package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Rongta {
    public static String TAG = "RongtaPrinterTest";

    /**
     * Must refer to a live Context before printCorteInventario runs; the method uses it for
     * toasts, the application session and every DAO and BO it creates.
     */
    private Context parent_activity = null;

    /**
     * Start of the reporting window, taken from the first initial-inventory row. It is a field, so
     * it keeps its value between calls, and it is only reassigned when that table has rows.
     */
    Date fechaInvIn;


    /**
     * Prints the inventory cut ticket. It prints a header, then one block per initial-inventory
     * product, then the shrinkage (merma) section, then the totals. Every count covers only
     * records dated on or after the initial-inventory registration date. It returns early, after a
     * toast, when the printer cannot be opened or reports no connection.
     */
    public void printCorteInventario(){
        List<PedidoProductoMovil> listado_pedido_producto_movil_vendidos_deuda = new ArrayList<>();
        PermisoAplicacionMovil permiso_general_p = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        // The application context is cast to the session class. When that yields null, the session
        // is rebuilt from saved preferences so the reads below still have data.
        DatosSesion appSesionDatosSesion = (DatosSesion) parent_activity.getApplicationContext();
        if(appSesionDatosSesion==null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesionDatosSesion = datosSesionBO.getAppSesion();
        }

        // Character width of a ticket line. Product names are padded to this width plus one, which
        // gives 32.
        int ancho_impresora = 31;

        appSesionDatosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa=appSesionDatosSesion.getDatosEmpresa();

        // Runs before the Bluetooth connection is opened, so the driver is set up before
        // OpenPrinter is called.
        initializePrinter();

        try {
            String conector_mac_impresora = appSesionDatosSesion.getDeviceP25().getMac();
            // Two separate failure paths. OpenPrinter returning false means the printer could not
            // be reached at all. An open printer that still reports no connection gets its own
            // message. Both paths end without printing anything.
            boolean isOpenPrinter = BluetoothPrintDriver.OpenPrinter(conector_mac_impresora);
            if(isOpenPrinter){
                if(BluetoothPrintDriver.IsNoConnection()){
                    Log.d(TAG, "printTest: 3");

                    Toast.makeText(parent_activity,"No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                Toast.makeText(parent_activity,"La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Every printed block follows the same order: set the alignment code, execute, print
            // the text, execute, then ClearData so the next block starts with an empty buffer.
            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte)1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Corte inventario".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            if(appSesionDatosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if(appSesionDatosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator2();

            String nombre_vendedor = "";
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionDatosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            // The seller name is printed only when all three name parts are present. Otherwise the
            // line shows "VENDEDOR: " with nothing after it.
            if(empleadoMovil!=null){
                if(empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null){
                    nombre_vendedor = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
                }

            }

            // Imprimir vendedor
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString(("VENDEDOR: "+nombre_vendedor.toUpperCase()),ancho_impresora,' ',2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Obtener fecha de inventario inicial
            try {
                // Only the first row's registration date is printed. A failure while reading it is
                // logged and skipped, so the ticket keeps printing without this line.
                List<InventarioInicialVendedorMovil> listado_inventario_inicial = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                if (listado_inventario_inicial.size() > 0) {

                    StringBuilder sb_hr = new StringBuilder();
                    sb_hr.append("Fecha inv.: ");
                    sb_hr.append(DateManage.dateTimeToHumanReadableString(listado_inventario_inicial.get(0).getFechaRegistro()));

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString((sb_hr.toString()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Imprimir fecha de impresión
            StringBuilder sb_hr_inv_final = new StringBuilder();
            sb_hr_inv_final.append("Fecha imp.: ");
            sb_hr_inv_final.append(DateManage.dateTimeToHumanReadableString(new Date()));

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((sb_hr_inv_final.toString()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            String encabezado_cortes_inventario = "   ARTICULO"; //ENCABEZADO FIJO

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(encabezado_cortes_inventario);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // Column headers are five fields of 10 characters, each followed by a space. They use
            // the same widths as the detail rows printed for each product.
            BluetoothPrintDriver.printString(StringManage.getExactString("InvIn.",10,' ',2)+" "
                    +StringManage.getExactString("Ent.",10,' ',2)+" "
                    +StringManage.getExactString("Ven.",10,' ',2)+" "
                    +StringManage.getExactString("InvAp.",10,' ',2)+" "
                    +StringManage.getExactString("InvFin.",10,' ',2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();


            // The same table is read again. This read sets the report window used by every query
            // below.
            List<InventarioInicialVendedorMovil> listado_inventario_inicial_vendedor =  new InventarioInicialMovilDaoImpl(parent_activity).findAll();

            double total_productos_vendidos_general = 0;
            double total_ventas_general = 0;
            if (listado_inventario_inicial_vendedor.size() > 0) {

                // Every date filter in the report, including the shrinkage query at the end,
                // compares against this value.
                fechaInvIn = listado_inventario_inicial_vendedor.get(0).getFechaRegistro();
                listado_pedido_producto_movil_vendidos_deuda = new ArrayList<PedidoProductoMovil>();

                try {
                    // This is a string comparison in SQL date-time format, so records registered
                    // at exactly the inventory time are included.
                    String tag_condicion_fechas_compras="fecha_pedido >= '"+ DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
                    // Returns one row per server concept, grouped by id_server_concept. cantidad,
                    // subtotal and cantidad_oferta are summed. Only orders with status 2 or 4 are
                    // counted, and return lines (is_devolucion=1) are left out. If this query
                    // fails the list stays empty, and every product then shows zero sold.
                    listado_pedido_producto_movil_vendidos_deuda = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect(
                            "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                                    "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada," +
                                    " fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario," +
                                    "is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server," +
                                    " id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                                    " WHERE id_movil_pedido IN ( \t\t" +
                                    "SELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+tag_condicion_fechas_compras+") AND is_devolucion=0 GROUP BY id_server_concepto");
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // One block per initial-inventory row. Rows whose concept is not found locally
                // print nothing and add nothing to the totals.
                for (InventarioInicialVendedorMovil item : listado_inventario_inicial_vendedor) {
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(item.getIdConcepto());
                    if (conceptoMovil != null) {
                        double cantidad_devuelta = 0;

                        String concepto_nombre = "";


                        // The printed name depends on the app permissions. It can be the code, the
                        // description, or both. The description is preceded by a space, so a
                        // description without a code starts with a blank.
                        if (permiso_general_p.getMostrarClaveProducto() == 1) {
                            concepto_nombre = concepto_nombre+(StringManage.getValidString(conceptoMovil.getClave()));
                        }

                        if (permiso_general_p.getMostrarDesProducto() == 1) {
                            concepto_nombre = concepto_nombre +" "+(StringManage.getValidString(conceptoMovil.getDescripcion()));
                        }



                        //PRODUCTO
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        String concepto_nombre_des = StringManage.getExactString(concepto_nombre, (ancho_impresora+1), ' ', 2);
                        BluetoothPrintDriver.printString((concepto_nombre_des));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();


                        // Obteniendo devoluciones
                        List<DevolucionMovil> listado_devoluciones_movil = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= "+conceptoMovil.getIdConcepto()+" or id_concepto_entregado="+conceptoMovil.getIdMovilConcepto()+") " +
                                "and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn) +"' "
                        );

                        double camb_m = 0;

                        double dev=0,camb_m_perdido=0;

                        double camb_m_perdido_principal=0, cantidad_dev_principal=0, cantidad_dev=0;

                        double no_apto=0;

                        if (listado_devoluciones_movil.size() > 0) {
                            for (DevolucionMovil item_devolucion : listado_devoluciones_movil) {
                                //Calcular aptos y no aptos
                                if (item_devolucion != null) {

                                    Log.d(":::::::::", "d " + item_devolucion.getIdConcepto() + " i " + item.getIdConcepto());
                                    // Units not fit for sale (no_apto) are counted only when the
                                    // returned concept is this row's server concept, whatever the
                                    // return type is.
                                    if (item.getIdConcepto() == item_devolucion.getIdConcepto()) {
                                        no_apto += item_devolucion.getNoApto();
                                    }

                                    // Type 2 returns are exchanges. Lost exchanged units and the
                                    // quantity handed back are split between the "principal"
                                    // counters and the ordinary ones. The split depends on whether
                                    // the delivered concept resolves to the same concept as the
                                    // returned one.
                                    if (item_devolucion.getIdTipoDevolucion() == 2) {
                                        if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {

                                            if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {

                                                if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                    cantidad_dev_principal = item_devolucion.getCantidadDevuelta();
                                                }

                                                // Looks up the delivered concept by its local key,
                                                // so its concept id can be compared with the
                                                // returned one.
                                                ConceptoMovil conceptoMovil_aux = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(item_devolucion.getIdConceptoEntregado());
                                                if (item_devolucion.getIdConcepto() == conceptoMovil_aux.getIdConcepto()) {
                                                    camb_m_perdido_principal += item_devolucion.getApto() + item_devolucion.getNoApto();
                                                    cantidad_dev += item_devolucion.getCantidadDevuelta();
                                                } else {

                                                    if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                        camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                                    if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                        cantidad_dev += item_devolucion.getCantidadDevuelta();
                                                }


                                            } else {


                                                if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                    camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                                if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                    cantidad_dev += item_devolucion.getCantidadDevuelta();

                                            }
                                        } else {

                                            if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                            if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                cantidad_dev += item_devolucion.getCantidadDevuelta();

                                        }

                                    } else {
                                        // Type 1 returns add the same apt plus not-apt quantity to
                                        // both dev and camb_m.
                                        if (item_devolucion.getIdTipoDevolucion() == 1) {

                                            if(item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                dev += item_devolucion.getApto() + item_devolucion.getNoApto();
                                                camb_m += item_devolucion.getApto() + item_devolucion.getNoApto();
                                            }

                                        }
                                    }


                                    if (item_devolucion.getIdConceptoEntregado() == item.getIdConcepto()) {
                                        cantidad_devuelta += item_devolucion.getCantidadDevuelta();
                                    }
                                }

                            }
                        }


                        double vend = 0;
                        // Each matching row replaces vend rather than adding to it. This works
                        // because the grouped query yields at most one row per concept. For status
                        // 2 orders the ordered quantity counts as sold; for status 4 orders only
                        // the delivered quantity counts.
                        for (PedidoProductoMovil item_vendidos : listado_pedido_producto_movil_vendidos_deuda) {
                            Log.d(":::::::::::", "vend "+item_vendidos.getIdServerConcepto()+" act "+item.getIdConcepto());
                            if (item_vendidos.getIdServerConcepto() == item.getIdConcepto()) {
                                PedidoMovil pedidoMovil = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(item_vendidos.getIdMovilPedido());
                                Log.d(":::::::::::","cantidad "+item_vendidos.getCantidad() + " entregada "+item_vendidos.getCantidadEntregada());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    vend = item_vendidos.getCantidad();
                                } else {
                                    if (pedidoMovil.getIdEstatusPedido() == 4) {
                                        vend = item_vendidos.getCantidadEntregada();
                                    }

                                }
                            }
                        }

                        // Cantidades entregadas de pedidos con fecha de entrega posterior al inventario inicial
                        int cantidad_pedidos_regresados_no_completamnete_entregados=0;
                        Log.d(":::::::", "Aquui");
                        String consulta_query_regresados_no_completamente_entregados="SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null";
                        // Order lines for this concept delivered within the window. Only lines
                        // with status 1 on orders with status 2 are counted.
                        List<PedidoProductoMovil> listado_pedido_producto_movil_vendidos_aux = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from ("+consulta_query_regresados_no_completamente_entregados+") where id_server_concepto="+item.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn) +"';");
                        for (PedidoProductoMovil item_vendidos_regresado : listado_pedido_producto_movil_vendidos_aux) {
                            if(item_vendidos_regresado.getEstatus()==1) {
                                PedidoMovil pedidoMovil = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(item_vendidos_regresado.getIdMovilPedido());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    // The total is an int, so the compound assignment drops any
                                    // fractional part of each delivered quantity as it is added.
                                    cantidad_pedidos_regresados_no_completamnete_entregados += item_vendidos_regresado.getCantidadEntregada();
                                }
                            }

                        }

                        Log.d(":::::::::::", " vendido: " + vend + " total regresado " + cantidad_dev);

                        // Cantidad vendida más la devuelta en cambios
                        double vend_mas_devuelto = cantidad_dev + vend;
                        // Worked example. Initial 100, sold 30, exchanged out 5 gives 65. With 10
                        // delivered, camb_m 2, camb_m_perdido 1 and principal 0, resta_camb_m is
                        // 65 - 10 + 2 + 1 + 0 = 58. With 3 not apt, the approximate inventory is
                        // 55.
                        double cantidad_pedido_movil = item.getCantidad() - vend_mas_devuelto;

                        double cantidad_pedido_entregado = cantidad_pedidos_regresados_no_completamnete_entregados;

                        //cantidad vendida
                        double cantidad_vendida_pedido = vend;
                        //RESTA
                        double resta_camb_m = cantidad_pedido_movil - cantidad_pedido_entregado + camb_m + camb_m_perdido + camb_m_perdido_principal;

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();

                        // Five 10-character fields plus four separating spaces make a 54-character
                        // row, which is wider than the 31-character line width used for names.
                        StringBuilder sb_linea_det = new StringBuilder();

                        //INV.INI
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()),10,' ',2)+" ");
                        //ENT.
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(vend_mas_devuelto + cantidad_pedido_entregado),10,' ',2)+" ");
                        //VEN.
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidad_vendida_pedido),10,' ',2)+" ");
                        //INV.APROX
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(resta_camb_m - no_apto),10,' ',2)+" ");
                        //INV.FIN
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(resta_camb_m),10,' ',2));

                        BluetoothPrintDriver.printString(sb_linea_det.toString());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Dev    Camb M    Camb Dif");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        // Sub-row field widths are 8, 7 and 8. "Camb M" shows the principal lost
                        // exchange count and "Camb Dif" shows the ordinary one.
                        BluetoothPrintDriver.printString((StringManage.getExactString(Converter.doubleToStringFormatMexico(dev),8,' ',2))+" "
                                +(StringManage.getExactString(Converter.doubleToStringFormatMexico(camb_m_perdido_principal),7,' ',2))+" "
                                +(StringManage.getExactString(Converter.doubleToStringFormatMexico(camb_m_perdido),8,' ',2))+" ");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        printSeparator1();

                        // Totals use the unit price from the local concept table, not the order's
                        // unit price or subtotal.
                        total_productos_vendidos_general += vend;
                        total_ventas_general += vend * conceptoMovil.getPrecio();
                    }

                }
            }

            //Merma
            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("MERMA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator2();

            String encabezado_cortes_inventario_merma = "ARTICULO"; //ENCABEZADO FIJO

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(encabezado_cortes_inventario_merma);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Cantidad     Precio     Total");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            // Shrinkage is every return in the window with units not fit for sale, listed per
            // return record. The same product can therefore appear more than once.
            List<DevolucionMovil> listado_pedido_producto_movil_devueltos_dev = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+ DateManage.dateToSQLDateTime(fechaInvIn)+"' ");

            double total_productos_regresado_cantidad = 0;
            double total_productos_regresados_monto = 0;
            if(listado_pedido_producto_movil_devueltos_dev.size() > 0) {
                for (DevolucionMovil item : listado_pedido_producto_movil_devueltos_dev) {
                    if(item!=null){
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(item.getIdConcepto());
                        String concepto_nombre_dv = "";
                        if (permiso_general_p.getMostrarClaveProducto() == 1) {
                            concepto_nombre_dv = concepto_nombre_dv+(StringManage.getValidString(conceptoMovil.getClave()));
                        }

                        if (permiso_general_p.getMostrarDesProducto() == 1) {
                            concepto_nombre_dv = concepto_nombre_dv +" "+(StringManage.getValidString(conceptoMovil.getDescripcion()));
                        }
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        String concepto_nombre_des = StringManage.getExactString((concepto_nombre_dv), (ancho_impresora+1), ' ', 2);
                        BluetoothPrintDriver.printString((concepto_nombre_des));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        // The shrinkage amount is not-apt units times the current concept price.
                        // For example, 4 units at 12.50 gives 50.00.
                        total_productos_regresado_cantidad+=item.getNoApto();
                        total_productos_regresados_monto+=(item.getNoApto()*conceptoMovil.getPrecio());
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        StringBuilder sb_linea_det_merma = new StringBuilder();
                        sb_linea_det_merma.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getNoApto()),10,' ',2)+" ");
                        // The currency symbol is prefixed before padding, so it counts toward the
                        // 10-character field width.
                        String merma_precio = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2);
                        sb_linea_det_merma.append(merma_precio+" ");
                        String merma_total = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(item.getNoApto()*conceptoMovil.getPrecio()), 10, ' ', 2);
                        sb_linea_det_merma.append(merma_total+" ");
                        BluetoothPrintDriver.printString(sb_linea_det_merma.toString());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                }

            }

            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("TOTALES");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // Totals use the rounding formatter, while the detail rows use the plain one, so a
            // total can differ from the sum of the printed rows.
            String cant_total_p = "Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(total_productos_vendidos_general);
            BluetoothPrintDriver.printString((cant_total_p));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String total_ventas_total_prints = "Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(total_ventas_general);
            BluetoothPrintDriver.printString((total_ventas_total_prints));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //Merma
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String cant_prod_me = "Productos merma: "+Converter.doubleToStringFormatMexicoRound(total_productos_regresado_cantidad);
            BluetoothPrintDriver.printString((cant_prod_me));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String total_merma_lines = "Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(total_productos_regresados_monto);
            BluetoothPrintDriver.printString((total_merma_lines));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();


            // Two line feeds advance the paper past the last line so it can be torn off.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();

        }catch(Exception e){
            e.printStackTrace();

            Toast.makeText(parent_activity,"La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();


        }

    }


}
