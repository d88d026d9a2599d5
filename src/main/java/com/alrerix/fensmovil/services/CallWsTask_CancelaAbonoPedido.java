package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CancelarAbonoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;
import com.alrerix.sgfens.ws.response.CancelarAbonoPedidoResponse;

import java.util.Date;

/**
 * Esta clase hereda de android.os.AsyncTask. Hace la invocación del web
 * service String cancelaAbonoPedido(String, String) como una tarea asíncrona.
 */
@Deprecated
public class CallWsTask_CancelaAbonoPedido extends AsyncTask<Void, Void, String> {
	
	/*IDENTIFICADORES POSIBLES (ACTIVITY) PARA PASARLE AL OBJETO*/
	public final static int PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY = 2;
	public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	
	/**
	 * Key used to find and accumulate this call's entry in the data consumption log.
	 */
	public static final String PROCESO_CANCELA_ABONO_PEDIDO = "Proceso: Cancela abono pedido";
	
	// Atributos.
	private ProgressDialog dialog = null;
	/**
	 * With -1 no progress dialog is shown and no parent callback runs; only the local pedido
	 * update in onPostExecute still happens.
	 */
	private int parent_activity_id = -1; //Se inicializa con un ID inexistente.
	private CobranzaAbonoMovil cobranzaAbonoMovilDto;
	private BancoOperacionMovil bancoOperacionMovilDto;
	private Gson gson = new Gson();
	private boolean conexionPropia = false;
	
	/**
	 * Static, so every instance of this task shares the same session object and the same
	 * "background connection active" flag.
	 */
	private static DatosSesion appSesion;
	
