/*
 * Holds the mensajesEstatusEnviarNuevo payload as the SOAP body inside
 * MensajesEstatusEnviarNuevoEnvelope. The payload is accessed through getRetrofitData and
 * setRetrofitData.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict is false, so reading XML that has extra elements under this body ignores them instead of
 * failing.
 */
@Root(name = "soap:Body", strict = false)
public class MensajesEstatusEnviarNuevoBody {

    @Element(name = "ws:mensajesEstatusEnviarNuevo", required = false)
    private MensajesEstatusEnviarNuevoData data;

    public MensajesEstatusEnviarNuevoData getRetrofitData() {
        return data;
    }

    public void setRetrofitData(MensajesEstatusEnviarNuevoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RetrofitBody{" +
                "retrofitServiceTest=" + data +
                '}';
    }
}
