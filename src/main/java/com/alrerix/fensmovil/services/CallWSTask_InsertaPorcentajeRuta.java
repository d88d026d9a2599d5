/*
 * Sends one locally stored route-percentage record to the server's web service in the background,
 * logs the bytes exchanged as telemetry, and on success writes the server-assigned id back into
 * the local record and clears its modified mark. Before execute() the caller must set the context,
 * the parent id and the record, and the context's application must be a DatosSesion. A
 * session-wide flag, servicioBackgroundConexionActivo, lets only one such task talk to the server
 * at a time: onPreExecute takes it or cancels this task, and onPostExecute or onCancelled releases
 * it. The parent id picks which post-execute branch runs and whether failures are shown as toasts.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearPorcentajeRutaRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.Date;

//Este service insertará cuando sea necesario un porcentaje de ruta dentro del SCTPOS
@Deprecated
public class CallWSTask_InsertaPorcentajeRuta extends AsyncTask<Void, Void, String> {
    /**
     * Process name that keys this task's telemetry row; getIdProceso looks the row up by this
     * text, so changing it makes later runs start a separate row.
     */
    public static final String PROCESO_REGISTRA_EMPLEADO_CHECK = "Proceso: Registro porcentaje ruta";

    /**
     * Caller kinds for setParent_activity_id: only the two printing kinds, 1 and 3, get error
     * toasts, and only the background-service kind, 2, goes on into syncAll after a success.
     */
    public static final int PARENT_ACTIVITY_BACKGROUND_SERVICE = 2;
    public static final int PARENT_IMPRESION_VISITA = 1;
    public static final int PARENT_IMPRESION_PEDIDO = 3;

    /**
     * Static, so every instance shares it; each onPreExecute reassigns it from the current context
     * before use.
     */
    private static DatosSesion appSesion;
    private Context applicationContext;
    private Gson gson = new Gson();
    private ProgressDialog dialog;
    private boolean conBussy = false;
    /**
     * True only once this task has taken the session flag, which tells onCancelled whether the
     * flag is its own to release.
     */
    private boolean conexionPropia = false;
    /**
     * -1 matches no caller kind, so without a setter call no toast is shown and the record is
     * never updated locally.
     */
    private int parent_activity_id = -1;
    private int tipoCheck = -1;
    //Indicara si este proceso, si se inicializo por un forzado o no
    private boolean sincronizacionForzadaUsuario = false;

    private RutaPorcentajeMovil rutaPorcentajeMovil;


    @Override
    protected void onPreExecute() {
        // getApplicationContext() here returns the context set by the caller, and that context's
        // application object is cast, so the app must be a DatosSesion or this throws
        // ClassCastException.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        // When another task already holds the flag, this task cancels itself before doInBackground
        // does any work.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            onCancelled("");
            cancel(true);
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionPropia = true;
            if (getParent_activity_id() == PARENT_ACTIVITY_BACKGROUND_SERVICE) {
            } else if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA) {
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (this.isCancelled()) {
            return null;
        }
        // The endpoint URI comes from the session, and the timeout is getTiempoSaludoServidor
        // narrowed to int.
        WSConexionMovil_Service wr = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        WSConexionMovil ws = wr.getWSConexionMovilPort();
        String response = null;
        if (appSesion != null) {
            EmpleadoDtoRequest user_2 = new EmpleadoDtoRequest();
            // Without a logged-in user the credentials stay unset and the error branch below is taken.
            if (appSesion.getUser_2() != null) {
                user_2.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                user_2.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            }
            user_2.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            user_2.setUbicacionLatitud(appSesion.getDispositivo_latitud());
            user_2.setUbicacionLongitud(appSesion.getDispositivo_longitud());
            if (rutaPorcentajeMovil != null) {
                CrearPorcentajeRutaRequest north = new CrearPorcentajeRutaRequest();
                try {
                    // Translates the local route key into the server's route id; if the lookup
                    // throws, for example when no local route row exists, idRuta stays unset and
                    // the request is still built and sent.
                    north.setIdRuta(new RutaMovilDaoImpl(getApplicationContext()).findByPrimaryKey(rutaPorcentajeMovil.getIdRutaMovil()).getIdRuta());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                north.setDia(rutaPorcentajeMovil.getDia());
                north.setFecha(rutaPorcentajeMovil.getFecha());
                north.setPorcentaje(rutaPorcentajeMovil.getPorcentaje());
                //Los puntos no los necesito
                north.setPuntos("");
                /**La telemetria**/
                long datosEnviados = 0;
                long datosRecibidos = 0;
                // Same user check as above: without a logged-in user nothing is sent and no
                // telemetry is recorded.
                if (appSesion.getUser_2() != null) {
                    String requestIn = gson.toJson(user_2);
                    String requestOut = gson.toJson(north);
                    try {
                        // Counts both JSON strings in the platform default charset, e.g. 150 bytes
                        // of credentials plus 90 of record gives 240; it is set before the call,
                        // so the figure is kept even if the call throws.
                        datosEnviados = requestIn.getBytes().length + requestOut.getBytes().length;
                        response = ws.insertaPorcentajeRuta(requestIn,requestOut);
                        // If the call throws, or returns null so getBytes throws, datosRecibidos
                        // stays 0, but the finally block still records the bytes sent.
                        datosRecibidos = response.getBytes().length;
                    } catch (Exception e) {
                        Log.d(this.getClass().getSimpleName(), e.toString());
                        e.printStackTrace();
                    } finally {
                        /**TOMA DE TELEMETRIA**/
                        ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
                        ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
                        ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                        Date tiempoActual = new Date();
                        int idConsumoDatos = consumoDatosDaoImpl.getIdProceso(PROCESO_REGISTRA_EMPLEADO_CHECK);
                        // A result of 0 or less means no row exists for this process yet, so the
                        // object is marked new with id -1 and given a creation time; otherwise the
                        // existing id is reused and only modificado is stamped.
                        if (idConsumoDatos <= 0) {
                            consumoDatos.setIdConsumoDatos(-1);
                            consumoDatos.setCreado(tiempoActual);
                        } else {
                            consumoDatos.setIdConsumoDatos(idConsumoDatos);
                        }
                        consumoDatos.setModificado(tiempoActual);
                        consumoDatos.setNombreProceso(PROCESO_REGISTRA_EMPLEADO_CHECK);
                        // Stores this run's total, e.g. 240 sent plus 60 received gives 300.
                        consumoDatos.setBytesConsumidos(datosEnviados+datosRecibidos);
                        consumoDatosBO.updateOrCreate(consumoDatos);
                        //REVISAR SI EL FORMATO EN LA BASE DE DATOS SE GUARDA COMO STRING O COMO FLOAT
                        Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() +
                                "\nCreado:\n" + consumoDatos.getCreado() + "\nModificado:\n" +
                                consumoDatos.getModificado() + "\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
                    }
                } else {
                    if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA) {
                        // A Toast needs a Looper, so it is shown from the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                /**FIN DE TOMA DE TELEMETRIA**/
            } else {
                if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA) {
                    // A Toast needs a Looper, so it is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            if (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA) {
                Toast.makeText(getApplicationContext(), "Ocurrio un error con el servidor", Toast.LENGTH_SHORT).show();
            }
        }
        // Every failure path reaches here with null, which onPostExecute reports as no server
        // response.
        Log.d("La respuesta", " la respuesta del ws " + response);
        return response;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (this.isCancelled()) {
            return;
        }

        // Released before parsing, so a later task can start even if fromJson below throws on
        // malformed text.
        appSesion.setServicioBackgroundConexionActivo(false);
        // Three outcomes: text with content is parsed, blank or whitespace-only text gives the
        // empty-response toast, and null gives the no-response toast.
        if (respJSON != null && !respJSON.trim().equals("")) {
            WSResponseInsert ws = gson.fromJson(respJSON, WSResponseInsert.class);
            if (ws != null) {
                switch (getParent_activity_id()) {
                    case PARENT_ACTIVITY_BACKGROUND_SERVICE:
                        if (!ws.isError()) {
                            // The server id is narrowed from long to int, and setModificado(0)
                            // clears the modified mark in the stored record.
                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) ws.getIdObjetoCreado());
                            rutaPorcentajeMovil.setModificado(0);
                            new RutaPorcentajeMovilBO(getApplicationContext()).updateOrCreate(rutaPorcentajeMovil);
                            // In background-service mode the context must be a
                            // SyncPedidosAndCobranzaService, and after the local save its syncAll
                            // is called; when the server reports an error nothing is saved and
                            // syncAll is not called from here.
                            SyncPedidosAndCobranzaService syncActivity = (SyncPedidosAndCobranzaService) applicationContext;

                            String mensajeError = "";
                            if (ws.isError()) {
                                mensajeError = "Error al registrar la información. " + ws.getMsgError() + "\n";
                            }
                            syncActivity.syncAll(sincronizacionForzadaUsuario, mensajeError);
                        }
                        break;
                    // Both printing kinds only store the server id and clear the modified mark; on
                    // a server error the local record stays as it was.
                    case PARENT_IMPRESION_VISITA:
                        if (!ws.isError()) {
                            //El registro se guardo correctamente
                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) ws.getIdObjetoCreado());
                            rutaPorcentajeMovil.setModificado(0);
                            new RutaPorcentajeMovilBO(getApplicationContext()).updateOrCreate(rutaPorcentajeMovil);
                        }
                        break;
                    case PARENT_IMPRESION_PEDIDO:
                        //Actualizo el estado del registro
                        if (!ws.isError()) {
                            rutaPorcentajeMovil.setIdRutaPorcentajeServer((int) ws.getIdObjetoCreado());
                            rutaPorcentajeMovil.setModificado(0);
                            new RutaPorcentajeMovilBO(getApplicationContext()).updateOrCreate(rutaPorcentajeMovil);
                        }
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Se recibió una respuesta nula.", Toast.LENGTH_SHORT).show();
            }
        } else if (respJSON != null) {
            Toast.makeText(getApplicationContext(), "La respuesta del servidor, está vacía.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor", Toast.LENGTH_SHORT).show();
        }

        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String result) {
        if (dialog != null) {
            dialog.cancel();
        }
        // Releases the flag only when this task set it, not after the self-cancel in onPreExecute,
        // where another task holds the flag.
        if (conexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }

        // The self-cancel in onPreExecute calls this itself and AsyncTask calls it once more after
        // the cancel; only the first call reports.
        if ((conexionPropia || !isCancelled()) && (getParent_activity_id() == PARENT_IMPRESION_PEDIDO || getParent_activity_id() == PARENT_IMPRESION_VISITA)) {
            Toast.makeText(getApplicationContext(), "El registro porcentaje no se pudo sincronizar con el servidor, posible desconexión, el registro se guardo en local y se enviará automáticamente más tarde.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns whatever the caller set; onPreExecute casts through it, so it must be set before
     * execute().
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
     * Expected values are the PARENT_ constants; any other value matches no branch.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public RutaPorcentajeMovil getRutaPorcentajeMovil() {
        return rutaPorcentajeMovil;
    }

    /**
     * Must be set before execute(); when it is null no request is sent, doInBackground returns
     * null, and the printing callers get an error toast.
     */
    public void setRutaPorcentajeMovil(RutaPorcentajeMovil rutaPorcentajeMovil) {
        this.rutaPorcentajeMovil = rutaPorcentajeMovil;
    }
}
