/*
 * Downloads the signed-in employee's orders from the web service on a background thread and merges
 * them into the device database: order headers, product lines, collection payments with any bank
 * operation, and, for orders new to the device, their taxes. onPreExecute claims a busy flag in
 * the shared DatosSesion or cancels the task. doInBackground makes the call and records the bytes
 * exchanged, and onPostExecute parses the JSON, writes the rows and then hands off, by
 * parent_activity_id, to a follow-up sync or a list refresh. Callers must set the context through
 * its setter before execute, because onPreExecute reads it at once.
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
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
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
 * Result type String is the raw JSON reply: null when no user is found or the call fails, and the
 * empty string when the task was already cancelled before the call.
 */
public class CallWsTask_GetPedidosByEmpleadoPuriffic extends AsyncTask<Void, Void, String>{
	
	/**
	 * Value for parent_activity_id: after a successful merge, a full order and collection sync is
	 * started through SyncPedidosAndCobranzaService.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	/**
	 * Value for parent_activity_id: a blocking progress dialog is shown, every local order is
	 * first marked inactive, and the context is cast to PedidosListActivity for a refresh at the
	 * end.
	 */
	public static final int PARENT_ACTIVITY_PEDIDO = 2;
	/**
	 * Process name used as the lookup key for the single data-consumption row this task keeps up
	 * to date.
	 */
	public static final String PROCESO_GET_PEDIDOS_EMP="Proceso: Obtener pedidos de empleado";
	private ProgressDialog dialog;
	/**
	 * Stays -1 unless set, which matches neither constant, so no dialog is shown and no follow-up
	 * runs in onPostExecute.
	 */
	private int parent_activity_id = -1;
	/**
	 * Static, so every instance shares it; each onPreExecute reassigns it from the current context
	 * before use.
	 */
	private static DatosSesion appSesion;
	/**
	 * Set only when the supplied context is a ListaPedidosTracking; otherwise the progress and
	 * location calls on it are skipped.
	 */
	private ListaPedidosTracking activity; 
	private Context applicationContext;
	private Gson gson = new Gson();
	/**
	 * When true the request asks the server with setFiltroModificadoConsola(false); the default
	 * false sends true.
	 */
	private boolean sincronizacionForzadaUsuario = false;
	/**
	 * True only if this instance set the session busy flag, so onCancelled never clears a flag
	 * another task holds.
	 */
	private boolean banderaOcupadoTomada = false;
	
	/**
	 * Takes no arguments; the context, parent id and forced-sync option are all supplied
	 * afterwards through the setters.
	 */
	public CallWsTask_GetPedidosByEmpleadoPuriffic(){
		super();
	}
	
	/**
	 * Runs instead of onPostExecute once cancel() was called, including the cancel issued by
	 * onPreExecute when another task already holds the busy flag.
	 */
	@Override
	protected void onCancelled(String s) {
		if(this.activity!=null){
			this.activity.hideProgress();
		}
		if(this.dialog!=null)
			this.dialog.cancel();
		// Releasing the flag only when this task took it keeps a task that never started from
		// unlocking the one that is running.
		if(banderaOcupadoTomada && appSesion.isServicioBackgroundConexionActivo()) {
			appSesion.setServicioBackgroundConexionActivo(false);			
		}
	}


	/**
	 * Runs on the UI thread before the background work and is the only place the busy flag is
	 * claimed.
	 */
	@Override
	protected void onPreExecute() {
		// Dereferences applicationContext immediately, so setApplicationContext must be called
		// before execute or this throws.
		appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
		if(getApplicationContext()!=null && getApplicationContext() instanceof ListaPedidosTracking ){
			activity = (ListaPedidosTracking) getApplicationContext();
		}
		
		// Another connection task is running: cancelling here makes doInBackground return early
		// and routes the task to onCancelled.
		if(appSesion.isServicioBackgroundConexionActivo()) {
			this.cancel(true);
		}else {
			appSesion.setServicioBackgroundConexionActivo(true);
			banderaOcupadoTomada = true;
			
			// The dialog is indeterminate and uses the caller's context, so for this parent id
			// that context has to be an activity.
			if(this.parent_activity_id == PARENT_ACTIVITY_PEDIDO){
				dialog = ProgressDialog.show(this.applicationContext, "Espere", "Sincronizando pedidos con servidor. \nEste proceso puede tardar varios minutos...", true);
			}
		}
	}

