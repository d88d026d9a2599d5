/*
 * Robolectric tests that start a stub server before each test and close it after, log in a test
 * session, and drive the utilities menu activity. One test rewrites the stored billing record to
 * zero credits before building the menu. It then reads the tile labels from the recycler's adapter
 * and checks that one option is blocked while another still opens. The other tests click the
 * send-logs menu item and check three things: the server's list of received operations, the
 * success dialog, and the local history table. They cover a normal send, a send with the server
 * already closed, and log entries written while the upload runs.
 */
package com.alrerix.fensmovil.vista.v2.utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.DatosCobroMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.menu.ItemMenuAdapter;
import com.alrerix.fensmovil.util.ItemMenuModel;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The utilities menu: tiles by permission, the operating-credit lock, and sending the logs. */
@RunWith(RobolectricTestRunner.class)
public class UtilidadesMenuActivityTest {

    /**
     * Shared by each test and by contar; setUp replaces it before every test, so counts of
     * received operations start from that server's own history.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that already closed the server to simulate no
        // answer.
        server.close();
    }

    @Test
    public void losMosaicosSiguenLosPermisosYSinCreditosSeBloquean() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // Read, changed and saved before the activity is built, so that the credit check on Gastos
        // sees zero credits.
        DatosCorboMovil cobro = new DatosCobroMovilDaoImpl(app).getDatosCobro();
        cobro.setTipoCobro(1);
        cobro.setCreditos(0);
        cobro.setAccesosSinCreditos(4);
        new DatosCobroMovilDaoImpl(app).update(cobro);

        // setup() takes the activity through create, start and resume, so the recycler already has
        // its adapter when it is read.
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        RecyclerView reciclador = menu.findViewById(R.id.reciclador);
        List<String> mosaicos = new ArrayList<String>();
        // Labels are collected into a list so that each assertion message below prints every tile
        // shown when a label is missing.
        for (ItemMenuModel item : ((ItemMenuAdapter) reciclador.getAdapter()).getItems()) {
            mosaicos.add(item.getLabelText());
        }
        // the seeded vendedor1 (role 31) has fleet control and suppliers on
        assertTrue(mosaicos.toString(), mosaicos.contains("Vehículos") && mosaicos.contains("Proveedores"));
        assertTrue(mosaicos.toString(), mosaicos.contains("Mensajes"));

        // Gastos checks the operating credits: locked, nothing opens.
        menu.switchPantalla(menu.getID_GASTOS());
        assertEquals("Cuenta bloqueada por falta de créditos de operación", ShadowToast.getTextOfLatestToast());
        // A null next started activity proves the blocked option launched nothing, beyond the
        // toast.
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        // Cuestionarios has no credit check.
        menu.switchPantalla(menu.getID_CUESTIONARIOS());
        assertEquals(EncuestaListActivity.class.getName(),
                Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enviarLogsLlegaAlServidor() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        // Baseline taken after login and menu creation, so the check below needs exactly one more
        // insertaHistorial, whatever the login already sent.
        int antes = contar("insertaHistorial");

        Shadows.shadowOf(menu).clickMenuItem(R.id.optenviar_logs);
        String enviados = "Los logs se han enviado satisfactoriamente";
        // The upload finishes off the main thread, so this polls until the latest alert dialog
        // shows the success text; contentEquals compares it with the dialog's CharSequence
        // message.
        PasosUtilidades.esperar(() -> enviados.contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(enviados, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(antes + 1, contar("insertaHistorial"));
    }

    @Test
    public void sinRespuestaDelServidorLosLogsSeConservan() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // nanoTime makes the description unique, so the query below matches only this test's
        // entry.
        String marca = "registro-" + System.nanoTime();
        LOG.g("UtilidadesMenuActivityTest", "prueba", marca, app);
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        // Closed after the menu is built, so login and menu work but the upload gets no answer.
        server.close();

        Shadows.shadowOf(menu).clickMenuItem(R.id.optenviar_logs);
        // Any dialog counts here; esperarTareas then lets the background task end before the
        // database is read.
        PasosUtilidades.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        PasosUtilidades.esperarTareas();
        // Exactly one row: the unsent entry is neither deleted nor duplicated by the failed send.
        assertEquals(1, new HistorialMovilDaoImpl(app).findByDynamicWhere(" descripcion='" + marca + "' ").size());
        // and the screen does not say they were sent
        assertFalse("Los logs se han enviado satisfactoriamente".contentEquals(
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void loQueSeRegistraDuranteElEnvioQuedaParaElSiguiente() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        String marca = "registro-" + System.nanoTime();
        LOG.g("UtilidadesMenuActivityTest", "prueba", marca, app);
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();

        Shadows.shadowOf(menu).clickMenuItem(R.id.optenviar_logs);
        String enviados = "Los logs se han enviado satisfactoriamente";
        PasosUtilidades.esperar(() -> enviados.contentEquals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        PasosUtilidades.esperarTareas();
        HistorialMovilDaoImpl historial = new HistorialMovilDaoImpl(app);
        // An empty result means the marked entry was removed from the local history after the
        // send.
        assertTrue(historial.findByDynamicWhere(" descripcion='" + marca + "' ").isEmpty());   // sent
        // the task wrote the server's answer to the log while the upload ran: it goes with the next send
        assertFalse(historial.findByDynamicWhere(" sincronizado=0 AND descripcion LIKE 'Respuesta: %' ").isEmpty());
    }

    /**
     * Counts exact matches of the operation name among those the server recorded; 0 when it never
     * arrived.
     */
    private int contar(String operacion) {
        int n = 0;
        for (String o : server.getOperacionesRecibidas()) {
            if (o.equals(operacion)) {
                n++;
            }
        }
        return n;
    }
}
