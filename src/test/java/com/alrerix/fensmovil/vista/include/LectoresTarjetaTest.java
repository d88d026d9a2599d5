package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Card;
import com.fenrino.p25.data.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Card readers: the manual capture checks the form and returns the card; the P25 reader asks the printer to read. */
@RunWith(RobolectricTestRunner.class)
public class LectoresTarjetaTest {

    private static Intent cobro(Class<? extends Activity> lector) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), lector);
        i.putExtra("nombre_banco", "N/A");
        i.putExtra("monto_cobrar", 250.5);
        i.putExtra("iniciar_lectura_inmediata", true);
        return i;
    }

    private static String ultimoMensaje() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((android.widget.TextView) d.findViewById(R.id.messagebox_message)).getText().toString();
    }

    @Test
    public void capturaManualValidaYDevuelveLaTarjeta() {
        LectorTarjetaManualActivity a = Robolectric.buildActivity(LectorTarjetaManualActivity.class,
                cobro(LectorTarjetaManualActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.txtNoTarjeta)).setText("4111111111111111");
        ((EditText) a.findViewById(R.id.txtFechaExp_mes)).setText("12");
        ((EditText) a.findViewById(R.id.txtFechaExp_anio)).setText("99");
        ((EditText) a.findViewById(R.id.txtNombre)).setText("Ana Lopez");

        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("CVV no puede estar vacío"));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.txtCVV)).setText("123");
        a.btnAceptar_Click(null);
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("done", r.getStringExtra("status"));
        assertEquals(250.5, r.getDoubleExtra("monto", 0), 0.001);
        Card card = (Card) r.getSerializableExtra("com.fenrino.p25.data.Card");
        assertEquals("4111111111111111", card.getNumber());
        assertEquals("99", card.getExpiration_year());
    }

    @Test
    public void lectorP25PideLecturaALaImpresoraDeLaSesion() {
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        String mac = "00:11:22:AA:BB:25";
        PrinterRecorder.clear();
        sesion.setDeviceP25(new Device("P25", mac, "", new DeviceManager(null)));

        LectorTarjetaFenriNoActivity a = Robolectric.buildActivity(LectorTarjetaFenriNoActivity.class,
                cobro(LectorTarjetaFenriNoActivity.class)).setup().get();
        assertEquals("CONECTADO", ((android.widget.TextView) a.findViewById(R.id.txtConnectStatus)).getText().toString());
        byte[] leerTarjeta = {(byte) 0xC0, 0x48, 0x32, 0x30, 0x30, 0x30, 0x32, 0x20, 0x20, 0x20, 0x20, (byte) 0xC1};
        assertArrayEquals(leerTarjeta, PrinterRecorder.bytes(mac));

        // No card was swiped: accepting is refused.
        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("No se ha deslizado ninguna tarjeta"));
        assertFalse(a.isFinishing());
    }
}
