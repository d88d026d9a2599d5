/*
 * Saves orders straight into the local database, opens the return screens through Robolectric,
 * answers their dialogs by hand, then checks the return rows, payments and stock the screens
 * stored. Each test starts its own stub server and session, and the database file is deleted after
 * every test so ids and rows do not leak into the next one. Helpers from the list and free-return
 * tests supply the product, the order with payment state and the dialog presses, while the helpers
 * here poll the looper, pick dialog items and find edit fields.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.devolucion.Datasource;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Return from a stored order: a line's quantity is set through the screen's dialogs (more than was
 * sold is refused) and Devolver stores the devolucion_movil rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionesActivityTest {

    @After
    public void borrarBaseDeDatos() {
        // Deleting the whole file at the configured path means the next test starts without the
        // orders and returns saved here.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    static PedidoMovil guardarPedidoConProducto(Context context, int idCliente, double cantidad, double precio) {
        PedidoMovil pedido = new PedidoMovil();
        // A negative server id leaves the order with no server counterpart.
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(idCliente);
        // nanoTime keeps folios distinct when one test saves several orders.
        pedido.setFolioPedidoMovil("PED-DEV-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        // Subtotal and total equal the single line, e.g. 3 × 50 = 150.
        pedido.setSubtotal(cantidad * precio);
        pedido.setTotal(cantidad * precio);
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        pedido.setIdMovilPedido(idPedido);
        PedidoProductoMovil pp = new PedidoProductoMovil();
        pp.setIdMovilPedido(idPedido);
        // The line points at the product the list tests use, by both its server and local concept
        // ids, so stock changes can be read back from that product.
        com.alrerix.fensmovil.dto.ConceptoMovil c = DevolucionesListActivityTest.producto(context);
        pp.setIdServerConcepto(c.getIdConcepto());
        pp.setIdMovilConcepto(c.getIdMovilConcepto());
        pp.setCantidad(cantidad);
        pp.setPrecioUnitario(precio);
        pp.setDescripcion("Bateria 12V");
        // Stored with the return flag at 0, as a sold line.
        pp.setIsDevolucion(0);
        new PedidoProductoMovilDaoImpl(context).insert(pp);
        return pedido;
    }

    static void esperar(java.util.function.BooleanSupplier hecho) throws InterruptedException {
        // Idles the main looper and sleeps 50 ms per round, up to 100 rounds (about 5 s); a
        // condition that is never true simply waits the full time.
        for (int i = 0; i < 100 && !hecho.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A final idle runs whatever was posted after the condition turned true.
        ShadowLooper.idleMainLooper();
    }

    public static void elegir(int indice) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the given row of the latest dialog's list, then idles so the dialog it leads to
        // is shown before the next step.
        Shadows.shadowOf(d.getListView()).performItemClick(indice);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search of the view tree returning the first EditText found, or null when there
     * is none.
     */
    public static EditText campo(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = campo(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Answers the quantity dialog of the line (Apto, "No vendido") with the given text. */
    static void capturarCantidad(DevolucionesActivity a, DevolucionProductoMovil item, String cantidad) {
        a.devolucion(0, item);
        elegir(0);     // Apto
        elegir(1);     // No vendido
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The quantity field is the first EditText under the dialog's decor view.
        campo(dialogo.getWindow().getDecorView()).setText(cantidad);
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void devolucionDeUnPedidoRechazaMasDeLoVendidoYGuardaLasFilas() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil pedido = guardarPedidoConProducto(context, 1, 3, 50);
            // The order list's "Devolucion" action opens the return screen.
            com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2 pedidos = Robolectric.buildActivity(
                    com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2.class).setup().get();
            // Calls the list's action directly and takes the intent it started, so the return
            // screen gets the same extras the app sends.
            pedidos.devolucionCambio(pedido);
            Intent intent = Shadows.shadowOf(pedidos).getNextStartedActivity();
            DevolucionesActivity a = Robolectric.buildActivity(DevolucionesActivity.class, intent).setup().get();
            ListView lista = a.getListView();
            // The list fills after the screen is set up; waiting for a first item avoids reading
            // an empty adapter.
            esperar(() -> lista.getAdapter().getCount() > 0);
            assertEquals(1, lista.getAdapter().getCount());
            DevolucionProductoMovil item = (DevolucionProductoMovil) lista.getAdapter().getItem(0);

            // 5 is more than the 3 sold, so the screen refuses it with the toast below.
            capturarCantidad(a, item, "5");
            assertEquals("La devolución excede a la cantidad del artículo en ticket!", ShadowToast.getTextOfLatestToast());

            // 2 is within the 3 sold, so it is kept on the item as apto.
            capturarCantidad(a, item, "2");
            assertEquals(2.0, item.getApto(), 0.001);

            int antes = new DevolucionMovilDaoImpl(context).findByWhere(" id_movil_pedido=" + pedido.getIdMovilPedido()).size();
            assertEquals(0, antes);
            a.btnDevolver_click(null);
            // A condition that is never true waits the full ~5 s, giving the save time to finish
            // before the table is read.
            esperar(() -> false);
            List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByWhere(" id_movil_pedido=" + pedido.getIdMovilPedido());
            // Exactly one return row for this order, carrying the apto quantity 2.
            assertEquals(1, devs.size());
            assertEquals(2.0, devs.get(0).getApto(), 0.001);

        }
    }

    /** The return rows asked for a second order are that order's lines, not the first one's. */
    @Test
    public void lasFilasDeDevolucionDeUnSegundoPedidoSonLasSuyas() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil primero = guardarPedidoConProducto(context, 1, 3, 50);
            PedidoMovil segundo = guardarPedidoConProducto(context, 1, 2, 50);
            // Asking first for the first order and then for the second shows the datasource
            // answers with the second order's own line (quantity 2), not rows kept from the
            // earlier getInstance call.
            Datasource.getInstance(context, primero.getIdMovilPedido(), primero.getIdServerPedido(), 1);
            Datasource filas = Datasource.getInstance(context, segundo.getIdMovilPedido(), segundo.getIdServerPedido(), 1);
            assertEquals(segundo.getIdMovilPedido(), filas.getData().get(0).getIdMovilPedido());
            assertEquals(2.0, filas.getData().get(0).getCantidad(), 0.001);
        }
    }

    /**
     * A weighed line (sold in KG) returned as apto adds the weight to the product, also when the
     * product has no stored weight yet (its piece stock then stays as it was).
     */
    @Test
    public void devolucionEnKgDeUnProductoSinPesoEnStockSumaElPeso() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil pedido = guardarPedidoConProducto(context, 1, 3, 50);
            PedidoProductoMovilDaoImpl ppDao = new PedidoProductoMovilDaoImpl(context);
            PedidoProductoMovil pp = ppDao.findByDynamicWhere(" id_movil_pedido=" + pedido.getIdMovilPedido()).get(0);
            // A weight of 3 on the sold line makes it the weighed (KG) case this test needs.
            pp.setCantidadPeso(3);
            ppDao.update(pp);
            com.alrerix.fensmovil.dto.ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            double stockAntes = c.getStock();
            // The product starts with no stored weight, the case under test.
            assertEquals(0.0, c.getPesoStock(), 0.001);

            // Returning 2 as apto adds 2 to the product's weight stock, while the piece stock must
            // stay at stockAntes.
            DevolucionesListActivityTest.devolver(context, pedido, "2");
            c = DevolucionesListActivityTest.producto(context);
            assertEquals(stockAntes, c.getStock(), 0.001);
            assertEquals(2.0, c.getPesoStock(), 0.001);
        }
    }

    /**
     * After the return of a paid order, "Devolver" pays the client cash out of what is in his
     * favour: a cash-refund payment (method 10) is stored and spread on the return.
     */
    @Test
    public void alTerminarLaDevolucionSeDevuelveEfectivoAlCliente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil pedido = DevolucionesListActivityTest.guardarPedido(context, DevolucionesListActivityTest.producto(context), -1, 3);
            // The paid amount is set on the order object handed to devolver, making it fully paid
            // so the return leaves an amount in the client's favour.
            pedido.setSaldoPagado(pedido.getTotal());
            DevolucionesActivity a = DevolucionesListActivityTest.devolver(context, pedido, "2");
            // Buttons are pressed by their labels: Continuar, then Devolver, which opens the
            // amount dialog.
            DevolucionesLibreActivityTest.pulsar("Continuar");
            DevolucionesLibreActivityTest.pulsar("Devolver");
            AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
            // 30 is the cash handed back; it is checked on both the stored payment and the return
            // row.
            campo(dialogo.getWindow().getDecorView()).setText("30");
            dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // The receipt screen's intent carries the local id of the payment just stored.
            Intent recibo = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity.class.getName(), recibo.getComponent().getClassName());
            com.alrerix.fensmovil.dto.CobranzaAbonoMovil pago = new com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl(context)
                    .findByPrimaryKey(recibo.getIntExtra("id_movil_cobro", -1));
            assertEquals(30.0, pago.getMontoAbono(), 0.001);
            assertEquals(10, pago.getIdCobranzaMetodoPago());
            // The return row is looked up by the order's local id.
            DevolucionMovil dev = new DevolucionMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido()).get(0);
            assertEquals(30.0, dev.getDevolucionEfectivo(), 0.001);
        }
    }
}
