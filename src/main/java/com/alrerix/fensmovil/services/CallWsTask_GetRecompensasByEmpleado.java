/*
 * Downloads the logged-in employee's loyalty rewards from the mobile web service and replaces the
 * rewards stored on the device with them. onPreExecute raises the session's background-connection
 * flag and may show a progress dialog. doInBackground builds a JSON request from the session user,
 * the device IMEI and the device location, then calls the service. onPostExecute clears the flag,
 * parses the reply, rebuilds the rewards table from the entries that pass local stock checks, and
 * shows a toast on any failure. The caller must set the context, and optionally the parent id,
 * before calling execute().
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaRecompensaLealtadClienteResponse;
import com.alrerix.sgfens.ws.response.WsItemRecompensaLealtadCliente;

/**
 * Takes no input and reports no progress; the String result is the raw JSON reply, or null when no
 * call was made or the call threw.
 */
public class CallWsTask_GetRecompensasByEmpleado extends AsyncTask<Void, Void, String>{

	/**
	 * Used for the session cast, the DAOs, the progress dialog and every toast, so it must be set
	 * before execute().
	 */
	private Context applicationContext;
	private ProgressDialog dialog;
	private DatosSesion appSesion;
	/**
	 * Callers pass one of these to setParent_activity_id; only LISTA gets the extra dialog cancel
	 * on success, and BG suppresses the dialog entirely.
	 */
	public final static int PARENT_ACTIVITY_LISTA = 1; 
	public final static int PARENT_ACTIVITY_BG = 2;
	/**
	 * The dialog is also suppressed for this value, but it is private, so a caller can only pass
	 * 100 as a literal.
	 */
	private final int PARENT_ACTUALIZAR_TODO = 100;
	/**
	 * The default of -1 matches neither suppressing value, so a task left at the default shows the
	 * progress dialog.
	 */
	private int parent_activity_id;
	private int intentosSyncErrorServidor;
	private EmpleadoMovil usuario;
	/**
	 * A single instance serialises the request and parses the response.
	 */
	private Gson gson = new Gson();
	private boolean sincronizacionForzadaUsuario;
	
	/**
	 * Starts with no parent id and the forced-sync flag off.
	 */
	public CallWsTask_GetRecompensasByEmpleado(){
		sincronizacionForzadaUsuario = false;
		parent_activity_id = -1;
		intentosSyncErrorServidor = 0;
	}
	
