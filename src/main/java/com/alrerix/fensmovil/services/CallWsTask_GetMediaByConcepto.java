/*
 * Downloads one concept's media from the SOAP web service on a background thread, saves any
 * returned image as a PNG file, and marks the concept as media-checked. Before execution the
 * caller sets the context, the concept and a parent-activity id. onPreExecute gets the session
 * from the context's application, cancels the task if the session's background-connection flag is
 * already set, sets it otherwise, and shows a blocking dialog for the two detail parents.
 * doInBackground sends the employee credentials and the concept ids as JSON and records the bytes
 * used under a per-process usage row. onPostExecute clears the flag, saves the concept, calls back
 * the parent activity chosen by id, and dismisses the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.productos.DetalleProductoActivity;
import com.alrerix.fensmovil.vista.productos.DetalleProductoProActivity;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.GetMediaByConcepto;
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse;
import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * 
 * @deprecated Tarea asincrona para descargar la informacion multimedia de un concepto
 * 
 */
@Deprecated
public class CallWsTask_GetMediaByConcepto extends AsyncTask<Void, Void, String>
{

	/**
	 * Identificadores de la actividad que lanza la tarea
	 */
	public static final int PARENT_ACTIVITY_PRODUCTOS_DET = 1;
	
	/**
	 * The parent ids choose the activity class the context is cast to in onPostExecute: 1 and 4
	 * refresh a detail screen with the concept, and 2, 3 and 5 call descargarMedia on a list
	 * screen.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND = 2;
	
	public static final int PARENT_ACTIVITY_BACKGROUND_PRO = 3;
	
	public static final int PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO = 4;
	
	public static final int PARENT_ACTIVITY_PRODUCTO_CATEGORIAS = 5;

	/**
	 * Its ids form the request, and onPostExecute updates and saves it, so it must be set before
	 * execute().
	 */
	private ConceptoMovil concepto;
	
	/** Contexto desde donde se hizo la llamada */
	private Context applicationContext;
	
	/** Dialogo para mostrar el avance de la operacion */
	private ProgressDialog dialog;
	
	/** Actividad que lanzo la tarea */
	private int parent_activity_id=-1;
	
	/** Proceso */
	public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Descargar archivos multimedia";
	private Gson gson = new Gson();
	/**
	 * Static, so every instance shares it; onPreExecute sets it and both later callbacks read it.
	 */
	private static DatosSesion appSesion;
	/** Indica que la llamada al servicio web fallo */
	private boolean errorConexion = false;

	@Override
	protected void onPreExecute()
	{
		// The application behind the given context must be a DatosSesion, or this cast throws.
		appSesion = (DatosSesion) applicationContext.getApplicationContext(); //Se recupera la información de la sesión de la apliación
		
		// Se verifica que el servicio en background ya este activo, y si es asi, se cancela esta tarea asíncrona
		if(appSesion.isServicioBackgroundConexionActivo() == true){
			// Returning here skips both the flag update and the dialog, and doInBackground then
			// sees isCancelled() and returns null.
			cancel(true);
			return;
		}
		// sí no lo esta, se indica que el servicio ha iniciado
		else
		{
			// Blocks a second media download from starting while this one runs; onPostExecute
			// clears the flag.
			appSesion.setServicioBackgroundConexionActivo(true);
		}

		/********** Si la actividad padre es el detalle de producto, entonces inicia el dialog pop up **********/
		if(parent_activity_id == CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_PRODUCTOS_DET || 
				parent_activity_id == CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO)
		{
			//Mostrar el popup dialog
			dialog = ProgressDialog.show(
					applicationContext, //actividad para la cual se mostrara el popup
					"Espere", 
					"Sincronizando información multimedia con servidor. \nEste proceso puede tardar varios minutos...", 
					true);
		}
	}// fin del Metodo onPreExecute()
	
	
	
	
	
	
	
