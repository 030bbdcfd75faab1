/*
 * createSocket(Socket, String, int, boolean) does all the work. It dials the proxy, sends CONNECT
 * and reads the reply head with replyStatus. Only after a 200 status does it hand the connected
 * socket to the TLS factory, which handshakes against the target host name. Every other overload
 * funnels into it and ignores any local address, and cipher suite lists come from the wrapped
 * factory.
 */
package anetwork.channel.https;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS through an HTTP proxy: every socket is a fresh connection to the proxy, which is asked with
 * CONNECT to join it to the target; TLS (the given factory, else the platform's) then runs over it.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {
    private final String proxyHost;
    private final int proxyPort;
    private final SSLSocketFactory tls;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory tls, String userAgent) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        // Without a factory of its own, TLS runs on the platform's default HTTPS socket factory.
        this.tls = tls == null ? HttpsURLConnection.getDefaultSSLSocketFactory() : tls;
        this.userAgent = userAgent;
    }

    /** The socket passed in is not used; with autoClose it is closed here. */
    @Override
    public Socket createSocket(Socket unused, String host, int port, boolean autoClose) throws IOException {
        if (unused != null && autoClose) {
            unused.close();
        }
        Socket raw = new Socket(proxyHost, proxyPort);
        try {
            String target = host + ":" + port;
            // For host a.example on port 443, this sends CONNECT a.example:443 HTTP/1.1, a Host
            // line with the same target, an optional User-Agent line and the empty line that ends
            // the head.
            String ask = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n"
                    + (userAgent == null ? "" : "User-Agent: " + userAgent + "\r\n") + "\r\n";
            // ISO-8859-1 writes each character as one byte.
            raw.getOutputStream().write(ask.getBytes("ISO-8859-1"));
            String status = replyStatus(raw.getInputStream());
            // Accepts HTTP/1.1 200 Connection established and HTTP/1.0 200. Refuses HTTP/1.1 407
            // Proxy Authentication Required, and a null status from a head whose first line was
            // empty.
            if (status == null || !status.matches("HTTP/\\S+ 200( .*)?")) {
                throw new IOException("proxy " + proxyHost + ":" + proxyPort + " refused CONNECT " + target + ": " + status);
            }
        } catch (IOException e) {
            // Closes the proxy socket before rethrowing, so a refused or broken CONNECT leaves no
            // open connection behind.
            raw.close();
            throw e;
        }
        // autoClose passes through, so closing the TLS socket can also close the tunnel under it.
        return tls.createSocket(raw, host, port, autoClose);
    }

    /**
     * Reads the proxy's reply head byte by byte (nothing of the tunnel after it) and returns its
     * first line.
     */
    private static String replyStatus(InputStream in) throws IOException {
        String first = null;
        StringBuilder line = new StringBuilder();
        // Lines end at a newline, and trim removes the carriage return. For HTTP/1.1 200 OK
        // followed by an empty line, the first line is kept and the empty line ends the read.
        for (int b; (b = in.read()) != -1; ) {
            if (b != '\n') {
                line.append((char) b);
                continue;
            }
            String text = line.toString().trim();
            if (text.isEmpty()) {
                return first;
            }
            if (first == null) {
                first = text;
            }
            line.setLength(0);
        }
        throw new EOFException("proxy closed the connection during CONNECT");
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        // The local address and port are ignored; the proxy socket binds wherever the system
        // chooses.
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // InetAddress.getHostName may do a reverse lookup when the address was made from an IP
        // alone.
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return tls.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return tls.getSupportedCipherSuites();
    }
}
