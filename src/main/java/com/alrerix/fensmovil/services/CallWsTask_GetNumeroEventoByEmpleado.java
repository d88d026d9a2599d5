/*
 * Asks the web service how many events the logged-in employee has and records the request and
 * response bytes under a fixed process name. It then stores that total, and the number of download
 * parts it needs, in the event-download progress record. The shared background-connection flag in
 * DatosSesion is set in onPreExecute and cleared in onPostExecute, or in onCancelled when this
 * task owns it. setApplicationContext must be called before execute(), because onPreExecute
 * dereferences that context. After a non-empty reply, a CallWsTask_GetFormulariosEventoByEmpleado
 * is started with the same context and parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaNumeroEventos;
import com.alrerix.sgfens.ws.response.WsItemNumeroEvento;

import java.util.Date;
import java.util.List;

/**
 *  Esta tarea asincrona hace una llamada a un WS para
 *  obtener el numero total de eventos
 */
public class CallWsTask_GetNumeroEventoByEmpleado extends AsyncTask <Void , Void, String > {
	
	/**
	 * Each of these three ids shows the same progress dialog in onPreExecute. Any other value,
	 * including the default -1, shows none.
	 */
	public static final int PARENT_ACTIVITY_MAIN = 1;
	public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
	public static final int PARENT_ACTIVITY_NUEVO = 3;
	
	/**
	 * Key for the data-consumption record: getIdProceso looks the row up by this exact text.
	 */
	public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta total de eventos";
	
	
	private Gson gson;
	private DatosSesion appSesion;
	private Context applicationContext;
	private ProgressDialog dialog;
	/**
	 * Set only when this instance raised the shared flag. onCancelled(String) then clears the flag
	 * only if this task owns it, and leaves another task's active connection untouched.
	 */
	private boolean conexionPropia = false;
	
	/**
	 * Este parametro establece la activity desde la que se inicia esta operacion de WS
	 * ya que al terminar se requiere ejecutar algunos pasos
	 * extras luego de recibir la respuesta del servidor
	 */
	private int parent_activity_id;
	
	/**
	 * Constructor de la clase.
	 */
	public CallWsTask_GetNumeroEventoByEmpleado() {
		gson = new Gson();
		parent_activity_id = -1;
	}
	
	@Override
	protected void onPreExecute() {
		// The application object must be a DatosSesion or this cast throws. A null
		// applicationContext throws NullPointerException here.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		if ( appSesion.isServicioBackgroundConexionActivo() == true ){
			//Si ya hay una comunicacion con el servidor activa se cancela esta
			this.cancel(true);
			return;
		} else {
			//Si no hay una comunicacion activa se inicia una y se espera su respuesta
			//estableciendo como activo el flag de conexion activa
			appSesion.setServicioBackgroundConexionActivo(true);
			conexionPropia = true;
		}
		
		switch (parent_activity_id) {
		case PARENT_ACTIVITY_MAIN:
			// ProgressDialog.show is static, so it works while dialog is still null. The final
			// true makes the dialog indeterminate.
			dialog = dialog.show(applicationContext, "Espere", "Consultando formularios...", true);
			break;
		case PARENT_ACTIVITY_PROSPECTOS_LIST:
			dialog = dialog.show(applicationContext, "Espere", "Consultando formularios...", true);
			break;
		case PARENT_ACTIVITY_NUEVO:
			dialog = dialog.show(applicationContext, "Espere", "Consultando formularios...", true);
			break;
		}
		
		
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		if ( isCancelled() == true )
			return "";
		
                // Stays null when the user name or password is missing, or when the call throws
                // before assigning it. onPostExecute then shows the no-response toast.
                String resp = null;
		//LLamada al WS
		
		WSConexionMovil_Service wsConexionMovil_Service = 
				new WSConexionMovil_Service( appSesion.transformUriWsSctPos(),
						(int)appSesion.getTiempoSaludoServidor() );
		
		WSConexionMovil wsConexionMovil = wsConexionMovil_Service.getWSConexionMovilPort();
		
