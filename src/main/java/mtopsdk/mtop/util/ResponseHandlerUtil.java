package mtopsdk.mtop.util;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.ApiLockHelper;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.xstate.XState;

/**
 * Handles the gateway's special replies: anti-attack checks (status 410-419), commands in the
 * x-xcmd-v header, and requests rejected for a wrong timestamp.
 */
public class ResponseHandlerUtil {
    private static final String TAG = "mtopsdk.ResponseHandlerUtil";

    public static final String HEADER_SYSTIME = "x-systime";
    public static final String HEADER_XCMD_VERSION = "x-xcmd-v";

    /**
     * The gateway wants the user checked: every API is locked until the check passes
     * (CheckCodeValidateReceiver), and the call fails with FAIL_SYS_USER_VALIDATE.
     */
    public static MtopResponse handleAntiAttack(Map<String, List<String>> headers, int status) {
        TBSdkLog.w(TAG, "[handleAntiAttack] status=" + status + ", location="
                + HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, "location"));
        ApiLockHelper.lock(ApiLockHelper.ANTI_ATTACK_KEY, SDKUtils.getCorrectionTime());
        MtopResponse response = new MtopResponse(null, null, "FAIL_SYS_USER_VALIDATE", "\u8bf7\u9a8c\u8bc1\u8eab\u4efd");
        response.setResponseCode(status);
        response.setHeaderFields(headers);
        return response;
    }

    public static void handleXcommand(Map<String, List<String>> headers) {
        String xcmdVersion = HeaderHandlerUtil.getSingleHeaderFieldByKey(headers, HEADER_XCMD_VERSION);
        if (StringUtils.isNotBlank(xcmdVersion)) {
            SDKConfig.getInstance().setXcmdVersion(xcmdVersion);
        }
    }

    /**
     * Takes the server time from the reply, corrects the time offset and sends the call once
     * more. Without a server time the response is returned as it is.
     */
    public static MtopResponse handleCorrectTimeStamp(MtopResponse response, MtopProxy proxy) {
        String serverTime = HeaderHandlerUtil.getSingleHeaderFieldByKey(response.getHeaderFields(), HEADER_SYSTIME);
        if (StringUtils.isBlank(serverTime)) {
            return response;
        }
        try {
            long offset = Long.parseLong(serverTime.trim()) - System.currentTimeMillis() / 1000;
            XState.setValue(XState.KEY_TIME_OFFSET, String.valueOf(offset));
        } catch (NumberFormatException e) {
            TBSdkLog.w(TAG, "[handleCorrectTimeStamp] bad server time: " + serverTime);
            return response;
        }
        proxy.getProperty().setCorrectTimeStamp(true);
        return proxy.syncApiCall();
    }
}
