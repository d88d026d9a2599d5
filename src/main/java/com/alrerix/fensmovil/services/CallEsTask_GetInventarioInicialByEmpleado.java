/*
 * Downloads the signed-in employee's initial inventory from the web service and stores it locally.
 * onPreExecute takes the session-wide background-connection flag and shows a progress dialog, or
 * cancels if another connection holds the flag, except when launched from the initial-inventory
 * screen. doInBackground sends the credentials, IMEI and location as JSON and records the bytes
 * used. onPostExecute releases the flag, rewrites the local inventory table from the reply and
 * calls back into the launching activity chosen by parent_activity_id. setApplicationContext and
 * setParent_activity_id must be called before execute, because onPreExecute already reads both.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.lotes.CatalogoLotes;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaInventarioInicialResponse;
import com.alrerix.sgfens.ws.response.WsItemInventarioInicial;

import java.util.Date;

@Deprecated
public class CallEsTask_GetInventarioInicialByEmpleado extends AsyncTask<Void, Void, String> {

    /**
     * <p>
     *     Actividad que lanzó la tarea (constantes PARENT_ACTIVITY_*), -1 = ninguna
     * </p>
     */
    private int parent_activity_id = -1;

    /**
     * Must be the launching Activity itself, because the callbacks cast it to the activity class
     * that matches parent_activity_id; its getApplicationContext() must return the DatosSesion
     * application.
     */
    private Context applicationContext;

    /**
     * Static, so every instance shares it; each onPreExecute assigns it again before use.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Gson gson = new Gson();
    /**
     * Set only after this task has taken the background-connection flag, so onCancelled never
     * clears a flag held by another task.
     */
    private boolean lockTomado = false;

    // Nombre del proceso para el registro de consumo de datos
    public static final String PROCESO_CONSULTA_INVENTARIO_INICIAL = "Proceso: Consulta inventario inicial";

    public static final int PARENT_ACTIVITY_GET = 1;
    public static final int PARENT_ACTIVITY_INV_IN = 2;
    public static final int PARENT_ACTIVITY_LOTES = 3;
    public static final int PARENT_ACTIVITY_PRODUCTOS = 4;
    public static final int PARENT_ACTIVITY_PRODUCTOS_PRO = 5;


    @Override
    protected void onPreExecute() {
        // Throws ClassCastException unless the manifest's application class is DatosSesion.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();

        // The initial-inventory screen skips the busy check and takes the flag even while another
        // connection holds it.
        if ((parent_activity_id != CallEsTask_GetInventarioInicialByEmpleado.PARENT_ACTIVITY_INV_IN) && appSesion.isServicioBackgroundConexionActivo()) {
            // onCancelled is called directly so the dialog and screen refresh happen at once;
            // cancel(true) then makes doInBackground return null at its first check.
            onCancelled("");
            cancel(true);
            return;
        }

        // Bloquear servicios para evitar conflictos
        appSesion.setServicioBackgroundConexionActivo(true);
        lockTomado = true;

        // Indeterminate dialog; it is closed in onPostExecute or onCancelled.
        dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando Inventario inicial con servidor. \nEste proceso puede tardar varios minutos...", true);
    }

    @Override
    protected String doInBackground(Void... params) {

        // Cancelar la tarea si ha sido cancelada por algún error en los parametros
        if (isCancelled())
            return null;

        String respJSON = null;

        // The endpoint comes from the session, and the server greeting time is truncated to int as
        // the timeout.
        WSConexionMovil_Service ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),
                                                                 (int)appSesion.getTiempoSaludoServidor());
        WSConexionMovil wsSCT = ws.getWSConexionMovilPort();

        // Datos del empleado
        if (appSesion != null) {
            String dispositivo_latitud      = appSesion.getDispositivo_latitud();
            String dispositivo_longitud     = appSesion.getDispositivo_longitud();

            // Verificar que los datos esten completos
            if (appSesion.getUser_2() != null && dispositivo_latitud != null && dispositivo_longitud != null) {
                EmpleadoDtoRequest empleado = new EmpleadoDtoRequest();
                empleado.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());      // Usuario
                empleado.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());     // Contraseña
                empleado.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());          // IMEI del dispositivo
                empleado.setUbicacionLatitud(dispositivo_latitud);                      // Latitud del dispositivo
                empleado.setUbicacionLongitud(dispositivo_longitud);                    // Longitud del dispositivo

                String jsonParams = gson.toJson(empleado);

                // Enviar al servidor; el consumo se registra siempre, con 0 bytes si falla
                long bytesConsumidos = 0L;
                try {
                    // Sizes are counted in the platform default charset; for example, a 150-byte
                    // request and a 4000-byte reply record 4150 bytes.
                    int employeeDataByte = jsonParams.getBytes().length;
                    respJSON = wsSCT.getInventarioInicialByEmpleado(jsonParams);
                    int responseByte = respJSON.getBytes().length;
                    bytesConsumidos = (long) employeeDataByte + responseByte;
                }
                catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }
                finally {
                    ConsumoDatosMovil datos_Consumidos = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl dao_proceso = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO bo_proceso = new ConsumoDatosBO(getApplicationContext());
                    Date fecha = new Date();
                    // One usage row is kept per process name; a result of zero or less means none
                    // exists, so id -1 and a creation date are set for a new row.
                    int id_existente = dao_proceso.getIdProceso(PROCESO_CONSULTA_INVENTARIO_INICIAL);
                    if(id_existente<=0){
                        datos_Consumidos.setIdConsumoDatos(-1);
                        datos_Consumidos.setCreado(fecha);
                    }
                    else{
                        datos_Consumidos.setIdConsumoDatos(id_existente);
                    }
                    datos_Consumidos.setModificado(fecha);
                    datos_Consumidos.setNombreProceso(PROCESO_CONSULTA_INVENTARIO_INICIAL);
                    datos_Consumidos.setBytesConsumidos(bytesConsumidos);
                    bo_proceso.updateOrCreate(datos_Consumidos);
                    // Logs the usage row that was just saved.
                    Log.d("Bytes en el login","Proceso:\n" + datos_Consumidos.getNombreProceso() + "\nCreado:\n" + datos_Consumidos.getCreado()
                            + "\nModificado:\n" + datos_Consumidos.getModificado() + "\nConsumidos:\n" + datos_Consumidos.getBytesConsumidos());
                }
            }
        }

        return respJSON;
    }

    @Override
    protected void onPostExecute(String respJSON) {

        // Sin acción si la tarea fue cancelada
        if (isCancelled())
            return;

        // Liberar servicios
        appSesion.setServicioBackgroundConexionActivo(false);

        // Parsear la respuesta del WS
        ConsultaInventarioInicialResponse resultado = null;

        // A null reply, from a failed call or missing session data, leaves the local inventory
        // untouched.
        if (respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
            if (!respJSON.trim().equals("")) {
                // Gson returns null for a literal "null" body, hence the check below.
                resultado = gson.fromJson(respJSON, ConsultaInventarioInicialResponse.class);
                if(resultado!=null){
                    InventarioInicialMovilDaoImpl dao_inv = new InventarioInicialMovilDaoImpl(getApplicationContext());
                    // Existing rows are deleted only when the reply has items, so an empty list
                    // keeps the previous inventory.
                    if(resultado.getWsItemInventarioInicial().size()>0)
                        dao_inv.deleteAll();

                    for(WsItemInventarioInicial item : resultado.getWsItemInventarioInicial()){
                        InventarioInicialVendedorMovil dto_inv = new InventarioInicialVendedorMovil();
                        dto_inv.setIdEmpleado(item.getIdEmpleado());
                        dto_inv.setCantidad(item.getCantidad());
                        dto_inv.setIdConcepto(item.getIdConcepto());
                        // The server's date text is converted by DateManage.parseDateWs before the
                        // row is inserted.
                        dto_inv.setFechaRegistro(DateManage.parseDateWs(item.getFechaRegistro()));

                        dao_inv.insert(dto_inv);
                    }
                }
            }
        }
        else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
            ((CorteInventanrioInicialActivity) applicationContext).serverErrorSinConexion();
        }

        // Actualizar la actividad principal
        if (parent_activity_id == PARENT_ACTIVITY_GET) {
            ((CorteCajaInventario) applicationContext).fillAllControls();
        }
        else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
            ((CorteInventanrioInicialActivity) applicationContext).descargaOfertas();
        }
        else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
            ((CatalogoLotes) applicationContext).restartAdapter(null);
        }
        else if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS){
            ProductosListActivity productosActivity = (ProductosListActivity) applicationContext;
        }
        else if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS){
            ProductosListProActivity productosProActivity = (ProductosListProActivity) applicationContext;
        }

        // The dialog closes only after the activity callback has run.
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Runs both from the direct call in onPreExecute and when the framework delivers a
     * cancellation; the initial-inventory screen refreshes through fillAllControlls here rather
     * than descargaOfertas.
     */
    @Override
    protected void onCancelled(String result) {
        if (dialog != null)
            dialog.cancel();

        // Refrescar los datos de la página principal
        if (parent_activity_id == PARENT_ACTIVITY_GET) {
            ((CorteCajaInventario) applicationContext).fillAllControls();
        }
        else if (parent_activity_id == PARENT_ACTIVITY_INV_IN) {
            ((CorteInventanrioInicialActivity) applicationContext).fillAllControlls();
        }
        else if (parent_activity_id == PARENT_ACTIVITY_LOTES) {
            CatalogoLotes lotesActivity = (CatalogoLotes) applicationContext;
        }

        // Releases the flag only if this task took it, so a task cancelled for being busy leaves
        // the holder's lock in place.
        if (lockTomado && appSesion.isServicioBackgroundConexionActivo())
            appSesion.setServicioBackgroundConexionActivo(false);
    }


    // Getters & Setters

    public int getParent_activity_id() {
        return parent_activity_id;
    }
    /**
     * Selects the callback branch and whether the busy check applies; use one of the
     * PARENT_ACTIVITY_* constants.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
    /**
     * Also supplies the context for the DAO and BO objects built in doInBackground and
     * onPostExecute.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

}
