/*
 * Downloads the employee's client catalogue from the web service in the background, writes it into
 * the local database, and then notifies the screen that launched the task. onPreExecute uses a
 * session flag so that only one such connection runs at a time, and it shows a progress dialog
 * whose text depends on parent_activity_id. doInBackground builds a JSON request from the session
 * user, the device IMEI and the device location, calls the service and records the bytes used. It
 * then imports additional field definitions, clients, special prices and field contents, in that
 * order. onPostExecute clears the flag, parses the same response again and calls back into the
 * parent screen. The caller must set the context and parent_activity_id before execute(), because
 * onPreExecute reads both.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ClientePrecioConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.WsItemCliente;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoAdicional;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoContenido;
import com.alrerix.sgfens.ws.response.WsItemPrecioCliente;

import java.util.Date;
import java.util.List;

/**
 * Solicita catalogo de clientes asignados a empleado
 *
 */
@Deprecated
public class CallWsTask_SCT_ConsultaClientes extends AsyncTask<Void, Void, String> {

	/**
	 * Values for parent_activity_id. Each one selects the progress text, whether shared clients
	 * are retired before the import, and which screen class applicationContext is cast to when the
	 * task finishes.
	 */
	public static final int PARENT_ACTIVITY_CLIENTES_LIST = 1;
	public static final int PARENT_ACTIVITY_PEDIDOS = 2;
	public static final int PARENT_ACTIVITY_CLIENTES_LIST_PRO = 3;
	public static final int PARENT_ACTIVITY_PEDIDOS_V2 = 4;
	public static final int PARENT_ACTIVITY_TRACKING = 5;
	/**
	 * Name of the data-usage row for this call; the finally block looks up an existing row by this
	 * name so its id can be reused.
	 */
	public static final String PROCESO_CONSULTA_CLIENTE ="Proceso: Consulta cliente";
	
	/**
	 * Static, so every instance shares it; it is assigned only in onPreExecute, so doInBackground
	 * and the callbacks depend on onPreExecute having run first.
	 */
	private static DatosSesion appSesion;
			
	
	private Gson gson = new Gson();
	private ProgressDialog dialog;
	/**
	 * -1 matches no constant, so the default sync message is shown and no screen callback runs at
	 * the end.
	 */
	private int parent_activity_id = -1;
	private User userDto;
	/**
	 * Holds the launching screen itself: the progress dialog is shown on it, and onPostExecute
	 * casts it to the concrete activity class.
	 */
	private Context applicationContext;
	
	@Override
	protected void onPreExecute() {
		// The cast requires the application object of this Context to be a DatosSesion.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		// Cancelling here makes doInBackground return null at once, and completion goes to
		// onCancelled instead of onPostExecute; no dialog is created on this path.
		if(appSesion.isServicioBackgroundConexionActivo() ){
			cancel(true);
			return;
		}
		
		// Set before the dialog is shown; it is cleared in onPostExecute, or in onCancelled when
		// this task had created its dialog.
		appSesion.setServicioBackgroundConexionActivo(true);
		String  progressDialogMessage = "";
		// Only the two client lists and tracking have their own text; PARENT_ACTIVITY_PEDIDOS,
		// PARENT_ACTIVITY_PEDIDOS_V2 and -1 all fall to the longer sync message.
		switch(parent_activity_id){
		case PARENT_ACTIVITY_CLIENTES_LIST:
			progressDialogMessage = "Recuperando listado de Clientes del servidor...";
			break;
		case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
			progressDialogMessage = "Recuperando listado de Clientes del servidor...";
			break;
		case PARENT_ACTIVITY_TRACKING:
			progressDialogMessage = "Actualizando informacion del clientes...";
			break;
		default:
			progressDialogMessage = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
		}

		// Indeterminate dialog; because the last argument is true, it can be cancelled by the
		// user, which does not stop the task.
		dialog = ProgressDialog.show(applicationContext, "Espere", progressDialogMessage,true);
		
	}
	

