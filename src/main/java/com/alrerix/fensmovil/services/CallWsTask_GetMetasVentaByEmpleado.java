/*
 * Fetches the employee's sales goals through a SOAP envelope sent with Retrofit and OkHttp, then
 * replaces the local goal tables with the reply. executeService builds the employee JSON from
 * session data, takes the base URL from the session's service URL, and enqueues the call. The
 * callback clears the stored goals and employee goals, inserts each returned goal followed by its
 * employee goals, and then refreshes the goals list when that screen launched the service. The
 * context and parent id must be set before executeService, and the context's application must be
 * the session object.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.MetaEmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dao.MetaVentaMovilDaoImpl;
import com.alrerix.fensmovil.dto.MetaEmpleadoMovil;
import com.alrerix.fensmovil.dto.MetaVentaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.metas.MetasVentaListActivity;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas.MetasVentasBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas.MetasVentasData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas.MetasVentasEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaMetasVentaResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MetasVenta.MetasVentaResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemMetasEmpleado;
import com.alrerix.sgfens.ws.response.WsItemMetasVenta;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * executeService runs on the caller's thread only up to enqueue; Retrofit on Android runs the
 * request on its own threads and delivers callbacks on the main thread, so the callback can touch
 * the activity.
 */
public class CallWsTask_GetMetasVentaByEmpleado {

	/** Identificador de la actividad que lanza el servicio */
	public static final int PARENT_ACTIVITY_METAS_DETAILS = 1;

	/** Contexto desde donde se hizo la llamada */
	private Context applicationContext;
	
	/** Actividad que lanzo el servicio */
	private int parent_activity_id=-1;
	
	Gson gson = new Gson();

	/**
	 * Static, so it is shared by all instances and replaced on each executeService call.
	 */
	private static DatosSesion appSesion;




