/*
 * A plain JUnit test, without Robolectric, of UtilidadesMapa.decodePoly_v2 on one encoded
 * polyline; each decoded point is compared to fixed coordinates within 1e-9.
 */
package com.alrerix.fensmovil.vista.mapas.util;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.List;

/**
 * The route map (MapaRutaV2Activity) draws the "overview_polyline" of the directions answer: the
 * encoded points must come back as the coordinates they stand for.
 */
public class UtilidadesMapaTest {

    @Test
    public void decodificaLosPuntosDeUnaPolilineaCodificada() {
        // This is the same string MapaRutaV2ActivityTest sends as the directions answer, so the
        // first two latitudes that test checks are these.
        List<LatLng> puntos = UtilidadesMapa.decodePoly_v2("_p~iF~ps|U_ulLnnqC_mqNvxq`@");

        assertEquals(3, puntos.size());
        assertEquals(38.5, puntos.get(0).latitude, 1e-9);
        assertEquals(-120.2, puntos.get(0).longitude, 1e-9);
        assertEquals(40.7, puntos.get(1).latitude, 1e-9);
        assertEquals(-120.95, puntos.get(1).longitude, 1e-9);
        assertEquals(43.252, puntos.get(2).latitude, 1e-9);
        assertEquals(-126.453, puntos.get(2).longitude, 1e-9);
    }
}
