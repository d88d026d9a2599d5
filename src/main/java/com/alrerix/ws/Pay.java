package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para pay complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="pay">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}gpWsRequest" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pay", propOrder = {
    "gpWsRequest"
})
public class Pay {

    // Request wrapper for the pay operation, with the same shape as Cancel. The field name must
    // match its propOrder entry. It is optional in the schema, so null is allowed, and the element
    // is then left out.
    protected GpWsRequest gpWsRequest;

    /**
     * Obtiene el valor de la propiedad gpWsRequest.
     * 
     * @return
     *     posible objeto es
     *     {@link GpWsRequest }
     *     
     */
    public GpWsRequest getGpWsRequest() {
        return gpWsRequest;
    }

    /**
     * Define el valor de la propiedad gpWsRequest.
     * 
     * @param value
     *     objeto permitido es
     *     {@link GpWsRequest }
     *     
     */
    public void setGpWsRequest(GpWsRequest value) {
        this.gpWsRequest = value;
    }

}
