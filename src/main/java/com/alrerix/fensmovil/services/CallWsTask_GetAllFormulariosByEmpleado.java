/*
 * Downloads the forms assigned to the logged-in employee from the mobile web service and copies
 * them into local tables, with the network and database work off the UI thread. onPreExecute
 * claims a session-wide flag so that only one such background connection runs at a time, and it
 * shows a progress dialog. doInBackground builds the credential request and records the bytes
 * exchanged. Then, for each returned package, it rewrites field actions, field types, validations,
 * form groups, forms, form fields, scores and score details, in that order. onPostExecute releases
 * the flag and, depending on the download mode, shows a toast or starts the event-number task.
 * Callers must set the context, the parent id and the download mode before calling execute().
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.FormularioCampoAccMovilBO;
import com.alrerix.fensmovil.bo.FormularioCampoMovilBO;
import com.alrerix.fensmovil.bo.FormularioMovilBO;
import com.alrerix.fensmovil.bo.FormularioValidacionMovilBO;
import com.alrerix.fensmovil.bo.GrupoFormularioMovilBO;
import com.alrerix.fensmovil.bo.ScoreDetalleMovilBO;
import com.alrerix.fensmovil.bo.ScoreMovilBO;
import com.alrerix.fensmovil.bo.TipoCampoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;
import com.alrerix.fensmovil.dto.ScoreMovil;
import com.alrerix.fensmovil.dto.TipoCampoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaGruposFormularioResponse;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;
import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;
import com.alrerix.sgfens.ws.response.WsItemFormulario_v2;
import com.alrerix.sgfens.ws.response.WsItemFormularios;
import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario_v2;
import com.alrerix.sgfens.ws.response.WsItemScoreDetalle;
import com.alrerix.sgfens.ws.response.WsItemScore_v2;
import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.util.Date;

public class CallWsTask_GetAllFormulariosByEmpleado extends AsyncTask<Void, Void, String>{
	/**
	 * Session held by the application object; it is read from the context in onPreExecute, so it
	 * is null until that method runs.
	 */
	private DatosSesion appSesion;
	/**
	 * Created only when parent_activity_id matches one of the three PARENT_ACTIVITY constants;
	 * otherwise it stays null and each cancel call skips it.
	 */
	private ProgressDialog dialog;
	private Context applicationContext;
	/**
	 * Process name used as the lookup key in the data-consumption catalog, so every run of this
	 * task finds and updates the same entry.
	 */
	public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";
	public static final int PARENT_ACTIVITY_MAIN=1;
	public static final int PARENT_ACTIVITY_PROSPECTOS_LIST=2;
	public static final int PARENT_ACTIVITY_NUEVO=3;
	/**
	 * Download modes read in onPostExecute: UNICA_DESCARGA ends with a toast, and TODA_DESCARGA
	 * chains the event-number download.
	 */
	public static final int TODA_DESCARGA=2;
	public static final int UNICA_DESCARGA=1;
	/**
	 * Left at -1, no progress dialog is shown and no list is refreshed.
	 */
	private int parent_activity_id=-1;
	private Gson gson=new Gson();
	/**
	 * Left at -1, a successful download neither shows a toast nor chains another task.
	 */
	private int valor_unica_descarga=-1;
	/**
	 * Set only after this task has taken the shared connection flag, so onCancelled(String)
	 * releases the flag only when this task owns it.
	 */
	private boolean conexionPropia=false;

	@Override
	protected void onPreExecute() {
		Log.v("FormulariosDescarga", "onPreExecute");
		// The application object must be a DatosSesion, and applicationContext must already be set
		// or this line throws.
		appSesion=(DatosSesion)applicationContext.getApplicationContext();
		// Another task already holds the connection. Cancelling here makes doInBackground return
		// at once, and onCancelled(String) then runs instead of onPostExecute.
		if(appSesion.isServicioBackgroundConexionActivo()){
			this.cancel(true);//cancelas

			return;
		}

		// Set on the UI thread before the background work starts, so a second task that reaches
		// onPreExecute later sees the flag and cancels itself.
		appSesion.setServicioBackgroundConexionActivo(true);
		conexionPropia=true;

		// All three known parents show the same indeterminate dialog; any other id shows none.
		switch (parent_activity_id) {
			case PARENT_ACTIVITY_MAIN:
				dialog = ProgressDialog.show(applicationContext, "Espere",
						"Consultando formularios...", true);
				break;
			case PARENT_ACTIVITY_NUEVO :
				dialog = ProgressDialog.show(applicationContext, "Espere",
						"Consultando formularios...", true);
				break;
			case PARENT_ACTIVITY_PROSPECTOS_LIST :
				dialog = ProgressDialog.show(applicationContext, "Espere",
						"Consultando formularios...", true);
				break;

		}
	}

	@Override
	protected String doInBackground(Void... voids) {
		Log.v("FormulariosDescarga", "doInBackground");
		// Returns "" only for a task cancelled in onPreExecute; that value goes to
		// onCancelled(String), not to onPostExecute.
		if(isCancelled()){//sale del metodo si fue cancelado
			return "";
		}



		WSConexionMovil conexion=null;
		// The endpoint address comes from the session; the second argument evaluates to
		// 180,000,000.
		conexion=new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),30*60*100000).getWSConexionMovilPort();//inicializa la conexcion
		String json_response=null;

		if(appSesion!=null ){//se requiere un usuario valido cargado
			// Without a stored user name and password no request is sent and null is returned,
			// which onPostExecute reports as no reply from the server.
			if(appSesion.getUser_2().getUser_name()!=null && appSesion.getUser_2().getUser_pass()!=null){
				EmpleadoDtoRequest emp= new EmpleadoDtoRequest();
				emp.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				emp.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				emp.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				emp.setUbicacionLatitud(appSesion.getDispositivo_latitud());
				emp.setUbicacionLongitud(appSesion.getDispositivo_longitud());

				// The request carries the credentials, the device IMEI and the last known
				// coordinates, serialized as a single JSON string parameter.
				String json_param = gson.toJson(emp);

				try {


					// Byte counts use the platform default charset; for example, a 300-byte
					// request and a 12,000-byte reply are recorded as 12,300 bytes consumed.
					long bytesSent = json_param.getBytes().length;
					json_response = conexion.getFormularios(json_param);

					if (json_response != null) {

						long bytesRecived = json_response.getBytes().length;
						ConsumoDatosMovil consumoHistorico = new ConsumoDatosMovil();
						ConsumoDatosDaoImpl consumoDao = new ConsumoDatosDaoImpl(getApplicationContext());
						ConsumoDatosBO con = new ConsumoDatosBO(getApplicationContext());
						Date dateNow=new Date();

						// An id of zero or less means the process is not in the catalog yet, so
						// the record gets id -1 and a creation date; otherwise the existing id is
						// kept and no creation date is set.
						int id_in_catalog = consumoDao.getIdProceso(PROCESO_GET_FORM_EMP);
						if (id_in_catalog <= 0) {
							consumoHistorico.setIdConsumoDatos(-1);
							consumoHistorico.setCreado(dateNow);
						} else {
							consumoHistorico.setIdConsumoDatos(id_in_catalog);
						}
						consumoHistorico.setModificado(dateNow);
						consumoHistorico.setNombreProceso(PROCESO_GET_FORM_EMP);
						consumoHistorico.setBytesConsumidos(bytesRecived + bytesSent);
						con.updateOrCreate(consumoHistorico);
						Log.d("Bytes en el login",
								"Proceso:\n" + consumoHistorico.getNombreProceso() + "\nCreado:\n" + consumoHistorico.getCreado() +
										"\nModificado:\n" + consumoHistorico.getModificado() + "\nConsumidos:\n" + consumoHistorico.getBytesConsumidos());
					}


					if (json_response != null) {

						Log.v("FormulariosDescarga", "Json: " + json_response);

						//obtenemos el tipo de dato enviado por el web service
						ConsultaGruposFormularioResponse resp = gson.fromJson(json_response, ConsultaGruposFormularioResponse.class);

						Log.v("FormulariosDescarga", resp.toString());

						if (resp != null) {//si la respuesta existe, crear objetos y guardarlos para mostrar en interfaz
							// An error response saves nothing locally, yet the raw text is still
							// returned; onPostExecute parses it again and then only closes the
							// dialog.
							if (!resp.isError()) {

								Log.v("FormulariosDescarga", "Response not error");
								// Each package runs the same eight clear-then-fill passes; field
								// actions, types, validations and groups come before forms and
								// fields, and scores come before score details.
								for (WsItemFormularios wsFormulariosResponse : resp.GetListFormularios()) {

									//WsItemFormularioCampoAcc
									FormularioCampoAccMovilDaoImpl daoImpl = new FormularioCampoAccMovilDaoImpl(getApplicationContext());
									// Cleared before the loop; the per-item lookup below then
									// decides whether to reuse a row found by its server id or to
									// build a new object.
									daoImpl.deleteAll();
									for (WsItemFormularioCampoAcc response : wsFormulariosResponse.GetFormularioCampoAcc()) {

										daoImpl = new FormularioCampoAccMovilDaoImpl(getApplicationContext());

										// This section tests the lookup result for null, while the
										// sections below rely on catching an exception from an
										// empty result list.
										FormularioCampoAccMovil movil = daoImpl.findByServerKey(response.getIdFormularioCampoAcc());


										if (movil == null) {
											movil = new FormularioCampoAccMovil();
											// A newly built object gets -1 as its mobile id before
											// the server values are copied in.
											movil.setIdMovilFormularioCampoAcc(-1);
										}
										movil.setIdFormularioCampoAcc(response.getIdFormularioCampoAcc());
										movil.setIdFormularioCampo(response.getIdFormularioCampo());
										movil.setTipoAccion(response.getTipoAccion());
										movil.setTipoObjetoDest(response.getTipoObjetoDest());
										movil.setIdObjetoDestino(response.getIdObjetoDestino());
										movil.setReglaTxtIgual(response.getReglaTxtIgual());
										movil.setReglaTxtDiferente(response.getReglaTxtDiferente());
										movil.setReglaTxtParecido(response.getReglaTxtParecido());
										movil.setReglaNumMayorIgual(response.getReglaNumMayorIgual());
										movil.setReglaNumMenorIgual(response.getReglaNumMenorIgual());
										movil.setIdEstatus(response.getIdEstatus());
										movil.setPuntosScore(response.getPuntosScore());
										FormularioCampoAccMovilBO model = new FormularioCampoAccMovilBO(getApplicationContext());
										model.updateOrCreate(movil);

									}
									//TipoCampo WsItemTipoCampo
									TipoCampoMovilDaoImpl daoImplTipo=new TipoCampoMovilDaoImpl(getApplicationContext());
									daoImplTipo.deleteAll();
									for (WsItemTipoCampo response : wsFormulariosResponse.GetTipoCampo()) {
										TipoCampoMovil movil=null;

										try {
											// On an empty result list, get(0) throws
											// IndexOutOfBoundsException; the catch prints it,
											// movil stays null and a new object is built below.
											// The server id is concatenated directly into the
											// where text.
											movil = new TipoCampoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_tipo_campo=" + response.getIdTipoCampo()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (movil == null) {
											movil = new TipoCampoMovil();
											movil.setIdMovilTipoCampo(-1);
										}
										movil.setDescripcion(response.getDescripcion());
										// Icon name and preview image are always written as null,
										// including over an existing row.
										movil.setIconoNombre(null);
										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());
										movil.setIdTipoCampo(response.getIdTipoCampo());
										movil.setImgVistaPrevia(null);
										movil.setIsCreadoSistema(response.getIsCreadoSistema());
										movil.setNombre(response.getNombre());
										TipoCampoMovilBO model = new TipoCampoMovilBO(getApplicationContext());
										model.createOrUpdate(movil);
									}

									//WsItemFormularioValidacion
									FormularioValidacionMovilDaoImpl daoValid=new FormularioValidacionMovilDaoImpl(getApplicationContext());
									daoValid.deleteAll();
									for (WsItemFormularioValidacion response : wsFormulariosResponse.GetFormularioValidacion()) {
										FormularioValidacionMovil movil=null;

										try {
											// Same lookup pattern: an empty result is caught and
											// leads to a new object.
											movil = new FormularioValidacionMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_validacion=" + response.getIdFormularioValidacion()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){
											movil=new FormularioValidacionMovil();
											movil.setIdMovilFormularioValidacion(-1);
										}
										movil.setDescripcion(response.getDescripcion());
										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());
										movil.setIdFormularioValidacion(response.getIdFormularioValidacion());
										movil.setIsCreadoSistema(response.getIsCreadoSistema());
										movil.setNombre(response.getNombre());

										movil.setRegexJava(response.getRegexJava());
										movil.setRegexLenguajeExt(response.getRegexLenguajeExt());

										FormularioValidacionMovilBO model = new FormularioValidacionMovilBO(getApplicationContext());
										model.updateOrCreate(movil);
									}


									//WsItemGrupoFormulario_v2
									GrupoFormularioMovilDaoImpl daoImplGF=new GrupoFormularioMovilDaoImpl(getApplicationContext());
									daoImplGF.deleteAll();
									for(WsItemGrupoFormulario_v2 response:wsFormulariosResponse.GetGrupoFormulario()){
										GrupoFormularioMovil movil=null;

										try {
											movil = new GrupoFormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_grupo_formulario=" + response.getIdGrupoFormulario()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){
											movil=new GrupoFormularioMovil();
											movil.setIdMovilGrupoFormulario(-1);
										}
										movil.setDescripcion(response.getDescripcion());
										// The creation date is copied without conversion, unlike
										// the score dates further down, which go through
										// parseDateWs.
										movil.setFechaHrCreacion(response.getFechaHrCreacion());

										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());
										movil.setIdGrupoFormulario(response.getIdGrupoFormulario());
										movil.setNombre(response.getNombre());
										movil.setTipoFormulario(response.getTipoFormulario());
										movil.setEjecutarFormulario(response.getEjecutarFormulario());
										GrupoFormularioMovilBO model = new GrupoFormularioMovilBO(getApplicationContext());
										model.updateOrCreate(movil);
									}

									//FORMULARIOS
									FormularioMovilDaoImpl daoImplForm=new FormularioMovilDaoImpl(getApplicationContext());
									daoImplForm.deleteAll();
									for(WsItemFormulario_v2 response:wsFormulariosResponse.GetFormulario()){
										FormularioMovil movil=null;
										try {
											movil = new FormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario =" + response.getIdFormulario()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){
											movil=new FormularioMovil();
											movil.setIdMovilFormulario(-1);
										}
										movil.setDescripcion(response.getDescripcion());
										movil.setFechaHrCreacion(response.getFechaHrCreacion());

										movil.setFechaHrUltimaEdicion(response.getFechaHrUltimaEdicion());
										movil.setIdEmpresa(response.getIdEmpresa());

										movil.setIdEstatus(response.getIdEstatus());
										movil.setIdFormulario(response.getIdFormulario());

										// Each form keeps its server group id and its order within
										// the group, which links it to the groups saved just
										// above.
										movil.setIdGrupoFormulario(response.getIdGrupoFormulario());
										movil.setNombre(response.getNombre());

										movil.setOrdenGrupo(response.getOrdenGrupo());
										FormularioMovilBO model = new FormularioMovilBO(getApplicationContext());

										model.createOrUpdate(movil);
									}
									//FORMULARIOSCAMPO
									FormularioCampoMovilDaoImpl daoImplFormCampo=new FormularioCampoMovilDaoImpl(getApplicationContext());
									daoImplFormCampo.deleteAll();
									for(WsItemFormularioCampo response:wsFormulariosResponse.GetFormularioCampo()){

										FormularioCampoMovil movil=null;
										try {
											movil = new FormularioCampoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_campo=" + response.getIdFormularioCampo()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){
											movil=new FormularioCampoMovil();
											movil.setIdMovilFormularioCampo(-1);
										}
										movil.setDescripcion(response.getDescripcion());
										movil.setEtiqueta(response.getEtiqueta());

										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());
										movil.setIdFormulario(response.getIdFormulario());

										movil.setIdFormularioCampo(response.getIdFormularioCampo());
										// Each field refers to its form, its field type and its
										// validation by their server ids.
										movil.setIdFormularioValidacion(response.getIdFormularioValidacion());

										movil.setIdTipoCampo(response.getIdTipoCampo());
										movil.setIsRequerido(response.getIsRequerido());

										movil.setNoSeccion(response.getNoSeccion());
										movil.setOpciones(response.getOpciones());

										movil.setOrdenFormulario(response.getOrdenFormulario());
										movil.setValorDefecto(response.getValorDefecto());

										movil.setValorSugerencia(response.getValorSugerencia());
										movil.setVariableFormula(response.getVariableFormula());

										FormularioCampoMovilBO model = new FormularioCampoMovilBO(getApplicationContext());

										model.createOrUpdate(movil);
									}

									//SCORE
									ScoreMovilDaoImpl daoImplScore=new ScoreMovilDaoImpl(getApplicationContext());
									daoImplScore.deleteAll();
									for(WsItemScore_v2 response:wsFormulariosResponse.GetScore()){
										ScoreMovil movil =null;
										try {
											movil = new ScoreMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_score="+response.getIdScore()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){

											movil=new ScoreMovil();
											movil.setIdMovilScore(-1);
										}
										movil.setIdScore(response.getIdScore());//id
										movil.setNombre(response.getNombre());
										movil.setDescripcion(response.getDescripcion());
										// Score dates are converted with DateManage.parseDateWs
										// before they are stored.
										movil.setFechaHrCreacion(DateManage.parseDateWs(response.getFechaHrCreacion()));
										movil.setFechaHrUltimaEdicion(DateManage.parseDateWs(response.getFechaHrUltimaEdicion()));
										movil.setIdUsuarioEdicion(response.getIdUsuarioEdicion());
										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());

										ScoreMovilBO model=new ScoreMovilBO(getApplicationContext());
										model.updateOrCreate(movil);
									}

									//scorDetalle

									ScoreDetalleMovilDaoImpl daoImplScoreDetalle=new ScoreDetalleMovilDaoImpl(getApplicationContext());
									daoImplScoreDetalle.deleteAll();
									for(WsItemScoreDetalle response:wsFormulariosResponse.GetScoreDetalle()){
										ScoreDetalleMovil movil =null;
										try {
											movil = new ScoreDetalleMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_score_detalle="+response.getIdScoreDetalle()).get(0);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(movil==null){
											movil=new ScoreDetalleMovil();
											movil.setIdMovilScoreDetalle(-1);
										}
										// Each detail refers to a score and a form field by their
										// server ids, together with the exact value or range and
										// the points it carries.
										movil.setIdScoreDetalle(response.getIdScoreDetalle());//id
										movil.setIdFormularioCampo(response.getIdFormularioCampo());
										movil.setIdScore(response.getIdScore());
										movil.setValorExacto(response.getValorExacto());
										movil.setRangoMin(response.getRangoMin());
										movil.setRangoMax(response.getRangoMax());
										movil.setPuntosScore(response.getPuntosScore());
										movil.setIdEmpresa(response.getIdEmpresa());
										movil.setIdEstatus(response.getIdEstatus());
										ScoreDetalleMovilBO model=new ScoreDetalleMovilBO(getApplicationContext());
										model.updateOrCreate(movil);
									}
								}

							}
						}
					}
				} catch (Exception e) {
					// Any failure during the call, the parse or while saving is printed and
					// json_response is set to null, so rows saved before the failure remain and
					// onPostExecute reports that no response was received.
					e.printStackTrace();
					json_response = null;
				}
			}
		}

		// Returns the raw JSON even when the service reported an error. It returns null when
		// credentials are missing, when no reply arrives or when any exception occurs.
		return json_response;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Closes the dialog only; unlike onCancelled(String), it leaves the session flag
		// untouched.
		if(dialog!=null){dialog.cancel();}

	}

	@Override
	protected void onPostExecute(String result) {
		Log.v("FormulariosDescarga", "onPostExecute");

		// A cancelled task keeps the flag handling in onCancelled(String), so this method does
		// nothing for it.
		if(isCancelled()){
			return;
		}
		// Released before any chained task starts, so a chained task that checks the flag finds it
		// free.
		appSesion.setServicioBackgroundConexionActivo(false);


		if (result != null) {
			// A blank result is treated like null and reported as no reply from the server.
			if(!result.trim().equals("")){
				Log.v("FormulariosDescarga", "respJSON not null");
				Log.d("::::::::::::::", "resp: " + result);
				// The response is parsed a second time here because only the raw text is passed
				// from the background thread.
				ConsultaGruposFormularioResponse resp = gson.fromJson(
						result,
						ConsultaGruposFormularioResponse.class);
				if (resp != null) {
					if (!resp.isError()) {

						Log.v("FormulariosDescarga", "RESP not null");


						if (parent_activity_id == CallWsTask_GetAllFormulariosByEmpleado.PARENT_ACTIVITY_NUEVO) {
							// For PARENT_ACTIVITY_NUEVO, the context given to this task must be an
							// EncuestaListActivity; any other context makes this cast throw
							// ClassCastException, and the null check only covers a null context.
							EncuestaListActivity parentActivity = (EncuestaListActivity) this.getApplicationContext();
							if (parentActivity != null) {

								parentActivity.resetAdapter();
							}
						}


						if (valor_unica_descarga == UNICA_DESCARGA) {
							Toast.makeText(getApplicationContext(), "Formularios descargador", Toast.LENGTH_SHORT).show();


						} else if (valor_unica_descarga == TODA_DESCARGA) {
							// TODA_DESCARGA passes the same context and parent id on to the
							// event-number task, so the downloads run as a chain; this task's
							// dialog still closes at the end of this method.
							CallWsTask_GetNumeroEventoByEmpleado taskGet = new CallWsTask_GetNumeroEventoByEmpleado();
							taskGet.setApplicationContext(getApplicationContext());
							taskGet.setParent_activity_id(parent_activity_id);
							taskGet.execute();
						}
					}
				}
			}else{
				//No se recibio respuesta del servidor, intente mas tarde
				Toast.makeText(
						getApplicationContext(),
						"No se recibi\ufffd respuesta del servidor, intente mas tarde",
						Toast.LENGTH_LONG).show();
			}
		} else {
			//No se recibio respuesta del servidor, intente mas tarde
			Toast.makeText(
					getApplicationContext(),
					"No se recibi\ufffd respuesta del servidor, intente mas tarde",
					Toast.LENGTH_LONG).show();
		}
		// Reached on every path that was not cancelled, including error responses that show no
		// message.
		if(dialog!=null){dialog.cancel();}

	}


	@Override
	protected void onCancelled(String result) {
		// Runs instead of onPostExecute once cancel() has been called, both for a task rejected in
		// onPreExecute and for one cancelled from outside.
		Log.v("FormulariosDescarga", "Cancelled");
		if(dialog!=null){
			dialog.cancel();
		}

		// This clears the single-task flag so a later task is not blocked, but only when this task
		// set it; a task cancelled because another one holds it leaves it alone.
		if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
			appSesion.setServicioBackgroundConexionActivo(false);
		}

	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be set before execute(), because onPreExecute reads it; the dialog, toasts, DAOs and
	 * the NUEVO cast all use this same context.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Takes one of the PARENT_ACTIVITY constants, which decides whether a dialog is shown and
	 * whether the survey list is refreshed.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	
	public int getUnicaDescarga() {
		return valor_unica_descarga;
	}

	/**
	 * Expects UNICA_DESCARGA or TODA_DESCARGA; any other value makes a successful download end
	 * without a toast or a follow-up task.
	 */
	public void setUnicaDescarga(int valor_unica_descarga) {
		this.valor_unica_descarga = valor_unica_descarga;
	}
}
