package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.printer.DocumentLP;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Arma los renglones del ticket para impresoras Datamax y envia la impresion por Bluetooth.
public class ImpresionBO_Datamax implements Runnable{
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private boolean copyReceipt = false;
	private boolean isCancelacion = false;
	private boolean noAgruparPorMarcas = false;
	private DocumentLP docEZ;
	
	
	private void agregarDetallePedidoParcial(
			PedidoProductoMovil pedidoProductoMovil, boolean cantidadEntregada)  throws UnsupportedEncodingException{
		String cantidadString;
		double importe;
		double cantidad = 0;
		String marcaProducto = "";

		// The price times delivered quantity is rounded half-up to cents. For example, 10.125
		// prints as 10.13.
		if (cantidadEntregada) {// Imprime la cantidad entregada para el
								// concepto
			importe = new BigDecimal(
					pedidoProductoMovil.getPrecioUnitario()
							* pedidoProductoMovil.getCantidadEntregada())
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// With estatus 1 the full ordered quantity is printed, otherwise only the delivered
			// quantity. The importe above always uses the delivered quantity.
			cantidad = pedidoProductoMovil.getEstatus() == 1 ? pedidoProductoMovil
					.getCantidad()
					: pedidoProductoMovil.getCantidadEntregada();

			cantidadString = String.valueOf(cantidad);

			// This pads the quantity on the left to at least 6 characters, so "2.0" becomes "
			// 2.0". Longer values are left as they are.
			for (int len = cantidadString.length(); len < 6; len++) {
				cantidadString = " " + cantidadString;

			}

			// The brand is looked up only when grouping by brand is off. If there is no concept or
			// its brand is blank, marcaProducto stays empty and the name ends in a trailing space.
			if (this.noAgruparPorMarcas) {

				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
						this.parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO
						.findByServerConcepto(pedidoProductoMovil
								.getIdServerConcepto());
				if (conceptoMovil != null
						&& StringManage.getValidString(
								conceptoMovil.getMarca()).length() > 0) {
					marcaProducto = "["
							+ StringManage.getValidString(conceptoMovil
									.getMarca()) + "]";
				}
			}
			String nombreProducto = StringManage.getValidString(
					pedidoProductoMovil.getDescripcion()).toUpperCase()
					+ " "
					+ StringManage.getValidString(
							pedidoProductoMovil.getIdentificacion())
							.toUpperCase()
					+ " "
					+ marcaProducto.toUpperCase();
			
			
			docEZ.writeText(StringManage.getExactString(
					StringManage
							.getValidString(nombreProducto),
					32, ' ', 2));
			// row is the running vertical offset. It grows by 25 for every line written, so every
			// writeText here must be followed by the same increment.
			row+=25;



			String detalleProducto = cantidad
					+ " x "
					+ new PermisoAplicacionMovilBO(this.parent_activity)
							.getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			
			docEZ.writeText(
					StringManage.getExactString(detalleProducto,
							18, ' ', 2)
									+ " "
									+ StringManage
											.getExactString(
													StringManage
															.getValidString(new PermisoAplicacionMovilBO(
																	this.parent_activity)
																	.getPermisosAplicacion()
																	.getMonedaSimbolo()
																	+ Converter
																			.doubleToStringFormatMexico(importe)),
													12, ' ',
													1));
			row+=25;


			// Only one discount line is printed. The percentage wins whenever it is non-zero, and
			// the amount is printed only when the percentage is zero.
			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) 
			{
				String descuento = " Descuento: "
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoPorcentaje());
				
				docEZ.writeText(descuento);
				row+=25;

			} 
			else if (pedidoProductoMovil.getDescuentoMonto() != 0) // Solo uno de los
																	// descuentos debe
																	// ser valido en el
																	// pedido
			{
				String descuento = " Descuento: "
						+ new PermisoAplicacionMovilBO(this.parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoMonto());
				
				docEZ.writeText(descuento);
				row+=25;

			}

		} else {
			// Imprime la cantidad pendiente para el concepto
			importe = new BigDecimal(
					pedidoProductoMovil.getPrecioUnitario()
							* (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
									.getCantidadEntregada()))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		    
		    cantidadString=String.valueOf(pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada());

			for (int len = cantidadString.length(); len < 6; len++) {
				cantidadString = " " + cantidadString;

			}

			if (this.noAgruparPorMarcas) {

				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
						this.parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO
						.findByServerConcepto(pedidoProductoMovil
								.getIdServerConcepto());
				if (conceptoMovil != null
						&& StringManage.getValidString(
								conceptoMovil.getMarca()).length() > 0) {
					marcaProducto = "["
							+ StringManage.getValidString(conceptoMovil
									.getMarca()) + "]";
				}
			}

			String nombreProducto = StringManage.getValidString(
					pedidoProductoMovil.getDescripcion()).toUpperCase()
					+ " "
					+ StringManage.getValidString(
							pedidoProductoMovil.getIdentificacion())
							.toUpperCase()
					+ " "
					+ marcaProducto;
			
			
			docEZ.writeText(StringManage.getExactString(
					StringManage
							.getValidString(nombreProducto),
					32, ' ', 2));
			row+=25;


			// The pending quantity is printed without the currency symbol. The symbol appears only
			// in the right-hand amount column.
			String detalleProducto = (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
					.getCantidadEntregada())
					+ " x  "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());
			
			docEZ.writeText(
					StringManage.getExactString(detalleProducto,
							18, ' ', 2)
									+ " "
									+ StringManage
											.getExactString(
													StringManage
															.getValidString(" "
																	+ new PermisoAplicacionMovilBO(
																			this.parent_activity)
																			.getPermisosAplicacion()
																			.getMonedaSimbolo()
																	+ " "
																	+ Converter.doubleToStringFormatMexico(importe)),
													12, ' ',
													1));
			row+=25;


			// The percentage takes precedence over the fixed amount, as in the delivered branch.
			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
				String descuento = " Descuento: "
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoPorcentaje());
				
				docEZ.writeText(descuento);
				row+=25;

			} else if (pedidoProductoMovil.getDescuentoMonto() != 0) // Solo uno  de
																	// los descuentos
																	// debe ser valido
																	// en el pedido
			{
				String descuento = " Descuento: "
						+ new PermisoAplicacionMovilBO(this.parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoMonto());
				
				docEZ.writeText(descuento);
				row+=25;

			}
		}
	}

	/**
	 * Prints one full order line: name, the lots that belong to this concept, quantity and price,
	 * and then at most one discount line.
	 */
	private void agregarDetallePedido(
			PedidoProductoMovil pedidoProductoMovil) throws UnsupportedEncodingException {
	
		String cantidadString;

		// The subtotal is used as the line amount, rounded half-up to cents.
		double importe = new BigDecimal(pedidoProductoMovil.getSubtotal())
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		cantidadString = String.valueOf(pedidoProductoMovil.getCantidad());

		for (int len = cantidadString.length(); len < 6; len++) {
			cantidadString = " " + cantidadString;

		}

		String marcaProducto = "";
		if (this.noAgruparPorMarcas) {

			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
					this.parent_activity);
			ConceptoMovil conceptoMovil = conceptoMovilBO
					.findByServerConcepto(pedidoProductoMovil
							.getIdServerConcepto());
			if (conceptoMovil != null
					&& StringManage.getValidString(conceptoMovil.getMarca())
							.length() > 0) {
				marcaProducto = "["
						+ StringManage.getValidString(conceptoMovil.getMarca())
						+ "]";
			}
		}
		
		// The description is not passed through getValidString, so it must be non-null here.
		String nombreProducto = pedidoProductoMovil.getDescripcion().toUpperCase()
				+ " "
				+ StringManage.getValidString(
						pedidoProductoMovil.getIdentificacion()).toUpperCase()
				+ " " + marcaProducto.toUpperCase();
		
		
		docEZ.writeText(StringManage.getExactString(
				StringManage
						.getValidString(nombreProducto),
				32, ' ', 2));
		row+=25;

		// Every lot tied to the order is fetched. Only lots whose concept matches this product's
		// server concept are listed below.
		List<PedidoExistenciaLote> pedidoExistenciaLotes = new PedidoExistenciaLoteDaoImpl(
				this.parent_activity).findByDynamicWhere(" id_pedido_movil="
				+ pedidoProductoMovil.getIdMovilPedido());
		ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(
				this.parent_activity);

		String lotes = "";
		int cantidadLotes = 0;

		if (pedidoExistenciaLotes != null && pedidoExistenciaLotes.size() > 0) 
		{
			for (PedidoExistenciaLote pedidoExistenciaLote : pedidoExistenciaLotes) 
			{
				Log.v("NombreProducto", pedidoProductoMovil.getDescripcion());
				List<ExistenciaLoteEmpleado> existenciaLoteEmpleados = existenciaLoteEmpleadoDaoImpl
						.findByDynamicWhere(" id_lote="
								+ pedidoExistenciaLote.getIdLote());

				if (existenciaLoteEmpleados != null && existenciaLoteEmpleados.size() > 0) {
					Log.v("NombreProducto",
							existenciaLoteEmpleados.get(0).getLote());

					// The first matching lot starts the text with " -Lote: ", and each later match
					// is appended after ", ". For example, with lots A and B the text is " -Lote:
					// A, B".
					if (cantidadLotes == 0) {
						if (existenciaLoteEmpleados.get(0).getConcepto() == pedidoProductoMovil
								.getIdServerConcepto()) {
							cantidadLotes = cantidadLotes + 1;
							lotes = " -Lote: "
									+ existenciaLoteEmpleados.get(0).getLote();
						}
					} else if (cantidadLotes > 0 && existenciaLoteEmpleados.get(0).getConcepto() == pedidoProductoMovil
							.getIdServerConcepto()) {
						{
							cantidadLotes = cantidadLotes + 1;
							lotes = lotes + ", "
									+ existenciaLoteEmpleados.get(0).getLote();
						}
					}

				}
			}
			
			// This line is written whenever the order has any lots, even if none matched this
			// product, in which case it is an empty line.
			docEZ.writeText(lotes);
			row+=25;

		}
		
		String detalleProducto = pedidoProductoMovil.getCantidad() +
				" x  "+ Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
	
			
		PedidoProductoMovilBO pedidoProductoMovilBO= new PedidoProductoMovilBO(this.parent_activity);
		
		//Validar si el producto es un producto a granel
		if( pedidoProductoMovilBO.esProductoVendidoGranel(pedidoProductoMovil) )
		{
			//Validar si el producto se vendio a granel pero por unidad ejemplo: 1 pieza de las sudaderas  
			if( pedidoProductoMovilBO.esProductoVendidoGranelEntero(pedidoProductoMovil))
			{
				//Obtener el peso del producto a granel
				ConceptoMovil  conceptoMovil = new ConceptoMovilDaoImpl(this.parent_activity).findByServerIdInventario(pedidoProductoMovil.getIdServerConcepto(), pedidoProductoMovil.getIdInventario());
				// If the concept is not found for this inventory, the weight prints as "-".
				String pesoProductoFormateado =  "-";
				if(  conceptoMovil != null )
					pesoProductoFormateado=Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
				
				detalleProducto = pedidoProductoMovil.getCantidad() +
						"x" + pesoProductoFormateado + "Kgx"+ new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
			}
			else
			{
				//Es un producto a granel y se vendio por peso
				detalleProducto=Converter.doubleToStringFormatTresDecimales(pedidoProductoMovil.getCantidadPeso()) +"Kg a "+
						Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario())+"/Kg";
			}
		}
		
		docEZ.writeText(
				StringManage.getExactString(detalleProducto,
						18, ' ', 1)
								+ " "
								+ StringManage
										.getExactString(" "+
												StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)),
												12, ' ',
												1));
		row+=25;


		// Only one discount line is printed, and the percentage wins over the fixed amount.
		if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) // Solo uno de los
																// descuentos debe ser
																// valido en el pedido
		{
			String descuento = " Descuento: "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoPorcentaje());
			
			docEZ.writeText(descuento);
			row+=25;

		} else if (pedidoProductoMovil.getDescuentoMonto() != 0) 
		{
			String descuento = " Descuento: "
					+ new PermisoAplicacionMovilBO(this.parent_activity)
							.getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoMonto());
			
			docEZ.writeText(descuento);
			row+=25;

		}
		
	
	}
	
	
	/**
	 * Builds a single upper-cased line, such as "CALLE 10  int. 3 CENTRO ... C.P. 12345". The
	 * interior number is added only when it is not blank. A null location gives an empty string.
	 */
	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		StringBuffer direccion = new StringBuffer();
		if (ubicacionDto != null) {
			// Calle
			direccion.append(StringManage.getValidString(
					ubicacionDto.getCalle()).toUpperCase(Locale.US));
			direccion.append(" ");
			

			direccion
					.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(
							Locale.US));
			direccion.append(" ");
			if (StringManage.getValidString(ubicacionDto.getNumInt()).length()>0) {
				direccion.append(" int. "+StringManage.getValidString(
						ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				direccion.append(" ");
			}
			
			direccion.append(StringManage.getValidString(
					ubicacionDto.getColonia()).toUpperCase(Locale.US));
			direccion.append(" ");
			direccion.append(StringManage.getValidString(
					ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			direccion.append(" ");
			direccion.append(StringManage.getValidString(
					ubicacionDto.getEstado()).toUpperCase(Locale.US));
			direccion.append(" ");
			
			direccion.append("C.P. "+StringManage.getValidString(
					ubicacionDto.getCodigoPostal()));
		}

		
		return direccion.toString();
	}

	// Corta la cadena en renglones fijos de 28 caracteres; cantidadcaracteres no se usa
	public String multilineString(String cadena,int cantidadcaracteres)
    {
    	
    	String r="";
    	// Strings of 31 characters or fewer are returned unchanged.
    	if(cadena.length()>31)
    	{
    	   for(int a=0;a<cadena.length();a=a+28)
    	   {
    		   // The remaining text is appended whole once 29 or fewer characters are left.
    		   // Because of this, the last piece can be up to 29 characters long.
    		   if(a+29>=cadena.length())
    		   {
    			   r+=cadena.substring(a,cadena.length());
    			   break;
    		   }
    		   Log.d("Ultimo", "*"+cadena.charAt(a+27)+"*");
    		   
    		   // A hyphen is added only when the 28th character of the chunk is not whitespace.
    		   // Words are cut at a fixed position, not at spaces.
    		   if(Character.isWhitespace(cadena.charAt(a+27)))
    			   r+=cadena.substring(a,a+28)+"\n";
    		   else
    			   r+=cadena.substring(a,a+28)+"-\n";	   
    	   }
    	}
    	else 
    		r=cadena; 	
    	
    	return r;
    }

	/**
	 * Returns the start of the reporting day. With hour 6, at 03:00 it gives yesterday 06:00:00,
	 * and at 10:00 it gives today 06:00:00. With 0 or less it gives today 00:00:00. Any error
	 * falls back to the current time.
	 */
	private Date getFechaInicio(int  horaEnviarDiaAnterior)
	{
		Date fecha=new Date();
		
		try
		{
		             
					Calendar calendar=Calendar.getInstance();
					int horaActual=calendar.get(Calendar.HOUR_OF_DAY);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE,0);
					calendar.set(Calendar.SECOND, 0);
				
					if(horaEnviarDiaAnterior>0)
					 calendar.set(Calendar.HOUR_OF_DAY, horaEnviarDiaAnterior);
					
					// The day is moved back only while the current hour is before the cut-off
					// hour. With 0 this never happens.
					if(horaActual<horaEnviarDiaAnterior)
						calendar.add(Calendar.DAY_OF_YEAR, -1);
				
					
					fecha.setTime(calendar.getTimeInMillis());
					
					Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fecha));
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return fecha;
	}
	
	/**
	 * Returns the end of the reporting day. With hour 6, it gives today 05:59:59, or tomorrow
	 * 05:59:59 once the current hour is past 6. With 0 or less it gives today 23:59:59.
	 */
	private Date getFechaHasta(int horaEnviarDiaAnterior)
	{
		Date fecha=new Date();
		
		try
		{
		             
					Calendar calendar=Calendar.getInstance();
					int hora=calendar.get(Calendar.HOUR_OF_DAY);
					calendar.set(Calendar.HOUR_OF_DAY, 23);
					calendar.set(Calendar.MINUTE,59);
					calendar.set(Calendar.SECOND, 59);
				
					
					if(horaEnviarDiaAnterior>0)
					{
						calendar.set(Calendar.HOUR_OF_DAY, horaEnviarDiaAnterior-1);
						
						// The comparison is strictly greater, so during the cut-off hour itself
						// the end stays on the current day.
						if(hora>horaEnviarDiaAnterior)
						 calendar.add(Calendar.DAY_OF_YEAR, 1);
					}
					
					fecha.setTime(calendar.getTimeInMillis());
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return fecha;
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

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}
	
	
	ConnectionBase conn = null;
	byte[] printData ={0};
	int row = 0;

	@Override
	public void run() {
		try  {
			conn = null;
			// A Looper is prepared so that the Toast in the catch block can be created on this
			// worker thread.
			Looper.prepare();
			// The Bluetooth address comes from the session's device in the application context,
			// not from the deviceP25 field.
			String ip_addr = ((DatosSesion)parent_activity.getApplicationContext()).getDeviceP25().getMac();
			conn = Connection_Bluetooth.createClient(ip_addr);
			if(!conn.getIsOpen())
			{
				conn.open();
			}

			conn.write(printData);
			// The pause gives the printer time to take the data before the link is closed.
			Thread.sleep(2000);
			conn.close();
		} catch (Exception e1) {
			// The connection is closed on failure only if createClient returned one.
			if(conn != null){
				conn.close();
			}
			e1.printStackTrace();
			Log.d("::::DATAMAX ", "Error: " + e1.getMessage());
			Toast.makeText(getParent_activity(), "Error impresora datamax: " +
					e1.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}

}
