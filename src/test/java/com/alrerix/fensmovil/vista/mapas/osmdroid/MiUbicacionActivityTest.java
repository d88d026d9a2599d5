/*
 * Robolectric tests of MiUbicacionActivity on an osmdroid MapView; SinTeselas is activated first
 * so no tiles are fetched. The device's position comes from the session (the application object,
 * cast to DatosSesion), and the optional place comes from intent extras. Each test reads the
 * resulting markers from the map's overlay list.
 */
package com.alrerix.fensmovil.vista.mapas.osmdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.mapas.SinTeselas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * "My location" map: the device's last position from the session, plus the place a caller sends
 * (the day's payments screen sends where a payment was taken, with tipoMapa 2), centred on that
 * place; with no known position and no place it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MiUbicacionActivityTest {

    /**
     * Keeps only the Marker overlays of mapaMiUbicacion, in overlay order, which is the order the
     * first test relies on.
     */
    private static List<Marker> marcadores(MiUbicacionActivity a) {
        List<Marker> r = new ArrayList<>();
        for (Object o : ((MapView) a.findViewById(R.id.mapaMiUbicacion)).getOverlays())
            if (o instanceof Marker) r.add((Marker) o);
        return r;
    }

    @Test
    public void muestraElLugarRecibidoJuntoALaUbicacionDelDispositivo() {
        SinTeselas.activar();
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // The session holds the device coordinates as strings.
        sesion.setDispositivo_latitud("19.4326077");
        sesion.setDispositivo_longitud("-99.1332081");
        Intent intent = new Intent(sesion, MiUbicacionActivity.class);
        intent.putExtra("latitud", 19.4400);
        intent.putExtra("longitud", -99.1450);
        intent.putExtra("titulo", "Ubicación de Cobro");
        intent.putExtra("descripcion", "Cobranza Móvil ID:7");
        intent.putExtra("tipoMapa", 2);
        MiUbicacionActivity mapa = Robolectric.buildActivity(MiUbicacionActivity.class, intent).setup().get();

        List<Marker> puestos = marcadores(mapa);
        // The device's marker comes first, then the received place, whose description shows as the
        // marker's sub-description.
        assertEquals(2, puestos.size());
        assertEquals("Mi ubicación", puestos.get(0).getTitle());
        assertEquals("Ubicación de Cobro", puestos.get(1).getTitle());
        assertEquals("Cobranza Móvil ID:7", puestos.get(1).getSubDescription());
        MapView vista = mapa.findViewById(R.id.mapaMiUbicacion);
        // The map centres on the received place rather than the device: 19.4400 against 19.4326, a
        // gap of 0.0074, well beyond the 1e-4 tolerance.
        assertEquals(19.4400, vista.getMapCenter().getLatitude(), 1e-4);
    }

    @Test
    public void sinUbicacionConocidaNiLugarLoAvisa() {
        SinTeselas.activar();
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // Only the latitude is cleared. With it null and no extras sent, the activity adds no
        // marker and shows the toast.
        sesion.setDispositivo_latitud(null);
        MiUbicacionActivity mapa = Robolectric.buildActivity(MiUbicacionActivity.class,
                new Intent(sesion, MiUbicacionActivity.class)).setup().get();

        assertTrue(marcadores(mapa).isEmpty());
        assertEquals("Aún no se conoce la ubicación del dispositivo.", ShadowToast.getTextOfLatestToast());
    }
}
