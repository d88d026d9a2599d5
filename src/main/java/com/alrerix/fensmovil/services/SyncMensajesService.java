/*
 * Background service that drives message synchronisation and its follow-up steps. onCreate starts
 * a Timer whose ticks are posted to the main thread. Unless the DatosSesion flag
 * isServicioSyncPasoPasp is set, each tick uploads pending local messages or, when none are
 * pending, requests new ones. Every start command also arms two alarm helpers, and onDestroy
 * cancels the timer and both alarms. The other public methods form a chain: message statuses,
 * promotion history, product accumulation and an offline re-login. Each of the first three steps
 * either launches one web-service task for pending rows or moves on to the next step.
 */
package com.alrerix.fensmovil.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.MensajeMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dto.DispositivoEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsMensajesEstatusEnviarNuevo;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSyncMensajes;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SyncMensajesService extends Service {

    /**
     * Static, so every instance shares it; onCreate overwrites the 60,000 ms default before
     * scheduling.
     */
    private static long UPDATE_INTERVAL = 1000 * 60;
    /**
     * Main-looper handler: the Timer thread posts each tick here, so the DAO reads and task
     * launches run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Configuration appConfig = new Configuration(SyncMensajesService.this);
    /**
     * Both alarm helpers are armed on every start command and cancelled in _shutdownService.
     */
    AlarmProcesoRequiereEstatus alarmXMin = new AlarmProcesoRequiereEstatus();
    AlarmProcesoCadaSegundo alarmXSeg = new AlarmProcesoCadaSegundo();
    private Timer timer = new Timer();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        alarmXMin.SetAlarm(this);
        alarmXSeg.SetAlarm(this);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and this method again and so re-arms both alarms.
        return Service.START_STICKY;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        alarmXMin.SetAlarm(this);
        alarmXSeg.SetAlarm(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The config value is multiplied as minutes: a setting of 2 gives 2 × 60 × 1000 = 120,000
        // ms. The L suffixes keep the product long. A setting of 0 or less makes a period that
        // Timer rejects with IllegalArgumentException.
        UPDATE_INTERVAL = appConfig.getTimerSyncMensajes() * 60L * 1000L;
        // The first tick comes 30 s after creation; fixed-rate scheduling keeps later start times
        // on their grid even when a run is late.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the application class to be DatosSesion; while its
                        // isServicioSyncPasoPasp flag is set, the tick does nothing.
                        if (!((DatosSesion)getApplicationContext()).isServicioSyncPasoPasp())
                        {
                            enviarMensajes();
                        }
                    }
                });
            }


        }, 30000, UPDATE_INTERVAL);
        Log.d("SyncMensajesService","***Servicio de sincronización mensajes activado");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _shutdownService();
        Log.d("SyncMensajesService","***Servicio de sincronización mensajes desactivado");
    }

    private void _shutdownService() {


        // Cancelling the Timer stops future ticks, but a Runnable already posted to the handler
        // can still run once.
        if (timer != null) timer.cancel();
        if (alarmXMin != null)
            alarmXMin.CancelAlarm(this);
        if (alarmXSeg != null)
            alarmXSeg.CancelAlarm(this);
    }

    public void enviarMensajes() {

        MensajeMovilDaoImpl mensajeMovildao = new MensajeMovilDaoImpl(this);
        List mensajeMoviles = new ArrayList<>();
        try {
            // Rows flagged nuevo=1 are what gets sent; a query error is only logged and leaves the
            // empty list, which falls through to receiving.
            mensajeMoviles = mensajeMovildao.findByDynamicWhere(" nuevo=1 ");
        } catch (Exception ex) {
            Log.d("SyncMensajesService", ex.toString());
            ex.printStackTrace();
        }

        // Sending and receiving never happen on the same tick: all pending messages go in one
        // WsSyncMensajes send, and only an empty list triggers a receive.
        if (mensajeMoviles.size() > 0) {
            Log.d("SyncMensajesService","***ENVIANDO "+mensajeMoviles.size()+" MENSAJES");
            WsSyncMensajes wsSyncMensajes = new WsSyncMensajes();
            wsSyncMensajes.setApplicationContext(this);
            wsSyncMensajes.setParent_activity_id(WsSyncMensajes.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            wsSyncMensajes.setAction(WsSyncMensajes.ACTION_SEND);
            wsSyncMensajes.setListaMensajeMovilDtoEnviar(mensajeMoviles);
            wsSyncMensajes.iniciarServicio();//inicia el servicio
        } else {
            recibirMensajes();
        }
    }

    public void recibirMensajes() {
        Log.d("SyncMensajesService","Recuperando Mensajes");
        WsSyncMensajes wsSyncMensajes = new WsSyncMensajes();
        wsSyncMensajes.setApplicationContext(this);
        wsSyncMensajes.setParent_activity_id(WsSyncMensajes.PARENT_ACTIVITY_BACKGROUND_SERVICE);
        wsSyncMensajes.setAction(WsSyncMensajes.ACTION_RECEIVE);
        wsSyncMensajes.iniciarServicio();
    }

    public void enviarEstatusMensajes() {
        EstatusMensajeMovilDaoImpl estatusMensajeMovilDao = new EstatusMensajeMovilDaoImpl(this);
        List estatusMensajeMovilList = new ArrayList<>();
        try {
            // Same pattern as for messages: status rows flagged nuevo=1 go out in one
            // WsMensajesEstatusEnviarNuevo send, and a query error is treated like an empty list.
            estatusMensajeMovilList = estatusMensajeMovilDao.findByDynamicWhere(" nuevo=1 ");
        } catch (Exception ex) {
            Log.d("SyncMensajesService", ex.toString());

            ex.printStackTrace();
        }

        if (estatusMensajeMovilList.size() > 0) {
            Log.d("SyncMensajesService","***ENVIANDO "+estatusMensajeMovilList.size()+" ESTATUS");
            WsMensajesEstatusEnviarNuevo callWsTask_guardarEstatusNuevo = new WsMensajesEstatusEnviarNuevo();
            callWsTask_guardarEstatusNuevo.setApplicationContext(this);
            callWsTask_guardarEstatusNuevo.setParent_activity_id(WsMensajesEstatusEnviarNuevo.PARENT_ACTIVITY_BACKGROUND_SERVICE);
            callWsTask_guardarEstatusNuevo.setAction(WsMensajesEstatusEnviarNuevo.ACTION_SEND);
            callWsTask_guardarEstatusNuevo.setListaEstatusMensajeMovilDtoEnviar(estatusMensajeMovilList);
            callWsTask_guardarEstatusNuevo.iniciarServicio();
        } else {
            // reLogin is called right after the history step returns, whether or not that step
            // queued a task.
            sincronicarHistorialPromocionCliente(true);
            reLogin();
        }

    }

    public void sincronicarHistorialPromocionCliente(boolean sincronizacionForzadaUsuario) {
        HistorialPromocionClienteMovilDaoImpl historialPromocionClienteMovilDao = new HistorialPromocionClienteMovilDaoImpl(this);
        List<HistorialPromocionCliente> historialPromocionClienteList = new ArrayList<>();
        int totalElementos = 0;
        try {
            historialPromocionClienteList = historialPromocionClienteMovilDao.findByDynamicWhere("id_server_historial_promo_cliente <= 0 ");//Lista de historial no sincronizados
            totalElementos = historialPromocionClienteList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (totalElementos <= 0 && sincronizacionForzadaUsuario) {
            Log.v("SincronizarHistorial", "0 Historial promociones");
        }

        if (totalElementos > 0) {
            Log.v("SincronizarHistorial", "SINCRONIZANDO HISTORIAL ELEMENTOS TOTALES: " + historialPromocionClienteList.size());
            List<HistorialPromocionCliente> historialProCliListSend = new ArrayList<>();
            // Only the first pending record is sent per call, however many are pending; the list
            // is read again from the database on every call.
            historialProCliListSend.add(historialPromocionClienteList.get(0));

            CallWsTask_InsertaHistorialPromociones insertaPromocionesCliente = new CallWsTask_InsertaHistorialPromociones();
            insertaPromocionesCliente.setApplicationContext(this);
            insertaPromocionesCliente.setParent_activity_id(CallWsTask_InsertaHistorialPromociones.PARENT_ACTIVITY_BG_MSG);
            insertaPromocionesCliente.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            insertaPromocionesCliente.setListHistorial(historialProCliListSend);
            insertaPromocionesCliente.execute();
        } else {
            sincronizarAcumulacionProducto(true);
        }
    }

    public void sincronizarAcumulacionProducto(boolean sincronizacionForzadaUsuario) {
        ProductoAcumulacionDaoImpl productoAcumulacionDao = new ProductoAcumulacionDaoImpl(this);
        List<ProductoAcumulacionMovil> acumulacionProductoList = new ArrayList<>();
        int totalElementos = 0;
        try {
            acumulacionProductoList = productoAcumulacionDao.findByDynamicWhere("id_server_acumulacion <= 0 OR modificado = 1 ");//Lista de acumulaciones no sincronizadas o modificados offline
            totalElementos = acumulacionProductoList.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (totalElementos <= 0 && sincronizacionForzadaUsuario) {
            Log.v("SincronizarAcumulacion", "0 Acumulacion de productos");
        }

        if (totalElementos > 0) {
            List<ProductoAcumulacionMovil> acumulacionProListSend = new ArrayList<>();
            Log.v("SincronizarAcumulacion", "SINCRONIZANDO ACUMULACION ELEMENTOS TOTALES: " + acumulacionProductoList.size());
            // Again one record per call: with 5 pending rows, the task carries row 0 and the other
            // 4 stay for later calls.
            acumulacionProListSend.add(acumulacionProductoList.get(0));

            CallWsTask_InsertaAcumulacionProducto acumulacionProducto = new CallWsTask_InsertaAcumulacionProducto();
            acumulacionProducto.setApplicationContext(this);
            acumulacionProducto.setParent_activity_id(CallWsTask_InsertaAcumulacionProducto.PARENT_ACTIVITY_BG_MSG);
            acumulacionProducto.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            acumulacionProducto.setListAcumulacion(acumulacionProListSend);
            acumulacionProducto.execute();
        } else {
            reLogin();
        }
    }

    public void reLogin() {
        DatosSesion datosSesion = (DatosSesion) getApplicationContext();
        // A login task is started only for an offline session, using the user and device already
        // held in DatosSesion; otherwise nothing happens.
        if (datosSesion.getDatosSesionOffLine().isSesionOffLine()) {
            User userDto = datosSesion.getUser_2();
            DispositivoEmpleado dispositivoEmpleado = datosSesion.getDispositivoEmpleado();

            CallWsTask_SCT_LoginByEmpleado callWsTask_login3 = new CallWsTask_SCT_LoginByEmpleado();
            callWsTask_login3.setApplicationContext(this);
            callWsTask_login3.setParent_activity_id(CallWsTask_SCT_LoginByEmpleado.PARENT_ACTIVITY_SERVICE_BACKGROUND);
            callWsTask_login3.setUserDto(userDto);
            callWsTask_login3.setDispositivoEmpleado(dispositivoEmpleado);
            callWsTask_login3.execute();
        }

    }

}
