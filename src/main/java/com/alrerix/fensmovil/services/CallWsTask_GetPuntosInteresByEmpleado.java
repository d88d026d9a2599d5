/*
 * Downloads the employee's points of interest and upserts each one into local storage, keyed by
 * its server id. In a finally block it records the request and response bytes under a fixed
 * process name. doInBackground always returns null, so onPostExecute relies only on the parent id.
 * It clears the shared connection flag and, for PARENT_ACTIVITY_PUNTOS_LIST, calls back into the
 * launching PuntosInteresActivity. appSesion is static, so it is shared by every instance.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PuntoInteresMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PuntoInteresMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.puntosinteres.PuntosInteresActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPuntosInteresResponse;
import com.alrerix.sgfens.ws.response.WsItemPuntoInteresEvc;

import java.util.Date;
import java.util.List;

public class CallWsTask_GetPuntosInteresByEmpleado extends
		AsyncTask<Void, Void, String> {

	/**
	 * PUNTOS_LIST needs the context to be a PuntosInteresActivity, because onPostExecute casts it.
	 * BACKGROUND suppresses the dialog. The default -1 shows the dialog but runs no callback.
	 */
	public final static int PARENT_ACTIVITY_PUNTOS_LIST = 1;
	public final static int PARENT_ACTIVITY_BACKGROUND = 2;
	public final static String PROCESO_CONSULTA_PUNTOS = "Proceso: Consulta de puntos de interés";

	private Gson gson;
	/**
	 * Static: each onPreExecute overwrites it for all instances.
	 */
	private static DatosSesion appSesion;
	private Context applicationContext;
	private ProgressDialog dialog;

	/**
	 * Este parametro establece la activity desde la que se inicia esta operacion
	 * de WS ya que al terminar se requiere ejecutar
	 * algunos pasos extras luego de recibir la respuesta del servidor
	 */
	private int parent_activity_id;

	/**
	 * Constructor de la clase.
	 */
	public CallWsTask_GetPuntosInteresByEmpleado() {
		gson = new Gson();
		parent_activity_id = -1;
	}

	@Override
	protected void onPreExecute() {

		appSesion = (DatosSesion) applicationContext.getApplicationContext();

		// When another connection is active, this task is cancelled and the guard in
		// doInBackground returns null at once.
		if (appSesion.isServicioBackgroundConexionActivo() == true) {

			// Si ya hay una comunicacion con el servidor activa se cancela esta
			this.cancel(true);
			return;
		} else {
			// Si no hay una comunicacion activa se inicia una y se espera su
			// respuesta estableciendo como activo el flag de conexion activa
			appSesion.setServicioBackgroundConexionActivo(true);
		}

		// En segundo plano no se muestra el dialogo de progreso
		if (parent_activity_id != PARENT_ACTIVITY_BACKGROUND) {
			// Static ProgressDialog.show, indeterminate, shown for every parent id except
			// BACKGROUND.
			dialog = dialog
					.show(applicationContext,
							"Espere",
							"Descargando puntos de interés con servidor. \nEste proceso puede tardar varios minutos...",
							true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		if (isCancelled() == true)
			return null;

		//LLamada al WS

		WSConexionMovil_Service wsConexionMovil_Service = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(),
				(int) appSesion.getTiempoSaludoServidor());

		WSConexionMovil wsConexionMovil = wsConexionMovil_Service
				.getWSConexionMovilPort();

		if (appSesion != null) {

			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();

			// The request is only sent when a user and both coordinates exist. Otherwise neither
			// the call nor the usage record happens, because the finally block belongs to the
			// inner try.
			if (appSesion.getUser_2() != null && latitud != null
					&& longitud != null) {

				EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
				empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleado.setEmpleadoPassword(appSesion.getUser_2()
						.getUser_pass());
				empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado()
						.getIMEI());
				empleado.setUbicacionLatitud(latitud);
				empleado.setUbicacionLongitud(longitud);

				String empleado_json = gson.toJson(empleado);

				// Zeroed outside the try so the finally block can record partial usage. For
				// example, a 180-byte request whose call throws is recorded as 180.
				long contBytesPeticion = 0;
				long consumidoAcumulado = 0;
				String puntosJson = "";
				try {
					contBytesPeticion = empleado_json.getBytes().length;
					puntosJson = wsConexionMovil
							.getPuntosInteresByEmpleado(empleado_json);
					
					consumidoAcumulado = puntosJson.getBytes().length;
					if (puntosJson != null && !puntosJson.trim().equals("")) {

						ConsultaPuntosInteresResponse puntos = gson.fromJson(
								puntosJson, ConsultaPuntosInteresResponse.class);
						if (puntos != null) {
							PuntoInteresMovilDaoImpl puntoImpl = new PuntoInteresMovilDaoImpl(
									getApplicationContext());
							PuntoInteresMovilBO puntoBo = new PuntoInteresMovilBO(
									getApplicationContext());

							try {
								// A null list throws here and is caught by the outer catch below,
								// so nothing is stored.
								for (WsItemPuntoInteresEvc punto: puntos.getListaPuntos()) {
									PuntoInteresMovil puntoMovil = new PuntoInteresMovil();
									// The per-item try means a failing item skips only itself.
									try {
										// The where clause matches on the server id. When a match
										// exists, the first one is overwritten; otherwise a new
										// object is built. Duplicate server ids update the same
										// row, and the last one wins.
										List<PuntoInteresMovil> puntosExistentes = puntoBo
												.findPuntos(" id_server_punto="
														+ punto.getIdPunto());

										if (puntosExistentes.size() > 0) {
											puntoMovil = puntosExistentes
													.get(0);
										}
										puntoMovil.setIdServerPunto(punto.getIdPunto());
                                        puntoMovil.setNombre(punto.getNombre());
                                        puntoMovil.setDescripcion(punto.getDescripcion());
                                        puntoMovil.setLatitud(punto.getLatitud());
                                        puntoMovil.setLongitud(punto.getLongitud());
                                        puntoMovil.setIdTipoPunto(punto.getIdTipoPunto());
                                        puntoMovil.setDireccion(punto.getDireccion());
										puntoBo.updateOrCreate(puntoMovil);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// Runs after success or any exception, so usage is logged even for failed
					// calls.
					ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl consumoDao = new ConsumoDatosDaoImpl(
							getApplicationContext());
					ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(
							getApplicationContext());

					Date realActualDate = new Date();

					int id_proceso = consumoDao.getIdProceso(PROCESO_CONSULTA_PUNTOS);

					// As in the event-count task: a non-positive id sends -1 with a creation date,
					// otherwise the existing id with only a modified date.
					if (id_proceso <= 0) {
						consumoDatos.setIdConsumoDatos(-1);
						consumoDatos.setCreado(realActualDate);
					} else {
						consumoDatos.setIdConsumoDatos(id_proceso);
					}

					consumoDatos.setModificado(realActualDate);
					consumoDatos.setNombreProceso(PROCESO_CONSULTA_PUNTOS);
					consumoDatos.setBytesConsumidos(contBytesPeticion
							+ consumidoAcumulado);

					consumoDatosBO.updateOrCreate(consumoDatos);

					Log.d("Bytes en el login", "Proceso:\n"
							+ consumoDatos.getNombreProceso() + "\nCreado:\n"
							+ consumoDatos.getCreado() + "\nModificado:\n"
							+ consumoDatos.getModificado() + "\nConsumidos:\n"
							+ consumoDatos.getBytesConsumidos());
				}
			}

		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Cleared first so a later task can start.
		appSesion.setServicioBackgroundConexionActivo(false);
		switch (parent_activity_id) {
		case PARENT_ACTIVITY_PUNTOS_LIST:
			// Cast requires the context to be the launching PuntosInteresActivity.
			PuntosInteresActivity parent_activity = (PuntosInteresActivity) getApplicationContext();
			parent_activity.initSync(false);
			break;
		}
		
		if (dialog != null) {
			dialog.dismiss();
		}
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

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

}
