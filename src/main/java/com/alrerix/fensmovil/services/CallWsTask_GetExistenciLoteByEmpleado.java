/*
 * Runs a one-shot background sync that fetches an employee's lot stock from the mobile web service
 * and replaces the local lot table with it. onPreExecute resolves the shared session and stops if
 * its background-connection flag is already set; otherwise it sets the flag and shows a blocking
 * progress dialog. doInBackground builds a JSON request from the session user, device IMEI and
 * coordinates, calls the service and records the bytes used. onPostExecute parses the reply,
 * rewrites the rows with positive stock and refreshes the caller chosen by parent_activity_id. The
 * context must be set before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.lotes.CatalogoLotes;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaInventarioInicialResponse;
import com.alrerix.sgfens.ws.response.WsItemInventarioInicialLoteResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallWsTask_GetExistenciLoteByEmpleado extends AsyncTask<Void,Void,String> {
	
	
	/**
	 * Static, so it is shared by every instance; it is assigned in onPreExecute and read in the
	 * later callbacks.
	 */
	private static DatosSesion appSesion;
	/**
	 * Used as the Activity for the dialog, toasts and refresh casts, so it must be the caller
	 * matching parent_activity_id; its application object must be a DatosSesion.
	 */
	private Context applicationContext;	
	private ProgressDialog dialog;
	/** True once this task has set the background connection flag itself. */
	private boolean flagPropio = false;
	
	/**
	 * Values for parent_activity_id choosing which caller is refreshed; the default -1 matches
	 * none, so nothing is refreshed.
	 */
	public final static int PARENT_ACTIVITY_GET = 1;
	public final static int PARENT_ACTIVITY_INV_IN = 2;
	public final static int PARENT_ACTIVITY_LOTES= 3;
			
	private int parent_activity_id = -1;
		
	private Gson gson;	
	
	/**Constante para registro en el consumo de datos*/
	public static final String PROCESO_CONSULTA_INVENTARIO_INICIAL = "Proceso: Consulta inventario inicial";

	public CallWsTask_GetExistenciLoteByEmpleado(){
		
		this.gson = new Gson();
		
	}
	
	@Override
    protected void onPreExecute() {      
		Log.v("ExistenciaLoteRespuesta", "GETEXISTENCIALOTEBYEMPLEADO");
		// The fallback that loads preferences only runs if this cast yields null.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		if(appSesion ==null){
			DatosSesionBO bo = new DatosSesionBO(applicationContext.getApplicationContext(),null);
			bo.loadPreferences();
			appSesion = bo.getAppSesion();
		}
		/*Puede existir otro servicio similar activo*/
		 if(appSesion.isServicioBackgroundConexionActivo()){
			 // At this point no dialog exists and flagPropio is still false, so this call only
			 // refreshes the caller and leaves the other task's flag set.
			 this.onCancelled("");
			 this.cancel(true);
			 return;
		 }
		 /*Indicar que el hilo está en ejecución*/
		appSesion.setServicioBackgroundConexionActivo(true);
		this.flagPropio = true;
		/*Mensaje*/
		this.dialog = ProgressDialog.show(this.applicationContext,"Espere","Sincronizando Inventario inicial con servidor. \nEste proceso puede tardar varios minutos...",true);
	}
	
	@Override
	protected String  doInBackground(Void... params) {		
		// Catches the cancel issued in onPreExecute, so no request is sent and null is returned.
		if (isCancelled()){
			return (null);
		}
		String resp = null;
		// The endpoint and timeout both come from the session; the timeout is narrowed to int.
		WSConexionMovil_Service service = new WSConexionMovil_Service(CallWsTask_GetExistenciLoteByEmpleado.appSesion.transformUriWsSctPos(),(int)CallWsTask_GetExistenciLoteByEmpleado.appSesion.getTiempoSaludoServidor());
		WSConexionMovil portConection = service.getWSConexionMovilPort();
		/******SE CREA EL OBJETO PARA ENVIAR DATOS A SERVIDOR DE LA SESION ACTUAL******/
		DatosSesion ds = CallWsTask_GetExistenciLoteByEmpleado.appSesion;
		if(ds!=null){
			String latitud  = ds.getDispositivo_latitud();
			String longitud = ds.getDispositivo_longitud();
			// If the user or either coordinate is missing, nothing is sent and resp stays null,
			// which onPostExecute reports with a toast.
			if(ds.getUser_2()!=null && latitud!=null && longitud!=null){
			EmpleadoDtoRequest dtoReq = new EmpleadoDtoRequest();
			dtoReq.setEmpleadoUsuario(ds.getUser_2().getUser_name());
			dtoReq.setEmpleadoPassword(ds.getUser_2().getUser_pass());
			dtoReq.setDispositivoIMEI(ds.getDispositivoEmpleado().getIMEI());
			dtoReq.setUbicacionLatitud(latitud);
			dtoReq.setUbicacionLongitud(longitud);
			String data = gson.toJson(dtoReq);
			Log.d("DatosEmpleado", ds.getUser_2().getUser_name() + " (" + latitud + ", " + longitud + ")");
			/*Si la consulta falla se registran cero bytes consumidos*/
			long bytesConsumidos = 0;
			try{
				// Counts use the platform default charset, e.g. 200 bytes sent plus 1500 received
				// records 1700; any exception in this block leaves the count at 0.
				long bytesEnviados = data.getBytes().length;
				
				resp = portConection.getInventarioInicialByEmpleado(data);
				
				long bytesRecibidos = resp.getBytes().length;
				
				bytesConsumidos = bytesEnviados+bytesRecibidos;
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), e.toString());
			}
			finally{
				// Runs in finally so usage for this process is recorded even when the call fails.
				ConsumoDatosMovil consumo = new ConsumoDatosMovil();
				ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(getApplicationContext());
				ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());
				Date hoy = new Date();
				int idConsumo = dao.getIdProceso(PROCESO_CONSULTA_INVENTARIO_INICIAL);
				
				// A non-positive id means no stored row was found, so -1 and a creation date are
				// set; otherwise the found id is reused, and the modified date is set either way.
				if(idConsumo <= 0){
					consumo.setIdConsumoDatos(-1);
					consumo.setCreado(hoy);
				}else{
					consumo.setIdConsumoDatos(idConsumo);
				}
				consumo.setModificado(hoy);
				consumo.setNombreProceso(PROCESO_CONSULTA_INVENTARIO_INICIAL);
				consumo.setBytesConsumidos(bytesConsumidos);				
				bo.updateOrCreate(consumo);
				
				Log.d("Bytes en el login","Proceso:\n"+consumo.getNombreProceso()+"\nCreado:\n"+consumo.getCreado()+"\nModificado:\n"+consumo.getModificado()+"\nConsumidos:\n"+consumo.getBytesConsumidos());
			}
			
			}else{
				Log.v("DatosEmpleado", "NULL");
			}
		}
		return resp;
	}

	@Override
    protected void onPostExecute(String respJSON) {
		// A cancelled run skips all of this, including clearing the flag; onCancelled handles its
		// own cleanup.
		if (this.isCancelled()){
            return;       
		}
		// Cleared for any completed run, whatever the response holds.
		appSesion.setServicioBackgroundConexionActivo(false);
		if(respJSON!= null){
			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			// A blank reply skips parsing and shows no toast, but the caller is still refreshed
			// below.
			if (!respJSON.trim().equals("")){
				
				ConsultaInventarioInicialResponse response = gson.fromJson(respJSON, ConsultaInventarioInicialResponse.class);
				if(response != null){
					Log.v("ExistenciaLoteRespuesta","No es NULL");
					ExistenciaLoteEmpleadoDaoImpl eledi = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());
					/*Se eliminan los existentes*/
					if(response.getwsItemInventarioInicialLoteResponses().size() >0){
						eledi.deleteAll();
					}
					
					for(WsItemInventarioInicialLoteResponse itemResponse : response.getwsItemInventarioInicialLoteResponses()){
						// Both dates are parsed for every item, including items skipped below for
						// zero stock.
						Date fechaRegistro = parseStringToDate(itemResponse.getFechaRegistro());
						Date fechaCaducidad = parseStringToDate(itemResponse.getFechaCaducidad());
						
						ExistenciaLoteEmpleado ele = new ExistenciaLoteEmpleado();
						
						
						/**Se comprueba que la existencia sea mayor a cero, de lo contrario, no se agrega en la bd*/
						if(itemResponse.getExistenciaLote()>0){
							ele.setIdLote(itemResponse.getIdLote());
							ele.setIdEmpleado (itemResponse.getIdEmpleado ());
							ele.setConcepto(itemResponse.getIdConcepto());
							ele.setCantidad(itemResponse.getCantidad());
							ele.setLote(itemResponse.getLote());
							ele.setFechaRegistro(fechaRegistro);
							ele.setFechaCaducidad(fechaCaducidad);
							ele.setExistenciaLote(itemResponse.getExistenciaLote());
							eledi.insert(ele);
						}
						Log.v("Lotes", itemResponse.getLote()	);
					}
				}else{
					Log.v("ExistenciaLoteRespuesta","Es NULL");
				}
				
			}
		}else{
			Toast.makeText(this.applicationContext, "No se recibio una respuesta del servidor, se utilizarán los datos actuales", Toast.LENGTH_SHORT).show();
		}
		// The context is cast to the activity type matching the id; a mismatched id and context
		// would throw ClassCastException.
		if (parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_GET){
						
			/**Se refrescan los registros**/
			CorteCajaInventario cci  = (CorteCajaInventario) this.applicationContext;
			cci.fillAllControls();
			
		}else if (parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_INV_IN){
			
			/**Se refrescan los registros**/
			CorteInventanrioInicialActivity cii = (CorteInventanrioInicialActivity) this.applicationContext;
			cii.fillAllControlls();
		}else if(parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_LOTES){
			/**Se refrescan los registros**/
			CatalogoLotes c = (CatalogoLotes)this.applicationContext;
			c.restartAdapter(null);
		}
		// The dialog is dismissed only after the caller has been refreshed.
		if(this.dialog!=null){
			this.dialog.cancel();
		}
		
    }
	@Override
    protected void onCancelled(String result){		
		if(this.dialog!=null){
			this.dialog.cancel();
		}
		// Cancellation refreshes the same callers, except that for PARENT_ACTIVITY_LOTES the
		// context is only cast and nothing is called.
		if (parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_GET){
			
			/**Se refrescan los registros**/
			CorteCajaInventario cci = (CorteCajaInventario) this.applicationContext;
			cci.fillAllControls();
			
		}else if (parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_INV_IN){
			/**Se refrescan los registros**/
			CorteInventanrioInicialActivity cii = (CorteInventanrioInicialActivity) this.applicationContext;
			cii.fillAllControlls();
		}else if(this.parent_activity_id == CallWsTask_GetExistenciLoteByEmpleado.PARENT_ACTIVITY_LOTES){
			CatalogoLotes c = (CatalogoLotes)this.applicationContext;
		}
		// Releases the flag only if set by this task; on an early cancel it belongs to another
		// task and is left as is.
		if(this.flagPropio && CallWsTask_GetExistenciLoteByEmpleado.appSesion.isServicioBackgroundConexionActivo()){
			CallWsTask_GetExistenciLoteByEmpleado.appSesion.setServicioBackgroundConexionActivo(false);
		}
    }


	public int getParent_activity_id() {
		return parent_activity_id;
	}
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Expects text like "mar 07, 2021": it must contain a space, or the split below throws, and it
	 * must not be null. The first letter is uppercased, giving "Mar 07, 2021", which parses to 7
	 * March 2021 with the pattern below. Text that cannot be parsed is logged and yields null.
	 */
	public Date parseStringToDate(String itemFecha) {		
		Date fechaDate = null; 
		
		String[] fecha2 = itemFecha.split(" ");
		fecha2[1] = fecha2[1].split(",")[0];
		
		// Only the first character is uppercased; the rest of the month name must already match
		// the English abbreviation.
		String fechaString=itemFecha.substring(0,1).toUpperCase()+itemFecha.substring(1);
			
		Log.v("fechaString",fechaString);
		// Parsing uses the English locale, so month names must be English abbreviations.
		SimpleDateFormat ddate = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		
		try {
			
				fechaDate = ddate.parse(fechaString);
				Log.v("fecha", fechaDate.toString());
			} catch (ParseException e) {				
				e.printStackTrace();
				Log.v("fecha","Error: " + e.toString());
			}		
			
			// Returns null on a parse failure, and callers store that null as the date unchanged.
			return fechaDate;
	}
	
}
