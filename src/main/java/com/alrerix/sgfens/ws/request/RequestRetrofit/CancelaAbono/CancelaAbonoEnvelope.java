/*
 * Top-level SOAP envelope for the cancelaAbonoPedido call. Serialising it writes soap:Envelope
 * wrapping CancelaAbonoBody, which wraps CancelaAbonoData, so setBody and setData must both be
 * called before sending.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * Declares the soap and ws prefixes once on the root, so nested names such as soap:Body and
 * ws:cancelaAbonoPedido are bound when the document is written.
 */
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.service.example/", prefix = "ws")
})
@Root(name="soap:Envelope")
public class CancelaAbonoEnvelope {

    // With no body set, the envelope is written empty.
    @Element(name="soap:Body", required=false)
    private CancelaAbonoBody body;

    public CancelaAbonoBody getBody() {
        return body;
    }

    public void setBody(CancelaAbonoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "CancelaAbonoEnvelope:{body:"+body+"}";
    }

}
