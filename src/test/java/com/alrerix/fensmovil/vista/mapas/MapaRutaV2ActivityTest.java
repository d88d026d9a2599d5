/*
 * Drives MapaRutaV2Activity through two shadows: DireccionesDePrueba's static urls list records
 * each directions URL asked, and its static respuesta is the body it answers, with null standing
 * for no network. MapaDePrueba.de(activity) exposes the polylines, markers and camera moves drawn.
 * abrir() builds the activity, runs the main looper and then waits on the serial background thread
 * through HiloDeFondo, so every leg request and its posted drawing have finished before the
 * assertions. The second test instead holds that thread, to see the screen first.
 */
package com.alrerix.fensmovil.vista.mapas;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.Ruta;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The Google route map: once the map arrives, each leg of the route is asked of the directions
 * service off the main thread (the URL is checked here, never fetched) and its overview polyline
 * drawn; the points get markers and the camera ends on the start. Without network, or without a
 * route, it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapaDePrueba.class, DireccionesDePrueba.class})
public class MapaRutaV2ActivityTest {

    // Each leg's origin and destination fill the two %s as "lat,lng". The test compares whole
    // strings, so the parameter order and the fixed sensor and mode values must match exactly.
    private static final String URL = "http://maps.googleapis.com/maps/api/directions/json?origin=%s&destination=%s&sensor=true&mode=driving";

    // The shadows' fields are static and outlive a test. Without this reset, one test's URLs would
    // count in the next, and a response would leak into the no-network case.
    @Before
    public void sinRespuesta() {
        DireccionesDePrueba.urls.clear();
        DireccionesDePrueba.respuesta = null;
    }

    /** Three points in order, titled as the route list titles them. */
    private static Ruta ruta() {
        List<DatosLocalizacion> puntos = new ArrayList<>();
        for (double[] p : new double[][]{{19.43, -99.13}, {19.44, -99.14}, {19.45, -99.15}}) {
            DatosLocalizacion punto = new DatosLocalizacion(p[0], p[1]);
            // The list's size before each add numbers the points 1, 2, 3.
            punto.setTitulo("Punto " + (puntos.size() + 1));
            puntos.add(punto);
        }
        return Ruta.desdePuntos(puntos);
    }

    private static MapaRutaV2Activity abrir(Ruta ruta) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaRutaV2Activity.class);
        if (ruta != null) intent.putExtra(Ruta.class.getCanonicalName(), ruta);
        MapaRutaV2Activity mapa = Robolectric.buildActivity(MapaRutaV2Activity.class, intent).setup().get();
        // Idling first runs the posted work that queues the leg requests. esperar then queues its
        // own marker behind them on the serial executor, so when it returns both legs have been
        // asked and their drawing has run.
        ShadowLooper.idleMainLooper();
        HiloDeFondo.esperar();
        return mapa;
    }

    @Test
    public void trazaCadaTramoConLaRespuestaDeDireccionesYMarcaLosPuntos() throws Exception {
        DireccionesDePrueba.respuesta = "{\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}";
        MapaRutaV2Activity mapa = abrir(ruta());
        MapaDePrueba dibujo = MapaDePrueba.de(mapa);

        // Three points give two legs, each from one point to the next: 1→2, then 2→3.
        assertEquals(Arrays.asList(String.format(URL, "19.43,-99.13", "19.44,-99.14"),
                String.format(URL, "19.44,-99.14", "19.45,-99.15")), DireccionesDePrueba.urls);
        // per leg: one line per pair of the 3 decoded points, then the empty closing line
        assertEquals(6, dibujo.polilineas.size());
        PolylineOptions primera = dibujo.polilineas.get(0);
        assertEquals(38.5, primera.getPoints().get(0).latitude, 1e-9);
        assertEquals(40.7, primera.getPoints().get(1).latitude, 1e-9);
        assertEquals(Color.BLUE, primera.getColor());
        // With three lines per leg, index 2 is the first leg's empty closing line.
        assertEquals(0, dibujo.polilineas.get(2).getPoints().size());
        assertEquals(3, dibujo.marcadores.size());
        assertEquals("Punto 1", dibujo.marcadores.get(0).getTitle());
        assertEquals("Punto 3", dibujo.marcadores.get(2).getTitle());
        // Only the last camera move is checked, since it is the one that leaves the view on the
        // start at zoom 15.
        assertEquals("newLatLngZoom[lat/lng: (19.43,-99.13), 15.0]", dibujo.camara.get(dibujo.camara.size() - 1));
        assertEquals(View.INVISIBLE, mapa.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void laPantallaNoEsperaLasRespuestasDeDirecciones() throws Exception {
        DireccionesDePrueba.respuesta = "{\"routes\":[{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapaRutaV2Activity.class);
        intent.putExtra(Ruta.class.getCanonicalName(), ruta());
        // The held thread keeps the leg requests queued, so setup returns with none of them asked.
        CountDownLatch ocupado = HiloDeFondo.ocupar();
        MapaDePrueba dibujo;
        try {
            dibujo = MapaDePrueba.de(Robolectric.buildActivity(MapaRutaV2Activity.class, intent).setup().get());
            ShadowLooper.idleMainLooper();
            // the screen is up with its markers while the legs are still to be asked
            assertEquals(3, dibujo.marcadores.size());
            assertEquals(0, DireccionesDePrueba.urls.size());
        } finally {
            // Released in finally, so a failed assertion cannot leave the serial thread blocked;
            // that would make every later esperar time out after 30 seconds.
            ocupado.countDown();
        }
        HiloDeFondo.esperar();
        assertEquals(2, DireccionesDePrueba.urls.size());
        assertEquals(6, dibujo.polilineas.size());
    }

    @Test
    public void sinRedMarcaLosPuntosSinTrazoYSinRutaLoAvisa() throws Exception {
        MapaDePrueba dibujo = MapaDePrueba.de(abrir(ruta()));
        // With respuesta null, both legs are still asked, but nothing comes back to draw.
        assertEquals(2, DireccionesDePrueba.urls.size());
        assertEquals(0, dibujo.polilineas.size());
        assertEquals(3, dibujo.marcadores.size());
        assertEquals("Posible desconexión a Internet. La ruta no puede ser calculada.", ShadowToast.getTextOfLatestToast());

        // With no Ruta extra the activity has no points, so no markers are placed.
        dibujo = MapaDePrueba.de(abrir(null));
        assertEquals(0, dibujo.marcadores.size());
        assertEquals("No se indico un objeto Ruta válido", ShadowToast.getTextOfLatestToast());
    }
}
