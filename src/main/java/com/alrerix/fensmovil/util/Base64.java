/*
 * Reads a whole file into memory and returns it as one Base64 line.
 */
package com.alrerix.fensmovil.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Codificacion Base64 de archivos (firmas, fotos, evidencias) para enviarlos al servidor.
 */
public class Base64 {

    /** Contenido del archivo en Base64, sin saltos de linea. */
    public static String encodeFromFile(String ruta) throws IOException {
        // Try-with-resources closes the stream even when a read fails. The IOException reaches the
        // caller.
        try (InputStream in = new FileInputStream(ruta)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // This call is fully qualified because this class's own name would hide
            // android.util.Base64.
            return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
        }
    }
}
