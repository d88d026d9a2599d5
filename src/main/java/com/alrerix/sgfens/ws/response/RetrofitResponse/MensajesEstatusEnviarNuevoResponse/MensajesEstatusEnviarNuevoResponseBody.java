/*
 * Maps the Body of the mensajesEstatusEnviarNuevo SOAP reply into one object that exposes its
 * parsed response element through getRetrofitResponseData.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEstatusEnviarNuevoResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class MensajesEstatusEnviarNuevoResponseBody {

    // Optional: a Body without this element yields an instance whose retrofitResponseData is null,
    // so callers must check before unwrapping.
    @Element(name = "mensajesEstatusEnviarNuevoResponse", required = false)
    @Namespace(prefix = "ns2")
    private MensajesEstatusEnviarNuevoResponseData retrofitResponseData;

    public MensajesEstatusEnviarNuevoResponseBody() {

    }

    public MensajesEstatusEnviarNuevoResponseData getRetrofitResponseData() {
        return retrofitResponseData;
    }

    public void setRetrofitResponseData(MensajesEstatusEnviarNuevoResponseData retrofitResponseData) {
        this.retrofitResponseData = retrofitResponseData;
    }

    @Override
    public String toString() {
        // The label matches the other message body classes rather than this class's own name.
        return "RetrofitResponseBody{" +
                "retrofitResponseData=" + retrofitResponseData +
                '}';
    }
}
