/*
 * Drives the new order screen under Robolectric against a stub server seeded with the one water
 * product in CONCEPTOS. Each test starts a session for a user, stores the product locally, and
 * opens order screens through pedidoCon. It then taps Calcular or Aceptar and checks the outcome
 * in two places: the order held by the DatosSesion application object, and the operations and
 * records the server kept. The current order lives on the application and is shared between
 * screens, so the @After method clears it and deletes the local database before the next test.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.dialogo;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.hay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Orders checked by the server: the calculation of the order (priced with its taxes and given a key
 * that leaving the order cancels), and the warehouse stock check before an order is raised.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculoPedidoVentaTest {

    /** The server's water: 5 in the seller's stock, 2 in the warehouse, with IVA. */
    static final String CONCEPTOS = "[{\"idConcepto\": 500, \"clave\": \"AG20\", \"nombre\": \"Agua 20 L\","
            + " \"descripcion\": \"Garrafon de agua purificada 20 litros\", \"idCategoria\": 1, \"categoria\": \"Bebidas\","
            + " \"precio\": 35.0, \"precioCompra\": 18.0, \"stock\": 5.0, \"stockAlmacen\": 2.0, \"estatus\": 1,"
            + " \"idInventarioEmpleado\": 9000, \"listImpuesto\": [{\"idImpuesto\": 1}], \"listDescuentos\": []}]";

    /**
     * Runs after every test: it drops the session's current order and deletes the database file at
     * the path Configuration builds, so no order, client or product leaks into the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Opens a new order for a new client with one line of this quantity of water. */
    static PedidoNuevoProActivity pedidoCon(String cantidad) throws Exception {
        // Every call opens a new screen for a freshly stored client, so the two orders in one test
        // do not share a client record.
        ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
        PedidoNuevoProActivity pedido = c.get();
        pedir(catalogo(pedido), cantidad);
        // The line is added through the catalogue, and the test expects the order screen to list
        // it only after a pause and resume cycle, so the wait comes after that cycle.
        c.pause().resume();
        esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
        return pedido;
    }

    @Test
    public void elServidorCalculaElPedidoYSalirCancelaElCalculo() throws Exception {
        // The stub serves CONCEPTOS as its "conceptos" data: seller stock 5.0 and warehouse stock
        // 2.0 for product 500.
        try (SgfensServer server = ServidorConDatos.iniciar("conceptos", CONCEPTOS)) {
            SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");   // his branch has the server calculate orders
            guardarProducto();
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();

            // More than the server's stock: the calculation is refused; leaving needs no server cancellation.
            PedidoNuevoProActivity pedido = pedidoCon("6");
            // Before a calculation only Calcular is offered; Aceptar stays hidden until the server
            // has priced the order.
            assertEquals(View.VISIBLE, pedido.findViewById(R.id.lblCalcular).getVisibility());
            assertEquals(View.GONE, pedido.findViewById(R.id.lblAceptar).getVisibility());
            pedido.findViewById(R.id.lblCalcular).performClick();
            elegir(0);                          // Efectivo
            esperar(() -> hay("Aceptar") && dialogo().contains("Error en calculo de pedido"), "calculation refused");
            assertTrue(dialogo(), dialogo().contains("No hay existencia suficiente de Agua 20 L"));
            pulsar("Aceptar");
            pedido.onBackPressed();
            pulsar("Sí, Cancelar");
            // The refused calculation left no order key, so leaving shows this toast instead of
            // calling the server, and the screen still finishes.
            assertEquals("Sin clave pedido para cancelar", ShadowToast.getTextOfLatestToast());
            assertTrue(pedido.isFinishing());

            // Within the stock: the server prices the order with its taxes and gives it a key.
            PedidoNuevoProActivity calculado = pedidoCon("3");
            calculado.findViewById(R.id.lblCalcular).performClick();
            elegir(0);
            esperar(() -> sesion.getPedidoActual().isCalculoPedido(), "order calculated");
            // 3 x 35.00 = 105.00, and 121.80 is 105.00 with 16% added for the product's tax.
            assertEquals(121.80, sesion.getPedidoActual().getTotal(), 0.001);
            assertFalse(sesion.getPedidoActual().getClavePedido().isEmpty());
            assertEquals(View.VISIBLE, calculado.findViewById(R.id.lblAceptar).getVisibility());
            // While the calculation is live, the server's record for it is stored with cancelado
            // false.
            assertTrue(server.getRegistrosJson("calculosPedido").contains("\"cancelado\":false"));

            // Leaving the order cancels its calculation on the server.
            calculado.onBackPressed();
            pulsar("Sí, Cancelar");
            esperar(calculado::isFinishing, "order left");
            assertTrue(server.getOperacionesRecibidas().contains("cancelaCalculoPedido"));
            // After leaving, no stored calculation is still marked as not cancelled.
            assertFalse(server.getRegistrosJson("calculosPedido").contains("\"cancelado\":false"));
        }
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void elCalculoConservaElRegaloYElPrecioEspecialDelCliente() throws Exception {
        // This test uses the stub server's default data, not CONCEPTOS, and reaches the order
        // through the main menu, with the client's special price and gift coming from that data.
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");
            PromocionesVentaTest.bajarProductos(server, menu);
            ActivityController<PedidoNuevoProActivity> c = PedidoNuevoProActivityTest.pedidoDesdeElMenu(menu, "Fonda Don Jorge");
            PedidoNuevoProActivity pedido = c.get();
            pedir(PromocionesVentaTest.agua(pedido), "2");     // at his special price, 32.00, with 1 "Agua 1 L" given
            c.pause().resume();
            // The gift arrives as an extra line, so the wait is for more than one line rather than
            // exactly one.
            esperar(() -> pedido.getListAdapter().getCount() > 1, "gift line shown");
            pedido.findViewById(R.id.lblCalcular).performClick();
            elegir(0);                          // Efectivo
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            esperar(() -> sesion.getPedidoActual().isCalculoPedido(), "order calculated");
            List<VentaProductoDto> lineas = sesion.getPedidoActual().getProductosVenta();
            assertEquals(32.0, lineas.get(0).getCostoReal(), 0.001);
            assertEquals(0.0, lineas.get(1).getCostoReal(), 0.001);
            assertEquals(0.0, lineas.get(1).getImporte(), 0.001);
            // 2 x 32.00 = 64.00, and 74.24 is 64.00 with 16% added; the gift line adds 0.
            assertEquals(74.24, sesion.getPedidoActual().getTotal(), 0.001);   // 64.00 with its IVA
        }
    }

    @Test
    public void elAlmacenRechazaLoQueNoAlcanzaYDejaPasarLoQueSi() throws Exception {
        try (SgfensServer server = ServidorConDatos.iniciar("conceptos", CONCEPTOS)) {
            // This user's session checks the warehouse stock when an order is raised, instead of
            // asking the server to calculate it.
            SesionDePrueba.iniciarSesion(server, "vendedor6", "clave246");   // checks the warehouse stock
            guardarProducto();
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();

            // 3 is within the seller's stock of 5.0 but above the warehouse stock of 2.0, so only
            // the warehouse check refuses it.
            PedidoNuevoProActivity pedido = pedidoCon("3");
            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            esperar(() -> dialogo().contains("Sin stock"), "warehouse refusal");
            assertTrue(dialogo(), dialogo().contains("No hay suficiente Agua 20 L en almacen para proceder con este pedido."
                    + " Cantidad solicitada: 3.0 Cantidad en almacen: 2.0"));
            // The refusal leaves the order's warehouse-check flag at 0.
            assertEquals(0, sesion.getPedidoActual().getPedidoComprobadoAlmacen());

            // 2 equals the warehouse stock of 2.0, which the check accepts, so raising continues
            // to the delivery date picker.
            PedidoNuevoProActivity otro = pedidoCon("2");
            otro.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(otro.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            esperar(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, "delivery date asked");
            assertEquals(1, sesion.getPedidoActual().getPedidoComprobadoAlmacen());
            // Confirms that the accepted order's check reached the server through the
            // getConceptosStockAlmacen operation.
            assertTrue(server.getOperacionesRecibidas().contains("getConceptosStockAlmacen"));
        }
    }
}
