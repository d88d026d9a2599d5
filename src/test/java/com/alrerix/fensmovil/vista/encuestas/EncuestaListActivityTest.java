/*
 * Drives the survey screens end to end under Robolectric, against a stub server started fresh for
 * each test and closed afterwards. The static helpers open the survey list through the utilities
 * menu, tap a list row and then a dialog button chosen by its text, and read the survey's input
 * fields. They are public so other tests can reuse the same navigation. Each test follows the
 * intent one screen starts into the next, builds that screen from it, and then checks the local
 * database and the records the server received. Background work is awaited by idling the main
 * looper and sleeping inside bounded loops.
 */
package com.alrerix.fensmovil.vista.encuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.services.ServidorConDatos;
import com.alrerix.fensmovil.vista.encuestas.respuestas.EncuestaRespuestaView;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Surveys from the utilities menu: the list downloads the forms, "Aplicar" opens the survey, a
 * required field left blank is refused, and the answered survey reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EncuestaListActivityTest {

    /**
     * Replaced inside a test when a preloaded server is needed; tearDown closes whichever instance
     * is current at the end.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the survey list as the Cuestionarios tile does and waits for the downloaded group. */
    public static EncuestaListActivity abrirLista() throws Exception {
        // The list is reached through the same menu switch a user triggers. The started intent is
        // checked to target the list before it is built, so a change of target in the menu fails
        // here.
        UtilidadesMenuActivity menu = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        menu.switchPantalla(menu.getID_CUESTIONARIOS());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(EncuestaListActivity.class.getName(), intent.getComponent().getClassName());
        EncuestaListActivity lista = Robolectric.buildActivity(EncuestaListActivity.class, intent).setup().get();
        RecyclerView reciclador = lista.findViewById(R.id.reciclador);
        // The forms arrive asynchronously. Up to 200 rounds of idling the looper and sleeping 20
        // ms give about 4 s before the assertion below reports an empty list.
        for (int i = 0; i < 200 && (reciclador.getAdapter() == null || reciclador.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The stub server's catalog is expected to hold exactly one form group, which the tests
        // address as group 1.
        assertEquals(1, reciclador.getAdapter().getItemCount());
        // Without an explicit measure and layout the RecyclerView creates no child views, and
        // getChildAt(0) in elegir would return null.
        reciclador.measure(0, 0);
        reciclador.layout(0, 0, 480, 800);
        return lista;
    }

    /** Taps the row of the list and the dialog's button with that text. */
    public static void elegir(RecyclerView reciclador, String boton) {
        // Only the first row is ever tapped, which is enough while the list holds one group. The
        // dialog is taken as the most recent one shown.
        reciclador.getChildAt(0).findViewById(R.id.layoutMain).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        Button b = buscarBoton(dialogo.getWindow().getDecorView(), boton);
        // The button text is the failure message, so a missing option is named in the report.
        assertNotNull(boton, b);
        b.performClick();
    }

    /**
     * Depth-first search over the view tree that returns the first Button whose text equals texto
     * exactly, or null when none matches. Tests use the null result to prove an option is absent.
     */
    private static Button buscarBoton(View v, String texto) {
        if (v instanceof Button && texto.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = buscarBoton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Collects only direct children of the fields container that are EditText, in layout order.
     * Fields that are not text inputs are skipped, so indexes 0 and 1 are the first two text
     * inputs.
     */
    private static List<EditText> campos(EncuestaActivity encuesta) {
        List<EditText> campos = new java.util.ArrayList<>();
        ViewGroup ly = encuesta.findViewById(R.id.lyCamposEncuesta);
        for (int i = 0; i < ly.getChildCount(); i++) {
            if (ly.getChildAt(i) instanceof EditText) {
                campos.add((EditText) ly.getChildAt(i));
            }
        }
        return campos;
    }

    /**
     * Builds a failure message from each child's class name and text, separated by " | ", so a
     * wrong field count shows what the screen actually laid out.
     */
    private static String etiquetas(EncuestaActivity encuesta) {
        StringBuilder b = new StringBuilder();
        ViewGroup ly = encuesta.findViewById(R.id.lyCamposEncuesta);
        for (int i = 0; i < ly.getChildCount(); i++) {
            b.append(ly.getChildAt(i).getClass().getSimpleName()).append(':').append(((TextView) ly.getChildAt(i)).getText()).append(" | ");
        }
        return b.toString();
    }

    /**
     * Covers the manual path: the survey is opened from the list with no entity, validated, saved
     * and sent at once.
     */
    @Test
    public void aplicarEncuestaDesdeElMenuLaEnviaAlServidor() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        EncuestaListActivity lista = abrirLista();
        elegir(lista.findViewById(R.id.reciclador), "Aplicar");

        Intent intent = shadowOf(lista).getNextStartedActivity();
        // The list passes the group id and marks the entity type as a manual application;
        // EncuestaActivity is built from this same intent.
        assertEquals(1, intent.getIntExtra("GrupoFormulario", -1));
        assertEquals("Aplicación manual", intent.getStringExtra("tipoEntidad"));
        EncuestaActivity encuesta = Robolectric.buildActivity(EncuestaActivity.class, intent).setup().get();
        assertEquals("Encuesta de satisfaccion", ((TextView) encuesta.findViewById(R.id.lblNombreEncuesta)).getText().toString());
        List<EditText> campos = campos(encuesta);
        assertEquals(etiquetas(encuesta), 2, campos.size());
        // Counting events before the first save lets the refused save be checked as storing
        // nothing.
        int eventosAntes = new FormularioEventoMovilDaoImpl(app).getCount();

        // The required phone left blank is refused, nothing is stored.
        campos.get(0).setText("5");
        // With only the first field filled, the save must show the validation dialog, leave the
        // event count unchanged and keep the screen open.
        encuesta.findViewById(R.id.btnGuardarEncuesta).performClick();
        TextView mensaje = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(mensaje.getText().toString(), mensaje.getText().toString().contains("'Telefono de contacto' es obligatorio"));
        assertEquals(eventosAntes, new FormularioEventoMovilDaoImpl(app).getCount());
        assertFalse(encuesta.isFinishing());

        campos.get(1).setText("5512345678");
        encuesta.findViewById(R.id.btnGuardarEncuesta).performClick();
        // Saving and sending run in the background. The screen finishing is the signal that both
        // are done, awaited for up to about 4 s.
        for (int i = 0; i < 200 && !encuesta.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(encuesta.isFinishing());

        List<FormularioEventoMovil> eventos = new FormularioEventoMovilDaoImpl(app).findByDynamicWhere(" id_grupo_formulario=1");
        // The newest event of group 1 is taken because earlier work may have left other events for
        // the same group.
        FormularioEventoMovil evento = eventos.get(eventos.size() - 1);
        // A positive server id together with modificado 0 shows the server accepted the event and
        // nothing is pending sync.
        assertTrue(evento.getIdFormularioEvento() > 0);
        assertEquals(0, evento.getModificado());
        // one answer per field, the photo field left blank too
        assertEquals(3, new FormularioRespuestaMovilDaoImpl(app).findByDynamicWhere(" id_formulario_evento=" + evento.getIdMovilFormularioEvento()).size());

        JsonObject recibido = null;
        // Server records are matched by the id the server assigned; if several matched, the last
        // one would win.
        for (JsonElement r : JsonParser.parseString(server.getRegistrosJson("formularioEventos")).getAsJsonArray()) {
            if (r.getAsJsonObject().get("idServidor").getAsInt() == evento.getIdFormularioEvento()) {
                recibido = r.getAsJsonObject().getAsJsonObject("datos");
            }
        }
        assertNotNull(recibido);
        assertEquals(evento.getFolioMovil(), recibido.get("folioMovil").getAsString());
        // Index 1 of the answer list holds the second field, the phone typed after the refusal.
        assertEquals("5512345678", recibido.getAsJsonArray("listaCrFormularioRespuestaRequest").get(1).getAsJsonObject().get("valor").getAsString());
    }

    /**
     * Covers surveys answered elsewhere: they are downloaded through the list's menu, listed as
     * applied, and opened read-only.
     */
    @Test
    public void lasEncuestasAplicadasSeRevisanSinPoderEditarse() throws Exception {
        // A survey answered on another device is on the server.
        String folio = "FE-REV-" + System.nanoTime();
        // The default server is closed first so the preloaded one replaces it. The session must be
        // started after this so it points at the new server.
        server.close();
        server = ServidorConDatos.iniciar("formularioEventos", "[{\"idServidor\":1,\"idEmpleado\":10,"
                + "\"fechaRegistro\":\"2026-12-10 10:05:00\",\"datos\":{\"folioMovil\":\"" + folio + "\",\"idGrupoFormulario\":1,"
                + "\"fechaHrCreacion\":\"2026-12-10 10:00:00\",\"eventoSolicitud\":{\"idEstadoSolicitud\":"
                + EventoSolicitudMovilBO.ESTADO_POR_REVISAR + "},\"listaCrFormularioRespuestaRequest\":["
                + "{\"idFormulario\":1,\"idFormularioCampo\":2,\"valor\":\"5598765432\"}]}}]");
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        EncuestaListActivity lista = abrirLista();

        // the list's "Descargar" brings the answered surveys down too
        shadowOf(lista).clickMenuItem(R.id.descargar);
        // Waits up to about 6 s (300 rounds of 20 ms) for the event with server key 1, the
        // idServidor of the preloaded record.
        for (int i = 0; i < 300 && new FormularioEventoMovilDaoImpl(app).findByServerKey(1) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(folio, new FormularioEventoMovilDaoImpl(app).findByServerKey(1).getFolioMovil());
        // The download is expected to call the server's getNumeroEvento operation while bringing
        // the events down.
        assertTrue(server.getOperacionesRecibidas().contains("getNumeroEvento"));
        RecyclerView grupos = lista.findViewById(R.id.reciclador);
        // The list is laid out again so that elegir finds a bound row after the download refreshed
        // it.
        grupos.measure(0, 0);
        grupos.layout(0, 0, 480, 800);

        elegir(lista.findViewById(R.id.reciclador), "Ver encuestas aplicadas");
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("id_grupo_form", -1));
        EncuestaRespuestaView respuestas = Robolectric.buildActivity(EncuestaRespuestaView.class, intent).setup().get();
        assertEquals("Encuesta de satisfaccion", respuestas.getTitle().toString());
        RecyclerView reciclador = respuestas.findViewById(R.id.reciclador);
        reciclador.measure(0, 0);
        // A very tall layout makes the RecyclerView bind every row, not only the rows that fit a
        // screen, so the search below can see the downloaded survey.
        reciclador.layout(0, 0, 480, 20000);
        View fila = null;
        // Rows are matched on the folio, which carries a nanoTime suffix, so surveys left by other
        // work cannot match.
        for (int i = 0; i < reciclador.getChildCount(); i++) {
            View f = reciclador.getChildAt(i);
            if (("Folio: " + folio).equals(((TextView) f.findViewById(R.id.nombreEncuesta)).getText().toString())) {
                fila = f;
            }
        }
        assertNotNull(fila);
        assertEquals("Aplicada", ((TextView) fila.findViewById(R.id.tipoEncuesta)).getText().toString());

        fila.findViewById(R.id.layoutMain).performClick();
        Button ver = buscarBoton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ver");
        // An applied survey offers "Ver" but not "Completar", so it cannot be reopened for
        // editing.
        assertNull(buscarBoton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Completar"));
        ver.performClick();
        intent = shadowOf(respuestas).getNextStartedActivity();
        EncuestaActivity encuesta = Robolectric.buildActivity(EncuestaActivity.class, intent).setup().get();
        List<EditText> campos = campos(encuesta);
        // The second text field shows the server's answer for field 2 and is disabled; the save
        // button is hidden as well.
        assertEquals("5598765432", campos.get(1).getText().toString());
        assertFalse(campos.get(1).isEnabled());
        assertEquals(View.GONE, encuesta.findViewById(R.id.btnGuardarEncuesta).getVisibility());
    }

    /**
     * Covers a survey answered for a client created on the phone and not yet synced: it cannot be
     * sent and stays pending.
     */
    @Test
    public void laEncuestaDeUnClienteSinSincronizarQuedaPendiente() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // The returned list is not used. The call waits until the form group is available, as in
        // the other tests, before the survey is opened directly.
        abrirLista();
        String folioCliente = "ENC-" + System.nanoTime();
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil(folioCliente);
        cliente.setNombreCliente("Tienda La Encuesta");
        cliente.setRazonSocial("Tienda La Encuesta SA");
        cliente.setRfcCliente("TEN010101AB1");
        // An id of -1 with the new flag set marks a client the server does not know yet.
        cliente.setIdCliente(-1);
        cliente.setNuevo((short) 1);
        cliente.setEstatus(1);
        assertTrue(new ClienteMovilDaoImpl(app).insert(cliente) > 0);
        // The local id is looked up by the unique folio because the survey refers to the client by
        // its local id.
        int idCliente = new ClienteMovilDaoImpl(app).findBySecondKey(folioCliente).getIdMovilCliente();

        // The survey for the client of an order, as the order's print menu opens it.
        Intent intent = new Intent(app, EncuestaActivity.class).putExtra("idEntidad", idCliente)
                .putExtra("tipoEntidad", "Cliente").putExtra("GrupoFormulario", 1);
        // Opened directly with client entity extras, without going through the list.
        EncuestaActivity encuesta = Robolectric.buildActivity(EncuestaActivity.class, intent).setup().get();
        List<EditText> campos = campos(encuesta);
        campos.get(0).setText("4");
        campos.get(1).setText("5533334444");
        encuesta.findViewById(R.id.btnGuardarEncuesta).performClick();
        for (int i = 0; i < 200 && !encuesta.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(encuesta.isFinishing());
        // The screen still finishes and tells the user, by toast, that sending failed and will be
        // retried.
        assertEquals("No se pudo sincronizar la encuesta, se intentará más tarde", ShadowToast.getTextOfLatestToast());

        // Kept for the sync, which sends it once the client has its server id.
        List<FormularioEventoMovil> eventos = new FormularioEventoMovilDaoImpl(app).findByDynamicWhere(" id_grupo_formulario=1");
        FormularioEventoMovil evento = eventos.get(eventos.size() - 1);
        assertEquals("Cliente", evento.getTipoEntidadRespondio());
        assertEquals(idCliente, evento.getIdEntidadRespondio());
        // No server id and modificado 1 leave the event for the later sync, and the server's
        // records contain no event with its folio.
        assertTrue(evento.getIdFormularioEvento() <= 0);
        assertEquals(1, evento.getModificado());
        assertFalse(server.getRegistrosJson("formularioEventos").contains(evento.getFolioMovil()));
    }
}
