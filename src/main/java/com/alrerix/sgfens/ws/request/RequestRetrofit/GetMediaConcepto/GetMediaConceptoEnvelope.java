/*
 * Root of the getMediaByConcepto SOAP request. A caller fills the data's two strings, puts the
 * data in a body and the body here, and then Simple XML writes the nested soap:Envelope. The root
 * keeps the strict default, so unexpected children fail when reading.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

//namespaces se usan solo en la parte Envelope del request
@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetMediaConceptoEnvelope {

    @Element(name = "soap:Body",required = false)
    private GetMediaConceptoBody body;

    public GetMediaConceptoBody getBody() {
        return body;
    }

    public void setBody(GetMediaConceptoBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetMediaConceptoEnvelope:{" +
                "body:" + body +
                '}';
    }
}
