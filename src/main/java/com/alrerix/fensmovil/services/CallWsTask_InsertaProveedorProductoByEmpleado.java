/*
 * Sends one locally stored supplier product record to the server's web service on a background
 * thread, then records how many bytes the exchange used. onPreExecute reserves the shared
 * connection flag held by the DatosSesion application object, or cancels the task if another
 * connection already holds it. doInBackground builds the web-service item, serializes it and the
 * employee credentials to JSON, and calls insertProveedorProducto. onPostExecute parses the reply,
 * saves the server id locally and reports to the screen or service chosen by parent_activity_id.
 * Callers must set the context, parent id and record before execute, since every phase reads them.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProveedorConceptoMovilBO;
import com.alrerix.fensmovil.bo.ProveedorMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.proveedores.DetalleProveedorProductoActivity;
import com.alrerix.fensmovil.vista.utilidades.proveedores.NuevoProductoProveedorActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;
import com.alrerix.sgfens.ws.response.WsItemProveedorConceptoServicio;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Date;

public class CallWsTask_InsertaProveedorProductoByEmpleado extends AsyncTask<Void, Void, String>  {
	private Gson gson = new Gson();
	private Context applicationContext;
	/**
	 * Static, so every instance shares one reference; each onPreExecute reassigns it from the
	 * context.
	 */
	private static DatosSesion appSesion;
	/**
	 * Created only when the parent is not the background service, so it can stay null and every
	 * cancel is guarded.
	 */
	private ProgressDialog dialog;

    // Codigo que identifica al proceso para el consumo de bytes.
    public static final String PROCESO_INSERTA_PROVEEDOR_PRODUCTO = "Proceso: Envio de productos de proveedores";

	// Indica si la sincronizacion fue forzada por el usuario
	private boolean sincronizacionForzadaUsuario = false;
	//
	public static final int PARENT_ACTIVITY_NUEVO 				= 1;
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE 	= 2;
	public static final int PARENT_ACTIVITY_MODIFICADO			= 3;
	//
	private int parent_activity_id = -1;
	private ProveedorConceptoMovil proveedorConceptoMovil;
	// Indica si esta tarea activo la bandera de conexion
	private boolean conexionReservada = false;

	@Override
	protected void onPreExecute() {
		// The context's application context must be a DatosSesion, or this cast throws before the
		// flag is touched.
		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

		//verifica si hay algun servicio de conexion ejecutandose
		if(appSesion.isServicioBackgroundConexionActivo()){
			// After cancel(true), doInBackground returns null at its first check and onCancelled
			// runs instead of onPostExecute; conexionReservada stays false, so the other holder's
			// flag is left set.
			this.cancel(true);
		} else {
			// The flag is raised before any network work and is cleared again in onPostExecute or
			// onCancelled.
			appSesion.setServicioBackgroundConexionActivo(true);
			conexionReservada = true;
			
			String mensaje = ""; 
			switch (getParent_activity_id()) {
				case PARENT_ACTIVITY_NUEVO:
				case PARENT_ACTIVITY_MODIFICADO:
					mensaje = "Enviando productos de proveedor en servidor..."; 
					break;
			}
			if(getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE){
				//evita que aparezca la caja flotante si es un servicio background
				dialog = ProgressDialog.show(getApplicationContext(), "Espere", mensaje, true);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Si se ha cancelado la ejecucion del proceso de
		// hilo, salimos y devolvemos nulo
		if(isCancelled()){ return null; }
		//
		String strRespuesta = null;
		// The endpoint comes from transformUriWsSctPos and the timeout from
		// getTiempoSaludoServidor narrowed to int.
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil port = service.getWSConexionMovilPort();
		if(appSesion != null){

			// Se construye el objeto con la informacion necesaria para realizar la insercion
			WsItemProveedorConceptoServicio wsPCM = new WsItemProveedorConceptoServicio();
			wsPCM.setIdProveedorProducto(proveedorConceptoMovil.getIdProveedorProducto()); // ID_PROVEEDORPRODUCTO
			// Resolves the local product id to the server's product id through the DAO; any
			// exception, such as a missing row, is swallowed and the field stays unset.
			try{ wsPCM.setIdProductoServicio(new ProveedorConceptoServicioMovilDaoImpl(getApplicationContext()).findByPrimaryKey(proveedorConceptoMovil.getIdMovilProducto()).getIdProductoServicio());} catch (Exception e) { }
			// Same lookup for the supplier: local supplier id to server supplier id, left unset on
			// any failure.
			try{ wsPCM.setIdProveedor(new ProveedorMovilBO(getApplicationContext(), proveedorConceptoMovil.getIdMovilProveedor()).getProveedorMovil().getIdProveedor());} catch (Exception e) { }
			wsPCM.setVolumenDisponible(proveedorConceptoMovil.getVolumenDisponible());
			// Fechas
			wsPCM.setCaducidadDate(DateManage.dateToWsString(proveedorConceptoMovil.getCaducidadDate()));
			wsPCM.setFechaDisponibilidadDate(DateManage.dateToWsString(proveedorConceptoMovil.getFechaDisponibilidadDate()));
			//
			wsPCM.setUnidad(proveedorConceptoMovil.getUnidad());
			wsPCM.setPrecioMedioMayoreo(proveedorConceptoMovil.getPrecioMedioMayoreo());
			wsPCM.setMinMedioMayoreo(proveedorConceptoMovil.getMinMedioMayoreo());
			wsPCM.setMaxMedioMayoreo(proveedorConceptoMovil.getMaxMedioMayoreo());
			wsPCM.setPrecioMenudeo(proveedorConceptoMovil.getPrecioMenudeo());
			wsPCM.setMaxMenudeo(proveedorConceptoMovil.getMaxMenudeo());
			wsPCM.setPrecioMayoreo(proveedorConceptoMovil.getPrecioMayoreo());
			wsPCM.setMinMayoreo(proveedorConceptoMovil.getMinMayoreo());
			wsPCM.setIdCategoria(proveedorConceptoMovil.getIdCategoria());
			//imagen
			if (proveedorConceptoMovil.getRutaImagen()!=null){
				if (!proveedorConceptoMovil.getRutaImagen().trim().equals("")){

					try { 
						// If the file cannot be opened, the outer catch skips the image and the
						// insert still goes ahead without it.
						FileInputStream inputStream = new FileInputStream(proveedorConceptoMovil.getRutaImagen()); 
						byte[] buffer = new byte[8192]; 
						//
						ByteArrayOutputStream output = new ByteArrayOutputStream(); 
						try { 
						    // Reads the whole file in 8192-byte chunks until read returns -1; a
						    // read error keeps the bytes copied so far and still encodes them.
						    for (int length = 0; (length = inputStream.read(buffer)) != -1; ) {
						    	output.write(buffer, 0, length); 
						    }
						} catch (Exception e) { 
						    e.printStackTrace(); 
						}
						// Base64.DEFAULT wraps the output with line breaks, so the string is
						// multi-line.
						String base64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
						Log.d("::::::::::::", "-"+base64);
						wsPCM.setImagenProveedorProductoBytesBase64(base64);
					} catch (Exception e) { }

				}
			}
			//
			final EmpleadoDtoRequest empleadoRequest = new EmpleadoDtoRequest();
			// Without a logged-in user the credentials stay unset and nothing is sent.
			if (appSesion.getUser_2()!=null){
				empleadoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			}
			// The IMEI and location are set even when no user is logged in.
			empleadoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empleadoRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empleadoRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			//
            ConsumoDatosMovil consumoDatosMovil;
			if (appSesion.getUser_2()!=null){
				//
                String strEmpleadoRequest = gson.toJson(empleadoRequest);
				String strWsPCM = gson.toJson(wsPCM);
                // Indicamos que se consume el numero de bytes correspondientes a la peticion
                // la cual es la suma de los bytes de los objetos que se serializan en JSON
                long longRequestBytes = strEmpleadoRequest.getBytes().length + strWsPCM.getBytes().length;
                int lenghtRespuesta = 0;
                // Peticion al Web Service
                try{
                    strRespuesta = port.insertProveedorProducto(strEmpleadoRequest, strWsPCM);
					// If the call throws, this stays 0 and strRespuesta stays null, so only the
					// request bytes are counted.
					lenghtRespuesta = strRespuesta.getBytes().length;
                } catch (Exception ex){
                    LOG.e(getClass().getSimpleName(), "doInBackground", "Error: "+ex.toString(), getApplicationContext());
                } finally {
					// Actualizamos el contador de bytes utilizados para esta peticion del servicio
					long suma_bytes = longRequestBytes + lenghtRespuesta;

					consumoDatosMovil = new ConsumoDatosMovil();
					//buscamos si ya se tiene un pliego
					int idConsumoDatos = new ConsumoDatosDaoImpl(getApplicationContext()).getIdProceso(PROCESO_INSERTA_PROVEEDOR_PRODUCTO);
					Date fechaActual = new Date();
					if (idConsumoDatos>0){
						consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
					}else{
						//
						consumoDatosMovil.setIdConsumoDatos(-1);
						consumoDatosMovil.setCreado(fechaActual);
					}
					consumoDatosMovil.setModificado(fechaActual);
					consumoDatosMovil.setNombreProceso(PROCESO_INSERTA_PROVEEDOR_PRODUCTO);
					consumoDatosMovil.setBytesConsumidos(suma_bytes);
					//
					ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					consumoDatosBO.updateOrCreate(consumoDatosMovil);
					Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
                }
            }

		}

		// Null when the task was cancelled, no user was logged in, or the call failed.
		return strRespuesta;
	}

	@Override
	protected void onPostExecute(String respJSON) {

		String msgError = "";
		if(isCancelled()){ return; }
		// The flag is freed before parsing, so a later task can connect even if parsing throws.
		appSesion.setServicioBackgroundConexionActivo(false);

		// A null or empty reply sends no callback to any screen; only the dialog is closed.
		if(respJSON != null && !respJSON.equals("")){
			try{
				// A parse failure, or a context of the wrong type in the casts below, is caught by
				// the outer catch and only logged.
				WSResponseInsert responseObject = gson.fromJson(respJSON, WSResponseInsert.class);
				if (responseObject != null ) {
					switch (parent_activity_id) {
						
						case PARENT_ACTIVITY_NUEVO:

							if (!responseObject.isError()){
								// Se actualiza el IdServidor
								proveedorConceptoMovil.setIdProveedorProducto((int)responseObject.getIdObjetoCreado());
								proveedorConceptoMovil.setModificado(0);
								ProveedorConceptoMovilBO proveedorConceptoMovilBO = new ProveedorConceptoMovilBO(getApplicationContext());
								// updateOrCreate writes the record back to the local store with
								// the new server id.
								proveedorConceptoMovilBO.updateOrCreate(proveedorConceptoMovil);
								// Muestra el mensaje de exito al crear el producto proveedor
								((NuevoProductoProveedorActivity)getApplicationContext()).servidorExito();
							} else {
								// Mensaje: Ocurrio un error al crear el producto proveedor
								((NuevoProductoProveedorActivity)getApplicationContext()).servidorError();
							}

							break;
						// Only a successful reply continues the sync chain through syncAll; on a
						// server error nothing further is called.
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							
							if (!responseObject.isError()){
								// Se actualiza el IdServidor
								proveedorConceptoMovil.setIdProveedorProducto((int)responseObject.getIdObjetoCreado());
								proveedorConceptoMovil.setModificado(0);
								ProveedorConceptoMovilBO proveedorConceptoMovilBO = new ProveedorConceptoMovilBO(getApplicationContext());
								proveedorConceptoMovilBO.updateOrCreate(proveedorConceptoMovil);

								// Si se presento algun error, entonces se muestra el mensaje
								msgError = responseObject.isError() ? "Error al insertar el producto del proveedor "+responseObject.getMsgError()+"\n" : "";

								((SyncPedidosAndCobranzaService)getApplicationContext()).syncAll(sincronizacionForzadaUsuario, msgError);
							}
							
							break;
						// Same handling as a new record, but the context must be a
						// DetalleProveedorProductoActivity.
						case PARENT_ACTIVITY_MODIFICADO:

							if (!responseObject.isError()){
								// Se actualiza el IdServidor
								Log.d(":::::::::", "Si llega aqui");
								proveedorConceptoMovil.setIdProveedorProducto((int)responseObject.getIdObjetoCreado());
								proveedorConceptoMovil.setModificado(0);
								ProveedorConceptoMovilBO proveedorConceptoMovilBO = new ProveedorConceptoMovilBO(getApplicationContext());
								proveedorConceptoMovilBO.updateOrCreate(proveedorConceptoMovil);
								// Muestra el mensaje de exito al guardar el producto proveedor
								((DetalleProveedorProductoActivity)getApplicationContext()).servidorExito();
								Log.d(":::::::::", "Si llega aqui");
							} else {
								// Mensaje: Ocurrio un error al guardar el producto proveedor
								((DetalleProveedorProductoActivity)getApplicationContext()).servidorError();
							}
							break;
					}
				}
			} catch (Exception ex){ Log.d(this.getClass().getSimpleName(), "Error: "+ex.getMessage()); }
		}
		//
		if(dialog != null){ dialog.cancel(); }
	}	
	
	/**
	 *  Funcion que se ejecuta en caso de que la tarea sea cancelada
	 */
	@Override
	protected void onCancelled(String result) {
		
		//
		switch (this.parent_activity_id) {
		
			// Tells the screen the server connection is busy, since this task was cancelled before
			// doing any work.
			case PARENT_ACTIVITY_NUEVO:
				((NuevoProductoProveedorActivity)getApplicationContext()).servidorOcupado();
				break;
			// The background service gets no callback on cancellation.
			case PARENT_ACTIVITY_BACKGROUND_SERVICE:
				break;
			case PARENT_ACTIVITY_MODIFICADO:
				((DetalleProveedorProductoActivity)getApplicationContext()).servidorOcupado();
				break;
		}
		
		// The flag is cleared only when this task was the one that raised it.
		if(conexionReservada && appSesion.isServicioBackgroundConexionActivo()){ appSesion.setServicioBackgroundConexionActivo(false); }
		//
		if(dialog != null){ dialog.cancel(); }
		
	}

	/**
	 * This context is both the source of DatosSesion and the callback target cast according to
	 * parent_activity_id.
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

	public ProveedorConceptoMovil getProveedorConceptoMovil() {
		return proveedorConceptoMovil;
	}

	public void setProveedorConceptoMovil(
			ProveedorConceptoMovil proveedorConceptoMovil) {
		this.proveedorConceptoMovil = proveedorConceptoMovil;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	/**
	 * Forwarded to syncAll when a background-service insert succeeds.
	 */
	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

}
