package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.StringManage;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Builds receipt lines for the Zjiang printer and appends each one to deviceP25 as it goes.
 * deviceP25 and parent_activity start out null, so both must be set before any method here runs.
 * When noAgruparPorMarcas is true, product lines also show the product's brand in brackets.
 */
public class ImpresionBO_Zjiang {
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private boolean noAgruparPorMarcas = false;

	/**
	 * Prints one line per payment on the sale, using the currency symbol from the application
	 * permissions. Only reward payments (case 7) are also added to the returned string, each on
	 * its own line. Payment method ids not listed below, such as 5, print nothing. With a null
	 * order or no payments, nothing is printed and "" is returned.
	 */
	public String getMetodosPago(PedidoMovilBO pedidoMovilBO) {
		String metodoMonetarioMetodoPagoString = new PermisoAplicacionMovilBO(
				parent_activity).getPermisosAplicacion().getMonedaSimbolo();
		String cadena = "";
		if (pedidoMovilBO != null && pedidoMovilBO.getAbonosByVenta() != null
				&& pedidoMovilBO.getAbonosByVenta().size() > 0) {

			for (CobranzaAbonoMovil cobranzaabono : pedidoMovilBO
					.getAbonosByVenta()) {
				switch (cobranzaabono.getIdCobranzaMetodoPago()) {

				case 1:
					Log.v("COBRANZA", "ABONO TARJETA");
					TextPrinter_Zjiang textPrinter111_tarjeta = new TextPrinter_Zjiang();
					textPrinter111_tarjeta.setAling((byte) 0x30);
					textPrinter111_tarjeta.setFont_type((byte) 0);
					textPrinter111_tarjeta
							.setText(StringManage.getExactString("Tarjeta:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_tarjeta);

					break;
				case 2:
					Log.v("COBRANZA", "ABONO EFECTIVO");
					TextPrinter_Zjiang textPrinter111_efectivo = new TextPrinter_Zjiang();
					textPrinter111_efectivo.setAling((byte) 0x30);
					textPrinter111_efectivo.setFont_type((byte) 0);
					textPrinter111_efectivo
							.setText(StringManage.getExactString("Efectivo:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_efectivo);

					break;
				case 3:
					Log.v("COBRANZA", "ABONO DOCUMENTO");
					TextPrinter_Zjiang textPrinter111_documento = new TextPrinter_Zjiang();
					textPrinter111_documento.setAling((byte) 0x30);
					textPrinter111_documento.setFont_type((byte) 0);
					textPrinter111_documento
							.setText(StringManage.getExactString("Documento:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_documento);

					break;

				case 4:
					Log.v("COBRANZA", "ABONO CREDITO");
					TextPrinter_Zjiang textPrinter111_Credito = new TextPrinter_Zjiang();
					textPrinter111_Credito.setAling((byte) 0x30);
					textPrinter111_Credito.setFont_type((byte) 0);
					textPrinter111_Credito
							.setText(StringManage.getExactString("Credito:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Credito);

					break;
				case 6:
					Log.v("COBRANZA", "ABONO BONIFICACION");
					TextPrinter_Zjiang textPrinter111_Bonificacion = new TextPrinter_Zjiang();
					textPrinter111_Bonificacion.setAling((byte) 0x30);
					textPrinter111_Bonificacion.setFont_type((byte) 0);
					textPrinter111_Bonificacion
							.setText(StringManage.getExactString("Bonificacion:"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Bonificacion);

					break;

				case 7:
					Log.v("COBRANZA", "ABONO RECOMPENSA");
					// Only this case adds to cadena, so the return value lists reward payments
					// only, while the other methods go straight to the printer.
					cadena = cadena
							+ "\n"
							+ cobranzaabono.getReferencia()
							+ ":"
							+ metodoMonetarioMetodoPagoString
							+ " "
							+ Converter.doubleToStringFormatMexico(cobranzaabono
									.getMontoAbono());
					TextPrinter_Zjiang textPrinter111_Recompensa = new TextPrinter_Zjiang();
					textPrinter111_Recompensa.setAling((byte) 0x30);
					textPrinter111_Recompensa.setFont_type((byte) 0);
					textPrinter111_Recompensa.setText(StringManage
							.getExactString(cobranzaabono.getReferencia() + ":"
									+ metodoMonetarioMetodoPagoString + " "
									+ Converter
											.doubleToStringFormatMexico(cobranzaabono
													.getMontoAbono()), 32, ' ',
									1));
					deviceP25.append(textPrinter111_Recompensa);

					break;
				}
			}
		}
		return cadena;
	}

	/**
	 * Prints a quote line. The description and identification go on a 32-column line, followed by
	 * a quantity-by-price line with the subtotal.
	 */
	private void agregarDetalleCotizacion(CotizacionProductoMovil pedidoProductoMovil) {
		double dato = 0.0;
		TextPrinter_Zjiang textPrinter11 = new TextPrinter_Zjiang();
		// Rounds the subtotal half up to two decimals. For example, 10.125 becomes 10.13 before it
		// is formatted.
		BigDecimal bd = new BigDecimal(pedidoProductoMovil.getSubtotal());
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		dato = bd.doubleValue();
		String lineadoCantidad = String.valueOf(pedidoProductoMovil
				.getCantidad());
		int valor = 6;
		int cantidad = StringManage.getValidString(lineadoCantidad).length();
		for (int contador = cantidad; contador < valor; contador++)
			lineadoCantidad = " " + lineadoCantidad;
		String concepto = StringManage.getValidString(pedidoProductoMovil
				.getDescripcion()) + " "
				+ StringManage.getValidString(pedidoProductoMovil.getIdentificacion());

		concepto = StringManage.getValidString(concepto);
		concepto = concepto.toUpperCase();
		int negrita = 2;

		concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
		textPrinter11.setText(concepto);
		deviceP25.append(textPrinter11);

		String numero = pedidoProductoMovil.getCantidad() + " x "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
						.getPrecioUnitario());

		TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

		// The 18-column left part, a single space and the 12-column amount make a 31-character
		// line, which fits within the 32-column width used above.
		textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 2) +" "
				+ StringManage.getExactString(StringManage.getValidString(
						new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo()
								+ Converter.doubleToStringFormatMexico(dato)),
						12, ' ', 1));
		deviceP25.append(textPrinter3);
	}

	/**
	 * Prints one order line for a partial delivery. lineaEntregada selects the delivered part;
	 * otherwise the part still pending is printed. A percentage discount takes precedence, and an
	 * amount discount is printed only when the percentage is zero.
	 */
	private void agregarDetallePedidoParcial(
			PedidoProductoMovil pedidoProductoMovil, boolean lineaEntregada) {

		double dato = 0.0;
		if (lineaEntregada) {
			TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();
			// The delivered amount is always price × cantidadEntregada, rounded half up to two
			// decimals.
			BigDecimal bd = new BigDecimal(pedidoProductoMovil
					.getPrecioUnitario()
					* pedidoProductoMovil.getCantidadEntregada());
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			dato = bd.doubleValue();
			double cantidadEntregada = 0.0;
			// For status 1 the quantity shown is the full ordered quantity, while the amount above
			// still uses the delivered quantity.
			if (pedidoProductoMovil.getEstatus() == 1) {
				cantidadEntregada = pedidoProductoMovil.getCantidad();
			} else {
				cantidadEntregada = pedidoProductoMovil.getCantidadEntregada();
			}
			String lineadoCantidad = String.valueOf(cantidadEntregada);
			int valor = 6;
			int cantidad = StringManage.getValidString(lineadoCantidad)
					.length();
			for (int contador = cantidad; contador < valor; contador++)
				lineadoCantidad = " " + lineadoCantidad;
			String marca = "";
			// The brand is looked up only when the flag is set. It is added only if the concept
			// exists and its brand is not empty.
			if(noAgruparPorMarcas){
				ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
					marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
				}
			}

			String concepto = StringManage.getValidString(pedidoProductoMovil
					.getDescripcion()) + " "
					+ StringManage
							.getValidString(pedidoProductoMovil
									.getIdentificacion()) + " "
					+ marca;

			concepto = StringManage.getValidString(concepto);
			concepto = concepto.toUpperCase();
			int negrita = 2;

			concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
			textPrinter1.setText(concepto);
			deviceP25.append(textPrinter1);

			String numero = cantidadEntregada + " x "
					+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

			textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 2)+" "
					+ StringManage.getExactString(StringManage.getValidString(
							new PermisoAplicacionMovilBO(parent_activity)
									.getPermisosAplicacion()
									.getMonedaSimbolo()
									+ Converter
											.doubleToStringFormatMexico(dato)),
							12, ' ', 1));
			deviceP25.append(textPrinter3);

			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
				TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

				String descuentoMostrar = " Descuento: "
						+ Converter.doubleToStringFormatMexico(
						pedidoProductoMovil.getDescuentoPorcentaje());
				textPrinterDescuento.setText(descuentoMostrar);
				deviceP25.append(textPrinterDescuento);

			}
			else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
				TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

				String descuentoMostrar = " Descuento: "
						+ new PermisoAplicacionMovilBO(
						parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(
						pedidoProductoMovil.getDescuentoMonto());
				textPrinterDescuento.setText(descuentoMostrar);
				deviceP25.append(textPrinterDescuento);
			}
		} else {
			TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();
			// The pending amount is price × (ordered − delivered). For example, 5 ordered and 2
			// delivered at 10.00 prints "3.0 x  10.00" with an amount of 30.00.
			BigDecimal bd = new BigDecimal(pedidoProductoMovil
					.getPrecioUnitario()
					* (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
							.getCantidadEntregada()));
			bd = bd.setScale(2, RoundingMode.HALF_UP);
			dato = bd.doubleValue();
			String lineadoCantidad = String.valueOf(pedidoProductoMovil
					.getCantidad() - pedidoProductoMovil.getCantidadEntregada());
			int valor = 6;
			int cantidad = StringManage.getValidString(lineadoCantidad)
					.length();
			for (int contador = cantidad; contador < valor; contador++)
				lineadoCantidad = " " + lineadoCantidad;
			String marca = "";
			if(noAgruparPorMarcas){
				ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
					marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
				}
			}
			// The brand is kept in its original case on pending lines
			String concepto = StringManage.getValidString(pedidoProductoMovil
					.getDescripcion()).toUpperCase() + " "
					+ StringManage
							.getValidString(pedidoProductoMovil
									.getIdentificacion()).toUpperCase() + " "+marca;

			concepto = StringManage.getValidString(concepto);
			int negrita = 2;

			concepto = StringManage.getExactString(concepto, 32, ' ', negrita);
			textPrinter1.setText(concepto);
			deviceP25.append(textPrinter1);

			// Unlike the delivered branch, this quantity line has no currency symbol. The symbol
			// goes in the amount column instead.
			String numeroTiendaLinea = (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
					.getCantidadEntregada())
					+ " x  "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
			String ventaMostrar = StringManage
					.getValidString(" "
							+ new PermisoAplicacionMovilBO(parent_activity)
									.getPermisosAplicacion()
									.getMonedaSimbolo()
							+ " " + Converter.doubleToStringFormatMexico(dato));
			textPrinter3.setText(StringManage.getExactString(
					numeroTiendaLinea, 18, ' ', 2) +" "
					+ StringManage.getExactString(ventaMostrar, 12, ' ', 1));
			deviceP25.append(textPrinter3);

				// Same precedence as the delivered branch: the percentage discount wins over the
				// amount discount.
				if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
					TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

					String descuentoMostrar = " Descuento: "
							+ Converter.doubleToStringFormatMexico(
							pedidoProductoMovil.getDescuentoPorcentaje());
					textPrinterDescuento.setText(descuentoMostrar);
					deviceP25.append(textPrinterDescuento);

				}
				else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
					TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

					String descuentoMostrar = " Descuento: "
							+ new PermisoAplicacionMovilBO(
							parent_activity).getPermisosAplicacion()
							.getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(
							pedidoProductoMovil.getDescuentoMonto());
					textPrinterDescuento.setText(descuentoMostrar);
					deviceP25.append(textPrinterDescuento);
				}

		}

	}

	/**
	 * Prints a full order line: the concept with an optional brand, the lots for the product, the
	 * quantity and price (or weight for bulk products), the amount, and then any discount.
	 */
	private void agregarDetallePedido(PedidoProductoMovil pedidoProductoMovil) {

		TextPrinter_Zjiang textPrinter1 = new TextPrinter_Zjiang();

		double dato = 0.0;

		BigDecimal bd = new BigDecimal(pedidoProductoMovil.getSubtotal());

		bd = bd.setScale(2, RoundingMode.HALF_UP);

		dato = bd.doubleValue();

		String lineadoCantidad = String.valueOf(pedidoProductoMovil
				.getCantidad());

		int valor = 6;

		int cantidad = StringManage.getValidString(lineadoCantidad).length();

		for (int contador = cantidad; contador < valor; contador++)

			lineadoCantidad = " " + lineadoCantidad;

		String marca = "";
		if(noAgruparPorMarcas){
			ConceptoMovil conceptoBusqueda = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
			if(conceptoBusqueda != null &&  StringManage.getValidString(conceptoBusqueda.getMarca()).length() >0){
				marca = "["+StringManage.getValidString(conceptoBusqueda.getMarca())+"]";
			}
		}
		// getDescripcion() is called directly here, without getValidString, so the description
		// must be non-null.
		String concepto = pedidoProductoMovil.getDescripcion().toUpperCase()
				+ " "
				+ StringManage.getValidString(pedidoProductoMovil
						.getIdentificacion()).toUpperCase() + " "+marca.toUpperCase();

		concepto = StringManage.getValidString(concepto);

		int negrita = 2;

		concepto = StringManage.getExactString(concepto, 32, ' ', negrita);

		textPrinter1.setText(concepto);

		deviceP25.append(textPrinter1);

		// Lot numbers registered for this product in the order
		List<PedidoExistenciaLote> listaDatos = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+pedidoProductoMovil.getIdMovilPedido());
		ExistenciaLoteEmpleadoDaoImpl loteDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
			if (listaDatos != null && listaDatos.size() > 0) {
				int contador = 0;
				 // All matching lots are collected in one printer line. It is appended even if no
				 // lot matches this product.
				 TextPrinter printer = new TextPrinter();
					for(PedidoExistenciaLote itemLoteExistencia: listaDatos){
						Log.v("NombreProducto", pedidoProductoMovil.getDescripcion() );
								
						// Only the first stock row found for each lot is used for its name and
						// concept.
						List<ExistenciaLoteEmpleado> loteEmpleadoLista = loteDao.findByDynamicWhere(" id_lote="+itemLoteExistencia.getIdLote());
						if(loteEmpleadoLista != null && loteEmpleadoLista.size() > 0){	
								Log.v("NombreProducto", loteEmpleadoLista.get(0).getLote());
								// The first matching lot prints the " -Lote:" label. Each later
								// match is prefixed with ", ". For example, two lots give " -Lote:
								// A1, B2".
								if(contador==0){
									 if(loteEmpleadoLista.get(0).getConcepto() == pedidoProductoMovil.getIdServerConcepto()){
										 contador++;
										 printer.setText(" -Lote:");
										 printer.setText(" "+loteEmpleadoLista.get(0).getLote());
									 }
									
					
								}
								else if(contador>0 && loteEmpleadoLista.get(0).getConcepto() == pedidoProductoMovil.getIdServerConcepto()){
									contador++;
									 printer.setText(", "+loteEmpleadoLista.get(0).getLote());
								}
							
						}
				}
				deviceP25.append(printer);
			}

		String numero = "";

		numero = pedidoProductoMovil.getCantidad() + " x  "
				+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
						.getPrecioUnitario());

		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
		
		// Bulk products replace the quantity text. A fractional quantity is printed as a weight to
		// three decimals, such as "1.500Kg a 20.00/Kg".
		if(pedidoProductoMovilBO.esProductoVendidoGranel(pedidoProductoMovil)){
			if(!pedidoProductoMovilBO.esProductoVendidoGranelEntero(pedidoProductoMovil)){
				numero = Converter.doubleToStringFormatTresDecimales(pedidoProductoMovil.getCantidadPeso()) +"Kg a " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario()) + "/Kg";
			}else{
				// A whole bulk quantity prints units × unit weight × price. The unit weight comes
				// from the concept for this product and inventory and is shown as "-" when that
				// concept is not found.
				ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
				ConceptoMovil conceptoGranel = conceptoMovilDaoImpl.findByServerIdInventario(pedidoProductoMovil.getIdServerConcepto(), pedidoProductoMovil.getIdInventario());
				String pesoUnidad = "-";
				if(conceptoGranel != null){
					pesoUnidad = Converter.doubleToStringFormatTresDecimales(conceptoGranel.getPesoProducto());
				}
				numero = pedidoProductoMovil.getCantidad() + "x"+ pesoUnidad +"Kgx" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
			}
		}
		
		// The amount column carries no currency symbol on this line, unlike the partial and quote
		// lines.
		String ventaMostrar = " "
				+ StringManage.getValidString(Converter.doubleToStringFormatMexico(dato));

		TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();

		// Both parts use alignment mode 1 here, whereas the quote and partial lines use 2 for the
		// left part.
		textPrinter3.setText(StringManage.getExactString(numero, 18, ' ', 1)
				+" "
				+ StringManage.getExactString(ventaMostrar, 12, ' ', 1));
		
		deviceP25.append(textPrinter3);

		// A percentage discount takes precedence. The amount discount is printed only when the
		// percentage is zero.
		if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
			TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

			String descuentoMostrar = " Descuento: "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoPorcentaje());
			textPrinterDescuento.setText(descuentoMostrar);
			deviceP25.append(textPrinterDescuento);

		}
		else if (pedidoProductoMovil.getDescuentoMonto() != 0) {
			TextPrinter_Zjiang textPrinterDescuento = new TextPrinter_Zjiang();

			String descuentoMostrar = " Descuento: "
					+ new PermisoAplicacionMovilBO(
							parent_activity).getPermisosAplicacion()
							.getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoMonto());
			textPrinterDescuento.setText(descuentoMostrar);
			deviceP25.append(textPrinterDescuento);

		}

	}


}
