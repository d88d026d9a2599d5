package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the employee JSON first and the invoice request JSON second. Field names must
 * stay equal to these entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "crearFacturaDePedido", propOrder = {
    "empleadoDtoRequestJson",
    "crearFacturaDePedidoRequestJson"
})
public class CrearFacturaDePedido {

    // Strings carry JSON verbatim; no validation occurs here.
    protected String empleadoDtoRequestJson;
    protected String crearFacturaDePedidoRequestJson;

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
     * Gets the value of the crearFacturaDePedidoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCrearFacturaDePedidoRequestJson() {
        return crearFacturaDePedidoRequestJson;
    }

    /**
     * Sets the value of the crearFacturaDePedidoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCrearFacturaDePedidoRequestJson(String value) {
        this.crearFacturaDePedidoRequestJson = value;
    }

}
