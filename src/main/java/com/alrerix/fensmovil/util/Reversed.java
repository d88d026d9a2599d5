/*
 * Returns a reversed copy of a list, leaving the input untouched; null becomes an empty list.
 */
package com.alrerix.fensmovil.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recorridos en orden inverso.
 */
public class Reversed {

    /** Copia de la lista en orden inverso; una lista nula da una lista vacia. */
    public static <T> List<T> reversed(List<T> lista) {
        List<T> copia = lista == null ? new ArrayList<T>() : new ArrayList<T>(lista);
        Collections.reverse(copia);
        return copia;
    }
}
