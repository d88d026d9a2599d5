/*
 * Takes payment for a one-line order in several ways: card through a paired Bluetooth reader that
 * never answers, a document with the client's drawn signature, the client's balance in favour, the
 * client's points, and credit over the limit with and without permission to ask for authorization.
 * Every test starts the stub server, logs in, stores the product, builds the order with
 * PedidoNuevoProActivityTest helpers and walks the dialogs in the order the sale shows them.
 * Results are read back from the device database through the DAOs and from what the stub server
 * received. otraVez and pagarCon bring a refused order back to the payment list and pick a method
 * from it.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.CalculoPedidoVentaTest.pedidoCon;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.clienteDescargado;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.edit;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedidoConUnaLinea;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.dialogo;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.guardado;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.levantarPedido;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Taking payment for a new order: card through the QPay Bluetooth reader, document with the
 * client's signature, the client's bonus balance, the client's points, and the credit-limit request.
 */
@RunWith(RobolectricTestRunner.class)
public class PagoVentaTest {

    /**
     * Teardown: clears the application's current order and deletes the database file, so each test
     * starts from an empty store.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Accepts the order again after a refused payment, up to the list of payment methods. */
    private static void otraVez(PedidoNuevoProActivity pedido) {
        // Raising the order again, skipping the tax question when it appears and confirming the
        // total leaves the payment-method list as the latest dialog, where pagarCon expects it.
        levantarPedido(pedido);
        siHay("No");                        // no taxes
        pulsar("Continuar");
    }

    /** Chooses this payment method without e-mail and charges the amount it proposes. */
    private static void pagarCon(int metodo) {
        // metodo is the row in the payment-method list; the calls below use 0 for card, 2 for
        // document and 4 for the balance in favour. "No." with its period is the e-mail question's
        // button, which is not the same as the plain "No".
        elegir(metodo);
        siHay("No.");                       // no e-mail
        pulsar("Pagar");
    }

    @Test
    public void tarjetaConLectorQPaySinRespuestaNoRegistraLaVenta() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {   // the seeded plan charges cards up to 100.00
            SesionDePrueba.iniciarSesion(server);
            guardarProducto();
            // Grants the connect permission and pairs a single fake device named as a reader, so
            // the reader list offers exactly one row.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothDevice lector = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
            Shadows.shadowOf(lector).setName("QPay-Lector");
            Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(lector));
            PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(RuntimeEnvironment.getApplication());
            // Stored orders are counted first, so the final check proves the failed payment added
            // none.
            int antes = pedidos.findAll().size();

            // 105.00 is above the plan's card limit of 100.00.
            pedidoConUnaLinea(guardarCliente());
            // pedidoConUnaLinea orders 3 x 35.00 = 105.00, which is over the 100.00 card limit.
            pagarCon(0);                        // Tarjeta
            assertTrue(dialogo(), dialogo().contains("Máximo excedido"));

