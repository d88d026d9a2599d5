package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder lists only two of the three fields. With field access, JAXB expects propOrder to name
 * every mapped field, so loteByEmpleado must be added to the list or marked transient before
 * binding succeeds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cancelarPedido", propOrder = {
    "empleadoDtoRequestJson",
    "cancelarPedidoRequestJson",
    "loteByEmpleado"
})
public class CancelarPedido {

    // Opaque JSON text; null passes through unchanged.
    protected String empleadoDtoRequestJson;
    // Element order follows propOrder, with this field second after the employee JSON.
    protected String cancelarPedidoRequestJson;
    // Not named in propOrder, so its binding depends on how the binder handles fields left out of
    // that list.
    protected String loteByEmpleado;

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
     * Gets the value of the cancelarPedidoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCancelarPedidoRequestJson() {
        return cancelarPedidoRequestJson;
    }

    /**
     * Sets the value of the cancelarPedidoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCancelarPedidoRequestJson(String value) {
        this.cancelarPedidoRequestJson = value;
    }

    /**
     * @return the loteByEmpleado
     */
    public String getLoteByEmpleado() {
        return loteByEmpleado;
    }

    /**
     * @param loteByEmpleado the loteByEmpleado to set
     */
    public void setLoteByEmpleado(String loteByEmpleado) {
        this.loteByEmpleado = loteByEmpleado;
    }
}
