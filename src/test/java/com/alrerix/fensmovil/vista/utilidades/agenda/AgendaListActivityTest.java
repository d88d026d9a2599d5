/*
 * Runs the agenda screen under Robolectric against a stub server that is started and logged into
 * before each test and closed after it. Each test opens the screen from the utilities menu tile
 * and waits for the two server tasks to reach the list. The tests then check three things: marking
 * the first task done empties the locally modified rows and sets that task's status on both sides;
 * the download also works under a Mexican Spanish locale; and the task list source answers each
 * filter on its own.
 */
package com.alrerix.fensmovil.vista.utilidades.agenda;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.accionRapida;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.listview.agenda.Datasource;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Agenda: the employee's tasks come from the server; a task marked done goes back to it. */
@RunWith(RobolectricTestRunner.class)
public class AgendaListActivityTest {

    /**
     * Stub server for one test; setUp replaces it and tearDown closes it, so no records carry over
     * between tests.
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
    public void lasTareasSeDescarganYUnaRealizadaLlegaAlServidor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AgendaListActivity agenda = abrir(AgendaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_AGENDA()));
        // The download finishes asynchronously, so the test waits for both rows before asserting;
        // the assertion repeats the condition so a timeout still fails with a readable count.
        esperar(() -> agenda.getListAdapter().getCount() == 2);
        assertEquals(2, agenda.getListAdapter().getCount());
        AgendaMovil primera = (AgendaMovil) agenda.getListAdapter().getItem(0);
        assertEquals("Visitar Abarrotes Maria", primera.getNombreTarea());

        // Marking the task done flags its local row as modified; the wait below ends only once no
        // row with modificado=1 remains, which is how the test knows the change was sent.
        accionRapida(agenda, 0, "Marcar como realizada");
        final AgendaMovilDaoImpl dao = new AgendaMovilDaoImpl(app);
        esperar(() -> dao.findByDynamicWhere(" modificado=1 ").isEmpty());

        // Row 0 of the list is the server's task 1: its status becomes 3, while task 2 keeps 1, so
        // only the chosen task changed.
        assertEquals(3, estatusEnServidor(1));
        assertEquals(1, estatusEnServidor(2));
        assertTrue(dao.findByDynamicWhere(" modificado=1 ").isEmpty());
        // The local copy of task 1 must carry the same status 3 the server received.
        assertEquals(3, dao.findByDynamicWhere(" id_server_agenda=1 ").get(0).getIdEstatus());
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void lasTareasSeDescarganEnUnTelefonoEnEspanol() throws Exception {
        final AgendaListActivity agenda = abrir(AgendaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_AGENDA()));
        esperar(() -> agenda.getListAdapter().getCount() == 2);
        assertEquals(2, agenda.getListAdapter().getCount());
        assertEquals("Visitar Abarrotes Maria", ((AgendaMovil) agenda.getListAdapter().getItem(0)).getNombreTarea());
    }

    /**
     * Parses the server's agenda records as a JSON array and returns the idEstatus of the record
     * with the given idAgenda, e.g. 3 for task 1 after it is marked done.
     */
    private int estatusEnServidor(int idAgenda) {
        for (JsonElement t : JsonParser.parseString(server.getRegistrosJson("agenda")).getAsJsonArray()) {
            if (t.getAsJsonObject().get("idAgenda").getAsInt() == idAgenda) {
                return t.getAsJsonObject().get("idEstatus").getAsInt();
            }
        }
        // No matching record gives -1, which matches neither expected status, so a missing task
        // fails the assertions.
        return -1;
    }

    /** Each getInstance call of the task list's source lists what its own filter selects. */
    @Test
    public void cadaListaDeTareasUsaSuFiltro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AgendaListActivity agenda = abrir(AgendaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_AGENDA()));
        esperar(() -> agenda.getListAdapter().getCount() == 2);
        // Two calls with different filters must give different sizes: 2 for every row with a local
        // id, 1 for server task 1 alone, so the second call cannot be served the first call's
        // list.
        assertEquals(2, Datasource.getInstance(app, " id_movil_agenda>0 ").getSize());
        assertEquals(1, Datasource.getInstance(app, " id_server_agenda=1 ").getSize());
    }
}
