/*
 * Resends order, invoice, payment or bank-operation receipts by email through the mobile web
 * service, as an AsyncTask the caller configures through its setters before calling execute.
 * onPreExecute claims the shared session's background-connection flag and shows a progress dialog
 * chosen by parent_activity_id. doInBackground serializes employee credentials and a resend
 * request to JSON, calls one of two service methods and records the bytes sent and received under
 * a single data-usage process name. onPostExecute releases the flag, parses the reply as a
 * WSResponse and shows a result box. When the flag is already held, the task cancels itself and
 * onCancelled shows a retry message instead.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.ReenviaComprobantesRequest;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.util.Date;
import java.util.List;

/**
 * The String result is the raw JSON reply: empty after a cancel or a failed call, and null when
 * the user or location was missing so no call was made.
 */
public class CallWsTask_ReenviaCorreoComprobantes extends AsyncTask<Void, Void, String> {

    /**
     * Stays null when parent_activity_id matches none of the four constants, so no dialog is shown
     * and the final dialog.cancel is skipped.
     */
    private ProgressDialog dialog;
    /**
     * Static, so it is shared by every instance of this task and reassigned by each onPreExecute;
     * doInBackground and onPostExecute read whatever the latest onPreExecute stored.
     */
    private static DatosSesion appSesion;
    /** True only when this task set the session busy flag. */
    private boolean banderaConexionPropia = false;

    private Gson gson = new Gson();
    private Context applicationContext;
    /**
     * Starts at -1; it picks the progress dialog title in onPreExecute and decides whether a
     * result box appears in onPostExecute.
     */
    private int parent_activity_id = -1;

    /**
     * Values 1 and 4 get the order/invoice dialog title and values 2 and 3 the payment-receipt
     * title; all four get the same result boxes.
     */
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST = 1;
    public static final int PARENT_ACTIVITY_ABONOS_LIST = 2;
    public static final int PARENT_ACTIVITY_ABONOS_PED = 3;
    public static final int PARENT_ACTIVITY_PEDIDOS_LIST_V2 = 4;

    /**
     * Server-side ids of the documents to resend; each is copied into the request only when its
     * matching reenviar flag is true.
     */
    private long idServerPedido;
    private long idServerComprobanteFiscal;
    private long idServerCobranzaAbono;
    private long idServerBancoOperacion;

    /**
     * Flags selecting which documents go out; order and invoice take precedence over payment and
     * bank operation when doInBackground picks the service method.
     */
    private boolean reenviarPedido = false;
    private boolean reenviarComprobanteFiscal = false;
    private boolean reenviarCobranzaAbono = false;
    private boolean reenviarBancoOperacion = false;

    /**
     * Destination addresses; when this is null or empty the request is still serialized, but with
     * no addresses, flags or ids set.
     */
    private List<String> listaCorreosDestinatarios;

    /**
     * Process name under which this task's data usage is recorded; doInBackground looks up one row
     * by this name and updates or creates it.
     */
    public static final String PROCESO_REENVIO_CORREO_COMPROBANTE = "Proceso: Reenvio de correo comprobante";

