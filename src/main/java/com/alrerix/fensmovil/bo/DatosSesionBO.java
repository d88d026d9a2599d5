/*
 * Persists the session held by the DatosSesion application object into one private
 * SharedPreferences file and restores it later. savePreferences writes several groups of keys:
 * remembered credentials, a copy of the login data for offline sign-in, terminal credentials, last
 * position, the printer MAC and type, the service URL, timers, and JSON forms of the company and
 * service objects. loadPreferences reads the same keys back with defaults and rebuilds the user,
 * terminal, printer Device and a DatosSesionOffLine. Both get the session by casting the
 * application context; savePreferences needs that cast to succeed, while loadPreferences falls
 * back to a detached instance. Smaller helpers write single timestamps or arbitrary keys, and all
 * access goes through getSharedPreferences.
 */
package com.alrerix.fensmovil.bo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenrino.p25.DeviceListenerImpl;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;
import com.google.gson.Gson;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.DatosSesionOffLine;
import com.alrerix.fensmovil.sesion.User;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.WsItemTipoServicio;

import java.util.Date;

public class DatosSesionBO {

    /**
     * Marker key written once by getSharedPreferences the first time the file is opened; no other
     * method here reads it.
     */
    private static String INITIALIZED = "initialized";
    private static String USER_REMEMBER_FLAG = "user_remember_flag";
    private static String USER_ID = "user_id";
    private static String USER_PASS = "user_pass";
    private static String USER_NAME = "user_name";
    private static String SERVICIO_DATOS = "servicio_datos";
    private static String EMPRESA_DATOS = "empresa_datos";
    private static String FECHA_ULTIMA_CONEXION = "fecha_ultima_conexion";
    private static String DISPOSITIVO_LATITUD = "dispositivo_latitud";
    private static String DISPOSITIVO_LONGITUD = "dispositivo_longitud";
    private static String TERMINAL_USER = "terminal_user";
    private static String TERMINAL_PASS = "terminal_pass";
    private static String TERMINAL_PIN = "terminal_pin";
    private static String PRINTER_BT_MAC = "printer_bt_mac";
    private static String PRINTER_TIPO = "printer_tipo";

    /**
     * Holds the service URL; it is saved only when non-blank, and loadPreferences defaults it to
     * Configuration.URL_WS_PRODUCTIVO.
     */
    private static String URL_WS_SCT_POS = "url_ws_sct_pos";

    /**
     * Keys with the off_ or offline_ prefix hold the last logged-in user's data; these are written
     * on every save whether or not "remember user" is set.
     */
    private static String OFFLINE_USER_ID = "off_user_id";

    private static String OFFLINE_USER_NAME = "off_user_name";
    private static String OFFLINE_USER_PASS = "off_user_pass";
    private static String OFFLINE_PORCENTAJE_COMISION = "off_porcentaje_comision";
    private static String OFFLINE_EMPLEADO_ID = "off_empleado_id";
    private static String OFFLINE_EMPRESA_ID = "off_empresa_id";
    private static String OFFLINE_MENSAJE_PERSONALIZADO_VISITA = "off_mensaje_personalizado_visita";

    private static String OFFLINE_PERMISO_VENTA_RAPIDA = "offline_permiso_venta_rapida";
    private static String OFFLINE_PERMISO_VENTA_CREDITO = "offline_permiso_venta_credito";
    private static String OFFLINE_DISTANCIA_OBLIGATORIO = "offline_distancia_obligatorio";
    private static String OFFLINE_CLIENTES_CODIGO_BARRAS = "offline_clientes_codigo_barras";
    private static String OFFLINE_COBRO_TARJETA_ACTIVA = "offline_cobro_tarjeta_activa";
    private static String OFFLINE_FACTURA_ACTIVA = "offline_factura_activa";
    private static String OFFLINE_RFC_POR_NIP= "offline_rfc_por_nip";
    private static String OFFLINE_RUTA_LOGO = "offline_ruta_logo";
    private static String OFFLINE_PRECIO_DE_COMPRA = "offline_precio_compra";

