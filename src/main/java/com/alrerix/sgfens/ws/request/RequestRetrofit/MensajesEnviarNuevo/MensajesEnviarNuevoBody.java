/*
 * Holds the mensajesEnviarNuevo payload as the SOAP body inside MensajesEnviarNuevoEnvelope. The
 * payload is reached through getRetrofitData and setRetrofitData.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class MensajesEnviarNuevoBody {

    /**
     * If no payload is set, the body is written empty, because required is false.
     */
    @Element(name = "ws:mensajesEnviarNuevo", required = false)
    private MensajesEnviarNuevoData data;

    public MensajesEnviarNuevoData getRetrofitData() {
        return data;
    }

    public void setRetrofitData(MensajesEnviarNuevoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RetrofitBody{" +
                "retrofitServiceTest=" + data +
                '}';
    }
}
