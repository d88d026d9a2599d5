/*
 * Sends one supplier record to the server's insertProveedor web method, together with a profile of
 * the user's credentials, device IMEI and location. It records the bytes sent and received under a
 * fixed process name. On success it stores the server id locally and notifies whichever screen or
 * sync service launched it. The task takes the session-wide connection flag in onPreExecute, and
 * if another holder already has it, the task cancels itself and tells the screen the server is
 * busy. The caller sets the context, the supplier and the parent id before execute. onPostExecute
 * and onCancelled cast the context to the activity or service matching that id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProveedorMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.proveedores.DetalleProveedorActivity;
import com.alrerix.fensmovil.vista.utilidades.proveedores.NuevoProveedorActivity;
import com.alrerix.fensmovil.vista.utilidades.proveedores.NuevoProveedorExpressActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;
import com.alrerix.sgfens.ws.response.WsItemProveedor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Date;

public class CallWsTask_InsertaProveedorByEmpleado extends AsyncTask<Void, Void, String> {
	
	private Gson gson = new Gson();
	/**
	 * Must be the launching NuevoProveedorActivity, NuevoProveedorExpressActivity,
	 * DetalleProveedorActivity or SyncPedidosAndCobranzaService matching parent_activity_id;
	 * another type causes ClassCastException in the callbacks.
	 */
	private Context applicationContext;
	private ProgressDialog dialog;
	private ProveedorMovil proveedorMovil;
	/**
	 * Also the lookup key for the data-consumption row: when a row with this name exists, its id
	 * is reused so that row is updated instead of a new one being created.
	 */
	public static final String PROCESO_INSERTA_PROVEEDOR = "Proceso: Envio de proveedores";
	//CallWS empezó en Activity return como éxito a NuevoProveedorActivity
	public static final int PARENT_ACTIVITY_NUEVA = 1;
	//CallWS empezó en Activity return como éxito al servicio background (sync)
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
	//CallWS empezó en Activity return como éxito a la actividad express
	public static final int PARENT_ACTIVITY_EXPRESS = 3;
	//CallWS empezó en Activity return como éxito a la actividad de detalle (update de un proveedor existente)
	public static final int PARENT_ACTIVITY_MODIFICA = 4;
	//Atributo del Activity parent, recibido desde parent con el parent request ID
	private int parent_activity_id = -1;
	//Bandera para indicar que esta sincronizando todo manualmente lanzada por el usuario
	private boolean sincronizacionForzadaUsuario = false;
	//Bandera para indicar que esta tarea tomo la conexion
	private boolean conexionTomada = false;
	/* Variables Globales */
	private static DatosSesion appSesion;

	@Override
	protected void onPreExecute() {
		appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
		String labelCargando = "";
		// When busy, onCancelled("") is called directly to notify the screen and close any dialog.
		// cancel(true) then makes doInBackground return null at its first check and onPostExecute
		// return at once.
		if(appSesion.isServicioBackgroundConexionActivo()){
			onCancelled("");
			cancel(true);
			return;
		}else{
			conexionTomada = true;
			appSesion.setServicioBackgroundConexionActivo(true);
		}

		// The label is chosen by parent; an unknown id such as the default -1 still gets a dialog,
		// with an empty label.
		switch(getParent_activity_id()){
		case PARENT_ACTIVITY_EXPRESS:
		case PARENT_ACTIVITY_NUEVA:
			labelCargando = "Enviando proveedor en servidor...";
			break;
		case PARENT_ACTIVITY_MODIFICA:
			labelCargando = "Actualizando proveedor en servidor...";
		}
		if(getParent_activity_id()!=PARENT_ACTIVITY_BACKGROUND_SERVICE)
			this.dialog = ProgressDialog.show(this.getApplicationContext(), "Espere", labelCargando, true);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		if (isCancelled())
			return null;
		// The proxy uses the session's endpoint and its timeout, narrowed to int.
		WSConexionMovil_Service tempWSCall = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
		WSConexionMovil wsInterface = tempWSCall.getWSConexionMovilPort();
		// x stays null when there is no user or the call throws; onPostExecute then only closes
		// the dialog.
		String x=null;
		if (appSesion != null) {
			
			WsItemProveedor proveedorDTO = new WsItemProveedor();
			proveedorDTO.setIdProveedor(this.proveedorMovil.getIdProveedor());
			proveedorDTO.setNumeroProveedor(this.proveedorMovil.getNumeroProveedor());
			proveedorDTO.setRfcProveedor(this.proveedorMovil.getRfcProveedor());
			proveedorDTO.setRazonSocial(this.proveedorMovil.getRazonSocial());
			proveedorDTO.setCalle(this.proveedorMovil.getCalle());
			proveedorDTO.setNumero(this.proveedorMovil.getNumero());
			proveedorDTO.setNumeroInterior(this.proveedorMovil.getNumeroInterior());
			proveedorDTO.setColonia(this.proveedorMovil.getColonia());
			proveedorDTO.setCodigoPostal(this.proveedorMovil.getCodigoPostal());
			proveedorDTO.setPais(this.proveedorMovil.getPais());
			proveedorDTO.setEstado(this.proveedorMovil.getEstado());
			proveedorDTO.setMunicipio(this.proveedorMovil.getMunicipio());
			proveedorDTO.setLada(this.proveedorMovil.getLada());
			proveedorDTO.setTelefono(this.proveedorMovil.getTelefono());
			proveedorDTO.setExtension(this.proveedorMovil.getExtension());
			proveedorDTO.setCelular(this.proveedorMovil.getCelular());
			proveedorDTO.setCorreo(this.proveedorMovil.getCorreo());
			proveedorDTO.setContacto(this.proveedorMovil.getContacto());
			proveedorDTO.setDescripcion(this.proveedorMovil.getDescripcion());
			proveedorDTO.setNombreEmpresa(this.proveedorMovil.getNombreEmpresa());
			proveedorDTO.setLatitud(this.proveedorMovil.getLatitud());
			proveedorDTO.setLongitud(this.proveedorMovil.getLongitud());
			proveedorDTO.setIdCategoriaProveedor(this.proveedorMovil.getIdCategoriaProveedor());

			// The image is sent only for a non-blank path. The whole file is read in 8 KB chunks
			// and encoded with Base64.DEFAULT, which breaks lines every 76 characters.
			if(this.proveedorMovil.getRutaImagen()!=null && !this.proveedorMovil.getRutaImagen().trim().equals("")) {
				// If the file cannot be opened, the image field stays unset and the send goes on;
				// a read error mid-file still encodes the bytes read so far.
				try {
					FileInputStream fis = new FileInputStream(this.proveedorMovil.getRutaImagen());
					byte[] buffer = new byte[8192];
					int bytesRead;
					ByteArrayOutputStream output = new ByteArrayOutputStream();

					try {
						while ((bytesRead = fis.read(buffer)) != -1) {
							output.write(buffer, 0, bytesRead);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String base64Avatar = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

					Log.d("::::::::::::", "-" + base64Avatar);
					proveedorDTO.setImagenProveedorBytesBase64(base64Avatar);
				} catch (Exception r) {
				}
			}



				// getUser_2() is checked before it is read for the profile.
				if(appSesion.getUser_2() != null)
				{
					// Without a logged-in user, nothing is sent and no consumption is recorded.
					EmpleadoDtoRequest perfil = new EmpleadoDtoRequest();
					perfil.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
					perfil.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
					perfil.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
					perfil.setUbicacionLatitud(appSesion.getDispositivo_latitud());
					perfil.setUbicacionLongitud(appSesion.getDispositivo_longitud());
					String jsonPerfil = gson.toJson(perfil);
					String jsonProveedor = gson.toJson(proveedorDTO);
					// Counts the bytes of both JSON strings in the platform default charset; for
					// example, a 300-byte profile and a 1200-byte supplier give 1500.
					long bytesEnviados = jsonPerfil.getBytes().length+jsonProveedor.getBytes().length;
					long bytesRecibidos=0;
					ConsumoDatosMovil consumoDatosMovil;
					ConsumoDatosDaoImpl consumoDatosDaoImpl;
					ConsumoDatosBO consumoDatosBO;
					try {
						x = wsInterface.insertProveedor(jsonPerfil,jsonProveedor);
						// Stays 0 when the call throws, so only the sent bytes are recorded.
						bytesRecibidos=x.getBytes().length;
					}catch (Exception e) {
						LOG.e(getClass().getSimpleName(), "doInBackground", "Error: " + e.toString(), getApplicationContext());
					}
					finally {
						// The finally block runs whether the call succeeds or throws, so every
						// attempt with a user records its consumption.
						consumoDatosMovil = new ConsumoDatosMovil();
						consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
						consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
						Date fechaDeliveredTimeStamp = new Date();
						int idCreado = consumoDatosDaoImpl.getIdProceso(PROCESO_INSERTA_PROVEEDOR);
						// With no row for the process (id <= 0), id -1 and a creation date are set
						// so updateOrCreate makes one; otherwise the found id is reused and only
						// the modified date is set.
						if(idCreado<=0) {
							consumoDatosMovil.setIdConsumoDatos(-1);
							consumoDatosMovil.setCreado(fechaDeliveredTimeStamp);
						}else{
							consumoDatosMovil.setIdConsumoDatos(idCreado);
						}
						consumoDatosMovil.setModificado(fechaDeliveredTimeStamp);
						consumoDatosMovil.setNombreProceso(PROCESO_INSERTA_PROVEEDOR);
						// For example, 1500 bytes sent plus 200 received store 1700.
						consumoDatosMovil.setBytesConsumidos(bytesEnviados + bytesRecibidos);
						consumoDatosBO.updateOrCreate(consumoDatosMovil);
						Log.d("Bytes en el login","Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+
								consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+
								"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
					}
			}

		}
		return x;
	}

	@Override
	protected void onPostExecute(String respJSON) {
		// A cancelled task has already notified the screen in onCancelled, so nothing more is done
		// here.
		if (isCancelled())
			return;
		// Released before parsing, so the flag is freed even if the JSON is malformed.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		String msgError = "";

		if (respJSON != null) {
			try {

				if (!respJSON.equals("")) {
					// Parse or callback failures are caught by the outer catch and only logged;
					// the dialog is still closed.
					WSResponseInsert resp = gson.fromJson(respJSON, WSResponseInsert.class);
					if (resp != null) {
						// For each screen parent, success stores the server id, clears the
						// modified flag, saves the supplier and calls servidorExito, while an
						// error calls servidorError.
						switch(this.parent_activity_id){
						case PARENT_ACTIVITY_EXPRESS:
							if(!resp.isError()){
								this.proveedorMovil.setIdProveedor((int)resp.getIdObjetoCreado());
								this.proveedorMovil.setModificado(0);

								ProveedorMovilBO consultaProvs = new ProveedorMovilBO(getApplicationContext());
								consultaProvs.updateOrCreate(this.proveedorMovil);
								((NuevoProveedorExpressActivity) this.applicationContext).servidorExito(resp);
							}else
								((NuevoProveedorExpressActivity) this.applicationContext).servidorError(resp);
							break;
						case PARENT_ACTIVITY_NUEVA:
							if(!resp.isError()){
								this.proveedorMovil.setIdProveedor((int)resp.getIdObjetoCreado());
								this.proveedorMovil.setModificado(0);

								ProveedorMovilBO consultaProvs = new ProveedorMovilBO(getApplicationContext());
								consultaProvs.updateOrCreate(this.proveedorMovil);
								((NuevoProveedorActivity) this.applicationContext).servidorExito(resp);
							}else
								((NuevoProveedorActivity) this.applicationContext).servidorError(resp);
							break;
						case PARENT_ACTIVITY_MODIFICA:
							if(!resp.isError()){
								// An update also overwrites the local id with the id the server
								// returns.
								this.proveedorMovil.setIdProveedor((int)resp.getIdObjetoCreado());
								this.proveedorMovil.setModificado(0);

								ProveedorMovilBO consultaProvs = new ProveedorMovilBO(getApplicationContext());consultaProvs.updateOrCreate(this.proveedorMovil);
								((DetalleProveedorActivity) this.applicationContext).servidorExito();
							}else
								((DetalleProveedorActivity) this.applicationContext).servidorError();
							break;

						// On an error response the background service gets no callback, so syncAll
						// is not called.
						case PARENT_ACTIVITY_BACKGROUND_SERVICE:
							if(!resp.isError()){
								//Acciones si el servidor recibió el objeto correctamente
								this.proveedorMovil.setIdProveedor((int)resp.getIdObjetoCreado());
								this.proveedorMovil.setModificado(0);

								ProveedorMovilBO consultaProvs = new ProveedorMovilBO(getApplicationContext());
								consultaProvs.updateOrCreate(this.proveedorMovil);
								((SyncPedidosAndCobranzaService)this.applicationContext).
										syncAll(sincronizacionForzadaUsuario, (resp.isError() ? "Error al insertar el proveedor " + resp.getMsgError() + "\n" : msgError));
							}
							break;
						}
					}
				}
					} catch (Exception e) {
						Log.d(getClass().getSimpleName(), "Error: " + e.getMessage());
					}
		}
		if (this.dialog != null) {
			this.dialog.cancel();
		}
	}

	@Override
	protected void onCancelled(String respJSON) {
		// Only the three screen parents are told the server is busy; the background service and
		// unknown ids get no notice.
		switch(this.parent_activity_id){
		case PARENT_ACTIVITY_EXPRESS:
			((NuevoProveedorExpressActivity) this.applicationContext).servidorOcupado();
			break;
		case PARENT_ACTIVITY_NUEVA:
			((NuevoProveedorActivity) this.applicationContext).servidorOcupado();
			break;
		case PARENT_ACTIVITY_MODIFICA:
			((DetalleProveedorActivity) this.applicationContext).servidorOcupado();
			break;
		}
		// The flag is only cleared when this task set it, not when it cancelled because it was
		// busy.
		if(conexionTomada && appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);
		if (this.dialog != null) {
			this.dialog.cancel();
		}
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public ProveedorMovil getProveedorMovil() {
		return proveedorMovil;
	}

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public void setProveedorMovil(ProveedorMovil proveedorMovil) {
		this.proveedorMovil = proveedorMovil;
	}

	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}
}
