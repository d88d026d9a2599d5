/*
 * Runs every minute to decide whether to post a notification asking the user to report a new
 * status. SetAlarm and CancelAlarm schedule and cancel the broadcast through matching
 * PendingIntents. onReceive holds a partial wake lock while verificaMaxTimeEnvioEstatus runs. That
 * method reads a request interval and a reminder interval from shared preferences. It works out
 * whether a status is due, either from today's work schedule or from the newest stored status
 * record. Once a request time is stored, the reminder interval can replace that result. A
 * notification is posted only when esHoraLaboral is true, and the request time is then saved.
 */
package com.alrerix.fensmovil.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.HorarioDetalleMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.dto.HorarioDetalleMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.NotificationAndroidManage;
import com.alrerix.fensmovil.vista.utilidades.estatus.EstatusMensajesListActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmProcesoRequiereEstatus extends BroadcastReceiver {
	
	Context serviceContext = null;
	
	@SuppressLint("Wakelock")
	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock has no timeout, so it stays held until the finally block releases it.
		WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		
		wakeLock.acquire();
		try {
			verificaMaxTimeEnvioEstatus(context.getApplicationContext());

		} catch (Exception e) {
			Log.e(getClass().getSimpleName(),	GenericMethods.exceptionStackTraceToString(e));

		} finally {
			wakeLock.release();
		}
	}
    
    public void SetAlarm(Context context) {
    	serviceContext = context;
    	Configuration conf = new Configuration(context);
        
	 	AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, AlarmProcesoRequiereEstatus.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
       
        // 1 * 60 * 1000 = 60,000 ms, one check per minute starting immediately.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1 * 60 * 1000, pi);
    } 
    
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, AlarmProcesoRequiereEstatus.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }  
    
    public void verificaMaxTimeEnvioEstatus(Context ctx) {
    	DatosSesionBO sesionBO = new DatosSesionBO(ctx, null);
    	HorarioDetalleMovilBO horarioBO = new HorarioDetalleMovilBO(ctx);
    	
    	int tiempoPeticionEnMinutos = sesionBO.getSharedPrefInt(ctx, DatosSesionBO.TIEMPO_MINUTOS_ACTUALIZA_ESTATUS);
    	int tiempoRecordatorioEnMinutos = sesionBO.getSharedPrefInt(ctx, DatosSesionBO.TIEMPO_MINUTOS_ACTUALIZA_ESTATUS_RECORDATORIO);
		HorarioDetalleMovil horarioDiaActual = null;
		boolean horarioEsMultiplo = false;
		boolean esHoraLaboral = false;
    	Date fechaUltimaPeticion = null;
		Date fechaActual = new Date();
		// The copy, taken at the same instant, is the time used for the reminder comparison and
		// the one saved as the last request.
		Date fechaActualCopia = (Date) fechaActual.clone();
		Calendar fechaUltimaSincronizacionEstatus = Calendar.getInstance();
		boolean fechaMaximaValidaEnvioEstatus = false;
		
		// A missing or unparseable last-request time leaves null, which sends the reminder
		// decision below to its else branch.
		try { fechaUltimaPeticion =DateManage.parseDateTimeSQL(sesionBO.getSharedPrefString(ctx, DatosSesionBO.ULTIMA_PETICION_ESTATUS));} catch (Exception e) {}
		
		Log.d("::::::::::::","EJECUTADO: "+new Date() + ". Tiempo de sincronizacion: "+ tiempoPeticionEnMinutos + ". Repeticion: "+ tiempoRecordatorioEnMinutos +" . Ultimo Requerimiento: "+fechaUltimaPeticion);
    	
    	// A non-positive request interval disables both the due check and the reminder.
    	if(tiempoPeticionEnMinutos <= 0){
    		return;
    	}
    	
		horarioDiaActual = horarioBO.obtenHorarioLaboralPorDiaSemana(fechaActual);
		esHoraLaboral = horarioBO.esHoraLaboral(fechaActual);

		try{
			if(horarioDiaActual != null){
				if(esHoraLaboral){
					// With a schedule for today, a status is due only inside working hours and
					// when esTiempoMultiplo reports the current time fits the interval.
					horarioEsMultiplo = horarioBO.esTiempoMultiplo(horarioDiaActual, tiempoPeticionEnMinutos, fechaActual);
					fechaMaximaValidaEnvioEstatus = horarioEsMultiplo;
				}else{
					fechaMaximaValidaEnvioEstatus = false;
				}
			}else{
				//Se revisa si ya paso el tiempo para enviar estatus.
				EstatusMensajeMovilDaoImpl DaoEstatusMensaje = new EstatusMensajeMovilDaoImpl(ctx);
				// Rows come newest id first, so get(0) below supplies the time of the latest
				// status with nuevo >= 0.
				List<EstatusMensajeMovil> estatusMensajeMovilList = DaoEstatusMensaje.findByDynamicWhere(" nuevo>=0 ORDER BY id_movil_estatus_mensaje DESC ");

				// With no status rows at all, a status counts as due at once.
				if(!(estatusMensajeMovilList.size()>0))
					fechaMaximaValidaEnvioEstatus = true;
				else{
					fechaUltimaSincronizacionEstatus.setTime(estatusMensajeMovilList.get(0).getFechaEstatus());
					fechaMaximaValidaEnvioEstatus = false;
				}

				if(!fechaMaximaValidaEnvioEstatus){
					fechaUltimaSincronizacionEstatus.add(Calendar.MINUTE, tiempoPeticionEnMinutos);
					Date fechaMaxima = fechaUltimaSincronizacionEstatus.getTime();

					Log.d("SyncMensajesService","Fecha actual: " + new Date() +" Fecha máxima para enviar nuevo estatus:" + fechaMaxima);

					// Fecha maxima ya rebaso
					if (fechaMaxima.before(fechaActual) || (DateManage.isTimeMinuteInTime(fechaMaxima,fechaActual))){
						fechaMaximaValidaEnvioEstatus = true;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		boolean tiempoMaximoRecordatorioEsValido = false;

		// Example: last request 10:00 with a 15-minute reminder makes it valid from 10:15. When
		// this branch runs, it alone decides validity, and fechaMaximaValidaEnvioEstatus is not
		// consulted.
		if(horarioEsMultiplo==false && fechaUltimaPeticion != null){
			Calendar calc = Calendar.getInstance();
			calc.setTime(fechaUltimaPeticion);
			calc.add(Calendar.MINUTE, tiempoRecordatorioEnMinutos);
			tiempoMaximoRecordatorioEsValido = false;
			// Fecha maxima ya rebaso
			if (fechaActualCopia.after(calc.getTime()) || (DateManage.isTimeMinuteInTime(calc.getTime(),fechaActualCopia))){
				tiempoMaximoRecordatorioEsValido = true;
			}
		}else{
			tiempoMaximoRecordatorioEsValido = fechaMaximaValidaEnvioEstatus;
		}

		boolean notificacionValida = false;

		if(tiempoMaximoRecordatorioEsValido == true) {
			// Even a valid reminder is dropped outside working hours as reported by esHoraLaboral.
			notificacionValida = esHoraLaboral;
		}else{
			notificacionValida = false;
		}

		if (notificacionValida) {
			try {
				NotificationAndroidManage not = new NotificationAndroidManage(ctx);
				not.addNotificationNewMessage("Reporte Estatus", "Reporte un nuevo estatus por favor.", R.drawable.icono_estatus,EstatusMensajesListActivity.class);
				// The request time is saved only if the notification call returns normally;
				// otherwise the exception is swallowed and the next run tries again.
				sesionBO.saveUltimaPeticionEstatus(fechaActualCopia);
			} catch (Exception e) {
			}
		}
    }
}