    private static String OFFLINE_ULTIMO_INICIO_SESION = "offline_ultimo_inicio_sesion";
    private static String OFFLINE_ROL_EMPLEADO = "offline_rol_empleado";
    private static String OFFLINE_TRABAJAR_FUERA_LINEA = "offline_trabajar_fuera_linea";

    private static String OFFLINE_EMPLEADO_ROL_ID = "off_empleado_rol_id";

    private static String TIEMPO_ESPERA_SERVIDOR = "tiempo_espera_servidor";
    private static String TIEMPO_ESPERA_SALUDO = "tiempo_espera_saludo";

    /**
     * PERMISO_VENTA_CREDITO_NO is also the default that loadPreferences uses for the quick-sale
     * permission when that key is absent.
     */
    public static final int PERMISO_VENTA_CREDITO_SI = 1;
    public static final int PERMISO_VENTA_CREDITO_NO = 2;

    /**
     * These keys are public, unlike the others, so callers can pass them to the generic
     * getSharedPrefString/getSharedPrefInt helpers or share them with saveUltimaPeticionEstatus
     * and saveUltimoRegistroUbicacion.
     */
    public static String TIEMPO_MINUTOS_ACTUALIZA_ESTATUS = "tiempo_minutos_actualiza_estatus";
    public static String TIEMPO_MINUTOS_ACTUALIZA_ESTATUS_RECORDATORIO = "tiempo_min_estatus_recordatorio";
    public static String ULTIMA_PETICION_ESTATUS = "ultima_peticion_estatus";
    public static String HR_ULTIMO_REGISTRO_UBICACION = "hr_ultimo_registro_ubicacion";

    private static String DISPOSITIVO_BATERIA = "dispositivo_bateria";

    private static String TIEMPO_SEG_CONSULTA_GPS = "tiempo_seg_consulta_gps";

    /**
     * Route state keys; savePreferences always writes them as not paused and -1, so any route
     * state read back after a save is reset.
     */
    private static String RUTA_ACTIVA = "ruta_activa";
    private static String RUTA_PAUSADA = "ruta_pausada";

    public static final int RFC = 0;
    public static final int RFC_NIP = 1;
    public static final int RFC_RUC = 2;

    public static final int ROL_VENDEDOR = 25;
    public static final int ROL_CONDUCTOR = 26;
    public static final int ROL_CONDUCTOR_VENDEDOR = 31;
    public static final int ROL_COBRADOR = 32;
    public static final int ROL_REPRESENTANTE = 33;

    public static final int TPV_GRATUITO = 1;
    public static final int TPV_EMPRENDEDOR = 2;
    public static final int TPV_COMERCIANTE = 3;
    public static final int TPV_MIPYME = 4;
    public static final int TPV_EVC = 5;

    public static final String PREFS_NAME = "TPVMovilPrefsFile";
    /**
     * Serializes the company and service objects to JSON for EMPRESA_DATOS and SERVICIO_DATOS, and
     * parses them back in loadPreferences.
     */
    protected Gson gson = new Gson();
    /**
     * Reassigned on every getSharedPreferences call, so a value given to setSharedPreferences is
     * replaced at the next access.
     */
    private SharedPreferences sharedPreferences;
    private Context applicationContext;
    /**
     * Set by savePreferences and loadPreferences from the application context, or to a fresh
     * DatosSesion when loading cannot obtain one.
     */
    private DatosSesion appSesion;
    /**
     * Passed to DeviceManager when loadPreferences rebuilds the stored printer, so it should be
     * set before loading if a printer MAC was saved.
     */
    private Activity parentActivity;

    /**
     * Only stores the references; nothing is read or written until savePreferences or
     * loadPreferences is called.
     */
    public DatosSesionBO(Context context, Activity parentActivity) {
        this.applicationContext = context;
        this.parentActivity = parentActivity;
    }

