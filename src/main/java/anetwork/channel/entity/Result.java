/*
 * Carries the status code, body bytes, header map and three flags of one attempt back to the code
 * that decides the next step. All fields start at 0, null or false, so an untouched Result means
 * no code, no body and no retry or redirect.
 */
package anetwork.channel.entity;

import java.util.List;
import java.util.Map;

/**
 * What one connection attempt produced, and whether it must be redirected or retried.
 */
public class Result {
    private int httpCode;
    /**
     * The body array is stored and returned as given, with no copy.
     */
    private byte[] out;
    private Map<String, List<String>> header;
    private boolean needRetry;
    private boolean needRedirect;
    private boolean forceRetry;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public byte[] getOut() {
        return out;
    }

    public void setOut(byte[] out) {
        this.out = out;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public void setHeader(Map<String, List<String>> header) {
        this.header = header;
    }

    public boolean getNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isNeedRedirect() {
        return needRedirect;
    }

    public void setNeedRedirect(boolean needRedirect) {
        this.needRedirect = needRedirect;
    }

    public boolean isForceRetry() {
        return forceRetry;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
    }
}
