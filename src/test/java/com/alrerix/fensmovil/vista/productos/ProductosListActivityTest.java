package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * The legacy product picker opened by a return line: the quantity typed for the chosen product
 * goes back in the session for the return and as a line of the current sale. More than the truck
 * and warehouse stock is refused; more than the truck stock asks to leave the rest pending. A bulk
 * product is charged by weight and has no partial delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductosListActivityTest {

    /**
     * Set by abrirParaDevolucion so that cerrar can close it; it stays null if a test fails before
     * the server starts.
     */
    private SgfensServer server;

    @After
    public void cerrar() {
        // The database path comes from the same Configuration the app uses, so the file deleted
        // here is the one the test wrote to.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
        if (server != null) {
            server.close();
        }
    }

    /**
     * The zero piece weight makes the product a normal, non-bulk one.
     */
    private ProductosListActivity abrirParaDevolucion() throws Exception {
        return abrirParaDevolucion(0);
    }

    /** With pesoPieza above zero the product is sold in bulk (pieces of that weight). */
    private ProductosListActivity abrirParaDevolucion(double pesoPieza) throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // Clearing the current order makes the picker start a new one, so the added line is always
        // at index 0.
        sesion.setPedidoActual(null);
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setDescripcion("Agua 20 L");
        agua.setPrecio(35);
        // Truck stock 10 and warehouse stock 20 set the limits the second test crosses: 15 goes
        // over the truck stock only, and 40 goes over both.
        agua.setStock(10);
        agua.setStockAlmacen(20);
        agua.setPesoProducto(pesoPieza);
        // The bulk unit price (40) differs from the normal price (35), so the asserted amount
        // shows which price was charged.
        agua.setPrecioUnitarioGranel(40);
        agua.setEstatus(1);
        new ConceptoMovilDaoImpl(sesion).insert(agua);
        // The extras mark the caller as the return screen and the return line as 3; the first test
        // expects that 3 back in the session.
        Intent intent = new Intent(sesion, ProductosListActivity.class)
                .putExtra("parent_activity_id", ProductosListActivity.PARENT_ACTIVITY_DEVOLUCION)
                .putExtra("position", 3);
        return Robolectric.buildActivity(ProductosListActivity.class, intent).setup().get();
    }

    /** Taps the product's row, then Agregar in its quick actions, and types the quantity. */
    private static void pedir(ProductosListActivity pantalla, String cantidad) {
        ListView lista = pantalla.getListView();
        assertEquals(1, lista.getAdapter().getCount());
        // The row view is built through the adapter because performItemClick needs a child view to
        // pass on to the click listener.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        PopupWindow popup = Shadows.shadowOf(pantalla.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        // The Agregar action is found by its visible title, so the test does not depend on where
        // the action sits in the popup.
        for (int i = 0; i < acciones.getChildCount(); i++) {
            TextView titulo = acciones.getChildAt(i).findViewById(R.id.title);
            if (pantalla.getString(R.string.catalogo_agregar).equals(titulo.getText().toString())) {
                acciones.getChildAt(i).performClick();
            }
        }
        // The quantity dialog is taken as the latest AlertDialog, so it must be the last one shown
        // after the Agregar tap.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the OK button posted, such as toasts, a follow-up
        // dialog or finish().
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void elProductoElegidoVuelveALaDevolucion() throws Exception {
        ProductosListActivity pantalla = abrirParaDevolucion();
        pedir(pantalla, "2");

        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // The return position and quantity travel back through the session object, not through a
        // result Intent.
        assertEquals(3, sesion.getIdPositionDevolucion());
        assertEquals(2.0, sesion.getCantidadDevolucion(), 0.001);
        assertEquals("Agua 20 L", sesion.getDescripcionDevolucion());
        VentaProductoDto linea = sesion.getPedidoActual().getProductosVenta().get(0);
        assertEquals(500, linea.getProducto().getIdConcepto());
        // The amount is 2 pieces × 35 = 70.0, the normal price with no bulk pricing.
        assertEquals(70.0, linea.getImporte(), 0.001);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void masDelStockSeRechazaYMasDelDeLaCamionetaQuedaPendiente() throws Exception {
        ProductosListActivity pantalla = abrirParaDevolucion();
        // 40 exceeds both stocks (10 and 20), so the toast refuses it and the screen stays open
        // for another try.
        pedir(pantalla, "40");
        assertEquals("La cantidad especificada no es válida o supera el Stock Actual!", ShadowToast.getTextOfLatestToast());
        assertFalse(pantalla.isFinishing());

        // 15 is over the truck stock of 10 but within the warehouse stock, so a warning dialog
        // asks to leave the rest pending.
        pedir(pantalla, "15");
        AlertDialog advertencia = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Advertencia", Shadows.shadowOf(advertencia).getTitle().toString());
        // Accepting the warning is what adds the line; the later asserts depend on this step.
        advertencia.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        VentaProductoDto linea = sesion.getPedidoActual().getProductosVenta().get(0);
        // The line keeps the full 15 ordered but delivers only the 10 on the truck, and it is
        // marked with status 2 and a partial sale.
        assertEquals(15.0, linea.getCantidad(), 0.001);
        assertEquals(10.0, linea.getCantidadEntregada(), 0.001);
        assertEquals(2, linea.getEstatus());
        assertTrue(sesion.getPedidoActual().isVentaParcial());
        assertEquals(15.0, sesion.getCantidadDevolucion(), 0.001);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void aGranelSeCobraPorPesoYSinStockNoHayEntregaParcial() throws Exception {
        // A piece weight of 0.5 makes the product bulk.
        ProductosListActivity pantalla = abrirParaDevolucion(0.5);
        // 11 pieces exceed the truck stock of 10, and bulk products cannot leave a pending part,
        // so the toast refuses them.
        pedir(pantalla, "11");
        assertEquals("Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel!", ShadowToast.getTextOfLatestToast());
        assertFalse(pantalla.isFinishing());

        pedir(pantalla, "4");
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        VentaProductoDto linea = sesion.getPedidoActual().getProductosVenta().get(0);
        assertEquals(4.0, linea.getCantidad(), 0.001);
        // The weight is 4 pieces × 0.5 = 2.0, and the amount is 2.0 × 40 (bulk price) = 80.0, not
        // 4 × 35.
        assertEquals(2.0, linea.getCantidadPeso(), 0.001);
        assertEquals(80.0, linea.getImporte(), 0.001);
        assertEquals(4.0, sesion.getCantidadDevolucion(), 0.001);
        // The return unit is recorded in pieces even though the charge is by weight.
        assertEquals("PIEZA", sesion.getUnidadDev());
        assertTrue(pantalla.isFinishing());
    }
}
