package com.melnofen.android.core.network;

import com.melnofen.android.core.parse.SyncableResponse;

/**
 *
 * This is posted to the main thread with the results of a call.
 *
 */
public class ApiResult {

    protected SyncableResponse result;
    protected RequestCallSpec requestSpec;

    public ApiResult(SyncableResponse result,
                     RequestCallSpec requestSpec) {
        this.result = result;
        this.requestSpec = requestSpec;
    }

    public SyncableResponse getResult() {
        return result;
    }

    public RequestCallSpec getRequestSpec() {
        return requestSpec;
    }
}
