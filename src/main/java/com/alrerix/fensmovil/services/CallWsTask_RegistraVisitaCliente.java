/*
 * Sends locally stored client-visit records to a web service in the background and writes the
 * server's ids back into local storage. Before calling execute, the caller sets the context, the
 * visit list and a parent id through the setters. onPreExecute takes a session-wide connection
 * flag, cancelling itself if another task already holds it, drops visits that have no date and may
 * show a progress dialog. doInBackground saves each visit locally, builds the request items, calls
 * the service and records the estimated bytes exchanged. onPostExecute matches the response items
 * to the sent visits, stores their server ids, releases the flag and tells the parent chosen by
 * the parent id about success, error or no connection.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RegistroVisitaDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemRegistroVisitaRequest;
import com.alrerix.sgfens.ws.response.InsertRegistroVisitaClienteResponse;
import com.alrerix.sgfens.ws.response.WsItemRegistroVisitaCliente;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase que maneja de forma asincrona el registro de la visita que se hace a un cliente.
 * Cuando te encuentres en un map mandas un registro que es por medio de GPS, y por esto mismo no se guarda el id del cliente
 * en el que te encuentras, por esto tienes que consultar el id del cliente y despues de eso guardar el registro
 */
@Deprecated
public class CallWsTask_RegistraVisitaCliente extends AsyncTask<Void, Void, String> {

	/**
	 * Process name used as the key of the data-consumption row that doInBackground creates or
	 * updates after each call.
	 */
	public static final String PROCESO_REGISTRO_VISITA = "Proceso: Registro visita cliente";

	private Context applicationContext;
	/**
	 * Input visits supplied through setData; onPreExecute reads them before any other step.
	 */
	private List<RegistroVisitaClienteMovil> data;

	/**
	 * Subset of data whose date is set; the request arrays below are sized and indexed by this
	 * list.
	 */
	private List<RegistroVisitaClienteMovil> envio;
	/**
	 * Request items built in doInBackground, one slot per entry of envio; a slot is null when
	 * building it threw.
	 */
	private WsItemRegistroVisitaRequest[] datos;
	private ProgressDialog dialog;
	private Gson gson = new Gson();
	
	//Id de la actividad padre
	public static final int PARENT_BACKGROUND = 1;
	/**
	 * Parent ids pick which activity is cast from applicationContext for callbacks; any other
	 * value, including the default -1, is treated as a ClientesListActivity.
	 */
	public static final int PARENT_CLIENTES_PRO  = 2;
	public static final int PARENT_DETALLE_PRO  = 3;
		
	//Valor por omisión de parent_activity es "-1"
	private int parent_activity_id = -1;

	/**
	 * Static, so every instance of this task reads and writes the same session object and its
	 * connection flag.
	 */
	private static DatosSesion appSesion;
    /**
     * Copies of the sent visits in envio order; onPostExecute writes server ids into them by
     * index.
     */
    RegistroVisitaClienteMovil registroMovil[];
    /**
     * Created in doInBackground and reused in onPostExecute to save the server ids, so it is null
     * if the background step did not run.
     */
    private RegistroVisitaClienteMovilBO registroBO;
    /**
     * Local row id of the last visit that updateOrCreate saved successfully; it is the value
     * passed to the parent callbacks, and it stays 0 if none was saved.
     */
    private int idMovil = 0;
    private Preference preference;
	
	//Flag que indica si el cliente solicita la sinc a un cierto empleado (el master usuario)
	private boolean sincronizacionForzadaUsuario = false;

	//Indica si esta tarea fue la que tomo la bandera de conexion de la sesion
	private boolean sesionAdquirida = false;

	@Override
	protected void onPreExecute() 
	{
		// The session is the Application object reached through the supplied context, so
		// setApplicationContext must be called before execute.
		appSesion  = (DatosSesion)this.getApplicationContext().getApplicationContext();
		preference = new Preference(applicationContext);
		if(appSesion== null)
		{
			DatosSesionBO sesionBO = new DatosSesionBO(applicationContext, null);
			sesionBO.loadPreferences();
			appSesion = sesionBO.getAppSesion();
		}
		// The flag serves as a lock shared by every task: if it is already set, this task cancels
		// itself and onCancelled runs instead of onPostExecute. Otherwise the task takes the flag
		// and remembers that it did.
		if(appSesion.isServicioBackgroundConexionActivo())
		{
			this.cancel(true);
			return;
		}
		else
		{
			appSesion.setServicioBackgroundConexionActivo(true);
			sesionAdquirida = true;
		}
		
		// SE VALIDA POR CADA REGISTRO DE VISITA SU FECHA Y HORA
		envio = new ArrayList<RegistroVisitaClienteMovil>();
		// Visits with a null date are left out entirely: they are neither sent to the server nor
		// saved locally.
		for (RegistroVisitaClienteMovil registro : data)
		{
			if(registro.getFechaHoraDate() != null)
			{
				envio.add(registro);
			}
		}
		
		// Background runs show no dialog, because applicationContext is then a service and not an
		// activity.
		if(this.getParent_activity_id() != PARENT_BACKGROUND)
		{
			if(data != null)
			{
				dialog = ProgressDialog.show(
						applicationContext, "Registrando visita", "Conectando a servidor para registrar la visita. Espere...", true);
			}
		}
	}

