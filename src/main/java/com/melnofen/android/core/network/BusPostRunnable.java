package com.melnofen.android.core.network;

import com.melnofen.android.core.data.BbApplication;

/**
 * 
 * 
 *         A runnable which will run on the UI thread which posts an event to the bus
 * 
 */
class BusPostRunnable implements Runnable {

    final RequestRunnable request;
    final Object payload;

    /**
     * Constructor
     * 
     * @param request
     * @param payload
     */
    BusPostRunnable(final RequestRunnable request, final Object payload) {

        this.request = request;
        this.payload = payload;
    }

    @Override
    public void run() {

        BbApplication.getBus().post(payload);

    }

}
