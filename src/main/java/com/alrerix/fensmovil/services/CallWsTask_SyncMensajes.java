/*
 * Sends or fetches chat messages through the mobile web service on a background thread, then
 * stores the results locally and hands control back to whoever started it. Before `execute()`, the
 * caller sets the context, the action, the parent id and, for a send, the message list.
 * `onPreExecute` cancels the run in offline mode, with no action, with an empty send list, or
 * while the shared session flag shows another connection or a product download. Otherwise it takes
 * that flag. `doInBackground` returns the raw JSON reply or null. `onPostExecute` parses it,
 * updates local data and may start the next step, such as receive after send; it or `onCancelled`
 * releases the flag.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.util.VibratorAndroidManage;
import com.alrerix.fensmovil.vista.utilidades.mensajes.ContactosMensajeriaListActivity;
import com.alrerix.fensmovil.vista.utilidades.mensajes.MensajesListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.GetMensajesMovilRequest;
import com.alrerix.sgfens.ws.request.ItemMensajeMovilRequest;
import com.alrerix.sgfens.ws.request.SendMensajesMovilRequest;
import com.alrerix.sgfens.ws.response.ConsultaMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.SendMensajesMovilResponse;
import com.alrerix.sgfens.ws.response.WsItemMovilMensaje;
import com.alrerix.sgfens.ws.response.WsItemSendMensajeResponse;

import java.util.Date;
import java.util.List;

/**
 * Takes no parameters and publishes no progress; the String result is the service's JSON reply,
 * null when no call completed, or "" when cancelled before the call.
 */
public class CallWsTask_SyncMensajes extends AsyncTask<Void, Void, String>
{
	//variables de instancia
	private static DatosSesion appSesion;
	/**
	 * Created only for the two activity parents, so it stays null for the background service and
	 * every `cancel()` on it is null-checked.
	 */
	private ProgressDialog dialog;
	private Administracion administracion = Administracion.INSTANCE;
	
	/**
	 * Selects which type `applicationContext` is cast to in `onPostExecute`; it must match the
	 * real context type, otherwise the cast throws and the catch blocks only log it.
	 */
	private int parent_activity_id = -1;
	/**
	 * Any value of 0 or below makes `onPreExecute` cancel the run.
	 */
	private int action = -1; //1: enviar mensajes, 2: recibir mensajes(consultar mensajes)
	/**
	 * Kept by reference. After a send, the server's per-item results are applied by position in
	 * this same list.
	 */
	private List<MensajeMovil> listaMensajeMovilDtoEnviar = null;
	
	//Datos del proceso para almacenar consumo de datos
	public static final String PROCESO_SYNC_MENSAJE = "Proceso: Sincroniza mensajes";
	
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_MENSAJERIA = 2;
	public static final int PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA = 3;
	
	public static final int ACTION_SEND = 1;
	public static final int ACTION_RECEIVE = 2;
	
	/**
	 * Despite the name, this holds the caller's own context, which `onPostExecute` casts to
	 * `SyncMensajesService` or `MensajesListActivity`. It must be set before `execute()` because
	 * `onPreExecute` dereferences it immediately.
	 */
	private Context applicationContext;
	
	//objetos para el ws
	private Gson gson = new Gson();
	
	private boolean isOnLine = false;
	
	/**
	 * Becomes true only once this task has set the session connection flag, so `onCancelled` never
	 * clears a flag that another task holds.
	 */
	private boolean conexionAdquirida = false;
	
	//Constructor de la clase
	public CallWsTask_SyncMensajes()
	{
		super();
	}
	
