package com.alrerix.fensmovil.vista.inicioNuevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.RetrofitEnAndroid;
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

/** Password reset from the newer login screen (opened by the self-registration), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NuevoLoginActivityTest {

    private SgfensServer server;
    private NuevoLoginActivity a;

    @Before
    public void setUp() throws Exception {
        RetrofitEnAndroid.usarHiloPrincipal();
        server = SgfensServer.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID for every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        // Granted before the activity is built, so it runs without stopping to ask for
        // permissions.
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        app.getSharedPreferences("TPVMovilPrefsFile", Context.MODE_PRIVATE).edit().putString("url_ws_sct_pos", server.getUrlWs()).commit();
        // the login the self-registration opens
        a = Robolectric.buildActivity(NuevoLoginActivity.class, NuevoRegistroActivityTest.registrar(server)).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens the reset menu item and types the user and the email into the dialog's first and
     * second fields. It then presses accept and polls up to 200 times, 50 ms apart (10 s), for the
     * answer dialog.
     */
    private String reestablecer(String usuario, String correo) throws InterruptedException {
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_reestablecer_pass);
        AlertDialog datos = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout campos = (LinearLayout) Shadows.shadowOf(datos).getView();
        ((EditText) campos.getChildAt(0)).setText(usuario);
        ((EditText) campos.getChildAt(1)).setText(correo);
        datos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog ultimo = ShadowAlertDialog.getLatestAlertDialog();
            // Skips the input dialog itself and the ProgressDialog shown while the request runs;
            // only another showing dialog counts as the answer.
            if (ultimo != datos && !(ultimo instanceof ProgressDialog) && ultimo.isShowing()) {
                return ((TextView) ultimo.findViewById(R.id.messagebox_message)).getText().toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer shown");
    }

    @Test
    public void reestableceLaContrasenaSoloConElCorreoDeLaCuenta() throws Exception {
        // An email that does not match the account gives a refusal, and the server records no sent
        // mail ("[]").
        String fallo = reestablecer("vendedor1", "otro@example.com");
        assertEquals("El usuario y el correo no corresponden a una cuenta", fallo);
        assertEquals("[]", server.getRegistrosJson("correosEnviados"));

        // The account's own email succeeds: the message mentions a new password and the server
        // records a mail sent to that address.
        String exito = reestablecer("vendedor1", "ana.lopez@example.com");
        assertTrue(exito, exito.contains("contraseña nueva"));
        assertTrue(server.getRegistrosJson("correosEnviados").contains("ana.lopez@example.com"));
    }
}
