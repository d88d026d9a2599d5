/*
 * Downloads one page of validation forms for the logged-in employee from the mobile web service
 * and saves them in the local database. onPreExecute claims the session's shared
 * background-connection flag, or cancels the task if another task already holds it. doInBackground
 * reads the stored download progress to get the offset and page size, sends the employee
 * credentials as JSON and records the bytes used. onPostExecute parses the JSON reply, upserts
 * each form, advances the progress record, then starts another copy of this task for the next page
 * or, once finished, the campo/acc download task. setApplicationContext must be called before
 * execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.FormularioValidacionMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaFormularioValidacion;
import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;

import java.util.Date;

public class CallWsTask_BR_GetFormularioValidacionByEmpleado extends AsyncTask<Void, Void, String> {
    /**
     * Process name used both to look up the existing data-consumption row and as the name stored
     * on it.
     */
    public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";
    /**
     * Created only for the known parent activity ids, so it can be null and is null-checked before
     * every cancel.
     */
    private ProgressDialog dialog;
    /**
     * Serializes the request in doInBackground and parses the reply in onPostExecute.
     */
    private Gson gson = new Gson();
    private User userDto;
    private DispositivoEmpleado dispositivoEmpleado;
    /**
     * Must be set before execute; onPreExecute casts its getApplicationContext() to DatosSesion.
     */
    private Context applicationContext;
    private DatosSesion appSesion;
    /**
     * Any of these three ids makes onPreExecute show the dialog; the id is also passed on to the
     * next chained task.
     */
    public static final int PARENT_ACTIVITY_MAIN = 1;
    public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
    public static final int PARENT_ACTIVITY_NUEVO = 3;
    /**
     * The default -1 matches none of the ids above, so no dialog is shown.
     */
    private int parent_activity_id  = -1;

    /**
     * These three counters are filled from the progress record in doInBackground and read again in
     * onPostExecute to compute the new downloaded count.
     */
    private int totalServidor = 0;
    private int totalDescargados = 0;
    private int porDescargar = 0;
    /**
     * True only when this instance set the shared flag, so a task cancelled because another held
     * the flag does not clear that other task's flag.
     */
    private boolean conexionTomada = false;

    @Override
    protected void onPreExecute() {
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        // Only one task may use the connection at a time; cancelling here makes doInBackground
        // return "" and makes the framework call onCancelled(String) instead of onPostExecute.
        if( appSesion.isServicioBackgroundConexionActivo()) {
            this.cancel(true);
        } else {

            ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_FORMULARIO_VALIDACION);
            progresoDescargaMovilBO.getProgresoDescarga();
            // Claims the connection; onPostExecute or onCancelled(String) releases it.
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionTomada = true;
            if(parent_activity_id == PARENT_ACTIVITY_MAIN || parent_activity_id == PARENT_ACTIVITY_PROSPECTOS_LIST || parent_activity_id == PARENT_ACTIVITY_NUEVO ) {
                dialog = ProgressDialog.show(applicationContext, "Espere", "Consultando formularios...", true);
            }
        }
    }

    @Override
    protected String doInBackground(Void... arg0) {
        if (this.isCancelled()) {
            return "";
        }

        String resp = null;

        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());

        WSConexionMovil port = service.getWSConexionMovilPort();
        if (appSesion != null ) {
            // Without a stored user name and password, resp stays null and onPostExecute shows the
            // no-response toast.
            if( appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null  ) {
                EmpleadoDtoRequest empemprequest = new EmpleadoDtoRequest();
                empemprequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empemprequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empemprequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empemprequest.setUbicacionLatitud(appSesion.getDispositivo_latitud());
                empemprequest.setUbicacionLongitud(appSesion.getDispositivo_longitud());
                // The JSON string is the request that is sent, and its length is counted as bytes
                // sent.
                String empemp = gson.toJson(empemprequest);

                ProgresoDescargaMovil progreso = new ProgresoDescargaMovil();
                ProgresoDescargaMovilBO progresoMovilBO = new ProgresoDescargaMovilBO(this.getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_FORMULARIO_VALIDACION);
                progreso = progresoMovilBO.getProgresoDescarga();

                totalServidor = progreso.getTotalRegistrosServidor();
                totalDescargados = progreso.getDescargados();
                porDescargar =  progreso.getCantidadDescarga();
                // al servidor se envia el valor previo al incremento
                int inicioDescarga = totalDescargados;
                // Example: with 20 already downloaded, the server gets offset 20 and
                // totalDescargados becomes 21; onPostExecute subtracts the 1 again. With 0
                // downloaded there is no increment, so that same check there also yields 0.
                if (totalDescargados > 0 ){
                    totalDescargados++;
                }

                try {

                    // Counts the request bytes using the platform default charset, the same
                    // charset used for the response below.
                    long bytesEnviados = empemp.getBytes().length;
                    resp = port.getFormularioValidacion(empemp, inicioDescarga, porDescargar);
                    // Data use is recorded only when a reply arrived.
                    if (resp != null) {
                        long bytesRecibidos = resp.getBytes().length;

                        ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
                        ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                        ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());

                        Date fechaActual = new Date();

                        int idProceso = consumoDatosDao.getIdProceso(PROCESO_GET_FORM_EMP);

                        // No existing row for this process gives id -1 and a creation date;
                        // otherwise the existing id is reused so updateOrCreate updates that row.
                        if (idProceso <= 0) {
                            consumoDatosMovil.setIdConsumoDatos(-1);
                            consumoDatosMovil.setCreado(fechaActual);
                        } else {
                            consumoDatosMovil.setIdConsumoDatos(idProceso);
                        }

                        consumoDatosMovil.setModificado(fechaActual);

                        consumoDatosMovil.setNombreProceso(PROCESO_GET_FORM_EMP);
                        // Holds the request plus response bytes of this call.
                        consumoDatosMovil.setBytesConsumidos(bytesEnviados + bytesRecibidos);


                        consumoDatosBO.updateOrCreate(consumoDatosMovil);
                        Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMovil.getNombreProceso()+
                                "\nCreado:\n"+consumoDatosMovil.getCreado()+
                                "\nModificado:\n"+consumoDatosMovil.getModificado()+
                                "\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
                    }

                } catch (Exception e) {
                    // The error is only printed. If it happens after the reply was assigned, for
                    // example while recording data use, the reply is still returned and processed.
                    e.printStackTrace();
                }
            }
        }

        // Null when credentials were missing or the web-service call itself threw.
        return resp;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Closes the progress dialog if one was shown.
        if (dialog != null ) {
            dialog.cancel();
        }
    }

    @Override
    protected void onPostExecute(String respuesta) {
        if (this.isCancelled()){
            return;
        }
        // Released before any chaining, so the next task's onPreExecute can claim the flag instead
        // of cancelling itself.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respuesta != null ) {
            // A blank reply, such as the "" returned after cancellation, counts as no response.
            if (!respuesta.trim().equals("")) {
                Log.d("::::::::::::::","resp: "+respuesta);
                ConsultaFormularioValidacion consultaFormularioValidacion = gson.fromJson(respuesta, ConsultaFormularioValidacion.class);
                if (consultaFormularioValidacion != null) {
                    // When the server reports an error, nothing is stored and no further task is
                    // started; the dialog is still closed below.
                    if (!consultaFormularioValidacion.isError()) {

                        for(WsItemFormularioValidacion itemFormVal : consultaFormularioValidacion.GetFormularioValidacion()){

                            FormularioValidacionMovil formularioValidacionMovil = null;
                            try {
                                // Matches the local row by server id. An empty result makes get(0)
                                // throw; the catch leaves null, so a new record is built.
                                formularioValidacionMovil = (new FormularioValidacionMovilDaoImpl(getApplicationContext())).findByDynamicWhere(" id_server_formulario_validacion="+itemFormVal.getIdFormularioValidacion()).get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (formularioValidacionMovil == null) {
                                formularioValidacionMovil = new FormularioValidacionMovil();
                                // Uses -1, the same value given to new consumption rows above, for
                                // a record with no local row yet.
                                formularioValidacionMovil.setIdMovilFormularioValidacion(-1);
                            }

                            formularioValidacionMovil.setDescripcion(itemFormVal.getDescripcion());
                            formularioValidacionMovil.setIdEmpresa(itemFormVal.getIdEmpresa());
                            formularioValidacionMovil.setIdEstatus(itemFormVal.getIdEstatus());
                            formularioValidacionMovil.setIdFormularioValidacion(itemFormVal.getIdFormularioValidacion());
                            formularioValidacionMovil.setIsCreadoSistema(itemFormVal.getIsCreadoSistema());
                            formularioValidacionMovil.setNombre(itemFormVal.getNombre());
                            formularioValidacionMovil.setRegexJava(itemFormVal.getRegexJava());
                            formularioValidacionMovil.setRegexLenguajeExt(itemFormVal.getRegexLenguajeExt());

                            FormularioValidacionMovilBO formularioValidacionMovilBO = new FormularioValidacionMovilBO(getApplicationContext());
                            formularioValidacionMovilBO.updateOrCreate(formularioValidacionMovil);

                        }

                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_FORMULARIO_VALIDACION);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                        if( progresoDescargaMovil  != null ){
                            // Example: offset 20 (stored as 21) and page size 10 give 20 + 10 =
                            // 30; a first run gives 0 + 10 = 10.
                            progresoDescargaMovil.setDescargados((totalDescargados > 0 ? totalDescargados - 1 : 0) + porDescargar );
                            // Once the downloaded count reaches the server total, the download is
                            // marked finished and the counter is reset to 0, so a later download
                            // starts from the beginning.
                            if (progresoDescargaMovil.getTotalRegistrosServidor() <= progresoDescargaMovil.getDescargados()) {
                                progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
                                progresoDescargaMovil.setDescargados(0);
                            }
                            // The part number goes up on every page, including the last one.
                            progresoDescargaMovil.setParteActual(progresoDescargaMovil.getParteActual() + 1);
                            progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);

                            // Each unfinished page starts a fresh task instance, because an
                            // AsyncTask can run only once.
                            if( progresoDescargaMovil.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO){
                                CallWsTask_BR_GetFormularioValidacionByEmpleado callServicioGetFormularios=new CallWsTask_BR_GetFormularioValidacionByEmpleado();
                                callServicioGetFormularios.setApplicationContext(getApplicationContext());
                                callServicioGetFormularios.setParent_activity_id(parent_activity_id);
                                callServicioGetFormularios.execute();
                            }else {
                                //Despues de este se descarga campo desde empresa
                                CallWsTask_BR_GetFormularioCampoAccByEmpleado callwstask_br_getformulariocampoaccbyempleado = new CallWsTask_BR_GetFormularioCampoAccByEmpleado();
                                // The same context and parent id are passed on, so the next task
                                // can claim the flag and decide whether to show its own dialog.
                                callwstask_br_getformulariocampoaccbyempleado.setApplicationContext(getApplicationContext());
                                callwstask_br_getformulariocampoaccbyempleado.setParent_activity_id(parent_activity_id);
                                callwstask_br_getformulariocampoaccbyempleado.execute();
                            }
                        }
                    }
                }
            }else{
                Toast.makeText(getApplicationContext(), "No se recibi\u00f3 respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
            }
        }else{
            // Shown when the reply is null, for example when credentials were missing or the call
            // threw.
            Toast.makeText(getApplicationContext(), "No se recibi\u00f3 respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        // Reached on every path through onPostExecute that was not cancelled, including error
        // replies.
        if (dialog != null ) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String s) {
        // Runs instead of onPostExecute after cancel, including the cancel in onPreExecute when
        // another task held the connection.
        Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
        if (dialog != null ){
            dialog.cancel();
        }
        // Clears the flag only if this instance was the one that set it.
        if( conexionTomada && appSesion.isServicioBackgroundConexionActivo() ){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute; onPreExecute uses this context right away.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Set before execute; onPreExecute reads it to decide whether to show the dialog.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
