/*
 * Lists the current employee's collection payments (abonos) from the local database, newest first.
 * The list loads in pages as the user scrolls and can be filtered by payment type or by text
 * search, with totals shown above it. From each row the user can view details, email or print the
 * receipt, and cancel the payment. A cancellation is split across several callbacks, which share
 * state through fields. procesarCancelacion stores the abono and its card operation, a card
 * payment first goes through a reader reversal that fills gpWsResponse, and almacenarCancelacion
 * then updates the local rows and sends the cancellation to the server.
 */
package com.alrerix.fensmovil.vista.cobrar;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Card;
import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BancoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.abonos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.abonos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.abonos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_ReenviaCorreoComprobantes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaAbono;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.CorteCajaAcumuladorsUsadosActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaClienteXProductoActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaEspecialActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaGeneralActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.impresion.CorteVisitaActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.fensmovil.vista.impresion.ReciboBoucherTarjetaActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteAGranelActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteDevolucionFinalActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteCambiosDevolucionesActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteMermaActivity;
import com.alrerix.fensmovil.vista.productos.ReportePreciosEspecialesActivity;
import com.alrerix.fensmovil.vista.cobrar.agrupar.AgruparReferenciasActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayCancelacionResponse;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.mapas.osmdroid.MiUbicacionActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.CancelarAbonoPedidoResponse;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.alrerix.ws.GpWsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import mx.calmeria.qpaysdk.QpayControlador;

/**
 * Extends a list base class that supplies datasource, loading, textViewDisplaying and the load()
 * paging test used below. This class replaces datasource on each filter change and refills a
 * freshly installed adapter.
 */
public class CobrosDelDiaActivity extends AbstractListViewActivity {

	private TextView fecha;
	private ProgressBar progressBar;
	private EditText filterText = null;
	CustomArrayAdapter adapter = null;
	/**
	 * Only read by updateDisplayingTextView. Nothing in this class reassigns it, so the first
	 * index shown is 1, or 0 when the query matches no rows.
	 */
	private int offset = 0;
	private RelativeLayout layoutSearch;

	private TextView txtTotal, txtTotalCobros, txtTotalCancelaciones;
	private TextView txtTotalDevuelto;

	/**
	 * The application object cast to the session type. It supplies the employee id for every
	 * query, plus the reader credentials and the service URL.
	 */
	private DatosSesion appSesion;
	/**
	 * The most recent confirmation or info dialog opened by this class, closed by hideLastDialog.
	 */
	private Dialog lastDialog;
	/**
	 * Addresses gathered by askCorreosElectronicosDestino. The list is reset each time the popup's
	 * send label is tapped, then grows one valid address at a time.
	 */
	private List<String> listaCorreosDestinatarios = new ArrayList<String>();
	
	private RadioGroup radioFilter;
	private RadioButton radioFilterButton;
	
	/**
	 * Reader credentials, read in onCreate from the session's second user. They stay empty strings
	 * if that read throws, and are passed unchanged to the reversal call.
	 */
	private String userQPay = "";
	private String passQPay = "";
	
	//QPay
	public static final int LECTURA_TARJETA_QPAY_AUDIO = 5;
	/**
	 * Controller and listener are created for each cancellation in invocarProcesoCancelaQPay;
	 * finalizarQPay drops both references.
	 */
	private QpayControlador qplclController;
	private QPayListenerSDK qplclListener;
	
	/**
	 * Blocking progress dialog. showProgressMsg replaces it, and hideProgressMsg dismisses it and
	 * sets it back to null, so null means no progress dialog exists.
	 */
	public ProgressDialog pDialogo;
	
	private int pDiferimiento = 0;
	private int pPlan = 3;
	private int pNumeroPagos = 0;

	/**
	 * Cancellation context shared across the asynchronous steps. procesarCancelacion sets the
	 * abono and its card operation (null when the payment is not by card), and
	 * almacenarCancelacion reads both once the reader or the confirmation returns.
	 */
	private BancoOperacionMovil bancoOperacionMovilDto;
	private CobranzaAbonoMovil cobranzaAbonoMovilDto; 
	private PaymentCardDto paymentCardDto;
	/**
	 * Result of the card reversal, built in postPagoQPayAprobada or set through setGpWsResponse.
	 * postPago and almacenarCancelacion check it.
	 */
	private GpWsResponse gpWsResponse;

	private boolean transaccionQPayPendienteConectarLector = false; 
	
	/**
	 * SQL condition appended to every list query. It stays empty unless the administration setting
	 * equals 1, in which case rows whose console message contains 'excedido' are excluded.
	 */
	String filtroAutocancelados = "";
	
