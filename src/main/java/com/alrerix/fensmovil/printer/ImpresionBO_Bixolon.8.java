package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints payment receipts and cash reports on a Bixolon printer.
 */
public class ImpresionBO_Bixolon{
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    /**
     * One static printer handle is shared by every instance. initPrinter must run before any print
     * call, and both methods disconnect it when done.
     */
    private static BixolonPrinter bixolonPrinterApi;

    private ClienteMovilBO clienteMovilBO;


    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        if(pedidoMovil == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application context must be a DatosSesion; session, company and employee data for
        // the receipt all come from it.
        DatosSesion ds = (DatosSesion)(parent_activity.getApplicationContext());

        String terminal_pin = ds.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosSistema = ds.getDatosEmpresa();

        initPrinter();
        printLogo();
        printSeparator1();

        int imprimirRS = ds.getDatosEmpresa().isPrintRazonSocial();
        if (imprimirRS == 1 ){
            printCenterText(""+datosSistema.getRazonSocial());
        }

        int imprimirNC = ds.getDatosEmpresa().isPrintNombreComercial();
        if (imprimirNC == 1 ){
            printCenterText(""+datosSistema.getNombreComercial());
        }

        printSeparator1();

        printCenterText(""+getDireccionCompuesta(datosSistema.getUbicacionFiscal()));

        // 10: refund of cash
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            if(isCancelacion){
                printCenterText("Comprobante ABONO CANCELADO".toUpperCase());
            }else{
                printCenterText("Comprobante ABONO".toUpperCase());
            }

        else
            printCenterText("DEVOLUCION DE EFECTIVO");

        printSeparator1();

        // An order with no client id (0 or negative) prints with the generic client built by
        // ClienteBO instead of a database lookup.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
            ClienteBO clienteSCT = new ClienteBO();
            clienteSCT.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteSCT.getClienteSCT());
        }else {
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        String nombreImpreso="";
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresionRS = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion "+permisoImpresionRS);
        // A value of 1 prints the business name. Any other value prints first name plus both
        // surnames, and null parts become empty through getValidString.
        if(permisoImpresionRS==1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreImpreso = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombreImpreso = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printCenterText("CLIENTE: "+ nombreImpreso.toUpperCase());

        if(clienteMovilBO!=null) {
            if(clienteMovilBO.getClienteMovil()!=null) {
                printCenterText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            }
        }

        printCenterText("Terminal [".toUpperCase() + terminal_pin + "]" );

        // copyReceipt chooses between the client-copy mark and the original mark. The extra
        // newline spaces the header from the seller line.
        printCenterText((this.copyReceipt ? ("COPIA CLIENTE") : "ORIGINAL") + "\n");

        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        // If any name part is missing, the seller prints as "VENDEDOR: " with no name rather than
        // a partial name.
        if(empleadoMovil==null || empleadoMovil.getNombre()==null ||
                empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null){
            nombreVendedor = "";
        }else {
            nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno()+" "+ empleadoMovil.getApellidoMaterno();
        }

        nombreVendedor = "VENDEDOR: "+nombreVendedor;

        // Padded or cut to 31 characters to fit the paper width, as are the other fixed-width
        // lines below.
        printText( StringManage.getExactString(nombreVendedor.toUpperCase()+"\n",31 ,' ',2) );

        String fechaVentaStr = "";
        fechaVentaStr =  "Fecha/Hora: ";


        // Without a payment date, the current time is shown, so it can match the print time below.
        String fecha_abono = DateManage.dateTimeToHumanReadableString( (cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()) );

        printText(StringManage.getExactString(fechaVentaStr.toUpperCase()+fecha_abono.toUpperCase(), 31 ,' ',2) );

        String fecha_impresion = DateManage.dateTimeToHumanReadableString(new Date());
        printText("Fecha imp.: "+fecha_impresion);

        printText("Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil());

        String folioNube = StringManage.getValidString(pedidoMovil.getFolioPedido());
        // The server folio is printed only after the order has one, so an order not yet synced
        // shows only the mobile folio.
        if(!folioNube.equals("")){
            printText("Folio Servidor: ".toUpperCase()+pedidoMovil.getFolioPedido());
        }

        printText("\nMétodo Pago: ".toUpperCase());

        pedidoMovilBO.getDetallesByVenta();

        CobranzaAbonoMovil cobranzaAbono1 = cobranzaInicialDto;
        List<CobranzaAbonoMovil> listaCobranzas;

        // Method 10 marks a cash refund, so it reads refund records instead of payments. Both the
        // header above and the totals block below branch on the same value.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            listaCobranzas = pedidoMovilBO.getAbonosByVenta();
        else
            listaCobranzas = pedidoMovilBO.getDevolucionDineroByVenta();

        pedidoMovilBO.getImpuestosByVenta();

        int idMetPagoVenta = 0;
        // With no payment passed in, a credit sale is labeled as method 4. Otherwise the first
        // entry of listaCobranzas stands in for the payment, and an empty list leaves it null.
        if(cobranzaAbono1 == null){
            if(pedidoMovil.getVentaCredito() == 1){
                idMetPagoVenta = 4;

            }else {
                if (listaCobranzas.size() > 0){
                    cobranzaAbono1 = listaCobranzas.get(0);
                }
            }
        }

        // An explicit payment's own method always wins over the credit fallback, since
        // idMetPagoVenta only stays 0 here when a payment was passed in or found.
        if(idMetPagoVenta <= 0)
            idMetPagoVenta = (cobranzaAbono1 != null ? cobranzaAbono1.getIdCobranzaMetodoPago() : 0);

        switch (idMetPagoVenta){
            case 1:
                printText(VentaBO.METODO_PAGO_TDC_STR);
                break;
            case 3:
                printText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                printText("\nNo./Identificador Doc.:");
                printText((cobranzaAbono1 != null ? cobranzaAbono1.getIdentificadorOperacion() : ""));
                break;
            case 4:
                printText(VentaBO.METODO_PAGO_CREDITO_STR);
                printText("\nFecha compromiso pago:");
                printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                break;
            case 2:
                printText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                break;
            case 10:
                printText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                break;
            // An unknown or 0 method ends the receipt here, so the totals, signature, separator,
            // feed, cut and disconnect steps do not run.
            default:
                return;
        }
        printSeparator1();


        CobranzaAbonoMovil cobranzaAnterior = cobranzaAbono1;
        String fechaAnteriorStr="";
        for (CobranzaAbonoMovil cobranza: listaCobranzas) {
            try {
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String fechaString = formatoDelTexto.format(cobranzaAbono1.getFechaAbono());
                Date fechaComparar = formatoDelTexto.parse(fechaString);
                fechaAnteriorStr = formatoDelTexto.format(cobranza.getFechaAbono());
                Date fechaAnterior = formatoDelTexto.parse(fechaAnteriorStr);

                if (!fechaComparar.before(fechaAnterior)) {
                    if(fechaComparar.compareTo(fechaAnterior)==0){
                        if(cobranza.getIdEstatus()==1)
                            cobranza.getMontoAbono();

                    }else{
                        if(cobranza.getIdEstatus()==1)
                            cobranza.getMontoAbono();
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("Error de:"+getClass().toString(),e.toString());
            }

        }

        double totalPedido = pedidoMovilBO.getPedidoMovil().getTotal();

        double saldoAdeudadoAntesAbono = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado();
        // Adds this payment back onto the outstanding balance to get the debt before it. Example:
        // total 1000 and saldoPagado 600 (this payment of 200 included) give 400 owed, plus 200,
        // so ADEUDO prints 600.
        saldoAdeudadoAntesAbono += cobranzaAnterior.getMontoAbono();
        // Balance after this payment. In the example, 600 - 200 = 400 for TOTAL ADEUDADO.
        double saldoPorPagar = saldoAdeudadoAntesAbono - cobranzaAnterior.getMontoAbono();

        // For status 1 this gives the same value as the line above, so the balance stays ADEUDO
        // minus ABONO either way.
        if(cobranzaAnterior.getIdEstatus() == 1)
            saldoPorPagar = saldoAdeudadoAntesAbono - cobranzaAnterior.getMontoAbono();

        if(cobranzaAnterior.getIdCobranzaMetodoPago() != 10){
            String totalAdeudoStr="ADEUDO: ";
            String abonoTss = "ABONO : ";
            String saldoPorPagarStr = "TOTAL ADEUDADO: ";
            totalAdeudoStr=totalAdeudoStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico((saldoAdeudadoAntesAbono));
            printText(StringManage.getExactString(totalAdeudoStr,32,' ',1) );

            abonoTss=abonoTss+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAnterior.getMontoAbono());
            printText(StringManage.getExactString(abonoTss,32,' ',1) );

            saldoPorPagarStr=saldoPorPagarStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoPorPagar);
            printText(StringManage.getExactString(saldoPorPagarStr,32,' ',1) );
        }else {
            double resultante=0;
            double resultanteEfectivo=0;

            DevolucionMovilDaoImpl impl=new DevolucionMovilDaoImpl(parent_activity);
            // Every refund record of this order is summed, not just the one being printed.
            List<DevolucionMovil> listaDevoluciones=impl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            for ( DevolucionMovil devolucionMovil1:listaDevoluciones) {
                // Only returns with diferenciaFavor == 1 count. POR DEVOLVER is what remains after
                // cash already handed back. Example: a resultant of 300 with 100 returned in cash
                // adds 300 to RESULTANTE and 200 to POR DEVOLVER.
                if(devolucionMovil1.getDiferenciaFavor()==1){
                    resultante += devolucionMovil1.getMontoResultant();
                    resultanteEfectivo += (devolucionMovil1.getMontoResultant() - devolucionMovil1.getDevolucionEfectivo()) ;
                }

            }
            double devoluciontotal = cobranzaAnterior.getIdEstatus() ==1 ? cobranzaAnterior.getMontoAbono() : 0;
            String devolucionTotalStr="TOTAL DEVUETO: ";
            String resultantetStr="RESULTANTE DEV: ";
            String resultanteEfectivoStr = "POR DEVOLVER: ";


            resultantetStr=resultantetStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo())+Converter.doubleToStringFormatMexico(resultante);
            printText(StringManage.getExactString(resultantetStr,32,' ',1));

            devolucionTotalStr=devolucionTotalStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAnterior.getMontoAbono());
            printText(StringManage.getExactString(devolucionTotalStr,32,' ',1) );

            resultanteEfectivoStr=resultanteEfectivoStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(resultanteEfectivo);
            printText(StringManage.getExactString(resultanteEfectivoStr,32,' ',1) );
        }

        printSeparator1();

        // Leaves blank space above the signature line.
        bixolonPrinterApi.lineFeed(2, false);

        printCenterText("____________________");

        printCenterText("FIRMA DEL CLIENTE");


        printSeparator1();

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());

        printSeparator1();

        // Feeds the printed text past the cutter before cutting. The disconnect comes last, so
        // every call above must run before it.
        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    public void printCorteCajaClienteXProducto(Date fecha_impresion){
        List<ClienteMovil> clientesMovilList=new ArrayList<ClienteMovil>();

        PermisoAplicacionMovilBO permisoAplicacionBO=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil=permisoAplicacionBO.getPermisosAplicacion();

        EmpleadoMovil empleadoMovil;
        Date fechaimpresion;

        // A null date means today's cash report.
        if(fecha_impresion==null)
            fechaimpresion=new Date();
        else
            fechaimpresion=fecha_impresion;

        DatosSesion ds = (DatosSesion)(parent_activity.getApplicationContext());

        String terminal_pin = ds.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosSistema = ds.getDatosEmpresa();
        empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        initPrinter();
        printLogo();
        printSeparator1();
        printCenterText("Corte de Caja".toUpperCase());
        printCenterText("Cliente-Producto".toUpperCase());
        if (ds.getDatosEmpresa().isPrintRazonSocial() == 1 ){
            printCenterText(datosSistema.getRazonSocial());
        }

        if (ds.getDatosEmpresa().isPrintNombreComercial() == 1 ){
            printCenterText(datosSistema.getNombreComercial());
        }

        printCenterText("Empleado:".toUpperCase());

        empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        if(empleadoMovil==null || empleadoMovil.getNombre()==null ||
                empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null){
            nombreVendedor = "";
        }else {
            nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno()+" "+ empleadoMovil.getApellidoMaterno();
        }

        printCenterText(nombreVendedor);
        printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fechaimpresion));
        printCenterText("Fecha imp. "+DateManage.dateTimeToHumanReadableString(new Date()));

        if(!StringManage.getValidString(terminal_pin).trim().equals(""))
            printCenterText("Terminal ["  + terminal_pin+"]");

        ClienteMovilDaoImpl clienteMovilDao=new ClienteMovilDaoImpl(parent_activity);



        PedidoProductoMovilDaoImpl pedidoProductoMovilDao=new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaProductosUtilizados=new ArrayList<PedidoProductoMovil>();
        int horaInicio =  new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();

        // excludes orders with status 3
        String datosVarios = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaimpresion)+" %'";

        // When a business-day start hour is set, the calendar-day filter is replaced by a BETWEEN
        // window from getFechaInicio and getFechaHasta. This filter applies to both the client
        // query and the product queries.
        if (horaInicio > 0) {

            Date fechaDesde = getFechaInicio(horaInicio);
            Date fechaHasta = getFechaHasta(horaInicio);

            datosVarios = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" +
                    (DateManage.dateToSQLDateTime(fechaDesde)) + "' AND '" +
                    (DateManage.dateToSQLDateTime(fechaHasta)) + "')";

        }
        try {

            // Gets only the clients that have at least one matching order in the period.
            String sql=" id_movil_cliente in ( select id_cliente from pedido_movil where "+datosVarios+")";
            clientesMovilList=clienteMovilDao.findByDynamicWhere(sql , false);

        }catch(Exception e) {
            Log.v(this.getClass().getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        ClienteBO clienteSCT = new ClienteBO();
        clienteSCT.crearClienteGenerico();

        // The generic client is always appended, so the loop also queries orders filed under its
        // id. It prints only if such orders exist.
        clientesMovilList.add(clienteSCT.getClienteSCT());
        double totalCantidadProductoGeneral = 0;
        double totalSubGeneral = 0;
        for (ClienteMovil clienteMovil1:clientesMovilList) {
            List<PedidoProductoMovil> productosUtilizados=new ArrayList<PedidoProductoMovil>();
            // Rows are grouped by id_server_concepto, so each product appears once per client with
            // SUM(cantidad) and SUM(subtotal) over all its orders. The other columns come from an
            // arbitrary row of the group.
            String consulta="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  "+"FROM pedido_producto_movil "+" WHERE id_movil_pedido IN ( "+"\tSELECT id_movil_pedido FROM pedido_movil WHERE "+datosVarios+"\tAND id_cliente =  "+clienteMovil1.getIdMovilCliente()+") GROUP BY id_server_concepto";


            try {
                productosUtilizados=pedidoProductoMovilDao.findByDynamicSelect(consulta  );
            }catch(Exception e) {
                Log.v(this.getClass().getSimpleName(), "Error al consultar: " + e.toString());
            }

            // A client with no products, or whose query failed and left the list empty, prints
            // nothing, not even a header.
            if(productosUtilizados.size()==0){}
            else{

                double cantidadPorProducto = 0;
                double totalCantidadProducto = 0;

                double totalSub = 0;
                bixolonPrinterApi.lineFeed(1, false);

                String nombre="";

                int impresionRS=new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-------------:::::", "Permiso impresion "+impresionRS);
                if(impresionRS==1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombre = StringManage.getValidString(clienteMovil1.getRazonSocial());
                }else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombre = StringManage.getValidString(clienteMovil1.getNombreCliente()) + " " +
                            StringManage.getValidString(clienteMovil1.getApellidoPaternoCliente()) + " " +
                            StringManage.getValidString(clienteMovil1.getApellidoMaternoCliente());

                }

                try {
                    // A non-blank commercial name replaces whichever name was picked above.
                    if (!StringManage.getValidString(clienteMovil1.getNombreComercial()).trim().equals("")) {
                        nombre = StringManage.getValidString(clienteMovil1.getNombreComercial());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The client key is put in front of the name when the app permission enables it.
                if(permisoAplicacionMovil.getMostrarClaveCliente()==1){
                    nombre = StringManage.getValidString(clienteMovil1.getClave())+" "+nombre;
                }
                printText("CLIENTE: "+ nombre.toUpperCase());
                printSeparator1();
                printText("ARTICULO"+"                 "+"IMPORTE");
                printSeparator1();
                for (PedidoProductoMovil productoMovil:productosUtilizados) {

                    // quantities of 8 or more characters are left blank
                    String cantidad = "";
                    String   cadena = "";

                    // Pads the quantity to exactly 8 characters so the price column lines up.
                    // Example: 2.5 becomes "2.5" plus five spaces.
                    int tamano = StringManage.getValidString(String.valueOf(productoMovil.getCantidad())).length();

                    if(tamano < 8){
                        cadena = String.valueOf(productoMovil.getCantidad());
                        for (int j = 0; j < (8-tamano); j++) {
                            cadena = cadena + " ";
                        }

                        cantidad = cadena;
                    }

                    String cadenaMostrar="";
                    // The product key and the description are each shown only if allowed. With
                    // both off, the line prints as 32 spaces.
                    if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                        ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
                        cadenaMostrar = cadenaMostrar+ StringManage.getValidString(conceptoMovilBO.findByServerConcepto(productoMovil.getIdServerConcepto()).getClave());
                    }
                    if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                        cadenaMostrar = cadenaMostrar+" "+productoMovil.getDescripcion();
                    }
                    String cadStr=StringManage.getValidString(cadenaMostrar).toUpperCase();

                    cadStr=StringManage.getExactString(cadStr,32,' ',1);
                    printText(cadStr);

                    // Price is padded to 6 characters and the subtotal to 10, so the line fits the
                    // paper width after the 8-character quantity and " x ".
                    printText(cantidad+" x "+
                            new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                            StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoMovil.getPrecioUnitario())),6,' ',2)+" "+
                            StringManage.getExactString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            StringManage.getValidString(Converter.doubleToStringFormatMexico(productoMovil.getSubtotal())),10,' ',1));

                    cantidadPorProducto=productoMovil.getCantidad();

                    // Totals add up the summed quantity and subtotal of each grouped row for this
                    // client, then feed the grand totals below.
                    totalCantidadProducto += cantidadPorProducto;
                    totalSub+=productoMovil.getSubtotal();
                }

                totalCantidadProductoGeneral += totalCantidadProducto;
                totalSubGeneral += totalSub;

                printText("_____________________________");

                // Columns of 14 + 7 + 8 characters plus separators match the width of the GRAN
                // TOTAL line below.
                printText(StringManage.getExactString("TOTAL:",14,' ',1)+" "+

                                StringManage.getExactString(
                                        StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCantidadProducto)).trim(),7,' ',2)+" "+
                                StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                StringManage.getValidString(Converter.doubleToStringFormatMexico(totalSub)).trim(),8,' ',1)

                        ,2);

            }
        }

        bixolonPrinterApi.lineFeed(1, false);
        printSeparator1();
        String cantidadStr = "", subtotalStr="";

        cantidadStr = StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCantidadProductoGeneral)).trim(),7,' ',2);
        subtotalStr = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                StringManage.getValidString(Converter.doubleToStringFormatMexico(totalSubGeneral)).trim(),8,' ',1);

        printText(StringManage.getExactString("GRAN TOTAL:",14,' ',1)+" "+
                        cantidadStr+" "+subtotalStr+"\n",2,8);


        printSeparator1();

        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();

    }
}
