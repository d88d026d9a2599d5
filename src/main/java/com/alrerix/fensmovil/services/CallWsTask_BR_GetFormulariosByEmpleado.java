/*
 * Fetches the forms assigned to the session's employee from the remote web service in the
 * background, together with their captured answers, and copies them into the local database.
 * onPreExecute claims a connection-busy flag shared across the session and shows a progress
 * dialog. doInBackground sends the employee's credentials, device IMEI and location as JSON and
 * records how many bytes were exchanged. onPostExecute parses the JSON reply and upserts each item
 * by its server id. If the flag in DatosSesion is already set when a task starts, that task
 * cancels itself instead of calling the server, and callers must set the context before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.bo.FormularioCampoAccMovilBO;
import com.alrerix.fensmovil.bo.FormularioCampoMovilBO;
import com.alrerix.fensmovil.bo.FormularioEventoMovilBO;
import com.alrerix.fensmovil.bo.FormularioMovilBO;
import com.alrerix.fensmovil.bo.FormularioRespuestaMovilBO;
import com.alrerix.fensmovil.bo.FormularioValidacionMovilBO;
import com.alrerix.fensmovil.bo.GrupoFormularioMovilBO;
import com.alrerix.fensmovil.bo.TipoCampoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.dto.TipoCampoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaFormulariosResponse;
import com.alrerix.sgfens.ws.response.WsItemCrFrmEventoSolicitud;
import com.alrerix.sgfens.ws.response.WsItemFormulario;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;
import com.alrerix.sgfens.ws.response.WsItemFormularioEvento;
import com.alrerix.sgfens.ws.response.WsItemFormularioRespuesta;
import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;
import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario;
import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.util.Date;
import java.util.List;

/**
 * AsyncTask with no input or progress values. The String result is the raw JSON reply, null when
 * no reply was obtained, or empty when the task was already cancelled before the background step.
 */
public class CallWsTask_BR_GetFormulariosByEmpleado  extends AsyncTask<Void, Void, String>{


    /**
     * Set by the caller through setApplicationContext and read first thing in onPreExecute, so it
     * must be set before execute. Every DAO and BO below is built from it through the getter.
     */
    private Context applicationContext;
    /**
     * Application object cast from the context. It holds the busy flag, the user credentials, the
     * device data and the server settings this task reads.
     */
    private DatosSesion appSesion;

    /**
     * One Gson instance does both jobs: it serializes the request in doInBackground and parses the
     * reply in onPostExecute.
     */
    private Gson gson = new Gson();
    /**
     * Stays null when the parent id matched no case in onPreExecute, which is why every close of
     * the dialog is null-checked.
     */
    private ProgressDialog dialog;

    /**
     * Process name used as the key of this task's data-usage row. Repeated runs find and reuse the
     * same row once it exists.
     */
    public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";
    /**
     * Any of these three ids makes onPreExecute show a progress dialog. PARENT_ACTIVITY_NUEVO also
     * gets a success toast after a completed sync.
     */
    public static final int PARENT_ACTIVITY_MAIN = 1;
    public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
    public static final int PARENT_ACTIVITY_NUEVO = 3;
    /**
     * The default of -1 matches no case in onPreExecute, so a task whose parent id was never set
     * runs with no dialog and no success toast.
     */
    private int parent_activity_id = -1;
    /**
     * Becomes true only when this task raised the busy flag itself. onCancelled(String) reads it
     * so that only the owner clears the flag.
     */
    private boolean ownsConexionFlag = false;


