package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.FacturaBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints electronic fiscal receipts (CFDI) on a P25 printer: builds and sends
 * the receipt body, then prints the QR code.
 */
public class ImpresionBO_Zjiang {
    private Context parent_activity;
    private Device deviceP25;
	

    public void printCFDI(ComprobanteFiscalMovilBO cfdiBO) {
    	
    	ComprobanteFiscalMovil cfdiMovil = cfdiBO.getComprobanteFiscalMovil();
        // Checked before the printer, so missing receipt data is reported even when the printer is
        // offline; each failed check shows a message and prints nothing.
        if(cfdiMovil == null) {
            Toast.makeText(parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion; this throws if the app does not use that
        // class.
        DatosSesion currentSession = ((DatosSesion)parent_activity.getApplicationContext()); 
    	WSComprobanteFiscalDigital cfdiWS = cfdiBO.transformComprobanteFiscalDigital();
    	WSTimbreFiscalDigital tfdWS = cfdiBO.transformTimbreFiscalDigital();
    	// Both the receipt and the stamp are needed, since the body prints fields from each; if
    	// either is null nothing is queued for the printer.
    	if (cfdiWS==null || tfdWS==null){
    		Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
    		return;
    	} else {
    		// Emisor and receptor are used below without null checks.
    		WSComprobanteFiscalDigital.Emisor emisor = cfdiWS.getEmisor();
            WSComprobanteFiscalDigital.Receptor receptor = cfdiWS.getReceptor();

            //Linea separadora
            TextPrinter_Zjiang sellosat = new TextPrinter_Zjiang();
            // Every block is queued with deviceP25.append and nothing is sent until print, so the
            // queue order is the order on paper.
            sellosat.createlineSeparator();
            deviceP25.append(sellosat);

            //Datos del emisor en impresión
            TextPrinter_Zjiang razonSocialEmisor = new TextPrinter_Zjiang();
            // Alignment is passed as a byte code to TextPrinter_Zjiang; this file uses 48, 49 and
            // 50 for the different sections.
            razonSocialEmisor.setAling((byte) 49);
            razonSocialEmisor.setText(""+ StringManage.getValidString(emisor.getNombre()));
            deviceP25.append(razonSocialEmisor);

            // The issuer address is optional; without it the three address lines are left out
            // completely.
            if(emisor.getDomicilioFiscal() != null){
                TextPrinter_Zjiang direccionEmisorCalle = new TextPrinter_Zjiang();
                direccionEmisorCalle.setAling((byte) 49);
                direccionEmisorCalle.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) + " No. " +
                        StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
                deviceP25.append(direccionEmisorCalle);

                TextPrinter_Zjiang direccionEmisorColonia = new TextPrinter_Zjiang();
                direccionEmisorColonia.setAling((byte) 49);
                direccionEmisorColonia.setText("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
                deviceP25.append(direccionEmisorColonia);

                TextPrinter_Zjiang direccionEmisorCiudad = new TextPrinter_Zjiang();
                direccionEmisorCiudad.setAling((byte) 49);
                direccionEmisorCiudad.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) + " C.P. " +
                        StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
                deviceP25.append(direccionEmisorCiudad);
            }

            TextPrinter_Zjiang rfcEmisor = new TextPrinter_Zjiang();
            rfcEmisor.setAling((byte) 49);
            rfcEmisor.setText(""+StringManage.getValidString(emisor.getRfc()));
            deviceP25.append(rfcEmisor);

            TextPrinter_Zjiang regimenEmisor = new TextPrinter_Zjiang();
            regimenEmisor.setAling((byte) 49);
            regimenEmisor.setText("Regimen Fiscal");
            deviceP25.append(regimenEmisor);

            // One line per tax regime; getRegimenFiscal must not be null or the loop throws.
            for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenEmisorObj : emisor.getRegimenFiscal()) {
                TextPrinter_Zjiang regimen = new TextPrinter_Zjiang();
                regimen.setAling((byte) 49);
                regimen.setText(StringManage.getValidString(regimenEmisorObj.getRegimen()) + "\n");
                deviceP25.append(regimen);
            }

            //Datos Factura
            TextPrinter_Zjiang lugarExpedicion = new TextPrinter_Zjiang();
            lugarExpedicion.setAling((byte) 49);
            lugarExpedicion.setText("Lugar de Expedicion");
            deviceP25.append(lugarExpedicion);

            TextPrinter_Zjiang lugarExpedicionVal = new TextPrinter_Zjiang();
            lugarExpedicionVal.setAling((byte) 49);
            lugarExpedicionVal.setText(StringManage.getValidString(cfdiWS.getLugarExpedicion()) + "\n");
            deviceP25.append(lugarExpedicionVal);

            TextPrinter_Zjiang idPedidoLabel = new TextPrinter_Zjiang();
            idPedidoLabel.setAling((byte) 49);
            idPedidoLabel.setText("Id del pedido");
            deviceP25.append(idPedidoLabel);

            TextPrinter_Zjiang idPedidoVal = new TextPrinter_Zjiang();
            idPedidoVal.setAling((byte) 49);
            // getIdMovilPedido is joined without getValidString, so a null value prints as "null".
            idPedidoVal.setText(cfdiMovil.getIdMovilPedido() + "\n");
            deviceP25.append(idPedidoVal);

            TextPrinter_Zjiang noCertificadoEmisorLabel = new TextPrinter_Zjiang();
            noCertificadoEmisorLabel.setAling((byte) 49);
            noCertificadoEmisorLabel.setText("No. Certificado Emisor");
            deviceP25.append(noCertificadoEmisorLabel);

            TextPrinter_Zjiang noCertificadoEmisorVal = new TextPrinter_Zjiang();
            noCertificadoEmisorVal.setAling((byte) 49);
            // Serial number, series and folio skip getValidString, so a missing value prints as
            // "null".
            noCertificadoEmisorVal.setText(cfdiWS.getNoCertificado() + "\n");
            deviceP25.append(noCertificadoEmisorVal);

            TextPrinter_Zjiang serieLabel = new TextPrinter_Zjiang();
            serieLabel.setAling((byte) 49);
            serieLabel.setText("No. Serie");
            deviceP25.append(serieLabel);

            TextPrinter_Zjiang serieVal = new TextPrinter_Zjiang();
            serieVal.setAling((byte) 49);
            serieVal.setText(cfdiWS.getSerie() + "\n");
            deviceP25.append(serieVal);

            TextPrinter_Zjiang folioLabel = new TextPrinter_Zjiang();
            folioLabel.setAling((byte) 49);
            folioLabel.setText("No. Folio");
            deviceP25.append(folioLabel);

            TextPrinter_Zjiang folioVal = new TextPrinter_Zjiang();
            folioVal.setAling((byte) 49);
            folioVal.setText(cfdiWS.getFolio() + "\n");
            deviceP25.append(folioVal);

            //UUID
            TextPrinter_Zjiang UUID = new TextPrinter_Zjiang();
            UUID.setText("UUID: " + StringManage.getValidString(tfdWS.getUUID()));
            deviceP25.append(UUID);

            //Asteriscos de cierre
            TextPrinter_Zjiang marco2 = new TextPrinter_Zjiang();
            marco2.setAling((byte) 49);
            marco2.setText("**************************");
            deviceP25.append(marco2);

            TextPrinter_Zjiang idfactura = new TextPrinter_Zjiang();
            idfactura.setAling((byte) 49);
            // Font type 0 here and in the totals; font type 1 is used only for the spacer line
            // before them.
            idfactura.setFont_type((byte) 0);
            idfactura.setText("ID FACTURA: "+cfdiMovil.getIdComprobanteFiscal());
            deviceP25.append(idfactura);
            TextPrinter_Zjiang marco3 = new TextPrinter_Zjiang();
            marco3.setAling((byte) 49);
            marco3.setText("**************************");
            deviceP25.append(marco3);

            //Fecha
            TextPrinter_Zjiang fechaVal = new TextPrinter_Zjiang();
            fechaVal.setAling((byte) 49);
            fechaVal.setText("Fecha: "+tfdWS.getFechaTimbrado());
            deviceP25.append(fechaVal);

            TextPrinter_Zjiang formaDePago = new TextPrinter_Zjiang();
            formaDePago.setAling((byte) 49);
            formaDePago.setText(FacturaBO.getFormaPago(cfdiWS.getFormaDePago()));
            deviceP25.append(formaDePago);

            TextPrinter_Zjiang metodoDepago = new TextPrinter_Zjiang();
            metodoDepago.setAling((byte) 49);
            metodoDepago.setText(FacturaBO.getMetodoPago(cfdiWS.getMetodoDePago()));
            deviceP25.append(metodoDepago);

            //Datos del receptor en impresión
            TextPrinter_Zjiang clienteFactura = new TextPrinter_Zjiang();
            clienteFactura.setText( "\n" + StringManage.getValidString(receptor.getNombre()));
            deviceP25.append(clienteFactura);

            if(receptor.getDomicilio() != null){
                TextPrinter_Zjiang clienteDireccion = new TextPrinter_Zjiang();
                clienteDireccion.setText( StringManage.getValidString(receptor.getDomicilio().getCalle()) + " No. " +
                        StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
                deviceP25.append(clienteDireccion);

                TextPrinter_Zjiang clieteDireccion2 = new TextPrinter_Zjiang();
                // Each part of the receiver's address is added only when it is not empty, and its
                // separator goes with it, so missing fields leave no stray "Col." or commas.
                clieteDireccion2.setText( (StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") ? ""
                        : "Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia()) + ", ") +
                        (StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") ?
                                "" : StringManage.getValidString(receptor.getDomicilio().getMunicipio()) + ", ") +
                        (StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ?
                                "" : StringManage.getValidString(receptor.getDomicilio().getEstado())) );
                deviceP25.append(clieteDireccion2);

                TextPrinter_Zjiang cliteDireccion3 = new TextPrinter_Zjiang();
                // The postal code line stays empty when there is no code, so the "C.P." label is
                // never printed on its own.
                cliteDireccion3.setText((StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") ? ""
                        : "C.P. " + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())));
                deviceP25.append(cliteDireccion3);
            }

            TextPrinter_Zjiang clienterfc = new TextPrinter_Zjiang();
            clienterfc.setText("RFC: "+StringManage.getValidString(receptor.getRfc()));
            deviceP25.append(clienterfc);

            //Concepto en impresión
            TextPrinter_Zjiang marco7 = new TextPrinter_Zjiang();
            marco7.createlineSeparator2();
            deviceP25.append(marco7);
            TextPrinter_Zjiang marco1 = new TextPrinter_Zjiang();
            marco1.createlineSeparator1();
            deviceP25.append(marco1);

            TextPrinter_Zjiang conceptoLabels = new TextPrinter_Zjiang();
            conceptoLabels.setText("U  C.P  CANT ARTICULO    IMPORTE");
            deviceP25.append(conceptoLabels);

            TextPrinter_Zjiang marco8 = new TextPrinter_Zjiang();
            marco8.createlineSeparator3();
            deviceP25.append(marco8);

            TextPrinter_Zjiang conceptoCuerpo0 = new TextPrinter_Zjiang();
            conceptoCuerpo0.setText("");
            deviceP25.append(conceptoCuerpo0);

            // Each concept takes two lines: first the unit and product codes, then quantity,
            // description and amount, matching the header "U  C.P  CANT ARTICULO    IMPORTE".
            for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto : cfdiWS.getConceptos().getConcepto()) {
                TextPrinter_Zjiang conceptoCuerpo1 = new TextPrinter_Zjiang();
                String descripcion = StringManage.getValidString(concepto.getDescripcion()) +
                        " " + StringManage.getValidString(concepto.getNoIdentificacion());
                // The description is forced to 16 characters so the quantity, description and
                // amount line up under the column header printed above.
                descripcion = StringManage.getExactString(descripcion, 16, ' ', 2);
                // String.valueOf turns a null quantity, unit, code or amount into the text "null"
                // instead of failing.
                String cantidad = String.valueOf(concepto.getCantidad());
                String unidad = String.valueOf(concepto.getClaveUnidad());
                String code = String.valueOf(concepto.getClaveProdServ());
                String importe = String.valueOf(concepto.getImporte());

                // Left-pads the quantity with spaces to six characters, so 3.0 becomes "   3.0";
                // values already six or longer are left as they are.
                for(int i = StringManage.getValidString(cantidad).length(); i<6;++i)
                    cantidad = " " + cantidad;

                conceptoCuerpo1.setText(unidad+" "+code);
                deviceP25.append(conceptoCuerpo1);

                TextPrinter_Zjiang conceptoCuerpo2 = new TextPrinter_Zjiang();
                conceptoCuerpo2.setText("  " + cantidad + " " +descripcion+" "+importe);
                deviceP25.append(conceptoCuerpo2);
            }



            TextPrinter_Zjiang marco = new TextPrinter_Zjiang();
            marco.createlineSeparator3();
            deviceP25.append(marco);
            //Totales e impuestos

            TextPrinter_Zjiang espacio = new TextPrinter_Zjiang();
            // The spacer and totals use alignment 50, unlike the centered header block.
            espacio.setAling((byte) 50);
            espacio.setFont_type((byte) 1);
            espacio.setText(" ");
            deviceP25.append(espacio);


            TextPrinter_Zjiang subtotal = new TextPrinter_Zjiang();
            subtotal.setAling((byte) 50);
            subtotal.setFont_type((byte) 0);
            subtotal.setText("SUBTOTAL:  " + cfdiWS.getSubTotal());
            deviceP25.append(subtotal);

            List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslados = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado>();
            // The whole chain from getImpuestos to the list can be null; the catch treats that as
            // having no transfer taxes and just logs it, so printing goes on with no tax lines.
            try {
                traslados = cfdiWS.getImpuestos().getTraslados().getTraslado();
                for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : traslados) {
                    TextPrinter_Zjiang textimpuestos = new TextPrinter_Zjiang();
                    textimpuestos.setAling((byte) 50);
                    textimpuestos.setFont_type((byte) 0);
                    textimpuestos.setText(traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte());
                    deviceP25.append(textimpuestos);
                }
            }
            catch(Exception ex) {
                Log.d(getClass().getSimpleName(),"La lista de traslados es nula u ocurrio un error al procesarla: " + ex.toString());
            }


            List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retenciones = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion>();
            // Same as the transfers: a missing withholdings section is logged and skipped instead
            // of ending the print.
            try {
                retenciones = cfdiWS.getImpuestos().getRetenciones().getRetencion();
                for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : retenciones) {
                    TextPrinter_Zjiang textretenciones = new TextPrinter_Zjiang();
                    textretenciones.setAling((byte) 50);
                    textretenciones.setFont_type((byte) 0);
                    textretenciones.setText(retencion.getImpuesto() + ":  " + retencion.getImporte());
                    deviceP25.append(textretenciones);
                }
            }
            catch(Exception ex) {
                Log.d(getClass().getSimpleName(),"La lista de retenciones es nula u ocurrio un error al procesarla: " + ex.toString());
            }



