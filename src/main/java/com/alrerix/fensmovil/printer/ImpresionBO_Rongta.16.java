package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.zj.btsdk.PrintPic;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Prints fiscal invoices (CFDI) and related images on a Rongta Bluetooth printer.
 */
public class ImpresionBO_Rongta {

    //region Variable Definition

    public static String TAG = "RongtaPrinterTest";
    private Context parent_activity = null;

    //endregion

    //region Printer Section

    //region Print CFDI

    /**
     * printCFDI Print a CFDI with ESCPOS command
     *
     * */
    public void printCFDI(ComprobanteFiscalMovilBO cfdiInfo)
    {
        ComprobanteFiscalMovil comprobanteFiscalMovil = cfdiInfo.getComprobanteFiscalMovil();

        if (comprobanteFiscalMovil == null) {
            Toast.makeText(this.parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion sesion = (DatosSesion) this.parent_activity.getApplicationContext();

        sesion.getDispositivoEmpleado().getTerminal_pin();

        WSComprobanteFiscalDigital comprobanteFiscalDigital = cfdiInfo.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital timbreFiscalDigital = cfdiInfo.transformTimbreFiscalDigital();

        if (comprobanteFiscalDigital == null || timbreFiscalDigital ==null) {
            Toast.makeText(this.parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return ;
        }

        WSComprobanteFiscalDigital.Emisor emisor = comprobanteFiscalDigital.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor = comprobanteFiscalDigital.getReceptor();

        WSComprobanteFiscalDigital.Conceptos conceptos = comprobanteFiscalDigital.getConceptos();

        String str = "";

        initializePrinter();

        try
        {
            boolean result = BluetoothPrintDriver.OpenPrinter(sesion.getDeviceP25().getMac());

            if (result) {

                if (BluetoothPrintDriver.IsNoConnection())
                {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(this.parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }

                BluetoothPrintDriver.Begin();

                //region Printing Emitter details

                printSeparator1();

                    //region Company Name
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(emisor.getNombre()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter Address
                    if (emisor.getDomicilioFiscal() != null)
                    {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) + "" + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        //region Emitter Address (Line 2)
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Emitter Address (Line 3)
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) + "" + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion
                    }
                    //endregion

                    //region Emitter Rfc
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(emisor.getRfc()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter Tax Regime
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Regimen Fiscal");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    List<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> listaRegimenfiscal = emisor.getRegimenFiscal();
                    for (WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenfiscal : listaRegimenfiscal) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(regimenfiscal.getRegimen()));
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    //endregion

                    //region Expedition place
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Lugar de Expedicion");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(comprobanteFiscalDigital.getLugarExpedicion()));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Service ID
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Id del pedido");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(String.valueOf(comprobanteFiscalMovil.getIdMovilPedido()));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                //endregion

                //Emitter´s invoice details
                    //region Emitter certificate number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Certificado Emisor");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getNoCertificado());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter serial number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Serie");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getSerie());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Folio number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Folio");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getFolio());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region UUID
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "UUID: " + StringManage.getValidString(timbreFiscalDigital.getUUID()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator2();
                //endregion

                //region Details of the service

                    //region Service
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.SetZoom((byte) (1 + 16));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "ID FACTURA: " + comprobanteFiscalMovil.getIdComprobanteFiscal());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    printSeparator2();

                    //region Timed
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Fecha: " + timbreFiscalDigital.getFechaTimbrado());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Form of payment
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getFormaDePago());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Payment Method
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getMetodoDePago());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                //endregion

                //Receiver´s details
                    //region Customer Name
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(receptor.getNombre()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Customer Address
                    if (receptor.getDomicilio() != null) {

                        //region Customer Address (Line 0)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(receptor.getDomicilio().getCalle()) + "" + StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Customer Address (Line 1)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();

                        str = "";

                        str += !StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") ? "Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia()) + ", " : "";
                        str += !StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") ? StringManage.getValidString(receptor.getDomicilio().getMunicipio()) + ", " : "";
                        str += !StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ? "" + StringManage.getValidString(receptor.getDomicilio().getEstado()) : "";

                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Customer Address (Line 2)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();

                        str = !StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") ? "" + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()) : "";

                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion
                    }
                    //endregion

                    //region Customer Rfc
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(receptor.getRfc()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator2();

                printSeparator1();
                //endregion

                //region Products

                    //region Labels
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "  CANT ARTICULO         IMPORTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator1();

                    //region List of products
                    List<WSComprobanteFiscalDigital.Conceptos.Concepto> lista_conceptos = conceptos.getConcepto();

                    String cantidad_prod = "";
                    for (WSComprobanteFiscalDigital.Conceptos.Concepto concepto : lista_conceptos)
                    {
                        str = StringManage.getValidString(concepto.getDescripcion()) +  " " + StringManage.getValidString(concepto.getNoIdentificacion());
                        str = StringManage.getExactString( str, 16, ' ', 2);

                        cantidad_prod =  String.valueOf(concepto.getCantidad());
                        str +=  " " + String.valueOf(concepto.getImporte());

                        // Left-pad the quantity to 6 characters
                        for (int count_pad = StringManage.getValidString(cantidad_prod).length(); count_pad < 6 ; count_pad++) {
                            cantidad_prod = " " +cantidad_prod;
                        }

                        str = cantidad_prod + " " + str;
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    //endregion

                printSeparator1();

                //endregion

                //region Subtotal

                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.excute();
                str = "SUBTOTAL: " + " " + comprobanteFiscalDigital.getSubTotal();
                BluetoothPrintDriver.printString(str);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                //endregion

                //region Taxes

                    //region Transferred taxes
                    WSComprobanteFiscalDigital.Impuestos.Traslados traslados;
                    List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> listTraslados = new ArrayList<>();
                        try {
                            traslados = comprobanteFiscalDigital.getImpuestos().getTraslados();
                            listTraslados = traslados.getTraslado();

                            for (WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : listTraslados)
                            {
                                str =  traslado.getImpuesto() + " " + traslado.getTasa() +"%: " + " " + traslado.getImporte();
                                BluetoothPrintDriver.AddAlignMode((byte) 2);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.printString(str);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }

                        } catch (Exception ex) {
                            Log.d(this.getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: "+ex.toString());
                        }
                    //endregion

                    //region Withholdings
                    WSComprobanteFiscalDigital.Impuestos.Retenciones re;
                    List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> relist = new ArrayList<>();
                        try {
                            re = comprobanteFiscalDigital.getImpuestos().getRetenciones();
                            relist = re.getRetencion();

                        for (WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : relist) {
                                str =  retencion.getImpuesto() + ": " + " " + retencion.getImporte();
                                BluetoothPrintDriver.AddAlignMode((byte) 2);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.printString(str);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }
                        }catch (Exception ex){
                            Log.d(this.getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: "+ex.toString());
                        }
                    //endregion

                    //Total
                    BluetoothPrintDriver.AddAlignMode((byte) 2);
                    BluetoothPrintDriver.SetZoom((byte) (1 + 16));
                    BluetoothPrintDriver.excute();
                    str = "TOTAL: " + " " + comprobanteFiscalDigital.getTotal();
                    BluetoothPrintDriver.printString(str);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                //endregion

                //region Digital Seal

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.SetZoom((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- SELLO DIGITAL CFDI---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getSelloCFD()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // endregion

                //region Digital Stamp
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(">>>> Timbre Fiscal Digital <<<<");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + StringManage.getValidString(timbreFiscalDigital.getNoCertificadoSAT()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- CADENA ORIGINAL SAT---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getTimbreFiscalDigitalCadenaOriginal()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- SELLO DIGITAL SAT---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getSelloSAT()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //endregion

                //region CBB QR Code

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                Bitmap qr_cbb = null;
                try {

                        QRGenerator ticketQR = new QRGenerator(emisor.getRfc(),
                            receptor.getRfc(),
                            comprobanteFiscalDigital.getTotal(),
                            timbreFiscalDigital.getUUID());

                    qr_cbb = ticketQR.generateQR(128);

                }catch (Exception ex){
                    Log.d(this.getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
                    ex.printStackTrace();
                }

                if (qr_cbb != null)
                {
                    byte[] bitmapdata1 = {};
                    BluetoothPrintDriver.ImportData(bitmapdata1, 0x0d);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    byte[] bitmapdata = getReadBitMapBytes(qr_cbb);
                    BluetoothPrintDriver.ImportData(bitmapdata, bitmapdata.length);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    byte[] bitmapdata2 = {};
                    BluetoothPrintDriver.ImportData(bitmapdata2, 0x04);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //endregion

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }else {
                Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex) {
            Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    //endregion

    //region QRCode Image Functions

    public void creaQRImagen(Bitmap qr) {
        File picFile = new File(Environment.getExternalStorageDirectory(),
                "qr.jpg");

        if (picFile.exists()) {
            picFile.delete();
        }

        try {

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(qr, 370, 370, true);

            FileOutputStream pictureFile = new FileOutputStream(picFile.getPath());

            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, pictureFile);
            pictureFile.flush();
            pictureFile.close();

        } catch (IOException e) {
            Log.e("PictureCBB", "Exception in Image", e);

        }
    }

    private byte[] printImage() {

        Log.d("imprimiendo", "imagen");

        PrintPic pg = new PrintPic();

        pg.initCanvas(800);
        pg.initPaint();

        pg.drawImage(0, 0, "/mnt/sdcard/qr.jpg");

        byte[] temp = null;
        temp = pg.printDraw();

        return temp;
    }

    //endregion

    //region Time functions

    private Date getFechaInicio(int hora_inicio){
        Date fecha = new Date();

        try {
            Calendar cal = Calendar.getInstance();

            //Hora actual
            int hora = cal.get(Calendar.HOUR_OF_DAY);

            //Default Time
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            if (hora_inicio > 0)
                cal.set(Calendar.HOUR_OF_DAY, hora_inicio);

            if (hora < hora_inicio)
                cal.add(Calendar.DAY_OF_YEAR, -1);

            fecha.setTime(cal.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio "+ DateManage.dateTimeToHumanReadableString(fecha));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fecha;
    }

    //endregion

}
