/*
 * Runs a background Android service that uploads locally stored records to the server, such as
 * clients, orders, payments, GPS positions, returns, forms and timers. A pass starts from
 * onStartCommand extras or, below API 23, from a Timer whose ticks are posted to the main thread.
 * syncAll calls the sincronizar* steps in a fixed order. Each step asks its DAO or BO for pending
 * rows, starts a web-service task for the first row or a small batch, and returns the pending
 * count. A positive count short-circuits the chain, so each pass starts at most one upload. Only a
 * pass where every step finds nothing clears the step-by-step flag and publishes the accumulated
 * results text to the shared DatosSesion.
 */
package com.alrerix.fensmovil.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroCheckMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMediaMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.AutoCargaCombustibleMovilDaoImpl;
import com.alrerix.fensmovil.dao.AutoRegistroCheckDaoImpl;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CronometroMovilDaoImpl;
import com.alrerix.fensmovil.dao.CuentaDineroDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.PedidoAlmacenMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoEvidenciaEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoIncidenteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.dao.PosicionGpsMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dao.PuntoInteresMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroCheckMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaPorcentajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.AutoCargaCombustibleMovil;
import com.alrerix.fensmovil.dto.AutoRegistroCheckMovil;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.CuentaDineroMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.dto.RegistroCheckMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMediaMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.SetAcumuladoresUsados;
import com.alrerix.fensmovil.services.servicesRetrofit.WsActualizarUbicacionNuevo;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaAbono;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaClienteCobranzaCobro;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCrearPedidoAlmacen;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraAbonoPedido;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraClienteCobranzaPedido;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCronometro;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetDevolucion;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetPedidoVirtuales;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetPorcentajeRuta;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetVisitaCliente;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.diagnostico.DiagnosticoActivity;
import com.alrerix.sgfens.ws.request.WsItemDevolucionProductosRequest;
import com.alrerix.sgfens.ws.request.WsItemRegistroVisitaRequest;
import com.alrerix.sgfens.ws.response.WsItemPaquete;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A started-only service whose instance fields are shared by the timer path, onStartCommand and
 * every sincronizar* step. Service callbacks and the handler posts below all run on the main
 * thread, so these fields are read and written from that one thread.
 */
public class SyncPedidosAndCobranzaService extends Service {

    /**
     * Tied to the main looper so that work posted from the Timer's background thread in onCreate
     * runs on the UI thread, where the Toasts raised by the sync steps can be shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Supplies the sync interval, in minutes, that onCreate converts to milliseconds.
     */
    private Configuration appConfig = new Configuration(this);
    /**
     * Period between timer ticks in milliseconds. The one-hour default (60 * 60 * 1000 = 3,600,000
     * ms) is replaced in onCreate by the configured value. Because the field is static, the last
     * value computed is shared by every instance of this service.
     */
    private static long UPDATE_INTERVAL = 60 * 60 * 1000;

    /**
     * Diagnostic text grown by addString on each syncAll call. It is passed to DiagnosticoActivity
     * by the steps that open it, and copied into DatosSesion when a pass finds nothing pending.
     */
    private String results = "";


    /**
     * Step-by-step mode, turned on by the pasopaso extra. In a user-forced sync, the first step
     * that reaches its diagnostic branch opens DiagnosticoActivity and clears this flag, so the
     * screen opens at most once each time the flag is set. Five steps take that branch when
     * nothing is pending; the acumuladores step takes it when something is pending.
     */
    private boolean pasoPaso = false;

    /**
     * Created with the instance, scheduled only below API 23, and cancelled in _shutdownService.
     */
    private Timer timer = new Timer();

    /**
     * Returning null makes the service start-only: clients cannot bind to it and can only start it
     * with an Intent carrying the extras read in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Computes the timer period and, on devices below API 23, schedules the periodic sync. On API
     * 23 and above nothing is scheduled here, and syncs run only when onStartCommand receives a
     * trigger extra.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Converts the configured minutes to milliseconds using long arithmetic. For example, a
        // setting of 15 gives 15 * 60 = 900 seconds, and 900 * 1000 = 900,000 ms.
        // Timer.scheduleAtFixedRate rejects a period that is not positive, so the setting must be
        // at least 1.
        UPDATE_INTERVAL = (appConfig.getTimerSyncPedidosCobranza()*60L)*1000L;
        if(Build.VERSION.SDK_INT<23) {
            // The first tick fires 75,000 ms after creation and later ones every UPDATE_INTERVAL
            // ms. With fixed-rate scheduling, periods are measured from the planned start times,
            // so a late tick is followed by catch-up ticks.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread. Posting to mHandler moves the
                    // entire sync onto the main thread, which the Toast calls inside the steps
                    // require.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // When the session is set to work offline (value 1), the tick only
                            // logs and skips the whole pass.
                            if (Administracion.INSTANCE.getTrabajarFueraLinea() == 1) {
                                Log.d("Trabajando fuera de lin", "Offline :(");
                            } else {
                                // The cast succeeds only because the app's Application object is a
                                // DatosSesion. The setters mark a background step-by-step pass as
                                // running and clear the previous result text; syncAll resets the
                                // flag and stores the new text once a pass finds nothing pending.
                                datosSesion = (DatosSesion) getApplicationContext();
                                datosSesion.setServicioSyncPasoPasp(true);
                                datosSesion.setResultData("");
                                datosSesion.setServicioBackgroundConexionActivo(false);
                                // quitarErroresConsola is called on the order and payment DAOs
                                // before syncAll runs. This puts it ahead of the order and payment
                                // queries, which select only rows with error_consola=0.
                                new PedidoMovilDaoImpl(SyncPedidosAndCobranzaService.this).quitarErroresConsola();
                                new CobranzaAbonoMovilDaoImpl(SyncPedidosAndCobranzaService.this).quitarErroresConsola();
                                // Runs as a non-forced sync, so the steps post none of their
                                // status notifications and never open the diagnostic screen.
                                syncAll(false, "");
                            }

                        }
                    });
                }
            }, 75 * 1000, UPDATE_INTERVAL);
        }
    }

    /**
     * Dispatches on the forzarActualizacion extra. "true" runs a user-forced full pass with
     * notifications, "devs" sends only pending returns, and "worker" repeats the timer's
     * non-forced pass; any other value does nothing beyond the pasopaso check. START_STICKY asks
     * Android to recreate the service after it is killed. Such a restart delivers a null intent,
     * which throws inside the try and is only logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String forzarActualizacion = StringManage.getValidString(intent.getStringExtra("forzarActualizacion"));
            // pasoPaso is turned on only here. A value other than "true" leaves any earlier
            // setting in place.
            if (StringManage.getValidString(intent.getStringExtra("pasopaso")).equals("true")) {
                pasoPaso = true;
            }
            // The user-forced pass shows a toast and clears console errors on orders only, not on
            // payments. It then runs every step with sincronizacionForzadaUsuario=true, so the
            // steps post their status notifications.
            if (forzarActualizacion.equals("true")) {
                Toast.makeText(this, "Sincronizando...", Toast.LENGTH_SHORT).show();
                new PedidoMovilDaoImpl(this).quitarErroresConsola();
                syncAll(true, "");
                Log.d(getClass().getSimpleName(), forzarActualizacion);
            }
            // Runs only the returns step, non-forced, and ignores the count it returns.
            if (forzarActualizacion.equals("devs")) {
                sincronizarDevoluciones(false);
            }
            // Same sequence as the timer tick in onCreate, but without the offline-mode check, so
            // a worker trigger syncs even when the session is set to work offline.
            if (forzarActualizacion.equals("worker")) {
                datosSesion = (DatosSesion) getApplicationContext();
                datosSesion.setServicioSyncPasoPasp(true);
                datosSesion.setResultData("");
                datosSesion.setServicioBackgroundConexionActivo(false);
                new PedidoMovilDaoImpl(this).quitarErroresConsola();
                new CobranzaAbonoMovilDaoImpl(this).quitarErroresConsola();
                syncAll(false, "");
            }
        } catch (Exception e) {
            // Any failure, including reading extras from a null intent, is logged and swallowed,
            // so the method still returns START_STICKY.
            Log.d("Error:" + getClass().toString(), "" + e.toString());
        }
        return START_STICKY;
    }

    /**
     * Cancelling the Timer stops future ticks. A task already posted to mHandler still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        _shutdownService();
    }

    /**
     * Timer.cancel discards the scheduled ticks and lets the Timer thread end. A cancelled Timer
     * cannot be rescheduled, so restarting the periodic sync needs a new service instance.
     */
    private void _shutdownService() {
        if (timer != null) timer.cancel();
    }


