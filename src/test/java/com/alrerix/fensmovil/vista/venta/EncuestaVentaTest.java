/*
 * Checks the survey offered after a cash sale. A client and the seeded survey are downloaded
 * first, then a one-line order is paid in cash, stored and registered. Applying the offered survey
 * must send the order, start EncuestaActivity for that client and finish the order screen. The
 * background-connection flag in DatosSesion is polled after each download, so each finishes before
 * the next step starts.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.clienteDescargado;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedidoConUnaLinea;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivityTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * After the order is stored and sent, a pending customer survey (form type 2, the seeded one the
 * survey list downloads) is offered; applying it opens the survey for this client and closes the order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EncuestaVentaTest {

    /**
     * Clears the session's current order and deletes the database file, so each test starts with
     * an empty database.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void trasEnviarElPedidoAplicaLaEncuestaDelCliente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // clienteDescargado brings the client from the stub server. The wait below keeps the
            // survey download from starting while the background connection is still busy.
            ClienteMovil cliente = clienteDescargado(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            esperar(() -> !sesion.isServicioBackgroundConexionActivo(), "client download ended");
            // "Cuestionarios" downloads the seeded satisfaction survey (form type 2, run after a sale)
            EncuestaListActivityTest.abrirLista();
            esperar(() -> !sesion.isServicioBackgroundConexionActivo(), "survey download ended");
            // A local product is stored for the order. The following steps answer the dialogs left
            // open after pedidoConUnaLinea, starting with the payment method list.
            guardarProducto();
            PedidoNuevoProActivity pedido = pedidoConUnaLinea(cliente);
            elegir(1);                          // Efectivo
            siHay("No.");                       // no e-mail
            Dialog cobro = ShadowDialog.getLatestDialog();
            ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText("105");
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Con encuesta");
            siHay("No");                        // no signature
            // The stored-order notice appears asynchronously, so both its showing state and its
            // text are polled.
            esperar(() -> ShadowDialog.getLatestDialog().isShowing() && textos(ShadowDialog.getLatestDialog()
                    .getWindow().getDecorView(), new StringBuilder()).toString().contains("Pedido/Venta creado"), "order stored");
            pulsar("Aceptar");

            String pregunta = textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString();
            // The survey is offered only after the stored-order notice is accepted.
            assertTrue(pregunta, pregunta.contains("¿Desea aplicar la encuesta?"));
            pulsar("Aplicar");
            // The order must reach the server before the launched survey screen is checked.
            esperar(() -> server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"), "order sent");
            Intent abierta = Shadows.shadowOf(pedido).getNextStartedActivity();
            assertEquals(EncuestaActivity.class.getName(), abierta.getComponent().getClassName());
            // The survey opens with form group 1, entity type Cliente and the client's device id.
            // The order screen then finishes, so the survey replaces it.
            assertEquals(1, abierta.getIntExtra("GrupoFormulario", -1));
            assertEquals(cliente.getIdMovilCliente(), abierta.getIntExtra("idEntidad", -1));
            assertEquals("Cliente", abierta.getStringExtra("tipoEntidad"));
            assertTrue(pedido.isFinishing());
        }
    }
}
