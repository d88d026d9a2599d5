/*
 * Request wrapper for insertaPorcentajeRuta holding an employee payload and a
 * crearPorcentajeRutaRequestJSON payload, both plain strings written in propOrder sequence.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaPorcentajeRuta", propOrder = {"empleadoDtoRequestJson", "crearPorcentajeRutaRequestJSON"})
public class InsertaPorcentajeRuta {

    private String empleadoDtoRequestJson;

    // This name differs from the operation name, and under FIELD access the element is named after
    // the field, so propOrder must change with any rename.
    private String crearPorcentajeRutaRequestJSON;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCrearPorcentajeRutaRequestJSON() {
        return crearPorcentajeRutaRequestJSON;
    }

    public void setCrearPorcentajeRutaRequestJSON(String crearPorcentajeRutaRequestJSON) {
        this.crearPorcentajeRutaRequestJSON = crearPorcentajeRutaRequestJSON;
    }
}
