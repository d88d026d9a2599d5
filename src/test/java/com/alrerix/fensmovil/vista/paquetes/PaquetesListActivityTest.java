/*
 * Each test starts the SgfensServer stub in try-with-resources, so it stops even when an assertion
 * fails, and logs in against it through SesionDePrueba. Products are stored directly with
 * ConceptoMovilDaoImpl because the list only shows packages whose products exist locally. Sync
 * runs off the main thread, so after tapping menu_sync the tests poll with muestra(), idling the
 * main looper between sleeps. pedir() then plays the row tap, the popup action and the quantity
 * dialog. Each test writes to the same database file, which is deleted afterwards.
 */
package com.alrerix.fensmovil.vista.paquetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The package list after a login: its sync item downloads the server's packages and lists those
 * whose products are stored; opened from an order, a package chosen puts its products in the order
 * (its quantities and prices times the packages); a quantity below 0.01 is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PaquetesListActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static boolean muestra(PaquetesListActivity lista, String nombre) {
        ListAdapter adapter = lista.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew, with no view to reuse, and its name is read from textView2.
            // An empty adapter gives false.
            TextView texto = adapter.getView(i, null, new FrameLayout(lista)).findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            if (nombre.equals(texto.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sincronizarMuestraLosPaquetesDelServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(500);
            agua.setNombre("Agua 20 L");
            agua.setEstatus(1);
            // Without a stored concept 500, "Paquete fiesta" would be downloaded but not listed.
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
            PaquetesListActivity lista = Robolectric.buildActivity(PaquetesListActivity.class).setup().get();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            // Up to 60 passes of 100 ms, about six seconds. Each sleep lets the sync thread
            // progress and each idle runs what it posted. The loop ends as soon as the package
            // shows, and the assertion below fails if it never does.
            for (int i = 0; i < 60 && !muestra(lista, "Paquete fiesta"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(muestra(lista, "Paquete fiesta"));
        }
    }

    @Test
    public void elPaqueteElegidoPoneSusProductosEnElPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            // Clears any order left in the shared session, so the lines checked below come only
            // from this test.
            sesion.setPedidoActual(null);
            for (int id : new int[]{500, 502}) {
                ConceptoMovil c = new ConceptoMovil();
                c.setIdConcepto(id);
                c.setNombre(id == 500 ? "Agua 20 L" : "Hielo 5 kg");
                // A stock of 10 covers the 2 and 4 units ordered below, so only the quantity rule
                // can refuse them.
                c.setStock(10);
                c.setEstatus(1);
                new ConceptoMovilDaoImpl(sesion).insert(c);
            }
            // parent_activity_id 1 opens the list as from an order, so a chosen package adds to
            // it.
            Intent intent = new Intent(sesion, PaquetesListActivity.class).putExtra("parent_activity_id", 1);
            PaquetesListActivity lista = Robolectric.buildActivity(PaquetesListActivity.class, intent).setup().get();
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            for (int i = 0; i < 60 && !muestra(lista, "Paquete fiesta"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            // 0 is below the 0.01 minimum: the toast appears and no line is added.
            pedir(lista, "0");
            assertEquals("La cantidad especificada no es válida o supera el Stock Actual!", ShadowToast.getTextOfLatestToast());
            assertTrue(sesion.getPedidoActual().getProductosVenta().isEmpty());

            // Two packages: concept 500 gets 2 units for 66, which is 1 unit and 33 per package,
            // and 502 gets 4 units for 44, which is 2 units and 22 per package. The list then
            // finishes.
            pedir(lista, "2");
            List<VentaProductoDto> lineas = sesion.getPedidoActual().getProductosVenta();
            assertEquals(2, lineas.size());
            assertEquals(500, lineas.get(0).getProducto().getIdConcepto());
            assertEquals(2.0, lineas.get(0).getCantidad(), 0.001);
            assertEquals(66.0, lineas.get(0).getImporte(), 0.001);
            assertEquals(4.0, lineas.get(1).getCantidad(), 0.001);
            assertEquals(44.0, lineas.get(1).getImporte(), 0.001);
            assertTrue(lista.isFinishing());
        }
    }

    @Test
    public void sincronizarMientrasOtraConexionCorreLeDejaSuBandera() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            PaquetesListActivity lista = Robolectric.buildActivity(PaquetesListActivity.class).setup().get();
            // Waits, up to about six seconds, for the login's own background connection to end, so
            // the flag set below is only the test's.
            for (int i = 0; i < 60 && sesion.isServicioBackgroundConexionActivo(); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            sesion.setServicioBackgroundConexionActivo(true);   // another connection is under way
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            ShadowLooper.idleMainLooper();
            // The sync must leave the other connection's flag set rather than clear it.
            assertTrue(sesion.isServicioBackgroundConexionActivo());
        }
    }

    /** Taps the package row, its add action, and answers how many packages. */
    private static void pedir(PaquetesListActivity lista, String cantidad) {
        ListView filas = lista.getListView();
        // Row 0 is taken as the package; performItemClick opens its quick-action popup.
        filas.performItemClick(filas.getAdapter().getView(0, null, filas), 0, 0);
        PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        // The last child of quickaction_tracks is the add action, which opens the quantity dialog.
        acciones.getChildAt(acciones.getChildCount() - 1).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        // The positive button submits the typed number; idling runs what it posts to the main
        // thread.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
