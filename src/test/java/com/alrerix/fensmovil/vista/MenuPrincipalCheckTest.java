/*
 * Drives the main menu's check option against a stub server started per test and reads the outcome
 * from message boxes, toasts, the local check table and the checkInOut records the server kept.
 * The waits idle the main looper and sleep between rounds so work finished off the main thread can
 * post its result. A first check opens an entry and a second one closes that same row; with the
 * server closed the row stays local without a server id; a task run without a check, or a session
 * without a user, ends with the server-error toasts.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.RegistroCheckMovilDaoImpl;
import com.alrerix.fensmovil.dto.RegistroCheckMovil;
import com.alrerix.fensmovil.services.CallWSTask_EmpleadoCheck;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Employee check-in and check-out from the main menu, and a check kept locally when the server does not answer. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalCheckTest {

    /**
     * Started in setUp and closed in tearDown; the offline case closes it early so the check gets
     * no answer.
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

    /** Waits for the answer shown by MenuPrincipal.showMensaje / showError. */
    private static String respuesta(Dialog antes) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, before giving up with null.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            // Skipping the dialog shown before the action makes the second check read its own
            // answer; only dialogs holding the message-box text view count.
            if (d != null && d != antes && d.isShowing() && d.findViewById(R.id.messagebox_message) != null) {
                return ((TextView) d.findViewById(R.id.messagebox_message)).getText().toString();
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The database outlives the test: a check-in left open by another run is closed first. */
    private static void sinEntradaAbierta(MenuPrincipal m) {
        // A latest action of 1 is treated as an open check-in; stamping its check-out first makes
        // the next menu check register an entry rather than an exit.
        if (new RegistroCheckMovilDaoImpl(m).getLatAction() == 1) {
            RegistroCheckMovil abierto = new RegistroCheckMovilDaoImpl(m).getLastAction();
            abierto.setFechaHoraCheckOut(new java.util.Date());
            new RegistroCheckMovilDaoImpl(m).update(abierto);
        }
    }

    private int checksRecibidos() {
        // Reads the server's stored checkInOut records as a JSON array and returns how many there
        // are, for a before-and-after count.
        return JsonParser.parseString(server.getRegistrosJson("checkInOut")).getAsJsonArray().size();
    }

    @Test
    public void registraEntradaYDespuesSalida() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        sinEntradaAbierta(m);
        // Taken after any stale entry is closed locally, so the final count reflects only this
        // test's two calls.
        int antes = checksRecibidos();

        PasosClientes.opcionDelMenu(m, R.string.shell_menu_principal_check);
        String entrada = respuesta(ShadowDialog.getLatestDialog());
        assertNotNull(entrada);
        assertTrue(entrada, entrada.startsWith("Entrada registrada: "));
        RegistroCheckMovil registro = new RegistroCheckMovilDaoImpl(m).getLastAction();
        // A server id above zero and nuevo 0 are what the row should hold once the server answered
        // the entry.
        assertTrue(registro.getIdServerRegistro() > 0);
        assertEquals(0, registro.getNuevo());
        assertEquals(null, registro.getFechaHoraCheckOut());

        // Remembered so respuesta skips it and waits for the exit's own message.
        Dialog anterior = ShadowDialog.getLatestDialog();
        PasosClientes.opcionDelMenu(m, R.string.shell_menu_principal_check);
        String salida = respuesta(anterior);
        assertTrue(salida, salida.startsWith("Salida registrada: "));
        RegistroCheckMovil cerrado = new RegistroCheckMovilDaoImpl(m).getLastAction();
        // The exit updates the entry's row instead of adding a new one.
        assertEquals(registro.getIdRegistro(), cerrado.getIdRegistro());
        assertNotNull(cerrado.getFechaHoraCheckOut());
        assertEquals(0, cerrado.getModificado());
        // One record for the entry and one for the exit.
        assertEquals(antes + 2, checksRecibidos());
    }

    @Test
    public void sinServidorElCheckQuedaPendienteEnLocal() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        sinEntradaAbierta(m);
        // Closing the server before choosing the option makes the call fail, which drives the
        // offline path.
        server.close();

        PasosClientes.opcionDelMenu(m, R.string.shell_menu_principal_check);
        String esperado = "No se recibió respuesta del servidor";
        // Waits up to 200 rounds of 50 ms, about 10 s, for the no-answer toast.
        for (int i = 0; i < 200 && !esperado.equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(esperado, ShadowToast.getTextOfLatestToast());
        RegistroCheckMovil pendiente = new RegistroCheckMovilDaoImpl(m).getLastAction();
        // A server id below 1 means the check was not sent; the query confirms exactly one such
        // row with this local id.
        assertTrue(pendiente.getIdServerRegistro() < 1);
        assertEquals(1, new RegistroCheckMovilDaoImpl(m).findByDynamicWhere(
                " id_server_registro<1 AND id_registro=" + pendiente.getIdRegistro()).size());
    }

    @Test
    public void unCheckSinRegistroDesdeElMenuAvisaDelError() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        CallWSTask_EmpleadoCheck tarea = new CallWSTask_EmpleadoCheck();
        tarea.setApplicationContext(m);
        tarea.setParent_activity_id(CallWSTask_EmpleadoCheck.PARENT_ACTIVITY_NUEVO);
        tarea.execute();   // no check set
        // The session's background-connection flag going off is taken as the sign the task
        // finished; the loop waits up to about 10 s for it.
        for (int i = 0; i < 200 && sesion.isServicioBackgroundConexionActivo(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle so a toast posted as the flag dropped is shown before the asserts.
        ShadowLooper.idleMainLooper();
        // Both toasts must appear: the server-error one at some point and the no-answer one last.
        assertTrue(ShadowToast.showedToast("Ocurrio un error con el servidor"));
        assertEquals("No se recibió respuesta del servidor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unCheckSinUsuarioEnSesionAvisaDelError() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        sesion.setUser(null);   // no logged-in user: no credentials to send
        PasosClientes.opcionDelMenu(m, R.string.shell_menu_principal_check);
        // Same wait on the background-connection flag, through the shared helper.
        PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        assertTrue(ShadowToast.showedToast("Ocurrio un error con el servidor"));
        assertEquals("No se recibió respuesta del servidor", ShadowToast.getTextOfLatestToast());
    }
}
