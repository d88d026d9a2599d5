package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds a text sales receipt and sends it to the P25 device in two print calls: the header first,
 * then the detail, totals and footer. Fields carry state between calls: the client BO is replaced
 * on each receipt, and the brand-grouping flag keeps its last value when no permissions are found.
 */
@Deprecated
public class ImpresionBO_Zebra {

    private Device deviceP25                       = null;
    private Context parent_activity                = null;
    private boolean copyReceipt                    = false;
    private boolean isCancelacion                  = false;
    private boolean noAgruparPorMarcas             = false;
    private ClienteMovilBO clienteMovilBO;

    /**
     * Imprime el comprobante de venta seun se hbaya realizado
     * @param pedidoMovilBO
     * @param cobranzaInicialDto
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO,  CobranzaAbonoMovil cobranzaInicialDto){

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }        
        // Checked before anything is built, so no session or database reads happen while the
        // printer is unavailable.
        if(!isDeviceConnectionActive()){
            Log.d("::::::::::::::", "printComprobanteVenta: " + "La impresora esta desconectada o no esta configurada correctamente");
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        /*Obtengo la applicacion para accesar a los datos de session*/
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();	
        
        /******** ENCABEZADO EMPRESA *********************************************/
        String recibo = "";
        recibo += "  *********************\r\n";