	/**
	 * Runs off the UI thread; all reads of appSesion here rely on onPreExecute having assigned it.
	 */
	@Override
	protected String doInBackground(Void... arg0) {
				
		if(isCancelled())
			return "";
		
		String resp = null;

		java.net.URL endpoint = appSesion.transformUriWsSctPos();
		// The server greeting time from the session is used as the connection timeout, narrowed to
		// int.
		int connectTimeout = (int) appSesion.getTiempoSaludoServidor();

		WSConexionMovil_Service service = 
				new WSConexionMovil_Service(endpoint,connectTimeout);
		
		WSConexionMovil app_srvc_agent = service.getWSConexionMovilPort();
		
		User vUsuario = appSesion.getUser_2();
		// If the shared session has no user, it is fetched again from the application context
		// before giving up; with still no user, null is returned and no bytes are recorded.
		if(vUsuario==null){
			appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
			vUsuario = appSesion.getUser_2();
		}
		
		if(vUsuario != null){
			String EmpleadoUsuario = vUsuario.getUser_name();
			String EmpleadoPassword = vUsuario.getUser_pass();
			
			EmpleadoDtoRequest emp = new EmpleadoDtoRequest();
			// The request identifies the device by IMEI and carries the employee credentials, the
			// last known coordinates and the current time formatted for the web service.
			emp.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI() );
			emp.setEmpleadoUsuario(EmpleadoUsuario);
			emp.setEmpleadoPassword(EmpleadoPassword);
			emp.setUbicacionLatitud( appSesion.getDispositivo_latitud()  );
			emp.setUbicacionLongitud( appSesion.getDispositivo_longitud()  );
			
			emp.setFechaHora( DateManage.dateToWsString( new Date())  );
			String empRequestJson = gson.toJson(emp);
			
			ConsultaPedidosRequest consultaPedidos = new ConsultaPedidosRequest();
			// A forced sync sends the filter as false; a normal sync sends it as true.
			if(sincronizacionForzadaUsuario){
				consultaPedidos.setFiltroModificadoConsola(false);
			}else{
				consultaPedidos.setFiltroModificadoConsola(true);
			}
			String consultaPedidosJson= gson.toJson(consultaPedidos);
			ConsumoDatosMovil consumoDatos;
			ConsumoDatosDaoImpl consumoDatosdao;
			ConsumoDatosBO consumoDatosBO;
			//Solo se registran bytes si la consulta al servidor termina bien
			long bytesConsumidos = 0;
			// Sizes use String.getBytes() with the platform default charset. Example: requests of
			// 120 and 40 bytes and a 2000-byte reply record 2160. If the call throws, or returns
			// null so that resp.getBytes() throws, bytesConsumidos stays 0.
			try{
				int paraServer = 0;
				int paraCliente = 0;
				paraServer = empRequestJson.getBytes().length;
				paraServer += consultaPedidosJson.getBytes().length;
				resp = app_srvc_agent.getPedidosByEmpleadoPuriffic(empRequestJson, consultaPedidosJson);
				paraCliente = resp.getBytes().length;
				bytesConsumidos = paraServer+paraCliente;
			}catch(Exception e){
				Log.d(this.getClass().getSimpleName(), e.toString());
			}finally{
				consumoDatos = new ConsumoDatosMovil() ;
				consumoDatosdao = new ConsumoDatosDaoImpl(getApplicationContext());
				consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
				Date ahora = new Date();
				int idProceso = consumoDatosdao.getIdProceso(PROCESO_GET_PEDIDOS_EMP);
				// With no row yet for this process, the record goes in with id -1 and a creation
				// date; otherwise the existing id is reused and only the modified date and byte
				// count change.
				if(idProceso <=0){
					consumoDatos.setIdConsumoDatos(-1);
					consumoDatos.setCreado(ahora);
				}else {
					consumoDatos.setIdConsumoDatos(idProceso);
				}
				consumoDatos.setModificado(ahora);
				consumoDatos.setNombreProceso(PROCESO_GET_PEDIDOS_EMP);
				consumoDatos.setBytesConsumidos(bytesConsumidos);
				consumoDatosBO.updateOrCreate(consumoDatos);	
				Log.d("Bytes en el login","Proceso:\n"+consumoDatos.getNombreProceso() +"\n"+"Creado:\n"+consumoDatos.getCreado()+"\nModificado:\n"+consumoDatos.getModificado()+"\nConsumidos:\n"+consumoDatos.getBytesConsumidos());
			}
		}
		
