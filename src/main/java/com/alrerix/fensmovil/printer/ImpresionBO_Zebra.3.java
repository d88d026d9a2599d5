package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;
import java.util.Date;
import java.util.List;

@Deprecated
public class ImpresionBO_Zebra {
    
	private ClienteMovilBO clienteMovilBO;
    /**
     * Every print path writes through this device, and each is guarded by the connection check
     * first.
     */
    private Device deviceP25 = null; //esta propiedad sera para enviar a imprimir
    private Context parent_activity = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
	
    
    
    /**
     * Metodo para enviar a impresion en las Impresoras Zebra P25 Venta con Tarjeta de Debito o Credito
     */
    public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {
    	// Stop before reading the session so nothing is built when the printer cannot receive it.
    	if( ! isDeviceConnectionActive() ){
    		Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String destinoOriginal = "";
    	String textoSalida = "";
    	DatosSesion session = ((DatosSesion) parent_activity.getApplicationContext());
    	String nombreTerminal_pin = session.getDispositivoEmpleado().getTerminal_pin();
    	WsItemSucursal datosEmpresa = session.getDatosEmpresa();
    	
    	
		
    	//Razon Social y Nombre Comercial
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			
			textoSalida += "  *********************\r\n";		
			textoSalida += "  "+datosEmpresa.getRazonSocial()+"\r\n";
						
		}else{
			textoSalida += "  *********************\r\n";
		}
			
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textoSalida += "  "+datosEmpresa.getNombreComercial()+"\r\n";
		}
			
		textoSalida += "  *********************\r\n";
		
		//Fecha de Impresion
		textoSalida += "  Fecha imp. "+DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";
		
		//Tipo de operacion
		if(isCancelacion){
			textoSalida += "  CANCELACION"+"\r\n";	
		}else{
			textoSalida += "  VENTA"+"\r\n";
		}
			
		//Direccion de Empresa
	    textoSalida += getDireccionCompuesta(datosEmpresa.getUbicacionFiscal())+"\r\n";	    
	    
	    //Terminal
	    textoSalida += "\n";
	    textoSalida += "  Terminal ["+nombreTerminal_pin+"]\r\n";	  
	    
	    	    
		//Leyenda de destino original del comprobante
		destinoOriginal = (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
		textoSalida += "  "+destinoOriginal+"\r\n";
	
		
		///datos particulares de la tarjeta bancaria
	
		
		//Numero tarjeta
				textoSalida += "  NUMERO DE TARJETA" +"\n";
				textoSalida += bancoOperacionMovilDto.getPrintableCardNumber() +"\r\n";
				
				//Banco
				textoSalida += "  "+bancoOperacionMovilDto.getBancoOperIssuingBank()+" "+StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+"\r\n";
				
				//Status Aprobada o Declinada
				if(  resultadoPagoDto.isAprobado() ){
					//cobro Aprobado
					textoSalida += "  APROBADA "+"\r\n";
					
					//Autorizacion
					textoSalida += "  AUT: "+bancoOperacionMovilDto.getBancoAuth()+"\r\n";
					//orden id banco
					textoSalida += "  OPER: "+bancoOperacionMovilDto.getBancoOrderId()+"\r\n";
					
					textoSalida += "  ARQC: "+StringManage.getValidString(bancoOperacionMovilDto.getDataArqc())+"\r\n";
					textoSalida += "  AID: "+StringManage.getValidString(bancoOperacionMovilDto.getDataAid())+"\r\n";
					textoSalida += "  TSI: "+StringManage.getValidString(bancoOperacionMovilDto.getDataTsi())+"\r\n";
					textoSalida += "  REF: "+StringManage.getValidString(bancoOperacionMovilDto.getDataRef())+"\r\n";
					
				}else{
					
					//caso Cobro declinado
					textoSalida += "  DECLINADA "+"\r\n";
					
					//Mensaje de declinacion o pago por el banco
					textoSalida += "  "+StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+" \r\n";
					// The error code may be null on a declined payment. An empty string keeps the
					// label from printing "null".
					textoSalida += "  CcErrCode: "+((resultadoPagoDto.getCcErrCode() != null ) ? resultadoPagoDto.getCcErrCode() : "" )+" \r\n";
							
				}
				
				//Importe del Cobro Total Ventas
				textoSalida += "  IMPORTE: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+bancoOperacionMovilDto.getTotal_stringVal()+"\r\n";
				
					//Fecha Banco
					textoSalida += "  "+bancoOperacionMovilDto.getBancoOperFecha()+"\r\n";
					
					
                   //si es aprobada una venta con tarjeta, se imprime: espacio para firma, nombre del cliente
					if( ! isCancelacion && resultadoPagoDto.isAprobado() ){
							
							//imprimir espacio para firma
							textoSalida += "\n\n";
												
							textoSalida += "  FIRMA__________________"+"\r\n";
							
							//imprimir nombre del cliente
							textoSalida += "  "+StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular())+"\r\n";
							
							// These two appends have no line break between them, so the printer
							// wraps them as one paragraph.
							textoSalida += "  Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo número aparece en este titulo, el importe del mismo,";
							textoSalida += "  bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\r\n";
							
							textoSalida += "  En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y ";
							textoSalida += " tendra pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificacion personal como firma electronica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.\r\n";
						}

					
					
					
				
					
				
