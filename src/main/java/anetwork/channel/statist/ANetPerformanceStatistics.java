/*
 * Accumulates process-wide traffic totals in static counters guarded by one lock and reports them
 * in batches. recordStatistics adds one request's time and size, counting any type other than HTTP
 * on the SPDY side. Once either request count reaches 20, it calls commitStatistics, which sends
 * the totals and the SPDY counts and then zeroes every counter.
 */
package anetwork.channel.statist;

import anetwork.channel.entity.ConnTypeEnum;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.util.UTAdapterUtil;
import mtopsdk.common.util.TBSdkLog;

public class ANetPerformanceStatistics {
    private static long totalSize = 0;
    private static long spdySize  = 0;
    private static long httpSize  = 0;
    
    private static long spdyTime  = 0;
    private static long httpTime  = 0;
    
    private static int httpCount  = 0;
    private static int spdyCount  = 0;
    private static int spdyFlagCount = 0;
    
    /**
     * Guards all counters. resetStatistics takes it again while recordStatistics already holds it,
     * which works because Java monitors are reentrant.
     */
    private static Object lock = new Object();
    
    /**
     * 提供一个静态方法实现ANet的性能统计：请求的总Size以及Spdy的比例，总耗时等
     * 目前实现模式为：HTTP或SPDY请求每满20次上报一次
     * @param type 连接类型
     * @param time 耗时
     * @param size 数据大小
     * @param isFlag 是否计入spdyFlagCount
     */
    public static void recordStatistics(ConnTypeEnum type, long time, long size, boolean isFlag){
        synchronized (lock) {
            totalSize += size;
            if(ConnTypeEnum.HTTP.equals(type)){
                httpTime += time;
                httpCount ++;
                httpSize += size;
            } else {
                spdyTime += time;
                spdyCount ++;
                spdySize += size;
                if(isFlag) {
                    spdyFlagCount ++;
                }
            }
            
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d("ANet.ANetPerformanceStatistics", (size + ",httpSize=" + httpSize + ",spdySize=" + spdySize));
            }
            // Either count alone triggers a batch. For example, 20 HTTP and 3 SPDY requests commit
            // both sets of totals, and both counts restart at zero.
            if(httpCount >= 20 || spdyCount >= 20){
                commitStatistics();
            }
        }
    }
    
    /**
     * Reads the counters without taking lock itself; the call from recordStatistics runs inside
     * that lock.
     */
    public static void commitStatistics(){
        String arg1 = String.valueOf(totalSize);
        String arg2 = String.valueOf(httpTime + spdyTime);
        String arg3 = String.valueOf(spdySize);
        Map<String,String> args = new HashMap<String, String>();
        args.put("SpdyTime", String.valueOf(spdyTime));
        args.put("HttpDataTotalSize", String.valueOf(httpSize));
        args.put("HttpTime", String.valueOf(httpTime));
        args.put("SpdyRequestTime", String.valueOf(spdyCount));
        args.put("HttpRequestTime", String.valueOf(httpCount));
        try {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.d("ANet.ANetPerformanceStatistics", UTAdapterUtil.getCommitInfo(64351, arg1, arg2, arg3, args));
            }
            UTAdapterUtil.commit(64351, arg1, arg2, arg3, args);
            
            // The SPDY counts are sent only if the first commit did not throw.
            commitSpdyCounts();
        }catch (Throwable e) {
            if (TBSdkLog.isPrintLog()) {
                TBSdkLog.e("ANet.ANetPerformanceStatistics", "commit msg error: " + UTAdapterUtil.getCommitInfo(64351, arg1, arg2, arg3, args), e);
            }
        } finally {
            // Runs in finally, so the totals are cleared even when a commit throws, and that batch
            // is not sent.
            resetStatistics();
        }
        
    }
    
    /**
     * Sends the SPDY request count, the number of those recorded with isFlag set, and a constant
     * third value.
     */
    private static void commitSpdyCounts(){
        String arg1 = String.valueOf(spdyCount);
        String arg2 = String.valueOf(spdyFlagCount);
        String arg3 = "1";
        
        UTAdapterUtil.commit(64350, arg1, arg2, arg3);
    }
    
    private static void resetStatistics(){
        synchronized (lock) {
            totalSize = 0;
            httpSize = 0;
            httpCount = 0;
            httpTime = 0;
            spdySize = 0;
            spdyCount = 0;
            spdyTime = 0;
            spdyFlagCount = 0;
        }
    }
}
