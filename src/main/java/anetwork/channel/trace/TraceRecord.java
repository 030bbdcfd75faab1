/*
 * A plain holder: callers set the url, headers, bodies and status code through setters and read
 * them back. matchHost starts true, so a record counts as matching until setMatchHost(false) is
 * called.
 */
package anetwork.channel.trace;

import java.util.List;
import java.util.Map;

/**
 * What is traced of one request: url, headers and bodies both ways, and the status code. A record
 * whose host is not among the traced hosts is marked so and not written.
 */
public class TraceRecord {
    private String url;
    /**
     * Each header name maps to its list of values. The getters return the stored maps and arrays
     * themselves, not copies, so changes a caller makes show up in this record.
     */
    private Map<String, List<String>> requestHeaders;
    private byte[] requestBody;
    /**
     * Stays 0 until setStatusCode is called.
     */
    private int statusCode;
    private Map<String, List<String>> responseHeaders;
    private byte[] responseBody;
    private boolean matchHost = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, List<String>> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, List<String>> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public byte[] getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(byte[] requestBody) {
        this.requestBody = requestBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(byte[] responseBody) {
        this.responseBody = responseBody;
    }

    public boolean isMatchHost() {
        return matchHost;
    }

    public void setMatchHost(boolean matchHost) {
        this.matchHost = matchHost;
    }

    @Override
    public String toString() {
        // Prints the body lengths in bytes instead of their contents, and 0 for a null body, so a
        // large or binary body stays out of the log line.
        return "TraceRecord[url=" + url + ", statusCode=" + statusCode + ", requestHeaders=" + requestHeaders
                + ", responseHeaders=" + responseHeaders + ", requestBody=" + (requestBody == null ? 0 : requestBody.length)
                + "B, responseBody=" + (responseBody == null ? 0 : responseBody.length) + "B]";
    }
}