	@Override
	protected void onPreExecute(){
		// The context must be set through setApplicationContext before execute(), or this cast
		// fails with a null pointer. The task also raises the session's background connection flag
		// until onPostExecute.
		appSesion = (DatosSesion)applicationContext.getApplicationContext();
		if(!appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(true);
		
		getParent_activity_id();
		// The dialog is shown only for parent ids other than 2 and 100; otherwise dialog stays
		// null, and the later cancel calls skip it.
		if(this.getParent_activity_id()!=PARENT_ACTIVITY_BG && this.getParent_activity_id()!=PARENT_ACTUALIZAR_TODO){
			dialog = ProgressDialog.show(getApplicationContext(), 
					"Espere", 
					"Descargado recompensas...", true);
		}
		
		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		if (isCancelled()) return null;
		
		
		WSConexionMovil_Service servicio = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),(int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil cliente = servicio.getWSConexionMovilPort();
		String respJSON = null;
		if(appSesion == null)
			return null;
		
		String dispositivo_latitud = appSesion.getDispositivo_latitud();
		String dispositivo_longitud = appSesion.getDispositivo_longitud();
		
		// If the session user or either coordinate is null, no request is sent and null is
		// returned, which onPostExecute reports as "no response from the server".
		if(appSesion.getUser_2()!=null && dispositivo_latitud!=null && dispositivo_longitud!=null){
		
			
			EmpleadoDtoRequest requestLog = new EmpleadoDtoRequest();
			/**Información de Usuario*/
			requestLog.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			requestLog.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			/**Información del dispositivo*/
			requestLog.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			requestLog.setUbicacionLatitud(dispositivo_latitud);
			requestLog.setUbicacionLongitud(dispositivo_longitud);
			// The whole request travels to the service as a single JSON string argument.
			final String requestLogJSON = gson.toJson(requestLog);
			
			
			try {
				
				// Any exception is only logged, so respJSON stays null and the user sees the same
				// no-connection toast as with a missing user or location.
				respJSON = cliente.getRecompensaLealtadCliente(requestLogJSON);
				
			}catch (Exception e) {
				Log.d(getClass().getSimpleName(), e.toString());
			}
		
		}
		
		return respJSON;
		
	}
	
	@Override
	protected void onPostExecute(String respJSON){
		//Indico que este proceso ha finalizado
		appSesion.setServicioBackgroundConexionActivo(false);

		// A null reply and an empty reply produce the same message.
		if(respJSON!=null){
			if(!respJSON.equals("")){
				
				Log.d( getClass().getSimpleName(),"RESP: "+respJSON);
				
				ConsultaRecompensaLealtadClienteResponse response = null;
				try {
					// If the JSON does not parse, response stays null and the user is told to
					// check the app version.
					response = gson.fromJson(respJSON, ConsultaRecompensaLealtadClienteResponse.class);
				} catch (JsonParseException e) {
					Log.d(getClass().getSimpleName(), e.toString());
				}
				
				if(response!=null){
					if(!response.isError()){
						
						if(response.getRecompensaLealtad()!=null){
							
							// Stored rewards are deleted only once a non-error reply with a
							// non-null list arrives, so a failed download leaves the previous
							// rewards intact; an empty list clears them.
							RecompensasDaoImpl recompensasDao = new RecompensasDaoImpl(applicationContext); 
							
							if(recompensasDao.findAll()!=null && recompensasDao.findAll().size()>0){
								recompensasDao.deleteAll();
							}
							
							// Each entry is sorted by which of its two concept ids are positive.
							// When a linked concept is not found locally by server id, or its
							// local stock is not above zero, the entry is dropped. Example:
							// purchase id 5 and gift id 9 with the gift's stock at 0 means nothing
							// is inserted.
							for(WsItemRecompensaLealtadCliente recompensaWs : response.getRecompensaLealtad()){
								if(recompensaWs.getIdConceptoCompra()>0 && recompensaWs.getIdConceptoRegalo()>0){
									
									ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(applicationContext);
									// Looks up the local product by its server id; the first
									// argument is the column condition that the DAO receives.
									ConceptoMovil conceptoCompra = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", recompensaWs.getIdConceptoCompra());
									ConceptoMovil conceptoRegalo = new ConceptoMovilDaoImpl(applicationContext).findByPrimaryKeyServer("id_server_concepto=", recompensaWs.getIdConceptoRegalo());
									
									if(conceptoCompra!=null && conceptoRegalo!=null){
										if(conceptoCompra.getStock()>0 && conceptoRegalo.getStock()>0){
											//se agrega
											RecompensasMovil recompensa = new RecompensasMovil();
											
											recompensa.setCantidadCompra(recompensaWs.getCantidadCompra());
											recompensa.setNombre(recompensaWs.getNombre());
											recompensa.setCantidadRegalo(recompensaWs.getCantidadRegalo());
											recompensa.setCodigo(recompensaWs.getCodigo());
											// Both dates go through DateManage.parseDateMex before
											// storage.
											recompensa.setFechaInicio(DateManage.parseDateMex(recompensaWs.getFechaInicio()));
											recompensa.setFechaVencimiento(DateManage.parseDateMex(recompensaWs.getFechaVencimiento()));
											recompensa.setIdConceptoCompra(recompensaWs.getIdConceptoCompra());
											recompensa.setIdConceptoRegalo(recompensaWs.getIdConceptoRegalo());
											recompensa.setIdTipo(recompensaWs.getIdTipo());
											recompensa.setPorcentajeCompra(recompensaWs.getPorcentajeCompra());
											recompensa.setPuntosCompra(recompensaWs.getPuntosCompra());
											recompensa.setPrecioCompra(recompensaWs.getPrecioCompra());
											recompensa.setIdCliente(recompensaWs.getIdCliente());
											// The local record's server id is taken from the
											// promotion id in the reply.
											recompensa.setIdServerRecompensa(recompensaWs.getIdPromocion());
											recompensasDao.insert(recompensa);
										}
									}
									
									
								}else if(recompensaWs.getIdConceptoRegalo()>0 && recompensaWs.getIdConceptoCompra()<=0){
									
									ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(applicationContext);
									ConceptoMovil conceptoRegalo = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", recompensaWs.getIdConceptoRegalo());
									
									if(conceptoRegalo!=null){
										if(conceptoRegalo.getStock()>0){
											//se agrega
											RecompensasMovil recompensa = new RecompensasMovil();
											
											recompensa.setCantidadCompra(recompensaWs.getCantidadCompra());
											recompensa.setNombre(recompensaWs.getNombre());
											recompensa.setCantidadRegalo(recompensaWs.getCantidadRegalo());
											recompensa.setCodigo(recompensaWs.getCodigo());
											recompensa.setFechaInicio(DateManage.parseDateMex(recompensaWs.getFechaInicio()));
											recompensa.setFechaVencimiento(DateManage.parseDateMex(recompensaWs.getFechaVencimiento()));
											recompensa.setIdConceptoCompra(recompensaWs.getIdConceptoCompra());
											recompensa.setIdConceptoRegalo(recompensaWs.getIdConceptoRegalo());
											recompensa.setIdTipo(recompensaWs.getIdTipo());
											recompensa.setPorcentajeCompra(recompensaWs.getPorcentajeCompra());
											recompensa.setPuntosCompra(recompensaWs.getPuntosCompra());
											recompensa.setPrecioCompra(recompensaWs.getPrecioCompra());
											recompensa.setIdCliente(recompensaWs.getIdCliente());
											recompensa.setIdServerRecompensa(recompensaWs.getIdPromocion());
											recompensasDao.insert(recompensa);
										}
									}
									
								}else if(recompensaWs.getIdConceptoRegalo()<=0 && recompensaWs.getIdConceptoCompra()>0){
									ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(applicationContext);
									ConceptoMovil conceptoRegalo = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", recompensaWs.getIdConceptoCompra());
									
									if(conceptoRegalo!=null){
										if(conceptoRegalo.getStock()>0){
											//se agrega
											RecompensasMovil recompensa = new RecompensasMovil();
											
											recompensa.setCantidadCompra(recompensaWs.getCantidadCompra());
											recompensa.setNombre(recompensaWs.getNombre());
											recompensa.setCantidadRegalo(recompensaWs.getCantidadRegalo());
											recompensa.setCodigo(recompensaWs.getCodigo());
											recompensa.setFechaInicio(DateManage.parseDateMex(recompensaWs.getFechaInicio()));
											recompensa.setFechaVencimiento(DateManage.parseDateMex(recompensaWs.getFechaVencimiento()));
											recompensa.setIdConceptoCompra(recompensaWs.getIdConceptoCompra());
											recompensa.setIdConceptoRegalo(recompensaWs.getIdConceptoRegalo());
											recompensa.setIdTipo(recompensaWs.getIdTipo());
											recompensa.setPorcentajeCompra(recompensaWs.getPorcentajeCompra());
											recompensa.setPuntosCompra(recompensaWs.getPuntosCompra());
											recompensa.setPrecioCompra(recompensaWs.getPrecioCompra());
											recompensa.setIdCliente(recompensaWs.getIdCliente());
											recompensa.setIdServerRecompensa(recompensaWs.getIdPromocion());
											recompensasDao.insert(recompensa);
										}
									}
									
								}else if(recompensaWs.getIdConceptoRegalo()<=0 && recompensaWs.getIdConceptoRegalo()<=0){
									
									RecompensasMovil recompensa = new RecompensasMovil();
									
									recompensa.setCantidadCompra(recompensaWs.getCantidadCompra());
									recompensa.setNombre(recompensaWs.getNombre());
									recompensa.setCantidadRegalo(recompensaWs.getCantidadRegalo());
									recompensa.setCodigo(recompensaWs.getCodigo());
									recompensa.setFechaInicio(DateManage.parseDateMex(recompensaWs.getFechaInicio()));
									recompensa.setFechaVencimiento(DateManage.parseDateMex(recompensaWs.getFechaVencimiento()));
									recompensa.setIdConceptoCompra(recompensaWs.getIdConceptoCompra());
									recompensa.setIdConceptoRegalo(recompensaWs.getIdConceptoRegalo());
									recompensa.setIdTipo(recompensaWs.getIdTipo());
									recompensa.setPorcentajeCompra(recompensaWs.getPorcentajeCompra());
									recompensa.setPuntosCompra(recompensaWs.getPuntosCompra());
									recompensa.setPrecioCompra(recompensaWs.getPrecioCompra());
									recompensa.setIdCliente(recompensaWs.getIdCliente());
									recompensa.setIdServerRecompensa(recompensaWs.getIdPromocion());
									recompensasDao.insert(recompensa);
									
								}
								
							}
							
							
						}
						
						
						// Extra cancel for the list screen; the unconditional cancel at the end of
						// the method also covers this case.
						if(parent_activity_id==PARENT_ACTIVITY_LISTA){
							if(dialog!=null){
								dialog.cancel();
							}
						}
						
						
					}else{
						// The server reported an error; its message is shown, and the final cancel
						// closes the dialog.
						Toast.makeText(
								getApplicationContext(), 
								"Ocurrió el siguiente error al consultar los productos: "+response.getMsgError(),
								Toast.LENGTH_LONG).show();
						
					}
					
				}else{
					Toast.makeText(
							getApplicationContext(), 
							"Ocurrio un error al convertir la respuesta del servidor, revise tener la version actual de la app",
							Toast.LENGTH_LONG).show();
					
				}
				
			}else{
				Toast.makeText(
						getApplicationContext(), 
						"No se recibió respuesta del servidor, verificque su conexión a Internet",
						Toast.LENGTH_LONG).show();
			}
			
		}else{
			Toast.makeText(
					getApplicationContext(), 
					"No se recibió respuesta del servidor, verificque su conexión a Internet",
					Toast.LENGTH_LONG).show();
		}
		
		// Runs on every path, so an error never leaves the dialog open; it is skipped when no
		// dialog was shown.
		if(dialog!=null)
			dialog.cancel();
		
	
	}

	/**
	 * In the code shown, this flag is only stored and returned.
	 */
	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Required before execute(); onPreExecute derives the session from this context.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Set before execute(), because onPreExecute reads the value to decide whether to show the
	 * dialog.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public EmpleadoMovil getUsuario() {
		return usuario;
	}

	/**
	 * Only stored; the request credentials come from the session user instead.
	 */
	public void setUsuario(EmpleadoMovil usuario) {
		this.usuario = usuario;
	}
	
}
