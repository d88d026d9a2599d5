/*
 * Synchronises chat messages with a SOAP web service, in one direction per run: it either sends
 * the locally queued messages or downloads those addressed to this employee. A caller sets the
 * context, the parent id, the action and, for sending, the message list, then calls
 * iniciarServicio. showDialog decides whether a run may start and marks the shared session as
 * busy. iniciarServicio then builds JSON requests and hands them to initServiceRecibir or
 * initServiceEnviar. Each of those wraps the JSON in a SOAP envelope and queues an asynchronous
 * Retrofit call. The response callback saves results through the BO classes, clears the busy flag
 * and starts the next step of the parent component.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.MensajeMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.services.SyncMensajesService;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.VibratorAndroidManage;
import com.alrerix.fensmovil.vista.utilidades.mensajes.ContactosMensajeriaListActivity;
import com.alrerix.fensmovil.vista.utilidades.mensajes.MensajesListActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.GetMensajesMovilRequest;
import com.alrerix.sgfens.ws.request.ItemMensajeMovilRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos.MensajesConsultaRecibidosBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos.MensajesConsultaRecibidosData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos.MensajesConsultaRecibidosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo.MensajesEnviarNuevoBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo.MensajesEnviarNuevoData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo.MensajesEnviarNuevoEnvelope;
import com.alrerix.sgfens.ws.request.SendMensajesMovilRequest;
import com.alrerix.sgfens.ws.response.ConsultaMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesConsultaRecibidos.MensajesConsultaRecibidosResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEnviarNuevo.MensajesEnviarNuevoResponseEnvelope;
import com.alrerix.sgfens.ws.response.SendMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemMovilMensaje;
import com.alrerix.sgfens.ws.response.WsItemSendMensajeResponse;

import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Each instance carries its own action, list and parent id, and the queued callbacks read these
 * fields when the response arrives, not when the request is sent. Changing them between
 * iniciarServicio and the response changes how that response is handled.
 */
public class WsSyncMensajes {

	/**
	 * Static, so every instance shares it. showDialog reassigns it from the application context on
	 * every run, before anything else reads it.
	 */
	private static DatosSesion appSesion;
	private Context applicationContext;
	private Preference preference;

	private PosicionGpsMovil posicionGpsMovil = null;
	/**
	 * Created only for the two screen parents in showDialog. It is cancelled right after the call
	 * is queued, or in the error paths of iniciarServicio.
	 */
	private ProgressDialog dialog;
	/**
	 * Chooses both whether a progress dialog is shown and which follow-up runs after a response.
	 * The default -1 matches no case, so no dialog appears and no follow-up runs.
	 */
	private int parent_activity_id = -1;
	/**
	 * Positions in this list double as tracking numbers. Item i is sent with rastreador i, and the
	 * server's echo of that number is used to index back into the list.
	 */
	private List<MensajeMovil> listaMensajeMovilDtoEnviar = null;
	/**
	 * The default -1 makes showDialog return false, so nothing runs until setAction is called with
	 * ACTION_SEND or ACTION_RECEIVE.
	 */
	private int action = -1;

	public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public final static int PARENT_ACTIVITY_MENSAJERIA = 2;
	public final static int PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA = 3;

	// TIPO DE ACCIONES
	public final static int ACTION_SEND = 1;
	public final static int ACTION_RECEIVE = 2;

	/**
	 * Serves both directions: it turns request objects into JSON strings that travel as text
	 * inside the SOAP envelope, and it parses the responseJson text back into response objects.
	 */
	Gson gson = new Gson();

	public WsSyncMensajes() {

	}

