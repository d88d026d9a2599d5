package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Prints quotation and fiscal invoice (CFDI) receipts on a Citizen thermal printer.
public class ImpresionBO_Citizen {
    private ClienteMovilBO clienteMovilBO;
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    ESCPOSPrinter posPtr = new ESCPOSPrinter();

    public void printComprobanteCotizacion(CotizacionMovilBO cotizacion_bo) throws UnsupportedEncodingException {
        CotizacionMovil cotizacion_dto = cotizacion_bo.getCotizacionMovil();
        if(cotizacion_dto == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()){
           Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        //** Extraemos primero los datos de la empresa **
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        posPtr.printText("*********************\n", 1, 0, 0);
        // Encabezado de la empresa .............................................................................
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
        }
        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText(getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase() + "\n", 1, 0, 0);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())) {
            posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
        }
        // ......................................................................................................
        posPtr.printText("Comprobante COTIZACION".toUpperCase() + "\n", 1, 0, 30);
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);//imprime linea
        // Datos de cliente......................................................................................
        clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacion_bo.getCotizacionMovil().getIdCliente());
        String nombre_cliente;
        //Verificamos si se configuro para imprimir propiedades del cliente o no
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        int permiso_impresion = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion "+permiso_impresion);
        // A setting of 1 prints the client's legal name. Any other value prints first name plus
        // both surnames joined by spaces, with missing parts left blank.
        if(permiso_impresion == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombre_cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombre_cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        posPtr.printText("CLIENTE: " + nombre_cliente.toUpperCase() + "\n", 1, 0, 0);
        if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
            posPtr.printText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()) + "\n", 1, 0, 0);
        }
        if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
            posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()) + "\n", 1, 0, 0);
        }
        // Indicador de copia....................................................................................
        posPtr.printText(((copyReceipt)?"COPIA CLIENTE":"ORIGINAL") + "\n\n", 1, 0, 30);
        //Info vendedor.........................................................................................
        EmpleadoMovilBO empleado_bo = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado_dto = empleado_bo.getEmpleadoMovil();
        String s_nombre_vendedor = "";
        // The seller's name is printed only when the employee and all three name parts are
        // present. Otherwise the label is printed with an empty name.
        if(empleado_dto != null && empleado_dto.getNombre() != null && empleado_dto.getApellidoPaterno() != null && empleado_dto.getApellidoMaterno() != null){
            s_nombre_vendedor = empleado_dto.getNombre() + " " + empleado_dto.getApellidoPaterno() + " " + empleado_dto.getApellidoMaterno();
        }
        String vendedor = "VENDEDOR: " + s_nombre_vendedor.toUpperCase();
        // The seller line is cut or filled to 31 characters so it fits a single printed row.
        vendedor = StringManage.getExactString(vendedor + "\n", 31, ' ', 2);
        posPtr.printText(vendedor + "\n", 0, 0, 0);
        //Fecha e Informacion del documento.....................................................................
        posPtr.printText(("Fecha/Hora: ").toUpperCase() + DateManage.dateTimeToHumanReadableString((cotizacion_dto.getFechaCotizacion() != null)?cotizacion_dto.getFechaCotizacion():new Date()) + "\n", 0, 0, 0);
        //Tambien se imprime la fecha de impresion
        posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString((new Date())) + "\n", 0, 0, 0);
        posPtr.printText(("Folio Movil: ").toUpperCase() + cotizacion_dto.getFolioMovilCotizacion() + "\n", 0, 0, 0);
        // The server folio line appears only when that folio is non-blank. Quotations without it
        // show just the mobile folio.
        if(cotizacion_dto.getFolioCotizacion() != null && !StringManage.getValidString(cotizacion_dto.getFolioCotizacion()).equals("")){
            posPtr.printText(("Folio Servidor: ").toUpperCase() + cotizacion_dto.getFolioCotizacion() + "\n", 0, 0, 0);//Imprime el folio del servidor si existe
        }
        posPtr.printText("--------------------------------\n\n", 0, 0, 0);//imprime linea
        posPtr.printText(" ARTICULO              IMPORTE\n", 0, 0, 0);//imprime linea
        posPtr.printText("--------------------------------\n\n", 0, 0, 0);//imprime linea
        //Detalles de la cotizacion ............................................................................
        List<String> lista_marcas = cotizacion_bo.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> lista_productos = cotizacion_bo.getDetallesByCotizacion();
        // When the quotation has brands, products are printed grouped under a header for each
        // brand. The full product list is scanned once per brand. A product whose concept can't be
        // found locally, or whose brand matches no listed brand, is not printed at all. Without
        // brands, every product is printed in list order.
        if(lista_marcas.size() > 0){
            for(String marca: lista_marcas){
                String etiqueta_marca = StringManage.getExactString("\n", 7, ' ', 1);
                if(marca.trim().length() > 0){
                    etiqueta_marca += StringManage.getExactString("[ " + marca.toUpperCase() + " ]", 14, ' ', 2);
                }else{//Marcas no definidas
                    etiqueta_marca += StringManage.getExactString("[Sin marca]", 14, ' ', 2);
                }
                etiqueta_marca += " " + StringManage.getExactString("", 9, ' ', 1);
                posPtr.printText(etiqueta_marca + "\n", 0, 0, 0);//Encabezado para la lista de artículo por marca
                for(CotizacionProductoMovil producto_movil: lista_productos){
                    // A new ConceptoMovilBO is built for every product on every brand pass. The
                    // lookup cost grows with brands times products.
                    ConceptoMovilBO concepto_bo = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil concepto_dto = concepto_bo.findByServerConcepto(producto_movil.getIdServerConcepto());
                    if(concepto_dto == null){
                        continue;
                    }
                    // The match ignores case and trims the brand. A blank brand therefore collects
                    // the products whose concept brand is also blank, and they appear under "[Sin
                    // marca]".
                    if(StringManage.getValidString(concepto_dto.getMarca()).equalsIgnoreCase(marca.trim())){
                        agregarDetalleCotizacion(producto_movil);
                    }
                }
            }
        }else{
            for(CotizacionProductoMovil producto_movil: lista_productos){
                agregarDetalleCotizacion(producto_movil);
            }
        }
        // Totales y footer.....................................................................................
        posPtr.printText("\n-------------------------------\n\n", 0, 0, 0);//imprime linea
        String subtotal = Converter.doubleToStringFormatMexico(cotizacion_dto.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(cotizacion_dto.getTotal());
        // Pads the totals block into right-aligned columns. A total longer than 5 characters
        // widens the block to 10. For example, with a total of "1,234.50" (8 chars), the subtotal
        // is left-padded to 10 characters, "0.00" gets 6 leading spaces and the total is padded to
        // 7, so it stays as is. With a total of "99.00", the width stays 5, IVA gets 1 space and
        // the total gets none.
        int max_longitud = 5;
        if(total.length() > 5){
            max_longitud = 10;
        }
        // Left-pads the subtotal up to max_longitud. A subtotal already at or over that length is
        // printed unchanged.
        for(int iterator = subtotal.length(); iterator < max_longitud; iterator++) {
            subtotal = " " + subtotal;
        }
        posPtr.printText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotal + "\n", 2, 0, 22);
        // IVA is always printed as a fixed zero on quotations. The loop starts at 4 because "0.00"
        // is already 4 characters long.
        String iva = "0.00";
        for (int i = 4; i < max_longitud; i++)
            iva = " " + iva;
        posPtr.printText("IVA: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva + "\n", 2, 0, 22);
        // The total is padded to three characters less than the other lines. The "TOTAL: " label
        // and its larger size value (28 against 22) take that room.
        for (int iterator = total.length(); iterator < (max_longitud - 3); iterator++)
            total = " " + total;
        posPtr.printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total + "\n", 2, 0, 28);
        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText("______________________________\n", 1, 0, 0);
        posPtr.printText("FIRMA DEL CLIENTE\n", 1, 0, 22);
        posPtr.printText("-------------------------------\n", 1, 0, 0);

        posPtr.printText((parent_activity.getResources().getText(R.string.recibo_footer_link)).toString() + "\n",  1, 0, 22);
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

    }

    private void agregarDetalleCotizacion(CotizacionProductoMovil producto) throws UnsupportedEncodingException {
        double importe = producto.getSubtotal();
        // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding to 2
        // decimals. A value such as 2.675, stored just below that, rounds to 2.67 and not to 2.68.
        BigDecimal bd = new BigDecimal(importe);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double douImporte = bd.doubleValue();
        String str_cantidad = String.valueOf(producto.getCantidad());
        // Left-pads the quantity to 6 columns, so that 3.0 becomes "   3.0".
        for(int k = str_cantidad.length(); k<6; k++){
            str_cantidad = " " + str_cantidad;
        }
        String str_concepto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase();
        str_concepto =  StringManage.getValidString(str_concepto);
        // The concept line is forced to 32 characters, the full width of the receipt row, so long
        // descriptions don't wrap into the price line.
        str_concepto = StringManage.getExactString(str_concepto, 32, ' ', 2);
        posPtr.printText(str_concepto + "\n", 1, 0, 0);
        String segunda_linea = producto.getCantidad() + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
        // The quantity x unit price part is fixed at 18 characters, and the line amount at 12
        // after a separating space. Together that is 31 columns, lined up under the "IMPORTE"
        // header.
        segunda_linea = StringManage.getExactString(segunda_linea, 18, ' ', 2);
        segunda_linea += " ";
        segunda_linea += StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(douImporte)), 12, ' ', 1);
        posPtr.printText(segunda_linea + "\n", 1, 0, 0);
    }

    public void printCFDI(ComprobanteFiscalMovilBO cfd_bo) throws UnsupportedEncodingException {
        ComprobanteFiscalMovil cfd_dto =  cfd_bo.getComprobanteFiscalMovil();
        if(cfd_dto == null){
            Toast.makeText(parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()){//Si no esta conectado el dispositivo
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        //Obtenemos los datos del comprobante ya formateados
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WSComprobanteFiscalDigital cfdi_dto =  cfd_bo.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital tfd_dto = cfd_bo.transformTimbreFiscalDigital();

        // Both parsed structures are checked before any emisor, receptor or stamp field is read,
        // because every section below dereferences them.
        if(cfdi_dto == null || tfd_dto == null){
            Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return;
        }

        WSComprobanteFiscalDigital.Emisor emisor_cfdi = cfdi_dto.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor_cfdi = cfdi_dto.getReceptor();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        //Encabezado de la empresa .............................................................................
        posPtr.printText(StringManage.getValidString(emisor_cfdi.getNombre()) + "\n", 1, 0, 0);


        //Imprime la direccion del emisor
        if(emisor_cfdi.getDomicilioFiscal() != null){
            posPtr.printText(StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getCalle())+" No. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getNoExterior()) + "\n", 1, 0, 0);
            posPtr.printText("Col. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getColonia()) + "\n", 1, 0, 0);
            posPtr.printText(StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getMunicipio())+" C.P. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getCodigoPostal()) + "\n", 1, 0, 0);
        }

        // Imprime el RFC
        posPtr.printText(StringManage.getValidString(emisor_cfdi.getRfc())+"\n", 1, 0, 0);

        // imprime el regimen fiscal
        posPtr.printText("Regimen Fiscal\n", 1, 0, 0);
        List<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> regimenfiscal_cfdi = emisor_cfdi.getRegimenFiscal();
        for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen_fiscal : regimenfiscal_cfdi){
            posPtr.printText(StringManage.getValidString(regimen_fiscal.getRegimen())+"\n\n", 1, 0, 0);
        }

        //imprime el lugar de expedicion
        posPtr.printText("Lugar de Expedicion\n", 1, 0, 0);
        posPtr.printText(StringManage.getValidString(cfdi_dto.getLugarExpedicion())+"\n\n", 1, 0, 0);

        //imprime el id del pedido
        posPtr.printText("Id del pedido\n", 1, 0, 0);
        posPtr.printText(cfd_dto.getIdMovilPedido()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Certificado Emisor\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getNoCertificado()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Serie\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getSerie()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Folio\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getFolio()+"\n\n", 1, 0, 0);

        posPtr.printText("UUID: "+StringManage.getValidString(tfd_dto.getUUID()) + "\n", 0, 0, 0);
        //Imprime el ID del comprobante
        posPtr.printText("**************************\n", 1, 0, 0);
        posPtr.printText("ID FACTURA: " + cfd_dto.getIdComprobanteFiscal() + "\n", 1, 0, 30);
        posPtr.printText("**************************\n", 1, 0, 0);



        posPtr.printText("Fecha: "+tfd_dto.getFechaTimbrado() + "\n", 1, 0, 0);

        // forma de pago
        posPtr.printText(cfdi_dto.getFormaDePago()+"\n", 1, 0, 0);

        // metodo de pago
        posPtr.printText(cfdi_dto.getMetodoDePago()+"\n", 1, 0, 0);

        // datos del receptor
        posPtr.printText("\n" + StringManage.getValidString(receptor_cfdi.getNombre()) + "\n", 0, 0, 0);//Nombre o razon social del cliente

        if(receptor_cfdi.getDomicilio() != null){
            posPtr.printText(StringManage.getValidString(receptor_cfdi.getDomicilio().getCalle())+" No. "+StringManage.getValidString(receptor_cfdi.getDomicilio().getNoExterior()) + "\n", 0, 0, 0);
            // Each address part is added only when it is non-blank, with a trailing comma except
            // after the state. For example, colonia "Centro" and estado "Jalisco" with no
            // municipio give "Col. Centro, Jalisco".
            String domicilio = ((StringManage.getValidString(receptor_cfdi.getDomicilio().getColonia()).equals("")) ? "" : "Col. " + StringManage.getValidString(receptor_cfdi.getDomicilio().getColonia()) + ", ")
                    + ((StringManage.getValidString(receptor_cfdi.getDomicilio().getMunicipio()).equals("")) ? "" : StringManage.getValidString(receptor_cfdi.getDomicilio().getMunicipio()) + ", ")
                    + ((StringManage.getValidString(receptor_cfdi.getDomicilio().getEstado()).equals("")) ? "" : (StringManage.getValidString(receptor_cfdi.getDomicilio().getEstado())));
            posPtr.printText( domicilio + "\n", 0, 0, 0);
            // With no postal code, an empty line is printed in its place, so the following block
            // keeps the same vertical spacing.
            String cp = ((StringManage.getValidString(receptor_cfdi.getDomicilio().getCodigoPostal()).equals("")) ? "\n" : "C.P. " + StringManage.getValidString(receptor_cfdi.getDomicilio().getCodigoPostal()) + "\n");
            posPtr.printText(cp, 0, 0, 0);
        }
        //Agrego el RFC del receptor

        posPtr.printText("RFC: " + StringManage.getValidString(receptor_cfdi.getRfc()) + "\n", 0, 0, 0);



        posPtr.printText("--------------------------------\n\n", 0, 0, 0);

        posPtr.printText("--------------------------------\n\n", 0, 0, 0);
        posPtr.printText("  CANT ARTICULO         IMPORTE\n", 0, 0, 0);
        posPtr.printText("-------------------------------\n", 0, 0, 0);

        posPtr.printText("\n", 0, 0, 0);

        //Recorre todos los conceptos
        List<WSComprobanteFiscalDigital.Conceptos.Concepto> concepto_cfdi = cfdi_dto.getConceptos().getConcepto();
        for( WSComprobanteFiscalDigital.Conceptos.Concepto concept : concepto_cfdi){

            // Description plus identification is fixed at 16 characters. Together with the
            // 6-column quantity, the two spaces and the amount, it lines up with the "  CANT
            // ARTICULO  IMPORTE" header.
            String concepto_actual = StringManage.getExactString(StringManage.getValidString(concept.getDescripcion())+" "+StringManage.getValidString(concept.getNoIdentificacion()), 16, ' ', 2);
            String cantidad = String.valueOf(concept.getCantidad());
            String precio = String.valueOf(concept.getImporte());

            // Left-pads the quantity to 6 columns, matching the CANT header.
            for(int i = cantidad.length(); i< 6; i++)
                cantidad = " " + cantidad;
            posPtr.printText(cantidad +" " + concepto_actual + " " + precio + "\n", 0, 0, 0);

        }
        posPtr.printText("-------------------------------\n", 1, 0, 0);
        posPtr.printText(" \n", 2, 0, 22);
        posPtr.printText("SUBTOTAL:  " + cfdi_dto.getSubTotal() + "\n", 2, 0, 30);

        WSComprobanteFiscalDigital.Impuestos impuestos_traslados = cfdi_dto.getImpuestos();
        List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslado_impuesto = new ArrayList<>();
        // If there are no taxes or no transferred taxes, the resulting exception is caught and
        // logged. That section is then simply left off while the receipt goes on printing.
        try {
            traslado_impuesto = impuestos_traslados.getTraslados().getTraslado();
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : traslado_impuesto){
                posPtr.printText(traslado.getImpuesto()+" "+traslado.getTasa()+"%:  " + traslado.getImporte() + "\n", 2, 0, 30);
            }
        }catch (Exception ex){
            Log.d(this.getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: " + ex.toString());
        }
        List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retencion_impuesto = new ArrayList<>();
        // The same as above for withholdings. A missing list leaves out only these lines.
        try {
            retencion_impuesto = impuestos_traslados.getRetenciones().getRetencion();
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion: retencion_impuesto)
                posPtr.printText(retencion.getImpuesto() + ":  "+ retencion.getImporte() + "\n", 2, 0, 30);
        }catch (Exception ex){
            Log.d(this.getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: " + ex.toString());
        }

        posPtr.printText("TOTAL:  " + cfdi_dto.getTotal() + "\n", 2, 0, 30);
        posPtr.printText(" \n", 0, 0, 0);


        posPtr.printText("\n--- SELLO DIGITAL CFDI---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getSelloCFD())+"\n", 0, 0, 0);

        posPtr.printText("\n>>>> Timbre Fiscal Digital <<<<\n", 0, 0, 0);
        posPtr.printText("Cert. PAC: " + StringManage.getValidString(tfd_dto.getNoCertificadoSAT()) + "\n", 0, 0, 0);
        posPtr.printText("--- CADENA ORIGINAL SAT---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getTimbreFiscalDigitalCadenaOriginal()) +"\n", 0, 0, 0);

       // imprime el sello SAT
        posPtr.printText("--- SELLO DIGITAL SAT---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getSelloSAT())+"\n", 0, 0, 0);

        // imprime un mensaje indicando que es una representacion impresa.
        posPtr.printText("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI\n", 0, 0, 0);


        //imprimir CBB.

        String qr_string = "";
        // If QR string generation fails, qr_string stays empty, so the QR is skipped and the rest
        // of the CFDI is still printed.
        try {
            QRGenerator qrGenerator = new QRGenerator(emisor_cfdi.getRfc(), receptor_cfdi.getRfc(), cfdi_dto.getTotal(), tfd_dto.getUUID());
            qr_string = qrGenerator.generateQRString();
        }catch(Exception ex){
            Log.d(this.getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
            ex.printStackTrace();
        }
        if(!qr_string.equals("")){
            Log.d("QR", "Append QR");
            // The second argument is the data length, taken from the string itself. 11 and the
            // following values are passed to the printer as given.
            posPtr.printQRCode(qr_string, qr_string.length(), 11, 0, 1);
        }
        Log.d("QR", "Imprimiendo QR");
        // The buffered output is sent to the device first and the printer resources are released
        // only afterwards. Clearing earlier would drop the job.
        deviceP25.print();
        Log.d("QR", "Liberando recursos");
        deviceP25.clearPrinters();
        Log.d("QR", "QR Finalizado");

    }

}
