/*
 * Downloads the list of colaboradores (empleados) from the web service and replaces the locally
 * stored employee list with it. The caller must call setApplicationContext before execute, because
 * onPreExecute takes the DatosSesion session from that context. A flag in the session marks a
 * background connection as busy: it is set in onPreExecute and cleared in onPostExecute or
 * onCancelled. doInBackground sends the user's credentials, IMEI and location as JSON, records the
 * bytes sent and received under a fixed process name, and returns the raw reply. onPostExecute
 * parses the reply and, unless the server reports an error, rewrites the employee table.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaEmpleadosResponse;
import com.alrerix.sgfens.ws.response.WsItemEmpleado;

import java.util.Date;
import java.util.List;

/**
 * 
 * Solicitud para obtener los datos de los colaboradores (empleados).
 *
 */
@Deprecated
public class CallWsTask_SCT_GetDatosEmpleados extends AsyncTask<Void, Void, String> {

	public static final String PROCESO_GET_DATOS_EMPLEADO = "Proceso: Obtener datos empleado";
	
	/**
	 * Statics
	 */
	private static DatosSesion appSesion;

	private Context applicationContext;
	private Gson gson = new Gson();

	@Override
	protected void onPreExecute() {
		// The first call is this class's own getter for the stored field, and the second is
		// Android's; the resulting application object must be a DatosSesion, or the cast throws.
		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
		if (appSesion.isServicioBackgroundConexionActivo()) {
			// If another connection is marked busy, the task is flagged as cancelled;
			// doInBackground then returns early and Android calls onCancelled instead of
			// onPostExecute.
			cancel(true);
		}
		appSesion.setServicioBackgroundConexionActivo(true);
		Toast.makeText(getApplicationContext(), "Descargando datos de colaboradores (empleados)...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(Void... params) {

		// The empty string returned here is treated like an empty reply if it ever reaches
		// onPostExecute.
		if (this.isCancelled()) {
			return "";
		}

		String responseWS = null;

		// The service endpoint and timeout both come from the session; the timeout is narrowed
		// from long to int.
		WSConexionMovil_Service ws_Service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = ws_Service.getWSConexionMovilPort();

		if (appSesion != null) {
			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();

			// With no logged-in user or no known location, null is returned without a call, and
			// onPostExecute logs it and stops.
			if (appSesion.getUser_2() == null || latitud == null || longitud == null) {
				return responseWS;
			}

			EmpleadoDtoRequest request = new EmpleadoDtoRequest();
			request.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			request.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			request.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			request.setUbicacionLatitud(latitud);
			request.setUbicacionLongitud(longitud);

			String jsonStr = gson.toJson(request);
			long bytesConsumidos = 0;

			try {
				// Both sizes are the byte lengths of the JSON strings; for example, a 200-byte
				// request and a 1,800-byte reply record 2,000 bytes.
				long request_BytesConsumidos = jsonStr.getBytes().length;
				responseWS = port.getEmpleadosByEmpleado(jsonStr);
				long response_BytesConsumidos = responseWS.getBytes().length;

				// Anexar consumo de datos.
				bytesConsumidos = request_BytesConsumidos + response_BytesConsumidos;

			} catch (Exception e) {
				// Failures are only logged; responseWS stays null and bytesConsumidos stays 0.
				Log.d(getClass().getSimpleName(), e.toString());
			} finally {
				// Registrar datos consumidos.
				ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
				ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
				ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());


				final Date date_now = new Date();

				// This runs in finally, so every attempt writes a usage record, with 0 bytes when
				// the call failed; an id that is not positive means no record exists yet, so -1
				// and a creation date are used, otherwise the existing id is reused.
				int idConsumoDatos = consumoDatosDaoImpl.getIdProceso(PROCESO_GET_DATOS_EMPLEADO);
				if(!(idConsumoDatos > 0)) {
					consumoDatosMovil.setIdConsumoDatos(-1);
					consumoDatosMovil.setCreado(date_now);
				} else {
					consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
				}
				consumoDatosMovil.setModificado(date_now);
				consumoDatosMovil.setNombreProceso(PROCESO_GET_DATOS_EMPLEADO);
				consumoDatosMovil.setBytesConsumidos(bytesConsumidos);


				consumoDatosBO.updateOrCreate(consumoDatosMovil);
				// Debug.
				StringBuilder sb = new StringBuilder();
				sb.append("Proceso:\n").append(consumoDatosMovil.getNombreProceso()).append("\n");
				sb.append("Creado:\n").append(consumoDatosMovil.getCreado()).append("\n");
				sb.append("Modificado:\n").append(consumoDatosMovil.getModificado()).append("\n");
				sb.append("Consumidos:\n").append(consumoDatosMovil.getBytesConsumidos());
				Log.d("Bytes en el login", sb.toString());
			}

		}

		return responseWS;
	}

