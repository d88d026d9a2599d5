package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Prints the general cash-cut ticket on a Bluetooth printer driven by the static
 * BluetoothPrintDriver calls. It reads from the local DAOs and the session held in
 * parent_activity, and parent_activity must be set before any method here runs.
 */
public class ImpresionBO_Rongta {

    public static String TAG = "RongtaPrinterTest";

    private Context parent_activity = null;

    //Imprime el corte de caja general: ventas, inventario, cobranzas, gastos y totales
    public void printCorteCajaGeneral(Date fecha_filtro){

        // Permissions are read once here and decide whether product keys and descriptions are
        // printed. The totals section reads them again on each line, so a change made while
        // printing can mix both settings on one ticket.
        PermisoAplicacionMovil mPermisoAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // A null filter date means the cut is for today. Every query below that matches on the
        // date alone uses fecha_corte.
        Date fecha_corte = fecha_filtro;
        if(fecha_filtro==null){
            fecha_corte = new Date();
        }

        // The application context is cast to DatosSesion, so this only works while the app's
        // Application class is DatosSesion.
        DatosSesion mDatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = mDatosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa= mDatosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO( parent_activity, mDatosSesion.getIdEmpleado() ).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl mPedidoProductoMovilDaoImpl=new PedidoProductoMovilDaoImpl( parent_activity );
        List <PedidoProductoMovil> listaPedidoProducto = new ArrayList<PedidoProductoMovil>();
        CobranzaAbonoMovilDaoImpl  mCobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl( parent_activity );
        PedidoMovilDaoImpl     mPedidoMovilDaoImpl     = new PedidoMovilDaoImpl( parent_activity );
        List <PedidoMovil> jsonPedidoMovil=new ArrayList<PedidoMovil>();

        // The driver is initialized before the connection is opened. Every later static driver
        // call depends on that state.
        initializePrinter();
        try {
            // OpenPrinter is given the MAC address of the device stored in the session. A false
            // result stops the method here with a message, and nothing is printed.
            boolean flag = BluetoothPrintDriver.OpenPrinter(mDatosSesion.getDeviceP25().getMac());
            if(!flag){
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // A port that opened can still show no connection, so the link is checked a second
            // time before any data is sent.
            if(BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each block follows the same order: set the alignment, call excute, print the text,
            // call excute, then ClearData. ClearData empties the driver buffer, so the next block
            // does not send the previous text again.
            BluetoothPrintDriver.Begin();
            printSeparator1();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Corte de Caja General".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // isPrintRazonSocial returns a number, and only the value 1 turns the line on. The
            // empresa data is read again from the application context, which is the same session
            // object as mDatosSesion.
            if( ( ( (DatosSesion) parent_activity.getApplicationContext() ).getDatosEmpresa().isPrintRazonSocial() )==1 ) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if( ( ( (DatosSesion) parent_activity.getApplicationContext() ).getDatosEmpresa().isPrintNombreComercial() )==1 ) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
            printSeparator2();

            String nombreVendedor = "";

            // The seller's name is printed only when all three parts are present. If any part is
            // null, the line shows "VENDEDOR: " with nothing after it.
            if ( (empleado!=null) && (empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null) ){
                nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            // getExactString is called here with a width of 31. That is narrower than the
            // 45-column product lines further down.
            BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha_corte) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase()+ DateManage.dateTimeToHumanReadableString( new Date()) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // The terminal line is skipped when the PIN is null, empty or only spaces.
            // getValidString is applied before trim, and that order avoids a null dereference.
            if( !StringManage.getValidString(terminal_pin).trim().equals("") ){
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Terminal ["+terminal_pin+"]\n");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // This header's spacing lines up with the 15- and 33-column fields printed on each
            // product's second line.
            BluetoothPrintDriver.printString("  ARTICULO                           IMPORTE");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            String sqlWhere;

            ConceptoMovilDaoImpl mConceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
            // The number of commission concepts chooses the commission mode. If it is greater than
            // 0, commission comes from each product's amount and percentage. If it is 0, the
            // employee's flat percentage is applied to the whole subtotal.
            int count_comisiones = mConceptoMovilDaoImpl.getCountComisiones();

            float porcentaje_comision_empleado = mDatosSesion.getPorcentajeComisionEmpleado();
            AdministracionMovilDaoImpl mAdministracionMovilDaoImpl = new AdministracionMovilDaoImpl( parent_activity );
            // Status 3 is excluded from both the product list and the credit query below. The LIKE
            // pattern "yyyy-mm-dd %" matches any time on the cut date.
            sqlWhere =  "id_movil_pedido>0 \tAND id_estatus_pedido!= 3" ;
            sqlWhere += " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %'";
            // A positive start hour replaces the calendar-day filter with a window from
            // getFechaInicio to getFechaHasta. The same window is used for sales, payments and
            // expenses. The section headed "cobranza anticipada" is the exception and always uses
            // the calendar day.
            int has_hora_inicio = mAdministracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();
            if(has_hora_inicio>0){
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_fin = DateManage.dateToSQLDateTime(fecha_hasta);
                sqlWhere =  "id_movil_pedido>0 \tAND id_estatus_pedido!= 3" ;
                sqlWhere += " AND (fecha_pedido BETWEEN '"+str_fecha_inicio+"' AND '"+str_fecha_fin+"')";
            }
            // If the query fails, the list stays empty. The sales and inventory sections then
            // print headers and no rows, and the ticket still comes out.
            List <PedidoProductoMovil>  pedidos=new ArrayList<PedidoProductoMovil>(); 
            try{ 
            // Lines are grouped by id_server_concepto, so each product appears once with its
            // cantidad, subtotal and cantidad_oferta summed. The columns that are not aggregated
            // come from one arbitrary row of the group. Lines sold by weight (cantidad_peso
            // non-zero) are left out.
            String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+ sqlWhere
                        +") AND cantidad_peso=0 GROUP BY id_server_concepto";
                pedidos = mPedidoProductoMovilDaoImpl.findByDynamicSelect(sql);
            }catch( Exception e ){
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }

            Iterator<PedidoProductoMovil> itProducto=pedidos.iterator();
            ConceptoMovil concepto;
            PedidoProductoMovil pp;

            double suma_monto_venta_producto = 0;
            double suma_costo = 0;
            double total_costo = 0;
            double suma_subtotal=0;
            double monto_comision = 0;
            double porcentaje_comision = 0;
            double cantidad_producto = 0;
            double subtotal = 0;
            String str_aux = "";

            while(itProducto.hasNext()){

                pp=itProducto.next();
                concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pp.getIdServerConcepto());
                cantidad_producto = 0;
                try{
                    // The printed quantity is recounted from the individual lines. A line adds its
                    // pieza when pieza is positive, otherwise its cantidad. For example, lines
                    // with pieza 4 and pieza 0/cantidad 2 print 6, while the grouped cantidad
                    // would be the sum of the cantidades. If this query fails, the quantity
                    // silently prints as 0.
                    String whereProducto = " id_server_concepto = "+pp.getIdServerConcepto()+" AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+ sqlWhere +") AND cantidad_peso=0 ";
                    List<PedidoProductoMovil> lista = mPedidoProductoMovilDaoImpl.findByDynamicWhere(whereProducto);
                    Iterator<PedidoProductoMovil> iterator = lista.iterator();

                    while (iterator.hasNext()){
                        PedidoProductoMovil obj = iterator.next();
                        cantidad_producto += (obj.getPieza() > 0 ? obj.getPieza(): obj.getCantidad());
                    }
                }catch ( Exception e ){
                }

                if(concepto!=null){
                    double stock = concepto.getStock();
                    // Cost uses the grouped cantidad, not the recounted cantidad_producto. For
                    // example, a purchase price of 10 and a summed cantidad of 3 add 30 to
                    // suma_costo.
                    total_costo = concepto.getPrecioCompra() * pp.getCantidad();
                    suma_costo += total_costo;
                    monto_comision = concepto.getMontoComision();
                    porcentaje_comision = concepto.getPorcentajeComision();
                    str_aux = mPermisoAplicacion.getMostrarClaveProducto() == 1 ? ("" + StringManage.getValidString(concepto.getClave())) : "";
                }else{
                    str_aux = "";
                    monto_comision = 0;
                    porcentaje_comision = 0;
                }
                // suma_subtotal includes every grouped line, even one with no concept. It is the
                // base for the flat-percentage commission.
                subtotal = pp.getSubtotal();
                suma_subtotal+=subtotal;

                try{
                    // Both the fixed amount and the percentage are added when they are zero or
                    // more. For example, cantidad 3 × amount 5 plus a subtotal of 200 × 10% gives
                    // 15 + 20 = 35. When concepto is null these calls throw, the catch below
                    // swallows it, and the product adds no commission.
                    if(monto_comision>=0){

                        Log.d("ATENCION", "monto comision, "+pp.getDescripcion() + " producto cantidad " + cantidad_producto + " monto comision " + concepto.getMontoComision());
                        suma_monto_venta_producto += pp.getCantidad()*concepto.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + suma_monto_venta_producto);
                    }
                    if(porcentaje_comision >= 0){
                        Log.d("ATENCION", "porcentaje comision, "+pp.getDescripcion()+" producto subtotal "+pp.getSubtotal()+" porcentaje comision "+concepto.getPorcentajeComision());
                        suma_monto_venta_producto += pp.getSubtotal()*(concepto.getPorcentajeComision()/100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto "+suma_monto_venta_producto);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The description is appended after the key, with a space before it. If the key is
                // hidden, the line begins with that space.
                if(mPermisoAplicacion.getMostrarDesProducto()==1){
                    str_aux = str_aux + " " + StringManage.getValidString(pp.getDescripcion());
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // The first line of a product is the key and/or description, fitted to 45 columns.
                // The second line is the quantity in 15 columns and the subtotal in 33.
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( str_aux ).toUpperCase(), 45, ' ', 2 ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString( StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(cantidad_producto) ), 15, ' ', 1 ) + " " + StringManage.getExactString( " "+StringManage.getValidString( Converter.doubleToStringFormatMexico(subtotal) ), 33, ' ', 1 ) ) ;
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }

            //Inventario restante de los productos vendidos
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // This feed leaves a blank line between the sales list and the inventory header.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString("INVENTARIO DESPUES DE VENTA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("  ARTICULO                           STOCK     ");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator2();

            // The inventory list goes over the same grouped products as the sales list, in the
            // same order. Stock is the concept's current stock at print time, not a figure for the
            // cut date. An unknown concept prints stock 0.
            for (PedidoProductoMovil pedidoProducto : pedidos){
                ConceptoMovil conceptoInventario = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProducto.getIdServerConcepto());
                double stock_inventario;
                String str_inventario;
                if(conceptoInventario!=null){
                    stock_inventario = conceptoInventario.getStock();
                    str_inventario = mPermisoAplicacion.getMostrarClaveProducto() == 1 ? ("" + StringManage.getValidString(conceptoInventario.getClave())) : "";
                }else{
                    str_inventario = "";
                    stock_inventario = 0;
                }
                if(mPermisoAplicacion.getMostrarDesProducto()==1){
                    str_inventario = str_inventario + " " + pedidoProducto.getDescripcion();
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( str_inventario ).toUpperCase(), 45, ' ', 2 ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString( " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(stock_inventario) ), 39, ' ', 1 ) + "       " );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            //Solo se consideran las cobranzas realizadas por el empleado que hace el corte
            List<CobranzaAbonoMovil> jsonCobranza = new ArrayList< CobranzaAbonoMovil >() ;
            try{
                // Payments are grouped by method and status. Each row's monto_abono is already the
                // total for that pair, so the status-1 cases below assign the value instead of
                // adding it.
                String sql = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '"+ DateManage.formatDateToSQL(fecha_corte) + " %' AND id_empleado_cobro="+mDatosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
                if( has_hora_inicio >0 ){
                    // This is the same query with the start-hour window in place of the calendar
                    // day.
                    sql = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '"+ DateManage.dateToSQLDateTime( getFechaInicio(has_hora_inicio) ) + "' AND '"+ DateManage.dateToSQLDateTime( getFechaHasta(has_hora_inicio)) + "') AND id_empleado_cobro="+mDatosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
                }
                jsonCobranza = mCobranzaAbonoMovilDaoImpl.findByDynamicSelect(sql);
            }catch (Exception e){
                e.printStackTrace();
            }

            Iterator itCobranzas = jsonCobranza.iterator();
            double totalEfectivo = 0;
            double totalDocumento = 0;
            double totalTarjeta = 0;
            double totalCobranzaCancelado = 0;
            double totalDevolucion = 0;
            double monto_venta = 0;
            double monto_total = 0;
            double monto_neto = 0;
            while (itCobranzas.hasNext()){
                CobranzaAbonoMovil obj = (CobranzaAbonoMovil)itCobranzas.next();
                // Methods: 1 card, 2 cash, 3 document, 10 return. Status 1 counts as received and
                // status 2 as cancelled. Returns keep their total whatever the status. If the
                // grouping puts more than one status-10 row through, the last one wins.
                switch (obj.getIdCobranzaMetodoPago()){
                    case 1://tarjeta
                        if (obj.getIdEstatus() == 1){
                            totalTarjeta = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 2://efectivo
                        if (obj.getIdEstatus() == 1){
                            totalEfectivo = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 3://DOCUMENTO
                        if (obj.getIdEstatus() == 1){
                            totalDocumento = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 10://devolucion
                        totalDevolucion = obj.getMontoAbono();
                        break;
                }
                // Only received payments (status 1) that are not returns add to monto_total. Other
                // methods, such as 7, count here but do not get their own line.
                if(obj.getIdCobranzaMetodoPago() != 10 &&  obj.getIdEstatus()==1 ){
                    monto_total+=obj.getMontoAbono();
                }
            }

            //Pedidos no cancelados y sin pagar (a credito) del periodo del corte
            sqlWhere = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' ";
            if (has_hora_inicio > 0) {
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_fin = DateManage.dateToSQLDateTime(fecha_hasta);

                sqlWhere = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '"+str_fecha_inicio+"' AND '"+str_fecha_fin+"') ";
            }
            // This call is not inside an inner try. If it throws, the outer catch shows the
            // printer-off message even though the printer is connected, and the ticket is cut off.
            jsonPedidoMovil = mPedidoMovilDaoImpl.findByDynamicWhere(sqlWhere,false);

            Iterator<PedidoMovil> iterator = jsonPedidoMovil.iterator();
            while(iterator.hasNext()){
                PedidoMovil pedidoMovil = iterator.next();
                monto_venta+=pedidoMovil.getTotal();
            }

            // For example, received 500, credit 300 and returns 50 give monto_venta_total 800 and
            // monto_neto 750. Utilidad is based on 800, so it ignores the returns.
            double monto_venta_total = monto_total+monto_venta;
            monto_neto = monto_total+(monto_venta-totalDevolucion);

            double utilidad = 0;

            if(count_comisiones>0) {
                utilidad = monto_venta_total - suma_costo - suma_monto_venta_producto;
            }else{
                // With no commission concepts, the per-product sum is thrown away and replaced by
                // the flat rate. For example, 5% of a subtotal of 1000 is 50.
                suma_monto_venta_producto = porcentaje_comision_empleado/100.0*suma_subtotal;
                utilidad = monto_venta_total - suma_costo - suma_monto_venta_producto;
            }

            printSeparator1();
            // Alignment 2 right-aligns the totals. The label widths (23 for cash, 22 for the rest)
            // and the 8-column amounts keep the numbers in one column.
            BluetoothPrintDriver.AddAlignMode( (byte) 2 );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString( StringManage.getExactString( StringManage.getValidString( "EFECTIVO:" ), 23, ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalEfectivo) ), 8, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "TARJETA:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalTarjeta)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "DOCUMENTO:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalDocumento)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "A CREDITO:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(monto_venta)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "ABONOS CANCELADOS: " ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalCobranzaCancelado)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // The "-" is part of the label only. The return amount itself prints as a positive
            // number.
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "DEVUELTO: -" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalDevolucion)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            // Inverse print turns on for the TOTAL line. It stays on until the commission block
            // below sets it back to 0.
            BluetoothPrintDriver.AddInverse((byte)1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "TOTAL:" ), 22, ' ', 1 )+" "+StringManage.getExactString( (new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion()).getMonedaSimbolo()+(StringManage.getValidString( Converter.doubleToStringFormatMexico(monto_neto)) ), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            if(count_comisiones > 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "Comision: " ), 12, ' ', 1 )+" "+StringManage.getExactString( "   $"+Converter.doubleToStringFormatMexico(suma_monto_venta_producto), 18, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }else {
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "% Comision:" ), 12, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(porcentaje_comision_empleado) )+" % => $"+Converter.doubleToStringFormatMexico(suma_monto_venta_producto), 18, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            // The profit line is printed only when the utilidad permission is 1, but utilidad is
            // always computed.
            if( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion() ).getUtilidadCorteCaja() ==1 ){
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "UTILIDAD:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("COBRANZA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //Abonos del dia del corte hechos a pedidos de otra fecha (cobranza anticipada)
            List<CobranzaAbonoMovil> cobranzasAnticipadas = new ArrayList<>();
            // This query is not in a try of its own. It matches payments dated on the cut day
            // against orders with a different date, and always by calendar day, even when a
            // start-hour window is set.
            cobranzasAnticipadas = mCobranzaAbonoMovilDaoImpl.findByDynamicSelect( "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL( fecha_corte )+ "%\"" + " AND fecha_abono LIKE \"" + DateManage.formatDateToSQL( fecha_corte )+ "%\"" );
            double totalCobranza = 0;
            itCobranzas=cobranzasAnticipadas.iterator();
            while ( itCobranzas.hasNext() ){
                CobranzaAbonoMovil obj = (CobranzaAbonoMovil)itCobranzas.next();
                String str = "";
                // Method 7 is shown here but is not counted above. Any other method prints a blank
                // label, and its amount is still added to totalCobranza.
                switch (obj.getIdCobranzaMetodoPago()){
                    case 1:
                        str = "TDC";
                        break;
                    case 2:
                        str = "EFECTIVO";
                        break;
                    case 3:
                        str = "DOCUMENTO";
                        break;
                    case 10:
                        str = "DEVOLUCION";
                        break;
                    case 7:
                        str = "RECOMPENSA";
                        break;
                }
                totalCobranza+=obj.getMontoAbono();
                BluetoothPrintDriver.AddAlignMode((byte)0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString(str, 15, ' ', 1 )+" "+StringManage.getExactString( " "+StringManage.getValidString( "$" + Converter.doubleToStringFormatMexico(obj.getMontoAbono()) ), 33, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("GASTOS" );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( StringManage.getExactString( "CONCEPTO",  15, ' ', 2 )+" "+StringManage.getExactString( "MONTO",  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            List<GastoMovil> gastos = new ArrayList<>();
            String where = " monto > 0 AND id_estatus=1 AND validacion=1" ;
            if( has_hora_inicio  >0 ) {
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_hasta = DateManage.dateToSQLDateTime(fecha_hasta);
                where += " AND (fecha BETWEEN '" + str_fecha_inicio + "' AND '" + str_fecha_hasta + "')";
            }else{
                where += " AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha_corte) + "%'";
            }
            try {
                gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(where);
            }catch (Exception e){
                e.printStackTrace();
            }
            double totalGasto = 0;
            if(gastos.size() > 0){
                for (GastoMovil gastoMovil : gastos){
                    GastoMovilBO mGastoMovilBO=new GastoMovilBO( parent_activity );
                    totalGasto+=gastoMovil.getMonto();
                    BluetoothPrintDriver.AddAlignMode((byte)0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString( StringManage.getExactString( mGastoMovilBO.getNombreConceptoById(gastoMovil.getIdConcepto()), 15, ' ', 2 )+" "+StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico(gastoMovil.getMonto()),  15, ' ', 1 ) );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( "TOTAL DE GASTOS "+ StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico(  totalGasto ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // Sales total = monto_neto minus advance collections. For example, 750 − 100 = 650.
            BluetoothPrintDriver.printString( "TOTAL EN VENTAS "+StringManage.getExactString(  ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (monto_neto-totalCobranza) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( "TOTAL COBRANZAS "+StringManage.getExactString(  ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (totalCobranza) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.AddInverse((byte) 1);
            // The zoom byte packs two values into one, one in the high nibble and one in the low
            // nibble. Both are 1 here, and the value is not reset after the grand total.
            BluetoothPrintDriver.SetZoom((byte)((1 << 4) + 1));
            BluetoothPrintDriver.excute();
            // The grand total subtracts expenses from monto_neto, not from the sales total. So
            // advance collections stay included. For example, 750 − 80 = 670.
            BluetoothPrintDriver.printString( "GRAN TOTAL "+ StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (monto_neto-totalGasto) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();

            printSeparator1();
            // The extra line feeds push the ticket past the printer's tear edge before excute
            // sends it.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

}
