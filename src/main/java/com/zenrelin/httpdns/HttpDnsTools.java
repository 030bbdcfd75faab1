/*
 * Resolves host names over HTTP against a DNS service, keeps the results in a shared cache and
 * saves them to a local file. A run starts in requestHostBatches, which gets names from
 * collectHosts, splits them into newline-joined batches of up to 29, and gives each batch to
 * sendRequest for up to five tries. sendRequest posts a batch, follows at most one 302 redirect,
 * checks a signed checksum when the request was signed, and passes the JSON body to parseAnswer.
 * parseAnswer fills the cache, updates the server IP list, then calls handleFileAction, which
 * saves the text built by buildLocalJson. Text read back from the file goes through parseAnswer as
 * source 2, so it is not written again. All state lives in shared singletons: the cache table, the
 * argument object and the listener manager.
 */
package com.zenrelin.httpdns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDnsTools {
    //添加依赖：org.json

    public static ArrayList<String> collectHosts(ThreadType type) {
        // Builds the request list in this order: the service's own host first when the arguments
        // ask for it or on a timeout run, then every cached host, then the extra hosts on timeout
        // or network-change runs only. No duplicates are removed, and a null cache instance gives
        // an empty list.
        ArrayList<String> arrayList = new ArrayList<String>();
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        HttpDnsArgs args = HttpDnsArgs.getInstance();
        if(cacheTable != null){
            if((args != null && args.shouldUseHost()) || type == ThreadType.HTTPDNSREQUEST_TIMEOUT){
                arrayList.add(args.getServerHost());
            }
            //从cache中获取
            ArrayList<String> cacheList = cacheTable.getHosts();
            if(cacheList != null){
                for(int i = 0;i<cacheList.size();i++){
                    arrayList.add(cacheList.get(i));
                }
            }

            if(type == ThreadType.HTTPDNSREQUEST_TIMEOUT || type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE){
                ArrayList<String> customCacheList = cacheTable.getExtraHosts();
                if(customCacheList != null){
                    for(int i = 0;i<customCacheList.size();i++){
                        arrayList.add(customCacheList.get(i));
                    }
                }
            }
        }
        return arrayList;

    }


    static public boolean isIpAddress(String text) {
        if (text == null) {
            return false;
        } else {
            String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
            Pattern pattern = Pattern.compile(ip);
            Matcher matcher = pattern.matcher(text);
            return matcher.matches() ? true : false;
        }

    }

    /**
     * Checks only the length, 1 to 255 characters, and that each character is an ASCII letter,
     * digit, dot or hyphen; it does not check label lengths or where dots and hyphens sit.
     */
    static public boolean isValidHostname(String hostname) {
        if (hostname == null) {
            return false;
        }
        // Hostname maximum length, real root of the name added.
        if (hostname.toCharArray().length > 255 ||
                hostname.toCharArray().length <= 0) {
            return false;
        }

        char[] hostChar = hostname.toCharArray();

        for (int i = 0; i < hostChar.length; ++i) {
            if (!(hostChar[i] >= 'A' && hostChar[i] <= 'Z') &&
                    !(hostChar[i] >= 'a' && hostChar[i] <= 'z') &&
                    !(hostChar[i] >= '0' && hostChar[i] <= '9') &&
                    hostChar[i] != '.' &&
                    hostChar[i] != '-'
                    ) {
                return false;
            }
        }

        return true;
    }

    static public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Logs the start of a resolve run. For an HTTPDNSREQUEST_NEWADD run it waits one second when
     * the cache holds fewer than two entries, so requestHostBatches collects hosts after a short
     * pause. An interrupt ends the wait early and is printed only in debug mode.
     */
    public static void runResolveThread(ThreadType threadType) {
        HttpDnsLog.warn("httpdns", "启动新域名解析线程 " + "  name " + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());
        if (threadType == ThreadType.HTTPDNSREQUEST_NEWADD) {
            try {
                int count = HttpDnsCacheTable.getInstance().getCacheCount();
                if (count < 2) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                if (HttpDnsArgs.isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查httpdns的当前服务器是否等于当前的host
     */
    static boolean isCurrentServer(String host) {
        // Compares exactly with the configured host URL; sendRequest uses the result to choose
        // return code 2 over 0.
        return HttpDnsArgs.getInstance().getHostUrl().equals(host);

    }

    /**
     * 数据校验
     */
    static boolean verifyChecksum(String versionInfo, String hdns, StringBuffer answer) {
        boolean checkRet = false;
        String checkPost = null;
        String[] checksum = null;
        // The hdns header may hold several &-separated fields. The check passes if any one of them
        // equals "mc=" plus the signature of the body. Example: the header "x=1&mc=S" passes when
        // sign(answer) returns S.
        checksum = hdns.split("&");
        if (checksum.length >= 1) {
            if (HttpDnsBlockBox.getInstance() == null) {
                HttpDnsLog.warn("httpdns", "请先初始化httpdns");
            }
            checkPost = "mc=" + HttpDnsBlockBox.getInstance().sign(answer.toString());
            for (int i = 0; i < checksum.length; i++) {
                if (checkPost.equals(checksum[i])) {
                    checkRet = true;
                    break;
                }
            }
        }
        if (!checkRet) {
            HttpDnsLog.warn("httpdns", "校验码错误" + "answer is:" + answer);
        }
        return checkRet;
    }

    /**
     * 打开连接
     */
    static HttpURLConnection openServerConnection(URL url, String mc, String args, String refrrSet) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        HttpURLConnection ret = null;
        HttpDnsArgs hda = HttpDnsArgs.getInstance();
        String hdnsStr = hda.buildQueryArgs(args, mc);
        // A null from buildQueryArgs makes this method return null, and sendRequest counts that as
        // a failed try.
        if (conn != null && hdnsStr != null) {
            ret = conn;
            HttpDnsLog.debug("httpdns", "httpdns url : " + url.toString());
            // Redirects are turned off so a 302 comes back to sendRequest, which follows it itself
            // using the cookie and the Location header.
            ret.setInstanceFollowRedirects(false);
            ret.setRequestMethod("POST");
            ret.setConnectTimeout(hda.getConnectTimeout());
            ret.setReadTimeout(hda.getReadTimeout());
            ret.setRequestProperty("Connection", "close");
            // The signed query arguments travel in this header; the host list goes in the POST
            // body, which sendRequest writes.
            ret.setRequestProperty("hdns", hdnsStr);
            //加入重定向相关代码
            if (refrrSet != null && refrrSet.length() > 0) {
                HttpDnsLog.debug("httpdns", "[getServerConnection] redirrect");
                // Only the first ;-separated part of Set-Cookie, the name=value pair, is sent
                // back; attributes after it are dropped.
                String[] sets = refrrSet.split(";");
                if (sets.length < 1) {
                    return null;
                }
                ret.setRequestProperty("Cookie", sets[0]);
                HttpDnsLog.debug("httpdns", "cookie : " + sets[0]);
            }
            ret.setDoOutput(true);
        }
        return ret;
    }

    /**
     * 发送请求
     */

    public static int sendRequest(int retry_time, String url_arg, ThreadType threadType, ArrayList<String> arrayList,
                                  boolean fromOrigin) {
        // Returns 1 for a verified, parsed answer, 2 when a failed try was aimed at the configured
        // host URL, and 0 for other failures. On 2, requestHostBatches sets the origin flag for
        // its later tries. Most failure paths also call recordFailure with retry_time.
        String redirrectCookie = null;
        String version = "2.0";
        String checkPost = null;
        boolean origin = fromOrigin;
        boolean mIp = origin;

        HttpURLConnection con = null;

        HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();

        //httpdns服务器的ip或者域名
        String url_s = httpDnsArgs.buildUrl(origin, retry_time);

        // The request body is signed. A signature that is not 32 characters long drops the request
        // to version 1.0, and then the answer's checksum is not verified below.
        checkPost = HttpDnsBlockBox.getInstance().sign(url_arg);
        if (checkPost.equals("") || checkPost.length() != 32)
            checkPost = null;
        if (checkPost == null) {//post校验
            version = "1.0";
        }
        // Two passes allow one redirect. A 302 on the first pass sets the new URL and cookie; a
        // second 302 ends the loop, which returns 0.
        int MAX_REDIRECT = 2;
        for (int i = 0; i < MAX_REDIRECT; i++) {
            try {
                URL url = new URL(url_s);
                con = openServerConnection(url, checkPost, url_arg, redirrectCookie);
                if (con == null) {
                    mIp = isCurrentServer(url_s);
                    httpDnsArgs.recordFailure(retry_time);
                    return (mIp) ? 2 : 0;
                }
                OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
                if (out != null) {
                    out.write(url_arg);
                    out.flush();
                }
                StringBuffer answer = new StringBuffer();

                // The body is read line by line and the line breaks are dropped, so both the
                // checksum and the parser see the joined lines.
                BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                for (String inputLine; (inputLine = reader.readLine()) != null; ) {
                    answer.append(inputLine);
                }
                out.close();
                reader.close();

                //处理302重定向的情况
                int responsecode = con.getResponseCode();
                if (responsecode == 200) {
                    String hdns_info = con.getHeaderField("hdns");
                    // A 200 with no hdns header, or one shorter than 32 characters, returns 0
                    // without recording a failure.
                    if (hdns_info != null && hdns_info.length() >= 32) {
                        hdns_info.trim();
                        if (version.equals("2.0") && !(HttpDnsTools.verifyChecksum(version, hdns_info, answer))) {
                            // 校验失败按失败来处理
                            httpDnsArgs.recordFailure(retry_time);
                            return (isCurrentServer(url_s)) ? 2 : 0;
                        }
                        // The timeout state is cleared only after the answer has been parsed.
                        HttpDnsTools.parseAnswer(answer.toString(), 1);
                        httpDnsArgs.clearTimeout();
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    HttpDnsLog.warn("httpdns", "response code :" + responsecode);
                    redirrectCookie = null;
                    if (responsecode == 302) {
                        redirrectCookie = con.getHeaderField("Set-Cookie");
                        HttpDnsLog.warn("httpdns", "redirrectCookie" + redirrectCookie);
                        String redirrectUrl = con.getHeaderField("Location");
                        url_s = redirrectUrl;
                    } else {
                        httpDnsArgs.recordFailure(retry_time);
                        return 0;
                    }
                }
            } catch (AssertionError e) {
                HttpDnsLog.warn("httpdns", "libcore bug");
                return (mIp) ? 2 : 0;
            } catch (Exception e) {
                // An exception on a request to the configured host URL returns 2, so the batch
                // loop sets the origin flag for its next try.
                e.printStackTrace();
                String serverHost = httpDnsArgs.getHostUrl();
                if (serverHost.equals(url_s)) {
                    mIp = true;
                }
                httpDnsArgs.recordFailure(retry_time);
                return (mIp) ? 2 : 0;
            } finally {
                // Runs after every pass, including the one that goes on after a 302, so each
                // connection is closed. On a timeout run it also clears the timed-out flag after
                // each pass.
                if (con != null) {
                    con.disconnect();
                }
                if (threadType == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
                    HttpDnsArgs.getInstance().setTimedOut(false);
                }
            }
        }
        return 0;
    }


    /**
     * Sends the collected hosts in batches of up to 29, retrying each batch up to five times until
     * sendRequest returns 1. If querying is disabled, the whole run ends. Example: 30 hosts give
     * batch 0 with indexes 0 to 28 and batch 1 with index 29. With 58 hosts, the third pass starts
     * at index 58, finds nothing and returns.
     */
    public static void requestHostBatches(ThreadType threadType) {
        String urlArgs;
        ArrayList<String> hostArray = new ArrayList<String>();
        runResolveThread(threadType);
        HttpDnsArgs now_args = HttpDnsArgs.getInstance();
        hostArray = HttpDnsTools.collectHosts(threadType);

        //分批控制
        if (hostArray == null || hostArray.isEmpty()) {
            return;
        } else {
            int HOSTS_NUMBER = 29;
            int host_count = hostArray.size();
            for (int j = 0; j <= host_count / HOSTS_NUMBER; j++) {
                urlArgs = "";
                int p = j * HOSTS_NUMBER;
                for (int i = 0; i + p < host_count; i++) {
                    if (i == 0) {
                        urlArgs += hostArray.get(i + p);
                    } else {
                        if (i >= HOSTS_NUMBER) {
                            break;
                        }
                        urlArgs += "\n" + hostArray.get(i + p);
                    }

                }
                if (urlArgs.equals("")) {
                    return;
                }
                HttpDnsLog.debug("httpdns", "Args is " + urlArgs + "----ThreadType--- " + threadType);
                boolean originFlag = false;
                // Once any try returns 2, the origin flag stays true, and later tries for this
                // batch pass it to buildUrl along with the try number.
                for (int retry_im = 0; retry_im < 5; retry_im++) {

                    boolean httpDnsEnable = now_args.canHttpDnsQuery();
                    if (!httpDnsEnable) {
                        return;
                    }
                    int ret = sendRequest(retry_im, urlArgs, threadType, hostArray, originFlag);
                    if (ret == 1) { //请求正确
                        break;
                    } else if (ret == 2) {
                        originFlag = true;
                    }
                }
            }
        }
    }

    /**
     * Each listed error code records a failure as if on try 0, code 1201 turns the service off,
     * and any other code is ignored.
     */
    public static void handleErrorCode(long errno) {
        HttpDnsArgs now_args = HttpDnsArgs.getInstance();
        if (errno == 1001L
                || errno == 1002L
                || errno == 1003L
                || errno == 1005L
                || errno == 1006L
                || errno == 500L
                ) {
            now_args.recordFailure(0);
        } else if (errno == 1201L) {
            //关闭SDK
            now_args.setEnabled(false);
            HttpDnsLog.warn("httpdns", "close service!!!!!!!!!!!!!!");
        }
    }

    /**
     * fromFileOrInternet is 1 for a network answer and 2 for text read from the file; any value
     * other than 2 also writes the cache to the file when parsing ends. Nothing is parsed while
     * the cache is locked or when the text is null or empty.
     */
    public static void parseAnswer(String answer, long fromFileOrInternet) {
        HttpDnsCacheTable now_a = HttpDnsCacheTable.getInstance();
        HttpDnsArgs now_args = HttpDnsArgs.getInstance();
        ManagerListener manager_listener = ManagerListener.getInstance();
        ArrayList<HttpDnsOrigin> alMsgs = new ArrayList<HttpDnsOrigin>();
        if (answer == null || now_a.isLocked() || answer.length() == 0) {
            HttpDnsLog.debug("httpdns", "answer is : empty.");
            return;
        }
        long now = getCurrentTime();

        if (fromFileOrInternet == 1) {
            HttpDnsLog.debug("httpdns", "httpdns answer is : " + answer);
        } else if (fromFileOrInternet == 2) {
            HttpDnsLog.debug("httpdns", "from file answer is : " + answer);
        }

        try {
            // A top-level value that is not a JSON object throws a cast exception; the catch below
            // reports it to any listeners as a resolve-error event.
            JSONObject jsonObject = (JSONObject) new JSONTokener(answer).nextValue();
            if (jsonObject == null) {
                if (manager_listener != null && manager_listener.getListenerCount() > 0) {
                    DnsEvent ev = new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR, 0L);
                    ev.setMessage(answer);
                    manager_listener.dispatchEvent(ev);
                }
                return;
            }

            // The -1000000 default marks a missing errno, so only a code that is present gets
            // handled.
            long resultCode = jsonObject.optLong("errno", -1000000L);
            if (resultCode != -1000000L) {
                HttpDnsLog.debug("httpdns", "错误码" + resultCode);
                HttpDnsTools.handleErrorCode(resultCode);
            }
            JSONArray hostElements = jsonObject.optJSONArray("dns");
            if (hostElements != null) {
                int hostCount = hostElements.length();
                for (int i = 0; i < hostCount; i++) {
                    JSONObject hostElement = hostElements.optJSONObject(i);
                    if (hostElement == null)
                        continue;
                    String host = hostElement.optString("host");
                    if (host == null) {
                        continue;
                    }
                    long expireTime = 0;
                    // ttl is in seconds and becomes an absolute expiry in milliseconds: ttl 60 at
                    // time T gives T + 60000. A missing or non-positive ttl leaves the expiry at
                    // 0.
                    int ttl = hostElement.optInt("ttl");
                    if (ttl > 0) {
                        expireTime = now + ttl * 1000;
                    }
                    int port = hostElement.optInt("port");
                    // A missing or zero port becomes 80.
                    if (port == 0) {
                        port = 80;
                    }
                    int sport = hostElement.optInt("sport");
                    int eport = hostElement.optInt("eport");

                    JSONArray ipElements = hostElement.optJSONArray("ips");
                    // A host entry with no ips array removes that host from the cache.
                    if (ipElements == null) {
                        now_a.removeHost(host);
                        continue;
                    }

                    int ipCount = ipElements.length();
                    ArrayList<HttpDnsOrigin> origins;
                    int spdy = 0;
                    // The entry for the service's own host updates the server IP list with its
                    // valid addresses and is not stored in the cache.
                    if (host.equals(now_args.getServerHost())) {
                        ArrayList<String> ips = new ArrayList<String>();
                        for (int j = 0; j < ipCount; j++) {
                            JSONObject ipElement = ipElements.optJSONObject(j);
                            if (ipElement == null)
                                continue;
                            String ip = ipElement.optString("ip");
                            if (ip != null && isIpAddress(ip)) {
                                ips.add(ip);
                            }
                        }
                        now_args.updateServerIps(-1, ips);
                        continue;
                    } else {
                        origins = new ArrayList<HttpDnsOrigin>();
                    }
                    for (int k = 0; k < ipCount; k++) {
                        JSONObject ipElement = ipElements.optJSONObject(k);
                        if (ipElement == null)
                            continue;
                        String ip = ipElement.optString("ip");
                        if (ip != null) {
                            // The spdy flag is on only when spdy equals 1; any other value, or no
                            // value, leaves it off.
                            spdy = (ipElement.has("spdy")) ? ipElement.getInt("spdy") : 0;
                            boolean enableR = (spdy == 1);
                            if (isIpAddress(ip)) {
                                origins.add(new HttpDnsOrigin(ip, port, sport, expireTime, enableR, eport));
                            }
                        }
                    }
                    // An entry whose ips array held no valid IPv4 address removes its host from
                    // the cache.
                    if (origins.size() == 0) {
                        now_a.removeHost(host);
                    }

                    // When shouldClearCache is set, origins for this host are not cached. Instead,
                    // a copy of them plus one marker origin goes to DataCollection in the finally
                    // block.
                    if (HttpDnsArgs.shouldClearCache() && host.equals("datacollection.com")) {
                        now_a.removeHost(host);
                        alMsgs = (ArrayList<HttpDnsOrigin>) origins.clone();
                        alMsgs.add(new HttpDnsOrigin("测试使用", 1, 1L));
                    } else if (origins.size() > 0) {
                        now_a.putHost(host, origins, 0);
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (manager_listener != null && manager_listener.getListenerCount() > 0) {
                DnsEvent ev = new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR, 0L);
                ev.setMessage("ex:" + ex.getMessage() + "," + answer);
                manager_listener.dispatchEvent(ev);
            }
        } finally {
            if (alMsgs != null && alMsgs.size() > 0) {
                DataCollection.collect("datacollection.com", alMsgs);
            }
            // An answer read from the file is not written back, so a read does not cause a write
            // of the same data.
            if (fromFileOrInternet != 2) {
                HttpDnsTools.handleFileAction(ThreadType.HTTPDNSFILE_WRITE);
            }
        }
    }


    /**
     * Builds the same {"dns": [...]} shape that parseAnswer reads: the cache entries, then the
     * server's own entry, so the saved file can be parsed back. If an exception happens before the
     * array is added, the object stays empty and the method returns an empty string.
     */
    public static String buildLocalJson() {
        //从cache中获取
        HttpDnsArgs args = HttpDnsArgs.getInstance();
        HttpDnsCacheTable cacheTable = HttpDnsCacheTable.getInstance();
        JSONArray dnsArr = null;
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonService = null;
        try {
            dnsArr = cacheTable.toJsonArray();
            jsonService = args.toServerJson();
            if (jsonService != null) {
                dnsArr.put(jsonService);
            }
            if (dnsArr != null) {
                jsonObject.put("dns", dnsArr);
            }
        } catch (Exception e) {
            HttpDnsLog.warn("httpdns", "build Json From local failed " + e.getMessage());
        } finally {
            if (jsonObject.length() > 0) {
                return jsonObject.toString();
            }
            return "";
        }
    }

    public static void handleFileAction(ThreadType threadType) {

        // Nothing here runs unless the shared flag in HttpDnsArgs is set.
        if (HttpDnsArgs.getInstance().flag.get()) {
            if (threadType == ThreadType.HTTPDNSFILE_READ) {
                //从文件中读取dns信息
                String answer = HttpDnsStorage.getInstance().read();
                if (answer != null) {
                    HttpDnsTools.parseAnswer(answer, 2);
                }
            } else if (threadType == ThreadType.HTTPDNSFILE_WRITE) {
                HttpDnsStorage aStorage2 = HttpDnsStorage.getInstance();
                if (aStorage2 != null) {
                    long now = System.currentTimeMillis();
                    // Writes when fewer than three writes have been made, or when more than 300
                    // whole seconds have passed since the last write. Example: a fourth write 120
                    // s after the third is skipped, and so is one at 300.9 s, which counts as 300;
                    // one at 301 s is made.
                    long now_sec = (now - aStorage2.getLastWriteTime()) / 1000;
                    if (aStorage2.getWriteCount() < 3 || now_sec > 300) {
                        String buff = HttpDnsTools.buildLocalJson();
                        if (buff != null) {
                            aStorage2.write(buff);
                        }
                    }
                }
            }
        }

    }
}
