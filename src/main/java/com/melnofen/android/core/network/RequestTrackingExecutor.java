package com.melnofen.android.core.network;

import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.melnofen.android.core.log.Logger;

/**
 *
 *
 *         Specialized threadpool that tracks requests as they're queued.
 */
@SuppressWarnings({ "JavaDoc", "WeakerAccess" })
public class RequestTrackingExecutor extends ThreadPoolExecutor {

    HashSet<Runnable> activeRequests;

    public RequestTrackingExecutor(int corePoolSize,
                                   int maximumPoolSize,
                                   long keepAliveTime,
                                   TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue,
                                   HashSet<Runnable> activeRequests) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);

        // the requests that are queued to be run. Can't use the queue because that doesn't track the task that
        // has been pulled and is currently running!
        this.activeRequests = activeRequests;
    }

    /**
     * Tests whether a request is currently scheduled
     *
     * @param runnable the runnable to test for
     * @return true if the request is currently scheduled
     */
    public boolean isTracked(RequestRunnable runnable) {
        boolean result = false;

        synchronized (activeRequests) {
            if (activeRequests.contains(runnable)) {
                Logger.debug("RequestTrackingExecutor: found request in queued or active set: " + runnable._requestSpec);
                result = true;
            } else {
                Logger.debug("RequestTrackingExecutor: request not scheduled yet: " + runnable._requestSpec);
            }
        }
        return result;
    }

    /**
     * Stops tracking a request once it has finished running.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void afterExecute(Runnable remaining, Throwable throwable) {
        super.afterExecute(remaining, throwable);

        synchronized (activeRequests) {
            Logger.debug("RequestTrackingExecutor: request complete: " + ((RequestRunnable) remaining)._requestSpec);
            activeRequests.remove(remaining);
        }
    }

}
