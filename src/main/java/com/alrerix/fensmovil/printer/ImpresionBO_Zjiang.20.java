package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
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
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds and prints the cash-register closing tickets on the Zjiang printer. Each section is
 * queued with deviceP25.append in print order, and nothing reaches paper until deviceP25.print()
 * at the end.
 */
public class ImpresionBO_Zjiang {
    private Context parent_activity = null;
    private Device deviceP25 = null;
    private Administracion administracion = Administracion.INSTANCE;

    /**
     * Prints the general cash-register closing report (corte de caja general) for the given date,
     * or for today when the date is null.
     */
    public void printCorteCajaGeneral(Date fecha) {
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacion = permisoAplicacionBO.getPermisosAplicacion();

        // The method returns before any query or append when the printer is not connected, so
        // nothing is queued for a later print.
        if (isDeviceConnectionActive() == false) {

            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();

            return;
        }

        Date fecha_corte = null;

        // A null date means today, and this date drives every date filter below.
        if (fecha == null) {
            fecha_corte = new Date();
        } else {
            fecha_corte = fecha;
        }

        String where_exclusion_auto = "";

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(parent_activity);
        // When set, payments whose console message mentions "excedido" are left out of the payment
        // totals.
        if (administracionMovilDao.getDatosAdministracion().getOmitirAbonosAutocanceladosExcedidos() == 1) {
            where_exclusion_auto = " AND msg_error_consola not like '%excedido%'";
        }

        DatosSesion ds;

        WsItemSucursal empresa;

        // The application context must be DatosSesion, or this cast throws before anything prints.
        ds = (DatosSesion) this.parent_activity.getApplicationContext();
        empresa = ds.getDatosEmpresa();

        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedProdDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> lstProductos = new ArrayList<>();
        List<PedidoProductoMovil> lstProductosPeso = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobDao = new CobranzaAbonoMovilDaoImpl(parent_activity);

        PedidoMovilDaoImpl pedDao = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> lstPedMov = new ArrayList<>();

        TextPrinter_Zjiang HeaderLineSeparatorSummary = new TextPrinter_Zjiang();
        HeaderLineSeparatorSummary.createlineSeparator();
        deviceP25.append(HeaderLineSeparatorSummary);

        /***************** TITULO DOCUMENTO **********************/
        TextPrinter_Zjiang headerTitle = new TextPrinter_Zjiang();
        headerTitle.setAling((byte) 49);
        headerTitle.setFont_type((byte) 0);

        String headerTitleStr = new String(
                "Corte de Caja General"
        );

        headerTitle.setText(headerTitleStr.toUpperCase());
        deviceP25.append(headerTitle);

            /*HEADER*/

        if ((ds.getDatosEmpresa().isPrintRazonSocial() == 1)) {
            TextPrinter_Zjiang headerRazonSocial = new TextPrinter_Zjiang();
            headerRazonSocial.setAling((byte) 49);
            headerRazonSocial.setFont_type((byte) 0);
            headerRazonSocial.setText((empresa.getRazonSocial().toUpperCase() + "\n"));
            deviceP25.append(headerRazonSocial);
        }


        if ((ds.getDatosEmpresa().isPrintNombreComercial() == 1)) {
            TextPrinter_Zjiang headerNombreComercial = new TextPrinter_Zjiang();
            headerNombreComercial.setAling((byte) 49);
            headerNombreComercial.setFont_type((byte) 0);
            headerNombreComercial.setText((empresa.getNombreComercial().toUpperCase() + "\n"));
            deviceP25.append(headerNombreComercial);
        }


        // The phone line is skipped when the number is an empty string.
        if ((ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) && (!"".equals(empresa.getContactoCelular()))) {
            TextPrinter_Zjiang headerTel = new TextPrinter_Zjiang();
            headerTel.setAling((byte) 49);
            headerTel.setFont_type((byte) 1);
            headerTel.setText((" Tel: " + empresa.getContactoCelular().toUpperCase() + "\n"));
            deviceP25.append(headerTel);
        }


        /*VENDEDOR*/
        TextPrinter_Zjiang headerClient = new TextPrinter_Zjiang();
        headerClient.setAling((byte) 48);

        String headerClientStr = "VENDEDOR: ";
        // The name is added only when all three parts are present. Otherwise the line shows just
        // the label.
        if (empleado != null && (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null))
            headerClientStr += empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();

        // The seller line is fixed to 31 characters, and the added newline counts toward that
        // width.
        headerClient.setText(StringManage.getExactString(headerClientStr.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(headerClient);

        /*FECHA*/
        TextPrinter_Zjiang headerEmpleado = new TextPrinter_Zjiang();
        headerEmpleado.setAling((byte) 49);
        headerEmpleado.setText(("\nFecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha_corte) + "\n"));
        deviceP25.append(headerEmpleado);

        TextPrinter_Zjiang headerTicketDateEmp = new TextPrinter_Zjiang();
        headerTicketDateEmp.setAling((byte) 49);
        headerTicketDateEmp.setText(("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date())));
        deviceP25.append(headerTicketDateEmp);


        if (!StringManage.getValidString("").trim().equals("")) {
            TextPrinter_Zjiang terminalNameC = new TextPrinter_Zjiang();
            terminalNameC.setAling((byte) 49);
            terminalNameC.setText(("Terminal [" + "" + "]\n"));
            deviceP25.append(terminalNameC);
        }

        TextPrinter_Zjiang HeaderLineSeparator4 = new TextPrinter_Zjiang();
        HeaderLineSeparator4.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator4);


        TextPrinter_Zjiang headerConcepto = new TextPrinter_Zjiang();
        headerConcepto.setText("  ARTICULO            IMPORTE");
        headerConcepto.setAling((byte) 48);
        deviceP25.append(headerConcepto);

        TextPrinter_Zjiang HeaderLineSeparator2 = new TextPrinter_Zjiang();
        HeaderLineSeparator2.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator2);


        /********  PRODUCTOS  ***************/

        double subtotal_ventas = 0.0;
        double costo_neto = 0.0;

        /****** COMISION ****/

        //CUALQUIER COMISION DE CONCEPTO TIENE PRIORIDAD (SI LLEVA COMISION POR CONCEPTO SOLO SE OCUPAN ESAS COMISIONES).
        int aplica_comision = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();

        // si usas configuracion configuracion de comisiones en conceptos , calcular porcentaje es falso
        double porcentaje_comision = ds.getPorcentajeComisionEmpleado();

        double monto_comisiones = 0.00;

        String select_query_productos = "";

        // Status 3 orders never enter any product list. A LIKE on the SQL date followed by a space
        // matches any time on the cut date.
        String where_query_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %'";


        int hora_inicio = administracion.getHoraInicio();

        // When a start hour is configured, every query in this method switches from "same calendar
        // day" to the window from getFechaInicio to getFechaHasta. The product, payment, credit
        // and expense queries must all use the same window, or the totals will not match each
        // other.
        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_query_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "'" + ")";
        }

        // Rows are grouped by server concept, with quantity, subtotal and offer quantity summed.
        // The other columns come from an arbitrary row of each group. This query keeps only items
        // with cantidad_peso = 0; the next query takes the weighed ones.
        select_query_productos = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega," +
                " cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  " +
                "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t" +
                "\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                where_query_fecha + ") AND cantidad_peso=0 GROUP BY id_server_concepto";


        // If the query fails, the list stays empty and the report still prints without these
        // items.
        try {
            lstProductos = pedProdDao.findByDynamicSelect(select_query_productos);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }


        // This is the same grouping for items sold by weight, with the weight also summed so it
        // can be printed in KG.
        select_query_productos = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega," +
                " SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago " +
                " FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t" +
                "\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                where_query_fecha + ") AND cantidad_peso>0 GROUP BY id_server_concepto";
        try {
            lstProductosPeso = pedProdDao.findByDynamicSelect(select_query_productos);
        } catch (Exception e) {
            e.printStackTrace();
        }


        double gasto = 0;

        double efectivo = 0.0;
        double tarjeta = 0.0;
        double documento = 0.0;
        double abonos_cancelados = 0.0;

        TextPrinter_Zjiang itemDetail1;
        double cantidad;
        String textSummary1;
        String cantidad1;

        for (PedidoProductoMovil producto : lstProductos) {

            int serverConcepto = producto.getIdServerConcepto();
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());


            try {
                // Quantity for the printed line is recounted from individual rows. A row with
                // pieces counts pieces instead of its quantity, so this figure can differ from the
                // summed cantidad used for cost and commission.
                String where_stock = (" id_server_concepto = " + serverConcepto +
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + where_query_fecha + ") AND cantidad_peso=0 ");
                List<PedidoProductoMovil> lst_indiv_conc = pedProdDao.findByDynamicWhere(where_stock);
                cantidad = 0;
                for (PedidoProductoMovil con_ppm : lst_indiv_conc) {

                    if (con_ppm.getPieza() > 0) {
                        cantidad += con_ppm.getPieza();
                    } else {

                        cantidad += con_ppm.getCantidad();
                    }
                }
            } catch (Exception e) {
                cantidad = 0;
            }


            double stock = 0;
            double precioCompra = 0;
            double montoComision = 0;
            double porcentajeComision = 0;

            String clave = "";

            // Without a matching concept, the item adds nothing to cost and shows no key. Its
            // subtotal is still added to sales.
            if (concepto != null) {
                stock = concepto.getStock();
                precioCompra = concepto.getPrecioCompra();

                // Cost uses the concept's current purchase price times the summed quantity, not a
                // price stored on the order.
                costo_neto = costo_neto + (precioCompra * producto.getCantidad());

                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }


            subtotal_ventas += producto.getSubtotal();
            //Se calcula comision
            try {
                // A zero amount still passes this test, so it adds nothing. The catch below keeps
                // a missing concept from stopping the ticket.
                if (montoComision >= 0) {

                    Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + cantidad + " monto comision " + concepto.getMontoComision());
                    // Fixed commission is charged per unit. Example: 4 units at 2.5 each add 10.
                    monto_comisiones = monto_comisiones + producto.getCantidad() * concepto.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }
                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision " + concepto.getPorcentajeComision());
                    // The percentage is applied to the line subtotal. Example: 10 % of 200 adds
                    // 20.
                    monto_comisiones = monto_comisiones + (producto.getSubtotal() * (concepto.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + StringManage.getValidString(producto.getDescripcion());
            }

            itemDetail1 = new TextPrinter_Zjiang();
            textSummary1 = clave;

            // The description line is padded or cut to the 32-character ticket width. The quantity
            // and amount line follows it.
            itemDetail1.setText(StringManage.getExactString(StringManage.getValidString(textSummary1).toUpperCase(), 32, ' ', 2));
            deviceP25.append(itemDetail1);
            itemDetail1 = new TextPrinter_Zjiang();
            cantidad1 = Converter.doubleToStringFormatMexicoRound(cantidad);
            // The quantity takes 6 characters and the amount 23, which with the space makes 30
            // characters.
            textSummary1 = StringManage.getExactString(StringManage.getValidString(cantidad1), 6, ' ', 1) + " " +
                    StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 23, ' ', 1);

            itemDetail1.setText(textSummary1);

            deviceP25.append(itemDetail1);
        }


        for (PedidoProductoMovil producto : lstProductosPeso) {

            /********** PRODUCTOS POR PESO **********************/
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());


            double stock = 0;
            double precioCompra = 0;
            double montoComision = 0;
            double porcentajeComision = 0;

            String clave = "";

            if (concepto != null) {
                stock = concepto.getStock();
                precioCompra = concepto.getPrecioCompra();

                costo_neto = costo_neto + (precioCompra * producto.getCantidad());

                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }


            subtotal_ventas += producto.getSubtotal();
            try {
                if (montoComision >= 0) {

                    Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + producto.getCantidad() + " monto comision " + concepto.getMontoComision());
                    monto_comisiones = monto_comisiones + producto.getCantidad() * concepto.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }
                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision " + concepto.getPorcentajeComision());
                    monto_comisiones = monto_comisiones + (producto.getSubtotal() * (concepto.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + monto_comisiones);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + StringManage.getValidString(producto.getDescripcion());
            }

            itemDetail1 = new TextPrinter_Zjiang();
            textSummary1 = clave;

            itemDetail1.setText(StringManage.getExactString(StringManage.getValidString(textSummary1).toUpperCase(), 32, ' ', 2));
            deviceP25.append(itemDetail1);


            itemDetail1 = new TextPrinter_Zjiang();

            // Weighed items print the summed weight with a KG suffix in place of the piece count.
            cantidad1 = Converter.doubleToStringFormatMexicoRound(producto.getCantidadPeso());
            // The widths are 10 + 1 + 19, which keeps the same 30-character row as the piece lines
            // with the longer quantity field.
            textSummary1 = StringManage.getExactString(StringManage.getValidString(cantidad1) + " KG", 10, ' ', 1) + " " +
                    StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 19, ' ', 1);


