/*
 * Sends a credit-operation purchase paid by card to the server on a background thread, then stores
 * the server's answer locally and reports back to the caller. Before execute(), the caller sets
 * the context, the BitacoraCreditoOperacionMovil and parent_activity_id. onPreExecute claims the
 * session's background-connection flag and may show a progress dialog. doInBackground sends the
 * employee login together with the bitácora and its bank operation, and records the bytes used.
 * onPostExecute saves the returned server id and credit balance, then hands the result to
 * CompraCreditosActivity or to SyncPedidosAndCobranzaService.syncAll, depending on
 * parent_activity_id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BitacoraCreditosOperacionBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.consumodatos.CompraCreditosActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RegistrarBitacoraCreditoOperacionRequest;
import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;
import com.alrerix.sgfens.ws.response.RegistrarBitacoraCreditoOperacionResponse;

import java.util.Date;

public class CallWsTask_EnviarPagoByEmpleado  extends AsyncTask<Void, Void, String> {

	/**
     * Tracker name para el proceso.
     */
    public static final String PROCESO_ACTUALIZA_AGENDA = "Proceso: Envio pago creditos operacion";
    
	/**
	 * Static, so every instance shares it; each onPreExecute reassigns it from the current context
	 * before doInBackground reads it.
	 */
	private static DatosSesion appSesion;
	
	private BitacoraCreditoOperacionMovil bitacoraMovilDto;
	private Context applicationContext;
	private ProgressDialog dialog;
	
    private Gson gson = new Gson();
    /**
     * The default of -1 matches neither constant: a dialog with an empty message is shown, and no
     * activity callback or syncAll runs.
     */
    private int parent_activity_id = -1;
    
    public static final int PARENT_ACTIVITY_NUEVA = 1;
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
    private boolean sincronizacionForzadaUsuario = false;
        
    /**
     * Set when another task already held the connection flag. It keeps this task from releasing
     * that flag, and it makes onCancelled call sinConexionServ on a CompraCreditosActivity parent.
     */
    private boolean canceladoPorProcesoBGActivo = false;
	
	WsBancoOperacionRequest bancoOpReq;

	@Override
	protected void onPreExecute() {
        String msg = "";
		
		appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
		
		if(appSesion.isServicioBackgroundConexionActivo()){
			canceladoPorProcesoBGActivo = true;
        	onCancelled("");
        	cancel(true);
			return;
		}
		// Taken before the dialog is shown, so every later exit must release it, either in
		// onPostExecute or in onCancelled.
		appSesion.setServicioBackgroundConexionActivo(true);
		
		if(getParent_activity_id() == PARENT_ACTIVITY_NUEVA){
			msg = "Creando registro del pago en servidor...";
		}
		// Only callers other than the background service get a dialog. For PARENT_ACTIVITY_NUEVA
		// it carries the message above; otherwise the message is empty.
		if(getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND_SERVICE){
			dialog = ProgressDialog.show(this.getApplicationContext(), "Espere", msg, true);
		}
		
	}
	
	@Override
	protected String doInBackground(Void... vacio) {
		// Returns null at once when onPreExecute gave up, so no request is built.
		if(isCancelled() || canceladoPorProcesoBGActivo){
			return null;
		}
        
        WSConexionMovil ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),
        												 (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
       
        String respJSON = null;
		
		String latitudCelular = appSesion.getDispositivo_latitud();
		String longitudCelular = appSesion.getDispositivo_longitud();
		
		// Without a logged-in user or a device position no request is sent. onPostExecute then
		// sees null and takes the no-connection path.
		if(appSesion.getUser_2() == null || latitudCelular == null || longitudCelular == null){
			return null;
		}
        
        // The employee's user, password, IMEI and position go as a separate JSON argument
        // alongside the bitácora request.
        EmpleadoDtoRequest loginRequest = new EmpleadoDtoRequest();
        loginRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
        loginRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
        loginRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
        loginRequest.setUbicacionLatitud(latitudCelular);
        loginRequest.setUbicacionLongitud(longitudCelular);
        
        String empleadoLoginJson = gson.toJson(loginRequest);
        
        // crea el request        
        RegistrarBitacoraCreditoOperacionRequest reqBitacora = new RegistrarBitacoraCreditoOperacionRequest();
        
        reqBitacora.setCantidad(getBitacoraMovilDto().getCantidad());
        reqBitacora.setComentarios(getBitacoraMovilDto().getComentarios());
        reqBitacora.setFechaHora(DateManage.dateToWsString(getBitacoraMovilDto().getFechaHora()));
        reqBitacora.setFolioMovil(getBitacoraMovilDto().getFolioMovil());
        reqBitacora.setIdEmpresa(getBitacoraMovilDto().getIdEmpresa());
        reqBitacora.setMontoOperacion(getBitacoraMovilDto().getMontoOperacion());
        reqBitacora.setTipo(getBitacoraMovilDto().getTipo());
        
        // Card data travels nested inside the bitácora request. The charged amount is getTotal(),
        // while the bitácora itself carries getMontoOperacion() and getCantidad(), and the status
        // is fixed at 1.
        bancoOpReq = new WsBancoOperacionRequest();
        bancoOpReq.setAnioExpiracion(getBitacoraMovilDto().getAnioExpiracion());
        bancoOpReq.setBancoOperIssuingBank(getBitacoraMovilDto().getBanco());
        bancoOpReq.setCvv(getBitacoraMovilDto().getCvv());
        bancoOpReq.setIdEmpresa(getBitacoraMovilDto().getIdEmpresa());
        bancoOpReq.setIdEstatus(1);
        bancoOpReq.setMesExpiracion(getBitacoraMovilDto().getMesExpiracion());
        bancoOpReq.setMonto(getBitacoraMovilDto().getTotal());
        bancoOpReq.setNoTarjeta(getBitacoraMovilDto().getNumeroTarjeta());
        bancoOpReq.setNombreTitular(getBitacoraMovilDto().getDuenio());
        
        reqBitacora.setBancoOperacion(bancoOpReq);
        
        String reqBitacoraJSON = gson.toJson(reqBitacora);
        // /crea el request
		
		long bytesConsumidos = 0;
		long bytesEnviados = 0;
		long bytesRecibidos = 0;
        try{
        	// Sent bytes are the encoded lengths of the two JSON payloads. For example, a 150-byte
        	// login, a 350-byte request and a 90-byte reply give 590 bytes in total, and a failed
        	// call counts 0 received.
        	bytesEnviados = empleadoLoginJson.getBytes().length + reqBitacoraJSON.getBytes().length;
			respJSON = ws.creaRegistroBitacoraCreditosOperacion(empleadoLoginJson, reqBitacoraJSON);
			bytesRecibidos = respJSON.getBytes().length;
        }catch(Exception e){
        	// Failures are only logged; respJSON stays null, which onPostExecute treats as no
        	// connection.
        	Log.d(getClass().getSimpleName(), e.toString());

        }finally{
        	
        	// The finally block records usage whether or not the call succeeded.
        	ConsumoDatosMovil consumo = new ConsumoDatosMovil();
			ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
			ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
			Date hoy = new Date();
			
			int idProceso = consumoDatosDao.getIdProceso(PROCESO_ACTUALIZA_AGENDA);
			
			// With no usage record under this process name, id -1 and a creation date mark a new
			// record for updateOrCreate. Otherwise the existing record's id is reused.
			if(idProceso <= 0){
				// -1 indica un registro nuevo
				consumo.setIdConsumoDatos(-1);
				consumo.setCreado(hoy);
			}else{
				consumo.setIdConsumoDatos(idProceso);
			}
			
			consumo.setModificado(hoy);
			consumo.setNombreProceso(PROCESO_ACTUALIZA_AGENDA);
			bytesConsumidos =  (bytesEnviados + bytesRecibidos);
			consumo.setBytesConsumidos(bytesConsumidos);
			consumoDatosBO.updateOrCreate(consumo);
			Log.d("Bytes en el login", "Proceso:\n"+consumo.getNombreProceso()+"\nCreado:\n"+consumo.getCreado()+"\nModificado:\n"+consumo.getModificado()+"\nConsumidos:\n"+consumo.getBytesConsumidos());
        	
        }
        
		return respJSON;
	}

	@Override
	protected void onPostExecute(final String respJSON) {
		// A task that gave up in onPreExecute only closes its dialog here, and the flag is left as
		// onCancelled handled it.
		if(isCancelled() || canceladoPorProcesoBGActivo){
			if(dialog != null){
				dialog.cancel();
			}
			return;
		}

		// Released before the reply is handled so other connection tasks can start.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		// Stays true unless a non-null response is parsed, and it selects which
		// CompraCreditosActivity callback runs.
		boolean hayError = true;
		int creditosOpDisponibles = 0;
		
		if(respJSON != null){
			Log.d(getClass().getSimpleName(), "Respuesta WS: "+respJSON);	
    		if(!respJSON.trim().equals("")){
    			RegistrarBitacoraCreditoOperacionResponse respuestaWS = gson.fromJson(respJSON, RegistrarBitacoraCreditoOperacionResponse.class);
    			
    			if(respuestaWS != null){
    				// Only a reply without an error is saved. The bitácora gets the server id, is
    				// marked with porSincronizar 0 and stored, and the local collection data takes
    				// the server's available credits.
    				if(!respuestaWS.isError()){ // si no hubo error, entonces guarda los datos de respuesta
    					
    					// guardar la bitacora devuelta por WS en la BD local
    					BitacoraCreditoOperacionMovil pedidoServMovil = getBitacoraMovilDto();
    					
						pedidoServMovil.setIdBitacoraServer((int) respuestaWS.getIdObjetoCreado());
						pedidoServMovil.setPorSincronizar(0);
						
						BitacoraCreditosOperacionBO bitacoraMovilBO = new BitacoraCreditosOperacionBO(getApplicationContext());
						bitacoraMovilBO.updateOrCreate(pedidoServMovil);
						
						// actualizar los datos de cobranza del servidor en la BD local
						DatosCorboMovil nuevosDatosCobro = new DatosCorboMovil();
						DatosCobroMovilBO datosCazaSaldoBO = new DatosCobroMovilBO(getApplicationContext());
						// Replaces the freshly built DatosCorboMovil with the stored one, so only
						// the credits field changes before it is saved back.
						nuevosDatosCobro = datosCazaSaldoBO.getDatosCobro();
						
						nuevosDatosCobro.setCreditos(respuestaWS.getCreditosOperacionDisponibles());
						creditosOpDisponibles = respuestaWS.getCreditosOperacionDisponibles();
						
						datosCazaSaldoBO.updateOrCreate(nuevosDatosCobro);
						
						String strError = "";
                    	// For the background-service parent, applicationContext is cast to
                    	// SyncPedidosAndCobranzaService, which then runs syncAll. Exceptions there
                    	// are logged, not rethrown.
                    	if(parent_activity_id == PARENT_ACTIVITY_BACKGROUND_SERVICE){
							try{
								if(respuestaWS.isError()){
									strError = "Error al enviar pago "+respuestaWS.getMsgError()+"\n";
								}
								((SyncPedidosAndCobranzaService)this.getApplicationContext()).syncAll(isSincronizacionForzadaUsuario(), strError);
							}catch(Exception e){
								LOG.e(getClass().getSimpleName(), "postExecute", "Error al procesar el pago en BG", this.getApplicationContext());
							}
                    	}
    				}
    				// Set for any parsed, non-null reply, whether or not isError() was true.
    				hayError = false;
    			}else{
    				Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
    			}
    		}else{
    			Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
    		}
		}else{
			Log.d(getClass().getSimpleName(), "***Sin conexión, la respuesta fue null");
		}
		
		if(hayError){				
			// Only a CompraCreditosActivity parent is notified: on success it receives the new
			// credit balance, otherwise sinConexionServ.
			if(getParent_activity_id() == PARENT_ACTIVITY_NUEVA){
				((CompraCreditosActivity) this.getApplicationContext()).sinConexionServ();
			}
		}else{
			if(getParent_activity_id() == PARENT_ACTIVITY_NUEVA){
				((CompraCreditosActivity) this.getApplicationContext()).registroServidorExito(creditosOpDisponibles);
			}
		}
		if(dialog != null){
			dialog.cancel();
		}
	}
	
	@Override
	protected void onCancelled(String result) {
		// Closes the dialog on every cancel path.
		if(dialog != null){
			dialog.cancel();
		}
		// When another task held the flag, that flag is left alone and a purchase-screen parent is
		// told the server is unreachable; otherwise this task's own flag is cleared.
		if(canceladoPorProcesoBGActivo){
			if(getParent_activity_id() == PARENT_ACTIVITY_NUEVA){
				((CompraCreditosActivity) this.getApplicationContext()).sinConexionServ();
			}
		}else{
	        if(appSesion.isServicioBackgroundConexionActivo()){
		        appSesion.setServicioBackgroundConexionActivo(false);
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

	public BitacoraCreditoOperacionMovil getBitacoraMovilDto() {
		return bitacoraMovilDto;
	}


	public void setBitacoraMovilDto(BitacoraCreditoOperacionMovil bitacoraMovilDto) {
		this.bitacoraMovilDto = bitacoraMovilDto;
	}
    public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}
}
