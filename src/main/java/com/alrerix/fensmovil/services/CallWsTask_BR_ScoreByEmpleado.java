/*
 * Downloads the employee's score definitions and their detail rules from the server's
 * getScoreByEmpleado call and mirrors them into the local score tables. The caller sets the
 * context and an optional parent id before execute. onPreExecute claims the app-wide busy flag
 * that other web service tasks also check; doInBackground sends the employee credentials and
 * records the data used; onPostExecute parses the reply and upserts each score, then each of its
 * details, by server id. Only the products-list parent shows a progress dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ScoreDetalleMovilBO;
import com.alrerix.fensmovil.bo.ScoreMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;
import com.alrerix.fensmovil.dto.ScoreMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaScoreResponse;
import com.alrerix.sgfens.ws.response.WsItemScore;
import com.alrerix.sgfens.ws.response.WsItemScoreDetalle;

import java.util.Date;

public class CallWsTask_BR_ScoreByEmpleado extends AsyncTask<Void, Void, String> 
{
	
	/**
	 * Name under which this task's sent-plus-received byte count is stored and later looked up.
	 */
	public final static String PROCESO_GET_SCORE = "Proceso: Obtener score";
	
	/**
	 * Los posibles ID de las acividades o procesos que pueden llamar a esta clase para tomar un tratamiento especial en OnPostExecute
	 * */
	public static final int PARENT_ACTIVITY_PRODCUTOS_LIST = 1;
    /**
     * Set in onPreExecute and read by doInBackground and onPostExecute, so execute must go through
     * onPreExecute first.
     */
    private DatosSesion appSesion;
    /** Application Context donde se manda llamar el WS*/
	private Context applicationContext;
	/**
	 * Stays null unless the parent id is the products list.
	 */
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	
	/** ID del activity que llamo a este WS que hace un tratamiento especial en el metodo OnPostExecute */
	private int parent_activity_id = -1;
	
	
	@Override
    protected void onPreExecute() {
        // The context's application object is cast to DatosSesion, so the context must belong to
        // this app.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
        
        // Only one web service task may run at a time. Cancelling here skips onPostExecute, and
        // the flag keeps the value the running task set.
        if(appSesion.isServicioBackgroundConexionActivo()){
        	cancel(true);
        	return; // Si ya hay un WS corriendo actualmente cancelamos este nuevo llamado
        }
        
        // Indicando globalmente que ya hay un servicio de conexion a WS consumiendo
        appSesion.setServicioBackgroundConexionActivo(true);
        String msg_progressDialog = "";
    	switch ( getParent_activity_id() ) {
    		case PARENT_ACTIVITY_PRODCUTOS_LIST:
    			msg_progressDialog = "Consultando score...";
    			break;
    		default:
    			break;
		}
    	
    	// Any other parent id, including the default -1, runs without a dialog.
    	if( getParent_activity_id() == PARENT_ACTIVITY_PRODCUTOS_LIST )
    		dialog = ProgressDialog.show( getApplicationContext(), "Espere", msg_progressDialog, true );
        
    }
	
	@Override
	protected String doInBackground(Void... params) {
		// Returns an empty string, not null, when cancelled.
		if( isCancelled() ){ return ""; }
		String respJSON = null;
		
		// The timeout is the session's server greeting time, narrowed to int.
		WSConexionMovil_Service service = new WSConexionMovil_Service( appSesion.transformUriWsSctPos() , (int)appSesion.getTiempoSaludoServidor() );
		WSConexionMovil port = service.getWSConexionMovilPort();
		
		// Requires a session user. Only its name and password are checked for null; if either is
		// missing, null is returned and a no-reply toast is shown.
		if( appSesion != null )
		if( appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null )
		{
			EmpleadoDtoRequest empReq = new EmpleadoDtoRequest();
			empReq.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			empReq.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			empReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empReq.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			empReq.setUbicacionLongitud(appSesion.getDispositivo_longitud());		
							       
	        // The credentials JSON is the whole request body.
	        String crearScoreRequestJSON = gson.toJson(empReq);
	        
	        long bytesEnviados = 0;
	        try 
	        {
	        	// Sent bytes use the platform default charset.
	        	bytesEnviados = crearScoreRequestJSON.getBytes().length;							
	        	// Any exception is caught below. A failed call leaves respJSON null, while a
	        	// failure during the usage logging still returns the reply.
	        	respJSON =  port.getScoreByEmpleado(crearScoreRequestJSON);
	        	
	        	if(respJSON != null)
	        	{
		        	long bytesRecibidos = respJSON.getBytes().length;
		        			
	    			ConsumoDatosMovil consumoDatosMov = new ConsumoDatosMovil();
	    			ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
	    			ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
	    			
	    			// A positive id updates the existing record for this process; otherwise a new
	    			// one is created with id -1 and a creation date.
	    			long existeProceso = consumoDatosDaoImpl.getIdProceso(PROCESO_GET_SCORE);
	    			Date date_aux = new Date();
	    			
	    			if(existeProceso <= 0){
	    				//No existe el proceso lo creamos
	    				consumoDatosMov.setIdConsumoDatos(-1); //-1 La app genera en automatico el Id 
		            		consumoDatosMov.setCreado(date_aux);    //La fecha de creacion
								
		            	}else{
		            		//Si existe actualizar el id_proceso
		            		consumoDatosMov.setIdConsumoDatos((int)existeProceso); // Obtenemos el id y hacemos update de ese registo
		            	}

						consumoDatosMov.setModificado(date_aux);  // La fecha de actualización
						consumoDatosMov.setNombreProceso(PROCESO_GET_SCORE);
						// Stores this call's total; for example, 250 sent plus 4000 received gives
						// 4250.
						consumoDatosMov.setBytesConsumidos(bytesEnviados + bytesRecibidos);
						

						consumoDatosBO.updateOrCreate(consumoDatosMov);
						
						Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMov.getNombreProceso() +
								"\nCreado:\n"+consumoDatosMov.getCreado() +
								"\nModificado:\n"+consumoDatosMov.getModificado() +
								"\nConsumidos:\n"+consumoDatosMov.getBytesConsumidos());
	        	}
			}
	        catch (Exception e) 
			{
				e.printStackTrace();						
			}						
		}
		// Returns the reply JSON, or null when no call was made or the call failed.
		return respJSON;
	}	
	
	@Override
	protected void onPostExecute(String respJSON) 
	{
        // Guard for a cancelled task; the busy flag belongs to the task already running.
        if( isCancelled() ) return; // Si se cancela no seguir
        
		// Termina ya el servicio, entonces a poder hacer otro
        appSesion.setServicioBackgroundConexionActivo(false);
        
        if( respJSON != null )
        	{
        		// A reply that is blank after trimming gets the same toast as a null reply.
        		if ( !respJSON.trim().equals("") ) 
        		{            	
	            	ConsultaScoreResponse response = gson.fromJson(respJSON, ConsultaScoreResponse.class);
	            	
	            	if( response != null )
	            		{
		            		// An error reply shows the server's message and saves nothing.
		            		if( !response.isError() ) 
			            	{	            	
		            			// Each score is looked up by its server id, so a repeated download
		            			// updates the existing local row instead of adding another.
		            			for( WsItemScore itemScore : response.getWsItemScore() )
		            			{
		            				//buscando por el id del servidor, sino hay valor devuelve un nulo
		            				ScoreMovil currentItemScore = new ScoreMovilDaoImpl(getApplicationContext()).findByServerKey( itemScore.getIdScore() );
					        		
		            				//Si es nulo creamos uno nuevo e incluimos el id -1, para que lo inserte
		            				if( currentItemScore == null )
		        					{
		            					currentItemScore = new ScoreMovil();
		            					currentItemScore.setIdMovilScore( -1 );
		        					}
		            				
		            				currentItemScore.setIdScore( itemScore.getIdScore() );
			            			currentItemScore.setNombre( itemScore.getNombre() );
			            			currentItemScore.setDescripcion( itemScore.getDescripcion() );
			            			// Both dates arrive as web service strings and are parsed with
			            			// DateManage.
			            			currentItemScore.setFechaHrCreacion( DateManage.parseDateWs( itemScore.getFechaHrCreacion() ) );
			            			currentItemScore.setFechaHrUltimaEdicion( DateManage.parseDateWs( itemScore.getFechaHrUltimaEdicion() ) );
			            			currentItemScore.setIdUsuarioEdicion( itemScore.getIdUsuarioEdicion() );
			            			
			            			currentItemScore.setIdEmpresa( itemScore.getIdEmpresa() );
			            			currentItemScore.setIdEstatus( itemScore.getIdEstatus() );
			            					    						            			
		            				// The score is saved before its details are processed.
		            				ScoreMovilBO itemScoreBO = new ScoreMovilBO( getApplicationContext() );
		        					itemScoreBO.updateOrCreate(currentItemScore);
		        					
		        					// Details come from the score item's getWsItemScore list, and
		        					// each one is matched by its own server id, independent of its
		        					// parent.
		        					for( WsItemScoreDetalle itemScoreDetalle : itemScore.getWsItemScore() )
		                			{
		                				//buscando por el id del servidor, sino hay valor devuelve un nulo
		                				ScoreDetalleMovil currentItemScoreDetalle = new ScoreDetalleMovilDaoImpl(getApplicationContext()).findByServerKey( itemScoreDetalle.getIdScoreDetalle() );
						        		
		                				//Si es nulo creamos uno nuevo e incluimos el id -1, para que lo inserte
		                				if( currentItemScoreDetalle == null )
		            					{
		                					currentItemScoreDetalle = new ScoreDetalleMovil();
		                					currentItemScoreDetalle.setIdMovilScoreDetalle( -1 );
		            					}
		                				
		                				currentItemScoreDetalle.setIdScoreDetalle( itemScoreDetalle.getIdScoreDetalle() );
		                				currentItemScoreDetalle.setIdScore( itemScoreDetalle.getIdScore() );
		                				currentItemScoreDetalle.setIdFormularioCampo( itemScoreDetalle.getIdFormularioCampo() );
		                				// Exact value, range bounds and points are copied exactly
		                				// as the server sent them.
		                				currentItemScoreDetalle.setValorExacto( itemScoreDetalle.getValorExacto() );
		                				currentItemScoreDetalle.setRangoMin( itemScoreDetalle.getRangoMin() );
		                				currentItemScoreDetalle.setRangoMax( itemScoreDetalle.getRangoMax() );
		                				currentItemScoreDetalle.setPuntosScore( itemScoreDetalle.getPuntosScore() );	
		                				
				            			currentItemScoreDetalle.setIdEmpresa( itemScoreDetalle.getIdEmpresa() );
				            			currentItemScoreDetalle.setIdEstatus( itemScoreDetalle.getIdEstatus() );
				            					    						            			
			            				ScoreDetalleMovilBO itemScoreDetalleBO = new ScoreDetalleMovilBO( getApplicationContext() );
		        					 	// The detail is inserted when its id is -1 and updated
		        					 	// otherwise.
		        					 	itemScoreDetalleBO.updateOrCreate(currentItemScoreDetalle);
		                			}
		            			}						    		    							
			            	}
		            		else
		            		{
		            			Toast.makeText(getApplicationContext(), "Error: " + response.getMsgError(), Toast.LENGTH_LONG).show();
		            		}
	            		}
        		}
        		else
        			Toast.makeText( getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        	}
        	else
        	{
        		Toast.makeText( getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        	}       
        
        // The dialog is closed on every path that reaches the end, whatever the reply was.
        if(dialog != null) dialog.cancel();
	}

	/**********************************************************************
	 * [INI] GETTERS Y SETTERS
	 * ********************************************************************/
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
	/**********************************************************************
	 * [FIN] GETTERS Y SETTERS
	 **********************************************************************/
}
