/*
 * Checks that a line on the new order screen can be edited from its quick actions, changing its
 * quantity and switching to the special price, and that an order-wide discount can be set from the
 * menu. guardarProducto stores a product priced 35 with a special price of 30. enLinea taps the
 * first row and picks an action from the popup; escribir fills the latest dialog and presses a
 * button. Totals are read from the current order on the DatosSesion application object, which
 * @After clears along with the local database.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.edit;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Order capture on the new order screen: editing a line from its quick actions. */
@RunWith(RobolectricTestRunner.class)
public class CapturaPedidoTest {

    /**
     * Clears the shared current order and deletes the database file, so every test stores its own
     * product and client.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Stores product 500 with price 35, special price 30 and stock 10; the totals the test waits
     * for (70, 140, 120) follow from these prices.
     */
    static void guardarProducto() {
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setDescripcion("Agua 20 L");
        agua.setIdentificacion("7501000000017");
        agua.setPrecio(35);
        agua.setPrecioEspecial(30);
        agua.setStock(10);
        agua.setEstatus(1);
        new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
    }

    static double total() {
        // Reads the total kept on the session's current order; it throws if no order has been
        // started, so callers use it only after the order screen is open.
        return ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual().getTotal();
    }

    /** Taps the order's first line and the quick action with this title. */
    static void enLinea(PedidoNuevoProActivity pedido, String titulo) {
        ListView lv = pedido.getListView();
        // The clicked row's view comes from the adapter itself, because the list is never laid out
        // in the test, and the click opens the popup of quick actions that the next line searches
        // by title.
        lv.performItemClick(pedido.getListAdapter().getView(0, null, lv), 0, 0);
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), titulo);
    }

    static void escribir(String texto, String boton) {
        // Expects the latest dialog to hold an edit text; the text goes into the first one edit
        // finds under its decor view.
        Dialog d = ShadowDialog.getLatestDialog();
        edit(d.getWindow().getDecorView()).setText(texto);
        pulsar(boton);
    }

    @Test
    public void laLineaCambiaCantidadYPrecioEspecialYElPedidoTomaElDescuento() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // lines may be edited only when the seller may not repeat products in a sale (and discounts need their menu)
            SesionDePrueba.iniciarSesion(server, "vendedor3", "clave321");
            guardarProducto();
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();
            pedir(catalogo(pedido), "2");
            c.pause().resume();
            // 2 x 35.00 = 70.00, which shows the line was priced at its normal price.
            esperar(() -> pedido.getListAdapter().getCount() == 1 && total() == 70.0, "line shown");

            enLinea(pedido, "Modificar Cantidad");
            escribir("4", "Modificar");
            // 4 x 35.00 = 140.00: only the quantity changed.
            esperar(() -> total() == 140.0, "4 x 35.00, total " + total());

            enLinea(pedido, "Precio especial");
            pulsar("Aceptar");
            // 4 x 30.00 = 120.00: the quantity of 4 is kept while the price switches to the
            // special price of 30.
            esperar(() -> total() == 120.0, "4 x 30.00, total " + total());

            Shadows.shadowOf(pedido).clickMenuItem(R.id.aplicar_descuento);
            escribir("10", "Aceptar");
            // The 10 entered is stored as a discount rate on the order; the test checks only the
            // rate, not a recalculated total.
            assertEquals(10.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getDescuentoTasa(), 0.001);
        }
    }
}
