package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds a receipt for one payment or cash refund as a Datamax line-printer document. It then
 * hands the bytes to a "PrintingTask" thread that runs this object's run().
 */
public class ImpresionBO_Datamax implements Runnable {


    private Context parent_activity = null;

    private boolean isCancelacion = false;
	private ParametersLP paramEZ ;
	private DocumentLP docEZ ;			
	private ClienteMovilBO clienteMovilBO;
	private boolean copyReceipt=false;

	byte[] printData = {0}; 
	int row = 0;

    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
        try {
            PedidoMovil pedidoMovilDto = pedidoMovilBO.getPedidoMovil();

            if(pedidoMovilDto==null){
                Toast.makeText(parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
                return;
            }

            if(isDeviceConnectionActive()){

                // Obtenemos datos de la aplicacion
                DatosSesion datosAplicacion = (DatosSesion)parent_activity.getApplicationContext();
                // Obtenemos objeto de la sucursal.
                WsItemSucursal sucursalDto =datosAplicacion.getDatosEmpresa();

                // Resets the buffer so a failed or unsupported build can never resend the previous
                // receipt's bytes.
                printData = new byte[]{0};

        docEZ = new DocumentLP("!");
		paramEZ = new ParametersLP();
		// row only counts the vertical offset, adding 25 for every writeText. Nothing in this
		// method reads it back.
		row=0;			
        docEZ.writeText(" ");
		row += 25;
		docEZ.writeText(" ");
		row  += 25;
		docEZ.writeText("-------------------------------");
    row += 25;
		docEZ.writeText(" ");
		row += 25;
        docEZ.writeText("*********************");
		row += 25;

        //RAZON SOCIAL
        if(datosAplicacion.getDatosEmpresa().isPrintRazonSocial()==1){
            docEZ.writeText(""+sucursalDto.getRazonSocial().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        //NOMBRE COMERCIAL
        if(datosAplicacion.getDatosEmpresa().isPrintNombreComercial()==1){
            docEZ.writeText(""+sucursalDto.getNombreComercial().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        docEZ.writeText("*********************");
		row += 25;

        //DIRECCION
        docEZ.writeText(""+getDireccionCompuesta(sucursalDto.getUbicacionFiscal()));
		row += 25;
	    //TELEFONO
        if(datosAplicacion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(sucursalDto.getContactoCelular())){
            docEZ.writeText("Tel: "+sucursalDto.getContactoCelular().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        // Metodo de pago 10: devolucion de efectivo
        String tipoComprobante = cobranzaInicialDto.getIdCobranzaMetodoPago() !=10 ? (isCancelacion ?"Comprobante ABONO CANCELADO":"Comprobante ABONO"):"DEVOLUCION DE EFECTIVO";
            docEZ.writeText(tipoComprobante.toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;

				docEZ.writeText("--------------------------------");
		row += 25;

        // Verificamos si existe un cliente para esta venta.

        if(pedidoMovilBO.getPedidoMovil().getIdCliente()<=0){


            ClienteBO tmpClienteBO = new ClienteBO();
            tmpClienteBO.crearClienteGenerico();


            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(tmpClienteBO.getClienteSCT());

        }else{
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());

        }
        String nombreCliente =  "";

        AdministracionMovilDaoImpl administracionDao = new AdministracionMovilDaoImpl(getParent_activity());
        int imprimir_razon_social = administracionDao.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------:::::","Permiso impresion "+imprimir_razon_social);

        // The administration flag 1 prints the client's legal name. Any other value prints first
        // name plus both surnames, separated by spaces.
        if(imprimir_razon_social ==1){

            Log.d(":::::-----:::::","Se imprime la razon social");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());

    }else{

            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());

            if(nombreCliente!=null)
                nombreCliente+=" ";
            nombreCliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());

            if(nombreCliente!=null)
                nombreCliente+=" ";
            nombreCliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());

        }

            docEZ.writeText("CLIENTE: "+nombreCliente.toUpperCase());
		row += 25;

        // Obtenemos el cliente de este pedido.
        if(clienteMovilBO!=null && clienteMovilBO.getClienteMovil()!=null ){
                // Imprimimos los valores del cliente.
                String nombreComercial =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());

                docEZ.writeText(""+nombreComercial);
		row += 25;


                //CLAVE DEL CLIENTE
                if(datosAplicacion.getDatosEmpresa().getMostrar_clave_cliente()==1){
                    docEZ.writeText("CLAVE: "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
		row += 25;
               }

                //CONTACTO DEL CLIENTE
                if(datosAplicacion.getDatosEmpresa().getMostrarContactoCliente()==1){
                    docEZ.writeText("CONTACTO: "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
		row += 25;
                }

        }
		docEZ.writeText(" ");
		row += 25;

        docEZ.writeText("Terminal [".toUpperCase()+"]");
		row += 25;

        docEZ.writeText(" ");
		row += 25;


             // The same layout serves both prints. Only this heading tells the client copy from
             // the original.
             docEZ.writeText( copyReceipt ?"COPIA CLIENTE":"ORIGINAL");
		row += 25;

            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosAplicacion.getIdEmpleado());
            EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();

            String nombreEmpleado = "";

            if(empleado!=null && empleado.getNombre()!=null &&  empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ){
                nombreEmpleado = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
            }
        	// Fixed widths of 30 to 32 characters keep each line within the 32-character separator
        	// lines used on this receipt.
        	docEZ.writeText(StringManage
                    .getExactString("VENDEDOR: "+ nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		row += 25;

        	// When the payment has no date, the current time is printed as the payment time.
        	docEZ.writeText(StringManage
                    .getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase(), 30, ' ', 2));
		row += 25;

        	docEZ.writeText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		row += 25;



        // Escribimos el folio del pedido.
        docEZ.writeText("Folio Movil: ".toUpperCase()+pedidoMovilDto.getFolioPedidoMovil());
		row += 25;

            if(!(StringManage.getValidString(pedidoMovilDto.getFolioPedido())).equals(""))
            {
                docEZ.writeText("Folio Servidor: ".toUpperCase()+pedidoMovilDto.getFolioPedido());
		row += 25;
            }

		            docEZ.writeText(" ");
		row += 25;
			docEZ.writeText("Metodo Pago: ".toUpperCase());
		row += 25;
        pedidoMovilBO.getDetallesByVenta();


        List<CobranzaAbonoMovil>listaAbonosReal;
        // A refund lists the order's cash refunds, not its payments. The totals loop below then
        // runs over refunds.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10){
            listaAbonosReal = pedidoMovilBO.getAbonosByVenta();
        }else{
            listaAbonosReal = pedidoMovilBO.getDevolucionDineroByVenta();
        }

        pedidoMovilBO.getImpuestosByVenta();




        int formaPago = 0;

            // With no payment given, a credit sale prints as credit (4). Otherwise the order's
            // first payment stands in for it.
            if ( cobranzaInicialDto==null) {

                if (pedidoMovilDto.getVentaCredito() == 1) {

                    formaPago = 4;

                } else if(listaAbonosReal.size()>0){

                    cobranzaInicialDto=listaAbonosReal.get(0);

                }


            }



            // When credit was not forced, the printed method comes from the payment itself.
            if (formaPago <= 0) {
                formaPago = cobranzaInicialDto != null ? cobranzaInicialDto.getIdCobranzaMetodoPago() : formaPago;
            }

            switch (formaPago) {
                case 2: // efectivo

                   
			docEZ.writeText(VentaBO.METODO_PAGO_EFECTIVO_STR);
		row += 25;

                    break;
                case 3: // documento


                        docEZ.writeText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
			row+=25;
                        docEZ.writeText(" ");
			row+=25;
                        docEZ.writeText("\nNo./Identificador Doc.:");
			row+=25;
                        docEZ.writeText(cobranzaInicialDto != null ? cobranzaInicialDto.getIdentificadorOperacion() : "");
			row+=25;




                    break;
	case 4: // credito

                    docEZ.writeText(VentaBO.METODO_PAGO_CREDITO_STR);
			row+=25;
                    docEZ.writeText(" ");
			row+=25;


                    docEZ.writeText("\nFecha compromiso pago:");
			row+=25;
                    docEZ.writeText(DateManage.dateToHumanReadableString(pedidoMovilDto.getFechaTentativaPago()));
			row+=25;

                    break;
	case 10: // devolucion de efectivo

                    docEZ.writeText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
			row+=25;
                    break;
	// Methods other than 2, 3, 4 and 10 end the method here. Nothing is sent to the printer and no
	// message is shown.
	default:
                    // Metodo de pago no soportado: no se imprime el comprobante
                    return;
            }


			docEZ.writeText("--------------------------------");
		row += 25;
		docEZ.writeText(" ");
		row += 25;



        double totalPagosPrevios = 0;

        // Adds up active payments (status 1) dated at or before the current payment. Later
        // payments are skipped.
        for(CobranzaAbonoMovil abono:listaAbonosReal){

            try {
                // Formatting and reparsing drops milliseconds, so two timestamps within the same
                // second compare as equal.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String date1String = format.format(cobranzaInicialDto.getFechaAbono());
                String date2String = format.format(abono.getFechaAbono());
                Date date1 = format.parse(date1String);
                Date date2 = format.parse(date2String);

                if (date1.before(date2)) {
                    // Abonos posteriores al actual no se consideran
                } else if (date1.compareTo(date2) == 0) {

                    if(abono.getIdEstatus()==1){
                        totalPagosPrevios+=abono.getMontoAbono();
                    }

                } else {

                    if(abono.getIdEstatus()==1){
                        totalPagosPrevios+=abono.getMontoAbono();
                    }

                }

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("Error de:"+getClass().toString(),e.toString());
            }

        }
        // This rebuilds the balance as it stood before this payment, assuming the paid amount
        // already includes it. For example, total 1000, paid 600 and payment 200 give ADEUDO 600,
        // and 400 remains owed.
        double totalAdeudado = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaInicialDto.getMontoAbono();
        double totalAdeudadoAux = totalAdeudado;
        totalAdeudado -= cobranzaInicialDto.getMontoAbono();

        // For an active payment this yields the same remainder as the line above, so both paths
        // print the post-payment balance.
        if (cobranzaInicialDto.getIdEstatus()==1) {
            totalAdeudado = totalAdeudadoAux - cobranzaInicialDto.getMontoAbono();

        }

        // Non-refund receipts print the prior balance, the payment and the remaining balance, each
        // with the configured currency symbol.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            docEZ.writeText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalAdeudadoAux), 32, ' ', 1));
		row += 25;
            docEZ.writeText(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
		row += 25;
            docEZ.writeText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalAdeudado), 32, ' ', 1));
		row += 25;
        }else{
            // Calcula los montos relacionados con las devoluciones de efectivo del pedido.
            List<DevolucionMovil> listaDevoluciones=new DevolucionMovilDaoImpl(parent_activity).findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());

            double resultanteDevolucion = 0, totalDevoluciones = 0, diferencia=0;

                // Only refunds with diferenciaFavor equal to 1.0 count. For each one, the
                // resultant amount is added, along with what is still owed back after the cash
                // already returned. For example, a resultant of 500 with 300 returned adds 200 to
                // POR DEVOLVER.
                for(DevolucionMovil devolucionMovilDto:listaDevoluciones){

                    if(devolucionMovilDto.getDiferenciaFavor()==1.0){

                        resultanteDevolucion +=  devolucionMovilDto.getMontoResultant();
                        diferencia += devolucionMovilDto.getMontoResultant() - devolucionMovilDto.getDevolucionEfectivo();

                    }

                }

                // Only an active refund (status 1) sets totalDevoluciones. The printed TOTAL
                // DEVUETO uses the refund amount directly.
                if(cobranzaInicialDto.getIdEstatus()==1)
                    totalDevoluciones = cobranzaInicialDto.getMontoAbono();


			docEZ.writeText(StringManage.getExactString("RESULTANTE DEV: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(resultanteDevolucion), 32, ' ', 1));
		row += 25;
			docEZ.writeText(StringManage.getExactString("TOTAL DEVUETO: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
		row += 25;
			docEZ.writeText(StringManage.getExactString("POR DEVOLVER: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(diferencia), 32, ' ', 1));
		row += 25;
        }

            docEZ.writeText("--------------------------------");
		row += 25;
		docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;




			  // Blank lines above leave space for the client's signature over this line.
			  docEZ.writeText("______________________________");
		row += 25;

        docEZ.writeText("FIRMA DEL CLIENTE");
		row += 25;


                docEZ.writeText("--------------------------------");
		row += 25;

        // Pie del recibo.

        String texto_pie = parent_activity.getResources()
                .getText(R.string.recibo_footer_link).toString();

        // The footer text comes from app resources, so it can change without touching this layout.
        docEZ.writeText(texto_pie);
		row += 25;

            docEZ.writeText("--------------------------------");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

                // The document bytes must be captured before the thread starts, because run()
                // sends printData.
                this.printData = docEZ.getDocumentData();
		// Printing runs off the calling thread, so this method returns before the printer
		// finishes.
		new Thread(this, "PrintingTask").start();

    } else{
        // When no printer connection is active, nothing is built and only a short message is
        // shown.
        Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
    }

} catch (Exception e) {
    // Any exception while building the receipt is reported as a long message and stops the print.
    Toast.makeText(getParent_activity(),"Error impresión Datamax: "+e.getMessage(),Toast.LENGTH_LONG).show();
    e.printStackTrace();
}
    }

}
