package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;

/**
 * Prints cash-count and visit receipts on a Bluetooth printer through the static
 * BluetoothPrintDriver. parent_activity must be set before either print method is called, and its
 * application context must be a DatosSesion. Every call reads that context and would fail with a
 * NullPointerException if it were missing.
 */
public class ImpresionBO_Rongta {
    public static String TAG = "RongtaPrinterTest";
    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;

    /**
     * Each argument is the money amount counted for one denomination, not the number of pieces.
     * The count printed on each line is the amount divided by the face value, so mil = 3000 prints
     * a count of 3. The total is the sum of the amounts as given.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte,
                                  double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent,
                                  double diezCent) {


        // These session lookups run before the try block. A failure here reaches the caller
        // instead of ending in the printer toast.
        DatosSesion m_DatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = ((DatosSesion) this.parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = m_DatosSesion.getDatosEmpresa();
        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, m_DatosSesion.getIdEmpleado()).getEmpleadoMovil();

        initializePrinter();

        // Check if the printer is on
        try {
            // When the printer cannot be opened, the method shows a toast and returns before
            // anything is sent.
            if (!BluetoothPrintDriver.OpenPrinter(((DatosSesion) this.parent_activity.getApplicationContext()).getDeviceP25().getMac())) {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // This is a second check after a successful open. A dead link also stops the method
            // before Begin, so no partial receipt is printed.
            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // Begin must come before any alignment or text command. Every block below relies on
            // the session it starts.
            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();

            byte alignment = (byte) 1;
            // Each block below follows the same order: set alignment, execute, queue text,
            // execute, then ClearData. Clearing at the end means the next block starts from an
            // empty buffer, so earlier text is not sent again. Moving printString before
            // AddAlignMode would print that line with the previous block's alignment.
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(((String) "Cuenta dinero").toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Only a flag equal to 1 prints this line. Any other value skips it. With the flag on,
            // a null razón social would throw and fall into the catch below.
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {//SE IMPRIME LA RAZON SOCIAL DE LA EMPRESA
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {//SE IMPRIME EL NOMBRE COMERCIAL DE LA EMPRESA
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            String nombreEmpleado = "";

            // If the employee record or any of the three name parts is null, the name prints as an
            // empty line instead of throwing.
            if (datosEmpleado == null || datosEmpleado.getNombre() == null || datosEmpleado.getApellidoPaterno() == null || datosEmpleado.getApellidoMaterno() == null) {
                nombreEmpleado = "";//PARA EL CASO EN EL QUE NO SE PUEDA OBTENER EL NOMBRE DEL EMPLEADO
            } else {
                nombreEmpleado = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
            }

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(((String) "Empleado:").toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE NOMBRE DEL EMPLEADO
            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The name is fitted to 50 characters, padded with spaces.
            BluetoothPrintDriver.printString(StringManage.getExactString(nombreEmpleado.toUpperCase(), 50, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Fecha imp.: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Billetes"));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The currency symbol is looked up again for every line. If it is null, string
            // concatenation prints "null" in front of the denomination.
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " +
                    Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " +
                    Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " +
                    Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " +
                    Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " +
                    Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " +
                    Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Monedas");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " +
                    Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                    "10 x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " +
                    Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " +
                    Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " +
                    Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // Coin lines divide by fractional face values, so the count passes through a rounding
            // formatter. In double arithmetic 0.3 / 0.1 gives 2.9999999999999996, not 3.
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " +
                    Converter.doubleToStringFormatMexicoRound(cincCent / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " +
                    Converter.doubleToStringFormatMexicoRound(veintCent / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veintCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " +
                    Converter.doubleToStringFormatMexicoRound(diezCent / 0.1) + " = $" + Converter.doubleToStringFormatMexico(diezCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            // The total adds the fourteen amounts, not the counts. For example, 3000 in thousands
            // plus 1.5 in fifty-cent coins gives 3001.5.
            double total = mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincCent + veintCent + diezCent;
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                    Converter.doubleToStringFormatMexico(total)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Three line feeds push the last printed line past the tear edge. The final execute
            // and ClearData send them and leave the buffer empty for the next print job.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * datosCliente must be non-null. Only its client record is checked, and a missing record
     * returns with a toast before the printer is touched. The client actually printed is loaded
     * later from the visit record's client id, not from this argument.
     */
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {

        if (datosCliente.getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion m_DatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = ((DatosSesion) this.parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = m_DatosSesion.getDatosEmpresa();

        initializePrinter();

        // Check if the printer is on
        try {
            if (!BluetoothPrintDriver.OpenPrinter(((DatosSesion) this.parent_activity.getApplicationContext()).getDeviceP25().getMac())) {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {//SE IMPRIME LA RAZON SOCIAL DE LA EMPRESA
                byte alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {//SE IMPRIME EL NOMBRE COMERCIAL DE LA EMPRESA
                byte alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            // The visit receipt puts a second separator after the company header, so the title is
            // framed differently from the cash-count receipt.
            printSeparator2();
            String leyenda = "Visita al cliente";
            byte alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(leyenda.toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            // The employee is loaded again from the session id. The datosEmpleado argument is not
            // read, so the seller on the receipt is always the logged-in employee.
            EmpleadoMovil datosEmpleado2 = new EmpleadoMovilBO(parent_activity, m_DatosSesion.getIdEmpleado()).getEmpleadoMovil();

            String nombreVendedor = "";
            if (datosEmpleado2 == null || datosEmpleado2.getNombre() == null || datosEmpleado2.getApellidoPaterno() == null || datosEmpleado2.getApellidoMaterno() == null) {
                nombreVendedor = "";//PARA EL CASO EN EL QUE NO SE PUEDA OBTENER EL NOMBRE DEL EMPLEADO
            } else {

                nombreVendedor = datosEmpleado2.getNombre() + " " + datosEmpleado2.getApellidoPaterno() + " " + datosEmpleado2.getApellidoMaterno();
            }

            //IMPRESION DE NOMBRE DEL EMPLEADO
            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 50, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // This replaces the field with the client from datosVisita. The lines below read this
            // object, not datosCliente. If it has no client record, getClienteMovil() returns
            // null, the name lookup throws, and the catch block runs.
            clienteMovilBO = new ClienteMovilBO(parent_activity, datosVisita.getRegistroVisita().getIdCliente());

            String nombreDatosCliente = "";

            // A setting of 1 prints the client's razón social. Any other value prints the name
            // built from first name and both surnames, each passed through getValidString.
            int permiso_impresion = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + permiso_impresion);

            if (permiso_impresion == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreDatosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreDatosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            //IMPRESION DE NOMBRE O RAZON SOCIAL DEL CLIENTE
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("CLIENTE: " + nombreDatosCliente.toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE NOMBRE COMERCIAL DEL CLIENTE
            if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            String motivoObtenido = "";

            // Option ids 1 to 4 map to fixed reasons. Any other id leaves motivoObtenido empty,
            // and the line prints "MOTIVO: " with nothing after it.
            switch (datosVisita.getRegistroVisita().getIdOpcion()) {
                case 1:
                    motivoObtenido = "Local cerrado";
                    break;

                case 2:
                    motivoObtenido = "Sin dinero";
                    break;

                case 3:
                    motivoObtenido = "Aun cuenta con mercancia";
                    break;

                case 4:
                    motivoObtenido = "Otro";
                    break;
            }

            //IMPRESION DEL MOTIVO DE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("MOTIVO: " + motivoObtenido);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE FECHA Y HORA DE REGISTRO DE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // This date is when the visit was recorded. The next line prints the current time, so
            // the two can differ when a receipt is reprinted.
            BluetoothPrintDriver.printString("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION HORA Y FECHA DE IMPRESION
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE COMENTARIOS SOBRE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // Comments are concatenated as they are. A null value prints the word "null".
            BluetoothPrintDriver.printString("COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            //MENSAJE PERSONALIZADO (DE LA EMPRESA)
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The company's custom message is sent as it is. It is printed in its own block so its
            // alignment is set independently of the lines around it.
            BluetoothPrintDriver.printString(m_DatosSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
