package com.alrerix.ws;

import org.jinouts.xml.bind.JAXBElement;
import org.jinouts.xml.bind.annotation.XmlElementDecl;
import org.jinouts.xml.bind.annotation.XmlRegistry;
import org.jinouts.xml.namespace.QName;

/**
 * Esta clase contiene métodos de fábrica para cada
 * contenido Java que se encuentra en este paquete.
 * 
 * Se usa el término "construir" para crear instancias de programación.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These names must match the localName values in the RequestWrapper and ResponseWrapper
     * annotations of GpWs, in the package namespace.
     */
    private final static QName _Cancel_QNAME = new QName("http://ws.alrerix.com/", "cancel");
    private final static QName _Pay_QNAME = new QName("http://ws.alrerix.com/", "pay");
    private final static QName _PayResponse_QNAME = new QName("http://ws.alrerix.com/", "payResponse");
    private final static QName _CancelResponse_QNAME = new QName("http://ws.alrerix.com/", "cancelResponse");

    /**
     * Crea una nueva instancia de CancelResponse
     * 
     */
    public CancelResponse createCancelResponse() {
        // The no-argument factories just call the constructors. The binding uses them, and GpWs
        // reaches this class through @XmlSeeAlso.
        return new CancelResponse();
    }

    /**
     * Crea una nueva instancia de PayResponse
     * 
     */
    public PayResponse createPayResponse() {
        return new PayResponse();
    }

    /**
     * Crea una nueva instancia de Pay
     * 
     */
    public Pay createPay() {
        return new Pay();
    }

    /**
     * Crea una nueva instancia de Cancel
     * 
     */
    public Cancel createCancel() {
        return new Cancel();
    }

    /**
     * Create a new instance of GpWsRequest
     * 
     */
    public GpWsRequest createGpWsRequest() {
        // GpWsRequest, GpWsCart, GpWsCard and GpWsResponse get no element factory here, so they
        // are written only inside the wrapper elements.
        return new GpWsRequest();
    }

    /**
     * Create a new instance of GpWsCart
     * 
     */
    public GpWsCart createGpWsCart() {
        return new GpWsCart();
    }

    /**
     * Create a new instance of GpWsCard
     * 
     */
    public GpWsCard createGpWsCard() {
        return new GpWsCard();
    }

    /**
     * Crear una nueva instancia de GpWsResponse
     * 
     */
    public GpWsResponse createGpWsResponse() {
        return new GpWsResponse();
    }

    /**
     * Construye una instancia de elemento para la clase dada {@link com.alrerix.ws.Cancel }
     * {@link JAXBElement }{@code <}{@link Cancel }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.alrerix.com/", name = "cancel")
    public JAXBElement<Cancel> createCancel(Cancel value) {
        // Wraps the value as the global cancel element; the null scope marks it as not local to
        // any enclosing type. A null value still yields an element wrapper.
        return new JAXBElement<Cancel>(_Cancel_QNAME, Cancel.class, null, value);
    }

    /**
     * Construye una instancia de elemento para la clase dada {@link com.alrerix.ws.Pay }
     * {@link JAXBElement }{@code <}{@link Pay }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.alrerix.com/", name = "pay")
    public JAXBElement<Pay> createPay(Pay value) {
        return new JAXBElement<Pay>(_Pay_QNAME, Pay.class, null, value);
    }

    /**
     * Construye una instancia de elemento para la clase dada {@link com.alrerix.ws.PayResponse }
     * {@link JAXBElement }{@code <}{@link PayResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.alrerix.com/", name = "payResponse")
    public JAXBElement<PayResponse> createPayResponse(PayResponse value) {
        return new JAXBElement<PayResponse>(_PayResponse_QNAME, PayResponse.class, null, value);
    }

    /**
     * Construye una instancia de elemento para la clase dada {@link com.alrerix.ws.CancelResponse }
     * {@link JAXBElement }{@code <}{@link CancelResponse }{@code >}
     */
    @XmlElementDecl(namespace = "http://ws.alrerix.com/", name = "cancelResponse")
    public JAXBElement<CancelResponse> createCancelResponse(CancelResponse value) {
        return new JAXBElement<CancelResponse>(_CancelResponse_QNAME, CancelResponse.class, null, value);
    }

}
