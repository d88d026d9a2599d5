/*
 * Drives the quotation flow against the SgfensServer stub, which each test opens in
 * try-with-resources so it closes even when an assertion fails. Each test logs in, stores a
 * product and a client, and opens the order screen through the quotations list's client picker. It
 * then adds a line and accepts the order as a quotation. The helpers are called in order:
 * abrirCotizacion yields the screen, aceptarComoCotizacion picks the quotation action, and
 * esperarImpresion polls until the print menu is launched and loads the stored quotation it names.
 * The tests then check the device database and what the server recorded, and the @After hook wipes
 * the session order and the database file.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.edit;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.CotizacionProductoBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.cotizaciones.CotizacionesListActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionCotizacionActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A quotation for a client chosen from the quotations list: the order screen opened with the "cotizar" extra offers only
 * "Cotización" on accept; the quotation is stored on the device, sent to the server (optionally
 * with the e-mails to send it to) and its print menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CotizacionVentaTest {

    /**
     * Runs after every test, pass or fail. It clears the order the session holds and deletes the
     * database file named by Configuration, so the next test starts with no stored clients,
     * products or quotations.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Opens the quotation from the quotations list. */
    static ActivityController<PedidoNuevoProActivity> abrirCotizacion(ClienteMovil cliente) throws Exception {
        // setup() takes the list through its lifecycle, so the new-quotation button exists and can
        // be clicked.
        CotizacionesListActivity lista = Robolectric.buildActivity(CotizacionesListActivity.class).setup().get();
        lista.findViewById(R.id.btnNuevaCotizacion).performClick();
        // The button opens a client picker as the latest dialog, and its adapter items are
        // compared with the client's razón social.
        AlertDialog clientes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The scan below has no upper bound, so the client passed in must appear in the picker.
        int posicion = 0;
        while (!cliente.getRazonSocial().equals(clientes.getListView().getAdapter().getItem(posicion))) posicion++;
        Shadows.shadowOf(clientes).clickOnItem(posicion);
        // Picking the client starts the order screen. The started intent is read back and must
        // carry that client under EXTRA, matched by its device id, before abrir builds the screen
        // from it.
        Intent intent = Shadows.shadowOf(lista).getNextStartedActivity();
        assertEquals(cliente.getIdMovilCliente(), ((ClienteMovil) intent.getSerializableExtra(EXTRA)).getIdMovilCliente());
        return abrir(intent);
    }

    static void aceptarComoCotizacion(PedidoNuevoProActivity pedido) {
        // Tapping accept shows a popup window of actions, and accion picks the quotation entry
        // from the application's latest popup.
        pedido.findViewById(R.id.lblAceptar).performClick();
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Cotización");
    }

    /** Waits for the print menu the stored quotation opens and returns the quotation it names. */
    static CotizacionMovil esperarImpresion(PedidoNuevoProActivity pedido) throws Exception {
        // Polls up to 100 times, each pass running the main looper and sleeping 30 ms, about 3
        // seconds in all, because storing and sending the quotation finish asynchronously before
        // the print menu is started.
        ShadowActivity sombra = Shadows.shadowOf(pedido);
        Intent impresion = null;
        for (int i = 0; i < 100 && impresion == null; i++) {
            // Each call dequeues one started-for-result intent, so launches of other activities
            // are consumed and skipped until the print menu appears.
            ShadowActivity.IntentForResult r = sombra.getNextStartedActivityForResult();
            if (r != null && MenuImpresionCotizacionActivity.class.getName().equals(r.intent.getComponent().getClassName()))
                impresion = r.intent;
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // On timeout the failure message carries the latest toast and dialog text, to show where
        // the flow stopped.
        assertNotNull("quotation print menu; toast " + ShadowToast.getTextOfLatestToast() + "; dialog "
                + textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()), impresion);
        // The print menu names the quotation by id_movil_cotizacion, and a missing extra reads as
        // -1.
        CotizacionMovil guardada = new CotizacionMovilDaoImpl(pedido)
                .findByPrimaryKey(impresion.getIntExtra("id_movil_cotizacion", -1));
        assertNotNull(guardada);
        return guardada;
    }

    @Test
    public void cotizacionSinLimiteDeStockSeGuardaSeEnviaYAbreSuImpresion() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // No e-mails asked: unticked in "Administración" (asked by default).
            PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server), R.id.cbPermisoCorreoCotizacion);
            guardarProducto();
            ActivityController<PedidoNuevoProActivity> c = abrirCotizacion(guardarCliente());
            PedidoNuevoProActivity pedido = c.get();
            // The title joins the screen's new-quotation label and the client's business name with
            // a dash.
            assertEquals("Nueva Cotización-Abarrotes Maria", pedido.getTitle().toString());

            aceptarComoCotizacion(pedido);
            // Accepting with no lines is refused with this toast, and no confirmation follows.
            assertEquals("Se deben agregar productos para generar una cotización", ShadowToast.getTextOfLatestToast());

            pedir(catalogo(pedido, 5), "15");   // stock is 10: a quotation is not held to it
            // The line is awaited only after a pause and resume cycle of the screen.
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            // Credits are read before accepting, so the one-credit charge can be checked
            // afterwards.
            int creditos = new DatosCobroMovilBO(pedido).getDatosCobro().getCreditos();
            aceptarComoCotizacion(pedido);
            pulsar("Continuar");                // ¿Desea crear la cotización?

            CotizacionMovil guardada = esperarImpresion(pedido);
            assertTrue(server.getOperacionesRecibidas().contains("creaCotizacionByEmpleado"));
            // 15 units at 35.00 give the 525.0 total, so the full requested quantity was priced.
            assertEquals(525.0, guardada.getTotal(), 0.001);
            java.util.List<CotizacionProductoMovil> lineas = new CotizacionProductoBO(pedido)
                    .findPedidoProductos(" AND id_movil_cotizacion=" + guardada.getIdMovilCotizacion());
            assertEquals(1, lineas.size());
            assertEquals(15.0, lineas.get(0).getCantidad(), 0.001);
            assertEquals("a quotation costs one credit", creditos - 1, new DatosCobroMovilBO(pedido).getDatosCobro().getCreditos());
            // A positive server id shows the server accepted the quotation, and the folio must
            // then be that id prefixed with C-.
            assertTrue("server id " + guardada.getIdCotizacion(), guardada.getIdCotizacion() > 0);
            assertEquals("C-" + guardada.getIdCotizacion(), guardada.getFolioCotizacion());
            // The device-side folio must appear in the server's stored quotation records, tying
            // the two copies together.
            assertTrue(server.getRegistrosJson("cotizaciones").contains(guardada.getFolioMovilCotizacion()));
        }
    }

    @Test
    public void cotizacionPorCorreoRechazaUnCorreoInvalidoYEnviaLosValidos() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The checkbox is not touched here, so the e-mail request stays at its default and
            // accepting opens the address dialog instead of the confirm prompt.
            SesionDePrueba.iniciarSesion(server);
            guardarProducto();
            ActivityController<PedidoNuevoProActivity> c = abrirCotizacion(guardarCliente());
            PedidoNuevoProActivity pedido = c.get();
            pedir(catalogo(pedido, 5), "2");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            aceptarComoCotizacion(pedido);

            Dialog correo = ShadowDialog.getLatestDialog();
            edit(correo.getWindow().getDecorView()).setText("maria.correo");
            pulsar("Capturar otro");
            // The malformed address is rejected with a toast, and the final check proves it never
            // reaches the server.
            assertEquals("El correo especificado no es válido!", ShadowToast.getTextOfLatestToast());
            // Each Capturar otro leaves a new latest dialog, so the field is looked up again
            // before every entry.
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("maria@abarrotes.mx");
            pulsar("Capturar otro");
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("compras@abarrotes.mx");
            // Crear Cotización keeps the address still in the field and creates the quotation.
            pulsar("Crear Cotización");

            CotizacionMovil guardada = esperarImpresion(pedido);
            assertTrue(guardada.getIdCotizacion() > 0);
            String enviadas = server.getRegistrosJson("cotizaciones");
            // Both valid addresses must reach the server's quotation records, and the rejected one
            // must not.
            assertTrue(enviadas, enviadas.contains("maria@abarrotes.mx") && enviadas.contains("compras@abarrotes.mx")
                    && !enviadas.contains("maria.correo"));
        }
    }

    @Test
    public void cotizacionDeUnClienteSoloLocalSeGuardaSinEnviarse() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server), R.id.cbPermisoCorreoCotizacion);
            guardarProducto();
            ClienteMovil cliente = guardarCliente();
            cliente.setIdCliente(0);                                   // not yet on the server
            // update persists the zeroed id, so the quotation flow treats the client as not
            // synced.
            new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).update(cliente);
            ActivityController<PedidoNuevoProActivity> c = abrirCotizacion(cliente);
            PedidoNuevoProActivity pedido = c.get();
            pedir(catalogo(pedido, 5), "1");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            aceptarComoCotizacion(pedido);
            pulsar("Continuar");

            // Without a server id the quotation is only stored, and a notice says so. Its text is
            // polled because it appears asynchronously.
            esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                    .toString().contains("Cotización almacenada pero NO sincronizada"), "stored, not sent");
            // Dismissing the notice lets the print menu open.
            pulsar("Continuar");
            CotizacionMovil guardada = esperarImpresion(pedido);
            // Server id 0 and nuevo 1 mark a quotation kept only on the device, and the server
            // never got the create call.
            assertEquals(0, guardada.getIdCotizacion());
            assertEquals(1, guardada.getNuevo());
            assertFalse(server.getOperacionesRecibidas().contains("creaCotizacionByEmpleado"));
        }
    }
}
