/*
 * WSResponse extended with a list of employees, read through a getter that never returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaEmpleadosResponse extends WSResponse {
    private List<WsItemEmpleado> wsItemEmpleado = null;

    public ConsultaEmpleadosResponse() {
    }

    /**
     * A null field is replaced by a new empty list stored in place, so adds persist across calls.
     */
    public List<WsItemEmpleado> getWsItemEmpleado() {
        if (wsItemEmpleado == null) {
            wsItemEmpleado = new ArrayList<>();
        }
        return wsItemEmpleado;
    }

    public void setWsItemEmpleado(List<WsItemEmpleado> wsItemEmpleado) {
        this.wsItemEmpleado = wsItemEmpleado;
    }
}
