/*
 * Holds the mensajesConsultaRecibidos payload as the SOAP body inside
 * MensajesConsultaRecibidosEnvelope. Callers reach the payload through getRetrofitData and
 * setRetrofitData.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class MensajesConsultaRecibidosBody {

    /**
     * A null payload leaves the body empty, because required is false.
     */
    @Element(name = "ws:mensajesConsultaRecibidos", required = false)
    private MensajesConsultaRecibidosData data;

    public MensajesConsultaRecibidosData getRetrofitData() {
        return data;
    }

    public void setRetrofitData(MensajesConsultaRecibidosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RetrofitBody{" +
                "retrofitServiceTest=" + data +
                '}';
    }
}
