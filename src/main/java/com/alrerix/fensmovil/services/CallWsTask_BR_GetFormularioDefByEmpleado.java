/*
 * Downloads the form definitions for the signed-in employee from a remote web service and copies
 * them into the local database, using a background AsyncTask. onPreExecute claims a shared
 * "background connection active" flag in the application session and may show a progress dialog.
 * doInBackground sends the employee's credentials, IMEI and location as JSON, records the bytes
 * sent plus received in the data-usage table, and returns the raw reply. onPostExecute releases
 * the flag, parses the reply and upserts rows by server id in a fixed order: field actions, field
 * types, validations, then groups with their forms and each form's fields. The caller must set the
 * context before execute, because every callback reads it.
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
import com.alrerix.fensmovil.bo.TipoCampoMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.TipoCampoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaFormulariosResponse;
import com.alrerix.sgfens.ws.response.WsItemFormulario;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;
import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;
import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario;
import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.util.Date;

/**
 * The task takes no input and returns the server's JSON reply as a String. Null or empty means
 * there was no usable reply. Create a new instance for each run, because an AsyncTask can only be
 * executed once.
 */
public class CallWsTask_BR_GetFormularioDefByEmpleado extends AsyncTask<Void, Void, String> {
    
    /**
     * These three ids are the parent activity values that make onPreExecute show a progress
     * dialog; any other value, including the default -1, runs the task with no dialog.
     */
    public static final int PARENT_ACTIVITY_MAIN = 1;
    public static final int PARENT_ACTIVITY_PROSPECTOS_LIST = 2;
    public static final int PARENT_ACTIVITY_NUEVO = 3;
    /**
     * Serves both as the lookup key for this task's row in the data-usage table and as the process
     * name stored in that row, so every run adds its bytes to the same record.
     */
    public static final String PROCESO_GET_FORM_EMP = "Proceso: Consulta de formularios";
    
    private Gson gson = new Gson();
    /**
     * Stays null unless the parent id is one of the three constants above, which is why each
     * dismissal checks it for null first.
     */
    private ProgressDialog dialog;
    private DispositivoEmpleado dispositivoEmpleado;
    private User userDto;
    private DatosSesion appSesion;
    /**
     * Must be set through setApplicationContext before execute; it is used for the session cast,
     * the dialog, every DAO and BO, and every toast.
     */
    private Context applicationContext;
    private int parent_activity_id = -1;
    /**
     * Set to true only by the run that actually set the shared flag, so a cancelled run clears the
     * flag only when it owns it and leaves another task's flag alone.
     */
    private boolean conexionPropia = false;
    
    public CallWsTask_BR_GetFormularioDefByEmpleado() {
        super();
    }

