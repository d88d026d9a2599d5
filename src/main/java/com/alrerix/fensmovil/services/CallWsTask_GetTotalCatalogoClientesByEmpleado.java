/*
 * Downloads from the web service the total number of clients assigned to the logged-in employee
 * and prepares the local database for a paged client download. onPreExecute first deactivates
 * shared clients that have no pending orders, then claims a session-wide busy flag and shows a
 * progress dialog. doInBackground sends the employee's credentials, IMEI and location as JSON and
 * records the bytes exchanged. onPostExecute parses the reply, resets the download progress record
 * with the new page count and marks every local client inactive. setApplicationContext and
 * setParent_activity_id must be called before execute(), because onPreExecute reads both.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;

import java.util.Date;
import java.util.List;

/**
 * Runs as an AsyncTask with no input and a raw JSON string as its result. A null result means no
 * request was sent or the call failed.
 */
public class CallWsTask_GetTotalCatalogoClientesByEmpleado extends AsyncTask<Void, Void, String> {

    private Context applicationContext;
    private ProgressDialog dialog;
    /**
     * Static, so every instance shares the session object assigned in onPreExecute. doInBackground
     * and onPostExecute rely on that assignment having happened.
     */
    private static DatosSesion appSesion;
    /**
     * Este Task se puede llamar desde varios activities, este dato identifica desde qué Activity se llama.
     */
    private int parent_activity_id = -1;
    /**
     * Values for parent_activity_id. Both client-list values trigger the shared-client cleanup and
     * the client-specific dialog text. Any other value, including the default -1, gets the generic
     * sync message.
     */
    public static final int PARENT_ACTIVITY_CLIENTES_LIST = 1;
    public static final int PARENT_ACTIVITY_PEDIDOS = 2;
    public static final int PARENT_ACTIVITY_CLIENTES_LIST_PRO = 3;
    private User userDto;
    private Gson gson = new Gson();
    /**
     * Name under which this call's data usage is stored. getIdProceso looks up an existing row by
     * this exact text.
     */
    public static final String PROCESO_CONSULTA_CLIENTE = "Proceso: Consulta cliente";

