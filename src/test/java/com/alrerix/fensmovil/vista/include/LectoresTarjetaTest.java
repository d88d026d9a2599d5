/*
 * Tests the card reader activities. Each one is opened with the charge extras from cobro and fed
 * input: camera results, raw track bytes through onReceiveMsgCardData, or swipes sent through
 * CardSwipes to a P25 printer by its MAC. The test then presses accept through btnAceptar_Click
 * and reads either the latest message dialog via ultimoMensaje or the result intent. The tests
 * share the app's image folder, the unimag_profile.db database and the session preferences. The
 * P25 test needs the printer MAC in the preferences before the login, because the login moves it
 * into the session.
 */
package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.lectorbluetooth.LectorTarjetaFenriNoActivity;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.include.lectortiny.LectorTarjetaUniMagActivity;
import com.alrerix.fensmovil.vista.include.lectortiny.unimagbd.ProfileDatabase;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.CardSwipes;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.data.Card;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Card readers, opened with the extras the sale screens send: the manual capture takes the ID and card
 * photos and checks the form; the swipe readers (audio-jack UniMag, P25 printer) parse the tracks the
 * reader reads and return the card.
 */
@RunWith(RobolectricTestRunner.class)
public class LectoresTarjetaTest {

    /**
     * Builds the same extras for every reader. The manual test expects monto_cobrar 250.5 to come
     * back in the result as "monto".
     */
    private static Intent cobro(Class<? extends Activity> lector) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), lector);
        i.putExtra("nombre_banco", "N/A");
        i.putExtra("monto_cobrar", 250.5);
        i.putExtra("iniciar_lectura_inmediata", true);
        return i;
    }

    /**
     * Reads the text of the messagebox_message view in the most recent alert dialog. It assumes
     * such a dialog exists, and would throw a NullPointerException if none had been shown.
     */
    private static String ultimoMensaje() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return ((android.widget.TextView) d.findViewById(R.id.messagebox_message)).getText().toString();
    }

    /** Acts as the camera: writes a photo where the capture intent asks and returns. */
    private static void tomarFoto(LectorTarjetaManualActivity a, int boton) throws Exception {
        a.findViewById(boton).performClick();
        Intent camara = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo into the app image repository under the last path segment of the
        // EXTRA_OUTPUT uri, so it sits where the activity told the camera to save it.
        File foto = new File(new Configuration(a).getRepositorioApp_imagenes(), destino.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the activity has to find the photo through the output
        // uri it chose itself.
        shadowOf(a).receiveResult(camara, Activity.RESULT_OK, null);
        assertFalse("the full-size photo is replaced by its thumbnail", foto.exists());
    }

    @Test
    public void capturaManualConFotosRechazaNumeroYVencimientoInvalidos() throws Exception {
        SesionDePrueba.olvidarCarpetasDeArchivos();
        LectorTarjetaManualActivity a = Robolectric.buildActivity(LectorTarjetaManualActivity.class,
                cobro(LectorTarjetaManualActivity.class)).setup().get();
        tomarFoto(a, R.id.btnSeleccionarImagenIFE);
        tomarFoto(a, R.id.btnSeleccionarImagenTDC);
        assertNotNull(((ImageView) a.findViewById(R.id.imgIFE)).getDrawable());
        assertNotNull(((ImageView) a.findViewById(R.id.imgTDC)).getDrawable());

        ((EditText) a.findViewById(R.id.txtNombre)).setText("Ana Lopez");
        ((EditText) a.findViewById(R.id.txtCVV)).setText("123");
        ((EditText) a.findViewById(R.id.txtNoTarjeta)).setText("4111111111111112");   // fails the check digit
        ((EditText) a.findViewById(R.id.txtFechaExp_mes)).setText("13");
        ((EditText) a.findViewById(R.id.txtFechaExp_anio)).setText("99");
        // First attempt has two faults in one dialog: 4111111111111112 fails the check digit and
        // month 13 does not exist. Both messages must appear.
        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("Número de tarjeta inválido"));
        assertTrue(ultimoMensaje().contains("Fecha de expiración inválida"));

        ((EditText) a.findViewById(R.id.txtNoTarjeta)).setText("4111111111111111");
        ((EditText) a.findViewById(R.id.txtFechaExp_mes)).setText("01");
        ((EditText) a.findViewById(R.id.txtFechaExp_anio)).setText("20");           // expired
        // With the number fixed, only the expiry error remains. 01/20 is in the past, so the
        // activity stays open.
        a.btnAceptar_Click(null);
        assertFalse(ultimoMensaje().contains("Número de tarjeta inválido"));
        assertTrue(ultimoMensaje().contains("Fecha de expiración inválida"));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.txtFechaExp_mes)).setText("12");
        ((EditText) a.findViewById(R.id.txtFechaExp_anio)).setText("99");
        // 12/99 is accepted, so the activity finishes and sets its result.
        a.btnAceptar_Click(null);
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("done", r.getStringExtra("status"));
        assertEquals("123", r.getStringExtra("cvv"));
        assertEquals(250.5, r.getDoubleExtra("monto", 0), 0.001);
        // The card is stored under the key "com.fenrino.p25.data.Card", the same string the other
        // tests get from Card.class.getCanonicalName().
        Card card = (Card) r.getSerializableExtra("com.fenrino.p25.data.Card");
        assertEquals("4111111111111111", card.getNumber());
        assertEquals("12", card.getExpiration_month());
        assertEquals("99", card.getExpiration_year());
        File ife = new File(r.getStringExtra("imgIFESrc"));
        File tdc = new File(r.getStringExtra("imgTDCSrc"));
        // Only the "_min.jpg" copies are returned; tomarFoto has already checked that the
        // full-size photo was deleted.
        assertTrue(ife.getName().startsWith("img_cobro_identificacion_") && ife.getName().endsWith("_min.jpg") && ife.exists());
        assertTrue(tdc.getName().startsWith("img_cobro_tdc_") && tdc.getName().endsWith("_min.jpg") && tdc.exists());
    }

    @Test
    public void lectorUniMagLeeLasPistasDeslizadas() {
        LectorTarjetaUniMagActivity a = Robolectric.buildActivity(LectorTarjetaUniMagActivity.class,
                cobro(LectorTarjetaUniMagActivity.class)).setup().get();
        // The reader reports a swipe it could not read whole, then a good one (tracks 1 and 2).
        a.onReceiveMsgCardData((byte) 0, "%E?".getBytes());
        // Runs the work that the data callback leaves on the main looper, so the dialog exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertTrue(ultimoMensaje().contains("No se pudo obtener los datos completos"));
        // The failed read left the fields empty, so accepting reports the card number as invalid.
        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("Número de tarjeta inválido"));

        // In both tracks the expiry block "9912" is year then month, and it must appear on screen
        // as "12/99". The name field takes the text between the carets in track 1, "LOPEZ/ANA".
        a.onReceiveMsgCardData((byte) 0,
                "%B4111111111111111^LOPEZ/ANA^99121010000000000000?;4111111111111111=99121010000000000000?".getBytes());
        ShadowLooper.idleMainLooper();
        assertEquals("4111111111111111", ((EditText) a.findViewById(R.id.txtNoTarjeta)).getText().toString());
        assertEquals("12/99", ((EditText) a.findViewById(R.id.txtFechaExp)).getText().toString());
        assertEquals("LOPEZ/ANA", ((EditText) a.findViewById(R.id.txtNombre)).getText().toString());
        // A good swipe still needs a CVV typed by hand before accept succeeds.
        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("CVV no puede estar vacío"));

        ((EditText) a.findViewById(R.id.txtCVV)).setText("321");
        a.btnAceptar_Click(null);
        assertTrue(a.isFinishing());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("done", r.getStringExtra("status"));
        assertEquals("321", r.getStringExtra("cvv"));
        Card card = (Card) r.getSerializableExtra(Card.class.getCanonicalName());
        assertEquals("4111111111111111", card.getNumber());
        assertEquals("LOPEZ/ANA", card.getOwner());
    }

    @Test
    public void lectorUniMagConAutoconfiguracionUsaElPerfilDelModelo() {
        // initializeDB creates unimag_profile.db with the tables the test then edits directly:
        // ajustes and perfil.
        ProfileDatabase perfiles = new ProfileDatabase(RuntimeEnvironment.getApplication());
        perfiles.initializeDB();
        perfiles.closeDB();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("unimag_profile.db", 0, null);
        // Turns auto-configuration on while perfil has no row for this phone model, so opening the
        // reader asks the user to run Auto Configuración first.
        db.execSQL("UPDATE ajustes SET usar_perfil_autoconfig = 1");
        Robolectric.buildActivity(LectorTarjetaUniMagActivity.class, cobro(LectorTarjetaUniMagActivity.class)).setup();
        assertTrue(ultimoMensaje().contains("ejecute Auto Configuración primero"));

        // Adds a profile row for Build.MODEL, the model the reader looks up, so the second launch
        // loads it and shows the toast.
        db.execSQL("INSERT INTO perfil (modelo_telefono, parametros) VALUES (?, ?)", new Object[]{Build.MODEL, "perfil-autoconfig"});
        db.close();
        Robolectric.buildActivity(LectorTarjetaUniMagActivity.class, cobro(LectorTarjetaUniMagActivity.class)).setup();
        assertEquals("Perfil de Auto Configuración ha sido cargado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lectorP25DeLaImpresoraGuardadaLeeLaTarjeta() throws Exception {
        // The P25 printer chosen in the settings is kept in the preferences; the login puts it in the session.
        String mac = "00:11:22:AA:BB:25";
        // Empties the bytes recorded from earlier tests, so the later comparison sees only what
        // this activity sent.
        PrinterRecorder.clear();
        // commit writes the preference synchronously, before iniciarSesion reads it during the
        // login.
        RuntimeEnvironment.getApplication().getSharedPreferences(DatosSesionBO.PREFS_NAME, 0).edit()
                .putString("printer_bt_mac", mac).commit();
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            leerTarjetaP25(mac);
        }
    }

    private static void leerTarjetaP25(String mac) throws Exception {
        // Confirms that the login moved the saved MAC into the session's P25 device before the
        // reader is opened.
        assertEquals(mac, ((DatosSesion) RuntimeEnvironment.getApplication()).getDeviceP25().getMac());
        LectorTarjetaFenriNoActivity a = Robolectric.buildActivity(LectorTarjetaFenriNoActivity.class,
                cobro(LectorTarjetaFenriNoActivity.class)).setup().get();
        assertEquals("CONECTADO", ((android.widget.TextView) a.findViewById(R.id.txtConnectStatus)).getText().toString());
        // The exact command bytes the reader activity must have written to the printer at this MAC
        // while opening.
        byte[] leerTarjeta = {(byte) 0xC0, 0x48, 0x32, 0x30, 0x30, 0x30, 0x32, 0x20, 0x20, 0x20, 0x20, (byte) 0xC1};
        assertArrayEquals(leerTarjeta, PrinterRecorder.bytes(mac));

        // No card was swiped: accepting is refused.
        a.btnAceptar_Click(null);
        assertTrue(ultimoMensaje().contains("No se ha deslizado ninguna tarjeta"));
        assertFalse(a.isFinishing());

        // A swipe the reader could not read whole, then a good one.
        CardSwipes.swipe(mac, "%BROTO", ";ROTO");
        esperarMensaje("No se pudo obtener los datos completos");
        CardSwipes.swipe(mac, "%B5555555555554444^PEREZ/LUIS^99081010000000000000", ";5555555555554444=99081010000000000000");
        EditText numero = a.findViewById(R.id.txtNoTarjeta);
        // The card data arrives off the main thread, so this polls up to 100 times, 20 ms apart
        // (about 2 s), until the number field fills.
        for (int i = 0; i < 100 && numero.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("5555555555554444", numero.getText().toString());
        // Expiry block "9908" is year 99, month 08, and is shown as "08/99".
        assertEquals("08/99", ((EditText) a.findViewById(R.id.txtFechaExp)).getText().toString());
        ((EditText) a.findViewById(R.id.txtCVV)).setText("456");
        a.btnAceptar_Click(null);
        assertTrue(a.isFinishing());
        Card card = (Card) shadowOf(a).getResultIntent().getSerializableExtra(Card.class.getCanonicalName());
        assertEquals("5555555555554444", card.getNumber());
        assertEquals("PEREZ/LUIS", card.getOwner());
    }

    /**
     * Polls up to 100 times with 20 ms sleeps, draining the main looper each time. It returns once
     * a showing dialog's message contains the text, and throws AssertionError after about 2 s.
     */
    private static void esperarMensaje(String texto) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && ultimoMensaje().contains(texto)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message: " + texto);
    }
}
