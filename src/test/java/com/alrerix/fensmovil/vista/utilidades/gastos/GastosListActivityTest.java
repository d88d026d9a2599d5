/*
 * Tests the expense screens under Robolectric against a local SgfensServer stub. setUp starts a
 * fresh server and logs a session in against it, and tearDown closes it. Each test drives
 * activities through the PasosUtilidades helpers and polls with esperar until background sync work
 * settles. It then checks the JSON the server recorded and the rows in the local DAOs.
 * nuevoGastoConAuto is the shared setup for the new-expense tests: it syncs the concepts, sets a
 * vehicle and a GPS position in the session, and opens a new expense with a chosen concept.
 */
package com.alrerix.fensmovil.vista.utilidades.gastos;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarDialogo;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.mosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.AutoCargaCombustibleMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.gastos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Expenses: list and sync from the utilities menu, a new fuel expense with its photo, the report of the day. */
@RunWith(RobolectricTestRunner.class)
public class GastosListActivityTest {

    /**
     * A new server per test, so getRegistrosJson only holds what the current test sent.
     */
    private SgfensServer server;
    private Application app;
    /**
     * Intent returned by the login, which elReporteSumaElGastoAprobadoDelDia uses to open the
     * "Gastos" tile through mosaico.
     */
    private Intent menu;

    @Before
    public void setUp() throws Exception {
        // The server must be running before iniciarSesion, because the session logs in against it.
        server = SgfensServer.iniciar();
        menu = SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Closed after every test, so the next setUp can start its own server.
        server.close();
    }

    @Test
    public void sincronizarEnviaElPendienteYDescargaConceptosYGastosDelServidor() throws Exception {
        GastoMovil pendiente = new GastoMovil();
        // A negative id marks the expense as not yet sent; the checks below count rows with
        // id_gasto_servidor<=0 as still pending.
        pendiente.setIdGastos(-1);
        pendiente.setIdConcepto(1);
        pendiente.setComentario("Comida con cliente, sin senal");
        pendiente.setFecha(new Date());
        pendiente.setIdEstatus(1);
        pendiente.setMonto(96.0);
        // Stored locally before the list opens, so the sync has one pending expense to upload.
        new GastoMovilBO(app).updateOrCreate(pendiente);

        GastosListActivity lista = abrir(GastosListActivity.class, intentDelMosaico(new UtilidadesMenuActivity().getID_GASTOS()));
        // Starts the sync the same way a tap on the menu's sync item does.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        final GastoMovilDaoImpl dao = new GastoMovilDaoImpl(app);
        // All three conditions must hold at once: no pending rows, exactly one row with server id
        // 1, and the list showing the sent expense. This keeps the assertions below from racing
        // the background sync.
        esperar(20, () -> dao.findByDynamicWhere(" id_gasto_servidor<=0 ").isEmpty()
                && dao.findByDynamicWhere(" id_gasto_servidor=1 ").size() == 1 && conElGastoEnviado(lista));

        assertTrue(server.getRegistrosJson("gastos"), server.getRegistrosJson("gastos").contains("Comida con cliente, sin senal"));
        assertEquals(0, dao.findByDynamicWhere(" id_gasto_servidor<=0 ").size());
        // The expense the branch approved comes down with its approval, and the concepts with it.
        assertEquals(1, dao.findByDynamicWhere(" id_gasto_servidor=1 ").get(0).getValidacion());
        // Three active concepts are expected after the download; nuevoGastoConAuto waits for the
        // same count.
        assertEquals(3, new GastoConceptoMovilDaoImpl(app).findByDynamicWhere(" id_estatus=1 ").size());
        assertTrue(conElGastoEnviado(lista));
    }

