/*
 * Holds the app-wide session state as plain fields with getters and setters, living as long as the
 * process because it is the Application instance. This covers the user, company, employee, device
 * location, the current order, pending return data, route, timer and config flags. Screens and
 * services share it by reading and writing these fields. At startup, onCreate touches the local
 * database, registers the object for activity callbacks, loads administration data and points
 * osmdroid at private folders. From then on, each started activity triggers a battery-saver check
 * that opens or closes DialogBattery.
 */
package com.alrerix.fensmovil.sesion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.vista.DialogBattery;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.WsItemTipoServicio;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.IConfigurationProvider;

public class DatosSesion extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "DatosSesion";
    /**
     * Created and used only in onCreate, where it is opened and closed once; no other method here
     * touches it.
     */
    private TpvMovilDataSource datasource;

    private User user;
    private WsItemSucursal datosEmpresa;
    private WsItemTipoServicio datosServicio;
    /**
     * Stays 0 until setIdEmpleado is called.
     */
    private int idEmpleado;
    private DispositivoEmpleado dispositivoEmpleado;
    private Device deviceP25;

    //Cada cuanto se actualiza el estatus del empleado
    private int tiempo_minutos_actualiza_estatus = 0;
    /**
     * Coordinates are kept as strings and start at "0" rather than null, so a reader gets a
     * numeric-looking value before any location has been stored.
     */
    private String dispositivo_latitud = "0";
    private String dispositivo_longitud = "0";

    /**
     * Null until setPedidoActual is called; callers must check before use.
     */
    private Venta pedidoActual;

    //Para validar devolucion
    private short idPositionDevolucion = -1;
    private int idConceptoDevolucion = 0;
    private double cantidadDevolucion = 0;
    private String descripcionDevolucion = "";
    private double precioDevolucion = 0;
    private String unidadDev = "PIEZA";

    /**
     * Starts null; getOfertasPendientes swaps null for an empty list on read.
     */
    private List<OfertaRegaloPendienteMovil> ofertasPendientes = null;

    private boolean rutaPausada = false;
    /**
     * Stays -1 until a route is set with setRutaActiva.
     */
    private int rutaActiva = -1;

    /**
     * Starts null; getListaLotes swaps null for an empty list on read.
     */
    private List<ExistenciaLoteEmpleado> listaLotes = null;

    private boolean printRazonSocial = true;
    private boolean printNombreComercial = true;

    /**
     * These flags only hold what callers set; nothing in this class starts or stops the work they
     * name.
     */
    private boolean servicioBackgroundConexionActivo = false;
    private boolean servicioDescargaProductos = false;
    private boolean servicioSyncPasoPasp = false;
    private String resultData = "";

    private boolean sincronizandoBitacora = false;

    //Datos de respaldo de sesion
    private DatosSesionOffLine datosSesionOffLine = null;

    /**
     * Defaults to 3 until setTipoAPK is called; this class gives the value no meaning of its own.
     */
    private int tipoAPK = 3;
    private boolean gpsActivo = true;

    /**
     * While this stays empty, transformUriWsSctPos returns null.
     */
    private String urlWS_SCTPOS = "";

    private boolean reporteRobo = false;

    private float porcentajeComisionEmpleado = 0f;

    /**
     * Null until a connection date is set.
     */
    private Date fechaUltimaConexion = null;

    private long tiempoSegundosConsultaGPS = 600L;

    private long tiempoEsperaServidor = 10000L;

    private long tiempoSaludoServidor = 10000L;

    private int facturacionActiva = 1;

    private int cobroTarjetaActiva = 1;

    private int tiempo_minutos_actualiza_estatus_recordatorio = 5;

    private float dispositivoBateriaPorcentaje = 0;

    /**
     * Null until the first status request time is recorded.
     */
    private Date tiempoUltimaPeticionEstatus = null;

    private int estatusCronometro = 0;
    private ClienteMovil clienteCronometro = null;

    /**
     * Both timer dates are filled when the application object is built, so they start non-null and
     * hold roughly the same instant.
     */
    private Date inicioCronometro = new Date();
    private Date finCronometro = new Date();

    private double dispositivoVelocidad = 0;
    private double dispositivoDireccion = 0;

    /**
     * Null until a location record time is stored.
     */
    private Date tiempoUltimoRegistroUbicacion = null;

    /**
     * MultiDex.install runs here, before onCreate, so classes kept in secondary dex files can load
     * when startup code needs them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Runs for each activity created after onCreate registers the callbacks, reloading
     * Administracion from AdministracionMovilBO every time. Any exception is swallowed, so the
     * activity is still created when the load fails.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LOG.logMessage(TAG, "onCreated");
        try{
            Administracion.INSTANCE.updateFromDto(new AdministracionMovilBO(this).getDatosAdministracion());
        }catch (Exception e){}
    }

    /**
     * Skips DialogBattery itself, so the dialog starting does not launch another copy of itself.
     * For other activities: on API 23+, if battery saver is on and the app is not exempt from
     * battery optimizations, DialogBattery is shown; otherwise any open one is finished.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        LOG.logMessage("-------- SE ABRIO LA ACTIVIDAD ", activity.getLocalClassName());
        if(!(activity instanceof DialogBattery)){
            // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip the
            // whole check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PowerManager myPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                String PackageName = this.getPackageName();
                if(myPowerManager.isPowerSaveMode() && !myPowerManager.isIgnoringBatteryOptimizations(PackageName)){
                    Intent intent = new Intent(activity, DialogBattery.class);
                    // The activity is started from the application context, not from an activity,
                    // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    // When no dialog has been recorded, the static reference is null; the
                    // NullPointerException is caught and printed, so the common case of no open
                    // dialog falls through here.
                    try{
                        DialogBattery.actividad.finish();
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Only logs; no state changes when an activity stops.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        LOG.logMessage("-------- SE SALIO DE LA ACTIVIDAD ", activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LOG.logMessage(TAG, "onSaveInstance");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The store is opened and closed at once and nothing is read here, so any work happens
        // inside the open call itself.
        datasource = new TpvMovilDataSource(this);
        //DATA BASE
        datasource.open();
        datasource.close();

        // Only activities created after this point reach onActivityCreated and onActivityStarted.
        this.registerActivityLifecycleCallbacks(this);
        try{
            // The same load as in onActivityCreated, done once at startup; a failure is ignored
            // and startup goes on.
            Administracion.INSTANCE.updateFromDto(new AdministracionMovilBO(this).getDatosAdministracion());
        }catch(Exception e){}
        try {
            // From Android 10, osmdroid's base and tile cache are put under getFilesDir(), since
            // access to shared external storage is limited there. mkdirs returns false when a
            // folder already exists, and that result is not checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                IConfigurationProvider config = Configuration.getInstance();
                File base = new File(getFilesDir(), "osmdroid");
                base.mkdirs();
                File tiles = new File(base, "tiles");
                tiles.mkdirs();
                config.setOsmdroidBasePath(base);
                config.setOsmdroidTileCache(tiles);
            }
        }catch (Exception e){}
    }

    /**
     * Parses urlWS_SCTPOS into a URL, or returns null when parsing fails. For example, the default
     * "" has no protocol, so new URL throws MalformedURLException and the method returns null.
     * Callers must check for null before connecting.
     */
    public URL transformUriWsSctPos(){
        URL url = null;
        try {
            url = new URL(getUrlWS_SCTPOS());
        } catch (MalformedURLException e){
            url = null;
        }
        return url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the user stored by setUser, which is null until that call.
     */
    public User getUser_2() {
        return user;
    }

    public String getDispositivo_latitud() {
        return dispositivo_latitud;
    }

    public void setDispositivo_latitud(String dispositivo_latitud) {
        this.dispositivo_latitud = dispositivo_latitud;
    }

    public String getDispositivo_longitud() {
        return dispositivo_longitud;
    }

    public void setDispositivo_longitud(String dispositivo_longitud) {
        this.dispositivo_longitud = dispositivo_longitud;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public Venta getPedidoActual() {
        return pedidoActual;
    }

    public void setPedidoActual(Venta pedidoActual) {
        this.pedidoActual = pedidoActual;
    }

    public DispositivoEmpleado getDispositivoEmpleado() {
        return dispositivoEmpleado;
    }

    public void setDispositivoEmpleado(DispositivoEmpleado dispositivoEmpleado) {
        this.dispositivoEmpleado = dispositivoEmpleado;
    }

    public WsItemSucursal getDatosEmpresa() {
        return datosEmpresa;
    }

    public void setDatosEmpresa(WsItemSucursal datosEmpresa) {
        this.datosEmpresa = datosEmpresa;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public boolean isServicioBackgroundConexionActivo() {
        return servicioBackgroundConexionActivo;
    }

    public void setServicioBackgroundConexionActivo(boolean servicioBackgroundConexionActivo) {
        this.servicioBackgroundConexionActivo = servicioBackgroundConexionActivo;
    }

    public int getTiempo_minutos_actualiza_estatus() {
        return tiempo_minutos_actualiza_estatus;
    }

    public void setTiempo_minutos_actualiza_estatus(int tiempo_minutos_actualiza_estatus) {
        this.tiempo_minutos_actualiza_estatus = tiempo_minutos_actualiza_estatus;
    }

    /**
     * Returns null until setDatosSesionOffLine stores an instance.
     */
    public DatosSesionOffLine getDatosSesionOffLine() {
        return datosSesionOffLine;
    }

    public void setDatosSesionOffLine(DatosSesionOffLine datosSesionOffLine) {
        this.datosSesionOffLine = datosSesionOffLine;
    }

    public WsItemTipoServicio getDatosServicio() {
        return datosServicio;
    }

    public void setDatosServicio(WsItemTipoServicio datosServicio) {
        this.datosServicio = datosServicio;
    }

    public int getTipoAPK() {
        return tipoAPK;
    }

    public void setTipoAPK(int tipoAPK) {
        this.tipoAPK = tipoAPK;
    }

    public boolean isGpsActivo() {
        return gpsActivo;
    }

    public void setGpsActivo(boolean gpsActivo) {
        this.gpsActivo = gpsActivo;
    }

    public String getUrlWS_SCTPOS() {
        return urlWS_SCTPOS;
    }

    public void setUrlWS_SCTPOS(String urlWS_SCTPOS) {
        this.urlWS_SCTPOS = urlWS_SCTPOS;
    }

    public boolean isReporteRobo() {
        return reporteRobo;
    }

    public void setReporteRobo(boolean reporteRobo) {
        this.reporteRobo = reporteRobo;
    }

    public float getPorcentajeComisionEmpleado() {
        return porcentajeComisionEmpleado;
    }

    public void setPorcentajeComisionEmpleado(float porcentajeComisionEmpleado) {
        this.porcentajeComisionEmpleado = porcentajeComisionEmpleado;
    }

    /**
     * The value is a short, so callers holding an int must cast it; -1 is returned until a
     * position is set.
     */
    public short getIdPositionDevolucion() {
        return idPositionDevolucion;
    }

    public void setIdPositionDevolucion(short idPositionDevolucion) {
        this.idPositionDevolucion = idPositionDevolucion;
    }

    public int getIdConceptoDevolucion() {
        return idConceptoDevolucion;
    }

    public void setIdConceptoDevolucion(int idConceptoDevolucion) {
        this.idConceptoDevolucion = idConceptoDevolucion;
    }

    public double getCantidadDevolucion() {
        return cantidadDevolucion;
    }

    public void setCantidadDevolucion(double cantidadDevolucion) {
        this.cantidadDevolucion = cantidadDevolucion;
    }

    public String getDescripcionDevolucion() {
        return descripcionDevolucion;
    }

    public void setDescripcionDevolucion(String descripcionDevolucion) {
        this.descripcionDevolucion = descripcionDevolucion;
    }

    public Date getFechaUltimaConexion() {
        return fechaUltimaConexion;
    }

    public void setFechaUltimaConexion(Date fechaUltimaConexion) {
        this.fechaUltimaConexion = fechaUltimaConexion;
    }

    public long getTiempoSegundosConsultaGPS() {
        return tiempoSegundosConsultaGPS;
    }

    public void setTiempoSegundosConsultaGPS(long tiempoSegundosConsultaGPS) {
        this.tiempoSegundosConsultaGPS = tiempoSegundosConsultaGPS;
    }

    public boolean isPrintRazonSocial() {
        return printRazonSocial;
    }

    public void setPrintRazonSocial(boolean printRazonSocial) {
        this.printRazonSocial = printRazonSocial;
    }

    public boolean isPrintNombreComercial() {
        return printNombreComercial;
    }

    public void setPrintNombreComercial(boolean printNombreComercial) {
        this.printNombreComercial = printNombreComercial;
    }

    public int getFacturacionActiva() {
        return facturacionActiva;
    }

    public void setFacturacionActiva(int facturacionActiva) {
        this.facturacionActiva = facturacionActiva;
    }

    public int getCobroTarjetaActiva() {
        return cobroTarjetaActiva;
    }

    public void setCobroTarjetaActiva(int cobroTarjetaActiva) {
        this.cobroTarjetaActiva = cobroTarjetaActiva;
    }

    public boolean isSincronizandoBitacora() {
        return sincronizandoBitacora;
    }

    public void setSincronizandoBitacora(boolean sincronizandoBitacora) {
        this.sincronizandoBitacora = sincronizandoBitacora;
    }

    public boolean isServicioDescargaProductos() {
        return servicioDescargaProductos;
    }

    public void setServicioDescargaProductos(boolean servicioDescargaProductos) {
        this.servicioDescargaProductos = servicioDescargaProductos;
    }

    public int getTiempo_minutos_actualiza_estatus_recordatorio() {
        return tiempo_minutos_actualiza_estatus_recordatorio;
    }

    public void setTiempo_minutos_actualiza_estatus_recordatorio(int tiempo_minutos_actualiza_estatus_recordatorio) {
        this.tiempo_minutos_actualiza_estatus_recordatorio = tiempo_minutos_actualiza_estatus_recordatorio;
    }

    public float getDispositivoBateriaPorcentaje() {
        return dispositivoBateriaPorcentaje;
    }

    public void setDispositivoBateriaPorcentaje(float dispositivoBateriaPorcentaje) {
        this.dispositivoBateriaPorcentaje = dispositivoBateriaPorcentaje;
    }

    public Date getTiempoUltimaPeticionEstatus() {
        return tiempoUltimaPeticionEstatus;
    }

    public void setTiempoUltimaPeticionEstatus(Date tiempoUltimaPeticionEstatus) {
        this.tiempoUltimaPeticionEstatus = tiempoUltimaPeticionEstatus;
    }

    public long getTiempoEsperaServidor() {
        return tiempoEsperaServidor;
    }

    public void setTiempoEsperaServidor(long tiempoEsperaServidor) {
        this.tiempoEsperaServidor = tiempoEsperaServidor;
    }

    public long getTiempoSaludoServidor() {
        return tiempoSaludoServidor;
    }

    public void setTiempoSaludoServidor(long tiempoSaludoServidor) {
        this.tiempoSaludoServidor = tiempoSaludoServidor;
    }

    /**
     * Starts at 0; the class only stores the value and does not check its range.
     */
    public int getEstatusCronometro() {
        return estatusCronometro;
    }

    public void setEstatusCronometro(int estatusCronometro) {
        this.estatusCronometro = estatusCronometro;
    }

    public ClienteMovil getClienteCronometro() {
        return clienteCronometro;
    }

    public void setClienteCronometro(ClienteMovil clienteCronometro) {
        this.clienteCronometro = clienteCronometro;
    }

    public Date getInicioCronometro() {
        return inicioCronometro;
    }

    public void setInicioCronometro(Date inicioCronometro) {
        this.inicioCronometro = inicioCronometro;
    }

    public Date getFinCronometro() {
        return finCronometro;
    }

    public void setFinCronometro(Date finCronometro) {
        this.finCronometro = finCronometro;
    }

    public double getPrecioDevolucion() {
        return precioDevolucion;
    }

    public void setPrecioDevolucion(double precioDevolucion) {
        this.precioDevolucion = precioDevolucion;
    }

    public boolean isRutaPausada() {
        return rutaPausada;
    }

    public void setRutaPausada(boolean rutaPausada) {
        this.rutaPausada = rutaPausada;
    }

    public int getRutaActiva() {
        return rutaActiva;
    }

    public void setRutaActiva(int rutaActiva) {
        this.rutaActiva = rutaActiva;
    }

    public boolean isServicioSyncPasoPasp() {
        return servicioSyncPasoPasp;
    }

    public void setServicioSyncPasoPasp(boolean servicioSyncPasoPasp) {
        this.servicioSyncPasoPasp = servicioSyncPasoPasp;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    public double getDispositivoVelocidad() {
        return dispositivoVelocidad;
    }

    public void setDispositivoVelocidad(double dispositivoVelocidad) {
        this.dispositivoVelocidad = dispositivoVelocidad;
    }

    public double getDispositivoDireccion() {
        return dispositivoDireccion;
    }

    public void setDispositivoDireccion(double dispositivoDireccion) {
        this.dispositivoDireccion = dispositivoDireccion;
    }

    public Date getTiempoUltimoRegistroUbicacion() {
        return tiempoUltimoRegistroUbicacion;
    }

    public void setTiempoUltimoRegistroUbicacion(Date tiempoUltimoRegistroUbicacion) {
        this.tiempoUltimoRegistroUbicacion = tiempoUltimoRegistroUbicacion;
    }

    /**
     * Never returns null: a null field is replaced by a new empty ArrayList, which is stored.
     * Items added to the returned list therefore stay in the session.
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if(listaLotes == null){
            listaLotes = new ArrayList<>();
        }
        return listaLotes;
    }

    /**
     * The given list is stored as is, so later changes the caller makes to it show up here. After
     * passing null, the next get returns a fresh empty list.
     */
    public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
        this.listaLotes = listaLotes;
    }

    /**
     * Same lazy rule as getListaLotes: a null field becomes a stored empty list, so callers can
     * add to the result directly.
     */
    public List<OfertaRegaloPendienteMovil> getOfertasPendientes() {
        if(ofertasPendientes == null){
            ofertasPendientes = new ArrayList<>();
        }
        return ofertasPendientes;
    }

    /**
     * Stores the reference as given; null is allowed and becomes an empty list on the next get.
     */
    public void setOfertasPendientes(List<OfertaRegaloPendienteMovil> ofertasPendientes) {
        this.ofertasPendientes = ofertasPendientes;
    }

    /**
     * Returns "PIEZA" until setUnidadDev is called.
     */
    public String getUnidadDev() {
        return unidadDev;
    }

    public void setUnidadDev(String unidadDev) {
        this.unidadDev = unidadDev;
    }
}