	@Override
	protected String doInBackground(Void... params) 
	{
		// A task cancelled in onPreExecute skips the network call and the byte accounting.
		if(isCancelled())
		{
			return "";
		}
		//Obtengo URL del WS
		java.net.URL urlWebService = appSesion.transformUriWsSctPos();
		int timeout = (int)appSesion.getTiempoSaludoServidor();							
		WSConexionMovil port = new WSConexionMovil_Service(urlWebService, timeout).getWSConexionMovilPort();
		String respJSON = null;
		String latitud = appSesion.getDispositivo_latitud();
		String longitud = appSesion.getDispositivo_longitud();
		
		//Construyo dto con los datos de inicio de sesion
		EmpleadoDtoRequest datosEmp = new EmpleadoDtoRequest();
		// Credentials, device id, current location and time are serialized into a separate JSON
		// argument that goes with the visit list.
		datosEmp.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
		datosEmp.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
		datosEmp.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
		datosEmp.setUbicacionLatitud(latitud);
		datosEmp.setUbicacionLongitud(longitud);
		datosEmp.setIdAuto(preference.getIdAuto());
		datosEmp.setFechaHora(DateManage.dateToWsString(new Date()));
		String jsonInicioSesion = gson.toJson(datosEmp);
		
		RegistroVisitaDtoRequest ordenes = new RegistroVisitaDtoRequest();
        registroBO = new RegistroVisitaClienteMovilBO(applicationContext);
        datos = new WsItemRegistroVisitaRequest[ envio.size() ];
        registroMovil = new RegistroVisitaClienteMovil[envio.size()];
        
        // Each visit is copied and saved locally, and its request item is filled in. One failing
        // entry only nulls its own slot and does not stop the loop.
        for (int i = 0; i < envio.size(); i++)
        {
            try 
            {
                datos[i] = new WsItemRegistroVisitaRequest();
                registroMovil[i] = new RegistroVisitaClienteMovil();
                registroMovil[i].setIdServerRegistroVisitaCliente(envio.get(i).getIdServerRegistroVisitaCliente());
                registroMovil[i].setIdMovilResgistroVisitaCliente(envio.get(i).getIdMovilResgistroVisitaCliente());
                registroMovil[i].setIdEmpresa(envio.get(i).getIdEmpresa());
                registroMovil[i].setIdEmpleado(envio.get(i).getIdEmpleado());
                registroMovil[i].setIdCliente(envio.get(i).getIdCliente());
                registroMovil[i].setFechaHoraDate(envio.get(i).getFechaHoraDate());
                registroMovil[i].setLatitud(envio.get(i).getLatitud());
                registroMovil[i].setLongitud(envio.get(i).getLongitud());
                registroMovil[i].setIdOpcion(envio.get(i).getIdOpcion());
                registroMovil[i].setComentarios(envio.get(i).getComentarios());
                // On a successful save, the copy takes the local row id, so later matching and
                // updates refer to the stored row.
                if(registroBO.updateOrCreate(registroMovil[i]))
                {
                    registroMovil[i].setIdMovilResgistroVisitaCliente((int)registroBO.row());
                    idMovil = (int)registroBO.row();
                }
                // The visit's client id is looked up as a local client to obtain the id the server
                // knows.
                ClienteMovilBO movilBO = new ClienteMovilBO(getApplicationContext(), envio.get(i).getIdCliente());//SE NECESITA CONSULTAR EL IDMOVILCLIENTE
                int idCliente = -1;
                if(movilBO.getClienteMovil() != null){
                   idCliente  = movilBO.getClienteMovil().getIdCliente(); //-1 PARA CUANDO NO SE ESTA EN UN CLIENTE Y SOLO SE USO EN GPS
                }
                // With no stored client, idCliente stays -1 and the slot is sent as an empty
                // request item.
                if(idCliente > 0)
                {
                    datos[i].setIdRegistroVisita(envio.get(i).getIdServerRegistroVisitaCliente());
                    datos[i].setIdEmpresa(envio.get(i).getIdEmpresa());
                    datos[i].setIdEmpleado(envio.get(i).getIdEmpleado());
                    datos[i].setIdCliente(idCliente);
                    datos[i].setFechaHora(DateManage.dateToWsString(envio.get(i).getFechaHoraDate()));
                    datos[i].setLatitud(envio.get(i).getLatitud());
                    datos[i].setLongitud(envio.get(i).getLongitud());
                    datos[i].setIdOpcion(envio.get(i).getIdOpcion());
                    datos[i].setComentarios(envio.get(i).getComentarios());
                }
            }catch (Exception e){
               Log.d("Error", ":" + e.toString());
               datos[i] = null;
            }
        }

		ordenes.setWsItemRegistroVisita(datos);
		String jsonOrdenes = gson.toJson(ordenes);

		long estimadoEnviados=0, estimadoRecibidos=0;
		
        try
        {
    		// The byte estimate uses the default-charset length of both JSON arguments, so it
    		// counts payload only, not HTTP overhead.
    		estimadoEnviados = jsonInicioSesion.getBytes().length + jsonOrdenes.getBytes().length;
    		
            // If this call or the read of the response throws, the error is logged and
            // estimadoRecibidos stays 0. respJSON stays null, and onPostExecute treats that as a
            // connection problem.
            respJSON = port.insertRegistroVisitaCliente(jsonInicioSesion, jsonOrdenes);

			estimadoRecibidos = respJSON.getBytes().length;
        }
        catch(Exception ex)
        {
        	Log.e(getClass().getSimpleName(), GenericMethods.exceptionStackTraceToString(ex));
            LOG.e(
                    getClass().getSimpleName(), 
                    "doInBackground", 
                    GenericMethods.exceptionStackTraceToString(ex), 
                    applicationContext);
        } 
        finally
        {            
			// The finally block runs on success and on failure, so the byte count is recorded even
			// when the call fails.
			ConsumoDatosMovil dtoConsumoDatos = new ConsumoDatosMovil();
        	ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl( this.getApplicationContext());
        	ConsumoDatosBO bo = new ConsumoDatosBO(this.getApplicationContext());
        	Date fechaHora = new Date();
        	
        	int idRegistro = dao.getIdProceso( PROCESO_REGISTRO_VISITA ); 
        	// With no existing row for the process name, id -1 and a creation date are set so that
        	// updateOrCreate inserts a new row. Otherwise it updates the row found.
        	if( idRegistro <= 0 )
        	{
        		dtoConsumoDatos.setIdConsumoDatos( -1 );
        		dtoConsumoDatos.setCreado( fechaHora );
        	}
        	else
        	{
        		dtoConsumoDatos.setIdConsumoDatos( idRegistro );
        	}
        	
        	dtoConsumoDatos.setModificado( fechaHora );
        	dtoConsumoDatos.setNombreProceso( PROCESO_REGISTRO_VISITA );
        	// Example: 900 bytes sent and 300 received give 1200; after a failed call only the 900
        	// sent bytes are carried.
        	dtoConsumoDatos.setBytesConsumidos( 0 + estimadoEnviados + estimadoRecibidos );
        	bo.updateOrCreate( dtoConsumoDatos );
        	
        	Log.d( "Bytes en el login", 
        			"Proceso:\n"+dtoConsumoDatos.getNombreProceso()
        			+ "\nCreado:\n"+dtoConsumoDatos.getCreado()
        			+ "\nModificado:\n"+dtoConsumoDatos.getModificado()
        			+ "\nConsumidos:\n"+dtoConsumoDatos.getBytesConsumidos() );
        } 
        return respJSON;
    }

