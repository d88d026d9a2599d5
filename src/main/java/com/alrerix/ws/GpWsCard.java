package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para gpWsCard complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="gpWsCard">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="cvv2Val" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="expires" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="number" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="orderId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="originalTransType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="total" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gpWsCard", propOrder = {
    "cvv2Val",
    "expires",
    "number",
    "orderId",
    "originalTransType",
    "total"
})
public class GpWsCard {

    // All six fields are optional strings in the schema, and none is checked here. Any of them may
    // be null and is then left out of the XML. They are written in propOrder order, so renaming a
    // field means renaming its propOrder entry too.
    protected String cvv2Val;
    // Expiry, number and security code are held as plain text. Their format is whatever the
    // service accepts.
    protected String expires;
    protected String number;
    // orderId also appears in GpWsResponse, but nothing in these classes ties the two values
    // together.
    protected String orderId;
    protected String originalTransType;
    // total is a string, not a number. Any amount formatting, such as the decimal separator or the
    // number of decimals, is left to the caller.
    protected String total;

    /**
     * Obtiene el valor de la propiedad cvv2Val.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getCvv2Val() {
        return cvv2Val;
    }

    /**
     * Define el valor de la propiedad cvv2Val.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setCvv2Val(String value) {
        this.cvv2Val = value;
    }

    /**
     * Obtiene el valor de la propiedad expires.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getExpires() {
        return expires;
    }

    /**
     * Define el valor de la propiedad expires.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setExpires(String value) {
        this.expires = value;
    }

    /**
     * Obtiene el valor de la propiedad number.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getNumber() {
        return number;
    }

    /**
     * Define el valor de la propiedad number.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setNumber(String value) {
        this.number = value;
    }

    /**
     * Obtiene el valor de la propiedad orderId.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Define el valor de la propiedad orderId.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setOrderId(String value) {
        this.orderId = value;
    }

    /**
     * Obtiene el valor de la propiedad originalTransType.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getOriginalTransType() {
        return originalTransType;
    }

    /**
     * Define el valor de la propiedad originalTransType.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setOriginalTransType(String value) {
        this.originalTransType = value;
    }

    /**
     * Obtiene el valor de la propiedad total.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getTotal() {
        return total;
    }

    /**
     * Define el valor de la propiedad total.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setTotal(String value) {
        this.total = value;
    }

}
