/*
 * Tracks the device position and records it. Each start intent re-reads the session and the
 * LocationManager, registers for GPS and network updates only while no registration is active, and
 * then acts on its extras. Every fix is written into the session's latitude, longitude, speed and
 * bearing. Saving a position reads those session values back, so a send only records something
 * after at least one fix or a forced lookup. The listening flag and the last saved point live in
 * this instance and are lost when the service is recreated.
 */
package com.alrerix.fensmovil.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.dao.PosicionGpsMovilDaoImpl;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsActualizarUbicacionNuevo;
import com.alrerix.fensmovil.sesion.DatosSesion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Servicio de ubicación del empleado. Escucha al GPS (y a la red) y deja la última posición en la
 * sesión. Extras de inicio:
 * <ul>
 * <li>"forzarUbicacionGPS" = "true": toma de inmediato la última posición conocida.</li>
 * <li>"accion" = "enviar_servidor": registra la posición actual en la base local y envía al
 * servidor las posiciones pendientes (nuevo=1).</li>
 * </ul>
 */
public class GPSActualizacionUbicacionService extends Service implements LocationListener {

    /**
     * This is the value expected in the "accion" extra. Any other value is ignored.
     */
    public static final String ACCION_ENVIAR_SERVIDOR = "enviar_servidor";

    private DatosSesion appSesion;
    private LocationManager locationManager;
    /**
     * This is true once at least one provider accepted the request. It stops repeated starts from
     * registering again, and onDestroy resets it.
     */
    private boolean escuchando = false;
    /**
     * Holds the last point saved by this instance. It is null after creation, so the first saved
     * position has distance 0.
     */
    private Location ultimaRegistrada;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appSesion = (DatosSesion) getApplicationContext();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!escuchando) {
            iniciarEscucha();
        }

        // The system passes a null intent when it restarts a sticky service, so no extras are read
        // then.
        if (intent != null) {
            // The forced lookup runs before the send step, so an intent carrying both extras saves
            // the freshly read position.
            if ("true".equals(intent.getStringExtra("forzarUbicacionGPS"))) {
                Location conocida = getUltimaUbicacionConocida();
                if (conocida != null) {
                    actualizaUbicacion(conocida);
                }
            }
            if (ACCION_ENVIAR_SERVIDOR.equals(intent.getStringExtra("accion"))) {
                registraYEnviaUbicaciones();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // the intent can be null.
        return START_STICKY;
    }

    /**
     * Pide actualizaciones al GPS y a la red con el intervalo configurado en la sesión (segundos).
     * Sin permiso de ubicación solo se registra en el log.
     */
    private void iniciarEscucha() {
        // The interval has a floor of 5 seconds: a setting of 2 gives 5000 ms and 30 gives 30000
        // ms. A minimum distance of 0 means updates arrive by time alone.
        long intervaloMs = Math.max(appSesion.getTiempoSegundosConsultaGPS(), 5) * 1000L;
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Disabled providers are skipped. If both are off, the listening flag stays false
                // and the next start tries again.
                if (locationManager.isProviderEnabled(proveedor)) {
                    // Both providers report to the same listener, so the session holds whichever
                    // fix arrived last.
                    locationManager.requestLocationUpdates(proveedor, intervaloMs, 0, this);
                    escuchando = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d(getClass().getSimpleName(), "No se pudo escuchar " + proveedor + ": " + e);
            }
        }
    }

    /**
     * La más reciente de las últimas posiciones del GPS y de la red.
     */
    private Location getUltimaUbicacionConocida() {
        Location mejor = null;
        for (String proveedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location loc = locationManager.getLastKnownLocation(proveedor);
                // The fix time alone decides: the newer fix wins even when it is less accurate.
                if (loc != null && (mejor == null || loc.getTime() > mejor.getTime())) {
                    mejor = loc;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d(getClass().getSimpleName(), "Sin ubicacion de " + proveedor + ": " + e);
            }
        }
        return mejor;
    }

    /**
     * Deja la posición en la sesión: latitud, longitud (texto), velocidad (m/s) y rumbo (grados).
     */
    private void actualizaUbicacion(Location location) {
        appSesion.setDispositivo_latitud(String.valueOf(location.getLatitude()));
        appSesion.setDispositivo_longitud(String.valueOf(location.getLongitude()));
        appSesion.setDispositivoVelocidad(location.getSpeed());
        appSesion.setDispositivoDireccion(location.getBearing());
    }

    /**
     * Guarda la posición actual de la sesión como posición nueva (con la distancia desde la
     * anterior registrada por este servicio) y envía las pendientes al servidor.
     */
    private void registraYEnviaUbicaciones() {
        double latitud;
        double longitud;
        try {
            // A null or non-numeric session value throws here, so nothing is saved until a fix has
            // filled the session.
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Sin ubicacion del dispositivo, no se registra.");
            return;
        }

        PosicionGpsMovil posicion = new PosicionGpsMovil();
        posicion.setIdMovilPosicionGps(-1);
        posicion.setLatitud(latitud);
        posicion.setLongitud(longitud);
        posicion.setFechaHora(new Date());
        posicion.setVelocidadDesplazamiento(appSesion.getDispositivoVelocidad());
        posicion.setDireccionDesplazamiento(appSesion.getDispositivoDireccion());
        posicion.setDistanciaRecorrida(distanciaDesdeUltimaRegistrada(latitud, longitud));
        posicion.setEnviadoServer((short) 0);
        new PosicionGpsMovilBO(this).updateOrCreate(posicion);
        // This is updated only after the row is saved, so the next distance is measured from this
        // point. "registrada" is only a provider label.
        ultimaRegistrada = new Location("registrada");
        ultimaRegistrada.setLatitude(latitud);
        ultimaRegistrada.setLongitude(longitud);

        List<PosicionGpsMovil> pendientes = new ArrayList<PosicionGpsMovil>();
        try {
            // The text is used as a dynamic WHERE condition. Rows at 0,0 are skipped and a batch
            // is capped at 100. A query error leaves the list empty, so nothing is sent.
            pendientes = new PosicionGpsMovilDaoImpl(this).findByDynamicWhere(
                    " nuevo=1 and (latitud<>0 or longitud<>0) limit 100");
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), e.toString());
        }

        if (pendientes.size() > 0) {
            WsActualizarUbicacionNuevo call = new WsActualizarUbicacionNuevo();
            call.setApplicationContext(this);
            call.setPosicionesLst(pendientes);
            // Marks the call as coming from the background alarm service rather than a screen.
            call.setParent_activity_id(WsActualizarUbicacionNuevo.PARENT_ACTIVITY_ALARM_BG_SERVICE);
            call.iniciarServicio();
        }
    }

    private float distanciaDesdeUltimaRegistrada(double latitud, double longitud) {
        if (ultimaRegistrada == null) {
            return 0;
        }
        float[] resultado = new float[1];
        // Location.distanceBetween writes the distance in meters into resultado[0].
        Location.distanceBetween(ultimaRegistrada.getLatitude(), ultimaRegistrada.getLongitude(), latitud, longitud, resultado);
        return resultado[0];
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix only updates the session. Nothing is stored or sent until an "enviar_servidor"
        // start.
        actualizaUbicacion(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // One call unregisters this listener from both providers.
            locationManager.removeUpdates(this);
        }
        escuchando = false;
    }
}