	@Override
	protected void onPostExecute (String respJSON)
	{
		if(isCancelled()) 
		{
			return;
		}
		//La sincronizacion termino
		CallWsTask_RegistraVisitaCliente.appSesion.setServicioBackgroundConexionActivo(false);
		Log.d("JSON","-" + respJSON);
		boolean problemasConexionServidor = false;
		ClientesListActivity parentActNormal = null;
		// parentActNormal is set only for the default parent id, and the default branches of the
		// switches below use it.
		if(this.parent_activity_id != PARENT_BACKGROUND && 
				this.parent_activity_id != PARENT_CLIENTES_PRO &&
				this.parent_activity_id != PARENT_DETALLE_PRO ){
			parentActNormal = (ClientesListActivity)this.applicationContext;
		}
		
			CallWsTask_RegistraVisitaCliente.appSesion.setServicioBackgroundConexionActivo(false);

		if (respJSON != null)
		{
			Log.d(getClass().getSimpleName(), "Respuesta WS: "+respJSON);

			// A blank body goes to the incomplete-response branch; anything else is parsed into
			// the response type.
			if(!respJSON.trim().equals(""))
			{
				//lista contiene la repuesta del WS                                                                                                                                
				InsertRegistroVisitaClienteResponse registroResponse = gson.fromJson(respJSON, InsertRegistroVisitaClienteResponse.class);
				if(registroResponse != null)
				{
					if(!registroResponse.isError()){
						List<WsItemRegistroVisitaCliente> lista = registroResponse.getWsItemRegistroVisita();
						// Each response item is matched against the sent records by comparing
						// local client ids. Each sent record takes at most one response item.
						boolean[] asignado = new boolean[registroMovil.length];
						for(int j = 0; j < lista.size(); j++){
							Log.d("Parents", " - " + this.getParent_activity_id() + " " + 1);
                            Log.d("Registrar visita", "Numero de vistas: " + registroMovil.length);
														for(int i=0; i < registroMovil.length; i++){
                                // The lookup depends only on the item j, so every i gets the same
                                // local client for that item.
                                ClienteMovilBO clienteBO = new ClienteMovilBO(getApplicationContext());
                                ClienteMovil clienteMovil = clienteBO.findByIDServer(lista.get(j).getIdCliente());
                                Log.d("Cliente - visita", "Los datos" + registroMovil[i].getIdCliente() + " " + (lista.get(j).getIdCliente()));
                                if(!asignado[i] && registroMovil[i].getIdCliente() == clienteMovil.getIdMovilCliente()){
                                    Log.d("idServer", "-" + lista.get(j).getIdRegistroVisita());
                                    registroMovil[i].setIdServerRegistroVisitaCliente(lista.get(j).getIdRegistroVisita());
                                    // A fresh record with the local id and the new server id is
                                    // saved, so updateOrCreate updates the stored row instead of
                                    // inserting a new one.
                                    RegistroVisitaClienteMovil registro = new RegistroVisitaClienteMovil();
                                    registro.setIdMovilResgistroVisitaCliente(registroMovil[i].getIdMovilResgistroVisitaCliente());
                                    Log.d("IdMovil", "-" + registro.getIdMovilResgistroVisitaCliente());
                                    registro.setIdServerRegistroVisitaCliente(lista.get(j).getIdRegistroVisita());
                                    Log.d("idServer", "-" + registro.getIdServerRegistroVisitaCliente());
                                    registro.setIdEmpresa(registroMovil[i].getIdEmpresa());
                                    Log.d("idEmpresa", "-" + registro.getIdEmpresa());
                                    registro.setIdEmpleado(registroMovil[i].getIdEmpleado());
                                    Log.d("idEmpleado", "-" + registro.getIdEmpleado());
                                    registro.setIdCliente(registroMovil[i].getIdCliente());
                                    Log.d("idCliente", "-" + registro.getIdCliente());
                                    registro.setFechaHoraDate(registroMovil[i].getFechaHoraDate());
                                    Log.d("fecha", "-" + registro.getFechaHora());
                                    registro.setLatitud(registroMovil[i].getLatitud());
                                    Log.d("latitud", "-" + registro.getLatitud());
                                    registro.setLongitud(registroMovil[i].getLongitud());
                                    Log.d("longitud", "-" + registro.getLongitud());
                                    registro.setIdOpcion(registroMovil[i].getIdOpcion());
                                    Log.d("idOpcion", "-" + registro.getIdOpcion());
                                    registro.setComentarios(registroMovil[i].getComentarios());
                                    Log.d("comentarios", "-" + registro.getComentarios());
                                    Log.d("idServidor", "-" + registro.getIdServerRegistroVisitaCliente());
                                    Log.d("idLocal", "-" + registro.getIdMovilResgistroVisitaCliente());
                                    registroBO.updateOrCreate(registro);
                                    asignado[i] = true;
                                    break;
                                }

                            }

						}
					}//end IF NOT ERROR

					// Callbacks follow the server's error flag: on success the list and detail
					// screens get the local id. On error the detail screen and the default list
					// get the whole response, while the pro list gets only the local id.
					if(!registroResponse.isError())
					{
						//Registra visita Exito
						Log.d("No es error", "No es " +this.getParent_activity_id());
						switch (this.getParent_activity_id())
						{
							case PARENT_BACKGROUND :
							break;
							case PARENT_CLIENTES_PRO :
								((ClientesListProActivity)this.applicationContext).registrVisitaServidor_Exito(idMovil);
							break;
							case PARENT_DETALLE_PRO :
								((DetalleClienteProActivity)this.applicationContext).registrVisitaServidor_Exito(idMovil);
								break;
							default:
								parentActNormal.registrVisitaServidor_Exito(idMovil);
							break;
						}
					}
					else
					{
						Log.d("Si es error", "Este " + registroResponse.getMsgError());
						switch (this.getParent_activity_id())
						{
							
							
							case PARENT_BACKGROUND :
							break;
							case PARENT_CLIENTES_PRO :
								((ClientesListProActivity)this.applicationContext).registrVisitaServidor_Error(idMovil);
							break;
							case PARENT_DETALLE_PRO :
								((DetalleClienteProActivity)this.applicationContext).registrVisitaServidor_Error(registroResponse);
								break;
							default:
								parentActNormal.registrVisitaServidor_Error(registroResponse);
							break;
						}
					}//end IF SI ERROR!!!
					
					if(this.parent_activity_id ==  PARENT_BACKGROUND)
					{
						SyncPedidosAndCobranzaService parent = (SyncPedidosAndCobranzaService)applicationContext;
						if(registroResponse.isError())	
						{
							String msgError = registroResponse.getMsgError();
						}
					}
					
				}
                else
                {
					// A body that Gson turns into null is reported to the user and then handled as
					// a connection problem below.
					Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
					problemasConexionServidor = true;
				}
			}
			else
			{
				Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. " +
						"Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
				Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VAC\u00cdA O LA UBICACI\u00d3N DEL EMPLEADO NO HA CAMBIADO");
				problemasConexionServidor = true;
			}
		}
		else
		{
			Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VAC\u00cdA O LA UBICACI\u00d3N DEL EMPLEADO NO HA CAMBIADO");
			problemasConexionServidor = true;
		}

		// Null, blank and null-parsed responses all end here, so every non-background parent gets
		// the no-connection callback with the last local id.
		if(this.parent_activity_id != PARENT_BACKGROUND && problemasConexionServidor){
			//Sin conexion a la internet
			switch (this.getParent_activity_id())
			{
				case PARENT_BACKGROUND :
					break;
				case PARENT_CLIENTES_PRO :
					((ClientesListProActivity)this.applicationContext).registrVisitaServidor_SinConexion(idMovil);
					break;
				case PARENT_DETALLE_PRO :
					((DetalleClienteProActivity)this.applicationContext).registrVisitaServidor_SinConexion(idMovil);
					break;
				default:
					parentActNormal.registrVisitaServidor_SinConexion(idMovil);
					break;
			}
		}
		// The dialog exists only when onPreExecute showed it, so it is closed after every parent
		// branch.
		if(dialog != null)
		{
			dialog.cancel();
		}

	}
	
	@Override
	protected void onCancelled( String result )
	{
		// A cancel issued in onPreExecute leaves sesionAdquirida false, so the flag held by
		// another task is left as it is.
		if(dialog != null)
		{
			dialog.cancel();
		}
		// This releases the shared lock only when this task was the one that took it.
		if(sesionAdquirida && appSesion.isServicioBackgroundConexionActivo()){
			appSesion.setServicioBackgroundConexionActivo(false);		
		}
	}

	/**
	 * Returns the context given through the setter: an activity or a service, depending on the
	 * parent id.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public List<RegistroVisitaClienteMovil> getData() {
		return data;
	}

	/**
	 * Must be set before execute: onPreExecute iterates this list without first checking it for
	 * null.
	 */
	public void setData(List<RegistroVisitaClienteMovil> data) {
		this.data = data;
	}

	/**
	 * Holds the request items only after doInBackground has built them.
	 */
	public WsItemRegistroVisitaRequest[] getDatos() {
		return datos;
	}

	public void setDatos(WsItemRegistroVisitaRequest[] datos) {
		this.datos = datos;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Must be set before execute: onPreExecute uses it to decide on the dialog, and onPostExecute
	 * uses it to cast the context.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

}
