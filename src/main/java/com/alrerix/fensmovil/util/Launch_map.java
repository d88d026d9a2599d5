/*
 * Each constructor builds a geo: URI and immediately launches any app able to view it; the object
 * itself holds no state. When no such app exists, a long toast is shown instead.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Abre la aplicacion de mapas del dispositivo en cuanto se crea: en un punto, o mostrando el
 * destino a partir del origen.
 */
public class Launch_map {

    /** Muestra el punto latitud,longitud. */
    public Launch_map(String latitud, String longitud, Context context) {
        // Example: ("19.4", "-99.1") gives "geo:19.4,-99.1?q=19.4,-99.1".
        abrir(context, "geo:" + latitud + "," + longitud + "?q=" + latitud + "," + longitud);
    }

    /** Centra el mapa en el origen y marca el destino. */
    public Launch_map(String latOrigen, String lngOrigen, String latDestino, String lngDestino, Context context) {
        abrir(context, "geo:" + latOrigen + "," + lngOrigen + "?q=" + latDestino + "," + lngDestino);
    }

    private static void abrir(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a non-Activity context start the activity; the resolveActivity check
        // avoids ActivityNotFoundException when nothing handles geo:.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No hay una aplicación de mapas instalada", Toast.LENGTH_LONG).show();
        }
    }
}