	@Override
	protected void onPostExecute(String result) {
		if (this.isCancelled()) {
			return;
		}

		// Cleared before any early return so that a later task is not blocked.
		appSesion.setServicioBackgroundConexionActivo(false);

		if (result == null) {
			Log.d("InvocaSCTwsErrorGetProductos", "**** LA RESPUESTA ESTA VAC\u00CDA O LA UBICACI\u00D3N DEL EMPLEADO NO HA CAMBIADO");
			return;
		}

		// Debug...
		Log.d(getClass().getSimpleName(), "Respuesta WS: " + result);

		if (result.trim().equals("")) {
			Log.d("InvocaSCTwsErrorGetProductos", "**** LA RESPUESTA ESTA VAC\u00CDA O LA UBICACI\u00D3N DEL EMPLEADO NO HA CAMBIADO");
			return;
		}

		ConsultaEmpleadosResponse response;
		try {
			// Malformed JSON throws here; the exception is logged and nothing is stored.
			response = gson.fromJson(result, ConsultaEmpleadosResponse.class);
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), e.toString());
			return;
		}

		if (response == null) {
			Log.d("InvocaSCTwsErrorGetProductos", "**** LA RESPUESTA ESTA VAC\u00CDA O LA UBICACI\u00D3N DEL EMPLEADO NO HA CAMBIADO");
			return;
		}

		try {
			if (response.isError()) {
				Log.d(getClass().getSimpleName(), "Error al descargar datos de colaboradores (empleados) de servidor: " + response.getMsgError());
				return;
			}

			List<WsItemEmpleado> listItem = response.getWsItemEmpleado();

			// A null list leaves stored employees untouched, while an empty list deletes them all
			// and stores none.
			if(listItem != null) {
				// Eliminar datos anteriores (siempre se actualiza todo...).
				EmpleadoMovilDaoImpl dao = new EmpleadoMovilDaoImpl(getApplicationContext());
				// Every existing row is deleted before the inserts; if an exception occurs partway
				// through the loop, it is caught below and the table keeps only the items already
				// written.
				dao.deleteAll();

				EmpleadoMovilBO bo = new EmpleadoMovilBO(getApplicationContext());

				for (WsItemEmpleado item : listItem) {
					// 1. setear dto usuario
					EmpleadoMovil dto = new EmpleadoMovil();
					dto.setApellidoMaterno(item.getApellidoMaterno());
					dto.setApellidoPaterno(item.getApellidoPaterno());
					dto.setCorreoElectronico(item.getCorreoElectronico());
					dto.setIdDispositivo(item.getIdDispositivo());
					dto.setIdEmpleado(item.getIdEmpleado());
					dto.setIdEmpresa(item.getIdEmpresa());
					dto.setIdEstatus(item.getIdEstatus());
					dto.setIdSucursal(item.getIdSucursal());
					dto.setLatitud(item.getLatitud());
					dto.setLongitud(item.getLongitud());
					dto.setNombre(item.getNombre());
					dto.setNumEmpleado(item.getNumEmpleado());
					dto.setTelefonoLocal(item.getTelefonoLocal());

					bo.updateOrCreate(dto);
				}
			}

			Log.d(getClass().getSimpleName(), "Datos de colaboradores descargados.");
		} catch (Exception e) {
			Log.d(getClass().getSimpleName(), e.toString());
		}
	}

	@Override
	protected void onCancelled(String result) {
		// The flag is released when the run ends by cancellation.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			appSesion.setServicioBackgroundConexionActivo(false);
		}
	}

	/**
	 * The getter returns null until setApplicationContext has been called, so onPreExecute would
	 * fail.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
}
