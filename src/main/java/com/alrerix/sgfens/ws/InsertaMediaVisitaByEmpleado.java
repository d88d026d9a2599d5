/*
 * Request wrapper for insertaMediaVisitaByEmpleado holding two string payloads, bound field by
 * field and written in propOrder sequence.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaMediaVisitaByEmpleado", propOrder = {"empleadoDtoRequestJSON", "insertaMediaVisitaRequestJson"})
public class InsertaMediaVisitaByEmpleado {

    // The capitalized JSON suffix differs from the sibling request classes, and under FIELD access
    // the element name follows this exact spelling; propOrder uses the same spelling, and the two
    // must stay in step.
    private String empleadoDtoRequestJSON;

    private String insertaMediaVisitaRequestJson;

    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }

    public void setEmpleadoDtoRequestJSON(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }

    public String getInsertaMediaVisitaRequestJson() {
        return insertaMediaVisitaRequestJson;
    }

    public void setInsertaMediaVisitaRequestJson(String insertaMediaVisitaRequestJson) {
        this.insertaMediaVisitaRequestJson = insertaMediaVisitaRequestJson;
    }
}
