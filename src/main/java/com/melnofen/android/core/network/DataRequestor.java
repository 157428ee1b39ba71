/*
 * Serves API requests cache-first: enqueueRequest posts any cached response to the Otto bus, then
 * decides whether to fetch again and hands new work to an executor whose queue is
 * priority-ordered. Subclasses build the runnable for each spec. Finished results come back on the
 * bus to onRequestComplete, which stores them in the shared ResponseCache under the target URI and
 * reposts them with a sync phase. The _allRequests set is shared with the executor and is used to
 * avoid queueing a matching request twice.
 */
package com.melnofen.android.core.network;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.HashSet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public abstract class DataRequestor {

    private static final String TAG = DataRequestor.class.getSimpleName();

    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String FORM_POST = "POST w/ Attachment";

    protected com.squareup.otto.Bus _bus;
    protected int _numThreads = 4;
    protected RequestTrackingExecutor _executor;
    protected HashSet<Runnable> _allRequests;
    protected ResponseCache _responseCache;

    public DataRequestor() {

        // Queued requests are ordered by RequestRunnable.RequestComparator.
        PriorityBlockingQueue<Runnable> requestQueue = new PriorityBlockingQueue<Runnable>(11, new RequestRunnable.RequestComparator());
        _allRequests = new HashSet<Runnable>();
        // Core and maximum pool sizes are both _numThreads, which its field initializer has
        // already set to 4 when this runs, with zero keep-alive; the same _allRequests set is
        // passed in so the executor and enqueueRequest track the same requests.
        _executor = new RequestTrackingExecutor(_numThreads, _numThreads, 0, TimeUnit.MILLISECONDS, requestQueue, _allRequests);
        _responseCache = ResponseCache.getInstance();
        _bus = BbApplication.getBus();
    }

    protected abstract RequestRunnable getRequestRunnable(RequestCallSpec requestSpec);

    public SyncableResponse getCachedRequest(RequestCallSpec requestSpec) {
        String uri = requestSpec.getTargetUri();
        CacheEntry entry = _responseCache.getEntry(uri);
        return (entry != null) ? entry.getResponse() : null;
    }

    public void enqueueRequest(RequestCallSpec requestSpec) {

        if (requestSpec == null) {
            Logger.warn(TAG, "Ignoring null request");
            return;
        }

        // The target URI is the cache key.
        String op = requestSpec.getOperation();
        boolean caching = requestSpec.isCacheResults();
        String uri = requestSpec.getTargetUri();
        // forceRefresh takes isAllowRetry(): when true, a fetch still happens after fresh cached
        // data is posted. skipCache takes isForceRefresh() and bypasses the cached-data path
        // below.
        boolean forceRefresh = requestSpec.isAllowRetry();

        CacheEntry existingEntry = _responseCache.getEntry(uri);
        boolean hasExistingEntry = (existingEntry != null);
        boolean skipCache = requestSpec.isForceRefresh();

        Logger.debug(TAG, "DataRequestor: Got request for uri <" + uri + "> and operation <" + op + "> cacheResults? <" + caching + "> In existing data? <" + hasExistingEntry + "> force refresh? <" + forceRefresh + "> skip cache? <" + skipCache + ">");

        // Example: caching on, entry present and unexpired, isAllowRetry false, so the cached
        // response is posted as Latest and the method returns; if expired, it is posted as
        // UpdatesPending and a fetch is queued as well.
        if (caching && hasExistingEntry && !skipCache) {
            Logger.debug(TAG, "DataRequestor: matching entry found in cache.  Will post.");

            boolean isExpired = existingEntry.isExpired();
            SyncableResponse existingResponse = existingEntry.getResponse();

            // The phase is set on the cached object itself, so every holder of that response sees
            // the change.
            existingResponse.setPhase(isExpired ? SyncableResponse.SyncPhase.UpdatesPending : SyncableResponse.SyncPhase.Latest);
            _bus.post(existingResponse);

            if (!forceRefresh && !isExpired) {
                Logger.debug(TAG, "DataRequestor: TTL hasn't expired.  Will not requery");
                return;
            }
        }

        Runnable request = getRequestRunnable(requestSpec);

        // The tracking check and the add share the lock on _allRequests, so two callers in this
        // method cannot both pass the check for the same request.
        synchronized (_allRequests) {

            // check to see if a request is already queued
            if (_executor.isTracked((RequestRunnable) request)) {
                Logger.debug(TAG, "DataRequestor: Matching request already in the queue");
                return;
            }

            _allRequests.add(request);
        }

        Logger.debug(TAG, "DataRequestor: queueing request.");

        try {
            // A rejected request is only logged; nothing here retries it.
            _executor.execute(request);
        } catch (RejectedExecutionException e) {
            Logger.debug(TAG, "Execution of a request (" + ((RequestRunnable) request)._requestSpec.toString() + ") was rejected", e);
        }

    }

    /**
     * Otto calls this for each ApiResult posted on a bus this object is registered with.
     */
    @com.squareup.otto.Subscribe
    public void onRequestComplete(ApiResult evt) {

        Logger.debug(TAG, "DataRequestor: received a request complete event <" + evt + ">");

        RequestCallSpec requestSpec = evt.getRequestSpec();
        String uri = requestSpec.getTargetUri();
        boolean caching = requestSpec.isCacheResults();
        // The cache TTL is taken from the spec's retry delay, and only a newly created entry uses
        // it; an existing entry keeps its first TTL.
        long ttl = requestSpec.getRetryDelay();

        SyncableResponse response = evt.getResult();
        boolean updated = true;

        if (caching) {
            // False here means the stored response had the same checksum, so the cached response
            // is kept and only its timestamp is renewed.
            updated = _responseCache.updateEntry(uri, response, ttl);
            Logger.debug(TAG, "DataRequestor: Cache updated? " + updated);
        }

        response.setPhase(updated ? SyncableResponse.SyncPhase.Latest : SyncableResponse.SyncPhase.NoUpdates);

        // Because response is typed SyncableResponse, this holds for any non-null result, so
        // NoUpdates results are posted as well.
        if (updated || (response instanceof SyncableResponse)) {
            Logger.debug(TAG, "DataRequestor: Posting response");
            _bus.post(evt.getResult());
        }

    }

    public void clearRequests() {
        Logger.info(TAG, "DataRequestor: Clearing data requests");

        // Removes each runnable currently in the executor's queue, logging its spec first.
        synchronized (_executor) {
            for (Runnable runnable : _executor.getQueue()) {
                RequestCallSpec requestSpec = (((RequestRunnable) runnable)._requestSpec);
                Logger.info(TAG, "Removing request from queue: " + requestSpec);
                _executor.remove(runnable);
            }
        }
    }

    public void clearCache() {
        Logger.info(TAG, "DataRequestor: Clearing data cache");
        // The cache is a process-wide singleton, so this empties it for every DataRequestor.
        _responseCache.clearEntries();
    }

    public void removeFromCache(RequestCallSpec requestSpec) {
        _responseCache.removeEntry(requestSpec.getTargetUri());
    }

}
