package mtopsdk.security.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API 4.0 request signature, the same as the security guard's mtop V4 sign: the fields ecode,
 * data, t, api, v, sid, ttid, deviceId, lat and lng joined by "&" in that order (a missing field
 * counts as ""), HMAC-SHA1 keyed with the app secret, as 40 lower-case hex digits. The app key
 * only picks the secret and is not part of the signed text.
 */
public class HmacSha1Utils {

    public static String getSign(String ecode, String appKey, String data, String t, String api, String v,
                                 String sid, String ttid, String deviceId, String lat, String lng, String secret)
            throws Exception {
        String[] fields = {ecode, data, t, api, v, sid, ttid, deviceId, lat, lng};
        StringBuilder src = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                src.append('&');
            }
            src.append(fields[i] == null ? "" : fields[i]);
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        return DigestUtils.toHex(mac.doFinal(src.toString().getBytes("UTF-8")));
    }
}
