/*
 * Finds the device's position once and hands it, with a reverse-geocoded address, to an
 * ADLocationListener. track() first asks the util MyTracker's ultimaUbicacion for a last known
 * position and delivers it at once. Only when that is null does it register one listener on both
 * the GPS and the network provider. Whichever source answers first goes through entregar, which
 * the entregada flag lets complete just once per tracker instance.
 */
package com.alrerix.fensmovil.util.tracker;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Obtiene la ubicacion del dispositivo y la entrega una vez al listener: de inmediato si hay una
 * ultima ubicacion conocida, si no con la primera lectura del GPS o de la red.
 */
public class MyTracker {

    /** Recibe la ubicacion encontrada. */
    public interface ADLocationListener {
        void whereIAM(ADLocation loc);
    }

    private final Context context;
    private final ADLocationListener listener;
    /**
     * Set on the first delivery and never cleared, so calling track() again on the same instance
     * never reports a second time.
     */
    private boolean entregada;

    public MyTracker(Context context, ADLocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void track() {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location ultima = com.alrerix.fensmovil.util.MyTracker.ultimaUbicacion(context);
        if (ultima != null) {
            entregar(ultima);
            return;
        }
        // One listener instance serves both providers, and removeUpdates(this) unregisters it from
        // every provider, so the first fix also stops the slower provider.
        LocationListener lectura = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lm.removeUpdates(this);
                entregar(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String proveedor : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(proveedor)) {
                    // Updates come on the main looper with no minimum time or distance. If neither
                    // provider is enabled or permitted, nothing is registered and the listener is
                    // never called.
                    lm.requestLocationUpdates(proveedor, 0, 0, lectura, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // sin permiso o sin ese proveedor
            }
        }
    }

    private synchronized void entregar(Location location) {
        if (entregada) {
            return;
        }
        entregada = true;
        ADLocation loc = new ADLocation();
        loc.lat = location.getLatitude();
        loc.longi = location.getLongitude();
        try {
            // Geocoder runs synchronously inside entregar, on the main thread for live fixes, and
            // only the first address returned is used.
            List<Address> direcciones = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(loc.lat, loc.longi, 1);
            if (direcciones != null && !direcciones.isEmpty()) {
                Address d = direcciones.get(0);
                loc.address = d.getAddressLine(0);
                loc.city = d.getLocality();
                loc.state = d.getAdminArea();
                loc.country = d.getCountryName();
                loc.pincode = d.getPostalCode();
            }
        } catch (Exception e) {
            // sin servicio de geocodificacion: solo la posicion
        }
        // Called exactly once per instance, with or without the address fields.
        listener.whereIAM(loc);
    }
}
