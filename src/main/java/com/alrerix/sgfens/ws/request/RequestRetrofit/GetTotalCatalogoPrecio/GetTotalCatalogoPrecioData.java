/*
 * Models the getTotalCatalogoPrecio element. Its single child carries the employee credentials and
 * module number as one JSON string, and the body class holds an instance of it.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <pre><code>

    <ws:getTotalCatalogoPrecio>
      <empleadoDtoRequestJson>{"empresa":"EMPRESA_ID","empleado":"EMPLEADO","password":"PASSWORD","moduloSgfens":1}</empleadoDtoRequestJson>
    </ws:getTotalCatalogoPrecio>

 * </code></pre>
 */
@Root(name = "ws:getTotalCatalogoPrecio", strict = false)
public class GetTotalCatalogoPrecioData {

    /**
     * The JSON is sent as plain element text, so the serializer escapes characters such as < and &
     * instead of treating them as markup.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    @Override
    public String toString() {
        return "GetTotalCatalogoPrecioData{"
                + "empleadoDtoRequestJson:" + empleadoDtoRequestJson
                + "}";
    }
}
