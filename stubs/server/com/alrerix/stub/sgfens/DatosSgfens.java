/*
 * Part of the stand-in for the sgfens SOAP server (see SgfensServer): its in-memory data, seeded
 * from one JSON file (stubs/server/datos-sgfens.json). Each collection is a list of records in the
 * JSON shape the app reads; what the app sends is added to the same collections.
 */
package com.alrerix.stub.sgfens;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DatosSgfens {

    static final String ARCHIVO = "datos-sgfens.json";

    private final JsonObject raiz;

    private DatosSgfens(JsonObject raiz) {
        this.raiz = raiz;
    }

    /** stubs/server/datos-sgfens.json, looked up from the working directory and its parents. */
    static Path archivoPorDefecto() {
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path f = p.resolve("stubs").resolve("server").resolve(ARCHIVO);
            if (Files.isRegularFile(f)) {
                return f;
            }
        }
        throw new IllegalStateException("No se encontro stubs/server/" + ARCHIVO);
    }

    /** The data file's text, with {hoy} as the day the stand-in starts (yyyy-MM-dd). */
    static DatosSgfens cargar(Path archivo) {
        try {
            String texto = new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8)
                    .replace("{hoy}", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
            return new DatosSgfens(JsonParser.parseString(texto).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized JsonObject objeto(String nombre) {
        JsonElement e = raiz.get(nombre);
        if (e == null || !e.isJsonObject()) {
            JsonObject o = new JsonObject();
            raiz.add(nombre, o);
            return o;
        }
        return e.getAsJsonObject();
    }

    /** The live list of a collection; created empty when the data file has none. */
    synchronized JsonArray coleccion(String nombre) {
        JsonElement e = raiz.get(nombre);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            raiz.add(nombre, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    synchronized JsonObject buscar(String coleccion, String campoId, long id) {
        for (JsonElement e : coleccion(coleccion)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(campoId) && !o.get(campoId).isJsonNull() && o.get(campoId).getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** Next server id of a collection: one more than the highest stored value of campoId. */
    synchronized long siguienteId(String coleccion, String campoId) {
        long max = 0;
        for (JsonElement e : coleccion(coleccion)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(campoId) && o.get(campoId).isJsonPrimitive()) {
                max = Math.max(max, o.get(campoId).getAsLong());
            }
        }
        JsonObject contadores = objeto("contadores");
        long ultimo = contadores.has(coleccion) ? contadores.get(coleccion).getAsLong() : 0;
        long id = Math.max(max, ultimo) + 1;
        contadores.addProperty(coleccion, id);
        return id;
    }

    synchronized void setCreditosOperacion(int creditos) {
        objeto("sucursal").addProperty("creditosOperacionDisponibles", creditos);
    }

    synchronized String registrosJson(String coleccion) {
        return new Gson().toJson(coleccion(coleccion));
    }
}
