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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/** A client's global collection: the amount pays the oldest debt first, then part of the next. */
@RunWith(RobolectricTestRunner.class)
public class CobranzaGlobalActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static PedidoMovil guardarPedido(Context context, int idCliente, double total) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(idCliente);
        pedido.setFolioPedidoMovil("PED-" + idCliente + "-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(total);
        pedido.setTotal(total);
        pedido.setIdMovilPedido((int) new PedidoMovilDaoImpl(context).insert(pedido));
        return pedido;
    }

    @Test
    public void elMontoCubreElPrimerPedidoYParteDelSegundo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil primero = guardarPedido(context, 9, 100);
            PedidoMovil segundo = guardarPedido(context, 9, 300);
            Intent intent = new Intent(context, CobranzaGlobalActivity.class);
            intent.putExtra("idClienteMovil", 9);
            CobranzaGlobalActivity global = Robolectric.buildActivity(CobranzaGlobalActivity.class, intent).setup().get();
            EditText monto = global.findViewById(R.id.txtMontoCobranzaGlobal);
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);

            monto.setText("450");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            assertTrue(String.valueOf(monto.getError()).startsWith("El monto no puede ser mayor al adeudo total"));
            assertEquals(0, abonos.findByCobranza(primero.getIdMovilPedido()).size());

            monto.setText("150");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            Intent recibo = Shadows.shadowOf(global).getNextStartedActivity();
            assertNotNull("global receipt", recibo);
            assertEquals(ReciboCobranzaGlobalActivity.class.getName(), recibo.getComponent().getClassName());
            assertEquals(100, abonos.findByCobranza(primero.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            assertEquals(50, abonos.findByCobranza(segundo.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            int enviados = 0;
            for (int i = 0; i < 100 && enviados < 2; i++) {
                ShadowLooper.idleMainLooper();
                enviados = Collections.frequency(server.getOperacionesRecibidas(), "registraAbonoPedido");
                if (enviados < 2) Thread.sleep(50);
            }
            assertEquals(2, enviados);
        }
    }
}
