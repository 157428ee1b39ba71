/*
 * Throttles bitmap-loading runnables. Requests whose bitmap is already on the device start on
 * their own thread at once. All others are pushed onto a shared static stack and started
 * newest-first while the running count allows. The count drops only through
 * finishProcessingRequest, which then tries to start the next waiting task.
 */
package com.melnofen.android.maps.data;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.maps.renderer.MapBitmapRunnable;

import java.util.Stack;

public class MapRunnableRequestManager {

    public static final int MAX_REQUESTS = 4;

    private static MapRunnableRequestManager _instance = null;
    private final static Stack<Runnable> _stack = new Stack<Runnable>();
    /**
     * Counts the stack-started tasks still running; it is changed under the stack's lock
     * everywhere except clearRequests.
     */
    private static volatile int _currentRequestCount = 0;

    public void clearRequests() {
        if (null != _stack) {
            Logger.info("Clearing bitmap requests");
            _stack.clear();
            // Resetting to zero lets new requests start even while earlier threads are still
            // running.
            _currentRequestCount = 0;
        }
    }

    private MapRunnableRequestManager() {
    }

    public static MapRunnableRequestManager getManager() {
        if (_instance == null) {
            _instance = new MapRunnableRequestManager();
        }

        return _instance;
    }

    public void enqueueRequest(MapBitmapRunnable reqRun) {
        // On-device bitmaps skip both the stack and the running count.
        if (reqRun.isBitmapOnDevice()) {
            Thread t = new Thread(reqRun);
            t.start();
        } else {
            _stack.push(reqRun);
            processRequest();
        }
    }

    private static void processRequest() {
        synchronized (_stack) {
            if (readyToProcess()) {
                _currentRequestCount++;
                // Because this is a stack, the most recently enqueued request runs first.
                Runnable run = _stack.pop();
                Thread t = new Thread(run);
                t.start();
            }
        }
    }

    /**
     * Frees one counted slot, then immediately tries to start the next waiting request with it.
     */
    public static void finishProcessingRequest() {
        synchronized (_stack) {
            _currentRequestCount--;
        }
        processRequest();
    }

    /**
     * Callers hold the stack lock, so this check and the following pop cannot interleave with
     * another thread.
     */
    private static boolean readyToProcess() {
        if (_currentRequestCount <= MAX_REQUESTS && _stack.size() > 0) {
            return true;
        }

        return false;
    }
}