		return resp;
	}
	/**
	 * Skipped when cancelled, because onCancelled has already handled cleanup and the busy flag.
	 */
	@Override
	protected void onPostExecute(String resp) {

		if(isCancelled())
			return;
		
		// Released before the database work below, so a new task may start while this merge is
		// still writing.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		final String debugTag = this.getClass().getSimpleName();
		
		if( resp != null){
			Log.d(debugTag, "Respuesta WS: " + resp);
			// A reply made only of whitespace is reported to the user and nothing is written.
			if(resp.trim().equals("")){
				Toast.makeText(this.applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
			}else{
				
				// Gson maps the reply onto ConsultaPedidosResponse; a null result means the reply
				// did not match and leads to the format-changed message at the end.
				ConsultaPedidosResponse pedidos_rsp =  gson.fromJson(resp, ConsultaPedidosResponse.class);
				
				if(pedidos_rsp !=null){
						
					if(!pedidos_rsp.isError()){
						
						PedidoMovilBO vPedidoBO = new PedidoMovilBO(this.applicationContext);
						
						// Only for this parent: every local order is made inactive first, and each
						// order updated or inserted below is set back to activo 1, so orders
						// absent from the reply stay inactive.
						if(this.parent_activity_id == PARENT_ACTIVITY_PEDIDO){

							//Marcamos los pedidos con activo en 0para que al mostrar unicamente obtengamos
							//los pedidos que vienen del servidor
							Log.d("A T E N C I O n", "Se marcarán todos los pedidos como inactivos");
							PedidoMovilDaoImpl pedidoDAO = new PedidoMovilDaoImpl(applicationContext);
							pedidoDAO.marcarTodosInactivos();

						}
						
						ClienteMovilBO vCteBO = new ClienteMovilBO(this.applicationContext);

						ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.applicationContext);
						BancoOperacionMovilBO bancoBO = new BancoOperacionMovilBO(applicationContext);
						 
						// Each server order is matched to a local order, then either updated in
						// place with its lines and payments, or inserted with lines, payments and
						// taxes.
						for (WsItemPedido vPedido : Reversed.reversed(pedidos_rsp.getWsItemPedido()) ) {
							
							PedidoMovil vPedidoMovil;
							boolean nuevoPedido =false;
	 						String folioPedidoMovil = StringManage.getValidString(vPedido.getFolioPedidoMovil());
	 						// With a mobile folio, a local order matches by server id or by that
	 						// folio, and the first row found wins. Single quotes are doubled for
	 						// the SQL literal, so O'Neil becomes 'O''Neil'.
	 						if(!folioPedidoMovil.equals("")){
	 							PedidoMovilDaoImpl pedidoDAO = new PedidoMovilDaoImpl(this.applicationContext);
	 							List <PedidoMovil> pedidosDatasource = 	pedidoDAO.findByDynamicWhere(" id_server_pedido=" + vPedido.getIdPedido() + " OR folio_pedido_movil='" + String.valueOf(vPedido.getFolioPedidoMovil()).replace("'", "''") + "'", false);
								Log.v("DatosPedidoEmpresa",String.valueOf(vPedido.getIdEmpresa()));
								Log.v("DatosPedidoFechaPedido",String.valueOf(vPedido.getFechaPedido()));
								Log.v("DatosPedidoFechaCliente",String.valueOf(vPedido.getIdCliente()));
	 							if(pedidosDatasource.size()>0){
	 								vPedidoMovil = pedidosDatasource.get(0);
	 							}else{
	 								vPedidoMovil = null;
	 							}
	 							
	 							if(vPedidoMovil==null){
	 								nuevoPedido = true;
	 							}
	 							
	 						}else{ 
	 							//Busqueda por id del pedido en el servidor
	 							PedidoMovilDaoImpl pedidoDAO = new PedidoMovilDaoImpl(this.applicationContext);
								// Without a mobile folio, the only key is the server order id.
								vPedidoMovil = pedidoDAO.findByIdServerPedido(vPedido.getIdPedido());
								if(vPedidoMovil==null)
									nuevoPedido = true;
	 						}
							
							if(!nuevoPedido ){
								
								// A local order flagged modificado 1 is left as it is, so none of
								// the server's header, line or payment data replaces it in this
								// pass.
								if(vPedidoMovil.getModificado() == 1){
									continue;
								}
								//Obtenemos los datos del pedido recibido desde la Consola
								
								vPedidoMovil.setAdelanto(vPedido.getAdelanto());
								vPedidoMovil.setComentarios(vPedido.getComentarios());
								vPedidoMovil.setConsecutivoPedido(vPedido.getConsecutivoPedido());
								vPedidoMovil.setDescuentoMonto(vPedido.getDescuentoMonto());
								vPedidoMovil.setDescuentoMotivo(vPedido.getDescuentoMotivo());
								vPedidoMovil.setDescuentoTasa(vPedido.getDescuentoTasa());
								vPedidoMovil.setFechaEntrega(DateManage.parseDateWs(vPedido.getFechaEntrega()));
								vPedidoMovil.setFechaPedido(DateManage.parseDateWs(vPedido.getFechaPedido()));
								vPedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(vPedido.getFechaTentativaPago()));
								vPedidoMovil.setFolioPedido(vPedido.getFolioPedido());
								vPedidoMovil.setFolioPedidoMovil(vPedido.getFolioPedidoMovil());
								vPedidoMovil.setIdEstatusPedido(vPedido.getIdEstatusPedido());
								vPedidoMovil.setIdServerPedido(vPedido.getIdPedido());
								vPedidoMovil.setLatitud(vPedido.getLatitud());
								vPedidoMovil.setLongitud(vPedido.getLongitud());
								vPedidoMovil.setSaldoPagado(vPedido.getSaldoPagado());
								vPedidoMovil.setSubtotal(vPedido.getSubtotal());
								vPedidoMovil.setTiempoEntregaDias(vPedido.getTiempoEntregaDias());
								vPedidoMovil.setTipoMoneda(vPedido.getTipoMoneda());
								vPedidoMovil.setTotal(vPedido.getTotal());
								// Activo is set to 1 so the order shows again after
								// marcarTodosInactivos in the PEDIDO flow.
								vPedidoMovil.setActivo((short)1);
								
								//Guardamos los datos del pedido en el dispositivo
								vPedidoBO.updateOrCreate(vPedidoMovil);
								
								// Set before getDetallesByVenta and getAbonosByVenta, which take
								// no argument and so read from the order held by the BO.
								vPedidoBO.setPedidoMovil(vPedidoMovil);
								Log.d("DatosPedido", "Actualizar Pedido");
								//Actualizamos los detalles
								List<PedidoProductoMovil> vPdoDetalles = vPedidoBO.getDetallesByVenta();
								// Once set, this flag ends the line update for the whole order.
								boolean detalleSinIds = false;
								// Each server line is matched to a local line by server concept
								// id, updated in place when found, and otherwise inserted.
								for (WsItemPedidoConcepto vPedidoConcepto : vPedido.getWsItemPedidoConcepto() ) {
									boolean nuevoDetalle = true;
									PedidoProductoMovil vPdoDet = null;
									for (PedidoProductoMovil vPdoProd : vPdoDetalles) {
										// The check runs in list order, so a local line with no
										// mobile or server id only stops the update if it comes
										// before the match. Example: local lines [A with server id
										// 10, B with both ids negative]: server concept 10 matches
										// A and is updated, but server concept 20 passes A,
										// reaches B and stops all remaining lines.
										if( vPdoProd.getIdMovilConcepto()<0 && vPdoProd.getIdServerConcepto()<0){
											detalleSinIds = true;
											break;
										}
										// Existing details are matched only by server concept id.
										// On no match, a new row is inserted using the catalog's
										// mobile concept id, or skipped if it is not in the catalog.
										if(vPedidoConcepto.getIdConcepto() ==  vPdoProd.getIdServerConcepto()){
											vPdoDet = vPdoProd;
											nuevoDetalle = false;
											break;
										}
									}
									//Un detalle local sin ids detiene la actualizacion de los detalles
									if(detalleSinIds)
										break;
							
									if (vPdoDet == null){
										vPdoDet = new PedidoProductoMovil();
									}
									vPdoDet.setCantidad(vPedidoConcepto.getCantidad());
									vPdoDet.setDescripcion(vPedidoConcepto.getDescripcion());
									vPdoDet.setDescuentoMonto(vPedidoConcepto.getDescuentoMonto());
									vPdoDet.setDescuentoPorcentaje(vPedidoConcepto.getDescuentoPorcentaje());
									vPdoDet.setIdentificacion(vPedidoConcepto.getIdentificacion());
									vPdoDet.setIdServerConcepto(vPedidoConcepto.getIdConcepto());
									vPdoDet.setPrecioUnitario(vPedidoConcepto.getPrecioUnitario());
									vPdoDet.setSubtotal(vPedidoConcepto.getSubtotal());
									vPdoDet.setUnidad(vPedidoConcepto.getUnidad());
									// Lines written from the server are marked neither modified
									// nor new.
									vPdoDet.setModificado((short)0);
									vPdoDet.setNuevo((short)0);
									
									if(nuevoDetalle){
										// A line whose concept is not in the local catalog is
										// skipped, since it has no mobile concept id to attach.
										ConceptoMovil conceptoDetalle = conceptoBO.findByServerConcepto( vPedidoConcepto.getIdConcepto() );
										if(conceptoDetalle == null )
											continue;
										vPdoDet.setIdMovilConcepto(conceptoDetalle.getIdMovilConcepto());
										vPdoDet.setIdMovilPedido(vPedidoMovil.getIdMovilPedido());
										PedidoProductoMovilDaoImpl pedidoProductos = new PedidoProductoMovilDaoImpl(this.applicationContext);
										pedidoProductos.insert(vPdoDet);
									}else{
										PedidoProductoMovilDaoImpl pedidoProductos = new PedidoProductoMovilDaoImpl(this.applicationContext);
										pedidoProductos.update(vPdoDet);
									}
								}
								
								
								//Actualizamos los abonos a cobranza del pedido
								List<CobranzaAbonoMovil> vPdoAbonos = vPedidoBO.getAbonosByVenta();
								// Each server payment is matched to a local payment for this
								// order, then updated or inserted; local payments not in the reply
								// are left untouched.
								for (WsItemPedidoCobranzaAbono vCobranzaAbono : vPedido.getWsItemCobranzaAbono()) {
									
									//Primero marcamos como "Nuevo abono", después validamos que ya existe
									boolean nuevoAbono = true;
									CobranzaAbonoMovil vAbono = null;
									for (CobranzaAbonoMovil abono : vPdoAbonos) {
										// A payment matches when its mobile collection folio is
										// non-null and equal, or when the server payment ids are
										// equal. Example: a null folio with server id 55 matches
										// the local payment stored with server id 55.
										if((vCobranzaAbono.getFolioCobranzaMovil() != null && vCobranzaAbono.getFolioCobranzaMovil().equals(abono.getFolioCobranzaMovil())) || vCobranzaAbono.getIdCobranzaAbono() == abono.getIdServerCobranzaAbono()){
											vAbono = abono;
											nuevoAbono = false;
											break;
										}
									}
									
									if(vAbono == null)
										vAbono = new CobranzaAbonoMovil();
									
									vAbono.setComentarios(vCobranzaAbono.getComentarios());
									vAbono.setFechaAbono( DateManage.parseDateWs(vCobranzaAbono.getFechaAbono()));
									vAbono.setIdCliente(vPedidoMovil.getIdCliente());
									vAbono.setFolioCobranzaMovil(vCobranzaAbono.getFolioCobranzaMovil());
									vAbono.setIdCobranzaMetodoPago(vCobranzaAbono.getIdCobranzaMetodoPago());
									vAbono.setIdentificadorOperacion(vCobranzaAbono.getIdentificadorOperacion());
									vAbono.setIdEstatus(vCobranzaAbono.getIdEstatus());
									vAbono.setIdServerCobranzaAbono(vCobranzaAbono.getIdCobranzaAbono());
									vAbono.setLatitud(vCobranzaAbono.getLatitud());
									vAbono.setLongitud(vCobranzaAbono.getLongitud());
									vAbono.setMontoAbono(vCobranzaAbono.getMontoAbono());
									vAbono.setModificado( (short) 0);
									vAbono.setNuevo( (short) 0);
									
									// Only a new payment gets the order's client, company and
									// mobile order id, and only a new payment can create a bank
									// operation row.
									if(nuevoAbono){
										vAbono.setIdCliente(vPedidoMovil.getIdCliente());
										vAbono.setIdEmpresa(vPedidoMovil.getIdEmpresa());
										vAbono.setIdMovilPedido(vPedidoMovil.getIdMovilPedido());
										
										if(vCobranzaAbono.getWsItemBancoOperacion()!=null){
											BancoOperacionMovil bancoOperacion = new BancoOperacionMovil();
											bancoOperacion.setBancoAuth(vCobranzaAbono.getWsItemBancoOperacion().getBancoAuth());
											bancoOperacion.setBancoOperFecha(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperFecha());
											bancoOperacion.setBancoOperIssuingBank(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
											bancoOperacion.setBancoOperType(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperType());
											bancoOperacion.setBancoOrderId(vCobranzaAbono.getWsItemBancoOperacion().getBancoOrderId());
											bancoOperacion.setIdEmpresa(vPedidoMovil.getIdEmpresa());
											bancoOperacion.setIdEstatus(vCobranzaAbono.getWsItemBancoOperacion().getIdEstatus());
											bancoOperacion.setIdServerOperacionBancaria((vCobranzaAbono.getWsItemBancoOperacion().getIdOperacionBancaria()));
											bancoOperacion.setModificado(((short)0));
											bancoOperacion.setMonto(vCobranzaAbono.getWsItemBancoOperacion().getMonto());
											bancoOperacion.setNombreTitular(vCobranzaAbono.getWsItemBancoOperacion().getNombreTitular());
											bancoOperacion.setNoTarjeta(vCobranzaAbono.getWsItemBancoOperacion().getNoTarjeta());
											bancoOperacion.setDataArqc((vCobranzaAbono.getWsItemBancoOperacion().getDataArqc()));
											bancoOperacion.setDataAid((vCobranzaAbono.getWsItemBancoOperacion().getDataAid()));
											bancoOperacion.setDataTsi((vCobranzaAbono.getWsItemBancoOperacion().getDataTsi()));
											bancoOperacion.setDataRef((vCobranzaAbono.getWsItemBancoOperacion().getDataRef()));
											bancoOperacion.setDataExtra1((vCobranzaAbono.getWsItemBancoOperacion().getDataExtra1()));
											bancoOperacion.setDataExtra2((vCobranzaAbono.getWsItemBancoOperacion().getDataExtra2()));
											bancoOperacion.setNuevo(((short)0));
											
											// The mobile id is read back right after
											// updateOrCreate, and the payment is linked to the
											// bank operation only when that id is positive.
											bancoBO.updateOrCreate(bancoOperacion);
											
											if(bancoOperacion.getIdMovilOperacionBancaria()>0){
												vAbono.setIdOperacionBancaria(bancoOperacion.getIdMovilOperacionBancaria());	
											}
										}
										CobranzaAbonoMovilDaoImpl cobranzaDAO = new CobranzaAbonoMovilDaoImpl(this.applicationContext);
										cobranzaDAO.insert(vAbono);
									}else{
										// An existing payment is updated alone; any bank operation
										// data in the reply is not written for it.
										CobranzaAbonoMovilDaoImpl cobranzaDAO = new CobranzaAbonoMovilDaoImpl(this.applicationContext);
										cobranzaDAO.update(vAbono);
									}										
								}
								
								
							}else{
								// Order not yet on the device: it is inserted only if its client
								// already exists locally, otherwise the whole server order is
								// dropped.
								vPedidoMovil = new PedidoMovil();
								
								ClienteMovil clienteDatasource = vCteBO.findByIDServer(vPedido.getIdCliente());
								
								if(clienteDatasource != null ){
									
									vPedidoMovil.setAdelanto(vPedido.getAdelanto());
									vPedidoMovil.setComentarios(vPedido.getComentarios());
									vPedidoMovil.setConsecutivoPedido(vPedido.getConsecutivoPedido());
									vPedidoMovil.setDescuentoMonto(vPedido.getDescuentoMonto());
									vPedidoMovil.setDescuentoMotivo(vPedido.getDescuentoMotivo());
									vPedidoMovil.setDescuentoTasa(vPedido.getDescuentoTasa());
									vPedidoMovil.setFechaEntrega(DateManage.parseDateWs(vPedido.getFechaEntrega()));
									vPedidoMovil.setFechaPedido(DateManage.parseDateWs(vPedido.getFechaPedido()));
									vPedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(vPedido.getFechaTentativaPago()));
									vPedidoMovil.setFolioPedido(vPedido.getFolioPedido());
									vPedidoMovil.setFolioPedidoMovil(vPedido.getFolioPedidoMovil());
									// The server client id is replaced by the local mobile client
									// id, so the row points to the device's client table.
									vPedidoMovil.setIdCliente(clienteDatasource.getIdMovilCliente());
									vPedidoMovil.setIdEmpresa(vPedido.getIdEmpresa());
									vPedidoMovil.setIdEstatusPedido(vPedido.getIdEstatusPedido());
									vPedidoMovil.setIdServerPedido(vPedido.getIdPedido());
									vPedidoMovil.setLatitud(vPedido.getLatitud());
									vPedidoMovil.setLongitud(vPedido.getLongitud());
									vPedidoMovil.setModificado( (short) 0 );
									vPedidoMovil.setNuevo((short)0);
									
									vPedidoMovil.setSaldoPagado(vPedido.getSaldoPagado());
									vPedidoMovil.setSubtotal(vPedido.getSubtotal());
									vPedidoMovil.setTiempoEntregaDias(vPedido.getTiempoEntregaDias());
									vPedidoMovil.setTipoMoneda(vPedido.getTipoMoneda());
									vPedidoMovil.setTotal(vPedido.getTotal());
									vPedidoMovil.setActivo((short) 1);
									
									vPedidoBO.updateOrCreate(vPedidoMovil);
									Log.d("DatosPedido", "Insertar Pedido");
									// Without a positive mobile id after the save, lines, payments
									// and taxes cannot be linked, so this order's children are
									// skipped.
									if(vPedidoMovil.getIdMovilPedido() <=0)
										continue;
									
									//Insertamos los detalles
									for (WsItemPedidoConcepto vPedidoConcepto : vPedido.getWsItemPedidoConcepto()) {
										PedidoProductoMovil vPdoDet = new PedidoProductoMovil();
										ConceptoMovil conceptoDatasource = conceptoBO.findByServerConcepto( vPedidoConcepto.getIdConcepto() );
										if(conceptoDatasource == null )
											continue;
										vPdoDet.setIdMovilConcepto(conceptoDatasource.getIdMovilConcepto());
										vPdoDet.setIdMovilPedido(vPedidoMovil.getIdMovilPedido());
										
										vPdoDet.setCantidad(vPedidoConcepto.getCantidad());
										vPdoDet.setDescripcion(vPedidoConcepto.getDescripcion());
										vPdoDet.setDescuentoMonto(vPedidoConcepto.getDescuentoMonto());
										vPdoDet.setDescuentoPorcentaje(vPedidoConcepto.getDescuentoPorcentaje());
										vPdoDet.setIdentificacion(vPedidoConcepto.getIdentificacion());
										vPdoDet.setIdServerConcepto(vPedidoConcepto.getIdConcepto());
										vPdoDet.setPrecioUnitario(vPedidoConcepto.getPrecioUnitario());
										vPdoDet.setSubtotal(vPedidoConcepto.getSubtotal());
										vPdoDet.setUnidad(vPedidoConcepto.getUnidad());
										vPdoDet.setModificado((short)0);
										vPdoDet.setNuevo((short)0);
										PedidoProductoMovilDaoImpl pedidoProductos = new PedidoProductoMovilDaoImpl(this.applicationContext);
										pedidoProductos.insert(vPdoDet);
									}	
									
									//Insertamos los abonos a cobranza del pedido
									for (WsItemPedidoCobranzaAbono vCobranzaAbono : vPedido.getWsItemCobranzaAbono()) {
										CobranzaAbonoMovil vAbono = new CobranzaAbonoMovil();
										vAbono.setComentarios(vCobranzaAbono.getComentarios());
										vAbono.setFechaAbono(DateManage.parseDateWs(vCobranzaAbono.getFechaAbono()));
										vAbono.setFolioCobranzaMovil(vCobranzaAbono.getFolioCobranzaMovil());
										vAbono.setIdCliente(clienteDatasource.getIdMovilCliente());
										vAbono.setIdCobranzaMetodoPago(vCobranzaAbono.getIdCobranzaMetodoPago());
										vAbono.setIdEmpresa(vPedidoMovil.getIdEmpresa());
										vAbono.setIdentificadorOperacion(vCobranzaAbono.getIdentificadorOperacion());
										vAbono.setIdEstatus(vCobranzaAbono.getIdEstatus());
										vAbono.setIdMovilPedido(vPedidoMovil.getIdMovilPedido());
										vAbono.setIdServerCobranzaAbono(vCobranzaAbono.getIdCobranzaAbono());
										vAbono.setIdUsuarioVendedor(0);
										vAbono.setLatitud(vCobranzaAbono.getLatitud());
										vAbono.setLongitud(vCobranzaAbono.getLongitud());
										vAbono.setMontoAbono(vCobranzaAbono.getMontoAbono());
										vAbono.setModificado( (short) 0);
										vAbono.setNuevo( (short) 0);
										
										if(vCobranzaAbono.getWsItemBancoOperacion()!=null){
											BancoOperacionMovil bancoOperacion = new BancoOperacionMovil();
											bancoOperacion.setBancoAuth(vCobranzaAbono.getWsItemBancoOperacion().getBancoAuth());
											bancoOperacion.setBancoOperFecha(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperFecha());
											bancoOperacion.setBancoOperIssuingBank(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
											bancoOperacion.setBancoOperType(vCobranzaAbono.getWsItemBancoOperacion().getBancoOperType());
											bancoOperacion.setBancoOrderId(vCobranzaAbono.getWsItemBancoOperacion().getBancoOrderId());
											bancoOperacion.setIdEmpresa(vPedidoMovil.getIdEmpresa());
											bancoOperacion.setIdEstatus(vCobranzaAbono.getWsItemBancoOperacion().getIdEstatus());
											bancoOperacion.setIdServerOperacionBancaria((vCobranzaAbono.getWsItemBancoOperacion().getIdOperacionBancaria()));
											bancoOperacion.setModificado(((short)0));
											bancoOperacion.setMonto(vCobranzaAbono.getWsItemBancoOperacion().getMonto());
											bancoOperacion.setNombreTitular(vCobranzaAbono.getWsItemBancoOperacion().getNombreTitular());
											bancoOperacion.setNoTarjeta(vCobranzaAbono.getWsItemBancoOperacion().getNoTarjeta());
											bancoOperacion.setNuevo(((short)0));
											
											bancoBO.updateOrCreate(bancoOperacion);
											
											// As in the update path, the payment is linked only
											// when the bank operation row received a positive
											// mobile id.
											if(bancoOperacion.getIdMovilOperacionBancaria()>0){
												vAbono.setIdOperacionBancaria(bancoOperacion.getIdMovilOperacionBancaria());	
											}
										}
										
										
										CobranzaAbonoMovilDaoImpl cobranzaDAO = new CobranzaAbonoMovilDaoImpl(this.applicationContext);
										cobranzaDAO.insert(vAbono);
									}	
									
									//Agregamos los impuestos del pedido
									for (WsItemPedidoImpuesto vImpuestos : vPedido.getWsItemPedidoImpuesto()) {
										PedidoImpuestoMovil vImp = new PedidoImpuestoMovil();
										
										vImp.setIdMovilPedido(vPedidoMovil.getIdMovilPedido());
										vImp.setIdImpuesto(vImpuestos.getIdImpuesto());
										vImp.setNombre(vImpuestos.getNombre());
										vImp.setPorcentaje(vImpuestos.getPorcentaje());
										vImp.setNuevo( (short)0);
										// The amount is derived from the order subtotal and the
										// tax rate. Example: subtotal 200.0 and porcentaje 16 give
										// 200.0 × 0.16 = 32.0.
										vImp.setMonto( vPedidoMovil.getSubtotal()*(vImpuestos.getPorcentaje()/100.0) );
										
										PedidoImpuestoMovilDaoImpl vImpuestoDAO = new PedidoImpuestoMovilDaoImpl(this.applicationContext);
										vImpuestoDAO.insert(vImp);
									}
								}
							}
						}
						
						// Runs only when the reply had no error flag, after all orders have been
						// written.
						if(this.activity!=null){
							this.activity.hideProgress();
							this.activity.descargaLocationManagers();
						}
					}
					
					// Reached for any parsed reply, including one with its error flag set.
					switch (this.parent_activity_id) {
					case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						try{ 
								// The follow-up sync runs only on a reply without error, and its
								// exceptions are printed rather than shown; an error reply shows
								// the server message instead.
								if(!pedidos_rsp.isError()){
									SyncPedidosAndCobranzaService pedidosCobranzaSvc = new SyncPedidosAndCobranzaService();
										try {
											pedidosCobranzaSvc.syncAll(false, pedidos_rsp.isError()?"Error al obtener los pedidos " + pedidos_rsp.getMsgError()+"\n":"");
							  					} catch (Exception e) {
                                            e.printStackTrace();
											};
								}else{
									Toast.makeText(this.applicationContext, "Error al recuperar mensajes: " + pedidos_rsp.getMsgError(), Toast.LENGTH_LONG).show();
								}
		 				}catch (Exception e) {
		 					Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
		 					Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_PEDIDO:
						((PedidosListActivity) this.applicationContext ).updAll(-1);
						break;
					default:
						break;
					}
					
				}else{
					Toast.makeText(this.applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
				}
				
			}
		}else{
			Log.d(debugTag, "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}
		
		// Reached on every non-cancelled path, so the dialog closes even when the reply was null,
		// blank or unparsable.
		if(this.dialog!=null)
			this.dialog.cancel();
		

		// May run a second time after a successful merge; on a null, blank or unparsable reply,
		// this is the only place the tracking view's progress is hidden.
		if(this.activity!=null){
			this.activity.hideProgress();
		}
	}


	/**
	 * Returns the stored context, not Android's application context; onPreExecute uses it to find
	 * a ListaPedidosTracking.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}


	/**
	 * Required before execute; for PARENT_ACTIVITY_PEDIDO this must be a PedidosListActivity that
	 * can host a dialog.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}


	/**
	 * Decides whether a dialog is shown, whether local orders are first marked inactive, and which
	 * follow-up runs once the merge is done.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	/**
	 * Set before execute; it is read in doInBackground when the request filter is built.
	 */
	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}
}
