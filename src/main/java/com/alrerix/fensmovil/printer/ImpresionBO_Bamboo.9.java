package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends a payment receipt for the Bamboo P25 printer. Each block is a new TextPrinter
 * appended to deviceP25, so the receipt prints in the order the blocks are appended.
 */
public class ImpresionBO_Bamboo {

    private Device deviceP25 = null;

    private Context parent_activity = null;

    private ClienteMovilBO clienteMovilBO;

    private boolean copyReceipt = false;

    private boolean isCancelacion = false;

    /**
     * Prints the receipt for one payment, or for a cash refund when the payment method id is 10.
     * It returns early with a Toast if the order is missing or the printer is not connected.
     */
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        if (pedidoMovil==null)
        {
            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check comes before anything is appended, so an early exit never leaves part of a
        // receipt in the device buffer.
        if(!isDeviceConnectionActive())
        {
            Toast.makeText(parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast works only if the application class is DatosSesion. Otherwise it throws
        // ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursalDto = datosSesion.getDatosEmpresa();

        //Encabezado - Datos de la empresa
        TextPrinter printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("*********************");
        deviceP25.append(printText);

        // The flag is an int, and only the value 1 prints the line. The same rule applies to the
        // trade name below.
        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if (imprimirRazonSocial == 1)
        {
            printText = new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setFont_type((byte)0x00);
            printText.setText(sucursalDto.getRazonSocial() + "\n");
            deviceP25.append(printText);
        }

        imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if (imprimirRazonSocial == 1)
        {
            printText = new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setFont_type((byte)0x00);
            printText.setText(sucursalDto.getNombreComercial() + "\n");
            deviceP25.append(printText);

        }

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("*********************");
        deviceP25.append(printText);

        //Direccion de la empresa
        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("" + getDireccionCompuesta(sucursalDto.getUbicacionFiscal()));
        deviceP25.append(printText);

        //Titulo del recibo
        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x00);
        // Method id 10 marks a cash refund. It changes the title here, the list of payments loaded
        // below and the totals section at the end.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            if (isCancelacion)
            {
                printText.setText("Comprobante ABONO CANCELADO".toUpperCase());
            }
            else
            {
                printText.setText("Comprobante ABONO".toUpperCase());
            }
        }
        else
        {
            printText.setText("DEVOLUCION DE EFECTIVO");
        }
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x31);

