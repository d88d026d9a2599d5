/*
 * Binds a list of ConceptoMovil records into RecyclerView rows in one of two modes chosen at
 * construction: a full product card, or a single category label taken from one of five category
 * fields. In product mode, tapping a card opens a dialog whose buttons depend on the hosting
 * ProductosCategorizadosList's getParent_activity_id and call back into that activity: favorite
 * toggle, return, add to order, quick sale, quote or inventory. The adapter and the activity share
 * state, because the adapter copies the tapped product's bulk prices into the activity and the
 * later add choice reads them back to choose between bulk capture and a plain add. The dialog and
 * category taps cast the adapter context to ProductosCategorizadosList without checking, so the
 * adapter must be created with that activity as context.
 */
package com.alrerix.fensmovil.listview.productos;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.VisualizadorImagenActivity;
import com.alrerix.fensmovil.vista.productos.DetalleProductoProActivity;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase define el modelo del adaptador de productos
 */
public class ProductosCategorizadosAdapter extends RecyclerView.Adapter<ProductosCategorizadosAdapter.ProductosCategorizadosViewHolder> {
	/**
	 * Context used to build dialogs, read resources and start activities; click handlers also cast
	 * it to ProductosCategorizadosList to call back into the screen.
	 */
	private Context adapterContext;
	/**
	 * Rows in display order; both binding and the click handlers created during binding read this
	 * same list by the bound position.
	 */
	private List<ConceptoMovil> conceptos;
	private DatosSesion appSesion;

	private final int PUNTOS_GENERAL = 1;
	private final int PUNTOS_PRODUCTO = 2;
	private final int ACUMULACION_COMPRA = 3;
	private final int DINERO_ELECTRONICO_GENERAL = 4;
	private final int DINERO_ELECTRONICO_PRODUCTO = 5;

	/**
	 * True renders rows as product cards (lyBase), false renders them as category labels
	 * (lyCategorias).
	 */
	private boolean concepto = false;
	/**
	 * Picks which category getter feeds the label: 0 maps to getCategoria1 through 4 to
	 * getCategoria5; any other value, including the initial -1, gives an empty label.
	 */
	private int categoriaVal = -1;

	/**
	 * The application context is cast to DatosSesion, so the app's Application object must be of
	 * that type or construction throws ClassCastException.
	 */
	public ProductosCategorizadosAdapter(List<ConceptoMovil> items, Context c, boolean esConcepto, int valCat) {
		appSesion = (DatosSesion) c.getApplicationContext();

		setConceptos(items);
		setConcepto(esConcepto);
		setAdapterContext(c);
		setCategoriaVal(valCat);
	}

	public Context getAdapterContext() {
		return adapterContext;
	}

	public void setAdapterContext(Context adapterContext) {
		this.adapterContext = adapterContext;
	}

	/**
	 * Lazily replaces a null list with an empty ArrayList so binding code always gets a list to
	 * query.
	 */
	public List<ConceptoMovil> getConceptos() {
		if (conceptos == null) {
			conceptos = new ArrayList<ConceptoMovil>();
		}
		return conceptos;
	}

	public void setConceptos(List<ConceptoMovil> conceptos) {
		this.conceptos = conceptos;
	}

	public boolean isConcepto() {
		return concepto;
	}

	public void setConcepto(boolean concepto) {
		this.concepto = concepto;
	}

	public int getCategoriaVal() {
		return categoriaVal;
	}

	public void setCategoriaVal(int categoriaVal) {
		this.categoriaVal = categoriaVal;
	}

