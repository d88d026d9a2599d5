/*
 * Binds the XML Body element to one optional field holding the
 * insertaActualizaCronometroByEmpleadoResponse payload. Simple XML fills it on read and the
 * accessors expose it.
 */
package com.alrerix.sgfens.ws.response.RetrofitResponse.SetCronometro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

@NamespaceList({
        @Namespace(prefix = "S")
})
@Root(name = "Body", strict = false)
public class SetCronometroResponseBody {

    // Because required is false, a missing element simply leaves data null rather than stopping
    // the read.
    @Element(name = "insertaActualizaCronometroByEmpleadoResponse", required = false)
    @Namespace(prefix = "ns2")
    private SetCronometroResponseData data;

    @Override
    public String toString() {
        // This goes through getData, so a payload that was never parsed prints as null.
        return "SetCronometroResponseBody{" +
                "data:" + getData() +
                '}';
    }


    public SetCronometroResponseData getData() {
        return data;
    }

    public void setData(SetCronometroResponseData data) {
        this.data = data;
    }
}
