package com.alrerix.fensmovil.services.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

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
import org.robolectric.util.ReflectionHelpers;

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
        // WorkManager keeps its instance in a static field: the next test's menu sets up its own.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    @Test
    public void elMenuLoProgramaYAlCorrerPideLaSincronizacion() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, the app runs in its default process. Robolectric leaves the app's
        // ApplicationInfo.processName null when the manifest has application meta-data (only the package
        // manager's copy gets the default), and WorkManager then ignores the work as in a secondary process.
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.buildActivity(MenuPrincipal.class, menu).setup();
        // Queued once, periodic; with no constraints its first run starts at once.
        List<WorkInfo> programado = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UserForceSyncWorker").get();
        assertEquals(1, programado.size());
        assertFalse(programado.get(0).getState().isFinished());

        Intent forzado = pedidaPorElWorker(app);
        assertNotNull(forzado);
        assertEquals(SyncPedidosAndCobranzaService.class.getName(), forzado.getComponent().getClassName());
    }

    @Test
    public void enUnAndroidAnteriorAOTambienLaPide() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
        // The app runs from Android 5 (minSdkVersion 21); here the menu and its worker run on 7.1.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            Robolectric.buildActivity(MenuPrincipal.class, menu).setup();
            assertNotNull(pedidaPorElWorker(app));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The start of the sync service that the worker asks for, or null when none comes. */
    private static Intent pedidaPorElWorker(Application app) throws InterruptedException {
        Intent forzado = null;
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
        return forzado;
    }
}
