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
 *         &lt;element name="registroVisitaDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertRegistroVisitaCliente", propOrder = {
    "registroVisitaDtoRequestJson"
})
public class InsertRegistroVisitaCliente {

    // With field access, this field's name is the element name and must match propOrder. Null
    // omits the optional element.
    private String registroVisitaDtoRequestJson;

    /**
     * Obtiene el valor de la propiedad registroVisitaDtoRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getRegistroVisitaDtoRequestJson() {
        // Returns null when the element was absent from the message.
        return registroVisitaDtoRequestJson;
    }

    /**
     * Define el valor de la propiedad registroVisitaDtoRequestJson.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setRegistroVisitaDtoRequestJson(String value) {
        // The JSON text is stored as given, with no parsing.
        this.registroVisitaDtoRequestJson = value;
    }

}
