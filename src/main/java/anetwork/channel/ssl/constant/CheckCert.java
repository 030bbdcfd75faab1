/*
 * Result codes an ISslCallback's putCertificate returns, passed as their int values.
 */
package anetwork.channel.ssl.constant;

public enum CheckCert {
    NOT_USEABLE(0), USEABLE(1);

    private final int value;

    CheckCert(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
