/*
 * Asks the server for the total number of orders for the logged-in employee, then resets the
 * stored order-download progress so that the calling screen can fetch orders in parts.
 * onPreExecute claims the shared background-connection flag in the session, or cancels the task if
 * another task already holds it. doInBackground makes the web-service call and records the bytes
 * sent and received. onPostExecute releases the flag, stores the total and the number of parts,
 * and calls the download method on the screen chosen by the parent id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;

import java.util.Date;

/**
 * Callers must call setApplicationContext and setParent_activity_id before execute, because
 * onPreExecute reads the context at once. The parent id decides both whether a progress dialog is
 * shown and which screen class the context is cast to for the callback.
 */
@Deprecated
public class CallWsTaskGetTotalPedidosByEmpleado extends AsyncTask<Void,Void,String> {

    private Context applicationContext;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    /**
     * Static, so all instances share the session reference most recently assigned in onPreExecute.
     */
    private static DatosSesion appSesion;
    /**
     * The default -1 matches none of the constants below, so no dialog is shown and no screen is
     * called back.
     */
    private int parent_activity_id = -1;

    public static final int PARENT_ACTIVITY_PEDIDOS = 1;
    public static final int PARENT_ACTIVITY_CLIENTES = 2;
    public static final int PARENT_PURIFFIC_LIST = 3;
    public static final int PARENT_ACTIVITY_PEDIDOS_V2 = 4;

