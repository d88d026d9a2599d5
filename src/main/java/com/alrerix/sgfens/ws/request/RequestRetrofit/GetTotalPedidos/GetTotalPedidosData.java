/*
 * Models the getTotalPedidosByEmpleado element, which carries two JSON strings: a query object and
 * the employee credentials. The fields are declared with the query first, in the same order the
 * sample shows for the child elements.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>

 <ws:getTotalPedidosByEmpleado>
 <consultaPedidosRequestJson>{"exclusionPendientes": 1,"fecha": "2017-02-01 23:59:59","origenDatos": 2}</consultaPedidosRequestJson>
 <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
 </ws:getTotalPedidosByEmpleado>

 * </code></pre>
 */
@Root(name = "ws:getTotalPedidosByEmpleado", strict = false)
public class GetTotalPedidosData {

    /**
     * Holds a JSON query whose sample keys are exclusionPendientes, fecha and origenDatos. It is
     * sent as element text without any validation.
     */
    @Element(name = "consultaPedidosRequestJson", required = false)
    private String consultaPedidosRequestJson;

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getConsultaPedidosRequestJson() {
        return consultaPedidosRequestJson;
    }

    public void setConsultaPedidosRequestJson(String consultaPedidosRequestJson) {
        this.consultaPedidosRequestJson = consultaPedidosRequestJson;
    }

    @Override
    public String toString() {
        // Prints the employee JSON before the query JSON, which is the reverse of the field order.
        return "GetTotalPedidosData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson + ", " +
                "consultaPedidosRequestJson:" + consultaPedidosRequestJson +
                "}";
    }
}
