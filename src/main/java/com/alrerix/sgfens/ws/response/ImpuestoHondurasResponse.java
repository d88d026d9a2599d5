/*
 * Holds one tax line from a service answer: a name and its total.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ImpuestoHondurasResponse).
 */
public class ImpuestoHondurasResponse implements Serializable {
    private String nombre;
    /**
     * Typed double despite the Str in its name, so it holds a number and not text.
     */
    private double totalStr;

    public String getNombre() {
        return nombre;
    }

    public double getTotalStr() {
        return totalStr;
    }
}
