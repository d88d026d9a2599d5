/*
 * Asks the mobile web service to reset a user's password from a username and email, as an
 * AsyncTask configured through setters before execute. onPreExecute resolves the session, falling
 * back to DatosSesionBO.loadPreferences when the cast yields null, and shows a progress dialog.
 * doInBackground calls reestablecerPassDemo, and onPostExecute parses a
 * ReestablecerPassPurifficResponse and reports success or failure, but only when the context is a
 * NuevoLoginActivity.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoLoginActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.response.ReestablecerPassPurifficResponse;

public class CallWsTask_ReestablecerPass extends AsyncTask<Void, Void, String> {

    private ProgressDialog dialog;
    private static DatosSesion appSesion;
    private Gson gson = new Gson();
    private Context applicationContext;
    private int parent_activity_id = -1;
    public static final String PROCESO_CREA_USUARIO = "Proceso: Crea usuario";

    private String username;
    private String email;

    @Override
    protected void onPreExecute() {
        // setApplicationContext must be called first, because both the session and the dialog host
        // come from that context.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        if(appSesion == null) {
            DatosSesionBO datosBO = new DatosSesionBO(getApplicationContext().getApplicationContext(), null);
            datosBO.loadPreferences();
            appSesion = datosBO.getAppSesion();
        }
        dialog = ProgressDialog.show(getApplicationContext(),
                "Espere", "Enviado datos al servidor para reestablecer la contraseña ...", true);
    }

    @Override
    protected String doInBackground(Void... params) {
        WSConexionMovil wsCliente = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        String respuesta = null;
        // A null or empty username or email skips the call and returns null, so onPostExecute only
        // dismisses the dialog.
        if(username == null || username.equals("") || email == null || email.equals("")) {
            return null;
        }

        try {
            respuesta = wsCliente.reestablecerPassDemo(username, email);
        } catch (Exception ex) {
            LOG.e(getClass().getSimpleName(), "doInBackground", "Error: " + ex.getMessage(),
                    getApplicationContext());
        }
        return respuesta;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if(respJSON != null) {
            if(!respJSON.trim().equals("")) {
                ReestablecerPassPurifficResponse objServerJava = gson.fromJson(respJSON, ReestablecerPassPurifficResponse.class);
                if (objServerJava != null) {
                    // Callbacks are reached only for a non-empty reply that parses to an object;
                    // null or empty replies leave the activity without notice.
                    if (!objServerJava.isError()) {
                        if(getApplicationContext() instanceof NuevoLoginActivity) {
                            NuevoLoginActivity nuevoLoginActivity = (NuevoLoginActivity) getApplicationContext();
                            // On success an empty string is passed as the second argument.
                            nuevoLoginActivity.reestablecerServerExito(objServerJava, "");
                        }
                    } else {
                        if(getApplicationContext() instanceof NuevoLoginActivity) {
                            NuevoLoginActivity nuevoLoginActivity = (NuevoLoginActivity) getApplicationContext();
                            nuevoLoginActivity.reestablecerServerFallo(objServerJava);
                        }
                    }
                }
            }
        }
        // Dismissed on every path, after any activity callback.
        if (dialog != null) {
            dialog.cancel();
        }

    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
