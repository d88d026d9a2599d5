/*
 * Drives the diagnostics screen against a stub server. It runs connection checks with a working
 * URL and with a dead one. It also runs a step-by-step sync whose service is started by hand and
 * whose report comes back as a new intent for the same activity. It makes full and express
 * backups, picks options from their dialogs, and restores, which requires a prior backup and
 * downloads the catalogs again. Backup and restore steps are awaited through status labels and
 * dialog text with long limits, and respaldoExpres and tabla serve the last tests.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarDialogo;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.cobrar.LogDiagnosticoActivity;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Diagnostics: the step-by-step sync reports back to this screen, the database backup is zipped
 * and offered by e-mail, and a restore (only after a backup) downloads the data again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticoActivityTest {

    /**
     * Replaced by the pagination test with a server holding a larger catalog, which tearDown then
     * closes.
     */
    private SgfensServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void laValidacionDeConexionRevisaElServidorDeLaSesion() throws Exception {
        DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_DIAGNOSTICO()));
        // The panel becomes visible when the check has finished, so its visibility is what the
        // test waits for.
        View panel = diagnostico.findViewById(R.id.lyConexion);
        diagnostico.btnValidarCon_click(null);
        esperar(() -> panel.getVisibility() == View.VISIBLE);
        // All four checks pass with the stub server in place.
        for (int id : new int[] {R.id.cbConexionInternet, R.id.cbConexionDNS, R.id.cbConexionAPK, R.id.cbConexionServer}) {
            assertTrue(((CheckBox) diagnostico.findViewById(id)).isChecked());
        }

        // A server that does not answer: its host and its web service are reported missing.
        ((DatosSesion) app).setUrlWS_SCTPOS("http://127.0.0.1:1/SGFENS_MOVIL/WSConexionMovil?wsdl");
        diagnostico.btnValidarCon_click(null);
        esperar(() -> panel.getVisibility() == View.VISIBLE);
        assertFalse(((CheckBox) diagnostico.findViewById(R.id.cbConexionAPK)).isChecked());
        assertFalse(((CheckBox) diagnostico.findViewById(R.id.cbConexionServer)).isChecked());
    }

    @Test
    public void laSincronizacionPasoAPasoMuestraSuResultado() throws Exception {
        DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_DIAGNOSTICO()));
        diagnostico.btnSincSteep_click(null);
        // Robolectric records the service intent without running it; the next line creates the
        // service and delivers the start command, so the sync actually runs.
        Intent servicio = Shadows.shadowOf(diagnostico).getNextStartedService();
        assertEquals(SyncPedidosAndCobranzaService.class.getName(), servicio.getComponent().getClassName());
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, servicio).create().startCommand(0, 1);

        final Intent[] resultado = new Intent[1];
        // The service reports by starting DiagnosticoActivity through the application. Each poll
        // takes the next started activity and keeps the one for this screen, through an array
        // because a lambda cannot assign a local.
        esperar(() -> {
            Intent i = Shadows.shadowOf(app).getNextStartedActivity();
            if (i != null && DiagnosticoActivity.class.getName().equals(i.getComponent().getClassName())) {
                resultado[0] = i;
            }
            return resultado[0] != null;
        });
        assertNotNull(resultado[0]);
        // A second instance built from the report intent shows the sync result.
        DiagnosticoActivity informe = abrir(DiagnosticoActivity.class, resultado[0]);
        assertEquals("La sincronización se completó sin errores",
                ((TextView) informe.findViewById(R.id.lblResultSinc)).getText().toString());

        // The screen also opens the device details and the log.
        informe.btnDispDet_click(null);
        DetallesDeviceActivity detalles = abrir(DetallesDeviceActivity.class, Shadows.shadowOf(informe).getNextStartedActivity());
        assertTrue(((TextView) detalles.findViewById(R.id.lblDetallesDevice)).getText().toString().contains("Android: "));
        informe.btnLogs_click(null);
        assertEquals(LogDiagnosticoActivity.class.getName(),
                Shadows.shadowOf(informe).getNextStartedActivity().getComponent().getClassName());
    }

    /** The backup and the restore wait seconds between their steps, so this test takes about 25 s. */
    @Test
    public void elRespaldoSeEnviaPorCorreoYDespuesSeRestauraLaBase() throws Exception {
        final DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_DIAGNOSTICO()));
        // No restore before a backup.
        diagnostico.btnRestauracion_click(null);
        // Until a backup exists, restore only shows this notice.
        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("Respaldo requerido"));
        dialogoVisible().dismiss();

        diagnostico.btnResp_click(null);
        final TextView estatus = diagnostico.findViewById(R.id.lblEstatusResp);
        // esperar gets 40 for the slow backup steps.
        esperar(40, () -> "Respaldo completado".equals(estatus.getText().toString()));
        assertEquals("Respaldo completado", estatus.getText().toString());
        AlertDialog opciones = (AlertDialog) esperarDialogo("Seleccione como desea hacer con el respaldo");
        Shadows.shadowOf(opciones).clickOnItem(1);     // Enviar por correo
        Intent selector = Shadows.shadowOf(diagnostico).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("Respaldo de base de datos", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        // The e-mail option carries a file URI whose path points straight at the zip, which the
        // test opens again at the end.
        File zip = new File(((Uri) correo.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(zip.getPath(), zip.isFile() && zip.getName().equals("respaldo.zip"));

        // Operations received before the restore are skipped, so the check below sees only the
        // restore's own requests.
        int antes = server.getOperacionesRecibidas().size();
        diagnostico.btnRestauracion_click(null);
        AlertDialog confirma = (AlertDialog) dialogoVisible();
        assertTrue(texto(confirma), texto(confirma).contains("Eliminará las tablas"));
        // Confirming drops the tables and downloads the data again.
        pulsar(confirma, DialogInterface.BUTTON_POSITIVE);
        esperar(40, () -> texto(dialogoVisible()).contains("La restauración de la base de datos ha finalizado"));

        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("La restauración de la base de datos ha finalizado"));
        assertTrue(server.getOperacionesRecibidas().subList(antes, server.getOperacionesRecibidas().size())
                .contains("getCatalogoClientesByEmpleado"));
        // Client 100 exists locally again, so the restored client catalog was stored.
        assertNotNull(new ClienteMovilDaoImpl(app).findByServerKey(100));

        // A backup of the restored data: the zip holds a file per table, with its rows.
        diagnostico.btnResp_click(null);
        esperar(40, () -> "Respaldo completado".equals(estatus.getText().toString()));
        // Another backup the same day replaces that one's folder: its zip holds one file per table.
        diagnostico.btnResp_click(null);
        esperar(40, () -> "Respaldo completado".equals(estatus.getText().toString()));
        // zip is the path the e-mail option gave, which now holds the latest backup.
        try (ZipFile respaldo = new ZipFile(zip)) {
            assertTrue(tabla(respaldo, "clientes").contains("Abarrotes Maria"));
            assertTrue(tabla(respaldo, "conceptos").contains("Garrafon de agua purificada 20 litros"));
        }
    }

    @Test
    public void elRespaldoSeEnviaPorElSistemaConUnaUriDelProveedor() throws Exception {
        DiagnosticoActivity diagnostico = respaldoExpres(2);     // Enviar por sistema
        Intent selector = Shadows.shadowOf(diagnostico).getNextStartedActivity();
        // The system option must start a chooser.
        assertNotNull(selector);
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/zip", envio.getType());
        // A file:// URI would throw FileUriExposedException on Android 7 and later.
        Uri zip = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI comes from the content provider under this authority, not from a file path.
        assertEquals("com.alrerix.demo.fensmovil.provider", zip.getAuthority());
        assertTrue(zip.toString(), zip.getPath().endsWith("/respaldoZIP/respaldo.zip"));
    }

    /** A catalog of 501 products comes in three pages of 250: the restore downloads every one. */
    @Test
    public void laRestauracionDescargaTodasLasPaginasDeProductos() throws Exception {
        // Starts from the server's own concept list and appends copies of its last item, with new
        // ids, keys and names from 1000 up, until there are 501.
        JsonArray conceptos = JsonParser.parseString(server.getRegistrosJson("conceptos")).getAsJsonArray();
        JsonObject modelo = conceptos.get(conceptos.size() - 1).getAsJsonObject();
        for (int id = 1000; conceptos.size() < 501; id++) {
            JsonObject c = modelo.deepCopy();
            c.addProperty("idConcepto", id);
            c.addProperty("clave", "P" + id);
            c.addProperty("nombre", "Producto " + id);
            conceptos.add(c);
        }
        // The 501st product, at index 500, sits alone on the third page: 250 + 250 + 1.
        int ultimo = conceptos.get(500).getAsJsonObject().get("idConcepto").getAsInt();
        server.close();
        // A new server with the longer catalog takes over, and the session URL is changed to point
        // at it.
        server = ServidorConDatos.iniciar("conceptos", conceptos.toString());
        ((DatosSesion) app).setUrlWS_SCTPOS(server.getUrlWs());

        DiagnosticoActivity diagnostico = respaldoExpres(0);     // Guardar en memoria
        diagnostico.btnRestauracion_click(null);
        pulsar((AlertDialog) dialogoVisible(), DialogInterface.BUTTON_POSITIVE);
        // A longer limit than the other restore, for the larger catalog.
        esperar(60, () -> texto(dialogoVisible()).contains("La restauración de la base de datos ha finalizado"));

        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("La restauración de la base de datos ha finalizado"));
        // Finding the last product locally shows that the third page was fetched.
        assertNotNull(new ConceptoMovilDaoImpl(app).findByPrimaryKeyServer("id_server_concepto=", ultimo));
    }

    /** Opens the screen, makes an express backup and picks that option of its dialog. */
    private static DiagnosticoActivity respaldoExpres(int opcion) throws Exception {
        DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_DIAGNOSTICO()));
        // The express backup reports on its own status label, lblEstatusRespExp.
        diagnostico.btnRespExp_click(null);
        final TextView estatus = diagnostico.findViewById(R.id.lblEstatusRespExp);
        esperar(40, () -> "Respaldo completado".equals(estatus.getText().toString()));
        AlertDialog opciones = (AlertDialog) esperarDialogo("Seleccione como desea hacer con el respaldo");
        // The chosen option acts on the returned screen, and callers then read what it started.
        Shadows.shadowOf(opciones).clickOnItem(opcion);
        return diagnostico;
    }

    /** The text of the zip's file for that table (there is one). */
    private static String tabla(ZipFile respaldo, String nombre) throws Exception {
        // All entry names, used only as the failure message.
        String tablas = respaldo.stream().map(ZipEntry::getName).collect(Collectors.joining("\n"));
        // Entries whose path contains a slash and the table name; exactly one is expected, so a
        // leftover copy from an earlier backup would fail here.
        List<? extends ZipEntry> e = respaldo.stream().filter(f -> f.getName().contains("/" + nombre)).collect(Collectors.toList());
        assertEquals(tablas, 1, e.size());
        // The bytes are decoded with the platform's default charset.
        return new String(respaldo.getInputStream(e.get(0)).readAllBytes());
    }
}
