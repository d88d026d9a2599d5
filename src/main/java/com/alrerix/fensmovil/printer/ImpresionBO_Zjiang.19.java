package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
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

public class ImpresionBO_Zjiang {

    private Device deviceP25;
    private Context parent_activity;

    public void printDetalleComisionProducto( Date fecha ){

        // Without an active printer connection, nothing is queued or printed and the user is only
        // shown a toast.
        if( !this.isDeviceConnectionActive() ){
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // With no date given, the report covers today's orders.
        if( fecha == null ){
            fecha = new Date();
        }

        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO( this.parent_activity, datosSesion.getIdEmpleado() ).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl( this.parent_activity );
        List<PedidoProductoMovil> listaPedidosProductosMoviles = new ArrayList<PedidoProductoMovil>();

        TextPrinter_Zjiang separador = new TextPrinter_Zjiang();
        separador.createlineSeparator();
        deviceP25.append(separador);

        TextPrinter_Zjiang tituloPrinter = new TextPrinter_Zjiang();
        tituloPrinter.setAling( (byte) 49 );
        tituloPrinter.setFont_type( (byte) 0 );
        tituloPrinter.setText("Detalle Comision Por Producto".toUpperCase());
        deviceP25.append( tituloPrinter );

        if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ) {
            TextPrinter_Zjiang razonSocialPrinter = new TextPrinter_Zjiang();
            razonSocialPrinter.setAling( (byte) 49 );
            razonSocialPrinter.setFont_type( (byte) 0 );
            razonSocialPrinter.setText( datosEmpresa.getRazonSocial() + "\n" );
            deviceP25.append( razonSocialPrinter );
        }

        if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ) {
            TextPrinter_Zjiang nombreComercial = new TextPrinter_Zjiang();
            nombreComercial.setAling( (byte) 49 );
            nombreComercial.setFont_type( (byte) 0 );
            nombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");
            deviceP25.append(nombreComercial);
        }

        // The phone line is skipped when the mobile contact is empty, even if showing the branch
        // phone is enabled.
        if( datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals( datosEmpresa.getContactoCelular() ) ) {
            TextPrinter_Zjiang telefonoSucursal = new TextPrinter_Zjiang();
            telefonoSucursal.setAling( (byte) 49 );
            telefonoSucursal.setFont_type( (byte) 1 );
            telefonoSucursal.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(telefonoSucursal);
        }

        TextPrinter_Zjiang textTitleEmpleado = new TextPrinter_Zjiang();
        textTitleEmpleado.setAling( (byte) 49 );
        textTitleEmpleado.setText( "Empleado:".toUpperCase() );
        deviceP25.append( textTitleEmpleado );

