package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.AutoRegistroCheckMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AutoRegistroCheckMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.autos.AutosListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.AutoRegistroCheckRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

/**
 * AsyncTask that sends one AutoRegistroCheckMovil to the server and stores the returned id
 * locally. Before execute, set the context, parent_activity_id and autoRegistroCheckMovil; with
 * PARENT_ACTIVITY_NUEVO the context must be an AutosListActivity, with
 * PARENT_ACTIVITY_BACKGROUND_SERVICE a SyncPedidosAndCobranzaService.
 */
public class CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado extends
		AsyncTask<Void, Void, String> {

	private ProgressDialog dialog;
	public static final String PROCESO_REGISTRA_PUNTO_INTERES = "Proceso: Registro check vehículo";

	private static DatosSesion appSesion;
	private Gson gson = new Gson();
	private Context applicationContext;
	private boolean conBussy = false;
	private boolean conexionPropia = false;

	public static final int PARENT_ACTIVITY_NUEVO = 1;
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;

	private int parent_activity_id = -1;
	private boolean sincronizacionForzadaUsuario = false;
	
	private AutoRegistroCheckMovil autoRegistroCheckMovil;

	@Override
	protected void onPreExecute() {

		// Obtenemos los datos de la configuracion de la aplicacion
		appSesion = ((DatosSesion) getApplicationContext()
				.getApplicationContext());

		// The session flag serves as a lock shared with the other background connection tasks, so
		// only one runs at a time. The second caller cancels itself and does not change the flag.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			// YA HAY UN PROCESO EN EJECUCION, SE CANCELA ESTA NUEVA
			// EJECUCION
			onCancelled("");
			// With cancel(true) set here, doInBackground and onPostExecute both return early.
			cancel(true);
			return;
		}
		// BAN
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionPropia = true;

		String menssage = "";
		if (getParent_activity_id() == PARENT_ACTIVITY_NUEVO) {
			menssage = "Registro check en servidor...";
		}

		// A service has no window to host a dialog, so the dialog is shown only for callers that
		// are not the background service.
		if (getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
			// SINO VIENE DE UN SERVICIO
			dialog = ProgressDialog.show(getApplicationContext(), "Espere",
					menssage, true);
		}

	}

	@Override
	protected String doInBackground(Void... params) {

		// The task was cancelled in onPreExecute because another connection was active.
		if (isCancelled()) {
			return null;
		}

		int errorState = 0;

		String response = null;

		WSConexionMovil_Service wsUploadData = new WSConexionMovil_Service(
				appSesion
						.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());

		WSConexionMovil wsUpload = wsUploadData.getWSConexionMovilPort();

		// PREPARACION DE LOS OBJETOS PARA ENVIO VIA WS
		if (appSesion != null) {
				
			// USUARIO
			EmpleadoDtoRequest user = new EmpleadoDtoRequest();
			// Without a logged-in user the credentials stay unset and the error branch below is taken.
			if (appSesion.getUser_2() != null) {
				user.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				user.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			}
			user.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			user.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			user.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			
			if (autoRegistroCheckMovil != null) {
				
				AutoRegistroCheckRequest comunUbicacion = new AutoRegistroCheckRequest();
				comunUbicacion.setFechaCheck(autoRegistroCheckMovil.getFechaCheck());
				comunUbicacion.setTipo(autoRegistroCheckMovil.getTipo());
				comunUbicacion.setIdAuto(autoRegistroCheckMovil.getIdAuto());
				comunUbicacion.setLongitud(autoRegistroCheckMovil.getLongitud());
				comunUbicacion.setLatitud(autoRegistroCheckMovil.getLatitud());
				// The check is always sent with user id 0; the server identifies the employee from
				// the credentials in user.
				comunUbicacion.setIdUsuarioCheck(0);
				comunUbicacion.setIdAutoRegistroCheck(autoRegistroCheckMovil.getIdAutoRegistroCheck());

				if (appSesion.getUser_2() != null) {

					String json_Object_To_send = gson.toJson(user);
					String json_Object_To_send_Contents = gson
							.toJson(comunUbicacion);

					long bytesEnviados = 0;
					long bytesRecibidos = 0;

					try {

						// The byte count uses the platform default charset, so it only
						// approximates the bytes sent over the wire.
						bytesEnviados = json_Object_To_send.getBytes().length
								+ json_Object_To_send_Contents.getBytes().length;

						response = wsUpload
								.insertaActualizaAutoRegistroCheckByEmpleado(json_Object_To_send,
										json_Object_To_send_Contents);
						// If response is null this throws, and the catch block below logs it, so
						// bytesRecibidos stays 0.
						bytesRecibidos = response.getBytes().length;

					} catch (Exception e) {
						Log.d(getClass().getSimpleName(), e.toString());
						e.printStackTrace();
					} finally {
						// REGISTRO DE LA CANTIDAD DE DATOS CONSUMIDOS POR LA
						// SINCRONIZACION
						ConsumoDatosMovil consumoProcesoLogin = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl consumoDAO = new ConsumoDatosDaoImpl(
								getApplicationContext());
						ConsumoDatosBO consumoBO = new ConsumoDatosBO(
								getApplicationContext());
						Date horaFechaActual = new Date();
						int IdConsumoBuscado = consumoDAO
								.getIdProceso(PROCESO_REGISTRA_PUNTO_INTERES);
						// A lookup of 0 or less means no row exists yet for this process name. Id
						// -1 makes updateOrCreate insert a row with its creation date set.
						// Otherwise the existing row is updated.
						if (IdConsumoBuscado <= 0) {
							consumoProcesoLogin.setIdConsumoDatos(-1);
							consumoProcesoLogin.setCreado(horaFechaActual);
						} else {
							consumoProcesoLogin
									.setIdConsumoDatos(IdConsumoBuscado);
						}
						consumoProcesoLogin.setModificado(horaFechaActual);
						consumoProcesoLogin
								.setNombreProceso(PROCESO_REGISTRA_PUNTO_INTERES);
						consumoProcesoLogin
								.setBytesConsumidos(bytesEnviados
										+ bytesRecibidos);
						consumoBO.updateOrCreate(consumoProcesoLogin);
						Log.d("Bytes en el login", "Proceso:\n"
								+ consumoProcesoLogin.getNombreProceso()
								+ "\nCreado:\n" + consumoProcesoLogin.getCreado()
								+ "\nModificado:\n"
								+ consumoProcesoLogin.getModificado()
								+ "\nConsumidos:\n"
								+ consumoProcesoLogin.getBytesConsumidos());
					}
				} else {
					errorState = 1;
				}

			} else {
				errorState = 1;
			}
		} else {
			errorState = 1;
		}

		if (errorState == 1
				&& getParent_activity_id() == PARENT_ACTIVITY_NUEVO) {
			// This runs on the worker thread, where a Toast needs a Looper, so it is shown from the
			// main thread. It is reached only when errorState is 1.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Ocurrio un error con el servidor", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}

		Log.d("La respuesta", " la respuesta del ws " + response);
		return response;
	}

	@Override
	protected void onPostExecute(String respJSON) {

		if (isCancelled()) {
			return;
		}

		// SALE DEL BAN
		appSesion.setServicioBackgroundConexionActivo(false);
		String msjError = "";

		if (respJSON != null) {
			if (!respJSON.trim().equals("")) {

				WSResponseInsert responseBD = gson.fromJson(respJSON,
						WSResponseInsert.class);

				if (responseBD != null) {
					if (getParent_activity_id() == PARENT_ACTIVITY_NUEVO) {
						
						// The id returned by the server replaces the local one. After an error the
						// record is left as it was.
						if (!responseBD.isError()) {
							autoRegistroCheckMovil.setIdAutoRegistroCheck((int)responseBD.getIdObjetoCreado());
							AutoRegistroCheckMovilBO autoRegistroCheckMovilBO = new AutoRegistroCheckMovilBO(getApplicationContext());
							autoRegistroCheckMovilBO.updateOrCreate(autoRegistroCheckMovil);
						}
						
						((AutosListActivity) this.getApplicationContext())
								.upAll();
						
					}// FN DEL IF
					else if (getParent_activity_id() == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
						
						// The local record takes the server id before syncing continues. After an
						// error the record is left as it was.
						if (!responseBD.isError()) {
							autoRegistroCheckMovil.setIdAutoRegistroCheck((int)responseBD.getIdObjetoCreado());
							AutoRegistroCheckMovilBO autoRegistroCheckMovilBO = new AutoRegistroCheckMovilBO(getApplicationContext());
							autoRegistroCheckMovilBO.updateOrCreate(autoRegistroCheckMovil);
						}
						
						SyncPedidosAndCobranzaService service = (SyncPedidosAndCobranzaService) this.getApplicationContext();
						if (responseBD.isError()) {
							msjError += "Error al registrar la información. "
									+ responseBD.getMsgError() + "\n";
						}

						// Without an error, syncing continues through the service. With an error,
						// it continues only when the user forced the sync, and msjError carries
						// the message.
						if (!responseBD.isError()) {
							service.syncAll(sincronizacionForzadaUsuario, msjError);
						} else {
							// SI HAY ERRORES EN LA SINCRONIZACION DE LOS
							// ELEMENTOS OBLIGATORIOS, SE SINCRONIZA SI ES
							// FORZADO (INICIA USUARIO)
							if (sincronizacionForzadaUsuario) {
								service.syncAll(sincronizacionForzadaUsuario, msjError);
							}
						}
					}// FN ELSE IF
				}// FIN BODY RESP NO NULO
			}// FIN EXISTE RESPUESTA
		}

		// The dialog is null whenever the caller is the background service.
		if (dialog != null) {
			dialog.cancel();
		}

	}

	@Override
	protected void onCancelled(String result) {
		if (dialog != null) {
			dialog.cancel();
		}

		// This clears the flag only when this task set it, so a task still running elsewhere keeps
		// its lock.
		if (conexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
			appSesion.setServicioBackgroundConexionActivo(false);
		}

		// The self-cancel in onPreExecute calls this itself and AsyncTask calls it once more after
		// the cancel; only the first call reports.
		if ((conexionPropia || !isCancelled()) && getParent_activity_id() == PARENT_ACTIVITY_NUEVO) {
			Toast.makeText(
					getApplicationContext(),
					"El registro no se pudo sincronizar con el servidor, posible desconexión, el registro se guardo en local y se enviará automáticamente más tarde.",
					Toast.LENGTH_SHORT).show();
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

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	public AutoRegistroCheckMovil getAutoRegistroCheckMovil() {
		return autoRegistroCheckMovil;
	}

	public void setAutoRegistroCheckMovil(
			AutoRegistroCheckMovil autoRegistroCheckMovil) {
		this.autoRegistroCheckMovil = autoRegistroCheckMovil;
	}
	
}