        // The flags are compared to 1, so only 1 turns each line on.
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            recibo += "  " + datosEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            recibo += "  " + datosEmpresa.getNombreComercial() + "\r\n";
        }

        recibo += "  *********************\r\n";
        recibo += "  " + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase()+ "\r\n";

        /* ENCABEZADOS ---------------------------------------------------------------------*/       

        /*Encabezados*/
        if(isCancelacion){
            recibo += "  Comprobante CANCELACION".toUpperCase() + "\r\n";
        }else if(pedidoMovil.getIdEstatusPedido() == 1){
            recibo += "  PEDIDO" + "\r\n";
        } else if(pedidoMovil.getIdEstatusPedido() == 4){
            recibo += "  VENTA PARCIAL".toUpperCase() + "\r\n";
        } else if(pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6){
            recibo += "  Comprobante CONSIGNACION".toUpperCase() + "\r\n";
        } else {
            recibo += "  Comprobante VENTA".toUpperCase() + "\r\n";
        }
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        
        /*Datos del Cliente*/
        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int tipoImpresionDatosTicket = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + tipoImpresionDatosTicket);
       
        String nombreClienteImprimir = " CLIENTE GENERICO";
        // Setting 1 prints the company name of the client. Any other value prints first name plus
        // both surnames. If the client record is missing, the generic label stays.
        if(tipoImpresionDatosTicket == 1){ /*Imprimir razon social*/
        	Log.d(":::::-----:::::", "Se imprime la razon social");
            if(clienteMovilBO.getClienteMovil() != null)
                nombreClienteImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{ /*Imprimir nombre compuesto de cliente*/
        	Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            if(clienteMovilBO.getClienteMovil() != null)
                nombreClienteImprimir = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                                          + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                                          + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        
        recibo += "  CLIENTE: " + nombreClienteImprimir.toUpperCase() + "\r\n";
        recibo += "  "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) + "\r\n";

        /*Imprimir el pin del celular*/
        if(!terminal_pin.trim().equals(""))
            recibo += "\n  Terminal [".toUpperCase()+terminal_pin+"]\r\n";

        /*Copia al cliente*/
        recibo += "  " + ( copyReceipt ?	"  COPIA CLIENTE" : "  ORIGINAL" )  + "\r\n";

        /*Datos del empleado*/
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        // The seller name appears only when all three name parts are non-null. The text is fitted
        // to 31 characters.
        recibo += "  " + StringManage.getExactString( "  VENDEDOR: " + (empleadoMovil !=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "").toUpperCase()+"\n", 31, ' ', 2) + "\r\n";                
        // Falls back to the current time when the order has no date, so the line is never left
        // empty.
        recibo += "  Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) +" "+"\r\n";
        recibo += "  Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";

        /*Numero de lote*/        
        String lote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // The lot line prints only for a non-blank lot number.
        if(!lote.trim().equals("")){
            recibo += "  LOTE: "+lote+"\r\n";
        }
 
        recibo += "  Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil() + "\r\n";
        // The server folio appears only after the order has one assigned.
        if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){

            recibo += "  Folio Servidor: ".toUpperCase()+pedidoMovil.getFolioPedido() + "\r\n";
        }
        
        /* MOSTRAR INFORMACION ADICIONAL SEGUN LOS PERMISOS DE LA APLICACION*/
        if(permisoAplicacionMovil !=null){
        	
        	// A value of 1 sets noAgruparPorMarcas, which turns off the grouped-by-brand listing
        	// below. The flag is assigned only inside this null check, so without permissions the
        	// value from an earlier receipt stays in effect.
        	noAgruparPorMarcas =  permisoAplicacionMovil.getTkMovilPorMarca() == 1 ? true : false;
        	
            if(permisoAplicacionMovil.getTkMovilMostrarZona() == 1){
                // An empty region name prints as "1".
                recibo += "  Ruta/Zona: "+ (StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()) : "1") +"\r\n";
            }
            /*Se imprime el folio movil generado*/
            if(permisoAplicacionMovil.getTkMovilMostrarFolio() == 1){
                // An empty generated folio prints as "-".
                recibo += "  Folio Interno: "+ (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-") +"\r\n";
            }
        }

        /*Imprimir el metodo de pago*/
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            recibo += "\n  Metodo Pago: ".toUpperCase()+"\r\n";

            List<CobranzaAbonoMovil> cobranzas = pedidoMovilBO.getAbonosByVenta();
            // Payment method priority: the explicit initial collection first. Without it, a credit
            // sale forces method 4. Otherwise the first recorded payment of the sale is used, and
            // with no payment at all the method stays 0.
            CobranzaAbonoMovil cobranzaPrincipal = cobranzaInicialDto;
            int metodoPago = 0;
            if(cobranzaPrincipal == null){
                if(pedidoMovil.getVentaCredito() == 1){
                    metodoPago = 4;
                }else{
                    if(cobranzas.size() > 0){
                        cobranzaPrincipal = cobranzas.get(0);
                    }
                }
            }
            if(metodoPago <= 0){
                if(cobranzaPrincipal != null){
                    metodoPago = cobranzaPrincipal.getIdCobranzaMetodoPago();
                }else{
                    metodoPago = 0;
                }
            
            }
            
            try{
                Log.d("::::::::::::::::", "5 "+metodoPago+" - "+cobranzaPrincipal.getIdCobranzaMetodoPago());
            }catch(Exception ex){   
                metodoPago = 0;
            }

            switch(metodoPago){
                case 4:
                    recibo += "  "+VentaBO.METODO_PAGO_CREDITO_STR+"\r\n";

                    recibo += "\n  Fecha compromiso pago:" + "\r\n";
                    recibo += "  " + DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago())+"\r\n";
                    break;

                case 3:
                    recibo += "  "+VentaBO.METODO_PAGO_DOCUMENTO_STR+"\r\n";

                    recibo += "\n  No./Identificador Doc.:" + "\r\n";
                    recibo += "  " + (cobranzaPrincipal != null ? cobranzaPrincipal.getIdentificadorOperacion() : "") + "\r\n";
                    break;

                case 2:
                    recibo += "  "+VentaBO.METODO_PAGO_EFECTIVO_STR+"\r\n";
                    break;

                default:
                    recibo += "  NO IDENTIFICADO"+"\r\n";
                    break;
            }
            
        }

        List<PedidoProductoMovil> detallePedido = pedidoMovilBO.getDetallesByVenta();
        List<PedidoImpuestoMovil> impuestosPedido = pedidoMovilBO.getImpuestosByVenta();

        /*Obtener la lista de marcas a mostrar*/
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();
        
        recibo += " ARTICULO              IMPORTE\r\n";

        try {
            /*Imprime lo que hay en el buffer actualmente, imprime el encabezado*/
            deviceP25.print(recibo);            
            recibo  = "";           
            /*Esperar un segundo para agregar lo demas del buffer*/
            Thread.sleep(1000);

            recibo  = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***********************************************************************************
         * DETALLE DEL PEDIDO
         */    
        /******	Si se realizo cualquier tipo de entrega **********************************/
        if(pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6){
            recibo += "  " + StringManage.getExactString( "\n", 7, ' ', 1) + "  " + StringManage.getExactString( "ENTREGADO" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n";
            /*Si se necesita agrupar por marcas la lista de productos*/

            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    /*Obtiene los items de la marca*/

                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        // In grouped mode, a product prints only when its concept is found and its
                        // brand equals one of the listed brands, ignoring case. Products with no
                        // concept, or with a brand missing from the list, do not appear in this
                        // section.
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            // A line counts as delivered when any quantity was handed over or its
                            // status is 1. Status 1 lets a line count even when its delivered
                            // quantity is 0.
                            if( (pedProMovil.getCantidadEntregada() > 0) || (pedProMovil.getEstatus() == 1)){
                                // In this delivered branch, the brand label is emitted for every
                                // matching product rather than once per brand. A brand whose
                                // products were all left out prints no label.
                                recibo  += "  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n";
                                agregarDetallePedidoParcial(pedProMovil, true);
                            }
                        }                        
                    }
                }
            }else{    
                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    if( (pedProMovil.getCantidadEntregada() > 0) || (pedProMovil.getEstatus() == 1)){
                        agregarDetallePedidoParcial(pedProMovil, true);
                    }
                }
            }

            /******	Productos pendientes de la entrega parcial ************************************/

            /*Separador*/
            recibo += "  " + StringManage.getExactString( "\n" , 7, ' ', 1) + StringManage.getExactString( "  PENDIENTE DE ENTREGA" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n";
            /*Si se necesita agrupar por marcas la lista de productos*/
            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    /*Obtiene los items de la marca*/

                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            // Pending means quantity minus delivered quantity is still above zero
                            // and the line status is 2. For example, 10 ordered with 6 delivered
                            // leaves 4 pending.
                            if( (pedProMovil.getCantidad() - pedProMovil.getCantidadEntregada()) > 0  && pedProMovil.getEstatus() == 2  ){
                                recibo  += "  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n";

                                agregarDetallePedidoParcial(pedProMovil, false);
                            }
                        }                            
                    }
                }
            }else{

                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    if( (pedProMovil.getCantidad() - pedProMovil.getCantidadEntregada()) > 0 && pedProMovil.getEstatus() == 2  ){
                        agregarDetallePedidoParcial(pedProMovil, false);
                    }
                }
            }

        }else{
            /*Si se necesita agrupar por marcas la lista de productos*/
            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    // In the non-delivery listing, the brand label is printed once per brand, even
                    // when none of that brand's products match.
                    recibo  += "  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n";

                    /*Obtiene los items de la marca*/
                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            agregarDetallePedido(pedProMovil);
                        }
                    }
                }
            }else{
                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    agregarDetallePedido(pedProMovil);
                }
            }
        }

        /*Totales del pedido ***********************************************/
        double totalAdeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();

        String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String total 	= Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
        // Amounts are right-aligned to a width that depends on the total's text length. For
        // example, a total of "1,234.50" (8 chars) gives width 10, so a subtotal of "900.00" gets
        // 4 leading spaces. A total of "50.00" (5 chars) gives width 5.
        int longLinea = total.length() > 5 ? 10 : 5;

        /*Alinear los numeros a la derecha*/
        for(int i = subtotal.length();  i < longLinea; i++)
            subtotal = " " + subtotal;

        
        /*Imprime los totales*/
        recibo += "  Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subtotal+ "\r\n";

        /*Si no tiene impuestos asignados se pone el iva al 0.00*/
        if(impuestosPedido.size() == 0){
            String valImp = "0.00";
            // Padding starts at 4 because "0.00" is already four characters long.
            for(int i = 4;  i < longLinea; i++)
                valImp = " " + valImp;

            recibo += "  IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+valImp+"\r\n";
        }else{
            for(PedidoImpuestoMovil pedImpMovil : impuestosPedido){
                String valImp = Converter.doubleToStringFormatMexico(pedImpMovil.getMonto());
                for(int i = valImp.length();  i < longLinea; i++)
                    valImp = " " + valImp;
                recibo += "  "+pedImpMovil.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(pedImpMovil.getPorcentaje())+"%:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+valImp+"\r\n";
            }       
        }
        // The total is padded to width minus 3, because its label is shorter than the subtotal
        // label. With width 10, "1,234.50" is already 8 chars and gets no padding.
        for(int i = total.length();  i < longLinea-3; i++)
        	total = " " + total;
       
        recibo += "  TOTAL: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+total+"\r\n";
        recibo += "  Pagado:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()) + "\r\n";
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            recibo += "  Adeudo:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(totalAdeudo) + "\r\n";
        }

        String comentariosImp = StringManage.getValidString(pedidoMovil.getComentarios());
        if(!comentariosImp.trim().equals("")){
            recibo += "  Comentarios:\t ".toUpperCase()+comentariosImp+"\r\n";
        }
        
        /* CARGAR INFORMACION CON LA EVIDENCIA DE ENTREGA*/
        List<PedidoEvidenciaEntregaMovil> pedEvidenciaEntregaMovils = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        // Only the first delivery evidence record is used, for both the receiver name and the
        // delivery comments.
        if(pedEvidenciaEntregaMovils.size()  > 0){
        	String nombrePersonaRecibe =  StringManage.getValidString(pedEvidenciaEntregaMovils.get(0).getPersonaRecibe());
        	if(!nombrePersonaRecibe.trim().equals("")){
        		recibo += "  Recibio:\t ".toUpperCase()+nombrePersonaRecibe.toUpperCase()+"\r\n";
        	}        	     	
        	
        	String comentariosEntrega =  StringManage.getValidString(pedEvidenciaEntregaMovils.get(0).getComentarios());
        	if(!comentariosEntrega.trim().equals("")){
        		recibo += "  Comentarios entrega:\t ".toUpperCase()+comentariosEntrega.toUpperCase()+"\r\n";
        	}
        }
        
        // Blank lines after the label leave room for a handwritten signature.
        recibo += "  FIRMA DEL CLIENTE"+"\r\n"+"\r\n"+"\r\n"+"\r\n"+"\r\n";
        /***********************************************************************************
         * PIE DE PAGINA
         */
        recibo += parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
        
        deviceP25.print(recibo);

    }
}
