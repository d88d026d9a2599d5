/*
 * Shows a paged list of packages from a Datasource and lets the user view a package's concepts in
 * a popup or add the package to the session's current sale. cargarLista installs an empty adapter
 * and a scroll listener, and each LoadNextPage run appends the next ten rows after the adapter's
 * current count. initSync, called on every resume and from the sync menu, swaps in a fresh
 * Datasource, loads a page and may request packages from the server. Adding goes through
 * agregarPaqueteAPedidoActual, which asks for a quantity, optionally checks employee stock, then
 * calls agregarProductosPaquetes and finishes the activity. The session's current sale,
 * datasource, loading, cleanData and textSearch are state shared across these steps.
 */
package com.alrerix.fensmovil.vista.paquetes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PaqueteMovil;
import com.alrerix.fensmovil.listview.paquetes.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.paquetes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.paquetes.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.WsItemPaqueteConcepto;

import java.util.ArrayList;
import java.util.List;

public class PaquetesListActivity extends AbstractListViewActivity {

	/**
	 * Values for parent_activity_id, read from the launching intent; any positive value enables
	 * the add-to-sale quick action.
	 */
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;	
	public static final int PARENT_ACTIVITY_DEVOLUCION = 2;		
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 3;
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA_CLIENTE = 4;
	
	
	private DatosSesion appSesion;

	private EditText filterText = null;
	CustomArrayAdapter adapter = null;
	/**
	 * Set by the sync menu so the next LoadNextPage completion empties the list before appending;
	 * reset there to false.
	 */
	private boolean  cleanData = false;

	private RelativeLayout layoutSearch;
	/**
	 * Current search text; while it is non-empty, scrolling no longer loads further pages.
	 */
	public String textSearch = "";
	private ProgressBar progressBar;
	/**
	 * Counts consecutive initSync calls that found no local rows, capping automatic server
	 * requests.
	 */
	private int intentosSyncErrorServidor = 0 ;
	
	/**
	 * 1 - Venta normal (lista de articulos TblArticuloMovil) 
	 * 2 - Devolucion
	 * 3 y 4 - Venta rapida (de la barra principal o directo a cliente)
	 */
	private int parent_activity_id = -1;
	