    /**
     * Runs on the UI thread before the background work, so the database cleanup here blocks the UI
     * while it runs.
     */
    @Override
    protected void onPreExecute(){
        /**
         * Primero se verificará si hay pedidos con cliente de tipo compartido, para hacer esto,
         * ver si hay pedidos que contengan a los clientes compartidos (nuevo o pedido modificado),
         * los clientes compartidos que no tengan pedidos nuevos o modificados se marcan con estatus 0
         */
        if (parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST || parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO) {

            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
            // Fetches only clients flagged cliente_compartido=1.
            List<ClienteMovil> clientes = clienteMovilDao.findByDynamicWhere(" cliente_compartido=1", false);
            Log.d("Clientes compartidos", "Total de clientes compartidos: " + clientes.size());
            boolean clienteCompartidoBorrar;
            for(ClienteMovil cliente : clientes){

                PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(applicationContext);
                List<PedidoMovil> pedidos = pedidoMovilDao.findByIdCliente(cliente.getIdMovilCliente());
                Log.d(getClass().getSimpleName(), "Los pedidos que se hicieron con el cliente son " + pedidos.size());
                // Reset for each client. Otherwise a client after one that had a pending order
                // would keep false and never be deactivated.
                clienteCompartidoBorrar = true;
                for(PedidoMovil pedido : pedidos) {
                    Log.d(getClass().getSimpleName(), "Nuevo: " + pedido.getNuevo() + " Modificado: " + pedido.getModificado());
                    // A single new or modified order is enough to keep the shared client active,
                    // so the loop stops at the first match.
                    if(pedido.getNuevo() == 1 || pedido.getModificado() == 1){
                        Log.d(getClass().getSimpleName(), "Se para el ciclo, el cliente no se borrará");
                        clienteCompartidoBorrar = false;
                        break;
                    }
                }

                Log.d(getClass().getSimpleName(), "Si no, entra");
                if(clienteCompartidoBorrar){
                    Log.d("No tenía", "Se elimina el cliente");
                    // The client row is kept but its estatus is set to 0.
                    cliente.setEstatus((short) 0);
                    clienteMovilDao.update(cliente);
                }
            }
        }



        // Stores the session in the static field. This must run before doInBackground and
        // onPostExecute, which both use appSesion.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();

        // The busy flag allows one background connection at a time across the app. When it is
        // already set, this task cancels itself and leaves the flag for the task that set it.
        if(!appSesion.isServicioBackgroundConexionActivo()) {

            //Se indica que se está por empezar un servicio.
            appSesion.setServicioBackgroundConexionActivo(true);
            String msj = "";
            if(parent_activity_id==PARENT_ACTIVITY_CLIENTES_LIST || parent_activity_id == PARENT_ACTIVITY_CLIENTES_LIST_PRO){
                msj = "Recuperando listado de Clientes del servidor...";
            }else {
                msj = "Sincronizando información con servidor. \nEste proceso puede tardar varios minutos...";
            }

            // The dialog is created only when this task claimed the flag. On the cancel path
            // dialog stays null.
            dialog = ProgressDialog.show(getApplicationContext(),
                    "Espere", msj, true);
        }
        else{
            // With cancel(true), doInBackground sees isCancelled() and returns null straight away.
            cancel(true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {

        if (isCancelled()) {
            return null;
        }

        String wsRespuestaJson = null;

        // The endpoint comes from the session's service URI and its timeout value.
        WSConexionMovil port = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();

        String latitud = null;
        String longitud = null;
        if (appSesion != null) {

            latitud = appSesion.getDispositivo_latitud();
            longitud = appSesion.getDispositivo_longitud();

            // The request is sent only when there is a logged-in user and both coordinates are
            // known. Otherwise the method returns null and onPostExecute shows the "no
            // information" toast.
            if (appSesion.getUser_2() != null && latitud != null && longitud != null) {

                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDtoRequest.setUbicacionLatitud(latitud);
                empleadoDtoRequest.setUbicacionLongitud(longitud);

                //obtener json
                String jsonString = gson.toJson(empleadoDtoRequest);

                long bytesEnviados = 0;
                long bytesRecibidos = 0;

                try {

                    // Sent size is the UTF-8 length of the request JSON. For example, 180 ASCII
                    // characters give 180 bytes.
                    bytesEnviados = jsonString.getBytes("UTF-8").length;

                    wsRespuestaJson = port.getTotalCatalogoClientesByEmpleado(jsonString);
                    // If the service call throws, the response stays null and bytesRecibidos stays
                    // 0, so only the sent bytes are logged.
                    bytesRecibidos = wsRespuestaJson.getBytes("UTF-8").length;

                } catch (Exception e) {
                    Log.d(this.getClass().getSimpleName(), e.toString());
                } finally {


                    // The finally block records usage whether or not the call succeeded.
                    ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                    Date fechaHoraActual = new Date();

                    int idConsumoDatos = consumoDatosDao.getIdProceso(PROCESO_CONSULTA_CLIENTE);

                    // A non-positive id means no row exists yet for this process. The -1 id plus a
                    // creation date presumably lets updateOrCreate insert a new row instead of
                    // updating one.
                    if(idConsumoDatos <= 0){
                        consumoDatosMovil.setIdConsumoDatos(-1);
                        consumoDatosMovil.setCreado(fechaHoraActual);
                    }else{
                        consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
                    }
                    consumoDatosMovil.setModificado(fechaHoraActual);
                    consumoDatosMovil.setNombreProceso(PROCESO_CONSULTA_CLIENTE);

                    // Sent and received bytes are summed into one figure, for example 180 + 2048 =
                    // 2228.
                    long bytesUsadosTotales = bytesRecibidos + bytesEnviados;
                    consumoDatosMovil.setBytesConsumidos(bytesUsadosTotales);

                    consumoDatosBO.updateOrCreate(consumoDatosMovil);
                    Log.d("Bytes en el login", "Proceso:\n" + consumoDatosMovil.getNombreProceso() + "\n"+
                            "Creado:\n" + consumoDatosMovil.getCreado() + "\n" +
                            "Modificado:\n" + consumoDatosMovil.getModificado() + "\n" +
                            "Consumidos:\n" + consumoDatosMovil.getBytesConsumidos());
                }

            }
        }

        return wsRespuestaJson;
    }

    @Override
    protected void onPostExecute(String jsonResponse) {

        Toast toast = null;
        String msjMostrar;

        // On the cancel path nothing else runs, so the busy flag and dialog belong to the other
        // task.
        if (isCancelled()) return;

        //Se indica que el servicio ha terminado
        appSesion.setServicioBackgroundConexionActivo(false);

        // Null, blank or unparseable-to-null responses all lead to the same toast.
        if(jsonResponse!=null){
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + jsonResponse);

            if(!jsonResponse.trim().equals("")) {
                ConsultaClientesResponse wsResponse = gson.fromJson(jsonResponse, ConsultaClientesResponse.class);

                if (wsResponse != null) {
                    // The server reports failures through isError and getMsgError. The message is
                    // shown in a short toast.
                    if(!wsResponse.isError()){


                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_CLIENTES);
                        progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();

                        //si hay registro en BD
                        if (progresoDescargaMovil != null){
                            // Resets the stored progress so the paged download starts again from
                            // part 0 with nothing downloaded.
                            progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
                            progresoDescargaMovil.setTipoDescarga(1);
                            progresoDescargaMovil.setTotalRegistrosServidor(wsResponse.getTotalRegistros());
                            progresoDescargaMovil.setDescargados(0);

                            // Total parts is the ceiling of total records over page size. For
                            // example, 250 records with a page size of 100 give 2 from the
                            // division and a remainder of 50, so partes becomes 3. For 200 records
                            // the remainder is 0 and partes stays 2.
                            int partes = wsResponse.getTotalRegistros() / progresoDescargaMovil.getCantidadDescarga();
                            Log.d("ATENCION", "partes descarga: " + partes);
                            double res = wsResponse.getTotalRegistros() % progresoDescargaMovil.getCantidadDescarga();
                            Log.d("ATENCION", "restante " + res);
                            if (res > 0) {
                                partes = partes + 1;
                            }
                            Log.d("ATENCION", "nuevo numero de partes " + partes);
                            progresoDescargaMovil.setPartesTotales(partes);
                            progresoDescargaMovil.setParteActual(0);

                            ClienteCampoAdicionalMovilDaoImpl clienteCampoAdicionalMovilDao = new ClienteCampoAdicionalMovilDaoImpl(applicationContext);
                            // The extra client fields are deleted and all local clients are marked
                            // inactive. The later part downloads are then expected to reactivate
                            // or replace them. This happens only when a progress record exists.
                            clienteCampoAdicionalMovilDao.deleteAll();
                            clienteCampoAdicionalMovilDao.marcarInactivos();
                            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(applicationContext);
                            clienteMovilDao.marcarTodosInactivos();

                            // Saves the reset progress only after the local data has been cleared.
                            progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);
                        }


                    }else{
                        //Se recibió respuesta con error
                        msjMostrar = "Ocurrió un error al consultar la informacion. MSG SVR: "+ wsResponse.getMsgError();
                        toast = Toast.makeText(applicationContext, msjMostrar, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } else {

                    msjMostrar = "No se recibió la información del servidor";
                    toast = Toast.makeText(applicationContext, msjMostrar, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            else {

                msjMostrar = "No se recibió la información del servidor";
                toast = Toast.makeText(applicationContext, msjMostrar, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {

            msjMostrar = "No se recibió la información del servidor";
            toast = Toast.makeText(applicationContext,msjMostrar,Toast.LENGTH_SHORT);
            toast.show();
        }

        // The dialog is dismissed last, after any toast. It is null when this task did not create
        // it.
        if(dialog != null){
            dialog.dismiss();
        }

    }

    /**
     * Returns the context given through the setter, not the Android application context.
     * onPreExecute casts this context's getApplicationContext() to DatosSesion.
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
     * Must be called before execute(), since onPreExecute reads it to choose the cleanup and the
     * message.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

}
