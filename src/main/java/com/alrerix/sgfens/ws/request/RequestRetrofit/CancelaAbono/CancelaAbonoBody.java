/*
 * SOAP body wrapper that Simple XML maps to soap:Body, carrying one payload object written as the
 * ws:cancelaAbonoPedido element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="soap:Body", strict=false)
public class CancelaAbonoBody {

    /**
     * A null payload is omitted on write, and required=false lets a read succeed without it.
     */
    @Element(name="ws:cancelaAbonoPedido", required=false)
    private CancelaAbonoData data;

    public CancelaAbonoData getData() {
        return data;
    }

    public void setData(CancelaAbonoData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CancelaAbonoBody:{data:"+data+"}";
    }
}
