/*
 * Holds a request built in-process from a URL. The method, timeouts and bizId can be set, and
 * headers can be appended. The body, redirect following and retry count are fixed. Timeouts start
 * at 0, which the class treats as unset: RequestConfig uses its defaults for values of 0 or less.
 * The method starts as GET and is stored as given, even when null.
 */
package anetwork.channel.entity;

import anetwork.channel.Request;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain Request: GET, no body, default timeouts, redirects followed, no retry.
 */
public class RequestImpl implements Request {
    private final URL url;
    private String method = "GET";
    /**
     * Duplicates are kept in order, and getHeaders returns this list itself, so changes made
     * through it show up here.
     */
    private final List<Header> headers = new ArrayList<Header>();
    private int connectTimeout;
    private int readTimeout;
    private int bizId;

    public RequestImpl(URL url) {
        this.url = url;
    }

    /**
     * Throws IllegalArgumentException for a malformed URL.
     */
    public RequestImpl(String url) {
        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            // Turns the checked MalformedURLException into an unchecked exception, keeping the
            // original as its cause.
            throw new IllegalArgumentException("bad url: " + url, e);
        }
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    public void addHeader(String name, String value) {
        // Adding the same name twice sends two headers; nothing is replaced.
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    @Override
    public boolean getFollowRedirects() {
        return true;
    }

    @Override
    public int getRetryTime() {
        // A retry time of 0 means RequestConfig.isAllowRetry finds no retry allowed for this
        // request.
        return 0;
    }

    @Override
    public int getBizId() {
        return bizId;
    }

    @Override
    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
}
