/*
 * Downloads the employee's client categories and their bonus ranges from the web service and
 * mirrors them into local storage. onPreExecute takes the session from the context and cancels
 * itself if another background connection is flagged as active; otherwise it sets that flag and
 * shows a progress dialog for the screen callers. doInBackground sends a JSON request built from
 * the session user, IMEI and location, then records the bytes sent and received under this process
 * name. onPostExecute clears the flag, applies a non-error response to categories, bonuses and
 * clients, then calls back the calling screen. setApplicationContext must be called before
 * execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCategoriaBonificacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteCategoriaMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCategoriaBonificacionMovil;
import com.alrerix.fensmovil.dto.ClienteCategoriaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaClienteCategoriaResponse;
import com.alrerix.sgfens.ws.response.WsItemCategoriaBonificacion;
import com.alrerix.sgfens.ws.response.WsItemClienteCategoria;

import java.util.Date;
import java.util.List;

/**
 * AsyncTask para la ejecución del servicio WS
 * getClienteCategoriaByEmpleado.
 */
public class CallWsTask_GetClienteCategoriaByEmpleado  extends AsyncTask<Void, Void, String> {
	
	/**
	 * Key used both to look up and to save this task's data-consumption record.
	 */
	public static final String PROCESO_GET_CATEGORIAS_CLIENTE = "Proceso: Obtener categorias de clientes";
	/**
	 * Caller ids set through setParent_activity_id; ids 2 to 4 get a progress dialog and a
	 * callback, while 1 and the default -1 run without either.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_CLIENTELIST = 2;
	public static final int PARENT_ACTIVITY_CLIENTELIST_PRO = 3;
	public static final int PARENT_ACTIVITY_LIST_CLIENT_SELECT = 4;

	/**
	 * Must be the calling Activity for ids 2 to 4, because the dialog is built on it and
	 * onPostExecute casts it to the screen classes; its getApplicationContext() must be the
	 * DatosSesion application.
	 */
	private Context applicationContext;
	private int parent_activity_id = -1;

	/**
	 * Static, so it is shared by every instance of this task and reassigned in each onPreExecute.
	 */
	private static DatosSesion appSesion;
	private ProgressDialog dialog;
	private Gson gson = new Gson();

	@Override
	protected void onPreExecute() {

		appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

		// Allows one background connection at a time: a task that finds the flag set cancels
		// itself without touching the flag, because another task still owns it.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			cancel(true);
			return;
		}

		appSesion.setServicioBackgroundConexionActivo(true);

