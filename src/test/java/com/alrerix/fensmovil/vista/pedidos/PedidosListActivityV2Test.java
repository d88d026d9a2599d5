/*
 * Holds the Pro list's tests and the static helpers the other order tests call. esperar polls a
 * condition while running the main looper; abrirDesdeElMenu logs in and opens the list from the
 * menu; accion taps an order row and then an action button; guardarPedidoNuevo stores an order
 * with one product line; sincronizar starts the sync service with a forced update. All tests share
 * the application context and its database, which the @After method deletes. Each server lives
 * only inside its try block. Uploads and downloads finish asynchronously, so every check of their
 * result goes through esperar.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTrackingTest;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Orders on the Pro list (evc_version 2): the list's sync downloads the employee's clients and
 * orders; an order stored on the device goes to the server with the forced sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosListActivityV2Test {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 200 times, 25 ms apart (about five seconds), running the main looper each round
     * so posted callbacks can finish. It then asserts the condition once more, so a timeout fails
     * with que as the message.
     */
    public static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for the first Button whose text equals texto; returns
     * null when there is none. contentEquals compares against the CharSequence the button holds.
     */
    static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /** Logs in and opens the order list from the main menu's "Pedidos". */
    public static PedidosListActivityV2 abrirDesdeElMenu(SgfensServer server) throws Exception {
        // Goes through the menu option, so callers get the list from the same intent the app
        // builds.
        return PasosUtilidades.opcionDelMenu(SesionDePrueba.iniciarSesion(server), R.string.menu_pedidos, PedidosListActivityV2.class);
    }

    /** Taps the list's first order and then the action with that text; returns the screen it opened, or null. */
    public static Intent accion(PedidosListActivityV2 lista, String accion) {
        // Row 0 is the first order shown after the list is refilled.
        return accion(lista, 0, accion);
    }

    /** The same on the order in that row of the list. */
    public static Intent accion(PedidosListActivityV2 lista, int fila, String accion) {
        // Refills the list from the database so newly stored orders appear as rows before one is
        // tapped.
        lista.fillAndResetRecycler(-1);
        RecyclerView filas = lista.findViewById(R.id.recyclerPedidos);
        // The RecyclerView only creates row views after a measure and layout pass; without it,
        // getChildAt would return null.
        filas.measure(0, 0);
        filas.layout(0, 0, 480, 1600);
        filas.getChildAt(fila).findViewById(R.id.baseLayout).performClick();
        // Tapping the row opens a dialog of actions, and the button is found by its text anywhere
        // in that dialog's views.
        Button b = boton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accion);
        assertNotNull(accion, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
        // Returns the intent of the screen the action started, or null when it opened none.
        return Shadows.shadowOf(lista).getNextStartedActivity();
    }

    /** A new order on the device (nuevo=1) with one product line, as the capture screen stores it. */
    static PedidoMovil guardarPedidoNuevo(Context context, int idCliente) {
        // Mirrors what the capture screen stores: server id -1, nuevo 1, active, total 200. The
        // local id is set on the returned object because callers read getIdMovilPedido.
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(idCliente);
        // nanoTime keeps folios distinct between orders stored in the same test.
        pedido.setFolioPedidoMovil("PEDV2-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(200);
        pedido.setTotal(200);
        pedido.setIdEstatusPedido(1);
        pedido.setNuevo((short) 1);
        pedido.setActivo((short) 1);
        int id = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        ConceptoMovil producto = new ConceptoMovil();
        // A local product with server id 500 is stored so the line's idServerConcepto 500 has a
        // product to match.
        producto.setIdConcepto(500);
        producto.setNombre("Agua 20 L");
        producto.setDescripcion("Agua 20 L");
        producto.setPrecio(100);
        producto.setEstatus(1);
        new ConceptoMovilDaoImpl(context).insert(producto);
        // Set after insert, because the id only exists once the row is written.
        pedido.setIdMovilPedido(id);
        PedidoProductoMovil linea = new PedidoProductoMovil();
        linea.setIdMovilPedido(id);
        linea.setIdServerConcepto(500);
        linea.setDescripcion("Agua 20 L");
        // 2 × 100 = 200, which matches the order's subtotal and total.
        linea.setCantidad(2);
        linea.setPrecioUnitario(100);
        linea.setSubtotal(200);
        linea.setUnidad("PZA");
        linea.setNuevo((short) 1);
        new PedidoProductoMovilDaoImpl(context).insert(linea);
        return pedido;
    }

    static void sincronizar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncPedidosAndCobranzaService.class);
        // The extra is the string "true", not a boolean.
        intent.putExtra("forzarActualizacion", "true");
        // create() then startCommand(0, 1) runs the service with no flags and start id 1, much as
        // the system would start it.
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void elPedidoSeEnviaYLaListaProLoDescarga() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent intentMenu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            Intent intentLista = PasosClientes.opcionDelMenu(intentMenu, R.string.menu_pedidos);
            assertEquals(PedidosListActivityV2.class.getName(), intentLista.getComponent().getClassName());
            // The activity is built from the intent the menu produced, so the list under test is
            // the one the menu opens.
            ActivityController<PedidosListActivityV2> pantalla = Robolectric.buildActivity(PedidosListActivityV2.class, intentLista).setup();
            PedidosListActivityV2 lista = pantalla.get();
            TextView mostrando = lista.findViewById(R.id.displaying);

            // First sync: the employee's clients come down, no orders yet.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "order download");
            List<ClienteMovil> clientes = new ClienteMovilDaoImpl(context).findAll();
            assertTrue("clients downloaded", clientes.size() > 0);
            // The first sync brings clients but no orders, so the list stays empty.
            assertEquals("Mostrando 0 de 0", mostrando.getText().toString());

            // An order taken on the device goes up with the forced sync.
            PedidoMovil pedido = guardarPedidoNuevo(context, clientes.get(0).getIdMovilCliente());
            sincronizar();
            esperar(() -> server.getRegistrosJson("pedidos").contains(pedido.getFolioPedidoMovil()), "order on the server");
            // creaPedidoByEmpleado is the operation the upload must have called.
            assertTrue(server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"));

            // The list is refilled from the database, so the uploaded order now shows as 1 of 1.
            lista.fillAndResetRecycler(-1);
            assertEquals("Mostrando 1 de 1", mostrando.getText().toString());

            // The next download brings it back from the server with its server id.
            pantalla.pause().stop().destroy();
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
            locales.deleteAll();
            // A new screen built from the same intent runs descargaLim against the empty table.
            // The wait needs the folio with a positive server id, which only the download
            // supplies.
            Robolectric.buildActivity(PedidosListActivityV2.class, intentLista).setup().get().descargaLim();
            esperar(() -> locales.findAll().stream().anyMatch(p -> pedido.getFolioPedidoMovil().equals(p.getFolioPedidoMovil())
                    && p.getIdServerPedido() > 0), "order downloaded again");
        }
    }

    @Test
    public void abiertaDesdeElClienteMuestraSusAdeudosYPaginaAlDesplazar() {
        Context context = RuntimeEnvironment.getApplication();
        // Eleven unpaid orders for client 5, each owing 200, make one page of ten plus one more.
        for (int i = 0; i < 11; i++) {
            guardarPedidoNuevo(context, 5);                 // client 5, owes 200 each
        }
        // This order is paid in full (200 − 200 = 0), so the debt filter must drop it, just as it
        // drops client 6's order.
        PedidoMovil pagado = guardarPedidoNuevo(context, 5);
        CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
        abono.setIdMovilPedido(pagado.getIdMovilPedido());
        abono.setIdCliente(5);
        abono.setFechaAbono(new Date());
        abono.setMontoAbono(200);
        abono.setIdEstatus(1);
        new CobranzaAbonoMovilDaoImpl(context).insert(abono);
        guardarPedidoNuevo(context, 6);                     // another client
        ClienteMovil cliente = new ClienteMovil();
        cliente.setIdMovilCliente(5);
        // The intent DetalleClienteProActivity.cobrar sends.
        Intent intent = new Intent(context, PedidosListActivityV2.class);
        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", cliente);
        intent.putExtra("filtroCliente", true);
        intent.putExtra("filtroAdeudados", true);

        PedidosListActivityV2 lista = Robolectric.buildActivity(PedidosListActivityV2.class, intent).setup().get();
        TextView mostrando = lista.findViewById(R.id.displaying);
        // The first page shows 10 of the 11 client-5 orders that still owe.
        assertEquals("Mostrando 10 de 11", mostrando.getText().toString());
        // Reaching the end of the list loads the next page.
        RecyclerView rv = lista.findViewById(R.id.recyclerPedidos);
        // At 8000 px tall, all ten rows fit on screen, so the list reaches its end and asks for
        // the next page; idleMainLooper then runs that load.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 8000);
        ShadowLooper.idleMainLooper();
        assertEquals("Mostrando 11 de 11", mostrando.getText().toString());
    }

    @Test
    public void laLineaDelPedidoDescargadoQuedaLigadaAlProductoLocal() throws Exception {
        // The assigned order's empty concept list is replaced with one line for product 500.
        String pedido = ListaPedidosTrackingTest.PEDIDO_ASIGNADO.replace("\"wsItemPedidoConcepto\":[]", "\"wsItemPedidoConcepto\":[{\"idConcepto\":500,"
                + "\"descripcion\":\"Agua 20 L\",\"cantidad\":1.0,\"precioUnitario\":150.0,\"subtotal\":150.0,\"unidad\":\"PZA\"}]");
        try (SgfensServer server = ServidorConDatos.iniciar("pedidos", pedido)) {
            PedidosListActivityV2 lista = abrirDesdeElMenu(server);
            int idLocal = 0;
            // 501 is stored first, so product 500 gets a local id that differs from 501's. idLocal
            // keeps the last insert, which is product 500's local id.
            for (int idServer : new int[]{501, 500}) {      // two products on the device
                ConceptoMovil producto = new ConceptoMovil();
                producto.setIdConcepto(idServer);
                producto.setNombre("Agua " + idServer);
                producto.setDescripcion("Agua " + idServer);
                producto.setEstatus(1);
                idLocal = (int) new ConceptoMovilDaoImpl(lista).insert(producto);
            }
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(lista);
            PedidoProductoMovilDaoImpl lineas = new PedidoProductoMovilDaoImpl(lista);
            // Waits until the order with server id 1 is stored together with exactly one line.
            esperar(() -> locales.findByIdServerPedido(1) != null && lineas.findByDynamicWhere(" id_movil_pedido="
                    + locales.findByIdServerPedido(1).getIdMovilPedido()).size() == 1, "order downloaded with its line");
            // The line must be linked to the local row of product 500, found through its server
            // concept id rather than by position.
            assertEquals(idLocal, lineas.findByDynamicWhere(" id_movil_pedido="
                    + locales.findByIdServerPedido(1).getIdMovilPedido()).get(0).getIdMovilConcepto());
        }
    }
}
