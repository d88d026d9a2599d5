/*
 * Loads stored image files either as raw bytes encoded to Base64 text, or decoded into a Bitmap
 * and re-encoded as PNG, optionally rescaled first. Public methods go through leerArchivo or
 * leerBitmap, which return null for a null path, a missing file or a directory, and that null is
 * passed straight back to the caller.
 */
package com.alrerix.fensmovil.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lectura de imagenes guardadas (firmas, evidencias, fotos) para enviarlas al servidor.
 * Los metodos devuelven null cuando el archivo no existe o no se puede leer.
 */
public class ImageManage {

    /** Contenido del archivo codificado en Base64 (sin saltos de linea). */
    public String fileImageToBase64Bytes(File archivo) {
        byte[] bytes = leerArchivo(archivo);
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inserted every 76
        // characters.
        return bytes == null ? null : android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    /** La imagen del archivo vuelta a comprimir como PNG, en bytes. */
    public byte[] fileImageToBase64BytesRawPNG(File archivo) {
        Bitmap bitmap = leerBitmap(archivo);
        // Output is raw PNG bytes; a file BitmapFactory cannot decode also yields null.
        return bitmap == null ? null : comprimirPNG(bitmap);
    }

    /** La imagen escalada a ancho x alto y comprimida como PNG, en bytes. */
    public byte[] fileImageToBytesRawScaled(File archivo, int ancho, int alto) {
        Bitmap bitmap = leerBitmap(archivo);
        if (bitmap == null) {
            return null;
        }
        // ancho and alto must be positive or createScaledBitmap throws; the aspect ratio is not
        // kept, and true selects filtered scaling.
        return comprimirPNG(Bitmap.createScaledBitmap(bitmap, ancho, alto, true));
    }

    /** Base64 del archivo nombre dentro de la carpeta ruta. */
    public String getBase64FromImageLocation(String ruta, String nombre) {
        // A null folder or a null or empty name gives null before the disk is touched.
        if (ruta == null || nombre == null || nombre.length() == 0) {
            return null;
        }
        return fileImageToBase64Bytes(new File(ruta, nombre));
    }

    private static byte[] leerArchivo(File archivo) {
        if (archivo == null || !archivo.isFile()) {
            return null;
        }
        // The whole file is buffered in memory; a read failure returns null instead of a partial
        // result.
        try (InputStream in = new FileInputStream(archivo)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap leerBitmap(File archivo) {
        if (archivo == null || !archivo.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(archivo.getAbsolutePath());
    }

    private static byte[] comprimirPNG(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
