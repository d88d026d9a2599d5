/*
 * Maps the SOAP Body of the reply carrying getMediaByConceptoResponse and binds that element to
 * data. Setting strict to false lets unknown elements through without an exception.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.GetMediaConcepto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@Root(name = "Body", strict = false)
@NamespaceList({
        @Namespace(prefix = "S")
})
public class GetMediaConceptoBodyResponse {

    // A reply without this element still parses, leaving data null for callers to check.
    @Element(name ="getMediaByConceptoResponse",required = false)
    @Namespace(prefix = "ns2")
    private GetMediaConceptoDataResponse data;

    public GetMediaConceptoDataResponse getData() {
        return data;
    }

    public void setData(GetMediaConceptoDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetMediaConceptoBodyResponse:{data:"+data+"}";
    }
}
