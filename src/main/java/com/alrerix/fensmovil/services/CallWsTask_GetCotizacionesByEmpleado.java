/*
 * Downloads the employee's quotations from the server web service in the background, records how
 * many bytes the call used, and merges the returned quotations and their line items into the local
 * store. onPreExecute claims a busy flag on the shared session object, cancelling itself if
 * another run holds it, and may show a progress dialog. doInBackground builds the credential and
 * filter JSON and makes the call. onPostExecute releases the flag, updates or inserts quotations,
 * then starts the next step chosen by parent_activity_id. The context must be set before execute,
 * because onPreExecute reads it at once.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.cotizaciones.CotizacionesListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.ConsultaCotizacionesRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaCotizacionesResponse;
import com.alrerix.sgfens.ws.response.WsItemCotizacion;
import com.alrerix.sgfens.ws.response.WsItemCotizacionConcepto;

import java.util.Date;
import java.util.List;

public class CallWsTask_GetCotizacionesByEmpleado extends
		AsyncTask<Void, Void, String> {

	/**
	 * Values for parent_activity_id; they pick what onPostExecute runs after the merge.
	 */
	public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 1;
	public static final int PARENT_ACTIVITY_COTIZACION = 2;

	/**
	 * Inicializar en independientemente del proceso en segundo plano
	 * PARENT_ACTIVITY_BACKGROUND_SERVICE La inicializas si quieres una llamada
	 * integrada a otro proceso PARENT_ACTIVITY=x
	 */
	private int parent_activity_id = -1;

	/**
	 * Static, so every instance shares it; it is assigned in onPreExecute and read by the other
	 * two phases.
	 */
	private static DatosSesion appSesion;
	/**
	 * Source of the session object and the context for the dialog, DAOs and toasts; with
	 * PARENT_ACTIVITY_COTIZACION it must be a CotizacionesListActivity, since onPostExecute casts
	 * it to one.
	 */
	private Context applicationContext;
	private Gson gson = new Gson();
	/**
	 * Only created for PARENT_ACTIVITY_COTIZACION, so it stays null otherwise and the cancel at
	 * the end is skipped.
	 */
	private ProgressDialog dialog;

	// NOMBRE DEL PROCESO PARA EL REGISTRO DE CONSUMO DE DATOS
	public static final String PROCESO_GET_PEDIDOS_EMP = "Proceso: Obtener cotizacion de empleado";

	/**
	 * When true the request sends its console-modified filter as false; when false (the default)
	 * the filter is sent as true.
	 */
	private boolean sincronizacionForzadaUsuario = false;

	@Override
	protected void onPreExecute() {
		appSesion = (DatosSesion) getApplicationContext()
				.getApplicationContext();

		// The session flag lets only one connection task run at a time; a task that finds it set
		// cancels and leaves the flag to the run that holds it.
		if (appSesion.isServicioBackgroundConexionActivo()) {
			this.cancel(true);
			return;
		} else {
			appSesion.setServicioBackgroundConexionActivo(true);
		}

		// The dialog is shown only when the quotation list started the task; background runs show
		// nothing.
		if (getParent_activity_id() == PARENT_ACTIVITY_COTIZACION) {
			dialog = ProgressDialog
					.show(getApplicationContext(),
							"Espere",
							"Sincronizando cotizaciones con servidor. \nEste proceso puede tardar varios minutos...",
							true);
		}

	}// onPreExecute

	@Override
	protected String doInBackground(Void... params) {
		// A task cancelled in onPreExecute does no network or database work.
		if (isCancelled()) {
			return "";
		}

		// Definición de parámetros

		String res = null;

		// The session's server greeting time, cast to int, is used as the service timeout in
		// milliseconds.
		int msTimeout = (int) appSesion.getTiempoSaludoServidor();
		WSConexionMovil_Service serviceWSCons = new WSConexionMovil_Service(
				appSesion.transformUriWsSctPos(), msTimeout);

		WSConexionMovil wsConexionMovil = serviceWSCons
				.getWSConexionMovilPort();

		User user_2 = appSesion.getUser_2();

		// If the session holds no user, the session object is fetched again from the context and
		// the user re-read once.
		if (user_2 == null) {
			appSesion = (DatosSesion) getApplicationContext()
					.getApplicationContext();
			user_2 = appSesion.getUser_2();
		}

		// With no user, res stays null, no call is made and no consumption row is written, so
		// onPostExecute only logs an empty response.
		if (user_2 != null) {
			String usuario = user_2.getUser_name();
			String clave = user_2.getUser_pass();

			EmpleadoDtoRequest peticion = new EmpleadoDtoRequest();
			peticion.setDispositivoIMEI(appSesion.getDispositivoEmpleado()
					.getIMEI());
			peticion.setEmpleadoUsuario(usuario);
			peticion.setEmpleadoPassword(clave);
			peticion.setUbicacionLatitud(appSesion.getDispositivo_latitud());
			peticion.setUbicacionLongitud(appSesion.getDispositivo_longitud());
			// The request carries the current device time, formatted by DateManage for the
			// service.
			peticion.setFechaHora(DateManage.dateToWsString(new Date()));

			String peticionJSON = gson.toJson(peticion);

			ConsultaCotizacionesRequest request = new ConsultaCotizacionesRequest();

			if (isSincronizacionForzadaUsuario()) {
				request.setFiltroModificadoConsola(false);
			} else {
				request.setFiltroModificadoConsola(true);
			}

			String requestJSON = gson.toJson(request);

			// Solo se registra consumo si la llamada se completa
			long bytesConsumidos = 0;

			// If the call throws, bytesConsumidos stays 0 and res stays null, yet the finally
			// block still writes the consumption row with 0 bytes.
			try {
				long bytesDatosEnviados = 0;
				long bytesDatosRecibidos = 0;

				// Byte counts use the platform default charset; e.g. a 120-byte credential JSON
				// plus a 40-byte filter JSON and a 500-byte response give 660 bytes.
				bytesDatosEnviados = peticionJSON.getBytes().length;
				bytesDatosEnviados += requestJSON.getBytes().length;

				// Llamada al web service
				res = wsConexionMovil.getCotizacionesByEmpleado(peticionJSON,
						requestJSON);

				bytesDatosRecibidos = res.getBytes().length;

				bytesConsumidos = bytesDatosEnviados + bytesDatosRecibidos;

			} catch (Exception ex) {
				Log.d(getClass().getSimpleName(), ex.toString());

			} finally {
				// Consumo de datos
				ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
				ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(
						getApplicationContext());
				ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(
						getApplicationContext());
				Date fechaActual = new Date();

				// BUSCAR SI YA EXISTE EL PROCESO. SI SI EXISTE, ACTUALIZARLO
				int idProceso = consumoDatosDao
						.getIdProceso(PROCESO_GET_PEDIDOS_EMP);
				// A process id of 0 or less means no row exists yet, so id -1 and a creation date
				// are set; otherwise the existing id is kept so updateOrCreate overwrites that row
				// and its creation date is not set.
				if (idProceso <= 0) {
					consumoDatosMovil.setIdConsumoDatos(-1);
					consumoDatosMovil.setCreado(fechaActual);
				} else {
					consumoDatosMovil.setIdConsumoDatos(idProceso);
				}
				consumoDatosMovil.setModificado(fechaActual);
				consumoDatosMovil.setNombreProceso(PROCESO_GET_PEDIDOS_EMP);
				consumoDatosMovil.setBytesConsumidos(bytesConsumidos);

				consumoDatosBO.updateOrCreate(consumoDatosMovil);
				Log.d("Bytes en el login", "Proceso:\n"
						+ consumoDatosMovil.getNombreProceso() + "\nCreado:\n"
						+ consumoDatosMovil.getCreado() + "\nModificado:\n"
						+ consumoDatosMovil.getModificado() + "\nConsumidos:\n"
						+ consumoDatosMovil.getBytesConsumidos());
			}
		}
		return res;
	}// doInBackground

	@Override
	protected void onPostExecute(String respJSON) {

		// A cancelled task returns here without touching the busy flag it never claimed.
		if (this.isCancelled()) {
			return;
		}

		// The flag is released before the merge, so a new task may start while this one is still
		// writing records.
		appSesion.setServicioBackgroundConexionActivo(false);

		ConsultaCotizacionesResponse respuestaWS = null;

		if (respJSON != null) {

			Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);

			// A blank response is only logged; no merge, no follow-up step, no toast.
			if (!respJSON.trim().equals("")) {

				respuestaWS = gson.fromJson(respJSON,
						ConsultaCotizacionesResponse.class);

				if (respuestaWS != null) {

					// On a server error the merge is skipped, but the follow-up switch below still
					// runs.
					if (!respuestaWS.isError()) {

						CotizacionMovilBO cotizacionMovilBO = new CotizacionMovilBO(
								applicationContext);

						// OBTENER LAS COTIZACIONES GUARDADAS EN LA APP MOVIL
						CotizacionMovilDaoImpl cotizacionMovilDAO_Imp = new CotizacionMovilDaoImpl(
								applicationContext);
						ClienteMovilBO clienteMovilBO = new ClienteMovilBO(
								applicationContext);
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
								applicationContext);
						// DETALLES COTIZACION
						CotizacionProductoMovilDaoImpl cotizacionProductoMovilDaoImp = new CotizacionProductoMovilDaoImpl(
								applicationContext);

						// The server list is walked from its last item to its first.
						for (WsItemCotizacion itemCotizacion : Reversed
								.reversed(respuestaWS.getWsItemCotizacion())) {

							CotizacionMovil cotizacion = null;
							// With a mobile folio, a local quotation matches by server id or by
							// that folio (single quotes doubled for the SQL literal) and the first
							// match wins; without a folio only the server id is used.
							if (!StringManage.getValidString(
									itemCotizacion.getFolioCotizacionMovil())
									.equals("")) {

								List<CotizacionMovil> listaCotizacion = cotizacionMovilDAO_Imp
										.findByDynamicWhere(" id_server_cotizacion="
												+ itemCotizacion
														.getIdCotizacion()
												+ " OR folio_cotizacion_movil='"
												+ itemCotizacion
														.getFolioCotizacionMovil()
														.replace("'", "''")
												+ "'");

								if (listaCotizacion.size() > 0)
									cotizacion = listaCotizacion.get(0);
								else
									cotizacion = null;

							} else {

								cotizacion = cotizacionMovilDAO_Imp
										.findByIdServerCotizacion(itemCotizacion
												.getIdCotizacion());
							}

							if (cotizacion != null) {// COTIZACION EXISTENTE

								// SI TIENE CAMBIOS LOCALES NO SE SOBREESCRIBE
								if (cotizacion.getModificado() == 1) {
									continue;
								}
								// Actualizar Cotizacion
								cotizacion.setComentarios(itemCotizacion
										.getComentarios());
								cotizacion.setConsecutivoCotizacion(itemCotizacion
										.getConsecutivoCotizacion());
								cotizacion.setDescuentoMonto(itemCotizacion
										.getDescuentoMonto());
								cotizacion.setDescuentoMotivo(itemCotizacion
										.getDescuentoMotivo());
								cotizacion.setDescuentoTasa(itemCotizacion
										.getDescuentoTasa());
								cotizacion.setFechaCotizacion(DateManage
										.parseDateWs(itemCotizacion
												.getFechaCotizacion()));
								cotizacion.setFolioCotizacion(itemCotizacion
										.getFolioCotizacion());
								cotizacion
										.setFolioMovilCotizacion(itemCotizacion
												.getFolioCotizacionMovil());
								cotizacion
										.setEstatus(itemCotizacion
												.getIdEstatusCotizacion());
								cotizacion.setIdCotizacion(itemCotizacion
										.getIdCotizacion());
								cotizacion.setSubtotal(itemCotizacion
										.getSubtotal());
								cotizacion.setTipoMoneda(itemCotizacion
										.getTipoMoneda());
								cotizacion.setTotal(itemCotizacion.getTotal());

								// After saving, the quotation is bound to the BO so
								// getDetallesByCotizacion returns its stored lines.
								cotizacionMovilBO.updateOrCreate(cotizacion);
								cotizacionMovilBO
										.setCotizacionMovil(cotizacion);

								List<CotizacionProductoMovil> listaCotizacionDetalle = cotizacionMovilBO
										.getDetallesByCotizacion();

								CotizacionProductoMovil dC;

								for (WsItemCotizacionConcepto itemDetalleCot : itemCotizacion
										.getWsItemCotizacionConcepto()) {

									dC = null;

									boolean nuevoDetalle = true;

									// A server line matches the first local line with the same
									// server concept id; no match means it is treated as new.
									for (CotizacionProductoMovil detalle : listaCotizacionDetalle) {
										if (itemDetalleCot.getIdConcepto() == detalle
												.getIdServerConcepto()) {
											nuevoDetalle = false;
											dC = detalle;
											break;
										}
									}

									if (dC == null) {
										// si no se encontro se crea uno nuevo
										// puede ser que el concepto sea nuevo
										dC = new CotizacionProductoMovil();
									}

									dC.setCantidad(itemDetalleCot.getCantidad());
									dC.setDescripcion(itemDetalleCot
											.getDescripcion());
									dC.setDescuentoMonto(itemDetalleCot
											.getDescuentoMonto());
									dC.setDescuentoPorcentaje(itemDetalleCot
											.getDescuentoPorcentaje());
									dC.setIdentificacion(itemDetalleCot
											.getIdentificacion());
									dC.setIdServerConcepto(itemDetalleCot
											.getIdConcepto());
									dC.setPrecioUnitario(itemDetalleCot
											.getPrecioUnitario());
									dC.setSubtotal(itemDetalleCot.getSubtotal());
									dC.setUnidad(itemDetalleCot.getUnidad());
									// Both flags are reset to 0, marking the line as matching the
									// server.
									dC.setModificado((short) 0);
									dC.setNuevo((short) 0);

									// A new line is inserted only if its concept exists locally,
									// and it is linked to the local concept and quotation ids;
									// otherwise it is dropped. A matched line is updated in place.
									if (nuevoDetalle) {
										// SI ES NUEVO SE CREA UNO NUEVO
										ConceptoMovil producto = conceptoMovilBO
												.findByServerConcepto(itemDetalleCot
														.getIdConcepto());
										if (producto != null) {
											dC.setIdMovilConcepto(producto
													.getIdMovilConcepto());
											dC.setIdMovilCotizacion(cotizacion
													.getIdMovilCotizacion());

											cotizacionProductoMovilDaoImp
													.insert(dC);
										}
									} else {
										// SI YA EXISTE SE ACTUALIZA
										cotizacionProductoMovilDaoImp
												.update(dC);
									}

								}

							} else { // Esta es una cotizacion nueva
								// No local match: the quotation is built from the server item.
								cotizacion = new CotizacionMovil();

								int idCliente = itemCotizacion.getIdCliente();

								ClienteMovil clienteMovil = clienteMovilBO
										.findByIDServer(idCliente);

								LOG.g(getClass().getSimpleName(),
										"post",
										"Id cliente " + idCliente,
										applicationContext);

								// SE OMITE SI EL CLIENTE NO EXISTE EN EL MOVIL
								if (clienteMovil == null) {
									// Quotations whose server client id has no local client are
									// skipped entirely, lines included.
									continue;
								}

								cotizacion.setComentarios(itemCotizacion
										.getComentarios());
								cotizacion.setConsecutivoCotizacion(itemCotizacion
										.getConsecutivoCotizacion());
								cotizacion.setDescuentoMonto(itemCotizacion
										.getDescuentoMonto());
								cotizacion.setDescuentoMotivo(itemCotizacion
										.getDescuentoMotivo());
								cotizacion.setDescuentoTasa(itemCotizacion
										.getDescuentoTasa());
								cotizacion.setFechaCotizacion(DateManage
										.parseDateWs(itemCotizacion
												.getFechaCotizacion()));
								cotizacion.setFolioCotizacion(itemCotizacion
										.getFolioCotizacion());
								cotizacion
										.setFolioMovilCotizacion(itemCotizacion
												.getFolioCotizacionMovil());
								// The local client id replaces the server one, so the quotation
								// links to the local client row.
								cotizacion.setIdCliente(clienteMovil
										.getIdMovilCliente());
								cotizacion
										.setIdEmpresa(itemCotizacion
												.getIdEmpresa());
								cotizacion
										.setEstatus(itemCotizacion
												.getIdEstatusCotizacion());
								cotizacion.setIdCotizacion(itemCotizacion
										.getIdCotizacion());
								// Flags are 0, so the new quotation counts as unmodified and can
								// be refreshed by later runs.
								cotizacion.setModificado((short) 0);
								cotizacion.setNuevo((short) 0);
								cotizacion.setSubtotal(itemCotizacion
										.getSubtotal());
								cotizacion.setTipoMoneda(itemCotizacion
										.getTipoMoneda());
								cotizacion.setTotal(itemCotizacion.getTotal());

								cotizacionMovilBO.updateOrCreate(cotizacion);

								LOG.g(getClass().getSimpleName(),
										"postExecute",
										"IDMOVIL CREADO"
												+ cotizacion
														.getIdMovilCotizacion(),
										applicationContext);

								// INSERTA LOS DETALLES DE LA COTIZACION
								if (cotizacion.getIdMovilCotizacion() > 0) {

									for (WsItemCotizacionConcepto itemDetalle : itemCotizacion
											.getWsItemCotizacionConcepto()) {

										CotizacionProductoMovil cdM = new CotizacionProductoMovil();

										ConceptoMovil producto = conceptoMovilBO
												.findByServerConcepto(itemDetalle
														.getIdConcepto());

										// Lines whose concept is unknown locally are skipped, so a
										// quotation may be stored with fewer lines than the server
										// sent.
										if (producto != null) {
											cdM.setIdMovilConcepto(producto
													.getIdMovilConcepto());
											cdM.setIdMovilCotizacion(cotizacion
													.getIdMovilCotizacion());
											cdM.setCantidad(itemDetalle
													.getCantidad());
											cdM.setDescripcion(itemDetalle
													.getDescripcion());
											cdM.setDescuentoMonto(itemDetalle
													.getDescuentoMonto());
											cdM.setDescuentoPorcentaje(itemDetalle
													.getDescuentoPorcentaje());
											cdM.setIdentificacion(itemDetalle
													.getIdentificacion());
											cdM.setIdServerConcepto(itemDetalle
													.getIdConcepto());
											cdM.setPrecioUnitario(itemDetalle
													.getPrecioUnitario());
											cdM.setSubtotal(itemDetalle
													.getSubtotal());
											cdM.setUnidad(itemDetalle
													.getUnidad());
											cdM.setModificado((short) 0);
											cdM.setNuevo((short) 0);

											cotizacionProductoMovilDaoImp
													.insert(cdM);

										}
									}
								}
							}
						}

					} // respuestaWS Sin errores

					// LLAMADO A LA SIGUIENTE TAREA ASINCRONA
					switch (getParent_activity_id()) {

					case PARENT_ACTIVITY_BACKGROUND_SERVICE:
						SyncPedidosAndCobranzaService syncService = new SyncPedidosAndCobranzaService();

						try {
							String msgError = "";

							// respuestaWS is non-null here, so the error message is built only for
							// a server error and stays empty on success.
							if (respuestaWS.isError()) {

								msgError = "Error al descargar las cotizaciones ";
								msgError += respuestaWS.getMsgError() + "\n";
							}

							// Starts the next sync, passing the download error text, or an empty
							// string when the download succeeded.
							syncService.syncAll(false, msgError);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case PARENT_ACTIVITY_COTIZACION:
						((CotizacionesListActivity) applicationContext).updAll();
						break;
					}
					// FIN LLAMADO A LA SIGUIENTE TAREA ASINCRONA

				} else {

					// Shown when the JSON parsed to null.
					Toast.makeText(
							applicationContext,
							"Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
							Toast.LENGTH_LONG).show();
				}

			} else {// fin respJSON vacio
				Log.d(getClass().getSimpleName(),
						"****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
			}

		} else {
			Log.d(getClass().getSimpleName(),
					"****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
		}

		// Runs on every path after a non-cancelled execution, so the dialog is closed even when
		// nothing was merged.
		if (dialog != null)
			dialog.cancel();

	}// onPostExecute

	/**
	 * Returns the context passed to setApplicationContext, not the application context; the
	 * session is taken from it by calling getApplicationContext on it.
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

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(
			boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

}// End Class
