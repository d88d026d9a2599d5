/*
 * SOAP body for the timer insert-or-update call, holding one SetCronometroData as its operation
 * element inside SetCronometroEnvelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body", strict = false)
public class SetCronometroBody {
    /**
     * Not required, so a null data object writes a body with no child.
     */
    @Element(name = "ws:insertaActualizaCronometroByEmpleado", required = false)
    private SetCronometroData data;
    public SetCronometroBody() {
    }

    public SetCronometroData getData() {
        return data;
    }
    public void setData(SetCronometroData data) {
        this.data = data;
    }
    @Override
    public String toString(){
        return "SetCronometroBody:{data:"+this.data+"}";
    }
}
