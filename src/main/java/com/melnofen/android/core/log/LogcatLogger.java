/*
 * Writes LogWriter entries to Android logcat at the matching Log level. Methods without a tag
 * argument use the tag given at construction. Throwable variants hand the throwable to Log, which
 * appends its stack trace.
 */
package com.melnofen.android.core.log;

import android.util.Log;

/**
 * Write the log entries to logcat
 *
 */

public class LogcatLogger implements LogWriter
{
	private String tag;
	
	public LogcatLogger(String tag)
	{
		this.tag = tag;
	}
	
	@Override
	public void debug(String message)
	{
		Log.d(tag, message);
	}
	
	@Override
	public void debug(String message, Throwable t)
	{
		Log.d(tag, message, t);
	}

    @Override
    public void debug(String tag, String message)
    {
        // The tag parameter shadows the field, so tagged methods log under the caller's tag and
        // ignore the constructor's.
        Log.d(tag, message);
    }

    @Override
	public void info(String message)
	{
		Log.i(tag, message);
	}
    
    @Override
    public void info(String tag, String message)
    {
        Log.i(tag, message);
    }

    @Override
	public void warn(String message)
	{
		Log.w(tag, message);
	}
	
	@Override
	public void warn(String message, Throwable t)
	{
		Log.w(tag, message, t);
	}
    
    @Override
    public void warn(String tag, String message)
    {
        Log.w(tag, message);
    }

	@Override
	public void error(String message)
	{
		Log.e(tag, message);
	}
	
	@Override
	public void error(String message, Throwable t)
	{
		Log.e(tag, message, t);
	}
	
	@Override
    public void error(String tag, String message)
    {
        Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable t)
    {
        Log.e(tag, message, t);
    }
}
