/*
 * Fetches a voucher PDF over HTTP by appending the voucher id to the service path, streams a 200
 * response into factura_<id>.pdf under the app's documents folder, and returns that file's
 * absolute path. The instance keeps only the base URL, so one object can serve many downloads.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.alrerix.fensmovil.config.Configuration;

/**
 * Descarga por HTTP el PDF de un comprobante desde el mismo servidor del web service.
 */
public class HttpPdfDescarga {

    /** Servicio, relativo a la URL base, que entrega el PDF del comprobante indicado. */
    private static final String SERVICIO_PDF = "DescargaFacturaPdf?idComprobante=";

    private final String baseUrl;

    /** baseUrl: la URL del web service hasta antes de "WSConexionMovil". */
    public HttpPdfDescarga(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Guarda el PDF del comprobante en la carpeta de documentos de la app y devuelve su ruta;
     * null si el servidor no lo entrega.
     */
    public String downloadFacturaByCotizacion(int idComprobante, Context context) throws IOException {
        // Plain concatenation: baseUrl must already end with the path separator, and id 42 yields
        // baseUrl + "DescargaFacturaPdf?idComprobante=42". This is a blocking network call, so it
        // must run off the main thread.
        HttpURLConnection conexion = (HttpURLConnection) new URL(baseUrl + SERVICIO_PDF + idComprobante).openConnection();
        conexion.setConnectTimeout(Configuration.HTTP_CONN_TIME_OUT_IN_MILLISECONDS);
        conexion.setReadTimeout(Configuration.HTTP_CONN_TIME_OUT_IN_MILLISECONDS);
        try {
            // getResponseCode sends the request; any non-200 answer returns null without creating
            // a file, while I/O failures propagate as IOException.
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // getExternalFilesDir returns null when external storage is unavailable, so internal
            // storage is used instead.
            File carpeta = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (carpeta == null) {
                carpeta = context.getFilesDir();
            }
            carpeta.mkdirs();
            // A repeated download of the same id overwrites the earlier file.
            File archivo = new File(carpeta, "factura_" + idComprobante + ".pdf");
            try (InputStream in = conexion.getInputStream(); OutputStream out = new FileOutputStream(archivo)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return archivo.getAbsolutePath();
        } finally {
            conexion.disconnect();
        }
    }
}
