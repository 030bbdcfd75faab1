/*
 * Reports one period's counters through UTAdapter.commit under tag "apicache". Hits, reads and
 * read time go as the three numeric arguments, and writes, write time, written bytes and network
 * count go as the "wt=", "wc=", "ws=" and "nt=" strings. A null item is ignored.
 */
package anetwork.network.cache;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;

/**
 * cache命中率的UT上报
 * 
 */
public class UsertrackUploadStatistics implements IUploadStatistics {

    @Override
    public void upload(ApiCacheStatisticsDO item) {
        if (item == null) {
            return;
        }

        TBSdkLog.d("UsertrackUploadStatistics", "[uploadStatistics]" + item.toString());
        String tag = "apicache";
        Long arg1 = Long.valueOf(item.b);
        Long arg2 = Long.valueOf(item.a);
        Long arg3 = Long.valueOf(item.d);
        String field1 = "wt=" + item.e;
        String field2 = "wc=" + item.f;
        String field3 = "ws=" + item.g;
        String field4 = "nt=" + item.c;
        UTAdapter.commit(tag, 64302, arg1, arg2, arg3, field1, field2, field3, field4);
    }
}