            TextPrinter_Zjiang total = new TextPrinter_Zjiang();
            total.setAling((byte) 50);
            total.setFont_type((byte) 0);
            total.setText("TOTAL:  " + cfdiWS.getTotal());
            deviceP25.append(total);





            //Sellos e informacion completementaría
            TextPrinter_Zjiang espacio1 = new TextPrinter_Zjiang();
            // Alignment 48 is used on the lines that start the seal section; the seal and chain
            // lines after them set no alignment.
            espacio1.setAling((byte) 48);
            espacio1.setText(" ");
            deviceP25.append(espacio1);


            TextPrinter_Zjiang sellosat2 = new TextPrinter_Zjiang();
            sellosat2.setAling((byte) 48);
            sellosat2.setText("\n--- SELLO DIGITAL CFDI---");
            deviceP25.append(sellosat2);

            TextPrinter_Zjiang selloCFD = new TextPrinter_Zjiang();
            selloCFD.setText(StringManage.getValidString(tfdWS.getSelloCFD()));
            deviceP25.append(selloCFD);


            TextPrinter_Zjiang tfd = new TextPrinter_Zjiang();
            tfd.setText("\n>>>> Timbre Fiscal Digital <<<<");
            deviceP25.append(tfd);



            TextPrinter_Zjiang certpac = new TextPrinter_Zjiang();
            certpac.setText("Cert. PAC: " + StringManage.getValidString(tfdWS.getNoCertificadoSAT()));
            deviceP25.append(certpac);

