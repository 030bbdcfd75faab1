/*
 * Stand-in for the Amazon Insights SDK's credentials (the public/private key pair).
 */
package com.amazon.insights;

public class InsightsCredentials {
    private final String publicKey;
    private final String privateKey;

    InsightsCredentials(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
