/*
 * SOAP body for the getCatalogoConceptosByEmpleadoWithLimits request, holding one optional
 * GetConceptosData under the ws-prefixed operation element. Non-strict reading ignores extra
 * children.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetConceptosBody {

    /**
     * A null data writes an empty body.
     */
    @Element(name = "ws:getCatalogoConceptosByEmpleadoWithLimits", required = false)
    private GetConceptosData data;

    public GetConceptosData getData() {
        return data;
    }

    public void setData(GetConceptosData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "GetConceptosBody:{" +
                "data:" + data +
                '}';
    }
}
