/*
 * Signing contract: each method takes request fields (a map, or an app key and auth code) plus a
 * DataContext and returns a sign or token string.
 */
package mtopsdk.security.util;

import java.util.HashMap;
import java.util.TreeMap;

public interface ISecretUtil {

    String getMtopSign(HashMap<String, String> map, DataContext context);

    String getGameCenterMtopSign(HashMap<String, String> map, DataContext context);

    String getMtopSignApi4(HashMap<String, String> map, DataContext context);

    String getLoginTopToken(String appkey, String authCode, DataContext context);

    String getTopSign(TreeMap<String, String> apiMap, DataContext dataContext);
}