	@Override
	protected String doInBackground(Void... params) {
		
		// cancel(true) in onPreExecute does not stop the background step from being scheduled, so
		// this check prevents the network call.
		if(isCancelled()){
			return null;
		}
		
		java.net.URL wsURI = appSesion.transformUriWsSctPos();

		// The session supplies both the endpoint and the timeout; the timeout is truncated to int
		// for the service constructor.
		WSConexionMovil_Service service = new WSConexionMovil_Service(wsURI, (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil wsConnection = service.getWSConexionMovilPort();
		
		String respuestaWsJSON = null;
		
		if(appSesion == null){
			return null;
		}
		String empl_latitud = appSesion.getDispositivo_latitud();
		String empl_longitud = appSesion.getDispositivo_longitud();
		// No request is sent unless the session has a user and both coordinates; otherwise
		// respuestaWsJSON stays null, and onPostExecute only logs, closes the dialog and runs the
		// orders-screen callbacks.
		if(appSesion.getUser_2() != null && empl_latitud != null && empl_longitud != null) {

			EmpleadoDtoRequest request = new EmpleadoDtoRequest();
			request.setEmpleadoUsuario(this.appSesion.getUser_2().getUser_name());
			request.setEmpleadoPassword(this.appSesion.getUser_2().getUser_pass());
			request.setDispositivoIMEI(this.appSesion.getDispositivoEmpleado().getIMEI());
			request.setUbicacionLatitud(empl_latitud);
			request.setUbicacionLongitud(empl_longitud);

			// The byte count below is taken from this serialized string, encoded with the platform
			// default charset.
			String requestJSON = gson.toJson(request);
			long byteEnviados = 0;
			long byteRecibidos = 0;
			try {
				//Calcula los bytes enviados del Json
				byteEnviados = requestJSON.getBytes().length;

				// If the call throws, respuestaWsJSON stays null and byteRecibidos stays 0. If the
				// call returns null, getBytes throws, which is caught here, so the response stays
				// null as well.
				respuestaWsJSON = wsConnection.getCatalogoClientesByEmpleado(requestJSON);
				//Calcula los bytes recibidos
				byteRecibidos = respuestaWsJSON.getBytes().length;

			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
			finally {
				//Agrega los bytes a la base de datos
				String proceso = PROCESO_CONSULTA_CLIENTE;
				// The finally block runs whether or not the call succeeded, so failed attempts
				// still record the bytes sent.
				ConsumoDatosMovil dato = new ConsumoDatosMovil();
				ConsumoDatosDaoImpl datoDao = new ConsumoDatosDaoImpl(getApplicationContext());
				ConsumoDatosBO datoBo = new ConsumoDatosBO(getApplicationContext());
				Date modificado = new Date();
				int idDatos1 = datoDao.getIdProceso(proceso);
				// An id of 0 or less is treated as no existing row: the record gets id -1 and a
				// creation date. Otherwise the found id is reused, so updateOrCreate targets that
				// row.
				if (idDatos1 <= 0) {
					dato.setIdConsumoDatos(-1);
					dato.setCreado(modificado);
				} else {
					dato.setIdConsumoDatos(idDatos1);
				}
				dato.setModificado(modificado);
				dato.setNombreProceso(proceso);
				// Stores the total for this call only. For example, 120 bytes sent plus 3500
				// received are stored as 3620.
				dato.setBytesConsumidos(byteEnviados + byteRecibidos);
				datoBo.updateOrCreate(dato);
				Log.d("Bytes en el login", "Proceso:\n" + dato.getNombreProceso() + "\nCreado:\n" + dato.getCreado() + "\nModificado:\n" + dato.getModificado() + "\nConsumidos:\n" + dato.getBytesConsumidos());

			}


			if(respuestaWsJSON != null){
				Log.d(getClass().getSimpleName(), "Respuesta WS: " + respuestaWsJSON);	
				
				// A response that is only whitespace is treated as empty and skips the import.
				if(!respuestaWsJSON.trim().equals("")) {
					
					ConsultaClientesResponse consultaClienteResp = null;
					consultaClienteResp =  gson.fromJson( respuestaWsJSON, ConsultaClientesResponse.class);
					
					
					if(consultaClienteResp != null){
						// Any exception stops the rest of the import, leaving whatever was written
						// so far, and null is returned to onPostExecute so no success is reported;
						// the tracking screen still gets the response and goes on to its orders.
						try{
							
							// On a server-reported error nothing is written locally. The raw
							// response is still returned, so onPostExecute can pass the parsed
							// error to the screen.
							if(consultaClienteResp.isError()){
								Log.d(getClass().getSimpleName(), "Error al descargar datos de clientes de servidor: " + consultaClienteResp.getMsgError());
							} else {
								
								
								/*
								 * Insercion de campos adicionales de cliente
								 */
								List<WsItemClienteCampoAdicional> listaRegistros = consultaClienteResp.getListaCampos();
								// When the list is null, local additional fields are left as they
								// are. An empty list still runs both calls below and writes
								// nothing.
								if(listaRegistros != null  ){

									ClienteCampoAdicionalMovilDaoImpl campoDao = new ClienteCampoAdicionalMovilDaoImpl(applicationContext);
									// Both calls run before any row is written, so every lookup in
									// the loop sees the table after them.
									campoDao.deleteAll();	
									campoDao.marcarInactivos();

									ClienteCampoAdicionalMovilBO campoBo = new ClienteCampoAdicionalMovilBO(applicationContext);

									for (WsItemClienteCampoAdicional regCampo : listaRegistros) {
										
										Log.d(":::::::::::::::::", "Campo adicional " + regCampo.getLabelNombre());
										
										ClienteCampoAdicionalMovil campoOpcional = new ClienteCampoAdicionalMovil();
										
										try{

											// Matches the local row by server field id. If no row
											// matches or the lookup throws, the fresh object is
											// kept and handed to updateOrCreate.
											List<ClienteCampoAdicionalMovil> campoadionals_db = campoDao.findByDynamicWhere(" id_server_cliente_campo_adicional = " + regCampo.getIdClienteCampo());

											if(campoadionals_db.size() > 0){
												campoOpcional = campoadionals_db.get(0);
											}

										} catch(Exception e){
											e.printStackTrace();
										}
										
										
										// These four fields are overwritten from the server
										// whether the row was found or not.
										campoOpcional.setIdClienteCampo(regCampo.getIdClienteCampo());
										campoOpcional.setIdEstatus(regCampo.getIdEstatus());
										campoOpcional.setLabelNombre(regCampo.getLabelNombre());
										campoOpcional.setLabelTipo(regCampo.getLabelTipo());
										
										campoBo.updateOrCreate(campoOpcional);

									}
								}
								
								/*
								 * Insercion de Catalogo  Clientes
								 */
								List<WsItemCliente> listaClientes = consultaClienteResp.getListaClientes();
								if(listaClientes != null){

									// Only the two client-list screens retire shared clients. A
									// client with cliente_compartido=1 is given estatus 0 unless
									// at least one of its local orders has nuevo or modificado
									// equal to 1. For example, orders with flags (0,0) and (0,1)
									// keep the client, while a client with no orders is retired.
									if(parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST || parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO){
										ClienteMovilDaoImpl clienteDaoTemp = new ClienteMovilDaoImpl(applicationContext);
										List<ClienteMovil> clientesCompartidos = clienteDaoTemp.findByDynamicWhere(" cliente_compartido=1", false);
										Log.d("Clientes compartidos",  "Total de clientes compartidos: " + clientesCompartidos.size());
										
										for(ClienteMovil clienteShare: clientesCompartidos){
											// Orders are looked up by the local client id, not by
											// the server id.
											List <PedidoMovil> pedidos= new PedidoMovilDaoImpl(applicationContext).findByIdCliente(clienteShare.getIdMovilCliente());
											Log.d(getClass().getSimpleName(), "Los pedidos que se hicieron con el cliente son " + pedidos.size());
											boolean borrar = true;
											for(PedidoMovil pedido: pedidos){
												Log.d(getClass().getSimpleName(), "Nuevo: " + pedido.getNuevo()  + " Modificado: " + pedido.getModificado());
												if(pedido.getNuevo()==1 || pedido.getModificado() == 1){
													borrar=false;
													Log.d(getClass().getSimpleName(), "Se para el ciclo, el cliente no se borrará");
													break;
												}
											}         
											Log.d(getClass().getSimpleName(), "Si no, entra");
											if(borrar){
												Log.d("No tenía", "Se elimina el cliente");
												clienteShare.setEstatus((short) 0);
												clienteDaoTemp.update(clienteShare);

											}
										
										}
									}
									ClienteMovilDaoImpl campoDao = new ClienteMovilDaoImpl(applicationContext);
									// Runs before the loop; each client present in the response is
									// set back to estatus 1 below, including shared clients that
									// were just retired.
									campoDao.marcarTodosInactivos();

									ClienteMovilBO campoBo = new ClienteMovilBO(applicationContext);
										
									for (WsItemCliente regCliente : listaClientes) {
										
										ClienteMovil clienteMovil = new ClienteMovil();
										
										try{

											// Matches by mobile folio, quoted as an SQL literal by
											// sqlEscapeString. A found row keeps its local id and
											// only has its server id refreshed. With no match, a
											// new object is filled instead.
											List<ClienteMovil> clientes_db = campoDao.findByDynamicWhere(" folio_cliente_movil = " + DatabaseUtils.sqlEscapeString(String.valueOf(regCliente.getFolioClienteMovil())), false);

											if(clientes_db.size() > 0){
												clienteMovil = clientes_db.get(0);
												clienteMovil.setIdCliente(regCliente.getIdCliente());
												Log.d("Clave del cliente", "La clave es: "+ clienteMovil.getIdMovilCliente());
											}

										} catch(Exception e){
											e.printStackTrace();
										}
										// The local sales lock is filled from the server's
										// collection lock value.
										clienteMovil.setCandadoVentas(regCliente.getCandadoCobranza());
										clienteMovil.setApellidoMaternoCliente(regCliente.getApellidoMaternoCliente());
										clienteMovil.setApellidoPaternoCliente(regCliente.getApellidoPaternoCliente());
										clienteMovil.setCalle(regCliente.getCalle());
										clienteMovil.setCelular(regCliente.getCelular());
										clienteMovil.setCodigoPostal(regCliente.getCodigoPostal());
									
										clienteMovil.setColonia(regCliente.getColonia());
										clienteMovil.setContacto(regCliente.getContacto());
										clienteMovil.setCorreo(regCliente.getCorreo());
										clienteMovil.setCorreoAreaInteresante(regCliente.getCorreoAreaInteresada());
										clienteMovil.setEstado(regCliente.getEstado());
										clienteMovil.setExtension(regCliente.getExtension());
										clienteMovil.setLada(regCliente.getLada());
										clienteMovil.setLatitud(regCliente.getLatitud());
										clienteMovil.setLongitud(regCliente.getLongitud());
										clienteMovil.setMunicipio(regCliente.getMunicipio());
										clienteMovil.setNombreCliente(regCliente.getNombreCliente());
										clienteMovil.setNumero(regCliente.getNumero());
										clienteMovil.setNumeroInterior(regCliente.getNumeroInterior());
										clienteMovil.setPais(regCliente.getPais());
										clienteMovil.setRazonSocial(regCliente.getRazonSocial());
										clienteMovil.setRfcCliente(regCliente.getRfcCliente());
										clienteMovil.setTelefono(regCliente.getTelefono());
										clienteMovil.setTelefonoContacto1(regCliente.getTelefonoContacto1());
										clienteMovil.setTelefonoContacto2(regCliente.getTelefonoContacto2());
										clienteMovil.setTelefonoContacto3(regCliente.getTelefonoContacto3());
										clienteMovil.setTelefonoContacto4(regCliente.getTelefonoContacto4());
										clienteMovil.setIdCliente(regCliente.getIdCliente());
										clienteMovil.setFolioClienteMovil(regCliente.getFolioClienteMovil());
										clienteMovil.setDiasVisita(regCliente.getDiasVisita());
										clienteMovil.setSaldoCliente(regCliente.getSaldoCliente());
										// With a reassignment deadline, the client is marked
										// shared. Without one, the shared flag and deadline keep
										// the values of the matched local row, or the defaults of
										// a new object.
										if(regCliente.getFechaLimiteReasignacion()!=null)
										{
											clienteMovil.setFechaLimiteReasignacion(DateManage.parseDateWs(regCliente.getFechaLimiteReasignacion()));
											clienteMovil.setClienteCompartido((short) 1);
										}
										clienteMovil.setFechaUltimaVisita(DateManage.parseDateWs(regCliente.getFechaUltimaVisita()));
										clienteMovil.setPerioricidad(regCliente.getPerioricidad());
										clienteMovil.setNombreComercial(regCliente.getNombreComercial());
										clienteMovil.setPermisoVentaCredito(regCliente.getPermisoVentaCredito());
										// Reactivates the client after marcarTodosInactivos above.
										clienteMovil.setEstatus( (short) 1);
										clienteMovil.setIdCategoria(regCliente.getIdCategoria());
										clienteMovil.setCategoria(regCliente.getCategoria());
										
										clienteMovil.setFechaRegistro(DateManage.parseDateWs(regCliente.getFechaRegistro()));
										clienteMovil.setVentaConsigna(regCliente.getVentaConsigna());
										clienteMovil.setComisionConsigna(regCliente.getComisionConsigna());
										clienteMovil.setCreditoMontoMax(regCliente.getCreditoMontoMax());
										clienteMovil.setCreditoDiasMax(regCliente.getCreditoDiasMax());
										clienteMovil.setClave(regCliente.getClave());
										clienteMovil.setPuntosAcumulables(regCliente.getPuntosAcumulables());
										clienteMovil.setPorcentajeAcumulables(regCliente.getPorcentajeAcumulable());
										
										
										campoBo.updateOrCreate(clienteMovil);
										
										/*
										 * Insercion de Catalogo  Precios Especiales
										 */
										ClientePrecioConceptoMovil precioClMovil = null;
										// Prices are keyed by server client id and concept id. The
										// nested list is read without a null check, so a missing
										// list throws and ends the import at the outer catch.
										ClientePrecioConceptoMovilBO campoPrBo = new ClientePrecioConceptoMovilBO(getApplicationContext());
										for(WsItemPrecioCliente precioCl: regCliente.getListaPreciosEspeciales().getLista()){
											precioClMovil = null;
											try{

												List<ClientePrecioConceptoMovil> precioescl_db = new ClientePrecioConceptoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_cliente=" + regCliente.getIdCliente() +
												                                                                                                                       " AND id_concepto=" + precioCl.getIdConcepto() );
												if(precioescl_db.size() > 0){
													precioClMovil = precioescl_db.get(0);
												}

											} catch(Exception e){
												// Sin precio previo: se crea uno nuevo abajo
											}
											
											// Client and concept ids are set only on a new row; a
											// found row already matches both.
											if(precioClMovil == null){
												precioClMovil = new ClientePrecioConceptoMovil();
												precioClMovil.setIdCliente(regCliente.getIdCliente());
												precioClMovil.setIdConcepto(precioCl.getIdConcepto());
											}
											// The status and all nine price fields are overwritten
											// from the server on every import.
											precioClMovil.setIdEstatus(precioCl.getEstatus());

											precioClMovil.setPrecioClienteDocena(precioCl.getPrecioClienteDocena());
											precioClMovil.setPrecioClienteEspecial(precioCl.getPrecioClienteEspecial());
											precioClMovil.setPrecioClienteMayoreo(precioCl.getPrecioClienteMayoreo());
											precioClMovil.setPrecioClienteMedio(precioCl.getPrecioClienteMedio());
											precioClMovil.setPrecioClienteUnitario(precioCl.getPrecioClienteUnitario());

											precioClMovil.setPrecioUnitarioGranelCliente(precioCl.getPrecioUnitarioGranelCliente());
											precioClMovil.setPrecioMedioGranelCliente(precioCl.getPrecioMedioGranelCliente());
											precioClMovil.setPrecioMayoreoGranelCliente(precioCl.getPrecioMayoreoGranelCliente());
											precioClMovil.setPrecioEspecialGranelCliente(precioCl.getPrecioEspecialGranelCliente());

											

											campoPrBo.updateOrCreate(precioClMovil);

										}

										/*
										 * Insercion de Catalogo  Campos de cliente
										 */
										ClienteCampoContenidoMovil campoCont = null;
										ClienteCampoContenidoMovilBO campoContBo = new ClienteCampoContenidoMovilBO(getApplicationContext());
										// Each content row is matched by its server content id. A
										// lookup failure is printed and treated the same as no
										// match.
										for(WsItemClienteCampoContenido rCampo: regCliente.getListaCampoContenido().getLista()){
											campoCont = null;

											ClienteCampoContenidoMovilDaoImpl campoContDao = new ClienteCampoContenidoMovilDaoImpl(getApplicationContext());
											
											try{

												List<ClienteCampoContenidoMovil> campoContenido_db = campoContDao.findByDynamicWhere(" id_server_cliente_campo_contenido = " + rCampo.getIdContenido());

												if(campoContenido_db.size() > 0){
													campoCont = campoContenido_db.get(0);
												}

											} catch(Exception e){
												e.printStackTrace();
											}

											if(campoCont == null){
												campoCont = new ClienteCampoContenidoMovil();
											}

											campoCont.setIdContenido(rCampo.getIdContenido());
											campoCont.setIdClienteCampo(rCampo.getIdClienteCampo());
											campoCont.setIdCliente(rCampo.getIdCliente());
											// Links the content to the local client row as well as
											// to the server client id set just above.
											campoCont.setIdMovilCliente(clienteMovil.getIdMovilCliente());
											campoCont.setLabelValor(rCampo.getLabelValor());
											// Resets the local modified mark, since the value now
											// equals the server's.
											campoCont.setModificado(0);

											campoContBo.updateOrCreate(campoCont);
										}
										
									}
								}
								
								Log.d(getClass().getSimpleName(), "Datos de clientes descargados.");
														
							}
														
	
						} catch(Exception e){
							Log.d(getClass().getSimpleName(), e.toString());
							if(parent_activity_id != PARENT_ACTIVITY_TRACKING) return null;
						}
					}
					
				} else {
					Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
				}
				
			} else {
				Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
			}
			
		}
		
		return respuestaWsJSON;
	}

	@Override
	protected void onPostExecute(String respJSON) {
		
		if(isCancelled()){
			return;
		}
		
		// Cleared before parsing, so a new task can start even if a screen callback below throws.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		if(respJSON != null){
			
			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			
			if(!respJSON.trim().equals("")) {	
				ConsultaClientesResponse consultaClienteResp = null;
				// The response is parsed again, because doInBackground passes only the raw string.
				consultaClienteResp =  gson.fromJson( respJSON, ConsultaClientesResponse.class);
				if(consultaClienteResp != null){
					// PARENT_ACTIVITY_PEDIDOS, PARENT_ACTIVITY_PEDIDOS_V2 and -1 match no case
					// here; the orders screens are handled after the dialog closes.
					switch(parent_activity_id){
					case PARENT_ACTIVITY_CLIENTES_LIST:
						try{
							// If applicationContext is a different screen, the ClassCastException
							// is caught and the generic failure toast is shown.
							ClientesListActivity activity =  (ClientesListActivity) applicationContext;
							if(!consultaClienteResp.isError()){
								Toast.makeText(applicationContext, "Información de lista de clientes actualizada correctamente.",Toast.LENGTH_LONG).show();
								// On success, categories are reloaded after the toast; on a server
								// error, the parsed response goes to the screen's error handler
								// instead.
								activity.consultaCategorias();
							} else{
								activity.consultaServidor_Error(consultaClienteResp);
							}
							
						} catch(Exception e){
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_CLIENTES_LIST_PRO:
						try{
							ClientesListProActivity activity =  (ClientesListProActivity) applicationContext;
							if(!consultaClienteResp.isError()){
								Toast.makeText(applicationContext, "Información de lista de clientes actualizada correctamente.",Toast.LENGTH_LONG).show();
								activity.consultaCategorias();
							} else{
								activity.consultaServidor_Error(consultaClienteResp);
							}
							
						} catch(Exception e){
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_TRACKING:
						try{
							
							ListaPedidosTracking activity =  (ListaPedidosTracking) applicationContext;
							
							if(activity != null){
								// Tracking continues to descargaLim whether or not the response
								// reports an error.
								activity.descargaLim();
								
							}
							
							
						} catch(Exception e){
							Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;
					}
					
					
					
				}  else {
					// Reached only when Gson yields no object for a non-empty response.
					Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor." ,Toast.LENGTH_LONG).show();
				}	
							
				
			} else {
				Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",Toast.LENGTH_LONG).show();
				Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
			}
			
		}  else {
			Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
		}
		
		
				
		// Reached on every path through this method except the early return for a cancelled task.
		if(dialog != null){
			dialog.cancel();
		}

		// Runs after the dialog is closed and on every outcome, including a null response.
		// getApplicationContext here is this task's accessor, so the cast applies to the launching
		// screen.
		if (parent_activity_id == CallWsTask_SCT_ConsultaClientes.PARENT_ACTIVITY_PEDIDOS)
			((PedidosListActivity)getApplicationContext()).descargaLim();
		if (parent_activity_id == CallWsTask_SCT_ConsultaClientes.PARENT_ACTIVITY_PEDIDOS_V2)
			((PedidosListActivityV2)getApplicationContext()).descargaLim();
		
	}
	
	
	@Override
	protected void onCancelled(final String respJSON) {
		// The dialog exists only if onPreExecute passed the busy-flag check and showed it.
		if(dialog != null){
			dialog.cancel();
		}	
		// Cleared only if this task set it (its dialog exists), so a task cancelled because another
		// was running does not clear that task's flag.
		if(dialog != null){
			appSesion.setServicioBackgroundConexionActivo(false);
		} 
	}
	
	/**
	 * Returns the Context set through setApplicationContext, not Android's application context;
	 * onPreExecute derives the session from it.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be called before execute(), since onPreExecute dereferences this Context.
	 */
	public void setApplicationContext(Context context) {
		this.applicationContext = context;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Must be set before execute(); it is read in onPreExecute, in doInBackground and in
	 * onPostExecute.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public User getUserDto() {
		return userDto;
	}

	/**
	 * The request built in doInBackground takes its credentials from the session's getUser_2
	 * rather than from this field.
	 */
	public void setUserDto(User userDto) {
		this.userDto = userDto;
	}

	

}
