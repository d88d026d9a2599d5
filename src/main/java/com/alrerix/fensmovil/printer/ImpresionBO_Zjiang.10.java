package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds and sends printed receipts (expense receipt and physical exchange) to the Device held in
 * deviceP25. Both public methods need deviceP25 and parent_activity set first, because neither one
 * is assigned in this class.
 */
public class ImpresionBO_Zjiang {
    /**
     * Each print method queues TextPrinter_Zjiang blocks here with append, then calls print and
     * clearPrinters, so blocks from one receipt never carry over to the next.
     */
    private Device deviceP25 = null;

    /**
     * The application context of this Context is cast to DatosSesion. A Context whose application
     * is not a DatosSesion throws ClassCastException on the cast.
     */
    private Context parent_activity = null;

    /** Comprobante de gasto
     *
     */
    public void printComprobanteGasto(
            EmpleadoMovilBO empleadoMovilBO,
            GastoMovilBO gastoMovilBO
    ) {

        /*Revisar si la impresora esta conectada*/
        if (!isDeviceConnectionActive()) {
            // The toast is the only feedback when the printer is not ready. No block is queued and
            // nothing is printed.
            Toast.makeText(
                    parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // The branch header data (business name, trade name, phone) and the logged-in employee id
        // come from the session object.
        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        // The opening separator goes first. The order of append calls is the order the blocks are
        // printed on paper.
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        TextPrinter_Zjiang textPrinter8 = new TextPrinter_Zjiang();
        textPrinter8.setAling((byte) 0x31);
        textPrinter8.setText("*********************");
        deviceP25.append(textPrinter8);

        // The flags are compared with 1, so any other value leaves the line out.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang textPrinterRazon = new TextPrinter_Zjiang();
            textPrinterRazon.setAling((byte) 0x31);
            textPrinterRazon.setFont_type((byte) 0);
            textPrinterRazon.setText(wsItemSucursal.getRazonSocial()+"\n");
            deviceP25.append(textPrinterRazon);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
            textPrinterNombre.setAling((byte) 0x31);
            textPrinterNombre.setFont_type((byte) 0);
            textPrinterNombre.setText(wsItemSucursal.getNombreComercial()+"\n");
            deviceP25.append(textPrinterNombre);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // Only the empty string is filtered out here. A null phone passes this check, and the
            // toUpperCase call below then throws.
            if (
                    !"".equals(wsItemSucursal.getContactoCelular())
            ) {
                TextPrinter_Zjiang textPrinterTel = new TextPrinter_Zjiang();
                textPrinterTel.setAling((byte) 0x31);
                textPrinterTel.setFont_type((byte) 1);
                textPrinterTel.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(textPrinterTel);
            }
        }

        TextPrinter_Zjiang textPrinter7 = new TextPrinter_Zjiang();
        textPrinter7.setAling((byte) 0x31);
        textPrinter7.setText("*********************");
        deviceP25.append(textPrinter7);

        TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
        textPrinterTitulo.setAling((byte) 0x31);
        textPrinterTitulo.setFont_type((byte) 0);
        textPrinterTitulo.setText(("Comprobante de gasto"+"\n").toUpperCase());
        deviceP25.append(textPrinterTitulo);

        TextPrinter_Zjiang textPrinter6 = new TextPrinter_Zjiang();
        textPrinter6.setAling((byte) 0x31);
        textPrinter6.setText("*********************");
        deviceP25.append(textPrinter6);

        String datosEmpleadoImprimir = "";

        // This block is aligned with 0x30 while the centred header blocks use 0x31. It is the only
        // alignment in this method that differs.
        TextPrinter_Zjiang textPrinter5 = new TextPrinter_Zjiang();
        textPrinter5.setAling((byte) 0x30);

        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        // If the employee or any part of the name is null, the line still prints, with only
        // "VENDEDOR: " and no name.
        if
        (
                datosEmpleado != null
                        &&
                        datosEmpleado.getNombre() != null
                        &&
                        datosEmpleado.getApellidoPaterno() != null
                        &&
                        datosEmpleado.getApellidoMaterno() != null
        ) {
            datosEmpleadoImprimir = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
        }

        datosEmpleadoImprimir = ("VENDEDOR: "+datosEmpleadoImprimir+"\n").toUpperCase();
        // Pads or cuts the seller line to 31 characters. The last argument (2) selects the padding
        // mode, and the same mode is used for every left-hand text in this class.
        datosEmpleadoImprimir = StringManage.getExactString(datosEmpleadoImprimir,31,' ',2);
        textPrinter5.setText(datosEmpleadoImprimir);
        deviceP25.append(textPrinter5);

        // The concept name is looked up by the expense's concept id.
        String nombreConcepto = new GastoMovilBO(parent_activity).getNombreConceptoById(gastoMovilBO.getGastoMovil().getIdConcepto());

        TextPrinter_Zjiang textPrinter4 = new TextPrinter_Zjiang();
        textPrinter4.setAling((byte) 0x31);
        textPrinter4.setText(multilineString("CONCEPTO: "+nombreConcepto+" \n",0));
        deviceP25.append(textPrinter4);

        TextPrinter_Zjiang txtFechaGasto = new TextPrinter_Zjiang();
        txtFechaGasto.setAling((byte) 0x31);
        txtFechaGasto.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(gastoMovilBO.getGastoMovil().getFecha())+" \n",0));
        deviceP25.append(txtFechaGasto);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.setAling((byte) 0x31);
        // The print timestamp is taken from the device clock when printing, not from the expense
        // record.
        textPrinter3.setText("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textPrinter3);

        TextPrinter_Zjiang textPrinter2 = new TextPrinter_Zjiang();
        textPrinter2.setAling((byte) 0x31);
        textPrinter2.setText(multilineString("MONTO: "+Converter.doubleToStringFormatMexico(gastoMovilBO.getGastoMovil().getMonto())+" \n",0));
        deviceP25.append(textPrinter2);

        TextPrinter_Zjiang textPrinter00 = new TextPrinter_Zjiang();
        textPrinter00.setAling((byte) 0x31);
        // The comment text goes through quitarAcentos before printing.
        textPrinter00.setText(multilineString("COMENTARIOS: \n"+StringManage.quitarAcentos(gastoMovilBO.getGastoMovil().getComentario())+" \n",0));
        deviceP25.append(textPrinter00);

        TextPrinter_Zjiang textPrinterfin = new TextPrinter_Zjiang();
        textPrinterfin.createlineSeparator();
        deviceP25.append(textPrinterfin);

        // clearPrinters runs only after print returns normally. An exception in print leaves the
        // queued blocks on deviceP25.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Cambio fisico.
     *
     */
    public void printCambioFisico(
            EmpleadoMovilBO empleadoMovilBO,
            final CambioFisicoMovil cambioFisicoMovilData,
            List<CambioFisicoDetalleMovil> listaDetalleCambioFisico
    ) {

        /*Revisar si la impresora esta conectada*/
        if (!isDeviceConnectionActive()) {
            Toast.makeText(
                    parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        ClienteMovilBO clienteMovilBO = new ClienteMovilBO(parent_activity);
        // clienteTmp is used further down without a null check. If the client is not found by its
        // server id, an exception is thrown partway through, after the header blocks are already
        // queued but before print.
        ClienteMovil clienteTmp = clienteMovilBO.findByIDServer(cambioFisicoMovilData.getIdClienteServer());

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        TextPrinter_Zjiang textPrinter8 = new TextPrinter_Zjiang();
        textPrinter8.setAling((byte) 0x31);
        textPrinter8.setText("*********************");
        deviceP25.append(textPrinter8);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang textPrinterRazon = new TextPrinter_Zjiang();
            textPrinterRazon.setAling((byte) 0x31);
            textPrinterRazon.setFont_type((byte) 0);
            textPrinterRazon.setText(wsItemSucursal.getRazonSocial()+"\n");
            deviceP25.append(textPrinterRazon);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
            textPrinterNombre.setAling((byte) 0x31);
            textPrinterNombre.setFont_type((byte) 0);
            textPrinterNombre.setText(wsItemSucursal.getNombreComercial()+"\n");
            deviceP25.append(textPrinterNombre);
        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (
                    !"".equals(wsItemSucursal.getContactoCelular())
                    ) {
                TextPrinter_Zjiang textPrinterTel = new TextPrinter_Zjiang();
                textPrinterTel.setAling((byte) 0x31);
                textPrinterTel.setFont_type((byte) 1);
                textPrinterTel.setText(" Tel: " + wsItemSucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(textPrinterTel);
            }
        }

        TextPrinter_Zjiang textPrinter7 = new TextPrinter_Zjiang();
        textPrinter7.setAling((byte) 0x31);
        textPrinter7.setText("*********************");
        deviceP25.append(textPrinter7);

        TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
        textPrinterTitulo.setAling((byte) 0x31);
        textPrinterTitulo.setFont_type((byte) 0);
        textPrinterTitulo.setText(("Cambio fisico"+"\n").toUpperCase());
        deviceP25.append(textPrinterTitulo);

        TextPrinter_Zjiang textPrinter6 = new TextPrinter_Zjiang();
        textPrinter6.setAling((byte) 0x31);
        textPrinter6.setText("*********************");
        deviceP25.append(textPrinter6);

        String datosEmpleadoImprimir = "";

        TextPrinter_Zjiang textPrinter5 = new TextPrinter_Zjiang();
        textPrinter5.setAling((byte) 0x30);

        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        if
                (
                datosEmpleado != null
                        &&
                        datosEmpleado.getNombre() != null
                        &&
                        datosEmpleado.getApellidoPaterno() != null
                        &&
                        datosEmpleado.getApellidoMaterno() != null
        ) {
            datosEmpleadoImprimir = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
        }

        datosEmpleadoImprimir = ("VENDEDOR: "+datosEmpleadoImprimir+"\n").toUpperCase();
        datosEmpleadoImprimir = StringManage.getExactString(datosEmpleadoImprimir,31,' ',2);
        textPrinter5.setText(datosEmpleadoImprimir);
        deviceP25.append(textPrinter5);

        String dato_Cliente = "";
        String resultado_Tmp_dato_Cliente = "";

        // The administration setting picks the client label. A value of 1 prints the company name,
        // and anything else prints first name plus both surnames, each passed through
        // getValidString.
        if (new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getImpresionDatosClienteTk() == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato_Cliente = StringManage.getValidString(clienteTmp.getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            resultado_Tmp_dato_Cliente = StringManage.getValidString(clienteTmp.getNombreCliente());
            resultado_Tmp_dato_Cliente = resultado_Tmp_dato_Cliente + " " + StringManage.getValidString(clienteTmp.getApellidoPaternoCliente());
            resultado_Tmp_dato_Cliente = resultado_Tmp_dato_Cliente + " " + StringManage.getValidString(clienteTmp.getApellidoMaternoCliente());

            dato_Cliente = resultado_Tmp_dato_Cliente;
        }

        // The trade name always goes on a second line, after the name chosen above.
        dato_Cliente = "CLIENTE: "+dato_Cliente+"\n" + StringManage.getValidString(clienteTmp.getNombreComercial())+"\n";
        dato_Cliente = StringManage.getExactString(dato_Cliente,31,' ',2);
        // Se reutiliza el mismo objeto de impresion del vendedor
        textPrinter5.setText(dato_Cliente);
        // textPrinter5 was already appended for the seller line and is appended again here after
        // setText. Whether the seller line keeps its own text depends on append taking the
        // object's state at the moment of the call.
        deviceP25.append(textPrinter5);

        // The product name for the exchange is looked up with the expense-concept lookup, using
        // the product's server id.
        String nombreConcepto = new GastoMovilBO(parent_activity).getNombreConceptoById(cambioFisicoMovilData.getIdProductoServer());

        TextPrinter_Zjiang textPrinter5A = new TextPrinter_Zjiang();
        textPrinter5A.setAling((byte) 0x31);

        String dato_ProductoCambioFisico = "PRODUCTO QUE SE DEJO A CAMBIO: \n";

        // El numero medio es el tamaño
        dato_ProductoCambioFisico = StringManage.getExactString(dato_ProductoCambioFisico,31,' ',2);
        textPrinter5A.setText(dato_ProductoCambioFisico);
        deviceP25.append(textPrinter5A);

        TextPrinter_Zjiang textPrinter5B = new TextPrinter_Zjiang();
        textPrinter5B.setAling((byte) 0x31);

        String dato_NombreProductoCambioFisico = " " + nombreConcepto + "\n";

        // El numero medio es el tamaño
        dato_NombreProductoCambioFisico = StringManage.getExactString(dato_NombreProductoCambioFisico,31,' ',2);
        textPrinter5B.setText(dato_NombreProductoCambioFisico);
        deviceP25.append(textPrinter5B);

        TextPrinter_Zjiang textPrinter4 = new TextPrinter_Zjiang();
        textPrinter4.setAling((byte) 0x31);
        textPrinter4.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(cambioFisicoMovilData.getFecha())+" \n",0));
        deviceP25.append(textPrinter4);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.setAling((byte) 0x31);
        textPrinter3.setText("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date())+" \n");
        deviceP25.append(textPrinter3);

        TextPrinter_Zjiang textPrinterUltimo1 = new TextPrinter_Zjiang();
        textPrinterUltimo1.setAling((byte) 0x31);
        // The route comes from a newly created PermisoAplicacionMovil, not from the stored
        // permissions loaded with PermisoAplicacionMovilBO below.
        textPrinterUltimo1.setText("NUMERO RUTA: "+ (new PermisoAplicacionMovil()).getRutaEmpleado() +" \n");
        deviceP25.append(textPrinterUltimo1);

        TextPrinter_Zjiang textPrinter00 = new TextPrinter_Zjiang();
        textPrinter00.createlineSeparator1();
        deviceP25.append(textPrinter00);

        TextPrinter_Zjiang textPrinter01 = new TextPrinter_Zjiang();
        // This header is 32 characters wide. Each detail row below is built to the same width: 18
        // + 1 space + 12 = 31.
        textPrinter01.setText("   ARTICULO              IMPORTE");
        deviceP25.append(textPrinter01);

        TextPrinter_Zjiang textPrinter02 = new TextPrinter_Zjiang();
        textPrinter02.createlineSeparator3();
        deviceP25.append(textPrinter02);

        // An empty detail list prints only the column header and the total.
        for (CambioFisicoDetalleMovil detalle : listaDetalleCambioFisico) {

            // Column widths for each row. For example, "2 x $15.00" is padded to 18 characters and
            // "$30.00" to 12, with a space between them.
            int tamano1 = 18;
            int tamano2 = 12;

            // The permissions are loaded again for each row, once here and once for the amount.
            String dato1 = detalle.getCantidadProducto() + " x " +
                    (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo() +
                    Converter.doubleToStringFormatMexico(detalle.getPrecioProducto());

            String valorizado = (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(detalle.getImporte());
            valorizado = StringManage.getValidString(valorizado);

            TextPrinter_Zjiang textPrinterABC = new TextPrinter_Zjiang();
            // Articulo rellenado a la derecha, importe rellenado a la izquierda
            textPrinterABC.setText(StringManage.getExactString(dato1,tamano1,' ',2) + " " + StringManage.getExactString(valorizado,tamano2,' ',1));

            deviceP25.append(textPrinterABC);
        }

        TextPrinter_Zjiang textPrinter6A = new TextPrinter_Zjiang();
        textPrinter6A.setAling((byte) 0x31);
        // The total is printed with the Mexico number format and no currency symbol, unlike the
        // row amounts.
        textPrinter6A.setText(multilineString("Total: "+Converter.doubleToStringFormatMexico(cambioFisicoMovilData.getTotalAplicado())+" \n",0));
        deviceP25.append(textPrinter6A);

        TextPrinter_Zjiang textPrinterfin = new TextPrinter_Zjiang();
        textPrinterfin.createlineSeparator();
        deviceP25.append(textPrinterfin);

        // Everything is sent to the printer at once, after the whole receipt has been queued.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

}
