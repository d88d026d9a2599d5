/*
 * Part of the stand-in for the sgfens SOAP server (see SgfensServer): the arguments of one SOAP
 * operation, the child elements of the operation element, by local name and by position.
 */
package com.alrerix.stub.sgfens;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Argumentos {

    private final Map<String, String> porNombre;
    private final List<String> enOrden;

    Argumentos(Map<String, String> porNombre) {
        this.porNombre = porNombre;
        this.enOrden = new ArrayList<>(porNombre.values());
    }

    /** The first argument present under one of the names (names differ in case between callers). */
    String texto(String... nombres) {
        for (String n : nombres) {
            for (Map.Entry<String, String> e : porNombre.entrySet()) {
                if (e.getKey().equalsIgnoreCase(n)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** The argument at a position, for a port client that names its parameters arg0, arg1... */
    String posicion(int i) {
        return i < enOrden.size() ? enOrden.get(i) : null;
    }

    String textoOPosicion(int i, String... nombres) {
        String t = texto(nombres);
        if (t == null) {
            t = texto("arg" + i);
        }
        return t != null ? t : posicion(i);
    }

    int entero(int i, int porDefecto, String... nombres) {
        String t = textoOPosicion(i, nombres);
        try {
            return t == null || t.trim().isEmpty() ? porDefecto : (int) Double.parseDouble(t.trim());
        } catch (NumberFormatException e) {
            return porDefecto;
        }
    }
}
