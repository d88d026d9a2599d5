/*
 * Downloads the form-field action rules for the logged-in employee one page at a time and stores
 * them locally, tracking the position in a download-progress record of type 5. onPreExecute claims
 * the shared background-connection flag or cancels the task. doInBackground reads the stored
 * offset and page size from that record, requests that page and records the data used.
 * onPostExecute upserts each item by its server key and advances the offset. It then starts either
 * a new instance of this task for the next page or, once the server total is reached, the
 * field-type download, so every page runs as its own task in sequence.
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
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaFormularioCampoAcc;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;

import java.util.Date;

/**
 * Callers set the context and parent id before execute. Each chained instance copies both, so the
 * whole page sequence runs against the same context and shows the same kind of dialog.
 */
public class CallWsTask_BR_GetFormularioCampoAccByEmpleado extends AsyncTask<Void,Void,String> {

    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    private DatosSesion appSesion;
    private User userDto;
    private DispositivoEmpleado dispositivoEmpleado;
    private int parent_activity_id = -1;
    /**
     * Offset and page size are read from the progress record in doInBackground and reused in
     * onPostExecute to compute the next offset.
     */
    private int totalDescargados = 0;
    private int totalServidor = 0;
    private int porDescargar = 0;
    /**
     * Set in onPreExecute right after this instance claims the session flag; stays false when the
     * task cancels itself because another task holds the flag.
     */
    private boolean conexionPropia = false;

    /**
     * Any of these three parent ids shows a progress dialog; the default -1 shows none.
     */
    public static final int PARENT_ACTIVITY_MAIN = 1;
    public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
    public static final int PARENT_ACTIVITY_NUEVO = 3;

    /** Llave del proceso en la base de datos... */
    public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";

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

