/*
 * Downloads the employee's form events from the web service one page at a time in the background
 * and copies them into local storage. onPreExecute claims a session-wide busy flag and may show a
 * progress dialog. doInBackground sends the user's credentials, device IMEI and location, with the
 * offset and page size taken from the stored download progress. It then records the bytes
 * exchanged, saves each event with its answers and requests, and advances the stored offset.
 * onPostExecute clears the flag and counts the page, and while the progress is not finished it
 * starts a new task for the next page with the same context and parent id.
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
import com.alrerix.fensmovil.bo.FormularioEventoMovilBO;
import com.alrerix.fensmovil.bo.FormularioRespuestaMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaFormulariosEventoResponse;
import com.alrerix.sgfens.ws.response.ConsultaGruposFormularioResponse;
import com.alrerix.sgfens.ws.response.WsItemCrFrmEventoSolicitud;
import com.alrerix.sgfens.ws.response.WsItemFormularioEvento_v2;
import com.alrerix.sgfens.ws.response.WsItemFormularioRespuesta;
import com.alrerix.sgfens.ws.response.WsItemFormulariosEvento;

import java.util.Date;
import java.util.Iterator;

/**
 * Each instance runs once, as AsyncTask allows, so later pages are fetched by new instances rather
 * than by running this one again.
 */
public class CallWsTask_GetFormulariosEventoByEmpleado extends AsyncTask<Void, Void, String> {
    /**
     * Must be set before execute: onPreExecute casts its application context to DatosSesion, and
     * onPostExecute uses it for toasts and passes it on to the chained task.
     */
    private Context applicationContext;
    private DatosSesion appSesion;
    /**
     * Created only when parent_activity_id is one of the three PARENT_ACTIVITY values and null
     * otherwise, so every close checks for null first.
     */
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    /**
     * The default of -1 means no caller was set, so no progress dialog and no completion toast are
     * shown.
     */
    private int parent_activity_id = -1;

    /**
     * Copied from the stored progress in doInBackground; porDescargar is the page size sent to the
     * server and added to the saved count.
     */
    private int totalServidor = 0;
    private int totalDescargados = 0;
    private int porDescargar = 0;
    /**
     * True only for the run that raised the session busy flag, so onCancelled(String) does not
     * clear a flag that another run still holds.
     */
    private boolean marcaPropia = false;

    /**
     * Name of the data-consumption record, used to look up an existing row id for this process
     * before each save.
     */
    public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";



    /**
     * Each of these three shows the same progress dialog; PARENT_ACTIVITY_NUEVO also gets the
     * success toast once the last page is stored.
     */
    public static final int PARENT_ACTIVITY_MAIN = 1;
    public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
    public static final int PARENT_ACTIVITY_NUEVO = 3;

    @Override
    protected void onPreExecute() {
        // The application object must be a DatosSesion, or this cast throws ClassCastException
        // before any dialog is shown.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // The session flag allows one download at a time. Calling cancel here routes the task to
        // onCancelled(String), which leaves the flag to the task that raised it.
        if(appSesion.isServicioBackgroundConexionActivo()) cancel(true);
        else{
            // Raising the flag and recording ownership together means only this run clears it
            // later.
            appSesion.setServicioBackgroundConexionActivo(true);
            marcaPropia = true;



            ProgresoDescargaMovilBO pdm = new ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_EVENTO);
            pdm.getProgresoDescarga();




            // Any other id, including the default -1, leaves dialog null.
            switch (parent_activity_id){
                case PARENT_ACTIVITY_MAIN:
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
                    break;
                case PARENT_ACTIVITY_PROSPECTOS_LIST:
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
                    break;
                case PARENT_ACTIVITY_NUEVO:
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
                    break;
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // A run cancelled in onPreExecute returns an empty string here without building a request.
        if(isCancelled())return "";
        String resp = null;
        // The endpoint address and the timeout both come from the session, with the stored
        // greeting time cast to int for the timeout.
        WSConexionMovil ws = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor())
                .getWSConexionMovilPort();
        // Without a session user name or password this returns null, which onPostExecute reports
        // as no server response before clearing the busy flag.
        if(appSesion == null || appSesion.getUser_2().getUser_name() == null || appSesion.getUser_2().getUser_pass() == null)return null;
        EmpleadoDtoRequest req = new EmpleadoDtoRequest();
        req.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
        req.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
        req.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
        req.setUbicacionLatitud(appSesion.getDispositivo_latitud());
        req.setUbicacionLongitud(appSesion.getDispositivo_longitud());

        // The serialized request is also measured below to count the bytes sent.
        String JSONReq = gson.toJson(req);




        ProgresoDescargaMovil pdm = new ProgresoDescargaMovil();
        // The stored progress for event downloads supplies the server total, the offset and the
        // page size for this call.
        pdm = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_EVENTO).getProgresoDescarga();
        totalServidor = pdm.getTotalRegistrosServidor();
        totalDescargados = pdm.getDescargados();
        porDescargar = pdm.getCantidadDescarga();
        // the request uses the stored count, before the increment
        int descargadosPrevios = totalDescargados;
        // The server gets the stored count, and the saved progress adds the page size to that same
        // count. Stored 50 with a page of 25 requests offset 50 and then saves 50 + 25 = 75. A
        // stored 0 saves 0 + 25 = 25.
        if (totalDescargados > 0) totalDescargados += 1;