        String nombreCliente = "";
        // A client id of zero or less means the order has no registered client, so a generic
        // client is built in its place.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente()<=0)
        {
            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();

            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        }
        else
        {
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        //Configuracion de tipo de impresion de los datos del cliente en el ticket
        int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion "+impresionDatosClienteTk);

        // Obtengo los datos para imprimirlos
        if (impresionDatosClienteTk == 1)
        {
            Log.d(":::::-----:::::", "Se imprime la razon social");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());

        } else
        {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printText.setText("CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(printText);

        if (clienteMovilBO!=null && clienteMovilBO.getClienteMovil()!=null)
        {
            // Nombre comercial del cliente
            printText= new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(printText);
        }


        printText= new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("\nTerminal []\n");
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x05);
        printText.setFont_type((byte)0x80);
        // copyReceipt picks the label. The same data is printed for both the original and the
        // client copy.
        printText.setText("" + ((copyReceipt) ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
         // Obtenemos datos del vendedor para imprimirlos
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String dato = "VENDEDOR: ";
        // The seller's name is printed only when all three parts are present. Otherwise the line
        // reads just "VENDEDOR: ".
        if (empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
        {
            dato = dato + empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " +  empleadoMovil.getApellidoMaterno();
        }
        dato = dato.toUpperCase();
        dato = dato + "\n";
        // The seller and date lines are fitted to 31 characters. The amount lines further down use
        // 32.
        printText.setText(StringManage.getExactString(dato, 31, ' ', 2));
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
        dato = "Fecha/Hora: ";
        dato = dato.toUpperCase();
        Date fechaHora;
        // If the payment has no stored date, the current time is used. In that case this line
        // matches the print date below.
        if (cobranzaInicialDto.getFechaAbono() != null)
            fechaHora = cobranzaInicialDto.getFechaAbono();
        else
            fechaHora = new Date();
        dato = dato + DateManage.dateTimeToHumanReadableString(fechaHora);
        dato = dato.toUpperCase();
        printText.setText(StringManage.getExactString(dato, 31, ' ', 2));
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x30);
        // This is the print time, which is always now. It can differ from the payment date above
        // when a receipt is reprinted.
        printText.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
        dato = "Folio Movil: ";
        dato = dato.toUpperCase();
        printText.setText(dato + pedidoMovil.getFolioPedidoMovil());
        deviceP25.append(printText);


        String folioPedido = StringManage.getValidString(pedidoMovil.getFolioPedido());
        // The server folio is printed only when the order already has one, meaning it is not empty
        // after getValidString.
        if (!folioPedido.equals(""))
        {
            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            dato = "Folio Servidor: ";
            dato = dato.toUpperCase();
            printText.setText(dato + pedidoMovil.getFolioPedido());
            deviceP25.append(printText);
        }

        printText= new TextPrinter();
        printText.setFont_type((byte)0x81);
        printText.setAling((byte)0x30);
        printText.setText("\nM\u00e9todo Pago: ".toUpperCase());
        deviceP25.append(printText);

        pedidoMovilBO.getDetallesByVenta();
        List<CobranzaAbonoMovil> abonos;

        // 10 = devolucion de efectivo
        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            abonos = pedidoMovilBO.getAbonosByVenta();
        }
        else
        {
            abonos = pedidoMovilBO.getDevolucionDineroByVenta();
        }


        pedidoMovilBO.getImpuestosByVenta();

        // The method id is resolved in this order. With no payment given, a credit sale forces id
        // 4, and a cash sale takes its first recorded payment. After that, the payment's own
        // method id is used.
        int idMetodoPago = 0;
        if (cobranzaInicialDto==null)
        {
            if (pedidoMovil.getVentaCredito()==1)   /// Credito
            {
                idMetodoPago = 4;
            }
            else
            {
                if (abonos.size()>0)
                {
                    cobranzaInicialDto = abonos.get(0);
                }
            }
        }

        if (idMetodoPago <= 0 && cobranzaInicialDto!=null)
        {
            idMetodoPago = cobranzaInicialDto.getIdCobranzaMetodoPago();
        }
        // Each known id prints its own label. Credit also prints the promised payment date, and
        // document payments print the operation identifier.
        switch (idMetodoPago)
        {
            case 4: // Es a Credito
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                deviceP25.append(printText);

			    printText= new TextPrinter();
			    printText.setFont_type((byte)0x81);
			    printText.setAling((byte)0x30);
			    printText.setText("\nFecha compromiso pago:");
			    deviceP25.append(printText);

			    printText= new TextPrinter();
			    printText.setAling((byte)0x30);
			    printText.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
			    deviceP25.append(printText);

                break;
            }
            case 2:  // Es de contado en efectivo
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                deviceP25.append(printText);

                break;
            }
            case 10: // Es devolucion de efectivo
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                deviceP25.append(printText);

                break;
            }
            case 3: // Es con documento
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                deviceP25.append(printText);

                printText= new TextPrinter();
                printText.setFont_type((byte)0x81);
                printText.setAling((byte)0x30);
                printText.setText("\nNo./Identificador Doc.:");
                deviceP25.append(printText);

                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                if (cobranzaInicialDto!=null)
                {
                    printText.setText(cobranzaInicialDto.getIdentificadorOperacion());
                }
                else
                {
                    printText.setText("");
                }
                deviceP25.append(printText);

