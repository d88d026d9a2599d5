/*
 * Plain holder filled by MyTracker: the coordinates are always set, and the address fields stay
 * null when geocoding finds nothing or fails.
 */
package com.alrerix.fensmovil.util.tracker;

/**
 * Ubicacion del dispositivo con la direccion que le corresponde.
 */
public class ADLocation {

    public double lat;
    public double longi;
    public String address;
    public String city;
    public String state;
    public String country;
    public String pincode;
}
