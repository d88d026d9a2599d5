/*
 * Opens the Consumo tile twice under two server setups. With the stub's default data the tile
 * opens the credits menu, and the credit log is read once its download from the server has ended.
 * The server is then restarted from a copy of the data file with tipoConsumoServicio set to 0. The
 * agenda is downloaded to record consumption, and the same tile intent opens the per-process data
 * detail, whose total is compared with the DAO's sum.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.services.CallWsTask_GetAgendaByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.agenda.AgendaListActivity;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The Consumo tile of the utilities menu: a prepaid branch opens the consumption menu with its
 * credits and the credit log (the login's daily consumption, refreshed from the server); a
 * contract branch opens the data-consumption detail of the sync processes (here the agenda
 * download).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuConsumoActivityTest {

    /**
     * Started inside the test and replaced halfway through, so no setup method creates it.
     */
    private SgfensServer server;

    @After
    public void tearDown() {
        // Null when iniciar failed before assigning it, so tearDown only closes a server that
        // started.
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void elMosaicoAbreElMenuDeCreditosSuBitacoraOElDetalleDeDatosSegunElCobro() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        int idConsumo = new UtilidadesMenuActivity().getID_CONSUMO();

        MenuConsumoActivity menu = abrir(MenuConsumoActivity.class, intentDelMosaico(idConsumo));
        // The branch starts with no credits.
        assertEquals("Créditos de operación disponibles: 0",
                ((TextView) menu.findViewById(R.id.lblCreditos)).getText().toString());

        menu.findViewById(R.id.btnBitacoraCreditos).performClick();
        final DetalleConsumoCreditosActivity bitacora = abrir(DetalleConsumoCreditosActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity());
        final ListView lista = bitacora.findViewById(R.id.listBitacora);
        // Waits for the log request to reach the server and for the background connection to end,
        // so the list holds the refreshed rows.
        esperar(() -> server.getOperacionesRecibidas().contains("getBitacoraCreditosOperacionByEmpleado")
                && !((DatosSesion) RuntimeEnvironment.getApplication()).isServicioBackgroundConexionActivo());
        // Joins every item's text, so a failed assertion shows all rows.
        StringBuilder renglones = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            renglones.append(lista.getAdapter().getItem(i)).append('\n');
        }
        assertTrue(renglones.toString(), renglones.toString().contains("Créditos: 2   Monto: "));
        assertTrue(renglones.toString(), renglones.toString().contains("Consumo datos por login del día"));

        // A contract branch (tipoConsumoServicio 0) is not charged by credits: the tile opens the
        // bytes each sync process used.
        server.close();
        // A temporary copy leaves the shared data file unchanged.
        Path contrato = Files.createTempFile("datos-sgfens-contrato", ".json");
        String datos = new String(Files.readAllBytes(Paths.get("stubs/server/datos-sgfens.json")), StandardCharsets.UTF_8);
        // replace needs the exact text, spacing included; if the file wrote the field differently,
        // nothing would change and the branch would stay prepaid.
        Files.write(contrato, datos.replace("\"tipoConsumoServicio\": 1", "\"tipoConsumoServicio\": 0").getBytes(StandardCharsets.UTF_8));
        server = SgfensServer.iniciar(contrato);
        SesionDePrueba.iniciarSesion(server);
        final Application app = RuntimeEnvironment.getApplication();
        // The agenda download records the bytes it used.
        final AgendaListActivity agenda = abrir(AgendaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_AGENDA()));
        // The download must finish and release the connection before the detail reads the recorded
        // bytes.
        esperar(() -> agenda.getListAdapter().getCount() == 2 && !((DatosSesion) app).isServicioBackgroundConexionActivo());

        // The same tile intent now builds the detail screen, the one a contract branch gets.
        DetalleConsumoDatosProActivity detalle = abrir(DetalleConsumoDatosProActivity.class, intentDelMosaico(idConsumo));
        ListView procesos = detalle.findViewById(R.id.listConsumos);
        StringBuilder renglonesProcesos = new StringBuilder();
        for (int i = 0; i < procesos.getAdapter().getCount(); i++) {
            renglonesProcesos.append(procesos.getAdapter().getItem(i)).append('\n');
        }
        // The trailing newline makes the match cover a whole row, not the start of a longer
        // process name.
        assertTrue(renglonesProcesos.toString(), renglonesProcesos.toString().contains(CallWsTask_GetAgendaByEmpleado.PROCESO_CONSULTA_AGENDA + "\n"));
        // The expected total comes from the DAO's byte sum divided by 1024, not from a fixed
        // number, so it holds whatever other processes recorded.
        assertEquals("Total: " + String.format("%.2f KB", new ConsumoDatosDaoImpl(app).getConsumoTotalDatos() / 1024.0),
                ((TextView) detalle.findViewById(R.id.lblTotalConsumo)).getText().toString());
    }
}
