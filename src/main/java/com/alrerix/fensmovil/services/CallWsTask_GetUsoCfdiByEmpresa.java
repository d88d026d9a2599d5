/*
 * Fetches the CFDI-use catalog for the logged-in employee through a SOAP call built with Retrofit
 * and SimpleXML, then replaces the local catalog table with the returned entries whose status is
 * 1. execute reads the session from the context set beforehand and builds a JSON payload of
 * credentials, device and location. It wraps that payload in the request envelope and enqueues the
 * call. The callback pulls the JSON string out of the SOAP response, rewrites the table through
 * the DAO, and refreshes the list screen when the caller identified itself as that activity.
 * Errors are reported with toasts, and the progress dialog, if one was shown, is dismissed when
 * the call completes or fails.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.CatUsoCfdiListActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi.GetUsoCfdiBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi.GetUsoCfdiData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi.GetUsoCfdiEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaCatUsoCfdiResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetUsoCfdi.GetUsoCfdiResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemCatUsoCfdi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class CallWsTask_GetUsoCfdiByEmpresa {

	/**
	 * Values for parent_activity_id. BACKGROUND suppresses the progress dialog. CATALOGO_USO makes
	 * a successful reload call updateAdapter on the context, which must then be a
	 * CatUsoCfdiListActivity.
	 */
	public static final int PARENT_BACKGROUND = 1;
	public static final int PARENT_CATALOGO_USO_ACTIVITY = 2;

	/**
	 * -1 matches neither constant, so a dialog is shown and no adapter refresh happens.
	 */
	private int parent_activity_id = -1;
	/**
	 * Static, so all instances share it and each execute overwrites it.
	 */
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

	public CallWsTask_GetUsoCfdiByEmpresa() {
		super();
	}

	/**
	 * Needs setApplicationContext first, because the session is read from it. If the user or
	 * location is missing, nothing is sent and a dialog shown here is dismissed.
	 */
	public void execute() {

		// The session is the Application object reached through whatever context was set; with no
		// context set this throws before any dialog or request.
		appSesion = (DatosSesion) getApplicationContext()
				.getApplicationContext();

		// ProgressDialog.show needs a context that can host a window, so background callers must
		// pass PARENT_BACKGROUND.
		if (parent_activity_id != PARENT_BACKGROUND) {
			dialog = ProgressDialog.show(getApplicationContext(), "Espere",
					"Sincronizando información con el servidor", true);
		}

		if (appSesion != null) {

			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();

			if (appSesion.getUser_2() != null && latitud != null
					&& longitud != null) {

				EmpleadoDtoRequest data = new EmpleadoDtoRequest();
				data.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				data.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				data.setDispositivoIMEI(appSesion.getDispositivoEmpleado()
						.getIMEI());
				data.setUbicacionLatitud(latitud);
				data.setUbicacionLongitud(longitud);
				data.setPorcentajeBateria(appSesion
						.getDispositivoBateriaPorcentaje());

				String dataJson = gson.toJson(data);

				// The base URL is everything before the first "WSConexionMovil" in the configured
				// address, so ".../ws/WSConexionMovil" yields ".../ws/". If the marker is absent,
				// split returns the whole string unchanged. If the setting is null or empty,
				// urlBase stays "".
				String urlSplit = appSesion.getUrlWS_SCTPOS();
				String urlBase = "";
				if (urlSplit != null && !urlSplit.equals("")) {
					String[] spliteado = urlSplit.split("WSConexionMovil");
					if (spliteado != null && spliteado.length > 0) {
						urlBase = spliteado[0];
						Log.v("UrlBase", urlBase);
					}
				}

				// el cuerpo de la peticion lleva la contrasena, no se registra
				HttpLoggingInterceptor loginInterceptor = new HttpLoggingInterceptor();
				loginInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

				AnnotationStrategy strategy = new AnnotationStrategy();
				Persister serializer = new Persister(strategy);

				// The same session value, read as milliseconds, bounds connecting, writing and
				// reading.
				OkHttpClient okHttpClient = new OkHttpClient.Builder()
						.addInterceptor(loginInterceptor)
						.connectTimeout(appSesion.getTiempoSaludoServidor(),
								TimeUnit.MILLISECONDS)
						.writeTimeout(appSesion.getTiempoSaludoServidor(),
								TimeUnit.MILLISECONDS)
						.readTimeout(appSesion.getTiempoSaludoServidor(),
								TimeUnit.MILLISECONDS).build();

				Retrofit retrofit = new Retrofit.Builder()
						.addConverterFactory(
								SimpleXmlConverterFactory.create(serializer))
						.baseUrl(urlBase).client(okHttpClient).build();

				// The JSON string goes into the data element, the data into the body and the body
				// into the envelope, matching the SOAP nesting that getCatUsoCfdi posts.
				GetUsoCfdiData bodyData = new GetUsoCfdiData();
				GetUsoCfdiBody bodyBody = new GetUsoCfdiBody();
				GetUsoCfdiEnvelope bodyEnvelope = new GetUsoCfdiEnvelope();

				bodyData.setUsuarioFacturaMovilRequestJSON(dataJson);
				bodyBody.setData(bodyData);
				bodyEnvelope.setBody(bodyBody);

				Call<GetUsoCfdiResponseEnvelope> newCall = retrofit.create(
						SoapRetrofitApi.class).getCatUsoCfdi(bodyEnvelope);

				// enqueue keeps the network work off the calling thread; on Android, Retrofit
				// delivers these callbacks on the main thread, so the toasts and dialog calls
				// below run there.
				newCall.enqueue(new Callback<GetUsoCfdiResponseEnvelope>() {
					@Override
					public void onResponse(
							Call<GetUsoCfdiResponseEnvelope> call,
							Response<GetUsoCfdiResponseEnvelope> response) {
						// aqui se llama el body y despues responseJson

						GetUsoCfdiResponseEnvelope r = response.body();
						// Retrofit gives a null body for non-success HTTP responses, which then
						// leads to the "not received" toast.
						String respuesta = r != null ? r.getBodyResponse()
								.getDataResponse().getResponseJson() : null;

						Log.d(getClass().getSimpleName(), "R: " + respuesta);

						// Parse and database exceptions are caught here so that the dialog
						// dismissal after this block still runs.
						try {
							if (respuesta != null) {
								if (!respuesta.trim().equals("")) {

									ConsultaCatUsoCfdiResponse resp = gson
											.fromJson(
													respuesta,
													ConsultaCatUsoCfdiResponse.class);
									if (resp != null) {
										if (!resp.isError()) {
											// borrar datos anteriores
											CatUsoCfdiMovilDaoImpl cDao = new CatUsoCfdiMovilDaoImpl(
													applicationContext);
											// The table is emptied before inserting, so after a
											// full pass it holds only what this response supplied.
											cDao.deleteAll();
											for (WsItemCatUsoCfdi cUC : resp
													.getWsItemCatUsoCfdis()) {
												// Only entries with status 1 are stored; any other
												// status is dropped, so a response with none leaves
												// the table empty.
												if (cUC.getIdEstatus() == 1) {
													CatUsoCfdiMovil usoCfid = new CatUsoCfdiMovil();
													usoCfid.setClaveUsoCfdi(cUC
															.getClaveUsoCfdi());
													usoCfid.setDescirpcion(cUC
															.getDescripcion());
													usoCfid.setFisica(cUC
															.getFisica());
													usoCfid.setMoral(cUC
															.getMoral());

													cDao.insert(usoCfid);
												}
											}

											// Only after a successful reload; the cast requires
											// the context to be that activity.
											if (parent_activity_id == PARENT_CATALOGO_USO_ACTIVITY) {
												((CatUsoCfdiListActivity) applicationContext)
														.updateAdapter();
											}

										} else {
											Toast.makeText(
													getApplicationContext(),
													"Ocurrió un error al consultar la informacion. MSG SVR: "
															+ resp.getMsgError(),
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(
												applicationContext,
												"No se pudo procesar la respuesta, intente nuevamente, si el problema persiste informe a su vendedor",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"No se recibió la información del servidor",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"No se recibió la información del servidor",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									applicationContext,
									"Error inesperado al procesar la respuesta del servidor",
									Toast.LENGTH_SHORT).show();
						}

						if (dialog != null) {
							dialog.dismiss();
						}
					}

					// Reached on network errors, timeouts and failures converting the XML
					// response.
					@Override
					public void onFailure(
							Call<GetUsoCfdiResponseEnvelope> call, Throwable t) {

						if (dialog != null) {
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(),
								"No se recibió la información del servidor",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
