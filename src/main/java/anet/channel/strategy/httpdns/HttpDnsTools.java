/*
 * Resolves host names over HTTP and reports the results to listeners. resolveHosts joins the
 * requested hosts into one "domain" parameter and calls doRequest for up to five server indexes
 * while args.canQuery() allows. doRequest signs the parameters with a fresh timestamp, POSTs them,
 * follows at most one 302, checks the x-am-code and x-am-sign headers, and passes the verified
 * body to handleAnswer. handleAnswer parses the JSON, refreshes the service's own server IPs, and
 * sends the other hosts to ManagerListener as one DNSSUCCESS event, or sends a RESLOVERROR event
 * on bad input. Configuration, server IPs and failure counts live in the shared HttpDnsArgs
 * singleton.
 */
package anet.channel.strategy.httpdns;

import anet.channel.strategy.httpdns.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Httpdns相关类
 * 
 */
public class HttpDnsTools {

	private static final String TAG = "httpdns";

	/**
	 * 返回当前系统时间，毫秒为单位。
	 * 
	 * @return 当前系统时间，毫秒为单位
	 */

	public static long nowMillis() {

		return System.currentTimeMillis();

	}

	/**
	 * 判断请求地址是否与服务地址一致
	 * 
	 * @param domain
	 *            请求地址
	 * @return true-一致,false-不一致
	 */

	static boolean isValidToken(String domain) {

		// Compares with the service host URL built by HttpDnsArgs; doRequest uses this to tell
		// whether a failed URL was the service address itself.
		String host = HttpDnsArgs.getInstance().buildHostUrl();
		return host.equals(domain);

	}

	/**
	 * 校验返回签名
	 * @param sign
	 *            校验签名
	 * @param retString
	 *            校验字符串
	 * @return true-校验成功,false-校验失败
	 */

	static boolean verifyAnswerSign(String sign, StringBuffer retString) {
		// The body is signed again locally and must equal the header value exactly; on a mismatch
		// the whole answer is logged.
		String signTrue = HttpDnsBlackBox.getInstance().signRequest(retString.toString());
		if (signTrue.equals(sign)) {

			return true;

		} else {
			HttpDnsLog.error(TAG, "校验码错误" + "answer is:" + retString);
			return false;
		}
	}

	/**
	 * 解析httpdns请求结果
	 * 
	 * @param retString
	 *            解析内容
	 * @param data_from
	 *            请求结果来源
	 */

