package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Takes a bare int rather than employee JSON. As a primitive, a missing element binds as 0.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getClienteActualizadoById", propOrder = {
    "idCliente"
})
public class GetClienteActualizadoById {

    // Defaults to 0 if the element is absent; no range check is made here.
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
