/*
 * Null-tolerant text helpers for fixed-width output: getValidString turns null into "",
 * getExactString pads or truncates to a fixed column width, and quitarAcentos strips diacritics.
 */
package com.alrerix.fensmovil.util;

import java.text.Normalizer;

/**
 * Textos seguros para mostrar, imprimir y enviar.
 */
public class StringManage {

    /** Relleno a la izquierda: el texto queda alineado a la derecha. */
    private static final int RELLENO_IZQUIERDA = 1;
    /** Relleno a la derecha: el texto queda alineado a la izquierda. */
    private static final int RELLENO_DERECHA = 2;

    /** Devuelve "" para null y el texto del valor en otro caso. */
    public static String getValidString(Object valor) {
        return valor == null ? "" : valor.toString();
    }

    /**
     * Ajusta el texto a exactamente longitud caracteres: si sobra se corta por la derecha, si
     * falta se rellena con relleno, a la izquierda (lado 1) o a la derecha (lado 2).
     * Ejemplo: ("5", 3, '0', 1) da "005"; ("AB", 4, ' ', 2) da "AB  ".
     */
    public static String getExactString(String texto, int longitud, char relleno, int lado) {
        String s = getValidString(texto);
        if (longitud <= 0) {
            return "";
        }
        if (s.length() >= longitud) {
            // Truncation keeps the leftmost characters whichever side lado names: ("12345", 3,
            // '0', 1) gives "123".
            return s.substring(0, longitud);
        }
        StringBuilder pad = new StringBuilder();
        for (int i = s.length(); i < longitud; i++) {
            pad.append(relleno);
        }
        // Any lado other than 1 pads on the right, so 2 is the usual value but it is not checked.
        return lado == RELLENO_IZQUIERDA ? pad + s : s + pad;
    }

    /** Quita acentos y dieresis (la Ñ queda como N), para impresoras sin esos caracteres. */
    public static String quitarAcentos(String texto) {
        if (texto == null) {
            return null;
        }
        // NFD splits an accented letter into its base letter plus a combining mark, e.g. é into e
        // and an acute accent, and the next line removes the marks.
        String s = Normalizer.normalize(texto, Normalizer.Form.NFD);
        return s.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
}
