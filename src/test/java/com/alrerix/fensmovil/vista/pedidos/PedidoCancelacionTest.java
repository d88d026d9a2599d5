/*
 * Tests cancelling an order from the order list against a stub server. confirmar answers the
 * confirmation dialog. confirmarHasta repeats that until the request is seen, because the cancel
 * task can give way while the list's sync holds the session. estatusEnServidor reads the stored
 * status by mobile folio. The test cancels a downloaded order, checks the status on both sides and
 * the label query, repeats the cancellation to get the server's refusal, and finally tries an
 * order that exists only on the device.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Cancelling a seeded order of supervisor1 (downloaded by the Pro list's sync) with the order row's
 * "Cancelar pedido": the server stores it as cancelled and the device marks it
 * with status 3; the status query then labels it cancelled; a second cancellation is refused by
 * the server and an order the server does not know is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoCancelacionTest {

    /**
     * Removes the app database after each test so orders downloaded here do not reach the next
     * one.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Looks up the server's record by mobile folio. It returns -1 when no record matches, so a
     * wait comparing with 3 simply keeps polling.
     */
    private static int estatusEnServidor(SgfensServer server, String folioMovil) {
        for (JsonElement p : JsonParser.parseString(server.getRegistrosJson("pedidos")).getAsJsonArray()) {
            if (folioMovil.equals(p.getAsJsonObject().get("folioPedidoMovil").getAsString())) {
                return p.getAsJsonObject().get("idEstatusPedido").getAsInt();
            }
        }
        return -1;
    }

    /** Confirms the cancellation the order row's "Cancelar pedido" asks for (or, given an order, the one the screen asks for it). */
    private static void confirmar(PedidosListActivityV2 lista, PedidoMovil pedido) {
        // With no order given, the row action on the top row starts the cancellation. Otherwise
        // the list's method is called for that order, which may not be shown or may already be
        // cancelled.
        if (pedido == null) {
            PedidosListActivityV2Test.accion(lista, "Cancelar pedido");
        } else {
            lista.confirmaUsuarioCancelar(pedido);
        }
        // The confirmation is an androidx AlertDialog; idling after the tap runs what the positive
        // button posts.
        AlertDialog pregunta = (AlertDialog) ShadowDialog.getLatestDialog();
        pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The task gives way while another connection task holds the session (the list's sync runs
     * several): the user confirms again until the request has gone out.
     */
    private static void confirmarHasta(PedidosListActivityV2 lista, PedidoMovil pedido, BooleanSupplier enviado) throws InterruptedException {
        // Up to 40 confirmations, each followed by up to 8 polls of 25 ms (about 200 ms). The loop
        // stops as soon as the supplier reports the request was sent; otherwise the assert fails
        // after roughly 8 seconds.
        for (int i = 0; i < 40 && !enviado.getAsBoolean(); i++) {
            confirmar(lista, pedido);
            for (int j = 0; j < 8 && !enviado.getAsBoolean(); j++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
        }
        assertTrue("request sent", enviado.getAsBoolean());
    }

    @Test
    public void cancelarPedidoLoMarcaCanceladoEnServidorYEnElDispositivo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Context context = RuntimeEnvironment.getApplication();
            PedidosListActivityV2 lista = PasosUtilidades.opcionDelMenu(SesionDePrueba.iniciarSesion(server, "supervisor1", "super456"),
                    R.string.menu_pedidos, PedidosListActivityV2.class);
            // The list's sync brings his seeded orders; the newest (P-2) is on top.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
            PedidosListActivityV2Test.esperar(() -> locales.findByIdServerPedido(2) != null, "orders downloaded");
            PedidoMovil pedido = locales.findByIdServerPedido(2);

            // Top row is P-2, and success is seen as a cancelarPedido operation reaching the
            // server.
            confirmarHasta(lista, null, () -> server.getOperacionesRecibidas().contains("cancelarPedido"));
            // Orders use 3 for cancelled on the server too (2 is delivered).
            PedidosListActivityV2Test.esperar(() -> estatusEnServidor(server, pedido.getFolioPedidoMovil()) == 3, "cancelled on the server");
            PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdEstatusPedido() == 3, "cancelled on the device");
            // The success toast names the order by its mobile folio.
            assertEquals("Pedido " + pedido.getFolioPedidoMovil() + " cancelado", ShadowToast.getTextOfLatestToast());

            // The order's status label comes from the server onto the local order.
            PedidoMovil cancelado = locales.findByPrimaryKey(pedido.getIdMovilPedido());
            // Takes the client id from the local client row and passes it with the order's server
            // id; the answer is written to the local order's etiqueta.
            lista.consultarEtiquetas(new ClienteMovilDaoImpl(context).findByPrimaryKey(cancelado.getIdCliente()).getIdCliente(),
                    cancelado.getIdServerPedido());
            PedidosListActivityV2Test.esperar(() -> "Cancelado".equals(locales.findByPrimaryKey(pedido.getIdMovilPedido()).getEtiqueta()), "status label");

            // The server refuses to cancel it twice; the screen says why.
            confirmarHasta(lista, locales.findByPrimaryKey(pedido.getIdMovilPedido()),
                    () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No se pudo cancelar el pedido"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ya estaba cancelado"));

            // An order only on the device is not sent for cancellation.
            ShadowToast.reset();
            // Counts cancellations sent so far to show that the local-only order adds none.
            int enviadas = Collections.frequency(server.getOperacionesRecibidas(), "cancelarPedido");
            // A freshly saved order has no server id. The list answers with a message box instead
            // of a request, and the count stays the same.
            confirmar(lista, PedidosListActivityV2Test.guardarPedidoNuevo(context, cancelado.getIdCliente()));
            assertEquals("El pedido que se quiere guardar como cancelado en el servidor no esta registrado aún.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message)).getText().toString());
            assertEquals(enviadas, Collections.frequency(server.getOperacionesRecibidas(), "cancelarPedido"));
        }
    }
}
