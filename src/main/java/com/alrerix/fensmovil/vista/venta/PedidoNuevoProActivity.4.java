package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.repository.ConfiguracionEnvioDataRepository;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaCalculaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.List;

/**
 * Screen for capturing a new order. It keeps the working sale in the session, edits its product
 * lines, and closes consignment orders into stored records.
 */
public class PedidoNuevoProActivity
		extends AbstractListViewActivity implements MyTracker.ADLocationListener
{

	private PermisoAplicacionMovil	permisos;

	private Venta					pedido;

	private DatosSesion				appSesion;

	private int						idMovilPedido;

	private PedidoMovil				pedidoMovilRegistrado;

	private List<DevolucionMovil> listDevolucion;

	double cantidadVR, nuevoPrecioVR;

	/**
	 * Closes a consignment order. It writes totals, shipping cost and commission to the stored
	 * order, copies the line quantities to its details, discounts stock, saves returns, and then
	 * opens the order view.
	 */
	public void crearPedidoDeConsigna ()
	{
		PedidoMovilBO pedidoMovilbo = new PedidoMovilBO(this, idMovilPedido);

		PedidoMovil pedidoMovil = pedidoMovilbo.getPedidoMovil();

		// Actualizar el nuevo pedido
		pedido.setSubtotal(pedido.getTotal());

		pedidoMovil.setSubtotal(pedido.getSubtotal());
		pedidoMovil.setTotal(pedido.getTotal());
		pedidoMovil.setActivo((short) 1);
		pedidoMovil.setModificado((short) 1);

		pedidoMovil.setIdEstatusPedido(2);
		pedidoMovil.setEstatusOriginal(5);

		double costoEnvio = 0.00;

		ConfiguracionEnviosPurificodorasMovil configuracionEnvio = null;
		ConfiguracionEnvioDataRepository configuracionEnvioDataRepository = new ConfiguracionEnvioDataRepository();

		appSesion = (DatosSesion) getApplicationContext();
		ClienteMovil clienteMovil = appSesion.getPedidoActual().getCliente();
		WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();

		double latCliente = Double.parseDouble(clienteMovil.getLatitud());
		double lonCliente = Double.parseDouble(clienteMovil.getLongitud());
		int cobroEnvio = appSesion.getPedidoActual().getCliente().getCobroEnvio();

		// Shipping is charged only when the client's flag is exactly 1; otherwise a cost of zero
		// is still written to both objects.
		if (cobroEnvio == 1)
		{
			// Distance pricing is used only when all four coordinates are strictly positive; any
			// zero or negative value uses the default configuration. The client coordinates are
			// parsed above this check, so a missing or non-numeric latitude throws before the
			// fallback can apply.
			if(latCliente > 0 && lonCliente >0 &&
					datosEmpresa.getLatitud() > 0 && datosEmpresa.getLongitud() > 0)
			{
				configuracionEnvio = configuracionEnvioDataRepository.getDataConfiguracionEnvioPorDistancia(
						Double.parseDouble(clienteMovil.getLatitud()),
						Double.parseDouble(clienteMovil.getLongitud()), datosEmpresa.getLatitud(),
						datosEmpresa.getLongitud() );
			}else{
				configuracionEnvio = configuracionEnvioDataRepository.getDataConfiguracionEnvioPorDefecto();
			}

			// No matching configuration means no shipping cost instead of an error.
			if (configuracionEnvio != null)
			{
				costoEnvio = configuracionEnvio.getCostoEnvio();
			}
			else
			{
				costoEnvio = 0.00;
			}
		}

		pedidoMovil.setCostoEnvio(costoEnvio);
		pedido.setCostoEnvio(costoEnvio);

		double descuentoComision = pedido.getCliente().getComisionConsigna();
		
		if(descuentoComision>0) {
			pedidoMovil.setDescuentoTasa(descuentoComision);
			pedidoMovil.setDescuentoMotivo("Comisión del " + descuentoComision + "% por consignación");
			// Only the stored order's total is reduced; the session sale keeps the full total.
			// Example: total 1000 with a 5% commission stores 950.
			double total = pedido.getTotal()- ((pedido.getTotal()*descuentoComision)/100);
			pedidoMovil.setTotal(total);
			
			Log.d(":::::::::::::", "Cantidad a pagar " + total);
		}
		
		pedidoMovilbo.updateOrCreate(pedidoMovil);

		List<PedidoProductoMovil> pedidoProductos = pedidoMovilbo.getDetallesByVenta();
		Log.d("::::::::::::","$$$ "+pedidoProductos.size());

		List<VentaProductoDto> ventaProductos = pedido.getProductosVenta();
		Log.d("::::::::::::","$$$ "+ventaProductos.size());
		// Every sale line is compared with every stored detail, and they match by concept id. A
		// detail with no matching sale line is left unchanged. The concept lookup repeats for each
		// pair.
		for (VentaProductoDto ventaProducto : ventaProductos)
		{

			// Actualizar el productoVenta
			for (PedidoProductoMovil pedidoProductoMovil : pedidoProductos)
			{
				PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(this);
				try
				{
					ConceptoMovil conceptoMovil = null;
					ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this);
					conceptoMovil = conceptoMovilBO
							.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
					conceptoMovilBO.setConceptoMovil(conceptoMovil);

					Log.d("::::::::::::::::::::","- "+ventaProducto.getProducto().getIdConcepto()+" -  "+conceptoMovilBO.getConceptoMovil().getIdConcepto());
					// If no concept is found for the server id, this line throws, the catch below
					// logs it, and only that detail is skipped.
					if(ventaProducto.getProducto().getIdConcepto() == conceptoMovilBO.getConceptoMovil().getIdConcepto()){

						pedidoProductoMovil.setCantidad(ventaProducto.getCantidad());

						// The delivered quantity is kept only for lines the user edited; other
						// lines store zero.
						if (ventaProducto.isEditado())
						{
							pedidoProductoMovil.setCantidadEntregada(ventaProducto.getCantidadEntregada());
						}
						else
						{
							pedidoProductoMovil.setCantidadEntregada(0.00);
						}
						pedidoProductoMovil.setSubtotal(ventaProducto.getImporte());
						pedidoProductoMovil.setModificado((short) 1);

						// Comisión del empleado: por porcentaje del subtotal o por monto por unidad
						double comision = 0;
						double cantidadCrear = 0;
						if(conceptoMovil!=null) {
							if(conceptoMovil.getPorcentajeComision()>0) {
								try {
									comision= pedidoProductoMovil.getSubtotal() * (conceptoMovil.getPorcentajeComision()/100);
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
							// This check runs after the percentage one, so a per-unit amount
							// replaces the percentage result when both are set. Example: subtotal
							// 200 at 10% gives 20, but 3 units at 5 each gives 15, and 15 is
							// stored.
							if(conceptoMovil.getMontoComision()>0) {
								try {
									Log.e("comisiones::","cantidadCrear: "+pedidoProductoMovil.getCantidad());
									cantidadCrear = pedidoProductoMovil.getCantidad();
									comision = cantidadCrear * conceptoMovil.getMontoComision();
									Log.e("comisiones::","comisionMonto: "+comision);
								}catch(Exception e) {
									e.printStackTrace();
								}
							}
							pedidoProductoMovil.setMontoComisionEmpleado(comision);
						}

						pedidoProductoDao.updateByPrimaryKey(pedidoProductoMovil);
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}

			}

		}

		try
		{
			// Stock is discounted after the details are saved, so it uses the updated quantities.
			// A failure is logged and the order still proceeds.
			pedidoMovilbo.descontarProductosCierreCondigna(pedidoMovilbo.getPedidoMovil(), true);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// listDevolucion must be set before this runs. Each return is saved before its stock
		// change is applied.
		if (listDevolucion.size() > 0)
		{
			DevolucionMovilBO devolucionMovilBO;
			for (DevolucionMovil devolucionMovil : listDevolucion)
			{
				devolucionMovilBO = new DevolucionMovilBO(this);
				devolucionMovilBO.updateOrcreate(devolucionMovil);
				devolucionMovilBO.aplicaCambiosStock(devolucionMovil);
			}
		}

		PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(this);
		pedidoMovilRegistrado = pedidoMovilbo.getPedidoMovil();
		// The order is reloaded from the database so the next screen gets the persisted values,
		// including the reduced total.
		pedidoMovil = pedidoMovilDao.findByPrimaryKey(pedidoMovilbo.getPedidoMovil().getIdMovilPedido());
		// Se envia a la visualización del pedido

		Intent oPedidoFormActivity = new Intent(this, PedidoAbonoFormActivity.class);
		// The receiving screen reads the order under this exact key.
		oPedidoFormActivity.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedidoMovil);
		oPedidoFormActivity.putExtra("parent_activity", 1);
		
		this.startActivity(oPedidoFormActivity);

		// This passes false, while finalizarPedido passes true.
		actionFinalActivity(false);

	}

	public void finalizarPedido ()
	{
		actionFinalActivity(true);
	}

	public void guardarEnSesion ()
	{
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "guardarEnSesion",
				"Se guarda pedido en sesión", this);
		appSesion = ((DatosSesion) getApplicationContext());

		if (pedido != null)
		{
			// The session copy is refreshed with the list currently shown, so leaving the screen
			// keeps the edits.
			pedido.setProductosVenta(datasource.getData());
			appSesion.setPedidoActual(pedido);
		}
	}

	private void confirmaSalir ()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Cancelar Pedido");
		builder.setMessage("Desea realmente cancelar el pedido?");
		builder.setIcon(R.drawable.ic_question);

		builder.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				// The server cancellation runs only with the permission set to 1 and a non-empty
				// order key. An empty key only cancels locally. A null key throws here.
				if ( permisos.getCancelaCalculoPedido() == 1){
					if (pedido.getClavePedido().equals("")) {
						Log.e("getCancelaCalculoPedido", " -----> getClavePedido isEmpty, salir default");
						salir();
						Toast.makeText(PedidoNuevoProActivity.this, "Sin clave pedido para cancelar", Toast.LENGTH_SHORT).show();
					}else {
						Log.e("getCancelaCalculoPedido", " -----> call WsCancelaCalculaPedidoByEmpleado");
						WsCancelaCalculaPedidoByEmpleado cancelarCalculaPedidoByEmpleado = new WsCancelaCalculaPedidoByEmpleado();
						cancelarCalculaPedidoByEmpleado.setParent_activity_id(1);
						cancelarCalculaPedidoByEmpleado.setApplicationContext(PedidoNuevoProActivity.this);
						cancelarCalculaPedidoByEmpleado.setClavePedido(pedido.getClavePedido());
						cancelarCalculaPedidoByEmpleado.execute();
					}
					
				}else {
					salir();
				}
				
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "confirmaSalir",
						"No, se continua la venta", PedidoNuevoProActivity.this);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void salir ()
	{
		setVentaRapida(false);
		setVentaRapidaCliente(false);
		cancelarNuevoPedido();
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "confirmaSalir",
				"Si, salir,se cancela el pedido", this);
		appSesion.setListaLotes(null);
		this.finish();
	}

	private void cancelarNuevoPedido ()
	{
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "cancelarNuevoPedido",
				"Se cancela el pedido", this);
		setVentaRapida(false);
		setVentaRapidaCliente(false);
		appSesion = ((DatosSesion) getApplicationContext());
		// Clearing the current order drops the whole sale from the session.
		appSesion.setPedidoActual(null);
	}

	private void quitarProductoListado (int position, VentaProductoDto item)
	{
		String message = "";
		// A line that holds more units than its gift quantity is reduced to just the gift units at
		// zero cost instead of being removed. Example: 5 units with 2 gifts becomes 2 units and
		// importe 0. A line holding only gift units cannot be removed.
		if (item.getCantidadRegaloOferta() > 0 && item.getCantidad() > item.getCantidadRegaloOferta())
		{
			item.setCantidad(item.getCantidadRegaloOferta());
			item.setImporte(0);
			message = datasource.replace(position, item);
			Toast.makeText(PedidoNuevoProActivity.this, message, Toast.LENGTH_SHORT).show();
			LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "quitarProductoListado",
					"Se recarga la losta de productos", PedidoNuevoProActivity.this);
			// The parallel executor is used only on API 11 and above; older versions fall back to
			// the default execute.
			if (Build.VERSION.SDK_INT >= 11)
			{
				new PedidoNuevoProActivity.LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
			}
			else
			{
				new PedidoNuevoProActivity.LoadNextPage().execute();
			}

		}
		else
		{
			if (item.getCantidadRegaloOferta() > 0)
			{
				Toast.makeText(PedidoNuevoProActivity.this, "No puede eliminar un producto de regalo", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "quitarProductoListado",
						"Se quita el producto " + item.getProducto().getDescripcion() + " de la lista",
						PedidoNuevoProActivity.this);
				borrarProductoOferta(item);

				// Lines that carry a reward quantity stay in the list with quantity 0, so the
				// reward entry remains; other lines are removed.
				if (item.getCantidadRecompensa() > 0)
				{
					item.setCantidad(0);
					message = datasource.replace(position, item);
				}
				else
				{
					Log.d("TAGTRACE", "quitarProductoListado: AQUI? 1");
					message = datasource.remove(position, item);
				}
				// The repeat-products permission decides whether the reward item is deleted or the
				// rewards are rechecked.
				if (permisos.getPermisoRepetirProductosVenta() == 1)
				{

					borrarItemRecompensa(item);

				}
				else
				{
					checkRecompensasItems(item, false);
				}
				Toast.makeText(PedidoNuevoProActivity.this, message, Toast.LENGTH_SHORT).show();
				LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "quitarProductoListado",
						"Se recarga la losta de productos", PedidoNuevoProActivity.this);
				if (Build.VERSION.SDK_INT >= 11)
				{
					new PedidoNuevoProActivity.LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
				}
				else
				{
					new PedidoNuevoProActivity.LoadNextPage().execute();
				}
			}
		}

	}

	private void modificarProductoListadoVentaRapida (final int position, final VentaProductoDto item)
	{
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListadoVentaRapida",
				"Se modificarpa el producto " + item.getProducto().getDescripcion(), PedidoNuevoProActivity.this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Modificar la cantidad del producto");
		builder.setMessage("Indique la nueva cantidad: ");

		// Set up the input
		final EditText inputCantidad = new EditText(this);

		inputCantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		inputCantidad.setText("" + item.getCantidad());

		builder.setView(inputCantidad);

		builder.setPositiveButton("Modificar cantidad", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				String cantidadString = inputCantidad.getText().toString();
				LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListadoVentaRapida",
						"La nueva cantidad es: " + cantidadString, PedidoNuevoProActivity.this);
				GenericValidator oGenericValidator = new GenericValidator();
				if (oGenericValidator.isDecimal(cantidadString, 1, 8))
				{
					// The quantity is kept in a field so the nested price dialog can read it
					// later. It is applied to the item only after a valid price is accepted.
					cantidadVR = Converter.roundDouble(Double.parseDouble(cantidadString));

					// The quantity is checked against stock before the price dialog opens. When
					// permisoKepler is 1, no price dialog appears and the line stays unchanged.
					if (cantidadVR <= item.getProducto().getStock())
					{
						
						if (permisos.getPermisoKepler() != 1){
							AlertDialog.Builder builder2 = new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);
							builder2.setTitle("Modificar el precio del producto");
							builder2.setMessage("Indique el nuevo precio: ");
							// Set up the input
							final EditText inputPrecio = new EditText(PedidoNuevoProActivity.this);
							inputPrecio.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
							// The suggested price is the current unit price, found as importe
							// divided by quantity. A quantity of 0 shows a non-numeric value.
							inputPrecio.setText("" + item.getImporte() / item.getCantidad());

							builder2.setView(inputPrecio);

							// Set up the buttons
							builder2.setPositiveButton("Modificar precio", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick (DialogInterface dialog, int which)
								{
									String precioString = inputPrecio.getText().toString();
									LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListadoVentaRapida",
											"El nuevo precio es: " + precioString, PedidoNuevoProActivity.this);
									GenericValidator oGenericValidator = new GenericValidator();
									if (oGenericValidator.isDecimal(precioString, 1, 8))
									{
										nuevoPrecioVR = Converter.roundDouble(Double.parseDouble(precioString));

										// A price below the product's minimum sale price is
										// rejected, and the line is not changed.
										if (nuevoPrecioVR >= (item.getProducto().getPrecioMinimoVenta()))
										{
											item.setCantidad(cantidadVR);
											// Only non-gift units are charged. Example: 5 units
											// with 1 gift at price 10 gives importe 40.
											double cant = Converter.roundDouble(
													item.getCantidad() - item.getCantidadRegaloOferta());
											double imp = cant * nuevoPrecioVR;
											item.setImporte(imp);
											item.getProducto().setPrecio(nuevoPrecioVR);
											item.setCostoReal(nuevoPrecioVR);

											Log.d("Totales", "Cantidad:\n" + cantidadVR + "\n" + "Precio:" + precioString + "\n"
													+ "Importe:" + item.getImporte());
											LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),
													"modificarProductoListadoVentaRapida", "Se modifica de la lista de vneta",
													PedidoNuevoProActivity.this);

											// Offers and rewards are rechecked after the
											// replacement, so they see the new quantity and price.
											String message = datasource.replace(position, item);
											checkRecompensasItems(item, false);
											checkOfertasRegalo(item);
											checkOfertasPendientes();
											Toast.makeText(PedidoNuevoProActivity.this, message, Toast.LENGTH_SHORT).show();
											LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),
													"modificarProductoListadoVentaRapida", "Se recarga la lista de la venta",
													PedidoNuevoProActivity.this);

											if (Build.VERSION.SDK_INT >= 11)
											{
												new PedidoNuevoProActivity.LoadNextPage()
														.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
											}
											else
											{
												new PedidoNuevoProActivity.LoadNextPage().execute();
											}
										}
										else
										{
											LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),
													"modificarProductoListadoVentaRapida",
													"El precio minimo de venta para este producto es de "
															+ Converter.doubleToStringFormatMexicoRound(
																	item.getProducto().getPrecioMinimoVenta()),
													PedidoNuevoProActivity.this);
											Toast.makeText(PedidoNuevoProActivity.this,
													"El precio mínimo de venta para este producto es de "
															+ permisos.getMonedaSimbolo()
															+ Converter.doubleToStringFormatMexicoRound(
																	item.getProducto().getPrecioMinimoVenta())
															+ " , favor de contactar a tu Gerente de Ventas para cualquier duda",
													1).show();
										}

									}
									else
									{
										LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),
												"modificarProductoListadoVentaRapida", "El precio indicado no es valido",
												PedidoNuevoProActivity.this);
										Toast.makeText(PedidoNuevoProActivity.this, "El precio indicado no es valido", 1).show();
									}

								}

							});
							builder2.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick (DialogInterface dialog, int which)
								{
									LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),
											"modificarProductoListadoVentaRapida",
											"Se ha dado clic en cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
									dialog.dismiss();
								}
							});
							builder2.show();
						}

					}
					else
					{
						LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),
								"modificarProductoListadoVentaRapida", "La cantidad excede el stock actual",
								PedidoNuevoProActivity.this);
						Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!",
								Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}

				}
				else
				{
					LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListadoVentaRapida",
							"La cantidad especificada no es valida", PedidoNuevoProActivity.this);
					Toast.makeText(PedidoNuevoProActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG)
							.show();
				}
			}

		});
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick (DialogInterface dialog, int which)
			{
				LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListadoVentaRapida",
						"Se ha dado clic en cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
				dialog.dismiss();
			}
		});

		builder.show();
	}

}
