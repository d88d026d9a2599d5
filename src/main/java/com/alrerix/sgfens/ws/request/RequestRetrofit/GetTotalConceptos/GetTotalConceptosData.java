/*
 * Represents the getTotalCatalogoConceptosByEmpleado element, whose one child is the employee
 * credentials JSON. The body class wraps it, and the envelope wraps the body.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>

 <ws:getTotalCatalogoConceptosByEmpleado>
 <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":2}</empleadoDtoRequestJson>
 </ws:getTotalCatalogoConceptosByEmpleado>

 * </code></pre>
 */
@Root(name = "ws:getTotalCatalogoConceptosByEmpleado", strict = false)
public class GetTotalConceptosData {

    /**
     * The caller builds this as a JSON string; nothing here checks its shape, and a null value
     * leaves the element out.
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
        // The value is not quoted, so an unset field prints as null.
        return "GetTotalConceptosData:{"
                + "empleadoDtoRequestJson:" + empleadoDtoRequestJson + "}";
    }
}
