/*
 * Sends a new-user request to the web service's SMS operation and reports the outcome back to the
 * screen that started it. The caller sets the context and the NuevoUsuarioRequest before execute.
 * That context hosts the progress dialog and receives the callback. doInBackground serializes the
 * request, logs it and calls sendSMS. onPostExecute parses the reply into the same request type
 * and calls the success or error method of CrearCuentaActivity or NuevoRegistroActivity, depending
 * on which one the context is, then closes the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.CrearCuentaActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoRegistroActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.NuevoUsuarioRequest;

public class CallWsTask_SendSMS extends AsyncTask<Void, Void, String> {

	/**
	 * Statics
	 */
	public static final String PROCESO_CREA_USUARIO = "Proceso: Crea usuario";
	private static DatosSesion appSesion;

	private Context applicationContext;
	private Gson gson = new Gson();
	private NuevoUsuarioRequest nuevoUsuarioRequest;
	private int parent_activity_id = -1;
	private ProgressDialog dialog;

	@Override
	protected void onPreExecute() {
		// The context's application object must be a DatosSesion, or the cast throws.
		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
		// The dialog is indeterminate and stays on screen until onPostExecute cancels it.
		dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Enviando SMS", true);
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		
		WSConexionMovil_Service ws_Service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = ws_Service.getWSConexionMovilPort();


		// Without a request no call is made; null is returned and reported as an error with a null
		// argument.
		if (getNuevoUsuarioRequest() != null) {
			String json = gson.toJson(getNuevoUsuarioRequest());

			LOG.g(getClass().getSimpleName(), "doInBackground", "JSON: "+json, getApplicationContext());

		
			try {
				// An exception is logged and leaves response null, which is handled the same way
				// as a missing reply.
				response = port.sendSMS(json);
			} catch (Exception e) {
				LOG.e(getClass().getSimpleName(), "doInBackground", "Error: "+e.getMessage(), getApplicationContext());
			}
		}

		return response;
	}

	@Override
	protected void onPostExecute(String respJSON) {

		if (respJSON != null && !respJSON.trim().equals("")) {

			// The reply uses the same type as the request, and its isError flag decides between
			// the success and error callbacks.
			NuevoUsuarioRequest response = gson.fromJson(respJSON, NuevoUsuarioRequest.class);

			if (response != null) {
				if (!response.isError()) {
					// A context that is neither of the two activities receives no callback, but
					// the dialog is still closed below.
					if (getApplicationContext() instanceof CrearCuentaActivity) {
						((CrearCuentaActivity) getApplicationContext()).servidor_exito(response);
					} else if (getApplicationContext() instanceof NuevoRegistroActivity) {
						((NuevoRegistroActivity) getApplicationContext()).exitoSendSMS(response);
					}
				} else {
					if (getApplicationContext() instanceof CrearCuentaActivity) {
						((CrearCuentaActivity) getApplicationContext()).servidor_error(response);
					} else if (getApplicationContext() instanceof NuevoRegistroActivity) {
						((NuevoRegistroActivity) getApplicationContext()).servidor_error(response);
					}
				}
			} else {
				// Gson returns null for a reply such as the JSON literal null, which is reported
				// as an error without a response object.
				if (getApplicationContext() instanceof CrearCuentaActivity) {
					((CrearCuentaActivity) getApplicationContext()).servidor_error(null);
				} else if (getApplicationContext() instanceof NuevoRegistroActivity) {
					((NuevoRegistroActivity) getApplicationContext()).servidor_error(null);
				}
			}

		} else {
			// A null or blank reply means either the call failed or no request was set.
			if (getApplicationContext() instanceof CrearCuentaActivity) {
				((CrearCuentaActivity) getApplicationContext()).servidor_error(null);
			} else if (getApplicationContext() instanceof NuevoRegistroActivity) {
				((NuevoRegistroActivity) getApplicationContext()).servidor_error(null);
			}
		}

		// The dialog is closed after the callback, whichever branch was taken.
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public NuevoUsuarioRequest getNuevoUsuarioRequest() {
		return nuevoUsuarioRequest;
	}

	public void setNuevoUsuarioRequest(NuevoUsuarioRequest nuevoUsuarioRequest) {
		this.nuevoUsuarioRequest = nuevoUsuarioRequest;
	}
	
	public Context getApplicationContext() {
		return applicationContext;
	}
	
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
}
