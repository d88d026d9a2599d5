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
 *         &lt;element name="WsItemCambioFisico" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaActualizaCambiosFisicosByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "WsItemCambioFisico"
})
public class InsertaActualizaCambiosFisicosByEmpleado {

    // The capitalised field name is the exact element name WsItemCambioFisico used in propOrder
    // and the schema. Changing its case breaks the binding. The element is written after
    // empleadoDtoRequestJson.
    private String WsItemCambioFisico;
    private String empleadoDtoRequestJson;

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
     * @param empleadoDtoRequestJson allowed object is
     * {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        // The value is stored as given.
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    /**
     * Obtiene el valor de la propiedad WsItemCambioFisico.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getWsItemCambioFisico() {
        // Returns null when the element was absent.
        return WsItemCambioFisico;
    }

    /**
     * Define el valor de la propiedad WsItemCambioFisico.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setWsItemCambioFisico(String value) {
        // Null omits the optional element.
        this.WsItemCambioFisico = value;
    }

}
