/*
 * Forms the outer SOAP envelope for the getCatUsoCfdi request. It holds one GetUsoCfdiBody, which
 * in turn holds GetUsoCfdiData.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * The soap and ws prefixes are declared once on this root, so the prefixed names in the nested
 * classes resolve against them. Unlike those classes, strict keeps its default here, so reading
 * XML with unexpected elements into this class fails.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
public class GetUsoCfdiEnvelope {

    @Element(name = "soap:Body", required = false)
    private GetUsoCfdiBody body;

    public GetUsoCfdiBody getBody() {
        return body;
    }

    public void setBody(GetUsoCfdiBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetUsoCfdiEnvelope{" +
                "body=" + body +
                '}';
    }
}
