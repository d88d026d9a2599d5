/*
 * Keeps periodic location reporting going. Each broadcast first starts
 * GPSActualizacionUbicacionService if it is not already running. It then checks whether the
 * configured interval has passed since the last registration and, if so, asks that service for a
 * forced GPS fix to be sent to the server. The last-registration time is read and written through
 * DatosSesionBO, and the interval comes from the app permissions. Broadcasts that arrive between
 * intervals do nothing beyond the liveness check.
 */
package com.alrerix.fensmovil.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.util.DateManage;

import java.util.Calendar;
import java.util.Date;

public class GPSForceBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A failure while checking or starting the service is only printed, so the throttled
            // send below still runs.
            if (!isServiceRunning(context)) {
                Intent GpsActualizacionUbicacionServiceInten = new Intent(context, GPSActualizacionUbicacionService.class);
                context.startService(GpsActualizacionUbicacionServiceInten);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        registraInfoLocation(context);

    }

    /**
     * The service is matched by its fully qualified class name among the running services, so this
     * string must follow the class if it is moved or renamed.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.alrerix.fensmovil.services.GPSActualizacionUbicacionService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    public void registraInfoLocation(Context context) {
        Log.d("REGISTRAINFO", "registraInfoLocation: Llega aquí");
        DatosSesionBO datosSesionBO = new DatosSesionBO(context, null);
        Date hrUltimoRegistroUbicacion = null;

        // If the stored value is missing or cannot be parsed, the time stays null, which is
        // treated as never registered and sends right away.
        try {
            String stHrUltimoRegistroUbicacion = datosSesionBO.getSharedPrefString(context, DatosSesionBO.HR_ULTIMO_REGISTRO_UBICACION);
            hrUltimoRegistroUbicacion = DateManage.parseDateTimeSQL(stHrUltimoRegistroUbicacion);
        } catch (Exception ex) {
        }


        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(context);
        int intervaloUbicacionSegundos = permisoAplicacionMovilBO.getPermisosAplicacion().getIntervaloUbicacionSegundos();

        if (intervaloUbicacionSegundos <= 0)
            return;    //Si el intervalo es igual o menor a cero, no se registran y envian ubicaciones

        boolean enviarUbicacion = true;
        Date hoy = new java.util.Date();

        // Example: a last registration at 10:00:00 with an interval of 300 s gives 10:05:00; a
        // broadcast at 10:04:59 skips, and one at 10:05:00 or later sends.
        if (hrUltimoRegistroUbicacion != null) {

            //Obtenemos la fecha sumada los segundos del intervalo
            Calendar calUltimoRegistroUbicacion = Calendar.getInstance();
            calUltimoRegistroUbicacion.setTime(hrUltimoRegistroUbicacion);
            calUltimoRegistroUbicacion.add(Calendar.SECOND, intervaloUbicacionSegundos);

            if (hoy.compareTo(calUltimoRegistroUbicacion.getTime()) >= 0) {//Si el primer termino es mayor o igual al segundo termino
                enviarUbicacion = true;
                Log.d(getClass().getSimpleName(), "Transcurrieron " + intervaloUbicacionSegundos + " segundos, se intentara registrar y enviar ubicacion. (" + hoy + ")");
            } else
                enviarUbicacion = false;
        }

        //Se establece el horario actual para validar el envio de ubicacion
        if (enviarUbicacion) {

            try {
                // The time is saved before the service is started, so even if starting throws (the
                // error is swallowed) the next attempt still waits a full interval from now.
                datosSesionBO.saveUltimoRegistroUbicacion(hoy);

                Intent serviceActualizacionGps = new Intent(context, GPSActualizacionUbicacionService.class);
                // Both extras are passed as String values ("true", "enviar_servidor"), not as a
                // boolean flag.
                serviceActualizacionGps.putExtra("forzarUbicacionGPS", "true");
                serviceActualizacionGps.putExtra("accion", "enviar_servidor");
                context.getApplicationContext().startService(serviceActualizacionGps);
            } catch (Exception ex) {

            }
        }


    }

}
