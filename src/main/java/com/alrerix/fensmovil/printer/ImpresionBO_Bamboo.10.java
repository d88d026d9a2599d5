package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.util.ArrayList;

/*
 * Prints fiscal receipts (CFDI) on a Fenrino P25 printer.
 */
public class ImpresionBO_Bamboo {

   // Variables globales
   private Context parent_activity = null ;

   private Device deviceP25 = null ;   // printer object reference

   /**
    * Genera el comprobante impreso a partir de su Transfer Object pasado como parametro
    * @param comprobanteFiscal comprobante a imprimir
    */
   public void printCFDI(ComprobanteFiscalMovilBO comprobanteFiscal){
      ComprobanteFiscalMovil comprobantefiscalmovil = comprobanteFiscal.getComprobanteFiscalMovil();
      // The receipt DTO is also read later for the order id and invoice id, so a null here must
      // stop the method before any output.
      if(comprobantefiscalmovil == null){
         Toast.makeText(parent_activity, "La informaci\u00f3n del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
         return ;
      }
      // Checked before anything is appended, so a disconnected printer never gets a partial
      // buffer.
      if(!isDeviceConnectionActive()){
         Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
         return ;
      }
      // This cast assumes the application context is a DatosSesion and throws ClassCastException
      // otherwise. The value is not used afterwards in this method.
      DatosSesion sessionData = (DatosSesion) parent_activity.getApplicationContext();

      WSComprobanteFiscalDigital comprobante = comprobanteFiscal.transformComprobanteFiscalDigital();
      WSTimbreFiscalDigital timbre_fiscal_digital = comprobanteFiscal.transformTimbreFiscalDigital();

      // Both the comprobante and its timbre are required. If either transform returns null,
      // nothing is sent to the printer and only the toast is shown.
      if(comprobante != null && timbre_fiscal_digital != null){

         WSComprobanteFiscalDigital.Emisor emisor = comprobante.getEmisor();
         WSComprobanteFiscalDigital.Receptor receptor = comprobante.getReceptor();

         TextPrinter linea1  = new TextPrinter();
         linea1 .createlineSeparator();
         deviceP25.append(linea1);

         TextPrinter alineado1  = new TextPrinter();
         // Alignment code 0x31 is used for the header block. The totals block uses 0x32, and lines
         // that don't set it keep the TextPrinter default.
         alineado1.setAling((byte) 0x31);
         alineado1.setText(StringManage.getValidString(emisor.getNombre()));
         deviceP25.append(alineado1);

         // The emisor address lines are printed only when a domicilio fiscal is present. The name
         // and RFC print either way.
         if(emisor.getDomicilioFiscal() != null){
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle())
                           + " No. " + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
            deviceP25.append(alineado1);
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
            deviceP25.append(alineado1);
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio())
                           + " C.P. " + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
            deviceP25.append(alineado1);
         }
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("" + StringManage.getValidString(emisor.getRfc()));
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Terminal []\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Regimen Fiscal");
         deviceP25.append(alineado1);
         // This loop throws if getRegimenFiscal returns null, because no guard surrounds it,
         // unlike the tax lists.
         for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen : emisor.getRegimenFiscal()){
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(regimen.getRegimen()) + "\n");
            deviceP25.append(alineado1);
         }

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Lugar de Expedicion");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(StringManage.getValidString(comprobante.getLugarExpedicion()) + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Id del pedido");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         // This value is concatenated directly without getValidString, so a null prints as "null".
         // The same applies to certificado, serie, folio, fecha, forma and metodo de pago.
         alineado1.setText(comprobantefiscalmovil.getIdMovilPedido() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Certificado Emisor");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getNoCertificado() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Serie");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getSerie() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Folio");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getFolio() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setText("UUID: " + StringManage.getValidString(timbre_fiscal_digital.getUUID()));
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("**************************");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         // Font type 0x00 is set only on the invoice id and the totals lines. The other lines keep
         // whatever font TextPrinter starts with.
         alineado1.setFont_type((byte) 0x00);
         alineado1.setText("ID FACTURA: "+comprobantefiscalmovil.getIdComprobanteFiscal());

         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("**************************");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Fecha: " + timbre_fiscal_digital.getFechaTimbrado());
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getFormaDePago());
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getMetodoDePago());
         deviceP25.append(alineado1);

         linea1  = new TextPrinter();
         linea1.setText("\n"+StringManage.getValidString(receptor.getNombre()));
         deviceP25.append(linea1);

         if(receptor.getDomicilio() != null){
            linea1  = new TextPrinter();
            linea1.setText("\n"+StringManage.getValidString(receptor.getDomicilio().getCalle())
                  + " No. " + StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
            deviceP25.append(linea1);
            linea1  = new TextPrinter();
            String colonia = "", municipio = "", estado = "";
            // Each address part adds its own separator only when it is non-empty. Missing colonia
            // or municipio then leave no stray ", " in the line.
            colonia = !StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("")
                  ? "Col. "+StringManage.getValidString(receptor.getDomicilio().getColonia())+", "
                  : "";
            if(!StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals(""))
               municipio = StringManage.getValidString(receptor.getDomicilio().getMunicipio())+", ";
            estado = !StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("")
                  ? ""+StringManage.getValidString(receptor.getDomicilio().getEstado())
                  :"";
            linea1 .setText(""+colonia + municipio + estado );
            deviceP25.append(linea1);

            linea1 = new TextPrinter();
            String cp = !StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("")
                        ? "C.P. "+StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())
                        :"";
            linea1.setText(cp);
            deviceP25.append(linea1);
         }

         linea1  = new TextPrinter();
         linea1.setText("RFC: " +StringManage.getValidString(receptor.getRfc()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator2();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator1();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("  CANT ARTICULO         IMPORTE");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator1();
         deviceP25.append(linea1);

         // Unlike the tax sections, a null Conceptos here throws out of the method before anything
         // is printed, since print is called only later.
         for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
            linea1 = new TextPrinter();
            String descripcion = StringManage.getValidString(concepto.getDescripcion())
                  + " " + StringManage.getValidString(concepto.getNoIdentificacion());
            // The description is forced to 16 characters so the quantity, description and amount
            // line up under the "CANT ARTICULO IMPORTE" header.
            descripcion = StringManage.getExactString(descripcion,16,' ',2);
            String cantidad = String.valueOf(concepto.getCantidad());
            String total = String.valueOf(concepto.getImporte());
            // Quantities are left-padded with spaces to a width of 6, so "2.0" becomes "   2.0".
            // Values already 6 characters or longer are left as they are, which can shift that
            // row.
            if(StringManage.getValidString(cantidad).length() < 6){
               for(int i = StringManage.getValidString(cantidad).length(); i < 6 ; i++){
                  cantidad = " " + cantidad;
               }
            }
            linea1.setText(cantidad + " " + descripcion + " " + total);
            deviceP25.append(linea1);
         }

         linea1  = new TextPrinter();
         linea1.createlineSeparator();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setAling((byte) 0x32);
         linea1.setFont_type((byte) 0x00);
         linea1.setText("SUBTOTAL:  " + comprobante.getSubTotal());
         deviceP25.append(linea1);

         ArrayList <WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> trasladosList = new ArrayList<>();
         // A null Impuestos, Traslados or list ends up in this catch, so a receipt without
         // transferred taxes still prints subtotal and total. If the failure happens partway
         // through, the tax lines appended before it stay in the buffer.
         try {
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : comprobante.getImpuestos().getTraslados().getTraslado()){
               linea1  = new TextPrinter();
               linea1.setAling((byte) 0x32);
               linea1.setFont_type((byte) 0x00);
               linea1.setText(traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte());
               deviceP25.append(linea1);
            }
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "La lista de traslados es nula u ocurrio un error al procesarla: " + e.toString() );
         }

         ArrayList <WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retencionesList = new ArrayList<>();
         // Same rule as for traslados: a missing retenciones block is logged, and printing goes
         // on.
         try {
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : comprobante.getImpuestos().getRetenciones().getRetencion()){
               linea1  = new TextPrinter();
               linea1.setAling((byte) 0x32);
               linea1.setFont_type((byte) 0x00);
               linea1.setText(retencion.getImpuesto() + ":  " + retencion.getImporte());
               deviceP25.append(linea1);
            }
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "La lista de retenciones es nula u ocurrio un error al procesarla: " + e.toString() );
         }

         linea1  = new TextPrinter();
         linea1.setAling((byte) 0x32);
         linea1.setFont_type((byte) 0x00);
         linea1.setText("TOTAL:  " + comprobante.getTotal());
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("\n--- SELLO DIGITAL CFDI---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getSelloCFD()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("\n>>>> Timbre Fiscal Digital <<<<");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("Cert. PAC: "+StringManage.getValidString(timbre_fiscal_digital.getNoCertificadoSAT()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("--- CADENA ORIGINAL SAT---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getTimbreFiscalDigitalCadenaOriginal()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("--- SELLO DIGITAL SAT---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getSelloSAT()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("ESTE DOCUMENTO ES UNA REPRESENTACI\u00d3N IMPRESA DE UN CFDI");
         deviceP25.append(linea1);

         // Text is printed and the buffer cleared before the QR code is built. clearPrinters keeps
         // lines already sent from going out a second time with the image in the second print
         // call.
         deviceP25.print();
         deviceP25.clearPrinters();

         try{
            // The fixed 5000 ms pause separates the text job from the QR job, presumably so the
            // first print has time to come out before the image is sent. A failed interrupt is
            // swallowed, so printing carries on either way.
            Thread.sleep(5000);
         }catch (InterruptedException e)
         {}

         // Hay que anadir el codigo CBB al final
         byte[] pixelBytes=null;
         try{
            // Any failure here is logged and ignored. The receipt is then printed without a QR
            // code rather than aborted.
            QRGenerator qrGenerator = new QRGenerator(emisor.getRfc(),receptor.getRfc(),comprobante.getTotal(),timbre_fiscal_digital.getUUID());
            pixelBytes = qrGenerator.getQRPrintableBytes();
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "No se pudo a\u00f1adir el codigo CBB al comprobante." );
            e.printStackTrace();
         }

         // If the QR bytes could not be generated, the second print call still runs with an empty
         // buffer, so the text receipt stands alone without the CBB code.
         if(pixelBytes!=null)
         {
            GenericPrinter QRText = new GenericPrinter(pixelBytes);
            deviceP25.append(QRText);
         }

         deviceP25.print();
         deviceP25.clearPrinters();

      } else {
         Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, " +
                        "verifique en Servidor.",Toast.LENGTH_SHORT).show();
         return ;
      }

   }

}
