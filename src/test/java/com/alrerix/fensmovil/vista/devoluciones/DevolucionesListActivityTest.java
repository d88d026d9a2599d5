/*
 * Covers the returns list. Stored orders get a return, and the list row shows the cash in the
 * client's favour. The list's sync hands pending returns to the sync service in one batch under
 * "devs". A row deleted on the device comes back from the server on the next sync. The static
 * helpers producto, guardarPedido and devolver also set up the other return tests.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ResourceManager;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import com.alrerix.fensmovil.config.Configuration;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Date;
import java.util.List;

/**
 * Returns list: a return made on an order shows in the list with the cash owed; the list's sync
 * sends it through the sync service ("devs") and downloads the server's returns back.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionesListActivityTest {

    /**
     * Removes the database file so each test starts empty.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** A catalogue product as the product download stores it (server id 500 of the seeded data). */
    public static ConceptoMovil producto(Context context) {
        ConceptoMovilDaoImpl dao = new ConceptoMovilDaoImpl(context);
        ConceptoMovil c = dao.findByPrimaryKeyServer("id_server_concepto=", 500);
        if (c == null) {
            c = new ConceptoMovil();
            c.setIdConcepto(500);
            c.setNombre("Agua 20 L");
            c.setDescripcion("Agua 20 L");
            c.setPrecio(35);
            c.setEstatus(1);
            dao.insert(c);
            // Reread after insert so the returned object carries the mobile id the insert
            // assigned.
            c = dao.findByPrimaryKeyServer("id_server_concepto=", 500);
        }
        return c;
    }

    /** An order of the product, as the sale screens store it once sent. */
    static PedidoMovil guardarPedido(Context context, ConceptoMovil c, int idServerPedido, double cantidad) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(idServerPedido);
        pedido.setIdCliente(1);
        pedido.setFolioPedidoMovil("PED-DEV-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(cantidad * c.getPrecio());
        pedido.setTotal(cantidad * c.getPrecio());
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        pedido.setIdMovilPedido(idPedido);
        PedidoProductoMovil pp = new PedidoProductoMovil();
        pp.setIdMovilPedido(idPedido);
        pp.setIdServerConcepto(c.getIdConcepto());
        pp.setIdMovilConcepto(c.getIdMovilConcepto());
        pp.setCantidad(cantidad);
        pp.setPrecioUnitario(c.getPrecio());
        pp.setDescripcion(c.getNombre());
        pp.setIsDevolucion(0);
        new PedidoProductoMovilDaoImpl(context).insert(pp);
        return pedido;
    }

    /** Returns cantidad of the order's only line through DevolucionesActivity. */
    static DevolucionesActivity devolver(Context context, PedidoMovil pedido, String cantidad) throws Exception {
        Intent intent = new Intent(context, DevolucionesActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedido);
        intent.putExtra("tipoDevolucion", "1");
        DevolucionesActivity a = Robolectric.buildActivity(DevolucionesActivity.class, intent).setup().get();
        ListView lista = a.getListView();
        DevolucionesActivityTest.esperar(() -> lista.getAdapter().getCount() > 0);
        DevolucionProductoMovil item = (DevolucionProductoMovil) lista.getAdapter().getItem(0);
        DevolucionesActivityTest.capturarCantidad(a, item, cantidad);
        a.btnDevolver_click(null);
        DevolucionesActivityTest.esperar(() -> false);
        return a;
    }

    /**
     * Fails unless the order has exactly one return, so finding a second row shows a duplicate.
     */
    private static DevolucionMovil unica(Context context, PedidoMovil pedido) {
        List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido());
        assertEquals(1, devs.size());
        return devs.get(0);
    }

    /**
     * Builds the list row of the order and returns its view with the given id, or null while the
     * order is not listed.
     */
    private static TextView fila(DevolucionesListActivity lista, PedidoMovil pedido, int idTexto) {
        ListView lv = lista.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PedidoMovil && ((PedidoMovil) o).getIdMovilPedido() == pedido.getIdMovilPedido()) {
                return lv.getAdapter().getView(i, null, lv).findViewById(idTexto);
            }
        }
        return null;
    }

    @Test
    public void laListaMuestraLaDevolucionLaEnviaYLaDescarga() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // Returns left pending by other tests count as sent, so this one is in the next batch.
            ContentValues enviada0 = new ContentValues();
            enviada0.put("nuevo", 0);
            enviada0.put("modificado", 0);
            SQLiteDatabase bd = ResourceManager.getConnection();
            bd.update("devolucion_movil", enviada0, "nuevo=1 OR modificado=1", null);
            ResourceManager.close(bd);
            ConceptoMovil c = producto(context);
            // A server order id in the range 700000 to 799999, taken from the clock so it is
            // unlikely to clash with orders already on the server.
            int idServerPedido = 700000 + (int) (System.nanoTime() % 100000);
            PedidoMovil pedido = guardarPedido(context, c, idServerPedido, 3);
            // 2 returned of 3 at 35 leaves 2 × 35 = 70 in the client's favour.
            devolver(context, pedido, "2");
            DevolucionMovil dev = unica(context, pedido);
            assertEquals(1, dev.getNuevo());
            // A second return, so the sync has two to send in one batch.
            PedidoMovil otro = guardarPedido(context, c, idServerPedido + 1, 1);
            devolver(context, otro, "1");

            DevolucionesListActivity lista = PasosUtilidades.opcionDelMenu(menu, R.string.menu_devoluciones, DevolucionesListActivity.class);
            DevolucionesActivityTest.esperar(() -> fila(lista, pedido, R.id.textView4) != null);
            assertEquals("Efectivo a favor: $70.00", fila(lista, pedido, R.id.textView4).getText().toString());

            // Sync: after the download, the pending returns go to the sync service ("devs"), which sends both at once.
            while (Shadows.shadowOf(lista).getNextStartedService() != null) {
                // the services started before (the menu's, the return screen's)
            }
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_devoluciones));
            DevolucionesActivityTest.esperar(() -> Shadows.shadowOf(lista).peekNextStartedService() != null);
            Intent sync = Shadows.shadowOf(lista).getNextStartedService();
            // "devs" tells the service to send only the returns.
            assertEquals("devs", sync.getStringExtra("forzarActualizacion"));
            // The recorded service is run by hand, since Robolectric does not start it.
            Robolectric.buildService(SyncPedidosAndCobranzaService.class, sync).create().startCommand(0, 1);
            // Both returns reach nuevo 0 after a single run of the service, so they were sent in
            // one batch.
            DevolucionesActivityTest.esperar(() -> unica(context, pedido).getNuevo() == 0 && unica(context, otro).getNuevo() == 0);
            DevolucionMovil enviada = unica(context, pedido);
            assertEquals(0, enviada.getNuevo());
            assertEquals(0, unica(context, otro).getNuevo());
            JsonObject recibida = null;
            // Matches the server record to the return by the server id it received on upload.
            for (JsonElement d : JsonParser.parseString(server.getRegistrosJson("devoluciones")).getAsJsonArray()) {
                if (d.getAsJsonObject().get("idPedidoDevolucion").getAsLong() == enviada.getIdServerDevolucion()) {
                    recibida = d.getAsJsonObject();
                }
            }
            assertNotNull(recibida);
            assertEquals(idServerPedido, recibida.get("idPedido").getAsInt());
            assertEquals(2.0, recibida.get("aptoVenta").getAsDouble(), 0.001);
            // The server got the 2 units returned and the 70.0 owed.
            assertEquals(70.0, recibida.get("montoResultante").getAsDouble(), 0.001);

            // A device without the row gets it back from the server on the next sync.
            SQLiteDatabase db = ResourceManager.getConnection();
            // Exactly one row must be deleted, leaving the order with no local return.
            assertEquals(1, db.delete("devolucion_movil", "id_movil_devolucion=?", new String[]{String.valueOf(enviada.getIdMovilDevolucion())}));
            ResourceManager.close(db);
            // This sync does not run the service here, so bringing the row back is the list's
            // download step.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_devoluciones));
            DevolucionesActivityTest.esperar(() -> new DevolucionMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido()).size() == 1);
            DevolucionMovil descargada = unica(context, pedido);
            // The downloaded row keeps the server id and the 70.0 amount.
            assertEquals(enviada.getIdServerDevolucion(), descargada.getIdServerDevolucion());
            assertEquals(70.0, descargada.getMontoResultant(), 0.001);
        }
    }
}
