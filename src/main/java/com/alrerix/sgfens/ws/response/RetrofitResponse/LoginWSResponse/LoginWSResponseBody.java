/*
 * Maps the Body of the loginByEmpleado SOAP reply, so a Simple XML read returns one object whose
 * getDataResponse holds the parsed payload.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.LoginWSResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class LoginWSResponseBody {
    // With required=false, a reply without this element still parses and leaves dataResponse null
    // for the caller to check.
    @Element(name = "loginByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private LoginWSResponseData dataResponse;

    public LoginWSResponseBody() {

    }

    public LoginWSResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(LoginWSResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    @Override
    public String toString() {
        return "LoginWSResponseBody:{" +
                "dataResponse:" + dataResponse +
                '}';
    }
}
