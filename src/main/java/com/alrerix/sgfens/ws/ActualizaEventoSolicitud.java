package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * With field access the binder reads and writes the field directly, so the element name comes from
 * the field, not the getter. The XML type name and propOrder must match the service schema or
 * calls fail to bind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actualizaEventoSolicitud", propOrder = {
    "empleadoDtoRequestJson"
})
public class ActualizaEventoSolicitud {

    // Carried as raw JSON text; nothing here parses or checks it, so null or malformed content
    // passes through untouched.
    protected String empleadoDtoRequestJson;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

}
