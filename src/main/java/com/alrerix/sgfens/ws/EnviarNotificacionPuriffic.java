package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Unlike its neighbours, this wrapper carries no employee JSON, only a single order JSON string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "enviarNotificacionPuriffic", propOrder = {
    "creaPedidoByEmpleadoJson"
})
public class EnviarNotificacionPuriffic {

    // Opaque JSON passed through; nothing here checks it.
    protected String creaPedidoByEmpleadoJson;

    /**
     * Gets the value of the creaPedidoByEmpleadoJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreaPedidoByEmpleadoJson() {
        return creaPedidoByEmpleadoJson;
    }

    /**
     * Sets the value of the creaPedidoByEmpleadoJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreaPedidoByEmpleadoJson(String value) {
        this.creaPedidoByEmpleadoJson = value;
    }

}
