/*
 * Sends one fuel-load record, with the employee's credentials, the device IMEI and its location,
 * to the server's web service on a background thread, and logs how many bytes the call used.
 * Afterwards it stores the id the server returns on the local record and, for the background sync
 * service, starts a full sync. Before execute, a caller must set the context, the caller id and
 * the record. A flag in the shared session lets only one such connection run at a time:
 * onPreExecute claims it or cancels the task, and onPostExecute or onCancelled releases it.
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
import com.alrerix.fensmovil.bo.AutoCargaCombustibleMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Base64;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.AutoCargaCombustibleRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

public class CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado extends AsyncTask<Void, Void, String> {
	
	private Gson gson = new Gson();
	
	private Context applicationContext ;
	private ProgressDialog dialog;
	private boolean conBussy = false;
	/**
	 * True only when this task set the shared connection flag, so that it clears only a flag it
	 * owns.
	 */
	private boolean conexionPropia = false;

	/**
	 * The caller ids decide which toasts appear and what happens with the reply; the default of -1
	 * matches neither, so nothing is shown and the reply is ignored.
	 */
	public static final int PARENT_ACTIVITY_NUEVO = 1;
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
	private int parent_activity_id=-1;
	private boolean sincronizacionForzadaUsuario = false;
	
	/**
	 * Static, so all instances share it; each onPreExecute assigns it again from the current
	 * context.
	 */
	private static DatosSesion appSesion;
	
	private AutoCargaCombustibleMovil autoCargaCombustibleMovil;	
		
	@Override
	protected void onPreExecute() {
		// The application object behind the stored context is cast to the session class; a context
		// whose application is of another class throws here.
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
		
		// Another connection is in progress, so this task reports its failure at once and cancels;
		// doInBackground then returns null on its first check.
		if(appSesion.isServicioBackgroundConexionActivo()){
			onCancelled("");
			cancel(true);
		}else{
			appSesion.setServicioBackgroundConexionActivo(true);
			conexionPropia = true;
		}
			
		
		
		if(getParent_activity_id()==PARENT_ACTIVITY_NUEVO)
			getParent_activity_id();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		
		
		String result = null;
		if(isCancelled()) return null;
		// The client is built from the session's service URI, with the session's server timeout
		// narrowed to int.
		WSConexionMovil_Service service = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(),
				(int)appSesion.getTiempoSaludoServidor()
				);
		WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();
		
		if(appSesion!=null){
			EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
			// Without a logged-in user the credentials stay unset and the error branch below is taken.
			if(appSesion.getUser_2()!=null){
				empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			}
			empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			
			if(autoCargaCombustibleMovil!=null){				
				AutoCargaCombustibleRequest autoCargaCombustibleRequest = new AutoCargaCombustibleRequest();
				autoCargaCombustibleRequest.setLatitud(autoCargaCombustibleMovil.getLatitud());
				autoCargaCombustibleRequest.setLongitud(autoCargaCombustibleMovil.getLongitud());
				autoCargaCombustibleRequest.setFechaRegistro(autoCargaCombustibleMovil.getFechaRegistro());
				autoCargaCombustibleRequest.setIdAuto(autoCargaCombustibleMovil.getIdAuto());
				autoCargaCombustibleRequest.setCantidad(autoCargaCombustibleMovil.getCantidad());
				autoCargaCombustibleRequest.setCosto(autoCargaCombustibleMovil.getCosto());
				autoCargaCombustibleRequest.setFechaHora(autoCargaCombustibleMovil.getFechaHora());
				autoCargaCombustibleRequest.setIdUsuarioAlta(0);
				autoCargaCombustibleRequest.setOdometro(autoCargaCombustibleMovil.getOdometro());
				autoCargaCombustibleRequest.setReferencia(autoCargaCombustibleMovil.getReferencia());
				String encodedImage = "";
				
				// A photo path that is blank after trimming skips encoding; if encoding throws,
				// the string stays empty.
				if(!StringManage.getValidString(autoCargaCombustibleMovil.getRutaFoto()).trim().equals("")){
					try {
						encodedImage = Base64.encodeFromFile(autoCargaCombustibleMovil.getRutaFoto());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}if(!StringManage.getValidString(encodedImage).trim().equals("")){
					autoCargaCombustibleRequest.setImagen(encodedImage);
				}
																		
				if(appSesion.getUser_2()!=null){
					
					// The web service takes both requests as JSON strings.
					String reqEmpleadoRequest = gson.toJson(empleadoDtoRequest);
					String reqAutoCargaCombustibleRequest = gson.toJson(autoCargaCombustibleRequest);
					

					
					long datos_enviados = 0;
					long datos_recibidos = 0;

					try {
						// Counts the UTF-8-or-default-charset bytes of the two payloads, e.g. 200
						// + 350 gives 550 sent.
						datos_enviados = reqEmpleadoRequest.getBytes().length + reqAutoCargaCombustibleRequest.getBytes().length;

						result = wsConexionMovil
								.insertaActualizaAutoCargaCombustibleByEmpleado(
										reqEmpleadoRequest,
										reqAutoCargaCombustibleRequest
										);

						// Runs only after the call returns; if the call throws, the received count
						// stays 0 and only the sent bytes are logged.
						datos_recibidos = result.getBytes().length;

					} catch (Exception e) {
						Log.d(getClass().getSimpleName(),e.toString());
						e.printStackTrace();
					}finally {
						// Registra los bytes enviados y recibidos aunque la llamada falle
						ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
						ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());

						java.util.Date fecha = new Date();
						// Looks up the usage row by process name; a result of 0 or less means
						// there is no row, so id -1 and a creation date are set, while otherwise
						// the found id is reused and only the modified date changes.
						int idProceso = consumoDatosDaoImpl.getIdProceso(PROCESO_REGISTRA_PUNTO_INTERES);
						if(idProceso <= 0){
							consumoDatosMovil.setIdConsumoDatos(-1);
							consumoDatosMovil.setCreado(fecha);
						}else{
							consumoDatosMovil.setIdConsumoDatos(idProceso);
						}
						consumoDatosMovil.setModificado(fecha);
						consumoDatosMovil.setNombreProceso(PROCESO_REGISTRA_PUNTO_INTERES);
						// The byte count is this call's total, e.g. 550 sent plus 120 received
						// gives 670.
						consumoDatosMovil.setBytesConsumidos(datos_enviados+datos_recibidos);

						consumoDatosBO.updateOrCreate(consumoDatosMovil);

						Log.d("Bytes en el login","Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());

					}
				}else{
					// A Toast needs a Looper, so it is shown from the main thread, and only for the
					// PARENT_ACTIVITY_NUEVO caller.
					if(parent_activity_id==PARENT_ACTIVITY_NUEVO)new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext()
									, "Ocurrio un error con el servidor"
									, Toast.LENGTH_SHORT).show();
						}
					});
				}
				
			}else{
				// A Toast needs a Looper, so it is shown from the main thread.
				if(parent_activity_id==PARENT_ACTIVITY_NUEVO)new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplicationContext()
								, "Ocurrio un error con el servidor"
								, Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}else{
			if(parent_activity_id==PARENT_ACTIVITY_NUEVO)Toast.makeText(
					getApplicationContext()
					, "Ocurrio un error con el servidor"
					, Toast.LENGTH_SHORT).show();
		}
		// The result stays null when the task was cancelled, the user or record is missing, or the
		// call failed; onPostExecute then skips every step.
		Log.d("La respuesta"," la respuesta del ws "+result);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if(isCancelled()) return;
		// Frees the shared flag so the next sync task can claim it.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		if(result!=null){			
			String jsonResponse = result.trim();
			if(!jsonResponse.equals("")){
				// The untrimmed text is parsed, since only the blank check needs the trimmed copy.
				WSResponseInsert wsResponseInsert = gson.fromJson(result, WSResponseInsert.class);				
				if(wsResponseInsert!=null){
					switch (parent_activity_id) {
					case PARENT_ACTIVITY_NUEVO: //-- sincronizacion local
						// The server id is stored locally. After an error the load is left as it
						// was, so the sync service sends it again.
						if(!wsResponseInsert.isError()){
							// The server's id, cast to int, is written on the record before the
							// record is saved, so local storage holds the server id.
							autoCargaCombustibleMovil.setIdAutoCargaCombustible((int)wsResponseInsert.getIdObjetoCreado());
							AutoCargaCombustibleMovilBO autoCargaCombustibleMovilBO = new AutoCargaCombustibleMovilBO(getApplicationContext());
							autoCargaCombustibleMovilBO.updateOrCreate(autoCargaCombustibleMovil);
						}
						
						
						break;
						
					case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						// As above: after an error the load is left as it was.
						if(!wsResponseInsert.isError()){
							autoCargaCombustibleMovil.setIdAutoCargaCombustible((int)wsResponseInsert.getIdObjetoCreado());
							AutoCargaCombustibleMovilBO autoCargaCombustibleMovilBO2 = new AutoCargaCombustibleMovilBO(getApplicationContext());
							autoCargaCombustibleMovilBO2.updateOrCreate(autoCargaCombustibleMovil);
						}
						
						// For this caller the stored context must be the sync service itself; any
						// other context fails on this cast.
						SyncPedidosAndCobranzaService syncPedidosAndCobranzaService =  (SyncPedidosAndCobranzaService)applicationContext;
						String msgAux = "";
						
						// The message carries text only on a server error.
						if(wsResponseInsert.isError()){
							msgAux +=
									"Error al registrar la información. "+
									wsResponseInsert.getMsgError()+"\n";
						}
						// A full sync follows every success; after an error it runs only if the
						// user forced the sync, e.g. error plus forced sends syncAll the error
						// text, and error without force triggers no sync.
						if(!wsResponseInsert.isError()){
							syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, msgAux);
						}else{
							if(sincronizacionForzadaUsuario){
								syncPedidosAndCobranzaService.syncAll(sincronizacionForzadaUsuario, msgAux);
							}
						}
						
						break;
																
					default:
						;
						break;
					}
				}						
			}								
		}
		
		
		if(dialog!=null)dialog.cancel();
	}

	@Override
	protected void onCancelled(String result) {
		if(dialog!=null)dialog.cancel();
		// Clears the flag only when this task set it; this also runs when the task cancels itself
		// in onPreExecute, where another running task holds the flag.
		if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
			appSesion.setServicioBackgroundConexionActivo(false);
		}
		// The self-cancel in onPreExecute calls this itself and AsyncTask calls it once more after
		// the cancel; only the first call reports.
		if((conexionPropia || !isCancelled()) && parent_activity_id==PARENT_ACTIVITY_NUEVO)Toast.makeText(
				getApplicationContext()
				, "El registro Carga de combustible no se pudo sincronizar con el servidor, posible desconexión, el registro se guardo en local y se enviará automáticamente más tarde."
				, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the context given to the setter, not one from Android; every toast, DAO and BO here
	 * uses it, so it must be set before execute.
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

	/**
	 * Must be set before execute; it picks the toasts and the handling of the reply.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	/**
	 * Passed on to syncAll, and when true it makes the sync run even after a server error.
	 */
	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	public AutoCargaCombustibleMovil getAutoCargaCombustibleMovil() {
		return autoCargaCombustibleMovil;
	}

	/**
	 * The record to send; without it doInBackground sends nothing and returns null.
	 */
	public void setAutoCargaCombustibleMovil(AutoCargaCombustibleMovil autoCargaCombustibleMovil) {
		this.autoCargaCombustibleMovil = autoCargaCombustibleMovil;
	}

	/**
	 * Used both to look up the data-usage row and as the name stored on it.
	 */
	public static final String PROCESO_REGISTRA_PUNTO_INTERES = "Proceso: Registro carga de combustible";
}
