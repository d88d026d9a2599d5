package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Sewoo {

	//P25
	private Device deviceP25 = null;
	private Context parent_activity = null;

	private boolean noAgruparPorMarcas = false;

	/**
	 * Prints one order line on the ticket. With isPedidoParcial true it prints what was delivered;
	 * otherwise it prints the remaining part, ordered quantity minus delivered. Each call appends
	 * name, quantity/price and an optional discount line to deviceP25 without printing, so the
	 * caller must flush the device.
	 */
	private void agregarDetallePedidoParcial(PedidoProductoMovil detalle, boolean isPedidoParcial) {
		if(isPedidoParcial){
			TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

			// The total is price times delivered quantity, rounded half-up to 2 decimals; e.g.
			// 12.5 x 3 = 37.50. This uses the delivered quantity even when the shown quantity
			// below falls back to the ordered one.
			double dTotalCantidadEntregada = new BigDecimal(detalle.getPrecioUnitario()*detalle.getCantidadEntregada()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Estatus 1 prints the ordered quantity instead of the delivered one, so a detail with
			// estatus 1 and 0 delivered still shows its full quantity while its total above is 0.
			double cantidadEntregada = (detalle.getEstatus()==1)?detalle.getCantidad():detalle.getCantidadEntregada();
			String cantStr = String.valueOf(cantidadEntregada);

			// Left-pads the quantity text to 6 characters, e.g. "2.0" becomes "   2.0"; strings
			// already 6 or longer are left as they are. The padded value is not used in the
			// printed lines.
			for (int i = cantStr.length()+1; i <= 6; i++) {
				cantStr =" " + cantStr;
			}

			String text_marca = "";
			// The brand tag is looked up per line only when noAgruparPorMarcas is set; a missing
			// concept or blank brand leaves the tag empty.
			if(noAgruparPorMarcas){
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
				if(conceptoMovil!=null) {
					if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
						text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
					}
				}
			}

			// The name is fit to 32 columns so it stays on one printed line after the leading
			// space.
			String productName= StringManage.getExactString(StringManage.getValidString(StringManage.getValidString(detalle.getDescripcion()).toUpperCase()+" "
					+StringManage.getValidString(detalle.getIdentificacion()).toUpperCase()+" "+
					text_marca.toUpperCase()),32,' ',2);
			text_productonombre.setText(" "+productName);

			deviceP25.append(text_productonombre);

			TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
			String labelCantidadProducto = cantidadEntregada + " x " +
										   new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			// Quantity-and-price is fit to 18 columns and the total to 12, so with the two leading
			// spaces and separator the line stays on the roll width.
			String productPrecio= StringManage.getExactString(labelCantidadProducto, 18, ' ', 2);
			String productCantidad= StringManage.getExactString(StringManage.getValidString(
					new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dTotalCantidadEntregada)),12,' ',1);
			text_producto_cantidad.setText("  "+productPrecio+" "+productCantidad);

			deviceP25.append(text_producto_cantidad);

			// A percentage discount takes precedence; the amount discount prints only when the
			// percentage is exactly 0. The percentage is printed without a percent sign.
			if(detalle.getDescuentoPorcentaje()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}else if(detalle.getDescuentoMonto()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
						+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}

		}else{
			TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

			// Remaining total is price times (ordered minus delivered), rounded half-up to 2
			// decimals; e.g. 10.00 x (5 - 2) = 30.00. If more was delivered than ordered this goes
			// negative.
			double dTotalCantidadEntregada = new BigDecimal(detalle.getPrecioUnitario()*(detalle.getCantidad()-detalle.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String productName = null;
			String cantStr = String.valueOf(detalle.getCantidad()-detalle.getCantidadEntregada());
			for (int i = cantStr.length() + 1; i <= 6; i++) {
				cantStr = " " + cantStr;
			}

			String text_marca = "";
			if(noAgruparPorMarcas){
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
				if(conceptoMovil!=null) {
					if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
						text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
					}
				}
			}

			// Unlike the partial branch, the brand tag here is not uppercased.
			productName = StringManage.getExactString(
					StringManage.getValidString(StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " +
							StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " "+
							text_marca), 32, ' ', 2);
			text_productonombre.setText(" " + productName);

			deviceP25.append(text_productonombre);

			TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
			String labelCantidadProducto = (detalle.getCantidad()-detalle.getCantidadEntregada()) + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			String productPrecio = StringManage.getExactString(labelCantidadProducto, 18, ' ', 2);
			String productCantidad = StringManage.getExactString(StringManage.getValidString(
					" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" " +Converter.doubleToStringFormatMexico(dTotalCantidadEntregada)), 12, ' ', 1);
			text_producto_cantidad.setText("  " + productPrecio + " " + productCantidad);

			deviceP25.append(text_producto_cantidad);

			if(detalle.getDescuentoPorcentaje()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}else if(detalle.getDescuentoMonto()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}
		}
	}

	/**
	 * Prints a full sale line: name, the lots linked to the order, the quantity/price line and any
	 * discount. Output is only appended to deviceP25; nothing is sent to the printer here.
	 */
	private void agregarDetallePedido(PedidoProductoMovil detalle){
	
		TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

		double subtotal = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String precioStr = String.valueOf(detalle.getCantidad());
		for (int i = precioStr.length()+1; i <= 6; i++) {
			precioStr =" " + precioStr;
		}

		String text_marca = "";
		if(noAgruparPorMarcas){
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
			ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
			if(conceptoMovil!=null) {
				if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
					text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
				}
			}
		}

		// getDescripcion is used without the null guard the other branches use, so a detail with
		// no description throws here.
		String productName = StringManage.getExactString(StringManage.getValidString(detalle.getDescripcion().toUpperCase()+" "
						+StringManage.getValidString(detalle.getIdentificacion()).toUpperCase()+" "+
						text_marca.toUpperCase()), 32, ' ', 2);
		text_productonombre.setText(" "+productName);

		deviceP25.append(text_productonombre);

		//lote
		List<PedidoExistenciaLote> lsPedidoExistenciaLote = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+detalle.getIdMovilPedido());
		ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
		if(lsPedidoExistenciaLote!=null && lsPedidoExistenciaLote.size()>0){
			TextPrinter text_printer_items_boletos = new TextPrinter();
			
			int countBoletos = 0;
			for(PedidoExistenciaLote pedidoExistenciaLote:lsPedidoExistenciaLote){
				Log.v("NombreProducto",detalle.getDescripcion());
				List<ExistenciaLoteEmpleado> lsBoletos = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote="+pedidoExistenciaLote.getIdLote());
				if(lsBoletos != null && lsBoletos.size()>0){
					Log.v("NombreProducto",lsBoletos.get(0).getLote());
					// The first matching lot writes the "-Lote:" prefix, later ones are joined
					// with ", ". Lots whose concept does not match are skipped without counting.
					if(countBoletos==0){
						if(lsBoletos.get(0).getConcepto()==detalle.getIdServerConcepto()){
							countBoletos++;
							// setText is called twice in a row; what the printer keeps depends on
							// how TextPrinter handles repeated setText calls.
							text_printer_items_boletos.setText(" -Lote:");
	                            text_printer_items_boletos.setText(" "+lsBoletos.get(0).getLote());
						}
					}else if(countBoletos>0){
						if(lsBoletos.get(0).getConcepto()==detalle.getIdServerConcepto()) {
							countBoletos++;
							text_printer_items_boletos.setText(", " + lsBoletos.get(0).getLote());
						}
					}
				}
			}
			deviceP25.append(text_printer_items_boletos);
		}

		TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
		String detalleVenta = detalle.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

		// Solo aplica en caso de los conceptos vendidos a granel
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
		// Bulk items replace the "qty x price" text: fractional bulk shows weight in Kg with 3
		// decimals, whole-unit bulk shows units x unit weight x price, with "-" when the concept's
		// weight is not found.
		if(pedidoProductoMovilBO.esProductoVendidoGranel(detalle)){

			if(!pedidoProductoMovilBO.esProductoVendidoGranelEntero(detalle)) {
				detalleVenta = Converter.doubleToStringFormatTresDecimales(detalle.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()) + "/Kg";
			}else{

				ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(detalle.getIdServerConcepto(), detalle.getIdInventario());
				String pesoProducto = "-";

				if(conceptoMovil!=null){
					pesoProducto = Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
				}

				detalleVenta = detalle.getCantidad()+"x"+pesoProducto+"Kg"+"x"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			}

		}
		// Unlike the other methods, the price text is fit with mode 1 and has no leading indent.
		String productPrecio = StringManage.getExactString(detalleVenta, 18, ' ', 1);
		String productCantidad = StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(subtotal)), 12, ' ', 1);
		text_producto_cantidad.setText(productPrecio + " " + productCantidad);

		deviceP25.append(text_producto_cantidad);

		if(detalle.getDescuentoPorcentaje()!=0){
			TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
			String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
			text_productoDescuento.setText(detalleDescuento);
			deviceP25.append(text_productoDescuento);
		}else if(detalle.getDescuentoMonto()!=0){
			TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
			String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
			text_productoDescuento.setText(detalleDescuento);
			deviceP25.append(text_productoDescuento);
		}
	}

	/**
	 * Prints the seller's starting inventory. Does nothing but show a toast when the printer is
	 * not connected. The ticket is sent in chunks: header, title block, one chunk per item, then
	 * the legal footer.
	 */
	public void printInventarioInicial(){

        // Permissions are read before the connection check because the clave flag is needed later
        // for each item line.
        PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

		if (isDeviceConnectionActive() == false) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			
			return;
		}

		DatosSesion datos = (DatosSesion) parent_activity.getApplicationContext();

		// The returned pin is not used.
		datos.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal itemSucursal = datos.getDatosEmpresa();

		TextPrinter_Zjiang linesSeparator = new TextPrinter_Zjiang();
		linesSeparator.createlineSeparator();
		deviceP25.append(linesSeparator);

		TextPrinter_Zjiang lineSeparatorUp = new TextPrinter_Zjiang();
		lineSeparatorUp.setAling((byte) 49);
		lineSeparatorUp.setText(" *********************");
		deviceP25.append(lineSeparatorUp);
		/*****************************************************************/
		if(datos.getDatosEmpresa().isPrintRazonSocial()==1){

			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 0);

			final String lineHeader = " "+itemSucursal.getRazonSocial().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		if(datos.getDatosEmpresa().isPrintNombreComercial()==1){
			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 0);

			final String lineHeader = " "+itemSucursal.getNombreComercial().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		// The phone line is skipped when the branch flag is off or the number is an empty string.
		if(datos.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 1);
			final String lineHeader = " Tel: " +itemSucursal.getContactoCelular().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		TextPrinter_Zjiang header01 = new TextPrinter_Zjiang();
		header01.setAling((byte) 49);
		final String lineHeader01 = " *********************";
		header01.setText(lineHeader01);
		deviceP25.append(header01);
		/*****************************************************************/

		try {
			// Each print2 flushes what has been appended so far, and clearPrinters empties the
			// queue so the next chunk does not reprint it. The sleep gives the printer time to
			// finish before more data is sent.
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		/*****************************************************************/
		TextPrinter_Zjiang subheaderTitle_order = new TextPrinter_Zjiang();
		subheaderTitle_order.setAling((byte) 49);
		subheaderTitle_order.setFont_type((byte) 0);
		final String lineHeader_order = " Inventario inicial\n".toUpperCase();
		subheaderTitle_order.setText(lineHeader_order);

		deviceP25.append(subheaderTitle_order);

		TextPrinter_Zjiang subheader_vendedor = new TextPrinter_Zjiang();
		subheader_vendedor.setAling((byte) 48);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datos.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
		// The seller name prints only when all three name parts are non-null; otherwise just
		// "VENDEDOR: " is printed. The line is fit to 31 columns including the newline.
		final String lineVendedor = " "+StringManage.getExactString(
				"VENDEDOR: "+((empleado!=null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)?
						empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+ empleado.getApellidoMaterno():"").toUpperCase()
				+ "\n",31,' ',2);
		subheader_vendedor.setText(lineVendedor);
		deviceP25.append(subheader_vendedor);


		try{
			InventarioInicialMovilDaoImpl inventarioInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> inventarioInicial = inventarioInicialDao.findAll();

			// The inventory date is taken from the first row only; an empty inventory prints no
			// date line.
			if(inventarioInicial.size()>0){
				TextPrinter_Zjiang subheader_estatus_pedido = new TextPrinter_Zjiang();
				subheader_estatus_pedido.setAling((byte) 49);
				subheader_estatus_pedido.setText(" Fecha inv.: "+DateManage.dateTimeToHumanReadableString(inventarioInicial.get(0).getFechaRegistro()));
				deviceP25.append(subheader_estatus_pedido);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		TextPrinter_Zjiang subheader_fecha_entrega = new TextPrinter_Zjiang();
		subheader_fecha_entrega.setAling((byte) 49);
		subheader_fecha_entrega.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(subheader_fecha_entrega);
		/*****************************************************************/
		TextPrinter_Zjiang lineSeparatorMiddle = new TextPrinter_Zjiang();
		lineSeparatorMiddle.setAling((byte) 49);
		lineSeparatorMiddle.setText(" *********************");
		deviceP25.append(lineSeparatorMiddle);

		//***************************** COLUMNAS
		TextPrinter_Zjiang columnasDetalle1 = new TextPrinter_Zjiang();
		columnasDetalle1.setAling((byte) 48);
		columnasDetalle1.setText(" Articulo                Cantidad");
		deviceP25.append(columnasDetalle1);

		TextPrinter_Zjiang columnasDetalle2 = new TextPrinter_Zjiang();
		columnasDetalle2.setAling((byte) 48);
		columnasDetalle2.setText(" Descripcion");
		deviceP25.append(columnasDetalle2);

		TextPrinter_Zjiang columnasSeparatorMiddle = new TextPrinter_Zjiang();
		columnasSeparatorMiddle.setAling((byte) 49);
		columnasSeparatorMiddle.setText(" *********************");
		deviceP25.append(columnasSeparatorMiddle);
		//******************************

		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		/*****************************************************************/
		/*Imprime todos los conceptos del inventario inicial*/
		List<ConceptoMovil> lsConceptos = new ArrayList<>();
		try{

			ConceptoMovilDaoImpl conceptoDAO= new ConceptoMovilDaoImpl(parent_activity);

			// lsConceptos holds concepts with stock, but the item lines below come from the
			// initial inventory rows, not from this list.
			String whereLeft = " stock>0";
			lsConceptos = conceptoDAO.findByDynamicWhere(whereLeft);

			InventarioInicialMovilDaoImpl inventarioInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> inventarioInicial = inventarioInicialDao.findAll();

			if(inventarioInicial.size()>0){
				for(InventarioInicialVendedorMovil detalleInventario:inventarioInicial){
					// A concept missing for an inventory row makes getNombre throw; that is not an
					// InterruptedException, so the outer catch logs it and the remaining items are
					// not printed.
					ConceptoMovil conceptoEncontrado = conceptoDAO.findByPrimaryKeyServer("id_server_concepto=",detalleInventario.getIdConcepto());

					try {

						TextPrinter_Zjiang columnasDet1 = new TextPrinter_Zjiang();
						columnasDet1.setAling((byte) 48);

						/*Leyenda de concepto*/
						String leyenda = conceptoEncontrado.getNombre();
						if(permiso.getMostrarClaveProducto() == 1)
							leyenda=StringManage.getValidString(conceptoEncontrado.getClave())+" "+leyenda;
						// Name fit to 24 columns and quantity to 6, which matches the "Articulo
						// ... Cantidad" header columns.
						String nombreConcepto= StringManage.getExactString(
								leyenda,24,' ',2);

						String unidad= StringManage.getExactString(
								String.valueOf(detalleInventario.getCantidad()),6,' ',1);

						columnasDet1.setText(" "+nombreConcepto+" "+unidad);
						deviceP25.append(columnasDet1);

						TextPrinter_Zjiang columnasDet2 = new TextPrinter_Zjiang();
						columnasDet2.setAling((byte) 48);

						String descripcionConcepto= StringManage.getExactString(
								conceptoEncontrado.getDescripcion(),28,' ',2);
						columnasDet2.setText(" "+descripcionConcepto);
						deviceP25.append(columnasDet2);

						// Each item is flushed and followed by a 3 second pause, so printing time
						// grows with the number of inventory rows.
						deviceP25.print2();
						deviceP25.clearPrinters();
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}


		}catch (Exception e){
			LOG.e(this.getClass().getSimpleName(),"printInventarioInicial","Error: "+e.toString()+" "+e.getLocalizedMessage(),parent_activity);
		}
		/*****************************************************************/

		TextPrinter_Zjiang lineSeparatorDown = new TextPrinter_Zjiang();
		lineSeparatorDown.setAling((byte) 49);
		lineSeparatorDown.setText(" *********************");
		deviceP25.append(lineSeparatorDown);

		//inicio legales
		TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
		saltoLinea.saltoLinea();
		deviceP25.append(saltoLinea);

		TextPrinter_Zjiang saltoLinea2 = new TextPrinter_Zjiang();
		saltoLinea2.saltoLinea();
		deviceP25.append(saltoLinea2);

		TextPrinter_Zjiang bFirmaCliente = new TextPrinter_Zjiang();
		StringBuffer sb = new StringBuffer();
		sb.append("  ______________________________\n");
		bFirmaCliente.setText(sb.toString());
		deviceP25.append(bFirmaCliente);

		TextPrinter_Zjiang bFirmaCliente02 = new TextPrinter_Zjiang();
		bFirmaCliente02.setAling((byte) 49);
		bFirmaCliente02.setFont_type((byte) 1);
		bFirmaCliente02.setText("      FIRMA DEL CLIENTE");
		deviceP25.append(bFirmaCliente02);

		TextPrinter_Zjiang leyendaLegal01 = new TextPrinter_Zjiang();
		leyendaLegal01.setAling((byte) 49);
		String lineLeyendaLegal01 = " Por medio de este comprobante";
		leyendaLegal01.setText(lineLeyendaLegal01);
		deviceP25.append(leyendaLegal01);

		TextPrinter_Zjiang leyendaLegal02 = new TextPrinter_Zjiang();
		leyendaLegal02.setAling((byte) 49);
		String lineLeyendaLegal02 = " acepto que el listado de";
		leyendaLegal02.setText(lineLeyendaLegal02);
		deviceP25.append(leyendaLegal02);

		TextPrinter_Zjiang leyendaLegal03 = new TextPrinter_Zjiang();
		leyendaLegal03.setAling((byte) 49);
		String lineLeyendaLegal03 = " productos, es el que se";
		leyendaLegal03.setText(lineLeyendaLegal03);
		deviceP25.append(leyendaLegal03);

		TextPrinter_Zjiang leyendaLegal04 = new TextPrinter_Zjiang();
		leyendaLegal04.setAling((byte) 49);
		String lineLeyendaLegal04 = " me ha sido otorgado por";
		leyendaLegal04.setText(lineLeyendaLegal04);
		deviceP25.append(leyendaLegal04);

		TextPrinter_Zjiang leyendaLegal05 = new TextPrinter_Zjiang();
		leyendaLegal05.setAling((byte) 49);
		String lineLeyendaLegal05 = " la empresa para su";
		leyendaLegal05.setText(lineLeyendaLegal05);
		deviceP25.append(leyendaLegal05);

		TextPrinter_Zjiang leyendaLegal06 = new TextPrinter_Zjiang();
		leyendaLegal06.setAling((byte) 49);
		String lineLeyendaLegal06 = " comercializacion";
		leyendaLegal06.setText(lineLeyendaLegal06);
		deviceP25.append(leyendaLegal06);
		//fin legales

		TextPrinter_Zjiang saltoLinea04 = new TextPrinter_Zjiang();
		saltoLinea04.saltoLinea();
		deviceP25.append(saltoLinea04);

		TextPrinter_Zjiang saltoLinea05 = new TextPrinter_Zjiang();
		saltoLinea05.saltoLinea();
		deviceP25.append(saltoLinea05);

		// The final chunk uses print rather than print2, which ends the ticket after the legal
		// footer.
		deviceP25.print();
		deviceP25.clearPrinters();
    }
}
