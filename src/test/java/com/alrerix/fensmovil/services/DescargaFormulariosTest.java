/*
 * Robolectric tests that drive the form-download background tasks against a SgfensServer and then
 * read the local DAOs to check what was stored. Each test logs in through SesionDePrueba and
 * starts one CallWsTask. It then waits by idling the main looper and sleeping until one of these
 * holds: the server has recorded an operation, a row has appeared, or the session's
 * background-connection flag has dropped. The tests cover the order of the catalogue calls, a
 * round trip of an answered survey (sent, deleted locally, downloaded again), the toasts shown
 * when the server is closed, and score ranges with their points.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.encuestas.respuestas.EncuestaRespuestaView;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The form downloads: the catalogue chain (validations, field actions, field types, groups) and
 * the forms with the surveys already answered and their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DescargaFormulariosTest {

    /**
     * Assigned a new server before each test and closed after it; the test without a server
     * response closes it itself before starting its task.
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

    /**
     * Empties the validation, field-type and group tables first, so each lookup at the end can
     * only find rows written by this download. Only the validation task is started; the
     * field-action, field-type and group calls must follow from it.
     */
    @Test
    public void laCadenaDescargaValidacionesAccionesTiposDeCampoYGrupos() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();

        new FormularioValidacionMovilDaoImpl(app).deleteAll();
        new TipoCampoMovilDaoImpl(app).deleteAll();
        new GrupoFormularioMovilDaoImpl(app).deleteAll();

        CallWsTask_BR_GetFormularioValidacionByEmpleado descarga = new CallWsTask_BR_GetFormularioValidacionByEmpleado();
        descarga.setApplicationContext(app);
        descarga.execute();
        // Polls at most 300 times, sleeping 20 ms each time (about 6 s of sleep). It stops only
        // once the server has seen getGrupoValidacion and the background-connection flag is off,
        // so the last task in the chain has both been called and finished. Idling the main looper
        // runs the callbacks the tasks post.
        for (int i = 0; i < 300 && (!server.getOperacionesRecibidas().contains("getGrupoValidacion")
                || ((DatosSesion) app).isServicioBackgroundConexionActivo()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle, so callbacks posted after the final loop check still run before the
        // asserts read the database.
        ShadowLooper.idleMainLooper();
        List<String> operaciones = server.getOperacionesRecibidas();
        // lastIndexOf takes the latest occurrence of each call, so earlier calls of the same
        // operation do not count. The assert then needs a strict order. For example,
        // [getFormularioValidacion, getFormularioCampoAcc, getTipoCampo, getGrupoValidacion] gives
        // 0 < 1 < 2 < 3. A call that never arrived gives -1 and breaks the chain, and v >= 0
        // catches a missing first call.
        int v = operaciones.lastIndexOf("getFormularioValidacion");
        int acc = operaciones.lastIndexOf("getFormularioCampoAcc");
        int tipos = operaciones.lastIndexOf("getTipoCampo");
        int grupos = operaciones.lastIndexOf("getGrupoValidacion");
        // The message is the whole list of operations, so a failure shows the order that actually
        // arrived.
        assertTrue(operaciones.toString(), v >= 0 && v < acc && acc < tipos && tipos < grupos);
        // Looked up by server key 1, not by local id; these are the values the server returns for
        // its first validation, field type and group.
        assertEquals("[0-9]{10}", new FormularioValidacionMovilDaoImpl(app).findByServerKey(1).getRegexJava());
        assertEquals(1, new TipoCampoMovilDaoImpl(app).findByDynamicWhere(" id_server_tipo_campo=1").size());
        assertEquals("Encuesta de satisfaccion", new GrupoFormularioMovilDaoImpl(app).findByServerKey(1).getNombre());
    }

    /**
     * Round trip: a survey is stored and sent as if answered elsewhere. Its local row is deleted,
     * and the forms download must bring it back with its request state and both answers.
     */
    @Test
    public void lasEncuestasContestadasSeDescarganConSusRespuestas() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // Screen for form group 1; the send task below is given this activity as its context,
        // while the download tasks get the Application.
        EncuestaRespuestaView pantalla = Robolectric.buildActivity(EncuestaRespuestaView.class,
                new Intent(app, EncuestaRespuestaView.class).putExtra("id_grupo_form", 1)).setup().get();

        // A survey answered on another device reaches the server.
        String folio = "FE-DESC-" + System.nanoTime();
        // Server id -1 marks the event as not yet on the server. The solicitud and the answers
        // below read the local id from evento after the insert, so the insert must fill it in.
        FormularioEventoMovil evento = new FormularioEventoMovil();
        evento.setIdMovilFormularioEvento(-1);
        evento.setIdFormularioEvento(-1);
        evento.setIdGrupoFormulario(1);
        evento.setFechaHrCreacion(new Date());
        evento.setFechaHrEdicion(new Date());
        evento.setFolioMovil(folio);
        evento.setIdEntidadRespondio(-1);
        evento.setTipoEntidadRespondio("Aplicación manual");
        evento.setIdEstatus(1);
        FormularioEventoMovilDaoImpl eventoDao = new FormularioEventoMovilDaoImpl(app);
        assertTrue(eventoDao.insert(evento) > 0);
        // The request starts in ESTADO_POR_REVISAR; after the download, the same state is expected
        // on the request of the downloaded event.
        EventoSolicitudMovil solicitud = new EventoSolicitudMovil();
        solicitud.setIdFrmEventoSolicitud(-1);
        solicitud.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
        solicitud.setFechaHrCreacion(new Date());
        solicitud.setIdEstadoSolicitud(EventoSolicitudMovilBO.ESTADO_POR_REVISAR);
        assertTrue(new EventoSolicitudMovilDaoImpl(app).insert(solicitud) > 0);
        List<FormularioRespuestaMovil> respuestas = new ArrayList<>();
        // valores[campo - 1] maps field 1 to "3" and field 2 to "5511112222"; the same pairs are
        // checked against the downloaded answers.
        String[] valores = {"3", "5511112222"};
        for (int campo = 1; campo <= 2; campo++) {
            FormularioRespuestaMovil r = new FormularioRespuestaMovil();
            r.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
            r.setIdFormulario(1);
            r.setIdFormularioCampo(campo);
            r.setValor(valores[campo - 1]);
            r.setDescripcion("campo " + campo);
            r.setIdEstatus(1);
            respuestas.add(r);
        }
        CallWsTask_BR_InsertaFormularioEventoByEmpleado envio = new CallWsTask_BR_InsertaFormularioEventoByEmpleado();
        envio.setApplicationContext(pantalla);
        envio.setEventoDto(evento);
        envio.setRespuestasList(respuestas);
        envio.setParent_activity_id(CallWsTask_BR_InsertaFormularioEventoByEmpleado.PARENT_ACTIVITY_LISTA);
        envio.execute();
        // Polls up to 200 times at 20 ms until the local event's server id turns positive, which
        // is how the send reports success back into the row.
        for (int i = 0; i < 200 && eventoDao.findByPrimaryKey(evento.getIdMovilFormularioEvento()).getIdFormularioEvento() <= 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        int idServidor = eventoDao.findByPrimaryKey(evento.getIdMovilFormularioEvento()).getIdFormularioEvento();
        assertTrue(idServidor > 0);
        // Deletes the local row, so the only way the event can reappear is through the download;
        // assertNull confirms nothing is left under its server id.
        new FormularioEventoMovilDaoImpl(app).delete(evento.getIdMovilFormularioEvento());
        assertNull(new FormularioEventoMovilDaoImpl(app).findByServerKey(idServidor));

        CallWsTask_BR_GetFormulariosByEmpleado descarga = new CallWsTask_BR_GetFormulariosByEmpleado();
        descarga.setApplicationContext(app);
        descarga.execute();
        FormularioEventoMovil descargado = null;
        for (int i = 0; i < 200 && descargado == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            // Re-reads by server key on every pass, because the download inserts a new local row
            // rather than reusing the deleted one.
            descargado = new FormularioEventoMovilDaoImpl(app).findByServerKey(idServidor);
        }
        assertNotNull(descargado);
        assertEquals(folio, descargado.getFolioMovil());
        assertEquals(1, descargado.getIdGrupoFormulario());
        assertEquals(EventoSolicitudMovilBO.ESTADO_POR_REVISAR,
                new EventoSolicitudMovilDaoImpl(app).findByFormularioEvento(descargado.getIdMovilFormularioEvento()).getIdEstadoSolicitud());
        assertNotNull(new FormularioMovilDaoImpl(app).findByDynamicWhere(" id_server_formulario=1").get(0));
        FormularioRespuestaMovilDaoImpl respuestaDao = new FormularioRespuestaMovilDaoImpl(app);
        // Answers are looked up by the downloaded event's new local id and by field id (1 and 2),
        // not by the id used when sending.
        assertEquals("3", respuestaDao.findByRespuestaEvento(descargado.getIdMovilFormularioEvento(), 1).getValor());
        assertEquals("5511112222", respuestaDao.findByRespuestaEvento(descargado.getIdMovilFormularioEvento(), 2).getValor());
    }

    /**
     * With the server closed before the task starts, the group download must end with its
     * connection flag cleared and must show exactly two toasts; only the text of the last one is
     * compared.
     */
    @Test
    public void sinRespuestaDelServidorLaDescargaDeGruposLoAvisa() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        server.close();   // the server does not answer

        CallWsTask_BR_GetGrupoFormularioByEmpleado descarga = new CallWsTask_BR_GetGrupoFormularioByEmpleado();
        descarga.setApplicationContext(app);
        descarga.execute();
        PasosUtilidades.esperar(() -> !((DatosSesion) app).isServicioBackgroundConexionActivo());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No se recibi\ufffd respuesta del servidor, intente mas tarde", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Empties the score-detail table, then waits for the detail with server id 2, so both ranges
     * of score 1 are present before the asserts run.
     */
    @Test
    public void losScoresSeDescarganConSusRangos() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        new ScoreDetalleMovilDaoImpl(app).deleteAll();

        CallWsTask_BR_GetScoreByEmpleado descarga = new CallWsTask_BR_GetScoreByEmpleado();
        descarga.setApplicationContext(app);
        descarga.execute();
        for (int i = 0; i < 200 && new ScoreDetalleMovilDaoImpl(app).findByDynamicWhere(" id_server_score_detalle=2").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("Score de satisfaccion", new ScoreMovilDaoImpl(app).findByServerKey(1).getNombre());
        List<ScoreDetalleMovil> rangos = new ScoreDetalleMovilDaoImpl(app).findByDynamicWhere(" id_score=1");
        assertEquals(2, rangos.size());
        // Only the sum of the two ranges is checked: 5 + 10 or 7 + 8 both give 15. Each range must
        // still point at form field 1.
        int puntos = 0;
        for (ScoreDetalleMovil rango : rangos) {
            assertEquals(1, rango.getIdFormularioCampo());
            puntos += rango.getPuntosScore();
        }
        assertEquals(15, puntos);
    }
}
