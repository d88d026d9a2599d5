/*
 * Stores a sale or order on the device and then registers it with the server through the
 * creaPedidoByEmpleado web-service call, as an AsyncTask whose three phases share state through
 * instance fields. Before execute the caller sets applicationContext, parent_activity_id and
 * either ventaDto for a new order or pedidoMovilDto for one already stored. onPreExecute, on the
 * UI thread, writes the order, payments, lines, taxes and loyalty rewards locally, or rebuilds the
 * Venta from stored rows. doInBackground sends credentials, request and lots as JSON, and
 * onPostExecute writes the returned server ids back and calls the screen or service picked by
 * parent_activity_id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.HistorialPromocionClienteMovilBO;
import com.alrerix.fensmovil.bo.PedidoImpuestoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.FoliosMovilEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.FoliosMovilEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.ImpuestoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.pedidos.EntregaPedidoActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.entrega.evidencia.PedidoEntregaEvidenciaActivity;
import com.alrerix.fensmovil.vista.tracking.TrackingPedidoActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearPedidoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemConceptoRequest;
import com.alrerix.sgfens.ws.request.WsItemImpuestoRequest;
import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import com.alrerix.sgfens.ws.response.CrearLoteRequest;
import com.alrerix.sgfens.ws.response.CrearPedidoResponse;
import com.alrerix.sgfens.ws.response.ItemConceptoAlmacen;
import com.alrerix.sgfens.ws.response.WsItemConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoProductoResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance runs once, as any AsyncTask does, so the fields below carry the data from
 * onPreExecute to doInBackground and onPostExecute; which of ventaDto or pedidoMovilDto is set
 * before execute decides whether the order is created locally first or only resent.
 */
@Deprecated
public class CallWsTask_SCT_CreaPedidoByEmpleado extends AsyncTask<Void, Void, String>{
	
	/**
	 * Key of the synchronization-registry row whose date is refreshed in onPostExecute after every
	 * response that is not an error.
	 */
	public static final String PROCESO_PEDIDOS = "Proceso: Sincroniza pedidos";
	/**
	 * Key of the data-consumption row that doInBackground looks up and rewrites with the bytes of
	 * each web-service call, whether or not the call succeeds.
	 */
	public static final String PROCESO_CREAR_PEDIDO = "Proceso: Crear pedido"; 
	
	/**
	 * Not a Context of this class but one handed in by the caller; it is cast to DatosSesion
	 * through its application context, and to the calling activity or service class in
	 * onPostExecute and onCancelled, so it must be an instance of the class that matches
	 * parent_activity_id.
	 */
	private Context applicationContext;
	private ProgressDialog dialog;
	/**
	 * Holds the sale to register; for a new order the caller supplies it, for a stored order
	 * onPreExecute rebuilds it from the database, and doInBackground builds every field of the
	 * request from it.
	 */
	private Venta ventaDto;
	/**
	 * Null before execute means a new order to create from ventaDto; non-null means a stored order
	 * to resend, and the ids that read it in onPreExecute (4, 7, 8, 9 and 15) require it to be
	 * set.
	 */
	private PedidoMovil pedidoMovilDto;
	/**
	 * The PARENT_ACTIVITY_ values pick the progress message, whether idPedido is captured, whether
	 * the request is a generic sale, and which callback runs on response, error or cancel; value 3
	 * also runs without a progress dialog.
	 */
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
	
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 2;
	
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 3;
	
	public static final int PARENT_ACTIVITY_MODIFICAR_ACTION = 4;
	
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA_PRO = 5;
	
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 6;
	
	public static final int PARENT_ACTIVITY_ENTREGA_ACTION = 7;

	public static final int PARENT_ACTIVITY_MODIFICAR_ACTION_V2 = 8;

	public static final int PARENT_ACTIVITY_ENTREGA_PEDIDO = 9;

	public static final int PARENT_ACTIVITY_TRACKING_PEDIDO = 15;


	/**
	 * Stays -1 unless the caller sets it; -1 matches no case, so the task shows the long
	 * synchronization message and invokes no callback.
	 */
	private int parent_activity_id = -1;
	
	/**
	 * Static, so every instance of the task reads and writes the same session object; onPreExecute
	 * reassigns it on each run, and its background-connection flag is what the phases set and
	 * clear.
	 */
	private static DatosSesion appSesion;
	private Administracion administracion;
	private Gson gson;
	
	/**
	 * Set when an order for the same client, total and timestamp already exists; the task then
	 * cancels before storing anything, and every callback that reports a result to the new-order
	 * screens checks it and stays silent.
	 */
	private boolean duplicado = false;

	/**
	 * Taken from the Venta and stored in onPreExecute so payments can reference its mobile id;
	 * onPostExecute stores the server id returned for it and passes it to the screen callbacks.
	 */
	BancoOperacionMovil bancoOperacionMovil = null;

	/**
	 * Cash part of the payment, created only for a non-credit method whose initial payment exceeds
	 * what rewards already cover; when present, doInBackground prefers it as the payment sent with
	 * the request.
	 */
	CobranzaAbonoMovil cobranzaAbonoMovilDto = null;

	/**
	 * Forwarded to the background service's syncAll; after an error response syncAll is still
	 * called only when this is true.
	 */
	private boolean sincronizacionForzadaUsuario = false;
	/**
	 * Makes the body of onCancelled run once, because onPreExecute calls onCancelled directly
	 * after cancel(true) and the framework may call it again.
	 */
	private boolean onCancelCall = false;
	/**
	 * Set when offline mode is on; doInBackground returns null at once and onPostExecute only
	 * closes the dialog, while onCancelled reports the order as stored without connection.
	 */
	private boolean canceladoPorProcesoBGActivo = false;

	/**
	 * Only logged while the tax array is built; it does not change the request.
	 */
	public int impuestoProductos = -1;

	/**
	 * When true, onPostExecute refreshes the calling screen and saves the order whatever the
	 * server answered.
	 */
	private boolean marcarEntrega = false;
	/**
	 * Turned true once onPreExecute builds at least one product line for a new order;
	 * doInBackground then derives each line's delivered quantities from the status instead of
	 * sending the stored values.
	 */
	private boolean nuevoRegistro = false;
	private double descuento = -1;

	/**
	 * Cleared by doInBackground as soon as any line is a return; while false, the per-warehouse
	 * stock returned by the server is not copied into the local concepts.
	 */
	private boolean actualizarInv = true;

	/**
	 * Payments made with rewards, whose referencia is matched against "Puntos" and "E-Dinero";
	 * their amounts are subtracted from the initial payment before a cash payment is created and
	 * before the request amount is set.
	 */
	private List<CobranzaAbonoMovil> cobranzaRecompensas = null;

	/**
	 * Payment whose mobile folio goes into the request and which receives the server's abono id;
	 * chosen in doInBackground, and passed to the screen callbacks, possibly null.
	 */
	private CobranzaAbonoMovil cobranzaSeleccionada = null;

	private boolean enCamino = false;

	/**
	 * Lots sent to the server in the separate lot JSON; after a status 2 or 5 discount it is
	 * replaced by the BO's lot list when that list is not empty.
	 */
	private List<ExistenciaLoteEmpleado> listaLotes = null;

	/**
	 * Creates an empty list on first use, so callers through this getter never see null;
	 * doInBackground reads the field directly and handles null itself.
	 */
	public List<ExistenciaLoteEmpleado> getListaLotes() {
		if (listaLotes == null) {
			listaLotes = new ArrayList<>();
		}
		return listaLotes;
	}

