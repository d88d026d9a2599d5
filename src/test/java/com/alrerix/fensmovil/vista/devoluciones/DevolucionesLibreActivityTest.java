/*
 * Free returns and exchanges with no ticket, run as the supervisor1 user against a test server.
 * devolucionLibre goes through the setup menus, downloads products and orders, delivers P-1, and
 * opens the return screen for the client found by "Fonda". It also keeps the menu intent in a
 * field for later steps. Products are added through the product list with elegirProducto. Dialog
 * buttons and text are found by walking the view tree, since these dialogs are checked by their
 * visible text.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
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

import java.util.List;

/**
 * Free return without a ticket, from Fonda Don Jorge's row in supervisor1's client list: the
 * products are picked in the product list; a product is returned to the client's delivered order
 * that holds it (P-1, 4 Agua 1 L at 10.00), the amount in his favour is applied to what he owes,
 * and the return is stored for upload, listed and sent by the returns list's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionesLibreActivityTest {

    /**
     * The main menu intent from login, set by devolucionLibre and used later to open the returns
     * list, so devolucionLibre must run first.
     */
    private Intent menu;

    /**
     * Removes the database file so each test starts empty.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Taps the button with the given text in the dialog shown last (PrettyDialog). */
    static void pulsar(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = boton(d.getWindow().getDecorView(), texto);
        assertNotNull(texto, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search for a Button whose text equals the given text; contentEquals compares the
     * CharSequence without converting it. It returns null when none matches.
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

    /**
     * Joins all the dialog's non-button text, one piece per line, so checks can use contains
     * without knowing which view holds the message.
     */
    private static String mensaje(Dialog d) {
        return texto(d.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder texto(View v, StringBuilder sb) {
        // Button extends TextView, so buttons are excluded here to keep their labels out of the
        // message.
        if (v instanceof TextView && !(v instanceof Button)) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texto(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /**
     * supervisor1 turns free returns on (and the delivery signature off) in "Administración", downloads
     * the products and his orders, marks P-1 delivered and opens Fonda Don Jorge's "Devolución libre":
     * the kind (the dialog's button) and "Apto" are chosen.
     */
    private ActivityController<DevolucionesLibreActivity> devolucionLibre(SgfensServer server, int tipo) throws Exception {
        menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");
        PasosUtilidades.ajustar(menu, R.id.cbDevLibre, R.id.cbPermisoFirmaEntrega);
        PromocionesVentaTest.bajarProductos(server, menu);
        PedidosListActivityV2 pedidos = PasosUtilidades.opcionDelMenu(menu, R.string.menu_pedidos, PedidosListActivityV2.class);
        pedidos.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        // Waits until the order with server id 1 (P-1) has been downloaded before acting on the
        // list.
        PedidosListActivityV2Test.esperar(() -> new PedidoMovilDaoImpl(RuntimeEnvironment.getApplication()).findByIdServerPedido(1) != null, "orders downloaded");
        // Position 1 because the newer P-2 is listed above P-1.
        PedidosListActivityV2Test.accion(pedidos, 1, "Marcar entrega");   // P-1, below the newer P-2
        // The delivery counts only once the server has recorded 4.0 units delivered, the whole of
        // P-1's 4 Agua 1 L.
        PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains("\"cantidadEntregada\":4.0"), "P-1 delivered");
        Intent intent = PasosClientes.accionDelCliente(menu, "Fonda", R.string.cliente_accion_devolucion_libre);
        ActivityController<DevolucionesLibreActivity> ctl = Robolectric.buildActivity(DevolucionesLibreActivity.class, intent).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(tipo).performClick();
        ShadowLooper.idleMainLooper();
        DevolucionesActivityTest.elegir(0);                       // Apto
        return ctl;
    }

    /** In the product list the return opened: searches the product, taps its row's "Agregar" and is back on the return. */
    private static void elegirProducto(ActivityController<DevolucionesLibreActivity> ctl, String nombre) {
        // Adding a product starts the product list; it is built from the intent the return screen
        // started.
        ProductosListProActivity productos = PasosUtilidades.abrir(ProductosListProActivity.class, Shadows.shadowOf(ctl.get()).getNextStartedActivity());
        ((EditText) productos.findViewById(R.id.search_box)).setText(nombre);
        ShadowLooper.idleMainLooper();
        PasosUtilidades.accionRapida(productos, 0, productos.getString(R.string.catalogo_agregar));
        // A finishing list shows that "Agregar" returned the product to the return screen.
        assertTrue(productos.isFinishing());
        // Pausing and resuming the return screen plays its return from the product list, so it
        // shows the picked product.
        ctl.pause().resume();
    }

    @Test
    public void devolucionLibreSeAplicaAlPedidoEntregadoSeEnviaYSeLista() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ActivityController<DevolucionesLibreActivity> ctl = devolucionLibre(server, Dialog.BUTTON_NEGATIVE);   // Devolución
            DevolucionesLibreActivity a = ctl.get();
            Context context = RuntimeEnvironment.getApplication();

            // Nothing to return yet.
            a.btnDevolver_click(null);
            assertEquals(true, mensaje(ShadowDialog.getLatestDialog()).contains("Para continuar, agregue por lo menos un producto"));
            pulsar("Aceptar");

            // Agua 1 L, which P-1 holds, and Agua 20 L, which no order of his holds.
            a.btnAgregarProd_click(null);
            elegirProducto(ctl, "Agua 1 L");
            a.btnAgregarProd_click(null);
            elegirProducto(ctl, "Agua 20 L");
            // Waits until both picked products are listed.
            DevolucionesActivityTest.esperar(() -> a.getListAdapter().getCount() > 1);
            assertEquals(2, a.getListAdapter().getCount());

            a.btnDevolver_click(null);
            pulsar("Sí");                                             // confirm the return
            AlertDialog faltantes = (AlertDialog) ShadowDialog.getLatestDialog();
            // Agua 20 L is in none of the client's orders, so the screen lists it as something
            // that cannot be returned.
            assertEquals(true, mensaje(faltantes).contains("no se pueden devolver ya que el cliente no cuenta con ello: \n * Agua 20 L"));
            // The positive button goes on with the products that can be returned, here only Agua 1
            // L.
            faltantes.getButton(Dialog.BUTTON_POSITIVE).performClick();   // go on with the rest
            DevolucionesActivityTest.esperar(() -> false);
            // 1 Agua 1 L at 10.00 leaves 10.0 in the client's favour.
            assertEquals(true, mensaje(ShadowDialog.getLatestDialog()).contains("saldo a favor de $10.0"));
            pulsar("Sí");                                             // apply it to what he owes

            PedidoMovil p1 = new PedidoMovilDaoImpl(context).findByIdServerPedido(1);
            // The free return is stored against P-1, the delivered order that holds Agua 1 L.
            List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByPrimaryKey(p1.getIdMovilPedido());
            assertEquals(1, devs.size());
            assertEquals(1.0, devs.get(0).getApto(), 0.001);
            assertEquals(10.0, devs.get(0).getMontoResultant(), 0.001);
            // nuevo = 1 keeps the return pending for upload until a sync sends it.
            assertEquals(1, devs.get(0).getNuevo());                  // stored for the upload
            // Applying the balance stores a 10.0 payment on P-1.
            List<CobranzaAbonoMovil> pagos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(p1.getIdMovilPedido());
            assertEquals(1, pagos.size());
            assertEquals(10.0, pagos.get(0).getMontoAbono(), 0.001);
            Intent recibo = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(MenuImpresionPedidoDevolucionActivity.class.getName(), recibo.getComponent().getClassName());
            // The receipt finds the return through its idUnicoLibre.
            assertEquals(devs.get(0).getIdUnicoLibre(), recibo.getStringExtra("idUnicoLibre"));

            // The returns list shows P-1; its sync sends the return through the sync service.
            DevolucionesListActivity lista = PasosUtilidades.opcionDelMenu(menu, R.string.menu_devoluciones, DevolucionesListActivity.class);
            DevolucionesActivityTest.esperar(() -> lista.getListAdapter().getCount() > 0);
            assertEquals(1, lista.getListAdapter().getCount());
            assertEquals(p1.getIdMovilPedido(), ((PedidoMovil) lista.getListAdapter().getItem(0)).getIdMovilPedido());
            // Drains the services started earlier, so the next one recorded is the one the sync
            // menu starts. The loop has no body because each call takes one service off the list.
            while (Shadows.shadowOf(lista).getNextStartedService() != null) {
                // the services started before (the menu's)
            }
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_devoluciones));
            // Peeking leaves the service on the list for the next line to take.
            DevolucionesActivityTest.esperar(() -> Shadows.shadowOf(lista).peekNextStartedService() != null);
            // Robolectric only records started services, so the sync service is built and run here
            // with the recorded intent.
            Robolectric.buildService(SyncPedidosAndCobranzaService.class, Shadows.shadowOf(lista).getNextStartedService()).create().startCommand(0, 1);
            // nuevo dropping to 0 shows the upload finished.
            DevolucionesActivityTest.esperar(() -> new DevolucionMovilDaoImpl(context).findByPrimaryKey(p1.getIdMovilPedido()).get(0).getNuevo() == 0);
            JsonObject recibida = null;
            // Picks the server record for order 1; if there is more than one, the last one wins.
            for (JsonElement d : JsonParser.parseString(server.getRegistrosJson("devoluciones")).getAsJsonArray()) {
                if (d.getAsJsonObject().get("idPedido").getAsInt() == 1) {
                    recibida = d.getAsJsonObject();
                }
            }
            assertNotNull(recibida);
            assertEquals(10.0, recibida.get("montoResultante").getAsDouble(), 0.001);
        }
    }

    /**
     * Free exchange: the Agua 1 L handed back is swapped for a dearer Agua 20 L picked for its row;
     * the difference is against the client, stored with the exchange and, accepted, charged as a
     * payment on P-1.
     */
    @Test
    public void cambioLibrePorUnProductoMasCaroCobraLaDiferencia() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The positive button of the first dialog chooses an exchange.
            ActivityController<DevolucionesLibreActivity> ctl = devolucionLibre(server, Dialog.BUTTON_POSITIVE);   // Cambio
            DevolucionesLibreActivity a = ctl.get();
            Context context = RuntimeEnvironment.getApplication();
            a.btnAgregarProd_click(null);
            elegirProducto(ctl, "Agua 1 L");
            DevolucionesActivityTest.esperar(() -> a.getListAdapter().getCount() > 0);

            // Two confirmation dialogs follow, and each is accepted with its positive button.
            a.btnCambiar_click(null);                                 // the client's delivered order holds it
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The row's quick action picks the product given in exchange for the one handed back.
            PasosUtilidades.accionRapida(a, 0, "Seleccionar cambio");
            elegirProducto(ctl, "Agua 20 L");                         // the product handed over in its place
            DevolucionesActivityTest.esperar(() -> false);

            a.btnDevolver_click(null);
            DevolucionesActivityTest.esperar(() -> false);
            // The dearer product costs 25 more than the Agua 1 L at 10.00 it replaces, so the
            // client owes 25.0.
            assertEquals(true, mensaje(ShadowDialog.getLatestDialog()).contains("saldo en contra de $25.0"));
            pulsar("Sí");

            int idP1 = new PedidoMovilDaoImpl(context).findByIdServerPedido(1).getIdMovilPedido();
            List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByPrimaryKey(idP1);
            assertEquals(1, devs.size());
            // Type 2 is stored for this exchange; the ticket returns in the other files pass "1".
            assertEquals(2, devs.get(0).getIdTipoDevolucion());
            assertEquals(2.0, devs.get(0).getDiferenciaFavor(), 0.001);
            assertEquals(25.0, devs.get(0).getMontoResultant(), 0.001);
            // Accepting charges the 25.0 as a payment on P-1.
            List<CobranzaAbonoMovil> pagos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idP1);
            assertEquals(1, pagos.size());
            assertEquals(25.0, pagos.get(0).getMontoAbono(), 0.001);
        }
    }
}
