package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * All three fields appear in propOrder, so loteByEmpleado is sent as the third element. Adding a
 * field requires adding it to this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "creaPedidoByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "crearPedidoRequestJson",
    "loteByEmpleado"
})
public class CreaPedidoByEmpleado {

    // Raw JSON strings; this class neither parses nor validates them, so empty or null values
    // reach the service as they are.
    protected String empleadoDtoRequestJson;
    protected String crearPedidoRequestJson;
    // Third in wire order. Its name must stay aligned with the propOrder entry because field
    // access derives the element name from it.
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
     * Gets the value of the crearPedidoRequestJson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCrearPedidoRequestJson() {
        return crearPedidoRequestJson;
    }

    /**
     * Sets the value of the crearPedidoRequestJson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCrearPedidoRequestJson(String value) {
        this.crearPedidoRequestJson = value;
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
