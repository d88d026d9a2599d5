package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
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

public class ImpresionBO_Sewoo {

    //+ ---------------------------------------------------- +
    // Variables globales que se utilizan dentro de la clase |
    //+ ---------------------------------------------------- +
    private Context parent_activity = null;
    private Device deviceP25 = null;
    private ClienteMovilBO clienteMovilBO;
    private boolean copyReceipt = false;

    /**
     * <p>Método público de la clase que imprime recibo.</p>
     */
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzasListGlobal,
                                               ClienteMovilBO clienteMovilBO){

        // Null list, empty list and null client all show the same toast and print nothing. These
        // checks run before the connection check, so bad input never touches the printer.
        if(cobranzasListGlobal==null)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }
        if(cobranzasListGlobal.size()<=0)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }
        if(clienteMovilBO==null)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }

        // The field is set before the connection check, so it keeps this client even when printing
        // is aborted for a disconnected printer.
        this.clienteMovilBO= clienteMovilBO;
        if(!this.isDeviceConnectionActive())
        {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
            return ;
        }

        // The application context is cast to DatosSesion; the terminal pin and the company data
        // used in the header come from the session.
        DatosSesion datosSesion = (DatosSesion)this.parent_activity.getApplicationContext();
        String TERMINAL = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresaDto = datosSesion.getDatosEmpresa();

        TextPrinter_Zjiang separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        TextPrinter_Zjiang prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText(" *********************");
        this.deviceP25.append(prnText);

        // Each company header line is printed only when its flag equals 1.
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 49);
            prnText.setFont_type((byte) 0);
            prnText.setText(" " + datosEmpresaDto.getRazonSocial() + "\n");
            this.deviceP25.append(prnText);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 49);
            prnText.setFont_type((byte) 0);
            prnText.setText(" " + datosEmpresaDto.getNombreComercial() + "\n");
            this.deviceP25.append(prnText);
        }

        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // The phone line is skipped only for an exact empty string. A null contact would fail
            // on toUpperCase.
            if (!"".equals(datosEmpresaDto.getContactoCelular())) {
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 49);
                prnText.setFont_type((byte) 1);
                prnText.setText(" Tel: " + datosEmpresaDto.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(prnText);
            }
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText(" *********************");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText(" "+ getDireccionCompuesta(datosEmpresaDto.getUbicacionFiscal()));
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 0);
        prnText.setText(" Cobranza global");
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        String cliente = "";
        // A value of 1 prints the client's razon social; any other value prints the name built
        // from first name and both surnames, with each part passed through getValidString.
        int imprimirRazonSocialClienteTicket = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion "+imprimirRazonSocialClienteTicket);
        if(imprimirRazonSocialClienteTicket == 1)
        {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            cliente = clienteMovilBO.getClienteMovil().getRazonSocial();
            cliente = StringManage.getValidString(cliente);
        }
        else
        {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            cliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        prnText.setText(" CLIENTE: " + cliente.toUpperCase());
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText("\n Terminal [".toUpperCase() + TERMINAL + "]\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 5);
        prnText.setFont_type((byte) -128);

        // copyReceipt chooses between the client copy and the original label. It is never changed
        // inside this method.
        String fragmento = this.copyReceipt?" COPIA CLIENTE":" ORIGINAL";
        prnText.setText(fragmento+"\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity , datosSesion.getIdEmpleado());

        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        cliente = "";
        // If the employee or any of the three name parts is null, the seller name is left empty
        // instead of partly filled.
        if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null &&
                empleado.getApellidoMaterno() != null)
            cliente = empleado.getNombre().toUpperCase() + " " + empleado.getApellidoPaterno().toUpperCase() + " " + empleado.getApellidoMaterno().toUpperCase();

        // Padded or cut to 31 characters. The newline is counted inside those 31.
        prnText.setText(" " +
                StringManage.getExactString("VENDEDOR: ".toUpperCase()+cliente.toUpperCase()+ "\n", 31, ' ', 2));
        this.deviceP25.append(prnText);

        // The first abono supplies the receipt date and the payment method. The list is known to
        // be non-empty because of the size check at the top.
        CobranzaAbonoMovil cobranza = cobranzasListGlobal.get(0);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        // Falls back to the current time when the abono has no date, so this line can match the
        // print date below.
        prnText.setText(" " +
                StringManage.getExactString(("Fecha/Hora: ").toUpperCase()+ DateManage.dateTimeToHumanReadableString(cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date()).toUpperCase(), 31, ' ', 2)
        );
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setText(" "+"Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setText(" "+"Folios Moviles: ".toUpperCase());
        this.deviceP25.append(prnText);

        // Summed over every abono in the list, whether or not its pedido can be loaded later. For
        // example, abonos of 100.0 and 50.5 print a total of 150.5.
        double montoTotalAbonos = 0.0;

        // First pass over the list prints only the mobile folios and accumulates the total.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzasListGlobal)
        {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 48);
            prnText.setText(" " + cobranzaAbonoMovil.getFolioCobranzaMovil());
            this.deviceP25.append(prnText);

            montoTotalAbonos += cobranzaAbonoMovil.getMontoAbono();
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setFont_type((byte) -127);
        prnText.setAling((byte) 48);
        prnText.setText("\n M\u00e9todo Pago: ".toUpperCase());
        this.deviceP25.append(prnText);

        // The payment method is taken only from the first abono and is printed as the method of
        // the whole global receipt. Only ids 2, 3 and 10 produce a receipt.
        switch(cobranza.getIdCobranzaMetodoPago())
        {
            case 2:
                // Efectivo
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+ VentaBO.METODO_PAGO_EFECTIVO_STR);
                this.deviceP25.append(prnText);

                break;

            case 3:
                // Con documento bancario
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+ VentaBO.METODO_PAGO_DOCUMENTO_STR);
                this.deviceP25.append(prnText);

                prnText = new TextPrinter_Zjiang();
                prnText.setFont_type((byte) -127);
                prnText.setAling((byte) 48);
                prnText.setText("\n No./Identificador Doc.:");
                this.deviceP25.append(prnText);

                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                // cobranza was already dereferenced in the switch, so the null branch here never
                // runs.
                prnText.setText(cobranza != null ? " "+String.valueOf(cobranza.getIdentificadorOperacion()): "");
                this.deviceP25.append(prnText);

                break;

            case 10:
                // Devolucion venta
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+VentaBO.METODO_PAGO_DEVOLUCION_STR);
                this.deviceP25.append(prnText);
                break;

            // Returning here leaves everything appended so far queued on deviceP25 without print()
            // or clearPrinters(). The next receipt sent to the same device would start with this
            // partial header.
            default:
                // Otro metodo de pago: no se imprime el comprobante
                return;
        }

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        // Second pass over the same list prints one line per abono with its pedido folio and its
        // own amount. A missing pedido, or any exception while loading one, skips only that line;
        // the total printed below still includes that abono, because it was summed in the first
        // loop.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzasListGlobal)
        {
            try
            {
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this.parent_activity, cobranzaAbonoMovil.getIdMovilPedido());
                PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
                if(pedidoMovil != null)
                {
                    prnText = new TextPrinter_Zjiang();
                    prnText.setAling((byte) 48);
                    prnText.setFont_type((byte) 1);

                    // Each line is padded or cut to 32 characters, the same width as the total
                    // line.
                    String pedidoFolioMloviL = pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico(cobranzaAbonoMovil.getMontoAbono());

                    prnText.setText(" " +
                            StringManage.getExactString(pedidoFolioMloviL, 32, ' ', 1)
                    );
                    this.deviceP25.append(prnText);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setFont_type((byte) 1);

        // The total uses the configured currency symbol, while the per-pedido lines always print
        // "$".
        String monedaSimboloString = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
        String abono = "ABONO : "+monedaSimboloString+Converter.doubleToStringFormatMexico(montoTotalAbonos);

        prnText.setText(" " +
                StringManage.getExactString(abono, 32, ' ', 1)
        );
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setText("  ______________________________\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 1);
        prnText.setText(" FIRMA DEL CLIENTE");
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 1);
        prnText.setText(" "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        // Everything appended above is sent in one print call, then the queue is cleared so the
        // next receipt starts empty.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }///printComprobanteCobranzaGlobal
}
