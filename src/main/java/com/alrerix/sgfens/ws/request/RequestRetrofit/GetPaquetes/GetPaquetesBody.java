/*
 * SOAP body for the package-catalog request. It holds one getCatalogoPaquetesByEmpleado element
 * between the envelope and the parameter data.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetPaquetesBody {
    /**
     * Because the root has strict=false, unknown siblings are skipped on read. A null value omits
     * this element on write.
     */
    @Element(name = "ws:getCatalogoPaquetesByEmpleado", required = false)
    private GetPaquetesData data;

    public GetPaquetesData getData() {
        return data;
    }

    public void setData(GetPaquetesData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetPaquetesBody:{" +
                "data:" + data +
                '}';
    }
}
