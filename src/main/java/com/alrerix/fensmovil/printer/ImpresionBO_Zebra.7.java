package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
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

// Builds and prints visit and payment receipts on the P25 printer.
@Deprecated
public class ImpresionBO_Zebra {

    /**
     * The printer must be set before any print call, because both methods call it directly once
     * the connection check passes.
     */
    private Device deviceP25 = null;
    /**
     * This context must be set before printing. Its application context is cast to DatosSesion, so
     * any other application class throws ClassCastException.
     */
    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;
    /**
     * Chooses the "COPIA CLIENTE" or "ORIGINAL" line on payment receipts.
     */
    private boolean copyReceipt = false;
    /**
     * When set, a non-refund payment receipt gets the cancelled heading.
     */
    private boolean isCancelacion = false;

    /**
     * Prints a receipt for a client visit. It returns after a toast, without printing, when the
     * client data is missing or the printer is not connected.
     */
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {
        // validar que existan datos
        if (datosCliente.getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // verificar conexion de la impresora
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosAplicacion = ((DatosSesion) parent_activity.getApplicationContext());
        datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        StringBuilder report = new StringBuilder();
        // Only a flag value of exactly 1 prints the company's legal name. The separator line is
        // printed either way.
        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
            report.append("  *********************\r\n  " + datosEmpresa.getRazonSocial() + "\r\n");
        else
            report.append("  *********************\r\n");

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
            report.append("  " + datosEmpresa.getNombreComercial() + "\r\n");

        report.append("  *********************\r\n");

        String dato = "Visita al cliente";
        report.append(("  " + dato + "\n").toUpperCase() + "\r\n");
        report.append("  *********************\r\n");

        EmpleadoMovilBO datosVendedor;
        EmpleadoMovil empleadoMovilDto;
        int idEmpleado = datosAplicacion.getIdEmpleado();
        datosVendedor = new EmpleadoMovilBO(parent_activity, idEmpleado);
        empleadoMovilDto = datosVendedor.getEmpleadoMovil();
        String nombrePreventista = "";
        // The seller name is printed only when all three name parts are present. Otherwise the
        // label is printed with an empty name.
        if (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null)
            nombrePreventista = empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno();
        report.append("  " + StringManage.getExactString("VENDEDOR: " + nombrePreventista.toUpperCase() + "\n", 31, ' ', 2) + "\r\n");

        int idCliente = datosVisita.getRegistroVisita().getIdCliente();
        clienteMovilBO = new ClienteMovilBO(parent_activity, idCliente);

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        // A setting of 1 prints the client's legal name. Any other value prints the first name and
        // both surnames separated by spaces.
        int permisoImpresion = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + String.valueOf(permisoImpresion));
        String cliente = "";
        if (permisoImpresion == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato = clienteMovilBO.getClienteMovil().getRazonSocial();
            dato = StringManage.getValidString(dato);
            cliente = dato;
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            dato = clienteMovilBO.getClienteMovil().getNombreCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";

            dato = clienteMovilBO.getClienteMovil().getApellidoPaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";

            dato = clienteMovilBO.getClienteMovil().getApellidoMaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato;
        }
        report.append("  " + "CLIENTE: " + "\n");
        report.append(cliente.toUpperCase() + "\r\n");
        dato = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
        report.append("   " + dato + "\r\n");

        String motivo = "";
        int idOpciones = datosVisita.getRegistroVisita().getIdOpcion();
        // An option id outside 1 to 4 leaves the reason blank, but the receipt is still printed.
        switch (idOpciones) {
            case 1:
                motivo = "Local cerrado";
                break;

            case 2:
                motivo = "Sin dinero";
                break;

            case 3:
                motivo = "Aun cuenta con mercancia";
                break;

            case 4:
                motivo = "Otro";
                break;
        }

        dato = "MOTIVO: " + motivo + " \r\n";
        report.append("  " + multilineString(dato, 0));

        // The visit time and the print time are both printed, so a reprint can be told apart from
        // the original.
        String fechaVisita = DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate());
        report.append("  " + "FECHA Y HORA: " + fechaVisita + "\r\n");

        Date fechaAct = new Date();
        String fechaHoraPrint = DateManage.dateTimeToHumanReadableString(fechaAct);
        report.append("  " + "FECHA IMP.: " + fechaHoraPrint + "\r\n");

