/*
 * Drives self-registration against a SgfensServer that each test starts and closes. abrirRegistro
 * walks from the login through the start pages to the registration screen. registrar then fills
 * the form, requests an SMS code, reads that code back from the server's records, submits a wrong
 * code and then the right one, and returns the login intent the screen starts. Both helpers are
 * static so other tests can reuse a freshly registered account. Dialogs appear after network
 * replies, so every check on them goes through the polling helper dialogoCon.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alrerix.fensmovil.AppLauncher;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Self-registration, from the login's "Crear cuenta" and the start pages: the SMS code is requested, a wrong code is refused, the right one creates the account. */
@RunWith(RobolectricTestRunner.class)
public class NuevoRegistroActivityTest {

    /**
     * Assigned before each test and closed after it, so every test talks to its own server and
     * sees only its own records.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Gathers the texts of every view under the dialog's decor view into one string, so assertions
     * can search for a phrase without knowing which view holds it.
     */
    private static String textos(Dialog d) {
        StringBuilder t = new StringBuilder();
        AppLauncher.texts(d.getWindow().getDecorView(), t);
        return t.toString();
    }

    /** Waits for a dialog other than the one given that shows the text. */
    private static Dialog dialogoCon(Dialog antes, String texto) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, because dialogs show only
        // after a reply from another thread. Idling the main looper on each turn runs the UI work
        // that reply posted. getLatestDialog keeps returning the previous dialog until a new one
        // shows, so antes is skipped explicitly.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != antes && d.isShowing() && textos(d).contains(texto)) {
                return d;
            }
            Thread.sleep(50);
        }
        // Failing here names the missing text instead of handing a null dialog to the caller.
        throw new AssertionError("no dialog with: " + texto);
    }

    private static void escribir(NuevoRegistroActivity a, int id, String texto) {
        ((TextView) a.findViewById(id)).setText(texto);
    }

    /** From the login: "Crear cuenta" opens the start pages, whose button opens the registration. */
    static NuevoRegistroActivity abrirRegistro() {
        // setup() takes the login through create, start and resume, so its views exist before the
        // click.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.lblCrearCuenta).performClick();
        // The click only records the next intent; PasosUtilidades.abrir builds the start activity
        // from it, and the same hand-off repeats for the registration screen.
        InicioActivity inicio = PasosUtilidades.abrir(InicioActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
        inicio.findViewById(R.id.btnInicioCrearCuenta).performClick();
        return PasosUtilidades.abrir(NuevoRegistroActivity.class, Shadows.shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void elCodigoSmsCreaLaCuentaYAbreElLogin() throws Exception {
        Intent login = registrar(server);
        // The registration hands the new user name and the password typed in the form to the login
        // it opens.
        assertEquals(NuevoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("rosa.vega", login.getStringExtra("usuario"));
        assertEquals("rosa2026", login.getStringExtra("contrasena"));
    }

    /** Registers a new account by SMS code from the login and returns the intent of the login it opens. */
    static Intent registrar(SgfensServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NuevoRegistroActivity a = abrirRegistro();
        // The screen points the session at the test server it names: the setting is turned to the stand-in.
        ((DatosSesion) app).setUrlWS_SCTPOS(server.getUrlWs());
        // Builds "55" plus eight digits. For a non-negative nanoTime, the remainder plus 10000000
        // lies between 10000000 and 99999998; for example, a remainder of 1234567 gives
        // 5511234567. Varying the number lets the loop below pick this test's SMS out of the
        // server's records.
        String telefono = "55" + (10000000 + System.nanoTime() % 89999999);
        escribir(a, R.id.txtNombre, "Rosa");
        escribir(a, R.id.txtApPaterno, "Vega");
        escribir(a, R.id.txtApMaterno, "Soto");
        escribir(a, R.id.txtEmpresa, "Dulces Vega");
        escribir(a, R.id.txtCorreo, "rosa.vega@example.com");
        escribir(a, R.id.txtPassword, "rosa2026");
        escribir(a, R.id.txtTelefono, telefono);

        // No dialog has shown yet, so dialogoCon is given null and accepts the first one with the
        // text.
        a.findViewById(R.id.btnSMS).performClick();
        Dialog enviado = dialogoCon(null, "Mensaje enviado");
        String codigo = null;
        // Scans every SMS the server recorded and keeps the code of the entry sent to this phone.
        // It also checks that the entry went out with extension "52".
        for (JsonElement e : JsonParser.parseString(server.getRegistrosJson("smsEnviados")).getAsJsonArray()) {
            JsonObject sms = e.getAsJsonObject();
            if (telefono.equals(sms.get("telefono").getAsString())) {
                codigo = sms.get("codigo").getAsString();
                assertEquals("52", sms.get("extension").getAsString());
            }
        }
        // A null code means the server never recorded an SMS for this phone.
        assertNotNull(codigo);

        // After the arrival wait the code field and the create button appear.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtCode).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnCrear).getVisibility());

        // This code is expected to be refused. The rejection dialog is looked up as newer than the
        // "sent" dialog, so the earlier dialog cannot satisfy the wait.
        escribir(a, R.id.txtCode, "12345");
        a.findViewById(R.id.btnCrear).performClick();
        Dialog rechazo = dialogoCon(enviado, "El codigo no corresponde al enviado por SMS");
        assertTrue(textos(rechazo).contains("Ocurrio un error al crear las credenciales de acceso"));

        // Retries with the recorded code. The rejection dialog is excluded so that only the
        // success dialog can match.
        escribir(a, R.id.txtCode, codigo);
        a.findViewById(R.id.btnCrear).performClick();
        Dialog creada = dialogoCon(rechazo, "Credenciales creadas");
        // The dialog's full text is the failure message, which shows what was displayed instead.
        assertTrue(textos(creada), textos(creada).contains("Usuario: rosa.vega"));
        // Dismissing the success dialog finishes the screen; the intent it started is what
        // registrar returns.
        creada.findViewById(R.id.btnDialog).performClick();
        assertTrue(a.isFinishing());
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