	/**
	 * Loads the session if needed, builds the initial query, wires paging on scroll, then fills
	 * the date label and the four totals and reads the reader credentials. initControls must run
	 * before any TextView field is used, which is why it comes before the date and total
	 * assignments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cobros_del_dia);

		appSesion = (DatosSesion) this.getApplicationContext();

		// If the cast yields null, the session is rebuilt from the stored preferences.
		if (appSesion == null)
		{
			DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
			datosSesionBO.loadPreferences();
			appSesion = datosSesionBO.getAppSesion();
		}

		if (getAdministracion().getOmitirAbonosAutocanceladosExcedidos() == 1)
			filtroAutocancelados = " AND msg_error_consola not like '%excedido%'";

		// The shared instance is only fetched when no datasource exists yet. onResume replaces it
		// anyway through initSync with tipo 0.
		if (datasource == null)
			datasource = Datasource.getInstance(this, " id_movil_cobranza_abono>0 "+filtroAutocancelados+" AND id_empleado_cobro=" + appSesion.getIdEmpleado() 
					+ " ORDER BY id_movil_cobranza_abono DESC", true);

		adapter = new CustomArrayAdapter(this, R.layout.listview_custom_abonos, new ArrayList<CobranzaAbonoMovil>());
		// The list gets its own empty adapter using listview_custom. The adapter field is a
		// separate instance that is never attached to the list.
		setListAdapter(new CustomArrayAdapter (CobrosDelDiaActivity.this, R.layout.listview_custom, new ArrayList<CobranzaAbonoMovil>()));
		// On each scroll event the base class's load() decides whether another page is needed.
		// loading is raised here at once and cleared when the page task finishes.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {	
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					loading = true;
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						// From Honeycomb on, execute() runs tasks one at a time, so the
						// thread-pool executor is requested explicitly to let page loads run
						// alongside other tasks.
						new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					}else{
						new LoadNextPage().execute("");
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	}
		});
		// Today's date from the device clock, formatted day-month-year for the header label.
		java.util.Date noteTS = Calendar.getInstance().getTime();
		System.out.println("Current time => " + noteTS);
		SimpleDateFormat objFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());

		initControls();
		fecha.setText("Información concerniente al: "+objFormat.format(noteTS));

		String simboloMoneda = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo();
		// The totals come from the datasource: collected amounts, cancellations, and a net total
		// equal to cobros minus devueltos. For example, 1000 collected with 200 returned shows
		// 800.
		txtTotalCobros.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaMontos()));
		txtTotalCancelaciones.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaCancelaciones()));
		txtTotal.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaCobros()-datasource.getSumaDevueltos()));
		// Only the returned total is guarded. If reading it throws, the label shows the currency
		// symbol followed by 0.0.
		try {
			txtTotalDevuelto.setText(""+ simboloMoneda+ Converter.doubleToStringFormatMexico(datasource.getSumaDevueltos()));
		} catch (Exception e) {
			txtTotalDevuelto.setText(""+ simboloMoneda+ " 0.0");
		}

		// No reader session exists until a card cancellation starts.
		qplclController = null;
		qplclListener = null;

		// A missing second user only logs the stack trace and leaves both credentials as empty
		// strings.
		try {
			userQPay = appSesion.getUser_2().getUser_name();
			passQPay = appSesion.getUser_2().getUser_pass();				
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), GenericMethods.exceptionStackTraceToString(e));
		}
	}

	/**
	 * Runs after onCreate and on every return to this screen. The list is emptied and reloaded
	 * with all payment types (tipo 0), whichever filter radio was selected before.
	 */
	@Override
	public void onResume() {
		super.onResume();

		adapter = new CustomArrayAdapter(this, R.layout.listview_custom_abonos, new ArrayList<CobranzaAbonoMovil>());
		setListAdapter(new CustomArrayAdapter (CobrosDelDiaActivity.this, R.layout.listview_custom, new ArrayList<CobranzaAbonoMovil>()));
		initSync(false, 0);
	}
	/**
	 * Closes dialogs and drops the reader references before the superclass call; the text watcher
	 * is removed from the search box afterwards.
	 */
	@Override
	public void onDestroy(){
		hideLastDialog();
		finalizarQPay();
		super.onDestroy();
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	/**
	 * The final-returns report item is made visible only when the administration flag equals 1.
	 * Otherwise it keeps the visibility set in the menu resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.activity_cobros_del_dia, menu);
		
		if (getAdministracion().getReporteDevolucionFinal() == 1)
			menu.findItem(R.id.menu_reporte_devolucion_final).setVisible(true);
		
		return true;
	}

	/**
	 * Each report item opens its own screen. Every handled item returns true so the event goes no
	 * further, and unknown ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.menu_regresar:
			finish();
			return true;
		case R.id.menu_inventario_inicial:
			startActivity(new Intent(this, CorteInventanrioInicialActivity.class));
			return true;
		case R.id.menu_places:
			startActivity(new Intent(this, CorteVisitaActivity.class));
			return true;
		case R.id.menu_reporte_devolucion_final:
			startActivity(new Intent(this, ReporteDevolucionFinalActivity.class));
			return true;
		case R.id.menu_corte_caja_general:
			startActivity(new Intent(this, CorteCajaGeneralActivity.class));
			return true;
		case R.id.menu_corte_caja_especial:
			startActivity(new Intent(this, CorteCajaEspecialActivity.class));
			return true;
		case R.id.menu_corte_caja_clienteproducto:
 			startActivity(new Intent(this, CorteCajaClienteXProductoActivity.class));
			return true;
		case R.id.menu_corte_caja_granel:
			startActivity(new Intent(this, ReporteAGranelActivity.class));
			return true;
		case R.id.menu_corte_inventario:
			startActivity(new Intent(this, CorteCajaInventario.class));
			return true;
		case R.id.menu_corte_usados:
			startActivity(new Intent(this, CorteCajaAcumuladorsUsadosActivity.class));
			return true;
		case R.id.menu_reporte_merma:
			startActivity(new Intent(this, ReporteMermaActivity.class));
			return true;
		case R.id.menu_reporte_cambios_devoluciones:
			// The changes-and-returns report receives the current time in milliseconds as its
			// filter date.
			startActivity(new Intent(this, ReporteCambiosDevolucionesActivity.class).putExtra("fecha_filtro_long", new Date().getTime()));
			return true;
		case R.id.menu_reporte_precios_especiales:
			startActivity(new Intent(this, ReportePreciosEspecialesActivity.class));
			return true;
		case R.id.menu_agrupar_referencias:
			startActivity(new Intent(this, AgruparReferenciasActivity.class));
			return true;
		case R.id.menu_search:
			onSearchRequested();
			return true;
		case R.id.menu_ayuda:
			// The help page is opened only if some activity can handle the view intent, which
			// avoids an ActivityNotFoundException on devices without a browser.
			Uri uri = Uri.parse("http://www.guia-ayuda.example/guia/");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			if (i.resolveActivity(getPackageManager()) != null) {
				startActivity(i);
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Binds the header, progress, counter and total views and starts with the search panel hidden.
	 * The search box gets three listeners: text changes search as the user types, Done or Search
	 * on the keyboard searches and closes the panel, and any focus change hides the keyboard.
	 */
	public void initControls(){

		fecha = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fecha);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1); 

		textViewDisplaying = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
		layoutSearch = (RelativeLayout) findViewById(R.id.layoutSearch);
		layoutSearch.setVisibility(View.GONE);
		filterText = (EditText)findViewById(R.id.search_box);
		filterText.addTextChangedListener(filterTextWatcher);
		filterText.setOnEditorActionListener(new DoneOnEditorActionListener());
		filterText.setOnFocusChangeListener(new LostOnFocusChangeListener());

		txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtTotalCobros = (TextView) findViewById(R.id.txtTotalCobros);
		txtTotalCancelaciones = (TextView) findViewById(R.id.txtTotalCancelaciones);
		txtTotalDevuelto = (TextView) findViewById(R.id.txtTotalDevuelto);
		radioFilter = (RadioGroup) findViewById(R.id.radioFilter);

	}

	/**
	 * The three filter handlers take a View, the signature used by layout onClick attributes. Each
	 * empties the list and reloads it: tipo 0 shows all rows, 1 shows tipo_pago 0, and 2 shows
	 * tipo_pago 1.
	 */
	public void checkTodos(View view){

		adapter = new CustomArrayAdapter(this, R.layout.listview_custom_abonos, new ArrayList<CobranzaAbonoMovil>());
		setListAdapter(new CustomArrayAdapter (CobrosDelDiaActivity.this, R.layout.listview_custom, new ArrayList<CobranzaAbonoMovil>()));
		initSync(false, 0);

	}

	public void checkVenta(View view){
		adapter = new CustomArrayAdapter(this, R.layout.listview_custom_abonos, new ArrayList<CobranzaAbonoMovil>());
		setListAdapter(new CustomArrayAdapter (CobrosDelDiaActivity.this, R.layout.listview_custom, new ArrayList<CobranzaAbonoMovil>()));
		initSync(false, 1);

	}

	public void checkAdeudo(View view){
		adapter = new CustomArrayAdapter(this, R.layout.listview_custom_abonos, new ArrayList<CobranzaAbonoMovil>());
		setListAdapter(new CustomArrayAdapter (CobrosDelDiaActivity.this, R.layout.listview_custom, new ArrayList<CobranzaAbonoMovil>()));
		initSync(false, 2);
	}

	/**
	 * Rebuilds the datasource for the chosen tipo, starts loading the first page in the
	 * background, and refreshes the totals from the new datasource. Every query keeps id greater
	 * than 0, the auto-cancel filter and the current employee, ordered newest first. For a tipo
	 * other than 0, 1 or 2 the previous datasource is kept.
	 */
	public void initSync(boolean syncServidor, int tipo) {

		if (tipo == 0 ){
			datasource = new Datasource(this, " id_movil_cobranza_abono>0 "+filtroAutocancelados+" AND id_empleado_cobro=" + appSesion.getIdEmpleado() 
					+ " ORDER BY id_movil_cobranza_abono DESC", true);
		}
		else if(tipo == 1){
			datasource = new Datasource(this, " id_movil_cobranza_abono>0 "+filtroAutocancelados+" AND tipo_pago = 0 AND id_empleado_cobro=" + appSesion.getIdEmpleado() 
					+ " ORDER BY id_movil_cobranza_abono DESC", true);
		}
		else if(tipo == 2){
			datasource = new Datasource(this, " id_movil_cobranza_abono>0 "+filtroAutocancelados+" AND tipo_pago = 1 AND id_empleado_cobro=" + appSesion.getIdEmpleado() 
					+ " ORDER BY id_movil_cobranza_abono DESC", true);
		}

		// The first page starts at offset 0 because every caller has just installed an empty
		// adapter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
		}else{
			new LoadNextPage().execute();
		}

		// The totals are read here, right after the page task starts, so they follow the selected
		// filter instead of the whole day.
		String simboloMoneda = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo();
		txtTotalCobros.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaMontos()));
		txtTotalCancelaciones.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaCancelaciones()));
		txtTotal.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaCobros()-datasource.getSumaDevueltos()));
		txtTotalDevuelto.setText("" + simboloMoneda + Converter.doubleToStringFormatMexico(datasource.getSumaDevueltos()));

		if (!syncServidor){
			datasource.getSize();
		}
	}

	/**
	 * Builds the action popup for one abono. Details is always offered. Card details appear only
	 * for a card payment (method 1) with a linked bank operation. Cancel appears only for active
	 * abonos (estatus 1) whose method is not 10, and only when the app permission for
	 * cancellations equals 1.
	 */
	@Override
	protected QuickAction createQuickActions(final int position, final CobranzaAbonoMovil item , View v) {
		final QuickAction qa = new QuickAction(v);

		qa.addActionItem(getString(R.string.submnuCliente_btn_detalles),
				getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
			@Override
			public void onClick(View view, final QActionItem qActionItem) {
				muestraPopUpDetalles(item);
				qa.dismiss();
			}
		});
		
		if (item.getIdOperacionBancaria()>0 && item.getIdCobranzaMetodoPago() == 1)
		{
			qa.addActionItem(getString(R.string.cobro_tdc_ver_detalles),
					getResources().getDrawable(R.drawable.boton_pago_tarjeta), new QActionItem.QActionClickListener() {
				@Override
				public void onClick(View view, final QActionItem qActionItem) {
					// Opens the card popup in view-only mode, so its accept button is hidden and
					// nothing is cancelled from this path.
					int idOperacionBancaria = item.getIdOperacionBancaria();
					BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(CobrosDelDiaActivity.this, idOperacionBancaria);
					BancoOperacionMovil bancoOperacionMovil = bancoOperacionMovilBO.getBancoOperacionMovil();
					cancelarCobroTarjeta(bancoOperacionMovil, true);
					qa.dismiss();
				}
			});
		}

		if (item.getIdEstatus() == 1 && item.getIdCobranzaMetodoPago()!=10
				&& new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoCancelacionCobros() == 1)
		{
			qa.addActionItem(getString(R.string.gral_btn_cancelar),
					getResources().getDrawable(R.drawable.boton_cancelarv_enta), new QActionItem.QActionClickListener() {
				@Override
				public void onClick(View view, final QActionItem qActionItem) {
					// The popup is dismissed first. An abono without a server id only gets a
					// message, and procesarCancelacion repeats the same check.
					qa.dismiss();

					if (item.getIdServerCobranzaAbono() > 0)
						confirmaUsuarioCancelar(item);
					else
						Toast.makeText(CobrosDelDiaActivity.this, "El abono no se puede cancelar porque aún no se ha registrado en el servidor", Toast.LENGTH_SHORT).show();
				}
			});
		}

		return qa;
	}

	/**
	 * Closes the last dialog if it is still showing and always closes the progress dialog as well.
	 * Confirmation buttons and onDestroy therefore leave no blocking dialog on screen.
	 */
	private void hideLastDialog() {
		if (lastDialog != null && lastDialog.isShowing()) {
			lastDialog.hide();
			lastDialog.dismiss();
		} 
		hideProgressMsg();
	}

	/**
	 * Fills the counter string with the first index, the number of rows loaded and the total.
	 * Example: offset 0, 10 rows loaded and 25 matching gives 1, 10, 25; with 0 matching, all
	 * three are 0. Hiding the progress bar here marks the end of a load.
	 */
	@Override
	protected void updateDisplayingTextView() {
		textViewDisplaying.setTextColor(Color.BLACK);
		String text = String.format(
				getString(R.string.navega_displayshort),
				Math.min(offset + 1, datasource.getSize()),
				Math.min(getListAdapter().getCount(), datasource.getSize()),
				datasource.getSize());
		textViewDisplaying.setText(text);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the search panel and the keyboard, then replaces the counter with a found count read
	 * from the adapter field at the moment of the call.
	 */
	private void endSearch() {
		layoutSearch.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager)filterText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);

		textViewDisplaying.setText(adapter.getCount() + " encontrados");
	}

	public void btnSearch_click(View v) {
		performSearch(filterText.getText().toString());
		endSearch();
	}

	/**
	 * Each call starts an independent Search task. With the pool executor, several can run at the
	 * same time while the user types quickly.
	 */
	public void performSearch(CharSequence find) {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new Search(find).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
		}else{
			new Search(find).execute();
		}
	}

	/**
	 * The panel is shown and the box focused before the system search is requested; the superclass
	 * result is returned unchanged.
	 */
	@Override
	public boolean onSearchRequested() {
		layoutSearch.setVisibility(View.VISIBLE);
		filterText.requestFocus();

		return super.onSearchRequested();
	}

	/**
	 * Queries the current datasource for a text. When anything matches, the list contents are
	 * replaced with the results.
	 */
	private class Search extends AsyncTask<String, Void, String> 
	{
		private List<CobranzaAbonoMovil> newData = null;
		private CharSequence toFind;

		public Search(CharSequence find) {
			toFind = find;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Short pause before querying; an interruption is only logged.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}
			newData = datasource.search(toFind);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result leaves the current rows in place, shows a message and resets the
			// counter. The loading flag is cleared in both cases.
			if (newData.size() > 0) {
				CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
				adapter.clear();

				for (CobranzaAbonoMovil o : newData) {
					adapter.add(o);
				}

				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.INVISIBLE);
			}
			else{


				Toast.makeText(CobrosDelDiaActivity.this, "No se encontro ningun registro.", Toast.LENGTH_SHORT).show();
				updateDisplayingTextView();
			}
			loading = false;

		}

	}

	/**
	 * Appends the next page of up to 10 rows. The offset is the number of rows already in the list
	 * adapter, so with 20 rows shown it asks for rows from 20 onward.
	 */
	private class LoadNextPage extends AsyncTask<String, Void, String>
	{
		private List<CobranzaAbonoMovil> newData = null;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			loading = true;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}
			// A failing query leaves newData null. The loop in onPostExecute then throws, that
			// exception is swallowed, and loading is still cleared.
			try {
				newData = datasource.getData(getListAdapter().getCount(), 10);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
				for (CobranzaAbonoMovil o : newData) {
					adapter.add(o);
				}
				adapter.notifyDataSetChanged();
				updateDisplayingTextView();
			} catch (Exception e) {}
			loading = false;
		}

	}

	public GpWsResponse getGpWsResponse() {
		return gpWsResponse;
	}

	public void setGpWsResponse(GpWsResponse gpWsResponse) {
		this.gpWsResponse = gpWsResponse;
	}

	/**
	 * gpWsResponse must be set first, for example through setGpWsResponse. Null means no answer
	 * was received, and only a message is shown.
	 */
	public void postPago(){
		if (gpWsResponse==null)
			Toast.makeText(this, "La cancelación del pago no fue procesada correctamente, \nrevise su conexión a internet y la configuración de la aplicación", Toast.LENGTH_SHORT).show();
		else
			almacenarCancelacion();
	}

	/**
	 * Applies a cancellation locally and then asks the server to record it. cobranzaAbonoMovilDto
	 * must already be set, which procesarCancelacion does. gpWsResponse is only read when a card
	 * operation is present.
	 */
	public void almacenarCancelacion(){

		// A card abono with a linked operation stops here unless the reversal was approved, and
		// nothing is written or sent.
		if (cobranzaAbonoMovilDto.getIdCobranzaMetodoPago()==1 && bancoOperacionMovilDto!= null &&  !gpWsResponse.isAprobado()) {
			Toast.makeText(CobrosDelDiaActivity.this, "El cobro con tarjeta no fue cancelado correctamente.", Toast.LENGTH_LONG).show();
			return;
		}

		try {

			// The bank operation is marked modified with status 2. Its date is replaced with the
			// reversal's time string taken from gpWsResponse.
			if(bancoOperacionMovilDto != null){
				BancoOperacionMovilDaoImpl dao = new BancoOperacionMovilDaoImpl(this);
				bancoOperacionMovilDto.setModificado((short)1);
				bancoOperacionMovilDto.setIdEstatus(2);
				bancoOperacionMovilDto.setBancoOperFecha(gpWsResponse.getTimeOut());
				dao.update(bancoOperacionMovilDto);
			}

			// The abono is marked modified with status 2. The details popup then shows it as
			// cancelled, and the Cancel action is no longer offered for it.
			CobranzaAbonoMovilDaoImpl dao = new CobranzaAbonoMovilDaoImpl(CobrosDelDiaActivity.this);
			cobranzaAbonoMovilDto.setModificado((short)1);
			cobranzaAbonoMovilDto.setIdEstatus(2);
			dao.update(cobranzaAbonoMovilDto);			

			PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this, cobranzaAbonoMovilDto.getIdMovilPedido());
			if (pedidoMovilBO.getPedidoMovil() != null){
				// The order's paid balance drops by the abono amount after the stored value is
				// rounded. Example: 500 paid with a 150 abono leaves 350.
				double saldoActualizado =  com.alrerix.fensmovil.util.Converter.roundDouble(pedidoMovilBO.getPedidoMovil().getSaldoPagado()) - cobranzaAbonoMovilDto.getMontoAbono();
				pedidoMovilBO.getPedidoMovil().setSaldoPagado(saldoActualizado);
				pedidoMovilBO.updateOrCreate(pedidoMovilBO.getPedidoMovil());
			}
		} catch (Exception e) {
			// Local errors are shown and logged but not rethrown, so the server request below
			// still runs.
			MessageBox.infoBox(this, "Error BD local", "Error al almacenar en BD local: " + e.toString(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// Parent id 2 is the same value reenviarCorreoComprobante passes to its task. Both DTOs go
		// along, and the operation one is null for non-card abonos.
		WsCancelaAbono wsCancelaAbono = new WsCancelaAbono();
		wsCancelaAbono.setParent_activity_id(2);
		wsCancelaAbono.setApplicationContext(this);
		wsCancelaAbono.setCobranzaAbonoMovilDto(cobranzaAbonoMovilDto);
		wsCancelaAbono.setBancoOperacionMovilDto(bancoOperacionMovilDto);

		wsCancelaAbono.execute();

	}

	/**
	 * Shows the server message and opens the print menu for the abono, adding the order id only
	 * when it is positive. It then reloads the unfiltered list so the new status and totals
	 * appear.
	 */
	public void registroCancelaAbonoServidor_Exito(CancelarAbonoPedidoResponse cancelarCobranzaResponse, CobranzaAbonoMovil cobranzaAbonoMovil) {
		Toast.makeText(CobrosDelDiaActivity.this, "Cancelación registrada en Servidor."+cancelarCobranzaResponse.getMsgError(), Toast.LENGTH_LONG).show();
		
		Intent intent = new Intent(getApplicationContext(), MenuImpresionAbonoActivity.class);
		if (cobranzaAbonoMovil!=null)
		{
			if (cobranzaAbonoMovil.getIdMovilPedido()>0)
				intent.putExtra("id_movil_pedido", cobranzaAbonoMovil.getIdMovilPedido());
			
			intent.putExtra("id_movil_cobranza", cobranzaAbonoMovil.getIdMovilCobranzaAbono());
		}
		
		CobrosDelDiaActivity.this.startActivity(intent);

		initSync(false, 0);

	}

	/**
	 * Only informs the user. The local rows already marked cancelled in almacenarCancelacion stay
	 * as they are.
	 */
	public void registroCancelaAbonoServidor_Error(CancelarAbonoPedidoResponse cancelarCobranzaResponse) {

		MessageBox.infoBox(this, "Error al sincronizar", "Error al almacenar en servidor: " + cancelarCobranzaResponse.getMsgError(), Toast.LENGTH_LONG).show();


	}

	/**
	 * Asks for confirmation before cancelling. The dialog is kept in lastDialog so either button
	 * can close it, and only the positive button continues to procesarCancelacion.
	 */
	private void confirmaUsuarioCancelar(final CobranzaAbonoMovil cobranzaAbonoMovil) {
		MessageBox messageBox = new MessageBox(this);

		messageBox.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLastDialog();
				procesarCancelacion(cobranzaAbonoMovil);
			}
		});
		messageBox.setListenerButtonNegative(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLastDialog();
			}
		});

		lastDialog = messageBox.questionBox("Confirmar Cancelación", "¿Está seguro que desea cancelar el Cobro (Abono a Pedido)?", 2, "Si, Cancelar", "No, regresar");
		lastDialog.show();
	}

	/**
	 * Stores the abono for the later steps and looks up its bank operation only for card payments
	 * with an operation id. A card payment whose operation is found goes through the card popup
	 * and a reader reversal. All others are cancelled directly, including a card abono whose
	 * operation is not found.
	 */
	private void procesarCancelacion(CobranzaAbonoMovil cobranzaAbonoMovil) {
		if (cobranzaAbonoMovil.getIdServerCobranzaAbono() > 0)
		{
			cobranzaAbonoMovilDto = cobranzaAbonoMovil;
			
			int idOperacionBancaria = cobranzaAbonoMovil.getIdOperacionBancaria();
			if (idOperacionBancaria > 0 && cobranzaAbonoMovilDto.getIdCobranzaMetodoPago()==1){
				BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(this, idOperacionBancaria);
				bancoOperacionMovilDto = bancoOperacionMovilBO.getBancoOperacionMovil();
			} 
			else
				bancoOperacionMovilDto = null;
			
			if (cobranzaAbonoMovilDto.getIdCobranzaMetodoPago()==1 && bancoOperacionMovilDto != null)
				cancelarCobroTarjeta(bancoOperacionMovilDto, false);
			else
				almacenarCancelacion();
		}
		else
			MessageBox.infoBox(CobrosDelDiaActivity.this, "Cancelación no procede", 
					"El cobro que se intenta cancelar no ha sido registrado en el servidor, por lo tanto aún no se puede cancelar.", 
					Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reused by the details popup to parse the stored fiscal stamp JSON.
	 */
	private Gson gson = new Gson();
	
	/**
	 * Shows a full-screen popup with the abono and its order, plus buttons to open the map, email
	 * the receipt and print it.
	 */
	private void muestraPopUpDetalles(final CobranzaAbonoMovil item)
	{

		final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.popup_abono_cobro_info_layout, null);
		 final PopupWindow popUp = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// An empty BitmapDrawable background is set on the popup before it is shown centred.
		popUp.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

		TextView lblTotal = (TextView) layout.findViewById(R.id.lblTotal);
		EditText txtID = (EditText) layout.findViewById(R.id.txtID);
		EditText txtFolioMovil = (EditText) layout.findViewById(com.alrerix.demo.fensmovil.R.id.txtFolioMovil);
		EditText txtSincronizadoServidor = (EditText) layout.findViewById(R.id.txtSincronizadoServidor);
		EditText txtMovilIdPedido = (EditText) layout.findViewById(R.id.txtMovilIdPedido);
		EditText txtFactura = (EditText) layout.findViewById(R.id.txtFactura);
		EditText txtEstatus = (EditText) layout.findViewById(R.id.txtEstatus);
		EditText txtCliente = (EditText) layout.findViewById(R.id.txtCliente);
		EditText txtSaldoPagado = (EditText) layout.findViewById(R.id.txtSaldoPagado);
		EditText txtFechaHora = (EditText) layout.findViewById(R.id.txtFechaHora);
		EditText txtMetodoPago = (EditText) layout.findViewById(R.id.txtMetodoPago);
		EditText txtFechaEntrega = (EditText) layout.findViewById(R.id.txtFechaEntrega);
		EditText txtFechaCredito = (EditText) layout.findViewById(R.id.txtFechaCredito);
		EditText txtDatosAdicionales = (EditText) layout.findViewById(R.id.txtDatosAdicionales);
		
		Button btnMapa = (Button) layout.findViewById(com.alrerix.demo.fensmovil.R.id.btnMostrarMapaDireccion);
		TextView lblCerrar = (TextView) layout.findViewById(R.id.lblBtnCerrarPopUp);
		TextView lblEnviar = (TextView) layout.findViewById(R.id.lblBtnEnviar);
		TextView lblImprimir = (TextView) layout.findViewById(R.id.lblBtnImprimir);

		// Removing the key listener keeps these EditTexts from accepting typed input.
		txtID.setKeyListener(null);
		txtFolioMovil.setKeyListener(null);
		txtSincronizadoServidor.setKeyListener(null);
		txtMovilIdPedido.setKeyListener(null);
		txtFactura.setKeyListener(null);
		txtEstatus.setKeyListener(null);
		txtCliente.setKeyListener(null);
		txtSaldoPagado.setKeyListener(null);
		txtFechaHora.setKeyListener(null);
		txtMetodoPago.setKeyListener(null);
		txtDatosAdicionales.setKeyListener(null);
		txtFechaEntrega.setKeyListener(null);
		txtFechaCredito.setKeyListener(null);


		// A cancelled abono (estatus 2) gets a marker after the amount.
		String montoCancelacion = Converter.doubleToStringFormatMexico(item.getMontoAbono());
		if (item.getIdEstatus() == 2)
			montoCancelacion += "\t ( CANCELADO )";

		// The sync label is NO while the row is new or modified locally, otherwise SI, with the
		// server id appended once assigned. Example: nuevo 0, modificado 0 and server id 42 give
		// 'SI  >>  ID en Servidor: 42'.
		String sincronizado = "NO";
		if (item.getNuevo() == 1 || item.getModificado() == 1)
			sincronizado = "NO";
		else
			sincronizado = "SI";

		if (item.getIdServerCobranzaAbono() > 0)
			sincronizado += "  >>  ID en Servidor: "+item.getIdServerCobranzaAbono();

		String simboloMoneda = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo();
		lblTotal.setText("MONTO: " + simboloMoneda + montoCancelacion);

		String estatusConsola = "";

		txtID.setText(""+item.getIdMovilCobranzaAbono());
		txtFolioMovil.setText(item.getFolioCobranzaMovil());
		txtSincronizadoServidor.setText(sincronizado);
		txtMovilIdPedido.setText(""+item.getIdMovilPedido());
		
		txtFechaHora.setText(DateManage.dateTimeToHumanReadableString(item.getFechaAbono()));
		txtMetodoPago.setText(VentaBO.getMetodoPagoDescripcion(item.getIdCobranzaMetodoPago()));
		txtDatosAdicionales.setText(item.getIdentificadorOperacion() != null ? item.getIdentificadorOperacion() : "");
		// A non-blank console message is added on a new line after the operation identifier.
		if(item.getMsgErrorConsola().trim().length() > 0)
			txtDatosAdicionales.setText(txtDatosAdicionales.getText() + "\n" + item.getMsgErrorConsola());
		
		PedidoMovil pedidoMovilDto = new PedidoMovil();
		// The order is looked up through the datasource by the abono's mobile order id.
		pedidoMovilDto = datasource.findByPrimaryKey(item.getIdMovilPedido(), this);

		String estatusFactura = "Sin Facturar";
		String cliente = "Genérico/Venta rápida";

		// Order status 1, 2 and 3 map to labels, and 3 is also drawn in red. Any other value
		// leaves the status text empty.
		switch (pedidoMovilDto.getIdEstatusPedido()) {
		case 1:
			estatusConsola = "Pendiente por Entregar";
			break;
		case 2:
			estatusConsola = "Entregado";
			break;
		case 3:
			txtEstatus.setTextColor(Color.RED);
			estatusConsola = "Cancelado";
			break;
		default:
			break;
		}

		Log.d("::::::::::::::", "idCliente "+item.getIdCliente());
		// The client label falls back to the generic text. With a client id, the plain name is
		// read first and then replaced by the composed name, so if the composed lookup throws, the
		// plain name remains.
		if (item.getIdCliente()>0)
		{
			try {
				ClienteMovilBO clienteMovilBO = new ClienteMovilBO(this, item.getIdCliente());
				try{
					cliente = clienteMovilBO.getClienteMovil().getNombreCliente();
				}catch(Exception e){
					e.printStackTrace();
				}
				cliente = clienteMovilBO.getNombreRazonSocialCompuesto();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// When the order has an invoice id, the stored stamp JSON is parsed to add its UUID. Any
		// error is logged and leaves the id-only text.
		if (pedidoMovilDto.getIdComprobanteFiscal() > 0){
			try {
				estatusFactura = "ID Factura Servidor: "+pedidoMovilDto.getIdComprobanteFiscal();
				ComprobanteFiscalMovilDaoImpl comprobanteFiscalMovilDaoImpl = new ComprobanteFiscalMovilDaoImpl(this);
				ComprobanteFiscalMovil comprobanteFiscalMovil = comprobanteFiscalMovilDaoImpl.findByPrimaryKey(pedidoMovilDto.getIdComprobanteFiscal());
				if(comprobanteFiscalMovil != null){
					WSTimbreFiscalDigital timbreFiscalDigital = gson.fromJson(comprobanteFiscalMovil.getCfdiTimbreFiscalJson(), WSTimbreFiscalDigital.class);
					if(timbreFiscalDigital != null)
						estatusFactura += "\nUUID: " + timbreFiscalDigital.getUUID();
				}
			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), "Error al obtener datos de Factura relacionada: "+e.toString());
			}
		}

		txtFactura.setText(estatusFactura);
		txtEstatus.setText(estatusConsola);
		txtCliente.setText(cliente);
		txtSaldoPagado.setText(Converter.doubleToStringFormatMexico(pedidoMovilDto.getSaldoPagado()));
		txtFechaEntrega.setText(DateManage.dateToHumanReadableString(pedidoMovilDto.getFechaEntrega()));
		txtFechaCredito.setText(DateManage.dateToHumanReadableString(pedidoMovilDto.getFechaTentativaPago()));
		
		// The map screen receives the coordinates recorded with the abono, a title, a description
		// and map type 2.
		btnMapa.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent navadControlIntent = new Intent(CobrosDelDiaActivity.this, MiUbicacionActivity.class);
				navadControlIntent.putExtra("latitud", item.getLatitud());
				navadControlIntent.putExtra("longitud", item.getLongitud());
				navadControlIntent.putExtra("titulo", "Ubicación de Cobro");
				navadControlIntent.putExtra("descripcion", "Cobranza Móvil ID:"+item.getIdMovilCobranzaAbono());
				navadControlIntent.putExtra("tipoMapa", 2);
				startActivity(navadControlIntent);
			}
		});
		
		lblCerrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popUp.dismiss();
			}
		});

		lblEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh address list starts with each send tap, so addresses from an earlier
				// send are not reused.
				listaCorreosDestinatarios = new ArrayList<String>();
				askCorreosElectronicosDestino(item);
			}
		});

		// Opens the print menu with the abono id, plus the order id only when it is positive.
		lblImprimir.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CobrosDelDiaActivity.this, MenuImpresionAbonoActivity.class);
				if (item!=null)
				{
					if (item.getIdMovilPedido()>0)
						intent.putExtra("id_movil_pedido", item.getIdMovilPedido());

					intent.putExtra("id_movil_cobranza", item.getIdMovilCobranzaAbono());
				}
				CobrosDelDiaActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Shows the stored card operation in a popup. With onlyView false, Accept starts the reader
	 * reversal; with true, Accept is hidden. The parameter shadows the field of the same name, and
	 * only the parameter is used here.
	 */
	private void cancelarCobroTarjeta(final BancoOperacionMovil bancoOperacionMovilDto, boolean onlyView) {
		// paymentCardDto is rebuilt from the stored operation, with fixed expiry and CVV values.
		// It supplies the printable card number shown below.
		paymentCardDto = new PaymentCardDto();
		Card card = new Card();

		card.setExpiration_month("00");
		card.setExpiration_year("00");
		card.setNumber(bancoOperacionMovilDto.getNoTarjeta());
		card.setOwner(bancoOperacionMovilDto.getNombreTitular());
		paymentCardDto.setCvv("000");
		paymentCardDto.setBanco(bancoOperacionMovilDto.getBancoOperIssuingBank());
		paymentCardDto.setOrderID(bancoOperacionMovilDto.getBancoOrderId());
		paymentCardDto.setTipoTarjeta(bancoOperacionMovilDto.getBancoOperType());
		paymentCardDto.setTotal(bancoOperacionMovilDto.getMonto());
		paymentCardDto.setCard(card);

		final LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.popup_cancela_cobro_tarjeta_layout, null);
		final PopupWindow popUp = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popUp.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

		TextView lblTotal = (TextView) layout.findViewById(R.id.lblTotal);
		EditText txtPopUpNoAutorizacion = (EditText) layout.findViewById(R.id.txtPopUpNoAutorizacion);
		EditText txtPopUpFechaHora = (EditText) layout.findViewById(R.id.txtPopUpFechaHora);
		EditText txtPopUpCobroNoTarjeta = (EditText) layout.findViewById(R.id.txtPopUpCobroNoTarjeta);
		EditText txtPopUpCobroNombre = (EditText) layout.findViewById(R.id.txtPopUpCobroNombre);
		EditText txtPopUpCobroBanco = (EditText) layout.findViewById(R.id.txtPopUpCobroBanco);
		EditText txtPopUpTipoTarjeta = (EditText) layout.findViewById(R.id.txtPopUpTipoTarjeta);
		TextView lblAceptar = (TextView) layout.findViewById(R.id.lblAceptar);
		TextView lblCancelar = (TextView) layout.findViewById(R.id.lblCancelar);
		TextView lblImprimir = (TextView) layout.findViewById(R.id.lblBtnImprimir);

		txtPopUpNoAutorizacion.setKeyListener(null);
		txtPopUpFechaHora.setKeyListener(null);
		txtPopUpCobroNoTarjeta.setKeyListener(null);
		txtPopUpCobroNombre.setKeyListener(null);
		txtPopUpCobroBanco.setKeyListener(null);
		txtPopUpTipoTarjeta.setKeyListener(null);

		String montoPago = Converter.doubleToStringFormatMexico(paymentCardDto.getTotal());
		// An operation already in status 2 gets a cancelled marker after the amount.
		if (bancoOperacionMovilDto.getIdEstatus() == 2)
			montoPago += "\t ( CANCELADO )";

		String simboloMoneda = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo();
		lblTotal.setText("MONTO: " + simboloMoneda + montoPago);
		txtPopUpNoAutorizacion.setText(bancoOperacionMovilDto.getBancoAuth());
		txtPopUpFechaHora.setText(bancoOperacionMovilDto.getBancoOperFecha());
		txtPopUpCobroNoTarjeta.setText(paymentCardDto.getPrintableCardNumber());
		txtPopUpCobroNombre.setText(paymentCardDto.getCard().getOwner());
		txtPopUpCobroBanco.setText(paymentCardDto.getBanco() != null ? paymentCardDto.getBanco() : "N/A");
		txtPopUpTipoTarjeta.setText(bancoOperacionMovilDto.getBancoOperType());

		lblCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUp.dismiss();
			}
		});
		
		if(!onlyView){
			lblAceptar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes after the reversal has been started. postPagoQPayAprobada,
					// postPagoQPayDeclinada and postPagoQPaySinRespuesta below handle the three
					// possible outcomes.
					Toast.makeText(CobrosDelDiaActivity.this, "Invocando WS Pagos...", Toast.LENGTH_LONG).show();
					invocarProcesoCancelaQPay(bancoOperacionMovilDto);
					popUp.dismiss();
				}
			});
		}else{
			lblAceptar.setVisibility(View.GONE);
		}
		

		// Prints the card voucher for the operation's mobile id.
		lblImprimir.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CobrosDelDiaActivity.this, ReciboBoucherTarjetaActivity.class);
				intent.putExtra("id_movil_operacion_bancaria", bancoOperacionMovilDto.getIdMovilOperacionBancaria());
				CobrosDelDiaActivity.this.startActivity(intent);
			}
		});

	}


	/**
	 * Collects destination addresses one at a time. Capturar otro adds a valid address and reopens
	 * this dialog, which lists the addresses gathered so far; an invalid address only shows a
	 * message before the dialog reopens. Enviar ahora adds the typed address if valid and sends to
	 * the whole list. Example: one address captured, then Enviar ahora with an empty box gives the
	 * invalid message and a send to that one address.
	 */
	private void askCorreosElectronicosDestino(final CobranzaAbonoMovil cobranzaAbonoMovilDto) {

		
		// Builds the list of already captured addresses for the dialog message.
		Iterator<String> it = listaCorreosDestinatarios.iterator();
		String correosEnviados = "";
		while (it.hasNext()) {
			correosEnviados += "\n >>"+it.next();
		}
		
		final PrettyDialog inputBox = new PrettyDialog(this);

		inputBox.setTitle("Captura e-mail");
		inputBox.setMessage("Indique un correo electrónico de destino."+correosEnviados);

		inputBox.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, new PrettyDialogCallback() {
			@Override
			public void onClick() {
			}
		});
		
		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		input.setText("");
		inputBox.setView(input);

		inputBox.addButton(
				"Capturar otro",                                 // button text
				R.color.pdlg_color_white,      // button text color
				R.color.pdlg_color_green,      // button background color
				new PrettyDialogCallback() {    // button OnClick listener
					@Override
					public void onClick() {
						GenericValidator gnValidator = new GenericValidator();
						String email =input.getText().toString();
						if (gnValidator.isEmail(email))
						{
							inputBox.dismiss();
							listaCorreosDestinatarios.add(email);
							Toast.makeText(CobrosDelDiaActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();								
						}
						else
						{
							inputBox.dismiss();
							Toast.makeText(CobrosDelDiaActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();								
						}
						
						// Each round opens a new PrettyDialog showing the updated list; the
						// previous one was dismissed above.
						askCorreosElectronicosDestino(cobranzaAbonoMovilDto);
					}
				}
				);

		inputBox.addButton(
				"Enviar ahora",                                 // button text
				R.color.pdlg_color_white,      // button text color
				R.color.pdlg_color_gray,      // button background color
				new PrettyDialogCallback() {    // button OnClick listener
					@Override
					public void onClick() {
						GenericValidator gnValidator = new GenericValidator();
						String email =input.getText().toString();
						if (gnValidator.isEmail(email))
						{
							listaCorreosDestinatarios.add(email);
							Toast.makeText(CobrosDelDiaActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();								
						}
						else
							Toast.makeText(CobrosDelDiaActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();								

						// The send runs even when the last typed address was invalid.
						// reenviarCorreoComprobante rejects an empty list.
						inputBox.dismiss();
						reenviarCorreoComprobante(cobranzaAbonoMovilDto, listaCorreosDestinatarios);
					}
				}
				);
		inputBox.show();



	}

	/**
	 * Nothing is sent unless at least one address was captured and the abono has a server id;
	 * otherwise a dialog says which is missing. When the abono has a bank operation id, the card
	 * voucher is resent too, using that id.
	 */
	private void reenviarCorreoComprobante(CobranzaAbonoMovil cobranzaAbonoMovilDto, List<String> listaCorreosDestinatarios) {
		if (listaCorreosDestinatarios.size() > 0) 
		{
			if (cobranzaAbonoMovilDto.getIdServerCobranzaAbono() > 0)
			{
				CallWsTask_ReenviaCorreoComprobantes reenviaCorreoComprobantes = new CallWsTask_ReenviaCorreoComprobantes();
				reenviaCorreoComprobantes.setApplicationContext(CobrosDelDiaActivity.this);
				reenviaCorreoComprobantes.setParent_activity_id(2);
				reenviaCorreoComprobantes.setReenviarCobranzaAbono(true);
				reenviaCorreoComprobantes.setIdServerCobranzaAbono(cobranzaAbonoMovilDto.getIdServerCobranzaAbono());
				
				if(cobranzaAbonoMovilDto.getIdOperacionBancaria() > 0){
					reenviaCorreoComprobantes.setReenviarBancoOperacion(true);
					reenviaCorreoComprobantes.setIdServerBancoOperacion(cobranzaAbonoMovilDto.getIdOperacionBancaria());
				}
				reenviaCorreoComprobantes.setListaCorreosDestinatarios(listaCorreosDestinatarios);
				reenviaCorreoComprobantes.execute();
			}
			else
			{
				lastDialog = MessageBox.infoBox(CobrosDelDiaActivity.this, "Sin registro servidor", "El Comprobante que se intenta reenviar aun no se registra en el servidor, es necesario que esto ocurra para poder proceder a su renvio.", Toast.LENGTH_LONG);
				lastDialog.show();
			}
		}
		else
		{
			lastDialog = MessageBox.infoBox(CobrosDelDiaActivity.this, "Sin destinatarios", "No se específico ningún correo electrónico válido.", Toast.LENGTH_LONG);
			lastDialog.show();
		}

	}

	//QPAY
	
	public void invocarProcesoCancelaQPay(BancoOperacionMovil bancoOperacionMovilDto){
		
		// Starts a card reversal through the reader controller. The production environment is used
		// only when the session's service URL equals the configured productive URL; any other URL
		// selects the test environment.
		QpayControlador.qpAmbiente qpambiente = QpayControlador.qpAmbiente.qpPRODUCCION;
		if(!appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))
			qpambiente = QpayControlador.qpAmbiente.qpPRUEBAS;
		
		qplclListener = new QPayListenerSDK(this, QPayListenerSDK.PARENT_ACTIVITY_COBROS_TODAY_LIST);
		
		// A blocking progress message asks the user to reconnect the reader. Each of the three
		// result handlers below closes it.
		transaccionQPayPendienteConectarLector = true;
		showProgressMsg("Re-conecte el lector...");
		
		qplclController = QpayControlador.ObtenerInstancia(
				this,
				qplclListener,
				qpambiente,
				QpayControlador.qpLector.qpAudio							
				);
		
		
		// The reversal's order reference is a fixed prefix followed by the current date-hour
		// string.
		String orden= "EVCCancela" + DateManage.getDateHourString();

		String noauth = bancoOperacionMovilDto.getBancoOrderId();
		double monto = bancoOperacionMovilDto.getMonto();

		String factura = bancoOperacionMovilDto.getBancoAuth();

		// The stored operation date is parsed with the pattern 'M/d/yyyy h:mm:ss a'. It is then
		// split into a 'M/d/yyyy' date and an hour string formatted for the reader.
		String dateS = bancoOperacionMovilDto.getBancoOperFecha();
		Date dateT = DateManage.parseDateGeneric(dateS, "M/d/yyyy h:mm:ss a");
		String fecha = DateManage.formatDateGeneric(dateT, "M/d/yyyy");
		String hora = DateManage.formatHourQPay(dateT);
		
		// The arguments are, in order: the credentials, the stored bank order id, the amount, the
		// stored authorization code, the date, the hour and the new order reference.
		qplclController.qpRealizaCancelacion(userQPay, passQPay, noauth, monto, factura, fecha, hora, orden);

	}
	
	/**
	 * On an approved reversal, builds an approved and processed response whose time string is the
	 * date and hour joined by a space. almacenarCancelacion then stores that string as the
	 * operation date. The progress dialog is closed before saving.
	 */
	public void postPagoQPayAprobada(QPayCancelacionResponse qpayCancelacionResponse){
			gpWsResponse = new GpWsResponse();
			gpWsResponse.setAprobado(true);
			
			gpWsResponse.setAuthCode(StringManage.getValidString(qpayCancelacionResponse.getCodigoAprobacion()));
			gpWsResponse.setOrderId(StringManage.getValidString(qpayCancelacionResponse.getNumeroTransaccion()));
			gpWsResponse.setProcesado(true);
			gpWsResponse.setTimeOut(qpayCancelacionResponse.getFechaTransaccion()+" "+qpayCancelacionResponse.getHoraTransaccion());
			
			hideProgressMsg();
			almacenarCancelacion();
	}
	
	/**
	 * On a declined reversal nothing is written; only the bank's code description is shown.
	 */
	public void postPagoQPayDeclinada(QPayCancelacionResponse qpayCancelacionResponse){
		hideProgressMsg();
		MessageBox.infoBox(this, "Rechazado", "La cancelación no fue aprobada: \n"+qpayCancelacionResponse.getDescripcionCodigo(), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * When the bank gives no answer the local rows are left untouched.
	 */
	public void postPagoQPaySinRespuesta(){
		hideProgressMsg();
		MessageBox.infoBox(this, "Sin Comunicación con Banco", "No se obtuvo una respuesta del banco.", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Only clears the references; no method is called on the controller here.
	 */
	private void finalizarQPay() {
		if(qplclController != null){
			try{
				if (qplclListener != null) {
					qplclListener = null;
				}
				qplclController = null;
			}catch(Exception e){				
			}
		}
		
	}
	
	/**
	 * Replaces any visible progress dialog with a new one that cannot be cancelled by back or by
	 * touching outside. It stays until hideProgressMsg runs.
	 */
	public void showProgressMsg(String pMsj) {
		if (pDialogo!=null)
		{
			if (pDialogo.isShowing()) 
				pDialogo.dismiss();			
		}

		pDialogo = new ProgressDialog(this);
		pDialogo.setMessage(pMsj);
		pDialogo.setCancelable(false);
		pDialogo.setCanceledOnTouchOutside(false);
		pDialogo.show();
	}

	/**
	 * Setting the field to null lets showProgressMsg and later calls treat it as absent.
	 */
	public void hideProgressMsg() {
		if (pDialogo != null)
		{
			if (pDialogo.isShowing())
				pDialogo.dismiss();

			pDialogo = null;
		}
	}
	
	/**
	 * Hides the keyboard on every focus change of the search box, whether the box gains or loses
	 * focus.
	 */
	@SuppressWarnings("deprecation")
	class LostOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Done or Search on the keyboard runs the search and closes the panel, returning true to
	 * consume the action. Other actions return false and get default handling.
	 */
	class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if ((actionId == EditorInfo.IME_ACTION_DONE) 
					|| (actionId == EditorInfo.IME_ACTION_SEARCH)) {

				performSearch(filterText.getText().toString());
				endSearch();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Searches on every character typed, with each change starting its own task. onDestroy removes
	 * this watcher from the box.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			performSearch(s);
		}
	};

}
