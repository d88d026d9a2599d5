/*
 * Downloads the logged-in employee's routes from the web service and mirrors them into the local
 * database. The caller sets the context and parent id, then executes the task. onPreExecute claims
 * a single-run flag in the shared session. doInBackground sends the employee's credentials, IMEI
 * and location as JSON and records the bytes used. onPostExecute upserts routes, markers and daily
 * percentages, and gives feedback only when the parent is the routes list.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.RutaMarcadorMovilBO;
import com.alrerix.fensmovil.bo.RutaMovilBO;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaPorcentajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.logistica.RutasListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaRutasResponse;
import com.alrerix.sgfens.ws.response.WsItemRuta;
import com.alrerix.sgfens.ws.response.WsItemRutaMarcador;
import com.alrerix.sgfens.ws.response.WsItemRutaPorcentaje;

import java.util.Date;
import java.util.List;

/**
 * Takes no input and reports no progress. The String result is the raw JSON reply, or null when no
 * request was sent or the call failed.
 */
public class CallWsTask_GetRutasByEmpleado extends AsyncTask<Void,Void,String>
{

	/**
	 * Key used both to look up and to store this process's data-consumption record.
	 */
	public static final String PROCESO_OBTENER_RUTAS_EMPLEADO = "Proceso: Obtener rutas empleado";
	/**
	 * Parent ids compared with parent_activity_id. Only PARENT_ACTIVITY_RUTAS_LIST adds a progress
	 * dialog, toasts and a list refresh; any other value runs silently.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_RUTAS_LIST = 2;
	private Gson gson;
	private ProgressDialog dialog;
	/**
	 * Static, so every instance shares it; each onPreExecute reassigns it from the application
	 * context.
	 */
	private static DatosSesion appSesion;
	private Context applicationContext;
	private int parent_activity_id; //1-servicio de conexion en segundo plano	  2-RutasListActivity
	/**
	 * Set only once this instance has raised the session flag, so onCancelled never clears a flag
	 * owned by another task.
	 */
	private boolean conexionPropia = false;

	//Contructor generico

	public CallWsTask_GetRutasByEmpleado()
	{
		gson=new Gson();
		// -1 matches neither parent constant, so without setParent_activity_id the task runs
		// without any UI.
		parent_activity_id = -1;
	}

	@Override
	protected void onPreExecute()
	{
		// The application object must be a DatosSesion, and setApplicationContext must be called
		// before execute or this line fails.
		appSesion=((DatosSesion)applicationContext.getApplicationContext());
		// Only one connection process may run at a time. If the session flag is already set, this
		// task cancels itself. Cancelling makes doInBackground return "" right away, and
		// onCancelled runs instead of onPostExecute; the flag is left to the task that holds it.
		if(appSesion.isServicioBackgroundConexionActivo())
		{
			this.cancel(true);
			return;
		}
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionPropia = true;
		if(parent_activity_id == PARENT_ACTIVITY_RUTAS_LIST)
		{
			// Indeterminate dialog, closed at the end of onPostExecute or in onCancelled.
			dialog= ProgressDialog.show(applicationContext,"Descargando Rutas", "Descargando rutas...", true);
		}
	}


