/*
 * Drives the order printing flow end to end under Robolectric, with a test server and a logged-in
 * session. Each test stores an order with two product lines, chooses a printer either by putting a
 * Device straight into the session or through the printer settings screen, and then opens the
 * print menu, the receipt and the copies prompt in turn. PrinterRecorder holds the bytes sent to
 * each MAC, and the assertions read it back as text. Every test starts with an empty recorder and
 * ends by deleting the database file, so orders do not carry over between tests.
 */
package com.alrerix.fensmovil.vista.impresion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.Spinner;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.printer.ImpresionBO_ZebraV2;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
import com.citizen.port.android.BluetoothPort;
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

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * Printing after a login: the printer chosen in the settings becomes the session's device, and the
 * order's print menu sends the sale receipt (company, address, products) to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpresionPedidoTest {

    /**
     * Every device in these tests uses this address, and PrinterRecorder output is looked up by
     * it.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private SgfensServer server;
    private Application app;

    @Before
    public void iniciar() throws Exception {
        // The server starts before the login because SesionDePrueba.iniciarSesion is handed this
        // server instance.
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
        // Clears the recorder so that the assertions only see bytes printed by the current test.
        PrinterRecorder.clear();
    }

    @After
    public void cerrar() throws Exception {
        server.close();
        Configuration config = new Configuration(app);
        // Deletes the SQLite file at the path Configuration gives, so the next test starts without
        // the orders, taxes or permission changes made here.
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Stores an order and returns its local id; the total of 190 is 1 × 30 for the first line plus
     * 2 × 80 for the second.
     */
    static int guardarPedido(Context context) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(0);
        // The nanoTime suffix gives each stored order its own folio, so a test that searches
        // printed text for the folio matches only this order.
        pedido.setFolioPedidoMovil("PED-IMP-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(190);
        pedido.setTotal(190);
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        String[] nombres = {"Agua 20 L", "Hielo 5 kg"};
        for (int i = 0; i < nombres.length; i++) {
            ConceptoMovil concepto = new ConceptoMovil();
            // Each line refers to a concept stored just before it with the same id (9100 and
            // 9101).
            concepto.setIdConcepto(9100 + i);
            concepto.setNombre(nombres[i]);
            concepto.setDescripcion(nombres[i]);
            concepto.setStock(10);
            concepto.setEstatus(1);
            new ConceptoMovilDaoImpl(context).insert(concepto);
            PedidoProductoMovil partida = new PedidoProductoMovil();
            partida.setIdMovilPedido(idPedido);
            partida.setIdServerConcepto(9100 + i);
            partida.setDescripcion(nombres[i]);
            // For i = 0 this gives quantity 1 at 30 (subtotal 30); for i = 1 it gives quantity 2
            // at 80 (subtotal 160).
            partida.setCantidad(i + 1);
            partida.setPrecioUnitario(i == 0 ? 30 : 80);
            partida.setSubtotal(i == 0 ? 30 : 160);
            new PedidoProductoMovilDaoImpl(context).insert(partida);
        }
        return idPedido;
    }

    /**
     * Puts the device straight into the session and skips the settings screen, which is why tests
     * that use it need no Bluetooth setup.
     */
    private void usarImpresora(int tipo) {
        Device device = new Device("Impresora", MAC, "", new DeviceManager(null));
        device.setTipoImpresora(tipo);
        ((DatosSesion) app).setDeviceP25(device);
    }

    /** Opens the order's print menu, follows its print button to the receipt and prints copias copies. */
    private ReciboVentaPedidoActivity imprimirPedido(int idPedido, String copias) {
        // The menu activity reads the order id from the "id_movil_pedido" extra.
        Intent intent = new Intent(app, MenuImpresionPedidoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        MenuImpresionPedidoActivity menu = Robolectric.buildActivity(MenuImpresionPedidoActivity.class, intent).setup().get();
        menu.findViewById(R.id.btnImprimePedido).performClick();
        // Robolectric records started activities instead of launching them, so the receipt
        // activity is built here from the recorded intent.
        Intent intentRecibo = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(ReciboVentaPedidoActivity.class.getName(), intentRecibo.getComponent().getClassName());
        ReciboVentaPedidoActivity recibo = Robolectric.buildActivity(ReciboVentaPedidoActivity.class, intentRecibo).setup().get();
        // The click handler is called directly with a null view.
        recibo.btnImprimir_click(null);
        AlertDialog copiasDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The copies prompt's custom view must be an EditText, otherwise this cast throws
        // ClassCastException.
        android.widget.EditText input = (android.widget.EditText) Shadows.shadowOf(copiasDialog).getView();
        input.setText(copias);
        copiasDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper so that printing done there finishes before the
        // caller reads the recorder.
        ShadowLooper.idleMainLooper();
        return recibo;
    }

    @Test
    public void elMenuDeImpresionDelPedidoImprimeElComprobanteDeVenta() {
        int idPedido = guardarPedido(app);
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        imprimirPedido(idPedido, "1");
        String impreso = PrinterRecorder.text(MAC);
        // The company name is compared in upper case so that either letter case passes, while the
        // address must match exactly.
        assertTrue(impreso, impreso.toUpperCase().contains("DISTRIBUIDORA LA PRUEBA SA DE CV"));
        assertTrue(impreso, impreso.contains("AV. CENTRAL 100 CENTRO PUEBLA PUEBLA C.P. 72000"));
        assertTrue(impreso, impreso.toUpperCase().contains("AGUA 20 L"));
        assertTrue(impreso, impreso.toUpperCase().contains("HIELO 5 KG"));
    }

    @Test
    public void sinAccesoAImpresionElReciboNoImprime() {
        int idPedido = guardarPedido(app);
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        PermisoAplicacionMovilDaoImpl dao = new PermisoAplicacionMovilDaoImpl(app);
        PermisoAplicacionMovil permisos = dao.getPermisosAplicacion();
        // A value of 0 turns off print access in the stored permissions; the update writes it back
        // before the receipt activity is built.
        permisos.setAccesoImpresion(0);
        dao.update(permisos);

        Intent intent = new Intent(app, ReciboVentaPedidoActivity.class);
        intent.putExtra("id_movil_pedido", idPedido);
        ReciboVentaPedidoActivity recibo = Robolectric.buildActivity(ReciboVentaPedidoActivity.class, intent).setup().get();
        recibo.btnImprimir_click(null);
        ShadowLooper.idleMainLooper();
        // With access off, a dialog must be showing and no byte may reach the printer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, PrinterRecorder.bytes(MAC).length);
    }

    @Test
    public void laConfiguracionGuardaLaImpresoraElegidaEnLaSesion() {
        // These runtime permissions are granted so that the settings screen can list paired
        // Bluetooth devices.
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice impresora = adapter.getRemoteDevice(MAC);
        // With exactly one paired device, the list has one row (asserted below) and position 0 is
        // that printer.
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(impresora));

        ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
        ((Spinner) config.findViewById(R.id.spTipoImpresora)).setSelection(ImpresionBO.TIPO_IMPRESORA_RONGTA - 1);
        ListView lista = config.findViewById(R.id.lvDispositivos);
        assertEquals(1, lista.getAdapter().getCount());
        // Choosing the row is what saves the device; the checks below read it back from the
        // session and from Preference.
        lista.performItemClick(null, 0, 0);

        Device device = ((DatosSesion) app).getDeviceP25();
        assertNotNull(device);
        assertEquals(MAC, device.getMac());
        assertEquals(ImpresionBO.TIPO_IMPRESORA_RONGTA, device.getTipoImpresora());
        assertEquals(ImpresionBO.TIPO_IMPRESORA_RONGTA, new Preference(app).getTypePrinter());
    }

    /**
     * Every other driver family: the printer is chosen in the settings screen (type spinner and
     * paired device), then the order's receipt goes through that family's own driver.
     */
    @Test
    public void cadaFamiliaDeImpresoraImprimeFolioYTotalDelPedido() {
        // One paired device is reused for every type, and each pass builds a new settings screen
        // to choose it again with that type.
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        int idPedido = guardarPedido(app);
        String folio = new PedidoMovilDaoImpl(app).findByPrimaryKey(idPedido).getFolioPedidoMovil();
        int[] tipos = {ImpresionBO.TIPO_IMPRESORA_RONGTA, ImpresionBO.TIPO_IMPRESORA_BLUE_BAMBOO,
                ImpresionBO.TIPO_IMPRESORA_SEWOO, ImpresionBO.TIPO_IMPRESORA_DATAMAX, ImpresionBO.TIPO_IMPRESORA_CITIZEN,
                ImpresionBO.TIPO_IMPRESORA_BIXOLON, ImpresionBO.TIPO_IMPRESORA_ZEBRA};
        for (int tipo : tipos) {
            // Clearing per type keeps the folio check from matching output left by an earlier
            // driver.
            PrinterRecorder.clear();
            ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
            ((Spinner) config.findViewById(R.id.spTipoImpresora)).setSelection(tipo - 1);
            ListView lista = config.findViewById(R.id.lvDispositivos);
            lista.performItemClick(null, 0, 0);
            assertEquals(tipo, ((DatosSesion) app).getDeviceP25().getTipoImpresora());
            // Only for TIPO_IMPRESORA_CITIZEN, this waits up to 100 × 20 ms = 2 s for
            // BluetoothPort to report a connection before printing; other types exit at once.
            for (int k = 0; k < 100 && tipo == ImpresionBO.TIPO_IMPRESORA_CITIZEN && !BluetoothPort.getInstance().isConnected(); k++) {
                ShadowLooper.idleMainLooper();
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }

            imprimirPedido(idPedido, "1");
            // The Zebra driver prints on its own thread, after its status messages.
            for (int k = 0; k < 500 && !PrinterRecorder.text(MAC).contains(folio); k++) {
                ShadowLooper.idleMainLooper();
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            String impreso = PrinterRecorder.text(MAC);
            assertTrue("tipo " + tipo + ": " + impreso, impreso.contains(folio));
            // The total 190 is expected with two decimals; the type is put in the message to show
            // which driver failed.
            assertTrue("tipo " + tipo + ": " + impreso, impreso.contains("190.00"));
        }
    }

    /** A Sewoo sale receipt prints every tax of the order, each on its own line. */
    @Test
    public void elReciboSewooImprimeCadaImpuestoDelPedido() {
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        int idPedido = guardarPedido(app);
        // Two taxes on the order: 30.4 is 16% of the 190 total and 15.2 is 8% of it.
        String[] nombres = {"IVA", "IEPS"};
        for (int i = 0; i < nombres.length; i++) {
            PedidoImpuestoMovil impuesto = new PedidoImpuestoMovil();
            impuesto.setIdMovilPedido(idPedido);
            impuesto.setIdImpuesto(i + 1);
            impuesto.setNombre(nombres[i]);
            impuesto.setPorcentaje(i == 0 ? 16 : 8);
            impuesto.setMonto(i == 0 ? 30.4 : 15.2);
            new PedidoImpuestoMovilDaoImpl(app).insert(impuesto);
        }
        ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
        ((Spinner) config.findViewById(R.id.spTipoImpresora)).setSelection(ImpresionBO.TIPO_IMPRESORA_SEWOO - 1);
        ((ListView) config.findViewById(R.id.lvDispositivos)).performItemClick(null, 0, 0);

        // The printer was chosen through the settings screen, so it runs through the
        // TIPO_IMPRESORA_SEWOO driver.
        imprimirPedido(idPedido, "1");
        String impreso = PrinterRecorder.text(MAC);
        // Each tax is expected as its name, a space and its percentage followed by "%".
        assertTrue(impreso, impreso.contains("IVA 16%"));
        assertTrue(impreso, impreso.contains("IEPS 8%"));
    }

    /** The copies asked for go from 1 to 4: 5 prints nothing; 2 prints the original and then the client's copy. */
    @Test
    public void lasCopiasVanDeUnaACuatroYLaSegundaEsLaCopiaDelCliente() {
        int idPedido = guardarPedido(app);
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        // An out-of-range count shows the toast and sends nothing, so the recorder is still empty
        // when the second request is made.
        imprimirPedido(idPedido, "5");
        assertEquals("Indique de 1 a 4 copias", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, PrinterRecorder.bytes(MAC).length);

        imprimirPedido(idPedido, "2");
        String impreso = PrinterRecorder.text(MAC);
        // COPIA CLIENTE is searched for from the ORIGINAL position onward, which checks that the
        // client copy is printed after the original.
        int original = impreso.indexOf("ORIGINAL");
        assertTrue(impreso, original >= 0);
        assertTrue(impreso, impreso.indexOf("COPIA CLIENTE", original) > original);
    }

    /** A Zebra sale receipt ends its printing thread once it is printed, instead of leaving it running. */
    @Test
    public void laImpresionZebraTerminaSuHilo() throws Exception {
        int idPedido = guardarPedido(app);
        usarImpresora(ImpresionBO.TIPO_IMPRESORA_ZEBRA);
        imprimirPedido(idPedido, "1");
        // Starting at true makes the loop check the threads at least once before it can end.
        boolean vivo = true;
        // Keeps waiting, up to 1000 × 20 ms = 20 s, until the total has been printed and no thread
        // is running driver code any longer.
        for (int k = 0; k < 1000 && (vivo || !PrinterRecorder.text(MAC).contains("190.00")); k++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // A thread counts as alive while any frame on its stack belongs to a class whose name
            // starts with ImpresionBO_ZebraV2, which includes its nested and anonymous classes.
            vivo = Thread.getAllStackTraces().values().stream().anyMatch(pila -> Arrays.stream(pila)
                    .anyMatch(f -> f.getClassName().startsWith(ImpresionBO_ZebraV2.class.getName())));
        }
        assertTrue(PrinterRecorder.text(MAC), PrinterRecorder.text(MAC).contains("190.00"));
        assertFalse("the Zebra printing thread is still running", vivo);
    }
}