	public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
		this.listaLotes = listaLotes;
	}

	/**
	 * A single lot chosen by the caller; when present it is handed to the BO instead of the lot
	 * list before the discount.
	 */
	private ExistenciaLoteEmpleado loteExist = null;

	public ExistenciaLoteEmpleado getLoteExist() {
		return loteExist;
	}

	public void setLoteExist(ExistenciaLoteEmpleado loteExist) {
		this.loteExist = loteExist;
	}

	/**
	 * Created in onPreExecute and read in doInBackground for the idAuto sent with the credentials,
	 * so doInBackground depends on onPreExecute having run.
	 */
	private Preference preference;

	// Tipos de recompensa (id_tipo)
	private final int PUNTOS_GENERAL		   = 1;
	/**
	 * These constants are compile-time values, so the reward switch in onPreExecute can use them
	 * as case labels against RecompensasMovil.getIdTipo.
	 */
	private final int PUNTOS_PRODUCTO          = 2;
	private final int ACUMULACION_COMPRA       = 3;
	private final int DINERO_ELECTRONICO_GENERAL    = 4;
	private final int DINERO_ELECTRONICO_PRODUCTO   = 5;

	private int AFECTA_INVENTARIO = 1;
	private int NO_AFECTAR_INVENTARIO = 2;

	private List<HistorialPromocionCliente> historial;
	/**
	 * Guards the recording of rewards used as payment, which sits inside the loop over the
	 * client's rewards, so the USADO entries and the balance deduction happen once per task.
	 */
	private boolean historialRegistrado = false;

	/**
	 * Captured from pedidoMovilDto for the modify, delivery and tracking ids and passed to the
	 * list screens so they can refresh that order after the response.
	 */
	int idPedido = -1;
	
	/**
	 * Leaves ventaDto and pedidoMovilDto null; the caller must set one of them, plus context and
	 * parent id, before execute.
	 */
	public CallWsTask_SCT_CreaPedidoByEmpleado() {
		ventaDto = null;
		pedidoMovilDto = null;
		administracion = Administracion.INSTANCE;
		gson = new Gson();
		historial = new ArrayList<HistorialPromocionCliente>();
	}

	/**
	 * Runs on the UI thread, so all local database writes for a new order and all reward
	 * bookkeeping happen before doInBackground starts; any early return after cancel(true) stops
	 * the rest of the task.
	 */
	@Override
    protected void onPreExecute() {


		// The application context of the given Context must be the DatosSesion application; the
		// flag is reset first so the offline and background checks below start from false.
		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
		appSesion.setServicioBackgroundConexionActivo(false);
		preference = new Preference(getApplicationContext());
		if(appSesion == null){
			DatosSesionBO sesionBO = new DatosSesionBO(applicationContext, null);
			sesionBO.loadPreferences();
			appSesion = sesionBO.getAppSesion();
		}
		// Default message for ids handled below; the switch overwrites it for every known id and
		// for unknown ones.
		String procesando = "Actualizando pedido/venta en servidor...";

		// Ids that resend a stored order read pedidoMovilDto here, so they fail if the caller left
		// it null.
		switch (parent_activity_id) {
		case PARENT_ACTIVITY_PEDIDO_NUEVO:
			procesando = "Almacenando datos del Pedido/Venta en servidor...";
			break;
		case PARENT_ACTIVITY_VENTA_RAPIDA:
			procesando = "Almacenando datos de la Venta rápida en servidor...";
			break;
		case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
			procesando = "Almacenando datos de la Venta rápida en servidor...";
			break;
		case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
			procesando = "Almacenando datos del Pedido/Venta en servidor...";
			break;
		case PARENT_ACTIVITY_BACKGROUND_SERVICE:
			procesando = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
			break;
		case PARENT_ACTIVITY_MODIFICAR_ACTION:
			procesando = "Actualizando pedido/venta en servidor...";
			idPedido = pedidoMovilDto.getIdMovilPedido();
			break;
			case PARENT_ACTIVITY_TRACKING_PEDIDO:
				procesando = "Actualizando pedido/venta en servidor...";
				idPedido = pedidoMovilDto.getIdMovilPedido();
				break;
		case PARENT_ACTIVITY_MODIFICAR_ACTION_V2:
			procesando = "Actualizando pedido/venta en servidor...";
			idPedido = pedidoMovilDto.getIdMovilPedido();
			break;
		case PARENT_ACTIVITY_ENTREGA_ACTION:
			procesando = "Actualizando pedido/venta en servidor...";
			idPedido = pedidoMovilDto.getIdMovilPedido();
			break;
		case PARENT_ACTIVITY_ENTREGA_PEDIDO:
			procesando = "Actualizando pedido/venta en servidor...";
			idPedido = pedidoMovilDto.getIdMovilPedido();
			break;
		default:
			procesando = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
			break;
		}


		// The background service gets no dialog; any failure to show it is ignored and leaves
		// dialog null, which every later cancel call checks.
		if(parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE ){
			try {
				dialog = ProgressDialog.show(applicationContext, "Espere", procesando, true);
			} catch (Exception e) {
			}
		}else{
			Log.v("BackgroundProcess", "Proceso Activo");
		}

		// New order: the Venta must be set, and the order, its payments, lines and taxes are
		// written to the device before anything is sent.
		if(pedidoMovilDto == null){
			// Pedido nuevo: se almacena primero en el dispositivo
			try {
				PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
				pedidoMovilDto = new PedidoMovil();
				int idEmpresa = appSesion.getDatosEmpresa().getIdEmpresa();
				int idEmpleado = appSesion.getIdEmpleado();
				// Coordinates for the payment records: both start at 0 when latitude cannot be
				// parsed, while a parsed latitude with a bad longitude keeps the latitude and sets
				// longitude to 0.
				double latitud = 0;
				double longitud;
				try {
					latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
					longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
					longitud = 0;
				}

				// The bank operation is stored first so the payments created below can carry its
				// mobile id.
				if(ventaDto.getWsBancoOperacionRequest() != null){
					bancoOperacionMovil = ventaDto.getWsBancoOperacionRequest();
					bancoOperacionMovil.setIdEmpresa(idEmpresa);
					bancoOperacionMovil.setIdEstatus(1);
					bancoOperacionMovil.setModificado((short)0);
					bancoOperacionMovil.setNuevo((short)1);
					new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovil);
				}

				pedidoMovilDto.setIepsMonto(ventaDto.getIepsMonto());
				pedidoMovilDto.setIepsPorcentaje(ventaDto.getIepsPorcentaje());
				pedidoMovilDto.setPedidoComprobadoAlmacen(ventaDto.getPedidoComprobadoAlmacen());
				pedidoMovilDto.setAddenda(ventaDto.getAddenda());
				pedidoMovilDto.setDatosAddenda(ventaDto.getDatosAddenda());
				// The same timestamp is used as order date and default tentative payment date; a
				// credit date from the payment data replaces the latter.
				Date fechaActual = new Date();
				pedidoMovilDto.setFechaTentativaPago(fechaActual);
				Log.d(getClass().getSimpleName(), "FP 1");
				// Only a payment method with a credit date changes the tentative payment date; the
				// date is read through the Dt getter once the other getter is non-null.
				if(ventaDto.getDatosMetodoPago() != null){
					Log.d(getClass().getSimpleName(), "FP 2");
					if(ventaDto.getDatosMetodoPago().getMetodoPagoCreditoFechaDate() != null){
						Date fechaCredito = ventaDto.getDatosMetodoPago().getMetodoPagoCreditoFechaDateDt();
						Log.d(getClass().getSimpleName(), "Fecha tentativa pago: "+ DateManage.dateTimeToHumanReadableString(fechaCredito));
						pedidoMovilDto.setFechaTentativaPago(fechaCredito);
					}
				}
				// Only a positive invoice id is copied; otherwise the order keeps its default
				// fiscal voucher id.
				if(ventaDto.getIdFactura() > 0){
					pedidoMovilDto.setIdComprobanteFiscal(ventaDto.getIdFactura());
				}
				pedidoMovilDto.setIdCliente(ventaDto.getCliente().getIdMovilCliente());
				pedidoMovilDto.setIdEstatusPedido(ventaDto.getIdEstatus());
				// The initial status is kept on both Venta and order so a later resend can send it
				// as idEstatus.
				ventaDto.setEstatusOriginal(ventaDto.getIdEstatus());
				pedidoMovilDto.setEstatusOriginal(ventaDto.getIdEstatus());
				// A parse failure leaves the order's coordinates unset; doInBackground then falls
				// back to the device coordinates for the request.
				try {
					pedidoMovilDto.setLatitud(Double.parseDouble(appSesion.getDispositivo_latitud()));
					pedidoMovilDto.setLongitud(Double.parseDouble(appSesion.getDispositivo_longitud()));
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}
				pedidoMovilDto.setAdelanto(0);
				// String concatenation turns a null comment or lot number into the text "null".
				pedidoMovilDto.setComentarios("" + ventaDto.getComentarios());
				pedidoMovilDto.setNumeroLote("" + ventaDto.getNumeroLote());
				pedidoMovilDto.setDescuentoTasa(ventaDto.getDescuentoTasa());
				pedidoMovilDto.setDescuentoMonto(ventaDto.getDescuentoMonto());
				pedidoMovilDto.setDescuentoMotivo(ventaDto.getDescuentoMotivo());
				pedidoMovilDto.setFechaEntrega(ventaDto.getFechaEntrega());
				pedidoMovilDto.setFechaPedido(fechaActual);
				// With warehouse discount enabled, the order, delivery type and Venta are flagged;
				// the product loop then marks full quantities as delivered and the warehouse
				// discount replaces the employee-stock paths.
				if(administracion.getDescontarPedidoAlmacen() == 1){
					pedidoMovilDto.setDescontarPedidoAlmacen(1);
					pedidoMovilDto.setPedidoTipoEntrega(1);
					ventaDto.setDescontarInventarioAlmacen(1);
				}
				pedidoMovilDto.setIdEmpresa(idEmpresa);
				// New and not modified, so the order is treated as not yet sent until
				// onPostExecute clears nuevo on success.
				pedidoMovilDto.setModificado((short)0);
				pedidoMovilDto.setNuevo((short)1);
				pedidoMovilDto.setTiempoEntregaDias(0);
				pedidoMovilDto.setTipoMoneda("MXN");
				// The initial payment becomes the paid balance, which is the base for all reward
				// amounts computed further down.
				pedidoMovilDto.setSaldoPagado(ventaDto.getAbonoInicial());
				pedidoMovilDto.setSubtotal(ventaDto.getSubtotal());
				pedidoMovilDto.setTotal(ventaDto.getTotal());
				pedidoMovilDto.setNombreRuta(ventaDto.getNombreRuta());
				pedidoMovilDto.setVentaCredito(ventaDto.isVenta_credito());
				pedidoMovilDto.setActivo((short)1);
				pedidoMovilDto.setPuntosUsados(ventaDto.getPuntos());
				pedidoMovilDto.setCostoEnvio(ventaDto.getCostoEnvio());
				Log.d("ruta_imagentask", "r"+ventaDto.getNombreRuta());
				Log.d("Subtotal::", "CallWS: "+ventaDto.getSubtotal());
				Log.d("total::1", "CallWS : "+ventaDto.getTotal());
				// A failure here is only logged and leaves the mobile folio unset; the order is
				// still stored.
				try {
					pedidoMovilDto.setFolioPedidoMovil(pedidoMovilBO.generaFolio(idEmpresa, idEmpleado));
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}

				// The folio counter is read here but written back only after the order is stored,
				// so a duplicate cancel does not advance it.
				FoliosMovilEmpleadoDaoImpl foliosDao = new FoliosMovilEmpleadoDaoImpl(applicationContext);
				FoliosMovilEmpleado folioEmpleado = null;
				try {
					PermisoAplicacionMovil permisos = new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion();
					if(permisos != null){
						if(permisos.getFechaHoraUltimoInventarioInicial() != null){
							// Order and delivery dates are moved forward to the last
							// initial-inventory time when that time is later; a null delivery date
							// makes after throw, which the catch absorbs, skipping the employee
							// folio below.
							if(permisos.getFechaHoraUltimoInventarioInicial().after(pedidoMovilDto.getFechaPedido())){
								pedidoMovilDto.setFechaPedido(permisos.getFechaHoraUltimoInventarioInicial());
							}
							if(permisos.getFechaHoraUltimoInventarioInicial().after(pedidoMovilDto.getFechaEntrega())){
								pedidoMovilDto.setFechaEntrega(permisos.getFechaHoraUltimoInventarioInicial());
							}
						}
						// Uses the first active folio of type 1 when the permission flag is 1; its
						// last folio plus one becomes the order's folio, for example 41 gives 42.
						List<FoliosMovilEmpleado> folios = foliosDao.findByDynamicWhere(" tipo_folio_movil=1 and id_estatus=1 ");
						if(folios.size() > 0 && permisos.getTkMovilMostrarFolio() == 1){
							folioEmpleado = folios.get(0);
							int siguienteFolio = folioEmpleado.getUltimoFolio() + 1;
							pedidoMovilDto.setIdServerFolioMovilEmpleado(folioEmpleado.getIdFolioMovilEmpleado());
							pedidoMovilDto.setFolioMovilEmpleadoGenerado("" + siguienteFolio);
							folioEmpleado.setUltimoFolio(siguienteFolio);
						}
					}
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}

				// Evita registrar dos veces el mismo pedido
				String filtroDuplicado = " AND id_cliente=" + pedidoMovilDto.getIdCliente() + " AND total="
						+ pedidoMovilDto.getTotal() + " AND fecha_pedido like'%"
						+ DateManage.dateToSQLDateTime(pedidoMovilDto.getFechaPedido()) + "%'";
				// Looks for an order with the same client, total and order timestamp; a match
				// marks the task duplicate and cancels it before the order, folio or payments are
				// written.
				if(new PedidoMovilBO(getApplicationContext()).findPedidos(filtroDuplicado).size() > 0){
					duplicado = true;
					this.cancel(true);
					return;
				}
				// The payments and product lines below copy pedidoMovilDto.getIdMovilPedido(), so
				// the order is written before them.
				pedidoMovilBO.updateOrCreate(pedidoMovilDto);
				if(folioEmpleado != null){
					foliosDao.update(folioEmpleado);
				}

				// A cash payment is created only for a non-credit method with money left after
				// reward payments: an initial payment of 500 with 120 paid in rewards gives a
				// payment of 380, while rewards of 500 or more give none. getDatosMetodoPago()
				// must be non-null here.
				CobranzaAbonoMovilBO cobranzaBO = new CobranzaAbonoMovilBO(applicationContext);
				if(ventaDto.getDatosMetodoPago().getMetodoPagoId() != VentaBO.METODO_PAGO_CREDITO
						&& ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas() > 0){
					cobranzaAbonoMovilDto = new CobranzaAbonoMovil();
					cobranzaAbonoMovilDto.setFechaAbono(pedidoMovilDto.getFechaPedido());
					cobranzaAbonoMovilDto.setIdEstatus(1);
					cobranzaAbonoMovilDto.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
					cobranzaAbonoMovilDto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
					cobranzaAbonoMovilDto.setIdOperacionBancaria(bancoOperacionMovil != null ? bancoOperacionMovil.getIdMovilOperacionBancaria() : 0);
					cobranzaAbonoMovilDto.setIdCobranzaMetodoPago(ventaDto.getDatosMetodoPago().getMetodoPagoId());
					cobranzaAbonoMovilDto.setIdentificadorOperacion(ventaDto.getDatosMetodoPago().getMetodoPagoDocumentoNumero());
					cobranzaAbonoMovilDto.setMontoAbono(ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas());
					cobranzaAbonoMovilDto.setNuevo((short)1);
					cobranzaAbonoMovilDto.setComentarios("Pago registrado desde app móvil.");
					cobranzaAbonoMovilDto.setLatitud(latitud);
					cobranzaAbonoMovilDto.setLongitud(longitud);
					// The collecting employee comes from the permissions when they name one with a
					// positive id, else from the session.
					if(new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion().getIdEmpleado() > 0){
						cobranzaAbonoMovilDto.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion().getIdEmpleado());
					}else{
						cobranzaAbonoMovilDto.setIdEmpleadoCobro(appSesion.getIdEmpleado());
					}
					if(ventaDto.getDatosMetodoPago().getNombreImagenFirma() != null){
						cobranzaAbonoMovilDto.setNombreImagenFirma(ventaDto.getDatosMetodoPago().getNombreImagenFirma());
					}
					if(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null){
						cobranzaAbonoMovilDto.setEvidenciaAbono(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
					}
					try {
						cobranzaAbonoMovilDto.setFolioCobranzaMovil(cobranzaBO.generaFolio(idEmpresa, idEmpleado));
					} catch (Exception e) {
						LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
					}
					cobranzaBO.updateOrCreate(cobranzaAbonoMovilDto);
				}

				// Each reward payment is linked to the stored order and client, dated now and
				// given its own folio; a folio failure is only logged.
				if(getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0){
					for(CobranzaAbonoMovil cobranzaRecompensa : getCobranzaRecompensas()){
						cobranzaRecompensa.setFechaAbono(new Date());
						cobranzaRecompensa.setIdEstatus(1);
						cobranzaRecompensa.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
						cobranzaRecompensa.setIdCliente(pedidoMovilDto.getIdCliente());
						cobranzaRecompensa.setIdOperacionBancaria(bancoOperacionMovil != null ? bancoOperacionMovil.getIdMovilOperacionBancaria() : 0);
						cobranzaRecompensa.setIdentificadorOperacion(ventaDto.getDatosMetodoPago().getMetodoPagoDocumentoNumero());
						cobranzaRecompensa.setNuevo((short)1);
						cobranzaRecompensa.setComentarios("Pago registrado desde app móvil.");
						cobranzaRecompensa.setLatitud(latitud);
						cobranzaRecompensa.setLongitud(longitud);
						if(new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion().getIdEmpleado() > 0){
							cobranzaRecompensa.setIdEmpleadoCobro(new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion().getIdEmpleado());
						}else{
							cobranzaRecompensa.setIdEmpleadoCobro(appSesion.getIdEmpleado());
						}
						if(ventaDto.getDatosMetodoPago().getNombreImagenFirma() != null){
							cobranzaRecompensa.setNombreImagenFirma(ventaDto.getDatosMetodoPago().getNombreImagenFirma());
						}
						if(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia() != null){
							cobranzaRecompensa.setEvidenciaAbono(ventaDto.getDatosMetodoPago().getNombreImagenEvidencia());
						}
						try {
							cobranzaRecompensa.setFolioCobranzaMovil(cobranzaBO.generaFolio(idEmpresa, idEmpleado));
						} catch (Exception e) {
							Log.d(getClass().getSimpleName(), "Error al generar Folio para Cobranza. " + e.toString());
						}
						cobranzaBO.updateOrCreate(cobranzaRecompensa);
					}
				}

				// Builds one stored line per sale item; a failure on one item is logged and the
				// loop continues, so an order can be stored with fewer lines than the sale.
				if(ventaDto.getProductosVenta().size() > 0){
					PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(applicationContext);
					for(VentaProductoDto ventaProducto : ventaDto.getProductosVenta()){
						try {
							PedidoProductoMovil pedidoProducto = new PedidoProductoMovil();
							pedidoProducto.setCantidad(ventaProducto.getCantidad());
							pedidoProducto.setDescuentoMonto(ventaProducto.getDescuentoMonto());
							pedidoProducto.setDescuentoPorcentaje(ventaProducto.getDescuentoPorcentaje());
							pedidoProducto.setCantidadPeso(ventaProducto.getCantidadPeso());
							pedidoProducto.setCantidadEntregadaPeso(ventaProducto.getCantidadEntregadaPeso());
							pedidoProducto.setIdInventario(ventaProducto.getIdInventarioEmpleado());
							pedidoProducto.setCantidadRecompensa(ventaProducto.getCantidadRecompensa());
							pedidoProducto.setDescuentoPorcentaje(ventaProducto.getDescuentoPorcentaje());
							pedidoProducto.setDescuentoMonto(ventaProducto.getDescuentoMonto());
							// Description source depends on the ticket permission flag: name when
							// it is 1, description otherwise, prefixed "[Caja] " for tipo 1 and
							// "[Pieza] " for tipo 2.
							if(new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion().getPrintTkProds() == 1){
								pedidoProducto.setDescripcion(ventaProducto.getTipo() == 1 ? "[Caja] " + ventaProducto.getProducto().getNombre()
										: ventaProducto.getTipo() == 2 ? "[Pieza] " + ventaProducto.getProducto().getNombre()
										: ventaProducto.getProducto().getNombre());
							}else{
								pedidoProducto.setDescripcion(ventaProducto.getTipo() == 1 ? "[Caja] " + ventaProducto.getProducto().getDescripcion()
										: ventaProducto.getTipo() == 2 ? "[Pieza] " + ventaProducto.getProducto().getDescripcion()
										: ventaProducto.getProducto().getDescripcion());
							}
							pedidoProducto.setIdentificacion(ventaProducto.getProducto().getIdentificacion());
							pedidoProducto.setIdMovilConcepto(ventaProducto.getProducto().getIdConcepto());
							pedidoProducto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
							// The same concept id goes into the mobile and server concept fields,
							// since the sale item carries only one.
							pedidoProducto.setIdServerConcepto(ventaProducto.getProducto().getIdConcepto());
							pedidoProducto.setModificado((short)0);
							// Lines are written with nuevo 0 even though the order itself is
							// marked new.
							pedidoProducto.setNuevo((short)0);
							pedidoProducto.setPrecioUnitario(ventaProducto.getProducto().getPrecio());
							pedidoProducto.setSubtotal(ventaProducto.getImporte());
							pedidoProducto.setUnidad(ventaProducto.getUnidad());
							pedidoProducto.setIsDevolucion(ventaProducto.getIsDevolucion());
							pedidoProducto.setCondicionDevolucion(ventaProducto.getCondicionDevolucion());
							pedidoProducto.setCantidadRecompensa(ventaProducto.getCantidadRecompensa());
							pedidoProducto.setDescuentoMonto(ventaProducto.getDescuentoMonto());
							pedidoProducto.setDescuentoPorcentaje(ventaProducto.getDescuentoPorcentaje());
							// Gift quantity from an offer marks the line as an offer and is sent
							// again in the request as cantidadOferta.
							if(ventaProducto.getCantidadRegaloOferta() > 0){
								pedidoProducto.setEsOferta(1);
								pedidoProducto.setCantidadOferta(ventaProducto.getCantidadRegaloOferta());
							}else{
								pedidoProducto.setEsOferta(0);
								pedidoProducto.setCantidadOferta(0);
							}
							// Commission, piece count, tipo and inventory flag are set only for
							// lines that are not returns; return lines keep the defaults of a new
							// line until the later assignments.
							if(ventaProducto.getIsDevolucion() == 0){
								ConceptoMovil conceptoMovil = new ConceptoMovilDaoImpl(applicationContext).findByPrimaryKeyServer("id_server_concepto=", ventaProducto.getProducto().getIdConcepto());
								Log.v("ConceptoMovil", String.valueOf(ventaProducto.getProducto().getIdConcepto()));
								// Percentage commission on the line subtotal: subtotal 200 at 5%
								// gives 10. A positive fixed amount per unit then replaces it, so
								// 3 per unit on 4 units gives 12; with neither set, or no concept
								// found, commission is 0.
								double comision = 0;
								if(conceptoMovil != null){
									if(conceptoMovil.getPorcentajeComision() > 0){
										try {
											comision = pedidoProducto.getSubtotal() * (conceptoMovil.getPorcentajeComision() / 100.0);
										} catch (Exception e) {
											e.printStackTrace();
											comision = 0;
										}
									}
									// El monto fijo por unidad prevalece sobre el porcentaje
									if(conceptoMovil.getMontoComision() > 0){
										try {
											comision = conceptoMovil.getMontoComision() * pedidoProducto.getCantidad();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// Written to the sale item as well, because doInBackground sends
								// the item's commission, not the stored line's.
								ventaProducto.setMontoComision(comision);
								pedidoProducto.setMontoComisionEmpleado(comision);
								pedidoProducto.setPieza(ventaProducto.getPiezas());
								pedidoProducto.setTipo(ventaProducto.getTipo());
								pedidoProducto.setAfectaInventario(ventaProducto.getAfectarInventario());
								pedidoProducto.setMontoDescontadoPreEsp(ventaProducto.getMontoDescontadoPreEsp());
								Log.e("PreEsp1:::", ""+ventaProducto.getMontoDescontadoPreEsp());
							}
							// Delivered quantities by status: 4 or 6 keep what the sale reports, 2
							// or 5 mark the full quantity delivered with line status 1, any other
							// status sets 0 delivered and status 0.
							if(ventaDto.getIdEstatus() == 4 || ventaDto.getIdEstatus() == 6){
								pedidoProducto.setCantidadEntregada(ventaProducto.getCantidadEntregada());
								pedidoProducto.setCantidadEntregadaPeso(ventaProducto.getCantidadEntregadaPeso());
								pedidoProducto.setEstatus(ventaProducto.getEstatus());
							}else if(ventaDto.getIdEstatus() == 2 || ventaDto.getIdEstatus() == 5){
								pedidoProducto.setCantidadEntregada(ventaProducto.getCantidad());
								pedidoProducto.setCantidadEntregadaPeso(ventaProducto.getCantidadPeso());
								pedidoProducto.setEstatus(1);
							}else{
								pedidoProducto.setCantidadEntregada(0);
								pedidoProducto.setCantidadEntregadaPeso(0);
								pedidoProducto.setEstatus(0);
							}
							// Marks the task as creating a new order, which changes how
							// doInBackground sets delivered quantities.
							nuevoRegistro = true;
							Log.d(":::::::::::::", "Cantidad entregada "+ pedidoProducto.getCantidad() +" p: "+ pedidoProducto.getCantidadPeso());
							// Warehouse discount overrides the status rule and marks the full
							// quantity delivered on both line and sale item.
							if(pedidoMovilDto.getDescontarPedidoAlmacen() == 1){
								pedidoProducto.setCantidadEntregada(ventaProducto.getCantidad());
								pedidoProducto.setCantidadEntregadaPeso(ventaProducto.getCantidadPeso());
								ventaProducto.setCantidadEntregada(ventaProducto.getCantidad());
								ventaProducto.setCantidadEntregadaPeso(ventaProducto.getCantidadPeso());
							}
							// Each returned item also creates a return record with the quantity as
							// a negative number, booked as apto when its condition is 1 and as no
							// apto otherwise.
							if(ventaProducto.getIsDevolucion() == 1){
								DevolucionMovil devolucion = new DevolucionMovil();
								devolucion.setIdMovilDevolucion(-1);
								devolucion.setIdServerDevolucion(-1L);
								devolucion.setIdMovilPedido(pedidoProducto.getIdMovilPedido());
								devolucion.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
								devolucion.setIdEmpleado(appSesion.getIdEmpleado());
								devolucion.setIdTipoDevolucion(DevolucionMovilBO.ID_TIPO_DEVOLUCION);
								devolucion.setIdEstatus(1);
								devolucion.setIdConcepto(pedidoProducto.getIdServerConcepto());
								devolucion.setIdClasificacion(DevolucionMovilBO.ID_CLASIFICACION_OTRO);
								devolucion.setDescripcion("Devolución registrada desde pedido " + pedidoMovilDto.getFolioPedidoMovil());
								if(ventaProducto.getCondicionDevolucion() == 1){
									devolucion.setApto(-ventaProducto.getCantidad());
								}else{
									devolucion.setNoApto(-ventaProducto.getCantidad());
								}
								devolucion.setIdConceptoEntregado(-1);
								devolucion.setMontoResultant(0);
								devolucion.setDiferenciaFavor(0);
								devolucion.setFecha(new Date());
								devolucion.setCantidadDevuelta(-ventaProducto.getCantidad());
								devolucion.setFolioMovil(DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
								devolucion.setNuevo((short)1);
								devolucion.setModificado((short)0);
								devolucion.setDevolucionEfectivo(0);
								devolucion.setAplicoBonificacion(0);
								new DevolucionMovilBO(applicationContext).updateOrcreate(devolucion);
							}
							// Returned items end with nothing delivered, overriding both the
							// status rule and the warehouse rule above.
							if(ventaProducto.getIsDevolucion() == 1){
								pedidoProducto.setCantidadEntregada(0);
								pedidoProducto.setCantidadEntregadaPeso(0);
								ventaProducto.setCantidadEntregada(0);
								ventaProducto.setCantidadEntregadaPeso(0);
							}
							pedidoProducto.setAfectaInventario(ventaProducto.getAfectarInventario());
							pedidoProducto.setMontoDescontadoPreEsp(ventaProducto.getMontoDescontadoPreEsp());
							Log.e("PreEsp2:::", ""+ventaProducto.getMontoDescontadoPreEsp());
							// The row id from the insert is kept on the sale item; it is sent as
							// idPedProdMovil and the response maps it back to the server line id.
							ventaProducto.setIdPedidoProductoMovilAsignado((int) pedidoProductoDao.insert(pedidoProducto));
							ventaProducto.setIdPedidoProductoServer(pedidoProducto.getIdPedidProductoServer());
							ventaProducto.setTipo(pedidoProducto.getTipo());
							ventaProducto.setPiezas(pedidoProducto.getPieza());
						} catch (Exception e) {
							LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
						}
					}
					// Stock is discounted only when the sale had items: from the warehouse when
					// flagged, from the employee's stock for status 2 or 5, or through the VP
					// variant for 4 or 6; other statuses discount nothing.
					if(pedidoMovilDto.getDescontarPedidoAlmacen() == 1){
						Log.d(":::::::::", "- Entro, descontará?");
						pedidoMovilBO.descontarProductosAlmacen(pedidoMovilDto, false);
					}else if(pedidoMovilDto.getIdEstatusPedido() == 2 || pedidoMovilDto.getIdEstatusPedido() == 5){
						if(pedidoMovilDto != null){
							Log.v("PedidoMovil", "null");
						}
						// A single chosen lot takes precedence over the lot list when both are
						// set.
						if(getLoteExist() != null){
							pedidoMovilBO.setLoteExist(getLoteExist());
							Log.v("LOTENuevaWs", "Lote Exist");
						}else if(getListaLotes().size() > 0){
							Log.v("LISTALOTENuevaWs", "Lista Lote Exist");
							Log.v("LISTALOTENuevaWs", String.valueOf(getListaLotes().size()));
							pedidoMovilBO.setLoteListExist(getListaLotes());
						}
						pedidoMovilBO.descontarProductosRepartidor(pedidoMovilDto, false);
						// The lots the BO actually used replace listaLotes so doInBackground sends
						// them; an empty BO list keeps the caller's lots.
						if(pedidoMovilBO.getLoteEmpleadoList() != null){
							if(pedidoMovilBO.getLoteEmpleadoList().size() > 0){
								listaLotes = pedidoMovilBO.getLoteEmpleadoList();
							}
						}else{
							Log.v("LoteExistCallWsTask", "NULL");
						}
					}else if(pedidoMovilDto.getIdEstatusPedido() == 4 || pedidoMovilDto.getIdEstatusPedido() == 6){
						pedidoMovilBO.descontarProductosRepartidorVP(pedidoMovilDto, false, true);
					}
				}

				// Taxes are copied row by row with nuevo 0; a failure on one tax is logged and the
				// rest are still stored.
				if(ventaDto.getImpuestosVenta() != null && ventaDto.getImpuestosVenta().size() > 0){
					PedidoImpuestoMovilDaoImpl pedidoImpuestoDao = new PedidoImpuestoMovilDaoImpl(applicationContext);
					for(PedidoImpuestoMovil impuestoVenta : ventaDto.getImpuestosVenta()){
						try {
							PedidoImpuestoMovil pedidoImpuesto = new PedidoImpuestoMovil();
							pedidoImpuesto.setIdImpuesto(impuestoVenta.getIdImpuesto());
							pedidoImpuesto.setIdConcepto(impuestoVenta.getIdConcepto());
							pedidoImpuesto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
							pedidoImpuesto.setMonto(impuestoVenta.getMonto());
							pedidoImpuesto.setNombre(impuestoVenta.getNombre());
							pedidoImpuesto.setNuevo((short)0);
							pedidoImpuesto.setPorcentaje(impuestoVenta.getPorcentaje());
							pedidoImpuestoDao.insert(pedidoImpuesto);
						} catch (Exception e) {
							LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
						}
					}
				}

				Log.d("EL PROCESO BG", "Se verifica el estado de los servicios activos: "+ appSesion.isServicioBackgroundConexionActivo());
				// Offline mode: after the local save the task cancels itself and calls onCancelled
				// at once, which reports the order as stored without connection;
				// canceladoPorProcesoBGActivo keeps doInBackground and onPostExecute from doing
				// anything.
				if(administracion.getTrabajarFueraLinea() == 1){
					Log.d("EL PROCESO BG", "Hay un proceso activo");
					canceladoPorProcesoBGActivo = true;
					this.cancel(true);
					this.onCancelled("");
					return;
				}
				// Marks a connection as in progress; onPostExecute or onCancelled clears it.
				appSesion.setServicioBackgroundConexionActivo(true);
			} catch (Exception e) {
				// Any failure while storing the order shows a toast and cancels the task; records
				// written before the failure stay.
				LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				Toast.makeText(applicationContext, "No se pudo almacenar la venta en el dispositivo." + e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
				this.cancel(true);
				return;
			}

			// Otorga y descuenta las recompensas vigentes del cliente
			if(pedidoMovilDto != null){
				// Rewards are granted only after the local save succeeded, since every failure
				// path above returns; the paid balance is the base for every rule below.
				double saldoPagado = pedidoMovilDto.getSaldoPagado();
				ClienteMovil clienteMovil = new ClienteMovilBO(applicationContext, pedidoMovilDto.getIdCliente()).getClienteMovil();
				if(clienteMovil != null && clienteMovil.getIdCliente() > 0){
					// Loads the client's rewards that expire today or later, ordered by type, so
					// all point rewards are handled before accumulation and electronic money.
					List<RecompensasMovil> recompensas = new RecompensasDaoImpl(applicationContext)
							.findByDynamicWhere(" id_cliente=" + clienteMovil.getIdCliente()
							+ " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date())
							+ "') ORDER BY id_tipo ASC");
					new ArrayList<>();
					Log.d(getClass().getSimpleName(), "<<<Lista>>>: " + recompensas.size());
					if(recompensas != null && recompensas.size() > 0){
						Log.d("RespuestaRegistroPedido", "Recompensas no es null");
						int cantidadRecompensa = 0;
						// Each reward type writes its own OTORGADO history entry and, except
						// accumulation, adds to the client's balance; a reward whose condition
						// fails writes nothing.
						for(RecompensasMovil recompensa : recompensas){
							new HistorialPromocionCliente();
							switch (recompensa.getIdTipo()) {
							case PUNTOS_GENERAL: {
								Log.v("RecompensaValidar", "PUNTOS GENERAL");
								// General points scale with the payment once it reaches the
								// purchase price: price 100, 10 points and a payment of 125 give
								// 12.5 points, stored as 12 in the history and added as 12.5 to
								// the client.
								if(saldoPagado > 0 && saldoPagado >= recompensa.getPrecioCompra()){
									Log.v("RespuestaRegistroPedido", "Almacenando Puntos General");
									new HistorialPromocionCliente();
									double proporcion = saldoPagado / recompensa.getPrecioCompra();
									double puntosBase = recompensa.getPuntosCompra();
									double puntos = puntosBase * proporcion;
									cantidadRecompensa += (int) (saldoPagado / recompensa.getPorcentajeCompra());
									Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));
									HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
									registroHistorial.setIdMovilHistorial(-1);
									registroHistorial.setIdServerHistorial(-1);
									registroHistorial.setPorcentajeCompra(recompensa.getPorcentajeCompra());
									registroHistorial.setPuntosCompra((int) puntos);
									registroHistorial.setCantidadRegalo(recompensa.getCantidadRegalo());
									registroHistorial.setCantidadCompra(recompensa.getCantidadCompra());
									registroHistorial.setDineroElectronico(0);
									registroHistorial.setFechaEntrega(new Date());
									registroHistorial.setFechaInicio(recompensa.getFechaInicio());
									registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
									registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
									registroHistorial.setIdConceptoCompra(recompensa.getIdConceptoCompra());
									registroHistorial.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
									registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
									registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
									registroHistorial.setIdTipo(recompensa.getIdTipo());
									registroHistorial.setTipoMovs("OTORGADO");
									Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
									new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial);
									// The client is reloaded by server key for each reward, so
									// several rewards add up on the latest stored balance.
									ClienteMovil clienteActual = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
									if(clienteActual != null){
										System.out.println(" Puntos Actuales: " + puntos);
										clienteActual.setPuntosAcumulables(clienteActual.getPuntosAcumulables() + puntos);
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteActual.getPuntosAcumulables());
										new ClienteMovilDaoImpl(applicationContext).update(clienteActual);
									}
								}
								break;
							}
							// Product points need a line for the reward's purchase concept and a
							// payment at least equal to the purchase price, and grant the fixed
							// puntosCompra whatever the amount.
							case PUNTOS_PRODUCTO: {
								Log.v("RecompensaValidar", "PUNTOS PRODUCTO");
								if(pedidoMovilDto != null && (new PedidoProductoMovilDaoImpl(applicationContext)
										.findByProducto(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido()) != null
										&& saldoPagado > 0 && saldoPagado >= recompensa.getPrecioCompra())){
									Log.v("RespuestaRegistroPedido", "Almacenando puntos por producto");
									double puntos = recompensa.getPuntosCompra();
									cantidadRecompensa += recompensa.getPuntosCompra();
									Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));
									HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
									registroHistorial.setIdMovilHistorial(-1);
									registroHistorial.setIdServerHistorial(-1);
									registroHistorial.setPorcentajeCompra(recompensa.getPorcentajeCompra());
									registroHistorial.setPuntosCompra((int) puntos);
									registroHistorial.setCantidadRegalo(recompensa.getCantidadRegalo());
									registroHistorial.setCantidadCompra(recompensa.getCantidadCompra());
									registroHistorial.setDineroElectronico(0);
									registroHistorial.setFechaEntrega(new Date());
									registroHistorial.setFechaInicio(recompensa.getFechaInicio());
									registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
									registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
									registroHistorial.setIdConceptoCompra(recompensa.getIdConceptoCompra());
									registroHistorial.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
									registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
									registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
									registroHistorial.setIdTipo(recompensa.getIdTipo());
									registroHistorial.setTipoMovs("OTORGADO");
									Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
									new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial);
									ClienteMovil clienteActual = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
									if(clienteActual != null){
										System.out.println(" Puntos Actuales: " + puntos);
										clienteActual.setPuntosAcumulables(clienteActual.getPuntosAcumulables() + puntos);
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE PUNTOS TOTAL: " + clienteActual.getPuntosAcumulables());
										new ClienteMovilDaoImpl(applicationContext).update(clienteActual);
									}
								}
								break;
							}
							// Accumulation is counted per matching line: each stored line of the
							// purchase concept adds its quantity to what the client already
							// accumulated for this reward.
							case ACUMULACION_COMPRA: {
								Log.v("RecompensaValidar", "ENTRO ACUMULACION");
								if(pedidoMovilDto != null){
									Log.v("RecompensaValidar", "PEDIDO NO ES NULL");
									List<PedidoProductoMovil> productosCompra = new PedidoProductoMovilDaoImpl(applicationContext)
											.findByProductos(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido());
									if(productosCompra != null && productosCompra.size() > 0){
										for(PedidoProductoMovil productoCompra : productosCompra){
											Log.v("RecompensaValidar", "PRODUCTO PEDIDO NO ES NULL");
											ProductoAcumulacionMovil acumulacion;
											// A ParseException counts as no accumulation yet, so a
											// new accumulation row is inserted.
											try {
												acumulacion = new ProductoAcumulacionDaoImpl(applicationContext)
														.findByIdPromocionAndCliente(recompensa.getIdServerRecompensa(), clienteMovil.getIdCliente());
											} catch (ParseException e) {
												Log.v("RecompensaValidar", "EXCEPTION: " + e.toString());
												e.printStackTrace();
												acumulacion = null;
											}
											double acumulado = 0;
											if(acumulacion != null){
												Log.v("RecompensaValidar", "ACUMULACION EXISTE");
												acumulado = acumulacion.getAcumulacionCompra();
											}
											// With 6 units needed, 4 already accumulated and a
											// line of 9, the total is 13, 2 rewards are earned and
											// 1 unit is carried forward.
											double cantidadTotal = productoCompra.getCantidad() + acumulado;
											Log.v("RecompensaValidar", "Cantidad Total: " + productoCompra.getCantidad() + " + " + acumulado + " = " + cantidadTotal);
											double cociente = cantidadTotal / recompensa.getCantidadCompra();
											Log.v("RecompensaValidar", "ValueAux: " + cantidadTotal + " / " + recompensa.getCantidadCompra());
											double recompensasGanadas = (int) cociente;
											Log.v("RecompensaValidar", "Cantidad recompensa: " + cociente);
											double restante = cantidadTotal - recompensa.getCantidadCompra() * recompensasGanadas;
											Log.v("RecompensaValidar", "Cantidad prox recompensa: " + recompensa.getCantidadCompra()
													+ " - (" + cantidadTotal + " - (" + recompensasGanadas + " * "
													+ recompensa.getCantidadCompra() + ")) = " + restante);
											// A new row starts with the rewards and remainder just
											// computed; an existing row adds the rewards only when
											// some were earned, but its remainder is always
											// replaced.
											if(acumulacion == null){
												Log.v("RecompensaValidar", "INSERTANDO ACUMULACION");
												ProductoAcumulacionMovil nuevaAcumulacion = new ProductoAcumulacionMovil();
												nuevaAcumulacion.setIdPromocion(recompensa.getIdServerRecompensa());
												nuevaAcumulacion.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
												nuevaAcumulacion.setIdConceptoAcumulacion(recompensa.getIdConceptoCompra());
												nuevaAcumulacion.setFechaUltimaRecompensa(new Date());
												nuevaAcumulacion.setAcumulacionCompra(restante);
												nuevaAcumulacion.setCantidadRecompensa(recompensasGanadas);
												nuevaAcumulacion.setIdCliente(clienteMovil.getIdCliente());
												nuevaAcumulacion.setIdServer(-1);
												nuevaAcumulacion.setModificado(1);
												new ProductoAcumulacionDaoImpl(applicationContext).insert(nuevaAcumulacion);
											}else{
												Log.v("RecompensaValidar", "ACTUALIZAR ACUMULACION");
												if(recompensasGanadas > 0){
													acumulacion.setCantidadRecompensa(acumulacion.getCantidadRecompensa() + recompensasGanadas);
													acumulacion.setFechaUltimaRecompensa(new Date());
												}
												acumulacion.setModificado(1);
												acumulacion.setAcumulacionCompra(restante);
												new ProductoAcumulacionDaoImpl(applicationContext).update(acumulacion);
											}
											Log.v("RecompensaValidar", "Almacenando puntos por producto");
											recompensa.getPorcentajeCompra();
											cantidadRecompensa += recompensa.getPuntosCompra();
											Log.v("RecompensaValidar", String.valueOf(cantidadRecompensa));
											// Accumulation history records rewards earned as
											// cantidadRegalo and the line quantity as
											// cantidadCompra, with no points and no electronic
											// money.
											HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
											registroHistorial.setIdMovilHistorial(-1);
											registroHistorial.setIdServerHistorial(-1);
											registroHistorial.setPorcentajeCompra(recompensa.getPorcentajeCompra());
											registroHistorial.setPuntosCompra(0);
											registroHistorial.setCantidadRegalo(recompensasGanadas);
											registroHistorial.setCantidadCompra(productoCompra.getCantidad());
											registroHistorial.setDineroElectronico(0);
											registroHistorial.setFechaEntrega(new Date());
											registroHistorial.setFechaInicio(recompensa.getFechaInicio());
											registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
											registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
											registroHistorial.setIdConceptoCompra(recompensa.getIdConceptoCompra());
											registroHistorial.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
											registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
											registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
											registroHistorial.setIdTipo(recompensa.getIdTipo());
											registroHistorial.setTipoMovs("OTORGADO");
											Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
											Log.v("RecompensaValidar", "REGISTRO REALIZADO: "
													+ new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial));
										}
									}
								}
								break;
							}
							// General electronic money needs a payment at least equal to the
							// purchase price and is porcentajeCompra percent of it, truncated: 3%
							// of 1250 is 37.5, giving 37.
							case DINERO_ELECTRONICO_GENERAL: {
								Log.v("RecompensaValidar", "EDINERO GENERAL");
								if(saldoPagado > 0 && saldoPagado >= recompensa.getPrecioCompra()){
									Log.v("RespuestaRegistroPedido", "Almacenando dinero electronico");
									int edinero = (int) (recompensa.getPorcentajeCompra() / 100.0 * saldoPagado);
									cantidadRecompensa += (int) (saldoPagado / recompensa.getPorcentajeCompra());
									Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));
									HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
									registroHistorial.setIdMovilHistorial(-1);
									registroHistorial.setIdServerHistorial(-1);
									registroHistorial.setPorcentajeCompra(recompensa.getPorcentajeCompra());
									registroHistorial.setPuntosCompra(0);
									registroHistorial.setCantidadRegalo(recompensa.getCantidadRegalo());
									registroHistorial.setCantidadCompra(recompensa.getCantidadCompra());
									registroHistorial.setDineroElectronico(edinero);
									registroHistorial.setFechaEntrega(new Date());
									registroHistorial.setFechaInicio(recompensa.getFechaInicio());
									registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
									registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
									registroHistorial.setIdConceptoCompra(recompensa.getIdConceptoCompra());
									registroHistorial.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
									registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
									registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
									registroHistorial.setIdTipo(recompensa.getIdTipo());
									registroHistorial.setTipoMovs("OTORGADO");
									Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
									new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial);
									ClienteMovil clienteActual = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
									if(clienteActual != null){
										System.out.println(" edinero Actuales: " + edinero);
										clienteActual.setPorcentajeAcumulables(clienteActual.getPorcentajeAcumulables() + edinero);
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteActual.getPorcentajeAcumulables());
										new ClienteMovilDaoImpl(applicationContext).update(clienteActual);
									}
								}
								break;
							}
							// Product electronic money needs a line for the purchase concept and
							// any positive payment, with no minimum price; the amount uses the
							// same truncated percentage as the general rule.
							case DINERO_ELECTRONICO_PRODUCTO: {
								Log.v("RecompensaValidar", "EDINERO PRODUCTO");
								if(pedidoMovilDto != null && (new PedidoProductoMovilDaoImpl(applicationContext)
										.findByProducto(recompensa.getIdConceptoCompra(), pedidoMovilDto.getIdMovilPedido()) != null
										&& saldoPagado > 0)){
									Log.v("RespuestaRegistroPedido", "Almacenando dinero electronico por puntos");
									int edinero = (int) (saldoPagado * (recompensa.getPorcentajeCompra() / 100.0));
									cantidadRecompensa += (int) (saldoPagado / recompensa.getPorcentajeCompra());
									Log.v("CantidadRecompensa", String.valueOf(cantidadRecompensa));
									HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
									registroHistorial.setIdMovilHistorial(-1);
									registroHistorial.setIdServerHistorial(-1);
									registroHistorial.setPorcentajeCompra(recompensa.getPorcentajeCompra());
									registroHistorial.setPuntosCompra(0);
									registroHistorial.setCantidadRegalo(recompensa.getCantidadRegalo());
									registroHistorial.setCantidadCompra(recompensa.getCantidadCompra());
									registroHistorial.setDineroElectronico(edinero);
									registroHistorial.setFechaEntrega(new Date());
									registroHistorial.setFechaInicio(recompensa.getFechaInicio());
									registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
									registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
									registroHistorial.setIdConceptoCompra(recompensa.getIdConceptoCompra());
									registroHistorial.setIdConceptoRegalo(recompensa.getIdConceptoRegalo());
									registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
									registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
									registroHistorial.setIdTipo(recompensa.getIdTipo());
									registroHistorial.setTipoMovs("OTORGADO");
									Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
									new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial);
									ClienteMovil clienteActual = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
									if(clienteActual != null){
										System.out.println(" edinero Actuales: " + edinero);
										clienteActual.setPorcentajeAcumulables(clienteActual.getPorcentajeAcumulables() + edinero);
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE EDINERO TOTAL: " + clienteActual.getPorcentajeAcumulables());
										new ClienteMovilDaoImpl(applicationContext).update(clienteActual);
									}
								}
								break;
							}
							default:
								break;
							}

							// Registra una sola vez las recompensas usadas como pago
							if(getTotalFromAbonoRecompensas() > 0 && getCobranzaRecompensas() != null
									&& getCobranzaRecompensas().size() > 0 && !historialRegistrado){
								// Runs once per task, and only when the client has at least one
								// current reward, because it sits inside that loop; dates and
								// promotion id come from the reward being processed at that
								// moment.
								historialRegistrado = true;
								for(CobranzaAbonoMovil cobranzaRecompensa : getCobranzaRecompensas()){
									HistorialPromocionCliente registroHistorial = new HistorialPromocionCliente();
									registroHistorial.setIdMovilHistorial(-1);
									registroHistorial.setIdServerHistorial(-1);
									// Points payments book the amount as whole points and E-Dinero
									// payments as electronic money; a null referencia makes the
									// string switch throw, and any other text fills neither field.
									switch (cobranzaRecompensa.getReferencia()) {
									case "Puntos":
										registroHistorial.setPuntosCompra((int) cobranzaRecompensa.getMontoAbono());
										registroHistorial.setDineroElectronico(0);
										break;
									case "E-Dinero":
										registroHistorial.setPuntosCompra(0);
										registroHistorial.setDineroElectronico(cobranzaRecompensa.getMontoAbono());
										break;
									}
									registroHistorial.setCantidadRegalo(0);
									registroHistorial.setCantidadCompra(0);
									registroHistorial.setPorcentajeCompra(cobranzaRecompensa.getMontoAbono());
									registroHistorial.setFechaEntrega(new Date());
									registroHistorial.setFechaInicio(recompensa.getFechaInicio());
									registroHistorial.setFechaVencimiento(recompensa.getFechaVencimiento());
									registroHistorial.setIdCliente(pedidoMovilDto.getIdCliente());
									registroHistorial.setIdConceptoCompra(0);
									registroHistorial.setIdConceptoRegalo(0);
									registroHistorial.setIdEmpresa(pedidoMovilDto.getIdEmpresa());
									registroHistorial.setIdPromocion(recompensa.getIdServerRecompensa());
									registroHistorial.setIdTipo(0);
									registroHistorial.setTipoMovs("USADO");
									Log.v("RecompensaValidar", "DATOS HISTORIAL: " + registroHistorial.toString());
									new HistorialPromocionClienteMovilBO(applicationContext).updateOrCreate(registroHistorial);
									ClienteMovil clienteActual = new ClienteMovilDaoImpl(applicationContext).findByServerKey(clienteMovil.getIdCliente());
									if(clienteActual != null){
										// The amounts used are subtracted from the client's stored
										// balances right after the USADO entry is written.
										clienteActual.setPuntosAcumulables(clienteActual.getPuntosAcumulables() - registroHistorial.getPuntosCompra());
										clienteActual.setPorcentajeAcumulables(clienteActual.getPorcentajeAcumulables() - registroHistorial.getDineroElectronico());
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE RESTANDO PUNTOS TOTAL: " + clienteActual.getPuntosAcumulables());
										Log.v("ACTUALIZACLIENTE", "ACTUALIZANDO CLIENTE RESTANDO EDINERO TOTAL: " + clienteActual.getPorcentajeAcumulables());
										new ClienteMovilDaoImpl(applicationContext).update(clienteActual);
									}
								}
							}
						}
					}
				}
			}
		}else{
			// Pedido existente: se reconstruye la venta a partir de lo almacenado
			if (getApplicationContext() instanceof TrackingPedidoActivity){
				// Existing order: the flag is cleared for the tracking screen before the offline
				// check below.
				appSesion.setServicioBackgroundConexionActivo(false);
			}
			appSesion.isServicioBackgroundConexionActivo();
			// Offline mode shows a notice and cancels before any data is sent;
			// canceladoPorProcesoBGActivo makes onCancelled report the order as stored without
			// connection.
			if(administracion.getTrabajarFueraLinea() == 1){
				Toast.makeText(applicationContext, " *** 002 TRABAJAR FUERA DE LINEA ACTIVADO ", Toast.LENGTH_LONG).show();
			}
			if(administracion.getTrabajarFueraLinea() == 1 ){
				Log.d("EL  PROCESO  BG", "Hay un proceso activo");
				canceladoPorProcesoBGActivo = true;
				this.cancel(true);
				this.onCancelled("");
				return;
			}
			// Marks a connection as in progress for this resend.
			appSesion.setServicioBackgroundConexionActivo(true);

			// The Venta is rebuilt from stored rows so the request can be built the same way as
			// for a new order; nuevoRegistro stays false, so stored delivered quantities are sent
			// unchanged.
			ventaDto = new Venta();
			ClienteMovilBO clienteMovilBO;
			ClienteMovil clienteMovil;
			// A client id of 0 or less gives an empty client, which doInBackground sends as client
			// 0.
			if(pedidoMovilDto.getIdCliente() > 0){
				clienteMovilBO = new ClienteMovilBO(applicationContext, pedidoMovilDto.getIdCliente());
				clienteMovil = clienteMovilBO.getClienteMovil();
				ventaDto.setCliente(clienteMovil);
			}else{
				ventaDto.setCliente(new ClienteMovil());
			}
			
			DatosMetodoPagoRequest datosMetodoPago = null;
			// Credit data is rebuilt only when the tentative payment date is after the order date,
			// for example an order on the 1st with payment due the 30th; otherwise the request
			// carries no payment method.
			if(pedidoMovilDto.getFechaTentativaPago().after(pedidoMovilDto.getFechaPedido())){
				datosMetodoPago = new DatosMetodoPagoRequest();
				datosMetodoPago.setMetodoPagoCreditoFecha(DateManage.dateToWsString(pedidoMovilDto.getFechaTentativaPago()));
				datosMetodoPago.setMetodoPagoCreditoFechaDate(DateManage.dateToWsString(pedidoMovilDto.getFechaTentativaPago()));
				datosMetodoPago.setMetodoPagoDescripcion(VentaBO.METODO_PAGO_CREDITO_STR);
				datosMetodoPago.setMetodoPagoId(VentaBO.METODO_PAGO_CREDITO);
			}
			ventaDto.setDatosMetodoPago( datosMetodoPago );

			ventaDto.setIepsMonto(pedidoMovilDto.getIepsMonto());
			ventaDto.setIepsPorcentaje(pedidoMovilDto.getIepsPorcentaje());
			ventaDto.setPedidoComprobadoAlmacen(pedidoMovilDto.getPedidoComprobadoAlmacen());
			ventaDto.setEnviarCorreoComprobantePago(false);
			ventaDto.setEnviarCorreoPedido(false);
			ventaDto.setFechaEntrega(pedidoMovilDto.getFechaEntrega());
			ventaDto.setIdEstatus(pedidoMovilDto.getIdEstatusPedido());
			ventaDto.setEstatusOriginal(pedidoMovilDto.getEstatusOriginal());
			ventaDto.setComentarios(pedidoMovilDto.getComentarios());
			ventaDto.setDescontarInventarioAlmacen(pedidoMovilDto.getDescontarPedidoAlmacen());
			ventaDto.setIdVenta(pedidoMovilDto.getIdServerPedido());
			PedidoImpuestoMovilBO pedidoImpuestoMovilBO = new PedidoImpuestoMovilBO(applicationContext);
			// Stored taxes become session taxes; the trasladado flag is taken from the tax catalog
			// when the tax is found there.
			List<PedidoImpuestoMovil> impuestoListMovil = pedidoImpuestoMovilBO.findPedidoImpuestosWS(
				" AND id_movil_pedido="+getPedidoMovilDto().getIdMovilPedido() );
			List<VentaImpuestoSesion> impuestoList = new ArrayList<VentaImpuestoSesion>();

			ImpuestoMovil impuestoMovil;
			VentaImpuestoSesion venta;
			ImpuestoMovilDaoImpl daoImpl;
			for(PedidoImpuestoMovil impuestoMovil1: impuestoListMovil){
				venta = new VentaImpuestoSesion();
				venta.setIdImpuesto(impuestoMovil1.getIdImpuesto());
				venta.setIdConcepto(impuestoMovil1.getIdConcepto());
				venta.setIdMovilPedido(impuestoMovil1.getIdMovilPedido());
				venta.setMonto(impuestoMovil1.getMonto());
				venta.setNombre(impuestoMovil1.getNombre());
				venta.setNuevo(impuestoMovil1.getNuevo());
				venta.setPorcentaje(impuestoMovil1.getPorcentaje());

				daoImpl = new ImpuestoMovilDaoImpl(applicationContext);
				impuestoMovil = daoImpl.findByServerKey(impuestoMovil1.getIdImpuesto());
				if(impuestoMovil != null){
					venta.setTraslado(impuestoMovil.getTrasladado());
				}
				
				impuestoList.add(venta);
			}
			ventaDto.setImpuestosVenta(impuestoList);

			ventaDto.setListaCorreosDestinatarios( null );

			// Each stored line becomes a sale item carrying its mobile and server line ids, so the
			// server can match lines it already knows.
			List<PedidoProductoMovil> fullListaProductos = new PedidoProductoMovilBO(applicationContext).findPedidoProductos(
					" AND id_movil_pedido="+getPedidoMovilDto().getIdMovilPedido() );


			List<VentaProductoDto> ventaProductos = new ArrayList<VentaProductoDto>();
			VentaProductoDto ventaProducto;
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);

			for(PedidoProductoMovil p: fullListaProductos){
				ventaProducto = new VentaProductoDto();
				ventaProducto.setCantidad(p.getCantidad());
				ventaProducto.setCantidadPeso(p.getCantidadPeso());
				ventaProducto.setCantidadEntregadaPeso(p.getCantidadEntregadaPeso());
				ventaProducto.setIdInventarioEmpleado( p.getIdInventario() );
				ventaProducto.setImporte(p.getSubtotal());
				ventaProducto.setUnidad( p.getUnidad() );
				ventaProducto.setCantidadRecompensa(p.getCantidadRecompensa());
				ventaProducto.setDescuentoMonto(p.getDescuentoMonto());
				ventaProducto.setDescuentoPorcentaje(p.getDescuentoPorcentaje());
				ventaProducto.setCantidadEntregada(p.getCantidadEntregada());
				ventaProducto.setEstatus(p.getEstatus());
				ventaProducto.setFechaEntrega(p.getFechaEntrega());
				ventaProducto.setCantidadAEntregar(p.getCantidadAEntregar());
				ventaProducto.setCantidadRegaloOferta(p.getCantidadOferta());
				ventaProducto.setIdPedidoProductoMovilAsignado(p.getIdPedidProductoMovil());
				ventaProducto.setIdPedidoProductoServer(p.getIdPedidProductoServer());
				ventaProducto.setTipo(p.getTipo());
				ventaProducto.setPiezas(p.getPieza());

				ventaProducto.setAfectarInventario(p.getAfectaInventario());
				ventaProducto.setMontoDescontadoPreEsp(p.getMontoDescontadoPreEsp());
				Log.e("PreEsp:::3",""+p.getMontoDescontadoPreEsp());
				Log.e("===-= server:", ""+p.getIdPedidProductoServer());
				WsItemConcepto concepto = new  WsItemConcepto();
				ConceptoMovil conceptoMovil = null;
				// A line whose server concept is no longer in the local catalog stops the task
				// with a message asking to download products again; lines without a server concept
				// use their stored description and identification.
				if(p.getIdServerConcepto()>0){
					conceptoMovil = conceptoMovilBO.findByServerConcepto2(p.getIdServerConcepto());
					if(conceptoMovil == null){
						Toast.makeText(getApplicationContext(), "No se encontró el producto "+p.getDescripcion()+" con id: "+ p.getIdServerConcepto()+" verifique que el producto se encuentre activo en la consola, y descargue los productos nuevamente", Toast.LENGTH_SHORT).show();
						this.cancel(true);
						this.onCancelled("");
						return;
					}
					// The stored unit price replaces the catalog price, so the resend keeps the
					// price the order was made with.
					conceptoMovil.setPrecio(p.getPrecioUnitario());
				}else{
					conceptoMovil = new ConceptoMovil();
					conceptoMovil.setDescripcion(p.getDescripcion());
					conceptoMovil.setIdentificacion(p.getIdentificacion());
					conceptoMovil.setPrecio(p.getPrecioUnitario());
				}
				// The item description sent to the server is the concept name, and that name is
				// empty for lines rebuilt without a server concept.
				concepto.setDescripcion(conceptoMovil.getNombre());
				concepto.setIdAlmacen(conceptoMovil.getIdAlmacen());
				concepto.setIdCategoria(conceptoMovil.getIdCategoria());
				concepto.setIdConcepto(conceptoMovil.getIdConcepto());
				concepto.setIdentificacion(conceptoMovil.getIdentificacion());
				concepto.setNombre(conceptoMovil.getNombre());
				concepto.setPrecio(conceptoMovil.getPrecio());
				concepto.setStock(conceptoMovil.getStock());

				ventaProducto.setProducto(concepto);
				ventaProducto.setMontoComision(p.getMontoComisionEmpleado());
				ventaProductos.add(ventaProducto);
			}
			ventaDto.setProductosVenta(ventaProductos);
			ventaDto.setSubtotal(pedidoMovilDto.getSubtotal());
			ventaDto.setTotal(pedidoMovilDto.getTotal());
			// No bank operation is sent when resending; one was sent with the first attempt.
			ventaDto.setWsBancoOperacionRequest(null);

		}

		// A client created on the device but not yet on the server only triggers a notice here;
		// doInBackground then returns null, which onPostExecute treats as a failed connection.
		if(ventaDto.getCliente().getIdCliente() <= 0 && ventaDto.getCliente().getIdMovilCliente() > 0){
			Toast.makeText(applicationContext, " *** INFO: Cliente Aun no Registrado en Servidor. Debera sincronizar primero el cliente y despues el pedido.", Toast.LENGTH_LONG).show();
		}

		// Pending gift offers held in the session are saved as modified, updated when they already
		// have a mobile id and inserted otherwise, and the session list is then cleared.
		if(appSesion != null) {
			Log.v("OfertaPendiente", "Sesion no es null");
			if (appSesion.getOfertasPendientes() != null) {
				if (appSesion.getOfertasPendientes().size() > 0) {
					Log.v("OfertaPendiente", "existe pendientes");
					for (OfertaRegaloPendienteMovil item : appSesion.getOfertasPendientes()) {
						if (item != null) {
							Log.v("OfertaPendiente", "Datos: " + item.toString());
							if (item.getIdOfertaPendienteMovil() > 0) {
								item.setModificado(1);
								new OfertaPendienteDaoImpl(getApplicationContext()).update(item);
								Log.v("OfertaPendiente", "Actualizado");
							} else {
								item.setModificado(1);
								new OfertaPendienteDaoImpl(getApplicationContext()).insert(item);
								Log.v("OfertaPendiente", "Creado");
							}
						}
					}
					appSesion.setOfertasPendientes(null);
				}
			}
		}
			
	}

	/**
	 * Runs off the UI thread; returns the raw JSON response, or null when cancelled, when the
	 * client is not yet on the server, when offline, when there is no logged-in user or when the
	 * call fails.
	 */
	@Override
	protected String doInBackground(Void... params) {
		Log.d("EL PROCESO  BG", "doInBG - - - isCancelled= "+ isCancelled()+ " cancelProcBG = "+canceladoPorProcesoBGActivo );
		if(isCancelled() || canceladoPorProcesoBGActivo){
			Log.d("EL PROCESO  BG", "doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
			return null;}

		// The cash payment is preferred; only when there is none does the first reward payment
		// become the one whose folio is sent. getCobranzaRecompensas never returns null, so only
		// the size decides.
		if (cobranzaAbonoMovilDto != null && (getCobranzaRecompensas() == null || getCobranzaRecompensas().size() == 0)) {
			Log.v("COBRANZA", "PRIMER IF RECOMPENSAS NULL");
			cobranzaSeleccionada = cobranzaAbonoMovilDto;
		} else if (cobranzaAbonoMovilDto != null && getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
			Log.v("COBRANZA", "SEGUNDO IF RECOMPENSAS Y COBRANZA");
			cobranzaSeleccionada = cobranzaAbonoMovilDto;
		} else if (getCobranzaRecompensas() != null && getCobranzaRecompensas().size() > 0) {
			Log.v("COBRANZA", "TERCER IF RECOMPENSAS");
			cobranzaSeleccionada = getCobranzaRecompensas().get(0);
		}
		String respJSON = null;
		if(ventaDto.getCliente().getIdCliente() <= 0 && ventaDto.getCliente().getIdMovilCliente() > 0){
			return null;
		}
		if(!ConnectionManager.Companion.isOnline(applicationContext)){
			return null;
		}
		WSConexionMovil_Service ws_service;
		WSConexionMovil ws;

		// Endpoint and timeout come from the session; the cast truncates the timeout to an int.
		ws_service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
		ws = ws_service.getWSConexionMovilPort();

		
		if(appSesion != null){
			String mLatitud = "" + appSesion.getDispositivo_latitud();
			String mLongitud = "" + appSesion.getDispositivo_longitud();
			
			// The order's own coordinates replace the current device coordinates when they are
			// nonzero.
			if(pedidoMovilDto.getLatitud() != 0){
				mLatitud = pedidoMovilDto.getLatitud() + "";
			}
			if(pedidoMovilDto.getLongitud() != 0){
				mLongitud = pedidoMovilDto.getLongitud() + "";
			}

			
			// Credentials, device id, position, order timestamp, battery level and idAuto travel
			// as a separate JSON argument of the call.
			EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
			// Without a logged-in user the credentials stay unset and nothing is sent.
			if(appSesion.getUser_2() != null){
				empleadoDtoRequest.setEmpleadoUsuario( appSesion.getUser_2().getUser_name() );
				empleadoDtoRequest.setEmpleadoPassword( appSesion.getUser_2().getUser_pass() );
			}
			empleadoDtoRequest.setDispositivoIMEI( appSesion.getDispositivoEmpleado().getIMEI() );
			empleadoDtoRequest.setUbicacionLatitud(mLatitud );
			empleadoDtoRequest.setUbicacionLongitud( mLongitud );
			empleadoDtoRequest.setFechaHora(DateManage.dateToWsString( pedidoMovilDto.getFechaPedido() ));
			empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
			empleadoDtoRequest.setIdAuto(preference.getIdAuto());
			if(appSesion.getUser_2() != null){
				String credencialesJson = gson.toJson(empleadoDtoRequest);
				
				CrearPedidoRequest request;
				request = new CrearPedidoRequest();
				// One request item per sale item, in the same order, indexed by i.
				WsItemConceptoRequest[] lista = new WsItemConceptoRequest[ventaDto.getProductosVenta().size()];
				
				CrearLoteRequest crearLoteRequest = new CrearLoteRequest();


				WsItemInventarioLoteRequest itemConcepto;

				WsItemConceptoRequest item;
				int i = 0;
				for(VentaProductoDto p: ventaDto.getProductosVenta()){
					item = new WsItemConceptoRequest();
					item.setMontoComisionEmpleado(p.getMontoComision());
					item.setIdConcepto( p.getProducto().getIdConcepto() );
					item.setDescripcionAlternativa( p.getProducto().getNombre() );
					item.setCantidad( p.getCantidad() );
					item.setCantidadPeso(p.getCantidadPeso());
					item.setIsDevolucion(p.getIsDevolucion());
					item.setIdPedProdMovil(p.getIdPedidoProductoMovilAsignado());
					item.setIdPedidoProducto(p.getIdPedidoProductoServer());
					item.setTipo(p.getTipo());
					item.setPieza(p.getPiezas());
					item.setAfectaInventario(p.getAfectarInventario());
					Log.e("PreEsp:::4",""+p.getMontoDescontadoPreEsp());
					Log.e("===-.==BG_server", ""+ p.getIdPedidoProductoServer());

					Log.d(":::::::", "Nuevo registro: "+ nuevoRegistro);
					// For new orders, delivered quantities follow the warehouse flag or the
					// status: status 2 or 5 sends the full quantity, statuses other than 4 and 6
					// send 0; resends take the stored values.
					if(nuevoRegistro) {
						Log.d("::::::::::::", "Estatus "+ ventaDto.getIdEstatus());
						if(ventaDto.getDescontarInventarioAlmacen() == 1){
							item.setCantidadEntregada(p.getCantidadEntregada());
							item.setCantidadEntregadaPeso(p.getCantidadEntregadaPeso());
						}else{
							if (ventaDto.getIdEstatus() != 4 && ventaDto.getIdEstatus() != 6) {
								if (ventaDto.getIdEstatus() == 2 || ventaDto.getIdEstatus() == 5) {
									Log.d(":::::::", "Entra 2");
									item.setCantidadEntregada(item.getCantidad());
									item.setCantidadEntregadaPeso(item.getCantidadPeso());
								} else {
									Log.d(":::::::", "Entra 3");
									item.setCantidadEntregada(0);
									item.setCantidadEntregadaPeso(0);
								}
							} else {
								Log.d(":::::::", "Entra 1");
								// Statuses 4 and 6 send the delivered quantities of the sale line,
								// as they were stored.
								item.setCantidadEntregada(p.getCantidadEntregada());
								item.setCantidadEntregadaPeso(p.getCantidadEntregadaPeso());
							}
						}
					}else{
						item.setCantidadEntregadaPeso(p.getCantidadEntregadaPeso());
						item.setCantidadEntregada(p.getCantidadEntregada());
					}
					Log.d(":::::::::::::", "Cantidad entregada "+ item.getCantidadEntregada() +" p: "+ item.getCantidadEntregadaPeso());
					item.setIdInventarioEmpleado(p.getIdInventarioEmpleado());
					item.setUnidad( p.getUnidad() );
					// The unit price is rounded by Converter before it is sent, while the line
					// amount is sent as stored.
					item.setPrecioUnitario( Converter.roundDouble(p.getProducto().getPrecio()) );
					item.setMonto( p.getImporte() );
					item.setEstatus(p.getEstatus());
					item.setFechaEntrega(DateManage.dateToWsString(p.getFechaEntrega()));
					item.setPorcentajeDescuento(p.getDescuentoPorcentaje());
					item.setMontoDescuento(p.getDescuentoMonto());

					// The offer flag and gift quantity are derived from the item the same way as
					// when the line was stored.
					if (p.getCantidadRegaloOferta() > 0){
						item.setIsOferta(1);
						item.setCantidadOferta(p.getCantidadRegaloOferta());
					}else{
						item.setIsOferta(0);
						item.setCantidadOferta(0);
					}

					// A return sends nothing delivered and disables the stock update from the
					// response for the whole order.
					if (p.getIsDevolucion() == 1) {
						actualizarInv = false;
						item.setCantidadEntregada(0);
						item.setCantidadEntregadaPeso(0);
					}

					lista[i] = item;
					i = i + 1;
				}
				request.setWsItemConceptoRequest( lista );

				// Taxes are sent only when there are any; without them the request keeps no tax
				// list.
				if( ventaDto.getImpuestosVenta().size() > 0 ){
					int j = 0;
					WsItemImpuestoRequest impuestoItems[] = new WsItemImpuestoRequest[ventaDto.getImpuestosVenta().size()];
					WsItemImpuestoRequest impuestoItem;
					for(VentaImpuestoSesion ventaImpuesto: ventaDto.getImpuestosVenta() ){
						impuestoItem = new WsItemImpuestoRequest();
						impuestoItem.setDescripcion( ventaImpuesto.getNombre() );
						impuestoItem.setNombre( ventaImpuesto.getNombre() );
						impuestoItem.setPorcentaje( ventaImpuesto.getPorcentaje() );
						impuestoItem.setIdImpuesto(ventaImpuesto.getIdImpuesto());
						// Only a tax flagged as traslado 1 is marked trasladado; others keep the
						// request item's default.
						if(ventaImpuesto.getTraslado() == 1){
							impuestoItem.setTrasladado(true);
						}
						impuestoItem.setIdConcepto(ventaImpuesto.getIdConcepto());
						Log.v("TipoImpuesto", String.valueOf(impuestoProductos));
						impuestoItems[j] = impuestoItem;
						j = j + 1;
					}
					String impuestos = gson.toJson(impuestoItems);
					Log.v("JsonImpuestos", impuestos);
					request.setListaImpuestos(impuestoItems);
				}
							
				request.setIepsMonto(ventaDto.getIepsMonto());				
				request.setIepsPorcentaje( ventaDto.getIepsPorcentaje() );	
				request.setComprobadoAlmacen( ventaDto.getPedidoComprobadoAlmacen() );				
				request.setWsDatosMetodoPagoRequest( ventaDto.getDatosMetodoPago() );
				request.setBancoOperacion( ventaDto.getWsBancoOperacionRequest() );
				
				
				request.setSubtotal(ventaDto.getSubtotal());
				request.setTotal(ventaDto.getTotal());
				request.setComentarios( ventaDto.getComentarios() );
				
				request.setIdClienteReceptor(ventaDto.getCliente().getIdCliente());
				// Quick sales, and background sends of orders without a client, go as generic
				// sales for client 0; the entregado value set here is replaced right below.
				if(parent_activity_id == PARENT_ACTIVITY_VENTA_RAPIDA || parent_activity_id == PARENT_ACTIVITY_VENTA_RAPIDA_PRO || (parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE && pedidoMovilDto.getIdCliente()<=0)){
					request.setVentaGenerica(true);
					request.setIdClienteReceptor( 0 );
					request.setEntregado(2);
				}else
					request.setVentaGenerica(false);


				// The server receives the initial payment minus the reward payments, for example
				// 500 minus 120 gives 380.
				request.setAbonoInicial( ventaDto.getAbonoInicial() - getTotalFromAbonoRecompensas() );

				if(cobranzaSeleccionada != null){
					request.setAbonoInicialFolioCobranzaMovil(cobranzaSeleccionada.getFolioCobranzaMovil());
				}
				request.setFolioPedidoMovil( pedidoMovilDto.getFolioPedidoMovil() );
								
				// Delivery code: status 1 gives 1, any other gives 2; a partial sale or status 4,
				// 5 or 6 then replaces it with 4, 4, 5 or 6.
				if( ventaDto.getIdEstatus() == 1){
					request.setEntregado( 1 );
				}else{
					request.setEntregado( 2 );
				}
				if(ventaDto.isVentaParcial()){
					request.setEntregado(4);
				}

				if(ventaDto.getIdEstatus() == 4){
					request.setEntregado(4);
				}

				if(ventaDto.getIdEstatus() == 5){
					request.setEntregado(5);
				}

				if (ventaDto.getIdEstatus() == 6){
					request.setEntregado(6);
				}

				// Status 3 is sent as is; any other sends the original status, and an order
				// currently in status 7 overrides both.
				if(ventaDto.getIdEstatus() == 3){
					request.setIdEstatus( 3 );
				}else{
					request.setIdEstatus( ventaDto.getEstatusOriginal() );
				}
				if(getPedidoMovilDto().getIdEstatusPedido() == 7){
					request.setIdEstatus(7);
				}

				request.setDescontarInventarioAlmacen( ventaDto.getDescontarInventarioAlmacen() );
				
				// Missing delivery or order dates are sent as the current time.
				Date fechaEntregaDate = pedidoMovilDto.getFechaEntrega();
				if(fechaEntregaDate == null){
					fechaEntregaDate = new Date();
				}
				
				request.setFechaEntrega(DateManage.dateToWsString(fechaEntregaDate));
				
				Date fechaPedidoDate = pedidoMovilDto.getFechaPedido();
				if(fechaPedidoDate == null){
					fechaPedidoDate = new Date();
				}				
				
				request.setFechaPedido(DateManage.dateToWsString(fechaPedidoDate));
				
				// Return bonus, discount and employee folio come from the stored order, not from
				// the Venta.
				request.setBonificacionDevolucion(pedidoMovilDto.getBonificacionDevolucion());

				request.setDescuentoMonto(pedidoMovilDto.getDescuentoMonto());
				request.setDescuentoTasa(pedidoMovilDto.getDescuentoTasa());
				request.setDescuentoMotivo(pedidoMovilDto.getDescuentoMotivo());
				
				request.setIdServidorFolioMovilEmpleado( pedidoMovilDto.getIdServerFolioMovilEmpleado() );
				request.setFolioMovilEmpleadoGenerado( pedidoMovilDto.getFolioMovilEmpleadoGenerado() );
				
				// E-mail options are set only when the list has at least one address; rebuilt
				// orders set the list to null, so resends request no e-mail.
				String[] listaCorreosDestinatariosArr = null;
				if(ventaDto.getListaCorreosDestinatarios() != null ){
					listaCorreosDestinatariosArr = new String[ventaDto.getListaCorreosDestinatarios().size()];
					int y = 0;
					for(String correo: ventaDto.getListaCorreosDestinatarios()){
						listaCorreosDestinatariosArr[y] = correo;
						y = y + 1;
					}					
					if( ventaDto.getListaCorreosDestinatarios().size() > 0 ){
						request.setEnviarCorreoPedido(ventaDto.isEnviarCorreoPedido());
						request.setEnviarCorreoReciboPago(ventaDto.isEnviarCorreoComprobantePago());
						request.setListaCorreosDestinatarios(listaCorreosDestinatariosArr);
					}					
				}
				
				if(ventaDto.getImagenFirmaElectronicaBase64() != ""){
					request.setImagenBase64(ventaDto.getImagenFirmaElectronicaBase64());
				}

				request.setPuntosUsados(ventaDto.getPuntos());

				request.setCostoEnvio(pedidoMovilDto.getCostoEnvio());

				// The request JSON is the second argument of the web-service call and is also
				// logged in full.
				String params2 = gson.toJson(request);

				Log.v("PedidoRequest", params2);

				String loteRequest = null;

				// The lot JSON is always built; with no lots it carries an empty array.
				if(listaLotes != null){
					if(listaLotes.size() > 0) {
						WsItemInventarioLoteRequest[] arrayloteEmpleado = new WsItemInventarioLoteRequest[listaLotes.size()];
						for (int z = 0; z < listaLotes.size(); z++) {
							itemConcepto = new WsItemInventarioLoteRequest();
							itemConcepto.setIdLote(listaLotes.get(z).getIdLote());
							itemConcepto.setIdPedido(listaLotes.get(z).getIdPedido());
							itemConcepto.setIdConcepto(listaLotes.get(z).getConcepto());
							itemConcepto.setExistenciaLote(listaLotes.get(z).getCantidad());
							arrayloteEmpleado[z] = itemConcepto;
						}
						crearLoteRequest.setLoteEmpleado(arrayloteEmpleado);
						loteRequest = gson.toJson(crearLoteRequest);
						Log.v("loteByEmpleado", loteRequest);
					}else{
						WsItemInventarioLoteRequest [] arrayLoteVacio = new WsItemInventarioLoteRequest[0];
						itemConcepto = new WsItemInventarioLoteRequest();
						crearLoteRequest.setLoteEmpleado(arrayLoteVacio);
						loteRequest = gson.toJson(crearLoteRequest);
						Log.v("loteByEmpleado", loteRequest);
					}
				}else{
					WsItemInventarioLoteRequest [] arrayLoteVacio = new WsItemInventarioLoteRequest[0];
					itemConcepto = new WsItemInventarioLoteRequest();
					crearLoteRequest.setLoteEmpleado(arrayLoteVacio);
					loteRequest = gson.toJson(crearLoteRequest);
					Log.v("loteByEmpleado", loteRequest);
				}


				long bytesEnviados = 0;
				long bytesRespuesta = 0;
				try{
					LOG.g(getClass().getSimpleName(), "doBackground", "Se envian los datos: "+ params2, getApplicationContext());
					LOG.g(getClass().getSimpleName(), "doBackground", "Se envian los datos: "+ loteRequest, getApplicationContext());
					// Bytes are counted with the platform default charset over the three
					// arguments; if the call throws, the sent bytes are still counted and the
					// response bytes stay 0.
					bytesEnviados=credencialesJson.getBytes().length+params2.getBytes().length+loteRequest.getBytes().length;

					// If the call throws, respJSON stays null and onPostExecute reports a possible
					// disconnection.
					respJSON = ws.creaPedidoByEmpleado(credencialesJson,params2,loteRequest);
					Log.v("JsonResponse", respJSON.toString());
					bytesRespuesta=respJSON.toString().getBytes().length;
				}catch (Exception e) {
                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
                    Log.d(getClass().getSimpleName(), e.toString());
                }finally {
					// Registra el consumo de datos aun cuando el envío falle
					final ConsumoDatosMovil consumo = new ConsumoDatosMovil();
					// Reuses the existing consumption row for this process when there is one, else
					// creates it with -1 and a creation date; the stored byte count is this call's
					// sent plus received bytes.
					final ConsumoDatosDaoImpl consumoDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
					final ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					final Date date = new Date();
					int id =consumoDaoImpl.getIdProceso(PROCESO_CREAR_PEDIDO);
					if(id > 0){
						consumo.setIdConsumoDatos(id);
					}else{
						consumo.setIdConsumoDatos(-1);
						consumo.setCreado(date);
					}
					consumo.setModificado(date);
					consumo.setNombreProceso(PROCESO_CREAR_PEDIDO);
					consumo.setBytesConsumidos(bytesEnviados + bytesRespuesta);
					consumoDatosBO.updateOrCreate(consumo);

					Log.d("Bytes en el login", "Proceso:\n"+consumo.getNombreProceso()+
							"\nCreado:\n"+consumo.getCreado()+
							"\nModificado:\n"+consumo.getModificado()+
							"\nConsumidos:\n"+consumo.getBytesConsumidos());
				}
			}
		}
		

		// Null here leads onPostExecute to the no-connection path.
		return respJSON;
	}
	
	/**
	 * Runs on the UI thread; updates local rows from the response, calls the screen or service,
	 * and finally stores the order as active and closes the dialog.
	 */
	@Override
    protected void onPostExecute(String respJSON) {
		if(isCancelled() || canceladoPorProcesoBGActivo){

			if(dialog != null)
				dialog.cancel();
			return;}
		// Clears the connection flag set in onPreExecute before handling the response.
		appSesion.setServicioBackgroundConexionActivo(false);
		boolean hayError = false;
		if( respJSON !=null ){
			Log.d(getClass().getSimpleName(), "Respuesta WS: "+respJSON);
			// An empty or blank response counts as an error and goes to the no-connection
			// callbacks below.
			if(respJSON.trim().equals("")){
				Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
        		hayError = true;
			    Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA "); 
			}else{
				CrearPedidoResponse responseObject =null;
				
				// A response that parses to null is also an error; the code below only runs when
				// parsing gave an object.
				responseObject = gson.fromJson(respJSON, CrearPedidoResponse.class);
				
				if (responseObject != null) {
                    Log.d(getClass().getSimpleName(), "Respuesta WS: " + responseObject.getMsgError());
                } else {
                    Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                    hayError = true;
                }
				if(responseObject != null){
					if( !responseObject.isError() ){
						// Only a created server id above 0 writes server ids back; a success
						// without one just stores the order as active.
						if(responseObject.getIdObjetoCreado()>0){
							// Per-warehouse stock from the response is copied to local concepts
							// found by server id, unless a return disabled it.
							if(actualizarInv && responseObject.getRelacionConceptoAlmacen().size() > 0){
								for(ItemConceptoAlmacen itemConceptoAlmacen: responseObject.getRelacionConceptoAlmacen()){

									Log.v("ConceptoMovil", String.valueOf(itemConceptoAlmacen.getIdConcepto()));
									ConceptoMovil conceptoMovil = new ConceptoMovilDaoImpl(getApplicationContext()).findByPrimaryKeyServer("id_server_concepto=", itemConceptoAlmacen.getIdConcepto());
									Log.v("ConceptoMovil", String.valueOf(itemConceptoAlmacen.getIdConcepto()));
									if(conceptoMovil != null){
										conceptoMovil.setStockAlmacen(itemConceptoAlmacen.getStock_almacen());
										new ConceptoMovilBO(getApplicationContext()).updateOrCreate(conceptoMovil);
									}

								}
							}
							// Order gets server id and folio, and nuevo and modificado go to 0 so
							// it is no longer pending.
							pedidoMovilDto.setIdServerPedido( (int)responseObject.getIdObjetoCreado() );
							pedidoMovilDto.setFolioPedido( responseObject.getFolioPedidoCreado() );
							pedidoMovilDto.setNuevo( (short)0 );
							pedidoMovilDto.setModificado( (short)0 );
							pedidoMovilDto.setActivo((short)1);
							if(responseObject.getListPedidoProducto().size()>0){
								for(WsItemPedidoProductoResponse pedidoProductoResponse: responseObject.getListPedidoProducto()){
									Log.d("ResponsePedProd", "id_movil: "+pedidoProductoResponse.getIdPedidoProductoMovil()+"  --  id_server: "+pedidoProductoResponse.getIdPedidoProductoServer());
									PedidoProductoMovilDaoImpl productoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
									// Each returned pair maps a local line, found by its mobile
									// id, to its server id; pairs with no local line are skipped.
									PedidoProductoMovil pedidoProductoMovil = productoMovilDao.findByPrimaryKey(pedidoProductoResponse.getIdPedidoProductoMovil());
									if(pedidoProductoMovil!=null){
										pedidoProductoMovil.setIdPedidProductoServer(pedidoProductoResponse.getIdPedidoProductoServer());
										productoMovilDao = new PedidoProductoMovilDaoImpl(applicationContext);
										productoMovilDao.updateByPrimaryKey(pedidoProductoMovil);
									}
								}
							}
							PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
							pedidoMovilBO.updateOrCreate(pedidoMovilDto);
							if(responseObject.getIdAbonoCreado() > 0){

								// The server abono id goes to the payment chosen in
								// doInBackground, which is then marked not new.
								if (cobranzaSeleccionada != null){
									cobranzaSeleccionada.setIdServerCobranzaAbono(responseObject.getIdAbonoCreado());
									cobranzaSeleccionada.setIdCliente(pedidoMovilDto.getIdCliente());
									cobranzaSeleccionada.setNuevo((short)0);
									CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(applicationContext);
									cobranzaAbonoMovilBO.updateOrCreate(cobranzaSeleccionada);
								}

							}
							// The bank operation gets its server id only when one was created in
							// this task and the server returned one.
							if(bancoOperacionMovil!=null && responseObject.getIdBancoOperacionCreado()>0){
								bancoOperacionMovil.setIdServerOperacionBancaria(responseObject.getIdBancoOperacionCreado());
								bancoOperacionMovil.setNuevo((short)0);
								BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
								bancoOperacionMovilBO.updateOrCreate(bancoOperacionMovil);
							}
						}else{
							pedidoMovilDto.setActivo((short)1);
							PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
							pedidoMovilBO.updateOrCreate(pedidoMovilDto);
						}
					}else{
						// A server error keeps the order active, flags it with errorConsola 1 and
						// shows both a notification and a toast with the server message.
						pedidoMovilDto.setActivo((short)1);
						pedidoMovilDto.setErrorConsola(1);
						NotificationAndroidManage androidManage = new NotificationAndroidManage(applicationContext);
						androidManage.addNotificationNewMessage("Error al enviar el pedido","El pedido "+pedidoMovilDto.getFolioPedidoMovil()+" Se regresó el siguiente error: "+responseObject.getMsgError(), R.drawable.boton_pedidos, null);
						Toast.makeText(applicationContext, "Error al intentar sincronizar el pedido "+pedidoMovilDto.getFolioPedidoMovil()+" Se regresó el siguiente error: "+responseObject.getMsgError() , Toast.LENGTH_LONG).show();
						PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
						pedidoMovilBO.updateOrCreate(pedidoMovilDto);
					}

					// Each id casts the context to its screen or service class; most cases catch a
					// wrong cast or a failing callback and show a toast or log it.
					switch (parent_activity_id) {
					case PARENT_ACTIVITY_PEDIDO_NUEVO:
						try {
							if(!duplicado){
								PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
								if(!responseObject.isError()){
									pedidoNuevoActivity.registroVentaServidor_Exito(responseObject, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
								}else{
									pedidoNuevoActivity.registroVentaServidor_Error(responseObject);
								}
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_VENTA_RAPIDA:
						try {
							if(!duplicado){
								PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
								Log.d("Respuesta ws", "La respuesta: "+responseObject.getMsgError());
								if(!responseObject.isError()){
									Log.d("Venta rápida", "respuesta:"+responseObject);
									pedidoNuevoActivity.registroVentaServidor_Exito(responseObject, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
								}else{
									pedidoNuevoActivity.registroVentaServidor_Error(responseObject);
								}
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					// On success syncAll continues with an empty message; on error it continues
					// only for a user-forced synchronization.
					case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						try {
							SyncPedidosAndCobranzaService syncService = ((SyncPedidosAndCobranzaService)applicationContext);
							String mensajeError = responseObject.isError() ? "Error al insertar el registro de pedido "+responseObject.getMsgError()+"\n" : "";
							if(!responseObject.isError()){
								syncService.syncAll(sincronizacionForzadaUsuario, mensajeError);
							}else if(sincronizacionForzadaUsuario){
								syncService.syncAll(sincronizacionForzadaUsuario, "");
							}
							Log.i(getClass().getSimpleName(), "Nuevo Pedido sincronizado con servidor. Folio Movil "+pedidoMovilDto.getFolioPedidoMovil());
						} catch (Exception e) {
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					// List screens refresh only when the server message contains "entregado:ok";
					// an error shows the message instead.
					case PARENT_ACTIVITY_MODIFICAR_ACTION:
						try {
							if(!responseObject.isError()){
								if(responseObject.getMsgError().contains("entregado:ok")){
									((PedidosListActivity) getApplicationContext()).updAll(idPedido);
								}
							}else{
								Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio "+pedidoMovilDto.getFolioPedidoMovil()+": "+responseObject.getMsgError(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
						try {
							if(!duplicado){
								PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
								Log.d("Respuesta ws", "La respuesta: "+responseObject.getMsgError());
								if(!responseObject.isError()){
									Log.d("Venta rápida", "respuesta:"+responseObject);
									pedidoNuevoActivity.registroVentaServidor_Exito(responseObject, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
								}else{
									pedidoNuevoActivity.registroVentaServidor_Error(responseObject);
								}
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
						try {
							if(!duplicado){
								PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
								if(!responseObject.isError()){
									pedidoNuevoActivity.registroVentaServidor_Exito(responseObject, pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada);
								}else{
									pedidoNuevoActivity.registroVentaServidor_Error(responseObject);
								}
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_ENTREGA_ACTION:
						try {
							if(!responseObject.isError() && responseObject.getMsgError().contains("entregado:ok")){
								((PedidoEntregaEvidenciaActivity) getApplicationContext()).postEnvioConsola();
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio "+pedidoMovilDto.getFolioPedidoMovil()+": "+responseObject.getMsgError(), Toast.LENGTH_LONG).show();
						}
						break;
					case PARENT_ACTIVITY_MODIFICAR_ACTION_V2:
						try {
							if(!responseObject.isError()){
								if(responseObject.getMsgError().contains("entregado:ok")){
									((PedidosListActivityV2) getApplicationContext()).fillAndResetRecycler(idPedido);
								}
							}else{
								Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio "+pedidoMovilDto.getFolioPedidoMovil()+": "+responseObject.getMsgError(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// The delivery screen finishes its delivery both on an "entregado:ok" success
					// and on an error.
					case PARENT_ACTIVITY_ENTREGA_PEDIDO:
						try {
							if(!responseObject.isError()){
								if(responseObject.getMsgError().contains("entregado:ok")){
									((EntregaPedidoActivity) getApplicationContext()).finalizarEntrega();
								}
							}else{
								((EntregaPedidoActivity) getApplicationContext()).finalizarEntrega();
								Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio "+pedidoMovilDto.getFolioPedidoMovil()+": "+responseObject.getMsgError(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case PARENT_ACTIVITY_TRACKING_PEDIDO:
						try {
							if(!responseObject.isError() && responseObject.getMsgError().contains("entregado:ok")){
								((PedidoAbonoFormActivity) getApplicationContext()).respuestaTrackingPedido();
							}
						} catch (Exception e) {
							Toast.makeText(applicationContext, "Error al sincronizar Pedido con Folio "+pedidoMovilDto.getFolioPedidoMovil()+": "+responseObject.getMsgError(), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						break;
					}

					// Session lots are cleared after any parsed response; the synchronization date
					// is refreshed only when the response is not an error.
					appSesion.setListaLotes(null);
					if(!responseObject.isError()){
						RegistroSincronizacionMovil registroSincronizacion = new RegistroSincronizacionMovilDaoImpl(getApplicationContext()).findProcess(PROCESO_PEDIDOS);
						if(registroSincronizacion == null){
							registroSincronizacion = new RegistroSincronizacionMovil();
							registroSincronizacion.setProceso(PROCESO_PEDIDOS);
						}
						registroSincronizacion.setFecha(DateManage.dateTimeToHumanReadableString(new Date()));
						registroSincronizacion.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_PEDIDOS);
						new RegistroSincronizacionBO(getApplicationContext()).updateOrCreate(registroSincronizacion);
					}
				}
			}
		}else{
			// A null response means no answer from the server and leads to the offline callbacks.
			Toast.makeText(applicationContext, "Sincronización no efectuada. Posible desconexión.", Toast.LENGTH_SHORT).show();
			hayError = true;
		}

		// Without a usable answer the new-order screens are told the order was only stored
		// locally, and list and delivery screens refresh or finish; duplicates stay silent.
		if(hayError == true){
			switch (parent_activity_id) {
			case PARENT_ACTIVITY_PEDIDO_NUEVO:
				try {
					if(!duplicado){
						PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
						pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada );
					}
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}
				break;
			case PARENT_ACTIVITY_VENTA_RAPIDA:
				try {
					if(!duplicado){
						PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
						pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada );
					}
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}
				break;
			case PARENT_ACTIVITY_MODIFICAR_ACTION:
				if (getApplicationContext() instanceof PedidosListActivity){
					((PedidosListActivity) getApplicationContext()).updAll(idPedido);
				}
				break;
			case PARENT_ACTIVITY_MODIFICAR_ACTION_V2:
				if (getApplicationContext() instanceof PedidosListActivityV2){
					((PedidosListActivityV2) getApplicationContext()).fillAndResetRecycler(idPedido);
				}
				break;
			case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
				try {
					if(!duplicado){
						PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
						pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada );
					}
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}
				break;
			case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
				try {
					if(!duplicado){
						PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
						pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada );
					}
				} catch (Exception e) {
					LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: "+e.getMessage(), getApplicationContext());
				}
				break;
			// This cast is not guarded, unlike the other cases.
			case PARENT_ACTIVITY_ENTREGA_ACTION:
				((PedidoEntregaEvidenciaActivity) getApplicationContext()).postEnvioConsola();
				break;
			case PARENT_ACTIVITY_ENTREGA_PEDIDO:
				if(getApplicationContext() instanceof EntregaPedidoActivity)
					((EntregaPedidoActivity) getApplicationContext()).finalizarEntrega();
				break;
			default:
				break;
			}
		}
		LOG.g(getClass().getSimpleName(), "Crearpedido", "Marcar entrega: "+ marcarEntrega, applicationContext);

		// When a delivery mark was requested, the calling screen is refreshed whatever the
		// response; any context that is not one of the named screens is cast to
		// PedidosListActivity.
		if(marcarEntrega) {
			Log.d("A T E N C I O N", "Entre se actualizará");
			if(parent_activity_id == PARENT_ACTIVITY_ENTREGA_ACTION){
				((PedidoEntregaEvidenciaActivity) getApplicationContext()).postEnvioConsola();
			}else {
				if(parent_activity_id == PARENT_ACTIVITY_TRACKING_PEDIDO){
					((PedidoAbonoFormActivity) getApplicationContext()).respuestaTrackingPedido();
				}else {
					if(applicationContext instanceof PedidosListActivityV2){
						((PedidosListActivityV2) getApplicationContext()).fillAndResetRecycler(idPedido);
					}else {
						((PedidosListActivity) applicationContext).updAll(idPedido);
					}
				}
			}
			pedidoMovilDto.setActivo((short)1);
			PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
			pedidoMovilBO.updateOrCreate(pedidoMovilDto);
		}

		// The order is stored as active on every path that reaches here, after any server ids were
		// set above.
		pedidoMovilDto.setActivo((short)1);
		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);
		pedidoMovilBO.updateOrCreate(pedidoMovilDto);
		if(dialog != null)
			dialog.cancel();
	}
	/**
	 * Called after cancel(true), and also directly from onPreExecute; clears the connection flag,
	 * closes the dialog and, for offline mode, reports the order as stored without connection.
	 */
	@Override
	protected void onCancelled(String respJSON) {

		if(appSesion.isServicioBackgroundConexionActivo()){
			appSesion.setServicioBackgroundConexionActivo(false);
		}
		// Second and later calls only clear the flag and return, so callbacks fire once.
		if(onCancelCall){
			return;
		}
		Log.d("EL PROCESO  BG", "Entra a la parte de cancelado");
		if(dialog != null)
			dialog.cancel();

		// Only cancellation by offline mode reaches the callbacks; duplicates and storage failures
		// just close the dialog.
		if(canceladoPorProcesoBGActivo){
			switch (parent_activity_id) {
		case PARENT_ACTIVITY_PEDIDO_NUEVO:
			try {
				if(!duplicado){
					PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
					pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil, cobranzaSeleccionada );
				}
			} catch (Exception e) {
				LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "+GenericMethods.exceptionStackTraceToString(e), applicationContext);
			}
			break;
		case PARENT_ACTIVITY_VENTA_RAPIDA:
			try {
				if(!duplicado){
					PedidoNuevoActivity pedidoNuevoActivity = ((PedidoNuevoActivity)applicationContext);
					pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada );
				}
			} catch (Exception e) {
				LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "+GenericMethods.exceptionStackTraceToString(e), applicationContext);
			}
			break;
		case PARENT_ACTIVITY_VENTA_RAPIDA_PRO:
			try {
				if(!duplicado){
					PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
					pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada );
				}
			} catch (Exception e) {
				LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "+GenericMethods.exceptionStackTraceToString(e), applicationContext);
			}
			break;
		case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
			try {
				if(!duplicado){
					PedidoNuevoProActivity pedidoNuevoActivity = ((PedidoNuevoProActivity)applicationContext);
					pedidoNuevoActivity.registroVentaServidor_SinConexion( pedidoMovilDto, bancoOperacionMovil,cobranzaSeleccionada );
				}
			} catch (Exception e) {
				LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "+GenericMethods.exceptionStackTraceToString(e), applicationContext);
			}
			break;

		case PARENT_ACTIVITY_ENTREGA_ACTION:{
			((PedidoEntregaEvidenciaActivity) getApplicationContext()).postEnvioConsola();
			break;
		}
			default:
				break;
			}
			
		}else{
			if(appSesion.isServicioBackgroundConexionActivo()){
				appSesion.setServicioBackgroundConexionActivo(false);
			}
		}

		// Set last, so the first full pass completes before later calls are cut short.
		onCancelCall = true;
	}


	
	/**
	 * Returns the Context the caller set, not a method of Context, since this class is not a
	 * Context; it is null until setApplicationContext is called.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public Venta getVentaDto() {
		return ventaDto;
	}

	public void setVentaDto(Venta ventaDto) {
		this.ventaDto = ventaDto;
	}

	public PedidoMovil getPedidoMovilDto() {
		return pedidoMovilDto;
	}

	public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
		this.pedidoMovilDto = pedidoMovilDto;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	public int getImpuestoProductos() {
		return impuestoProductos;
	}

	public void setImpuestoProductos(int impuestoProductos) {
		this.impuestoProductos = impuestoProductos;
	}

	public boolean isMarcarEntrega() {
		return marcarEntrega;
	}

	public void setMarcarEntrega(boolean marcarEntrega) {
		this.marcarEntrega = marcarEntrega;
	}

	public double getDescuento() {
		return descuento;
	}

	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}

	public boolean isActualizarInv() {
		return actualizarInv;
	}

	public void setActualizarInv(boolean actualizarInv) {
		this.actualizarInv = actualizarInv;
	}

	/**
	 * Creates an empty list on first use, so this never returns null and a set null list is
	 * replaced on the next read.
	 */
	public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
		if (cobranzaRecompensas == null) {
			cobranzaRecompensas = new ArrayList<>();
		}
		return cobranzaRecompensas;
	}

	public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
		this.cobranzaRecompensas = cobranzaRecompensas;
	}

	public boolean isEnCamino() {
		return enCamino;
	}

	public void setEnCamino(boolean enCamino) {
		this.enCamino = enCamino;
	}

	public List<HistorialPromocionCliente> getHistorial() {
		return historial;
	}

	public void setHistorial(List<HistorialPromocionCliente> historial) {
		this.historial = historial;
	}

	/**
	 * Sums the amounts of all reward payments: 100 in points plus 20 in E-Dinero give 120, and no
	 * reward payments give 0.
	 */
	public double getTotalFromAbonoRecompensas() {
		double total = 0;
		if (getCobranzaRecompensas().size() > 0) {
			for (CobranzaAbonoMovil cobranzaAbonoMovil : getCobranzaRecompensas()) {
				total += cobranzaAbonoMovil.getMontoAbono();
			}
		}
		return total;
	}

	/**
	 * Recomputes a client's balances from history and adds the result to the client's current
	 * points and electronic money; any exception is printed and the client is left unchanged.
	 */
	public void generarPuntos(int idcliente, int idempresa){
		Log.v("GenerarPuntos", "GenerandoPuntos");
		try {
			// Takes history entries of the client and company that expire today or later, newest
			// expiry first.
			List<HistorialPromocionCliente> historialPromocionClientes = new HistorialPromocionClienteMovilDaoImpl(applicationContext)
					.findByDynamicWhere(" ID_CLIENTE=" + idcliente + " AND ID_EMPRESA=" + idempresa + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "') ORDER BY FECHA_VENCIMIENTO DESC");
			int puntos = 0;
			double edinero = 0;
			if (historialPromocionClientes != null && historialPromocionClientes.size() > 0) {
				for (HistorialPromocionCliente historialOtorgado : historialPromocionClientes) {
					RecompensasMovil recompensasMovil = new RecompensasDaoImpl(applicationContext).findByServerKey(historialOtorgado.getIdPromocion());
					// Only entries whose reward is found and has an expiry date before now count;
					// OTORGADO adds and USADO subtracts, so 30 granted and 10 used give 20.
					if (recompensasMovil != null && recompensasMovil.getFechaVencimiento().before(new Date())) {
						if (historialOtorgado.getTipoMovs().equals("OTORGADO")) {
							System.out.println("\n\n\n Puntos Actuales OTORGADOS: " + puntos + " \n\n\n");
							System.out.println("\n\n\n Edinero Actuales OTORGADOS: " + edinero + " \n\n\n");
							puntos += historialOtorgado.getPuntosCompra();
							edinero += historialOtorgado.getDineroElectronico();
						} else {
							if (historialOtorgado.getTipoMovs().equals("USADO")) {
								System.out.println("\n\n\n Puntos Actuales OTORGADOS: " + puntos + " \n\n\n");
								System.out.println("\n\n\n Edinero Actuales OTORGADOS: " + edinero + " \n\n\n");
								puntos -= historialOtorgado.getPuntosCompra();
								edinero -= historialOtorgado.getDineroElectronico();
							}
						}
					}
				}
			}
			// The client is looked up by primary key here, while the reward code above looks
			// clients up by server key.
			ClienteMovil clienteMovil = new ClienteMovilDaoImpl(applicationContext).findByPrimaryKey(idcliente);
			if (clienteMovil != null) {
				System.out.println("\n\n\n\n\n\n Puntos Actuales: " + puntos);
				System.out.println("Dinero Electronico: " + edinero + " \n\n\n\n\n\n");
				clienteMovil.setPuntosAcumulables(clienteMovil.getPuntosAcumulables() + puntos);
				clienteMovil.setPorcentajeAcumulables(clienteMovil.getPorcentajeAcumulables() + edinero);
				new ClienteMovilDaoImpl(applicationContext).update(clienteMovil);
			}
		} catch (Exception e) {
			System.out.println("\n\n\n\n\n\n\n ERROR GENERANDO PUNTOS: " + e.toString() + " \n\n\n\n\n\n\n\n");
			e.printStackTrace();
		}
	}

}
