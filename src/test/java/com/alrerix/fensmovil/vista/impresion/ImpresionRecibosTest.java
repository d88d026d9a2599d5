/*
 * Robolectric tests that open each receipt and report screen through the screen that launches it,
 * print it, and check the text the printer received. Each test starts a stub server and a session
 * against it, and clears PrinterRecorder. usarImpresora then puts a device with the test MAC into
 * the session. The test stores rows through the DAOs, builds each screen from the intent the
 * previous one started (found by siguiente), and answers the copies dialog with unaCopia. It then
 * reads PrinterRecorder.text(MAC). The teardown closes the server and deletes the database file,
 * so no test sees another's rows.
 */
package com.alrerix.fensmovil.vista.impresion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The other receipts and the general report, each opened the way its caller opens it and printed
 * once (the screens wait between copies) on the session's printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpresionRecibosTest {

    /**
     * PrinterRecorder keys what it captures by this address, so the device set up in usarImpresora
     * and every PrinterRecorder.text lookup must use this same value.
     */
    private static final String MAC = "00:11:22:AA:BB:CD";
    private SgfensServer server;
    private Application app;

    @Before
    public void iniciar() throws Exception {
        // The server must be running before the session is started against it.
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
        // PrinterRecorder is reached statically, so its captured text would carry over from an
        // earlier test without this clear.
        PrinterRecorder.clear();
    }

    @After
    public void cerrar() throws Exception {
        // Deleting the database file built from the configured folder and name leaves the next
        // test empty; otherwise orders stored here would show up in another test's cash cut.
        server.close();
        Configuration config = new Configuration(app);
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * The tipo value picks which ImpresionBO printer type the screens print with, and the device
     * goes into the session as the printer they use.
     */
    private void usarImpresora(int tipo) {
        Device device = new Device("Impresora", MAC, "", new DeviceManager(null));
        device.setTipoImpresora(tipo);
        ((DatosSesion) app).setDeviceP25(device);
    }

    /** Answers the copies dialog the print button opened with one copy. */
    private static void unaCopia() {
        // The cast holds only while the newest dialog is the copies dialog the print button
        // opened.
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText("1");
        copias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The copies print from the main loop 10 seconds apart, so the screen is back with its
        // progress dialog up instead of frozen until the last wait ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Pulls started intents off the activity's queue until one targets the given screen, and
     * throws if none does. Intents it skips are consumed, so a later call cannot find them.
     */
    private static Intent siguiente(Activity activity, Class<?> pantalla) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            // The component's class name is compared with the full class name of the wanted
            // screen.
            if (pantalla.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no se abrió " + pantalla.getSimpleName());
    }

    /** Stores a payment of 75 made today on the order. */
    private int guardarAbono(int idPedido, int metodoPago, String folio) {
        // The returned id is the local row id, which the payment tests pass as id_movil_cobranza.
        CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
        abono.setIdMovilPedido(idPedido);
        // Dated now so the payment belongs to today's collections even when its order is older.
        abono.setFechaAbono(new Date());
        // The amount 75 is expected on the receipt as "75.00".
        abono.setMontoAbono(75);
        abono.setIdEstatus(1);
        abono.setIdCobranzaMetodoPago(metodoPago);
        abono.setFolioCobranzaMovil(folio);
        return new CobranzaAbonoMovilDaoImpl(app).insert(abono);
    }

    /** Opens the general cash-cut report from the day's collections menu. */
    private static CorteCajaGeneralActivity abrirCorteCajaGeneral() {
        // The screen is set up fully, and clickMenuItem returns true only if an item was handled.
        // The started intent builds the cut screen so it gets the same extras the menu gives it.
        CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class).setup().get();
        assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_corte_caja_general));
        return Robolectric.buildActivity(CorteCajaGeneralActivity.class,
                siguiente(cobros, CorteCajaGeneralActivity.class)).setup().get();
    }

    private int guardarCliente(String nombre, int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        // nanoTime keeps each folio distinct, since one test stores two clients.
        cliente.setFolioClienteMovil("CLI-IMP-" + System.nanoTime());
        cliente.setNombreCliente(nombre);
        cliente.setRazonSocial(nombre);
        cliente.setRfcCliente("TIM010101AB1");
        // idServer is the server-side id that routes, markers and physical changes refer to. The
        // method returns the local row id instead.
        cliente.setIdCliente(idServer);
        cliente.setEstatus(1);
        return (int) new ClienteMovilDaoImpl(app).insert(cliente);
    }

    @Test
    public void elMenuDelAbonoImprimeElReciboDePago() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        // The folio is read back from the stored order because the receipt is expected to show it.
        String folio = new PedidoMovilDaoImpl(app).findByPrimaryKey(idPedido).getFolioPedidoMovil();
        int idAbono = guardarAbono(idPedido, 1, "ABO-IMP-1");

        Intent intent = new Intent(app, MenuImpresionAbonoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        intent.putExtra("id_movil_cobranza", idAbono);
        MenuImpresionAbonoActivity menu = Robolectric.buildActivity(MenuImpresionAbonoActivity.class, intent).setup().get();
        // The click handler is called directly with no view, then the receipt screen is built from
        // the intent the menu started.
        menu.btnImprimeAbono_click(null);
        ReciboAbonoActivity recibo = Robolectric.buildActivity(ReciboAbonoActivity.class,
                siguiente(menu, ReciboAbonoActivity.class)).setup().get();
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains(folio));
        assertTrue(impreso, impreso.contains("75.00"));
    }

    @Test
    public void elMenuDeLaVisitaImprimeElComprobanteDeVisita() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        RegistroVisitaClienteMovil visita = new RegistroVisitaClienteMovil();
        // The visit refers to the client's local row id returned by guardarCliente.
        visita.setIdCliente(guardarCliente("Abarrotes Visitados", 4301));
        visita.setFechaHoraDate(new Date());
        // With option 2 the receipt is expected to print "Sin dinero", as checked below.
        visita.setIdOpcion(2);
        visita.setComentarios("Volver el lunes");
        int idVisita = new RegistroVisitaClienteDaoImpl(app).insert(visita);

        Intent intent = new Intent(app, MenuImpresionRegistroVisita.class);
        intent.putExtra("registro_visita", idVisita);
        MenuImpresionRegistroVisita menu = Robolectric.buildActivity(MenuImpresionRegistroVisita.class, intent).setup().get();
        menu.btnImprimeRegistroVisita_click(null);
        ReciboVisitaCliente recibo = Robolectric.buildActivity(ReciboVisitaCliente.class,
                siguiente(menu, ReciboVisitaCliente.class)).setup().get();
        recibo.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        // The client's name is expected in capitals on the receipt.
        assertTrue(impreso, impreso.contains("ABARROTES VISITADOS"));
        assertTrue(impreso, impreso.contains("Sin dinero"));
        assertTrue(impreso, impreso.contains("Volver el lunes"));
    }

    /** The return receipt from the return's print menu, on a Zebra printer (the first Zebra driver prints it). */
    @Test
    public void elReciboDeDevolucionImprimeElPedidoDevuelto() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZEBRA);
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        PedidoMovil pedido = new PedidoMovilDaoImpl(app).findByPrimaryKey(idPedido);
        // The order gets a stored client and is saved back before the return is recorded against
        // it.
        pedido.setIdCliente(guardarCliente("Tienda Devolucion", 4303));
        new PedidoMovilDaoImpl(app).update(pedido);
        String folio = pedido.getFolioPedidoMovil();
        DevolucionMovil devolucion = new DevolucionMovil();
        devolucion.setIdMovilPedido(idPedido);
        devolucion.setIdConcepto(9100);
        devolucion.setIdConceptoEntregado(9100);
        devolucion.setIdTipoDevolucion(1);
        devolucion.setIdEstatus(1);
        devolucion.setDescripcion("Agua 20 L");
        devolucion.setApto(1);
        devolucion.setCantidadDevuelta(1);
        // The resulting amount 30 is expected on the receipt as "30.00".
        devolucion.setMontoResultant(30);
        devolucion.setFecha(new Date());
        devolucion.setFolioMovil("DEV-IMP-1");
        // A positive id confirms the row was stored, so a failure below points at printing, not at
        // storing.
        assertTrue(new DevolucionMovilDaoImpl(app).insert(devolucion) > 0);

        Intent intent = new Intent(app, MenuImpresionPedidoDevolucionActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        MenuImpresionPedidoDevolucionActivity menu = Robolectric.buildActivity(MenuImpresionPedidoDevolucionActivity.class, intent).setup().get();
        menu.btnImprimePedido_click(null);
        ReciboDevolucionPedidoActivity recibo = Robolectric.buildActivity(ReciboDevolucionPedidoActivity.class,
                siguiente(menu, ReciboDevolucionPedidoActivity.class)).setup().get();
        recibo.btnImprimir_click(null);
        // No copies dialog is answered on this path; idling the looper runs the print work already
        // posted.
        ShadowLooper.idleMainLooper();

        // The last dialog's text is appended so a failed check shows the error the screen raised
        // along with the printed text.
        String impreso = PrinterRecorder.text(MAC) + " | " + mensaje();
        assertTrue(impreso, impreso.contains(folio));
        assertTrue(impreso, impreso.contains("30.00"));
    }

    /** The text of the last message box (an error the screen showed), for failure messages. */
    private static String mensaje() {
        // With no dialog this returns "sin dialogo". A dialog without a message view gives its
        // toString instead.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d == null) return "sin dialogo";
        android.widget.TextView t = d.findViewById(R.id.messagebox_message);
        return t == null ? d.toString() : t.getText().toString();
    }

    @Test
    public void elReciboDeCambioFisicoImprimeLosProductosCambiados() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        guardarCliente("Tienda del Cambio", 4302);
        CambioFisicoMovil cambio = new CambioFisicoMovil();
        // The change refers to the client by the server id 4302 stored just above, which is where
        // the receipt's client name comes from.
        cambio.setIdClienteServer(4302);
        cambio.setFecha(new Date());
        cambio.setTotalAplicado(70);
        int idCambio = (int) new CambioFisicoDaoImpl(app).insert(cambio);
        CambioFisicoDetalleMovil detalle = new CambioFisicoDetalleMovil();
        detalle.setIdCambioFisicoMovil(idCambio);
        detalle.setIdProductoServer(9100);
        detalle.setCantidadProducto(2);
        // The detail's figures agree: 2 units at 35 give the importe 70, the same as the header's
        // totalAplicado.
        detalle.setPrecioProducto(35);
        detalle.setImporte(70);
        new CambioFisicoDetalleDaoImpl(app).insert(detalle);

        // This receipt is opened straight from an intent carrying the change's id, with no print
        // menu before it.
        Intent intent = new Intent(app, ReciboCambioFisicoActivity.class);
        intent.putExtra("id_cambio_fisico_movil", idCambio);
        ReciboCambioFisicoActivity recibo = Robolectric.buildActivity(ReciboCambioFisicoActivity.class, intent).setup().get();
        recibo.btnImprimir_click(null);
        unaCopia();

        // The text is compared in capitals, so the checks do not depend on how each label is
        // cased.
        String impreso = PrinterRecorder.text(MAC).toUpperCase();
        assertTrue(impreso, impreso.contains("CAMBIO FISICO"));
        assertTrue(impreso, impreso.contains("TIENDA DEL CAMBIO"));
        // The expected line is the quantity as a decimal times the price with two decimals, as in
        // "2.0 X $35.00".
        assertTrue(impreso, impreso.contains("2.0 X $35.00"));
        assertTrue(impreso, impreso.contains("TOTAL: 70.00"));
    }

    @Test
    public void elMenuDeReportesImprimeElCorteDeCajaGeneral() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        // An order stored today gives the cut a product line to list.
        ImpresionPedidoTest.guardarPedido(app);

        CorteCajaGeneralActivity corte = abrirCorteCajaGeneral();
        corte.btnImprimir_click(null);
        unaCopia();

        String impreso = PrinterRecorder.text(MAC);
        assertTrue(impreso, impreso.contains("CORTE DE CAJA GENERAL"));
        assertTrue(impreso, impreso.toUpperCase().contains("AGUA 20 L"));
    }

    @Test
    public void lasCopiasDelCorteDeCajaGeneralSeImprimenCadaDiezSegundos() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        // No order is stored, because only the report header is counted.
        CorteCajaGeneralActivity corte = abrirCorteCajaGeneral();
        corte.btnImprimir_click(null);
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText("2");
        copias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Splitting with limit -1 keeps a trailing empty piece, so the pieces minus one count the
        // headers. With one copy, "a HEADER b" gives 2 pieces and a count of 1.
        assertEquals(1, PrinterRecorder.text(MAC).split("CORTE DE CAJA GENERAL", -1).length - 1);
        // Moving the main looper ahead 10 seconds runs the second copy.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, PrinterRecorder.text(MAC).split("CORTE DE CAJA GENERAL", -1).length - 1);
        // The progress dialog stays up while a wait is pending and is gone once the last wait has
        // passed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Cancelling the date picker leaves the report's date to the detail screen and the print. */
    @Test
    public void cancelarLaFechaDelCorteDeCajaGeneralConservaLaFechaDelReporte() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        ImpresionPedidoTest.guardarPedido(app);
        CorteCajaGeneralActivity corte = abrirCorteCajaGeneral();
        // Tapping the date field opens the date picker, which is then cancelled without choosing a
        // date.
        corte.findViewById(R.id.etFecha).performClick();
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();

        corte.btnDetalle_click(null);
        Intent detalle = siguiente(corte, DetalleComisionProductoActivity.class);
        // The detail screen gets the date as epoch millis. Comparing both sides in SQL date form
        // checks only the day, which must still be today.
        assertEquals(DateManage.formatDateToSQL(new Date()),
                DateManage.formatDateToSQL(new Date(detalle.getLongExtra("fecha_filtro_long", 0))));
        corte.btnImprimir_click(null);
        unaCopia();
        // After the cancelled picker, the print still lists today's product.
        assertTrue(PrinterRecorder.text(MAC), PrinterRecorder.text(MAC).toUpperCase().contains("AGUA 20 L"));
    }

    /** Choosing the report's date again lists the day's payment of an older order once, not once per choice. */
    @Test
    public void elegirLaFechaDelCorteDeCajaGeneralNoRepiteLosCobros() {
        PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(app);
        PedidoMovil pedido = pedidos.findByPrimaryKey(ImpresionPedidoTest.guardarPedido(app));
        // The order is dated yesterday while guardarAbono dates its payment now, so only the
        // payment falls on the report's day.
        pedido.setFechaPedido(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        pedidos.update(pedido);
        guardarAbono(pedido.getIdMovilPedido(), 2, "ABO-IMP-2");

        CorteCajaGeneralActivity corte = abrirCorteCajaGeneral();
        // The reference is kept so the same table is checked again after the date is chosen.
        android.view.ViewGroup tablaCobros = corte.findViewById(R.id.detalleCobros);
        assertEquals(1, tablaCobros.getChildCount());
        corte.findViewById(R.id.etFecha).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, tablaCobros.getChildCount());
    }

    @Test
    public void elMenuDeReportesImprimeElCorteDeCajaEspecial() {
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        ImpresionPedidoTest.guardarPedido(app);

        CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class).setup().get();
        assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_corte_caja_especial));
        CorteCajaEspecialActivity corte = Robolectric.buildActivity(CorteCajaEspecialActivity.class,
                siguiente(cobros, CorteCajaEspecialActivity.class)).setup().get();
        // The print button is pressed through its view, not by calling a handler.
        corte.findViewById(R.id.btnImprime).performClick();
        unaCopia();

        String impreso = PrinterRecorder.text(MAC) + " | " + mensaje();
        assertTrue(impreso, impreso.contains("CORTE DE CAJA"));
        assertTrue(impreso, impreso.contains("ESPECIAL"));
        // The special cut is expected to print a credit sales section.
        assertTrue(impreso, impreso.contains("VENTAS A CREDITO"));
    }

    /** The payment's print menu opens the survey once when the user leaves it, not when a rotation recreates it. */
    @Test
    public void elMenuDelAbonoAbreLaEncuestaAlSalirYNoAlGirar() {
        GrupoFormularioMovil grupo = new GrupoFormularioMovil();
        // Form group id 7 must come back as the survey intent's GrupoFormulario extra.
        grupo.setIdGrupoFormulario(7);
        grupo.setNombre("Encuesta de cobranza");
        grupo.setDescripcion("Tras el abono");
        grupo.setTipoFormulario(2);
        grupo.setEjecutarFormulario(3);
        new GrupoFormularioMovilDaoImpl(app).insert(grupo);
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        int idAbono = guardarAbono(idPedido, 1, "ABO-ENC-1");

        Intent intent = new Intent(app, MenuImpresionAbonoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        intent.putExtra("id_movil_cobranza", idAbono);
        // show_encuesta set to 1 asks the menu to start a survey when it is left.
        intent.putExtra("show_encuesta", 1);
        ActivityController<MenuImpresionAbonoActivity> menu = Robolectric.buildActivity(MenuImpresionAbonoActivity.class, intent).setup();
        // recreate stands in for a rotation, and no activity may be started by it.
        menu.recreate();
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        menu.get().btnCerrar_click(null);
        // The survey is started only once the menu is closed and taken through pause, stop and
        // destroy.
        menu.pause().stop().destroy();
        Intent encuesta = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EncuestaActivity.class.getName(), encuesta.getComponent().getClassName());
        assertEquals(7, encuesta.getIntExtra("GrupoFormulario", -1));
        // A second check of the queue finds nothing, so the survey was started only once.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * After a visit, the menu suggests the next client of today's route and keeps its controls:
     * the route is the one getRutaAUsar names by its server id (3), not the fourth route listed.
     */
    @Test
    public void elMenuDeLaVisitaSugiereElSiguienteClienteDeLaRutaDeHoy() {
        guardarCliente("Abarrotes en Ruta", 4311);
        for (int idServer : new int[]{3, 901, 902, 903, 904}) {   // only route 3 has clients
            RutaMovil ruta = new RutaMovil();
            ruta.setIdRuta(idServer);
            ruta.setIdTipoRuta(4);
            ruta.setIdEstatus(1);
            ruta.setNombreRuta("Ruta " + idServer);
            // Every weekday is listed, so each route counts as today's route on whatever day the
            // test runs.
            ruta.setDiasSemanaRuta("LUN,MAR,MIE,JUE,VIE,SAB,DOM");
            ruta.setFhRegRuta(new Date());
            new RutaMovilDaoImpl(app).insert(ruta);
        }
        RutaMarcadorMovil marcador = new RutaMarcadorMovil();
        marcador.setIdRuta(3);
        marcador.setIdCliente(4311);
        marcador.setLatitudMarcador("19.4326");
        marcador.setLongitudMarcador("-99.1332");
        new RutaMarcadorMovilDaoImpl(app).insert(marcador);
        RegistroVisitaClienteMovil visita = new RegistroVisitaClienteMovil();
        // The visited client is not the route's client, so the suggestion can only come from route
        // 3's marker.
        visita.setIdCliente(guardarCliente("Abarrotes Visitados", 4301));
        visita.setFechaHoraDate(new Date());
        visita.setIdOpcion(2);
        int idVisita = new RegistroVisitaClienteDaoImpl(app).insert(visita);

        Intent intent = new Intent(app, MenuImpresionRegistroVisita.class);
        intent.putExtra("registro_visita", idVisita);
        MenuImpresionRegistroVisita menu = Robolectric.buildActivity(MenuImpresionRegistroVisita.class, intent).setup().get();
        assertEquals("Tu pr\u00f3xima visita es: Abarrotes en Ruta",
                ((android.widget.TextView) menu.findViewById(R.id.lblClienteSiguiente)).getText().toString());
        // The menu's controls stay visible along with the suggestion.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lyControles).getVisibility());
    }
}
