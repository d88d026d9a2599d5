/*
 * Robolectric tests of the categorized product picker opened for an order. Before each test the
 * database file is deleted and rebuilt with two active products, each in its own category, and the
 * session's current order is cleared. The helpers drill from the category level down to one
 * product and open its quantity dialog. Each test then reads the session's current order to see
 * whether a line was added, and whether the screen finished or stayed open.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The categorized product picker of an order: a category row goes one level down, a product's
 * Agregar asks the quantity and a quantity within stock becomes a line of the current order; more
 * than the stock is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductosCategorizadosListTest {

    private File archivoBd;

    @Before
    public void crearProductos() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(app);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // Deleting first means rows left by an earlier test can't change the row counts the
        // helpers assert.
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(app);
        dataSource.open();
        dataSource.close();
        // A default permission record is stored before any screen opens.
        new PermisoAplicacionMovilBO(app).updateOrCreate(new PermisoAplicacionMovil());
        // Ids are given in order, so "Agua 20 L" is 500 and "Hielo 5 kg" is 501; the
        // accepted-quantity test expects 500.
        int id = 500;
        // Two products in two different categories give two category rows at the top level and one
        // product row inside each category, the counts pedirCantidad asserts.
        for (String[] p : new String[][]{{"Agua 20 L", "Bebidas"}, {"Hielo 5 kg", "Hielo"}}) {
            ConceptoMovil concepto = new ConceptoMovil();
            concepto.setIdConcepto(id++);
            concepto.setNombre(p[0]);
            concepto.setDescripcion(p[0]);
            concepto.setCategoria1(p[1]);
            concepto.setPrecio(35);
            // A stock of 10 is the limit the tests probe: 2 is accepted and 11 is refused.
            concepto.setStock(10);
            concepto.setEstatus(1);
            new ConceptoMovilDaoImpl(app).insert(concepto);
        }
        ((DatosSesion) app).setPedidoActual(null);
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    /**
     * Measures and lays the list out at a fixed 480x1600, because a RecyclerView binds no view
     * holders until it has been laid out, and findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView lista(ProductosCategorizadosList pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.recyclerProductos);
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        return lista;
    }

    /** Opens the catalog for an order, taps the first category, then its product's Agregar. */
    private static AlertDialog pedirCantidad(ProductosCategorizadosList pantalla) {
        RecyclerView lista = lista(pantalla);
        assertEquals(2, lista.getAdapter().getItemCount());
        // The click goes to the category row's own layout, not to the item root.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyCategorias).performClick();
        // The list is laid out again because its content changed from categories to that
        // category's products.
        lista = lista(pantalla);
        assertEquals(1, lista.getAdapter().getItemCount());
        // Tapping the product opens a plain Dialog of actions, not an AlertDialog, so it is
        // fetched with ShadowDialog.
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyBase).performClick();
        Dialog acciones = ShadowDialog.getLatestDialog();
        acciones.findViewById(R.id.btnAgregarPedido).performClick();
        // Runs pending main-thread work so the quantity dialog opened by Agregar exists before it
        // is fetched.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ProductosCategorizadosList abrirParaPedido() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductosCategorizadosList.class);
        // The extra parent_activity_id 1 opens the picker in the mode these tests use to add to an
        // order; in that mode an accepted quantity finishes the screen.
        intent.putExtra("parent_activity_id", 1);
        return Robolectric.buildActivity(ProductosCategorizadosList.class, intent).setup().get();
    }

    @Test
    public void agregarConCantidadValidaDejaLaLineaEnElPedido() {
        ProductosCategorizadosList pantalla = abrirParaPedido();
        AlertDialog cantidad = pedirCantidad(pantalla);
        ((EditText) Shadows.shadowOf(cantidad).getView()).setText("2");
        // Pressing the positive button is what submits the typed quantity.
        cantidad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Venta pedido = ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual();
        // 2 is within the stock of 10, so exactly one line appears: product 500, quantity 2.0.
        assertEquals(1, pedido.getProductosVenta().size());
        assertEquals(500, pedido.getProductosVenta().get(0).getProducto().getIdConcepto());
        assertEquals(2.0, pedido.getProductosVenta().get(0).getCantidad(), 0.001);
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void unaCantidadMayorAlStockSeRechaza() {
        ProductosCategorizadosList pantalla = abrirParaPedido();
        AlertDialog cantidad = pedirCantidad(pantalla);
        ((EditText) Shadows.shadowOf(cantidad).getView()).setText("11");
        cantidad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("no es válida"));
        Venta pedido = ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual();
        // The order may be null because setup cleared it and the refusal need not create one; an
        // existing order must still have no lines.
        assertTrue(pedido == null || pedido.getProductosVenta().isEmpty());
        assertFalse(pantalla.isFinishing());
    }

    /**
     * A bulk product captured by weight (capture types other than 1 and 2 may be ordered partly):
     * 2.5 kg when the truck holds 2 pieces of 0.5 kg is ordered as 2.5 kg, 5 pieces, at 20 a kg.
     */
    @Test
    public void unPedidoParcialAGranelTomaLoCapturadoComoPeso() {
        ProductosCategorizadosList pantalla = abrirParaPedido();
        // A fresh order is set in the session and also wrapped in the VentaBO given to the
        // listener, so the line it adds shows up through the session.
        Venta pedido = new Venta();
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(pedido);
        ConceptoMovil queso = new ConceptoMovil();
        queso.setIdConcepto(600);
        queso.setNombre("Queso a granel");
        queso.setDescripcion("Queso a granel");
        // The truck holds 2 pieces, the warehouse 10, and the bulk price is 20 a kg.
        queso.setStock(2);
        queso.setStockAlmacen(10);
        queso.setPrecioUnitarioGranel(20);
        EditText peso = new EditText(pantalla);
        peso.setText("2.5");
        // The listener is built and fired directly, without the list UI. 2 * 0.5 is the 1.0 kg on
        // the truck, 3 is a capture type other than 1 and 2, and 0.5 is the weight of one piece;
        // the typed weight of 2.5 kg goes beyond the 1.0 kg held.
        new CantidadClickListener(pantalla, peso, 2 * 0.5, 3, 0.5, queso, 20, 0, 0, 0, new VentaBO(pedido))
                .onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The listener opens a further alert; accepting it lets the partial bulk order go through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        VentaProductoDto linea = ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual().getProductosVenta().get(0);
        // 2.5 kg divided by 0.5 kg a piece gives 5 pieces, and 2.5 kg at 20 a kg gives an amount
        // of 50.
        assertEquals(2.5, linea.getCantidadPeso(), 0.001);
        assertEquals(5.0, linea.getCantidad(), 0.001);
        assertEquals(50.0, linea.getImporte(), 0.001);
    }
}
