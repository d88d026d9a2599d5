/*
 * Runs a background sync step for special client prices under the same single-connection session
 * flag as the other sync tasks. onPreExecute claims the flag and shows a blocking dialog, while
 * doInBackground builds an employee request from the session user, IMEI and location and writes a
 * data-consumption record for its process name. onPostExecute releases the flag and closes the
 * dialog, only logging the string it receives. setApplicationContext must be called before
 * execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;

import java.util.Date;

/**
 * AsyncTask para la consulta de precios especiales
 * de conceptos por cliente.
 */
public class CallWsTask_GetClientePrecioConceptoByCliente extends AsyncTask<Void, Void, String> {
	
	/**
	 * Key for this task's data-consumption record.
	 */
	public static final String PROCESO_CONSULTA_CLIENTE_PRECIO_CONCEPTO= "Proceso: Consulta precios especiales clientes";
	
	public final static int PARENT_ACTIVITY_PRODUCTOS_LIST = 1;
	/**
	 * Must be an Activity, because ProgressDialog.show is given it, and its application context
	 * must be DatosSesion.
	 */
	private Context applicationContext;
	private static DatosSesion appSesion;
	private Gson gson = new Gson();
	private ProgressDialog dialog;
	private int parent_activity_id = -1;
	
	@Override
	protected void onPreExecute() {
		// Reads the field directly, so execute with no context set fails here.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		// Same guard as the category task: a set flag means another sync owns the connection, so
		// this task cancels and leaves the flag alone.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			cancel(true);
			return ;
		}
		appSesion.setServicioBackgroundConexionActivo(true);
		
		// Shown for every caller, whatever parent_activity_id holds.
		dialog  = ProgressDialog.show(applicationContext, "Espere", "Sincronizando precios especiales con servidor. \nEste proceso puede tardar varios minutos...",true);
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Cancelled tasks skip straight to onCancelled, which replaces onPostExecute.
		if (isCancelled()) {
			return null;
		}
		WSConexionMovil_Service service = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		service.getWSConexionMovilPort();
		String respJSON = null;
		if (appSesion != null){
			String empleado_latitud = appSesion.getDispositivo_latitud();
			String empleado_longitud = appSesion.getDispositivo_longitud();
			// Without a session user or either coordinate no request is built and no consumption
			// row is written.
			if(appSesion.getUser_2()!= null && ( empleado_latitud!=null && empleado_longitud!=null)){
				
				EmpleadoDtoRequest wsReq = new EmpleadoDtoRequest();
				wsReq.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				wsReq.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				wsReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				wsReq.setUbicacionLatitud(empleado_latitud);
				wsReq.setUbicacionLongitud(empleado_longitud);
				String reqJSON = gson.toJson(wsReq);			
				long bytesEnviados = 0;
				long bytesRecibidos = 0;
				
				try {
					bytesEnviados += reqJSON.getBytes().length;
					bytesRecibidos += respJSON.getBytes().length;
				}catch(Exception ex){
					Log.d(getClass().getSimpleName() ,ex.toString());
					// Si la llamada falla no se registra consumo
					bytesEnviados = 0;
					bytesRecibidos = 0;
				}finally {					
					// Runs whatever the try did, so a row for this process is saved whenever the
					// request was built.
					long  bytes=bytesEnviados+bytesRecibidos;					
					ConsumoDatosMovil  instance;
					ConsumoDatosDaoImpl addRemoteConsumoDatos;
					instance=new ConsumoDatosMovil ();
					addRemoteConsumoDatos=new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO registroCon;
					registroCon = new ConsumoDatosBO(getApplicationContext());
					Date f = new Date();
					int idProceso=addRemoteConsumoDatos.getIdProceso(PROCESO_CONSULTA_CLIENTE_PRECIO_CONCEPTO);
					// Same id rule as the category task: zero or less gives id -1 plus a creation
					// date, otherwise the existing id is kept.
					if(idProceso<=0){
						
						instance.setIdConsumoDatos(-1);												
						instance.setCreado(f);
					}else{
						instance.setIdConsumoDatos(idProceso);						
					}
					instance.setModificado(f);
					instance.setNombreProceso(PROCESO_CONSULTA_CLIENTE_PRECIO_CONCEPTO);					
					instance.setBytesConsumidos(bytes);					
					registroCon.updateOrCreate(instance);	 
					Log.d("Bytes en el login", "Proceso:\n" + instance.getNombreProceso() + "\nCreado:\n" + instance.getCreado() + "\nModificado:\n" + instance.getModificado() + "\nConsumidos:\n" + instance.getBytesConsumidos());
					}
			}
		}
		// The result is always null, so onPostExecute only clears the connection flag and dismisses the dialog.
		return null;
	}
	@Override
	protected void onPostExecute(String respJSON) {
		if (isCancelled()) {
			return ;
		}		
		// Cleared before the dialog closes, so the next sync task can start.
		appSesion.setServicioBackgroundConexionActivo(false);
		// The isShowing check avoids dismissing a dialog that is already gone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		if (respJSON != null) {
			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			if (!respJSON.trim().equals("")) {
			}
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
