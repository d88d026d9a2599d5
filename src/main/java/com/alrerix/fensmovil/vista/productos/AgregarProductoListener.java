/*
 * Takes the quantity typed in a product dialog and adds the product to the current sale. It checks
 * the quantity against the stock, converts between pieces and weight using the weight per piece,
 * and picks a tiered or client-special price. It then builds a sale line, passes it to VentaBO and
 * stores the resulting order in the session. When the quantity is over stock and the capture type
 * is neither 1 nor 2, it may open a warning dialog. That dialog's Continuar button gets a
 * ConfirmarParcialListener, which reads this object's fields to record a partial delivery. Unless
 * the order-pickup type is 2, the activity is finished once the line is added.
 */
package com.alrerix.fensmovil.vista.productos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.Date;

class AgregarProductoListener implements DialogInterface.OnClickListener
{
	final ProductosListProActivity activity;
	final EditText input;
	/**
	 * Upper bound the typed quantity is checked against before anything is added.
	 */
	final double stockActual;
	/**
	 * When this is 1, the typed value is a count of pieces. Any other value means the typed value
	 * is a weight. Values 1 and 2 also block the partial-delivery offer.
	 */
	final int tipoCapturaGranel;
	final double pesoPieza;
	final ConceptoMovil item;
	final double precioMayoreoGranel;
	final double precioMedioGranel;
	final double precioUnitarioGranel;
	final double precioEspecialGranel;
	final VentaBO ventaBO;

	/**
	 * Prices arrive in the order unitario, medio, mayoreo, especial, which differs from the field
	 * declarations, so callers must pass them in this order.
	 */
	AgregarProductoListener(ProductosListProActivity activity,
                            EditText input,
                            double stockActual,
                            int tipoCapturaGranel,
                            double pesoPieza,
                            ConceptoMovil item,
                            double precioUnitarioGranel,
                            double precioMedioGranel,
                            double precioMayoreoGranel,
                            double precioEspecialGranel,
                            VentaBO ventaBO)
    {
		this.activity = activity;
		this.input = input;
		this.stockActual = stockActual;
		this.tipoCapturaGranel = tipoCapturaGranel;
		this.pesoPieza = pesoPieza;
		this.item = item;
		this.precioUnitarioGranel = precioUnitarioGranel;
		this.precioMedioGranel = precioMedioGranel;
		this.precioMayoreoGranel = precioMayoreoGranel;
		this.precioEspecialGranel = precioEspecialGranel;
		this.ventaBO = ventaBO;
	}
	
