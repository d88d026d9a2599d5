/*
 * Maps the Body of the mensajesEnviarNuevo SOAP reply and holds its response element as
 * retrofitResponseData, which callers fetch with getRetrofitResponseData.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class MensajesEnviarNuevoResponseBody {

    // Matched under the ns2 prefix and optional; strict=false on the root lets other Body children
    // pass unread rather than aborting the parse.
    @Element(name = "mensajesEnviarNuevoResponse", required = false)
    @Namespace(prefix = "ns2")
    private MensajesEnviarNuevoResponseData retrofitResponseData;

    public MensajesEnviarNuevoResponseBody() {

    }

    public MensajesEnviarNuevoResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(MensajesEnviarNuevoResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    // Prints retrofitResponseData=null when the element was absent.
    @Override
    public String toString() {
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