    @Override
    protected void onPreExecute() {
        // The configured context's application object is cast to the session, so
        // setApplicationContext must be called before execute.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();
        if(appSesion == null) {
            // Cancelling here means onCancelled runs instead of onPostExecute;
            // banderaConexionPropia is still false, so onCancelled leaves the flag untouched and
            // never dereferences a null session.
            cancel(true); return;
        }
        //----- se checa si hay un evento en progreso
        if(appSesion.isServicioBackgroundConexionActivo()) {
            // Another connection holds the session busy flag; onCancelled leaves that flag to
            // the running task.
            cancel(true); return;
        }
        // The flag is raised before the dialog appears, so a second task started meanwhile sees it
        // and cancels; banderaConexionPropia records that this task owns the flag.
        appSesion.setServicioBackgroundConexionActivo(true);
        banderaConexionPropia = true;
        if(parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST || parent_activity_id == PARENT_ACTIVITY_PEDIDOS_LIST_V2) {
            dialog = ProgressDialog.show(getApplicationContext(),
                "Renvío de Pedido y/o Factura",
                "Conectando a servidor para enviar Comprobantes. Espere...", true);
        }
        if(parent_activity_id == PARENT_ACTIVITY_ABONOS_LIST || parent_activity_id == PARENT_ACTIVITY_ABONOS_PED) {
            dialog = ProgressDialog.show(getApplicationContext(),
                "Renvío de Comprobante de Pago",
                "Conectando a servidor para enviar Comprobantes. Espere...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // A cancelled run returns an empty string; onPostExecute also returns early on
        // isCancelled, so this value is never shown.
        if(isCancelled()) {
            return "";
        }
        // Stays null when the user or a coordinate is missing; then no request is sent, no usage
        // is recorded, and onPostExecute only dismisses the dialog.
        String resp = null;
        //----- Se crea el cliente
        WSConexionMovil wsConexion = new WSConexionMovil_Service(
                appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        if(appSesion == null) {
            return resp;
        }
        //----- se intenta entraer GPS/GSM
        String latitude = appSesion.getDispositivo_latitud();
        String longitude = appSesion.getDispositivo_longitud();
        if (appSesion.getUser_2() != null
                && latitude != null
                && longitude != null) {

            //----- Se construye objeto empleado
            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
            // Credentials and device IMEI are serialized with Gson into the first argument of both
            // service calls.
            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
            empleadoDtoRequest.setUbicacionLatitud(latitude);
            empleadoDtoRequest.setUbicacionLongitud(longitude);
            String jsonEmpleado = gson.toJson(empleadoDtoRequest);

            //------ Aqui arma el Objeto WS Request para Reenvio de Correos
            ReenviaComprobantesRequest reenviaComprobantesRequest = new ReenviaComprobantesRequest();
            if(listaCorreosDestinatarios != null) {
                // Copies the list into an array in iteration order; for three addresses, indices 0
                // to 2 are filled.
                String[] arrayCorreos = new String[listaCorreosDestinatarios.size()];
                int indice = 0;
                for (final String correo:listaCorreosDestinatarios) {
                    arrayCorreos[indice] = correo;
                    indice++;
                }
                // With zero addresses the request keeps its defaults, yet the service call below
                // is still made if any reenviar flag is true.
                if(listaCorreosDestinatarios.size() > 0) {
                    reenviaComprobantesRequest.setListaCorreosDestinatarios(arrayCorreos);
                    reenviaComprobantesRequest.setEnviarBancoOperacion(reenviarBancoOperacion);
                    reenviaComprobantesRequest.setEnviarCobranzaAbono(reenviarCobranzaAbono);
                    reenviaComprobantesRequest.setEnviarComprobanteFiscal(reenviarComprobanteFiscal);
                    reenviaComprobantesRequest.setEnviarPedido(reenviarPedido);
                    // Ids are set only for selected documents, so the ids of unselected ones keep
                    // the request's default values.
                    if(reenviarPedido) {
                        reenviaComprobantesRequest.setIdServerPedido(idServerPedido);
                    }
                    if(reenviarComprobanteFiscal) {
                        reenviaComprobantesRequest.setIdServerComprobanteFiscal(idServerComprobanteFiscal);
                    }
                    if(reenviarCobranzaAbono) {
                        reenviaComprobantesRequest.setIdServerCobranzaAbono(idServerCobranzaAbono);
                    }
                    if(reenviarBancoOperacion) {
                        reenviaComprobantesRequest.setIdServerBancoOperacion(idServerBancoOperacion);
                    }
                }
            }
            String jsonReenviaCorreos = gson.toJson(reenviaComprobantesRequest);
            // Both counters start at zero so the finally block records only what was measured; if
            // the call throws, bytesRecibo stays 0 while bytesMando keeps the request size.
            int bytesMando = 0;
            int bytesRecibo = 0;
            try {
                // Sizes use the platform default charset; for example, a 200-byte request plus a
                // 150-byte employee JSON gives bytesMando = 350.
                bytesMando = jsonReenviaCorreos.getBytes().length + jsonEmpleado.getBytes().length;
                // Order or invoice wins: if reenviarPedido and reenviarCobranzaAbono are both
                // true, only reenviarCorreoPedidoFactura is called, though the request carries all
                // four flags.
                if(reenviarPedido || reenviarComprobanteFiscal) {
                    resp = wsConexion.reenviarCorreoPedidoFactura(jsonEmpleado, jsonReenviaCorreos);
                } else if(reenviarCobranzaAbono || reenviarBancoOperacion){
                    resp = wsConexion.reenviarCorreoComprobanteAbonoBoucher(jsonEmpleado, jsonReenviaCorreos);
                }
                bytesRecibo = resp.getBytes().length;
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.toString());
                // Any exception becomes an empty response, which onPostExecute reports with the
                // incomplete-reply Toast.
                resp = "";
            } finally {
                //CONTAR BYTES ENVIADOS Y RECIBIDOS //----- longitud de los objetos enviados y regresados.
                long totalBytes = bytesMando + bytesRecibo;
                // Runs whether or not the call succeeded, so failed attempts are counted too; for
                // 350 bytes sent and 120 received, 470 is passed as bytes consumed.
                ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
                ConsumoDatosDaoImpl consumoDao = new ConsumoDatosDaoImpl(
                        getApplicationContext());
                ConsumoDatosBO consumoBO = new ConsumoDatosBO(getApplicationContext());
                Date fecActual = new Date();

                int idConsumoDatos = consumoDao.getIdProceso(PROCESO_REENVIO_CORREO_COMPROBANTE);
                // An id of 0 or less means no row exists for this process name yet, so the record
                // gets id -1 and a creation date; otherwise the existing id is reused and only the
                // modification date is set.
                if (idConsumoDatos <= 0) {
                    consumoDatos.setIdConsumoDatos(-1);
                    consumoDatos.setCreado(fecActual);
                } else {
                    consumoDatos.setIdConsumoDatos(idConsumoDatos);
                }
                consumoDatos.setModificado(fecActual);
                consumoDatos.setNombreProceso(PROCESO_REENVIO_CORREO_COMPROBANTE);
                consumoDatos.setBytesConsumidos(totalBytes);

                // The DAO serves only the id lookup; writing the record goes through the BO.
                consumoBO.updateOrCreate(consumoDatos);
                Log.d("Bytes en el login", "Proceso:\n" + consumoDatos.getNombreProceso() + "\n"
                        + "Creado:\n" + consumoDatos.getCreado() + "\n"
                        + "Modificado:\n" + consumoDatos.getModificado() + "\n"
                        + "Consumidos:\n" + consumoDatos.getBytesConsumidos());
            }
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String resp) {
        // A cancelled task ends here; onCancelled handles the dialog and the busy flag on that
        // path.
        if(isCancelled()) {
            return;
        }
        // The shared flag is released before any parsing or UI work, so later tasks can start even
        // if the steps below throw.
        appSesion.setServicioBackgroundConexionActivo(false);
        //-----Se checa la respuesta del servidor
        if(resp != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + resp);
            if (!resp.trim().equals("")) {
                //----- Se convierte a clase de Java el Json recibido
                WSResponse respServWeb = gson.fromJson(resp, WSResponse.class);
                if (respServWeb != null) {
                    try {
                        if(respServWeb.isError()) {
                            Log.d(getClass().getSimpleName(), "Correo no enviado de servidor: " + respServWeb.getMsgError());
                        } else {
                            Log.d(getClass().getSimpleName(), "Correo enviado.");
                        }
                        // Every case shows the same boxes, so parent_activity_id only decides
                        // whether a box appears; unknown ids, including -1, get log lines only.
                        switch (parent_activity_id) {
                            case PARENT_ACTIVITY_PEDIDOS_LIST:
                                try {
                                    if (!respServWeb.isError()) {
                                        // On success the server's getMsgError text is still
                                        // appended after the confirmation line.
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Renvío realizado. \n"
                                                        + respServWeb.getMsgError(), 0).show();
                                    } else {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Error al renviar comprobantes: \n"
                                                        + respServWeb.getMsgError(), 1).show();
                                    }
                                } catch (Exception e) {
                                    // Fallback used when building or showing the result box
                                    // throws.
                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                break;
                            case PARENT_ACTIVITY_ABONOS_LIST:
                                try {
                                    if (!respServWeb.isError()) {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Renvío realizado. \n"
                                                        + respServWeb.getMsgError(), 0).show();
                                    } else {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Error al renviar comprobantes: \n"
                                                        + respServWeb.getMsgError(), 1).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                break;
                            case PARENT_ACTIVITY_ABONOS_PED:
                                try {
                                    if (!respServWeb.isError()) {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Renvío realizado. \n"
                                                        + respServWeb.getMsgError(), 0).show();
                                    } else {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Error al renviar comprobantes: \n"
                                                        + respServWeb.getMsgError(), 1).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                break;
                            case PARENT_ACTIVITY_PEDIDOS_LIST_V2:
                                try {
                                    if (!respServWeb.isError()) {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Renvío realizado. \n"
                                                        + respServWeb.getMsgError(), 0).show();
                                    } else {
                                        MessageBox.infoBox(
                                                applicationContext,
                                                "Renvío de Comprobantes",
                                                "Error al renviar comprobantes: \n"
                                                        + respServWeb.getMsgError(), 1).show();
                                    }
                                } catch (Exception e) {
                                    // Unlike the other three cases, a failure here only prints the
                                    // stack trace, with no Toast.
                                    e.printStackTrace();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Log.d(getClass().getSimpleName(), e.toString());
                    }
                }
            } else {
                //Servidor regresó una respuesta vacía
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
            }
        }
        // The dialog is dismissed last, after any result box, on every non-cancelled path,
        // including a null response.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled(String message) {
        // The text always describes a busy connection, even when the cancel came from a null
        // session in onPreExecute.
        Toast.makeText(applicationContext,
                "Sync Reenviar Correos,\n ya hay un evento de sincronización con el servidor activo. Vuelva a intentarlo en unos segundos.",
                Toast.LENGTH_LONG).show();
        if (dialog != null) {
            dialog.cancel();
        }
        // Clears the flag only when this task set it.
        if(banderaConexionPropia && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        // Must be called before execute; the context hosts the dialogs and messages, and its
        // application object supplies the session.
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        // Use one of the PARENT_ACTIVITY_ constants; any other value skips both the progress
        // dialog and the result box.
        this.parent_activity_id = parent_activity_id;
    }

    public long getIdServerPedido() {
        return idServerPedido;
    }

    public void setIdServerPedido(long idServerPedido) {
        // Read only when setReenviarPedido(true) has also been called; the other three id setters
        // pair with their flags the same way.
        this.idServerPedido = idServerPedido;
    }

    public long getIdServerComprobanteFiscal() {
        return idServerComprobanteFiscal;
    }

    public void setIdServerComprobanteFiscal(long idServerComprobanteFiscal) {
        this.idServerComprobanteFiscal = idServerComprobanteFiscal;
    }

    public long getIdServerCobranzaAbono() {
        return idServerCobranzaAbono;
    }

    public void setIdServerCobranzaAbono(long idServerCobranzaAbono) {
        this.idServerCobranzaAbono = idServerCobranzaAbono;
    }

    public long getIdServerBancoOperacion() {
        return idServerBancoOperacion;
    }

    public void setIdServerBancoOperacion(long idServerBancoOperacion) {
        this.idServerBancoOperacion = idServerBancoOperacion;
    }

    public boolean isReenviarPedido() {
        return reenviarPedido;
    }

    public void setReenviarPedido(boolean reenviarPedido) {
        this.reenviarPedido = reenviarPedido;
    }

    public boolean isReenviarComprobanteFiscal() {
        return reenviarComprobanteFiscal;
    }

    public void setReenviarComprobanteFiscal(boolean reenviarComprobanteFiscal) {
        this.reenviarComprobanteFiscal = reenviarComprobanteFiscal;
    }

    public boolean isReenviarCobranzaAbono() {
        return reenviarCobranzaAbono;
    }

    public void setReenviarCobranzaAbono(boolean reenviarCobranzaAbono) {
        this.reenviarCobranzaAbono = reenviarCobranzaAbono;
    }

    public boolean isReenviarBancoOperacion() {
        return reenviarBancoOperacion;
    }

    public void setReenviarBancoOperacion(boolean reenviarBancoOperacion) {
        this.reenviarBancoOperacion = reenviarBancoOperacion;
    }

    public List<String> getListaCorreosDestinatarios() {
        return listaCorreosDestinatarios;
    }

    public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios) {
        // Held by reference and iterated later in doInBackground on the background thread.
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }
}
