/*
 * Records a partial delivery once the user accepts the warning shown by AgregarProductoListener.
 * The full typed quantity is ordered, but only the van stock in camioneta is recorded as
 * delivered; the line gets status 2 and the order is flagged as partial. It reads the product,
 * weight per piece, capture type, activity and VentaBO through the owner listener. A quantity with
 * decimals is priced with the bulk tiers. A whole quantity goes through discount, client price,
 * dozen, medium and wholesale tiers. Both paths then add the line, refresh the session order,
 * store return data and may finish the activity, as the full-delivery path does.
 */
package com.alrerix.fensmovil.vista.productos;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.Date;

class ConfirmarParcialListener implements DialogInterface.OnClickListener {
	final AgregarProductoListener owner;
	/**
	 * Raw typed text; the owner only builds this listener after the text passes validation against
	 * van plus warehouse stock.
	 */
	final String value;
	/**
	 * Van stock at the time the warning was built; it becomes the delivered quantity.
	 */
	final double camioneta;
	ConfirmarParcialListener(AgregarProductoListener owner, String value, double camioneta) {
		this.owner = owner;
		this.value = value;
		this.camioneta = camioneta;
	}
																															
	@Override
	public void onClick(DialogInterface dialog, int which) {
		double cantidadProducto = Converter.roundDouble(Double
				.parseDouble(value));// Se asigna la cantidad

		// Si la cantidad tiene decimales se usan los precios a granel
		boolean entero = (cantidadProducto == (int) cantidadProducto);
		// Decides the pricing path, e.g. 2.5 is not equal to (int) 2.5 = 2, so it takes the bulk
		// path, while 3.0 equals 3 and takes the whole-number path.
		if (!entero) {
			// Configura el Desglose de precios, sino hay no los asigna
			owner.item.getMaxMenudeo();
			double minmedioMayoreo = owner.item
					.getMinMedioMayoreo();
			double maxmedioMayoreo = owner.item
					.getMaxMedioMayoreo();
			double minMayoreo = owner.item.getMinMayoreo();
			double precioProducto = owner.item
					.getPrecioUnitarioGranel();
			double precioTemp = 0;
			
			// Unlike the owner, the tiers here are compared with the typed quantity itself, not
			// with a weight derived from it.
			boolean validaGranel = (cantidadProducto >= minmedioMayoreo && cantidadProducto <= maxmedioMayoreo);
			
			if (validaGranel
					&& minmedioMayoreo != 0 && maxmedioMayoreo != 0) {

				precioTemp = owner.item
						.getPrecioMedioGranel();
				if (precioTemp > 0) {
					precioProducto = precioTemp;
				}
			} else if (cantidadProducto >= minMayoreo
					&& minMayoreo != 0) {

				precioTemp = owner.item.getPrecioMayoreoGranel();
				if (precioTemp > 0) {
					precioProducto = precioTemp;
				}
			}
			owner.item.setPrecio(precioProducto);
			
			VentaProductoDto nvoItem = new VentaProductoDto();
			nvoItem.setProducto(owner.item);
			nvoItem.setCostoReal(precioProducto);
			nvoItem.setCantidad(cantidadProducto);
			
			try {
				// Ordered weight uses the full quantity and delivered weight uses the van stock,
				// e.g. qty 5, van 3, 0.5 per piece → 2.5 and 1.5.
				nvoItem.setCantidadPeso(owner.pesoPieza
						* cantidadProducto);
			} catch (Exception e) {
			}
			
			try {
				nvoItem.setCantidadEntregadaPeso(camioneta
						* owner.pesoPieza);
			} catch (Exception e) {
			}
				
			nvoItem.setIdInventarioEmpleado(owner.item.getIdInventarioEmpleado());
			nvoItem.setCantidadEntregada(camioneta
					);
			// Status 2 marks a partial delivery, in contrast with the owner's 1.
			nvoItem.setEstatus(2);
			nvoItem.setFechaEntrega(new Date());
			// The session must already hold an order, otherwise this call throws
			// NullPointerException.
			owner.activity.appSesion.getPedidoActual().setVentaParcial(true);

			
			// Calcula el importe
			double importe = Converter.roundDouble(
					Converter.roundDouble(cantidadProducto)
							* Converter.roundDouble(owner.pesoPieza)
							* Converter.roundDouble(precioProducto), 2);
			
			// The amount multiplies quantity, weight per piece and price, each rounded first, e.g.
			// 5 * 0.5 * 40 = 100.00.
			nvoItem.setImporte(importe);
			
			String valorREsultado;
			//Comprueba si se tiene el parametro de Repetir Productos, donde muestra un mensaje cuando se trata de meter un producto que ya existe en la venta para omitirlo
			if (owner.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
				valorREsultado = owner.ventaBO.addProducto(nvoItem, false);
			} else {
				valorREsultado = owner.ventaBO.addProducto(nvoItem, true);
			}
			
			Log.v("ValorResultado", valorREsultado);
			// As in the owner, offer checks run only when the add result contains "4)".
			if (valorREsultado.contains("4)")) {
				owner.activity.checkOfertasRegalo(nvoItem);
				owner.activity.checkOfertasPendientes();
			}
			
			owner.activity.appSesion.setPedidoActual(owner.ventaBO.getVentaDto());
			
			//Obtiene los datos de la venta
			try {
				DevolucionProductoMovil productoDevolucion = (DevolucionProductoMovil) owner.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
				int position = owner.activity.getIntent().getIntExtra("position", -1);
				owner.activity.appSesion.setIdPositionDevolucion((short)position);
				owner.activity.appSesion.setIdConceptoDevolucion((short)owner.item.getIdMovilConcepto());
				// The return quantity saved is the ordered amount, not the delivered camioneta
				// amount.
				owner.activity.appSesion.setCantidadDevolucion(cantidadProducto);
				owner.activity.appSesion.setDescripcionDevolucion(owner.item.getDescripcion());
			} catch (Exception e) {
				try {
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: "+e.toString(), owner.activity);
					Log.d("2",e.toString()) ;
				} catch (Exception e2) {
					Log.d("l",e2.toString()) ;
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: "+e2.toString(), owner.activity);
				}
			}
			
			//Cancela la entrega o primero va a levantar y luego entrega
			if(owner.activity.permisoAplicacionMovil.getTipoLevantarPedido()!=2){
				// Reward checks apply only when the owner captured by piece count.
				if(owner.tipoCapturaGranel==1){
				owner.activity.checkRecompensasItems(nvoItem);
				}
				owner.activity.finish();
			}

		} else {

			// Configura el Desglose de precios, sino hay no los asigna
			owner.item.getMaxMenudeo();
			double minmedioMayoreo = owner.item.getMinMedioMayoreo();
			double maxmedioMayoreo = owner.item.getMaxMedioMayoreo();
			double minMayoreo = owner.item.getMinMayoreo();
			double descuentoPorcentaje = owner.item
					.getDescuentoPorcentaje();
			double descuentoMonto = owner.item.getDescuentoMonto();
			double nuevoPrecio = 0;
			double precioTemp = 0;

			try {
				// Any exception leaves precioTemp at 0, so no client price is applied.
				precioTemp = owner.item.getPrecioCliente();
			} catch (Exception e1) {
			}
			// Asigna el precio si tiene descuento
			if (descuentoPorcentaje != 0) {
				// A percentage discount wins over an amount discount, e.g. price 50 with 10% gives
				// retail 45, while 50 minus 5 also gives 45.
				owner.item
						.setPrecioMenudeo(owner.item.getPrecio()
								* (1 - (descuentoPorcentaje / 100)));
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "El articulo cuenta con descuento del "
						+ descuentoPorcentaje + "%, el nuevo precio menudeo es: "
						+ owner.item.getPrecioMenudeo(), owner.activity);
			} else if (descuentoMonto != 0) {
				owner.item
						.setPrecioMenudeo(owner.item.getPrecio()
								- descuentoMonto);
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "El articulo cuenta con descuento de "
						+ owner.activity.permisoAplicacionMovil.getMonedaSimbolo() + 
						descuentoMonto + ", el nuevo precio menudeo es: "
						+ owner.item.getPrecioMenudeo(), owner.activity);
			}

