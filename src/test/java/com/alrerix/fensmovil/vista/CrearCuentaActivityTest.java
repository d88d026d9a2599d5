/*
 * Runs account creation against a local SgfensServer that each test starts and closes, with the
 * stored web-service URL pointing to it. Incomplete data is reported in an AlertDialog. Complete
 * data goes to the server, which answers later, so the test polls the looper until the credentials
 * dialog shows. That dialog's button returns to MainActivity with extras that fill the login
 * fields.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Creating an account from the login screen: incomplete data is listed, complete data gets credentials that fill the login. */
@RunWith(RobolectricTestRunner.class)
public class CrearCuentaActivityTest {

    /**
     * Started fresh in setUp and closed in tearDown, which JUnit runs even after a failure, so no
     * server outlives its test.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        // Started first, because the preference written below needs its getUrlWs.
        server = SgfensServer.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        // Granting every permission keeps the first-run permission dialog from covering the
        // dialogs checked here.
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        app.getSharedPreferences("TPVMovilPrefsFile", Context.MODE_PRIVATE).edit().putString("url_ws_sct_pos", server.getUrlWs()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Fills the five name, company and phone fields with valid values and the email with correo,
     * then presses Crear. Only the email can therefore show up as a problem.
     */
    private static void escribir(CrearCuentaActivity a, String correo) {
        ((TextView) a.findViewById(R.id.txtNombre)).setText("Mario");
        ((TextView) a.findViewById(R.id.txtApPaterno)).setText("Islas");
        ((TextView) a.findViewById(R.id.txtApMaterno)).setText("Rey");
        ((TextView) a.findViewById(R.id.txtEmpresa)).setText("Ferreteria Islas");
        ((TextView) a.findViewById(R.id.txtTelefono)).setText("5512345678");
        ((TextView) a.findViewById(R.id.txtCorreo)).setText(correo);
        a.findViewById(R.id.btnCrear).performClick();
    }

    @Test
    public void creaLaCuentaYLlenaElLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The login's "Crear cuenta" opens this screen under evc_version 1 (2, this build's, opens the
        // newer start pages and their SMS registration: NuevoRegistroActivityTest).
        Intent abrir = new Intent(RuntimeEnvironment.getApplication(), CrearCuentaActivity.class);
        // Opened directly through an explicit intent for CrearCuentaActivity.
        CrearCuentaActivity a = Robolectric.buildActivity(CrearCuentaActivity.class, abrir).setup().get();

        escribir(a, "mario.islas");
        // The list names only the fields that failed: the invalid email appears and the filled
        // Nombre does not.
        AlertDialog incompleto = ShadowAlertDialog.getLatestAlertDialog();
        String faltan = String.valueOf(Shadows.shadowOf(incompleto).getMessage());
        assertTrue(faltan, faltan.contains("El correo no es válido"));
        assertFalse(faltan, faltan.contains("Nombre"));

        escribir(a, "mario.islas@example.com");
        // Up to 100 rounds of 50 ms, about five seconds. Each round idles the looper so the
        // server's answer, delivered from another thread, can show its dialog. It takes the first
        // dialog that is not the earlier one, is showing and has the expected title. If none
        // arrives, creada stays null and reading its message throws.
        AlertDialog creada = null;
        for (int i = 0; i < 100 && creada == null; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != incompleto && d.isShowing() && "Credenciales creadas".equals(String.valueOf(Shadows.shadowOf(d).getTitle()))) {
                creada = d;
            }
            Thread.sleep(50);
        }
        String mensaje = String.valueOf(Shadows.shadowOf(creada).getMessage());
        // The user name is the part of the email before the @, followed by a newline in the
        // message. The server recorded the new employee with the full email.
        assertTrue(mensaje, mensaje.contains("Usuario: mario.islas\n"));
        assertTrue(server.getRegistrosJson("empleados").contains("mario.islas@example.com"));

        // The positive button starts MainActivity with the credentials as extras. A MainActivity
        // built from that intent shows the same user and password in its login fields.
        creada.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent vuelta = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vuelta.getComponent().getClassName());
        MainActivity conCuenta = Robolectric.buildActivity(MainActivity.class, vuelta).setup().get();
        assertEquals("mario.islas", ((TextView) conCuenta.findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals(vuelta.getStringExtra("contrasena"), ((TextView) conCuenta.findViewById(R.id.txtPassword)).getText().toString());
    }
}
