/*
 * Fetches one user record from the server by the id in purifficLocation and creates or updates the
 * matching local row. It then tells the calling screen, chosen by parent_activity_id, to refresh.
 * onPreExecute claims a session-wide busy flag and shows a progress dialog. doInBackground sends
 * the blocking SOAP request, parses the JSON reply and persists it through the BO. onPostExecute
 * releases the flag, dispatches the refresh, and hides the dialog and the list's progress
 * indicator. setApplicationContext and setPurifficLocation must be called before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.UsuarioPurifficBO;
import com.alrerix.fensmovil.dao.UsuarioPurifficDaoImpl;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.dto.UsuarioPurifficMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.fensmovil.vista.tracking.TrackingDetalleActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaImpuestosResponse;
import com.alrerix.sgfens.ws.response.UsuarioPurifficResponse;

public class CallWsTask_GetUsuarioPurifficById extends
		AsyncTask<Void, Void, String> {

	/**
	 * IMPUESTOS_LIST and PURIFFIC_TRACKING trigger a refresh in onPostExecute, and BG suppresses
	 * the dialog. PURIFFIC_LIST has no branch there, so it only gets the cleanup.
	 */
	public static final int PARENT_ACTIVITY_IMPUESTOS_LIST = 1;
	public static final int PARENT_ACTIVITY_BG = 2;
	public static final int PARENT_PURIFFIC_LIST = 3;
	public static final int PARENT_PURIFFIC_TRACKING = 4;

	public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta impuestos";

	private PurifficLocationManagerMovil purifficLocation;
	private int parent_activity_id = -1;

	/**
	 * Set only when the context is a ListaPedidosTracking; used to hide its progress and, for
	 * IMPUESTOS_LIST, to refresh its list.
	 */
	private ListaPedidosTracking activity;

	private static DatosSesion appSesion;
	private Gson gson = new Gson();
	private ProgressDialog dialog;
	private Context applicationContext;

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

	public PurifficLocationManagerMovil getPurifficLocation() {
		return purifficLocation;
	}

	public void setPurifficLocation(
			PurifficLocationManagerMovil purifficLocation) {
		this.purifficLocation = purifficLocation;
	}

	public CallWsTask_GetUsuarioPurifficById() {
		super();

	}

	@Override
	protected void onPreExecute() {

		appSesion = (DatosSesion) getApplicationContext()
				.getApplicationContext();
		// Another task holds the session flag. Because a cancelled AsyncTask runs onCancelled
		// instead of onPostExecute, this task never clears the flag the other task owns.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			cancel(true);
			return;
		}

		if (getApplicationContext() != null
				&& getApplicationContext() instanceof ListaPedidosTracking) {
			activity = ((ListaPedidosTracking) getApplicationContext());
		}

		// The flag is cleared again at the start of onPostExecute.
		appSesion.setServicioBackgroundConexionActivo(true);

		// muestra dialogo salvo en segundo plano
		if (getParent_activity_id() != PARENT_ACTIVITY_BG) {
			dialog = ProgressDialog.show(getApplicationContext(), "Espere",
					"Recibiendo datos de cliente", true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		// Backs up the cancel in onPreExecute in case doInBackground is still scheduled.
		if (isCancelled()) {
			return null;
		}

		// init ws connection
		WSConexionMovil_Service service = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(),
				(int) appSesion.getTiempoEsperaServidor());
		// The service is built from the session's transformed URI, with the wait time narrowed to
		// int.
		WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();

		// data init
		String response = null;
		String latitud;
		String longitud;

		UsuarioPurifficMovil uMovil = null;

		// Without a location object nothing is sent and null is returned, so onPostExecute only
		// does its cleanup.
		if (purifficLocation != null) {

			latitud = appSesion.getDispositivo_latitud();
			longitud = appSesion.getDispositivo_longitud();

			// crea el objeto request with connection data
			EmpleadoDtoRequest request = new EmpleadoDtoRequest();
			request.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			request.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			request.setDispositivoIMEI(appSesion.getDispositivoEmpleado()
					.getIMEI());
			request.setUbicacionLatitud(latitud);
			request.setUbicacionLongitud(longitud);

			String req = gson.toJson(request);

			try {

				// logs
				int reqSize = req.getBytes().length;

				// Blocking call on the worker thread that sends only the user id and returns a
				// JSON string.
				response = wsConexionMovil.getUsuarioPurifficById(purifficLocation.getIdUsuarioPuriffic());

			/* logs */
				int respSize = response.getBytes().length;

				if (response != null && !response.trim().equals("")) {

					// procesa response del servidor
					UsuarioPurifficResponse resp = gson.fromJson(response,
							UsuarioPurifficResponse.class);

					// check si hubo error de bd del server
					if (resp != null && !resp.isError()) {

						/* Guarda/Actualiza el usuario puriffic correspondiente */
						try {
							// A lookup failure is swallowed, which leads to a fresh object and to
							// updateOrCreate deciding between insert and update.
							uMovil = new UsuarioPurifficDaoImpl(
									getApplicationContext())
									.findByServerKey(resp.getIdUsuariosPuriffic());
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (uMovil == null) {
							uMovil = new UsuarioPurifficMovil();
						}

						// copia todo al objeto movil para persistir
						uMovil.setIdServerUsuariosPuriffic(resp
								.getIdUsuariosPuriffic());
						// The cast keeps the low 16 bits, so for example a company id of 40000 is
						// stored as -25536.
						uMovil.setIdEmpresa((short) resp.getIdEmpresa());
						uMovil.setNombre(resp.getNombre());
						uMovil.setApellidoPat(resp.getApellidoPat());
						uMovil.setApellidoMat(resp.getApellidoMat());
						uMovil.setTelefono(resp.getTelefono());
						uMovil.setCorreo(resp.getCorreo());
						uMovil.setUsuario(resp.getUsuario());
						uMovil.setFechaRegistro(DateManage.parseDateWs(resp.getFechaRegistro()));
						uMovil.setUltimaConexion(DateManage.parseDateWs(resp.getUltimaConexion()));

						UsuarioPurifficBO uBO = new UsuarioPurifficBO(
								getApplicationContext());
						// The BO persists the copied fields; whether a row is inserted or updated
						// is its decision.
						uBO.updateOrCreate(uMovil);						

					}

				}

			} catch (Exception e) {
				// Whatever response was received stays set, so onPostExecute still parses it after
				// a local persistence error.
				e.printStackTrace();
			}

		}

		// The raw JSON is returned rather than the parsed object, so onPostExecute parses it
		// again.
		return response;

	}

	@Override
	protected void onPostExecute(String respJson) {
		// Released first, so a later task can run even if the handling below throws.
		appSesion.setServicioBackgroundConexionActivo(false);

		if (respJson != null && !respJson.trim().equals("")) {

			/* Codigo posterior a la recepcion del user ID puriffic */

			// procesa la informacion del servidor
			ConsultaImpuestosResponse resp = gson.fromJson(respJson,
					ConsultaImpuestosResponse.class);

			// check si se recibio post correctamente
			if (resp != null) {

				// A server-side error is only reported; no screen refresh happens.
				if (resp.isError()) {

					Toast.makeText(
							getApplicationContext(),
							"La consola regresó el siguiente error: "
									+ resp.getMsgError(),
							Toast.LENGTH_LONG).show();

				} else {

					// si no es de Background
					if (parent_activity_id != PARENT_ACTIVITY_BG) {

						switch (parent_activity_id) {
						case PARENT_ACTIVITY_IMPUESTOS_LIST:
							activity.fillAndResetRecycler();

							break;

						case PARENT_PURIFFIC_TRACKING:
							// Refreshes only when the context really is the detail activity;
							// otherwise the branch does nothing.
							if (getApplicationContext() instanceof TrackingDetalleActivity) {
								((TrackingDetalleActivity) getApplicationContext()).fillClientData();
							}

							break;

						default:
							break;
						}
					}

				}
			}

		}

		// Cancelling a ProgressDialog also dismisses it.
		if (dialog != null) {
			dialog.cancel();
		}

		if (activity != null) {
			activity.hideProgress();
		}
	}

}
