/*
 * Snapshots the device position once, in the constructor: ultimaUbicacion picks the newer of the
 * last GPS and network fixes, and Geocoder then fills the public address fields from the first
 * match. Nothing is refreshed afterwards, so a new instance is needed for a new reading. When no
 * fix exists, coordinates stay at 0 and every address field stays null; when only geocoding fails,
 * the coordinates are kept.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Ubicacion actual del dispositivo (la ultima conocida por GPS o red) y la direccion que le
 * corresponde, tomadas al crear el objeto. Sin permiso o sin ubicacion, latitud y longitud
 * quedan en 0 y la direccion en null.
 */
public class MyTracker {

    private double latitude;
    private double longitude;

    public String address;
    public String street;
    public String numero;
    public String colonia;
    public String cityName;
    public String state;
    public String zip;
    public String countryName;

    public MyTracker(Context context) {
        Location location = ultimaUbicacion(context);
        if (location == null) {
            return;
        }
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        try {
            // Blocking lookup asking for at most one result; an empty or null list leaves every
            // address field null.
            List<Address> direcciones = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (direcciones != null && !direcciones.isEmpty()) {
                Address d = direcciones.get(0);
                address = d.getAddressLine(0);
                street = d.getThoroughfare();
                numero = d.getSubThoroughfare();
                colonia = d.getSubLocality();
                cityName = d.getLocality();
                state = d.getAdminArea();
                zip = d.getPostalCode();
                countryName = d.getCountryName();
            }
        } catch (Exception e) {
            // sin servicio de geocodificacion: queda solo la posicion
        }
    }

    /** La mas reciente entre la ultima ubicacion por GPS y por red; null si no hay o sin permiso. */
    public static Location ultimaUbicacion(Context context) {
        // Fixes are compared only by getTime, so the more recent reading wins regardless of
        // provider or accuracy.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location mejor = null;
        try {
            for (String proveedor : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = lm.getLastKnownLocation(proveedor);
                if (l != null && (mejor == null || l.getTime() > mejor.getTime())) {
                    mejor = l;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or an unknown provider ends the loop at once and returns
            // whatever fix was found before it, possibly null.
            return mejor;
        }
        return mejor;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
