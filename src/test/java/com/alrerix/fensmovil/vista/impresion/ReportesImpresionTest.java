/*
 * Drives each report screen reached from the day's sales screen through Robolectric, prints it and
 * checks the text the printer recorded. Every test starts with entrar, which logs in against the
 * given server, clears the recording and puts a Zjiang device with MAC into the session; cerrar
 * then closes that server and deletes the app database, so no rows carry over between tests. A
 * test seeds rows through the DAOs, opens its screen with abrirDesdeCobros, presses print, answers
 * the copies prompt with copias and reads the result through impreso. Screens that download data
 * first are awaited with esperar.
 */
package com.alrerix.fensmovil.vista.impresion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
import com.citizen.port.android.BluetoothPort;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/**
 * The reports of the day's sales screen (CobrosDelDiaActivity's menu, from the main menu), each printed once on a Zjiang printer; the printed text is read back from the
 * printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportesImpresionTest {

    /**
     * Address of the session's printer. PrinterRecorder keeps printed bytes per address, so
     * impreso and the final byte count read only what went to this device.
     */
    private static final String MAC = "00:11:22:AA:BB:CE";
    /** The seeded server with a single product in the vendor's starting inventory (12 of Agua 20 L). */
    private static final String[] UN_PRODUCTO = {"inventarioInicial",
            "[{\"idInventarioEmpleado\": 9000, \"idConcepto\": 500, \"idEmpleado\": 10, \"cantidad\": 12.0, \"idAlmacen\": 1}]"};
    /**
     * Set by entrar. The null check in cerrar covers a test that fails before entrar assigns it.
     */
    private SgfensServer server;
    private Application app;
    /**
     * Main-menu intent returned by the login; every screen in these tests is opened from it.
     */
    private Intent menu;

    /**
     * Must run first in each test: the later helpers and cerrar use server, app and menu, which
     * are assigned only here.
     */
    private void entrar(SgfensServer servidor) throws Exception {
        server = servidor;
        menu = SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
        // Clearing after the login and before any report prints means impreso returns only this
        // test's receipts.
        PrinterRecorder.clear();
        Device device = new Device("Impresora", MAC, "", new DeviceManager(null));
        // The printer type set here picks the print path for every report except the
        // Datamax/Citizen test, which switches it through the printer settings screen.
        device.setTipoImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        ((DatosSesion) app).setDeviceP25(device);
    }

    @After
    public void cerrar() throws Exception {
        if (server != null) server.close();
        Configuration config = new Configuration(app);
        // Removing the database file by the path and name from Configuration gives the next test
        // an empty database.
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Opens the day's sales screen from the main menu, picks the report in its menu and opens the screen it starts. */
    private <T extends Activity> T abrirDesdeCobros(int entrada, Class<T> pantalla) {
        // opcionDelMenu opens the day's sales screen from the main menu; clickMenuItem returns
        // false if the entry was not handled, which fails the test here instead of in siguiente.
        CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
        assertTrue(Shadows.shadowOf(cobros).clickMenuItem(entrada));
        // Building the report from the intent the sales screen actually started keeps whatever
        // extras that screen put in it.
        return Robolectric.buildActivity(pantalla, siguiente(cobros, pantalla)).setup().get();
    }

    /**
     * Drains the activities started by the given screen until one targets pantalla; any started
     * before it are discarded. If the queue empties without a match, the test fails with the
     * screen's simple name.
     */
    private static Intent siguiente(Activity activity, Class<?> pantalla) {
        Intent intent;
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (pantalla.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError("no se abrió " + pantalla.getSimpleName());
    }

    /** Answers the copies dialog the print button opened. */
    private static void copias(String numero) {
        // The print button leaves the copies prompt as the latest dialog, and its custom view is
        // the EditText for the number.
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText(numero);
        copias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued work lets the first copy print before the checks that
        // follow.
        ShadowLooper.idleMainLooper();
        // The copies print from the main loop 10 seconds apart, so the screen is back with its
        // progress dialog up instead of frozen until the last wait ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Uppercasing makes every check case-insensitive, so a printed "Hielo 5 kg" matches "HIELO 5
     * KG".
     */
    private String impreso() {
        return PrinterRecorder.text(MAC).toUpperCase();
    }

    /**
     * Stores an active client locally and returns its local row id. The nanoTime suffix makes each
     * folio unique across calls; idServer is the server-side id the row carries.
     */
    private int guardarCliente(String nombre, int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("CLI-REP-" + System.nanoTime());
        cliente.setNombreCliente(nombre);
        cliente.setRazonSocial(nombre);
        cliente.setRfcCliente("TRE010101AB1");
        cliente.setIdCliente(idServer);
        cliente.setEstatus(1);
        return (int) new ClienteMovilDaoImpl(app).insert(cliente);
    }

    /**
     * Builds a return for one product of an order. The returned quantity is apto plus noApto, so
     * (0, 3) gives 3 with all 3 unfit. Tipo 1 prints under returns and tipo 2 under exchanges in
     * the returns and exchanges test; the delivered product defaults to the returned one.
     */
    private DevolucionMovil devolucion(int idPedido, int tipo, int idConcepto, double apto, double noApto) {
        DevolucionMovil devolucion = new DevolucionMovil();
        devolucion.setIdMovilPedido(idPedido);
        devolucion.setDescripcion("Devuelto");
        devolucion.setIdConceptoEntregado(idConcepto);
        devolucion.setIdConcepto(idConcepto);
        devolucion.setIdTipoDevolucion(tipo);
        devolucion.setIdEstatus(1);
        devolucion.setApto(apto);
        devolucion.setNoApto(noApto);
        devolucion.setCantidadDevuelta(apto + noApto);
        devolucion.setMontoResultant(30);
        devolucion.setFecha(new Date());
        devolucion.setFolioMovil("DEV-REP-" + System.nanoTime());
        return devolucion;
    }

    /**
     * Polls at most 200 times 25 ms, about 5 seconds, running the main looper each round, then
     * runs it once more so callbacks posted by the last step complete. It never fails by itself;
     * callers assert afterwards.
     */
    private void esperar(java.util.function.BooleanSupplier listo) throws InterruptedException {
        for (int i = 0; i < 200 && !listo.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void elCorteClienteProductoImprimeLosProductosDeCadaCliente() throws Exception {
        entrar(SgfensServer.iniciar());
        // The sample order from ImpresionPedidoTest holds the products the asserts look for;
        // moving it onto a new client gives the client-product cut a named client to group under.
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        PedidoMovil pedido = new PedidoMovilDaoImpl(app).findByPrimaryKey(idPedido);
        pedido.setIdCliente(guardarCliente("Tienda Por Producto", 4401));
        new PedidoMovilDaoImpl(app).update(pedido);

        CorteCajaClienteXProductoActivity corte = abrirDesdeCobros(R.id.menu_corte_caja_clienteproducto, CorteCajaClienteXProductoActivity.class);
        corte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("CLIENTE-PRODUCTO"));
        assertTrue(impreso, impreso.contains("TIENDA POR PRODUCTO"));
        assertTrue(impreso, impreso.contains("HIELO 5 KG"));
    }

    @Test
    public void elCorteDeInventarioImprimeElInventarioDescargado() throws Exception {
        // The inventory downloads after the screen opens, so the test waits for the single seeded
        // row before printing; printing earlier would miss it.
        entrar(ServidorConDatos.iniciar(UN_PRODUCTO));
        CorteCajaInventario corte = abrirDesdeCobros(R.id.menu_corte_inventario, CorteCajaInventario.class);
        InventarioInicialMovilDaoImpl inventario = new InventarioInicialMovilDaoImpl(app);
        esperar(() -> inventario.getCount() == 1);
        assertEquals(1, inventario.getCount());
        corte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("CORTE INVENTARIO"));
        // The seeded 12.0 appears here with two decimals.
        assertTrue(impreso, impreso.contains("12.00"));
    }

    /**
     * On a Datamax or a Citizen printer the inventory cut lists each return unfit for sale under
     * the spoilage, and the screen is back at once instead of held 4 seconds for each of them.
     */
    @Test
    public void elCorteDeInventarioDatamaxYCitizenImprimeLaMermaSinDetenerLaPantalla() throws Exception {
        // The starting inventory carries its date: the spoilage counts the returns made since then.
        entrar(ServidorConDatos.iniciar("inventarioInicial", "[{\"idInventarioEmpleado\": 9000, \"idConcepto\": 500, \"idEmpleado\": 10,"
                + " \"cantidad\": 12.0, \"idAlmacen\": 1, \"fechaRegistro\": \"2024-01-02 08:00:00\"}]"));
        // With the permissions granted, the adapter on and MAC bonded, the settings screen lists
        // this printer as the first device, which the loop below picks at position 0.
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        CorteCajaInventario corte = abrirDesdeCobros(R.id.menu_corte_inventario, CorteCajaInventario.class);
        InventarioInicialMovilDaoImpl inventario = new InventarioInicialMovilDaoImpl(app);
        esperar(() -> inventario.getCount() == 1);
        // Two unfit returns of 3 and 2 are made after the inventory's registered date, so the
        // spoilage line must total 5.
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        DevolucionMovilDaoImpl devoluciones = new DevolucionMovilDaoImpl(app);
        assertTrue(devoluciones.insert(devolucion(idPedido, 1, 9100, 0, 3)) > 0);
        assertTrue(devoluciones.insert(devolucion(idPedido, 1, 9101, 0, 2)) > 0);

        for (int tipo : new int[]{ImpresionBO.TIPO_IMPRESORA_DATAMAX, ImpresionBO.TIPO_IMPRESORA_CITIZEN}) {
            // The spinner position is the printer type minus one, and clicking list item 0 chooses
            // the bonded printer for that type.
            ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
            ((Spinner) config.findViewById(R.id.spTipoImpresora)).setSelection(tipo - 1);
            ((ListView) config.findViewById(R.id.lvDispositivos)).performItemClick(null, 0, 0);
            // The Citizen pass waits for its port to connect; for Datamax the condition is already
            // true.
            esperar(() -> tipo != ImpresionBO.TIPO_IMPRESORA_CITIZEN || BluetoothPort.getInstance().isConnected());
            // Clearing here keeps the Datamax receipt out of the Citizen pass.
            PrinterRecorder.clear();

            corte.btnImprimir_click(null);
            // Only the copies prompt and one looper run are timed, so each held return would push
            // the time past the 4000 ms limit.
            long inicio = System.currentTimeMillis();
            copias("1");
            long espera = System.currentTimeMillis() - inicio;
            assertTrue("tipo " + tipo + ": " + espera + " ms", espera < 4000);
            // The Citizen port stays on the first printer it connected to, so that receipt is read
            // where the port sent it.
            String direccion = tipo == ImpresionBO.TIPO_IMPRESORA_CITIZEN ? BluetoothPort.getInstance().getAddress() : MAC;
            // The receipt is read only once its spoilage line has arrived.
            esperar(() -> PrinterRecorder.text(direccion).toUpperCase().contains("PRODUCTOS MERMA"));
            String impreso = PrinterRecorder.text(direccion).toUpperCase();
            assertTrue("tipo " + tipo + ": " + impreso, impreso.contains("HIELO 5 KG"));
            // The (?s) flag lets .* cross line breaks, so the total is found anywhere in the
            // receipt.
            assertTrue("tipo " + tipo + ": " + impreso, impreso.matches("(?s).*PRODUCTOS MERMA: 5.*"));
        }
    }

    @Test
    public void elInventarioInicialImprimeLoQueDioElServidor() throws Exception {
        // Same download wait as the inventory cut, but this report prints the quantity with one
        // decimal.
        entrar(ServidorConDatos.iniciar(UN_PRODUCTO));
        CorteInventanrioInicialActivity corte = abrirDesdeCobros(R.id.menu_inventario_inicial, CorteInventanrioInicialActivity.class);
        InventarioInicialMovilDaoImpl inventario = new InventarioInicialMovilDaoImpl(app);
        esperar(() -> inventario.getCount() == 1);
        assertEquals(1, inventario.getCount());
        corte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("INVENTARIO INICIAL"));
        assertTrue(impreso, impreso.contains("AGUA 20 L"));
        assertTrue(impreso, impreso.contains("12.0"));
    }

    @Test
    public void elCorteDeVisitasImprimeLasVisitasDelDia() throws Exception {
        entrar(SgfensServer.iniciar());
        // A visit with today's date for a new client, so the cut counts exactly one visit and
        // names that client.
        RegistroVisitaClienteMovil visita = new RegistroVisitaClienteMovil();
        visita.setIdCliente(guardarCliente("Abarrotes del Corte", 4402));
        visita.setFechaHoraDate(new Date());
        visita.setIdOpcion(2);
        visita.setComentarios("Cerrado");
        new RegistroVisitaClienteDaoImpl(app).insert(visita);

        CorteVisitaActivity corte = abrirDesdeCobros(R.id.menu_places, CorteVisitaActivity.class);
        corte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("VISITAS: 1"));
        assertTrue(impreso, impreso.contains("CLIENTE: ABARROTES DEL CORTE"));
    }

    /** The second copy follows the first 10 seconds later, and the progress dialog stays up until then. */
    @Test
    public void lasCopiasDelCorteDeVisitasSeImprimenCadaDiezSegundos() throws Exception {
        // No visit is seeded; each copy still prints its "VISITAS:" header, which is what the
        // counts below look for.
        entrar(SgfensServer.iniciar());
        CorteVisitaActivity corte = abrirDesdeCobros(R.id.menu_places, CorteVisitaActivity.class);
        corte.btnImprimir_click(null);
        copias("2");
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the number
        // of headers: one copy gives 2 pieces, hence 1.
        assertEquals(1, impreso().split("VISITAS:", -1).length - 1);
        // Advancing the main looper 10 seconds releases the second copy, and the dialog stays up
        // through the following wait.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, impreso().split("VISITAS:", -1).length - 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Another 10 seconds ends the wait after the last copy, and the progress dialog closes.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void elReporteAGranelSumaLasVentasDelDia() throws Exception {
        entrar(SgfensServer.iniciar());
        ImpresionPedidoTest.guardarPedido(app);

        ReporteAGranelActivity reporte = abrirDesdeCobros(R.id.menu_corte_caja_granel, ReporteAGranelActivity.class);
        reporte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("REPORTE A GRANEL"));
        assertTrue(impreso, impreso.contains("AGUA 20 L"));
        // The total is the sample order's amount as the report lays it out, spacing included.
        assertTrue(impreso, impreso.contains("TOTAL   $190.00"));
    }

    /** Two weighed lines of one product on the day's orders show their weights added up. */
    @Test
    public void elReporteAGranelSumaLosKilosDeUnProducto() throws Exception {
        entrar(SgfensServer.iniciar());
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        // Two lines of 1.5 and 2 kg of product 9101 add up to 3.5 kg, shown as "3.50 Kg.".
        for (double kilos : new double[]{1.5, 2}) {
            PedidoProductoMovil partida = new PedidoProductoMovil();
            partida.setIdMovilPedido(idPedido);
            partida.setIdServerConcepto(9101);
            partida.setDescripcion("Hielo 5 kg");
            partida.setCantidad(1);
            partida.setCantidadPeso(kilos);
            new PedidoProductoMovilDaoImpl(app).insert(partida);
        }

        ReporteAGranelActivity reporte = abrirDesdeCobros(R.id.menu_corte_caja_granel, ReporteAGranelActivity.class);
        // Reads the on-screen table rather than a printout, joining every cell with '|' so the
        // failure message shows the whole table.
        StringBuilder pantalla = new StringBuilder();
        TableLayout tabla = reporte.findViewById(R.id.detalleDevoluciones);
        for (int i = 0; i < tabla.getChildCount(); i++) {
            TableRow fila = (TableRow) tabla.getChildAt(i);
            for (int j = 0; j < fila.getChildCount(); j++) {
                pantalla.append(((TextView) fila.getChildAt(j)).getText()).append('|');
            }
        }
        assertTrue(pantalla.toString(), pantalla.toString().contains("3.50 Kg."));
    }

    /** The spoilage report lists only what came back unfit for sale. */
    @Test
    public void elReporteDeMermaImprimeLoDevueltoNoApto() throws Exception {
        entrar(SgfensServer.iniciar());
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        DevolucionMovilDaoImpl devoluciones = new DevolucionMovilDaoImpl(app);
        // Product 9100 comes back 3 unfit and 9101 comes back 2 fit, so only the first may appear
        // in the spoilage report.
        assertTrue(devoluciones.insert(devolucion(idPedido, 1, 9100, 0, 3)) > 0);
        assertTrue(devoluciones.insert(devolucion(idPedido, 1, 9101, 2, 0)) > 0);

        ReporteMermaActivity reporte = abrirDesdeCobros(R.id.menu_reporte_merma, ReporteMermaActivity.class);
        reporte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("ARTICULOS EN MERMA"));
        assertTrue(impreso, impreso.contains("AGUA 20 L"));
        assertTrue(impreso, !impreso.contains("HIELO 5 KG"));
    }

    /** The returns and exchanges report prints returns and exchanges apart. */
    @Test
    public void elReporteDeCambiosYDevolucionesImprimeAmbasListas() throws Exception {
        entrar(SgfensServer.iniciar());
        int idPedido = ImpresionPedidoTest.guardarPedido(app);
        DevolucionMovilDaoImpl devoluciones = new DevolucionMovilDaoImpl(app);
        assertTrue(devoluciones.insert(devolucion(idPedido, 1, 9100, 1, 0)) > 0);
        DevolucionMovil cambio = devolucion(idPedido, 2, 9101, 1, 0);
        // The exchange hands out product 9100 in place of the returned 9101, found by its local
        // id.
        cambio.setIdConceptoEntregado(new ConceptoMovilBO(app).findByServerConcepto(9100).getIdMovilConcepto());
        assertTrue(devoluciones.insert(cambio) > 0);

        ReporteCambiosDevolucionesActivity reporte = abrirDesdeCobros(R.id.menu_reporte_cambios_devoluciones, ReporteCambiosDevolucionesActivity.class);
        reporte.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        // The search starts one past the report title so it finds the returns section heading; the
        // next search starts after that word so it finds the exchanges heading below it.
        int devol = impreso.indexOf("DEVOLUCIONES", impreso.indexOf("DEVOLUCIONES Y CAMBIOS") + 1);
        int cambios = impreso.indexOf("CAMBIOS", devol + "DEVOLUCIONES".length());
        assertTrue(impreso, impreso.contains("DEVOLUCIONES Y CAMBIOS"));
        assertTrue(impreso, devol > 0 && cambios > devol);
        // The returned water must sit between the two headings, and the exchanged ice after the
        // exchanges heading.
        assertTrue(impreso, impreso.indexOf("AGUA 20 L", devol) < cambios);
        assertTrue(impreso, impreso.indexOf("HIELO 5 KG", cambios) > cambios);
    }

    /** The final return shows in the menu only when the administration turns it on. */
    @Test
    public void laDevolucionFinalImprimeLosArticulosConExistencia() throws Exception {
        entrar(SgfensServer.iniciar());
        // Ticking this setting is what makes the final-return entry visible in the menu, as
        // checked below.
        PasosUtilidades.ajustar(menu, R.id.cbReportDevFin);
        ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(app);
        // Zeroing every product's stock leaves the one added below as the only stocked item, with
        // 7 units.
        for (ConceptoMovil concepto : conceptos.findAll()) {
            concepto.setStock(0);
            conceptos.update(concepto);
        }
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(9200);
        agua.setNombre("Agua final");
        agua.setDescripcion("Agua final");
        agua.setStock(7);
        agua.setEstatus(1);
        conceptos.insert(agua);

        CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
        // The menu is inflated into a RoboMenu to read the entry's visibility before it is
        // clicked.
        RoboMenu opciones = new RoboMenu(cobros);
        cobros.onCreateOptionsMenu(opciones);
        assertTrue(opciones.findItem(R.id.menu_reporte_devolucion_final).isVisible());
        assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_reporte_devolucion_final));
        ReporteDevolucionFinalActivity reporte = Robolectric.buildActivity(ReporteDevolucionFinalActivity.class,
                siguiente(cobros, ReporteDevolucionFinalActivity.class)).setup().get();
        // This screen prints from its btnImprime view rather than a btnImprimir_click method.
        reporte.findViewById(R.id.btnImprime).performClick();
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("DEVOLUCION FINAL"));
        assertTrue(impreso, impreso.contains("AGUA FINAL"));
        assertTrue(impreso, impreso.contains("7.0"));
    }

    /** The commissions detail opens from the general cash cut; the amount is quantity times the product's commission. */
    @Test
    public void elDetalleDeComisionesSaleDelCorteGeneral() throws Exception {
        entrar(SgfensServer.iniciar());
        ImpresionPedidoTest.guardarPedido(app);
        // With a commission of 1.5 per unit, the asserted amount of 3.00 matches two units of ice
        // in the sample order.
        ConceptoMovil hielo = new ConceptoMovilBO(app).findByServerConcepto(9101);
        hielo.setMontoComision(1.5);
        new ConceptoMovilDaoImpl(app).update(hielo);

        CorteCajaGeneralActivity general = abrirDesdeCobros(R.id.menu_corte_caja_general, CorteCajaGeneralActivity.class);
        general.btnDetalle_click(null);
        DetalleComisionProductoActivity detalle = Robolectric.buildActivity(DetalleComisionProductoActivity.class,
                siguiente(general, DetalleComisionProductoActivity.class)).setup().get();
        detalle.btnImprimir_click(null);
        copias("1");

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("DETALLE COMISION POR PRODUCTO"));
        assertTrue(impreso, impreso.contains("HIELO 5 KG"));
        assertTrue(impreso, impreso.matches("(?s).*MONTO:\\s+3\\.00.*"));
    }

    /** Only the batteries not yet taken to the warehouse are counted. */
    @Test
    public void elCorteDeUsadosCuentaLoPendienteDeAlmacen() throws Exception {
        // Only the first record is pending. If the one already registered in the warehouse were
        // counted, group 1 would read 42 instead of 2.
        entrar(SgfensServer.iniciar());
        AcumuladoresUsadosDaoImpl usados = new AcumuladoresUsadosDaoImpl(app);
        AcumuladoresUsadosMovil pendiente = new AcumuladoresUsadosMovil();
        pendiente.setFecha(new Date());
        pendiente.setGrupo1(2);
        pendiente.setGrupo3(5);
        usados.insert(pendiente);
        AcumuladoresUsadosMovil registrado = new AcumuladoresUsadosMovil();
        registrado.setFecha(new Date());
        registrado.setGrupo1(40);
        registrado.setRegistradoAlmacen(1);
        usados.insert(registrado);

        CorteCajaAcumuladorsUsadosActivity corte = abrirDesdeCobros(R.id.menu_corte_usados, CorteCajaAcumuladorsUsadosActivity.class);
        // This report prints straight from its button with no copies prompt, so running the looper
        // once is enough.
        corte.findViewById(R.id.btnImprimir).performClick();
        ShadowLooper.idleMainLooper();

        String impreso = impreso();
        assertTrue(impreso, impreso.contains("USADOS PENDIENTES DE INVENTARIO"));
        assertTrue(impreso, impreso.contains("GRUPO 1: 2"));
        assertTrue(impreso, impreso.contains("GRUPO 3: 5"));
    }

    /** A report asks for 1 to 4 copies and needs a printer in the session; otherwise nothing prints. */
    @Test
    public void unReporteSinImpresoraOConMasDeCuatroCopiasNoImprime() throws Exception {
        // Both failures are checked on one screen: 5 copies is refused with a toast, then removing
        // the session's device makes the button refuse before asking. The zero byte count proves
        // neither attempt reached the printer.
        entrar(SgfensServer.iniciar());
        ImpresionPedidoTest.guardarPedido(app);
        CorteCajaClienteXProductoActivity reporte = abrirDesdeCobros(R.id.menu_corte_caja_clienteproducto, CorteCajaClienteXProductoActivity.class);

        reporte.btnImprimir_click(null);
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText("5");
        copias.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Máximo 4 copias!", ShadowToast.getTextOfLatestToast());

        ((DatosSesion) app).setDeviceP25(null);
        reporte.btnImprimir_click(null);
        assertEquals("No tiene configurado una impresora", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrinterRecorder.bytes(MAC).length);
    }
}
