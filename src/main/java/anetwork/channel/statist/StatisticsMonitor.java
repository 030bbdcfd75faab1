/*
 * Declares one callback for each stage of a request (start, DNS, connect, post, response code,
 * first data, data and finish), plus hooks for urls, the host ip, byte sizes, degrade and spdy
 * supervise data. Implementations turn these calls into timings for a report.
 */
package anetwork.channel.statist;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.android.spdy.SuperviseData;

/**
 * Receives the stages of one request, to time it and report it.
 */
public interface StatisticsMonitor {

    void onStarted();

    void onDnsResolved();

    void onConnected();

    void onPosted();

    void onResponseCode(int code, Map<String, List<String>> headers);

    void onFirstDataReceived();

    void onDataReceiveSize(int offset, int size, int total, byte[] data);

    void onDataFinished(long receivedSize);

    void onFinish(DefaultFinishEvent event);

    void setStartUrl(URL url);

    void setRedirectUrl(URL url);

    void onHostIp(String host);

    boolean onDegrade(int errorCode);

    void onSendSize(long size);

    void onRecvSize(long size);

    void onSuperviseData(SuperviseData data);
}
