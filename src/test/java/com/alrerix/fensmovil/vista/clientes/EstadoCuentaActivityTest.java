/*
 * Sets up one owed order through PedidoAbonoFormActivityTest's helper, which takes the stub
 * server, and inserts a fully paid order for the same client directly into the database. It then
 * opens the statement screen by the client's mobile id. The list and the global debt label fill
 * asynchronously, the label after the server's MontoEstadoCuentaCliente operation, so each has its
 * own polling loop. Finally the collection button is pressed and the intent it queues is checked,
 * and the database file is deleted after the test.
 */
package com.alrerix.fensmovil.vista.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.pedidos.CobranzaGlobalActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivityTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;

/**
 * A client's account statement lists only the orders still owed (a fully paid one is left out),
 * shows the global debt the server reports for the client, and leads to the client's global
 * collection.
 */
@RunWith(RobolectricTestRunner.class)
public class EstadoCuentaActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void muestraLosPedidosAdeudadosYLlevaALaCobranzaGlobal() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidoMovil adeudado = PedidoAbonoFormActivityTest.pedidoEnServidor(server);
            Context context = RuntimeEnvironment.getApplication();
            // Total 90 and amount paid 90 leave a balance of 90 − 90 = 0, so this order must not
            // appear in the list.
            PedidoMovil pagado = new PedidoMovil();
            pagado.setIdServerPedido(-1);
            pagado.setIdCliente(adeudado.getIdCliente());
            pagado.setFolioPedidoMovil("PAGADO-" + System.nanoTime());
            pagado.setFechaPedido(new Date());
            pagado.setFechaEntrega(new Date());
            pagado.setFechaTentativaPago(new Date());
            pagado.setTipoMoneda("MXN");
            pagado.setComentarios("");
            pagado.setSubtotal(90);
            pagado.setTotal(90);
            pagado.setSaldoPagado(90);
            pagado.setIdEstatusPedido(1);
            pagado.setActivo((short) 1);
            new PedidoMovilDaoImpl(context).insert(pagado);

            Intent intent = new Intent(context, EstadoCuentaActivity.class);
            intent.putExtra("idClienteMovil", adeudado.getIdCliente());
            EstadoCuentaActivity estado = Robolectric.buildActivity(EstadoCuentaActivity.class, intent).setup().get();
            // Polls for up to 100 rounds of 25 ms until the adapter has its first row.
            for (int i = 0; i < 100 && estado.getListAdapter().getCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(1, estado.getListAdapter().getCount());
            assertEquals(adeudado.getFolioPedidoMovil(), ((PedidoMovil) estado.getListAdapter().getItem(0)).getFolioPedidoMovil());
            TextView adeudoGlobal = estado.findViewById(R.id.lblAdeudoGlobal);
            // The label gets the "Adeudo global: " prefix only once the server's amount arrives,
            // so the loop waits on that prefix.
            for (int i = 0; i < 100 && !adeudoGlobal.getText().toString().startsWith("Adeudo global: "); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertTrue(server.getOperacionesRecibidas().contains("MontoEstadoCuentaCliente"));
            String adeudo = adeudoGlobal.getText().toString();
            // The expected amount is the owed order's total minus its amount paid, formatted with
            // Converter.doubleToStringFormatMexico. The label must end with a space followed by
            // that text.
            assertTrue(adeudo, adeudo.startsWith("Adeudo global: ")
                    && adeudo.endsWith(" " + Converter.doubleToStringFormatMexico(adeudado.getTotal() - adeudado.getSaldoPagado())));

            estado.findViewById(R.id.btnCobranzaGlobal).performClick();
            Intent global = Shadows.shadowOf(estado).getNextStartedActivity();
            // The click may queue more than one intent, so the loop discards intents until one
            // targets CobranzaGlobalActivity. An intent without a component counts as no match,
            // and the result is null if the queue runs out.
            while (global != null && !CobranzaGlobalActivity.class.getName().equals(global.getComponent() == null ? null : global.getComponent().getClassName()))
                global = Shadows.shadowOf(estado).getNextStartedActivity();
            assertTrue("global collection", global != null);
            // The global collection screen gets the same client id under the same "idClienteMovil"
            // key.
            assertEquals(adeudado.getIdCliente(), global.getIntExtra("idClienteMovil", -1));
        }
    }
}
