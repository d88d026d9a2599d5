/*
 * Downloads one page of form groups for the logged-in employee from a web service port and mirrors
 * it into local storage, then starts a fresh task for the next page until the stored download
 * progress is marked finished. onPreExecute claims a session-wide "background connection active"
 * flag so only one such task works at a time. doInBackground sends credentials, device IMEI and
 * location with the stored offset and a page size, records the bytes moved, and upserts groups,
 * form events, solicitations, forms, fields and answers. onPostExecute clears the flag, counts the
 * page and either chains the next task or finishes. Pages share state only through the progress
 * record kept under DESCARGA_GRUPO_FORMULARIO, and the caller must set the context before
 * execute().
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.bo.FormularioCampoMovilBO;
import com.alrerix.fensmovil.bo.FormularioEventoMovilBO;
import com.alrerix.fensmovil.bo.FormularioMovilBO;
import com.alrerix.fensmovil.bo.FormularioRespuestaMovilBO;
import com.alrerix.fensmovil.bo.GrupoFormularioMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaGrupoFormulario;
import com.alrerix.sgfens.ws.response.WsItemCrFrmEventoSolicitud;
import com.alrerix.sgfens.ws.response.WsItemFormulario;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;
import com.alrerix.sgfens.ws.response.WsItemFormularioEvento;
import com.alrerix.sgfens.ws.response.WsItemFormularioRespuesta;
import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario;

import java.util.Date;

/**
 * Takes no parameters and publishes no progress. The String result is the raw JSON response, which
 * onPostExecute parses a second time to decide whether to chain another page.
 */
public class CallWsTask_BR_GetGrupoFormularioByEmpleado extends AsyncTask<Void, Void, String> {
	
	/**
	 * Must be set through setApplicationContext before execute(). onPreExecute casts its
	 * getApplicationContext() to DatosSesion, so that application object must be a DatosSesion.
	 */
	private Context applicationContext;
	/**
	 * One Gson instance serves the request serialization and both parses of the response.
	 */
	private Gson gson = new Gson();
	
    /**
     * Assigned in onPreExecute; doInBackground and both completion callbacks depend on that having
     * run.
     */
    private  DatosSesion appSesion;
    
	private User userDto;
	private DispositivoEmpleado dispositivoEmpleado;
	
	/**
	 * Stays null unless parent_activity_id is one of the three PARENT_ACTIVITY_* values, which is
	 * why every close is guarded by a null check.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Used both as the lookup key for the data-consumption row and as the name stored in it, so
	 * changing the text starts a new row.
	 */
	public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";
	
