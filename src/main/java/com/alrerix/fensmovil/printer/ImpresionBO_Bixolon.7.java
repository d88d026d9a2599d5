package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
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

// Prints receipts (incidents, visits and collections) on a Bixolon printer.
public class ImpresionBO_Bixolon {

    private Context parent_activity = null;
    private static BixolonPrinter bixolonPrinterApi;
    private ClienteMovilBO clienteMovilBO;
    private boolean copyReceipt = false;

    // //////////////////////////////////////////////////////////////
    // ********************** IMPRESION DETALLADA DE RECIBO - COMPROBANTE DE VISITA ***********************
    public void printComprobanteVisita(ClienteMovilBO clienteMovilBO, EmpleadoMovilBO empleadoMovilBO,
            RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) {

        // Verificando si existen datos a imprimir...
        if (clienteMovilBO.getClienteMovil() == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {

            // The application context must be a DatosSesion, or this cast throws
            // ClassCastException. The terminal pin result on the next line is discarded, but the
            // call still fails if no device employee is set.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            // Informacion y encabezado
            String razonSocial = "";
            // Both prefixes are empty strings, so each line prints only the company field. Each
            // line appears only when its flag equals 1.
            String nombreComercial = "";
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());
            printSeparator1();
            printCenterText("Visita al cliente".toUpperCase());
            printSeparator1();

            int idEmpleadoVisita = datosSesion.getIdEmpleado();
            // The seller printed is the session employee, not the EmpleadoMovilBO passed in. The
            // name is printed only if all three name parts are non-null; otherwise "VENDEDOR: " is
            // printed blank.
            EmpleadoMovilBO empleadoMovilVisitaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoVisita);
            EmpleadoMovil empleadoMovilVisita = empleadoMovilVisitaBO.getEmpleadoMovil();
            printText("VENDEDOR: "
                    + (empleadoMovilVisita != null && empleadoMovilVisita.getNombre() != null
                            && empleadoMovilVisita.getApellidoPaterno() != null
                            && empleadoMovilVisita.getApellidoMaterno() != null ? empleadoMovilVisita
                            .getNombre() + " " + empleadoMovilVisita.getApellidoPaterno() + " "
                            + empleadoMovilVisita.getApellidoMaterno() : "").toUpperCase());

            // ////////////// Datos del cliente //////////////
            this.clienteMovilBO = new ClienteMovilBO(parent_activity,
                    registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());
            // verificando si se imprime razon social

            String datosCliente = "";
            // The admin setting picks how the client is named. A value of 1 prints the business
            // name (razon social). Any other value prints name plus both surnames, joined by
            // spaces even when a part is empty, so a client with only a first name prints as "JUAN
            // " with trailing blanks.
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            printText("CLIENTE: "
                    + datosCliente.toUpperCase());
            // This check comes after getClienteMovil() has already been dereferenced above, so it
            // only guards the trade-name line.
            if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                printText(" "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil()
                                .getNombreComercial()));
            }

            // Estableciendo el motivo por el que no compró.
            String motivo = "";
            int motivoNoVenta = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();

            // Option ids map to fixed reasons. Any id outside 1 to 4 leaves the reason empty,
            // printing just "MOTIVO: ".
            switch (motivoNoVenta) {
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

            printCenterText("MOTIVO: " + motivo);
            printCenterText("FECHA Y HORA: "
                    + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita()
                            .getFechaHoraDate()));
            // The trailing newline leaves a blank line before the comments block.
            printCenterText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

            printCenterText("COMENTARIOS:");
            printCenterText(registroVisitaClienteMovilBO.getRegistroVisita().getComentarios());
            printSeparator1();

            // Mensaje final
            String mensajeVisita = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();
            printCenterText(mensajeVisita);

            printSeparator1();
        }

        // Feed, cut and disconnect run only when the printout completes. The early return for a
        // missing client skips them, so the printer is never touched when nothing was printed.
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }

    //////////////////////////////////////////////////////////////
    //******************** IMPRESION DETALLADA DE INCIDENTE ***********************
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) {

        // Obteniendo el pedido a partir del comprobante de incidente.
        int idPedido = pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido();
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity,idPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // Verificando si existen datos a imprimir...
        ClienteMovilBO clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovil.getIdCliente());
        if (clienteMovilBO.getClienteMovil() == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {

            // Same cast and discarded call as in the visit receipt; both need a DatosSesion
            // application context.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            // Informacion y encabezado
            String razonSocial = "";
            String nombreComercial = "";
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());
            printSeparator1();
            printCenterText("Incidente".toUpperCase());
            printSeparator1();

            int idEmpleadoVisita = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilVisitaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoVisita);
            EmpleadoMovil empleadoMovilVisita = empleadoMovilVisitaBO.getEmpleadoMovil();

            printText("VENDEDOR: "
                    + (empleadoMovilVisita != null && empleadoMovilVisita.getNombre() != null
                            && empleadoMovilVisita.getApellidoPaterno() != null
                            && empleadoMovilVisita.getApellidoMaterno() != null ? empleadoMovilVisita
                            .getNombre() + " " + empleadoMovilVisita.getApellidoPaterno() + " "
                            + empleadoMovilVisita.getApellidoMaterno() : "").toUpperCase());

            // Datos del cliente
            this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

            // verificando si se imprime razon social
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            String datosCliente = "";
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            printText("CLIENTE: "
                    + datosCliente.toUpperCase());


            // The leading newline separates the order block from the client line.
            printCenterText("\nPEDIDO: " + pedidoMovil.getFolioPedidoMovil());
            printCenterText("FECHA Y HORA: "
                    + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil()
                            .getFechaHora()));
            printCenterText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            printCenterText("INCIDENTE: "
                    + pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getMotivoIncidente() + "\n");
            printSeparator1();

            // Mensaje final
            String mensajeIncidente = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();
            printCenterText(mensajeIncidente);
            printSeparator1();
        }

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }

    // //////////////////////////////////////////////////////////////
    // ********************** IMPRESION DETALLADA DE RECIBO - COMPROBANTE DE COBRANZA GLOBALIZADA ***********************
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> listaCobranzaAbonoMovil, ClienteMovilBO clienteBO) {

        // Verificando si existen datos a imprimir...
        if (listaCobranzaAbonoMovil == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A null or empty list both stop here with the same message, so get(0) below always has an
        // element.
        if (listaCobranzaAbonoMovil.size() <= 0) {
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (clienteBO == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The caller's client BO is stored in the field. Unlike the other receipts, its
            // getClienteMovil() result is used without a null check.
            this.clienteMovilBO = clienteBO;

            String cobranzaGlobal = "Cobranza global";

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            // Here the terminal pin is kept and printed in the header as "TERMINAL [pin]".
            String machineId = datosSesion.getDispositivoEmpleado().getTerminal_pin();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            String razonSocial = "";
            String nombreComercial = "";

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());

            printSeparator1();
            printCenterText(cobranzaGlobal.toUpperCase());
            printSeparator1();

            // verificando si se imprime razon social
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            String datosCliente = "";
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            printCenterText("CLIENTE: "
                    + datosCliente.toUpperCase());

            printCenterText("Terminal [".toUpperCase() + machineId + "]");
            // copyReceipt is never set in this class, so the receipt always prints ORIGINAL unless
            // another member of the class changes it.
            printCenterText(copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");

            // //////////////////////////////////////////////////////////////
            // Establecer datos del vendedor:
            String nombreCompletoVendedor = "";
            int idEmpleadoNota = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilNotaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoNota);
            EmpleadoMovil empleadoMovilNota = empleadoMovilNotaBO.getEmpleadoMovil();
            // The outer null check repeats the one inside the ternary. The name still needs all
            // three parts non-null.
            if (empleadoMovilNota != null) {
                nombreCompletoVendedor = (empleadoMovilNota != null && empleadoMovilNota.getNombre() != null
                        && empleadoMovilNota.getApellidoPaterno() != null && empleadoMovilNota
                        .getApellidoMaterno() != null ? empleadoMovilNota.getNombre() + " "
                        + empleadoMovilNota.getApellidoPaterno() + " " + empleadoMovilNota.getApellidoMaterno() : "");
            }

            printText("VENDEDOR: " + nombreCompletoVendedor.toUpperCase());
            // //////////////////////////////////////////////////////////////

            double montoTotal = 0;
            // Utilizando primer abono de la lista...
            CobranzaAbonoMovil cobranzaVentaMovil = listaCobranzaAbonoMovil.get(0);

            String fecha = cobranzaVentaMovil.getFechaAbono() != null ? DateManage
                    .dateTimeToHumanReadableString(cobranzaVentaMovil.getFechaAbono())
                    : DateManage.dateTimeToHumanReadableString(new Date());
            // The fixed width is 31 here and 32 for the amount lines. The last argument of
            // getExactString varies between 2 and 1, so the alignment mode is not the same across
            // these lines.
            printText(StringManage.getExactString(
                    "Fecha/Hora: ".toUpperCase() + fecha.toUpperCase(), 31, ' ',
                    2));
            printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            printText("Folios Moviles: ".toUpperCase());
            // This loop prints every mobile folio and also accumulates the total paid. That total,
            // montoTotal, is printed further down as ABONO, so amounts from payments whose order
            // is not found still count. Example: payments of 100.0 and 50.5 give a total of 150.5.
            for (CobranzaAbonoMovil cobranzaVenta : listaCobranzaAbonoMovil) {
                printText(cobranzaVenta.getFolioCobranzaMovil());
                montoTotal += cobranzaVenta.getMontoAbono();
            }

            String metodoCobranza = "";
            printText("\n" + "Método Pago: ".toUpperCase());

            // Verificando tipo de cobranza....
            switch (cobranzaVentaMovil.getIdCobranzaMetodoPago()) {
                case 2:
                    // Efectivo
                    metodoCobranza = VentaBO.METODO_PAGO_EFECTIVO_STR;
                    printText(metodoCobranza);
                    break;
                case 3:
                    // Documento
                    metodoCobranza = VentaBO.METODO_PAGO_DOCUMENTO_STR;
                    printText(metodoCobranza);
                    printText("\n" + "No./Identificador Doc.:");
                    // cobranzaVentaMovil is never null here because it came from get(0) and has
                    // already been dereferenced, so this fallback to "" is never taken.
                    String numDoc = cobranzaVentaMovil != null ? cobranzaVentaMovil.getIdentificadorOperacion() : "";
                    printText(numDoc);
                    break;
                case 10:
                    // Devolucion
                    metodoCobranza = VentaBO.METODO_PAGO_DEVOLUCION_STR;
                    printText(metodoCobranza);
                    break;
                default:
                    // Otro metodo de pago: no se imprime el resto del comprobante
                    return;
            }

            printSeparator1();
            // A separate pass over the same list prints one line per payment with its order folio.
            // An order that cannot be loaded is left out, and an exception only skips that entry,
            // so the printed lines can be fewer than the folios listed above while the total still
            // counts every payment.
            for (CobranzaAbonoMovil cobranzaVenta : listaCobranzaAbonoMovil) {
                try {
                    int idPedido = cobranzaVenta.getIdMovilPedido();
                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
                    PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
                    if (pedidoMovil != null) {
                        // Existe el pedido.
                        printText(StringManage
                                .getExactString(
                                        pedidoMovil.getFolioPedido()
                                                + " >> $"
                                                + Converter.doubleToStringFormatMexico(cobranzaVenta
                                                        .getMontoAbono()), 32, ' ',
                                        1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String monedaCobranza = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                    .getMonedaSimbolo();
            // The currency symbol comes from the application permissions, while the per-order
            // lines above always print "$".
            printText(StringManage.getExactString(
                    "ABONO : " + monedaCobranza + Converter.doubleToStringFormatMexico(montoTotal), 32, ' ',
                    1));
            printSeparator1();

            // The two blank lines leave room above the signature line.
            bixolonPrinterApi.lineFeed(2, false);
            // Agregando el apartado de firma del cliente.
            printCenterText("_________________________");
            printCenterText("FIRMA DEL CLIENTE");

            // Mensaje final
            printSeparator1();

            String frase = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
            printCenterText(frase);

            printSeparator1();
        }

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }

}
