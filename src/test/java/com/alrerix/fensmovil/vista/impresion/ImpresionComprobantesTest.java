/*
 * Runs each receipt screen in Robolectric with rows saved straight into the local database and a
 * session printer device at a fixed MAC, then reads back what PrinterRecorder captured for that
 * address. Each test gets a fresh stub server and session in iniciar, an emptied recorder and a
 * Zjiang device; cerrar closes the server and deletes the database file. Menu screens are clicked
 * and the intent they started is taken with siguiente, so each receipt opens with the extras its
 * caller sends. Most receipts are answered with one copy and checked on the printed text; the
 * invoice check also searches the raw bytes for the QR image.
 */
package com.alrerix.fensmovil.vista.impresion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl;
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl;
import com.alrerix.fensmovil.dao.AutoinventarioMovilDaoImpl;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.dao.BancoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ComprobanteFiscalMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoAlmacenMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoIncidenteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil;
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.printer.ImpresionBO_Rongta;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetEmpleados;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The receipts printed after the other operations (invoice, card voucher, collections, quotation,
 * expense, delivery, incident, warehouse order, self-service inventory, virtual sale, used
 * batteries): each opened with the intent its caller sends and printed once on a Zjiang printer
 * (the invoice on a Rongta one). The screens wait 10 s after each copy, as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpresionComprobantesTest {

    /**
     * The fake device's address; PrinterRecorder is read by this same value, so tests see only
     * what was sent to it.
     */
    private static final String MAC = "00:11:22:AA:BB:CE";
    /**
     * Shared by the stamp JSON and the assertions, so the printed UUID and the QR payload are
     * checked against one value.
     */
    private static final String UUID = "5C1F0A2B-77D3-4E0B-9A41-2F6C8D0E1B99";
    /**
     * Invoice body stored on the comprobante; the issuer and receiver RFCs and the string total
     * 69.60 are the same values the expected QR is built from below.
     */
    private static final String CFDI_JSON = "{\"emisor\":{\"nombre\":\"Distribuidora La Prueba\",\"rfc\":\"DLP010101AA1\","
            + "\"domicilioFiscal\":{\"calle\":\"Av. Central\",\"noExterior\":\"100\",\"colonia\":\"Centro\",\"municipio\":\"Puebla\",\"codigoPostal\":\"72000\"},"
            + "\"regimenFiscal\":[{\"regimen\":\"601\"}]},"
            + "\"receptor\":{\"nombre\":\"Tienda Facturada\",\"rfc\":\"TFA010101AB2\"},"
            + "\"conceptos\":{\"concepto\":[{\"cantidad\":2,\"claveProdServ\":\"50202301\",\"claveUnidad\":\"H87\",\"descripcion\":\"Agua 20 L\",\"importe\":60,\"noIdentificacion\":\"9100\"}]},"
            + "\"impuestos\":{\"traslados\":{\"traslado\":[{\"impuesto\":\"IVA\",\"tasa\":16,\"importe\":9.6}]}},"
            + "\"folio\":\"1201\",\"serie\":\"A\",\"formaDePago\":\"01\",\"metodoDePago\":\"PUE\",\"lugarExpedicion\":\"72000\","
            + "\"noCertificado\":\"00001000000400000001\",\"subTotal\":60,\"total\":\"69.60\"}";
    /**
     * Stamp JSON carrying the UUID both in the original chain and in uUID; the stampless case
     * stores null in its place.
     */
    private static final String TIMBRE_JSON = "{\"fechaTimbrado\":\"2026-12-14T09:00:00\",\"noCertificadoSAT\":\"00001000000500000002\","
            + "\"selloCFD\":\"SELLOCFD==\",\"selloSAT\":\"SELLOSAT==\",\"timbreFiscalDigitalCadenaOriginal\":\"||1.1|" + UUID + "||\","
            + "\"uUID\":\"" + UUID + "\"}";

    private SgfensServer server;
    private Application app;

    /**
     * The recorder is cleared before each test so texts and byte counts cover only this test's
     * output; Zjiang is the default device, and the invoice checks switch to Rongta.
     */
    @Before
    public void iniciar() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
        PrinterRecorder.clear();
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
    }

    @After
    public void cerrar() throws Exception {
        server.close();
        // Deleting the database file after every test keeps the ids and rows saved here out of the
        // next one.
        Configuration config = new Configuration(app);
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private void usarImpresora(int tipo) {
        // Only the printer type and the MAC matter here; each call replaces the session's device,
        // which is how the invoice checks switch printer type.
        Device device = new Device("Impresora", MAC, "", new DeviceManager(null));
        device.setTipoImpresora(tipo);
        ((DatosSesion) app).setDeviceP25(device);
    }

    /** Answers the copies dialog the print button opened with the given number of copies. */
    private static void copias(String numero) {
        // The copies dialog's own view is the EditText, so the number is typed straight into it.
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText(numero);
        copias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs what the positive button posted; the incident copies check shows the first
        // copy is printed by then.
        ShadowLooper.idleMainLooper();
    }

    /** Answers the copies dialog the print button opened with one copy. */
    private static void unaCopia() {
        copias("1");
        // The copies print from the main loop 10 seconds apart, so the screen is back with its
        // progress dialog up instead of frozen until the last wait ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Drains the started-activity queue until an intent for the given screen appears, discarding
     * the others, and fails if none is there.
     */
    private static Intent siguiente(Activity activity, Class<?> pantalla) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (pantalla.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no se abrió " + pantalla.getSimpleName());
    }

    /** The text of the last message box (an error the screen showed) or the last toast, for failure messages. */
    private static String mensaje() {
        // Used only in failure messages: the message-box text when the latest dialog has one,
        // otherwise the dialog's string form, followed by the last toast.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.messagebox_message);
        return (t == null ? String.valueOf(d) : t.getText()) + " / " + ShadowToast.getTextOfLatestToast();
    }

    private static <T extends Activity> T abrir(Class<T> pantalla, Intent intent) {
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    /**
     * Saves a client with a server id and returns its local row id, which the orders, sales and
     * receipt extras use.
     */
    private int guardarCliente(String nombre, int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("CLI-CMP-" + System.nanoTime());
        cliente.setNombreCliente(nombre);
        cliente.setRazonSocial(nombre);
        cliente.setRfcCliente("TIM010101AB1");
        cliente.setIdCliente(idServer);
        cliente.setEstatus(1);
        return (int) new ClienteMovilDaoImpl(app).insert(cliente);
    }

    /**
     * The employees' catalog, downloaded as the app does (with the device's position): the receipts
     * that name the seller read it, and without it they stop before printing.
     */
    private void descargarEmpleados() throws InterruptedException {
        DatosSesion sesion = (DatosSesion) app;
        // The download is run with a position set on the session; the coordinates are fixed
        // values.
        sesion.setDispositivo_latitud("19.4326");
        sesion.setDispositivo_longitud("-99.1332");
        new WsGetEmpleados(app).execute();
        // Polls up to 100 × 50 ms for the logged-in employee's row, then asserts it arrived, so a
        // later failure is not blamed on the receipt.
        for (int i = 0; i < 100 && new EmpleadoMovilBO(app, sesion.getIdEmpleado()).getEmpleadoMovil() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(new EmpleadoMovilBO(app, sesion.getIdEmpleado()).getEmpleadoMovil());
    }

    /** A local order (two products) of the client with the given local id. */
    private PedidoMovil guardarPedidoDe(int idClienteMovil) {
        PedidoMovilDaoImpl dao = new PedidoMovilDaoImpl(app);
        // Reuses the two-product order saved by the order-print test and points it at this
        // client's local id.
        PedidoMovil pedido = dao.findByPrimaryKey(ImpresionPedidoTest.guardarPedido(app));
        pedido.setIdCliente(idClienteMovil);
        dao.update(pedido);
        return pedido;
    }

    /**
     * Byte substring search: at each offset compare until the first mismatch, true once the whole
     * pattern matched; an empty pattern matches at offset 0.
     */
    private static boolean contiene(byte[] datos, byte[] buscado) {
        for (int i = 0; i + buscado.length <= datos.length; i++) {
            int j = 0;
            while (j < buscado.length && datos[i + j] == buscado[j]) j++;
            if (j == buscado.length) return true;
        }
        return false;
    }

    /**
     * Stores an invoice for the local order; a null timbreJson gives the stampless case.
     */
    private ComprobanteFiscalMovil guardarFactura(int idFactura, int idPedido, String timbreJson) {
        ComprobanteFiscalMovil cfdi = new ComprobanteFiscalMovil();
        cfdi.setIdComprobanteFiscal(idFactura);
        cfdi.setIdMovilPedido(idPedido);
        cfdi.setFechaCreacionLocal(new Date());
        cfdi.setSerie("A");
        cfdi.setFolio("1201");
        cfdi.setCfdiComprobanteFiscalJson(CFDI_JSON);
        cfdi.setCfdiTimbreFiscalJson(timbreJson);
        new ComprobanteFiscalMovilDaoImpl(app).insert(cfdi);
        return cfdi;
    }

    private int guardarOperacionBancaria() {
        BancoOperacionMovil operacion = new BancoOperacionMovil();
        // The full card number is stored so the voucher can be checked for masking it down to the
        // last four digits.
        operacion.setNoTarjeta("4111111111114321");
        operacion.setNombreTitular("Juan Tarjetahabiente");
        operacion.setMonto(190);
        operacion.setBancoAuth("AUT778");
        operacion.setBancoOrderId("ORD-55");
        operacion.setBancoOperFecha("14/12/2026 09:00");
        operacion.setBancoOperType("VISA");
        operacion.setBancoOperIssuingBank("BANCO PRUEBA");
        operacion.setIdEstatus(1);
        return (int) new BancoOperacionMovilDaoImpl(app).insert(operacion);
    }

    /**
     * The order's print menu shows the invoice button only with an invoice; the invoice receipt
     * prints the stamp (UUID) and then the QR of issuer, receiver, total and UUID as a raster image.
     */
    @Test
    public void elMenuDelPedidoImprimeLaFacturaConSuCodigoQR() throws Exception {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_RONGTA);
        // 7701 is the id the menu intent passes as id_comprobante_fiscal, and the printed ID
        // FACTURA line.
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        guardarFactura(7701, idPedido, TIMBRE_JSON);

        Intent sinFactura = new Intent(app, MenuImpresionPedidoActivity.class);
        sinFactura.putExtra("id_movil_pedido", idPedido);
        MenuImpresionPedidoActivity menuSinFactura = abrir(MenuImpresionPedidoActivity.class, sinFactura);
        // Without the id_comprobante_fiscal extra the invoice button stays hidden even though an
        // invoice row exists for the order.
        assertEquals(View.INVISIBLE, menuSinFactura.findViewById(R.id.btnImprimeFactura).getVisibility());

        Intent intent = new Intent(app, MenuImpresionPedidoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        intent.putExtra("id_comprobante_fiscal", 7701);
        MenuImpresionPedidoActivity menu = abrir(MenuImpresionPedidoActivity.class, intent);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnImprimeFactura).getVisibility());
        menu.findViewById(R.id.btnImprimeFactura).performClick();
        ReciboFacturaActivity recibo = abrir(ReciboFacturaActivity.class, siguiente(menu, ReciboFacturaActivity.class));
        // No copies dialog is answered here; after one idle the progress dialog is still showing.
        recibo.btnImprimir_click(null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("UUID: " + UUID));
        assertTrue(impreso, impreso.contains("Tienda Facturada"));
        assertTrue(impreso, impreso.contains("ID FACTURA: 7701"));
        int aviso = impreso.indexOf("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI");
        // The CFDI legend must come after the UUID line.
        assertTrue(impreso, aviso > impreso.indexOf("UUID: "));
        // The expected QR is built separately from issuer RFC, receiver RFC, total string and UUID
        // at size 128, encoded with the Rongta bitmap encoder, and looked for in the raw printer
        // bytes.
        byte[] qr = ImpresionBO_Rongta.getReadBitMapBytes(
                new QRGenerator("DLP010101AA1", "TFA010101AB2", "69.60", UUID).generateQR(128));
        assertTrue("el QR de la factura no llegó a la impresora", contiene(PrinterRecorder.bytes(MAC), qr));
    }

    /** An invoice stored without its stamp is reported as incomplete, on screen and when printing; nothing is printed. */
    @Test
    public void unaFacturaSinTimbreSeAvisaYNoSeImprime() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_RONGTA);
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        guardarFactura(7702, idPedido, null);
        // The exact text expected both on opening the screen and on pressing print.
        String incompleta = "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.";

        Intent intent = new Intent(app, ReciboFacturaActivity.class);
        intent.putExtra("id_comprobante_fiscal", 7702);
        intent.putExtra("id_movil_pedido", idPedido);
        ReciboFacturaActivity recibo = abrir(ReciboFacturaActivity.class, intent);
        assertEquals(incompleta, ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next assertion prove the print button showed the message
        // again.
        ShadowToast.reset();
        recibo.btnImprimir_click(null);
        ShadowLooper.idleMainLooper();

        assertEquals(incompleta, ShadowToast.getTextOfLatestToast());
        // No bytes at all reached the printer address.
        assertEquals(0, PrinterRecorder.bytes(MAC).length);
    }

    /** The order's print menu offers the card voucher when the sale was paid by card. */
    @Test
    public void elMenuDelPedidoImprimeElBoucherDeTarjeta() {
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        int idOperacion = guardarOperacionBancaria();

        Intent intent = new Intent(app, MenuImpresionPedidoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        // With this extra the voucher button is expected to be visible.
        intent.putExtra("id_movil_operacion_bancaria", idOperacion);
        MenuImpresionPedidoActivity menu = abrir(MenuImpresionPedidoActivity.class, intent);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnImprimeRecibo).getVisibility());
        menu.findViewById(R.id.btnImprimeRecibo).performClick();
        ReciboBoucherTarjetaActivity recibo = abrir(ReciboBoucherTarjetaActivity.class,
                siguiente(menu, ReciboBoucherTarjetaActivity.class));
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        // Only the last four digits show; the last assertion checks the full number never reaches
        // the printer.
        assertTrue(impreso, impreso.contains("XXXX XXXX XXXX 4321"));
        assertTrue(impreso, impreso.contains("AUT: AUT778"));
        assertTrue(impreso, impreso.contains("190.00"));
        assertFalse(impreso, impreso.contains("4111111111114321"));
    }

    /** The global collection's receipt lists every payment it registered for the client. */
    @Test
    public void laCobranzaGlobalImprimeTodosSusAbonos() throws Exception {
        descargarEmpleados();
        int idCliente = guardarCliente("Abarrotes Deudores", 4401);
        ArrayList<Integer> abonos = new ArrayList<>();
        // Two payments of 40 and 50, each on its own order of the same client; the receipt's total
        // line expects 40 + 50 = 90.
        for (int i = 0; i < 2; i++) {
            CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
            abono.setIdMovilPedido(guardarPedidoDe(idCliente).getIdMovilPedido());
            abono.setFechaAbono(new Date());
            abono.setMontoAbono(40 + i * 10);
            abono.setIdEstatus(1);
            abono.setIdCobranzaMetodoPago(2);
            abono.setFolioCobranzaMovil("ABG-IMP-" + i);
            abonos.add(new CobranzaAbonoMovilDaoImpl(app).insert(abono));
        }

        Intent intent = new Intent(app, ReciboCobranzaGlobalActivity.class);
        // The receipt gets the local payment ids as an integer list plus the client's local id.
        intent.putIntegerArrayListExtra("abonosRegistrados", abonos);
        intent.putExtra("idCliente", idCliente);
        ReciboCobranzaGlobalActivity recibo = abrir(ReciboCobranzaGlobalActivity.class, intent);
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        // Compared upper-case so either capitalization of the title passes; mensaje() adds any
        // error the screen showed to the failure text.
        assertTrue(impreso + " | " + mensaje(), impreso.toUpperCase().contains("COBRANZA GLOBAL"));
        assertTrue(impreso, impreso.contains("ABARROTES DEUDORES"));
        assertTrue(impreso, impreso.contains("ABG-IMP-0"));
        assertTrue(impreso, impreso.contains("ABG-IMP-1"));
        assertTrue(impreso, impreso.contains("ANA LOPEZ RUIZ"));
        assertTrue(impreso, impreso.contains("EFECTIVO"));
        // 90.00 is the sum of both payments.
        assertTrue(impreso, impreso.contains("ABONO : $90.00"));
    }

    /** A payment on the client's account (not on an order), from the print menu its screen opens. */
    @Test
    public void elMenuDelCobroAlClienteImprimeSuComprobante() {
        // The payment refers to the client by server id 4402, not by the local id guardarCliente
        // returns.
        guardarCliente("Ferreteria Cobrada", 4402);
        ClienteCobranzaMovil cobro = new ClienteCobranzaMovil();
        cobro.setIdClienteServer(4402);
        cobro.setFechaCobro(new Date());
        cobro.setMontoCobro(125);
        cobro.setIdMetodoDePago(1);
        cobro.setFolioCobranza("CCO-IMP-1");
        int idCobro = (int) new ClienteCobranzaDaoImpl(app).insert(cobro);

        Intent intent = new Intent(app, MenuImpresionClienteCobranzaActivity.class);
        intent.putExtra("idClienteCobranzaMovil", idCobro);
        MenuImpresionClienteCobranzaActivity menu = abrir(MenuImpresionClienteCobranzaActivity.class, intent);
        // The button starts the receipt screen, which siguiente then takes from the menu's queue.
        menu.btnImprimeAbono_click(null);
        ReciboClienteCobranzaActivity recibo = abrir(ReciboClienteCobranzaActivity.class,
                siguiente(menu, ReciboClienteCobranzaActivity.class));
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("COMPROBANTE DE CLIENTE COBRANZA"));
        assertTrue(impreso, impreso.contains("FERRETERIA COBRADA"));
        assertTrue(impreso, impreso.contains("CCO-IMP-1"));
    }

    /** A payment of a client that is not in the phone's client list still opens its receipt. */
    @Test
    public void elCobroDeUnClienteAusenteDelTelefonoAbreSuComprobante() {
        // No client row is saved for server id 4499.
        ClienteCobranzaMovil cobro = new ClienteCobranzaMovil();
        cobro.setIdClienteServer(4499);
        cobro.setFechaCobro(new Date());
        cobro.setMontoCobro(80);
        cobro.setIdMetodoDePago(1);
        cobro.setFolioCobranza("CCO-IMP-2");
        int idCobro = (int) new ClienteCobranzaDaoImpl(app).insert(cobro);

        Intent intent = new Intent(app, ReciboClienteCobranzaActivity.class);
        intent.putExtra("idClienteCobranzaMovil", idCobro);
        ReciboClienteCobranzaActivity recibo = abrir(ReciboClienteCobranzaActivity.class, intent);

        // Only the folio on screen is checked: the receipt must open and show it without a client
        // row.
        String folio = ((TextView) recibo.findViewById(R.id.folioMovil)).getText().toString();
        assertTrue(folio, folio.contains("CCO-IMP-2"));
    }

    @Test
    public void elMenuDeLaCotizacionImprimeSuComprobante() {
        int idCliente = guardarCliente("Constructora Cotiza", 4403);
        CotizacionMovil cotizacion = new CotizacionMovil();
        cotizacion.setIdCliente(idCliente);
        cotizacion.setFechaCotizacion(new Date());
        cotizacion.setFolioMovilCotizacion("COT-IMP-1");
        cotizacion.setTipoMoneda("MXN");
        cotizacion.setComentarios("");
        // Totals match the single line, 3 × 80 = 240.
        cotizacion.setSubtotal(240);
        cotizacion.setTotal(240);
        int idCotizacion = (int) new CotizacionMovilDaoImpl(app).insert(cotizacion);
        CotizacionProductoMovil partida = new CotizacionProductoMovil();
        partida.setIdMovilCotizacion(idCotizacion);
        partida.setIdServerConcepto(9100);
        partida.setDescripcion("Cemento gris");
        partida.setCantidad(3);
        partida.setPrecioUnitario(80);
        partida.setSubtotal(240);
        new CotizacionProductoMovilDaoImpl(app).insert(partida);

        Intent intent = new Intent(app, MenuImpresionCotizacionActivity.class);
        intent.putExtra("id_movil_cotizacion", idCotizacion);
        MenuImpresionCotizacionActivity menu = abrir(MenuImpresionCotizacionActivity.class, intent);
        menu.btnImprimePedido_click(null);
        ReciboCotizacionActivity recibo = abrir(ReciboCotizacionActivity.class, siguiente(menu, ReciboCotizacionActivity.class));
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("COMPROBANTE COTIZACION"));
        assertTrue(impreso, impreso.contains("CONSTRUCTORA COTIZA"));
        assertTrue(impreso, impreso.contains("COT-IMP-1"));
        assertTrue(impreso, impreso.toUpperCase().contains("CEMENTO GRIS"));
    }

    private int guardarGasto() {
        GastoMovil gasto = new GastoMovil();
        // Server id -1, so the expense exists only locally.
        gasto.setIdGastos(-1);
        gasto.setIdConcepto(1);
        gasto.setComentario("Diesel ruta norte");
        gasto.setFecha(new Date());
        gasto.setIdEstatus(1);
        // 850 is printed as MONTO: 850.00, with two decimals.
        gasto.setMonto(850);
        return (int) new GastoMovilDaoImpl(app).insert(gasto);
    }

    @Test
    public void elMenuDelGastoImprimeSuComprobante() {
        int idGasto = guardarGasto();

        Intent intent = new Intent(app, MenuImpresionGasto.class);
        intent.putExtra("id_movil_gasto", idGasto);
        MenuImpresionGasto menu = abrir(MenuImpresionGasto.class, intent);
        menu.btnImprimeRegistroVisita_click(null);
        ReciboGasto recibo = abrir(ReciboGasto.class, siguiente(menu, ReciboGasto.class));
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("COMPROBANTE DE GASTO"));
        assertTrue(impreso, impreso.contains("MONTO: 850.00"));
        // Concept id 1 is expected to print as COMIDA.
        assertTrue(impreso, impreso.contains("CONCEPTO: COMIDA"));
    }

    /** Without a printer in the session the receipt says the printer is not set up and prints nothing. */
    @Test
    public void sinImpresoraElReciboAvisaYNoImprime() {
        ((DatosSesion) app).setDeviceP25(null);
        // With no device in the session, answering the copies dialog leads to the printer error
        // message box.
        Intent intent = new Intent(app, ReciboGasto.class);
        intent.putExtra("id_movil_gasto", guardarGasto());
        ReciboGasto recibo = abrir(ReciboGasto.class, intent);
        recibo.btnImprimir_click(null);
        // copias rather than unaCopia, since no progress dialog is expected here.
        copias("1");

        TextView mensaje = ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message);
        assertEquals("La impresora esta desconectada o no esta configurada correctamente", mensaje.getText().toString());
        // The recorder saw no address at all, so nothing was sent to any printer.
        assertTrue(PrinterRecorder.addresses().toString(), PrinterRecorder.addresses().isEmpty());
    }

    /** The delivery ticket the delivery screen opens lists what was delivered to the client. */
    @Test
    public void elTicketDeEntregaImprimeLaMercanciaEntregada() throws Exception {
        descargarEmpleados();
        // The delivery is tied to a local order of this client, and the ticket is expected to
        // print that client's name.
        PedidoMovil pedido = guardarPedidoDe(guardarCliente("Tienda Surtida", 4404));
        TkEntregaMercanciaMovil entrega = new TkEntregaMercanciaMovil();
        entrega.setIdPedido(pedido.getIdMovilPedido());
        entrega.setFechaHrEntrega(new Date());
        int idEntrega = (int) new TkEntregaMercanciaMovilDaoImpl(app).insert(entrega);
        TkDetalleEntregaMovil detalle = new TkDetalleEntregaMovil();
        detalle.setIdEntrega(idEntrega);
        detalle.setIdProducto(9100);
        detalle.setDescripcion("Agua 20 L");
        detalle.setCantidad(4);
        new TkDetalleEntregaMovilDaoImpl(app).insert(detalle);

        Intent intent = new Intent(app, TkEntregaMercanciaActivity.class);
        // Opened with the survey flag at 1 and the delivery's local id.
        intent.putExtra("show_encuesta", 1);
        intent.putExtra("idEntrega", idEntrega);
        TkEntregaMercanciaActivity ticket = abrir(TkEntregaMercanciaActivity.class, intent);
        ticket.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.toUpperCase().contains("TIENDA SURTIDA"));
        assertTrue(impreso, impreso.toUpperCase().contains("AGUA 20 L"));
        // Only the label is checked, not what follows it.
        assertTrue(impreso, impreso.contains("ENTREGADO: "));
    }

    /**
     * Saves an incident for the order and opens its ticket with the incident's local id; both
     * incident checks use it.
     */
    private IncidenteTkActivity abrirIncidente(PedidoMovil pedido) {
        PedidoIncidenteMovil incidente = new PedidoIncidenteMovil();
        incidente.setIdPedido(pedido.getIdMovilPedido());
        incidente.setFechaHora(new Date());
        incidente.setMotivoIncidente("Local cerrado");
        incidente.setFolioMovil("INC-IMP-1");
        int idIncidente = (int) new PedidoIncidenteMovilDaoImpl(app).insert(incidente);

        Intent intent = new Intent(app, IncidenteTkActivity.class);
        intent.putExtra("IDINCIDENTE", idIncidente);
        return abrir(IncidenteTkActivity.class, intent);
    }

    @Test
    public void elTicketDeIncidenteImprimeElMotivo() {
        PedidoMovil pedido = guardarPedidoDe(guardarCliente("Cliente Ausente", 4405));
        IncidenteTkActivity ticket = abrirIncidente(pedido);
        ticket.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("INCIDENTE"));
        assertTrue(impreso, impreso.contains("CLIENTE AUSENTE"));
        // The order's local folio, set by the reused order helper, must follow the PEDIDO: label.
        assertTrue(impreso, impreso.contains("PEDIDO: " + pedido.getFolioPedidoMovil()));
        assertTrue(impreso, impreso.contains("Local cerrado"));
    }

    /** The second copy follows the first 10 seconds later, and the progress dialog stays up until then. */
    @Test
    public void lasCopiasDelTicketDeIncidenteSeImprimenCadaDiezSegundos() {
        IncidenteTkActivity ticket = abrirIncidente(guardarPedidoDe(guardarCliente("Cliente Ausente", 4405)));
        ticket.btnImprimir_click(null);
        copias("2");
        // split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts; after
        // answering 2 copies only one has printed.
        assertEquals(1, PrinterRecorder.text(MAC).split("Local cerrado", -1).length - 1);
        // Advancing the looper's clock by 10 s releases the second copy.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, PrinterRecorder.text(MAC).split("Local cerrado", -1).length - 1);
        // The progress dialog stays up through the wait that follows the last copy.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // After the second 10 s wait the progress dialog is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void elReciboDelPedidoAlAlmacenImprimeSusProductos() {
        PedidoAlmacenMovil pedido = new PedidoAlmacenMovil();
        pedido.setFolioMovil("ALM-IMP-1");
        pedido.setFechaHora(new Date());
        pedido.setComentarios("");
        pedido.setIdEstatus(1);
        int idPedido = (int) new PedidoAlmacenMovilDaoImpl(app).insert(pedido);
        PedidoAlmacenProductoMovil producto = new PedidoAlmacenProductoMovil();
        producto.setIdPedidoAlmacenMovil(idPedido);
        producto.setIdConcepto(9100);
        producto.setNombreConcepto("Hielo 5 kg");
        producto.setCantidad(6);
        producto.setPeso(30);
        producto.setPrecio(25);
        new PedidoAlmacenProductoMovilDaoImpl(app).insert(producto);

        Intent intent = new Intent(app, ReciboPedidoAlmacenActivity.class);
        intent.putExtra("id_pedido_almacen", idPedido);
        ReciboPedidoAlmacenActivity recibo = abrir(ReciboPedidoAlmacenActivity.class, intent);
        // The print button is clicked through its view.
        recibo.findViewById(R.id.btnImprime).performClick();
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("PEDIDO ALMACEN"));
        assertTrue(impreso, impreso.contains("ALM-IMP-1"));
        // The product name is printed upper-case.
        assertTrue(impreso, impreso.contains("HIELO 5 KG"));
    }

    @Test
    public void elReciboDelAutoinventarioImprimeLoContado() {
        AutoinventarioMovil conteo = new AutoinventarioMovil();
        conteo.setFechaHora(new Date());
        conteo.setTipoMovimiento(0);
        int idConteo = (int) new AutoinventarioMovilDaoImpl(app).insert(conteo);
        AutoinventarioConceptosMovil concepto = new AutoinventarioConceptosMovil();
        concepto.setIdAutoInventario(idConteo);
        concepto.setIdConcepto(500);
        concepto.setDescriocion("Garrafon vacio");
        concepto.setCantidad(12);
        new AutoinventarioConceptosMovilDaoImpl(app).insert(concepto);

        Intent intent = new Intent(app, RecibAutoservicioActivity.class);
        intent.putExtra("idAutoinv", idConteo);
        RecibAutoservicioActivity recibo = abrir(RecibAutoservicioActivity.class, intent);
        // Printed after a single idle, with no copies dialog to answer.
        recibo.findViewById(R.id.btnImprime).performClick();
        ShadowLooper.idleMainLooper();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("AUTOSERVICIO INVENTARIO"));
        assertTrue(impreso, impreso.toUpperCase().contains("GARRAFON VACIO"));
        // Quantity 12 is printed with two decimals.
        assertTrue(impreso, impreso.contains("12.00"));
    }

    @Test
    public void elReciboDeLaVentaVirtualImprimeFolioYCliente() {
        PedidoVirtualMovil venta = new PedidoVirtualMovil();
        // The virtual sale refers to the client's local id.
        venta.setIdCliente(guardarCliente("Papeleria Virtual", 4406));
        venta.setFolioMovil("VIR-IMP-1");
        venta.setFechaPedido(new Date());
        venta.setIdEstatus(1);
        int idVenta = (int) new PedidoVirtualMovilDaoImpl(app).insert(venta);

        Intent intent = new Intent(app, ReciboVentaVirtualActivity.class);
        intent.putExtra("id_pedido", idVenta);
        ReciboVentaVirtualActivity recibo = abrir(ReciboVentaVirtualActivity.class, intent);
        recibo.findViewById(R.id.btnImprime).performClick();
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("VENTA PRODUCTO VIRTUAL"));
        assertTrue(impreso, impreso.contains("PAPELERIA VIRTUAL"));
        assertTrue(impreso, impreso.contains("VIR-IMP-1"));
    }

    @Test
    public void elReciboDeAcumuladoresUsadosImprimeGruposYMontos() throws Exception {
        descargarEmpleados();
        AcumuladoresUsadosMovil usado = new AcumuladoresUsadosMovil();
        usado.setIdCliente(guardarCliente("Taller Baterias", 4407));
        usado.setFecha(new Date());
        usado.setGrupo1(3);
        usado.setPeso1(45.5);
        usado.setMontoGrupo1(150.0);
        usado.setFolioMovilRecolectado("USA-IMP-1");
        int idUsado = (int) new AcumuladoresUsadosDaoImpl(app).insert(usado);
        // A local order of the same client gets server id 88123 and server folio S-88123, matching
        // the applied row's idPedido, so the receipt can list it among related orders.
        PedidoMovil pedido = guardarPedidoDe(usado.getIdCliente());
        pedido.setIdServerPedido(88123);
        pedido.setFolioPedido("S-88123");
        new PedidoMovilDaoImpl(app).update(pedido);
        AcumuladoresUsadosPedidoMovil aplicado = new AcumuladoresUsadosPedidoMovil();
        aplicado.setIdAcumuladoresUsadosMovil(idUsado);
        aplicado.setIdPedido(88123);
        aplicado.setMontoAplicado(90.0);
        new AcumuladoresUsadosPedidoDaoImpl(app).insert(aplicado);

        Intent intent = new Intent(app, ReciboAcumuladoresUsados.class);
        intent.putExtra("ID_ACUMULADO", idUsado);
        ReciboAcumuladoresUsados recibo = abrir(ReciboAcumuladoresUsados.class, intent);
        recibo.findViewById(R.id.btnImprime).performClick();
        // Printed after one idle, with no copies dialog.
        ShadowLooper.idleMainLooper();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("RECIBO ACUMULADORES USADOS"));
        assertTrue(impreso, impreso.contains("Taller Baterias"));
        assertTrue(impreso, impreso.contains("FOLIO MOVIL: USA-IMP-1"));
        assertTrue(impreso, impreso.contains("GRUPO 1: 3"));
        // Amounts on this receipt print with one decimal, $150.0, unlike the two-decimal receipts
        // above.
        assertTrue(impreso, impreso.contains("MONTO: $150.0"));
        // The orders the batteries were applied to follow their header.
        int relacionados = impreso.indexOf("PEDIDOS RELACIONADOS");
        // indexOf starts at the header's position, so a folio printed before the header would not
        // satisfy it.
        assertTrue(impreso, relacionados > 0 && impreso.indexOf("FOLIO: S-88123", relacionados) > relacionados);
        // 90.0 is the amount applied to that order.
        assertTrue(impreso, impreso.contains("MONTO: $90.0"));
    }
}
