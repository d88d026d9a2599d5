/*
 * Downloads field types from the mobile web service one page at a time, stores them locally, then
 * starts the next download step. The paging state lives in a ProgresoDescargaMovil record kept by
 * ProgresoDescargaMovilBO. doInBackground reads the downloaded count and page size from that
 * record and asks the server for that slice. onPostExecute creates or updates the received items,
 * advances the count, and then starts either a new copy of this task for the next page or, once
 * the total is reached, the form-group download. A busy flag in DatosSesion stops a second
 * connection task from starting meanwhile, and conexionPropia records whether this instance
 * claimed it.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.bo.TipoCampoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.dto.TipoCampoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaTipoCampo;
import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.util.Date;

public class CallWsTask_BR_GetTipoCampoByEmpleado extends AsyncTask<Void, Void, String> {
	/**
	 * Any of these three values makes onPreExecute show a progress dialog; the id is passed to
	 * each chained task, so every page behaves the same way.
	 */
	public static final int PARENT_ACTIVITY_MAIN = 1; 
	public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2; 
	public static final int PARENT_ACTIVITY_NUEVO = 3; 
	private ProgressDialog dialog;
	private Context applicationContext;
	private DatosSesion appSesion;
	private DispositivoEmpleado dispositivoEmpleado;
	private Gson gson = new Gson();
	private int parent_activity_id = -1;
	private User userDto;
	/**
	 * Snapshot of the stored progress taken in doInBackground; onPostExecute computes the next
	 * count from totalDescargados and porDescargar instead of from a fresh read.
	 */
	private int totalServidor = 0, totalDescargados = 0, porDescargar = 0;
	/**
	 * Set to true only after this instance sets the busy flag, so onCancelled(String) does not
	 * clear a flag that another task holds.
	 */
	private boolean conexionPropia = false;
	
	public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";

	@Override
	protected void onPreExecute() {
		this.appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
		
		/**
		 * Se ejecuta este código en el caso de que el servicio
		 * este siendo usado por otra tarea.
		 */
		if(this.appSesion.isServicioBackgroundConexionActivo()) {
			this.cancel(true);
			return;
		}
		
		new ProgresoDescargaMovilBO(this.applicationContext, ProgresoDescargaMovilBO.DESCARGA_TIPO_CAMPO).getProgresoDescarga();
		
		this.appSesion.setServicioBackgroundConexionActivo(true);
		this.conexionPropia = true;
		
		if(parent_activity_id == PARENT_ACTIVITY_MAIN || 
			parent_activity_id == PARENT_ACTIVITY_PROSPECTOS_LIST ||
			parent_activity_id == PARENT_ACTIVITY_NUEVO) {
			this.dialog = ProgressDialog.show(this.applicationContext, "Espere", "Consultando formularios...", true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		String resp = null;
		if(this.isCancelled()) {
			return "";
		}
		
		
		
		WSConexionMovil_Service wsConexionMovil_Service;
		WSConexionMovil wsConexionMovil_Proxy;
		EmpleadoDtoRequest empRequest;
		
		wsConexionMovil_Service = new WSConexionMovil_Service(this.appSesion.transformUriWsSctPos(), (int) this.appSesion.getTiempoSaludoServidor());
		
		wsConexionMovil_Proxy = wsConexionMovil_Service.getWSConexionMovilPort();
		
		// Besides the credentials and IMEI, the request carries the device latitude and longitude
		// stored in the session.
		if(this.appSesion != null && this.appSesion.getUser_2().getUser_name() != null && this.appSesion.getUser_2().getUser_pass() != null) {
			empRequest = new EmpleadoDtoRequest();
			empRequest.setEmpleadoUsuario(this.appSesion.getUser_2().getUser_name());
			empRequest.setEmpleadoPassword(this.appSesion.getUser_2().getUser_pass());
			empRequest.setDispositivoIMEI(this.appSesion.getDispositivoEmpleado().getIMEI());
			empRequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empRequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			
			String empRequestJSON = this.gson.toJson(empRequest);
			
			ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
			// The freshly built object is replaced at once by the stored progress record for
			// field-type downloads.
			progresoDescargaMovil = new ProgresoDescargaMovilBO(this.getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_TIPO_CAMPO).getProgresoDescarga();
			totalServidor = progresoDescargaMovil.getTotalRegistrosServidor();
			totalDescargados = progresoDescargaMovil.getDescargados();
			porDescargar = progresoDescargaMovil.getCantidadDescarga();
			
			// El servicio recibe el valor de descargados guardado como inicio
			int inicioDescarga = totalDescargados;
			// The offset sent to the server is the stored count: with 10 stored and pages of 10,
			// the service gets offset 10 and 20 is saved.
			
			
			try {
        		long bytesSent = empRequestJSON.getBytes().length;
        		
        		// Asks for porDescargar items starting at inicioDescarga.
        		resp = wsConexionMovil_Proxy.getTipoCampo(empRequestJSON, inicioDescarga, porDescargar);
        		if(resp != null) {
        			long bytesResponse = resp.getBytes().length;
        			ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
        			ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(CallWsTask_BR_GetTipoCampoByEmpleado.this.getApplicationContext());
        			ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(CallWsTask_BR_GetTipoCampoByEmpleado.this.getApplicationContext());
        			Date fechaHrConsumo = new Date();
        			String proceso = PROCESO_GET_FORM_EMP;
        			int id_consumo_datos = consumoDatosDaoImpl.getIdProceso(proceso);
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
				// If the call fails, resp stays null and onPostExecute shows the no-response
				// message.
				e.printStackTrace();
			}
		}
		
		return resp;
	}
	

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dismisses the dialog shown by onPreExecute, if one was shown.
		if(this.dialog != null) {
			this.dialog.cancel();
		}
	}



	@Override
	protected void onPostExecute(String respJSON) {
		
		
		if(this.isCancelled()) {
			return;
		}
		
		// Released before anything else, so the task chained below finds the flag free in its own
		// onPreExecute and does not cancel itself.
		this.appSesion.setServicioBackgroundConexionActivo(false);
		
		if(respJSON != null) {
			if(respJSON.trim().equals("") == false) {
				/**
				 * A traves del JSON se genera un objeto de tipo ConsultaTipoCampo
				 */
				
				
				
				Log.d("::::::::::::::", "resp: "+respJSON);
				ConsultaTipoCampo consultaTipoCampo =  this.gson.fromJson(respJSON, ConsultaTipoCampo.class);
				
				if(consultaTipoCampo != null) {

					
					
					if(consultaTipoCampo.isError() == false) { // No hay errores
						TipoCampoMovil tipoCampoMovil;
						// Each item is matched to a local row by id_server_tipo_campo. An empty
						// lookup throws at get(0), is caught and leaves null, so a new row with
						// local id -1 is built.
						for(WsItemTipoCampo wsItemTipoCampo: consultaTipoCampo.GetListTipoCampo()) {
							tipoCampoMovil = null;
							try {
								tipoCampoMovil = new TipoCampoMovilDaoImpl(this.getApplicationContext()).findByDynamicWhere(" id_server_tipo_campo="+wsItemTipoCampo.getIdTipoCampo()).get(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							if(tipoCampoMovil == null) {
								tipoCampoMovil = new TipoCampoMovil();
								tipoCampoMovil.setIdMovilTipoCampo(-1);
							}
							
							tipoCampoMovil.setDescripcion(wsItemTipoCampo.getDescripcion());
							// The service does not send the icon name or preview image, so both
							// are set to null on every save, including for an existing row.
							tipoCampoMovil.setIconoNombre(null);
							tipoCampoMovil.setIdEmpresa(wsItemTipoCampo.getIdEmpresa());
							tipoCampoMovil.setIdEstatus(wsItemTipoCampo.getIdEstatus());
							tipoCampoMovil.setIdTipoCampo(wsItemTipoCampo.getIdTipoCampo());
							tipoCampoMovil.setImgVistaPrevia(null);
							tipoCampoMovil.setIsCreadoSistema(wsItemTipoCampo.getIsCreadoSistema());
							tipoCampoMovil.setNombre(wsItemTipoCampo.getNombre());
							
							new TipoCampoMovilBO(this.getApplicationContext()).createOrUpdate(tipoCampoMovil);
						}// for each tipoCampoItem
						
						
						// Actualizamos los datos del progresoDescarga.
						ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
						ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(this.getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_TIPO_CAMPO);
						progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
						
						if(progresoDescargaMovil != null) { // Si la busqueda falla, que no se ejecute
							// For example, a total of 25 with pages of 10 and a start of 0 saves
							// 10, then 20, then 30; 30 is at least 25, so the download is marked
							// as finished.
							progresoDescargaMovil.setDescargados((totalDescargados+porDescargar));
							// Reaching the server total marks the download as finished and resets
							// the count to 0, so a later run starts again from offset 0.
							if(progresoDescargaMovil.getTotalRegistrosServidor()<=progresoDescargaMovil.getDescargados()) {
								progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
								progresoDescargaMovil.setDescargados(0);
							}
							// The part counter grows by one for each page, whether or not the
							// download has finished.
							progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual()+1);
							// Se actualizan los datos de descarga de tipos de campo
							progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
							
							/**
							 * Si ya termino de descargar la lista de tipos de campo se descargan los grupos de formularios, 
							 * de lo contrario se descarga la siguiente parte
							 */
							if(progresoDescargaMovil.getTerminado()==ProgresoDescargaMovilBO.NO_TERMINADO) {
								// A new instance is needed because an AsyncTask can execute only
								// once; it reads the updated progress and asks for the next page.
								CallWsTask_BR_GetTipoCampoByEmpleado task = new CallWsTask_BR_GetTipoCampoByEmpleado();
								task.setApplicationContext(this.getApplicationContext());
								task.setParent_activity_id(this.parent_activity_id);
								task.execute();
							}
							else 
							{
								// After the last page, form groups are downloaded next with the
								// same context and parent id.
								CallWsTask_BR_GetGrupoFormularioByEmpleado task = new CallWsTask_BR_GetGrupoFormularioByEmpleado();
								task.setApplicationContext(this.getApplicationContext());
								task.setParent_activity_id(this.parent_activity_id);
								task.execute();
							}
						}// Fin -> Actualizamos los datos del progreso de descarga.
						
						
					} // no hay errores
					
				}
			} // respJSON = ""
			else {
				// For an empty reply, no progress is saved and no further task is started; only
				// this message is shown.
				Toast.makeText(this.getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
			}
			
		} // respJSON null
		else {
			Toast.makeText(this.getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
		}

		
		
		// Dismissed last. By this point any chained task has already run onPreExecute
		// synchronously inside execute() and shown its own dialog.
		if(this.dialog != null) {
			this.dialog.cancel();
		}
		
				
		
		
	} // onPostExecute
	
	
	@Override
	protected void onCancelled(String result) {
		// This runs when the task is cancelled; if it was cancelled because the flag was busy,
		// this task never set the flag and must not clear it, so only a flag set here is cleared.
		Toast.makeText(this.applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
		
		if(this.dialog != null) {
			this.dialog.cancel();
		}
		
		if(this.conexionPropia && this.appSesion.isServicioBackgroundConexionActivo()) {
			this.appSesion.setServicioBackgroundConexionActivo(false);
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



	/**
	 * Must be set before execute, because onPreExecute uses it to decide whether to show the
	 * dialog.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}
	

}