    /**
     * Appends to the diagnostic text. Nothing in this class resets it, so text from every syncAll
     * call made during the instance's life accumulates.
     */
    public void addString(String resultado){
        results+=resultado;

    }

    /**
     * Records the caller's result text, then walks the steps in order using short-circuit &&. The
     * first step that returns a positive count ends the evaluation, and later steps wait for
     * another call. For example, if clients and orders return 0 but GPS finds 100 positions,
     * cronometro and every step after it are not evaluated this time. The order of the chain
     * therefore sets the priority among record types.
     */
    public void syncAll(boolean sincronizacionForzadaUsuario, String result){
        addString(result);
        Log.d(":::::::::::", "results "+results);
        // Every step receives the same forced flag. Cancelled payments are sent before new
        // payments, and cancelled client collections come last, after the new ones.
        // sincronizaPorcentaje, the two download methods and sincronizarPaquetes are not part of
        // this chain.
        if(
                sincronizarClientes(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarPedidosEnviar(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarUbicacionesGps(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarCronometro(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarCobrosCancelados(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarCobranza(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarDevoluciones(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarCompraCreditos(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarGastos(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarCuentaDinero(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarProveedores(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarProveedorProdcutos(sincronizacionForzadaUsuario)<=0 &&
                        sincronizarPuntos(sincronizacionForzadaUsuario)<=0 &&
                        sincronizaPedidoAlmacen(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarPedidoVirtual(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarCotizacionEnviar(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarIncidentes(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarRegistroVisitaCliente(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarRegistroVisitaClienteMedia(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarEvidencias(sincronizacionForzadaUsuario )<=0 &&
                        sincronizarAutoRegistroCheck(sincronizacionForzadaUsuario )<=0 &&
                        sincronizarAutoCarga(sincronizacionForzadaUsuario )<=0 &&
                        sincronicarHistorialPromocionCliente(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarOfertasPendientes(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarCheck(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarFormularios(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarFormularioImagen(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarAcumulacionProducto(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarAcumuladoresUsados(sincronizacionForzadaUsuario) <= 0 &&
                        sincronicarCambioFisico(sincronizacionForzadaUsuario) <= 0 &&
                        sincronizarClienteCobranza(sincronizacionForzadaUsuario) <= 0&&
                        sincronizarClienteCobranzaCancelados(sincronizacionForzadaUsuario) <= 0

        ){
            // Reached only when every step reported nothing pending. It clears the step-by-step
            // running flag set by the timer and worker paths and stores the accumulated results
            // text for other screens to read.
            if(datosSesion!=null){
                datosSesion.setServicioSyncPasoPasp(false);
                datosSesion.setResultData(results);
            }

        }

    }

    /**
     * Request items built by sincronizarDevoluciones for its latest batch of at most five returns,
     * handed whole to WsSetDevolucion.
     */
    private WsItemDevolucionProductosRequest[] datos;
    private WsItemPaquete[] paquetes;
    private WsItemRegistroVisitaRequest[] visitas;
    /**
     * Shared session object. The timer and worker paths fill it by casting the application
     * context. The virtual-order and cronometro steps do the same when it is null, while the
     * returns step rebuilds it from saved preferences.
     */
    DatosSesion datosSesion;

    /**
     * Non-forced shortcut for sending the next pending order.
     */
    public int sincronizarPedidosEnviar(){
        return sincronizarPedidosEnviar(false);
    }

    /**
     * Selects physical-exchange headers with no server id yet (id below 1) and sends only the
     * first, together with its detail rows. The returned count covers every pending header, so
     * each call stops the chain while any header remains.
     */
    public int sincronicarCambioFisico(boolean sincronizacionForzadaUsuario){
        int regXSinc = 0;
        CambioFisicoDaoImpl cambioFisicoDao = new CambioFisicoDaoImpl(this);
        List<CambioFisicoMovil> cambioFisicoMList = new ArrayList<>();
        // Raw-typed list for the first header's detail rows. It stays empty when there are no
        // headers or when a query fails.
        List cambioFisicoDList = new ArrayList<>();

        try {

            cambioFisicoMList = cambioFisicoDao.findByDynamicWhere("id_cambio_fisico_server < 1" );
            if(cambioFisicoMList.size() > 0) {
                regXSinc = cambioFisicoMList.size();
                CambioFisicoDetalleDaoImpl cambioFisicoDetalleDao = new CambioFisicoDetalleDaoImpl( this );
                // Details are loaded for header 0 only, matching the single header handed to the
                // task below; the detail rows are matched on that header's mobile id.
                cambioFisicoDList = cambioFisicoDetalleDao.findByDynamicWhere("id_cambio_fisico_movil = " + cambioFisicoMList.get( 0 ).getIdCambioFisicoMovil() );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With nothing pending, a forced sync posts a zero-count notification; a non-forced one
        // stays silent. Most steps below follow this pattern.
        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Cambios fisicos", "Cambios fisicos enviada al servidor", R.drawable.evc_devolucion, null);
            }
        }

        if(regXSinc>0){
            List<CambioFisicoMovil> cambioFisicoLista= new ArrayList<CambioFisicoMovil>();
            cambioFisicoLista.add(cambioFisicoMList.get(0)); // Para enviar uno a la vez...
            CallWsTask_InsertaActualizaCambiosFisicos call = new CallWsTask_InsertaActualizaCambiosFisicos();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaActualizaCambiosFisicos.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setCambioFisicoMovil( cambioFisicoMList.get(0) );
            call.setCambioFisicoDetalleMovilList( cambioFisicoDList );
            call.execute();
        }


        return regXSinc;

    }

    /**
     * Promotion-history rows whose server id is 0 or negative are not yet on the server. Only the
     * first is wrapped in a one-element list for the task, while the returned count is the whole
     * backlog.
     */
    public int sincronicarHistorialPromocionCliente(boolean sincronizacionForzadaUsuario){
        HistorialPromocionClienteMovilDaoImpl historialDao = new HistorialPromocionClienteMovilDaoImpl(this);
        List<HistorialPromocionCliente> regList = new ArrayList<>();
        int regXSinc = 0;
        try {

            regList = historialDao.findByDynamicWhere(
                             "id_server_historial_promo_cliente <= 0 "
            );
            regXSinc =  regList.size();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Historial promociones", "Historial promociones enviada al servidor", R.drawable.evc_devolucion, null);
            }
        }

        if(regXSinc>0){
            List<HistorialPromocionCliente> regDto= new ArrayList<HistorialPromocionCliente>();
            Log.v("SincronizarHistorial", "SINCRONIZANDO HISTORIAL ELEMENTOS TOTALES: "+regList.size());
            regDto.add(regList.get(0)); // Para enviar uno a la vez...
            CallWsTask_InsertaHistorialPromociones call = new CallWsTask_InsertaHistorialPromociones();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaHistorialPromociones.PARENT_ACTIVITY_BG);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setListHistorial(regDto);
            call.execute();
        }


        return regXSinc;
    }

    /**
     * Selects rows never sent (server id 0 or below) or edited since (modificado=1), so an
     * accumulation already on the server is sent again after a local change. One row goes per
     * call.
     */
    public int sincronizarAcumulacionProducto(boolean sincronizacionForzadaUsuario){
        ProductoAcumulacionDaoImpl accmDao = new ProductoAcumulacionDaoImpl(this);
        List<ProductoAcumulacionMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {

            regList = accmDao.findByDynamicWhere(
                    "id_server_acumulacion <= 0 OR modificado = 1 "
            );
            regXSinc =  regList.size();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Acumulacion de productos", "Acumulacion de productos enviada al servidor", R.drawable.evc_devolucion, null);
            }
        }

        if(regXSinc>0){
            List<ProductoAcumulacionMovil> regDto= new ArrayList<ProductoAcumulacionMovil>();
            Log.v("SincronizarAcumulacion", "SINCRONIZANDO ACUMULACION ELEMENTOS TOTALES: "+regList.size());
            regDto.add(regList.get(0)); // Para enviar una a la vez...
            CallWsTask_InsertaAcumulacionProducto call = new CallWsTask_InsertaAcumulacionProducto();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaAcumulacionProducto.PARENT_ACTIVITY_BG);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setListAcumulacion(regDto);
            call.execute();
        }


        return regXSinc;
    }

    /**
     * Follows the same pattern as the chained steps. The first route-percentage row that lacks a
     * server id or was modified goes to WsSetPorcentajeRuta. A forced call with nothing pending
     * posts a notification and a completion Toast.
     */
    public int sincronizaPorcentaje(boolean sincronizacionForzadaUsuario){
        RutaPorcentajeMovilDaoImpl rutasDao = new RutaPorcentajeMovilDaoImpl(this);
        List<RutaPorcentajeMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = rutasDao.findByDynamicWhere(
                    " id_server_ruta_porcentaje<1 OR modificado=1 "
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }



        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Registros Porcentajes por Enviar a Servidor", "Registros Porcentajes enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
            }
        }

        if(regXSinc>0){
            WsSetPorcentajeRuta call =  new WsSetPorcentajeRuta();
            call.setApplicationContext(this);
            call.setRutaPorcentajeMovil(regList.get(0));
            call.setParent_activity_id(WsSetPorcentajeRuta.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Sends the first attendance check record that lacks a server id or is marked modified. The
     * task variant depends on the record's check-out time.
     */
    public int sincronizarCheck(boolean sincronizacionForzadaUsuario){
        RegistroCheckMovilDaoImpl registroDao = new RegistroCheckMovilDaoImpl(this);
        List<RegistroCheckMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = registroDao.findByDynamicWhere(
                    " id_server_registro<1 OR modificado=1 "
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }



        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Registros checks por Enviar a Servidor", "Registros Checks enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
            }
        }

        if(regXSinc>0){
            CallWSTask_EmpleadoCheck registrarCheck =  new CallWSTask_EmpleadoCheck();
            registrarCheck.setApplicationContext(this);
            registrarCheck.setRegistroCheckMovil(regList.get(0));
            registrarCheck.setParent_activity_id(CallWSTask_EmpleadoCheck.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            // With no check-out time the record is sent as an entry. Once its check-out time is
            // filled it is sent as an exit instead.
            if(regList.get(0).getFechaHoraCheckOut() == null){
                //Se envia Check in
                registrarCheck.setTipoCheck(RegistroCheckMovilBO.TIPO_REGISTRO_ENTRADA);
            }
            else {
                //Se envia Check out
                registrarCheck.setTipoCheck(RegistroCheckMovilBO.TIPO_REGISTRO_SALIDA);
            }

            registrarCheck.execute();
        }
        return regXSinc;
    }

    /**Metodo sync de ofertas pendientes por sincronizar.
     * @param sincronizacionForzadaUsuario
     * @return regXSinc
     */
    public int sincronizarOfertasPendientes(boolean sincronizacionForzadaUsuario){
        // Both locals start null. If the DAO or the query throws, regXSinc stays 0, so regList is
        // never dereferenced below.
        OfertaPendienteDaoImpl daoImpl = null;
        List<OfertaRegaloPendienteMovil> regList = null;
        int regXSinc = 0;
        try {
            daoImpl = new OfertaPendienteDaoImpl(getApplicationContext());
            // Pending offers are marked by the id -1 or by MODIFICADO=1. This step posts no
            // notification in either forced or non-forced calls; it only logs the count.
            regList = daoImpl.findByDynamicWhere(" ID_OFERTA_PENDIENTE=-1 OR MODIFICADO=1");
            regXSinc =  regList.size();
        } catch (Exception e) {
            Log.w("PendienteException", e.toString());
        }
        if(regXSinc>0){
            Log.v("syncOfertasPendientes", "SINCRONIZANDO HISTORIAL ELEMENTOS TOTALES: "+regList.size());
            CallWsTask_InsertaOfertasPendientes call = new CallWsTask_InsertaOfertasPendientes();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaOfertasPendientes.PARENT_ACTIVITY_BG);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setListaPendiente(regList.get(0));
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Sends one delivery evidence per call. Before sending, an evidence whose order id is still 0
     * or below takes the server id currently held by its local order, found through the evidence's
     * mobile order id.
     */
    public int sincronizarEvidencias(boolean sincronizacionForzadaUsuario){
        int regXSinc = 0;
        Log.d(getClass().getSimpleName(), "sincronizarEvidencias: Entra");
        PedidoEvidenciaEntregaMovilDaoImpl evidenciaEntregaDao = new PedidoEvidenciaEntregaMovilDaoImpl(this);
        List<PedidoEvidenciaEntregaMovil> evidenciaEntregaMList= new ArrayList<>();
        PedidoEvidenciaEntregaMovil evidenciaEntregaM = null;
        try {

            evidenciaEntregaMList = evidenciaEntregaDao.findByDynamicWhere("id_server_evidencia_entrega < 1");
            regXSinc = evidenciaEntregaMList.size();
            if(regXSinc > 0){
                evidenciaEntregaM = evidenciaEntregaMList.get(0);
                // The id is set on the in-memory object only, and nothing is written back here.
                // The lookup therefore repeats each time this evidence is picked.
                if(evidenciaEntregaM.getIdPedido() <= 0){
                    PedidoMovilBO pedidoMovilBo = new PedidoMovilBO(this,evidenciaEntregaM.getIdPedidoMovil());
                    PedidoMovil pedidoMovil = pedidoMovilBo.getPedidoMovil();
                    evidenciaEntregaM.setIdPedido(pedidoMovil.getIdServerPedido());
                }

            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "sincronizarEvidencias: Error");
            e.printStackTrace();
        }
        Log.d(getClass().getSimpleName(), "sincronizarEvidencias: size -> " +regXSinc);
        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Evidencias por Enviar a Servidor", "Evidencias enviados a servidor", R.drawable.evc_devolucion, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
                // In step-by-step mode the diagnostic screen opens with the results text collected
                // so far. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                // context. Clearing pasoPaso keeps later steps from opening the screen again.
                if(pasoPaso){

                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }

        }

        if(regXSinc>0){
            Log.d(getClass().getSimpleName(), "sincronizarEvidencias: Se intenta enviar ->>>>");
            CallWsTask_InsertPedidoEvidenciaEntrega call = new CallWsTask_InsertPedidoEvidenciaEntrega();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertPedidoEvidenciaEntrega.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setEvidenciaEntregaMovil(evidenciaEntregaMList.get(0)); // Para enviar una evidencia a la vez...
            call.execute();
        }
        return regXSinc;

    }

    /**Sincronizacion de los registro pendientes en la BD
     * @param sincronizacionForzadaUsuario*/
    public int sincronizarAutoCarga(boolean sincronizacionForzadaUsuario){
        // Fuel-load rows without a server id (below 1) are sent one per call. The query has no
        // modificado condition, so a row is not sent again after a local edit.
        AutoCargaCombustibleMovilDaoImpl autoCargaDao = new AutoCargaCombustibleMovilDaoImpl(this);
        List<AutoCargaCombustibleMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = autoCargaDao.findByDynamicWhere(
                    " id_server_auto_carga_combustible<1"
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Carga de combustible por Enviar a Servidor", "Carga de combustible enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
                if(pasoPaso){
                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }
        }

        if(regXSinc>0){
            CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado call= new CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado();
            call.setApplicationContext(this);
            call.setAutoCargaCombustibleMovil(regList.get(0));
            call.setParent_activity_id(CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);

            call.execute();
        }
        return regXSinc;
    }

    /**Metodo de sincronizacion de AutoRegistroCheck
     * @param sincronizacionForzadaUsuario
     * @return index el total de registros sincronizables
     * */
    public int sincronizarAutoRegistroCheck(boolean sincronizacionForzadaUsuario){
        AutoRegistroCheckDaoImpl autoCheckDao = new AutoRegistroCheckDaoImpl(this);
        List<AutoRegistroCheckMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            // Only auto check rows without a server id qualify. The first is sent, and the rest
            // wait for later calls while the returned count keeps the chain stopped.
            regList = autoCheckDao.findByDynamicWhere(
                    " id_server_auto_registro_check<1");
            regXSinc =  regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Registros check por Enviar a Servidor", "Registros check enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
                if(pasoPaso){
                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }

        }

        if(regXSinc>0){
            CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado call= new CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado();
            call.setApplicationContext(this);
            call.setAutoRegistroCheckMovil(regList.get(0));
            call.setParent_activity_id(CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);

            call.execute();
        }
        return regXSinc;
    }

    /**
     * Sends the first order incident that lacks a server id or is marked modified. A forced call
     * with nothing pending shows the completion toast and, in step-by-step mode, the diagnostic
     * screen.
     */
    public int sincronizarIncidentes(boolean sincronizacionForzadaUsuario){
        PedidoIncidenteMovilDaoImpl incidenteDao = new PedidoIncidenteMovilDaoImpl(this);
        List<PedidoIncidenteMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = incidenteDao.findByDynamicWhere(
                    " id_server_incidente<1 OR modificado=1 "
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }



        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Incidentes por Enviar a Servidor", "Incidentes enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
                if(pasoPaso){
                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }

        }

        if(regXSinc>0){
            CallWsTask_EnviarIncidentePedido call =  new CallWsTask_EnviarIncidentePedido();
            call.setApplicationContext(this);
            call.setIncidenteMovil(regList.get(0));
            call.setParent_activity_id(CallWsTask_EnviarIncidentePedido.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Unlike most steps, the forced notification and the diagnostic screen fire when rows are
     * pending, not when none are. The notification carries the pending count, for example "3
     * Acumuladores Usados por Enviar a Servidor".
     */
    public int sincronizarAcumuladoresUsados(boolean sincronizacionForzadaUsuario){
        AcumuladoresUsadosDaoImpl acumuladoresDao = new AcumuladoresUsadosDaoImpl(this);
        List<AcumuladoresUsadosMovil> acumuladoresUsadosMovilList = new ArrayList<>();
        int regXSinc = 0;

        try{

            acumuladoresUsadosMovilList = acumuladoresDao.findDynamicWhere(
               " modificado = 1 OR id_acumulador_usado_server <= 0"
            );
            regXSinc = acumuladoresUsadosMovilList.size();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(regXSinc > 0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Acumuladores Usados por Enviar a Servidor", "Acumuladores Usados por enviar al servidor", R.drawable.ic_battery, null);

                if(pasoPaso){
                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }
            // This task takes its context, parent id, first pending row and forced flag through
            // its constructor instead of setters. The parent id comes from a Kotlin companion
            // getter.
            SetAcumuladoresUsados call = new  SetAcumuladoresUsados(this, SetAcumuladoresUsados.Companion.getPARENT_ACTIVITY_BACKGROUD_SERVICE(), acumuladoresUsadosMovilList.get(0), sincronizacionForzadaUsuario);
            call.execute();
        }


        return  regXSinc;
    }


    /**
     * Quotes flagged new or modified are sent one per call. The first row in query order goes to
     * the task.
     */
    public int sincronizarCotizacionEnviar(boolean sincronizacionForzadaUsuario){
        CotizacionMovilDaoImpl cotizacionMovilDao = new CotizacionMovilDaoImpl(this);
        List<CotizacionMovil> cotzMList = new ArrayList<>();
        int regXSinc = 0;
        try {
            cotzMList= cotizacionMovilDao.findByDynamicWhere(
                    " nuevo=1 or modificado=1 "
            );
            regXSinc =  cotzMList.size();
        } catch (Exception e) {
            // A query failure is logged through LOG.e with this service as context. The count
            // stays 0, so the chain continues to the next step.
            LOG.e(getClass().getSimpleName(), "sincronizarCotizacionEnviar", "Error: " + e.getLocalizedMessage() + " - "+ e.getLocalizedMessage(), this);
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage("0 Cotizaciones por Enviar a Servidor", "Cotizaciones enviados a servidor", R.drawable.cotizacion_icon, null);
                Toast.makeText(this, "La sincronización se ha completado", Toast.LENGTH_LONG).show();
                if(pasoPaso){
                    Intent intent = new Intent(this, DiagnosticoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("results",results);
                    startActivity(intent);
                    pasoPaso = false;
                }
            }

        }

        if(regXSinc>0){
            CallWsTask_CrearCotizacionByEmpleado call =  new CallWsTask_CrearCotizacionByEmpleado();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_CrearCotizacionByEmpleado.PARENT_ACTIVITY_BACKGROUND);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setCotizacionMovilDto(cotzMList.get(0));
            call.execute();
        }
        return regXSinc;
    }



    /**
     * Count of orders with console errors. sincronizarPedidosEnviar refreshes it only when it
     * finds no order to send.
     */
    int erroresConsola = 0;

    /**
     * The parentheses in the clause matter. An order with nuevo=1 and error_consola=1 is excluded
     * because the error test applies to both flags. An order flagged with a console error
     * therefore stays out of the queue until that flag is cleared.
     */
    public int sincronizarPedidosEnviar(boolean sincronizacionForzadaUsuario){
        PedidoMovilDaoImpl pedMoviDao = new PedidoMovilDaoImpl(this);
        List<PedidoMovil> pedidosMList = new ArrayList<>();
        int regXSinc = 0;
        try {
            pedidosMList= pedMoviDao.findByDynamicWhere(
                    " (nuevo=1 or modificado=1) and error_consola=0"
                    , false
            );
            regXSinc =  pedidosMList.size();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Pedidos por Enviar a Servidor", "Pedidos/Ventas enviados a servidor", R.drawable.boton_pedidos, null);
            }
        }

        if(regXSinc>0){
            WsCreaPedidoByEmpleado call = new WsCreaPedidoByEmpleado();
            call.setApplicationContext(this);
            call.setParent_activity_id(WsCreaPedidoByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setPedidoMovilDto(pedidosMList.get(0)); // Para enviar un pedido a la vez...
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }else{
            // The error count is read only when no order is pending, so erroresConsola keeps its
            // previous value while orders are queued.
            erroresConsola = pedMoviDao.getCountErrores();
        }
        return regXSinc;
    }

    /**
     * A download step outside the syncAll chain. It starts fetching the employee's orders and
     * returns nothing the caller could use to gate a pass.
     */
    public void sincronizarPedidosDescargar(boolean sincronizacionForzadaUsuario){
        CallWsTask_GetPedidosByEmpleado call = new CallWsTask_GetPedidosByEmpleado();
        call.setApplicationContext(this);
        call.setParent_activity_id(CallWsTask_GetPedidosByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
        call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
        call.execute();
    }
    /**
     * A download counterpart for quotes, also outside the chain and also returning no count.
     */
    public void sincronizarCotizacionesDescargar(boolean sincronizacionForzadaUsuario){
        CallWsTask_GetCotizacionesByEmpleado callCotizaciones = new CallWsTask_GetCotizacionesByEmpleado();
        callCotizaciones.setApplicationContext(this);
        callCotizaciones.setParent_activity_id(CallWsTask_GetCotizacionesByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
        callCotizaciones.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
        callCotizaciones.execute();
    }



    /**
     * Starts the package download and always returns 0, whatever the download finds.
     */
    public int sincronizarPaquetes(boolean sincronizacionForzadaUsuario, boolean inLine){
        int regXSinc =0;

        WsGetPaquetes call = new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), sincronizacionForzadaUsuario);
        call.execute();




        return regXSinc;
    }

    /**
     * Selects payments already on the server (server id above 0) with status 2 and local changes.
     * A payment is excluded when it or its order has error_consola=1. The first payment found goes
     * to the cancellation service.
     */
    public int sincronizarCobrosCancelados(boolean sincronizacionForzadaUsuario){
        CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(this);
        List<CobranzaAbonoMovil> cobranzaAbonosMovilList = new ArrayList<>();
        int regXSinc =0;

        try {
            cobranzaAbonosMovilList = cobranzaAbonoMovilBO.findCobranzaAbonos(" AND id_server_cobranza_abono >0 AND id_estatus=2 AND modificado=1 AND not id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=1)  and error_consola=0");
            regXSinc= cobranzaAbonosMovilList.size();
            Log.v("AbonoSync", "Existen "+regXSinc+" abonos por sincronizar");

        } catch (Exception e) {
            // A query failure shows a Toast with the message and leaves the count at 0, so the
            // chain moves on.
            Toast.makeText(this, "Error en consultar los registros de cobranza: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cobros cancelados por Sincronizar", "Cobros cancelados Sincronizados con servidor", R.drawable.boton_pedidos, null);
            }
        }

        if(regXSinc>0){

            CobranzaAbonoMovil cobranzaAbonoMovil = cobranzaAbonosMovilList.get(0);
            int tmpIdOperacionBancaria = cobranzaAbonoMovil.getIdOperacionBancaria();
            BancoOperacionMovil bancoOperacionCobro = null;
            // Bank operation details are attached only for card payments (METODO_PAGO_TDC) that
            // reference a positive operation id. For any other payment the task receives null.
            if((tmpIdOperacionBancaria>0) && (cobranzaAbonoMovil.getIdCobranzaMetodoPago()==VentaBO.METODO_PAGO_TDC)) {
                BancoOperacionMovilBO bancoOperacionBO = new BancoOperacionMovilBO(this, tmpIdOperacionBancaria);
                bancoOperacionCobro = bancoOperacionBO.getBancoOperacionMovil();
            }


            WsCancelaAbono call = new WsCancelaAbono();
            call.setApplicationContext(this);
            call.setBancoOperacionMovilDto(bancoOperacionCobro);
            call.setCobranzaAbonoMovilDto(cobranzaAbonoMovil);
            call.setParent_activity_id(WsCancelaAbono.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Picks client collections with status 2 that changed locally. Unlike the payment cancellation
     * query, it does not require a server id. The first one goes to WsCancelaClienteCobranzaCobro.
     */
    public int sincronizarClienteCobranzaCancelados(boolean sincronizacionForzadaUsuario){
        ClienteCobranzaDaoImpl clienteCobranzaMDao = new ClienteCobranzaDaoImpl(this);
        List<ClienteCobranzaMovil> regMovilList = new ArrayList<>();
        int regXSinc=0;

        try {
            regMovilList = clienteCobranzaMDao.findDynamicWhere(
                    " id_estatus=2 AND modificado=1 "
            );
            regXSinc= regMovilList.size();
            Log.v("AbonoSync", "Existen "+regXSinc+" abonos por sincronizar");
        } catch (Exception e) {
            Toast.makeText(this, "Error en consultar los registros de cobranza: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cliente cobranza por Sincronizar", "Cliente cobranza cancelados Sincronizados con servidor", R.drawable.boton_pedidos, null);
            }
        }

        if(regXSinc>0){
            ClienteCobranzaMovil clienteCobranzaMovil = regMovilList.get(0);
            int tmpIdOperacionBancaria = clienteCobranzaMovil.getIdOperacionBancaria();
            BancoOperacionMovil bancoOperacionCobro = null;
            // The same card-payment rule as for cancelled payments: the bank operation is loaded
            // only for METODO_PAGO_TDC with an operation id above 0.
            if((tmpIdOperacionBancaria>0) && (clienteCobranzaMovil.getIdMetodoDePago()==VentaBO.METODO_PAGO_TDC)) {
                BancoOperacionMovilBO bancoOperacionBO = new BancoOperacionMovilBO(this, tmpIdOperacionBancaria);
                bancoOperacionCobro = bancoOperacionBO.getBancoOperacionMovil();
            }

            WsCancelaClienteCobranzaCobro call = new WsCancelaClienteCobranzaCobro();
            call.setParent_activity_id(WsCancelaClienteCobranzaCobro.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setApplicationContext(this);
            call.setClienteCobranzaMovil(clienteCobranzaMovil);
            call.setBancoOperacionMovilDto(bancoOperacionCobro);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Warehouse orders without a server id (0 or below) are sent one per call.
     */
    public int sincronizaPedidoAlmacen(boolean sincronizacionForzadaUsuario) {
        PedidoAlmacenMovilDaoImpl pedAlmDao = new PedidoAlmacenMovilDaoImpl(this);
        List<PedidoAlmacenMovil> pedidoAlmacenMovilList = new ArrayList<>();
        int regXSinc  = 0;
        try {
            pedidoAlmacenMovilList= pedAlmDao.findListByDynamicWhere(
                    " id_pedido_almacen_servidor <= 0"
            );
            regXSinc =  pedidoAlmacenMovilList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Here the forced notification is raised when some orders are pending, not when none are.
        if (regXSinc > 0){
            if (sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Pedido Almacen por Sincronizar", "Pedido Almacen Sincronizados con servidor", R.drawable.boton_pedidos, null);
            }

        }

        if(regXSinc>0){
            /* Crear pedido */

            WsCrearPedidoAlmacen call = new WsCrearPedidoAlmacen(this, WsCrearPedidoAlmacen.Companion.getPARENT_ACTIVITY_BG(),pedidoAlmacenMovilList.get(0), sincronizacionForzadaUsuario);
            call.execute();
        }

        return regXSinc;
    }

    /**
     * Sends the first new or modified client collection, one per call.
     */
    public int sincronizarClienteCobranza(boolean sincronizacionForzadaUsuario){
        ClienteCobranzaDaoImpl clienteCobranzaMDao = new ClienteCobranzaDaoImpl(this);
        List<ClienteCobranzaMovil> regMovilList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regMovilList= clienteCobranzaMDao.findDynamicWhere(
                    " nuevo=1 OR modificado=1 "
            );
            regXSinc =  regMovilList.size();
            Log.v("AbonoSync", "Existen "+regXSinc+" abonos por sincronizar");
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
            Toast.makeText(this, "Error enc consultar los registros de cobranza: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cliente cobranza por Sincronizar", "Cliente cobranza Sincronizados con servidor", R.drawable.boton_pedidos, null);
            }
        }

        if(regXSinc>0){

            WsRegistraClienteCobranzaPedido call = new WsRegistraClienteCobranzaPedido(); // Para enviar uno a la vez...
            call.setApplicationContext(this);
            call.setParent_activity_id(WsRegistraClienteCobranzaPedido.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            // The client's server id is passed separately from the record that carries it.
            call.setIdCliente(regMovilList.get(0).getIdClienteServer());
            call.setClienteCobranzaMovil(regMovilList.get(0));
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }


    /**
     * Active payments (status 1) that are new or modified qualify only if neither they nor their
     * order have a console error. The final IN clause also drops payments whose order has no row
     * in pedido_movil. For example, a payment pointing to order 7 when pedido_movil has no row 7
     * fails that IN test and is never sent by this step.
     */
    public int sincronizarCobranza(boolean sincronizacionForzadaUsuario){
        CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(this);
        List<CobranzaAbonoMovil> cobranzaAbonosMovilList = new ArrayList<>();
        int regXSinc =0;
        try {

            cobranzaAbonosMovilList = cobranzaAbonoMovilBO.findCobranzaAbonos(" AND id_estatus=1 AND (nuevo=1 OR modificado=1) AND not id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=1)  and error_consola=0 and id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=0)");
            regXSinc= cobranzaAbonosMovilList.size();
            Log.v("AbonoSync", "Existen "+regXSinc+" abonos por sincronizar");

        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
            Toast.makeText(this, "Error enc consultar los registros de cobranza: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        if(regXSinc<=0){
            if(sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cobranzas por Sincronizar", "Cobranza/Abonos Sincronizados con servidor", R.drawable.boton_pedidos, null);
            }
        }

        if(regXSinc>0){

            // The payment's local order is loaded so the task receives the payment together with
            // its order.
            PedidoMovilBO pedV = new PedidoMovilBO(this,cobranzaAbonosMovilList.get(0).getIdMovilPedido());


            WsRegistraAbonoPedido call = new WsRegistraAbonoPedido(); // Para enviar un abono a la vez...
            call.setApplicationContext(this);
            call.setParent_activity_id(WsRegistraAbonoPedido.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setIdCliente(cobranzaAbonosMovilList.get(0).getIdCliente());
            call.setCobranzaAbonoMovilDto(cobranzaAbonosMovilList.get(0));
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setPedidoMovilDto(pedV.getPedidoMovil());
            call.execute();

        }
        return regXSinc;
    }


    /**
     * Sends new positions as one batch of up to 100 per call. A forced call notifies only when
     * positions are pending. This task is started with iniciarServicio rather than execute.
     */
    public int sincronizarUbicacionesGps(boolean sincronizacionForzadaUsuario){
        PosicionGpsMovilDaoImpl posDao = new PosicionGpsMovilDaoImpl(this);
        List<PosicionGpsMovil> posicionesMList = new ArrayList<>();
        int regXSinc = 0;
        try {
            // Positions at exactly 0,0 are skipped because at least one coordinate must be
            // non-zero. The limit text is appended to the where clause, so it caps the whole
            // result.
            posicionesMList= posDao.findByDynamicWhere(
                    " nuevo=1 and (latitud<>0 or longitud<>0) limit 100"
            );

            regXSinc =  posicionesMList.size();
        } catch (Exception e) {
            Log.d("SyncUbicacionGpsService", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Ubicaciones GPS por Sincronizar", "Ubicaciones GPS Sincronizados con servidor", R.drawable.boton_pedidos, null);
        }

        if(regXSinc>0){


            WsActualizarUbicacionNuevo call = new WsActualizarUbicacionNuevo();
            call.setApplicationContext(this);
            call.setPosicionesLst(posicionesMList);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.setParent_activity_id(WsActualizarUbicacionNuevo.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.iniciarServicio();
        }



        return regXSinc;
    }

    /**
     * Credit-purchase rows with por_sincronizar=1 are sent one per call. The query, notification
     * and dispatch share one try, and a failure is logged through LOG.e. The method returns
     * whatever count was reached before the failure.
     */
    public int sincronizarCompraCreditos(boolean sincronizacionForzadaUsuario){
        int regXSinc = 0;
        try {
            BitacoraCreditoOperacionMovilDaoImpl bitacoraCreditoOpeDao = new BitacoraCreditoOperacionMovilDaoImpl(this);
            List<BitacoraCreditoOperacionMovil> registrosList = bitacoraCreditoOpeDao.findByDynamicWhere(
                    " por_sincronizar=1 "
            );
            regXSinc =  registrosList.size();

            if(regXSinc>0 && sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Compras de creditos por Sincronizar", "Compras enviados a servidor", R.drawable.boton_pedidos, null);
            }
            if(regXSinc>0){
                CallWsTask_EnviarPagoByEmpleado call =  new CallWsTask_EnviarPagoByEmpleado();
                call.setApplicationContext(this);
                call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
                call.setBitacoraMovilDto(registrosList.get(0));
                call.setParent_activity_id(CallWsTask_EnviarPagoByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
                call.execute();
            }
        } catch (Exception e) {
            LOG.e(getClass().getSimpleName(), "sincronizarCompraCreditos", "Error interno "+e.getLocalizedMessage(), this);
        }
        return regXSinc;
    }

    /**
     * Suppliers that lack a server id or are marked modified are sent one per call. A forced call
     * notifies only when some are pending.
     */
    public int sincronizarProveedores(boolean sincronizacionForzadaUsuario){
        ProveedorMovilDaoImpl proveedorDao = new ProveedorMovilDaoImpl(this);
        List<ProveedorMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = proveedorDao.findByDynamicWhere(
                    " id_server_proveedor<=0 or modificado=1"
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            Log.d("sincronizarProveedores", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Proveedores por Sincronizar", "Proveedores enviados a servidor", R.drawable.boton_pedidos, null);
        }

        if(regXSinc>0){


            CallWsTask_InsertaProveedorByEmpleado call = new CallWsTask_InsertaProveedorByEmpleado();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaProveedorByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setProveedorMovil(regList.get(0));
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Supplier-product links that lack a server id or are marked modified are sent one per call,
     * after the suppliers step in the chain.
     */
    public int sincronizarProveedorProdcutos(boolean sincronizacionForzadaUsuario){
        ProveedorConceptoMovilDaoImpl proveedorConceptoDao = new ProveedorConceptoMovilDaoImpl(this);
        List<ProveedorConceptoMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = proveedorConceptoDao.findByDynamicWhere(
                    " id_server_proveedor_producto <= 0 or modificado=1 "
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            Log.d("sincronizarProveedorPr", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Productos de proveedores por Sincronizar", "Productos de proveedores enviados a servidor", R.drawable.boton_pedidos, null);
        }
        if(regXSinc>0 ){


            CallWsTask_InsertaProveedorProductoByEmpleado call =  new CallWsTask_InsertaProveedorProductoByEmpleado();
            call.setApplicationContext(this);
            call.setParent_activity_id(CallWsTask_InsertaProveedorProductoByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setProveedorConceptoMovil(regList.get(0));
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Expenses are selected only while they lack a server id (0 or below), so an edit made after
     * upload is not picked up here.
     */
    public int sincronizarGastos(boolean sincronizacionForzadaUsuario){
        GastoMovilDaoImpl proveedorDao = new GastoMovilDaoImpl(this);
        List<GastoMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = proveedorDao.findByDynamicWhere(
                    " id_gasto_servidor <= 0"
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            Log.d("sincronizarGastos", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Gastos por Sincronizar", "Gastos enviados a servidor", R.drawable.boton_pedidos, null);
        }

        if(regXSinc>0){


            CallWsTask_RegistraGastoByEmpleado call =  new CallWsTask_RegistraGastoByEmpleado();
            call.setApplicationContext(this);
            call.setGastoMovilDto(regList.get(0));
            call.setParent_activity_id(CallWsTask_RegistraGastoByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Money-account rows without a server id (0 or below) are sent one per call. A forced call
     * notifies with the pending count.
     */
    public int sincronizarCuentaDinero(boolean sincronizacionForzadaUsuario){
        CuentaDineroDaoImpl cuentaDineroDao = new CuentaDineroDaoImpl(this);
        List<CuentaDineroMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = cuentaDineroDao.findByDynamicWhere(
                    " id_server_cuentadinero <= 0"
            );
            regXSinc =  regList.size();
        } catch (Exception e) {
            Log.d("sincronizarGastos", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cuenta dinero por Sincronizar", "Cuenta dinero enviados a servidor", R.drawable.ic_cuentadinero, null);
        }

        if(regXSinc>0){
            CallWsTask_RegistraCuentaDinero cuentaDinero =  new CallWsTask_RegistraCuentaDinero();
            cuentaDinero.setApplicationContext(this);
            cuentaDinero.setCuentaDineroDto(regList.get(0));
            cuentaDinero.setParent_activity_id(CallWsTask_RegistraCuentaDinero.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            cuentaDinero.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            cuentaDinero.execute();
        }
        return regXSinc;
    }

    /**
     * The first step in the chain, so pending clients hold back every other record type until none
     * remain.
     */
    public int sincronizarClientes(boolean sincronizacionForzadaUsuario){
        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(this);
        List<ClienteMovil> clientesMovilList = new ArrayList<>();
        int regXSinc = 0;
        try {
            // SQL gives AND higher precedence than OR, so the clause reads nuevo=1 OR modificado=1
            // OR (id_server_cliente<1 AND status=1). For example, a new client with status 0 still
            // qualifies through nuevo=1, while an unsent, unflagged client with status 0 does not.
            clientesMovilList= clienteMovilDao.findByDynamicWhere(
                    " nuevo=1 or modificado=1 or id_server_cliente<1 and status=1 ", false
            );
            regXSinc =  clientesMovilList.size();
        } catch (Exception e) {
            Log.d("SyncClientes", e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Clientes por Sincronizar", "Clientes enviados a servidor", R.drawable.boton_pedidos, null);
        }

        if(regXSinc>0){
            // WsSetCliente receives a null third argument and the first pending client. The
            // remaining clients wait for later passes.
            WsSetCliente cliente = new WsSetCliente(this, WsSetCliente.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), null, clientesMovilList.get(0), sincronizacionForzadaUsuario);
            cliente.execute();
        }
        return regXSinc;

    }

    /**
     * Every visit still carrying server id -1 goes out in a single call as one list. The forced
     * notification reports how many visits are pending.
     */
    public int sincronizarRegistroVisitaCliente(boolean sincronizacionForzadaUsuario){
        RegistroVisitaClienteMovilBO registroVisitaCLienteBo = new RegistroVisitaClienteMovilBO(this);
        int regXSinc = 0;
        List<RegistroVisitaClienteMovil> regVisitaLst = registroVisitaCLienteBo.listAllByWhere(
                " id_server_registro_visita_cliente = -1"
        );

        // Each visit is also copied into a WsItemRegistroVisitaRequest in the visitas field, in
        // query order, with its date converted by DateManage.dateToWsString. When the loop ends, i
        // equals the list size and is logged as the total.
        visitas = new WsItemRegistroVisitaRequest[regVisitaLst.size()];
        int i=0;
        for ( RegistroVisitaClienteMovil regVisitaCliente:regVisitaLst ) {

            visitas[i] = new WsItemRegistroVisitaRequest();
            visitas[i].setIdRegistroVisita((short) regVisitaCliente.getIdServerRegistroVisitaCliente());
            visitas[i].setIdEmpresa((short) regVisitaCliente.getIdEmpresa());
            visitas[i].setIdEmpleado((short) regVisitaCliente.getIdEmpleado());
            visitas[i].setIdCliente((short) regVisitaCliente.getIdCliente());
            visitas[i].setFechaHora(DateManage.dateToWsString(regVisitaCliente.getFechaHoraDate()));
            visitas[i].setLatitud(regVisitaCliente.getLatitud());
            visitas[i].setLongitud(regVisitaCliente.getLongitud());
            visitas[i].setIdOpcion(regVisitaCliente.getIdOpcion());
            visitas[i].setComentarios(regVisitaCliente.getComentarios());
            i++;
        }

        Log.d("Registros", "Total: " + i);

        try {
            regXSinc =  regVisitaLst.size();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Visitas por Sincronizar", "Visitas Sincronizadas con servidor", R.drawable.boton_mi_ubicacion, null);
        }

        if(regXSinc>0){
            WsSetVisitaCliente visitaCliente = new WsSetVisitaCliente();



                visitaCliente.setApplicationContext(this);
                visitaCliente.setParent_activity_id(WsSetVisitaCliente.PARENT_BACKGROUND);
                visitaCliente.setData(regVisitaLst);
                visitaCliente.execute();

        }

        return regXSinc;
    }

    /**
     * Visit photos flagged nuevo=1 are sent one per call.
     */
    public int sincronizarRegistroVisitaClienteMedia(boolean sincronizacionForzadaUsuario){
        RegistroVisitaClienteMediaMovilBO registroVisitaClienteMediaMovilBO = new RegistroVisitaClienteMediaMovilBO(this);
        List<RegistroVisitaClienteMediaMovil> visitaMedia = registroVisitaClienteMediaMovilBO.findVisitaMediaWhere(" nuevo = 1");
        int regXSinc = 0;
        RegistroVisitaClienteMediaMovil registroVisitaClienteMedia = null;
        try {
            Log.d(getClass().getSimpleName(), "size media: " +visitaMedia.size());
            // registroVisitaClienteMedia stays null unless at least one photo is pending, and it
            // is passed to the task only when regXSinc is positive.
            if(visitaMedia.size() > 0 ){
                regXSinc =  visitaMedia.size();
                registroVisitaClienteMedia = visitaMedia.get(0);
            }

        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Fotos de visitas por Sincronizar", "Fotos de visitas Sincronizadas con servidor", android.R.drawable.ic_menu_camera, null);
        }

        if(regXSinc>0){
            CallWsTask_InsertVisitaClienteMedia insertVisitaClienteMedia = new CallWsTask_InsertVisitaClienteMedia();
            insertVisitaClienteMedia.setApplicationContext(this);
            insertVisitaClienteMedia.setParent_activity_id(CallWsTask_InsertVisitaClienteMedia.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            insertVisitaClienteMedia.setRegistroVisitaClienteMediaMovil(registroVisitaClienteMedia);
            insertVisitaClienteMedia.execute();
        }

        return regXSinc;
    }

    /**
     * Gives every pending return a non-empty folio and resolves duplicated folios. It then
     * converts up to five returns into request items and sends them in a single batch.
     */
    public int sincronizarDevoluciones(boolean sincronizacionForzadaUsuario){
        // Without a session yet, the last saved session is rebuilt from preferences. Folio
        // generation needs its company and employee ids.
        if(datosSesion==null){
            DatosSesionBO datosSesionBO =  new DatosSesionBO(this, null); //Obtener datos de la ultima sesion
            datosSesionBO.loadPreferences();
            datosSesion = datosSesionBO.getAppSesion();
        }

        int regXSinc = 0;
        try {
            DevolucionMovilDaoImpl devDao = new DevolucionMovilDaoImpl(this);
            DevolucionMovilBO bo = new DevolucionMovilBO(this);

            List<DevolucionMovil> devsMList = devDao.findByWhere(" nuevo=1 or modificado=1");
            boolean entroPrimeraVez = true;

            for (DevolucionMovil dev : devsMList) {
                // A return whose folio text is empty after trimming counts as missing and gets a
                // new one.
                if (StringManage.getValidString(dev.getFolioMovil()).trim().length() <= 0) {
                    // Repeats until generaFolio returns a non-empty folio. Only a non-empty folio
                    // is saved, and break then leaves the loop.
                    do {
                        String tmpFolio =  DevolucionMovilBO.generaFolio(datosSesion.getDatosEmpresa().getIdEmpresa(), datosSesion.getIdEmpleado());
                        dev.setFolioMovil(tmpFolio);
                        if (tmpFolio.equals("")) {

                        } else {
                            devDao.update(dev);
                            break;
                        }
                    }while(true);
                }
                // When a folio is found on more than one stored return, entroPrimeraVez becomes
                // false. Later, that gives every pending return a fresh folio, not only the
                // duplicated ones.
                List<DevolucionMovil> sameFolio = bo.findByFolioMovilLst(dev.getFolioMovil());
                if (sameFolio.size() > 1){
                    entroPrimeraVez = false;
                }
            }

            // Folios repetidos: se regeneran los de todos los registros pendientes
            if(entroPrimeraVez  == false){
                List<DevolucionMovil> devolucionesList = devDao.findByWhere(" nuevo=1 or modificado=1");
                for(DevolucionMovil devolucion: devolucionesList){
                    devolucion.setFolioMovil(DevolucionMovilBO.generaFolio(datosSesion.getDatosEmpresa().getIdEmpresa(), datosSesion.getIdEmpleado()));
                    devDao.update(devolucion);
                }
            }

            // At most five returns are sent per call; the rest wait for later passes.
            List<DevolucionMovil> registros = devDao.findByWhere(" nuevo=1 or modificado=1 limit 5");

            // datos is sized to this batch, so each call replaces the previous array.
            datos = new WsItemDevolucionProductosRequest[registros.size()];
            int i = 0;
            for (DevolucionMovil registro : registros) {
                ConceptoMovilBO conceptoBo = new ConceptoMovilBO(this);

                ConceptoMovil concepto =  conceptoBo.findByServerConcepto(registro.getIdConcepto());
                ConceptoMovil concepto2 =  conceptoBo.findByMovilConcepto(registro.getIdConceptoEntregado());

                datos[i] = new WsItemDevolucionProductosRequest();

                // idPedidoServer stays -1 when the order lookup returns null or throws. Otherwise
                // it takes the order's server id.
                int idPedidoServer = -1;
                try{
                    PedidoMovilBO pdoV = new PedidoMovilBO(this,registro.getIdMovilPedido());
                    PedidoMovil pedidoMovil = pdoV.getPedidoMovil();
                    if(pedidoMovil!=null)
                        idPedidoServer = (pedidoMovil.getIdServerPedido()); // se toma el id del servidor, ya que si el pedido aun no lo tiene no se puede guardar en servidor la devolucion
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                datos[i].setIdPedido(idPedidoServer);

                datos[i].setIdPedidoDevolucionCambio((short)registro.getIdServerDevolucion());
                // The returned item is looked up by server concept id, while the delivered item is
                // looked up by local id. Either one falls back to 0 when it is not found.
                datos[i].setIdConcepto(concepto!=null ? concepto.getIdConcepto() :0);

                datos[i].setIdEstatus(registro.getIdEstatus());
                datos[i].setIdTipo(registro.getIdTipoDevolucion());
                datos[i].setIdClasificacion(registro.getIdClasificacion());
                datos[i].setDescripcionClasificacion(registro.getDescripcion());
                datos[i].setFecha(DateManage.dateToWsString(registro.getFecha()));
                datos[i].setAptoParaVenta(registro.getApto());
                datos[i].setNoAptoParaVenta(registro.getNoApto());
                datos[i].setIdConceptoEntregado(concepto2!=null ? concepto2.getIdConcepto() :0);
                datos[i].setCantidadDevuelta(registro.getCantidadDevuelta());
                datos[i].setMontoResultante(registro.getMontoResultant());
                datos[i].setDiferenciaFavor(registro.getDiferenciaFavor());
                datos[i].setFolioMovil(registro.getFolioMovil());

                i++;
            }

            try {
                regXSinc = registros.size();
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.toString());
                e.printStackTrace();
            }
            if (regXSinc <= 0) {
                if (sincronizacionForzadaUsuario) {
                    new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Devoluciones por Sincronizar", "Ventas/Devoluciones Sincronizados con servidor", R.drawable.evc_devolucion, null);
                }
            }

            if (regXSinc > 0) {
                WsSetDevolucion wsSetDevolucion = new WsSetDevolucion();
                // The whole datos array goes to a single WsSetDevolucion call.
                wsSetDevolucion.setParent_activity_id(WsSetDevolucion.PARENT_BACKGROUND);
                wsSetDevolucion.setApplicationContext(this);
                wsSetDevolucion.setDatos(datos);
                wsSetDevolucion.execute();
            }
        }catch (Exception e){
            // Any error in folio handling or request building is logged with LOG.e. The method
            // returns the count reached before the error, which is 0 if the batch size was never
            // read.
            LOG.e(getClass().getSimpleName(), "sincronizarDevoluciones", "Error: "+e.getMessage(), this);
        }
        return regXSinc;
    }

    /**
     * Virtual orders lacking a server id (below 1) are sent one per call, through a task
     * configured in its constructor.
     */
    public int sincronizarPedidoVirtual(boolean sincronizacionForzadaUsuario){
        if(datosSesion==null){
            datosSesion = (DatosSesion) getApplicationContext();
        }
        PedidoVirtualMovilDaoImpl pedidoVirtualDao = new PedidoVirtualMovilDaoImpl(this);
        List<PedidoVirtualMovil> regList = new ArrayList<>();
        int regXSinc = 0;
        try {
            regList = pedidoVirtualDao.findByDynamicWhere(
                    " id_servidor_pedido_virtual<1"
            );
            if(regList.size() > 0){
                regXSinc = regList.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Pedidos Virtuales", "Pedido producto virtual Sincronizado con servidor", R.drawable.boton_pedidos, null);
        }

        if(regXSinc>0){
            WsSetPedidoVirtuales call = new WsSetPedidoVirtuales(this, regList.get(0), WsSetPedidoVirtuales.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Works in two passes. First, every timer record with a null folio gets one. Then up to 50
     * records with a negative server id and a non-empty folio are sent together.
     */
    public int sincronizarCronometro(boolean sincronizacionForzadaUsuario){
        // datosSesion is taken from the application context here. The preference fallback inside
        // the loop is used only if that assignment left it null.
        if(datosSesion==null){
            datosSesion = (DatosSesion) getApplicationContext();
        }
        int regXSinc = 0;
        CronometroMovilDaoImpl cronometroDao = new CronometroMovilDaoImpl(this);
        List<CronometroMovil> regList = new ArrayList<>();
        try {
            // Asigna folio a los registros que aun no lo tienen
            for (CronometroMovil cronometro : cronometroDao.findByDynamicWhere(" folio_movil is null")) {
                if(datosSesion==null){
                    DatosSesionBO datosSesionBO = new DatosSesionBO(this, null);
                    datosSesionBO.loadPreferences();
                    datosSesion = datosSesionBO.getAppSesion();
                }
                if(datosSesion!=null){
                    // The folio is built from the session's company and employee. Each record is
                    // updated as soon as its folio is set.
                    cronometro.setFolioMovil(CronometroMovilBO.generaFolio(datosSesion.getDatosEmpresa().getIdEmpresa(), datosSesion.getIdEmpleado()));
                    cronometroDao.update(cronometro);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The folio_movil != '' test also drops rows whose folio is still null, because a
            // comparison with NULL is never true in SQL. A record whose folio could not be
            // assigned above is therefore not sent.
            regList = cronometroDao.findByDynamicWhere(
                    " id_server_cronometro < 0 AND folio_movil != '' limit 50"
            );
            regXSinc = regList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Cronometro por Sincronizar", "Cronometro Sincronizado con servidor", R.drawable.cronometro_amarillo, null);
        }

        if(regXSinc>0){
            // The whole batch of up to 50 records is handed to WsSetCronometro.
            WsSetCronometro call = new WsSetCronometro(this, regList, WsSetCronometro.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), sincronizacionForzadaUsuario);
            call.execute();
        }
        return regXSinc;
    }

    /**
     * Points of interest with a negative server id or marked modified are sent one per call. The
     * method is private and is called only from syncAll.
     */
    private int sincronizarPuntos(boolean sincronizacionForzadaUsuario){
        PuntoInteresMovilDaoImpl puntoInteresMovilDao = new PuntoInteresMovilDaoImpl(this);
        List<PuntoInteresMovil> puntoInteresMovilList = new ArrayList<>();
        int regXSinc = 0;
        try {
            puntoInteresMovilList = puntoInteresMovilDao.findByDynamicWhere(
                    " id_server_punto < 0 OR modificado = 1"
            );
             regXSinc = puntoInteresMovilList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(regXSinc>0 && sincronizacionForzadaUsuario){
            new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Puntos de interes por Sincronizar", "Puntos de interes Sincronizados con servidor", R.drawable.cat_competencia, null);
        }

        if(regXSinc>0){
            CallWsTask_InsertaActualizaPuntoInteresByEmpleado  insertPuntoInteresByEmpleado = new CallWsTask_InsertaActualizaPuntoInteresByEmpleado();
            insertPuntoInteresByEmpleado.setApplicationContext(this);
            insertPuntoInteresByEmpleado.setParent_activity_id(CallWsTask_InsertaActualizaPuntoInteresByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            insertPuntoInteresByEmpleado.setPuntoInteres(puntoInteresMovilList.get(0));
            insertPuntoInteresByEmpleado.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            insertPuntoInteresByEmpleado.execute();

        }

        return regXSinc;
    }

    /**
     * Sends the first form event that lacks a server id or is marked modified, together with all
     * of its answers.
     */
    public int sincronizarFormularios(boolean sincronizacionForzadaUsuario){
        int regXSinc = 0;
        FormularioEventoMovilDaoImpl eventoDao = null;
        try {
            eventoDao = new FormularioEventoMovilDaoImpl(this);

            List<FormularioEventoMovil> eventos = eventoDao.findByDynamicWhere("  id_server_formulario_evento < 1 OR modificado = 1");

            // The count is set before the answers are loaded. If loading them fails, the method
            // still returns the pending count and the chain stops here.
            regXSinc = eventos.size();



            Log.d(getClass().getSimpleName(), "regXSinc " + regXSinc);

            if (regXSinc > 0 && sincronizacionForzadaUsuario) {
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Formularios por sincronizar", "Formularios enviados al servidor", R.drawable.boton_editar, null);
            }

            if (regXSinc > 0) {

                FormularioEventoMovil evento = eventos.get(0);
                FormularioRespuestaMovilDaoImpl respuestaDao = new FormularioRespuestaMovilDaoImpl(this);

                // Answers are matched to the event through its mobile id, not its server id.
                List<FormularioRespuestaMovil> respuestas = respuestaDao.findByDynamicWhere(" id_formulario_evento="+evento.getIdMovilFormularioEvento());

                CallWsTask_BR_InsertaFormularioEventoByEmpleado callWsTask_BR_InsertaFormularioEventoByEmpleado = new CallWsTask_BR_InsertaFormularioEventoByEmpleado();
                callWsTask_BR_InsertaFormularioEventoByEmpleado.setApplicationContext(this);
                callWsTask_BR_InsertaFormularioEventoByEmpleado.setEventoDto(eventos.get(0));
                callWsTask_BR_InsertaFormularioEventoByEmpleado.setParent_activity_id(CallWsTask_BR_InsertaFormularioEventoByEmpleado.PARENT_ACTIVITY_BACKGROUND_SERVICE);
                callWsTask_BR_InsertaFormularioEventoByEmpleado.setRespuestasList(respuestas);
                callWsTask_BR_InsertaFormularioEventoByEmpleado.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
                callWsTask_BR_InsertaFormularioEventoByEmpleado.execute();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return regXSinc;
    }

    /**
     * Answers marked por_enviar=1 carry images and are sent one answer per call, along with their
     * parent event. If the parent event is missing, eventos.get(0) throws, the error is caught,
     * and 0 is returned, so the chain is not held here.
     */
    public int sincronizarFormularioImagen(boolean sincronizacionForzadaUsuario){
        int regXSinc  = 0;
        FormularioRespuestaMovilDaoImpl daoImpl = null;
                List<FormularioRespuestaMovil> respuestas = null;
        try {
            daoImpl = new FormularioRespuestaMovilDaoImpl(this);

            // Answers flagged por_enviar=1 are selected. The forced notification uses the same
            // text as sincronizarFormularios.
            respuestas = daoImpl.findByDynamicWhere(" por_enviar=1 ");

            regXSinc = respuestas.size();

            if(regXSinc > 0 && sincronizacionForzadaUsuario){
                new NotificationAndroidManage(this).addNotificationNewMessage(regXSinc + " Formularios por sincronizar", "Formularios enviados al servidor", R.drawable.boton_editar, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return regXSinc;
        }


        // With nothing pending, the step ends before any event lookup.
        if(regXSinc <= 0){
            return regXSinc;
        }

        try {
            FormularioEventoMovilDaoImpl eventoDao = new FormularioEventoMovilDaoImpl(this);

            List<FormularioEventoMovil> eventos = eventoDao.findByDynamicWhere(" id_movil_formulario_evento="+respuestas.get(0).getIdFormularioEvento());

            FormularioEventoMovil evento = eventos.get(0);

            List<FormularioRespuestaMovil> respuestas1 = new ArrayList<>();

            // Only the first pending answer is sent, in its own one-element list, together with
            // its parent event.
            respuestas1.add(respuestas.get(0));

            CallWsTassk_BR_InsertaImagen call = new CallWsTassk_BR_InsertaImagen();
            call.setParent_activity_id(1);
            call.setApplicationContext(this);
            call.setEventoDto(evento);
            call.setRespuestasList(respuestas1);
            call.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            call.execute();

        }catch (Exception e){
            e.printStackTrace();
            regXSinc = 0;
        }


        return regXSinc;
    }



}
