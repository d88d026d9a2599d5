/*
 * SOAP body for the client-insert call, holding one SetClienteData as its operation element inside
 * SetClienteEnvelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class SetClienteBody {
    /**
     * Not required, so it is left out of the written body when null.
     */
    @Element(name = "ws:insertaClienteSCTByEmpleado", required = false)
    private SetClienteData data;
    public SetClienteBody() {
    }

    public SetClienteData getData() {
        return data;
    }
    public void setData(SetClienteData data) {
        this.data = data;
    }
    @Override
    public String toString(){
        return "SetClienteBody:{data:"+this.data+"}";
    }
}
