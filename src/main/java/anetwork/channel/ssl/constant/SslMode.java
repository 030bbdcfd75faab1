/*
 * Modes an ISslCallback's sslMode returns, passed as their int values.
 */
package anetwork.channel.ssl.constant;

public enum SslMode {
    SSL_NOT_ENCRYPT(0), SSL_0_RTT(1);

    private final int value;

    SslMode(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
