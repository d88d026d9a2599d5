/*
 * Wraps the form-list operation element as the SOAP body; the envelope holds it and Simple XML
 * nests the data object inside it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetFormulariosBody {

    /**
     * Omitted when data is null.
     */
    @Element(name = "ws:getFormularios", required = false)
    private GetFormulariosData data;

    public GetFormulariosData getData() {
        return data;
    }

    public void setData(GetFormulariosData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetFormulariosBody:{" +
                "data:" + data +
                "}";
    }
}
