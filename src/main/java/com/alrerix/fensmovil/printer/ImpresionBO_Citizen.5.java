package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**
 * Builds ESC/POS receipts on the shared posPtr printer; isCancelacion and copyReceipt only change
 * the titles printed, and both start false.
 */
public class ImpresionBO_Citizen {
    private Context parent_activity = null;
    private DevolucionMovilBO devolucionMovilBO;
    private ClienteMovilBO clienteMovilBO;
    private boolean copyReceipt = false;
    ESCPOSPrinter posPtr = new ESCPOSPrinter();
    private boolean isCancelacion = false;

    /**
     * Prints the return or exchange receipt for an order: company header, client and seller data,
     * one block per return record, then the balance, bonus, cash returned and signature area.
     */
    public void printComprobanteVentaDevolucion(int idPedido)
            throws UnsupportedEncodingException {
        PedidoMovilBO pedidoMovilBO2 = new PedidoMovilBO(this.parent_activity,
                idPedido);
        PedidoMovil pedido = pedidoMovilBO2.getPedidoMovil();
        // Checks the order before the printer so a missing order only shows a message and prints
        // nothing.
        if (pedido == null) {
            Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing is sent to the printer unless the connection check passes, so a rejected call
        // leaves no partial receipt.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application context must be DatosSesion; another Application type fails here with a
        // ClassCastException.
        DatosSesion datosSesion = (DatosSesion) (this.parent_activity.getApplicationContext());

        WsItemSucursal empresa = datosSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        // These flags are compared with 1, so any other value hides the line.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        posPtr.printText("*********************\n",
                1, 0,
                0);

        posPtr.printText(getDireccionCompuesta(empresa.getUbicacionFiscal())
                        .toUpperCase() + "\n", 1,
                0, 0);

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {

            // Only an empty string is skipped; a null phone passes this check and then fails on
            // toUpperCase.
            if (!"".equals(empresa.getContactoCelular())) {

                posPtr.printText("Tel: "
                                + empresa.getContactoCelular().toUpperCase() + "\n",
                        1, 0,
                        0);
            }

        }

        posPtr.printText("\n", 1,
                0, 30);

        devolucionMovilBO = new DevolucionMovilBO(
                this.parent_activity);
        List<DevolucionMovil> res = devolucionMovilBO
                .listAllByPedido(idPedido);

        // With no return records the type stays 1 and prints as DEVOLUCION.
        int tipoDevolucion = 1;

        // The last record wins, so with mixed records the type of the final one drives the title
        // and every exchange block below.
        for (DevolucionMovil devolucion : res) {

            tipoDevolucion = devolucion.getIdTipoDevolucion();
        }

        String tipoDevolucionStr = "DEVOLUCION";

        if (tipoDevolucion == 2) {

            tipoDevolucionStr = "CAMBIO";
        }

        // The prefix is joined without a space, e.g. CANCELACION + CAMBIO gives CANCELACIONCAMBIO.
        if (this.isCancelacion) {

            tipoDevolucionStr = "CANCELACION" + tipoDevolucionStr.toUpperCase();

        }

        posPtr.printText("COMPROBANTE " + tipoDevolucionStr.toUpperCase()
                        + "\n", 1,
                0, 30);

        posPtr.printText("--------------------------------\n\n",
                1, 0,
                0);

        // Datos del cliente
        this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO2.getPedidoMovil().getIdCliente());

        // When this setting is 1 the client's business name is printed; any other value prints the
        // first name and both surnames joined by spaces.
        int permiso_cliente_tk = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        String clienteStr = "";
        Log.d(":::::-------:::::", "Permiso impresion " + permiso_cliente_tk);

        if (permiso_cliente_tk == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            clienteStr = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            clienteStr += StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        clienteStr = "CLIENTE: " + clienteStr.toUpperCase() + "\n";
        posPtr.printText(clienteStr, 1,
                0, 0);

        // This null check comes after the client was already read above, so it does not guard
        // those earlier reads.
        if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
            clienteStr = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        } // Termina IF clienteMovilBO != null

