/*
 * Checks the incident flow for an order under Robolectric. The order list's "Incidente" action
 * leads to IncidenteList, and its menu opens NuevoIncidenteActivity. Saving there writes the
 * incident to the device and posts it to the SgfensServer stub, after which a success dialog must
 * show. A second test, run without a server, checks that an order with status 2 refuses new
 * incidents with a toast. The database is deleted after each test, so incident counts always start
 * at zero.
 */
package com.alrerix.fensmovil.vista.pedidos.incidentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PedidoIncidenteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Incidents of an order: the order's list opens the capture screen, the incident is stored on the
 * device and sent to the server, and the list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentesPedidoTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Writes an order directly through the DAO with the given status. The folio is made unique by
     * System.nanoTime(). Status 1 is used for the order that accepts incidents, and 2 for the one
     * that refuses them.
     */
    private static int guardarPedido(Context context, int estatus) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(1);
        pedido.setFolioPedidoMovil("INC-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setTotal(100);
        pedido.setIdEstatusPedido(estatus);
        return (int) new PedidoMovilDaoImpl(context).insert(pedido);
    }

    /**
     * Polls a condition, idling the main looper and sleeping 25 ms between checks, for at most 200
     * rounds (about 5 seconds). The final assertion evaluates the condition once more, so a late
     * change still passes and a timeout fails with the given message.
     */
    private static void esperar(java.util.function.BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    @Test
    public void elIncidenteSeGuardaSeEnviaYApareceEnLaLista() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 pedidos = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            Context context = RuntimeEnvironment.getApplication();
            // The device's position, as the GPS service leaves it in the session.
            ((DatosSesion) context).setDispositivo_latitud("19.4326");
            ((DatosSesion) context).setDispositivo_longitud("-99.1332");
            // The order is stored before the list action is looked up, and the IDPEDIDO extra on
            // the resulting Intent must carry this order's id.
            int idPedido = guardarPedido(context, 1);
            // the order's row in the order list: "Incidente"
            Intent intentLista = PedidosListActivityV2Test.accion(pedidos, "Incidente");
            assertEquals(idPedido, intentLista.getIntExtra("IDPEDIDO", -1));
            IncidenteList lista = Robolectric.buildActivity(IncidenteList.class, intentLista).setup().get();
            assertEquals("Incidentes: 0", ((TextView) lista.findViewById(R.id.displaying)).getText().toString());

            // The menu item is passed to onOptionsItemSelected directly. The Intent it starts is
            // taken from the shadow and used to build the capture screen.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
            Intent intentNuevo = Shadows.shadowOf(lista).getNextStartedActivity();
            NuevoIncidenteActivity nuevo = Robolectric.buildActivity(NuevoIncidenteActivity.class, intentNuevo).setup().get();
            // Saving with the field still empty only shows the toast. The text is filled in
            // afterwards and saved again.
            nuevo.findViewById(R.id.btnGuardar).performClick();
            assertEquals("Ingrese el incidente", ShadowToast.getTextOfLatestToast());

            ((EditText) nuevo.findViewById(R.id.txtIncidente)).setText("Cliente ausente");
            nuevo.findViewById(R.id.btnGuardar).performClick();
            // Waits until the stub has received a record containing the text. Only then is the
            // local table queried by id_pedido, expecting exactly one row.
            esperar(() -> server.getRegistrosJson("incidentesPedido").contains("Cliente ausente"), "incident on the server");
            List<PedidoIncidenteMovil> locales = new PedidoIncidenteMovilDaoImpl(context).findByDynamicWhere(" id_pedido=" + idPedido);
            assertEquals(1, locales.size());
            // The dialog is matched by its message as well as by being shown, so any other dialog
            // on screen does not satisfy the wait.
            esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "El incidente se ha registrado exitosamente en el servidor".equals(
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), "success message");

            // A fresh IncidenteList built from the same Intent reads the stored incidents again,
            // so its counter must now show 1.
            IncidenteList otra = Robolectric.buildActivity(IncidenteList.class, intentLista).setup().get();
            assertEquals("Incidentes: 1", ((TextView) otra.findViewById(R.id.displaying)).getText().toString());
        }
    }

    @Test
    public void soloLosPedidosPendientesAdmitenIncidentes() {
        Context context = RuntimeEnvironment.getApplication();
        // The order has status 2, and this test starts no server.
        int entregado = guardarPedido(context, 2);
        IncidenteList lista = Robolectric.buildActivity(IncidenteList.class,
                new Intent(context, IncidenteList.class).putExtra("IDPEDIDO", entregado)).setup().get();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        // No activity may be started; the toast gives the reason instead.
        assertEquals(null, Shadows.shadowOf(lista).getNextStartedActivity());
        assertEquals("Solo se pueden crear incidentes en pedidos pendientes de entrega", ShadowToast.getTextOfLatestToast());
    }
}