	public static void handleAnswer(String retString, long data_from) {

		HttpDnsArgs args = HttpDnsArgs.getInstance();
		ManagerListener listener = ManagerListener.getInstance();
		// The do/while(false) block runs once and lets each early case break to the end.
		do {
			if (retString == null || retString.length() == 0) {
				HttpDnsLog.debug(TAG, "answer is : empty.");
				break;
			}
			// doRequest passes 1 for a network answer; 2 is logged as read from a file; any other
			// value logs nothing but is still parsed.
			if (data_from == 1) {
				HttpDnsLog.debug(TAG, "httpdns answer is : " + retString);
			} else if (data_from == 2) {
				HttpDnsLog.debug(TAG, "from file answer is : " + retString);
			}
			try {
				// A leading JSON value that is not an object makes the cast below throw, which the
				// catch turns into a RESLOVERROR event.
				Object json = new JSONTokener(retString).nextValue();
				if (json == null) {
					if (listener != null && listener.getListenerCount() > 0) {
						DnsEvent event = new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR, 0L);
						event.setHost(retString);
						listener.notifyListeners(event);
					}
					break;
				}

				JSONObject answer = (JSONObject) json;
				HttpDnsResponse response = new HttpDnsResponse();

				// Top-level keys map as the code reads them: "ip" to the request id, "ua" to the
				// server IP, "unit" to the client IP.
				String channelIp = answer.optString("ip");
				response.setRequestId(channelIp);

				String domain = answer.optString("ua");
				response.setServerIp(domain);

				String client_ip = answer.optString("unit");
				response.setClientIp(client_ip);

				// If there is no "dns" array, no event is sent at all.
				JSONArray dnsArray = answer.optJSONArray("dns");
				if (dnsArray != null) {
					List<HttpDnsResponse.HttpDnsHostResult> dnses = new ArrayList<HttpDnsResponse.HttpDnsHostResult>();

					for (int i = 0; i < dnsArray.length(); i++) {

						JSONObject json_dns = dnsArray.optJSONObject(i);
						if (json_dns != null) {
							String host = json_dns.optString("host");
							if (host != null) {
								HttpDnsResponse.HttpDnsHostResult dns = new HttpDnsResponse.HttpDnsHostResult();
								dns.setHostName(host);
								dns.setTtl(json_dns.optLong("ttl"));

								// Absent "safeAisles" gives null rather than an empty string.
								String clear_ips = json_dns.optString("safeAisles", null);
								dns.setIp(clear_ips);

								// A host without an "aisles" array is skipped; the other hosts
								// are still parsed and reported.
								JSONArray origins = json_dns.optJSONArray("aisles");
								if (origins == null) {
									continue;
								}

								// The service's own host only refreshes args' server IPs and is
								// left out of the reported results; every other host becomes a
								// result with HttpDnsOrigin entries.
								if (host.equals(args.getHostName())) {

									ArrayList<String> ipList = new ArrayList<String>();
									for (int j = 0; j < origins.length(); j++) {
										JSONObject jsonServer = origins.optJSONObject(j);
										if (jsonServer == null)
											continue;
										String ip = jsonServer.optString("ip");
										// Entries that fail Util.isValidIp are dropped, so the
										// list may end up empty.
										if (ip == null || !Util.isValidIp(ip)) {
											continue;
										}
										ipList.add(ip);
									}
									args.updateServerIps(-1, ipList);

								} else {
									ArrayList<HttpDnsOrigin> httpOrigins = new ArrayList<HttpDnsOrigin>();
									for (int j = 0; j < origins.length(); j++) {

										JSONObject jsonServer = origins.optJSONObject(j);
										if (jsonServer == null)
											continue;
										String ip = jsonServer.optString("ip");
										if (ip == null || !Util.isValidIp(ip))
											continue;
										// Missing numeric fields read as 0 from optInt, and a
										// missing protocol reads as an empty string.
										int port = jsonServer.optInt("port");
										String protocol = jsonServer.optString("protocol");
										int cto = jsonServer.optInt("cto");
										int rto = jsonServer.optInt("rto");
										int retry = jsonServer.optInt("retry");
										int heartbeat = jsonServer.optInt("heartbeat");
										HttpDnsOrigin origin = new HttpDnsOrigin(ip, port, protocol, cto, rto, retry, heartbeat);
										httpOrigins.add(origin);

									}

									dns.addOrigins(httpOrigins);
									dnses.add(dns);
								}

							}
						}

					}

					response.setHostResults(dnses);
					// Sent even when dnses is empty, for example when the answer held only the
					// service's own host.
					DnsEvent event = new DnsEvent("", MessageType.DNSSUCCESS, response);
					listener.notifyListeners(event);

				}

			} catch (Exception e1) {
				e1.printStackTrace();
				// Any parse or cast exception is reported with its message and the raw text joined
				// into the event's host field, e.g. "ex:<message>,<answer>".
				if (listener != null && listener.getListenerCount() > 0) {
					DnsEvent event = new DnsEvent(HttpDns.getInstance(), MessageType.RESLOVERROR, 0L);
					String tmp = "ex:" + e1.getMessage();
					tmp += "," + retString;
					event.setHost(tmp);
					listener.notifyListeners(event);
				}
			}
		} while (false);

	}

	static HttpURLConnection openConnection(URL url) throws IOException {

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		HttpURLConnection res = conn;
		HttpDnsArgs args = HttpDnsArgs.getInstance();
		if (conn == null) {
			res = null;
		} else {
			HttpDnsLog.debug(TAG, "httpdns url : " + url.toString());
			// Redirects are off so doRequest sees a 302 itself and rebuilds the URL; doOutput is
			// required to write the POST body.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(args.getConnectTimeout());
			conn.setReadTimeout(args.getReadTimeout());
			conn.setRequestProperty("Connection", "close");
			conn.setDoOutput(true);

		}
		return res;

	}

	/**
	 * 执行请求
	 * 
	 * @param times
	 *            请求次数
	 * @param params
	 *            请求参数
	 * @return 请求结果状态：1-服务端已响应,2-请求地址为服务地址时失败,0-其他失败
	 */
	public static int doRequest(int times, Map<String, String> params, ThreadType type, boolean istwice) {
		HttpDnsArgs args = HttpDnsArgs.getInstance();
		HttpURLConnection conn = null;
		BufferedReader in = null;
		String url = null;
		String location = null;
		// only a 302 response leads to another attempt
		for (int i = 0; i < 2; i++) {
			try {
				// send request and validation
				Map<String, String> postParams = new HashMap<String, String>(params);
				String requestTime = String.valueOf(nowMillis());
				postParams.put("t", requestTime);
				// 请求参数签名
				String postSign = HttpDnsBlackBox.getInstance().signParams(postParams);
				postParams.put("sign", postSign);

				url = args.buildUrl(istwice, times, postParams);
				if (location != null) {
					// after a 302 the same query goes to the Location's address
					url = location.split("\\?")[0] + url.substring(url.indexOf('?'));
				}
				conn = HttpDnsTools.openConnection(new URL(url));

				if (conn != null) {
					OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
					if (writer != null) {
						StringBuilder parameters = new StringBuilder();
						for (Map.Entry<String, String> param : postParams.entrySet()) {
							// The body is key=value pairs joined by '&' without URL encoding;
							// postParams always holds at least "t" and "sign", so removing the
							// trailing '&' is safe.
							parameters.append(param.getKey()).append("=").append(param.getValue()).append("&");
						}

						parameters.deleteCharAt(parameters.length() - 1);
						writer.write(parameters.toString());
						writer.flush();
					}
					// The body is read before the status is checked; for a status of 400 or above
					// getInputStream throws, so that case goes to the Throwable handler.
					StringBuffer retString = new StringBuffer();
					in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

					String line;
					while ((line = in.readLine()) != null) {
						retString.append(line);
					}
					in.close();

					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {

						// read returned code
						String code = conn.getHeaderField("x-am-code");
						// A missing or non-"1000" code still returns 1, which stops resolveHosts
						// from trying other servers although nothing is parsed.
						if (Util.isEmpty(code) || !code.equals("1000")) {
							HttpDnsLog.debug(TAG, "httpdns result code:" + code);
							return 1;
						}

						// read returned signature
						String retSign = conn.getHeaderField("x-am-sign");
						if (Util.isEmpty(retSign)) {
							HttpDnsLog.debug(TAG, "httpdns result sign invalid. retSign=" + retSign);
							return 1;
						}
						retSign.trim();
						// A signature mismatch records a failure for this server index but still
						// returns 1.
						if (!verifyAnswerSign(retSign, retString)) {
							args.recordFailure(times);
							HttpDnsLog.debug(TAG, "check httpdns result sign fail. retSign=" + retSign);
							return 1;
						}

						// handle answer
						handleAnswer(retString.toString(), 1);
						// The reset flag is cleared only after the answer was handed to
						// handleAnswer.
						args.clearResetFlag();
						return 1;

					} else {
						HttpDnsLog.error(TAG, "response code :" + responseCode);
						if (responseCode == 302) {
							// The loop retries once with this Location; a second 302 ends the loop
							// and the method returns 0.
							location = conn.getHeaderField("Location");
						} else {
							args.recordFailure(times);
							return 0;
						}

					}

				} else {
					// With no connection, the result is 2 when the URL equals the service host
					// URL; resolveHosts then passes istwice=true to later calls.
					istwice = isValidToken(url);
					args.recordFailure(times);
					return istwice ? 2 : 0;
				}
			} catch (AssertionError error) {
				// An AssertionError records no failure, unlike the general Throwable case below.
				HttpDnsLog.error(TAG, "libcore bug");
				return istwice ? 2 : 0;

			} catch (Throwable e) {
				e.printStackTrace();
				if (args.buildHostUrl().equals(url))
				{
					istwice = true;
				}
				args.recordFailure(times);
				return istwice ? 2 : 0;

			} finally {
				// The finally block runs on every return, so timeout-type requests always switch
				// keep-alive off in args.
				if (type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
					HttpDnsArgs.getInstance().setKeepAlive(false);
				}
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Throwable e) {

						HttpDnsLog.error(TAG, "http disconnect Exception.");
					}
				}
			}
		}
		return 0;
	}

	/***
	 * 请求服务端数据
	 * 
	 * @param params
	 *            请求参数
	 */
	public static void resolveHosts(ThreadType type, Map params) {

		HttpDnsArgs args = HttpDnsArgs.getInstance();
		// "hosts" is removed so it is not sent as a parameter; the list itself may be changed
		// below.
		List hosts = (List) params.remove("hosts");
		if (hosts == null || hosts.isEmpty()) {
			return;
		}

		// The service's own host name is added once so that handleAnswer can refresh the server IP
		// list.
		if ((args != null && args.shouldUseHost()) || type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
			if (hosts.indexOf(args.getHostName()) == -1) {
				hosts.add(args.getHostName());
			}
		}

		StringBuilder hostName = new StringBuilder();
		Iterator localIterator = hosts.iterator();
		while (localIterator.hasNext()) {
			String part = (String) localIterator.next();
			hostName.append(part).append(' ');
		}

		// Removes the trailing space, e.g. [a.com, b.com] gives "a.com b.com".
		if (hostName.length() > 0) {
			hostName.deleteCharAt(hostName.length() - 1);
		}

		params.put("domain", hostName.toString());

		boolean istwice = false;

		// iteration over all servers
		for (int i = 0; i < 5 && args.canQuery(); i++) {
			int ret = HttpDnsTools.doRequest(i, params, type, istwice);
			if (ret == 1) {
				return;
			}
			if (ret == 2) {
				istwice = true;
			}
		}

	}

}
