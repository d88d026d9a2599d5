/*
 * Holds the SDK's shared static settings and helpers: service base URLs, an SSL flag and key
 * store, and the card-reader state tracked through the estado_lector enum. createHttpClient builds
 * an HTTP/1.1 client with UTF-8 content and 90-second timeouts whose https scheme on port 443 goes
 * through TrustingSocketFactory. getJsonString reads optional JSON fields as strings, and
 * mapErrorCode turns numeric service error codes into SDK codes that depend on which
 * QpayControlador operation produced them. Every member is static, so readerState and readerActive
 * are shared by all callers in the process.
 */
package mx.calmeria.qpaysdk;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

class Commond {
    static public String sdkName = "PaymentSDK";

    protected static String sandboxUrl       = "https://sandbox.sdk-host.example/";
    protected static String developmentUrl   = "https://development.sdk-host.example/";
    protected static String sandboxUrlAlt    = "https://sandbox.sdk-host.example/";
    protected static String productionUrl    = "https://api.sdk-host.example/";

    protected static boolean useSsl = true;
    protected static KeyStore keyStore;

    /**
     * Starts as INACTIVO, the state whose code is 0.
     */
    protected static estado_lector readerState = estado_lector.INACTIVO;
    protected static boolean readerActive = false;

    /**
     * Each constant carries a numeric code exposed by getValue; CANCELADA is the only negative one
     * (-1), and the rest run from 0 to 7 in declaration order.
     */
    protected enum estado_lector {
        CANCELADA(-1), INACTIVO(0), OBTENERIDLECTOR(1), ESPERATARJETA(2), ESPERADATOS(3),
        ESPERACANTIDAD(4), LECTURADATOS(5), LECTURATARJETA(6), PROCESANDOBANCO(7);
        private int code;
        estado_lector(int code) {
            this.code = code;
        }
        public int getValue() {
            return code;
        }
    }

    /**
     * Pools connections through a thread-safe manager, so one client can serve concurrent
     * requests; if any step throws, a library-default client is returned instead, so the result is
     * never null.
     */
    protected static HttpClient createHttpClient() {
        HttpClient httpClient = null;
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // 90000 ms is 90 seconds, used both for opening the connection and for waiting on
            // socket reads.
            HttpConnectionParams.setConnectionTimeout(params, 90000);
            HttpConnectionParams.setSoTimeout(params, 90000);
            SchemeRegistry registry = new SchemeRegistry();
            if (useSsl) {
                registry.register(new Scheme("https",
                        new TrustingSocketFactory(),443));
            } else {
                registry.register(new Scheme("https",
                        new TrustingSocketFactory(),443));
            }
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            httpClient = new DefaultHttpClient(ccm,params);
        } catch (Exception e) {
            // This fallback has neither the 90-second timeouts nor the custom https scheme.
            httpClient = new DefaultHttpClient();
        }

        return httpClient;
    }

    /**
     * json must be non-null; a missing key and a value getString cannot convert both yield the
     * empty string, so callers cannot tell an absent field from an empty one.
     */
    protected static String getJsonString(JSONObject json, String key) {
        if( json.has(key) ) {
            try{ return json.getString( key ); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        return "";
    }

    /**
     * Example: "20102" with qpOrigen_qpRealizaDevolucion gives "7004", while "20117" gives "4003"
     * for any process. An unlisted code, a listed code paired with a process its case does not
     * name, or a non-numeric or null string such as "E1" (whose NumberFormatException is
     * swallowed) all give null.
     */
    protected static String mapErrorCode( String errorCode, QpayControlador.qpOrigen process )
    {
        try {
            switch (Integer.parseInt(errorCode))
            {
                case 20102:
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaCancelacion) return "6005";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaDevolucion ) return "7004";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaTransaccion ) return "8010";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpObtenHistorial ) return "8012";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpObtenVaucher ) return "8013";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpProcesaFirma ) return "4006";
                    // Breaking out of the switch leads to the null result below.
                    break;
                // Regular and e-commerce cancellations share "6001", and regular and e-commerce
                // refunds share "7001".
                case 20116:
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaCancelacion) return "6001";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaDevolucion ) return "7001";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaCancelacionECommerce) return "6001";
                    if ( process == QpayControlador.qpOrigen.qpOrigen_qpRealizaDevolucionECommerce ) return "7001";
                    break;
                case 20117:
                    return "4003";
                case 20119:
                    return "6003";
            }
        } catch (NumberFormatException e) {

        }

        return null;
    }

    protected static void logMessage( String tag, String message ) {
    }
}
