/*
 * Asks a web service whether the warehouse has enough stock for the products of an order, then
 * reports the outcome to the order screen. Before execute(), callers must set the context, which
 * must be a PedidoNuevoProActivity, and the product list. onPreExecute loads the session and shows
 * a progress dialog. doInBackground serializes the employee credentials and the concept/quantity
 * list to JSON and calls getConceptosStockAlmacen. onPostExecute or a cancel callback then hands
 * the activity either the parsed response via procesarValidaciones or a fallback via
 * sinConexionValidaciones.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.ValidarConceptosStockAlmacenRequest;
import com.alrerix.sgfens.ws.request.WsItemConceptoValidarRequest;
import com.alrerix.sgfens.ws.response.ConsultaConceptosStockAlmacenResponse;

import java.util.List;

public class CallWsTask_GetConceptosStockAlmacen extends AsyncTask<Void, Void, String> {

    public final static int PARENT_ACTIVITY_REVISION_PEDIDO = 1;

    /**
     * Static, so it is shared by every instance; it is assigned in onPreExecute and read by
     * doInBackground on the worker thread.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;

    private Gson gson;
    private Context applicationContext;

    private int parent_activity_id = -1;

    private List<VentaProductoDto> lstProductos;
    private Administracion administracion;

    public CallWsTask_GetConceptosStockAlmacen() {
        gson = new Gson();
        administracion = Administracion.INSTANCE;
    }

    @Override
    protected void onPreExecute() {
        // getApplicationContext here is this class's own getter, so setApplicationContext must run
        // before execute(); the session object is that context's Android application.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        // In offline mode (value 1) the task cancels itself, so doInBackground returns an empty
        // string at once and Android calls onCancelled instead of onPostExecute.
        if (administracion.getTrabajarFueraLinea() == 1) {
            cancel(true);
        }
        // The dialog is shown even after a cancel; the cancel callbacks close it.
        dialog = ProgressDialog.show(applicationContext,
                "Espere...",
                "Consultando existencia en almacén del pedido", true);
    }

    @Override
    protected String doInBackground(Void... params) {
        if (isCancelled())
            return "";
        EmpleadoDtoRequest empleadoDtoRequest;
        ValidarConceptosStockAlmacenRequest validarConceptosStockAlmacenRequest;
        String wsMethodResponse = null;

        // The service port is built from the session's endpoint URI and its server timeout, cast
        // to int.
        WSConexionMovil wSConexionMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        if (appSesion != null) {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            // Without a user name and password no request is sent and null is returned, which
            // onPostExecute treats like a lost connection.
            if (appSesion.getUser_2() != null && appSesion.getUser_2().getUser_name() != null && appSesion.getUser_2().getUser_pass() != null) {
                empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());

                empleadoDtoRequest.setUbicacionLatitud(latitud);
                empleadoDtoRequest.setUbicacionLongitud(longitud);

                String varEmpleadoDtoRequest = gson.toJson(empleadoDtoRequest);

                validarConceptosStockAlmacenRequest = new ValidarConceptosStockAlmacenRequest();
                WsItemConceptoValidarRequest wsItemConceptoValidarRequest;
                // Each product adds one item with its quantity and concept id, so three products
                // send a list of three items. The list must be set beforehand.
                for (VentaProductoDto ventaProductoDto : getLstProductos()) {
                    wsItemConceptoValidarRequest = new WsItemConceptoValidarRequest();
                    wsItemConceptoValidarRequest.setCantidad(ventaProductoDto.getCantidad());
                    wsItemConceptoValidarRequest.setIdConcepto(ventaProductoDto.getProducto().getIdConcepto());

                    validarConceptosStockAlmacenRequest.getListConceptos().add(wsItemConceptoValidarRequest);
                }

                String varConsultarConceptosStockAlmacenRequest = gson.toJson(validarConceptosStockAlmacenRequest);

                // Any service error is only printed, leaving the result null.
                try {
                    wsMethodResponse = wSConexionMovil.getConceptosStockAlmacen(varEmpleadoDtoRequest, varConsultarConceptosStockAlmacenRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return wsMethodResponse;
    }

    @Override
    protected void onPostExecute(String respuesta) {
        if (isCancelled())
            return;
        ConsultaConceptosStockAlmacenResponse consultaConceptosStockAlmacenResponse;
        String result;
        // The cast requires the stored context to be the order screen.
        PedidoNuevoProActivity parent_activity = (PedidoNuevoProActivity) getApplicationContext();
        if (respuesta != null) {
            result = respuesta;
            Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + result);
            // A whitespace-only reply such as "  " trims to "" and takes the no-connection path.
            if (!result.trim().equals("")) {
                consultaConceptosStockAlmacenResponse = gson.fromJson(result, ConsultaConceptosStockAlmacenResponse.class);
                if (consultaConceptosStockAlmacenResponse != null) {
                    // A reply whose isError() is false goes to the activity for processing.
                    // Otherwise the server message is shown in a toast and the activity falls back
                    // as if there were no connection.
                    if(!consultaConceptosStockAlmacenResponse.isError())
                        parent_activity.procesarValidaciones(consultaConceptosStockAlmacenResponse);
                    else {
                        Toast.makeText(getApplicationContext(), "Ocurrio el siguiente error al verificar el almacen; " + consultaConceptosStockAlmacenResponse.getMsgError(), Toast.LENGTH_SHORT).show();
                        parent_activity.sinConexionValidaciones();
                    }
                }else{
                    parent_activity.sinConexionValidaciones();
                }

            }else{
                parent_activity.sinConexionValidaciones();
            }

        }else{
            parent_activity.sinConexionValidaciones();
        }

        // The dialog closes only after the activity has been notified.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    protected void onCancelled() {
        if (dialog != null) {
            dialog.cancel();
        }

        // On cancellation, such as offline mode, the activity always receives the no-connection
        // fallback.
        PedidoNuevoProActivity parent_activity = (PedidoNuevoProActivity) getApplicationContext();
        parent_activity.sinConexionValidaciones();
    }

    @Override
    protected void onCancelled(String result) {
        if (dialog != null) {
            dialog.cancel();
        }

        PedidoNuevoProActivity parent_activity = (PedidoNuevoProActivity) getApplicationContext();
        parent_activity.sinConexionValidaciones();
    }

    public ProgressDialog getDialog() {
        return dialog;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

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

    public List<VentaProductoDto> getLstProductos() {
        return lstProductos;
    }

    public void setLstProductos(List<VentaProductoDto> lstProductos) {
        this.lstProductos = lstProductos;
    }
}
