/*
 * Title-cases the first character of every whitespace-separated word and copies all other
 * characters unchanged.
 */
package com.alrerix.fensmovil.util;

/**
 * Texto de nombres capturados.
 */
public class WordUtils {

    /** Pone en mayuscula la primera letra de cada palabra; el resto queda igual. */
    public static String capitalize(String texto) {
        if (texto == null || texto.isEmpty()) {
            return texto;
        }
        StringBuilder sb = new StringBuilder(texto.length());
        boolean inicio = true;
        for (int i = 0; i < texto.length(); i++) {
            char c = texto.charAt(i);
            // Any whitespace, including tabs and newlines, marks the next non-whitespace character
            // as a word start; e.g. "ana  maría" gives "Ana  María", keeping both spaces.
            if (Character.isWhitespace(c)) {
                inicio = true;
                sb.append(c);
            } else if (inicio) {
                sb.append(Character.toTitleCase(c));
                inicio = false;
            } else {
                // Later letters keep their case, so "mcDONALD" becomes "McDONALD".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
