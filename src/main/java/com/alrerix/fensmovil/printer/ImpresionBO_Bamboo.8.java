package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds thermal tickets on a P25 printer by appending TextPrinter blocks to deviceP25 and sending
 * them in one print() call; deviceP25, parent_activity and copyReceipt must be set before
 * printing.
 */
public class ImpresionBO_Bamboo {


    private ClienteMovilBO clienteMovilBO;


    private Device deviceP25 = null;
    private Context parent_activity = null;
    /**
     * Chooses the "COPIA CLIENTE" or "ORIGINAL" label on the ticket.
     */
    private boolean copyReceipt = false;




    /**
     * Funcion para imprimir un ticket de cobranza relacionado a multiples pedidos que
     * se liquidaron con una sola cobranza.
     */
    public void printComprobanteCobranzaGlobal( List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO ){

        TextPrinter textPrinter;

        String str = "";

        if( cobranzas == null ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        if( cobranzas.size() <= 0 ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        if( clienteBO == null ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        // Kept in a field for the client name lookup further down.
        clienteMovilBO = clienteBO;

        if(!isDeviceConnectionActive()){

            Toast.makeText( parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT ).show();

            return ;

        }

        // Assumes the application context is the DatosSesion application class; any other type
        // throws ClassCastException here.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();




        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();



        TextPrinter separadorSuperior = new TextPrinter();
        separadorSuperior.createlineSeparator();
        deviceP25.append(separadorSuperior);



        // Se imprime el ticket.
        TextPrinter nombreEmpresaLinea1 = new TextPrinter();
        nombreEmpresaLinea1.setAling((byte) 49);
        nombreEmpresaLinea1.setText("*********************");
        deviceP25.append(nombreEmpresaLinea1);

        if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ){
            TextPrinter tinprelementoImpresoraTexto = new TextPrinter();
            tinprelementoImpresoraTexto.setAling((byte) 49);
            tinprelementoImpresoraTexto.setFont_type((byte) 0);
            tinprelementoImpresoraTexto.setText(itemSucursal.getRazonSocial() +"\n");
            deviceP25.append(tinprelementoImpresoraTexto);
        }

        if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ){
            TextPrinter nombreComercial = new TextPrinter();
            nombreComercial.setAling((byte) 49);
            nombreComercial.setFont_type((byte) 0);
            nombreComercial.setText(itemSucursal.getNombreComercial()+"\n");
            deviceP25.append(nombreComercial);
        }


        TextPrinter nombreEmpresaLinea3 = new TextPrinter();
        nombreEmpresaLinea3.setAling((byte) 49);
        nombreEmpresaLinea3.setText("*********************");
        deviceP25.append(nombreEmpresaLinea3);


        TextPrinter direccionEmpresa = new TextPrinter();
        direccionEmpresa.setAling((byte) 49);
        direccionEmpresa.setText("" + getDireccionCompuesta(itemSucursal.getUbicacionFiscal()));
        deviceP25.append(direccionEmpresa);

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText( "Cobranza global");
        deviceP25.append( textPrinter );

        TextPrinter separadorTextoDocumento = new TextPrinter();
        separadorTextoDocumento.createlineSeparator1();
        deviceP25.append(separadorTextoDocumento);

        // Se muestra el cliente (ya sea la razon social o el nombre compuesto).
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);

        // A value of 1 prints the client's razon social; any other value prints the name plus both
        // surnames.
        int imprimirRazonSocial = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + imprimirRazonSocial);

        // Se consulta la informacion del cliente.
        String cliente = "";
        String clienteFull = "";