    @Override
    protected void onPreExecute() {
        // Resolves the shared session object. This dereferences applicationContext, so a null
        // context fails here before any other work.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        // Another task already holds the flag, so this one cancels. doInBackground then returns ""
        // at once, and the framework delivers the result to onCancelled(String) instead of
        // onPostExecute.
        if(appSesion.isServicioBackgroundConexionActivo() )
            cancel(true);
        else {

            // Raised on the UI thread before the background work starts, so any task started
            // afterwards sees it and backs off. It is cleared in onPostExecute, or by the owner in
            // onCancelled(String).
            appSesion.setServicioBackgroundConexionActivo(true);
            ownsConexionFlag = true;

            switch (parent_activity_id){

                case PARENT_ACTIVITY_MAIN:
                case PARENT_ACTIVITY_PROSPECTOS_LIST:
                case PARENT_ACTIVITY_NUEVO:
                    // Indeterminate dialog bound to the caller's context. It is closed after the
                    // reply is processed or when the task is cancelled.
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
                    break;
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        // The task was cancelled in onPreExecute, so returning "" skips building the port and
        // making the network call.
        if(isCancelled()){
            return "";
        }

        String res = null;
        WSConexionMovil wsConexionMovil;
        // Builds the service port from the session's transformed endpoint URI. The value of
        // getTiempoSaludoServidor is narrowed to int before it is passed to the service
        // constructor.
        wsConexionMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        // Without both a user name and a password no request is sent and the method returns null.
        // onPostExecute reports that case as "no response".
        if( appSesion != null &&
                appSesion.getUser_2().getUser_name() != null &&
                appSesion.getUser_2().getUser_pass() != null ) {


            // The request carries the stored user name and password, the device IMEI and the last
            // known latitude and longitude, and Gson serializes it to JSON below.
            EmpleadoDtoRequest request = new EmpleadoDtoRequest();


            request.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            request.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());

            request.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());

            request.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            request.setUbicacionLongitud(appSesion.getDispositivo_longitud());

            String jsonPeticion = gson.toJson(request);

            try{
                // The request size is measured before the call so it can be added to the response
                // size later. Both sizes come from String.getBytes in the platform default
                // charset.
                long bytesPet = jsonPeticion.getBytes().length;
                // Blocking call on the worker thread. If it throws, res stays null and the catch
                // below lets onPostExecute show the "no response" toast.
                res = wsConexionMovil.getFormulariosByEmpleado(jsonPeticion);
                // Data-usage bookkeeping runs only when a reply arrived. If it fails, the catch
                // swallows the error, but res is already assigned, so the reply is still returned
                // and processed.
                if(res != null) {
                    long bytesResp = res.getBytes().length;

                    // A fresh usage object is built on each run. The DAO is used only to find an
                    // existing id, and the BO writes the row.
                    ConsumoDatosMovil consumoDatosConexion = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consumoDatosDAO = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());

                    Date now = new Date();

                    // Finds the usage row for this process name. An id of zero or below is treated
                    // as "no row yet".
                    final int idConsumoDatosExistente = consumoDatosDAO.getIdProceso(PROCESO_GET_FORM_EMP);

                    // For a new row the id is -1 and the creation time is now. For an existing row
                    // the id is reused and creado is not set on this object. The modified time is
                    // set in both cases.
                    if( idConsumoDatosExistente <= 0 ) {
                        consumoDatosConexion.setIdConsumoDatos(-1);
                        consumoDatosConexion.setCreado(now);
                    } else {
                        consumoDatosConexion.setIdConsumoDatos(idConsumoDatosExistente);
                    }
                    consumoDatosConexion.setModificado(now);
                    consumoDatosConexion.setNombreProceso(PROCESO_GET_FORM_EMP);
                    // Stores the bytes of this one exchange, request plus response. For example, a
                    // 180-byte request and a 42000-byte reply store 42180. Whether totals build up
                    // across runs is decided by ConsumoDatosBO.
                    consumoDatosConexion.setBytesConsumidos(bytesResp + bytesPet);

                    consumoDatosBO.updateOrCreate(consumoDatosConexion);
                    // Logs the values just handed to the BO for this process.
                    Log.d("Bytes en el login", "Proceso:\n"+consumoDatosConexion.getNombreProceso()+"\nCreado:\n"+
                                    consumoDatosConexion.getCreado()+"\nModificado:\n"+consumoDatosConexion.getModificado()
                            +"\nConsumidos:\n"+consumoDatosConexion.getBytesConsumidos());
                }
            }catch (Exception e){
                // Catching here keeps doInBackground from failing, so onPostExecute still runs and
                // releases the busy flag.
                e.printStackTrace();
            }
        }
        // Null means there were no credentials, the call failed, or the server returned nothing.
        // Otherwise this is the raw JSON string.
        return res;
    }

    @Override
    protected void onCancelled() {
        // Closes the dialog if one was shown.
        super.onCancelled();
        if (dialog != null)
            dialog.cancel();
    }

    @Override
    protected void onPostExecute(String respJSON) {
        // Guard against running after cancellation. Cleanup for a cancelled task happens in
        // onCancelled(String).
        if(isCancelled())
            return;

        // The flag is cleared before any parsing, so releasing it does not depend on the parsing
        // and saving below succeeding.
        appSesion.setServicioBackgroundConexionActivo(false);

        // A null result and a blank result get the same toast. Trimming makes a reply of only
        // whitespace count as blank.
        if( respJSON == null ) {
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        else if( "".equals(respJSON.trim()) ) {
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        else {
            Log.d("::::::::::::::", "resp: " + respJSON);

            // Parses the reply into the response DTO. Gson throws from here if the string is not
            // valid JSON for that type.
            ConsultaFormulariosResponse consultaFormulariosResponse = gson.fromJson(respJSON, ConsultaFormulariosResponse.class);

            // A null parse result or a server error flag leaves the local database untouched and
            // shows no message. The dialog is still closed below.
            if(consultaFormulariosResponse == null || consultaFormulariosResponse.isError()) {
                ;
            }
            else {
                //Si no hay error proceder a resguardar la info en la BD

                List<WsItemFormularioCampoAcc> wsItemFormularioCampoAcc = consultaFormulariosResponse.getWsItemFormularioCampoAcc();
                // Each section uses the same upsert. It finds the local row by server id, or else
                // creates an object with local id -1. It then copies every server field onto the
                // object and passes it to the matching BO. This section matches with
                // findByServerKey, and a new DAO and BO are built for each item.
                for (WsItemFormularioCampoAcc wsItemFormularioCampoAcc1 : wsItemFormularioCampoAcc) {
                    FormularioCampoAccMovil formularioCampoAccMovil = null;

                    FormularioCampoAccMovilDaoImpl formularioCampoAccMovilDAO = new FormularioCampoAccMovilDaoImpl(getApplicationContext());

                    formularioCampoAccMovil = formularioCampoAccMovilDAO.findByServerKey(wsItemFormularioCampoAcc1.getIdFormularioCampoAcc());

                    if (formularioCampoAccMovil == null) {
                        formularioCampoAccMovil = new FormularioCampoAccMovil();
                        formularioCampoAccMovil.setIdMovilFormularioCampoAcc(-1);
                    }

                    formularioCampoAccMovil.setIdFormularioCampoAcc(wsItemFormularioCampoAcc1.getIdFormularioCampoAcc());
                    formularioCampoAccMovil.setIdFormularioCampo(wsItemFormularioCampoAcc1.getIdFormularioCampo());
                    formularioCampoAccMovil.setTipoAccion(wsItemFormularioCampoAcc1.getTipoAccion());
                    formularioCampoAccMovil.setTipoObjetoDest(wsItemFormularioCampoAcc1.getTipoObjetoDest());
                    formularioCampoAccMovil.setIdObjetoDestino(wsItemFormularioCampoAcc1.getIdObjetoDestino());
                    formularioCampoAccMovil.setReglaTxtIgual(wsItemFormularioCampoAcc1.getReglaTxtIgual());
                    formularioCampoAccMovil.setReglaTxtDiferente(wsItemFormularioCampoAcc1.getReglaTxtDiferente());
                    formularioCampoAccMovil.setReglaTxtParecido(wsItemFormularioCampoAcc1.getReglaTxtParecido());
                    formularioCampoAccMovil.setReglaNumMayorIgual(wsItemFormularioCampoAcc1.getReglaNumMayorIgual());
                    formularioCampoAccMovil.setReglaNumMenorIgual(wsItemFormularioCampoAcc1.getReglaNumMenorIgual());
                    formularioCampoAccMovil.setIdEstatus(wsItemFormularioCampoAcc1.getIdEstatus());

                    FormularioCampoAccMovilBO formularioCampoAccMovilBO = new FormularioCampoAccMovilBO(getApplicationContext());
                    formularioCampoAccMovilBO.updateOrCreate(formularioCampoAccMovil);

                }//Fin del for FormularioCampoAcc

                List<WsItemTipoCampo> wsItemTipoCampo = consultaFormulariosResponse.getWsItemTipoCampo();
                // Field types are matched on id_server_tipo_campo. This section uses
                // createOrUpdate on its BO, while most other sections call updateOrCreate.
                for (WsItemTipoCampo wsItemTipoCampo1 : wsItemTipoCampo) {
                    TipoCampoMovil tipoCampoMovil = null;

                    TipoCampoMovilDaoImpl tipoCampoMovilDao = new TipoCampoMovilDaoImpl(getApplicationContext());

                    try {
                        // findByDynamicWhere returns a list. When the list is empty, get(0)
                        // throws, and the catch treats that as "not found", the same as a null
                        // result.
                        tipoCampoMovil = tipoCampoMovilDao.findByDynamicWhere(" id_server_tipo_campo=" + wsItemTipoCampo1.getIdTipoCampo()).get(0);
                    }catch (Exception e){

                        e.printStackTrace();
                        tipoCampoMovil = null;
                    }

                    if (tipoCampoMovil == null) {
                        tipoCampoMovil = new TipoCampoMovil();
                        tipoCampoMovil.setIdMovilTipoCampo(-1);
                    }

                    tipoCampoMovil.setDescripcion(wsItemTipoCampo1.getDescripcion());
                    // The icon name and preview image are set to null on every sync, so any local
                    // values in an existing row are overwritten.
                    tipoCampoMovil.setIconoNombre(null);
                    tipoCampoMovil.setIdEmpresa(wsItemTipoCampo1.getIdEmpresa());
                    tipoCampoMovil.setIdEstatus(wsItemTipoCampo1.getIdEstatus());
                    tipoCampoMovil.setIdTipoCampo(wsItemTipoCampo1.getIdTipoCampo());
                    tipoCampoMovil.setImgVistaPrevia(null);
                    tipoCampoMovil.setIsCreadoSistema(wsItemTipoCampo1.getIsCreadoSistema());
                    tipoCampoMovil.setNombre(wsItemTipoCampo1.getNombre());

                    TipoCampoMovilBO tipoCampoMovilBO = new TipoCampoMovilBO(getApplicationContext());
                    tipoCampoMovilBO.createOrUpdate(tipoCampoMovil);

                }//Fin del for TipoCampo


                // Validations are matched on id_server_formulario_validacion. The Java regex and
                // the external-language regex are both stored exactly as received.
                List<WsItemFormularioValidacion> wsItemFormularioValidacion = consultaFormulariosResponse.getWsItemFormularioValidacion();
                for (WsItemFormularioValidacion wsItemFormularioValidacion1 : wsItemFormularioValidacion) {
                    FormularioValidacionMovil formularioValidacionMovil = null;

                    FormularioValidacionMovilDaoImpl formularioValidacionMovilDao = new FormularioValidacionMovilDaoImpl(getApplicationContext());

                    try{
                        formularioValidacionMovil = formularioValidacionMovilDao.findByDynamicWhere(" id_server_formulario_validacion=" +  wsItemFormularioValidacion1.getIdFormularioValidacion()).get(0);
                    }catch (Exception e){
                        e.printStackTrace();
                        formularioValidacionMovil = null;
                    }

                    if (formularioValidacionMovil == null) {
                        formularioValidacionMovil = new FormularioValidacionMovil();
                        formularioValidacionMovil.setIdMovilFormularioValidacion(-1);
                    }

                    formularioValidacionMovil.setDescripcion(wsItemFormularioValidacion1.getDescripcion());
                    formularioValidacionMovil.setIdEmpresa(wsItemFormularioValidacion1.getIdEmpresa());
                    formularioValidacionMovil.setIdEstatus(wsItemFormularioValidacion1.getIdEstatus());
                    formularioValidacionMovil.setIdFormularioValidacion(wsItemFormularioValidacion1.getIdFormularioValidacion());
                    formularioValidacionMovil.setIsCreadoSistema(wsItemFormularioValidacion1.getIsCreadoSistema());
                    formularioValidacionMovil.setNombre(wsItemFormularioValidacion1.getNombre());
                    formularioValidacionMovil.setRegexJava(wsItemFormularioValidacion1.getRegexJava());
                    formularioValidacionMovil.setRegexLenguajeExt(wsItemFormularioValidacion1.getRegexLenguajeExt());

                    FormularioValidacionMovilBO formularioValidacionMovilBO = new FormularioValidacionMovilBO(getApplicationContext());
                    formularioValidacionMovilBO.updateOrCreate(formularioValidacionMovil);

                }//Fin del for FormularioValidacion

                // Groups are the root of the nested data. Each group is saved first, then its
                // events, then its forms, and inside each form its fields and then its answers.
                List<WsItemGrupoFormulario> wsItemGrupoFormulario = consultaFormulariosResponse.getWsItemGrupoFormulario();
                for (WsItemGrupoFormulario wsItemGrupoFormulario1 : wsItemGrupoFormulario) {
                    GrupoFormularioMovil grupoFormularioMovil = null;

                    GrupoFormularioMovilDaoImpl grupoFormularioMovilDao = new GrupoFormularioMovilDaoImpl(getApplicationContext());

                    try{
                        grupoFormularioMovil = grupoFormularioMovilDao.findByDynamicWhere(" id_server_grupo_formulario=" +  wsItemGrupoFormulario1.getIdGrupoFormulario()).get(0);
                    }catch (Exception e){
                        e.printStackTrace();
                        grupoFormularioMovil = null;
                    }

                    if (grupoFormularioMovil == null) {
                        grupoFormularioMovil = new GrupoFormularioMovil();
                        grupoFormularioMovil.setIdMovilGrupoFormulario(-1);
                    }

                    grupoFormularioMovil.setDescripcion(wsItemGrupoFormulario1.getDescripcion());
                    // Group and form timestamps are copied unchanged. Event and request dates go
                    // through DateManage.parseDateWs instead.
                    grupoFormularioMovil.setFechaHrCreacion(wsItemGrupoFormulario1.getFechaHrCreacion());
                    grupoFormularioMovil.setIdEmpresa(wsItemGrupoFormulario1.getIdEmpresa());
                    grupoFormularioMovil.setIdEstatus(wsItemGrupoFormulario1.getIdEstatus());
                    grupoFormularioMovil.setIdGrupoFormulario(wsItemGrupoFormulario1.getIdGrupoFormulario());
                    grupoFormularioMovil.setNombre(wsItemGrupoFormulario1.getNombre());
                    grupoFormularioMovil.setTipoFormulario(wsItemGrupoFormulario1.getTipoFormulario());

                    GrupoFormularioMovilBO grupoFormularioMovilBO = new GrupoFormularioMovilBO(getApplicationContext());
                    grupoFormularioMovilBO.updateOrCreate(grupoFormularioMovil);

                    // Events are saved before the group's forms because the answer loop below
                    // finds each answer's event by server key. It can only find events already in
                    // the local table, stored either earlier in this run or by a previous sync.
                    List<WsItemFormularioEvento> wsItemFormularioEvento = wsItemGrupoFormulario1.getWsItemFormularioEvento();
                    for (WsItemFormularioEvento wsItemFormularioEvento1 : wsItemFormularioEvento) {
                        FormularioEventoMovil formularioEventoMovil = null;

                        FormularioEventoMovilDaoImpl formularioEventoMovilDao = new FormularioEventoMovilDaoImpl(getApplicationContext());

                        try{
                            formularioEventoMovil = formularioEventoMovilDao.findByDynamicWhere(" id_server_formulario_evento=" +  wsItemFormularioEvento1.getIdFormularioEvento()).get(0);
                        }catch (Exception e){
                            e.printStackTrace();
                            formularioEventoMovil = null;
                        }

                        if (formularioEventoMovil == null) {
                            formularioEventoMovil = new FormularioEventoMovil();
                            formularioEventoMovil.setIdMovilFormularioEvento(-1);
                        }

                        // Server dates for the event are converted with DateManage.parseDateWs
                        // before they are stored.
                        formularioEventoMovil.setFechaHrCreacion(DateManage.parseDateWs(wsItemFormularioEvento1.getFechaHrCreacion()));
                        formularioEventoMovil.setFechaHrEdicion(DateManage.parseDateWs(wsItemFormularioEvento1.getFechaHrEdicion()));
                        formularioEventoMovil.setIdEmpresa(wsItemFormularioEvento1.getIdEmpresa());

                        ProspectoMovil prospectoMovil = null;
                        try{
                            // A prospect lookup happens only when the respondent type equals
                            // PROSPECTO, ignoring case and surrounding spaces; for example, "
                            // prospecto " matches. A null type throws inside the try and is
                            // treated as "no prospect".
                            if(wsItemFormularioEvento1.getTipoEntidadRespondio().toUpperCase().trim().equals("PROSPECTO")) {
                                ProspectoMovilDaoImpl prospectoMovilDaoImpl = new ProspectoMovilDaoImpl(getApplicationContext());

                                // Turns the server prospect id into the local one by querying
                                // id_server_prospecto. If no local prospect exists, the list is
                                // empty and the error lands in the catch.
                                prospectoMovil = prospectoMovilDaoImpl.findByDynamicWhere(" id_server_prospecto=" + wsItemFormularioEvento1.getIdEntidadRespondio()).get(0);

                            }
                        }catch (Exception e){
                            e.printStackTrace();

                            prospectoMovil = null;

                        }

                        // The server's respondent id is never copied. Only a resolved local
                        // prospect id is written, so other respondent types keep whatever value
                        // the object already held.
                        if(prospectoMovil != null)
                            formularioEventoMovil.setIdEntidadRespondio(prospectoMovil.getIdMovilProspecto());

                        formularioEventoMovil.setIdEstatus(wsItemFormularioEvento1.getIdEstatus());
                        formularioEventoMovil.setIdFormularioEvento(wsItemFormularioEvento1.getIdFormularioEvento());
                        formularioEventoMovil.setIdGrupoFormulario(wsItemFormularioEvento1.getIdGrupoFormulario());
                        formularioEventoMovil.setIdUsuarioCapturo(wsItemFormularioEvento1.getIdUsuarioCapturo());
                        formularioEventoMovil.setTipoEntidadRespondio(wsItemFormularioEvento1.getTipoEntidadRespondio());
                        formularioEventoMovil.setLatitud(wsItemFormularioEvento1.getLatitud());
                        formularioEventoMovil.setLongitud(wsItemFormularioEvento1.getLongitud());
                        formularioEventoMovil.setFolioMovil(wsItemFormularioEvento1.getFolioMovil());

                        FormularioEventoMovilBO formularioEventoMovilBO = new FormularioEventoMovilBO(getApplicationContext());
                        formularioEventoMovilBO.updateOrCreate(formularioEventoMovil);


                        // A credit request attached to the event is copied too. Events without one
                        // skip this block.
                        WsItemCrFrmEventoSolicitud wsItemCrFrmEventoSolicitud = wsItemFormularioEvento1.getEventoSolicitud();

                        if (wsItemCrFrmEventoSolicitud != null) {
                            EventoSolicitudMovil eventoSolicitudMovil = null;


                            try{
                                // Found by the request's server key. Any lookup error is treated
                                // as "not found", and a new object with local id -1 is created.
                                eventoSolicitudMovil = new EventoSolicitudMovilDaoImpl(getApplicationContext()).findByServerKey(wsItemCrFrmEventoSolicitud.getIdFrmEventoSolicitud());
                            }catch (Exception e){
                                e.printStackTrace();
                                eventoSolicitudMovil = null;
                            }

                            if (eventoSolicitudMovil == null) {
                                eventoSolicitudMovil = new EventoSolicitudMovil();
                                eventoSolicitudMovil.setIdMovilEventoSolicitud(-1);
                            }

                            eventoSolicitudMovil.setFechaHrCreacion(DateManage.parseDateWs(wsItemCrFrmEventoSolicitud.getFechaHrCreacion()));
                            eventoSolicitudMovil.setIdEstadoSolicitud(wsItemCrFrmEventoSolicitud.getIdEstadoSolicitud());
                            // Links the request to the event's local id rather than the server
                            // event id. That id is read from the event object after updateOrCreate
                            // has run on it.
                            eventoSolicitudMovil.setIdFormularioEvento(formularioEventoMovil.getIdMovilFormularioEvento());
                            eventoSolicitudMovil.setIdFrmEventoSolicitud(wsItemCrFrmEventoSolicitud.getIdFrmEventoSolicitud());
                            eventoSolicitudMovil.setIdProductoCredito(wsItemCrFrmEventoSolicitud.getIdProductoCredito());
                            eventoSolicitudMovil.setIdUsuarioEdicion(wsItemCrFrmEventoSolicitud.getIdUsuarioEdicion());
                            eventoSolicitudMovil.setIdUsuarioVerificador(wsItemCrFrmEventoSolicitud.getIdUsuarioVerificador());
                            eventoSolicitudMovil.setSapBp(wsItemCrFrmEventoSolicitud.getSapBp());
                            eventoSolicitudMovil.setSapFechaAmortizacion(wsItemCrFrmEventoSolicitud.getSapFechaAmortizacion());
                            eventoSolicitudMovil.setSapFechaApertura(wsItemCrFrmEventoSolicitud.getSapFechaApertura());
                            eventoSolicitudMovil.setSapInfFechaCorte(wsItemCrFrmEventoSolicitud.getSapInfFechaCorte());
                            eventoSolicitudMovil.setSapInfFechaPago(wsItemCrFrmEventoSolicitud.getSapInfFechaPago());
                            eventoSolicitudMovil.setSapInfPlazoContrato(wsItemCrFrmEventoSolicitud.getSapInfPlazoContrato());
                            eventoSolicitudMovil.setSapNoContrato(wsItemCrFrmEventoSolicitud.getSapNoContrato());
                            eventoSolicitudMovil.setSapTablaAmortizacion(wsItemCrFrmEventoSolicitud.getSapTablaAmortizacion());


                            EventoSolicitudMovilBO eventoSolicitudMovilBO = new EventoSolicitudMovilBO(getApplicationContext());
                            eventoSolicitudMovilBO.updateOrCreate(eventoSolicitudMovil);

                        }



                    }//FIn de for
                    // Debug log of how many forms the group carries.
                    Log.d("Si llega","Si llega "+wsItemGrupoFormulario1.getListaWsItemFormulario().size());
                    List<WsItemFormulario> wsItemFormulario = wsItemGrupoFormulario1.getListaWsItemFormulario();
                    for (WsItemFormulario wsItemFormulario1 : wsItemFormulario) {
                        FormularioMovil formularioMovil = null;

                        FormularioMovilDaoImpl formularioMovilDao = new FormularioMovilDaoImpl(getApplicationContext());

                        try{
                            // Forms are matched on id_server_formulario. Each form's fields and
                            // answers are saved inside this same iteration, after the form itself.
                            formularioMovil = formularioMovilDao.findByDynamicWhere(" id_server_formulario =" +  wsItemFormulario1.getIdFormulario()).get(0);
                        }catch (Exception e){
                            e.printStackTrace();
                            formularioMovil = null;
                        }

                        if (formularioMovil == null) {
                            formularioMovil = new FormularioMovil();
                            formularioMovil.setIdMovilFormulario(-1);
                        }

                        formularioMovil.setDescripcion(wsItemFormulario1.getDescripcion());
                        formularioMovil.setFechaHrCreacion(wsItemFormulario1.getFechaHrCreacion());
                        formularioMovil.setFechaHrUltimaEdicion(wsItemFormulario1.getFechaHrUltimaEdicion());
                        formularioMovil.setIdEmpresa(wsItemFormulario1.getIdEmpresa());
                        formularioMovil.setIdEstatus(wsItemFormulario1.getIdEstatus());
                        formularioMovil.setIdFormulario(wsItemFormulario1.getIdFormulario());
                        formularioMovil.setIdGrupoFormulario(wsItemFormulario1.getIdGrupoFormulario());
                        formularioMovil.setNombre(wsItemFormulario1.getNombre());
                        formularioMovil.setOrdenGrupo(wsItemFormulario1.getOrdenGrupo());



                        FormularioMovilBO formularioMovilBO = new FormularioMovilBO(getApplicationContext());


                        formularioMovilBO.createOrUpdate(formularioMovil);

                        List<WsItemFormularioCampo> wsItemFormularioCampo = wsItemFormulario1.getWsItemFormularioCampo();
                        // Each field keeps the server ids of its form, its validation and its
                        // field type as delivered, with no translation to local ids.
                        for (WsItemFormularioCampo wsItemFormularioCampo1 : wsItemFormularioCampo) {
                            FormularioCampoMovil formularioCampoMovil = null;

                            FormularioCampoMovilDaoImpl formularioCampoMovilDao = new FormularioCampoMovilDaoImpl(getApplicationContext());

                            try{
                                formularioCampoMovil = formularioCampoMovilDao.findByDynamicWhere(" id_server_formulario_campo=" + wsItemFormularioCampo1.getIdFormularioCampo()).get(0);
                            }catch (Exception e){
                                e.printStackTrace();
                                formularioCampoMovil = null;
                            }

                            if (formularioCampoMovil == null) {
                                formularioCampoMovil = new FormularioCampoMovil();
                                formularioCampoMovil.setIdMovilFormularioCampo(-1);
                            }

                            formularioCampoMovil.setDescripcion(wsItemFormularioCampo1.getDescripcion());
                            formularioCampoMovil.setEtiqueta(wsItemFormularioCampo1.getEtiqueta());
                            formularioCampoMovil.setIdEmpresa(wsItemFormularioCampo1.getIdEmpresa());
                            formularioCampoMovil.setIdEstatus(wsItemFormularioCampo1.getIdEstatus());
                            formularioCampoMovil.setIdFormulario(wsItemFormularioCampo1.getIdFormulario());
                            formularioCampoMovil.setIdFormularioCampo(wsItemFormularioCampo1.getIdFormularioCampo());
                            formularioCampoMovil.setIdFormularioValidacion(wsItemFormularioCampo1.getIdFormularioValidacion());
                            formularioCampoMovil.setIdTipoCampo(wsItemFormularioCampo1.getIdTipoCampo());
                            formularioCampoMovil.setIsRequerido(wsItemFormularioCampo1.getIsRequerido());
                            formularioCampoMovil.setNoSeccion(wsItemFormularioCampo1.getNoSeccion());
                            formularioCampoMovil.setOpciones(wsItemFormularioCampo1.getOpciones());
                            formularioCampoMovil.setOrdenFormulario(wsItemFormularioCampo1.getOrdenFormulario());
                            formularioCampoMovil.setValorDefecto(wsItemFormularioCampo1.getValorDefecto());
                            formularioCampoMovil.setValorSugerencia(wsItemFormularioCampo1.getValorSugerencia());
                            formularioCampoMovil.setVariableFormula(wsItemFormularioCampo1.getVariableFormula());

                            FormularioCampoMovilBO formularioCampoMovilBO = new FormularioCampoMovilBO(getApplicationContext());
                            formularioCampoMovilBO.createOrUpdate(formularioCampoMovil);
                        }

                        // For each answer the local event id is resolved first. The answer is then
                        // matched on the pair of local event id and field id.
                        List<WsItemFormularioRespuesta> wsItemFormularioRespuesta = wsItemFormulario1.getWsItemFormularioRespuesta();
                        for (WsItemFormularioRespuesta wsItemFormularioRespuesta1 : wsItemFormularioRespuesta) {

                            FormularioRespuestaMovil formularioRespuestaMovil = null;

                            FormularioEventoMovil formularioEventoMovil = null;

                            try {
                                FormularioEventoMovilDaoImpl formularioEventoMovilDao = new FormularioEventoMovilDaoImpl(getApplicationContext());
                                // Looks up the event saved earlier by its server id. If it is not
                                // found or an error occurs, formularioEventoMovil stays null.
                                formularioEventoMovil = formularioEventoMovilDao.findByServerKey(wsItemFormularioRespuesta1.getIdFormularioEvento());
                            }catch (Exception e){
                                e.printStackTrace();
                                formularioEventoMovil = null;
                            }



                            FormularioRespuestaMovilDaoImpl formularioRespuestaMovilDao = new FormularioRespuestaMovilDaoImpl(getApplicationContext());

                            try{
                                // With a null event this dereference throws, the catch treats it
                                // as "not found", and a new answer is created. The field id
                                // compared here is the server's field id.
                                formularioRespuestaMovil = formularioRespuestaMovilDao.findByDynamicWhere(" id_formulario_evento=" +
                                        formularioEventoMovil.getIdMovilFormularioEvento() + " AND id_formulario_campo=" + wsItemFormularioRespuesta1.getIdFormularioCampo()).get(0);
                            }catch (Exception e){
                                e.printStackTrace();
                                formularioRespuestaMovil = null;
                            }

                            if (formularioRespuestaMovil == null) {
                                formularioRespuestaMovil = new FormularioRespuestaMovil();
                                formularioRespuestaMovil.setIdMovilFormularioRespuesta(-1);
                            }

                            formularioRespuestaMovil.setDescripcion(wsItemFormularioRespuesta1.getDescripcion());

                            formularioRespuestaMovil.setIdEmpresa(wsItemFormularioRespuesta1.getIdEmpresa());
                            formularioRespuestaMovil.setIdEstatus(wsItemFormularioRespuesta1.getIdEstatus());
                            formularioRespuestaMovil.setIdFormulario(wsItemFormularioRespuesta1.getIdFormulario());
                            formularioRespuestaMovil.setIdFormularioCampo(wsItemFormularioRespuesta1.getIdFormularioCampo());
                            // Only a resolved event sets the answer's event id. Otherwise the
                            // object keeps its existing or default value.
                            if(formularioEventoMovil != null)
                                formularioRespuestaMovil.setIdFormularioEvento(formularioEventoMovil.getIdMovilFormularioEvento());
                            formularioRespuestaMovil.setIdFormularioRespuesta(wsItemFormularioRespuesta1.getIdFormularioRespuesta());
                            formularioRespuestaMovil.setValor(wsItemFormularioRespuesta1.getValor());

                            FormularioRespuestaMovilBO formularioRespuestaMovilBO = new FormularioRespuestaMovilBO(getApplicationContext());


                            formularioRespuestaMovilBO.updateOrCreate(formularioRespuestaMovil);

                        }

                    }//Fin de for

                }


                // The success toast appears only for PARENT_ACTIVITY_NUEVO. Other parents get no
                // message after a successful sync.
                if(parent_activity_id == PARENT_ACTIVITY_NUEVO) {
                    Toast.makeText(getApplicationContext(), "Información de formularios actualizada correctamente", Toast.LENGTH_LONG).show();
                }
            }

        }

        // Reached on every path except the cancelled guard, including null, blank and server-error
        // replies, so the dialog always closes here in those cases.
        if (dialog != null)
            dialog.cancel();


    }

    @Override
    protected void onCancelled( String resp) {
        // Runs when the task is cancelled, including the case where onPreExecute cancelled it
        // because the flag was held. The toast is shown in every case.
        Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();

        if(dialog != null)
            dialog.cancel();

        // Only the task that raised the flag clears it here. A task that cancelled itself because
        // another task held the flag leaves that flag alone.
        if( ownsConexionFlag && appSesion.isServicioBackgroundConexionActivo() )
            appSesion.setServicioBackgroundConexionActivo(false);
    }

    /**
     * Returns the context passed to setApplicationContext, not Android's own application context.
     * Every DAO and BO in this class is constructed with it.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute, because onPreExecute dereferences this context right away.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Use one of the PARENT_ACTIVITY_* constants to get a progress dialog. Any other value runs
     * without a dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