    @Override
    protected void onPreExecute() {
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        // Only one background connection runs at a time: a task that finds the flag set cancels
        // itself before setting conexionPropia, and so leaves the holder's flag alone.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            cancel(true);
            return;
        }
        ProgresoDescargaMovilBO movilBO = new ProgresoDescargaMovilBO(applicationContext,5);
        movilBO.getProgresoDescarga();
        appSesion.setServicioBackgroundConexionActivo(true);
        conexionPropia = true;
        if (parent_activity_id == PARENT_ACTIVITY_MAIN || parent_activity_id == PARENT_ACTIVITY_PROSPECTOS_LIST
                || parent_activity_id == PARENT_ACTIVITY_NUEVO) {
            // Each page's task shows its own dialog, which is cancelled when that task finishes or
            // is cancelled.
            dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Returns an empty string when cancelled; a cancelled AsyncTask runs onCancelled instead
        // of onPostExecute, so this value only reaches onCancelled.
        if (isCancelled()) {
            return "";
        }
        String resp = null;
        // The timeout passed to the service comes from getTiempoSaludoServidor, cast to int.
        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = service.getWSConexionMovilPort();
        // No request is made unless the session user has both a name and a password; resp then
        // stays null and onPostExecute shows the no-response message.
        if (appSesion != null && appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null) {
            EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
            empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleado.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleado.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            String jsonEmpleado = gson.toJson(empleado);
            ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
            // The progress record tells the task where to resume: the stored count of downloaded
            // items is used as the start offset, and the stored page size as the number of items
            // requested.
            progresoDescargaMovil = new ProgresoDescargaMovilBO(getApplicationContext(),5).getProgresoDescarga();
            totalServidor = progresoDescargaMovil.getTotalRegistrosServidor();
            totalDescargados = progresoDescargaMovil.getDescargados();
            porDescargar = progresoDescargaMovil.getCantidadDescarga();
            // al servidor se envía el valor guardado como inicio
            int inicio = totalDescargados;
            try {
                byte[] infoEnviada = null;
                // Byte counts here use the platform default charset.
                infoEnviada = jsonEmpleado.getBytes();
                long confirmados = infoEnviada.length;
                // Example: a stored count of 100 and a page size of 50 request up to 50 items
                // starting at offset 100.
                resp = port.getFormularioCampoAcc(jsonEmpleado,inicio,porDescargar);

                // Data usage is recorded only when a response arrives; if the call throws, this is
                // skipped and resp stays null.
                if (resp != null) {
                    byte[] infoRecibida = resp.getBytes();
                    long recibidos = infoRecibida.length;
                    ConsumoDatosMovil dtoConsumo = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());
                    Date hoy = new Date();
                    int idProceso = dao.getIdProceso(PROCESO_GET_FORM_EMP);
                    // No row exists for this process name, so -1 plus a creation date marks a new
                    // record; otherwise the found id is reused and only the modification date
                    // changes.
                    if (idProceso <= 0) {
                        dtoConsumo.setIdConsumoDatos(-1);
                        dtoConsumo.setCreado(hoy);
                    } else {
                        dtoConsumo.setIdConsumoDatos(idProceso);
                    }
                    dtoConsumo.setModificado(hoy);
                    dtoConsumo.setNombreProceso(PROCESO_GET_FORM_EMP);
                    // Example: 300 bytes sent and 2,000 received store 2,300 bytes for this page.
                    dtoConsumo.setBytesConsumidos(confirmados + recibidos);
                    bo.updateOrCreate(dtoConsumo);
                    Log.d("Bytes en el login", "Proceso:\n" + dtoConsumo.getNombreProceso() + "\nCreado:\n" +
                            dtoConsumo.getCreado() + "\nModificado:\n" + dtoConsumo.getModificado() + "\nConsumidos:\n" + dtoConsumo.getBytesConsumidos());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resp;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (isCancelled()) {
            return;
        }
        // Cleared before the next page's task is started below. If it were still set, that task's
        // onPreExecute would cancel it and the chain would stop.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            if (!respJSON.trim().equals("")) {
                Log.d("::::::::::::::","resp: " + respJSON);
                ConsultaFormularioCampoAcc resp = gson.fromJson(respJSON, ConsultaFormularioCampoAcc.class);
                if (resp != null && !resp.isError()) {
                    // Items are matched by server id, so receiving the same page again updates the
                    // same local rows instead of adding copies.
                    for (WsItemFormularioCampoAcc itemFAC: resp.GetFormularioCampoAcc()) {
                        FormularioCampoAccMovilDaoImpl dao = new FormularioCampoAccMovilDaoImpl(getApplicationContext());
                        FormularioCampoAccMovil formularioCampoCampoAccMovil = dao.findByServerKey(itemFAC.getIdFormularioCampoAcc());
                        // No local row yet, so -1 as the local id marks a new record for
                        // updateOrCreate.
                        if(formularioCampoCampoAccMovil == null){
                            formularioCampoCampoAccMovil = new FormularioCampoAccMovil();
                            formularioCampoCampoAccMovil.setIdMovilFormularioCampoAcc(-1);
                        }
                        formularioCampoCampoAccMovil.setIdFormularioCampoAcc(itemFAC.getIdFormularioCampoAcc());
                        formularioCampoCampoAccMovil.setIdFormularioCampo(itemFAC.getIdFormularioCampo());
                        formularioCampoCampoAccMovil.setTipoAccion(itemFAC.getTipoAccion());
                        formularioCampoCampoAccMovil.setTipoObjetoDest(itemFAC.getTipoObjetoDest());
                        formularioCampoCampoAccMovil.setIdObjetoDestino(itemFAC.getIdObjetoDestino());
                        formularioCampoCampoAccMovil.setReglaTxtIgual(itemFAC.getReglaTxtIgual());
                        formularioCampoCampoAccMovil.setReglaTxtDiferente(itemFAC.getReglaTxtDiferente());
                        formularioCampoCampoAccMovil.setReglaTxtParecido(itemFAC.getReglaTxtParecido());
                        formularioCampoCampoAccMovil.setReglaNumMayorIgual(itemFAC.getReglaNumMayorIgual());
                        formularioCampoCampoAccMovil.setReglaNumMenorIgual(itemFAC.getReglaNumMenorIgual());
                        formularioCampoCampoAccMovil.setIdEstatus(itemFAC.getIdEstatus());
                        FormularioCampoAccMovilBO bo = new FormularioCampoAccMovilBO(getApplicationContext());
                        bo.updateOrCreate(formularioCampoCampoAccMovil);
                    }
                    ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(),5);
                    progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                    if(progresoDescargaMovil != null){
                        // The stored count becomes offset plus page size, whatever number of items
                        // actually came back. For example, a stored 100 with a
                        // page size of 50 is saved as 150. Once it reaches the server total,
                        // the download is marked finished and the count resets to 0.
                        progresoDescargaMovil.setDescargados(totalDescargados + porDescargar);
                        if(progresoDescargaMovil.getTotalRegistrosServidor() <= progresoDescargaMovil.getDescargados()){
                            progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                            progresoDescargaMovil.setDescargados(0);
                        }
                        // parteActual counts completed pages and keeps growing from page to page;
                        // it is not reset here when the download finishes.
                        progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        // mientras no termine se pide la siguiente parte; al terminar sigue con los tipos de campo
                        if(progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                            // A fresh instance is needed for each page because an AsyncTask can be
                            // executed only once.
                            CallWsTask_BR_GetFormularioCampoAccByEmpleado formularioCampoAccByEmpleado = new CallWsTask_BR_GetFormularioCampoAccByEmpleado();
                            formularioCampoAccByEmpleado.setApplicationContext(getApplicationContext());
                            formularioCampoAccByEmpleado.setParent_activity_id(parent_activity_id);
                            formularioCampoAccByEmpleado.execute();
                        }else{
                            // Once every page is in, the chain hands over to the field-type
                            // download with the same context and parent id.
                            CallWsTask_BR_GetTipoCampoByEmpleado formularioCampoAccByEmpleado = new CallWsTask_BR_GetTipoCampoByEmpleado();
                            formularioCampoAccByEmpleado.setApplicationContext(getApplicationContext());
                            formularioCampoAccByEmpleado.setParent_activity_id(parent_activity_id);
                            formularioCampoAccByEmpleado.execute();
                        }
                    }
                }
            }else {
                // A blank or missing response stops the chain: nothing is stored, the progress
                // record is not advanced, and the user is asked to retry later.
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        // execute runs the next task's onPreExecute straight away, so the next page's dialog is
        // already showing when this one is cancelled.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String respJSONCancelado) {
        // Runs when the task is cancelled, including self-cancellation in onPreExecute. In that
        // case the flag still belongs to the other running task, so it is cleared only when this
        // task set it.
        Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
        if (dialog != null) {
            dialog.cancel();
        }
        if (conexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

}
