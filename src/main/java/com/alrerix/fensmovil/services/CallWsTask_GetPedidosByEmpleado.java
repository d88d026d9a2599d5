/*
 * Runs one order-sync round trip with the server on a background thread and merges the reply into
 * the local database. onPreExecute claims a busy flag held in the shared DatosSesion, or cancels
 * itself if another task already holds it. doInBackground sends the employee credentials, the
 * device location and a query filter to the web service as two JSON strings, and records the bytes
 * exchanged. onPostExecute runs on the UI thread: it parses the reply, inserts or updates orders
 * with their line items, payments, bank operations and taxes, and then either refreshes the order
 * list screen or starts the orders-and-payments upload. Callers must set the context and the
 * parent id before execute(), because onPreExecute reads both.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;
import com.alrerix.sgfens.ws.response.WsItemPedido;
import com.alrerix.sgfens.ws.response.WsItemPedidoCobranzaAbono;
import com.alrerix.sgfens.ws.response.WsItemPedidoConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoImpuesto;

import java.util.Date;
import java.util.List;

/**
 * AsyncTask with no parameters and no progress type. The String result is the raw JSON reply. It
 * is null when no user is found or the call threw, and empty when the task was cancelled before
 * its work began.
 */
public class CallWsTask_GetPedidosByEmpleado extends AsyncTask<Void, Void, String>{

	/**
	 * Values for parent_activity_id, which decide whether a progress dialog is shown and what runs
	 * after the merge. The default of -1 matches neither value. A task left at -1 shows no dialog,
	 * and after merging it neither refreshes a screen nor starts the upload, because the switch
	 * below has no case for it.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_PEDIDO = 2;
	private int parent_activity_id = -1;
	
	/**
	 * Used both as the process name stored with the data-usage record and as the key for looking
	 * that record up. Changing this text makes the lookup key differ from names already stored.
	 */
	public static final String PROCESO_GET_PEDIDOS_EMP = "Proceso: Obtener pedidos de empleado";

    /**
     * When true, the query goes out with filtroModificadoConsola set to false. By default it is
     * false, so the filter is sent as true.
     */
    private boolean sincronizacionForzadaUsuario;
	private Context applicationContext;
	private ProgressDialog dialog;
	/**
	 * Static, so every instance shares the session fetched most recently. It is assigned in
	 * onPreExecute and read by the other callbacks, which therefore depend on onPreExecute having
	 * run first.
	 */
	private static DatosSesion appSesion;
	private Gson gson = new Gson();
	/**
	 * Set to true only when this task itself set the session's busy flag. onCancelled checks it so
	 * that it doesn't clear a flag owned by another task.
	 */
	private boolean flagConexionPropia = false;
	
	/**
	 * The context and the parent id still have to be set through their setters before execute().
	 */
	public CallWsTask_GetPedidosByEmpleado() {
		super();
		sincronizacionForzadaUsuario = false;
	}