	@Override
	protected String doInBackground(Void... params)
	{
		//cancelar esta tarea asincrona si el usuario la cancelo
		if (isCancelled()) {
			return null;
		}
		
		// The port is built with the session's transformed URI, and the session greeting time,
		// cast to int, serves as the timeout.
		WSConexionMovil_Service service = 
				new WSConexionMovil_Service(
						appSesion.transformUriWsSctPos(), 
						(int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();	
		
		/*** Cadena de texto para guardar la respuesta enviada por el servicio web */
		String respuesta_wb = null;
		
		if (appSesion != null)
		{
			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();
			
			// With no user or no location, no request is sent and null comes back with
			// errorConexion false, so onPostExecute still marks the concept as checked.
			if (appSesion.getUser_2() != null && 
					latitud != null && 
					longitud != null)
			{
				
				EmpleadoDtoRequest empleadoDtoR = new EmpleadoDtoRequest();
				empleadoDtoR.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoDtoR.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleadoDtoR.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoDtoR.setUbicacionLatitud(latitud);
				empleadoDtoR.setUbicacionLongitud(longitud);
				String empleadoDtoRequest = gson.toJson(empleadoDtoR);
				
				GetMediaByConcepto getMediaByConcepto = new GetMediaByConcepto();
				getMediaByConcepto.setIdConcepto(getConcepto().getIdConcepto());
				getMediaByConcepto.setIdConceptoMovil(getConcepto().getIdMovilConcepto());
				String getMediaByConceptoRequest = gson.toJson(getMediaByConcepto);

				long datosEnviados = 0;
				long datosRecibidos = 0;
				try {

					// Sizes are counted as UTF-8 bytes; a 200-byte employee JSON plus a 30-byte
					// concept JSON gives 230 bytes sent.
					datosEnviados = empleadoDtoRequest.getBytes("UTF-8").length + getMediaByConceptoRequest.getBytes("UTF-8").length;

					// ******  WS call  **** ***************************************************************************
					respuesta_wb = wsConexionMovil.getMediaByConcepto(
							empleadoDtoRequest, 
							getMediaByConceptoRequest);
					// A null reply throws here, and the catch below records it as a connection
					// error.
					datosRecibidos = respuesta_wb.getBytes("UTF-8").length;
				} catch (Exception e1) {
					errorConexion = true;
					Log.d(getClass().getSimpleName(),e1.toString());
				} finally {
					//Registar informacion Proceso: Descargar archivos multimedia
					ConsumoDatosMovil consumoDatosObject = new ConsumoDatosMovil();
					// This runs whether the call succeeds or fails, so usage is always logged;
					// after a failure datosRecibidos stays 0.
					ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					Date modificacionFecha = new Date();
					int id_proceso = consumoDatosDao.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
					// A non-positive id means no row exists yet for this process name, so the
					// object gets id -1 and a creation date.
					if(id_proceso<=0){
						consumoDatosObject.setIdConsumoDatos(-1);
						consumoDatosObject.setCreado(modificacionFecha);
					}else{
						consumoDatosObject.setIdConsumoDatos(id_proceso);
					}
					consumoDatosObject.setModificado(modificacionFecha);
					consumoDatosObject.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);
					consumoDatosObject.setBytesConsumidos((datosEnviados+datosRecibidos));
					consumoDatosBO.updateOrCreate(consumoDatosObject);
					Log.d("Bytes en el login",
							"Proceso:\n"+consumoDatosObject.getNombreProceso()+
							"\nCreado:\n"+consumoDatosObject.getCreado()+
							"\nModificado:\n"+consumoDatosObject.getModificado()+
							"\nConsumidos:\n"+consumoDatosObject.getBytesConsumidos());
				}


			}
		}

		return respuesta_wb;
	}// fin del metodo doInBackground()
	
	
	
	
	
	public Context getApplicationContext() {
		return applicationContext;
	}
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}




