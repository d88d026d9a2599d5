/*
 * Downloads an employee's warehouses from the mobile web service and replaces the local warehouse
 * table with the result. onPreExecute either claims the session-wide background-connection flag or
 * cancels the task when another connection is active or offline mode is on. doInBackground sends
 * the user's credentials, device IMEI and location as JSON and records the bytes exchanged under a
 * fixed process name. onPostExecute parses the reply, rewrites the local warehouses, releases the
 * flag and, when launched from the inventory self-service screen, reports success, error or no
 * connection to that activity.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.AlmacenMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.AlmacenMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.AlmacenMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaAlmacenesResponse;
import com.alrerix.sgfens.ws.response.WsItemAlmacen;

import java.util.Date;
import java.util.List;

/**
 * Tarea que consume el web service para obtener los almacenes de un empleado.
 */
@Deprecated
public class CallWsTask_GetAlmacenesByEmpleado extends AsyncTask<Void, Void, String>{
	
	/**
	 * Values for parent_activity_id; only the inventory value changes behaviour, enabling the
	 * progress dialog and the activity callbacks.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE =1;
	public static final int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO =2;
	/**
	 * With the default -1 no dialog is shown and no activity callback is made.
	 */
	private int parent_activity_id = -1;
	private ProgressDialog dialog;
	private Context applicationContext;
	/**
	 * Key used to look up and store this task's data-consumption record.
	 */
	public static final String PROCESO_OBTENER_ALMACENES_EMPLEADO = "Proceso: Obtener almacenes";
	/**
	 * Guards onCancelled so its body runs once, since onPreExecute calls it directly and the
	 * framework may call it again after cancel.
	 */
	private boolean onCancelCall = false;
	
	private Administracion administracion = Administracion.INSTANCE;
		
    /**
     * Static, so every instance shares the session object last assigned in onPreExecute.
     */
    private static DatosSesion appSesion;
    private Gson gson = new Gson();
    
	/**
	 * Set only when the task is skipped because another connection is active or offline mode is
	 * on; it picks the cancel branch in onCancelled.
	 */
	private boolean canceladoPorProcesoBGActivo = false;
	
    @Override
    protected void onPreExecute() {
    	
    	// setApplicationContext must be called before execute, otherwise this dereferences a null
    	// context.
    	appSesion = (DatosSesion) applicationContext.getApplicationContext();
    	
    	 // Offline mode is the value 1; either condition stops the download before any network
    	 // call.
    	 if( appSesion.isServicioBackgroundConexionActivo() || administracion.getTrabajarFueraLinea() == 1 ){
    		 Log.d("E L   P R O C E S O  BG", "Hay un proceso activo");
    		 canceladoPorProcesoBGActivo = true;
    		 this.cancel(true);
			this.onCancelled("");
    	 }else{
    		 // Claims the shared flag so other connection tasks skip while this one runs;
    		 // onPostExecute or onCancelled releases it.
    		 appSesion.setServicioBackgroundConexionActivo(true);
    		 if( parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO ){
    			 
    			 try{
    				 // Any failure showing the dialog is swallowed, leaving dialog null so later
    				 // cancel calls skip it.
    				 dialog = ProgressDialog.show(
        					applicationContext, "Descargando información",
        					"Descargando Almacenes...", true);
    			 } catch (Exception e) { }
    		 }
    	 }
    }
    
	@Override
	protected String doInBackground(Void... params) {

		// If doInBackground still runs after the cancel in onPreExecute, this returns null before
		// any network work.
		if (isCancelled() || canceladoPorProcesoBGActivo) {

			Log.d("E L   P R O C E S O  BG",
					"doInBG - - - Hay un proceso activo en BG se cancelará el actualproceso");
			return null;
		}
		
		WSConexionMovil wsMobile = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(),
				((int) appSesion.getTiempoSaludoServidor())). getWSConexionMovilPort();

    	String resp = null;
    	
