/*
 * Sends one pending gift-offer record to the server's insertaOfertasPendientes web method as JSON.
 * On success it saves the server-assigned id locally and marks the record as no longer modified.
 * The caller sets the context, the pending record and the parent id, then executes the task.
 * onPreExecute claims the session-wide connection flag and, for foreground parents, shows a
 * progress dialog. doInBackground builds and sends the request and returns "" when there is no
 * record or the call throws. onPostExecute releases the flag, stores the result and, for the
 * background service, hands control back to its syncAll.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.InsertaOfertasPendientes;
import com.alrerix.sgfens.ws.response.WSResponseInsert;
import com.alrerix.sgfens.ws.response.WsItemOfertaPendiente;

public class CallWsTask_InsertaOfertasPendientes extends AsyncTask<Void, Void, String>{
	
	private Gson gson = new Gson();
	/**
	 * Must be set before execute: it is used to reach DatosSesion, to own the progress dialog and,
	 * for PARENT_ACTIVITY_BG, it is cast to SyncPedidosAndCobranzaService.
	 */
	private Context applicationContext;
	private ProgressDialog dialog;
	private OfertaRegaloPendienteMovil listaPendiente;
	private int idVentaGenerado = 0;
	/**
	 * Private, so it can only arrive through setParent_activity_id as the raw value 100; like BG
	 * and BG_MSG, it suppresses the progress dialog.
	 */
	private final int PARENT_ACTUALIZAR_TODO=100;
	public static final int PARENT_ACTIVITY_LISTA = 1;
	//Servicio en segundo plano: al terminar continúa la sincronización
	public static final int PARENT_ACTIVITY_BG = 2;
	public static final int PARENT_ACTIVITY_CONSIGNA = 3;
	public static final int PARENT_ACTIVITY_TRACKING = 4;
	public static final int PARENT_ACTIVITY_NUEVO = 5;
	public static final int PARENT_ACTIVITY_BG_MSG = 6;
	//Atributo del Activity parent, recibido desde parent con el parent request ID
	private int parent_activity_id = -1;
	private PedidoMovil pedido = null;
	private EmpleadoMovil usuario;
	private boolean sincronizacionForzadaUsuario = false;
	/* Variables Globales */
	private DatosSesion appSesion;
	private int intentosSyncErrorServidor = 0;

	@Override
	protected void onPreExecute() {
		// getApplicationContext() here returns the field, so an unset context throws
		// NullPointerException before any work starts.
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
		// The flag is set whether or not another task already holds it; this task runs either way.
		if(!appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(true);
		getParent_activity_id();
		// Only ids other than 2, 100 and 6 get a dialog; for example 1, 3, 4, 5 and the default -1
		// all show one.
		if(getParent_activity_id()!=PARENT_ACTIVITY_BG && getParent_activity_id()!=PARENT_ACTUALIZAR_TODO && getParent_activity_id()!=PARENT_ACTIVITY_BG_MSG)
		this.dialog = ProgressDialog.show(this.getApplicationContext(), "Espere", "Guardando Informacion de recompensas...", true);
		Log.e("CT_InsertaOfertasPen","onPreExecute");
	}
	
	@Override
	protected String doInBackground(Void... params) {
		isCancelled();
		Log.e("CT_InsertaOfertasPen","InBackGround");
		
		// With no record, no request is made and "" is returned, which onPostExecute logs as an
		// empty response.
		if (listaPendiente != null) {
			Log.e("CT_InsertaOfertasPen","listaPendiente!=null");
			// A new service proxy is built for each run from the session's endpoint and its
			// timeout, narrowed to int.
			WSConexionMovil_Service tempWSCall = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
			WSConexionMovil wsInterface = tempWSCall.getWSConexionMovilPort();

			InsertaOfertasPendientes ofertapendiente = new InsertaOfertasPendientes();
			WsItemOfertaPendiente oferta = new WsItemOfertaPendiente();
			
			// Five fields are copied from the local record into the wire item, which is then
			// wrapped in the request object.
			oferta.setCantidadPendiente(listaPendiente.getCantidadPendiente());
			oferta.setIdOfertaRegalo(listaPendiente.getIdOfertaRegalo());
			oferta.setIdCliente(listaPendiente.getIdCliente());
			oferta.setIdEmpleado(listaPendiente.getIdEmpleado());
			oferta.setIdOfertaPendiente(listaPendiente.getIdOfertaPendiente());
			
			ofertapendiente.setPendiente(oferta);
			

			// Any exception from the call is logged at warn level and falls through to return "",
			// so onPostExecute takes its empty branch.
			try {
				return wsInterface.insertaOfertasPendientes(gson.toJson(ofertapendiente));
				
			} catch (Exception e) {
				Log.w("PendientesException", e.toString());
			}
		}
		return "";
	}

    @Override
    protected void onPostExecute(String respJSON) {
        // Released first, so the flag is freed on empty, error and success responses alike.
        appSesion.setServicioBackgroundConexionActivo(false);

        if (respJSON != null) {
            if (!respJSON.equals("")) {
                Log.d(getClass().getSimpleName(), "RESP: " + respJSON);
                WSResponseInsert resp = gson.fromJson(respJSON, WSResponseInsert.class);
                // On an error response nothing is stored and syncAll is not called.
                if (resp != null && !resp.isError()) {
                    Log.v("SincronizarHistorial", "ALMACENADA CON ID SERVER: " + resp.getIdObjetoCreado());

					// The server id replaces the local id, narrowed to int, before the record is
					// saved.
					listaPendiente.setIdOfertaPendiente((int)resp.getIdObjetoCreado());
					listaPendiente.setModificado(0);

							new OfertaPendienteDaoImpl(getApplicationContext()).updateOrCreate(listaPendiente);

						// Only the background parent continues the sync chain, passing its forced
						// flag and an empty message.
						if(parent_activity_id == PARENT_ACTIVITY_BG) {
							((SyncPedidosAndCobranzaService) this.applicationContext).syncAll(sincronizacionForzadaUsuario, "");
						}
					}
            } else {
                Log.e(getClass().getSimpleName(), "RESP: VACIO");
            }
        } else {
            Log.e(getClass().getSimpleName(), "RESP: NULL");
        }
        // dialog stays null for the background parents, which never created one.
        if (dialog != null) {
            dialog.cancel();
        }
    }
	public Context getApplicationContext() {
		return applicationContext;
	}

	public int getIdVentaGenerado() {
		return idVentaGenerado;
	}

	public OfertaRegaloPendienteMovil getListaPendiente() {
		return listaPendiente;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public PedidoMovil getPedido() {
		return pedido;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	@Override
	protected void onCancelled() {
		// Cancellation also frees the flag and closes any dialog, so a cancelled run does not hold
		// the connection.
		if(appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);
		if(dialog != null)
			dialog.cancel();
		super.onCancelled();
	}

	public void setApplicationContext(Context applicationContext) {

		this.applicationContext = applicationContext;
	}

	public void setIdVentaGenerado(int idVentaGenerado) {
		this.idVentaGenerado = idVentaGenerado;
	}

	public void setListaPendiente(OfertaRegaloPendienteMovil listapendiente) {
		this.listaPendiente = listapendiente;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public void setPedido(PedidoMovil pedido) {
		this.pedido = pedido;

	}

	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	
}
