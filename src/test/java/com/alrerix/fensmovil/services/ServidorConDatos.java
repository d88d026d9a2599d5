/*
 * Builds a data file for the server. The default JSON is read from stubs/server/datos-sgfens.json
 * relative to the working directory, and each given collection is put under its name. The result
 * is written to a temporary file, and the server is started from that file.
 */
package com.alrerix.fensmovil.services;

import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Starts the server stand-in with its seeded data plus (or instead of) the given collections, written as JSON. */
public final class ServidorConDatos {

    /**
     * Private, so the class is used only through its static method.
     */
    private ServidorConDatos() {
    }

    /** colecciones: name, JSON array, in pairs. */
    public static SgfensServer iniciar(String... colecciones) throws IOException {
        Path defecto = Paths.get("stubs", "server", "datos-sgfens.json");
        JsonObject datos = JsonParser.parseString(new String(Files.readAllBytes(defecto), StandardCharsets.UTF_8)).getAsJsonObject();
        // i + 1 < length processes complete pairs only; with three arguments, i=0 is used and i=2
        // stops, so an unpaired trailing name is ignored.
        for (int i = 0; i + 1 < colecciones.length; i += 2) {
            JsonElement registros = JsonParser.parseString(colecciones[i + 1]);
            // JsonObject.add replaces any existing member with the same name, which is how a
            // seeded collection gets overridden.
            datos.add(colecciones[i], registros);
        }
        Path archivo = Files.createTempFile("datos-sgfens", ".json");
        // The temporary file is removed when the JVM exits.
        archivo.toFile().deleteOnExit();
        Files.write(archivo, datos.toString().getBytes(StandardCharsets.UTF_8));
        return SgfensServer.iniciar(archivo);
    }
}