	@Override
	protected void onPreExecute() { 

		// Throws if setApplicationContext was not called first. The session object is the
		// application object reached through the given context.
		appSesion = ((DatosSesion) applicationContext.getApplicationContext());
		// Acts as a single-runner lock across tasks. If another task already holds the flag, this
		// one cancels itself, and the isCancelled check in doInBackground returns at once if that
		// method runs.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			cancel(true);
		} else {
			
			appSesion.setServicioBackgroundConexionActivo(true);
			flagConexionPropia = true;
		
			// The dialog needs a context that can show windows. The PEDIDO caller supplies its
			// activity, which onPostExecute later casts to PedidosListActivity. The final true
			// makes the dialog indeterminate.
			if (parent_activity_id == PARENT_ACTIVITY_PEDIDO) {
				
				dialog = ProgressDialog.show(applicationContext,
					"Espere",
					"Sincronizando pedidos con servidor. \nEste proceso puede tardar varios minutos...", 
					true);
				
			}
		}
		
	}

	@Override 
	protected String doInBackground(Void... fakeurl) {
		// A cancelled task returns an empty string rather than null. onCancelled receives this
		// value, and onPostExecute ignores it through its own isCancelled guard.
		if (isCancelled()) {
			return ""; 
		}
		
		String respJSON = null;
		String empleadoJSON;
		
		// The service URL and the timeout both come from the session. The timeout is narrowed to
		// int from whatever type its getter returns.
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil simpleProxy = service.getWSConexionMovilPort();

		// If the session has no user, the session is fetched again from the context and asked once
		// more. If there is still no user, nothing is sent, no usage is recorded and null is
		// returned.
		User user = appSesion.getUser_2();
		if (user == null) {
			appSesion = ((DatosSesion) applicationContext.getApplicationContext());
			user = appSesion.getUser_2();
		}
		if (user != null) {
			String usuario = user.getUser_name();
			String pass = user.getUser_pass();

			// The request carries the device IMEI, the credentials, the last known coordinates and
			// the current time in the web-service date format.
			EmpleadoDtoRequest empleadoRequest = new EmpleadoDtoRequest();
			empleadoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empleadoRequest.setEmpleadoUsuario(usuario);
			empleadoRequest.setEmpleadoPassword(pass);
			empleadoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empleadoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			empleadoRequest.setFechaHora(DateManage.dateToWsString(new Date()));
			empleadoJSON = gson.toJson(empleadoRequest);

			ConsultaPedidosRequest consultaPedidosRequest = new ConsultaPedidosRequest();
			
			if (sincronizacionForzadaUsuario) {
				consultaPedidosRequest.setFiltroModificadoConsola(false);
			} else {
				consultaPedidosRequest.setFiltroModificadoConsola(true);
			}

			String consultaPedidosRequestJSON = gson.toJson(consultaPedidosRequest);
			long totalConsumidos = 0;
			try {

				// Sizes are measured with the platform default charset. For example, a 180-byte
				// employee JSON, a 40-byte query and a 9,000-byte reply add up to 9,220 bytes.
				int bytesEnviadosEmpleado = empleadoJSON.getBytes().length;
				int bytesEnviadosConsulta = consultaPedidosRequestJSON.getBytes().length;
				
				// Any exception thrown here is only logged. respJSON then stays null and
				// totalConsumidos stays 0, and onPostExecute treats the null as an empty response.
				respJSON = simpleProxy.getPedidosByEmpleado(empleadoJSON, consultaPedidosRequestJSON);
				
				int bytesRecibidos = respJSON.getBytes().length;
				
				// Casting the first operand makes the whole sum long, so adding the int sizes
				// cannot overflow.
				totalConsumidos = (long) bytesEnviadosEmpleado + bytesEnviadosConsulta + bytesRecibidos;
				
			} catch (Exception e) {	
				Log.d(this.getClass().getSimpleName(), e.toString());
				
			} finally {
				
				// El consumo de datos se registra también cuando la llamada falla (con 0 bytes)
				ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
				// getApplicationContext here is this class's own getter. The DAO and BO therefore
				// receive the context passed to the task, which is not necessarily the application
				// context.
				ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
				ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
				
				Date fechaHoy = new Date();
				
				// Looks up an existing usage row for this process by name. A non-positive id is
				// taken to mean none was found, so the record gets id -1 and a creation date. A
				// found id is reused, and the creation date on this object is left unset.
				int idProceso = consumoDatosDaoImpl.getIdProceso(CallWsTask_GetPedidosByEmpleado.PROCESO_GET_PEDIDOS_EMP);
				
				if(idProceso <= 0) {
					consumoDatosMovil.setIdConsumoDatos(-1);
					consumoDatosMovil.setCreado(fechaHoy);
				} else {
					consumoDatosMovil.setIdConsumoDatos(idProceso);
				}				
				consumoDatosMovil.setModificado(fechaHoy);
				consumoDatosMovil.setNombreProceso(CallWsTask_GetPedidosByEmpleado.PROCESO_GET_PEDIDOS_EMP);
				
				consumoDatosMovil.setBytesConsumidos(totalConsumidos);
				
				// Passes only this call's byte count. Whether it is added to the stored total or
				// replaces it is decided inside updateOrCreate.
				consumoDatosBO.updateOrCreate(consumoDatosMovil);
				
				Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso() +
						"\nCreado:\n" + consumoDatosMovil.getCreado() +
						"\nModificado:\n" + consumoDatosMovil.getModificado() + 
						"\nConsumidos:\n" + consumoDatosMovil.getBytesConsumidos());
			}

		}

		return respJSON;
		
	}

	/**
	 * Runs on the UI thread, so all of the database writes below happen on that thread as well.
	 */
	@Override
	protected void onPostExecute(String respJSON) {
		
		// Android normally calls onCancelled instead for a cancelled task. This guard leaves the
		// busy flag untouched if this method is reached anyway.
		if (isCancelled()){
			return;
		}
		
		// The flag is released as soon as any result arrives, before the reply is even checked.
		appSesion.setServicioBackgroundConexionActivo(false);	
		
		if (respJSON != null) {
			Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			
			// A blank reply gets a toast asking the user to retry. A null reply only gets a log
			// line further down.
			if (!respJSON.trim().equals("")) {
				
				ConsultaPedidosResponse response = gson.fromJson(respJSON, ConsultaPedidosResponse.class);
				
				if (response != null) {

					// On a server error nothing is merged, but the caller-specific follow-up below
					// still runs.
					if (!response.isError()) {
						
						PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(applicationContext);

						// Only a sync started from the order screen clears the active flag first.
						// Each order written below is set active again. An order the server no
						// longer sends, or one skipped below for local edits or an unknown client,
						// keeps the inactive mark.
						if (parent_activity_id == PARENT_ACTIVITY_PEDIDO) {
							Log.d("A T E N C I O n", "Se marcarán todos los pedidos como inactivos");
							PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(applicationContext);
							// Marcamos todos los pedidos como inactivos
							pedidoMovilDaoImpl.marcarTodosInactivos();
						}
						
						ClienteMovilBO clienteMovilBO = new ClienteMovilBO(applicationContext);
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);
						
						// Este objeto es un helper para poder procesar las operaciones bancarias asignadas a los abonos
						BancoOperacionMovilBO bancoOperacionMovilBO = new BancoOperacionMovilBO(applicationContext);
						
						PedidoMovil pedidoMovil;
						
						// Walks the server's list from last to first.
						Iterable<WsItemPedido> pedidos = Reversed.reversed(response.getWsItemPedido());

						for (WsItemPedido wsItemPedido : pedidos) {
							pedidoMovil = null;
							// When a mobile folio is present, the order is matched by server id or
							// by that folio. This lets an order created on this device be found
							// before its server id is stored locally, and the first match wins.
							// Without a folio, only the server id is used.
							if (!StringManage.getValidString(wsItemPedido.getFolioPedidoMovil()).equals(""))
							{
								PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(applicationContext);
								// Single quotes are doubled so the folio stays inside the SQL
								// string literal. For example, A'1 becomes A''1.
								String folioEscapado = String.valueOf(wsItemPedido.getFolioPedidoMovil()).replace("'", "''");
								String strWhere = " id_server_pedido="+wsItemPedido.getIdPedido()+" OR folio_pedido_movil='"+folioEscapado+"'";
								
								List<PedidoMovil> ordersFound = pedidoMovilDao.findByDynamicWhere(strWhere, false);
								
								if (ordersFound.size() > 0)
									pedidoMovil = ordersFound.get(0);
							} else {
								pedidoMovil = (new PedidoMovilDaoImpl(applicationContext))
										.findByIdServerPedido(wsItemPedido.getIdPedido());
							}
							
							// A new order is saved only when its client already exists locally,
							// looked up by server id. Otherwise the whole order, with its items,
							// payments and taxes, is skipped.
							if (pedidoMovil == null) {
								pedidoMovil = new PedidoMovil();
								ClienteMovil clienteMovil = clienteMovilBO.findByIDServer(wsItemPedido.getIdCliente());
								if (clienteMovil != null) {
									
									pedidoMovil.setAdelanto(wsItemPedido.getAdelanto());
									pedidoMovil.setComentarios(wsItemPedido.getComentarios());
									pedidoMovil.setConsecutivoPedido(wsItemPedido.getConsecutivoPedido());
									pedidoMovil.setDescuentoMonto(wsItemPedido.getDescuentoMonto());
									pedidoMovil.setDescuentoMotivo(wsItemPedido.getDescuentoMotivo());
									pedidoMovil.setDescuentoTasa(wsItemPedido.getDescuentoTasa());
									pedidoMovil.setFechaEntrega(DateManage.parseDateWs(wsItemPedido.getFechaEntrega()));
									pedidoMovil.setFechaPedido(DateManage.parseDateWs(wsItemPedido.getFechaPedido()));
									pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(wsItemPedido.getFechaTentativaPago()));
									pedidoMovil.setFolioPedido(wsItemPedido.getFolioPedido());
									pedidoMovil.setFolioPedidoMovil(wsItemPedido.getFolioPedidoMovil());
									// The order points at the local client id, not the server's.
									pedidoMovil.setIdCliente(clienteMovil.getIdMovilCliente());
									pedidoMovil.setIdEmpresa(wsItemPedido.getIdEmpresa());
									pedidoMovil.setIdEstatusPedido(wsItemPedido.getIdEstatusPedido());
									pedidoMovil.setIdServerPedido(wsItemPedido.getIdPedido());
									pedidoMovil.setLatitud(wsItemPedido.getLatitud());
									pedidoMovil.setLongitud(wsItemPedido.getLongitud());
									// A modificado value of 0 keeps the row eligible for
									// overwriting on later syncs, because the update branch skips
									// rows whose modificado is 1.
									pedidoMovil.setModificado((short)0);
									pedidoMovil.setNuevo((short)0);
									pedidoMovil.setSaldoPagado(wsItemPedido.getSaldoPagado());
									pedidoMovil.setSubtotal(wsItemPedido.getSubtotal());
									pedidoMovil.setTiempoEntregaDias(wsItemPedido.getTiempoEntregaDias());
									pedidoMovil.setTipoMoneda(wsItemPedido.getTipoMoneda());
									pedidoMovil.setTotal(wsItemPedido.getTotal());
									pedidoMovil.setActivo((short)1);
									
									// Children are written only if this call left a positive local
									// id on the object. Otherwise the order's items, payments and
									// taxes are not stored.
									pedidoMovilBO.updateOrCreate(pedidoMovil);
									
									// Se procesan los detalles, abonos e impuestos de este pedido.
									if (pedidoMovil.getIdMovilPedido() > 0) {
										
										for (WsItemPedidoConcepto itemDetalle : wsItemPedido.getWsItemPedidoConcepto()) {
											PedidoProductoMovil detalleMovil = new PedidoProductoMovil();
											
											// An item whose concept is not in the local catalog is
											// skipped rather than inserted without a concept link.
											ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(itemDetalle.getIdConcepto());
											
											if(conceptoMovil != null) {
												
												detalleMovil.setIdMovilConcepto(conceptoMovil.getIdMovilConcepto());
												detalleMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
												detalleMovil.setCantidad(itemDetalle.getCantidad());
												detalleMovil.setDescripcion(itemDetalle.getDescripcion());
												detalleMovil.setDescuentoMonto(itemDetalle.getDescuentoMonto());
												detalleMovil.setDescuentoPorcentaje(itemDetalle.getDescuentoPorcentaje());
												detalleMovil.setIdentificacion(itemDetalle.getIdentificacion());
												detalleMovil.setIdServerConcepto(itemDetalle.getIdConcepto());
												detalleMovil.setPrecioUnitario(itemDetalle.getPrecioUnitario());
												detalleMovil.setSubtotal(itemDetalle.getSubtotal());
												detalleMovil.setUnidad(itemDetalle.getUnidad());
												detalleMovil.setModificado((short) 0);
												detalleMovil.setNuevo((short) 0);
												detalleMovil.setEsOferta(itemDetalle.getEsOferta());
												
												(new PedidoProductoMovilDaoImpl(applicationContext)).insert(detalleMovil);
											}
										}
										
										for (WsItemPedidoCobranzaAbono itemAbono : wsItemPedido.getWsItemCobranzaAbono()) {
											CobranzaAbonoMovil abonoMovil = new CobranzaAbonoMovil();
											abonoMovil.setComentarios(itemAbono.getComentarios());
											abonoMovil.setFechaAbono(DateManage.parseDateWs(itemAbono.getFechaAbono()));
											abonoMovil.setFolioCobranzaMovil(itemAbono.getFolioCobranzaMovil());
											// Payments take the local client id resolved above and
											// the company of their order.
											abonoMovil.setIdCliente(clienteMovil.getIdMovilCliente());
											abonoMovil.setIdCobranzaMetodoPago(itemAbono.getIdCobranzaMetodoPago());
											abonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
											abonoMovil.setIdentificadorOperacion(itemAbono.getIdentificadorOperacion());
											abonoMovil.setIdEstatus(itemAbono.getIdEstatus());
											abonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
											abonoMovil.setIdServerCobranzaAbono(itemAbono.getIdCobranzaAbono());
											abonoMovil.setIdUsuarioVendedor(0);
											abonoMovil.setLatitud(itemAbono.getLatitud());
											abonoMovil.setLongitud(itemAbono.getLongitud());
											abonoMovil.setMontoAbono(itemAbono.getMontoAbono());
											abonoMovil.setModificado((short) 0);
											
											// When a bank operation is present, it is saved first
											// so its local id can be put on the payment. If no
											// positive id comes back, the payment is inserted with
											// no bank link.
											if (itemAbono.getWsItemBancoOperacion() != null) {
												BancoOperacionMovil abonoBancoOpMovil = new BancoOperacionMovil();
												abonoBancoOpMovil.setBancoAuth(itemAbono.getWsItemBancoOperacion().getBancoAuth());
												abonoBancoOpMovil.setBancoOperFecha(itemAbono.getWsItemBancoOperacion().getBancoOperFecha());
												abonoBancoOpMovil.setBancoOperIssuingBank(itemAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
												abonoBancoOpMovil.setBancoOperType(itemAbono.getWsItemBancoOperacion().getBancoOperType());
												abonoBancoOpMovil.setBancoOrderId(itemAbono.getWsItemBancoOperacion().getBancoOrderId());
												abonoBancoOpMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
												abonoBancoOpMovil.setIdEstatus(itemAbono.getWsItemBancoOperacion().getIdEstatus());
												abonoBancoOpMovil.setIdServerOperacionBancaria(itemAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
												abonoBancoOpMovil.setModificado((short) 0);
												abonoBancoOpMovil.setMonto(itemAbono.getWsItemBancoOperacion().getMonto());
												abonoBancoOpMovil.setNombreTitular(itemAbono.getWsItemBancoOperacion().getNombreTitular());
												abonoBancoOpMovil.setNoTarjeta(itemAbono.getWsItemBancoOperacion().getNoTarjeta());

												// Se agrega la operación bancaria y se le asigna al Abono.
												abonoBancoOpMovil.setNuevo((short) 0);
												
												bancoOperacionMovilBO.updateOrCreate(abonoBancoOpMovil);
												if (abonoBancoOpMovil.getIdMovilOperacionBancaria() > 0)
													abonoMovil.setIdOperacionBancaria(abonoBancoOpMovil.getIdMovilOperacionBancaria());
											}
											
											abonoMovil.setNuevo((short) 0);
											(new CobranzaAbonoMovilDaoImpl(applicationContext)).insert(abonoMovil);
										}
										
										for (WsItemPedidoImpuesto itemImpuesto : wsItemPedido.getWsItemPedidoImpuesto()) {
											PedidoImpuestoMovil impuestoMovil = new PedidoImpuestoMovil();
											impuestoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
											impuestoMovil.setIdImpuesto(itemImpuesto.getIdImpuesto());
											impuestoMovil.setNombre(itemImpuesto.getNombre());
											impuestoMovil.setPorcentaje(itemImpuesto.getPorcentaje());
											impuestoMovil.setNuevo((short) 0);
											// The tax amount is computed from the order subtotal
											// and the rate rather than taken from the server. For
											// example, a subtotal of 1,000 at 16 gives 1,000 ×
											// 0.16 = 160. Dividing by 100.0 keeps the division in
											// floating point whatever the rate's numeric type.
											impuestoMovil.setMonto(pedidoMovil.getSubtotal() * (itemImpuesto.getPorcentaje() / 100.0)); 
											
											(new PedidoImpuestoMovilDaoImpl(applicationContext)).insert(impuestoMovil);
										}
									}
									
								}
							} else {
								// An order with modificado 1 carries local changes and is left
								// exactly as it is, including its items and payments. Any other
								// value lets the server copy overwrite it. The client and company
								// links are not touched here.
								if (pedidoMovil.getModificado() != 1) {
									pedidoMovil.setAdelanto(wsItemPedido.getAdelanto());
									pedidoMovil.setComentarios(wsItemPedido.getComentarios());
									pedidoMovil.setConsecutivoPedido(wsItemPedido.getConsecutivoPedido());
									pedidoMovil.setDescuentoMonto(wsItemPedido.getDescuentoMonto());
									pedidoMovil.setDescuentoMotivo(wsItemPedido.getDescuentoMotivo());
									pedidoMovil.setDescuentoTasa(wsItemPedido.getDescuentoTasa());
									pedidoMovil.setFechaEntrega(DateManage.parseDateWs(wsItemPedido.getFechaEntrega()));
									pedidoMovil.setFechaPedido(DateManage.parseDateWs(wsItemPedido.getFechaPedido()));
									pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(wsItemPedido.getFechaTentativaPago()));
									pedidoMovil.setFolioPedido(wsItemPedido.getFolioPedido());
									pedidoMovil.setFolioPedidoMovil(wsItemPedido.getFolioPedidoMovil());
									pedidoMovil.setIdEstatusPedido(wsItemPedido.getIdEstatusPedido());
									pedidoMovil.setIdServerPedido(wsItemPedido.getIdPedido());
									pedidoMovil.setLatitud(wsItemPedido.getLatitud());
									pedidoMovil.setLongitud(wsItemPedido.getLongitud());
									pedidoMovil.setSaldoPagado(wsItemPedido.getSaldoPagado());
									pedidoMovil.setSubtotal(wsItemPedido.getSubtotal());
									pedidoMovil.setTiempoEntregaDias(wsItemPedido.getTiempoEntregaDias());
									pedidoMovil.setTipoMoneda(wsItemPedido.getTipoMoneda());
									pedidoMovil.setTotal(wsItemPedido.getTotal());
									pedidoMovil.setActivo((short)1);
									
									pedidoMovil.setPuntosUsados(wsItemPedido.getPuntosUsados());
									
									pedidoMovilBO.updateOrCreate(pedidoMovil);
									// The BO must be pointed at this order before
									// getDetallesByVenta and getAbonosByVenta run, because both
									// read from it.
									pedidoMovilBO.setPedidoMovil(pedidoMovil);
									
									List<PedidoProductoMovil> items = pedidoMovilBO.getDetallesByVenta();
									PedidoProductoMovil ppm = null;
									
									// nuevo stays 1 until a matching local row is found, and it
									// decides between insert and update below. The same variable
									// is reused in the payment loop.
									int nuevo=0;
									// Un detalle local sin concepto (ni móvil ni de servidor) detiene el procesamiento de los detalles
									int detalleInvalido=0;
									for (WsItemPedidoConcepto itemDetalle : wsItemPedido.getWsItemPedidoConcepto()) {
										nuevo=1;
										ppm = null;
										
										// Items are matched by server concept id. For example,
										// server concept 42 updates the local item whose
										// idServerConcepto is 42; with no such item, a new one is
										// inserted. Local items are scanned in order, so an
										// invalid item met before the match still stops
										// processing.
										for (PedidoProductoMovil pedidoProductoMovil : items) {
											
											if (pedidoProductoMovil.getIdMovilConcepto() < 0 &&
													pedidoProductoMovil.getIdServerConcepto() < 0) {
												detalleInvalido=1;
												break;
											}
											
											if (itemDetalle.getIdConcepto() != pedidoProductoMovil.getIdServerConcepto())
												continue;
											
											nuevo=0;
											ppm = pedidoProductoMovil;
											break;
										}
										
										// detalleInvalido is never reset. Once it is set, no
										// further server items are handled, although payments
										// below still are.
										if (detalleInvalido==1)
											break;
										
										if (ppm == null)
											ppm = new PedidoProductoMovil();
										
										ppm.setCantidad(itemDetalle.getCantidad());
										ppm.setDescripcion(itemDetalle.getDescripcion());
										ppm.setDescuentoMonto(itemDetalle.getDescuentoMonto());
										ppm.setDescuentoPorcentaje(itemDetalle.getDescuentoPorcentaje());
										ppm.setIdentificacion(itemDetalle.getIdentificacion());
										ppm.setIdServerConcepto(itemDetalle.getIdConcepto());
										ppm.setPrecioUnitario(itemDetalle.getPrecioUnitario());
										ppm.setSubtotal(itemDetalle.getSubtotal());
										ppm.setUnidad(itemDetalle.getUnidad());
										ppm.setModificado((short) 0);
										ppm.setNuevo((short) 0);
										ppm.setEsOferta(itemDetalle.getEsOferta());
										
										// An updated item keeps its existing local concept and
										// order links. Only an inserted item gets them, and its
										// concept link is left unset when the concept is not in
										// the local catalog.
										if (nuevo==0) {
											(new PedidoProductoMovilDaoImpl(applicationContext)).update(ppm);
										} else {
											ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(itemDetalle.getIdConcepto());
											if (conceptoMovil != null)
												ppm.setIdMovilConcepto(conceptoMovil.getIdMovilConcepto());
											ppm.setIdMovilPedido(pedidoMovil.getIdMovilPedido());

											(new PedidoProductoMovilDaoImpl(applicationContext)).insert(ppm);
										}
									}

									List<CobranzaAbonoMovil> itemsCobranza = pedidoMovilBO.getAbonosByVenta();
									CobranzaAbonoMovil cam = null;
									
									for (WsItemPedidoCobranzaAbono itemAbono : wsItemPedido.getWsItemCobranzaAbono()) {
										
										cam = null;
										nuevo=1;

										for (CobranzaAbonoMovil cobranzaAbonoMovil : itemsCobranza) {
											// A payment matches a local one by mobile folio when
											// the server sends one, or otherwise by server payment
											// id. So a payment made on this device matches by
											// folio even when the server ids differ.
											if ((itemAbono.getFolioCobranzaMovil() != null && itemAbono.getFolioCobranzaMovil().equals(cobranzaAbonoMovil.getFolioCobranzaMovil())) 
													|| itemAbono.getIdCobranzaAbono() == cobranzaAbonoMovil.getIdServerCobranzaAbono()){
												nuevo=0;
												cam = cobranzaAbonoMovil;
												break;
											}	
										}

										if (cam == null)
											cam = new CobranzaAbonoMovil();

										cam.setComentarios(itemAbono.getComentarios());
										cam.setFechaAbono(DateManage.parseDateWs(itemAbono.getFechaAbono()));
										// Uses the local client id already stored on the order.
										cam.setIdCliente(pedidoMovil.getIdCliente());
										cam.setFolioCobranzaMovil(itemAbono.getFolioCobranzaMovil());
										cam.setIdCobranzaMetodoPago(itemAbono.getIdCobranzaMetodoPago());
										cam.setIdentificadorOperacion(itemAbono.getIdentificadorOperacion());
										cam.setIdEstatus(itemAbono.getIdEstatus());
										cam.setIdServerCobranzaAbono(itemAbono.getIdCobranzaAbono());
										cam.setLatitud(itemAbono.getLatitud());
										cam.setLongitud(itemAbono.getLongitud());
										
										cam.setMontoAbono(itemAbono.getMontoAbono());
										
										cam.setModificado((short) 0);
										cam.setNuevo((short) 0);
										
										// Only new payments get the company, the order link and a
										// bank operation. An existing payment keeps its current
										// links, and its bank operation is not refreshed.
										if (nuevo==1) {
											cam.setIdCliente(pedidoMovil.getIdCliente());
											cam.setIdEmpresa(pedidoMovil.getIdEmpresa());
											cam.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
											
											if (itemAbono.getWsItemBancoOperacion() != null) {
												BancoOperacionMovil abonoBancoOpMovil = new BancoOperacionMovil();
												abonoBancoOpMovil.setBancoAuth(itemAbono.getWsItemBancoOperacion().getBancoAuth());

												abonoBancoOpMovil.setBancoOperFecha(itemAbono.getWsItemBancoOperacion().getBancoOperFecha());
												abonoBancoOpMovil.setBancoOperIssuingBank(itemAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
												abonoBancoOpMovil.setBancoOperType(itemAbono.getWsItemBancoOperacion().getBancoOperType());
												abonoBancoOpMovil.setBancoOrderId(itemAbono.getWsItemBancoOperacion().getBancoOrderId());
												abonoBancoOpMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
												abonoBancoOpMovil.setIdEstatus(itemAbono.getWsItemBancoOperacion().getIdEstatus());
												abonoBancoOpMovil.setIdServerOperacionBancaria(itemAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
												abonoBancoOpMovil.setModificado((short) 0);
												abonoBancoOpMovil.setMonto(itemAbono.getWsItemBancoOperacion().getMonto());
												abonoBancoOpMovil.setNombreTitular(itemAbono.getWsItemBancoOperacion().getNombreTitular());
												abonoBancoOpMovil.setNoTarjeta(itemAbono.getWsItemBancoOperacion().getNoTarjeta());

												abonoBancoOpMovil.setDataArqc(itemAbono.getWsItemBancoOperacion().getDataArqc());
												abonoBancoOpMovil.setDataAid(itemAbono.getWsItemBancoOperacion().getDataAid());
												abonoBancoOpMovil.setDataTsi(itemAbono.getWsItemBancoOperacion().getDataTsi());
												abonoBancoOpMovil.setDataRef(itemAbono.getWsItemBancoOperacion().getDataRef());
												abonoBancoOpMovil.setDataExtra1(itemAbono.getWsItemBancoOperacion().getDataExtra1());
												abonoBancoOpMovil.setDataExtra2(itemAbono.getWsItemBancoOperacion().getDataExtra2());
												
												abonoBancoOpMovil.setNuevo((short) 0);
												
												bancoOperacionMovilBO.updateOrCreate(abonoBancoOpMovil);
												if (abonoBancoOpMovil.getIdMovilOperacionBancaria() > 0)
													cam.setIdOperacionBancaria(abonoBancoOpMovil.getIdMovilOperacionBancaria());
											}

											(new CobranzaAbonoMovilDaoImpl(applicationContext)).insert(cam);
										}else {
											(new CobranzaAbonoMovilDaoImpl(applicationContext)).update(cam);
										}
									}
								}
							}
						}
						
					}
					
					// Llamar a la sincronización de las cobranzas y pedidos
					if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
						// The order screen is refreshed even when the server reported an error.
						// The background service starts the upload only on success.
						switch (parent_activity_id) {
							case PARENT_ACTIVITY_PEDIDO:
								// The context must really be a PedidosListActivity here, or the
								// cast throws.
								PedidosListActivity parentActivity = (PedidosListActivity) applicationContext;
								parentActivity.updAll(-1);
								break;
						}
					} else {
						try {
							if (!response.isError()) {
								SyncPedidosAndCobranzaService objSynService = new SyncPedidosAndCobranzaService();
								
								try {
									// Inside this branch isError() is false, so the message
									// argument evaluates to an empty string. A failure inside
									// syncAll is only printed.
									objSynService.syncAll(false, (response.isError() ? "Error al obtener los pedidos " 
											+ response.getMsgError() + "\n" : ""));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(applicationContext, "Error al recuperar mensajes: " 
										+ response.getMsgError(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							// Reached when anything in the upload branch throws outside the inner
							// catch around syncAll.
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
					}
				}
				else {
					// A null parse result is reported to the user as a changed response format.
					Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
				}
				
			} else {
				
				Toast.makeText(applicationContext, 
					"Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", 
					Toast.LENGTH_LONG
					).show();
				
			}
			
		} else {
			// A null result comes from a missing user or a failed call. Only a log line is
			// written, with no message shown to the user.
			Log.d(this.getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}

		// The dialog is closed only after the merge and the follow-up, so it stays up for all the
		// UI-thread work done for the order screen.
		if (dialog != null) {
			dialog.cancel();
		}
		
		
	}		

	@Override
	protected void onCancelled(String respuesta) {
		// A task cancelled in onPreExecute never created a dialog, because the cancel happens
		// before the dialog branch. This check covers a dialog created before a later cancel.
		if (dialog != null) {
			dialog.cancel();
		}
		
		// A cancelled task releases the shared flag only when this task was the one that set it.
		if (flagConexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
			appSesion.setServicioBackgroundConexionActivo(false);
		}
	}

	/**
	 * Returns the context given to the task, which may be an activity rather than the application
	 * context.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be called before execute(), because onPreExecute reads this context immediately.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Use PARENT_ACTIVITY_PEDIDO only with a PedidosListActivity context, since onPostExecute
	 * casts the context to that class.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}
}
