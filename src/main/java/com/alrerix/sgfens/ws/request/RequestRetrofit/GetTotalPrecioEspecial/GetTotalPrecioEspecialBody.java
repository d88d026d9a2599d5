/*
 * Holds the soap:Body for the getTotalPrecioEspecial request. It links the envelope to the data
 * element, which carries the employee JSON and the client id.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 *     <soap:Body>
        <ws:getTotalPrecioEspecial>
        <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
        <idCliente>2349</idCliente>
        </ws:getTotalPrecioEspecial>
        </soap:Body>

 * </code></pre>
 */
@Root(name = "soap:Body", strict = false)
public class GetTotalPrecioEspecialBody {

    /**
     * A null data field drops the operation element, so the body is written empty.
     */
    @Element(name = "ws:getTotalPrecioEspecial", required = false)
    private GetTotalPrecioEspecialData data;

    public GetTotalPrecioEspecialData getData() {
        return data;
    }

    public void setData(GetTotalPrecioEspecialData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetTotalPrecioEspecialBody:{" + "data:" + data + "}";
    }
}
