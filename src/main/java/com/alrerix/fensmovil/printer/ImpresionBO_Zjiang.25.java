package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.zj.btsdk.PrintPic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImpresionBO_Zjiang {
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion =  false;
    private ClienteMovilBO clienteMovilBO;

    private Administracion administracion = Administracion.INSTANCE;
    private boolean applyLineBreak = true;

    public void printComprobanteClienteCobranza(ClienteCobranzaMovil clienteCobranzaMovil) {


        // This check must come before any use of clienteCobranzaMovil, because the body calls its
        // getters without further null checks.
        if (clienteCobranzaMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // This cast assumes the application context is a DatosSesion. Any other Application
        // subclass makes it throw ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();

        // Each segment is printed in the order it is appended to deviceP25, so the order of the
        // blocks below is the layout of the receipt.
        TextPrinter_Zjiang debugByteText = new TextPrinter_Zjiang();
        debugByteText.createlineSeparator();
        deviceP25.append(debugByteText);

        TextPrinter_Zjiang headerLine = new TextPrinter_Zjiang();
        headerLine.setAling((byte)0x31);

        headerLine.setText("*********************");
        deviceP25.append(headerLine);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            TextPrinter_Zjiang headerPrinter = new TextPrinter_Zjiang();
            headerPrinter.setAling((byte)0x31);
            headerPrinter.setFont_type((byte)0x00);

            headerPrinter.setText(itemSucursal.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(headerPrinter);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            TextPrinter_Zjiang empresaPrinter = new TextPrinter_Zjiang();
            empresaPrinter.setAling((byte)0x31);
            empresaPrinter.setFont_type((byte)0x00);
            empresaPrinter.setText(itemSucursal.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(empresaPrinter);
        }

        // Phone of the company
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
            TextPrinter_Zjiang phoneCompanyPrinter = new TextPrinter_Zjiang();
            phoneCompanyPrinter.setAling((byte)0x31);
            phoneCompanyPrinter.setFont_type((byte)0x01);
            phoneCompanyPrinter.setText( " Tel: " + itemSucursal.getContactoCelular().toUpperCase() + "\n" );
            deviceP25.append(phoneCompanyPrinter);
        }



        //Address

        TextPrinter_Zjiang ticketTitle2 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        ticketTitle2.setAling((byte)0x31);
        ticketTitle2.setText("*********************");
        deviceP25.append(ticketTitle2);

        TextPrinter_Zjiang direccion = new TextPrinter_Zjiang();
        direccion.setAling((byte)0x31);
        direccion.setText("" + getDireccionCompuesta(itemSucursal.getUbicacionFiscal()));
        deviceP25.append(direccion);

        TextPrinter_Zjiang ticketTitle1 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        ticketTitle1.setAling((byte)0x31);
        ticketTitle1.setFont_type((byte)0x00);
        // 10: devolucion de efectivo
        if( clienteCobranzaMovil.getIdMetodoDePago() != 10){
            ticketTitle1.setText( "Comprobante de Cliente cobranza".toUpperCase() );
        }else{
            ticketTitle1.setText( "DEVOLUCION DE EFECTIVO".toUpperCase());
        }
        deviceP25.append(ticketTitle1);

        TextPrinter_Zjiang sepLineListCompany = new TextPrinter_Zjiang();
        sepLineListCompany.createlineSeparator1();
        deviceP25.append(sepLineListCompany);

        //datos de cliente
        /* Cliente */
        TextPrinter_Zjiang clientPrinter = new TextPrinter_Zjiang();
        String nombre = "";
        clientPrinter.setAling((byte)0x31);


        // A server id of zero or less means the payment has no synced client, so a generic client
        // is built instead of being looked up locally.
        if( clienteCobranzaMovil.getIdClienteServer()<=0){

            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();


            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        }else{
            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
            ClienteMovil clienteMovil = clienteMovilDao.findByServerKey(clienteCobranzaMovil.getIdClienteServer());
            clienteMovilBO = new ClienteMovilBO(parent_activity, clienteMovil.getIdMovilCliente());
        }

        /**Impresion de razon social en ticket, dependiendo del permiso*/
        int permiso = administracion.getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion "+permiso );
        if (permiso == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        clientPrinter.setText(("CLIENTE: " + nombre).toUpperCase());
        deviceP25.append(clientPrinter);

        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter_Zjiang clientenombreComercialPrinter = new TextPrinter_Zjiang();
            clientenombreComercialPrinter.setAling((byte) 0x31);
            clientenombreComercialPrinter.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(clientenombreComercialPrinter);
        }

        TextPrinter_Zjiang dataPrinter = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        dataPrinter.setAling((byte)0x31);
        dataPrinter.setText("\nTerminal [".toUpperCase() + "]\n");
        deviceP25.append(dataPrinter);

        TextPrinter_Zjiang dataPrinter2 = new TextPrinter_Zjiang();
        // SETEO DE LINEA
        dataPrinter2.setAling((byte)0x05);
        dataPrinter2.setFont_type((byte)0x80);
        // copyReceipt selects the label that tells the customer copy apart from the original.
        String copiado = (copyReceipt)?"COPIA CLIENTE":"ORIGINAL";
        copiado+= "\n";
        dataPrinter2.setText(copiado);
        deviceP25.append(dataPrinter2);

        TextPrinter_Zjiang sellerPrinter = new TextPrinter_Zjiang();
        sellerPrinter.setAling((byte)0x30);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        // The seller name is printed only when the employee and all three name parts are non-null.
        // Otherwise only the "VENDEDOR:" label appears.
        String sellerName = ( empleadoMovil != null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";
        sellerPrinter.setText( StringManage.getExactString(( "VENDEDOR: " + sellerName).toUpperCase() + "\n", 31, ' ', 2) );

        deviceP25.append(sellerPrinter);

        TextPrinter_Zjiang dateTime = new TextPrinter_Zjiang();
        dateTime.setAling((byte)0x30);

        // If the payment has no collection date, the current time is used, so this line then
        // matches the print-time line below.
        String str = StringManage.getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(clienteCobranzaMovil.getFechaCobro()!=null ? clienteCobranzaMovil.getFechaCobro() : new Date() ).toUpperCase(), 30, ' ', 2);

        dateTime.setText( str + "" );
        deviceP25.append(dateTime);

        TextPrinter_Zjiang currentDateTime = new TextPrinter_Zjiang();
        currentDateTime.setAling((byte)0x30);
        currentDateTime.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) );
        deviceP25.append(currentDateTime);



        TextPrinter_Zjiang folioPedidoPrinter = new TextPrinter_Zjiang();
        folioPedidoPrinter.setAling((byte)0x30);
        folioPedidoPrinter.setText( ("Folio Movil: ").toUpperCase() + clienteCobranzaMovil.getFolioCobranza() );
        deviceP25.append(folioPedidoPrinter);

        //Inicia datos de cuenta
        TextPrinter_Zjiang accountDetailPrinter = new TextPrinter_Zjiang();
        accountDetailPrinter.setFont_type((byte)0x81);
        accountDetailPrinter.setAling((byte)0x30);
        accountDetailPrinter.setText( ("\nMetodo Pago: ").toUpperCase() );
        deviceP25.append(accountDetailPrinter);

        // Only ids 1, 2, 3, 4 and 10 are handled. The null guard here can never be false, because
        // null was already rejected at the top of the method.
        switch (clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdMetodoDePago() : 0) {
            case 2:
                TextPrinter_Zjiang cashPrinter = new TextPrinter_Zjiang();
                cashPrinter.setAling((byte)0x30);
                cashPrinter.setText( VentaBO.METODO_PAGO_EFECTIVO_STR );
                deviceP25.append(cashPrinter);
                break;

            case 4:
                TextPrinter_Zjiang creditPrinter = new TextPrinter_Zjiang();
                creditPrinter.setAling((byte)0x30);
                creditPrinter.setText( VentaBO.METODO_PAGO_CREDITO_STR );
                deviceP25.append(creditPrinter);
                break;
            case 10:
                TextPrinter_Zjiang printer = new TextPrinter_Zjiang();
                printer.setAling((byte) 0X30);
                printer.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                deviceP25.append(printer);
                break;
            case 3:
                TextPrinter_Zjiang docPrinter = new TextPrinter_Zjiang();
                docPrinter.setAling((byte)0x30);
                docPrinter.setText( VentaBO.METODO_PAGO_DOCUMENTO_STR );
                deviceP25.append(docPrinter);

                TextPrinter_Zjiang docPrinterDato = new TextPrinter_Zjiang();
                docPrinterDato.setFont_type((byte)0x81);
                docPrinterDato.setAling((byte)0x30);
                docPrinterDato.setText( "\nNo./Identificador Doc.:");
                deviceP25.append(docPrinterDato);

                TextPrinter_Zjiang docPrinterDato2 = new TextPrinter_Zjiang();
                docPrinterDato2.setAling((byte)0x30);
                docPrinterDato2.setText(clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdentificadorOperacion() : "");
                deviceP25.append(docPrinterDato2);

                break;
            case 1:
                TextPrinter_Zjiang cardPrinter = new TextPrinter_Zjiang();
                cardPrinter.setAling((byte)0x30);
                cardPrinter.setText( VentaBO.METODO_PAGO_TDC_STR );
                deviceP25.append(cardPrinter);
                break;
            default:
                // Unknown payment method: nothing more is printed
                return;
        }
        TextPrinter_Zjiang sepLineHeader = new TextPrinter_Zjiang();
        sepLineHeader.createlineSeparator1();
        deviceP25.append(sepLineHeader);
        //Termina cobranza

        if( clienteCobranzaMovil.getIdMetodoDePago() != 10 ) {
            TextPrinter_Zjiang abonoPrinter = new TextPrinter_Zjiang();
            abonoPrinter.setAling((byte) 0x30);
            abonoPrinter.setFont_type((byte) 0x01);
            String abono = "ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(clienteCobranzaMovil.getMontoCobro());
            abonoPrinter.setText(StringManage.getExactString(abono, 32, ' ', 1));
            deviceP25.append(abonoPrinter);

            TextPrinter_Zjiang toPaidPrinter = new TextPrinter_Zjiang();
            toPaidPrinter.setAling((byte) 0x30);
            toPaidPrinter.setFont_type((byte) 0x01);
            // The amount owed is the client's charged balance minus the paid balance, taken from
            // the local client record. For example, 1500.00 - 400.00 prints 1,100.00 after the
            // currency symbol, as formatted by doubleToStringFormatMexico.
            String total = "TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(clienteMovilBO.getClienteMovil().getSaldoCobroCliente() - clienteMovilBO.getClienteMovil().getSaldoPagadoCliente());
            toPaidPrinter.setText(StringManage.getExactString(total, 32, ' ', 1));
            deviceP25.append(toPaidPrinter);
        }

        TextPrinter_Zjiang sepLineProducts = new TextPrinter_Zjiang();
        sepLineProducts.createlineSeparator1();
        deviceP25.append(sepLineProducts);


        TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        saltoLinea = new TextPrinter_Zjiang();
        saltoLinea.saltoLinea();
        deviceP25.append(saltoLinea);

        TextPrinter_Zjiang firma = new TextPrinter_Zjiang();
        firma.createlineFirma();
        deviceP25.append(firma);

        TextPrinter_Zjiang firma1 = new TextPrinter_Zjiang();
        firma1.setAling((byte)0x31);
        firma1.setFont_type((byte)0x01);
        firma1.setText("FIRMA DEL CLIENTE");
        deviceP25.append(firma1);

        TextPrinter_Zjiang sepLine = new TextPrinter_Zjiang();
        sepLine.createlineSeparator();
        deviceP25.append(sepLine);

        TextPrinter_Zjiang closePrinter = new TextPrinter_Zjiang();
        closePrinter.setAling((byte)0x31);
        closePrinter.setFont_type((byte)0x01);
        closePrinter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(closePrinter);

        TextPrinter_Zjiang sepLinePrinter = new TextPrinter_Zjiang();
        sepLinePrinter.createlineSeparator();
        deviceP25.append(sepLinePrinter);

        // The buffer is cleared after printing so the next receipt does not resend these segments.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Builds a single-line address in the order street, exterior number, interior number,
     * neighbourhood, municipality, state and postal code. Text is uppercased with Locale.US so the
     * result does not depend on the device locale. A null location returns an empty string, so the
     * address line prints blank instead of failing.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
        StringBuffer busqueda = new StringBuffer();
        if (ubicacionDto != null) {
            busqueda.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
            busqueda.append(" ");
            // The "int." segment is added only when an interior number exists. Without this check
            // an empty interior number would still print the label.
            if (StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
                busqueda.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                busqueda.append(" ");
            }
            busqueda.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
            busqueda.append(" ");
            busqueda.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));

        }
        return busqueda.toString();
    }


    /**
     * Returns a fixed 4-byte command sequence for the printer's power-off timer.
     */
    public static byte[] getP25TimePowerOff() { // Printer power-off timer command.
        byte f = 0x1D;
        byte g = 0x7C;
        byte h = 1;
        byte i = (byte) 0xFF;
        byte[] result = {f, g, h, i};
        return result;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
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

    /**
     * Reads the fixed path that creaQRImagen is meant to write to. The QR image has to exist there
     * before this is called.
     */
    private byte[] printImage() {
        Log.d("imprimiendo", "imagen");
        PrintPic pg = new PrintPic();
        // The canvas width is 800, which is wider than the 370-pixel QR image drawn at the origin.
        pg.initCanvas(800);
        pg.initPaint();
        pg.drawImage(0, 0,"/mnt/sdcard/qr.jpg");
        return pg.printDraw();

    }

    public void creaQRImagen(Bitmap qr)

    {
        // Any previous file is deleted first so the saved image always reflects the latest QR
        // code.
        File newFile = new File(Environment.getExternalStorageDirectory(), "qr.jpg");

        if (newFile.exists()) {
            newFile.delete();
        }
        try
        {
            final int WIDTH = 370;
            final int HEIGTH = 370;
            // The bitmap is scaled to 370x370 before saving, so the size of the printed QR does
            // not depend on the input bitmap.
            qr = Bitmap.createScaledBitmap(qr, WIDTH, HEIGTH, true);

            // If compress or flush throws, close() is skipped. The exception is only logged, and
            // the caller is not told that saving failed.
            FileOutputStream out = new FileOutputStream(newFile.getPath());
            qr.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        }catch (IOException e){
            Log.e("PictureCBB", "Exception in Image",e);
        }

    }

    public void crearLogo(Bitmap img)

    {
        // Writes logo.jpg to external storage, scaled to 50x25 at maximum JPEG quality. Any
        // existing file is replaced.
        File newFile = new File(Environment.getExternalStorageDirectory(), "logo.jpg");

        if (newFile.exists()) {
            newFile.delete();
        }
        try
        {
            final int WIDTH = 50;
            final int HEIGTH = 25;
            img = Bitmap.createScaledBitmap(img, WIDTH, HEIGTH, true);

            FileOutputStream out = new FileOutputStream(newFile.getPath());
            img.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        }catch (IOException e){
            Log.e("PictureCBB", "Exception in Image",e);
        }
    }

    /**
     * Text of 31 characters or less is returned unchanged. Longer text is cut into 28-character
     * chunks joined by newlines. For example, a 40-character string becomes characters 0-27, then
     * a newline, then the remaining 12 characters. Null input becomes whatever getValidString
     * returns for null.
     */
    public String multilineString(String texto, int maxCaracteres) {
        String cadena = "";
        String cadenaNueva = "";

        cadena = StringManage.getValidString(texto);
        if (cadena.length() > 31) {
            // Splits into 28-character chunks, hyphenating words cut at the chunk end
            for ( int longitud = 0; longitud < cadena.length(); longitud += 28) {
                // The loop only reaches a later chunk once 28 more characters have been consumed,
                // so the remainder checked here is at most 29 characters. That remainder is
                // appended whole and gets no trailing newline.
                if(longitud + 29  >= cadena.length() ){
                    cadenaNueva += cadena.substring(longitud, cadena.length());
                }
                else{
                    int ultimoIndice =  longitud + 27;
                    Log.d("Ultimo", "*" + cadena.charAt(ultimoIndice) + "*");

                    // Character 27 is the last one in the chunk. If it is not whitespace, a word
                    // is being split, so a hyphen is added before the newline.
                    if( Character.isWhitespace( cadena.charAt( ultimoIndice ) ) ){
                        cadenaNueva += cadena.substring(longitud, longitud + 28);
                        cadenaNueva += "\n";
                    }else{
                        cadenaNueva += cadena.substring(longitud, longitud + 28);
                        cadenaNueva += "-";
                        cadenaNueva += "\n";
                    }
                }
            }
            cadena = cadenaNueva;
        }
        return cadena;

    }

    /**
     * The caller must close nothing here, because the stream is closed inside. decodeStream
     * returns null if the asset is not a decodable image.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = parent_activity.getAssets();

        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }

    /**
     * Returns the start of a working day that begins at the given hour, in device time. For
     * example, with hora=6 at 03:00 it returns yesterday 06:00:00, and at 10:00 it returns today
     * 06:00:00. With hora=0 it returns today 00:00:00. If anything throws, it falls back to the
     * current moment.
     */
    private Date getFechaInicio(int hora){
        Date fecha =  new Date();
        try {
            Calendar calendario = Calendar.getInstance();

            int horasActua = calendario.get(Calendar.HOUR_OF_DAY);

            calendario.set(Calendar.HOUR_OF_DAY, 0);
            calendario.set(Calendar.MINUTE, 0);
            calendario.set(Calendar.SECOND, 0);

            if( hora> 0 ){
                calendario.set(Calendar.HOUR_OF_DAY, hora);
            }

            // If the current hour is still before the start hour, today's working day has not
            // begun yet, so the start moves back one day.
            if (horasActua < hora ) {
                calendario.add(Calendar.DAY_OF_YEAR, -1);
            }
            fecha.setTime( calendario.getTimeInMillis() );
            Log.d(":::::::::::::", "Fecha de inicio " +  DateManage.dateTimeToHumanReadableString(fecha));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    /**
     * Returns the end of the working day: one hour before the start hour, at :59:59. For example,
     * with hora=6 it returns today 05:59:59. If the current hour is after 6, it returns tomorrow
     * 05:59:59. At exactly 06:xx it stays today. With hora=0 it returns today 23:59:59.
     */
    private Date getFechaHasta(int hora){
        Date fecha =  new Date();
        try {
            Calendar calendario = Calendar.getInstance();

            int horasActua = calendario.get(Calendar.HOUR_OF_DAY);

            calendario.set(Calendar.HOUR_OF_DAY, 23);
            calendario.set(Calendar.MINUTE, 59);
            calendario.set(Calendar.SECOND, 59);

            if( hora> 0 ){
                calendario.set(Calendar.HOUR_OF_DAY, hora-1);
                if(horasActua > hora ) {
                    calendario.add(Calendar.DAY_OF_YEAR, +1 );
                }
            }



            fecha.setTime( calendario.getTimeInMillis() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fecha;
    }

    public boolean isApplyLineBreak() {
        return applyLineBreak;
    }

    public void setApplyLineBreak(boolean applyLineBreak) {
        this.applyLineBreak = applyLineBreak;
    }
}
