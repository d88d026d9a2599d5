/*
 * Deserializes the XML Body element with Simple XML, keeping only the
 * insertaClienteSCTByEmpleadoResponse child in one field exposed through a getter and setter.
 * Other children are ignored because the root is non-strict.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetCliente;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class SetClienteResponseBody {

    // The element is not required, so when it is absent, data is left null instead of the parse
    // failing.
    @Element(name = "insertaClienteSCTByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetClienteResponseData data;

    public SetClienteResponseData getData() {
        return data;
    }

    public void setData(SetClienteResponseData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SetClienteResponseBody:{" +
                "data:" + data +
                '}';
    }
}