    /**
     * Copies the current session into preferences through one editor and writes everything with a
     * single commit at the end. The cast of the application context to DatosSesion must hold, and
     * when the session is null nothing is written.
     */
    public void savePreferences() {
        this.appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        if (appSesion == null) return;

        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // Credentials, offline data, company and service are saved only while a user is present;
        // device, printer, URL and timer values below are saved regardless.
        if (appSesion.getUser_2() != null) {
            if (appSesion.getUser_2().isRememberUser()) {
                editor.putInt(USER_ID, appSesion.getUser_2().getIdUser());
                editor.putString(USER_NAME, appSesion.getUser_2().getUser_name());
                editor.putString(USER_PASS, appSesion.getUser_2().getUser_pass());
                editor.putBoolean(USER_REMEMBER_FLAG, appSesion.getUser_2().isRememberUser());
            } else {
                // The remove calls that follow replace these pending puts for the same keys in the
                // editor, so after commit the keys are absent. loadPreferences then sees
                // USER_REMEMBER_FLAG as false and does not restore the user.
                editor.putInt(USER_ID, 0);
                editor.putString(USER_NAME, "");
                editor.putString(USER_PASS, "");
                editor.putBoolean(USER_REMEMBER_FLAG, false);

                editor.remove(USER_ID);
                editor.remove(USER_NAME);
                editor.remove(USER_PASS);
                editor.remove(USER_REMEMBER_FLAG);
            }

            /*********************************************************
             * DATOS OFFLINE, PARA EL INICIO DE SESION CUANDO NO HAY INTERNET /WiFi/GRPS
             **********************************************************/
            editor.putInt(OFFLINE_USER_ID, appSesion.getUser_2().getIdUser());
            editor.putString(OFFLINE_USER_NAME, appSesion.getUser_2().getUser_name());
            editor.putString(OFFLINE_USER_PASS, appSesion.getUser_2().getUser_pass());
            editor.putInt(OFFLINE_EMPLEADO_ID, appSesion.getIdEmpleado());
            editor.putFloat(OFFLINE_PORCENTAJE_COMISION, appSesion.getPorcentajeComisionEmpleado());
            // Stores the same date as FECHA_ULTIMA_CONEXION near the end; this copy feeds
            // DatosSesionOffLine on load, while the other feeds the session itself.
            editor.putString(OFFLINE_ULTIMO_INICIO_SESION, DateManage.dateToSQLDateTime(appSesion.getFechaUltimaConexion()));
            editor.putInt(OFFLINE_FACTURA_ACTIVA, appSesion.getFacturacionActiva());
            editor.putInt(OFFLINE_COBRO_TARJETA_ACTIVA, appSesion.getCobroTarjetaActiva());
            if (appSesion.getDatosEmpresa() != null) {
                // A failure reading the company id or message is only logged; the company JSON
                // below is still written.
                try {
                    editor.putInt(OFFLINE_EMPRESA_ID, appSesion.getDatosEmpresa().getIdEmpresa());
                    editor.putString(OFFLINE_MENSAJE_PERSONALIZADO_VISITA, appSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), "Error al recuperar el ID de empresa de la sesion para guardarlo.");
                }
                WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();
                // Clears the nested sucursal on the object returned by getDatosEmpresa before
                // serializing, so the stored JSON does not carry that nested item.
                datosEmpresa.setWsItemSucursal(null);
                String empresaAJson = gson.toJson(datosEmpresa);
                editor.putString(EMPRESA_DATOS, empresaAJson);
            }
            // On load this JSON is restored into DatosSesionOffLine.setDatosServicio, not back
            // into the session's own service field.
            if (appSesion.getDatosServicio() != null) {
                WsItemTipoServicio datosServicio = appSesion.getDatosServicio();
                String empresaAJson = gson.toJson(datosServicio);
                editor.putString(SERVICIO_DATOS, empresaAJson);
            }
        }
        // The PIN is written here, but loadPreferences always sets the terminal PIN to an empty
        // string instead of reading it back.
        if (appSesion.getDispositivoEmpleado() != null) {
            editor.putString(TERMINAL_USER, appSesion.getDispositivoEmpleado().getTerminal_user());
            editor.putString(TERMINAL_PASS, appSesion.getDispositivoEmpleado().getTerminal_pass());
            editor.putString(TERMINAL_PIN, appSesion.getDispositivoEmpleado().getTerminal_pin());

            Log.d(getClass().getSimpleName(), "Almacenando datos de terminal: " + appSesion.getDispositivoEmpleado().getTerminal_user());
        }

