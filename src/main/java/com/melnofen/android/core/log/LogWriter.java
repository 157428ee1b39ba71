package com.melnofen.android.core.log;

/**
 * Provides logging capability.
 * 
 * Typically the implementation will either write to logcat on Android,
 * or to Crashlytics in a release build
 *
 */

public interface LogWriter
{
	public void debug(String message);
	public void debug(String message, Throwable t);
    public void debug(String tag, String message);

    public void info(String message);
    public void info(String tag, String message);

    public void warn(String message);
    public void warn(String message, Throwable t);
    public void warn(String tag, String message);

    public void error(String message);
	public void error(String message, Throwable t);
    public void error(String tag, String message);
	public void error(String tag, String message, Throwable t);
}
