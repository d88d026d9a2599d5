/*
 * Carries the two JSON strings for a getMediaByConcepto request. Because access is by field, the
 * XML binding reads and writes these private fields directly, in the propOrder sequence of
 * empleado then concepto; the getters and setters are for Java callers.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Pojo para realizar la consulta de getMediaByConcepto
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getMediaByConcepto", propOrder = {            
    "empleadoDtoRequestJson",
    "conceptoDtoRequestJson"
})
public class GetMediaByConcepto {
    // Each field name must match its propOrder entry, so renaming one without the other breaks the
    // binding.
    private String empleadoDtoRequestJson;
    private String conceptoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getConceptoDtoRequestJson() {
        return conceptoDtoRequestJson;
    }

    public void setConceptoDtoRequestJson(String conceptoDtoRequestJson) {
        this.conceptoDtoRequestJson = conceptoDtoRequestJson;
    }
    
    
}
