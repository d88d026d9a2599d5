/*
 * SOAP body for the getClienteActualizadoById request, holding one optional GetClienteIdData under
 * that ws-prefixed element. Reading is non-strict, so extra children are ignored.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetClienteIdBody {

    /**
     * A null data leaves the body element empty when written.
     */
    @Element(name = "ws:getClienteActualizadoById", required = false)
    private GetClienteIdData data;

    public GetClienteIdData getData() {
        return data;
    }

    public void setData(GetClienteIdData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "GetClienteIdBody:{" +
                "data:" + data +
                '}';
    }
}