	@Override
	protected String doInBackground(Void... params)
	{
		if(this.isCancelled())
		{
			return "";
		}
		WSConexionMovil ws=null;
		String sgctPuntoVtaJSON=null;
		String latitud=null;
		String longitud=null;
		String resp=null;
		// Endpoint URI comes from the session; the server greeting time is cast to int and passed
		// as the second argument.
		ws=new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),(int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

		if(appSesion!=null)
		{
			latitud=appSesion.getDispositivo_latitud();
			longitud=appSesion.getDispositivo_longitud();
			// The request is sent only when a user and both coordinates are known. Otherwise resp
			// stays null, onPostExecute just logs it, and no consumption record is written.
			if(appSesion.getUser_2()!=null
					&&latitud!=null
					&&longitud!=null)
			{
				EmpleadoDtoRequest empRequest = new EmpleadoDtoRequest();
				empRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empRequest.setUbicacionLatitud(latitud);
				empRequest.setUbicacionLongitud(longitud);
				sgctPuntoVtaJSON = gson.toJson(empRequest);
				// Stays 0 if the call throws, and the finally block still stores a consumption
				// record with that value.
				int bytes = 0;
				try
				{
					int bytesRequest = sgctPuntoVtaJSON.getBytes().length;
					resp=ws.getRutasByEmpleado(sgctPuntoVtaJSON);
					// A null reply throws here and is caught below, leaving bytes at 0 while resp
					// keeps the null.
					bytes = resp.getBytes().length;
				}catch(Exception e)
				{
					Log.d(getClass().getSimpleName(),e.toString());
				} finally {
					// Registrar el consumo de datos del proceso
					long bytesEnviados=bytes;
					ConsumoDatosMovil con=new ConsumoDatosMovil();
					ConsumoDatosDaoImpl daoimpl=new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO bo=new ConsumoDatosBO(getApplicationContext());
					Date d=new java.util.Date();
					// An id of 0 or less means no record exists yet, so -1 and a creation date are
					// set. Otherwise the existing id is reused and updateOrCreate gets that id.
					int idsistema=daoimpl.getIdProceso(PROCESO_OBTENER_RUTAS_EMPLEADO);
					if(idsistema <= 0)
					{
						con.setIdConsumoDatos(-1);
						con.setCreado(d);
					}
					else
					{
						con.setIdConsumoDatos(idsistema);
					}
					con.setModificado(d);
					con.setNombreProceso(PROCESO_OBTENER_RUTAS_EMPLEADO);
					con.setBytesConsumidos(bytesEnviados + bytesEnviados);
					bo.updateOrCreate(con);
					String q="Proceso:\n"+con.getNombreProceso()+"\n"+
							"Creado:\n"+ con.getCreado()+"\n"+
							"Modificado:\n"+con.getModificado()+"\n"+
							"Consumidos:\n"+con.getBytesConsumidos();
					Log.d("Bytes en el login",q);
				}
			}
		}
		// Null when the request was skipped or the call threw before resp was assigned.
		return resp;
	}
	@Override
	protected void onPostExecute(String resp)
	{
		// A cancelled task skips all processing and leaves flag and dialog cleanup to onCancelled.
		if(this.isCancelled())
		{
			return;
		}
		appSesion.setServicioBackgroundConexionActivo(false);
		if(resp!=null)
		{
			Log.d(getClass().getSimpleName(),"Respuesta WS: "+resp);
			// A blank reply shows a toast, while a null reply above is only logged.
			if(!resp.trim().equals(""))
			{
				ConsultaRutasResponse wsItem=gson.fromJson(resp, ConsultaRutasResponse.class);
				if(wsItem!=null)
				{
					try
					{
						if(!wsItem.isError())
						{
							// descargar Ruta desde el server
							List<WsItemRuta> lstWsItemRuta = wsItem.getWsItemRuta();
							// With a null route list nothing is deleted or written, and the
							// success message is still logged.
							if(lstWsItemRuta != null)
							{
								RutaMovilDaoImpl rutaDaoImp = new RutaMovilDaoImpl(applicationContext);
								RutaMarcadorMovilDaoImpl markerDaoImp = new RutaMarcadorMovilDaoImpl(applicationContext);
								// Se marcan todos los registros como borrados para despues reactivarlos
								markerDaoImp.deleteAllLogic();
								rutaDaoImp.deleteAllLogic();
								// Crear registros en la bd
								RutaMovilBO rutaBO = new RutaMovilBO(applicationContext);
								RutaPorcentajeMovilBO rutaPorcentajeBO = new RutaPorcentajeMovilBO(applicationContext);
								for(WsItemRuta localRuta : lstWsItemRuta)
								{
									RutaMovil rutaEncontrada = null;
									try
									{
										// Obtener registros que sean diferentes de borrados
									List<RutaMovil> lstRutas = rutaDaoImp.findByDynamicWhereNotIdEstatus(" id_server_ruta=" + localRuta.getIdRuta());
									if(lstRutas.size() > 0)
									{
										rutaEncontrada = lstRutas.get(0);
									}
									} catch (Exception e)
									{
										e.printStackTrace();
									}
									if(rutaEncontrada == null)
									{
										rutaEncontrada = new RutaMovil();
									}
									rutaEncontrada.setComentarioRuta(localRuta.getComentarioRuta());
									// Server date strings are converted with DateManage. The same
									// conversion is used for the start and end dates.
									rutaEncontrada.setFhRegRuta(DateManage.parseDateWs(localRuta.getFhRegRuta()));
									rutaEncontrada.setIdEmpleado(localRuta.getIdEmpleado());
									rutaEncontrada.setIdRuta(localRuta.getIdRuta());
									rutaEncontrada.setIdTipoRuta(localRuta.getIdTipoRuta());
									rutaEncontrada.setNombreRuta(localRuta.getNombreRuta());
									rutaEncontrada.setParadasRuta(localRuta.getParadasRuta());
									rutaEncontrada.setRecorridoRuta(localRuta.getRecorridoRuta());
									rutaEncontrada.setDiasSemanaRuta(localRuta.getDiasSemanaRuta());
									rutaEncontrada.setPorcentaje(localRuta.getPorcentaje());
									rutaEncontrada.setIsAutomatico(localRuta.getIsAutomatico());
									rutaEncontrada.setFechaInicio(DateManage.parseDateWs(localRuta.getFechaInicio()));
									rutaEncontrada.setFechaFin(DateManage.parseDateWs(localRuta.getFechaFin()));
									rutaEncontrada.setIdEstatus(localRuta.getIdEstatus());
									rutaEncontrada.setActualizacionRuta(localRuta.getActualizacionRuta());

									// Each marker is built fresh with its server marker id in
									// IdRutaMarcador. The method named for that server id decides
									// between update and insert.
									if (localRuta.getWsItemRutaMarcador() != null)
									{
										RutaMarcadorMovilBO markerBO = new RutaMarcadorMovilBO(applicationContext);
										for (WsItemRutaMarcador localMarker : localRuta.getWsItemRutaMarcador())
										{
											RutaMarcadorMovil markerEncontrado = null;
											if (markerEncontrado == null) {
												markerEncontrado = new RutaMarcadorMovil();
											}
											markerEncontrado.setIdCliente(localMarker.getIdCliente());
											markerEncontrado.setIdProspecto(localMarker.getIdProspecto());
											markerEncontrado.setIdRuta(localMarker.getIdRuta());
											markerEncontrado.setIdRutaMarcador(localMarker.getIdRutaMarcador());
											markerEncontrado.setInformacionMarcador(localMarker.getInformacionMarcador());
											markerEncontrado.setIsVisitado(localMarker.getIsVisitado());
											markerEncontrado.setLatitudMarcador(localMarker.getLatitudMarcador());
											markerEncontrado.setLongitudMarcador(localMarker.getLongitudMarcador());
											markerEncontrado.setModificado((short) 0);

											markerBO.updateOrCreateByIDServerRutaMarcador(markerEncontrado);
										}
									}
									// The route is saved after its markers, and the saved row is
									// read back by server id below.
									rutaBO.updateOrCreate(rutaEncontrada);
									RutaMovil findMovilRuta = null;
									try
									{
										// Read back to get the local id (getIdMovilRuta) that
										// percentage rows point to; a new RutaMovil has no such id
										// before it is saved.
										findMovilRuta = new RutaMovilDaoImpl(getApplicationContext())
												.findByServerId(rutaEncontrada.getIdRuta());
									}
									catch(Exception e)
									{
										e.printStackTrace();
									}
									// Percentages are only stored when the saved route can be
									// found again with a positive local id and the server sent a
									// percentage list. Otherwise they are skipped for this route.
									if(findMovilRuta != null && findMovilRuta.getIdMovilRuta() > 0
											&& localRuta.getWsItemRutaPorcentaje() != null)
									{
										for(WsItemRutaPorcentaje localPercent : localRuta.getWsItemRutaPorcentaje())
										{
											// Percentages are matched by server percentage id. A
											// match is updated and re-pointed to the current local
											// route, while a new row also stores the server id.
											RutaPorcentajeMovil findPercent = null;
											try
											{
												findPercent = new RutaPorcentajeMovilDaoImpl(getApplicationContext())
														.findByServerId(localPercent.getIdRutaPorcentaje());
											}
											catch(Exception e)
											{
												e.printStackTrace();
											}
											if (findPercent != null)
											{
												findPercent.setIdRutaMovil(findMovilRuta.getIdMovilRuta());
												findPercent.setDia(localPercent.getDia());
												findPercent.setModificado(0);
												findPercent.setPuntos(localPercent.getPuntos());
												findPercent.setFecha(DateManage.parseDateWsDate(localPercent.getFecha()));
												findPercent.setPorcentaje(localPercent.getPorcentaje());
											}
											else
											{
												findPercent = new RutaPorcentajeMovil();
												findPercent.setIdRutaMovil(findMovilRuta.getIdMovilRuta());
												findPercent.setDia(localPercent.getDia());
												findPercent.setIdRutaPorcentajeServer(localPercent.getIdRutaPorcentaje());
												findPercent.setModificado(0);
												findPercent.setPuntos(localPercent.getPuntos());
												findPercent.setFecha(DateManage.parseDateWsDate(localPercent.getFecha()));
												findPercent.setPorcentaje(localPercent.getPorcentaje());
											}
											rutaPorcentajeBO.updateOrCreate(findPercent);
										}
									}
								}
							}
							Log.d(getClass().getSimpleName(),"Datos de rutas descargados.");
						}
						else
						{
							Log.d(getClass().getSimpleName(),"Error al descargar datos de ruta de servidor: " + wsItem.getMsgError());
						}
						// Only the routes-list parent gets feedback. On success the context is
						// cast to RutasListActivity and initSync(false) is called, so the context
						// must be that activity. Any failure here shows a generic toast.
						if(parent_activity_id == PARENT_ACTIVITY_RUTAS_LIST)
						{
							try
							{
								if(!wsItem.isError())
								{
									Toast.makeText(applicationContext,"Información de Rutas actualizada correctamente.",Toast.LENGTH_LONG).show();
									RutasListActivity rutasListActivity = (RutasListActivity)applicationContext;
									rutasListActivity.initSync(false);
								}
								else
								{
									MessageBox.infoBox(applicationContext,"Descarga Rutas ","Error al descargar datos de Rutas: \n"+wsItem.getMsgError(),1).show();
								}
							}
							catch(Exception e)
							{
								Toast.makeText(applicationContext,"No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}catch(Exception e)
					{
						// Any failure while saving is only logged. Rows already written stay
						// written, and the dialog below is still closed.
						Log.d(getClass().getSimpleName(),e.toString());
					}
				};
			}
			else//fin if(!resp.trim().equals("")){
			{
				Toast.makeText(applicationContext,"Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",Toast.LENGTH_LONG).show();
			}
		}
		else//fin if(resp!=null){else{
		{
			Log.d(getClass().getSimpleName(),"****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}
		// Reached on every path through onPostExecute, so the dialog is closed whatever the
		// outcome.
		if(dialog!=null)
		{
			dialog.cancel();
		}
	}
	@Override
	protected void onCancelled(String result)
	{
		// Null when the task was cancelled in onPreExecute before a dialog was shown.
		if(dialog!=null)
		{
			dialog.cancel();
		}
		// Clears the single-run flag, if this task raised it, so a later task is not cancelled on
		// start.
		if(conexionPropia && appSesion.isServicioBackgroundConexionActivo())
		{
			appSesion.setServicioBackgroundConexionActivo(false);
		}
	}
	//Getters Setters

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		// Must be called before execute. For PARENT_ACTIVITY_RUTAS_LIST, pass the
		// RutasListActivity itself, because it is cast to that type and used to show dialogs.
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		// Must be set before execute. It is read in onPreExecute to choose the dialog and in
		// onPostExecute to choose the feedback.
		this.parent_activity_id = parent_activity_id;
	}
}