        if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
            clienteStr = "CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        }

        if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
            clienteStr = "CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        }

        posPtr.printText((this.copyReceipt == true ? "COPIA CLIENTE"
                        : "ORIGINAL") + "\n\n", 1,
                0, 30);

        EmpleadoMovil empleado = new EmpleadoMovilBO(
                this.parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombreEmpleado = "";

        // The seller name is printed only when all three parts are non-null; otherwise the line
        // reads VENDEDOR: with no name.
        if (empleado != null && empleado.getNombre() != null
                && empleado.getApellidoPaterno() != null
                && empleado.getApellidoMaterno() != null) {
            nombreEmpleado = empleado.getNombre() + " "
                    + empleado.getApellidoPaterno() + " "
                    + empleado.getApellidoMaterno();
        }

        nombreEmpleado = "VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n";
        // The seller line is forced to 31 characters and then gets a second line break.
        nombreEmpleado = StringManage.getExactString(nombreEmpleado,
                31, ' ', 2) + "\n";

        posPtr.printText(nombreEmpleado, 0,
                0, 0);

        posPtr.printText(
                "Fecha/Hora P: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(pedido
                                .getFechaPedido() != null ? pedido
                                .getFechaPedido() : new Date()) + "\n",
                0, 0,
                0);

        // Reads the last return record's date, so an empty list throws IndexOutOfBoundsException
        // here, after the header has already been printed.
        posPtr.printText(
                "Fecha/Hora D: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(res
                                .get(res.size() - 1)
                                .getFecha()) + "\n",
                0, 0,
                0);

        posPtr.printText(
                "Fecha imp.: ".toUpperCase()
                        + DateManage.dateTimeToHumanReadableString(new Date()) + "\n",
                0, 0,
                0);

        posPtr.printText(
                "Folio Movil: ".toUpperCase() + pedido.getFolioPedidoMovil() + "\n", 0, 0,
                0);
        posPtr.printText(
                "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedido.getFolioPedido()) + "\n", 0, 0,
                0);

        // balance adds the value of returned units and subtracts the value given in exchange;
        // totalVenta only adds the returned units.
        double balance = 0.0;
        double totalVenta = 0.0;

        for (DevolucionMovil devolucion : res) {

            posPtr.printText("\n", 1,
                    0, 0);

            posPtr.printText("--------------------------------\n\n",
                    1, 0,
                    0);
            posPtr.printText("  CANT DESCRIPCION      IMPORTE\n",
                    0, 0,
                    0);
            posPtr.printText("--------------------------------\n\n",
                    1, 0,
                    0);

            try {

                // These lookups discard their results; their only effect is any exception they
                // throw, which skips this record's block.
                new PermisoAplicacionMovilBO(
                        this.parent_activity).getPermisosAplicacion()
                        .getMonedaSimbolo();

                new PermisoAplicacionMovilBO(
                        this.parent_activity).getPermisosAplicacion()
                        .getMonedaSimbolo();

                PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(
                        this.parent_activity);

                PedidoProductoMovil pedidoProducto = pedidoProductoMovilBO
                        .findByProduct(devolucion.getIdConcepto(),
                                devolucion.getIdMovilPedido());

                String descripcion = "";
                double cant = 0;
                double precioU = 0;
                double importe = 0;
                double importeUnidadesVendidas = 0;
                double unidadesVendidas = 0;

                // If the sold product is not found, this inner catch leaves every value at 0, and
                // the printing below fails on pedidoProducto and skips the rest of the block.
                try {
                    descripcion = pedidoProducto.getDescripcion();
                    cant = pedidoProducto.getCantidad();
                    precioU = pedidoProducto.getPrecioUnitario();
                    importe = cant * precioU;

                    // Returned units are apto plus noApto. For example 2 + 1 units at 50.0 give
                    // 150.0, which is added to both balance and totalVenta.
                    unidadesVendidas = devolucion.getApto()
                            + devolucion.getNoApto();
                    importeUnidadesVendidas = (unidadesVendidas * precioU);

                    balance += importeUnidadesVendidas;
                    totalVenta += importeUnidadesVendidas;

                } catch (Exception e) {

                }

                // Results here are discarded; an exception is only logged.
                try {

                    String.valueOf(cant);
                    String.valueOf(importe);
                    String.valueOf(unidadesVendidas);
                    new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo();
                    Converter.doubleToStringFormatMexico(importeUnidadesVendidas);

                } catch (Exception e) {
                    Log.d(this.getClass().getSimpleName(), e.toString());
                }

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString("ARTICULO:"), 32,
                        ' ', 2)
                        + "\n", 0,
                        0,
                        0);

                // The quantity prints as a double, so 3 becomes "3.0", left-padded to 6
                // characters; longer values are not cut.
                String cantidadStr2 = String.valueOf(cant);

                for (int i = cantidadStr2.length(); i < 6; i++) {
                    cantidadStr2 = " " + cantidadStr2;
                }

                String descripcionMayusculas = StringManage.getValidString(descripcion)
                        .toUpperCase();

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString(descripcionMayusculas), 32, ' ', 2)
                        + "\n", 0,
                        0,
                        0);
                posPtr.printText(cantidadStr2
                        + " x "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion()
                        .getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexicoRound(pedidoProducto
                                        .getPrecioUnitario())), 8, ' ', 1)
                        + " "
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(importe)), 12, ' ', 1)
                        + "\n", 0,
                        0,
                        0);

                // tipoDevolucionStr already includes the CANCELACION prefix when isCancelacion is
                // set.
                posPtr.printText(tipoDevolucionStr + "\n",
                        0, 0,
                        0);

                String cantidadVendida = String.valueOf(unidadesVendidas);

                for (int i = cantidadVendida.length(); i < 6; i++) {
                    cantidadVendida = " " + cantidadVendida;
                }

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString(descripcionMayusculas), 32, ' ', 2)
                        + "\n", 0,
                        0,
                        0);
                posPtr.printText(cantidadVendida
                        + " x "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion()
                        .getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexicoRound(pedidoProducto
                                        .getPrecioUnitario())), 8, ' ', 1)
                        + " "
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(importeUnidadesVendidas)), 12, ' ', 1)
                        + "\n", 0,
                        0,
                        0);

                // Only exchanges, type 2, print what was given back and subtract its value from
                // balance.
                if (tipoDevolucion == 2) {

                    // Without a delivered concept or classification, the sold product's values are kept
                    String descripcionCanje = descripcion;

                    double cantCanje = cant;
                    double importeCanje = importe;
                    double precioUCanje = precioU;

                    // A delivered concept takes priority: its description and price are used with
                    // the returned quantity. For example 2 units at 40.0 give 80.0.
                    if (devolucion.getIdConceptoEntregado() > 0) {

                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
                                this.parent_activity);

                        ConceptoMovil concepto = conceptoMovilBO
                                .findByMovilConcepto(devolucion
                                        .getIdConceptoEntregado());

                        descripcionCanje = concepto.getDescripcion();

                        cantCanje = devolucion.getCantidadDevuelta();

                        precioUCanje = concepto.getPrecio();

                        importeCanje = precioUCanje * cantCanje;
                    } else {

                        // Without a delivered concept, classification 1 uses the returned quantity
                        // at the sold unit price; any other classification keeps the sold line's
                        // quantity and amount.
                        if (devolucion.getIdClasificacion() == 1) {

                            cantCanje = devolucion.getCantidadDevuelta();

                            precioUCanje = pedidoProducto.getPrecioUnitario();

                            importeCanje = precioUCanje * cantCanje;
                        }
                    }

                    balance -= importeCanje;

                    // The strings built here and in the next few lines are never printed; only the
                    // formatted lines below reach the printer.
                    String cantidad = String.valueOf(cantCanje);
                    String importeStr = new PermisoAplicacionMovilBO(
                            this.parent_activity).getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + String.valueOf(importeCanje);

                    double diferencia = importeUnidadesVendidas - importeCanje;

                    if (diferencia < 0) {

                        diferencia = diferencia * -1;
                    }

                    String importeStrSum = new PermisoAplicacionMovilBO(
                            this.parent_activity).getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + String.valueOf(diferencia);

                    posPtr.printText("INTERCAMBIO POR:\n",
                            0,
                            0, 0);

                    String cantidad2 = String.valueOf(cantCanje);

                    for (int i = cantidad2.length(); i < 6; i++) {
                        cantidad2 = " " + cantidad2;
                    }

                    posPtr.printText(StringManage.getExactString(
                            StringManage.getValidString(descripcionCanje),
                            32, ' ', 2) + "\n", 0,
                            0, 0);

                    // The unit price here uses getExactString mode 2, while the sold lines use
                    // mode 1, so the price column may line up differently.
                    posPtr.printText(cantidad2
                            + " x "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                                    .doubleToStringFormatMexicoRound(precioUCanje)), 8, ' ', 2)
                            + " "
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(importeCanje)), 12, ' ', 1)
                            + "\n", 0,
                            0, 0);

                }
            } catch (Exception e) {
                // Any failure inside one record's block is logged and the loop moves on, so the
                // receipt can print with that block partly or fully missing.
                Log.d("Error: " + this.getClass().toString(), "msg: "
                        + e.toString());
            }
        }

        posPtr.printText("--------------------------------\n\n",
                1, 0,
                0);

        // The total shows only the returned units' value (totalVenta) and does not include
        // exchanges.
        posPtr.printText(
                StringManage.getExactString(
                        StringManage.getValidString("TOTAL " + tipoDevolucionStr + ":"), 23, ' ', 1)
                        + ""
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo()
                        + " "
                        + Converter.doubleToStringFormatMexico(totalVenta), 9, ' ', 1)
                        + "\n", 0,
                0, 0);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);

        // The default widths, 23 + 6, fit the longer label MONTO EN COMPENSACION, which appears
        // only when the balance is exactly 0.0. The other labels use 20 + 9.
        int lenCampo = 23;
        int lenImporte = 6;
        String campo = "MONTO EN COMPENSACION";

        if (balance > 0) {
            campo = "MONTO A FAVOR";
            lenCampo = 20;
            lenImporte = 9;
        }

        // A negative balance is shown as a positive amount under the EN CONTRA label. For example
        // -30.0 prints as 30.0.
        if (balance < 0) {
            campo = "MONTO EN CONTRA";
            lenImporte = 9;
            lenCampo = 20;
            balance = balance * -1;

        }

        posPtr.printText(
                StringManage.getExactString(
                        StringManage.getValidString(campo), lenCampo, ' ', 1)
                        + ": "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(balance)), lenImporte, ' ', 1)
                        + "\n", 2,
                0, 22);

        posPtr.printText("\n", 1,
                0, 0);

        // The order is read again from the database here, not taken from the pedido variable.
        double bonificacion = pedidoMovilBO2.getPedidoMovil()
                .getBonificacionDevolucion();

        // A negative value is labeled Recargo aplicado but printed with its minus sign. It reuses
        // the widths chosen for the balance line.
        if (bonificacion != 0) {

            campo = "Bonificacion otorgada";

            if (bonificacion < 0) {
                campo = "Recargo aplicado";
            }

            posPtr.printText(
                    StringManage.getExactString(
                            StringManage.getValidString(campo), lenCampo, ' ', 1)
                            + ": "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(bonificacion)), lenImporte, ' ', 1)
                            + "\n", 2,
                    0, 22);

            posPtr.printText("\n", 1,
                    0, 0);
        }

        double devolucionEfectivo = 0;

        // Cash returned is the sum over all return records and is printed only when the total is
        // positive.
        for (DevolucionMovil devolucionMovil : res) {

            devolucionEfectivo += devolucionMovil.getDevolucionEfectivo();
        }

        if (devolucionEfectivo > 0) {

            posPtr.printText(
                    StringManage.getExactString(
                            StringManage.getValidString("Efectivo devuelto"), lenCampo, ' ', 1)
                            + ": "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(devolucionEfectivo)), lenImporte, ' ', 1)
                            + "\n", 2,
                    0, 22);

            posPtr.printText("\n", 1,
                    0, 0);

        }

        posPtr.printText("\n", 1,
                0, 0);
        posPtr.printText("______________________________\n",
                1, 0,
                0);

        posPtr.printText("FIRMA DEL CLIENTE\n", 1,
                0, 22);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText(
                parent_activity.getResources()
                        .getText(R.string.recibo_footer_link)
                        .toString() + "\n", 1,
                0, 22);
        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
    }

    /**
     * Prints an expense receipt. Only gastoMovilBO's data is used; the empleadoMovilBO argument is
     * ignored and the seller is read from the session.
     */
    public void printComprobanteGasto(EmpleadoMovilBO empleadoMovilBO,
                                      GastoMovilBO gastoMovilBO) throws UnsupportedEncodingException {


        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) (this.parent_activity
                .getApplicationContext());

        WsItemSucursal empresa = datosSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase() + "\n",
                    1, 0,
                    16);

        }

        // The phone line comes before the closing asterisks here, unlike the return receipt, and
        // no address is printed.
        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {

            if (!"".equals(empresa.getContactoCelular())) {

                posPtr.printText("Tel: "
                                + empresa.getContactoCelular().toUpperCase() + "\n",
                        1, 0,
                        0);
            }

        }

        posPtr.printText("*********************\n",
                1, 0,
                0);
        // The uppercase title is followed by two line breaks.
        posPtr.printText("Comprobante de gasto\n".toUpperCase() + "\n",
                1, 0,
                30);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        EmpleadoMovil empleado = new EmpleadoMovilBO(
                this.parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombreEmpleado = "";

        if (empleado != null && empleado.getNombre() != null
                && empleado.getApellidoPaterno() != null
                && empleado.getApellidoMaterno() != null) {
            nombreEmpleado = empleado.getNombre() + " "
                    + empleado.getApellidoPaterno() + " "
                    + empleado.getApellidoMaterno();
        }

        nombreEmpleado = "VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n";
        nombreEmpleado = StringManage.getExactString(nombreEmpleado,
                31, ' ', 2) + "\n";

        posPtr.printText(nombreEmpleado, 0,
                0, 0);

        // A new GastoMovilBO resolves the concept name from the id stored in the given expense.
        String nombreConcepto = new GastoMovilBO(this.parent_activity)
                .getNombreConceptoById(gastoMovilBO.getGastoMovil().getIdConcepto());

        // multilineString with 0 wraps each field; the extra space before the line break is part
        // of the text being wrapped.
        posPtr.printText(multilineString("CONCEPTO: " + nombreConcepto + " " + "\n", 0) + "\n", 1,
                0, 0);

        posPtr.printText(multilineString("FECHA: "
                + DateManage.dateTimeToHumanReadableString(gastoMovilBO
                .getGastoMovil().getFecha()) + " " + "\n", 0) + "\n", 1,
                0, 0);

        posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1,
                0, 0);

        posPtr.printText(multilineString("MONTO: "
                + Converter.doubleToStringFormatMexico(gastoMovilBO
                .getGastoMovil().getMonto()) + " " + "\n", 0) + "\n", 1,
                0, 0);

        posPtr.printText(multilineString(
                "COMENTARIOS: " + "\n" +gastoMovilBO.getGastoMovil().getComentario() +
                        " " + "\n", 0)
                + "\n", 1, 0,
                0);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);

    }
}
