/*
 * Tests the route list through Robolectric against a local server. The first test logs in,
 * downloads clients, syncs routes, checks the list's filter counts, then follows a route's quick
 * actions to its points list, a point's client and the osmdroid map, where markers and road lines
 * are counted once background work ends. The second test syncs, records a day's progress twice for
 * one route through RutaPorcentajeMovilBO and checks that the first value reaches the server and
 * the second updates the same row. Helpers poll the main looper with short sleeps; the database is
 * deleted after each test.
 */
package com.alrerix.fensmovil.vista.logistica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaPorcentajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetPorcentajeRuta;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.mapas.HiloDeFondo;
import com.alrerix.fensmovil.vista.mapas.MapaRutaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.SinTeselas;
import com.alrerix.fensmovil.vista.mapas.util.Ruta;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The route list: opened from the main menu, "Sincronizar" downloads the employee's routes with
 * their points; a row opens its points list or draws the route on the osmdroid map.
 */
@RunWith(RobolectricTestRunner.class)
public class RutasListActivityTest {

    /**
     * Deletes the database at Configuration's path so each test starts without routes or progress
     * rows.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Depth-first search for the first Button whose text equals texto; returns null when none
     * matches.
     */
    public static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Polls the list's "displaying" label up to 600 times 20 ms, about 12 seconds, then asserts,
     * so a timeout fails showing the expected and actual text.
     */
    static void esperarTexto(Activity a, String texto) throws InterruptedException {
        TextView mostrando = a.findViewById(R.id.displaying);
        for (int i = 0; i < 600 && !texto.contentEquals(mostrando.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(texto, mostrando.getText().toString());
    }

    /** Taps the list row and then the quick action of that title. */
    private static void accion(RutasListActivity lista, String titulo) {
        // Tapping the first row opens a quick-action popup, taken as the latest popup window.
        Shadows.shadowOf(lista.getListView()).performItemClick(0);
        PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        for (int i = 0; i < acciones.getChildCount(); i++) {
            View item = acciones.getChildAt(i);
            if (titulo.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                item.performClick();
                return;
            }
        }
        // Fails when no action in the popup has the given title.
        throw new AssertionError("No action " + titulo);
    }

    @Test
    public void sincronizarListaLasRutasSusPuntosYSuTrazoEnElMapa() throws Exception {
        SinTeselas.activar();
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent intentMenu = SesionDePrueba.iniciarSesion(server);
            ClientesListProActivityTest.abrirYDescargar(intentMenu);   // the stops' clients
            RutasListActivity lista = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_rutas, RutasListActivity.class);
            // The list is empty before the first sync.
            esperarTexto(lista, "Mostrando 0 de 0");
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_rutas_sincronizar);
            // Waits until the server has received the routes request, at most 200 times 20 ms; the
            // filter checks below then wait for the list itself.
            for (int i = 0; i < 200 && !server.getOperacionesRecibidas().contains("getRutasByEmpleado"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // the filter picks the routes: both seeded routes are not running yet;
            // Ruta Norte ended in 2024 (late), Ruta Centro ends in 2099 (on time)
            Spinner filtro = lista.findViewById(R.id.spFiltroRutas);
            filtro.setSelection(4); // Rutas inactivas
            esperarTexto(lista, "Mostrando 2 de 2");
            filtro.setSelection(1); // Rutas con atraso
            esperarTexto(lista, "Mostrando 1 de 1");
            // The late-routes filter keeps only the route whose end has passed.
            assertEquals("Ruta Norte", ((RutaMovil) lista.getListAdapter().getItem(0)).getNombreRuta());
            filtro.setSelection(3); // Rutas activas
            esperarTexto(lista, "Mostrando 0 de 0");
            filtro.setSelection(2); // Rutas en tiempo
            esperarTexto(lista, "Mostrando 1 de 1");
            // The on-time route is the one whose points and map are checked below.
            RutaMovil ruta = (RutaMovil) lista.getListAdapter().getItem(0);
            assertEquals("Ruta Centro", ruta.getNombreRuta());

            // the route's points, in their own list
            accion(lista, "Puntos de ruta");
            Intent intentPuntos = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(DetalleRutaListActivity.class.getName(), intentPuntos.getComponent().getClassName());
            DetalleRutaListActivity puntos = Robolectric.buildActivity(DetalleRutaListActivity.class, intentPuntos).setup().get();
            esperarTexto(puntos, "Mostrando 3 de 3");
            // a point's "Detalles" opens its client
            Shadows.shadowOf(puntos.getListView()).performItemClick(0);
            PopupWindow popup = Shadows.shadowOf(puntos.getApplication()).getLatestPopupWindow();
            ((LinearLayout) popup.getContentView().findViewById(R.id.quickaction_tracks)).getChildAt(0).performClick();
            Intent cliente = Shadows.shadowOf(puntos).getNextStartedActivity();
            assertEquals(DetalleClienteProActivity.class.getName(), cliente.getComponent().getClassName());
            // The client comes through the intent as a serializable extra keyed by its class's
            // canonical name.
            assertEquals("Abarrotes Maria", ((ClienteMovil) cliente.getSerializableExtra(ClienteMovil.class.getCanonicalName())).getRazonSocial());

            // the route on the map: 3 points give 2 road parts and 3 markers
            accion(lista, "Ver ruta en mapa");
            Intent intentMapa = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(MapaRutaOSMActivity.class.getName(), intentMapa.getComponent().getClassName());
            // Consecutive points pair up, so 3 points give 2 parts.
            assertEquals(2, ((Ruta) intentMapa.getSerializableExtra(Ruta.class.getCanonicalName())).getRutaPartes().size());
            // the roads are asked off the main thread: the map is up before any of them comes
            CountDownLatch ocupado = HiloDeFondo.ocupar();
            MapaRutaOSMActivity mapa;
            try {
                mapa = Robolectric.buildActivity(MapaRutaOSMActivity.class, intentMapa).setup().get();
                for (Object o : ((MapView) mapa.findViewById(R.id.openmapview)).getOverlays()) {
                    assertFalse(o instanceof Polyline);
                }
            } finally {
                ocupado.countDown();
            }
            // After the background work finishes, the overlays must hold one marker per point and
            // one line per route part.
            HiloDeFondo.esperar();
            MapView vista = mapa.findViewById(R.id.openmapview);
            int marcadores = 0, trazos = 0;
            for (Object o : vista.getOverlays()) {
                if (o instanceof Marker) marcadores++;
                else if (o instanceof Polyline) trazos++;
            }
            assertEquals(3, marcadores);
            assertEquals(2, trazos);
            // The progress label shows the route's completion with one decimal.
            assertEquals("33.3% de cumplimiento", ((TextView) mapa.findViewById(R.id.porcentaje)).getText().toString());
        }
    }

    @Test
    public void elAvanceDelDiaSeGuardaUnaVezPorRutaYSeEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            // Opened directly rather than through the menu; the sync alone is exercised here.
            RutasListActivity lista = Robolectric.buildActivity(RutasListActivity.class).setup().get();
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_rutas_sincronizar);
            // Waits until the route with server id 1 is stored locally; its local id is what the
            // progress rows refer to.
            for (int i = 0; i < 200 && new RutaMovilDaoImpl(lista).findByServerId(1) == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            int idMovilRuta = new RutaMovilDaoImpl(lista).findByServerId(1).getIdMovilRuta();

            // a visit moves the route's progress as the visit screen does, and sends it
            RutaPorcentajeMovilBO bo = new RutaPorcentajeMovilBO(lista);
            RutaPorcentajeMovil avance = bo.insertaActualizarPorcentaje(idMovilRuta, 50.0);
            WsSetPorcentajeRuta ws = new WsSetPorcentajeRuta();
            ws.setApplicationContext(lista);
            ws.setRutaPorcentajeMovil(avance);
            ws.setParent_activity_id(WsSetPorcentajeRuta.PARENT_IMPRESION_VISITA);
            ws.execute();
            RutaPorcentajeMovilDaoImpl dao = new RutaPorcentajeMovilDaoImpl(lista);
            // The local row gets a positive server id only once the send has been answered, so
            // this loop waits for that and the assertion below fails if it never comes.
            for (int i = 0; i < 200 && dao.findByPrimaryKey(avance.getIdRutaPorcentajeMovil()).getIdRutaPorcentajeServer() <= 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue(dao.findByPrimaryKey(avance.getIdRutaPorcentajeMovil()).getIdRutaPorcentajeServer() > 0);
            JsonObject recibido = JsonParser.parseString(server.getRegistrosJson("rutaPorcentajes")).getAsJsonArray()
                    .get(0).getAsJsonObject();
            // The server's record may wrap the sent fields in "datos"; either shape is read the
            // same way.
            recibido = recibido.has("datos") ? recibido.getAsJsonObject("datos") : recibido;
            assertEquals(1, recibido.get("idRuta").getAsInt());
            assertEquals(50.0, recibido.get("porcentaje").getAsDouble(), 0);

            // a second visit the same day updates that row and marks it for the next sync
            RutaPorcentajeMovil otra = bo.insertaActualizarPorcentaje(idMovilRuta, 75.0);
            // Getting back the same local id shows the second value updated the day's row instead
            // of adding one.
            assertEquals(avance.getIdRutaPorcentajeMovil(), otra.getIdRutaPorcentajeMovil());
            RutaPorcentajeMovil guardado = dao.findByPrimaryKey(avance.getIdRutaPorcentajeMovil());
            assertEquals(75.0, guardado.getPorcentaje(), 0);
            assertEquals(1, guardado.getModificado());
        }
    }
}
