/*
 * End-to-end Robolectric test against the SgfensServer stub. It logs in as a seeded supervisor,
 * downloads the clients through ClientesListProActivityTest.abrirYDescargar, and syncs the order
 * list. It then walks from the client's detail to the account statement to the global collection,
 * building each activity from the intent the previous one started. The TabHostReal and TabSpecReal
 * shadows are set for this test. Uploads and downloads complete in the background, so each wait
 * goes through PedidosListActivityV2Test.esperar with a condition and a label. The @After hook
 * deletes the database so orders and payments do not reach another test.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test.boton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.clientes.EstadoCuentaActivity;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.impresion.ReciboCobranzaGlobalActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

/**
 * A client's global collection, reached from his detail's account statement, over the seeded orders of supervisor1 that the order list's sync
 * downloads: the amount pays the oldest debt first, then part of the next; both payments reach the
 * server, each under its own id and order, and the list's next sync keeps their amounts and method.
 */
@RunWith(RobolectricTestRunner.class)
public class CobranzaGlobalActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void elMontoCubreElPrimerPedidoYParteDelSegundo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");
            Context context = RuntimeEnvironment.getApplication();
            ClientesListProActivityTest.abrirYDescargar(menu);
            // The order list's sync brings his seeded orders of Fonda Don Jorge: P-1 (40.00, older) and P-2 (1,250.00).
            PedidosListActivityV2 lista = PasosUtilidades.opcionDelMenu(menu, R.string.menu_pedidos, PedidosListActivityV2.class);
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(context);
            // Polls until server orders 1 and 2 both exist locally. Their local rows supply the
            // local order ids and the client id used below.
            PedidosListActivityV2Test.esperar(() -> pedidos.findByIdServerPedido(1) != null && pedidos.findByIdServerPedido(2) != null, "orders downloaded");
            PedidoMovil primero = pedidos.findByIdServerPedido(1);
            PedidoMovil segundo = pedidos.findByIdServerPedido(2);
            // the client's detail, "Estado de cuenta" and "Cobranza global"
            DetalleClienteProActivity detalle = PasosClientes.detalle(menu, "Fonda");
            // The button is found by its text through boton.
            boton(detalle.getWindow().getDecorView(), "Estado de cuenta").performClick();
            EstadoCuentaActivity estado = PasosUtilidades.abrir(EstadoCuentaActivity.class, Shadows.shadowOf(detalle).getNextStartedActivity());
            estado.findViewById(R.id.btnCobranzaGlobal).performClick();
            CobranzaGlobalActivity global = PasosUtilidades.abrir(CobranzaGlobalActivity.class, Shadows.shadowOf(estado).getNextStartedActivity());
            // The global collection is for the client of order 1, passed as idClienteMovil; -1
            // would mean the extra was absent.
            assertEquals(primero.getIdCliente(), global.getIntent().getIntExtra("idClienteMovil", -1));
            EditText monto = global.findViewById(R.id.txtMontoCobranzaGlobal);
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);

            // 1300 exceeds the total debt of 40 + 1250 = 1290. The field shows the error, and no
            // payment is stored for the first order.
            monto.setText("1300");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            assertTrue(String.valueOf(monto.getError()).startsWith("El monto no puede ser mayor al adeudo total"));
            assertEquals(0, abonos.findByCobranza(primero.getIdMovilPedido()).size());

            // 100 is within 1290. It pays the older order's 40 in full, puts the remaining 60 on
            // the second order, and starts the receipt activity.
            monto.setText("100");
            global.findViewById(R.id.btnRegistrarCobranzaGlobal).performClick();
            Intent recibo = Shadows.shadowOf(global).getNextStartedActivity();
            assertNotNull("global receipt", recibo);
            assertEquals(ReciboCobranzaGlobalActivity.class.getName(), recibo.getComponent().getClassName());
            assertEquals(40, abonos.findByCobranza(primero.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            assertEquals(60, abonos.findByCobranza(segundo.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            // both payments (whose mobile folios, taken in the same second, repeat) reach the server: each its own id and order
            for (PedidoMovil pedido : new PedidoMovil[]{primero, segundo}) {
                // Each payment gets its server id in the background after upload; this waits until
                // the stored id is above 0.
                PedidosListActivityV2Test.esperar(() -> abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdServerCobranzaAbono() > 0, "payment id");
                // Searches the server's recorded JSON for this payment's server id, then any
                // numeric idBancoOperacion, then the server id of its own order, in that key
                // order. This ties each payment to the right order.
                String abono = "\"idCobranzaAbono\":" + abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdServerCobranzaAbono()
                        + ",\"idBancoOperacion\":[0-9]+,\"idPedido\":" + pedidos.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() + ",";
                assertTrue(server.getRegistrosJson("abonos"), java.util.regex.Pattern.compile(abono).matcher(server.getRegistrosJson("abonos")).find());
            }
            // Splitting on the key gives one more piece than there are occurrences, so this
            // requires exactly two recorded payments and no duplicate.
            assertEquals(2, server.getRegistrosJson("abonos").split("idCobranzaAbono").length - 1);
            // the order list's next sync brings both back with their amounts and method
            int bajadas = Collections.frequency(server.getOperacionesRecibidas(), "getPedidosByEmpleadoWithLimits");
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> Collections.frequency(server.getOperacionesRecibidas(), "getPedidosByEmpleadoWithLimits") > bajadas
                    && new ProgresoDescargaMovilBO(context, 2).getProgresoDescarga().getTerminado() == 1, "orders synced again");
            // After the second download, the first order's payment keeps its 40.
            assertEquals(40, abonos.findByCobranza(primero.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            assertEquals(60, abonos.findByCobranza(segundo.getIdMovilPedido()).get(0).getMontoAbono(), 0.001);
            // The second payment is recorded with the cash payment method.
            assertEquals(VentaBO.METODO_PAGO_EFECTIVO, abonos.findByCobranza(segundo.getIdMovilPedido()).get(0).getIdCobranzaMetodoPago());
        }
    }
}
