/*
 * Runs a client's collection cycle against SgfensServer. The payment form first refuses an empty
 * amount and then sends 250. The local documents are then wiped so the list screen must fetch them
 * back, and the fetched document is cancelled through its dialog. The server's recorded operation
 * names show that each step reached it, while ClienteCobranzaDaoImpl shows the device state after
 * it. esperar covers the asynchronous sends, and boton finds dialog buttons by their text.
 */
package com.alrerix.fensmovil.vista.clientes.clienteCobranza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.cobro.ClienteCobranzaCobroActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** A client's collection documents: one is paid, downloaded into the client's list and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ClienteCobranzaListActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls at most 100 times, draining the main looper and sleeping 50 ms between tries (about 5
     * seconds). It then asserts the condition once more, so a timeout fails the test instead of
     * falling through.
     */
    private static void esperar(Callable<Boolean> condicion) throws Exception {
        for (int i = 0; i < 100 && !condicion.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condicion.call());
    }

    /**
     * Depth-first search of a view tree for the first Button whose text matches. It returns null
     * when none matches, which lets the caller fail with its own message.
     */
    private static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void cobroAlClienteSeDescargaEnSuListaYSeCancela() throws Exception {
        try (final SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // Client 101 is never inserted locally; it reaches both activities only as an intent
            // extra keyed by the ClienteMovil class name.
            ClienteMovil cliente = new ClienteMovil();
            cliente.setIdCliente(101);
            cliente.setNombreComercial("Jorge Ramos");
            final ClienteCobranzaDaoImpl dao = new ClienteCobranzaDaoImpl(context);

            Intent intentCobro = new Intent(context, ClienteCobranzaCobroActivity.class);
            intentCobro.putExtra(ClienteMovil.class.getName(), cliente);
            ClienteCobranzaCobroActivity cobro = Robolectric.buildActivity(ClienteCobranzaCobroActivity.class, intentCobro).setup().get();
            EditText monto = cobro.findViewById(R.id.txtMontoCobro);
            cobro.findViewById(R.id.btnRegistrarCobro).performClick();
            // An empty amount must be rejected as an error on the amount field itself.
            assertEquals("Capture el monto del abono", String.valueOf(monto.getError()));
            monto.setText("250");
            cobro.findViewById(R.id.btnRegistrarCobro).performClick();
            // Success needs both the create call recorded by the server and the form finishing.
            esperar(() -> server.getOperacionesRecibidas().contains("crearAbonoClienteSaldo") && cobro.isFinishing());
            // Exactly one active document for client 101 must be stored on the device after the
            // payment.
            assertEquals(1, dao.findByIdClienteServerActive(101).size());

            // The list downloads the client's documents when the device has none.
            dao.deleteAll();
            Intent intentLista = new Intent(context, ClienteCobranzaListActivity.class);
            intentLista.putExtra(ClienteMovil.class.getName(), cliente);
            final ClienteCobranzaListActivity lista = Robolectric.buildActivity(ClienteCobranzaListActivity.class, intentLista).setup().get();
            // Waits for both the restored database row and the 'Registros: 1' label, so the screen
            // has shown the downloaded document before it is clicked.
            esperar(() -> dao.findByIdClienteServerActive(101).size() == 1
                    && "Registros: 1".contentEquals(((TextView) lista.findViewById(R.id.displaying)).getText()));
            assertTrue(server.getOperacionesRecibidas().contains("getClienteCobranza"));

            ClienteCobranzaMovil documento = dao.findByIdClienteServerActive(101).get(0);
            // The downloaded document carries the 250 paid earlier, compared with a 0.001
            // tolerance because the amount is a double.
            assertEquals(250, documento.getMontoCobro(), 0.001);
            lista.clicItem(documento);
            // The dialog opened by clicking the item is searched from its decor view for the
            // button labelled Cancelar.
            Button cancelar = boton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancelar");
            assertNotNull("Cancelar", cancelar);
            cancelar.performClick();
            esperar(() -> server.getOperacionesRecibidas().contains("cancelaAbonoClienteSaldo"));
            List<ClienteCobranzaMovil> activos = dao.findByIdClienteServerActive(101);
            // Once the server has received the cancel, no active document for client 101 may
            // remain on the device.
            assertEquals(0, activos.size());
        }
    }
}
