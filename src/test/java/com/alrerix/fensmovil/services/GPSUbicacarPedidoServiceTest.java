/*
 * Tests the order-location service's callback without a real provider. Geocoder is replaced by a
 * shadow that returns addresses set by the test, and the service's location callback is called
 * directly with batches of fixes. It checks that only the last fix of a batch becomes one listener
 * event carrying the geocoded fields, and that an empty geocoder answer sends nothing. Finally it
 * waits for the Play services client to stop connecting.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The order-location service: each location update is turned into an address (the newest fix of
 * the batch) and handed to the registered listener; a fix the geocoder has no address for is
 * skipped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GPSUbicacarPedidoServiceTest.GeocoderDelDispositivo.class)
public class GPSUbicacarPedidoServiceTest {

    /** The device's geocoder: answers the addresses the test gives it (no lookup service here). */
    @Implements(Geocoder.class)
    public static class GeocoderDelDispositivo {
        /**
         * Static, because Robolectric creates the shadow instances; the test replaces the list
         * before each callback.
         */
        static List<Address> direcciones = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            // Returns a copy of at most maximo entries: maximo 1 with one stored address gives
            // that address, and an empty list gives an empty answer.
            return new ArrayList<>(direcciones.subList(0, Math.min(maximo, direcciones.size())));
        }
    }

    /**
     * Builds a GPS-provider Location that carries only coordinates.
     */
    private static Location fijo(double latitud, double longitud) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        return l;
    }

    @Test
    public void cadaUbicacionLlegaAlOyenteConSuDireccion() throws Exception {
        GPSUbicacarPedidoService servicio = Robolectric.buildService(GPSUbicacarPedidoService.class).create().get();
        List<ADLocation> recibidas = new ArrayList<>();
        servicio.registerActivityCallbacks(recibidas::add);

        Address direccion = new Address(Locale.getDefault());
        direccion.setAddressLine(0, "Av. Juárez 10, Centro");
        direccion.setLocality("Ciudad de México");
        direccion.setAdminArea("CDMX");
        direccion.setCountryName("México");
        direccion.setPostalCode("06000");
        GeocoderDelDispositivo.direcciones = Arrays.asList(direccion);
        servicio.getMLocationCallback().onLocationResult(
                LocationResult.create(Arrays.asList(fijo(19.40, -99.10), fijo(19.4326, -99.1332))));

        assertEquals(1, recibidas.size());
        ADLocation ubicacion = recibidas.get(0);
        assertEquals("Av. Juárez 10, Centro", ubicacion.address);
        assertEquals("Ciudad de México", ubicacion.city);
        assertEquals("06000", ubicacion.pincode);
        // A delta of 0 is enough because the coordinates are copied straight from the fix.
        assertEquals(19.4326, ubicacion.lat, 0);
        assertEquals(-99.1332, ubicacion.longi, 0);

        // no address for the fix: nothing reaches the listener
        GeocoderDelDispositivo.direcciones = new ArrayList<>();
        // Fix 0,0 meets an empty geocoder list, so the count stays at 1.
        servicio.getMLocationCallback().onLocationResult(LocationResult.create(Arrays.asList(fijo(0, 0))));
        assertEquals(1, recibidas.size());

        // The service's Play services client checks its connection on a thread of its own; the test
        // waits for that check here, so it cannot end inside the next test's setup.
        Field campo = GPSUbicacarPedidoService.class.getDeclaredField("mGoogleApiClient");
        campo.setAccessible(true);
        GoogleApiClient cliente = (GoogleApiClient) campo.get(servicio);
        // Polls up to 100 × 20 ms while the client is still connecting.
        for (int i = 0; i < 100 && cliente.isConnecting(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
