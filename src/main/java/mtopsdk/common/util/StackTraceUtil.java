package mtopsdk.common.util;

public class StackTraceUtil {

    /**
     * The prefix, then the throwable and its first stack frames on one line.
     */
    public static String getCustomStackTrace(Throwable t, String prefix) {
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix).append(t);
        StackTraceElement[] frames = t.getStackTrace();
        for (int i = 0; i < frames.length && i < 5; i++) {
            sb.append(" at ").append(frames[i]);
        }
        return sb.toString();
    }
}
