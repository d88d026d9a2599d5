/*
 * Tests points of interest under Robolectric against a local SgfensServer stub and osmdroid maps.
 * Each test opens its own server in try-with-resources and logs a session in, and the @After
 * method deletes the SQLite database file so no points carry over. The local helpers fill and save
 * the form, query stored points by name, pick a quick action on the first list row, and count the
 * operations the server received. Polling loops idle the main looper and sleep 20 ms, for at most
 * 200 rounds. The first test covers create, edit, download and map; the second covers a refused
 * upload staying pending; the third covers Datasource filters.
 */
package com.alrerix.fensmovil.vista.utilidades.puntosinteres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PuntoInteresMovilDaoImpl;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.listview.puntosinteres.Datasource;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.logistica.RutasListActivityTest;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.SinTeselas;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Points of interest, from the utilities menu: a new point, placed with a tap on the map, is checked,
 * stored and sent to the server; the list edits it, downloads the server's points and shows a
 * point on the osmdroid map.
 */
@RunWith(RobolectricTestRunner.class)
public class PuntosInteresActivityTest {

    @After
    public void borrarBaseDeDatos() {
        // The database is located through Configuration's repository folder and database name, the
        // same place the app opens it.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls until the server has received the operation at least veces times, for at most 200
     * rounds of about 20 ms. It then idles once more and asserts the exact count, so an extra call
     * fails as well as a missing one.
     */
    private static void esperar(SgfensServer server, String operacion, int veces) throws InterruptedException {
        for (int i = 0; i < 200 && ocurrencias(server, operacion) < veces; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(veces, ocurrencias(server, operacion));
    }

    /**
     * Counts exact name matches in the server's list of received operations.
     */
    private static int ocurrencias(SgfensServer server, String operacion) {
        int n = 0;
        for (String o : server.getOperacionesRecibidas()) if (o.equals(operacion)) n++;
        return n;
    }

    /**
     * The name is placed inside a SQL literal; the names used here hold no quote characters.
     */
    private static List<PuntoInteresMovil> puntos(String nombre) {
        return new PuntoInteresMovilDaoImpl(RuntimeEnvironment.getApplication())
                .findByDynamicWhere(" nombre = '" + nombre + "' ");
    }

    private static void llenar(NuevoPuntoInteresActivity nuevo, String nombre, String descripcion, String direccion) {
        ((EditText) nuevo.findViewById(R.id.txtNombre)).setText(nombre);
        ((EditText) nuevo.findViewById(R.id.txtDescripcion)).setText(descripcion);
        ((EditText) nuevo.findViewById(R.id.txtDireccion)).setText(direccion);
    }

    private static void guardar(NuevoPuntoInteresActivity a) {
        // Finds the button labelled "Guardar" in the activity's view tree and clicks it.
        RutasListActivityTest.boton(a.getWindow().getDecorView(), "Guardar").performClick();
    }

    private static void accion(PuntosInteresActivity lista, String titulo) {
        // Clicking row 0 opens the quick-action popup; the latest popup of the application is
        // taken as that one.
        Shadows.shadowOf(lista.getListView()).performItemClick(0);
        PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        // Clicks the action whose title matches; if none matches, an AssertionError names the
        // missing action.
        for (int i = 0; i < acciones.getChildCount(); i++) {
            View item = acciones.getChildAt(i);
            if (titulo.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("No action " + titulo);
    }

    @Test
    public void crearEditarYVerEnMapaUnPuntoDeInteres() throws Exception {
        // Called before any activity with a map is built.
        SinTeselas.activar();
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();

            // The list is reached as a user would reach it: the utilities menu switches to the
            // points tile and starts PuntosInteresActivity.
            UtilidadesMenuActivity utilidades = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
            utilidades.switchPantalla(utilidades.getID_PUNTO_INTERES());
            Intent intentLista = Shadows.shadowOf(utilidades).getNextStartedActivity();
            assertEquals(PuntosInteresActivity.class.getName(), intentLista.getComponent().getClassName());
            ActivityController<PuntosInteresActivity> cLista = Robolectric.buildActivity(PuntosInteresActivity.class, intentLista).setup();
            PuntosInteresActivity lista = cLista.get();
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_puntos_nuevo);
            Intent intentNuevo = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(NuevoPuntoInteresActivity.class.getName(), intentNuevo.getComponent().getClassName());

            // a point without a description is refused
            NuevoPuntoInteresActivity nuevo = Robolectric.buildActivity(NuevoPuntoInteresActivity.class, intentNuevo).setup().get();
            // An empty description: the save must show a dialog, keep the activity open and store
            // nothing.
            llenar(nuevo, "Gasolinera Centro", "", "Av. Juárez 10");
            guardar(nuevo);
            Dialog aviso = ShadowDialog.getLatestDialog();
            assertTrue(aviso.isShowing());
            assertFalse(nuevo.isFinishing());
            assertTrue(puntos("Gasolinera Centro").isEmpty());

            // a tap on the map places the point there
            MapView mapaNuevo = nuevo.findViewById(R.id.map);
            // Gives the map a 480 by 800 pixel size before the tap at (100, 150).
            mapaNuevo.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            mapaNuevo.layout(0, 0, 480, 800);
            MotionEvent toque = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 150, 0);
            // Iterates over a copy, so overlays added or removed by a tap handler do not disturb
            // the loop.
            for (Overlay o : new ArrayList<>(mapaNuevo.getOverlays())) o.onSingleTapConfirmed(toque, mapaNuevo);
            Marker enMapa = null;
            // Keeps the last Marker found; its position is compared with the saved point below.
            for (Overlay o : mapaNuevo.getOverlays()) if (o instanceof Marker) enMapa = (Marker) o;

            llenar(nuevo, "Gasolinera Centro", "Abierta 24 horas", "Av. Juárez 10");
            guardar(nuevo);
            // After one upload, polls until the stored point has a positive server id, meaning the
            // server's answer was written back.
            esperar(server, "insertaActualizaPuntoInteres", 1);
            for (int i = 0; i < 200 && (puntos("Gasolinera Centro").isEmpty() || puntos("Gasolinera Centro").get(0).getIdServerPunto() <= 0); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertTrue(nuevo.isFinishing());
            PuntoInteresMovil guardado = puntos("Gasolinera Centro").get(0);
            // The stored latitude and longitude strings must match the tapped marker's position
            // within 1e-6.
            assertEquals(enMapa.getPosition().getLatitude(), Double.parseDouble(guardado.getLatitud()), 1e-6);
            assertEquals(enMapa.getPosition().getLongitude(), Double.parseDouble(guardado.getLongitud()), 1e-6);
            assertTrue(guardado.getIdServerPunto() > 0);
            assertTrue(server.getRegistrosJson("puntosInteres").contains("Abierta 24 horas"));

            // back in the list: edit it
            cLista.pause().resume();
            for (int i = 0; i < 200 && lista.getListAdapter().getCount() < 1; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            accion(lista, "Editar");
            Intent intentEditar = Shadows.shadowOf(lista).getNextStartedActivity();
            NuevoPuntoInteresActivity editar = Robolectric.buildActivity(NuevoPuntoInteresActivity.class, intentEditar).setup().get();
            assertEquals("Abierta 24 horas", ((EditText) editar.findViewById(R.id.txtDescripcion)).getText().toString());
            ((EditText) editar.findViewById(R.id.txtNombre)).setText("Gasolinera Juárez");
            guardar(editar);
            // Counts are cumulative over the test, so the edit's upload is the second call.
            esperar(server, "insertaActualizaPuntoInteres", 2);
            PuntoInteresMovil editado = puntos("Gasolinera Juárez").get(0);
            // The same mobile id and type show that the edit updated the existing row rather than
            // inserting a new one.
            assertEquals(guardado.getIdMovilPunto(), editado.getIdMovilPunto());
            assertEquals(guardado.getIdTipoPunto(), editado.getIdTipoPunto());
            assertTrue(puntos("Gasolinera Centro").isEmpty());

            // the server's points come down and replace the local copy, not duplicate it
            for (int i = 0; i < 200 && sesion.isServicioBackgroundConexionActivo(); i++) {
                ShadowLooper.idleMainLooper(); // the edit's upload ends first
                Thread.sleep(20);
            }
            // Starts the download only after the upload has ended, then waits for one
            // getPuntosInteresByEmpleado call and for the list to show the single renamed point.
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_puntos_sincronizar);
            esperar(server, "getPuntosInteresByEmpleado", 1);
            for (int i = 0; i < 200 && !(lista.getListAdapter().getCount() == 1
                    && "Gasolinera Juárez".equals(((PuntoInteresMovil) lista.getListAdapter().getItem(0)).getNombre())); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals(1, lista.getListAdapter().getCount());
            assertEquals("Gasolinera Juárez", ((PuntoInteresMovil) lista.getListAdapter().getItem(0)).getNombre());
            // One stored row with this name means the downloaded point replaced the local copy.
            assertEquals(1, puntos("Gasolinera Juárez").size());

            // and on the map
            accion(lista, "Ver en mapa");
            Intent intentMapa = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(MapaOSMActivity.class.getName(), intentMapa.getComponent().getClassName());
            MapaOSMActivity mapa = Robolectric.buildActivity(MapaOSMActivity.class, intentMapa).setup().get();
            // The map activity must show a marker titled with the edited name at the saved
            // latitude, within 1e-9.
            MapView vista = mapa.findViewById(R.id.openmapview);
            Marker marcador = null;
            for (Object o : vista.getOverlays()) if (o instanceof Marker) marcador = (Marker) o;
            assertEquals("Gasolinera Juárez", marcador.getTitle());
            assertEquals(Double.parseDouble(guardado.getLatitud()), marcador.getPosition().getLatitude(), 1e-9);
        }
    }

    @Test
    public void unPuntoQueElServidorRechazaQuedaPorEnviar() throws Exception {
        SinTeselas.activar();
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            sesion.getUser_2().setUser_pass("cambiada");   // changed on the server since the login: it answers with an error

            // Built without an intent, directly as a new point.
            NuevoPuntoInteresActivity nuevo = Robolectric.buildActivity(NuevoPuntoInteresActivity.class).setup().get();
            llenar(nuevo, "Tienda Norte", "Abre a las 8", "Calle 5");
            guardar(nuevo);
            // One upload attempt, which the server answers with an error because the password no
            // longer matches.
            esperar(server, "insertaActualizaPuntoInteres", 1);
            for (int i = 0; i < 200 && sesion.isServicioBackgroundConexionActivo(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertFalse(sesion.isServicioBackgroundConexionActivo());
            // still pending for the sync service, which sends the points with id_server_punto < 0 OR modificado = 1
            PuntoInteresMovil guardado = puntos("Tienda Norte").get(0);
            // Either condition keeps the point in the sync service's pending set.
            assertTrue(guardado.getIdServerPunto() < 0 || guardado.getModificado() == 1);

            // the background sync sends it again, is refused again, and the point stays pending
            Intent sync = new Intent(sesion, SyncPedidosAndCobranzaService.class).putExtra("forzarActualizacion", "worker");
            // Runs the sync service directly: create, then startCommand with flags 0 and start id
            // 1.
            Robolectric.buildService(SyncPedidosAndCobranzaService.class, sync).create().startCommand(0, 1);
            // The service's retry is the second upload counted for this test.
            esperar(server, "insertaActualizaPuntoInteres", 2);
            PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());
            guardado = puntos("Tienda Norte").get(0);
            assertTrue(guardado.getIdServerPunto() < 0 || guardado.getModificado() == 1);
        }
    }

    /** Each getInstance call of the points' source lists what its own filter selects. */
    @Test
    public void cadaListaDePuntosUsaSuFiltro() throws Exception {
        // Inserts two points directly through the DAO, without contacting the server.
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            for (String nombre : new String[]{"Gasolinera Norte", "Bodega Sur"}) {
                PuntoInteresMovil punto = new PuntoInteresMovil();
                punto.setNombre(nombre);
                punto.setDescripcion("Punto " + nombre);
                punto.setDireccion("Av. Juárez 10");
                assertTrue(new PuntoInteresMovilDaoImpl(sesion).insert(punto) > 0);
            }
            // " 1=1 ORDER BY nombre " matches both points, giving 2; " nombre='Bodega Sur' "
            // matches one, giving 1.
            assertEquals(2, Datasource.getInstance(sesion, " 1=1 ORDER BY nombre ").getSize());
            assertEquals(1, Datasource.getInstance(sesion, " nombre='Bodega Sur' ").getSize());
        }
    }
}