        if( imprimirRazonSocial == 1 ){

            Log.d(":::::-----:::::", "Se imprime la razon social");

            cliente = StringManage.getValidString( clienteMovilBO.getClienteMovil().getRazonSocial() );

        } else {

            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            cliente = StringManage.getValidString( clienteMovilBO.getClienteMovil().getNombreCliente() );

            // Null parts become valid strings through getValidString, so a missing surname leaves
            // extra spaces but no "null" text.
            clienteFull =  StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoPaternoCliente() ) + " " +
                    StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoMaternoCliente() );

            cliente += " " + clienteFull;

        }

        cliente = "CLIENTE: " + cliente.toUpperCase();

        textPrinter.setText( cliente );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setText("\nTerminal []\n");
        deviceP25.append( textPrinter );

        // Se muestra si es el recibo del cliente.
        textPrinter = new TextPrinter();

        // Alignment 5 and font -128 are used only for the copy/original label.
        textPrinter.setAling((byte) 5);
        textPrinter.setFont_type((byte) -128);
        textPrinter.setText(copyReceipt ? "COPIA CLIENTE" + '\n' : "ORIGINAL" + '\n'  );
        deviceP25.append( textPrinter );

        // Se muestra el vendedor.
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO( parent_activity, datosSesion.getIdEmpleado() );
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String nombre = "";

        // Se genera el nombre compuesto del vendedor.
        if( empleadoMovil != null ){
            // The seller name is printed only when all three parts are non-null; otherwise the
            // line reads just "VENDEDOR: ".
            if( empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        nombre = "VENDEDOR: " + nombre.toUpperCase() + "\n";

        // Fits the line to 31 characters padded with spaces; the trailing "\n" counts toward that
        // width.
        str = StringManage.getExactString(
                nombre,
                31,
                ' ',
                2);

        textPrinter.setText( str );
        deviceP25.append( textPrinter );

        // Se obtiene referencia de la primera cobranza.
        CobranzaAbonoMovil cobranza = cobranzas.get( 0 );

        // The header date comes from the first cobranza only and falls back to the current time
        // when it has no abono date.
        Date fechaImpresion = cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date();

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( StringManage.getExactString( "Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString( fechaImpresion ).toUpperCase(), 31, ' ', 2 ) );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString( new Date() ) );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "Folios Moviles: ".toUpperCase() );
        deviceP25.append( textPrinter );

        // Summed while the folios are listed so the total below covers every cobranza, including
        // those whose pedido is not found later.
        double montoAbonoTotal = 0;

        for(CobranzaAbonoMovil cobranzaAux : cobranzas ){

            textPrinter = new TextPrinter();
            textPrinter.setAling((byte) 48);
            textPrinter.setText( cobranzaAux.getFolioCobranzaMovil() );
            deviceP25.append( textPrinter );

            montoAbonoTotal += cobranzaAux.getMontoAbono();

        }

        // Se muestra el metodo de pago.
        textPrinter = new TextPrinter();
        textPrinter.setFont_type((byte) -127);
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "\nM\u00e9todo Pago: ".toUpperCase() );
        deviceP25.append( textPrinter );

        // The payment method is taken from the first cobranza and printed once for all of them.
        switch( cobranza.getIdCobranzaMetodoPago() ){
            case 2:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_EFECTIVO_STR );
                deviceP25.append( textPrinter );

                break;

            }
            case 3:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_DOCUMENTO_STR );
                deviceP25.append( textPrinter );

                // Se muestra la informacion adicional del cheque o numero de operacion.
                textPrinter = new TextPrinter();
                // Se agrega linea adicional en blanco.
                textPrinter.setFont_type((byte) -127);
                textPrinter.setAling((byte) 48);
                textPrinter.setText( "\nNo./Identificador Doc.:" );
                deviceP25.append( textPrinter );

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                // The null check never fails here because cobranza was already dereferenced above.
                textPrinter.setText( cobranza != null ? cobranza.getIdentificadorOperacion() :
                        "" );
                deviceP25.append( textPrinter );

                break;

            }
            case 10:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_DEVOLUCION_STR );
                deviceP25.append( textPrinter );

                break;

            }
            // Returns after the header and folios are already appended but before print() and
            // clearPrinters(), so those blocks stay queued in deviceP25 and would go out with the
            // next ticket printed.
            default:
                // Metodo de pago no soportado: no se imprime el ticket.
                return ;
        }

        // Separador.
        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Debe de aparecer cuaquiera de los siguientes formatos de texto:
        //
        // SCG-1000001526 >> $192.89
        // ABONO          : $307.43
        //
        // Se recorre la coleccion de cobranzas para hacer impresion de datos.
        for(CobranzaAbonoMovil cobranzaAux : cobranzas){

            // A failure loading one pedido only skips its line; the remaining cobranzas still
            // print.
            try {

                // Se obtiene el pedido relacionado a la cobranza.
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO( parent_activity, cobranzaAux.getIdMovilPedido() );
                PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

                // Se verifica que exista registro en objeto relacionado a pedido.
                if( pedidoMovil != null ){
                    textPrinter = new TextPrinter();
                    textPrinter.setAling((byte) 48);
                    textPrinter.setFont_type((byte) 1);
                    // Line width here is 32, one more than the header lines, for the "FOLIO >>
                    // $AMOUNT" format shown above.
                    textPrinter.setText( StringManage.getExactString(
                                    pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico( cobranzaAux.getMontoAbono() ),
                                    32,
                                    ' ',
                                    1 ) );
                    deviceP25.append( textPrinter );
                }

            }catch( Exception ex ){
                ex.printStackTrace();
            }

        }

        // Se muestra el abono total.
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setFont_type((byte) 1);
        // This uses the configured currency symbol while the per-pedido lines always print "$".
        textPrinter.setText( StringManage.getExactString(
                                "ABONO : " +
                                new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico( montoAbonoTotal ) ,
                                32,
                                ' ',
                                1 ) );
        deviceP25.append( textPrinter );

        // Separador.
        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        TextPrinter saltoLinea = new TextPrinter();
        saltoLinea.saltoLinea();
        deviceP25.append( saltoLinea );

        saltoLinea = new TextPrinter();
        saltoLinea.saltoLinea();
        deviceP25.append( saltoLinea );

        textPrinter = new TextPrinter();
        textPrinter.createlineFirma();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 1);
        textPrinter.setText("FIRMA DEL CLIENTE");
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);



        TextPrinter tinprelementoImpresoraTexto2 = new TextPrinter();
        tinprelementoImpresoraTexto2.setAling((byte) 49);
        tinprelementoImpresoraTexto2.setFont_type((byte) 1);
        tinprelementoImpresoraTexto2.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(tinprelementoImpresoraTexto2);



        TextPrinter separador_bajo = new TextPrinter();
        separador_bajo.createlineSeparator();
        deviceP25.append(separador_bajo);

        // Sends every appended block at once; clearPrinters() then empties the queue so the next
        // ticket starts clean.
        deviceP25.print();
        deviceP25.clearPrinters();

    }



}
