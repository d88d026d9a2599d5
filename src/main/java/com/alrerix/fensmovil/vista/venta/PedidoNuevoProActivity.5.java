package com.alrerix.fensmovil.vista.venta;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.Date;
import java.util.List;

public class PedidoNuevoProActivity  extends AbstractListViewActivity implements MyTracker.ADLocationListener {
	private PermisoAplicacionMovil permisos;
    private int idMovilPedido;
    private List<DevolucionMovil> listDevolucion;
    private Date fechaDevolucion;
	private DatosSesion appSesion;
	/**
	 * Shows the catalog price tiers for a sale line and applies the chosen one in place on the
	 * item, then reloads the list. The position argument is not used here.
	 */
	private void modificarPrecioCatalogo(final int position, final VentaProductoDto item) {
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se modificará el precio del catalogo al producto "+item.getProducto().getDescripcion(), PedidoNuevoProActivity.this);
		final double precioCompra=item.getProducto().getPrecioCompra();
        final double precioMenudeo=item.getProducto().getPrecioMenudeo();
        final double precioMedioMayoreo=item.getProducto().getPrecioMedioMayoreo();
        final double precioMayoreo=item.getProducto().getPrecioMayoreo();
        final double precioEspecial=item.getProducto().getPrecioEspecial();
        final double precioDocena = item.getProducto().getPrecioDocena();
		final double precioMinimo= item.getProducto().getPrecioMinimoVenta();

        final double precioUnitarioGranel = item.getProducto().getPrecioUnitarioGranel();
        final double precioMedioGranel = item.getProducto().getPrecioMedioGranel();
        final double precioMayoreoGranel = item.getProducto().getPrecioMayoreoGranel();
        final double precioEspecialGranel = item.getProducto().getPrecioEspecialGranel();


		CharSequence[] precios=null;
		CharSequence[] preciosNormales=null;
		CharSequence[] preciosGranel=null;
		final double maximoMenudeo=item.getProducto().getMaxMenudeo();
		// Each range text is added only when its limit is positive, so a zero limit prints the
		// bare price with no quantity range.
		final String maximoMenudeoMensaje = maximoMenudeo > 0 ? "\n hasta "+ item.getProducto().getMaxMenudeo() : "";
        final String minimoYmaximoMedioMayoreoMensaje = item.getProducto().getMinMedioMayoreo() > 0 ? "\n de "+item.getProducto().getMinMedioMayoreo() : "";
        final String minimoYmaximoMedioMayoreoMensaje2 = item.getProducto().getMaxMedioMayoreo() > 0 ? " hasta "+ item.getProducto().getMaxMedioMayoreo() : "";
		final String minimoMayoreoMensaje = item.getProducto().getMinMayoreo() > 0 ? "\n desde "+ item.getProducto().getMinMayoreo() : "";
		AlertDialog.Builder alerta;
		
		
	    String msgMenudeo=maximoMenudeo>0 ? "Menudeo: "+permisos.getMonedaSimbolo()+String.valueOf(precioMenudeo)+maximoMenudeoMensaje: "Menudeo: "+permisos.getMonedaSimbolo()+String.valueOf(precioMenudeo);
        String msgMedioMayoreo="Medio mayoreo: "+permisos.getMonedaSimbolo()+String.valueOf(precioMedioMayoreo)+minimoYmaximoMedioMayoreoMensaje+minimoYmaximoMedioMayoreoMensaje2;
		String msgMayoreo="Mayoreo: "+permisos.getMonedaSimbolo()+String.valueOf(precioMayoreo)+minimoMayoreoMensaje;
		String msgEspecial="Especial: "+permisos.getMonedaSimbolo()+String.valueOf(precioEspecial);
		String msgDocena="Docena: "+permisos.getMonedaSimbolo()+String.valueOf(precioDocena);

        String msgMenudeoGranel="Menudeo Granel: "+permisos.getMonedaSimbolo()+String.valueOf(precioUnitarioGranel);
        // The half-wholesale and wholesale bulk rows reuse the unit-based quantity limits,
        // followed by a kilogram suffix.
        String msgMedioMayoreoGranel="Medio mayoreo Granel: "+permisos.getMonedaSimbolo()+String.valueOf(precioMedioGranel)+minimoYmaximoMedioMayoreoMensaje+minimoYmaximoMedioMayoreoMensaje2 + " Kg.";
        String msgMayoreoGranel="Mayoreo Granel: "+permisos.getMonedaSimbolo()+String.valueOf(precioMayoreoGranel)+minimoMayoreoMensaje + " Kg.";
        String msgEspecialGranel="Especial Granel: "+permisos.getMonedaSimbolo()+String.valueOf(precioEspecialGranel);



		if(!(precioCompra>0 && precioMedioMayoreo>0 && precioMayoreo>0 && precioEspecial>0 && precioDocena>0)){
		     preciosNormales=new CharSequence[]{msgMenudeo,msgMedioMayoreo,msgMayoreo,msgEspecial,msgDocena};
		}else{
			new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle)
			.setTitle("Sin precios")
			.setMessage("El articulo seleccionado no cuenta con precios adicionales, se mantendrá el precio actual")
			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "El articulo seleccionado no cuenta con precios adicionales", PedidoNuevoProActivity.this);
					dialog.dismiss();
		        }
		     });
			return;
		}

		// With a weight on the item, the four bulk prices are offered instead of the regular list,
		// so the dialog has four rows and position 4 (dozen) cannot be picked.
		preciosGranel =  item.getCantidadPeso() > 0 ? new CharSequence[]{msgMenudeoGranel,msgMedioMayoreoGranel,msgMayoreoGranel,msgEspecialGranel} : preciosNormales ;
		precios = preciosGranel;
		alerta=new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
		alerta.setTitle("Selecciona el precio:");
		
		alerta.setSingleChoiceItems(precios, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int cualDelSubItem) {
				// ESTA LÍNEA CIERRA EL AlertDialog de selección de precio.
				dialog.dismiss();
				double precio=0;
				// The position maps to the rows built above: 0 retail, 1 half-wholesale, 2
				// wholesale, 3 special, 4 dozen. Each case takes the bulk counterpart when the
				// item has a weight, so reordering either array means reordering these cases too.
				switch (cualDelSubItem) {
				case 0:
					precio=  item.getCantidadPeso() > 0 ? precioUnitarioGranel : precioMenudeo;
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se ha seleccionado precio menudeo de $"+precio, PedidoNuevoProActivity.this);
					break;
				case 1:
					precio = item.getCantidadPeso() > 0 ? precioMedioGranel : precioMedioMayoreo;
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se ha seleccionado precio medio mayoreo de $"+precio, PedidoNuevoProActivity.this);
					break;
				case 2:
					precio = item.getCantidadPeso() > 0 ? precioMayoreoGranel : precioMayoreo;
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se ha seleccionado precio mayoreo de $"+precio, PedidoNuevoProActivity.this);
					break;
				case 3:
					precio = item.getCantidadPeso() > 0 ? precioEspecialGranel : precioEspecial;
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se ha seleccionado precio especial de $"+precio, PedidoNuevoProActivity.this);
					break;
				case 4:
					precio=precioDocena;
					LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se ha seleccionado precio docena de $"+precio, PedidoNuevoProActivity.this);
					break;
				}
				
				Log.d("Cambio precio","Entra al cambio de precios");
				// A price of zero can come from a missing catalog value. It is refused before the
				// minimum check, so a zero minimum cannot let it through.
				if(precio>0){
					if(precio>=precioMinimo){
						double importe = item.getImporte();
						if(item.getCantidadPeso() > 0 ){
							// A weighed item is charged by weight with no gift deduction. A
							// counted item excludes units given away by an offer. For example, 10
							// units with 2 free at 15.5 gives 8 × 15.5 = 124.0.
							importe = item.getCantidadPeso() * Converter.roundDouble(precio);
						}else{
							importe=(item.getCantidad()-item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
						}

						item.setImporte(importe);
						// The rounded price goes to the product, but the unrounded price goes to
						// the real cost, so the two can differ in their last decimals.
						item.getProducto().setPrecio(Converter.roundDouble(precio));
						item.setCostoReal(precio);
						LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se cambia el precio en la venta", PedidoNuevoProActivity.this);
						Log.d("Cambio precio","Datos: "+importe+" "+precio);

						LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioCatalogo", "Se recarga la lista", PedidoNuevoProActivity.this);
						if(Build.VERSION.SDK_INT >= 11){
                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
                        }else{
                            new LoadNextPage().execute();
                        }
					}else{
						Toast.makeText(PedidoNuevoProActivity.this,"El precio seleccionado esta por debajo del precio mínimo", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(PedidoNuevoProActivity.this,"El precio no puede ser 0", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		AlertDialog alert11 = alerta.create();
		alert11.show();
	}

	/**
	 * Switches a line between its special price and its retail price, using the bulk prices and
	 * the weight when the item has a weight. The flag says which way to switch.
	 */
	private void modificarPrecioEspecial(final int position, final VentaProductoDto item,final boolean isPrecioEspecial) {
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "Se modificará el precio especial al producto: "+item.getProducto().getDescripcion(), PedidoNuevoProActivity.this);
		double precioMenudeo =item.getCantidadPeso() > 0 ? item.getProducto().getPrecioUnitarioGranel() : item.getProducto().getPrecioMenudeo();
		double precioEspecial=item.getCantidadPeso() > 0 ? item.getProducto().getPrecioEspecialGranel() : item.getProducto().getPrecioEspecial();
        // For weighed items the weight stands in for the quantity, and the gift quantity is still
        // subtracted from it below.
        double cantidadPrecio= item.getCantidadPeso() > 0 ? item.getCantidadPeso() : item.getCantidad();
		AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Cambio de precio");
		builder.setMessage("Desea cambiar el precio del producto seleccionado?");
		builder.setPositiveButton("Aceptar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        double importe = 0;
						if(isPrecioEspecial){
							Log.d("Cambio precio","Entra al cambio de precios");
							LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "El producto tiene precio menudeo se cambiará por precio especial de: "+precioEspecial, PedidoNuevoProActivity.this);
							// The quantity and the price are each rounded before multiplying, so
							// the amount is the product of two rounded values and is not rounded
							// again.
							importe=Converter.roundDouble(cantidadPrecio-item.getCantidadRegaloOferta()) * Converter.roundDouble(precioEspecial);
							item.setImporte(importe);
							item.setCostoReal(precioEspecial);
							item.getProducto().setPrecio(Converter.roundDouble(precioEspecial));
							Log.d("Cambio precio","Datos: "+importe+" "+precioEspecial);
						}else{
							LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "El producto tiene precio especial se cambiará por precio menudeo de: "+precioMenudeo, PedidoNuevoProActivity.this);
							importe=Converter.roundDouble(cantidadPrecio-item.getCantidadRegaloOferta()) * Converter.roundDouble(precioMenudeo);
							item.setImporte(importe);
							item.setCostoReal(precioMenudeo);
							item.getProducto().setPrecio(Converter.roundDouble(precioMenudeo));
							
						}
						LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "Se cambia el precio de la lista de venta", PedidoNuevoProActivity.this);
						// The edited item replaces the entry at its list position before rewards
						// and offers are rechecked, so those checks see the new price.
						String valor=datasource.replace(position, item);

						// Both branches make the same call, so the SDK level has no effect here.
						if(Build.VERSION.SDK_INT >= 11){
							checkRecompensasItems(item,false);

						}else{
							checkRecompensasItems(item,false);
						}

						// Gift offers for the item are checked first, then pending offers across
						// the order.
						checkOfertasRegalo(item);
						checkOfertasPendientes();

						Toast.makeText(PedidoNuevoProActivity.this,valor, Toast.LENGTH_SHORT).show();

                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "Se recarga la lista", PedidoNuevoProActivity.this);
						// Executor-based execution needs API level 11 or higher; older devices
						// fall back to the serial execute call.
						if(Build.VERSION.SDK_INT >= 11){
                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
                        }else{
                            new LoadNextPage().execute();
                        }
					}
				});

		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarPrecioEspecial", "Se ha seleccionado cancelar el proceso no continuara", PedidoNuevoProActivity.this);
                        dialog.dismiss();
					}
				});
		builder.show();
		
	}

	/**
	 * Returns part of a delivered quantity on consignment close. It reduces the line, reprices it
	 * for the remaining quantity, and queues a return record in the list of returns.
	 */
	private void devolucionCierreConsigna(final int position, final VentaProductoDto item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Devolver Cantidad Producto");
		builder.setMessage("Indique la cantidad a devolver: ");
		final EditText input = new EditText(PedidoNuevoProActivity.this);

		// The input allows decimal numbers only, and it is pre-filled with the full current
		// quantity.
		input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		input.setText(""+item.getCantidad());
		builder.setView(input);
		
		builder.setPositiveButton("Devolver",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String cantidad=input.getText().toString();
						GenericValidator validator = new GenericValidator();
						// The text must be a decimal that the validator accepts within the given
						// bounds before parsing, so the parse call does not see free text.
						if(validator.isDecimal(cantidad, 1, 8)){
							final double cantd = Converter.roundDouble(Double.parseDouble(cantidad));
							final double auxcant = item.getCantidad() - cantd;
							// The return must be positive and no larger than the current quantity.
							// Returning everything leaves a quantity of 0.
							if(cantd <= item.getCantidad() && cantd > 0){

								//Ingrearemos un aleraztemdialog para ingresar que condicion es el articulo 
								final CharSequence[] opciones = {"Apto","No apto"};
								AlertDialog.Builder opcionesBuilder = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
								opcionesBuilder.setTitle("Indique la condición del articulo:");
								opcionesBuilder.setSingleChoiceItems(opciones, -1, new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int opc) {
										dialog.dismiss();
										item.setDevuelto(true);
										// The item is marked returned, and its delivered quantity
										// is reset before repricing.
										item.setCantidad(auxcant);
										item.setCantidadEntregada(0);
										double precio=0;
										double maximoMenudeo=0;
										double minimoMedioMayoreo=0;
										double maximoMedioMayoreo=0;
										double minimoMayoreo=0;
										
										maximoMenudeo=item.getProducto().getMaxMenudeo();
										minimoMedioMayoreo=item.getProducto().getMinMedioMayoreo();
										maximoMedioMayoreo=item.getProducto().getMaxMedioMayoreo();
										minimoMayoreo=item.getProducto().getMinMayoreo();
										double precioMenudeo=item.getProducto().getPrecioMenudeo();
										
										
										// The tiers are tested against the returned quantity, not
										// against the remaining quantity set just above. The dozen
										// price applies only to exactly 12, and only when a dozen
										// price exists.
										if(cantd == 12 && item.getProducto().getPrecioDocena()!= 0){
											precio=item.getProducto().getPrecioDocena();
											LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: "+precio, PedidoNuevoProActivity.this);
											Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
										}else if (cantd >= minimoMedioMayoreo && cantd <= maximoMedioMayoreo && minimoMedioMayoreo != 0 && maximoMedioMayoreo != 0) {
											precio=item.getProducto().getPrecioMedioMayoreo();
											LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: "+precio, PedidoNuevoProActivity.this);
											Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
										}else if(cantd >= minimoMayoreo && minimoMayoreo!= 0){
											precio=item.getProducto().getPrecioMayoreo();
											LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: "+precio, PedidoNuevoProActivity.this);
											Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
										}else if(item.getProducto().getPrecio()==item.getProducto().getPrecioEspecial()){
											precio=item.getProducto().getPrecioEspecial();
										}else{
											precio=item.getProducto().getPrecioMenudeo();
										}

										// The amount is charged on the remaining quantity minus
										// offer gifts. For example, 10 remaining with 1 gift at
										// 20.0 gives 9 × 20.0 = 180.0.
										double importe=Converter.roundDouble(item.getCantidad()-item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
										
										item.setImporte(importe);
										// Unlike the other edits, this price is stored on the
										// product without rounding.
										item.getProducto().setPrecio(precio);
										item.setCostoReal(precio);
										LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
										String valor=datasource.replace(position, item);

										if(Build.VERSION.SDK_INT >= 11){
                                            checkRecompensasItems(item,false);
										}else{
                                            checkRecompensasItems(item,false);
										}

                                        checkOfertasRegalo(item);
                                        checkOfertasPendientes();

                                        Toast.makeText(PedidoNuevoProActivity.this,valor, Toast.LENGTH_SHORT).show();

                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);

                                        DevolucionMovil dev = new DevolucionMovil();
										// Setting -1 for both ids marks a return that exists only
										// on the device and has not been saved locally or on the
										// server.
										dev.setIdMovilDevolucion(-1);
										dev.setIdServerDevolucion(-1);
										dev.setIdMovilPedido(idMovilPedido);
										dev.setIdClasificacion(2);
										dev.setIdEstatus(1);
										dev.setIdEmpresa(0);
										dev.setIdEmpleado(0);
										dev.setIdConcepto(item.getProducto().getIdConcepto());
										dev.setIdTipoDevolucion(1);
										dev.setDescripcion("Devolución en cierre de consigna");
										// Only one of the fit and unfit quantities is set, and it
										// is the full returned amount.
										if(opc==0){
											dev.setApto(cantd);
										}else{
											dev.setNoApto(cantd);
										}
										
										dev.setFecha(fechaDevolucion);
										dev.setNuevo((short) 1);
										// The folio is built from the session's company id and
										// employee id, so the session data must be loaded before
										// this runs.
										dev.setFolioMovil(DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
										// The return is only added to the in-memory list here.
										// Nothing in this method saves it.
										listDevolucion.add(dev);

										if(Build.VERSION.SDK_INT >= 11){
                                            // The list is reloaded last, after the return record
                                            // is queued.
                                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
                                        }else{
                                            new LoadNextPage().execute();
                                        }
									}
								});
								
								AlertDialog opcionesAlert = opcionesBuilder.create();
								opcionesAlert.show();

							}else{
							    Toast.makeText(PedidoNuevoProActivity.this,"No se puede devolver mas de la cantidad entregada",Toast.LENGTH_LONG).show();
							}	
						}else{
							Toast.makeText(PedidoNuevoProActivity.this,"La cantidad especificada no es válida!",Toast.LENGTH_LONG).show();
						}
					}
				});
		
		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
					}
				});
		builder.show();
	}
}
