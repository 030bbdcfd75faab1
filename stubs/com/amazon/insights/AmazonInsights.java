/*
 * Stand-in for the Amazon Insights SDK (A/B testing and session analytics): there is no Insights
 * server, so sessions are only recorded in the local log (logcat tag "AmazonInsights") and
 * variations hold no server values (their variables give the caller's defaults).
 */
package com.amazon.insights;

import android.content.Context;
import android.util.Log;

public class AmazonInsights {
    static final String TAG = "AmazonInsights";
    private final SessionClient sessionClient = new SessionClient();

    private AmazonInsights() {
    }

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        return new InsightsCredentials(publicKey, privateKey);
    }

    public static AmazonInsights newInstance(InsightsCredentials credentials, Context context) {
        Log.d(TAG, "newInstance publicKey=" + credentials.getPublicKey());
        return new AmazonInsights();
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}