        String nombreEmpleado = "";
        if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null ){
            nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        TextPrinter_Zjiang textNombreEmpleado = new TextPrinter_Zjiang();
        textNombreEmpleado.setAling( (byte) 48 );
        // The name stays empty unless the employee and all three name parts are non-null. This
        // avoids printing "null" on the ticket.
        textNombreEmpleado.setText( StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2) );
        deviceP25.append( textNombreEmpleado );

        TextPrinter_Zjiang textFechaOperacion = new TextPrinter_Zjiang();
        textFechaOperacion.setAling( (byte) 49 );
        textFechaOperacion.setText( "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha) + "\n" );
        deviceP25.append( textFechaOperacion );

        TextPrinter_Zjiang textFechaImpresion = new TextPrinter_Zjiang();
        textFechaImpresion.setAling( (byte) 49 );
        textFechaImpresion.setText( "Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString( new Date() ) + "\n" );
        deviceP25.append( textFechaImpresion );

        //si existe terminal
        if( !StringManage.getValidString("").trim().equals("") ) {
            TextPrinter_Zjiang textoTerminal = new TextPrinter_Zjiang();
            textoTerminal.setAling( (byte) 49 );
            textoTerminal.setText("Terminal [" + "" + "]\n");
            deviceP25.append( textoTerminal );
        }

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        TextPrinter_Zjiang titulos = new TextPrinter_Zjiang();
        titulos.setText( " ARTICULO" );
        titulos.setAling( (byte) 48 );
        deviceP25.append(titulos);

        titulos = new TextPrinter_Zjiang();
        titulos.setText( " " +"VENTA" + "     " + "IMPORTE" + "      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      " + "%" + " " );
        titulos.setAling( (byte) 48 );
        deviceP25.append(titulos);

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        double precioCompraProducto = 0.0;
        double cantidadProducto = 0.0;
        double montoComision = 0.0;
        double porcentajeComision = 0.0;
        double subtotal = 0.0;
        double totalMonto = 0.0;
        double totalPorcentaje = 0.0;
        double sumaMontoVentaProducto = 0.0;

        datosSesion.getPorcentajeComisionEmpleado();

        // Orders are matched by the date prefix of fecha_pedido followed by a space, so only that
        // calendar day counts. Orders with status 3 are excluded, and so are orders whose
        // id_movil_pedido is not positive.
        String condicionPedido = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3" +
                " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL( fecha ) + " %'";


        try {

            // Rows are grouped by id_server_concepto, so each product prints once for the whole
            // day, with cantidad and subtotal summed over every matching order. The other selected
            // columns come from an arbitrary row of each group.
            String strQuery = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago"+
                    " "+
                    " FROM pedido_producto_movil" +
                    " "+
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicionPedido + ") GROUP BY id_server_concepto";

            // If the query fails, the list stays empty, so the ticket still prints its header and
            // totals of zero.
            listaPedidosProductosMoviles = pedidoProductoMovilDao.findByDynamicSelect( strQuery );

        } catch ( Exception ex ) {
            Log.v( Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString() );
        }

        ConceptoMovil concepto = null;

        for( PedidoProductoMovil pedidoProductoMovil : listaPedidosProductosMoviles ) {

            concepto = new ConceptoMovilBO(this.parent_activity).findByServerConcepto( pedidoProductoMovil.getIdServerConcepto() );

            // These values are reset for every row so that one product's commission never carries
            // over to the next product when its concept lookup returns null.
            precioCompraProducto = 0.0;
            cantidadProducto = 0.0;
            montoComision = 0.0;
            porcentajeComision = 0.0;

            // If no concept matches the server id, every commission value stays 0.0. The product
            // is still listed, but it adds nothing to the totals.
            if( concepto != null ) {
                precioCompraProducto = concepto.getPrecioCompra();
                cantidadProducto = pedidoProductoMovil.getCantidad();
                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
            }

            subtotal = pedidoProductoMovil.getSubtotal();

            if( montoComision >= 0 ){
                Log.d("ATENCION", "monto comision, " + pedidoProductoMovil.getDescripcion() + " producto cantidad " + pedidoProductoMovil.getCantidad() + " monto comision " + montoComision);
                // Fixed commission per unit sold: quantity times the concept's fixed amount, e.g.
                // 3 units at 2.50 adds 7.50 to the running sums and to the MONTO total.
                sumaMontoVentaProducto += ( pedidoProductoMovil.getCantidad() * montoComision);
                totalMonto += ( pedidoProductoMovil.getCantidad() * montoComision);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " +sumaMontoVentaProducto );
            }

            if( porcentajeComision >= 0 ){
                Log.d("ATENCION", "porcentaje comision, " + pedidoProductoMovil.getDescripcion() + " producto subtotal " + pedidoProductoMovil.getSubtotal() + " porcentaje comision " + porcentajeComision);
                // Percentage commission is applied to the line's summed subtotal, e.g. a subtotal
                // of 200.00 at 5% adds 10.00 to the PORCENTAJE total. Both commission kinds can
                // apply to the same product, and both always add to sumaMontoVentaProducto.
                sumaMontoVentaProducto += (pedidoProductoMovil.getSubtotal() * (porcentajeComision / 100.0));
                totalPorcentaje += (pedidoProductoMovil.getSubtotal() * (porcentajeComision / 100.0));
                Log.d("ATENCION", "sumaMontoVentaProdcuto " +sumaMontoVentaProducto );
            }

            TextPrinter_Zjiang textoDescripcion = new TextPrinter_Zjiang();
            // The description is padded or cut to exactly 32 characters, so each product takes one
            // full line before its amount row.
            textoDescripcion.setText( StringManage.getExactString( StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase(), 32 , ' ', 2 ));
            deviceP25.append( textoDescripcion );

            TextPrinter_Zjiang textoIdentificador = new TextPrinter_Zjiang();
            // The amount row is cut to 32 characters. It holds the quantity in 8, the currency
            // symbol plus the subtotal in 10, then the fixed commission in 8 and the percentage
            // commission in 8. These widths add up to more than 32, so the right-hand columns can
            // be truncated.
            textoIdentificador.setText( StringManage.getExactString( " " + StringManage.getExactString( Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad()), 8 , ' ', 1 ) + StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()), 10 , ' ', 1 ) + StringManage.getExactString( Converter.doubleToStringFormatMexico( ( pedidoProductoMovil.getCantidad() * montoComision ) ), 8 , ' ', 1 ) + StringManage.getExactString( Converter.doubleToStringFormatMexico( ( pedidoProductoMovil.getSubtotal() * (porcentajeComision/100.0)) ), 8 , ' ', 1 ) + " " , 32 , ' ', 1 ) );
            deviceP25.append( textoIdentificador );

        }

        separador = new TextPrinter_Zjiang();
        separador.createlineSeparator2();
        deviceP25.append( separador );

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        titulos.setText( StringManage.getExactString( StringManage.getValidString("MONTO:"), 23 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalMonto) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        titulos.setText( StringManage.getExactString( StringManage.getValidString("PORCENTAJE:"), 22 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalPorcentaje) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        TextPrinter_Zjiang linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append( linea );

        titulos = new TextPrinter_Zjiang();
        titulos.setAling( (byte) 50 );
        // TOTAL is the sum of the fixed-amount and percentage commissions. For example, MONTO 7.50
        // plus PORCENTAJE 10.00 prints 17.50.
        titulos.setText( StringManage.getExactString( StringManage.getValidString("TOTAL:"), 22 , ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalMonto + totalPorcentaje) ) , 8 , ' ', 1 ) );
        deviceP25.append(titulos);

        // clearPrinters runs after print. It empties the queued blocks so the next ticket does not
        // reprint this one.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

}
