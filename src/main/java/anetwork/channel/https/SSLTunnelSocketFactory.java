package anetwork.channel.https;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Makes SSL connections through an HTTP proxy: it opens a tunnel with CONNECT and runs SSL inside
 * it, with the given factory or the default one.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {
    private final String proxyHost;
    private final int proxyPort;
    private final SSLSocketFactory delegate;
    private final String userAgent;

    public SSLTunnelSocketFactory(String proxyHost, int proxyPort, SSLSocketFactory delegate, String userAgent) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.delegate = delegate != null ? delegate : HttpsURLConnection.getDefaultSSLSocketFactory();
        this.userAgent = userAgent;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return createSocket(null, host, port, true);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(null, address.getHostName(), port, true);
    }

    /**
     * The given socket is ignored: the tunnel is a new connection to the proxy.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket tunnel = new Socket(proxyHost, proxyPort);
        try {
            doTunnelHandshake(tunnel, host, port);
        } catch (IOException e) {
            tunnel.close();
            throw e;
        }
        return delegate.createSocket(tunnel, host, port, autoClose);
    }

    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
        OutputStream out = tunnel.getOutputStream();
        String msg = "CONNECT " + host + ":" + port + " HTTP/1.1\r\n"
                + "Host: " + host + ":" + port + "\r\n"
                + (userAgent != null ? "User-Agent: " + userAgent + "\r\n" : "")
                + "\r\n";
        out.write(msg.getBytes("ISO-8859-1"));
        out.flush();

        // The proxy's answer ends with an empty line; only its status line matters.
        InputStream in = tunnel.getInputStream();
        StringBuilder reply = new StringBuilder();
        int newlines = 0;
        while (newlines < 2) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("Unexpected EOF from proxy " + proxyHost + ":" + proxyPort);
            }
            if (c == '\n') {
                newlines++;
            } else if (c != '\r') {
                newlines = 0;
            }
            if (reply.length() < 1024) {
                reply.append((char) c);
            }
        }
        String statusLine = reply.toString().split("\n", 2)[0].trim();
        String[] parts = statusLine.split(" ");
        if (parts.length < 2 || !"200".equals(parts[1])) {
            throw new IOException("Unable to tunnel through " + proxyHost + ":" + proxyPort + ". Proxy returns \"" + statusLine + "\"");
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