        try{
            // Bytes are counted with the platform default charset, for the request JSON here and
            // for the raw response string below.
            long bytesEnviados = JSONReq.getBytes().length;
            // The arguments are the JSON request, the offset and the page size; for example,
            // offset 50 with page 25 asks for the third page.
            resp = ws.getFormulariosEvento(JSONReq, descargadosPrevios, porDescargar);

            if(resp != null){
                // --------consumo datos--------------
                long body = resp.getBytes().length;
                long bytesRecibidos = body;
                ConsumoDatosMovil cdm = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl cddi = new ConsumoDatosDaoImpl(getApplicationContext());
                ConsumoDatosBO cdbo = new ConsumoDatosBO(getApplicationContext());
                Date hoy = new Date();
                int cdID = cddi.getIdProceso(PROCESO_GET_FORM_EMP);
                // When no row exists yet for this process, id -1 and a creation date are set;
                // otherwise the existing row id is reused.
                if(cdID <= 0){
                    cdm.setIdConsumoDatos(-1);
                    cdm.setCreado(hoy);
                }else{
                    cdm.setIdConsumoDatos(cdID);
                }
                cdm.setModificado(hoy);
                cdm.setNombreProceso(PROCESO_GET_FORM_EMP);
                // Stores this call's request and response sizes together; for example, 300 bytes
                // sent and 12,000 received give 12,300.
                cdm.setBytesConsumidos(bytesEnviados + bytesRecibidos);
                cdbo.updateOrCreate(cdm);
                Log.d("Bytes en el login","Proceso:\n" + cdm.getNombreProceso() + "\nCreado:\n" + cdm.getCreado() + "\nModificado:\n" + cdm.getModificado() + "\n" +
                        "Consumidos:\n" +cdm.getBytesConsumidos());
        // ---------fin de consumo de datos----------
            }
            if(resp != null){
                ConsultaFormulariosEventoResponse respEven = gson.fromJson(resp, ConsultaFormulariosEventoResponse.class);
                // An error response stores nothing and leaves the saved offset unchanged.
                if(!respEven.isError()){
                    Iterator<WsItemFormulariosEvento> it = respEven.GetFormulariosEvento().iterator();
                    // Within each item, events are saved before answers and requests, because both
                    // later loops look up the local event by its server id to get the local key.
                    while(it.hasNext()){
                        WsItemFormulariosEvento formsEvenItem = it.next();
                        /**
                         * guarda cada uno de los formularios evento
                         */
                        Iterator<WsItemFormularioEvento_v2> itFormEvento = formsEvenItem.GetFormularioEvento().iterator();
                        while(itFormEvento.hasNext()){
                            WsItemFormularioEvento_v2 formEventoItem = itFormEvento.next();
                            FormularioEventoMovil fem = null;
                            try{
                                // An empty result makes get(0) throw; the exception is only logged
                                // and fem stays null.
                                fem = new FormularioEventoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_evento=" + formEventoItem.getIdFormularioEvento()).get(0);

                            }catch(Exception ex){
                                ex.printStackTrace();
                            }finally{
                                // The save runs in finally, so a missing or failed lookup still
                                // stores the event as a new record with id -1.
                                if(fem == null){
                                    fem = new FormularioEventoMovil();
                                    fem.setIdMovilFormularioEvento(-1);
                                }
                                fem.setFechaHrCreacion(DateManage.parseDateWs(formEventoItem.getFechaHrCreacion()));
                                fem.setFechaHrEdicion(DateManage.parseDateWs(formEventoItem.getFechaHrEdicion()));
                                fem.setIdEmpresa(formEventoItem.getIdEmpresa());
                                ProspectoMovil pm = null;
                                try {
                                    // Only a PROSPECTO respondent, ignoring case and surrounding
                                    // spaces, is mapped to the local prospect id; for other types,
                                    // a null type or an unknown prospect, the id is left as it
                                    // was.
                                    if(formEventoItem.getTipoEntidadRespondio().toUpperCase().trim().equals("PROSPECTO")) {
                                        pm = new ProspectoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_prospecto=" + formEventoItem.getIdEntidadRespondio()).get(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if(pm != null)fem.setIdEntidadRespondio(pm.getIdMovilProspecto());
                                fem.setIdEstatus(formEventoItem.getIdEstatus());
                                fem.setIdFormularioEvento(formEventoItem.getIdFormularioEvento());
                                fem.setIdGrupoFormulario(formEventoItem.getIdGrupoFormulario());
                                fem.setIdUsuarioCapturo(formEventoItem.getIdUsuarioCapturo());
                                fem.setTipoEntidadRespondio(formEventoItem.getTipoEntidadRespondio());
                                fem.setLatitud(formEventoItem.getLatitud());
                                fem.setLongitud(formEventoItem.getLongitud());
                                fem.setFolioMovil(formEventoItem.getFolioMovil());
                                // updateOrCreate receives the local id found by the lookup, or -1
                                // for an event not stored before.
                                FormularioEventoMovilBO femBO = new FormularioEventoMovilBO(getApplicationContext());
                                femBO.updateOrCreate(fem);
                            }
                        }
                        /**
                         * guarda cada una de las respuestas a los formularios evento
                         */
                        Iterator<WsItemFormularioRespuesta> itFormRespuesta = formsEvenItem.GetFormularioRespuesta().iterator();
                        while(itFormRespuesta.hasNext()){
                            WsItemFormularioRespuesta frItem = itFormRespuesta.next();
                            FormularioEventoMovil femCapt = null;
                            try {
                                // If no local event matches the answer's server event id, femCapt
                                // is null, the next lookup throws, and a new answer is stored
                                // without an event id.
                                femCapt = new FormularioEventoMovilDaoImpl(getApplicationContext()).findByServerKey(frItem.getIdFormularioEvento());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FormularioRespuestaMovil frm = null;
                            try{
                                // An existing answer is matched by local event id plus field id,
                                // so the same field of the same event is updated in place.
                                frm = new FormularioRespuestaMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_formulario_evento=" + femCapt.getIdMovilFormularioEvento() + " AND id_formulario_campo=" + frItem.getIdFormularioCampo()).get(0);
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }finally{
                                if(frm == null){
                                    frm = new FormularioRespuestaMovil();
                                    frm.setIdMovilFormularioRespuesta(-1);
                                }
                                frm.setDescripcion(frItem.getDescripcion());
                                frm.setIdEmpresa(frItem.getIdEmpresa());
                                frm.setIdEstatus(frItem.getIdEstatus());
                                frm.setIdFormulario(frItem.getIdFormulario());
                                frm.setIdFormularioCampo(frItem.getIdFormularioCampo());
                                if(femCapt != null)frm.setIdFormularioEvento(femCapt.getIdMovilFormularioEvento());
                                frm.setIdFormularioRespuesta(frItem.getIdFormularioRespuesta());
                                frm.setValor(frItem.getValor());
                                frm.setRevisar(frItem.getRevisar());
                                frm.setRevisarComentario(frItem.getRevisarComentario());

                                FormularioRespuestaMovilBO frmBO = new FormularioRespuestaMovilBO(getApplicationContext());
                                frmBO.updateOrCreate(frm);
                            }
                        }
                        /**
                         * guarda cada una de las solicitudes de los formularios evento
                         */
                        Iterator<WsItemCrFrmEventoSolicitud> itFormEvenSolic = formsEvenItem.GetFormularioSolicitud().iterator();
                        while(itFormEvenSolic.hasNext()){
                            WsItemCrFrmEventoSolicitud fesItem = itFormEvenSolic.next();
                            // Null entries in the request list are skipped.
                            if(fesItem != null){
                                EventoSolicitudMovil esm = null;
                                try{
                                    // Matched by the request's own server id; the link to its
                                    // event is resolved separately below.
                                    esm = new EventoSolicitudMovilDaoImpl(getApplicationContext()).findByServerKey(fesItem.getIdFrmEventoSolicitud());

                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }finally{
                                    if(esm == null){
                                        esm = new EventoSolicitudMovil();
                                        esm.setIdMovilEventoSolicitud(-1);
                                    }
                                        FormularioEventoMovil femEvenSol = null;
                                        try {
                                            femEvenSol = new FormularioEventoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_evento=" + fesItem.getIdFormularioEvento()).get(0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        esm.setFechaHrCreacion(DateManage.parseDateWs(fesItem.getFechaHrCreacion()));
                                        esm.setIdEstadoSolicitud(fesItem.getIdEstadoSolicitud());
                                        // A request whose event is not stored locally gets event
                                        // id 0.
                                        if(femEvenSol != null ) esm.setIdFormularioEvento(femEvenSol.getIdMovilFormularioEvento());
                                        else esm.setIdFormularioEvento(0);
                                        esm.setIdFrmEventoSolicitud(fesItem.getIdFrmEventoSolicitud());
                                        esm.setIdProductoCredito(fesItem.getIdProductoCredito());
                                        esm.setIdUsuarioEdicion(fesItem.getIdUsuarioEdicion());
                                        esm.setIdUsuarioVerificador(fesItem.getIdUsuarioVerificador());
                                        esm.setSapBp(fesItem.getSapBp());
                                        esm.setSapFechaAmortizacion(fesItem.getSapFechaAmortizacion());
                                        esm.setSapFechaApertura(fesItem.getSapFechaApertura());
                                        esm.setSapInfFechaCorte(fesItem.getSapInfFechaCorte());
                                        esm.setSapInfFechaPago(fesItem.getSapInfFechaPago());
                                        esm.setSapInfPlazoContrato(fesItem.getSapInfPlazoContrato());
                                        esm.setSapNoContrato(fesItem.getSapNoContrato());
                                        esm.setSapTablaAmortizacion(fesItem.getSapTablaAmortizacion());

                                        EventoSolicitudMovilBO esmBO = new EventoSolicitudMovilBO(getApplicationContext());
                                        esmBO.updateOrCreate(esm);
                                }
                            }
                        }
                    }
                    // Progress is read again after the page is stored, and saved with
                    // descargadosPrevios plus porDescargar.
                    ProgresoDescargaMovil pdm2 = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO bo = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_EVENTO);
                    pdm2 = bo.getProgresoDescarga();
                    if(pdm2 != null){
                        int descargados = descargadosPrevios + porDescargar;
                        pdm2.setDescargados(descargados);
                        // Once the saved count reaches the server total, the download is marked
                        // finished and the count reset to 0, so the next download starts at offset
                        // 0. With total 60 and page 25, offsets 0 and 25 save 25 and 50, and
                        // offset 50 gives 75 >= 60, which finishes.
                        if(pdm2.getTotalRegistrosServidor() <= pdm2.getDescargados()){
                            pdm2.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                            pdm2.setDescargados(0);
                        }
                        bo.updateOrCreate(pdm2);
                    }
                }
            }

        }catch(Exception ex){
            // A failure in the request or storage is only logged, and whatever resp holds, null or
            // the received text, still goes to onPostExecute.
            ex.printStackTrace();
        }

        return resp;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(dialog!=null) dialog.cancel();
    }

    @Override
    protected void onPostExecute(String result) {
        // Cancelled runs are handled in onCancelled(String), which clears the busy flag if this
        // run raised it.
        if(isCancelled())return;
        // The flag must be cleared before the chained task runs execute(), because its
        // onPreExecute runs inside execute() and would cancel itself if the flag were still set.
        appSesion.setServicioBackgroundConexionActivo(false);
        if(result == null){
            Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }else if(!result.trim().equals("")){
            Log.d("::::::::::::::", "resp: " + result);
            // The page is counted only when the text parses to a response that is not an error.
            ConsultaGruposFormularioResponse resp = gson.fromJson(result, ConsultaGruposFormularioResponse.class);

            if(resp != null &&  !resp.isError()){
                ProgresoDescargaMovil pdm = new ProgresoDescargaMovil();
                ProgresoDescargaMovilBO bo = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_EVENTO);
                pdm = bo.getProgresoDescarga();
                if(pdm != null){
                    // parteActual counts stored pages and is incremented before checking whether
                    // another page is needed.
                    pdm.setParteActual(pdm.getParteActual() + 1);
                    bo.updateOrCreate(pdm);
                    if(pdm.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                        // The new task inherits the context and parent id, so it shows the same
                        // dialog and, on the last page, the same toast.
                        CallWsTask_GetFormulariosEventoByEmpleado cwgfe = new CallWsTask_GetFormulariosEventoByEmpleado();
                        cwgfe.setApplicationContext(getApplicationContext());
                        cwgfe.setParent_activity_id(parent_activity_id);
                        cwgfe.execute();
                    }else{
                        if(parent_activity_id == PARENT_ACTIVITY_NUEVO)Toast.makeText(getApplicationContext(), "Informaci\ufffdn de formularios actualizada correctamente", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }else{
            Toast.makeText(getApplicationContext(), "No se recibi\ufffd respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        // The current dialog closes after any chained task has already opened its own in
        // onPreExecute.
        if(dialog!=null) dialog.cancel();
    }

    @Override
    protected void onCancelled(String result) {
        // Shown both when a running download is cancelled and when onPreExecute cancels because
        // another download holds the flag.
        Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
        if(dialog!=null) dialog.cancel();
        // For a run that raised the flag, clearing it here lets the next download start.
        if(marcaPropia && appSesion.isServicioBackgroundConexionActivo()) appSesion.setServicioBackgroundConexionActivo(false);
    }


    /**
     * get/set
     */

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * It is passed directly to ProgressDialog.show and Toast, and its getApplicationContext() must
     * return the DatosSesion.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Set one of the PARENT_ACTIVITY constants before execute; it picks the dialog and final toast
     * and is copied to each chained task.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
