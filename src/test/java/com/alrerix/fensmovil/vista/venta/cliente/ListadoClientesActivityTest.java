/*
 * Logs in as vendedor2 against a stub SGFENS server and opens the Kepler client picker from the
 * quick-sale menu option. It then downloads the catalog, filters it with a search text, and checks
 * that touching the one remaining client finishes the picker and opens a quick sale titled with
 * that client's server id.
 */
package com.alrerix.fensmovil.vista.venta.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The Kepler quick sale's client picker, from the main menu's "Venta rápida" of a branch with
 * Kepler (vendedor2's): "Descargar clientes" brings the catalog, the search narrows it and the
 * client touched gets the quick sale.
 */
@RunWith(RobolectricTestRunner.class)
public class ListadoClientesActivityTest {

    /**
     * Runs after each test and deletes the database file at the configured path and name, so
     * downloaded clients do not carry over into the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void descargaBuscaYVendeAlClienteElegido() throws Exception {
        // try-with-resources closes the stub server even when an assertion fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "vendedor2", "clave789");
            ListadoClientesActivity lista = PasosUtilidades.abrir(ListadoClientesActivity.class,
                    PasosClientes.opcionDelMenu(menu, R.string.menu_venta_rapida));
            TextView mostrando = lista.findViewById(R.id.displaying);
            // Triggers the download as if the menu item were chosen. The download completes
            // asynchronously, so the loop idles the looper every 50 ms, up to 200 times (about 10
            // s), until the counter reads "Mostrando 3 de 3".
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_descargar_clientes));
            for (int i = 0; i < 200 && !"Mostrando 3 de 3".contentEquals(mostrando.getText()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("Mostrando 3 de 3", mostrando.getText().toString());
            // Confirms the list came from the server's getClienteCategoriaByEmpleado call.
            assertTrue(server.getOperacionesRecibidas().contains("getClienteCategoriaByEmpleado"));

            ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText("Lucy");
            // Idling lets the search filter run; with "Lucy", one row remains.
            ShadowLooper.idleMainLooper();
            assertEquals(1, lista.getListAdapter().getCount());
            ListView lv = lista.getListView();
            // performItemClick needs a view, a position and an id, so the row view for position 0
            // is taken from the adapter itself.
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getAdapter().getItemId(0));

            // Picking a client finishes the picker and starts the sale, which is then built from
            // that started intent.
            assertTrue(lista.isFinishing());
            PedidoNuevoProActivity venta = PasosUtilidades.abrir(PedidoNuevoProActivity.class,
                    Shadows.shadowOf(lista).getNextStartedActivity());
            assertEquals("Venta rápida-Cliente 102", venta.getTitle().toString());   // Miscelanea Lucy's server id
        }
    }
}