            TextPrinter_Zjiang sellosat3 = new TextPrinter_Zjiang();
            sellosat3.setText("--- CADENA ORIGINAL SAT---");
            deviceP25.append(sellosat3);

            TextPrinter_Zjiang cadena = new TextPrinter_Zjiang();
            cadena.setText(StringManage.getValidString(tfdWS.getTimbreFiscalDigitalCadenaOriginal()));
            deviceP25.append(cadena);

            TextPrinter_Zjiang sellosat4 = new TextPrinter_Zjiang();
            sellosat4.setText("--- SELLO DIGITAL SAT---");
            deviceP25.append(sellosat4);

            TextPrinter_Zjiang sat = new TextPrinter_Zjiang();
            sat.setText(StringManage.getValidString(tfdWS.getSelloSAT()));
            deviceP25.append(sat);


            TextPrinter_Zjiang aviso = new TextPrinter_Zjiang();
            aviso.setText("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI");
            deviceP25.append(aviso);

            // The text body is printed and the queue cleared before the QR is built, so the image
            // goes out as a second, separate print job; clearing here keeps the text from being
            // sent again with it.
            deviceP25.print();
            deviceP25.clearPrinters();

            // Waits five seconds between the two jobs, presumably so the text is not overrun by
            // the image; an interrupt only cuts the wait short and printing continues.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {}