	//prepara la ejecución en segundo plano para llamar un WS
	@Override
	protected void onPreExecute()
	{
		
		// `appSesion` is static and shared by every instance; each run refreshes it from the
		// application object, which must be a `DatosSesion`.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		
		// The value 1 means the app works offline, so no web service call is attempted.
		if (administracion.getTrabajarFueraLinea() == 1)
		{
			this.cancel(true);
			return;
		}
		
		if(action <= 0)
		{
			this.cancel(true);
			return;
		}
		
		// A send with a null or empty list has nothing to transmit and is cancelled before the
		// connection flag is taken.
		if(action == CallWsTask_SyncMensajes.ACTION_SEND)
		{
			if(listaMensajeMovilDtoEnviar == null)
			{
				this.cancel(true);
				return;
			}
			else
			{
				if(listaMensajeMovilDtoEnviar.size() <= 0)
				{
					this.cancel(true);
					return;
				}
			}
		}
		
		// The session flag works as a single-connection lock. `onPreExecute` runs on the UI
		// thread, so two tasks started from that thread cannot both pass this check and set the
		// flag.
		if (appSesion.isServicioBackgroundConexionActivo())
		{
			this.cancel(true);
			return;
		}
		
		//Lleva a cabo una verificacion de si se esta realizando la actualizacion de productos
		
		if (appSesion.isServicioDescargaProductos())
		{
			this.cancel(true);
			return;
		}
		
		// From here on, the flag must be released by `onPostExecute` or `onCancelled`.
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionAdquirida = true;
		
		// Only the two activity parents get a blocking progress dialog; the background service
		// runs silently.
		switch (parent_activity_id)
		{
			case CallWsTask_SyncMensajes.PARENT_ACTIVITY_BACKGROUND_SERVICE:
				
				break;
				
			case CallWsTask_SyncMensajes.PARENT_ACTIVITY_MENSAJERIA:
				//crea un dialog para indicarle al usuario que hay un proceso en ejecucion
				dialog = ProgressDialog.show(this.applicationContext, "Sincronizando mensajes",
						"Sincronizando Mensajes con servidor...", true);
				
				break;
				
			case CallWsTask_SyncMensajes.PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
				
				dialog = ProgressDialog.show(this.applicationContext, "Sincronizando mensajes",
						"Sincronizando Mensajes con servidor...", true);
				
				break;
				
			default:
				break;
		}
	}

	public int getAction() 
	{
		return action;
	}

	public void setAction(int action) 
	{
		this.action = action;
	}
	
	protected String doInBackground(Void... params)
	{
		// A cancel issued after `onPreExecute` skips the network call; `onCancelled` then runs
		// instead of `onPostExecute`.
		if (isCancelled()) 
			return "";
		
		String respWS = null;
		
		// The endpoint URI comes from the session, so both service calls go to whatever server the
		// session currently points to.
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos());
		WSConexionMovil ws = service.getWSConexionMovilPort();
		
		User user = appSesion.getUser_2();
		
		// A null user triggers one re-read from the application object in case the static
		// reference is stale.
		if(user == null)
		{
			appSesion = (DatosSesion) applicationContext.getApplicationContext();
			user = appSesion.getUser_2();
		}
		
