package com.melnofen.android.core.parse;

/**
 * This is an event which is fired on the bus if (for example) the call wrapped in the ExecutorService throws an X so that client
 * code can be notified of the event.
 * 
 */
public class RequestFailure {

    protected Object _request;
    protected Throwable _throwable;

    /**
     * Hidden no-argument constructor
     * 
     */
    protected RequestFailure() {

    }

    public RequestFailure(Object request, Throwable throwable) {
        _request = request;
        _throwable = throwable;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public Object getRequest() {
        return _request;
    }
}
