/*
 * Stand-in for the sign-in APIs behind the mtop gateway (part of the gateway stand-in), a plain
 * sign-in with the data set's "accounts":
 * - getAppToken(key = user name) hands out a one-time login token and the gateway's RSA public key
 *   as two decimal lines, modulus and exponent (what RSAUtil parses); the private key stays here.
 * - login(username, password = hex RSA ciphertext, token, checkCode, checkCodeId) decrypts the
 *   password (raw RSA as Android's "RSA" cipher gives, or PKCS#1 v1.5), block by block. A wrong
 *   password answers ERROR_PASSWORD_WRONG and from then on that account needs a check code: a
 *   login without the right one answers ERROR_NEED_CHECK_CODE with a new check code (id, image
 *   URL) in the data. Success opens a gateway session and answers userId, nick, sid, ecode,
 *   cookies and a token for autoLogin.
 * - checkcode gives a new check code; lastCheckCode() tells tests the text of the latest one (the
 *   image is not real).
 * - autoLogin(token) opens a new session for the token's account.
 */
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginApis {
    private static final SecureRandom random = new SecureRandom();
    private static final RSAPrivateKey key;
    private static final String pubKey;
    /** One-time tokens of getAppToken -> user name. */
    private static final Map<String, String> appTokens = new ConcurrentHashMap<String, String>();
    /** autoLogin tokens -> account name. */
    private static final Map<String, String> loginTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> checkCodes = new ConcurrentHashMap<String, String>();
    private static final Set<String> needCheckCode = ConcurrentHashMap.newKeySet();
    private static volatile String lastCheckCodeId;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            java.security.KeyPair pair = generator.generateKeyPair();
            key = (RSAPrivateKey) pair.getPrivate();
            pubKey = key.getModulus() + "\n" + ((java.security.interfaces.RSAPublicKey) pair.getPublic()).getPublicExponent();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private LoginApis() {
    }

    /** The text of the latest check code handed out (null when none or used). */
    public static String lastCheckCode() {
        return lastCheckCodeId == null ? null : checkCodes.get(lastCheckCodeId);
    }

    static void register() {
        Apis.register("com.taobao.client.sys.getAppToken", false, call -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            appTokens.put(token, String.valueOf(call.data.getString("key")));
            JSONObject data = new JSONObject();
            data.put("token", token);
            data.put("pubKey", pubKey);
            return data;
        });
        Apis.register("com.taobao.client.sys.checkcode", false, call -> newCheckCode());
        Apis.register("com.taobao.client.sys.login", false, call -> {
            String username = call.data.getString("username");
            String token = call.data.getString("token");
            if (token == null || username == null || !username.equals(appTokens.remove(token))) {
                throw new Gateway.Fail("ERROR_TOKEN_INVALID", "\u767b\u5f55\u5df2\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
            }
            if (needCheckCode.contains(username)) {
                String id = call.data.getString("checkCodeId");
                String code = id == null ? null : checkCodes.remove(id);
                if (code == null || !code.equalsIgnoreCase(call.data.getString("checkCode"))) {
                    throw new Gateway.Fail("ERROR_NEED_CHECK_CODE", "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801", newCheckCode());
                }
            }
            JSONObject account = account("account", username);
            if (account == null || !account.getString("password").equals(decrypt(call.data.getString("password")))) {
                needCheckCode.add(username);
                throw new Gateway.Fail("ERROR_PASSWORD_WRONG", "\u60a8\u8f93\u5165\u7684\u8d26\u6237\u540d\u548c\u5bc6\u7801\u4e0d\u5339\u914d");
            }
            needCheckCode.remove(username);
            String loginToken = UUID.randomUUID().toString().replace("-", "");
            loginTokens.put(loginToken, username);
            JSONObject data = signIn(account);
            data.put("token", loginToken);
            return data;
        });
        Apis.register("com.taobao.client.sys.autoLogin", false, call -> {
            String username = call.data.getString("token") == null ? null : loginTokens.get(call.data.getString("token"));
            JSONObject account = username == null ? null : account("account", username);
            if (account == null) {
                throw new Gateway.Fail("ERROR_TOKEN_EXPIRED", "\u767b\u5f55\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
            }
            return signIn(account);
        });
    }

    private static JSONObject account(String field, String value) {
        for (JSONObject account : Apis.list("accounts")) {
            if (value.equals(account.getString(field))) {
                return account;
            }
        }
        return null;
    }

    /** Opens a session for an account: {userId, nick, sid, ecode, cookies}. */
    private static JSONObject signIn(JSONObject account) {
        Gateway.Session session = Gateway.openSession(account.getString("userId"), account.getString("nick"));
        JSONObject data = new JSONObject(true);
        data.put("userId", session.userId);
        data.put("nick", session.nick);
        data.put("sid", session.sid);
        data.put("ecode", session.ecode);
        JSONArray cookies = new JSONArray();
        try {
            cookies.add("_nk_=" + URLEncoder.encode(session.nick, "UTF-8") + "; Domain=.shop.example; Path=/");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        cookies.add("unb=" + session.userId + "; Domain=.shop.example; Path=/");
        cookies.add("cookie2=" + session.sid + "; Domain=.shop.example; Path=/; HttpOnly");
        data.put("cookies", cookies);
        return data;
    }

    private static JSONObject newCheckCode() {
        String id = UUID.randomUUID().toString().replace("-", "");
        checkCodes.put(id, String.format("%04d", random.nextInt(10000)));
        lastCheckCodeId = id;
        JSONObject data = new JSONObject();
        data.put("checkCodeId", id);
        data.put("checkCodeUrl", "http://img.shop.example/checkcode/" + id + ".png");
        return data;
    }

    /** The password from its hex RSA ciphertext; "" when it does not decrypt. */
    private static String decrypt(String hex) {
        int k = (key.getModulus().bitLength() + 7) / 8;
        if (hex == null || hex.isEmpty() || hex.length() % (2 * k) != 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int at = 0; at < hex.length(); at += 2 * k) {
            byte[] m = new BigInteger(hex.substring(at, at + 2 * k), 16).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
            byte[] block = new byte[k];
            int n = Math.min(m.length, k);
            System.arraycopy(m, m.length - n, block, k - n, n);
            int start = 0;
            if (block[0] == 0 && block[1] == 2) {
                start = 2;
                while (start < k && block[start] != 0) {
                    start++;
                }
                start++;
            } else {
                while (start < k && block[start] == 0) {
                    start++;
                }
            }
            out.write(block, start, Math.max(0, k - start));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
