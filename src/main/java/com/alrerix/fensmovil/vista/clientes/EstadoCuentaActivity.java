/*
 * Shows one client's account statement: a paged list of that client's open, not fully paid orders
 * from the local database, the client's global debt and the balance pending bonification. onCreate
 * loads the client and fixes the SQL filters. onResume then calls updAll, which asks the web
 * service for the server balance and calls initSync. initSync restarts the LoadNextPage task that
 * fills the list adapter. Global collection and basing a new order on an existing one both pass
 * the same distance check against the client's stored coordinates. Its "Reintentar" button runs
 * recargarUbicacion, whose tracker reports back through whereIAM, which updates the session
 * coordinates and closes the shared progress dialog. Resending an order by e-mail collects
 * addresses in a shared list across repeated prompts and then hands them to a web-service task.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.pedidos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_ReenviaCorreoComprobantes;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.alrerix.fensmovil.vista.pedidos.CobranzaGlobalActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.MontoEstadoCuentaRequest;
import com.alrerix.sgfens.ws.response.MontoEstadoCuentaResponse;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 * Clase que administra las acciones realizadas como el proceso para realizar un cobro
 * global, reenviar comprobantes por correo electronico, etc...
 * </p>
 */
public class EstadoCuentaActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
	private ProgressBar progressBar;
	/**
	 * Holds the client id read from the intent in onCreate; it is baked into both SQL filters and
	 * sent with the abono and global-collection screens.
	 */
	private int idClienteMovil = -1;
	/**
	 * Loaded once in onCreate; the distance checks raise its mandatory distance to at least 100 in
	 * this in-memory object, so every later check sees the raised value.
	 */
	private PermisoAplicacionMovil permisoAplicacionMovil;
	private ClienteMovil clienteMovil;
	/**
	 * Selects active orders not in status 3, 5 or 6 whose rounded paid amount plus bonus is below
	 * the rounded total. With saldo_pagado 99.4, no bonus and total 100, ROUND gives 99, so 9900 <
	 * 10000 and the order is listed; with 99.6 it rounds to 100, 10000 < 10000 fails, and the
	 * order is left out.
	 */
	private String filtro = " activo=1 AND id_estatus_pedido NOT IN(3, 6, 5) AND ((cast(ROUND(saldo_pagado + monto_bonificacion) as REAL)) * 100) < (ROUND(total) * 100) ";
	/**
	 * Same test as filtro, limited to orders whose id_server_pedido is -1; updateAdeduo uses it to
	 * add local-only debt on top of the balance reported by the server.
	 */
	private String filtro2 = " id_server_pedido=-1 AND activo=1 AND id_estatus_pedido NOT IN(3, 6, 5)" +
			" AND ((cast(ROUND(saldo_pagado + monto_bonificacion) as REAL)) * 100) < (ROUND(total) * 100) ";
	private TextView lblAdeudoGlobal, lblPendBonificar;
	/**
	 * Set by updAll and initSync so that the next LoadNextPage clears the adapter once before
	 * adding rows; onPreExecute resets it to false.
	 */
	private boolean cleanData = false;
	private Gson gson = new Gson();
	/**
	 * Progress dialog created by recargarUbicacion; whereIAM and the updAll response handler
	 * cancel it, so both paths check for null first.
	 */
	private ProgressDialog dialog;
	/**
	 * Recipients gathered by askCorreosElectronicosDestino; the "Enviar" label replaces it with a
	 * new empty list before each resend, so addresses do not carry over between orders.
	 */
	private List<String> listaCorreosDestinatarios = new ArrayList<>();
	/**
	 * Keeps the last info box opened by reenviarCorreoComprobante.
	 */
	private Dialog lastDialog;
	/**
	 * The application object cast to DatosSesion; it supplies device coordinates, user credentials
	 * and the web-service URL, and it receives the order built by basarPedido.
	 */
	private DatosSesion appSesion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estado_cuenta);
		try {
			// -1 is the default when the extra is missing. The screen closes when no client is
			// found for that id.
			idClienteMovil = getIntent().getIntExtra("idClienteMovil", -1);
			// A missing or unknown id leaves clienteMovil null and goes to the catch block, which
			// shows a toast and finishes the activity before anything else is built.
			clienteMovil = new ClienteMovilDaoImpl(this).findByPrimaryKey(idClienteMovil);
			if (clienteMovil == null) throw new IllegalStateException("Cliente no encontrado: " + idClienteMovil);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "No se pudo cargar la información del cliente", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}
		permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
		// The client id and ordering are appended only here, after the id is known; onCreate runs
		// once per instance, so the suffix is not repeated.
		filtro += " AND id_cliente=" + idClienteMovil + " ORDER BY fecha_pedido ASC";
		filtro2 += " AND id_cliente=" + idClienteMovil + " ORDER BY fecha_pedido ASC";
		initControls();
		setTitle("Estado de cuenta " + clienteMovil.getRazonSocial());
		if (datasource == null){
			try{
				// Cargar el Datasource con la lista Correcta.
				datasource = Datasource.getInstance(this, filtro + " limit 1", false, true);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		try{
			appSesion = (DatosSesion)getApplicationContext();
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// The adapter starts empty; LoadNextPage is what adds rows to it.
			CustomArrayAdapter adapter = new CustomArrayAdapter(this, R.layout.listview_custom, new ArrayList<com.alrerix.fensmovil.dto.PedidoMovil>());
			setListAdapter(adapter);
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Do nothing...
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// When the inherited load check asks for more rows, loading is set before the
					// task starts, so the next scroll events do not start a second task for the
					// same page.
					if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
						loading = true;
						new EstadoCuentaActivity.LoadNextPage().execute("");
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens CobranzaGlobalActivity for this client, but only after the distance check. The check
	 * is skipped when no mandatory distance is set, or when either the client or the device has
	 * coordinates of 0,0.
	 */
	public void btnCobranzaGlobal_click(View v){
		// Verificar si existe un registro de distancia.
		// Verificar el permiso de Distancia maxima permitida.
		double latUsuario = 0.0, longUsuario = 0.0;
		double latCliente = 0.0, longCliente = 0.0;
		if(permisoAplicacionMovil.getDistanciaObligatoria() > 0.0){
			// Hay distancia obligatoria.
			if(permisoAplicacionMovil.getDistanciaObligatoria() < 100.0)
				permisoAplicacionMovil.setDistanciaObligatoria(100.0);
			// Obtener las ubicaciones.
			latUsuario = Double.valueOf(appSesion.getDispositivo_latitud());
			longUsuario = Double.valueOf(appSesion.getDispositivo_longitud());
			try{
				latCliente = Double.valueOf(clienteMovil.getLatitud());
				longCliente = Double.valueOf(clienteMovil.getLongitud());
			}catch(Exception e){
				longCliente = 0.0;
			}
			// If either point is unknown (0,0), no distance can be measured, so collection is
			// allowed.
			if((latCliente == 0.0 && longCliente == 0.0) || (latUsuario == 0.0 && longUsuario == 0.0)){
				// Al menos una ubicacion no tiene ubicacion
				Intent intent = new Intent(this, CobranzaGlobalActivity.class);
				intent.putExtra("idClienteMovil", idClienteMovil);
				startActivity(intent);
			}else{
				// Logica de validacion distancia (en metros)...
				int dist = (int) (calcularDistancia(latCliente, longCliente, latUsuario, longUsuario) * 1000.0);
				Log.d(":::::::::::", "Distancia " + dist + " distancia obligatoria " + permisoAplicacionMovil.getDistanciaObligatoria());
				// Allowed when the distance is no more than the mandatory distance plus 100 m.
				// With a mandatory distance of 100, 180 m passes and 250 m shows the warning
				// dialog instead.
				if(dist <= (permisoAplicacionMovil.getDistanciaObligatoria() + 100)){
					Intent intent = new Intent(this, CobranzaGlobalActivity.class);
					intent.putExtra("idClienteMovil", idClienteMovil);
					startActivity(intent);
				}else{
					Toast.makeText(this, "No te encuentras cerca de la ubicación del cliente por lo que no se pueden realizar operaciones con este", Toast.LENGTH_SHORT).show();
					final PrettyDialog pDialog = new PrettyDialog(this);
					pDialog.setTitle("Atención!");
					pDialog.setMessage("No se encuentra a la distancia minima para realizar el registro del check in");
					pDialog.setIcon(
							R.drawable.pdlg_icon_info,
							R.color.pdlg_color_blue,
							new PrettyDialogCallback(){
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							});
					pDialog.addButton(
							"Aceptar",
							R.color.pdlg_color_white,
							R.color.pdlg_color_blue,
							new PrettyDialogCallback(){
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							});
					// The "Reintentar" button is added only above FROYO; it closes the dialog and
					// starts a new location fix.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
						pDialog.addButton(
							"Reintentar",
							R.color.pdlg_color_white,
							R.color.pdlg_color_blue,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									pDialog.dismiss();
									recargarUbicacion();
								}
							});
					pDialog.show();
				}
			}
		}else{
			// NO hay distancia obligatoria. Proceder al aceptar
			Intent intent = new Intent(this, CobranzaGlobalActivity.class);
			intent.putExtra("idClienteMovil", idClienteMovil);
			startActivity(intent);
		}
	}
	/**
	 * Shows the global debt: the unpaid remainder of every local-only order plus the server
	 * balance. With a server balance of 500, one order with a total of 300 and 100 in payments
	 * adds 200, and one with a total of 50 and 80 in payments gives -30, which is skipped, so the
	 * result is 700.
	 */
	private void updateAdeduo(double adeudoGlobal){
		List<PedidoMovil> listaAdeudos = new ArrayList<>();
		double deuda = 0.0;
		try{
			PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this);
			// Reads orders from filtro2; if this or any payment lookup throws, the catch block
			// leaves deuda with what was summed so far, without the server amount.
			listaAdeudos =  pedidoDao.findByDynamicWhere(filtro2, false);
			Log.d(getClass().getSimpleName(), "updateAdeduo: " + listaAdeudos.size());
			for (PedidoMovil ped: listaAdeudos){
				PedidoMovilBO pedidoBO = new PedidoMovilBO(this, ped.getIdMovilPedido());
				// The remainder is the order total minus the payments PedidoMovilBO reports for
				// that order; only positive remainders count.
				double saldoFaltaPedido = ped.getTotal() - pedidoBO.getAbonosSaldoPagadoByVenta();
				if(saldoFaltaPedido > 0.0)
					deuda += saldoFaltaPedido;
			}
			deuda += adeudoGlobal;
		}catch(Exception e){
			e.printStackTrace();
		}
		// Zero or a negative sum is shown as "Sin adeudos" instead of an amount.
		if(deuda > 0.0){
			lblAdeudoGlobal.setText("Adeudo global: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(deuda));
		}else{
			lblAdeudoGlobal.setText("Sin adeudos");
		}
	}
	/**
	 * Refreshes everything each time the screen returns to the foreground, but only when the local
	 * client and product tables both have rows; if counting fails, both counts stay 0 and only the
	 * toast is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try{
			ClienteMovilDaoImpl clienteDao = new ClienteMovilDaoImpl(this);
			ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(this);
			int numClientes = 0, numConceptos = 0;
			try{
				numClientes = clienteDao.getCount();
				numConceptos = conceptoDao.getCount();
			}catch(Exception e){
				e.printStackTrace();
			}
			if(numClientes > 0 && numConceptos > 0){
				updAll();
			}else{
				Toast.makeText(this, "No cuentas con clientes y/o productos, descargarlos para poder descargar los pedidos" , Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Consulta al WS el monto del estado de cuenta del cliente para
	 * actualizar el adeudo global y recarga la lista de pedidos.
	 */
	public void updAll() {
		// Clears the visible list and marks cleanData before the asynchronous server call, so
		// stale rows do not stay on screen while the new ones load.
		CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
		adapter.clear();
		cleanData = true;
		// The request carries the employee's user, password, device IMEI and the last known
		// coordinates from the session, serialized to JSON.
		String latitud = appSesion.getDispositivo_latitud();
		String longitud = appSesion.getDispositivo_longitud();
		EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
		empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
		empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
		empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
		empleadoDtoRequest.setUbicacionLatitud(latitud);
		empleadoDtoRequest.setUbicacionLongitud(longitud);
		String json = gson.toJson(empleadoDtoRequest);
		String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();
        URL url = null;
        try{
            url = new URL(urlWS_SCTPOS);
        }catch(Exception e){
            e.printStackTrace();
        }
		String baseUrl = "";
        if(url != null){
            // Keeps the protocol, host, the port when one is given, and only the first path
            // segment. A path of /app/ws/x splits into "", "app", "ws", "x", so the base ends in
            // /app/.
            baseUrl = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + url.getPath().split("/")[1] + "/";
        }
		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		// La peticion lleva las credenciales del empleado, no se registra en el log.
		interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
		// Connect, write and read each time out after 20 seconds.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().
				addInterceptor(interceptor).
				connectTimeout(20000, TimeUnit.MILLISECONDS).
				writeTimeout(20000, TimeUnit.MILLISECONDS).
				readTimeout(20000, TimeUnit.MILLISECONDS).
				build();
		Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.baseUrl(baseUrl)
				.client(okHttpClient)
				.build();
		MontoEstadoCuentaRequest request = retrofit.create(MontoEstadoCuentaRequest.class);
		Call<MontoEstadoCuentaResponse> call = request.getMontoEstadoCuentaCliente(json,String.valueOf(clienteMovil.getIdCliente()));
		// The call runs off the main thread; Retrofit on Android delivers onResponse and onFailure
		// on the main thread, which is why they can update views and show toasts directly.
		call.enqueue(new Callback<MontoEstadoCuentaResponse>() {
			@Override
			public void onResponse(Call<MontoEstadoCuentaResponse> call, Response<MontoEstadoCuentaResponse> response) {
				if(response.code() == 200) {
					// The parsed body is turned back into JSON and parsed again into the same type
					// before its current balance is passed to updateAdeduo.
					String respuesta = new Gson().toJson(response.body());
					if(respuesta != null && !respuesta.trim().equals("")){
						MontoEstadoCuentaResponse client = gson.fromJson(respuesta, MontoEstadoCuentaResponse.class);
						updateAdeduo(client.getSaldoActual());
					}
				}else{
					Toast.makeText(EstadoCuentaActivity.this,"Error en la respuesta del servidor. CODE: "+response.code(),Toast.LENGTH_SHORT).show();
				}
				// Also closes a location progress dialog left open by recargarUbicacion.
				if(dialog != null){
					dialog.cancel();
				}
			}

			@Override
			public void onFailure(Call<MontoEstadoCuentaResponse> call, Throwable t) {
				Toast.makeText(EstadoCuentaActivity.this,"Error en la respuesta del servidor.",Toast.LENGTH_SHORT).show();
			}
		});
		// Si el Cliente tiene saldo por bonificar...
		if(clienteMovil.getSaldoCliente() > 0.0){
			// A positive client balance is shown as pending bonification; zero or a negative
			// balance is shown as 0.
			lblPendBonificar.setText("Pendiente por bonificar: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() +
					Converter.doubleToStringFormatMexico(clienteMovil.getSaldoCliente()));
		}else{
			lblPendBonificar.setText("Pendiente por bonificar: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() +
					Converter.doubleToStringFormatMexico(0.0));
		}
		// The list reload starts right away and does not wait for the server response, so the debt
		// label can update after the rows appear.
		initSync(false);
	}
	/**
	 * Replaces the datasource with one over the full filter, clears the adapter and loads the
	 * first page; the argument is not read.
	 */
	public void initSync(boolean SyncServidor) {
		datasource = null;
		CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
		adapter.clear();
		datasource = new Datasource(this, filtro, false, false);
		cleanData = true;
		new EstadoCuentaActivity.LoadNextPage().execute();
	}

	private void initControls() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		lblAdeudoGlobal = (TextView) findViewById(R.id.lblAdeudoGlobal);
		lblPendBonificar = (TextView) findViewById(R.id.lblPendBonificar);
	}

	/**
	 * Builds the per-order popup menu. "Details" is always added; the payment entry is added only
	 * for orders that are not in status 5 or 6 and still owe money.
	 */
	@Override
	protected QuickAction createQuickActions(final int position, final PedidoMovil item, View v) {
		final QuickAction qa = new QuickAction(v);
		qa.addActionItem( getString(R.string.submnuCliente_btn_detalles),
				getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, final QActionItem qActionitem) {
						muestraPopUpDetalles(item);
						qa.dismiss();
					}
				});
		// A negative return bonus reduces what counts as paid. For example, with 100 paid and a
		// bonus of -20, the effective paid amount is 80, which is below a total of 100, so the
		// payment entry is shown.
		double saldoFaltante = 0.0;
		if(item.getBonificacionDevolucion() < 0.0){
			saldoFaltante = item.getSaldoPagado() + item.getBonificacionDevolucion();
		}else{
			saldoFaltante = item.getSaldoPagado();
		}
		if(item.getIdEstatusPedido() != 5 && item.getIdEstatusPedido() != 6 && saldoFaltante < item.getTotal()){
			qa.addActionItem(getString(R.string.submnuVentasAdeudo_btn_abono),
					getResources().getDrawable(R.drawable.boton_cobrar),
					new QActionItem.QActionClickListener() {
						@Override
						public void onClick(View v, QActionItem qActionitem) {
							Intent intent = new Intent(EstadoCuentaActivity.this, PedidoAbonoFormActivity.class);
							PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(EstadoCuentaActivity.this);
							// The order is read again from the database by id, so the payment form
							// receives the stored row rather than the list item.
							PedidoMovil pedidoMovil = pedidoMovilDao.findByPrimaryKey(item.getIdMovilPedido());
							intent.putExtra(PedidoMovil.class.getCanonicalName(), pedidoMovil);
							startActivity(intent);
							qa.dismiss();
						}
					});
		}
		return qa;
	}
	/**
	 * Shows a full-screen popup with the order's data, plus buttons for the map, for basing a new
	 * order on it, for e-mail resend and for printing.
	 */
	private void muestraPopUpDetalles(final PedidoMovil item) {
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.activity_pedido_pro, null);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

		TextView lblTotal = (TextView) popupView.findViewById(R.id.lblTotal);

		EditText txtId = (EditText) popupView.findViewById(R.id.txtID);
		EditText txtFolioMovil = (EditText) popupView.findViewById(com.alrerix.demo.fensmovil.R.id.txtFolioMovil);
		EditText txtSincronizado = (EditText) popupView.findViewById(R.id.txtSincronizadoServidor);
		EditText txtFactura = (EditText) popupView.findViewById(R.id.txtFactura);
		EditText txtEstatus = (EditText) popupView.findViewById(R.id.txtEstatus);
		EditText txtCliente = (EditText) popupView.findViewById(R.id.txtCliente);
		EditText txtSaldoPagado = (EditText) popupView.findViewById(R.id.txtSaldoPagado);
		EditText txtFechaHora = (EditText) popupView.findViewById(R.id.txtFechaHora);
		EditText txtFechaEntrega = (EditText) popupView.findViewById(R.id.txtFechaEntrega);
		EditText txtFechaCredito = (EditText) popupView.findViewById(R.id.txtFechaCredito);
		Button btnMostrarMapa = (Button) popupView.findViewById(com.alrerix.demo.fensmovil.R.id.btnMostrarMapaDireccion);
		Button btnEnviarCorreo = (Button) popupView.findViewById(R.id.btnBasarPedido);

		TextView lblCerrar = (TextView) popupView.findViewById(R.id.lblBtnCerrarPopUp);
		TextView lblEnviar = (TextView) popupView.findViewById(R.id.lblBtnEnviar);
		TextView lblImprimir = (TextView) popupView.findViewById(R.id.lblBtnImprimir);

		// Removing the key listeners makes the fields show values without accepting typing.
		txtId.setKeyListener(null);
		txtFolioMovil.setKeyListener(null);
		txtSincronizado.setKeyListener(null);
		txtFactura.setKeyListener(null);
		txtEstatus.setKeyListener(null);
		txtCliente.setKeyListener(null);
		txtSaldoPagado.setKeyListener(null);
		txtFechaHora.setKeyListener(null);
		txtFechaEntrega.setKeyListener(null);
		txtFechaCredito.setKeyListener(null);
		// Establecer valores...
		String totalText = Converter.doubleToStringFormatMexico(item.getTotal());
		int idEstatus = item.getIdEstatusPedido();
		String estatusText = "";
		// Only statuses 1, 2 and 3 have a label; any other status leaves the field empty.
		switch (idEstatus){
			case 1:
				estatusText = "Pendiente por Entregar";
				break;
			case 2:
				estatusText = "Entregado";
				break;
			case 3:
				estatusText = "Cancelado";
				txtEstatus.setTextColor(Color.RED);
				break;
		}
		ClienteMovilBO clienteMovilBO = null;
		String cliente = "Genérico/Venta rápida";
		// Orders without a client id above 0 keep the generic label; a failed client lookup also
		// keeps it.
		if (item.getIdCliente() > 0) {
			try{
				clienteMovilBO = new ClienteMovilBO(this, item.getIdCliente());
				cliente = clienteMovilBO.getNombreRazonSocialCompuesto();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		String sincronizado = "SI";
		// An order marked new or modified counts as not yet synced; a server id above 0 adds the
		// server id and folio in either case.
		if(item.getNuevo() ==  1 || item.getModificado() == 1){
			sincronizado = "NO";
		}
		if(item.getIdServerPedido() > 0){
			sincronizado +="  >>  ID en Servidor: " + item.getIdServerPedido() + "\nFolio en Servidor: " + item.getFolioPedido();
		}
		String facturaText = "Sin Facturar";
		if(item.getIdComprobanteFiscal() > 0){
			try{
				facturaText = "ID Factura Servidor: " + item.getIdComprobanteFiscal();
				// Verificar los datos que hay en Factura.
				ComprobanteFiscalMovilDaoImpl comprobanteFiscalDAO = new ComprobanteFiscalMovilDaoImpl(this);
				// When a local invoice record exists, its stored stamp JSON is parsed to add the
				// UUID; any error only logs and keeps the text built so far.
				ComprobanteFiscalMovil comprobanteFiscal = comprobanteFiscalDAO.findByPrimaryKey(item.getIdComprobanteFiscal());
				if(comprobanteFiscal != null){
					// Hay Comprobante, obtener en Timbre si se tiene.
					WSTimbreFiscalDigital timbre = gson.fromJson(comprobanteFiscal.getCfdiTimbreFiscalJson(), WSTimbreFiscalDigital.class);
					if(timbre != null){
						facturaText += "\nUUID: " + timbre.getUUID();
					}
				}
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), "Error al obtener datos de Factura relacionada: " + e.toString());
			}
		}
		// The button is hidden for every role except seller, driver-seller and representative.
		if(new PermisoAplicacionMovilBO(this.getApplicationContext()).getPermisosAplicacion().getRolEmpleado() != DatosSesionBO.ROL_VENDEDOR &&
				new PermisoAplicacionMovilBO(this.getApplicationContext()).getPermisosAplicacion().getRolEmpleado() != DatosSesionBO.ROL_CONDUCTOR_VENDEDOR &&
				new PermisoAplicacionMovilBO(this.getApplicationContext()).getPermisosAplicacion().getRolEmpleado() != DatosSesionBO.ROL_REPRESENTANTE){
			btnEnviarCorreo.setVisibility(View.INVISIBLE);
		}else{
			if(item.getIdEstatusPedido() != 5 && item.getIdEstatusPedido() != 6){
				// Despite the variable name, the click starts a new order based on this one
				// through basarPedido, after the same distance check used by
				// btnCobranzaGlobal_click.
				btnEnviarCorreo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View view) {
						// Verificar si existe un registro de distacia .
						// Verificar el permiso de Distancia maxima permitida.
						double latUsuario = 0.0, longUsuario = 0.0;
						double latCliente = 0.0, longCliente = 0.0;
						if(permisoAplicacionMovil.getDistanciaObligatoria() > 0.0){
							// Hay distancia obligatoria.
							if(permisoAplicacionMovil.getDistanciaObligatoria() < 100.0)
								permisoAplicacionMovil.setDistanciaObligatoria(100.0);
							// Obtener las ubicaciones.
							latUsuario = Double.valueOf(appSesion.getDispositivo_latitud());
							longUsuario = Double.valueOf(appSesion.getDispositivo_longitud());
							try{
								latCliente = Double.valueOf(clienteMovil.getLatitud());
								longCliente = Double.valueOf(clienteMovil.getLongitud());
							}catch(Exception e){
								longCliente = 0.0;
							}
							// With either point unknown, no distance is measured and the new order
							// is started directly.
							if((latCliente == 0.0 && longCliente == 0.0) || (latUsuario == 0.0 && longUsuario == 0.0)){
								// Al menos una ubicacion no tiene ubicacion
								basarPedido(item);
							}else{
								// Logica de validacion distancia (en metros)...
								int dist = (int) (calcularDistancia(latCliente, longCliente, latUsuario, longUsuario) * 1000.0);
								Log.d(":::::::::::", "Distancia " + dist + " distancia obligatoria " + permisoAplicacionMovil.getDistanciaObligatoria());
								// Same rule as the global collection: allowed up to the raised
								// mandatory distance plus 100 m.
								if(dist <= (permisoAplicacionMovil.getDistanciaObligatoria() + 100)) {
									basarPedido(item);
								}else{
									Toast.makeText(EstadoCuentaActivity.this, "No te encuentras cerca de la ubicación del cliente por lo que no se pueden realizar operaciones con este", Toast.LENGTH_SHORT).show();
									final PrettyDialog pDialog = new PrettyDialog(EstadoCuentaActivity.this);
									pDialog.setTitle("Atención!");
									pDialog.setMessage("No se encuentra a la distancia minima para realizar el registro del check in");
									pDialog.setIcon(
											R.drawable.pdlg_icon_info,
											R.color.pdlg_color_blue,
											new PrettyDialogCallback(){
												@Override
												public void onClick() {
													pDialog.dismiss();
												}
											});
									pDialog.addButton(
											"Aceptar",
											R.color.pdlg_color_white,
											R.color.pdlg_color_blue,
											new PrettyDialogCallback(){
												@Override
												public void onClick() {
													pDialog.dismiss();
												}
											});
									if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
										pDialog.addButton(
												"Reintentar",
												R.color.pdlg_color_white,
												R.color.pdlg_color_blue,
												new PrettyDialogCallback() {
													@Override
													public void onClick() {
														pDialog.dismiss();
														recargarUbicacion();
													}
												});
									pDialog.show();
								}
							}
						}else{
							// NO hay distancia obligatoria. Proceder al aceptar
							basarPedido(item);
						}
					}
				});
			}else{
				btnEnviarCorreo.setVisibility(View.INVISIBLE);
			}
		}
		lblTotal.setText("TOTAL: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()  + totalText);
		txtId.setText(item.getIdMovilPedido() + "");
		txtFolioMovil.setText(item.getFolioPedidoMovil());
		txtSincronizado.setText(sincronizado);
		txtFactura.setText(facturaText);
		txtEstatus.setText(estatusText);
		txtCliente.setText(cliente);
		txtSaldoPagado.setText(Converter.doubleToStringFormatMexico(item.getSaldoPagado()));
		txtFechaHora.setText(DateManage.dateTimeToHumanReadableString(item.getFechaPedido()));
		txtFechaEntrega.setText(DateManage.dateToHumanReadableString(item.getFechaEntrega()));
		txtFechaCredito.setText(DateManage.dateToHumanReadableString(item.getFechaTentativaPago()));
		// Establecer la ubicación del registro.
		DatosLocalizacion puntoLocalizacion = new DatosLocalizacion();
		// The map shows where the order was recorded, using the order's own coordinates rather
		// than the client's.
		puntoLocalizacion.setLatitud(item.getLatitud());
		puntoLocalizacion.setLongitud(item.getLongitud());
		puntoLocalizacion.setTitulo("Ubicación registro de Pedido");
		puntoLocalizacion.setSubtitulo("Pedido Móvil ID:" + item.getIdMovilPedido());
		final MapaDatos mapaDatos = new MapaDatos();
		mapaDatos.getDatosLocalizacion().add(puntoLocalizacion);
		btnMostrarMapa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EstadoCuentaActivity.this, MapaOSMActivity.class);
				intent.putExtra(MapaDatos.class.getCanonicalName(), mapaDatos);
				startActivity(intent);
			}
		});

		lblCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		lblEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each resend starts from an empty recipient list.
				listaCorreosDestinatarios = new ArrayList<>();
				askCorreosElectronicosDestino(item, true);
			}
		});

		lblImprimir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EstadoCuentaActivity.this, MenuImpresionPedidoActivity.class);
				// Print extras are added only for ids above 0, so an order without an invoice
				// opens the print menu with the order id alone.
				if(item != null && item.getIdMovilPedido() > 0){
					intent.putExtra("id_movil_pedido", item.getIdMovilPedido());
				}
				if (item.getIdComprobanteFiscal() > 0) {
					intent.putExtra("id_comprobante_fiscal", item.getIdComprobanteFiscal());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Prompts for one address at a time and lists the addresses already collected in the message.
	 * "Capturar otro" opens a new prompt by calling this method again; "Enviar ahora" ends the
	 * loop and sends to the whole list.
	 */
	private void askCorreosElectronicosDestino(final PedidoMovil pedidoMovilDto, boolean primero){
		String correosTexto = "";
		for (String correo : listaCorreosDestinatarios) {
			correosTexto += "\n >>" + correo;
		}
		final PrettyDialog dialog = new PrettyDialog(this);
		dialog.setTitle("Captura e-mail");
		dialog.setMessage("Indique un correo electrónico de destino." + correosTexto);
		dialog.setIcon(
				R.drawable.pdlg_icon_info,
				R.color.pdlg_color_blue,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
					}
				});
		final EditText input = new EditText(EstadoCuentaActivity.this);
		input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		try {
			ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(this);
			ClienteMovil clienteMovilDto = clienteMovilDao.findByPrimaryKey(pedidoMovilDto.getIdCliente());
			if(primero){
				// Only the first prompt is prefilled, with the client's e-mail unless it is empty
				// or the generic placeholder; if the client lookup throws, the error is logged and
				// the field stays blank.
				if (clienteMovilDto.getCorreo() != null) {
					if (!clienteMovilDto.getCorreo().trim().equals("correo@generico.com")) {
						input.setText(clienteMovilDto.getCorreo());
					} else {
						input.setText("");
					}
				} else {
					input.setText("");
				}
			}else{
				// Ya hay algo capturado, dejar en blanco el campo de nuevo.
				input.setText("");
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "askCorreosElectronicosDestino", "Error: " + e.getMessage(), this);
		}
		dialog.setView(input);
		dialog.addButton(
				"Capturar otro",
				R.color.pdlg_color_white,
				R.color.pdlg_color_green,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						// A valid address is added (duplicates are not filtered); an invalid one
						// only shows a toast, and in both cases a new prompt opens with primero
						// set to false.
						String correoValue = input.getText().toString();
						GenericValidator validator = new GenericValidator();
						if(validator.isEmail(correoValue)){
							dialog.dismiss();
							listaCorreosDestinatarios.add(correoValue);
							Toast.makeText(EstadoCuentaActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
						}else{
							dialog.dismiss();
							Toast.makeText(EstadoCuentaActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
						}
						// Iniciar nuevamente.
						askCorreosElectronicosDestino(pedidoMovilDto, false);
					}
				}
		);
		dialog.addButton(
				"Enviar ahora",
				R.color.pdlg_color_white,
				R.color.pdlg_color_gray,
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						// The typed address is added only if it is valid, and the list is sent
						// either way, so earlier captured addresses still go out when the last
						// entry is invalid.
						String correoValue = input.getText().toString();
						GenericValidator validator = new GenericValidator();
						if (validator.isEmail(correoValue)) {
							listaCorreosDestinatarios.add(correoValue);
							Toast.makeText(EstadoCuentaActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(EstadoCuentaActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
						}
						dialog.dismiss();
						reenviarCorreoComprobante(pedidoMovilDto, listaCorreosDestinatarios);
					}
				}
		);
		dialog.show();
	}

	/**
	 * Starts the resend task only when there is at least one recipient and the order already has a
	 * server id; otherwise it shows the matching info box.
	 */
	private void reenviarCorreoComprobante(PedidoMovil pedidoMovilDto, List<String> listaDestinatarios){
		if(listaDestinatarios.size() > 0){
			if (pedidoMovilDto.getIdServerPedido() > 0) {
				CallWsTask_ReenviaCorreoComprobantes callWs = new CallWsTask_ReenviaCorreoComprobantes();
				callWs.setApplicationContext(EstadoCuentaActivity.this);
				callWs.setParent_activity_id(1);
				callWs.setReenviarPedido(true);
				callWs.setIdServerPedido(pedidoMovilDto.getIdServerPedido());
				// The invoice is resent together with the order only when the order carries an
				// invoice id above 0.
				if (pedidoMovilDto.getIdComprobanteFiscal() > 0) {
					callWs.setReenviarComprobanteFiscal(true);
					callWs.setIdServerComprobanteFiscal(pedidoMovilDto.getIdComprobanteFiscal());
				}
				callWs.setListaCorreosDestinatarios(listaDestinatarios);
				callWs.execute();
			} else {
				lastDialog = MessageBox.infoBox(this, "Sin registro servidor", "El Pedido que se intenta reenviar aun no se registra en el servidor, es necesario que esto ocurra para poder proceder a su renvio.", 1);
				lastDialog.show();
			}
		}else{
			lastDialog = MessageBox.infoBox(this, "Sin destinatarios", "No se específico ningún correo electrónico válido.", 1);
			lastDialog.show();
		}
	}
	/**
	 * Turns a stored order into a new sale in the session and opens the new-order screen with the
	 * client and the base order id. Any exception aborts the whole step and is only logged.
	 */
	public void basarPedido(PedidoMovil pedidoMovil) {
		try {
			Venta pedidoActual = new Venta();
			ClienteMovilBO clienteMovilBO = new ClienteMovilBO(this, pedidoMovil.getIdCliente());
			ClienteMovil cliente = clienteMovilBO.getClienteMovil();
			pedidoActual.setCliente(cliente);
			List<VentaProductoDto> listaProductos= new ArrayList<>();
			PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this, pedidoMovil.getIdMovilPedido());
			List<PedidoProductoMovil> detallesVenta = pedidoMovilBO.getDetallesByVenta();
			for(PedidoProductoMovil productoDTO : detallesVenta){
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this);
				// Each line's product is looked up by its server concept id; the client-specific
				// price is then looked up by client and local concept id.
				ConceptoMovil productoDto = conceptoMovilBO.findByServerConcepto(productoDTO.getIdServerConcepto());
				ClientePrecioConceptoMovil clientePrecioConcepto = null;
				try{
					ClientePrecioConceptoMovilDaoImpl clientePrecioConceptoDao = new ClientePrecioConceptoMovilDaoImpl(this);
					clientePrecioConcepto = clientePrecioConceptoDao.findByPrimaryKey(cliente.getIdCliente(),productoDto.getIdConcepto());
				}catch(Exception e){
					e.printStackTrace();
				}
				// Price rule: a positive client price replaces the line price; a client-price row
				// with a price of 0 or less uses the catalog price; with no row, the stored line
				// price stays.
				if(clientePrecioConcepto != null){
					if(clientePrecioConcepto.getPrecioClienteUnitario() > 0.0){
						productoDTO.setPrecioUnitario(clientePrecioConcepto.getPrecioClienteUnitario());
						productoDto.setPrecio(clientePrecioConcepto.getPrecioClienteUnitario());
					}else{
						productoDTO.setPrecioUnitario(productoDto.getPrecio());
					}
				}
				// The chosen line price becomes both the retail and the current price of the
				// product carried by the sale item.
				productoDto.setPrecioMenudeo(productoDTO.getPrecioUnitario());
				productoDto.setPrecio(productoDTO.getPrecioUnitario());
				VentaProductoDto itemVentaDto = new VentaProductoDto();
				productoDto.setPrecio(productoDTO.getPrecioUnitario());
				itemVentaDto.setProducto(productoDto);
				itemVentaDto.setCantidad(productoDTO.getCantidad());
				// The amount is quantity times unit price, each rounded first; 3 units at 12.50
				// give 37.50 when both values already round to themselves.
				itemVentaDto.setImporte(Converter.roundDouble(productoDTO.getCantidad()) * Converter.roundDouble(productoDTO.getPrecioUnitario()));
				listaProductos.add(itemVentaDto);
			}
			pedidoActual.setProductosVenta(listaProductos);
			// The sale is stored in the session before the next screen starts, so that screen can
			// read it there.
			appSesion.setPedidoActual(pedidoActual);
			Intent intent = new Intent(this, PedidoNuevoProActivity.class);
			intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", cliente);  // Enviar los datos del cliente.
			intent.putExtra("idMovilPedido", pedidoMovil.getIdMovilPedido());  // ID del pedido base.
			startActivity(intent);
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "Basar compra", "Error: " + e.toString(), this);
		}
	}



	/**
	 * Fetches the next page of orders in the background and appends it to the adapter; it reads
	 * the datasource and cleanData set by initSync.
	 */
	private class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<PedidoMovil> newData = null;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			loading = true;
			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
			// Clears old rows here, on the main thread, only for the first page after a reset.
			if (cleanData) {
				adapter.clear();
				cleanData = false;
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits 100 ms before reading; an interruption only logs and the read still
				// happens.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e("PagingButtons", e.getMessage());
			}
			try {
				// The offset is the number of rows already shown and the page size is 1000, so a
				// second page starts at row 1000.
				newData = datasource.getData(getListAdapter().getCount(), 1000);
			} catch (Exception e) {
				// A failed read gives null, which adds nothing but still refreshes the list and
				// clears loading.
				newData = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
				List<PedidoMovil> tempData = newData;
				// loading goes back to false only when this block finishes without an exception;
				// the progress bar is hidden either way.
				if (tempData != null) {
					for (PedidoMovil data : tempData) {
						adapter.add(data);
					}
				}
				adapter.notifyDataSetChanged();
				updateDisplayingTextView();
				loading = false;
			} catch (Exception e) {
				Log.d("Error:" + getClass().toString(), e.toString());
			}
			progressBar.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	/**
	 * Location callback from MyTracker: it closes the waiting dialog and stores the new
	 * coordinates in the session, where the next distance check reads them.
	 */
	@Override
	public void whereIAM(ADLocation adlocation) {
		if(dialog != null && dialog.isShowing())
			dialog.cancel();
		// The double is passed through its string form into BigDecimal, and the result is what is
		// stored as text.
		String latText = new BigDecimal(adlocation.lat + "").toString();
		String lonText = new BigDecimal(adlocation.longi + "").toString();

		appSesion.setDispositivo_latitud(latText);

		appSesion.setDispositivo_longitud(lonText);
	}

	/**
	 * Returns the great-circle distance in kilometres by the spherical law of cosines. Two points
	 * on the equator one degree of longitude apart give a central angle of 1 degree, which is
	 * 111.302 km.
	 */
	public double calcularDistancia(double Latitud1, double Longitud1, double Latitud2, double Longitud2){
		Log.d("Calcular distancia", "Latitud1: " + Latitud1 + " Longitud1: " + Longitud1 + " Latitud2: " + Latitud2 + "Logitud2 : " + Longitud2);
		if(String.valueOf(Latitud1).lastIndexOf("S") != -1  || String.valueOf(Latitud1).lastIndexOf("s") != -1){
			Latitud1 *= -1;
		}
		if(String.valueOf(Latitud1).lastIndexOf("W")!= -1 || String.valueOf(Latitud1).lastIndexOf("w")!= -1 ){
			Latitud1 *= -1;
		}
		if(String.valueOf(Latitud2).lastIndexOf("S") != -1 || String.valueOf(Latitud2).lastIndexOf("s") != -1){
			Latitud2 *= -1;
		}
		if(String.valueOf(Latitud2).lastIndexOf("W")!= -1 || String.valueOf(Latitud2).lastIndexOf("w")!= -1 ){
			Latitud2 *= -1;
		}
		if(String.valueOf(Longitud1).lastIndexOf("S") != -1 || String.valueOf(Longitud1).lastIndexOf("s") != -1){
			Longitud1 *= -1;
		}
		if(String.valueOf(Longitud1).lastIndexOf("W")!= -1 || String.valueOf(Longitud1).lastIndexOf("w")!= -1 ){
			Longitud1 *= -1;
		}
		if(String.valueOf(Longitud2).lastIndexOf("S") != -1 || String.valueOf(Longitud2).lastIndexOf("s") != -1){
			Longitud2 *= -1;
		}
		if(String.valueOf(Longitud2).lastIndexOf("W")!= -1 || String.valueOf(Longitud2).lastIndexOf("w")!= -1 ){
			Longitud2 *= -1;
		}

		// The longitude difference stays in degrees and is converted to radians inside the cosine
		// term.
		double difLongitud = Longitud1 - Longitud2;
		// 0.01745329 converts degrees to radians; 57.29577951 later turns the angle from acos back
		// into degrees.
		double radLatitud1 = Latitud1 * 0.01745329;
		double radLatitud2 = Latitud2 * 0.01745329;

		// Ley esferica de cosenos; 111.302 km por grado.
		return Math.acos(Math.sin(radLatitud1) * Math.sin(radLatitud2)
				+ Math.cos(radLatitud1) * Math.cos(radLatitud2) * Math.cos(difLongitud * 0.01745329))
				* 57.29577951 * 111.302 * 100.0 / 100.0; /*Longitud total calculada en km */
	}
	/**
	 * Starts a new location fix, reached from the "Reintentar" buttons of the distance dialogs.
	 */
	private void recargarUbicacion(){
		try{
			// The dialog cannot be dismissed by the user; whereIAM or the updAll response handler
			// closes it.
			dialog = new ProgressDialog(this, R.style.AlertDialogCustom);
			dialog.setTitle("Espere");
			dialog.setMessage("Recargando la ubicación, esto puede tomar un par de minutos");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();
			// The activity is both the context and the listener, so the fix arrives in whereIAM.
			MyTracker tracker = new MyTracker(this, this);
			tracker.track();
		}catch(SecurityException e){

		}
	}
}
