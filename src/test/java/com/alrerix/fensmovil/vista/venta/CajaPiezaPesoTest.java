/*
 * Tests order-line quantity editing under Robolectric, with products written straight into the
 * local catalogue table and a stub server for the session. Each test logs in a seller configured
 * for one line per product, opens a new order for a saved client and adds products through a
 * catalogue screen and a quantity dialog. It then brings the order back with pause and resume and
 * waits for the expected line count and total. The box test checks the stock limit in boxes and
 * the box-to-piece conversion. The bulk test checks a fractional quantity at the bulk price, and
 * that a line sold by weight offers no quantity edit. After each test the session's order is
 * cleared and the database deleted.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.CapturaPedidoTest.escribir;
import static com.alrerix.fensmovil.vista.venta.CapturaPedidoTest.total;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** Order capture: a line sold by the box edited in boxes, and bulk products edited or sold by weight. */
@RunWith(RobolectricTestRunner.class)
public class CajaPiezaPesoTest {

    /**
     * The session's order and the database file are both reset, so no line or product outlives
     * this test.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** A product as the catalog download stores it (weight kept only with weight and unit stock). */
    private static void guardarProducto(int id, String nombre, double precio, double stock, double pesoStock, double pesoPieza,
                                        double precioGranel, int cajaPieza, double piezasCaja, double precioCaja) {
        ConceptoMovil p = new ConceptoMovil();
        p.setIdConcepto(id);
        p.setNombre(nombre);
        p.setDescripcion(nombre);
        p.setMarca("Generica");
        p.setPrecio(precio);
        p.setStock(stock);
        p.setPesoStock(pesoStock);
        // For example, the bean product (stock 10, pesoStock 0) stores 0 and sells in units, while
        // the cheese (stock 10, pesoStock 5) stores 0.5 per piece.
        p.setPesoProducto(pesoStock > 0 && stock > 0 ? pesoPieza : 0.0);
        // pesoPieza is always stored as the additional weight, so the bean product keeps 1 here
        // even though its product weight is 0.
        p.setPesoAdicional(pesoPieza);
        p.setPrecioUnitarioGranel(precioGranel);
        // cajaPieza 1 turns on box selling, desglose_piezas holds the pieces per box, and
        // precioPieza receives the box price argument.
        p.setVentaCajaPieza(cajaPieza);
        p.setDesglose_piezas(piezasCaja);
        p.setPrecioPieza(precioCaja);
        p.setEstatus(1);
        new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(p);
    }

    /**
     * The lines of the order held in the session, the same list the order screen edits.
     */
    private static List<VentaProductoDto> lineas() {
        return ((DatosSesion) RuntimeEnvironment.getApplication()).getPedidoActual().getProductosVenta();
    }

    /** The quick actions of the order's line at this row. */
    private static PopupWindow acciones(PedidoNuevoProActivity pedido, int fila) {
        ListView lv = pedido.getListView();
        // performItemClick needs a row view, so a fresh one is taken from the adapter and no
        // layout pass is required.
        lv.performItemClick(pedido.getListAdapter().getView(fila, null, lv), fila, fila);
        return Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow();
    }

    /** In the plain catalog, taps Agregar on the product with this name and types the quantity. */
    private static void pedir(ProductosListProActivity lista, String nombre, String cantidad) {
        ListView filas = lista.getListView();
        int fila = 0;
        while (!nombre.equals(((ConceptoMovil) filas.getAdapter().getItem(fila)).getNombre())) fila++;
        filas.performItemClick(filas.getAdapter().getView(fila, null, filas), fila, fila);
        accion(Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow(), lista.getString(R.string.catalogo_agregar));
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the dialog's click handling completes before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unaLineaDeCajasSeModificaEnCajasDentroDelStockDeCajas() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654"),   // one line per product
                    R.id.cbMostrarProductosCat);
            // 60 pieces at 12 a box: 5 boxes; 15.00 a piece, 150.00 a box
            guardarProducto(600, "Refresco 600 ml", 15, 60, 0, 0, 0, 1, 12, 150);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();

