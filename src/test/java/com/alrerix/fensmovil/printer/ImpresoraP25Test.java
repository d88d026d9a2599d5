/*
 * Drives the printer path through real activities under Robolectric: each test starts a stub
 * sgfens server, logs a test session in against it and clears the bytes PrinterRecorder keeps, and
 * the teardown stops the server and deletes the session's database. The first test pairs one fake
 * device, picks it with the P25 type in the printer settings, checks that the power-off job
 * reached it, then opens the report of used items from the day's sales menu, prints it and checks
 * the bytes and text sent. The second test runs an empty scan, accepts the retry dialog and checks
 * that the device found in the second scan is listed.
 */
package com.alrerix.fensmovil.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaAcumuladorsUsadosActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The P25 device (printer type 2, which the settings call Zjiang): chosen in the printer settings it
 * first gets its power-off time, then a report opened from the day's sales menu prints on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpresoraP25Test {

    /**
     * The fake device's address; PrinterRecorder keeps sent bytes and text under this key.
     */
    private static final String MAC = "00:11:22:AA:BB:D2";
    private SgfensServer server;
    private Application app;

    @Before
    public void iniciar() throws Exception {
        // The server must be up before the session, since the session logs in against it.
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
        // Clearing the recorder keeps bytes from earlier tests out of this test's checks.
        PrinterRecorder.clear();
    }

    @After
    public void cerrar() throws Exception {
        server.close();
        Configuration config = new Configuration(app);
        // Deletes the database the session created, so the next test starts empty.
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void laP25ElegidaEnLaConfiguracionRecibeSuApagadoYLuegoElReporte() {
        // Granting the Bluetooth permissions lets the activity read paired devices and start a
        // scan.
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // A single paired device, so it sits at position 0 of the settings list.
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        AcumuladoresUsadosMovil usado = new AcumuladoresUsadosMovil();
        usado.setFecha(new Date());
        // Group 2 with 4 used items; the report must print it as "GRUPO 2: 4".
        usado.setGrupo2(4);
        new AcumuladoresUsadosDaoImpl(app).insert(usado);

        // setup runs onCreate, which lists the paired device.
        ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
        ((Spinner) config.findViewById(R.id.spTipoImpresora)).setSelection(ImpresionBO.TIPO_IMPRESORA_ZJIANG - 1);
        ((ListView) config.findViewById(R.id.lvDispositivos)).performItemClick(null, 0, 0);
        // The spinner position is the type minus 1, so the click stores the P25 type in the
        // session's device.
        assertEquals(ImpresionBO.TIPO_IMPRESORA_ZJIANG, ((DatosSesion) app).getDeviceP25().getTipoImpresora());
        // At this point the only job sent is the power-off time.
        assertArrayEquals(ImpresionBO.getP25TimePowerOff(), PrinterRecorder.bytes(MAC));

        CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class).setup().get();
        assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_corte_usados));
        Intent intent = Shadows.shadowOf(cobros).getNextStartedActivity();
        assertEquals(CorteCajaAcumuladorsUsadosActivity.class.getName(), intent.getComponent().getClassName());
        CorteCajaAcumuladorsUsadosActivity corte = Robolectric.buildActivity(CorteCajaAcumuladorsUsadosActivity.class, intent).setup().get();
        corte.findViewById(R.id.btnImprimir).performClick();
        // Runs the work posted to the main looper, so the print has finished before the checks.
        ShadowLooper.idleMainLooper();

        byte[] enviado = PrinterRecorder.bytes(MAC);
        // The first four bytes must still be the power-off job, which therefore has to be four
        // bytes long for this to pass.
        assertArrayEquals(ImpresionBO.getP25TimePowerOff(), Arrays.copyOf(enviado, 4));
        // Upper-cased so the checks do not depend on the letter case the report uses.
        String impreso = PrinterRecorder.text(MAC).toUpperCase();
        assertTrue(impreso, impreso.contains("USADOS PENDIENTES DE INVENTARIO"));
        assertTrue(impreso, impreso.contains("GRUPO 2: 4"));
    }

    /** A scan that finds nothing offers to search again; the devices the second scan finds are listed. */
    @Test
    public void alBuscarDeNuevoSeListanLosDispositivosEncontrados() {
        Shadows.shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        ConfigImpresoraActivity config = Robolectric.buildActivity(ConfigImpresoraActivity.class).setup().get();
        // Starts a scan; the finished broadcast that follows carries no device, so nothing is
        // found.
        config.findViewById(R.id.btnBuscar).performClick();
        config.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();

        Dialog reintento = ShadowDialog.getLatestDialog();
        ArrayList<View> aceptar = new ArrayList<>();
        reintento.getWindow().getDecorView().findViewsWithText(aceptar, "Aceptar", View.FIND_VIEWS_WITH_TEXT);
        // Accepting the dialog starts the second scan.
        aceptar.get(0).performClick();
        Intent encontrado = new Intent(BluetoothDevice.ACTION_FOUND);
        encontrado.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(MAC));
        // The found intent also carries a signal strength, as a real discovery broadcast does.
        encontrado.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40);
        config.sendBroadcast(encontrado);
        config.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();

        ListView lista = config.findViewById(R.id.lvDispositivos);
        // Exactly one entry: the device the second scan found.
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals(MAC, ((Device) lista.getAdapter().getItem(0)).getMac());
    }
}
