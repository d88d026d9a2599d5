package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>Clase Java para gpWsResponse complex type.
 * 
 * <p>El siguiente fragmento de esquema especifica el contenido que se espera 
 * que haya en esta clase.
 * 
 * <pre>
 * &lt;complexType name="gpWsResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="aprobado" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="authCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="cardType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ccErrCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ccReturnMsg" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="cvv2Resp" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="e1" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="e2" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="e3" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="issuingBank" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="maxSev" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="operType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="orderId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="procReturnCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="procReturnMsg" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="procesado" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="status" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="text" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="timeIn" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="timeOut" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
@XmlType(name = "gpWsResponse", propOrder = {
    "aprobado",
    "authCode",
    "cardType",
    "ccErrCode",
    "ccReturnMsg",
    "cvv2Resp",
    "e1",
    "e2",
    "e3",
    "issuingBank",
    "maxSev",
    "operType",
    "orderId",
    "procReturnCode",
    "procReturnMsg",
    "procesado",
    "status",
    "text",
    "timeIn",
    "timeOut",
    "total"
})
public class GpWsResponse {

    // aprobado and procesado are primitive booleans and the only elements without minOccurs="0". A
    // fresh instance reads false for both, so false alone cannot tell a refusal from a value that
    // never arrived.
    protected boolean aprobado;
    // All remaining fields are optional strings with no parsing or checking here. Any of them may
    // be null when the service omits the element. Output order follows propOrder, not this
    // declaration order.
    protected String authCode;
    protected String cardType;
    protected String ccErrCode;
    protected String ccReturnMsg;
    protected String cvv2Resp;
    protected String e1;
    protected String e2;
    protected String e3;
    protected String issuingBank;
    protected String maxSev;
    protected String operType;
    // orderId shares its name with the card's orderId, but nothing in this class copies or
    // compares the two.
    protected String orderId;
    protected String procReturnCode;
    protected String procReturnMsg;
    protected boolean procesado;
    protected String status;
    protected String text;
    // timeIn and timeOut are plain strings. No time format is parsed or checked, so comparing them
    // needs a parse by the caller.
    protected String timeIn;
    protected String timeOut;
    // total comes back as text, like the request's total. Any rounding or currency handling
    // happens outside this class.
    protected String total;

    /**
     * Obtiene el valor de la propiedad aprobado.
     * 
     */
    public boolean isAprobado() {
        // Returns false both when the service sent false and when the element never arrived.
        return aprobado;
    }

    /**
     * Define el valor de la propiedad aprobado.
     * 
     */
    public void setAprobado(boolean value) {
        // The parameter is primitive, so null cannot be stored, and the element is always written
        // on output.
        this.aprobado = value;
    }

    /**
     * Obtiene el valor de la propiedad authCode.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getAuthCode() {
        // May be null. Nothing in this class links a non-null code to aprobado being true.
        return authCode;
    }

    /**
     * Define el valor de la propiedad authCode.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setAuthCode(String value) {
        this.authCode = value;
    }

    /**
     * Obtiene el valor de la propiedad cardType.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getCardType() {
        return cardType;
    }

    /**
     * Define el valor de la propiedad cardType.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setCardType(String value) {
        this.cardType = value;
    }

    /**
     * Obtiene el valor de la propiedad ccErrCode.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getCcErrCode() {
        return ccErrCode;
    }

    /**
     * Define el valor de la propiedad ccErrCode.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setCcErrCode(String value) {
        this.ccErrCode = value;
    }

    /**
     * Obtiene el valor de la propiedad ccReturnMsg.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getCcReturnMsg() {
        return ccReturnMsg;
    }

    /**
     * Define el valor de la propiedad ccReturnMsg.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setCcReturnMsg(String value) {
        this.ccReturnMsg = value;
    }

    /**
     * Obtiene el valor de la propiedad cvv2Resp.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getCvv2Resp() {
        return cvv2Resp;
    }

    /**
     * Define el valor de la propiedad cvv2Resp.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setCvv2Resp(String value) {
        this.cvv2Resp = value;
    }

    /**
     * Obtiene el valor de la propiedad e1.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getE1() {
        return e1;
    }

    /**
     * Define el valor de la propiedad e1.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setE1(String value) {
        this.e1 = value;
    }

    /**
     * Obtiene el valor de la propiedad e2.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getE2() {
        return e2;
    }

    /**
     * Define el valor de la propiedad e2.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setE2(String value) {
        this.e2 = value;
    }

    /**
     * Obtiene el valor de la propiedad e3.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getE3() {
        return e3;
    }

    /**
     * Define el valor de la propiedad e3.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setE3(String value) {
        this.e3 = value;
    }

    /**
     * Obtiene el valor de la propiedad issuingBank.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getIssuingBank() {
        return issuingBank;
    }

    /**
     * Define el valor de la propiedad issuingBank.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setIssuingBank(String value) {
        this.issuingBank = value;
    }

    /**
     * Obtiene el valor de la propiedad maxSev.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getMaxSev() {
        return maxSev;
    }

    /**
     * Define el valor de la propiedad maxSev.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setMaxSev(String value) {
        this.maxSev = value;
    }

    /**
     * Obtiene el valor de la propiedad operType.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getOperType() {
        return operType;
    }

    /**
     * Define el valor de la propiedad operType.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setOperType(String value) {
        this.operType = value;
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
     * Obtiene el valor de la propiedad procReturnCode.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getProcReturnCode() {
        // Returned unchanged; no code value is interpreted in this class.
        return procReturnCode;
    }

    /**
     * Define el valor de la propiedad procReturnCode.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setProcReturnCode(String value) {
        this.procReturnCode = value;
    }

    /**
     * Obtiene el valor de la propiedad procReturnMsg.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getProcReturnMsg() {
        return procReturnMsg;
    }

    /**
     * Define el valor de la propiedad procReturnMsg.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setProcReturnMsg(String value) {
        this.procReturnMsg = value;
    }

    /**
     * Obtiene el valor de la propiedad procesado.
     * 
     */
    public boolean isProcesado() {
        // Same default as aprobado: false until the service sends true.
        return procesado;
    }

    /**
     * Define el valor de la propiedad procesado.
     * 
     */
    public void setProcesado(boolean value) {
        // Always written on output, since a primitive is never absent.
        this.procesado = value;
    }

    /**
     * Obtiene el valor de la propiedad status.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getStatus() {
        // status is a free string; no set of allowed values is enforced here.
        return status;
    }

    /**
     * Define el valor de la propiedad status.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Obtiene el valor de la propiedad text.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Define el valor de la propiedad text.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Obtiene el valor de la propiedad timeIn.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getTimeIn() {
        return timeIn;
    }

    /**
     * Define el valor de la propiedad timeIn.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setTimeIn(String value) {
        this.timeIn = value;
    }

    /**
     * Obtiene el valor de la propiedad timeOut.
     * 
     * @return
     *     posible objeto es
     *     {@link String }
     *     
     */
    public String getTimeOut() {
        return timeOut;
    }

    /**
     * Define el valor de la propiedad timeOut.
     * 
     * @param value
     *     objeto permitido es
     *     {@link String }
     *     
     */
    public void setTimeOut(String value) {
        this.timeOut = value;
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
        // Returned as received. Callers that need a number must parse it and handle null.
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
