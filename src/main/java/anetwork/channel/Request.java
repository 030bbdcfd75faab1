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

    void setBody(byte[] body);

    int getConnectTimeout();

    void setConnectTimeout(int millis);

    int getReadTimeout();

    void setReadTimeout(int millis);

    boolean getFollowRedirects();

    void setFollowRedirects(boolean follow);

    int getRetryTime();

    void setRetryTime(int times);

    int getBizId();

    void setBizId(int bizId);
}
