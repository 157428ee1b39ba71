package com.melnofen.android.core.error;

/**
 *
 * Runtime exception that can wrap another exception
 *
 */
public class WrappedRuntimeException extends RuntimeException
{
    public WrappedRuntimeException()
    {
        super();
    }

    public WrappedRuntimeException(String message, Exception cause)
    {
        super(message,cause);
    }
}