            // A second order is built through pedidoCon with "2" before the card is tried again.
            PedidoNuevoProActivity pedido = pedidoCon("2");
            otraVez(pedido);
            pagarCon(0);
            // After the card is chosen, row 3 of the next list is the Bluetooth reader option,
            // which then lists the paired devices.
            elegir(3);                          // QPay BT
            esperar(() -> dialogo().contains("QPay-Lector"), "paired readers listed");
            elegir(0);
            // The fake device never answers, so the test waits for the error naming its address.
            esperar(() -> dialogo().contains("no responde"), "reader error shown");
            assertTrue(dialogo(), dialogo().contains("El lector 00:11:22:33:44:55 no responde"));
            // The local order count and the server's operations both show that nothing was
            // recorded for the failed payment.
            assertEquals(antes, pedidos.findAll().size());
            assertFalse(server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"));
        }
    }

    /**
     * One gesture on the view: press at (10,10), drag to (80,40) 10 ms later, release at (120,60)
     * at 20 ms, drawing a single stroke.
     */
    private static void trazar(View panel) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80f, 40f, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120f, 60f, 0));
    }

    /**
     * A document with no identifier is refused; the second try stores "CH-1234", draws a signature
     * on the signature screen the order starts, returns that screen's result, and checks the
     * single payment keeps the identifier and a .png signature file name.
     */
    @Test
    public void documentoConFirmaQuedaEnElAbono() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            guardarProducto();                  // the signature is asked by default ("Administración")
            PedidoNuevoProActivity pedido = pedidoConUnaLinea(guardarCliente());

            // A document without its number is refused.
            pagarCon(2);                        // Documento
            pulsar("Registrar");
            assertEquals("No se específico un identificador de documento válido!", ShadowToast.getTextOfLatestToast());

            otraVez(pedido);
            pagarCon(2);
            // The first EditText in the document dialog takes the identifier.
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("CH-1234");
            pulsar("Registrar");
            comentar("Paga con cheque");
            pulsar("Si, firmar");
            // "Si, firmar" starts the signature screen for a result; the test builds that screen
            // from the captured intent because Robolectric does not launch it.
            Intent alPanel = Shadows.shadowOf(pedido).getNextStartedActivityForResult().intent;
            assertEquals(CapturarFirmaActivity.class.getName(), alPanel.getComponent().getClassName());
            CapturarFirmaActivity panel = Robolectric.buildActivity(CapturarFirmaActivity.class, alPanel).setup().get();
            trazar(panel.findViewById(R.id.panelFirma));
            panel.findViewById(R.id.btnGuardarFirma).performClick();
            // Hands the signature screen's result back to the order screen as RESULT_OK, as
            // Android would when it finishes, and the idle then runs the order's handling of that
            // result.
            Shadows.shadowOf(pedido).receiveResult(alPanel, Activity.RESULT_OK, Shadows.shadowOf(panel).getResultIntent());
            ShadowLooper.idleMainLooper();

            PedidoMovil venta = guardado(server, pedido);
            // Payments are looked up by the order's device id; exactly one is expected.
            List<CobranzaAbonoMovil> abonos = new CobranzaAbonoMovilDaoImpl(pedido).findByCobranza(venta.getIdMovilPedido());
            assertEquals(1, abonos.size());
            assertEquals("CH-1234", abonos.get(0).getIdentificadorOperacion());
            assertTrue(abonos.get(0).getNombreImagenFirma(), abonos.get(0).getNombreImagenFirma().endsWith(".png"));
        }
    }

    /**
     * A client with no balance is refused. A second client is given 500.00, pays the 105.00 order
     * with it, and keeps 500.00 - 105.00 = 395.00.
     */
    @Test
    public void bonificacionUsaElSaldoAFavorDelCliente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            guardarProducto();

            // A client without a balance in favour cannot pay with it.
            pedidoConUnaLinea(guardarCliente());
            pagarCon(4);                        // Bonificacion
            assertTrue(dialogo(), dialogo().contains("Sin saldo a favor"));

            ClienteMovil cliente = guardarCliente();
            // The balance is written to the database before the order is opened, so the order
            // screen reads it from storage.
            cliente.setSaldoCliente(500);
            ClienteMovilDaoImpl clientes = new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication());
            clientes.update(cliente);
            PedidoNuevoProActivity pedido = pedidoConUnaLinea(cliente);
            pagarCon(4);
            assertTrue(dialogo(), dialogo().contains("saldo a favor de: $500.00"));
            pulsar("Confirmar");
            comentar("Con su saldo");
            siHay("No");                        // no signature
            guardado(server, pedido);
            assertEquals(395.0, clientes.findByPrimaryKey(cliente.getIdMovilCliente()).getSaldoCliente(), 0.001);
        }
    }

    @Test
    public void creditoExcedidoSinPermisoSeRechaza() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The seeded client 102 is taken, and as the commented limit shows, 105.00 exceeds its
            // 100.00.
            ClienteMovil cliente = clienteDescargado(SesionDePrueba.iniciarSesion(server), 102);   // credit limit 100.00
            guardarProducto();
            // vendedor1 may not ask for more credit: 105.00 on a limit of 100.00 is refused.
            pedidoConUnaLinea(cliente);
            // This user is refused at once by a toast, with no authorization dialog.
            elegir(3);                          // Credito
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El cliente ya no tiene línea de crédito disponible"));
        }
    }

    /**
     * Same over-limit order as above, but this user gets the authorization request; the order is
     * stored and sent with status 18.
     */
    @Test
    public void creditoExcedidoPideAutorizacion() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // vendedor5 may ask for more credit
            ClienteMovil cliente = clienteDescargado(SesionDePrueba.iniciarSesion(server, "vendedor5", "clave987"), 102);
            guardarProducto();
            PedidoNuevoProActivity pedido = pedidoConUnaLinea(cliente);
            elegir(3);                          // Credito
            assertTrue(dialogo(), dialogo().contains("Límite de crédito excedido"));
            pulsar("Solicitar autorización");
            siHay("No.");                       // no e-mail
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The date picker was accepted at its preset date, after which the comment dialog
            // follows.
            comentar("Pide autorizacion");
            siHay("No");                        // no signature
            PedidoMovil venta = guardado(server, pedido);
            assertEquals(18, venta.getIdEstatusPedido());
            assertTrue(server.getRegistrosJson("pedidos").contains("\"idEstatusPedido\":18"));
        }
    }

    /**
     * Reads the stub server's seed file, gives its first client 200 points and starts the server
     * with that client list. A reward is stored on the device with 1 point per purchase, valid
     * from now for 30 days. The order of 3 x 35.00 = 105.00 is paid in full with the points.
     */
    @Test
    public void puntosDelClientePaganLaVentaCompleta() throws Exception {
        // The seed is read from a path relative to the working directory of the test run.
        JsonObject semilla = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", "datos-sgfens.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray clientesServidor = semilla.getAsJsonArray("clientes");
        clientesServidor.get(0).getAsJsonObject().addProperty("puntosAcumulables", 200.0);
        try (SgfensServer server = ServidorConDatos.iniciar("clientes", clientesServidor.toString())) {
            SesionDePrueba.iniciarSesion(server, "vendedor4", "clave654");   // works online
            guardarProducto();
            RecompensasMovil recompensa = new RecompensasMovil();
            recompensa.setIdServerRecompensa(1);
            recompensa.setIdCliente(100);
            recompensa.setIdTipo(1);
            recompensa.setNombre("Puntos por compra");
            recompensa.setCodigo("PUNTOS1");
            recompensa.setPuntosCompra(1);
            recompensa.setFechaInicio(new Date());
            // 30L keeps the product in long: 30 x 24 x 3600 x 1000 = 2,592,000,000 ms, which is
            // above the int limit of 2,147,483,647.
            recompensa.setFechaVencimiento(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
            assertTrue(new RecompensasDaoImpl(RuntimeEnvironment.getApplication()).insert(recompensa) > 0);
            // Working online, a client not edited on the device is refreshed (with its points) from the server.
            ClienteMovil cliente = guardarCliente();
            // As the comment above says, a modified flag of 0 lets the order screen refresh the
            // client from the server; the wait polls until the stored client shows the 200 points.
            cliente.setModificado((short) 0);
            ClienteMovilDaoImpl clientes = new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication());
            clientes.update(cliente);
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
            PedidoNuevoProActivity pedido = c.get();
            esperar(() -> clientes.findByPrimaryKey(cliente.getIdMovilCliente()).getPuntosAcumulables() == 200.0,
                    "client refreshed; server got " + server.getOperacionesRecibidas());
            pedir(catalogo(pedido), "3");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            otraVez(pedido);
            // The payment list shows the 200 points before row 0 is chosen.
            assertTrue(dialogo(), dialogo().contains("Puntos: 200.0"));
            elegir(0);
            siHay("No.");                       // no e-mail
            assertTrue(dialogo(), dialogo().contains("en Recompensas?"));
            pulsar("Si, registrar");
            comentar("Con puntos");
            siHay("No");                        // no signature
            PedidoMovil venta = guardado(server, pedido);
            List<CobranzaAbonoMovil> abonos = new CobranzaAbonoMovilDaoImpl(pedido).findByCobranza(venta.getIdMovilPedido());
            // The points must be recorded as a payment with method id 7 for the whole 105.00.
            assertTrue(abonos.stream().anyMatch(a -> a.getIdCobranzaMetodoPago() == 7 && a.getMontoAbono() == 105.0));
        }
    }
}