    @Test
    public void nuevoGastoDeCombustibleConFotoLlegaAlServidorConSuCarga() throws Exception {
        // Concept 2 is the fuel concept in this test, and the server JSON is checked later for
        // "idConcepto":2.
        NuevoGastoActivity nuevo = nuevoGastoConAuto(2);
        // The nanoTime suffix makes the comment unique, so both the DAO query and the JSON search
        // match only this expense.
        final String comentario = "Carga en ruta sur " + System.nanoTime();
        ((EditText) nuevo.findViewById(R.id.txtComentario)).setText(comentario);
        ((EditText) nuevo.findViewById(com.alrerix.demo.fensmovil.R.id.txtMonto)).setText("850");
        ((EditText) nuevo.findViewById(R.id.edit_numero_litros)).setText("35.5");
        ((EditText) nuevo.findViewById(R.id.edit_odometro)).setText("45380");

        // Without the photo the expense is refused.
        nuevo.btnAceptar_click(null);
        // The first save without a photo must show an alert; pressing its positive button
        // dismisses it, so the next dialogoVisible sees only the next dialog.
        AlertDialog aviso = (AlertDialog) dialogoVisible();
        assertTrue(texto(aviso), texto(aviso).contains("Debe tomar la foto de evidencia"));
        pulsar(aviso, DialogInterface.BUTTON_POSITIVE);

        // Nor when the camera is cancelled.
        nuevo.findViewById(R.id.imvEvidencia).performClick();
        // Tapping the image started an activity for result; answering RESULT_CANCELED leaves the
        // expense without a photo.
        ShadowActivity.IntentForResult cancelada = Shadows.shadowOf(nuevo).getNextStartedActivityForResult();
        Shadows.shadowOf(nuevo).receiveResult(cancelada.intent, Activity.RESULT_CANCELED, new Intent());
        nuevo.btnAceptar_click(null);
        assertTrue(texto(dialogoVisible()), texto(dialogoVisible()).contains("Debe tomar la foto de evidencia"));
        pulsar((AlertDialog) dialogoVisible(), DialogInterface.BUTTON_POSITIVE);

        nuevo.findViewById(R.id.imvEvidencia).performClick();
        ShadowActivity.IntentForResult camara = Shadows.shadowOf(nuevo).getNextStartedActivityForResult();
        // The started intent must be a camera capture; its EXTRA_OUTPUT names the file the photo
        // should be written to.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.intent.getAction());
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the camera: it writes a JPEG into the app's image folder under the last
        // path segment of the output Uri, then reports RESULT_OK.
        File foto = new File(new Configuration(app).getRepositorioApp_imagenes(), salida.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(foto)) {
            // A blank 640 by 480 bitmap, compressed as JPEG at quality 80, is enough to count as
            // the evidence photo.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Shadows.shadowOf(nuevo).receiveResult(camara.intent, Activity.RESULT_OK, new Intent());

        nuevo.btnAceptar_click(null);
        // Waits first for the success dialog, then for the fuel load carrying odometer 45380 to
        // reach the server.
        esperarDialogo("registrado exitosamente");
        esperar(() -> server.getRegistrosJson("cargasCombustible").contains("45380"));

        assertTrue(server.getRegistrosJson("gastos"), server.getRegistrosJson("gastos").contains(comentario));
        assertTrue(server.getRegistrosJson("gastos").contains("\"idConcepto\":2"));
        assertTrue(server.getRegistrosJson("cargasCombustible"), server.getRegistrosJson("cargasCombustible").contains("35.5"));
        // The photo travels with the fuel load.
        assertTrue(server.getRegistrosJson("cargasCombustible").contains("\"imagen\":\""));
        // The comment is placed inside a SQL literal; it holds no quote characters, so the query
        // stays well formed.
        List<GastoMovil> guardados = new GastoMovilDaoImpl(app).findByDynamicWhere(" comentarios='" + comentario + "' ");
        assertEquals(1, guardados.size());
        // A positive id shows the row was updated with the server's id after the upload.
        assertTrue(guardados.get(0).getIdGastos() > 0);
    }

    @Test
    public void conAutoUnaComidaSeGuardaSinCargaYConLaFechaElegida() throws Exception {
        // Concept 1 is not fuel, so litres, odometer and photo are left empty and the save must
        // still succeed.
        NuevoGastoActivity nuevo = nuevoGastoConAuto(1);
        final String comentario = "Comida en ruta norte " + System.nanoTime();
        ((EditText) nuevo.findViewById(R.id.txtComentario)).setText(comentario);
        ((EditText) nuevo.findViewById(com.alrerix.demo.fensmovil.R.id.txtMonto)).setText("120");
        // The expense was yesterday's lunch: the date is picked with a long press.
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        // The long press opens a DatePickerDialog, which dialogoVisible returns.
        nuevo.findViewById(R.id.txtFecha).performLongClick();
        DatePickerDialog fecha = (DatePickerDialog) dialogoVisible();
        // Calendar months are zero-based, as updateDate expects, so the values are passed
        // unchanged.
        fecha.updateDate(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
        pulsar(fecha, DialogInterface.BUTTON_POSITIVE);

        // Litres, odometer and photo are asked only for fuel.
        nuevo.btnAceptar_click(null);
        esperarDialogo("registrado exitosamente");
        assertTrue(server.getRegistrosJson("gastos"), server.getRegistrosJson("gastos").contains(comentario));
        // An empty filter returns every stored fuel load; none may exist for a non-fuel expense.
        assertTrue(new AutoCargaCombustibleMovilBO(app).findAutoCargaCombustible("").isEmpty());
        Calendar guardada = Calendar.getInstance();
        guardada.setTime(new GastoMovilDaoImpl(app).findByDynamicWhere(" comentarios='" + comentario + "' ").get(0).getFecha());
        // Only the day of the year is compared, so the stored time of day does not matter.
        assertEquals(ayer.get(Calendar.DAY_OF_YEAR), guardada.get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void elReporteSumaElGastoAprobadoDelDia() throws Exception {
        // The list's sync brings the expense the branch approved today (seeded, 185.50).
        GastosListActivity lista = abrir(GastosListActivity.class, mosaico(menu, "Gastos"));
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        // Waits for the single synced expense and for the background connection flag to drop, so
        // the report reads settled data.
        esperar(() -> lista.getListAdapter().getCount() == 1 && !((DatosSesion) app).isServicioBackgroundConexionActivo());
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_reporte));
        // The report is built from the intent the list started for the menu_reporte item.
        ReporteGastosActivity reporte = abrir(ReporteGastosActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        // The seeded 185.50 must appear formatted with a dollar sign and two decimals.
        assertEquals("$185.50", ((TextView) reporte.findViewById(R.id.importeEfectivo)).getText().toString());
    }

    /**
     * The list's sync brings the concepts; the employee drives vehicle 21 (a fuel expense needs
     * litres, odometer and a photo) and the GPS service has a position in the session (the expense
     * and the load carry it). Opens a new expense with that concept chosen.
     */
    private NuevoGastoActivity nuevoGastoConAuto(int idConcepto) throws Exception {
        GastosListActivity lista = abrir(GastosListActivity.class, intentDelMosaico(new UtilidadesMenuActivity().getID_GASTOS()));
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
        final DatosSesion sesion = (DatosSesion) app;
        // Three active concepts and no running background connection mean the sync has finished
        // before the vehicle and position are set.
        esperar(() -> new GastoConceptoMovilDaoImpl(app).findByDynamicWhere(" id_estatus=1 ").size() == 3
                && !sesion.isServicioBackgroundConexionActivo());
        // Vehicle 21 is written to the "fensmovil_preference" file under key "id_auto" with
        // commit, so it is stored before the new expense opens.
        app.getSharedPreferences("fensmovil_preference", Context.MODE_PRIVATE).edit().putInt("id_auto", 21).commit();
        // Latitude and longitude are stored in the session as strings.
        sesion.setDispositivo_latitud("21.1250");
        sesion.setDispositivo_longitud("-101.6860");

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_nuevo));
        NuevoGastoActivity nuevo = abrir(NuevoGastoActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
        Spinner conceptos = nuevo.findViewById(R.id.spTConceptoGasto);
        // Selects the spinner row whose id equals idConcepto; if no row matches, the spinner keeps
        // its default selection.
        for (int i = 0; i < conceptos.getCount(); i++) {
            if (((Spinnerobject) conceptos.getItemAtPosition(i)).getId() == idConcepto) {
                conceptos.setSelection(i);
            }
        }
        // The condition is always true, so this call ends at esperar's first check.
        esperar(() -> true);
        return nuevo;
    }

    /**
     * Scans the list adapter for the fixed comment with a positive id; an empty list returns
     * false.
     */
    private static boolean conElGastoEnviado(GastosListActivity lista) {
        for (int i = 0; i < lista.getListAdapter().getCount(); i++) {
            GastoMovil g = (GastoMovil) lista.getListAdapter().getItem(i);
            if ("Comida con cliente, sin senal".equals(g.getComentario()) && g.getIdGastos() > 0) {
                return true;
            }
        }
        return false;
    }


    /** Each getInstance call of the expense list's source lists what its own filter selects. */
    @Test
    public void cadaListaDeGastosUsaSuFiltro() throws Exception {
        // Two expenses, 96 and 150, are stored so the two filters below select different counts.
        for (double monto : new double[]{96.0, 150.0}) {
            GastoMovil gasto = new GastoMovil();
            gasto.setIdGastos(-1);
            gasto.setIdConcepto(1);
            gasto.setComentario("Gasto de " + monto);
            gasto.setFecha(new Date());
            gasto.setIdEstatus(1);
            gasto.setMonto(monto);
            new GastoMovilBO(app).updateOrCreate(gasto);
        }
        // " id_gastos_movil>0 " matches both rows, giving 2; " monto>100 " matches only the 150
        // row, giving 1. The second call must not reuse the first call's list.
        assertEquals(2, Datasource.getInstance(app, " id_gastos_movil>0 ").getSize());
        assertEquals(1, Datasource.getInstance(app, " monto>100 ").getSize());
    }
}
