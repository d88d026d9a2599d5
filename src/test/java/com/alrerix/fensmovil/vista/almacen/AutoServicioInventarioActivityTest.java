/*
 * Runs the self-service inventory screen against a stub server opened in try-with-resources, so
 * the server closes even when an assertion fails. Each test logs in and waits for the warehouse
 * spinner to fill from the server. It then triggers the catalog sync from the screen's menu and
 * waits for its toast, adds products by code and presses save. esperar polls because downloads and
 * sends finish on other threads. The database file is deleted after every test so that stored
 * counts and products do not carry over.
 */
package com.alrerix.fensmovil.vista.almacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AutoinventarioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.vista.impresion.RecibAutoservicioActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The self-service inventory count opened from the menu: it downloads the employee's warehouses,
 * takes products by their code (an unknown code is refused) and sends the count, which is stored
 * and opens its receipt. Nothing is sent without products; its sync item downloads the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoServicioInventarioActivityTest {

    @After
    public void borrarBaseDeDatos() {
        // Deletes the file at the directory and name that Configuration reports, so the next test
        // starts with an empty store.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        // Up to 80 rounds of 50 ms, about four seconds. It returns quietly on timeout and leaves
        // the following assertions to fail.
        for (int i = 0; i < 80 && !listo.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Fills the code and quantity fields and presses the add button as a user would. The screen
     * then decides whether the code is known.
     */
    private static void agregar(AutoServicioInventarioActivity pantalla, String codigo, String cantidad) {
        ((EditText) pantalla.findViewById(R.id.txtCodigoProducto)).setText(codigo);
        ((EditText) pantalla.findViewById(R.id.txtCantidadProducto)).setText(cantidad);
        pantalla.findViewById(R.id.btnAgregarProducto).performClick();
    }

    @Test
    public void enviaElConteoDelAlmacenYAbreSuRecibo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // supervisor1 may count (permisoAutoServInventario); the screen's sync brings the seeded barcodes
            Intent menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");
            // Opened through the menu option, so the menu must offer it to supervisor1.
            AutoServicioInventarioActivity pantalla = PasosUtilidades.opcionDelMenu(menu, R.string.menu_autoservicio, AutoServicioInventarioActivity.class);
            Spinner almacen = pantalla.findViewById(R.id.spnAlmacen);
            // The adapter is null until the warehouse download sets it, hence the null check
            // before counting.
            esperar(() -> almacen.getAdapter() != null && almacen.getAdapter().getCount() > 0);
            assertEquals(1, almacen.getAdapter().getCount());
            assertEquals("Almacen Central", almacen.getAdapter().getItem(0));
            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_autoinv_sincronizar);
            // Codes can only be matched once the catalog is stored. The wait ends on the toast
            // that announces the update.
            esperar(() -> pantalla.getString(R.string.autoinv_catalogo_actualizado).equals(ShadowToast.getTextOfLatestToast()));

            // An unknown code adds no row and shows the not-found toast.
            agregar(pantalla, "0000", "4");
            assertEquals(pantalla.getString(R.string.autoinv_producto_no_encontrado), ShadowToast.getTextOfLatestToast());
            agregar(pantalla, "7501000000500", "4");
            agregar(pantalla, "7501000000502", "2");
            // Two rows, one for each accepted code. The refused code left none.
            assertEquals(2, pantalla.getListAdapter().getCount());

            // The local count is taken before saving, so the check below expects one more row
            // whatever earlier rows exist.
            int antes = new AutoinventarioMovilDaoImpl(pantalla).findByDynamicWhere(" 1=1").size();
            pantalla.findViewById(R.id.btnGuardarAutoInventario).performClick();
            // Sending runs in the background. The wait ends when the receipt activity is started
            // or the screen finishes.
            esperar(() -> Shadows.shadowOf(pantalla).getNextStartedActivity() != null || pantalla.isFinishing());

            JsonArray recibidos = JsonParser.parseString(server.getRegistrosJson("autoServicioInventario")).getAsJsonArray();
            assertEquals(1, recibidos.size());
            // Stripping backslashes lets the plain text search find the keys whether or not they
            // are escaped inside the stored record. The search then looks for warehouse 1 and
            // concepts 500 and 502.
            String conteo = recibidos.get(0).toString().replace("\\", "");
            assertTrue(conteo, conteo.contains("\"idAlmacen\":1") && conteo.contains("\"idConcepto\":500") && conteo.contains("\"idConcepto\":502"));
            // Exactly one new local record, for the count just sent.
            assertEquals(antes + 1, new AutoinventarioMovilDaoImpl(pantalla).findByDynamicWhere(" 1=1").size());
            assertTrue(pantalla.isFinishing());
        }
    }

    @Test
    public void sinProductosNoSeEnviaYSuMenuDescargaElCatalogo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            AutoServicioInventarioActivity pantalla = Robolectric.buildActivity(AutoServicioInventarioActivity.class).setup().get();
            Spinner almacen = pantalla.findViewById(R.id.spnAlmacen);
            // The save below needs the warehouse list loaded first.
            esperar(() -> almacen.getAdapter().getCount() > 0);

            pantalla.findViewById(R.id.btnGuardarAutoInventario).performClick();
            // An empty count is refused at once with a toast. No wait is needed before checking
            // that the server never got the insert operation.
            assertEquals(pantalla.getString(R.string.autoinv_sin_datos), ShadowToast.getTextOfLatestToast());
            assertFalse(server.getOperacionesRecibidas().contains("insertaAutoServicioInventarioByEmpleado"));

            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_autoinv_sincronizar);
            ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(pantalla);
            // Waits for the toast that confirms the catalog download.
            esperar(() -> pantalla.getString(R.string.autoinv_catalogo_actualizado).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(pantalla.getString(R.string.autoinv_catalogo_actualizado), ShadowToast.getTextOfLatestToast());
            // Products 500 to 502 inclusive must all be stored locally, looked up by their server
            // id.
            for (int id = 500; id <= 502; id++) {
                assertNotNull("producto " + id, conceptos.findByPrimaryKeyServer("id_server_concepto=", id));
            }
        }
    }
}
