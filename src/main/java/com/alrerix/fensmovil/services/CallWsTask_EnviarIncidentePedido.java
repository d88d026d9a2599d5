/*
 * Sends one local order incident to the web service and, when the server accepts it, stores the
 * server's id for it locally and tells the caller. Before execute, the caller sets the context,
 * the incident and a parent id. onPreExecute uses the session busy flag to avoid overlapping
 * connection tasks, then shows a dialog unless run from the background service. doInBackground
 * sends the request and returns the server's JSON unchanged. onPostExecute parses it. On success
 * it calls NuevoIncidenteActivity.registroExitoso or SyncPedidosAndCobranzaService.syncAll,
 * depending on the parent id. On failure, only the NuevoIncidenteActivity parent gets
 * registroError.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.pedidos.incidentes.NuevoIncidenteActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemPedidoIncidente;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

public class CallWsTask_EnviarIncidentePedido extends AsyncTask<Void, Void, String> {
	/**
	 * Parent 1 means the context is a NuevoIncidenteActivity; parent 2 means it is a
	 * SyncPedidosAndCobranzaService, with no dialog shown.
	 */
	public static final int PARENT_ACTIVITY_NUEVO = 1;
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
	
	/**
	 * The incident to send; onPostExecute updates this same object with the server id and saves
	 * it.
	 */
	private PedidoIncidenteMovil incidenteMovil;
	private static DatosSesion appSesion;
	private ProgressDialog dialog;
	private Context applicationContext;
	private int parent_activity_id=-1;
	/**
	 * Passed through to syncAll when the background service is the parent.
	 */
	private boolean sincronizacionForzadaUsuario = false;
	private Gson gson = new Gson();
	
	@Override
	protected void onPreExecute() {
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();

		// When another connection task holds the flag, this one cancels, and onCancelled reports
		// an error to a NuevoIncidenteActivity parent.
		if(appSesion.isServicioBackgroundConexionActivo()){
			cancel(true);
		}else{
			appSesion.setServicioBackgroundConexionActivo(true);
			// The message text is only set for parent 1; any other parent that is not the service
			// gets a dialog with an empty message.
			String loadingMessage = (getParent_activity_id()==PARENT_ACTIVITY_NUEVO)? "Creando registro del incidente en servidor..." : "";
			if(getParent_activity_id()!=PARENT_ACTIVITY_BACKGROUND_SERVICE)
				dialog = ProgressDialog.show(getApplicationContext(), "Espere", loadingMessage, true);
		}
	}
	@Override
	protected String doInBackground(Void... params) {
		if(isCancelled()){
			return null;
		}

		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = service.getWSConexionMovilPort();
		
		if(appSesion!=null){
			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();
			
			// Without a user and a location, the task returns null, which onPostExecute treats as
			// a failure.
			if(appSesion.getUser_2()!=null 
					&& latitud!=null
					&& longitud!=null){
				
				EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
				empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleado.setUbicacionLatitud(latitud);
				empleado.setUbicacionLongitud(longitud);
				
				String empleadoJSON = gson.toJson(empleado);
				
				String respJSON = null;
				
				if(incidenteMovil!=null){
					WsItemPedidoIncidente incidenteWS = new WsItemPedidoIncidente();
					// The incident holds the local order id; PedidoMovilBO looks up that order so
					// its server id can be sent instead.
					incidenteWS.setIdPedido(new PedidoMovilBO(applicationContext, incidenteMovil.getIdPedido()).getPedidoMovil().getIdServerPedido());
					incidenteWS.setFecha(DateManage.dateToWsString(incidenteMovil.getFechaHora()));
					incidenteWS.setLatitud(incidenteMovil.getLatitud());
					incidenteWS.setLongitud(incidenteMovil.getLongitud());
					incidenteWS.setMotivo(incidenteMovil.getMotivoIncidente());
					incidenteWS.setFolioMovil(incidenteMovil.getFolioMovil());
					String incidenteJSON = gson.toJson(incidenteWS);
					try {
						// An exception here leaves respJSON null, so the caller sees the same
						// failure path as an empty reply.
						respJSON = port.insertPedidoIncidente(empleadoJSON, incidenteJSON);
					} catch (Exception e) {
						e.printStackTrace(); 
					} 
				}
				return respJSON;
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		if(isCancelled()){
			return;
		}

		// Clears the busy flag that onPreExecute set.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		if(result!=null){
			if(!result.trim().equals("")){
				WSResponseInsert respWS = gson.fromJson(result, WSResponseInsert.class);
				if(respWS!=null){
					
					// A parsed reply with no error flag is the only success case: the server id is
					// saved and the modified mark is set to 0 on the local incident.
					if(!respWS.isError()){
						incidenteMovil.setIdServerIncidete((int)respWS.getIdObjetoCreado());
						incidenteMovil.setModificado(0);
						new PedidoIncidenteMovilBO(applicationContext).updateOrCreate(incidenteMovil);
						
						// Parent 1 is told which local incident was registered; parent 2 goes on
						// with syncAll; any other parent gets no callback.
						switch (parent_activity_id) {
						case PARENT_ACTIVITY_NUEVO:
							((NuevoIncidenteActivity)applicationContext).registroExitoso(incidenteMovil.getIdMovilIncidente());
							break;
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							((SyncPedidosAndCobranzaService)applicationContext).syncAll(sincronizacionForzadaUsuario, "");
							break;
						default:
							break;
						}
					}else{
						// Each failure path (error flag, unparsable reply, blank or null result)
						// calls registroError only for parent 1; the background service gets no
						// callback.
						if(parent_activity_id==PARENT_ACTIVITY_NUEVO)
							((NuevoIncidenteActivity)applicationContext).registroError(incidenteMovil.getIdMovilIncidente());
					}
					
				}else{
					if(parent_activity_id==PARENT_ACTIVITY_NUEVO)
						((NuevoIncidenteActivity)applicationContext).registroError(incidenteMovil.getIdMovilIncidente());
				}
			}else{
				if(parent_activity_id==PARENT_ACTIVITY_NUEVO)
					((NuevoIncidenteActivity)applicationContext).registroError(incidenteMovil.getIdMovilIncidente());
			}
		}else{
			if(parent_activity_id==PARENT_ACTIVITY_NUEVO)
				((NuevoIncidenteActivity)applicationContext).registroError(incidenteMovil.getIdMovilIncidente());
		}
		
		if(dialog!=null){
			dialog.cancel();
		}
	}
	@Override
	protected void onCancelled() {
		if(parent_activity_id==PARENT_ACTIVITY_NUEVO)
			((NuevoIncidenteActivity)applicationContext).registroError(incidenteMovil.getIdMovilIncidente());
		
		if(dialog!=null){
			dialog.cancel();
		}
	}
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
	public PedidoIncidenteMovil getIncidenteMovil() {
		return incidenteMovil;
	}
	public void setIncidenteMovil(PedidoIncidenteMovil incidenteMovil) {
		this.incidenteMovil = incidenteMovil;
	}
	/**
	 * @return the sincronizacionForzadaUsuario
	 */
	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}
	/**
	 * @param sincronizacionForzadaUsuario the sincronizacionForzadaUsuario to set
	 */
	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}
	 
}
