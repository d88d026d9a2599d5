package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder fixes element order on the wire: the employee JSON comes before the cancellation JSON.
 * Reordering the fields does not matter, but reordering this list changes the serialized output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cancelaAbonoPedido", propOrder = {
    "empleadoDtoRequestJson",
    "cancelarAbonoRequestJson"
})
public class CancelaAbonoPedido {

    // Both members are opaque JSON strings; neither is validated or parsed in this class.
    protected String empleadoDtoRequestJson;
    // Must keep this exact field name, since field access makes it the XML element name listed in
    // propOrder.
    protected String cancelarAbonoRequestJson;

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
     * Gets the value of the cancelarAbonoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCancelarAbonoRequestJson() {
        return cancelarAbonoRequestJson;
    }

    /**
     * Sets the value of the cancelarAbonoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCancelarAbonoRequestJson(String value) {
        this.cancelarAbonoRequestJson = value;
    }

}
