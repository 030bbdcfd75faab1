/*
 * Hex-encodes digests: md5ToHex reads the stream to its end in 4 KB chunks, feeding each digest
 * update only the n bytes that read returned, and does not close the stream.
 */
package mtopsdk.security.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * MD5 of the whole stream as 32 lower-case hex digits.
     */
    public static String md5ToHex(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            md5.update(buf, 0, n);
        }
        return toHex(md5.digest());
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks undo sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0xF is 10,
            // giving 'a', then 0xB gives 'b'; forDigit yields lower case.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