    @Override
    protected void onPreExecute() {
        // The session is the Application object reached through the given context; it holds the
        // shared flag, the user and device data, and the service settings.
        appSesion = ((DatosSesion) getApplicationContext().getApplicationContext());
        // When another background connection already holds the flag, this run cancels itself
        // before doInBackground does any work. Android then calls onCancelled instead of
        // onPostExecute, and conexionPropia stays false.
        if(appSesion.isServicioBackgroundConexionActivo()) {
            cancel(true);
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionPropia = true;
            // No default branch exists, so any parent id outside 1 to 3 leaves the dialog null.
            switch(getParent_activity_id()) {
            case PARENT_ACTIVITY_MAIN:
            case PARENT_ACTIVITY_PROSPECTOS_LIST:
            case PARENT_ACTIVITY_NUEVO:
                dialog = ProgressDialog.show(getApplicationContext(), "Espere","Consultando formularios...", true);
            break;
            }
        }
    }
    /**
     * Captura parámetros de entrada y llama al WS
     */
    @Override
    protected String doInBackground(Void... params) {
        String respJSON = null;
        // This is a second check, for a run that was cancelled after onPreExecute. It returns an
        // empty string rather than null.
        if(isCancelled()) return "";
        // The endpoint comes from the session's URI helper. The session timeout value is narrowed
        // to int for the service constructor.
        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = service.getWSConexionMovilPort();
        // The request is sent only when both the user name and the password are present. Otherwise
        // nothing is sent and null is returned, which onPostExecute reports as no reply from the
        // server.
        if(appSesion!=null && appSesion.getUser_2().getUser_name()!=null && appSesion.getUser_2().getUser_pass()!=null) {
            EmpleadoDtoRequest empleadoDtoReq = new EmpleadoDtoRequest();
            empleadoDtoReq.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoReq.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoReq.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empleadoDtoReq.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            
            // The whole request is serialized to one JSON string, because the service port takes
            // and returns plain strings.
            String json = gson.toJson(empleadoDtoReq);
            long bytesEnviados = 0, 
                    bytesRecibidos = 0;
            try {
                // Bytes are counted with the platform default charset on both sides. For example,
                // a 180-byte request and a 12,000-byte reply add 12,180 to the usage record.
                bytesEnviados = json.getBytes().length;

                // If this call throws, respJSON stays null and no usage is recorded. If a later
                // step in the usage block throws, the reply obtained here is still returned.
                respJSON = port.getFormularioDefinicionByEmpleado(json);
                
                if(respJSON!=null) {
                    bytesRecibidos = respJSON.getBytes().length;
                    //inicio registro consumo datos
                    ConsumoDatosMovil consumo = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consDao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consBO = new ConsumoDatosBO(getApplicationContext());
                    int idConsumo = -1;
                    Date hoy = new Date();
                    // An id above zero means the usage row for this process already exists and
                    // will be updated. Otherwise the -1 id and a creation date mark it for insert
                    // by updateOrCreate.
                    idConsumo = consDao.getIdProceso(PROCESO_GET_FORM_EMP);
                    if(idConsumo>0) {
                        consumo.setIdConsumoDatos(idConsumo);
                    } else {//insert
                        consumo.setIdConsumoDatos(-1);
                        consumo.setCreado(hoy);
                    }
                    // The modified date is refreshed on every successful call, while the creation
                    // date is set only on the first insert.
                    consumo.setModificado(hoy);
                    consumo.setNombreProceso(PROCESO_GET_FORM_EMP);
                    // Stores only this call's total. Whether it is added to or replaces an earlier
                    // value depends on updateOrCreate.
                    consumo.setBytesConsumidos(bytesEnviados + bytesRecibidos);
                    consBO.updateOrCreate(consumo);
                    StringBuilder str = new StringBuilder();
                    str.append( "Proceso:\n");
                    str.append( consumo.getNombreProceso());
                    str.append( "\nCreado:\n");
                    str.append( consumo.getCreado());
                    str.append( "\nModificado:\n");
                    str.append( consumo.getModificado());
                    str.append( "\nConsumidos:\n");
                    str.append( consumo.getBytesConsumidos());
                    Log.d("Bytes en el login", str.toString());
                    //fin del consumo datos
                }
            } catch(Exception e) {
                // Any failure here, network or database, is only printed, so the caller sees null
                // or the reply already received.
                e.printStackTrace();
            }             
        }
        // Returns null when credentials are missing or the call failed, and otherwise the raw JSON
        // reply.
        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON) {//Método que se ejecuta cuando el doInBackground() finaliza su ejecución satisfactoriamente (en el UI Thread o Thread principal)
        // Exits before the flag is cleared, leaving flag cleanup to onCancelled for cancelled
        // runs.
        if(isCancelled()) return;
        
        // The flag is released as soon as the run finishes, before parsing. A slow database sync
        // below therefore does not block the next connection task.
        appSesion.setServicioBackgroundConexionActivo(false);
        
        if(respJSON!=null) {
            // A blank reply, such as the empty string returned when the task was cancelled in the
            // background, gets the same message as a null reply.
            if(respJSON.trim().equals("")) {
                Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
            } else {

            Log.d("::::::::::::::", "resp: "+respJSON);
            ConsultaFormulariosResponse respObj = null;
            try {
                // A parse failure leaves respObj null. Then nothing is saved and no message is
                // shown, and only the dialog is dismissed.
                respObj = gson.fromJson(respJSON, ConsultaFormulariosResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Entities go in this order: actions, field types, validations, then groups, forms and
            // fields, each nested inside its parent. The lists are iterated directly, so the
            // response is expected to carry non-null lists.
            if(respObj!=null && !respObj.isError()) {//EXITO
                //procesar lista de formularios
                    //acciones de formulario
                    for(WsItemFormularioCampoAcc acc : respObj.getWsItemFormularioCampoAcc()) {
                        FormularioCampoAccMovilDaoImpl accDao = new FormularioCampoAccMovilDaoImpl(getApplicationContext());
                        // Field actions are matched by server key through findByServerKey. A null
                        // result means the action is new on this device.
                        FormularioCampoAccMovil accMl = accDao.findByServerKey(acc.getIdFormularioCampoAcc());
                        // A local id of -1 marks the row for insert by the BO. A found row keeps
                        // its local id, so the BO updates it in place.
                        if(accMl==null) {
                            accMl = new FormularioCampoAccMovil();
                            accMl.setIdMovilFormularioCampoAcc(-1);//la siguiente línea es insert
                        }
                        accMl.setIdFormularioCampoAcc(acc.getIdFormularioCampoAcc());
                        accMl.setIdFormularioCampo(acc.getIdFormularioCampo());
                        accMl.setTipoAccion(acc.getTipoAccion());
                        accMl.setTipoObjetoDest(acc.getTipoObjetoDest());
                        accMl.setIdObjetoDestino(acc.getIdObjetoDestino());
                        accMl.setReglaTxtIgual(acc.getReglaTxtIgual());
                        accMl.setReglaTxtDiferente(acc.getReglaTxtDiferente());
                        accMl.setReglaTxtParecido(acc.getReglaTxtParecido());
                        accMl.setReglaNumMayorIgual(acc.getReglaNumMayorIgual());
                        accMl.setReglaNumMenorIgual(acc.getReglaNumMenorIgual());
                        accMl.setIdEstatus(acc.getIdEstatus());
                        FormularioCampoAccMovilBO accBO = new FormularioCampoAccMovilBO(getApplicationContext());
                        accBO.updateOrCreate(accMl);
                    }
                    //tipos de campo
                    for(WsItemTipoCampo tpC : respObj.getWsItemTipoCampo()) {
                        //iniciar definido for each row
                        TipoCampoMovilDaoImpl tipCampoDao = new TipoCampoMovilDaoImpl(getApplicationContext());
                        TipoCampoMovil tCMv = null;
                        try {
                            // Matches by the server id stored in the local column. When no row
                            // matches, an empty list makes get(0) throw; the exception is caught
                            // and tCMv stays null, so it is treated as an insert. For example, an
                            // unseen server type 7 becomes a new row with local id -1.
                            tCMv = tipCampoDao.findByDynamicWhere(" id_server_tipo_campo="+tpC.getIdTipoCampo()).get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(tCMv==null) {
                            tCMv = new TipoCampoMovil();
                            tCMv.setIdMovilTipoCampo(-1);//la siguiente línea es insert
                        }
                        tCMv.setDescripcion(tpC.getDescripcion());
                        // The icon name and preview image are cleared on every sync, because the
                        // service reply does not carry them.
                        tCMv.setIconoNombre(null);
                        tCMv.setIdEmpresa(tpC.getIdEmpresa());
                        tCMv.setIdEstatus(tpC.getIdEstatus());
                        tCMv.setIdTipoCampo(tpC.getIdTipoCampo());
                        tCMv.setImgVistaPrevia(null);
                        tCMv.setIsCreadoSistema(tpC.getIsCreadoSistema());
                        tCMv.setNombre(tpC.getNombre());
                        TipoCampoMovilBO tCMvBO = new TipoCampoMovilBO(getApplicationContext());
                        tCMvBO.createOrUpdate(tCMv);
                        //fin for each row
                    }
                    //validaciones
                    for(WsItemFormularioValidacion validacion : respObj.getWsItemFormularioValidacion()) {
                        //iniciar definido for each row
                        FormularioValidacionMovilDaoImpl validacionDao = new FormularioValidacionMovilDaoImpl(getApplicationContext());
                        FormularioValidacionMovil validacionMl = null;
                        try {
                            // Uses the same lookup as field types: an empty result is caught and
                            // becomes a new validation with local id -1. An existing row keeps its
                            // local id and gets all server values overwritten.
                            validacionMl = validacionDao.findByDynamicWhere(" id_server_formulario_validacion="+validacion.getIdFormularioValidacion()).get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(validacionMl==null) {
                            validacionMl = new FormularioValidacionMovil();
                            validacionMl.setIdMovilFormularioValidacion(-1);//la siguiente línea es insert
                        }
                        validacionMl.setDescripcion(validacion.getDescripcion());
                        validacionMl.setIdEmpresa(validacion.getIdEmpresa());
                        validacionMl.setIdEstatus(validacion.getIdEstatus());
                        validacionMl.setIdFormularioValidacion(validacion.getIdFormularioValidacion());
                        validacionMl.setIsCreadoSistema(validacion.getIsCreadoSistema());
                        validacionMl.setNombre(validacion.getNombre());
                        validacionMl.setRegexJava(validacion.getRegexJava());
                        validacionMl.setRegexLenguajeExt(validacion.getRegexLenguajeExt());
                        FormularioValidacionMovilBO validsBO = new FormularioValidacionMovilBO(getApplicationContext());
                        validsBO.updateOrCreate(validacionMl);
                        //fin for each row
                    }
                    //grupos formulario
                    for(WsItemGrupoFormulario grup : respObj.getWsItemGrupoFormulario()) {
                        //iniciar definido for each row
                        GrupoFormularioMovilDaoImpl grupoFormDao = new GrupoFormularioMovilDaoImpl(getApplicationContext());
                        GrupoFormularioMovil grupoFormMovil = null;
                        try {
                            // The group is upserted before its forms, so each form saved below
                            // refers to a group already stored on the device.
                            grupoFormMovil = grupoFormDao.findByDynamicWhere(" id_server_grupo_formulario="+grup.getIdGrupoFormulario()).get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }            
                        if(grupoFormMovil==null) {
                            grupoFormMovil = new GrupoFormularioMovil();
                            grupoFormMovil.setIdMovilGrupoFormulario(-1);//la siguiente línea es insert
                        }
                        grupoFormMovil.setDescripcion(grup.getDescripcion());
                        grupoFormMovil.setFechaHrCreacion(grup.getFechaHrCreacion());
                        grupoFormMovil.setIdEmpresa(grup.getIdEmpresa());
                        grupoFormMovil.setIdEstatus(grup.getIdEstatus());
                        grupoFormMovil.setIdGrupoFormulario(grup.getIdGrupoFormulario());
                        grupoFormMovil.setNombre(grup.getNombre());
                        grupoFormMovil.setTipoFormulario(grup.getTipoFormulario());
                        GrupoFormularioMovilBO grupoFormMovilBO = new GrupoFormularioMovilBO(getApplicationContext());
                        grupoFormMovilBO.updateOrCreate(grupoFormMovil);
                        //fin for each row
                        Log.d("Si llega", "Si llega "+grup.getListaWsItemFormulario().size());
                        //formularios
                        for(WsItemFormulario formula : grup.getListaWsItemFormulario()) {
                            //iniciar definido for each row
                            FormularioMovilDaoImpl formularioMovilDao = new FormularioMovilDaoImpl(getApplicationContext());
                            FormularioMovil formularioMovil = null;
                            try {
                                // Forms are matched by server form id. A missing match is caught
                                // and becomes an insert, and the form is saved before its own
                                // fields are processed.
                                formularioMovil = formularioMovilDao.findByDynamicWhere(" id_server_formulario ="+formula.getIdFormulario()).get(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(formularioMovil==null) {
                                formularioMovil = new FormularioMovil();
                                formularioMovil.setIdMovilFormulario(-1);//la siguiente línea es insert 
                            }
                            formularioMovil.setDescripcion(formula.getDescripcion());
                            formularioMovil.setFechaHrCreacion(formula.getFechaHrCreacion());
                            formularioMovil.setFechaHrUltimaEdicion(formula.getFechaHrUltimaEdicion());
                            formularioMovil.setIdEmpresa(formula.getIdEmpresa());
                            formularioMovil.setIdEstatus(formula.getIdEstatus());
                            formularioMovil.setIdFormulario(formula.getIdFormulario());
                            formularioMovil.setIdGrupoFormulario(formula.getIdGrupoFormulario());
                            formularioMovil.setNombre(formula.getNombre());
                            formularioMovil.setOrdenGrupo(formula.getOrdenGrupo());
                            FormularioMovilBO formulario0 = new FormularioMovilBO(getApplicationContext());
                            formulario0.createOrUpdate(formularioMovil);
                            //fin for each row
                            //campos
                            for(WsItemFormularioCampo campo : formula.getWsItemFormularioCampo()) {
                                //iniciar definido for each row
                                FormularioCampoMovilDaoImpl formCampoMovilDao = new FormularioCampoMovilDaoImpl(getApplicationContext());
                                FormularioCampoMovil formCampoMovil = null;
                                try {
                                    // Fields are matched by server field id. Each field stores
                                    // server ids for its form, validation and field type, which
                                    // were saved earlier in this method.
                                    formCampoMovil = formCampoMovilDao.findByDynamicWhere(" id_server_formulario_campo="+campo.getIdFormularioCampo()).get(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }                                
                                if(formCampoMovil==null) {
                                    formCampoMovil = new FormularioCampoMovil();
                                    formCampoMovil.setIdMovilFormularioCampo(-1);//la siguiente línea es insert
                                }
                                formCampoMovil.setDescripcion(campo.getDescripcion());
                                formCampoMovil.setEtiqueta(campo.getEtiqueta());
                                formCampoMovil.setIdEmpresa(campo.getIdEmpresa());
                                formCampoMovil.setIdEstatus(campo.getIdEstatus());
                                formCampoMovil.setIdFormulario(campo.getIdFormulario());
                                formCampoMovil.setIdFormularioCampo(campo.getIdFormularioCampo());
                                formCampoMovil.setIdFormularioValidacion(campo.getIdFormularioValidacion());
                                formCampoMovil.setIdTipoCampo(campo.getIdTipoCampo());
                                formCampoMovil.setIsRequerido(campo.getIsRequerido());
                                formCampoMovil.setNoSeccion(campo.getNoSeccion());
                                formCampoMovil.setOpciones(campo.getOpciones());
                                formCampoMovil.setOrdenFormulario(campo.getOrdenFormulario());
                                formCampoMovil.setValorDefecto(campo.getValorDefecto());
                                formCampoMovil.setValorSugerencia(campo.getValorSugerencia());
                                formCampoMovil.setVariableFormula(campo.getVariableFormula());
                                FormularioCampoMovilBO formCampoMovilBO = new FormularioCampoMovilBO(getApplicationContext());
                                formCampoMovilBO.createOrUpdate(formCampoMovil);
                                //fin for each row
                            }
                            //fin definido for each row formulario
                        }
                    }
                
                // The success message is shown only when the task was started from the "nuevo"
                // parent. The other parents sync silently apart from the dialog.
                if(parent_activity_id==PARENT_ACTIVITY_NUEVO) {
                    Toast.makeText(getApplicationContext(), "Información de formularios actualizada correctamente", Toast.LENGTH_LONG).show();
                }

            }
            }
        } else {
            // A null reply comes from missing credentials or a failed call in doInBackground, and
            // this message covers both.
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, intente mas tarde", Toast.LENGTH_LONG).show();
        }
        // The dialog is dismissed on every path through this method, including parse failures and
        // error replies.
        if(dialog!=null) dialog.cancel();
    }

    @Override
    protected void onCancelled(String respJSON) {
        // Android calls this instead of onPostExecute after cancel(true), including the cancel
        // that onPreExecute makes when the flag is already held.
        Toast.makeText(applicationContext, "Descarga cancelada. Intente de nuevo.", Toast.LENGTH_LONG).show();
        
        if(dialog!=null) dialog.cancel();
        // The flag is cleared only when this run set it. A run cancelled because another task was
        // busy leaves that task's flag set.
        if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also dismisses the dialog, for any path that reaches the no-argument cancel callback.
        if(dialog!=null) dialog.cancel();
    }

    /**
     * Returns whatever context was injected, or null if setApplicationContext was never called.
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

    /**
     * Call this before execute; onPreExecute reads the id once to decide on the dialog, and
     * onPostExecute reads it to decide on the success message.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
