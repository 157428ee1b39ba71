package com.melnofen.android.core.network;

import android.os.Handler;
import android.os.Looper;

import com.melnofen.android.core.error.ErrorCodeException;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Comparator;

/**
 * 
 * 
 *         Base class for all requests
 */
public abstract class RequestRunnable implements Runnable {
     
    protected RequestCallSpec _requestSpec;

    protected RequestRunnable() {

    }

    public RequestRunnable(final RequestCallSpec requestSpec) {
        this();

        _requestSpec = requestSpec;

    }

    @Override
    public void run() {
       
        try {
            SyncableResponse result = doAPICall(_requestSpec);

            ApiResult apiResult = new ApiResult(result, _requestSpec);

            postEvent(apiResult);
        } catch (Exception e) {
            Logger.warn("RequestRunnable encountered an exception: ", e);

            ApiResponse parser = _requestSpec.getResponseHandler();

            if (parser instanceof ErrorEventFactory) {
                ErrorEventFactory eventFactory = (ErrorEventFactory) parser;
                Object error = eventFactory.getErrorEvent(_requestSpec, e);
                
                postEvent(error);
            }
            else {
                postEvent(new RequestFailure(_requestSpec, e));
            }

        }
        
        

    }

    private void postEvent(Object event) {
        Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        mainThreadHandler.post(new BusPostRunnable(this, event));
    }

    protected abstract SyncableResponse doAPICall(RequestCallSpec httpRequest) throws ErrorCodeException;

    @Override
    public boolean equals(Object o) {
        boolean result = false;

        if (o instanceof RequestRunnable) {
            RequestRunnable runnable = (RequestRunnable) o;

            if (this == runnable) {
                result = true;
            } else if (this._requestSpec == runnable._requestSpec) {
                result = true;
            } else if (this._requestSpec.getTargetUri().equals(runnable._requestSpec.getTargetUri())) {
                result = this._requestSpec.equals(runnable._requestSpec);
            }

        }

        return result;
    }

    @Override
    public int hashCode() {
        return _requestSpec.getTargetUri().hashCode();
    }

    @Override
    public String toString() {
        return _requestSpec.toString();
    }

    /**
     * 
     * 
     *         A comparator to order the queued requests first by priority and second by age (older requests run first! - the fact
     *         that they're still queued demonstrates that they're not currently being processed and, as such, need.to. be.
     *         processed. - thus, the need to ensure that they don't get starved by newer, higher priority requests.
     * 
     */
    public static class RequestComparator implements Comparator {

        public RequestComparator() {

        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareRequests((Runnable) o1, (Runnable) o2);
        }

        /**
         * 
         * Takes the difference between the scheduled execution times of the two scheduled objects and converts that to an
         * integer value for comparison.
         * 
         * First we sort by priority (higher priority items get moved up in the queue so they're first to be processed). Next,
         * since priority is the same, we then sort by creation time (oldest == first).
         */
        public int compareRequests(Runnable o1, Runnable o2) {
            int priorityDiff = ((RequestRunnable) o1)._requestSpec.getThreadPriority()
                    - ((RequestRunnable) o2)._requestSpec.getThreadPriority();
            int timeDiff = (int) (((RequestRunnable) o1)._requestSpec.getCreationTime() - ((RequestRunnable) o2)._requestSpec
                    .getCreationTime());
            int comp = 0;

            if (priorityDiff != 0) {
                comp = priorityDiff * -1;
            } else if (timeDiff == 0) {
                comp = 0;
            } else {
                comp = timeDiff;
            }

            return comp;
        }
    }
}
