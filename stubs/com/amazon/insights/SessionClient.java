/*
 * Stand-in for the Amazon Insights SDK's session client: a pause is only recorded in the local log.
 */
package com.amazon.insights;

import android.util.Log;

public class SessionClient {
    public void pauseSession() {
        Log.d(AmazonInsights.TAG, "pauseSession");
    }
}
