/*
 * Provides the soap:Body for the getTotalCatalogoConceptosByEmpleado request. It sits between the
 * envelope and the data element that holds the employee JSON.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 *     <soap:Body>
 <ws:getTotalCatalogoConceptosByEmpleado>
 <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":2}</empleadoDtoRequestJson>
 </ws:getTotalCatalogoConceptosByEmpleado>
 </soap:Body>

 * </code></pre>
 */
@Root(name = "soap:Body", strict = false)
public class GetTotalConceptosBody {

    /**
     * The element name must keep the ws prefix, which only the envelope declares. With
     * required=false, a null value is skipped.
     */
    @Element(name = "ws:getTotalCatalogoConceptosByEmpleado", required = false)
    private GetTotalConceptosData data;

    public GetTotalConceptosData getData() {
        return data;
    }

    public void setData(GetTotalConceptosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetTotalConceptosBody:{" + "data:" + data + "}";
    }
}
