/*
 * Tests the invoice features that work on an order already stored on the server. These are the PDF
 * download and viewer with email sending, a Honduras invoice that writes its number and CAI to the
 * order, and the quick sale's invoice that stores a fiscal voucher. Each test opens the order list
 * after login, creates an order through pedidoEnServidor, and then calls list or sale methods
 * directly. The helpers pulsar and esperarCaja press dialog buttons by text and wait for a message
 * box by title.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dao.FacturaPedidoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.services.CallWsTask_CrearFactura33DePedido;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The other invoices of an order already on the server: its PDF is downloaded from the server and
 * shown (and can be sent), the Honduras invoice stores the CAI on the order, and the legacy invoice
 * of the quick sale stores the fiscal voucher.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoFacturaPdfTest {

    /**
     * Drops the app database after each test so orders and vouchers start empty.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Logs in, downloads the clients from the list and sends a new order; the order as stored. */
    private static PedidoMovil pedidoEnServidor(SgfensServer server, PedidosListActivityV2 lista) throws Exception {
        // Uses the given list for the sync and returns the order as re-read once the server has
        // assigned its id.
        Context context = RuntimeEnvironment.getApplication();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
        PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context,
                new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente());
        PedidosListActivityV2Test.sincronizar();
        PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
        PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() > 0, "order on the server");
        return locales.findByPrimaryKey(pedido.getIdMovilPedido());
    }

    private static PedidosListActivityV2 abrirLista(SgfensServer server) throws Exception {
        // The menu intent from login is not used; the list is built directly, and the session is
        // what it needs.
        SesionDePrueba.iniciarSesion(server);
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(PedidosListActivityV2.class, new Intent(context, PedidosListActivityV2.class)).setup().get();
    }

    @Test
    public void laFacturaSeDescargaEnPdfSeMuestraYSePuedeEnviar() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = abrirLista(server);
            PedidoMovil pedido = pedidoEnServidor(server, lista);
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(lista);

            // Not invoiced yet: nothing to show.
            lista.verFacturaPedido(pedido.getIdServerPedido());
            // Before any invoice exists, the list refuses straight away with a toast.
            assertEquals("El pedido no tiene factura", ShadowToast.getTextOfLatestToast());

            // The task is configured the way the list configures it. The parent id tells it which
            // screen to report to, and the test waits until the local order holds a fiscal voucher
            // id.
            CallWsTask_CrearFactura33DePedido factura = new CallWsTask_CrearFactura33DePedido();
            factura.setApplicationContext(lista);
            factura.setParent_activity_id(CallWsTask_CrearFactura33DePedido.PARENT_ACTIVITY_PEDIDOS_LIST);
            factura.setPedidoMovilDto(pedido);
            factura.setUsoCFDI("G03");
            factura.setFormaPago("01");
            factura.setFormaPagoDescripcion("- Efectivo");
            factura.execute();
            PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdComprobanteFiscal() > 0, "invoice issued");

            // The PDF comes down, is recorded for the order and opens in the viewer.
            lista.verFacturaPedido(pedido.getIdServerPedido());
            // peekNextStartedActivity does not consume the intent, so getNextStartedActivity on
            // the next line still returns it.
            PedidosListActivityV2Test.esperar(() -> Shadows.shadowOf(lista).peekNextStartedActivity() != null, "viewer opened");
            Intent ver = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(VerFacturaActivity.class.getName(), ver.getComponent().getClassName());
            assertTrue(server.getOperacionesRecibidas().contains("DescargaFacturaPdf"));
            File pdf = new File(ver.getStringExtra("RutaFactura"));
            // ISO_8859_1 maps every byte to one character, so the binary PDF can be searched as
            // text without decoding errors.
            String texto = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(texto, texto.startsWith("%PDF-") && texto.contains("(FACTURA F 1)") && texto.contains("(Total: 200.00)"));
            // The downloaded file's path is recorded against the order's server id.
            assertEquals(pdf.getAbsolutePath(), new FacturaPedidoDaoImpl(lista).findByIdPedido(pedido.getIdServerPedido()).getRutaFactura());

            VerFacturaActivity visor = Robolectric.buildActivity(VerFacturaActivity.class, ver).setup().get();
            visor.onOptionsItemSelected(new RoboMenuItem(R.id.sendEmail));
            // Sending starts a chooser; the email intent itself travels inside its EXTRA_INTENT.
            Intent correo = Shadows.shadowOf(visor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("application/pdf", correo.getType());
            assertEquals(Uri.fromFile(pdf), correo.getParcelableExtra(Intent.EXTRA_STREAM));

            // An invoice the server does not have: the download reports no answer.
            PedidoMovil otro = PedidosListActivityV2Test.guardarPedidoNuevo(lista, pedido.getIdCliente());
            // Builds a local order that looks invoiced: server id 9999 and voucher 999, which the
            // stub does not have, with nuevo set to 0.
            PedidoMovil sinPdf = locales.findByPrimaryKey(otro.getIdMovilPedido());
            sinPdf.setIdServerPedido(9999);
            sinPdf.setIdComprobanteFiscal(999);
            sinPdf.setNuevo((short) 0);
            locales.update(sinPdf);
            lista.verFacturaPedido(9999);
            PedidosListActivityV2Test.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No se recibió respuesta"), "no PDF");
            // A failed download records no PDF row for that order.
            assertEquals(null, new FacturaPedidoDaoImpl(lista).findByIdPedido(9999));
        }
    }

    @Test
    public void facturaHondurasGuardaElCaiYNoSeRepite() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = abrirLista(server);
            PedidoMovil pedido = pedidoEnServidor(server, lista);

            lista.facturarPedidoHonduras(pedido);
            // Waits for the task's success toast before reading the order back.
            PedidosListActivityV2Test.esperar(() -> "Pedido facturado".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), "invoice issued");
            PedidoMovil facturado = new PedidoMovilDaoImpl(lista).findByPrimaryKey(pedido.getIdMovilPedido());
            assertEquals("000-001-01-00000001", facturado.getNumFactura());
            assertTrue(facturado.getCai(), facturado.getCai().startsWith("CAI-"));

            // A second time the server refuses it (the task tells the list nothing then): the order keeps its invoice.
            lista.facturarPedidoHonduras(facturado);
            // Counting the stub's operations is the only sign the second request went out, since
            // the list gets no message. Idling then lets the task finish on the main thread.
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().stream().filter("facturaPedidoHonduras"::equals).count() == 2, "second request");
            ShadowLooper.idleMainLooper();
            assertEquals("000-001-01-00000001", new PedidoMovilDaoImpl(lista).findByPrimaryKey(pedido.getIdMovilPedido()).getNumFactura());
            // The server stored only invoice number 1, so the refused request created no second
            // invoice.
            assertTrue(server.getRegistrosJson("facturasHonduras").contains("\"numero\":1") && !server.getRegistrosJson("facturasHonduras").contains("\"numero\":2"));
        }
    }

    @Test
    public void facturaAnteriorDeLaVentaGuardaElComprobante() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = abrirLista(server);
            PedidoMovil pedido = pedidoEnServidor(server, lista);
            int comprobantesAntes = new ComprobanteFiscalMovilDaoImpl(lista).findAll().size();

            VentaRapidaActivity venta = Robolectric.buildActivity(VentaRapidaActivity.class,
                    new Intent(lista, VentaRapidaActivity.class)).setup().get();
            // The sale screen is built directly and set to invoice before generaFacturaVenta is
            // called with the stored order.
            venta.setFacturarVenta(true);
            venta.generaFacturaVenta(pedido.getIdServerPedido(), pedido);
            // Accepts the dialog that generaFacturaVenta shows before it sends the request.
            pulsar("Ok");
            Dialog resultado = esperarCaja("Factura con ID: 1 generada");
            String mensaje = ((TextView) resultado.findViewById(R.id.messagebox_message)).getText().toString();
            assertTrue(mensaje, mensaje.contains("RFC Emisor: \nDLP010101AAA"));
            // Voucher id 1 from the server is written to the local order, and one voucher row is
            // added locally.
            assertEquals(1, new PedidoMovilDaoImpl(lista).findByPrimaryKey(pedido.getIdMovilPedido()).getIdComprobanteFiscal());
            assertEquals(comprobantesAntes + 1, new ComprobanteFiscalMovilDaoImpl(lista).findAll().size());
            assertTrue(server.getRegistrosJson("comprobantes").contains("\"idPedido\":" + pedido.getIdServerPedido()));

            // The same order a second time: the server refuses it.
            venta.generaFacturaVenta(pedido.getIdServerPedido(), pedido);
            pulsar("Ok");
            Dialog error = esperarCaja("Factura no generada, error");
            assertTrue(((TextView) error.findViewById(R.id.messagebox_message)).getText().toString().contains("ya esta facturado"));
        }
    }

    /**
     * Idles first so the dialog is shown, then finds the button by its text in the latest dialog's
     * decor view, taps it, and idles again so its handler runs.
     */
    private static void pulsar(String texto) {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        PedidosListActivityV2Test.boton(d.getWindow().getDecorView(), texto).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Checks every shown dialog, not only the latest, because another dialog may open after the
     * awaited box. The last showing box with the matching title wins.
     */
    private static Dialog esperarCaja(String titulo) throws InterruptedException {
        Dialog[] caja = new Dialog[1];
        PedidosListActivityV2Test.esperar(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.messagebox_title);
                if (d.isShowing() && t != null && titulo.equals(t.getText().toString())) caja[0] = d;
            }
            return caja[0] != null;
        }, titulo);
        assertNotNull(caja[0]);
        return caja[0];
    }
}