    	if( appSesion != null ){
			String latitud = appSesion.getDispositivo_latitud();
			String longitud =appSesion.getDispositivo_longitud();
			
			// Without a user or either coordinate, resp stays null, no consumption record is
			// written and onPostExecute reports a possible disconnection.
			if( appSesion.getUser_2() != null && latitud != null && longitud != null ){
				 
				EmpleadoDtoRequest request = new EmpleadoDtoRequest();
				request.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				request.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				
				request.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				request.setUbicacionLatitud(latitud);
				request.setUbicacionLongitud(longitud);
				
			    String payload = gson.toJson(request);
			    // Se queda en 0 si la llamada al servicio falla
			    long totalBytes = 0L;

			    try {
			    	// Counts encoded bytes, not characters; e.g. a 200-byte payload and a
			    	// 1500-byte reply give totalBytes 1700.
			    	int BytesEnviados = payload.getBytes().length;
			    	resp = wsMobile.getAlmacenesByEmpleado(payload);
			    	
			    	long BytesRecibidos = resp.getBytes().length;
			        totalBytes = BytesEnviados + BytesRecibidos; 
			    	
				} catch (Exception e) {
					Log.d(this.getClass().getSimpleName(),e.toString());
				}
		        finally{
			        // Runs whether the call succeeded or threw, so a failed call is still
			        // recorded, with 0 bytes.
			        ConsumoDatosMovil movil = new ConsumoDatosMovil();
		    	    ConsumoDatosDaoImpl movilDaoImpl = new ConsumoDatosDaoImpl(this.getApplicationContext());
		    	    ConsumoDatosBO movilBO = new ConsumoDatosBO(this.getApplicationContext());
		    	    Date todayDate = new Date();
		    	    
		    	    int idConsumoDatos = movilDaoImpl.getIdProceso(PROCESO_OBTENER_ALMACENES_EMPLEADO);
		    	    
		    	    // No stored record for this process yields id -1 plus a creation date;
		    	    // otherwise the existing id is passed so updateOrCreate receives it.
		    	    if ( idConsumoDatos <= 0 ){
		    	    	movil.setIdConsumoDatos(-1);
		    	    	movil.setCreado(todayDate);
		    	    }else{
		    	    	movil.setIdConsumoDatos(idConsumoDatos);
		    	    }
		    	    
			    	movil.setModificado(todayDate);
			    	movil.setNombreProceso(PROCESO_OBTENER_ALMACENES_EMPLEADO);
			    	movil.setBytesConsumidos(totalBytes);
			    	movilBO.updateOrCreate(movil);
			    	
			    	Log.d("Bytes en el login", "Proceso:\n"+movil.getNombreProceso() + "\nCreado:\n"+movil.getCreado()+"\nModificado:\n"+movil.getModificado()+"\nConsumidos:\n"+movil.getBytesConsumidos());
				}
			}
		}
		return resp;
	}
	
    @Override
    protected void onPostExecute(String resp) {
    	Log.v("Almacen","onPostExecute");
    	
    	// The cancel path stops here after closing the dialog; the flag is handled in onCancelled.
    	if (isCancelled() || this.canceladoPorProcesoBGActivo) {
			if (dialog != null) {
				dialog.cancel();
			}
			return;
		}
    	
    	// Releases the flag claimed in onPreExecute before any parsing, so later failures cannot
    	// leave it set.
    	appSesion.setServicioBackgroundConexionActivo(false);
    	
    	boolean mostrarSinConexion = true;
    
    	if (resp != null) {
    		Log.v("Almacen","Response not null");
    		Log.d(this.getClass().getSimpleName(),"Respuesta WS: "+ resp);
    		
			// A blank reply shows the incomplete-response toast and keeps mostrarSinConexion true,
			// so the no-connection callback also fires.
			if (!resp.trim().equals("")) {
				Log.v("Almacen","not Empty");
				
				ConsultaAlmacenesResponse response = null;
				try {
					response = gson.fromJson(resp,
							ConsultaAlmacenesResponse.class);
				} catch (Exception e) {
					Log.d(this.getClass().getSimpleName(), e.toString());
				}
				if (response != null) {
					Log.v("Almacen","Response not null again");
					Log.d(this.getClass().getSimpleName(),"Respuesta WS: "+ response.getMsgError());
					try {
						if (!response.isError()) {
							Log.v("Almacen","Response not Error");
							
							List<WsItemAlmacen> almacenes = response
									.getListaAlmacenes();
							if (almacenes != null) {
								Log.v("Almacen","Lista almacenes not null/"+ String.valueOf(almacenes.size()));
								
								AlmacenMovilDaoImpl almacenDao = new AlmacenMovilDaoImpl(
										this.applicationContext);
								// Clears all local warehouses first, so the table ends up holding
								// exactly the server list; an empty list leaves it empty, while a
								// null list leaves it untouched.
								almacenDao.deleteAll();
								AlmacenMovilBO almacenBO = new AlmacenMovilBO(
										this.applicationContext);
								for (WsItemAlmacen wsAlmacen : almacenes) {
									
									// Logs each item's email; an item with no email logs "null".
									Log.v("AlmacenData",String.valueOf(wsAlmacen.getCorreo())
											);
									
									
									AlmacenMovil almacen =new AlmacenMovil();
									almacen.setIdAlmacen(wsAlmacen.getIdAlmacen());
									almacen.setIdEmpresa(wsAlmacen.getIdEmpresa());
									almacen.setIdEstatus(wsAlmacen.getIdEstatus());
									almacen.setNombre(wsAlmacen.getNombre());
									almacen.setDireccion(wsAlmacen.getDireccion());
									almacen.setAreaAlmacen(wsAlmacen
											.getAreaAlmacen());
									almacen.setResponsable(wsAlmacen
											.getResponsable());
									almacen.setPuesto(wsAlmacen
											.getPuesto());
									almacen.setTelefono(wsAlmacen
											.getTelefono());
									almacen.setCorreo(wsAlmacen
											.getCorreo());
									almacen.setEsPrincipal(wsAlmacen.getIsPrincipal());
									almacen.setExcluirMoviles(wsAlmacen.getExcluirMoviles());
									
									almacenBO.updateOrCreate(almacen);
								}
							}
							Log.d(this.getClass().getSimpleName(),
									"Datos de almacenes descargados.");
						} else {
							Log.v("Almacen","Error");
							Log.d(this.getClass().getSimpleName(),
									"Error al descargar datos de almacenes de servidor: "
											+ response.getMsgError());
						}
						
						// Runs for both successful and error replies; any exception, including a
						// failed cast when the context is not that activity, only shows a toast.
						if( parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO ){
	   						
	   						try{
		   						AutoServicioInventarioActivity parentActivity = (AutoServicioInventarioActivity) this.applicationContext;
	   						
		   						if ( !response.isError() ) {
		   							Toast.makeText(this.applicationContext, "Información de Almacenes actualizada correctamente.",Toast.LENGTH_LONG).show();
		   							parentActivity.descargaAlmacenes_Exito(response);
		   						}else{
		   							parentActivity.descargaAlmacenes_Error(response);
		   						}
	   						}catch(Exception e){
	   							Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
	   							e.printStackTrace();
	   						}
	   					}
					} catch (Exception e) {
						Toast.makeText(
								this.applicationContext,
								"No se pudo procesar la respuesta del Servidor o registrar en BD local.",Toast.LENGTH_LONG).show();
						Log.d(this.getClass().getSimpleName(), e.toString());
					}
					
					// Any parsed reply, even an error reply or one whose storing threw, suppresses
					// the no-connection callback.
					mostrarSinConexion = false;
				} else {
					Log.d(this.getClass().getSimpleName(),"****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
				}
			}else{
				
				Toast.makeText(
						this.applicationContext,
						"Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",Toast.LENGTH_LONG).show();
				Log.d(this.getClass().getSimpleName(),"**** LA RESPUESTA ESTA VACÍA ");
			}
		} else {
			Toast.makeText(this.applicationContext,"Sincronización no efectuada. Posible desconexión.",Toast.LENGTH_SHORT).show();
		}
    	
		// Reached for a null reply, a blank reply or unparsable JSON.
		if ( mostrarSinConexion ) {
			if( parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO ){
				try{ 
					AutoServicioInventarioActivity parentActivity = (AutoServicioInventarioActivity) this.applicationContext;
	   				parentActivity.descargaAlmacenes_SinConexion();
				}catch(Exception e){
					LOG.e(this.getClass().getSimpleName(),"onPostExecute", "Error: "+ e.getMessage(),this.getApplicationContext());
				}
	   		}
		}
		
		if (dialog != null) {
			
			dialog.cancel();
		}
	}
    
    @Override
    protected void onCancelled(String resp) {
    	// Cancels the dialog, then either tells the inventory activity the download ran without
    	// connection (skipped task) or releases the shared flag this task had claimed.
    	if( !onCancelCall ){
    		Log.d("E L   P R O C E S O  BG", "Entra a la parte de cancelado");
    		if (dialog != null) {
				dialog.cancel();
			}
    		
			if (canceladoPorProcesoBGActivo) {
				if( parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO ){
					try{
						AutoServicioInventarioActivity parentActivity = (AutoServicioInventarioActivity) this.applicationContext;
	   					parentActivity.descargaAlmacenes_SinConexion();
					}catch(Exception e){
						LOG.e(
								this.getClass().getSimpleName(),
								"onCancelled",
								"Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "+ 
								GenericMethods.exceptionStackTraceToString(e),
								this.applicationContext);
					}
				}
			} else {
				// Only in the non-skipped case is the flag this task set in onPreExecute cleared;
				// a skipped task never owned it.
				if (appSesion.isServicioBackgroundConexionActivo()) {
					appSesion.setServicioBackgroundConexionActivo(false);
				}
			}
			onCancelCall = true;
		}
    }

	/**
	 * Returns the context given to setApplicationContext, which may be an activity rather than the
	 * application context.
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
}