    /**
     * Name under which this call's data usage is looked up and written in the consumption table.
     */
    public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta total pedidos";

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected void onPreExecute() {
        // The session is the application object, reached through whatever context the caller
        // supplied.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        // Only one background connection runs at a time: if the flag is already set, this task
        // cancels itself before claiming it and leaves the holder's flag as it is.
        if (appSesion.isServicioBackgroundConexionActivo()) {
            cancel(true);
            return;
        }
        appSesion.setServicioBackgroundConexionActivo(true);
        if (getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS_V2 || getParent_activity_id() == PARENT_ACTIVITY_PEDIDOS ||
                getParent_activity_id() == PARENT_ACTIVITY_CLIENTES || getParent_activity_id() == PARENT_PURIFFIC_LIST) {
            // The dialog is indeterminate and is dismissed at the end of onPostExecute.
            dialog = ProgressDialog.show(this.getApplicationContext(), "Espere",
                    "Consultando la información de los pedidos. \nEste proceso puede tardar varios minutos...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (isCancelled()) {
            return null;
        }
        String resp = null;
        WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos());
        WSConexionMovil port = service.getWSConexionMovilPort();
        if (appSesion != null) {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();

            // Without a user or a known location no request is made and null is returned, which
            // onPostExecute treats as a failed query.
            if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
                empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleado.setUbicacionLatitud(latitud);
                empleado.setUbicacionLongitud(longitud);
                String jsonEmpleado = gson.toJson(empleado);

                ConsultaPedidosRequest filtroPedido = new ConsultaPedidosRequest();
                // The filter is sent with only filtroModificadoConsola set, as false.
                filtroPedido.setFiltroModificadoConsola(false);
                String jsonFiltro = gson.toJson(filtroPedido);

                // Each count stays 0 if its step did not complete, so a failed call still records
                // whatever was counted before the failure.
                long confirmados = 0;
                long recibidos = 0;
                try {
                    byte[] infoEnviada = jsonEmpleado.getBytes("UTF-8");
                    confirmados = infoEnviada.length;
                    resp = port.getTotalPedidosByEmpleado(jsonEmpleado,jsonFiltro);
                    Log.d(":::::::::::::","el otro " + jsonFiltro);
                    byte[] infoRecibida = resp.getBytes("UTF-8");
                    recibidos = infoRecibida.length;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(this.getClass().getSimpleName(), e.toString());
                } finally {
                    // Usage is recorded in finally, so it is saved whether the call returned or
                    // threw.
                    ConsumoDatosMovil dtoConsumo = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());
                    Date hoy = new Date();
                    int idProceso = dao.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
                    // A process id of 0 or less means no row exists yet, so -1 plus a creation
                    // date marks a new record; otherwise the existing id is reused and only the
                    // modification date is set.
                    if (idProceso <= 0) {
                        dtoConsumo.setIdConsumoDatos(-1);
                        dtoConsumo.setCreado(hoy);
                    } else {
                        dtoConsumo.setIdConsumoDatos(idProceso);}
                    dtoConsumo.setModificado(hoy);
                    dtoConsumo.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);
                    // Example: 180 bytes of request JSON and 420 bytes of response store 600 bytes
                    // for this run.
                    dtoConsumo.setBytesConsumidos(confirmados + recibidos);
                    bo.updateOrCreate(dtoConsumo);
                    Log.d("Bytes en el login","Proceso:\n" + dtoConsumo.getNombreProceso() + "\nCreado:\n" +
                            dtoConsumo.getCreado() + "\nModificado:\n" + dtoConsumo.getModificado() + "\nConsumidos:\n"
                            + dtoConsumo.getBytesConsumidos());

                }
            }
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if (isCancelled()) {
            return;
        }
        // Released before any parsing, so that any task started from the screen callbacks below
        // that checks this flag does not find it still held.
        appSesion.setServicioBackgroundConexionActivo(false);
        if (respJSON != null) {
            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if (!respJSON.trim().equals("")) {
                ConsultaPedidosResponse response = gson.fromJson(respJSON, ConsultaPedidosResponse.class);
                // An error response leaves the progress record untouched and calls no screen; only
                // the dialog is dismissed.
                if (response != null && !response.isError()) {
                    ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                    progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                    if (progresoDescargaMovil != null) {
                        // Restarts the order download from scratch: not finished, nothing
                        // downloaded, part 0.
                        progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
                        progresoDescargaMovil.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_PEDIDOS);
                        progresoDescargaMovil.setTotalRegistrosServidor(response.getTotalRegistros());
                        progresoDescargaMovil.setDescargados(0);
                        int totalRegistros = response.getTotalRegistros();
                        int dicargar = progresoDescargaMovil.getCantidadDescarga();
                        // The number of parts is total divided by page size, rounded up. For
                        // example, 230 orders at 50 per part give 4 with a remainder of 30, so 5
                        // parts, while 200 orders give exactly 4. The page size must be non-zero,
                        // since integer division by zero throws.
                        int partes = totalRegistros / dicargar;
                        Log.d("ATENCION", "partes descarga: " + partes);
                        double resto = totalRegistros % dicargar;
                        Log.d("ATENCION", "restante " + resto);
                        if (resto > 0) {
                            partes = partes + 1;
                        }
                        Log.d("ATENCION", "nuevo numero de partes " + partes);
                        progresoDescargaMovil.setPartesTotales(partes);
                        progresoDescargaMovil.setParteActual(0);
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        // The context is cast to the screen that matches the parent id; an id with
                        // no case here still saves the progress but calls no screen.
                        switch (this.parent_activity_id) {
                            case PARENT_ACTIVITY_CLIENTES:
                                ((ClientesListProActivity) getApplicationContext()).descargarPedidos();
                                break;
                            case PARENT_ACTIVITY_PEDIDOS:
                                ((PedidosListActivity) getApplicationContext()).descargaPedidos();
                                break;
                            case PARENT_PURIFFIC_LIST:
                                ((ListaPedidosTracking) getApplicationContext()).descargaPedidos();
                                break;
                            case PARENT_ACTIVITY_PEDIDOS_V2:
                                ((PedidosListActivityV2) getApplicationContext()).descargaPedidos();
                                break;
                        }
                    }
                }
            }else {
                // Only the V2 orders screen is told of an empty or missing response; other parents
                // see nothing beyond the dialog closing.
                if(this.parent_activity_id == PARENT_ACTIVITY_PEDIDOS_V2){
                    ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
                }
            }
        }else {
            if(this.parent_activity_id == PARENT_ACTIVITY_PEDIDOS_V2){
                ((PedidosListActivityV2) applicationContext).consultaServidor_Failure();
            }
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
