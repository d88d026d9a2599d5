/*
 * Wraps one MetasVentasData as the single operation element of a SOAP body. MetasVentasEnvelope
 * holds this class, so serializing the envelope nests envelope, body and operation in that order.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class MetasVentasBody {

    /**
     * Not required, so a null value leaves the operation element out of the written body.
     */
    @Element(name = "ws:getMetasVenta", required = false)
    private MetasVentasData retrofitServiceTest;

    public MetasVentasData getRetrofitServiceTest() {
        return retrofitServiceTest;
    }

    public void setRetrofitServiceTest(MetasVentasData retrofitServiceTest) {
        this.retrofitServiceTest = retrofitServiceTest;
    }

    @Override
    public String toString() {
        return "RetrofitBody{" +
                "retrofitServiceTest=" + retrofitServiceTest +
                '}';
    }
}