		// For any other caller the dialog stays null, which the null check at the end of
		// onPostExecute relies on.
		switch (getParent_activity_id()) {
			case PARENT_ACTIVITY_CLIENTELIST:
			case PARENT_ACTIVITY_CLIENTELIST_PRO:
			case PARENT_ACTIVITY_LIST_CLIENT_SELECT:

				dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
				dialog.setTitle("Espere");
				dialog.setMessage("Sincronizando categorias con servidor. \nEste proceso puede tardar varios minutos...");
				dialog.setIndeterminate(true);
				dialog.show();
				break;
			
			default:
				break;
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		// Set when onPreExecute cancelled the task; the network call is skipped and onCancelled
		// runs instead of onPostExecute.
		if (isCancelled()) return "";

		String respJSON = null;

		WSConexionMovil_Service service = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();

		User wsUser = null;

		wsUser = appSesion.getUser_2();

		// Reloads the session from the context once; if there is still no user, null is returned
		// before the try, so no consumption record is written.
		if (wsUser == null) {
			appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
			wsUser = appSesion.getUser_2();

			if (wsUser == null) {
				return respJSON;
			}
		}

		String empleadoUsuario = wsUser.getUser_name();
		String empleadoPassword = wsUser.getUser_pass();

		EmpleadoDtoRequest wsReq = new EmpleadoDtoRequest();
		wsReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
		wsReq.setEmpleadoUsuario(empleadoUsuario);
		wsReq.setEmpleadoPassword(empleadoPassword);
		wsReq.setUbicacionLatitud(appSesion.getDispositivo_latitud());
		wsReq.setUbicacionLongitud(appSesion.getDispositivo_longitud());
		wsReq.setFechaHora(DateManage.dateToWsString(new Date()));

		String reqJSON = gson.toJson(wsReq);

		ConsultaClienteCategoriaResponse wsResponse = new ConsultaClienteCategoriaResponse();
		long bytesEnviados = 0;
		long bytesRecibidos = 0;
		try {
			// Counts use the platform default charset; a 300-byte request and a 4,700-byte reply
			// store 5,000 bytes.
			bytesEnviados += reqJSON.getBytes().length;

			respJSON = wsConexionMovil.getClienteCategoriaByEmpleado(reqJSON);

			bytesRecibidos += respJSON.getBytes().length;
		} catch (Exception ex) {
			Log.d(getClass().getSimpleName() ,ex.toString());
			// Si la llamada falla no se registra consumo
			bytesEnviados = 0;
			bytesRecibidos = 0;
		} finally {

			// Runs after success or failure, so once the request is built a consumption row is
			// always saved, holding 0 bytes after a failed call.
			long bytes = bytesEnviados + bytesRecibidos;
			ConsumoDatosMovil  instance;
			ConsumoDatosDaoImpl addRemoteConsumoDatos;
			instance=new ConsumoDatosMovil ();
			addRemoteConsumoDatos=new ConsumoDatosDaoImpl(getApplicationContext());
			ConsumoDatosBO registroCon;
			registroCon = new ConsumoDatosBO(getApplicationContext());
			Date f = new Date();
			int idProceso=addRemoteConsumoDatos.getIdProceso(PROCESO_GET_CATEGORIAS_CLIENTE);
			// An id of zero or less means no record exists for this process, so the row gets id -1
			// and a creation date; a positive id reuses it and only the modified date and byte
			// count are set.
			if(idProceso<=0){

				instance.setIdConsumoDatos(-1);
				instance.setCreado(f);
			}else{
				instance.setIdConsumoDatos(idProceso);
			}
			instance.setModificado(f);
			instance.setNombreProceso(PROCESO_GET_CATEGORIAS_CLIENTE);
			instance.setBytesConsumidos(bytes);
			registroCon.updateOrCreate(instance);
			Log.d("Bytes en el login", "Proceso:\n" + instance.getNombreProceso() + "\nCreado:\n" + instance.getCreado() + "\nModificado:\n" + instance.getModificado() + "\nConsumidos:\n" + instance.getBytesConsumidos());
		}
		
		// Null when the call threw, otherwise the raw JSON reply.
		return respJSON;
	}