		// If there is still no user, no request is made and null is returned; `onPostExecute` then
		// only logs the null reply.
		if(user != null)
		{
			String EmpleadoUsuario = user.getUser_name();
			String EmpleadoPassword = user.getUser_pass();
			int idEmpleado = appSesion.getIdEmpleado();
			
			//plantando los datos generales al requestBase
			EmpleadoDtoRequest requestBase = new EmpleadoDtoRequest();
			requestBase.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			requestBase.setEmpleadoUsuario(EmpleadoUsuario);
			requestBase.setEmpleadoPassword(EmpleadoPassword);
			requestBase.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			requestBase.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			// The timestamp uses `DateManage`'s web service format, the same helper that parses
			// dates in received messages.
			requestBase.setFechaHora(DateManage.dateToWsString(new Date()));
			requestBase.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
			requestBase.setVelocidadMetroXSegundo(appSesion.getDispositivoVelocidad());
			requestBase.setDireccionAvance(appSesion.getDispositivoDireccion());
			
			//convirtio requerimento general a cadena json
			String jsonRequestBase = gson.toJson(requestBase);
			
			//acción a realizar: enviar o recibir mensajes
			switch (action)
			{
				case CallWsTask_SyncMensajes.ACTION_RECEIVE:
					
					GetMensajesMovilRequest requestReceive = new GetMensajesMovilRequest();
					
					// The receive request asks for messages not yet marked received that are
					// addressed to this employee id.
					requestReceive.setFiltroNoRecibidos(true);
					
					requestReceive.setFiltroComunicacionConsola(false);
					
					requestReceive.setFiltroIdReceptor(idEmpleado);
					
					String jsonRequestReceive = gson.toJson(requestReceive);

					// Stays 0 if the call throws, so a failed request records zero bytes in the
					// `finally` block below.
					long reqBytesRsp = 0;
					
					try
					{
						//para controlar el consumo de datos
			            int reqBytes = jsonRequestBase.getBytes().length;
			            // Example of the byte count: a 300-byte base request plus an 80-byte
			            // filter plus a 1,200-byte reply gives 1,580 bytes for this run.
			            // `getBytes()` uses the platform default charset.
			            reqBytes += jsonRequestReceive.getBytes().length;
			            
						respWS = ws.mensajesConsultaRecibidos(jsonRequestBase, jsonRequestReceive);
						
						//para controlar el consumo de datos
			            reqBytesRsp = respWS.getBytes().length;
			            reqBytesRsp += reqBytes;
					}
					catch (Exception e) 
					{
						Log.d(this.getClass().getSimpleName(), e.toString());
					}
					finally
					{
						// Runs even when the call failed. It keeps one consumption row per process
						// name: an id of 0 or less means no row exists yet, so -1 and a creation
						// date are set; otherwise the existing id is reused.
						ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl daoConsumo = new ConsumoDatosDaoImpl(getApplicationContext());
						ConsumoDatosBO boConsumo = new ConsumoDatosBO(getApplicationContext());
						
						Date hoy = new Date();
						int idConsumo = daoConsumo.getIdProceso(PROCESO_SYNC_MENSAJE);
						
						if(idConsumo <= 0)
						{
							consumoDatos.setIdConsumoDatos(-1);
							consumoDatos.setCreado(hoy);
						}
						else
						{
							consumoDatos.setIdConsumoDatos(idConsumo);
						}
						
						consumoDatos.setModificado(hoy);
						consumoDatos.setNombreProceso(PROCESO_SYNC_MENSAJE);
						consumoDatos.setBytesConsumidos(reqBytesRsp);
						boConsumo.updateOrCreate(consumoDatos);
						
						Log.d("Bytes en el login","Proceso:\n"+consumoDatos.getNombreProceso()+"\n"
								+"Creado:\n"+consumoDatos.getCreado()+"\n"+"Modificado:\n"+consumoDatos.getModificado()+"\n"
								+"Consumidos:\n"+consumoDatos.getBytesConsumidos());
					}
					
					break;
					
				// Unlike receive, the send path records no data consumption.
				case CallWsTask_SyncMensajes.ACTION_SEND:
					
					SendMensajesMovilRequest requestSend = new SendMensajesMovilRequest();
					
					// The tracker sent with each item equals its index in
					// `listaMensajeMovilDtoEnviar`. For example, the third message carries 2, and
					// the server's echo of 2 maps back via `get(2)`.
					int rastreadorSend = 0;
					
					for (MensajeMovil mensaje : listaMensajeMovilDtoEnviar)
					{
						ItemMensajeMovilRequest item = new ItemMensajeMovilRequest();
						
						item.setRastreadorMensaje(rastreadorSend);
						
						//el tipo de receptor puede ser a consola o a otro empleado
						item.setReceptorTipo(mensaje.getReceptorTipo());
						
						//el receptor es un empleado
						item.setIdEmpleadoReceptor(mensaje.getIdEmpleadoReceptor());
						
						//contenido del mensaje
						item.setMensaje(mensaje.getMensaje());
						
						requestSend.getItemMensajeMovilRequest().add(item);
						
						rastreadorSend ++;
					}
					
					String jsonRequestSend = gson.toJson(requestSend);

					try
					{
						respWS = ws.mensajesEnviarNuevo(jsonRequestBase, jsonRequestSend);
					}
					catch (Exception e) 
					{
						Log.d(this.getClass().getSimpleName(), e.toString());
					}
					break;
				default:
					break;
			}
		}
		// Null when the user was missing or the call threw; otherwise the service's raw reply.
		return respWS;
	}
	
	//se encarga de mostrar al usuario los resultado del WS
	protected void onPostExecute(String respJSON)
	{
		//si el usuario cancelo la operación ya no continua
		if (isCancelled())
			return;
		
		// Released before parsing, so a later failure in this method does not leave the lock held.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		//verifica si se recibio respuesta del WS
		if (respJSON != null)
		{
			Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			
			// A blank reply is logged but not parsed, and no callback runs.
			if (!respJSON.trim().equals(""))
			{
				switch (action)
				{
					case CallWsTask_SyncMensajes.ACTION_SEND:
						
						SendMensajesMovilResponse responseSend = gson.fromJson(respJSON, SendMensajesMovilResponse.class);
						
						if(responseSend != null)
						{
							// Per-item results are applied only when the overall response has no
							// error. Items flagged with their own error are left unchanged
							// locally.
							if(!responseSend.isError())
							{
								if(responseSend.getWsItemSendMensajeResponse() != null)
								{
									MensajeMovilBO movilBO = new MensajeMovilBO(this.applicationContext);
									
									for (WsItemSendMensajeResponse wsItemSendMensajeResponse : responseSend.getWsItemSendMensajeResponse()) 
									{
										// The tracker comes back from the server and is used
										// to index the send list. It is only valid if the list
										// passed to setListaMensajeMovilDtoEnviar was not changed
										// after execute().
										int iRastreador = wsItemSendMensajeResponse.getRastreadorMensaje();
										
										if(!wsItemSendMensajeResponse.isError())
										{
											// The message is marked received and no longer new,
											// then persisted so the local store matches the
											// server.
											listaMensajeMovilDtoEnviar.get(iRastreador).setRecibido(true);
											listaMensajeMovilDtoEnviar.get(iRastreador).setNuevo((short) 0);
											
											//actualiza estatus de recibido en el telefono
											movilBO.updateOrCreate(listaMensajeMovilDtoEnviar.get(iRastreador));
										}
									}
								}
							}
							
							// This dispatch runs for any parsed response, but each branch
							// continues only when the response has no error.
							switch (parent_activity_id)
							{
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_BACKGROUND_SERVICE:
									
									try
									{
										if(!responseSend.isError())
										{
											Toast.makeText(applicationContext, "Mensajes enviados a servidor.", Toast.LENGTH_LONG).show();
											
											// For the background service a successful send chains
											// into a receive, which in turn chains into
											// `enviarEstatusMensajes()` further down.
											SyncMensajesService activityEnvio = (SyncMensajesService) applicationContext;
											
											//ya que se llego al ws entonces comienza a solicitar los mensajes
											activityEnvio.recibirMensajes();
										}
									}
									catch (Exception e)
									{
										Log.d(this.getClass().getSimpleName(), e.toString());
									}
									
									break;
									
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_MENSAJERIA:
									
									try
									{
										MensajesListActivity activityEnvio = (MensajesListActivity) applicationContext;
										
										if(!responseSend.isError())
										{
											//muestra mensaje y solicita los mensajes recibidos
											Toast.makeText(applicationContext, "Mensaje enviado correctamente.", Toast.LENGTH_LONG).show();
											
											// The messaging screen follows a successful send with
											// a receive, so replies appear right away.
											activityEnvio.syncRecibirMensajes();
										}
									}
									catch (Exception e)
									{
										Log.d(this.getClass().getSimpleName(), e.toString());
									}
									
									break;
									
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
									
									try
									{
										if(!responseSend.isError())
										{
	
											Toast.makeText(applicationContext, "Mensajes enviados a servidor.", Toast.LENGTH_LONG).show();
										}
									}
									catch (Exception e)
									{
										Log.d(this.getClass().getSimpleName(), e.toString());
									}
									
									break;
									
								default:
									break;
							}
						}
						
						break;
						
					case CallWsTask_SyncMensajes.ACTION_RECEIVE:
						
						// The reply carries the messages plus session data: the theft-report flag
						// and the operation credits.
						ConsultaMensajesMovilResponse responseReceive = gson.fromJson(respJSON, ConsultaMensajesMovilResponse.class);
						
						if(responseReceive != null)
						{
							if(!responseReceive.isError())
							{
								MensajeMovilBO movilBO = new MensajeMovilBO(this.applicationContext);
								//A medida que vaya guardando en la BD local, ir mostrando una notificación en la barra de notificaciones indicando el nuevo mensaje que se recibio.
								Vibrator vibrator = (Vibrator)applicationContext.getSystemService(Context.VIBRATOR_SERVICE);
								VibratorAndroidManage vibratorAndroidManage = new VibratorAndroidManage(applicationContext, vibrator);
								
								// Each message is saved as received and not new; emission and
								// reception dates are parsed from the service format.
								for (WsItemMovilMensaje wsMensaje : responseReceive.getWsItemMovilMensajes())
								{
									System.out.println((wsMensaje.getEmisorTipo() == 2?"Consola": "Empleado "+wsMensaje.getIdEmpleadoEmisor())+" dice: "+wsMensaje.getMensaje());
									
									MensajeMovil mensajeDto = new MensajeMovil();
									mensajeDto.setEmisorTipo(wsMensaje.getEmisorTipo());
									mensajeDto.setFechaEmision(DateManage.parseDateWs(wsMensaje.getFechaEmision()));
									mensajeDto.setFechaRecepcion(DateManage.parseDateWs(wsMensaje.getFechaRecepcion()));
									mensajeDto.setIdEmpleadoEmisor(wsMensaje.getIdEmpleadoEmisor());
									mensajeDto.setIdEmpleadoReceptor(wsMensaje.getIdEmpleadoReceptor());
									mensajeDto.setMensaje(wsMensaje.getMensaje());
									mensajeDto.setNuevo((short) 0);
									mensajeDto.setReceptorTipo(wsMensaje.getReceptorTipo());
									mensajeDto.setRecibido(true);
									
									//actualiza el mensaje
									movilBO.updateOrCreate(mensajeDto);
									
									try
									{
										//se genera el contenido del mensaje
										String mensajeNotificacion = (wsMensaje.getEmisorTipo() == 2 ? "Consola: " : "" )+" "+wsMensaje.getMensaje()+"";
										
										// Vibration and notification happen per message inside
										// their own try, so a failure there is swallowed and the
										// loop still stores the remaining messages.
										vibratorAndroidManage.vibrateSOS();
										
										NotificationAndroidManage notificationAndroidManage = new NotificationAndroidManage(applicationContext);
										notificationAndroidManage.addNotificationNewMessage("Nuevo Mensaje", mensajeNotificacion, R.drawable.icono_chat, ContactosMensajeriaListActivity.class);
									}
									catch (Exception e) 
									{
									}
								}
								
								// Applied only when the response has no error, alongside the
								// credits update below.
								appSesion.setReporteRobo(responseReceive.isReporteRobo());
								
								//actualiza los creditos disponible
								DatosCobroMovilBO boCobro = new DatosCobroMovilBO(this.applicationContext);
								DatosCorboMovil datoCobro = boCobro.getDatosCobro();
								datoCobro.setCreditos(responseReceive.getCreditosOperacionDisponibles());
								
								boCobro.updateOrCreate(datoCobro);
							}
							
							switch (parent_activity_id)
							{
							
								// Completes the background chain (send, receive, then status
								// upload). The inner catch prints the stack trace, while the outer
								// one logs.
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_BACKGROUND_SERVICE:
									
									try
									{
										if(!responseReceive.isError())
										{
											SyncMensajesService activityEnvio = (SyncMensajesService) applicationContext;
											
											try 
											{
												activityEnvio.enviarEstatusMensajes();
											}
											catch (Exception e) 
											{
												e.printStackTrace();
											}
										}
									}
									catch (Exception e)
									{
										Log.d(this.getClass().getSimpleName(), e.toString());
									}
										
									break;
									
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_MENSAJERIA:
									
									try
									{
										MensajesListActivity activityEnvio = (MensajesListActivity) applicationContext;
										
										if(!responseReceive.isError())
										{
											// The messaging activity is told to resync its view
											// without starting another send.
											activityEnvio.initSync(false);
										}
									}
									catch (Exception e)
									{
										Log.d(this.getClass().getSimpleName(), e.toString());
									}
										
									break;
									
								// The contact list gets no follow-up after a receive.
								case CallWsTask_SyncMensajes.PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA:
									
									
										
									break;
									
								default:
									break;
								}
						}
						
						break;

					default:
						break;
				}
			}
		}
		else
		{
			Log.d(this.getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}
		
		// Reached on every non-cancelled path, including null and blank replies, so the dialog
		// never stays open after completion.
		if(dialog != null)
			dialog.cancel();
	}

	/**
	 * Runs instead of onPostExecute after any cancel(true), including the early cancels in
	 * onPreExecute. The flag is cleared only if this task set it.
	 */
	@Override
	protected void onCancelled(String result) 
	{
		// eliminar el dialog
		if (dialog != null)
			dialog.cancel();
		
		// Both conditions are needed: an early cancel leaves `conexionAdquirida` false, so a flag
		// set by a concurrent task is not cleared.
		if (conexionAdquirida && appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);
	}

	public Context getApplicationContext()
	{
		return applicationContext;
	}

	/**
	 * Must be called before `execute()`; a null context fails in `onPreExecute`.
	 */
	public void setApplicationContext(Context applicationContext) 
	{
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() 
	{
		return parent_activity_id;
	}

	/**
	 * Use one of the `PARENT_ACTIVITY_*` constants. Any other value runs the sync with no dialog
	 * and no callback.
	 */
	public void setParent_activity_id(int parent_activity_id)
	{
		this.parent_activity_id = parent_activity_id;
	}

	public List<MensajeMovil> getListaMensajeMovilDtoEnviar() 
	{
		return listaMensajeMovilDtoEnviar;
	}

	/**
	 * The list is stored, not copied. The server's trackers index into it in `onPostExecute`, and
	 * the flags set there change the caller's own objects.
	 */
	public void setListaMensajeMovilDtoEnviar(List<MensajeMovil> listaMensajeMovilDtoEnviar) 
	{
		this.listaMensajeMovilDtoEnviar = listaMensajeMovilDtoEnviar;
	}
}
