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
 *         &lt;element name="registroProveedorProductoDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertProveedorProducto", propOrder = {
    "empleadoDtoRequestJson",
    "registroProveedorProductoDtoRequestJson"
})
public class InsertProveedorProducto {

    // Element order comes from propOrder, with empleadoDtoRequestJson first. With field access,
    // the field names are the element names and must match the propOrder entries.
    private String empleadoDtoRequestJson;
    private String registroProveedorProductoDtoRequestJson;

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
        // The value is stored as given, with no JSON check.
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    // Returns null when the element was absent.
    public String getRegistroProveedorProductoDtoRequestJson() {
        return registroProveedorProductoDtoRequestJson;
    }

    // Null omits the optional element when the message is written.
    public void setRegistroProveedorProductoDtoRequestJson(String registroProveedorProductoDtoRequestJson) {
        this.registroProveedorProductoDtoRequestJson = registroProveedorProductoDtoRequestJson;
    }

}
