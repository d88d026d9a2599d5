package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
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

/**
 * Builds and sends the daily cash-close ticket to a Bamboo P25 printer; deviceP25 and
 * parent_activity must be set before any print call, since the methods use them without a null
 * check.
 */
public class ImpresionBO_Bamboo {
    private Device deviceP25= null;
    private Context parent_activity = null;


    //Imprime el corte de caja general: productos vendidos, inventario, cobranza, gastos y totales
    public void printCorteCajaGeneral(Date fecha)
    {
        // Permissions are read once up front for the show-code and show-description switches;
        // later sections reload them for the currency symbol and the profit flag.
        PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        //revisar si estamos conectados con la impreora
        if(!isDeviceConnectionActive())
        {
            // Nothing has been queued yet, so returning here leaves the device buffer untouched.
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        //si la fecha es nula la fecha será la de hoy
        if(fecha == null)
        {
            // The date only picks which day's orders, payments and expenses are included; the
            // "Fecha imp" line always shows the current time.
            fecha = new Date();
        }
        // Stays empty unless the employee exists and all three name parts are non-null, so the
        // VENDEDOR line then prints with no name.
        String usuario = "";


        //Inicializar objetos para usarlos en la impresion
        DatosSesion datosSesion                 = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal sucursalData             = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado                  = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl ppDAO        = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaProductos= new ArrayList<PedidoProductoMovil>();
        List<PedidoMovil> pedidos               = new ArrayList<PedidoMovil>();
        CobranzaAbonoMovilDaoImpl cobranzaDAO   = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoDAO            = new PedidoMovilDaoImpl(parent_activity);
        List<CobranzaAbonoMovil> listaCobranzas = new ArrayList<CobranzaAbonoMovil>();


        // Order of append calls is the order on paper; every section below relies on being
        // appended in sequence to the same device buffer.
        TextPrinter linea = new TextPrinter();
        linea.createlineSeparator();
        deviceP25.append(linea);
        //Inicia configuracion de impresion


        TextPrinter tipoVenta = new TextPrinter();
        // Alignment codes used throughout are the ASCII digits '0', '1' and '2' (48, 49, 50); this
        // header uses 49 like the other centered header lines.
        tipoVenta.setAling((byte) 49);
        tipoVenta.setFont_type((byte) 0);

        tipoVenta.setText("Corte de Caja General".toUpperCase());

        // Enviando los datos de impresion..
        deviceP25.append(tipoVenta);

        // The flags are ints compared to 1, not booleans; any other value suppresses the line.
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1)
        {
            TextPrinter header = new TextPrinter();
            header.setAling((byte) 49);
            header.setFont_type((byte) 0);
            // getRazonSocial() is uppercased without a null check, so a null business name throws
            // here once the flag is 1.
            header.setText(sucursalData.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(header);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1)
        {
            TextPrinter header = new TextPrinter();
            header.setAling((byte) 49);
            header.setFont_type((byte) 0);
            header.setText(sucursalData.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(header);
        }

        if(empleado!=null)
        {
            if(empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            {
                usuario=empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
            }
        }

        String vendedor=usuario.toUpperCase();

        TextPrinter titulo2= new TextPrinter();
        titulo2.setAling((byte) 48);
        // Pads or cuts the seller line to 31 characters so it fits one printer line.
        titulo2.setText(StringManage.getExactString("VENDEDOR: "+vendedor+"\n",31,' ', 2));
        deviceP25.append(titulo2);


        TextPrinter fechaImpresion = new TextPrinter();
        fechaImpresion.setAling((byte) 49);
        fechaImpresion.setText("\nFecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha)+"\n");
        deviceP25.append(fechaImpresion);


        TextPrinter fechaImpresPedido = new TextPrinter();
        fechaImpresPedido.setAling((byte) 49);
        fechaImpresPedido.setText("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
        deviceP25.append(fechaImpresPedido);

        // Always empty, so the terminal block below never prints as written.
        String terminal = "";

        if(StringManage.getValidString(terminal).trim().equals("")==false)
        {
            TextPrinter terminalT = new TextPrinter();
            terminalT.setAling((byte) 49);
            terminalT.setText("Terminal ["+terminal+"]\n");
            deviceP25.append(terminalT);
        }

        TextPrinter linea2 = new TextPrinter();
        linea2.createlineSeparator2();
        deviceP25.append(linea2);

        TextPrinter campos = new TextPrinter();
        campos.setText("  ARTICULO            IMPORTE");
        campos.setAling((byte) 48);
        deviceP25.append(campos);

        TextPrinter linea3 = new TextPrinter();
        linea3.createlineSeparator2();
        deviceP25.append(linea3);


        ConceptoMovilDaoImpl conceptoDAO=new ConceptoMovilDaoImpl(parent_activity);
        //mayor a cero la comisión es por producto
        //cero la comisión es global
        int comisionProducto=conceptoDAO.getCountComisiones();
        float comisionEmpleadoGlobal=datosSesion.getPorcentajeComisionEmpleado();

        //where por fecha
        String wherePorFecha="id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %'";
        AdministracionMovilDaoImpl adminDAO = new AdministracionMovilDaoImpl(parent_activity);
        // A start hour above zero switches every query in this report from calendar day to a shift
        // window built by getFechaInicio/getFechaHasta.
        int horaInicio = adminDAO.getDatosAdministracion().getHoraInicio();
        String whereFecha = "";
        //con hora de inicio configurada se filtra por el rango del turno
        if(horaInicio > 0)
        {
            // Shift mode uses BETWEEN on full datetimes, so both window ends are inclusive and the
            // window can cross midnight.
            whereFecha  = "id_movil_pedido>0 " +
                    "\tAND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"')";
        }
        else
        {
            whereFecha = wherePorFecha;
        }



        // Unit products (cantidad_peso=0): one row per server concept with summed quantity,
        // subtotal and offer quantity; the other columns come from any one row in the group, as
        // SQLite allows.
        List<PedidoProductoMovil> listaPedidosNoPeso = new ArrayList<PedidoProductoMovil>();
        // On a query error the list stays empty and the section prints no rows instead of ending
        // the ticket.
        try {
            listaPedidosNoPeso = ppDAO.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                    "nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, " +
                    "descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, " +
                    "fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, cantidad_recompensa, " +
                    "monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
                    "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                    "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, " +
                    "lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereFecha+") AND cantidad_peso=0 " +
                    "GROUP BY id_server_concepto");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }



        // Weighed products (cantidad_peso>0) are grouped the same way, and the weight is also
        // summed so the KG column shows the total.
        List<PedidoProductoMovil> listaPedidoPeso = new ArrayList<PedidoProductoMovil>();
        try {
            listaPedidoPeso = ppDAO.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                    "nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                    "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                    "estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', " +
                    "cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                    "cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                    " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                    "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                    "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido " +
                    "FROM pedido_movil WHERE "+whereFecha+") AND cantidad_peso>0 GROUP BY id_server_concepto");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // total holds only the last line's purchase cost; conpuestoTotal keeps the running cost
        // sum used for profit.
        double total=0.0;
        double conpuestoTotal=0.0;
        double sumaMontoVentas= 0.0;
        // sumaMonto adds up sales subtotals and is the base for the global commission;
        // sumaMontoVentas collects per-product commission.
        double sumaMonto=0.0;

        for(PedidoProductoMovil p:listaPedidosNoPeso)
        {
            double cantidad=0.0;
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            try {

                // Quantity is counted again per concept because a line counts its pieces when
                // pieza>0 and otherwise its cantidad, e.g. lines (pieza 2) and (pieza 0, cantidad
                // 3) give 5.
                List<PedidoProductoMovil> listaP = ppDAO.findByDynamicWhere(" id_server_concepto = " + p.getIdServerConcepto() + " AND  id_movil_pedido IN ( " +
                        "SELECT id_movil_pedido FROM pedido_movil WHERE " + whereFecha + ") AND cantidad_peso=0 ");
                for (PedidoProductoMovil p2 : listaP) {
                    // The same shift or day filter is reused so this count matches the grouped row
                    // it belongs to.
                    cantidad += p2.getPieza() > 0 ? p2.getPieza() : p2.getCantidad();
                }
            }catch(Exception e)
            {

            }
            double montoComision=0.0;
            double porcentajeComision=0.0;
            String clave = "";

            // A concept missing from the local catalog adds no cost and no code, and both
            // commission values stay 0.0.
            if(conceptoMovil!=null)
            {
                double stock = conceptoMovil.getStock();
                // Cost uses the summed sale quantity times purchase price, e.g. 4 units at 12.50
                // add 50.00 to conpuestoTotal.
                total = p.getCantidad()*conceptoMovil.getPrecioCompra();
                conpuestoTotal+= total;
                montoComision     = conceptoMovil.getMontoComision();
                porcentajeComision= conceptoMovil.getPorcentajeComision();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }



            //comisión
            sumaMonto=sumaMonto + p.getSubtotal();
            try {

                //cuando es por producto
                if(montoComision >=0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + cantidad + " monto comision " + conceptoMovil.getMontoComision());
                    // With a null concept the values stay 0.0, both branches run, and
                    // getMontoComision() throws; the catch skips that product's commission but the
                    // line still prints.
                    sumaMontoVentas += (p.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);
                }

                if(porcentajeComision >=0)
                {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    // Percentage is stored as a whole number, e.g. subtotal 200 at 5 gives 10.
                    sumaMontoVentas +=   (p.getSubtotal()*(conceptoMovil.getPorcentajeComision()/100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);

                }




            }catch(Exception e)
            {
                e.printStackTrace();
            }

            //fin comision


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            // Product code and/or description padded or cut to 32 characters to fill a full
            // printer line.
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            // Quantity column 6 wide, then amount column 23 wide, so the second line also sums to
            // 30 characters plus a space.
            txtImporte.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidad)),6,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal())),23,' ', 1));
            deviceP25.append(txtImporte);
        }

        // Same commission and cost rules as the unit loop, but p.getCantidad() from the grouped
        // row is used directly, with no per-piece recount.
        for(PedidoProductoMovil p:listaPedidoPeso)
        {
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());
            double montoComision=0.0;
            double porcentajeComision=0.0;
            String clave = "";

            if(conceptoMovil!=null)
            {
                // Weighed stock comes from getPesoStock, not getStock; unit products use getStock.
                double stock = conceptoMovil.getPesoStock();
                total = p.getCantidad()*conceptoMovil.getPrecioCompra();
                conpuestoTotal+= total;
                montoComision     = conceptoMovil.getMontoComision();
                porcentajeComision= conceptoMovil.getPorcentajeComision();

                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }

            //comisión
            sumaMonto=sumaMonto + p.getSubtotal();
            try {

                //cuando es por producto
                if(montoComision >=0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + p.getCantidad() + " monto comision " + conceptoMovil.getMontoComision());
                    sumaMontoVentas += (p.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);
                }

                if(porcentajeComision >=0)
                {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    sumaMontoVentas +=   (p.getSubtotal()*(conceptoMovil.getPorcentajeComision()/100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);

                }



            }catch(Exception e)
            {
                e.printStackTrace();
            }

            //fin comision
            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            // Weight shows with a " KG" suffix in a 10-character column, so the amount column
            // shrinks to 19 to keep the line width.
            txtImporte.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(p.getCantidadPeso()))+" KG",10,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal())),19,' ', 1));
            deviceP25.append(txtImporte);
        }

        TextPrinter espacio = new TextPrinter();
        espacio.setText("\n");
        deviceP25.append(espacio);

        TextPrinter titulo = new TextPrinter();
        titulo.setText("INVENTARIO DESPUES DE VENTA");
        titulo.setAling((byte) 48);
        deviceP25.append(titulo);

        TextPrinter linea4 = new TextPrinter();
        linea4.createlineSeparator1();
        deviceP25.append(linea4);

        TextPrinter linea5 = new TextPrinter();
        linea5.createlineSeparator2();
        deviceP25.append(linea5);

        TextPrinter productoCampos = new TextPrinter();
        productoCampos.setText("  ARTICULO            STOCK     ");
        productoCampos.setAling((byte) 48);
        deviceP25.append(productoCampos);

        TextPrinter linea6 = new TextPrinter();
        linea6.createlineSeparator2();
        deviceP25.append(linea6);

        // The inventory section walks the same grouped lists, so only products sold in the period
        // are listed, each with its current catalog stock.
        for(PedidoProductoMovil p:listaPedidosNoPeso)
        {

            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            String clave = "";
            double stock = 0.0;
            if(conceptoMovil!=null)
            {
                // Missing concept prints a stock of 0 instead of skipping the row.
                stock = conceptoMovil.getStock();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }
            }


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            txtProducto.setAling((byte) 48);
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            txtImporte.setText(" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)),27,' ', 1)+"       ");
            deviceP25.append(txtImporte);
        }

        for(PedidoProductoMovil p:listaPedidoPeso)
        {

            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            String clave = "";
            double stock = 0.0;
            if(conceptoMovil!=null)
            {
                stock = conceptoMovil.getPesoStock();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }
            }


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            txtProducto.setAling((byte) 48);
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            txtImporte.setText(" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock))+" KG",27,' ', 1)+"       ");
            deviceP25.append(txtImporte);
        }


        listaCobranzas = new ArrayList<CobranzaAbonoMovil>();


        try {
            // Payments are summed per payment method and status for the logged-in employee only,
            // unlike the order queries, which take in every seller.
            String queryCobranzas = "SELECT id_movil_cobranza_abono, " +
                    "id_server_cobranza_abono, nuevo, modificado, " +
                    "id_empresa, id_movil_pedido, id_usuario_vendedor, " +
                    "id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                    "id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                    "comentarios, id_operacion_bancaria, latitud, " +
                    "longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                    "referencia, error_consola, id_empleado_cobro, " +
                    "msg_error_consola, firma_abono, evidencia_abono, " +
                    "tipo_pago, correos, envio_correos  FROM cobranza_abono_movil " +
                    "WHERE fecha_abono LIKE '"+ DateManage.formatDateToSQL(fecha)+" %' AND id_empleado_cobro="+datosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
            if(horaInicio > 0) {
                queryCobranzas = "SELECT id_movil_cobranza_abono, " +
                        "id_server_cobranza_abono, nuevo, modificado, " +
                        "id_empresa, id_movil_pedido, id_usuario_vendedor, " +
                        "id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                        "id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                        "comentarios, id_operacion_bancaria, latitud, " +
                        "longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                        "referencia, error_consola, id_empleado_cobro, " +
                        "msg_error_consola, firma_abono, evidencia_abono, " +
                        "tipo_pago, correos, envio_correos  FROM cobranza_abono_movil " +
                        "WHERE (fecha_abono BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"') AND id_empleado_cobro="+datosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
            }
            listaCobranzas = cobranzaDAO.findByDynamicSelect(queryCobranzas);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // ventasCredito and ventasContado are assigned before they are read, so they need no
        // initial value.
        double tarjeta = 0,documento = 0,credito = 0, efectivo = 0,devolucion=0,totalVentas=0,ventasCredito,ventasContado,totalCobranzas=0,cancelados = 0;

        for(CobranzaAbonoMovil c:listaCobranzas)
        {
            // Method codes: 1 card, 2 cash, 3 document, 10 return; status 1 is counted and status
            // 2 goes to cancelled. Grouping gives one row per method and status, so plain
            // assignment does not drop amounts.
            switch (c.getIdCobranzaMetodoPago()) {
                case 1:
                    if(c.getIdEstatus() == 1)
                    {
                        tarjeta = c.getMontoAbono();
                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;

                case 2:
                    //EFECTIVO
                    if(c.getIdEstatus() == 1)
                    {
                        efectivo = c.getMontoAbono();
                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;
                case 3:
                    if(c.getIdEstatus() == 1)
                    {
                        documento = c.getMontoAbono();

                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;
                case 10:
                    if(c.getIdEstatus() == 1)
                    {
                        // Returns only count when active; cancelled returns add nothing to
                        // cancelados.
                        devolucion = c.getMontoAbono();
                    }
                    break;
                default:
                    break;

            }
            // Returns never go into sales; every other active method, including codes with no case
            // such as 7, does.
            if(c.getIdCobranzaMetodoPago()!=10)
            {
                if(c.getIdEstatus()==1)
                    totalVentas+=c.getMontoAbono();
            }

        }



        // Credit is the open balance of period orders still not fully covered by paid amount plus
        // bonus.
        String queryPedidosVentas = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %' ";

        if(horaInicio > 0) {
            queryPedidosVentas = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total  AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"') ";
        }
        pedidos = pedidoDAO.findByDynamicWhere(queryPedidosVentas,false);

        double crediTemp = 0.0;

        for(PedidoMovil pedido:pedidos)
        {
            // The open balance leaves out monto_bonificacion even though the filter includes it,
            // e.g. total 100, paid 60, bonus 40 is left out, while total 100, paid 60, bonus 10
            // adds 40.
            double cred = pedido.getTotal() - pedido.getSaldoPagado();
            crediTemp+=cred;
        }

        credito = crediTemp;
        ventasCredito = credito;
        ventasContado = totalVentas;

        // Printed total = paid-in sales + open credit − returns, e.g. 1000 + 300 − 50 = 1250.
        totalVentas = totalVentas + (credito - devolucion);


        // Global mode drops the per-product commission and uses the employee percentage on all
        // subtotals, e.g. 5 % of 2000 = 100.
        if(comisionProducto<=0)
            sumaMontoVentas=(((double)comisionEmpleadoGlobal)/100)*sumaMonto;

        // Profit leaves out returns and expenses: (paid sales + credit) − purchase cost −
        // commission.
        double utilidad = ((ventasContado+ventasCredito)-conpuestoTotal)-sumaMontoVentas;

        TextPrinter lineaMotoTotal = new TextPrinter();
        lineaMotoTotal.createlineSeparator1();
        deviceP25.append(lineaMotoTotal);

        TextPrinter linea12 = new TextPrinter();
        linea12.setText("\n");
        deviceP25.append(linea12);

        TextPrinter txtMotoTotal = new TextPrinter();
        txtMotoTotal.setAling((byte) 50);
        // The label width is 23 here and 22 on the other total lines, so cash lines up one column
        // differently.
        txtMotoTotal.setText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"),23,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)),8,' ', 1));
        deviceP25.append(txtMotoTotal);


        TextPrinter txtMotoTotalTDC = new TextPrinter();
        txtMotoTotalTDC.setAling((byte) 50);
        txtMotoTotalTDC.setText(StringManage.getExactString(StringManage.getValidString("TARJETA:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)),8,' ', 1));
        deviceP25.append(txtMotoTotalTDC);


        TextPrinter txtMontoTotalDoc = new TextPrinter();
        txtMontoTotalDoc.setAling((byte) 50);
        txtMontoTotalDoc.setText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)),8,' ', 1));
        deviceP25.append(txtMontoTotalDoc);

        TextPrinter txtMontoTotalCredito = new TextPrinter();
        txtMontoTotalCredito.setAling((byte) 50);
        txtMontoTotalCredito.setText(StringManage.getExactString(StringManage.getValidString("A CREDITO: "),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(credito)),8,' ', 1));
        deviceP25.append(txtMontoTotalCredito);


        TextPrinter txtCancelados = new TextPrinter();
        txtCancelados.setAling((byte) 50);
        txtCancelados.setText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(cancelados)),8,' ', 1));
        deviceP25.append(txtCancelados);


        TextPrinter txtDevoluciones = new TextPrinter();
        txtDevoluciones.setAling((byte) 50);
        txtDevoluciones.setText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucion)),8,' ', 1));
        deviceP25.append(txtDevoluciones);

        TextPrinter lineaEspacio = new TextPrinter();
        lineaEspacio.setText("\n");
        deviceP25.append(lineaEspacio);

        TextPrinter txtTotalTitle = new TextPrinter();
        txtTotalTitle.setAling((byte) 50);
        // TOTAL is the only line in this block with the currency symbol in front.
        txtTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("TOTAL:"),22,' ', 1)+" "+StringManage.getExactString(new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas)),8,' ', 1));
        deviceP25.append(txtTotalTitle);

        TextPrinter lineaEspacio2 = new TextPrinter();
        lineaEspacio2.setText("\n");
        deviceP25.append(lineaEspacio2);




        if(comisionProducto > 0 )
        {
            TextPrinter comisionTotalTitle = new TextPrinter();
            comisionTotalTitle.setAling((byte) 50);
            comisionTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("Comisi\u00f3n: "),12,' ', 1)+" "+StringManage.getExactString("   $" + Converter.doubleToStringFormatMexico(sumaMontoVentas),18,' ', 1));
            deviceP25.append(comisionTotalTitle);
        }else{
            TextPrinter comisionTotalTitle = new TextPrinter();
            comisionTotalTitle.setAling((byte) 50);
            comisionTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("% Comisi\u00f3n:"),12,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(comisionEmpleadoGlobal)) +" % => $"+Converter.doubleToStringFormatMexico(sumaMontoVentas),18,' ', 1));
            deviceP25.append(comisionTotalTitle);
        }

        if(new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getUtilidadCorteCaja()==1)
        {
            TextPrinter txtGastosT = new TextPrinter();
            txtGastosT.setAling((byte) 50);
            txtGastosT.setText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)),8,' ', 1));
            deviceP25.append(txtGastosT);
        }

        //cobranza



        TextPrinter lineaCobranza1 = new TextPrinter();
        lineaCobranza1.createlineSeparator();
        deviceP25.append(lineaCobranza1);

        TextPrinter txtCobranza = new TextPrinter();
        txtCobranza.setAling((byte) 48);
        txtCobranza.setText("COBRANZA");
        deviceP25.append(txtCobranza);

        String forma = "";

        List<CobranzaAbonoMovil> listaCobranzasN = new ArrayList<CobranzaAbonoMovil>();

        // Lists payments taken on the date for orders placed on other days; it always filters by
        // calendar date, even in shift mode, and does not filter by employee.
        String queryCobranza = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(fecha)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"";
        // Sits outside a try, so a query error here stops the ticket before print() and
        // clearPrinters() run.
        listaCobranzasN = cobranzaDAO.findByDynamicSelect(queryCobranza);

        for(CobranzaAbonoMovil c: listaCobranzasN)
        {
            switch (c.getIdCobranzaMetodoPago()){
                case 1:
                    forma = "TDC";
                    break;
                case 2:
                    forma = "EFECTIVO";
                    break;
                case 3:
                    forma = "DOCUMENTO";
                    break;
                case 7:
                    forma = "RECOMPENSA";
                    break;
                case 10:
                    forma = "DEVOLUCION";
                    break;
                default:
                    forma = "";
                    break;
            }
            // Every listed payment, including returns and rewards, adds to totalCobranzas.
            totalCobranzas+= c.getMontoAbono();
            TextPrinter txtCobranzaInfo = new TextPrinter();
            txtCobranzaInfo.setText(StringManage.getExactString(forma,10,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(c.getMontoAbono())),20,' ', 1));
            deviceP25.append(txtCobranzaInfo);
        }


        TextPrinter lineaCobranza2 = new TextPrinter();
        lineaCobranza2.createlineSeparator();
        deviceP25.append(lineaCobranza2);

        TextPrinter txtCobranzaFinal = new TextPrinter();
        txtCobranzaFinal.setAling((byte) 48);
        txtCobranzaFinal.setText("GASTOS");
        deviceP25.append(txtCobranzaFinal);


        //Gastos
        TextPrinter lineaGastos1 = new TextPrinter();
        lineaGastos1.createlineSeparator();
        deviceP25.append(lineaGastos1);

        TextPrinter txtGastosCon = new TextPrinter();
        txtGastosCon.setAling((byte) 48);
        txtGastosCon.setText(StringManage.getExactString("CONCEPTO",15,' ', 2)+" "+StringManage.getExactString("MONTO",15,' ', 1));
        deviceP25.append(txtGastosCon);

        TextPrinter lineaTotalGatos = new TextPrinter();
        lineaTotalGatos.createlineSeparator();
        deviceP25.append(lineaTotalGatos);


        double totalGastos = 0;
        // The LIKE has wildcards on both sides, so the date matches anywhere in the fecha text,
        // not just as a prefix.
        String queryGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+ DateManage.formatDateToSQL(fecha)+"%'";

        if(horaInicio > 0) {
            queryGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"')";
        }

        List<GastoMovil> listagastos = new ArrayList<GastoMovil>();



        try {
            listagastos = (new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(queryGastos));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(listagastos.size() > 0 )
        {
            for(GastoMovil g:listagastos)
            {
                totalGastos+=g.getMonto();
                TextPrinter txtGastos = new TextPrinter();
                txtGastos.setAling((byte) 48);
                txtGastos.setText(StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(g.getIdConcepto()),15,' ', 2)+" "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(g.getMonto()))),15,' ', 1));
                deviceP25.append(txtGastos);
            }



        }

        TextPrinter lineaCobranza3 = new TextPrinter();
        lineaCobranza3.createlineSeparator1();
        deviceP25.append(lineaCobranza3);

        TextPrinter txtGastosT = new TextPrinter();
        txtGastosT.setAling((byte) 48);
        txtGastosT.setText("TOTAL DE GASTOS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos))),15,' ', 1));
        deviceP25.append(txtGastosT);



        TextPrinter txtGastosV = new TextPrinter();
        txtGastosV.setAling((byte) 48);
        // Subtracts collections from the sales total for this line.
        txtGastosV.setText("TOTAL EN VENTAS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas-totalCobranzas))),15,' ', 1));
        deviceP25.append(txtGastosV);

        TextPrinter txtGastosC = new TextPrinter();
        txtGastosC.setAling((byte) 48);
        txtGastosC.setText("TOTAL COBRANZAS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalCobranzas))),15,' ', 1));
        deviceP25.append(txtGastosC);


        TextPrinter lineaCobranza4 = new TextPrinter();
        lineaCobranza4.createlineSeparator1();
        deviceP25.append(lineaCobranza4);

        TextPrinter txtEfectivoTotal = new TextPrinter();
        txtEfectivoTotal.setAling((byte) 48);
        // Subtracts only expenses, not collections as the line above does.
        txtEfectivoTotal.setText("GRAN TOTAL "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas-totalGastos))),15,' ', 1));
        deviceP25.append(txtEfectivoTotal);



        //Termina la impresion y la manda




        deviceP25.print();
        // Clearing after printing keeps the next ticket from printing this one's lines again.
        deviceP25.clearPrinters();


    }

}
