/*
 * Checks the periodic GPS upload end to end against a stub server. Starting the message sync
 * service schedules a repeating alarm. Firing that alarm starts the location service with the
 * "enviar_servidor" action, and that service stores the position and marks it as sent. A second
 * firing inside the interval starts nothing, and the forced-send broadcast is checked the same
 * way. The helpers read Robolectric's queue of started services, which is consumed as it is read,
 * so the order in which tests drain and query it matters.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PosicionGpsMovilDaoImpl;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Periodic GPS tracking: the message sync service sets a repeating alarm; each time it fires,
 * once the configured interval (300 s for the seeded employee) has passed, it asks the location
 * service to take the GPS position and send it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmProcesoCadaSegundoTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Pops started-service intents until one targets the given class and returns it. Intents for
     * other classes are consumed on the way, and null means the queue ran out.
     */
    private static Intent siguienteServicio(ShadowApplication app, Class<?> clase) {
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService())
            if (clase.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** The repeating alarm of the location check (it is scheduled anew each time it fires). */
    private static ShadowAlarmManager.ScheduledAlarm alarmaDeUbicacion(ShadowAlarmManager alarmas) {
        // The first scheduled alarm with a 70 000 ms repeat interval is taken as the location
        // alarm; null is returned if there is none.
        for (ShadowAlarmManager.ScheduledAlarm a : alarmas.getScheduledAlarms())
            if (a.getIntervalMs() == 70_000) return a;
        return null;
    }

    private static void limpiarServicios(ShadowApplication app) {
        // Discards every queued start so that later lookups see only services started after this
        // point.
        while (app.getNextStartedService() != null) { }
    }

    @Test
    public void laAlarmaTomaLaPosicionDelGpsYLaEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();
            // A fixed GPS fix, stamped with the current time, is installed as the last known
            // location for the service to read.
            Location fijo = new Location(LocationManager.GPS_PROVIDER);
            fijo.setLatitude(19.4284);
            fijo.setLongitude(-99.1276);
            fijo.setTime(System.currentTimeMillis());
            Shadows.shadowOf((LocationManager) app.getSystemService(LocationManager.class))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo);

            // Creating and starting the sync service is what schedules the repeating alarm.
            Robolectric.buildService(SyncMensajesService.class).create().startCommand(0, 1);
            ShadowAlarmManager alarmas = Shadows.shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarma = alarmaDeUbicacion(alarmas);
            assertNotNull("repeating location alarm", alarma);

            ShadowApplication shadowApp = Shadows.shadowOf(app);
            // Starts caused by the sync service are dropped, so the lookup below finds only those
            // the alarm caused.
            limpiarServicios(shadowApp);
            alarmas.fireAlarm(alarma);
            ShadowLooper.idleMainLooper();
            Intent gps = siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class);
            assertNotNull("location service started", gps);
            assertEquals("enviar_servidor", gps.getStringExtra("accion"));

            // The location service is run with the very intent the alarm produced, so it receives
            // the send action.
            Robolectric.buildService(GPSActualizacionUbicacionService.class, gps).create().startCommand(0, 1);
            PosicionGpsMovilDaoImpl dao = new PosicionGpsMovilDaoImpl(app);
            // A sent position is one that is no longer new, is flagged as sent, and has the fixed
            // coordinates.
            String enviada = " nuevo=0 and enviadoServer=1 and latitud=19.4284 and longitud=-99.1276 ";
            // The send finishes asynchronously, so this polls up to 200 times with 20 ms pauses,
            // about 4 s in all, idling the looper each time.
            for (int i = 0; i < 200 && dao.findByDynamicWhere(enviada).isEmpty(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(1, dao.findByDynamicWhere(enviada).size());
            // The stub server must also have received the latitude in its location records.
            assertTrue(server.getRegistrosJson("ubicaciones").contains("19.4284"));

            // within the interval the next alarm sends nothing
            limpiarServicios(shadowApp);
            // The currently scheduled instance is looked up again rather than reusing the one
            // already fired.
            alarmas.fireAlarm(alarmaDeUbicacion(alarmas));
            ShadowLooper.idleMainLooper();
            assertNull(siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class));
        }
    }

    @Test
    public void elEnvioForzadoArrancaElServicioYRespetaElIntervalo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();
            ShadowApplication shadowApp = Shadows.shadowOf(app);
            limpiarServicios(shadowApp);

            // A forced send produces two starts of the location service: first a plain one without
            // an action, then one with "enviar_servidor".
            new GPSForceBroadcastReceiver().onReceive(app, new Intent(app, GPSForceBroadcastReceiver.class));
            Intent arranque = siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class);
            assertNull(arranque.getStringExtra("accion"));
            assertEquals("enviar_servidor", siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class).getStringExtra("accion"));

            // a second broadcast within the 300 s only makes sure the service runs
            new GPSForceBroadcastReceiver().onReceive(app, new Intent(app, GPSForceBroadcastReceiver.class));
            // The next start carries no action, and after it the queue holds no other start of the
            // location service.
            assertNull(siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class).getStringExtra("accion"));
            assertNull(siguienteServicio(shadowApp, GPSActualizacionUbicacionService.class));
        }
    }
}
