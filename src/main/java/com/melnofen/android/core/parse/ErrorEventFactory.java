package com.melnofen.android.core.parse;

/**
 * Interface for any entity which can return a
 * <code>RequestFailure</code> object or event.
 * 
 */
public interface ErrorEventFactory {
    public RequestFailure getErrorEvent(Object request, Throwable e);
}