	@Override
	protected void onPostExecute(String respJSON)
	{
		if (isCancelled()) {
			return;
		}
		// The flag is cleared before the reply is handled, so a new download may start right away.
		appSesion.setServicioBackgroundConexionActivo(false);
		if(respJSON!=null)
		{
			Log.d(getClass().getSimpleName(),"Respuesta WS: "+respJSON);
			// An empty or blank body goes to the same "no media" branch as an error reply.
			if(!respJSON.trim().equals(""))
			{
				//Deserializar con GSON
				ConsultaConceptosResponse objetoRespuesta = gson.fromJson(respJSON, ConsultaConceptosResponse.class);
				
				if(objetoRespuesta!=null)
				{
					if(objetoRespuesta.isError()==false){
						try{
						ConceptoMovilBO conceptoBo = new ConceptoMovilBO(applicationContext);
						// Only the first item is used; if the list is empty this throws, the outer
						// catch takes it, and the concept is neither saved nor marked.
						WsItemConcepto itemConcepto = objetoRespuesta.getListaConceptos().get(0);
						
						try { 
							
							/********** salvando foto ****************/
							Configuration configuracionApp= new Configuration(applicationContext);
							
							if(itemConcepto.getImagen()!=null)
							{
								getConcepto().setImagen(itemConcepto.getImagen());
								String ruta = configuracionApp.getRepositorioApp_imagenes()+File.separator;
								makedirs(ruta);
								Date fecha = new Date();
								// The name uses the current time in milliseconds, so each download
								// writes a new file instead of overwriting an older one.
								File outFile =  new File(ruta+"concepto_"+fecha.getTime()+".png");
								outFile.createNewFile();
								FileOutputStream oStream = new FileOutputStream(outFile);
								oStream.write(itemConcepto.getImagen());						
								oStream.close();
								getConcepto().setRutaImagen(outFile.getPath());
							}					
								// Set whether or not an image came back, so a concept without an
								// image is not requested again.
								getConcepto().setComprobadoMedia(1);
						} 
						catch (Exception E) {
							/* si la imagen no cargo */
						Log.d("A T E N C I O N"," E R R O R:     ------  "+E.getMessage());}
			    		// Runs even when writing the image failed, so the concept is saved but not
			    		// marked as checked if the failure came before the flag was set.
			    		conceptoBo.updateOrCreate(getConcepto());
						
					}catch(Exception e)
					{
						e.printStackTrace();
					};	
				}
					else
					{ 
						// A server-side error, a null parse, an empty body or no response (other than
						// a failed call) all mark the concept as checked, so it is not asked for again.
						ConceptoMovilBO conceptoBo = new ConceptoMovilBO(applicationContext);
						getConcepto().setComprobadoMedia(1);
			    		conceptoBo.updateOrCreate(getConcepto());
						Toast.makeText(getApplicationContext(), "El articulo no cuenta con información multimedía", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					ConceptoMovilBO conceptoBo = new ConceptoMovilBO(applicationContext);
					getConcepto().setComprobadoMedia(1);
		    		conceptoBo.updateOrCreate(getConcepto());
					Toast.makeText(getApplicationContext(), "El articulo no cuenta con información multimedia", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				ConceptoMovilBO conceptoBo = new ConceptoMovilBO(applicationContext);
				getConcepto().setComprobadoMedia(1);
	    		conceptoBo.updateOrCreate(getConcepto());
				Toast.makeText(getApplicationContext(), "El articulo no cuenta con información multimedia", Toast.LENGTH_SHORT).show();
			}
		}
		else if(!errorConexion)
		{
			ConceptoMovilBO conceptoBo = new ConceptoMovilBO(applicationContext);
			getConcepto().setComprobadoMedia(1);
    		conceptoBo.updateOrCreate(getConcepto());
			Toast.makeText(getApplicationContext(), "El articulo no cuenta con información multimedia", Toast.LENGTH_SHORT).show();
		}
		
		
		/********** Notificar a la actividad padre **********/
		if(parent_activity_id==CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_PRODUCTO_DETALLE_PRO)
		{
			// The context must be the activity matching the parent id, or the cast throws.
			DetalleProductoProActivity rdplv = (DetalleProductoProActivity)getApplicationContext();
			rdplv.fillControls(getConcepto());
		}
		if(parent_activity_id==CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_PRODUCTOS_DET)
		{
			DetalleProductoActivity rdpl = (DetalleProductoActivity)getApplicationContext();
			rdpl.fillControls(getConcepto());
		}
		if(parent_activity_id==CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_BACKGROUND)
		{
			ProductosListActivity rdbg = (ProductosListActivity)getApplicationContext();
			rdbg.descargarMedia();
		}
		if(parent_activity_id==CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_BACKGROUND_PRO)
		{
			ProductosListProActivity rdbg = (ProductosListProActivity)getApplicationContext();
			rdbg.descargarMedia();
		}
		
		if(parent_activity_id==CallWsTask_GetMediaByConcepto.PARENT_ACTIVITY_PRODUCTO_CATEGORIAS)
		{
			ProductosCategorizadosList rdbg = (ProductosCategorizadosList)getApplicationContext();
			rdbg.descargarMedia();
		}
		
		// Only the two detail parents created a dialog, so the other parents leave it null.
		if(dialog!=null)
		{
			dialog.cancel();
		}
	}// fin del metodo onPostExcecute()




	public int getParent_activity_id() {
		return parent_activity_id;
	}




	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}




	public ConceptoMovil getConcepto() {
		return concepto;
	}




	public void setConcepto(ConceptoMovil concepto) {
		this.concepto = concepto;
	}
	
	/**
	 * Creates any missing parent folders and reports whether the path is now a folder; the one
	 * caller ignores the result.
	 */
	private boolean makedirs(String tempDir){
		boolean ok=false;
	     File tempdir=new File(tempDir);
	     if(!tempdir.exists()){
	            tempdir.mkdirs();
	            }
	     ok=tempdir.isDirectory();
	     return ok;
	}

}