		if ( appSesion != null
				&&  appSesion.getUser_2().getUser_name() != null 
				&&  appSesion.getUser_2().getUser_pass() != null ){
			
			EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
			empleado.setEmpleadoUsuario( appSesion.getUser_2().getUser_name() );
			empleado.setEmpleadoPassword( appSesion.getUser_2().getUser_pass() );
			empleado.setDispositivoIMEI( appSesion.getDispositivoEmpleado().getIMEI() );
			empleado.setUbicacionLatitud( appSesion.getDispositivo_latitud() );
			empleado.setUbicacionLongitud( appSesion.getDispositivo_longitud() );
			
			String empleado_json = gson.toJson( empleado );
			
			try {
				// Measured before the call so the usage record covers request plus response.
				// getBytes uses the platform default charset.
				long contBytesPeticion = empleado_json.getBytes().length;
				
				resp = wsConexionMovil.getNumeroEvento( empleado_json );
				
				if (resp != null) {
					long contBytesRespuesta = resp.getBytes().length;
					ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl consumoDao = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					
					Date realActualDate = new Date();
					
					int id_proceso = consumoDao.getIdProceso(PROCESO_GET_FORM_EMP);
					
					
					// A non-positive id means no row exists yet: -1 and a creation date are sent
					// to updateOrCreate. Otherwise the existing id is reused and only the modified
					// date is set.
					if (id_proceso <= 0) {
						consumoDatos.setIdConsumoDatos(-1);
						consumoDatos.setCreado(realActualDate);
					} else {
						consumoDatos.setIdConsumoDatos(id_proceso);
					}
					
					consumoDatos.setModificado(realActualDate);
					consumoDatos.setNombreProceso(PROCESO_GET_FORM_EMP);
					// For example, a 200-byte request and a 1300-byte response give 1500.
					consumoDatos.setBytesConsumidos(contBytesRespuesta + contBytesPeticion);
					
					consumoDatosBO.updateOrCreate(consumoDatos);
					
					
					Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() 
					+ "\nCreado:\n" + consumoDatos.getCreado() 
					+ "\nModificado:\n" + consumoDatos.getModificado() 
					+ "\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
					
					ConsultaNumeroEventos consultaEvento = gson.fromJson(resp, ConsultaNumeroEventos.class);
					
					// Guardar cuantos eventos son los que voy a descargar del servidor.
					int totalServidor = 0;
					// On a server error the progress record is left alone, but resp is still
					// returned, so onPostExecute still chains the next task.
					if (!consultaEvento.isError()) {
						ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
						ProgresoDescargaMovilBO progresoBo = new ProgresoDescargaMovilBO(
								getApplicationContext(),
								ProgresoDescargaMovilBO.DESCARGA_EVENTO);
						progresoDescarga = progresoBo.getProgresoDescarga();

						if (progresoDescarga != null) {
							List<WsItemNumeroEvento> ItemEventos = consultaEvento.GetWsItemNumeroEvento();
							if(ItemEventos.size()>0)
							{
								// Only the first item's count is used. An empty list leaves the
								// total at 0.
								totalServidor = ItemEventos.get(0).GetNumeroEvento();
							}

							progresoDescarga
									.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
							progresoDescarga
									.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_EVENTO);
							progresoDescarga.setTotalRegistrosServidor(totalServidor);
							progresoDescarga.setDescargados(0);
							// Ceiling division by the batch size: 25 records with a batch of 10
							// give 2 parts and remainder 5, so 3 parts. A batch size of 0 throws
							// ArithmeticException, which the catch below takes, and the progress
							// record is then not saved.
							int totalPartes = progresoDescarga.getCantidadDescarga();
							int partes = totalServidor / totalPartes;
							Log.d("ATENCION", "partes descarga: " + partes);
							double restante = totalServidor % totalPartes;
							Log.d("ATENCION", "restante " + restante);
							if (restante > 0) {
								partes = partes + 1;
							}
							Log.d("ATENCION", "nuevo numero de partes " + partes);
							progresoDescarga.setPartesTotales(partes);
							progresoDescarga.setParteActual(0);
							// Resets terminado, descargados and parteActual, so the event download
							// starts again from its first part.
							progresoBo.updateOrCreate(progresoDescarga);
						}
					}
				}
				
			} catch (Exception e) {
				// Errors from the call, parsing or the database are only printed. A resp assigned
				// before the failure is still returned.
				e.printStackTrace();
			}
			
		}
		
		return resp;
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
		if ( isCancelled() == true )
			return;
		
		// Cleared before chaining, so the next task's onPreExecute finds no active connection and
		// does not cancel itself.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		if ( respJSON != null ){
			
			if ( !respJSON.trim().equals("") ){
				
				Log.d( "::::::::::::::" , "resp: " + respJSON );
				
				// Any non-empty JSON object yields a non-null result. isError is not checked here.
				ConsultaNumeroEventos consultaEvento = gson.fromJson(respJSON, ConsultaNumeroEventos.class);
				
				if (consultaEvento != null) {
					// The chained task gets the same context and parent id, so its dialog choice
					// matches this one.
					CallWsTask_GetFormulariosEventoByEmpleado callFormEmp = new CallWsTask_GetFormulariosEventoByEmpleado();
					callFormEmp.setApplicationContext(getApplicationContext());
					callFormEmp.setParent_activity_id(parent_activity_id);
					callFormEmp.execute();
				}
				
			}
			else{
				Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
		}
		
		// Closes the dialog on every path that was not cancelled.
		if ( dialog != null )
			dialog.cancel();
		
	}
	
	@Override
	protected void onCancelled(String result) {
		// Runs on the UI thread after cancellation, including when cancel came from another
		// connection already being active.
		Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
		if (dialog != null) {
			dialog.cancel();
		}
		if (conexionPropia && appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);
	}
	
	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}
	
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be set before execute(). Its application context must be a DatosSesion.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
}
