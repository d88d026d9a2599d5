package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The XML type name "creaCotizacionByEmpleado" differs from the class name. The binding follows
 * the annotation, so the schema must use that name, not the class name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "creaCotizacionByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "crearCotizacionRequestJson"
})
public class CrearCotizacionByEmpleado {

    // Opaque JSON; null or malformed input is only detected wherever it is later parsed.
    protected String empleadoDtoRequestJson;
    // Second element in wire order per propOrder.
    protected String crearCotizacionRequestJson;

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

    /**
     * Gets the value of the crearCotizacionRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCrearCotizacionRequestJson() {
        return crearCotizacionRequestJson;
    }

    /**
     * Sets the value of the crearCotizacionRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCrearCotizacionRequestJson(String value) {
        this.crearCotizacionRequestJson = value;
    }

}
