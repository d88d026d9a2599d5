/*
 * Uploads one locally stored survey event and its answers to the server's
 * insertaCrFormularioEvento call on a background thread, then stores the server ids that come
 * back. A caller sets the context, the event, the answer list and a parent id before execute.
 * onPreExecute claims the app-wide busy flag; doInBackground builds the employee credentials and
 * the event request, sends both as JSON and logs the bytes used; onPostExecute parses the reply,
 * saves the event and its linked request, and then closes the survey screen or restarts the sync
 * service, depending on the parent id. The eventoSol field carries the linked request from the
 * background step to the post step.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.bo.FormularioEventoMovilBO;
import com.alrerix.fensmovil.bo.ProspectoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearCrFormularioEventoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemCrFormularioRespuestaRequest;
import com.alrerix.sgfens.ws.request.WsItemFrmEventoSolicitudRequest;
import com.alrerix.sgfens.ws.response.CrearCrFormularioEventoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance is meant for one upload; AsyncTask allows execute only once, so the fields set
 * through the setters describe exactly one event.
 */
public class CallWsTask_BR_InsertaFormularioEventoByEmpleado extends AsyncTask<Void, Void, String>{
	
	/**
	 * Name under which this task's sent-plus-received byte count is stored; the record with this
	 * name is looked up and reused on each successful call.
	 */
	public final static String PROCESO_GET_INS_EVENT = "Proceso: Insertar evento";
	
	/**Variable de clase que sólo se puede instanciar una vez para toda la ejecución de la APP*/
    private static DatosSesion appSesion;
    /**Application Context donde se manda llamar el WS*/
	private Context applicationContext;
	/**
	 * Created only when the parent id is not the background service, so it stays null otherwise
	 * and every dismissal checks for null first.
	 */
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	/**
	 * Passed to syncAll after a successful upload started from the background service; defaults to
	 * false.
	 */
	private boolean sincronizacionForzadaUsuario = false;
	/**
	 * Chooses the progress message and what onPostExecute does after the reply. With the default
	 * -1, a dialog is still shown but with an empty message, and no caller-specific step runs.
	 */
	private int parent_activity_id = -1;
	/**
	 * Local request record linked to the event, found in doInBackground and given the server's
	 * request id in onPostExecute; stays null when no row matches.
	 */
	private EventoSolicitudMovil eventoSol = null;
	/**
	 * Event to upload; after a successful reply its idFormularioEvento is replaced by the server
	 * id and modificado is set to 0.
	 */
	private FormularioEventoMovil eventoDto;
	/**
	 * Answers to send; it must be set before execute because doInBackground reads its size.
	 */
	private List<FormularioRespuestaMovil> respuestasList;
	
