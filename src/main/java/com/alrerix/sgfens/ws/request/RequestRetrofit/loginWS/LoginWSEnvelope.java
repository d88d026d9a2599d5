/*
 * Outer SOAP envelope for the login call: it declares the soap and ws prefixes used by the nested
 * element names and holds one body, which holds the payload.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

/**
 * With no strict=false here, this root keeps Simple XML's default strict mode on read.
 */
@Root(name = "soap:Envelope")
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "soap"),
        @Namespace(reference = "http://ws.sgfens.alrerix.com/", prefix = "ws")
})

public class LoginWSEnvelope {

    @Element(name = "soap:Body", required = false)
    private LoginWSBody body;


    @Override
    public String toString() {
        // The output nests the inner texts, e.g. LoginWSEnvelope{body:LoginWSBody:{data:
        // loginByEmpleado:{data:X}}}.
        return "LoginWSEnvelope{" +
                "body:" + body +
                 '}'; }

    public LoginWSBody getBody() {
        return body;
    }

    public void setBody(LoginWSBody body) {
        this.body = body;
    }
}
