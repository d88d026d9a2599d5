package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * The ints are bound as elements after the JSON, in propOrder order. Because they are primitives,
 * a missing element leaves 0, not null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getCatalogoClientesByEmpleadoWithLimits", propOrder = {
   "empleadoDtoRequestJson",
   "limMin",
   "limMax"
})
public class GetCatalogoClientesByEmpleadoWithLimits {

    // Raw JSON; unchecked here.
    protected String empleadoDtoRequestJson;
    // Defaults to 0 when absent. Nothing here enforces limMin <= limMax or rejects negative
    // values.
    protected int limMin;
    protected int limMax;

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
     * @return the limMin
     */
    public int getLimMin() {
        return limMin;
    }

    /**
     * @param limMin the limMin to set
     */
    public void setLimMin(int limMin) {
        this.limMin = limMin;
    }

    /**
     * @return the limMax
     */
    public int getLimMax() {
        return limMax;
    }

    /**
     * @param limMax the limMax to set
     */
    public void setLimMax(int limMax) {
        this.limMax = limMax;
    }
}
