package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/*
 * Construye e imprime los comprobantes en la impresora Zjiang (P25).
 */
public class ImpresionBO_Zjiang {

	private Device deviceP25 = null;
	private Context parent_activity = null;
	
	private ClienteMovilBO clienteMovilBO; 		// Cliente del comprobante que se imprime
	private boolean copyReceipt = false;          // Si copyReceipt = true, entonces se esta imprimiendo una copia del recibo
	
	private Administracion administracion = Administracion.INSTANCE;
	
	/**
	 * Prints one receipt for several payments of the same customer. Date, payment method and
	 * document identifier are taken from the first entry only; folios and amounts come from every
	 * entry. Empty or null input and a disconnected printer show a Toast and print nothing.
	 */
	public void printComprobanteCobranzaGlobal (List<CobranzaAbonoMovil> listaCobranzaAbono, ClienteMovilBO clienteMovilBO) {
		if (listaCobranzaAbono == null) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (listaCobranzaAbono.size() <= 0) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (clienteMovilBO == null) {
			Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;			
		}		
		this.clienteMovilBO = clienteMovilBO;
		
		// The connection is checked before anything is appended, so an offline printer never
		// receives a partial receipt.
		if (!this.isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion session = (DatosSesion)parent_activity.getApplicationContext();		
		WsItemSucursal infoEmp = session.getDatosEmpresa();

		TextPrinter_Zjiang linePrinter = new TextPrinter_Zjiang();
		linePrinter.createlineSeparator();
		deviceP25.append(linePrinter);
		
		TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// Si el valor de imprimir razon social es 1 se imprime la razon social
		// 0 no se imprime
		int mostrarImprimirRazonSocial = session.getDatosEmpresa().isPrintRazonSocial();
		if (mostrarImprimirRazonSocial == 1) {
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling( (byte) 0x31);
			textPrinter.setFont_type((byte) 0x0);
			textPrinter.setText(infoEmp.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);				
		}
		 
		// Si el valor de imprimir nombre comercial es 1 se imprime el nombre comercial
		// 0 no se imprime
		if (session.getDatosEmpresa().isPrintNombreComercial() == 1) {
				textPrinter = new TextPrinter_Zjiang();
				textPrinter.setAling( (byte) 0x31);
				textPrinter.setFont_type((byte) 0x0);
				textPrinter.setText(infoEmp.getNombreComercial() + "\n");
				deviceP25.append(textPrinter);				
		}
		
		// Imprimir telefono
		if (session.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				// Only the empty string is skipped; a null phone would fail in toUpperCase below.
				if(!"".equals(infoEmp.getContactoCelular())) {
				textPrinter = new TextPrinter_Zjiang();
				textPrinter.setAling( (byte) 0x31);
				textPrinter.setFont_type((byte) 0x1);
				textPrinter.setText(" Tel: " + infoEmp.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter);						
			}
		}
		
		// Imprimir asteriscos
		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// Imprimir direccion fiscal
		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling( (byte) 0x31);
		textPrinter.setText("" + getDireccionCompuesta(infoEmp.getUbicacionFiscal()));
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 0x31);
		textPrinter.setFont_type((byte) 0x0);			
		textPrinter.setText("Cobranza global");
		deviceP25.append(textPrinter);
		
		linePrinter = new TextPrinter_Zjiang();
		linePrinter.createlineSeparator1();
		deviceP25.append(linePrinter);
		
		/*
		 * Si el permiso de impresion de datos del cliente esta en 1 se imprime la razon social;
		 * en otro caso se imprime el nombre compuesto del cliente (nombre y apellidos).
		 */
		String nombreImprimir = "";
		// Any value other than 1 falls back to first name plus both surnames; getValidString on
		// each part keeps a null field from breaking the concatenation.
		int permisoImprimirTk = administracion.getImpresionDatosClienteTk();
		Log.d( ":::::-------------:::::","Permiso impresion "+ permisoImprimirTk);
		if(permisoImprimirTk == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreImprimir = 	StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "
								+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "
								+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setText( "CLIENTE: "+nombreImprimir.toUpperCase() );
			deviceP25.append(textPrinter);
		    
		    
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x31);
   			// Always prints "TERMINAL []"; uppercasing the literal yields the same text.
   			textPrinter.setText("\nTerminal [".toUpperCase()+"]\n");
   			deviceP25.append(textPrinter);
   			
   			//Imprime la palabra Original o Copia
		    textPrinter = new TextPrinter_Zjiang();
   			// The original uses a different alignment and font code than the rest; copyReceipt is
   			// never set to true here, so this always prints ORIGINAL.
   			textPrinter.setAling((byte) 0x05);
   			textPrinter.setFont_type((byte)0x80);
   			textPrinter.setText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
   			deviceP25.append(textPrinter);
		
		    // Imprime el nombre compuesto del vendedor (vacio si no se puede obtener)
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			//Se compone la informacion del vendedor
   			String nombreCompuestoVendedor = "";
   			int idEmpleado = session.getIdEmpleado();
   			EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,idEmpleado);
   			EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
   			if (empleadoMovil != null) {
   				// All three name parts must be non-null; if any is missing the seller line prints
   				// with an empty name rather than a partial one.
   				if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
   					nombreCompuestoVendedor = empleadoMovil.getNombre()+" "+
   							empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
   				}				
			}
   			String rightVendedor = "VENDEDOR: " + nombreCompuestoVendedor.toUpperCase() + "\n";
	   			// Pads or cuts the line to 31 characters, one less than the 32 used by the amount
	   			// lines below.
	   			String justVendedor = StringManage.getExactString(rightVendedor, 31, ' ', 2);
			textPrinter.setText(justVendedor);
   			deviceP25.append(textPrinter);
   			
   			// Fecha y hora del abono (o la actual si no tiene) y fecha de impresion
   			CobranzaAbonoMovil cobranzaAbonoMovil = listaCobranzaAbono.get(0);
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			// A payment without a date prints the current time, making it equal to the print date
   			// on the next line.
   			Date fechaAbono = cobranzaAbonoMovil.getFechaAbono() != null ? cobranzaAbonoMovil.getFechaAbono() : new Date();
   			textPrinter.setText(StringManage.getExactString("Fecha/Hora: ".toUpperCase()
   					+ DateManage.dateTimeToHumanReadableString(fechaAbono).toUpperCase(), 31, ' ', 2));
   			deviceP25.append(textPrinter);
   			
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
   			deviceP25.append(textPrinter);
   			
   			//Imprimir Folio Cobranza
		    textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("Folios Moviles: ".toUpperCase());
   			deviceP25.append(textPrinter);
   			// Running total of every payment amount, including those whose order lookup fails
   			// below, so the printed total can exceed the sum of the listed lines.
   			double montoAbonokMto = 0;
   			for (CobranzaAbonoMovil cobranzaAbonoMovil2 : listaCobranzaAbono) {
				
				textPrinter = new TextPrinter_Zjiang();
	   			textPrinter.setAling((byte) 0x30);
	   			textPrinter.setText(cobranzaAbonoMovil2.getFolioCobranzaMovil());
	   			deviceP25.append(textPrinter);
	   			montoAbonokMto = montoAbonokMto + cobranzaAbonoMovil2.getMontoAbono();
			}
		    // Imprime "Método de pago" con formato de letras más grandes
   			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setFont_type((byte) 0x81);
   			textPrinter.setAling((byte) 0x30);
   			textPrinter.setText("\nM\u00e9todo Pago: ".toUpperCase());
   			deviceP25.append(textPrinter);

   			// Con un metodo de pago no reconocido no se imprime el resto del comprobante
   			switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()){
   	   			case 2:
   	   					textPrinter = new TextPrinter_Zjiang();
   			   			textPrinter.setAling((byte) 0x30);
   			   			textPrinter.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
   			   			deviceP25.append(textPrinter);
   	   				break;

   	   			case 3:
   			   			textPrinter = new TextPrinter_Zjiang();
   			   			textPrinter.setAling((byte) 0x30);
   			   			textPrinter.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);		
   			   			deviceP25.append(textPrinter);
   			   			
   			   			// Identificador del documento: encabezado
   			   				textPrinter = new TextPrinter_Zjiang();
   		   					textPrinter.setFont_type((byte) 0x81);
   			   				textPrinter.setAling((byte) 0x30);
   			   				textPrinter.setText("\nNo./Identificador Doc.:");
   			   				deviceP25.append(textPrinter);
   			   			
	   			   		//Datos
		   			   		textPrinter = new TextPrinter_Zjiang();
		   						textPrinter.setAling((byte) 0x30);
		   						String identificadorDoc = "";
		   						// This check is always true here, because the variable has already
		   						// been dereferenced in the switch.
		   						if(cobranzaAbonoMovil != null){
		   							identificadorDoc = cobranzaAbonoMovil.getIdentificadorOperacion();
		   						}
		   						textPrinter.setText(identificadorDoc);
		   						deviceP25.append(textPrinter);
   			   			
   			   			break;
   	   				case 10:
   	   					textPrinter = new TextPrinter_Zjiang();
   	   					textPrinter.setAling((byte) 0x30);
   	   					textPrinter.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
   	   					deviceP25.append(textPrinter);
   	   	   				break;
   	   				default:
   	   					return;
   			}
		
   			//Linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator1();
			deviceP25.append(linePrinter);
			
   			// A failure while loading one order is logged and skipped so the remaining folios
   			// still print; an order that comes back null is skipped silently.
   			for (CobranzaAbonoMovil cobranzaAbonoMovil2 : listaCobranzaAbono) {
   				
				//Datos
			    PedidoMovilBO pedidoBO = null;
			    try {
			    	pedidoBO = new PedidoMovilBO(parent_activity,cobranzaAbonoMovil2.getIdMovilPedido());
				    PedidoMovil pedidoMovil = pedidoBO.getPedidoMovil();
				    if (pedidoMovil != null) {
				   		
				    	textPrinter = new TextPrinter_Zjiang();
			   			textPrinter.setAling((byte) 0x30);//0x30
			   			textPrinter.setFont_type((byte) 0x1);//0x1
			   			// Example: folio "P-15" with 1500.5 gives roughly "P-15 >> $1,500.50"
			   			// padded to 32 characters; the symbol is a hard-coded "$", unlike the
			   			// total, which uses the configured currency symbol.
			   			String montoAbono = StringManage.getExactString(pedidoMovil.getFolioPedido()+" >> $"+Converter.doubleToStringFormatMexico(cobranzaAbonoMovil2.getMontoAbono()) , 32, ' ', 1);
			   			textPrinter.setText(montoAbono);	
			   			deviceP25.append(textPrinter);	
			   			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
   			}
			
	   			//Total abonado
			textPrinter = new TextPrinter_Zjiang();
   			textPrinter.setAling((byte) 0x30);//0x30
   			textPrinter.setFont_type((byte) 0x1);//0x1
				// The currency symbol comes from the app permissions; if getPermisosAplicacion
				// returns null this throws before the total prints.
				String currencySymbol = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
				String montoAbono =  StringManage.getExactString("ABONO : "+currencySymbol+Converter.doubleToStringFormatMexico(montoAbonokMto), 32, ' ', 1);
   			textPrinter.setText(montoAbono);	
   			deviceP25.append(textPrinter);	
   			
   			//Linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator1();
			deviceP25.append(linePrinter);
						
			linePrinter = new TextPrinter_Zjiang();
			// This blank line and the next leave room above the signature line for the customer to
			// sign.
			linePrinter.saltoLinea();
			deviceP25.append(linePrinter);
			
			//Dos lineas para tener espacio a donde colocar el pie
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.saltoLinea();
			deviceP25.append(linePrinter);
			
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineFirma();
			deviceP25.append(linePrinter);
			
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setFont_type((byte) 0x01);// 0x1
			textPrinter.setText("FIRMA DEL CLIENTE");
			deviceP25.append(textPrinter);

			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator();
			deviceP25.append(linePrinter);
				
			// Link de la APP
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 0x31);
			textPrinter.setFont_type((byte) 0x01);// 0x1
			textPrinter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
			deviceP25.append(textPrinter);
			// Imprime linea
			linePrinter = new TextPrinter_Zjiang();
			linePrinter.createlineSeparator();
			deviceP25.append(linePrinter);

			// Realizar el proceso de impresion una unica vez
			deviceP25.print();
			deviceP25.clearPrinters();
    	}
    
}
