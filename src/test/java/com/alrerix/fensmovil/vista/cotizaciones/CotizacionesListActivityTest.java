/*
 * Checks that the quotation list's sync stores and shows the employee's quotations from the stub
 * server. The order list's sync and the catalog download run first so that clients and products
 * are stored locally. A first sync lists both quotations and their totals. All lines of one
 * quotation are then deleted locally, and a second sync must restore its line tied to the local
 * product. Waits reuse the order list test's polling helper.
 */
package com.alrerix.fensmovil.vista.cotizaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The list's sync downloads the employee's seeded quotations (C-1 of Abarrotes Maria, 100.00; C-2 of
 * Miscelanea Lucy, 250.00) of the clients on the device and shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class CotizacionesListActivityTest {

    /** The database path is fixed (config/Configuration): the next test starts from an empty one. */
    @After
    public void borrarBaseDeDatos() {
        // Deletes the file at the configured repository and name.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** A second sync adds a server line that the stored quotation lacks under that quotation, with the local product. */
    @Test
    public void laSincronizacionDescargaLasCotizacionesDelVendedor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The clients come down with the order list's sync, the products with the catalog's.
            PedidosListActivityV2 pedidos = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            // Syncing the order list is what stores the clients the quotations belong to.
            pedidos.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            // The test waits until the server logs the orders request, so the clients are stored
            // before the quotations are asked for.
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            Context context = RuntimeEnvironment.getApplication();
            // The catalog download stores the products that the quotation lines refer to.
            PromocionesVentaTest.bajarProductos(server, new Intent(context, MenuPrincipal.class));

            CotizacionesListActivity lista = PasosUtilidades.opcionDelMenu(new Intent(context, MenuPrincipal.class),
                    R.string.menu_cotizaciones, CotizacionesListActivity.class);
            TextView mostrando = lista.findViewById(R.id.displaying);
            // Before any sync the counter shows no quotations.
            assertEquals("Mostrando 0 de 0", mostrando.getText().toString());
            // The sync item is handled by this activity, so onOptionsItemSelected returns true.
            assertTrue(lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_cotizaciones)));
            // The sync runs in the background, so the test polls the counter until both quotations
            // are shown.
            PedidosListActivityV2Test.esperar(() -> "Mostrando 2 de 2".equals(mostrando.getText().toString()), "quotations listed");
            assertEquals(2, lista.getListAdapter().getCount());
            // The stored totals add up to 100 + 250 = 350.
            assertEquals(350.0, new CotizacionMovilDaoImpl(context).findByDynamicWhere(" folio_cotizacion IN ('C-1','C-2')")
                    .stream().mapToDouble(CotizacionMovil::getTotal).sum(), 0.001);

            // Local id of the product whose server id is 502; the restored line must point to it.
            int idHielo = new ConceptoMovilBO(context).findByServerConcepto(502).getIdMovilConcepto();
            // Local id of the quotation stored with server id 1.
            int idC1 = new CotizacionMovilDaoImpl(context).findByIdServerCotizacion(1).getIdMovilCotizacion();
            CotizacionProductoMovilDaoImpl partidas = new CotizacionProductoMovilDaoImpl(context);
            // Every stored line of that quotation is deleted, so it lacks the server's line.
            for (CotizacionProductoMovil partida : partidas.findByDynamicWhere(" id_movil_cotizacion=" + idC1)) {
                partidas.delete(partida);
            }
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync_cotizaciones));
            // Polls until the second sync has stored a line for that quotation again.
            PedidosListActivityV2Test.esperar(() -> !partidas.findByDynamicWhere(" id_movil_cotizacion=" + idC1).isEmpty(), "line added to C-1");
            CotizacionProductoMovil partida = partidas.findByDynamicWhere(" id_movil_cotizacion=" + idC1).get(0);
            // The restored line refers to the local product id, not the server id, and keeps its
            // subtotal of 100.0.
            assertEquals(idHielo, partida.getIdMovilConcepto());
            assertEquals(100.0, partida.getSubtotal(), 0.001);
        }
    }
}
