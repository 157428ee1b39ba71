/*
 * Runs one queued Mosaic request: doAPICall unpacks the context, response handler, URI, target
 * host code and version from the RequestCallSpec and, for GET only, hands the network call to
 * MosaicDataCallUtil, returning its response to the RequestRunnable base.
 */
package com.melnofen.android.mosaic_shared.request;

import android.content.Context;

import com.melnofen.android.core.error.ErrorCodeException;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.network.RequestRunnable;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.parse.SyncableResponse;

public class MosaicRequestRunnable extends RequestRunnable {
    public MosaicRequestRunnable(RequestCallSpec caller) {
        super(caller);
    }

    @Override
    protected SyncableResponse doAPICall(RequestCallSpec caller) throws ErrorCodeException {
        SyncableResponse result = null;
        Context context = caller.getContext();
        ApiResponse responseHandler = caller.getResponseHandler();
        String uri = caller.getTargetUri();
        int targetHost = caller.getTargetHost();
        String operation = caller.getOperation();
        Integer version = caller.getVersion();

        // Exact, case-sensitive match on a non-null operation; any other verb skips the call, so
        // result stays null and null is returned after the error is logged.
        if (operation.equals("GET")) {
            // A non-null return value that is not a SyncableResponse makes this cast throw
            // ClassCastException.
            result = (SyncableResponse) MosaicDataCallUtil.sendDataGETRequest(context, responseHandler, uri, targetHost, version);
        } else {
            Logger.error("MosaicRequestRunnable::doAPICall called with non-GET operation!");
        }

        Logger.info("Got result <" + result + ">");
        return result;
    }
}
