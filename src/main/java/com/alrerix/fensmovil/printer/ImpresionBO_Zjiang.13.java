package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProductoVirtualBO;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProductoVirtualMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends a Zjiang-printer ticket for a virtual-product order. deviceP25 and
 * parent_activity start null here and are used without checks, so both must be set before
 * printPedidoVirtual runs.
 */
public class ImpresionBO_Zjiang {

    private Device deviceP25=null;
    /*Contexto de la aplicacion*/
    private Context parent_activity=null;
    private ClienteMovilBO clienteMovilBO;
    private Administracion administracion=Administracion.INSTANCE;



    /*Imprime un pedido virtual en el zjiang*/

    public void printPedidoVirtual(PedidoVirtualMovil pedidoV){

        // Permissions are read before the null check on pedidoV, so this lookup runs even when the
        // order is missing.
        PermisoAplicacionMovilBO p=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil pModel=p.getPermisosAplicacion();


        if(pedidoV==null){
            Toast.makeText(parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Returning here before anything is appended keeps a failed connection from leaving lines
        // queued in deviceP25.
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast only works while the application class is DatosSesion; any other Application
        // subclass throws ClassCastException.
        DatosSesion ds_cxt=(DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal empresa=ds_cxt.getDatosEmpresa();

        // The first separator is appended before the header, so the ticket opens with a separator
        // line.
        TextPrinter_Zjiang sep=new TextPrinter_Zjiang();
        sep.createlineSeparator();
        deviceP25.append(sep);

        TextPrinter_Zjiang espacioEncabezado=null;
        TextPrinter_Zjiang lineEncabezado=null;



        espacioEncabezado=new TextPrinter_Zjiang();
        // Value 49 is passed for header lines and 48 for the seller and date lines; the header and
        // the left-column data share these two settings throughout the ticket.
        espacioEncabezado.setAling((byte) 49);
        espacioEncabezado.setText("*********************");
        deviceP25.append(espacioEncabezado);



            // The flags are ints compared with 1, so any other value, including 0 or 2, skips the
            // line.
            if(empresa.isPrintRazonSocial()==1){
                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setAling((byte) 49);
                lineEncabezado.setFont_type((byte) 0);
                lineEncabezado.setText(empresa.getRazonSocial()+"\n");
                deviceP25.append(lineEncabezado);
            }

            if(empresa.isPrintNombreComercial()==1){
                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setAling((byte) 49);
                lineEncabezado.setFont_type((byte) 0);
                lineEncabezado.setText(empresa.getNombreComercial()+"\n");
                deviceP25.append(lineEncabezado);
            }

            if(ds_cxt.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
                // Only an exactly empty string is skipped; a null phone passes this check and
                // fails at toUpperCase.
                if(!"".equals(empresa.getContactoCelular())){
                    lineEncabezado=new TextPrinter_Zjiang();
                    lineEncabezado.setAling((byte) 49);
                    lineEncabezado.setFont_type((byte) 1);
                    lineEncabezado.setText(" Tel: "+empresa.getContactoCelular().toUpperCase()+"\n");
                    deviceP25.append(lineEncabezado);
                }


            }

            // This second row of asterisks is built but never appended, so it does not print.
            espacioEncabezado=new TextPrinter_Zjiang();
            espacioEncabezado.setAling((byte) 49);
            espacioEncabezado.setText("*********************");


            lineEncabezado=new TextPrinter_Zjiang();
            lineEncabezado.setAling((byte) 49);
            lineEncabezado.setText(""+this.getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase());
            deviceP25.append(lineEncabezado);


         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);
         lineEncabezado.setFont_type((byte) 0);
         lineEncabezado.setText("Venta Producto Virtual".toUpperCase());
         deviceP25.append(lineEncabezado);


         sep=new TextPrinter_Zjiang();
         sep.createlineSeparator1();
         deviceP25.append(sep);

             /*Datos del cliente*/


         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);

         // The client is loaded by id on every print; when no client matches, getClienteMovil
         // returns null and the name stays "CLIENTE GENERICO".
         this.clienteMovilBO=new ClienteMovilBO(parent_activity,pedidoV.getIdCliente());

         // A value of 1 prints the business name; any other value prints first name plus both
         // surnames, joined by single spaces even when parts are empty.
         int imprimirRazonSocialCliente=administracion.getImpresionDatosClienteTk();
         Log.d(":::::------:::::","Permiso impresion "+imprimirRazonSocialCliente);
         String nombreCliente="CLIENTE GENERICO";
        if(imprimirRazonSocialCliente==1){
            Log.d(":::::-----:::::","Se imprime la razon social");
            if(this.clienteMovilBO.getClienteMovil()!=null){
                nombreCliente=StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            }
        }else{
            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            if(this.clienteMovilBO.getClienteMovil()!=null){

                nombreCliente=
                        StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
                                StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
                                StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente())
                ;
            }
        }

         lineEncabezado.setText("CLIENTE: "+(nombreCliente).toUpperCase());
         deviceP25.append(lineEncabezado);


         /*Nombre comercial del cliente*/

            if(this.clienteMovilBO!=null){

                // This line prints even when the commercial name is empty, leaving a blank row.
                if(this.clienteMovilBO.getClienteMovil()!=null){

                    lineEncabezado = new TextPrinter_Zjiang();
                    lineEncabezado.setAling((byte) 49);
                    lineEncabezado.setText(""+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                    deviceP25.append(lineEncabezado);


                }
            }



         /*Imprimir la direccion del cliente si se requiere*/
            if(pModel.getDireccionClientePedido()==1){
                // clienteMovilBO was just assigned, so this null check is always true; only the
                // client check filters.
                if(this.clienteMovilBO!=null){
                    if(this.clienteMovilBO.getClienteMovil()!=null){
                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.saltoLinea();
                        deviceP25.append(lineEncabezado); /*salto de linea*/


                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.setAling((byte) 49);
                        // The address is passed to multilineString with 0 as its second argument,
                        // so a long address is not printed as one overlong row.
                        lineEncabezado.setText(this.multilineString("Direccion cliente: "+StringManage.getValidString(this.clienteMovilBO.getDireccionCompuesta()),0));

                        deviceP25.append(lineEncabezado);
                        /*Hacer salto de linea*/
                        lineEncabezado = new TextPrinter_Zjiang();
                        lineEncabezado.saltoLinea();
                        deviceP25.append(lineEncabezado); /*salto de linea*/

                    }
                }
            }





         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
            EmpleadoMovil empMov=new EmpleadoMovilBO(parent_activity,ds_cxt.getIdEmpleado()).getEmpleadoMovil();
            String nombreEmpleado="";
            if(empMov!=null){
                // The seller name is used only when all three parts are non-null; otherwise the
                // line reads "VENDEDOR: " with no name.
                if(empMov.getNombre()!=null && empMov.getApellidoPaterno()!=null && empMov.getApellidoMaterno()!=null) {
                    nombreEmpleado=empMov.getNombre()+" "+empMov.getApellidoPaterno()+" "+empMov.getApellidoMaterno();
                }
            }

         // The text is fitted to 31 characters, including the trailing newline, so long names are
         // cut.
         lineEncabezado.setText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n",31,' ',2));
         deviceP25.append(lineEncabezado);


         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         // When the order has no date, the current time is shown, making it equal to the print
         // time below.
         lineEncabezado.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoV.getFechaPedido()!=null)?pedidoV.getFechaPedido():new Date())+"");
         deviceP25.append(lineEncabezado);

         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         lineEncabezado.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
         deviceP25.append(lineEncabezado);

         lineEncabezado=new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 48);
         lineEncabezado.setText("Folio Movil: ".toUpperCase() + pedidoV.getFolioMovil());
         deviceP25.append(lineEncabezado);



         // The header is printed and the buffer cleared before the item list. The one-second pause
         // gives the printer time before the next batch; if interrupted, the stack trace is logged
         // and printing continues.
         deviceP25.print();
         deviceP25.clearPrinters();
         try {
             Thread.sleep(1000);
         } catch (Exception e) {
             e.printStackTrace();
         }


         PedidoVirtualMovilBO pedidoVMovilBO=new PedidoVirtualMovilBO(parent_activity,pedidoV.getIdPedidoVirtualMovil());
         // If this returns null the loop below throws; an empty list prints just the column
         // titles.
         List<PedidoVirtualDetalleMovil> listaDetalles=pedidoVMovilBO.getDetallesByVenta();


            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator1();
            deviceP25.append(sep);

                lineEncabezado=new TextPrinter_Zjiang();
                lineEncabezado.setText("   ARTICULO              IMPORTE");
                deviceP25.append(lineEncabezado);

            sep=new TextPrinter_Zjiang();
            sep.createlineSeparator3();
            deviceP25.append(sep);
         ProductoVirtualMovil pv=null;

         TextPrinter_Zjiang item=null;
         ProductoVirtualBO productoVirtualBO=new ProductoVirtualBO(parent_activity);

            for(PedidoVirtualDetalleMovil detalle:listaDetalles){

                pv=productoVirtualBO.findByIdProductoFoliado(detalle.getIdProductoFoliado());

                // Items whose folio product is not found are skipped silently, but the total below
                // still comes from the order.
                if(pv==null){ continue;}

                item = new TextPrinter_Zjiang();
                item.setText(StringManage.getExactString(StringManage.getValidString(pv.getNombre()),32,' ',2));
                deviceP25.append(item);

                String serieFolio="";

                // Only type 1 items show serie-folio; every other type prints "N/A".
                if(detalle.getTipo()==1){
                    serieFolio=StringManage.getValidString(pv.getSerie())+"-"+pv.getFolio();
                }else{
                    serieFolio="N/A";
                }

                item = new TextPrinter_Zjiang();
                // The row is 15 columns of serie-folio plus 17 columns of amount, 32 in all,
                // matching the 32-column item name line. For example, "A-12" padded to 15 and
                // "$100.00" fitted to 17 using the other mode.
                item.setText(StringManage.getExactString(
                        StringManage.getExactString(serieFolio,15,' ',2)+
                            StringManage.getExactString(pModel.getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(pv.getMonto()),17,' ', 1), 32,' ',2));


                deviceP25.append(item);

            }

            // The item batch is flushed separately so the printer buffer holds only one section at
            // a time.
            deviceP25.print();
            deviceP25.clearPrinters();
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            sep=new TextPrinter_Zjiang();
            sep.createlineSeparator();
            deviceP25.append(sep);

            lineEncabezado = new TextPrinter_Zjiang();
            lineEncabezado.setAling((byte) 48);
            lineEncabezado.setFont_type((byte) 0);
            // The total is fitted to 32 columns with mode 1, the same mode used for the item
            // amounts.
            lineEncabezado.setText(StringManage.getExactString("TOTAL: " + pModel.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pedidoVMovilBO.getTotalPedido()), 32,' ', 1));
            deviceP25.append(lineEncabezado);

            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator2();
            deviceP25.append(sep);

            sep = new TextPrinter_Zjiang();
            sep.createlineSeparator();
            deviceP25.append(sep);





         lineEncabezado = new TextPrinter_Zjiang();
         lineEncabezado.setAling((byte) 49);
         lineEncabezado.setFont_type((byte) 1);
         // The footer comes from the string resource recibo_footer_link.
         lineEncabezado.setText(""+parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
         deviceP25.append(lineEncabezado);


         sep = new TextPrinter_Zjiang();
         sep.createlineSeparator();
         deviceP25.append(sep);



        // No pause follows this last flush, since nothing more is sent.
        deviceP25.print();
        deviceP25.clearPrinters();


    }
}
