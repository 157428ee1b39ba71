package com.melnofen.android.core.log;

/**
 * Wrapper which forwards log data to a logger.
 *
 */

public class Logger
{
	private static LogWriter sink;
    private static boolean disabled = false;

    /**
     * Sets the "sink" or output stream for logger. 
     * 
     * @param newSink - a LogWriter object. Examples are LogcatLogger and CrashlyticsLogger.
     */
    public static void setSink(LogWriter newSink)
    {
        sink = newSink;
    }
    
    /**
     * Returns the object used by Logger.
     */
    private static LogWriter getSink()
    {
        return sink;
    }
    
    /**
     * Sets the Logger to be disabled or not.
     * @param isDisabled - true if the logger will be disabled, false if not.
     */
    public static void setDisabled(boolean isDisabled)
    {
        disabled = isDisabled;
    }
    
    /**
     * Returns whether the logger is enabled.
     */
    public static boolean isEnabled()
    {
        return !disabled;
    }
    
    /**
     * Write a debug message.
     * @param message - message to write.
     */
    public static void debug(String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.debug(message);
        }
    }

    /**
     * Write a debug message.
     * @param message - message to write.
     */
    public static void debug(String message, Throwable t)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.debug(message, t);
        }
    }
	
    /**
     * Write a debug message.
     * @param tag        - tag to use.
     * @param message    - message to write.
     */
    public static void debug(String tag, String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.debug(tag, message);
        }
    }
    
	/**
     * Write an info message.
     * @param message - message to write.
     */
    public static void info(String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.info(message);
        }
    }

    /**
     * Write an info message.
     * @param message - message to write.
     */
    public static void info(String tag, String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.info(tag, message);
        }
    }

    public static void info(String message, Throwable t)
    {
        info(message + ": " + t);
    }

    public static void debug(String tag, String message, Throwable t)
    {
        debug(tag, message + ": " + t);
    }

    /**
     * Write a warning message.
     * @param message - message to write.
     */
    public static void warn(String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.warn(message);
        }
    }
    
    /**
     * Write a warning message.
     * @param message - message to write.
     */
    public static void warn(String message, Throwable t)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.warn(message, t);
        }
    }

    /**
     * Write a warning message.
     * @param message - message to write.
     */
    public static void warn(String tag, String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.warn(tag, message);
        }
    }
    
    /**
     * Write an error message.
     * @param message - message to write.
     */
    public static void error(String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.error(message);
        }
    }
    
    /**
     * Write an error message.
     * @param message - message to write.
     */
    public static void error(String message, Throwable t)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.error(message, t);
        }
    }

    /**
     * Write an error message.
     * @param message - message to write.
     */
    public static void error(String tag, String message)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
            sink.error(tag, message);
        }
    }

    /**
     * Write an error message.
     * @param message - message to write.
     */
    public static void error(String tag, String message, Throwable t)
    {
        LogWriter sink = getSink();
        if (sink != null)
        {
        	sink.error(tag, message, t);
        }
    }
    
}
