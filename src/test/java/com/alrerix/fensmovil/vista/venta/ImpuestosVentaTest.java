/*
 * Robolectric tests of taxes on a sale, built from the static step helpers of
 * PedidoNuevoProActivityTest and VentaDePrueba. Each test opens its own stub server in
 * try-with-resources and logs in. It sets permission boxes and downloads the seeded tax, stores a
 * product and a client, and opens an order with one line. It then answers the dialogs raised by
 * levantarPedido by button text and list row, and checks three things: the breakdown shown, the
 * saved order's amounts, and the JSON the server received. After each test the session's current
 * order is cleared and the database file deleted, so no test sees another's orders, products or
 * taxes.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.dialogo;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.efectivo;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.guardado;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.levantarPedido;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.productos.impuestos.ImpuestosList;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Taxes at sale on a new order of 5 x 35.00: taxes added without an invoice (global taxes chosen
 * by the seller, plus IEPS), and the branch's automatic taxes (vendedor7) added when the order is raised.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpuestosVentaTest {

    /**
     * Clears the session's current order before deleting the database, so no order object points
     * at rows of the deleted file.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Sets "Administración" as given and downloads the seeded IVA 16% in the main menu's "Impuestos". */
    static void ajustarYBajarIva(Intent menu, int... casillas) throws InterruptedException {
        // The checkbox ids passed are the permissions set; impuestosAutomaticos... passes only the
        // invoice one, so the IEPS question never appears there.
        PasosUtilidades.ajustar(menu, casillas);
        PasosUtilidades.opcionDelMenu(menu, R.string.menu_impuestos, ImpuestosList.class);
        // Waits until exactly one tax is stored; if the download brought a second tax, the
        // condition would stay false and the wait would fail.
        esperar(() -> new ImpuestoMovilDaoImpl(RuntimeEnvironment.getApplication()).findAll().size() == 1, "taxes downloaded");
    }

    /** Opens the order for a new client with one line of 5 x 35.00 (whole amounts: the amount to charge is shown rounded). */
    static PedidoNuevoProActivity pedidoDeCinco() throws Exception {
        // abrir returns only once the session holds a current order for this activity.
        ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
        PedidoNuevoProActivity pedido = c.get();
        // 5 units at 35.00 give the 175.00 subtotal that the tax tests assert.
        pedir(catalogo(pedido), "5");
        // The line chosen in the catalog is expected after this pause and resume; the wait that
        // follows fails if the list still has no row.
        c.pause().resume();
        esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
        return pedido;
    }

    /**
     * Depth-first walk that collects every EditText in layout order, so index 0 and 1 in ieps are
     * the first and second fields of the dialog.
     */
    private static void editables(View v, List<EditText> lista) {
        if (v instanceof EditText) lista.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editables(((ViewGroup) v).getChildAt(i), lista);
    }

    /** Types the IEPS percentage and amount the sale asks for. */
    static void ieps(String porcentaje, String monto) {
        // Idles the main looper first so the IEPS dialog posted by the previous tap is showing
        // before its text is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(dialogo().contains("Indique el porcentaje y monto de IEPS"));
        List<EditText> campos = new ArrayList<>();
        editables(ShadowDialog.getLatestDialog().getWindow().getDecorView(), campos);
        // The first field takes the percentage and the second the amount, following the layout
        // order found by editables.
        campos.get(0).setText(porcentaje);
        campos.get(1).setText(monto);
        pulsar("Continuar");
    }

    @Test
    public void impuestosGlobalesSinFacturaConIepsSeSumanAlTotal() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // IEPS asked, no invoice (on by default): set in "Administración".
            ajustarYBajarIva(SesionDePrueba.iniciarSesion(server), R.id.cbPermisoIESP, R.id.cbPermisoFactura);
            guardarProducto();
            PedidoNuevoProActivity pedido = pedidoDeCinco();

            // An IEPS amount that is not a number stops the charge.
            levantarPedido(pedido);
            pulsar("Sí, agregar");
            // "ocho" is not numeric, so the amount is refused with a toast and no charge follows.
            ieps("8", "ocho");
            assertEquals("El monto ingresado no es váido", ShadowToast.getTextOfLatestToast());

            // Global taxes with none chosen are refused.
            levantarPedido(pedido);
            pulsar("Sí, agregar");
            ieps("8", "7");
            elegir(0);                          // Impuestos globales
            pulsar("No");                       // prices do not include taxes
            pulsar("Continuar");
            // Continuar with no row checked in the tax list is refused.
            assertEquals("No se ha seleccionado ningún impuesto", ShadowToast.getTextOfLatestToast());

            levantarPedido(pedido);
            pulsar("Sí, agregar");
            ieps("8", "7");
            elegir(0);
            pulsar("No");
            ListView impuestos = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Row 0 is IVA 16%, the only tax downloaded by ajustarYBajarIva.
            impuestos.performItemClick(impuestos.getAdapter().getView(0, null, impuestos), 0, 0);   // IVA 16%
            pulsar("Continuar");
            // Worked numbers: 5 x 35.00 = 175.00; IVA 16% of 175.00 = 28.00; IEPS adds the typed
            // amount 7.00, not 8% of the subtotal (14.00); total 175.00 + 28.00 + 7.00 = 210.00.
            String detalle = dialogo();
            assertTrue(detalle, detalle.contains("Subtotal:\t$175.00") && detalle.contains("IVA 16.0%:\t +$28.00")
                    && detalle.contains("IEPS 8.0%:\t +$7.00") && detalle.contains("Total:\t$210.00"));
            pulsar("Continuar");
            // 250 in cash covers the 210.00 total.
            efectivo("250");
            comentar("Con impuestos");
            siHay("No");                        // no signature
            // guardado waits until the order is stored and sent, then returns the saved row.
            PedidoMovil venta = guardado(server, pedido);
            assertEquals(210.00, venta.getTotal(), 0.001);
            assertEquals(175.00, venta.getSubtotal(), 0.001);
            assertEquals(7.00, venta.getIepsMonto(), 0.001);
            // The order JSON the server received carries a tax named IVA, so the chosen tax
            // travels with the order.
            assertTrue(server.getRegistrosJson("pedidos").contains("\"nombre\":\"IVA\""));
        }
    }

    @Test
    public void impuestosAutomaticosSeAgreganAlLevantarElPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // vendedor7's branch adds the taxes by itself
            ajustarYBajarIva(SesionDePrueba.iniciarSesion(server, "vendedor7", "clave135"), R.id.cbPermisoFactura);
            guardarProducto();
            PedidoNuevoProActivity pedido = pedidoDeCinco();

            levantarPedido(pedido);
            pulsar("No");                       // no further taxes: the automatic ones stay
            // 175.00 + 16% (28.00) = 203.00 with no further taxes chosen; this dialog shows the
            // total with spaces rather than the tab of the breakdown above.
            assertTrue(dialogo(), dialogo().contains("Total:    $203.00"));
            pulsar("Continuar");
            efectivo("250");
            comentar("Impuesto automatico");
            siHay("No");                        // no signature
            PedidoMovil venta = guardado(server, pedido);
            assertEquals(203.00, venta.getTotal(), 0.001);
            assertTrue(server.getRegistrosJson("pedidos").contains("\"nombre\":\"IVA\""));
        }
    }

    @Test
    public void impuestosPorProductoIncluidosRestanElDescuentoUnaVez() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // vendedor3 has the discount menu; the product sync brings Agua 20 L (35.00) with its IVA 16%
            FacturaVentaTest.prepararFacturacion(server, SesionDePrueba.iniciarSesion(server, "vendedor3", "clave321"));
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();
            // One unit of Agua 20 L at 35.00, from the synced catalog rather than guardarProducto.
            pedir(PromocionesVentaTest.agua(pedido), "1");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            Shadows.shadowOf(pedido).clickMenuItem(R.id.aplicar_descuento);
            // A 10% discount on 35.00 takes off 3.50.
            CapturaPedidoTest.escribir("10", "Aceptar");    // 10%: 3.50

            levantarPedido(pedido);
            pulsar("Sí, agregar");
            // Row 1 of the tax kind list is taxes per product.
            elegir(1);                          // Impuestos por producto
            pulsar("Sí");                       // prices include taxes
            pulsar("Continuar");                // Agua 20 L: IVA 16%
            // With prices including IVA nothing is added on top: 35.00 - 3.50 = 31.50, the
            // discount taken off once; taking it off twice would give 28.00.
            assertTrue(dialogo(), dialogo().contains("Total:\t$31.50"));
        }
    }
}
