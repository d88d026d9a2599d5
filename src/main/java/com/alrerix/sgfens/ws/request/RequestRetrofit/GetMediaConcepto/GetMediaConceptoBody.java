/*
 * Body layer of the getMediaByConcepto SOAP request, with one optional child that Simple XML
 * leaves out when null. With strict = false, reading skips body elements this class does not map.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetMediaConceptoBody {

    @Element(name = "ws:getMediaByConcepto",required = false)
    private GetMediaConceptoData data;

    public GetMediaConceptoData getData() {
        return data;
    }

    public void setData(GetMediaConceptoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetMediaConceptoBody:{" +
                "data:" + data +
                '}';
    }
}