        // Null coordinates leave any earlier saved values in place; on load a missing value
        // becomes the string "0".
        if (appSesion.getDispositivo_latitud() != null)
            editor.putString(DISPOSITIVO_LATITUD, appSesion.getDispositivo_latitud());
        if (appSesion.getDispositivo_longitud() != null)
            editor.putString(DISPOSITIVO_LONGITUD, appSesion.getDispositivo_longitud());

        // Only the MAC and printer type are kept; loadPreferences uses them to build a new Device
        // when the session has none.
        if (appSesion.getDeviceP25() != null) {
            editor.putString(PRINTER_BT_MAC, appSesion.getDeviceP25().getMac());
            editor.putInt(PRINTER_TIPO, appSesion.getDeviceP25().getTipoImpresora());
        }

        //Tambien guardamos datos del WebService
        if ((StringManage.getValidString(appSesion.getUrlWS_SCTPOS())).length() > 0)
            editor.putString(URL_WS_SCT_POS, appSesion.getUrlWS_SCTPOS());


        editor.putInt(TIEMPO_MINUTOS_ACTUALIZA_ESTATUS, appSesion.getTiempo_minutos_actualiza_estatus());
        editor.putLong(TIEMPO_SEG_CONSULTA_GPS, appSesion.getTiempoSegundosConsultaGPS());

        // Every save resets the route to not paused and inactive (-1), whatever the session
        // currently holds.
        editor.putBoolean(RUTA_PAUSADA, false);
        editor.putInt(RUTA_ACTIVA, -1);
        editor.putLong(TIEMPO_ESPERA_SERVIDOR, appSesion.getTiempoEsperaServidor());
        editor.putLong(TIEMPO_ESPERA_SALUDO, appSesion.getTiempoSaludoServidor());

        editor.putString(FECHA_ULTIMA_CONEXION, DateManage.dateToSQLDateTime(appSesion.getFechaUltimaConexion()));

        // Only positive readings are stored, so a reading of 0 keeps the last stored percentage
        // rather than overwriting it.
        if (appSesion.getDispositivoBateriaPorcentaje() > 0f)
            editor.putFloat(DISPOSITIVO_BATERIA, appSesion.getDispositivoBateriaPorcentaje());

        editor.putInt(TIEMPO_MINUTOS_ACTUALIZA_ESTATUS_RECORDATORIO, appSesion.getTiempo_minutos_actualiza_estatus_recordatorio());
        editor.putString(ULTIMA_PETICION_ESTATUS, DateManage.dateToSQLDateTime(appSesion.getTiempoUltimaPeticionEstatus()));
        editor.putString(HR_ULTIMO_REGISTRO_UBICACION,
                DateManage.dateToSQLDateTime(appSesion.getTiempoUltimoRegistroUbicacion()));

