/*
 * Sends an employee's login request to the login web service in the background and routes the
 * reply back to the screen that started it. The caller sets the context, caller code, user, device
 * and optional push registration ID, then executes the task. onPreExecute takes a shared
 * "background connection active" flag on the DatosSesion application object, or cancels the task
 * if another process already holds it, and shows progress. doInBackground builds the JSON request,
 * calls the service only when the device is online, and in its finally block writes a
 * data-consumption record for the login process. onPostExecute parses the reply and, depending on
 * the caller code, saves the logo, enforces the last-user check, refreshes stored permissions or
 * falls back to offline login; onCancelled clears the flag only when this task set it.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.FoliosMovilEmpleadoBO;
import com.alrerix.fensmovil.bo.HorarioDetalleMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.ConnectionManager;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoLoginActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.LoginEmpleadoMovilResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Esta clase es la encargada de llamar en segundo plano al web service de login.
 * Esta clase recibe como parámetro desde la actividad que la llamo el usuario y password del empleado. Toma la dirección del servicio
 * del objeto de sesión DatosSesion. Usted puede establecer el código de la actividad que invoco la clase a través del método setParent_activity_id
 */
@Deprecated
public class CallWsTask_SCT_LoginByEmpleado extends AsyncTask<Void, Void, String> {
    /**
     * Caller codes compared in the switches of onPreExecute and onPostExecute; each value picks a
     * different UI and persistence path, and any other value matches no case.
     */
    public static final int PARENT_ACTIVITY_LOGIN = 1,
    PARENT_ACTIVITY_SERVICE_BACKGROUND = 2,
    PARENT_ACTIVITY_NUEVO_LOGIN = 3;

    private Gson gson = new Gson();
    private ProgressDialog dialog;
    private Context applicationContext;
    /**
     * Stays -1 unless setParent_activity_id is called. With -1, onPreExecute still takes the
     * shared flag but shows nothing, and onPostExecute clears the flag without notifying any
     * screen.
     */
    private int parent_activity_id = -1;//Indica de que activity se solicito el login, algunos procesos son diferentes que otros
    private DatosSesion appSesion;
    private User userDto;//Fuente de los datos para autenticarlos
    private DispositivoEmpleado dispositivoEmpleado;//IMEI del dispositivo celular con el que se esta usando la aplicación
    private String googleGcmRegID="";
    /**
     * Set only when onPreExecute raised the shared flag itself, so onCancelled never clears a flag
     * owned by another running task.
     */
    private boolean bloqueoTomado = false;//Indica si esta tarea fue la que bloqueo el servicio background

    /**
     * Used both as the lookup key for an existing consumption record and as the process name
     * written into it, so the two stay the same string.
     */
    public static final String PROCESO_LOGIN ="Proceso: Login";

