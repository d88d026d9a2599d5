package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (TotalPrecioEspecial).
 */
public class TotalPrecioEspecial extends WSResponse implements Serializable {
    private double total;

    public double getTotal() {
        return total;
    }
}
