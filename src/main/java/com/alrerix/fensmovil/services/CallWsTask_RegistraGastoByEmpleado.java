/*
 * Sends one expense record to the server's SOAP service on a background thread, then stores the
 * returned id locally and reports back to whichever caller started the task. The caller sets the
 * context, parent id, expense and optional flags through the setters before execute. onPreExecute
 * claims the connection-active flag in the shared session, or cancels at once if another task
 * already holds it. doInBackground serializes the employee and the expense as JSON, calls the
 * service and records the byte count in the data-usage table, even when the call fails.
 * onPostExecute releases the flag, parses the reply and dispatches on the parent id to the
 * new-expense screen, the sync service or the list screen.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.gastos.GastosListActivity;
import com.alrerix.fensmovil.vista.utilidades.gastos.NuevoGastoActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.GastoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

public class CallWsTask_RegistraGastoByEmpleado 
extends AsyncTask<Void, Void, String>
{
	
	/**
	 * Shown only for the two screen callers; onPostExecute and onCancelled both check it for null
	 * because the background-service caller never creates it.
	 */
	private ProgressDialog dialog;
	private Gson  gson  = new Gson();
	
	private boolean conBussy = false;					/*Si el conBussy dio causa de cancelación*/
	private int parent_activity_id = -1;				/*Identificador que indica desde donde se mandó a llamar al hilo */
	/*Opciones para el parent_activitiy_id*/
	public static final int PARENT_ACTIVITY_NUEVO = 1;
	/**
	 * With this value no dialog is shown and the reply is handed to the sync service held in
	 * applicationContext.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
	public static final int PARENT_ACTIVITY_LIST = 3;
	
	
	/**
	 * Static, so every instance shares it; each onPreExecute reassigns it from the caller's
	 * context, and while its connection-active flag is set, any new task of this class cancels
	 * itself as busy.
	 */
	private static DatosSesion appSesion;				/*Datos generales de la sesión*/
	/**
	 * Must be set before execute: onPreExecute derives the session from it, and onPostExecute
	 * casts it to NuevoGastoActivity, SyncPedidosAndCobranzaService or GastosListActivity
	 * depending on parent_activity_id.
	 */
	private Context applicationContext;					/*Contexto de la aplicación*/
	
	private GastoMovil gastoMovilDto;
	
	private boolean sincronizacionForzadaUsuario 	= false;		/*default false, indica si la sincronización fue forzada por el usuario*/
	/**
	 * Not sent to the server; it is only handed back to NuevoGastoActivity through registro_exito
	 * and registro_ocupado.
	 */
	private int idGasto = 0;
	
	/*Nombre del proceso para registro de consumo de datos*/
	public static final String PROCESO_REGISTRA_GASTO  	= "Proceso: Registra gastos";
	
	@Override
    protected void onPreExecute()
	{
	  appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
	  if( appSesion.isServicioBackgroundConexionActivo() )
	  {
		  conBussy = true;
		  // Called directly, before cancel, so isCancelled is still false and onCancelled can tell
		  // the new-expense screen it is busy, while conBussy keeps it from clearing the flag the
		  // other task holds.
		  onCancelled("");
		  // The framework then calls onCancelled again instead of onPostExecute, this time with
		  // isCancelled true, and doInBackground returns at its first check.
		  super.cancel(true);
	  }
	  else
	  {
		  // Claimed before any network work; onPostExecute or onCancelled must release it, or
		  // every later call is treated as busy.
		  appSesion.setServicioBackgroundConexionActivo(true);
			
			String mensaje = "";
			// The background-service value and any unknown id leave the message empty.
			switch( getParent_activity_id() ){
				case PARENT_ACTIVITY_NUEVO:			mensaje = "Creando registro del gasto en servidor...";	break;
				case PARENT_ACTIVITY_LIST:			mensaje = "Enviando gastos al servidor..."; 			break;
				default:															break;
			}
			
			if( getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE)
			{
				dialog = ProgressDialog.show(getApplicationContext(), 
						"Espere", mensaje, true);
			}
	  }
    }
	
	@Override
	protected String doInBackground(Void... inputs)
	{
		// Returns null when onPreExecute cancelled the task, so no request is made and no
		// data-usage row is written.
		if (isCancelled()) return null;
		
		String result = null;
		
		/*Inicializa el cliente SOAP*/
		WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), 
																 (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil ws_service = ws.getWSConexionMovilPort();
		
		/*##########################################################################################################
		 * ##########################################################################################################
		 * ######################################## REGISTRO DE GASTO ###############################################
		 * ##########################################################################################################
		 * ##########################################################################################################*/
		
			/*Verifica datos de la sesión*/
			if(appSesion != null)
			{
				/*Objetos dto a serializar*/
				/*Empleado*/
				EmpleadoDtoRequest 	empleadoDto 	= 	new EmpleadoDtoRequest();
				// Without a logged-in user the credentials stay unset and nothing is sent.
				if( appSesion.getUser_2() != null){
					empleadoDto.setEmpleadoUsuario( appSesion.getUser_2().getUser_name() );
					empleadoDto.setEmpleadoPassword( appSesion.getUser_2().getUser_pass() );
				}
				// Device and location are filled in even without a user, but the service call
				// below is then skipped.
				empleadoDto.setDispositivoIMEI( appSesion.getDispositivoEmpleado().getIMEI() );
				empleadoDto.setUbicacionLatitud( appSesion.getDispositivo_latitud() );
				empleadoDto.setUbicacionLongitud( appSesion.getDispositivo_longitud());
				
				if(gastoMovilDto != null){
					
					GastoDtoRequest gasto = new GastoDtoRequest();
					gasto.setComentarios(gastoMovilDto.getComentario());
					gasto.setFecha(DateManage.dateToWsString(gastoMovilDto.getFecha()));
					gasto.setIdConcepto(gastoMovilDto.getIdConcepto());
					gasto.setIdEstatus(gastoMovilDto.getIdEstatus());
					// The local expense's stored id goes to the server as idGasto.
					gasto.setIdGasto(gastoMovilDto.getIdGastos());
					gasto.setLatitud(gastoMovilDto.getLatitud());
					gasto.setLongitud(gastoMovilDto.getLongitud());
					gasto.setMonto(gastoMovilDto.getMonto());
					
					
					if( appSesion.getUser_2() != null){
						
						String empleado_json = gson.toJson(empleadoDto);
						String gasto_json = gson.toJson(gasto);
						
						long bytesConsumidos = 0;
						try 
						{	
							/*Servicio para registrar el gasto*/
							int bytesEnviados = empleado_json.getBytes().length + gasto_json.getBytes().length;
							// A network or service failure is caught below, leaving result null
							// and bytesConsumidos at 0.
							result = ws_service.insertaActualizaGastoByEmpleado(empleado_json,gasto_json);
							int bytesRecibidos = result.getBytes().length;
							
							// Counts request and reply in the platform default charset; for
							// example 150 bytes of employee JSON plus 220 of expense JSON plus a
							// 60-byte reply gives 430.
							bytesConsumidos = (bytesEnviados + bytesRecibidos);
						}
						catch (Exception e) 
						{
							Log.d(getClass().getSimpleName(), e.toString());
						}
						finally
						{
							////////////////////////////
							//////////Bytes WS//////////
							////////////////////////////
							
							ConsumoDatosMovil consumo = new ConsumoDatosMovil();
							ConsumoDatosDaoImpl impl = new ConsumoDatosDaoImpl (getApplicationContext());
							ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());
							Date fecha = new Date();
							// Looks up the usage row for this process name; 0 or below means none
							// exists yet, so id -1 and a creation date mark a new row for
							// updateOrCreate, while an existing row only gets a new modified date.
							int id = impl.getIdProceso(PROCESO_REGISTRA_GASTO);
							if (id <= 0) {
								consumo.setIdConsumoDatos(-1);
								consumo.setCreado(fecha);
							}else {
								consumo.setIdConsumoDatos(id);
							}
							consumo.setModificado(fecha);
							consumo.setNombreProceso(PROCESO_REGISTRA_GASTO);
							consumo.setBytesConsumidos(bytesConsumidos);
							// Runs even after a failed call, storing 0 bytes for it.
							bo.updateOrCreate(consumo);
							Log.d("Bytes en el login", "Proceso:\n"+consumo.getNombreProceso()
									+"\nCreado:\n"+consumo.getCreado()
									+"\nModificado:\n"+consumo.getModificado()
									+"\nConsumidos:\n"+consumo.getBytesConsumidos());
						}
					}
				}

			}
			Log.d("La respuesta", " la respuesta del ws "+ result);
			// Null when there is no session user, no expense, or the call failed; onPostExecute
			// then only clears the flag and the dialog.
			return result;
	}
	
	@Override
    protected void onPostExecute(String respJSON)
    {
		Log.d("La respuesta2", " la respuesta del ws2 "+ respJSON);
		// A cancelled task leaves releasing the flag to onCancelled.
		if (isCancelled()) return;
		
		appSesion.setServicioBackgroundConexionActivo(false);
		if( respJSON != null  )
		{
			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			// A blank reply is ignored the same way as a null one.
			if( !respJSON.trim().equals("") )
			{
			    WSResponseInsert response 	= gson.fromJson(respJSON, WSResponseInsert.class);
				
			    if(response != null){
				    // The default id of -1 matches no case, so nothing is stored or reported.
				    switch (parent_activity_id) {
	                case PARENT_ACTIVITY_NUEVO:
	                	
	                	// The id from the reply is stored and persisted even when the reply
	                	// reports an error.
	                	gastoMovilDto.setIdGastos( (int)response.getIdObjetoCreado() );
	                	new GastoMovilBO(getApplicationContext()).updateOrCreate(gastoMovilDto);
	                	
	                	// The result is reported only if the context really is that screen.
	                	if( getApplicationContext() instanceof NuevoGastoActivity )
	    				{
	    					if (!response.isError()) {
								((NuevoGastoActivity) getApplicationContext())
										.registro_exito(response, idGasto);
							} else {
								((NuevoGastoActivity) getApplicationContext())
										.registro_error(response);
							}
	    				}
	                	
	                    break;

	                case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						gastoMovilDto.setIdGastos((int) response
								.getIdObjetoCreado());
						new GastoMovilBO(getApplicationContext())
								.updateOrCreate(gastoMovilDto);
						// Unchecked cast: for this parent id the caller must pass the service
						// itself as the context.
						SyncPedidosAndCobranzaService mainService = ((SyncPedidosAndCobranzaService) applicationContext);

						String additionalInfo = "";
						if (response.isError()) {
							additionalInfo = "Error al insertar el registro de gasto "
									+ response.getMsgError() + "\n";
						}

						// On success a sync always follows with empty extra info; on error it
						// follows only when the user forced the sync, carrying the error text, so
						// a scheduled run stops here after a failed registration.
						if (!response.isError()) {
							// Sincronizamos todo
							mainService.syncAll(
									sincronizacionForzadaUsuario,
									additionalInfo);
						} else {
							// Sincronizamos todo con los errores del registro
							// de gastos
							if (sincronizacionForzadaUsuario) {
								mainService.syncAll(
										sincronizacionForzadaUsuario,
										additionalInfo);
							}
						}
						break;					
	                case PARENT_ACTIVITY_LIST:
	                	
	                	gastoMovilDto.setIdGastos( (int)response.getIdObjetoCreado() );
	                	// After persisting, the list screen's sincronizarGastos is called through
	                	// an unchecked cast of the context.
	                	new GastoMovilBO(getApplicationContext()).updateOrCreate(gastoMovilDto);
	                	
						((GastosListActivity) getApplicationContext())
								.sincronizarGastos();
	                	
	                    break;    
	                }				    
			    }

			}
		}
		
		// Closed on every non-cancelled path, including null or blank replies.
		if( dialog != null )
			dialog.cancel();
		
	}
	
	@Override
	protected void onCancelled(String resp)
    {
		// When busy this runs twice, once from onPreExecute and once from the framework after
		// cancel; cancelling a dialog twice is harmless.
		if( dialog != null )
			dialog.cancel();
		
    	// Frees the connection slot this task holds so later tasks are not reported as busy.
    	if (!conBussy && appSesion.isServicioBackgroundConexionActivo()) {
    		appSesion.setServicioBackgroundConexionActivo(false); // Inhabilitamos
    														// el servicio en
    														// segundo plano
    	}
    	
    	// Only the new-expense screen is told that the task was refused because another connection
    	// was active, once, from the direct call made before cancel.
    	if( conBussy && !isCancelled() && parent_activity_id==PARENT_ACTIVITY_NUEVO ){
    		((NuevoGastoActivity)getApplicationContext()).registro_ocupado(idGasto);
    	}
    }
	
	/**
	 * @return the parent_activity_id, 1 = NuevoGastoActivity,  2 = Background Service,  3 = Gastos list activity,
	 */
	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * @param parent_activity_id the parent_activity_id to set, 1 = NuevoGastoActivity,  2 = Background Service,  3 = Gastos list activity,
	 */
	public void setParent_activity_id(int parent_activity_id) {
		// Should be one of the three PARENT_ACTIVITY constants, set before execute, since
		// onPreExecute reads it to choose the dialog.
		this.parent_activity_id = parent_activity_id;
	}

	/**
	 * @return the applicationContext
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * @param applicationContext the applicationContext to set
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * @return the sincronizacionForzadaUsuario
	 */
	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	/**
	 * @param sincronizacionForzadaUsuario the sincronizacionForzadaUsuario to set
	 */
	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		// Matters only on the background-service path, where it decides whether a failed
		// registration still triggers syncAll.
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}


	public GastoMovil getGastoMovilDto() {
		return gastoMovilDto;
	}


	public void setGastoMovilDto(GastoMovil gastoMovilDto) {
		// Required for any request: with null, doInBackground sends nothing and returns null, so
		// onPostExecute never reaches the code that dereferences it.
		this.gastoMovilDto = gastoMovilDto;
	}


	public int getIdGasto() {
		return idGasto;
	}


	public void setIdGasto(int idGasto) {
		// Kept only to echo back to the new-expense screen; setting it does not change what is
		// sent.
		this.idGasto = idGasto;
	}
	
	
}