	public void onClick(DialogInterface dialogo1, int id) { 
		// Verifica que la cantidad no supere el stock
		String strCantidad = input.getText().toString();

		double cantidadArticulosGranel = 0;
		double cantidadPesoArticulos = 0;
		GenericValidator validador = new GenericValidator();
		// Only text the validator accepts against stockActual reaches parseDouble below; anything
		// else goes to the stock-shortage branch.
		boolean cantidadValida = validador.isDecimalMinMaxValue(strCantidad,1, 8,.01, stockActual);
		if (cantidadValida)
		{
			Converter.roundDouble(Double.parseDouble(strCantidad));
			//Comprueba si se tiene el parametro de capturar en granel
			if (tipoCapturaGranel == 1) {

				// The typed value is a piece count and weight is derived from it, e.g. 3 pieces *
				// 0.5 per piece = 1.5.
				cantidadArticulosGranel = Converter.roundDouble(Double
						.parseDouble(strCantidad));// Se asigna la cantidad

				// Se obtiene el valor en peso, formula: (cantidad * peso por pieza)
				cantidadPesoArticulos = Converter.roundDouble(cantidadArticulosGranel* pesoPieza);
			} else {
				// The typed value is a weight and the piece count is derived from it, e.g. 1.5 /
				// 0.5 = 3. Because this is double division, a pesoPieza of 0 gives Infinity (or
				// NaN for 0/0) rather than an exception.
				double cantidadPrevia = Converter.roundDouble(Double
						.parseDouble(strCantidad));// Se asigna la cantidad
				// en peso

				cantidadPesoArticulos = cantidadPrevia;// Se asigna la
																	// cantidad

				// Se obtiene el valor en cantidad, formula: (peso /
				// peso por pieza)
				cantidadArticulosGranel = Converter
						.roundDouble(cantidadPesoArticulos
								/ pesoPieza);
			}

			// Configura el Desglose de precios, sino hay no los asigna

			double maxmedioMayoreo = item.getMaxMedioMayoreo();
			double minMayoreo = item.getMinMayoreo();
			double minmedioMayoreo = item.getMinMedioMayoreo();

			// Unit bulk price is the default when no tier below applies or the tier price is not
			// positive.
			double nuevoPrecio = precioUnitarioGranel;
			double precioTemp = 0;

			// Se asigna el precio desglosado
			boolean cantidadPrecioMedioMayoreo = (cantidadPesoArticulos >= minmedioMayoreo
					&& cantidadPesoArticulos <= maxmedioMayoreo);
			// The medium tier is tested first, so a weight inside both ranges gets the medium
			// price. It needs nonzero bounds, e.g. min 5, max 10, weight 7 → precioMedioGranel if
			// that is above 0.
			if (cantidadPrecioMedioMayoreo
					&& minmedioMayoreo != 0 && maxmedioMayoreo != 0) {
				precioTemp = precioMedioGranel;
				if (precioTemp > 0) {
					nuevoPrecio = precioTemp;
				}
			} else if (cantidadPesoArticulos >= minMayoreo
					&& minMayoreo != 0) {
				precioTemp = precioMayoreoGranel;
				if (precioTemp > 0) {
					nuevoPrecio = precioTemp;
				}
			}

			ClientePrecioConceptoMovilDaoImpl clientePrecioConceptDao = new ClientePrecioConceptoMovilDaoImpl(activity);
			// Looks up a client-specific price row for this client and concept. Here only whether
			// the row exists matters.
			ClientePrecioConceptoMovil clientePrecioConcepto = clientePrecioConceptDao.findByPrimaryKey(activity.idServerCliente, item.getIdConcepto());
			
			// The special price is used only when the item has a positive bulk special price and
			// the client row exists. It is taken from getPrecioEspecial when the product weight is
			// 0 or less, otherwise from the bulk special price.
			if(item.getPrecioEspecialGranel() > 0 && clientePrecioConcepto != null){				
				double precioEspecial = 0.0;				
				precioEspecial = item.getPesoProducto() <= 0? item.getPrecioEspecial() : item.getPrecioEspecialGranel();				
				item.setPrecio(Converter.roundDouble(precioEspecial));
				Log.e("precioEspecial:: ", "es precio especial: "+ precioEspecial);
			}else{
				item.setPrecio(nuevoPrecio);
				Log.e("precioGranel:: ", "es precio granel: "+ nuevoPrecio);
			}
			
			//Asigna el precio especial a granel
			item.setPrecioEspecial(precioEspecialGranel);
			
			//Asigna el precio menudeo
			item.setPrecioMenudeo(nuevoPrecio);


			VentaProductoDto nvoItem = new VentaProductoDto();
			nvoItem.setProducto(item);
			// Cost is the tier price even when the item price was set to the special price above.
			nvoItem.setCostoReal(nuevoPrecio);
			nvoItem.setCantidad(cantidadArticulosGranel);
			// Ordered and delivered quantities are equal here, a full delivery. The partial path
			// records less delivered.
			nvoItem.setCantidadEntregada(cantidadArticulosGranel);
			
			try {
				nvoItem.setCantidadPeso(cantidadPesoArticulos);
			} catch (Exception e) {
			}
			
			try {
				nvoItem.setCantidadEntregadaPeso(cantidadPesoArticulos);
			} catch (Exception e) {
			}
				
			nvoItem.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
			// Status 1 marks a full delivery; ConfirmarParcialListener uses 2.
			nvoItem.setEstatus(1);
			nvoItem.setFechaEntrega(new Date());
			

			// Calcula el importe
			double importe = 0.0;
			// Reuses the price set on the item above, so the amount uses the same price; e.g.
			// 1.5 kg * 40 = 60.00.
			if(item.getPrecioEspecialGranel() > 0 && clientePrecioConcepto != null){				
				double precioEspecial = 0.0;				
				precioEspecial = item.getPrecio();
				item.setPrecio(Converter.roundDouble(precioEspecial));
				Log.e("precioEspecial:: ", "es precio especial: "+ precioEspecial);
				importe = Converter.roundDouble(cantidadPesoArticulos
						* Converter.roundDouble(precioEspecial), 2);
			}else{
				item.setPrecio(nuevoPrecio);
				Log.e("precioGranel:: ", "es precio granel: "+ nuevoPrecio);
				importe = Converter.roundDouble(cantidadPesoArticulos
				* Converter.roundDouble(nuevoPrecio), 2);
			}
			nvoItem.setImporte(importe);
			String valorREsultado;
			
			//Invoca al metodo que agrega el producto, según el permiso de repetir productos
			if (activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
				// The second argument to addProducto is false when the repeat-products permission
				// is 1 and true otherwise.
				valorREsultado = ventaBO.addProducto(nvoItem, false);
			} else {
				valorREsultado = ventaBO.addProducto(nvoItem, true);
			}

			Log.v("ValorResultado", valorREsultado);
			// Offer checks run only when the returned text contains "4)".
			if (valorREsultado.contains("4)")) {
				activity.checkOfertasRegalo(nvoItem);
				activity.checkOfertasPendientes();
			}
			//Actualiza el pedido actual
			activity.appSesion
					.setPedidoActual(ventaBO.getVentaDto());
			
			//Obtiene los datos de la venta
			try {
				// Stores return data in the session after the sale line is already added. Position
				// defaults to -1 when the extra is absent, and both ids are narrowed to short. Any
				// exception here is only logged, so the add is not undone.
				DevolucionProductoMovil productoDevolucion = (DevolucionProductoMovil) activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");
				int position = activity.getIntent().getIntExtra("position", -1);
				activity.appSesion.setIdPositionDevolucion((short)position);
				activity.appSesion.setIdConceptoDevolucion((short)item.getIdMovilConcepto());
				activity.appSesion.setCantidadDevolucion(cantidadArticulosGranel);
				activity.appSesion.setDescripcionDevolucion(item.getDescripcion());
			} catch (Exception e) {
				try {
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: "+e.toString(), activity);
					Log.d("2",e.toString()) ;
				} catch (Exception e2) {
					Log.d("l",e2.toString()) ;
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: "+e2.toString(), activity);
				}
			}
			
			//Cancela la entrega o primero va a levantar y luego entrega
			if(activity.permisoAplicacionMovil.getTipoLevantarPedido()!=2){
				// Reward checks apply only to piece-count capture, type 1.
				if(tipoCapturaGranel==1){
					activity.checkRecompensasItems(nvoItem);
				}
				activity.finish();
			}
		
		

		} else // *****Si la cantidad se pasa de stock se muestra la alerta para
				// hacer Entrega Parcial si existe stock suficiente******//
		{
			// Stock insuficiente
			if (tipoCapturaGranel == 2
					|| tipoCapturaGranel == 1) {
				// Types 1 and 2 never get the partial-delivery option; the quantity is rejected
				// outright.
				Toast.makeText(
						activity,
						"Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel!",
						Toast.LENGTH_LONG).show();
				LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel", activity);
			} else {
				// For other types the quantity is checked again against van stock plus warehouse
				// stock, e.g. van 3 + warehouse 10 accepts up to 13.
				double valor = item.getStock();

				boolean aceptarStockAlmacen = validador.isDecimalMinMaxValue(strCantidad,1, 8,.01,		  
								valor+ item.getStockAlmacen());
				
				if (aceptarStockAlmacen) { // La cantidad cabe sumando el stock del almacen
					// The partial offer needs some van stock. The typed text and the van stock are
					// handed on, and the van stock becomes the delivered quantity.
					if (valor > 0) {
						AlertDialog.Builder builder2 = new AlertDialog.Builder(
								activity);
						builder2.setTitle("Advertencia");
						builder2.setMessage("Solo se cuenta con "+valor+" "+item.getDescripcion()+", ¿desea que los demas queden como pendientes de entrega?");
						builder2.setPositiveButton("Continuar",
												   new ConfirmarParcialListener(this,
									strCantidad, valor));
						builder2.show();

					} else
					{
						Toast.makeText(
								activity,
								"La cantidad especificada no es válida o supera el Stock Actual!",
								Toast.LENGTH_LONG).show();
						LOG.e(ProductosListProActivity.class.getSimpleName(),
								"agregarProductoAPedidoActual", "La cantidad especificada no es válida o "
										+ "supera el stock actual", activity);
					}

				} else {

					Toast.makeText(
							activity,
							"La cantidad especificada no es válida o supera el Stock Actual!",
							Toast.LENGTH_LONG).show();
					LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o "
							+ "supera el stock actual", activity);
				}

			}
			// Fin de validacion de stock
		}

        	
	}
}
