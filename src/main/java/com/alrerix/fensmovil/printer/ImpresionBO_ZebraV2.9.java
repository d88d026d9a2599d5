package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.alrerix.ws.GpWsResponse;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sends receipts and reports to a Zebra printer over Bluetooth; each public print method runs one
 * connect, write and disconnect cycle on its own thread.
 */
public class ImpresionBO_ZebraV2 {
    // Atributos para conexion zebra nueva.
    private Connection connection;
    private ZebraPrinter printer;
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;

    // Int utilizados.
    int espacios = 0;

    /**
     * sends the initial inventory report to the printer
     */
    private void sendInventarioInicial(){
        // Every send method follows the same order: write the label, wait, show the printer name,
        // then always disconnect in finally, even when the write throws.
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getInventarioInicial().getBytes();

            connection.write(configLabel);

            // This pause gives the printer time to take the bytes before the name lookup and the
            // close in finally.
            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            // The connection is closed after each print, so the next print has to call connect()
            // again.
            disconnect();
        }
    }

    private void sendCorteCajaGeneral(Date fechaFiltro){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getCorteCajaGeneral(fechaFiltro).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * print a card payment receipt
     * @param resultadoPagoDto data of GPWS Response from payment service
     * @param bancoOperacionMovilDto transaction data
     */
    private void sendPrintReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendCorteCajaClienteXProducto(Date fechaFiltro){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getCorteCajaClienteXProducto(fechaFiltro).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendPrintComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getComprobanteCobranzaGlobal(cobranzas, clienteBO).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    private void sendPrintComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita){
        try {
            Log.e("ImpresoraZebra2", "sendPrintComprobanteVisita");
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            Log.e("ImpresoraZebra2", "linkOsPrinter");
            byte[] configLabel = getComprobanteVisita(datosCliente, datosEmpleado, datosVisita).getBytes();
            connection.write(configLabel);
            Log.e("ImpresoraZebra2", "write");
            // This toast appears before the 1500 ms wait, so the user sees it while the data is
            // still reaching the printer.
            setStatus("Enviado a imprimir");

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * connection to devices
     */
    private void connectionReporteMerma() {
        // If connect() returns null, it has already called disconnect() on its failure path; the
        // second call here only closes again and shows the status toasts.
        printer = connect();
        if (printer != null) {
            sendReporteMerma();
        } else {
            disconnect();
        }
    }

    private void connectionReporteGranel() {
        printer = connect();
        if (printer != null) {
            sendReporteGranel();
        } else {
            disconnect();
        }
    }

    private void conectionInventarioInicial() {
        printer = connect();
        if (printer != null) {
            sendInventarioInicial();
        } else {
            disconnect();
        }
    }

    private void conectionCorteCajaGeneral(Date fechaFiltro){
        printer = connect();
        if (printer != null) {
            sendCorteCajaGeneral(fechaFiltro);
        } else {
            disconnect();
        }
    }

    private void conectionCorteInventario(){
        printer = connect();
        if (printer != null) {
            sendCorteInventario();
        } else {
            disconnect();
        }
    }

    private void conectionComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias);
        } else {
            disconnect();
        }
    }

    private void conectionComprobanteVentaHonduras(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVentaHonduras(pedidoMovilBO, cobranzaInicialDto, copias);
        } else {
            disconnect();
        }
    }

    private void conectionReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto){
        printer = connect();
        if (printer != null) {
            sendPrintReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
        } else {
            disconnect();
        }
    }

    private void connectionCmprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteCobranzaGlobal(cobranzas, clienteBO);
        } else {
            disconnect();
        }
    }

    private void doConnectionTest(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
        } else {
            disconnect();
        }
    }

    private void conectionCorteCajaClienteXProducto(Date fechaFiltro){
        printer = connect();
        if (printer != null) {
            sendCorteCajaClienteXProducto(fechaFiltro);
        } else {
            disconnect();
        }
    }

    /**
     * HILOS DE ENVIO
     */
    public void printReporteMerma() {

        // The work runs off the calling thread because connect(), write and every setStatus sleep
        // block for seconds.
        new Thread(new Runnable() {
            public void run() {

                // A Looper is prepared here because setStatus creates Toasts on this thread, and
                // Android needs a Looper on any thread that creates a Toast.
                Looper.prepare();
                connectionReporteMerma();
                // loop() keeps this thread alive to process the queued toasts, so the quit line
                // after it runs only once loop() has returned.
                Looper.loop();
                Looper.myLooper().quit();

            }
        }).start();
    }

    public void printReporteGranel() {

        new Thread(new Runnable() {
            public void run() {

                Looper.prepare();
                connectionReporteGranel();
                Looper.loop();
                Looper.myLooper().quit();

            }
        }).start();
    }

    public void printCorteCajaGeneral(final Date fechaFiltro) {

        new Thread(new Runnable() {
            public void run() {

                Looper.prepare();
                conectionCorteCajaGeneral(fechaFiltro);
                Looper.loop();
                Looper.myLooper().quit();

            }
        }).start();
    }

    public void printInventarioInicial(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionInventarioInicial();
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    public void printComprobanteVenta(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionComprobanteVenta(pedidoMovilBO,cobranzaInicialDto, copias);
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    public void printComprobanteVentaHonduras(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionComprobanteVentaHonduras(pedidoMovilBO,cobranzaInicialDto, copias);
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    public void printCorteInventario(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                conectionCorteInventario();
                Looper.loop();
                Looper.myLooper().quit();

            }
        }).start();
    }

    public void printComprobanteCobranzaGolbal(final List<CobranzaAbonoMovil> cobranzas, final ClienteMovilBO clienteBO){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                connectionCmprobanteCobranzaGlobal(cobranzas, clienteBO);
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    public void printComprobanteVisita(final ClienteMovilBO datosCliente, final EmpleadoMovilBO datosEmpleado, final RegistroVisitaClienteMovilBO datosVisita){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                doConnectionTest(datosCliente, datosEmpleado, datosVisita);
                Looper.loop();
                Looper.myLooper().quit();

            }
        }).start();
    }

    public void printReceiptTDC(final GpWsResponse resultadoPagoDto, final BancoOperacionMovil bancoOperacionMovilDto){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    public void printCorteCajaClienteXProducto(final Date fechaFiltro){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionCorteCajaClienteXProducto(fechaFiltro);
                Looper.loop();
                Looper.myLooper().quit();
            }
        }).start();
    }

    /**
     * disconnect the devices
     */
    public void disconnect() {
        // Safe to call when connection is null or already closed; errors are only reported as a
        // toast and never thrown to the caller.
        try {
            setStatus("Desconectando");
            if (connection != null) {
                connection.close();
            }
            setStatus("Desconectado");

        } catch (ConnectionException e) {
            setStatus("Error! Desconectado");
        }
    }

    /**
     * Returns null when the Bluetooth open fails or the printer language cannot be read; in both
     * cases disconnect() has already run. The MAC address is saved before the open is tried, so it
     * is stored even when the connection fails.
     */
    public ZebraPrinter connect() {
        setStatus("Conectando...");
        connection = null;
        Log.d("Hola", "MAC " + getDeviceP25().getMac());
        // A new BluetoothConnection is created on every call and replaces the shared field that
        // the send methods and disconnect() use.
        connection = new BluetoothConnection(getDeviceP25().getMac());
        SettingsHelper.saveBluetoothAddress(getParent_activity(), getDeviceP25().getMac());
        Log.e("Hola","saveBluetoothAddress");

        try {
            Log.e("Hola","antes de cliose");
            Log.e("Hola","antes de open");
            connection.open();
            Log.e("Hola","antes de Conectado");
            setStatus("Conectado");
        } catch (ConnectionException e1) {
            e1.printStackTrace();
            Log.e("Hola","error: " + e1.getMessage());
            setStatus("Error! Desconectando");
            // The pause keeps the error toast visible before the "Desconectando" status replaces
            // it.
            ZebraSleeper.sleep(1000);
            disconnect();
        }

        ZebraPrinter printer = null;

        // After a failed open this check is false, so the method returns null.
        if (connection.isConnected()) {
            try {
                Log.e("Hola","isConnected");
                // The printer is first requested as LINE_PRINT, and then its real control language
                // is read back as a check that the link works.
                ZebraPrinter instance = ZebraPrinterFactory.getInstance(PrinterLanguage.LINE_PRINT, connection);
                Log.e("Hola","ZebraPrinterFactory");
                PrinterLanguage pl = instance.getPrinterControlLanguage();
                Log.e("Hola","getPrinterControlLanguage");
                setStatus("Determinando lenguaje de la impresora");
                Log.e("Hola","pl: " + pl.name());
                String pl_name = pl.toString();
                setStatus("Lenguaje " + pl_name);
                // Only handed out once the printer language could be read.
                printer = instance;

            } catch (ConnectionException e) {
                e.printStackTrace();
                Log.e("Hola","ZebraPrinterFactory error: " + e.getMessage());
                setStatus("Lenguaje de impresion desconocido");
                ZebraSleeper.sleep(1000);
                disconnect();
            }
        }
        return printer;
    }

    /**
     * Each call blocks the current thread for one second, so a print with about ten status changes
     * spends roughly ten seconds in toasts alone. It must be called on a thread that has a Looper.
     */
    private void setStatus(final String statusMessage) {
        Toast toast = Toast.makeText(getParent_activity(), statusMessage, Toast.LENGTH_SHORT);
        toast.show();
        ZebraSleeper.sleep(1000);
    }

    /***************************************************/
    /********** REPORTE DE CORTE DE INVENTARIO *********/
    /**
     * obtiene la fecha de inicio del horario del dia para el reporte de corte de inventario
     * @param horaInicio hora de inicial para obtener el horario de
     * @return Fecha de inicio
     */
    private Date getFechaInicio(int horaInicio){
        // If the Calendar steps throw, the current time is returned unchanged.
        Date fechaInicio = new Date();

        try {
            Calendar calendar = Calendar.getInstance();
            int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            // With horaInicio of 0 or less, the start is today at 00:00:00.
            if(horaInicio > 0){
                calendar.set(Calendar.HOUR_OF_DAY, horaInicio);
            }

            // Before the shift hour, the shift started the day before. Example: horaInicio = 6 at
            // 03:00 gives yesterday 06:00:00; at 10:00 it gives today 06:00:00.
            if(horaActual < horaInicio){
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }

            fechaInicio.setTime(calendar.getTimeInMillis());

            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fechaInicio));

        } catch (Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }

    /**
     * obtiene la fecha que representa el final del horario de jornada para el reporte de corte de inventario
     * @param horaInicio hora de inicial para obtener el horario de
     * @return Fecha final
     */
    private Date getFechaHasta(int horaInicio){
        Date fechaInicio = new Date();

        try {
            Calendar calendar = Calendar.getInstance();
            int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
            // By default the end is today at 23:59:59; a shift hour moves it to one hour before
            // that hour.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            if(horaInicio > 0){
                // Example: horaInicio = 6 gives 05:59:59; at 10:00 that is moved to tomorrow, and
                // at 03:00 it stays today. Only the hour is changed, so the minutes and seconds
                // stay at 59.
                calendar.set(Calendar.HOUR_OF_DAY, horaInicio - 1);
                if(horaActual > horaInicio){
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }

            fechaInicio.setTime(calendar.getTimeInMillis());

        } catch (Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }
    /***************************************************/

    /**
     * Permite utilizar una cadena para ser utilizada como cadena de varias filas
     * @param texto     Cadena de texto a que se convertira en una cadena de una o varias filas.
     * @param columns   Cantidad de columnas maximos a mostrar en el comprobante.
     * @return La cadena dividida en filas, o la original si cabe en una sola.
     */
    public String multilineString(String texto, int columns){
        // A null texto throws NullPointerException at the length check; columns should be at least
        // 4, otherwise the step of columns - 2 is zero or negative.
        String textoFinal = "";
        espacios = 0;
        // Text up to columns + 1 characters is returned as it is, with no line break.
        if(texto.length() <=(columns + 1)){
            return texto;
        }
        else{
            String textoSub="";
            // Each row carries columns - 2 characters plus a "-" or a space break. Example: a
            // 40-character text with columns = 32 gives rows 0–29 and 30–39, and espacios = 2.
            for(int i = 0; i < texto.length(); i += (columns-2)){

                // The tail is emitted without a trailing newline once fewer than columns - 1
                // characters remain from i.
                if((i + (columns -1)) >= texto.length())
                {
                    espacios++;
                    textoSub = texto.substring(i, texto.length());
                    textoFinal += textoSub;
                }
                else
                {

                    // This is the last character of the current row. If it is whitespace, no
                    // hyphen is added; otherwise a hyphen marks a word split across rows.
                    int ultimo = i + (columns -3);
                    Log.d("Ultimo", "*"+ texto.charAt(ultimo) +"*");
                    if(Character.isWhitespace(texto.charAt(ultimo)) ){
                        textoSub = texto.substring(i, i + (columns-2)) + "\n";
                    }
                    else{
                        textoSub = texto.substring(i, i + (columns -2))+"-"+"\n";
                    }
                    espacios++;
                    textoFinal += textoSub;
                }

            }
            return textoFinal;
        }
    }

    /**
     * Same wrapping as multilineString, but with fixed widths (31-character cutoff, 28-character
     * rows) whatever columns is passed, and espacios is not updated.
     */
    public String multilineString3(String texto, int columns){
        String textoFinal = "";

        if(texto.length() <=31){
            return texto;
        }
        else{
            String textoSub="";
            for(int i = 0; i < texto.length(); i += 28){

                // Example: with 60 characters, the rows are 0–27 and 28–55, and then 56–59 as the
                // tail, since 56 + 29 >= 60.
                if((i+29) >= texto.length())
                {
                    textoSub = texto.substring(i, texto.length());
                    textoFinal += textoSub;
                }
                else
                {

                    int ultimo = i+27;
                    Log.d("Ultimo", "*"+ texto.charAt(ultimo) +"*");
                    if(Character.isWhitespace(texto.charAt(ultimo)) ){
                        textoSub = texto.substring(i, i+28) + "\n";
                    }
                    else{
                        textoSub = texto.substring(i, i+28)+"-"+"\n";
                    }
                    textoFinal += textoSub;
                }

            }
            return textoFinal;
        }
    }

    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto){
        // A null ubicacionDto yields an empty string rather than an exception.
        StringBuffer direccionCompuesta = new StringBuffer();

        if(ubicacionDto != null){
            // The fields are upper-cased with Locale.US, so the result does not depend on the
            // device language.
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            // The interior number is added only when it is present, so addresses without one have
            // no empty "int." label. Example: "JUAREZ 12  INT. 3 CENTRO ..." keeps the double
            // space from the separator before " int.".
            if(StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
                direccionCompuesta.append(" int. "+ StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                direccionCompuesta.append(" ");
            }
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            // The postal code is not upper-cased, and the "C.P." label is printed even when the
            // code is empty.
            direccionCompuesta.append("C.P. "+StringManage.getValidString(ubicacionDto.getCodigoPostal()));
        }

        return direccionCompuesta.toString();
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    public void setCancelacion(boolean cancelacion) {
        isCancelacion = cancelacion;
    }
}
