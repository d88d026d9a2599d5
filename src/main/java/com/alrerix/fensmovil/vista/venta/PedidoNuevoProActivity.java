package com.alrerix.fensmovil.vista.venta;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteCategoriaBonificacionMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCategoriaBonificacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.venta.listaproductos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.venta.listaproductos.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClienteById;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.ws.GpWsResponse;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;

import mx.calmeria.qpaysdk.QpayControlador;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener{

	/**
	 * These are reward type codes. Their values are fixed and must not be renumbered.
	 */
	private final int ACUMULACION_COMPRA = 3, 
			DINERO_ELECTRONICO_GENERAL = 4, 
			DINERO_ELECTRONICO_PRODUCTO = 5, 
			PUNTOS_GENERAL = 1, 
			PUNTOS_PRODUCTO = 2;
	
	private boolean aplicarPuntos = false;

	public ProgressDialog pDialogo;
	private List<CobranzaAbonoMovil> cobranzaRecompensas = new ArrayList<CobranzaAbonoMovil>();
	/**
	 * -1 marks these values as "not loaded yet" until dialogoPuntos fills them from the client.
	 */
	private double dineroCliente = -1, dineroE = -1;
	private boolean isPedidoCliente = false;
	private double puntosC = -1, puntosCliente = -1;
	
	private Configuration appConfig = new Configuration(this);

	/**
	 * This sums montoAbono over every reward payment. An empty list gives 0. If an exception
	 * occurs, it is logged and the sum reached so far is returned.
	 */
	public double getTotalFromAbonoRecompensas() {
		double monto = 0;
		try {
			if (getCobranzaRecompensas().size() > 0) {
				for (CobranzaAbonoMovil c : getCobranzaRecompensas()) {
						monto += c.getMontoAbono();
				}
			}
		} catch (Exception e) {
			Log.w("SizeException", e.toString());
		}
		return monto;
	}

	private PrettyDialog ultimoDialogoMostrado = null;

	private int offset = 0;
	private final int REQUEST_USADOS = 9999;
	private final int RESULT_LOTES_PRODUCTOS = 30;
	public static final int LECTURA_TARJETA_BILLPOCKET = 20;
	public static final int LECTURA_TARJETA_MANUAL = 2;
	/**
	 * Request codes must stay distinct among those handled by the activity. FIRMA_ACTIVITY and
	 * PARENT_ACTIVITY_CERRAR_CONSIGNA share 1, but they are used for different things.
	 */
	private static final int REQUEST_LECTOR = 49374;
	public static final int FIRMA_ACTIVITY_QPAY = 10;
	public static final int FIRMA_ACTIVITY = 1;
	private static final int TOMAR_FOTO_EVIDENCIA = 11;
	public static final int FIRMA_BIlLPOCKET = 21;
	public static final int LECTURA_TARJETA_TINY = 3;
	public static final int LECTURA_TARJETA_IMPRESORA_BB = 4; 
	public static final int LECTURA_TARJETA_QPAY_AUDIO = 5; 
	public static final int MENU_IMPRESION_FINAL = 8;
	public static final int PARENT_ACTIVITY_CERRAR_CONSIGNA = 1;
	private static final int REQUEST_ADDENDA = 31416;
	boolean guardarUbicacion = false;


	private boolean isVentaRapida = false, isVentaRapidaCliente = false;
	public int tipoImpuesto = -1;
	private PaymentCardDto paymentCardDto;


	private DatosSesion appSesion;
	
	private Venta pedido;

	private ClienteMovil clienteAccion;
	private ClienteBO clienteBO;
	private ClienteMovil clienteMovil;
	private CotizacionMovil cotizacionMovilRecibido;
	private List<HistorialPromocionCliente> listaHistorial;
	private ProgressBar progressBar;
	private String rutaArchivoImagenEvidencia;
	private String nombreArchivoImagenEvidencia;
	private int parent_activity = -1;
	private boolean puedeCobrarCredito = true;

	private int mYear;
	private int mMonth;
	private int mDay;
	String usoCfdiGlobal = "", tipoPagoGlobal = "", descripcionTipoPagoGlobal = "";

	private int almV = 0;
	
	private int isProcesoPago = 0;
	
	private boolean cotizacion = false, cotizar = false, impuestoSinFactura = false, facturarVenta = false; 

	TextView lblAceptar, lblCalcular, lblAgregar, lblDescuentoUsados, lblDescuento;
	
	//Variables globales de totales
	protected double impuestos = 0, impuestosExtra = 0, subtotal = 0, total = 0;
	protected boolean applySubtotalTemp = false;
	protected double subtotalTemp = 0;
	
	private String rutaFirma = "";

	private       boolean         isPedido = false;


	private BancoOperacionMovil bancoOperacionMovilRegistrado = null;

	private CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado = null;

	private ClienteCategoriaBonificacionMovilBO bonificacionMovilBO = null;
	private ClienteCategoriaBonificacionMovil bonificacionMovil = null;
	private Boolean isFirmaElec = false;
	
	double montoBonificacion = 0, totalBonificacion = 0, montoProntoPago = 0, totalProntoPagoDescontado = 0;
	double pagoTotal = 0, abono = 0;

	private String folioDevolucion = "";
	private Date    fechaDevolucion;
	private List<DevolucionMovil> listDevolucion;
	
	private boolean permisoGlobalCredito = false, permisoClienteCredito = false;
	
	//LECTOR QPAY
		private String userQPay = "", passQPay = "";
	    private QPayListenerSDK qplclListener;
	    private QpayControlador qplclController;
	    /**
	     * pPlan starts at 3 and the deferral and payment count start at 0. These are passed as
	     * they are to the QPay payment.
	     */
	    private int pDiferimiento = 0, pPlan = 3, pNumeroPagos = 0;
	    private GpWsResponse resultadoPagoDto;
	    private boolean transaccionQPayPendienteConectarLector = false;
	    private String[] arregloNombresLector = null;
	    /**
	     * This is the Bluetooth search wait for the QPay reader.
	     */
	    private int qpayTiempoEsperaBuscaBT = 45;
	    private BluetoothDevice qpayDispositivoBT = null;
	    
	    private Device device;
	
	private String filtroKepler = "";
	private int tipoHorario = 0;

	private double creditoMontoMaximo = 0;
	private int creditoDiasMaximo = 0;
	private double adeudoActual = 0;
	private Date    fechaAdeudoMasAntiguo = new Date();
	
	private ExistenciaLoteEmpleado loteExist = null;
	private List<ExistenciaLoteEmpleado> loteListExist = null;
	private PermisoAplicacionMovil permisos = null;
	private boolean facturarVentaHonduras = false;

	int metodoSeleccionadoCalculoPedido = 2;
	double cantidadVR = 0;
	double nuevoPrecioVR = 0;
	List<ImpuestoMovil> listaImpuestos = new ArrayList<ImpuestoMovil>();
	boolean[] impuestosSelec = null;
	boolean[] productosSelec = null;
	boolean busquedaScaner = false;

	/**
	 * The list is created lazily, so callers never get null from this getter.
	 * setLoteListExist(null) is reset on the next call.
	 */
	public List<ExistenciaLoteEmpleado> getLoteListExist() {
		if(loteListExist == null)
		{
			loteListExist = new ArrayList<ExistenciaLoteEmpleado>();
		}
		return loteListExist;
	}

	public void setLoteListExist(List<ExistenciaLoteEmpleado> loteListExist) {
		this.loteListExist = loteListExist;
	}

	public ExistenciaLoteEmpleado getLoteExist() {
		return loteExist;
	}

	public void setLoteExist(ExistenciaLoteEmpleado loteExist) {
		this.loteExist = loteExist;
	}
	
	public GpWsResponse getGpWsResponse() {
		return resultadoPagoDto;
	}

	public void setGpWsResponse(GpWsResponse resultadoPagoDto) {
		this.resultadoPagoDto = resultadoPagoDto;
	}
	
	private PedidoMovil pedidoMovilRegistrado;
	private int idMovilPedido;
	
	public boolean isFacturarVenta() {
		return facturarVenta;
	}

	public void setFacturarVenta(boolean facturarVenta) {
		this.facturarVenta = facturarVenta;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This delegate, not the activity itself, inflates the layout. The callback does nothing
		// and returns no action mode, so support action modes are not handled by this delegate.
		final AppCompatDelegate delegate = AppCompatDelegate.create(this, new AppCompatCallback() {
			@Override
			public void onSupportActionModeStarted(ActionMode mode) {
			}
			@Override
			public void onSupportActionModeFinished(ActionMode mode) {
			}
			@Override
			public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
				return null;
			}
		});
		delegate.onCreate(savedInstanceState);

		// Each extra is read in its own try, so a failure on one flag does not skip the others.
		// Missing extras keep the defaults, false and -1.
		try	{ 	setVentaRapida(getIntent().getBooleanExtra("venta_rapida", false)); }catch (Exception e) { }
		try	{ 	setVentaRapidaCliente(getIntent().getBooleanExtra("is_venta_rapida", false)); }catch (Exception e) { }
		try	{ 	setCotizacion(getIntent().getBooleanExtra("cotizacion", false)); }catch (Exception e) { }
		try	{ 	setCotizar(getIntent().getBooleanExtra("cotizar", false)); }catch (Exception e) { }
		
		try	{ 	parent_activity            = getIntent().getIntExtra("parent_activity", -1);  	} catch (Exception e) { e.printStackTrace(); }
		try 	{ idMovilPedido =getIntent().getIntExtra("idMovilPedido", -1);
		} catch (Exception e) { e.printStackTrace(); }

		// The layout choice is read from a fresh Configuration. Both layouts must give
		// initControls the views it looks for.
		if(new Configuration(this).getEvc_version() == 1){
			delegate.setContentView(R.layout.activity_pedido_nuevo);
		} else {
			delegate.setContentView(R.layout.activity_pedido_nuevo_pro);
		}


		MyTracker mt = new MyTracker(this, this);
		mt.track();
		PermisoAplicacionMovilBO permisoApp = new PermisoAplicacionMovilBO(this);
		permisos = permisoApp.getPermisosAplicacion();
		
		
		bonificacionMovilBO = new ClienteCategoriaBonificacionMovilBO(this);
		
		registerForContextMenu(getListView());
		
		initControls();
		
		clienteAccion = null;
		
		Log.e("getCancelaCalculoPedido"," -----> " + permisos.getCancelaCalculoPedido());
		

		try { 
			//Venta rapida o pedido en general
			if(isVentaRapida())
			{
				try
				{
					clienteBO = new ClienteBO();
					// With the Kepler permission, the client comes serialized in the intent.
					// Without it, a generic client is built, and that generic client is the one
					// later set on the pedido.
					if(permisos.getPermisoKepler() == 1){
						clienteMovil = (ClienteMovil) getIntent().getSerializableExtra("cliente_movil_dato");

						clienteBO.setClienteSCT(clienteMovil);
						
					}else {
						clienteBO.crearClienteGenerico();
					}
					
					

					clienteAccion = clienteBO.getClienteSCT(); 
					puedeCobrarCredito = false;
					// Quick sale always turns off credit collection and the quick-sale-for-client
					// flag, whatever the intent asked for.
					setVentaRapidaCliente(false);
				} catch (Exception e) 
				{	e.printStackTrace(); }

			}
			else
			{
				clienteAccion = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");
			} 	
		} catch (Exception e) { e.printStackTrace(); }
		
		paymentCardDto = new PaymentCardDto();

		appSesion = ((DatosSesion)getApplicationContext());
		
		// This dereferences clienteAccion before the null check further down. A missing client
		// extra therefore throws here, and the "Sin Datos de Cliente" box is never reached.
		Log.e("PedidBonificacion",""+clienteAccion.getIdCategoria());
		if(clienteAccion.getIdCategoria() >0 ){
			bonificacionMovil = bonificacionMovilBO.searchBonificacionByDatePedido(new Date(), clienteAccion.getIdCategoria(), true);
		}
		
		// Closing a consignment starts a return with a new folio for this company and employee,
		// dated now.
		if( parent_activity == PARENT_ACTIVITY_CERRAR_CONSIGNA )
		{
			folioDevolucion = DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(),
					appSesion.getIdEmpleado());
			listDevolucion = new ArrayList<DevolucionMovil>();
			fechaDevolucion = new Date();
		}
		//Obtiene o crea el pedido actual
		pedido = appSesion.getPedidoActual();
		// A pedido kept in the session means the user came back from another screen. Its product
		// list is then restored into the shared Datasource instance. A fresh Venta gets a new
		// Datasource, so nothing from an earlier sale is carried over.
		if( pedido == null )
		{
			pedido = new Venta();
			// Obtener la informacion de productos
			datasource = new Datasource( this );
		}
		//Regresa desde otro formulario entonces regresa la data
		else
		{
			// If the session pedido has no product list, datasource is left as it was, whether or
			// not it was already set.
			if( pedido.getProductosVenta() != null )
			{
				datasource = Datasource.getInstance( this );
				datasource.setData( pedido.getProductosVenta() );
			}
		}
		
		if(clienteAccion == null){
				MessageBox.infoBox(this, "Sin Datos de Cliente","No se pudo recuperar la información del cliente. El pedido no será exitoso.",1).show();
		} else {
			if(isVentaRapida()){
				if(permisos.getPermisoKepler() == 1){
					pedido.setCliente( clienteAccion );
				}else{
					pedido.setCliente( clienteBO.getClienteSCT() );
				}
					
				if(permisos.getPermisoKepler() == 1)
					setTitle("Venta rápida-Cliente " + clienteAccion.getIdCliente());
				else
					setTitle("Venta rápida-Cliente genérico");
			
					
			} else {
				pedido.setCliente( clienteAccion );
				if( parent_activity == PARENT_ACTIVITY_CERRAR_CONSIGNA )
				{
					setTitle("Cerrar Consigna-" + pedido.getCliente().getRazonSocial());
				}
				else
				{
					setTitle("Nuevo Pedido-" + pedido.getCliente().getRazonSocial());
				}
			}
			
			
			
		}
		
		// A quote title replaces whichever sale or consignment title was set above.
		if(isCotizar()){
			setTitle("Nueva Cotización-" + pedido.getCliente().getRazonSocial());
		}
		
		setListAdapter( new CustomArrayAdapter( this,
				R.layout.listview_custom_venta_productos, new ArrayList<>() ) ); // Crear Objeto Para Mostrar En El List View
		
		// Credit sales need the global app permission. The client's own flag, checked next, is
		// tracked separately in permisoClienteCredito.
		if( permisos.getPermisoVentaCredito() == 1){
			permisoGlobalCredito = true;
		}else {
			permisoGlobalCredito = false;
		}
			
		if( pedido.getCliente().getPermisoVentaCredito() == 1  ){
			permisoClienteCredito = true;
			
			// Negative or zero limits from the client record are clamped to 0, and 0 then means
			// "no limit to check" in the two queries below.
			creditoMontoMaximo = pedido.getCliente().getCreditoMontoMax() > 0 ? pedido.getCliente().getCreditoMontoMax() : 0;
			creditoDiasMaximo =  pedido.getCliente().getCreditoDiasMax() > 0 ? pedido.getCliente().getCreditoDiasMax() : 0;
			
			if( creditoMontoMaximo > 0 ){
				PedidoMovilDaoImpl pedidoDaoImpl = new PedidoMovilDaoImpl(this);
				// Debt counts orders whose status is not 3, 5 or 6 and whose paid balance plus
				// bonus is still below the total. It is queried only when the client has a
				// positive credit ceiling, so adeudoActual stays 0 otherwise.
				adeudoActual = pedidoDaoImpl.getAdeudoPedidos(" id_estatus_pedido NOT IN (3,5,6) AND (saldo_pagado + monto_bonificacion  < total) AND id_cliente=" + pedido.getCliente().getIdMovilCliente());
			}
			
			// The date of the oldest unpaid order is looked up only when a day limit exists.
			// Otherwise it keeps the creation-time "now".
			if( creditoDiasMaximo > 0 ){
				PedidoMovilBO p = new PedidoMovilBO(this);
				fechaAdeudoMasAntiguo = p.getFechaPedidoAdeudoMasAntiguo(pedido.getCliente().getIdMovilCliente() );
			}
			
		}else {
			permisoClienteCredito = false;
		}
		
		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"onCreate","Se carga el listado de productos", this);
		
		// Only the first page of products is loaded here. On API 11 and above,
		// THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of waiting behind
		// them on the serial default executor.
		if (Build.VERSION.SDK_INT >= 11) { new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null); }
		else { new LoadNextPage().execute(); }
				
		qplclController	= null;
		qplclListener	= null;
		
		try {
			userQPay = appSesion.getUser_2().getUser_name();
			passQPay = appSesion.getUser_2().getUser_pass();
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), GenericMethods.exceptionStackTraceToString(e));
		}
		Log.d(getClass().getSimpleName(), "onCreate: CLIENTETRACE1");
		if(clienteAccion != null) {
			Log.d(getClass().getSimpleName(), "onCreate: CLIENTETRACE2");
			isPedidoCliente = true;
			// Clients already edited locally (modificado == 1) are not refreshed from the server,
			// so local changes are not overwritten. The refresh also needs the server online and
			// offline work turned off.
			if(clienteAccion.getModificado() != 1){
				Log.d(getClass().getSimpleName(), "onCreate: CLIENTETRACE3");
				if (ConnectionManager.Companion.isServerOnline(this)){
					Log.d(getClass().getSimpleName(), "onCreate: CLIENTETRACE4");
					if(permisos.getTrabajarFueraLinea()!=1) {
						Log.d(getClass().getSimpleName(), "onCreate: CLIENTETRACE5");
						actualizarCliente(clienteAccion);
					}
				}
			}
		
		}
		// This runs last, so tipoHorario and filtroKepler are set only after the product load
		// above has already started.
		showAlertOptions();
	}

	/**
	 * This sets the delivery schedule. Quick sale with Kepler always uses 3. Without Kepler, the
	 * filter is empty and the schedule is 0. A normal order with Kepler needs a choice in the
	 * dialog.
	 */
	private void showAlertOptions() {

		if(isVentaRapida){

			if (permisos.getPermisoKepler() == 1){
				tipoHorario = 3;

			}else{
				filtroKepler = "";
				tipoHorario = 0;
			}
		}else{
			if (permisos.getPermisoKepler() == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Selecciona una opción");

					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, 5);
					calendar.set(Calendar.MINUTE, 0);
					calendar.set(Calendar.SECOND, 0);
					Date startTime = calendar.getTime();
					calendar.set(Calendar.HOUR_OF_DAY, 15);
					Date endTime = calendar.getTime();

					// Fecha actual
					Date today = new Date();

					String[] opciones;
					// "Al momento" is offered only strictly between 05:00:00 and 15:00:00 today.
					// Seconds are reset but milliseconds are not, so the bounds carry the current
					// millisecond.
					if (today.after(startTime) && today.before(endTime)) {
						opciones = new String[]{"Entrega: a las 3am", "Entrega: a las 10am", "Entrega: al momento"};
					} else {
						opciones = new String[]{"Entrega: a las 3am", "Entrega: a las 10am"};
					}

					builder.setItems(opciones, (dialog, which) -> {
						dialog.dismiss();
						// The option index maps to a 1-based code: 3am is 1, 10am is 2 and "al
						// momento" is 3. This matches the fixed tipoHorario 3 used for Kepler
						// quick sale.
						filtroKepler = String.valueOf(which+1);
						tipoHorario =  which+1;
					});

					// Cancelling closes the activity, because an order cannot go on without a
					// schedule.
					builder.setNegativeButton("Cancelar", (dialog, which) -> {
						dialog.dismiss();
						Toast.makeText(PedidoNuevoProActivity.this, "No se puede continuar con el proceso de pedido.", Toast.LENGTH_SHORT).show();
						finish();
					});
				AlertDialog dialog = builder.create();
				// The dialog cannot be dismissed by back or an outside tap, so a choice or Cancel
				// is required.
				dialog.setCancelable(false);
				dialog.show();

		}else{
				filtroKepler = "";
				tipoHorario = 0;
			}
		}

	}

	private void actualizarCliente(ClienteMovil paramClienteMovil) {
		Log.d(getClass().getSimpleName(), "actualizarCliente: Entra");
		new WsGetClienteById(PedidoNuevoProActivity.this, WsGetClienteById.Companion.getPARENT_PEDIDO_NUEVO_PRO(), paramClienteMovil, -1).execute();
	}


	/**
	 * The client's accumulable points and percentage are stored in two pairs each. puntosC and
	 * dineroE hold the same starting values as puntosCliente and dineroCliente.
	 */
	public void dialogoPuntos(ClienteMovil clienteMovil) {
		puntosC = clienteMovil.getPuntosAcumulables();
		dineroE = clienteMovil.getPorcentajeAcumulables();

		puntosCliente = clienteMovil.getPuntosAcumulables();
		dineroCliente = clienteMovil.getPorcentajeAcumulables();
	}

}
