/*
 * The innermost part of the SOAP request: two string elements, each holding text that is already
 * JSON. The XML writer escapes characters such as & and < inside that text.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Arguments of actualizaUbicacionEmpleado: the employee and the location, each as one JSON text.
 */
@Root(name = "ws:actualizaUbicacionEmpleado", strict = false)
public class ActualizaUbicacionEmpleadoData {

    /**
     * The element names are what the service reads, so renaming them changes the request the
     * service receives.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * Null unless set. With required = false, a null value is left out rather than failing.
     */
    @Element(name = "ubicacionDtoRequestJson", required = false)
    private String ubicacionDtoRequestJson;

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public void setUbicacionDtoRequestJson(String ubicacionDtoRequestJson) {
        this.ubicacionDtoRequestJson = ubicacionDtoRequestJson;
    }

    @Override
    public String toString() {
        return "actualizaUbicacionEmpleado:{empleado:" + empleadoDtoRequestJson
                + ", ubicacion:" + ubicacionDtoRequestJson + '}';
    }
}
