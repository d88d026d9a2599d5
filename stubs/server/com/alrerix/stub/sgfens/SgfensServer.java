/*
 * Stand-in for the app's remote sgfens SOAP server (the WSConexionMovil service that both the
 * Retrofit envelopes of SoapRetrofitApi and the JAX-WS style port WSConexionMovil talk to) and for
 * the card payment gateway GpWs. It runs on this machine only (127.0.0.1, a free port), keeps its
 * data in memory, seeded from stubs/server/datos-sgfens.json, and answers each operation from that
 * data and from what the app sent. The payment gateway always declines. Operating credits start at
 * what the data file says (a prepaid branch with 0 credits); only a test may change them, through
 * setCreditosOperacion.
 */
package com.alrerix.stub.sgfens;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public final class SgfensServer implements AutoCloseable {

    static final String NS_SGFENS = "http://ws.sgfens.alrerix.com/";
    static final String NS_GATEWAY = "http://ws.alrerix.com/";
    static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Path of the app's WS setting; WsLoginByEmpleado keeps its first segment as the base URL. */
    static final String RUTA_WS = "/SGFENS_MOVIL/WSConexionMovil";
    static final String RUTA_GATEWAY = "/GatewayPagosWs/GpWs";

    private final HttpServer http;
    private final ExecutorService hilos;
    private final DatosSgfens datos;
    private final OperacionesSgfens operaciones;
    private final List<String> recibidas = Collections.synchronizedList(new ArrayList<>());

    private SgfensServer(DatosSgfens datos) throws IOException {
        this.datos = datos;
        this.operaciones = new OperacionesSgfens(datos);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.hilos = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sgfens-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(hilos);
        http.createContext("/", this::atender);
        http.start();
    }

    /** Starts the server on a free loopback port with the data of stubs/server/datos-sgfens.json. */
    public static SgfensServer iniciar() throws IOException {
        return new SgfensServer(DatosSgfens.cargar(DatosSgfens.archivoPorDefecto()));
    }

    /** Starts the server on a free loopback port with the given data file. */
    public static SgfensServer iniciar(Path archivoDatos) throws IOException {
        return new SgfensServer(DatosSgfens.cargar(archivoDatos));
    }

    public int getPuerto() {
        return http.getAddress().getPort();
    }

    /** The value for the app's WS URL setting (DatosSesion.setUrlWS_SCTPOS). */
    public String getUrlWs() {
        return "http://127.0.0.1:" + getPuerto() + RUTA_WS + "?wsdl";
    }

    /** The value for the app's payment gateway URL setting. */
    public String getUrlGatewayPagos() {
        return "http://127.0.0.1:" + getPuerto() + RUTA_GATEWAY + "?wsdl";
    }

    /** For tests only: sets the operating credits the branch has bought. */
    public void setCreditosOperacion(int creditos) {
        datos.setCreditosOperacion(creditos);
    }

    /** Names of the operations received, in order. */
    public List<String> getOperacionesRecibidas() {
        synchronized (recibidas) {
            return new ArrayList<>(recibidas);
        }
    }

    /** A copy of the stored records of one collection of the data file (e.g. "pedidos", "clientes"). */
    public String getRegistrosJson(String coleccion) {
        return datos.registrosJson(coleccion);
    }

    @Override
    public void close() {
        http.stop(0);
        hilos.shutdownNow();
    }

    // ------------------------------------------------------------------------------------------

    private void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            boolean gateway = ruta.endsWith("/GpWs");
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && ruta.endsWith("/DescargaFacturaPdf")) {
                descargaFacturaPdf(ex);
                return;
            }
            if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
                String url = "http://127.0.0.1:" + getPuerto() + ruta;
                responder(ex, 200, "text/xml; charset=utf-8", gateway ? Wsdl.gateway(url) : Wsdl.sgfens(url));
                return;
            }
            byte[] cuerpo = leer(ex.getRequestBody());
            String tipoCuerpo = ex.getRequestHeaders().getFirst("Content-Type");
            if (tipoCuerpo != null && tipoCuerpo.startsWith("application/x-www-form-urlencoded")) {
                formulario(ex, ruta, new String(cuerpo, StandardCharsets.UTF_8));
                return;
            }
            Element operacion;
            try {
                operacion = primerElementoDelBody(cuerpo);
            } catch (Exception e) {
                responder(ex, 500, "text/xml; charset=utf-8", fault("S:Client", "Sobre SOAP ilegible: " + e.getMessage()));
                return;
            }
            if (operacion == null) {
                responder(ex, 500, "text/xml; charset=utf-8", fault("S:Client", "El sobre SOAP no trae operacion"));
                return;
            }
            // Operations are picked by the local part of the element name alone, since the
            // envelope is parsed without namespace awareness. A SOAP operation sent in any
            // namespace, or under any prefix, therefore reaches the same handler here. A
            // namespace-aware SOAP service would tell those calls apart.
            String nombre = local(operacion.getNodeName());
            if (NS_GATEWAY.equals(namespace(operacion)) || nombre.equals("pay") || nombre.equals("cancel")) {
                recibidas.add(nombre);
                responder(ex, 200, "text/xml; charset=utf-8", Gateway.responder(nombre, operacion));
                return;
            }
            Map<String, String> argumentos = new LinkedHashMap<>();
            for (Node n = operacion.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    argumentos.put(local(n.getNodeName()), n.getTextContent());
                }
            }
            String json;
            try {
                json = operaciones.ejecutar(nombre, new Argumentos(argumentos));
            } catch (OperacionesSgfens.OperacionDesconocida e) {
                responder(ex, 500, "text/xml; charset=utf-8", fault("S:Client", "Operacion desconocida: " + nombre));
                return;
            } catch (RuntimeException e) {
                responder(ex, 500, "text/xml; charset=utf-8", fault("S:Server", String.valueOf(e.getMessage())));
                return;
            } finally {
                recibidas.add(nombre);   // once its records are stored, so a test that sees it can read them
            }
            responder(ex, 200, "text/xml; charset=utf-8", respuesta(nombre, json));
        } finally {
            ex.close();
        }
    }

    /**
     * The app's plain Retrofit calls (e.g. MontoEstadoCuentaCliente): a form POST to the operation's
     * name under the WS path's first segment, answered with the JSON alone.
     */
    private void formulario(HttpExchange ex, String ruta, String cuerpo) throws IOException {
        String nombre = ruta.substring(ruta.lastIndexOf('/') + 1);
        Map<String, String> argumentos = new LinkedHashMap<>();
        for (String par : cuerpo.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) {
                argumentos.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        String json;
        try {
            json = operaciones.ejecutar(nombre, new Argumentos(argumentos));
        } catch (OperacionesSgfens.OperacionDesconocida e) {
            recibidas.add(nombre);
            responder(ex, 404, "text/plain; charset=utf-8", "Operacion desconocida: " + nombre);
            return;
        }
        recibidas.add(nombre);
        responder(ex, 200, "application/json; charset=utf-8", json);
    }

    /**
     * GET DescargaFacturaPdf?idComprobante=N (HttpPdfDescarga): the PDF of that stored invoice, or
     * 404 when there is none.
     */
    private void descargaFacturaPdf(HttpExchange ex) throws IOException {
        recibidas.add("DescargaFacturaPdf");
        long idComprobante = -1;
        String consulta = ex.getRequestURI().getQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            if (par.startsWith("idComprobante=")) {
                try {
                    idComprobante = Long.parseLong(par.substring("idComprobante=".length()));
                } catch (NumberFormatException e) {
                    idComprobante = -1;
                }
            }
        }
        byte[] pdf = operaciones.pdfFactura(idComprobante);
        if (pdf == null) {
            responder(ex, 404, "text/plain; charset=utf-8", "No existe la factura " + idComprobante);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, pdf.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(pdf);
        }
    }

    static String respuesta(String operacion, String json) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"" + NS_SOAP + "\"><S:Body>"
                + "<ns2:" + operacion + "Response xmlns:ns2=\"" + NS_SGFENS + "\">"
                + "<return>" + escapar(json) + "</return>"
                + "</ns2:" + operacion + "Response></S:Body></S:Envelope>";
    }

    static String fault(String codigo, String mensaje) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"" + NS_SOAP + "\"><S:Body><S:Fault>"
                + "<faultcode>" + codigo + "</faultcode><faultstring>" + escapar(mensaje) + "</faultstring>"
                + "</S:Fault></S:Body></S:Envelope>";
    }

    static String escapar(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    private static Element primerElementoDelBody(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Prefixes are read by local name: the Retrofit envelopes write "soap:Body" and "ws:op"
        // as plain names, the port client with declared namespaces.
        f.setNamespaceAware(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Element body = buscar(doc.getDocumentElement(), "Body");
        if (body == null) {
            return null;
        }
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element buscar(Element e, String local) {
        if (local(e.getNodeName()).equals(local)) {
            return e;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element r = buscar((Element) n, local);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Namespace URI of an element read without namespace awareness: its prefix's xmlns in scope. */
    private static String namespace(Element e) {
        String nombre = e.getNodeName();
        int i = nombre.indexOf(':');
        String atributo = i < 0 ? "xmlns" : "xmlns:" + nombre.substring(0, i);
        for (Node n = e; n instanceof Element; n = n.getParentNode()) {
            Element el = (Element) n;
            if (el.hasAttribute(atributo)) {
                return el.getAttribute(atributo);
            }
        }
        return "";
    }

    static String local(String nombre) {
        int i = nombre.indexOf(':');
        return i < 0 ? nombre : nombre.substring(i + 1);
    }

    private static byte[] leer(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void responder(HttpExchange ex, int estado, String tipo, String texto) throws IOException {
        byte[] b = texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(estado, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