	/**
	 * With the default of -1 no progress dialog is shown and no completion toast appears.
	 */
	private int parent_activity_id = -1; 
	public static final int PARENT_ACTIVITY_MAIN = 1;
	public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
	/**
	 * All three ids show the dialog, but only this one gets the "updated correctly" toast when the
	 * last page arrives.
	 */
	public static final int PARENT_ACTIVITY_NUEVO = 3;
	private int totalServidor = 0;
	private int totalDescargados = 0;
	private int porDescargar = 0;
	/**
	 * True only when this task set the session flag itself. onCancelled(String) checks it so that
	 * a task cancelled because another held the flag does not clear that other task's claim.
	 */
	private boolean conexionPropia = false;
	
	
	/**
	 * Runs on the main thread, as does the execute() that triggers it, so the check-and-set of the
	 * session flag cannot interleave between two tasks started from that thread.
	 */
	@Override
	protected void onPreExecute() {
		 
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		
        if(appSesion.isServicioBackgroundConexionActivo()){
        	// doInBackground is still invoked after this cancel, and onCancelled(String) runs
        	// instead of onPostExecute.
        	cancel(true);
        	return;
        }else{
        	appSesion.setServicioBackgroundConexionActivo(true);
        	conexionPropia = true;
        }
        
        new ProgresoDescargaMovilBO( applicationContext , ProgresoDescargaMovilBO.DESCARGA_GRUPO_FORMULARIO).getProgresoDescarga();
        
        // The dialog is indeterminate (last argument true) and is shown against the context passed
        // in by the caller.
        if(parent_activity_id == PARENT_ACTIVITY_MAIN  ||  parent_activity_id == PARENT_ACTIVITY_PROSPECTOS_LIST ||  parent_activity_id == PARENT_ACTIVITY_NUEVO){
			dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Consultando formularios...",  true);
		}
		
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		
		
    	// A task cancelled in onPreExecute stops here, before building the port or touching
    	// storage.
    	if(isCancelled()) return "";

		java.net.URL urlWS = appSesion.transformUriWsSctPos();
		// The port is built from the session's service URL, with the server greeting time cast to
		// int as its timeout.
		WSConexionMovil port = new WSConexionMovil_Service(urlWS , (int)  appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
		String responseWS = null;
		
		
		
		// The request is only sent when both user name and password are set. Otherwise responseWS
		// stays null and the "no response" toast path below runs.
		if((appSesion!=null) && appSesion.getUser_2().getUser_name()!=null  && appSesion.getUser_2().getUser_pass()!=null){
				
				EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
				empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
				empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
				
				// The JSON carries user, password, IMEI and the current latitude and longitude.
				String jsonSend =  gson.toJson(empleadoDtoRequest);

				ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
				ProgresoDescargaMovilBO progresoDescBo 
				 = new ProgresoDescargaMovilBO( getApplicationContext() , ProgresoDescargaMovilBO.DESCARGA_GRUPO_FORMULARIO);
				progresoDescargaMovil = progresoDescBo.getProgresoDescarga();
				totalServidor =  progresoDescargaMovil.getTotalRegistrosServidor();
				int descargados = progresoDescargaMovil.getDescargados();
				totalDescargados = descargados;
				// Fixed page size. It is sent to the server and is also the step added to the
				// stored offset after the page is saved.
				porDescargar = 10;
				
				// The stored count is both the offset sent and the base of the next one: for
				// example, 20 stored is sent as the offset and 30 is saved after this page.
				
				try {
					long peso;
					long pesoj;
					// Request size in bytes under the platform default charset, counted for
					// data-usage tracking.
					peso = jsonSend.getBytes().length;
					
					// Asks for porDescargar records starting at offset descargados, taken from the
					// stored progress.
					responseWS = port.getGrupoValidacion(jsonSend , descargados, porDescargar);
					
					if(responseWS!=null){
						
						
						pesoj = responseWS.getBytes().length;
						ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl daoImpl = new  ConsumoDatosDaoImpl(getApplicationContext());
						ConsumoDatosBO bO = new  ConsumoDatosBO(getApplicationContext());
						Date fecha = new Date();
						int id_proceso = -1;
						// One consumption row per process name. If none is found (id <= 0), a new
						// row is built with id -1 and a creation date; otherwise the existing id
						// is reused and only the modification date is set.
						id_proceso = daoImpl.getIdProceso(PROCESO_GET_FORM_EMP);
						if(id_proceso <=0 ){
							
							consumoDatosMovil.setIdConsumoDatos(-1);
							consumoDatosMovil.setCreado(fecha);
							
						}else{
							consumoDatosMovil.setIdConsumoDatos(id_proceso);
							
						}
						consumoDatosMovil.setModificado(fecha);
						consumoDatosMovil.setNombreProceso(PROCESO_GET_FORM_EMP);
						// Stores this call's request plus response size. For example, a 200-byte
						// request and a 5000-byte response give 5200.
						consumoDatosMovil.setBytesConsumidos(peso+pesoj);
						bO.updateOrCreate(consumoDatosMovil);
						Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
						
					}
					
				}  catch (Exception e) {
					e.printStackTrace();
				}
		}
			
			
		if(responseWS!=null){
			
			if(!responseWS.trim().equals("")){
				
				Log.d("::::::::::::::", "resp: " + responseWS);
				// Each group in the parsed response is written before its events, and the events
				// before its forms, fields and answers.
				ConsultaGrupoFormulario grupoFormularioDto = gson.fromJson(responseWS, ConsultaGrupoFormulario.class);
				
				if(responseWS!=null){
					Log.e("TASK_GRUPO", "REALIZANDO OPERACION DE GRUPO FORMULARIO, EL FORMULARIO M\ufffdS PESADO.....SUERTE"); 
					
					for(WsItemGrupoFormulario grupoFormularioItem : grupoFormularioDto.GetGrupoFormulario()){
						
						GrupoFormularioMovil grupoFormularioMovil = null;
						try {
							// get(0) throws on an empty result and the exception is caught, so a
							// group not yet stored leaves this null and falls through to a new
							// record.
							grupoFormularioMovil = new GrupoFormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_grupo_formulario=" + grupoFormularioItem.getIdGrupoFormulario()).get(0);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if(grupoFormularioMovil == null){
							grupoFormularioMovil = new GrupoFormularioMovil();
							// New records get mobile id -1 before being passed to the upsert.
							// Existing ones keep their mobile id and have only their server fields
							// overwritten.
							grupoFormularioMovil.setIdMovilGrupoFormulario(-1);
						}
						
						 grupoFormularioMovil.setDescripcion(grupoFormularioItem.getDescripcion());
						 grupoFormularioMovil.setFechaHrCreacion(grupoFormularioItem.getFechaHrCreacion());
						 grupoFormularioMovil.setIdEmpresa(grupoFormularioItem.getIdEmpresa());
						 grupoFormularioMovil.setIdEstatus(grupoFormularioItem.getIdEstatus());
						 grupoFormularioMovil.setIdGrupoFormulario(grupoFormularioItem.getIdGrupoFormulario());
						 grupoFormularioMovil.setNombre(grupoFormularioItem.getNombre());
						 grupoFormularioMovil.setTipoFormulario(grupoFormularioItem.getTipoFormulario());
						
						 new GrupoFormularioMovilBO(getApplicationContext()).updateOrCreate(grupoFormularioMovil);	        
						
						
						for(WsItemFormularioEvento formularioEventoItem : grupoFormularioItem.getWsItemFormularioEvento()){
						
							FormularioEventoMovil formularioEventoMovil = null;
							
							try {
								formularioEventoMovil = new FormularioEventoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_evento=" +formularioEventoItem.getIdFormularioEvento()).get(0);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							if(formularioEventoMovil == null){
								formularioEventoMovil = new FormularioEventoMovil(); 
								formularioEventoMovil.setIdMovilFormularioEvento(-1);
							}
							
							// Event dates arrive as text and are converted with
							// DateManage.parseDateWs, unlike the group and form dates, which are
							// copied as received.
							formularioEventoMovil.setFechaHrCreacion(DateManage.parseDateWs(formularioEventoItem.getFechaHrCreacion()));
							formularioEventoMovil.setFechaHrEdicion(DateManage.parseDateWs(formularioEventoItem.getFechaHrEdicion()));
							formularioEventoMovil.setIdEmpresa(formularioEventoItem.getIdEmpresa());
							
							ProspectoMovil prospectoMovil = null;
							try{
								// The responding entity is mapped only for type "PROSPECTO"
								// (compared trimmed and upper-cased) when a local prospect with
								// that server id exists. Otherwise idEntidadRespondio keeps its
								// previous value, and a null type throws and is caught with the
								// same result.
								if(formularioEventoItem.getTipoEntidadRespondio().toUpperCase().trim().equals("PROSPECTO")){
									prospectoMovil = new ProspectoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_prospecto=" + formularioEventoItem.getIdEntidadRespondio()).get(0);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							if(prospectoMovil != null ){
								formularioEventoMovil.setIdEntidadRespondio(prospectoMovil.getIdMovilProspecto());
							}
							
							formularioEventoMovil.setIdEstatus(formularioEventoItem.getIdEstatus());
							formularioEventoMovil.setIdFormularioEvento(formularioEventoItem.getIdFormularioEvento());
							formularioEventoMovil.setIdGrupoFormulario(formularioEventoItem.getIdGrupoFormulario());
							formularioEventoMovil.setIdUsuarioCapturo(formularioEventoItem.getIdUsuarioCapturo());
							formularioEventoMovil.setTipoEntidadRespondio(formularioEventoItem.getTipoEntidadRespondio());
							formularioEventoMovil.setLatitud(formularioEventoItem.getLatitud());
							formularioEventoMovil.setLongitud(formularioEventoItem.getLongitud());
							formularioEventoMovil.setFolioMovil(formularioEventoItem.getFolioMovil());
							
							
							new FormularioEventoMovilBO(getApplicationContext()).updateOrCreate(formularioEventoMovil);
							WsItemCrFrmEventoSolicitud  eventoSolicitud= formularioEventoItem.getEventoSolicitud();
							if(eventoSolicitud != null){
									EventoSolicitudMovil itemCrEventoSolicitudMovil = null;
									try {
										// Solicitations are matched by their server key. When none
										// is found, a new record with mobile id -1 is built.
										itemCrEventoSolicitudMovil = new EventoSolicitudMovilDaoImpl(getApplicationContext()).findByServerKey(eventoSolicitud.getIdFrmEventoSolicitud());
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									if(itemCrEventoSolicitudMovil == null){	
										itemCrEventoSolicitudMovil = new EventoSolicitudMovil();
										itemCrEventoSolicitudMovil.setIdMovilEventoSolicitud(-1);
									}
									
									itemCrEventoSolicitudMovil.setFechaHrCreacion(DateManage.parseDateWs(eventoSolicitud.getFechaHrCreacion()));
									itemCrEventoSolicitudMovil.setIdEstadoSolicitud(eventoSolicitud.getIdEstadoSolicitud());
									itemCrEventoSolicitudMovil.setIdFormularioEvento(formularioEventoMovil.getIdMovilFormularioEvento());
									itemCrEventoSolicitudMovil.setIdFrmEventoSolicitud(eventoSolicitud.getIdFrmEventoSolicitud());
									itemCrEventoSolicitudMovil.setIdProductoCredito(eventoSolicitud.getIdProductoCredito());
									itemCrEventoSolicitudMovil.setIdUsuarioEdicion(eventoSolicitud.getIdUsuarioEdicion());
									itemCrEventoSolicitudMovil.setIdUsuarioVerificador(eventoSolicitud.getIdUsuarioVerificador());
									itemCrEventoSolicitudMovil.setSapBp(eventoSolicitud.getSapBp());
									itemCrEventoSolicitudMovil.setSapFechaAmortizacion(eventoSolicitud.getSapFechaAmortizacion());
									itemCrEventoSolicitudMovil.setSapFechaApertura(eventoSolicitud.getSapFechaApertura());
									itemCrEventoSolicitudMovil.setSapInfFechaCorte(eventoSolicitud.getSapInfFechaCorte());
									itemCrEventoSolicitudMovil.setSapInfFechaPago(eventoSolicitud.getSapInfFechaPago());
									itemCrEventoSolicitudMovil.setSapInfPlazoContrato(eventoSolicitud.getSapInfPlazoContrato());
									itemCrEventoSolicitudMovil.setSapNoContrato(eventoSolicitud.getSapNoContrato());
									itemCrEventoSolicitudMovil.setSapTablaAmortizacion(eventoSolicitud.getSapTablaAmortizacion());
									
									new EventoSolicitudMovilBO(getApplicationContext()).updateOrCreate(itemCrEventoSolicitudMovil);	
							
								}
							}
							
							Log.d("Si llega", "Si llega "+grupoFormularioItem.getListaWsItemFormulario().size());
							
							// This loop sits inside the group loop but after the event loop, so it
							// runs once per group, after all of that group's events are saved.
							for(WsItemFormulario itemFormulario : grupoFormularioItem.getListaWsItemFormulario()){
								
								FormularioMovil formularioMovil = null;
								
								try {
									// Forms are matched by server id and saved with
									// createOrUpdate. The form's own dates are copied unchanged.
									formularioMovil = new FormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario ="+itemFormulario.getIdFormulario()).get(0);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								if(formularioMovil == null){
									formularioMovil = new FormularioMovil();
									formularioMovil.setIdMovilFormulario(-1);
								}
								
								formularioMovil.setDescripcion(itemFormulario.getDescripcion());
								formularioMovil.setFechaHrCreacion(itemFormulario.getFechaHrCreacion());
								formularioMovil.setFechaHrUltimaEdicion(itemFormulario.getFechaHrUltimaEdicion());
								formularioMovil.setIdEmpresa(itemFormulario.getIdEmpresa());
								formularioMovil.setIdEstatus(itemFormulario.getIdEstatus());
								formularioMovil.setIdFormulario(itemFormulario.getIdFormulario());
								formularioMovil.setIdGrupoFormulario(itemFormulario.getIdGrupoFormulario());
								formularioMovil.setNombre(itemFormulario.getNombre());
								formularioMovil.setOrdenGrupo(itemFormulario.getOrdenGrupo());
								
								new FormularioMovilBO(getApplicationContext()).createOrUpdate(formularioMovil);
								
								// Each field is matched by its server field id and its server
								// values replace the local ones.
								for(WsItemFormularioCampo campo : itemFormulario.getWsItemFormularioCampo()){
									FormularioCampoMovil formularioCampoMovil = null;
									
									try {
										formularioCampoMovil = new FormularioCampoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_campo="+ campo.getIdFormularioCampo()).get(0);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									
									if(formularioCampoMovil == null){
										formularioCampoMovil = new FormularioCampoMovil();
										formularioCampoMovil.setIdMovilFormularioCampo(-1);
									}
									
									formularioCampoMovil.setDescripcion(campo.getDescripcion());
									formularioCampoMovil.setEtiqueta(campo.getEtiqueta());
									formularioCampoMovil.setIdEmpresa(campo.getIdEmpresa());
									formularioCampoMovil.setIdEstatus(campo.getIdEstatus());
									formularioCampoMovil.setIdFormulario(campo.getIdFormulario());
									formularioCampoMovil.setIdFormularioCampo(campo.getIdFormularioCampo());
									formularioCampoMovil.setIdFormularioValidacion(campo.getIdFormularioValidacion());
									formularioCampoMovil.setIdTipoCampo(campo.getIdTipoCampo());
									formularioCampoMovil.setIsRequerido(campo.getIsRequerido());
									formularioCampoMovil.setNoSeccion(campo.getNoSeccion());
									formularioCampoMovil.setOpciones(campo.getOpciones());
									formularioCampoMovil.setOrdenFormulario(campo.getOrdenFormulario());
									formularioCampoMovil.setValorDefecto(campo.getValorDefecto());
									formularioCampoMovil.setValorSugerencia(campo.getValorSugerencia());
									formularioCampoMovil.setVariableFormula(campo.getVariableFormula());
									
									new FormularioCampoMovilBO(getApplicationContext()).createOrUpdate(formularioCampoMovil);
								}
								
								// Answers come after events, since each one maps its server event
								// id to the local event's mobile id.
								for(WsItemFormularioRespuesta respuesta : itemFormulario.getWsItemFormularioRespuesta()){
									
									FormularioEventoMovil evento = null;
									
									try {
										// If the event is not stored locally, evento is null. The
										// lookup below then throws and is caught, so the answer is
										// saved as a new row without an event id.
										evento = new FormularioEventoMovilDaoImpl(getApplicationContext()).findByServerKey(respuesta.getIdFormularioEvento());
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									
									FormularioRespuestaMovil formularioRespuestaMovil = null;
									
									try {
										// An answer is identified by the pair of local event id
										// and server field id.
										formularioRespuestaMovil = new FormularioRespuestaMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_formulario_evento="+evento.getIdMovilFormularioEvento()+" AND id_formulario_campo="+respuesta.getIdFormularioCampo()).get(0);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if(formularioRespuestaMovil == null){
										formularioRespuestaMovil = new FormularioRespuestaMovil();
										formularioRespuestaMovil.setIdMovilFormularioRespuesta(-1);
									}
									
									formularioRespuestaMovil.setDescripcion(respuesta.getDescripcion());
									formularioRespuestaMovil.setIdEmpresa(respuesta.getIdEmpresa());
									formularioRespuestaMovil.setIdEstatus(respuesta.getIdEstatus());
									formularioRespuestaMovil.setIdFormulario(respuesta.getIdFormulario());
									formularioRespuestaMovil.setIdFormularioCampo(respuesta.getIdFormularioCampo());
									
									if(evento != null){
										formularioRespuestaMovil.setIdFormularioEvento(evento.getIdMovilFormularioEvento());		
									}
									
									formularioRespuestaMovil.setIdFormularioRespuesta(respuesta.getIdFormularioRespuesta());
									formularioRespuestaMovil.setValor(respuesta.getValor());
									
									new FormularioRespuestaMovilBO(getApplicationContext()).updateOrCreate(formularioRespuestaMovil);
								}
							}
						}
					
					
					// This progress update runs even when the response held no groups. The stored
					// count always advances by the page size, counted from the offset sent.
					ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
					// The progress record is reread rather than reusing the one from before the
					// call.
					ProgresoDescargaMovilBO progresoDescBo = new ProgresoDescargaMovilBO( getApplicationContext() , ProgresoDescargaMovilBO.DESCARGA_GRUPO_FORMULARIO);
					progresoDescargaMovil = progresoDescBo.getProgresoDescarga();
					
					if(progresoDescargaMovil!= null){
							
							progresoDescargaMovil.setDescargados(totalDescargados + porDescargar);
							// Example: with 20 sent as offset and a page of 10, 30 is stored. If
							// the server total is 25 or 30, 30 reaches it, so the download is
							// marked finished and the count is reset to 0 for the next full
							// download.
							if(progresoDescargaMovil.getTotalRegistrosServidor() <=  progresoDescargaMovil.getDescargados() ){
								progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
								progresoDescargaMovil.setDescargados(0);
							}
							
							progresoDescBo.updateOrCreate(progresoDescargaMovil);
							
					}
					
				}
										
			}else{
				
				// A Toast needs a Looper, so it is shown from the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
					}
				});
			}
			
		}else{
			// Same message as the blank-response case, posted to the main thread for a null
			// response, including when credentials were missing.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
				}
			});
		}
		
