/*
 * Top-level SOAP envelope for the form-list request; it owns the body, which owns the data, and
 * the root declares the soap and ws prefixes that those nested element names rely on.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "soap", reference = "http://schemas.xmlsoap.org/soap/envelope/"),
        @Namespace(prefix = "ws", reference = "http://ws.sgfens.alrerix.com/")
})
@Root(name = "soap:Envelope")
public class GetFormulariosEnvelope {

    // Without a body the envelope is written empty.
    @Element(name = "soap:Body", required = false)
    private GetFormulariosBody body;

    public GetFormulariosBody getBody() {
        return body;
    }

    public void setBody(GetFormulariosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetFormulariosEnvelope:{" +
                "body:" + body +
                "}";
    }
}