			// Se agrega el precio por Cliente independientemente si tiene
			// descuento o no
			if (precioTemp > 0) {
				// A positive client price replaces the retail price, whether or not a discount was
				// applied.
				owner.item.setPrecioMenudeo(precioTemp);
			}

			// Si la cantidad es 12 y el articulo tiene precio docena se da el precio Docena
			boolean docenas = (cantidadProducto == 12
					&& owner.item.getPrecioDocena() != 0);
			// The dozen price takes priority and only for exactly 12 units. validaGranel is forced
			// false then, so the medium tier cannot also match.
			boolean validaGranel = (!docenas
					&& cantidadProducto >= minmedioMayoreo
					&& cantidadProducto <= maxmedioMayoreo);

			if (docenas) {
				nuevoPrecio = owner.item.getPrecioDocena();
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
						+ nuevoPrecio, owner.activity);
				Toast.makeText(
						owner.activity,
						"Precio docena "
								+ owner.activity.permisoAplicacionMovil.getMonedaSimbolo()
								+ owner.item.getPrecioDocena(), Toast.LENGTH_SHORT)
						.show();
			} else if (validaGranel
					&& minmedioMayoreo != 0 && maxmedioMayoreo != 0) {
				// Tier prices on this path are used as stored, with no positive check like the
				// bulk path.
				nuevoPrecio = owner.item.getPrecioMedioMayoreo();
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
						+ nuevoPrecio, owner.activity);
				Toast.makeText(owner.activity, "Precio medio mayoreo",
						Toast.LENGTH_SHORT).show();
			} else if (cantidadProducto >= minMayoreo
					&& minMayoreo != 0) {
				nuevoPrecio = owner.item.getPrecioMayoreo();
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
						+ nuevoPrecio, owner.activity);
				Toast.makeText(owner.activity, "Precio mayoreo",
						Toast.LENGTH_SHORT).show();
			} else {
				// The fallback is the retail price, which already carries any discount or client
				// price set above.
				nuevoPrecio = owner.item.getPrecioMenudeo();
				LOG.g(ProductosListProActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual", "La cantidad ingresada no entra en ningún precio especial se dará precio menudeo, el precio es: $"
						+ nuevoPrecio, owner.activity);
			}
			owner.item.setPrecio(nuevoPrecio);
			
			VentaProductoDto nvoItem = new VentaProductoDto();
			nvoItem.setProducto(owner.item);
			nvoItem.setCostoReal(nuevoPrecio);
			nvoItem.setCantidad(cantidadProducto);
			
			//Si tiene un descuento lo guarda
			
			if (descuentoPorcentaje != 0) {
				// Only one discount is saved on the line, the percentage when both are nonzero.
				nvoItem.setDescuentoPorcentaje(descuentoPorcentaje);
			}else if (descuentoMonto != 0) {
				nvoItem.setDescuentoMonto(descuentoMonto);
			}
			
			try {
				nvoItem.setCantidadPeso(owner.pesoPieza
						* cantidadProducto);
			} catch (Exception e) {
			}
			
			try {
				nvoItem.setCantidadEntregadaPeso(camioneta
						* owner.pesoPieza);
			} catch (Exception e) {
			}
				
			nvoItem.setIdInventarioEmpleado(owner.item.getIdInventarioEmpleado());
			nvoItem.setCantidadEntregada(camioneta);
			nvoItem.setEstatus(2);
			nvoItem.setFechaEntrega(new Date());
			
			owner.activity.appSesion.getPedidoActual().setVentaParcial(true);

			// Calcula el importe
			double importe = Converter.roundDouble(
					Converter.roundDouble(cantidadProducto)
							* Converter.roundDouble(nuevoPrecio), 2);
			
			// The whole-number amount has no weight factor, e.g. 12 * 30 = 360.00.
			nvoItem.setImporte(importe);
			
			//Configurable que repetir productos
			String valorREsultado;
			if (owner.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
				valorREsultado = owner.ventaBO.addProducto(nvoItem, false);
			} else {
				valorREsultado = owner.ventaBO.addProducto(nvoItem, true);
			}
			Log.v("ValorResultado", valorREsultado);
			if (valorREsultado.contains("4)")) {
				owner.activity.checkOfertasRegalo(nvoItem);
				owner.activity.checkOfertasPendientes();
			}
			
			owner.activity.appSesion.setPedidoActual(owner.ventaBO.getVentaDto());
			//Obtiene los datos de la venta
			try {
				DevolucionProductoMovil productoDevolucion = (DevolucionProductoMovil) owner.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
				int position = owner.activity.getIntent().getIntExtra("position", -1);
				owner.activity.appSesion.setIdPositionDevolucion((short)position);
				owner.activity.appSesion.setIdConceptoDevolucion((short)owner.item.getIdMovilConcepto());
				// As in the bulk path, the ordered quantity is stored for the return, not the
				// delivered one.
				owner.activity.appSesion.setCantidadDevolucion(cantidadProducto);
				owner.activity.appSesion.setDescripcionDevolucion(owner.item.getDescripcion());
			} catch (Exception e) {
				try {
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: "+e.toString(), owner.activity);
					Log.d("2",e.toString()) ;
				} catch (Exception e2) {
					Log.d("l",e2.toString()) ;
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: "+e2.toString(), owner.activity);
				}
			}
			
			//Cancela la entrega o primero va a levantar y luego entrega
			if(owner.activity.permisoAplicacionMovil.getTipoLevantarPedido()!=2){
				if(owner.tipoCapturaGranel==1){
					owner.activity.checkRecompensasItems(nvoItem);
				}
				owner.activity.finish();
			}
		}
		
	
		
		
	}

}
