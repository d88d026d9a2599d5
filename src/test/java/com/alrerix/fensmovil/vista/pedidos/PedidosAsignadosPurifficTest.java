/*
 * Checks that assigned orders come down from the server. An order is created and uploaded exactly
 * as in the invoicing test, every local order is deleted, and the tracking screen's "Pedidos
 * asignados" item must store it again. The order is matched by its mobile folio, which survives
 * the round trip. Its total and its single product line are compared with what guardarPedidoNuevo
 * stored: two units at 100. Each step waits for the previous result because sync and download
 * finish asynchronously.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.List;

/**
 * The orders the shipping partner assigned to the employee come down from the server and are
 * stored on the device with their lines, from the tracking list's "Pedidos asignados".
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosAsignadosPurifficTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void losPedidosAsignadosSeDescarganConSusProductos() throws Exception {
        // The server lives only inside this block and is closed when it ends.
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            Context context = RuntimeEnvironment.getApplication();
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context,
                    new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente());
            PedidosListActivityV2Test.sincronizar();
            // Two waits are needed: the first shows the server received the folio, the second that
            // the upload's reply was written back as the local server id.
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains(pedido.getFolioPedidoMovil()), "order on the server");
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
            PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() > 0, "server id stored");
            // With the local table empty, any order found later can only have come from the
            // assigned-orders download, not from the earlier insert.
            locales.deleteAll();

            // Back in the main menu: the tracking list's "Pedidos asignados".
            ListaPedidosTracking tracking = PasosUtilidades.opcionDelMenu(new Intent(context, MenuPrincipal.class),
                    R.string.menu_tracking, ListaPedidosTracking.class);
            // clickMenuItem returns whether the activity handled the item, so a false result means
            // the tracking screen ignored "Pedidos asignados".
            assertTrue(Shadows.shadowOf(tracking).clickMenuItem(R.id.menu_tracking_pedidos_asignados));
            // Matches on folio and also requires a positive server id, so only a row written by
            // the download passes.
            PedidosListActivityV2Test.esperar(() -> locales.findAll().stream()
                    .anyMatch(p -> pedido.getFolioPedidoMovil().equals(p.getFolioPedidoMovil()) && p.getIdServerPedido() > 0), "assigned order stored");
            assertTrue(server.getOperacionesRecibidas().contains("getPedidosByEmpleadoPuriffic"));
            PedidoMovil bajado = locales.findAll().stream().filter(p -> pedido.getFolioPedidoMovil().equals(p.getFolioPedidoMovil())).findFirst().get();
            // 200 is 2 × 100 from guardarPedidoNuevo; the delta allows for floating-point
            // rounding.
            assertEquals(200, bajado.getTotal(), 0.001);
            // The lines are looked up by the new local id, because the downloaded order is a fresh
            // row after deleteAll.
            List<?> lineas = new PedidoProductoMovilDaoImpl(context).findByDynamicWhere(" id_movil_pedido=" + bajado.getIdMovilPedido());
            assertEquals(1, lineas.size());
        }
    }
}
