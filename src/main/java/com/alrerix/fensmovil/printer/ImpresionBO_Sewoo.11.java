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
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Sewoo {

    private Device deviceP25 = null;
    private Context parent_activity = null;

    /**
     * CORTE DE CAJA
     */
    public void printCorteCajaGeneral(Date fechaFiltro) {

        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        // The connection is checked before anything is appended to the device. If it is not
        // active, the user sees a toast and nothing is queued or printed.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fecha del corte: la recibida o la de hoy
        Date fecha;
        // A null filter means the cut covers today. Any other date is used as given for the
        // day-based filters below.
        if (fechaFiltro == null) {
            //hoy
            fecha = new Date();
        } else {
            fecha = fechaFiltro;
        }
        

        // The application context must be a DatosSesion. Session data such as the employee,
        // company and commission percentage all come from it.
        final DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());

        String terminal_pin = sesion.getDispositivoEmpleado().getTerminal_pin();
        //Datos de la empresa
        final WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
        final PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> pedidos = new ArrayList<>();
        List<PedidoProductoMovil> productos = new ArrayList<>();
        CobranzaAbonoMovilDaoImpl cobranzaDao = new CobranzaAbonoMovilDaoImpl(this.parent_activity);
        PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this.parent_activity);
        List<CobranzaAbonoMovil> cobranzas = new ArrayList<>();
        TextPrinter_Zjiang linea;

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // Impresion de informacion del encabezado
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setFont_type((byte) 0);
        linea.setText(" Corte de Caja General".toUpperCase());
        deviceP25.append(linea);

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            // Razon Social de la Empresa
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(linea);

        }

        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            // Nombre Comercial de la Empresa
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(linea);
        }


        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
            // The phone line is skipped only when the value equals the empty string. The
            // toUpperCase call below needs a non-null value.
            if (!"".equals(datosEmpresa.getContactoCelular())){
                // Numero telefonico de contacto
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 1);
                linea.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
        }

        // Nombre del usuario
        String nombre="";

        // The seller name stays empty unless the employee exists and the name and both surnames
        // are all non-null. A partial name is never printed.
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // The seller line is forced to a fixed width of 31 characters, so long names are cut to
        // fit the paper.
        linea.setText(" "+StringManage.getExactString("VENDEDOR: "+nombre.toUpperCase()+"\n",31,' ',2));
        deviceP25.append(linea);


        // Fecha de Corte
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setText("\n Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha)+"\n");
        deviceP25.append(linea);

         // Fecha de Impresion
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(linea);

        if(!StringManage.getValidString(terminal_pin).trim().equals("")){

                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setText(" Terminal ["+terminal_pin+"]\n");
                deviceP25.append(linea);
        }

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        // VENTAS
        linea = new TextPrinter_Zjiang();
        linea.setText("   ARTICULO            IMPORTE");
        linea.setAling((byte) 48);
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        //Consulto comisiones del empleado
        ConceptoMovilDaoImpl conceptoBO = new ConceptoMovilDaoImpl(parent_activity);
        // This count selects the commission mode. When it is positive, commissions are summed per
        // product from each concept. Otherwise a single employee percentage is applied to total
        // sales further down.
        int countComisiones = conceptoBO.getCountComisiones();
        double porcentajeEmpleado = sesion.getPorcentajeComisionEmpleado();

        // Aqui pido los pedidos de acuerdo a la fecha filtro
        String filtroFecha = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";

        AdministracionMovilDaoImpl administracionDao = new AdministracionMovilDaoImpl(parent_activity);
        int horaInicio = administracionDao.getDatosAdministracion().getHoraInicio();

        // When the administration data has a start hour above zero, the calendar-day LIKE match is
        // replaced by a BETWEEN window. The window's bounds come from getFechaInicio and
        // getFechaHasta for that hour. The same switch is repeated for payments, credit orders and
        // expenses, so all of those use one period.
        if(horaInicio>0){
            filtroFecha="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"')";
        }

        // Sales are split into two lists. Products with cantidad_peso equal to 0 are counted in
        // units; products with cantidad_peso above 0 are counted by weight. The two lists are
        // printed with different units and read different stock fields.
        List<PedidoProductoMovil> productosConPeso;
        List<PedidoProductoMovil> productosSinPeso=new ArrayList<>();
        try{
            // GROUP BY id_server_concepto gives one row per concept. In that row, cantidad,
            // subtotal and cantidad_oferta are summed over all matching order lines. The other
            // selected columns come from whichever row SQLite picks for the group, so only the
            // summed fields are reliable. If the query fails, the list stays empty and the units
            // section prints no rows.
            productosSinPeso = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                    "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, " +
                    "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, " +
                    "precio_aplicado, lectura_inicial, lectura_final ," +
                    "pronto_pago, porcentaje_pronto_pago  " +
                    "FROM pedido_producto_movil  " +
                    "WHERE id_movil_pedido IN ( \t" +
                    "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroFecha + ") AND cantidad_peso=0 " +
                    "GROUP BY id_server_concepto");
        }
        catch (Exception e){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

            productosConPeso= new ArrayList<>();
            try {
                // The weighted query also sums cantidad_peso, because that total is what gets
                // printed as KG. If the query fails, this list stays empty.
                productosConPeso = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                        "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                        "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, " +
                        "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, " +
                        "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, " +
                        "precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago  " +
                        "FROM pedido_producto_movil  " +
                        "WHERE id_movil_pedido IN ( \t" +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroFecha + ") AND cantidad_peso>0 " +
                        "GROUP BY id_server_concepto");
            } catch (Exception e) {
                e.printStackTrace();
            }

        // These totals accumulate across both product loops. The commission amount, commission
        // percentage and product key are reassigned for each product.
        double cantidadVendida = 0.0, montoVentas2 = 0.0, sumaMontoVentaProdcuto = 0, porcentajeComision = 0.0, montoComision = 0.0
                , costoCompra = 0, totalGastos = 0;
        String clave = "";


            // Each concept is looked up again for its purchase price, key and commission settings.
            // A missing concept contributes no cost and prints an empty key.
            for (PedidoProductoMovil p : productosSinPeso) {
                ConceptoMovil c = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(p.getIdServerConcepto());
                cantidadVendida = 0.0;
                List<PedidoProductoMovil> productosDba = new ArrayList<>();
                try {
                    // The printed quantity is recounted from the individual lines, not taken from
                    // the summed cantidad. A line with pieza above 0 counts its pieces; otherwise
                    // it counts its cantidad. For example, lines (pieza 2, cantidad 5) and (pieza
                    // 0, cantidad 3) give 2 + 3 = 5.
                    productosDba = pedidoProductoDao.findByDynamicWhere(" id_server_concepto = "+p.getIdServerConcepto()+" AND  id_movil_pedido IN ( " +
                            "SELECT id_movil_pedido FROM pedido_movil WHERE "+filtroFecha+") AND cantidad_peso=0 ");


                    for (PedidoProductoMovil pedido : productosDba){
                        if(pedido.getPieza() > 0){
                            cantidadVendida += pedido.getPieza();
                        }else{
                            cantidadVendida += pedido.getCantidad();
                        }
                    }

                } catch (Exception e){

                }
                if (c!=null) {
                    double stock = c.getStock();
                    // The purchase cost uses the summed cantidad, not the recounted pieces. For
                    // example, a purchase price of 12.50 and a cantidad of 4 adds 50.00 to
                    // costoCompra.
                    costoCompra += c.getPrecioCompra() * p.getCantidad();
                    montoComision = c.getMontoComision();
                    porcentajeComision = c.getPorcentajeComision();
                    //clave del producto
                    clave = "";
                    if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                        clave += StringManage.getValidString(c.getClave());
                    }
                }else {
                    clave = "";
                    montoComision = 0.0;
                    porcentajeComision = 0.0;
                }
                // montoVentas2 is the base for the employee percentage. It is only used when there
                // are no per-concept commissions.
                montoVentas2 += p.getSubtotal();


                try{

                    // The commission adds a fixed amount per unit plus a percentage of the
                    // subtotal. For example, cantidad 4 at 2.50 gives 10.00, and a subtotal of
                    // 200.00 at 5% gives another 10.00, for 20.00 in total. Any exception in this
                    // block is only logged.
                    if(montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + cantidadVendida + " monto comision " + c.getMontoComision());
                        sumaMontoVentaProdcuto += p.getCantidad() * c.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }

                    if(porcentajeComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + c.getPorcentajeComision());
                        sumaMontoVentaProdcuto += p.getSubtotal() * (c.getPorcentajeComision() / 100.0);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }

                if (permisosAplicacion.getMostrarDesProducto() == 1) {
                    clave += " "+StringManage.getValidString(p.getDescripcion());
                }

                linea = new TextPrinter_Zjiang();
                linea.setText(" "+StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
                deviceP25.append(linea);

                linea = new TextPrinter_Zjiang();
                // Each row is 1 + 6 + 1 + 23 = 31 characters wide: a 6-character quantity column
                // and a 23-character amount column.
                linea.setText(" "
                        + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadVendida)), 6, ' ',
                        1) + " "
                        + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal()))
                        , 23, ' ', 1));
                deviceP25.append(linea);
            }



        // The weighted loop follows the same cost and commission rules as the units loop. Here the
        // commission quantity is the summed cantidad; no pieces are recounted.
        for (PedidoProductoMovil p : productosConPeso){
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(p.getIdServerConcepto());
            if (c!=null) {
                double stock = c.getStock();
                costoCompra += c.getPrecioCompra() * p.getCantidad();
                montoComision = c.getMontoComision();
                porcentajeComision = c.getPorcentajeComision();
                //clave del producto
                clave = "";
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }else {
                clave = "";
                montoComision = 0.0;
                porcentajeComision = 0.0;
            }
            montoVentas2 += p.getSubtotal();


            try{

                if(montoComision >= 0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + p.getCantidad() + " monto comision " + c.getMontoComision());
                    sumaMontoVentaProdcuto += p.getCantidad() * c.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

                if(porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + c.getPorcentajeComision());
                    sumaMontoVentaProdcuto += p.getSubtotal() * (c.getPorcentajeComision() / 100.0);
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " "+StringManage.getValidString(p.getDescripcion());
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            // The columns are resized to 10 + 19 so the row stays at 31 characters while making
            // room for the " KG" suffix.
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(p.getCantidadPeso()))+ " KG", 10, ' ',
                    1) + " "
                    + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal()))
                    , 19, ' ', 1));
            deviceP25.append(linea);


        }

        //INVENTARIO DESPUES DE VENTA
        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);
        linea = new TextPrinter_Zjiang();
        linea.setText(" INVENTARIO DESPUES DE VENTA");
        linea.setAling((byte) 48);
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        // STOCK
        linea = new TextPrinter_Zjiang();
        linea.setText("   ARTICULO            STOCK     ");
        linea.setAling((byte) 48);
        deviceP25.append(linea);


        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        // The inventory section lists only concepts sold in the period. It shows the concept's
        // current stock, or 0 when the concept is not found.
        for (PedidoProductoMovil p : productosSinPeso) {
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity)
                    .findByServerConcepto(p.getIdServerConcepto());
            double stock = 0;
            clave = "";
            if (c!=null) {
                stock = c.getStock();
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " " +p.getDescripcion() ;
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+ StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            linea.setAling((byte) 48);
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)),
                    27, ' ', 1) + "       ");
            deviceP25.append(linea);

        }

        for (PedidoProductoMovil p : productosConPeso) {
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity)
                    .findByServerConcepto(p.getIdServerConcepto());
            double stock = 0;
            clave = "";
            if (c!=null) {
                // Weighted products report pesoStock instead of stock.
                stock = c.getPesoStock();
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " " +p.getDescripcion() ;
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+ StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            linea.setAling((byte) 48);
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)) + " KG",
                    27, ' ', 1) + "       ");
            deviceP25.append(linea);

        }

        double ingresosCobranza = 0;
        double efectivo = 0;
        double tarjeta = 0;
        double documento = 0;
        double devuelto = 0;
        List<CobranzaAbonoMovil> abonos = new ArrayList<>();
        double abonosCancelados = 0;
        try {

            // Payments are grouped by payment method and status. Each returned row therefore
            // carries the summed monto_abono for one combination. Only payments collected by the
            // session employee are included.
            String sql="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                    "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                    "comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro," +
                    " msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, " +
                    "monto_bonificacion " +
                    " FROM cobranza_abono_movil" +
                    " WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha) + " %'" +
                            " AND id_empleado_cobro="+sesion.getIdEmpleado()+
                            " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if(horaInicio>0){
                sql="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                        "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                        "comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro," +
                        " msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, " +
                        "monto_bonificacion  " +
                        "FROM cobranza_abono_movil " +
                        "WHERE (fecha_abono BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"') " +
                        "AND id_empleado_cobro="+sesion.getIdEmpleado()+
                        " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

           abonos = cobranzaDao.findByDynamicSelect(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Because of that grouping, there is at most one row per method and status, so each plain
        // assignment holds that method's total. Status 1 counts toward the method's total. Status
        // 2 is added to the cancelled payments. Method 10 stores its row's amount as returned
        // regardless of status.
        for (CobranzaAbonoMovil ca : abonos) {
            // Metodos de pago: 1 tarjeta, 2 efectivo, 3 documento, 10 devolucion
            switch (ca.getIdCobranzaMetodoPago()) {
                case 2:
                    if (ca.getIdEstatus() == 1) {
                        efectivo = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 3:
                    if (ca.getIdEstatus() == 1) {
                        documento = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 1:
                    if (ca.getIdEstatus() == 1) {
                        tarjeta = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 10:
                    devuelto = ca.getMontoAbono();

                    break;
            }

            // Returns (method 10) are kept out of ingresosCobranza. They are subtracted separately
            // in totalVentas.
            if(ca.getIdCobranzaMetodoPago()!=10) {
                if(ca.getIdEstatus() == 1){
                    ingresosCobranza += ca.getMontoAbono();
                }
            }
        }

        // A credito
        double aCredito = 0;
        List<PedidoMovil> pedidos3 = new ArrayList<>();
        // Orders count as credit when they are not in status 3 and paid balance plus bonus is zero
        // or less, meaning nothing has been received for them.
        String filtro = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" +
                DateManage.formatDateToSQL(fecha) + " %' " ;

        if(horaInicio>0) {
            filtro=" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND " +
                    "(fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"') ";
        }
        pedidos3 = pedidoDao.findByDynamicWhere(filtro,false);
        for (PedidoMovil p : pedidos3) {
            aCredito += p.getTotal();
        }

        // totalCobrado adds credit sales to collected payments and does not subtract returns. It
        // is the base for utilidad.
        double totalCobrado = ingresosCobranza + aCredito;
        // Returns are subtracted only here. For example, 800 collected plus 200 on credit minus 50
        // returned gives 950.
        double totalVentas = ingresosCobranza + (aCredito - devuelto);

        // Without per-concept commissions, any sum built in the loops is overwritten by the
        // employee percentage of sales. For example, 5% of 1000.00 gives 50.00.
        if (countComisiones<=0){
            sumaMontoVentaProdcuto = ((porcentajeEmpleado/100.00) * montoVentas2);
        }
        
        // Utility is what was collected or put on credit, minus purchase cost, minus commission.
        // For example, 950 - 600 - 50 = 300.
        double utilidad = totalCobrado - costoCompra - sumaMontoVentaProdcuto;

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("A CREDITO:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(aCredito)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCancelados)), 8, ' ', 1));
        deviceP25.append(linea);


        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
                StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas))), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);


        // The commission line format follows the same mode choice made from countComisiones.
        if(countComisiones> 0) {
            // COMISION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("Comision: "), 12, ' ',
                    1) + " " + StringManage.getExactString(   "   $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ',1));
            deviceP25.append(linea);
        } else {

            // COMISION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("% Comision:"), 12, ' ',
                    1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeEmpleado)) +
                    " % => " + "$" +Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto),18, ' ',1));
            deviceP25.append(linea);

        }
        // UTILIDAD
        PermisoAplicacionMovil permisoAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // Utility is printed only when the application permission enables it. It is calculated
        // either way.
        if (permisoAplicacion.getUtilidadCorteCaja() == 1) {
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) + " " +
                    StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1));

            deviceP25.append(linea);
        }
        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);
        
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("COBRANZA");
        deviceP25.append(linea);
        
        List<CobranzaAbonoMovil> listaCobranza = new ArrayList<>();
        
        // This picks payments dated on the cut day whose order was placed on another day, such as
        // payments toward earlier sales. It always uses the calendar-day match, even when a start
        // hour is set.
        String sqlAbonosAnticipados = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE" +
                " fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"" +
                " AND fecha_abono LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"";
        
        listaCobranza = cobranzaDao.findByDynamicSelect(sqlAbonosAnticipados);
        
        double totalCobranzas = 0.0;
        for(CobranzaAbonoMovil signature: listaCobranza){
            
            String tipoPago = "";
            // Methods without a listed label print an empty name, but their amount still counts
            // toward totalCobranzas.
            switch (signature.getIdCobranzaMetodoPago()){
                
                case 2:
                    
                    tipoPago = "EFECTIVO";
                    break;
                    
                case 3:
                    
                    tipoPago = "DOCUMENTO";
                    break;
                    
                case 1:
                    
                    tipoPago = "TDC";
                    break;
                    
                case 7:
                    
                    tipoPago = "RECOMPENSA";
                    break;
                    
                case 10:
                    
                    tipoPago = "DEVOLUCION";
                    break;
                default:
                    tipoPago = "";
                    break;
            } 
            totalCobranzas+= signature.getMontoAbono();
            linea = new TextPrinter_Zjiang();
            linea.setText(StringManage.getExactString(tipoPago,10, ' ',
                    1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$"+Converter.doubleToStringFormatMexico(signature.getMontoAbono())), 20, ' ',
                    1));
            deviceP25.append(linea);
        }
        
        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // total subtracts the amounts collected on earlier orders from totalVentas, and is printed
        // as the direct-sales total.
        double total = totalVentas - totalCobranzas;

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText(" GASTOS");
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText(" "+StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " "
                + StringManage.getExactString("MONTO", 15, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // Only positive expenses with status 1 and validacion 1 are counted. The date appears
        // anywhere in the fecha text.
        String filtroGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(fecha)+"%'";
        if(horaInicio>0){
            filtroGastos=" monto > 0 AND id_estatus=1 AND validacion=1 AND " +
                    "(fecha BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"')";
        }

        List<GastoMovil> gastos = new ArrayList<>();
        try {
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(filtroGastos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no expenses, or if the query fails, only the headers and a zero total are printed.
        if(gastos.size()>0) {
            for (GastoMovil g : gastos) {
                totalGastos += g.getMonto();
                //Concepto y monto del gasto
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 48);
                linea.setText(" "+StringManage.getExactString(new GastoMovilBO(this.parent_activity).getNombreConceptoById(g.getIdConcepto()), 15, ' ', 2) + " "
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(g.getMonto()), 15, ' ', 1));
                deviceP25.append(linea);
            }
        }
        //SEGUNDO SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator4();
        deviceP25.append(linea);

        //TOTAL DE GASTOS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("TOTAL DE GASTOS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalGastos), 15, ' ', 1));
        deviceP25.append(linea);

        //TOTAL EN VENTAS DIRECTAS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("TOTAL EN VENTAS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(total), 15, ' ', 1));
        deviceP25.append(linea);
        
        //TOTAL COBRANZAS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("TOTAL COBRANZAS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalCobranzas), 15, ' ', 1));
        deviceP25.append(linea);

        //TERCER SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);


        //GRAN TOTAL
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // The grand total is totalVentas minus expenses. It does not subtract totalCobranzas.
        linea.setText(" GRAN TOTAL "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalVentas - totalGastos), 15, ' ', 1));
        deviceP25.append(linea);

        //CUARTO SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);


        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("\n");
        deviceP25.append(linea);
        
        linea = new TextPrinter_Zjiang();
        linea.saltoLinea();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.saltoLinea();
        deviceP25.append(linea);

        // Print sends everything queued, in the order it was appended. Clearing afterwards stops
        // these lines from being printed again with the next print job.
        deviceP25.print();
        deviceP25.clearPrinters();
    }


}
