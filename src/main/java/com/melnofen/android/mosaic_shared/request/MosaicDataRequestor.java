/*
 * Supplies one shared requestor that plugs Mosaic request execution into the core DataRequestor:
 * it registers itself on the inherited event bus when constructed, hands each RequestCallSpec to a
 * MosaicRequestRunnable, and receives ApiResult events through onRequestComplete.
 */
package com.melnofen.android.mosaic_shared.request;

import com.melnofen.android.core.network.ApiResult;
import com.melnofen.android.core.network.DataRequestor;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.network.RequestRunnable;
import com.squareup.otto.Subscribe;

public class MosaicDataRequestor extends DataRequestor {
    static transient MosaicDataRequestor _instance = null;

    public static MosaicDataRequestor getInstance() {
        if (_instance == null) {
            _instance = new MosaicDataRequestor();
        }
        return _instance;
    }

    public MosaicDataRequestor() {
        super();
        _bus.register(this);
    }

    @Override
    protected RequestRunnable getRequestRunnable(RequestCallSpec caller) {
        return new MosaicRequestRunnable(caller);
    }

    @Override
    @Subscribe
    public void onRequestComplete(ApiResult result) {
        super.onRequestComplete(result);
    }
}
