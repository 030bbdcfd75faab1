package anetwork.channel;

import org.apache.http.Header;

import java.net.URL;
import java.util.List;

/**
 * A network request as callers build it: URL, method, headers, optional body, timeouts and
 * redirect and retry settings.
 */
public interface Request {

    URL getURL();

    String getMethod();

    void setMethod(String method);

    List<Header> getHeaders();

    void addHeader(String name, String value);

    byte[] getBody();

    int getConnectTimeout();

    void setConnectTimeout(int millis);

    int getReadTimeout();

    void setReadTimeout(int millis);

    boolean getFollowRedirects();

    int getRetryTime();

    int getBizId();

    void setBizId(int bizId);
}
