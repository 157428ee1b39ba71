/*
 * Success event carrying the Vector of parsed videos, with a nested Error event for failed
 * requests.
 */
package com.melnofen.android.videos.response;

import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.SyncableResponse;

import java.util.Vector;

public class VideosDetailResponse extends SyncableResponse {
    /**
     * The initial value is always replaced by the constructor's argument.
     */
    private Vector result = new Vector();

    public VideosDetailResponse(Vector result) {
        this.result = result;
    }

    public Vector getResult() {
        return this.result;
    }

    public static class Error extends RequestFailure {
        public Error(Object request, Throwable throwable) {
            super(request, throwable);
        }
    }
}
