/*
 * Supplies TLS sockets to Apache HttpClient as a layered socket factory. One SSLContext per
 * instance, created lazily on first use and initialised with the platform's default key and trust
 * managers, produces the sockets. connectSocket connects a new or given socket using the timeouts
 * in HttpParams, and both connectSocket and the layering createSocket check the server host name
 * against its certificate, closing the socket and rethrowing when the check fails. Any two
 * instances compare equal.
 */
package mx.calmeria.qpaysdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TrustingSocketFactory implements LayeredSocketFactory
{
    private static final X509HostnameVerifier HOSTNAME_VERIFIER =
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    private SSLContext sslContext = null;

    /**
     * Closing before rethrowing keeps a failed check from leaving an open connection; an error
     * from close itself is dropped so the caller sees the verification exception.
     */
    private static void verifyHostname(String host, SSLSocket sslSocket) throws IOException
    {
        try
        {
            HOSTNAME_VERIFIER.verify(host, sslSocket);
        }
        catch (IOException e)
        {
            try { sslSocket.close(); } catch (Exception ignored) { }
            throw e;
        }
    }

    /**
     * Creates a TLS context that validates certificates with the platform's default trust managers.
     * @return SSLContext
     * @throws IOException
     */
    private static SSLContext createSslContext() throws IOException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            return context;
        }
        catch (Exception e)
        {
            // Any failure to get or initialise the context is rethrown as IOException carrying
            // only the original message.
            throw new IOException(e.getMessage());
        }
    }

    private SSLContext getSslContext() throws IOException
    {
        if (sslContext == null)
        {
            sslContext = createSslContext();
        }

        return sslContext;
    }

    public Socket connectSocket(Socket socket,
                                String host, int port,
                                InetAddress localAddress, int localPort,
                                HttpParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {
        // With the parameters built in Commond.createHttpClient both values are 90000 ms.
        int connectionTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);

        // This is the remote address
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        // A socket passed in must be an SSLSocket, since it is cast without a check.
        SSLSocket sslSocket = (SSLSocket)(
                (socket != null) ? socket : createSocket());

        // If the user specifies an address and port make it happen
        if ((localAddress != null) || (localPort > 0)) {
            // A negative port given together with a local address is turned into 0.
            if (localPort < 0)
                localPort = 0; // "0" means bind to any available port.
            InetSocketAddress localAddr =
                    new InetSocketAddress(localAddress, localPort);
            sslSocket.bind(localAddr);
        }
        sslSocket.connect(remoteAddress, connectionTimeout);
        sslSocket.setSoTimeout(soTimeout);
        // The verifier reads the peer certificate from the socket's TLS session, so it runs only
        // after the connection is open.
        verifyHostname(host, sslSocket);

        return sslSocket;
    }

    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes the one beneath it.
     */
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose)
            throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket,host,port, autoClose );
        verifyHostname(host, sslSocket);
        return sslSocket;
    }

    /**
     * Equality is by exact class only, so subclasses never compare equal; hashCode matches by
     * hashing the class.
     */
    public boolean equals(Object obj) {
        return ((obj != null) && obj.getClass().equals(TrustingSocketFactory.class));
    }

    public int hashCode() {
        return TrustingSocketFactory.class.hashCode();
    }

    /**
     * Reports every socket as secure, whatever is passed in.
     */
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }
}
