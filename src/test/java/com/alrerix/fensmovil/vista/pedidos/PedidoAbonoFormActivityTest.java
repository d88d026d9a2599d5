/*
 * Tests the payment form of an order that already has a server id. An empty amount and an amount
 * above the balance each set an error on the field and store nothing. A valid amount is stored
 * with a server id, is recorded by the stub server, and starts the receipt menu. pedidoEnServidor
 * is public and static so other tests can get an order that already exists on the server.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/**
 * A payment against an order synced to the server, from the form the order list's "Realizar abono"
 * opens: an empty amount or one above the balance is refused; a valid one is registered on the
 * server and opens the payment receipt menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoAbonoFormActivityTest {

    /**
     * Deletes the app database file after each test so payments and orders do not carry over.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Logs in, downloads the clients with the order list's sync and sends a new order of 200 to the server. */
    public static PedidoMovil pedidoEnServidor(SgfensServer server) throws Exception {
        Intent intentMenu = SesionDePrueba.iniciarSesion(server);
        Context context = RuntimeEnvironment.getApplication();
        PedidosListActivityV2 lista = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_pedidos, PedidosListActivityV2.class);
        // The order list's sync downloads the clients; without it, findAll().get(0) below would
        // fail on an empty table.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "order download");
        int idCliente = new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente();
        PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context, idCliente);
        // The order is uploaded in the background, so the test polls until the local row gets a
        // server id above 0.
        PedidosListActivityV2Test.sincronizar();
        PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(context);
        PedidosListActivityV2Test.esperar(() -> pedidos.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() > 0,
                "order id from the server");
        // Reads the order again because the object saved earlier was created before the server id
        // was written.
        return pedidos.findByPrimaryKey(pedido.getIdMovilPedido());
    }

    @Test
    public void elAbonoSeRegistraYAbreElMenuDeImpresion() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidoMovil pedido = pedidoEnServidor(server);
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(context, PedidoAbonoFormActivity.class);
            // The form receives the order under an extra key equal to the DTO's full class name.
            intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedido);
            PedidoAbonoFormActivity form = Robolectric.buildActivity(PedidoAbonoFormActivity.class, intent).setup().get();
            EditText monto = form.findViewById(R.id.txtMontoAbono);
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);

            monto.setText("");
            form.findViewById(R.id.btnRegistrarAbono).performClick();
            assertEquals(form.getString(R.string.abono_monto_vacio), String.valueOf(monto.getError()));
            monto.setText("250");
            form.findViewById(R.id.btnRegistrarAbono).performClick();
            // 250 exceeds the order's total of 200, which is also its whole balance since nothing
            // has been paid.
            assertTrue(String.valueOf(monto.getError()).startsWith("El monto no puede ser mayor al saldo pendiente"));
            // Neither refused amount created a payment row.
            assertEquals(0, abonos.findByCobranza(pedido.getIdMovilPedido()).size());

            monto.setText("80");
            form.findViewById(R.id.btnRegistrarAbono).performClick();
            // The one-element array lets the lambda keep the intent. getNextStartedActivity
            // consumes it, and once it is set the short-circuit stops further calls.
            Intent[] siguiente = new Intent[1];
            PedidosListActivityV2Test.esperar(() -> siguiente[0] != null
                    || (siguiente[0] = Shadows.shadowOf(form).getNextStartedActivity()) != null, "receipt menu");
            assertNotNull("receipt menu", siguiente[0]);
            assertEquals(MenuImpresionAbonoActivity.class.getName(), siguiente[0].getComponent().getClassName());
            List<CobranzaAbonoMovil> guardados = abonos.findByCobranza(pedido.getIdMovilPedido());
            assertEquals(1, guardados.size());
            assertEquals(80, guardados.get(0).getMontoAbono(), 0.001);
            // A server id above 0 shows the payment came back from the server before the menu
            // opened.
            assertTrue(guardados.get(0).getIdServerCobranzaAbono() > 0);
            // The receipt menu is given the local payment id under id_movil_cobranza.
            assertEquals(guardados.get(0).getIdMovilCobranzaAbono(), siguiente[0].getIntExtra("id_movil_cobranza", -1));
            assertTrue(server.getRegistrosJson("abonos").contains("\"montoAbono\":80"));
        }
    }
}
