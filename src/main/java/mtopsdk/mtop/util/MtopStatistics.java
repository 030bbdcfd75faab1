package mtopsdk.mtop.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Per-call figures; the sequence number tags the call's log lines.
 */
public class MtopStatistics {
    private static final AtomicInteger counter = new AtomicInteger();

    private final String seqNo = "MTOP" + counter.incrementAndGet();
    public long startTime;
    public long totalTime;

    public String getSeqNo() {
        return seqNo;
    }
}
