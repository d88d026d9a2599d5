/*
 * Middle layer of the SOAP login request, holding the single login payload element that Simple XML
 * places inside the envelope body and that toString prints in nested form.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class LoginWSBody {

    @Element(name = "ws:loginByEmpleado", required = false)
    private LoginWSData data;

    @Override
    public String toString() {
        return "LoginWSBody:{" +
                "data: " + data +
                '}';
    }

    public LoginWSData getData() {
        return data;
    }

    public void setData(LoginWSData data) {
        this.data = data;
    }
}
