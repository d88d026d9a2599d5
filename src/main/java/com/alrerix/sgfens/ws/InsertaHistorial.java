package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Request wrapper for insertaHistorial; FIELD access binds the private fields, so each field name
 * must stay equal to its propOrder entry or marshalling fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaHistorial", propOrder = {"empleadoDtoRequestJson", "insertaHistorialDtoRequestJson"})
public class InsertaHistorial {

    private String empleadoDtoRequestJson;

    // Carries the history payload as a JSON string; the binding does not parse it.
    private String insertaHistorialDtoRequestJson;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     *
     * @return possible object is {@link String }
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     *
     * @param value allowed object is {@link String }
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    /**
     * Gets the value of the insertaHistorialDtoRequestJson property.
     *
     * @return possible object is {@link String }
     */
    public String getInsertaHistorialDtoRequestJson() {
        return insertaHistorialDtoRequestJson;
    }

    /**
     * Sets the value of the insertaHistorialDtoRequestJson property.
     *
     * @param value allowed object is {@link String }
     */
    public void setInsertaHistorialDtoRequestJson(String value) {
        this.insertaHistorialDtoRequestJson = value;
    }

}
