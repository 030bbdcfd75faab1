/*
 * Stand-in for the tnet/spdy SDK's error exception (thrown on calls to a closed session).
 */
package org.android.spdy;

public class SpdyErrorException extends RuntimeException {
    public SpdyErrorException(String message) {
        super(message);
    }
}
