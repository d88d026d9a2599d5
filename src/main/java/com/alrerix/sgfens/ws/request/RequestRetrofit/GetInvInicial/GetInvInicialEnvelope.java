/*
 * Root of the getInventarioInicialByEmpleado SOAP request, owning the body that owns the data
 * element. Its root keeps Simple XML's strict default, so unknown children fail on read. toString
 * nests, giving for example GetInvInicialEnvelope:{body:GetInvInicialBody:{data:null}} before any
 * data is set.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial;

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
public class GetInvInicialEnvelope
{
    @Element(name = "soap:Body",required = false)
    private GetInvInicialBody body;

    public GetInvInicialBody getBody() {
        return body;
    }

    public void setBody(GetInvInicialBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetInvInicialEnvelope:{" +
                "body:" + body +
                '}';
    }
}
