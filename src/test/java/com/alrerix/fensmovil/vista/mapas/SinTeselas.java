/*
 * Test helper whose single static call, activar, a test makes before building an activity that
 * shows an osmdroid map.
 */
package com.alrerix.fensmovil.vista.mapas;

import android.app.Application;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Keeps osmdroid's MapView from fetching map tiles in a test: its tile downloader asks the
 * network check before each tile, and with no active network it downloads nothing; should a
 * request still be made, osmdroid's proxy setting sends it to loopback, where nothing answers.
 */
public final class SinTeselas {

    private SinTeselas() {
    }

    /**
     * Must run before the activity is built. Setting the active network info to null makes the
     * shadow ConnectivityManager report no network.
     */
    public static void activar() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // osmdroid's global configuration keeps this proxy, so later MapView requests in the same
        // process also go to loopback.
        org.osmdroid.config.Configuration.getInstance().setHttpProxy(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
    }
}
