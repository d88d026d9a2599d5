/*
 * A Robolectric shadow that replaces the execute method of CloseableHttpClient so that route-map
 * direction requests are recorded and answered locally.
 */
package com.alrerix.fensmovil.vista.mapas;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow of Apache's HttpClient for the route map, which asks Google's directions service
 * at a fixed address that no test may call (the code has no setting for it). The request never
 * leaves: its URL is kept in urls, and it is answered with the body the test puts in respuesta
 * (none: the connection fails, as without network).
 */
@Implements(CloseableHttpClient.class)
public class DireccionesDePrueba {

    /**
     * Both fields are static, so they keep their values across tests in the same run until a test
     * resets them.
     */
    public static final List<String> urls = new ArrayList<>();
    public static String respuesta;

    @Implementation
    public CloseableHttpResponse execute(HttpUriRequest solicitud) throws IOException {
        urls.add(solicitud.getURI().toString());
        // A null respuesta makes execute throw ConnectException, so the caller takes its
        // no-network path.
        if (respuesta == null) throw new ConnectException("sin red en la prueba");
        BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // The body is encoded as ISO-8859-1, so characters outside that charset do not survive.
        r.setEntity(new StringEntity(respuesta, "ISO-8859-1"));
        // A dynamic proxy adapts the BasicHttpResponse to CloseableHttpResponse. Calls to close
        // return null and do nothing, and every other method is passed to r.
        return (CloseableHttpResponse) Proxy.newProxyInstance(CloseableHttpResponse.class.getClassLoader(),
                new Class<?>[]{CloseableHttpResponse.class}, (p, m, a) -> m.getName().equals("close") ? null : m.invoke(r, a));
    }
}
