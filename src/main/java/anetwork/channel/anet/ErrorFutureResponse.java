/*
 * Gives callers a Future that is already finished with a failed response, so a request that cannot
 * go out still yields a result. The constructor builds that response from the error code and, when
 * a repeater is given, records the exception on the statistics and signals finish right away,
 * before anyone calls get.
 */
package anetwork.channel.anet;

import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.entity.Repeater;
import anetwork.channel.statist.StatisticData;
import anetwork.channel.statist.Statistics;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ErrorFutureResponse implements Future<Response> {
    NetworkResponse response = null;
    
    public ErrorFutureResponse(int errorCode, Repeater rep, Statistics stat){
        // Every get returns this same response, built with the given error code.
        response = new NetworkResponse(errorCode);
        // Without a repeater no finish event is sent; without statistics the event carries null
        // statistic data.
        if(rep != null){
            StatisticData statisticData = null;
            if(stat != null){
                stat.onException("NO_NET");
                statisticData = stat.getStatisticData();
            }
            rep.onFinish(new DefaultFinishEvent(errorCode, statisticData));
        }
    }

    /**
     * Cancelling always fails because the result is fixed when the object is built.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return true;
    }

    /**
     * Never blocks, since the response exists from construction.
     */
    public Response get() throws InterruptedException, ExecutionException {
        return response;
    }

    public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return response;
    }
}
