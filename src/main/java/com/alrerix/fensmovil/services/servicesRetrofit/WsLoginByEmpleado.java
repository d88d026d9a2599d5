/*
 * Logs an employee in against a SOAP web service and applies the reply to the app session and
 * local storage, for one of three callers chosen by parent_activity_id. A caller sets the context,
 * caller id, user, device and optional push registration id through the setters, then calls
 * execute. execute runs onPreExecute to bind the session object and show progress, wraps the
 * credentials as Gson JSON inside an XML envelope, and sends it asynchronously with Retrofit. The
 * callback unwraps the JSON reply and parses it into LoginEmpleadoMovilResponse. Depending on the
 * caller, it then stores session data, permissions, freight rows and the logo file, and tells the
 * calling activity of success, rejection or a switched user. Transport failures, non-200 codes and
 * a null reply send the two screen callers to their offline login, while the background caller
 * gets no further action.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.FoliosMovilEmpleadoBO;
import com.alrerix.fensmovil.bo.HorarioDetalleMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.FleteMovilDaoImpl;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.FleteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.NuevoLoginActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS.LoginWSBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS.LoginWSData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS.LoginWSEnvelope;
import com.alrerix.sgfens.ws.response.Flete;
import com.alrerix.sgfens.ws.response.LoginEmpleadoMovilResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.LoginWSResponse.LoginWSResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Holds the state for one login attempt. execute builds a fresh HTTP client and request each time.
 * The anonymous callback reads the outer fields as they are when the reply arrives, not as they
 * were when execute was called, so fields changed after execute also change how a pending reply is
 * handled.
 */
public class WsLoginByEmpleado {

    /*
     * ########################################################################
     *          atributos
     * ########################################################################
     * */

    private Context                         applicationContext;
    /**
     * Selects which caller the flow serves and must equal one of the PARENT_ACTIVITY_ constants.
     * With the default -1 no switch case matches anywhere: no progress dialog is shown, and a
     * parsed reply or a failure is silently dropped. Only the toasts for a blank or unparseable
     * reply still appear.
     */
    private int                             parent_activity_id=-1;
    /**
     * Filled by onPreExecute from the application object rather than by a setter, so it is usable
     * only after execute has started. Both execute (for the URL) and the callback (for the session
     * writes) depend on it.
     */
    private DatosSesion                     appSesion;
    /**
     * Created only for the two screen callers. It is non-cancelable, so it disappears only through
     * the dialog.cancel calls on the callback's outcome branches, each of which checks for null
     * because the background caller never creates one.
     */
    private ProgressDialog                  dialog;
    /**
     * Supplies the user name and password copied into the request. It is dereferenced without a
     * check, so it must be set before execute or a NullPointerException leaves execute.
     */
    private User                            userDto;
    /**
     * Supplies the device IMEI sent with the credentials. Like userDto, it must be set before
     * execute because it is read without a null check.
     */
    private DispositivoEmpleado             dispositivoEmpleado;
    /**
     * A single Gson instance serves both directions: serializing the outgoing EmpleadoDtoRequest
     * and parsing the reply JSON into LoginEmpleadoMovilResponse.
     */
    private Gson                            gson=new Gson();
    /**
     * Sent as-is in the request field of the same name. It stays an empty string when the caller
     * never calls the setter, so the server then receives an empty value rather than a missing
     * one.
     */
    private String                          googleGcmRegID="";
    public static final String              PROCESO_LOGIN = "Proceso: Login";
    /**
     * Caller ids. Id 1 is the MainActivity login screen, id 2 a background re-authentication with
     * no screen, and id 3 the NuevoLoginActivity screen. For ids 1 and 3, the callback casts
     * applicationContext to the matching activity to report the outcome.
     */
    public static final int 				PARENT_ACTIVITY_LOGIN = 1;
    public static final int 				PARENT_ACTIVITY_SERVICE_BACKGROUND = 2;
    public static final int 				PARENT_ACTIVITY_NUEVO_LOGIN = 3;
    /**
     * Milliseconds, applied alike to the connect, write and read timeouts of the OkHttp client. A
     * server that never answers therefore reaches onFailure after about 20 seconds in whichever
     * phase stalls.
     */
    private final int TIEMPO_LOGIN = 20000;
    /**
     * Built at the start of execute. If construction fails it stays null; the later setTerminos
     * call then throws into an empty catch and is skipped, while the login continues.
     */
    private Preference preference;

    /*
     * ########################################################################
     *          metodos
     * ########################################################################
     * */

