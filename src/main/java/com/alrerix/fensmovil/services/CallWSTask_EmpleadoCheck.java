/*
 * Sends one employee check-in or check-out record to the server's web service on a background
 * thread and saves the server-assigned id locally when the server accepts it. Before execute, the
 * caller sets the context, the parent id, the record and the check type. onPreExecute claims the
 * session-wide connection flag and may open a progress dialog. doInBackground builds a
 * credentials-and-location request plus the check's coordinates and time, serializes both with
 * Gson, calls empleadoCheck and records the bytes used. onPostExecute parses the WSResponseInsert
 * reply, releases the flag, updates the record and hands the result to MenuPrincipal or to the
 * sync service.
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
import com.alrerix.fensmovil.bo.RegistroCheckMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.RegistroCheckMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CreaCheckInCheckOutEmpleadoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

public class CallWSTask_EmpleadoCheck extends AsyncTask<Void, Void, String>{
	/**
	 * With this caller the context is cast to MenuPrincipal, toasts are shown and a dialog with a
	 * message opens.
	 */
	public  static final int PARENT_ACTIVITY_NUEVO = 1;
	/**
	 * With this caller no dialog opens, and only a successful reply continues to
	 * SyncPedidosAndCobranzaService.syncAll.
	 */
	public  static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;

	public static final String PROCESO_REGISTRA_EMPLEADO_CHECK = "Proceso: Registro empleado check";

	private Gson gson = new Gson();
	/**
	 * Static, so every instance shares the session set by the latest onPreExecute.
	 */
	private static DatosSesion appSesion;
    private ProgressDialog dialog;
	private Context applicationContext;
	private boolean conBussy = false;
	/**
	 * True only when this task set the session's background-connection flag itself.
	 */
	private boolean conexionPropia = false;
	/**
	 * Left at -1, the dialog still opens with an empty message, and onPostExecute's switch does
	 * nothing.
	 */
	private int parent_activity_id = -1;
	/**
	 * Left at -1 or set to any value other than entry or exit, the check request goes out with no
	 * coordinates or date.
	 */
	private int tipoCheck = -1;
	private RegistroCheckMovil registroCheckMovil;

	@SuppressWarnings("unused")
	private boolean sincronizacionForzadaUsuario = false;
  
    @Override
	protected String doInBackground(Void... arg0) {
    	 if(this.isCancelled())
    		 return null;
    	WSConexionMovil serv = null;
		// The endpoint URI and the timeout come from the session; the timeout is narrowed to int.
		serv = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

		String respJSONString = null;

    	// Without a user name and password no request is sent, and the null result reaches
    	// onPostExecute as "no response".
    	if(appSesion == null || appSesion.getUser_2() == null || appSesion.getUser_2().getUser_name() == null || appSesion.getUser_2().getUser_pass() == null) {
			// A Toast needs a Looper, so it is shown from the main thread.
			if(parent_activity_id == PARENT_ACTIVITY_NUEVO) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
					}
				});
			}
			Log.d("La respuesta", " la respuesta del ws " + respJSONString);
    		return respJSONString;
    	}

		EmpleadoDtoRequest empleadoCheckDtoRequest = new EmpleadoDtoRequest();
		empleadoCheckDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
		empleadoCheckDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
		empleadoCheckDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
		empleadoCheckDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
		empleadoCheckDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());

		if(registroCheckMovil == null) {
			// A Toast needs a Looper, so it is shown from the main thread.
			if (parent_activity_id == PARENT_ACTIVITY_NUEVO) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
					}
				});
			}
			Log.d("La respuesta", " la respuesta del ws " + respJSONString);
			return respJSONString;
		}

		CreaCheckInCheckOutEmpleadoRequest creaCheckInCheckOutEmpleadoRequest = new CreaCheckInCheckOutEmpleadoRequest();
		// Chooses which half of the record to send: for example, an entry check sends the CheckIn
		// latitude, longitude and time, while an exit check sends the CheckOut ones.
		if(tipoCheck == RegistroCheckMovilBO.TIPO_REGISTRO_ENTRADA) {
			creaCheckInCheckOutEmpleadoRequest.setLatitud(registroCheckMovil.getLatitudCheckIn());
			creaCheckInCheckOutEmpleadoRequest.setLongitud(registroCheckMovil.getLongitudChecIn());
			creaCheckInCheckOutEmpleadoRequest.setFechaCheck(registroCheckMovil.getFechaHoraCheckIn());
		} else {
			if(tipoCheck == RegistroCheckMovilBO.TIPO_REGISTRO_SALIDA) {
				creaCheckInCheckOutEmpleadoRequest.setLatitud(registroCheckMovil.getLatitudCheckOut());
				creaCheckInCheckOutEmpleadoRequest.setLongitud(registroCheckMovil.getLongitudChecOut());
				creaCheckInCheckOutEmpleadoRequest.setFechaCheck(registroCheckMovil.getFechaHoraCheckOut());
			}
		}

		if(appSesion.getUser_2() == null) {
			if (parent_activity_id == PARENT_ACTIVITY_NUEVO) {
				Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
			}
			Log.d("La respuesta", " la respuesta del ws " + respJSONString);
			return respJSONString;
		}

		// The two JSON strings are sent as separate arguments, credentials first and the check
		// second.
		String jsonEmpleado = gson.toJson(empleadoCheckDtoRequest);
		String jsonRequest = gson.toJson(creaCheckInCheckOutEmpleadoRequest);
		// For example, a 120-byte credentials JSON, an 80-byte check JSON and a 50-byte reply
		// record 250 bytes; if the call throws, only the bytes counted before it are stored.
		long sizeEnvio = 0;
		long sizeRecibido = 0;
		try {
			sizeEnvio += jsonEmpleado.getBytes().length;
			sizeEnvio += jsonRequest.getBytes().length;
			// Blocking network call, which is why it runs in doInBackground and not on the main
			// thread.
			respJSONString = serv.empleadoCheck(jsonEmpleado, jsonRequest);
			sizeRecibido = respJSONString.getBytes().length;
		} catch (Exception e) {
			Log.d(this.getClass().getSimpleName(), e.toString());
			e.printStackTrace();
		} finally {
			// Record the bytes sent and received for this process, even on failure
			ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
			ConsumoDatosDaoImpl conDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
			ConsumoDatosBO conDatoBO = new ConsumoDatosBO(getApplicationContext());
			Date date = new Date();
			// When no row exists for this process name, the id is set to -1 and a creation date is
			// added; otherwise the existing id is kept, and either way the data goes to
			// updateOrCreate.
			int idDatos = conDatosDao.getIdProceso(PROCESO_REGISTRA_EMPLEADO_CHECK);
			if(idDatos <= 0) {
				consumoDatos.setIdConsumoDatos(-1);
				consumoDatos.setCreado(date);
			} else {
				consumoDatos.setIdConsumoDatos(idDatos);
			}
			consumoDatos.setModificado(date);
			consumoDatos.setNombreProceso(PROCESO_REGISTRA_EMPLEADO_CHECK);
			consumoDatos.setBytesConsumidos(sizeEnvio + sizeRecibido);
			conDatoBO.updateOrCreate(consumoDatos);
			Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() +
					"\nCreado:\n" + consumoDatos.getCreado() +
					"\nModificado:\n" + consumoDatos.getModificado() +
					"\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
		}
		Log.d("La respuesta", " la respuesta del ws " + respJSONString);
    	return respJSONString;
    }
    
    @Override
    protected void onPreExecute() {
		// Android's getApplicationContext on the stored context yields the Application object,
		// which this app casts to DatosSesion.
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
		String mensaje = "";

		// The session's background-connection flag allows one connection task at a time: if
		// another is active this one cancels itself before the dialog opens, and onCancelled leaves
		// the flag to the task that set it.
		if(appSesion.isServicioBackgroundConexionActivo()) {
			this.onCancelled("");
			this.cancel(true);
			return;
		}
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionPropia = true;
    	
    	// Only the NUEVO caller gets a message; any other non-background caller gets a dialog with
    	// empty text.
    	if( getParent_activity_id() == PARENT_ACTIVITY_NUEVO)
			mensaje = "Registrando Check en servidor...";
    	if( getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE){
			// ProgressDialog.show needs a context that can show windows, so the context set by the
			// caller is used.
			dialog = ProgressDialog.show(getApplicationContext(), "Espere", mensaje, true);
    	}
	}

    @Override
	protected void onPostExecute(String respJSON) {
    	// A cancelled task leaves the flag and the dialog to onCancelled.
    	if(this.isCancelled())
    		return;

		// Clearing the flag first lets the next connection task start even if handling the reply
		// fails.
		appSesion.setServicioBackgroundConexionActivo(false);
		if(respJSON != null) {
			if(!respJSON.trim().equals("")) {
				WSResponseInsert respObj = gson.fromJson(respJSON, WSResponseInsert.class);

				if(respObj != null) {
					switch (parent_activity_id) {
						case PARENT_ACTIVITY_NUEVO:
							if(respObj.isError()) {
								((MenuPrincipal)getApplicationContext()).showError(respObj.getMsgError());
							} else {
								// The server's long id is narrowed to int and both flags are set
								// to 0 before the record is saved with updateOrCreate.
								registroCheckMovil.setIdServerRegistro((int)respObj.getIdObjetoCreado());
								registroCheckMovil.setNuevo((short)0);
								registroCheckMovil.setModificado((short)0);
								RegistroCheckMovilBO registroCheckMovilBO = new RegistroCheckMovilBO(getApplicationContext());
								registroCheckMovilBO.updateOrCreate(registroCheckMovil);
								((MenuPrincipal)getApplicationContext()).showMensaje(registroCheckMovil, tipoCheck);
							}
							break;
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							// In the background path an error reply is dropped without a message,
							// and syncAll is not called.
							if(!respObj.isError()) {
								registroCheckMovil.setIdServerRegistro((int)respObj.getIdObjetoCreado());
								registroCheckMovil.setNuevo((short)0);
								registroCheckMovil.setModificado((short)0);
								RegistroCheckMovilBO registroCheckMovilBO = new RegistroCheckMovilBO(getApplicationContext());
								registroCheckMovilBO.updateOrCreate(registroCheckMovil);
								String mensageError = "";
								if(respObj.isError())
									mensageError = "Error al registrar la información. " + respObj.getMsgError() + "\n";
								((SyncPedidosAndCobranzaService)applicationContext).syncAll(sincronizacionForzadaUsuario, mensageError);
							}
							break;
						default:
							break;
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "Se recibió una respuesta nula.", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "La respuesta del servidor, está vacía.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor", Toast.LENGTH_SHORT).show();
		}
		// The dialog is closed after every reply case, including null and empty ones.
		if(dialog != null){
			dialog.cancel();
		}
	}
    
    @Override
    protected void onCancelled(String error) {
    	// Reached both from the self-cancel in onPreExecute, with an empty string, and from
    	// AsyncTask when the task is cancelled.
    	if(dialog != null){
			dialog.cancel();
		}

		if(conexionPropia && appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);

			// Shown to NUEVO callers on any cancellation, including when another task already held
			// the connection flag.
			if(parent_activity_id == PARENT_ACTIVITY_NUEVO)
			Toast.makeText(getApplicationContext(), "El registro Check no se pudo sincronizar con el servidor, posible " +
					"desconexión, el registro se guardo en local y se enviará automáticamente más tarde.", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Returns the context stored by setApplicationContext, not Android's method; it must be set
	 * before execute, or onPreExecute fails on a null context.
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

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public RegistroCheckMovil getRegistroCheckMovil() {
		return registroCheckMovil;
	}

	/**
	 * Must be set before execute; if it is null, doInBackground returns null and the user sees "No
	 * se recibió respuesta del servidor".
	 */
	public void setRegistroCheckMovil(RegistroCheckMovil registroCheckMovil) {
		this.registroCheckMovil = registroCheckMovil;
	}

	public int getTipoCheck() {
		return tipoCheck;
	}

	/**
	 * Expected to be RegistroCheckMovilBO.TIPO_REGISTRO_ENTRADA or TIPO_REGISTRO_SALIDA; it is
	 * also passed to showMensaje.
	 */
	public void setTipoCheck(int tipoCheck) {
		this.tipoCheck = tipoCheck;
	}

}
