/*
 * Tests the older order list, PedidosListActivity, which the main menu does not open under the
 * tested configuration, so each test builds it directly. Four behaviours are checked: paging, the
 * client-and-debt filter, download from the server, and how a downloaded payment is merged with
 * local ones. guardarPedido writes orders and optional payments straight through the DAOs, so the
 * list has known data without a server. The download tests reuse the V2 helpers for syncing and
 * waiting. The "Mostrando" counts show pages of ten orders and a count that grows as pages load.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * The order lists after a login: opened from the main menu they page the stored orders; opened as
 * the client detail does, they keep only that client's orders with a balance.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidosListActivityTest {

    /** The database path is fixed (config/Configuration): the next test starts from an empty one. */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Stores an order worth total for the client, with idServerPedido -1 as the device-side orders
     * in these tests start. When abonado is positive, it also stores one payment with status 1
     * linked to the new local id, leaving a balance of total − abonado. Returns the local id.
     */
    private static int guardarPedido(Context context, int idCliente, double total, double abonado) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(idCliente);
        // nanoTime keeps folios distinct when many orders are stored in one loop.
        pedido.setFolioPedidoMovil("PED-" + idCliente + "-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(total);
        pedido.setTotal(total);
        // insert returns the new row id, which the payment below needs to link to this order.
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        // With zero paid, no payment row is stored and the whole total stays owed.
        if (abonado > 0) {
            CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
            abono.setIdMovilPedido(idPedido);
            abono.setIdCliente(idCliente);
            abono.setFechaAbono(new Date());
            abono.setMontoAbono(abonado);
            abono.setIdEstatus(1);
            new CobranzaAbonoMovilDaoImpl(context).insert(abono);
        }
        return idPedido;
    }

    @Test
    public void elMenuAbreLaListaQuePaginaLosPedidosGuardados() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent intentMenu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // Twelve orders for one client fill one page of ten and leave two for the second page.
            for (int i = 0; i < 12; i++) {
                guardarPedido(context, 1, 100, 0);
            }
            // Only the intent the menu builds is checked; the older list is built directly below.
            Intent intentLista = PasosClientes.opcionDelMenu(intentMenu, R.string.menu_pedidos);
            // evc_version 2 (Configuration) opens the newer list; the earlier one pages the same orders.
            assertEquals(PedidosListActivityV2.class.getName(), intentLista.getComponent().getClassName());

            PedidosListActivity lista = Robolectric.buildActivity(PedidosListActivity.class, new Intent(context, PedidosListActivity.class)).setup().get();
            // Runs pending main-thread work so the count label is filled before it is read.
            ShadowLooper.idleMainLooper();
            TextView mostrando = lista.findViewById(R.id.displaying);
            // The count is cumulative: the first page shows 10 of 12, and siguientePagina adds the
            // remaining 2, giving 12 of 12.
            assertEquals("Mostrando 10 de 12", mostrando.getText().toString());
            lista.siguientePagina();
            assertEquals("Mostrando 12 de 12", mostrando.getText().toString());
        }
    }

    @Test
    public void filtroDeClienteYAdeudosDejaSoloLosPedidosConSaldoDelCliente() {
        Context context = RuntimeEnvironment.getApplication();
        guardarPedido(context, 5, 300, 100);   // client 5, owes 200
        guardarPedido(context, 5, 150, 150);   // client 5, paid
        guardarPedido(context, 6, 80, 0);      // another client
        // Only the mobile client id is set, since the filter is expected to need nothing else from
        // the client.
        ClienteMovil cliente = new ClienteMovil();
        cliente.setIdMovilCliente(5);
        Intent intent = new Intent(context, PedidosListActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", cliente);
        intent.putExtra("filtroCliente", true);
        intent.putExtra("filtroAdeudados", true);

        PedidosListActivity lista = Robolectric.buildActivity(PedidosListActivity.class, intent).setup().get();
        // Of the three orders, only client 5's first one has a balance (300 − 100 = 200). The paid
        // one (150 − 150 = 0) and client 6's order are both dropped.
        assertEquals("Mostrando 1 de 1", ((TextView) lista.findViewById(R.id.displaying)).getText().toString());
    }

    @Test
    public void laListaAnteriorDescargaLosPedidosDelServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The download calls the server, so a session is needed first.
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // The clients come down with the list's sync; an order sent from the device is on the server.
            PedidosListActivityV2 v2 = Robolectric.buildActivity(PedidosListActivityV2.class, new Intent(context, PedidosListActivityV2.class)).setup().get();
            v2.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context, new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente());
            PedidosListActivityV2Test.sincronizar();
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains(pedido.getFolioPedidoMovil()), "order on the server");
            // Emptying the local orders makes the list start at 0 of 0, so the later row can only
            // come from descargaLim.
            new PedidoMovilDaoImpl(context).deleteAll();

            PedidosListActivity lista = Robolectric.buildActivity(PedidosListActivity.class, new Intent(context, PedidosListActivity.class)).setup().get();
            TextView mostrando = lista.findViewById(R.id.displaying);
            assertEquals("Mostrando 0 de 0", mostrando.getText().toString());
            // The calls to getTotalPedidosByEmpleado are counted first, because the earlier sync
            // may already have made some; descargaLim must add exactly one.
            int totales = (int) server.getOperacionesRecibidas().stream().filter("getTotalPedidosByEmpleado"::equals).count();
            lista.descargaLim();
            PedidosListActivityV2Test.esperar(() -> "Mostrando 1 de 1".equals(mostrando.getText().toString()), "orders downloaded");
            assertEquals(totales + 1, server.getOperacionesRecibidas().stream().filter("getTotalPedidosByEmpleado"::equals).count());
            // The only stored row must be the uploaded order, matched by its mobile folio.
            assertEquals(pedido.getFolioPedidoMovil(), new PedidoMovilDaoImpl(context).findAll().get(0).getFolioPedidoMovil());
        }
    }

    @Test
    public void unAbonoDeConsolaSinFolioMovilNoPisaElAbonoDeOtroPedido() throws Exception {
        // The server is seeded with order 1 (folio PEDWEB-11-1), carrying one payment, id 77, of
        // 10 whose folioCobranzaMovil is empty.
        String pedidos = "[{\"idPedido\": 1, \"folioPedido\": \"P-1\", \"consecutivoPedido\": 1, \"folioPedidoMovil\": \"PEDWEB-11-1\", \"idCliente\": 101,"
                + " \"idEmpleadoCreo\": 10, \"idEmpresa\": 1, \"idEstatusPedido\": 1, \"fechaPedido\": \"{hoy} 09:00:00\", \"fechaEntrega\": \"{hoy} 09:00:00\","
                + " \"fechaTentativaPago\": \"{hoy} 09:00:00\", \"comentarios\": \"\", \"tipoMoneda\": \"MXN\", \"etiqueta\": \"NO FACTURADO\", \"subtotal\": 40.0,"
                + " \"total\": 40.0, \"saldoPagado\": 10.0, \"wsItemPedidoConcepto\": [], \"wsItemPedidoImpuesto\": [],"
                + " \"wsItemCobranzaAbono\": [{\"idCobranzaAbono\": 77, \"folioCobranzaMovil\": \"\", \"montoAbono\": 10.0, \"idEstatus\": 1,"
                + " \"idCobranzaMetodoPago\": 1, \"fechaAbono\": \"{hoy} 09:30:00\"}]}]";
        try (SgfensServer server = ServidorConDatos.iniciar("pedidos", pedidos)) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // The order is already on the device; another order holds a payment made on the device.
            PedidoMovil pedido = new PedidoMovil();
            // Same server id and folio as the seeded order, so the download meets an order that
            // already exists on the device.
            pedido.setIdServerPedido(1);
            pedido.setFolioPedidoMovil("PEDWEB-11-1");
            pedido.setFechaPedido(new Date());
            pedido.setFechaEntrega(new Date());
            pedido.setFechaTentativaPago(new Date());
            pedido.setTipoMoneda("MXN");
            pedido.setComentarios("");
            pedido.setTotal(40);
            new PedidoMovilDaoImpl(context).insert(pedido);
            // A second order with a device payment of 75 and its own mobile folio. That payment
            // must survive the download untouched.
            int otro = guardarPedido(context, 1, 100, 0);
            CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
            abono.setIdMovilPedido(otro);
            abono.setFechaAbono(new Date());
            abono.setMontoAbono(75);
            abono.setIdEstatus(1);
            abono.setFolioCobranzaMovil("ABO-LOCAL-1");
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);
            abonos.insert(abono);

            PedidosListActivity lista = Robolectric.buildActivity(PedidosListActivity.class, new Intent(context, PedidosListActivity.class)).setup().get();
            lista.descargaLim();
            // Waits until the server's payment 77 is stored locally.
            PedidosListActivityV2Test.esperar(() -> !abonos.findByDynamicWhere(" id_server_cobranza_abono=77 ").isEmpty(), "payment downloaded");

            // The local payment must still show 75 and still point to the other order. This shows
            // the server payment with an empty mobile folio was stored as its own row, not written
            // over this one.
            CobranzaAbonoMovil local = abonos.findByDynamicWhere(" folio_cobranza_movil='ABO-LOCAL-1' ").get(0);
            assertEquals(75, local.getMontoAbono(), 0.001);
            assertEquals(otro, local.getIdMovilPedido());
        }
    }
}
