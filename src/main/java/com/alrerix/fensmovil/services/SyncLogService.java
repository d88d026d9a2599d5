/*
 * Background service that starts a CallWsTask_InsertaHistorial web-service task on each tick of a
 * repeating Timer, moving onto the main thread first. onDestroy cancels the timer.
 */
package com.alrerix.fensmovil.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alrerix.fensmovil.config.Configuration;

import java.util.Timer;
import java.util.TimerTask;

public class SyncLogService extends Service {
    /**
     * This static default of 140,000 ms is replaced in onCreate before it is ever used.
     */
    private static long UPDATE_INTERVAL = 1000 * 70 * 2;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Configuration appConfig = new Configuration(SyncLogService.this);
    private Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The config value is multiplied by 40 seconds: a setting of 3 gives 3 × 40 × 1000 =
        // 120,000 ms. A setting of 0 or less gives a period that Timer rejects with
        // IllegalArgumentException.
        UPDATE_INTERVAL = appConfig.getTimerSyncMensajes() * 40L * 1000L;
        // The first tick comes after 22 s; the Timer thread only posts, and the task is executed
        // from the main looper, where AsyncTask expects to be started.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                mHandler.post(new Runnable() {
                    public void run() {
                        Log.d("LOGS", "Se ejecuta la tarea");
                        sincronizarLog();
                    }

                });
            }
        }, 22000, UPDATE_INTERVAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _shutdownService();
    }

    private void _shutdownService() {
        if (timer != null) timer.cancel();
    }


    public void sincronizarLog() {
        CallWsTask_InsertaHistorial callWsTask_insertaHistorial = new CallWsTask_InsertaHistorial();
        callWsTask_insertaHistorial.setApplicationContext(this);
        callWsTask_insertaHistorial.setParent_activity_id(CallWsTask_InsertaHistorial.PARENT_ACTIVITY_BACKGROUND_SERVICE);
        callWsTask_insertaHistorial.execute();
    }
}
