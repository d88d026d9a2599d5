/*
 * Sends a notification through the web service's enviarNotificacionPuriffic call for an order that
 * is already registered on the server, on a background thread, and only logs the parsed reply.
 * Callers set the context and the PedidoMovil before execute(). onPreExecute claims the
 * session-wide background-connection flag, doInBackground builds a CrearPedidoRequest and calls
 * the service, and onPostExecute or onCancelled release the flag. The task stands down when
 * another connection task holds the flag or when the administration setting asks to work offline.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearPedidoRequest;
import com.alrerix.sgfens.ws.response.WSResponse;

public class CallWsTask_EnviarNotificacionPuriffic extends AsyncTask<Void, Void, String> {

    private DatosSesion appSesion;
    private Context applicationContext;
    private PedidoMovil pedidoMovilDto;
    /**
     * True only while this task holds the session's background-connection flag, so onCancelled
     * releases a flag this task took and never one owned by another task.
     */
    private boolean conexionTomada = false;

    private Gson gson = new Gson();
    private Administracion administracion = Administracion.INSTANCE;
    public CallWsTask_EnviarNotificacionPuriffic(){
    }

    @Override
    protected void onPreExecute() {
        // applicationContext must be set before execute(), and its application object must be a
        // DatosSesion for this cast to succeed.
        appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        if (appSesion != null) {
            // 1 = trabajar fuera de linea
            if (appSesion.isServicioBackgroundConexionActivo() || administracion.getTrabajarFueraLinea() == 1) {
                // Backs off without taking the flag, so conexionTomada stays false and onCancelled
                // leaves the other owner's flag untouched.
                cancel(true);
                onCancelled("");
                return;
            } else {
                appSesion.setServicioBackgroundConexionActivo(true);
                conexionTomada = true;
            }
        }

        // An order whose server id is zero or negative is not yet registered on the server. The
        // user is told, and the task cancels, releasing the flag taken above.
        if (pedidoMovilDto.getIdServerPedido() <= 0) {

            MessageBox.infoBox(this.applicationContext, "No registrado en servidor",
                    "El pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.", 1).show();

            cancel(true);
            onCancelled("");
            return;
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;

        // With no session there is no service address, so no call is made and null reaches
        // onPostExecute.
        if (appSesion == null) {
            return result;
        }

        // The port is built from the session's service URI, with getTiempoSaludoServidor narrowed
        // to int as the timeout argument.
        WSConexionMovil ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        CrearPedidoRequest serviceRequest = new CrearPedidoRequest();

        if (getPedidoMovilDto() != null) {

            // The request is filled from the order and sent as a JSON string, not as an object.
            serviceRequest.setIdServidorFolioMovilEmpleado(getPedidoMovilDto().getIdServerPedido());
            serviceRequest.setFolioPedidoMovil(getPedidoMovilDto().getFolioPedido());
            serviceRequest.setFolioMovilEmpleadoGenerado(getPedidoMovilDto().getFolioMovilEmpleadoGenerado());
            serviceRequest.setIdClienteReceptor(getPedidoMovilDto().getIdServerPedido());

            String pedidoRequestJson = gson.toJson(serviceRequest);

            try {
                result = ws.enviarNotificacionPuriffic(pedidoRequestJson);
            } catch (Exception e) {
                Log.w("NotificacionException", e.toString());
                result = null;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (isCancelled()) {
            return;
        }

        // Released before parsing so the next connection task can start even when the reply is
        // empty or unparsable.
        appSesion.setServicioBackgroundConexionActivo(false);

        if (result != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + result);
            if (!result.trim().equals("")) {
                // A blank reply is skipped before Gson. The parsed WSResponse only decides which
                // log line is written, and nothing else changes state.
                WSResponse notificacionRespose = gson.fromJson(result, WSResponse.class);
                if (notificacionRespose != null) {
                    if (notificacionRespose.isError()) {
                        Log.v("NOTIFICACIONPURIFFIC", "ERROR");
                    } else {
                        Log.v("NOTIFICACIONPURIFFIC", "NO ES ERROR");
                    }

                }
            }


        }
    }

    @Override
    protected void onCancelled(String result) {
        // Guarded so that repeated calls release the flag at most once.
        if (conexionTomada) {
            appSesion.setServicioBackgroundConexionActivo(false);
            conexionTomada = false;
        }
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        this.pedidoMovilDto = pedidoMovilDto;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }


}
