/*
 * Copies the app's database file, found by the name from Configuration, to
 * respaldoDB/dbRespaldo.db under the app's general folder, then offers that copy through the
 * system share sheet via a FileProvider URI. setContext must be called first, since both steps and
 * archivoRespaldo read context; respaldarDB must run before enviarDB, which otherwise only shows a
 * toast.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.config.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Respaldo de la base de datos local: la copia a respaldoDB/dbRespaldo.db en la carpeta general
 * de la app y la comparte para enviarla a soporte.
 */
public class RestaurarDB {

    /**
     * Size limit in bytes above which a warning toast is shown; sharing still goes ahead.
     */
    private static final long MAXIMO_CORREO = 10000000L;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    private File archivoRespaldo() {
        Configuration config = new Configuration(context);
        return new File(config.getRepositorioApp_general() + File.separator + "respaldoDB", "dbRespaldo.db");
    }

    /** Copia la base de datos al archivo de respaldo. */
    public void respaldarDB() throws IOException {
        File origen = context.getDatabasePath(new Configuration(context).getBdName());
        File destino = archivoRespaldo();
        // Creates respaldoDB if missing; each backup overwrites the previous one.
        destino.getParentFile().mkdirs();
        try (FileChannel src = new FileInputStream(origen).getChannel();
             FileChannel dst = new FileOutputStream(destino).getChannel()) {
            dst.transferFrom(src, 0, src.size());
        }
    }

    /** Ofrece enviar el respaldo con la aplicacion que elija el usuario (correo, nube). */
    public void enviarDB() {
        File archivo = archivoRespaldo();
        if (!archivo.isFile()) {
            Toast.makeText(context, "No se encontró el respaldo de la base de datos", Toast.LENGTH_LONG).show();
            return;
        }
        if (archivo.length() > MAXIMO_CORREO) {
            Toast.makeText(context, "El respaldo es muy pesado para enviarlo por correo, se encuentra en: "
                    + archivo.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
        // The authority must match a FileProvider declared as this package name plus ".provider"
        // whose paths cover the backup folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", archivo);
        Intent envio = new Intent(Intent.ACTION_SEND);
        envio.setType("application/octet-stream");
        envio.putExtra(Intent.EXTRA_SUBJECT, "Respaldo de base de datos");
        envio.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this content URI only, without any file-system
        // permission.
        envio.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(envio, "Enviar respaldo");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
