package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Binds a reply to a response class (a BaseOutDo with a typed data field) with fastjson: api, v,
 * ret and data are set through the class's setters.
 */
public class MtopConvert {
    private static final String TAG = "mtopsdk.MtopConvert";

    /**
     * Null when the response has no body or the body does not bind.
     */
    public static <T> T mtopResponseToOutputDO(MtopResponse response, Class<T> outClass) {
        if (response == null || outClass == null || response.getBytedata() == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(response.getBytedata(), Charset.forName("UTF-8")), outClass);
        } catch (Exception e) {
            TBSdkLog.e(TAG, "[mtopResponseToOutputDO] convert to " + outClass.getName() + " failed", e);
            return null;
        }
    }
}
