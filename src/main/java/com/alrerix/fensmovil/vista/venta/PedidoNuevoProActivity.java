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
import com.alrerix.fensmovil.bo.DatosSesionBO;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos.UsadosPedidosView;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.dao.FleteMovilDaoImpl;
import com.alrerix.fensmovil.dto.FleteMovil;
import com.alrerix.fensmovil.repository.ConfiguracionEnvioDataRepository;
import com.alrerix.fensmovil.util.TimeZoneManage;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import libs.mjn.prettydialog.PrettyDialogCallback;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaCalculaPedidoByEmpleado;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.services.CallWsTask_CrearCotizacionByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCalculaPedidoByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.response.CrearCotizacionResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.CallWsTask_CrearFactura33DePedido;
import com.alrerix.fensmovil.services.CallWsTask_PagosMoviles;
import com.alrerix.fensmovil.services.servicesRetrofit.WsFacturaPedidoHondurasByEmpleado;
import com.alrerix.sgfens.ws.response.CrearFacturaResponse;
import com.alrerix.sgfens.ws.response.CrearPedidoResponse;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil;
import com.alrerix.fensmovil.util.SpinnerObject;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.utilidades.addendas.GetDataAddendaActivity;
import com.alrerix.sgfens.ws.response.CrearFactura33Response;
import android.text.TextUtils;
import android.widget.LinearLayout;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.sgfens.ws.response.WSResponse;
import android.widget.AdapterView;
import android.widget.ListView;
import android.text.InputFilter;
import android.text.Editable;
import android.text.TextWatcher;
import java.math.BigDecimal;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayTransaccionResponse;
import android.app.Activity;
import android.graphics.Bitmap;
import com.fenrino.p25.data.Card;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import java.io.File;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionCotizacionActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.RoundingMode;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.services.CallWsTask_GetConceptosStockAlmacen;
import com.alrerix.sgfens.ws.response.ConsultaConceptosStockAlmacenResponse;
import com.alrerix.sgfens.ws.response.WsItemConceptosValidadosResponse;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;

/**
 * Order-entry screen built on the shared product list. parent_activity 1 restricts rows to edit
 * and return actions and hides the add button; any other value allows quantity, price and removal
 * actions.
 */
/**
 * Screen for capturing a sale or quote for one client; the accept button routes the order into
 * raising an order, collecting, consignment or quotation, depending on the employee's permissions
 * and the products loaded.
 */
/**
 * Screen for capturing a new order. It keeps the working sale in the session, edits its product
 * lines, and closes consignment orders into stored records.
 */
/**
 * Product list screen for a new order. Editing a line's quantity here updates its price, amount,
 * delivered quantity and the order's partial-sale flag.
 */
/**
 * Order-taking screen that prices, quotes and submits the current sale; the shared Venta lives in
 * DatosSesion and is mirrored in the field pedido.
 */
/*
 * Flujo de cobro con tarjeta, impresión de recibo y los diálogos que
 * registran una venta y su factura.
 */
/*
 * Dialogs shown after invoice results, and the invoice questions and selections
 * (CFDI use, payment form, addenda) for a sale order.
 * Members used here but declared elsewhere in the class:
 *   public void setFacturarVenta(boolean facturarVenta)
 *   public void setImpuestoSinFactura(boolean impuestoSinFactura)
 *   protected void askIEPSDialog()
 *   protected void actionFinalActivity(boolean procederImpresion)
 *   public boolean isVentaRapida()
 *   public void setFacturarVentaHonduras(boolean facturarVentaHonduras)
 */
/**
 * Sale flow for a new order: collects destination e-mails, comments, lot number and signature
 * before storing the sale or the quote.
 */
/**
 * Permite generar una venta/pedido de productos hacia un cliente.<br/><br/>
 * Implementa {@link com.alrerix.fensmovil.util.tracker.MyTracker.ADLocationListener}.
 */
/**
 * Screen for capturing a new order. onActivityResult receives the results of the activities it
 * launches, such as signature capture, card reading, barcode scanning, evidence photo, discounts,
 * addenda, lots and Billpocket payment, and writes them into the pending sale held in pedido.
 */
/**
 * La actividad ListView que contiene las entradas
 */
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


    /**
     * One-shot flag. The next location fix is stored as a GPS position only if this is set, and it
     * is cleared after every fix.
     */
    boolean guardarUbicacion=false;


	private boolean isVentaRapida = false, isVentaRapidaCliente = false;
	public int tipoImpuesto = -1;
	/**
	 * Información de la tarjeta de crédito leída del p25 o ingresada de manera manual
	 */
	private PaymentCardDto paymentCardDto;
	/**
	 * Lo agregue para poder obtener algunos datos de la
	 * aplicación como por ejemplo id del cliente, el vendedor, fecha, etc sin
	 * tener que obtenerlos a veces de más activitys
	 */
	private DatosSesion appSesion;


    /**
     * This is the order being built. The stock-shortage paths mark it as a partial sale.
     */
    private Venta pedido;

	private ClienteMovil clienteAccion;
	private ClienteBO clienteBO;
	private ClienteMovil clienteMovil;
    private CotizacionMovil cotizacionMovilRecibido = null;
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
    /**
     * Counts how many times almacenarVenta has been called from a result. Every caller checks almV
     * < 1 and then increments it, so the sale is stored at most once per activity instance, even
     * when several results arrive.
     */
    private int almV;
    /**
     * Set to 1 while the evidence photo for a payment is pending. Set back to 0 when the photo is
     * cancelled, the signature is cancelled, or the signature fails to save.
     */
    private int isProcesoPago;
	
	private boolean cotizacion = false, cotizar = false, impuestoSinFactura = false, facturarVenta = false; 

	TextView lblAceptar, lblCalcular, lblAgregar, lblDescuentoUsados, lblDescuento;
	
	//Variables globales de totales
	protected double impuestos = 0, impuestosExtra = 0, subtotal = 0, total = 0;
	protected boolean applySubtotalTemp = false;
	protected double subtotalTemp = 0;
	
	private String rutaFirma = "";
    //Flag para decidir si el pedido se levanta o se cobra.
    private boolean isPedido;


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
		
		// A missing client extra looks up no bonus; the null check further down shows the
		// "Sin Datos de Cliente" box.
		Log.e("PedidBonificacion",""+(clienteAccion != null ? clienteAccion.getIdCategoria() : null));
		if(clienteAccion != null && clienteAccion.getIdCategoria() >0 ){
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
		if(isCotizar() && pedido.getCliente() != null){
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
			
		if( pedido.getCliente() != null && pedido.getCliente().getPermisoVentaCredito() == 1  ){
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null); }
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
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The client is taken from the session order on each resume, so a change of client
            // made on another screen reaches this order before the list reloads.
            if(appSesion.getPedidoActual() != null) {
                pedido.setCliente(appSesion.getPedidoActual().getCliente());
            }
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "onResume", "Se carga el listado de productos", this);
            // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this
            // load run alongside other pending tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
            else
                new LoadNextPage().execute();
        } catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "onResume", "No se pudo cargar la lista: " + e.toString(), this);
            Log.d(getClass().getSimpleName(), "No se pudo cargar la lista. " + e.toString());
            e.printStackTrace();
        }

        // A dialog left open when the screen was paused or recreated is shown again, so a pending
        // prompt is not lost.
        if (ultimoDialogoMostrado != null && !ultimoDialogoMostrado.isShowing()) {
            ultimoDialogoMostrado.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The last dialog is closed before destruction so it does not outlive its window.
        cerrarUltimoDialogoMostrado();
        finalizarQPay();
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The whole options menu exists only with the discount permission. Without it no menu is
        // inflated, and the Honduras discount entry is hidden unless its own permission is on.
        if (permisos.getDescuentoRelago() == 1) {
            getMenuInflater().inflate(R.menu.activity_pedido_nuevo, menu);
            if (permisos.getPermisoHonduras()== 0){
                MenuItem item = menu.findItem(R.id.descuentoHonduras);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.aplicar_descuento:
                Toast.makeText(this, "Descuento", Toast.LENGTH_LONG).show();
                agregarDescuentoPedido();
                return true;
            case R.id.agregar_regalos:
                Toast.makeText(this, "Regalos", Toast.LENGTH_LONG).show();
                Intent iPaso1 = new Intent(this, ProductosListProActivity.class);
                iPaso1.putExtra("parent_activity_id", ProductosListProActivity.PARENT_ACTIVITY_PEDIDO_NUEVO);
                iPaso1.putExtra("id_cliente", pedido.getCliente().getIdCliente());
                iPaso1.putExtra(ProductosListActivity.PRODUCTO_REGALO, 1);
                startActivity(iPaso1);
                return true;
            case R.id.descuentoHonduras:
                // The used-goods screen needs a positive total. The result comes back under
                // request code 9999.
                if(pedido.getTotal() > 0 ) {
                    Intent intent = new Intent(this, UsadosPedidosView.class);
                    intent.putExtra("idCliente", clienteAccion.getIdCliente());
                    intent.putExtra("total", pedido.getTotal());
                    startActivityForResult(intent, REQUEST_USADOS);
                }else{
                    Toast.makeText(this, "Para procesar este descuento es necesario que el total sea mayor a 0.", Toast.LENGTH_LONG).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initControls() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
        txtTotal = (TextView) findViewById(R.id.lblTotal);
        lblDescuento = (TextView) findViewById(R.id.lblDescuento);
        lblDescuentoUsados = (TextView) findViewById(R.id.lblDescuentoUsados);
        lblAgregar = (TextView) findViewById(R.id.lblAgregar);
        lblAceptar = (TextView) findViewById(R.id.lblAceptar);
        lblCalcular = (TextView) findViewById(R.id.lblCalcular);

        // When the order must be calculated first, hideOrShowButtons(false) is called before any
        // other button setup.
        if (permisos.getCalculoPedido() == 1) {
            hideOrShowButtons(false);
        }
        if (parent_activity == 1) {
            lblAgregar.setVisibility(View.INVISIBLE);
        }
        if (permisos.getDescuentoRelago() == 1) {
            lblDescuento.setVisibility(View.VISIBLE);
        } else {
            lblDescuento.setVisibility(View.GONE);
        }
    }


    @Override
    protected QuickAction createQuickActions(final int position, final VentaProductoDto item, View v) {
        final QuickAction qa = new QuickAction(v);

        if (parent_activity == 1) {
            if (!item.isEditado() && !item.isDevuelto()) {
                qa.addActionItem("Editar", getResources().getDrawable(R.drawable.boton_editar),
                        new QActionItem.QActionClickListener() {
                            public void onClick(View v, QActionItem qActionitem) {
                                qa.dismiss();
                                editarCierreConsigna(position, item);
                            }
                        });
                qa.addActionItem("Devolución", getResources().getDrawable(R.drawable.evc_devolucion),
                        new QActionItem.QActionClickListener() {
                            public void onClick(View v, QActionItem qActionitem) {
                                qa.dismiss();
                                devolucionCierreConsigna(position, item);
                            }
                        });
            } else {
                qa.addActionItem("Sin acciones", null, new QActionItem.QActionClickListener() {
                    public void onClick(View v, QActionItem qActionitem) {
                        qa.dismiss();
                    }
                });
            }
        } else {
            if (!item.isPaquete()) {
                // Products sold by weight, given as gifts, or sold with repeatable lines never get
                // the quantity option; when repeatable lines are allowed, this applies to every
                // row.
                if (item.getCantidadPeso() > 0
                        || permisos.getPermisoRepetirProductosVenta() == 1
                        || item.getCantidadRegaloOferta() > 0
                        || item.getCantidadRegalo() > 0) {
                    // Por peso, repetible o de regalo: no se permite modificar la cantidad
                } else {
                    qa.addActionItem("Modificar Cantidad", getResources().getDrawable(R.drawable.boton_editar),
                            new QActionItem.QActionClickListener() {
                                public void onClick(View v, final QActionItem qActionitem) {
                                    LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificicar cantidad", PedidoNuevoProActivity.this);
                                    // Modificar cantidad
                                    if (item.getTipo() == 1) {
                                        modificarCajaPieza(position, item);
                                    } else {
                                        // Quick sale modes use their own quantity editor.
                                        if (!isVentaRapida() && !isVentaRapidaCliente())
                                            modificarProductoListado(position, item);
                                        else
                                            modificarProductoListadoVentaRapida(position, item);
                                    }

                                    qa.dismiss();
                                }
                            });
                }

                // The special price is offered when there is a special price and either there is
                // no retail limit (0) or the quantity is within that limit.
                if ((item.getProducto().getMaxMenudeo() == 0 && item.getProducto().getPrecioEspecial() > 0) || (item.getCantidad() <= item.getProducto().getMaxMenudeo() && item.getProducto().getPrecioEspecial() > 0)) {

                    // An exact equality with the retail price means the row still uses retail
                    // pricing, so the option switches to the special price; otherwise it switches
                    // back to retail.
                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioMenudeo()) {
                        qa.addActionItem("Precio especial", getResources().getDrawable(R.drawable.boton_cambio_precio),
                                new QActionItem.QActionClickListener() {
                                    public void onClick(View v, final QActionItem qActionitem) {
                                        if (!isVentaRapida() && !isVentaRapidaCliente()) {
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificar a precio especial", PedidoNuevoProActivity.this);
                                            modificarPrecioEspecial(position, item, true);
                                        } else {
                                            modificarPrecioEspecial(position, item, true);
                                        }

                                        qa.dismiss();
                                    }
                                });
                    } else {
                        qa.addActionItem("Precio menudeo", getResources().getDrawable(R.drawable.boton_cambio_precio),
                                new QActionItem.QActionClickListener() {
                                    public void onClick(View v, final QActionItem qActionitem) {
                                        if (!isVentaRapida() && !isVentaRapidaCliente()) {
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado modificar a precio menudeo", PedidoNuevoProActivity.this);
                                            modificarPrecioEspecial(position, item, false);
                                        } else {
                                            modificarPrecioEspecial(position, item, false);
                                        }

                                        qa.dismiss();
                                    }
                                });
                    }
                }
                if (isVentaRapida() || isVentaRapidaCliente()) {
                    qa.addActionItem("Catálogo de precios", getResources().getDrawable(R.drawable.ic_cat_precios),
                            new QActionItem.QActionClickListener() {
                                public void onClick(View v, final QActionItem qActionitem) {
                                    LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado ver catalogo de precios", PedidoNuevoProActivity.this);
                                    modificarPrecioCatalogo(position, item);
                                    qa.dismiss();
                                }
                            });
                }
            }
            qa.addActionItem("Quitar de Pedido", getResources().getDrawable(R.drawable.boton_cancelar),
                    new QActionItem.QActionClickListener() {
                        public void onClick(View v, final QActionItem qActionitem) {
                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "createQuickActions", "Se ha seleccionado quitar producto del pedido", PedidoNuevoProActivity.this);
                            // A row made up entirely of reward units cannot be removed. A row with
                            // bought units on top of the reward can be removed.
                            if (item.getCantidadRecompensa() > 0 && item.getCantidad() == item.getCantidadRecompensa()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se puede eliminar un producto de regalo", Toast.LENGTH_SHORT).show();
                            } else {
                                quitarProductoListado(position, item);
                            }
                            qa.dismiss();
                        }
                    });
        }

        return qa;
    }

    public void modificarCajaPieza(final int position, final VentaProductoDto item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Modificar Cantidad Producto");
        alert.setMessage("Indique la nueva cantidad: ");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("" + item.getCantidad());
        alert.setView(input);
        alert.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cad = input.getText().toString();
                double cantidadIngresada = 0;
                GenericValidator gv = new GenericValidator();
                double stock = item.getProducto().getStock();
                // Stock is held in pieces, so dividing by the pieces per box gives how many boxes
                // can be served. For example, 25 pieces at 12 per box gives 2.08, which caps the
                // entry at that value.
                stock = stock / item.getProducto().getDesglose_piezas();
                // Negative stock is clamped to zero, which then triggers the no-stock message
                // instead of a validation range with max below min.
                if (stock < 0) {
                    stock = 0;
                }
                double min = 1;
                double max = stock;
                // A max of zero means not even part of a box is available. Since min is 1, any max
                // between 0 and 1 still fails validation and the dialog closes without a message.
                if(max > 0) {
                    int fractDig = 1;
                    int sizeChar = 8;
                    // At most one decimal digit and eight characters are accepted, within 1 to the
                    // box stock. Input that fails closes the dialog with no change and no message.
                    if (gv.isDecimalMinMaxValue(cad, fractDig, sizeChar, min, max)) {
                        // Agregar producto
                        cantidadIngresada = Double.parseDouble(cad);

                        // The box count is converted back to pieces. For example, 2.5 boxes at 12
                        // per box stores 30 pieces, while the quantity itself stays in boxes.
                        double cantidadPiezas = cantidadIngresada * item.getProducto().getDesglose_piezas();

                        item.setCantidad(cantidadIngresada);
                        item.setCantidadEntregada(cantidadIngresada);
                        // Type 1 marks the row as counted in boxes, which sends later quantity
                        // edits back to this dialog.
                        item.setTipo(1);
                        item.setPiezas(cantidadPiezas);
                        // The importe is boxes times the product price, so that price is read as a
                        // per-box price here.
                        double importe = cantidadIngresada * item.getProducto().getPrecio();
                        item.setImporte(importe);
                        // The row is replaced in the datasource and the list reloaded, which
                        // refreshes the rows and the order total, as the other line edits do.
                        datasource.replace(position, item);
                        new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                    }
                }else{
                    Toast.makeText(PedidoNuevoProActivity.this,
                            "No hay stock para surtir cajas",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se ha presionado el boton cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public boolean isImpuestoSinFactura() {
        return impuestoSinFactura;
    }

    public void setImpuestoSinFactura(boolean impuestoSinFactura) {
        this.impuestoSinFactura = impuestoSinFactura;
    }

    @Override
    protected void updateDisplayingTextView() {
        // While a payment is in progress with the discount permission on, the total is frozen so a
        // list refresh cannot overwrite the amount being paid.
        if (permisos.getDescuentoRelago() == 1) {
            if (isProcesoPago == 1) {
                return;
            }
        }
        txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
        txtTotal = (TextView) findViewById(R.id.lblTotal);
        String str = String.format(getString(R.string.venta_numProductos), String.valueOf(datasource.getSize()));

        Log.d("TotalDisplay:", "Total: " + pedido.getTotal());
        double calculaTotal = datasource.calculaTotal();

        // The shipping cost is added before rounding to two decimals. The stored pedido total
        // therefore includes shipping but never the percentage discount.
        calculaTotal = Converter.roundDouble(calculaTotal + pedido.getCostoEnvio(), 2);

        pedido.setTotal(calculaTotal);
        Log.d("TotalDisplay:", "Total2: " + pedido.getTotal());
        pedido.setProductosVenta(datasource.getData());
        if (permisos.getDescuentoRelago() == 1 || permisos.getPermisoHonduras() == 1) {
            double importeDesc = calculaTotal;
            // A zero or negative discount rate leaves the displayed total equal to the
            // undiscounted total, although the rate label is still updated.
            if (pedido.getDescuentoTasa() > 0){

                importeDesc = calcularDescuento(pedido.getDescuentoTasa());
                importeDesc = Converter.roundDouble(importeDesc, 2);

            }
            lblDescuento.setText("Desc. " + pedido.getDescuentoTasa()+ "%");
            // Only the displayed figure uses the discounted amount. pedido.getTotal() keeps the
            // pre-discount value set above.
            calculaTotal = importeDesc;
        }
        String importe = Converter.doubleToStringFormatMexico(calculaTotal);
        String strTotal = String.format(getString(R.string.venta_total), permisos.getMonedaSimbolo() + importe);

        txtNoProductos.setText(str);
        txtTotal.setText(strTotal);
        progressBar.setVisibility(View.INVISIBLE);

    }

    // Produce a dialog message when users do a backstepping
    @Override
    public void onBackPressed() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "onBackPressed", "Se dio clic en el boton de atras, se preguntará si desea salir de la aplicación", this);
        confirmaSalir();
    }

    public void btnCancelar_click(View v) {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "btnCancelar_click", "Se ha presionado el boton de cancelar, se preguntará si desea salir", this);
        confirmaSalir();
    }

    protected boolean isActiveGPS() {

        Log.d("isActiveGPS", "Call isActiveGPS");

        // Below Android M this always returns false, so GPS is treated as off on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.d("isActiveGPS", "Validate version");
            LocationManager locationManager2 = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager2 != null) {
                boolean estatus = locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER);
                Log.d("isActiveGPS", "locationManager2 no null: estatus: " + estatus);
                return estatus;
            }
        }
        return false;
    }

    private void muestraMensajeGpsDesactivado() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se pregunta al usuario si desea encender el servicio de GPS", this);
        final MessageBox validationbox = new MessageBox(PedidoNuevoProActivity.this);
        // The negative choice only closes the dialog, so the order can go on without GPS.
        final Dialog dialog = validationbox.questionBox("GPS apagado", "No tienes el GPS encendido, es una función indispensable. \n ¿Deseas ir al menú de ajustes de Android para encenderlo?", 2, "Si, configurar", "No, continuar");

        validationbox.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se actualiza la variable GPSActivo a verdadero", PedidoNuevoProActivity.this);
                // The GPS flag is set to true before the settings screen opens, whether or not the
                // user actually turns GPS on there.
                appSesion.setGpsActivo(true);
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "muestraMensajeGpsDesactivado", "Se abre la configuracion de localización", PedidoNuevoProActivity.this);
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        validationbox.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void btnCalcular_click(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Selecciona Método de Pago:");
        // The dialog cannot be cancelled, so the only way out is to pick a method.
        builder.setCancelable(false);

        CharSequence[] items_metodo_pago_descripcion = VentaBO.items_metodo_pago_descripcion_only_cred_efec;

        // The positions must match the description array: 2 for cash, 4 for credit.
        final int[] items_metodo_pago = {2, 4};

        builder.setSingleChoiceItems(items_metodo_pago_descripcion, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);

                LOG.g(this.getClass().getSimpleName(), "STC", "Seleccionado" + items_metodo_pago[item], PedidoNuevoProActivity.this);

                metodoSeleccionadoCalculoPedido = items_metodo_pago[item];

                // metodoPago stays null only if the id is neither 2 nor 4. In that case a null
                // payment method is stored before the calculation runs.
                DatosMetodoPagoRequest metodoPago = null;
                if (items_metodo_pago[item] == 2) { // EFECTIVO
                    metodoPago = new DatosMetodoPagoRequest();
                    metodoPago.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    metodoPago.setMetodoPagoId(2);

                } else if (items_metodo_pago[item] == 4) { // CREDITO

                    metodoPago = new DatosMetodoPagoRequest();
                    metodoPago.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_CREDITO_STR);
                    metodoPago.setMetodoPagoId(4);
                }
                Log.e("-->metodoPago", "---> 00: " + metodoPago);
                if (metodoPago != null)
                    Log.e("-->metodoPago", "---> 001: " + metodoPago.getMetodoPagoId());

                pedido.setDatosMetodoPago(metodoPago);
                // The calculation runs right after the method is chosen, using the stored
                // metodoSeleccionadoCalculoPedido and the method set on the pedido.
                getCalculoPedido(0);

            } // onClick
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies the client's points and money into the working fields, then shows the action menu. If
     * the device is not on automatic date and time, nothing continues and only the prompt to open
     * the settings is shown.
     */
    public void btnAceptar_click(View view) {
        puntosC = puntosCliente;
        dineroE = dineroCliente;


        // Starts from an empty list on every accept, so rewards from an earlier attempt are not
        // carried over.
        cobranzaRecompensas = new ArrayList<CobranzaAbonoMovil>();

            if (TimeZoneManage.forzarHoraAutomatica(this)) {

                // When order calculation is enabled and freight options exist, one must be picked
                // before the action menu appears. With no freight rows, the menu shows directly
                // and the order keeps whatever freight it had.
                if (permisos.getCalculoPedido()==1) {
                    final FleteMovilDaoImpl fleteMovilDaoImpl = new FleteMovilDaoImpl(this);
                    List<FleteMovil> lista = fleteMovilDaoImpl.findDynamicWhere("id_flete_movil > 0");
                    if (lista.size() > 0) {
                        // Labels and ids are filled by the same index, so a checked position in
                        // the dialog maps straight to its server freight id.
                        String[] series = new String[lista.size()];
                        final int[] idFletes = new int[lista.size()];

                        for (int i = 0; i < lista.size(); i++) {
                            series[i] = "Flete: " + lista.get(i).getNombre();
                            idFletes[i] = lista.get(i).getIdFleteServer();
                        }

                        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                                .setTitle("Selección de fletes")
                                .setSingleChoiceItems(series, -1, null)
                                .setPositiveButton("Aceptar",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {

                                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                                // A checked position of -1 means nothing was chosen.
                                                // The dialog then stays open with a hint, and the
                                                // freight id is not set.
                                                if (selectedPosition > -1) {
                                                    dialog.dismiss();
                                                    int idFleteSeleccionado = idFletes[selectedPosition];
                                                    Log.e("pedidoNuevoPro", "idFleteSeleccionado:::: " + idFleteSeleccionado);
                                                    pedido.setIdFlete(idFleteSeleccionado);
                                                    // The menu is built only after the freight id is
                                                    // stored, so the options use the chosen freight.
                                                    QuickAction accionFlete  = opcionesAccionAceptar(view);
                                                    if (accionFlete!= null) {
                                                        accionFlete.show();
                                                    }
                                                } else {
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Para continuar, seleccione un flete.", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        })
                                .show();
                    } else {
                        QuickAction accion  = opcionesAccionAceptar(view);
                        if (accion!= null) {
                            accion.show();
                        }
                    }
                } else {
                    QuickAction accion  = opcionesAccionAceptar(view);
                    if (accion!= null) {
                        accion.show();
                    }
                }

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

                builder.setTitle("Atención!");
                builder.setMessage("Tiene desactivado su Fecha y hora automática. Para continuar con el pedido activelo desde configuración->Fecha y hora.\n ¿Desea abrir la configuración?");
                builder.setPositiveButton("Sí, abrir configuración",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                try {
                                    // Request code 0; the result comes back through the activity's
                                    // result handling.
                                    startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS),
                                            0);
                                } catch (Exception e) {
                                    Toast.makeText(PedidoNuevoProActivity.this,
                                            "Error inesperado al abrir la configuración, por favor cambie los valores de forma manual",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();


            }
    }

    public void btnAgregar_click(View v)
    {
        actionAgregar(filtroKepler);
    }


    /*Concentrado para accedere al catalogo de productos*/
    private void actionAgregar(String filtro){
        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "btnAgregar_click", "Se ha presionado el boton de agregar", this);
            Intent intentProductos;

            if(getAdministracion().getMostrarProductosCategorizados()==1){
               intentProductos = new Intent(this, ProductosCategorizadosList.class);
            }else{
               intentProductos= new Intent(this, ProductosListProActivity.class);
            }
            if (isCotizar()) {
                intentProductos.putExtra("parent_activity_id", 5);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            } else if(!isVentaRapida() && !isVentaRapidaCliente()) {
                intentProductos.putExtra("parent_activity_id", 1);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            } else {
                intentProductos.putExtra("parent_activity_id", 3);
                intentProductos.putExtra("id_cliente", pedido.getCliente().getIdCliente());
            }
            // An empty filter is not sent, so the catalog treats a missing extra as no filter.
            if (!filtro.isEmpty()){
            intentProductos.putExtra("filtroKepler",filtro);
            }


            // If the order was already calculated and has lines, entering the catalog means
            // calculating again. The user is warned first and can cancel without leaving.
            if(permisos.getCalculoPedido()==1 &&  datasource.getSize() > 0 && pedido.isCalculoPedido()){
                final PrettyDialog pDialog = new PrettyDialog(this);
                pDialog.setTitle("Atención");
                pDialog.setMessage("Al ingresar a la lista de productos, tendrá que volver a calcular el pedido");
                pDialog.setIcon(Integer.valueOf(R.drawable.pdlg_icon_info), Integer.valueOf(R.color.pdlg_color_yellow), new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });

                final Intent finalIntentProductos = intentProductos;
                pDialog.addButton("Continuar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();


                                // The buttons are hidden and the add label is disabled before the
                                // catalog opens, which blocks a second tap from opening it twice.
                                // The same is done in the direct path below.
                                hideOrShowButtons(false);
                                startActivityForResult(finalIntentProductos, RESULT_LOTES_PRODUCTOS);
                                lblAgregar.setEnabled(false);
                            }
                        });


                pDialog.addButton(
                        "Cancelar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_gray,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        });
                pDialog.show();
            }else {

                startActivityForResult(intentProductos, RESULT_LOTES_PRODUCTOS);
                lblAgregar.setEnabled(false);
            }

    }

    /**
     * Builds the popup of accept actions. Side effects run before any option is picked: taxes are
     * removed, the initial payment is reset to 0 and location tracking starts. Every tap on accept
     * repeats them.
     */
    protected QuickAction opcionesAccionAceptar(final View view){
        final QuickAction qa = new QuickAction(view);
        // Taxes are removed here and added back by addImpuestosAutomatic only in the branches that
        // need them, so they are not counted twice.
        quitarImpuestos();
        pedido.setAbonoInicial(0d);

        ConfiguracionEnvioDataRepository configuracionEnvioDataRepository = new ConfiguracionEnvioDataRepository();

        appSesion = (DatosSesion) getApplicationContext();
        appSesion.getPedidoActual().getCliente();
        appSesion.getDatosEmpresa();
        // The location listener reads this flag, so it must be set before the tracker starts.
        this.guardarUbicacion = true;
        new MyTracker(this, this).track();

        // Parent activity 1 offers only closing the consignment; the quote and sale options are
        // not added.
        if(parent_activity == 1) {
            qa.addActionItem("Cerrar consigna", null, new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, final QActionItem qActionitem) {
                    crearPedidoDeConsigna();
                    qa.dismiss();
                }
            });

        } else if (isCotizar()) {
            qa.addActionItem("Cotización", getResources().getDrawable(R.drawable.cotizacion_icon), new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, QActionItem item) {
                    // A quote with no product lines is refused.
                    if (pedido.getProductosVenta().size() <= 0) {
                        Toast.makeText(PedidoNuevoProActivity.this, "Se deben agregar productos para generar una cotización", Toast.LENGTH_SHORT).show();
                        qa.dismiss();
                    } else {
                        LOG.logAction(getClass().getSimpleName(), "opcionesAccionAceptar", "Se presionó cotización", PedidoNuevoProActivity.this);
                        if ( getAdministracion().getPermisoCorreoCotizacion() == 1) {
                            askEmailCotizacion(true);
                        } else {
                            confirmarCotizacion();
                        }
                        qa.dismiss();
                    }
                }
            });
        }else {
            // Raising an order is offered only for employee roles 25, 31 and 33, never in quick
            // sale, and never when any line is sold by weight.
            if (!isVentaRapida() && (permisos.getRolEmpleado() == DatosSesionBO.ROL_VENDEDOR || permisos.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR_VENDEDOR || permisos.getRolEmpleado() == DatosSesionBO.ROL_REPRESENTANTE) && !isAgranel()) {
                qa.addActionItem("Levantar Pedido", getResources().getDrawable(R.drawable.boton_nuevo_pedido), new QActionItem.QActionClickListener() {
                          @Override
                          public void onClick(View v, final QActionItem qActionitem) {
                              qa.dismiss();

                              // A client with sales lock 1 is checked against credit. A credit
                              // maximum of 0 or less means no limit applies.
                              if (pedido.getCliente().getCandadoVentas() == 1) {
                                  if (permisos.getPermisoImpuestoAutomatico() == 1) {
                                  addImpuestosAutomatic();
                                  }
                                  double saldoCredito = 0;
                                  double maximoCredito = pedido.getCliente().getCreditoMontoMax();
                                  // Available credit is the maximum minus the totals of the
                                  // client's orders that still owe money, never below 0. Example:
                                  // a maximum of 1000 with debts of 700 and 500 gives -200,
                                  // clamped to 0, so any order with a positive total is rejected.
                                  if (maximoCredito > 0) {
                                      double sumaPedidoAdeudo = 0;
                                      PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                      List<PedidoMovil> pedidosAdeudo = pedidoDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());

                                      for (PedidoMovil pedidoAdeudo : pedidosAdeudo) {
                                          sumaPedidoAdeudo = sumaPedidoAdeudo + pedidoAdeudo.getTotal();
                                      }

                                      saldoCredito = maximoCredito - sumaPedidoAdeudo;
                                      double disponibleCredito = 0;

                                      if (saldoCredito < 0) {
                                          disponibleCredito = 0;
                                      } else {
                                          disponibleCredito = saldoCredito;
                                      }

                                      // Only the toast is shown, and the order stays in the screen
                                      // unchanged.
                                      if (pedido.getTotal() > disponibleCredito) {
                                          Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(disponibleCredito) + " disponible", Toast.LENGTH_SHORT).show();
                                      } else {
                                          // The warehouse-checked flag is reset before validation,
                                          // so validaAlmacen starts from an unchecked state.
                                          pedido.setPedidoComprobadoAlmacen(0);
                                          if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                              validaAlmacen();
                                          } else {
                                              // isPedido = true marks the flow as raising an
                                              // order, not collecting. Status 1 is set before the
                                              // delivery date is captured.
                                              isPedido = true;
                                              pedido.setIdEstatus(1);
                                              Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                              capturarFechaEntrega();
                                          }
                                      }
                                  } else {
                                      pedido.setPedidoComprobadoAlmacen(0);
                                      if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                          validaAlmacen();
                                      } else {
                                          isPedido = true;
                                          pedido.setIdEstatus(1);
                                          LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", PedidoNuevoProActivity.this);
                                          Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                          capturarFechaEntrega();
                                      }
                                  }
                              } else {
                                  pedido.setPedidoComprobadoAlmacen(0);
                                  if (permisos.getPermisoValidaStockAlmacen() == 1) {
                                      validaAlmacen();
                                  } else {
                                      if (permisos.getPermisoImpuestoAutomatico() == 1) {
                                          addImpuestosAutomatic();
                                      }
                                      isPedido = true;
                                      pedido.setIdEstatus(1);
                                      LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", PedidoNuevoProActivity.this);
                                      Toast.makeText(PedidoNuevoProActivity.this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
                                      capturarFechaEntrega();
                                  }
                              }
                          }
                      });
            }

            // Collection and consignment are offered only for roles 31 and 33.
            if (permisos.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR_VENDEDOR || permisos.getRolEmpleado() == DatosSesionBO.ROL_REPRESENTANTE) {
                boolean entregado = false;
                // A single line with a delivered quantity or delivered weight above 0 is enough to
                // mark the order as delivered.
                for(VentaProductoDto ventaProducto : pedido.getProductosVenta()){
                    if(ventaProducto.getCantidadEntregada() > 0 || ventaProducto.getCantidadEntregadaPeso() > 0){

                        entregado = true;
                    }
                }

                // Collect-and-deliver also needs the order to be in stock.
                if(entregado && pedido.isStock()){
                    qa.addActionItem("Cobrar y surtir", getResources().getDrawable(R.drawable.boton_cobrar), new QActionItem.QActionClickListener() {
                        @Override
                        public void onClick(View v, final QActionItem qActionitem) {
                            if(permisos.getPermisoImpuestoAutomatico() == 1){
                                addImpuestosAutomatic();
                            }
                            isPedido = false;
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Cobrar y surtir", PedidoNuevoProActivity.this);
                            // A partial sale gets status 4 and asks for the delivery date of the
                            // rest. A full sale gets status 2 and goes straight to collection.
                            if (pedido.isVentaParcial()) {
                                pedido.setIdEstatus(4);
                                capturarFechaEntrega();
                            } else {
                                pedido.setIdEstatus(2);
                                cobrar();
                            }
                            qa.dismiss();
                        }
                    });

                }

                // Consignment needs both the employee's consignment permission and the client's
                // credit permission, and is not offered when lines are sold by weight.
                if (permisos.getPermisoVentaConsigna() == 1 && pedido.getCliente().getPermisoVentaCredito() == 1 && !isAgranel()){
                    qa.addActionItem("Consigna", getResources().getDrawable(R.drawable.boton_cobrar), new QActionItem.QActionClickListener() {
                    @Override
                    public void onClick(View v, final QActionItem qActionitem) {
                        isPedido = false;
                        // A partial consignment gets status 6 and asks for the delivery date of
                        // the rest. A full one gets status 5 and goes to collection. Unlike
                        // collect-and-deliver, no automatic taxes are added here.
                        if (pedido.isVentaParcial()) {
                            pedido.setIdEstatus(6);
                            capturarFechaEntrega();
                            Toast.makeText(PedidoNuevoProActivity.this, "Seleccione la fecha de entrega del restante de consigna", Toast.LENGTH_SHORT).show();
                        } else {
                            pedido.setIdEstatus(5);
                            cobrar();
                        }
                        qa.dismiss();
                    }
                });
                }

            }
        }

        // The popup is never null here, though callers still check for null.
        return qa;
    }

    /**
     * True when any product line has a weight quantity above 0. Returns false for an empty order.
     */
    public boolean isAgranel(){
        boolean isAgranel = false;

        for (VentaProductoDto vpDto : pedido.getProductosVenta()) {
            if(vpDto.getCantidadPeso() > 0){
                isAgranel = true;
        }
        }

        return  isAgranel;
    }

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
		oPedidoFormActivity.putExtra("parent_activity", PedidoAbonoFormActivity.PARENT_ACTIVITY_CIERRE_CONSIGNA);
		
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
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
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
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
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

											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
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
													Toast.LENGTH_LONG).show();
										}

									}
									else
									{
										LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),
												"modificarProductoListadoVentaRapida", "El precio indicado no es valido",
												PedidoNuevoProActivity.this);
										Toast.makeText(PedidoNuevoProActivity.this, "El precio indicado no es valido", Toast.LENGTH_LONG).show();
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
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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

										if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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

										if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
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

    /**
     * Dialog for raising the quantity of a product already in the order. The new quantity must lie
     * above the current one, and only the increase is checked against stock and recorded as the
     * delivered amount. Lowering a quantity is refused here and left to returns.
     */
    private void editarCierreConsigna(final int position, final VentaProductoDto item){
        AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Modificar Cantidad Producto");
        alert.setMessage("Indique la nueva cantidad: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(""+item.getCantidad());
        alert.setView(input);

        alert.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String temp = input.getText().toString();
                GenericValidator validate = new GenericValidator();
                if(validate.isDecimal(temp,1,8)){
                    double nuevaCantidad = Converter.roundDouble(Double.parseDouble(temp));
                    // Only the increase is compared with stock, because the original quantity is
                    // already part of the sale. For example, going from 5 to 8 needs 3 units in
                    // stock.
                    double cantidad = nuevaCantidad - item.getCantidad();
                    if(cantidad<=item.getProducto().getStock()){
                        // An equal quantity is also rejected, so confirming an unchanged value
                        // just shows the message below.
                        if(nuevaCantidad>item.getCantidad()){
                            double precioFinal = 0;
                            item.setEditado(true);
                            item.setCantidad(nuevaCantidad);
                            // The delivered amount holds only the difference (3 in the example
                            // above), not the new total.
                            item.setCantidadEntregada(cantidad);
                            item.getProducto().getMaxMenudeo();
                            final double minMedioMayoreo = item.getProducto().getMinMedioMayoreo();
                            final double maxMedioMayoreo = item.getProducto().getMaxMedioMayoreo();
                            final double minMayoreo = item.getProducto().getMinMayoreo();
                            item.getProducto().getPrecioMenudeo();
                            // Tiers are checked in order and the first match wins. The dozen price
                            // applies only to exactly 12 units, and only when a dozen price is
                            // set. A tier whose bounds or price are zero is treated as not
                            // configured.
                            if((nuevaCantidad==12)&&(item.getProducto().getPrecioDocena()!=0)){
                                precioFinal =item.getProducto().getPrecioDocena();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en doncena el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                            }
                            else if ((nuevaCantidad>=minMedioMayoreo)&&(nuevaCantidad<=maxMedioMayoreo)
                                    &&(minMedioMayoreo != 0)&&(maxMedioMayoreo != 0)){
                                precioFinal =item.getProducto().getPrecioMedioMayoreo();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en medio mayoreo el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                            }
                            else if((nuevaCantidad>=minMayoreo)&&(minMayoreo != 0)){
                                precioFinal =item.getProducto().getPrecioMayoreo();
                                LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                        "modificarProductoListado",  "La cantidad ingresada entra en mayoreo el precio es: "+precioFinal,PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // When the current price equals the special price, the special
                                // price is kept instead of falling back to the retail price.
                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()){
                                    precioFinal =item.getProducto().getPrecioEspecial();
                                }
                                else
                                {
                                    precioFinal =item.getProducto().getPrecioMenudeo();
                                }
                            }
                            // Gift units from offers are not charged. For example, 10 units with 2
                            // as gifts at 4.5 each gives 8 × 4.5 = 36.
                            double importe = Converter.roundDouble((item.getCantidad() - item.getCantidadRegaloOferta()))
                                    * Converter.roundDouble(precioFinal);
                            item.setImporte(importe);
                            // The chosen price overwrites the product price, so the next edit
                            // compares the special price against this value.
                            item.getProducto().setPrecio(precioFinal);
                            item.setCostoReal(precioFinal);

                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                    "modificarProductoListado",  "Se reemplaza el articulo en la venta",PedidoNuevoProActivity.this);

                            // The item is replaced at the same position before rewards and offers
                            // are recalculated, because those checks read the updated quantity.
                            String resultado = datasource.replace(position, item);
                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, resultado, Toast.LENGTH_SHORT).show();
                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                                    "modificarProductoListado",  "Se recarga la lista",PedidoNuevoProActivity.this);
                            // From API 11, AsyncTask runs tasks serially by default, so the thread
                            // pool executor is used to let the list reload run in parallel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else {
                                new LoadNextPage().execute();
                            }

                        }else{
                            Toast.makeText(PedidoNuevoProActivity.this, "La cantidad no puede ser menor a la original del producto, " +
                                    "si desea quitar productos use devolución", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                        // Only the stock failure dismisses the dialog explicitly. The positive
                        // button already closes it in every other case as well.
                        dialog.dismiss();
                    }
                }else{
                    Toast.makeText(PedidoNuevoProActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Shows a dialog to change the quantity of the list item at the given position. It re-prices
     * the item from the product tiers and any active promotion, handles quantities above the stock
     * on hand as partial or pending deliveries, then replaces the item, re-runs the offer checks
     * and reloads the list.
     */
    private void modificarProductoListado(final int position, final VentaProductoDto item) {
        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se va a modificar el priducto " + item.getProducto().getDescripcion(), this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Modificar Cantidad Producto");
        builder.setMessage("Indique la nueva cantidad: ");

        final EditText input = new EditText(this);
        // Decimal input is allowed because fractional quantities are priced on their own branch.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The field is pre-filled with the current quantity, so confirming without editing
        // re-prices the line at that quantity.
        input.setText("" + item.getCantidad());
        builder.setView(input);

        builder.setPositiveButton("Modificar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String texto = input.getText().toString();
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "la nueva cantidad: " + texto, PedidoNuevoProActivity.this);

                GenericValidator validator = new GenericValidator();
                // The text must be a decimal accepted by the validator with the bounds 1 and 8.
                // Empty or non-numeric text is rejected here, before Double.parseDouble can be
                // reached.
                if (validator.isDecimal(texto, 1, 8)) {

                    // The quantity is rounded before the branch test and all tier comparisons, so
                    // the value compared here is the rounded one, not the raw text. It is final
                    // because the nested confirmation listeners below capture it.
                    final double cantidad = Converter.roundDouble(Double.parseDouble(texto));
                    // A fractional quantity takes this branch and is priced from the bulk (granel)
                    // price fields. A whole quantity goes to the else branch, which uses the
                    // retail, dozen, half-wholesale and wholesale prices. For example, 2.5 comes
                    // here, while 3.0 does not, because (int) 2.5 is 2 and (int) 3.0 is 3. Any
                    // change to the rounding on the line above can move an input from one branch
                    // to the other.
                    if (cantidad != (int) cantidad) {
                        // Only the stock held in getStock() is compared here. A quantity within it
                        // is delivered in full, and the sale is not marked as partial.
                        if (cantidad <= item.getProducto().getStock()) {

                            // Gift units from an offer set a floor on the quantity. A lower entry
                            // is raised back to the gift quantity, and the delivered quantity
                            // follows it, so gifts cannot be removed by editing.
                            if (cantidad < item.getCantidadRegaloOferta()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se pueden eliminar productos de regalo", Toast.LENGTH_SHORT).show();
                                item.setCantidad(item.getCantidadRegaloOferta());
                                item.setCantidadEntregada(item.getCantidadRegaloOferta());
                            } else {
                                item.setCantidad(cantidad);
                                item.setCantidadEntregada(cantidad);
                            }
                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                            double maxMenu = item.getProducto().getMaxMenudeo();
                            double minMedio = item.getProducto().getMinMedioMayoreo();
                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                            double minMay = item.getProducto().getMinMayoreo();
                            double precio = item.getProducto().getPrecioUnitarioGranel();
                            // Half-wholesale is tested before wholesale, so a quantity inside both
                            // ranges gets the half-wholesale price. Setting a tier bound to 0.0
                            // switches that tier off. The lower bounds are inclusive, so with a
                            // half-wholesale range of 6 to 11 and a wholesale minimum of 12, a
                            // quantity of 11.5 gets the wholesale price.
                            if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                // A bulk half-wholesale price of zero or less is ignored, and the
                                // bulk unit price set above stays in force.
                                if (item.getProducto().getPrecioMedioGranel() > 0) {
                                    precio = item.getProducto().getPrecioMedioGranel();
                                }
                            } else if (cantidad >= minMay && minMay != 0.0) {
                                // As with the half-wholesale tier, a non-positive bulk wholesale
                                // price leaves the bulk unit price unchanged.
                                if (item.getProducto().getPrecioMayoreoGranel() > 0) {
                                    precio = item.getProducto().getPrecioMayoreoGranel();
                                }
                            }


                            Date fecha = new Date();
                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                            // The promotion applies only when the concept row exists, the product
                            // has a positive promotional price, and now falls inside the concept's
                            // promotion window. Both ends of the window count as inside because of
                            // the equals() checks. If the lookup returns null, the price chosen by
                            // the tiers is kept.
                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                // The quantity must also lie within the product's promotional
                                // minimum and maximum, inclusive. When both checks pass, the
                                // promotional price replaces any tier price chosen above.
                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                    precio = item.getProducto().getPrecioPromocion();
                                }
                            }

                            // The amount charges only the units that are not gifts. With quantity
                            // 10, gift quantity 2 and price 5.00, the amount is (10 − 2) × 5.00 =
                            // 40.00. It reads item.getCantidad() rather than cantidad, so when the
                            // quantity was raised to the gift floor above, the amount comes out as
                            // 0.
                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                            item.setImporte(importe);
                            item.getProducto().setPrecio(precio);
                            item.setCostoReal(precio);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                            String mensaje = datasource.replace(position, item);

                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // On API 11 and later, the reload runs on the thread-pool executor
                                // so it does not queue behind other AsyncTasks on the serial
                                // executor. Older releases use plain execute().
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else
                                new LoadNextPage().execute(new String[0]);

                        } else {

                            double stockNum = item.getProducto().getStock();
                            double cantidadComparar = stockNum + item.getProducto().getStockAlmacen();
                            // When getStock() is not enough, the entry is checked again against
                            // the sum of getStock() and the warehouse stock. The accepted range is
                            // 0.01 to that sum. For example, with stock 4 and warehouse 6, up to
                            // 10 is accepted. Anything above the sum falls through to the error
                            // toast at the end.
                            if (validator.isDecimalMinMaxValue(texto, 1, 8, 0.01, cantidadComparar)) {
                                // Cantidad disponible suficiente
                                final double camioneta = stockNum;
                                // With some stock on hand, the user confirms a partial delivery.
                                // That stock is delivered now and the rest stays pending. Asking
                                // for 10 with a stock of 4 records a quantity of 10 and a
                                // delivered quantity of 4.
                                if (camioneta > 0) {
                                    // The quantity dialog is closed first so that only the
                                    // confirmation dialog is left on screen.
                                    dialog.dismiss();
                                    AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                    advertencia.setTitle("Advertencia");
                                    advertencia.setMessage("Solo se cuenta con " + camioneta + " " + item.getProducto().getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?");
                                    advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            item.setCantidad(cantidad);
                                            // The delivered quantity is capped at the stock
                                            // captured when the dialog opened, not at the quantity
                                            // asked for.
                                            item.setCantidadEntregada(camioneta);
                                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                            double maxMenu = item.getProducto().getMaxMenudeo();
                                            double minMedio = item.getProducto().getMinMedioMayoreo();
                                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                            double minMay = item.getProducto().getMinMayoreo();
                                            // On this path the starting price is the retail price,
                                            // not a bulk price, even though the quantity is
                                            // fractional.
                                            double precio = item.getProducto().getPrecioMenudeo();
                                            // This holds the per-unit difference between the
                                            // retail price and the tier price chosen below. It
                                            // stays 0 when no tier applies and the retail price is
                                            // used.
                                            double precioEspecial = 0.0f;
                                            // The dozen price applies only to a quantity of
                                            // exactly 12.0 with a non-zero dozen price. It is
                                            // checked first, so it takes precedence over the
                                            // half-wholesale and wholesale tiers for that
                                            // quantity.
                                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                precio = item.getProducto().getPrecioDocena();
                                                // For example, with a retail price of 10.00 and a
                                                // dozen price of 9.00, the per-unit difference is
                                                // 1.00.
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                precio = item.getProducto().getPrecioMedioMayoreo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                precio = item.getProducto().getPrecioMayoreo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else { //menudeo
                                                // In the retail case, if the product's current price
                                                // already equals its special price, the special
                                                // price is kept, and the difference from retail is
                                                // recorded as the special-price discount.
                                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                    precio = item.getProducto().getPrecioEspecial();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                                } else {
                                                    precio = item.getProducto().getPrecioMenudeo();
                                                    // Retail minus retail is 0, so no special-price
                                                    // discount is recorded when plain retail applies.
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                                }
                                            }

                                            Date fecha = new Date();
                                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                    precio = item.getProducto().getPrecioPromocion();
                                                }
                                            }

                                            // The whole sale is flagged as partial because part of
                                            // this line is still pending delivery.
                                            pedido.setVentaParcial(true);
                                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                            item.setImporte(importe);
                                            item.getProducto().setPrecio(precio);
                                            item.setCostoReal(precio);

                                            // The special-price discount is the full quantity,
                                            // gifts included, multiplied by the per-unit
                                            // difference. For example, 6 units × (10.00 − 8.00) =
                                            // 12.00. The difference was fixed before the promotion
                                            // check, so a promotional price does not change this
                                            // figure.
                                            double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                            item.setMontoDescontadoPreEsp(descPE);

                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                            // The edited item replaces the entry at the same list
                                            // position. The reward and offer checks that follow
                                            // run only after this, so they see the new quantity
                                            // and price.
                                            String mensaje = datasource.replace(position, item);

                                            // The reward, gift-offer and pending-offer checks run
                                            // in this order after every quantity change, because
                                            // the new quantity can add or remove entitlements.
                                            checkRecompensasItems(item, false);
                                            checkOfertasRegalo(item);
                                            checkOfertasPendientes();
                                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else
                                                new LoadNextPage().execute(new String[0]);
                                        }
                                    });
                                    advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    advertencia.show();

                                } else {
                                    dialog.dismiss();
                                    // A setting of 1 skips the confirmation. The line is then
                                    // recorded directly with nothing delivered and the full
                                    // quantity pending. Any other value shows the warning dialog
                                    // below.
                                    int gestionarStockNegativo = getAdministracion().getOmitirAdvertenciaStock();
                                    if (gestionarStockNegativo == 1) {
                                        item.setCantidad(cantidad);
                                        // There is no stock on hand, so nothing is delivered now
                                        // and the whole quantity is pending.
                                        item.setCantidadEntregada(0.0);
                                        //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                        double maxMenu = item.getProducto().getMaxMenudeo();
                                        double minMedio = item.getProducto().getMinMedioMayoreo();
                                        double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                        double minMay = item.getProducto().getMinMayoreo();
                                        double precio = item.getProducto().getPrecioMenudeo();
                                        double precioEspecial = 0.0f;
                                        if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                            precio = item.getProducto().getPrecioDocena();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                            precio = item.getProducto().getPrecioMedioMayoreo();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                            precio = item.getProducto().getPrecioMayoreo();
                                            precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else { //menudeo
                                            if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                precio = item.getProducto().getPrecioEspecial();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                            } else {
                                                precio = item.getProducto().getPrecioMenudeo();
                                                precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                            }
                                        }

                                        Date fecha = new Date();
                                        Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                        ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                        if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                            if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                precio = item.getProducto().getPrecioPromocion();
                                            }
                                        }

                                        // This path also marks the sale as partial, since nothing
                                        // on this line has been delivered.
                                        pedido.setVentaParcial(true);
                                        double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                        item.setImporte(importe);
                                        item.getProducto().setPrecio(precio);
                                        item.setCostoReal(precio);
                                        // The special-price discount is computed as on the partial
                                        // path above: the full quantity times the per-unit
                                        // difference from retail.
                                        double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                        item.setMontoDescontadoPreEsp(descPE);
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                        String mensaje = datasource.replace(position, item);
                                        checkRecompensasItems(item, false);
                                        checkOfertasRegalo(item);
                                        checkOfertasPendientes();
                                        Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                        } else
                                            new LoadNextPage().execute(new String[0]);

                                    } else {
                                        // Without that setting, the user must confirm that the
                                        // whole line stays pending. Choosing Cancel leaves the
                                        // item exactly as it was before the edit.
                                        AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                        advertencia.setTitle("Advertencia");
                                        advertencia.setMessage("No cuenta con stock para surtir este producto, ¿desea que el articulo quede como pendiente de entrega?");
                                        advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                item.setCantidad(cantidad);
                                                // Confirming records the full quantity with nothing
                                                // delivered.
                                                item.setCantidadEntregada(0.0);
                                                //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                                double maxMenu = item.getProducto().getMaxMenudeo();
                                                double minMedio = item.getProducto().getMinMedioMayoreo();
                                                double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                                double minMay = item.getProducto().getMinMayoreo();
                                                double precio = item.getProducto().getPrecioMenudeo();
                                                double precioEspecial = 0.0f;
                                                if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                    precio = item.getProducto().getPrecioDocena();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioDocena();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                    precio = item.getProducto().getPrecioMedioMayoreo();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMedioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                    precio = item.getProducto().getPrecioMayoreo();
                                                    precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else { //menudeo
                                                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                        precio = item.getProducto().getPrecioEspecial();
                                                        precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioEspecial();
                                                    } else {
                                                        precio = item.getProducto().getPrecioMenudeo();
                                                        precioEspecial = item.getProducto().getPrecioMenudeo() - item.getProducto().getPrecioMenudeo();
                                                    }
                                                }

                                                Date fecha = new Date();
                                                Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                                ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                                if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                    if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                        Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                        precio = item.getProducto().getPrecioPromocion();
                                                    }
                                                }

                                                // This branch marks the sale as partial, the same as
                                                // the path that skips the warning.
                                                pedido.setVentaParcial(true);
                                                double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                                item.setImporte(importe);
                                                item.getProducto().setPrecio(precio);
                                                item.setCostoReal(precio);
                                                // This is the same special-price discount rule: the
                                                // full quantity times the retail difference.
                                                double descPE = Converter.roundDouble(cantidad) * Converter.roundDouble(precioEspecial);
                                                item.setMontoDescontadoPreEsp(descPE);
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                                String mensaje = datasource.replace(position, item);
                                                checkRecompensasItems(item, false);
                                                checkOfertasRegalo(item);
                                                checkOfertasPendientes();
                                                Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                                } else
                                                    new LoadNextPage().execute(new String[0]);
                                            }
                                        });
                                        advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        advertencia.show();
                                    }
                                }
                            } else {
                                // This point is reached when the quantity exceeds the stock and
                                // the warehouse stock combined, or is below 0.01. The item is left
                                // unchanged.
                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad excede el stock actual", PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    } else {
                        // This is the whole-quantity branch. The rules match the fractional
                        // branch, but prices come from the retail, dozen, half-wholesale and
                        // wholesale fields.
                        if (cantidad <= item.getProducto().getStock()) {

                            // This is the same gift floor: the quantity cannot drop below the gift
                            // units already in the line.
                            if (cantidad < item.getCantidadRegaloOferta()) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se pueden eliminar productos de regalo", Toast.LENGTH_SHORT).show();
                                item.setCantidad(item.getCantidadRegaloOferta());
                                item.setCantidadEntregada(item.getCantidadRegaloOferta());
                            } else {
                                item.setCantidad(cantidad);
                                item.setCantidadEntregada(cantidad);
                            }
                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                            double maxMenu = item.getProducto().getMaxMenudeo();
                            double minMedio = item.getProducto().getMinMedioMayoreo();
                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                            double minMay = item.getProducto().getMinMayoreo();
                            // Pricing starts from the retail price, and the tiers below may
                            // replace it.
                            double precio = item.getProducto().getPrecioMenudeo();
                            // Only exactly 12 units with a non-zero dozen price gets the dozen
                            // price, ahead of every other tier.
                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                precio = item.getProducto().getPrecioDocena();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                precio = item.getProducto().getPrecioMedioMayoreo();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                precio = item.getProducto().getPrecioMayoreo();
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                            } else { //menudeo
                                // A product whose current price equals its special price keeps the
                                // special price in the retail case.
                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                    precio = item.getProducto().getPrecioEspecial();
                                } else {
                                    precio = item.getProducto().getPrecioMenudeo();
                                }
                            }


                            Date fecha = new Date();
                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                            // Promotion lookup is the same here: the concept must exist, the
                            // promotional price must be positive, and today must fall within the
                            // inclusive window.
                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                    precio = item.getProducto().getPrecioPromocion();
                                }
                            }

                            // The amount excludes gift units. This whole-quantity path does not
                            // set the special-price discount, so the line keeps whatever value it
                            // had before.
                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                            item.setImporte(importe);
                            item.getProducto().setPrecio(precio);
                            item.setCostoReal(precio);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                            // The list entry at the same position is replaced before the offer
                            // checks run.
                            String mensaje = datasource.replace(position, item);

                            checkRecompensasItems(item, false);
                            checkOfertasRegalo(item);
                            checkOfertasPendientes();
                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                            } else
                                new LoadNextPage().execute(new String[0]);

                        } else {

                            double stockNum = item.getProducto().getStock();
                            double cantidadComparar = stockNum + item.getProducto().getStockAlmacen();
                            // The same fallback applies: quantities above the current stock are
                            // accepted up to stock plus warehouse stock, from a minimum of 0.01.
                            if (validator.isDecimalMinMaxValue(texto, 1, 8, 0.01, cantidadComparar)) {
                                // Cantidad disponible suficiente
                                final double camioneta = stockNum;
                                // When stock is positive, the user is offered a partial delivery
                                // of the available stock.
                                if (camioneta > 0) {
                                    dialog.dismiss();
                                    AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                    advertencia.setTitle("Advertencia");
                                    advertencia.setMessage("Solo se cuenta con " + camioneta + " " + item.getProducto().getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?");
                                    advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            item.setCantidad(cantidad);
                                            // The delivered quantity is the stock on hand, and the
                                            // remainder stays pending.
                                            item.setCantidadEntregada(camioneta);
                                            //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                            double maxMenu = item.getProducto().getMaxMenudeo();
                                            double minMedio = item.getProducto().getMinMedioMayoreo();
                                            double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                            double minMay = item.getProducto().getMinMayoreo();
                                            // Pricing on this path starts from the retail price
                                            // and follows the whole-quantity tiers.
                                            double precio = item.getProducto().getPrecioMenudeo();
                                            if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                precio = item.getProducto().getPrecioDocena();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                precio = item.getProducto().getPrecioMedioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                precio = item.getProducto().getPrecioMayoreo();
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                            } else { //menudeo
                                                if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                    precio = item.getProducto().getPrecioEspecial();
                                                } else {
                                                    precio = item.getProducto().getPrecioMenudeo();
                                                }
                                            }

                                            Date fecha = new Date();
                                            Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                            ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                            ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                            if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                    Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                    precio = item.getProducto().getPrecioPromocion();
                                                }
                                            }

                                            // The sale is marked as partial because part of the
                                            // quantity is pending.
                                            pedido.setVentaParcial(true);
                                            // The amount is (quantity − gifts) × price. The
                                            // special-price discount is not updated on this path.
                                            double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                            item.setImporte(importe);
                                            item.getProducto().setPrecio(precio);
                                            item.setCostoReal(precio);
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                            String mensaje = datasource.replace(position, item);

                                            checkRecompensasItems(item, false);
                                            checkOfertasRegalo(item);
                                            checkOfertasPendientes();
                                            Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else
                                                new LoadNextPage().execute(new String[0]);
                                        }
                                    });
                                    advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    advertencia.show();

                                } else {
                                    dialog.dismiss();
                                    // A setting of 1 records the line with no delivery and no
                                    // confirmation dialog.
                                    int gestionarStockNegativo = getAdministracion().getOmitirAdvertenciaStock();
                                    if (gestionarStockNegativo == 1) {
                                        item.setCantidad(cantidad);
                                        // Nothing is delivered because there is no stock on hand.
                                        item.setCantidadEntregada(0.0);
                                        //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                        double maxMenu = item.getProducto().getMaxMenudeo();
                                        double minMedio = item.getProducto().getMinMedioMayoreo();
                                        double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                        double minMay = item.getProducto().getMinMayoreo();
                                        double precio = item.getProducto().getPrecioMenudeo();
                                        if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                            precio = item.getProducto().getPrecioDocena();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                            precio = item.getProducto().getPrecioMedioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                            precio = item.getProducto().getPrecioMayoreo();
                                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                            Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                        } else { //menudeo
                                            if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                precio = item.getProducto().getPrecioEspecial();
                                            } else {
                                                precio = item.getProducto().getPrecioMenudeo();
                                            }
                                        }

                                        Date fecha = new Date();
                                        Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                        ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                        if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                            if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                precio = item.getProducto().getPrecioPromocion();
                                            }
                                        }

                                        // The sale is marked as partial, since the whole line is
                                        // pending.
                                        pedido.setVentaParcial(true);
                                        double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                        item.setImporte(importe);
                                        item.getProducto().setPrecio(precio);
                                        item.setCostoReal(precio);
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                        String mensaje = datasource.replace(position, item);
                                        checkRecompensasItems(item, false);
                                        checkOfertasRegalo(item);
                                        checkOfertasPendientes();
                                        Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                        } else
                                            new LoadNextPage().execute(new String[0]);

                                    } else {
                                        // Otherwise the user is asked whether the line should stay
                                        // pending. Choosing Cancel leaves the item unchanged.
                                        AlertDialog.Builder advertencia = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
                                        advertencia.setTitle("Advertencia");
                                        advertencia.setMessage("No cuenta con stock para surtir este producto, ¿desea que el articulo quede como pendiente de entrega?");
                                        advertencia.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                item.setCantidad(cantidad);
                                                // Confirming records the full quantity with nothing
                                                // delivered.
                                                item.setCantidadEntregada(0.0);
                                                //verificar y cargar el precio de acuerda al tipo de venta y cantidad
                                                double maxMenu = item.getProducto().getMaxMenudeo();
                                                double minMedio = item.getProducto().getMinMedioMayoreo();
                                                double maxMedio = item.getProducto().getMaxMedioMayoreo();
                                                double minMay = item.getProducto().getMinMayoreo();
                                                double precio = item.getProducto().getPrecioMenudeo();
                                                if (cantidad == 12.0 && item.getProducto().getPrecioDocena() != 0.0) {
                                                    precio = item.getProducto().getPrecioDocena();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMedio && cantidad <= maxMedio && minMedio != 0.0 && maxMedio != 0.0) { // medio mayoreo
                                                    precio = item.getProducto().getPrecioMedioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else if (cantidad >= minMay && minMay != 0.0) { // mayoreo
                                                    precio = item.getProducto().getPrecioMayoreo();
                                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + precio, PedidoNuevoProActivity.this);
                                                    Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                                } else { //menudeo
                                                    if (item.getProducto().getPrecio() == item.getProducto().getPrecioEspecial()) {
                                                        precio = item.getProducto().getPrecioEspecial();
                                                    } else {
                                                        precio = item.getProducto().getPrecioMenudeo();
                                                    }
                                                }

                                                Date fecha = new Date();
                                                Log.e("searchPromo", item.getProducto().getIdConcepto() + "");

                                                ConceptoMovilDaoImpl dsCOnce = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                ConceptoMovil co = dsCOnce.findByPrimaryKeyServer("id_server_concepto=", item.getProducto().getIdConcepto());
                                                if (co != null && item.getProducto().getPrecioPromocion() > 0.0 && (fecha.after(co.getFechaInicioPromo()) || fecha.equals(co.getFechaInicioPromo())) && (fecha.before(co.getFechaFinPromo()) || fecha.equals(co.getFechaFinPromo()))) {
                                                    if (cantidad >= item.getProducto().getCantidadMinimaPromo() && cantidad <= item.getProducto().getCantidadMaximaPromo()) {
                                                        Log.e("PrecioPromo", " si existe la promocion en el concepto");
                                                        precio = item.getProducto().getPrecioPromocion();
                                                    }
                                                }

                                                // This is the same partial-sale flag as the other
                                                // pending paths.
                                                pedido.setVentaParcial(true);
                                                double importe = Converter.roundDouble(item.getCantidad() - item.getCantidadRegaloOferta()) * Converter.roundDouble(precio);
                                                item.setImporte(importe);
                                                item.getProducto().setPrecio(precio);
                                                item.setCostoReal(precio);
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se reemplaza el articulo en la venta", PedidoNuevoProActivity.this);
                                                String mensaje = datasource.replace(position, item);
                                                checkRecompensasItems(item, false);
                                                checkOfertasRegalo(item);
                                                checkOfertasPendientes();
                                                Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                                } else
                                                    new LoadNextPage().execute(new String[0]);
                                            }
                                        });
                                        advertencia.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        advertencia.show();
                                    }
                                }
                            } else {
                                // The quantity is above the combined stock and warehouse stock, or
                                // below 0.01, so nothing is changed.
                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad excede el stock actual", PedidoNuevoProActivity.this);
                                Toast.makeText(PedidoNuevoProActivity.this, "La cantidad excede el stock actual!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    }
                } else {
                    // For invalid text, only the error is reported, and the item and list are left
                    // untouched.
                    LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad especificada no es valida", PedidoNuevoProActivity.this);
                    Toast.makeText(PedidoNuevoProActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancel only closes the dialog, and the item is not modified.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se ha presionado el boton cancelar, el proceso no continuará", PedidoNuevoProActivity.this);
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * ******************** CAPTURA FECHA ENTREGA ***************************************
     */
    public void capturarFechaEntrega() {

        // A positive default delivery offset skips the date picker entirely and goes straight to
        // charging with today plus that many days.
        if (getAdministracion().getDiasDefaultEntrega() > 0) {
            pedido.setFechaEntrega(DateManage.sumarRestarDiasFecha(new Date(), getAdministracion().getDiasDefaultEntrega()));
            cobrar();
        } else {

            // The picker opens on today's date; the same Calendar is later moved forward one day
            // when a minimum date is enforced.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // DatePicker months are zero-based, so 1 is added before building the
                    // dd/MM/yyyy text; picking March gives monthOfYear 2 and mMonth 3.
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    String fechaStr = DateManage.partDateToString(mDay, mMonth, mYear);
                    Date dateEntregaCompara = null;
                    try {
                        // If parsing fails, the dialog shows an error and returns, so the order
                        // keeps its previous delivery date and cobrar is not called.
                        dateEntregaCompara = DateManage.parseDateMex(fechaStr);
                    } catch (Exception e) {
                        MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.", 1).show();
                        e.printStackTrace();
                        return;
                    }

                    //Comparamos si es menor a la fecha actual
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // date2 starts as now, so if the parse below fails, the comparison treats the
                    // date as today and lets it through.
                    Date date2 = new Date();
                    try {
                        date2 = sdf.parse(fechaStr);
                    } catch (ParseException ex) {
                        LOG.e(getClass().getSimpleName(), "registraVisita", "Error: " + ex.getMessage(), PedidoNuevoProActivity.this);
                    }

                    // Accepts any date after the current instant or on the same calendar day;
                    // comparing the formatted strings is what lets "today" pass even though
                    // midnight today is before now.
                    if (new Date().before(date2) || sdf.format(new Date()).trim().equals(sdf.format(date2).trim())) {
                        // A second validation on the text; both checks must pass before the
                        // delivery date is stored and charging continues.
                        if (new GenericValidator().isDate(fechaStr)) {
                            Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha de entrega elegida: " + fechaStr);
                            pedido.setFechaEntrega(dateEntregaCompara);
                            cobrar();
                        } else {
                            Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha válida!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_SHORT).show();
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling only closes the picker; no date is stored and the flow stops
                    // until the user starts again.
                    dialogInterface.dismiss();
                }
            });

            // With this permission and schedule type 1 or 2, the earliest selectable day becomes
            // tomorrow, so same-day delivery cannot be picked.
            if (permisos.getPermisoKepler() == 1) {
                if (tipoHorario == 1 || tipoHorario == 2) {
                    // Must run after the dialog was built with today's fields, otherwise the
                    // picker would open on tomorrow instead of just limiting it.
                    c.add(Calendar.DATE, 1);
                    long tomorrow = c.getTimeInMillis();
                    dpd.getDatePicker().setMinDate(tomorrow);
                }
            }
            dpd.show();

        }
    }

    /**
     * *************** REGISTRAR COTIZACION *******************************
     */
    public void almacenarCotizacion() {
        // Saves a quote; under charge type 1 each quote costs one credit, deducted locally before
        // the web service call.
        DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = bo.getDatosCobro();
        if (datosCobro.getTipoCobro() == 1) {
            // The credit is taken whether or not the server later accepts the quote, and nothing
            // here stops the count from going below zero.
            datosCobro.setCreditos(datosCobro.getCreditos() - 1);
            bo.updateOrCreate(datosCobro);

            //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
            BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
            // Log entry of type 2 recording one consumed credit against this client and order
            // total, with no folio yet ("S/F").
            bitacoraCreditoOperacionMovil.setCantidad(1);
            bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear cotizacion de cliente" + pedido.getCliente().getNombreCliente());
            bitacoraCreditoOperacionMovil.setFechaHora(new Date());
            bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
            bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
            bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            bitacoraCreditoOperacionMovil.setIdEstatus(1);
            bitacoraCreditoOperacionMovil.setIdProspecto(0);
            bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
            bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
            bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
            bitacoraCreditoOperacionMovil.setTipo(2);
            new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
        }
        CallWsTask_CrearCotizacionByEmpleado task = new CallWsTask_CrearCotizacionByEmpleado();
        task.setApplicationContext(this);
        // The parent id tells the task which screen's callbacks to invoke when it finishes.
        task.setParent_activity_id(1);
        task.setVentaDto(this.pedido);
        task.execute();
    }

    /**
     * Server accepted the quote; the local quote is kept before closing the screen as a successful
     * quote.
     */
    public void registroCotizacionServidor_Exito(CrearCotizacionResponse res, CotizacionMovil cotizacionMovilNuevo) {
        cotizacionMovilRecibido = cotizacionMovilNuevo;
        res.getIdObjetoCreado();
        actionFinalActivityCotizacion(true);
    }

    /**
     * The quote was rejected; Continuar closes through the general exit with false, not the quote
     * exit.
     */
    public void registroCotizacionServidor_Error(CrearCotizacionResponse msgError) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización no registrada, error");
        pDialog.setMessage(msgError.getMsgError());
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity(false);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * Offline case: the quote exists only locally, yet the screen still closes as a successful
     * quote.
     */
    public void registroCotizacionServidor_SinConexion(CotizacionMovil cotizacionMovil) {
        cotizacionMovilRecibido = cotizacionMovil;
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización almacenada pero NO sincronizada");
        pDialog.setMessage("Cotización no sincronizada con Servidor (Posible desconexión o conexión ocupada por servicio oculto). Revise localmente en el apartado Cotizaciones.");
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivityCotizacion(true);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * The connection was busy; the message says the quote will sync later, and the screen closes
     * as a success.
     */
    public void registroCotizacionServidor_ConnBussy(CotizacionMovil cotizacionMovil) {
        cotizacionMovilRecibido = cotizacionMovil;
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización almacenada pero NO sincronizada");
        pDialog.setMessage("Cotización no sincronizada con Servidor, la conexión estaba ocupada, se sincronizará automaticamente. Revise localmente en el apartado Cotizaciones.");
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivityCotizacion(true);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * Asks the server to recalculate the order; gestOperacion 1 is used when saving with stock
     * adjustment.
     */
    private void getCalculoPedido(int gestOperacion) {
        Log.v("getCalculoPedido", "Llamando ws para calcular");
        WsCalculaPedidoByEmpleado wsCalculoPedido = new WsCalculaPedidoByEmpleado();
        wsCalculoPedido.setParent_activity_id(6);
        wsCalculoPedido.setApplicationContext(this);
        wsCalculoPedido.setVentaDto(pedido);
        wsCalculoPedido.setTipoGestion(gestOperacion);
        wsCalculoPedido.execute();
    }

    public void procesarCalculoPedido(Venta ventaMetodoPago) {
        // The recalculated sale replaces the session order, and pedido is reread from the session
        // so both refer to the same object.
        appSesion = (DatosSesion) getApplicationContext();
        appSesion.setPedidoActual(ventaMetodoPago);
        pedido = appSesion.getPedidoActual();
        datasource.setData(pedido.getProductosVenta());
        hideOrShowButtons(true);

        // Adds this order's extra taxes to impuestosExtra without resetting it first, so calling
        // this twice counts the taxes twice.
        for (VentaImpuestoSesion impuestoExtra : pedido.getImpuestosVenta()) {
            impuestosExtra = impuestosExtra + impuestoExtra.getMonto();
        }

        Log.e("procesarCalculoPedido", "newPedido:::" + ventaMetodoPago.isCalculoPedido());
        Log.e("procesarCalculoPedido", "pedido:::" + pedido.isCalculoPedido());
        Toast.makeText(this, "Pedido calculado", Toast.LENGTH_SHORT).show();
        // On HONEYCOMB and later, AsyncTasks run serially by default; the thread pool lets the
        // next page load alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        } else {
            new LoadNextPage().execute();
        }
    }

    public void errorCalculoPedido(String msgError) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Error en calculo de pedido");
        pDialog.setMessage(msgError);
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // Both ways of closing put the Calcular button back so the user can retry.
                        hideOrShowButtons(false);
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        hideOrShowButtons(false);
                        pDialog.dismiss();
                    }
                });
        pDialog.show();
    }

    /**
     * Same session swap as procesarCalculoPedido, but it goes straight on to submitting the order
     * instead of showing results.
     */
    public void continueCalculoPedido(Venta ventaMetodoPago) {
        appSesion = (DatosSesion) getApplicationContext();
        appSesion.setPedidoActual(ventaMetodoPago);
        pedido = appSesion.getPedidoActual();
        datasource.setData(pedido.getProductosVenta());
        almacenarVentaFinish();
    }

    public void errorCalculo() {
        Toast.makeText(this, "Sucedió un error al calcular el pedido", Toast.LENGTH_SHORT).show();
        hideOrShowButtons(true);

    }

    /**
     * Toggles between Aceptar and Calcular only when server calculation is enabled; otherwise both
     * buttons stay as they are.
     */
    private void hideOrShowButtons(boolean show) {
        if (permisos.getCalculoPedido() == 1) {
            lblAceptar.setVisibility((show) ? View.VISIBLE : View.GONE);
            lblCalcular.setVisibility((show) ? View.GONE : View.VISIBLE);
        }
    }

    public void almacenarVenta() {
        // With calculation on and cancel-calculation off, the order is recalculated first and
        // submitted from continueCalculoPedido.
        if (permisos.getCalculoPedido() == 1 && permisos.getCancelaCalculoPedido() == 0) {
            Log.e("getCancelaCalculoPedido", " -----> getCalculoPedido ajuste existencia");
            getCalculoPedido(1);
        } else {
            almacenarVentaFinish();
            Log.e("getCancelaCalculoPedido", " -----> call almacenarVentaFinish");
        }
    }

    public void successCancelaCalculoPedido() {
        salir();
    }

    /**
     * Submits the order. Payment method 1 is submitted only when the payment result was approved;
     * other methods are always submitted.
     */
    public void almacenarVentaFinish() {
        String nomPedido = "";
        if (isPedido) {
            // For an order, any status except 18 becomes 1, and both the field and the session
            // copy are marked as not partial.
            if (pedido.getIdEstatus() != 18)
                pedido.setIdEstatus(1);
            pedido.setVentaParcial(false);
            appSesion.getPedidoActual().setVentaParcial(false);
        }
        // resultadoPagoDto must already be set when the payment method is 1, since its approval is
        // read directly.
        if (pedido.getDatosMetodoPago().getMetodoPagoId() == 1) { // Con este metodo de pago se evalua el resultado del pago

            //Validamos si fue exitoso
            if (resultadoPagoDto.isAprobado()) {
                // Maps status to the label for the credit log; statuses other than 1, 2 and 4
                // leave the label empty.
                switch (pedido.getIdEstatus()) {
                    case 1:
                        nomPedido = "Pedido";
                        break;
                    case 2:
                        nomPedido = "Venta";
                        break;
                    case 4:
                        nomPedido = "Venta parcial";
                        break;
                }
                DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobro = bo.getDatosCobro();
                // One credit is spent per submitted order under charge type 1, the same rule as
                // for quotes.
                if (datosCobro.getTipoCobro() == 1) {
                    datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                    bo.updateOrCreate(datosCobro);

                    //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
                    BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                    bitacoraCreditoOperacionMovil.setCantidad(1);
                    bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear " + nomPedido + " de cliente" + pedido.getCliente().getNombreCliente());
                    bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                    bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                    bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
                    bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bitacoraCreditoOperacionMovil.setIdEstatus(1);
                    bitacoraCreditoOperacionMovil.setIdProspecto(0);
                    bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                    bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
                    bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
                    bitacoraCreditoOperacionMovil.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
                }

                //Reset permisos cambio pedido
                permisos.setMontoAcumuladoCambio(0.0);
                PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
                permisoAplicacionMovilBO.updateOrCreate(permisos);

                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "almacenarVenta", "El pago fue aprobado, se enviará la venta al servicio", this);

                WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
                // Picks which screen gets the result: 5 for quick sale, 6 when invoicing
                // (including Honduras), otherwise 10.
                if (isVentaRapida()) {
                    wsCreaPedidoByEmpleado.setParent_activity_id(5);
                } else {
                    if (isFacturarVenta() || isFacturarVentaHonduras()) {
                        wsCreaPedidoByEmpleado.setParent_activity_id(6);
                    } else {
                        wsCreaPedidoByEmpleado.setParent_activity_id(10);
                    }
                }
                wsCreaPedidoByEmpleado.setApplicationContext(this);
                // Only logs whether the initial payment equals the reward total; it does not
                // change what is sent.
                if (pedido.getAbonoInicial() == getTotalFromAbonoRecompensas()) {
                    Log.v("AbonoPedido", "EL PEDIDO SE PAGO CON RECOMPENSAS");
                } else {
                    Log.v("AbonoPedido", "EN EL ELSE RESET");
                }
                wsCreaPedidoByEmpleado.setVentaDto(pedido);
                wsCreaPedidoByEmpleado.setTipoHorario(tipoHorario);
                Log.e("tipoHorario::", "--->" + tipoHorario);

                wsCreaPedidoByEmpleado.setCobranzaRecompensas(cobranzaRecompensas);

                // A non-empty list of lots takes priority; the single lot is sent only when the
                // list is empty.
                if (getLoteListExist().size() > 0) {
                    Log.v("LISTALOTESesion", String.valueOf(getLoteListExist().size()));
                    wsCreaPedidoByEmpleado.setListaLotes(getLoteListExist());
                    Log.v("LISTALOTESesionEnd", "Se envio");
                } else {
                    wsCreaPedidoByEmpleado.setLoteExist(getLoteExist());
                }

                wsCreaPedidoByEmpleado.execute();

                Log.v("PedidoNuevoPro", "Execute");

            }

        } else {

            // Same submission steps as the approved-payment branch, without the permission reset.
            switch (pedido.getIdEstatus()) {
                case 1:
                    nomPedido = "Pedido";
                    break;
                case 2:
                    nomPedido = "Venta";
                    break;
                case 4:
                    nomPedido = "Venta parcial";
                    break;
            }
            DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
            DatosCorboMovil datosCobro = bo.getDatosCobro();

            if (datosCobro.getTipoCobro() == 1) {
                datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                bo.updateOrCreate(datosCobro);

                //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
                BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                bitacoraCreditoOperacionMovil.setCantidad(1);
                bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear " + nomPedido + " de cliente" + pedido.getCliente().getNombreCliente());
                bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
                bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                bitacoraCreditoOperacionMovil.setIdEstatus(1);
                bitacoraCreditoOperacionMovil.setIdProspecto(0);
                bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
                bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
                bitacoraCreditoOperacionMovil.setTipo(2);
                new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
            }

            WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
            if (isVentaRapida()) {
                wsCreaPedidoByEmpleado.setParent_activity_id(5);
            } else {
                if (isFacturarVenta() || isFacturarVentaHonduras()) {
                    wsCreaPedidoByEmpleado.setParent_activity_id(6);
                } else {
                    wsCreaPedidoByEmpleado.setParent_activity_id(10);
                }
            }
            wsCreaPedidoByEmpleado.setApplicationContext(this);
            if (pedido.getAbonoInicial() == getTotalFromAbonoRecompensas()) {
                Log.v("AbonoPedido", "EL PEDIDO SE PAGO CON RECOMPENSAS");
            } else {
                Log.v("AbonoPedido", "EN EL ELSE RESET");
            }
            wsCreaPedidoByEmpleado.setVentaDto(pedido);
            wsCreaPedidoByEmpleado.setTipoHorario(tipoHorario);
            Log.e("tipoHorario::", "--->" + tipoHorario);

            wsCreaPedidoByEmpleado.setCobranzaRecompensas(cobranzaRecompensas);

            if (getLoteListExist().size() > 0) {
                Log.v("LISTALOTESesion", String.valueOf(getLoteListExist().size()));
                wsCreaPedidoByEmpleado.setListaLotes(getLoteListExist());
            } else {
                wsCreaPedidoByEmpleado.setLoteExist(getLoteExist());
            }
            wsCreaPedidoByEmpleado.execute();

        }
        // The quick-sale flags are cleared even when an unapproved payment meant nothing was
        // submitted.
        setVentaRapida(false);
        setVentaRapidaCliente(false);
    }

    /**
     * The screen closes as a success even when Honduras invoicing fails; the user only sees a
     * toast.
     */
    public void finishFacturacionHonduras(boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(this, "No se pudo facturar, intente mas tarde", Toast.LENGTH_SHORT).show();
        }

        actionFinalActivity(true);
    }


    /**
     * Final check before charging: shipping is added first so the total used below includes it.
     */
    public void cobrar() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Entra a cobrar", this);
        // Se calculan costos de envio
        double costoEnvio = calcularCostoEnvio();
        pedido.setCostoEnvio(costoEnvio);

        double total = 0.0;
        // If getTotal throws, total stays 0 and the check below blocks the charge.
        try {
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se obtiene el total", this);
            total = pedido.getTotal();
        } catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Ocurrio un error al obtener el total: " + e.toString(), this);
        }
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se validan los valores", this);
        String message = "";
        // Both problems are collected so one toast can report them together.
        if (pedido.getProductosVenta().size() <= 0) {
            message += "La lista de productos no puede estar vacía. \n";
        }
        if (total <= 0) {
            message += "El dato Total no puede ser menor o igual a 0 (cero). \n";
        }
        if (!message.equals("")) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", message, this);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(":::::::::::::::::", "El id estatus de la venta es--- " + pedido.getIdEstatus());
            // Statuses 5 and 6 skip the invoice question and go straight to the email prompt with
            // option 4.
            if (pedido.getIdEstatus() == 5 || pedido.getIdEstatus() == 6) {
                // En estos estatus no se pregunta si se desea facturar
                askEnviarCorreo(4);
            } else {
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se establece el total y se pregunta si se desea facturar", this);
                // The card payment total is set only on the invoice path, so it matches the amount
                // validated above.
                paymentCardDto.setTotal(total);
                askDialogFacturar();

            }
        }
    }

	/**
	 * Calcular el costo de envio dependiendo de la ubicación del
	 * cliente y la empresa
	 *
	 * @return Costo de envio calculado.
	 */
	public double calcularCostoEnvio() {
		double costoEnvio = 0, clienteLatitud = -1, clienteLongitud = -1, fensmovilLatitud = -1, fensmovilLongitud = -1;
		ConfiguracionEnvioDataRepository confEnvioDataRepository = new ConfiguracionEnvioDataRepository();
		appSesion = ((DatosSesion) getApplicationContext());
		ClienteMovil clienteDto = appSesion.getPedidoActual().getCliente();
		WsItemSucursal empresaDtoWs = appSesion.getDatosEmpresa();
		ConfiguracionEnviosPurificodorasMovil configuracionEnvioDto;

		// A customer with any value other than 1 is never charged, and the method returns 0
		// without reading locations or the shipping configuration.
		if (clienteDto.getCobroEnvio() == 1) {

			// Obtener la latitud y longitud del cliente del dto
			if (clienteDto != null && clienteDto.getLatitud() != null && clienteDto.getLongitud() != null && !clienteDto.getLongitud().equals("null") && !clienteDto.getLatitud().equals("null")) {
				// The texts are parsed as decimal degrees, so "19.43" gives 19.43. The literal
				// text "null" is excluded before this point because it would not parse as a
				// number.
				clienteLatitud = Double.parseDouble(clienteDto.getLatitud());
				clienteLongitud = Double.parseDouble(clienteDto.getLongitud());
			}
			// Obtener la latitud y longitud de la empresa del dto
			if (empresaDtoWs != null) {
				fensmovilLatitud = empresaDtoWs.getLatitud();
				fensmovilLongitud = empresaDtoWs.getLongitud();
			}

			// The default configuration is loaded first so that a cost can still be set when
			// either location is unknown.
			configuracionEnvioDto = confEnvioDataRepository.getDataConfiguracionEnvioPorDefecto();

			// -1 marks a coordinate that could not be read, so the distance lookup runs only when
			// all four coordinates are known. Otherwise the default configuration loaded just
			// above stays in place.
			if (empresaDtoWs != null && clienteDto != null && clienteLatitud != -1 && fensmovilLatitud != -1 && clienteLongitud != -1 && fensmovilLongitud != -1) {
				// Punto de partida y llegada de latitud y longitud para el
				// cálculo de la distancia
				configuracionEnvioDto = confEnvioDataRepository
						.getDataConfiguracionEnvioPorDistancia(clienteLatitud,
								clienteLongitud, fensmovilLatitud,
								fensmovilLongitud);
			}

			// If neither lookup returns a configuration, the cost stays at 0.
			if (configuracionEnvioDto != null) {
				costoEnvio = configuracionEnvioDto.getCostoEnvio();
			}
		} else {
			costoEnvio = 0;
		}

		return costoEnvio;
	}

	/**
	 * Indica si el dispositivo P25 tiene una conexión activa.
	 * @return TRUE if connected
	 */
	public boolean isDeviceConnectionActive() {
		// False when no device is assigned, so callers can test this before using the device.
		return device != null && device.isConectionActive();
	}

	/**
	 * Asigna el dispositivo previo en caso de que exista
	 *
	 * @return TRUE si el dispositivo se asignó correctamente o ya se encontraba asignado
	 */
	public boolean recoverDeviceFromSesion() {
		// Returns true only when a connection is active after this call. Any failure, including
		// one while reading the session, returns false.
		boolean deviceAsigned = false;
		try {
			device = ((DatosSesion) getApplicationContext()).getDeviceP25();
			if (isDeviceConnectionActive()) {
				Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
				deviceAsigned = true;
			} else {
				try {
					if (device == null) {
						return false;
					} else {
						// A device already in the session that is disconnected gets one
						// reconnection attempt.
						device.connect();
						if (isDeviceConnectionActive()) {
							deviceAsigned = true;
						}
					}
				} catch (Exception e) {
					deviceAsigned = false;
					Log.d(getClass().getSimpleName(), e.toString());
				}
			}
		} catch (Exception e) {
			deviceAsigned = false;
		}
		return deviceAsigned;
	}

	/**
	 * Invoca el servicio de pagos para autorizar el cobro con la tarjeta.
	 */
	public void doInvokeWsCobroTarjeta() {
		Toast.makeText(this, "Invocando WS Pagos...", Toast.LENGTH_LONG).show();
		CallWsTask_PagosMoviles wsTask = new CallWsTask_PagosMoviles(paymentCardDto);
		wsTask.setApplicationContext(this);
		// Parent id 2 tells the payment task which activity flow should receive its result.
		wsTask.setParent_activity_id(2);
		wsTask.setTransType(CallWsTask_PagosMoviles.TRANSTYPE_AUTH);
		wsTask.execute();
	}

	public void postPago() {
		// A null response is the only signal of a failed payment here, and no signature is
		// requested in that case.
		if (resultadoPagoDto != null) {
			// The card data is copied before the signature, so the receipt printed after it has
			// the bank, card type and order id.
			recoverCardInfo();
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "postPago", "Se obtiene la información de la tarjeta y se solicita la firma", this);
			Toast.makeText(this, "Pago aprobado, captura de firma a continuación...",
					Toast.LENGTH_LONG).show();
			capturaFirma();
		} else {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "postPago", "El pago no fue procesado correctamente, \nrevise su conexión a internet y la configuración de la aplicación", this);
			Toast.makeText(
					this,
					"El pago no fue procesado correctamente, \n" +
							"revise su conexión a internet y la configuración de la aplicación", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each field is copied in its own try block, so a failure on one field does not stop the
	 * others from being copied.
	 */
	private void recoverCardInfo() {
		try {
			paymentCardDto.setBanco(resultadoPagoDto.getIssuingBank() != null ? resultadoPagoDto.getIssuingBank() : "");
		} catch (Exception ignored) {
		}
		try {
			paymentCardDto.setTipoTarjeta(
					(resultadoPagoDto.getOperType() != null ? resultadoPagoDto
							.getOperType() : "")
							+ " "
							+ (resultadoPagoDto.getCardType() != null ? resultadoPagoDto
							.getCardType() : ""));
		} catch (Exception ignored) {
		}
		try {
			paymentCardDto.setOrderID(resultadoPagoDto.getOrderId());
		} catch (Exception ignored) {
		}

		// The order's existing bank operation is reused when it has one, so fields already set on
		// it are kept. Only the fields assigned below are overwritten.
		BancoOperacionMovil bom = pedido.getWsBancoOperacionRequest();
		if (bom == null) {
			bom = new BancoOperacionMovil();
		}
		try {
			bom.setBancoAuth(resultadoPagoDto.getAuthCode());
			bom.setBancoOperFecha(resultadoPagoDto.getTimeOut());
			bom.setBancoOperIssuingBank(paymentCardDto.getBanco());
			bom.setBancoOperType(paymentCardDto.getTipoTarjeta());
			bom.setBancoOrderId(resultadoPagoDto.getOrderId());
			bom.setIdEstatus(1);
			// The total is parsed from text, so "150.00" becomes 150.0. If parsing throws, the
			// remaining assignments (card number and holder) are skipped, but the partly filled
			// object is still stored below.
			bom.setMonto(Double.parseDouble(resultadoPagoDto.getTotal()));
			bom.setNoTarjeta(paymentCardDto.getCard().getNumber());
			bom.setNombreTitular(paymentCardDto.getCard().getOwner());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The operation is stored even when an exception was caught above, so the receipt and the
		// later registration see whatever fields were set.
		pedido.setWsBancoOperacionRequest(bom);
	}

	/**
	 * Imprime el recibo del cobro con tarjeta.
	 * @param copy TRUE si se imprime la copia del cliente
	 */
	public void printReceipt(boolean copy) {
		ImpresionBO impresionBO = new ImpresionBO();
		impresionBO.setDeviceP25(device);
		impresionBO.setParent_activity(this);
		impresionBO.setCopyReceipt(copy);
		impresionBO.printReceiptTDC(
				resultadoPagoDto,
				pedido.getWsBancoOperacionRequest());
	}

	/**
	 * Método que muestra el pop up de si o no de la pregunta si quiere imprimir o no.
	 */
	public void showPopUpPrintCopy() {
		// The device must already be assigned here, because it is read without a null check. The
		// dialog opens only after a receipt has been printed.
		final byte[] lastHumanReadableContent = device
				.getLastHumanReadableContent();
		if (lastHumanReadableContent != null) {
			// An empty array shows nothing, not even the toast. The toast appears only when the
			// content is null.
			if (lastHumanReadableContent.length > 0) {

				final AlertDialog.Builder build = new AlertDialog.Builder(PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
				build.setTitle("Desea Imprimir copia Cliente?");
				// The bytes are decoded with the platform default charset and shown after a
				// leading space.
				String message = " " + new String(lastHumanReadableContent);
				build.setMessage(message);
				build.setIcon(R.drawable.ic_question);

				build.setPositiveButton("Sí, Imprimir",// mensaje si el usuario le dice si quiere imprimirlo
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								// The client copy prints before the sale is stored, so a failed
								// print does not stop the sale from being stored.
								printReceipt(true);
								// almV counts how many times the sale has been stored from this
								// dialog. Both buttons check it, so tapping "Yes" and then
								// reopening the dialog, or tapping either button twice, stores the
								// sale only once.
								if (almV < 1) {
									almacenarVenta();
									almV++;
								}
							}
						});
				build.setNegativeButton("No",// mensaje cancelar.
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								if (almV < 1) {
									almacenarVenta();
									almV++;
								}
							}
						});
				build.show();
			}
		} else {
			Toast.makeText(this, "Contenido de impresión vacío!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cuando el pedido se logra registrar en el servidor, almacena los resultados y
	 * lanza la facturación.
	 *
	 * @param response          resultado de servidor
	 * @param pedidoMovilDto    pedido
	 * @param wsBancoOperacion  banco operación
	 * @param cobranzaAbonoMovil abono
	 */
	public void registroVentaServidor_Exito(
			CrearPedidoResponse response,
			PedidoMovil pedidoMovilDto,
			BancoOperacionMovil wsBancoOperacion,
			CobranzaAbonoMovil cobranzaAbonoMovil) {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "registroVentaServidor_Exito", "El pedido se registro correctamente en el servidor", this);
		this.pedidoMovilRegistrado = pedidoMovilDto;
		this.bancoOperacionMovilRegistrado = wsBancoOperacion;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovil;
		//obtiene el id creado del servidor, se establece el dato y se almacena.
		int idVenta = (int) response.getIdObjetoCreado();

		pedido.setIdVenta(idVenta);

		// The session gets the order with its server id before facturation starts, so other
		// screens read the same id.
		appSesion.setPedidoActual(pedido);

		// Honduras invoicing goes through its own service with parent id 1, and the confirmation
		// dialog in generaFacturaVenta is skipped.
		if (isFacturarVentaHonduras()) {
			WsFacturaPedidoHondurasByEmpleado wsFacturaPedidoByEmpleado = new WsFacturaPedidoHondurasByEmpleado();
			wsFacturaPedidoByEmpleado.setApplicationContext(this);
			wsFacturaPedidoByEmpleado
					.setParent_activity_id(1);
			wsFacturaPedidoByEmpleado.setIdPedido(idVenta);
			wsFacturaPedidoByEmpleado.setPedidoMovil(pedidoMovilRegistrado);
			wsFacturaPedidoByEmpleado.execute();
		} else {
			if (pedido.getDatosMetodoPago().getMetodoPagoId() != 1) {
				generaFacturaVenta(idVenta, pedidoMovilDto);
			} else {
				generaFacturaVenta(idVenta, pedidoMovilDto);
			}
		}

	}


	/**
	 * Muestra el mensaje de error cuando no es posible registrar en el servidor el pedido.
	 * @param response respuesta del servidor.
	 */
	public void registroVentaServidor_Error(CrearPedidoResponse response) {
		// Both ways of closing this dialog cancel the new order and finish the activity. The
		// server error message is shown as it was received.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Venta no registrada, error");
		prettyDialog.setMessage(response.getMsgError());
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_yellow, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						cerrarUltimoDialogoMostrado();
						// Se cancela el pedido y se cierra la pantalla
						cancelarNuevoPedido();
						finish();
					}
				});

		prettyDialog
				.addButton("Continuar", // button text
						R.color.pdlg_color_white, // button text color
						R.color.pdlg_color_gray, // button text color when
						// pressed
						new PrettyDialogCallback() // button OnClick listener
						{
							@Override
							public void onClick() {
								cerrarUltimoDialogoMostrado();
								// Se cancela el pedido y se cierra la pantalla
								cancelarNuevoPedido();

								finish();

							}
						});

		// The dialog is saved so that cerrarUltimoDialogoMostrado can close it from a later
		// callback.
		ultimoDialogoMostrado = prettyDialog;

		prettyDialog.show();
	}

	/**
	 * The order was saved locally but did not reach the server. The icon and the button call
	 * actionFinalActivity with different flags.
	 */
	public void registroVentaServidor_SinConexion(
			PedidoMovil pedidoMovilDto,
			BancoOperacionMovil wsBancoOperacion,
			CobranzaAbonoMovil cobranzaAbonoMovil) {

		Log.d("TRACEIDPEDIDO", "IDP: "+ pedidoMovilDto.getIdMovilPedido());

		// The registered records are kept so the final action can still use them without a server
		// id.
		this.pedidoMovilRegistrado = pedidoMovilDto;
		this.bancoOperacionMovilRegistrado = wsBancoOperacion;
		this.cobranzaAbonoMovilDtoRegistrado = cobranzaAbonoMovil;

		// Pop up que informa que el servidor no contestó.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Venta almacenada pero NO sincronizada");
		prettyDialog.setMessage("Venta no sincronizada con Servidor (Posible desconexión o conexión ocupada por servicio oculto). " +
				"Revise localmente en el apartado Ventas/Pedidos." +
				" La factura, en caso de requerirse, se debe generar posteriormente.");
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_yellow, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {
						actionFinalActivity(true);
					}
				});

		prettyDialog.addButton("Continuar", // button text
				R.color.pdlg_color_white, // button text color
				R.color.pdlg_color_gray, // button text color when
				// pressed
				new PrettyDialogCallback() // button OnClick listener
				{
					@Override
					public void onClick() {
						actionFinalActivity(false);
					}
				});

		ultimoDialogoMostrado = prettyDialog;
		prettyDialog.show();

	}

	/**
	 * Realiza la llamada al servicio de facturación {@link CallWsTask_CrearFactura33DePedido} en
	 * caso de que idVenta sea mayor a 0, en caso contrario manda un mensaje de error. La llamada a
	 * la tarea es lanzada desde el diálogo con `parent_activity_id` en 3.
	 *
	 * @param idVenta
	 */
	public void generaFacturaVenta(final int idVenta, final PedidoMovil pedidoMovilDto) {

		// When a tax is applied without an invoice, invoicing is turned off before the dialog is
		// built, so both buttons go straight to closing.
		if (isImpuestoSinFactura()){
			setFacturarVenta(false);
		}

		// An id of 0 or less shows only a toast, and the screen stays open without a closing
		// action.
		if (idVenta > 0) {
			PrettyDialog prettyDialog = new PrettyDialog(this);
			prettyDialog.setTitle("Pedido/Venta Registrado");
			prettyDialog.setMessage("El pedido se ha registrado satisfactoriamente.\n\n A continuación " +
					"se realizará la facturación (SOLO en caso de haberla solicitado).");
			prettyDialog.setIcon(
					R.drawable.pdlg_icon_info, // icon resource
					R.color.pdlg_color_blue, // icon tint
					new PrettyDialogCallback() {
						@Override
						public void onClick() {


							// The icon and the button run the same code, so the result does not
							// depend on which one the user taps. Parent id 3 sends the invoice
							// result back to crearFacturaServidor_Exito.
							if (isFacturarVenta()) {
								cerrarUltimoDialogoMostrado();
								CallWsTask_CrearFactura33DePedido wsTask = new CallWsTask_CrearFactura33DePedido();
								wsTask.setParent_activity_id(3);
								wsTask.setApplicationContext(PedidoNuevoProActivity.this);
								wsTask.setPedidoMovilDto(pedidoMovilDto);
								wsTask.setEnviarCorreoRepresentacionImpresa(pedido.isEnviarCorreoPedido());
								wsTask.setListaCorreosDestinatarios(pedido.getListaCorreosDestinatarios());
								// The CFDI use and the payment form come from the activity fields,
								// so they must be set before the user confirms.
								wsTask.setUsoCFDI(usoCfdiGlobal);
								wsTask.setFormaPago(tipoPagoGlobal);
								wsTask.setFormaPagoDescripcion(descripcionTipoPagoGlobal);
								wsTask.execute();
							} else {
								actionFinalActivity(true);
							}
						}
					});

			prettyDialog.addButton("Aceptar", // button text
					R.color.pdlg_color_white, // button text color
					R.color.pdlg_color_gray, // button text color when
					// pressed
					new PrettyDialogCallback() // button OnClick listener
					{
						@Override
						public void onClick() {


							if (isFacturarVenta()) {
								cerrarUltimoDialogoMostrado();
								CallWsTask_CrearFactura33DePedido wsTask = new CallWsTask_CrearFactura33DePedido();
								wsTask.setParent_activity_id(3);
								wsTask.setApplicationContext(PedidoNuevoProActivity.this);
								wsTask.setPedidoMovilDto(pedidoMovilDto);
								wsTask.setEnviarCorreoRepresentacionImpresa(pedido.isEnviarCorreoPedido());
								wsTask.setListaCorreosDestinatarios(pedido.getListaCorreosDestinatarios());
								wsTask.setUsoCFDI(usoCfdiGlobal);
								wsTask.setFormaPago(tipoPagoGlobal);
								wsTask.setFormaPagoDescripcion(descripcionTipoPagoGlobal);
								wsTask.execute();
							} else {
								actionFinalActivity(true);
							}
						}
					});

			ultimoDialogoMostrado = prettyDialog;
			prettyDialog.show();
		} else {
			Toast.makeText(
					this,
					"El ID de la venta generada no es válido. ID Venta:"
							+ idVenta, Toast.LENGTH_LONG).show();

		}
	}

	public void finGuardar(int idVenta,final PedidoMovil pedidoMovilDto) {

		this.pedidoMovilRegistrado = pedidoMovilDto;

		Log.d("TRACE_SEND", "idVenta: "+idVenta);

		// As in generaFacturaVenta, only a positive id shows the dialog. Both the icon and the
		// button try to send the same order.
		if (idVenta > 0) {

			Log.d("TRACE_SEND", "Entra aqui 1");

			PrettyDialog prettyDialog = new PrettyDialog(this);
			prettyDialog.setTitle("Pedido/Venta creado");
			prettyDialog.setMessage("El pedido ha sido registrado exitosamente.");
			prettyDialog.setIcon(
					R.drawable.pdlg_icon_info, // icon resource
					R.color.pdlg_color_blue, // icon tint
					new PrettyDialogCallback() {
						@Override
						public void onClick() {

							Log.d("TRACE_SEND", "Entra aqui 2. PP: "+pedidoMovilDto.getIdMovilPedido());
							trySendPedido(pedidoMovilDto);

						}
					});

			prettyDialog.addButton("Aceptar", // button text
					R.color.pdlg_color_white, // button text color
					R.color.pdlg_color_gray, // button text color when
					// pressed
					new PrettyDialogCallback() // button OnClick listener
					{
						@Override
						public void onClick() {

							Log.d("TRACE_SEND", "Entra aqui 4. PP: "+pedidoMovilDto.getIdMovilPedido());

							trySendPedido(pedidoMovilDto);
						}
					});

			ultimoDialogoMostrado = prettyDialog;
			prettyDialog.show();
		} else {
			Toast.makeText(
					this,
					"El ID de la venta generada no es válido. ID Venta:"
							+ idVenta, Toast.LENGTH_LONG).show();

		}
	}

	public void crearFacturaServidor_Exito(CrearFacturaResponse response) {
		// The invoice id is stored on the order and in the session before the dialog is shown, so
		// it is kept whichever way the dialog is closed.
		int idFactura = (int) response.getIdObjetoCreado();
		pedido.setIdFactura(idFactura);
		((DatosSesion) getApplicationContext()).setPedidoActual(pedido);

		String message = "La factura fue generada.";

		// A missing stamp, issuer or receiver only cuts short the extra text. The dialog below is
		// shown anyway.
		try {

			message += "\n UUID Fiscal: \n"
					+ response.getTimbreFiscalDigitalResponse().getUUID()
					+ "\n RFC Emisor: \n"
					+ response.getComprobanteFiscalDigital().getEmisor()
					.getRfc() + "\n RFC Receptor \n: "
					+ response.getComprobanteFiscalDigital().getReceptor()
					.getRfc();

            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "La factura se generó correctamente " + message, this);

		} catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "Error: " + e.toString(), this);
			e.printStackTrace();
		}

		// The server message is appended even on success, so it may hold warnings that come with
		// the invoice.
		message += "\n" + response.getMsgError();
		// Pop up que informa que se generó correctamente la factura.
		PrettyDialog prettyDialog = new PrettyDialog(this);
		prettyDialog.setTitle("Factura con ID: " + idFactura + " generada");
		prettyDialog.setMessage(message);
		prettyDialog.setIcon(
				R.drawable.pdlg_icon_info, // icon resource
				R.color.pdlg_color_blue, // icon tint
				new PrettyDialogCallback() {
					@Override
					public void onClick() {

						actionFinalActivity(true);

					}
				});

		prettyDialog.addButton("Continuar", // button text
				R.color.pdlg_color_white, // button text color
				R.color.pdlg_color_gray, // button text color when
				// pressed
				new PrettyDialogCallback() // button OnClick listener
				{
					@Override
					public void onClick() {
						actionFinalActivity(true);
					}
				});

		ultimoDialogoMostrado = prettyDialog;

		prettyDialog.show();

	}
    /**
     * Asks whether taxes are added when no invoice is issued. Both answers set the invoice and tax
     * flags to the same value before moving on to the IEPS question.
     */
    protected void askDialogImpuestosSinFactura() {
        // A value of 0 allows the question to be asked. Any other value forces a sale without
        // invoice and without tax. In every branch askIEPSDialog is the next step.
        if (permisos.getNoPermitirAnadirImpuesto() == 0) {
            final PrettyDialog pDialog = new PrettyDialog(this);
            // Tapping the icon only closes the dialog without setting any flag, so askIEPSDialog
            // is not called on that path.
            pDialog.setTitle("Impuestos en venta").setMessage(
                    "¿Desea agregar impuestos a la venta?").setIcon(
                    R.drawable.ic_question,
                    null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });
            // Botón AGREGAR IMPUESTOS SIN FACTURA
            pDialog.addButton(
                    "Sí, agregar",		        // button text
                    R.color.pdlg_color_white,		// button text color
                    R.color.pdlg_color_green,		// button background color
                    new PrettyDialogCallback() {		// button OnClick listener
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            setFacturarVenta(true);
                            setImpuestoSinFactura(true);
                            askIEPSDialog();
                        }
                    }
            );
            // Botón NO
            pDialog.addButton(
                    "No",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                            setFacturarVenta(false);
                            setImpuestoSinFactura(false);
                            askIEPSDialog();
                        }
                    }
            );
            pDialog.show();
        } else {
            setFacturarVenta(false);
            setImpuestoSinFactura(false);
            askIEPSDialog();
        }

    }
    /**
     * This is the entry point of the invoice decision chain. It leads either to the tax question
     * or to the CFDI configuration dialog.
     */
    protected void askDialogFacturar() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(),
                "askDialogFacturar", "Se muestra el dialogo que pregunta si desea facturar", this);

        boolean rfcPorNip = new PermisoAplicacionMovilBO(this)
                .getPermisosAplicacion().getRfcPorNip() == 1;

        // Any one of these conditions skips the invoice question and goes straight to the tax
        // question. The invoice flag is left as it was, and askDialogImpuestosSinFactura then sets
        // it.
        if (rfcPorNip
                || clienteAccion.getRfcCliente().equals("AAA010101")
                || appSesion.getFacturacionActiva() == 2 || isVentaRapida()
                || getAdministracion().getPermisoFactura() != 1) {
            this.askDialogImpuestosSinFactura();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PedidoNuevoProActivity.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Facturación Digital de Venta");
        builder.setMessage("\n¿Requiere Facturar la Venta al finalizar el cobro?");
        builder.setIcon(R.drawable.ic_question);
        // Botón Si, facturar.
        builder.setPositiveButton("Sí, Facturar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // With the Honduras permission, the SAT catalog checks and the CFDI
                        // configuration are skipped entirely, and the flow moves to the tax
                        // question.
                        if(permisos.getPermisoHonduras() == 1){
                            setFacturarVentaHonduras(true);
                            askDialogImpuestosSinFactura();
                        } else {
                            // The invoice path only continues when the catalog and SAT keys are
                            // valid. On failure validaReqFactura has already shown its message
                            // box, and the flow stops here with no further dialog.
                            if(validaReqFactura()) {
                                // A client flagged as pending completion cannot be invoiced yet.
                                // The user can either continue without an invoice or open the
                                // client detail screen.
                                if(pedido.getCliente().getClientePendienteLlenar() == 1){
                                    clientePorCompletar();
                                } else {
                                    setFacturarVenta(true);
                                    configFactura();
                                }
                            }
                        }
                    }
                });
        // Botón No facturar.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                setFacturarVentaHonduras(false);
                askDialogImpuestosSinFactura();
            }
        });
        // Crear el AlertDialog
        builder.show();
    }
    private void configFactura() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.message_box_datos_factura);
        // The dialog is not cancelable, so it can only be left through Cancelar or a valid
        // Aceptar.
        dialog.setCancelable(false);

        List<SpinnerObject> list3 = new ArrayList<>();
        // The placeholder must stay at index 0 with id "-1", because the accept handler rejects
        // that id. If the catalog query returns no rows, only the placeholder is offered and
        // accept can never pass.
        list3.add(new SpinnerObject("-1", "--Seleccione un uso de CFDI--"));

        // An RFC of exactly 12 characters selects the catalog rows flagged moral=1, and any other
        // length selects fisica=1. For example, a 12-character RFC filters " moral=1" and a
        // 13-character one filters " fisica=1".
        String where = pedido.getCliente().getRfcCliente().length() == 12 ? " moral=1" : " fisica=1";
        List<CatUsoCfdiMovil> catUsoCfdiMovilList = new CatUsoCfdiMovilDaoImpl(this)
                .findByDynamicWhere(where);
        for (CatUsoCfdiMovil usoCfdiMovil : catUsoCfdiMovilList) {
            list3.add(new SpinnerObject(usoCfdiMovil.getClaveUsoCfdi(), usoCfdiMovil.getDescirpcion()));
        }
        ArrayAdapter<SpinnerObject> dataAdapter3 = new ArrayAdapter<>(
                this, R.layout.spinner_item_small,
                list3);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spUsoCfdi = (Spinner) dialog.findViewById(R.id.spUsosCfdi);
        spUsoCfdi.setAdapter(dataAdapter3);

        List<SpinnerObject> list2 = new ArrayList<SpinnerObject>();
        // The ids are sent as the payment form. The accept handler only rejects "-1" and the empty
        // string, so every other id here is accepted as chosen.
        list2.add(new SpinnerObject("-1", "--Seleccione una forma de pago--"));
        list2.add(new SpinnerObject("01", "- Efectivo"));
        list2.add(new SpinnerObject("02", "- Cheque nominativo"));
        list2.add(new SpinnerObject("03", "- Transferencia electrónica de fondos"));
        list2.add(new SpinnerObject("04", "- Tarjeta de Crédito"));
        list2.add(new SpinnerObject("05", "- Monedero electrónico"));
        list2.add(new SpinnerObject("06", "- Dinero electrónico"));
        list2.add(new SpinnerObject("08", "- Vales de despensa"));
        list2.add(new SpinnerObject("12", "12 - Dación en pago"));
        list2.add(new SpinnerObject("13", "13 - Pago por subrogación"));
        list2.add(new SpinnerObject("14", "14 - Pago por consignación"));
        list2.add(new SpinnerObject("15", "15 - Condonación"));
        list2.add(new SpinnerObject("17", "17 - Compensación"));
        list2.add(new SpinnerObject("23", "23 - Novación"));
        list2.add(new SpinnerObject("24", "24 - Confusión"));
        list2.add(new SpinnerObject("25", "25 - Remisión de deuda"));
        list2.add(new SpinnerObject("26", "26 - Prescripción o caducidad"));
        list2.add(new SpinnerObject("27", "27 - A satisfacción del acreedor"));
        list2.add(new SpinnerObject("28", "28 - Tarjeta de Débito"));
        list2.add(new SpinnerObject("29", "29 - Tarjeta de Servicio"));
        list2.add(new SpinnerObject("99", "99 - Por definir"));
        ArrayAdapter<SpinnerObject> dataAdapter2 = new ArrayAdapter<SpinnerObject>(
                this, R.layout.spinner_item_small,
                list2);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner2 = (Spinner) dialog.findViewById(R.id.spinner2);
        spinner2.setAdapter(dataAdapter2);

        Button btnCancelar = (Button) dialog.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Button btnAceptar = (Button) dialog.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These start empty so a failed read of a spinner selection is handled by the same
                // checks as an unselected placeholder.
                String usoCfdi = "", tipoPago = "", descripcionTipoPago = "";

                try {
                    usoCfdi = ((SpinnerObject)spUsoCfdi.getSelectedItem()).getId();
                    tipoPago = ((SpinnerObject) spinner2.getSelectedItem()).getId();
                    descripcionTipoPago = ((SpinnerObject)spinner2.getSelectedItem()).getValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // "-1" is the id of the placeholder entry at position 0, so choosing it counts as
                // no selection. The CFDI use is checked first, so its message wins when both are
                // missing.
                if(!usoCfdi.equals("") && !usoCfdi.equals("-1")) {
                    if(!tipoPago.equals("") && !tipoPago.equals("-1")) {
                        pedido.setUsoCFDI(usoCfdi);
                        pedido.setFormaPago(tipoPago);

                        // The selections are also kept in fields so later steps of the activity
                        // can read them after this dialog is gone.
                        usoCfdiGlobal = usoCfdi;
                        tipoPagoGlobal = tipoPago;
                        descripcionTipoPagoGlobal = descripcionTipoPago;

                        dialog.dismiss();
                        // The addenda step runs only after a valid selection. Cancel just closes
                        // the dialog and leaves the flow with no next step.
                        addAddenda();


                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "Seleccione la forma de pago", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "Seleccione el uso cfdi a usar", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }
    private boolean validaReqFactura() {
        String errores = "";
        CatUsoCfdiMovilDaoImpl catUsoCfdiMovilDao = new CatUsoCfdiMovilDaoImpl(this);
        int count = catUsoCfdiMovilDao.getCount();

        // A count of zero means the CFDI use catalog is empty, and configFactura would then have
        // no uses to offer.
        if(count <= 0){
            errores += "* No se encuentra descargado el catálogo de uso cfdi, para descargarlo debe entrar a Ajustes -> CFDI 3.3";
        }

        for (VentaProductoDto vp : pedido.getProductosVenta()) {
            String claveProducto = StringManage.getValidString(vp.getProducto().getClaveProducto());
            String claveUnidad = StringManage.getValidString(vp.getProducto().getClaveUnidad());
            // A product key counts as missing when it is "-1" or shorter than 5 characters. A unit
            // key counts as missing when it is "-1" or shorter than 2 characters. getValidString
            // is applied before the checks.
            if(claveProducto.equals("-1") || claveProducto.length() < 5){
                errores += "\n* El producto " + vp.getProducto().getDescripcion() + " no tiene configurada la clave de producto del SAT, favor de configurarla desde consola.";
            }
            if(claveUnidad.equals("-1") || claveUnidad.length() < 2){
                errores += "\n* El producto " + vp.getProducto().getDescripcion() + " no tiene configurada la clave de unidad de medida del SAT, favor de configurarla desde consola.";
            }

        }

        // All problems are collected first, so the user sees every missing key in one box instead
        // of one at a time. The leading newline of the first product error is removed by trim.
        if(!errores.trim().equals("")){
            MessageBox
                    .infoBox(
                            PedidoNuevoProActivity.this,
                            "¡Atención!",
                            "La facturación no puede proceder por las siguientes razones:\n\n" + errores.trim() + "\n\nRevise los errores, la factura se podrá realizar posteriormente desde el catálogo de pedidos. SIEMPRE Y CUANDO EL PEDIDO SE REALICE CON IMPUESTOS",
                            1)
                    .show();
            return false;
        }

        return true;
    }
    /**
     * Continuar drops the invoice and goes on to the tax question. Completar opens the client
     * detail screen and ends this flow here.
     */
    private void clientePorCompletar(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_layout_cliente_completar);
        dialog.setTitle("¡Atención!");

        Button btnContinuar = (Button) dialog.findViewById(R.id.btnContinuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setFacturarVenta(false);
                askDialogImpuestosSinFactura();
            }
        });

        Button btnCompletar = (Button) dialog.findViewById(R.id.btnCompletar);
        btnCompletar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(PedidoNuevoProActivity.this, DetalleClienteProActivity.class);
                intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", pedido.getCliente());
                // This extra tells DetalleClienteProActivity which screen opened it.
                intent.putExtra("parent_activity", DetalleClienteProActivity.PARENT_ACTIVITY_VENTA_PRO);
                startActivity(intent);
            }
        });

        // The dialog is not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void crearFactura33Servidor_Exito(CrearFactura33Response respuesta) {
        // The created id is cast to int, so values outside int range would not be kept intact.
        int idFactura = (int) respuesta.getIdObjetoCreado();
        pedido.setIdFactura(idFactura);

        ((DatosSesion) getApplicationContext()).setPedidoActual(pedido);

        String mensaje = "La factura fue generada.";
        // If any part of the stamp or receipt data is null, the message falls back to the plain
        // text set above, and the exception is only logged.
        try {
            mensaje = "La factura fue generada." +
                    "\n UUID Fiscal:" + respuesta.getTimbreFiscalDigitalResponse().getUUID() +
                    "\n RFC Emisor:" + respuesta.getComprobanteFiscalDigital().getEmisor().getRfc() +
                    "\n RFC Receptor: " + respuesta.getComprobanteFiscalDigital().getReceptor().getRfc();
            LOG.g(PedidoNuevoProActivity.class.getSimpleName( ),
                    "crearFacturaServidor_Exito",
                    "La factura se generó correctamente " + mensaje, this);

        } catch (Exception ex) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "crearFacturaServidor_Exito", "Error: " + ex.toString(), this);
            ex.printStackTrace();
        }
        // The server message is always appended, even on success, so warnings from the server
        // reach the user.
        mensaje = mensaje + "\n" + respuesta.getMsgError();
        // The dialog is kept in a field so the activity holds the last one shown. Both the icon
        // and Continuar lead to actionFinalActivity(true).
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura con ID: " + idFactura + " generada");
        ultimoDialogoMostrado.setMessage(mensaje);
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFacturaServidor_Error(CrearFacturaResponse respuesta) {
        // Even after a failed invoice, both actions continue to the final step with printing
        // enabled.
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura no generada, error");
        ultimoDialogoMostrado.setMessage(respuesta.getMsgError());
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFactura33Servidor_Error(CrearFactura33Response respuesta) {
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Factura no generada, error");
        ultimoDialogoMostrado.setMessage(respuesta.getMsgError());
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    public void crearFacturaServidor_SinConexion() {
        // The timeout message tells the user to check the server, because the invoice may have
        // been created there even though no response arrived.
        ultimoDialogoMostrado = new PrettyDialog(this);
        ultimoDialogoMostrado.setTitle("Desconexión");
        ultimoDialogoMostrado.setMessage("Ocurrio una desconexion con el servidor o tardo mucho en responder, verifique en el servidor si se genero la factura.");
        ultimoDialogoMostrado.setIcon(
                R.drawable.pdlg_icon_info,	 // icon resource
                R.color.pdlg_color_yellow,      // icon tint
                new PrettyDialogCallback() {  // icon OnClick listener
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        actionFinalActivity(true);
                    }
                });
        ultimoDialogoMostrado.show();
    }

    protected void addAddenda(){
        List<String> addedas = new ArrayList<>();
        String permisoShared = StringManage.getValidString(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getAddendasPermitidas());
        // Each addenda is offered only when its permission token appears anywhere in the
        // comma-free permission string. The match is by substring, not by exact entry.
        if (permisoShared.indexOf("REFERENCIA72401") > -1) {
            addedas.add("REFERENCIA724");
        }
        if (permisoShared.indexOf("ASOFARMA01") > -1) {
            addedas.add("ASOFARMA");
        }


        // With no permitted addenda the selection is skipped and the flow goes to the IEPS
        // question.
        if (addedas.size() <= 0){
            askIEPSDialog();
        } else {
            final CharSequence[] items = new CharSequence[addedas.size()];
            int count = 0;
            for (CharSequence s: addedas) {
                Toast.makeText(this, "CS " + s, Toast.LENGTH_SHORT).show();
                items[count] = s;
                count ++;
            }
            Toast.makeText(this, "tamaño " + items.length, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "tamaño " + items.length, Toast.LENGTH_SHORT).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Seleccione una addeda para continuar, o continuar si no desea aplicar ninguna");
            // With -1, no item is preselected, so the user has to tap an item before a choice is
            // made.
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                    String seleccion = items[item].toString();
                    Intent intent = new Intent(PedidoNuevoProActivity.this, GetDataAddendaActivity.class);
                    // The checks use contains and are not exclusive, so if a label matched both,
                    // the later putExtra would overwrite IDADDENDA with 2.
                    if (seleccion.contains("REFERENCIA724")) {
                        intent.putExtra("IDADDENDA", 1);
                    }
                    if (seleccion.contains("ASOFARMA")) {
                        intent.putExtra("IDADDENDA", 2);
                    }
                    // The result comes back through onActivityResult with this request code, so
                    // the two values must be kept in step.
                    startActivityForResult(intent, REQUEST_ADDENDA);
                }
            });
            // Cancelar only closes the dialog. Unlike Continuar, it does not advance to the IEPS
            // question.
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    askIEPSDialog();
                }
            });
            builder.show();
        }
    }

    /**
     * Pide el porcentaje y monto del IEPS
     */
    protected void askIEPSDialog(){
        // When the IEPS permission equals 1, the user enters a percentage and an amount before
        // taxes are added. With any other value, taxes are added directly.
        if(getAdministracion().getPermisoIepsPedido()==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Indique el porcentaje y monto de IEPS");

            LinearLayout layout = new LinearLayout(PedidoNuevoProActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView porcentajeLabel = new TextView(PedidoNuevoProActivity.this);
            porcentajeLabel.setText("Porcentaje IEPS");
            layout.addView(porcentajeLabel);

            final EditText txtIEPSP = new EditText(PedidoNuevoProActivity.this);
            txtIEPSP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtIEPSP.setEllipsize(TextUtils.TruncateAt.START);
            txtIEPSP.setHint("0");
            txtIEPSP.setText("0");
            layout.addView(txtIEPSP);
            TextView montoLabel = new TextView(PedidoNuevoProActivity.this);
            montoLabel.setText("Monto IEPS");
            layout.addView(montoLabel);

            final EditText txtIEPSM = new EditText(PedidoNuevoProActivity.this);
            txtIEPSM.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtIEPSM.setEllipsize(TextUtils.TruncateAt.START);
            txtIEPSM.setHint("0");
            txtIEPSM.setText("0");
            layout.addView(txtIEPSM);
            builder.setView(layout);

            // The dialog is not cancelable, so it closes only through Continuar or Cancelar.
            builder.setCancelable(false);
            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    GenericValidator genericValidator = new GenericValidator();
                    boolean porcentaje = false;
                    boolean monto = false;
                    // The percentage and the amount are validated separately. A valid value is
                    // stored on the order even when the other one fails.
                    if(genericValidator.isDecimal(txtIEPSP.getText().toString(),0,16)){
                        double porcentaje_aux = Double.parseDouble(txtIEPSP.getText().toString());
                        porcentaje = true;

                        pedido.setIepsPorcentaje(porcentaje_aux);
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this,"El porcentaje ingresado no es válido",Toast.LENGTH_SHORT).show();
                    }
                    if(genericValidator.isDecimal(txtIEPSM.getText().toString(),0,16)){
                        double monto_aux = Double.parseDouble(txtIEPSM.getText().toString());
                        monto = true;

                        pedido.setIepsMonto(monto_aux);
                    }else{
                        Toast.makeText(PedidoNuevoProActivity.this,"El monto ingresado no es váido",Toast.LENGTH_SHORT).show();
                    }
                    // addImpuestos runs only when both fields parsed. After a failure, the order
                    // keeps whatever valid value was set above.
                    if(porcentaje && monto){
                        addImpuestos();
                    }

                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }else {
            addImpuestos();
        }
    }

    /**
     * Undoes applied taxes. It restores prices, recomputes each line amount and the subtotal,
     * clears IEPS, and recalculates the totals without tax.
     */
    protected void quitarImpuestos(){
        subtotal    = 0;
        double precio = 0;
        for(VentaProductoDto vpd :pedido.getProductosVenta()){
            // A costoReal of 0 or less means no original price was saved, so the current price is
            // kept.
            precio = vpd.getCostoReal();
            if(precio > 0){
                vpd.getProducto().setPrecio(precio);
            }

            // Lines with a delivered weight are charged by getCantidadPeso(); all other lines are
            // charged by getCantidad().
            if(vpd.getCantidadEntregadaPeso() > 0){
                vpd.setImporte(vpd.getProducto().getPrecio() * vpd.getCantidadPeso());
            }else{
                vpd.setImporte(vpd.getProducto().getPrecio() * vpd.getCantidad());
            }

            // Unless getDescuentoRelago() is 1, any line carrying gift or offer-gift units has its
            // whole amount set to zero.
            if(permisos.getDescuentoRelago() != 1){
                if(vpd.getCantidadRegalo() > 0 || vpd.getCantidadRegaloOferta() > 0){
                    vpd.setImporte(0.0);
                }
            }
            subtotal += vpd.getImporte();
        }

        listaImpuestos.clear();
        pedido.setIepsMonto(0.0);
        pedido.setIepsPorcentaje(0.0);
        // The order's tax entries are only cleared when impuestosExtra is 0. Otherwise the
        // existing entries are left in place.
        if(impuestosExtra == 0){
            pedido.getImpuestosVenta().clear();
        }

        setFacturarVenta(false);
        setImpuestoSinFactura(false);
        Log.d(":::::::::::","Total: "+Converter.roundDouble(total,2)+" Subtotal: "+Converter.roundDouble(subtotal,2));
        Log.d(":::::::::::","Total pedido: "+pedido.getTotal());
        // The totals are only recomputed when something was previously accumulated.
        if(total != 0 || subtotal != 0){
            impuestos = 0;
            total = 0;
            pedido.setCostoEnvio(calcularCostoEnvio());
            // The order total saved here leaves out the discount. total below subtracts it.
            pedido.setTotal(Converter.roundDouble((subtotal+pedido.getCostoEnvio()),2));
            total = Converter.roundDouble((pedido.getSubtotal()+pedido.getCostoEnvio()),2);
            paymentCardDto.setTotal(pedido.getTotal());
            // This last assignment determines total. Because impuestos was just set to 0, it
            // equals subtotal + shipping − discount, each rounded to cents. Example: 100.00 +
            // 20.00 − 5.00 = 115.00.
            total = Converter.roundDouble(Converter.roundDouble(subtotal,2) + Converter.roundDouble(pedido.getCostoEnvio(),2) + Converter.roundDouble(impuestos,2) - Converter.roundDouble(pedido.getDescuentoMonto(),2),2);
            pedido.setImpuestos(Converter.roundDouble(impuestos,2));
            pedido.setSubtotal(Converter.roundDouble(subtotal,2));
        }
    }

    /**
     * Asks for the billing type. Choice index 0 means global taxes and index 1 means per-product
     * taxes. The index is passed straight to procesarImpuestos.
     */
    protected void tipoFacturacion(){
        CharSequence[] appSelecciona = {"Impuestos globales","Impuestos por producto"};
        AlertDialog.Builder builder =new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);

        builder.setTitle("¿Qué tipo de facturación se va a realizar?");
        builder.setCancelable(false);
        // No item is preselected (-1), and choosing an item closes the dialog immediately.
        builder.setSingleChoiceItems(appSelecciona, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                impuestosIncluidos(item);
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks whether the product prices already include taxes, then continues with the chosen
     * billing type.
     */
    protected void impuestosIncluidos(final int tipoFacturacion){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Impuestos incluídos");
        builder.setMessage("¿Los productos incluyen impuestos?");
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                procesarImpuestos(tipoFacturacion,true);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                procesarImpuestos(tipoFacturacion,false);
            }
        });
        builder.show();
    }

    /**
     * Agrega por default todos los impuestos activos como impuestos globales
     */
    protected void addImpuestosAutomatic(){

        Log.e("addImpuestosAutomatic", "Se agregan impuestos de manera automática");
        int cont = 0;
        ImpuestoMovilDaoImpl daoImpl = new ImpuestoMovilDaoImpl(this);
        listaImpuestos  = daoImpl.getDatos(" id_estatus=1 ");
        // The selection array is sized to the freshly loaded list so the two stay parallel.
        impuestosSelec = new boolean[listaImpuestos.size()];
        for(ImpuestoMovil e : listaImpuestos){
            Log.e("addImpuestosAutomatic", " "+e.getNombre());
            impuestosSelec[cont] = true;
            cont++;
        }

        procesarImpuestoGlobales(false);
    }

    /**
     * tipoFacturacion 0 lets the user choose global taxes. Any other value derives taxes from each
     * product's concept links. impuestosIncluidos is passed through unchanged to
     * addImpuestosVenta.
     */
    protected void procesarImpuestos(final int tipoFacturacion,final boolean impuestosIncluidos){
        if(tipoFacturacion == 0){
            ImpuestoMovilDaoImpl daoImpl = new ImpuestoMovilDaoImpl(this);
            listaImpuestos      = daoImpl.getDatos(" id_estatus=1 ");
            if (listaImpuestos.size() > 0) {
                CharSequence [] impuestos = new CharSequence[listaImpuestos.size()];
                int contadorImp = 0;
                // Nothing starts selected, and the multi-choice listener below writes each change
                // into this same array.
                impuestosSelec = new boolean[listaImpuestos.size()];
                for (ImpuestoMovil i : listaImpuestos) {
                    impuestos[contadorImp] = i.getNombre()+" "+i.getPorcentaje()+"%";
                    impuestosSelec[contadorImp] = false;
                    contadorImp += 1;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(PedidoNuevoProActivity.this,R.style.AppCompatAlertDialogStyle);

                builder.setTitle("Seleccione los impuestos que aplicarán a la factura");
                builder.setMultiChoiceItems(impuestos, impuestosSelec, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        impuestosSelec[which] = isChecked;
                    }
                });

                builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boolean hayImpuesto = false;
                        // Continuing requires at least one checked tax. Otherwise only a toast is
                        // shown.
                        for(boolean e : impuestosSelec){
                            if(e){
                                hayImpuesto = true;
                            }
                        }
                        if(hayImpuesto){
                            addImpuestosVenta(tipoFacturacion,impuestosIncluidos);
                        }else {
                            Toast.makeText(PedidoNuevoProActivity.this, "No se ha seleccionado ningún impuesto",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            } else {
                Toast.makeText(
                        this,
                        "No se cuenta con impuestos en local, descarguelos de consola Productos->Menú->Ver impuestos",
                        Toast.LENGTH_LONG).show();
            }

        }else{
            if(pedido != null) {
                List<VentaProductoDto> listaProductos           = pedido.getProductosVenta();
                List<ConceptoImpuestoMovil> listaConceptosImp   = new ConceptoImpuestoMovilDaoImpl(this).findAll();
                if(listaProductos != null) {

                    if (listaProductos.size()>0) {
                        if(listaConceptosImp != null) {
                            if (listaConceptosImp.size() > 0) {

                                CharSequence [] productos = new CharSequence[listaProductos.size()];
                                // productosSelec is sized to match the products. It is not filled
                                // in this method.
                                productosSelec = new boolean[listaProductos.size()];
                                String mensaje="";
                                boolean esPosibleFactu = true;
                                for (VentaProductoDto vpd : listaProductos) {
                                    int idProducto = vpd.getProducto().getIdConcepto();
                                    Log.v("idProducto",String.valueOf(idProducto));
                                    // Each product's taxes are looked up by its concept id.
                                    List<ConceptoImpuestoMovil> conceptosImp = new ConceptoImpuestoMovilDaoImpl(this).findByDynamicWhere(" id_concepto = "+String.valueOf(idProducto));
                                    if(conceptosImp != null) {
                                        if (conceptosImp.size() > 0) {
                                            mensaje += "\n" + vpd.getProducto().getNombre()+": ";
                                            for (ConceptoImpuestoMovil conceptoImpuestoMovil : conceptosImp) {
                                                // A concept linked to a tax id with no local tax
                                                // record makes billing impossible for the whole
                                                // order. Taxes that exist but are inactive are
                                                // skipped silently.
                                                ImpuestoMovil imp = new ImpuestoMovilDaoImpl(this).findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                                if (imp != null) {
                                                    if (imp.getIdEstatus() == 1) {
                                                        // Taxes are appended to listaImpuestos, which must
                                                        // already be assigned. A tax shared by several
                                                        // products is added once per product.
                                                        listaImpuestos.add(imp);
                                                        mensaje += "\n - "+imp.getDescripcion() + " -> " + imp.getPorcentaje();
                                                    }
                                                } else {
                                                    esPosibleFactu = false;
                                                }
                                            }
                                        } else { //No cuenta con impuesto, se queda así
                                            mensaje += "\n - "+vpd.getProducto().getDescripcion() +" Excento de impuestos";
                                        }
                                    }
                                }

                                // The summary dialog is only offered when every linked tax was
                                // found locally.
                                if(esPosibleFactu) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle("Productos a aplicar");
                                    builder.setMessage(mensaje);
                                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            addImpuestosVenta(tipoFacturacion,impuestosIncluidos);
                                        }
                                    });

                                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.show();
                                }else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                    builder.setTitle("Productos a aplicar");
                                    builder.setMessage("No se cuenta con impuestos en local, descarguelos de consola Productos->Menú->Ver impuestos");
                                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Productos a aplicar");
                                builder.setMessage("No cuenta con impuestos relacionados a productos");
                                builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                            builder.setTitle("Productos a aplicar");
                            builder.setMessage("No cuenta con impuestos relacionados a productos");
                            builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("Productos a aplicar");
                        builder.setMessage("No se cuentan con productos en el pedido");
                        builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
                    builder.setTitle("Productos a aplicar");
                    builder.setMessage("No se cuentan con productos en el pedido");
                    builder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Applies every selected global tax to the order. When impuestosIncluidos is true, unit prices
     * are first converted to pre-tax values. The method depends on listaImpuestos and
     * impuestosSelec having the same length and order.
     */
    protected void procesarImpuestoGlobales(final boolean impuestosIncluidos){
        if(impuestosIncluidos){
            //precio/(1+0.1)
            for (VentaProductoDto pedidoProducto:pedido.getProductosVenta()) {
                double trasladado   = 0.0;
                double retenido     = 0.0;

                // Keep the original price in costoReal before it is rewritten below.
                // quitarImpuestos restores the price from this value, so it must be set before the
                // division.
                pedidoProducto.setCostoReal(Converter.roundDouble(pedidoProducto.getProducto().getPrecio(),2));

                int cont = 0;
                // impuestosSelec and listaImpuestos are parallel arrays. cont must advance on
                // every entry, selected or not, or the wrong tax is read.
                for(boolean selec : impuestosSelec){
                    Log.e("procesarImpuestoGlobales"," primer for "+selec);
                    if(selec){
                        ImpuestoMovil im = listaImpuestos.get(cont);
                        Log.e("procesarImpuestoGlobales"," primer for "+im.getNombre());
                        if(im.getTrasladado() == 1){
                            // Each rate is rounded to two decimals as a fraction before it is
                            // summed. For example, 16 becomes 0.16.
                            trasladado += Converter.roundDouble( im.getPorcentaje()/100 , 2);
                        }else {
                            retenido += Converter.roundDouble( im.getPorcentaje()/100 , 2);
                        }
                    }
                    // The price is divided by one plus the net rate, so a price that already
                    // includes taxes becomes its pre-tax base. Example: 116.00 with a 16%
                    // transferred tax gives 116 / 1.16 = 100.00. With 16% transferred and 4%
                    // withheld, the divisor is 1.12.
                    cont++;
                }

                pedidoProducto.getProducto().setPrecio( Converter.roundDouble( ( pedidoProducto.getProducto().getPrecio()) / ( 1 + (trasladado - retenido) ) , 2) );
                pedidoProducto.setImporte( Converter.roundDouble( pedidoProducto.getProducto().getPrecio() * pedidoProducto.getCantidad() , 2 ));
            }
        }

        // The subtotal is rebuilt from the current unit prices. These are net of taxes only when
        // the branch above ran.
        subtotal = 0;
        for (VentaProductoDto pedidoProducto:pedido.getProductosVenta()) {
            // Each line is rounded to cents before it is added, so the subtotal is a sum of
            // rounded lines, not a rounded sum.
            subtotal += Converter.roundDouble(pedidoProducto.getProducto().getPrecio()*pedidoProducto.getCantidad(),2);
        }

        double porcentaje = 0.0;
        double montoImpuesto = 0.0;
        // Taxes are computed on the subtotal minus the order discount. Example: a subtotal of
        // 100.00 with a 10.00 discount gives a base of 90.00, and a 16% tax on it is 14.40.
        double baseCalculo = Converter.roundDouble((subtotal-pedido.getDescuentoMonto()),2);
        int cont = 0;

        for(boolean selec : impuestosSelec){
            Log.e("procesarImpuestoGlobales"," segundo for "+selec);
            if(selec){
                porcentaje = listaImpuestos.get(cont).getPorcentaje();
                montoImpuesto = Converter.roundDouble((porcentaje * baseCalculo) / 100,2);
                Log.e("procesarImpuestoGlobales"," primer for "+montoImpuesto);
                if(listaImpuestos.get(cont).getTrasladado() == 1){
                    // impuestos is added to here, not reset. Callers start from the value left by
                    // quitarImpuestos or an earlier run.
                    impuestos += montoImpuesto;
                } else {
                    // Withheld taxes, where getTrasladado() is not 1, reduce the total tax amount.
                    impuestos -= montoImpuesto;
                }
                // One session entry is stored per selected tax, with its own rounded amount, and
                // appended to the order's tax list.
                VentaImpuestoSesion vis = new VentaImpuestoSesion();
                vis.setPorcentaje(listaImpuestos.get(cont).getPorcentaje());
                vis.setMonto(montoImpuesto);
                vis.setNombre(listaImpuestos.get(cont).getNombre());
                vis.setTraslado(listaImpuestos.get(cont).getTrasladado());
                vis.setIdImpuesto(listaImpuestos.get(cont).getIdImpuesto());
                pedido.getImpuestosVenta().add(vis);
            }
            cont++;
        }
    }

    // Calcula los impuestos de la venta según el tipo de facturación
    protected void addImpuestosVenta(int tipoFacturacion, final boolean impuestosIncluidos) {
        // Session tax entries are rebuilt from scratch on every call, so recalculating never
        // duplicates them.
        pedido.getImpuestosVenta().clear();

        subtotal = 0;
        impuestos = 0;
        total = 0;
        // Both billing modes start from the amount on the card rounded to cents. In the
        // per-product mode this value is replaced by the sum of the product lines when there are
        // any.
        subtotal = Converter.roundDouble(paymentCardDto.getTotal(), 2);
        int tipoShowDialog = 1;
        boolean preceder = true;

        // 0 means taxes apply to the whole transaction. Any other value means per-product taxes,
        // and the dialog is then shown in mode 2.
        if (tipoFacturacion == 0) {// Impuestos globales de la transacción
            procesarImpuestoGlobales(impuestosIncluidos);
            total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);

            tipoImpuesto = 0;
        } else {// impuesto detallado en cada producto de la transacción
            preceder = true;
            List<VentaProductoDto> listProductos = pedido.getProductosVenta();
            double totalProductos = 0.0;
            if (listProductos != null && listProductos.size() > 0) {
                // subtotalTemp keeps the card amount. From here on, subtotal is rebuilt as the sum
                // of the product lines.
                subtotalTemp = subtotal;
                subtotal = 0;
                applySubtotalTemp = true; //Indica si el subtotal grabado debe cambiarse por la sumatoria de todos los productos agregados
                for (VentaProductoDto dto : listProductos) {
                    Log.e("FacturaXImp::::", "  --------->  " + dto.getProducto().getNombre() + "  <---------");
                    dto.setCostoReal(dto.getProducto().getPrecio());
                    ConceptoImpuestoMovilDaoImpl daoImp = new ConceptoImpuestoMovilDaoImpl(this);
                    String where = " id_concepto=" + String.valueOf(dto.getProducto().getIdConcepto());
                    List<ConceptoImpuestoMovil> listImpuestoXconcepto = daoImp.findByDynamicWhere(where);
                    if (listImpuestoXconcepto != null) {
                        if (listImpuestoXconcepto.size() > 0) {

                            double totalImpuestos = 0;
                            double totImpTrasn =0;
                            double totImpRet =0;
                            Log.e("FacturaXImp::::", "   ------> totalImpuestos: " + totalImpuestos +
                                    ", totImpTrasn: " + totImpTrasn+ " , totImpRet: " + totImpRet+" <---------");
                            if (impuestosIncluidos) {
                                Log.e("FacturaXImp::::", "   ------> impuestosIncluidos: " + impuestosIncluidos + "  <---------");
                                dto.setCostoReal(Converter.roundDouble(dto.getProducto().getPrecio(), 2));
                                for (ConceptoImpuestoMovil conceptoImpuestoMovil : listImpuestoXconcepto) {

                                    ImpuestoMovilDaoImpl impuestoDao = new ImpuestoMovilDaoImpl(PedidoNuevoProActivity.this);
                                    ImpuestoMovil impuestoMovil = impuestoDao.findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                    if (impuestoMovil != null) {
                                        Log.e("FacturaXImp::::", "   ------> getNombre: " + impuestoMovil.getNombre() + " <---------");
                                        if (impuestoMovil.getTrasladado() == 1) {
                                            // Each rate is rounded to two decimals before it is
                                            // summed, so a rate of 0.5% becomes 0.01 and 1.25%
                                            // becomes 0.01. The divisor at impInc is built from
                                            // these rounded rates, not the exact ones.
                                            totImpTrasn += Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2);
                                            Log.e("FacturaXImp::::", "   ------> convert: " + Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2) + " <---------");
                                            Log.e("FacturaXImp::::", "   ------> calc: " + (impuestoMovil.getPorcentaje() / 100.) + " <---------");
                                            Log.e("FacturaXImp::::", "   ------> totImpTrasn: " + totImpTrasn + " <---------");
                                        } else {
                                            totImpRet +=  Converter.roundDouble(impuestoMovil.getPorcentaje() / 100., 2);
                                        }
                                    }
                                }
                                Log.e("FacturaXImp::::", "   Procesado ------> totalImpuestos: " + totalImpuestos +
                                        ", totImpTrasn: " + totImpTrasn+ " , totImpRet: " + totImpRet+" <---------");

                                // Converts the summed rates back into a divisor for a tax-included
                                // price. Transferred rates add and withheld rates subtract. With
                                // 16% transferred and 10% withheld, impInc = 0.16 - 0.10 + 1 =
                                // 1.06, so a price of 106.00 becomes 100.00 before tax.
                                double impInc = totImpTrasn- totImpRet +1;
                                Log.e("FacturaXImp::::", "    ------> impInc: " + impInc+ " <---------");
                                // If the summed rates come to exactly -1, impInc is zero. The
                                // division then yields an infinite or NaN price, not an exception.
                                double precioCal = dto.getProducto().getPrecio()/impInc;
                                precioCal = Converter.roundDouble(precioCal, 6);
                                Log.e("FacturaXImp::::", "   precio ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                                Log.e("FacturaXImp::::", "   precio ------> precioCal: " + precioCal+ " <---------");

                                // This overwrites the product's own price with the pre-tax price,
                                // so later reads of getPrecio() in this method return the divided
                                // value. setCostoReal above keeps the price as it was read at the
                                // start of the loop.
                                dto.getProducto().setPrecio(precioCal);
                                double importePrecio = dto.getProducto().getPrecio()* dto.getCantidad();
                                importePrecio = Converter.roundDouble(importePrecio, 2);
                                dto.setImporte(importePrecio);

                                Log.e("FacturaXImp::::", "   importe ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                                Log.e("FacturaXImp::::", "   importe ------> cantProd: " + dto.getCantidad() + " <---------");
                                Log.e("FacturaXImp::::", "   importe ------> importePrecio: " + importePrecio + " <---------");
                            }
                            // This runs for both tax modes. When taxes are included it uses the
                            // divided price from above, so subtotal gathers pre-tax amounts.
                            // Example: 100.00 × 3 = 300.00.
                            double precioProducto = dto.getProducto().getPrecio()* dto.getCantidad();
                            precioProducto = Converter.roundDouble(precioProducto, 2);
                            subtotal += precioProducto;
                            Log.e("FacturaXImp::::", "   importe ------> precioProd: " + dto.getProducto().getPrecio() + " <---------");
                            Log.e("FacturaXImp::::", "   importe ------> cantProd: " + dto.getCantidad() + " <---------");
                            Log.e("FacturaXImp::::", "   importe ------> precioProducto: " + precioProducto + " <---------");
                            totalImpuestos = 0;

                            for (ConceptoImpuestoMovil conceptoImpuestoMovil : listImpuestoXconcepto) {

                                ImpuestoMovilDaoImpl impuestoDao = new ImpuestoMovilDaoImpl(PedidoNuevoProActivity.this);
                                ImpuestoMovil impuestoMovil = impuestoDao.findByServerKey(conceptoImpuestoMovil.getIdImpuesto());
                                if (impuestoMovil != null) {
                                    // Tax is computed on the rounded line amount, not on the unit
                                    // price. Example: 16% of 300.00 = 48.00. Each tax amount is
                                    // rounded to cents separately before it is summed.
                                    double impuestoPorce = (impuestoMovil.getPorcentaje() * precioProducto) / 100;
                                    impuestoPorce = Converter.roundDouble(impuestoPorce, 2);
                                    Log.v("TotalProductoSiImpuesto", String.valueOf(impuestoPorce));
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoPorce: " + impuestoMovil.getPorcentaje() + " <---------");
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoNoConv: " + (impuestoMovil.getPorcentaje() * precioProducto) / 100 + " <---------");
                                    Log.e("FacturaXImp::::", "   importe ------> impuestoLocal: " + impuestoPorce + " <---------");
                                    if (impuestoMovil.getTrasladado() == 1) {
                                        Log.v("TotalProductoOperacion", String.valueOf(precioProducto)+ " + "+String.valueOf(impuestoPorce));
                                        Log.v("TotalImpuestos", String.valueOf(totalImpuestos));
                                        Log.v("TotalImpuestosOperacion", String.valueOf(totalImpuestos)+" + "+String.valueOf(impuestoPorce));
                                        totalImpuestos += impuestoPorce;
                                        Log.v("TotalImpuestosFinal", String.valueOf(totalImpuestos));
                                        Log.e("FacturaXImp::::", "   ------> totalImpuestos: MAS" + totalImpuestos + " <---------");
                                    } else {
                                        Log.v("TotalProductoOperacion", String.valueOf(precioProducto)+ " - "+String.valueOf(impuestoPorce));
                                        Log.v("TotalImpuestos", String.valueOf(totalImpuestos));
                                        Log.v("TotalImpuestosOperacion", String.valueOf(totalImpuestos)+" - "+String.valueOf(impuestoPorce));
                                        // Withheld taxes reduce totalImpuestos, so the per-line
                                        // tax total and the sale-wide impuestos can go negative
                                        // when withholdings exceed transferred taxes.
                                        totalImpuestos -= impuestoPorce;
                                        Log.v("TotalImpuestosFinal", String.valueOf(totalImpuestos));
                                        Log.e("FacturaXImp::::", "   ------> totalImpuestos: MENOS" + totalImpuestos + " <---------");

                                    }

                                    // One session entry is added per tax per product, so the same
                                    // tax shows up once for every product that carries it. The
                                    // dialog lists each one on its own line.
                                    VentaImpuestoSesion impuestoSesion = new VentaImpuestoSesion();

                                    impuestoSesion.setPorcentaje(impuestoMovil.getPorcentaje());
                                    impuestoSesion.setMonto(impuestoPorce);
                                    impuestoSesion.setNombre(impuestoMovil.getNombre());
                                    impuestoSesion.setTraslado(impuestoMovil.getTrasladado());
                                    impuestoSesion.setIdImpuesto(impuestoMovil.getIdImpuesto());
                                    impuestoSesion.setIdConcepto(dto.getProducto().getIdConcepto());

                                    pedido.getImpuestosVenta().add(impuestoSesion);
                                } else {
                                    // A tax linked to the product's concept with no local record
                                    // stops the whole sale. preceder=false skips all totals and
                                    // the dialog, and a toast is shown instead. Entries already
                                    // added to getImpuestosVenta() stay in the list, and this
                                    // line's tax still goes into impuestos and totalProductos.
                                    preceder = false;
                                    break;
                                }
                            }
                            Log.e("TotalProductoFinal", String.valueOf(Converter.roundDouble(totalProductos, 2)) + " + " + String.valueOf(precioProducto) + " + " + String.valueOf(totalImpuestos));
                            // impuestos and totalProductos grow per line using cent-rounded
                            // values. That keeps the two totals consistent with the amounts shown
                            // per tax.
                            impuestos += Converter.roundDouble(totalImpuestos, 2);
                            Log.e("FacturaXImp::::", "   ------> convert" + Converter.roundDouble(totalImpuestos, 2) + " <---------");
                            Log.e("FacturaXImp::::", "   ------> impuestos" + impuestos + " <---------");

                            totalProductos += Converter.roundDouble(precioProducto, 2) + Converter.roundDouble(totalImpuestos, 2);
                            Log.e("FacturaXImp::::", "   ------> precioProducto" + precioProducto + " <---------");
                            Log.e("FacturaXImp::::", "   ------> convertPre" + Converter.roundDouble(precioProducto, 2) + " <---------");
                            Log.e("FacturaXImp::::", "   ------> totalImpuestos" + totalImpuestos + " <---------");
                            Log.e("FacturaXImp::::", "   ------> convertImp" + Converter.roundDouble(totalImpuestos, 2) + " <---------");

                            Log.e("FacturaXImp::::", "   ------> totalProductos" + totalProductos + " <---------");
                        } else {
                            // Este producto no tiene ningún impuesto
                            double precioProducto = Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2);
                            precioProducto = Converter.roundDouble(precioProducto, 2);
                            double thisTotal = precioProducto;
                            totalProductos += Converter.roundDouble(Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2), 2);
                            Log.v("TotalProductoNoImpuesto", String.valueOf(precioProducto));
                            Log.e("FacturaXImp::::", "  No IMP 0  ------> thisTotal: " + thisTotal + ", totalProductos: " + totalProductos + "  <---------");
                            subtotal += precioProducto;
                        }
                    } else {
                        // Este producto no tiene impuestos
                        double precioProducto = Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2);
                        precioProducto = Converter.roundDouble(precioProducto, 2);
                        double thisTotal = precioProducto;
                        totalProductos += Converter.roundDouble(Converter.roundDouble(dto.getProducto().getPrecio(), 6) * Converter.roundDouble(dto.getCantidad(), 2), 2);
                        Log.v("TotalProductoNoImpuesto", String.valueOf(precioProducto));
                        Log.e("FacturaXImp::::", "  No IMP null  ------> thisTotal: " + thisTotal + ", totalProductos: " + totalProductos + "  <---------");
                        subtotal += precioProducto;
                    }
                }
                if (impuestosIncluidos) {
                    // Adds tax back so that the subtraction in the impuestosIncluidos block below
                    // leaves the pre-tax subtotal. The two steps cancel except for rounding, and
                    // they also run when the product list is empty and impuestos is 0.
                    subtotal = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);
                }
            }
            if (impuestosIncluidos) {
                Log.e("subtotal::: Incl", String.valueOf(subtotal));
                Log.e("subtotal::: Incl2", String.valueOf(Converter.roundDouble(subtotal, 2)));
                Log.e("impuestos::: Incl", String.valueOf(impuestos));
                Log.e("impuestos::: Incl2", String.valueOf(Converter.roundDouble(impuestos, 2)));

                // With an empty product list, subtotal is still the card total here. In the
                // not-included case the card total is ignored and total becomes 0.
                subtotal = Converter.roundDouble(subtotal, 2) - Converter.roundDouble(impuestos, 2);

                total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(impuestos, 2);
                // The discount is not taken off here: for every detailed-tax sale, the preceder
                // block below subtracts it once from subtotal and from the final total.
                total = Converter.roundDouble(total, 2);

                Log.e("subtotal::: next", String.valueOf(subtotal));
                Log.e("total::: next", String.valueOf(total));
            } else {
                Log.v("TotalProducto", String.valueOf(totalProductos));
                total = totalProductos;
            }
            tipoImpuesto = 1;
            tipoShowDialog = 2;
        }// fin else general

        // The order matters here. The card total is set before shipping, IEPS and discount are
        // applied, and the order's total is set after. So paymentCardDto and pedido end up holding
        // different totals.
        if (preceder) {
            subtotal -= pedido.getDescuentoMonto();
            subtotal = Converter.roundDouble(subtotal);

            paymentCardDto.setTotal(Converter.roundDouble(total, 2));
            this.pedido.setSubtotal(subtotal);
            this.pedido.setImpuestos(Converter.roundDouble(impuestos, 2));
            Log.v("TotalConImpuestos", String.valueOf(total));

            // The discount is rounded with the one-argument roundDouble here, unlike the explicit
            // two-decimal rounding used everywhere else.
            total = total + Converter.roundDouble(pedido.getCostoEnvio(), 2) + Converter.roundDouble(pedido.getIepsMonto(), 2) - Converter.roundDouble(pedido.getDescuentoMonto());
            total = Converter.roundDouble(total, 2);
            this.pedido.setTotal(Converter.roundDouble(total, 2));

            showCobroImpuestos(tipoShowDialog);
        } else {
            Toast.makeText(this, "No se han descargado los impuestos, por favor descarguelos para poder coninuar con la venta", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the sale amounts before charging. With automatic tax turned off, base taxes are
     * reset to 0, and the session tax list is cleared only when no extra taxes were set. With
     * automatic tax on, the extra taxes are cleared instead.
     */
    protected void addImpuestos() {
        if (permisos.getPermisoImpuestoAutomatico() != 1) {
            impuestos = 0;
            if (impuestosExtra == 0) {
                pedido.getImpuestosVenta().clear();
            }
        } else {
            impuestosExtra = 0;
        }
        subtotal = 0;
        total = 0;

        // Shipping is removed from the card total here so the subtotal excludes it. When there is
        // no invoice, it is added back into total below.
        subtotal = paymentCardDto.getTotal() - pedido.getCostoEnvio();
        subtotal = Converter.roundDouble(subtotal);

        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "addImpuestos", "Se agregan los impuesto si es que seleccionó factura", this);
        // Invoiced sales continue through tipoFacturacion(), and their totals and dialog are
        // produced there instead of here.
        if (isFacturarVenta()) {
            tipoFacturacion();
        } else {

            total = Converter.roundDouble(subtotal, 2) + Converter.roundDouble(pedido.getCostoEnvio(), 2) +
                    Converter.roundDouble(impuestosExtra, 2) + Converter.roundDouble(impuestos, 2) +
                    Converter.roundDouble(pedido.getIepsMonto(), 2) - Converter.roundDouble(pedido.getDescuentoMonto(), 2);

            total = Converter.roundDouble(total);
            // Without an invoice, the card and the order carry the same total, including shipping,
            // IEPS and discount.
            paymentCardDto.setTotal(total);
            pedido.setSubtotal(Converter.roundDouble(subtotal, 2));
            pedido.setImpuestos(Converter.roundDouble(impuestos, 2));
            // When extra taxes are set, the order's tax field holds them alone, replacing the
            // value set just above.
            if (impuestosExtra > 0) {
                pedido.setImpuestos(Converter.roundDouble(impuestosExtra, 2));
            }
            pedido.setTotal(total);

            showCobroImpuestos(0);

        }
    }

    /*
     * muestra el Total junto con los impuestos
     */
    protected void showCobroImpuestos(int i) {
        Log.v("TotalShowCobro", String.valueOf(total));
        String mensajeDetalles = "";
        final PrettyDialog pDialog = new PrettyDialog(this);

        pDialog.setTitle("Detalles del cobro");

        if (isFacturarVenta()) {
            if (i == 1) { // Impuestos sin productos
                // The text is built from the stored tax entries, so it reflects the last
                // addImpuestosVenta or addImpuestos run.
                for (VentaImpuestoSesion ventaImpuestoSesion : pedido
                        .getImpuestosVenta()) {
                    if (ventaImpuestoSesion.getTraslado() == 1) {
                        // Sumamos los impuestos trasladados
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t +"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());
                    } else {
                        // restamos los impuestos retenidos
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t -"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());

                    }
                }

                if (pedido.getIepsMonto() > 0) {
                    mensajeDetalles = mensajeDetalles
                            + "\nIEPS "
                            + pedido.getIepsPorcentaje()
                            + "%:\t +"
                            + permisos.getMonedaSimbolo()
                            + Converter
                            .doubleToStringFormatMexico(pedido.getIepsMonto());
                }

                Log.v("TotalShowCobroTotal", String.valueOf(Converter.doubleToStringFormatMexico(total)));

                // This shows the subtotal and total fields as they are at call time. After
                // addImpuestosVenta, total already includes shipping, IEPS and discount.
                pDialog.setMessage("Subtotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(subtotal)
                        + mensajeDetalles
                        + "\nTotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(total));
            } else if (i == 2) { // Impuestos con productos
                for (VentaImpuestoSesion ventaImpuestoSesion : pedido
                        .getImpuestosVenta()) {
                    if (ventaImpuestoSesion.getTraslado() == 1) {
                        // Sumanos los impuestos trasladados
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t +"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion
                                        .getMonto());
                    } else {
                        // restamos los impuestos retenidos
                        mensajeDetalles = mensajeDetalles
                                + "\n"
                                + ventaImpuestoSesion.getNombre()
                                + " "
                                + ventaImpuestoSesion.getPorcentaje()
                                + "%:\t -"
                                + permisos.getMonedaSimbolo()
                                + Converter
                                .doubleToStringFormatMexico(ventaImpuestoSesion.getMonto());

                    }
                }
                if (pedido.getIepsMonto() > 0) {
                    mensajeDetalles = mensajeDetalles
                            + "\nIEPS "
                            + pedido.getIepsPorcentaje()
                            + "%:\t +"
                            + permisos.getMonedaSimbolo()
                            + Converter
                            .doubleToStringFormatMexico(pedido.getIepsMonto());
                }

                pDialog.setMessage("Subtotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(subtotal)
                        + mensajeDetalles
                        + "\nTotal:\t"
                        + permisos.getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(total));
            }
        } else {
            pDialog.setMessage("Total:    " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
        }

        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {

                    }
                });

        pDialog.addButton("Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "showCobroImpuestos", "Se muestra el dialogo con los impuestos", PedidoNuevoProActivity.this);
                        // The sale moves on to the rewards step only from this button. Cancel just
                        // closes the dialog and keeps the computed values.
                        dialogRecompensasPuntos();

                    }
                });

        pDialog.addButton("Cancelar", R.color.pdlg_color_white,
                R.color.pdlg_color_red, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();

                    }
                });

        // The dialog cannot be dismissed by tapping outside, so the user has to choose Continuar
        // or Cancelar.
        pDialog.setCancelable(false);
        pDialog.show();

        Log.d(":::::::::::", "Total: " + total + "Subtotal: " + subtotal);
    }

    public void actualizaVentaServidor_Error(WSResponse rs) {
        MessageBox.infoBox(this, "Error al actualizar Venta en servidor.", rs.getMsgError(), 1).show();
    }

    protected void selectTipoPagoSTC() {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setCancelable(false);
        pDialog.setTitle("Selecciona Método de Pago:");
        pDialog.setIcon(
                R.drawable.pdlg_icon_info,
                R.color.pdlg_color_blue,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                }
        );

        ListView view = pDialog.setViewList(VentaBO.items_metodo_pago_descripcion_stc, this);

        final int items_metodo_pago[] = {2, 3, 4, 6};

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int item, long id) {
                pDialog.dismiss();
                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);
                LOG.logAction(getClass().getSimpleName(),"STC","Seleccionado"+items_metodo_pago[item],PedidoNuevoProActivity.this);


                if (permisoGlobalCredito) {
                    if (permisoClienteCredito) {
                        if (puedeCobrarCredito) {
                            // This local shadows the field of the same name; assignments below
                            // only affect this handler and never change the activity's state.
                            boolean puedeCobrarCredito = true;

                            // Code 4 is the only option that runs credit checks; every other
                            // option goes straight to askEnviarCorreo.
                            if (items_metodo_pago[item] == 4) {

                                // When getCandadoVentas() is 1, the limit comes from the client
                                // record and debt is recomputed from stored orders; otherwise the
                                // cached fields creditoMontoMaximo, adeudoActual and
                                // fechaAdeudoMasAntiguo are used.
                                if (pedido.getCliente().getCandadoVentas() == 1) {
                                    double montoMaximoCreditoCliente = pedido.getCliente().getCreditoMontoMax();
                                    // A client limit of zero or less means no limit, so the order
                                    // proceeds without querying debts.
                                    if (montoMaximoCreditoCliente > 0) {

                                        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                        List<PedidoMovil> pedidosDeuda = pedidoMovilDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());
                                        double deudaActual = 0;
                                        for (PedidoMovil deuda : pedidosDeuda) {
                                            deudaActual += deuda.getTotal();
                                        }

                                        double creditoDisponible = montoMaximoCreditoCliente - deudaActual;
                                        // Available credit is floored at zero so the message never
                                        // shows a negative balance. Example: limit 5000 and debt
                                        // 6200 give 0, not -1200.
                                        creditoDisponible = creditoDisponible < 0 ? 0 : creditoDisponible;

                                        // The order may use exactly the remaining credit: limit
                                        // 5000, debt 3000 and total 2000 is accepted, total
                                        // 2000.01 is rejected.
                                        if (pedido.getTotal() <= creditoDisponible) {
                                            puedeCobrarCredito = true;

                                            //si todo ok, se procesa el pedio la forma de pago seleccionada
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        } else {
                                            puedeCobrarCredito = false;
                                            Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(creditoDisponible) + " disponible", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        //Si el monto máximo es igual a cero se omite la validacion
                                        puedeCobrarCredito = true;

                                        //si todo ok, se procesa el pedio la forma de pago seleccionada
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                } else {
                                    puedeCobrarCredito = true;

                                    // Debt is only counted when it is positive. Example: limit
                                    // 5000, debt 3000 and total 2000 leaves 0, which is rejected
                                    // because the comparison is <= 0.
                                    if (creditoMontoMaximo > 0 && adeudoActual > 0) {
                                        double creditoRestante = (creditoMontoMaximo - adeudoActual - pedido.getTotal());
                                        if (creditoRestante <= 0) {
                                            puedeCobrarCredito = false;
                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // This check runs even when the one above already failed, so
                                    // both messages can be shown. It compares the order alone
                                    // against the limit, so a total equal to the limit is
                                    // rejected.
                                    if (creditoMontoMaximo > 0) {
                                        double creditoRestante = (creditoMontoMaximo - pedido.getTotal());

                                        if (creditoRestante <= 0) {
                                            puedeCobrarCredito = false;
                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // The age-of-debt check only runs if the amount checks passed,
                                    // so a single rejection message is shown for the amount before
                                    // any message about days.
                                    if (puedeCobrarCredito) {
                                        // The oldest debt blocks credit once its age in days
                                        // reaches creditoDiasMaximo. Example: a limit of 30 days
                                        // blocks a debt that is exactly 30 days old. A zero limit
                                        // or a null date skips this check.
                                        if (creditoDiasMaximo > 0 && fechaAdeudoMasAntiguo != null && DateManage.diasDiferenciaEntreFechas(fechaAdeudoMasAntiguo, new Date()) >= creditoDiasMaximo) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente tiene una deuda pendiente que excede su Limite en numero de dias para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")", Toast.LENGTH_LONG).show();
                                            puedeCobrarCredito = false;
                                        }
                                    }
                                    // A rejection above only shows a message; the dialog is
                                    // already dismissed, so the user has to reopen the payment
                                    // selection.
                                    if (puedeCobrarCredito) {
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                }
                            } else {
                                askEnviarCorreo(items_metodo_pago[item]);
                            }


                            //si la manera de entrega es venta rápida, no se puede seleccionar crédito
                        } else {
                            if (items_metodo_pago[item] == 4) {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se permite pago a crédito en venta rápida", Toast.LENGTH_SHORT).show();
                            } else {
                                askEnviarCorreo(items_metodo_pago[item]);
                            }
                        }
                    } else {
                        if (items_metodo_pago[item] == 4) {
                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente no cuenta con permiso para cobrar a crédito", Toast.LENGTH_SHORT).show();
                        } else {
                            askEnviarCorreo(items_metodo_pago[item]);
                        }
                    }
                } else {
                    if (items_metodo_pago[item] == 4) {
                        Toast.makeText(PedidoNuevoProActivity.this, "El empleado no cuenta con permiso para vender a crédito", Toast.LENGTH_SHORT).show();
                    } else {
                        askEnviarCorreo(items_metodo_pago[item]);
                    }
                }
            }
        });
        pDialog.show();
    }

    protected void selectTipoPago() {
        // When getCalculoPedido() is 1, no dialog is shown and the method stored in
        // metodoSeleccionadoCalculoPedido is used without any credit checks.
        if (permisos.getCalculoPedido() == 1) {
            askEnviarCorreo(metodoSeleccionadoCalculoPedido);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Selecciona Método de Pago:");

            final CharSequence items_metodo_pago_descripcion[] = VentaBO.items_metodo_pago_descripcion;
            // This list must stay index-aligned with VentaBO.items_metodo_pago_descripcion; the
            // selected row index picks the code. Unlike the STC list, it also includes code 1.
            final int items_metodo_pago[] = {1, 2, 3, 4, 6};

            // A checked item of -1 means nothing is preselected. Choosing a row dismisses the
            // dialog at once, so there is no confirm button.
            builder.setSingleChoiceItems(items_metodo_pago_descripcion, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            dialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "selectTipoPago", "Se selecciona el tipo de pago " + items_metodo_pago[item], PedidoNuevoProActivity.this);


                            if (permisoGlobalCredito) {
                                // Client permission is read from the client record here, while
                                // selectTipoPagoSTC uses the cached permisoClienteCredito field.
                                if (pedido.getCliente().getPermisoVentaCredito() == 1) {
                                    if (puedeCobrarCredito) {
                                        // This local shadows the field; the field keeps acting
                                        // only as the outer gate.
                                        boolean puedeCobrarCredito = true;

                                        if (items_metodo_pago[item] == 4) {
                                            if (pedido.getCliente().getCandadoVentas() == 1) {
                                                double montoMaximoCreditoCliente = pedido.getCliente().getCreditoMontoMax();
                                                if (montoMaximoCreditoCliente > 0) {

                                                    PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(PedidoNuevoProActivity.this);
                                                    List<PedidoMovil> pedidosDeuda = pedidoMovilDao.getPedidosAdeudosByIdCliente(pedido.getCliente().getIdMovilCliente());
                                                    double deudaActual = 0;
                                                    for (PedidoMovil deuda : pedidosDeuda) {
                                                        deudaActual += deuda.getTotal();
                                                    }

                                                    double creditoDisponible = montoMaximoCreditoCliente - deudaActual;
                                                    creditoDisponible = creditoDisponible < 0 ? 0 : creditoDisponible;

                                                    if (pedido.getTotal() <= creditoDisponible) {
                                                        puedeCobrarCredito = true;

                                                        //si todo ok, se procesa el pedio la forma de pago seleccionada
                                                        askEnviarCorreo(items_metodo_pago[item]);

                                                    } else {
                                                        puedeCobrarCredito = false;
                                                        // When the user may request a credit increase, the
                                                        // rejection opens that dialog instead of a message,
                                                        // and the same payment code is passed on.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            Toast.makeText(PedidoNuevoProActivity.this, "Limite de crédito superado, cuenta con $" + Converter.doubleToStringFormatMexico(creditoDisponible) + " disponible", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                } else {
                                                    //Si el monto máximo es igual a cero se omite la validacion
                                                    puedeCobrarCredito = true;

                                                    askEnviarCorreo(items_metodo_pago[item]);
                                                }
                                            } else {
                                                puedeCobrarCredito = true;

                                                if (creditoMontoMaximo > 0 && adeudoActual > 0) {
                                                    // Unlike the STC flow, this check ignores the order
                                                    // total. It only rejects when the existing debt
                                                    // alone already uses up the limit, for example a
                                                    // limit of 5000 with a debt of 5000.
                                                    double creditoRestante = (creditoMontoMaximo - adeudoActual);
                                                    if (creditoRestante <= 0) {
                                                        puedeCobrarCredito = false;
                                                        String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                                        Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                if (creditoMontoMaximo > 0) {
                                                    double creditoRestante = (creditoMontoMaximo - pedido.getTotal());

                                                    if (creditoRestante <= 0) {
                                                        puedeCobrarCredito = false;

                                                        // A rejection from this check can open
                                                        // pedir_aumento_credito. If the debt check above
                                                        // also failed, a message has already been shown, so
                                                        // both can appear.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            String mensajeCredito = "El cliente ya no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")";
                                                            Toast.makeText(PedidoNuevoProActivity.this, mensajeCredito, Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                }
                                                // This check is skipped once an amount check has
                                                // failed, so at most one increase dialog comes from
                                                // the amount and day checks together.
                                                if (puedeCobrarCredito) {
                                                    if (creditoDiasMaximo > 0 && fechaAdeudoMasAntiguo != null && DateManage.diasDiferenciaEntreFechas(fechaAdeudoMasAntiguo, new Date()) >= creditoDiasMaximo) {
                                                        puedeCobrarCredito = false;
                                                        // Too-old debt leads to the same increase-request
                                                        // dialog as an exceeded amount, even though the
                                                        // dialog text speaks only of the amount.
                                                        if (permisos.getPermisoSolicitarAumentoCredito() == 1) {
                                                            pedir_aumento_credito(items_metodo_pago[item]);
                                                        } else {
                                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente tiene una deuda pendiente que excede su Limite en numero de dias para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")", Toast.LENGTH_LONG).show();
                                                        }

                                                    }
                                                }
                                                if (puedeCobrarCredito) {
                                                    askEnviarCorreo(items_metodo_pago[item]);
                                                }
                                            }
                                        } else {
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        }

                                        //si la manera de entrega es venta rápida, no se puede seleccionar crédito
                                    } else {
                                        if (items_metodo_pago[item] == 4) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "No se permite pago a crédito en venta rápida", Toast.LENGTH_SHORT).show();
                                        } else {
                                            askEnviarCorreo(items_metodo_pago[item]);
                                        }
                                    }
                                } else {
                                    if (items_metodo_pago[item] == 4) {
                                        Toast.makeText(PedidoNuevoProActivity.this, "El cliente no cuenta con permiso para cobrar a crédito", Toast.LENGTH_SHORT).show();
                                    } else {
                                        askEnviarCorreo(items_metodo_pago[item]);
                                    }
                                }
                            } else {
                                if (items_metodo_pago[item] == 4) {
                                    Toast.makeText(PedidoNuevoProActivity.this, "El empleado no cuenta con permiso para vender a crédito", Toast.LENGTH_SHORT).show();
                                } else {
                                    askEnviarCorreo(items_metodo_pago[item]);
                                }
                            }
                        }
                    }
            );
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * This is shown when credit is refused and the user may ask for more credit. Choosing
     * authorization continues the sale with the same payment code but marks the order with status
     * 18; cancelling leaves through confirmaSalir; choosing to modify just closes the dialog so
     * the order can be edited.
     */
    private void pedir_aumento_credito(final int ventaMetodoPago) {

        PrettyDialog dialogo = new PrettyDialog(this)
                .setTitle("Límite de crédito excedido")
                .setMessage("Ha superado el limite de crédito permitido. Puede optar por solicitar autorización a más crédito\n\n¿Qué desea hacer?")
                .setIcon(R.drawable.pdlg_icon_info);

        int btnBlanco = R.color.pdlg_color_white;

        dialogo.addButton(
                "Solicitar autorización",
                btnBlanco,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                        // The status must be set before askEnviarCorreo, because that call may go
                        // straight on to process the payment.
                        pedido.setIdEstatus(18);
                        askEnviarCorreo(ventaMetodoPago);
                    }
                }

        );

        dialogo.addButton(
                "Cancelar pedido",
                btnBlanco,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                        confirmaSalir();
                    }
                }

        );

        dialogo.addButton(
                "Modificar",
                btnBlanco,
                R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dialogo.dismiss();
                    }
                }

        );

        dialogo.show();
    }


    /**
     * Every accepted payment path comes through here. Without the email permission, the payment is
     * processed at once and the order's email flags are left as they were.
     */
    private void askEnviarCorreo(final int ventaMetodoPago) {
        if (getAdministracion().getPermisoCorreoVenta() == 1) {
            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Se pregunta si se desea enviar por correo", this);
            //si tiene permiso, se preguntan los correos
            final PrettyDialog alertDialog = new PrettyDialog(this);
            alertDialog.setTitle("¿Envío electrónico?");
            alertDialog.setMessage("¿Desea enviar por correo electrónico los comprobantes de esta venta?");
            alertDialog.setIcon(
                    R.drawable.pdlg_icon_info,
                    R.color.pdlg_color_blue,
                    new PrettyDialogCallback() {
                        // The icon callback is empty so tapping the icon cannot dismiss this
                        // dialog, which is also not cancelable. Only the two buttons can close it.
                        @Override
                        public void onClick() {
                        }
                    }
            );
            alertDialog.setCancelable(false);

            alertDialog.addButton(
                    "Si",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_green,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            alertDialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Selecciono si, se preguntarán los correos", PedidoNuevoProActivity.this);
                            // Both flags are set together; the addresses are collected next and
                            // payment continues from there.
                            pedido.setEnviarCorreoComprobantePago(true);
                            pedido.setEnviarCorreoPedido(true);

                            askCorreosElectronicosDestino(ventaMetodoPago, true);
                        }
                    }

            );
            alertDialog.addButton(
                    "No.",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            alertDialog.dismiss();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "askEnviarCorreo", "Se selecciono no, se procesa el pago", PedidoNuevoProActivity.this);
                            // The recipient list is replaced with an empty list so addresses from
                            // an earlier answer are not sent.
                            pedido.setEnviarCorreoComprobantePago(false);
                            pedido.setEnviarCorreoPedido(false);
                            pedido.setListaCorreosDestinatarios(new ArrayList<String>());

                            procesarPago_generico(ventaMetodoPago);
                        }
                    }

            );
            alertDialog.show();
        } else {
            procesarPago_generico(ventaMetodoPago);
        }
    }

    /**
     * This only asks for confirmation before storing a quotation; cancelling leaves the order
     * unchanged.
     */
    private void confirmarCotizacion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Crear cotización");
        builder.setMessage("¿Desea crear la cotización?");
        builder.setPositiveButton("Continuar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The quotation is stored before the dialog is dismissed.
                        almacenarCotizacion();
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }
	
    /**
     * Asks for quote e-mails. Each "Capturar otro" tap reopens the dialog with nuevo=false, so the
     * client's stored address is only prefilled the first time.
     */
    private void askEmailCotizacion (final boolean nuevo){
        // Obtener la lista de correos registrados con anterioridad
        String correosPrev = "";
        // Builds one "\n >>" line per address already captured so the user can see them; with an
        // empty list the message is just the prompt.
        for (String correo : pedido.getListaCorreosDestinatarios()) {
            correosPrev += "\n >>" + correo;
        }

        final PrettyDialog inputBox = new PrettyDialog(this);

        inputBox.setTitle("Captura e-mail");
        inputBox.setMessage("Indique un correo electrónico de destino." +correosPrev);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener

                    @Override
                    public void onClick() {

                    }
                });


        final EditText input = new EditText(this);

        // especificar que es un input tipo eMail

        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if( nuevo) {
            if (pedido.getCliente().getCorreo() != null) {
                // The generic placeholder address is not offered as a default; unlike the payment
                // dialog, a stored text of "null" is still prefilled here.
                if (!pedido.getCliente().getCorreo().trim().equals("correo@generico.com")) {
                    input.setText(pedido.getCliente().getCorreo());
                } else {
                    input.setText("");
                }
            } else {
                input.setText("");
            }
        }else{
            input.setText("");
        }
        inputBox.setView(input);
        inputBox.addButton(
                "Capturar otro",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        String eMail = input.getText().toString();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se ingreso el correo "+eMail,PedidoNuevoProActivity.this);
                        GenericValidator eValidator = new GenericValidator();
                        // Only a valid address is added; an invalid one just shows a toast, and
                        // the dialog is reopened either way.
                        if (eValidator.isEmail(eMail)) {
                            inputBox.dismiss();
                            // Adding an address also turns on sending the order by e-mail; the
                            // payment dialog adds addresses without setting this flag.
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            pedido.setEnviarCorreoPedido(true);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                        } else {
                            inputBox.dismiss();
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se selecciono capturar otro, se capturará otro correo",PedidoNuevoProActivity.this);
                        // Recursive call: a fresh dialog is built each time, and the list shown in
                        // its message already includes the address just added.
                        askEmailCotizacion(false);
                    }
                });
        inputBox.addButton(
                "Crear Cotización",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_gray,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail = input.getText().toString();

                        GenericValidator eValidator = new GenericValidator();
                        // An invalid or empty address is reported but does not stop the quote;
                        // almacenarCotizacion() runs in both cases.
                        if (eValidator.isEmail(eMail)) {
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            pedido.setEnviarCorreoPedido(true);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                        } else {
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        inputBox.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","se continua con el pago",PedidoNuevoProActivity.this);
                        almacenarCotizacion();
                    }
                });
        inputBox.show();
    }

	/**
	 * Same flow as askEmailCotizacion but ends in procesarPago_generico(ventaMetodoPago);
	 * ventaMetodoPago is passed unchanged through every "Capturar otro" round.
	 */
	private void askCorreosElectronicosDestino (final int ventaMetodoPago, final boolean nuevo){
        // Obtener la lista de correos registrados con anterioridad
        String correosPrev = "";
        for (String correo : pedido.getListaCorreosDestinatarios()) {
            correosPrev += "\n >>" + correo;
        }
        final PrettyDialog inputBox = new PrettyDialog(this);
        inputBox.setTitle("Captura e-mail");
        inputBox.setMessage("Indique un correo electrónico de destino." +correosPrev);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener
                    @Override
                    public void onClick() {
                    }
                });

        final EditText input = new EditText(this);

        // especificar que es un input tipo eMail
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if( nuevo) {

            if (pedido.getCliente().getCorreo() != null) {
                if (pedido.getCliente().getCorreo() != null) {
                    if (!pedido.getCliente().getCorreo().trim().equals("correo@generico.com")) {
                        // Also skips the literal text "null", which can be stored as the client's
                        // address in place of a real null.
                        if (!pedido.getCliente().getCorreo().trim().equals("null")) {
                            input.setText(pedido.getCliente().getCorreo());
                        } else {
                            input.setText("");
                        }
                    } else {
                        input.setText("");
                    }
                } else {
                    input.setText("");
                }
            } else {
                input.setText("");
            }
        }else{
            input.setText("");
        }
        inputBox.setView(input);
        inputBox.addButton(
                "Capturar otro",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_green,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail 		= input.getText().toString();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se ingreso el correo "+eMail,PedidoNuevoProActivity.this);
                        GenericValidator eValidator = new GenericValidator();
                        if(eValidator.isEmail(eMail)) {
                            inputBox.dismiss();
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                        } else {
                            inputBox.dismiss();
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }

                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se selecciono capturar otro, se capturará otro correo",PedidoNuevoProActivity.this);
                        askCorreosElectronicosDestino(ventaMetodoPago,false);
                    }
                });


        inputBox.addButton(
                "Continuar Pago",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_gray,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail 		= input.getText().toString();

                        GenericValidator eValidator = new GenericValidator();
                        // Whether or not the address is valid, payment goes on; a rejected address
                        // is only reported with a toast.
                        if(eValidator.isEmail(eMail)) {
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                        } else {
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        inputBox.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","se continua con el pago",PedidoNuevoProActivity.this);
                        procesarPago_generico(ventaMetodoPago);
                    }
                });
        inputBox.show();
    }

    protected void agregarNumLoteVenta(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Número de lote");
        alertDialogBuilder.setMessage("Ingrese el número de lote:");

        final EditText input = new EditText(this);
        // Lot numbers are capped at 100 characters; the text is stored as typed, and an empty
        // value is allowed.
        input.setFilters( new InputFilter[] {new InputFilter.LengthFilter(100)});
        input.setText("");
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the checks because they may open the signature
                // dialog or start storing the sale.
                dialog.dismiss();
                String numeroLote 	= input.getText().toString();
                pedido.setNumeroLote(numeroLote);
                // A signature image name must exist before the sale is stored; when it is missing
                // the signature is requested instead.
                if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                    // This compares references, not text: an empty name read from elsewhere may
                    // not be the same object as the literal "", so it can pass here and store the
                    // sale without asking for a signature.
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != ""){
                        // Guard together with almV++ below: the sale is stored at most once per
                        // activity instance, even if the dialogs are shown again.
                        if (almV < 1) {
                            almacenarVenta();
                            almV++;
                        }
                    } else {
                        askFirmaElectronica();
                    }
                } else {
                    askFirmaElectronica();
                }
            }
        });
        alertDialogBuilder.show();
    }

    protected void agregarComentariosVenta(){
        final PrettyDialog inputBox = new PrettyDialog(this);
        inputBox.setTitle("Comentarios a venta");
        inputBox.setMessage("Comentarios:");
        // Not cancelable, so the user has to press "Continuar", which always moves on to the lot
        // or signature step.
        inputBox.setCancelable(false);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener

                    @Override
                    public void onClick() {

                    }
                });


        final EditText input = new EditText(this);
        input.setMaxLines(4);
        // Comments are capped at 200 characters for each entry, but repeated entries add up
        // because each one is appended.
        input.setFilters( new InputFilter[] {new InputFilter.LengthFilter(200)});

        input.setText("");
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        inputBox.setView(input);
        inputBox.addButton(
                "Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        inputBox.dismiss();
                        String comentarios 	= input.getText().toString();
                        // Logs the stored comments followed by the new text before they are
                        // joined.
                        Log.d("::::::::::", "Comentarios " + pedido.getComentarios()+"\n"+comentarios);
                        // Appends instead of replacing, so earlier comments stay; if
                        // getComentarios() returns null the result starts with the text "null".
                        pedido.setComentarios(pedido.getComentarios()+"\n"+comentarios);
                        // A lot-number setting of 1 routes through agregarNumLoteVenta, which runs
                        // the same signature and storage checks; any other value runs them here
                        // directly.
                        if (getAdministracion().getNumeroLote() == 1) {
                            agregarNumLoteVenta();
                        } else {
                            if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                                // Same reference comparison as in agregarNumLoteVenta; only a name
                                // that is null or the very "" literal object leads to
                                // askFirmaElectronica().
                                if (pedido.getDatosMetodoPago().getNombreImagenFirma() != "") {
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV++;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    }
                });
        inputBox.show();
    }

    /**
     * Starts payment for the order with the given method id. Cash with direct collection enabled
     * opens the amount and change dialog, method 4 goes straight to credit, and every other method
     * opens the amount dialog.
     */
    protected void procesarPago_generico(final int ventaMetodoPago) {

        //pago efectivo monto manual

        montoProntoPago = 0;
        // Reset on every call because the product loop below adds to montoProntoPago with +=.
        // Without the reset, opening the dialog twice would count the discount twice.
        totalProntoPagoDescontado = 0;

        // The method is stored on the order before any dialog opens, so a later cancel leaves it
        // set.
        pedido.getDatosMetodoPago().setMetodoPagoId(ventaMetodoPago);
        pedido.getDatosMetodoPago().setMetodoPagoDescripcion(VentaBO.getMetodoPagoDescripcion(ventaMetodoPago));
        // 2: pago en efectivo
        if (permisos.getMostrarCobroDirecto() == 1 && ventaMetodoPago == 2) {
            PrettyDialog inputBox = new PrettyDialog(this);
            inputBox.setTitle("Indique Pago Parcial o Total");

            int colorRed = R.color.pdlg_color_red;
            int colorGreen = R.color.pdlg_color_green;
            int colorBlue = R.color.pdlg_color_blue;
            int iconInfo = R.drawable.pdlg_icon_info;
            int colorWhite = R.color.pdlg_color_white;


            inputBox.setMessage("Total: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
            inputBox.setIcon(iconInfo, colorBlue, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            });
            BigDecimal m1 = new BigDecimal("" + total);
            String m_Text = m1.toString();

            View customView = getLayoutInflater().inflate(R.layout.custom_dialog_pago_venta, null);
            inputBox.setView(customView);

            final EditText edt = customView.findViewById(R.id.monto_cobrar);
            edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The amount is editable only when global credit, client credit and puedeCobrarCredito
            // all allow it and partial payment is not forbidden. Otherwise it is fixed at the full
            // order total.
            if (permisoGlobalCredito && permisoClienteCredito && puedeCobrarCredito) {
                if (permisos.getPermisoNoCobroParcial() == 1) {
                    edt.setText(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                    // A null key listener makes the field read-only while it still shows the fixed
                    // amount.
                    edt.setKeyListener(null);
                } else {
                    // With a hint and no text, the handlers below fall back to the hint, so an
                    // untouched field means the full total.
                    edt.setHint(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                    edt.setEllipsize(TextUtils.TruncateAt.START);
                }
            } else {
                edt.setText(Converter.doubleToStringFormatMexicoRound(pedido.getTotal()));
                edt.setKeyListener(null);
            }
            edt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


            final TextView cambio = customView.findViewById(R.id.cambio_cliente);
            TextView bonificacion = customView.findViewById(R.id.tvBonificacion);

            // Adds up the prompt payment discount of each flagged product. For example, quantity 3
            // at retail price 20 with 10% gives 3 * 20 * 0.10 = 6.
            for (VentaProductoDto ventaProducto : pedido.getProductosVenta()) {
                if (ventaProducto.getProntoPago() == 1) {
                    montoProntoPago += (ventaProducto.getCantidad() * (ventaProducto.getProducto().getPrecioMenudeo() * (ventaProducto.getPorcentajeProntoPago() / 100.0)));
                }
            }
            // totalProntoPagoDescontado stays 0 when no product gives a discount. The check below
            // uses that 0 to mean no prompt payment applies.
            if (montoProntoPago > 0) {
                totalProntoPagoDescontado = total - montoProntoPago;
            }

            // The client bonus is offered only when there is no prompt payment discount, so the
            // two never show together. For example, total 1000 with a 5% bonus gives
            // montoBonificacion 50 and totalBonificacion 950.
            if (totalProntoPagoDescontado == 0) {
                if (bonificacionMovil != null) {
                    montoBonificacion = total * (bonificacionMovil.getBonificacion() / 100.0);
                    totalBonificacion = total - montoBonificacion;
                    bonificacion.setVisibility(View.VISIBLE);
                    bonificacion.setText("Si usted paga el monto total del pedido, recibe el " + bonificacionMovil.getBonificacion() + "%(" + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ") de bonificación.\nTotal con bonificación: " + permisos.getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalBonificacion));
                }
            } else {
                bonificacion.setVisibility(View.VISIBLE);
                bonificacion.setText("Si usted paga el monto total del pedido, se le descuenta " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoProntoPago) + ".\nTotal con descuento: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalProntoPagoDescontado));

            }

            final EditText recibido = customView.findViewById(R.id.dinero_recibido);
            recibido.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The received cash field shows the current initial deposit as a hint. An empty field
            // is read as that value.
            recibido.setHint(String.valueOf(pedido.getAbonoInicial()));
            recibido.setEllipsize(TextUtils.TruncateAt.START);
            recibido.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // pagoTotal and abono are fields, not locals, because the Continuar button
                    // reads the last values computed here. They are cleared on every keystroke so
                    // a bad entry cannot leave stale numbers.
                    pagoTotal = 0;
                    abono = 0;
                    String pagoTotalStr = "";
                    if (!recibido.getText().toString().trim().equals("")) {
                        pagoTotalStr = recibido.getText().toString();
                    } else {
                        pagoTotalStr = recibido.getHint().toString();
                    }
                    // Formatted amounts carry thousands separators, so "1,250.00" must become
                    // "1250.00" before parsing.
                    pagoTotalStr = pagoTotalStr.replace(",", "").trim();
                    GenericValidator gt = new GenericValidator();
                    // Received cash is accepted from 0 up to one million. Outside that range the
                    // change label is not updated.
                    if (gt.isDecimalMinMaxValue(pagoTotalStr, 0, 16, 0.0, 1E06)) {
                        try {

                            pagoTotal = Double.parseDouble(pagoTotalStr);

                            String abonoTotalStr = "";
                            if (!edt.getText().toString().trim().equals("")) {
                                abonoTotalStr = edt.getText().toString();
                            } else {
                                abonoTotalStr = edt.getHint().toString();
                            }
                            abonoTotalStr = abonoTotalStr.replace(",", "").trim();
                            // If either parse throws, the values already set are kept: abono stays
                            // 0 when only the amount field fails.
                            abono = Double.parseDouble(abonoTotalStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Change is the received cash minus the amount to collect. For example,
                        // 500 received for 430 gives 70. A shortfall shows 0 instead of a negative
                        // value.
                        if (pagoTotal >= abono) {
                            double cambioCalculado = pagoTotal - abono;
                            cambio.setText("$" + Converter.doubleToStringFormatMexico(cambioCalculado));
                        } else {
                            cambio.setText("$" + Converter.doubleToStringFormatMexico(0.0));
                        }


                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.e("TextWatcherTest", "afterTextChanged:\t" + editable.toString());
                }
            });
            recibido.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            inputBox.addButton(
                    "Continuar",                    // button text
                    colorWhite,                  // button text color
                    colorGreen,                 // button background color
                    new PrettyDialogCallback() {   // button OnClick listener
                        @Override
                        public void onClick() {
                            // This compares the values left by the watcher. If the received field
                            // was never typed in, both are still 0 and the check passes.
                            if (pagoTotal < abono) {
                                Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor o igual al abono indicado $" + Converter.doubleToStringFormatMexico(abono), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            String m_Text;
                            if (!edt.getText().toString().trim().equals("")) {
                                m_Text = edt.getText().toString();
                            } else {
                                m_Text = edt.getHint().toString();
                            }

                            String logMessage = "El importe ingresado es " + m_Text;
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", logMessage, PedidoNuevoProActivity.this);


                            GenericValidator genericValidator = new GenericValidator();

                            m_Text = m_Text.replace(",", "").trim();
                            Log.e(":::::::::::>PEDIDO PRO", "VALUE: " + m_Text + " :: total: " + total);
                            // The amount to collect must parse as a decimal between 0 and the
                            // order total. Anything else does nothing and leaves the dialog open.
                            if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, total)) {
                                double priceDouble = Converter.roundDouble(Double.parseDouble(m_Text));
                                if (priceDouble > 0) {
                                    // A partial payment puts the rest on credit. The current debt
                                    // plus that rest must stay strictly below the credit limit.
                                    // For example, limit 5000, debt 4000 and rest 1000 gives 0,
                                    // which is rejected.
                                    if (priceDouble < pedido.getTotal() && creditoMontoMaximo > 0) {

                                        double montoCredito = pedido.getTotal() - priceDouble;
                                        if (creditoMontoMaximo - (adeudoActual + montoCredito) <= 0) {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El cliente no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")", Toast.LENGTH_SHORT).show();
                                            inputBox.dismiss();
                                            return;
                                        }
                                    }

                                    Log.e("ProcessBonificacion", "totalBonificacion: " + totalBonificacion + ", monto: " + priceDouble + ", total: " + total);

                                    // Paying at least the bonus total, and not more than the full
                                    // total, earns the bonus. The order then records the bonus and
                                    // the deposit becomes the reduced total instead of the typed
                                    // amount.
                                    if (totalBonificacion > 0 && (priceDouble >= totalBonificacion && priceDouble <= total)) {
                                        if (bonificacionMovil != null) {

                                            pedido.setPorcentajeBonificacion(bonificacionMovil.getBonificacion());
                                            pedido.setMontoBonificacion(montoBonificacion);
                                            paymentCardDto.setTotal(totalBonificacion);
                                            pedido.setAbonoInicial(totalBonificacion);


                                        } else if (totalProntoPagoDescontado > 0 && (priceDouble >= totalProntoPagoDescontado && priceDouble <= total)) {

                                            paymentCardDto.setTotal(totalProntoPagoDescontado);
                                            pedido.setAbonoInicial(totalProntoPagoDescontado);
                                        } else {
                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }
                                    } else {
                                        // Without a bonus, paying within the prompt payment range
                                        // charges only the discounted total.
                                        if (totalProntoPagoDescontado > 0 && (priceDouble >= totalProntoPagoDescontado && priceDouble <= total)) {

                                            paymentCardDto.setTotal(totalProntoPagoDescontado);
                                            pedido.setAbonoInicial(totalProntoPagoDescontado);

                                        } else {
                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }
                                    }

                                    // The received cash is read again here because the watcher may
                                    // not have run for a hint-only field.
                                    if (!recibido.getText().toString().trim().equals("")) {
                                        m_Text = recibido.getText().toString();
                                    } else {
                                        m_Text = recibido.getHint().toString();
                                    }

                                    m_Text = m_Text.replace(",", "").trim();

                                    if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, 1000000)) {
                                        double pagoEfectivo = Double.parseDouble(m_Text);
                                        // Checked against the deposit just set, which can be lower
                                        // than the typed amount after a discount. Only a covered
                                        // deposit continues to cash processing.
                                        if (pagoEfectivo >= pedido.getAbonoInicial()) {
                                            inputBox.dismiss();
                                            procesarPago_Efectivo();
                                        } else {
                                            Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor o igual al abono indicado $" + Converter.doubleToStringFormatMexico(pedido.getAbonoInicial()), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    inputBox.dismiss();
                                    Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();
                                }
                            }

                        }


                    }
            );

            inputBox.addButton(
                    "Cancelar",                    // button text
                    colorWhite,                  // button text color
                    colorRed,                 // button background color
                    new PrettyDialogCallback() {   // button OnClick listener
                        @Override
                        public void onClick() {
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono cancelar, el proceso no continuara", PedidoNuevoProActivity.this);
                            inputBox.dismiss();

                        }
                    }
            );
            inputBox.show();
        } else if (ventaMetodoPago != 4) { // 4: pago a credito
            PrettyDialog inputBox = new PrettyDialog(this);
            inputBox.setTitle("Indique Pago Parcial o Total");

            int colorRed = R.color.pdlg_color_red;
            int colorGreen = R.color.pdlg_color_green;
            int colorBlue = R.color.pdlg_color_blue;
            int iconInfo = R.drawable.pdlg_icon_info;
            int colorWhite = R.color.pdlg_color_white;

            inputBox.setIcon(iconInfo, colorBlue, new PrettyDialogCallback() {
                @Override
                public void onClick() {

                }
            });

            // total pendiente tras descontar el abono con recompensas
            final double auxTotal = total - getTotalFromAbonoRecompensas();

            // Points are recorded only when rewards cover part of the order. A failure is logged
            // and does not stop the payment.
            if (getTotalFromAbonoRecompensas() > 0) {
                try {
                    pedido.setPuntos(getTotalFromAbonoRecompensas());
                } catch (Exception e) {
                    Log.w("PuntosException", e.toString());
                }
            }

            // When rewards cover the whole order, nothing is charged to the card and the deposit
            // equals the full total.
            if (auxTotal <= 0) {

                paymentCardDto.setTotal(0);
                pedido.setAbonoInicial(total);


                procesarPago_Recompensa();
            } else {
                String mensajeBonificacion = "";

                // The bonus branch sets totalBonificacion here, and the Pagar button uses it to
                // decide whether the bonus applies.
                if (totalProntoPagoDescontado == 0) {
                    if (bonificacionMovil != null) {
                        montoBonificacion = total * (bonificacionMovil.getBonificacion() / 100.0);
                        totalBonificacion = total - montoBonificacion;
                        mensajeBonificacion = "Si usted paga el monto total del pedido, recibe el " + bonificacionMovil.getBonificacion() + "%(" + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ") de bonificación.\nTotal con bonificación: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total - montoBonificacion) + "\n\n";
                    }
                } else {
                    for (VentaProductoDto ventaProducto : pedido.getProductosVenta()) {
                        if (ventaProducto.getProntoPago() == 1) {
                            montoProntoPago += (ventaProducto.getCantidad() * (ventaProducto.getProducto().getPrecioMenudeo() * (ventaProducto.getPorcentajeProntoPago() / 100.0)));
                        }
                    }
                    if (montoProntoPago > 0) {
                        totalProntoPagoDescontado = total - montoProntoPago;
                    }
                    mensajeBonificacion = "Si usted paga el monto total del pedido, se le descuenta " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoBonificacion) + ".\nTotal con descuento: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalProntoPagoDescontado) + "\n\n";

                }

                inputBox.setMessage(mensajeBonificacion + "Total: " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(auxTotal) + "\n\nIndique el monto a cobrar: ");
                BigDecimal m1 = new BigDecimal("" + auxTotal);
                String m_Text = m1.toString();

                // This branch builds its input in code rather than from the cash layout, because
                // it needs no change calculation.
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                if (permisoGlobalCredito && permisoClienteCredito && puedeCobrarCredito) {
                    if (permisos.getPermisoNoCobroParcial() == 1) {
                        input.setText(Converter.doubleToStringFormatMexicoRound(auxTotal));
                        input.setKeyListener(null);
                    } else {
                        input.setHint(Converter.doubleToStringFormatMexicoRound(auxTotal));
                        input.setEllipsize(TextUtils.TruncateAt.START);
                    }
                } else {
                    input.setText(Converter.doubleToStringFormatMexicoRound(auxTotal));
                    input.setKeyListener(null);
                }
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                inputBox.setView(input);


                inputBox.addButton(
                        "Pagar",                    // button text
                        colorWhite,                  // button text color
                        colorGreen,                 // button background color
                        new PrettyDialogCallback() {   // button OnClick listener
                            @Override
                            public void onClick() {

                                String m_Text;
                                if (!input.getText().toString().trim().equals("")) {
                                    m_Text = input.getText().toString();
                                } else {
                                    m_Text = input.getHint().toString();
                                }

                                String logMessage = "El importe ingresado es " + m_Text;
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", logMessage, PedidoNuevoProActivity.this);


                                GenericValidator genericValidator = new GenericValidator();

                                m_Text = m_Text.replace(",", "").trim();
                                Log.e(":::::::::::>PEDIDO PRO", "VALUE: " + m_Text + " :: total: " + total);
                                if (genericValidator.isDecimalMinMaxValue(m_Text, 0, 16, 0.0, total)) {
                                    // Valid input dismisses the dialog before any check, so a
                                    // later rejection needs a new call to retry.
                                    inputBox.dismiss();
                                    double priceDouble = Converter.roundDouble(Double.parseDouble(m_Text));
                                    if (priceDouble > 0) {
                                        // The credit check uses auxTotal, so only the part not
                                        // covered by rewards can go on credit.
                                        if (priceDouble < auxTotal && creditoMontoMaximo > 0) {

                                            double montoCredito = auxTotal - priceDouble;
                                            if (creditoMontoMaximo - (adeudoActual + montoCredito) <= 0) {
                                                Toast.makeText(PedidoNuevoProActivity.this, "El cliente no tiene línea de crédito disponible para esta operación. (Monto de crédito máximo: " + new PermisoAplicacionMovilBO(PedidoNuevoProActivity.this).getPermisosAplicacion().getMonedaSimbolo() + creditoMontoMaximo + ")", Toast.LENGTH_LONG).show();

                                                inputBox.dismiss();
                                                return;
                                            }
                                        }

                                        Log.e("ProcessBonificacion2", "totalBonificacion: " + totalBonificacion + ", monto: " + priceDouble + ", total: " + total);

                                        // Bonus rule as in the cash dialog: an amount from the
                                        // bonus total up to the full total is charged at the bonus
                                        // total.
                                        if (totalBonificacion > 0 && (priceDouble >= totalBonificacion && priceDouble <= total)) {
                                            if (bonificacionMovil != null) {

                                                pedido.setPorcentajeBonificacion(bonificacionMovil.getBonificacion());
                                                pedido.setMontoBonificacion(montoBonificacion);
                                                paymentCardDto.setTotal(totalBonificacion);
                                                pedido.setAbonoInicial(totalBonificacion);


                                            } else {
                                                paymentCardDto.setTotal(priceDouble);
                                                pedido.setAbonoInicial(priceDouble);
                                            }
                                        } else {

                                            paymentCardDto.setTotal(priceDouble);
                                            pedido.setAbonoInicial(priceDouble);
                                        }

                                        // The method id picks the processor once the amounts are
                                        // set: 1 card, 2 cash, 3 document, 6 bonus, 7 rewards. Any
                                        // other id only logs and warns.
                                        switch (ventaMetodoPago) {
                                            case 1:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago TDC", PedidoNuevoProActivity.this);
                                                procesarPago_TDC();
                                                break;
                                            // Cash reaches this branch only when direct collection
                                            // is off. It is then handled as a full cash payment
                                            // without the change dialog.
                                            case 2:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago Efectivo", PedidoNuevoProActivity.this);
                                                pagoEfectivoTotal();
                                                break;
                                            case 3:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago con documento", PedidoNuevoProActivity.this);
                                                procesarPago_Documento();
                                                break;
                                            case 6:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago por bonificacion", PedidoNuevoProActivity.this);
                                                procesarPago_Bonificacion();
                                                break;
                                            case 7:
                                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono pago por bonificacion", PedidoNuevoProActivity.this);
                                                procesarPago_Recompensa();
                                                break;
                                            default:
                                                LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "No se selecciono tipo valido de pago", PedidoNuevoProActivity.this);
                                                Toast.makeText(getApplicationContext(), "No se eligio un método de pago válido", Toast.LENGTH_SHORT).show();
                                                break;
                                        }
                                    } else {
                                        inputBox.dismiss();
                                        Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();

                                    }
                                } else {
                                    inputBox.dismiss();
                                    LOG.logError(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "El monto especificado no es válido o supera el Total de la venta!", PedidoNuevoProActivity.this);
                                    Toast.makeText(PedidoNuevoProActivity.this, "El monto especificado no es válido o supera el Total de la venta!", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );

                inputBox.addButton(
                        "Cancelar",                    // button text
                        colorWhite,                  // button text color
                        colorRed,                 // button background color
                        new PrettyDialogCallback() {   // button OnClick listener
                            @Override
                            public void onClick() {
                                LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Selecciono cancelar, el proceso no continuara", PedidoNuevoProActivity.this);

                                inputBox.dismiss();
                                // Cancelling clears any bonus on the order, so a later attempt
                                // starts from an order with no bonus.
                                pedido.setMontoBonificacion(0);
                                pedido.setPorcentajeBonificacion(0);

                            }
                        }
                );
                inputBox.show();
            }
        } else {
            // Credit opens no amount dialog, so none of the deposit or discount fields are set on
            // this path.
            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "procesarPago_generico", "Pago de credito", this);
            procesarPago_Credito();
        }
    }

    /**
     * Solicita el dinero recibido del cliente y muestra el cambio a entregar.
     */
    private void pagoEfectivoTotal() {
        AlertDialog.Builder cobrar = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        cobrar.setTitle("Dinero recibido");
        // The note is added only when a bonus amount is applied, telling the user that the amount
        // due already reflects it.
        String msgBono = pedido.getMontoBonificacion() > 0 ? "(Aplicando bonificacion)." : "";
        cobrar.setMessage("Indique el dinero recibido por parte del cliente" + msgBono);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(String.valueOf(pedido.getAbonoInicial()));
        input.setEllipsize(TextUtils.TruncateAt.START);
        cobrar.setView(input);
        cobrar.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String monto = "";
                if (!input.getText().toString().trim().equals("")) {
                    monto = input.getText().toString();
                } else {
                    // An empty field falls back to the hint, which holds the initial payment, so
                    // pressing Continuar with no input counts as exact payment and gives zero
                    // change.
                    monto = input.getHint().toString();
                }
                // The amount must be a decimal between 0 and 1,000,000. When it is not, the dialog
                // closes silently with no message.
                if (new GenericValidator().isDecimalMinMaxValue(monto, 0, 16, 0.00d, 1000000.00d)) {
                    double recibido = Double.parseDouble(monto);
                    // The received amount must cover the initial payment; for example 500 received
                    // against 350 due shows 150 in change.
                    if ( recibido >= pedido.getAbonoInicial() ) {
                        double cambio = recibido - pedido.getAbonoInicial();
                        showCambioCliente(cambio);
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "El pago debe ser mayor " +
                                "o igual al abono indicado $" + Converter.doubleToStringFormatMexico
                                (pedido.getAbonoInicial()), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        cobrar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the cash dialog clears both the bonus amount and the bonus
                // percentage, so a later payment attempt starts without the bonus.
                pedido.setMontoBonificacion(0);
                pedido.setPorcentajeBonificacion(0);
            }
        });
        cobrar.show();
    }

    private void showCambioCliente(double cambioC) {
        AlertDialog.Builder cambioDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        cambioDialog.setTitle("Atención");
        cambioDialog.setCancelable(false);
        cambioDialog.setMessage("Cambio al cliente: $" + Converter.doubleToStringFormatMexico(cambioC));
        cambioDialog.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The amount in rewards decides the route: when it covers the whole total the
                // charge goes through rewards, otherwise, including when it is zero, it goes
                // through cash.
                if ( getTotalFromAbonoRecompensas() > 0 ) {
                    if ( getTotalFromAbonoRecompensas() >= total ) {
                        procesarPago_Recompensa();
                    } else {
                        procesarPago_Efectivo();
                    }
                } else {
                    procesarPago_Efectivo();
                }
            }
        });
        cambioDialog.show();
    }

    /**
     * Confirma el cobro del pedido con recompensas.
     */
    protected void procesarPago_Recompensa() {
        final PrettyDialog recompensaDialog = new PrettyDialog(this);
        recompensaDialog.setTitle("Cobrar");
        recompensaDialog.setMessage("Cobrar " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total) + "  en Recompensas? ");
        recompensaDialog.setIcon(R.drawable.ic_cobrar);
        recompensaDialog.setCancelable(false);
        final Integer color_white = R.color.pdlg_color_white;
        recompensaDialog.addButton("Si, registrar",
                color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        recompensaDialog.dismiss();
                        if (getAdministracion().getPermisoComentarioVenta() == 1) {
                            agregarComentariosVenta();
                        } else {
                            // With no signature image name yet, the signature is requested before
                            // storing; with a name, the sale is stored directly. When sale
                            // comments are enabled, agregarComentariosVenta takes over instead.
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                // Compares references with != rather than equals, so an empty name
                                // built at runtime counts as non-empty here and skips the
                                // signature request.
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    // almV guards almacenarVenta so that repeated taps or several
                                    // dialog paths store the sale at most once; every call site
                                    // checks almV < 1 and then increments it.
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    }
                }
        );
        recompensaDialog.addButton("No, cancelar cobro.",
                color_white,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        recompensaDialog.dismiss();
                    }
                }
        );
        recompensaDialog.show();
    }


    protected void procesarPago_TDC() {
        double montoMaximoCobroTDC = 0;
        try {
            // Any failure reading the limit leaves it at 0, and then every positive card total is
            // rejected as exceeding the maximum.
            montoMaximoCobroTDC = appSesion.getDatosServicio().getMontoMaximoCobroTDC();
        } catch (Exception e) {
        }
        // The maximum is inclusive: a total equal to the plan limit may go on to reader selection.
        if (montoMaximoCobroTDC < paymentCardDto.getTotal()) {
            MessageBox.infoBox(PedidoNuevoProActivity.this, "Máximo excedido",
                    "Según el plan contratado, los cobros con tarjeta no pueden exceder de " +
                            permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoMaximoCobroTDC), Toast.LENGTH_LONG).show();
            return;
        }
        CharSequence[] items = {"Manual", "Lector Tiny", "Impresora B. Bamboo", "QPay BT",
                "Billpocket"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setTitle("Selecciona Lector");
        // With -1, no reader starts out selected. Choosing an item closes the dialog immediately
        // and acts on its index in items.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
                dialogInterface.dismiss();
                switch (item) {
                    case 0:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(PedidoNuevoProActivity.this, "Dispositivo obsoleto",
                                Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        lecturaTarjeta_QPayBluetooth();
                        break;
                    case 4:
                        try {
                            Intent intent = new Intent("billpocket.payments.START");
                            intent.putExtra("amount", Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()));
                            String userToken = "YOUR_BILLPOCKET_USER_TOKEN";
                            intent.putExtra("usertoken", userToken);
                            intent.putExtra("transaction", "venta");
                            intent.putExtra("identifier", "PDD:" + DateManage.getDateHourString());
                            // Request code 20 is how the result handler recognises this payment
                            // app's response.
                            startActivityForResult(intent, LECTURA_TARJETA_BILLPOCKET);
                        } catch (Exception e) {
                            Toast.makeText(PedidoNuevoProActivity.this,
                                    "Error al intentar abrir la app de Billpocket. Resie que" +
                                            " se encuentre instalada.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    void iniciarCapturaFirma() {
        isFirmaElec = true;
        // Unlike the path without the evidence permission, this one also sets isProcesoPago to 1,
        // so the result for request code 1 can go on to capture payment evidence after the
        // signature.
        isProcesoPago = 1;
        Intent signatureActivity = new Intent(this, CapturarFirmaActivity.class);
        signatureActivity.putExtra("tipo_firma", "Recibo");
        // Request code 1 identifies the signature capture result, the same code used by the path
        // that asks about an electronic signature.
        startActivityForResult(signatureActivity, FIRMA_ACTIVITY);
    }

    void askFirmaElectronica() {
        // Without the signature permission the sale is stored directly. With it, the evidence
        // permission chooses between a mandatory signature and evidence flow and an optional
        // signature prompt.
        if (getAdministracion().getPermisoFirma()==1) {
            if ( permisos.getPermisoEvidenciaAbonos() == 1 ) {
                PrettyDialog firmaDialog = new PrettyDialog(PedidoNuevoProActivity.this);
                firmaDialog.setTitle("Firma y evidencia");
                firmaDialog.setMessage("Se procederá a tomar la firma y posteriormente " +
                        "la evidencia del pago.");
                firmaDialog.addButton("Continuar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_green,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                iniciarCapturaFirma();
                            }
                        }
                );

                // The icon callback is empty, so tapping the icon does nothing.
                firmaDialog.setIcon(
                        R.drawable.pdlg_icon_info,
                        R.color.pdlg_color_blue,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }
                );
                firmaDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setCancelable(false);
                builder.setTitle("Firma electrónica");
                builder.setMessage("¿Desea realizar firma electrónica?");
                builder.setPositiveButton("Si, firmar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isFirmaElec = true;
                                Intent signatureActivity = new Intent(PedidoNuevoProActivity.this,
                                        CapturarFirmaActivity.class);
                                signatureActivity.putExtra("tipo_firma", "Recibo");
                                startActivityForResult(signatureActivity, FIRMA_ACTIVITY);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Declining the signature clears nombreRuta before the sale is
                                // stored.
                                pedido.setNombreRuta("");
                                if ( almV < 1 ) {
                                    almacenarVenta();
                                    almV += 1;
                                }
                            }
                        });
                builder.show();
            }
        } else {
            if ( almV < 1 ) {
                almacenarVenta();
                almV += 1;
            }
        }
    }

    /*===metodos para realizar cobro esta formado de efectivo, tarjeta, documento etc...
     * ==============================================================================*/

    /**
     * Confirma el cobro del pedido en efectivo.
     */
    protected void procesarPago_Efectivo() {

        // Unlike the rewards dialog, this one can be cancelled, and it shows
        // paymentCardDto.getTotal() instead of the total field.
        final PrettyDialog alertDialog = new PrettyDialog(this);
        alertDialog.setTitle("Cobrar");
        alertDialog.setMessage("Recibio " + permisos.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()) + "  en Efectivo? ");
        alertDialog.setIcon(R.drawable.boton_cobrar);
        Integer color_white = R.color.pdlg_color_white;
        alertDialog.addButton("Si, registrar",
                color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        alertDialog.dismiss();
                        if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                            agregarComentariosVenta();
                        } else {
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    }
                }
        );

        alertDialog.addButton("No, cancelar cobro.",
                color_white,
                R.color.pdlg_color_red,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // Cancelling here resets the bonus just as the cash-received dialog does;
                        // the rewards and document cancel buttons leave the bonus unchanged.
                        alertDialog.dismiss();
                        pedido.setMontoBonificacion(0);
                        pedido.setPorcentajeBonificacion(0);
                    }
                }
        );

        alertDialog.show();

    }


    protected void procesarPago_Documento() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Ingresar Documento");
        alert.setMessage("Cobrar con documento: " + permisos.getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(paymentCardDto.getTotal()) + "\n\nIndique el Número/Identificador del Documento (Cheque/Vale): ");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setText("");
        alert.setView(input);
        alert.setIcon(R.drawable.boton_cobrar);
        alert.setPositiveButton("Registrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String docNum = input.getText().toString();
                        GenericValidator val = new GenericValidator();
                        // The document number is stored only when isValidString accepts it.
                        // Otherwise the dialog closes with a toast, and the user has to start the
                        // document payment again.
                        if ( val.isValidString(docNum) ) {
                            dialog.dismiss();
                            pedido.getDatosMetodoPago().setMetodoPagoDocumentoNumero(docNum);
                            if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                                agregarComentariosVenta();
                            } else {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                    if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                        if (almV < 1) {
                                            almacenarVenta();
                                            almV += 1;
                                        }
                                    } else {
                                        askFirmaElectronica();
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(PedidoNuevoProActivity.this, "No se específico un " +
                                    "identificador de documento válido!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        alert.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        dialog.dismiss();
                    }
                });
        alert.show();
    }


    /**
     * Asks for a payment commitment date, starting from today, and then continues to comments,
     * signature or storing, in the same order as the other payment methods.
     */
    public void procesarPagoCredito() {
        Toast.makeText(PedidoNuevoProActivity.this, "Indique la fecha compromiso de pago",
                Toast.LENGTH_LONG).show();
        Calendar c = Calendar.getInstance();
        int _mYear = c.get(Calendar.YEAR);
        int _mMonth = c.get(Calendar.MONTH);
        int _mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Asigna valores para las variables del año, mes y día del objeto Calendar del objeto fecha.
                mYear = year;
                // DatePicker months are zero-based (January = 0), so one is added before
                // formatting; picking March 5 gives monthOfYear 2, stored as mMonth 3 and
                // formatted through partDateToString(5, 3, year).
                mMonth = monthOfYear + 1;
                mDay = dayOfMonth;
                final Date fechaComp;
                final String fechaString = DateManage.partDateToString(mDay, mMonth, mYear);

                try {
                    // If parsing in the Mexican date format fails, the method shows an error and
                    // returns before anything is stored on the order.
                    fechaComp = DateManage.parseDateMex(fechaString);
                } catch (Exception e) {
                    MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.",
                            "Ocurrio un error al convertir fecha seleccionada.",
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    return;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Date fecha = new Date();
                try {
                    fecha = sdf.parse(fechaString);
                } catch (ParseException e) {
                    LOG.e(getClass().getSimpleName(), "registraVisita",
                            "Error: " + e.getMessage(), PedidoNuevoProActivity.this);
                }
                // Accepts a future date, or today's date compared as "dd/MM/yyyy" text, because
                // new Date() carries the current time and would otherwise be after a same-day
                // fecha parsed at midnight. If the parse above failed, fecha keeps the current
                // instant and fails both tests.
                if (new Date().before(fecha) || sdf.format(new Date()).trim().equals(sdf.format(fecha).trim())) {
                    if (new GenericValidator().isDate(fechaString)) {
                        Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha compromiso " +
                                "elegida: " + fechaString);
                        // The same fechaComp is stored three times: once as a Date and twice as
                        // the web-service string form.
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(fechaComp);
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(fechaComp));
                        pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(fechaComp));
                        // Marks the sale as credit only after a date has passed both checks; an
                        // earlier or invalid date returns with only a toast and leaves the order
                        // unchanged.
                        pedido.setVenta_credito((short) 1);
                        if ( getAdministracion().getPermisoComentarioVenta() == 1 ) {
                            agregarComentariosVenta();
                        } else {
                            if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != null ) {
                                if ( pedido.getDatosMetodoPago().getNombreImagenFirma() != "" ) {
                                    if (almV < 1) {
                                        almacenarVenta();
                                        almV += 1;
                                    }
                                } else {
                                    askFirmaElectronica();
                                }
                            } else {
                                askFirmaElectronica();
                            }
                        }
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha" +
                                " válida!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_LONG).show();
                }
            }
        }, _mYear, _mMonth, _mDay);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dpd.show();
    }

    /**
     * Sets the credit payment date for the order and then continues to the comments, signature or
     * save step. There are three branches: statuses 5 and 6 use today, a positive configured
     * default number of days computes the date, and anything else asks the user through a date
     * picker.
     */
    public void procesarPago_Credito() {
        // For orders with status 5 or 6 the commitment date is fixed to the current moment, and no
        // date is requested.
        if (pedido.getIdEstatus() == 5 || pedido.getIdEstatus() == 6) {

            // All three date fields are filled from the same value: the Date object and its two
            // web-service string forms. Keep them in step whenever one of them changes.
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(new Date());
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(new Date()));
            pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(new Date()));
            pedido.setVenta_credito((short) 1);

            // A value of 1 for the comment permission sends the flow to agregarComentariosVenta.
            // In that case the signature check and the save are not done here.
            if (getAdministracion().getPermisoComentarioVenta() == 1) {
                agregarComentariosVenta();
            } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                    // The almV counter stops almacenarVenta from running more than once. After the
                    // first save it is 1, so this branch does nothing on later calls until almV is
                    // reset.
                    if (almV < 1) {
                        almacenarVenta();
                        almV++;
                    }
                } else {
                    // A signature name that is present but empty is handled the same as a null
                    // one, and the signature is requested.
                    askFirmaElectronica();
                }
            } else {
                askFirmaElectronica();
            }

        } else {
            // Only a positive number of default payment days fills the date automatically. A value
            // of zero or less falls through to asking the user for a date.
            if (getAdministracion().getDiasDefaultPago() > 0) {
                // The commitment date is today shifted by the configured days. For example, with
                // 30 days and today on the 1st, the date falls 30 days later.
                final Date defaultCreditDate = DateManage.sumarRestarDiasFecha(new Date(),
                        getAdministracion().getDiasDefaultPago());
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(defaultCreditDate);
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(defaultCreditDate));
                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(defaultCreditDate));
                pedido.setVenta_credito((short) 1);

                if (getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                    if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                        if (almV < 1) {
                            almacenarVenta();
                            almV++;
                        }
                    } else {
                        askFirmaElectronica();
                    }
                } else {
                    askFirmaElectronica();
                }

            } else {
                // No date can be derived here, so the commitment date has to come from the date
                // picker. Nothing is stored unless the user confirms a valid date.
                Toast.makeText(this, "Indique la fecha compromiso de pago", Toast.LENGTH_LONG).show();
                final Calendar cal = Calendar.getInstance();
                final DatePickerDialog dtPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        // The DatePicker month starts at zero, so one is added before the date
                        // string is built. For example, March arrives as 2 and is stored as 3.
                        mMonth = monthOfYear + 1;
                        mDay = dayOfMonth;
                        final String dateSelected = DateManage.partDateToString(mDay, mMonth, mYear);
                        Date venc = null;
                        try {
                            // If the selected date cannot be parsed, the user sees an error and
                            // the order is left unchanged.
                            venc = DateManage.parseDateMex(dateSelected);
                        } catch (Exception ex) {

                            MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.",
                                    1).show();
                            ex.printStackTrace();

                            return;
                        }
                        // The date is parsed a second time with a day/month/year pattern only for
                        // the past-date check below. The value that gets stored is venc.
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                        Date fechaCompromiso = new Date();
                        try {
                            fechaCompromiso = format.parse(dateSelected);
                        } catch (ParseException e) {
                            LOG.e(this.getClass().getSimpleName(), "registraVisita", "Error: " + e.getMessage(), PedidoNuevoProActivity.this);
                        }
                        // The date is accepted if it is later than now, or if it is the same
                        // calendar day. A plain before() test would reject today, because the
                        // parsed date is midnight and that is earlier than the current time.
                        if (new Date().before(fechaCompromiso)
                                || format.format(new Date()).trim().equals(format.format(fechaCompromiso).trim())) {
                            GenericValidator validator = new GenericValidator();
                            if (validator.isDate(dateSelected)) {
                                Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha compromiso elegida: " + dateSelected);
                                // A creditoDiasMaximo of zero or less disables the day limit. When
                                // it is positive, a date more days ahead than the limit is
                                // rejected and nothing is stored. For example, with a limit of 15,
                                // a date 20 days ahead is refused.
                                if (creditoDiasMaximo > 0) {
                                    if (DateManage.diasDiferenciaEntreFechas(new Date(), venc) > creditoDiasMaximo) {
                                        Toast.makeText(PedidoNuevoProActivity.this, "La fecha de crédito al Cliente excede su Limite en numero de dias " +
                                                        "para Crédito. (Días Crédito Máximo: " + creditoDiasMaximo + ")",
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDateDt(venc);
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFecha(DateManage.dateToWsString(venc));
                                pedido.getDatosMetodoPago().setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(venc));
                                pedido.setVenta_credito((short) 1);

                                if (getAdministracion().getPermisoComentarioVenta() == 1) {
                                    agregarComentariosVenta();
                                } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                                    if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                                        if (almV < 1) {
                                            almacenarVenta();
                                            almV++;
                                        }
                                    } else {
                                        askFirmaElectronica();
                                    }
                                } else {
                                    askFirmaElectronica();
                                }


                            } else {
                                Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha válida!", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_LONG).show();
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // Cancelling the picker only closes it. The credit fields and venta_credito are
                // left as they were.
                dtPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dtPickerDialog.show();
            }
        }
    }

    /**
     * Applies part of the client's credit balance from bonuses as the payment. It needs a loaded
     * client and a positive balance, and it takes that amount away from the locally stored
     * balance.
     */
    protected void procesarPago_Bonificacion() {
        if (clienteAccion == null) {
            MessageBox.infoBox(this, "Sin datos del cliente", "No se pudo recuperar el saldo a favor del cliente por bonificaciones.",
                    1).show();
            return;
        }
        double saldoClienteBonifica = clienteAccion.getSaldoCliente();
        // A zero or negative balance stops the flow before any dialog is shown.
        if (saldoClienteBonifica <= 0) {
            MessageBox.infoBox(this, "Sin saldo a favor", "El cliente no tiene saldo a favor por bonificaciones, intente con otro Método de pago.",
                    1).show();
            return;
        }

        // Se pide confirmación del monto a usar del saldo a favor del cliente.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setTitle("Bonificación a utilizar");
        alert.setMessage("El cliente tiene un saldo a favor de: " + permisos.getMonedaSimbolo()
                + Converter.doubleToStringFormatMexico(saldoClienteBonifica) + "\n\n¿Está seguro de utilizar la cantidad descrita abajo, de dicho saldo?");

        new BigDecimal("" + saldoClienteBonifica).toString();


        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The key listener is removed, so the field shows the current initial payment and cannot
        // be typed into.
        input.setKeyListener(null);
        input.setText(new BigDecimal(pedido.getAbonoInicial() + "").toString());

        alert.setView(input);
        alert.setIcon(R.drawable.boton_cobrar);

        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                GenericValidator validator = new GenericValidator();
                // The text must pass the decimal check before it is parsed, so parseDouble does
                // not receive text the check rejects.
                if (validator.isDecimal(value, 0, 16)) {
                    dialog.dismiss();
                    double amountToUse = Double.parseDouble(value);
                    if (amountToUse < 0) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Valor negativo inválido")
                                .setMessage("La cantidad a aplicar no puede ser negativa")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    // The amount must satisfy three conditions in order: it is not negative, it is
                    // not more than the balance, and it is not more than the order total. The
                    // first one that fails shows its dialog and returns with nothing changed.
                    if (amountToUse > saldoClienteBonifica) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Saldo a Favor insuficiente")
                                .setMessage("La cantidad a aplicar no puede ser mayor al Saldo a Favor que tiene el cliente actualmente.")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    if (amountToUse > pedido.getTotal()) {
                        ultimoDialogoMostrado = new PrettyDialog(PedidoNuevoProActivity.this);
                        ultimoDialogoMostrado.setTitle("Pago excedente")
                                .setMessage("La cantidad a usar del saldo de bonificación no puede ser mayor al total de esta venta.")
                                .setIcon(R.drawable.pdlg_icon_info,
                                        R.color.pdlg_color_yellow,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .addButton("Aceptar",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_gray,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                ultimoDialogoMostrado.dismiss();
                                            }
                                        })
                                .show();
                        return;
                    }
                    // The same amount is set as the order's initial payment and as the total of
                    // the card payment data.
                    pedido.setAbonoInicial(amountToUse);
                    paymentCardDto.setTotal(amountToUse);

                    // The new balance is saved locally through ClienteMovilBO before the flow
                    // continues. For example, a balance of 500 with 120 used leaves 380.
                    double newSaldo = saldoClienteBonifica - amountToUse;
                    clienteAccion.setSaldoCliente(newSaldo);
                    ClienteMovilBO clienteBO = new ClienteMovilBO(PedidoNuevoProActivity.this);
                    clienteBO.updateOrCreate(clienteAccion);

                    if (getAdministracion().getPermisoComentarioVenta() == 1) {
                        agregarComentariosVenta();
                    } else if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (!"".equals(pedido.getDatosMetodoPago().getNombreImagenFirma())) {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(PedidoNuevoProActivity.this, "No se específico un valor númerico válido!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Closes the last PrettyDialog if it is still visible, clears the reference so it is not
     * reused, and always hides the progress message.
     */
    private void cerrarUltimoDialogoMostrado(){
        if(ultimoDialogoMostrado!=null){
            if(ultimoDialogoMostrado.isShowing())
                ultimoDialogoMostrado.dismiss();
            ultimoDialogoMostrado=null;
        }
        hideProgressMsg();
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.CapturarFirmaActivity}.
     */
    private void capturaFirma() {
        Intent captureFirma = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        captureFirma.putExtra("tipo_recibo", "");
        // Request code 1 identifies the signature capture result. Request codes 2, 3 and 4 are the
        // card readers below, and 5 is passed to the QPay listener.
        startActivityForResult(captureFirma, FIRMA_ACTIVITY);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity}.
     */
    private void lecturaTarjeta_Manual() {
        Intent pus;
        pus = new Intent(this, LectorTarjetaManualActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        // The amount to charge comes from paymentCardDto, so that total must be set before any
        // reader is started.
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        pus.putExtras(b);
        startActivityForResult(pus, LECTURA_TARJETA_MANUAL);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity}.
     */
    private void lecturaTarjeta_Tiny() {
        Intent pus = new Intent(PedidoNuevoProActivity.this, LectorTarjetaUniMagActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        b.putBoolean("iniciar_lectura_inmediata", true);
        pus.putExtras(b);
        Toast.makeText(this, "ESPERE... Iniciando espacio de trabajo para leer tarjeta.", Toast.LENGTH_LONG).show();
        startActivityForResult(pus, LECTURA_TARJETA_TINY);
    }

    /**
     * Muestra la actividad {@link com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity}.
     */
    private void lecturaTarjeta_ImpresoraBB() {
        Intent pus;
        pus = new Intent(this, LectorTarjetaFenriNoActivity.class);
        Bundle b = new Bundle();
        b.putString("nombre_banco", "N/A");
        b.putDouble("monto_cobrar", paymentCardDto.getTotal());
        b.putBoolean("iniciar_lectura_inmediata", true);
        pus.putExtras(b);
        Toast.makeText(this, "ESPERE... Iniciando espacio de trabajo para leer tarjeta.", Toast.LENGTH_LONG).show();
        startActivityForResult(pus, LECTURA_TARJETA_IMPRESORA_BB);
    }

    /**
     * Inicia la lectura de tarjeta con el lector QPay de audio.
     */
    private void lecturaTarjeta_QPayAudio() {
        // On first use the controller is created and the call returns. The reader is checked later
        // through the listener, with the pending flag already set.
        if(qplclController==null || qplclListener==null){
            // Only the exact production web-service URL selects the QPay production environment.
            // Any other URL selects the test environment.
            QpayControlador.qpAmbiente ambiente = (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))? QpayControlador.qpAmbiente.qpPRODUCCION: QpayControlador.qpAmbiente.qpPRUEBAS;
            qplclListener = new QPayListenerSDK(PedidoNuevoProActivity.this, QPayListenerSDK.PARENT_ACTIVITY_PEDIDO_NUEVO_PRO);
            transaccionQPayPendienteConectarLector = true;
            qplclController = QpayControlador.ObtenerInstancia(PedidoNuevoProActivity.this, qplclListener, ambiente, QpayControlador.qpLector.qpAudio);
            return;
        }
        // The flag marks that a transaction is waiting for the reader connection before the
        // connection check starts.
        transaccionQPayPendienteConectarLector = true;
        qplclController.qpVerificaLectorConectado();
    }

    /**
     * Inicia la lectura de tarjeta con el lector QPay por Bluetooth.
     */
    private void lecturaTarjeta_QPayBluetooth() {
        // For Bluetooth the flow has three stages. The controller is created and the paired
        // devices are listed, then a device is chosen, and only after that is the connection
        // verified. Each stage returns so the next one can continue from its callback.
        if(qplclController==null || qplclListener==null){
            QpayControlador.qpAmbiente ambiente = (appSesion.getUrlWS_SCTPOS().equals(Configuration.URL_WS_PRODUCTIVO))? QpayControlador.qpAmbiente.qpPRODUCCION: QpayControlador.qpAmbiente.qpPRUEBAS;
            qplclListener = new QPayListenerSDK(PedidoNuevoProActivity.this, QPayListenerSDK.PARENT_ACTIVITY_PEDIDO_NUEVO_PRO);
            transaccionQPayPendienteConectarLector = true;
            qplclController = QpayControlador.ObtenerInstancia(PedidoNuevoProActivity.this, qplclListener, ambiente, QpayControlador.qpLector.qpBluetooth);
            showProgressMsg("Listando dispositivos Bluetooth Asociados");
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        }else if(qpayDispositivoBT==null){
            showProgressMsg("Buscando dispositivos Bluetooth");
            qplclController.qpObtenDispositivos(arregloNombresLector, qpayTiempoEsperaBuscaBT);
            return;
        }

        transaccionQPayPendienteConectarLector = true;
        qplclController.qpVerificaLectorConectado();
    }

    /**
     * Shows the Bluetooth devices found so the user can pick a QPay reader. An empty list ends the
     * flow with a message.
     */
    public void seleccionLectorQPayBluetooth(final List<BluetoothDevice> dispositivosBT){
        if(dispositivosBT.size()<=0) {
            MessageBox.infoBox(this, "No hay dispositivos",
                    "No tiene encendido Bluetooth o no hay dispositivos asociados previamente desde la configuración Android.",
                    1).show();
            return;
        }

        //Lista de los nombres:
        List<String> nombresDispositivos = new ArrayList<>();
        // The names are listed in the same order as the devices, so the adapter position is also
        // the device index.
        for(BluetoothDevice bt : dispositivosBT){
            nombresDispositivos.add(bt.getName());
        }

        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
                this, R.layout.lista_dispositivos_bt, R.id.label, nombresDispositivos);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setAdapter(arrAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen device is kept so that later calls to
                        // lecturaTarjeta_QPayBluetooth go directly to the connection check instead
                        // of listing devices again.
                        qpayDispositivoBT = dispositivosBT.get(which);
                        dialog.dismiss();
                        showProgressMsg("Conectando con Lector, asegurese de tener encendido lector y la conexión Bluetooth en el celular.");
                        qplclController.qpConectaDispositivo(qpayDispositivoBT);


                    }
                })
                .setNeutralButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("Selecciona el Lector QPay")
                .setCancelable(false);
        builder.show();
    }

    public void invocarProcesoTarjetaQPay() {
        /*
         * Si el lector QPAY está conectado y hay una transacción pendiente, se marca como atendida y se
         * solicita al SDK realizar el cobro con el total del pago por tarjeta.
         * */
        if (qplclListener.isLectorConectado() && transaccionQPayPendienteConectarLector) {
            showProgressMsg("Espere un momento, inicializando lector");
            // The id is "EVCMov" plus the current date-hour string, so two charges started within
            // the same time unit of that string get the same id.
            String idTransaccionQPAY = "EVCMov" + DateManage.getDateHourString();
            // The flag is cleared before the SDK call, so a second call to this method cannot
            // start a duplicate charge while the first one is in progress, even if the SDK call
            // throws.
            transaccionQPayPendienteConectarLector = false;
            qplclController.qpRealizaTransaccion(userQPay, passQPay, paymentCardDto.getTotal(), idTransaccionQPAY, pDiferimiento, pPlan, pNumeroPagos);
        }
    }

    public void postPagoQPayAprobada(QPayTransaccionResponse resultQPay) {
        /*Guarda en esta app la información del pago aprobado por QPAY.*/
        resultadoPagoDto = new GpWsResponse();
        resultadoPagoDto.setAprobado(true);
        resultadoPagoDto.setAuthCode(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
        resultadoPagoDto.setCardType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
        resultadoPagoDto.setIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
        resultadoPagoDto.setOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
        resultadoPagoDto.setProcesado(true);
        // The amount is stored as text by concatenating it with an empty string.
        resultadoPagoDto.setTotal(resultQPay.getMonto() + "");
        // Each card field is copied in its own try, so a failure on one field does not stop the
        // others from being copied.
        try {
            paymentCardDto.setBanco(StringManage.getValidString(resultQPay.getBancoEmisor()));
        } catch (Exception exc) {
        }
        try {
            paymentCardDto.setTipoTarjeta(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
        } catch (Exception exc) {
        }
        try {
            paymentCardDto.setOrderID(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
        } catch (Exception exc) {
        }

        // The existing banking request on the order is reused if present, so fields not set below
        // keep their earlier values.
        BancoOperacionMovil bancoOperacionMovil = pedido.getWsBancoOperacionRequest();
        if (bancoOperacionMovil == null)
            bancoOperacionMovil = new BancoOperacionMovil();

        // All banking fields are set inside one try, so a failure in any getter leaves the
        // remaining fields unset. The operation is still attached to the order and the flow
        // continues to the signature step.
        try {
            bancoOperacionMovil.setBancoAuth(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
            // Date and time are joined with a single space. If the SDK returns null for either,
            // the literal text "null" ends up in the stored date.
            bancoOperacionMovil.setBancoOperFecha(resultQPay.getFechaTransaccion() + " " + resultQPay.getHoraTransaccion());
            bancoOperacionMovil.setBancoOperIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
            bancoOperacionMovil.setBancoOperType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
            bancoOperacionMovil.setBancoOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
            bancoOperacionMovil.setDataArqc(StringManage.getValidString(resultQPay.getARQC()));
            bancoOperacionMovil.setDataAid(StringManage.getValidString(resultQPay.getAID()));
            bancoOperacionMovil.setDataTsi(StringManage.getValidString(resultQPay.getTSI()));
            bancoOperacionMovil.setDataRef(StringManage.getValidString(resultQPay.getReferencia()));
            bancoOperacionMovil.setDataExtra1(StringManage.getValidString(resultQPay.getCodigoTransaccion()));
            bancoOperacionMovil.setDataExtra2(StringManage.getValidString(resultQPay.getICLP()));
            bancoOperacionMovil.setIdEstatus(1);
            bancoOperacionMovil.setMonto(resultQPay.getMonto());
            // The card digits are forced to exactly 16 characters, padded with '0', so the stored
            // card number always has a fixed length.
            bancoOperacionMovil.setNoTarjeta(StringManage.getExactString(resultQPay.getDigitosTarjeta(), 16, '0', 1));
            bancoOperacionMovil.setNombreTitular(StringManage.getValidString(resultQPay.getTitular()));
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // The operation is stored back on the order even when it was newly created above, so the
        // order always carries banking data after an approval.
        pedido.setWsBancoOperacionRequest(bancoOperacionMovil);
        hideProgressMsg();
        Toast.makeText(PedidoNuevoProActivity.this, "Pago aprobado, captura de firma a continuación...", Toast.LENGTH_LONG).show();
        capturaFirmaQPay();
    }

    public void postPagoQPayDeclinada(QPayTransaccionResponse resultQPay) {
        hideProgressMsg();
        MessageBox.infoBox(PedidoNuevoProActivity.this, "Rechazado", "El pago no fue aprobado: \n" + resultQPay.getDescripcionCodigo(), 1).show();
    }

    public void postPagoQPaySinRespuesta() {
        hideProgressMsg();
        MessageBox.infoBox(PedidoNuevoProActivity.this, "Sin Comunicación con Banco", "No se obtuvo una respuesta del banco.", 1).show();
    }

    private void capturaFirmaQPay() {
        Intent firmaIntent = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        firmaIntent.putExtra("tipo_firma", "");
        // Request code 10 marks a signature captured after a QPAY payment. 21 is used for the
        // Billpocket path, so result handling can tell the two apart.
        startActivityForResult(firmaIntent, FIRMA_ACTIVITY_QPAY);
    }

    /**
     * This only drops the references to the controller and listener. The listener is cleared only
     * when a controller exists.
     */
    private void finalizarQPay() {
        if (qplclController != null) {
            try {
                if (qplclListener != null)
                    qplclListener = null;
                qplclController = null;
            } catch (Exception exc) {
            }
        }
    }

    private void capturarFirmaBillpocket() {
        Intent firmaIntent = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        firmaIntent.putExtra("tipo_firma", "");
        startActivityForResult(firmaIntent, FIRMA_BIlLPOCKET);
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        Bundle extras = null;

        switch (pRequestCode) {

            // Signature capture for the voucher when the payment is stored locally. It behaves
            // like case 10 except that nothing is sent to QPay.
            case FIRMA_BIlLPOCKET:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatusFirma = extras.getString("status");
                    if (estatusFirma.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);
                                // The raw bytes are scaled to 738x738, while the stored Base64
                                // comes from the unscaled file. In this case the scaled array is
                                // only used to log its length.
                                byte[] imgArray = imageUtil.fileImageToBytesRawScaled(file, 738,
                                        738);

                                pedido.getDatosMetodoPago()
                                        .setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago()
                                        .setImagenFirmaBytesBase64(base64);
                                System.out.println("imagen tamanio:\n------\n "
                                        + imgArray.length + "\n-----------");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. \n\n"
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();

                        }
                    } else {
                        if (estatusFirma.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });
                    ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }
                // ver si la firma la vamos agregar o no.
                if (this.getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else {
                    // A signature name that is null or equal to "" sends the user back to
                    // askFirmaElectronica. Any other value stores the sale, guarded by almV so it
                    // happens only once.
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (pedido.getDatosMetodoPago().getNombreImagenFirma() != "") {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                }
                break;
            // Signature for a QPay card payment. It stores the signature on the sale like case 21,
            // then sends the scaled image to QPay.
            case FIRMA_ACTIVITY_QPAY:
                // Firma del boucher que se envia a QPay
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatusFirma = extras.getString("status");
                    if (estatusFirma.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);
                                // QPay receives the 738x738 scaled byte array, not the Base64 of
                                // the original file.
                                byte[] imgArray = imageUtil.fileImageToBytesRawScaled(file, 738,
                                        738);

                                pedido.getDatosMetodoPago()
                                        .setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago()
                                        .setImagenFirmaBytesBase64(base64);
                                System.out.println("imagen tamanio:\n------\n "
                                        + imgArray.length + "\n-----------");

                                // The operation date must be stored in the "M/d/yyyy h:mm:ss a"
                                // pattern. The QPay call receives it split into a date part
                                // ("M/d/yyyy") and an hour part from formatHourQPay. If parsing
                                // fails, the catch below shows the "Sin Firma" dialog and nothing
                                // is sent to QPay.
                                Date fechaOperacion = DateManage.parseDateGeneric(pedido.getWsBancoOperacionRequest()
                                        .getBancoOperFecha(), "M/d/yyyy h:mm:ss a");
                                String fecha = DateManage.formatDateGeneric(fechaOperacion, "M/d/yyyy");
                                String hora = DateManage.formatHourQPay(fechaOperacion);
                                // The order id and auth code come from the bank operation recorded
                                // earlier on the sale, so that operation must already exist when
                                // this result arrives.
                                qplclController.qpProcesaFirma(userQPay, passQPay,
                                        pedido.getWsBancoOperacionRequest().getBancoOrderId(),
                                        imgArray, pedido.getWsBancoOperacionRequest().getBancoAuth(),
                                        fecha, hora, "1");
                                // The progress message is shown after the asynchronous QPay call
                                // is issued. The flow below still continues in this method without
                                // waiting for the QPay reply.
                                showProgressMsg("Procesando firma, por favor espere");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin Firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. \n\n"
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    } else {
                        if (estatusFirma.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });
                    ultimoDialogoMostrado.addButton("Continuar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }

                // The same follow-up as in case 21. The sale may be stored before the QPay
                // signature result is known.
                if (this.getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else {
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (pedido.getDatosMetodoPago().getNombreImagenFirma() != "") {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                }
                break;
            // Card reading through the card reader. All three codes share the same handling. Only
            // code 2 also attaches the ID and card photos.
            case LECTURA_TARJETA_MANUAL:
            case LECTURA_TARJETA_TINY:
            case LECTURA_TARJETA_IMPRESORA_BB:
                // Lectura de tarjeta
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("done")) {
                        // datos de tarjeta
                        String cvv = extras.getString("cvv");
                        String banco = extras.getString("banco");
                        // The amount is read but its value is not used here.
                        extras.getDouble("monto");

                        // datos del pago
                        Card c = (Card) extras.getSerializable("com.fenrino.p25.data.Card");

                        if (pRequestCode == 2) {
                            String imgIFESrc = extras.getString("imgIFESrc");
                            String imgTDCSrc = extras.getString("imgTDCSrc");
                            if (imgIFESrc != null) {
                                Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG IFE SRC: " + imgIFESrc);
                                ImageManage imageUtil = new ImageManage();
                                try {
                                    File file = new File(imgIFESrc);
                                    if (file.exists()) {
                                        String base64Image = imageUtil.fileImageToBase64Bytes(file);

                                        // The bank operation request is created lazily. Whichever
                                        // photo arrives first creates it, and the second photo
                                        // reuses it.
                                        if (pedido.getWsBancoOperacionRequest() == null) {
                                            pedido.setWsBancoOperacionRequest(new BancoOperacionMovil());
                                        }
                                        pedido.getWsBancoOperacionRequest().setNombreImagenIFEmovil(file.getName());
                                        pedido.getWsBancoOperacionRequest().setImagenIFEBytesBase64(base64Image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (imgTDCSrc != null) {
                                Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG TDC SRC: " + imgTDCSrc);
                                ImageManage imageUtil = new ImageManage();
                                try {
                                    File file = new File(imgTDCSrc);
                                    if (file.exists()) {
                                        String base64Image = imageUtil.fileImageToBase64Bytes(file);

                                        if (pedido.getWsBancoOperacionRequest() == null) {
                                            pedido.setWsBancoOperacionRequest(new BancoOperacionMovil());
                                        }
                                        pedido.getWsBancoOperacionRequest().setNombreImagenTDCmovil(file.getName());
                                        pedido.getWsBancoOperacionRequest().setImagenTDCBytesBase64(base64Image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // paymentCardDto must already exist, because its fields are only set here
                        // and it is not created. The charge web service then uses these values.
                        paymentCardDto.setCvv(cvv);
                        paymentCardDto.setBanco(banco);
                        paymentCardDto.setCard(c);
                        doInvokeWsCobroTarjeta();
                    } else {
                        if (estatus.equalsIgnoreCase("cancel")) {
                            MessageBox.infoBox(this, "Lectura Cancelada",
                                    "Operación de lectura de tarjeta Cancelada por Usuario", 1).show();
                        }
                    }
                } else {
                    MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                            "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                            1).show();
                }
                break;
            // This is the request code used by the ZXing IntentIntegrator, so parseActivityResult
            // recognises the result.
            case REQUEST_LECTOR:
                // Resultado del escaneo de codigo de barras
                if (pResultCode == Activity.RESULT_OK) {
                    Log.d("::::::::::::::::::", "Request code ecaneo: " + pRequestCode);
                    IntentResult scanningResult = IntentIntegrator
                            .parseActivityResult(pRequestCode, pResultCode, pData);
                    if (scanningResult != null) {
                        String barcode = scanningResult.getContents();
                        // A scan with no contents is searched as an empty string, not as null.
                        buscarArticulo(barcode == null ? "" : barcode);
                    }
                } else {
                    if (pResultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(this, "Escaneo cancelado por el usuario", Toast.LENGTH_LONG)
                                .show();
                        // A cancelled scan is handled the same way as a code that was not found.
                        codeNotFound();
                    }
                }
                break;
            // Evidence photo taken after the signature (see case 1). The image is reduced to
            // 240x320 for display before it is registered.
            case TOMAR_FOTO_EVIDENCIA:
                if (pResultCode == Activity.RESULT_OK) {
                    String imagePath = rutaArchivoImagenEvidencia;
                    Bitmap imgBitmap = transformImage(imagePath, 240, 320);

                    registrarFoto(pRequestCode, imagePath, imgBitmap);

                    // A successful photo is the last step before the sale is stored, guarded by
                    // almV.
                    if (almV < 1) {
                        almacenarVenta();
                        almV++;
                    }

                } else {
                    Toast.makeText(this, "Canceló la captura de fotografía", Toast.LENGTH_SHORT)
                            .show();
                    // A cancelled photo clears the signature name to "" and ends the payment
                    // process. In the signature cases, that empty name is what sends the user back
                    // to askFirmaElectronica.
                    pedido.getDatosMetodoPago().setNombreImagenFirma("");
                    isProcesoPago = 0;
                }
                break;
            // Discounts taken from used accumulators. They are turned into a percentage rate over
            // the order total.
            case REQUEST_USADOS:
                // Descuentos por acumuladores usados
                if (pResultCode == Activity.RESULT_OK) {

                    if (pData.hasExtra("list")) {
                        List<AcumuladoresUsadosMovil> lista = (List<AcumuladoresUsadosMovil>)
                                pData.getExtras().getSerializable("list");

                        // A missing or empty list leaves the current discount unchanged.
                        if (lista != null && lista.size() > 0) {

                            double total = 0;

                            for (AcumuladoresUsadosMovil d : lista) {
                                total += d.getMontoTotal();
                            }

                            lblDescuentoUsados.setVisibility(View.VISIBLE);
                            lblDescuentoUsados.setText("Descuento usados: $" + total);
                            pedido.setListaUsadosDescuento(lista);

                            // The rate is a percentage of the order total, rounded to 2 decimals.
                            // For example, accumulated 50 on a total of 400 gives 12.5. The order
                            // total must be non-zero, otherwise the division is not finite.
                            double tasa = Converter.roundDouble((total * 100) / pedido.getTotal(), 2);
                            pedido.setDescuentoTasa(tasa);
                            updateDisplayingTextView();

                            Log.v("REQUEST_USADOS", "Lista recibida NO ES NULA");
                        }
                    }
                } else {
                    // On cancel, the label is hidden only if no discount list was applied before.
                    // An earlier discount stays visible.
                    if (pedido.getListaUsadosDescuento().size() == 0) {
                        lblDescuentoUsados.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Addenda data. After it is saved, the flow continues to the IEPS question, and a
            // cancel stops the flow there.
            case REQUEST_ADDENDA:
                // Datos de addenda
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String addenda = extras.getString("ADDENDA");
                    String datos = extras.getString("DATOS");
                    pedido.setAddenda(addenda);
                    pedido.setDatosAddenda(datos);
                    askIEPSDialog();
                } else
                    Toast.makeText(this, "Proceso cancelado por el usuario", Toast.LENGTH_SHORT)
                            .show();
                break;
            // Child screen closed. The status "close" and any non-OK result both finish this
            // activity through actionFinalActivity(false). An OK result with another status does
            // nothing.
            case MENU_IMPRESION_FINAL:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("close")) {
                        actionFinalActivity(false);
                    }
                } else {
                    actionFinalActivity(false);
                }
                break;
            // Lots chosen for the products. Only a non-empty list replaces the current lots.
            case RESULT_LOTES_PRODUCTOS:
                if (pResultCode == Activity.RESULT_OK) {
                    if (pData.hasExtra("listaLotes")) {
                        List lista = (List) pData
                                .getExtras().getSerializable("listaLotes");
                        if (lista.size() > 0) {
                            Log.v("ListaLotes", "Lista recibida NO ES NULA");
                            // The return value of this call is not used. Only setLoteListExist
                            // changes the state.
                            getLoteListExist();
                            setLoteListExist(lista);
                        }
                    }
                }
                break;
            // Billpocket payment result. The extras are read before the result code is checked, so
            // pData must carry extras even on failure. getValidString is applied to every field
            // before it is compared or stored.
            case LECTURA_TARJETA_BILLPOCKET: {
                // Respuesta del cobro con Billpocket
                extras = pData.getExtras();
                String resultado = StringManage.getValidString(extras.getString("result"));
                Toast.makeText(this, pResultCode + " result " + resultado, Toast.LENGTH_SHORT).show();
                if (pResultCode == Activity.RESULT_OK) {
                    // The result text is compared after upper-casing and trimming. Any value other
                    // than APROBADA, RECHAZADA or ERROR does nothing.
                    if (resultado.toUpperCase().trim().equals("APROBADA")) {
                        String monto = StringManage.getValidString(extras.getString("amount"));
                        String transaccionId = StringManage.getValidString(extras.getString("transactionid"));
                        String autorizacion = StringManage.getValidString(extras.getString("authorization"));
                        String tarjeta = StringManage.getValidString(extras.getString("creditcard"));
                        String tipoTarjeta = StringManage.getValidString(extras.getString("cardtype"));
                        String url = StringManage.getValidString(extras.getString("url"));
                        String identificador = StringManage.getValidString(extras.getString("identifier"));
                        String arqc = StringManage.getValidString(extras.getString("arqc"));
                        String aid = StringManage.getValidString(extras.getString("aid"));
                        String referencia = StringManage.getValidString(extras.getString("reference"));
                        String etiquetaApp = StringManage.getValidString(extras.getString("applabel"));

                        resultadoPagoDto = new GpWsResponse();
                        resultadoPagoDto.setAprobado(true);
                        resultadoPagoDto.setAuthCode(autorizacion);
                        resultadoPagoDto.setCardType(tipoTarjeta);
                        resultadoPagoDto.setIssuingBank(identificador);
                        resultadoPagoDto.setOrderId(transaccionId);
                        resultadoPagoDto.setProcesado(true);
                        resultadoPagoDto.setTotal(monto);
                        // Each setter has its own try block, so a failure in one still lets the
                        // next field be set.
                        try {
                            paymentCardDto.setBanco(identificador);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            paymentCardDto.setTipoTarjeta(tipoTarjeta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            paymentCardDto.setOrderID(transaccionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An existing bank operation is reused so the data already on it is kept.
                        // Otherwise a new one is created.
                        BancoOperacionMovil operacionActual = pedido.getWsBancoOperacionRequest();
                        BancoOperacionMovil operacion = operacionActual == null
                                ? new BancoOperacionMovil() : operacionActual;
                        // Everything is set inside one try block. If the amount is not numeric,
                        // parseDouble throws, the card number and holder are not set, and the
                        // operation is still stored on the sale below.
                        try {
                            operacion.setBancoAuth(autorizacion);
                            operacion.setBancoOperFecha(DateManage.dateTimeToHumanReadableString(new Date()));
                            operacion.setBancoOperIssuingBank(identificador);
                            operacion.setBancoOperType(tipoTarjeta);
                            // The order id is filled with the authorization code, not with the
                            // transaction id.
                            operacion.setBancoOrderId(autorizacion);
                            operacion.setDataArqc(arqc);
                            operacion.setDataAid(aid);
                            operacion.setDataTsi("");
                            operacion.setDataRef(referencia);
                            operacion.setDataExtra1(url);
                            operacion.setDataExtra2(tarjeta);
                            operacion.setIdEstatus(1);
                            operacion.setMonto(Double.parseDouble(monto));
                            operacion.setNoTarjeta(tarjeta);
                            operacion.setNombreTitular(etiquetaApp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pedido.setWsBancoOperacionRequest(operacion);
                        Toast.makeText(this, "Pago aprobado, captura de firma a continuación...",
                                Toast.LENGTH_LONG).show();
                        // The signature is captured only after a payment is approved. Its result
                        // is handled by the signature request codes above.
                        capturarFirmaBillpocket();
                    } else if (resultado.toUpperCase().trim().equals("RECHAZADA")) {
                        MessageBox.infoBox(this, "Tarjeta rechazada!",
                                "La tarjeta ha sido rechadaza, se ha regresado la siguiente información: \n"
                                        + StringManage.getValidString(extras.getString("statusinfo")),
                                1).show();
                    } else if (resultado.toUpperCase().trim().equals("ERROR")) {
                        String infoEstatus;
                        try {
                            infoEstatus = StringManage.getValidString(extras.getString("statusinfo"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            infoEstatus = "";
                        }
                        // An empty statusinfo is reported as an unexpected user cancellation, not
                        // as a Billpocket error.
                        if (infoEstatus.trim().equals("")) {
                            MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                    "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                                    1).show();
                        } else {
                            MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                    "Ocurrió un error al procesas la transacción, Billpocket regresó la siguiente información: \n"
                                            + infoEstatus, 1).show();
                        }
                    }
                } else {
                    // A non-OK result is reported the same way as an ERROR result.
                    String infoEstatus;
                    try {
                        infoEstatus = StringManage.getValidString(extras.getString("statusinfo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        infoEstatus = "";
                    }
                    if (infoEstatus.trim().equals("")) {
                        MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                                1).show();
                    } else {
                        MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                "Ocurrió un error al procesas la transacción, Billpocket regresó la siguiente información: \n"
                                        + infoEstatus, 1).show();
                    }
                }
                break;
            }
            // Signature capture for the sale voucher. After the signature, either an evidence
            // photo is requested or the sale is stored.
            case FIRMA_ACTIVITY:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(PedidoNuevoProActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);

                                pedido.getDatosMetodoPago().setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago().setImagenFirmaBytesBase64(base64);
                                // Registro de firma para tickets
                                if (isFirmaElec) {
                                    rutaFirma = imgSrc.toString();
                                    Log.d("ruta_imagen", imgSrc);
                                    pedido.setNombreRuta(imgSrc);
                                    pedido.setImagenFirmaElectronicaBase64(base64);
                                    Log.d("ruta asignada", "Se asgino");
                                    // The value returned by getCorreo is not used.
                                    clienteAccion.getCorreo();
                                }
                                System.out.println("imagen base 64:\n------\n " + base64 + "\n-----------");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. "
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white, R.color.pdlg_color_gray,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();

                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            // A failed save resets the payment process. The code below still asks
                            // for the photo or stores the sale without a signature.
                            isProcesoPago = 0;
                        }
                    } else {
                        if (estatus.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                            isProcesoPago = 0;
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                    ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }

                // With the evidence permission, the sale is stored later, in case 11, after the
                // photo is taken. Without it, the sale is stored now, once.
                if(permisos.getPermisoEvidenciaAbonos() == 1) {
                    Toast toast = Toast.makeText(this, "Captura de evidencia", Toast.LENGTH_SHORT);
                    toast.show();
                    isProcesoPago = 1;
                    tomarFoto(TOMAR_FOTO_EVIDENCIA);
                }else{
                    if(almV<1){
                        almacenarVenta();
                        almV++;
                    }
                }
                break;
        }

    }

    /**
     * Acción de finalizando en el activity de IMPRESION de cotización
     *
     * @param procederImpresion
     */
    protected void actionFinalActivityCotizacion(boolean procederImpresion) {
        if (procederImpresion) {
            Intent intent = new Intent(this, MenuImpresionCotizacionActivity.class);
            intent.putExtra("id_movil_cotizacion", cotizacionMovilRecibido.getIdMovilCotizacion());
            // Request code 8 is shared with the order printing screen below, so both report back
            // through the same result handling.
            startActivityForResult(intent, MENU_IMPRESION_FINAL);

        } else {
            // Without printing, the last dialog is closed and the order being built is discarded
            // before the activity finishes.
            this.cerrarUltimoDialogoMostrado();
            this.cancelarNuevoPedido();
            finish();
        }
    }

    /**
     * Acción de finalizando en el activity de resultado de venta
     *
     * @param procederImpresion
     */
    protected void actionFinalActivity(boolean procederImpresion) {
        if (procederImpresion) {
            Intent intent = new Intent(this, MenuImpresionPedidoActivity.class);
            intent.putExtra("show_encuesta", 1);
            if (pedidoMovilRegistrado != null) {
                // Each id is added only when its record exists and has a positive id, so the
                // printing screen receives just the documents actually registered.
                if (pedidoMovilRegistrado.getIdMovilPedido() > 0) {
                    intent.putExtra("id_movil_pedido", pedidoMovilRegistrado.getIdMovilPedido());
                }
            }
            if (pedido.getIdFactura() > 0) {
                intent.putExtra("id_comprobante_fiscal", pedido.getIdFactura());
            }
            if (cobranzaAbonoMovilDtoRegistrado != null) {
                if (cobranzaAbonoMovilDtoRegistrado.getIdMovilCobranzaAbono() > 0) {
                    intent.putExtra("id_movil_cobranza", cobranzaAbonoMovilDtoRegistrado.getIdMovilCobranzaAbono());
                }
            }
            if (bancoOperacionMovilRegistrado != null) {
                if (bancoOperacionMovilRegistrado.getIdMovilOperacionBancaria() > 0) {
                    intent.putExtra("id_movil_operacion_bancaria", bancoOperacionMovilRegistrado.getIdMovilOperacionBancaria());
                }
            }

            // The lot list is passed only when it is not empty; the cast assumes the list returned
            // by getLoteListExist is serializable.
            if(getLoteListExist().size() > 0){
                intent.putExtra("listaLote", (Serializable) getLoteListExist());
            }

            startActivityForResult(intent, MENU_IMPRESION_FINAL);
        } else {
            this.cerrarUltimoDialogoMostrado();
            this.cancelarNuevoPedido();
            finish();
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one progress dialog is ever referenced.
     * It cannot be cancelled by the user, so it stays until hideProgressMsg is called.
     */
    public void showProgressMsg(String pMsj) {
        if (this.pDialogo != null) {
            if (this.pDialogo.isShowing()) {
                this.pDialogo.dismiss();
            }
        }
        this.pDialogo = new ProgressDialog(this);
        this.pDialogo.setMessage(pMsj);
        this.pDialogo.setCancelable(false);
        this.pDialogo.setCanceledOnTouchOutside(false);
        this.pDialogo.show();
    }

    public void hideProgressMsg() {
        if (this.pDialogo != null) {
            if (this.pDialogo.isShowing()) {
                this.pDialogo.dismiss();
            }
            this.pDialogo = null;
        }
    }

    private void tomarFoto(int typeFoto) {
        File myDir = new File(this.appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String directorioCamara = this.appConfig.getRepositorioApp_imagenes() + File.separator;
        // Only type 11 gets a generated file name and an output Uri. For other types the name from
        // a previous photo is reused in the log, and it may still be null.
        if (typeFoto == TOMAR_FOTO_EVIDENCIA) {
            nombreArchivoImagenEvidencia = "img_evidencia_entrega_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenEvidencia = directorioCamara + nombreArchivoImagenEvidencia;
        }
        Log.d("rutaImagen", this.nombreArchivoImagenEvidencia);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (typeFoto == TOMAR_FOTO_EVIDENCIA) {
            // From API 24 a file Uri cannot be handed to another app, so the path is shared
            // through the FileProvider authority instead.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenEvidencia))
                    : Uri.fromFile(new File(rutaArchivoImagenEvidencia)));

            takePictureIntent.putExtra("android.intent.extra.showActionIcons", false);
            takePictureIntent.putExtra("android.intent.extra.screenOrientation", 1);
        }

        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        startActivityForResult(takePictureIntent, typeFoto);
    }

    private Bitmap transformImage(String imagePath, int width, int height) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

            // The sample size is the smaller integer ratio of the real size to the requested size,
            // for example 4000x3000 against 320x240 gives min(12,12)=12. If the image is smaller
            // than requested, the ratio is 0, which the decoder treats like 1.
            int imgRatio = actualWidth / width;
            int maxRatio = actualHeight / height;

            int sampleSize = Math.min(imgRatio, maxRatio);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;

            bmp = BitmapFactory.decodeFile(imagePath, options);
            // The decoded image is always scaled to 240x320 whatever width and height were passed;
            // on any failure the partially decoded bitmap, possibly null, is returned.
            return Bitmap.createScaledBitmap(bmp, 240, 320, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bmp;
        }
    }

    private void registrarFoto(int accion, String rutaImagen, Bitmap imagenReducida) {
        System.gc();
        Runtime.getRuntime().gc();

        // Only action 11, the delivery evidence photo, updates the evidence file name and path;
        // the reduced image is still written and attached to the payment data for any action.
        if (accion == 11) {
            File f = new File(rutaImagen);
            if (f.exists()) {
                this.nombreArchivoImagenEvidencia = f.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        }

        try {
            // obtiene el archivo
            File f = new File(rutaImagen);
            // The reduced copy sits next to the original with _min added before .jpg; the original
            // is deleted further down once its Base64 is stored in the payment data.
            File fImagenReducida = new File(f.getParent() + "/" + f.getName().replace(".jpg", "_min.jpg"));

            Log.d("Camara", "Imagen Original Path:" + f.getPath() + " , Absolute Path: " + f.getAbsolutePath());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fImagenReducida);
                imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accion == 11) {
                this.rutaArchivoImagenEvidencia = fImagenReducida.getAbsolutePath();
                Log.d(this.getClass().getSimpleName(), "" + this.rutaArchivoImagenEvidencia);
            }

            ImageManage imageManage = new ImageManage();
            String imagenBytesBase64 = imageManage.fileImageToBase64Bytes(fImagenReducida);
            pedido.getDatosMetodoPago().setNombreImagenEvidencia(fImagenReducida.getName());
            pedido.getDatosMetodoPago().setImagenEvidenciaBytesBase64(imagenBytesBase64);
            // The delete is retried until the file is gone; if it can never be deleted, this loop
            // does not end.
            while (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Agrega descuento al pedido,
     */
    public void agregarDescuentoPedido() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Descuento");
        builder.setMessage("Ingrese la tasa de descuento(%)");

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setHint("0.0");
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PedidoNuevoProActivity.this, input.getText().toString(),
                        Toast.LENGTH_LONG).show();

                // When the input fails to parse, the rate stays 0 and is still applied, so an
                // invalid entry clears any earlier discount.
                double descuentoTasa = 0;
                try {
                    descuentoTasa = Double.parseDouble(input.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(PedidoNuevoProActivity.this, "Ingrese un descuento de forma correcta", Toast.LENGTH_SHORT).show();
                }

                pedido.setDescuentoTasa(descuentoTasa);
                updateDisplayingTextView();
            }
        });
        builder.show();
    }

    /**
     * Calcula el descuento del total del pedido con base al porcentaje <i>descuentoTasa</i>
     *
     * @param descuentoTasa porcentaje de descuento para el pedido
     * @return el total del pedido considerando el descuento
     */
    public double calcularDescuento(double descuentoTasa) {
        pedido.setDescuentoTasa(descuentoTasa);
        // calcular el total con el descuento
        BigDecimal descuentoMonto = BigDecimal.ZERO;
        BigDecimal bTotal = new BigDecimal(pedido.getTotal());
        // The rate is turned into a fraction rounded to 4 decimals before multiplying, so 12.5%
        // becomes 0.1250. The amount is rounded half up to cents: 12.5% of 199.99 gives 25.00 and
        // a returned total of 174.99.
        BigDecimal dTasa = new BigDecimal(descuentoTasa / 100.0).setScale(4, RoundingMode.HALF_UP);
        descuentoMonto = bTotal.multiply(dTasa).setScale(2, RoundingMode.HALF_UP);
        String descMotivo = "";
        // Only a positive rate sets a reason text. A zero rate forces the amount to zero. A
        // negative rate keeps its negative amount, which raises the total.
        if (descuentoTasa > 0) {
            descMotivo = "Aplicado desde Móvil.";
        } else if (descuentoTasa == 0) {
            descuentoMonto = BigDecimal.ZERO;
        }

        double total = pedido.getTotal() - descuentoMonto.doubleValue();
        pedido.setDescuentoTasa(descuentoTasa);
        pedido.setDescuentoMonto(descuentoMonto.doubleValue());
        pedido.setDescuentoMotivo(descMotivo);
        Log.d("DescuentoAplicado", "Total: "+ total);
        return total;
    }

    public boolean isVentaRapida() {
        return isVentaRapida;
    }

    public void setVentaRapida(boolean ventaRapida) {
        isVentaRapida = ventaRapida;
    }

    public boolean isVentaRapidaCliente() {
        return isVentaRapidaCliente;
    }

    public void setVentaRapidaCliente(boolean ventaRapidaCliente) {
        isVentaRapidaCliente = ventaRapidaCliente;
    }

    public boolean isCotizacion() {
        return cotizacion;
    }

    public void setCotizacion(boolean cotizacion) {
        this.cotizacion = cotizacion;
    }

    public boolean isCotizar() {
        return cotizar;
    }

    public void setCotizar(boolean cotizar) {
        this.cotizar = cotizar;
    }

    public void btnEscanear_click(View view) {
        this.leerBarcode();
    }

    private void leerBarcode() {
        // The flag is set before the scanner starts and stays set even when starting fails.
        busquedaScaner = true;
        try {
            MaterialBarcodeScannerBuilder materialBarcodeScannerBuilder = new MaterialBarcodeScannerBuilder()
                    .withActivity(this)
                    .withEnableAutoFocus(true)
                    .withBleepEnabled(true)
                    .withBackfacingCamera()
                    .withText("Escanear...")
                    .withCenterTracker()
                    .withOnly2DScanning()
                    .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                        @Override
                        public void onResult(Barcode barcode) {
                            buscarArticulo(barcode.rawValue);
                        }
                    });

            MaterialBarcodeScanner materialBarcodeScanner = materialBarcodeScannerBuilder.build();
            try {
                materialBarcodeScanner.startScan();
            } catch (RuntimeException re) {
                MaterialBarcodeScannerBuilder barcodeScannerBuilder = materialBarcodeScanner.getMaterialBarcodeScannerBuilder();
                barcodeScannerBuilder.clean();
                Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                MaterialBarcodeScannerBuilder barcodeScannerBuilder = materialBarcodeScanner.getMaterialBarcodeScannerBuilder();
                barcodeScannerBuilder.clean();
                Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception repe) {
            Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Agregar el articulo po medio del escaneo
     * */
    private void buscarArticulo(String codigoEscaneado) {
        // Obtiene el articulo del lector código de barras
        ConceptoMovilDaoImpl conceptoMovilDao = null;
        ConceptoMovil cm = null;
        try {
            // A blank or whitespace-only code shows the not found message here, and with cm still
            // null the branch below shows it a second time.
            if (!codigoEscaneado.trim().equals("")) {
                conceptoMovilDao = new ConceptoMovilDaoImpl(this);
                // comillas escapadas para no alterar la consulta
                cm = conceptoMovilDao.findByDynamicWhere(" identificacion='" + codigoEscaneado.replace("'", "''") + "'").get(0);
            } else {
                codeNotFound();
            }

        } catch (Exception e) {
            e.printStackTrace();
            cm = null;

        }
        final ConceptoMovil cmproducto ;
        if (cm != null) {

            // Product type validation applies only with permisoKepler set to 1 and outside quick
            // sale; any message returned stops the scan before stock or lots are looked at.
            if(permisos.getPermisoKepler() == 1 && !isVentaRapida()) {
                String mensaje = ConceptoMovilBO.validarTiposProductos(cm);
                if (!mensaje.isEmpty()) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("Validación")
                            .setMessage(mensaje)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                    return;
                }
            }


            // An article found with zero or negative stock is refused with a toast before any lot
            // lookup happens.
            if(cm.getStock() > 0) {
                final ExistenciaLoteEmpleadoDaoImpl empleadoDao = new ExistenciaLoteEmpleadoDaoImpl(this);
                final List<ExistenciaLoteEmpleado> list = empleadoDao.findByDynamicWhere(" id_concepto = " + cm.getIdConcepto());
                cmproducto = cm;

                // The lot dialog opens only when the article has lots; with stock but no lots, the
                // scan ends here without adding anything.
                if (list != null && list.size() > 0) {
                    final String[] items = new String[list.size()];
                    final int[] idLotes = new int[list.size()];
                    for (int index = 0; index < list.size(); index++) {
                        items[index] = "Lote: " + list.get(index).getLote()+"\nCaducidad: "+DateManage.dateToSQLDateTime(list.get(index).getFechaCaducidad());
                        idLotes[index] = list.get(index).getIdLote();
                    }
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builderSingle.setTitle("Seleccion de Lote");

                    // The first lot is preselected, so pressing Aceptar without touching the list
                    // still yields a valid position into idLotes.
                    builderSingle.setSingleChoiceItems(items, 0, null).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                            // The chosen lot is loaded again by id; if several rows match, the
                            // last one wins, and if none match, an empty ExistenciaLoteEmpleado is
                            // kept rather than null, so the null check below never skips
                            // setLoteExist.
                            List<ExistenciaLoteEmpleado> listLote = empleadoDao.findByDynamicWhere(" id_lote = " + idLotes[selectedPosition]);
                            ExistenciaLoteEmpleado existLote = new ExistenciaLoteEmpleado();
                            for(ExistenciaLoteEmpleado l: listLote){
                                existLote = l;
                            }
                            if(existLote != null){
                                setLoteExist(existLote);
                                Log.v("LoteExist", getLoteExist().getLote());
                            }

                            // Determina el articulo agregado
                            // se agrega el articulo al pedido en caso de no existir en el listado
                            VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

                            final VentaProductoDto vpDto = new VentaProductoDto();
                            vpDto.setProducto(cmproducto);
                            vpDto.setCantidad(1);
                            vpDto.setCantidadEntregada(1);
                            vpDto.setEstatus(1);
                            vpDto.setFechaEntrega(new Date());
                            vpDto.setImporte(Converter.roundDouble(cmproducto.getPrecio()) * Converter.roundDouble(1));

                            // Agregar el articulo
                            String result = ventaBO.addProducto(vpDto, true);
                            // addProducto's "4)" answer means a new line; any other answer is
                            // taken to mean the article is already in the list, and its quantity
                            // is raised by one.
                            if (result.contains("4)")) {
                                // lista de artículos agregados
                                appSesion.setPedidoActual(ventaBO.getVentaDto());
                                Toast.makeText(PedidoNuevoProActivity.this, result, Toast.LENGTH_SHORT).show();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                } else {
                                    new LoadNextPage().execute();
                                }
                            } else {
                                // reemplaza la cantidad del articulo ya agregado
                                int position = datasource.getPositionProducto(vpDto);

                                VentaProductoDto vpPrincipal = datasource.getData().get(position);
                                // actualizar la cantidad respetando el stock
                                double cantidadActualizada = vpPrincipal.getCantidad() + 1;
                                // The comparison is strict, so the quantity can reach stock minus
                                // one at most: with stock 5 and 4 units in the list, the fifth
                                // scan is refused.
                                if (cantidadActualizada < vpPrincipal.getProducto().getStock()) {
                                    vpDto.setCantidad(cantidadActualizada);
                                    vpDto.setCantidadEntregada(cantidadActualizada);

                                    double pmm = vpPrincipal.getProducto().getMaxMenudeo();
                                    double minMedioMayoreo = vpPrincipal.getProducto().getMinMedioMayoreo();
                                    double maxMedioMayoreo = vpPrincipal.getProducto().getMaxMedioMayoreo();
                                    double pMayoreo = vpPrincipal.getProducto().getMinMayoreo();

                                    double price = vpPrincipal.getProducto().getPrecioMenudeo();
                                    // The tiers are checked in this order and the first match
                                    // wins: dozen price only at exactly 12 units, then medium
                                    // wholesale when the quantity lies inside a range whose bounds
                                    // are both nonzero, then wholesale from its minimum, then the
                                    // special price when it equals the base price, otherwise
                                    // retail. For example, 12 units with a nonzero dozen price use
                                    // the dozen price even if they also fall in the wholesale
                                    // range.
                                    if (cantidadActualizada == 12 && vpPrincipal.getProducto().getPrecioDocena() != 0) {
                                        price = vpPrincipal.getProducto().getPrecioDocena();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                    } else if (cantidadActualizada >= minMedioMayoreo && cantidadActualizada <= maxMedioMayoreo && minMedioMayoreo != 0 && maxMedioMayoreo != 0) {
                                        price = vpPrincipal.getProducto().getPrecioMedioMayoreo();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                    } else if (cantidadActualizada >= pMayoreo && pMayoreo != 0) {
                                        price = vpPrincipal.getProducto().getPrecioMayoreo();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                    } else if (vpPrincipal.getProducto().getPrecio() == vpPrincipal.getProducto().getPrecioEspecial()) {
                                        price = vpPrincipal.getProducto().getPrecioEspecial();
                                    } else {
                                        price = vpPrincipal.getProducto().getPrecioMenudeo();
                                    }
                                    // Quantity and price are rounded separately before
                                    // multiplying, for example 3 x 10.50 gives an importe of 31.5.
                                    vpDto.setImporte(Converter.roundDouble(cantidadActualizada) * Converter.roundDouble(price));
                                    vpDto.setProducto(cmproducto);

                                    // The row is replaced at the position found for the same
                                    // product, and its rewards, gifts and pending offers are then
                                    // checked against the previous row vpPrincipal.
                                    String mensaje = datasource.replace(position, vpDto);

                                    // Verificar recompensas de los artículos
                                    checkRecompensasItems(vpPrincipal, false);

                                    // Verificar si hay regalos y su cantidad
                                    checkOfertasRegalo(vpPrincipal);
                                    // Verificar si hay ofertas pendientes
                                    checkOfertasPendientes();

                                    Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                         new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                     } else {
                                         new LoadNextPage().execute();
                                     }
                                }else {
                                    Toast.makeText(PedidoNuevoProActivity.this, "No cuentas con stock del articulo " + cmproducto.getDescripcion(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }).show();
                }

            }else{
                Toast.makeText(this, "No cuentas con stock del articulo " + cm.getDescripcion(), Toast.LENGTH_LONG).show();
            }
        } else {
            // No encontrado
            this.codeNotFound();
        }

    }

    /**
     * Syncs gift lines in the cart for the rewards triggered by the product in carrito. When
     * isBorrar is false, the client's stored accumulation is added to the cart quantity. When it
     * is true, only the cart quantity counts and gift lines are only reduced or removed. A null
     * carrito does nothing.
     */
    public void checkRecompensasItems(VentaProductoDto carrito, boolean isBorrar) {
        VentaBO venta = new VentaBO(appSesion.getPedidoActual());

        if (carrito != null && !isBorrar) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            // Selects type 3 rewards for the purchased concept that have not expired as of today.
            // The concept id and the formatted date are concatenated into the SQL text.
            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    ProductoAcumulacionMovil acumulacion = null;
                    if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
                        try {
                            acumulacion = new ProductoAcumulacionDaoImpl(this).findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteAccion.getIdCliente());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // Starts at zero when there is no client with a positive id or no accumulation
                    // row, so only the quantity in this cart line counts.
                    double valueAux2 = 0d;

                    if (acumulacion != null) {
                        valueAux2 = acumulacion.getAcumulacionCompra();
                    } else {
                        valueAux2 = 0;
                    }

                    valueAux2 += carrito.getCantidad();

                    // Integer division by the purchase threshold, truncated below: buying 7 units
                    // with 3 already accumulated and a threshold of 4 gives 10 / 4 = 2.5, so 2
                    // gift units. A zero threshold yields Infinity or NaN, and the int cast turns
                    // these into Integer.MAX_VALUE or 0.
                    double valueAux = valueAux2 / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    // The gift is only handled when the gift concept exists locally and its stock
                    // covers the whole computed amount. Otherwise this reward is skipped entirely,
                    // with no partial gift.
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        int posCurrentItem = -1;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        if (lstItems != null && lstItems.size() > 0) {
                            // If the gift concept appears on more than one line, the last matching
                            // line wins, because the loop keeps overwriting the match.
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    currentItem = lstItems.get(i);
                                    posCurrentItem = i;
                                }
                            }
                        }

                        if (currentItem != null) {
                            Log.v("Recompensa", "PRODUCTO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                // Separates paid units from gift units already on the line. For
                                // example, 5 units with 2 of them gifts means 3 paid units. The
                                // total is then rebuilt as paid units plus the new gift amount.
                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                if (cantidadActual == 0) {
                                    currentItem.setCantidad(cantDarRecompensa);
                                    currentItem.setImporte(0);
                                } else if (cantidadActual > 0) {

                                    // Paid units are truncated to whole numbers before pricing,
                                    // and the amount charged only covers the paid part. 3 paid
                                    // units plus 2 gift units at price 10 gives a quantity of 5
                                    // and an amount of 30.
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad + cantDarRecompensa);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                }

                                currentItem.setCantidadRecompensa(cantDarRecompensa);
                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }

                                // The cart line is written back through the list datasource first.
                                // The session order is then replaced with the VentaBO snapshot
                                // taken when the method started.
                                String result = this.datasource.replace(posCurrentItem, currentItem);
                                appSesion.setPedidoActual(venta.getVentaDto());

                                Log.v("ResultadoProducto", result);
                            } else {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                // When a line holds only gift units and no gift is earned any
                                // more, the whole line is removed. A line with paid units keeps
                                // only its truncated paid quantity.
                                if (cantidadActual == 0) {
                                    Log.d("TAGTRACE", "quitarProductoListado: AQUI? 1");
                                    this.datasource.remove(posCurrentItem, currentItem);
                                } else if (cantidadActual > 0) {
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                    Log.v("ResultadoProducto", this.datasource.replace(posCurrentItem, currentItem));
                                }

                                // Runs even when the line was just removed, so it only changes the
                                // detached object.
                                currentItem.setCantidadRecompensa(cantDarRecompensa);

                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }
                            }
                        } else {
                            Log.v("Recompensa", "PRODUCTO NO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantDarRecompensa = cantRecompensa;
                                // A new gift line is free (amount 0), is counted as delivered now,
                                // and its quantity, reward quantity and delivered quantity are all
                                // equal.
                                VentaProductoDto vpdto = new VentaProductoDto();
                                vpdto.setProducto(prodRegalo);
                                vpdto.setCantidad(cantDarRecompensa);
                                vpdto.setCantidadRecompensa(cantDarRecompensa);
                                vpdto.setCantidadEntregada(cantDarRecompensa);
                                vpdto.setEstatus(1);
                                vpdto.setFechaEntrega(new Date());
                                vpdto.setImporte(0);
                                String result = this.datasource.add(vpdto, true);
                                Log.v("ResultadoProducto", result);
                            }
                        }
                    }
                }
            }

        } else if (carrito != null && isBorrar) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    // Delete path: the stored accumulation is ignored and only the line's own
                    // quantity is divided by the threshold.
                    double valueAux = carrito.getCantidad() / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        int posCurrentItem = -1;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        if (lstItems != null && lstItems.size() > 0) {
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    currentItem = lstItems.get(i);
                                    posCurrentItem = i;
                                }
                            }
                        }

                        if (currentItem != null) {
                            Log.v("Recompensa", "PRODUCTO EXISTE EN CARRITO");
                            if (cantRecompensa > 0) {
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA " + cantRecompensa);
                                double cantidadActual = currentItem.getCantidad();
                                double cantidadActualRecompensa = currentItem.getCantidadRecompensa();
                                Log.v("Recompensa", "CANTIDAD ACTUAL : " + cantidadActual);
                                Log.v("Recompensa", "CANTIDAD RECOMPENSA: " + cantRecompensa);


                                cantidadActual = cantidadActual - cantidadActualRecompensa;
                                double cantDarRecompensa = cantRecompensa;
                                if (cantidadActual == 0) {
                                    Log.d("TAGTRACE", "quitarProductoListado: AQUI? 1");
                                    this.datasource.remove(posCurrentItem, currentItem);
                                } else if (cantidadActual > 0) {
                                    int cantidad = (int) cantidadActual;
                                    Log.v("RecompensaTotalCantidad", "CANTIDAD ACTUAL : " + cantidad);
                                    currentItem.setCantidad(cantidad);
                                    currentItem.setImporte(cantidad * currentItem.getProducto().getPrecio());
                                    Log.v("ResultadoProducto", this.datasource.replace(posCurrentItem, currentItem));
                                }

                                currentItem.setCantidadRecompensa(cantDarRecompensa);

                                if (currentItem.getProducto() != null) {
                                    Log.v("RecompensaConcepto", String.valueOf(currentItem.getProducto().getIdConcepto()));
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Removes surplus gift units after a purchased line is deleted or reduced. It recomputes the
     * number of gifts earned and trims gift lines until the surplus is gone. A null carrito does
     * nothing.
     */
    public void borrarItemRecompensa(VentaProductoDto carrito) {
        double totalCantidadActualRecompensa;

        VentaBO venta = new VentaBO(appSesion.getPedidoActual());

        if (carrito != null) {
            RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(this);
            List<RecompensasMovil> recompensas = new ArrayList<>();

            recompensas = recompensasDao.findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = " + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");
            ConceptoMovil prodRegalo = null;

            if (recompensas != null && recompensas.size() > 0) {
                for (RecompensasMovil recompensa : recompensas) {
                    ProductoAcumulacionMovil acumulacion = null;
                    if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
                        try {
                            acumulacion = new ProductoAcumulacionDaoImpl(this).findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteAccion.getIdCliente());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    double valueAux2 = 0d;

                    if (acumulacion != null) {
                        valueAux2 = acumulacion.getAcumulacionCompra();
                    }

                    // This first quotient only decides whether the stock check passes. It is
                    // recomputed further down from the cart contents.
                    double valueAux = (carrito.getCantidad() + valueAux2) / recompensa.getCantidadCompra();
                    int cantRecompensa = (int) valueAux;

                    Log.v("RecompensaValueAux", String.valueOf(valueAux));
                    Log.v("RecompensaDivisionInt", String.valueOf(cantRecompensa));
                    prodRegalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
                    if (prodRegalo != null && prodRegalo.getStock() >= cantRecompensa) {
                        Log.v("Recompensa", "PRODUCTO NO NULL");
                        VentaProductoDto currentItem = null;
                        List<VentaProductoDto> lstItems = appSesion.getPedidoActual().getProductosVenta();
                        List<VentaProductoDto> lstItems2 = new ArrayList<VentaProductoDto>();
                        if (lstItems != null && lstItems.size() > 0) {
                            totalCantidadActualRecompensa = 0d;
                            for (int i = 0; i < lstItems.size(); i++) {
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    // Adds up the gift units across every line of the gift
                                    // concept. Lines of the purchased concept are added to the
                                    // accumulation instead. A line whose concept is both the gift
                                    // and the purchase counts only as a gift.
                                    totalCantidadActualRecompensa += (lstItems.get(i).getCantidadRecompensa());
                                    lstItems2.add(lstItems.get(i));
                                } else if (lstItems.get(i).getProducto().getIdConcepto() == recompensa.getIdConceptoCompra()) {
                                    valueAux2 += lstItems.get(i).getCantidad();
                                }
                            }
                        } else {
                            totalCantidadActualRecompensa = 0d;
                        }

                        // Gifts earned are the truncated quotient of the accumulation plus the
                        // purchased lines in the cart. carrito's own quantity is not included
                        // here, so a deleted line that is still in the list counts only through
                        // that list.
                        valueAux = valueAux2 / recompensa.getCantidadCompra();
                        valueAux = (int) valueAux;
                        Log.v("Recompensa", "valueAux2: " + valueAux2 + " / " + recompensa.getCantidadCompra() + " = " + valueAux);
                        Log.v("Recompensa", "totalActualRecompensas: " + valueAux + " < " + totalCantidadActualRecompensa);

                        double cantDarRecompensa = 0;

                        // The surplus to remove is the number of gifts granted minus the number
                        // earned. For example, 3 granted and 1 earned means 2 to remove. When no
                        // gifts are granted in excess, nothing is touched.
                        if (valueAux < totalCantidadActualRecompensa) {
                            cantDarRecompensa = totalCantidadActualRecompensa - valueAux;
                            Log.v("Recompensa", "cantActualDar: " + totalCantidadActualRecompensa + " - " + valueAux + " = " + cantDarRecompensa);
                        }

                        if (cantDarRecompensa > 0) {
                            Log.v("Recompensa", "cantActualDar>0 = " + cantDarRecompensa);
                            for (int i = 0; i < lstItems.size(); i++) {
                                currentItem = lstItems.get(i);
                                if (lstItems.get(i).getProducto().getIdConcepto() == prodRegalo.getIdConcepto()) {
                                    Log.v("Recompensa", "itemProdRecompensa: " + currentItem.getCantidadRecompensa() + " < " + cantDarRecompensa);

                                    Log.v("Recompensa", "itemProdRecompensa: " + currentItem.getCantidadRecompensa() + " == " + cantDarRecompensa);
                                    // When a line holds fewer gift units than the surplus, it is
                                    // rewritten with quantity, reward and delivered all set to the
                                    // remaining surplus. A line with more gift units than the
                                    // surplus is left unchanged.
                                    if (currentItem.getCantidadRecompensa() < cantDarRecompensa) {
                                        Log.v("Recompensa", "ES MENOR");
                                        cantDarRecompensa = cantDarRecompensa - currentItem.getCantidadRecompensa();
                                        currentItem.setCantidadRecompensa(cantDarRecompensa);
                                        currentItem.setCantidad(cantDarRecompensa);
                                        currentItem.setCantidadEntregada(cantDarRecompensa);
                                        Log.v("ResultadoProducto", this.datasource.replace(i, currentItem));
                                    } else if (currentItem.getCantidadRecompensa() == cantDarRecompensa) {
                                        Log.v("Recompensa", "ES IGUAL");
                                        cantDarRecompensa = cantDarRecompensa - currentItem.getCantidadRecompensa();
                                        // Removing at index i while the loop keeps running shifts
                                        // the later lines, so the next line is not visited if the
                                        // datasource list is the same one as lstItems.
                                        Log.v("ResultadoProducto", this.datasource.remove(i, currentItem));
                                    }

                                    // Stops as soon as the surplus reaches exactly zero, so the
                                    // remaining gift lines are kept.
                                    if (cantDarRecompensa == 0) {
                                        Log.v("Recompensa", "RECOMPENSAS ELIMINADAS");
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Asks for the code by hand after a scan or lookup fails. An empty or blank entry shows a
     * message and reopens this same dialog, so the loop only ends on a non-blank code or on
     * Cancelar.
     */
    private void codeNotFound() {
        //-- Dialog de No existe el codigo
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("No se encontró el código");
        builder.setMessage("El código escaneado/ingresado no existe o no se leyó correctamente\n Ingrese el código manualmente:");

        // Set up the input
        final EditText input = new EditText(this);
        // Numeric input with decimals
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String code = input.getText().toString();
                if (!code.trim().equals("")) {
                    buscarArticulo(code);
                } else {
                    Toast.makeText(PedidoNuevoProActivity.this, "Ingrese un código válido!", Toast.LENGTH_LONG).show();
                    codeNotFound();
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public BluetoothDevice getQpayDispositivoBT() {
        return qpayDispositivoBT;
    }

    public void setQpayDispositivoBT(BluetoothDevice qpayDispositivo) {
        this.qpayDispositivoBT = qpayDispositivo;
    }

    /**
     * Sends the current cart lines to the web service to check warehouse stock. The result comes
     * back through procesarValidaciones, with 1 passed as the parent id.
     */
    private void validaAlmacen() {

        CallWsTask_GetConceptosStockAlmacen getConceptosStock = new CallWsTask_GetConceptosStockAlmacen();
        getConceptosStock.setApplicationContext(this);
        getConceptosStock.setParent_activity_id(1);
        getConceptosStock.setLstProductos(datasource.getData());
        getConceptosStock.execute();
    }

    /**
     * The order only moves on when no concept comes back with procedePedido equal to 0. Otherwise
     * every shortage is listed in a single dialog and the order state stays as it is.
     */
    public void procesarValidaciones(ConsultaConceptosStockAlmacenResponse listConceptos) {
        String mensaje = "";
        boolean proceder = true;

        for (WsItemConceptosValidadosResponse conceptoResponse : listConceptos.getListConceptos()) {
            if (conceptoResponse.getProcedePedido() == 0) {
                proceder = false;
                //Insuficiente la cantidad en almacen
                final ConceptoMovil concepto =
                        new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this).findByPrimaryKeyServer2("id_server_concepto=", conceptoResponse.getIdConcepto());
                if (concepto != null) {
                    // Available stock is the warehouse quantity minus the quantity committed to
                    // other orders, floored at 0 so the message never shows a negative amount.
                    double existenciaActual = conceptoResponse.getCantidadAlmacén() - conceptoResponse.getCantidadEnPedidos();
                    if (existenciaActual < 0) {
                        existenciaActual = 0;
                    }
                    mensaje += "\n * No hay suficiente " + concepto.getNombre() + " en almacen para proceder con este pedido. Cantidad solicitada: " + conceptoResponse.getCantidadSolicitada() + " Cantidad en almacen: " + existenciaActual;
                } else {
                    double existenciaActual = conceptoResponse.getCantidadAlmacén() - conceptoResponse.getCantidadEnPedidos();
                    if (existenciaActual < 0) {
                        existenciaActual = 0;
                    }
                    mensaje += "\n * No hay suficiente producto con ID: " + conceptoResponse.getIdConcepto() + " en almacen para proceder con este pedido. Cantidad solicitada: " + conceptoResponse.getCantidadSolicitada() + " Cantidad en almacen: " + existenciaActual;
                }
            }
        }

        if (proceder) {
            // Marks the order as checked against the warehouse and sets status 1 before asking for
            // the delivery date.
            pedido.setPedidoComprobadoAlmacen(1);
            isPedido = true;
            pedido.setIdEstatus(1);

            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "opcionesAccionAceptar", "Levantar pedido", this);

            Toast.makeText(this, "Capturar la fecha de entrega del pedido", Toast.LENGTH_LONG).show();
            capturarFechaEntrega();
        } else {
            // The dialog is kept in a field so its own callbacks can dismiss it.
            ultimoDialogoMostrado = new PrettyDialog(this);
            ultimoDialogoMostrado.setTitle("Sin stock");
            ultimoDialogoMostrado.setMessage("El pedido no puede proceder por las siguientes razones:\n" + mensaje.trim());

            ultimoDialogoMostrado.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    ultimoDialogoMostrado.dismiss();
                }
            });

            ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_gray, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    ultimoDialogoMostrado.dismiss();
                }
            });

            ultimoDialogoMostrado.show();
        }
    }


    /**
     * Takes back the gift quantity granted by every active offer whose purchase product is
     * productoDto's product, provided the offer has an employee record. A gift line that also
     * holds bought units keeps those units and loses only the gift part; a line that is nothing
     * but gift is removed from the list. Any failure is logged and swallowed.
     */
    public void borrarProductoOferta(VentaProductoDto productoDto) {

        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

        OfertaRegaloDaoImpl ofertaRegaloDao = new OfertaRegaloDaoImpl(PedidoNuevoProActivity.this);
        try {
            // Only offers whose end date is today or later count; the date comparison ignores the
            // time of day.
            List<OfertaRegaloMovil> ofertaRegaloMovilList = ofertaRegaloDao.findByDynamicWhere(" id_producto_compra=" + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");

            for (OfertaRegaloMovil ofertaRegaloMovil : ofertaRegaloMovilList) {
                if (ofertaRegaloMovil != null) {
                    OfertaRegaloEmpleadoMovil ofertaRegaloEmpleadoMovil = null;
                    OfertaRegaloEmpleadoDaoImpl ofertaRegaloEmpleadoDao = new OfertaRegaloEmpleadoDaoImpl(PedidoNuevoProActivity.this);
                    try {
                        // Only the first matching row is used; an empty result makes get(0) throw,
                        // the catch logs it, and the offer is skipped because the record stays
                        // null.
                        ofertaRegaloEmpleadoMovil = ofertaRegaloEmpleadoDao.findByDynamicWhere(" id_oferta_regalo=" + ofertaRegaloMovil.getIdOfertaRegalo() + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "'))").get(0);
                    } catch (Exception pe) {
                        Log.w("OfertaEmpleadoException", pe.toString());
                    }
                    if (ofertaRegaloEmpleadoMovil != null) {
                        ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(this);
                        ConceptoMovil conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", ofertaRegaloMovil.getIdProductoRegalo());
                        if (conceptoMovil != null) {
                            List<VentaProductoDto> listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                            if (listaProductosVenta != null && listaProductosVenta.size() > 0) {
                                VentaProductoDto productoDto1 = null;
                                for (int i = 0; i < listaProductosVenta.size(); i++) {
                                    // Matching is by local concept id, while the lookup above used
                                    // the server id of the gift product.
                                    if (listaProductosVenta.get(i).getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        productoDto1 = listaProductosVenta.get(i);

                                        VentaProductoDto productoDto2 = listaProductosVenta.get(i);

                                        // For example, 10 units with 4 of them gift becomes 6
                                        // units and 0 gift, so items the customer paid for stay in
                                        // the order.
                                        if (productoDto2.getCantidadRegaloOferta() > 0 && productoDto2.getCantidad() > productoDto2.getCantidadRegaloOferta()) {
                                            productoDto2.setCantidad(productoDto2.getCantidad() - productoDto2.getCantidadRegaloOferta());
                                            productoDto2.setCantidadRegaloOferta(0.0);
                                            Toast.makeText(PedidoNuevoProActivity.this, datasource.replace(i, productoDto2), Toast.LENGTH_SHORT).show();
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "quitarProductoListado", "Se recarga la losta de productos", this);

                                            // Thread-pool execution lets the reload run alongside
                                            // other AsyncTasks instead of waiting on the serial
                                            // executor.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                LoadNextPage task = new LoadNextPage();
                                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else {
                                                LoadNextPage task = new LoadNextPage();
                                                task.execute();
                                            }

                                        } else {
                                            if (productoDto2.getCantidadRegaloOferta() > 0) {
                                                Log.d("TAGTRACE", "borrarProductoOferta: AQUI?");
                                                // Reached when the line has gift units but no more
                                                // units than that; lines without gift units are left
                                                // unchanged.
                                                datasource.remove(i, productoDto1);
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.w("OfertaException", e.toString());
        }

    }


    /*
     *
     * regresa true cuando no se cumple el stock, 
     * regresa false cuando se cumple stock y permite entregar al regalo al cliente
     *
     * */
    private boolean checkOfertasRegalo(VentaProductoDto productoDto) {

        boolean flagOferta = false;

        VentaBO ventaBO;
        VentaProductoDto p;
        List<VentaProductoDto> listaProductosVenta = null;

        List<OfertaRegaloMovil> listaOfertasClienteRegalo = null;

        ventaBO = new VentaBO(appSesion.getPedidoActual());

        OfertaRegaloEmpleadoDaoImpl OfertaRegaloEmpleadoDao = new OfertaRegaloEmpleadoDaoImpl(PedidoNuevoProActivity.this);

        OfertaRegaloDaoImpl ofertaRegaloDao = new OfertaRegaloDaoImpl(PedidoNuevoProActivity.this);

        if (clienteAccion != null && clienteAccion.getIdCliente() > 0 && productoDto != null) {

            try {
                listaOfertasClienteRegalo = ofertaRegaloDao.findByDynamicWhere(" id_producto_compra=" + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");

            } catch (Exception e) {
                Log.w("OfertaRegaloException", e.toString());
            }

            if (listaOfertasClienteRegalo != null) {
                OfertaRegaloEmpleadoMovil ofertaRegaloEmpleadoMovil = null;

                for (OfertaRegaloMovil ofertaRegaloMovil : listaOfertasClienteRegalo) {

                    ConceptoMovilDaoImpl CMDao = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                    ConceptoMovil conceptoMovil = CMDao.findByPrimaryKeyServer("id_server_concepto=", ofertaRegaloMovil.getIdProductoRegalo());

                    try {
                        // This variable is declared outside the loop and only assigned when the
                        // query succeeds, so if the lookup throws for a later offer, the record
                        // found for an earlier offer is still used for this one.
                        ofertaRegaloEmpleadoMovil = OfertaRegaloEmpleadoDao.findByDynamicWhere(" id_oferta_regalo=" + ofertaRegaloMovil.getIdOfertaRegalo() + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "'))").get(0);
                    } catch (Exception pe) {
                        Log.w("OfertaEmpleadoException", pe.toString());
                    }

                    int cantidadRegalo = 0;
                    boolean permitidoRegalar = false;
                    boolean veredictoOferta = false;
                    int afectarInventario = 0;

                    if (ofertaRegaloEmpleadoMovil != null) {

                        cantidadRegalo = (int) (productoDto.getCantidad() / ofertaRegaloMovil.getCantidadCompra());
                        // The gift count is whole bundles times gift units; with 7 bought, 3 per
                        // bundle and 2 given per bundle, 7 / 3 truncates to 2 bundles, then 2 * 2
                        // gives 4. Buying fewer than the bundle size yields 0, which sends control
                        // to the removal branch below.
                        cantidadRegalo = (int) (cantidadRegalo * ofertaRegaloMovil.getCantidadRegalar());

                        // When afectarInventario is 1 the gift comes from the employee's stock, so
                        // the offer applies only if some stock is left and is given in full only
                        // if that stock covers the whole gift count.
                        if (ofertaRegaloMovil.getAfectarInventario() == 1) {

                            if (ofertaRegaloEmpleadoMovil.getCantidadRegalo() > 0) {
                                veredictoOferta = true;
                            }

                            if (ofertaRegaloEmpleadoMovil.getCantidadRegalo() >= cantidadRegalo) {
                                permitidoRegalar = true;
                            }
                            afectarInventario = 1;
                        } else {
                            // Offers that do not touch inventory are always given in full.
                            permitidoRegalar = true;
                            veredictoOferta = true;
                        }


                        //checamos si verdaderamente se cumple con la cantidad del producto de regalo
                        if (veredictoOferta && cantidadRegalo > 0) {

                            Log.v("CheckOfertas", "getCantidadRegalo > 0");

                            //posiblemente el producto exista en el listado, debemos sumar las cantidades

                            VentaProductoDto productoDto1 = null;
                            listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                            if (listaProductosVenta != null && listaProductosVenta.size() > 0) {

                                // With no break, the last matching line wins if the product
                                // appears more than once.
                                for (VentaProductoDto vpd : listaProductosVenta) {
                                    if (vpd.getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        productoDto1 = vpd;
                                    }
                                }
                            }


                            if (permitidoRegalar) {
                                Log.v("CheckOfertas", "getCantidadRegalo > totalRegalar");

                                //El producto no existe en el listado, lo debemos agregar
                                if (productoDto1 == null) {
                                    Log.v("CheckOfertas", "productoDto es NULL");
                                    p = new VentaProductoDto();
                                    p.setProducto(conceptoMovil);
                                    p.getProducto().setPrecio(0.0);
                                    p.setCantidad((double) cantidadRegalo);
                                    p.setCantidadRegaloOferta((double) cantidadRegalo);
                                    p.setCantidadEntregada((double) cantidadRegalo);
                                    p.setEstatus(1);
                                    p.setFechaEntrega(new Date());
                                    p.setImporte(0.0);
                                    p.setAfectarInventario(afectarInventario);
                                    String result = null;
                                    // The boolean passed to addProducto differs by path: true for
                                    // a new line or for updating an existing one, false when the
                                    // product is in the order with no gift quantity.
                                    result = ventaBO.addProducto(p, true);
                                    Log.v("ResultadoProducto", result + " - No repetido");

                                } else {
                                    Log.v("CheckOfertas", "productoDto NO es NULL");

                                    // A line with no gift quantity holds only bought units, so the
                                    // gift is added as a separate entry instead of being merged
                                    // into it.
                                    if (productoDto1.getCantidadRegaloOferta() == 0.0) {
                                        Log.v("CheckOfertas", "getCantidadRegaloOferta es 0");

                                        p = new VentaProductoDto();
                                        p.setProducto(conceptoMovil);
                                        p.getProducto().setPrecio(0.0);
                                        p.setCantidad((double) cantidadRegalo);
                                        p.setCantidadRegaloOferta((double) cantidadRegalo);
                                        p.setCantidadEntregada((double) cantidadRegalo);
                                        p.setEstatus(1);
                                        p.setFechaEntrega(new Date());
                                        p.setImporte(0.0);
                                        p.setAfectarInventario(afectarInventario);
                                        String result = null;
                                        result = ventaBO.addProducto(p, false);
                                        Log.v("ResultadoProducto", result + " - Repetido");
                                    } else {
                                        Log.v("CheckOfertas", "getCantidadRegaloOferta NO es 0");

                                        double nuevaCantidadProducto = 0;

                                        if (productoDto1.getCantidad() > productoDto1.getCantidadRegaloOferta()) {
                                            Log.v("CheckOfertas", "getCantidad > getCantidadRegaloOferta");
                                            // Bought units are kept and the old gift part is
                                            // swapped for the new one: 10 units with 4 gift and a
                                            // new gift of 6 gives 10 - 4 + 6 = 12.
                                            nuevaCantidadProducto = (productoDto1.getCantidad() - productoDto1.getCantidadRegaloOferta()) + cantidadRegalo;

                                        } else {
                                            Log.v("CheckOfertas", "getCantidad <= getCantidadRegaloOferta");
                                            nuevaCantidadProducto = cantidadRegalo;
                                        }

                                        productoDto1.setCantidad(nuevaCantidadProducto);
                                        productoDto1.getProducto().setPrecio(0.0);
                                        productoDto1.setCantidadRegaloOferta((double) cantidadRegalo);
                                        productoDto1.setCantidadEntregada((double) cantidadRegalo);
                                        productoDto1.setEstatus(1);
                                        productoDto1.setFechaEntrega(new Date());
                                        productoDto1.setAfectarInventario(afectarInventario);
                                        String result = null;
                                        result = ventaBO.addProducto(productoDto1, true);
                                        Log.v("ResultadoProducto", result + " - No repetido");
                                    }

                                }

                                // The changed order is written back to the session so that later
                                // reads see the gift lines.
                                appSesion.setPedidoActual(ventaBO.getVentaDto());

                                //SE LANZA ALERT DIALOG NOTIFICANDO QUE NO HAY STUCK PARA LA OFERTA y se crear nuevo registro
                            } else {
                                Log.v("CheckOfertas", "getCantidadRegalo <= totalRegalar");

                                // The part that stock cannot cover, e.g. 4 owed with 3 in stock
                                // gives 1; this is what the dialog adds to the pending record when
                                // the user confirms.
                                int cantTemp = (int) (cantidadRegalo - ofertaRegaloEmpleadoMovil.getCantidadRegalo());
                                // What is left in stock is handed out now in place of the full
                                // gift count.
                                Double cantidadRegalo2 = ofertaRegaloEmpleadoMovil.getCantidadRegalo();

                                // se entrega lo que queda en stock
                                if (productoDto1 == null) {
                                    Log.v("CheckOfertas", "productoDto NULL");
                                    p = new VentaProductoDto();
                                    p.setProducto(conceptoMovil);
                                    p.getProducto().setPrecio(0.0);
                                    p.setCantidad(cantidadRegalo2);
                                    p.setCantidadRegaloOferta(cantidadRegalo2);
                                    p.setCantidadEntregada(cantidadRegalo2);
                                    p.setEstatus(1);
                                    p.setFechaEntrega(new Date());
                                    p.setImporte(0.0);
                                    p.setAfectarInventario(afectarInventario);
                                    String result = null;
                                    result = ventaBO.addProducto(p, true);
                                    Log.v("ResultadoProducto", result + " - Repetido");
                                } else {
                                    Log.v("CheckOfertas", "productoDto NO NULL");

                                    if (productoDto1.getCantidadRegaloOferta() == 0.0) {
                                        p = new VentaProductoDto();
                                        p.setProducto(conceptoMovil);
                                        p.getProducto().setPrecio(0.0);
                                        p.setCantidad(cantidadRegalo2);
                                        p.setCantidadRegaloOferta(cantidadRegalo2);
                                        p.setCantidadEntregada(cantidadRegalo2);
                                        p.setEstatus(1);
                                        p.setFechaEntrega(new Date());
                                        p.setImporte(0.0);
                                        p.setAfectarInventario(afectarInventario);
                                        String result = null;
                                        result = ventaBO.addProducto(p, false);
                                        Log.v("ResultadoProducto", result + " - Repetido");
                                    } else {
                                        double nuevaCantidadProducto = 0;

                                        if (productoDto1.getCantidad() > productoDto1.getCantidadRegaloOferta()) {
                                            nuevaCantidadProducto = (productoDto1.getCantidad() - productoDto1.getCantidadRegaloOferta()) + cantidadRegalo;
                                        } else {
                                            nuevaCantidadProducto = cantidadRegalo;
                                        }

                                        productoDto1.setCantidad(nuevaCantidadProducto);
                                        productoDto1.getProducto().setPrecio(0.0);
                                        productoDto1.setCantidadRegaloOferta((double) cantidadRegalo);
                                        // Unlike the full-stock path, the delivered quantity here
                                        // is the whole new line quantity, not only the gift count.
                                        productoDto1.setCantidadEntregada(nuevaCantidadProducto);
                                        productoDto1.setEstatus(1);
                                        productoDto1.setFechaEntrega(new Date());
                                        productoDto1.setAfectarInventario(afectarInventario);
                                        String result = null;
                                        result = ventaBO.addProducto(productoDto1, true);
                                        Log.v("ResultadoProducto", String.valueOf(result));
                                    }
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Sin stock de regalo");
                                builder.setMessage("Se ha cumplido la condición de producto de regalo, sin embargo ya no tienes en stock");

                                final OfertaRegaloMovil finalOfertaRegalo = ofertaRegaloMovil;

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        OfertaRegaloPendienteMovil ofertaRegaloPendienteMovil = null;
                                        OfertaPendienteDaoImpl OfertaRegaloPendienteDao = null;

                                        OfertaRegaloPendienteDao = new OfertaPendienteDaoImpl(PedidoNuevoProActivity.this);
                                        try {
                                            ofertaRegaloPendienteMovil = OfertaRegaloPendienteDao.findByDynamicWhere(" id_oferta_regalo=" + finalOfertaRegalo.getIdOfertaRegalo() + " AND id_cliente=" + clienteAccion.getIdCliente()).get(0);
                                        } catch (Exception e) {
                                            Log.w("OfertaPendiente", "Exception: " + e.toString());
                                        }

                                        if (appSesion != null) {
                                            // This adds whatever the lookup returned, possibly
                                            // null, before the record is updated, and the same
                                            // object is added again below, so the pending list can
                                            // hold a null entry or the same record twice.
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }

                                        if (ofertaRegaloPendienteMovil == null) {
                                            ofertaRegaloPendienteMovil = new OfertaRegaloPendienteMovil();
                                            ofertaRegaloPendienteMovil.setIdOfertaPendiente(-1);
                                            ofertaRegaloPendienteMovil.setIdCliente(clienteAccion.getIdCliente());
                                            ofertaRegaloPendienteMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                            // An id of -1 marks a pending record that was not
                                            // found locally; modificado = 1 below flags it as
                                            // changed either way.
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantTemp);
                                        } else {
                                            int cantVieja = ofertaRegaloPendienteMovil.getCantidadPendiente();
                                            // An existing pending amount is accumulated, not
                                            // replaced, so every confirmation adds the shortfall
                                            // again.
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantVieja + cantTemp);
                                        }

                                        ofertaRegaloPendienteMovil.setIdOfertaRegalo(finalOfertaRegalo.getIdOfertaRegalo());
                                        ofertaRegaloPendienteMovil.setModificado(1);

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }
                                    }
                                });

                                builder.show();
                                // true tells the caller the gift could not be fully given from
                                // stock; the dialog is asynchronous, so the pending record is only
                                // built after this method has already returned.
                                flagOferta = true;
                            }
                        } else {

                            final OfertaRegaloMovil finalOfertaRegalo = ofertaRegaloMovil;

                            Log.v("CheckOfertas", "Else -> Cantidad Regalo <= 0");
                            // Reached when the offer applies but the gift count is 0, or when the
                            // employee stock is 0. With a gift count of 0, gifts already given
                            // through this product's offers are taken back.
                            if (cantidadRegalo <= 0) {
                                Log.v("CheckOfertas", "totalRegalar <= 0");

                                //eliminamos el producto de la lista de productos del pedido
                                VentaProductoDto productoDto1 = null;

                                listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                                if (listaProductosVenta != null && listaProductosVenta.size() > 0) {

                                    for (VentaProductoDto vpd : listaProductosVenta) {
                                        if (vpd.getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                            productoDto1 = vpd;
                                        }
                                    }
                                }

                                if (productoDto1 != null) {

                                    // This passes the bought product, not the gift line found
                                    // above, so borrarProductoOferta looks up every offer on that
                                    // product again.
                                    borrarProductoOferta(productoDto);

                                }
                            } else {
                                Log.v("CheckOfertas", "totalRegalar > 0");

                                // With stock at 0, nothing is added to the order; the whole gift
                                // count becomes the pending amount once the user confirms the
                                // dialog.
                                final int totalRegalar = cantidadRegalo;

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Sin stock de regalo");
                                builder.setMessage("Se ha cumplido la condición de producto de regalo, sin embargo ya no tienes en stock");

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        OfertaRegaloPendienteMovil ofertaRegaloPendienteMovil = null;
                                        OfertaPendienteDaoImpl OfertaRegaloPendienteDao = null;

                                        OfertaRegaloPendienteDao = new OfertaPendienteDaoImpl(PedidoNuevoProActivity.this);
                                        try {
                                            ofertaRegaloPendienteMovil = OfertaRegaloPendienteDao.findByDynamicWhere(" id_oferta_regalo=" + finalOfertaRegalo.getIdOfertaRegalo() + " AND id_cliente=" + clienteAccion.getIdCliente()).get(0);
                                        } catch (Exception e) {
                                            Log.w("OfertaPendiente", "Exception: " + e.toString());
                                        }

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }

                                        if (ofertaRegaloPendienteMovil == null) {
                                            ofertaRegaloPendienteMovil = new OfertaRegaloPendienteMovil();
                                            ofertaRegaloPendienteMovil.setIdOfertaPendiente(-1);
                                            ofertaRegaloPendienteMovil.setIdCliente(clienteAccion.getIdCliente());
                                            ofertaRegaloPendienteMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(totalRegalar);
                                        } else {
                                            int cantVieja = ofertaRegaloPendienteMovil.getCantidadPendiente();
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantVieja + totalRegalar);
                                        }

                                        ofertaRegaloPendienteMovil.setIdOfertaRegalo(finalOfertaRegalo.getIdOfertaRegalo());
                                        ofertaRegaloPendienteMovil.setModificado(1);

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }
                                    }
                                });

                                builder.show();
                                flagOferta = true;
                            }
                        }
                    } else {
                        Log.d("OfetasCheck", "Fue null");
                    }
                }
            }
        }

        return flagOferta;
    }

	/**
	 * Adds the gift product of each still-active pending offer of the current client to the order
	 * in session. Each gift is capped by the employee's available gift quantity, and the remainder
	 * stays pending. Nothing happens without a client whose id is above 0.
	 */
	public void checkOfertasPendientes() {
		VentaBO pedidoBO = new VentaBO(appSesion.getPedidoActual());

		if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
			Log.v("OfertasItemProducto", clienteAccion.getIdCliente() + "");
			List<OfertaRegaloPendienteMovil> lu_ofertasPendientes;
			try {
				// Keeps only rows with something left to give whose offer's FECHA_FIN is today or
				// later, compared by date only.
				String cond_str = " CANTIDAD_PENDIENTE > 0 "
						+ " AND ID_CLIENTE="
						+ clienteAccion.getIdCliente()
						+ " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('"
						+ DateManage.dateToSQLDate(new Date()) + "'))";

				lu_ofertasPendientes = new OfertaPendienteDaoImpl(
						this).findByDynamicWhere(cond_str);

			} catch (Exception ex) {
				Log.w("PendienteException", ex.toString());
				// A failed query is treated like an empty result, so no offer is processed.
				lu_ofertasPendientes = null;
			}
			if (lu_ofertasPendientes != null && lu_ofertasPendientes.size() > 0) {
				for (OfertaRegaloPendienteMovil item : lu_ofertasPendientes) {

					OfertaRegaloMovil ofert = new OfertaRegaloDaoImpl(this)
							.findByServerKey(item.getIdOfertaRegalo());
					if (ofert != null) {
						int afectarInventario = 0;

						// Any value other than 1 is stored as 0.
						if (ofert.getAfectarInventario() == 1) {
							afectarInventario = 1;
						} else {
							afectarInventario = 0;
						}

						OfertaRegaloEmpleadoMovil empleadoMovil = null;
						// If the query fails or returns no rows, get(0) throws and empleadoMovil
						// stays null, so this offer is skipped.
						try {
							empleadoMovil = new OfertaRegaloEmpleadoDaoImpl(
									this)
									.findByDynamicWhere(
											" id_oferta_regalo="
													+ ofert.getIdOfertaRegalo()
													+ " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('"
													+ DateManage
															.dateToSQLDate(new Date())
													+ "'))").get(0);
						} catch (Exception ex) {
							Log.w("EmpleadoException", ex.toString());
						}

						ConceptoMovil concepto = new ConceptoMovilDaoImpl(this)
								.findByPrimaryKeyServer(
										" id_server_concepto=",
										ofert.getIdProductoRegalo());

						// Offers with no employee row or a gift quantity of 0 leave the order and
						// the pending item unchanged.
						if (empleadoMovil != null) {
							if (empleadoMovil.getCantidadRegalo() > 0) {
								Log.d("CheckPendientes",
										"empleadoMovil.getCantidadRegalo()>0");
								// When the employee quantity covers the whole pending amount, all
								// of it is given and the pending amount becomes 0.
								if (empleadoMovil.getCantidadRegalo() >= item
										.getCantidadPendiente()) {
									Log.d("CheckPendientes",
											"cantDisponibles>=item.getCantidadPendiente()");
									double cantidadAsignar = item
											.getCantidadPendiente();
									VentaProductoDto productoExistente = null;
									List<VentaProductoDto> lu_ventaDtos = appSesion
											.getPedidoActual()
											.getProductosVenta();

									if (lu_ventaDtos != null
											&& lu_ventaDtos.size() > 0) {
										// The loop does not break, so if several lines share the
										// concept, the last one is used.
										for (VentaProductoDto ventaDto : lu_ventaDtos) {
											if (ventaDto.getProducto()
													.getIdConcepto() == concepto
													.getIdConcepto()) {
												productoExistente = ventaDto;
											}
										}
									}

									// A new gift line has an importe of 0 and a quantity equal to
									// the gift, already marked as delivered.
									if (productoExistente == null) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoPedido.toString());
										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else if (productoExistente
											.getCantidadRegaloOferta() == 0) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoPedido.toString());
										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														false);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else {

										// An existing gift line grows by the assigned amount,
										// while its gift quantity is replaced rather than summed.
										// For example, cantidad 4 plus 3 gives cantidad and
										// entregada 7, and cantidadRegalo becomes 3. Its importe
										// is not touched.
										double disponible = productoExistente
												.getCantidad() + cantidadAsignar;

										productoExistente
												.setCantidad(disponible);
										productoExistente
												.setCantidadRegaloOferta(cantidadAsignar);
										productoExistente
												.setCantidadEntregada(disponible);
										productoExistente.setEstatus(1);
										productoExistente.setFechaEntrega(new Date());
										productoExistente
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoExistente.toString());

										String resultProducto = pedidoBO
												.addProducto(
														productoExistente,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);

									}

									// The item is appended with modificado 1, so the session list
									// records the new pending amount.
									if (appSesion != null) {
										item.setCantidadPendiente(0);
										item.setModificado(1);
										appSesion.getOfertasPendientes().add(
												item);
									}

								} else {
									// The employee has fewer gifts than pending, so only those are
									// given and the rest stays pending. For example, 5 pending and
									// 3 available gives 3 and leaves 2. The cast to int drops any
									// fraction.
									int disminuye = (int) (item
											.getCantidadPendiente() - empleadoMovil
											.getCantidadRegalo());

									double cantidadAsignar = empleadoMovil
											.getCantidadRegalo();
									VentaProductoDto productoExistente = null;
									// The steps below match the full-quantity branch above, with
									// cantidadAsignar being the employee quantity.
									List<VentaProductoDto> lu_ventaDtos = appSesion
											.getPedidoActual()
											.getProductosVenta();

									if (lu_ventaDtos != null
											&& lu_ventaDtos.size() > 0) {
										for (VentaProductoDto ventaDto : lu_ventaDtos) {
											if (ventaDto.getProducto()
													.getIdConcepto() == concepto
													.getIdConcepto()) {
												productoExistente = ventaDto;
											}
										}
									}

									if (productoExistente == null) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);

										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else if (productoExistente
											.getCantidadRegaloOferta() == 0) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);

										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														false);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else {

										double disponible = productoExistente
												.getCantidad() + cantidadAsignar;

										productoExistente.setCantidad(disponible);
										productoExistente
												.setCantidadRegaloOferta(cantidadAsignar);
										productoExistente
												.setCantidadEntregada(disponible);
										productoExistente.setEstatus(1);
										productoExistente.setFechaEntrega(new Date());
										productoExistente
												.setAfectarInventario(afectarInventario);
										String resultProducto = pedidoBO
												.addProducto(
														productoExistente, true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									}
									if (appSesion != null) {
										item.setCantidadPendiente(disminuye);
										item.setModificado(1);
										appSesion.getOfertasPendientes().add(
												item);
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the order as an order with status 1 and then asks the user for its delivery date.
	 */
	public void sinConexionValidaciones() {
		isPedido = true;
		pedido.setIdEstatus(1);

		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),
				"opcionesAccionAceptar", "Levantar pedido", this);
		Toast.makeText(this, "Capturar la fecha de entrega del pedido",
				Toast.LENGTH_LONG).show();
		capturarFechaEntrega();
	}

	/**
	 * Returns true only for a client with id above 0 that has at least one reward whose
	 * FECHA_VENCIMIENTO is today or later.
	 */
	public boolean clienteTieneRecompensas() {
		if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
			Log.d(getClass().getSimpleName(),
					"Consultamos las promociones >>>>");
			Log.v("COBRANZA", "CLIENTE EXISTE: " + clienteAccion.getIdCliente());
			List lu_reward = new RecompensasDaoImpl(this)
					.findByDynamicWhere(" id_cliente="
							+ clienteAccion.getIdCliente()
							+ " AND DATE(FECHA_VENCIMIENTO) >= DATE('"
							+ DateManage.dateToSQLDate(new Date())
							+ "') ORDER BY id_tipo ASC");
			// lu_reward.size() is called here before the null check below.
			Log.d(getClass().getSimpleName(), "lista recompensas: "
					+ lu_reward.size() + " >>>>");

			if (lu_reward != null && lu_reward.size() > 0) {
				return true;
			} else
				return false;
		} else
			return false;
	}

    /**
     * Creates the list on first use, so callers never get null; the setter can still replace it.
     */
    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        if (cobranzaRecompensas==null){
            cobranzaRecompensas=new ArrayList<>();
        }
        return cobranzaRecompensas;
    }

    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    /**
     * Applies reward balances (points and e-money) to the order before the normal payment step.
     * Each choice in the dialog adds one payment and calls this method again. The loop ends when
     * both balances are used up or the reward payments reach the order total. Customers without
     * rewards, or orders that are not for a customer, go straight to payment selection.
     */
    public void dialogRecompensasPuntos(){
        if (clienteAccion == null || !isPedidoCliente) {
            if (permisoGlobalCredito) {
                // A value of 2 sends the order to the STC payment selector; any other value uses
                // the regular one.
                if (appSesion.getCobroTarjetaActiva()==2){
                    selectTipoPagoSTC();
                }else{
                    selectTipoPago();
                }
            } else {
                // Without global credit permission, the order is sent with payment method 2.
                askEnviarCorreo(2);
            }
            return;
        }

        if (!clienteTieneRecompensas()) {
            if (permisoGlobalCredito) {
                if (appSesion.getCobroTarjetaActiva()==2){
                    selectTipoPagoSTC();
                }else{
                    selectTipoPago();
                }
            } else {
                askEnviarCorreo(2);
            }
            return;
        }

        Log.v("ValidacionRecompensas", puntosC+" + "+dineroE+" > "+"0");
        Log.v("ValidacionRecompensas", getTotalFromAbonoRecompensas()+" < "+total);

        // The dialog only opens while some balance is left and the reward payments still fall
        // short of the total.
        if (puntosC+dineroE > 0 && getTotalFromAbonoRecompensas()<total && clienteTieneRecompensas()) {
            Log.v("ValidacionRecompensas", "ENTRO");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            List<String> mSelectedItems = new ArrayList<>();

            builder.setTitle("Recompensas");

            CharSequence[] items = null;

            // Only balances above zero are offered, so the list has one or two entries.
            if (puntosC>0 && dineroE>0) {
                items = (new CharSequence[]{"Puntos: "+puntosC, "Dinero Electronico: "+dineroE});
            }else if (puntosC>0){
                items = (new CharSequence[]{"Puntos: "+puntosC});
            }else if (dineroE>0){
                items = (new CharSequence[]{"Dinero Electronico: "+dineroE});
            }

            if (items!=null) {
                // No item is preselected (-1). Which index means points or e-money depends on how
                // many entries were built above.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        CobranzaAbonoMovil cabono = null;

                        // With both balances available, index 0 is points and index 1 is e-money.
                        // With only one balance, the single entry is handled by the branches
                        // below.
                        if (puntosC > 0 && dineroE > 0) {

                            switch (which) {
                                case 0: {

                                    if (getTotalFromAbonoRecompensas() > 0) {

                                        // This caps the payment at the remaining amount. For
                                        // example, with total 100, 30 already applied and 80
                                        // points, the payment is 70 and 10 points remain.
                                        if (puntosC + getTotalFromAbonoRecompensas() >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 1");
                                            // This uses the remaining amount, not the full
                                            // balance, so the reward payments never go above the
                                            // total.
                                            double abono = total - getTotalFromAbonoRecompensas();
                                            puntosC = puntosC - abono;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(abono);
                                            // Method 7 marks every reward payment. The reference
                                            // text tells points from e-money.
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 2");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(puntosC);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                            puntosC = 0.0;

                                        }

                                    } else {

                                        // This is the first reward payment, so it is compared
                                        // against the full total. For example, with total 100 and
                                        // 120 points, the payment is 100 and 20 points remain.
                                        if (puntosC >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 3");
                                            puntosC = puntosC - total;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(total);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 4");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(puntosC);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("Puntos");

                                            puntosC = 0.0;

                                        }

                                    }

                                    break;

                                }

                                case 1: {

                                    if (getTotalFromAbonoRecompensas() > 0) {

                                        // Same capping as for points. For example, with total 100,
                                        // 30 applied and 50 e-money, the payment is 50 and the
                                        // balance becomes 0.
                                        if (dineroE + getTotalFromAbonoRecompensas() >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 5");
                                            double abono = total - getTotalFromAbonoRecompensas();
                                            dineroE = dineroE - abono;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(abono);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 6");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(dineroE);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                            dineroE = 0.0;

                                        }

                                    } else {

                                        if (dineroE >= total) {
                                            Log.v("AbonoRecompensa", "Abono IF 7");
                                            dineroE = dineroE - total;

                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(total);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                        } else {
                                            Log.v("AbonoRecompensa", "Abono IF 8");
                                            cabono = new CobranzaAbonoMovil();
                                            cabono.setMontoAbono(dineroE);
                                            cabono.setIdCobranzaMetodoPago(7);
                                            cabono.setReferencia("E-Dinero");

                                            dineroE = 0.0;
                                        }

                                    }

                                    break;
                                }

                            }

                        } else if (puntosC <= 0 && dineroE > 0) {

                            if (getTotalFromAbonoRecompensas() > 0) {

                                if (dineroE + getTotalFromAbonoRecompensas() >= total) {
                                    double abono = total - getTotalFromAbonoRecompensas();
                                    dineroE = dineroE - abono;
                                    Log.v("AbonoRecompensa", "Abono IF 9");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(abono);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 10");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(dineroE);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                    dineroE = 0.0;
                                }

                            } else {

                                if (dineroE >= total) {
                                    Log.v("AbonoRecompensa", "Abono IF 11");
                                    dineroE = dineroE - total;

                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(total);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 12");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(dineroE);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("E-Dinero");

                                    dineroE = 0.0;
                                }

                            }

                        } else if (puntosC > 0 && dineroE <= 0) {

                            if (getTotalFromAbonoRecompensas() > 0) {

                                if (puntosC + getTotalFromAbonoRecompensas() >= total) {
                                    double abono = total - getTotalFromAbonoRecompensas();
                                    puntosC = puntosC - abono;
                                    Log.v("AbonoRecompensa", "Abono IF 13");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(abono);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 14");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(puntosC);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                    puntosC = 0.0;
                                }

                            } else {

                                if (puntosC >= total) {
                                    Log.v("AbonoRecompensa", "Abono IF 15");
                                    puntosC = puntosC - total;

                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(total);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                } else {
                                    Log.v("AbonoRecompensa", "Abono IF 16");
                                    cabono = new CobranzaAbonoMovil();
                                    cabono.setMontoAbono(puntosC);
                                    cabono.setIdCobranzaMetodoPago(7);
                                    cabono.setReferencia("Puntos");

                                    puntosC = 0.0;
                                }

                            }

                        }

                        // The balance is changed before the payment is recorded. Both changes are
                        // in memory only, so a cancelled flow does not persist them here.
                        if (cabono != null) {
                            Log.v("AbonoRecompensa", "Abono de: " + cabono.getMontoAbono());
                            getCobranzaRecompensas().add(cabono);
                        }

                        dialog.dismiss();
                        // Opening the dialog again lets the user apply the other balance. Once the
                        // condition above fails, control moves on to sending or payment selection.
                        dialogRecompensasPuntos();
                    }
                });

                // The dialog cannot be dismissed by tapping outside. The only ways out are a
                // selection or Cancel.
                builder.setCancelable(false);

                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel keeps any reward payments already added and moves on to the
                        // regular payment selector.
                        selectTipoPago();
                    }
                });

                builder.show();

            }else{
                Log.v("ValidacionRecompensas", "ENTRO ELSE");
                if (cobranzaRecompensas.size()>0) {

                    // This is an exact double comparison. Only when rewards cover the whole order
                    // is it sent with method 7. Otherwise the rest goes through normal payment.
                    if (getTotalFromAbonoRecompensas() == total) {

                        Log.v("ValidacionRecompensas", "RECOMPENSAS = TOTAL");
                        askEnviarCorreo(7);

                    } else {
                        if (permisoGlobalCredito) {
                            if (appSesion.getCobroTarjetaActiva()==2){
                                selectTipoPagoSTC();
                            }else{
                                selectTipoPago();
                            }
                        } else {
                            askEnviarCorreo(2);
                        }
                    }
                }else{
                    if (permisoGlobalCredito) {
                        if (appSesion.getCobroTarjetaActiva()==2){
                            selectTipoPagoSTC();
                        }else{
                            selectTipoPago();
                        }
                    } else {
                        askEnviarCorreo(2);
                    }
                }
            }
        } else {

            // This is reached when no balance is left or rewards already cover the total.
            if (getTotalFromAbonoRecompensas() == total) {

                askEnviarCorreo(7);

            }else{
                if (permisoGlobalCredito) {
                    if (appSesion.getCobroTarjetaActiva()==2){
                        selectTipoPagoSTC();
                    }else{
                        selectTipoPago();
                    }
                } else {
                    askEnviarCorreo(2);
                }
            }
        }
    }

    @Override
    public void whereIAM(ADLocation loc) {

        // The string goes through a BigDecimal so the session stores the decimal text of the
        // double coordinates.
        BigDecimal latitude = new BigDecimal("" + loc.lat);
        BigDecimal longitude = new BigDecimal("" + loc.longi);

        appSesion.setDispositivo_latitud(latitude.toString());
        appSesion.setDispositivo_longitud(longitude.toString());

        Log.d("UBI_UPD", "Ubicación actualizada. Lat: " + latitude.toString() + " Long: " + longitude.toString());

        if (guardarUbicacion){

            PosicionGpsMovilBO posicionGpsMovilBO = new PosicionGpsMovilBO(this);
            PosicionGpsMovil posicionGpsMovil = new PosicionGpsMovil();
            posicionGpsMovil.setFechaHora(new Date());
            posicionGpsMovil.setLatitud(loc.lat);
            posicionGpsMovil.setLongitud(loc.longi);
            posicionGpsMovil.setObservaciones("Generada GPS Tracking");
            // Marks the position as new, so it is kept separate from stored positions.
            posicionGpsMovil.setNuevo((short)1);

            posicionGpsMovilBO.updateOrCreate(posicionGpsMovil);
        }

        guardarUbicacion=false;
    }

    /**
     * Offers the first pending customer survey (form type 2, execution 0 or 1) after an order is
     * sent. If none is found, the activity's final action runs instead.
     */
    public void activityEncuesta(){
        GrupoFormularioMovilDaoImpl grupoFormularioMovilDaoImpl = new GrupoFormularioMovilDaoImpl(this);
        if (grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')")!=null){
            if (grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')").size()>0){

                // The same query is run again here; only the first match is used.
                GrupoFormularioMovil encuesta = grupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND (ejecucion = '0' OR ejecucion = '1')").get(0);

                if (encuesta!=null){

                    new AlertDialog.Builder(PedidoNuevoProActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Encuesta")
                            .setMessage("¿Desea aplicar la encuesta?")
                            .setPositiveButton("Aplicar", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    Intent intent = new Intent(PedidoNuevoProActivity.this, EncuestaActivity.class);
                                    // This depends on clienteAccion being set. The survey is tied
                                    // to this customer's mobile id.
                                    intent.putExtra("idEntidad", clienteAccion.getIdMovilCliente());
                                    intent.putExtra("tipoEntidad", "Cliente");
                                    intent.putExtra("GrupoFormulario",encuesta.getIdGrupoFormulario());
                                    startActivity(intent);

                                    // Closes this screen so the back button from the survey does
                                    // not return to the order.
                                    finish();
                                }})
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    actionFinalActivity(true);
                                }
                            }).show();

                } else {
                    actionFinalActivity(true);
                }

            } else {
                actionFinalActivity(true);
            }

        } else {
            actionFinalActivity(true);
        }

    }

    public boolean isFacturarVentaHonduras() {
        return facturarVentaHonduras;
    }

    public void setFacturarVentaHonduras(boolean facturarVentaHonduras) {
        this.facturarVentaHonduras = facturarVentaHonduras;
    }

    /**
     * Loads one page of products in the background and replaces the list contents with it.
     */
    private class LoadNextPage extends AsyncTask<String, Void, String> {

        private List<VentaProductoDto> newData = null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Marks a load in progress so the list does not start another one at the same time.
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A fixed one-second pause before loading. If it is interrupted, the load still
                // goes ahead.
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
            // Load the new dataset
            newData = datasource.getData(offset, 50);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter aa = (CustomArrayAdapter) getListAdapter();
            // Clears the adapter first, so only the new page is shown rather than an appended
            // list.
            aa.clear();
            for (VentaProductoDto item : newData) {
                aa.add(item);
            }
            aa.notifyDataSetChanged();
            // The session is saved after the adapter is refreshed, so it holds the page now shown.
            guardarEnSesion();
            updateDisplayingTextView();
            loading = false;
            // Adding products stays enabled only after a load has finished.
            lblAgregar.setEnabled(true);
        }

    }

    /**
     * Sends the order through the web service and then moves on to the survey prompt.
     */
    public void trySendPedido(PedidoMovil pedidoMovilDto){
        WsCreaPedidoByEmpleado creaPedido = new WsCreaPedidoByEmpleado();
        creaPedido.setApplicationContext(this);
        // Activity id 11 tells the service which screen started the request.
        creaPedido.setParent_activity_id(11);
        creaPedido.setPedidoMovilDto(pedidoMovilDto);
        creaPedido.setSincronizacionForzadaUsuario(false);
        creaPedido.execute();
        Log.d("TRACE_SEND", "Entra aqui 3");

        // Runs right after execute() returns, without waiting for the service response.
        activityEncuesta();
    }

    public void actualizaVentaServidor_Exito(WSResponse wsResponse) {
    }

}
