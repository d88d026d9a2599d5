package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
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
 *         &lt;element name="return" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertPedidoIncidenteResponse", propOrder = {
    "_return"
})
public class InsertPedidoIncidenteResponse {

    // The field is named _return because return is a Java keyword. The annotation maps it to the
    // element return, and propOrder refers to _return.
    @XmlElement(name = "return")
    private String _return;

    /**
     * Obtiene el valor de la propiedad return.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getReturn() {
        // Returns null when the response had no return element.
        return _return;
    }

    /**
     * Define el valor de la propiedad return.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setReturn(String value) {
        // Null omits the return element when the message is written.
        this._return = value;
    }

}
