package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The only wrapper here keyed by client id instead of employee JSON.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getHistorialPromocionCliente", propOrder = {
    "idCliente"
})
public class GetHistorialPromocionCliente {

    // Primitive int, so an unset id marshals as 0 and is never omitted.
    protected int idCliente;

    /**
     * Gets the value of the idCliente property.
     *
     */
    public int getIdCliente() {
        return idCliente;
    }

    /**
     * Sets the value of the idCliente property.
     *
     */
    public void setIdCliente(int value) {
        this.idCliente = value;
    }

}
