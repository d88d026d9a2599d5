package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.impresion.ReciboCobranzaGlobalActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/**
 * A client's global collection: the amount pays the oldest debt first, then part of the next; both
 * payments reach the server, each under its own id and order.
 */
@RunWith(RobolectricTestRunner.class)
public class CobranzaGlobalActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void elMontoCubreElPrimerPedidoYParteDelSegundo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // two orders of one client on the server (200 each), sent in one sync
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil primero = PedidoAbonoFormActivityTest.pedidoEnServidor(server);
            PedidoMovil segundo = PedidosListActivityV2Test.guardarPedidoNuevo(context, primero.getIdCliente());
            PedidosListActivityV2Test.sincronizar();
            PedidosListActivityV2Test.esperar(() -> new PedidoMovilDaoImpl(context).findByPrimaryKey(segundo.getIdMovilPedido())
                    .getIdServerPedido() > 0, "second order on the server");
            Intent intent = new Intent(context, CobranzaGlobalActivity.class);
            intent.putExtra("idClienteMovil", primero.getIdCliente());
            CobranzaGlobalActivity global = Robolectric.buildActivity(CobranzaGlobalActivity.class, intent).setup().get();
            EditText monto = global.findViewById(R.id.txtMontoCobranzaGlobal);
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);

            monto.setText("450");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            assertTrue(String.valueOf(monto.getError()).startsWith("El monto no puede ser mayor al adeudo total"));
            assertEquals(0, abonos.findByCobranza(primero.getIdMovilPedido()).size());

            monto.setText("250");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            Intent recibo = Shadows.shadowOf(global).getNextStartedActivity();
            assertNotNull("global receipt", recibo);
            assertEquals(ReciboCobranzaGlobalActivity.class.getName(), recibo.getComponent().getClassName());
            assertEquals(200, abonos.findByCobranza(primero.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            assertEquals(50, abonos.findByCobranza(segundo.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            // both payments (whose mobile folios, taken in the same second, repeat) reach the server: each its own id and order
            PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(context);
            for (PedidoMovil pedido : new PedidoMovil[]{primero, segundo}) {
                PedidosListActivityV2Test.esperar(() -> abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdServerCobranzaAbono() > 0, "payment id");
                String abono = "\"idCobranzaAbono\":" + abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdServerCobranzaAbono()
                        + ",\"idBancoOperacion\":[0-9]+,\"idPedido\":" + pedidos.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() + ",";
                assertTrue(server.getRegistrosJson("abonos"), java.util.regex.Pattern.compile(abono).matcher(server.getRegistrosJson("abonos")).find());
            }
            assertEquals(2, server.getRegistrosJson("abonos").split("idCobranzaAbono").length - 1);
        }
    }
}
