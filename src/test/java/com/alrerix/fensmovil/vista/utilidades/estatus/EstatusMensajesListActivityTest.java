/*
 * Tests the employee status screens under Robolectric against a stub server. A status typed into
 * the form opened from the list's "new" menu item is saved. After the list resumes, it must reach
 * the server, leave no new local row and appear in the list. The status reminder alarm is run
 * directly to check that a stale status triggers one notification pointing at the list, and no
 * second one right after. A camera result delivered to a recreated form must still attach the
 * photo's reduced file name to the saved status.
 */
package com.alrerix.fensmovil.vista.utilidades.estatus;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.bo.EstatusMensajeMovilBO;
import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.services.AlarmProcesoRequiereEstatus;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

/**
 * Employee status: a status written in the form is stored and sent from the status list; without a
 * recent status the employee is reminded to report one.
 */
@RunWith(RobolectricTestRunner.class)
public class EstatusMensajesListActivityTest {

    /**
     * Stub server for one test, replaced in setUp and closed in tearDown.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void unEstatusCapturadoSeGuardaYSeEnviaAlServidor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the list can be paused and resumed after the form closes.
        ActivityController<EstatusMensajesListActivity> c = Robolectric.buildActivity(EstatusMensajesListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_ESTATUS())).setup();
        final EstatusMensajesListActivity lista = c.get();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        // Opens the form from the intent the list started for its "new" menu item.
        EstatusFormActivity form = abrir(EstatusFormActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());

        // An empty status is refused by the form.
        form.guardarRegistro();
        // Saving with no text shows a dialog saying the status is required; it is dismissed so the
        // next dialog found is the confirmation.
        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("es obligatorio"));
        dialogoVisible().dismiss();

        ((EditText) form.findViewById(R.id.txtMensajeEstatus)).setText("En ruta, entregando pedidos en el centro");
        form.btnAceptar_click(null);
        Dialog pregunta = dialogoVisible();
        // Confirming saves the status and closes the form.
        pregunta.findViewById(R.id.messagebox_positive).performClick();
        assertTrue(form.isFinishing());

        // Runs the list through pause and resume again, as if returning from the form; the wait
        // then expects the status sent (no row with nuevo=1) and shown.
        c.pause().resume();
        final EstatusMensajeMovilDaoImpl dao = new EstatusMensajeMovilDaoImpl(app);
        esperar(() -> pendientes(dao) == 0 && enLista(lista, "En ruta, entregando pedidos en el centro"));

        assertTrue(server.getRegistrosJson("mensajesEstatus"),
                server.getRegistrosJson("mensajesEstatus").contains("En ruta, entregando pedidos en el centro"));
        assertEquals(0, pendientes(dao));
        assertTrue(enLista(lista, "En ruta, entregando pedidos en el centro"));
    }

    @Test
    public void sinEstatusEnElIntervaloSeRecuerdaReportarloUnaVez() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The employee's last status is two hours old (the branch asks for one every 10 minutes).
        EstatusMensajeMovil anterior = new EstatusMensajeMovil();
        // Two hours back from now, far past the interval the comment above gives, and marked as
        // not new so it counts as already sent.
        anterior.setFechaEstatus(new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L));
        anterior.setMensajeEstatus("En almacen cargando");
        anterior.setNuevo((short) 0);
        new EstatusMensajeMovilBO(app).updateOrCreate(anterior);
        // The main menu keeps the session (with the branch's status intervals) after an online login.
        new DatosSesionBO(app, null).savePreferences();
        // Clears the time of the last status request, so the first alarm run below is allowed to
        // remind.
        new DatosSesionBO(app, null).saveUltimaPeticionEstatus(null);
        NotificationManager avisos = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes earlier notifications so only the ones from this alarm run are counted.
        avisos.cancelAll();

        new AlarmProcesoRequiereEstatus().onReceive(app, new Intent(app, AlarmProcesoRequiereEstatus.class));

        List<Notification> recibidos = Shadows.shadowOf(avisos).getAllNotifications();
        assertEquals(1, recibidos.size());
        assertEquals("Reporte un nuevo estatus por favor.", recibidos.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the reminder opens the status list.
        assertEquals(EstatusMensajesListActivity.class.getName(),
                Shadows.shadowOf(recibidos.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // The next check, within the reminder interval, does not remind again.
        avisos.cancelAll();
        // The alarm runs again straight away, inside the reminder interval, and must post nothing.
        new AlarmProcesoRequiereEstatus().onReceive(app, new Intent(app, AlarmProcesoRequiereEstatus.class));
        assertEquals(0, Shadows.shadowOf(avisos).getAllNotifications().size());
    }

    /** The form is recreated (rotated or its process killed) while the camera is open: the photo still comes with the status. */
    @Test
    public void laFotoTomadaSeGuardaAunqueElFormularioSeRecree() throws Exception {
        EstatusMensajesListActivity lista = Robolectric.buildActivity(EstatusMensajesListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_ESTATUS())).setup().get();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        ActivityController<EstatusFormActivity> c = Robolectric.buildActivity(EstatusFormActivity.class,
                Shadows.shadowOf(lista).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.btnSeleccionarImagenEstatus).performClick();
        // The form asks the camera for a picture, passing in EXTRA_OUTPUT the file the picture
        // should go to.
        ShadowActivity.IntentForResult camara = Shadows.shadowOf(c.get()).getNextStartedActivityForResult();
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 640×480 JPEG into the app's image folder under the file name from that URI, in
        // place of the camera.
        try (FileOutputStream out = new FileOutputStream(new File(new Configuration(lista).getRepositorioApp_imagenes(), salida.getLastPathSegment()))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The form is recreated before the result arrives, so the recreated form must still know
        // which file the camera was writing to.
        EstatusFormActivity form = c.recreate().get();
        Shadows.shadowOf(form).receiveResult(camara.intent, Activity.RESULT_OK, new Intent());
        ((EditText) form.findViewById(R.id.txtMensajeEstatus)).setText("Foto del pedido entregado");
        form.guardarRegistro();

        EstatusMensajeMovil guardado = new EstatusMensajeMovilDaoImpl(lista).findByDynamicWhere(" nuevo=1 ").get(0);
        // The saved status names the reduced copy: the photo's file name with ".jpg" replaced by
        // "_min.jpg".
        assertEquals(salida.getLastPathSegment().replace(".jpg", "_min.jpg"), guardado.getNombreImagen());
    }

    /**
     * Tells whether any row of the list holds exactly the given message; with an empty list it
     * returns false.
     */
    private static boolean enLista(EstatusMensajesListActivity lista, String mensaje) {
        for (int i = 0; i < lista.getListAdapter().getCount(); i++) {
            if (mensaje.equals(((EstatusMensajeMovil) lista.getListAdapter().getItem(i)).getMensajeEstatus())) {
                return true;
            }
        }
        return false;
    }

    private static int pendientes(EstatusMensajeMovilDaoImpl dao) {
        try {
            // Counts rows still marked new, that is, not yet sent; any exception is turned into an
            // AssertionError so the test fails with its cause.
            return dao.findByDynamicWhere(" nuevo=1 ").size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
