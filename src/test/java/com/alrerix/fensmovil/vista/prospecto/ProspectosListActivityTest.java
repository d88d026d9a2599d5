/*
 * End-to-end Robolectric tests of prospects against the stub SGFENS server, after logging in. The
 * first test goes through the UI: it creates a prospect in the form, sees it listed once the list
 * resumes, then syncs and checks that the server received it and that no local row is still
 * flagged new or modified. The second test checks that two Datasource.getInstance calls with
 * different filters each count their own rows.
 */
package com.alrerix.fensmovil.vista.prospecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.listview.prospectos.Datasource;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;


/** Prospects: after logging in, a prospect made with "Nuevo prospecto" is listed, and "Sincronizar prospectos" sends it and marks it sent. */
@RunWith(RobolectricTestRunner.class)
public class ProspectosListActivityTest {

    @Test
    public void sincronizarEnviaElProspectoPendienteYLoMarcaEnviado() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();
            ProspectoMovilDaoImpl dao = new ProspectoMovilDaoImpl(app);

            // The list is opened with the prospects tile's intent. The controller is closed by
            // try-with-resources before the database checks that follow.
            try (ActivityController<ProspectosListActivity> c = Robolectric.buildActivity(ProspectosListActivity.class,
                    PasosUtilidades.intentDelMosaico(new UtilidadesMenuActivity().getID_PROSPECTOS())).setup()) {
                // a new prospect from the list's menu: back on the list, it is listed
                Shadows.shadowOf(c.get()).clickMenuItem(R.id.menu_nuevo_prospecto);
                ProspectoFormActivity form = PasosUtilidades.abrir(ProspectoFormActivity.class, Shadows.shadowOf(c.get()).getNextStartedActivity());
                ((EditText) form.findViewById(R.id.txtRazonSocial)).setText("Abarrotes La Esquina");
                ((EditText) form.findViewById(R.id.txtContacto)).setText("Rosa Pérez");
                ((EditText) form.findViewById(R.id.txtTelefono)).setText("2225550199");
                ((EditText) form.findViewById(R.id.txtDireccion)).setText("Av. Juárez 120, Centro");
                form.findViewById(R.id.btnAceptar).performClick();
                assertTrue(form.isFinishing());
                // Pausing and resuming brings the list back to the foreground after the form
                // closes; the wait then holds until the new prospect shows up as one row.
                c.pause().resume();
                PasosUtilidades.esperar(() -> c.get().getListAdapter().getCount() == 1);
                assertEquals(1, c.get().getListAdapter().getCount());

                Shadows.shadowOf(c.get()).clickMenuItem(R.id.menu_sync);
                // Polls up to 200 times at 50 ms, about 10 s, until the server's prospect records
                // contain the new business name.
                for (int i = 0; i < 200 && !server.getRegistrosJson("prospectos").contains("Abarrotes La Esquina"); i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                // Another 40 rounds, about 1 s, after the server has the record give the app time
                // to handle the reply and clear the local flags.
                for (int i = 0; i < 40; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(25);
                }
            }
            assertTrue(server.getRegistrosJson("prospectos"), server.getRegistrosJson("prospectos").contains("Abarrotes La Esquina"));
            // No local prospect is still flagged new or modified once the sync is done.
            assertEquals(0, dao.findByDynamicWhere(" nuevo=1 OR modificado=1 ").size());
        }
    }

    /** Each getInstance call lists what its own filter selects: first the active prospects, then only the new ones. */
    @Test
    public void cadaListaDeProspectosUsaSuFiltro() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();
            // Two active prospects are stored, one with nuevo 0 and one with nuevo 1.
            for (short nuevo = 0; nuevo < 2; nuevo++) {
                ProspectoMovil prospecto = new ProspectoMovil();
                prospecto.setRazonSocial("Prospecto " + nuevo);
                prospecto.setDireccion("Av. Juárez " + nuevo);
                prospecto.setFechaRegistro(new Date());
                prospecto.setIdEstatus(1);
                prospecto.setNuevo(nuevo);
                assertTrue(new ProspectoMovilDaoImpl(app).insert(prospecto) > 0);
            }
            assertEquals(2, Datasource.getInstance(app, " id_estatus=1 ").getSize());
            // The second call with the narrower filter gets 1, not the 2 of the first call, so the
            // later call's filter is the one applied.
            assertEquals(1, Datasource.getInstance(app, " id_estatus=1 AND nuevo=1 ").getSize());
        }
    }
}
