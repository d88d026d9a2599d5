/*
 * Sends one survey event's picture answers to the server and, on success, marks them as sent. The
 * caller must set the context, event, answers and sync flag through the setters before execute().
 * onPreExecute claims the session's single background-connection flag or cancels the task.
 * doInBackground builds the employee credentials and the event request, reads each answer's file
 * into Base64, and makes one web-service call. onPostExecute releases the flag, parses the JSON
 * reply, saves every answer with por_enviar 0 and, only when the context is the sync service,
 * hands control back through syncAll.
 */
package com.alrerix.fensmovil.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.FormularioRespuestaMovilBO;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearCrFormularioEventoRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemCrFormularioRespuestaRequest;
import com.alrerix.sgfens.ws.response.CrearCrFormularioEventoResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the picture answers of a survey event (answers marked por_enviar = 1, image and file
 * fields) that CallWsTask_BR_InsertaFormularioEventoByEmpleado leaves out. Each answer travels with
 * its event's folio and the picture in Base64 (null when the file is gone). When the server accepts
 * them the answers are marked as sent (por_enviar = 0); started by SyncPedidosAndCobranzaService,
 * it then hands control back to the service to go on with the sync.
 */
public class CallWsTassk_BR_InsertaImagen extends AsyncTask<Void, Void, String> {

    /**
     * This field is static, so all instances share it. It is assigned in onPreExecute from the
     * context given to setApplicationContext, so that setter must run before execute().
     */
    private static DatosSesion appSesion;
    private Context applicationContext;
    private Gson gson = new Gson();
    private boolean sincronizacionForzadaUsuario = false;
    private int parent_activity_id = -1;
    private FormularioEventoMovil eventoDto;
    private List<FormularioRespuestaMovil> respuestasList;

    @Override
    protected void onPreExecute() {
        // The first call is this class's own getter, which returns the stored context. The
        // application-level context is then cast to the session type.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

        // Only one WS task runs at a time, as in the other sync tasks.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, and doInBackground
            // checks isCancelled, so this instance neither sends anything nor touches the flag
            // held by the running task.
            cancel(true);
            return;
        }
        // The flag is set here on the main thread and cleared in onPostExecute. Between the two,
        // no other task that checks the same flag starts.
        appSesion.setServicioBackgroundConexionActivo(true);
    }

    @Override
    protected String doInBackground(Void... params) {
        // A missing event or answer list yields null, which onPostExecute treats as "no reply": it
        // releases the flag and saves nothing.
        if (isCancelled() || eventoDto == null || respuestasList == null) {
            return null;
        }
        String respJSON = null;

        WSConexionMovil port = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), 300000).getWSConexionMovilPort();
        // Without both a user name and a password no request is sent. The null result then reaches
        // onPostExecute.
        if (appSesion.getUser_2() != null && appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null) {
            EmpleadoDtoRequest empReq = new EmpleadoDtoRequest();
            empReq.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empReq.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empReq.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empReq.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            empReq.setUbicacionLongitud(appSesion.getDispositivo_longitud());

            CrearCrFormularioEventoRequest crearRequest = new CrearCrFormularioEventoRequest();
            // The text is "yyyy-MM-dd HH:mm:ss", or null when the event has no creation date.
            crearRequest.setFechaHrCreacion(DateManage.dateToWsString(eventoDto.getFechaHrCreacion()));
            crearRequest.setFolioMovil(eventoDto.getFolioMovil());
            crearRequest.setIdGrupoFormulario(eventoDto.getIdGrupoFormulario());
            crearRequest.setLatitud(eventoDto.getLatitud());
            crearRequest.setLongitud(eventoDto.getLongitud());

            List<WsItemCrFormularioRespuestaRequest> listaRespuestas = new ArrayList<>();
            ImageManage imageManage = new ImageManage();
            for (FormularioRespuestaMovil respuesta : respuestasList) {
                WsItemCrFormularioRespuestaRequest respuestaRequest = new WsItemCrFormularioRespuestaRequest();
                respuestaRequest.setDescripcion(respuesta.getDescripcion());
                respuestaRequest.setIdFormulario(respuesta.getIdFormulario());
                respuestaRequest.setIdFormularioCampo(respuesta.getIdFormularioCampo());
                respuestaRequest.setValor(respuesta.getValor());
                // The answer's value is read as a local file path. A null or blank value means no
                // file is sent.
                String ruta = respuesta.getValor() != null ? respuesta.getValor().trim() : "";
                File archivo = ruta.equals("") ? null : new File(ruta);
                try {
                    // A missing file sends a null image. A conversion error is only printed, so
                    // the answer still travels with its other fields.
                    respuestaRequest.setImagen(archivo != null && archivo.exists() ? imageManage.fileImageToBase64Bytes(archivo) : null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listaRespuestas.add(respuestaRequest);
            }
            crearRequest.setListaCrFormularioRespuestaRequest(listaRespuestas);

            try {
                // Any exception from the call is printed and leaves respJSON null. No retry is
                // made here.
                respJSON = port.insertaCrFormularioEvento(gson.toJson(empReq), gson.toJson(crearRequest));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (isCancelled()) return;
        // The flag is cleared before every early return below, so a failed send never blocks the
        // next task.
        appSesion.setServicioBackgroundConexionActivo(false);

        // An empty reply keeps the answers pending (por_enviar stays 1). It also ends the sync
        // chain here, because syncAll is not reached.
        if (respJSON == null || respJSON.trim().equals("")) {
            Log.d(getClass().getSimpleName(), "No se recibió respuesta del servidor");
            return;
        }
        CrearCrFormularioEventoResponse response = gson.fromJson(respJSON, CrearCrFormularioEventoResponse.class);
        if (response == null || response.isError()) {
            Log.d(getClass().getSimpleName(), "Imagen no enviada: " + respJSON);
            return;
        }

        // Each answer is saved on its own through updateOrCreate. A new BO is built for every
        // answer with the same context.
        for (FormularioRespuestaMovil respuesta : respuestasList) {
            respuesta.setPorEnviar(0);
            new FormularioRespuestaMovilBO(getApplicationContext()).updateOrCreate(respuesta);
        }

        // The sync continues only when this task was started by the sync service. The forced-sync
        // flag is passed back, with an empty second argument.
        if (this.applicationContext instanceof SyncPedidosAndCobranzaService) {
            ((SyncPedidosAndCobranzaService) this.applicationContext).syncAll(sincronizacionForzadaUsuario, "");
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public void setEventoDto(FormularioEventoMovil eventoDto) {
        this.eventoDto = eventoDto;
    }

    public void setRespuestasList(List<FormularioRespuestaMovil> respuestasList) {
        this.respuestasList = respuestasList;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }
}
