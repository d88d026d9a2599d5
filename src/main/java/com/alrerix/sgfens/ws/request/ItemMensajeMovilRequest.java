/*
 * One outgoing message: its text, a receiver id, a receiver type code and an int named
 * rastreadorMensaje, all set through setters only.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ItemMensajeMovilRequest).
 */
public class ItemMensajeMovilRequest implements Serializable {
    private int idEmpleadoReceptor;
    private String mensaje;
    private int rastreadorMensaje;
    /**
     * An int code whose values are not defined in this class. It is 0 if never set.
     */
    private int receptorTipo;

    public void setIdEmpleadoReceptor(int idEmpleadoReceptor) {
        this.idEmpleadoReceptor = idEmpleadoReceptor;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public void setRastreadorMensaje(int rastreadorMensaje) {
        this.rastreadorMensaje = rastreadorMensaje;
    }

    public void setReceptorTipo(int receptorTipo) {
        this.receptorTipo = receptorTipo;
    }
}
