/*
 * End-to-end survey sync. The seeded survey is applied from the list, its two text fields are
 * filled, and its picture field is answered by writing a small PNG where the camera intent asked;
 * then it is saved. Diagnóstico's step-by-step sync is then started, and the sync service it
 * launched is run by hand until the server has received an image. Finally, the records received
 * for this survey's folio are checked: first the event with two text answers and no image, then
 * the picture answer for field 3 with the file's bytes in Base64.
 */
package com.alrerix.fensmovil.services;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioEventoMovil;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivityTest;
import com.alrerix.fensmovil.vista.utilidades.diagnostico.DiagnosticoActivity;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The seeded survey answered with a photo of its picture field: saving sends the event with its text
 * answers, then the forced sync (Diagnóstico's step-by-step sync) sends the picture answer on its own
 * with the image in Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronizarEncuestasTest {

    /**
     * Started before each test and closed after it, so the records received belong to this test
     * only.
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

    @Test
    public void laSincronizacionEnviaLaEncuestaYDespuesSuFoto() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        EncuestaListActivity lista = EncuestaListActivityTest.abrirLista();
        EncuestaListActivityTest.elegir(lista.findViewById(R.id.reciclador), "Aplicar");
        EncuestaActivity encuesta = Robolectric.buildActivity(EncuestaActivity.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        ViewGroup ly = encuesta.findViewById(R.id.lyCamposEncuesta);
        String[] valores = {"4", "5512345678"};
        Button foto = null;
        // Walks the field container's children in order: each EditText takes the next value and
        // the Button is kept as the picture field.
        for (int i = 0, n = 0; i < ly.getChildCount(); i++) {
            View v = ly.getChildAt(i);
            if (v instanceof EditText) ((EditText) v).setText(valores[n++]);
            else if (v instanceof Button) foto = (Button) v;
        }
        // "Tomar foto": the phone's camera writes the picture where the app asked.
        foto.performClick();
        // The camera intent carries the output Uri in EXTRA_OUTPUT; its last path segment, joined
        // with the app's image directory, is where the app will read the picture.
        ShadowActivity.IntentForResult camara = shadowOf(encuesta).getNextStartedActivityForResult();
        Uri salida = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File imagen = new File(new Configuration(app).getRepositorioApp_imagenes(), salida.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            // An 8 × 8 PNG is enough for the image bytes to be read and encoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result intent is empty because the picture travels through the file, not the intent.
        shadowOf(encuesta).receiveResult(camara.intent, Activity.RESULT_OK, new Intent());
        encuesta.findViewById(R.id.btnGuardarEncuesta).performClick();
        // The survey closing marks the save as done.
        esperar(encuesta::isFinishing);

        DiagnosticoActivity diagnostico = abrir(DiagnosticoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_DIAGNOSTICO()));
        diagnostico.btnSincSteep_click(null);
        // Robolectric does not run started services by itself, so the service is built from the
        // intent Diagnóstico started and its command is run here.
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, shadowOf(diagnostico).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the server's recorded formularioEventos contain a non-null image string.
        esperar(20, () -> server.getRegistrosJson("formularioEventos").contains("\"imagen\":\""));

        List<FormularioEventoMovil> eventos = new FormularioEventoMovilDaoImpl(app).findByDynamicWhere(" id_grupo_formulario=1");
        // The newest event of group 1 is the one just saved, and its folio filters the server
        // records.
        String folio = eventos.get(eventos.size() - 1).getFolioMovil();
        List<JsonObject> recibidos = new ArrayList<>();
        for (JsonElement r : JsonParser.parseString(server.getRegistrosJson("formularioEventos")).getAsJsonArray()) {
            JsonObject datos = r.getAsJsonObject().getAsJsonObject("datos");
            if (folio.equals(datos.get("folioMovil").getAsString())) {
                recibidos.add(datos);
            }
        }
        // Two records with this folio: the event first, then the separate picture send.
        assertEquals(2, recibidos.size());
        // The event leaves the picture out; the picture goes alone with its image.
        JsonArray respuestas = recibidos.get(0).getAsJsonArray("listaCrFormularioRespuestaRequest");
        assertEquals(2, respuestas.size());
        assertNull(respuestas.get(0).getAsJsonObject().get("imagen"));
        JsonObject fotoEnviada = recibidos.get(1).getAsJsonArray("listaCrFormularioRespuestaRequest").get(0).getAsJsonObject();
        assertEquals(3, fotoEnviada.get("idFormularioCampo").getAsInt());
        // NO_WRAP yields one line with no line breaks, matching the string the app sent.
        assertEquals(android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(imagen.toPath()), android.util.Base64.NO_WRAP),
                fotoEnviada.get("imagen").getAsString());
    }
}
