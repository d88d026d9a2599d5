/*
 * Models the getProductosVirtualesByEmpleado element. Its one child is the employee credentials
 * and module number, written verbatim as element text. The body class wraps an instance of it, and
 * the envelope wraps the body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>

 <ws:getProductosVirtualesByEmpleado>
 <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
 </ws:getProductosVirtualesByEmpleado>

 * </code></pre>
 */
@Root(name = "ws:getProductosVirtualesByEmpleado", strict = false)
public class GetProductosVirtualesData {

    /**
     * The caller sets this to JSON text before sending; nothing here checks its shape, and a null
     * value leaves the child element out.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        // The value is wrapped in quotes, so an unset field prints as 'null'.
        return "GetProductosVirtualesData:{"
                + "empleadoDtoRequestJson:'" + empleadoDtoRequestJson + "'"
                + "}";
    }
}
