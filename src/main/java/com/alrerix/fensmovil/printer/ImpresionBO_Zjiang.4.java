package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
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

/**
 * Prints an inventory cut report on a P25 printer by appending TextPrinter_Zjiang lines to
 * deviceP25 and flushing them in batches. The field fechaInvIn is set only when initial inventory
 * rows exist. The waste query below reads it even when it was never set.
 */
public class ImpresionBO_Zjiang {
    Date fechaInvIn;
    private Device deviceP25 = null;
    private Context parent_activity = null;

    /**
     * Prints the inventory cut report on the P25 printer: company header, seller,
     * inventory lines, waste and totals.
     */
    public void printCorteInventario() {
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        if (isDeviceConnectionActive()) {
            DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
            WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
            TextPrinter_Zjiang linea = new TextPrinter_Zjiang();
            linea.createlineSeparator();
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            // The company name lines depend on the branch flags, where 1 means print. The byte 49
            // is passed to setAling for centered lines and 48 for the item columns. The values 48,
            // 49 and 50 are the only alignment values used here.
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 0);
                linea.setText(wsItemSucursal.getRazonSocial().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 0);
                linea.setText(wsItemSucursal.getNombreComercial().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wsItemSucursal.getContactoCelular())) {
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 1);
                linea.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText("Corte inventario\n".toUpperCase());
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String nombreVendedor = "";
            if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno() !=null && empleadoMovil.getApellidoMaterno()!=null ){
                nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
            // The seller line is padded or cut to 31 characters by getExactString. The name stays
            // empty unless all three name parts are non-null.
            linea.setText(StringManage.getExactString("VENDEDOR: " +
                    nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
            deviceP25.append(linea);
            // Obtengo la fecha del inventario.
            try {
                InventarioInicialMovilDaoImpl dao = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicial = dao.findAll();
                // When there is no initial inventory, the "Fecha inv." line is skipped, and any
                // error here is only logged.
                if(inventarioInicial.size()>0){
                    linea = new TextPrinter_Zjiang();
                    linea.setAling((byte) 49);
                    linea.setText("Fecha inv.: " +  DateManage.dateTimeToHumanReadableString(inventarioInicial.get(0).getFechaRegistro()));
                    deviceP25.append(linea);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //FECHA IMPRESION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("Fecha imp.: " +  DateManage.dateTimeToHumanReadableString(new Date()));
            deviceP25.append(linea);
            // ENCABEZADO
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("ARTICULO");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("InvIn. Ent. Ven. InvAp. InvFin.\n");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            deviceP25.append(linea);
            // The header is flushed before the product loop. The 4 s pause gives the printer time
            // to finish before more data is sent.
            deviceP25.print2();  // imprimir
            deviceP25.clearPrinters();// limpiar comandos
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //AHORA EMPEZAREMOS A TRAER LOS DATOS DE LOS PRODUCTOS
            InventarioInicialMovilDaoImpl dao = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> inventarioInicial = dao.findAll();
            double totalVendido = 0.0;
            double totalProductosVendidos = 0.0;
            double totalDevueltoCliente = 0.0;
            // With no initial inventory rows, no product lines are printed and the sales totals
            // stay 0.
            if(inventarioInicial.size()>0){
                // Obtengo la fecha de inicio para filtrar datos
                fechaInvIn = inventarioInicial.get(0).getFechaRegistro();
                List<PedidoProductoMovil> listaPedidoProductoMovil = new ArrayList<>();
                try {
                    PedidoProductoMovilDaoImpl pedProdMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                    String condWhere = "";
                    String condWhereFecha = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                    // Orders count if they have status 2, or status 4 with original status 2 in
                    // the first group, and were placed at or after the initial inventory date. The
                    // date comes from DateManage.dateToSQLDateTime, so the comparison relies on
                    // that string format sorting the same way as the dates.
                    condWhere="(id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + condWhereFecha;
                    // Ordered products are summed per server concept, which gives one row per
                    // product with the total cantidad, subtotal and cantidad_oferta. Return lines
                    // (is_devolucion=0 filter) are excluded.
                    String sql = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                            " WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condWhere +
                            ") AND is_devolucion=0 GROUP BY id_server_concepto";
                    listaPedidoProductoMovil = pedProdMovilDao.findByDynamicSelect(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for(InventarioInicialVendedorMovil inv : inventarioInicial )
                {
                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(inv.getIdConcepto());
                    if(conceptoMovil != null){
                        String claveProducto = "";
                        if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                            claveProducto = claveProducto + StringManage.getValidString(conceptoMovil.getClave());
                        }
                        if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                            claveProducto = claveProducto + " " +  StringManage.getValidString(conceptoMovil.getDescripcion());

                        }
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(claveProducto, 32, ' ', 2));
                        deviceP25.append(linea);
                        // OBTENEMOS LOS DATOS DE LA TABLA DEVOLUCION MOVIL
                        List<DevolucionMovil> listaDevolucionMovil = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + conceptoMovil.getIdConcepto() + " or id_concepto_entregado=" + conceptoMovil.getIdMovilConcepto() + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
                        double cantidadDevueltaTotal = 0.0;
                        double devueltoTipo1 = 0.0;
                        //CAMBIO DE PRODUCTOS
                        double cambiosDiferente = 0;
                        double cambiosMismo = 0;
                        double devueltoNoAptoTotal = 0.0;
                        // VALIDACION INICIAL DE LA LISTA DE DEVOLUCION MOVIL
                        if(listaDevolucionMovil.size()>0){
                            for(DevolucionMovil dev : listaDevolucionMovil)
                            {
                                if(dev != null){
                                    Log.d(":::::::::", "d " + dev.getIdConcepto() +  " i " + inv.getIdConcepto());
                                    // VALIDAMOS CUANDO EL PRODUCTO DEVUELTO SEA EL DEL INVENTARIO INICIAL
                                    if(inv.getIdConcepto() == dev.getIdConcepto()){
                                        devueltoNoAptoTotal += dev.getNoApto();
                                    }
                                    // Se obtiene la devolucion a un mismo producto
                                    if(dev.getIdTipoDevolucion() == 2){ // Un producto por otro
                                        if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                    totalDevueltoCliente+=dev.getCantidadDevuelta();
                                                }
                                                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
                                                // This reloads the delivered concept to decide
                                                // between a same-product and a different-product
                                                // exchange. A null result from findByPrimaryKey
                                                // would throw here.
                                                ConceptoMovil concepto = conceptoMovilDao.findByPrimaryKey(dev.getIdConceptoEntregado());
                                                if(dev.getIdConcepto() == concepto.getIdConcepto()){
                                                    cambiosMismo = cambiosMismo + dev.getApto() + dev.getNoApto();
                                                    cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                } else {
                                                    if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){//PRODUCTO DEVUELTO CAMBIO OTRO
                                                        cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                                    }
                                                    if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){//SE ENTREGO UN CAMBIO POR OTRO
                                                        cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                    }
                                                }
                                            }else {
                                                if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                    cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                                }
                                                if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                    cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                                }
                                            }
                                        } else {
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                cambiosDiferente = cambiosDiferente + dev.getApto() + dev.getNoApto();
                                            }
                                            if(dev.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()){
                                                cantidadDevueltaTotal = cantidadDevueltaTotal + dev.getCantidadDevuelta();
                                            }
                                        }
                                    }
                                    // SE REALIZO LA DEVOLUCION DE UNA VENTA
                                    if(dev.getIdTipoDevolucion() == 1){
                                        if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                            if(dev.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                devueltoTipo1 = devueltoTipo1 + dev.getApto() + dev.getNoApto();
                                            }
                                        }
                                    }
                                    // This is counted for every return type whose delivered id
                                    // equals the inventory concept id. It adds to
                                    // totalDevueltoCliente, which is never printed.
                                    if(dev.getIdConceptoEntregado() == inv.getIdConcepto()){
                                        totalDevueltoCliente+=dev.getCantidadDevuelta();
                                    }
                                }
                            }
                        }
                        double vendido = 0.0;
                        for(PedidoProductoMovil pedidoProd : listaPedidoProductoMovil)
                        {
                            Log.d(":::::::::::", "vend " + pedidoProd.getIdServerConcepto() +  " act " + inv.getIdConcepto());
                            if(pedidoProd.getIdServerConcepto()==inv.getIdConcepto()){
                                // SE OBTIENE EL PEDIDO PARA OBTENER EL ESTATUS SI FUE ENTREGADO O NO
                                PedidoMovil pedidoMovil =  new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pedidoProd.getIdMovilPedido());
                                Log.d(":::::::::::", "cantidad " + pedidoProd.getCantidad() +  " entregada " + pedidoProd.getCantidadEntregada());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {//ENTREGADO
                                    // This assigns rather than accumulates, so when several rows
                                    // match inv.getIdConcepto(), only the last row's quantity
                                    // stays in vendido. The query groups by id_server_concepto, so
                                    // normally at most one row matches. In that case, a status of
                                    // 2 takes the full quantity and a status of 4 takes only
                                    // cantidad_entregada.
                                    vendido = pedidoProd.getCantidad() ;
                                } else if (pedidoMovil.getIdEstatusPedido() == 4){// ENTREGADO PARCIAL
                                    vendido = pedidoProd.getCantidadEntregada() ;
                                }
                            }
                        }

                        // cantidades entregadas desde la fecha del inventario en pedidos con estatus 2
                        Log.d(":::::::","Aquui");
                        int cantEntregadaFinal = 0;
                        PedidoProductoMovilDaoImpl pedProdMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                        // These are product rows delivered at or after the inventory date for this
                        // concept. They are counted only when the row's estatus is 1 and its
                        // order's status is 2. The result is truncated to int because
                        // cantEntregadaFinal is an int.
                        String sql = "select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inv.getIdConcepto() + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn)+ "';";
                        List<PedidoProductoMovil> listaWhere2 = pedProdMovilDao.findByDynamicSelect(sql);
                        for(PedidoProductoMovil pp : listaWhere2)
                        {
                            if(pp.getEstatus()==1){
                                // SE NOS DEBE OBTENER EL ESTATUS DEL PEDIDO
                                PedidoMovil pedido = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());
                                if(pedido.getIdEstatusPedido() == 2){
                                    cantEntregadaFinal += pp.getCantidadEntregada();
                                }
                            }
                        }
                        Log.d(":::::::::::", " vendido: " + vendido + " total regresado " + cantidadDevueltaTotal);
                        // The sales total uses the current concept price rather than the order
                        // subtotal, so discounts and offers are not reflected.
                        totalVendido += vendido * conceptoMovil.getPrecio();
                        totalProductosVendidos+=vendido;
                        double invInicial = inv.getCantidad();
                        double entregado = cantEntregadaFinal;
                        double salida = vendido + cantidadDevueltaTotal;
                        double invAPPP = invInicial - salida;
                        // The final inventory adds back returns (devueltoTipo1) and both kinds of
                        // exchanges to what is left after outflow and deliveries. For example,
                        // invInicial 20, vendido 5, cantidadDevueltaTotal 1, entregado 2,
                        // devueltoTipo1 1, cambiosMismo 0 and cambiosDiferente 1 give invAPPP
                        // 20-6=14 and invFinal 14-2+1+0+1=14.
                        double invFinal = invAPPP - entregado +
                                devueltoTipo1 + cambiosMismo + cambiosDiferente;

                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        // The five six-wide columns follow the header "InvIn. Ent. Ven. InvAp.
                        // InvFin.". The second column prints salida + entregado, which is vendido
                        // + cantidadDevueltaTotal + entregado.
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inv.getCantidad()), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(salida + entregado), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal - devueltoNoAptoTotal), 6, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2));
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText("Dev    Camb M    Camb Dif");
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devueltoTipo1), 8, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiosMismo), 7, ' ', 2) +
                                " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiosDiferente), 8, ' ', 2) +
                                " ");
                        deviceP25.append(linea);
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText("----------");
                        deviceP25.append(linea);
                        // Each product's block is printed and cleared separately so the buffer
                        // never holds the whole report. The 2 s sleep paces the Bluetooth printer.
                        try {
                            deviceP25.print2();  // imprimir
                            deviceP25.clearPrinters();// limpiar comandos
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            // ENCABEZADO
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("MERMA");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            // The line built just above is replaced before it is appended, so the separator under
            // "MERMA" is not printed.
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("ARTICULO");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 48);
            linea.setText("Cantidad     Precio     Total");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n");
            deviceP25.append(linea);
            try {
                deviceP25.print2();  // imprimir
                deviceP25.clearPrinters();// limpiar comandos
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //OBTENEMOS LOS DATOS DE LA MERMA
            DevolucionMovilDaoImpl devDAO = new DevolucionMovilDaoImpl(parent_activity);
            // Waste covers every return with no_apto_venta > 0 since the inventory date. The
            // filter is built from fechaInvIn, which keeps any value left from an earlier call.
            List<DevolucionMovil> listaDevoluciones = devDAO.findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
            double totalMermaMonto = 0.0;
            double totalProductosMerma=0.0;
            if(listaDevoluciones.size()>0){
                for(DevolucionMovil devMerma : listaDevoluciones)
                {
                    if(devMerma != null){
                        ConceptoMovilBO bo = new ConceptoMovilBO(parent_activity);
                        // The concept is used without a null check, so a return whose concept is
                        // missing locally throws here.
                        ConceptoMovil conceptoMovil = bo.findByServerConcepto(devMerma.getIdConcepto());
                        String claveProducto = "";
                        if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                            claveProducto = claveProducto + StringManage.getValidString(conceptoMovil.getClave());
                        }
                        if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                            claveProducto = claveProducto + " " +  StringManage.getValidString(conceptoMovil.getDescripcion());

                        }
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 48);
                        linea.setText(StringManage.getExactString(claveProducto, 32, ' ', 2));
                        deviceP25.append(linea);
                        totalProductosMerma = totalProductosMerma + devMerma.getNoApto();
                        // The waste amount is the no-apto units times the current concept price,
                        // not the price at the time of return. For example, 3 units at 12.50 add
                        // 37.50.
                        totalMermaMonto += devMerma.getNoApto() * conceptoMovil.getPrecio();
                        linea = new TextPrinter_Zjiang();
                        linea.setAling((byte) 49);
                        linea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devMerma.getNoApto()), 10, ' ', 2) +
                                " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2) +
                                " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devMerma.getNoApto() * conceptoMovil.getPrecio()), 10, ' ', 2) +
                                " ");
                        deviceP25.append(linea);
                        try {
                            deviceP25.print2();  // imprimir
                            deviceP25.clearPrinters();// limpiar comandos
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // TOTALES
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("TOTALES");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setText("*********************\n\n");
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Productos vendidos: " + Converter.doubleToStringFormatMexicoRound(totalProductosVendidos));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalVendido));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(totalProductosMerma));
            deviceP25.append(linea);
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
            deviceP25.append(linea);
            // Only the last batch uses print() instead of print2().
            deviceP25.print();
            deviceP25.clearPrinters();// limpiar comandos
        } else {
            // This runs when no printer connection is active. Nothing is queued.
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    }
}