        report.append("  " + multilineString("COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios(), 0) + "\r\n");
        dato = datosAplicacion.getDatosEmpresa().getMensajePersonalizadoVisita();
        report.append("  " + multilineString(dato, 0) + "\r\n");

        // The whole receipt is sent to the printer in a single call, only after every line is
        // built.
        deviceP25.print(report.toString());

    }

    /**
     * Prints a payment receipt for an order. Payment method 10 turns it into a cash-refund
     * receipt: it changes the heading, which payments are listed and the totals block.
     */
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // validar que existan datos
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // verificar conexion de la impresora
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosAplicacion = ((DatosSesion) parent_activity.getApplicationContext());
        // The terminal pin is printed later on the receipt in the form "TERMINAL [pin]".
        String deviceCodeNumber = datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        StringBuilder report = new StringBuilder();
        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
            report.append("  *********************\r\n  " + datosEmpresa.getRazonSocial() + "\r\n");
        } else
            report.append("  *********************" + "\r\n");

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
            report.append("  " + datosEmpresa.getNombreComercial() + "\r\n");
        }

        report.append("  *********************\r\n");

        String dato;
        dato = getDireccionCompuesta(datosEmpresa.getUbicacionFiscal());
        report.append("  " + dato + " \r\n");

        // Method 10 prints the refund heading. Otherwise isCancelacion chooses between the normal
        // and the cancelled payment heading.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
            if (!isCancelacion)
                report.append("  " + "Comprobante ABONO".toUpperCase() + "\r\n");
            else
                report.append("  " + "Comprobante ABONO CANCELADO".toUpperCase() + "\r\n");
        } else
            report.append("  " + "DEVOLUCION DE EFECTIVO" + "\r\n");

        // An order with a client id of zero or less prints the data of a generic client built in
        // memory instead of a stored client.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
            //Cargar Datos del cliente generico
            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        } else {
            clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresion = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion " + String.valueOf(permisoImpresion));
        String cliente = "";
        if(permisoImpresion == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato = clienteMovilBO.getClienteMovil().getRazonSocial();
            dato = StringManage.getValidString(dato);
            cliente = dato;
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            dato = clienteMovilBO.getClienteMovil().getNombreCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";
            dato = clienteMovilBO.getClienteMovil().getApellidoPaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";
            dato = clienteMovilBO.getClienteMovil().getApellidoMaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato;
        }
        report.append("  " + "CLIENTE: " + cliente.toUpperCase() + "\r\n");
        dato = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
        report.append("   " + dato + "\r\n");

        dato = deviceCodeNumber;
        report.append("\n" + "  " + "Terminal [".toUpperCase() + dato + "]\r\n");

        dato = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";
        report.append("  " + dato + "\r\n");

        EmpleadoMovilBO datosVendedor;
        EmpleadoMovil empleadoMovilDto;
        int idEmpleado = datosAplicacion.getIdEmpleado();
        datosVendedor = new EmpleadoMovilBO(parent_activity, idEmpleado);
        empleadoMovilDto = datosVendedor.getEmpleadoMovil();
        String nombrePreventista = "";
        if (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null)
            nombrePreventista = empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno();
        report.append("  " + StringManage.getExactString("VENDEDOR: " + nombrePreventista.toUpperCase() + "\n", 31, ' ', 2) + "\r\n");

        Date fechaHora = new Date();
        // When the payment has no date, the current time is printed instead.
        if (cobranzaInicialDto.getFechaAbono() != null)
            fechaHora = cobranzaInicialDto.getFechaAbono();
        report.append("  " + StringManage.getExactString(("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fechaHora).toUpperCase()), 31, ' ', 2) + "\r\n");
        // The print time is always the current time, whatever date the payment has.
        fechaHora = new Date();
        report.append("  Fecha imp.: " + DateManage.dateTimeToHumanReadableString(fechaHora) + "\r\n");

        report.append("  " + ("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "\r\n");

        // The server folio line is printed only when that folio is present and not empty.
        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
            report.append("  " + ("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido() + "\r\n");


        // detalle de la venta
        report.append("\n  " + ("Metodo Pago: ").toUpperCase() + "\r\n");
        pedidoMovilBO.getDetallesByVenta();
        List<CobranzaAbonoMovil> abonosXVenta;
        // Method 10 lists the cash refunds for the order instead of its payments.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            abonosXVenta = pedidoMovilBO.getAbonosByVenta();
        else
            abonosXVenta = pedidoMovilBO.getDevolucionDineroByVenta();

        pedidoMovilBO.getImpuestosByVenta();
        int idMetodoPago = 0;
        CobranzaAbonoMovil cobranzaDto = null;

        // A payment passed in always wins. Without one, a credit order is forced to method 4;
        // otherwise the first listed payment supplies the method.
        if (cobranzaInicialDto == null) {
            if (pedidoMovil.getVentaCredito() == 1) {
                idMetodoPago = 4;
            } else {
                if (abonosXVenta.size() > 0) {
                    cobranzaDto = (CobranzaAbonoMovil) abonosXVenta.get(0);
                }
            }
        } else {
            cobranzaDto = cobranzaInicialDto;
        }

        // If no method was chosen above and no payment was found, the method stays 0, and the
        // default case below then stops the receipt.
        if (idMetodoPago <= 0) {
            idMetodoPago = cobranzaDto != null ? cobranzaDto.getIdCobranzaMetodoPago() : 0;
        }

        String metodoPago = "";
        switch (idMetodoPago) {
            case 2:
                metodoPago = VentaBO.METODO_PAGO_EFECTIVO_STR;
                break;

            case 3:
                metodoPago = VentaBO.METODO_PAGO_DOCUMENTO_STR;
                break;

            case 1:
                metodoPago = VentaBO.METODO_PAGO_TDC_STR;
                break;

            case 4:
                metodoPago = VentaBO.METODO_PAGO_CREDITO_STR;
                break;

            case 10:
                metodoPago = VentaBO.METODO_PAGO_DEVOLUCION_STR;
                break;

            // For an unknown method id nothing is printed and no message is shown, even though the
            // header is already built.
            default:
                // metodo de pago desconocido: no se imprime el comprobante
                return;
        }

        switch (idMetodoPago) {
            case 2:
                report.append("  " + metodoPago + "\r\n");
                break;

            case 1:
                report.append("  " + metodoPago + "\r\n");
                break;

            case 10:
                report.append("  " + metodoPago + "\r\n");
                break;

            // A document payment also prints its operation identifier. Without a payment record,
            // only a blank line follows the label.
            case 3:
                report.append("  " + metodoPago + "\r\n");

                report.append("\n  No./Identificador Doc.:\r\n");
                dato = " \r\n";
                if (cobranzaDto != null)
                    dato = cobranzaDto.getIdentificadorOperacion();
                report.append("  " + dato);
                break;

            // A credit sale prints the promised payment date of the order.
            case 4:
                report.append("  " + metodoPago + "\r\n");

                report.append("\n  Fecha compromiso pago:\r\n");
                dato = DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago());
                report.append("  " + dato + "\r\n");
                break;
        }

        // Adds up the status-1 payments dated up to and including the current payment, and skips
        // any dated later. Example: payments of 100 at 10:00 and 50 at 12:00, with the current
        // payment at 11:00, give 100.
        double totalAbonosVenta = 0;
        for (CobranzaAbonoMovil cobranzaAbonosDto : abonosXVenta) {
            // Tomar en cuenta los abonos hasta la fecha del abono actual;
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date fechaAbono = simpleDateFormat.parse(simpleDateFormat.format(cobranzaInicialDto.getFechaAbono()));
                Date fechaAbonoVta = simpleDateFormat.parse(simpleDateFormat.format(cobranzaAbonosDto.getFechaAbono()));

                if (fechaAbono.before(fechaAbonoVta)) {
                    // abono posterior al actual: no se suma
                } else {
                    if (fechaAbono.compareTo(fechaAbonoVta) == 0) {
                        if (cobranzaAbonosDto.getIdEstatus() == 1) {
                            totalAbonosVenta += cobranzaAbonosDto.getMontoAbono();
                        }
                    } else {
                        if (cobranzaAbonosDto.getIdEstatus() == 1) {
                            totalAbonosVenta += cobranzaAbonosDto.getMontoAbono();
                        }
                    }
                }
            } catch (ParseException pe) {
                pe.printStackTrace();
                Log.d("Error de:" + getClass().toString(), pe.toString());
            }

        }


        // prueba que calcule el monto total
        double adeudo = pedidoMovilBO.getPedidoMovil().getTotal();
        // The balance before this payment is total minus amount paid plus this payment. Example:
        // total 1000, paid 600 and this payment 100 give a balance of 500 and 400 still owed.
        adeudo = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaInicialDto.getMontoAbono();
        double importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();
        // The amount still owed is the same whatever the payment's status. The status check only
        // repeats the same calculation.
        if (cobranzaInicialDto.getIdEstatus() == 1)
            importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();

        String cadena;
        // For payments, the receipt prints the previous balance, this payment and the amount still
        // owed. Each line is padded with 32 as the width argument, like the refund lines below.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
            cadena = "ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudo);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono());
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeAdeudado);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");
        } else {
            // Devolucion
            double resultante = 0;
            double montoPagar = 0;
            DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
            List<DevolucionMovil> listDevolucionMovil = devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());

            // Only returns with diferenciaFavor equal to 1.0 count. Example: a resultant amount of
            // 300 with 100 already refunded in cash adds 300 to the result and 200 to the amount
            // still to refund.
            for (DevolucionMovil devolucionMovil : listDevolucionMovil) {
                if (devolucionMovil.getDiferenciaFavor() == 1.0) {
                    resultante += devolucionMovil.getMontoResultant();
                    montoPagar += devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo();
                }
            }

            // The amount owed is not printed on refund receipts.
            if (cobranzaInicialDto.getIdEstatus() == 1)
                importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();

            cadena = "RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(resultante);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            // On a refund receipt, the amount of this record is shown as the amount already
            // refunded.
            cadena = "TOTAL DEVUETO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono());
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoPagar);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");
        }

        report.append("  " + ("FIRMA DEL CLIENTE").toUpperCase() + "\r\n");

        // The footer text is read from the app's string resources, so changing it needs no code
        // change.
        dato = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
        report.append("  " + dato + "\r\n");

        deviceP25.print(report.toString());
    }

}
