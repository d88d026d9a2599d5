/*
 * Drives the physical-exchange screen opened from a client's action in the client list. It runs
 * against a stub server started for each test and closed by try-with-resources, and the database
 * file is deleted after each test. The screen's click handlers are called directly. Products are
 * chosen through DevolucionesActivityTest.elegir using the index that indice finds, and quantities
 * go through the latest dialog by way of cantidad. The first test downloads products, clients and
 * orders, checks the refusals, saves, and follows the ticket intent to the stored exchange, its
 * detail and what the server received. The second works offline with local data.
 */
package com.alrerix.fensmovil.vista.cambiosFisicos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesActivityTest;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesListActivityTest;
import com.alrerix.fensmovil.vista.impresion.ReciboCambioFisicoActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2Test;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/**
 * Physical exchange of a client, from his row in the client list: products given may reach his
 * exchange percentage of his last order; saving stores the exchange with its details, sends it to
 * the server and opens its ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class CambiosFisicosActivityTest {

    @After
    public void borrarBaseDeDatos() {
        // Deletes the database file so that the clients, orders and exchanges created here do not
        // reach the next test.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Finds the product's position in the list that findConceptos returns for an empty filter,
     * matching on concept id. The test relies on the selection dialog listing products in this
     * same order. Returns -1 when the product is absent.
     */
    private static int indice(Context context, ConceptoMovil c) {
        List<ConceptoMovil> conceptos = new ConceptoMovilBO(context).findConceptos("");
        for (int i = 0; i < conceptos.size(); i++) {
            if (conceptos.get(i).getIdConcepto() == c.getIdConcepto()) {
                return i;
            }
        }
        return -1;
    }

    private static void cantidad(String texto) {
        // Works on the dialog opened last, which must be the quantity prompt.
        // DevolucionesActivityTest.campo finds its text field in the decor view, and the positive
        // button confirms the entry.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        DevolucionesActivityTest.campo(d.getWindow().getDecorView()).setText(texto);
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A client with a 10% exchange allowance and his last order of 1000: the client's local id. */
    private static int clienteConPedido(Context context, int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        // nanoTime keeps the folio distinct on every call, so repeated runs do not clash.
        cliente.setFolioClienteMovil("CF-" + System.nanoTime());
        cliente.setNombreCliente("Tienda Cambio");
        cliente.setRazonSocial("Tienda Cambio");
        cliente.setRfcCliente("TCA010101AB1");
        cliente.setIdCliente(idServer);
        cliente.setEstatus(1);
        // With the 1000 order below, a 10 percent exchange gives an allowance of 100.
        cliente.setPorcentajeCambioFisico(10);
        // The local id returned by insert links the order below to this client, and it is also the
        // value returned.
        int idCliente = (int) new ClienteMovilDaoImpl(context).insert(cliente);
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdCliente(idCliente);
        pedido.setFolioPedidoMovil("PED-CF-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        // The total that the exchange percentage is applied to.
        pedido.setTotal(1000);
        new PedidoMovilDaoImpl(context).insert(pedido);

        return idCliente;
    }

    /** supervisor1's downloads: the products, the clients (10% allowance) and his orders of Fonda Don Jorge (the last, P-2, 1,250.00). */
    @Test
    public void cambioFisicoRespetaElMontoPermitidoSeGuardaSeEnviaYAbreSuTicket() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");
            Context context = RuntimeEnvironment.getApplication();
            // Products, clients and orders are downloaded in that order before the screen opens.
            // Orders are synced from the orders list's menu item.
            PromocionesVentaTest.bajarProductos(server, menu);
            ClientesListProActivityTest.abrirYDescargar(menu);
            PasosUtilidades.opcionDelMenu(menu, R.string.menu_pedidos, PedidosListActivityV2.class).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            // The wait ends once server order 2 is stored locally.
            PedidosListActivityV2Test.esperar(() -> new PedidoMovilDaoImpl(context).findByIdServerPedido(2) != null, "orders downloaded");
            // The product used for every choice below. The final assertions expect it to be sent
            // as concept 500.
            ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            CambiosFisicosActivity a = PasosUtilidades.abrir(CambiosFisicosActivity.class,
                    PasosClientes.accionDelCliente(menu, "Fonda", R.string.cliente_accion_cambios_fisicos));
            int i = indice(context, c);

            a.btnGuardar_click(null);
            // Saving before the product to exchange is chosen is refused with a toast.
            assertEquals("Seleccione el producto a cambiar", ShadowToast.getTextOfLatestToast());
            // The product to exchange is chosen first. The product given is then added together
            // with its quantity.
            a.btnProductoCambio_click(null);
            DevolucionesActivityTest.elegir(i);
            a.btnAgregarProducto_click(null);
            DevolucionesActivityTest.elegir(i);
            cantidad("4");   // 4 x 35 = 140 > 10% of 1,250
            // The limit is 10 percent of the last order, 1250 x 0.10 = 125.00. The 140 is refused,
            // and no line is added, as the single detail below confirms.
            assertEquals("El cambio excede el monto permitido de $ 125.00", ShadowToast.getTextOfLatestToast());
            a.btnAgregarProducto_click(null);
            DevolucionesActivityTest.elegir(i);
            // 3 x 35 = 105, which is within 125, so this line is accepted. The stored total
            // checked below is 105.
            cantidad("3");

            a.btnGuardar_click(null);
            Intent ticket = null;
            // Saving sends to the server in the background. The loop polls up to 100 times, 50 ms
            // apart, for the ticket activity.
            for (int k = 0; k < 100 && ticket == null; k++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                ticket = Shadows.shadowOf(a).getNextStartedActivity();
            }
            assertNotNull(ticket);
            assertEquals(ReciboCambioFisicoActivity.class.getName(), ticket.getComponent().getClassName());
            // The ticket intent carries the local id of the exchange, and -1 would show it was
            // missing.
            int idCambio = ticket.getIntExtra("id_cambio_fisico_movil", -1);
            CambioFisicoMovil cambio = new CambioFisicoDaoImpl(context).findByPrimaryKeyMovil(idCambio);
            // The exchange records the client by his server id, 101.
            assertEquals(101, cambio.getIdClienteServer());
            assertEquals(105.0, cambio.getTotalAplicado(), 0.001);
            // Positive server ids on the exchange and on its detail show that the server accepted
            // both.
            assertTrue(cambio.getIdCambioFisicoServer() > 0);
            List<CambioFisicoDetalleMovil> detalles = new CambioFisicoDetalleDaoImpl(context)
                    .findByDynamicWhere(" id_cambio_fisico_movil=" + idCambio);
            assertEquals(1, detalles.size());
            assertTrue(detalles.get(0).getIdCambioFisicoDetalleServer() > 0);

            JsonObject recibido = null;
            // The server may hold several exchanges. Only the one whose id matches this exchange's
            // server id is kept.
            for (JsonElement e : JsonParser.parseString(server.getRegistrosJson("cambiosFisicos")).getAsJsonArray()) {
                if (e.getAsJsonObject().get("idCambioFisico").getAsInt() == cambio.getIdCambioFisicoServer()) {
                    recibido = e.getAsJsonObject();
                }
            }
            assertNotNull(recibido);
            assertEquals(500, recibido.get("idConcepto").getAsInt());
            // The first detail sent carries the accepted quantity of 3.
            assertEquals(3.0, recibido.getAsJsonArray("detalles").get(0).getAsJsonObject().get("cantidad").getAsDouble(), 0.001);
        }
    }

    /** Working offline, the exchange is stored without its server id and its ticket opens at once. */
    @Test
    public void fueraDeLineaElCambioSeGuardaSinEnviarse() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            // A client with server id 4101 and a local order of 1000, which gives an allowance of
            // 100. One unit at 35 stays under it.
            clienteConPedido(context, 4101);
            PasosUtilidades.ajustar(menu, R.id.cbFueraLinea);   // "Trabajar fuera de línea", in "Administración"
            CambiosFisicosActivity a = PasosUtilidades.abrir(CambiosFisicosActivity.class,
                    PasosClientes.accionDelCliente(menu, "Tienda Cambio", R.string.cliente_accion_cambios_fisicos));
            a.btnProductoCambio_click(null);
            DevolucionesActivityTest.elegir(indice(context, c));
            // A product to exchange is chosen but no line has been added, so saving is refused
            // with a different toast.
            a.btnGuardar_click(null);
            assertEquals("Agregue al menos un producto para el cambio", ShadowToast.getTextOfLatestToast());
            a.btnAgregarProducto_click(null);
            DevolucionesActivityTest.elegir(indice(context, c));
            cantidad("1");
            a.btnGuardar_click(null);
            // Offline, the ticket is started during the click itself, so no polling is needed.
            Intent ticket = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(ReciboCambioFisicoActivity.class.getName(), ticket.getComponent().getClassName());
            CambioFisicoMovil cambio = new CambioFisicoDaoImpl(context).findByPrimaryKeyMovil(ticket.getIntExtra("id_cambio_fisico_movil", -1));
            // A server id of -1 marks the exchange as never sent, and the server shows no insert
            // operation either.
            assertEquals(-1, cambio.getIdCambioFisicoServer());
            assertEquals(false, server.getOperacionesRecibidas().contains("insertaActualizaCambiosFisicosByEmpleado"));
        }
    }
}
