/*
 * Exercises the full product catalog screen against the stub server. Most tests log in with lot
 * control on and open the screen from the menu. They tap a menu item and poll with esperar until
 * the downloaded rows appear in the local DAOs, then check what was stored. The client-order test
 * chains helpers from other test classes to build an order and add products through pedir. datos
 * holds an optional temporary copy of the seed data, and borrarBaseDeDatos removes it and the
 * database after each test.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CatalogoPreciosConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CatalogoPreciosMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoDescuentoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoDescuentoMovil;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The product catalog opened from the main menu: its sync item downloads the total and then the
 * products in pages with their taxes, discounts and lots, and then the packages; its price item
 * downloads the price catalogs. Opened from a client's order, a product picked takes the client's
 * special price and brings the gift of an offer in force (beside a paid line of the gift product);
 * for a quotation the stock sets no limit.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductosListProActivityTest {

    /**
     * Only set by datosConDescuento; it stays null in tests that use the server's default data.
     */
    private Path datos;

    @After
    public void borrarBaseDeDatos() throws Exception {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
        if (datos != null) {
            Files.deleteIfExists(datos);
        }
    }

    /** The seeded data with a quantity discount on the ice bag (502). */
    private Path datosConDescuento() throws Exception {
        // The seed file is read through a path relative to the working directory, so the test must
        // run from the module root.
        JsonObject raiz = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/datos-sgfens.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only product 502 gets the discount: 5% for 10 to 50 units. The sync test later expects
        // exactly this row.
        for (JsonElement c : raiz.getAsJsonArray("conceptos")) {
            if (c.getAsJsonObject().get("idConcepto").getAsInt() == 502) {
                JsonObject d = new JsonObject();
                d.addProperty("idConceptoDescuentoPrecio", 7);
                d.addProperty("idConcepto", 502);
                d.addProperty("cantidadMinima", 10.0);
                d.addProperty("cantidadMaxima", 50.0);
                d.addProperty("porcentajeDescuento", 5.0);
                JsonArray descuentos = new JsonArray();
                descuentos.add(d);
                c.getAsJsonObject().add("listDescuentos", descuentos);
            }
        }
        // The modified data goes to a temporary file so the shared seed file is left unchanged;
        // the @After method deletes it.
        datos = Files.createTempFile("datos-descuento", ".json");
        Files.write(datos, raiz.toString().getBytes(StandardCharsets.UTF_8));
        return datos;
    }

    /**
     * Polls up to 80 times, 100 ms apart (about 8 s), while idling the main looper so async
     * results can post back. The final idle runs callbacks even when the condition was met on the
     * first check.
     */
    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        for (int i = 0; i < 80 && !listo.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private static ProductosListProActivity abrirDesdeElMenu(SgfensServer server) throws Exception {
        PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server), R.id.cbControlporLotes);   // lot control, in "Administración"
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductosListProActivity.class);
        return Robolectric.buildActivity(ProductosListProActivity.class, intent).setup().get();
    }

    @Test
    public void sincronizarGuardaProductosLotesYPaquetes() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar(datosConDescuento())) {
            ProductosListProActivity lista = abrirDesdeElMenu(server);
            PaqueteMovilDaoImpl paquetes = new PaqueteMovilDaoImpl(lista);
            // The package count is taken before the sync because packages are downloaded last; a
            // higher count later means the whole sync has finished.
            int paquetesAntes = paquetes.getCount();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            esperar(() -> new PaqueteMovilDaoImpl(lista).getCount() > paquetesAntes);

            ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(lista);
            // The stored products are looked up by their server ids 500 to 502.
            for (int id = 500; id <= 502; id++) {
                assertNotNull("producto " + id, conceptos.findByPrimaryKeyServer("id_server_concepto=", id));
            }
            // The 3 lot rows are stored only because lot control was switched on when the screen
            // was opened.
            assertEquals(3, new ExistenciaLoteEmpleadoDaoImpl(lista).getCount());
            assertTrue(server.getOperacionesRecibidas().contains("getTotalCatalogoConceptosByEmpleado"));
            // Product 500 has one tax (id 1) and product 502 none, which shows the taxes were
            // saved for each product.
            List<ConceptoImpuestoMovil> impuestos = new ConceptoImpuestoMovilDaoImpl(lista).findByDynamicWhere(" id_concepto = 500");
            assertEquals(1, impuestos.size());
            assertEquals(1, impuestos.get(0).getIdImpuesto());
            assertEquals(0, new ConceptoImpuestoMovilDaoImpl(lista).findByDynamicWhere(" id_concepto = 502").size());
            // Discounts are keyed by the server product id, which is why 502 is used here.
            List<ConceptoDescuentoMovil> descuentos = new ConceptoDescuentoMovilDaoImpl(lista).findByDynamicWhere(" id_concepto_server = 502");
            assertEquals(1, descuentos.size());
            assertEquals(5.0, descuentos.get(0).getPorcentajeDescuento(), 0.001);
            assertTrue(paquetes.getCount() > paquetesAntes);
            // The list refreshes after the sync on its own schedule, so the test waits for 3 rows
            // before asserting.
            esperar(() -> lista.getListAdapter().getCount() == 3);
            assertEquals(3, lista.getListAdapter().getCount());
        }
    }

    @Test
    public void sincronizarMientrasOtraSincronizacionCorreNoDejaElDialogoAbierto() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ProductosListProActivity lista = abrirDesdeElMenu(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            sesion.setServicioBackgroundConexionActivo(true);   // a background sync is running

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            // With a sync flagged as running, the menu tap must end without a progress dialog
            // still showing.
            ShadowLooper.idleMainLooper();

            android.app.Dialog dialogo = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("progress dialog left open", dialogo == null || !dialogo.isShowing());
            // The flag is not cleared, because it belongs to the sync that is already running.
            assertTrue(sesion.isServicioBackgroundConexionActivo());   // still held by the running sync
        }
    }

    @Test
    public void preciosGuardaLosCatalogosDePrecios() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ProductosListProActivity lista = abrirDesdeElMenu(server);
            // Comparing against the earlier count keeps the check valid if rows from login are
            // already stored.
            int antes = new CatalogoPreciosMovilDaoImpl(lista).getCount();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_precios);
            esperar(() -> new CatalogoPreciosMovilDaoImpl(lista).getCount() > antes);

            assertTrue(new CatalogoPreciosMovilDaoImpl(lista).getCount() > antes);
            // At least one price-catalog row is expected for each of the 3 seeded products.
            assertTrue(new CatalogoPreciosConceptoMovilDaoImpl(lista).getCount() >= 3);
        }
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void elegidoParaUnClienteTomaSuPrecioEspecialYElRegaloDeLaOferta() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            // The products must be stored locally before the order can search for them.
            PromocionesVentaTest.bajarProductos(server, menu);
            PedidoNuevoProActivity pedido = PedidoNuevoProActivityTest.pedidoDesdeElMenu(menu, "Fonda").get();
            pedir(PromocionesVentaTest.buscar(pedido, "Agua 1 L"), "1");   // a paid line of the gift product
            ProductosListProActivity lista = PromocionesVentaTest.buscar(pedido, "Agua 20");

            pedir(lista, "4");                  // 2 bundles of the seeded offer: 2 "Agua 1 L" given

            List<VentaProductoDto> lineas = ((DatosSesion) pedido.getApplication()).getPedidoActual().getProductosVenta();
            // The line of the paid gift product comes first, with its amount of 10.0 for 1 unit.
            assertEquals(10.0, lineas.get(0).getImporte(), 0.001);
            assertEquals(500, lineas.get(1).getProducto().getIdConcepto());
            // The client's special price of 32 replaces the list price, so the amount is 4 × 32 =
            // 128.0.
            assertEquals(32.0, lineas.get(1).getProducto().getPrecio(), 0.001);
            assertEquals(128.0, lineas.get(1).getImporte(), 0.001);
            // The gift arrives as its own line, added after the line that triggered it, with an
            // amount of zero.
            VentaProductoDto lineaRegalo = lineas.get(2);
            assertEquals(501, lineaRegalo.getProducto().getIdConcepto());
            assertEquals(2.0, lineaRegalo.getCantidad(), 0.001);
            assertEquals(0.0, lineaRegalo.getImporte(), 0.001);
            assertTrue(lista.isFinishing());
        }
    }

    @Test
    public void paraUnaCotizacionNoLimitaElStock() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            // With no current order, picking the product creates one, so its line is at index 0.
            sesion.setPedidoActual(null);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(500);
            agua.setNombre("Agua 20 L");
            agua.setPrecio(35);
            // Stock is 10, so asking for 50 would go over it if this were a sale.
            agua.setStock(10);
            agua.setEstatus(1);
            new ConceptoMovilDaoImpl(sesion).insert(agua);
            Intent intent = new Intent(sesion, ProductosListProActivity.class)
                    .putExtra("parent_activity_id", ProductosListProActivity.PARENT_ACTIVITY_COTIZACION);
            ProductosListProActivity lista = Robolectric.buildActivity(ProductosListProActivity.class, intent).setup().get();

            // The quotation caller takes the whole quantity with no stock warning or refusal.
            pedir(lista, "50");

            VentaProductoDto linea = sesion.getPedidoActual().getProductosVenta().get(0);
            assertEquals(50.0, linea.getCantidad(), 0.001);
            // The delivered quantity equals the ordered 50, so nothing is left pending.
            assertEquals(50.0, linea.getCantidadEntregada(), 0.001);
            assertTrue(lista.isFinishing());
        }
    }

    /** Taps the only product, its Agregar action, and types the quantity. */
    private static void pedir(ProductosListProActivity lista, String cantidad) {
        // Unlike the helper in ProductosListActivityTest, this one expects Agregar to be the last
        // quick action and asserts its title before tapping it.
        ListView filas = lista.getListView();
        filas.performItemClick(filas.getAdapter().getView(0, null, filas), 0, 0);
        PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        View agregar = acciones.getChildAt(acciones.getChildCount() - 1);
        assertEquals(lista.getString(R.string.catalogo_agregar), ((TextView) agregar.findViewById(R.id.title)).getText().toString());
        agregar.performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
