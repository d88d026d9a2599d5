package com.alrerix.ws;

import java.util.ArrayList;
import java.util.List;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para gpWsRequest complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="gpWsRequest">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="gpWsCard" type="{}gpWsCard" minOccurs="0"/>
 *         &lt;element name="gpWsCart" type="{}gpWsCart" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="pin" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="user" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gpWsRequest", propOrder = {
    "gpWsCard",
    "gpWsCart",
    "password",
    "pin",
    "user"
})
public class GpWsRequest {

    // Elements are written in propOrder order, and each entry must match a field name exactly.
    // user, pin and password are optional strings that may be null.
    protected GpWsCard gpWsCard;
    // nillable lets null entries in the list go out as explicit nil elements instead of being
    // dropped. An empty list writes no gpWsCart element at all.
    @XmlElement(nillable = true)
    protected List<GpWsCart> gpWsCart;
    protected String password;
    protected String pin;
    protected String user;

    /**
     * Obtiene el valor de la propiedad gpWsCard.
     * 
     * @return
     *     posible objeto es
     *     {@link GpWsCard }
     *     
     */
    public GpWsCard getGpWsCard() {
        return gpWsCard;
    }

    /**
     * Define el valor de la propiedad gpWsCard.
     * 
     * @param value
     *     objeto permitido es
     *     {@link GpWsCard }
     *     
     */
    public void setGpWsCard(GpWsCard value) {
        // Passing null leaves the gpWsCard element out of the request.
        this.gpWsCard = value;
    }

    /**
     * Gets the value of the gpWsCart property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the gpWsCart property.
     * 
     * <p>
     * Por ejemplo, para agregar un nuevo elemento, haga lo siguiente:
     * <pre>
     *    getGpWsCart().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objetos del siguiente tipo están permitidos en la lista
     * {@link GpWsCart }
     * 
     * 
     */
    public List<GpWsCart> getGpWsCart() {
        // The list is created on first access, so callers never get null. There is no setter, so
        // items are added through the returned list.
        if (gpWsCart == null) {
            gpWsCart = new ArrayList<GpWsCart>();
        }
        // The field itself is returned, not a copy, so changes made by the caller show up when the
        // request is marshalled.
        return this.gpWsCart;
    }

    /**
     * Obtiene el valor de la propiedad password.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Define el valor de la propiedad password.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Obtiene el valor de la propiedad pin.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getPin() {
        return pin;
    }

    /**
     * Define el valor de la propiedad pin.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setPin(String value) {
        this.pin = value;
    }

    /**
     * Obtiene el valor de la propiedad user.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getUser() {
        return user;
    }

    /**
     * Define el valor de la propiedad user.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setUser(String value) {
        this.user = value;
    }

}
