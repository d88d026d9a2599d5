/*
 * Tests the GPS tracking service's send action. Session coordinates are set, the service is
 * started with that action, and the position table is polled for a row at those coordinates that
 * is marked as not new and sent. The test also checks that the server received the location
 * update. The database file is deleted after each test so positions stored by one test cannot
 * satisfy another.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PosicionGpsMovilDaoImpl;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * GPS tracking: with the device position in the session, the service's "enviar_servidor" action
 * stores it as a new position, sends the pending positions to the server and marks them sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GPSActualizacionUbicacionServiceTest {

    @After
    public void borrarBaseDeDatos() {
        // The file path is the app's database directory plus its database name, both taken from
        // Configuration.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Compares with == against the same decimal values set in the session as strings; a position
     * rounded anywhere on the way would not match.
     */
    private static boolean registrada(List<PosicionGpsMovil> posiciones) {
        for (PosicionGpsMovil p : posiciones)
            if (p.getLatitud() == 19.4326077 && p.getLongitud() == -99.1332081) return true;
        return false;
    }

    @Test
    public void enviarServidorRegistraLaPosicionYLaMarcaEnviada() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            sesion.setDispositivo_latitud("19.4326077");
            sesion.setDispositivo_longitud("-99.1332081");

            Intent intent = new Intent(sesion, GPSActualizacionUbicacionService.class);
            intent.putExtra("accion", GPSActualizacionUbicacionService.ACCION_ENVIAR_SERVIDOR);
            // startCommand(0, 1) delivers the intent with flags 0 and start id 1, which runs the
            // send action.
            GPSActualizacionUbicacionService servicio = Robolectric.buildService(GPSActualizacionUbicacionService.class, intent)
                    .create().startCommand(0, 1).get();

            PosicionGpsMovilDaoImpl dao = new PosicionGpsMovilDaoImpl(servicio);
            // The DAO does not read enviadoServer back: the sent flag is checked in the query.
            String enviadas = " nuevo=0 and enviadoServer=1 ";
            // Polls up to 200 × 50 ms, since sending and marking finish off the main thread.
            for (int i = 0; i < 200 && !registrada(dao.findByDynamicWhere(enviadas)); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(server.getOperacionesRecibidas().contains("actualizaUbicacionEmpleado"));
            assertTrue(registrada(dao.findByDynamicWhere(enviadas)));
        }
    }
}
