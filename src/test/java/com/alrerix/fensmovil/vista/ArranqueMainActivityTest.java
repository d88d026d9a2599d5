/*
 * Drives MainActivity under Robolectric through the server menu, the help link, the first-run
 * permission dialogs and a power-save broadcast. setUp gives each run a fixed ANDROID_ID and a
 * stored web-service URL on a closed loopback port, so no request leaves the machine. The first
 * test grants every permission up front so that menu dialogs are not hidden behind the permission
 * dialog. The second test grants none and walks that dialog. Each step idles the main looper
 * before asserting, so posted work and dialogs are in place first.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.AppLauncher;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The launcher before the login: choosing the server from the options menu (only the stored
 * setting is checked, nothing connects), the help link, the permission request of the first run and
 * the power-save warning.
 */
@RunWith(RobolectricTestRunner.class)
public class ArranqueMainActivityTest {

    /**
     * These are the permissions granted in the first test. The second test later finds CAMERA
     * among those MainActivity requests itself.
     */
    private static final String[] PERMISOS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so code that reads ANDROID_ID gets a value under Robolectric.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        // A loopback address nobody listens on: no run reaches the hosts the code names.
        app.getSharedPreferences("TPVMovilPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("url_ws_sct_pos", "http://127.0.0.1:9/SGFENS_MOVIL/WSConexionMovil?wsdl").commit();
    }

    /**
     * Gathers every text on the dialog's window through AppLauncher.texts, so the checks hold
     * whatever layout the dialog uses.
     */
    private static String textos(Dialog d) {
        StringBuilder t = new StringBuilder();
        AppLauncher.texts(d.getWindow().getDecorView(), t);
        return t.toString();
    }

    /**
     * Searches the view tree depth-first and returns the first Button whose label equals texto. It
     * returns null when there is none, so a missing button shows up as a NullPointerException at
     * the click.
     */
    private static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Opens the server menu, clicks the list entry at position opcion and idles the looper so the
     * handling and any dialog it shows are done. As the tests use it, 0 is production, 1 is
     * testing and 2 is a custom URL.
     */
    private static void elegirServidor(MainActivity a, int opcion) {
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_select_ws_server);
        AlertDialog servidores = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(servidores.getListView()).performItemClick(opcion);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void elegirServidorGuardaSuUrlYLaAyudaAbreLaGuia() {
        // Granting before setup() keeps the first-run permission dialog from appearing over the
        // dialogs checked below.
        Shadows.shadowOf(app).grantPermissions(PERMISOS);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Application object itself is the DatosSesion, so it holds the chosen URL.
        DatosSesion sesion = (DatosSesion) app;

        // Choosing the test server shows the create-account label and opens a dialog that names
        // the test URL.
        elegirServidor(a, 1);
        assertEquals(Configuration.URL_WS_PRUEBAS, sesion.getUrlWS_SCTPOS());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lblCrearCuenta).getVisibility());
        assertTrue(textos(ShadowDialog.getLatestDialog()).contains(Configuration.URL_WS_PRUEBAS));

        // Choosing production hides the label again.
        elegirServidor(a, 0);
        assertEquals(Configuration.URL_WS_PRODUCTIVO, sesion.getUrlWS_SCTPOS());
        assertEquals(View.GONE, a.findViewById(R.id.lblCrearCuenta).getVisibility());

        // A custom URL that is not a WSDL is refused and the chosen server stays.
        elegirServidor(a, 2);
        // The custom-URL dialog's view is an EditText. The refusal appears in a dialog found
        // through R.id.messagebox_message, not as an AlertDialog message.
        AlertDialog captura = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(captura).getView()).setText("http://127.0.0.1:9/SGFENS_MOVIL/WSConexionMovil");
        captura.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Configuration.URL_WS_PRODUCTIVO, sesion.getUrlWS_SCTPOS());
        String invalido = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message)).getText().toString();
        assertTrue(invalido, invalido.startsWith("No se específico una URL de definición para Web Service válida"));

        // Help: the guide opens in the browser.
        Intent ver = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.help-site.example/guia/"));
        // Registers an activity for the exact help intent, so the package manager resolves it when
        // the menu item fires.
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new android.content.pm.ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "Navegador";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(ver, navegador);
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_ayuda);
        // The intent the help item started, read from the activity's queue of started screens.
        Intent ayuda = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ayuda.getAction());
        assertEquals("http://www.help-site.example/guia/", ayuda.getDataString());
    }

    @Test
    public void primerArranquePidePermisosYAvisaDelAhorroDeEnergia() {
        // Nothing is granted here, so setup() shows the first-run permission dialog.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog permisos = ShadowDialog.getLatestDialog();
        assertTrue(textos(permisos), textos(permisos).contains("Vamos a necesitar que nos ayudes"));

        // Refused: a second chance, which asks the system for the permissions.
        boton(permisos.getWindow().getDecorView(), "Rechazar").performClick();
        // After a refusal a second dialog appears, and only its "Dar permisos" button asks the
        // system for the permissions.
        Dialog segunda = ShadowDialog.getLatestDialog();
        assertTrue(textos(segunda), textos(segunda).contains("no podrá seguir usando la aplicación"));
        boton(segunda.getWindow().getDecorView(), "Dar permisos").performClick();
        String[] pedidos = Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(pedidos).contains("android.permission.CAMERA"));
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted. After that, Preference.getPermiso reads 1.
        int[] otorgados = new int[pedidos.length];
        a.onRequestPermissionsResult(0, pedidos, otorgados);
        assertEquals(1, new Preference(app).getPermiso());

        // Power-save mode switched on while the app is in front: the warning screen opens.
        ActivityManager.RunningAppProcessInfo proceso = new ActivityManager.RunningAppProcessInfo();
        // The ActivityManager must list this process as foreground and the PowerManager must
        // report power save before the broadcast, because both are set before the receiver runs.
        proceso.pid = Process.myPid();
        proceso.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(proceso));
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        // Empties the queue of screens started earlier, so the next one read is the one caused by
        // the broadcast.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }
        // Idling the looper after sending runs the registered receivers.
        app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        ShadowLooper.idleMainLooper();
        Intent aviso = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(aviso);
        assertEquals(DialogBattery.class.getName(), aviso.getComponent().getClassName());
        // Building DialogBattery from the received intent shows its warning. Its Aceptar button
        // opens the system's battery-optimization settings.
        DialogBattery bateria = Robolectric.buildActivity(DialogBattery.class, aviso).setup().get();
        Dialog advertencia = ShadowDialog.getLatestDialog();
        assertTrue(textos(advertencia), textos(advertencia).contains("no puede operar en modo de ahorro de batería"));
        boton(advertencia.getWindow().getDecorView(), "Aceptar").performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                Shadows.shadowOf(bateria).getNextStartedActivity().getAction());
    }
}
