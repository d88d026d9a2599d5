/*
 * Drives the order screen end to end under Robolectric against a stub server, checking how
 * promotions change an order's lines, totals and stored records. Each test starts the server in
 * try-with-resources, logs in, downloads products (and sometimes clients and rewards) through the
 * real menu screens, opens the order screen for a client and adds products through the catalog. It
 * then inspects the current order that the application object holds. Most screen steps are static
 * helpers shared with PedidoNuevoProActivityTest, and each order flow must answer the screen's
 * dialogs in the order they appear. After every test the session and the database are cleared, so
 * each test starts empty.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.edit;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos.UsadosPedidosView;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Promotions while a client's order is captured: gift offers of the bought product (and what the
 * employee's gift stock cannot cover becomes pending), the client's pending gifts and rewards
 * entering with the next product, the client's points paying part of the order, the used-battery
 * credit as a discount, and the delivery-time filter that Kepler employees choose before the
 * catalog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PromocionesVentaTest {

    /**
     * Clears the current order and the pending gift offers held on the application object, so no
     * line or pending gift from one test reaches the next.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        ((DatosSesion) RuntimeEnvironment.getApplication()).setOfertasPendientes(null);
        // Builds the database file from the configured repository folder and database name.
        // SQLiteDatabase.deleteDatabase also removes SQLite's companion journal files, so the next
        // test's downloads start from an empty store.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Inserts an active product (estatus 1) straight into the local product table, with a fixed
     * price of 10 and the given stock, bypassing any server download. The delivery-time test uses
     * it to put product 502 beside the one guardarProducto stores.
     */
    private static void guardarConcepto(int id, String nombre, double stock) {
        ConceptoMovil c = new ConceptoMovil();
        c.setIdConcepto(id);
        c.setNombre(nombre);
        c.setDescripcion(nombre);
        c.setPrecio(10);
        c.setStock(stock);
        c.setEstatus(1);
        new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(c);
    }

    /**
     * The main menu's "Productos", Sincronizar: the seeded products (500 "Agua 20 L" at 35.00, 501 "Agua 1 L",
     * 502 "Hielo 5 kg") and gift offers (buying 2 of 500 gives 1 of 501 from the employee's 5 gifts).
     */
    public static void bajarProductos(SgfensServer server, Intent menu) throws InterruptedException {
        // Opens the products list through the menu intent that the login returned, then presses
        // its sync menu item.
        ProductosListProActivity productos = PasosUtilidades.opcionDelMenu(menu, R.string.menu_productos, ProductosListProActivity.class);
        Shadows.shadowOf(productos).clickMenuItem(R.id.menu_sync);
        // The download counts as done only once the server has received the gift-offer request and
        // the progress dialog has closed. Checking the request alone could pass before the screen
        // has finished handling the reply.
        BooleanSupplier bajados = () -> server.getOperacionesRecibidas().contains("getDatosOfertasRegalo")
                && !ShadowDialog.getLatestDialog().isShowing();
        // Polls with a limit of 20 and then asserts the same condition, so a timeout fails with a
        // message instead of carrying on with half-downloaded data.
        PasosUtilidades.esperar(20, bajados);
        assertTrue("products and offers downloaded", bajados.getAsBoolean());
    }

    /** The main menu's "Clientes", Descargar: the seeded clients and their rewards (their products are on the device). */
    private static ClienteMovil bajarClientes(Intent menu) throws Exception {
        // Reuses the client list test's step, which opens the list and starts its download.
        ClientesListProActivityTest.abrirYDescargar(menu);
        RecompensasDaoImpl recompensas = new RecompensasDaoImpl(RuntimeEnvironment.getApplication());
        // Client 100 must end up with exactly two rewards. Waiting for that count, rather than for
        // any row, ensures both are stored before an order screen reads them.
        BooleanSupplier bajadas = () -> recompensas.findByDynamicWhere(" id_cliente=100").size() == 2
                && !ShadowDialog.getLatestDialog().isShowing();
        PasosUtilidades.esperar(20, bajadas);
        assertTrue("rewards downloaded", bajadas.getAsBoolean());
        // Returns the first local client whose server id is 100. get(0) throws if the download did
        // not store it.
        return new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" id_server_cliente = 100 ", false).get(0);
    }

    /** Opens the order's catalog and searches the seeded "Agua 20 L". */
    static ProductosListProActivity agua(PedidoNuevoProActivity pedido) {
        return buscar(pedido, "Agua 20");
    }

    /** Opens the catalog and types this name into its search box. */
    public static ProductosListProActivity buscar(PedidoNuevoProActivity pedido, String nombre) {
        ProductosListProActivity lista = catalogo(pedido);
        ((EditText) lista.findViewById(R.id.search_box)).setText(nombre);
        return lista;
    }

    /**
     * Opens the order screen for a freshly stored test client and returns only the activity. The
     * controller is dropped, so callers cannot pause and resume it the way recargar needs.
     */
    private static PedidoNuevoProActivity abrirPedido() throws Exception {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), PedidoNuevoProActivity.class)
                .putExtra(EXTRA, guardarCliente())).get();
    }

    /**
     * Reads the lines from the session's current order rather than from the list adapter, so
     * assertions see the data model. It throws if no order is current.
     */
    private static List<VentaProductoDto> lineas() {
        return ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual().getProductosVenta();
    }

    /** Taps the row of the order list and then the entry with this title in its popup. */
    private static void enLinea(PedidoNuevoProActivity pedido, int fila, String titulo) {
        // getView with a null convert view creates a fresh row, so the item click works without
        // the list having laid out its children.
        ListView filas = pedido.getListView();
        filas.performItemClick(filas.getAdapter().getView(fila, null, filas), fila, fila);
        // The row click opens a popup window, and the action is chosen from the newest popup the
        // application shows.
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), titulo);
    }

    /**
     * The tests use a pause and resume cycle to make the screen show its lines again after coming
     * back from the catalog. The wait then requires the exact count; for example, it is 2 after
     * buying 2 "Agua 20 L", because the gift line is added.
     */
    private static void recargar(ActivityController<?> c, PedidoNuevoProActivity pedido, int filas) throws Exception {
        c.pause().resume();
        esperar(() -> pedido.getListAdapter().getCount() == filas, filas + " lines shown");
    }

    /**
     * Buying 2 of product 500 triggers its offer: a second line of product 501 with 1 gift unit at
     * no charge, for a total of 2 × 35.00 = 70.00. Raising the line to 12 earns 6 gifts at one per
     * 2 bought. The employee's stock covers 5, so 1 becomes a pending gift for client 100 under
     * offer 1; it is stored locally when the order is raised and sent by the sync.
     */
    @Test
    public void laOfertaRegalaSinCostoYLoQueElStockNoCubreQuedaPendiente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            bajarProductos(server, SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654"));   // one line per product
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();

            // pedir picks the searched product in the catalog with quantity "2". recargar then
            // waits for the paid line and its gift line.
            pedir(agua(pedido), "2");
            recargar(c, pedido, 2);
            // Index 1 is the gift line, placed right after the paid line that earned it.
            VentaProductoDto regalo = lineas().get(1);
            assertEquals(501, regalo.getProducto().getIdConcepto());
            assertEquals(1.0, regalo.getCantidadRegaloOferta(), 0.001);
            assertEquals(0.0, regalo.getImporte(), 0.001);
            assertEquals(70.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getTotal(), 0.001);

            // 12 bought earn 6 gifts, the employee has 5 left: the missing one stays pending for the client.
            enLinea(pedido, 0, "Modificar Cantidad");
            // Types the new quantity into the edit field found in the quantity dialog's view tree.
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("12");
            pulsar("Modificar");
            // A further dialog follows the change and must be accepted before the pending list is
            // read.
            pulsar("Ok");
            List<OfertaRegaloPendienteMovil> pendientes = ((DatosSesion) pedido.getApplication()).getOfertasPendientes();
            // The newest pending entry, at the end of the list, is the one this change created.
            OfertaRegaloPendienteMovil pendiente = pendientes.get(pendientes.size() - 1);
            assertEquals(1, pendiente.getCantidadPendiente());
            assertEquals(100, pendiente.getIdCliente());
            assertEquals(1, pendiente.getIdOfertaRegalo());

            // Raising the order stores the pending gift on the device; the sync sends it.
            esperar(() -> ((DatosSesion) pedido.getApplication()).getPedidoActual().getTotal() == 408, "list reloaded");   // 12 at the dozen price, 34.00
            // The accept label opens a popup whose "Levantar Pedido" entry starts the checkout.
            // The date picker's positive button then accepts the date it shows.
            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted on the main looper so that the checkout's next dialog is
            // showing before it is answered.
            ShadowLooper.idleMainLooper();
            siHay("No");                        // no invoice
            siHay("No");                        // no taxes
            pulsar("Continuar");                // total 408.00
            elegir(1);                          // Efectivo
            siHay("No.");                       // no e-mail
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dinero_recibido)).setText("408");
            // The cash received, 408, matches the order total.
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Regalo pendiente");
            siHay("No");                        // no signature
            // The first wait filters on MODIFICADO=1, the flag set on the stored row. The sync
            // call below then reports 1 record handled for it.
            OfertaPendienteDaoImpl locales = new OfertaPendienteDaoImpl(pedido);
            esperar(() -> locales.findByDynamicWhere(" ID_CLIENTE=100 AND MODIFICADO=1").size() == 1, "pending gift stored");
            assertEquals(1, locales.findByDynamicWhere(" ID_CLIENTE=100").get(0).getCantidadPendiente());
            // The sync's pending-gift step (the steps before it send the order and its payment).
            assertEquals(1, Robolectric.buildService(SyncPedidosAndCobranzaService.class).create().get().sincronizarOfertasPendientes(true));
            // The server's log of received pending-gift records must contain offer id 1. On
            // timeout, the message prints that log.
            esperar(() -> server.getRegistrosJson("ofertasPendientes").contains("\"idOfertaRegalo\":1"), "pending gift sent: "
                    + server.getRegistrosJson("ofertasPendientes"));
        }
    }

    /**
     * Lowering 2 to 1 drops below the 2 units the offer needs, so the gift line is removed. What
     * remains is one paid line of product 500 at 35.00.
     */
    @Test
    public void bajarLaCantidadDebajoDelPaqueteRetiraElRegalo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            bajarProductos(server, SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654"));   // one line per product
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();
            pedir(agua(pedido), "2");
            recargar(c, pedido, 2);

            enLinea(pedido, 0, "Modificar Cantidad");
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("1");
            pulsar("Modificar");
            esperar(() -> pedido.getListAdapter().getCount() == 1, "gift line removed");
            // The surviving line is the paid product 500, not the gift product 501.
            assertEquals(500, lineas().get(0).getProducto().getIdConcepto());
            assertEquals(35.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getTotal(), 0.001);
        }
    }

    /** The pending gift and the reward each get their own line beside a paid line of their product, once. */
    @Test
    public void elRegaloPendienteYLaRecompensaEntranJuntoALaLineaPagadaDeSuProducto() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654");   // one line per product
            bajarProductos(server, menu);
            ClienteMovil cliente = bajarClientes(menu);   // with client 100's reward: 1 "Hielo 5 kg" per "Agua 20 L"
            OfertaRegaloPendienteMovil pendiente = new OfertaRegaloPendienteMovil();   // left by an earlier sale
            pendiente.setIdOfertaPendiente(7);
            pendiente.setIdOfertaRegalo(1);
            pendiente.setIdCliente(100);
            pendiente.setIdEmpleado(14);
            pendiente.setCantidadPendiente(2);
            // Stores a pending gift of 2 units of offer 1 for client 100 before the order opens.
            // insert returns the new row id, which must be positive.
            assertTrue(new OfertaPendienteDaoImpl(RuntimeEnvironment.getApplication()).insert(pendiente) > 0);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
            PedidoNuevoProActivity pedido = c.get();

            pedir(buscar(pedido, "Agua 1 L"), "1");   // a paid "Agua 1 L": the 2 pending come in beside it
            // The count becomes 2: the paid "Agua 1 L" plus a gift line carrying the 2 pending
            // units.
            recargar(c, pedido, 2);
            pedir(buscar(pedido, "Hielo"), "2");      // a paid "Hielo 5 kg": the pending are not given again
            // The count becomes 3, not 4: the pending units were already used, so "Hielo 5 kg"
            // gets no gift line.
            recargar(c, pedido, 3);
            pedir(agua(pedido), "1");                 // the reward comes in beside the paid "Hielo 5 kg"
            // The count becomes 5: the paid "Agua 20 L" line plus a reward line of "Hielo 5 kg".
            recargar(c, pedido, 5);
            assertEquals(501, lineas().get(1).getProducto().getIdConcepto());
            assertEquals(2.0, lineas().get(1).getCantidadRegaloOferta(), 0.001);
            assertEquals(502, lineas().get(4).getProducto().getIdConcepto());
            assertEquals(1.0, lineas().get(4).getCantidadRecompensa(), 0.001);
            assertEquals(95.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getTotal(), 0.001);
            List<OfertaRegaloPendienteMovil> pendientes = ((DatosSesion) pedido.getApplication()).getOfertasPendientes();
            // The session's pending entry drops to 0 once delivered, which is why the later paid
            // line did not receive it again.
            assertEquals(0, pendientes.get(pendientes.size() - 1).getCantidadPendiente());

            enLinea(pedido, 4, "Quitar de Pedido");   // a line that is all reward cannot be removed
            assertEquals("No se puede eliminar un producto de regalo", ShadowToast.getTextOfLatestToast());
            assertEquals(5, lineas().size());
        }
    }

    /** Client 100's reward on "Agua 1 L" (5 bought give 1 "Hielo 5 kg") ended in 2024: raising the line to 5 gives nothing. */
    @Test
    public void laRecompensaVencidaNoEntraAlPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654");   // one line per product
            bajarProductos(server, menu);
            ClienteMovil cliente = bajarClientes(menu);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
            PedidoNuevoProActivity pedido = c.get();

            // Buys 1 "Agua 1 L" (product 501), which is below the reward's 5.
            pedir(buscar(pedido, "Agua 1 L"), "1");
            recargar(c, pedido, 1);
            enLinea(pedido, 0, "Modificar Cantidad");   // 5 bought
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("5");
            pulsar("Modificar");
            // siHay answers "Ok" only if such a dialog appears, so the test passes whether or not
            // the change shows a notice.
            siHay("Ok");
            // A single line remains, the paid 501 raised to 5, with no reward line added.
            assertEquals(1, lineas().size());
            assertEquals(5.0, lineas().get(0).getCantidad(), 0.001);
            assertEquals(501, lineas().get(0).getProducto().getIdConcepto());
        }
    }

    /**
     * The client has a used-goods credit of 21.00 (3 items in group 1). It can only be requested
     * once the order total is above 0. Its screen receives the 35.00 total, and the chosen credit
     * comes back as the order's discount.
     */
    @Test
    public void elCreditoDeUsadosSeAplicaComoDescuentoDelPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            bajarProductos(server, SesionDePrueba.iniciarSesion(server, "vendedor3", "clave321"));   // Honduras: discounts menu with used goods
            // The stored test client's mobile id links the credit record to it.
            com.alrerix.fensmovil.dto.ClienteMovil cliente = guardarCliente();
            AcumuladoresUsadosMovil usado = new AcumuladoresUsadosMovil();
            // The credit is tied to the client's mobile id, not its server id.
            usado.setIdCliente(cliente.getIdMovilCliente());
            usado.setFecha(new Date());
            usado.setGrupo1(3);
            usado.setMontoGrupo1(21.0);
            assertTrue(new AcumuladoresUsadosDaoImpl(RuntimeEnvironment.getApplication()).insert(usado) > 0);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
            PedidoNuevoProActivity pedido = c.get();
            // The loop below drains every activity already started, so the checks after it see
            // only what the discount item starts.
            ShadowActivity sombra = Shadows.shadowOf(pedido);
            while (sombra.getNextStartedActivityForResult() != null) ;   // the menu the login opened

            sombra.clickMenuItem(R.id.descuentoHonduras);   // empty order: refused
            assertEquals("Para procesar este descuento es necesario que el total sea mayor a 0.", ShadowToast.getTextOfLatestToast());
            // A null result means the refused request started no screen.
            assertEquals(null, sombra.getNextStartedActivityForResult());

            pedir(agua(pedido), "1");
            recargar(c, pedido, 1);
            sombra.clickMenuItem(R.id.descuentoHonduras);
            ShadowActivity.IntentForResult pedidoUsados = sombra.getNextStartedActivityForResult();
            assertEquals(UsadosPedidosView.class.getName(), pedidoUsados.intent.getComponent().getClassName());
            // The order's 35.00 total reaches the used-goods screen as its "total" extra.
            assertEquals(35.0, pedidoUsados.intent.getDoubleExtra("total", 0), 0.001);

            // setup drives the used-goods screen through create, start and resume with the intent
            // the order screen built.
            UsadosPedidosView usados = Robolectric.buildActivity(UsadosPedidosView.class, pedidoUsados.intent).setup().get();
            RecyclerView lista = usados.findViewById(R.id.reciclador);
            // A RecyclerView creates its view holders only after measure and layout.
            // findViewHolderForAdapterPosition would return null before this.
            lista.measure(0, 0);
            lista.layout(0, 0, 480, 1600);
            // Clicking the first card selects the stored 21.00 credit; the send button then
            // finishes with RESULT_OK.
            lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvContainer).performClick();
            usados.findViewById(R.id.btnEnviar).performClick();
            ShadowActivity sombraUsados = Shadows.shadowOf(usados);
            assertEquals(Activity.RESULT_OK, sombraUsados.getResultCode());

            // Hands the used-goods screen's result back to the order screen, as the platform would
            // on returning to it.
            sombra.receiveResult(pedidoUsados.intent, sombraUsados.getResultCode(), sombraUsados.getResultIntent());
            TextView descuento = pedido.findViewById(R.id.lblDescuentoUsados);
            assertEquals(View.VISIBLE, descuento.getVisibility());
            assertEquals("Descuento usados: $21.0", descuento.getText().toString());
            // The credit is stored as a rate of the total: 21 / 35 × 100 = 60.
            assertEquals(60.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getDescuentoTasa(), 0.001);
        }
    }

    /**
     * For this seller, a new order first shows a list of delivery times. Choosing index 0 passes
     * "1" to the catalog as filtroKepler, and the catalog then lists only product 502, not the
     * product guardarProducto stored. Cancelling that list on a second order shows a toast and
     * finishes only that second screen.
     */
    @Test
    public void conKeplerElHorarioElegidoFiltraElCatalogoYCancelarCierraElPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server, "vendedor2", "clave789");   // the seeded Kepler seller
            guardarProducto();
            // Stores product 502 with a stock of 5, to sit beside the product guardarProducto
            // stores.
            guardarConcepto(502, "Vaso horario 1", 5);

            PedidoNuevoProActivity pedido = abrirPedido();
            elegir(0);                                  // "Entrega: a las 3am"
            ProductosListProActivity lista = catalogo(pedido);
            // The chosen delivery time reaches the catalog as a string extra.
            assertEquals("1", lista.getIntent().getStringExtra("filtroKepler"));
            assertEquals(1, lista.getListAdapter().getCount());
            assertEquals(502, ((ConceptoMovil) lista.getListAdapter().getItem(0)).getIdConcepto());

            ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
            // The current order was cleared first, so this screen starts a new order and asks for
            // the delivery time again.
            PedidoNuevoProActivity otro = abrirPedido();
            pulsar("Cancelar");
            assertEquals("No se puede continuar con el proceso de pedido.", ShadowToast.getTextOfLatestToast());
            assertTrue(otro.isFinishing());
            // Cancelling on the second screen leaves the first one open.
            assertFalse(pedido.isFinishing());
        }
    }

    @Test
    public void losPuntosDelClientePaganParteDelPedido() throws Exception {
        // Reads the stub server's seed file relative to the working directory and sets client
        // 100's accumulable points to 50.0 in the parsed client list.
        JsonObject datos = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", "datos-sgfens.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray clientes = datos.getAsJsonArray("clientes");
        for (JsonElement c : clientes)
            if (c.getAsJsonObject().get("idCliente").getAsInt() == 100) c.getAsJsonObject().addProperty("puntosAcumulables", 50.0);
        // Starts the server with the edited client array in place of its "clientes" data, so the
        // refreshed client carries the 50 points.
        try (SgfensServer server = ServidorConDatos.iniciar("clientes", clientes.toString())) {
            SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654");   // works online
            guardarProducto();
            com.alrerix.fensmovil.dto.ClienteMovil cliente = guardarCliente();
            cliente.setModificado((short) 0);      // working online, the order screen refreshes it (and its points) from the server
            new com.alrerix.fensmovil.dao.ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).update(cliente);
            // Stores a points reward for client 100 whose validity range covers the test run, so
            // the order screen offers the points.
            RecompensasMovil puntos = new RecompensasMovil();   // the client is in a points programme
            puntos.setIdServerRecompensa(4);
            puntos.setIdTipo(1);
            puntos.setIdCliente(100);
            puntos.setNombre("Puntos por compra");
            puntos.setCodigo("PUNTOS");
            puntos.setPrecioCompra(10);
            puntos.setPuntosCompra(1);
            puntos.setPorcentajeCompra(10);
            puntos.setFechaInicio(DateManage.parseDateSQL("2024-01-01"));
            puntos.setFechaVencimiento(DateManage.parseDateSQL("2099-12-31"));
            assertTrue(new RecompensasDaoImpl(RuntimeEnvironment.getApplication()).insert(puntos) > 0);

            // pedidoConUnaLinea leaves the rewards dialog showing. Its texts are collected so the
            // assertion message shows everything it lists.
            PedidoNuevoProActivity pedido = PedidoNuevoProActivityTest.pedidoConUnaLinea(cliente);   // total 105.00
            String recompensas = PedidoNuevoProActivityTest.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                    new StringBuilder()).toString();
            assertTrue(recompensas, recompensas.contains("Puntos: 50.0"));
            elegir(0);                          // the 50 points pay part of it
            elegir(1);                          // cash
            siHay("No.");                       // no e-mail
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dinero_recibido)).setText("200");
            // Continuing with 200 received accepts the cash part of the payment.
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Paga con puntos");
            siHay("No");                        // no signature
            // Waits until the server has the order and returns the locally stored order, whose
            // mobile id selects its payments.
            com.alrerix.fensmovil.dto.PedidoMovil guardado = PedidoNuevoProActivityTest.esperarPedido(server, pedido);
            // Selects this order's payment rows with method id 7, the method the points payment is
            // stored under.
            List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> pagos = new com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl(pedido)
                    .findByDynamicWhere(" id_movil_pedido=" + guardado.getIdMovilPedido() + " AND id_cobranza_metodo_pago=7");
            assertEquals(1, pagos.size());               // the points are a payment of their own
            // The points payment equals the 50 points, at 50.00.
            assertEquals(50.0, pagos.get(0).getMontoAbono(), 0.001);
            assertEquals("Puntos", pagos.get(0).getReferencia());
        }
    }
}