	/**
	 * Every row inflates the same layout, which holds both the category block and the product
	 * block; onBindViewHolder shows one and hides the other.
	 */
	@Override
	public ProductosCategorizadosViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		// Infla la vista
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.listview_custom_productos_categorizados, parent, false);

		// Crea el view holder
		return new ProductosCategorizadosViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ProductosCategorizadosViewHolder holder, final int position) {
		// Nothing is bound when the list is empty.
		if (getConceptos() != null && getConceptos().size()>0) {
			if(isConcepto()){
				// Product mode: the category block is hidden so a recycled holder that last showed
				// a category does not show both blocks.
				holder.lyCategorias.setVisibility(View.GONE);
				holder.lyBase.setVisibility(View.VISIBLE);
				// The listener captures the bound position, so every dialog button below acts on
				// getConceptos().get(position) as it is when tapped.
				holder.lyBase.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						/** Quick Actions! */
						final Dialog dialog = new Dialog(adapterContext);
						dialog.setContentView(R.layout.alert_layout_productos);

						Button btnDetalles = (Button) dialog.findViewById(R.id.btnDetalles);
						btnDetalles.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent i = new Intent(adapterContext, DetalleProductoProActivity.class);
								// The product travels as an extra keyed by its class name;
								// putExtra with an object requires ConceptoMovil to be
								// Serializable or Parcelable.
								i.putExtra("com.alrerix.fensmovil.dto.ConceptoMovil", getConceptos().get(position));
								adapterContext.startActivity(i);

							}
						});

						// Unchecked cast; the adapter context has to be ProductosCategorizadosList
						// or this tap throws ClassCastException.
						final ProductosCategorizadosList activity = (ProductosCategorizadosList) adapterContext;
						// El botón de favorito solo se muestra cuando no hay pantalla padre
						if(activity.getParent_activity_id() == -1){
							Button btnFavorito = (Button) dialog.findViewById(R.id.btnFavorito);
							btnFavorito.setVisibility(View.VISIBLE);
							// A favorito value of zero or less counts as not favorite, so the
							// button offers "mark"; any positive value offers "unmark".
							btnFavorito.setText(getConceptos().get(position).getFavorito() <= 0 ?
									adapterContext.getString(R.string.submenu_producto_favorito_marcar): adapterContext.getString(R.string.submenu_producto_favorito_desmarcar));
							btnFavorito.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Toggle rule: any value <= 0 becomes 1 and any positive value
									// becomes 0; the record is then saved with updateOrCreate and
									// the activity refills the list so icon and order match the
									// stored value.
									getConceptos().get(position).setFavorito(getConceptos().get(position).getFavorito()<=0?1:0);
									ConceptoMovilBO cBO = new ConceptoMovilBO(adapterContext);
									cBO.updateOrCreate(getConceptos().get(position));
									activity.fillAndResetRecycler();

								}
							});
						}

						// Validamos si tiene el permiso para devolucion y si se encuentra
						// en la parte de ventas, para mostrar este boton
						if(Administracion.INSTANCE.getPermisoDevolucionVenta() == 1
								&& activity.getParent_activity_id() == 1){
							// Shown only when the return permission equals 1 and the parent screen
							// id is 1.
							Button btnDevolverProducto = (Button) dialog.findViewById(R.id.btnDevolverProducto);
							btnDevolverProducto.setVisibility(View.VISIBLE);
							btnDevolverProducto.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									activity.asignarCantidadDevolucion(getConceptos().get(position));

								}
							});
						}

						// En estas pantallas se preparan los precios a granel del producto seleccionado
						if(activity.getParent_activity_id() == 1 
								|| activity.getParent_activity_id() == 3){

							/**
							 * Limpiar las variables de granel al seleccionar un producto.
							 */
							activity.setPrecioUnitarioGranel(0.0);
							// These four fields live on the activity and are read later by the
							// add-to-order handlers, so resetting them on every tap keeps a
							// previously tapped product's bulk prices from triggering the bulk
							// prompt for this one.
							activity.setPrecioMedioGranel(0.0);
							activity.setPrecioMayoreoGranel(0.0);
							activity.setPrecioEspecialGranel(0.0);
							/**
							 * Si existe algun valor mayor a cero, se asigna a la actividad la lista de precios granel.
							 */
							if(getConceptos().get(position).getPrecioUnitarioGranel() > 0){
								activity.setPrecioUnitarioGranel(getConceptos().get(position).getPrecioUnitarioGranel());

							}
							if(getConceptos().get(position).getPrecioMedioGranel() > 0){
								activity.setPrecioMedioGranel(getConceptos().get(position).getPrecioMedioGranel());
							}
							if(getConceptos().get(position).getPrecioMayoreoGranel() > 0){
								activity.setPrecioMayoreoGranel(getConceptos().get(position).getPrecioMayoreoGranel());
							}
							if(getConceptos().get(position).getPrecioEspecialGranel() > 0){
								activity.setPrecioEspecialGranel(getConceptos().get(position).getPrecioEspecialGranel());
							}

						}

						// Parent id 1 gets the add-to-order button; parent id 3 gets the same
						// button with a different action in the branch below.
						if(activity.getParent_activity_id() == 1){
							Button btnAgregar = (Button) dialog.findViewById(R.id.btnAgregarPedido);
							btnAgregar.setVisibility(View.VISIBLE);
							btnAgregar.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Products sold by box or piece (ventaCajaPieza == 1) first
									// ask which kind of sale; all other products go straight to
									// the bulk check.
									if (getConceptos().get(position).getVentaCajaPieza() == 1) {
										AlertDialog.Builder b = new AlertDialog.Builder(adapterContext);
										b.setTitle("Tipo de venta");
										b.setMessage("¿Qué tipo de venta va a realizar?");
										// "Caja" sends the product to ventaCajaProducto with no
										// bulk price check.
										b.setPositiveButton("Caja", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();
												((ProductosCategorizadosList) adapterContext).ventaCajaProducto(getConceptos().get(position));
											}
										});
										// "Pieza" runs the same bulk check as products not sold by
										// box.
										b.setNegativeButton("Pieza", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();

												/**
												 * Al presionar pieza, se verifica si en alguna de las listas de precios tiene un valor mayor a cero.  
												 */
												if ((activity.getPrecioUnitarioGranel() > 0) 
														|| (activity.getPrecioMedioGranel() > 0) 
														|| (activity.getPrecioMayoreoGranel() > 0) 
														|| (activity.getPrecioEspecialGranel() > 0) ) {

													/**
													 * Si existe algun valor mayor a cero, se despliega un mensaje preguntando que tipo de captura se realizará en los Pedidos para este producto.
													 */
													MessageBox mb = new MessageBox(adapterContext);
													// questionBox is built with two buttons; the
													// positive listener maps to "Cantidad" and the
													// negative to "Peso (kg)", and both are attached
													// before the dialog is shown.
													final Dialog dialogTipoCapturaGranel = mb.questionBox("Producto a Granel", 
															"Indique que tipo de Captura desea realizar para este producto:", 2, "Cantidad", "Peso (kg)");

													//Cantidad.
													mb.setListenerButtonPositive(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															dialogTipoCapturaGranel.dismiss();
															LOG.logAction(ProductosListActivity.class.getSimpleName(), "createQuickActions", 
																	"Se ha seleccionado la opción de capturar Producto a granel por Cantidad", adapterContext);
															// Mode 1 asks agregarProductoGranelPedido to capture
															// the bulk product by quantity.
															activity.agregarProductoGranelPedido(getConceptos().get(position), 1);
														}
													});

													//Peso.
													mb.setListenerButtonNegative(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
															dialogTipoCapturaGranel.dismiss();
															LOG.logAction(ProductosListActivity.class.getSimpleName(), "createQuickActions", 
																	"Se ha seleccionado la opción de capturar Producto a granel por Peso", adapterContext);
															// Mode 2 asks agregarProductoGranelPedido to capture
															// the bulk product by weight in kilograms.
															activity.agregarProductoGranelPedido(getConceptos().get(position), 2);
														} 
													});
													dialogTipoCapturaGranel.show();
												} else {

													/**
													 * Si no hay ninguna lista de precios con un valor mayor a cero, se manda llamar el metodo agregarProductoAPedidoActual.
													 */
													activity.agregarProductoAPedidoActual(getConceptos().get(position));
												}

											}
										});
										b.show();
									} 
									else {

										/**
										 * Se verifica si en alguna de las listas de precios tiene un valor mayor a cero.  
										 */
										if ((activity.getPrecioUnitarioGranel() > 0) 
												|| (activity.getPrecioMedioGranel() > 0) 
												|| (activity.getPrecioMayoreoGranel() > 0) 
												|| (activity.getPrecioEspecialGranel() > 0) ) {

											/**
											 * Si existe algun valor mayor a cero, se despliega un mensaje preguntando que tipo de captura se realizará en los Pedidos para este producto.
											 */
											MessageBox mb = new MessageBox(adapterContext);
											// Same bulk capture prompt as the "Pieza" path,
											// reached here directly for products with
											// ventaCajaPieza other than 1.
											final Dialog dialogTipoCapturaGranel = mb.questionBox("Producto a Granel", 
													"Indique que tipo de Captura desea realizar para este producto:", 2, "Cantidad", "Peso (kg)");

											//Cantidad.
											mb.setListenerButtonPositive(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialogTipoCapturaGranel.dismiss();
													LOG.logAction(ProductosListActivity.class.getSimpleName(), "createQuickActions", 
															"Se ha seleccionado la opción de capturar Producto a granel por Cantidad", adapterContext);
													activity.agregarProductoGranelPedido(getConceptos().get(position), 1);
												}
											});

											//Peso.
											mb.setListenerButtonNegative(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialogTipoCapturaGranel.dismiss();
													LOG.logAction(ProductosListActivity.class.getSimpleName(), "createQuickActions", 
															"Se ha seleccionado la opción de capturar Producto a granel por Peso", adapterContext);
													activity.agregarProductoGranelPedido(getConceptos().get(position), 2);
												} 
											});
											dialogTipoCapturaGranel.show();
										} else {

											/**
											 * Si no hay ninguna lista de precios con un valor mayor a cero, se manda llamar el metodo agregarProductoAPedidoActual.
											 */
											activity.agregarProductoAPedidoActual(getConceptos().get(position));
										}
									}

								}
							});
						}
						else if(activity.getParent_activity_id() == 3){
							// Parent id 3 shares the bulk price preparation above but hands the
							// product to validarVentaRapida instead of the order flow.
							Button btnAgregar = (Button) dialog.findViewById(R.id.btnAgregarPedido);
							btnAgregar.setVisibility(View.VISIBLE);
							btnAgregar.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									//Antes de agregar, comprueba que los datos necesarios para captura estén llenos
									activity.validarVentaRapida(getConceptos().get(position));
								}
							});
						}

						if(activity.getParent_activity_id() == 5){
							// Parents 5 and 6 reuse the btnAgregarCotizacion button but call
							// different activity methods.
							Button btnAgregar = (Button) dialog.findViewById(R.id.btnAgregarCotizacion);
							btnAgregar.setVisibility(View.VISIBLE);
							btnAgregar.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									activity.agregarProductoCotizacion(getConceptos().get(position));
								}
							});

						}

						if(activity.getParent_activity_id() == 6){
							Button btnAgregar = (Button) dialog.findViewById(R.id.btnAgregarCotizacion);
							btnAgregar.setVisibility(View.VISIBLE);
							btnAgregar.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									activity.agregarProductoAutoServicioInventario(getConceptos().get(position));
								}
							});

						}

						// Shown only after every visibility change and listener has been applied
						// for the current parent screen.
						dialog.show();
					}
				});
				// Existencias del almacén cuando se descuentan los pedidos del almacén
				double stock = conceptos.get(position).getStock();
				if (Administracion.INSTANCE.getDescontarPedidoAlmacen()==1) {
					stock=conceptos.get(position).getStockAlmacen();
				}
				// Zero or negative stock turns the whole price block red; positive stock uses dark
				// gray.
				if (stock > 0) {
					holder.textView3.setTextColor(getAdapterContext().getResources().getColor(R.color.dark_gray));
				}
				else {
					holder.textView3.setTextColor(Color.RED);
				}
				// The BigDecimal string is parsed back with Double.parseDouble below, which gives
				// the same double before it is formatted.
				String stockString = new BigDecimal(stock).toString();
				String idCliente = StringManage.getValidString(conceptos.get(position).getIdentificacion());
				// A positive getPesoProducto adds a "Stock Peso" line with the weight stock to
				// three decimals; otherwise the empty textoSinIdentificacion is appended.
				boolean isKilo= conceptos.get(position).getPesoProducto() > 0;

				String textoSinIdentificacion="";

				// Identification lines are added only for non-empty values. Example: id 15,
				// identificacion "A1" and an empty clave give "ID: 15\nCódigo: A1".
				String sIds="ID: "+conceptos.get(position).getIdConcepto();
				if (conceptos.get(position).getIdentificacion()!=null && !conceptos.get(position).getIdentificacion().equals("")) {
					sIds += "\nCódigo: " + idCliente;
				}

				if(conceptos.get(position).getClave()!=null && !conceptos.get(position).getClave().equals("")){
					sIds += "\nClave: " + conceptos.get(position).getClave();
				}

				holder.textView1.setText(sIds);
				holder.textView2.setText(StringManage.getValidString(conceptos.get(position).getNombre()) +"\n"+
						StringManage.getValidString(conceptos.get(position).getDescripcion()));

				String pPieza = "";
				if (conceptos.get(position).getVentaCajaPieza() == 1) {
					// Box-or-piece products get an extra line showing how many pieces a box holds
					// (getDesglose_piezas) next to getPrecioPieza.
					pPieza = "\nPrecio por caja de " + conceptos.get(position).getDesglose_piezas() + ": "
							+ new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(conceptos.get(position).getPrecioPieza());
				}

				// The currency symbol is fetched through a new PermisoAplicacionMovilBO on each
				// use rather than cached in the adapter.
				StringBuilder sb=new StringBuilder();
				sb.append("Precio: ")
						.append(new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getMonedaSimbolo())
						.append(Converter.doubleToStringFormatMexico(conceptos.get(position).getPrecio()))
						.append(pPieza)
						.append("\nMis disponibles: ")
						.append(Converter.doubleToStringFormatMexico(Double.parseDouble(stockString)))
						.append("\nMarca: ")
						.append(conceptos.get(position).getMarca())
						.append(isKilo? "\nStock Peso:"
								+ Converter.doubleToStringFormatTresDecimales(conceptos.get(position).getPesoStock()) + "Kg."
								:textoSinIdentificacion);
				holder.textView3.setText(sb.toString());

				// Percentage discount takes precedence over amount discount. Example: precio 200
				// with 10% shows 180; with 0% and a 15 amount it shows 185; with both zero the
				// discount view is hidden.
				double descuentoP = conceptos.get(position).getDescuentoPorcentaje();
				double descuentoM = conceptos.get(position).getDescuentoMonto();

				// Made visible before the checks so a holder recycled from a row without discount
				// can show text again.
				holder.textView4.setVisibility(View.VISIBLE);

				if (descuentoP != 0) {
					double operacion = (conceptos.get(position).getPrecio()) * (1 - (descuentoP/100));
					holder.textView4.setText("Descuento: " + Converter.doubleToStringFormatMexico(conceptos.get(position).getDescuentoPorcentaje()) + "%\n"
							+ "Precio descuento: " + (new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getMonedaSimbolo())
							+ Converter.doubleToStringFormatMexico(operacion));
				}
				else if (descuentoM != 0) {

					double operacion = (conceptos.get(position).getPrecio()) - descuentoM;
					holder.textView4.setText("Descuento: " + (new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getMonedaSimbolo())
							+ Converter.doubleToStringFormatMexico(conceptos.get(position).getDescuentoMonto()) + "\n"
							+ "Precio descuento: " + (new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getMonedaSimbolo())
							+ Converter.doubleToStringFormatMexico(operacion));
				}else {
					holder.textView4.setVisibility(View.GONE);
				}

				// Precio del cliente
				if (conceptos.get(position).getPrecioCliente() > 0) {
					holder.textView4.setVisibility(View.VISIBLE);

					double precioCliente = conceptos.get(position).getPrecioCliente();
					holder.textView4.setText("Precio cliente: " + Converter.doubleToStringFormatMexico(precioCliente));
				}

				//Verifica si hay una ruta de imagen, se almacena en la variable directorio.
				if (StringManage.getValidString(conceptos.get(position).getRutaImagen()).length() > 0) {
					// Exceptions thrown while decoding the file or attaching the viewer listener
					// show a short toast instead of failing the bind.
					try{
						final String directorio = StringManage.getValidString(conceptos.get(position).getRutaImagen());
						holder.imageView1.setImageBitmap(BitmapFactory.decodeFile(directorio));
						holder.imageView1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final Context context = v.getContext();
								Intent intent = new Intent(context, VisualizadorImagenActivity.class);
								// The full-size viewer receives the file path under the
								// "rutaImagen" extra.
								intent.putExtra("rutaImagen", directorio);
								context.startActivity(intent);
							}
						});
					}catch(Exception e){
						Toast.makeText(getAdapterContext(), "Error al cargar la imagen", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Rows without an image path get the default product icon.
					holder.imageView1.setImageResource(R.drawable.icono_productos);
					// A no-op listener overwrites the viewer listener a recycled holder may still
					// carry from a row that had an image.
					holder.imageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// hacer nada
						}
					});

				}

				// Checar si es favorito o no
				if (conceptos.get(position).getFavorito()<=0) {
					//DELETE ICON
					holder.imageView2.setImageDrawable(null);
					// The icon is cleared and hidden so a recycled holder does not keep another
					// product's favorite star.
					holder.imageView2.setVisibility(View.GONE);
				}
				else{
					// Any positive favorito value shows the star.
					holder.imageView2.setImageDrawable(getAdapterContext().getResources().getDrawable(R.drawable.ic_favorito));
					holder.imageView2.setVisibility(View.VISIBLE);
				}

				// Con la versión 2 de EVC se muestra el acceso rápido a pedidos
				Configuration conf = new Configuration(adapterContext);

				// The quick-order icon is only considered for EVC version 2 when the context
				// actually is ProductosCategorizadosList; this branch checks the type instead of
				// casting blindly.
				if(conf.getEvc_version() == 2 
						&&	getAdapterContext() instanceof ProductosCategorizadosList){

					final ProductosCategorizadosList productosListProActivity = (ProductosCategorizadosList) getAdapterContext();

					if((productosListProActivity.getParent_activity_id() == 1) 
							|| (productosListProActivity.getParent_activity_id() == 3) 
							|| (productosListProActivity.getParent_activity_id() == 5) 
							|| (productosListProActivity.getParent_activity_id() == 6)){
						// The icon appears only when getTipoLevantarPedido() is 2; for other
						// values on these parent screens it is hidden.
						if(new PermisoAplicacionMovilBO(getAdapterContext()).getPermisosAplicacion().getTipoLevantarPedido() == 2){
							//El pedido se levanta desde el menu rapido
							holder.imageView3.setVisibility(View.VISIBLE);
							holder.imageView3.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									productosListProActivity.llamaMetodoPedidos(getConceptos().get(position));
								}
							});
						}
						else{
							holder.imageView3.setVisibility(View.GONE);
						}
					}
				}
			}
			else{
				// Category mode: only the label block is visible and the row represents a category
				// value, not a product.
				holder.lyCategorias.setVisibility(View.VISIBLE);
				holder.lyBase.setVisibility(View.GONE);	
				String valueStr = "";
				// categoriaVal selects the category level read from each row.
				switch (categoriaVal) {
				case 0:
					valueStr = conceptos.get(position).getCategoria1();
					break;
				case 1:
					valueStr = conceptos.get(position).getCategoria2();
					break;
				case 2:
					valueStr = conceptos.get(position).getCategoria3();
					break;
				case 3:
					valueStr = conceptos.get(position).getCategoria4();
					break;
				case 4:
					valueStr = conceptos.get(position).getCategoria5();
					break;
				default:
					valueStr = "";			
				}
				holder.lblCategoria.setText(valueStr);
				// The item count label is always cleared in this mode.
				holder.lblItems.setText("");
				// The value is copied to a final local so the anonymous listener can read it.
				final String temp = valueStr;
				// Tapping a category reports the level index and the chosen value to the activity
				// through setValCat.
				holder.lyCategorias.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						((ProductosCategorizadosList) getAdapterContext()).setValCat(categoriaVal, temp);
					}
				});
			}
		}
	}
	@Override
	public int getItemCount() {
		// Reads the field directly, so it is the same list the rows are bound from.
		return conceptos.size();
	}
	/**
	 * Holds the views of both row modes so binding can switch a recycled holder between them.
	 */
	public class ProductosCategorizadosViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout lyCategorias;
		public TextView lblCategoria;
		public TextView lblItems;

		public RelativeLayout lyBase;
		public ImageView imageView1;
		public TextView textView1;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public ImageView imageView2;
		public ImageView imageView3;

		/**
		 * Each view is looked up once per holder instead of on every bind.
		 */
		public ProductosCategorizadosViewHolder(View v) {
			super(v);
			lyCategorias = (RelativeLayout) v.findViewById(R.id.lyCategorias);
			lblCategoria = (TextView) v.findViewById(R.id.lblCategoria);
			lblItems = (TextView) v.findViewById(R.id.lblItems);
			lyBase = (RelativeLayout) v.findViewById(R.id.lyBase);
			imageView1 = (ImageView) v.findViewById(R.id.imageView1);
			textView1 = (TextView) v.findViewById(R.id.textView1);
			textView2 = (TextView) v.findViewById(R.id.textView2);
			textView3 = (TextView) v.findViewById(R.id.textView3);
			textView4 = (TextView) v.findViewById(R.id.textView4);
			imageView2 = (ImageView) v.findViewById(R.id.imageView2);
			imageView3 = (ImageView) v.findViewById(R.id.imageView3);
		}
	}
}
