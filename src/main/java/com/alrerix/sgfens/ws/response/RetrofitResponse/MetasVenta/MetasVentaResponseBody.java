/*
 * Maps the XML Body element, via Simple XML, onto a holder whose one field carries the
 * getMetasVentaResponse payload. Callers read that payload through the getter once deserialization
 * is done.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MetasVenta;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class MetasVentaResponseBody {

    // This child is optional: when getMetasVentaResponse is missing, parsing still succeeds and
    // the field stays null, so callers must null-check the getter.
    @Element(name = "getMetasVentaResponse", required = false)
    @Namespace(prefix = "ns2")
    private MetasVentaResponseData retrofitResponseData;

    public MetasVentaResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(MetasVentaResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    @Override
    public String toString() {
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
