/*
 * Payload of the used-accumulators call, holding two JSON strings as separate child elements: one
 * for the employee and one for the accumulators used, each settable on its own.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:insertaActualizaAcumuladoresUsadosByEmpleado", strict = false)
public class SetAcumuladoresUsadosData {

    /**
     * Raw JSON text; optional on read and left out of the XML when null.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * Independent of the employee JSON: setting one field never sets or checks the other.
     */
    @Element(name = "acumuladoresUsadosRequestJson", required = false)
    private String acumuladoresUsadosRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getAcumuladoresUsadosRequestJson() {
        return acumuladoresUsadosRequestJson;
    }

    public void setAcumuladoresUsadosRequestJson(String acumuladoresUsadosRequestJson) {
        this.acumuladoresUsadosRequestJson = acumuladoresUsadosRequestJson;
    }

    @Override
    public String toString() {
        // The two fields use different separators, e.g. SetAcumuladoresUsadosData: {
        // empleadoDtoRequestJson: A, acumuladoresUsadosRequestJson=B}.
        return "SetAcumuladoresUsadosData: { " +
                "empleadoDtoRequestJson: " + empleadoDtoRequestJson +
                ", acumuladoresUsadosRequestJson=" + acumuladoresUsadosRequestJson +
                '}';
    }
}
