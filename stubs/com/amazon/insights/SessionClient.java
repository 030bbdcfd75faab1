/*
 * Stand-in for the Amazon Insights SDK's session client: a pause or resume is only recorded in the local log.
 */
package com.amazon.insights;

import android.util.Log;

public class SessionClient {
    public void pauseSession() {
        Log.d(AmazonInsights.TAG, "pauseSession");
    }

    public void resumeSession() {
        Log.d(AmazonInsights.TAG, "resumeSession");
    }
}
