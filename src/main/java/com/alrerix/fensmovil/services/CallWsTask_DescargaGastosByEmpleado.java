/*
 * Downloads the expense catalogue and the signed-in employee's expenses from the web service and
 * saves them into the local database, recording how much data the download used. The task uses a
 * session-wide busy flag on DatosSesion so it never runs while another connection task holds that
 * flag. Before execute is called, the caller must set the context, and can set the parent id. The
 * UI-thread steps handle the flag and the progress dialog. doInBackground makes two web calls in a
 * row, each followed by an update-or-insert pass keyed on server ids. Last, a finally block writes
 * a data-use record.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.GastoConceptoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.GastoConceptoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.gastos.GastosListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaCatalogoGastosResponse;
import com.alrerix.sgfens.ws.response.ConsultaGastosResponse;
import com.alrerix.sgfens.ws.response.WsItemCatalogoGastos;
import com.alrerix.sgfens.ws.response.WsItemGastosEvc;

import java.util.Date;
import java.util.List;

public class CallWsTask_DescargaGastosByEmpleado extends AsyncTask<Void, Void, String> {
	/**
	 * Process name saved with the data-use record, and also the key getIdProceso uses to find an
	 * existing record for that process.
	 */
	public static final String PROCESO_CONSULTA_GASTOS = "Proceso: Consulta de gastos";
	
	/**
	 * Parent ids tell onPostExecute whether to refresh a GastosListActivity (1) and onPreExecute
	 * whether to skip the dialog (2).
	 */
	public static final int PARENT_ACTIVITY_GASTOS_LIST = 1;
	public static final int PARENT_ACTIVITY_BACKGROUND = 2;
	
	/**
	 * Static, so every instance shares it; each onPreExecute sets it again from the configured
	 * context.
	 */
	private static DatosSesion appSesion;
	private ProgressDialog dialog;
	private Gson gson = new Gson(); 
	private Context applicationContext;
	/**
	 * The default -1 matches neither constant, so a dialog is still shown but no list refresh is
	 * made.
	 */
	private int parent_activity_id=-1;
	
	
	
	/**
	 * The context set by setApplicationContext must return a DatosSesion from
	 * getApplicationContext, and for the dialog it must be an Activity, or the cast or
	 * ProgressDialog.show will fail.
	 */
	@Override
	protected void onPreExecute() {
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
		
		// If another connection task already holds the busy flag, this task cancels itself and
		// leaves the flag and dialog untouched.
		if(appSesion.isServicioBackgroundConexionActivo()){
			cancel(true);
		}else{
			appSesion.setServicioBackgroundConexionActivo(true);
			
			if(getParent_activity_id()!=PARENT_ACTIVITY_BACKGROUND)
				dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Sincronizando gastos con servidor. \nEste proceso puede tardar varios minutos...",true);
		}
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// Stops early when onPreExecute cancelled the task because the busy flag was already set.
		if(isCancelled()){
			return null;
		}
		
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = service.getWSConexionMovilPort();
		ConsumoDatosMovil consumoDatos; 
		// Sum of the response string lengths in bytes across both web calls; the finally block
		// uses it.
		long bytesEnviadosRespuesta = 0;
		
		if(appSesion!=null){
			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();
			
			// Without a user or a known device location, no call is made and no data-use record is
			// written.
			if(appSesion.getUser_2()!=null 
					&& latitud!=null
					&& longitud!=null){
				// Crear objeto item response formato parseado con gson
				EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
				// The same request JSON, with credentials, IMEI and location, is sent to both web
				// methods.
				empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleado.setUbicacionLatitud(latitud);
				empleado.setUbicacionLongitud(longitud);
				
				// Parsear a formato JSON
				String requestJSON = gson.toJson(empleado);

				try{
					// Consultar catálogo de gastos
					try{
						//Se manda a llamar el webservice
						int bytesEnviados = requestJSON.getBytes().length;
						// First call: the expense concept catalogue.
						String respJSON = port.getCatalogoGastos(requestJSON);
						bytesEnviadosRespuesta+=respJSON.getBytes().length;
						
						if(respJSON!=null){
							// Blank or null responses skip the catalogue update entirely, so
							// marcarInactivos is not run in that case.
							if(!respJSON.trim().equals("")){
								ConsultaCatalogoGastosResponse catalogoGastos = gson.fromJson(respJSON, ConsultaCatalogoGastosResponse.class);
								
								if(catalogoGastos!=null){
									GastoConceptoMovilDaoImpl daoGConcepto = new GastoConceptoMovilDaoImpl(getApplicationContext());
									GastoConceptoMovilBO boGastoConcepto = new GastoConceptoMovilBO(getApplicationContext());
									
									// marcarInactivos runs once before the loop, then each concept
									// the server sends is written back through updateOrCreate with
									// the server's status.
									boGastoConcepto.marcarInactivos();
									
									try{
										for(WsItemCatalogoGastos itemGasto: catalogoGastos.getWsItemCatalogoGastos()){
											// Each item has its own try, so one bad concept is
											// logged and the loop goes on to the next.
											try{
												GastoConceptoMovil gasto = new GastoConceptoMovil();
												// Looks up a local row by server concept id; if one
												// is found, it is reused so updateOrCreate updates
												// that row instead of adding a second copy.
												List<GastoConceptoMovil> listaGastos = daoGConcepto.findByDynamicWhere(" id_server_gasto_concepto="+itemGasto.getIdCatalogoGastos());
												if(listaGastos.size()>0){
													gasto = listaGastos.get(0);
													Log.d("Concepto existente", ": "+gasto.getNombre());
												}
												
												gasto.setIdCatalogoGastos(itemGasto.getIdCatalogoGastos());
												gasto.setNombre(itemGasto.getNombre());
												gasto.setDescripcion(itemGasto.getDescripcion());
												gasto.setIdEstatus(itemGasto.getIdEstatus());
												boGastoConcepto.updateOrCreate(gasto);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}catch(Exception e){
										Log.d(getClass().getSimpleName(), e.toString());
									}
								}
							}
						}

					}catch(Exception e){
						e.printStackTrace();
					}

				// Consultar gastos ////////////////////////////////////
					
					try{
						//Se manda a llamar el webservice
						int bytesEnviados = requestJSON.getBytes().length;
						// Second call, the employee's expenses; it runs in its own try, so it
						// still happens when the catalogue step threw.
						String respJSON = port.getGastosByEmpleado(requestJSON);
						bytesEnviadosRespuesta = bytesEnviadosRespuesta + respJSON.getBytes().length;
						
						if(respJSON!=null){
							if(!respJSON.trim().equals("")){
								ConsultaGastosResponse consultaGatos = gson.fromJson(respJSON, ConsultaGastosResponse.class);
								
								if(consultaGatos!=null){
									GastoMovilDaoImpl daoGasto = new GastoMovilDaoImpl(applicationContext);
									GastoMovilBO boGasto = new GastoMovilBO(applicationContext);
									
									for(WsItemGastosEvc itemGasto: consultaGatos.getListaGastos()){
										try{
											GastoMovil gasto = new GastoMovil();
											// Same update-or-insert pattern as the catalogue,
											// keyed on the server expense id.
											List<GastoMovil> listaGastos = daoGasto.findByDynamicWhere(" id_gasto_servidor = "+itemGasto.getIdGastos());
											if(listaGastos.size()>0){
												gasto = listaGastos.get(0);
												Log.d("Gasto existente", ": "+gasto.getIdConcepto());
											}
											
											gasto.setIdGastos(itemGasto.getIdGastos());
											gasto.setIdConcepto(itemGasto.getIdConcepto());
											gasto.setComentario(itemGasto.getComentario());
											// The server's date text is turned into a Date by
											// DateManage.parseDateWs before it is stored.
											gasto.setFecha(DateManage.parseDateWs(itemGasto.getFecha()));
											gasto.setIdEstatus(itemGasto.getIdEstatus());
											gasto.setLatitud(itemGasto.getLatitud());
											gasto.setLongitud(itemGasto.getLongitud());
											gasto.setMonto(itemGasto.getMonto());
											gasto.setValidacion(itemGasto.getValidacion());
											boGasto.updateOrCreate(gasto);
										}catch(Exception e){
											e.printStackTrace();
										}
									}
								}
							}
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}catch(Exception e){
					LOG.e(getClass().getSimpleName(),"doBg","Error al descargar los datos de gastos", this.getApplicationContext());
				}finally{
					// Runs after both calls whatever their outcome, so a data-use record is
					// written even when a download failed.
					consumoDatos = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO boCD = new ConsumoDatosBO(getApplicationContext());
					Date hoy = new Date();
					int idProceso = dao.getIdProceso(PROCESO_CONSULTA_GASTOS);
					
					//Es posible que sea el primer login, entonces no tendra registro de consumo
					if( idProceso<=0 ){
						consumoDatos.setIdConsumoDatos(-1);
						consumoDatos.setCreado(hoy);
					} else
						consumoDatos.setIdConsumoDatos(idProceso);
					
					consumoDatos.setModificado(hoy);
					consumoDatos.setNombreProceso(PROCESO_CONSULTA_GASTOS);
					// The stored figure is twice the sum: responses of 1200 and 800 bytes give
					// 2000 accumulated and 4000 stored.
					consumoDatos.setBytesConsumidos(bytesEnviadosRespuesta+bytesEnviadosRespuesta);
					
					boCD.updateOrCreate(consumoDatos);

					Log.d("Bytes en el login", "Proceso:\n"+consumoDatos.getNombreProceso()
							+"\nCreado:\n"+consumoDatos.getCreado()
							+"\nModificado:\n"+consumoDatos.getModificado()
							+"\nConsumidos:\n"+consumoDatos.getBytesConsumidos());
				}
			}
		}

		return null;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		// Releases the busy flag that onPreExecute set, letting the next connection task run.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		// Only for parent 1 is the context cast to GastosListActivity and its list reloaded
		// through upall.
		if(parent_activity_id==PARENT_ACTIVITY_GASTOS_LIST){
			((GastosListActivity)getApplicationContext()).upall();
		}
		
		if(dialog!=null){
			dialog.dismiss();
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
}