    public void execute() {

        // Must run first. It assigns appSesion, which the URL read a few lines below depends on,
        // and it shows the progress dialog or toast before any network work starts.
        onPreExecute();

        // A failure building the preferences is swallowed so the login still proceeds. The only
        // later use, setTerminos, is guarded by its own catch.
        try {
            preference = new Preference(getApplicationContext());
        } catch (Exception e) {

        }


        /**************EMPLEADO DtoResquest************************/
        EmpleadoDtoRequest empleadoDtoRequest=new EmpleadoDtoRequest();
        // Each value is copied straight from the configured objects. An unset userDto or
        // dispositivoEmpleado throws a NullPointerException out of execute at this point, before
        // any request exists.
        empleadoDtoRequest.setEmpleadoUsuario(this.userDto.getUser_name());
        empleadoDtoRequest.setEmpleadoPassword(this.userDto.getUser_pass());
        empleadoDtoRequest.setDispositivoIMEI(this.dispositivoEmpleado.getIMEI());
        empleadoDtoRequest.setGoogleGcmRegID(getGoogleGcmRegID());
        // The whole request object travels as one JSON string inside the XML envelope built below,
        // not as separate XML elements, so adding a request field needs no change to the envelope
        // classes.
        String dto_json=gson.toJson(empleadoDtoRequest);
        /**************FIN_EMPLEADO DtoResquest********************/

        /**************Parseo URL************************/
        String urlFull=appSesion.getUrlWS_SCTPOS();
        // A malformed session URL is only printed and leaves url null, which in turn leaves
        // baseUrl empty. Retrofit's baseUrl then rejects the empty string with an
        // IllegalArgumentException that escapes execute.
        URL url=null;
        try {
            url=new URL(urlFull);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String baseUrl="";
        if(url!=null){
            String protocol=url.getProtocol();
            String ip=url.getHost();
            // getPort() returns the explicit port only, so the protocol default is used when none
            // is given; the value is concatenated as text into the base URL.
            String port=(url.getPort()!=-1?url.getPort():url.getDefaultPort())+"";
            // Only the first path segment is kept for the base URL; deeper segments of the
            // configured URL are dropped, and the relative path declared for loginByEmpleado is
            // resolved against what remains.
            String path=url.getPath();
            String[] pathArray=path.split("/");
            // Example: the path /app/ws/Login splits into an empty string, app, ws and Login, so
            // index 1 is app. With https and no explicit port, the base becomes the protocol, the
            // host, port 443 and app/. A URL with no path splits into a single empty element, so
            // index 1 throws out of execute.
            path=pathArray[1];
            // The trailing slash matters because Retrofit refuses a base URL whose path does not
            // end in a slash. The port is always written out, even when it is the default.
            baseUrl=protocol+"://"+ip+":"+port+"/"+path+"/";
        }
        /**************Fin_Parseo URL********************/

        /**************CONFIG RETROFIT********************/
        //Log
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // HEADERS logs request and response lines and headers but not bodies, so the envelope
        // bodies carrying the credentials JSON are not printed by this interceptor.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        //Padrones
        AnnotationStrategy strategy = new AnnotationStrategy();
        // AnnotationStrategy enables Simple XML's annotation-driven custom converters for any
        // envelope class that declares them. The converter factory below uses this persister for
        // both the request and the response.
        Persister persister = new Persister(strategy);
        //Time OUT
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(TIEMPO_LOGIN, TimeUnit.MILLISECONDS)
                .writeTimeout(TIEMPO_LOGIN,TimeUnit.MILLISECONDS)
                .readTimeout(TIEMPO_LOGIN,TimeUnit.MILLISECONDS)
                .build();
        //RETROFIT
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SimpleXmlConverterFactory.create(persister))
                .baseUrl(baseUrl)
                .client(client)
                .build();

        /**************FIN_CONFIG RETROFIT********************/

        /**************CONFIG REQUEST********************/
        LoginWSEnvelope envelope=new LoginWSEnvelope();
        // The nesting follows a SOAP message: the envelope holds the body, the body holds the data
        // element, and the data element carries the JSON string. The response is unwrapped along
        // the same three levels.
        LoginWSBody body=new LoginWSBody();
        LoginWSData data=new LoginWSData();
        data.setEmpleadoDtoRequestJson(dto_json);
        body.setData(data);
        envelope.setBody(body);
        /**************FIN_CONFIG REQUEST********************/

        SoapRetrofitApi service=retrofit.create(SoapRetrofitApi.class);
        // The endpoint path comes from the loginByEmpleado declaration and is resolved against the
        // base URL built above.
        Call<LoginWSResponseEnvelope> call = service.loginByEmpleado(envelope);
        // enqueue returns at once, so execute itself reports nothing to its caller. Every outcome
        // is delivered later through this callback, which on Android Retrofit runs on the main
        // thread; the Toast calls and activity methods below rely on that.
        call.enqueue(new Callback<LoginWSResponseEnvelope>() {
            @Override
            public void onResponse(Call<LoginWSResponseEnvelope> call, Response<LoginWSResponseEnvelope> response) {
                // Only HTTP 200 is read. Any other status, including other 2xx codes, falls to the
                // offline branch at the end of onResponse.
                if (response.code() == 200) {
                    LoginWSResponseEnvelope loginWSResponseEnvelope = response.body();
                    // The reply JSON is pulled out of the response envelope's body and data
                    // elements, mirroring how the request JSON was nested.
                    String respuesta_json = loginWSResponseEnvelope.getBodyResponse()  //Lectura del sobre
                            .getDataResponse() //Lectura del body
                            .getResponseJson();   //Lectura del xml
                    Log.d(getClass().getSimpleName(),"respuesta WS: "+respuesta_json);

                    // There are three outcomes before any caller-specific work. A null JSON is
                    // treated like an unreachable server and leads to offline login. A blank or
                    // whitespace-only JSON shows the incomplete-reply toast. JSON that Gson turns
                    // into null, such as the literal null, shows the format-changed toast.
                    if (respuesta_json != null) {
                        //Validación del JSON
                        if (!respuesta_json.trim().equals("")) {
                            //Parse de JSON a objeto
                            LoginEmpleadoMovilResponse loginEmpleadoMovilResponse=gson.fromJson(respuesta_json,LoginEmpleadoMovilResponse.class);
                            if (loginEmpleadoMovilResponse!=null){

                                // From here each caller id has its own handling. In each case
                                // isError selects between storing the results and the caller's
                                // rejection path, and the dialog is cancelled after the switch.
                                switch (parent_activity_id) {

                                    // --------------------------------------
                                    case PARENT_ACTIVITY_LOGIN:

                                        try {

                                            // The cast requires applicationContext to be the
                                            // MainActivity itself. Any other context type throws
                                            // ClassCastException, which the catch at the end of
                                            // this case turns into the generic processing toast.
                                            MainActivity act_main = ((MainActivity) applicationContext);

                                            if(!loginEmpleadoMovilResponse.isError()){

                                                // Sección para guardar la Imagen desde WebService y generar su ruta en la app //

                                                try{

                                                    // The logo arrives as bytes in the branch data. It
                                                    // is written to a file and the bytes are cleared, so
                                                    // only the file path travels on into the session and
                                                    // the permissions record; with no logo the path
                                                    // becomes empty. A missing branch object throws here
                                                    // and is caught just below.
                                                    if (loginEmpleadoMovilResponse.getWsItemSucursal().getLogo() != null) {
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setRutaLogo(saveFileData(loginEmpleadoMovilResponse.getWsItemSucursal()));
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setLogo(null);
                                                    } else {
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setRutaLogo("");
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setLogo(null);
                                                    }

                                                }catch(Exception ex){
                                                    // A failure while saving the logo is logged but does
                                                    // not stop the login; the session then receives the
                                                    // branch data with whatever logo fields it had at
                                                    // that point.
                                                    ex.printStackTrace();
                                                    LOG.e(getClass().getSimpleName(), "postE", "Error al guardar la imagen: " + ex.getLocalizedMessage(), getApplicationContext());
                                                }

                                                ////GUARDAMOS DATOS DE RESPUESTA
                                                appSesion.setDatosEmpresa(loginEmpleadoMovilResponse.getWsItemSucursal());
                                                // These session writes, together with the branch
                                                // data set just above, happen before the user check
                                                // below. They are therefore already in place even
                                                // when the login is then refused as a changed user.
                                                appSesion.setIdEmpleado(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpleado());
                                                appSesion.setDatosServicio(loginEmpleadoMovilResponse.getWsItemTipoServicio());
                                                //Manejo de estatus de empleado
                                                appSesion.setTiempo_minutos_actualiza_estatus(loginEmpleadoMovilResponse.getTiempoEstatus());
                                                // The reminder interval falls back to 5 when the
                                                // server sends zero or a negative value: 0 becomes
                                                // 5, -3 becomes 5, 15 stays 15. The status interval
                                                // on the line above is taken as sent, with no such
                                                // fallback.
                                                appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(loginEmpleadoMovilResponse.getTiempoRecordatorio()>0?
                                                        loginEmpleadoMovilResponse.getTiempoRecordatorio():5);
                                                // Records this moment as the last successful contact
                                                // with the server.
                                                appSesion.setFechaUltimaConexion(new Date());

                                                // Sección para validar los permisos de la aplicación //

                                                boolean hacer_login = false;
                                                String error_login = "";

                                                // The stored permissions record remembers which
                                                // employee and company last logged in on this
                                                // device. The check below binds the installation to
                                                // that pair until the app data is cleared.
                                                PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion();

                                                // Both ids are compared as trimmed strings, so a
                                                // stored "12" matches employee id 12 from the reply.
                                                String usuarioActual = String.valueOf(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpleado()).trim();
                                                String empresaActual = String.valueOf(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpresa()).trim();

                                                // No record, no stored user, or a blank stored user
                                                // means a first login on this device. It is always
                                                // accepted, and the current employee and company
                                                // then claim the device.
                                                if( permiso == null || permiso.getUsuarioUltimoAcceso() == null || permiso.getUsuarioUltimoAcceso().trim().equals("") ){

                                                    hacer_login = true;

                                                }else{

                                                    // Otherwise both the employee id and the company id
                                                    // must equal the stored ones. A match on only one of
                                                    // them still refuses the login with the message
                                                    // below.
                                                    hacer_login = (permiso.getUsuarioUltimoAcceso().trim().equals(usuarioActual) && permiso.getEmpresaUltimoAcceso().trim().equals(empresaActual));

                                                    if( !hacer_login )
                                                        error_login = "El usuario con el que est\u00e1 intentando acceder al sistema, no coincide con el usuario de la ultima sesi\u00f3n, por favor elimine los datos de la aplicaci\u00f3n o ingrese con el usuario anterior";

                                                }

                                                // On acceptance the record is rewritten with the
                                                // current pair and logo path before the activity is
                                                // told, so the next login is compared against this
                                                // user. A refused login leaves the stored pair
                                                // unchanged.
                                                if(hacer_login) {
                                                    if (permiso == null)
                                                        permiso = new PermisoAplicacionMovil();
                                                    permiso.setUsuarioUltimoAcceso(usuarioActual);
                                                    permiso.setEmpresaUltimoAcceso(empresaActual);
                                                    permiso.setRutaLogo(loginEmpleadoMovilResponse.getWsItemSucursal().getRutaLogo());
                                                    new PermisoAplicacionMovilBO(applicationContext).updateOrCreate(permiso);

                                                    // Records the terms flag as 1. It is skipped
                                                    // silently when preference is null or the call
                                                    // fails, without affecting the rest of the login.
                                                    try {
                                                        preference.setTerminos(1);
                                                    } catch (Exception e) {

                                                    }

                                                    // Runs before login_exito. If it throws, for example
                                                    // on a null freight list, the catch below shows the
                                                    // processing toast and login_exito is never called,
                                                    // although the permissions record has already been
                                                    // saved.
                                                    saveFleteFromResponse(loginEmpleadoMovilResponse.getFletes());
                                                    ////---------------------------- Avisamos de que el Login ha sido exitoso --------------------------------
                                                    act_main.login_exito(loginEmpleadoMovilResponse);

                                                    Log.d("Dato empleado","Venta pida:\n"+loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoVentaRapida());
                                                }else
                                                    act_main.usuarioEmpresaCambiado(error_login);


                                            }else {
                                                // A reply flagged as an error goes to login_error
                                                // with the whole response object. No logo file,
                                                // session data or permission record is written on
                                                // this path.
                                                act_main.login_error(loginEmpleadoMovilResponse);
                                            }

                                        } catch (Exception ex) {
                                            // Reached for a wrong context type or any exception in
                                            // the steps above. Writes that already completed, such
                                            // as session data or the permissions record, stay in
                                            // place.
                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                            Log.d(getClass().getSimpleName(), ex.toString());
                                            ex.printStackTrace();
                                        }

                                        break;

                                    // --------------------------------------

                                    case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                                        ////---------------------------- Re-Conexión via servicio --------------------------------
                                        try {
                                            // Background re-authentication involves no activity,
                                            // so results appear only as toasts and stored state.
                                            // It writes no logo file and does no last-user check.
                                            if (!loginEmpleadoMovilResponse.isError()) {
                                                Toast.makeText(applicationContext, "Re-conexi\u00f3n a servidor exitosa.", Toast.LENGTH_LONG).show();
                                                ////GUARDAMOS DATOS DE RESPUESTA
                                                appSesion.setDatosEmpresa(loginEmpleadoMovilResponse.getWsItemSucursal());
                                                // The same session writes as the screen logins,
                                                // including the reminder fallback to 5, followed by
                                                // a much fuller refresh of the stored permissions
                                                // than the screen paths perform.
                                                appSesion.setIdEmpleado(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpleado());
                                                appSesion.setDatosServicio(loginEmpleadoMovilResponse.getWsItemTipoServicio());
                                                //Manejo de estatus de empleado
                                                appSesion.setTiempo_minutos_actualiza_estatus(loginEmpleadoMovilResponse.getTiempoEstatus());
                                                appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(loginEmpleadoMovilResponse.getTiempoRecordatorio()>0?
                                                        loginEmpleadoMovilResponse.getTiempoRecordatorio():5);
                                                appSesion.setFechaUltimaConexion(new Date());
                                                // ↓ Método para obtener y guardar el permiso de Verificar Productos en Venta Rapida
                                                PermisoAplicacionMovilBO permisoMDb = new PermisoAplicacionMovilBO(applicationContext);
                                                PermisoAplicacionMovil permisoMovilDTO = new PermisoAplicacionMovil();
                                                // The new object is replaced at once by the stored
                                                // record, so fields not set below keep their stored
                                                // values. If the lookup returns null, the first
                                                // setter throws and the catch below stops every
                                                // remaining write after the session data.
                                                permisoMovilDTO = permisoMDb.getPermisosAplicacion();
                                                // Each setter below copies one permission, display
                                                // or configuration flag from the employee or branch
                                                // data in the reply into the stored record,
                                                // overwriting the previous value. Nothing is
                                                // persisted until updateOrCreate after the last one.
                                                permisoMovilDTO.setRolEmpleado(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdMovilEmpleadoRol());
                                                permisoMovilDTO.setPermisoVentaRapida(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoVentaRapida());
                                                // ↑ Método para obtener y guardar el permiso de Verificar Productos en Venta Rapida
                                                permisoMovilDTO.setPrintTkProds(loginEmpleadoMovilResponse.getWsItemSucursal().getPrintTkProds());
                                                permisoMovilDTO.setPermisoVentaConsigna(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoVentaConsigna());
                                                permisoMovilDTO.setComisionConsigna(loginEmpleadoMovilResponse.getWsItemEmpleado().getComisionConsigna());
                                                permisoMovilDTO.setTkMovilTipo(loginEmpleadoMovilResponse.getWsItemSucursal().getTkMovilTipo());
                                                permisoMovilDTO.setTkMovilPorMarca(loginEmpleadoMovilResponse.getWsItemSucursal().getTkMovilPorMarca());
                                                permisoMovilDTO.setTkMovilMostrarZona(loginEmpleadoMovilResponse.getWsItemSucursal().getTkMovilMostrarZona());
                                                permisoMovilDTO.setTkMovilMostrarFolio(loginEmpleadoMovilResponse.getWsItemSucursal().getTkMovilMostrarFolio());
                                                // Region fields are copied only when the reply has a
                                                // region, so an absent region keeps the previously
                                                // stored name and description instead of clearing
                                                // them.
                                                if( loginEmpleadoMovilResponse.getWsItemRegion() != null ){
                                                    permisoMovilDTO.setRegionNombre(loginEmpleadoMovilResponse.getWsItemRegion().getNombre());
                                                    permisoMovilDTO.setRegionDescripcion(loginEmpleadoMovilResponse.getWsItemRegion().getDescripcion());
                                                }
                                                permisoMovilDTO.setPermisoNoCobroParcial(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoNoCobroParcial());
                                                permisoMovilDTO.setPermisoVerProveedores(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoVerProveedores());
                                                permisoMovilDTO.setPermisoCancelacionCobros(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoCancelacionCobros());
                                                // Manejo de moneda: si la respuesta no trae el valor, no se modifica
                                                if( loginEmpleadoMovilResponse.getWsItemEmpleado().getMonedaClave() != null )
                                                    permisoMovilDTO.setMonedaClave(StringManage.getValidString(loginEmpleadoMovilResponse.getWsItemEmpleado().getMonedaClave()));
                                                if( loginEmpleadoMovilResponse.getWsItemEmpleado().getMonedaSimbolo() != null )
                                                    permisoMovilDTO.setMonedaSimbolo(StringManage.getValidString(loginEmpleadoMovilResponse.getWsItemEmpleado().getMonedaSimbolo()));
                                                permisoMovilDTO.setAccesoAdministracion(loginEmpleadoMovilResponse.getWsItemEmpleado().getAccesoAdministracion());
                                                // The employee id is stored in the permissions
                                                // record as well as in the session, and is
                                                // overwritten on every successful re-authentication.
                                                permisoMovilDTO.setIdEmpleado(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpleado());

                                                permisoMovilDTO.setUtilidadCorteCaja(loginEmpleadoMovilResponse.getWsItemEmpleado().getUtilidadCorteCaja() );
                                                // Acceso a control de flotas
                                                permisoMovilDTO.setAccesoControlFlotas(loginEmpleadoMovilResponse.getWsItemEmpleado().getAccesoControlFlota());
                                                permisoMovilDTO.setPermisoValidaClienteDia(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoValidaClienteDia());
                                                permisoMovilDTO.setPermisoSolicitarAumentoCredito(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoAutorizacionAumentoCredito());
                                                Log.d("FlotasLog:::-","valor: "+loginEmpleadoMovilResponse.getWsItemEmpleado().getAccesoControlFlota());
                                                // Permiso para desplegar la descripción del producto

                                                permisoMovilDTO.setMostrarDesProducto(loginEmpleadoMovilResponse.getWsItemSucursal().getMostrar_descripcion_producto());
                                                permisoMovilDTO.setMostrarClaveCliente(loginEmpleadoMovilResponse.getWsItemSucursal().getMostrar_clave_cliente());
                                                permisoMovilDTO.setMostrarClaveProducto(loginEmpleadoMovilResponse.getWsItemSucursal().getMostrar_clave_producto());

                                                permisoMovilDTO.setTipoLevantarPedido(loginEmpleadoMovilResponse.getWsItemEmpleado().getTipoLevantarPedido());
                                                permisoMovilDTO.setPermisoValidaStockAlmacen(loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoValidarStockAlmance());

                                                // Permiso para mostrar dirección del cliente en imprimir pedido
                                                permisoMovilDTO.setDireccionClientePedido(loginEmpleadoMovilResponse.getWsItemSucursal().getImprimirDireccionCliente());
                                                permisoMovilDTO.setPermisoEvidenciaAbonos( loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoEvidenciaAbonos() );
                                                permisoMovilDTO.setPermisoRepetirProductosVenta( loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoRepetirProductosVenta() );

                                                Log.d("TipoLevantarPedido", "::::::::::====>>>> "+loginEmpleadoMovilResponse.getWsItemEmpleado().getTipoLevantarPedido());
                                                permisoMovilDTO.setAddendasPermitidas( loginEmpleadoMovilResponse.getWsItemSucursal().getAddendasPermitidas() );
                                                permisoMovilDTO.setDescuentoRelago(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoDescuentoRegalo() );
                                                permisoMovilDTO.setMostrarContactoCliente(loginEmpleadoMovilResponse.getWsItemSucursal().getMostrarContactoCliente() );
                                                permisoMovilDTO.setMostrarTelefonoSucursal(loginEmpleadoMovilResponse.getWsItemSucursal().getMostrarTelefonoSucursal());

                                                permisoMovilDTO.setCronometroAutomatico( loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoCronometroAutomatico());

                                                permisoMovilDTO.setMostrarCobroDirecto( loginEmpleadoMovilResponse.getWsItemSucursal().getMostrarCobroDirecto());
                                                permisoMovilDTO.setNoPermitirAnadirImpuesto( loginEmpleadoMovilResponse.getWsItemSucursal().getNoPermitirAnadirImpuesto() );
                                                permisoMovilDTO.setPermisoRutaAutomatica(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoRutaAutomatica());
                                                permisoMovilDTO.setPermisoCIV(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoCIV());
                                                // Configuración de días para sincronizar pedidos con el WS
                                                permisoMovilDTO.setDiasSyncPedidos( loginEmpleadoMovilResponse.getWsItemSucursal().getDiasSyncPedidos() );
                                                // Desglose por descuentos
                                                permisoMovilDTO.setDesgloseDescuentoPrecioEspecial(loginEmpleadoMovilResponse.getWsItemSucursal().getDesgloseDescuentoPrecioEspecial());
                                                // Acceso a impresiones en evc
                                                permisoMovilDTO.setAccesoImpresion(loginEmpleadoMovilResponse.getWsItemSucursal().getAccesoImpresionEvc());
                                                // Permiso para mostrar productos virtuales
                                                permisoMovilDTO.setProductosVirtuales(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoProductosVirtuales());

                                                permisoMovilDTO.setPermisoSeriales(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoSeriales());
                                                permisoMovilDTO.setPermisoKepler(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoKepler());
                                                permisoMovilDTO.setRutaEmpleado(loginEmpleadoMovilResponse.getWsItemEmpleado().getRutaEmpleado());

                                                // Validación de productos por almacén
                                                permisoMovilDTO.setValidacionExistenciaAlmacenEmpleado(loginEmpleadoMovilResponse.getWsItemSucursal().getValidacionExistenciaAlmacenEmpleado());
                                                // Permiso para validar existencia real para entregar pedidos
                                                permisoMovilDTO.setValidacionInventarioEntrega(loginEmpleadoMovilResponse.getWsItemSucursal().getValidacionInventarioEntrega());
                                                // Permiso para autorizar impuesto automático
                                                permisoMovilDTO.setPermisoImpuestoAutomatico((loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoImpuestoAutomatico()));
                                                permisoMovilDTO.setCalculoPedido(loginEmpleadoMovilResponse.getWsItemSucursal().getCalculoPedido());
                                                // Opción de cancelar cálculo de pedido
                                                permisoMovilDTO.setCancelaCalculoPedido(loginEmpleadoMovilResponse.getWsItemSucursal().getCancelaCalculoPedido());
                                                // Opción para habilitar el formato de Honduras
                                                permisoMovilDTO.setPermisoHonduras(loginEmpleadoMovilResponse.getWsItemSucursal().getPermisoHonduras());
                                                // Permiso de etiqueta.
                                                permisoMovilDTO.setConsultarEtiqueta(loginEmpleadoMovilResponse.getWsItemSucursal().getConsultarEtiqueta());

                                                // The single persistence point for all permission
                                                // fields set above. If any getter before it throws,
                                                // none of those changes are saved.
                                                permisoMDb.updateOrCreate(permisoMovilDTO);
                                                ///---------------- Almacenar el horario de un empleado
                                                HorarioDetalleMovilBO horarioMovilBO = new HorarioDetalleMovilBO(applicationContext);
                                                // Schedule and folio registration each receive the
                                                // whole response and pick out what they need
                                                // themselves.
                                                horarioMovilBO.registrarHorarioLaboralEmpleado(loginEmpleadoMovilResponse);

                                                // Almacenar folio móvil del empleado
                                                FoliosMovilEmpleadoBO foliosMovilEmpleadoBO = new FoliosMovilEmpleadoBO(applicationContext);
                                                foliosMovilEmpleadoBO.registrarFolioMovilEmpleado(loginEmpleadoMovilResponse);

                                                // Clears the offline flag so the session counts as
                                                // online again. This happens only on this background
                                                // path after a successful re-authentication.
                                                appSesion.getDatosSesionOffLine().setSesionOffLine(false);

                                                // Runs last, so a failure here leaves the
                                                // permissions, schedule and folios already saved
                                                // while the catch below only prints the error.
                                                saveFleteFromResponse(loginEmpleadoMovilResponse.getFletes());

                                            } else {
                                                // A rejected re-authentication only informs the
                                                // user. The session and the stored permissions are
                                                // left as they were.
                                                Toast.makeText(applicationContext, "Re-conexi\u00f3n a servidor fallida. Los datos de acceso ya no son v\u00e1lidos", Toast.LENGTH_LONG).show();
                                            }

                                        } catch (Exception ex) {
                                            // Any failure on this path is only printed; no toast
                                            // or callback follows, and the session writes already
                                            // made remain.
                                            ex.printStackTrace();
                                        }
                                        break;
                                    // --------------------------------------

                                    case PARENT_ACTIVITY_NUEVO_LOGIN:
                                        // Follows the MainActivity path for the NuevoLoginActivity
                                        // screen, with the cast target changed. The differences
                                        // are that no terms preference is written and the outcome
                                        // methods belong to the other activity.
                                        try {
                                            //otra actividad
                                            NuevoLoginActivity nuevoLoginActivity = ((NuevoLoginActivity) applicationContext);
                                            if(!loginEmpleadoMovilResponse.isError()){
                                                // Sección para guardar la Imagen desde WebService y generar su ruta en la app //

                                                try{

                                                    // Same logo handling as the MainActivity path: save
                                                    // the bytes to a file, keep only the path, and treat
                                                    // a save failure as non-fatal.
                                                    if (loginEmpleadoMovilResponse.getWsItemSucursal().getLogo() != null) {
                                                        Log.e("wsLogin-->","bien el getPath - nuevo login");
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setRutaLogo(saveFileData(loginEmpleadoMovilResponse.getWsItemSucursal()));
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setLogo(null);
                                                    } else {
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setRutaLogo("");
                                                        loginEmpleadoMovilResponse.getWsItemSucursal().setLogo(null);
                                                    }

                                                }catch(Exception ex){
                                                    ex.printStackTrace();
                                                    LOG.e(getClass().getSimpleName(), "postE", "Error al guardar la imagen: " + ex.getLocalizedMessage(), getApplicationContext());
                                                }

                                                // Sección para validar los permisos de la aplicación //

                                                boolean hacer_login = false;
                                                String error_login = "";

                                                PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(applicationContext).getPermisosAplicacion();

                                                String usuarioActual = String.valueOf(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpleado()).trim();
                                                String empresaActual = String.valueOf(loginEmpleadoMovilResponse.getWsItemEmpleado().getIdEmpresa()).trim();

                                                // Same rule as the MainActivity path: an empty
                                                // record or blank stored user is a first login, and
                                                // otherwise both stored ids must match the current
                                                // employee and company.
                                                if( permiso == null || permiso.getUsuarioUltimoAcceso().trim().equals("") ){

                                                    hacer_login = true;

                                                }else{

                                                    hacer_login = (permiso.getUsuarioUltimoAcceso().trim().equals(usuarioActual) && permiso.getEmpresaUltimoAcceso().trim().equals(empresaActual));

                                                    if( !hacer_login )
                                                        error_login = "El usuario con el que est\u00e1 intentando acceder al sistema, no coincide con el usuario de la ultima sesi\u00f3n, por favor elimine los datos de la aplicaci\u00f3n o ingrese con el usuario anterior";

                                                }

                                                // Acceptance saves the current pair and logo path,
                                                // stores the freight list, then calls login_exito. A
                                                // refusal calls usuarioEmpresaCambiado with the
                                                // changed-user message and stores nothing.
                                                if(hacer_login) {
                                                    //guardamos datos
                                                    if (permiso == null)
                                                        permiso = new PermisoAplicacionMovil();
                                                    permiso.setUsuarioUltimoAcceso(usuarioActual);
                                                    permiso.setEmpresaUltimoAcceso(empresaActual);
                                                    permiso.setRutaLogo(loginEmpleadoMovilResponse.getWsItemSucursal().getRutaLogo());
                                                    new PermisoAplicacionMovilBO(applicationContext).updateOrCreate(permiso);

                                                    saveFleteFromResponse(loginEmpleadoMovilResponse.getFletes());

                                                    ////---------------------------- Avisamos de que el Login ha sido exitoso --------------------------------
                                                    nuevoLoginActivity.login_exito(loginEmpleadoMovilResponse);
                                                    Log.d("Dato empleado","Venta pida:\n"+loginEmpleadoMovilResponse.getWsItemEmpleado().getPermisoVentaRapida());
                                                }else
                                                    nuevoLoginActivity.usuarioEmpresaCambiado(error_login);


                                            }else
                                                    nuevoLoginActivity.login_error(loginEmpleadoMovilResponse);

                                        } catch (Exception ex) {
                                            Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                            Log.d(getClass().getSimpleName(), ex.toString());
                                            ex.printStackTrace();
                                        }

                                        break;

                                    //-------------------------------------
                                }
                                //Quitar cargando...
                                if (dialog!=null)
                                    dialog.cancel();
                            }else{
                                // Reached when the JSON parses to null, such as the literal null.
                                // No caller callback runs, and screen callers only see this toast
                                // after the dialog closes.
                                Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, avise a su proveedor.", Toast.LENGTH_LONG).show();
                                if (dialog!=null)
                                    dialog.cancel();
                            }
                        } else {
                            // A blank reply ends here without any offline fallback, unlike a null
                            // reply or a failed connection.
                            Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                            if (dialog!=null)
                                dialog.cancel();
                        }
                    } else {
                        //respuesta del servidor nula: Manejador de errores
                        switch (parent_activity_id) {
                            // A null JSON payload is handled like a failed connection: each screen
                            // caller switches to its offline login. The cast can throw
                            // ClassCastException, which the toast reports.
                            case PARENT_ACTIVITY_LOGIN:
                                try {
                                    MainActivity act_main = ((MainActivity) applicationContext);
                                    act_main.login_offline();
                                } catch (Exception ex) {
                                    Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                                    Log.d(getClass().getSimpleName(), ex.toString());
                                }
                                break;
                            // Background re-authentication has no offline alternative, so nothing
                            // happens here; the dialog is null for this caller anyway.
                            case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                                break;
                            case PARENT_ACTIVITY_NUEVO_LOGIN:
                                try {
                                    NuevoLoginActivity act_n_main = ((NuevoLoginActivity) applicationContext);
                                    act_n_main.login_offline();
                                } catch (Exception ex) {
                                    Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                                    Log.d(getClass().getSimpleName(), ex.toString());
                                }
                                break;
                        }
                        if (dialog!=null)
                            dialog.cancel();
                    }
                } else {
                    // Any non-200 status lands here with the same per-caller fallback as a null
                    // payload.
                    switch (parent_activity_id) {
                        case PARENT_ACTIVITY_LOGIN:
                            try {
                                MainActivity act_main = ((MainActivity) applicationContext);
                                act_main.login_offline();
                            } catch (Exception ex) {
                                Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), ex.toString());
                            }
                            break;
                        case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                            break;
                        case PARENT_ACTIVITY_NUEVO_LOGIN:
                            try {
                                NuevoLoginActivity act_n_main = ((NuevoLoginActivity) applicationContext);
                                act_n_main.login_offline();
                            } catch (Exception ex) {
                                Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), ex.toString());
                            }
                            break;
                    }
                    if (dialog!=null)
                        dialog.cancel();
                }
            }
            // onFailure covers transport errors, such as timeouts after TIEMPO_LOGIN or
            // unreachable hosts, and failures converting the XML reply. It uses the same
            // per-caller offline fallback as a non-200 status.
            @Override
            public void onFailure(Call<LoginWSResponseEnvelope> call, Throwable t) {
                //Manejador de errores
                switch (parent_activity_id) {

                    case PARENT_ACTIVITY_LOGIN:
                        try {
                            MainActivity act_main = ((MainActivity) applicationContext);
                            act_main.login_offline();
                        } catch (Exception ex) {
                            Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                            Log.d(getClass().getSimpleName(), ex.toString());
                        }
                        break;
                    case PARENT_ACTIVITY_SERVICE_BACKGROUND: break;
                    case PARENT_ACTIVITY_NUEVO_LOGIN:
                        try {
                            NuevoLoginActivity act_n_main = ((NuevoLoginActivity) applicationContext);
                            act_n_main.login_offline();
                        } catch (Exception ex) {
                            Toast.makeText(applicationContext, "Error en login OffLine."+ex.toString(), Toast.LENGTH_LONG).show();
                            Log.d(getClass().getSimpleName(), ex.toString());
                        }
                        break;
                }
                if (dialog!=null)
                    dialog.cancel();
            }
        });
    }

    /**
     * Runs on the thread that calls execute, before the request is built. ProgressDialog needs an
     * activity context, so for callers 1 and 3 applicationContext must be the activity itself,
     * which the callback also casts to.
     */
    private void onPreExecute() {
        // The application object must be a DatosSesion. Any other type throws ClassCastException
        // out of execute before any request is made.
        appSesion = (DatosSesion)applicationContext.getApplicationContext();
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_LOGIN:
                // Non-cancelable and indeterminate, so the user cannot dismiss it; it closes only
                // through the callback's cancel calls.
                dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
                dialog.setTitle("Espere");
                dialog.setMessage("Autenticando usuario...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case PARENT_ACTIVITY_SERVICE_BACKGROUND:
                // The background caller gets a toast instead of a dialog. dialog stays null, and
                // the callback's null checks skip it.
                Toast.makeText(applicationContext, "Intentando re-autenticar usuario (conexi\u00f3n off-line)...", Toast.LENGTH_LONG).show();
                break;
            case PARENT_ACTIVITY_NUEVO_LOGIN:
                dialog = new ProgressDialog(applicationContext, R.style.AlertDialogCustom);
                dialog.setTitle("Espere");
                dialog.setMessage("Autenticando usuario...");
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.show();
                break;
        }
    }

    /**
     * Mirrors the server's freight list into the local table. A null list throws
     * NullPointerException at the size check, which each caller's surrounding catch handles.
     */
    private void saveFleteFromResponse(List<Flete> fletes) {

        FleteMovilDaoImpl fleteDao = new FleteMovilDaoImpl(applicationContext);
        FleteMovil item;

        // A non-empty list inserts one row per entry, mapping the server id, name and catalog
        // name, with no deletion beforehand. An empty list deletes every local row.
        if (fletes.size() > 0) {
            for (Flete flete : fletes) {
                item = new FleteMovil();
                item.setIdFleteServer(flete.getId_flete());
                item.setNombre(flete.getNombre());
                item.setNombreCatalogo(flete.getNombre_catalogo());
                fleteDao.insert(item);
            }
        } else {
            fleteDao.deleteAll();
        }
    }

    // Método para guardar la imagen (usar el objeto a WsItemSucursal al llamar el método) //

    public String saveFileData(WsItemSucursal wsItemSucursal){

        // Writes the branch logo bytes to Logo/logo_empresa.png under the app's external Pictures
        // directory and returns that path. On any failure it returns an empty string. The fixed
        // name means each login replaces the previous logo file.
        String rutaArchivo = "";
        String nombreArchivo = "logo_empresa.png";

        try {
                 File dirFoto = applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                 File subD_serie = new File(dirFoto, "Logo");
                 // The mkdirs result is not checked. If the folder cannot be made, createNewFile
                 // throws and the method returns an empty path.
                 subD_serie.mkdirs();
                 File imageFile = new File(subD_serie, nombreArchivo);

            // Se puede eliminar antes de guardar una nueva //
            if (imageFile.exists()) {
                // The previous logo is removed so the new file starts empty before the bytes are
                // written.
                imageFile.delete();
            }

            imageFile.createNewFile();

            // The bytes are written only if the file now exists; otherwise rutaArchivo stays empty
            // and the caller stores an empty logo path.
            if (imageFile.exists()) {

                Log.e("error_foto", "Imagen existe");

                FileOutputStream stream = new FileOutputStream(imageFile);
                // If getLogo returns null or the write fails, the exception falls to the catch
                // below and an empty path is returned.
                stream.write(wsItemSucursal.getLogo());
                stream.close();
                Log.e("wsLogin-->","bien el getPath - nuevo login");
                rutaArchivo = imageFile.getPath();

            }

        }catch (Exception ex){
            Log.e("errorfotograve",ex.getMessage());
            ex.printStackTrace();
        }

        return rutaArchivo;

    }

    /*
     * ########################################################################
     *          get & set
     * ########################################################################
     * */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute. For callers 1 and 3, pass the activity itself; its
     * getApplicationContext must return the DatosSesion application object.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Read both by onPreExecute and later by the callback, so it should be set before execute and
     * left unchanged while a reply is pending.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public User getUserDto() {
        return userDto;
    }

    public void setUserDto(User userDto) {
        this.userDto = userDto;
    }

    public DispositivoEmpleado getDispositivoEmpleado() {
        return dispositivoEmpleado;
    }

    public void setDispositivoEmpleado(DispositivoEmpleado dispositivoEmpleado) {
        this.dispositivoEmpleado = dispositivoEmpleado;
    }

    public String getGoogleGcmRegID() {
        return googleGcmRegID;
    }

    /**
     * Optional. It is sent in the request field of the same name, and empty when never set.
     */
    public void setGoogleGcmRegID(String googleGcmRegID) {
        this.googleGcmRegID = googleGcmRegID;
    }

    /**
     * Creates the folder and any missing parents, then reports whether the path is now a
     * directory. The result is true for an already existing directory, and false when a file
     * occupies the path or creation fails.
     */
    private boolean makedirs(String path) {
        File factura = new File(path);

        /* Si no existe la carpeta, la creamos...      */
        if (!factura.exists()) {
            factura.mkdirs();
        }

        factura.isDirectory();

        /* Retornamos el estatus del directorio     */
        return factura.isDirectory();
    }
}
