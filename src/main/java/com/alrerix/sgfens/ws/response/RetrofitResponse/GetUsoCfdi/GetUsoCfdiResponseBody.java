/*
 * Reads the Body of the getCatUsoCfdi SOAP reply and keeps the response element as dataResponse,
 * which callers fetch through getDataResponse.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetUsoCfdi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetUsoCfdiResponseBody {
    @Element(name = "getCatUsoCfdiResponse", required = false)
    @Namespace(prefix = "ns2")
    private GetUsoCfdiResponseData dataResponse;

    public GetUsoCfdiResponseBody() { }

    public GetUsoCfdiResponseData getDataResponse() {
        return dataResponse;
    }

    public void setDataResponse(GetUsoCfdiResponseData dataResponse) {
        this.dataResponse = dataResponse;
    }

    // Unlike its sibling body classes, this one uses braces and equals signs in its text, for
    // example GetUsoCfdiResponseBody{dataResponse=null} when nothing was parsed.
    @Override
    public String toString() {
        return "GetUsoCfdiResponseBody{" +
                "dataResponse=" + dataResponse +
                '}';
    }
}