            //Generando código CBB
            Bitmap codigoQR = null;
            // Any exception while building the QR is only logged, so a bad RFC, total or UUID
            // never stops the method.
            try {
                codigoQR = new QRGenerator(emisor.getRfc(), receptor.getRfc(), cfdiWS.getTotal(), tfdWS.getUUID())
                        .generateQR(128);
            } catch(Exception ex) {
                Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
                ex.printStackTrace();
            }


            // A failed or null QR is skipped and the receipt stays without it; the text part has
            // already been printed by this point.
            if(codigoQR != null) {
                //Transformar QR a JPG para impresion
                Log.d("QR","Creando JPG");
                // creaQRImagen must run before printImage, whose bytes are the image that was just
                // created.
                creaQRImagen(codigoQR);

                Log.d("QR","Obteniendo QR-JPG");
                byte[] QRimprimir = printImage();

                Log.d("QR","Append QR");
                GenericPrinter objImagen = new GenericPrinter(QRimprimir);



                deviceP25.append(objImagen);
            }

            Log.d("QR","Imprimiendo QR");
            // This print runs even when no QR was produced, so the second job can be empty; the
            // queue is cleared afterwards either way.
            deviceP25.print();
            Log.d("QR","Liberando recursos");
            deviceP25.clearPrinters();
            Log.d("QR","QR Finalizado");

    	}
    }
}
