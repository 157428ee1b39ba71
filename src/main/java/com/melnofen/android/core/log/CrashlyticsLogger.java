/*
 * Sends LogWriter entries to the Crashlytics log. Every method does nothing while the disabled
 * flag given to the constructor is true. Untagged methods prefix the message with its level and
 * log it without a priority. Throwable variants append only the throwable's toString on a new
 * line, with no stack trace. Tagged methods pass priorities 3 to 6, the android.util.Log values
 * for debug, info, warn and error.
 */
package com.melnofen.android.core.log;

import com.crashlytics.android.Crashlytics;

/**
 * Write the log entries to Crashlytics.
 *
 */

public class CrashlyticsLogger implements LogWriter
{
	/**
	 * The only constructor overwrites this default, so the constructor argument alone decides.
	 */
	private boolean disabled = true;
	
	public CrashlyticsLogger(boolean disabled)
	{
		this.disabled = disabled;
	}
	
	@Override
	public void debug(String message)
	{
        if (!disabled)
        {
            Crashlytics.log("Debug: " + message);
        }
	}
	
	@Override
	public void debug(String message, Throwable t)
	{
        if (!disabled)
        {
            StringBuilder s = new StringBuilder();
            s.append("Debug: ").append(message);
            // With a null throwable, only the prefixed message is logged.
            if (t != null)
            {
                s.append("\n").append(t.toString());
            }
            Crashlytics.log(s.toString());
        }
	}

	@Override
	public void debug(String tag, String message)
	{
        if (!disabled)
        {
            // Unlike the other tagged methods, this one adds no level prefix and logs the message
            // as given.
            Crashlytics.log(3, tag, message);
        }
	}
	
	@Override
	public void info(String message)
	{
        if (!disabled)
        {
            Crashlytics.log("Info: " + message);
        }
	}

	@Override
	public void info(String tag, String message)
	{
        if (!disabled)
        {
            Crashlytics.log(4, tag, "Info: " + message);
        }
	}
	
	@Override
	public void warn(String message)
	{
        if (!disabled)
        {
            Crashlytics.log("Warn: " + message);
        }
	}
	
	@Override
	public void warn(String message, Throwable t)
	{
		if (!disabled)
        {
            StringBuilder s = new StringBuilder();
            s.append("Warn: ").append(message);
            if (t != null)
            {
                s.append("\n").append(t.toString());
            }
            Crashlytics.log(s.toString());
        }
	}
    
	@Override
	public void warn(String tag, String message)
	{
        if (!disabled)
        {
            Crashlytics.log(5, tag, "Warn: " + message);
        }
	}
	
	@Override
	public void error(String message)
	{
        if (!disabled)
        {
            Crashlytics.log("Error: " + message);
        }
	}
	
	@Override
	public void error(String message, Throwable t)
	{
        if (!disabled)
        {
            StringBuilder s = new StringBuilder();
            s.append("Error: ").append(message);
            if (t != null)
            {
                s.append("\n").append(t.toString());
            }
            Crashlytics.log(s.toString());
        }
	}
    
	public void error(String tag, String message)
	{
        if (!disabled)
        {
            Crashlytics.log(6, tag, "Error: " + message);
        }
	}
    
    public void error(String tag, String message, Throwable t)
    {
        if (!disabled)
        {
            StringBuilder s = new StringBuilder();
            s.append("Error: ").append(message);
            if (t != null)
            {
                s.append("\n").append(t.toString());
            }
            // Priority 6 under the caller's tag; the throwable appears only as its toString text.
            Crashlytics.log(6, tag, s.toString());
        }
    }
}
