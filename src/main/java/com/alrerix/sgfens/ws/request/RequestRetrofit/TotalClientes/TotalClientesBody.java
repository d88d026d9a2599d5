/*
 * Serves as the SOAP Body of getTotalCatalogoClientesByEmpleado, linking TotalClientesEnvelope to
 * TotalClientesData.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soap:Body" ,strict = false)
public class TotalClientesBody {

    /**
     * The XML element name comes from this annotation, not from the field name, so renaming the
     * field or its accessors does not change the message.
     */
    @Element(name = "ws:getTotalCatalogoClientesByEmpleado" ,required = false)
    private TotalClientesData retrofitServiceTest;

    public TotalClientesData getRetrofitServiceTest() {
        return retrofitServiceTest;
    }

    public void setRetrofitServiceTest(TotalClientesData retrofitServiceTest) {
        this.retrofitServiceTest = retrofitServiceTest;
    }

    @Override
    public String toString() {
        return "RetrofitBody{" +
                "retrofitServiceTest=" + retrofitServiceTest +
                '}';
    }

}
