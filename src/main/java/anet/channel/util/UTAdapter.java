package anet.channel.util;

import com.taobao.statistic.TBS;

import java.util.Map;

/**
 * Commits user-track events of the channel layer (page, event id, three arguments and key/value
 * pairs) to the analytics SDK.
 */
public class UTAdapter {

    public static void commit(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        String[] kvs = new String[args == null ? 0 : args.size()];
        if (args != null) {
            int i = 0;
            for (Map.Entry<String, String> entry : args.entrySet()) {
                kvs[i++] = entry.getKey() + "=" + entry.getValue();
            }
        }
        TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, kvs);
    }

    public static void commit(String page, int eventId, String arg1, String arg2, boolean arg3, String args) {
        TBS.Ext.commitEvent(page, eventId, arg1, arg2, String.valueOf(arg3), args);
    }

    /**
     * One line for the log: "eventId|arg1|arg2|arg3|args".
     */
    public static String format(int eventId, String arg1, String arg2, String arg3, String args) {
        return eventId + "|" + arg1 + "|" + arg2 + "|" + arg3 + "|" + args;
    }
}