                break;
            }
            case 1: // es con tdc
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_TDC_STR);
                deviceP25.append(printText);
                break;
            }
            // For any other id, nothing more is appended and print() is never called.
            default: // Metodo de pago desconocido: no se imprime el resto
                return;
        }


        printText= new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);


        CobranzaAbonoMovil abonoMovBO;

        double devolucionEfectivo = 0d;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        for (int x = 0;x < abonos.size();x++)
        {
            abonoMovBO = abonos.get(x);
            try
            {
                sdf.parse(sdf.format(cobranzaInicialDto.getFechaAbono()));
                sdf.parse(sdf.format(abonoMovBO.getFechaAbono()));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Log.d("Error de:" + this.getClass().toString(), e.toString());
            }
        }

        // Example: total 1000 and saldoPagado 600 give adeudo 400. Adding a payment of 150 makes
        // adeudo 550. totalAdeudo then subtracts the 150 again and gives 400. So ADEUDO is the
        // balance before this payment and TOTAL ADEUDADO is the balance after it, when saldoPagado
        // already includes the payment.
        double monto = pedidoMovilBO.getPedidoMovil().getTotal(); // Obtencion del monto del Adeudo del pedido/descarga
        double saldoPagado = pedidoMovilBO.getPedidoMovil().getSaldoPagado(); // Saldo pagado
        double adeudo = monto - saldoPagado; // Adeudo total de la venta
        adeudo = adeudo + cobranzaInicialDto.getMontoAbono();

        double totalAdeudo = adeudo-cobranzaInicialDto.getMontoAbono();
        // When idEstatus is 1, this gives the same value as the assignment just above.
        if (cobranzaInicialDto.getIdEstatus()==1)
        {
            totalAdeudo = adeudo-cobranzaInicialDto.getMontoAbono();
        }
        // resultanteFavor and devolucionEfectivo are filled only on the refund path. They stay at
        // zero for normal payments.
        double resultanteFavor = 0d;


        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("ABONO : " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalAdeudo), 32, ' ', 1));
            deviceP25.append(printText);
        }
        else
        {
            // This loads every return record for the mobile order id.
            List<DevolucionMovil> listDevolucion = (new DevolucionMovilDaoImpl(parent_activity)).findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            DevolucionMovil devolucionMovil;

            for (int x = 0;x < listDevolucion.size();x++)
            {
                devolucionMovil = listDevolucion.get(x);
                // Only returns flagged diferenciaFavor == 1 are counted. Those are the ones that
                // left an amount in the client's favour.
                if (devolucionMovil.getDiferenciaFavor()==1)
                {
                    resultanteFavor = resultanteFavor + devolucionMovil.getMontoResultant();
                    // Example: resultant 300 with 100 already returned in cash adds 200 to POR
                    // DEVOLVER and 300 to RESULTANTE DEV.
                    devolucionEfectivo = devolucionEfectivo + (devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo());
                }
            }
            // On the refund path, the payment amount is the cash returned in this operation.
            double totalDevuelto = cobranzaInicialDto.getMontoAbono();

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            // The currency symbol comes from the app permissions on each line, so all amounts show
            // the same configured symbol.
            printText.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(resultanteFavor), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("TOTAL DEVUETO: " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalDevuelto), 32, ' ', 1));
            deviceP25.append(printText);


            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devolucionEfectivo), 32, ' ', 1));
            deviceP25.append(printText);
        }

        printText = new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);

        //PRINT FIRMA LINE
        printText = new TextPrinter();
        // The two blank lines leave room to sign above the signature line.
        printText.saltoLinea();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.saltoLinea();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.createlineFirma();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x01);
        printText.setText("FIRMA DEL CLIENTE");
        deviceP25.append(printText);
        //PRINT FIRMA LINE



        printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x01);
        // The footer text comes from string resources, so it can be changed without touching this
        // code.
        printText.setText((parent_activity.getResources().getText(R.string.recibo_footer_link)).toString());
        deviceP25.append(printText);


        printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);


        // The receipt is sent in one call, and then the buffer is cleared so the next receipt does
        // not repeat these lines.
        deviceP25.print();
        deviceP25.clearPrinters();
    }
}
