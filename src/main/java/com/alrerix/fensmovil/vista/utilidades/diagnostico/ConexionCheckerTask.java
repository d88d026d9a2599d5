/*
 * Runs network checks off the main thread, each recorded in its own flag, and hands every result
 * to the diagnostics screen on the main thread. The checks run in this order: an active network, a
 * name lookup of the web-service host, a TCP connect to its port, then an HTTP request to the full
 * address. The lookup's failure is caught on its own, so the connect still runs. A failure in
 * address parsing, the connect or the HTTP step ends the rest of that block, leaving the later
 * flags false. setApplicationContext must be called before execute.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.alrerix.fensmovil.sesion.DatosSesion;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Connection check of the diagnostics screen: a network is up, the server's name resolves, its
 * host answers and the web service itself (the WS address of the session). The results go back to DiagnosticoActivity.conexionResult.
 */
public class ConexionCheckerTask extends AsyncTask<Void, Void, Void> {

    /**
     * Used for the socket connect and for both HTTP timeouts, so each network phase waits at most
     * about 5 seconds.
     */
    private static final int TIEMPO_ESPERA_MS = 5000;

    /**
     * Must be the DiagnosticoActivity instance, because onPostExecute casts it to that class; its
     * application context is cast to DatosSesion.
     */
    private Context applicationContext;

    /**
     * Every result starts false or empty, so a step that throws or is skipped reports as failed.
     */
    private boolean dataInternet = false;
    private boolean dataDNS = false;
    private boolean existeAPK = false;
    private boolean existeServer = false;
    private String urlServer = "";
    private String urlServer2 = "";
    private String error = "";

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // A network is up (the device's active connection).
            NetworkInfo red = ((ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network gives null, which counts as not connected rather than as an error.
            dataInternet = red != null && red.isConnected();
        } catch (Exception e) {
            // Only this step fills error; later failures are only logged.
            error = "Sin conexión a internet: " + e.getMessage();
        }

        urlServer2 = ((DatosSesion) applicationContext.getApplicationContext()).getUrlWS_SCTPOS();
        try {
            URL url = new URL(urlServer2);
            // The server's name resolves.
            try {
                // getByName throws when the name does not resolve, so the flag is really set by
                // the absence of an exception.
                dataDNS = InetAddress.getByName(url.getHost()) != null;
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.toString());
            }
            // An address without an explicit port uses its protocol's default, e.g. 443 for an
            // https address or 80 for http.
            int puerto = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            urlServer = url.getHost() + ":" + puerto;
            // The server's host answers on the service's port.
            Socket socket = new Socket();
            try {
                // A refused or timed-out connect throws, which skips the HTTP step below and
                // leaves existeAPK false.
                socket.connect(new InetSocketAddress(url.getHost(), puerto), TIEMPO_ESPERA_MS);
                existeAPK = true;
            } finally {
                // Closed in finally so the socket is released even when the connect fails.
                socket.close();
            }
            // The web service publishes its description.
            HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
            conexion.setConnectTimeout(TIEMPO_ESPERA_MS);
            conexion.setReadTimeout(TIEMPO_ESPERA_MS);
            try {
                // Only a 200 response counts; any other status leaves existeServer false.
                existeServer = conexion.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                conexion.disconnect();
            }
        } catch (Exception e) {
            // Any failure in this block, including a malformed address, is logged and leaves the
            // remaining flags at their defaults.
            Log.d(getClass().getSimpleName(), e.toString());
        }
        return null;
    }

    /**
     * Runs on the main thread, so the activity callback can update views directly; urlServer
     * carries host:port and urlServer2 the full address.
     */
    @Override
    protected void onPostExecute(Void result) {
        ((DiagnosticoActivity) applicationContext).conexionResult(dataInternet, dataDNS, existeAPK, urlServer, existeServer, urlServer2, error);
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
