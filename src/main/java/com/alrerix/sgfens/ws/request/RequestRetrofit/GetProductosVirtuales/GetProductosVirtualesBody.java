/*
 * Holds the SOAP body of the getProductosVirtualesByEmpleado request. The envelope class nests
 * this class as its body, and this class nests the data class that carries the employee JSON
 * string.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 *     <soap:Body>
       <ws:getProductosVirtualesByEmpleado>
        <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
       </ws:getProductosVirtualesByEmpleado>
      </soap:Body>
 *
 * </code></pre>
 */
@Root(name = "soap:Body", strict = false)
public class GetProductosVirtualesBody {

    /**
     * Null is allowed here: with required=false, the operation element is simply left out when the
     * body is written.
     */
    @Element(name = "ws:getProductosVirtualesByEmpleado", required = false)
    private GetProductosVirtualesData data;

    public GetProductosVirtualesData getData() {
        return data;
    }

    public void setData(GetProductosVirtualesData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetProductosVirtualesBody:{" + "data:" + data + "}";
    }
}