		//Link de pie de página
		textoSalida += "  "+parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
		
		
		// The whole receipt is sent in a single print call after it has been fully built, so any
		// exception while composing means nothing is printed.
		deviceP25.print(textoSalida);
    	
    }
    
    
    
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO ){
    	
    	CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
    	String textoSalida = "";
    	
    	// Check the quote data before the printer, so the user is told about missing data even
    	// when the printer is also offline.
    	if(cotizacionMovil == null){
    		Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if( ! isDeviceConnectionActive() ){
    		Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String destinoOriginal = "";
    	String nombreCliente = "";
    	DatosSesion session = ((DatosSesion) parent_activity.getApplicationContext());
    	String nombreTerminal_pin = session.getDispositivoEmpleado().getTerminal_pin();
    	WsItemSucursal datosEmpresa = session.getDatosEmpresa();
    	
		//Razon Social y Nombre Comercial
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			textoSalida += "  *********************\r\n";	
			textoSalida += "  "+datosEmpresa.getRazonSocial()+"\r\n";
		}else{
			textoSalida += "  *********************\r\n";
		}
			
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textoSalida += "  "+datosEmpresa.getNombreComercial()+"\r\n";
		}
			
		textoSalida += "  *********************\r\n";
			
		//Direccion de Empresa
	    textoSalida += "  "+getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase()+" \r\n";
	    
	    
        //TITULO/ENCABEZADO: FOLIO COTIZACION
		textoSalida += "  "+("Comprobante COTIZACION").toUpperCase()+"\r\n";
		
	    //Manejo del IdCliente
		clienteMovilBO = new ClienteMovilBO(parent_activity,cotizacionMovilBO.getCotizacionMovil().getIdCliente());
		
		AdministracionMovilDaoImpl daoImp = new AdministracionMovilDaoImpl( getParent_activity() );
		int permisoImprimirDatosCliente = daoImp.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::------------:::::", "Permiso impresion "+permisoImprimirDatosCliente);
		// The administration setting chooses the client label: a value of 1 prints the business
		// name, anything else prints the first name and both surnames.
		if(permisoImprimirDatosCliente==1){
			Log.d(":::::-----:::::", "Se imprime la razon social" );
			nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente" );
			nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
					  + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
					  + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		
		//NOMBRE DE CLIENTE		
		textoSalida += "  "+("CLIENTE: " + nombreCliente).toUpperCase()+"\r\n";
		
		//Terminal
		if(!nombreTerminal_pin.trim().equals("")){
		  
		  textoSalida += "\n";

		  textoSalida += "  "+("Terminal [").toUpperCase()+nombreTerminal_pin+"]\r\n";
		}

      
          //Leyenda de destino original del comprobante
          destinoOriginal = (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
          textoSalida += "  "+destinoOriginal+"\r\n";
          
        //Nombre vendedor
    	EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,session.getIdEmpleado());
    	EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
    	String nombreVendedor="";
    	// The seller name is filled only when the employee and all three name parts are present.
    	// Otherwise the line prints "VENDEDOR: " with no name.
    	if (empleadoMovil != null && 
    			empleadoMovil.getNombre() != null && 
    			empleadoMovil.getApellidoPaterno() != null && 
    			empleadoMovil.getApellidoMaterno() != null) {
  			nombreVendedor =
  					empleadoMovil.getNombre() + " " +
  					empleadoMovil.getApellidoPaterno() + " " +
  					empleadoMovil.getApellidoMaterno();
    	}
    	// The seller line is forced to exactly 31 characters. A longer name is cut to that width,
    	// so long full names may be truncated.
    	textoSalida += "  "+ StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31,' ',2)+"\r\n";
		
        //Fecha Cotizacion
    	Date fechaPedido = cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date();
		textoSalida += "  "+("Fecha/Hora: ").toUpperCase()+DateManage.dateTimeToHumanReadableString( fechaPedido )+" \r\n";
				
		
		//Fecha de Impresion
		textoSalida += "  Fecha imp."+DateManage.dateTimeToHumanReadableString( new Date())+"\r\n";
			
			
		 //Folio Movil
		 textoSalida += "  "+("Folio Movil: ").toUpperCase()+cotizacionMovil.getFolioMovilCotizacion()+"\r\n";
			
		 //Folio Servidor
		 if(cotizacionMovil.getFolioCotizacion() != null && ! StringManage.getValidString( cotizacionMovil.getFolioCotizacion() ).equals("") ){
		 textoSalida += "  "+("Folio Servidor: ").toUpperCase()+cotizacionMovil.getFolioCotizacion()+"\r\n";
		 }
			
			
			
			textoSalida += " ARTICULO              IMPORTE"+"\r\n";//encabezado de tabla
			
			List<String> listaMarcasByCotizacion = cotizacionMovilBO.getListaMarcasByCotizacion();
			List<CotizacionProductoMovil> detallesByCotizacion = cotizacionMovilBO.getDetallesByCotizacion();
			String nombreMarca = "";
			
			// When the quote has brands, details are printed grouped by brand. A detail whose
			// concept cannot be found, or whose brand matches none in the list, is left out of
			// every group.
			if(listaMarcasByCotizacion.size() > 0 ){
				//si existe al menos una marca:
				//para cada marca encontrada, se recorre la lista de detalles de cotizacion
				// si coincide la marca, se agregan los detalles
				
				for (String marca : listaMarcasByCotizacion) {
					
					//si no hay especificada marca, colocamos "Sin marca" para los productos registrados sin marca
					nombreMarca =   (marca.trim().length() > 0 ) ? ("[ "+marca.toUpperCase()+" ]") : ("[Sin marca]");
					
					 textoSalida +=	"  ";
 
		        	  //agregamos espacios para colocar la tabla con columnas (3 columnas, se va dando espacio para lo demas)
		        	  textoSalida += StringManage.getExactString("\n", 7, ' ',1);// CANT
		        	  
		        	  textoSalida += "  ";
		        	  textoSalida += StringManage.getExactString(nombreMarca, 14, ' ',2); // ART
		        	  textoSalida += " ";
		        	  textoSalida += StringManage.getExactString("", 9, ' ',1);// IMP
		        	  
					
					textoSalida += "\r\n";
					
					//recorremos detalles de cotizacion para encontrar a los productos que pertenecen a la marca
					for (CotizacionProductoMovil cotizacionProductoMovil : detallesByCotizacion) {
						// A new ConceptoMovilBO and a lookup run for every detail under every
						// brand, so the work grows as brands times details.
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
						ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto( cotizacionProductoMovil.getIdServerConcepto());
						
						// Brand comparison ignores case and surrounding spaces on the list side.
						// getValidString keeps a null concept brand from breaking the comparison.
						if(conceptoMovil!=null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase( marca.trim() ) ){
							//si el concepto tiene coincidencia con la marca del grupo, entonces le agregamos sus detalles
							agregarDetalleCotizacion(cotizacionProductoMovil);
						}
					}
					
					
				}
				
			}else{
				
				//si no hay marcas entonces solo agregamos los detalles sin restriccion de encontrar coincidencias en marcas
				for (CotizacionProductoMovil cotizacionProductoMovil : detallesByCotizacion) {
					agregarDetalleCotizacion(cotizacionProductoMovil);
				}
				
			}
			
		
				//FORMATEO de SUBTOTAL -IVA  - TOTAL
				String subTotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
				String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
				
        	  
	      		// Column width for the totals block is picked from the total alone: a total longer
	      		// than five characters widens every amount to ten. For "1,234.56", subtotal
	      		// "1,234.56" gets two leading spaces to reach ten characters.
	      		int maxDigitos=5;
				if(total.length()>5){ maxDigitos=10; }
				
				
				//acomodo y espaciamiento		  
				for( int i = subTotal.length() ; i < maxDigitos; i++){
				subTotal = ' '+subTotal;
				}
				
				
			
							
			textoSalida += "  "+"Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subTotal+"\r\n";
			String iva = "0.00";
			
			//acomodo y espaciamiento		  
			for( int i = 4 ; i < maxDigitos; i++){
				iva = ' '+iva;
			 }
			  
			textoSalida += "  "+"IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+iva+"\r\n";
		
			 
			 //acomodo y espaciamiento		  
				for( int i = total.length() ; i < (maxDigitos-3); i++){
				total = ' '+total;
				}
			
			textoSalida += "  "+"TOTAL: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+total+"\r\n";
			
			//ESPACIO LIBRE PARA FIRMA
			textoSalida += "  "+"FIRMA DEL CLIENTE"+"\r\n";
			
			
			//Link de pie de página
			textoSalida += "  "+parent_activity.getResources().getText(R.string.recibo_footer_link).toString()+"\r\n";
			
	      
deviceP25.print(textoSalida);
   
    }//Fin metodo printComprobanteCotizacion
    

}
