package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the wire order: the JSON string first, then the two limits.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getFormulariosEvento", propOrder = {
    "empleadoDtoRequestJson",
    "limMin",
    "limMax"
})
public class GetFormulariosEvento {

    protected String empleadoDtoRequestJson;
    // Primitive int, so an unset limit is sent as 0 rather than omitted. Nothing here checks that
    // limMin is no greater than limMax.
    protected int limMin;
    // Also defaults to 0 when unset, so both limits must be set explicitly for a non-empty range.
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
