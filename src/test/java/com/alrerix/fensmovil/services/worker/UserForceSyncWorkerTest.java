/*
 * Opens MenuPrincipal after logging in and checks that WorkManager holds exactly one unfinished
 * unique work named UserForceSyncWorker. It then idles the main looper and drains the services the
 * app started until one carries forzarActualizacion "worker". That intent must target
 * SyncPedidosAndCobranzaService. The server opened in setUp and closed in tearDown serves the
 * login.
 */
package com.alrerix.fensmovil.services.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The periodic worker the main menu queues: when it runs it asks the sync service for a forced upload. */
@RunWith(RobolectricTestRunner.class)
public class UserForceSyncWorkerTest {

    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void elMenuLoProgramaYAlCorrerPideLaSincronizacion() throws Exception {
        // iniciarSesion returns the intent used to open the main menu.
        Intent menu = SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the app runs in its default process. Robolectric leaves the app's
        // ApplicationInfo.processName null when the manifest has application meta-data (only the package
        // manager's copy gets the default), and WorkManager then ignores the work as in a secondary process.
        app.getApplicationInfo().processName = app.getPackageName();
        // setup() takes the activity through create, start and resume; the work is expected to be
        // queued during these steps.
        Robolectric.buildActivity(MenuPrincipal.class, menu).setup();
        // Queued once, periodic; with no constraints its first run starts at once.
        List<WorkInfo> programado = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UserForceSyncWorker").get();
        assertEquals(1, programado.size());
        // A periodic work never reaches a finished state between runs, so an unfinished state is
        // expected.
        assertFalse(programado.get(0).getState().isFinished());

        Intent forzado = null;
        // Each pass drains every service started so far and skips those whose extra is not
        // "worker", such as a forced start marked "true". It gives up after 100 passes of about 50
        // ms.
        for (int i = 0; i < 100 && forzado == null; i++) {
            ShadowLooper.idleMainLooper();
            Intent s;
            while (forzado == null && (s = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if ("worker".equals(s.getStringExtra("forzarActualizacion"))) {
                    forzado = s;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(forzado);
        assertEquals(SyncPedidosAndCobranzaService.class.getName(), forzado.getComponent().getClassName());
    }
}
