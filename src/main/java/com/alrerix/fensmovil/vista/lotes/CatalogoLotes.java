/*
 * Shows the current employee's inventory lots in a ListView and turns a chosen product into a line
 * of the order held in the session. onCreate reads the lot rows from the local table for the
 * employee, but only when the concept table has rows; typing in the search box or pressing the
 * search button passes the text to SearchItems, and restartAdapter shows the result. The private
 * add flows share one path: make sure appSesion holds a Venta, wrap it in a VentaBO, ask for a
 * quantity (and in some flows a price) in AlertDialogs, and check it with GenericValidator. They
 * then pick a price tier, call addProducto, store the updated Venta back in the session and finish
 * the activity. Several flows also copy return-related values into the session, and servidor_exito
 * and servidor_error show the result of a lot synchronization in a dialog.
 */
package com.alrerix.fensmovil.vista.lotes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.lotes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.lotes.SearchItems;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetMediaByConcepto;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.request.ExistenciaLoteEmpleadoRequest;

import java.util.Date;
import java.util.List;

public class CatalogoLotes extends BaseAppCompatActivity {
	/**
	 * Returns parent_activity_id, which stays at -1 until setParent_activity_id is called; the
	 * PARENT_ACTIVITY_* constants below hold the values 1 to 7 that name the calling screens.
	 */
	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	/**
	 * Search box that is looked up again by every initControls call; onDestroy removes
	 * filterTextWatcher from whichever EditText this field holds at that moment.
	 */
	private EditText filterText = null;
	CustomArrayAdapter adapter = null;
	private RelativeLayout layoutSearch;
	private ListView lista;
	/**
	 * Full lot list for the employee, loaded from the local table; onCreate fills it, and
	 * restartAdapter reloads it whenever a search returns null or an empty list.
	 */
	private List<ExistenciaLoteEmpleado> listaLote;
	private DatosSesion datosSesion;
	private ProgressBar progressBar;
	/**
	 * Employee id taken from the DatosSesion application object; it is concatenated into the "
	 * id_empleado=" where clause each time the lots are loaded.
	 */
	private int empleado;
	private int offset = 0;
	private PermisoAplicacionMovil permisoAplicacionMovil;
	private int parent_activity_id = -1;
	private int idServerCliente = 0;
	/**
	 * Flag read only by agregarProductoAPedidoActual: when it equals 1, a quantity that fails the
	 * stock check ends with a toast and skips the pending-delivery path.
	 */
	private int devolucion = 0;
	/**
	 * Same application object as datosSesion, cast again; it holds the current Venta
	 * (getPedidoActual) and the return fields that the add flows write before finishing.
	 */
	private DatosSesion appSesion;
	/**
	 * Last text given to performSearch, kept in a public field after each search.
	 */
	public String textSearch = "";
	private boolean descuentos = false;
	SharedPreferences sharedPreferences;
	private int intentosSyncErrorServidor = 0;
	/**
	 * Number of lot rows, counted once in a field initializer when the activity object is built,
	 * before onCreate runs, and never refreshed; filterTextWatcher compares it with 300 to decide
	 * whether to search on every keystroke.
	 */
	int countP = new ExistenciaLoteEmpleadoDaoImpl(this).getCount();
	private boolean cleanData = false;
	/**
	 * Concept ordering option copied from Administracion.INSTANCE in onCreate.
	 */
	private int tipoOrdenamientoConceptos = 0;
	/**
	 * Named ids of the screens that can start this catalog, numbered 1 to 7; parent_activity_id
	 * holds one of them or -1.
	 */
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
	public static final int PARENT_ACTIVITY_DEVOLUCION = 2;
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 3;
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA_CLIENTE = 4;
	public static final int PARENT_ACTIVITY_COTIZACION = 5;
	public static final int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO = 6;
	public static final int PARENT_ACTIVITY_DESCONTAR_INVENTARIO = 7;

	

