/*
 * Handles a repeating alarm that decides whether to start a location update. SetAlarm schedules a
 * broadcast to this receiver every 70 seconds, starting now. CancelAlarm cancels it by rebuilding
 * the same PendingIntent. Each onReceive holds a wake lock while registraInfoLocation compares the
 * stored last-record time plus the configured interval against now. When the interval has passed,
 * or no stored time can be parsed, it saves now and starts GPSActualizacionUbicacionService with
 * extras forcing GPS and asking to send to the server.
 */
package com.alrerix.fensmovil.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;

import java.util.Calendar;
import java.util.Date;

public class AlarmProcesoCadaSegundo extends BroadcastReceiver {
	Context serviceContext = null;

    @SuppressLint("Wakelock")
    @Override
	public void onReceive(Context context, Intent intent) {
    	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "EVC:WL");
        // The timeout of 2000 ms lets the lock lapse on its own, while finally releases it as soon
        // as the work returns.
        wl.acquire(2000);
		
		try {
			registraInfoLocation(context.getApplicationContext());
			
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),	GenericMethods.exceptionStackTraceToString(e));
			
		} finally {
			wl.release();
		}
	}
    
    public void SetAlarm(Context context) {
    	serviceContext = context;
    	Configuration conf = new Configuration(context);
        
	 	AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmProcesoCadaSegundo.class);        
        // CancelAlarm builds an Intent for the same class with request code 0, so its
        // PendingIntent matches this one and am.cancel removes the schedule.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
       
        // 70 * 1000 = 70,000 ms between broadcasts, and the first one is due at once; a location
        // can therefore start up to about 70 s after it became due.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 70*1000, pi);
    } 
    
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmProcesoCadaSegundo.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }	

    public void registraInfoLocation(Context ctx)
    {
		Log.d("REGISTRAINFO","registraInfoLocation: Llega aquí");
    	DatosSesionBO sesionBO = new DatosSesionBO(ctx, null);
    	
    	Date ultimaVerificacion = null;
    	
		// A missing or unparseable preference leaves ultimaVerificacion null, which the else
		// branch below treats as due immediately.
		try { ultimaVerificacion = DateManage.parseDateTimeSQL( sesionBO.getSharedPrefString(ctx, DatosSesionBO.HR_ULTIMO_REGISTRO_UBICACION));} catch (Exception e) {}
		
        PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(ctx);        
		int tiempoConfiguradoUbicacionEnSegundos = permisoBO.getPermisosAplicacion().getIntervaloUbicacionSegundos();
		boolean debeRegistrarUbicacion = false;
		
		// A zero or negative interval turns the feature off before anything is saved or started.
		if(tiempoConfiguradoUbicacionEnSegundos <= 0){
			return;
		}
		
		Date horaActual = new Date();
    	
    	if(ultimaVerificacion != null){    		 
			Calendar calc = Calendar.getInstance();
			calc.setTime(ultimaVerificacion);			
			calc.add(Calendar.SECOND, tiempoConfiguradoUbicacionEnSegundos);
			
			// Example: last record 10:00:00 with an interval of 300 s gives 10:05:00; compareTo >=
			// 0 makes an alarm at exactly 10:05:00 or any later one due.
			if(horaActual.compareTo(calc.getTime()) >= 0){
				Log.d(getClass().getSimpleName(), "Transcurrieron "+ tiempoConfiguradoUbicacionEnSegundos + " segundos," +
				" se intentara registrar y enviar ubicacion. (" + horaActual + ")");
				debeRegistrarUbicacion = true;
			}
    	}else{
    		debeRegistrarUbicacion = true;
		}
		
		if(debeRegistrarUbicacion){			
			// The new time is saved before the service is started, so the next check waits a full
			// interval even if the service start throws.
			sesionBO.saveUltimoRegistroUbicacion(horaActual);
			Intent intentGPS;
			intentGPS = new Intent(ctx, GPSActualizacionUbicacionService.class);
			intentGPS.putExtra("forzarUbicacionGPS", "true");
			intentGPS.putExtra("accion","enviar_servidor");

			ctx.startService(intentGPS);
		}
    }

}
