/*
 * Starts a stub server seeded with one order as JSON, logs in, opens order tracking from the main
 * menu and syncs until that order is listed. The first test opens the order's details and its "on
 * the way" screen through the row's dialog, then checks the texts, the stored status, the order
 * sent back and the location services started. The second test adds the order's product locally
 * after the first sync, syncs again and checks that the order's line now holds that product's
 * local id. abrirLista, elegir and PEDIDO_ASIGNADO are public static so other tests can reuse the
 * same steps.
 */
package com.alrerix.fensmovil.vista.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.tracking.TrackingPedidoAdapter;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Order tracking: the employee's orders that have a customer request (location manager record)
 * come down with "Sincronizar"; an order shows its details with the requesting customer, or is
 * marked on the way, which is stored and sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaPedidosTrackingTest {

    /**
     * Deleting the database file keeps the synced order and inserted products from being present
     * when the next test's first sync runs.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 400 times at 20 ms, about 8 s, running the main looper each turn so callbacks
     * posted by background work run; the final assert fails with the given message if the
     * condition still does not hold.
     */
    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /** Order 1 of vendedor1, the order the seeded location manager record names. */
    public static final String PEDIDO_ASIGNADO = "[{\"idPedido\":1,\"folioPedido\":\"PED-1\","
            + "\"consecutivoPedido\":1,\"folioPedidoMovil\":\"\",\"idCliente\":100,\"idEmpleadoCreo\":10,"
            + "\"idEmpresa\":1,\"idEstatusPedido\":1,\"fechaPedido\":\"2026-12-14 09:00:00\","
            + "\"fechaEntrega\":\"2026-12-14 12:00:00\",\"fechaTentativaPago\":\"2026-12-14 12:00:00\",\"comentarios\":\"\",\"subtotal\":150.0,\"total\":150.0,\"tipoMoneda\":\"MXN\","
            + "\"wsItemPedidoConcepto\":[],\"wsItemPedidoImpuesto\":[],\"wsItemCobranzaAbono\":[],\"saldoPagado\":0.0}]";

    /** Taps the order and picks an option of the dialog it opens ("Ver detalles" or "En camino"). */
    public static void elegir(ListaPedidosTracking lista, int boton) {
        // A measure and a layout at a fixed size make the RecyclerView create the child views
        // getChildAt reads; only the first row is ever tapped.
        RecyclerView pedidos = lista.findViewById(R.id.recyclerPedidosTracking);
        pedidos.measure(0, 0);
        pedidos.layout(0, 0, 1000, 2000);
        // The tap goes to the first row's baseLayout view, and the dialog it shows is then taken
        // as the latest dialog and cast to the androidx AlertDialog.
        pedidos.getChildAt(0).findViewById(R.id.baseLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(boton).performClick();
        // Idles the main looper so the button's click handling finishes before the caller reads
        // the started activities.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in, opens the main menu's order tracking and brings the assigned order down with "Sincronizar". */
    public static ListaPedidosTracking abrirLista(SgfensServer server) throws Exception {
        // iniciarSesion returns the intent the login sent to the main menu, which opcionDelMenu
        // then uses to reach tracking.
        Intent intentMenu = SesionDePrueba.iniciarSesion(server);
        ListaPedidosTracking lista = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_tracking, ListaPedidosTracking.class);
        RecyclerView pedidos = lista.findViewById(R.id.recyclerPedidosTracking);
        // Empty before sync, so the later count of one can only come from the download.
        assertEquals(0, pedidos.getAdapter().getItemCount());
        Shadows.shadowOf(lista).clickMenuItem(R.id.menu_tracking_sincronizar);
        esperar(() -> pedidos.getAdapter().getItemCount() == 1, "order listed");
        // The stub logs the name of each operation it receives, and this one must be among them
        // after sync.
        assertTrue(server.getOperacionesRecibidas().contains("getLocationManagerPurifficByEmpleado"));
        return lista;
    }

    @Test
    public void sincronizarListaElPedidoAsignadoSuDetalleYSuSalida() throws Exception {
        // ServidorConDatos seeds the stub's "pedidos" data with the given JSON, so the server
        // holds exactly the assigned order.
        try (SgfensServer server = ServidorConDatos.iniciar("pedidos", PEDIDO_ASIGNADO)) {
            ListaPedidosTracking lista = abrirLista(server);

            // details, with the customer who asked for it
            elegir(lista, DialogInterface.BUTTON_POSITIVE);
            // BUTTON_POSITIVE is the "Ver detalles" choice; the screen it starts is read from the
            // shadow's started-activity queue and built by hand.
            Intent intentDetalle = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(TrackingDetalleActivity.class.getName(), intentDetalle.getComponent().getClassName());
            TrackingDetalleActivity detalle = Robolectric.buildActivity(TrackingDetalleActivity.class, intentDetalle).setup().get();
            TextView cliente = detalle.findViewById(R.id.txtClienteDetalleTracking);
            // The customer text is filled in after the screen opens, so the check waits for it
            // instead of reading it once.
            esperar(() -> cliente.getText().toString().contains("Solicita: Laura"), "requesting customer");
            assertTrue(((TextView) detalle.findViewById(R.id.txtFolioDetalleTracking)).getText().toString().contains("PED-1"));

            // on the way: stored with its status and sent
            elegir(lista, DialogInterface.BUTTON_NEGATIVE);
            // BUTTON_NEGATIVE is "En camino"; started activities are taken off the queue as they
            // are read, so this returns the new screen and not the details one.
            Intent intentSalida = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(TrackingPedidoActivity.class.getName(), intentSalida.getComponent().getClassName());
            TrackingPedidoActivity salida = Robolectric.buildActivity(TrackingPedidoActivity.class, intentSalida).setup().get();
            // The destination line shows the coordinates of the seeded location manager record.
            assertEquals("Destino: 19.4326, -99.1332", ((TextView) salida.findViewById(R.id.txtDestinoTracking)).getText().toString());
            // The log's size before the tap marks where to start looking, so only operations
            // received after it count.
            int antes = server.getOperacionesRecibidas().size();
            salida.findViewById(R.id.btnEnCaminoTracking).performClick();
            assertEquals("EN CAMINO", ((TextView) salida.findViewById(R.id.txtEstatusTracking)).getText().toString());
            // The stored order's status id must equal the adapter's on-the-way constant.
            assertEquals(TrackingPedidoAdapter.ESTATUS_EN_CAMINO,
                    new PedidoMovilDaoImpl(salida).findByIdServerPedido(1).getIdEstatusPedido());
            // subList from antes limits the search to operations after the tap; finding
            // creaPedidoByEmpleado there shows the changed order was sent.
            esperar(() -> server.getOperacionesRecibidas().subList(antes, server.getOperacionesRecibidas().size())
                    .contains("creaPedidoByEmpleado"), "order sent");
            // the driver's position now matters: the order-location service runs and a position send is forced
            ShadowLooper.idleMainLooper(); // the broadcast reaches its receiver on the main thread
            // Drains the application's started-service queue and tags each service whose intent
            // has the forzarUbicacionGPS extra with ":forzar", so the assertion can tell a forced
            // position send from a plain start.
            List<String> servicios = new ArrayList<>();
            for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                servicios.add(i.getComponent().getShortClassName() + (i.hasExtra("forzarUbicacionGPS") ? ":forzar" : ""));
            }
            assertTrue(servicios.toString(), servicios.contains(".services.GPSUbicacarPedidoService")
                    && servicios.contains(".services.GPSActualizacionUbicacionService:forzar"));
        }
    }

    @Test
    public void alSincronizarDeNuevoLaLineaDelPedidoSigueLigadaAlProductoLocal() throws Exception {
        // Replaces the empty wsItemPedidoConcepto list of the seeded order with one line for
        // product 500, so the synced order carries a line.
        String pedido = PEDIDO_ASIGNADO.replace("\"wsItemPedidoConcepto\":[]", "\"wsItemPedidoConcepto\":[{\"idConcepto\":500,"
                + "\"descripcion\":\"Agua 20 L\",\"cantidad\":1.0,\"precioUnitario\":150.0,\"subtotal\":150.0,\"unidad\":\"PZA\"}]");
        try (SgfensServer server = ServidorConDatos.iniciar("pedidos", pedido)) {
            ListaPedidosTracking lista = abrirLista(server);
            ConceptoMovil producto = new ConceptoMovil();
            producto.setIdConcepto(500);
            producto.setNombre("Agua 20 L");
            producto.setDescripcion("Agua 20 L");
            producto.setEstatus(1);
            // The product is inserted only after the first sync, so the line written by that sync
            // could not point to it; insert returns the local id the line must hold after the next
            // sync.
            int idLocal = (int) new ConceptoMovilDaoImpl(lista).insert(producto);

            // "Sincronizar" again: the order is already on the device and its lines are rewritten
            int antes = Collections.frequency(server.getOperacionesRecibidas(), "getLocationManagerPurifficByEmpleado");
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_tracking_sincronizar);
            esperar(() -> Collections.frequency(server.getOperacionesRecibidas(), "getLocationManagerPurifficByEmpleado") > antes, "second sync");
            // Lines are linked to the device's own order id, so the server order 1 is first mapped
            // to its local id.
            int idPedido = new PedidoMovilDaoImpl(lista).findByIdServerPedido(1).getIdMovilPedido();
            List<PedidoProductoMovil> lineas = new PedidoProductoMovilDaoImpl(lista).findByDynamicWhere(" id_movil_pedido=" + idPedido);
            assertEquals(1, lineas.size());
            // The rewritten line must carry the local product id returned by the insert above.
            assertEquals(idLocal, lineas.get(0).getIdMovilConcepto());
        }
    }
}
