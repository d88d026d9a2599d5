/*
 * Tests the cash count screen under Robolectric against a stub server. Counts typed per bill and
 * coin update the screen total. Accepting stores one local row and sends the counts to the server
 * under "datos". A recording printer checks that receipt copies print 10 seconds apart on the main
 * looper. An all-zero count asks for confirmation, and cancelling stores nothing. The data used by
 * the registration is measured to grow with a larger request.
 */
package com.alrerix.fensmovil.vista.utilidades.cuentadinero;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarDialogo;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.CuentaDineroDaoImpl;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.CallWsTask_RegistraCuentaDinero;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Cash count: the bills and coins counted are totalled, stored and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class CuentaDineroActivityTest {

    /**
     * Stub server for one test, replaced in setUp and closed in tearDown.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void elConteoPorDenominacionSeTotalizaYLlegaAlServidor() throws Exception {
        CuentaDineroActivity cuenta = abrir(CuentaDineroActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_CUENTA_DINERO()));
        // Local rows before the count, so the test can expect exactly one more afterwards.
        int antes = new CuentaDineroDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" 1=1 ").size();
        escribir(cuenta, R.id.txtMilCant, "2");
        escribir(cuenta, R.id.txtCienCant, "3");
        escribir(cuenta, R.id.txtVeinteCantMon, "4");
        escribir(cuenta, R.id.txtCincCentCant, "3");
        escribir(cuenta, R.id.txtVentCentCant, "86");
        escribir(cuenta, R.id.txtDiezCentCant, "43");
        escribir(cuenta, R.id.txtCincoCant, "x");      // not a count: adds nothing

        // The expected total is 2×1000 + 3×100 + 4×20 + 3×0.50 + 86×0.20 + 43×0.10 = 2000 + 300 +
        // 80 + 1.50 + 17.20 + 4.30 = 2,403.00.
        assertTrue(((TextView) cuenta.findViewById(R.id.lblAceptar)).getText().toString().endsWith("2,403.00"));

        cuenta.btnImprimir_click(null);
        // Waits for the success dialog before reading the server, so the request has been handled.
        esperarDialogo("Se registraron correctamente");

        JsonArray recibidos = JsonParser.parseString(server.getRegistrosJson("cuentasDinero")).getAsJsonArray();
        // Takes the counts from the most recently received record.
        JsonObject conteo = recibidos.get(recibidos.size() - 1).getAsJsonObject().getAsJsonObject("datos");
        assertEquals(conteo.toString(), 2, conteo.get("billete1000").getAsInt());
        assertEquals(3, conteo.get("billete100").getAsInt());
        assertEquals(4, conteo.get("moneda20").getAsInt());
        assertEquals(3, conteo.get("moneda0_50").getAsInt());
        assertEquals(86, conteo.get("moneda0_20").getAsInt());
        assertEquals(43, conteo.get("moneda0_10").getAsInt());
        // The "x" typed for the five-peso coin reaches the server as 0.
        assertEquals(0, conteo.get("moneda5").getAsInt());
        assertEquals(antes + 1, new CuentaDineroDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" 1=1 ").size());
    }

    /** The receipt's copies are printed 10 seconds apart; the screen closes after the last one. */
    @Test
    public void lasCopiasDelComprobanteSeImprimenCadaDiezSegundos() throws Exception {
        // A printer of the ZJIANG type set in the session; PrinterRecorder collects what is
        // printed, keyed by this address, and is cleared so only this test's output counts.
        Device impresora = new Device("Impresora", "00:11:22:AA:BB:CE", "", new DeviceManager(null));
        impresora.setTipoImpresora(ImpresionBO.TIPO_IMPRESORA_ZJIANG);
        ((DatosSesion) RuntimeEnvironment.getApplication()).setDeviceP25(impresora);
        PrinterRecorder.clear();
        CuentaDineroActivity cuenta = abrir(CuentaDineroActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_CUENTA_DINERO()));
        escribir(cuenta, R.id.txtMilCant, "2");
        cuenta.btnImprimir_click(null);
        pulsar((AlertDialog) esperarDialogo("Se registraron correctamente"), DialogInterface.BUTTON_POSITIVE);
        AlertDialog copias = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(copias).getView()).setText("2");
        // Two copies are asked for in the dialog that follows the success message.
        pulsar(copias, DialogInterface.BUTTON_POSITIVE);

        // The copies print from the main loop 10 seconds apart, so the screen is back with its
        // progress dialog up instead of frozen until the last wait ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Counts receipts by their "CUENTA DINERO" heading; the -1 limit keeps trailing empty
        // pieces, so the number of pieces minus one is the number of headings.
        assertEquals(1, PrinterRecorder.text("00:11:22:AA:BB:CE").split("CUENTA DINERO", -1).length - 1);
        // Each 10 seconds of main-looper time prints one more copy; after the second copy the
        // dialog stays until one more wait ends, and only then does the screen close.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, PrinterRecorder.text("00:11:22:AA:BB:CE").split("CUENTA DINERO", -1).length - 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(cuenta.isFinishing());
    }

    @Test
    public void unConteoEnCerosPideConfirmacionYCancelarNoGuardaNada() throws Exception {
        CuentaDineroActivity cuenta = abrir(CuentaDineroActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_CUENTA_DINERO()));
        int antes = new CuentaDineroDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" 1=1 ").size();

        // With no counts typed, accepting asks whether to send a record in zeros instead of
        // sending it.
        cuenta.btnImprimir_click(null);
        AlertDialog confirma = (AlertDialog) dialogoVisible();
        assertTrue(texto(confirma), texto(confirma).contains("está seguro que desea enviar el registro en ceros"));
        // The neutral button cancels: the screen closes with no new local row and nothing received
        // by the server.
        pulsar(confirma, DialogInterface.BUTTON_NEUTRAL);

        assertTrue(cuenta.isFinishing());
        assertEquals(antes, new CuentaDineroDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" 1=1 ").size());
        assertEquals("[]", server.getRegistrosJson("cuentasDinero"));
    }

    @Test
    public void elConsumoDeDatosCuentaLoEnviado() throws Exception {
        long corto = consumoAlRegistrar("2");
        // Two thousand-peso bills against two thousand: the longer request has to count more bytes
        // for this process.
        long largo = consumoAlRegistrar("2000");   // a longer request; the reply keeps its size
        assertTrue(corto + " / " + largo, largo > corto);
    }

    /**
     * Returns how many bytes the registration adds to the cash count process: the process's
     * current consumption is read before opening the screen and again after the success dialog.
     */
    private long consumoAlRegistrar(String billetesDeMil) throws Exception {
        ConsumoDatosDaoImpl consumo = new ConsumoDatosDaoImpl(RuntimeEnvironment.getApplication());
        String proceso = CallWsTask_RegistraCuentaDinero.PROCESO_REGISTRA_CUENTADINERO;
        long antes = consumo.getConsumoActualByProceso(consumo.getIdProceso(proceso));
        CuentaDineroActivity cuenta = abrir(CuentaDineroActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_CUENTA_DINERO()));
        escribir(cuenta, R.id.txtMilCant, billetesDeMil);
        cuenta.btnImprimir_click(null);
        esperarDialogo("Se registraron correctamente").dismiss();
        return consumo.getConsumoActualByProceso(consumo.getIdProceso(proceso)) - antes;
    }

    private static void escribir(CuentaDineroActivity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }
}
