/*
 * SOAP body of the paged special-price request. It holds one getPrecioEspecialWithLimits element
 * between the envelope and the parameter data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetPrecioEspecialWithLimitsBody {

    /**
     * A null value omits the element on write. strict=false lets the body ignore unknown children
     * on read.
     */
    @Element(name = "ws:getPrecioEspecialWithLimits", required = false)
    private GetPrecioEspecialWithLimitsData data;

    public GetPrecioEspecialWithLimitsData getData() {
        return data;
    }

    public void setData(GetPrecioEspecialWithLimitsData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPrecioEspecialWithLimitsBody:{" +
                "data:" + data +
                '}';
    }
}
