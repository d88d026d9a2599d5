package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_ZebraV2 {

    private Context parent_activity = null;
    /**
     * Running y coordinate, in printer dots, for the next row of the label. Each report resets it
     * to 40 and adds 30 before every row after the first, so its final value fixes the label
     * height.
     */
    int withPrint = 40;
    private DevolucionMovilBO devolucionMovilBO;

    /**
     * Builds a ticket of today's order products grouped by server concept, with quantities shown
     * as weight in Kg.
     */
    private String getReporteGranel() {
        Date hoy = new Date();

        PermisoAplicacionMovilBO paBO = new PermisoAplicacionMovilBO(parent_activity);
        paBO.getPermisosAplicacion();
        withPrint = 40;

        // The application context is cast to the session object; the preferences fallback only
        // runs if that cast yields null.
        DatosSesion appSesion = (DatosSesion) parent_activity.getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // Company data comes from the session, whichever source filled it.
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();

        String mensaje = "" + TextPrinterZebraV2.createLineSeparator1(withPrint);
        // Company legal and trade names are optional rows; each one present moves every later row
        // down by 30.
        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULOS MERMA DEL DIA".toUpperCase(), withPrint);
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        EmpleadoMovilBO emBO = new EmpleadoMovilBO(parent_activity, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = emBO.getEmpleadoMovil();
        String id_vendedor = "";

        // The seller name is printed only when all three name parts are present; otherwise the
        // VENDEDOR row is left with no name.
        if (empleadoMovil != null
                && empleadoMovil.getNombre() != null
                && empleadoMovil.getApellidoPaterno() != null
                && empleadoMovil.getApellidoMaterno() != null) {
            id_vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno()
                    + " " + empleadoMovil.getApellidoMaterno();
        }

        withPrint += 30;
        // The seller row is cut or padded to 31 characters.
        mensaje += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + id_vendedor.toUpperCase(), 31, ' ', 2), withPrint);

        List<PedidoProductoMovil> listPedProd = new ArrayList<PedidoProductoMovil>();
        PedidoProductoMovilDaoImpl ppBO = new PedidoProductoMovilDaoImpl(parent_activity);

        // Only today's orders with a mobile id and with id_estatus_pedido other than 3; the LIKE
        // matches any time after the formatted date and its trailing space.
        String where = "id_movil_pedido>0" +
                " \t" +
                "AND " +
                "id_estatus_pedido" + "!= 3" +
                " " +
                "AND " +
                "fecha_pedido" +
                " LIKE '" +
                DateManage.formatDateToSQL(hoy)
                + " %'";
        // Products of today's orders, summed per server concept
        String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad" +
                ", identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus" +
                ", cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado" +
                ", cantidad_recompensa, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado" +
                ", lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                " FROM " + "pedido_producto_movil" +
                " " +
                " WHERE " + "id_movil_pedido" + " IN ( " +
                "\t\t" +
                "SELECT " + "id_movil_pedido" + " " +
                "FROM " + "pedido_movil" + " WHERE " + where + ")" +
                " GROUP BY " + "id_server_concepto";

        // A failed query is only logged; the list stays empty and the ticket still prints with
        // headers and no articles.
        try {
            listPedProd = ppBO.findByDynamicSelect(sql);
        } catch (Exception e) {
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULO                CANTIDAD", withPrint);
        //Imprimiendo el listado de Articulos
        if (listPedProd.size() > 0) {
            for (PedidoProductoMovil mp : listPedProd) {
                // Fixed widths keep the quantity column aligned: 20 characters of description, one
                // space, then 10 for the weight in Kg.
                String nombre_articulo = StringManage.getExactString(StringManage.getValidString(mp.getDescripcion()).toUpperCase(), 20, ' ', 2)
                        + " "
                        + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(mp.getCantidadPeso()) + " Kg.", 10, ' ', 1);
                withPrint += 30;
                mensaje += TextPrinterZebraV2.addTextCenter(nombre_articulo,
                        withPrint);
            }
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);
        // PRINT closes the label; it must come after every row so they are all part of the same
        // job.
        mensaje += "PRINT\r\n";
        String TEMPLATE_TICKET =
                "! 0 200 200 <FLAG> 1\r\n" +
                        "ENCODING UTF-8" + "\r\n";

        // The label height must be known before the header is emitted, so it is patched in last:
        // the final row's y plus 60 dots of margin. Example: no company names and two articles
        // give 40 + 30*5 + 30*2 + 30 = 280, so the header reads "! 0 200 200 340 1".
        TEMPLATE_TICKET = TEMPLATE_TICKET.replace("<FLAG>", String.valueOf(withPrint + 60));
        TEMPLATE_TICKET += mensaje;
        return TEMPLATE_TICKET;
    }

    /**
     * Builds a ticket of today's returned articles not fit for sale, one row per return with its
     * unsellable quantity.
     */
    private String getReporteMerma() {
        Date hoy = new Date();

        PermisoAplicacionMovilBO paBO = new PermisoAplicacionMovilBO(parent_activity);
        paBO.getPermisosAplicacion();
        // Reset so the height of a previous ticket does not carry over into this one.
        withPrint = 40;

        DatosSesion appSesion = (DatosSesion) parent_activity.getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();

        String mensaje = "" + TextPrinterZebraV2.createLineSeparator1(withPrint);
        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULOS MERMA DEL DIA".toUpperCase(), withPrint);
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        EmpleadoMovilBO emBO = new EmpleadoMovilBO(parent_activity, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = emBO.getEmpleadoMovil();
        String id_vendedor = "";

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {
                id_vendedor = empleadoMovil.getNombre()
                        + " " + empleadoMovil.getApellidoPaterno()
                        + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + id_vendedor.toUpperCase(), 31, ' ', 2), withPrint);

        DevolucionMovilDaoImpl mBO = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listDevolucionesMovil = new ArrayList<>();

        // Today's returns with a mobile id; the query below adds no_apto_venta > 0 so only returns
        // with unsellable quantity are listed.
        String where = "id_movil_devolucion" + ">0 " +
                " AND " +
                "fecha_devolucion" +
                " LIKE '" +
                DateManage.formatDateToSQL(hoy)
                + " %'";

        // On failure the error is logged and shown to the user as a Toast, then the ticket prints
        // with no rows.
        try {
            listDevolucionesMovil = mBO.findByWhere(where + " AND " + "no_apto_venta" + ">0 ");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULO            CANTIDAD", withPrint);

        // Imprimiendo listado
        ConceptoMovilBO cBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for (DevolucionMovil devolucionMovil : listDevolucionesMovil) {
            withPrint += 30;
            // Each return needs a concept with that server id; the description is read straight
            // off the lookup result.
            String nombre_articulo =
                    StringManage.getExactString(StringManage.getValidString(cBO.findByServerConcepto(devolucionMovil.getIdConcepto()).getDescripcion()).toUpperCase(), 20, ' ', 2) + " " +
                            StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 6, ' ', 1);
            mensaje += TextPrinterZebraV2.addTextCenter(nombre_articulo,
                    withPrint);
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);
        // The label terminator has to follow the last row for the full ticket to print.
        mensaje += "PRINT\r\n";
        String TEMPLATE_TICKET =
                "! 0 200 200 <FLAG> 1\r\n" +
                        "ENCODING UTF-8" + "\r\n";

        TEMPLATE_TICKET = TEMPLATE_TICKET.replace("<FLAG>", String.valueOf(withPrint + 60));
        TEMPLATE_TICKET += mensaje;
        return TEMPLATE_TICKET;
    }

}
