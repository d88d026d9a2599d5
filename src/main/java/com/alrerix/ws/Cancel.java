package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para cancel complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="cancel">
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
@XmlType(name = "cancel", propOrder = {
    "gpWsRequest"
})
public class Cancel {

    // Request wrapper for the cancel operation. The field name must stay equal to its propOrder
    // entry. The schema marks the element minOccurs="0", so it may be null after unmarshalling,
    // and it is then left out on output.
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