	public void executeService()
	{
		appSesion = (DatosSesion) applicationContext.getApplicationContext(); //Se recupera la información de la sesión de la apliación
		if (appSesion != null){
		
		String latitud = appSesion.getDispositivo_latitud();
		String longitud = appSesion.getDispositivo_longitud();	
		// Without a user or a location, the method returns without a request or a message.
		if (appSesion.getUser_2() != null && 
				latitud != null && 
				longitud != null)
		{

			EmpleadoDtoRequest empleadoDtoR = new EmpleadoDtoRequest();
			empleadoDtoR.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			empleadoDtoR.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			String EmpleadoDeviceIMEI = appSesion.getDispositivoEmpleado().getIMEI();
			empleadoDtoR.setDispositivoIMEI(EmpleadoDeviceIMEI);
			empleadoDtoR.setUbicacionLatitud(latitud);
			empleadoDtoR.setUbicacionLongitud(longitud);
			// Unlike the media request, this request also carries the battery percentage.
			empleadoDtoR.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());
			String empleadoDtoRequest = gson.toJson(empleadoDtoR);
			String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();
				String URL = "";
				// La URL base es la parte previa al nombre del servicio
				if (urlWS_SCTPOS != null && !urlWS_SCTPOS.equals(""))
				{
					// A service URL ending in "/app/WSConexionMovil?wsdl" gives everything up to
					// "/app/"; Retrofit requires a base URL ending in a slash. If the name is
					// absent, the whole URL is kept, and if the URL starts with it, the first
					// piece is empty and the check below returns.
					String arrayURL[] = urlWS_SCTPOS.split("WSConexionMovil");
					if (arrayURL != null && arrayURL.length > 0)
					{
						URL = arrayURL[0];
						Log.v("UrlBase", URL);
					}
            	}

				if (URL.equals(""))
				{
					Log.w("UrlBase", "Sin URL base del servicio");
					return;
				}

				// Interceptor
				HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
				// Sin cuerpo en el log: la peticion lleva la contraseña del empleado
				httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
				
				AnnotationStrategy strategy = new AnnotationStrategy();
				Persister xmlPersister = new Persister(strategy);

				// The session greeting time, in milliseconds, is used for the connect, write and
				// read timeouts alike.
				OkHttpClient client = new OkHttpClient.Builder()
						.addInterceptor(httpLoggingInterceptor)
						.connectTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
						.writeTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
						.readTimeout(appSesion.getTiempoSaludoServidor(), TimeUnit.MILLISECONDS)
						.build();

				// The SimpleXml converter uses the annotation-aware persister both to write the
				// request envelope and to parse the response envelope.
				Retrofit retrofit = new Retrofit.Builder()
						.addConverterFactory(SimpleXmlConverterFactory.create(xmlPersister))
						.baseUrl(URL)
						.client(client)
						.build();
				
				// Build Req
				MetasVentasEnvelope metasVentasProRequestEnvelope = new MetasVentasEnvelope();
				// The employee JSON goes inside data, data inside body and body inside the
				// envelope; the XML mapping sets the element names.
				MetasVentasBody metasVentasBody = new MetasVentasBody();
				MetasVentasData metasVentasData = new MetasVentasData();
				metasVentasData.setEmpleadoDtoRequestJson(empleadoDtoRequest);
				metasVentasBody.setRetrofitServiceTest(metasVentasData);
				metasVentasProRequestEnvelope.setBody(metasVentasBody);
				Log.v("RestMetaVenta", metasVentasProRequestEnvelope.toString());
				
				
				// Create Service 
				SoapRetrofitApi soapRetrofitApi = retrofit.create(SoapRetrofitApi.class);
				// Request
				Call<MetasVentaResponseEnvelope> getResponse = soapRetrofitApi.getMetasVenta(metasVentasProRequestEnvelope);

				// Execute 
			    getResponse.enqueue(new Callback<MetasVentaResponseEnvelope>() {
			
					@Override
					public void onResponse(Call<MetasVentaResponseEnvelope> call, Response<MetasVentaResponseEnvelope> response) {
	                 	try {
	                 		
	                 		// A missing link in this chain, such as a null body on an error
	                 		// status, throws into the catch below and leaves the tables untouched.
	                 		String rawRespuesta = response.body().getBody().getRetrofitResponseData().getResponseJson();
	                 		
	                 		ConsultaMetasVentaResponse objetoRespuesta = gson.fromJson(rawRespuesta, ConsultaMetasVentaResponse.class);
	                 		
	                 		
	                 		
	                 		if(objetoRespuesta!=null)
	                 		{
	                 			
	                 			if(objetoRespuesta.isError()==false)
	                 			{
	                 				MetaVentaMovilDaoImpl impl = new MetaVentaMovilDaoImpl(applicationContext);
	                 				MetaEmpleadoMovilDaoImpl implEmpleado = new MetaEmpleadoMovilDaoImpl(applicationContext);
	                 				// Both tables are cleared only after a reply with no error, so
	                 				// stored goals survive failed calls, while a null goal list
	                 				// leaves both tables empty.
	                 				impl.deleteAll();
	                 				implEmpleado.deleteAll();
	                 				
	                 				if (objetoRespuesta.getWsItemMetasVenta() != null) {                                    
	                 					for (WsItemMetasVenta mivItemMetasVenta : objetoRespuesta.getWsItemMetasVenta()) {
	                 						MetaVentaMovil metaVentaMovil = new MetaVentaMovil();
	                 						// -1 is given as the local id, the server id is kept
	                 						// separately, and status 1 is given to every new row.
	                 						metaVentaMovil.setIdMetaVentaMovil(-1);
	                 						metaVentaMovil.setIdMetaVentaServer(mivItemMetasVenta.getIdMetaVenta());
	                 						metaVentaMovil.setIdEstatus(1);
	                 						metaVentaMovil.setDuracion(mivItemMetasVenta.getDuracion());
	                 						metaVentaMovil.setIdComponenteMeta(mivItemMetasVenta.getIdComponenteMeta());
	                 						metaVentaMovil.setNombreMeta(mivItemMetasVenta.getNombreMeta());
	                 						metaVentaMovil.setPeriodo(mivItemMetasVenta.getPeriodo());
		                 					
		                 					metaVentaMovil.setFechaCreacion(DateManage.parseDateWs(mivItemMetasVenta.getFechaCreacion()));
	                 						impl.insert(metaVentaMovil);
	                 						
	                 						// Each goal's employee goals are inserted right after
	                 						// it, and they take their goal id from the server
	                 						// item.
	                 						for (WsItemMetasEmpleado mivItemMetasEmpleado : mivItemMetasVenta.getWsItemMetasEmpleados()) {
		                 						MetaEmpleadoMovil metaEmpleadoMovil = new MetaEmpleadoMovil();
		                 						metaEmpleadoMovil.setAvance(mivItemMetasEmpleado.getAvance());
		                 						metaEmpleadoMovil.setIdMetaEmpleadoMovil(-1);
		                 						metaEmpleadoMovil.setCicloVentaEmpleado(mivItemMetasEmpleado.getCicloMetaEmpleado());
	                 							metaEmpleadoMovil.setIdEstatus(1);
		                 						metaEmpleadoMovil.setIdMetaEmpleadoServer(mivItemMetasEmpleado.getIdMetaEmpleado());
		                 						metaEmpleadoMovil.setIdMetaVenta(mivItemMetasEmpleado.getIdMetaVenta());
		                 						metaEmpleadoMovil.setObjetivoVenta(mivItemMetasEmpleado.getObjetivoMeta());
		                 						metaEmpleadoMovil.setFechaInicio(DateManage.parseDateWs(mivItemMetasEmpleado.getFechaInicio()));
		                 						metaEmpleadoMovil.setFechaFin(DateManage.parseDateWs(mivItemMetasEmpleado.getFechaFin()));
		                 						implEmpleado.insert(metaEmpleadoMovil);
		                 					}
	                 					}										
		                 			}
	                 				
	                 				// The list is refreshed only after a successful replacement;
	                 				// the context must then be a MetasVentaListActivity for the
	                 				// cast to work.
	                 				if(parent_activity_id == PARENT_ACTIVITY_METAS_DETAILS)
		                 			{
		                 				MetasVentaListActivity metasVentaListActivity = (MetasVentaListActivity) applicationContext;
		                 				metasVentaListActivity.fillAndResetAdapter(true);
		                 				
		                 			}
		                 			
	                 			}
	                 			
	                 			else //hubo algun error detectado en el objecto que trajo el servidor
	                 			{
	                 				if(parent_activity_id==CallWsTask_GetMetasVentaByEmpleado.PARENT_ACTIVITY_METAS_DETAILS)
		                 			{
		                 			}
		                 			
	                 			}
	                 		}
	                 		else //no se obtuvo respuesta del servidor
	                 		{
	                 			
	                 			if(parent_activity_id==CallWsTask_GetMetasVentaByEmpleado.PARENT_ACTIVITY_METAS_DETAILS)
	                 			{
	                 			}
	                 			
	                 		}
	                 		
	                 } catch (Exception e) {
	
	                     if(parent_activity_id==CallWsTask_GetMetasVentaByEmpleado.PARENT_ACTIVITY_METAS_DETAILS)
	                     {
	                     }
	                     e.printStackTrace();
	                     
	                 }
					}
			
					// Network errors and timeouts end here; only the stack trace is printed, and
					// the stored goals stay as they were.
					@Override
					public void onFailure(Call<MetasVentaResponseEnvelope> call, Throwable t) {
			
						if(parent_activity_id==CallWsTask_GetMetasVentaByEmpleado.PARENT_ACTIVITY_METAS_DETAILS)
		                 			
	                     {
	                     }
						t.printStackTrace();
					}
				});
		}
		}
		else
		{
			// Shown when the application object gave no session.
			Toast.makeText(this.applicationContext, "No se obtuvieron los datos de sesión, intente mas tarde.", Toast.LENGTH_SHORT).show();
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
