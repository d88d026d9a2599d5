/*
 * Reads the XML Body element through Simple XML and keeps the insertaPorcentajeRutaResponse child
 * as its only field. Unknown sibling elements are ignored since strict is false.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetPorcentaje;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class SetPorcentajeResponseBody {

    // When the element is absent, data stays null rather than the read throwing, so check getData
    // before use.
    @Element(name = "insertaPorcentajeRutaResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetPorcentajeResponseData data;

    public SetPorcentajeResponseData getData() {
        return data;
    }

    public void setData(SetPorcentajeResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetPorcentajeResponseBody:{" +
                "data:" + data +
                '}';
    }
}