	/**
	 * Runs only when showDialog approves. It then builds the employee credentials and device-state
	 * JSON shared by both actions and branches on action. Any exception while starting a request
	 * clears the busy flag and closes the dialog, because no callback will run to do it.
	 */
	public void iniciarServicio() {
		Log.d(getClass().getName(), "TIPO DE ACCION: " + action);
		Log.d(getClass().getName(), "::::::INICIANDO SERVICIO SYNC MENSAJES::::::");
		preference = new Preference(applicationContext);

		// showDialog also sets appSesion and the busy flag, so it must run before anything below
		// reads them.
		if (showDialog()) {
			User user = appSesion.getUser_2();
			if (user == null) {
				appSesion = (DatosSesion) applicationContext.getApplicationContext();
				user = appSesion.getUser_2();
			}
			// With no user there is no request, so the busy flag set by showDialog is cleared
			// below, since no callback runs to clear it.
			if (user != null) {
				String userName = user.getUser_name();
				String userPass = user.getUser_pass();
				int idEmpleado = appSesion.getIdEmpleado();

				// empleadoDto
				EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
				// Device id, position, timestamp, battery, speed and heading travel with every
				// request, so each sync also reports the device state.
				empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoDtoRequest.setEmpleadoUsuario(userName);
				empleadoDtoRequest.setEmpleadoPassword(userPass);
				empleadoDtoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
				empleadoDtoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
				empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(new Date()));
				empleadoDtoRequest.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());

				empleadoDtoRequest.setVelocidadMetroXSegundo(appSesion.getDispositivoVelocidad());
				empleadoDtoRequest.setDireccionAvance(appSesion.getDispositivoDireccion());
				// Sent as a JSON string, not as XML fields. The server receives it as one text
				// value inside the envelope.
				String empleadoDtoRequestJSON = gson.toJson(empleadoDtoRequest);

				if (action == ACTION_RECEIVE) {
					// FILTROS
					boolean filtroNoRecibidos = true;
					boolean filtroComunicacionConsola = false;
					int filtroIdReceptor = idEmpleado;

					GetMensajesMovilRequest getMensajesMovilRequest = new GetMensajesMovilRequest();
					getMensajesMovilRequest.setFiltroNoRecibidos(filtroNoRecibidos);
					getMensajesMovilRequest.setFiltroComunicacionConsola(filtroComunicacionConsola);
					getMensajesMovilRequest.setFiltroIdReceptor(filtroIdReceptor);

					String getMensajesMovilRequestJSON = gson.toJson(getMensajesMovilRequest);

					try {
						// Counts the bytes of the two JSON payloads only, not the SOAP wrapping or
						// the HTTP headers. For example, payloads of 300 and 80 bytes record 380.
						totalBytesEnviados = empleadoDtoRequestJSON.getBytes().length
								+ getMensajesMovilRequestJSON.getBytes().length;
						// Only queues the call and returns. The finally block below therefore runs
						// before any response has arrived.
						initServiceRecibir(empleadoDtoRequestJSON, getMensajesMovilRequestJSON);
					} catch (Exception e) {
						Log.d(getClass().getSimpleName(), e.toString());
						appSesion.setServicioBackgroundConexionActivo(false);
						if (dialog != null) {
							dialog.cancel();
						}
					} finally {

						// Runs whether the call was queued or failed to start. totalBytesRecibidos
						// is written only inside the response callbacks, so here it holds whatever
						// value the field has at this moment.
						ConsumoDatosMovil consumo = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
						ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
						Date utilDate = new Date();
						// An id of 0 or less is taken to mean no row exists for this process. In
						// that case -1 and a creation date are passed to updateOrCreate. Otherwise
						// the existing id is kept and only modificado is set.
						int idConsumo = consumoDatosDaoImpl.getIdProceso(PROCESO_SYNC_MENSAJE);
						if (idConsumo <= 0) {
							consumo.setIdConsumoDatos(-1);
							consumo.setCreado(utilDate);
						} else {
							consumo.setIdConsumoDatos(idConsumo);
						}
						consumo.setModificado(utilDate);
						consumo.setNombreProceso(PROCESO_SYNC_MENSAJE);
						consumo.setBytesConsumidos(totalBytesEnviados + totalBytesRecibidos);
						consumoDatosBO.updateOrCreate(consumo);

						String sms = "Proceso:\n" + consumo.getNombreProceso() + "\n" + "Creado:\n" + consumo.getCreado() + "\n"
								+ "Modificado:\n" + consumo.getModificado() + "\n" + "Consumidos:\n" + consumo.getBytesConsumidos();
						Log.d("Bytes en el login", sms);
					}

				} else if (action == ACTION_SEND) {
					Log.v(getClass().getName(), "Entro a enviar mensajes");

					SendMensajesMovilRequest sendMensajesMovilRequest = new SendMensajesMovilRequest();
					// showDialog has already rejected a null or empty list for ACTION_SEND, so the
					// iterator always has at least one item here.
					Iterator<MensajeMovil> iterator = listaMensajeMovilDtoEnviar.iterator();
					int rastreador = 0;
					while (iterator.hasNext()) {
						MensajeMovil mensajeMovil = iterator.next();
						ItemMensajeMovilRequest itemMensajeMovilRequest = new ItemMensajeMovilRequest();
						// The tracking number equals the item's index in
						// listaMensajeMovilDtoEnviar. With three messages they get 0, 1 and 2,
						// which the response handler uses as list indexes.
						itemMensajeMovilRequest.setRastreadorMensaje(rastreador);
						itemMensajeMovilRequest.setReceptorTipo(mensajeMovil.getReceptorTipo());
						itemMensajeMovilRequest.setIdEmpleadoReceptor(mensajeMovil.getIdEmpleadoReceptor());
						itemMensajeMovilRequest.setMensaje(mensajeMovil.getMensaje());
						sendMensajesMovilRequest.getItemMensajeMovilRequest().add(itemMensajeMovilRequest);
						rastreador = rastreador + 1;
					}
					String sendMensajesMovilRequestJSON = gson.toJson(sendMensajesMovilRequest);

					// INICIANDO SERVICIO
					try {
						Log.v(getClass().getName(), "iniciandoWebService");
						// Errors raised while building the client or the Retrofit instance, such
						// as a malformed base URL, land in the catch below.
						initServiceEnviar(empleadoDtoRequestJSON, sendMensajesMovilRequestJSON);
					} catch (Exception e) {
						Log.d(getClass().getSimpleName(), e.toString());
						appSesion.setServicioBackgroundConexionActivo(false);
						if (dialog != null) {
							dialog.cancel();
						}
					}
				}
			} else {
				appSesion.setServicioBackgroundConexionActivo(false);
				if (dialog != null) {
					dialog.cancel();
				}
			}
		}
		Log.d(getClass().getName(), "::::::FINALIZANDO SERVICIO SYNC MENSAJES::::::");
	}

	/**
	 * Sends the received-messages query. The base URL keeps only the scheme, host, port and first
	 * path segment of the session URL. Timeouts come from the session setting in milliseconds. The
	 * call is queued asynchronously and returns before the response arrives.
	 */
	public void initServiceRecibir(final String empleadoDtoRequestJSON, String getMensajesMovilRequestJSON) {
		Log.d(getClass().getName(), "::::::INICIANDO SUB-SERVICIO ACTUALIZAR RECIBIDOS::::::");
		final String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();

		String urlBase = "";

		URL url = null;
		try {
			// A malformed URL is only printed. urlBase then stays empty, and Retrofit's baseUrl
			// then throws back to iniciarServicio.
			url = new URL(urlWS_SCTPOS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (url != null) {
			urlBase = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/"
					+ url.getPath().split("/")[1] + "/";
		} else {
			urlBase = "";
		}

		// Turning on logs
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// set your desired log level
		logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

		// AnnotationStrategy() . SIMPLEXML-RETROFIT2 STRATEGY
		AnnotationStrategy strategy = new AnnotationStrategy();
		Serializer serializer = new Persister(strategy);

		// All three timeouts use the same session value, read as milliseconds.
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging)
				.connectTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
				.writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
				.readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS)
				.build();
		// ADD CLIENT OBJECT TO RESTADAPTER
		Retrofit retrofit = null;

		// Uses the SimpleXML converter with an annotation strategy, so the envelope classes are
		// serialised to XML and the response envelope is parsed from it.
		retrofit = new Retrofit.Builder().addConverterFactory(SimpleXmlConverterFactory.create(serializer))
				.baseUrl(urlBase).client(client).build();

		final SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

		// RequestRetrofit
		MensajesConsultaRecibidosEnvelope requestRetrofit = new MensajesConsultaRecibidosEnvelope();

		// RequestRetrofitBody
		MensajesConsultaRecibidosBody requestRetrofitBody = new MensajesConsultaRecibidosBody();

		// RequestRetrofitData
		MensajesConsultaRecibidosData requestRetrofitData = new MensajesConsultaRecibidosData();
		requestRetrofitData.setEmpleadoDtoRequestJson(empleadoDtoRequestJSON);
		requestRetrofitData.setGetMensajesMovilRequestJson(getMensajesMovilRequestJSON);

		requestRetrofitBody.setRetrofitData(requestRetrofitData);
		requestRetrofit.setBody(requestRetrofitBody);

		Log.v("RequestConsultaRecib", requestRetrofit.toString());
		// LA SOLICITUD EMPIEZA AQUI
		Call<MensajesConsultaRecibidosResponseEnvelope> calls = soapRetrofitApi.mensajesConsultaRecibidos(requestRetrofit);
		// Retrofit on Android delivers onResponse and onFailure on the main thread. That is why
		// the callbacks can show Toasts and touch activities directly.
		calls.enqueue(new Callback<MensajesConsultaRecibidosResponseEnvelope>() {

			@Override
			public void onResponse(Call<MensajesConsultaRecibidosResponseEnvelope> call,
					final Response<MensajesConsultaRecibidosResponseEnvelope> response) {
				// Cleared before anything is checked, so every response code frees the busy flag
				// and allows the next run.
				appSesion.setServicioBackgroundConexionActivo(false);
				int responseCode = response.code();

				// Any other status code is dropped without a log entry.
				if (responseCode == 200) {

					try {

						// The received count is the byte length of the inner JSON text only,
						// mirroring how the sent bytes are counted.
						totalBytesRecibidos = response.body().getBody().getRetrofitResponseData().getResponseJson()
								.getBytes().length;

						Log.v("RespuestaSoap", response.body().toString());
						Log.v("Respuesta", response.body().getBody().getRetrofitResponseData().getResponseJson());

						appSesion.setServicioBackgroundConexionActivo(false);
						String responseJson = response.body().getBody().getRetrofitResponseData().getResponseJson();
						if (responseJson == null) {
							Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
							return;
						}

						Log.d(getClass().getSimpleName(), "Respuesta WS: " + responseJson);

						// A blank response ends handling without saving anything or starting a
						// follow-up.
						if (responseJson.trim().equals(""))
							return;

						// ENVIANDO MENSAJES
						if (action == ACTION_SEND) {

							// Which branch runs depends on action as read at response time.
							SendMensajesMovilResponse sendMensajesMovilResponse = gson.fromJson(responseJson,
									SendMensajesMovilResponse.class);

							if (sendMensajesMovilResponse == null)
								return;

							if (!sendMensajesMovilResponse.isError()) {
								List<WsItemSendMensajeResponse> wsItemSendMensajeResponse = sendMensajesMovilResponse
										.getWsItemSendMensajeResponse();
								if (wsItemSendMensajeResponse != null) {

									Iterator<WsItemSendMensajeResponse> iterator = wsItemSendMensajeResponse
											.iterator();
									MensajeMovilBO mensajeMovilBO = new MensajeMovilBO(applicationContext);

									while (iterator.hasNext()) {
										WsItemSendMensajeResponse wsItemSendMesajeResponse = iterator.next();

										// The server echoes the tracking number sent with each
										// item. It locates the local message, so item 1 without an
										// error updates the second message in the list.
										int rastreador = wsItemSendMesajeResponse.getRastreadorMensaje();

										boolean isError = wsItemSendMesajeResponse.isError();

										if (!isError) {
											// Only items without an error are marked as received
											// and no longer new, then saved. Failed items keep
											// their previous state.
											listaMensajeMovilDtoEnviar.get(rastreador).setRecibido(true);
											listaMensajeMovilDtoEnviar.get(rastreador).setNuevo((short) 0);
											mensajeMovilBO.updateOrCreate(listaMensajeMovilDtoEnviar.get(rastreador));
										}
									}
								}
							}

							// RESULTADO
							switch (parent_activity_id) {
							// For the background service, a successful send chains straight into a
							// receive run.
							case PARENT_ACTIVITY_BACKGROUND_SERVICE:
								try {
									if (!sendMensajesMovilResponse.isError()) {
										Toast.makeText(applicationContext, "Mensajes enviados a servidor.",
												Toast.LENGTH_LONG).show();
										// If the context is not this service, the cast throws and
										// the exception is only logged.
										SyncMensajesService syncMensajesService = (SyncMensajesService) applicationContext;
										syncMensajesService.recibirMensajes();
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
								break;
							// In the conversation screen, a successful send shows a Toast and asks
							// the screen to download new messages.
							case PARENT_ACTIVITY_MENSAJERIA:
								try {
									MensajesListActivity mensajesListActivity = (MensajesListActivity) applicationContext;
									if (!sendMensajesMovilResponse.isError()) {
										Toast.makeText(applicationContext, "Mensaje enviado correctamente.",
												Toast.LENGTH_LONG).show();
										mensajesListActivity.syncRecibirMensajes();
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
								break;
							// The contact list gets only a Toast, with no follow-up sync.
							case PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
								try {
									if (!sendMensajesMovilResponse.isError()) {
										Toast.makeText(applicationContext, "Mensajes enviados a servidor.",
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
								break;
							}

						}
						// RECIBIENDO MENSAJES
						else if (action == ACTION_RECEIVE) {

							// A null result, for example from JSON that parses to nothing, ends
							// handling before any follow-up.
							ConsultaMensajesMovilResponse consultaMensajesMovilResponse = gson.fromJson(responseJson,
									ConsultaMensajesMovilResponse.class);
							if (consultaMensajesMovilResponse == null)
								return;

							if (!consultaMensajesMovilResponse.isError()) {

								List<WsItemMovilMensaje> wsItemMovilMensajes = consultaMensajesMovilResponse
										.getWsItemMovilMensajes();
								MensajeMovilBO mensajeMovilBO = new MensajeMovilBO(applicationContext);

								Vibrator vibrator = (Vibrator) applicationContext
										.getSystemService(Context.VIBRATOR_SERVICE);
								VibratorAndroidManage vibratorAndroidManage = new VibratorAndroidManage(
										applicationContext, vibrator);

								for (int i = 0; i < wsItemMovilMensajes.size(); i++) {

									// An emisorTipo of 2 is labelled Consola. Any other type is
									// labelled with the sender's employee id.
									String nombreEmisor = "";
									// emisor tipo 2 = consola
									if (wsItemMovilMensajes.get(i).getEmisorTipo() != 2) {
										nombreEmisor = "Empleado " + wsItemMovilMensajes.get(i).getIdEmpleadoEmisor();
									} else {
										nombreEmisor = "Consola";
									}
									System.out.println(nombreEmisor + " dice: " + wsItemMovilMensajes.get(i).getMensaje());

									MensajeMovil mensajeMovil = new MensajeMovil();

									mensajeMovil.setEmisorTipo(wsItemMovilMensajes.get(i).getEmisorTipo());
									mensajeMovil.setFechaEmision(
											DateManage.parseDateWs(wsItemMovilMensajes.get(i).getFechaEmision()));
									mensajeMovil.setFechaRecepcion(
											DateManage.parseDateWs(wsItemMovilMensajes.get(i).getFechaRecepcion()));
									mensajeMovil.setIdEmpleadoEmisor(wsItemMovilMensajes.get(i).getIdEmpleadoEmisor());
									mensajeMovil.setIdEmpleadoReceptor(wsItemMovilMensajes.get(i).getIdEmpleadoReceptor());
									mensajeMovil.setMensaje(wsItemMovilMensajes.get(i).getMensaje());
									// Downloaded messages are stored already flagged as received
									// and not new.
									mensajeMovil.setNuevo((short) 0);
									mensajeMovil.setReceptorTipo(wsItemMovilMensajes.get(i).getReceptorTipo());
									mensajeMovil.setRecibido(true);

									mensajeMovilBO.updateOrCreate(mensajeMovil);

									// Vibration and the notification run once per message. Their
									// exceptions are swallowed, so a failing notification does not
									// stop the remaining messages from being saved.
									try {
										String mensajeTitulo = "";
										if (wsItemMovilMensajes.get(i).getEmisorTipo() == 2) {
											mensajeTitulo = "Consola: ";
										}

										String notificationText = mensajeTitulo + " " + wsItemMovilMensajes.get(i).getMensaje() + "";

										vibratorAndroidManage.vibrateSOS();
										NotificationAndroidManage notificationAndroidManage = new NotificationAndroidManage(
												applicationContext);
										notificationAndroidManage.addNotificationNewMessage("Nuevo Mensaje",
												notificationText, R.drawable.icono_chat,
												ContactosMensajeriaListActivity.class);
									} catch (Exception e) {
									}

								}
								// The stolen-device flag from the response replaces the session
								// value on each successful download.
								appSesion.setReporteRobo(consultaMensajesMovilResponse.isReporteRobo());

								// CALCULAR CREDITOS DISPONIBLES
								DatosCobroMovilBO datosCobroBO = new DatosCobroMovilBO(applicationContext);
								// The available credit balance reported by the server overwrites
								// the stored one.
								DatosCorboMovil datosCobro = datosCobroBO.getDatosCobro();
								datosCobro.setCreditos(consultaMensajesMovilResponse.getCreditosOperacionDisponibles());
								datosCobroBO.updateOrCreate(datosCobro);

							}

							// The follow-up runs even when the server reported an error. Each case
							// checks isError itself.
							switch (parent_activity_id) {
							// The background service moves on to reporting message status after a
							// successful download.
							case PARENT_ACTIVITY_BACKGROUND_SERVICE:
								try {
									if (!consultaMensajesMovilResponse.isError()) {
										SyncMensajesService syncMensajesService = (SyncMensajesService) applicationContext;
										try {
											syncMensajesService.enviarEstatusMensajes();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
								break;
							// The conversation screen gets initSync(false) after a successful
							// download.
							case PARENT_ACTIVITY_MENSAJERIA:
								try {
									MensajesListActivity mensajesListActivity = (MensajesListActivity) applicationContext;
									if (!consultaMensajesMovilResponse.isError()) {
										mensajesListActivity.initSync(false);
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
								break;
							case PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
								break;
							}
						}
					} catch (Exception e) {
						// Any exception in parsing, saving or the follow-up ends up here and is
						// only logged. The busy flag has already been cleared at the top of the
						// callback.
						Log.e("RespuestaSoap", "Exception: " + e.toString());
					}
				}
			}

			@Override
			public void onFailure(Call<MensajesConsultaRecibidosResponseEnvelope> call, Throwable t) {
				// Network errors and timeouts also clear the busy flag, so a later run can start.
				appSesion.setServicioBackgroundConexionActivo(false);
				Log.e("RespuestaSoap", "Error: " + t.toString());
			}
		});

		// Runs right after the call is queued, so the progress dialog closes before the response
		// arrives.
		if (dialog != null) {
			dialog.cancel();
		}

		Log.d(getClass().getName(), "::::::FINALIZANDO SUB-SERVICIO ACTUALIZAR RECIBIDOS::::::");
	}

	/**
	 * Instance fields shared between iniciarServicio and the asynchronous callbacks. Each callback
	 * overwrites totalBytesRecibidos rather than adding to it.
	 */
	long totalBytesEnviados = 0;
	long totalBytesRecibidos = 0;

	/**
	 * Sends the queued messages. The base URL is derived differently here, from the text before
	 * WSConexionMovil, and the timeouts are fixed at two minutes. The callback body has the same
	 * logic as the one in initServiceRecibir.
	 */
	public void initServiceEnviar(final String empleadoDtoRequestJSON, String sendMensajesMovilRequestJSON) {
		Log.d(getClass().getName(), "::::::INICIANDO SUB-SERVICIO ACTUALIZAR ENVIADOS::::::");
		final String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();

		String urlBase = "";

		if (urlWS_SCTPOS != null && !urlWS_SCTPOS.equals("")) {
			String[] arregloUrl = urlWS_SCTPOS.split("WSConexionMovil");
			if (arregloUrl != null) {
				if (arregloUrl.length > 0) {
					urlBase = arregloUrl[0];
					Log.v("UrlBase", urlBase);
				}
			}
		}

		// Turning on logs
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// set your desired log level
		logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

		// AnnotationStrategy() . SIMPLEXML-RETROFIT2 STRATEGY
		AnnotationStrategy strategy = new AnnotationStrategy();
		Serializer serializer = new Persister(strategy);

		// Fixed at two minutes each, ignoring the session timeout used for receiving.
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging)
				.connectTimeout(2, TimeUnit.MINUTES)
				.writeTimeout(2, TimeUnit.MINUTES)
				.readTimeout(2, TimeUnit.MINUTES)
				.build();
		// ADD CLIENT OBJECT TO RESTADAPTER
		Retrofit retrofit = null;

		retrofit = new Retrofit.Builder().addConverterFactory(SimpleXmlConverterFactory.create(serializer))
				.baseUrl(urlBase).client(client).build();

		final SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);

		// RequestRetrofit
		MensajesEnviarNuevoEnvelope requestRetrofit = new MensajesEnviarNuevoEnvelope();

		// RequestRetrofitBody
		MensajesEnviarNuevoBody requestRetrofitBody = new MensajesEnviarNuevoBody();

		// RequestRetrofitData
		MensajesEnviarNuevoData requestRetrofitData = new MensajesEnviarNuevoData();
		requestRetrofitData.setEmpleadoDtoRequestJson(empleadoDtoRequestJSON);
		requestRetrofitData.setSendMensajesMovilRequestJson(sendMensajesMovilRequestJSON);

		requestRetrofitBody.setRetrofitData(requestRetrofitData);
		requestRetrofit.setBody(requestRetrofitBody);

		Log.v("RequestConsultaEnviar", requestRetrofit.toString());
		// LA SOLICITUD EMPIEZA AQUI
		Call<MensajesEnviarNuevoResponseEnvelope> calls = soapRetrofitApi.mensajesEnviarNuevo(requestRetrofit);
		// Queued asynchronously, with callbacks on the main thread, as in initServiceRecibir.
		calls.enqueue(new Callback<MensajesEnviarNuevoResponseEnvelope>() {

			@Override
			public void onResponse(Call<MensajesEnviarNuevoResponseEnvelope> call,
					final Response<MensajesEnviarNuevoResponseEnvelope> response) {
				// Cleared first, so every response frees the busy flag.
				appSesion.setServicioBackgroundConexionActivo(false);
				try {

					// There is no status-code check in this callback. A non-success response has
					// no body, and the resulting exception is caught by the outer catch and only
					// logged.
					totalBytesRecibidos = response.body().getBody().getRetrofitResponseData().getResponseJson()
							.getBytes().length;

					Log.v("RespuestaSoap", response.body().toString());
					Log.v("Respuesta", response.body().getBody().getRetrofitResponseData().getResponseJson());

					appSesion.setServicioBackgroundConexionActivo(false);
					String responseJson = response.body().getBody().getRetrofitResponseData().getResponseJson();
					if (responseJson == null) {
						Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
						return;
					}

					Log.d(getClass().getSimpleName(), "Respuesta WS: " + responseJson);

					if (responseJson.trim().equals(""))
						return;

					// ENVIANDO MENSAJES
					if (action == ACTION_SEND) {

						// The normal path here, since iniciarServicio calls this method only for
						// ACTION_SEND.
						SendMensajesMovilResponse sendMensajesMovilResponse = gson.fromJson(responseJson,
								SendMensajesMovilResponse.class);

						if (sendMensajesMovilResponse == null)
							return;

						if (!sendMensajesMovilResponse.isError()) {
							List<WsItemSendMensajeResponse> wsItemSendMensajeResponse = sendMensajesMovilResponse
									.getWsItemSendMensajeResponse();
							if (wsItemSendMensajeResponse != null) {

								Iterator<WsItemSendMensajeResponse> iterator = wsItemSendMensajeResponse.iterator();
								MensajeMovilBO mensajeMovilBO = new MensajeMovilBO(applicationContext);

								while (iterator.hasNext()) {
									WsItemSendMensajeResponse wsItemSendMesajeResponse = iterator.next();

									// The echoed tracking number is the list index assigned in
									// iniciarServicio, so the list must not have been replaced or
									// reordered since the send.
									int rastreador = wsItemSendMesajeResponse.getRastreadorMensaje();

									boolean isError = wsItemSendMesajeResponse.isError();

									if (!isError) {
										listaMensajeMovilDtoEnviar.get(rastreador).setRecibido(true);
										listaMensajeMovilDtoEnviar.get(rastreador).setNuevo((short) 0);
										mensajeMovilBO.updateOrCreate(listaMensajeMovilDtoEnviar.get(rastreador));
									}
								}
							}
						}

						// RESULTADO
						switch (parent_activity_id) {
						// The background service chains into receiving after a successful send.
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							try {
								if (!sendMensajesMovilResponse.isError()) {
									Toast.makeText(applicationContext, "Mensajes enviados a servidor.",
											Toast.LENGTH_LONG).show();
									SyncMensajesService syncMensajesService = (SyncMensajesService) applicationContext;
									syncMensajesService.recibirMensajes();
								}
							} catch (Exception e) {
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_MENSAJERIA:
							try {
								MensajesListActivity mensajesListActivity = (MensajesListActivity) applicationContext;
								if (!sendMensajesMovilResponse.isError()) {
									Toast.makeText(applicationContext, "Mensaje enviado correctamente.",
											Toast.LENGTH_LONG).show();
									mensajesListActivity.syncRecibirMensajes();
								}
							} catch (Exception e) {
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
							try {
								if (!sendMensajesMovilResponse.isError()) {
									Toast.makeText(applicationContext, "Mensajes enviados a servidor.",
											Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						}

					}
					// RECIBIENDO MENSAJES
					else if (action == ACTION_RECEIVE) {

						// Receive handling, reached only if action was changed to ACTION_RECEIVE
						// before the response arrived.
						ConsultaMensajesMovilResponse consultaMensajesMovilResponse = gson.fromJson(responseJson,
								ConsultaMensajesMovilResponse.class);
						if (consultaMensajesMovilResponse == null)
							return;

						if (!consultaMensajesMovilResponse.isError()) {

							List<WsItemMovilMensaje> wsItemMovilMensajes = consultaMensajesMovilResponse
									.getWsItemMovilMensajes();
							MensajeMovilBO mensajeMovilBO = new MensajeMovilBO(applicationContext);

							Vibrator vibrator = (Vibrator) applicationContext
									.getSystemService(Context.VIBRATOR_SERVICE);
							VibratorAndroidManage vibratorAndroidManage = new VibratorAndroidManage(
									applicationContext, vibrator);

							// Each downloaded message is saved, then announced with vibration and
							// a notification.
							for (int i = 0; i < wsItemMovilMensajes.size(); i++) {

								String nombreEmisor = "";
								// emisor tipo 2 = consola
								if (wsItemMovilMensajes.get(i).getEmisorTipo() != 2) {
									nombreEmisor = "Empleado " + wsItemMovilMensajes.get(i).getIdEmpleadoEmisor();
								} else {
									nombreEmisor = "Consola";
								}
								System.out.println(nombreEmisor + " dice: " + wsItemMovilMensajes.get(i).getMensaje());

								MensajeMovil mensajeMovil = new MensajeMovil();

								mensajeMovil.setEmisorTipo(wsItemMovilMensajes.get(i).getEmisorTipo());
								mensajeMovil.setFechaEmision(
										DateManage.parseDateWs(wsItemMovilMensajes.get(i).getFechaEmision()));
								mensajeMovil.setFechaRecepcion(
										DateManage.parseDateWs(wsItemMovilMensajes.get(i).getFechaRecepcion()));
								mensajeMovil.setIdEmpleadoEmisor(wsItemMovilMensajes.get(i).getIdEmpleadoEmisor());
								mensajeMovil.setIdEmpleadoReceptor(wsItemMovilMensajes.get(i).getIdEmpleadoReceptor());
								mensajeMovil.setMensaje(wsItemMovilMensajes.get(i).getMensaje());
								mensajeMovil.setNuevo((short) 0);
								mensajeMovil.setReceptorTipo(wsItemMovilMensajes.get(i).getReceptorTipo());
								mensajeMovil.setRecibido(true);

								mensajeMovilBO.updateOrCreate(mensajeMovil);

								try {
									String mensajeTitulo = "";
									if (wsItemMovilMensajes.get(i).getEmisorTipo() == 2) {
										mensajeTitulo = "Consola: ";
									}

									String notificationText = mensajeTitulo + " " + wsItemMovilMensajes.get(i).getMensaje() + "";

									vibratorAndroidManage.vibrateSOS();
									NotificationAndroidManage notificationAndroidManage = new NotificationAndroidManage(
											applicationContext);
									notificationAndroidManage.addNotificationNewMessage("Nuevo Mensaje", notificationText,
											R.drawable.icono_chat, ContactosMensajeriaListActivity.class);
								} catch (Exception e) {
								}

							}
							// Updates the session's stolen-device flag from the server.
							appSesion.setReporteRobo(consultaMensajesMovilResponse.isReporteRobo());

							// CALCULAR CREDITOS DISPONIBLES
							DatosCobroMovilBO datosCobroBO = new DatosCobroMovilBO(applicationContext);
							DatosCorboMovil datosCobro = datosCobroBO.getDatosCobro();
							datosCobro.setCreditos(consultaMensajesMovilResponse.getCreditosOperacionDisponibles());
							datosCobroBO.updateOrCreate(datosCobro);

						}

						// The follow-up step depends on the parent id, as in initServiceRecibir.
						switch (parent_activity_id) {
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							try {
								if (!consultaMensajesMovilResponse.isError()) {
									SyncMensajesService syncMensajesService = (SyncMensajesService) applicationContext;
									try {
										syncMensajesService.enviarEstatusMensajes();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_MENSAJERIA:
							try {
								MensajesListActivity mensajesListActivity = (MensajesListActivity) applicationContext;
								if (!consultaMensajesMovilResponse.isError()) {
									mensajesListActivity.initSync(false);
								}
							} catch (Exception e) {
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
							break;
						}
					}
				} catch (Exception e) {
					Log.e("RespuestaSoap", "Exception: " + e.toString());
				}
			}

			@Override
			public void onFailure(Call<MensajesEnviarNuevoResponseEnvelope> call, Throwable t) {
				// A failed call only clears the flag and logs the error. No dialog or Toast
				// reports it.
				appSesion.setServicioBackgroundConexionActivo(false);
				Log.e("RespuestaSoap", "Error: " + t.toString());
			}
		});

		// Closes the dialog as soon as the request is queued, before the response.
		if (dialog != null) {
			dialog.cancel();
		}

		Log.d(getClass().getName(), "::::::FINALIZANDO SERVICIO ACTUALIZAR ENVIADOS::::::");
	}

	/**
	 * Gate for a run. It returns false when working offline, when no valid action is set, when a
	 * send has no messages, or when another connection or product download is active. When it
	 * returns true it has marked the session busy and possibly shown a dialog, so the caller must
	 * make sure the flag is cleared later.
	 */
	public boolean showDialog() {
		appSesion = (DatosSesion) applicationContext.getApplicationContext();

		// Offline mode, with the value 1, blocks every sync.
		if (Administracion.INSTANCE.getTrabajarFueraLinea() == 1) {
			return false;
		}
		if (action <= 0) {
			return false;
		}
		if (action == ACTION_SEND) {
			if (listaMensajeMovilDtoEnviar == null)
				return false;
			if (listaMensajeMovilDtoEnviar.size() <= 0)
				return false;
		}

		// Prevents two overlapping connection runs, since the flag is shared through the
		// application-level session.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			return false;
		}

		if (appSesion.isServicioDescargaProductos()) {
			return false;
		}

		// The flag is set before the dialog is shown. From here on, a callback clears it, or
		// iniciarServicio when no request goes out.
		appSesion.setServicioBackgroundConexionActivo(true);
		// Only the two screen parents get a modal progress dialog. The background service runs
		// without any UI.
		switch (parent_activity_id) {
		case PARENT_ACTIVITY_BACKGROUND_SERVICE:
			break;
		case PARENT_ACTIVITY_MENSAJERIA:
			dialog = ProgressDialog.show(applicationContext, "Sincronizando mensajes",
					"Sincronizando Mensajes con servidor...", true);
			break;
		case PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
			dialog = ProgressDialog.show(applicationContext, "Sincronizando mensajes",
					"Sincronizando Mensajes con servidor...", true);
			break;
		}

		return true;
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

	/**
	 * Key under which the data-consumption row for this process is looked up and saved.
	 */
	public final static String PROCESO_SYNC_MENSAJE = "Proceso: Sincroniza mensajes";

	public List<MensajeMovil> getListaMensajeMovilDtoEnviar() {
		return listaMensajeMovilDtoEnviar;
	}

	/**
	 * Must be set before iniciarServicio for ACTION_SEND and left unchanged until the response
	 * arrives, because the callback indexes into it.
	 */
	public void setListaMensajeMovilDtoEnviar(List<MensajeMovil> listaMensajeMovilDtoEnviar) {
		this.listaMensajeMovilDtoEnviar = listaMensajeMovilDtoEnviar;
	}

	public int getAction() {
		return action;
	}

	/**
	 * Use ACTION_SEND or ACTION_RECEIVE. Values of 0 or less make showDialog refuse to run.
	 */
	public void setAction(int action) {
		this.action = action;
	}
}
