package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 *
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="empleadoDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="pedidoIncidenteRequestJSON" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertPedidoIncidente", propOrder = {
    "empleadoDtoRequestJson",
    "pedidoIncidenteRequestJSON"
})
public class InsertPedidoIncidente {

    // Element order comes from propOrder, with empleadoDtoRequestJson first. The upper-case JSON
    // suffix is part of the element name and must be kept exactly.
    private String empleadoDtoRequestJson;
    private String pedidoIncidenteRequestJSON;

    /**
     * Obtiene el valor de la propiedad empleadoDtoRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        // Returns null when the element was absent.
        return empleadoDtoRequestJson;
    }

    /**
     * Define el valor de la propiedad empleadoDtoRequestJson.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String value) {
        // The value is stored as given.
        this.empleadoDtoRequestJson = value;
    }

    // Returns null when the element was absent.
    public String getPedidoIncidenteRequestJSON() {
        return pedidoIncidenteRequestJSON;
    }

    // Null omits the optional element.
    public void setPedidoIncidenteRequestJSON(String pedidoIncidenteRequestJSON) {
        this.pedidoIncidenteRequestJSON = pedidoIncidenteRequestJSON;
    }

}
