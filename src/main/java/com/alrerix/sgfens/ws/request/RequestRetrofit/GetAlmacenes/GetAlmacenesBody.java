/*
 * Models the SOAP body of the getAlmacenesByEmpleado request as one optional child element holding
 * a GetAlmacenesData. Because strict is false, reading ignores any unknown children.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetAlmacenesBody {

    /**
     * If data is left null, the operation element is omitted and the body is written empty.
     */
    @Element(name = "ws:getAlmacenesByEmpleado", required = false)
    private GetAlmacenesData data;

    public GetAlmacenesData getData() {
        return data;
    }

    public void setData(GetAlmacenesData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "GetAlmacenesBody:{" +
                "data:" + data +
                '}';
    }
}