	@Override
	protected void onPostExecute(String respJSON) {

		if (isCancelled()) return;

		// Cleared before any processing, so the next sync task's onPreExecute can proceed.
		appSesion.setServicioBackgroundConexionActivo(false);

		if (respJSON != null) {

			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);

			// A blank reply, an unparsable one giving null, or one flagged as an error leaves
			// local data untouched and goes straight to the callback.
			if (!respJSON.trim().equals("")) {
				ConsultaClienteCategoriaResponse wsResp = gson.fromJson(respJSON, ConsultaClienteCategoriaResponse.class);
				if (wsResp != null && !wsResp.isError()) {

					ClienteCategoriaMovilBO clienteCategoriaBO = new ClienteCategoriaMovilBO(getApplicationContext());
					ClienteCategoriaBonificacionMovilBO clienteCategoriaBonificacionBO = new ClienteCategoriaBonificacionMovilBO(getApplicationContext());

					// Runs before the loop, so categories missing from the reply stay as
					// marcarInactivos leaves them while each listed one gets its server idEstatus,
					// and all bonuses are rebuilt from this reply only.
					clienteCategoriaBO.marcarInactivos();
					clienteCategoriaBonificacionBO.deleteAll();

					List<WsItemClienteCategoria> lstCategorias = wsResp.getListaCategorias();

					for (WsItemClienteCategoria iCategoria : lstCategorias) {
						ClienteCategoriaMovil categoria_estatus;
						try {
							// A thrown lookup and a null result both lead to a fresh category with
							// mobile id -1.
							categoria_estatus = clienteCategoriaBO.findByServerCategoria(iCategoria.getIdCategoria());
							Log.d("::::::::::::", "Categoria existente, se actualizar\u00e1 en el movil");
						} catch (Exception ex) {
							categoria_estatus = new ClienteCategoriaMovil();
							categoria_estatus.setIdMovilCategoria(-1);
						}
						try {
							if (categoria_estatus == null) {
								categoria_estatus = new ClienteCategoriaMovil();
								categoria_estatus.setIdMovilCategoria(-1);
							}
							Log.d(":::::::::::::", "El id categoria: " + iCategoria.getIdCategoria());
							categoria_estatus.setIdCategoria(iCategoria.getIdCategoria());
							Log.d(":::::::::::::", "El id nombre: " + iCategoria.getNombreClasificacion());

							categoria_estatus.setNombreClasificacion(iCategoria.getNombreClasificacion());

							categoria_estatus.setDescripcion(iCategoria.getDescripcion());

							categoria_estatus.setIdEstatus(iCategoria.getIdEstatus());
							clienteCategoriaBO.updateOrCreate(categoria_estatus);

							// Copies the category name onto every local client with that
							// id_categoria; errors here are swallowed so the bonus rows below are
							// still written.
							try {
								ClienteMovilBO clienteMovilBO = new ClienteMovilBO(getApplicationContext());
								ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(getApplicationContext());
								List<ClienteMovil> lstClientes = clienteMovilDao.findByDynamicWhere(" id_categoria=" + iCategoria.getIdCategoria(), false);
								for (ClienteMovil iCliente : lstClientes) {
									iCliente.setCategoria(iCategoria.getNombreClasificacion());
									clienteMovilBO.updateOrCreate(iCliente);
								}
							} catch (Exception e) {
							}

							// Each bonus row is linked to the server category id and carries its
							// value and day range.
							if (iCategoria.getCategoriaBonificacion() != null) {
								for (WsItemCategoriaBonificacion iBonificacion : iCategoria.getCategoriaBonificacion()) {
									ClienteCategoriaBonificacionMovil bonificacion = new ClienteCategoriaBonificacionMovil();
									bonificacion.setIdServerCategoria(iCategoria.getIdCategoria());
									bonificacion.setBonificacion(iBonificacion.getBonificacion());
									bonificacion.setDiaInicio(iBonificacion.getDiaInicio());
									bonificacion.setDiaFin(iBonificacion.getDiaFin());
									clienteCategoriaBonificacionBO.updateOrCreate(bonificacion);
								}
							}
						} catch (Exception ex) {
							// One failing category is logged and the loop continues, so a sync can
							// end with only part of the categories stored.
							Log.e("Error al insertar", "Error: " + ex.getMessage());
							ex.printStackTrace();
						}
					}
				}
			}
		}

		// The callback runs even after an empty or error reply; cast failures for ids 2 and 3 are
		// swallowed, while id 4 checks the type first.
		switch (parent_activity_id) {
			case PARENT_ACTIVITY_CLIENTELIST:
				try {
					Log.e("GetCategoria::", "updAll");
					((ClientesListActivity)applicationContext).updAll();
				} catch (Exception e) {
				}
				break;
			
			case PARENT_ACTIVITY_CLIENTELIST_PRO:

				try {
					Log.e("GetCategoria::", "descargarGrupoUsados");
					((ClientesListProActivity)applicationContext).descargarGrupoUsados();
				} catch (Exception e) {
				}
				break;

			case PARENT_ACTIVITY_LIST_CLIENT_SELECT:

				if( applicationContext instanceof ListadoClientesActivity){
					((ListadoClientesActivity)applicationContext).updAll();
				}
				break;
			
			default:
				break;
		}

		// Closed only after the callback has run.
		if (dialog != null) dialog.cancel();
	}

	/**
	 * Returns the context given to setApplicationContext, which all DAOs and BOs here are built
	 * on.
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
}
