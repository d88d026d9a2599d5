package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Rongta  {

    public static String TAG = "RongtaPrinterTest";

    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
    private boolean copyReceipt = false;

    /**
     * Prints one global collection receipt for several payments from the same client. A null list,
     * an empty list or a null client only shows a toast and prints nothing. The copyReceipt field
     * decides whether the ticket is labelled "COPIA CLIENTE" or "ORIGINAL".
     */
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        if(cobranzas == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        if(cobranzas.size() <= 0){
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        if(clienteBO == null){
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        this.clienteMovilBO = clienteBO;

        // The application context is cast to DatosSesion, so this only works when the app's
        // Application class is DatosSesion. parent_activity must be set before this method is
        // called.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String numeroTerminal = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        // The printer is initialized before OpenPrinter. Any exception from opening or printing
        // falls into the catch at the end, which shows the "not turned on" toast.
        initializePrinter();

        try {
            boolean openPrinter = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPrinter) {
                // OpenPrinter returning true is not enough on its own, so the link is checked
                // again before Begin. The else branch shows a different toast from the one for a
                // failed open.
                if(!BluetoothPrintDriver.IsNoConnection()) {
                    // empezar a crear la impresion
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
                    // A flag value of 1 turns on printing of the legal name. Any other value skips
                    // it. The same rule applies to the commercial name below.
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        // Each text block follows the same pattern: set the alignment (0x01
                        // centers it), execute, print, execute, then ClearData so the next block
                        // starts with an empty buffer.
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    printSeparator2();

                    //DIRECCION DE LA EMPRESA
                    String direccion = getDireccionCompuesta(datosEmpresa.getUbicacionFiscal());
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + direccion );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Encabezado
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Cobranza global".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    printSeparator1();

                    //DATOS DE CLIENTE
                    AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());

                    String cliente = "";
                    // A value of 1 prints the client's legal name. Any other value prints the
                    // first name and both last names joined by spaces. getValidString is applied
                    // to each part before they are joined.
                    int permisoImpresionCliente = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------------:::::", "Permiso impresion " + permisoImpresionCliente);
                    if(permisoImpresionCliente == 1){
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    }else{
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("CLIENTE: " + cliente.toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //TERMINAL QUE GENERO LA IMPRESION DE COBRANZA
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + numeroTerminal + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //IDENTIFICADOR DE IMPRESION SI ES DE ORIGINAL O COPIA CLIENTE
                    String TAG_COPIA_CLIENTE = "COPIA CLIENTE";
                    String TAG_COPIA_ORIGINAL = "ORIGINAL";
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(copyReceipt? TAG_COPIA_CLIENTE : TAG_COPIA_ORIGINAL);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Obteniendo el vendedor
                    String nombreVendedor;
                    EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                    EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                    // If the employee or any part of the name is null, the seller name prints
                    // empty instead of as a partial name.
                    if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) {
                        nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno();
                    }else{
                        nombreVendedor = "";
                    }
                    //Impresion de datos del vendedor
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The seller line is padded or cut to exactly 50 characters, with mode 2.
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 50, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha del primer abono, o la actual si no tiene
                    CobranzaAbonoMovil abonoFecha = cobranzas.get(0);
                    // If the first payment has no date, the current time is printed in its place.
                    Date fecha = abonoFecha.getFechaAbono()!=null? abonoFecha.getFechaAbono(): new Date();
                    BluetoothPrintDriver.AddAlignMode((byte) 0);                                                        //Alineación a la izquierda
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString(("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fecha).toUpperCase()), 45, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha de impresion
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Folios de cobranza
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Folios Moviles: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // The total is summed in the same loop that prints the folios, so it covers
                    // every payment, including those whose order is not found later and therefore
                    // gets no line of its own.
                    double abonoAcumulado = 0;
                    for (CobranzaAbonoMovil abonoMovil : cobranzas) {
                        //Folio de cada abono
                        BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(abonoMovil.getFolioCobranzaMovil());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        abonoAcumulado+=abonoMovil.getMontoAbono();
                    }

                    //Metodo de pago, si es efectivivo o no identificador de documento
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Método Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // Only three method ids print a label: 2 prints the cash label, 3 prints the
                    // document label plus its identifier, and 10 prints the return label.
                    switch (abonoFecha.getIdCobranzaMetodoPago()){
                        case 2:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            // abonoFecha was already used by the switch above, so it cannot be
                            // null at this point.
                            BluetoothPrintDriver.printString(abonoFecha!=null? abonoFecha.getIdentificadorOperacion():"");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 10:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        // Any payment method other than 2, 3 or 10 returns here, so the ticket
                        // stops after "MÉTODO PAGO:" with no order lines, no total and no
                        // signature lines.
                        default:
                            return;
                    }
                    printSeparator1();

                    // Each payment gets its own try block, so a failed order lookup only drops
                    // that payment's line. A null order is skipped silently, but its amount is
                    // still part of the total printed below.
                    for (CobranzaAbonoMovil abonoMovil : cobranzas) {
                        try {
                            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, abonoMovil.getIdMovilPedido());
                            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

                            if(pedidoMovil!=null) {
                                //FOLIO DEL PEDIDO Y MONTO ABONADO
                                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                                BluetoothPrintDriver.excute();
                                // The folio and amount are padded or cut to exactly 45 characters,
                                // with mode 1. For example, a folio "P-12" with 150.5 gives "P-12
                                // >> $" followed by the amount formatted by
                                // doubleToStringFormatMexico.
                                BluetoothPrintDriver.printString(StringManage.getExactString(pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico(abonoMovil.getMontoAbono()), 45, ' ', 1));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The currency symbol here comes from the app permissions, while the order
                    // lines above always use a literal "$".
                    BluetoothPrintDriver.printString(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(abonoAcumulado), 45, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // Four line feeds leave blank space before the signature line.
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("FIRMA CLIENTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                } else {
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente" , Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Prints today's shrinkage report: returns dated today that have an unfit-for-sale amount. If
     * the query fails, a toast is shown but printing still goes ahead with an empty list, so only
     * the headers print.
     */
    public void printReporteMerma(){
        Date currentDate = new Date();
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String numeroTerminal = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devoluciones = new ArrayList<>();
        // devolucionesDetalles is never filled or read in this method.
        List<DevolucionMovil> devolucionesDetalles = new ArrayList<>();
        String clausulaWhere = "id_movil_devolucion>0 ";
        // The match is by date prefix. The SQL date plus " %" matches any time on the current day.
        // The value is built by concatenation from formatDateToSQL, not from user input.
        clausulaWhere += " AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(currentDate) + " %'";
        String whereAptosYNoAptos = clausulaWhere;
        try{
            // Only rows with no_apto_venta greater than 0 are included, so returns with nothing
            // unfit for sale do not appear.
            devoluciones = devolucionMovilDao.findByWhere(whereAptosYNoAptos + " AND no_apto_venta>0 " );

        }
        catch(Exception e){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        initializePrinter();

        try {
            boolean openPrinter = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPrinter) {
                if(!BluetoothPrintDriver.IsNoConnection()) {
                    // empezar a crear la impresion
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
                    //Encabezado
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("ARTICULOS EN MERMA DEL DIA");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    //Nombre vendedor
                    String nombreVendedor;
                    if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null){
                        nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno();
                    }else{
                        nombreVendedor = "";
                    }
                    //Impresion de datos del vendedor
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 45, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    // Both dates are printed from "now". currentDate is the same moment used to
                    // build the query, so the report date matches the rows that were selected.
                    BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(currentDate));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha de impresion
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //SE IMPRIME LA TERMINAL SOLO SI TIENE VALOR
                    if(!StringManage.getValidString(numeroTerminal).trim().equals("")){
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Terminal [" + numeroTerminal + "]");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("MERMA");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The header spacing matches the 16-character description column, a space, and
                    // the 6-character quantity column in the loop below.
                    BluetoothPrintDriver.printString("CONCEPTO        CANTIDAD");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    // This assignment stores the BO in a field, but nothing in this method reads
                    // it.
                    devolucionMovilBO = new DevolucionMovilBO(parent_activity);

                    for(DevolucionMovil devoluciondetalle: devoluciones) {
                        // The concept is looked up by its server id. A null result would throw
                        // here and abort the rest of the printout through the outer catch.
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(devoluciondetalle.getIdConcepto());
                        //CONCEPTO Y CANTIDAD
                        BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        // Each row is the uppercased description fixed to 16 characters (mode 2),
                        // then a space, then the rounded unfit quantity fixed to 6 characters
                        // (mode 1), for 23 characters in total.
                        BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(), 16, ' ', 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devoluciondetalle.getNoApto()), 6, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                } else {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente" , Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
