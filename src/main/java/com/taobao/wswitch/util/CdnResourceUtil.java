/*
 * Fetches a small text resource over HTTP, typically from the CDN, and returns it decoded as a
 * string. syncCdnResource turns a path starting with "/" into a full URL, choosing either a fixed
 * production host or a random numbered daily host from ConfigContainer's mIsPrd flag, then hands
 * off to syncCDN. syncCDN sends the request synchronously through HttpNetwork on the calling
 * thread and reports failures to UserTrackUtil. It uses getContentType to pick the charset for
 * decoding the body.
 */
package com.taobao.wswitch.util;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.taobao.wswitch.business.ConfigContainer;

import java.util.List;
import java.util.Random;

/**
 * <ul>
 *  cdn资源加载工具类
 *  </ul>
 */
public class CdnResourceUtil
{
	/**
	 * 加载cdn资源,以"/"开头的相对路径会补全cdn host
	 */
	public static String syncCdnResource(String url,final String entryAddress) {
		LogUtil.Logd("ConfigContainer", "[CdnResourceUtil] syncCdnResource start ");
		if (StringUtils.isBlank(url)) {
			return null;
		}
		LogUtil.Logi("ConfigContainer", "[CdnResourceUtil] syncCdnResource url:"+url);
		if(url.startsWith("/")){
			//随机策略为使用1-4的cdn host
			if (ConfigContainer.getInstance().mIsPrd) {
				url = "http://gw.cdn.example/tfscom/" + url;
			} else {
				// Picks a host number from 1 to 4. Even when nextInt returns Integer.MIN_VALUE,
				// whose absolute value stays negative, the remainder is 0 and the result is 1.
				int randomRet = Math.abs(new Random().nextInt()) % 4 + 1;
				// Only the host part is formatted; the path is appended afterwards, so %d for the
				// host number is the only value format fills in.
				url = String.format("http://img%d.daily.cdn.example/tfscom", randomRet) + url;
			}
			
		}
		// Absolute URLs pass through unchanged, and entryAddress travels on as the user context
		// used for failure tracking.
		return syncCDN(url,entryAddress);
	}
	
	
	
	/**
	 * 同步获取cdn资源
	 * 
	 * @param url
	 * @param userContext
	 * @return 请求失败时为null,内容为空或超过20KB时为空串
	 */
	private static String syncCDN(String url,final String userContext) {
		LogUtil.Logd("ConfigContainer", "[CdnResourceUtil] syncCDN start ");
		if (StringUtils.isBlank(url)) {
			return null;
		}
		LogUtil.Logi("ConfigContainer", "[CdnResourceUtil] syncCDN url:"+url);
		// Returns null for a null response, a non-200 status or any exception. A 200 with no body
		// or a body over 20480 bytes gives "". Otherwise the result is the body decoded with the
		// charset from getContentType.
		try {
			Network networkWorker = new HttpNetwork(ConfigContainer.getInstance().mGlobalContext);
			Request request = new RequestImpl(url);
			request.setBizId(4097);
			Response rsp = networkWorker.syncSend(request,
					null);
			if (null == rsp) {// http request error
				LogUtil.Loge("ConfigContainer",
						"get content by http error,result is null!url:" + url);
				UserTrackUtil.log(UserTrackUtil.TBS_PAGE,UserTrackUtil.TBS_EVENTID_FAIL,userContext,null,url,null);
				return null;
			} else if (rsp.getStatusCode() == 200) {
				// http request success,and process the response
				String ctype = "";
				if (rsp.getBytedata() != null
						&& rsp.getBytedata().length <= 1024 * 20) {
					LogUtil.Logw("ConfigContainer", rsp.getConnHeadFields() + "");
					ctype = getContentType(rsp);
					String content = new String(rsp.getBytedata(), ctype);
					LogUtil.Logd("ConfigContainer", "content:" + content);
					return content;
				}
				return "";
			} else {
				// http request error
				String detail = rsp.getStatusCode() + "::" + rsp.getDesc();
				LogUtil.Loge("ConfigContainer",
						"get content from cdn failed! url:" + url + ",detail:"
								+ detail);
				UserTrackUtil.commitFail(userContext, detail,url);
				return null;
			}
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer",
					"get content from cdn exception,url:" + url + ",detail:", e);
			return null;
		}
	}
	
	private static String getContentType(Response coreResponse) {
		String contentType = null;
		List<String> values = coreResponse.getConnHeadFields().get(
				"Content-Type");
		// The header is used only when it has exactly one value. Zero or several values fall back
		// to GBK, as does any type naming none of gb2312, gbk or utf-8.
		if (values != null && values.size() == 1) {
			contentType = values.get(0);
		}
		if (contentType == null) {
			return "GBK";
		}
		if (contentType.toLowerCase().indexOf("gb2312") >= 0) {
			return "GBK";
		} else if (contentType.toLowerCase().indexOf("gbk") >= 0) {
			return "GBK";
		} else if (contentType.toLowerCase().indexOf("utf-8") >= 0) {
			return "UTF-8";
		} else {
			return "GBK";
		}
	}
}
