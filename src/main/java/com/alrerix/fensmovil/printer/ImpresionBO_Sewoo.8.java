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

/*
 * Printer business class for the Sewoo printer.
 */
public class ImpresionBO_Sewoo {

    private Context parent_activity = null;

    private Device deviceP25 = null;

    Date fechaInvIn;

    /*
     * Prints the inventory cut report: the header with company data,
     * the seller and dates, the sold and returned articles per concept, and the
     * waste (merma) totals.
     */
    public void printCorteInventario(){

        PermisoAplicacionMovilBO permisosBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosApp = permisosBO.getPermisosAplicacion();

        // The connection is checked before anything is queued, so a disconnected printer shows a
        // toast and nothing is built or sent.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application context is assumed to be the DatosSesion application class; this cast
        // fails for any other Application.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        TextPrinter_Zjiang zjiang = new TextPrinter_Zjiang();
        zjiang.createlineSeparator();
        deviceP25.append(zjiang);



        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {

            zjiang = new TextPrinter_Zjiang();
            zjiang.setAling((byte) 49);
            zjiang.setFont_type((byte) 0);
            zjiang.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(zjiang);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            zjiang = new TextPrinter_Zjiang();
            zjiang.setAling((byte) 49);
            zjiang.setFont_type((byte) 0);
            zjiang.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() +
                    "\n");
            deviceP25.append(zjiang);
        }
        /*Mostrar telefono de la empresa*/
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
            // A null contact phone passes this check and then fails on toUpperCase.
            if(!"".equals(datosEmpresa.getContactoCelular())) {
                zjiang = new TextPrinter_Zjiang();
                zjiang.setAling((byte) 49);
                zjiang.setFont_type((byte) 1);
                zjiang.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() +
                        "\n");
                deviceP25.append(zjiang);
            }
        }
        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);



        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setFont_type((byte) 0);
        zjiang.setText(" Corte inventario\n".toUpperCase());
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);

        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();

        // The seller's name is printed only when all three name parts are non-null; otherwise the
        // label prints with an empty name. The line is fixed to 31 characters.
        zjiang.setText(" " + StringManage.getExactString("VENDEDOR: " + ((empleadoMovil == null || empleadoMovil.getNombre() == null|| empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null)? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno()).toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(zjiang);

        try {
            //Obtenemos el inventario inicial la fecha del inventario inicial
            List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            // Only the first inventory row's registration date is shown, and that same date is
            // later used as the starting point for every query. Query errors here only suppress
            // the date line.
            if(inventarios.size()>0){
                zjiang = new TextPrinter_Zjiang();
                zjiang.setAling((byte) 49);
                zjiang.setText(" Fecha inv.: "+DateManage.dateTimeToHumanReadableString(inventarios.get(0).getFechaRegistro()));
                deviceP25.append(zjiang);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //Ponemos la fecha de impresion
        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" ARTICULO");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" InvIn. Ent. Ven. InvAp. InvFin.\n");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        // The header is flushed and the buffer cleared before the long per-article loop, so the
        // printer receives output in chunks instead of one large job. The pause gives the printer
        // time to finish before more data is sent.
        deviceP25.print2();
        deviceP25.clearPrinters();

        try {
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The initial inventory is read again instead of reusing the earlier result, so a failure
        // here is not caught and aborts the report.
        List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();

        double totalProductosVendidos = 0.0;
        double totalVendidoMonto = 0.0;


        int sizeInv = inventarios.size();
        // With no initial-inventory rows, fechaInvIn keeps whatever it held before and no article
        // lines are printed; the merma query below still reads fechaInvIn, so it must have been
        // set by an earlier call or the date conversion receives null.
        if (sizeInv > 0) {
            fechaInvIn = inventarios.get(0).getFechaRegistro();

            List<PedidoProductoMovil> pedidoProductos = new ArrayList<PedidoProductoMovil>();
            try {
                PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
                // Only orders dated on or after the initial inventory count toward sales, so the
                // report covers the period since the stock was loaded.
                String filtroFecha = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                // Rows are grouped by id_server_concepto, so each product yields one row whose
                // cantidad, subtotal and cantidad_oferta are summed across all qualifying orders.
                // Returns (is_devolucion=1) are excluded because they are tallied separately from
                // the returns table.
                String sqlQuery = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( \t\t" +
                        "SELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + filtroFecha + ")" +
                        " AND is_devolucion=0 GROUP BY id_server_concepto";
                pedidoProductos = pedidoProductoDao.findByDynamicSelect(sqlQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String linea = "";
            // Each inventory row is one article block; rows whose concept is not found locally are
            // skipped entirely, including their contribution to the sales totals.
            for (InventarioInicialVendedorMovil inventario : inventarios) {
                ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventario.getIdConcepto());

                if (concepto != null) {

                    linea = "";
                    if (permisosApp.getMostrarClaveProducto() == 1)
                        linea += (StringManage.getValidString(concepto.getClave()));

                    if (permisosApp.getMostrarDesProducto() == 1)
                        linea += (" " + StringManage.getValidString(concepto.getDescripcion()));



                    double noApto = 0, resultadoFinal = 0;

                    double devolucionTipo1 = 0;
                    double devolucionTipo2Suma = 0;
                    double cambiosTipo1 = 0;
                    double regresadoTotal = 0;

                    double devoluciones = 0;

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    // The article name is forced to 32 characters, the line width used for these
                    // blocks.
                    zjiang.setText(" " + StringManage.getExactString(linea, 32, ' ', 2));
                    deviceP25.append(zjiang);

                    // The filter matches on both the returned concept and the concept handed over
                    // in exchange, so one record can affect two articles: it adds back stock to
                    // the returned product and counts as an outflow for the delivered one.
                    List<DevolucionMovil> devoluciones2 = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + concepto.getIdConcepto() + " or id_concepto_entregado=" + concepto.getIdMovilConcepto() + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");

                    // Tally returns and exchanges that touch this product
                    if (devoluciones2.size() > 0) {
                        for (DevolucionMovil v : devoluciones2) {
                            if (v != null) {
                                Log.d(":::::::::", "d " + v.getIdConcepto() + " i " + inventario.getIdConcepto());
                                // Unfit units (noApto) come only from records whose returned
                                // concept is this inventory concept. They are subtracted only in
                                // the InvFin column, not in resultadoFinal itself.
                                if (inventario.getIdConcepto() == v.getIdConcepto())
                                    noApto += v.getNoApto();

                                // Type 2 records are exchanges. Apto plus noApto is the quantity
                                // that came back, and cantidadDevuelta is the quantity handed out
                                // of stock as the replacement.
                                if (v.getIdTipoDevolucion() == 2) {
                                    if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                        if (v.getIdConcepto() == concepto.getIdConcepto()) {

                                            ConceptoMovilDaoImpl c = new ConceptoMovilDaoImpl(parent_activity);
                                            // findByPrimaryKey may return null if the delivered
                                            // concept is missing, and concep is dereferenced right
                                            // after.
                                            ConceptoMovil concep = c.findByPrimaryKey(v.getIdConceptoEntregado());

                                            // When the delivered product is the same concept as
                                            // the returned one, the exchange goes to
                                            // devolucionTipo2Suma, printed as "Camb M". Otherwise
                                            // it goes to cambiosTipo1, printed as "Camb Dif". Both
                                            // add back to the final stock.
                                            if (v.getIdConcepto() == concep.getIdConcepto()) {
                                                devolucionTipo2Suma += (v.getApto() + v.getNoApto());
                                                regresadoTotal += v.getCantidadDevuelta();
                                            } else {

                                                if (v.getIdConcepto() == concepto.getIdConcepto())
                                                    cambiosTipo1 += v.getApto() + v.getNoApto();

                                                if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                                    regresadoTotal += v.getCantidadDevuelta();
                                            }
                                        } else {

                                            if (v.getIdConcepto() == concepto.getIdConcepto())
                                                cambiosTipo1 += v.getApto() + v.getNoApto();

                                            if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                                regresadoTotal += v.getCantidadDevuelta();


                                        }
                                    } else {

                                        if (v.getIdConcepto() == concepto.getIdConcepto()) {
                                            cambiosTipo1 += v.getApto() + v.getNoApto();
                                        }

                                        if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                            regresadoTotal += v.getCantidadDevuelta();
                                    }
                                } else if (v.getIdTipoDevolucion() == 1) {

                                    if (v.getIdConcepto() == concepto
                                            .getIdConcepto()) {
                                        devoluciones += v
                                                .getApto() + v
                                                .getNoApto();
                                        devolucionTipo1 += v.getApto() + v.getNoApto();

                                    }
                                }
                            }
                        }
                    }

                    double vendido = 0;
                    int entregadas = 0;
                    // vendido is assigned, not accumulated. Because the query groups by concept,
                    // at most one row should match. Status 2 orders count the ordered quantity,
                    // and status 4 orders count only what was actually delivered.
                    for (PedidoProductoMovil p : pedidoProductos) {
                        Log.d(":::::::::::", "vend " + p.getIdServerConcepto() + " act " + inventario.getIdConcepto());
                        if (p.getIdServerConcepto() == inventario.getIdConcepto()) {

                            PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                            PedidoMovil pedidoMovil = pedidoMovilDao.findByPrimaryKey(p.getIdMovilPedido());
                            Log.d(":::::::::::", "cantidad " + p.getCantidad() + " entregada " + p.getCantidadEntregada());
                            // findByPrimaryKey result is dereferenced without a null check, so an
                            // order row whose header is missing stops the whole report.
                            if (pedidoMovil.getIdEstatusPedido() == 2)
                                vendido = p.getCantidad();
                            else if (pedidoMovil.getIdEstatusPedido() == 4)
                                vendido = p.getCantidadEntregada();
                        }
                    }
                    Log.d(":::::::", "Aquui");
                    // Deliveries are counted per line with fecha_entrega since the inventory date,
                    // but only for line status 1 on orders still in status 2. This keeps them
                    // apart from the status 4 quantities already counted as sold.
                    List<PedidoProductoMovil> entregas = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inventario.getIdConcepto() + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "';");
                    for (PedidoProductoMovil p3 : entregas) {
                        if (p3.getEstatus() == 1) {
                            PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                            PedidoMovil pedidoMovil = pedidoMovilDao.findByPrimaryKey(p3.getIdMovilPedido());
                            if (pedidoMovil.getIdEstatusPedido() == 2)
                                entregadas = (int) (entregadas + p3.getCantidadEntregada());
                        }
                    }


                    Log.d(":::::::::::", " vendido: " + vendido + " total regresado " + regresadoTotal);
                    // Outflow is exchange replacements plus sales. Deliveries are added separately
                    // because they are kept in their own variable.
                    double totalSalida = regresadoTotal + vendido;


                    // Worked example: initial 20, vendido 5, regresado 2, entregadas 3 gives 20 -
                    // 7 - 3 = 10. Adding returns 1, same-product exchanges 2 and other exchanges 0
                    // gives resultadoFinal 13. With noApto 1, InvFin prints 12.
                    resultadoFinal = inventario.getCantidad() - totalSalida - entregadas;

                    resultadoFinal = resultadoFinal + devolucionTipo1 + devolucionTipo2Suma + cambiosTipo1;

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    String strInvIn = Converter.doubleToStringFormatMexico(inventario.getCantidad());
                    // Each numeric field is forced to exactly 6 characters so the five columns
                    // line up on the narrow paper; longer numbers are cut to that width.
                    strInvIn = StringManage.getExactString(strInvIn, 6, ' ', 2);

                    String strVen = Converter.doubleToStringFormatMexico(vendido);
                    strVen = StringManage.getExactString(strVen, 6, ' ', 2);

                    // This column is the sum of all outflows: sales, exchange replacements and
                    // deliveries.
                    String strInvAp = Converter.doubleToStringFormatMexico(totalSalida + entregadas);
                    strInvAp = StringManage.getExactString(strInvAp, 6, ' ', 2);

                    // InvFin is the final stock less the unfit units returned.
                    String strInvFin = Converter.doubleToStringFormatMexico(resultadoFinal - noApto);
                    strInvFin = StringManage.getExactString(strInvFin, 6, ' ', 2);

                    String strNoApto = Converter.doubleToStringFormatMexico(resultadoFinal);
                    strNoApto = StringManage.getExactString(strNoApto, 6, ' ', 2);

                    // The print order is InvIn, outflow, Ven, InvFin, then resultadoFinal, while
                    // the heading reads InvIn Ent Ven InvAp InvFin; columns are matched by
                    // position, not by name.
                    linea = " " + strInvIn + " " + strInvAp + " " + strVen + " " + strInvFin + " " + strNoApto;
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    linea = " Dev    Camb M    Camb Dif";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    String strDevolucionTipo1 = Converter.doubleToStringFormatMexico(devoluciones);
                    strDevolucionTipo1 = StringManage.getExactString(strDevolucionTipo1, 8, ' ', 2);

                    String strDevolucionTipo2 = Converter.doubleToStringFormatMexico(devolucionTipo2Suma);
                    strDevolucionTipo2 = StringManage.getExactString(strDevolucionTipo2, 7, ' ', 2);

                    String strDevolucionTipo3 = Converter.doubleToStringFormatMexico(cambiosTipo1);
                    strDevolucionTipo3 = StringManage.getExactString(strDevolucionTipo3, 8, ' ', 2);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    linea = " " + strDevolucionTipo1 + " " + strDevolucionTipo2 + " " + strDevolucionTipo3 + " ";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    linea = " ----------";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    totalProductosVendidos += vendido;
                    // The amount sold uses the concept's current price, not the price stored on
                    // the order lines.
                    totalVendidoMonto += (vendido * concepto.getPrecio());

                    try {
                        // Each article block is sent and cleared on its own, followed by a
                        // 2-second pause. An interrupt only skips the remaining wait, not the
                        // printing.
                        deviceP25.print2();
                        deviceP25.clearPrinters();
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" MERMA");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" ARTICULO");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" Cantidad     Precio     Total");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        try {
            deviceP25.print2();
            deviceP25.clearPrinters();
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        double totalMerma = 0, totalMermaMonto = 0;

        // Merma lists every return with unfit units since the inventory date, one block per
        // record. The same product can therefore appear more than once.
        List<DevolucionMovil> devoluciones3 = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
        if (devoluciones3.size() > 0) {
            for (DevolucionMovil v : devoluciones3) {
                if (v != null) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    // findByServerConcepto can return null for an unknown concept, and both clave
                    // and precio are read from it without a check.
                    ConceptoMovil concepto = conceptoBO.findByServerConcepto(v.getIdConcepto());

                    String desConcepto = "";
                    if (permisosApp.getMostrarClaveProducto() == 1)
                        desConcepto += (StringManage.getValidString(concepto.getClave()));

                    if (permisosApp.getMostrarDesProducto() == 1)
                        desConcepto += (" " + StringManage.getValidString(concepto.getDescripcion()));

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 48);
                    zjiang.setText(" " + StringManage.getExactString(desConcepto, 32, ' ', 2));
                    deviceP25.append(zjiang);

                    totalMerma += v.getNoApto();
                    // The merma amount equals unfit units times the current concept price. For
                    // example, 3 units at 12.50 gives 37.50.
                    totalMermaMonto += (v.getNoApto() * concepto.getPrecio());

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    // The three fields are 10 characters wide each: quantity, unit price with the
                    // currency symbol, and line total with the currency symbol.
                    zjiang.setText(" " + StringManage.getExactString(Converter.doubleToStringFormatMexico(v.getNoApto()), 10, ' ', 2) + " " + StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(concepto.getPrecio())), 10, ' ', 2) + " " + StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(v.getNoApto() * concepto.getPrecio())), 10, ' ', 2) + " ");
                    deviceP25.append(zjiang);

                    try {
                        deviceP25.print2();
                        deviceP25.clearPrinters();
                        Thread.sleep(4000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" TOTALES");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n\n");
        deviceP25.append(zjiang);


        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Productos vendidos: " + Converter.doubleToStringFormatMexicoRound(totalProductosVendidos));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Total vendido: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + Converter.doubleToStringFormatMexicoRound(totalVendidoMonto));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Productos merma: " + Converter.doubleToStringFormatMexicoRound(totalMerma));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Total merma: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
        deviceP25.append(zjiang);


        zjiang = new TextPrinter_Zjiang();
        zjiang.saltoLinea();
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.saltoLinea();
        deviceP25.append(zjiang);

        // The final part is sent with print() instead of print2(), after two line feeds that
        // advance the paper past the totals.
        deviceP25.print();
        deviceP25.clearPrinters();

    }
}
