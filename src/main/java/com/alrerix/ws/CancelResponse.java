package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para cancelResponse complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="cancelResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="return" type="{}gpWsResponse" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "cancelResponse", propOrder = {
    "_return"
})
public class CancelResponse {

    // The field is named _return because return is a Java keyword. This annotation maps it back to
    // the "return" element, and propOrder must list the Java field name, not the element name. The
    // field is null when the reply carries no return element.
    @XmlElement(name = "return")
    protected GpWsResponse _return;

    /**
     * Obtiene el valor de la propiedad return.
     * 
     * @return
     *     posible objeto es
     *     {@link GpWsResponse }
     *     
     */
    public GpWsResponse getReturn() {
        return _return;
    }

    /**
     * Define el valor de la propiedad return.
     * 
     * @param value
     *     objeto permitido es
     *     {@link GpWsResponse }
     *     
     */
    public void setReturn(GpWsResponse value) {
        this._return = value;
    }

}
