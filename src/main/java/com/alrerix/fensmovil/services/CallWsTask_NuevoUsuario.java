/*
 * Sends a new-user request to the server's insertaNuevoUsuario service on a background thread and
 * routes the reply to whichever account-creation screen launched the task. onPreExecute takes
 * DatosSesion from the context and shows a progress dialog. doInBackground serializes the request
 * to JSON and returns the raw reply, or null. onPostExecute parses the reply and calls
 * servidor_exito or servidor_error on the screen. The context and request must be set before
 * execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.CrearCuentaActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoRegistroActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.NuevoUsuarioRequest;

/**
 * 
 *	Envia al servidor la solicitud para crear un nuevo usuario
 */
public class CallWsTask_NuevoUsuario extends AsyncTask<Void, Void, String>  {

    // Codigo que identifica al proceso para el consumo de bytes.
    public static final String PROCESO_CREA_USUARIO = "Proceso: Crea usuario";

	private Gson gson = new Gson();
	private Context applicationContext;
	/**
	 * Static, so every instance shares it; each onPreExecute reassigns it.
	 */
	private static DatosSesion appSesion;
	private ProgressDialog dialog;
	//objeto a enviar al ws
	private NuevoUsuarioRequest nuevoUsuarioRequest;
	
	private int parent_activity_id = -1;

	@Override
	protected void onPreExecute() {
		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
		// Unlike the supplier task, the dialog is always shown, so it is never null in
		// onPostExecute.
		dialog = ProgressDialog.show(getApplicationContext(), "Espere", 
					"Enviado datos al servidor para crear las credenciales de acceso ...", true);
	}

	@Override
	protected String doInBackground(Void... params) {
		
		// The endpoint and timeout come from the session, as in the other web-service tasks.
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = service.getWSConexionMovilPort();
		// With no request set, the task returns null without contacting the server.
		if(getNuevoUsuarioRequest() != null){
			String strNuevoEmpleadoRequest = gson.toJson(getNuevoUsuarioRequest());
			try {
                // Any exception is logged and execution falls through to the final return of null.
                return port.insertaNuevoUsuario(strNuevoEmpleadoRequest);

            } catch (Exception ex){
                LOG.e(getClass().getSimpleName(), "doInBackground", "Error: "+ex.getMessage(), getApplicationContext());
            }
	 	} else {
	 		return null;
	 	}
		return null;
	}

	@Override
	protected void onPostExecute(String respJSON) {
		if(respJSON == null || respJSON.trim().equals("") ){
			// The instanceof checks mean a context of any other type gets no callback; only the
			// dialog is closed.
			if(getApplicationContext() instanceof CrearCuentaActivity){
				((CrearCuentaActivity)getApplicationContext()).servidor_error(null);
			} else if(getApplicationContext() instanceof NuevoRegistroActivity){
				((NuevoRegistroActivity)getApplicationContext()).servidor_error(null);
			}
		} else {
			// The reply is parsed into the same type as the request. A malformed reply is
			// logged and handled like a null result.
			NuevoUsuarioRequest empleado = null;
			try {
				empleado = gson.fromJson(respJSON, NuevoUsuarioRequest.class);
			} catch (JsonParseException ex) {
				LOG.e(getClass().getSimpleName(), "onPostExecute", "Error: "+ex.getMessage(), getApplicationContext());
			}
			if (empleado != null ) {
				
				// A reply whose error flag is false counts as success and is handed to the screen
				// as parsed.
				if(!empleado.isError()){
					
					if(getApplicationContext() instanceof CrearCuentaActivity){
						((CrearCuentaActivity)getApplicationContext()).servidor_exito(empleado);
					} else if(getApplicationContext() instanceof NuevoRegistroActivity){
						((NuevoRegistroActivity)getApplicationContext()).servidor_exito(empleado);
					}
				
				} else {
					
					if(getApplicationContext() instanceof CrearCuentaActivity){
						((CrearCuentaActivity)getApplicationContext()).servidor_error(empleado);
					} else if(getApplicationContext() instanceof NuevoRegistroActivity){
						((NuevoRegistroActivity)getApplicationContext()).servidor_error(empleado);
					}
				}
				
			} else {
				
				// The parsed object is null here, so the screen receives null just as for an empty
				// reply.
				if(getApplicationContext() instanceof CrearCuentaActivity){
					((CrearCuentaActivity)getApplicationContext()).servidor_error(empleado);
				} else if(getApplicationContext() instanceof NuevoRegistroActivity){
					((NuevoRegistroActivity)getApplicationContext()).servidor_error(empleado);
				}
				
			}
		}
		//
		if(dialog != null){ dialog.cancel(); }
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public NuevoUsuarioRequest getNuevoUsuarioRequest() {
		return nuevoUsuarioRequest;
	}

	/**
	 * Must be set before execute; doInBackground serializes exactly this object.
	 */
	public void setNuevoUsuarioRequest(NuevoUsuarioRequest nuevoUsuarioRequest) {
		this.nuevoUsuarioRequest = nuevoUsuarioRequest;
	}

	
}