            itemDetail1.setText(textSummary1);

            deviceP25.append(itemDetail1);

        }

        TextPrinter_Zjiang TESTprint = new TextPrinter_Zjiang();
        TESTprint.setText("\n");
        deviceP25.append(TESTprint);

        TextPrinter_Zjiang headerStockOri = new TextPrinter_Zjiang();
        headerStockOri.setText("INVENTARIO DESPUES DE VENTA");
        headerStockOri.setAling((byte) 48);
        deviceP25.append(headerStockOri);

        TextPrinter_Zjiang HeaderLineSeparator1 = new TextPrinter_Zjiang();
        HeaderLineSeparator1.createlineSeparator1();
        deviceP25.append(HeaderLineSeparator1);

        TextPrinter_Zjiang HeaderLineSeparator2_2 = new TextPrinter_Zjiang();
        HeaderLineSeparator2_2.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator2_2);

        TextPrinter_Zjiang headerStock = new TextPrinter_Zjiang();
        headerStock.setText("  ARTICULO            STOCK     ");
        headerStock.setAling((byte) 48);
        deviceP25.append(headerStock);

        TextPrinter_Zjiang HeaderLineSeparator3 = new TextPrinter_Zjiang();
        HeaderLineSeparator3.createlineSeparator2();
        deviceP25.append(HeaderLineSeparator3);

        // The stock section repeats the same grouped lists. It reads the concept's current stock,
        // so it shows inventory at print time.
        for (PedidoProductoMovil producto : lstProductos) {

            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            double stock = 0;
            String clave = "";

            if (concepto != null) {
                stock = concepto.getStock();

                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }

            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + producto.getDescripcion();
            }

            TextPrinter_Zjiang headerStockProd = new TextPrinter_Zjiang();
            headerStockProd.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            headerStockProd.setAling((byte) 48);
            deviceP25.append(headerStockProd);


            TextPrinter_Zjiang headerStockItem = new TextPrinter_Zjiang();

            cantidad1 = Converter.doubleToStringFormatMexicoRound(stock);
            textSummary1 = " " + StringManage.getExactString(StringManage.getValidString(cantidad1), 27, ' ', 1) + "       ";
            headerStockItem.setText(textSummary1);
            deviceP25.append(headerStockItem);

        }


        for (PedidoProductoMovil producto : lstProductosPeso) {

            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);

            ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            double stock = 0;
            String clave = "";

            if (concepto != null) {
                // Weighed items show the weight stock, not the unit stock.
                stock = concepto.getPesoStock();
                if (permisoAplicacion.getMostrarClaveProducto() == 1) {
                    clave = "" + StringManage.getValidString(concepto.getClave());
                }
            }

            if (permisoAplicacion.getMostrarDesProducto() == 1) {
                clave = clave + " " + producto.getDescripcion();
            }

            TextPrinter_Zjiang headerStockProd = new TextPrinter_Zjiang();
            headerStockProd.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            headerStockProd.setAling((byte) 48);
            deviceP25.append(headerStockProd);


            TextPrinter_Zjiang headerStockItem = new TextPrinter_Zjiang();

            cantidad1 = Converter.doubleToStringFormatMexicoRound(stock);
            textSummary1 = " " + StringManage.getExactString(StringManage.getValidString(cantidad1) + " KG", 27, ' ', 1) + "       ";
            headerStockItem.setText(textSummary1);
            deviceP25.append(headerStockItem);

        }


        /*********************** COBRANZA *******************************/

        List<CobranzaAbonoMovil> lstCobAbon = new ArrayList<>();

        try {
            String select_query_cobranza = "";
            // Payment totals count only payments collected by the logged-in employee. Grouping by
            // method and status gives at most one summed row per pair, which the assignments in
            // the loop below rely on.
            select_query_cobranza = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' " + where_exclusion_auto + " AND id_empleado_cobro=" + ds.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if (hora_inicio > 0) {
                String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
                String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

                select_query_cobranza = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "') " + where_exclusion_auto + " AND id_empleado_cobro=" + ds.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            }

            lstCobAbon = cobDao.findByDynamicSelect(select_query_cobranza);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double devolucion = 0.0;
        efectivo = 0.0;
        tarjeta = 0.0;
        documento = 0.0;

        double ventas_contado = 0.0;

        for (CobranzaAbonoMovil cobranza : lstCobAbon) {
            // Rows come grouped by payment method and status, so each group holds one summed
            // amount. Status 1 is assigned to its method's total, while status 2 from methods 1, 2
            // and 3 all add into one cancelled-payments total.
            if (cobranza.getIdCobranzaMetodoPago() == 1) {
                if (cobranza.getIdEstatus() == 1) {
                    tarjeta = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 2) {
                if (cobranza.getIdEstatus() == 1) {
                    efectivo = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 3) {
                if (cobranza.getIdEstatus() == 1) {
                    documento = cobranza.getMontoAbono();
                }
                if (cobranza.getIdEstatus() == 2) {
                    abonos_cancelados += cobranza.getMontoAbono();
                }
            }
            if (cobranza.getIdCobranzaMetodoPago() == 10) {
                // Method 10 rows of any status are taken as the returned amount, which is later
                // subtracted from credit sales.
                devolucion = cobranza.getMontoAbono();

            }
            // Every method except 10 adds its status-1 amount to ventas_contado. This includes
            // methods such as 7 that have no printed line of their own above.
            if (cobranza.getIdCobranzaMetodoPago() != 10) {
                if ((cobranza.getIdEstatus() == 1)) {
                    ventas_contado += cobranza.getMontoAbono();
                }
            }
        }

        double ventas_credito = 0.0;

        // Orders with nothing paid and no bonus count as credit sales. Example: paid 0 and bonus 0
        // is included; paid 0.01 is not.
        String where_query_credito = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' ";

        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_query_credito = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "') ";

        }

        lstPedMov = pedDao.findByDynamicWhere(where_query_credito, false);

        for (PedidoMovil pedido : lstPedMov) {
            ventas_credito += pedido.getTotal();

        }

        // The profit figure below uses this total, without the returns subtracted.
        double totalPedidos = ventas_contado + ventas_credito;
        // Example: cash sales 500, credit 300 and returns 50 give 750. The printed TOTAL and GRAN
        // TOTAL come from this value, not from the product subtotals.
        double subtotal = ventas_contado + (ventas_credito - devolucion);

        double total = subtotal;

        // The per-employee session percentage is used only when no product concept has commissions
        // set. Otherwise the per-concept sums built in the product loops are kept. Example: 5 %
        // over 1000 of product subtotals gives 50.
        if (aplica_comision <= 0) {
            monto_comisiones = (porcentaje_comision / 100.0) * subtotal_ventas;
        }
        // Example: orders 1000, cost 600 and commission 50 give a profit of 350.
        double utilidad =
                totalPedidos
                        - costo_neto
                        - monto_comisiones;
        /************************** TEXTPRINT **************************************/

        TextPrinter_Zjiang headerLineSeparator1 = new TextPrinter_Zjiang();
        headerLineSeparator1.createlineSeparator1();
        deviceP25.append(headerLineSeparator1);

        TextPrinter_Zjiang headerLineSeparator2 = new TextPrinter_Zjiang();
        headerLineSeparator2.setText("\n");
        deviceP25.append(headerLineSeparator2);

        TextPrinter_Zjiang itemDetail2 = new TextPrinter_Zjiang();
        itemDetail2.setAling((byte) 50);
        String efectivoStr = "EFECTIVO:";
        String efectivoValueStr = Converter.doubleToStringFormatMexico(efectivo);
        String textSummary2;
        textSummary2 = StringManage.getExactString(StringManage.getValidString(efectivoStr), 23, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(efectivoValueStr), 8, ' ', 1);
        itemDetail2.setText(textSummary2);
        deviceP25.append(itemDetail2);


        TextPrinter_Zjiang itemDetail3 = new TextPrinter_Zjiang();
        itemDetail3.setAling((byte) 50);
        String tarjetaStr = "TARJETA:";
        String tarjetaValueStr = Converter.doubleToStringFormatMexico(tarjeta);
        String textSummary3;
        textSummary3 = StringManage.getExactString(StringManage.getValidString(tarjetaStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(tarjetaValueStr), 8, ' ', 1);
        itemDetail3.setText(textSummary3);
        deviceP25.append(itemDetail3);


        TextPrinter_Zjiang itemDetail4 = new TextPrinter_Zjiang();
        itemDetail4.setAling((byte) 50);
        String documentoStr = "DOCUMENTO:";
        String documentoValueStr = Converter.doubleToStringFormatMexico(documento);
        String textSummary4;
        textSummary4 = StringManage.getExactString(StringManage.getValidString(documentoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(documentoValueStr), 8, ' ', 1);
        itemDetail4.setText(textSummary4);
        deviceP25.append(itemDetail4);

        TextPrinter_Zjiang itemDetail5 = new TextPrinter_Zjiang();
        itemDetail5.setAling((byte) 50);
        String creditoStr = "A CREDITO:";
        String creditoValueStr = Converter.doubleToStringFormatMexico(ventas_credito);
        String textSummary5;
        textSummary5 = StringManage.getExactString(StringManage.getValidString(creditoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(creditoValueStr), 8, ' ', 1);
        itemDetail5.setText(textSummary5);
        deviceP25.append(itemDetail5);

        TextPrinter_Zjiang itemDetail6 = new TextPrinter_Zjiang();
        itemDetail6.setAling((byte) 50);
        String abonosCanceladosStr = "ABONOS CANCELADOS: ";
        String abonosCanceladosValueStr = Converter.doubleToStringFormatMexico(abonos_cancelados);
        String textSummary6;
        textSummary6 = StringManage.getExactString(StringManage.getValidString(abonosCanceladosStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(abonosCanceladosValueStr), 8, ' ', 1);
        itemDetail6.setText(textSummary6);
        deviceP25.append(itemDetail6);

        TextPrinter_Zjiang itemDetail7 = new TextPrinter_Zjiang();
        itemDetail7.setAling((byte) 50);
        String devueltoStr = "DEVUELTO: -";
        String devueltoValueStr = Converter.doubleToStringFormatMexico(devolucion);
        String textSummary7;
        textSummary7 = StringManage.getExactString(StringManage.getValidString(devueltoStr), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(devueltoValueStr), 8, ' ', 1);
        itemDetail7.setText(textSummary7);
        deviceP25.append(itemDetail7);

        TextPrinter_Zjiang itemDetailJ = new TextPrinter_Zjiang();
        itemDetailJ.setText("\n");
        deviceP25.append(itemDetailJ);

        TextPrinter_Zjiang itemDetail8 = new TextPrinter_Zjiang();
        itemDetail8.setAling((byte) 50);
        String totalStr = "TOTAL:";
        // The currency symbol comes from the application permissions. Both the label and the
        // amount are fixed to 8 characters, so large amounts may be cut.
        String totalValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(total));
        String textSummary8;
        textSummary8 = StringManage.getExactString(StringManage.getValidString(totalStr), 22, ' ', 1) + " " + StringManage.getExactString(totalValueStr, 8, ' ', 1);
        itemDetail8.setText(textSummary8);
        deviceP25.append(itemDetail8);

        TextPrinter_Zjiang itemDetailK = new TextPrinter_Zjiang();
        itemDetailK.setText("\n");
        deviceP25.append(itemDetailK);

        TextPrinter_Zjiang itemDetail9 = new TextPrinter_Zjiang();
        itemDetail9.setAling((byte) 50);

        String comisionStr = "";

        String comisionValueStr = "";

        // When concept commissions apply, only the amount prints. Otherwise the percentage prints
        // together with the amount derived from it.
        if (aplica_comision > 0) {
            comisionStr = "Comision: ";
            comisionValueStr = "   $" + Converter.doubleToStringFormatMexico(monto_comisiones);
        } else {
            comisionStr = "% Comision:";
            comisionValueStr = StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentaje_comision)) + " % => " + "$" + Converter.doubleToStringFormatMexico(monto_comisiones);
        }
        String textSummary9;
        textSummary9 = StringManage.getExactString(StringManage.getValidString(comisionStr), 12, ' ', 1) + " " + StringManage.getExactString(comisionValueStr, 18, ' ', 1);
        itemDetail9.setText(textSummary9);
        deviceP25.append(itemDetail9);

        PermisoAplicacionMovilBO perBo = new PermisoAplicacionMovilBO(parent_activity);

        // Profit prints only when the application permission enables it, but it is always
        // computed.
        if (perBo.getPermisosAplicacion().getUtilidadCorteCaja() == 1) {

            TextPrinter_Zjiang itemDetail_10 = new TextPrinter_Zjiang();
            itemDetail_10.setAling((byte) 50);
            String utilidadStr = "UTILIDAD:";
            String utilidadValueStr = StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad));
            String textSummary_10;
            textSummary_10 = StringManage.getExactString(StringManage.getValidString(utilidadStr), 22, ' ', 1) + " " + StringManage.getExactString(utilidadValueStr, 8, ' ', 1);
            itemDetail_10.setText(textSummary_10);
            deviceP25.append(itemDetail_10);
        }

        TextPrinter_Zjiang headerLineSeparator3 = new TextPrinter_Zjiang();
        headerLineSeparator3.createlineSeparator();
        deviceP25.append(headerLineSeparator3);

        /*****COBRANZA ********/

        TextPrinter_Zjiang headerCobExt = new TextPrinter_Zjiang();
        headerCobExt.setAling((byte) 48);
        headerCobExt.setText("COBRANZA");
        deviceP25.append(headerCobExt);

        String query_cobro_ajeno_fecha = "";
        double cobranza_total = 0.0;
        // This lists payments made on the cut date for orders dated another day. It filters by
        // calendar day even when a start hour is set, and it does not filter by employee.
        query_cobro_ajeno_fecha = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL(fecha_corte) + "%\" AND fecha_abono LIKE \"" + DateManage.formatDateToSQL(fecha_corte) + "%\"";

        List<CobranzaAbonoMovil> lstCobranzaCruzada = new ArrayList<>();
        lstCobranzaCruzada = cobDao.findByDynamicSelect(query_cobro_ajeno_fecha);
        for (CobranzaAbonoMovil cobranza : lstCobranzaCruzada) {

            String cadena_impresa = "";
            int idMetPago = cobranza.getIdCobranzaMetodoPago();

            // Methods other than 1, 2, 3, 7 and 10 print with a blank label, but their amount
            // still adds to the collections total.
            if (idMetPago == 1) {
                cadena_impresa = "TDC";
            } else {
                if (idMetPago == 2) {
                    cadena_impresa = "EFECTIVO";
                } else {
                    if (idMetPago == 3) {
                        cadena_impresa = "DOCUMENTO";
                    } else {

                        if (idMetPago == 10) {
                            cadena_impresa = "DEVOLUCION";
                        } else {
                            if (idMetPago == 7) {
                                cadena_impresa = "RECOMPENSA";
                            }
                        }
                    }
                }
            }
            cobranza_total = cobranza_total + cobranza.getMontoAbono();


            TextPrinter_Zjiang itemDetail_11 = new TextPrinter_Zjiang();

            String descripcionStr = cadena_impresa;
            String montoStr = "$" + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
            String textSummary_11;
            textSummary_11 = StringManage.getExactString(descripcionStr, 10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(montoStr), 20, ' ', 1);
            itemDetail_11.setText(textSummary_11);
            deviceP25.append(itemDetail_11);
        }

        TextPrinter_Zjiang headerLineSeparator7 = new TextPrinter_Zjiang();
        headerLineSeparator7.createlineSeparator();
        deviceP25.append(headerLineSeparator7);

        /****** GASTOS ***********/

        TextPrinter_Zjiang headerGastos1 = new TextPrinter_Zjiang();
        headerGastos1.setAling((byte) 48);
        headerGastos1.setText("GASTOS");
        deviceP25.append(headerGastos1);

        TextPrinter_Zjiang headerLineSeparator11 = new TextPrinter_Zjiang();
        headerLineSeparator11.createlineSeparator();
        deviceP25.append(headerLineSeparator11);

        TextPrinter_Zjiang headerGastos2 = new TextPrinter_Zjiang();
        headerGastos2.setAling((byte) 48);
        headerGastos2.setText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1));
        deviceP25.append(headerGastos2);

        TextPrinter_Zjiang headerLineSeparator12 = new TextPrinter_Zjiang();
        headerLineSeparator12.createlineSeparator();
        deviceP25.append(headerLineSeparator12);


        // Only positive, active and validated expenses are counted. On the same-day path, the date
        // may appear anywhere in the field.
        String where_filtro = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha_corte) + "%'";

        if (hora_inicio > 0) {
            String dateTimeInicio = DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio));
            String dateTimeFin = DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio));

            where_filtro = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + dateTimeInicio + "' AND '" + dateTimeFin + "'" + ')';

        }

        List<GastoMovil> lst_gastos = new ArrayList<>();

        try {
            lst_gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(where_filtro);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // With no expenses, only the headers and a zero total print.
        if (lst_gastos.size() > 0) {

            for (GastoMovil con : lst_gastos) {

                gasto += con.getMonto();

                TextPrinter_Zjiang NombreConcepto = new TextPrinter_Zjiang();

                NombreConcepto.setAling((byte) 48);

                String NombreConceptoStr = (new GastoMovilBO(parent_activity).getNombreConceptoById(con.getIdConcepto()));
                String NombreConceptoValueStr =
                        new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(con.getMonto());
                String textSummary12;
                textSummary12 = StringManage.getExactString(NombreConceptoStr,
                        15, ' ', 2) + " " + StringManage.getExactString(NombreConceptoValueStr,
                                15, ' ', 1);
                NombreConcepto.setText(textSummary12);
                deviceP25.append(NombreConcepto);

            }

        }

        TextPrinter_Zjiang headerLineSeparator9 = new TextPrinter_Zjiang();
        headerLineSeparator9.createlineSeparator4();
        deviceP25.append(headerLineSeparator9);

        TextPrinter_Zjiang itemDetail13 = new TextPrinter_Zjiang();
        itemDetail13.setAling((byte) 48);
        String totalGastosStr = "TOTAL DE GASTOS";
        String totalGastosValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gasto);
        String textSummary13;
        textSummary13 = totalGastosStr + " " + StringManage.getExactString(totalGastosValueStr, 15, ' ', 1);
        itemDetail13.setText(textSummary13);
        deviceP25.append(itemDetail13);

        TextPrinter_Zjiang itemDetail14 = new TextPrinter_Zjiang();
        itemDetail14.setAling((byte) 48);
        String totalEnVentasStr = "TOTAL EN VENTAS";
        // Sales total is TOTAL minus collections on other days' orders, so money collected on
        // those orders is not counted as the day's sales.
        String totalEnVentasValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal - cobranza_total);
        String textSummary14;
        textSummary14 = totalEnVentasStr + " " + StringManage.getExactString(totalEnVentasValueStr, 15, ' ', 1);
        itemDetail14.setText(textSummary14);
        deviceP25.append(itemDetail14);

        TextPrinter_Zjiang itemDetail15 = new TextPrinter_Zjiang();
        itemDetail15.setAling((byte) 48);
        String totalCobranzasStr = "TOTAL COBRANZAS";
        String totalCobranzasValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranza_total);
        String textSummary15;
        textSummary15 = totalCobranzasStr + " " + StringManage.getExactString(totalCobranzasValueStr, 15, ' ', 1);
        itemDetail15.setText(textSummary15);
        deviceP25.append(itemDetail15);


        TextPrinter_Zjiang headerLineSeparator10 = new TextPrinter_Zjiang();
        headerLineSeparator10.createlineSeparator1();
        deviceP25.append(headerLineSeparator10);

        TextPrinter_Zjiang itemDetail17 = new TextPrinter_Zjiang();
        itemDetail17.setAling((byte) 48);
        String granTotalStr = "GRAN TOTAL";
        // The grand total subtracts only expenses from TOTAL. Collections on other days' orders
        // remain inside it.
        String granTotalValueStr = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal - gasto);
        String textSummary17;
        textSummary17 = granTotalStr + " " + StringManage.getExactString(granTotalValueStr, 15, ' ', 1);
        itemDetail17.setText(textSummary17);
        deviceP25.append(itemDetail17);


        TextPrinter_Zjiang HeaderLineSeparator5 = new TextPrinter_Zjiang();
        HeaderLineSeparator5.createlineSeparator1();
        deviceP25.append(HeaderLineSeparator5);

        /* BLANK LINE */

        TextPrinter_Zjiang TextPrinterEnding = new TextPrinter_Zjiang();
        TextPrinterEnding.setAling((byte) 48);
        TextPrinterEnding.setText("\n");
        deviceP25.append(TextPrinterEnding);

        // print sends everything queued so far. clearPrinters then empties the queue so the next
        // ticket does not repeat this one.
        deviceP25.print();  // Imprime texto
        deviceP25.clearPrinters();
    }
}
