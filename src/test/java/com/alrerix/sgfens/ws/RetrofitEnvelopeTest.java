/*
 * Checks the SOAP layer in two ways. First, Simple XML's Persister writes a request envelope and
 * reads answer envelopes with no network. Second, a JDK HttpServer on a loopback port stands in
 * for the SGFENS endpoint, so the WSConexionMovil port is exercised end to end. answer builds a
 * reply around a JSON string, FAULT is a SOAP fault, and server records each request into an
 * AtomicReference that the test reads after the call.
 */
package com.alrerix.sgfens.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.LoginWSResponse.LoginWSResponseEnvelope;
import com.alrerix.sgfens.ws.response.WSResponse;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class RetrofitEnvelopeTest {

    @Test
    public void requestEnvelopeCarriesTheOperationAndItsArguments() throws Exception {
        // The nesting of data inside body inside envelope mirrors the soap:Envelope, soap:Body and
        // ws:operation elements that the serializer writes.
        GetClientesWithLimitsData data = new GetClientesWithLimitsData();
        data.setEmpleadoDtoRequestJson("{\"idEmpleado\":7}");
        data.setLimMin(0);
        data.setLimMax(50);
        GetClientesWithLimitsBody body = new GetClientesWithLimitsBody();
        body.setData(data);
        GetClientesWithLimitsEnvelope envelope = new GetClientesWithLimitsEnvelope();
        envelope.setBody(body);

        StringWriter xml = new StringWriter();
        // The assertions check the namespace, the body, the operation element and its arguments;
        // the JSON's quotes come out escaped as &quot;.
        new Persister().write(envelope, xml);
        String s = xml.toString();
        assertTrue(s, s.contains("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""));
        assertTrue(s, s.contains("<soap:Body>"));
        assertTrue(s, s.contains("<ws:getCatalogoClientesByEmpleadoWithLimits>"));
        assertTrue(s, s.contains("<limMax>50</limMax>"));
        assertTrue(s, s.contains("<empleadoDtoRequestJson>{&quot;idEmpleado&quot;:7}</empleadoDtoRequestJson>"));
    }

    /**
     * Wraps json as the return element of an operation+"Response" element in the service
     * namespace. Only double quotes are escaped, so callers pass JSON without & or <.
     */
    private static String answer(String operation, String json) {
        return "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns2:" + operation
                + "Response xmlns:ns2=\"http://ws.sgfens.alrerix.com/\"><return>" + json.replace("\"", "&quot;")
                + "</return></ns2:" + operation + "Response></S:Body></S:Envelope>";
    }

    /**
     * A fault body with no operation response element; its faultstring is the message the port is
     * expected to throw.
     */
    private static final String FAULT = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
            + "<S:Fault><faultcode>S:Server</faultcode><faultstring>Empleado no valido</faultstring></S:Fault>"
            + "</S:Body></S:Envelope>";

    @Test
    public void answerEnvelopeParsesIntoTheResponseClasses() throws Exception {
        String json = "{\"error\":true,\"msgError\":\"Usuario no encontrado\"}";
        // The parser turns the &quot; entities back into quotes, so the return text equals the
        // original JSON, which Gson then maps to WSResponse.
        LoginWSResponseEnvelope env = new Persister().read(LoginWSResponseEnvelope.class, answer("loginByEmpleado", json));
        String returned = env.getBodyResponse().getDataResponse().getResponseJson();
        assertEquals(json, returned);
        WSResponse resp = new Gson().fromJson(returned, WSResponse.class);
        assertTrue(resp.isError());
        assertEquals("Usuario no encontrado", resp.getMsgError());
    }

    @Test
    public void faultAnswerLeavesNoDataForTheCallerToRead() throws Exception {
        // Because a fault body has no response element, the data part stays null, and a caller
        // must check for that before reading the JSON.
        LoginWSResponseEnvelope env = new Persister().read(LoginWSResponseEnvelope.class, FAULT);
        assertNull(env.getBodyResponse().getDataResponse());
    }

    /** Serves one canned reply per test on a free loopback port and keeps what it was sent. */
    private static HttpServer server(int status, String reply, AtomicReference<String> received) throws Exception {
        // Port 0 makes the system pick a free port, and backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/SGFENS/WSConexionMovil", ex -> {
            // The handler runs on the server's own thread; the AtomicReference makes the recorded
            // "method content-type body" string visible to the test thread.
            received.set(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of
            // unknown length.
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        server.start();
        return server;
    }

    private static WSConexionMovil port(HttpServer server) throws Exception {
        // The URL points at the stub's context, which answers any request on that path with the
        // same canned reply.
        URL wsdl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/SGFENS/WSConexionMovil?wsdl");
        return new WSConexionMovil_Service(wsdl, 5000).getWSConexionMovilPort();
    }

    @Test
    public void portPostsTheOperationEnvelopeAndReturnsTheJson() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        HttpServer server = server(200, answer("getPedidosByEmpleadoWithLimits", "{\"error\":false}"), received);
        try {
            // The employee JSON, query JSON, limMin 0 and limMax 50 must appear in this order as
            // escaped elements of the posted envelope.
            String json = port(server).getPedidosByEmpleadoWithLimits("{\"idEmpleado\":7}", "{}", 0, 50);
            assertEquals("{\"error\":false}", json);
            String req = received.get();
            // The request must be a POST with a text/xml content type.
            assertTrue(req, req.startsWith("POST text/xml"));
            assertTrue(req, req.contains("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                    + "xmlns:ws=\"http://ws.sgfens.alrerix.com/\"><soap:Body><ws:getPedidosByEmpleadoWithLimits>"
                    + "<empleadoDtoRequestJson>{&quot;idEmpleado&quot;:7}</empleadoDtoRequestJson>"
                    + "<consultaPedidosRequestJson>{}</consultaPedidosRequestJson><limMin>0</limMin><limMax>50</limMax>"
                    + "</ws:getPedidosByEmpleadoWithLimits></soap:Body></soap:Envelope>"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void portThrowsTheFaultStringAndOnAnEmptyAnswer() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Two servers on separate ports: one answers 500 with the fault, the other answers 200
        // with an empty body.
        HttpServer faulty = server(500, FAULT, received);
        HttpServer empty = server(200, "", received);
        try {
            try {
                port(faulty).loginByEmpleado("{}");
                fail("fault not thrown");
            } catch (Exception e) {
                // The exception message is exactly the faultstring.
                assertEquals("Empleado no valido", e.getMessage());
            }
            try {
                port(empty).loginByEmpleado("{}");
                fail("empty answer not thrown");
            } catch (Exception e) {
                // An empty 200 reply raises an exception whose message starts with "Empty answer"
                // instead of returning a value.
                assertTrue(e.getMessage(), e.getMessage().startsWith("Empty answer"));
            }
        } finally {
            // Both servers stop with no delay in finally, so a failed assertion does not leave
            // their ports bound.
            faulty.stop(0);
            empty.stop(0);
        }
    }
}
