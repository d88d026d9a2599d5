/*
 * Holds helpers and one test for selling virtual products to a client. venta downloads the seeded
 * clients and opens the sale from a client's row. catalogo opens the product catalog in pick mode
 * and syncs it the first time. agregarPrimero picks row 0 and hands the catalog's result back to
 * the sale, as if the catalog had returned. esperar, boton, textos and pulsar poll the main looper
 * and search the latest dialog's view tree; they are static and package-visible.
 */
package com.alrerix.fensmovil.vista.venta.virtuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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
import com.alrerix.fensmovil.dao.PedidoVirtualDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.impresion.ReciboVentaVirtualActivity;
import com.alrerix.fensmovil.vista.pedidos.virtuales.PedidosVirtualesView;
import com.alrerix.fensmovil.vista.productos.virtuales.ProductosVirtualesView;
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
import java.util.function.BooleanSupplier;

/**
 * Sale of virtual products to a client, from his row in the client list: a product is picked from
 * the virtual catalog (picking it twice is refused), the sale is sent to the server, its receipt
 * opens and the main menu's virtual-product orders list it.
 */
@RunWith(RobolectricTestRunner.class)
public class VentaVirtualesViewTest {

    /**
     * After each test the app database file is deleted, so clients, products and sales start empty
     * every time.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 100 times with 30 ms sleeps (about 3 s), idling the main looper each round so
     * posted callbacks run. A final idle and check, using que as the failure message, still passes
     * a condition that became true during the last sleep.
     */
    static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 100 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Depth-first search for the first Button whose text equals texto exactly; returns null when
     * none matches.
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

    static String textos(View v, StringBuilder sb) {
        // Buttons are TextView subclasses, so they are excluded to keep only labels and messages;
        // each text ends with a newline.
        if (v instanceof TextView && !(v instanceof Button)) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
        // Every call appends to the same builder, so only the outermost call's return value
        // matters.
        return sb.toString();
    }

