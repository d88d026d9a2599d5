/*
 * Drives the payments screen of an order from start to finish under Robolectric, against a local
 * SgfensServer stub. An order and two payments are written straight into the device database
 * through the DAOs. The order list's "Ver abonos" action then opens CobrosListActivity. From there
 * the test follows the quick actions into the details popup, and from that popup into the map
 * screen. The database file is deleted after each test, so rows from one run never appear in the
 * next list.
 */
package com.alrerix.fensmovil.vista.pedidos.abonos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.SinTeselas;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;

/**
 * An order's payments, newest first, from the order list's "Ver abonos": the details of a cancelled one say so, and its map shows the
 * place where it was taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CobrosListActivityTest {

    /**
     * Deleting the whole file means the next test's first DAO call starts from an empty database.
     * The path comes from Configuration, so it is the same file the app itself uses.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Stores one payment for the given order and returns the id that the DAO's insert gives back;
     * the test later compares this id with the list's first item. Every payment gets the same
     * coordinates, 20.6736 and -103.344, so the map assertions at the end can check them exactly.
     * The payment method is always 1.
     */
    private static int guardarAbono(Context context, int idPedido, double monto, int estatus, String folio) {
        CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
        abono.setIdMovilPedido(idPedido);
        abono.setFechaAbono(new Date());
        abono.setMontoAbono(monto);
        abono.setIdEstatus(estatus);
        abono.setIdCobranzaMetodoPago(1);
        abono.setFolioCobranzaMovil(folio);
        abono.setLatitud(20.6736);
        abono.setLongitud(-103.344);
        return new CobranzaAbonoMovilDaoImpl(context).insert(abono);
    }

    @Test
    public void losAbonosDelPedidoMuestranSuDetalleYSuLugarEnElMapa() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            SinTeselas.activar();
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil pedido = new PedidoMovil();
            pedido.setIdServerPedido(-1);
            // System.nanoTime() makes the folio unique within a run, so this order cannot clash
            // with one left by another test in the same process.
            pedido.setFolioPedidoMovil("PED-ABONOS-" + System.nanoTime());
            pedido.setFechaPedido(new Date());
            pedido.setFechaEntrega(new Date());
            pedido.setFechaTentativaPago(new Date());
            pedido.setTipoMoneda("MXN");
            pedido.setComentarios("");
            pedido.setTotal(300);
            pedido.setIdEstatusPedido(1);
            pedido.setActivo((short) 1);
            // Orders and payments are inserted directly instead of through screens, so only the
            // payments list and what it opens are under test.
            int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
            // Two payments with statuses 1 and 2. The second one, for 60, is inserted last, and
            // the details popup must show it as cancelled; this ties status 2 to the CANCELADO
            // label in this test.
            guardarAbono(context, idPedido, 100, 1, "ABO-L-1");
            int idCancelado = guardarAbono(context, idPedido, 60, 2, "ABO-L-2");

            // The order list's "Ver abonos" opens the order's payments.
            CobrosListActivity cobros = PasosUtilidades.abrir(CobrosListActivity.class, PedidosListActivityV2Test.accion(lista, "Ver abonos"));
            // The list fills asynchronously. The loop idles the main looper and sleeps 25 ms, up
            // to 100 times (about 2.5 seconds), until both payments are present. If they never
            // arrive, the assertion below fails with the real count.
            for (int i = 0; i < 100 && cobros.getListAdapter().getCount() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(2, cobros.getListAdapter().getCount());
            // The list shows newest first, so the payment inserted last is at position 0, matched
            // by the id that guardarAbono returned.
            CobranzaAbonoMovil ultimo = (CobranzaAbonoMovil) cobros.getListAdapter().getItem(0);
            assertEquals(idCancelado, ultimo.getIdMovilCobranzaAbono());

            // The quick-action popup is built and shown directly rather than through a row click.
            // Its items are then found by title among the children of quickaction_tracks.
            cobros.createQuickActions(0, ultimo, cobros.getListView()).show();
            LinearLayout acciones = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.quickaction_tracks);
            View detalles = null;
            // contentEquals compares against any CharSequence, so styled text still matches. If
            // several items share the title, the last one is kept.
            for (int i = 0; i < acciones.getChildCount(); i++)
                if ("Ver detalles".contentEquals(((TextView) acciones.getChildAt(i).findViewById(R.id.title)).getText()))
                    detalles = acciones.getChildAt(i);
            assertNotNull("details action", detalles);
            detalles.performClick();
            // The details open as a second popup, so the latest popup window is now the details
            // view, not the quick actions.
            View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            String total = ((TextView) popup.findViewById(R.id.lblTotal)).getText().toString();
            // Only the ending is checked: the amount 60 with two decimals, a tab, and the
            // cancellation label. Anything printed before the amount does not matter.
            assertTrue(total, total.endsWith("60.00\t ( CANCELADO )"));
            assertEquals("ABO-L-2", ((TextView) popup.findViewById(R.id.txtFolioMovil)).getText().toString());

            popup.findViewById(R.id.btnMostrarMapaDireccion).performClick();
            // Robolectric records the started Intent instead of launching the activity, so the
            // test builds MapaOSMActivity itself from that same Intent.
            Intent intentMapa = Shadows.shadowOf(cobros).getNextStartedActivity();
            assertEquals(MapaOSMActivity.class.getName(), intentMapa.getComponent().getClassName());
            MapaOSMActivity mapa = Robolectric.buildActivity(MapaOSMActivity.class, intentMapa).setup().get();
            Marker marcador = null;
            // The last Marker among the map overlays is taken as the payment's marker. Its
            // position must equal the coordinates guardarAbono stored, within 1e-6.
            for (Object o : ((MapView) mapa.findViewById(R.id.openmapview)).getOverlays())
                if (o instanceof Marker) marcador = (Marker) o;
            assertNotNull("payment marker", marcador);
            assertEquals("Ubicación de Cobro", marcador.getTitle());
            assertEquals(20.6736, marcador.getPosition().getLatitude(), 1e-6);
            assertEquals(-103.344, marcador.getPosition().getLongitude(), 1e-6);
        }
    }
}
