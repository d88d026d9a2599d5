/*
 * Adds one int total to the WSResponse error fields; it stays 0 when absent.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (TotalPrecioEspecial).
 */
public class TotalPrecioEspecial extends WSResponse implements Serializable {
    private int total;

    public int getTotal() {
        return total;
    }
}
