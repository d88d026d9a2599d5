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
 *         &lt;element name="historialPromocionClienteDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertHistorialPromocionCliente", propOrder = {
    "historialPromocionClienteDtoRequestJson"
})
public class InsertHistorialPromocionCliente {

    // With field access, this field's name is the element name and must match propOrder. Null
    // omits the optional element.
    protected String historialPromocionClienteDtoRequestJson;

    /**
     * Obtiene el valor de la propiedad
     * historialPromocionClienteDtoRequestJson.
     *
     * @return possible object is {@link String }
     *
     */
    public String getHistorialPromocionClienteDtoRequestJson() {
        // Returns null when the element was absent from the message.
        return historialPromocionClienteDtoRequestJson;
    }

    /**
     * Define el valor de la propiedad
     * historialPromocionClienteDtoRequestJson.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setHistorialPromocionClienteDtoRequestJson(String value) {
        // The string is stored as given. Its JSON content is not checked here.
        this.historialPromocionClienteDtoRequestJson = value;
    }

}
