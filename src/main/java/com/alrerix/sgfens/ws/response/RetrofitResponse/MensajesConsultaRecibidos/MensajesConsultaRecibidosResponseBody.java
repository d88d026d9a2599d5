/*
 * Maps the Body of the mensajesConsultaRecibidos SOAP reply onto one object; the framework creates
 * it through the empty constructor, then fills retrofitResponseData, which callers read with
 * getRetrofitResponseData.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class MensajesConsultaRecibidosResponseBody {

    @Element(name = "mensajesConsultaRecibidosResponse", required = false)
    @Namespace(prefix = "ns2")
    private MensajesConsultaRecibidosResponseData retrofitResponseData;

    public MensajesConsultaRecibidosResponseBody() {

    }

    public MensajesConsultaRecibidosResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(MensajesConsultaRecibidosResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    // The printed label is RetrofitResponseBody, the same text the two other message body classes
    // use, so log lines alone do not tell these replies apart.
    @Override
    public String toString() {
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