            pedido.findViewById(R.id.lblAgregar).performClick();
            Intent intent = Shadows.shadowOf(pedido).getNextStartedActivityForResult().intent;
            assertEquals(ProductosCategorizadosList.class.getName(), intent.getComponent().getClassName());
            ProductosCategorizadosList lista = Robolectric.buildActivity(ProductosCategorizadosList.class, intent).setup().get();
            ((EditText) lista.findViewById(R.id.search_box)).setText("Refresco");
            RecyclerView filas = lista.findViewById(R.id.recyclerProductos);
            // measure(0, 0) asks for an unspecified size; the 1600-pixel-tall layout then gives
            // the filtered row a view holder at position 0.
            filas.measure(0, 0);
            filas.layout(0, 0, 480, 1600);
            filas.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lyBase).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnAgregarPedido).performClick();
            // Chooses the box unit, then types 2 and confirms with the Agregar caption.
            pulsar("Caja");
            escribir("2", lista.getString(R.string.catalogo_agregar));
            assertTrue(lista.isFinishing());

            c.pause().resume();
            // 2 boxes x 150.00 = 300.00 on a single line; type 1 is the value the box line
            // carries.
            esperar(() -> pedido.getListAdapter().getCount() == 1 && total() == 300.0, "2 boxes x 150.00, total " + total());
            assertEquals(1, lineas().get(0).getTipo());

            accion(acciones(pedido, 0), "Modificar Cantidad");
            escribir("6", "Modificar");             // only 5 boxes in stock: nothing changes
            assertEquals(2.0, lineas().get(0).getCantidad(), 0.001);

            accion(acciones(pedido, 0), "Modificar Cantidad");
            escribir("3", "Modificar");
            VentaProductoDto linea = lineas().get(0);
            assertEquals(3.0, linea.getCantidad(), 0.001);
            // 3 boxes x 12 pieces = 36 pieces, and the amount is 3 x 150.00 = 450.00.
            assertEquals(36.0, linea.getPiezas(), 0.001);
            assertEquals(450.0, linea.getImporte(), 0.001);
            esperar(() -> total() == 450.0, "3 boxes x 150.00, total " + total());
        }
    }

    @Test
    public void granelSeModificaConCantidadFraccionariaYLoPesadoNoCambiaCantidad() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654");   // one line per product
            // no weight stock: sold in units, its bulk price 40.00 a kg
            guardarProducto(601, "Frijol", 45, 10, 0, 1, 40, 0, 0, 0);
            // weight stock: sold by weight, 0.5 kg a piece at 160.00 a kg
            guardarProducto(602, "Queso Oaxaca", 90, 10, 5, 0.5, 160, 0, 0, 0);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();

            pedir(catalogo(pedido), "Frijol", "2");
            c.pause().resume();
            // Sold in units at first: 2 x 45.00 = 90.00.
            esperar(() -> pedido.getListAdapter().getCount() == 1 && total() == 90.0, "2 x 45.00, total " + total());
            accion(acciones(pedido, 0), "Modificar Cantidad");
            escribir("2.5", "Modificar");
            // The fractional quantity is priced at the bulk rate: 2.5 x 40.00 = 100.00, replacing
            // the 90.00.
            esperar(() -> total() == 100.0, "2.5 kg x 40.00, total " + total());
            assertEquals(2.5, lineas().get(0).getCantidad(), 0.001);

            pedir(catalogo(pedido), "Queso Oaxaca", "4");
            c.pause().resume();
            // 4 pieces x 0.5 kg = 2 kg at 160.00 = 320.00, plus 100.00 gives 420.00, and the line
            // records those 2 kg as its weight quantity.
            esperar(() -> pedido.getListAdapter().getCount() == 2 && total() == 420.0, "4 x 0.5 kg x 160.00 more, total " + total());
            assertEquals(2.0, lineas().get(1).getCantidadPeso(), 0.001);
            // All action titles of the second line's popup are gathered into one string, which
            // both checks print on failure.
            String titulos = textos(acciones(pedido, 1).getContentView().findViewById(R.id.quickaction_tracks), new StringBuilder()).toString();
            assertTrue(titulos, titulos.contains("Quitar de Pedido"));
            assertFalse(titulos, titulos.contains("Modificar Cantidad"));
        }
    }
}
