/*
 * Posts and clears this app's status-bar notifications through one channel. Each post gets a fresh
 * id from OrderIDGenerator, so notifications stack instead of replacing each other, and
 * removeAllNotificationNewMessage clears all of them, including any the app posted elsewhere.
 */
package com.alrerix.fensmovil.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Notificaciones de la barra de estado para mensajes nuevos, pedidos rechazados y avisos.
 */
public class NotificationAndroidManage {

    private static final String CANAL = "fensmovil_mensajes";
    private static final String NOMBRE_CANAL = "Mensajes";

    private final Context context;

    public NotificationAndroidManage(Context context) {
        this.context = context;
    }

    /**
     * Publica una notificacion; al tocarla abre la pantalla pantalla (si no es null). Cada llamada
     * crea una notificacion nueva.
     */
    public void addNotificationNewMessage(String titulo, String texto, int icono, Class<?> pantalla) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; re-creating an existing channel does not fail,
            // so it is done on every post.
            manager.createNotificationChannel(new NotificationChannel(CANAL, NOMBRE_CANAL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(icono)
                .setContentTitle(titulo)
                .setContentText(texto)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(texto))
                .setAutoCancel(true);
        if (pantalla != null) {
            Intent intent = new Intent(context, pantalla);
            // CLEAR_TOP brings an existing instance of the screen forward and drops activities
            // above it; NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is required on recent Android versions; with request code 0 and
            // UPDATE_CURRENT, posts that open the same screen share one PendingIntent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(new OrderIDGenerator().getRandomIDInt(), builder.build());
    }

    /** Quita de la barra todas las notificaciones de la app. */
    public void removeAllNotificationNewMessage() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
