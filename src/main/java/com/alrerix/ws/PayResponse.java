package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para payResponse complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="payResponse">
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
@XmlType(name = "payResponse", propOrder = {
    "_return"
})
public class PayResponse {

    // Named _return since return is a Java keyword. The annotation restores the element name,
    // while propOrder lists the Java name. The field is null when the reply has no return element.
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
