package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO;
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The forced sync sends a survey answered offline: first the event with its text answers, then the
 * picture answer on its own with the image in Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronizarEncuestasTest {

    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static FormularioRespuestaMovil respuesta(Application app, FormularioEventoMovil evento, int idCampo, String valor, int porEnviar) {
        FormularioRespuestaMovil r = new FormularioRespuestaMovil();
        r.setIdFormularioRespuesta(-1);
        r.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
        r.setIdFormulario(idCampo == 906 ? 906 : 1);
        r.setIdFormularioCampo(idCampo);
        r.setValor(valor);
        r.setDescripcion("campo " + idCampo);
        r.setIdEstatus(1);
        r.setPorEnviar(porEnviar);
        assertTrue(new FormularioRespuestaMovilDaoImpl(app).insert(r) > 0);
        return r;
    }

    @Test
    public void laSincronizacionEnviaLaEncuestaYDespuesSuFoto() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();

        // A picture field (type 6) of another form, as the form download stores it.
        FormularioCampoMovil foto = new FormularioCampoMovil();
        foto.setIdFormularioCampo(906);
        foto.setIdFormulario(906);
        foto.setIdTipoCampo(6);
        foto.setEtiqueta("Foto del local");
        foto.setDescripcion("");
        foto.setValorDefecto("");
        foto.setValorSugerencia("");
        foto.setIdEstatus(1);
        assertTrue(new FormularioCampoMovilDaoImpl(app).insert(foto) > 0);
        File imagen = new File(app.getCacheDir(), "img_encuesta_sync.png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String folio = "FE-SYNC-" + System.nanoTime();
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
        evento.setModificado(1);
        FormularioEventoMovilDaoImpl eventoDao = new FormularioEventoMovilDaoImpl(app);
        assertTrue(eventoDao.insert(evento) > 0);
        EventoSolicitudMovil solicitud = new EventoSolicitudMovil();
        solicitud.setIdFrmEventoSolicitud(-1);
        solicitud.setIdFormularioEvento(evento.getIdMovilFormularioEvento());
        solicitud.setFechaHrCreacion(new Date());
        solicitud.setIdEstadoSolicitud(EventoSolicitudMovilBO.ESTADO_POR_REVISAR);
        assertTrue(new EventoSolicitudMovilDaoImpl(app).insert(solicitud) > 0);
        respuesta(app, evento, 1, "4", 0);
        FormularioRespuestaMovil conFoto = respuesta(app, evento, 906, imagen.getAbsolutePath(), 1);

        Intent intent = new Intent(app, SyncPedidosAndCobranzaService.class).putExtra("forzarActualizacion", "true");
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, intent).create().startCommand(0, 1);

        for (int i = 0; i < 200 && new FormularioRespuestaMovilDaoImpl(app).findByPrimaryKey(conFoto.getIdMovilFormularioRespuesta()).getPorEnviar() != 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, new FormularioRespuestaMovilDaoImpl(app).findByPrimaryKey(conFoto.getIdMovilFormularioRespuesta()).getPorEnviar());
        FormularioEventoMovil enviado = new FormularioEventoMovilDaoImpl(app).findByPrimaryKey(evento.getIdMovilFormularioEvento());
        assertTrue(enviado.getIdFormularioEvento() > 0);
        assertEquals(0, enviado.getModificado());

        List<JsonObject> recibidos = new ArrayList<>();
        for (JsonElement r : JsonParser.parseString(server.getRegistrosJson("formularioEventos")).getAsJsonArray()) {
            JsonObject datos = r.getAsJsonObject().getAsJsonObject("datos");
            if (folio.equals(datos.get("folioMovil").getAsString())) {
                recibidos.add(datos);
            }
        }
        assertEquals(2, recibidos.size());
        // The event leaves the picture out; the picture goes alone with its image.
        JsonArray respuestas = recibidos.get(0).getAsJsonArray("listaCrFormularioRespuestaRequest");
        assertEquals(1, respuestas.size());
        assertEquals("4", respuestas.get(0).getAsJsonObject().get("valor").getAsString());
        assertNull(respuestas.get(0).getAsJsonObject().get("imagen"));
        JsonObject fotoEnviada = recibidos.get(1).getAsJsonArray("listaCrFormularioRespuestaRequest").get(0).getAsJsonObject();
        assertEquals(906, fotoEnviada.get("idFormularioCampo").getAsInt());
        assertEquals(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(imagen.toPath()), android.util.Base64.NO_WRAP),
                fotoEnviada.get("imagen").getAsString());
    }
}