	private Context applicationContext;

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be set before execute(). When the parent is PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY it
	 * must be the CobrosDelDiaActivity itself, because it is used to show the dialog and is cast
	 * back to that activity in onPostExecute.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	protected void onPreExecute() {
		
		//Validación por si el contexto de la aplicación (datos para realizar ws) sigue nulo.			
		if ((appSesion = ((DatosSesion) getApplicationContext().getApplicationContext())) == null){
			DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
			datosSesionBO.loadPreferences();
			appSesion = datosSesionBO.getAppSesion();				
		}


		//Verifica que el servicio de Comunicación con el SCTWS no este consumido, de ser asi cancela esta tarea para no sobrecargar conexión.
		if (appSesion.isServicioBackgroundConexionActivo()){
			// Cancelling here makes doInBackground return "" right away and sends the result to
			// onCancelled instead of onPostExecute.
			this.cancel(true);
		} else {
			// The flag is raised before the checks below, so a task cancelled at 85 or 88 relies
			// on onCancelled to lower it again.
			appSesion.setServicioBackgroundConexionActivo(true);
			conexionPropia = true;
			
			//Si el abono a pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.
			if (cobranzaAbonoMovilDto.getIdServerCobranzaAbono() <= 0){
				MessageBox.infoBox(applicationContext, "No registrado en servidor", "El abono a pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();					
				this.cancel(true);
			} else if (bancoOperacionMovilDto != null && bancoOperacionMovilDto.getIdServerOperacionBancaria() <= 0){//Si el cobro con tarjeta que se quiere guardar como cancelado en el servidor no esta registrado aún.
				MessageBox.infoBox(applicationContext, "No registrado en servidor", "El cobro con tarjeta que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();					
				this.cancel(true);
			}
			else {
				
				//Mostramos el cuadro de dialogo de procesamiento...
				switch (parent_activity_id) {
				case PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY:
					this.dialog = ProgressDialog.show(applicationContext, "Espere", "Almacenando datos de cancelación en servidor...", true);
					break;
				case PARENT_ACTIVITY_BACKGROUND_SERVICE:
					Log.d("CancelarAbonoPedido", "Almacenando datos de cancelación en servidor...");
					break;
	
				default:
					break;
				}
			}			
		}
	}



	@Override
	protected String doInBackground(Void... params) {

		if (isCancelled()) {
			return "";
		}  else {  
		    String respuesta = null;
			   
		    //Objeto con el que se realiza la invocación.
        	WSConexionMovil ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
		    
		    if (appSesion != null){ //Se evalua el null por si el contexto de la aplicación tiene algun problema y se volvió null.
			    
		    	//Se prepara la llamada. Se adquieren los datos que faltaban.
				String latitud = appSesion.getDispositivo_latitud(); 
				String longitud = appSesion.getDispositivo_longitud();					
		    	
				/* REQUESTS */
				EmpleadoDtoRequest empleadoRequest = new EmpleadoDtoRequest();
				empleadoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleadoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoRequest.setUbicacionLatitud(latitud);
				empleadoRequest.setUbicacionLongitud(longitud);
				
				CancelarAbonoRequest cancelarRequest = new CancelarAbonoRequest();
				cancelarRequest.setIdServerCobranzaAbono(cobranzaAbonoMovilDto.getIdServerCobranzaAbono());
				
				//Agrega operación bancaria si existe.
				if (bancoOperacionMovilDto != null){					
					WsBancoOperacionRequest bancoOperRequest = new WsBancoOperacionRequest();
					// Only the operation date goes inside the bank request; the server id travels
					// separately on the cancel request.
					bancoOperRequest.setBancoOperFecha(bancoOperacionMovilDto.getBancoOperFecha());					
					
					cancelarRequest.setIdServerBancoOperacion(bancoOperacionMovilDto.getIdServerOperacionBancaria());
					cancelarRequest.setBancoOperacion(bancoOperRequest);
				}
				
				String jsonEmpleado = gson.toJson(empleadoRequest);
				String jsonCancelarAbono = gson.toJson(cancelarRequest);
	
				//Se invoca al WS.
				//Se obtiene WSConexionMovil y se llama al método cancelaAbonoPedido(jsonEmpleado, jsonCancelarAbono)
				try{
					// Byte counts use the platform default charset, so they are an estimate of the
					// traffic, not an exact wire size.
					long bytesEnviados = jsonEmpleado.getBytes().length;
					bytesEnviados += jsonCancelarAbono.getBytes().length;
					
					// If the service returns null, the next line throws, the exception is logged
					// below, and null reaches onPostExecute.
					respuesta = ws.cancelaAbonoPedido(jsonEmpleado, jsonCancelarAbono);
					
					long bytesRecibidos = respuesta.getBytes().length;
					
					/* - !- Objeto de bitácora del Consumo de Datos -!- */
					ConsumoDatosMovil consumoDatosDto = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO consumoDatosBo = new ConsumoDatosBO(getApplicationContext());
					
					//Extraemos el ID que actualmente tiene el proceso.
					int procesoId = consumoDatosDao.getIdProceso(PROCESO_CANCELA_ABONO_PEDIDO);					
					Date tiempoActual = new Date();
					
					//Si el identificador del proceso es menor o igual a 0, solo se asigna al objeto.
					if (procesoId <= 0){
						consumoDatosDto.setIdConsumoDatos(procesoId);
					} else{
						//El identificador del proceso es > 0, se llena el objeto del DTO con sus datos correspondientes.
						consumoDatosDto.setModificado(tiempoActual);
						consumoDatosDto.setNombreProceso(PROCESO_CANCELA_ABONO_PEDIDO);
						consumoDatosDto.setBytesConsumidos(bytesEnviados + bytesRecibidos);
										
						consumoDatosBo.updateOrCreate(consumoDatosDto);
					}								
					
					/* - !- Fin del consumo de datos -!- */
					
				}catch (Exception e) {
					Log.d(this.getClass().getSimpleName(), e.toString());
				}
			} 
		    
		    return respuesta;
		}
	
	}

	
	@Override
	protected void onPostExecute(String result) {
		if (isCancelled()) {
			return;
		}  else {
			// Lowering the flag here lets the next connection task run. A cancelled task never
			// reaches this point, so onCancelled handles that case.
			appSesion.setServicioBackgroundConexionActivo(false);
			
		    if (result != null){
	            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + result);
            	
				if (!result.trim().equals("")){	
					
					CancelarAbonoPedidoResponse registroResponse = gson.fromJson(result, CancelarAbonoPedidoResponse.class);

					if (registroResponse != null){
                		Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + registroResponse.getMsgError());

                		PedidoMovilBO pedidoMovilBO;
                		//Si se cancelo correctamente el abono en el servidor.
                		if (!registroResponse.isError()){
                			//Se actualiza en la base de datos local el pedido con su saldoPagado correspondiente.
                			pedidoMovilBO = new PedidoMovilBO(applicationContext, cobranzaAbonoMovilDto.getIdMovilPedido());
                			// The local pedido is updated for every parent type, but only when the
                			// server reports no error.
                			if (pedidoMovilBO.getPedidoMovil() != null){
                				// The paid balance comes from the server after the cancellation,
                				// rounded, and replaces the local value instead of being
                				// recalculated on the device.
                				pedidoMovilBO.getPedidoMovil().setSaldoPagado(Converter.roundDouble(registroResponse.getSaldoPagadoPedido()));
            					pedidoMovilBO.updateOrCreate(pedidoMovilBO.getPedidoMovil());                				
                			}
                		}

						switch (parent_activity_id) {
						case PARENT_ACTIVITY_COBROS_DEL_DIA_ACTIVITY:
							try {
								// A ClassCastException here, when the context is not that
								// activity, is caught below and shown as a toast.
								CobrosDelDiaActivity parentActivity = (CobrosDelDiaActivity) applicationContext;
								
								if (!registroResponse.isError()){
	
									//Actualiza estatus de la operación y abono y después 
									//llama al método de éxito del padre.
									cobranzaAbonoMovilDto.setNuevo((short) 0);
									cobranzaAbonoMovilDto.setModificado((short) 0);
									// Status 2 is the cancelled state, matching the comment on the
									// bank operation below.
									cobranzaAbonoMovilDto.setIdEstatus(2); //La operación esta cancelada.
									new CobranzaAbonoMovilBO(applicationContext).updateOrCreate(cobranzaAbonoMovilDto);
									
									if (bancoOperacionMovilDto != null){						
										//Actualiza estatus de la operación bancaria.
										bancoOperacionMovilDto.setNuevo((short) 0);
										bancoOperacionMovilDto.setModificado((short) 0);
										bancoOperacionMovilDto.setIdEstatus(2); //La operación esta cancelada.
										
										new BancoOperacionMovilBO(applicationContext).updateOrCreate(bancoOperacionMovilDto);
									}
									
									// The records are saved before the parent is notified, so the
									// activity reads the already cancelled state.
									parentActivity.registroCancelaAbonoServidor_Exito(registroResponse, cobranzaAbonoMovilDto);									
									
								} else{				
									parentActivity.registroCancelaAbonoServidor_Error(registroResponse);								
								}
							} catch (Exception e) {
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(this.getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							try {
								// In the background service case the response is only read;
								// nothing else is done with it.
								registroResponse.isError();
							} catch (Exception e) {
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(this.getClass().getSimpleName(), e.toString());
							}
							break;

						default:
							break;
						}
					
					} else {
						Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
					}
					
				} else {
					// An empty or blank response string leads to this message.
					Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
				}
			} else{
				Log.d("InvocaSCTwsErrorGetProductos", "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
			}
		    
			// The dialog is closed only after the response has been handled, so it covers the
			// local database updates too.
			if (dialog!=null) { dialog.cancel(); }
		}
		
		
	}



	@Override
	protected void onCancelled(String result) {
        // The dialog is closed here as well because onPostExecute does not run after a
        // cancellation.
        if (dialog!=null) { dialog.cancel(); } 
		
        if (conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
	        appSesion.setServicioBackgroundConexionActivo(false);
	    }
	}



	public int getParent_activity_id() {
		return parent_activity_id;
	}



	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}



	public CobranzaAbonoMovil getCobranzaAbonoMovilDto() {
		return cobranzaAbonoMovilDto;
	}



	public void setCobranzaAbonoMovilDto(CobranzaAbonoMovil cobranzaAbonoMovilDto) {
		this.cobranzaAbonoMovilDto = cobranzaAbonoMovilDto;
	}



	public BancoOperacionMovil getBancoOperacionMovilDto() {
		return bancoOperacionMovilDto;
	}



	public void setBancoOperacionMovilDto(BancoOperacionMovil bancoOperacionMovilDto) {
		this.bancoOperacionMovilDto = bancoOperacionMovilDto;
	}	

	
	
}