	/**
	 * Los posibles ID de las acividades o procesos que pueden llamar a esta clase para tomar un tratamiento especial en OnPostExecute
	 * */
	public static final int PARENT_ACTIVITY_NUEVA = 1;
	public static final int PARENT_ACTIVITY_LISTA = 2;
	/**
	 * Background callers get no progress dialog and, on success, trigger syncAll; the context must
	 * then be a SyncPedidosAndCobranzaService, because it is cast to that type.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 5;
	
	
	@Override
    protected void onPreExecute() {
        // The context's application object is cast to DatosSesion, so the context passed in must
        // belong to this app.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
        
        // Only one web service task may run at a time across the app. cancel makes doInBackground
        // return null, and Android then calls onCancelled instead of onPostExecute, so the flag
        // keeps the value the running task set.
        if(appSesion.isServicioBackgroundConexionActivo()){
        	cancel(true);
        	return; // Si ya hay un WS corriendo actualmente cancelamos este nuevo llamado
        }
        
        // Indicando globalmente que ya hay un servicio de conexion a WS consumiendo
        appSesion.setServicioBackgroundConexionActivo(true);
        
        String msg_progressDialog = "";
    	// Both known screens get the same message; any other id leaves it empty.
    	switch (getParent_activity_id()) {
    		case PARENT_ACTIVITY_NUEVA:
    			msg_progressDialog = "Enviando respuestas al servidor...";
    			break;
    		case PARENT_ACTIVITY_LISTA:
    			msg_progressDialog = "Enviando respuestas al servidor...";
    			break;
    		default:
    			break;
		}
    	
    	if(this.parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE)
    		dialog = ProgressDialog.show(getApplicationContext(), "Espere", msg_progressDialog, true);
        
    }
	
	@Override
	protected String doInBackground(Void... params) {
		// A null result means no request was made.
		if( isCancelled() ){ return null; }
		String respJSON = null;
		
		// The endpoint comes from the session; 300000 is passed as the service timeout argument.
		WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), 300000);
		WSConexionMovil port = ws.getWSConexionMovilPort();
		if(appSesion != null){
			if(appSesion != null) {
				// Credentials are sent only when the session user, its name and its password are
				// all present. Otherwise the task returns null, and onPostExecute then only clears
				// the busy flag and closes the dialog.
				if(appSesion.getUser_2() != null && appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null){	
					EmpleadoDtoRequest empReq = new EmpleadoDtoRequest();
					empReq.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
					empReq.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
					empReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
					empReq.setUbicacionLatitud(appSesion.getDispositivo_latitud());
					empReq.setUbicacionLongitud(appSesion.getDispositivo_longitud());
					
					// Without an event nothing is sent and null is returned.
					if(eventoDto != null){
						CrearCrFormularioEventoRequest crearRequest = new CrearCrFormularioEventoRequest();
						crearRequest.setFechaHrCreacion(DateManage.dateToWsString(eventoDto.getFechaHrCreacion()));
						crearRequest.setFolioMovil(eventoDto.getFolioMovil());
						crearRequest.setIdGrupoFormulario(eventoDto.getIdGrupoFormulario());
						crearRequest.setLatitud(eventoDto.getLatitud());
						crearRequest.setLongitud(eventoDto.getLongitud());
						
						// The responder type is compared after trimming and upper-casing, so "
						// prospecto " matches PROSPECTO. Any type other than PROSPECTO or CLIENTE
						// sends the request without an entity.
						if(eventoDto.getTipoEntidadRespondio().trim().toUpperCase().equals("PROSPECTO")){
							 if(eventoDto.getIdEntidadRespondio() > 0 ){
								 ProspectoMovilBO bo = new ProspectoMovilBO(getApplicationContext(), eventoDto.getIdEntidadRespondio());
								 ProspectoMovil prospecto = bo.getProspectoMovil();
								 if ( prospecto != null ){
									 // A prospect with no server id stops the upload with a marker
									 // string that onPostExecute recognises. If the local prospect
									 // is not found, the request still goes out without an entity.
									 if ( prospecto.getIdServerProspecto()<=0) {
										 return "Prospecto no sincronizado";
									 }
									 crearRequest.setIdEntidad(prospecto.getIdServerProspecto());
									 crearRequest.setTipoEntidad("PROSPECTO");
								 }
							 }
						}
						else
						if(eventoDto.getTipoEntidadRespondio().trim().toUpperCase().equals("CLIENTE")){
							if(eventoDto.getIdEntidadRespondio() > 0 ){
								 ClienteMovilBO bo = new ClienteMovilBO(getApplicationContext(), eventoDto.getIdEntidadRespondio());
								 ClienteMovil cliente = bo.getClienteMovil();
								 if ( cliente != null ){
									 // Same rule for clients: the local client's id must be
									 // positive, or the upload stops with the client marker
									 // string.
									 if ( cliente.getIdCliente()<=0) {
										 return "Cliente no sincronizado";
									 }
									 crearRequest.setIdEntidad(cliente.getIdCliente());
									 crearRequest.setTipoEntidad("CLIENTE");
								 }
							 }
						}
						
						try {
							// Only the first request row for this event's mobile id is used. An
							// empty result throws inside the try and leaves eventoSol null, so the
							// request is sent without a solicitud block.
							eventoSol = new EventoSolicitudMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_formulario_evento=" + eventoDto.getIdMovilFormularioEvento()).get(0);
						} catch (Exception e) {
		        			e.printStackTrace();
		        		}
						
						//Si la encuesta tiene solicitud
						if (eventoSol != null) {
							WsItemFrmEventoSolicitudRequest eventoRequest = new WsItemFrmEventoSolicitudRequest();
							eventoRequest.setFechaHrCreacion(DateManage.dateToWsString(eventoSol.getFechaHrCreacion()));
							eventoRequest.setIdEstadoSolicitud(eventoSol.getIdEstadoSolicitud());
							eventoRequest.setIdProductoCredito(eventoSol.getIdProductoCredito());
							// The event's server id is sent together with the request's own ids.
							eventoRequest.setIdFormularioEvento(eventoDto.getIdFormularioEvento());
							eventoRequest.setIdEventoSolicitud(eventoSol.getIdFrmEventoSolicitud());
							crearRequest.setEventoSolicitud(eventoRequest);
						}
						
						
						// An empty answer list sends the request without any answer list set.
						if(respuestasList.size() > 0){
							WsItemCrFormularioRespuestaRequest[] listarequest = new WsItemCrFormularioRespuestaRequest[respuestasList.size()];
							List<WsItemCrFormularioRespuestaRequest> listaRespuestas = new ArrayList<WsItemCrFormularioRespuestaRequest>();
							FormularioCampoMovil formularioMovil;
							boolean agregar_campo;
							
							for(FormularioRespuestaMovil respuesta: respuestasList){
								agregar_campo = true;
								// Field metadata is looked up by the answer's server field key; an
								// answer whose field is not found locally is still sent.
								formularioMovil = new FormularioCampoMovilDaoImpl(getApplicationContext()).findByServerKey(respuesta.getIdFormularioCampo());	
								
								//Evitamos mandar imagenes o archivos (campos tipo 6 y 7)
								if(formularioMovil!=null)
								{
									Log.d("Entra", "Entra");
									// Field types 6 and 7 are dropped before any request item is
									// built.
									if(formularioMovil.getIdTipoCampo()==6 || formularioMovil.getIdTipoCampo()==7)
										agregar_campo = false;									
								}
					        	
								if(respuesta != null && agregar_campo)
								{
									WsItemCrFormularioRespuestaRequest respuestaRequest = new WsItemCrFormularioRespuestaRequest();
									respuestaRequest.setDescripcion(respuesta.getDescripcion());
									respuestaRequest.setIdFormulario(respuesta.getIdFormulario());
									respuestaRequest.setIdFormularioCampo(respuesta.getIdFormularioCampo());
									respuestaRequest.setValor(respuesta.getValor());
									respuestaRequest.setRevisar(respuesta.getRevisar());
									respuestaRequest.setRevisarComentario(respuesta.getRevisarComentario());
									
									formularioMovil = new FormularioCampoMovilDaoImpl(getApplicationContext()).findByServerKey(respuesta.getIdFormularioCampo());
									if(formularioMovil != null){
										if(formularioMovil.getIdTipoCampo() == 6 || formularioMovil.getIdTipoCampo() == 7 ){
											try{
												String rutaArchivo = respuesta.getValor();
												File archivo = null;
												if(!rutaArchivo.trim().equals("")){
													archivo = new File(rutaArchivo);
												}
												ImageManage n=new ImageManage();
												respuestaRequest.setImagen((archivo != null && archivo.exists())? n.fileImageToBase64Bytes(archivo): null);
											}
											catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									listaRespuestas.add(respuestaRequest);
								}
							}
							crearRequest.setListaCrFormularioRespuestaRequest(listaRespuestas);
						}
						
						// The credentials and the event request are serialised separately with
						// Gson and sent as two JSON strings.
						if(appSesion.getUser_2() != null){
							String empJSON = gson.toJson(empReq);
							String crearFormularioEventoJSON = gson.toJson(crearRequest);
							Log.v("crearFormularioEvento",crearFormularioEventoJSON);
							
							// PROCESO, obtener consumo de datos
				        		long bytesEnviados = 0;
							
							try {
								// Only the credentials JSON is counted as sent bytes, and getBytes
								// uses the platform default charset.
								bytesEnviados = empJSON.getBytes().length;
								// Any exception from here on is caught below. If the call itself
								// fails, respJSON stays null; if a later logging step fails, the
								// reply already received is still returned.
								respJSON =  port.insertaCrFormularioEvento(empJSON, crearFormularioEventoJSON);
								
								if(respJSON!=null){
									Log.v("RespuestaInsertar", respJSON);
					        		
					        			long bytesRecibidos = respJSON.getBytes().length;				        			
					        			ConsumoDatosMovil consumoDatosMov = new ConsumoDatosMovil();
					        			ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
					        			ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					        			
					        			// A positive id means a record with this process name
					        			// already exists and is updated. Otherwise a new one is
					        			// built with id -1 and a creation date.
					        			long existeProceso = consumoDatosDaoImpl.getIdProceso(PROCESO_GET_INS_EVENT);
					        			Date date_aux = new Date();
					        			
					        			if(existeProceso <= 0){
					        				//No existe el proceso lo creamos
					        				consumoDatosMov.setIdConsumoDatos(-1); //-1 La app genera en automatico el Id 
						            		consumoDatosMov.setCreado(date_aux);    //La fecha de creacion
												
						            	}else{
						            		//Si existe actualizar el id_proceso
						            		consumoDatosMov.setIdConsumoDatos((int)existeProceso); // Obtenemos el id y hacemos update de ese registo
						            	}

										consumoDatosMov.setModificado(date_aux);  // La fecha de actualización
										consumoDatosMov.setNombreProceso(PROCESO_GET_INS_EVENT);
										// Stores this call's total, for example 300 bytes sent
										// plus 1200 received gives 1500.
										consumoDatosMov.setBytesConsumidos(bytesEnviados + bytesRecibidos);
										

										consumoDatosBO.updateOrCreate(consumoDatosMov);
										
										Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMov.getNombreProceso() +
												"\nCreado:\n"+consumoDatosMov.getCreado() +
												"\nModificado:\n"+consumoDatosMov.getModificado() +
												"\nConsumidos:\n"+consumoDatosMov.getBytesConsumidos()); 	
					        	}
							}											
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}							
					}
				}
			}
		}
		// Returns the server JSON, one of the two not-synchronised markers, or null.
		return respJSON;
	}
	
	@Override
	protected void onPostExecute(String respJSON) {
		if(respJSON!=null){
			// "sin datos" clears the global flag and closes the dialog before returning.
			if(!respJSON.equals("") && respJSON.trim().equals("sin datos")) {
				Log.v("RespuestaInsertar", respJSON);
				Toast.makeText(this.getApplicationContext(), "El prospecto no ha sido registrado en el servidor", Toast.LENGTH_LONG).show();
				appSesion.setServicioBackgroundConexionActivo(false);
				if(dialog != null){
					dialog.cancel();
				}
				return;
			}
		}			
		
		
		// Guard for a cancelled task; the busy flag belongs to the task that was already running.
		if(isCancelled()) return; // Si se cancela no seguir

        // Termina ya el servicio, entonces a poder hacer otro
        appSesion.setServicioBackgroundConexionActivo(false);
        // The flag is cleared before the reply is saved, so another task may start while the local
        // rows are being updated.
        if(respJSON != null){
        	if (!respJSON.equals("") ) {
                Log.e("EncuestarespJSON::", "----> " + respJSON);
                
                // Both marker strings come from doInBackground. When the task was started from the
                // new-survey screen, that screen is closed, which requires the context to be an
                // EncuestaActivity.
                if(respJSON.equals("Prospecto no sincronizado")){
            		Toast.makeText(getApplicationContext(), "No se pudo sincronizar la encuesta, se intentará más tarde", Toast.LENGTH_SHORT).show();
            		if(this.parent_activity_id == PARENT_ACTIVITY_NUEVA)
            			((EncuestaActivity)getApplicationContext()).finish();
                }
                else
                if(respJSON.equals("Cliente no sincronizado")){
            		Toast.makeText(getApplicationContext(), "No se pudo sincronizar la encuesta, se intentará más tarde", Toast.LENGTH_SHORT).show();
            		if(this.parent_activity_id == PARENT_ACTIVITY_NUEVA)
            			((EncuestaActivity)getApplicationContext()).finish();
                }
                else
                {
                // Any other non-empty reply is parsed as the create response; a reply flagged as
                // an error saves nothing and shows no message.
                CrearCrFormularioEventoResponse response = gson.fromJson(respJSON, CrearCrFormularioEventoResponse.class);
                if(response != null){
                	if(!response.isError()){
                		// The server id is cast from the response to int before being stored on
                		// the event.
                		eventoDto.setIdFormularioEvento((int)response.getIdObjetoCreado());
                		eventoDto.setModificado(0);
                		
                		new FormularioEventoMovilBO(getApplicationContext()).updateOrCreate(eventoDto);
                		
                		if (eventoSol != null) {
                			// The linked request gets the solicitud id returned by the server.
                			eventoSol.setIdFrmEventoSolicitud(response.getIdEventoSolicitud());
                			new EventoSolicitudMovilBO(getApplicationContext()).updateOrCreate(eventoSol);
                		}

                		// On success the new-survey screen closes and shows a toast, the list
                		// screen does nothing more, and the background service runs syncAll with
                		// the stored forced-sync flag.
                		switch (this.parent_activity_id) {
                		case PARENT_ACTIVITY_NUEVA:
                			((EncuestaActivity)getApplicationContext()).finish();
                			
                			Toast.makeText(getApplicationContext(), "Encuesta sincronizada con éxito", Toast.LENGTH_SHORT).show();
                    		break;
                		case PARENT_ACTIVITY_LISTA:
                			break;
                		case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                			SyncPedidosAndCobranzaService urlService=((SyncPedidosAndCobranzaService)this.applicationContext);
                			urlService.syncAll(sincronizacionForzadaUsuario,"");
                			break;
                		default:
                			break;
                		}
                	}
                }
                }
            }else{
            	// Reached only for an empty reply string.
            	Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor", Toast.LENGTH_SHORT).show();
            	if(this.parent_activity_id == PARENT_ACTIVITY_NUEVA)
        			((EncuestaActivity)getApplicationContext()).finish();
            }                                
        }
        
        // Closed on every path that reaches here, including error replies and a null result.
        if(dialog != null){
        	dialog.cancel();
        }
	}
	
	@Override
    protected void onCancelled(String resultado) {
		// A cancelled run only closes the dialog and leaves the busy flag unchanged.
		if(dialog != null){
        	dialog.cancel();
        }
    }

    @Override
    protected void onCancelled() {
    	if(dialog != null){
        	dialog.cancel();
        }
    }

	/**********************************************************************
	 * [INI] GETTERS Y SETTERS
	 * ********************************************************************/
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

	public FormularioEventoMovil getEventoDto() {
		return eventoDto;
	}

	public void setEventoDto(FormularioEventoMovil eventoDto) {
		this.eventoDto = eventoDto;
	}

	

	public List<FormularioRespuestaMovil> getRespuestasList() {
		return respuestasList;
	}

	/**
	 * Must be set before execute; the list is read, not copied, during doInBackground.
	 */
	public void setRespuestasList(List<FormularioRespuestaMovil> respuestasList) {
		this.respuestasList = respuestasList;
	}

	/**********************************************************************
	 * [FIN] GETTERS Y SETTERS
	 **********************************************************************/

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	
}
