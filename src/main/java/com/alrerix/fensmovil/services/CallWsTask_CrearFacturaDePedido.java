/*
 * Asks the server to generate an invoice for an order that is already registered there. It runs as
 * an AsyncTask started from one of three order or quick-sale screens. Before execute, the caller
 * sets the context, the order, the screen id and optional e-mail recipients. onPreExecute
 * validates the order and shows a wait dialog; doInBackground sends the employee credentials and
 * the invoice request as two JSON strings and records the bytes exchanged. onPostExecute stores
 * the returned fiscal receipt locally and hands the parsed response back to the calling screen,
 * while the session's background-connection flag stays raised from start until the result arrives
 * or the task is cancelled.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearFacturaDePedidoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.CrearFacturaResponse;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;

import java.util.Date;
import java.util.List;

/**
 * Inputs come only through setters, and setApplicationContext must be called before execute
 * because onPreExecute immediately casts that context's application object to the session.
 */
@Deprecated
public class CallWsTask_CrearFacturaDePedido extends AsyncTask<Void, Void, String> {
	
	/**
	 * Values for parent_activity_id, each choosing the wait message and the screen class the
	 * context is cast to when reporting back; any other value, including the default -1, gets the
	 * generic message and no screen callback.
	 */
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 2;
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 3;
	
	/**
	 * Static, so it is shared by every instance of this task and reassigned in each onPreExecute;
	 * doInBackground and onCancelled read it from here.
	 */
	private static DatosSesion appSesion; 
	private Context applicationContext;
	
	private Gson gson;
	/**
	 * Stays null when onPreExecute cancels, which is why both closing paths check it before
	 * cancel().
	 */
	private ProgressDialog dialog = null;
	
	private int parent_activity_id = -1;

	private PedidoMovil pedidoMovilDto = null;
	private List<String> listaCorreosDestinatarios;
	private boolean enviarCorreoRepresentacionImpresa = false;
	
	/**
	 * Only the Gson instance is built here; every other value comes from the setters below.
	 */
	public CallWsTask_CrearFacturaDePedido()
	{
		gson = new Gson();
	}
	
