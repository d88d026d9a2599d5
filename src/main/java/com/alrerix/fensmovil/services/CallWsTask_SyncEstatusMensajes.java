/*
 * Sends locally stored message statuses (text, time, position and an optional image encoded as
 * Base64) to the server web service in the background and marks the ones the server accepts as no
 * longer new. A caller sets the context, the action, the status list and the parent id, then
 * executes the task. onPreExecute checks that input and the session busy flags and then marks the
 * connection busy. doInBackground builds two JSON payloads and records the data used in that
 * process. onPostExecute or onCancelled runs on the UI thread, clears the busy flag and hands
 * control back to the parent service or activity.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EstatusMensajeMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.estatus.EstatusMensajesListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.ItemEstatusMensajeMovilRequest;
import com.alrerix.sgfens.ws.request.SendEstatusMensajesMovilRequest;
import com.alrerix.sgfens.ws.response.SendEstatusMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemSendMensajeResponse;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CallWsTask_SyncEstatusMensajes extends AsyncTask<Void, Void, String> {

	/**
	 * Process name used both to look up the data-usage record id and as the name stored on that
	 * record.
	 */
	public static final String PROCESO_SYNC_ESTATUS_MENSAJE="Proceso: Sincroniza estatus mensaje";
	/**
	 * Values for parent_activity_id; onPostExecute casts applicationContext to the matching parent
	 * type, so the id and the context given must agree.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_MENSAJERIA_ESTATUS = 2;

	public static final int ACTION_SEND = 1;

	private Context applicationContext;

	/**
	 * Left at -1, onPreExecute shows no dialog and onPostExecute falls to the default branch.
	 */
	private int parent_activity_id = -1;
	private ProgressDialog dialog;

	private int action = -1;
	
	/**
	 * Request order matters: each element's list index is sent as its tracker number, and
	 * onPostExecute uses the returned number to find the same element again.
	 */
	private List<EstatusMensajeMovil> listaEstatusMensajeMovilDtoEnviar = null;
	
	/**
	 * Static, so it is shared by every instance of this task; onPreExecute reassigns it from the
	 * context on each run.
	 */
	private static DatosSesion appSesion;
	private Configuration appConfig;

	private Gson gson = new Gson();

	/**
	 * Set only by the run that raised the session busy flag, so onCancelled can tell whether it is
	 * the owner that must release it.
	 */
	private boolean conexionMarcadaActiva = false;
	
	@Override
	protected void onPreExecute() {

		// Requires a context whose application object is a DatosSesion; setApplicationContext must
		// be called before execute.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		
		// Cancels when action is not positive, or when it is ACTION_SEND with a null or empty
		// list; a positive action other than ACTION_SEND passes, and doInBackground then returns
		// null.
		if (action > 0) {
			
			if (action == ACTION_SEND) {

				if (listaEstatusMensajeMovilDtoEnviar != null) {
					if (listaEstatusMensajeMovilDtoEnviar.size() <= 0) {
						cancel(true); return;
					}
				}else{
					cancel(true); return;
				}
				
			}
			
		} else {
			cancel(true); return;
		}

		// Only one background connection may run at a time, and none while a product download is
		// flagged in the session.
		if (appSesion.isServicioBackgroundConexionActivo()){
			cancel(true); return;
		}
		if (appSesion.isServicioDescargaProductos()){
			cancel(true); return;
		}

		// Raised after every cancel check, so a run refused above never holds the flag.
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionMarcadaActiva = true;

		if (parent_activity_id == PARENT_ACTIVITY_MENSAJERIA_ESTATUS) {
			dialog = ProgressDialog.show(applicationContext, "Sincronizando estatus",
					"Sincronizando Mensajes con servidor...", true);
		}

		// Created here on the UI thread; doInBackground reads the image repository path from it.
		appConfig = new Configuration(applicationContext);

	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected String doInBackground(Void... params) {
		
		String respJSON = null;
		
		// Guard for a run already cancelled by onPreExecute; an empty string here never reaches
		// onPostExecute, because cancelled tasks go to onCancelled.
		if (isCancelled()){
			return "";
		}

		WSConexionMovil_Service wsConexionMovil_Service;
		WSConexionMovil wsConexionMovilPort;

		int idEmpleado;
		String user_name;
		String user_pass;
			
			// The employee request carries the session credentials, device IMEI, position, current
			// time and battery level, and is sent with every call.
			wsConexionMovil_Service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos());
			wsConexionMovilPort = wsConexionMovil_Service.getWSConexionMovilPort();

			User user_2 = appSesion.getUser_2();
			user_name = user_2.getUser_name();
			user_pass = user_2.getUser_pass();

			idEmpleado = appSesion.getIdEmpleado();
			EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
			empleado.setIdEmpleado(idEmpleado);
			empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empleado.setEmpleadoUsuario(user_name);
			empleado.setEmpleadoPassword(user_pass);

			empleado.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empleado.setUbicacionLongitud(appSesion.getDispositivo_longitud());

			empleado.setFechaHora( DateManage.dateToWsString( new Date() ));

			empleado.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());

			String empleadorequestWSJson = gson.toJson(empleado);

			if (action == ACTION_SEND) {
				SendEstatusMensajesMovilRequest sendEstatusMensajesMovilRequest = new SendEstatusMensajesMovilRequest();
				
				// Tracker numbers start at 0 and rise by one per item, so for three statuses they
				// are 0, 1 and 2, matching list indexes.
				int rastreadorMensaje = 0;
				for (EstatusMensajeMovil unEstatusMensajeMovil : listaEstatusMensajeMovilDtoEnviar) {
					
					ItemEstatusMensajeMovilRequest item = new ItemEstatusMensajeMovilRequest();
					
					item.setRastreadorMensaje(rastreadorMensaje);
					item.setFechaHoraEstatus( DateManage.dateToWsString(unEstatusMensajeMovil.getFechaEstatus() ));
					item.setLatitud(unEstatusMensajeMovil.getLatitud());
					item.setLongitud(unEstatusMensajeMovil.getLongitud());
					item.setMensajeEstatus(unEstatusMensajeMovil.getMensajeEstatus());
					
					String rutaImagenes = appConfig.getRepositorioApp_imagenes() + java.io.File.separator;
					// A blank image name leaves archivoImagen null, and the item is then sent with
					// a null image.
					String nombreDeImagen = StringManage.getValidString(unEstatusMensajeMovil.getNombreImagen());
					
					File archivoImagen = null;
					
					if(!nombreDeImagen.equals("")){
						nombreDeImagen = rutaImagenes + nombreDeImagen;
						archivoImagen = new File(nombreDeImagen);
					}
					
					String imagenBase64Bytes = null;
					ImageManage imageManage = new ImageManage();
					
					try {
						
						// A missing file or a failed encoding also yields a null image; the error
						// is printed and the status is still sent.
						if (archivoImagen != null) {
							if (archivoImagen.exists()) {
								imagenBase64Bytes = imageManage.fileImageToBase64Bytes(archivoImagen);
							}
						}
						
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					item.setImagenEstatusBytesBase64(imagenBase64Bytes);
					
					sendEstatusMensajesMovilRequest.getItemEstatusMensajeMovilRequest().add(item);
					rastreadorMensaje++;
				}
				
				String mensajeEstatusMovilJson = gson.toJson(sendEstatusMensajesMovilRequest);
				
				
				int iQueryOne = 0;
				int iQueryTwo = 0;
				long totalBytes_ = 0;
				ConsumoDatosMovil consumoDatosMovil;
				ConsumoDatosDaoImpl dao;
				ConsumoDatosBO consumoDatosBO;
				Date fechaConsumo;
				int idProceso;
				
				
				
				try {
					
					// These two request sizes are computed but only the response size is added to
					// the usage total below.
					iQueryOne = empleadorequestWSJson.getBytes("UTF-8").length;
					iQueryTwo = mensajeEstatusMovilJson.getBytes("UTF-8").length;
					
					
					// If this call or the size count below throws, the exception is only logged,
					// respJSON stays null or its value so far, and totalBytes_ stays 0.
					respJSON = wsConexionMovilPort.mensajesEstatusEnviarNuevo(empleadorequestWSJson, mensajeEstatusMovilJson);
					
					// Counted with the platform default charset, unlike the UTF-8 request sizes
					// above.
					int bytesRespuesta= respJSON.getBytes().length;
					
					totalBytes_ = bytesRespuesta;
				}catch (Exception e) {
						Log.d(getClass().getSimpleName(), e.toString());
				}
				finally
				{
					// Se registra el consumo de datos del proceso (0 si la llamada fallo)
					consumoDatosMovil = new ConsumoDatosMovil();
					dao = new ConsumoDatosDaoImpl(getApplicationContext());
					consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					fechaConsumo = new Date();
					idProceso = dao.getIdProceso(PROCESO_SYNC_ESTATUS_MENSAJE);

					// With no stored process id the record gets id -1 and a creation date;
					// otherwise the found id is reused and only Modificado is refreshed.
					if (idProceso <= 0)
					{
						consumoDatosMovil.setIdConsumoDatos(-1);
						consumoDatosMovil.setCreado(fechaConsumo);

					} else {
						consumoDatosMovil.setIdConsumoDatos(idProceso);
					}

					consumoDatosMovil.setModificado(fechaConsumo);
					consumoDatosMovil.setNombreProceso(PROCESO_SYNC_ESTATUS_MENSAJE);
					// Stores twice the response size, so a 500-byte response is recorded as 1000
					// bytes.
					consumoDatosMovil.setBytesConsumidos(totalBytes_ +totalBytes_ );
					consumoDatosBO.updateOrCreate(consumoDatosMovil);

					Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso() + "\nCreado:\n" +
							consumoDatosMovil.getCreado() + "\nModificado:\n" + consumoDatosMovil.getModificado() + "\nConsumidos:\n" +
							consumoDatosMovil.getBytesConsumidos());
				}

			
			
			} else {
				
				
			}
		
		// Null when the call failed before returning, or for any action other than ACTION_SEND.
		return respJSON;
		
	}

	@Override
	protected void onPostExecute(String resp) {

		// Defensive only: AsyncTask calls onCancelled instead of this method for cancelled tasks.
		if (isCancelled()) {
			return;
		}

		// Cleared before the response is handled, so a reLogin started below is not blocked by
		// this run.
		appSesion.setServicioBackgroundConexionActivo(false);

		if (resp != null) {
			Log.d(getClass().getSimpleName(), "Respuesta WS: " + resp);

			if (resp.trim().equals("")) {
				Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
			} else if (action == ACTION_SEND) {
			
				SendEstatusMensajesMovilResponse wsEstatusMensajeMovilResponse = null;
				try {
					// A parse failure leaves the response null, which leads to the format-changed
					// message below.
					wsEstatusMensajeMovilResponse = gson.fromJson(resp, SendEstatusMensajesMovilResponse.class);
				} catch (Exception e) {
					Log.d(getClass().getSimpleName(), e.toString());
				}

				if (wsEstatusMensajeMovilResponse != null) {

					if (!wsEstatusMensajeMovilResponse.isError()) {
						int rastreador;

						List<WsItemSendMensajeResponse> wsItemSendMensajeResponse = wsEstatusMensajeMovilResponse.getWsItemSendMensajeResponse();

						if(wsItemSendMensajeResponse != null){
							EstatusMensajeMovilBO estatusMensajeMovilBO = new EstatusMensajeMovilBO(applicationContext);

							for (WsItemSendMensajeResponse item : wsItemSendMensajeResponse) {

								// The tracker number is the list index given in doInBackground, so
								// it selects the same status that was sent.
								rastreador = item.getRastreadorMensaje();

								if (item.isError() == false) {
									// Setting nuevo to 0 and saving it keeps that status from
									// counting as new; rejected items stay new and the user sees
									// one toast for each.
									listaEstatusMensajeMovilDtoEnviar.get(rastreador).setNuevo((short) 0);

									estatusMensajeMovilBO.updateOrCreate(listaEstatusMensajeMovilDtoEnviar.get(rastreador));

									Log.d(CallWsTask_SyncEstatusMensajes.class.getSimpleName(),"-----Insertado estatus con rastreador:"+item.getRastreadorMensaje() + " id BD: "+listaEstatusMensajeMovilDtoEnviar.get(rastreador).getIdMovilEstatusMensaje());
								}else{
									Toast.makeText(applicationContext,"1 estatus no enviado: " + item.getMsgError(), Toast.LENGTH_LONG).show();
								}
							}
						}
						
						// A value of 0 is accepted for the update interval, but the reminder
						// interval is only replaced when it is above 0.
						if (wsEstatusMensajeMovilResponse.getParametroTiempoMinutosActualiza() >= 0) {
							appSesion.setTiempo_minutos_actualiza_estatus(wsEstatusMensajeMovilResponse.getParametroTiempoMinutosActualiza());
						}

						if (wsEstatusMensajeMovilResponse.getParametroTiempoMinutosRecordatorio() > 0) {
							appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(wsEstatusMensajeMovilResponse.getParametroTiempoMinutosRecordatorio());
						}

					}

					// Runs for both success and error responses; the parent branches below decide
					// how an error is shown.
					switch (parent_activity_id) {
					// The context must be a SyncMensajesService here; a wrong type is caught and
					// reported as an unprocessable response.
					case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						try {
							wsEstatusMensajeMovilResponse.isError();
							//se realiza de nuevo el login despues de actualizar los mensajes 
							//y estatus para el servicio
							((SyncMensajesService)applicationContext).reLogin();
						}catch (Exception e) {
							Toast.makeText(applicationContext,"No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;

					// On success the list activity restarts its sync via initSync(false); on error
					// the server message is shown.
					case PARENT_ACTIVITY_MENSAJERIA_ESTATUS:
						try {
							EstatusMensajesListActivity estatusMensajesListActivity = (EstatusMensajesListActivity) applicationContext;

							if (!wsEstatusMensajeMovilResponse.isError()) {

								estatusMensajesListActivity.initSync(false);
								Toast.makeText(applicationContext, "Información de lista de Estatus actualizada correctamente.", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(applicationContext, "Error al sincronizar estatus: " + wsEstatusMensajeMovilResponse.getMsgError(), Toast.LENGTH_LONG).show();
							}

						} catch (Exception e) {
							Toast.makeText(applicationContext,"No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
							Log.d(getClass().getSimpleName(), e.toString());
						}
						break;

					default:
						Toast.makeText(applicationContext, "SIN ACCIONES Definidas en Servicio Background!!", Toast.LENGTH_LONG).show();
						break;
					}

				} else {
					// A non-blank reply that did not parse reaches here.
					Toast.makeText(applicationContext,"El formato de la respuesta del servidor ha cambiado, avise a su proveedor.",Toast.LENGTH_LONG).show();
				}
				
			}

		} else {
			// Reached when the web service call failed or when the action was not ACTION_SEND.
			Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}

		// The dialog exists only for the list activity parent and is closed on every non-cancelled
		// path.
		if (dialog != null) {
			dialog.cancel();
		}

	}@Override
	protected void onCancelled(String result) {

		// Cancellation can come from onPreExecute, before the dialog exists, so null is expected
		// here.
		if (dialog != null) {
			dialog.cancel();
		}
		// Releases the busy flag so cancelled runs do not block later syncs; a run cancelled
		// because another was active leaves it, since only the run that set it clears it.
		if (conexionMarcadaActiva && appSesion.isServicioBackgroundConexionActivo()) {
			conexionMarcadaActiva = false;
			appSesion.setServicioBackgroundConexionActivo(false);
		}

		return;
	}

	/**
	 * Also gives doInBackground the context for the usage DAO and BO.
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

	public List<EstatusMensajeMovil> getListaEstatusMensajeMovilDtoEnviar() {
		return listaEstatusMensajeMovilDtoEnviar;
	}

	/**
	 * The list is held, not copied; onPostExecute later changes and saves its elements, so the
	 * caller should not reorder it while the task runs.
	 */
	public void setListaEstatusMensajeMovilDtoEnviar(
			List<EstatusMensajeMovil> listaEstatusMensajeMovilDtoEnviar) {
		this.listaEstatusMensajeMovilDtoEnviar = listaEstatusMensajeMovilDtoEnviar;
	}

}
