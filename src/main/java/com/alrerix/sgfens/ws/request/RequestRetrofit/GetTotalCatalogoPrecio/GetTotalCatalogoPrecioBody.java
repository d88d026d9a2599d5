/*
 * Wraps the getTotalCatalogoPrecio operation in the SOAP body. The envelope nests this class, and
 * this class nests the data element that holds the employee JSON.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>
 *
 <soap:Body>
    <ws:getTotalCatalogoPrecio>
      <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
    </ws:getTotalCatalogoPrecio>
 </soap:Body>
 * </code></pre>
 */
@Root(name="soap:Body", strict = false)
public class GetTotalCatalogoPrecioBody {

    /**
     * If left null, the operation element is omitted from the output, leaving an empty soap:Body.
     */
    @Element(name = "ws:getTotalCatalogoPrecio", required = false)
    private GetTotalCatalogoPrecioData data;

    public GetTotalCatalogoPrecioData getData() {
        return data;
    }

    public void setData(GetTotalCatalogoPrecioData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GetTotalCatalogoPrecioBody{" + "data:" + data + "}";
    }
}