	@Override
	protected void onPreExecute() {
		// The application object must be a DatosSesion, otherwise this cast throws before any of
		// the checks below run.
		appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
		// Raised here and lowered either in onPostExecute or in onCancelled.
		appSesion.setServicioBackgroundConexionActivo(true);
		
		// A missing order, or one without a positive server id, cancels the task, so
		// doInBackground returns at once and onCancelled runs in place of onPostExecute, without
		// any dialog being shown.
		if(pedidoMovilDto == null ){
			MessageBox.infoBox(applicationContext, "No especíﬁcado", "No se específico un registro de pedido local para facturar en servidor.", 1).show();
			cancel(true);
		}
		else if(pedidoMovilDto.getIdServerPedido() <= 0){
			MessageBox.infoBox(applicationContext, "No registrado en servidor", "El pedido que se quiere facturar en el servidor no esta registrado aún.", 1).show();
			cancel(true);
		}
		else
		{
			// Kept for an unknown parent id; the three known ids replace it with shorter texts.
			String msgEspere = "Generando Factura en servidor. \nEste proceso puede tardar varios minutos...";
			
			switch (getParent_activity_id()) {
				case PARENT_ACTIVITY_PEDIDO_NUEVO:
					msgEspere = "Generando Factura en servidor...";
					break;
				case PARENT_ACTIVITY_VENTA_RAPIDA:
					msgEspere = "Generando Factura de la Venta rápida en servidor...";
					break;
				case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
					msgEspere = "Generando Factura en servidor...";
					break;
				default:
					break;
			}		
			
			// Indeterminate dialog that stays open until onPostExecute or onCancelled closes it.
			dialog = ProgressDialog.show(applicationContext, "Espere", msgEspere, true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Reached after onPreExecute rejected the order; the returned value goes only to
		// onCancelled.
		if ( isCancelled() ) return"";
		
		WSConexionMovil_Service servicioConexion = new WSConexionMovil_Service( appSesion.transformUriWsSctPos() , 600000);
		WSConexionMovil wsConexionMovilPort =servicioConexion.getWSConexionMovilPort();
		// Stays null if the call throws, and onPostExecute treats null as a failed call and
		// invokes the screen's SinConexion callback.
		String respuestaJson = null;
			
		if ( appSesion != null ){
			
			String lati = appSesion.getDispositivo_latitud();
			String longi = appSesion.getDispositivo_longitud();
			
			EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
			// Credentials, IMEI and location come from the session and travel as a JSON argument
			// separate from the invoice request.
			empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
			empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
			empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
			empleado.setUbicacionLatitud(lati);
			empleado.setUbicacionLongitud(longi);			
			
			CrearFacturaDePedidoRequest crearFacturaRequest = new CrearFacturaDePedidoRequest( );
			// From the local order, only the server id, addenda and addenda data are sent.
			crearFacturaRequest.setIdServerPedido(pedidoMovilDto.getIdServerPedido());
			crearFacturaRequest.setAddenda( pedidoMovilDto.getAddenda());
			crearFacturaRequest.setDatosAddenda( pedidoMovilDto.getDatosAddenda());

			// The list is copied into an array, and recipients and the e-mail flag go into the
			// request only when the list is non-null and non-empty, so with an empty list a true
			// flag is not sent.
			String [] cadenaListaCorreos = null;
			if (getListaCorreosDestinatarios() != null) {
				cadenaListaCorreos = new String[getListaCorreosDestinatarios().size()];
				int indice = 0;
				for (String email: getListaCorreosDestinatarios()) {
					cadenaListaCorreos[indice] = email;
					indice ++;
				}
			}
			if (cadenaListaCorreos != null) {
				if (cadenaListaCorreos.length > 0) {
					crearFacturaRequest.setEnviarCorreoRepresentacionImpresa(isEnviarCorreoRepresentacionImpresa());
					crearFacturaRequest.setListaCorreosDestinatarios(cadenaListaCorreos);
				}
			}

			String empleadoJson =	gson.toJson(empleado);
			String crearFacturaRequestJson  = gson.toJson(crearFacturaRequest);
			
			// Queda en 0 si la llamada al servicio falla
			long bytesConsumidos = 0;
	
			try 
			{
				// Sizes use the platform default charset; e.g. 300 bytes of employee JSON, 500 of
				// request and a 2000-byte reply give 2800.
				int numBytesEnviados = empleadoJson.getBytes().length;
				numBytesEnviados += crearFacturaRequestJson.getBytes().length;
				
				respuestaJson = wsConexionMovilPort.crearFacturaDePedido(empleadoJson, crearFacturaRequestJson);
				
				// A null reply makes this throw, so the catch logs it and bytesConsumidos stays 0.
				int numBytesRecibidos = respuestaJson.getBytes().length;
				
				bytesConsumidos = numBytesRecibidos + numBytesEnviados;
			}
			catch (Exception e)
			{
				Log.d(getClass().getSimpleName(), e.toString());
			}
			finally
			{
				// Runs whether or not the call succeeded, so every attempt passes a usage record
				// for PROCESO_CREA_FACTURA_PEDIDO to updateOrCreate.
				ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
				ConsumoDatosDaoImpl consumoDatoImpl = new ConsumoDatosDaoImpl(this.getApplicationContext());
				ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(this.getApplicationContext());
				Date hoy = new Date();
				// An id of zero or less means no row exists yet for this process, so the record is
				// marked new with -1 and a creation date; otherwise the existing row id is reused.
				long idTemp = consumoDatoImpl.getIdProceso(PROCESO_CREA_FACTURA_PEDIDO);
				if(idTemp <= 0){
					consumoDatos.setIdConsumoDatos(-1);
					consumoDatos.setCreado(hoy);
				}
				else{
					consumoDatos.setIdConsumoDatos((int) idTemp);
				}
				consumoDatos.setModificado(hoy);
				consumoDatos.setNombreProceso(PROCESO_CREA_FACTURA_PEDIDO);
				consumoDatos.setBytesConsumidos(bytesConsumidos);
				consumoDatosBO.updateOrCreate(consumoDatos);
				Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() +
				            "\nCreado:\n" + consumoDatos.getCreado() +
				            "\nModificado:\n" + consumoDatos.getModificado() +
				            "\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
			}						
		}		
		return respuestaJson;
	}	
	

	@Override
	protected void onPostExecute(String respuestaJson) {
		if ( isCancelled() ) return;

		boolean errorEnServicio = false;
		
		this.appSesion.setServicioBackgroundConexionActivo(false);
		
		if(respuestaJson != null)
		{
			Log.d(getClass().getSimpleName(), "Respuesta WS: "+ respuestaJson);
			// Blank replies raise a toast and fall through to the SinConexion callback below.
			if( ! respuestaJson.trim().equals("") )
			{
				CrearFacturaResponse resp = gson.fromJson(respuestaJson, CrearFacturaResponse.class);
				
				// A null parse result is treated as a changed response format.
				if(resp != null)
				{
					int parent_activity = getParent_activity_id();
					Log.d(getClass().getSimpleName(), "Respuesta WS: "+ resp.getMsgError());
					
					// Local storage happens on success and also when the server reports error
					// number 307; in that case the screen still receives
					// crearFacturaServidor_Error below.
					if ( resp.isError() == false || resp.getNumError() == 307 )
					{
						PedidoMovilBO pedidoBO = new PedidoMovilBO(applicationContext);
						if (pedidoMovilDto !=null) {
							// The server's created-object id becomes both the order's receipt id
							// and the receipt's own id, which links the two local records.
							pedidoMovilDto.setIdComprobanteFiscal((int) resp.getIdObjetoCreado());
							pedidoBO.updateOrCreate(pedidoMovilDto);
						}


						ComprobanteFiscalMovil comprobante = new ComprobanteFiscalMovil();
						ComprobanteFiscalMovilBO comprobanteFiscalBO = new ComprobanteFiscalMovilBO(applicationContext);

						String cfdiComprobanteFiscalJson = "";
						// If serializing either digital part fails, that field is stored as an
						// empty string and the receipt is still saved.
						try{
							cfdiComprobanteFiscalJson = gson.toJson(resp.getComprobanteFiscalDigital(), WSComprobanteFiscalDigital.class);
						}
						catch(Exception e){

						}

						String cfdiTimbreFiscalJson = "";
						try{
							cfdiTimbreFiscalJson = gson.toJson(resp.getTimbreFiscalDigitalResponse(), WSTimbreFiscalDigital.class);
						}
						catch(Exception e){

						}

						comprobante.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido() );
						comprobante.setIsCBB((short)0);
						comprobante.setIdComprobanteFiscal((int) resp.getIdObjetoCreado());
						comprobante.setFechaCreacionLocal(new Date());
						comprobante.setCfdiComprobanteFiscalJson(cfdiComprobanteFiscalJson);
						comprobante.setCfdiTimbreFiscalJson(cfdiTimbreFiscalJson);
						comprobante.setFolio(resp.getFolio());
						comprobante.setSerie(resp.getSerie());

						String addenda = StringManage.getValidString(pedidoMovilDto.getAddenda());
						// Only this addenda value triggers parsing of datosAddenda. Each line is
						// expected as "key|value", e.g. "sucursal|12" sets sucursal to "12". A
						// matching line with no value or no "|" sets that field to "".
						if(!addenda.trim().equals("") && addenda.trim().toUpperCase().equals("REFERENCIA724")){
							comprobante.setAddenda(addenda);
							String fechaEntrega = "", sucursal = "";
							// datosAddenda must be non-null here; text is split into lines on
							// newline, then each line on a literal pipe (escaped because split
							// takes a regex), and a later line overrides an earlier one with the
							// same key.
							String[] items = pedidoMovilDto.getDatosAddenda().split("\n");
							for (String dato : items) {
								Log.d(getClass().getSimpleName(), "onPostExecute: "+dato);
								String[] dt = dato.trim().split("\\|");
								for (String d : dt ) {
									Log.d(getClass().getSimpleName(), "onPostExecute: "+d);
									if(dt[0].trim().toUpperCase().equals("fechaEntrega".toUpperCase())){
										fechaEntrega = dt.length > 1 ? dt[1] : "";
									}
									if(dt[0].trim().toUpperCase().equals("sucursal".toUpperCase())){
										sucursal = dt.length > 1 ? dt[1] : "";
									}
								}
							}
							comprobante.setFechaEntrega(fechaEntrega);

							// Joins RFC, sucursal, then serie and folio with no separator between
							// the last two; e.g. RFC X, sucursal 12, serie A and folio 105 give
							// "X,12,A105".
							String addenda724 = appSesion.getDatosEmpresa().getRfc()+","
									+sucursal+","
									+StringManage.getValidString(resp.getSerie())+StringManage.getValidString(resp.getFolio());

							comprobante.setAddenda724(addenda724);
						}

						comprobanteFiscalBO.updateOrCreate(comprobante);
					}
					
					// Each branch casts the context to the screen class for its id; a context of
					// another class throws, which is caught and shown as a toast.
					switch (parent_activity)
					{
						case PARENT_ACTIVITY_PEDIDO_NUEVO:
							try
							{
								PedidoNuevoActivity parentObj = (PedidoNuevoActivity) this.applicationContext;
								if(resp.isError() == false)
									parentObj.crearFacturaServidor_Exito(resp);
								else
									parentObj.crearFacturaServidor_Error(resp);
							}
							catch(Exception e)
							{
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;
						case PARENT_ACTIVITY_VENTA_RAPIDA:
							try
							{
								VentaRapidaActivity parentObj = (VentaRapidaActivity) this.applicationContext;
								if(resp.isError() == false)
									parentObj.crearFacturaServidor_Exito(resp);
								else
									parentObj.crearFacturaServidor_Error(resp);
							}
							catch(Exception e)
							{
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;

						case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
							try
							{
								PedidoNuevoProActivity parentObj = (PedidoNuevoProActivity) this.applicationContext;
								if(resp.isError() == false)
									parentObj.crearFacturaServidor_Exito(resp);
								else
									parentObj.crearFacturaServidor_Error(resp);
							}
							catch(Exception e)
							{
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(getClass().getSimpleName(), e.toString());
							}
							break;


						default:
							break;
					}
				}
				else
				{
					Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
					errorEnServicio = true;
				}				
				
			}
			else
			{
				Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
				errorEnServicio = true;
			}
		}
		else
		{
			Log.d(getClass().getSimpleName(), "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
			errorEnServicio = true;
		}

		// Null replies, blank replies and null parses end up here, and any exception from the
		// screen's SinConexion callback is only printed.
		if (errorEnServicio) {
			switch (getParent_activity_id())
			{
				case PARENT_ACTIVITY_PEDIDO_NUEVO:
					try
					{
						PedidoNuevoActivity parentObj = (PedidoNuevoActivity) this.applicationContext;
						parentObj.crearFacturaServidor_SinConexion();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				case PARENT_ACTIVITY_VENTA_RAPIDA:
					try
					{
						VentaRapidaActivity parentObj = (VentaRapidaActivity) this.applicationContext;
						parentObj.crearFacturaServidor_SinConexion();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;
				case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
					try
					{
						PedidoNuevoProActivity parentObj = (PedidoNuevoProActivity) this.applicationContext;
						parentObj.crearFacturaServidor_SinConexion();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;


				default:
					break;
			}

		}

		
		// Closed last, after the screen callbacks have run.
		if(dialog != null)
			dialog.cancel();
	}
	
	@Override
	protected void onCancelled(String s) {
		if(dialog != null)
			dialog.cancel();
		
		if(appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);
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

	public PedidoMovil getPedidoMovilDto() {
		return pedidoMovilDto;
	}

	public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
		this.pedidoMovilDto = pedidoMovilDto;
	}

	public boolean isEnviarCorreoRepresentacionImpresa() {
		return enviarCorreoRepresentacionImpresa;
	}

	public void setEnviarCorreoRepresentacionImpresa(boolean enviarCorreoRepresentacionImpresa) {
		this.enviarCorreoRepresentacionImpresa = enviarCorreoRepresentacionImpresa;
	}

	public List<String> getListaCorreosDestinatarios() {
		return listaCorreosDestinatarios;
	}

	public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios) {
		this.listaCorreosDestinatarios = listaCorreosDestinatarios;
	}

	/**
	 * Process name used both to look up and to label the data-usage record written in
	 * doInBackground.
	 */
	public static final String PROCESO_CREA_FACTURA_PEDIDO = "Proceso: Crear factura pedido";
}