        // commit writes synchronously, so all the values above reach the file together before the
        // method returns.
        editor.commit();
    }

    /**
     * Rebuilds the session from preferences. Each value falls back to a default when its key is
     * missing, and the offline data is grouped into a new DatosSesionOffLine.
     */
    public void loadPreferences() {
        try {
            // If this cast throws, appSesion keeps whatever the field held before; only when that
            // is null is a detached DatosSesion created, and values loaded into it are reachable
            // just through getAppSesion.
            appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al intentar obtener DatosSesion de Contexto actual. No hay un contexto valido." + e.toString());
        }
        if (appSesion == null) {
            appSesion = new DatosSesion();
        }

        SharedPreferences sharedPreferences = getSharedPreferences();
        Log.d("DatosSesionBO ::::::", "loadPreferences. AHORA: " + new Date());

        // The user is restored only when the remember flag was saved as true; otherwise an
        // existing user object is left as is.
        if (sharedPreferences.getBoolean(USER_REMEMBER_FLAG, false)) {

            if (appSesion.getUser_2() == null)
                appSesion.setUser(new User());
            appSesion.getUser_2().setIdUser(sharedPreferences.getInt(USER_ID, 0));
            appSesion.getUser_2().setUser_name(sharedPreferences.getString(USER_NAME, ""));
            appSesion.getUser_2().setUser_pass(sharedPreferences.getString(USER_PASS, ""));
            appSesion.getUser_2().setRememberUser(sharedPreferences.getBoolean(USER_REMEMBER_FLAG, false));
        }

        // Terminal credentials are always overwritten, with empty strings when nothing was stored.
        if (appSesion.getDispositivoEmpleado() == null) {
            appSesion.setDispositivoEmpleado(new DispositivoEmpleado());
        }
        appSesion.getDispositivoEmpleado().setTerminal_user(sharedPreferences.getString(TERMINAL_USER, ""));
        appSesion.getDispositivoEmpleado().setTerminal_pass(sharedPreferences.getString(TERMINAL_PASS, ""));
        appSesion.getDispositivoEmpleado().setTerminal_pin("");
        Log.d(getClass().getSimpleName(), "Recuperando datos de terminal: " + sharedPreferences.getString(TERMINAL_USER, ""));

        appSesion.setDispositivo_latitud(sharedPreferences.getString(DISPOSITIVO_LATITUD, "0"));
        appSesion.setDispositivo_longitud(sharedPreferences.getString(DISPOSITIVO_LONGITUD, "0"));

        String p25MacGuardada = sharedPreferences.getString(PRINTER_BT_MAC, "");
        // A printer is built only when a MAC was stored and the session has no device yet, so an
        // already connected Device is never replaced. The printer type defaults to 1.
        if (!p25MacGuardada.equals("") && appSesion.getDeviceP25() == null) {
            DeviceManager deviceManager = new DeviceManager(parentActivity);
            DeviceListenerImpl deviceListener = new DeviceListenerImpl();
            deviceManager.setDeviceListener(deviceListener);

            Device P25Ctrl = new Device("P25", p25MacGuardada, "", deviceManager);
            P25Ctrl.setTipoImpresora(sharedPreferences.getInt(PRINTER_TIPO, 1));

            appSesion.setDeviceP25(P25Ctrl);
        }

        // Defaults are 0 minutes for the status interval and 5 for the reminder interval.
        appSesion.setTiempo_minutos_actualiza_estatus(sharedPreferences.getInt(TIEMPO_MINUTOS_ACTUALIZA_ESTATUS, 0));
        appSesion.setTiempo_minutos_actualiza_estatus_recordatorio(sharedPreferences.getInt(TIEMPO_MINUTOS_ACTUALIZA_ESTATUS_RECORDATORIO, 5));

        String strUltimaPeticionEstatus = sharedPreferences.getString(ULTIMA_PETICION_ESTATUS, null);
        String strUltimoRegistroUbicacion = sharedPreferences.getString(HR_ULTIMO_REGISTRO_UBICACION, null);

        // A stored status time that fails to parse is ignored and the session keeps its previous
        // value; only a missing key sets it to null.
        if (strUltimaPeticionEstatus != null) {
            try {
                appSesion.setTiempoUltimaPeticionEstatus(DateManage.parseDateTimeSQL(strUltimaPeticionEstatus));
            } catch (Exception e) {
            }
        } else {
            appSesion.setTiempoUltimaPeticionEstatus(null);
        }

        // Same handling as the status time: a parse failure is ignored, and a missing key (for
        // example after saveUltimoRegistroUbicacion(null)) clears the value.
        if (strUltimoRegistroUbicacion != null) {
            try {
                appSesion.setTiempoUltimoRegistroUbicacion(DateManage.parseDateTimeSQL(strUltimoRegistroUbicacion));
            } catch (Exception e) {
            }
        } else {
            appSesion.setTiempoUltimoRegistroUbicacion(null);
        }


        appSesion.setDispositivoBateriaPorcentaje(sharedPreferences.getFloat(DISPOSITIVO_BATERIA, 0f));

        // The GPS query interval defaults to 600 seconds when the key is absent.
        appSesion.setTiempoSegundosConsultaGPS(sharedPreferences.getLong(TIEMPO_SEG_CONSULTA_GPS, 600));

        appSesion.setRutaPausada(sharedPreferences.getBoolean(RUTA_PAUSADA, false));
        appSesion.setRutaActiva(sharedPreferences.getInt(RUTA_ACTIVA, -1));
        // Both server wait values default to 10000 when never saved.
        appSesion.setTiempoEsperaServidor(sharedPreferences.getLong(TIEMPO_ESPERA_SERVIDOR, 10000));
        appSesion.setTiempoSaludoServidor(sharedPreferences.getLong(TIEMPO_ESPERA_SALUDO, 10000));

        // When the key is missing, the current time is formatted and parsed back, so the
        // last-connection date becomes now.
        appSesion.setFechaUltimaConexion(DateManage.parseDateTimeSQL(sharedPreferences.getString(FECHA_ULTIMA_CONEXION, DateManage.dateToSQLDateTime(new Date()))));

        appSesion.setUrlWS_SCTPOS(sharedPreferences.getString(URL_WS_SCT_POS, Configuration.URL_WS_PRODUCTIVO));

        /*********************************************************
         * DATOS OFFLINE, PARA EL INICIO DE SESION CUANDO NO HAY INTERNET /WiFi/GRPS
         **********************************************************/
        DatosSesionOffLine datosOff = new DatosSesionOffLine();

        // Fields default to 0, empty strings, 0f commission, and 1 for card charge and invoicing
        // when nothing was saved.
        datosOff.setIdEmpleado(sharedPreferences.getInt(OFFLINE_EMPLEADO_ID, 0));
        datosOff.setIdUser(sharedPreferences.getInt(OFFLINE_USER_ID, 0));
        datosOff.setIdEmpresa(sharedPreferences.getInt(OFFLINE_EMPRESA_ID, 0));
        datosOff.setUser_name(sharedPreferences.getString(OFFLINE_USER_NAME, ""));
        datosOff.setUser_pass(sharedPreferences.getString(OFFLINE_USER_PASS, ""));
        datosOff.setPorcentajeComisionEmpleado(sharedPreferences.getFloat(OFFLINE_PORCENTAJE_COMISION, 0f));
        datosOff.setPermisoVentaRapida(sharedPreferences.getInt(OFFLINE_PERMISO_VENTA_RAPIDA, PERMISO_VENTA_CREDITO_NO));
        datosOff.setFechaUltimaConexion(DateManage.parseDateTimeSQL(sharedPreferences.getString(OFFLINE_ULTIMO_INICIO_SESION, "")));
        datosOff.setCobroTarjetaActiva(sharedPreferences.getInt(OFFLINE_COBRO_TARJETA_ACTIVA,1));
        datosOff.setFacturacionActiva(sharedPreferences.getInt(OFFLINE_FACTURA_ACTIVA, 1));

        String dataServicio = sharedPreferences.getString(SERVICIO_DATOS, "");
        WsItemTipoServicio dataInfoServicio=null;
        // Blank or whitespace-only JSON is skipped; a parse error is printed and leaves the
        // offline service unset.
        if (dataServicio.trim().length() > 0) {
            try {
                Log.d(getClass().getSimpleName(), "---//-**--//Datos recuperados de sesion SharedPreferences (Tipo Servicio): " + dataServicio);
                dataInfoServicio = gson.fromJson(dataServicio, WsItemTipoServicio.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataInfoServicio != null) {
                datosOff.setDatosServicio(dataInfoServicio);
            }
        }

        // The offline block is replaced on every load, and the employee id is then copied from it
        // into the session for immediate use.
        appSesion.setDatosSesionOffLine(datosOff);

        //Preparando datos rapidos offline
        appSesion.setIdEmpleado(datosOff.getIdEmpleado());


        String dataEmpresa = sharedPreferences.getString(EMPRESA_DATOS, "");
        WsItemSucursal datosEmpresa=null;
        // The company object is replaced only when the stored JSON parses to a non-null value;
        // otherwise any company already in the session stays.
        if (dataEmpresa.trim().length() > 0) {
            try {
                Log.d(getClass().getSimpleName(), "---//-**--//Datos recuperados de sesion SharedPreferences: " + dataEmpresa);
                datosEmpresa = gson.fromJson(dataEmpresa, WsItemSucursal.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (datosEmpresa != null) {
                appSesion.setDatosEmpresa(datosEmpresa);
            }
        }
    }

    /**
     * A null date removes the key, so the next loadPreferences sets the session's status time to
     * null. The commit result is logged as the success flag.
     */
    public void saveUltimaPeticionEstatus(Date tiempoUltimaPeticionEstatus) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (tiempoUltimaPeticionEstatus != null) {
            editor.putString(ULTIMA_PETICION_ESTATUS, DateManage.dateToSQLDateTime(tiempoUltimaPeticionEstatus));
        } else {
            editor.remove(ULTIMA_PETICION_ESTATUS);
        }
        boolean exito = editor.commit();

        Log.d("DatosSesionBO ::::::","Guardado en archivo de Sesion ULTIMA_PETICION_ESTATUS = "+tiempoUltimaPeticionEstatus+". Exito GUARDADO:"+exito+" AHORA: "+new Date());
    }

    /**
     * Same pattern as saveUltimaPeticionEstatus but for HR_ULTIMO_REGISTRO_UBICACION: a date is
     * stored in SQL datetime form, null removes the key, and the commit is synchronous.
     */
    public void saveUltimoRegistroUbicacion(Date tiempoUltimoRegistroUbicacion) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (tiempoUltimoRegistroUbicacion != null) {
            editor.putString(HR_ULTIMO_REGISTRO_UBICACION, DateManage.dateToSQLDateTime(tiempoUltimoRegistroUbicacion));
        } else {
            editor.remove(HR_ULTIMO_REGISTRO_UBICACION);
        }
        boolean exito = editor.commit();

        Log.d("DatosSesionBO ::::::","Guardado en archivo de Sesion HR_ULTIMO_REGISTRO_UBICACION = "+tiempoUltimoRegistroUbicacion+". Exito GUARDADO:"+exito+" AHORA: "+new Date());
    }


    /**
     * Writes one arbitrary key through the shared file with a synchronous commit; the instance's
     * own context is used to open it.
     */
    public void setSharedPrefString(Context context, String key, String data) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, because the getString default is null.
     */
    public String getSharedPrefString(Context context, String key) {
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null)
            return prefs.getString(key, null);
        else
            return "";
    }

    /**
     * Writes one int key with a synchronous commit; reading it back through getSharedPrefInt
     * yields 0 when it was never written.
     */
    public void setSharedPrefInt(Context context, String key, int data) {
        SharedPreferences preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, data);
        editor.commit();
    }

    public int getSharedPrefInt(Context context, String key) {
        SharedPreferences prefs = getSharedPreferences();
        if (prefs != null)
            return prefs.getInt(key, 0);
        else
            return 0;
    }

    /**
     * Opens the file in MODE_PRIVATE on each call through the application context. On the first
     * access it commits INITIALIZED=true, so later calls skip that write.
     */
    public SharedPreferences getSharedPreferences() {
        this.sharedPreferences = this.applicationContext.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!sharedPreferences.getBoolean(INITIALIZED, false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(INITIALIZED, true);
            editor.commit();
        }
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public DatosSesion getAppSesion() {
        return appSesion;
    }

    /**
     * Replaces the session reference, but the next savePreferences or loadPreferences reassigns it
     * from the application context.
     */
    public void setAppSesion(DatosSesion appSesion) {
        this.appSesion = appSesion;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * The activity given here is used the next time loadPreferences has to rebuild the printer
     * Device.
     */
    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
}
