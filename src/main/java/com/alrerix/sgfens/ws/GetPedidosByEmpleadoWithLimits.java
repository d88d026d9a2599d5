package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder fixes all four elements in order: employee JSON, query JSON, then the lower and upper
 * limits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPedidosByEmpleadoWithLimits", propOrder = {
    "empleadoDtoRequestJson",
    "consultaPedidosRequestJson",
    "limMin",
    "limMax"
})
public class GetPedidosByEmpleadoWithLimits {

    // Employee data as JSON text, passed through unparsed.
    protected String empleadoDtoRequestJson;
    // Query filter as a JSON string; null is stored as is.
    protected String consultaPedidosRequestJson;
    // Primitive int, so an unset lower limit is sent as 0. Nothing here enforces limMin <= limMax.
    protected int limMin;
    // Also defaults to 0 when unset; leaving both unset sends limMin=0 and limMax=0.
    protected int limMax;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    /**
     * Gets the value of the consultaPedidosRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConsultaPedidosRequestJson() {
        return consultaPedidosRequestJson;
    }

    /**
     * Sets the value of the consultaPedidosRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setConsultaPedidosRequestJson(String value) {
        this.consultaPedidosRequestJson = value;
    }

    /**
     * Gets the value of the limMin property.
     *
     */
    public int getLimMin() {
        return limMin;
    }

    /**
     * Sets the value of the limMin property.
     *
     */
    public void setLimMin(int value) {
        this.limMin = value;
    }

    /**
     * Gets the value of the limMax property.
     *
     */
    public int getLimMax() {
        return limMax;
    }

    /**
     * Sets the value of the limMax property.
     *
     */
    public void setLimMax(int value) {
        this.limMax = value;
    }

}
