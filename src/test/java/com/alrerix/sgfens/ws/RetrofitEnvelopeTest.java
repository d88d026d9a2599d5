package com.alrerix.sgfens.ws;

import static org.junit.Assert.assertTrue;

import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsEnvelope;
import java.io.StringWriter;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class RetrofitEnvelopeTest {

    @Test
    public void requestEnvelopeCarriesTheOperationAndItsArguments() throws Exception {
        GetClientesWithLimitsData data = new GetClientesWithLimitsData();
        data.setEmpleadoDtoRequestJson("{\"idEmpleado\":7}");
        data.setLimMin(0);
        data.setLimMax(50);
        GetClientesWithLimitsBody body = new GetClientesWithLimitsBody();
        body.setData(data);
        GetClientesWithLimitsEnvelope envelope = new GetClientesWithLimitsEnvelope();
        envelope.setBody(body);

        StringWriter xml = new StringWriter();
        new Persister().write(envelope, xml);
        String s = xml.toString();
        assertTrue(s, s.contains("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""));
        assertTrue(s, s.contains("<soap:Body>"));
        assertTrue(s, s.contains("<ws:getCatalogoClientesByEmpleadoWithLimits>"));
        assertTrue(s, s.contains("<limMax>50</limMax>"));
        assertTrue(s, s.contains("<empleadoDtoRequestJson>{&quot;idEmpleado&quot;:7}</empleadoDtoRequestJson>"));
    }
}
