/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.ws;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jinouts.jws.WebParam;
import org.jinouts.jws.WebResult;
import org.jinouts.jws.WebService;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;
import org.jinouts.xml.namespace.QName;
import org.jinouts.xml.ws.RequestWrapper;
import org.jinouts.xml.ws.WebServiceFeature;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Client side of a SOAP 1.1 service. getPort gives a proxy of the service endpoint interface: each
 * call goes out as the SOAP request of its operation, POSTed to the service URL (the WSDL URL as
 * given), and the answer's return element comes back as the method's result. A SOAP fault, an
 * HTTP error or an answer that is not a SOAP envelope is thrown as a RuntimeException.
 */
public class JinosService {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    private final URL wsdlLocation;
    private final QName serviceName;
    private final int timeoutMillis;

    protected JinosService(URL wsdlLocation, QName serviceName) {
        this(wsdlLocation, serviceName, 0);
    }

    protected JinosService(URL wsdlLocation, QName serviceName, int timeoutMillis) {
        this.wsdlLocation = wsdlLocation;
        this.serviceName = serviceName;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * portName is ignored in this stub, so every port posts to the same URL, while a JAX-WS
     * Service uses the port name to pick that port's endpoint from the WSDL.
     */
    protected <T> T getPort(QName portName, Class<T> serviceEndpointInterface) {
        WebService ws = serviceEndpointInterface.getAnnotation(WebService.class);
        final String namespace = ws != null && !ws.targetNamespace().isEmpty()
                ? ws.targetNamespace() : serviceName.getNamespaceURI();
        Object proxy = Proxy.newProxyInstance(serviceEndpointInterface.getClassLoader(),
                new Class<?>[]{serviceEndpointInterface}, (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals": return p == args[0];
                            case "hashCode": return System.identityHashCode(p);
                            default: return serviceEndpointInterface.getName() + " proxy for " + wsdlLocation;
                        }
                    }
                    return invoke(namespace, method, args);
                });
        return serviceEndpointInterface.cast(proxy);
    }

    protected <T> T getPort(QName portName, Class<T> serviceEndpointInterface, WebServiceFeature... features) {
        // The features are dropped in this stub, unlike JAX-WS, which applies them to the port it
        // returns.
        return getPort(portName, serviceEndpointInterface);
    }

    private Object invoke(String namespace, Method method, Object[] args) throws Exception {
        String operation = method.getName();
        RequestWrapper wrapper = method.getAnnotation(RequestWrapper.class);
        if (wrapper != null && !wrapper.localName().isEmpty()) {
            operation = wrapper.localName();
            if (!wrapper.targetNamespace().isEmpty()) {
                namespace = wrapper.targetNamespace();
            }
        }
        StringBuilder xml = new StringBuilder();
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\" xmlns:ws=\"")
                .append(escape(namespace)).append("\"><soap:Body><ws:").append(operation).append('>');
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        for (int i = 0; args != null && i < args.length; i++) {
            String name = "arg" + i;
            for (Annotation a : paramAnnotations[i]) {
                if (a instanceof WebParam && !((WebParam) a).name().isEmpty()) {
                    name = ((WebParam) a).name();
                }
            }
            writeElement(xml, name, args[i], false);
        }
        xml.append("</ws:").append(operation).append("></soap:Body></soap:Envelope>");

        String answer = post(xml.toString());
        Element body = soapBody(answer);
        Element content = firstChild(body);
        if (content == null) {
            throw new RuntimeException("Empty SOAP body in the answer to " + operation);
        }
        if ("Fault".equals(localName(content))) {
            Element fs = child(content, "faultstring");
            // A fault becomes a plain RuntimeException that holds only the faultstring, while
            // JAX-WS throws a SOAPFaultException that carries the whole fault.
            throw new RuntimeException(fs != null ? fs.getTextContent() : "SOAP fault in " + operation);
        }
        if (method.getReturnType() == void.class) {
            return null;
        }
        WebResult result = method.getAnnotation(WebResult.class);
        Element ret = child(content, result != null ? result.name() : "return");
        if (ret == null) {
            return method.getReturnType().isPrimitive() ? read(null, method.getReturnType(), null) : null;
        }
        return read(ret, method.getReturnType(), method.getGenericReturnType());
    }

    private String post(String request) throws Exception {
        // The request goes to the WSDL URL itself because this stub never fetches or reads the
        // WSDL, while a JAX-WS Service takes the endpoint address from the WSDL's port.
        HttpURLConnection con = (HttpURLConnection) wsdlLocation.openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        if (timeoutMillis > 0) {
            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
        }
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // SOAPAction is always empty here, unlike JAX-WS, which sends the soapAction that the WSDL
        // binding declares for the operation.
        con.setRequestProperty("SOAPAction", "\"\"");
        con.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = con.getOutputStream()) {
            out.write(bytes);
        }
        int status = con.getResponseCode();
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        String answer = "";
        if (in != null) {
            try (InputStream is = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = is.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                answer = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        }
        con.disconnect();
        if (status >= 400 && !answer.contains("Fault")) {
            throw new RuntimeException("HTTP " + status + " from " + wsdlLocation);
        }
        if (answer.trim().isEmpty()) {
            throw new RuntimeException("Empty answer (HTTP " + status + ") from " + wsdlLocation);
        }
        return answer;
    }

    private static Element soapBody(String answer) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(answer)));
        Element envelope = doc.getDocumentElement();
        Element body = "Envelope".equals(localName(envelope)) ? child(envelope, "Body") : null;
        if (body == null) {
            throw new RuntimeException("The answer is not a SOAP envelope");
        }
        return body;
    }

    // ----- Java value -> XML (fields in @XmlType propOrder, element names from @XmlElement)

    private static void writeElement(StringBuilder xml, String name, Object value, boolean nillable) {
        if (value == null) {
            if (nillable) {
                xml.append('<').append(name).append(" xmlns:xsi=\"").append(XSI_NS).append("\" xsi:nil=\"true\"/>");
            }
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                writeElement(xml, name, item, nillable);
            }
            return;
        }
        xml.append('<').append(name).append('>');
        if (isSimple(value.getClass())) {
            xml.append(escape(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value)));
        } else {
            for (Field field : boundFields(value.getClass())) {
                try {
                    field.setAccessible(true);
                    XmlElement el = field.getAnnotation(XmlElement.class);
                    writeElement(xml, elementName(field), field.get(value), el != null && el.nillable());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        xml.append("</").append(name).append('>');
    }

    // ----- XML -> Java value

    private static Object read(Element el, Class<?> type, Type generic) throws Exception {
        String text = el == null ? null : el.getTextContent();
        if (el != null && "true".equals(el.getAttributeNS(XSI_NS, "nil"))) {
            text = null;
            if (!type.isPrimitive()) {
                return null;
            }
        }
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return text == null || text.trim().isEmpty() ? (type.isPrimitive() ? 0 : null) : Integer.valueOf(text.trim());
        }
        if (type == long.class || type == Long.class) {
            return text == null || text.trim().isEmpty() ? (type.isPrimitive() ? 0L : null) : Long.valueOf(text.trim());
        }
        if (type == double.class || type == Double.class) {
            return text == null || text.trim().isEmpty() ? (type.isPrimitive() ? 0d : null) : Double.valueOf(text.trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return text == null || text.trim().isEmpty() ? (type.isPrimitive() ? false : null) : Boolean.valueOf(text.trim());
        }
        if (type == BigDecimal.class) {
            return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
        }
        Object obj = type.getDeclaredConstructor().newInstance();
        for (Field field : boundFields(type)) {
            field.setAccessible(true);
            String name = elementName(field);
            if (List.class.isAssignableFrom(field.getType())) {
                Class<?> itemType = String.class;
                if (field.getGenericType() instanceof ParameterizedType) {
                    itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                }
                List<Object> items = new ArrayList<>();
                for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && name.equals(localName((Element) n))) {
                        items.add(read((Element) n, itemType, itemType));
                    }
                }
                field.set(obj, items);
            } else {
                Element c = child(el, name);
                if (c != null) {
                    field.set(obj, read(c, field.getType(), field.getGenericType()));
                }
            }
        }
        return obj;
    }

    private static List<Field> boundFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
            fields.addAll(boundFields(type.getSuperclass()));
        }
        List<Field> own = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                own.add(f);
            }
        }
        XmlType xt = type.getAnnotation(XmlType.class);
        if (xt != null && xt.propOrder().length > 0 && !xt.propOrder()[0].isEmpty()) {
            List<Field> ordered = new ArrayList<>();
            for (String p : xt.propOrder()) {
                for (Field f : own) {
                    if (f.getName().equals(p)) {
                        ordered.add(f);
                    }
                }
            }
            own = ordered;
        }
        fields.addAll(own);
        return fields;
    }

    private static String elementName(Field field) {
        XmlElement el = field.getAnnotation(XmlElement.class);
        if (el != null && !"##default".equals(el.name())) {
            return el.name();
        }
        return field.getName();
    }

    private static boolean isSimple(Class<?> c) {
        return c == String.class || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class;
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(localName((Element) n))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName().replaceFirst("^.*:", "");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
