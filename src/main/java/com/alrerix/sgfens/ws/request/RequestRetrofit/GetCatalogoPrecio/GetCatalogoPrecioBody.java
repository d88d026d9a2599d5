/*
 * SOAP body for the getCatalogoPrecio request, wrapping one optional GetCatalogoPrecioData under
 * the ws:getCatalogoPrecio element. Because it is not strict, extra children are ignored on read.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class GetCatalogoPrecioBody {

    /**
     * If data is left null, the operation element is dropped and the body stays empty.
     */
    @Element(name = "ws:getCatalogoPrecio", required = false)
    private GetCatalogoPrecioData data;

    public GetCatalogoPrecioData getData() {
        return data;
    }

    public void setData(GetCatalogoPrecioData data) {
        this.data = data;
    }


    @Override
    public String toString() {
        return "GetCatalogoPrecioBody{" +
                "data:" + data +
                '}';
    }
}
