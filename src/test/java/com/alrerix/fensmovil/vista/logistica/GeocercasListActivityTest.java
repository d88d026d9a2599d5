/*
 * Tests the geofence list and the static conversion of a geofence into map figures. The first test
 * signs in, opens the list from the menu and triggers the sync menu item. It waits until the
 * counter text shows all three rows, checks the server call and the stored rows, then follows row
 * 0's quick action to the map. There the MapaDePrueba shadow counts the shapes drawn. The second
 * test feeds getMapaDatos hand-built geofences: one rectangle, plus two cases with too few
 * coordinates, which must yield null. The database file is deleted after each test so synced rows
 * do not carry over.
 */
package com.alrerix.fensmovil.vista.logistica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.GeocercaMovilDaoImpl;
import com.alrerix.fensmovil.dto.GeocercaMovil;
import com.alrerix.fensmovil.vista.mapas.MapaActivity;
import com.alrerix.fensmovil.vista.mapas.MapaDePrueba;
import com.alrerix.fensmovil.vista.mapas.util.FiguraRectangulo;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The geofence list: opened from the main menu, "Sincronizar" downloads the employee's geofences
 * from the server into the database and lists them; each one becomes the map figure of its type,
 * which a row opens on the map, where it is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapaDePrueba.class)
public class GeocercasListActivityTest {

    /**
     * The database lives at the configured folder and name, so deleting that file resets all local
     * tables before the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void sincronizarDescargaYMuestraLasGeocercasDelServidor() throws Exception {
        // try-with-resources closes the server even when an assertion fails.
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent intentMenu = SesionDePrueba.iniciarSesion(server);
            GeocercasListActivity lista = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_geocercas, GeocercasListActivity.class);
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_geocercas_sincronizar);
            TextView mostrando = lista.findViewById(R.id.displaying);
            // Polls up to 600 times at 50 ms, about 30 seconds, until the counter reads all three
            // rows. The assertion after the loop reports the last text if the wait runs out.
            for (int i = 0; i < 600 && !"Mostrando 3 de 3".contentEquals(mostrando.getText()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(server.getOperacionesRecibidas().contains("getGeocercasByEmpleado"));
            assertEquals("Mostrando 3 de 3", mostrando.getText().toString());
            // The where clause matches every row with a positive geofence id, so this counts all
            // stored geofences.
            assertEquals(3, new GeocercaMovilDaoImpl(lista).findByDynamicWhere(" id_geocerca>0 ").size());

            // a geofence opens the map with its figure
            GeocercaMovil primera = (GeocercaMovil) lista.getListAdapter().getItem(0);
            // A row click opens a quick-action popup rather than an activity; the popup is taken
            // as the application's latest popup window.
            Shadows.shadowOf(lista.getListView()).performItemClick(0);
            PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
            LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
            assertEquals("Ver en mapa", ((TextView) acciones.getChildAt(0).findViewById(R.id.title)).getText().toString());
            acciones.getChildAt(0).performClick();
            Intent intentMapa = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(MapaActivity.class.getName(), intentMapa.getComponent().getClassName());
            MapaDatos figura = (MapaDatos) intentMapa.getSerializableExtra(MapaDatos.class.getCanonicalName());
            // Exactly one figure in total is expected, whatever its type.
            int figuras = figura.getListaCirculos().size() + figura.getListaRectangulos().size() + figura.getListaPoligonos().size();
            assertEquals(1, figuras);
            // The intent's figure must agree with what getMapaDatos gives for the same first row.
            assertEquals(GeocercasListActivity.getMapaDatos(primera).getListaCirculos().size(), figura.getListaCirculos().size());

            // MapaDePrueba, installed through @Config, records the shapes the map draws.
            // Rectangles and polygons both land in its poligonos list, which is why their counts
            // are summed.
            MapaActivity mapa = Robolectric.buildActivity(MapaActivity.class, intentMapa).setup().get();
            ShadowLooper.idleMainLooper();
            MapaDePrueba dibujo = MapaDePrueba.de(mapa);
            assertEquals(figura.getListaCirculos().size(), dibujo.circulos.size());
            assertEquals(figura.getListaRectangulos().size() + figura.getListaPoligonos().size(), dibujo.poligonos.size());
        }
    }

    @Test
    public void cadaTipoDeGeocercaDaSuFiguraYLasCoordenadasInsuficientesNinguna() {
        // Type 2 takes two "lat,lng" points separated by ";". Given 19.44,-99.145 and
        // 19.43,-99.13, the upper-right corner gets the higher latitude 19.44 and the higher
        // longitude -99.13, and the lower-left corner gets latitude 19.43.
        GeocercaMovil rectangulo = new GeocercaMovil();
        rectangulo.setTipoGeocerca(2);
        rectangulo.setCoordenadas("19.44,-99.145;19.43,-99.13");
        MapaDatos datos = GeocercasListActivity.getMapaDatos(rectangulo);
        FiguraRectangulo figura = datos.getListaRectangulos().get(0);
        assertEquals(19.44, figura.getVerticeSuperiorDerecho().getLatitud(), 0);
        assertEquals(-99.13, figura.getVerticeSuperiorDerecho().getLongitud(), 0);
        assertEquals(19.43, figura.getVerticeInferiorIzquierdo().getLatitud(), 0);

        // Type 1 with a single point and no radius converts to null.
        GeocercaMovil circuloSinRadio = new GeocercaMovil();
        circuloSinRadio.setTipoGeocerca(1);
        circuloSinRadio.setCoordenadas("19.43,-99.13");
        assertNull(GeocercasListActivity.getMapaDatos(circuloSinRadio));

        // Type 3 with only two points is too few for a polygon and converts to null.
        GeocercaMovil poligonoDeDosPuntos = new GeocercaMovil();
        poligonoDeDosPuntos.setTipoGeocerca(3);
        poligonoDeDosPuntos.setCoordenadas("19.42,-99.16;19.425,-99.15");
        assertNull(GeocercasListActivity.getMapaDatos(poligonoDeDosPuntos));
    }
}