	/**
	 * cargarLista runs before parent_activity_id is read, and initControls must run before
	 * updateDisplayingTextView and before any search handler touches filterText or layoutSearch.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paquetes_list);

		appSesion = (DatosSesion) this.getApplicationContext();
		cargarLista();
		
		try
		{
			// Missing extra leaves -1, which hides the add action in createQuickActions.
			parent_activity_id = getIntent().getIntExtra("parent_activity_id",-1);
		}catch (Exception e){}
		
		initControls();
		updateDisplayingTextView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the watcher registered in initControls.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from local data on every return to the screen, asking the server only if the cap
		// in initSync allows.
		initSync(false);
	}
	
	/**
	 * Replaces the datasource, starts an asynchronous page load, then decides whether to call the
	 * server. Example: first resume with no rows moves the counter 0 to 1 and fetches; a second
	 * empty resume moves it to 2, which fails the under-2 test, so no fetch. A forced sync resets
	 * the counter and always fetches.
	 */
	public void initSync(boolean syncServidor)
	{
		datasource = new Datasource(this,"");
		new LoadNextPage().execute();
		
		if ( syncServidor )
			intentosSyncErrorServidor = 0;
		
		// Checked right after the page task is started, against the new datasource's size, not the
		// adapter's contents.
		if ( datasource.getSize() <= 0 )
			intentosSyncErrorServidor++;
		
		if ( syncServidor || 	(datasource.getSize() <= 0  && intentosSyncErrorServidor < 2) )
		{
			try {		
				// Errors creating or starting the server request are swallowed; the list simply
				// keeps its local rows.
				new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_PAQUETES_LIST(),  false ).execute();
			} catch (Exception e) {	}	
		}
	}
	
	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_paquete_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) {
		case R.id.menu_sync:
			// Makes the next page load clear the old rows before the forced server sync
			// repopulates.
			cleanData = true;			
			initSync(true);		
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	} 	

	@Override
	protected QuickAction createQuickActions(final int position,final PaqueteMovil item, View view){
		
		QuickAction qa = new QuickAction(view);							
        qa.addActionItem(getString(R.string.submnuCliente_btn_detalles),	getResources().getDrawable(R.drawable.boton_ver_mas),  new QActionItem.QActionClickListener() {
			@Override  public void onClick(View v,QActionItem qActionitem) {			
					Log.d("patrent","id "+parent_activity_id);
					muestraPopUpDetalles(item);	
			qa.dismiss();
			}});
      
        if ( parent_activity_id > 0)
        qa.addActionItem(getString(R.string.submnuCliente_btn_nuevoPedido_agregar),		getResources().getDrawable(R.drawable.boton_agregar),  new QActionItem.QActionClickListener() {
			@Override  public void onClick(View v,QActionItem qActionitem) {			
					qa.dismiss();
					agregarPaqueteAPedidoActual(item);
			}});
        
        return qa;
	}

	/**
	 * Ensures a current sale exists, then prompts for the number of packages (prefilled with 1).
	 * On accept the text is validated and rounded; a zero or invalid amount only shows a toast and
	 * the screen stays open.
	 */
	private void agregarPaqueteAPedidoActual(final PaqueteMovil item) {
				
		if (appSesion.getPedidoActual() == null) {
			Venta v = new Venta();
			appSesion.setPedidoActual(v);
		} 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Agregar paquete a venta");
		
		builder.setMessage("¿Cuantos paquetes desea agregar a la venta?");
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_SIGNED);
		input.setText("1");
		builder.setView(input);

		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,int which) {
						GenericValidator validador = new GenericValidator();
						String cantidad = input.getText().toString();

						if (validador.isDecimalMinMaxValue(cantidad, 1,	1000000, 0.01, 9999999)) {
							
							Log.d(PaquetesListActivity.class.getSimpleName(), "*****ARTICULOS EN EL PAQUETE******\n" + item.getWsItemPaqueteConcepto().size());
							double cantidadDouble = Converter.roundDouble(Double.parseDouble(cantidad) );	
							
							Log.d(getClass().getSimpleName(), "onClick: 1");
							if (cantidadDouble > 0) {     
								
								Log.d(getClass().getSimpleName(), "onClick: 2");
								
								// With the package-stock permission set to 1, every concept is
								// checked before adding; otherwise the package is added
								// immediately with no stock check.
								if (getAdministracion().getPermisoPaqueteSoloExistencia() == 1 ) {
									
									Log.d(getClass().getSimpleName(), "onClick: 3");
									String mensajeStock = "";
									String mensajeFaltantes = "";
									boolean hayFaltantes = false;
									// Builds two messages: concepts not found locally, and
									// concepts whose required amount exceeds the employee stock.
									// Example: 2 units per package times 3 packages requires 6;
									// with stock 4 a shortage line is appended.
									for (WsItemPaqueteConcepto itemPaquete : item.getWsItemPaqueteConcepto()) {	
										
										Log.d(getClass().getSimpleName(), "onClick: 5");
										ConceptoMovil cm = new ConceptoMovilBO(PaquetesListActivity.this).findByServerConcepto(itemPaquete.getIdConcepto());
										
										
										if (cm != null ) {
											Log.d(getClass().getSimpleName(), "onClick: 6");
											double cantidadRequerida = itemPaquete.getCantidad() * cantidadDouble;
											if (cantidadRequerida > cm.getStock() ) {
												mensajeStock +=  "\n >> No se cuenta con suficiente " + cm.getNombre() + " para surtir el paquete, cantidad requerida: " + Converter.doubleToStringFormatMexico(cantidadRequerida) + " cantidad en stock del empleado: " + Converter.doubleToStringFormatMexico(cm.getStock());
											}
										} else {
											Log.d(getClass().getSimpleName(), "onClick: 7");
											mensajeFaltantes += "* El producto con id " + itemPaquete.getIdConcepto() + " no existe en la base de datos local \n";
											hayFaltantes = true;
										}

									}
									
									// Any missing concept blocks the whole add, shows a toast and
									// keeps the activity open.
									if (hayFaltantes) {
										Log.d(getClass().getSimpleName(), "onClick: 8");
										Toast.makeText(PaquetesListActivity.this, "Atención: \n" + mensajeFaltantes, Toast.LENGTH_SHORT).show();
									} else {
										Log.d(getClass().getSimpleName(), "onClick: 9");
										// Shortages do not block: the user may confirm and the
										// package is still added, then the screen closes.
										if (!mensajeStock.trim().equals("")) {
											Log.d(getClass().getSimpleName(), "onClick: 10");
											AlertDialog.Builder builder = new AlertDialog.Builder(PaquetesListActivity.this);
											builder.setMessage(mensajeStock + "\n¿Qué desea hacer?");
											builder.setCancelable(true);
											builder.setPositiveButton("Aceptar",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															agregarProductosPaquetes(item,cantidadDouble);
															finish();
														}
													});
											builder.setNegativeButton("Cancelar",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
														}
													});
											builder.show();
										} else {
											agregarProductosPaquetes(item,cantidadDouble);
											finish();
										}
									}
								} else {
									Log.d(getClass().getSimpleName(), "onClick: 4");
									agregarProductosPaquetes(item,cantidadDouble);
									finish();
								}
							} else {
								Toast.makeText(PaquetesListActivity.this,"La cantidad indicada no es válida", 	Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									PaquetesListActivity.this,
									"La cantidad especificada no es válida o supera el Stock Actual!",
									Toast.LENGTH_LONG).show();
						}
					}
				});

		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Adds each concept of the package to the current sale as a package line. Concepts missing
	 * locally are skipped; the caller reports them only when the stock permission is on.
	 */
	public void agregarProductosPaquetes(final PaqueteMovil item,double cantidad) {

		String respuesta = "";
		
		VentaBO ventaBo = new VentaBO(appSesion.getPedidoActual());

		for (final WsItemPaqueteConcepto itemPaquete : item.getWsItemPaqueteConcepto()) {				
			
			/* busca el concepto en la base de datos local por su id de servidor */
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this);
			ConceptoMovil cm = conceptoMovilBO.findByServerConcepto(itemPaquete.getIdConcepto());
			if (cm == null)
				continue;
			
			/* Asignamos el precio al paquete */
			cm.setPaquete(true);
			// The package line price is spread over the concept's units: a line priced 90 for 3
			// units gives a unit price of 30.
			cm.setPrecio ( itemPaquete.getPrecio() /  itemPaquete.getCantidad() );
			cm.setPrecioMenudeo ( itemPaquete.getPrecio() /  itemPaquete.getCantidad() );	

			/* Crea un DTO del concepto y lo asigna al concepto movil modificado*/
			VentaProductoDto dto = new VentaProductoDto();
			dto.setProducto(cm);
			
			dto.setPaquete(true);
			
			/* La cantidad total del producto es igual a la indicada por el ConceptoMovil del paquete multiplicado por la cantidad de paquetes indicado */
			dto.setCantidad( itemPaquete.getCantidad() * cantidad );
			
			/* El importe a cobrar es igual al importe indicado del paquete multiplicado por la cantidad de paquetes indicado */
			dto.setImporte( itemPaquete.getPrecio() * cantidad );
			
			/* Cantidad a entregar */
			dto.setCantidadEntregada( itemPaquete.getCantidad() * cantidad );

			dto.setIdInventarioEmpleado(cm.getIdInventarioEmpleado());
			// Status 1 means fully delivered; every shortage branch below switches to 2 and marks
			// the sale partial.
			dto.setEstatus(1);

			
			/* si la cantidad del concepto supera el stock del inventario del empleado */
			if (itemPaquete.getCantidad() * cantidad > cm.getStock()) {
				
				// Shortage handling: if employee stock plus warehouse stock covers the
				// requirement, the employee's own stock is delivered now (or 0 if none). Example:
				// need 6, employee 4, warehouse 5 gives total 9, so 4 delivered and status 2. With
				// need 6, employee 0, warehouse 2 the total falls short and 0 is delivered.
				double cantRecuperada = cm.getStock();
				double cantTotalHistorica = cantRecuperada + cm.getStockAlmacen();
				
				if (itemPaquete.getCantidad() * cantidad <= cantTotalHistorica) {
				
					/* Si tiene stock en inventario empleado, se entrega lo que tiene y el resto queda pendiente */
					if ( cantRecuperada  > 0 ) {
			
					 	dto.setCantidadEntregada( cantRecuperada );	
					 
					 	dto.setEstatus(2);
					
						/* marca el pedido actual como parcial */
						appSesion.getPedidoActual().setVentaParcial(true);
						// The package's ticket legend is written as the sale comment on each line
						// added, replacing any previous comment.
						appSesion.getPedidoActual().setComentarios(item.getLeyendaTicket());
		
						respuesta = ventaBo.addProductoPaquete(dto, true);	
						appSesion.setPedidoActual(ventaBo.getVentaDto());
					
					} else {
						
						dto.setCantidadEntregada(0);	
						dto.setEstatus(2);
						
						/* marca el pedido actual como parcial */
						appSesion.getPedidoActual().setVentaParcial(true);
						appSesion.getPedidoActual().setComentarios(item.getLeyendaTicket());
					
						respuesta = ventaBo.addProductoPaquete(dto, true);
						appSesion.setPedidoActual(ventaBo.getVentaDto());
					}
				} else {
					
					/*adiciona 0 al deto, lo pone parcial*/
					dto.setCantidadEntregada(0);	
					dto.setEstatus(2);
				
					/* marca el pedido actual como parcial */
					appSesion.getPedidoActual().setVentaParcial(true);
					appSesion.getPedidoActual().setComentarios(item.getLeyendaTicket());

					respuesta = ventaBo.addProductoPaquete(dto, true);
					appSesion.setPedidoActual(ventaBo.getVentaDto());
				}
			
			} else {
				
				appSesion.getPedidoActual().setComentarios(item.getLeyendaTicket());
				/* adiciona la cantidad al detalle pedido normal */
				respuesta = ventaBo.addProductoPaquete(dto,true);
				appSesion.setPedidoActual(ventaBo.getVentaDto());
			}
			
			// One toast per added concept, showing the result text returned by addProductoPaquete;
			// skipped concepts show none.
			Toast.makeText(this, respuesta ,Toast.LENGTH_SHORT).show();
		
		}
	}

	/**
	 * Muestra un popup con el detalle de los conceptos que conforman el paquete.
	 */
	public void muestraPopUpDetalles(PaqueteMovil item) {

		// Shows a full-screen focusable popup with the package header, one table row per concept
		// (quantity, local description, currency and line price) and the sum of line prices.
		// Example: lines priced 90 and 40 give a total of 130.
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);			
		
		View contenidoDialogo = inflater.inflate(R.layout.popup_paquete_info_layout,	null);
		final android.widget.PopupWindow popW = new PopupWindow(contenidoDialogo, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// Gives the popup a background drawable before it is shown.
		popW.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popW.showAtLocation(contenidoDialogo, Gravity.CENTER,	0, 0);

		TextView lblNombrePaquete = (TextView) contenidoDialogo.findViewById(R.id.lblNombrePaquete);
		TextView lblDescripcionPaquete = (TextView) contenidoDialogo.findViewById(R.id.lblDescripcionPaquete);
		TextView lblLeyendaPaquete = (TextView) contenidoDialogo.findViewById(R.id.lblLeyendaPaquete);
		TextView lblCostoTotal = (TextView) contenidoDialogo.findViewById(R.id.lblCostoTotal);
		
		final  TableLayout tblDetallePaque = (TableLayout) contenidoDialogo.findViewById(R.id.detallePaquete);
		
		Button btnCerrar = (Button) contenidoDialogo.findViewById(com.alrerix.demo.fensmovil.R.id.btnCerrar);	
		
		
		
		/* Texto del encabezado */
		lblNombrePaquete.setText(item.getNombre());
		lblDescripcionPaquete.setText(item.getDescripcion());
		lblLeyendaPaquete.setText( "Leyenda ticket:\n"+ item.getLeyendaTicket());
		
		/* Iteración de la lista de conceptos (articulos) que conforman el paquete */

		double costoTotal = 0;

		for (WsItemPaqueteConcepto itemP : item.getWsItemPaqueteConcepto()) {

			/* Obteniene el costo total del paquete */
			costoTotal += itemP.getPrecio();

			
			
			TableRow tr = new TableRow(this);	 

			tr.setLayoutParams(new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.0f));
			
			
			TextView txt1 = new TextView(this);
			
			txt1.setText(String.valueOf(itemP.getCantidad()) + " - ");
			txt1.setTextColor(getResources().getColor(R.color.black_solid));
			txt1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tr.addView(txt1);

			// obtener descipcion del producto
			String descipcion = "";
			try {
				// Any failure in the local lookup, including a concept not stored locally, leaves
				// the description blank instead of aborting the popup.
				ConceptoMovil cmb = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=",
						itemP.getIdConcepto());
				descipcion = cmb.getDescripcion();
			} catch (Exception e) {
				e.printStackTrace();
				descipcion = "";
			}

			TextView txtDescp = new TextView(this);
			txtDescp.setText(String.valueOf(descipcion));
			txtDescp.setTextColor(getResources().getColor(R.color.black_solid));
			txtDescp.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tr.addView(txtDescp);

			TextView txt2 = new TextView(this);
			// The currency symbol is read from the application permissions for each row.
			txt2.setText(new PermisoAplicacionMovilBO(this)
					.getPermisosAplicacion().getMonedaSimbolo()
					+ " "
					+ Converter.doubleToStringFormatMexico(itemP.getPrecio()));
			txt2.setTextColor(getResources().getColor(R.color.black_solid));
			txt2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tr.addView(txt2);
			tblDetallePaque.addView(tr);

		}

		/* Mostramos el costo total del paquete */
		lblCostoTotal
				.setText("Total: "
						+ new PermisoAplicacionMovilBO(this)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(costoTotal));

		btnCerrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popW.dismiss();
			}
		});

	}
	
	/**
	 * Starts with an empty adapter; rows come only from LoadNextPage runs. The scroll listener
	 * loads the next page when the inherited load check agrees and no search text is set, setting
	 * loading first so further scroll events do not start overlapping tasks.
	 */
	public void cargarLista() {

		datasource = Datasource.getInstance(this,null);

		Log.d(getClass().getSimpleName(), "**** cantidad registros INICIO: " + datasource.getSize() );
		
		setListAdapter(new CustomArrayAdapter(this,R.layout.listview_custom,new ArrayList<PaqueteMovil>()));
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if (textSearch.equals("")) {
					if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
						loading = true;
						new LoadNextPage().execute("");
					}
				}
			}
		});
	}
	
	/**
	 * Binds the search views and keeps the search bar hidden until onSearchRequested shows it.
	 */
	public void initControls() {

		textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
		layoutSearch.setVisibility(View.GONE);
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
		filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());
	}
	
	/**
	 * Every keystroke only records the text into textSearch; no filtering of the list happens
	 * here.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,int count) {
			performSearch(s);
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	};

	/**
	 * Loads one page of ten packages, starting at the adapter's current count, after a 200 ms
	 * pause, and appends it on the UI thread. loading stays true from start to finish so scrolling
	 * does not start another page meanwhile.
	 */
	private class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<PaqueteMovil> newData = null;

		@Override
		protected void onPreExecute() {
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}			
			// Offset equals rows already shown, so pages follow each other as long as each run
			// appends what it fetched.
			newData = datasource.getData(getListAdapter().getCount(),10);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
			// A pending clean empties both the adapter and this page's rows, so this pass leaves
			// the list empty, then the flag is reset.
			if( cleanData ){
				adapter.clear();					
				newData.clear();
				cleanData = false;
			}
			for ( PaqueteMovil item: newData) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
			updateDisplayingTextView();
			// Hides the progress indicator and updates the count label after every page.
			progressBar.setVisibility(View.GONE);
			loading = false;
		}
	}
	
	class LostOnFocusChangeListener implements OnFocusChangeListener {
		/**
		 * Hides the soft keyboard on any focus change of the search box, gaining or losing focus.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager mgr = (InputMethodManager) v.getContext()
					.getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	class DoneOnEditorActionListener implements OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Done and search keys record the text and close the search bar, consuming the event;
			// other actions return false so the default handling applies.
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch(filterText.getText().toString());
				endSearch();
				return true;
			}
			return false;
		}
	}

	/**
	 * Hides the search bar and keyboard and writes the "encontrados" count; any exception here is
	 * only logged.
	 */
	private void endSearch() {
		try {
			layoutSearch.setVisibility(View.GONE);
			InputMethodManager mgr = (InputMethodManager) filterText
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
			textViewDisplaying.setText(adapter.getCount() + " encontrados");
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}

	public void btnSearch_click(View v) {
		// Reapplies the already stored text, then closes the search bar as the keyboard action
		// does.
		performSearch(textSearch);
		endSearch();
	}

	public void performSearch(CharSequence s) {
		textSearch = s.toString();
	}

	@Override
	public boolean onSearchRequested() {
		// Shows the search bar and focuses the box; textSearch is not cleared, so paging stays off
		// while earlier text remains.
		layoutSearch.setVisibility(View.VISIBLE);
		filterText.requestFocus();

		return super.onSearchRequested();
	}

}
