/*
 * Logs in through MainActivity against a local SgfensServer that each test starts and closes,
 * after pointing the stored web-service URL at it and granting every permission. entrar fills the
 * form and calls the click handler directly. siguientePantalla then polls the looper until a
 * screen starts, because the answer arrives asynchronously. The tests cover an online login that
 * opens MenuPrincipal and stores the last user and company, the empty-password, wrong-password and
 * unaccepted-terms refusals, and an offline login from a saved session that is accepted only while
 * it is under seven days old.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.RetrofitEnAndroid;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.stub.sgfens.SgfensServer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login from the launcher (MainActivity) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The preferences file holding the web-service URL and the offline copy of the last login.
     */
    private static final String PREFS = "TPVMovilPrefsFile";
    private SgfensServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // RetrofitEnAndroid.usarHiloPrincipal is called first, before the server or any activity
        // exists.
        RetrofitEnAndroid.usarHiloPrincipal();
        server = SgfensServer.iniciar();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
        Shadows.shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA");
        // No run calls the hosts the code names: the stored WS URL setting is the stand-in's.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("url_ws_sct_pos", server.getUrlWs()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Chooses "Otra" in the server menu and types the stand-in's WSDL URL, as a user would. */
    private MainActivity iniciarConServidor() {
        // Stores an unreachable URL first, so the login below reaches the server only if the
        // custom-URL choice made through the menu replaces it.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("url_ws_sct_pos", "http://127.0.0.1:9/SGFENS_MOVIL/WSConexionMovil?wsdl").commit();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_select_ws_server);
        AlertDialog servidores = ShadowAlertDialog.getLatestAlertDialog();
        ListView opciones = servidores.getListView();
        // Entry 2 is the custom URL; the dialog it opens takes the typed address.
        Shadows.shadowOf(opciones).performItemClick(2);
        ShadowLooper.idleMainLooper();
        AlertDialog captura = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = (EditText) Shadows.shadowOf(captura).getView();
        url.setText(server.getUrlWs());
        captura.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private void entrar(MainActivity a, String usuario, String contrasena) {
        ((TextView) a.findViewById(R.id.txtUsuario)).setText(usuario);
        ((TextView) a.findViewById(R.id.txtPassword)).setText(contrasena);
        ((CheckBox) a.findViewById(R.id.checkTermino)).setChecked(true);
        // Ticks the terms box before the click, since an unchecked box stops the login before any
        // request.
        a.btnAceptar_click(null);
    }

    /** Waits for the asynchronous login: the next screen, or null when none opens. */
    private Intent siguientePantalla(MainActivity a) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds, idling the looper each round so posted
        // callbacks run. It returns the first started screen, or null when the wait runs out.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(a).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loginEnLineaAbreMenuPrincipalYGuardaPermisos() throws Exception {
        MainActivity a = iniciarConServidor();
        entrar(a, "vendedor1", "clave123");

        Intent next = siguientePantalla(a);
        assertNotNull("no screen opened after the login", next);
        assertEquals(MenuPrincipal.class.getName(), next.getComponent().getClassName());
        // The extra tells MenuPrincipal that this was an online login.
        assertTrue(next.getBooleanExtra("loginOnLineExitoso", false));
        assertTrue(server.getOperacionesRecibidas().contains("loginByEmpleado"));

        // The login stored employee 10 and company 1 as the last access. Both are compared after
        // trimming.
        PermisoAplicacionMovil permisos = new PermisoAplicacionMovilBO(app).getPermisosAplicacion();
        assertEquals("10", permisos.getUsuarioUltimoAcceso().trim());
        assertEquals("1", permisos.getEmpresaUltimoAcceso().trim());

        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class, next).setup().get();
        String empleado = ((TextView) menu.findViewById(R.id.txtEmpleado)).getText().toString();
        assertTrue(empleado, empleado.contains("vendedor1"));

        // The local settings open from the menu with the permissions the login stored.
        Intent ajustes = PasosClientes.opcionDelMenu(menu, R.string.shell_menu_principal_administracion);
        assertEquals(com.alrerix.fensmovil.vista.ajustes.AdministracionActivity.class.getName(), ajustes.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(com.alrerix.fensmovil.vista.ajustes.AdministracionActivity.class, ajustes)
                .setup().get().findViewById(R.id.cbPermisoFactura));
    }

    @Test
    public void contrasenaIncorrectaYCampoVacioMuestranSuMensaje() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

        // An empty password is caught before any request: a toast appears and the server receives
        // no operation.
        entrar(a, "vendedor1", "");
        assertEquals("El dato Contraseña no puede estar vacío.\n", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getOperacionesRecibidas().isEmpty());

        // A wrong password starts no screen within the wait, and the error text is read from the
        // latest dialog.
        entrar(a, "vendedor1", "equivocada");
        assertNull(siguientePantalla(a));
        Dialog error = ShadowDialog.getLatestDialog();
        StringBuilder texto = new StringBuilder();
        com.alrerix.fensmovil.AppLauncher.texts(error.getWindow().getDecorView(), texto);
        assertTrue(texto.toString(), texto.toString().contains("Usuario o contraseña incorrectos"));
    }

    @Test
    public void sinAceptarTerminosNoEntra() throws Exception {
        // The same valid credentials without accepted terms send nothing to the server and show a
        // dialog instead.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.txtUsuario)).setText("vendedor1");
        ((TextView) a.findViewById(R.id.txtPassword)).setText("clave123");
        ((CheckBox) a.findViewById(R.id.checkTermino)).setChecked(false);
        a.btnAceptar_click(null);
        assertNull(siguientePantalla(a));
        assertTrue(server.getOperacionesRecibidas().isEmpty());
        StringBuilder texto = new StringBuilder();
        com.alrerix.fensmovil.AppLauncher.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texto);
        assertTrue(texto.toString(), texto.toString().contains("no podemos brindarte el servicio"));
    }

    /** The offline copy of the last online login, as DatosSesionBO.savePreferences keeps it. */
    private void sesionGuardadaHaceDias(int dias) {
        // Both the last connection and the last offline start are set dias days back in yyyy-MM-dd
        // HH:mm:ss form. The 24L makes the product long: 25 days is 2,160,000,000 ms, more than an
        // int holds.
        String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - dias * 24L * 3600 * 1000));
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("off_user_name", "vendedor1").putString("off_user_pass", "clave123")
                .putInt("off_empleado_id", 10).putInt("off_empresa_id", 1)
                .putString("fecha_ultima_conexion", fecha).putString("offline_ultimo_inicio_sesion", fecha)
                .commit();
    }

    @Test
    public void loginFueraDeLineaSoloDentroDeSieteDias() throws Exception {
        // A three-day-old saved session is used once the server is closed below, because the
        // online login then cannot connect.
        sesionGuardadaHaceDias(3);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.close(); // no server: the login falls back to the stored session
        entrar(a, "vendedor1", "clave123");
        Intent next = siguientePantalla(a);
        assertNotNull("offline login within 7 days opens the menu", next);
        assertEquals(MenuPrincipal.class.getName(), next.getComponent().getClassName());

        // The server is still closed, so the eight-day-old session takes the same offline path. It
        // is refused with a toast and no screen opens.
        sesionGuardadaHaceDias(8);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        entrar(b, "vendedor1", "clave123");
        assertNull(siguientePantalla(b));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Han pasado 7 o más días"));
    }
}
