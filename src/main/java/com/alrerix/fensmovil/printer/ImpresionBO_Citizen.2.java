package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.citizen.jpos.printer.ESCPOSPrinter;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Citizen {

    Date fechaInvIn;

    /**
     * Variable para saber que impresora BT-P25 ha realizado la conexi?n.
     */
    private Device deviceP25 = null;

    private Context parent_activity = null; // Contexto para obtener datos como imagen, config printer, sesion

    ESCPOSPrinter posPtr = new ESCPOSPrinter();

    /**
     * Este metodo sirve para imprimir el corte de inventario del vendedor: inventario, devoluciones, merma y totales.
     *
     * @throws UnsupportedEncodingException
     */
    public void printCorteInventario() throws UnsupportedEncodingException {
        String detalleArticulo = "";
        InventarioInicialMovilDaoImpl inventarioInicialMovilDao = null;

        //obtenemos los permisos para visibilidad de datos del producto (Clave y descripcion) en impresiones.
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();


        // Everything is printed only while the printer connection is active; otherwise the user
        // just sees a toast.
        if (isDeviceConnectionActive()) {
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();

            //Encabezado de la empresa

            posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            // The company name lines depend on flags from the session's company data, which must
            // already be loaded.
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                posPtr.printText(itemSucursal.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
            }

            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {

                posPtr.printText(itemSucursal.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
            }


            // The phone number prints only when the flag is 1 and the number is not empty. A null
            // number passes this check and then fails on toUpperCase.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
                posPtr.printText("Tel: " + itemSucursal.getContactoCelular().toUpperCase() + "\n\n", 1, 0, 0);
            }


            posPtr.printText("*********************\n", 1, 0, 0);


            posPtr.printText(("Corte inventario" + "\n").toUpperCase() + "\n", 1, 0, 32);
            posPtr.printText("*********************\n", 1, 0, 0);


            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            String vendedor = "";

            if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }


            // The seller line is padded or cut to 31 characters. The name is used only when all
            // three name parts are present; otherwise it is blank.
            posPtr.printText(StringManage.getExactString(("VENDEDOR: " + vendedor + "\n").toUpperCase(), 31, ' ', 2) + "\n", 0, 0, 0);


            try {
                // Fetching the inventory date is wrapped so a lookup error only skips that line.
                // The list is fetched again below for the calculations.
                List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                if (inventarioInicialVendedorList.size() > 0) {
                    posPtr.printText("Fecha inv.: " + DateManage.dateTimeToHumanReadableString(inventarioInicialVendedorList.get(0).getFechaRegistro()) + "\n", 1, 0, 0);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);

            posPtr.printText("*********************\n", 1, 0, 0);


            posPtr.printText("ARTICULO\n", 0, 0, 0);
            posPtr.printText("InvIn. Ent. Ven. InvAp. InvFin.\n\n", 0, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);


            List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<>();
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = null;
            List<DevolucionMovil> devolucionMovilList = null;


            double totalVendido = 0;


            inventarioInicialMovilDao = new InventarioInicialMovilDaoImpl(parent_activity);
            inventarioInicialVendedorList = inventarioInicialMovilDao.findAll();


            // With no initial inventory rows, the article section is skipped, totalVendido stays
            // 0, and fechaInvIn keeps whatever it held from an earlier run.
            if (inventarioInicialVendedorList.size() > 0) {


                // Every date filter below uses this date. It comes from the first row of the
                // initial inventory. The field stays null when there is no inventory, and the
                // merma query further down still formats it.
                fechaInvIn = inventarioInicialVendedorList.get(0).getFechaRegistro();

                String where;
                PedidoProductoMovilDaoImpl pedidoProductoMovilDao;


                try {

                    pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                    where = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";

                    // Consulta que retorna los pedidos productos de los pedidos entregados


                    String consulta = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                            "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, " +
                            "cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
                            "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                            "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " +
                            where + ") AND is_devolucion=0 GROUP BY id_server_concepto";
                    // SUM(cantidad) with GROUP BY id_server_concepto gives one total per article.
                    // Only orders with status 2 or 4, dated at or after the initial inventory, are
                    // counted, and return rows are left out. If the query fails, the list stays
                    // empty and every article shows zero sold.
                    pedidoProductoMovilList = pedidoProductoMovilDao.findByDynamicSelect(consulta);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Consulta para verificar devoluciones

                for (InventarioInicialVendedorMovil inventarioInicialVendedorMovil : inventarioInicialVendedorList) {

                    //consulta para obtener los datos del concepto por el id del concepto del servidor
                    ConceptoMovil concepto;

                    concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventarioInicialVendedorMovil.getIdConcepto());


                    // Inventory rows whose server concept has no local record print nothing and
                    // add nothing to the totals.
                    if (concepto != null) {

                        //Obtenemos los datos del producto conforme a los permisos de visibilidad de datos del producto.
                        detalleArticulo = "";
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            detalleArticulo += StringManage.getValidString(concepto.getClave());
                        }

                        if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                            detalleArticulo += " " + StringManage.getValidString(concepto.getDescripcion());
                        }
                        // The article label is padded or cut to 32 characters. It holds the code,
                        // the description or both, depending on the visibility permissions; with
                        // neither set it is blank.
                        posPtr.printText(StringManage.getExactString(detalleArticulo, 32, ' ', 2) + "\n", 1, 0, 0);

                        where = " (id_movil_concepto= " + concepto.getIdConcepto() + " or id_concepto_entregado=" + concepto.getIdMovilConcepto()
                                + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";

                        devolucionMovilList = new DevolucionMovilDaoImpl(parent_activity).findByWhere(where);

                        double cantCambioMismoArticulo = 0; //Para las devoluciones tipo 2
                        double cantCambioDiferenteArticulo = 0; //Para las devoluciones tipo 2
                        double cantRegresado = 0; // Para las devoluciones tipo 2
                        double devCambioM = 0; // Para las devoluciones tipo 1
                        double totalNoApto = 0;


                        // The where clause picks returns of this article, and exchanges that
                        // handed this article out, made since the initial inventory date.
                        if (devolucionMovilList.size() > 0) {

                            for (DevolucionMovil devolucionMovil : devolucionMovilList) {


                                if (devolucionMovil == null) continue;


                                Log.d(":::::::::", "d " + devolucionMovil.getIdConcepto() + " i " + inventarioInicialVendedorMovil.getIdConcepto());


                                // A unit counts as not apt only when the return's concept id
                                // equals the inventory row's server concept id. The other
                                // comparisons below use the local concept's ids.
                                if (inventarioInicialVendedorMovil.getIdConcepto() == devolucionMovil.getIdConcepto()) {

                                    totalNoApto += devolucionMovil.getNoApto();
                                }

                                // Tipo 2 is an exchange. Units brought back by the customer (apto
                                // + no apto) are added as either a same-article or a
                                // different-article exchange. The quantity handed out (cantidad
                                // devuelta) is added to cantRegresado only when the delivered
                                // concept is this article.
                                if (devolucionMovil.getIdTipoDevolucion() == 2) //Si es cambio
                                {


                                    if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {

                                        if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {

                                            if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {

                                                // The return value is discarded, so this call has no
                                                // effect on the totals.
                                                devolucionMovil.getCantidadDevuelta();

                                            }


                                            // The result is not checked for null. If the delivered
                                            // concept id has no local row, the next line throws.
                                            ConceptoMovil conceptoEntregado = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucionMovil.getIdConceptoEntregado());
                                            // It is a same-article exchange when the returned
                                            // concept equals the concept handed out in its place.
                                            if (devolucionMovil.getIdConcepto() == conceptoEntregado.getIdConcepto()) {

                                                cantCambioMismoArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();

                                                cantRegresado += devolucionMovil.getCantidadDevuelta();

                                            } else {


                                                if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                                    cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                                }

                                                if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                    cantRegresado += devolucionMovil.getCantidadDevuelta();
                                                }

                                            }


                                        } else {


                                            if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                                cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                            }

                                            if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                cantRegresado += devolucionMovil.getCantidadDevuelta();


                                            }
                                        }

                                    } else {


                                        if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                            cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                        }

                                        if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                            cantRegresado += devolucionMovil.getCantidadDevuelta();
                                        }
                                    }


                                }

                                // Devoluciones de tipo devolucion.
                                else if (devolucionMovil.getIdTipoDevolucion() == 1) {


                                    if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                        devCambioM += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                    }
                                }


                                if (devolucionMovil.getIdConceptoEntregado() == inventarioInicialVendedorMovil.getIdConcepto()) {

                                    // The return value is discarded, so this call has no effect on
                                    // the totals.
                                    devolucionMovil.getCantidadDevuelta();

                                }

                            }
                        } else {
                            // These are already zero from their declarations, so this branch
                            // changes nothing.
                            cantCambioMismoArticulo = 0;
                            cantCambioDiferenteArticulo = 0;
                            cantRegresado = 0;
                            devCambioM = 0;
                            totalNoApto = 0;

                        }


                        double cantVendida = 0; //Cantidad de vendido

                        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList) {
                            Log.d(":::::::::::", "vend " + pedidoProductoMovil.getIdServerConcepto() + " act " + inventarioInicialVendedorMovil.getIdConcepto());
                            if (pedidoProductoMovil.getIdServerConcepto() == inventarioInicialVendedorMovil.getIdConcepto()) {

                                PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                                PedidoMovil pedido = pedidoMovilDao.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());


                                Log.d(":::::::::::", "cantidad " + pedidoProductoMovil.getCantidad() + " entregada " + pedidoProductoMovil.getCantidadEntregada());

                                // pedido is not checked for null. A product row whose order is not
                                // found by primary key throws here.
                                if (pedido.getIdEstatusPedido() == 2) {

                                    // Each matching row overwrites cantVendida; it does not add to
                                    // it. Because the query groups by id_server_concepto, usually
                                    // only one row matches per article. Status 2 takes the ordered
                                    // quantity and status 4 takes the delivered quantity.
                                    cantVendida = pedidoProductoMovil.getCantidad();
                                } else if (pedido.getIdEstatusPedido() == 4)
                                    cantVendida = pedidoProductoMovil.getCantidadEntregada();


                            }
                        }


                        Log.d(":::::::", "Aquui");
                        // cantEntregado is an int, so each delivered quantity is truncated when it
                        // is added with +=. For example, 2.5 adds 2.
                        int cantEntregado = 0;


                        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);

                        List<PedidoProductoMovil> pedidoProductoMovilList_En = new ArrayList<>();

                        // The inner select keeps only rows with a delivery date. The outer filter
                        // narrows them to this article and to dates on or after the initial
                        // inventory.
                        String consulta_en = "select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inventarioInicialVendedorMovil.getIdConcepto()
                                + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "';";

                        pedidoProductoMovilList_En = pedidoProductoMovilDaoImpl.findByDynamicSelect(consulta_en);

                        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);

                        PedidoMovil pedidosEntregado;
                        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList_En) {

                            // Only product rows with estatus 1 whose order has status 2 count as
                            // delivered. The status is checked per row, one primary-key lookup
                            // each.
                            if (pedidoProductoMovil.getEstatus() != 1) continue;

                            pedidosEntregado = pedidoMovilDao.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());
                            if (pedidosEntregado.getIdEstatusPedido() != 2) continue;

                            cantEntregado += pedidoProductoMovil.getCantidadEntregada();

                        }

                        Log.d(":::::::::::", " vendido: " + cantVendida + " total regresado " + cantRegresado) ;
                        // cantDev joins sold units with units handed out in exchanges. The "Ent."
                        // column prints cantDev plus cantEntregado, so sold units also count
                        // inside that column.
                        double cantDev = cantVendida + cantRegresado;
                        // Remaining quantity is the initial inventory minus sold units and units
                        // handed out in exchanges. Example: initial 20, sold 5, handed out 2 gives
                        // 13.
                        double cantidad = inventarioInicialVendedorMovil.getCantidad() - (cantDev);
                        // Final stock for the row: the remaining quantity, minus units counted as
                        // entregado, plus every returned or exchanged unit of this article put
                        // back (tipo 1 returns, same-article exchanges and different-article
                        // exchanges).
                        double invFinal = cantidad - cantEntregado + devCambioM + cantCambioMismoArticulo + cantCambioDiferenteArticulo;


                        posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioInicialVendedorMovil.getCantidad()), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantDev + cantEntregado), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantVendida), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal - totalNoApto), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2)
                                + "\n", 1, 0, 0);

                        posPtr.printText("Dev    Camb M    Camb Dif\n", 1, 0, 0);

                        posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devCambioM), 8, ' ', 2)
                                        + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantCambioMismoArticulo), 7, ' ', 2)
                                        + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantCambioDiferenteArticulo), 8, ' ', 2)
                                        + " \n", 1, 0, 0
                        );

                        posPtr.printText("----------\n", 1, 0, 0);

                        // The sales total uses the article's current price, not the price stored
                        // on the order.
                        totalVendido += cantVendida * concepto.getPrecio();

                    }


                }


            }


            double productosApto = 0;
            double totalNoApto = 0;

            posPtr.printText("*********************\n", 1, 0, 0);
            posPtr.printText("MERMA\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            posPtr.printText("ARTICULO\n", 1, 0, 0);
            posPtr.printText("Cantidad     Precio     Total\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            // The merma lists every return with no apto units since the initial inventory date. It
            // does not depend on the articles printed above.
            String selectUser = " no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
            devolucionMovilList = new DevolucionMovilDaoImpl(parent_activity).findByWhere(selectUser);


            if (devolucionMovilList.size() > 0) {


                for (DevolucionMovil devolucionMovil : devolucionMovilList) {

                    if (devolucionMovil == null) continue;

                    //consulta para obtener los datos del concepto por el id del concepto del servidor
                    ConceptoMovil concepto;

                    // concepto is not checked for null here, unlike the loop above, so a return
                    // whose concept is missing locally throws.
                    concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(devolucionMovil.getIdConcepto());

                    //Obtenemos los datos del producto conforme a los permisos de visibilidad de datos del producto.
                    detalleArticulo = "";
                    if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                        detalleArticulo += StringManage.getValidString(concepto.getClave());
                    }

                    if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                        detalleArticulo += " " + StringManage.getValidString(concepto.getDescripcion());
                    }
                    posPtr.printText(StringManage.getExactString(detalleArticulo, 32, ' ', 2) + "\n", 0, 0, 0);

                    // Despite its name, productosApto adds up the not-apt units. The method's
                    // totalNoApto here is their money value at the current price, separate from
                    // the per-article count in the loop above.
                    productosApto += devolucionMovil.getNoApto();
                    totalNoApto += devolucionMovil.getNoApto() * concepto.getPrecio();


                    posPtr.printText(
                            StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto()), 10, ' ', 2) + " "
                                    + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(concepto.getPrecio()), 10, ' ', 2) + " "
                                    + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto() * concepto.getPrecio()), 10, ' ', 2) + " \n", 1, 0, 0
                    );
                    try {
                        // After each merma line, this prints and clears the P25 buffer and then
                        // waits 4 seconds, which blocks the calling thread. Only
                        // InterruptedException is caught.
                        deviceP25.print2();
                        deviceP25.clearPrinters();
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }


            }
            //imprimir totales


            posPtr.printText("*********************\n", 1, 0, 0);
            posPtr.printText("TOTALES\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            posPtr.printText("Productos vendidos: \n", 2, 0, 0);


            // The totals are rounded for printing. The "Productos vendidos" line prints a label
            // with no value after it.
            posPtr.printText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalVendido) + "\n", 2, 0, 0);
            posPtr.printText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(productosApto) + "\n", 2, 0, 0);
            posPtr.printText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalNoApto) + "\n", 1, 0, 0);


        } else {

            // A short toast is the only feedback when the printer is not connected; nothing is
            // printed or queued.
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }

    }



}
