/*
 * Robolectric tests of MapaActivity, run under the MapaDePrueba shadow, which records every
 * drawing call the activity makes on the map. Each test starts the activity with a MapaDatos extra
 * through abrir. It then idles the main looper so the posted onMapReady runs, and reads the
 * shadow's records and the latest dialog's text. The second test stores a 30-second permission
 * before opening the activity. The @After hook deletes the database file so that stored permission
 * does not reach the next test.
 */
package com.alrerix.fensmovil.vista.mapas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.FiguraCirculo;
import com.alrerix.fensmovil.vista.mapas.util.FiguraPoligono;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The geofence map draws, once the map arrives, the places and figures it is sent; a figure it
 * cannot draw is reported and the rest are drawn. The layer spinner sets the map type and the
 * menu changes the GPS interval (5 to 1800 seconds), kept in the session and the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapaDePrueba.class)
public class MapaActivityTest {

    /**
     * Runs after each test. It deletes the database file at the configured repository and name, so
     * a permission written by one test is gone before the next one starts.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * The extra's key is MapaDatos' canonical class name. setup() takes the activity through
     * creation to resume. The idle afterwards is required: MapaDePrueba posts onMapReady to the
     * main looper, so without it nothing would yet be drawn when the test reads the records.
     */
    private static MapaActivity abrir(MapaDatos datos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaActivity.class);
        intent.putExtra(MapaDatos.class.getCanonicalName(), datos);
        MapaActivity mapa = Robolectric.buildActivity(MapaActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return mapa;
    }

    /**
     * Both tests read the activity's notices here. It assumes the latest dialog uses the
     * messagebox_message layout; if it doesn't, findViewById gives null and this throws.
     */
    private static String ultimoAviso() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message)).getText().toString();
    }

    @Test
    public void unaFiguraQueNoSePuedeDibujarSeAvisaYLasDemasSeDibujanUnaVez() {
        MapaDatos datos = new MapaDatos();
        DatosLocalizacion lugar = new DatosLocalizacion(19.43, -99.13);
        lugar.setTitulo("Cliente");
        datos.getDatosLocalizacion().add(lugar);
        // The radius is left unset, which the activity refuses (checked by the last assertion)
        // while it goes on drawing the figures after it.
        FiguraCirculo sinRadio = new FiguraCirculo();
        sinRadio.setCentro(new DatosLocalizacion(19.44, -99.14));
        FiguraCirculo circulo = new FiguraCirculo();
        circulo.setCentro(new DatosLocalizacion(19.45, -99.15));
        circulo.setRadio(200);
        circulo.setMostrarMarcadorCentro(true);
        datos.getListaCirculos().add(sinRadio);
        datos.getListaCirculos().add(circulo);
        FiguraPoligono triangulo = new FiguraPoligono();
        triangulo.getVertices().add(new DatosLocalizacion(19.42, -99.16));
        triangulo.getVertices().add(new DatosLocalizacion(19.425, -99.15));
        triangulo.getVertices().add(new DatosLocalizacion(19.41, -99.155));
        datos.getListaPoligonos().add(triangulo);

        MapaDePrueba dibujo = MapaDePrueba.de(abrir(datos));

        assertEquals(2, dibujo.marcadores.size()); // the place and the circle's centre
        // The place's marker is recorded before the valid circle's centre marker.
        assertEquals("Cliente", dibujo.marcadores.get(0).getTitle());
        // Only the circle with radius 200 reaches addCircle. The bad circle is skipped rather than
        // ending the loop, and the polygon after it is still drawn.
        assertEquals(1, dibujo.circulos.size());
        assertEquals(200, dibujo.circulos.get(0).getRadius(), 0);
        // The expected fill is pure blue with alpha 64 of 255, so it is translucent.
        assertEquals(Color.argb(64, 0, 0, 255), dibujo.circulos.get(0).getFillColor());
        assertEquals(1, dibujo.poligonos.size());
        assertEquals(3, dibujo.poligonos.get(0).getPoints().size());
        // Camera records are the texts the proxy wraps, method name plus arguments. The last one
        // must be exactly a zoom to 15.
        assertEquals("zoomTo[15.0]", dibujo.camara.get(dibujo.camara.size() - 1));
        // The notice itself is passed as the failure message, so a failure prints what was
        // actually shown.
        assertTrue(ultimoAviso(), ultimoAviso().contains("El radio del círculo no puede ser menor o igual a 0."));
    }

    @Test
    public void laCapaCambiaElTipoDeMapaYElIntervaloDeUbicacionSeValidaYSeGuarda() {
        DatosSesion app = (DatosSesion) RuntimeEnvironment.getApplication();
        PermisoAplicacionMovil permiso = new PermisoAplicacionMovil();
        permiso.setIntervaloUbicacionSegundos(30);
        // Stores a 30-second interval first, so the menu's accepted value has a stored permission
        // to replace.
        new PermisoAplicacionMovilBO(app).updateOrCreate(permiso);
        MapaActivity mapa = abrir(new MapaDatos());

        ((Spinner) mapa.findViewById(R.id.layers_spinner)).setSelection(2);
        // Spinner index 2 is expected to give MAP_TYPE_SATELLITE. The idle lets the selection
        // listener run before tipoDeMapa is read from the shadow.
        ShadowLooper.idleMainLooper();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, MapaDePrueba.de(mapa).tipoDeMapa);

        // Each round opens the interval dialog from the menu, types a value, presses OK and keeps
        // the notice. 3 is below the 5-second minimum and is refused; 60 is inside 5 to 1800 and
        // is accepted.
        String[] avisos = new String[2];
        String[] valores = {"3", "60"};
        for (int i = 0; i < valores.length; i++) {
            Shadows.shadowOf(mapa).clickMenuItem(R.id.menu_configurar_tiempo);
            AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(pregunta).getView()).setText(valores[i]);
            pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            avisos[i] = ultimoAviso();
        }
        assertTrue(avisos[0], avisos[0].contains("mímimo deben ser 5 segundos, máximo 1800"));
        assertTrue(avisos[1], avisos[1].contains("Reinicie el aplicativo"));
        // The accepted 60 lands both in the session and in the stored permission, replacing the
        // seeded 30. The refused 3 changed neither.
        assertEquals(60, app.getTiempoSegundosConsultaGPS());
        assertEquals(60, new PermisoAplicacionMovilBO(app).getPermisosAplicacion().getIntervaloUbicacionSegundos());
    }
}
