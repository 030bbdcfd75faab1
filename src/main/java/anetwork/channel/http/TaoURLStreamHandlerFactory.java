/*
 * Returns null for every protocol, so URLs fall back to the platform's default stream handlers.
 */
package anetwork.channel.http;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * 进行url连接的工厂类
 */
@Deprecated
public class TaoURLStreamHandlerFactory implements URLStreamHandlerFactory {
    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }

}
