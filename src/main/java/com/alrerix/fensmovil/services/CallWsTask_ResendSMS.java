/*
 * Resends a registration SMS through the mobile web service on a background thread and reports the
 * result to the screen that started it. The caller sets the context, which is expected to be
 * CrearCuentaActivity or NuevoRegistroActivity, and the request before calling execute.
 * onPreExecute reads the session from the context's application and shows a dialog. doInBackground
 * turns the request into JSON and calls reenvioSMS. onPostExecute parses the reply and sends a
 * success or error callback to the matching screen, then closes the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.CrearCuentaActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoRegistroActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.NuevoUsuarioRequest;

public class CallWsTask_ResendSMS extends AsyncTask<Void, Void, String> {

    public static final String PROCESO_CREA_USUARIO="Proceso: Crea usuario";

    private Gson gson;
    /**
     * Static, so every instance of this task shares it, and each onPreExecute reassigns it from
     * the context's application object, which must be a DatosSesion or the cast fails.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Context applicationContext;
    private NuevoUsuarioRequest nuevoUsuarioRequest;
    private int parent_activity_id;

    public CallWsTask_ResendSMS() {
        super();
        gson=new Gson();
        parent_activity_id=-1;
    }

    @Override
    protected void onPreExecute() {
        // getApplicationContext is this class's own getter for the caller-set context, so
        // setApplicationContext must run before execute or this line throws NullPointerException.
        appSesion=(DatosSesion)getApplicationContext().getApplicationContext();
        // The dialog is indeterminate and stays up until onPostExecute cancels it.
        dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Reenviando SMS", true);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The endpoint comes from the session's transformed URI, and the timeout is the session's
        // server greeting time cast to int.
        WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
        WSConexionMovil port = ws.getWSConexionMovilPort();

        // With no request set, no call is made and null is returned, which onPostExecute turns
        // into servidor_error(null).
        if(getNuevoUsuarioRequest()!=null) {
            String jsonNuevoUser=gson.toJson(getNuevoUsuarioRequest());
            LOG.g(getClass().getSimpleName(), "doInBackground", "JSON: " + jsonNuevoUser, getApplicationContext());
            try {
                // Any exception from the call is logged and falls through to return null, so
                // network failures reach the screen the same way as an empty reply.
                return port.reenvioSMS(jsonNuevoUser);
            }catch(Exception ex){
                LOG.e(getClass().getSimpleName(), "doInBackground","Error: "+ex.getMessage(),getApplicationContext());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        // There are four outcomes. A null or blank reply gives servidor_error(null). A reply that
        // parses to null gives the same. A parsed reply with isError false gives the success
        // callback. One with isError true gives servidor_error with the parsed object. If the
        // context is neither screen, no callback runs, but the dialog still closes.
        if(respJSON!=null) {
            if(!respJSON.trim().equals("")){
                NuevoUsuarioRequest usuarioResponse=gson.fromJson(respJSON, NuevoUsuarioRequest.class);
                if(usuarioResponse!=null){
                    if(!usuarioResponse.isError()){
                        // The success callbacks differ by screen: CrearCuentaActivity gets
                        // servidor_exito and NuevoRegistroActivity gets exitoSendSMS.
                        if( getApplicationContext() instanceof CrearCuentaActivity){
                            CrearCuentaActivity sActivity=(CrearCuentaActivity)getApplicationContext();
                            sActivity.servidor_exito(usuarioResponse);
                        }else
                        if( getApplicationContext() instanceof NuevoRegistroActivity){
                            NuevoRegistroActivity sActivity=(NuevoRegistroActivity)getApplicationContext();
                            sActivity.exitoSendSMS(usuarioResponse);
                        }
                    }else{
                        if( getApplicationContext() instanceof CrearCuentaActivity){
                            CrearCuentaActivity sActivity=(CrearCuentaActivity)getApplicationContext();
                            sActivity.servidor_error(usuarioResponse);
                        }else
                        if( getApplicationContext() instanceof NuevoRegistroActivity){
                            NuevoRegistroActivity sActivity=(NuevoRegistroActivity)getApplicationContext();
                            sActivity.servidor_error(usuarioResponse);
                        }
                    }
                }else{
                    if( getApplicationContext() instanceof CrearCuentaActivity){
                        CrearCuentaActivity sActivity=(CrearCuentaActivity)getApplicationContext();
                        // usuarioResponse is always null on this branch, so this is the same as
                        // servidor_error(null).
                        sActivity.servidor_error(usuarioResponse);
                    }else
                    if( getApplicationContext() instanceof NuevoRegistroActivity){
                        NuevoRegistroActivity sActivity=(NuevoRegistroActivity)getApplicationContext();
                        sActivity.servidor_error(usuarioResponse);
                    }
                }
            }else{
                if( getApplicationContext() instanceof CrearCuentaActivity){
                    CrearCuentaActivity sActivity=(CrearCuentaActivity)getApplicationContext();
                    sActivity.servidor_error(null);
                }else
                if( getApplicationContext() instanceof NuevoRegistroActivity){
                    NuevoRegistroActivity sActivity=(NuevoRegistroActivity)getApplicationContext();
                    sActivity.servidor_error(null);
                }
            }
        }else{
            if( getApplicationContext() instanceof CrearCuentaActivity){
                CrearCuentaActivity sActivity=(CrearCuentaActivity)getApplicationContext();
                sActivity.servidor_error(null);
            }else
            if( getApplicationContext() instanceof NuevoRegistroActivity){
                NuevoRegistroActivity sActivity=(NuevoRegistroActivity)getApplicationContext();
                sActivity.servidor_error(null);
            }
        }
        // The dialog is closed after the callback, so it stays visible while the screen handles
        // the result.
        if(dialog!=null){
            dialog.cancel();
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public NuevoUsuarioRequest getNuevoUsuarioRequest() {
        return nuevoUsuarioRequest;
    }

    public void setNuevoUsuarioRequest(NuevoUsuarioRequest nuevoUsuarioRequest) {
        this.nuevoUsuarioRequest = nuevoUsuarioRequest;
    }
}
