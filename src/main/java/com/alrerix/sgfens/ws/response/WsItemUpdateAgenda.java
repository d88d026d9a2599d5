/*
 * Carries the ids idAgenda, idEmpleado and idMovilAgenda of an agenda update answer. Each reads 0
 * when never set, and only getters are offered.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemUpdateAgenda).
 */
public class WsItemUpdateAgenda implements Serializable {
    private int idAgenda;
    private int idEmpleado;
    private int idMovilAgenda;

    public int getIdAgenda() {
        return idAgenda;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public int getIdMovilAgenda() {
        return idMovilAgenda;
    }
}