    /**
     * Clicks the named button of the latest dialog. It idles before, so the dialog is current, and
     * after, so the click's effects run. It asserts with the text as the message when the button
     * is missing, and returns the dialog that was clicked.
     */
    static Dialog pulsar(String texto) {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = boton(d.getWindow().getDecorView(), texto);
        assertNotNull(texto, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    /** The seeded clients downloaded in the main menu's "Clientes", and a virtual-product sale opened from a client's row. */
    public static VentaVirtualesView venta(Intent menu) throws Exception {
        // abrirYDescargar fills the local client table first; the sale is then opened through the
        // virtual-products action on the "Abarrotes Maria" row.
        ClientesListProActivityTest.abrirYDescargar(menu);
        return PasosUtilidades.abrir(VentaVirtualesView.class,
                PasosClientes.accionDelCliente(menu, "Abarrotes Maria", R.string.cliente_accion_virtuales));
    }

    /** Opens the catalog in pick mode from the sale (the first time, synced from the server). */
    public static ProductosVirtualesView catalogo(VentaVirtualesView venta) throws Exception {
        // The add button starts the catalog for a result, and its intent must carry select=true,
        // the pick mode.
        venta.findViewById(R.id.fbAddProducto).performClick();
        Intent intent = Shadows.shadowOf(venta).getNextStartedActivityForResult().intent;
        assertTrue(intent.getBooleanExtra("select", false));
        // Robolectric records started activities but does not launch them, so the catalog is built
        // from that intent.
        ProductosVirtualesView catalogo = Robolectric.buildActivity(ProductosVirtualesView.class, intent).setup().get();
        // Syncs only when the local product table is empty, then waits for the count to reach
        // exactly two.
        if (new ProductoVirtualMovilDaoImpl(catalogo).getCount() == 0) {
            Shadows.shadowOf(catalogo).clickMenuItem(R.id.menu_sync);
            esperar(() -> new ProductoVirtualMovilDaoImpl(catalogo).getCount() == 2, "virtual products downloaded");
        }
        return catalogo;
    }

    /** Opens the catalog from the sale, picks its first product and hands it back. */
    static void agregarPrimero(VentaVirtualesView venta) throws Exception {
        ProductosVirtualesView catalogo = catalogo(venta);
        // The catalog's own start intent is kept for receiveResult, which matches the result to
        // the request that started it.
        Intent intent = catalogo.getIntent();
        RecyclerView lista = catalogo.findViewById(R.id.reciclador);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0, "catalog listed");
        RecyclerView.Adapter adapter = lista.getAdapter();
        // Creates and binds the row for position 0 through the adapter, then clicks its card,
        // which asks for confirmation with "Sí, agregar".
        RecyclerView.ViewHolder fila = adapter.createViewHolder(lista, adapter.getItemViewType(0));
        adapter.bindViewHolder(fila, 0);
        fila.itemView.findViewById(R.id.cardView).performClick();
        pulsar("Sí, agregar");
        // Confirming sets the result and finishes the catalog; the result intent is then delivered
        // to the sale with RESULT_OK.
        assertTrue(catalogo.isFinishing());
        Shadows.shadowOf(venta).receiveResult(intent, Activity.RESULT_OK, Shadows.shadowOf(catalogo).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ventaDeUnProductoVirtualSeEnviaYAbreElRecibo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            VentaVirtualesView venta = venta(menu);
            assertEquals("Venta a Abarrotes Maria", venta.getTitle().toString());

            agregarPrimero(venta);
            assertEquals("1 Productos", ((TextView) venta.findViewById(R.id.lblTotalProd)).getText().toString());
            // The second pick brings the same product, so the sale shows a message dialog instead
            // of adding it, and the count stays at 1.
            agregarPrimero(venta);          // the same folio product again
            assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                    .contains("ya se encuentra en el listado"));
            pulsar("Aceptar");
            assertEquals("1 Productos", ((TextView) venta.findViewById(R.id.lblTotalProd)).getText().toString());

            // siguiente asks for confirmation; after Aceptar, the sale is sent asynchronously.
            Shadows.shadowOf(venta).clickMenuItem(R.id.siguiente);
            pulsar("Aceptar");
            esperar(() -> server.getOperacionesRecibidas().contains("crearVentaProductoVirtualByEmpleado"), "sale sent");
            // The final box can only appear after the send completes, so the test waits for a
            // showing latest dialog that has Aceptar.
            esperar(() -> boton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar") != null
                    && ShadowDialog.getLatestDialog().isShowing(), "final message");
            assertTrue(textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                    .contains("enviado al servidor exitosamente"));
            // the sale and its line keep the server's ids (it is not sent again)
            assertEquals(1, new PedidoVirtualMovilDaoImpl(venta).findByDynamicWhere(" 1=1").get(0).getIdPedidoVirtualServidor());
            assertTrue(new PedidoVirtualDetalleMovilDaoImpl(venta).findByDynamicWhere(" 1=1").get(0).getIdPedidoVirtualDetalleServidor() > 0);
            // Closing the final box starts the receipt, which carries the local order id as
            // id_pedido.
            pulsar("Aceptar");
            Intent recibo = Shadows.shadowOf(venta).getNextStartedActivity();
            assertEquals(ReciboVentaVirtualActivity.class.getName(), recibo.getComponent().getClassName());
            assertTrue(recibo.getIntExtra("id_pedido", -1) > 0);
            assertTrue(server.getRegistrosJson("ventasProductoVirtual").contains("101"));
            // the main menu's list of virtual-product orders shows it
            PedidosVirtualesView pedidos = PasosUtilidades.abrir(PedidosVirtualesView.class,
                    PasosClientes.opcionDelMenu(menu, R.string.menu_pedidos_virtuales));
            // The virtual-order list opened from the main menu must hold exactly the one sale just
            // made.
            assertEquals(1, ((RecyclerView) pedidos.findViewById(R.id.reciclador)).getAdapter().getItemCount());
        }
    }
}
