package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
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
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a cash-close ticket into a Datamax line-print document, then runs itself on a separate
 * thread to send it.
 */
public class ImpresionBO_Datamax implements Runnable{

    /**
     * Recreated on every print call, so content from an earlier ticket never carries over.
     */
    private DocumentLP docEZ;
    private ParametersLP paramEZ;

    private Context parent_activity =null;

    //el document o bufer de datos a imprimir
    byte[] printData = {0};
    /**
     * Grows by 25 for every line written. It only counts lines; nothing in this method reads it
     * back.
     */
    int row = 0;

    // Imprime el corte de caja general del dia (o del turno, si hay hora de inicio configurada)
    public void printCorteCajaGeneral( Date date ){
        try{

            PermisoAplicacionMovil p = new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion();

            // Returns before any query runs, so a disconnected printer leaves the whole report
            // unbuilt.
            if(!isDeviceConnectionActive()){//verifica conectividad con la impresora
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }


            //******************** :: Los datos impresos son :: *****************

            if(date == null )
                date=new Date();


            // The application context must be a DatosSesion. Otherwise the cast throws, and the
            // outer catch reports it as a print error.
            DatosSesion datosSesion =(DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO( parent_activity , datosSesion.getIdEmpleado() ).getEmpleadoMovil();

            String empleadoNombre = "";

            PedidoProductoMovilDaoImpl pedido_producto_dao = new PedidoProductoMovilDaoImpl( parent_activity );
            List<PedidoProductoMovil> listaProductos=new ArrayList<>();

            CobranzaAbonoMovilDaoImpl cobranza_abono_dao = new CobranzaAbonoMovilDaoImpl( parent_activity );
            List<CobranzaAbonoMovil> listaAbonos = new ArrayList<CobranzaAbonoMovil>();

            PedidoMovilDaoImpl pedido_movil_dao = new PedidoMovilDaoImpl( parent_activity );
            List<PedidoMovil> listaPedidos = new ArrayList<PedidoMovil>();


            //HEADER
            printData=new byte[] {(byte)0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            // Reset together with the new document so each ticket starts counting from zero.
            row = 0;

            // *---Inicio primer bloque de datos impresos
            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( " "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText( " " ); row +=25;


            //CONTENIDO
            docEZ.writeText("Corte de Caja General".toUpperCase() ); row +=25;

            // Each header line depends on its own company flag. Only the value 1 prints it.
            if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ) {
                docEZ.writeText(""+wsItemSucursal.getRazonSocial().toUpperCase() ); row +=25;
            }
            if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ) {
                docEZ.writeText(""+wsItemSucursal.getNombreComercial().toUpperCase() ); row +=25;
            }
            if( datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ) {
                // Only an exact empty string hides the phone line.
                if(!"".equals(wsItemSucursal.getContactoCelular()))
                {
                    docEZ.writeText("Tel: "+wsItemSucursal.getContactoCelular().toUpperCase() ); row +=25;
                }
            }
            // The name is printed only when all three name parts are non-null. Otherwise the
            // VENDEDOR line shows an empty name.
            if( empleadoMovil != null ){
                if( empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null )
                    empleadoNombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }

            //----IMPRIMIR VENDEDOR
            String vendedor_format = "VENDEDOR: "+empleadoNombre.toUpperCase()+"\n";
            docEZ.writeText( StringManage.getExactString( vendedor_format , 31, ' ', 2) ); row +=25;
            //FIN IMPRIMIR VENDEDOR


            docEZ.writeText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(date) ); row +=25;

            docEZ.writeText( "Fecha imp.: "+ DateManage.dateTimeToHumanReadableString( new Date() ) ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;
            docEZ.writeText( "  ARTICULO            IMPORTE" ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;

            double sumaMontoVentaProdcuto = 0;
            double sumaMontoCosto = 0;
            double sumaMontoComision = 0;
            String formatProductoNombre = "";
            double porcentajeComisionEmpleado=0;
            // Decides how commission is computed in the footer. If no concepts carry commissions,
            // the per-product sums are replaced by the employee percentage.
            int numComisiones = new ConceptoMovilDaoImpl( parent_activity ).getCountComisiones();
            porcentajeComisionEmpleado = datosSesion.getPorcentajeComisionEmpleado();

            // Status 3 orders are excluded. The LIKE pattern "yyyy-MM-dd %" matches timestamps on
            // that calendar day, because the date is followed by a space.
            String whereProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(date)+" %'";

            int horaHasta = new AdministracionMovilDaoImpl( parent_activity ).getDatosAdministracion().getHoraInicio();

            // A positive start hour replaces the calendar-day filter with a BETWEEN window from
            // getFechaInicio to getFechaHasta. The same swap is repeated for payments, credit and
            // expenses.
            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "')";
            }


            try{
                // One row per server concept, with cantidad, subtotal and cantidad_oferta summed
                // across the period. Lines with cantidad_peso other than 0 (sold by weight) are
                // left out of the whole report.
                String querySelect = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final " +
                        ",pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereProductos+") AND cantidad_peso=0 " +
                        "GROUP BY id_server_concepto";
                listaProductos = pedido_producto_dao.findByDynamicSelect(querySelect);

            }catch (Exception ex){
                // On failure the list stays empty, and the sales and inventory sections print no
                // product lines.
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            }

            for( PedidoProductoMovil p_movil : listaProductos ){

                ConceptoMovil c_movil = new ConceptoMovilBO( parent_activity ).findByServerConcepto( p_movil.getIdServerConcepto() );

                double piezasCantidad = 0;

                try{
                    // Reads the ungrouped lines for this concept under the same filter, so pieces
                    // can be counted per line.
                    String whereQuery = " id_server_concepto = " + p_movil.getIdServerConcepto()
                            + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+whereProductos+") AND cantidad_peso=0 ";

                    List<PedidoProductoMovil> listPiezas = pedido_producto_dao.findByDynamicWhere( whereQuery );

                    for( PedidoProductoMovil pieza : listPiezas ){

                        // A line counts its pieza value when positive, else its cantidad. For
                        // example, lines (pieza 0, cantidad 3) and (pieza 2, cantidad 5) give 3 +
                        // 2 = 5.
                        piezasCantidad += ( pieza.getPieza() > 0 ? pieza.getPieza() : pieza.getCantidad() );
                    }

                }catch (Exception ex){}

                double montoComision = 0;
                double porcentajeComision = 0;
                if( c_movil != null ){

                    c_movil.getStock();

                    // Cost uses the current purchase price times the summed quantity. Concepts
                    // that are not found add no cost.
                    sumaMontoCosto += ( c_movil.getPrecioCompra() * p_movil.getCantidad() );

                    montoComision = c_movil.getMontoComision();
                    porcentajeComision = c_movil.getPorcentajeComision();

                    if( p.getMostrarClaveProducto() == 1 )
                        formatProductoNombre = ""+StringManage.getValidString(c_movil.getClave());
                    else
                        formatProductoNombre = "";

                }else{

                    // Without a local concept, no key is shown and no commission is taken.
                    formatProductoNombre = "";
                    montoComision = 0;
                    porcentajeComision = 0;
                }

                sumaMontoVentaProdcuto+=p_movil.getSubtotal();

                // A fixed amount and a percentage both apply when each is at least 0. For example,
                // cantidad 4 × 1.50 = 6, plus subtotal 200 × 5% = 10, gives 16.
                if( montoComision >= 0 ) {
                    Log.d("ATENCION", "monto comision, "+p_movil.getDescripcion()+" producto cantidad "+piezasCantidad+" monto comision "+montoComision);
                    sumaMontoComision += ( p_movil.getCantidad() * montoComision );
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoComision);
                }

                if( porcentajeComision >= 0 ) {
                    Log.d("ATENCION", "porcentaje comision, "+p_movil.getDescripcion()+" producto subtotal "+p_movil.getSubtotal()+" porcentaje comision "+porcentajeComision);
                    sumaMontoComision += p_movil.getSubtotal() * (porcentajeComision / 100);
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoComision);
                }

                if( p.getMostrarDesProducto() == 1 )
                    formatProductoNombre = formatProductoNombre+" "+ StringManage.getValidString(p_movil.getDescripcion());

                // First line holds the key and/or description at 32 columns. The second holds
                // pieces in 6 columns and the subtotal in 23.
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString(formatProductoNombre).toUpperCase() , 32, ' ', 2) ); row +=25;
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(piezasCantidad) ), 6, ' ', 1) +" "+ StringManage.getExactString( " "+StringManage.getValidString( Converter.doubleToStringFormatMexico(p_movil.getSubtotal()) ), 23, ' ', 1) ); row +=25;
            }

            docEZ.writeText( " " ); row +=25;
            docEZ.writeText("INVENTARIO DESPUES DE VENTA"); row +=25;
            docEZ.writeText("--------------------------------"); row +=25;
            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;
            docEZ.writeText( "  ARTICULO            STOCK     " ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;

            // Walks the same grouped products a second time, printing the stock currently stored
            // for each concept.
            for( PedidoProductoMovil p_movil : listaProductos )
            {
                formatProductoNombre = "";
                ConceptoMovil c_movil = new ConceptoMovilBO( parent_activity ).findByServerConcepto( p_movil.getIdServerConcepto() );
                double stact = 0;

                if( c_movil != null )
                {
                    // Stock is read at print time, so it reflects every sale already applied, not
                    // stock at the start of the day.
                    stact = c_movil.getStock();

                    if( p.getMostrarClaveProducto() == 1 )
                        formatProductoNombre = ""+StringManage.getValidString(c_movil.getClave());
                    else
                        formatProductoNombre = "";
                }
                else
                {
                    formatProductoNombre = "";
                    stact = 0;
                }

                if( p.getMostrarDesProducto() == 1 )
                    formatProductoNombre = formatProductoNombre + " " + p_movil.getDescripcion();

                docEZ.writeText( StringManage.getExactString( StringManage.getValidString(formatProductoNombre).toUpperCase() , 32, ' ', 2) ); row +=25;
                docEZ.writeText( " "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound( stact ) ), 27, ' ', 1) +"       " ); row +=25;
            }

            try{
                String sql_select;

                // Grouped by method and status, so each pair gives one summed row for this
                // employee.
                sql_select = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, " +
                        "id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, " +
                        "SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                        "identificador_operacion, comentarios, id_operacion_bancaria, latitud, " +
                        "longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                        "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, " +
                        "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                        " FROM cobranza_abono_movil WHERE fecha_abono LIKE '"+DateManage.formatDateToSQL(date)+" %' AND id_empleado_cobro="+ datosSesion.getIdEmpleado() +" GROUP BY id_cobranza_metodo_pago, id_estatus";

                if( horaHasta > 0 )
                {
                    Date fechaInicio = getFechaInicio( horaHasta );
                    Date fechaHasta = getFechaHasta( horaHasta );

                    String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                    String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                    sql_select = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, " +
                            "id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, " +
                            "SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                            "identificador_operacion, comentarios, id_operacion_bancaria, latitud, " +
                            "longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                            "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, " +
                            "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                            " FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "') AND id_empleado_cobro="+ datosSesion.getIdEmpleado() +" GROUP BY id_cobranza_metodo_pago, id_estatus";
                }

                // On failure the list stays empty and every payment amount prints as 0.
                listaAbonos = cobranza_abono_dao.findByDynamicSelect( sql_select );

            }catch (Exception ex){
                ex.printStackTrace();
            }

            //***************************** :: Cobranza :: *************************
            double importeEfectivo=0;
            double importeTarjetas=0;

            double importeDocumento=0;
            double sumaMontoCobranza=0;

            double importeDevolucion=0;
            double importeAbonosCancelados=0;


            // Plain assignment works for status 1 because grouping gives one row per method and
            // status. Cancelled rows (status 2) from every method are added together.
            for( CobranzaAbonoMovil cobranza_movil : listaAbonos ){

                switch ( cobranza_movil.getIdCobranzaMetodoPago() ){

                    // Returns (method 10) are recorded here, then subtracted from the cash total.
                    // They are never counted as collected.
                    case 10://devolucion
                        importeDevolucion=cobranza_movil.getMontoAbono();
                        break;
                    case 2://efectivo
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeEfectivo=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }

                        break;
                    case 1://credito/tarjeta
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeTarjetas=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }
                        break;


                    case 3://documento
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeDocumento=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }
                        break;
                }

                // Only active payments that are not returns add to the collected sum. Methods
                // other than 1, 2, 3 and 10 still add here.
                if( cobranza_movil.getIdCobranzaMetodoPago() != 10 ){
                    if( cobranza_movil.getIdEstatus() == 1 ){
                        sumaMontoCobranza += cobranza_movil.getMontoAbono();
                    }
                }
            }
            //************************** :: Crédito :: **********************************
            double sumaMontoCredito=0;
            // Credit sales are non-cancelled orders whose due date differs from the order date and
            // that have nothing paid or discounted yet.
            String whereSqlPedido = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion<=0  AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(date)+" %' ";

            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereSqlPedido = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0 " +
                        " AND (fecha_pedido BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "') ";
            }

            listaPedidos = pedido_movil_dao.findByDynamicWhere( whereSqlPedido , false);

            for( PedidoMovil pedido_movil : listaPedidos ){
                sumaMontoCredito += pedido_movil.getTotal();
            }

            // Sales are collected payments plus credit. For example, 1,000 collected plus 300
            // credit gives 1,300.
            double totalVentas = sumaMontoCobranza+sumaMontoCredito;


            //total neto en caja
            double totalCaja=sumaMontoCobranza+(sumaMontoCredito-importeDevolucion);


            //end detalle

            //FOOTER
            // sin comisiones por producto se aplica el porcentaje de comision del empleado sobre la venta
            if( numComisiones <= 0 ) {
                double comisionEmpleado = porcentajeComisionEmpleado / 100;
                sumaMontoComision = comisionEmpleado * sumaMontoVentaProdcuto;
            }


            // Profit uses totalVentas, which does not subtract returns. For example, 1,300 − 700
            // cost − 60 commission = 540.
            double importeUtilidad = totalVentas - sumaMontoCosto - sumaMontoComision;

            docEZ.writeText("--------------------------------"); row +=25;

            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeEfectivo ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("TARJETA:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeTarjetas ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeDocumento ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("A CREDITO:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( sumaMontoCredito ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeAbonosCancelados ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeDevolucion ) ), 8, ' ', 1) ); row +=25;

            docEZ.writeText(" "); row +=25;

            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("TOTAL:"), 22, ' ', 1) +" "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString( Converter.doubleToStringFormatMexico( totalCaja ) ), 8, ' ', 1) ); row +=25;

            docEZ.writeText(" "); row +=25;

            // The label shows whichever commission method was used, so it matches the branch taken
            // at the footer.
            if( numComisiones > 0 ){
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("Comision: "), 12, ' ', 1) +" "+StringManage.getExactString( "   $" + Converter.doubleToStringFormatMexico( sumaMontoComision ), 18, ' ', 1) ); row +=25;
            }else{
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("% Comision:"), 12, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado) ) + " % => $" + Converter.doubleToStringFormatMexico( sumaMontoComision ), 18, ' ', 1) ); row +=25;
            }


            // Profit is printed only when the permission flag equals 1.
            if( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getUtilidadCorteCaja() == 1 ){
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeUtilidad ) ), 8, ' ', 1) ); row +=25;

            }

            docEZ.writeText( " " ); row +=25;

            docEZ.writeText("-------------------------------"); row +=25;

            docEZ.writeText( " " ); row +=25;

            docEZ.writeText("COBRANZA"); row +=25;
            List<CobranzaAbonoMovil> listaTransacciones = new ArrayList<>();
            // Lists payments made on the day for orders placed on other days. This section always
            // uses the calendar day, even when a start hour is set.
            String querySelect = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(date)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(date)+"%\"";
            listaTransacciones= cobranza_abono_dao.findByDynamicSelect(querySelect);
            double total = 0;
            for( CobranzaAbonoMovil cobranzaAbono : listaTransacciones ){
                String transaccion = "";
                // Methods without a case here print with an empty label, but their amount still
                // adds to total.
                switch ( cobranzaAbono.getIdCobranzaMetodoPago() ) {
                    case 1:
                        transaccion="TDC";
                        break;
                    case 2:
                        transaccion="EFECTIVO";
                        break;
                    case 3:
                        transaccion="DOCUMENTO";
                        break;
                    case 7:
                        transaccion="RECOMPENSA";
                        break;
                    case 10:
                        transaccion="DEVOLUCION";
                        break;
                }
                // Every row in this section counts, whatever its status.
                total += cobranzaAbono.getMontoAbono();
                String amount = "$" + Converter.doubleToStringFormatMexico( cobranzaAbono.getMontoAbono() );
                docEZ.writeText( StringManage.getExactString( transaccion, 10, ' ', 1 ) +" "+ StringManage.getExactString( " "+StringManage.getValidString( amount ), 20, ' ', 1) ); row +=25;
            }

            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText("GASTOS"); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText( StringManage.getExactString( "CONCEPTO", 15, ' ', 2 ) +" "+ StringManage.getExactString( "MONTO", 15, ' ', 1) ); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;

            List<GastoMovil> gastos=new ArrayList<>();
            // The date is wrapped in % on both sides, so any fecha containing that day's date
            // string matches.
            String whereSql = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(date)+"%'";

            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereSql = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "')";
            }

            try{
                gastos=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(whereSql);
            }catch (Exception e){
                e.printStackTrace();
            }
            double sumaImporteGastos=0;
            // Only active, validated expenses with a positive amount reach this loop.
            if( gastos.size() > 0 ) {
                for(GastoMovil gasto:gastos){
                    sumaImporteGastos+=gasto.getMonto();
                    // Looked up again for each expense, so the concept name comes from the current
                    // local data.
                    String gastoConcepto=new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto());
                    String gastoImporte= new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(gasto.getMonto());
                    docEZ.writeText( StringManage.getExactString( gastoConcepto, 15,' ',2) +" "+ StringManage.getExactString( gastoImporte, 15, ' ', 1) ); row +=25;
                }
            }


            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" ");  row +=25;
            docEZ.writeText("TOTAL DE GASTOS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(sumaImporteGastos),15,' ',1) );  row +=25;
            // Removes collections on earlier orders from net cash. For example, 1,250 − 200 =
            // 1,050.
            docEZ.writeText("TOTAL EN VENTAS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(totalCaja-total),15,' ',1) );  row +=25;
            docEZ.writeText("TOTAL COBRANZAS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(total),15,' ',1) );  row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" ");  row +=25;
            // Net cash minus expenses. For example, 1,250 − 150 = 1,100. Collections on earlier
            // orders are not subtracted here.
            docEZ.writeText("GRAN TOTAL "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico((totalCaja-sumaImporteGastos)),15,' ',1) );  row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;
            // The trailing blank lines feed paper past the last total.
            docEZ.writeText(" "); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText(" "); row +=25;

            /**************************   :: Fin IMPRIMIENDO  :: *****************************/


            printData = docEZ.getDocumentData();

            // -------- IMPRIMIENDO ----------------
            Thread printThread = new Thread(null, this, "PrintingTask");
            // printData must be assigned before start, because this object is the Runnable the
            // thread runs.
            printThread.start();

        }catch (Exception e) {
            // Any exception before the thread starts means nothing is sent to the printer.
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

}