    // Prepara la sesión y muestra el progreso antes del log in
    @Override
    protected void onPreExecute() {
        LOG.g(CallWsTask_SCT_LoginByEmpleado.class.getSimpleName(), "onPreExecute",
                "Se cargan los datos de sesion", this.applicationContext);

        // The cast requires the app's Application object to be a DatosSesion; that object carries
        // the shared flag and the service settings read later.
        appSesion = (DatosSesion) applicationContext.getApplicationContext();
        if (appSesion.isServicioBackgroundConexionActivo()) {
            LOG.g(CallWsTask_SCT_LoginByEmpleado.class.getSimpleName(), "onPreExecute",
                    "Hay un proceso en background, este proceso se detendrá", this.applicationContext);
            // Another process holds the flag, so this task cancels before doing work;
            // bloqueoTomado stays false, which keeps onCancelled from releasing the other
            // process's flag.
            cancel(true);
        } else {
            appSesion.setServicioBackgroundConexionActivo(true);//Bloquea que se pueda iniciar otro proceso de servicio background
            bloqueoTomado = true;
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_LOGIN:
                    // Indeterminate dialog that the back button can dismiss; dismissing it cancels
                    // the task, which leads to onCancelled instead of onPostExecute.
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Autenticando usuario...", true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            CallWsTask_SCT_LoginByEmpleado.this.cancel(true);
                        }

                        ;
                    });
                    // Touches outside the dialog are ignored so only an explicit back press
                    // cancels the login.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    break;

                case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                    // Background re-authentication shows a toast only, so dialog stays null for
                    // this caller and the later null checks skip it.
                    Toast.makeText(this.applicationContext, "Intentando re-autenticar usuario (conexión off-line)...", Toast.LENGTH_LONG).show();
                    break;

                case PARENT_ACTIVITY_NUEVO_LOGIN:
                    // Same cancellable progress dialog as the first login caller, so both
                    // interactive screens behave alike.
                    dialog = ProgressDialog.show(applicationContext, "Espere", "Autenticando usuario...", true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            CallWsTask_SCT_LoginByEmpleado.this.cancel(true);
                        }

                        ;
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    break;
            }
        }
    }

    // Para consultar el WS al momento del log in
    @Override
    protected String doInBackground(Void... arg0) {
        String respuesta = null;
        EmpleadoDtoRequest dtoRequest;
        // Covers a cancel raised in onPreExecute; the empty string is never handled by
        // onPostExecute because a cancelled task goes to onCancelled.
        if (isCancelled()) return "";

        WSConexionMovil_Service ws;
        WSConexionMovil wsConexion;
        String jsonRequest;

        // Service address and timeout come from the session; the timeout getter's value is
        // narrowed to int for the service constructor.
        ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
        wsConexion= ws.getWSConexionMovilPort();

        dtoRequest = new EmpleadoDtoRequest();
        dtoRequest.setEmpleadoUsuario(userDto.getUser_name());
        dtoRequest.setEmpleadoPassword(userDto.getUser_pass());
        dtoRequest.setDispositivoIMEI(dispositivoEmpleado.getIMEI());
        // Sends the registration ID as set by the caller, an empty string when none was given.
        dtoRequest.setGoogleGcmRegID(getGoogleGcmRegID());

        jsonRequest = gson.toJson(dtoRequest);
        int bytesJSON = 0;
        int bytesRespuesta = 0;
        long totalBytes = 0;

        try {

            // Counts UTF-8 bytes rather than characters, so a 100-character request holding two
            // "ñ" counts as 102 bytes.
            bytesJSON = jsonRequest.getBytes("UTF-8").length;

            // When the connectivity check fails the service is not called, respuesta stays null
            // and totalBytes stays 0, which onPostExecute treats as the offline-login path.
            if(ConnectionManager.Companion.isOnline(this.applicationContext)){
                respuesta = wsConexion.loginByEmpleado(jsonRequest);

                LOG.g(getClass().getSimpleName(), "doInBackground", "Se envia el json al WS loginByEmpleado", getApplicationContext());

                // If the service returned null this throws, the catch below logs it, and
                // totalBytes keeps 0 because the sum is never reached.
                bytesRespuesta = respuesta.getBytes("UTF-8").length;
                // Example: a 120-byte request and a 900-byte reply give 1020 bytes for this login.
                totalBytes = (bytesJSON + bytesRespuesta);
            }

        } catch (Exception e) {
            // Failures are only logged; respuesta keeps whatever it held, null if the service call
            // itself threw, so the caller falls to the offline path.
            Log.d(getClass().getSimpleName(), e.toString());
            LOG.e(getClass().getSimpleName(), "doInBackground", "Error " + e.toString(), getApplicationContext());
        } finally {
            //Registra el consumo de datos del proceso (0 bytes si no hubo conexión o si falló la llamada)
            ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
            // Runs in the finally block, so a consumption record is written whether the call
            // succeeded, failed or was skipped offline.
            ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
            ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
            Date date = new Date();

            // Looks up the id of an existing record for the login process; a value of 0 or less
            // means none was found.
            int idConsumoDatos = consumoDatosDaoImpl.getIdProceso(PROCESO_LOGIN);

            // With no existing record the id is set to -1 and a creation date is added; an
            // existing id keeps only the modification date set here, leaving creado unset on the
            // object.
            if (idConsumoDatos <= 0) {
                consumoDatosMovil.setIdConsumoDatos(-1);
                consumoDatosMovil.setCreado(date);
            } else {
                consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
            }

            consumoDatosMovil.setModificado(date);
            consumoDatosMovil.setNombreProceso(PROCESO_LOGIN);
            // Holds only this run's request plus reply size, for example 1020, or 0 when offline
            // or when the call failed.
            consumoDatosMovil.setBytesConsumidos(totalBytes);

            // The BO decides from the id whether to insert or update the record.
            consumoDatosBO.updateOrCreate(consumoDatosMovil);

            LOG.g(getClass().getSimpleName(), "doInBackground", "Proceso:\n" + consumoDatosMovil.getNombreProceso()+
                    "\nCreado:\n"+consumoDatosMovil.getCreado()+ "\nModificado:\n"+ consumoDatosMovil.getModificado()+
                    "\nConsumidos:\n" +consumoDatosMovil.getBytesConsumidos(),getApplicationContext());
        }
        return respuesta;
    }

    // Para identificar el resultado de la consulta al momento del log in
    @Override
    protected void onPostExecute(String respJSON) {
        // AsyncTask does not call onPostExecute after cancel, so this guard covers the remaining
        // race; the flag and dialog are then handled by onCancelled.
        if (isCancelled()) return;
        // Cleared unconditionally because a task that reaches this point was not cancelled in
        // onPreExecute and therefore set the flag itself.
        appSesion.setServicioBackgroundConexionActivo(false);//Desbloquea que se pueda ejecutar otro proceso en background
        String msgEmpresaCambiada="";//Si no esta vacio indica que un equipo móvil tuvo otro vendedor
        LoginEmpleadoMovilResponse responseWS=null;
        if (respJSON != null) {

            LOG.g(getClass().getSimpleName(), "onPostExecute", "Respuesta WS: " + respJSON, this.applicationContext);

            // A blank body counts as an incomplete reply: only a toast is shown, and no screen
            // callback runs.
            if (respJSON.trim().equals("")) {
                Toast.makeText(this.applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
            } else {
                // Gson maps the JSON onto the response type; a null result means the body did not
                // map and is reported as a changed format below.
                responseWS = gson.fromJson(respJSON, LoginEmpleadoMovilResponse.class);

                if (responseWS != null) {

                    Log.d(getClass().getSimpleName(), "Respuesta WS: "+responseWS.getMsgError());

                    switch (parent_activity_id) {
                        case PARENT_ACTIVITY_LOGIN:
                            try {

                                // The context must be a MainActivity here; a failed cast or any
                                // later error lands in the catch below and shows a generic toast.
                                MainActivity mA = (MainActivity) this.applicationContext;
                                if (!responseWS.isError()) {
                                    //Si no hubo error, establece el logo en la aplicación
                                    //Estable en la respuesta el dato de la ruta en el file system y luego elimina la información de la imagen
                                    try {
                                        // The logo bytes are written to a fixed file name in the
                                        // app image folder, replacing the previous logo, and the
                                        // response then carries the file path with the bytes
                                        // cleared before it reaches the screen.
                                        if (responseWS.getWsItemSucursal().getLogo() != null) {
                                            String nameImagen = "logo_empresa.png";
                                            String mDirRepositorioImagenes = new Configuration(this.applicationContext).getRepositorioApp_imagenes() + File.separator;
                                            // Creates the image folder if it is missing; its
                                            // result is not checked, so a failure surfaces as an
                                            // exception on the file writes.
                                            makedirs(mDirRepositorioImagenes);
                                            File file = new File(mDirRepositorioImagenes + nameImagen);
                                            file.createNewFile();
                                            FileOutputStream fOut = new FileOutputStream(file);
                                            fOut.write(responseWS.getWsItemSucursal().getLogo());
                                            fOut.close();
                                            responseWS.getWsItemSucursal().setRutaLogo(file.getPath());
                                            responseWS.getWsItemSucursal().setLogo(null);
                                        } else {
                                            responseWS.getWsItemSucursal().setRutaLogo("");
                                            responseWS.getWsItemSucursal().setLogo(null);
                                        }
                                    } catch (Exception e) {
                                        // A logo failure is only logged so the login still
                                        // proceeds; the path may then be left unset on the
                                        // response.
                                        LOG.e(getClass().getSimpleName(), "postE", "Error al guardar la imagen", getApplicationContext());
                                    }
                                    //Antes de avisar al main que el login fue exitoso guarda este empleado como el mas reciente que se autentico,
                                    //esto es para evitar conflictos de autenticaciones en diferentes sucursales o vendedores, si esta como usuario su vendedor anterior es rechazado
                                    boolean empleadoCorrecto = true;
                                    // Reads the stored permissions record, which may be null on a
                                    // device that never logged in.
                                    PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext).getPermisosAplicacion();
                                    // Ids are turned into strings to compare with the stored
                                    // values; for example employee 15 becomes "15".
                                    String usuarioUltimoAcceso = String.valueOf(responseWS.getWsItemEmpleado().getIdEmpleado()).trim();
                                    String usuarioEmpresaUltimoAcceso = String.valueOf(responseWS.getWsItemEmpleado().getIdEmpresa()).trim();


                                    // A missing or blank stored user means a first login and is
                                    // accepted. Otherwise both employee and company must match:
                                    // stored "15"/"3" with a reply of employee 15 in company 4 is
                                    // rejected with the message.
                                    if (permisoAplicacionMovil != null
                                            && permisoAplicacionMovil.getUsuarioUltimoAcceso() != null
                                            && !permisoAplicacionMovil.getUsuarioUltimoAcceso().trim().equals("")) {
                                        if (permisoAplicacionMovil.getUsuarioUltimoAcceso().trim().equals(usuarioUltimoAcceso)
                                                && permisoAplicacionMovil.getEmpresaUltimoAcceso().trim().equals(usuarioEmpresaUltimoAcceso)) {
                                            empleadoCorrecto = true;
                                        } else {
                                            msgEmpresaCambiada="El usuario con el que está intentando acceder al sistema, no coincide con el usuario de la ultima sesión, por favor elimine los datos de la aplicación o ingrese con el usuario anterior";
                                            empleadoCorrecto = false;
                                        }
                                    }
                                    // On acceptance the ids are saved before login_exito runs, so
                                    // the screen sees an already updated last-access record.
                                    if (empleadoCorrecto) {
                                        if (permisoAplicacionMovil == null) {
                                            permisoAplicacionMovil = new PermisoAplicacionMovil();
                                        }
                                        permisoAplicacionMovil.setUsuarioUltimoAcceso(usuarioUltimoAcceso);
                                        permisoAplicacionMovil.setEmpresaUltimoAcceso(usuarioEmpresaUltimoAcceso);
                                        new PermisoAplicacionMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext).updateOrCreate(permisoAplicacionMovil);
                                        // Hands the response, now holding the logo path instead of
                                        // its bytes, to the screen.
                                        mA.login_exito(responseWS);
                                        Log.d("Dato empleado","Venta pida:\n"+responseWS.getWsItemEmpleado().getPermisoVentaRapida());
                                    }else{
                                        // Rejection skips saving, so the previous user stays
                                        // stored and later attempts by another user keep failing
                                        // until the data is cleared.
                                        mA.usuarioEmpresaCambiado(msgEmpresaCambiada);
                                    }
                                } else {
                                    // A server-reported error is passed to the screen, which shows
                                    // it; no local data is touched.
                                    mA.login_error(responseWS);
                                }
                            } catch (Exception e) {
                                Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), e.toString());
                                e.printStackTrace();
                            }
                            break;


                        // Re-authentication from the background skips the last-user check and
                        // instead refreshes session data and every stored permission from the
                        // reply.
                        case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                            try {
                                if (!responseWS.isError()) {
                                    Toast.makeText(this.applicationContext, "Re-conexión a servidor exitosa.", Toast.LENGTH_LONG).show();

                                    //Guarda los datos de sesión en el objeto aplicación
                                    appSesion.setDatosEmpresa(responseWS.getWsItemSucursal());
                                    appSesion.setIdEmpleado(responseWS.getWsItemEmpleado().getIdEmpleado());
                                    appSesion.setDatosServicio(responseWS.getWsItemTipoServicio());

                                    appSesion.setTiempo_minutos_actualiza_estatus(responseWS.getTiempoEstatus());
                                    // A reminder time of 0 or less falls back to 5 minutes; for
                                    // example 0 gives 5 and 10 stays 10.
                                    appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(responseWS.getTiempoRecordatorio() > 0 ? responseWS.getTiempoRecordatorio() : 5);
                                    appSesion.setFechaUltimaConexion(new Date());

                                    //Actualiza el rol del empleado en los permisos de la aplicación
                                    //obtiene el registro
                                    PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext);
                                    PermisoAplicacionMovil permisoAplicacionMovil;

                                    permisoAplicacionMovil = new PermisoAplicacionMovil();
                                    // The record returned by the BO replaces the fresh object; if
                                    // none is returned, the next setter throws and the catch below
                                    // ends the refresh with nothing saved.
                                    permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
                                    permisoAplicacionMovil.setRolEmpleado(responseWS.getWsItemEmpleado().getIdMovilEmpleadoRol());
                                    permisoAplicacionMovil.setPermisoVentaRapida(responseWS.getWsItemEmpleado().getPermisoVentaRapida());
                                    permisoAplicacionMovil.setPrintTkProds(responseWS.getWsItemSucursal().getPrintTkProds());
                                    permisoAplicacionMovil.setPermisoVentaConsigna(responseWS.getWsItemEmpleado().getPermisoVentaConsigna());
                                    permisoAplicacionMovil.setComisionConsigna(responseWS.getWsItemEmpleado().getComisionConsigna());
                                    permisoAplicacionMovil.setTkMovilTipo(responseWS.getWsItemSucursal().getTkMovilTipo());
                                    permisoAplicacionMovil.setTkMovilPorMarca(responseWS.getWsItemSucursal().getTkMovilPorMarca());
                                    permisoAplicacionMovil.setTkMovilMostrarZona(responseWS.getWsItemSucursal().getTkMovilMostrarZona());
                                    permisoAplicacionMovil.setTkMovilMostrarFolio(responseWS.getWsItemSucursal().getTkMovilMostrarFolio());
                                    // Region data is optional in the reply; without it the stored
                                    // region fields keep their previous values.
                                    if (responseWS.getWsItemRegion() != null){
                                        permisoAplicacionMovil.setRegionNombre(responseWS.getWsItemRegion().getNombre());
                                        permisoAplicacionMovil.setRegionDescripcion(responseWS.getWsItemRegion().getDescripcion());
                                    }
                                    permisoAplicacionMovil.setPermisoNoCobroParcial(responseWS.getWsItemEmpleado().getPermisoNoCobroParcial());
                                    permisoAplicacionMovil.setPermisoVerProveedores(responseWS.getWsItemEmpleado().getPermisoVerProveedores());
                                    permisoAplicacionMovil.setPermisoCancelacionCobros(responseWS.getWsItemEmpleado().getPermisoCancelacionCobros());
                                    // Currency code and symbol are only overwritten when the reply
                                    // carries them, keeping the stored values otherwise.
                                    if (responseWS.getWsItemEmpleado().getMonedaClave() != null) {
                                        permisoAplicacionMovil.setMonedaClave(StringManage.getValidString(responseWS.getWsItemEmpleado().getMonedaClave()));
                                    }
                                    if (responseWS.getWsItemEmpleado().getMonedaSimbolo() != null) {
                                        permisoAplicacionMovil.setMonedaSimbolo(StringManage.getValidString(responseWS.getWsItemEmpleado().getMonedaSimbolo()));
                                    }
                                    permisoAplicacionMovil.setAccesoAdministracion(responseWS.getWsItemEmpleado().getAccesoAdministracion());
                                    permisoAplicacionMovil.setIdEmpleado(responseWS.getWsItemEmpleado().getIdEmpleado());
                                    permisoAplicacionMovil.setUtilidadCorteCaja(responseWS.getWsItemEmpleado().getUtilidadCorteCaja());

                                    permisoAplicacionMovil.setAccesoControlFlotas(responseWS.getWsItemEmpleado().getAccesoControlFlota());
                                    permisoAplicacionMovil.setPermisoValidaClienteDia(responseWS.getWsItemEmpleado().getPermisoValidaClienteDia());
                                    permisoAplicacionMovil.setPermisoSolicitarAumentoCredito(responseWS.getWsItemEmpleado().getPermisoAutorizacionAumentoCredito());
                                    Log.d("FlotasLog:::-", "valor: " + responseWS.getWsItemEmpleado().getAccesoControlFlota());
                                    permisoAplicacionMovil.setMostrarDesProducto(responseWS.getWsItemSucursal().getMostrar_descripcion_producto());

                                    permisoAplicacionMovil.setMostrarClaveCliente(responseWS.getWsItemSucursal().getMostrar_clave_cliente());
                                    permisoAplicacionMovil.setMostrarClaveProducto(responseWS.getWsItemSucursal().getMostrar_clave_producto());
                                    permisoAplicacionMovil.setTipoLevantarPedido(responseWS.getWsItemEmpleado().getTipoLevantarPedido());
                                    permisoAplicacionMovil.setPermisoValidaStockAlmacen(responseWS.getWsItemEmpleado().getPermisoValidarStockAlmance());
                                    permisoAplicacionMovil.setDireccionClientePedido(responseWS.getWsItemSucursal().getImprimirDireccionCliente());
                                    permisoAplicacionMovil.setPermisoEvidenciaAbonos(responseWS.getWsItemSucursal().getPermisoEvidenciaAbonos());
                                    permisoAplicacionMovil.setPermisoRepetirProductosVenta(responseWS.getWsItemSucursal().getPermisoRepetirProductosVenta());

                                    Log.d("TipoLevantarPedido", "::::::::::====>>>> " + responseWS.getWsItemEmpleado().getTipoLevantarPedido());
                                    permisoAplicacionMovil.setAddendasPermitidas(responseWS.getWsItemSucursal().getAddendasPermitidas());

                                    permisoAplicacionMovil.setDescuentoRelago(responseWS.getWsItemSucursal().getPermisoDescuentoRegalo());
                                    permisoAplicacionMovil.setMostrarContactoCliente(responseWS.getWsItemSucursal().getMostrarContactoCliente());
                                    permisoAplicacionMovil.setMostrarTelefonoSucursal(responseWS.getWsItemSucursal().getMostrarTelefonoSucursal());

                                    permisoAplicacionMovil.setCronometroAutomatico(responseWS.getWsItemEmpleado().getPermisoCronometroAutomatico());

                                    permisoAplicacionMovil.setMostrarCobroDirecto(responseWS.getWsItemSucursal().getMostrarCobroDirecto());

                                    permisoAplicacionMovil.setNoPermitirAnadirImpuesto(responseWS.getWsItemSucursal().getNoPermitirAnadirImpuesto());

                                    permisoAplicacionMovil.setPermisoRutaAutomatica(responseWS.getWsItemSucursal().getPermisoRutaAutomatica());

                                    permisoAplicacionMovil.setPermisoCIV(responseWS.getWsItemSucursal().getPermisoCIV());

                                    permisoAplicacionMovil.setDiasSyncPedidos(responseWS.getWsItemSucursal().getDiasSyncPedidos());

                                    //Actualiza al registro
                                    permisoAplicacionMovilBO.updateOrCreate(permisoAplicacionMovil);

                                    //Actualiza el horario laborar
                                    HorarioDetalleMovilBO horarioDetalleMovilBO = new HorarioDetalleMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext);
                                    // The work schedule and employee folios are stored from the
                                    // same reply right after the permissions.
                                    horarioDetalleMovilBO.registrarHorarioLaboralEmpleado(responseWS);

                                    //Inserta el folio del empleado
                                    FoliosMovilEmpleadoBO foliosMovilEmpleadoBO = new FoliosMovilEmpleadoBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext);
                                    foliosMovilEmpleadoBO.registrarFolioMovilEmpleado(responseWS);

                                    // The offline flag is cleared last, so any failure in the
                                    // steps above leaves the session marked offline.
                                    appSesion.getDatosSesionOffLine().setSesionOffLine(false);

                                } else {
                                    //Si hubo error en el login mostrar el mensaje por pantalla
                                    Toast.makeText(this.applicationContext, "Re-conexión a servidor fallida. Los datos de acceso ya no son válidos", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Errors here are only printed; no toast reaches the user for this
                                // caller.
                                e.printStackTrace();
                            }
                            break;

                        // Same flow as the first login caller, but callbacks go to
                        // NuevoLoginActivity, so the context must be that activity.
                        case PARENT_ACTIVITY_NUEVO_LOGIN:
                            try {

                                NuevoLoginActivity nuevoLoginActivity = (NuevoLoginActivity) this.applicationContext;
                                if (!responseWS.isError()) {
                                    //Si no hubo error, establece el logo en la aplicación
                                    //Estable en la respuesta el dato de la ruta en el file system y luego elimina la información de la imagen
                                    try {
                                        if (responseWS.getWsItemSucursal().getLogo() != null) {
                                            String nameImagen = "logo_empresa.png";
                                            String mDirRepositorioImagenes = new Configuration(this.applicationContext).getRepositorioApp_imagenes() + File.separator;
                                            makedirs(mDirRepositorioImagenes);
                                            File file = new File(mDirRepositorioImagenes + nameImagen);
                                            file.createNewFile();
                                            FileOutputStream fOut = new FileOutputStream(file);
                                            fOut.write(responseWS.getWsItemSucursal().getLogo());
                                            fOut.close();
                                            responseWS.getWsItemSucursal().setRutaLogo(file.getPath());
                                            responseWS.getWsItemSucursal().setLogo(null);
                                        } else {
                                            responseWS.getWsItemSucursal().setRutaLogo("");
                                            responseWS.getWsItemSucursal().setLogo(null);
                                        }
                                    } catch (Exception e) {
                                        LOG.e(getClass().getSimpleName(), "postE", "Error al guardar la imagen", getApplicationContext());
                                    }
                                    //Antes de avisar al main que el login fue exitoso guarda este empleado como el mas reciente que se autentico,
                                    //esto es para evitar conflictos de autenticaciones en diferentes sucursales o vendedores, si esta como usuario su vendedor anterior es rechazado
                                    boolean empleadoCorrecto = true;
                                    PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext).getPermisosAplicacion();
                                    String usuarioUltimoAcceso = String.valueOf(responseWS.getWsItemEmpleado().getIdEmpleado()).trim();
                                    String usuarioEmpresaUltimoAcceso = String.valueOf(responseWS.getWsItemEmpleado().getIdEmpresa()).trim();

                                    // Applies the same last-user rule as the first login caller: a
                                    // blank stored user is a first login, otherwise employee and
                                    // company must both match.
                                    if (permisoAplicacionMovil != null && !permisoAplicacionMovil.getUsuarioUltimoAcceso().trim().equals("")) {
                                        if (permisoAplicacionMovil.getUsuarioUltimoAcceso().trim().equals(usuarioUltimoAcceso) && permisoAplicacionMovil.getEmpresaUltimoAcceso().trim().equals(usuarioEmpresaUltimoAcceso)) {
                                            empleadoCorrecto = true;
                                        } else {
                                            msgEmpresaCambiada = "El usuario con el que está intentando acceder al sistema, no coincide con el usuario de la ultima sesión, por favor elimine los datos de la aplicación o ingrese con el usuario anterior";
                                            empleadoCorrecto = false;
                                        }
                                    }
                                    if (empleadoCorrecto) {
                                        if (permisoAplicacionMovil == null) {
                                            permisoAplicacionMovil = new PermisoAplicacionMovil();
                                        }
                                        permisoAplicacionMovil.setUsuarioUltimoAcceso(usuarioUltimoAcceso);
                                        permisoAplicacionMovil.setEmpresaUltimoAcceso(usuarioEmpresaUltimoAcceso);
                                        // Saves the accepted ids before notifying the screen,
                                        // matching the order used for the first login caller.
                                        new PermisoAplicacionMovilBO(CallWsTask_SCT_LoginByEmpleado.this.applicationContext).updateOrCreate(permisoAplicacionMovil);
                                        nuevoLoginActivity.login_exito(responseWS);
                                        Log.d("Dato empleado", "Venta pida:\n" + responseWS.getWsItemEmpleado().getPermisoVentaRapida());
                                    } else {
                                        nuevoLoginActivity.usuarioEmpresaCambiado(msgEmpresaCambiada);
                                    }
                                } else {
                                    nuevoLoginActivity.login_error(responseWS);
                                }
                            } catch (Exception e) {
                                Toast.makeText(this.applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), e.toString());
                                e.printStackTrace();
                            }
                            break;
                    }
                } else {
                    // Reached when the non-blank body mapped to null.
                    Toast.makeText(this.applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // A null reply means the service was not reached or the call failed; the interactive
            // screens then switch to offline login, while the background caller does nothing
            // beyond this log.
            Log.d("InvocaSCTwsErrorGetProd", "****ERROR:  LA RESPUESTA ESTA VACÍA (NULL)");
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_LOGIN:
                    try {
                        MainActivity mA = (MainActivity) this.applicationContext;
                        mA.login_offline();
                    } catch (Exception e) {
                        Toast.makeText(this.applicationContext, "Error en login OffLine." + e.toString(), Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(), e.toString());
                    }
                    break;
                case PARENT_ACTIVITY_NUEVO_LOGIN:
                    try {
                        NuevoLoginActivity nuevoLoginActivity = (NuevoLoginActivity) this.applicationContext;
                        nuevoLoginActivity.login_offline();

                    } catch (Exception e) {
                        Toast.makeText(this.applicationContext, "Error en login OffLine." + e.toString(), Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(), e.toString());
                    }
            }
        }
        //Si se creo el dialog lo mata
        if (dialog != null) dialog.cancel();
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled, whether by
     * onPreExecute or by dismissing the dialog.
     */
    @Override
    protected void onCancelled(String resp) {
        // Shown in every cancel case, including when onPreExecute cancelled because another
        // process held the flag.
        Toast.makeText(this.applicationContext, "Login cancelado. Intente de nuevo.", Toast.LENGTH_LONG).show();
        //Si se creo el dialog lo mata
        if (dialog != null) dialog.cancel();
        // This clears the shared lock, only when this task took it, so that a later login or
        // background task can start.
        if (bloqueoTomado && appSesion.isServicioBackgroundConexionActivo()) {
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    /**
     * Creates the folder and any missing parents, then reports whether the path is a directory;
     * callers here ignore the result.
     */
    private boolean makedirs(String tempDir) {
        File file = new File(tempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file.isDirectory();
        return file.isDirectory();
    }

    //Getters y Setters
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute. For caller codes 1 and 3 it must be the corresponding activity
     * because onPostExecute casts it, and its application object must be a DatosSesion.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be set before execute because onPreExecute chooses the progress UI from it.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public User getUserDto() {
        return userDto;
    }

    /**
     * Must be non-null before execute; doInBackground reads the user name and password from it.
     */
    public void setUserDto(User userDto) {
        this.userDto = userDto;
    }

    public DispositivoEmpleado getDispositivoEmpleado() {
        return dispositivoEmpleado;
    }

    /**
     * Must be non-null before execute; doInBackground reads the device IMEI from it.
     */
    public void setDispositivoEmpleado(DispositivoEmpleado dispositivoEmpleado) {
        this.dispositivoEmpleado = dispositivoEmpleado;
    }

    public String getGoogleGcmRegID() {
        return googleGcmRegID;
    }

    /**
     * Optional; when never set the request sends an empty string.
     */
    public void setGoogleGcmRegID(String googleGcmRegID) {
        this.googleGcmRegID = googleGcmRegID;
    }
}
