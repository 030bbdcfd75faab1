package mtopsdk.common.util;

/**
 * User-track statistics of the mtop SDK. No tracking server is reached: each record is written to
 * the log.
 */
public class UTAdapter {
    private static final String TAG = "mtopsdk.UTAdapter";

    public static void commit(String page, int eventId, Object arg1, Object arg2, Object arg3, Object... fields) {
        StringBuilder sb = new StringBuilder("page=").append(page).append(",eventId=").append(eventId)
                .append(",arg1=").append(arg1).append(",arg2=").append(arg2).append(",arg3=").append(arg3);
        for (Object field : fields) {
            sb.append(",").append(field);
        }
        TBSdkLog.i(TAG, sb.toString());
    }
}
