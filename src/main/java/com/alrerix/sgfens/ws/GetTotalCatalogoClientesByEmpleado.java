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
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTotalCatalogoClientesByEmpleado", propOrder = {
    "empleadoDtoRequestJson"
})
public class GetTotalCatalogoClientesByEmpleado {

    // With field access, this field's name is the element name and must match the propOrder entry.
    // A null value leaves the optional element out of the message. The content is JSON text
    // carried as a plain string and is not parsed here.
    private String empleadoDtoRequestJson;

    /**
     * Obtiene el valor de la propiedad empleadoDtoRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        // Returns null when the element was absent from the message.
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
        // The value is stored as given, with no JSON check.
        this.empleadoDtoRequestJson = value;
    }

}
