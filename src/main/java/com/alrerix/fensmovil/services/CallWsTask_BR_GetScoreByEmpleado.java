/*
 * Downloads the employee's scores and their detail rows from the mobile web service and copies
 * them into the local database. onPreExecute claims a busy flag shared through the application's
 * DatosSesion, so a second connection task that starts meanwhile cancels itself. doInBackground
 * sends the session user's name, password and device IMEI as JSON, records the bytes exchanged
 * under a fixed process name, and returns the raw reply. onPostExecute releases the flag and
 * creates or updates each score and its details, matched by server id. The context must be set
 * through setApplicationContext before execute, because onPreExecute reads it first.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ScoreDetalleMovilBO;
import com.alrerix.fensmovil.bo.ScoreMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;
import com.alrerix.fensmovil.dto.ScoreMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaScoreResponse;
import com.alrerix.sgfens.ws.response.WsItemScore;
import com.alrerix.sgfens.ws.response.WsItemScoreDetalle;

import java.util.Date;

public class CallWsTask_BR_GetScoreByEmpleado extends AsyncTask<Void, Void, String> {
	/**
	 * Only when parent_activity_id equals this value does onPreExecute show the progress dialog;
	 * with the default of -1 no dialog is shown.
	 */
	public static final int PARENT_ACTIVITY_MAIN = 1; 
	private ProgressDialog dialog;
	private Context applicationContext;
	private DatosSesion appSesion;
	private DispositivoEmpleado dispositivoEmpleado;
	private Gson gson = new Gson();
	private int parent_activity_id = -1;
	private User userDto;
	
	/**
	 * Key under which this task's traffic is stored; getIdProceso looks the record up by this
	 * text, so changing it makes the lookup match a different record.
	 */
	public static final String PROCESO_GET_SCO_EMP = "Proceso: Consulta score";


	@Override
	protected void onPreExecute() {
		// The application object is cast to DatosSesion, which holds the user, the device, the
		// server address and the busy flag that all connection tasks share; applicationContext
		// must already be set or this line throws a NullPointerException.
		this.appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
		
		/**
		 * Se ejecuta este código en el caso de que el servicio
		 * este siendo usado por otra tarea.
		 */
		if(this.appSesion.isServicioBackgroundConexionActivo()) {
			// After cancel(true), doInBackground returns "" at once and AsyncTask does not deliver
			// onPostExecute; the flag stays with the task that already holds it.
			this.cancel(true);
			return;
		}
		// Claimed before the request so that a second task started meanwhile cancels itself;
		// onPostExecute releases it.
		this.appSesion.setServicioBackgroundConexionActivo(true);
		
		if(this.parent_activity_id == PARENT_ACTIVITY_MAIN) {
			this.dialog = ProgressDialog.show(this.applicationContext, "Espere", "Consultando score...", true);
		}
	}
	
	

	@Override
	protected String doInBackground(Void... params) {
		String resp = null;
		// True when onPreExecute found the connection busy; in that case no request is sent.
		if(this.isCancelled()) {
			return "";
		}
		
		
		WSConexionMovil_Service wsConexionMovil_Service;
		WSConexionMovil wsConexionMovil_Proxy;
		EmpleadoDtoRequest empRequest;
		
		// The endpoint comes from the session's transformed URI, and the second argument is the
		// session's server time value narrowed to int.
		wsConexionMovil_Service = new WSConexionMovil_Service(this.appSesion.transformUriWsSctPos(), (int) this.appSesion.getTiempoSaludoServidor());
		
		wsConexionMovil_Proxy = wsConexionMovil_Service.getWSConexionMovilPort();
		
		// Without both a user name and a password nothing is sent and null is returned, which
		// onPostExecute ignores.
		if(this.appSesion != null && this.appSesion.getUser_2().getUser_name() != null && this.appSesion.getUser_2().getUser_pass() != null) {
			empRequest = new EmpleadoDtoRequest();
			empRequest.setEmpleadoUsuario(this.appSesion.getUser_2().getUser_name());
			empRequest.setEmpleadoPassword(this.appSesion.getUser_2().getUser_pass());
			empRequest.setDispositivoIMEI(this.appSesion.getDispositivoEmpleado().getIMEI());
			
			String empRequestJSON = this.gson.toJson(empRequest);
			
			try {
        		// Sizes use the platform default charset, and the request and response sizes are
        		// summed: a 150-byte request and a 2,000-byte reply record 2,150 bytes.
        		long bytesSent = empRequestJSON.getBytes().length;
        		
        		resp = wsConexionMovil_Proxy.getScoreByEmpleado(empRequestJSON);
        		if(resp != null) {
        			long bytesResponse = resp.getBytes().length;
        			ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
        			ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(CallWsTask_BR_GetScoreByEmpleado.this.getApplicationContext());
        			ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(CallWsTask_BR_GetScoreByEmpleado.this.getApplicationContext());
        			Date fechaHrConsumo = new Date();
        			String proceso = PROCESO_GET_SCO_EMP;
        			int id_consumo_datos = consumoDatosDaoImpl.getIdProceso(proceso);
        			// A non-positive id means no record exists yet for this process, so -1 marks a
        			// new row and only then is the creation date set; an existing row keeps its id
        			// and only gets a new modification date.
        			if(id_consumo_datos<=0) {
						consumoDatosMovil.setIdConsumoDatos(-1);
						consumoDatosMovil.setCreado(fechaHrConsumo);
					}
        			else 
					{
						consumoDatosMovil.setIdConsumoDatos(id_consumo_datos);
					}
        			consumoDatosMovil.setModificado(fechaHrConsumo);
        			consumoDatosMovil.setNombreProceso(proceso);
        			consumoDatosMovil.setBytesConsumidos(bytesResponse+bytesSent);
        			
        			consumoDatosBO.updateOrCreate(consumoDatosMovil);
        			Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMovil.getNombreProceso()
        					+"\nCreado:\n"+consumoDatosMovil.getCreado()
        					+"\nModificado:\n"+consumoDatosMovil.getModificado()
        					+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
        			
        			
        		}
			} catch (Exception e) {
				// Failures are only printed. If the call itself threw, resp stays null; if only
				// the byte accounting failed, the reply is still returned.
				e.printStackTrace();
			}
		}
		
		return resp;
	}
	
	@Override
	protected void onPostExecute(String respJSON) {
		
		
		if(this.isCancelled()) {
			return;
		}
		
		// Released before parsing so that another connection task can start while the database
		// work below runs.
		this.appSesion.setServicioBackgroundConexionActivo(false);
		
		// Null or blank replies are ignored and no message is shown.
		if(respJSON != null && respJSON.trim().equals("") == false) {
			/**
			 * A traves del JSON se genera un objeto de tipo ConsultaScoreResponse
			 */
			
			ConsultaScoreResponse consultaScoreResponse =  this.gson.fromJson(respJSON, ConsultaScoreResponse.class);
			if(consultaScoreResponse != null) {

				
				// When the server reports an error, nothing is written locally.
				if(consultaScoreResponse.isError() == false) { // No hay errores
					ScoreMovil scoreMovil;
					ScoreDetalleMovil scoreDetalleMovil;
					
					
					for(WsItemScore wsItemScore: consultaScoreResponse.getWsItemScore()) {
						scoreMovil = null;
						
						try {
							// The lookup uses the server's id. An empty result makes get(0) throw,
							// and the catch leaves scoreMovil null, so a new record with local id
							// -1 is built below.
							scoreMovil = new ScoreMovilDaoImpl(this.applicationContext).findByDynamicWhere(" id_server_score="+wsItemScore.getIdScore()).get(0);
						} catch (Exception e) {
							Log.d("Informaci\ufffdn", "Registro nuevo, no existe en la base de datos");
						}
						
						if(scoreMovil == null) {// Si aún es null se crea uno nuevo
							scoreMovil = new ScoreMovil();
							scoreMovil.setIdMovilScore(-1);
						}
						
						scoreMovil.setDescripcion(wsItemScore.getDescripcion());
						// Dates arrive from the service as strings and are converted with
						// DateManage.parseDateWs.
						scoreMovil.setFechaHrCreacion(DateManage.parseDateWs(wsItemScore.getFechaHrCreacion()));
						scoreMovil.setFechaHrUltimaEdicion(DateManage.parseDateWs(wsItemScore.getFechaHrUltimaEdicion()));
						scoreMovil.setIdEmpresa(wsItemScore.getIdEmpresa());
						scoreMovil.setIdEstatus(wsItemScore.getIdEstatus());
						scoreMovil.setIdScore(wsItemScore.getIdScore());
						scoreMovil.setIdUsuarioEdicion(wsItemScore.getIdUsuarioEdicion());
						scoreMovil.setNombre(wsItemScore.getNombre());
						
						// The parent score is saved before any of its details are processed.
						new ScoreMovilBO(this.applicationContext).updateOrCreate(scoreMovil);
						
						// Each score item carries its own detail list. Each detail is matched by
						// id_server_score_detalle the same way as the score, and a new row with
						// local id -1 is built when no match exists.
						for(WsItemScoreDetalle wsItemScoreDetalle: wsItemScore.getWsItemScore()) {
							
							scoreDetalleMovil = null;
							try {
								scoreDetalleMovil = new ScoreDetalleMovilDaoImpl(this.applicationContext).findByDynamicWhere(" id_server_score_detalle="+wsItemScoreDetalle.getIdScoreDetalle()).get(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if(scoreDetalleMovil == null) {
								scoreDetalleMovil = new ScoreDetalleMovil();
								scoreDetalleMovil.setIdMovilScoreDetalle(-1);
							}
							
							scoreDetalleMovil.setIdEmpresa(wsItemScoreDetalle.getIdEmpresa());
							scoreDetalleMovil.setIdEstatus(wsItemScoreDetalle.getIdEstatus());
							scoreDetalleMovil.setIdFormularioCampo(wsItemScoreDetalle.getIdFormularioCampo());
							scoreDetalleMovil.setIdScore(wsItemScoreDetalle.getIdScore());
							scoreDetalleMovil.setIdScoreDetalle(wsItemScoreDetalle.getIdScoreDetalle());
							scoreDetalleMovil.setPuntosScore(wsItemScoreDetalle.getPuntosScore());
							scoreDetalleMovil.setRangoMax(wsItemScoreDetalle.getRangoMax());
							scoreDetalleMovil.setRangoMin(wsItemScoreDetalle.getRangoMin());
							scoreDetalleMovil.setValorExacto(wsItemScoreDetalle.getValorExacto());
							
							new ScoreDetalleMovilBO(this.applicationContext).updateOrCreate(scoreDetalleMovil);
						}
						
					}
					
				} // No hay errores (if)
				
			}
			
		} // respJSON null
		
		
	} // onPostExecute
	public Context getApplicationContext() {
		return applicationContext;
	}



	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	

}
