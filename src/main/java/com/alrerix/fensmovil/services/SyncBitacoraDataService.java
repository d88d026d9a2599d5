/*
 * Background service that starts a CallWsTask_GetBitacoraCreditosByEmpleado web-service task every
 * hour. The first run comes 13 seconds after creation, and each Timer tick is posted onto the main
 * thread. onDestroy cancels the timer.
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

public class SyncBitacoraDataService extends Service {
	/**
	 * The five-minute default is overwritten with one hour (3,600,000 ms) in onCreate before
	 * scheduling, so it is never used on its own.
	 */
	private static long UPDATE_INTERVAL = 5 * 60 * 1000;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Configuration appConfig = new Configuration(SyncBitacoraDataService.this);
	private Timer timer = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		UPDATE_INTERVAL = 60 * 60 * 1000; //1 hr
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// AsyncTask.execute is meant to be called from the main thread, so each tick is
				// handed to the main looper rather than starting the task from the Timer thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						recibirBitacora();
					}
				});
			}

		}, 13000, UPDATE_INTERVAL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_shutdownService();
		Log.d("SyncBitacoraDataService","***Servicio de sincronización bitacora desactivado");
	}




	private void _shutdownService() {
		if (timer != null) timer.cancel();
	}


	private void recibirBitacora() {
		CallWsTask_GetBitacoraCreditosByEmpleado getBitacoraCreditosByEmpleado = new CallWsTask_GetBitacoraCreditosByEmpleado();
		getBitacoraCreditosByEmpleado.setApplicationContext(this);
		getBitacoraCreditosByEmpleado.execute();
	}
}
