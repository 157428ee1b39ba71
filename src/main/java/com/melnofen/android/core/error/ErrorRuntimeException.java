/*
 * Unchecked exception that carries a message and, optionally, the exception that caused it.
 */
package com.melnofen.android.core.error;

public class ErrorRuntimeException extends RuntimeException
{
    public ErrorRuntimeException(String msg)
    {
        super(msg);
    }

    public ErrorRuntimeException(String msg, Exception e)
    {
        super(msg,e);
    }
}
