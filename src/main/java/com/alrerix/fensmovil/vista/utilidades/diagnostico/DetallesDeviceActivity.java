/*
 * Builds a plain-text report of the device maker and model, Android release with API level, the
 * app's version name, the screen size in pixels and the free space of the data partition, and
 * shows it in one label. The report is built once, when the activity is created, and is never
 * refreshed while it stays open.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.alrerix.fensmovil.BuildConfig;
import com.alrerix.fensmovil.R;

/**
 * Device details opened from the diagnostics screen: model, Android version, app version, screen
 * and free storage.
 */
public class DetallesDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalles_device);
        setTitle("Detalles del dispositivo");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Free space is measured on the partition that holds the app data directory, not on
        // external storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Whole megabytes, rounded down by integer division: 1,610,612,736 available bytes /
        // 1,048,576 gives 1536 MB, and less than 1 MB shows as 0.
        long libreMb = stat.getAvailableBytes() / (1024L * 1024L);

        StringBuilder detalles = new StringBuilder();
        detalles.append("Fabricante: ").append(Build.MANUFACTURER).append('\n');
        detalles.append("Modelo: ").append(Build.MODEL).append('\n');
        detalles.append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        detalles.append("Versión de la aplicación: ").append(BuildConfig.VERSION_NAME).append('\n');
        // Width by height in pixels, as the resources report them for the current configuration.
        detalles.append("Pantalla: ").append(metrics.widthPixels).append(" x ").append(metrics.heightPixels).append('\n');
        detalles.append("Almacenamiento libre: ").append(libreMb).append(" MB");
        ((TextView) findViewById(R.id.lblDetallesDevice)).setText(detalles.toString());
    }
}
