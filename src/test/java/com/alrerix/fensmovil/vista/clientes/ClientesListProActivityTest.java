/*
 * Runs the client list screen end to end against a stub server that each test starts and closes. A
 * login opens the main menu, the "Clientes" option opens the list, and the download menu item
 * starts a background fetch. The fetch counts as finished once the counter label reads "Mostrando
 * 3 de 3". The static abrirYDescargar helpers are public so other tests can reuse them, and they
 * return only after that wait.
 */
package com.alrerix.fensmovil.vista.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The client catalog (the main menu's "Clientes" screen): "Descargar clientes" brings the catalog from
 * the server in parts (with the special prices), the list shows it and the search filters it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesListProActivityTest {

    /**
     * Runs after every test and deletes the SQLite file at the configured folder and name, so rows
     * stored by one test never satisfy another test's queries.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Logs in, opens the main menu's "Clientes" and downloads the catalog (the three seeded clients). */
    public static ClientesListProActivity abrirYDescargar(SgfensServer server) throws Exception {
        // Uses the main menu intent that the login returns.
        return abrirYDescargar(SesionDePrueba.iniciarSesion(server));
    }

    /** Opens "Clientes" in the main menu that a login opened and downloads the clients. */
    public static ClientesListProActivity abrirYDescargar(Intent intentMenu) throws Exception {
        ClientesListProActivity lista = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_clientes, ClientesListProActivity.class);
        TextView mostrando = lista.findViewById(R.id.displaying);
        Shadows.shadowOf(lista).clickMenuItem(R.id.menu_descargar_clientes);
        // The download runs off the main thread, so each round drains the main looper to deliver
        // its UI callbacks and then sleeps. After 200 rounds of 50 ms, about ten seconds, it
        // returns anyway and leaves the failure to the caller's assertions.
        for (int i = 0; i < 200 && !"Mostrando 3 de 3".contentEquals(mostrando.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return lista;
    }

    @Test
    public void descargarClientesLlenaLaListaYLaBusquedaLaFiltra() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Context context = RuntimeEnvironment.getApplication();
            ClientesListProActivity lista = abrirYDescargar(server);
            TextView mostrando = lista.findViewById(R.id.displaying);
            // The whole operation log is the failure message, so a missing call shows what did
            // arrive; both the total count request and the paged request must appear.
            assertTrue(server.getOperacionesRecibidas().toString(),
                    server.getOperacionesRecibidas().contains("getTotalCatalogoClientesByEmpleado"));
            assertTrue(server.getOperacionesRecibidas().contains("getCatalogoClientesByEmpleadoWithLimits"));
            assertEquals(3, new ClienteMovilDaoImpl(context)
                    .findByDynamicWhere(" id_server_cliente IN (100,101,102) ", false).size());
            // A special price for client 101 and concept 500 must be stored alongside the clients.
            assertEquals(1, new ClientePrecioConceptoMovilDaoImpl(context)
                    .findByDynamicWhere(" id_cliente=101 AND id_concepto=500 ").size());
            assertEquals("Mostrando 3 de 3", mostrando.getText().toString());

            ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText("Maria");
            // Idling lets the filter triggered by the search text reach the adapter before its
            // count is read; one of the three rows matches.
            ShadowLooper.idleMainLooper();
            assertEquals(1, lista.getListAdapter().getCount());
        }
    }
}
