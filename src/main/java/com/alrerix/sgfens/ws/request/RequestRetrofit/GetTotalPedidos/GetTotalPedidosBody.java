/*
 * Wraps the getTotalPedidosByEmpleado operation in the SOAP body. The envelope nests this class,
 * and this class nests the data class that holds both JSON parameters.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 *     <soap:Body>
        <ws:getTotalPedidosByEmpleado>
            <consultaPedidosRequestJson>{"exclusionPendientes": 1,"fecha": "2017-02-01 23:59:59","origenDatos": 2}</consultaPedidosRequestJson>
            <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
        </ws:getTotalPedidosByEmpleado>
      </soap:Body>
 *
 * </code></pre>
 */
@Root(name = "soap:Body", strict = false)
public class GetTotalPedidosBody {

    /**
     * This field is optional on both write and read. When the element is absent, getData returns
     * null, so callers must check before reading the JSON fields.
     */
    @Element(name = "ws:getTotalPedidosByEmpleado", required = false)
    private GetTotalPedidosData data;

    public GetTotalPedidosData getData() {
        return data;
    }

    public void setData(GetTotalPedidosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Concatenation turns a null data object into the text null instead of throwing.
        return "GetTotalPedidosBody:{" +
                "data:" + data +
                "}";
    }
}
