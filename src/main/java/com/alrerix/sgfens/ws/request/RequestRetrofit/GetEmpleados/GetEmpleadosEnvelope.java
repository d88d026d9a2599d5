/*
 * Root of the getEmpleadosByEmpleado SOAP request, wrapping the body, which in turn wraps the data
 * element. Unlike the body and data classes, its root does not set strict = false, so reading
 * unknown children fails under Simple XML's default.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados;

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
public class GetEmpleadosEnvelope {

    @Element(name = "soap:Body",required = false)
    private GetEmpleadosBody body;

    public GetEmpleadosBody getBody() {
        return body;
    }

    public void setBody(GetEmpleadosBody body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // The nested toString calls give output such as
        // GetEmpleadosEnvelope:{body:GetEmpleadosBody:{data:null}} when no data has been set.
        return "GetEmpleadosEnvelope:{" +
                "body:" + body +
                '}';
    }
}