		// Returns the raw response, which may be null, or "" when the task was already cancelled.
		return responseWS;
	}



	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (dialog != null) {
            dialog.cancel();
        }
	}



	@Override
	protected void onPostExecute(String respJSON) {
		
		if(isCancelled()) return;
		
		// Cleared before any chained task is started. execute() runs the next task's onPreExecute
		// at once, and with the flag still set that task would cancel itself.
		appSesion.setServicioBackgroundConexionActivo(false);
		ConsultaGrupoFormulario item = null;
		if(respJSON!=null){
			
			if(!respJSON.trim().equals("")){
				
				Log.d("::::::::::::::", "resp: " + respJSON);
				item = gson.fromJson(respJSON, ConsultaGrupoFormulario.class);
				
				// Only a parsed, non-error response counts as a finished page and can trigger the
				// next one.
				if(item!=null && !item.isError()){
					
					ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
					ProgresoDescargaMovilBO progresoDescBo 
					 = new ProgresoDescargaMovilBO( getApplicationContext() , ProgresoDescargaMovilBO.DESCARGA_GRUPO_FORMULARIO);
					progresoDescargaMovil = progresoDescBo.getProgresoDescarga();
					
					if(progresoDescargaMovil!= null){
							
							// Counts how many pages have been processed successfully.
							progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
							
							progresoDescBo.updateOrCreate(progresoDescargaMovil);
							
							
							// An AsyncTask instance runs only once, so each page uses a new task
							// with the same context and parent id. That task reads the offset
							// advanced in doInBackground.
							if(progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
								CallWsTask_BR_GetGrupoFormularioByEmpleado  pedir = new CallWsTask_BR_GetGrupoFormularioByEmpleado();
								pedir.setApplicationContext(getApplicationContext());
								pedir.setParent_activity_id(parent_activity_id);
								pedir.execute();
							}else{
								if(parent_activity_id == PARENT_ACTIVITY_NUEVO){
									Toast.makeText(getApplicationContext(), "Información de formularios actualizada correctamente", Toast.LENGTH_LONG).show();
								}
							}
							
					}
					
				}
			}else{
				
				Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
			}
			
		}else{
			Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
		}
		
		// Closed after any chained task has already shown its own dialog, so each page's dialog is
		// closed by its own task.
		if (dialog != null) {
            dialog.cancel();
        }
		
	}
	
	/**
	 * Runs on the main thread after doInBackground returns, whenever cancel was requested,
	 * including the cancel made in onPreExecute.
	 */
	@Override
	protected void onCancelled(String result) {

		// This reports the cancel even when it came from onPreExecute finding another connection
		// already active. In that case the flag belongs to that other task and is left set.
		Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
			
		if (dialog != null) {
            dialog.cancel();
        }
		// Releases the session flag only if this task was the one that set it.
		if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
			appSesion.setServicioBackgroundConexionActivo(false);
		}
	}



	public Context getApplicationContext() {
		return applicationContext;
	}



	/**
	 * Required before execute(). onPreExecute dereferences this context as its first step.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}


	public int getParent_activity_id() {
		return parent_activity_id;
	}


	/**
	 * Pass one of the PARENT_ACTIVITY_* constants to get the progress dialog. The value is handed
	 * on to every chained task.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

}
