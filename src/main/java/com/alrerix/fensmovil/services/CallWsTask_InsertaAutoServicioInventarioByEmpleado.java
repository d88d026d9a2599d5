/*
 * Sends an employee's auto-service inventory movements to the mobile web service in the background
 * and hands the reply back to the screen that asked for it. Before execute the caller sets the
 * context, parent activity id, Venta, warehouse id and movement type through the setters.
 * onPreExecute loads the session, shows a progress dialog and claims the session's
 * background-connection flag, or cancels the task if the flag is taken or the app works offline.
 * doInBackground builds the employee and request JSON, calls the port and records the bytes used.
 * onPostExecute or onCancelled then releases the flag and calls the matching success, error or
 * no-connection handler on AutoServicioInventarioActivity.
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
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.AutoServicioInventarioRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemConceptoRequest;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.util.Date;

public class CallWsTask_InsertaAutoServicioInventarioByEmpleado extends AsyncTask<Void, Void, String>{

	/**
	 * Static, so it is shared by every instance of this task; onPreExecute assigns it, and the
	 * later steps read it.
	 */
	private static DatosSesion appSesion;

	private Context applicationContext;
	private Gson gson;
	private Administracion administracion;
	private ProgressDialog dialog;
	/**
	 * Guards onCancelled so its body runs once, even though onPreExecute calls it directly and the
	 * framework can call it again after cancel(true).
	 */
	private boolean onCancelCall = false;
	/**
	 * True when onPreExecute refused to start because another connection process was active or
	 * offline mode was on; both doInBackground and onPostExecute then stop early.
	 */
	private boolean canceladoPorProcesoBGActivo = false;
	/**
	 * Starts at -1, which matches neither constant: a dialog is still shown, but with an empty
	 * message and no activity callbacks.
	 */
	private int parent_activity_id = -1;
	//Constantes para identificar el id de la actividad funcional que invoca al webservice
	public final static int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO = 1;
	public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;

	public static final String  PROCESO_NOMBRE = "Proceso: InsertaAutoServicioInventario";

	/**
	 * Id del almacen-bodega atendido por el empleado
	 */
	private int idAlmacen;

	/**
	 * Tipo de movimiento del Auto Servicio Inventario
	 */
	private int tipoMovimientoAutoServicio;

	private Venta ventaDto;

	public CallWsTask_InsertaAutoServicioInventarioByEmpleado(){
		this.administracion = Administracion.INSTANCE;
		this.gson = new Gson();
	}

	@Override
	protected void onPreExecute() {
		String mensaje;

		// The context field must be set before execute, because it is dereferenced here. Its
		// application context is cast to DatosSesion, and the saved preferences are loaded only
		// when that cast result is null.
		if( (appSesion = (DatosSesion) getApplicationContext().getApplicationContext()) == null){
			DatosSesionBO datosBO = new DatosSesionBO(applicationContext, null);
			datosBO.loadPreferences();

			appSesion = datosBO.getAppSesion();
		}

		mensaje = "";
		// Only the inventory screen gets a message; any other id keeps the empty string.
		switch (parent_activity_id) {
			case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:
				mensaje = "Almacenando movimientos de Auto Servicio Inventario...";
				break;
		}

		// The background service has no screen to show a dialog on, so it gets none. Failures to
		// show the dialog are only printed.
		if(parent_activity_id != PARENT_ACTIVITY_BACKGROUND_SERVICE) {
			try {

				dialog = ProgressDialog.show(
						applicationContext,
						"Espere",
						mensaje,
						true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The session flag works as a lock so that only one connection process runs at a time. It
		// is taken only when it is free and offline mode (getTrabajarFueraLinea() == 1) is off.
		if(!appSesion.isServicioBackgroundConexionActivo() && administracion.getTrabajarFueraLinea() != 1){
			Log.e("onPree", "Todo bien");

			appSesion.setServicioBackgroundConexionActivo(true);
		}else{

			Log.e("onPree", "esta activo o activto el fuera de linea");

			Log.d(getClass().getSimpleName(), "Hay un proceso activo");

			canceladoPorProcesoBGActivo = true;

			// cancel(true) is followed by a direct onCancelled("") so the user gets feedback at
			// once; onCancelCall keeps a later framework call from repeating it.
			cancel(true);
			onCancelled("");
		}
	}

	/**
	 * Metodo que devolvera la respuesta proporcionada por el WS al registrar los movimientos de Auto Servicio Inventario del empleado.
	 * En caso de no poder establecer conexion el valor devuelto por el método sera null.
	 */
	@Override
	protected String doInBackground(Void... params) {

		Log.e("doInBackground", "intentaro correo");

		// Returns null without building or sending anything when the task was refused in
		// onPreExecute.
		if(isCancelled() || canceladoPorProcesoBGActivo){
			Log.d(getClass().getSimpleName(),"doInBG - - - Hay un proceso activo en BG se cancelará el actual"
					+ "proceso");
			return null;
		}

		WSConexionMovil wsPort = null;
		EmpleadoDtoRequest empleado;

		String respuesta;

		String empleadoWSJson;
		String pedidoWSJson;

		long bytesEnviados = 0;
		long bytesRecibidos = 0;
		ConsumoDatosMovil consumoDto;
		ConsumoDatosBO consumoDatosBO;

		//Hara el llamado al WS
		WSConexionMovil_Service wsService = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),500000);
		wsPort = wsService.getWSConexionMovilPort();

		// With no logged-in user the result is null, which onPostExecute reports as a lost
		// connection.
		if(appSesion == null || appSesion.getUser_2() == null){
			return null;
		}

		String latitud = appSesion.getDispositivo_latitud();
		String longitud = appSesion.getDispositivo_longitud();

		// Credentials, device IMEI, location, timestamp and battery level travel with every
		// request as a separate JSON argument.
		empleado = new EmpleadoDtoRequest();
		empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
		empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
		empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
		empleado.setUbicacionLatitud(latitud);
		empleado.setUbicacionLongitud(longitud);
		empleado.setFechaHora(DateManage.dateToWsString(new Date()));
		empleado.setPorcentajeBateria(appSesion.getDispositivoBateriaPorcentaje());//bateria

		respuesta = null;

		if(appSesion.getUser_2() != null ){

			empleadoWSJson = gson.toJson(empleado);

			//Codificandolo en tipo de dato request ws
			AutoServicioInventarioRequest autoServicioInventarioRequest;
			WsItemConceptoRequest[] productosAutoServicioRequest;

			autoServicioInventarioRequest = new AutoServicioInventarioRequest();

			// One request item per product, in list order, carrying concept id, quantity and
			// employee-inventory id. ventaDto must be set; an empty product list sends an empty
			// array.
			productosAutoServicioRequest = new WsItemConceptoRequest[ventaDto.getProductosVenta().size()];

			int i =0;
			for(VentaProductoDto p : ventaDto.getProductosVenta()){
				productosAutoServicioRequest[i] = new WsItemConceptoRequest();
				productosAutoServicioRequest[i].setIdConcepto(p.getProducto().getIdConcepto());
				productosAutoServicioRequest[i].setCantidad(p.getCantidad());
				productosAutoServicioRequest[i].setIdInventarioEmpleado(p.getIdInventarioEmpleado());
				i++;
			}

			autoServicioInventarioRequest.setWsItemConceptoRequest(productosAutoServicioRequest);

			// Only the value 1 turns on the initial-inventory option; any other value sends false.
			if(administracion.getGenerarInvInicAutoin() == 1) {
				autoServicioInventarioRequest.setActivarInventarioInicial(true);
			}else{
				autoServicioInventarioRequest.setActivarInventarioInicial(false);
			}

			autoServicioInventarioRequest.setIdAlmacen(idAlmacen);
			autoServicioInventarioRequest.setTipoMovimiento(tipoMovimientoAutoServicio);

			pedidoWSJson = gson.toJson(autoServicioInventarioRequest);

			try{
				LOG.g(
						getClass().getSimpleName(),
						"doBackground",
						"Se envian los datos: " + pedidoWSJson,
						getApplicationContext());

				// Sizes are counted with getBytes() in the platform default charset, over both
				// JSON strings that are sent.
				bytesEnviados = empleadoWSJson.getBytes().length;
				bytesEnviados += pedidoWSJson.getBytes().length;

				respuesta = wsPort.insertaAutoServicioInventarioByEmpleado(
						empleadoWSJson,
						pedidoWSJson);

				// A null reply throws here. The catch below logs it, bytesRecibidos stays 0 and
				// null is returned.
				bytesRecibidos = respuesta.getBytes().length;

			}catch(Exception e){
				LOG.e(
						getClass().getSimpleName(),
						"onPreExecute",
						"Error: " + e.getMessage(),
						getApplicationContext());
				Log.d(getClass().getSimpleName(),e.toString());
			}finally{
				///------------ Datos para registrar cantidad de datos consumidos en un Proceso ----------- ///

				//Creando y asignardno los datos del proceso consumo; bytes recibidos = 0 si no hubo respuesta
				consumoDto = new ConsumoDatosMovil();
				// The finally block runs whether or not the call succeeded, so failed attempts
				// still record the bytes they sent.
				ConsumoDatosDaoImpl consumoDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());

				consumoDatosBO  = new ConsumoDatosBO(getApplicationContext());
				Date fechaActual = new Date();
				int idProceso = consumoDaoImpl.getIdProceso(PROCESO_NOMBRE);

				// When no record exists for this process name (id <= 0), id -1 and a creation date
				// are set, so updateOrCreate treats it as new. For example, 120 plus 300 bytes
				// sent and 80 received record 500.
				if(idProceso <= 0){
					consumoDto.setIdConsumoDatos(-1);
					consumoDto.setCreado(fechaActual);
				}else{
					consumoDto.setIdConsumoDatos(idProceso);
				}

				consumoDto.setModificado(fechaActual);
				consumoDto.setNombreProceso(PROCESO_NOMBRE);
				consumoDto.setBytesConsumidos(bytesEnviados + bytesRecibidos);

				consumoDatosBO.updateOrCreate(consumoDto);

				Log.d(
						"Bytes en el login",
						"Proceso:\n" + consumoDto.getNombreProceso() +
								"\nCreado:\n" + consumoDto.getCreado() +
								"\nModificado:\n" + consumoDto.getModificado() +
								"\nConsumidos:\n" + consumoDto.getBytesConsumidos());
			}

			return respuesta;

		}else
			return null;
	}

	@Override
	protected void onPostExecute(String respJSON) {

		// A cancelled task only closes the dialog here; releasing the lock is left to onCancelled.
		if(isCancelled() || canceladoPorProcesoBGActivo){
			if(dialog != null)
				dialog.cancel();

			return;
		}

		// Releases the lock that onPreExecute took, before any parsing, so a bad reply cannot
		// leave it held.
		appSesion.setServicioBackgroundConexionActivo(false);

		WSResponse wsResponse;

		boolean handleErrorMessage;
		handleErrorMessage = false;

		// Null covers a missing user, a failed call and a null reply from the service alike.
		if(respJSON == null){//No se pudo hacer la conexión al servidor

			Toast.makeText(
					applicationContext,
					"Sincronización no efectuada. Posible desconexión.",
					Toast.LENGTH_SHORT).show();

			handleErrorMessage = true;

		}else{
			Log.d(getClass().getSimpleName(),"Respuesta WS: " + respJSON);

			// An empty or whitespace-only reply is treated as incomplete rather than parsed.
			if( !respJSON.trim().equals("")){
				//Proceso completado en el Web Service, se ha recibido una respuesta

				wsResponse = gson.fromJson(respJSON, WSResponse.class);
				if(wsResponse != null){
					Log.d(getClass().getSimpleName(),"Respuesta WS: " + wsResponse.getMsgError());

                    // Only the inventory screen is notified; for the background service a parsed
                    // reply needs no further action.
                    switch (parent_activity_id) {
						case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:
							try{
								// If the context is not that activity, the cast throws and the
								// user sees a toast instead.
								AutoServicioInventarioActivity autoServicioInventarioActivity = (AutoServicioInventarioActivity)applicationContext;

								// isError() chooses between the success and error handlers, and
								// both receive the whole parsed response.
								if(!wsResponse.isError()){
									autoServicioInventarioActivity.registroAutoServicioInventario_Exito(wsResponse);
								}else{
									autoServicioInventarioActivity.registroAutoServicioInventario_Error(wsResponse);
								}

							} catch(Exception e){
								Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
								Log.d(getClass().getSimpleName(),e.toString());
							}
							break;
					}
				}else{//La respuesta devuelve null por algun desperfecto en la forma en como se transformo el JSON de respuesta
					handleErrorMessage = true;
					Log.d(getClass().getSimpleName(),"****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
                }

			}else{//Se recibio la cadena JSON con información en blanco
				handleErrorMessage = true;

				Toast.makeText(
						applicationContext,
						"Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
						Toast.LENGTH_LONG).show();

				Log.d(getClass().getSimpleName(),"**** LA RESPUESTA ESTA VACÍA ");
			}
		}

		// All three failure paths (null reply, unparsable JSON, blank reply) end here, and only
		// the inventory screen is told to handle the no-connection case.
		if(handleErrorMessage){
			//Mostrar mensaje solo en la actividad en la que este activo el proceso de registro
			if(parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO){
				try {
					AutoServicioInventarioActivity autoServicioInventarioActivity = (AutoServicioInventarioActivity) applicationContext;
					autoServicioInventarioActivity.registroAutoServicioInventario_SinConexion();
				} catch (Exception e) {
					LOG.e(
							getClass().getSimpleName(),
							"onPostExecute",
							"Error: " + e.getMessage(),
							getApplicationContext());
				}
			}
		}

		if(dialog != null)
			dialog.cancel();
	}

	@Override
	protected void onCancelled(String resp) {
		if(onCancelCall == false){
			Log.d(getClass().getSimpleName(),"Entra a la parte de cancelado");

			if(dialog != null)
				dialog.cancel();

			// When the cancel came from a busy lock, that lock belongs to the other process and is
			// left alone; otherwise this task releases it if it is still set.
			if(canceladoPorProcesoBGActivo){

				//Mostrar mensaje solo en la actividad en la que este activo el proceso de registro
				switch (parent_activity_id) {
					case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:

						try {
							AutoServicioInventarioActivity autoServicioInventarioActivity = (AutoServicioInventarioActivity) applicationContext;
							autoServicioInventarioActivity.registroAutoServicioInventario_SinConexion();
						} catch (Exception e) {
							LOG.e(
									getClass().getSimpleName(),
									"onCancelled",
									"Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "
											+ GenericMethods.exceptionStackTraceToString(e),
									applicationContext);
						}
						break;
				}
			}else{
				if(appSesion.isServicioBackgroundConexionActivo()){
					appSesion.setServicioBackgroundConexionActivo(false);
				}
			}

			onCancelCall = true;
		}
	}

	/**
	 * Returns the context the caller set, which every step uses for dialogs, toasts, logs and
	 * activity casts, not the Android application context.
	 */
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

	/**
	 * Holds the Venta whose product list doInBackground turns into request items.
	 */
	public Venta getAutoServicioSesion() {
		return ventaDto;
	}

	public void setAutoServicioSesion(Venta ventaDto) {
		this.ventaDto = ventaDto;
	}

	/**
	 * The warehouse id is copied into the request without validation.
	 */
	public int getIdAlmacen() {
		return idAlmacen;
	}

	public void setIdAlmacen(int idAlmacen) {
		this.idAlmacen = idAlmacen;
	}

	public int getTipoMovimientoAutoServicio() {
		return tipoMovimientoAutoServicio;
	}

	public void setTipoMovimientoAutoServicio(int tipoMovimientoAutoServicio) {
		this.tipoMovimientoAutoServicio = tipoMovimientoAutoServicio;
	}
}