	/**
	 * Asks ConnectivityManager for the Wi-Fi NetworkInfo and returns its connected flag;
	 * descargarMedia only starts an image download when this returns true, so mobile data alone
	 * never starts one.
	 */
	public boolean isWiFiConected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi.isConnected();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initControls, because initControls looks up the search
		// box, list and progress bar in the layout that is set here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalogo_lotes);
		initControls();
		// datosSesion and appSesion both cast the application context to DatosSesion, so both
		// fields refer to the same session object.
		datosSesion = ((DatosSesion)getApplicationContext());
		empleado = datosSesion.getIdEmpleado();
		Log.v("Empleado", String.valueOf(empleado));
		appSesion = (DatosSesion)getApplicationContext();
		tipoOrdenamientoConceptos = Administracion.INSTANCE.getOrdenConceptos();
		// Permissions are read once here; the popup and the price dialogs instead build a new
		// PermisoAplicacionMovilBO each time they need the currency symbol.
		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(
				this);
		permisoAplicacionMovil = permisoAplicacionMovilBO
				.getPermisosAplicacion();

		ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(
				this);
		// The concept list only decides whether a catalog has been downloaded; the rows shown come
		// from the separate lot table filtered by employee.
		List<ConceptoMovil> list = conceptoMovilDaoImpl.findAll();
		if (list != null) {
			if (list.size() > 0) {
				ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(
						getApplicationContext());
				// The where clause is built by string concatenation of the int id, so employee 15
				// gives " id_empleado=15".
				listaLote = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_empleado="+String.valueOf(empleado));
				// This local adapter is set on the ListView directly and is a separate variable
				// from the adapter field.
				CustomArrayAdapter adapter = new CustomArrayAdapter(this, listaLote);
				lista.setAdapter(adapter);
			}else{
				// A null list and an empty list end the same way: a long toast asking the user to
				// download products, and the ListView is left without an adapter.
				Toast.makeText(this, "No hay productos en existencia, porfavor descargue los productos",
						Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "No hay productos en existencia, porfavor descargue los productos",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both portrait and landscape swap the content view to activity_productos_list and call
		// initControls again, so the view fields point at the new layout; an orientation that
		// matches neither case leaves the current layout in place.
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				setContentView(R.layout.activity_productos_list);
				initControls();
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				setContentView(R.layout.activity_productos_list);
				initControls();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// initSync(false) runs on every resume, including the first one right after onCreate.
		LOG.g(CatalogoLotes.class.getSimpleName(), "onResume",
				"Se inicia la sincronizaci\u00f3n offline de los productos", this);
		initSync(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the watcher stops text changes from triggering searches once the activity is
		// destroyed.
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	public void initControls() {
		// Looks up the views in the current content view, so it must run after every
		// setContentView; each call attaches a new text watcher, editor-action listener and focus
		// listener to the search box.
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		lista = (ListView) findViewById(R.id.lista);
		layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
		filterText = (EditText) findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
		filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());
	}

	public void descargarProductos() {
		// Starts the WsGetConceptos request with this activity, the product-list parent id and -1;
		// its result is handled outside this class.
		new WsGetConceptos(this, WsGetConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS_LIST(), -1)
				.execute();
	}

	/**
	 * A non-empty search result is shown as is. A null or empty result reloads the employee's full
	 * lot list from the database, so a search for "xyz" with no match shows every lot rather than
	 * an empty list.
	 */
	public void restartAdapter(List<ExistenciaLoteEmpleado> lista) {
		if (lista != null) {
			if (lista.size() > 0) {
				CustomArrayAdapter adapter = new CustomArrayAdapter(this, lista);
				// The old adapter is detached before the new one is set.
				this.lista.setAdapter(null);
				this.lista.setAdapter(adapter);
			} else {
				ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(
						getApplicationContext());
				listaLote = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_empleado="+String.valueOf(empleado));
				CustomArrayAdapter adapter = new CustomArrayAdapter(this, listaLote);
				this.lista.setAdapter(null);
				this.lista.setAdapter(adapter);
			}
		}else{
			ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(
					getApplicationContext());
			listaLote = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_empleado="+String.valueOf(empleado));
			CustomArrayAdapter adapter = new CustomArrayAdapter(this, listaLote);
			this.lista.setAdapter(null);
			this.lista.setAdapter(adapter);
		}
	}

	/**
	 * Gets concepts whose comprobado_media is 0 and, on Wi-Fi, starts WsGetMediaByConcepto for the
	 * first of them only, so each call fetches images for one product. Without Wi-Fi it only shows
	 * a toast. When none are left it calls initSync(false) and says all images are downloaded.
	 */
	public void descargarMedia() {
		ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(
				this);
		List<ConceptoMovil> listTemp = conceptoMovilDaoImpl
				.findByDynamicWhere(" comprobado_media=0");
		if (listTemp.size() > 0) {

			if (isWiFiConected() == true) {
				Toast.makeText(this,
						"Descargando imagenes de productos...", Toast.LENGTH_SHORT).show();
				new WsGetMediaByConcepto(
						this,
						WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_BACKGROUND(),
						listTemp.get(0)).execute();
			} else {
				Toast.makeText(
						this,
						"Para descargar las imagenes debe conectarse mediante Wi-Fi",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			this.initSync(false);
			Toast.makeText(
					this,
					"Se han descargado todas las imagenes de los productos, reinicie la aplicaci\u00f3n para que los cambios surgan efecto",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only onTextChanged does anything. With fewer than 300 lots each keystroke runs a search, so
	 * typing "ab" searches "a" and then "ab"; with 300 or more, the user has to use the button or
	 * the keyboard's done/search action.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			Log.d("::::::::::::::::::::::", "contador de productos: "+countP);
			if (countP<300){
				performSearch(s);
			}
		}

	};

	/**
	 * Hides the soft keyboard attached to the search box's window; any exception from the input
	 * service is logged at debug level and swallowed.
	 */
	private void endSearch() {
		try {
			InputMethodManager inputManager = (InputMethodManager) filterText
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			inputManager.hideSoftInputFromWindow(filterText.getWindowToken(),
					0);
		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}

	}

	/**
	 * Runs a search on the current text without the countP limit, so large catalogs can still be
	 * filtered.
	 */
	public void btnSearch_click(View v) {
		performSearch(filterText.getText().toString());
	}

	/**
	 * Stores the text in textSearch and passes it and this activity to SearchItems. It then hands
	 * the resulting lot list to restartAdapter, which falls back to the full list when the result
	 * is null or empty.
	 */
	public void performSearch(CharSequence s) {
		textSearch = s.toString();

		SearchItems searchItems = new SearchItems();
		searchItems.SearchItems(textSearch, this);
		List<ExistenciaLoteEmpleado> list = searchItems.getExistenciaLoteEmpleadoList();

		restartAdapter(list);
	}

	/**
	 * Done and Search keyboard actions both search and hide the keyboard and return true to
	 * consume the event; any other action returns false so the default handling runs.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE
					|| actionId == EditorInfo.IME_ACTION_SEARCH) {
				performSearch(filterText.getText().toString());
				endSearch();
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean onSearchRequested() {
		// The search bar is made visible and focused before the default search request runs.
		layoutSearch.setVisibility(View.VISIBLE);
		filterText.requestFocus();
		return super.onSearchRequested();
	}

	/**
	 * hasFocus is ignored, so the keyboard is hidden both when the search box gains focus and when
	 * it loses it.
	 */
	class LostOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager inputManager = (InputMethodManager) v
					.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Inflates the product-detail layout into a focusable PopupWindow that fills the screen, then
	 * fills its fields from the ConceptoMovil. Price fields get the permission's currency symbol
	 * in front. Every field that receives a value is made read-only, and the close button
	 * dismisses the popup.
	 */
	public void muestraPopUpDetalles(ConceptoMovil item) {
		LOG.g(CatalogoLotes.class.getSimpleName(), "muestraPopUpDetalles",
				"Se carga el layout del popup con los detalles del producto", this);
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.popup_producto_info_layout,
				null);

		final PopupWindow pw = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		pw.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// The popup is shown before its fields are filled; the setText calls below still update
		// the visible views because they act on the same inflated layout.
		pw.showAtLocation(layout, Gravity.CENTER, 0, 0);

		LOG.g(CatalogoLotes.class.getSimpleName(), "muestraPopUpDetalles",
				"Se hace la asignaci\u00f3n de los valores de los campos", this);
		EditText txtDetallesId = (EditText) layout
				.findViewById(R.id.txtDetallesID);
		EditText txtDetallesMarca = (EditText) layout
				.findViewById(R.id.txtDetallesMarca);
		EditText txtDetallesNombre = (EditText) layout
				.findViewById(R.id.txtDetallesNombre);
		EditText txtDetallesDescripcion = (EditText) layout
				.findViewById(R.id.txtDetallesDescripcion);
		EditText txtDetallesPrecio = (EditText) layout
				.findViewById(R.id.txtDetallesPrecio);
		EditText txtDetallesMaxMenudeo = (EditText) layout
				.findViewById(R.id.txtDetallesMaxMenudeo);
		Button btnDetallePrecioPP = (Button) layout
				.findViewById(R.id.btnDetallePrecioPP);

		EditText txtDetallePrecioDocena = (EditText) layout
				.findViewById(R.id.txtDetallePrecioDocena);
		EditText txtDetallePrecioMedioMayoreo = (EditText) layout
				.findViewById(R.id.txtDetallePrecioMedioMayoreo);
		EditText txtDetalleMinMedioMayoreo = (EditText) layout
				.findViewById(R.id.txtDetalleMinMedioMayoreo);
		EditText txtDetalleMaxMedioMayoreo = (EditText) layout
				.findViewById(R.id.txtDetalleMaxMedioMayoreo);
		EditText txtDetallePrecioMayoreo = (EditText) layout
				.findViewById(R.id.txtDetallePrecioMayoreo);
		EditText txtDetalleMinMayoreo = (EditText) layout
				.findViewById(R.id.txtDetalleMinMayoreo);
		EditText txtDetallePrecioEspecial = (EditText) layout
				.findViewById(R.id.txtDetallePrecioEspecial);
		EditText txtPrecioMinimoVenta = (EditText) layout
				.findViewById(R.id.txtPrecioMinimoVenta);
		EditText txtDetallePrecioMedioMayoreoGranel = (EditText) layout
				.findViewById(R.id.txtDetallePrecioMedioMayoreoGranel);
		EditText txtDetallePrecioMayoreoGranel = (EditText) layout
				.findViewById(R.id.txtDetallePrecioMayoreoGranel);
		EditText txtDetallePrecioEspecialGranel = (EditText) layout
				.findViewById(R.id.txtDetallePrecioEspecialGranel);

		final LinearLayout lyPreciosAdicionales = (LinearLayout) layout
				.findViewById(R.id.lyPreciosAdicionales);

		EditText txtDetallesIdentificador = (EditText) layout
				.findViewById(R.id.txtDetallesIdentificador);
		EditText txtDetallesStockActual = (EditText) layout
				.findViewById(R.id.txtDetallesStockActual);
		EditText txtDetallesStockAlmacen = (EditText) layout
				.findViewById(R.id.txtDetallesStockAlmacen);
		Button btnCerrarPopUp = (Button) layout
				.findViewById(R.id.btnCerrarPopUp);

		// Setting the key listener to null keeps the EditText showing its text but stops typing
		// into it, the same as makeReadOnly.
		txtDetallesId.setKeyListener(null);
		txtDetallesMarca.setText(item.getMarca());
		txtDetallesMarca.setKeyListener(null);
		txtDetallesNombre.setKeyListener(null);
		txtDetallesDescripcion.setKeyListener(null);
		txtDetallesPrecio.setKeyListener(null);
		txtDetallesIdentificador.setKeyListener(null);
		txtDetallesStockActual.setKeyListener(null);
		txtDetallesStockAlmacen.setKeyListener(null);
		String stockActual = "";
		String stockAlmacen = "";

		// Both stock values go through Converter.doubleToStringFormatMexico before display.
		stockActual = Converter.doubleToStringFormatMexico(item.getStock());
		stockAlmacen = Converter.doubleToStringFormatMexico(item
				.getStockAlmacen());

		txtDetallesId.setText(item.getIdConcepto() + "");
		txtDetallesNombre
				.setText(StringManage.getValidString(item.getNombre()));
		txtDetallesDescripcion.setText(StringManage.getValidString(item
				.getDescripcion()));
		// Unlike the other prices, the list price is appended as a raw double without Converter
		// formatting, so 12.5 is shown as the symbol followed by "12.5".
		txtDetallesPrecio.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo() + item
				.getPrecio());
		txtDetallesMaxMenudeo.setText(Converter
				.doubleToStringFormatMexico(item.getMaxMenudeo()));
		txtDetallesMaxMenudeo.setKeyListener(null);
		txtDetallePrecioEspecial.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item.getPrecioEspecial()));
		txtDetallePrecioEspecial.setKeyListener(null);

		txtDetallePrecioDocena.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item.getPrecioDocena()));
		txtDetallePrecioDocena.setKeyListener(null);

		txtDetallePrecioMedioMayoreo.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioMedioMayoreo()));
		txtDetallePrecioMedioMayoreo.setKeyListener(null);
		txtDetalleMinMedioMayoreo.setText(Converter
				.doubleToStringFormatMexico(item.getMinMedioMayoreo()));
		txtDetalleMinMedioMayoreo.setKeyListener(null);
		txtDetalleMaxMedioMayoreo.setText(Converter
				.doubleToStringFormatMexico(item.getMaxMedioMayoreo()));
		txtDetalleMaxMedioMayoreo.setKeyListener(null);

		txtDetallePrecioMayoreo.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioMayoreo()));
		txtDetallePrecioMayoreo.setKeyListener(null);
		txtDetalleMinMayoreo.setText(Converter.doubleToStringFormatMexico(item
				.getMinMayoreo()));
		txtDetalleMinMayoreo.setKeyListener(null);
		txtPrecioMinimoVenta.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioMinimoVenta()));
		txtPrecioMinimoVenta.setKeyListener(null);

		txtDetallePrecioEspecialGranel.setText(new PermisoAplicacionMovilBO(
				this).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioEspecialGranel()));
		txtDetallePrecioEspecialGranel.setKeyListener(null);
		txtDetallePrecioMayoreoGranel.setText(new PermisoAplicacionMovilBO(this)
				.getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioMayoreoGranel()));
		txtDetallePrecioMayoreoGranel.setKeyListener(null);
		txtDetallePrecioMedioMayoreoGranel.setText(new PermisoAplicacionMovilBO(
				this).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(item
				.getPrecioMedioGranel()));
		txtDetallePrecioMedioMayoreoGranel.setKeyListener(null);

		final Button btnPreciosAd = btnDetallePrecioPP;

		btnPreciosAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// visibles is an activity field, not a local variable, so a popup starts with the
				// toggle state that the last popup left; each tap flips the button text, the
				// visibility of the extra prices and the flag together.
				if (visibles) {
					btnPreciosAd.setText("Precios adicionales");
					lyPreciosAdicionales.setVisibility(View.GONE);
					visibles = false;
				} else {
					btnPreciosAd.setText("Ocultar precios adicionales");
					lyPreciosAdicionales.setVisibility(View.VISIBLE);
					visibles = true;
				}
			}
		});

		txtDetallesIdentificador.setText(StringManage.getValidString(item
				.getIdentificacion()));
		txtDetallesStockActual.setText(stockActual);
		txtDetallesStockAlmacen.setText(stockAlmacen);

		btnCerrarPopUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only dismisses the popup; nothing is written back to the item.
				pw.dismiss();
			}
		});
	}

	/**
	 * Makes an EditText non-editable by removing its key listener.
	 */
	public void makeReadOnly(EditText control) {
		control.setKeyListener(null);
	}

	// agregar a la venta rapida
	private void agregarProductoAVentaRapida(final ConceptoMovil item) {
		// Quick-sale flow in two dialogs: a quantity first, then a price. The item is added with
		// full delivery only when the quantity passes the stock check and the price is at least
		// the item's minimum sale price.
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAVentaRapida", "Se agregar\u00e1 el producto "
						+ item.getDescripcion() + " a la venta r\u00e1pida", this);
		if (appSesion.getPedidoActual() == null) {
			LOG.g(CatalogoLotes.class.getSimpleName(),
					"agregarProductoAVentaRapida",
					"No existe un pedido actual, se crear\u00e1 uno", this);
			appSesion.setPedidoActual(new Venta());
		}

		// Stock is captured as a final local so the nested dialog listener can use it as the
		// validation limit.
		final double stockActual = item.getStock();
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAVentaRapida",
				"Se obtiene el stock del vendedor del producto: " + stockActual,
				this);

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		String mensaje = "Stock Actual: " + stockActual + "\n";

		// Si el producto tiene precios a granel, se usan en lugar de los normales
		double precioUnitarioGranel = item.getPrecioUnitarioGranel();
		double precioMedioGranel = item.getPrecioMedioGranel();
		double precioMayoreoGranel = item.getPrecioMayoreoGranel();
		double precioEspecialGranel = item.getPrecioEspecialGranel();
		// The granel overrides change the passed ConceptoMovil in memory before any dialog opens,
		// so they stay in place even if the user cancels. A granel unit price of 8.0 sets both
		// precio and precioMenudeo to 8.0, while a granel price of 0 keeps the regular one.
		if (precioUnitarioGranel > 0) {
			item.setPrecio(precioUnitarioGranel);
			item.setPrecioMenudeo(precioUnitarioGranel);
		}
		if (precioMedioGranel > 0) {
			item.setPrecioMedioMayoreo(precioMedioGranel);
		}
		if (precioMayoreoGranel > 0) {
			item.setPrecioMayoreo(precioMayoreoGranel);
		}
		if (precioEspecialGranel > 0) {
			item.setPrecioEspecial(precioEspecialGranel);
		}
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAVentaRapida",
				"Se preguta al usuario la cantidad a agregar a la venta", this);

		AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
		builder4.setTitle("Cantidad Producto");
		mensaje += "Indique la cantidad de Producto que requiere: ";
		builder4.setMessage(mensaje);
		// The quantity box opens with "1" and a numeric keyboard that accepts decimals.
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");
		builder4.setView(input);

		builder4.setPositiveButton("Continuar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The quantity goes into the valueCantidad field, not a local variable,
						// because the price dialog's listener reads it later; the field keeps the
						// last value between calls.
						valueCantidad = input.getText().toString();
						LOG.g(CatalogoLotes.class.getSimpleName(),
								"agregarProductoAVentaRapida",
								"El usuario indico" + valueCantidad,
								CatalogoLotes.this);
						LOG.g(CatalogoLotes.class.getSimpleName(),
								"agregarProductoAVentaRapida",
								"Se pregunta al usuario el precio que se dar\u00e1 del producto, precio de lista: "
										+ item.getPrecio()
										+ "Precio minimo: "
										+ item.getPrecioMinimoVenta(),
								CatalogoLotes.this);
						AlertDialog.Builder builder5 = new AlertDialog.Builder(
								CatalogoLotes.this);
						builder5.setTitle("Precio Producto");
						builder5.setMessage(new PermisoAplicacionMovilBO(
								CatalogoLotes.this).getPermisosAplicacion()
								.getMonedaSimbolo()
								+ String.valueOf(item.getPrecio())
								+ " Indique el precio del producto");
						// The price box is built with the application context and starts with the
						// item's current price, which may already be the granel price set above.
						final EditText inputCosto = new EditText(
								getApplicationContext());
						inputCosto.setInputType(InputType.TYPE_CLASS_NUMBER
								| InputType.TYPE_NUMBER_FLAG_DECIMAL);
						inputCosto.setText(String.valueOf(item.getPrecio()));

						builder5.setView(inputCosto);

						builder5.setPositiveButton("Agregar",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										String inputString = inputCosto
												.getText().toString();
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAVentaRapida",
												"El precio indicado es: "
														+ inputString,
												CatalogoLotes.this);
										GenericValidator validator = new GenericValidator();
										// The quantity is checked only when the price is
										// submitted, with stockActual as the validator's last
										// argument; a failure shows the invalid-or-over-stock
										// toast and nothing is added.
										if (validator.isDecimalMinMaxValue(
												valueCantidad, 1, 8, 0.01,
												stockActual)) {

											double cantidad = Double
													.parseDouble(valueCantidad);
											cantidad = Converter
													.roundDouble(cantidad);

											double precio;
											// A price that cannot be parsed, such as an empty box,
											// shows a toast and returns before anything is added.
											try {
												precio = Double
														.parseDouble(inputString);
											} catch (NumberFormatException e) {
												Toast.makeText(
														CatalogoLotes.this,
														"El precio especificado no es v\u00e1lido",
														Toast.LENGTH_LONG).show();
												return;
											}
											precio = Converter
													.roundDouble(precio);

											// Prices below the minimum are refused: with a minimum
											// of 10, entering 9.5 shows the minimum in a toast,
											// while 10 is accepted.
											if (precio >= item
													.getPrecioMinimoVenta()) {
												LOG.g(
														CatalogoLotes.class
																.getSimpleName(),
														"agregarProductoAVentaRapida",
														"El precio indicado es mayor al minimo, el producto se agregar\u00e1 a la venta",
														CatalogoLotes.this);
												// The accepted price overwrites the item's precio
												// before the item is attached to the line.
												item.setPrecio(precio);
												VentaProductoDto venta = new VentaProductoDto();
												venta.setProducto(item);

												venta.setCantidad(cantidad);
												venta.setCantidadEntregada(cantidad);
												// The amount is the rounded quantity times the
												// rounded price, so 3 units at 12.5 give 37.5.
												double importe = Converter
														.roundDouble(cantidad)
														* Converter
																.roundDouble(precio);
												Log.d("Importe", "$" + importe);
												venta.setImporte(importe);
												// addProducto returns the message shown to the user;
												// the updated Venta from the BO replaces the session
												// order.
												String mensaje = ventaBO
														.addProducto(venta,
																true);
												appSesion.setPedidoActual(ventaBO
														.getVentaDto());

												Toast.makeText(
														CatalogoLotes.this,
														mensaje,
														Toast.LENGTH_SHORT)
														.show();
												// Finishing the catalog returns to the calling
												// screen once the line is added.
												CatalogoLotes.this.finish();
												dialog.dismiss();
											} else {
												Toast.makeText(
														CatalogoLotes.this,
														"El precio m\u00ednimo de venta para este producto es de "
																+ new PermisoAplicacionMovilBO(
																		CatalogoLotes.this)
																		.getPermisosAplicacion()
																		.getMonedaSimbolo()
																+ Converter
																		.doubleToStringFormatMexicoRound(item
																				.getPrecioMinimoVenta())
																+ " , favor de contactar a tu Gerente de Ventas para cualquier duda",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											Toast.makeText(
													CatalogoLotes.this,
													"La cantidad especificada no es v\u00e1lida o supera el Stock Actual!",
													Toast.LENGTH_LONG).show();
										}

									}

								});

						builder5.setNegativeButton("Cancelar",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAVentaRapida",
												"Se presion\u00f3 cancelar, el proceso no continuar\u00e1",
												CatalogoLotes.this);
										dialog.dismiss();
									}
								});

						builder5.show();
					}

				});

		builder4.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LOG.g(CatalogoLotes.class.getSimpleName(),
								"agregarProductoAVentaRapida",
								"Se presion\u00f3 cancelar, el proceso no continuar\u00e1",
								CatalogoLotes.this);
						dialog.dismiss();
					}
				});

		builder4.show();
	}

	// agregar a la venta granel rapida
	private void agregarProductoGranelAVentaRapida(final ConceptoMovil item,
												   final int tipoCapturaGranel) {
		// Quick sale for bulk products. tipoCapturaGranel 1 asks for pieces and checks against
		// piece stock, while any other value asks for kilograms and checks against weight stock;
		// the other measure is then derived from the weight of one piece.
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAVentaRapida", "Se agregar\u00e1 el producto "
						+ item.getDescripcion() + " a la venta r\u00e1pida", this);
		if (appSesion.getPedidoActual() == null) {
			LOG.g(CatalogoLotes.class.getSimpleName(),
					"agregarProductoAVentaRapida",
					"No existe un pedido actual, se crear\u00e1 uno", this);
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		// Piece stock, stock weight in kg and weight of one piece in kg are captured as finals for
		// the listener.
		final double stockPiezas = item.getStock();
		final double stockGranel = item.getPesoStock();
		final double pesoPieza = item.getPesoProducto();

		double stockActual = 0.0;
		String msgStock = "";
		String tituloCaptura = "";

		final double precioUnitario = item.getPrecioUnitarioGranel();
		final double precioMedio = item.getPrecioMedioGranel();
		final double precioMayoreo = item.getPrecioMayoreoGranel();
		final double precioEspecial = item.getPrecioEspecialGranel();

		// Only the value TIPO_CAPTURA_GRANEL_CANTIDAD selects pieces; every other value takes the
		// weight branch.
		if (tipoCapturaGranel == TIPO_CAPTURA_GRANEL_CANTIDAD) {
			stockActual = stockPiezas;
			msgStock = "Stock Actual (Piezas): "
					+ stockActual
					+ " de "
					+ pesoPieza
					+ " Kg"
					+ "\n"
					+ "Indique la Cantidad en Piezas que requiere: ";
			tituloCaptura = "Cantidad Producto";
		} else {
			stockActual = stockGranel;
			msgStock = "Stock Actual (Granel): " + stockActual + " Kg" + "\n"
					+ "Una pieza completa, pesa: " + pesoPieza + " Kg" + "\n"
					+ "Indique el Peso en Kg que requiere: ";
			tituloCaptura = "Peso Producto";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tituloCaptura);
		builder.setMessage(msgStock);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");
		builder.setView(input);

		final double stockActualFinal = stockActual;

		builder.setPositiveButton("Agregar", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String valueCantidad = input.getText().toString();
				GenericValidator validator = new GenericValidator();

				// The typed amount is checked against the stock of the chosen measure; on failure
				// a toast appears and nothing is added.
				if (validator.isDecimalMinMaxValue(valueCantidad, 1, 8,
						0.01, stockActualFinal)) {

					double cantidad = Converter
							.roundDouble(Double.parseDouble(valueCantidad));

					double cantidadPiezas = 0.00;
					double cantidadPeso = 0.00;

					// verificar qué información vino y con ella obtener la otra
					if (tipoCapturaGranel == TIPO_CAPTURA_GRANEL_CANTIDAD) {
						// Pieces to weight: 3 pieces of 0.75 kg give 2.25 kg. Weight to pieces:
						// 2.0 kg of 0.8 kg pieces gives 2.5. A piece weight of 0 does not throw,
						// because double division yields Infinity, or NaN for 0/0.
						cantidadPiezas = Converter
								.roundDouble(Double.parseDouble(valueCantidad));
						cantidadPeso = cantidadPiezas * pesoPieza;
						cantidadPeso = Converter.roundDouble(cantidadPeso);
					} else { // TIPO_CAPTURA_GRANEL_PESO
						cantidadPeso = Converter.roundDouble(Double
								.parseDouble(valueCantidad));
						cantidadPiezas = cantidadPeso / pesoPieza;
						cantidadPiezas = Converter.roundDouble(cantidadPiezas);
					}

					double minMedioMayoreo = item.getMinMedioMayoreo();
					double maxMedioMayoreo = item.getMaxMedioMayoreo();
					double minMayoreo = item.getMinMayoreo();
					double precio = precioUnitario;

					// The tier is chosen by weight. With a medio-mayoreo range of 5 to 10 and a
					// mayoreo minimum of 11, 7 kg gets the medio price and 12 kg the mayoreo
					// price, while 10.5 kg fits neither and keeps the unit granel price. A tier
					// price of 0 also keeps the unit price.
					if (cantidadPeso >= minMedioMayoreo
							&& cantidadPeso <= maxMedioMayoreo
							&& minMedioMayoreo != 0 && maxMedioMayoreo != 0) {
						if (precioMedio > 0) {
							precio = precioMedio;
						}
					} else if (cantidadPeso >= minMayoreo && minMayoreo != 0) {
						if (precioMayoreo > 0) {
							precio = precioMayoreo;
						}
					}

					// The chosen granel price becomes both precio and precioMenudeo, and the
					// granel especial price replaces precioEspecial.
					item.setPrecio(precio);
					item.setPrecioEspecial(precioEspecial);
					item.setPrecioMenudeo(precio);

					VentaProductoDto venta = new VentaProductoDto();
					venta.setProducto(item);
					venta.setCantidad(cantidadPiezas);
					venta.setCantidadEntregada(cantidadPiezas);
					// Errors from the weight setters are swallowed so the line is still added.
					try {
						venta.setCantidadPeso(cantidadPeso);
					} catch (Exception e) {
					}
					try {
						venta.setCantidadEntregadaPeso(cantidadPeso);
					} catch (Exception e) {
					}
					venta.setIdInventarioEmpleado(item
							.getIdInventarioEmpleado());
					// Status 1 with today's date marks the line as fully delivered.
					venta.setEstatus(1);
					venta.setFechaEntrega(new Date());
					// The amount is weight times the per-kg price: 2.25 kg at 40 gives 90.
					venta.setImporte(cantidadPeso * Converter.roundDouble(precio));
					String mensaje = ventaBO.addProducto(venta, true);
					appSesion.setPedidoActual(ventaBO.getVentaDto());

					Toast.makeText(CatalogoLotes.this, mensaje,
							Toast.LENGTH_SHORT).show();

					CatalogoLotes.this.finish();

				} else {
					Toast.makeText(CatalogoLotes.this,
							"La cantidad especificada no es v\u00e1lida o supera el Stock Actual!",
							Toast.LENGTH_LONG).show();
				}

			}

		});

		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Bulk order flow. It uses the same capture and tier logic as the granel quick sale, and after
	 * adding it also stores the return-related values in the session.
	 */
	private void agregarProductoGranelPedido(final ConceptoMovil item, final int tipoCapturaGranel) {
		if (appSesion.getPedidoActual() == null) {
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		final double stockPiezas = item.getStock();
		final double stockGranel = item.getPesoStock();
		final double pesoPieza = item.getPesoProducto();

		double stockActual = 0.0;
		String msgStock = "";
		String tituloCaptura = "";

		final double precioUnitario = item.getPrecioUnitarioGranel();
		final double precioMedio = item.getPrecioMedioGranel();
		final double precioMayoreo = item.getPrecioMayoreoGranel();
		final double precioEspecial = item.getPrecioEspecialGranel();

		if (tipoCapturaGranel == TIPO_CAPTURA_GRANEL_CANTIDAD) {
			stockActual = stockPiezas;
			msgStock = "Stock Actual (Piezas): " + stockActual + " de " + pesoPieza
					+ " Kg" + "\n" + "Indique la Cantidad en Piezas que requiere: ";
			tituloCaptura = "Cantidad Producto";
		} else {
			stockActual = stockGranel;
			msgStock = "Stock Actual (Granel): " + stockActual + " Kg" + "\n" + "Una pieza completa, pesa: " + pesoPieza
					+ " Kg" + "\n" + "Indique el Peso en Kg que requiere: ";
			tituloCaptura = "Peso Producto";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tituloCaptura);
		builder.setMessage(msgStock);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");
		builder.setView(input);

		final double stockActualFinal = stockActual;

		builder.setPositiveButton("Agregar",

				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						String valueCantidad = input.getText().toString();
						GenericValidator validator = new GenericValidator();

						if (validator.isDecimalMinMaxValue(valueCantidad, 1, 8,
								0.01, stockActualFinal)) {

							double cantidad = Converter.roundDouble(Double.parseDouble(valueCantidad));

							double cantidadPiezas = 0.00;
							double cantidadPeso = 0.00;

							// verificar que información vino y con ella obtener la otra
							if (tipoCapturaGranel == TIPO_CAPTURA_GRANEL_CANTIDAD) {
								cantidadPiezas = Converter.roundDouble(Double.parseDouble(valueCantidad));
								cantidadPeso = cantidadPiezas * pesoPieza;
								cantidadPeso = Converter.roundDouble(cantidadPeso);
							} else { // TIPO_CAPTURA_GRANEL_PESO
								cantidadPeso = Converter.roundDouble(Double.parseDouble(valueCantidad));
								cantidadPiezas = cantidadPeso / pesoPieza;
								cantidadPiezas = Converter.roundDouble(cantidadPiezas);
							}

							double minMedioMayoreo = item
									.getMinMedioMayoreo();
							double maxMedioMayoreo = item
									.getMaxMedioMayoreo();
							double minMayoreo = item.getMinMayoreo();
							double precio = precioUnitario;

							if (cantidadPeso >= minMedioMayoreo
									&& cantidadPeso <= maxMedioMayoreo
									&& minMedioMayoreo != 0
									&& maxMedioMayoreo != 0) {
								if (precioMedio > 0) {
									precio = precioMedio;
								}
							} else if (cantidadPeso >= minMayoreo && minMayoreo != 0) {
								if (precioMayoreo > 0) {
									precio = precioMayoreo;
								}
							} else { }

							item.setPrecio(precio);
							item.setPrecioEspecial(precioEspecial);
							item.setPrecioMenudeo(precio);

							VentaProductoDto venta = new VentaProductoDto();
							venta.setProducto(item);
							venta.setCantidad(cantidadPiezas);
							venta.setCantidadEntregada(cantidadPiezas);
							try {
								venta.setCantidadPeso(cantidadPeso);
							} catch (Exception e) {
							}
							try {
								venta.setCantidadEntregadaPeso(cantidadPeso);
							} catch (Exception e) {
							}
							venta.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
							venta.setEstatus(1);
							venta.setFechaEntrega(new Date());
							venta.setImporte(cantidadPeso * Converter.roundDouble(precio));
							String mensaje = ventaBO.addProducto(venta, true);
							appSesion.setPedidoActual(ventaBO.getVentaDto());

							Toast.makeText(CatalogoLotes.this, mensaje, Toast.LENGTH_SHORT).show();

							// Reads the DevolucionProductoMovil extra and the "position" extra
							// (default -1), then copies the position, concept id, piece count,
							// description and price into appSesion. Any exception, including a
							// failed cast of the extra, is logged and the flow still finishes.
							try {
								DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
										.getSerializableExtra(
												"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

								int posicion = getIntent().getIntExtra(
										"position", -1);
								// The short casts keep only the low 16 bits, so a position of
								// 40000 is stored as -25536.
								appSesion.setIdPositionDevolucion((short) posicion);
								appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());

								appSesion.setCantidadDevolucion(cantidadPiezas);
								appSesion.setDescripcionDevolucion(item.getDescripcion());
								appSesion.setPrecioDevolucion(item.getPrecio());
							} catch (Exception e1) {
								// If LOG.e itself throws, the inner catch logs the second error
								// with Log.d and LOG.e again.
								try {
									LOG.e(CatalogoLotes.class.getSimpleName(),
											"agregarProductoAPedidoActual", "Error2: " + e1.toString(), CatalogoLotes.this);
									Log.d("2", e1.toString());

								} catch (Exception e2) {
									Log.d("l", e2.toString());
									LOG.e(CatalogoLotes.class.getSimpleName(),
											"agregarProductoAPedidoActual", "Error1: " + e2.toString(), CatalogoLotes.this);
								}
							}

							CatalogoLotes.this.finish();

						} else {
							// A failed check for capture type 1 or 2 shows the
							// no-partial-bulk-order toast, logs it and returns without adding
							// anything.
							if (tipoCapturaGranel == TIPO_CAPTURA_GRANEL_PESO || tipoCapturaGranel == TIPO_CAPTURA_GRANEL_CANTIDAD) {
								Toast.makeText(CatalogoLotes.this, "Sin Stock suficiente. No es posible hacer pedidos parciales " +
										"con Productos a Granel!", Toast.LENGTH_LONG).show();
								LOG.e(CatalogoLotes.class.getSimpleName(), "agregarProductoAPedidoActual",
										"Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel",
										CatalogoLotes.this);
								return;
							}

							// Only a capture type other than 1 or 2 reaches this point; the
							// quantity is then checked against employee stock plus warehouse
							// stock.
							final double stockActual = item.getStock();

							if (validator.isDecimalMinMaxValue(valueCantidad, 1, 8,
									0.01, stockActual + item.getStockAlmacen())) {


								// With some employee stock, the user confirms a partial order in
								// which the stock on hand is delivered and the rest stays pending.
								if (stockActual > 0) {
									AlertDialog.Builder builder1 = new AlertDialog.Builder(
											CatalogoLotes.this);
									builder1.setTitle("Advertencia");
									builder1.setMessage("Solo se cuenta con " + stockActual + " " + item.getDescripcion() + ", \u00bfdesea que los demas queden como pendientes de entrega?");

									builder1.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											double cantidad = Converter.roundDouble(Double.parseDouble(valueCantidad));

											// The int cast detects fractions: 2.5 differs from 2
											// and takes the granel branch, while 3.0 equals 3 and
											// takes the regular-price branch.
											if (cantidad != (int) cantidad) {
												// Cantidad fraccionaria: se usan los precios a granel
												double maxMenudeo = item.getMaxMenudeo();
												double minMedioMayoreo = item.getMinMedioMayoreo();
												double maxMedioMayoreo = item.getMaxMedioMayoreo();
												double minMayoreo = item.getMinMayoreo();
												double precio = item.getPrecioUnitarioGranel();

												if (cantidad >= minMedioMayoreo
														&& cantidad <= maxMedioMayoreo
														&& minMedioMayoreo != 0
														&& maxMedioMayoreo != 0) {
													double precioMedioGranel = item.getPrecioMedioGranel();
													if (precioMedioGranel > 0) {
														precio = precioMedioGranel;
													}
												} else if (cantidad >= minMayoreo
														&& minMayoreo != 0
														&& item.getPrecioMayoreoGranel() > 0) {
													precio = precioMedio;
												}

												item.setPrecio(precio);

												VentaProductoDto venta = new VentaProductoDto();
												venta.setProducto(item);
												venta.setCantidad(cantidad);
												try {
													// Ordered weight is requested pieces times piece
													// weight, and delivered weight is stock on hand
													// times piece weight: requesting 5 with 3 in stock
													// and 0.5 kg pieces gives 2.5 kg ordered and 1.5 kg
													// delivered.
													venta.setCantidadPeso(pesoPieza * cantidad);
												} catch (Exception e) {
												}
												try {
													venta.setCantidadEntregadaPeso(stockActual * pesoPieza);
												} catch (Exception e) {
												}
												venta.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
												venta.setCantidadEntregada(stockActual);
												// Status 2, the delivered count set to the stock on
												// hand and the order's partial flag together mark
												// the rest as pending.
												venta.setEstatus(2);
												venta.setFechaEntrega(new Date());
												appSesion.getPedidoActual().setVentaParcial(true);
												// The amount multiplies the rounded quantity, piece
												// weight and price: 2.5 pieces of 0.5 kg at 40 give
												// 50.
												venta.setImporte(Converter.roundDouble(cantidad) * Converter.roundDouble(pesoPieza) * Converter.roundDouble(precio));
												String mensaje = ventaBO.addProducto(venta, true);
												appSesion.setPedidoActual(ventaBO.getVentaDto());

												Toast.makeText(CatalogoLotes.this, mensaje, Toast.LENGTH_SHORT).show();

												try {
													DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent().getSerializableExtra(
															"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

													int posicion = getIntent()
															.getIntExtra("position", -1);
													appSesion.setIdPositionDevolucion((short) posicion);
													appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());

													/* Se establece la cantidad a devolver del producto */
													appSesion.setCantidadDevolucion(cantidad);
													appSesion.setDescripcionDevolucion(item.getDescripcion());
													appSesion.setPrecioDevolucion(item.getPrecio());
												} catch (Exception e1) {
													try {
														LOG.e(CatalogoLotes.class.getSimpleName(),
																"agregarProductoAPedidoActual", "Error2: " + e1.toString(), CatalogoLotes.this);
														Log.d("2", e1.toString());

													} catch (Exception e2) {
														Log.d("l", e2.toString());
														LOG.e(CatalogoLotes.class.getSimpleName(),
																"agregarProductoAPedidoActual", "Error1: " + e2.toString(), CatalogoLotes.this);
													}
												}

												CatalogoLotes.this.finish();
											} else {
												// Whole quantities use the regular tiers after
												// applying any discount or client price to
												// precioMenudeo.
												double maxMenudeo = item.getMaxMenudeo();
												double minMedioMayoreo = item.getMinMedioMayoreo();
												double maxMedioMayoreo = item.getMaxMedioMayoreo();
												double minMayoreo = item.getMinMayoreo();
												double precio = precioUnitario;

												double descuentoPorcentaje = item.getDescuentoPorcentaje();
												double descuentoMonto = item.getDescuentoMonto();

												double precioCliente = 0;
												try {
													precioCliente = item.getPrecioCliente();
												} catch (Exception e) {
												}

												// A percentage discount takes priority over an
												// amount discount: price 100 with 15% gives 85, and
												// with only a 12 amount discount gives 88. A client
												// price above 0 then replaces either result.
												if (descuentoPorcentaje != 0) {
													item.setPrecioMenudeo(item
															.getPrecio()
															* (1 - (descuentoPorcentaje / 100)));

													LOG.g(
															CatalogoLotes.class.getSimpleName(),
															"agregarProductoAPedidoActual",
															"El articulo cuenta con descuento del "
																	+ descuentoPorcentaje
																	+ "%, el nuevo precio menudeo es: "
																	+ item.getPrecioMenudeo(),
															CatalogoLotes.this);

												} else if (descuentoMonto != 0) {
													item.setPrecioMenudeo(item
															.getPrecio()
															- descuentoMonto);
													LOG.g(
															CatalogoLotes.class.getSimpleName(),
															"agregarProductoAPedidoActual",
															"El articulo cuenta con descuento de "
																	+ new PermisoAplicacionMovilBO(
																	CatalogoLotes.this)
																	.getPermisosAplicacion()
																	.getMonedaSimbolo()
																	+ descuentoMonto
																	+ ", el nuevo precio menudeo es: "
																	+ item.getPrecioMenudeo(),
															CatalogoLotes.this);
												}

												if (precioCliente > 0) {
													item.setPrecioMenudeo(precioCliente);
												}

												/*
												 * Si la cantidad no entra en el rango de mayoreo ni de docena, se dará precio menudeo
												 */
												if (cantidad == 12
														&& item.getPrecioDocena() != 0) {
													// Exactly 12 with a nonzero docena price wins over
													// every other tier; otherwise the medio-mayoreo
													// range, then the mayoreo minimum, and finally
													// precioMenudeo with its discount are tried in that
													// order.
													precio = item.getPrecioDocena();
													LOG.g(CatalogoLotes.class.getSimpleName(),
																	"agregarProductoAPedidoActual",
																	"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
																			+ precio,
															CatalogoLotes.this);
													Toast.makeText(
															CatalogoLotes.this,
															"Precio docena "
																	+ new PermisoAplicacionMovilBO(
																	CatalogoLotes.this)
																	.getPermisosAplicacion()
																	.getMonedaSimbolo()
																	+ item.getPrecioDocena(),
															Toast.LENGTH_SHORT).show();
												} else if (cantidad >= minMedioMayoreo
														&& cantidad <= maxMedioMayoreo
														&& minMedioMayoreo != 0
														&& maxMedioMayoreo != 0) {
													precio = item.getPrecioMedioMayoreo();
													LOG.g(
															CatalogoLotes.class.getSimpleName(),
															"agregarProductoAPedidoActual",
															"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
																	+ precio,
															CatalogoLotes.this);
													Toast.makeText(
															CatalogoLotes.this,
															"Precio medio mayoreo",
															Toast.LENGTH_SHORT).show();
												} else if (cantidad >= minMayoreo
														&& minMayoreo != 0) {
													precio = item.getPrecioMayoreo();
													LOG.g(
															CatalogoLotes.class.getSimpleName(),
															"agregarProductoAPedidoActual",
															"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
																	+ precio,
															CatalogoLotes.this);
													Toast.makeText(CatalogoLotes.this,
															"Precio mayoreo",
															Toast.LENGTH_SHORT).show();
												} else {
													precio = item.getPrecioMenudeo();
													LOG.g(
															CatalogoLotes.class.getSimpleName(),
															"agregarProductoAPedidoActual",
															"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
																	+ precio,
															CatalogoLotes.this);
												}

												item.setPrecio(precio);

												VentaProductoDto venta = new VentaProductoDto();
												venta.setProducto(item);
												venta.setCantidad(cantidad);
												// The discount is also recorded on the line, using
												// the same priority as the precioMenudeo
												// calculation.
												if (descuentoPorcentaje != 0) {
													venta.setDescuentoPorcentaje(descuentoPorcentaje);
												} else if (descuentoMonto != 0) {
													venta.setDescuentoMonto(descuentoMonto);
												}

												try {
													venta.setCantidadPeso(pesoPieza * cantidad);
												} catch (Exception e) {
												}
												try {
													venta.setCantidadEntregadaPeso(stockActual * pesoPieza);
												} catch (Exception e) {
												}
												venta.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
												venta.setCantidadEntregada(stockActual);
												venta.setEstatus(2);
												venta.setFechaEntrega(new Date());
												appSesion.getPedidoActual().setVentaParcial(true);
												// For whole quantities the amount is quantity times
												// price, with no weight factor.
												venta.setImporte(Converter.roundDouble(cantidad) * Converter.roundDouble(precio));
												String mensaje = ventaBO.addProducto(venta, true);
												appSesion.setPedidoActual(ventaBO.getVentaDto());

												Toast.makeText(CatalogoLotes.this, mensaje, Toast.LENGTH_SHORT).show();

												try {
													DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent().getSerializableExtra(
															"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

													int posicion = getIntent()
															.getIntExtra("position", -1);
													appSesion.setIdPositionDevolucion((short) posicion);
													appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());

													/* Se establece la cantidad a devolver del producto */
													appSesion.setCantidadDevolucion(cantidad);
													appSesion.setDescripcionDevolucion(item.getDescripcion());
													appSesion.setPrecioDevolucion(item.getPrecio());
												} catch (Exception e1) {
													try {
														LOG.e(CatalogoLotes.class.getSimpleName(),
																"agregarProductoAPedidoActual", "Error2: " + e1.toString(), CatalogoLotes.this);
														Log.d("2", e1.toString());

													} catch (Exception e2) {
														Log.d("l", e2.toString());
														LOG.e(CatalogoLotes.class.getSimpleName(),
																"agregarProductoAPedidoActual", "Error1: " + e2.toString(), CatalogoLotes.this);
													}
												}

												CatalogoLotes.this.finish();
											}
										}

									});

									builder1.show();
								} else {
									Toast.makeText(CatalogoLotes.this, "La cantidad especificada no es v\u00e1lida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
									LOG.e(CatalogoLotes.class.getSimpleName(), "agregarProductoAPedidoActual",
											"La cantidad especificada no es v\u00e1lida o supera el stock actual", CatalogoLotes.this);
								}
							} else {
								Toast.makeText(CatalogoLotes.this, "La cantidad especificada no es v\u00e1lida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
								LOG.e(CatalogoLotes.class.getSimpleName(), "agregarProductoAPedidoActual",
										"La cantidad especificada no es v\u00e1lida o supera el stock actual", CatalogoLotes.this);
							}
						}

					}

				});

		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	// agregar a un pedido descontando del stock de almacen
	private void agregarProductoPedidoDescontarInventario(
			final ConceptoMovil item) {

		// Order that takes stock from the warehouse. The limit is getStockAlmacen, the line is
		// always fully delivered with status 1, and there is no pending-delivery option.
		if (appSesion.getPedidoActual() == null) {
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		// Warehouse stock, not employee stock, is both shown and used as the validation limit.
		final double stockActual = item.getStockAlmacen();
		String mensaje = "Stock actual: " + stockActual + "\n";

		AlertDialog.Builder builder4 = new AlertDialog.Builder(this);

		builder4.setTitle("Cantidad Producto");
		mensaje += "Indique la cantidad de Producto que requiere: ";
		builder4.setMessage(mensaje);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");

		builder4.setView(input);

		builder4.setPositiveButton("Agregar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String value = input.getText().toString();

						GenericValidator validator = new GenericValidator();
						// If the quantity is invalid or above warehouse stock, the else branch
						// asks the user to sync products to refresh stock.
						if (validator.isDecimalMinMaxValue(value, 1, 8, 0.01,
								stockActual)) {

							double cantidad = Converter.roundDouble(Double
									.parseDouble(value));

							double maxMenudeo = item.getMaxMenudeo();
							double minMedioMayoreo = item
									.getMinMedioMayoreo();
							double maxMedioMayoreo = item
									.getMaxMedioMayoreo();
							double minMayoreo = item.getMinMayoreo();
							double precio;

							double descuentoPorcentaje = item
									.getDescuentoPorcentaje();
							double descuentoMonto = item.getDescuentoMonto();

							double precioCliente = 0;
							try {
								precioCliente = item.getPrecioCliente();
							} catch (Exception e) {
							}

							// precioMenudeo is recalculated from the current precio, so the tier
							// price written back to this item by an earlier call would become the
							// base here.
							if (descuentoPorcentaje != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										* (1 - (descuentoPorcentaje / 100)));

								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"El articulo cuenta con descuento del "
												+ descuentoPorcentaje
												+ "%, el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);
							} else if (descuentoMonto != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										- descuentoMonto);
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"El articulo cuenta con descuento de "
												+ new PermisoAplicacionMovilBO(
												CatalogoLotes.this)
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ descuentoMonto
												+ ", el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);
							}

							if (precioCliente > 0) {
								item.setPrecioMenudeo(precioCliente);
							}

							// Tier example with medio range 6 to 11 and mayoreo from 24: 12 with a
							// docena price gets that price, 12 without one gets the medio price, 8
							// gets medio, 30 gets mayoreo, and 3 or 15 get precioMenudeo.
							if (cantidad == 12 && item.getPrecioDocena() != 0) {
								precio = item.getPrecioDocena();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(
										CatalogoLotes.this,
										"Precio docena "
												+ new PermisoAplicacionMovilBO(
												CatalogoLotes.this)
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ item.getPrecioDocena(),
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMedioMayoreo
									&& cantidad <= maxMedioMayoreo
									&& minMedioMayoreo != 0
									&& maxMedioMayoreo != 0) {
								precio = item.getPrecioMedioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio medio mayoreo",
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMayoreo
									&& minMayoreo != 0) {
								precio = item.getPrecioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio mayoreo", Toast.LENGTH_SHORT)
										.show();
							} else {
								precio = item.getPrecioMenudeo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
												+ precio, CatalogoLotes.this);
							}

							// The chosen tier price overwrites the item's precio before it is
							// attached to the line.
							item.setPrecio(precio);

							VentaProductoDto venta = new VentaProductoDto();
							venta.setProducto(item);
							venta.setCantidad(cantidad);
							if (descuentoPorcentaje != 0) {
								venta.setDescuentoPorcentaje(descuentoPorcentaje);
							} else if (descuentoMonto != 0) {
								venta.setDescuentoMonto(descuentoMonto);
							}

							// The delivered quantity equals the ordered quantity, which together
							// with status 1 marks a complete delivery.
							venta.setCantidadEntregada(cantidad);
							venta.setEstatus(1);

							venta.setFechaEntrega(new Date());
							// Amount example: 12 units at a docena price of 7.5 give 90.
							venta.setImporte(Converter.roundDouble(cantidad)
									* Converter.roundDouble(precio));

							String mensaje = ventaBO.addProducto(venta, true);
							appSesion.setPedidoActual(ventaBO.getVentaDto());

							Toast.makeText(CatalogoLotes.this, mensaje,
									Toast.LENGTH_SHORT).show();

							// These session values are written after the line is added; any error
							// here is logged and the catalog still closes.
							try {
								DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
										.getSerializableExtra(
												"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

								int posicion = getIntent().getIntExtra(
										"position", -1);
								appSesion
										.setIdPositionDevolucion((short) posicion);
								appSesion
										.setIdConceptoDevolucion((short) item
												.getIdMovilConcepto());

								/* Se establece la cantidad a devolver */
								appSesion.setCantidadDevolucion(cantidad);
								appSesion.setDescripcionDevolucion(item
										.getDescripcion());
								appSesion.setPrecioDevolucion(item.getPrecio());

							} catch (Exception e1) {
								try {
									LOG.e(CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error2: " + e1.toString(),
											CatalogoLotes.this);
									Log.d("2", e1.toString());

								} catch (Exception error) {

									Log.d("l", error.toString());

									LOG.e(CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error1: " + error.toString(),
											CatalogoLotes.this);
								}
							}

							CatalogoLotes.this.finish();
						} else {
							Toast.makeText(
									CatalogoLotes.this,
									"La cantidad especificada no es v\u00e1lida o supera el Stock Actual! \n Sincronice los productos con el servidor para actualizar el stock",
									Toast.LENGTH_LONG).show();
						}

					}
				});

		builder4.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder4.show();
	}

	// agregar producto a pedido actual
	private void agregarProductoAPedidoActual(final ConceptoMovil item) {
		// Main order flow. A quantity within employee stock is added as delivered. Otherwise,
		// unless devolucion is 1, a quantity within employee plus warehouse stock can be added
		// with pending delivery, either with or without a confirmation dialog.
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAPedidoActual",
				"Se agregar\u00e1 el producto: " + item.getDescripcion(), this);
		if (appSesion.getPedidoActual() == null) {
			LOG.g(CatalogoLotes.class.getSimpleName(),
					"agregarProductoAVentaRapida",
					"No existe un pedido actual, se crear\u00e1 uno", this);
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAPedidoActual",
				"Se pregunta al usuario la cantidad que desea agregar", this);

		// Employee stock is both shown and used as the first validation limit.
		final double stockActual = item.getStock();
		String mensaje = "Stock Actual: " + stockActual + "\n";

		AlertDialog.Builder builder4 = new AlertDialog.Builder(
				CatalogoLotes.this);

		builder4.setTitle("Cantidad Producto");
		mensaje += "Indique la cantidad de Producto que requiere: ";
		builder4.setMessage(mensaje);

		final EditText input = new EditText(CatalogoLotes.this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");

		builder4.setView(input);

		builder4.setPositiveButton("Agregar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String value = input.getText().toString();
						LOG.g(CatalogoLotes.class.getSimpleName(),
								"agregarProductoAPedidoActual",
								"El usuario ingreso la cantidad: " + value,
								CatalogoLotes.this);

						GenericValidator validator = new GenericValidator();
						// A passing quantity follows the discount and tier steps and is added with
						// status 1 and full delivery.
						if (validator.isDecimalMinMaxValue(value, 1, 8, 0.01,
								stockActual) == true) {

							double cantidad = Converter.roundDouble(Double
									.parseDouble(value));

							double maxMenudeo = item.getMaxMenudeo();
							double minMedioMayoreo = item
									.getMinMedioMayoreo();
							double maxMedioMayoreo = item
									.getMaxMedioMayoreo();
							double minMayoreo = item.getMinMayoreo();
							double precio;

							double descuentoPorcentaje = item
									.getDescuentoPorcentaje();
							double descuentoMonto = item.getDescuentoMonto();

							double precioCliente = 0;
							try {
								precioCliente = item.getPrecioCliente();
							} catch (Exception e) {
							}

							// Discounts change precioMenudeo only; the medio, mayoreo and docena
							// prices are used without discount.
							if (descuentoPorcentaje != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										* (1 - (descuentoPorcentaje / 100)));

								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"El articulo cuenta con descuento del "
												+ descuentoPorcentaje
												+ "%, el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);
							} else if (descuentoMonto != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										- descuentoMonto);
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"El articulo cuenta con descuento de "
												+ new PermisoAplicacionMovilBO(
												CatalogoLotes.this)
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ descuentoMonto
												+ ", el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);
							}

							if (precioCliente > 0) {
								item.setPrecioMenudeo(precioCliente);
							}

							if (cantidad == 12 && item.getPrecioDocena() != 0) {
								precio = item.getPrecioDocena();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(
										CatalogoLotes.this,
										"Precio docena "
												+ new PermisoAplicacionMovilBO(
												CatalogoLotes.this)
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ item.getPrecioDocena(),
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMedioMayoreo
									&& cantidad <= maxMedioMayoreo
									&& minMedioMayoreo != 0
									&& maxMedioMayoreo != 0) {
								precio = item.getPrecioMedioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio medio mayoreo",
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMayoreo
									&& minMayoreo != 0) {
								precio = item.getPrecioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio mayoreo", Toast.LENGTH_SHORT)
										.show();
							} else {
								precio = item.getPrecioMenudeo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
												+ precio, CatalogoLotes.this);
							}

							item.setPrecio(precio);

							VentaProductoDto venta = new VentaProductoDto();
							venta.setProducto(item);
							venta.setCantidad(cantidad);
							if (descuentoPorcentaje != 0) {
								venta.setDescuentoPorcentaje(descuentoPorcentaje);
							} else if (descuentoMonto != 0) {
								venta.setDescuentoMonto(descuentoMonto);
							}

							// The full quantity is marked as delivered now.
							venta.setCantidadEntregada(cantidad);
							venta.setEstatus(1);

							venta.setFechaEntrega(new Date());
							venta.setImporte(Converter.roundDouble(cantidad)
									* Converter.roundDouble(precio));

							String mensaje = ventaBO.addProducto(venta, true);
							appSesion.setPedidoActual(ventaBO.getVentaDto());

							Toast.makeText(CatalogoLotes.this, mensaje,
									Toast.LENGTH_SHORT).show();

							try {
								DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
										.getSerializableExtra(
												"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

								int posicion = getIntent().getIntExtra(
										"position", -1);
								appSesion
										.setIdPositionDevolucion((short) posicion);
								appSesion
										.setIdConceptoDevolucion((short) item
												.getIdMovilConcepto());

								/* Se establece la cantidad a devolver del producto */
								appSesion.setCantidadDevolucion(cantidad);
								appSesion.setDescripcionDevolucion(item
										.getDescripcion());
								appSesion.setPrecioDevolucion(item.getPrecio());

							} catch (Exception e1) {
								try {
									LOG.e(CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error2: " + e1.toString(),
											CatalogoLotes.this);
									Log.d("2", e1.toString());

								} catch (Exception e2) {

									Log.d("l", e2.toString());
									LOG.e(CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error1: " + e2.toString(),
											CatalogoLotes.this);
								}
							}

							CatalogoLotes.this.finish();
						} else if (devolucion == 1) {

							// When devolucion is 1, a quantity over employee stock stops here with
							// a toast, and the warehouse stock is not considered.
							Toast.makeText(
									CatalogoLotes.this,
									"La cantidad especificada no es v\u00e1lida o supera el Stock Actual!",
									Toast.LENGTH_LONG).show();
						} else {

							// Second check against combined stock: with 3 on hand and 10 in the
							// warehouse, a request of 8 fails the first check but passes this one.
							final double stockActual = item.getStock();

							if (validator.isDecimalMinMaxValue(value, 1, 8,
									0.01, stockActual + item.getStockAlmacen())) {

								// With some stock on hand, a dialog asks whether the rest may stay
								// pending; Continuar adds the line with the on-hand amount
								// delivered.
								if (stockActual > 0) {
									AlertDialog.Builder builder1 = new AlertDialog.Builder(
											CatalogoLotes.this);
									builder1.setTitle("Advertencia");
									builder1.setMessage("Solo se cuenta con "
											+ stockActual + " "
											+ item.getDescripcion()
											+ ", \u00bfdesea que los demas queden como pendientes de entrega?");

									builder1.setPositiveButton(
											"Continuar",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													double cantidad = Converter
															.roundDouble(Double
																	.parseDouble(value));

													double maxMenudeo = item
															.getMaxMenudeo();
													double minMedioMayoreo = item
															.getMinMedioMayoreo();
													double maxMedioMayoreo = item
															.getMaxMedioMayoreo();
													double minMayoreo = item
															.getMinMayoreo();
													double precio;

													double descuentoPorcentaje = item
															.getDescuentoPorcentaje();
													double descuentoMonto = item
															.getDescuentoMonto();

													double precioCliente = 0;
													try {
														precioCliente = item
																.getPrecioCliente();
													} catch (Exception e) {
													}

													if (descuentoPorcentaje != 0) {
														item.setPrecioMenudeo(item
																.getPrecio()
																* (1 - (descuentoPorcentaje / 100)));

														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"El articulo cuenta con descuento del "
																		+ descuentoPorcentaje
																		+ "%, el nuevo precio menudeo es: "
																		+ item.getPrecioMenudeo(),
																CatalogoLotes.this);
													} else if (descuentoMonto != 0) {
														item.setPrecioMenudeo(item
																.getPrecio()
																- descuentoMonto);
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"El articulo cuenta con descuento de "
																		+ new PermisoAplicacionMovilBO(
																		CatalogoLotes.this)
																		.getPermisosAplicacion()
																		.getMonedaSimbolo()
																		+ descuentoMonto
																		+ ", el nuevo precio menudeo es: "
																		+ item.getPrecioMenudeo(),
																CatalogoLotes.this);
													}

													if (precioCliente > 0) {
														item.setPrecioMenudeo(precioCliente);
													}

													if (cantidad == 12
															&& item.getPrecioDocena() != 0) {
														precio = item
																.getPrecioDocena();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio docena "
																		+ new PermisoAplicacionMovilBO(
																		CatalogoLotes.this)
																		.getPermisosAplicacion()
																		.getMonedaSimbolo()
																		+ item.getPrecioDocena(),
																Toast.LENGTH_SHORT)
																.show();
													} else if (cantidad >= minMedioMayoreo
															&& cantidad <= maxMedioMayoreo
															&& minMedioMayoreo != 0
															&& maxMedioMayoreo != 0) {
														precio = item
																.getPrecioMedioMayoreo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio medio mayoreo",
																Toast.LENGTH_SHORT)
																.show();
													} else if (cantidad >= minMayoreo
															&& minMayoreo != 0) {
														precio = item
																.getPrecioMayoreo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio mayoreo",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														precio = item
																.getPrecioMenudeo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
																		+ precio,
																CatalogoLotes.this);
													}

													item.setPrecio(precio);

													VentaProductoDto venta = new VentaProductoDto();
													venta.setProducto(item);
													venta.setCantidad(cantidad);
													if (descuentoPorcentaje != 0) {
														venta.setDescuentoPorcentaje(descuentoPorcentaje);
													} else if (descuentoMonto != 0) {
														venta.setDescuentoMonto(descuentoMonto);
													}

													// Only the stock on hand counts as delivered: 3 of
													// the 8 ordered in the example, with status 2 and
													// the order marked partial.
													venta.setCantidadEntregada(stockActual);
													venta.setEstatus(2);

													venta.setFechaEntrega(new Date());
													appSesion
															.getPedidoActual()
															.setVentaParcial(
																	true);
													venta.setImporte(Converter
															.roundDouble(cantidad)
															* Converter
															.roundDouble(precio));

													String mensaje = ventaBO
															.addProducto(venta,
																	true);
													appSesion
															.setPedidoActual(ventaBO
																	.getVentaDto());

													Toast.makeText(
															CatalogoLotes.this,
															mensaje,
															Toast.LENGTH_SHORT)
															.show();

													try {
														DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
																.getSerializableExtra(
																		"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

														int posicion = getIntent()
																.getIntExtra(
																		"position",
																		-1);
														appSesion
																.setIdPositionDevolucion((short) posicion);
														appSesion
																.setIdConceptoDevolucion((short) item
																		.getIdMovilConcepto());

														/* Se establece la cantidad a devolver del producto */
														appSesion
																.setCantidadDevolucion(cantidad);
														appSesion
																.setDescripcionDevolucion(item
																		.getDescripcion());
														appSesion
																.setPrecioDevolucion(item
																		.getPrecio());
													} catch (Exception e1) {
														try {
															LOG.e(
																	CatalogoLotes.class
																			.getSimpleName(),
																	"agregarProductoAPedidoActual",
																	"Error2: "
																			+ e1.toString(),
																	CatalogoLotes.this);
															Log.d("2",
																	e1.toString());

														} catch (Exception e2) {

															Log.d("l",
																	e2.toString());
															LOG.e(
																	CatalogoLotes.class
																			.getSimpleName(),
																	"agregarProductoAPedidoActual",
																	"Error1: "
																			+ e2.toString(),
																	CatalogoLotes.this);
														}
													}

													CatalogoLotes.this.finish();
												}

											});
									builder1.setNegativeButton(
											"Cancelar",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											});
									builder1.show();
								} else if (getAdministracion()
										.getOmitirAdvertenciaStock() == 1) {
									// With no stock on hand and OmitirAdvertenciaStock equal to 1,
									// the line is added at once with nothing delivered and no
									// confirmation dialog.
									double cantidad = Converter
											.roundDouble(Double
													.parseDouble(value));

									double maxMenudeo = item.getMaxMenudeo();
									double minMedioMayoreo = item
											.getMinMedioMayoreo();
									double maxMedioMayoreo = item
											.getMaxMedioMayoreo();
									double minMayoreo = item.getMinMayoreo();
									double precio;

									double descuentoPorcentaje = item
											.getDescuentoPorcentaje();
									double descuentoMonto = item
											.getDescuentoMonto();

									double precioCliente = 0;
									try {
										precioCliente = item.getPrecioCliente();
									} catch (Exception e) {
									}

									if (descuentoPorcentaje != 0) {
										item.setPrecioMenudeo(item.getPrecio()
												* (1 - (descuentoPorcentaje / 100)));

										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"El articulo cuenta con descuento del "
														+ descuentoPorcentaje
														+ "%, el nuevo precio menudeo es: "
														+ item.getPrecioMenudeo(),
												CatalogoLotes.this);
									} else if (descuentoMonto != 0) {
										item.setPrecioMenudeo(item.getPrecio()
												- descuentoMonto);
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"El articulo cuenta con descuento de "
														+ new PermisoAplicacionMovilBO(
														CatalogoLotes.this)
														.getPermisosAplicacion()
														.getMonedaSimbolo()
														+ descuentoMonto
														+ ", el nuevo precio menudeo es: "
														+ item.getPrecioMenudeo(),
												CatalogoLotes.this);
									}

									if (precioCliente > 0) {
										item.setPrecioMenudeo(precioCliente);
									}

									if (cantidad == 12
											&& item.getPrecioDocena() != 0) {
										precio = item.getPrecioDocena();
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
														+ precio,
												CatalogoLotes.this);
										Toast.makeText(
												CatalogoLotes.this,
												"Precio docena "
														+ new PermisoAplicacionMovilBO(
														CatalogoLotes.this)
														.getPermisosAplicacion()
														.getMonedaSimbolo()
														+ item.getPrecioDocena(),
												Toast.LENGTH_SHORT).show();
									} else if (cantidad >= minMedioMayoreo
											&& cantidad <= maxMedioMayoreo
											&& minMedioMayoreo != 0
											&& maxMedioMayoreo != 0) {
										precio = item.getPrecioMedioMayoreo();
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
														+ precio,
												CatalogoLotes.this);
										Toast.makeText(CatalogoLotes.this,
												"Precio medio mayoreo",
												Toast.LENGTH_SHORT).show();
									} else if (cantidad >= minMayoreo
											&& minMayoreo != 0) {
										precio = item.getPrecioMayoreo();
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
														+ precio,
												CatalogoLotes.this);
										Toast.makeText(CatalogoLotes.this,
												"Precio mayoreo",
												Toast.LENGTH_SHORT).show();
									} else {
										precio = item.getPrecioMenudeo();
										LOG.g(
												CatalogoLotes.class
														.getSimpleName(),
												"agregarProductoAPedidoActual",
												"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
														+ precio,
												CatalogoLotes.this);
									}

									item.setPrecio(precio);

									VentaProductoDto venta = new VentaProductoDto();
									venta.setProducto(item);
									venta.setCantidad(cantidad);
									if (descuentoPorcentaje != 0) {
										venta.setDescuentoPorcentaje(descuentoPorcentaje);
									} else if (descuentoMonto != 0) {
										venta.setDescuentoMonto(descuentoMonto);
									}

									// Nothing is delivered, so the whole quantity stays pending
									// under status 2.
									venta.setCantidadEntregada(0);
									venta.setEstatus(2);
									venta.setFechaEntrega(new Date());
									appSesion.getPedidoActual()
											.setVentaParcial(true);
									venta.setImporte(Converter
											.roundDouble(cantidad)
											* Converter.roundDouble(precio));

									String mensaje = ventaBO.addProducto(
											venta, true);
									appSesion.setPedidoActual(ventaBO
											.getVentaDto());

									Toast.makeText(CatalogoLotes.this, mensaje,
											Toast.LENGTH_SHORT).show();

									try {
										DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
												.getSerializableExtra(
														"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

										int posicion = getIntent()
												.getIntExtra("position", -1);
										appSesion
												.setIdPositionDevolucion((short) posicion);
										appSesion
												.setIdConceptoDevolucion((short) item
														.getIdMovilConcepto());

										/* Se establece la cantidad a devolver del producto */
										appSesion.setCantidadDevolucion(cantidad);
										appSesion.setDescripcionDevolucion(item
												.getDescripcion());
										appSesion.setPrecioDevolucion(item
												.getPrecio());
									} catch (Exception e1) {
										try {
											LOG.e(
													CatalogoLotes.class
															.getSimpleName(),
													"agregarProductoAPedidoActual",
													"Error2: " + e1.toString(),
													CatalogoLotes.this);
											Log.d("2", e1.toString());

										} catch (Exception e2) {

											Log.d("l", e2.toString());
											LOG.e(
													CatalogoLotes.class
															.getSimpleName(),
													"agregarProductoAPedidoActual",
													"Error1: " + e2.toString(),
													CatalogoLotes.this);
										}
									}

									CatalogoLotes.this.finish();

								} else {
									// With no stock on hand and the warning enabled, the user must
									// confirm that the whole quantity stays pending.
									AlertDialog.Builder builder1 = new AlertDialog.Builder(
											CatalogoLotes.this);
									builder1.setTitle("Advertencia");
									builder1.setMessage("No cuenta con stock para surtir este producto"
											+ ", \u00bfdesea que el articulo quede como pendiente de entrega?");

									builder1.setPositiveButton(
											"Continuar",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													double cantidad = Converter
															.roundDouble(Double
																	.parseDouble(value));

													double maxMenudeo = item
															.getMaxMenudeo();
													double minMedioMayoreo = item
															.getMinMedioMayoreo();
													double maxMedioMayoreo = item
															.getMaxMedioMayoreo();
													double minMayoreo = item
															.getMinMayoreo();
													double precio;

													double descuentoPorcentaje = item
															.getDescuentoPorcentaje();
													double descuentoMonto = item
															.getDescuentoMonto();

													double precioCliente = 0;
													try {
														precioCliente = item
																.getPrecioCliente();
													} catch (Exception e) {
													}

													if (descuentoPorcentaje != 0) {
														item.setPrecioMenudeo(item
																.getPrecio()
																* (1 - (descuentoPorcentaje / 100)));

														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"El articulo cuenta con descuento del "
																		+ descuentoPorcentaje
																		+ "%, el nuevo precio menudeo es: "
																		+ item.getPrecioMenudeo(),
																CatalogoLotes.this);
													} else if (descuentoMonto != 0) {
														item.setPrecioMenudeo(item
																.getPrecio()
																- descuentoMonto);
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"El articulo cuenta con descuento de "
																		+ new PermisoAplicacionMovilBO(
																		CatalogoLotes.this)
																		.getPermisosAplicacion()
																		.getMonedaSimbolo()
																		+ descuentoMonto
																		+ ", el nuevo precio menudeo es: "
																		+ item.getPrecioMenudeo(),
																CatalogoLotes.this);
													}

													if (precioCliente > 0) {
														item.setPrecioMenudeo(precioCliente);
													}

													if (cantidad == 12
															&& item.getPrecioDocena() != 0) {
														precio = item
																.getPrecioDocena();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio docena "
																		+ new PermisoAplicacionMovilBO(
																		CatalogoLotes.this)
																		.getPermisosAplicacion()
																		.getMonedaSimbolo()
																		+ item.getPrecioDocena(),
																Toast.LENGTH_SHORT)
																.show();
													} else if (cantidad >= minMedioMayoreo
															&& cantidad <= maxMedioMayoreo
															&& minMedioMayoreo != 0
															&& maxMedioMayoreo != 0) {
														precio = item
																.getPrecioMedioMayoreo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio medio mayoreo",
																Toast.LENGTH_SHORT)
																.show();
													} else if (cantidad >= minMayoreo
															&& minMayoreo != 0) {
														precio = item
																.getPrecioMayoreo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
																		+ precio,
																CatalogoLotes.this);
														Toast.makeText(
																CatalogoLotes.this,
																"Precio mayoreo",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														precio = item
																.getPrecioMenudeo();
														LOG.g(
																CatalogoLotes.class
																		.getSimpleName(),
																"agregarProductoAPedidoActual",
																"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
																		+ precio,
																CatalogoLotes.this);
													}

													item.setPrecio(precio);

													VentaProductoDto venta = new VentaProductoDto();
													venta.setProducto(item);
													venta.setCantidad(cantidad);
													if (descuentoPorcentaje != 0) {
														venta.setDescuentoPorcentaje(descuentoPorcentaje);
													} else if (descuentoMonto != 0) {
														venta.setDescuentoMonto(descuentoMonto);
													}

													// Same pending line as the no-warning path: nothing
													// delivered, status 2, order marked partial.
													venta.setCantidadEntregada(0);
													venta.setEstatus(2);
													venta.setFechaEntrega(new Date());
													appSesion
															.getPedidoActual()
															.setVentaParcial(
																	true);
													venta.setImporte(Converter
															.roundDouble(cantidad)
															* Converter
															.roundDouble(precio));

													String mensaje = ventaBO
															.addProducto(venta,
																	true);
													appSesion
															.setPedidoActual(ventaBO
																	.getVentaDto());

													Toast.makeText(
															CatalogoLotes.this,
															mensaje,
															Toast.LENGTH_SHORT)
															.show();

													try {
														DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
																.getSerializableExtra(
																		"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

														int posicion = getIntent()
																.getIntExtra(
																		"position",
																		-1);
														appSesion
																.setIdPositionDevolucion((short) posicion);
														appSesion
																.setIdConceptoDevolucion((short) item
																		.getIdMovilConcepto());

														/* Se establece la cantidad a devolver del producto */
														appSesion
																.setCantidadDevolucion(cantidad);
														appSesion
																.setDescripcionDevolucion(item
																		.getDescripcion());
														appSesion
																.setPrecioDevolucion(item
																		.getPrecio());
													} catch (Exception e1) {
														try {
															LOG.e(
																	CatalogoLotes.class
																			.getSimpleName(),
																	"agregarProductoAPedidoActual",
																	"Error2: "
																			+ e1.toString(),
																	CatalogoLotes.this);
															Log.d("2",
																	e1.toString());

														} catch (Exception e2) {

															Log.d("l",
																	e2.toString());
															LOG.e(
																	CatalogoLotes.class
																			.getSimpleName(),
																	"agregarProductoAPedidoActual",
																	"Error1: "
																			+ e2.toString(),
																	CatalogoLotes.this);
														}
													}

													CatalogoLotes.this.finish();
												}

											});
									builder1.setNegativeButton(
											"Cancelar",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													dialog.dismiss();
												}
											});
									builder1.show();
								}

							} else {

								// A quantity above employee plus warehouse stock is refused and
								// logged.
								Toast.makeText(
										CatalogoLotes.this,
										"La cantidad especificada no es v\u00e1lida o supera el Stock Actual!",
										Toast.LENGTH_LONG).show();
								LOG.e(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoAPedidoActual",
										"La cantidad especificada no es v\u00e1lida o supera el stock actual",
										CatalogoLotes.this);
							}
						}

					}
				});

		builder4.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancelling the quantity dialog only logs and dismisses; the item and
						// order are unchanged.
						LOG.g(
								CatalogoLotes.class.getSimpleName(),
								"agregarProductoAPedidoActual",
								"Se ha seleccionado el boton cancelar, el proceso no continuar\u00e1",
								CatalogoLotes.this);
						dialog.dismiss();
					}
				});

		builder4.show();
	}

	// agregar a cotizacion actual
	private void agregarProductoCotizacion(final ConceptoMovil item) {
		// Quote flow. Stock is not checked, so the validator gets 100000000 as its limit, and the
		// line gets status 2 with the order marked partial and no delivered quantity set.
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoCotizacion",
				"Se agregar\u00e1 el producto: " + item.getDescripcion(), this);
		if (appSesion.getPedidoActual() == null) {
			LOG.g(CatalogoLotes.class.getSimpleName(),
					"agregarProductoCotizacion",
					"No existe un pedido actual, se crear\u00e1 uno", this);
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
		builder4.setTitle("Cantidad Producto");

		String mensaje = "Indique la cantidad de Producto que requiere: ";
		builder4.setMessage(mensaje);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");

		builder4.setView(input);

		builder4.setPositiveButton("Agregar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String value = input.getText().toString();

						GenericValidator validator = new GenericValidator();
						// An invalid quantity skips the whole block with no message and only
						// reaches the dismiss below.
						if (validator.isDecimalMinMaxValue(value, 1, 8, 0.01,
								100000000)) {

							double cantidad = Converter.roundDouble(Double
									.parseDouble(value));

							double maxMenudeo = item.getMaxMenudeo();
							double minMedioMayoreo = item
									.getMinMedioMayoreo();
							double maxMedioMayoreo = item
									.getMaxMedioMayoreo();
							double minMayoreo = item.getMinMayoreo();
							double precio;

							double descuentoPorcentaje = item
									.getDescuentoPorcentaje();
							double descuentoMonto = item.getDescuentoMonto();

							double precioCliente = 0;
							try {
								precioCliente = item.getPrecioCliente();
							} catch (Exception e) {
							}

							if (descuentoPorcentaje != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										* (1 - (descuentoPorcentaje / 100)));

								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoCotizacion",
										"El articulo cuenta con descuento del "
												+ descuentoPorcentaje
												+ "%, el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);

							} else if (descuentoMonto != 0) {
								item.setPrecioMenudeo(item.getPrecio()
										- descuentoMonto);
								// This log prints a literal "$" before the amount, where the other
								// flows use the permission's currency symbol.
								LOG.g(CatalogoLotes.class
												.getSimpleName(),
										"agregarProductoCotizacion",
										"El articulo cuenta con descuento de $"
												+ descuentoMonto
												+ ", el nuevo precio menudeo es: "
												+ item.getPrecioMenudeo(),
										CatalogoLotes.this);
							}

							if (precioCliente > 0) {
								item.setPrecioMenudeo(precioCliente);
							}

							if (cantidad == 12 && item.getPrecioDocena() != 0) {
								precio = item.getPrecioDocena();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoCotizacion",
										"La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(
										CatalogoLotes.this,
										"Precio docena "
												+ new PermisoAplicacionMovilBO(
												CatalogoLotes.this)
												.getPermisosAplicacion()
												.getMonedaSimbolo()
												+ item.getPrecioDocena(),
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMedioMayoreo
									&& cantidad <= maxMedioMayoreo
									&& minMedioMayoreo != 0
									&& maxMedioMayoreo != 0) {
								precio = item.getPrecioMedioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoCotizacion",
										"La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio medio mayoreo",
										Toast.LENGTH_SHORT).show();
							} else if (cantidad >= minMayoreo
									&& minMayoreo != 0) {
								precio = item.getPrecioMayoreo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoCotizacion",
										"La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $"
												+ precio, CatalogoLotes.this);
								Toast.makeText(CatalogoLotes.this,
										"Precio mayoreo", Toast.LENGTH_SHORT)
										.show();
							} else {
								precio = item.getPrecioMenudeo();
								LOG.g(
										CatalogoLotes.class.getSimpleName(),
										"agregarProductoCotizacion",
										"La cantidad ingresada no entra en ning\u00fan precio especial se dar\u00e1 precio menudeo, el precio es: $"
												+ precio, CatalogoLotes.this);
							}

							item.setPrecio(precio);

							VentaProductoDto venta = new VentaProductoDto();
							venta.setProducto(item);
							venta.setCantidad(cantidad);
							if (descuentoPorcentaje != 0) {
								venta.setDescuentoPorcentaje(descuentoPorcentaje);
							} else if (descuentoMonto != 0) {
								venta.setDescuentoMonto(descuentoMonto);
							}

							// Quotes set status 2 and the partial flag but not cantidadEntregada,
							// unlike the order flows.
							venta.setEstatus(2);
							venta.setFechaEntrega(new Date());
							appSesion.getPedidoActual()
									.setVentaParcial(true);
							venta.setImporte(Converter.roundDouble(cantidad)
									* Converter.roundDouble(precio));

							String mensaje = ventaBO.addProducto(venta, true);
							appSesion.setPedidoActual(ventaBO.getVentaDto());

							Toast.makeText(CatalogoLotes.this, mensaje,
									Toast.LENGTH_SHORT).show();

							try {
								DevolucionProductoMovil dev = (DevolucionProductoMovil) getIntent()
										.getSerializableExtra(
												"com.alrerix.fensmovil.dto.DevolucionProductoMovil");

								int posicion = getIntent().getIntExtra(
										"position", -1);
								appSesion
										.setIdPositionDevolucion((short) posicion);
								appSesion
										.setIdConceptoDevolucion((short) item
												.getIdMovilConcepto());

								/*
								 * Se establece la cantidad a devolver del
								 * produco
								 */
								appSesion.setCantidadDevolucion(cantidad);
								appSesion.setDescripcionDevolucion(item
										.getDescripcion());
								appSesion.setPrecioDevolucion(item.getPrecio());

							} catch (Exception e1) {
								try {
									LOG.e(
											CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error2: " + e1.toString(),
											CatalogoLotes.this);
									Log.d("2", e1.toString());

								} catch (Exception e2) {

									Log.d("l", e2.toString());
									LOG.e(
											CatalogoLotes.class
													.getSimpleName(),
											"agregarProductoAPedidoActual",
											"Error1: " + e2.toString(),
											CatalogoLotes.this);
								}
							}

							CatalogoLotes.this.finish();
						}

						// Dismiss runs whether or not the quantity was valid.
						dialog.dismiss();

					}
				});

		builder4.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder4.show();
	}

	// agregar a pedido de un auto servicio
	private void agregarProductoAutoServicioInventario(final ConceptoMovil item) {
		// Self-service inventory flow. It asks only for a quantity, adds the item at its current
		// price with status 1 and no amount, tier, discount or delivered quantity, and finishes;
		// an invalid quantity is ignored with no message.
		LOG.g(CatalogoLotes.class.getSimpleName(),
				"agregarProductoAutoServicioInventario",
				"Se agregar\u00e1 el producto: " + item.getDescripcion(), this);
		if (appSesion.getPedidoActual() == null) {
			LOG.g(CatalogoLotes.class.getSimpleName(),
					"agregarProductoAutoServicioInventario",
					"No existe un pedido actual, se crear\u00e1 uno", this);
			appSesion.setPedidoActual(new Venta());
		}

		final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

		AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
		builder4.setTitle("Cantidad Producto");

		String mensaje = "Indique la cantidad de Producto que requiere: ";
		builder4.setMessage(mensaje);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setText("1");

		builder4.setView(input);

		builder4.setPositiveButton("Agregar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String value = input.getText().toString();

						GenericValidator validator = new GenericValidator();
						if (validator.isDecimalMinMaxValue(value, 1, 8, 0.01,
								100000000)) {

							double cantidad = Converter.roundDouble(Double
									.parseDouble(value));

							VentaProductoDto venta = new VentaProductoDto();
							venta.setProducto(item); // Se agrega el producto
							venta.setCantidad(cantidad);
							venta.setEstatus(1);

							String mensaje = ventaBO.addProducto(venta, true);
							appSesion.setPedidoActual(ventaBO.getVentaDto());

							Toast.makeText(CatalogoLotes.this, mensaje,
									Toast.LENGTH_SHORT).show();

							CatalogoLotes.this.finish();
						}

						dialog.dismiss();

					}
				});

		builder4.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder4.show();
	}

	public void setCleanData(boolean cleanData) {
		this.cleanData = cleanData;
	}

	/**
	 * Shows the result of a lot sync. A non-null response gives a success dialog; null gives the
	 * no-response error, which servidor_error also uses.
	 */
	public void servidor_exito(ExistenciaLoteEmpleadoRequest resp) {
		if (resp != null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Lotes de inventario actualizados");
			adb.setMessage("Lotes de inventario sincronizados exitosamente con el servidor");
			adb.setPositiveButton("Aceptar",
					new DialogInterface.OnClickListener() {
						// cerrar dialog
						public void onClick(DialogInterface dialog,
											int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alerta = adb.create();
			// adb.show() builds and shows its own dialog from the builder, separate from the
			// alerta created above.
			adb.show();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("No se recibi\u00f3 respuesta del servidor, posible desconexi\u00f3n, intente de nuevo");
			adb.setPositiveButton("Aceptar", null);
			AlertDialog alerta = adb.create();
			adb.show();
		}
	}

	/**
	 * A non-null response means the server answered with an error; null gets the same no-response
	 * message as servidor_exito.
	 */
	public void servidor_error(ExistenciaLoteEmpleadoRequest resp) {
		if (resp != null) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("Ocurrio un error al sincronizar los lotes con el servidor");
			adb.setPositiveButton("Aceptar", null);
			AlertDialog alerta = adb.create();
			adb.show();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Error");
			adb.setMessage("No se recibi\u00f3 respuesta del servidor, posible desconexi\u00f3n, intente de nuevo");
			adb.setPositiveButton("Aceptar", null);
			AlertDialog alerta = adb.create();
			adb.show();
		}
	}

	/**
	 * Shared by every detail popup's extra-prices toggle; see muestraPopUpDetalles.
	 */
	boolean visibles = false;
	/**
	 * Carries the quantity from the first to the second quick-sale dialog; the bulk flows declare
	 * locals with the same name that hide this field.
	 */
	String valueCantidad = "";


	/**
	 * Capture modes for bulk products: 1 means the user types pieces and 2 means kilograms; the
	 * capture branches treat any value other than 1 as kilograms.
	 */
	private static final int TIPO_CAPTURA_GRANEL_CANTIDAD = 1;
	private static final int TIPO_CAPTURA_GRANEL_PESO = 2;

	public void cargarLista(){

	}

	public void initSync(boolean syncServidor){

	}
}
