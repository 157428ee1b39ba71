/*
 * Drives Localytics analytics for an Activity that implements LocalyticsSessionHolder.
 * startSession, called directly or through tagScreen, builds a fresh session, stores it in the
 * holder, opens it, tags the screen and uploads. openSession and closeSession act later on
 * whatever session the holder kept, and do nothing until one has been stored. The session methods
 * are skipped until the app's prefs report that the opt-in dialog was displayed. logEvent records
 * events on a session the caller passes in.
 */
package com.melnofen.android.core.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.localytics.android.LocalyticsSession;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.AndroidPrefs;
import com.melnofen.android.core.util.ReleaseBuild;

import java.util.HashMap;

public class LocalyticsTracker
{
    /**
     * Any exception from tagging is caught and logged, so an analytics failure never reaches the
     * caller; a null values map is passed to tagEvent as is.
     */
    public static void logEvent(LocalyticsSession session, String eventTag, HashMap<String, String> values)
    {
        try
        {
        	if (session != null)
        	{
        		if (Logger.isEnabled())
		        {
        			Log.v("Localytics", "Logging event: " + eventTag + " values: " + ((values != null) ? values.toString() : "none"));
		        }
		        
        		session.tagEvent(eventTag, values);
        	}
        	else
        	{
        		if (Logger.isEnabled())
        		{
        			Log.w("Localytics", "Logging event skipped: " + eventTag + " reason:  no session available");
        		}
        	}
        	
        }
        catch (Exception e)
        {
            Logger.error("LocalyticsProblem logging event", e);
        }
    }

    /**
     * Closes a Localytics session.
     * 
     * @param context - calling Activity.
     */    
    public static void closeSession(Context context)
    {
        AndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
        
        // Closing is skipped unless the context holds a session and the opt-in dialog has been
        // shown, which is the same gate startSession uses.
        if (context instanceof LocalyticsSessionHolder && prefs.hasOptInDialogBeenDisplayed())
        {
            LocalyticsSessionHolder localyticsContext = (LocalyticsSessionHolder) context;
            LocalyticsSession session = localyticsContext.getLocalyticsSession();
            if (session != null)
            {
                // Closing first ends the session before upload sends its data.
                session.close();
                session.upload();
            }
        }
    }
    
	/**
	 * Open a Localytics session, typically used in response to "onResume" callbacks.
	 * @param context - calling Activity.
	 */	
	public static void openSession(Context context)
	{
	    AndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
	    
		if (context instanceof LocalyticsSessionHolder && prefs.hasOptInDialogBeenDisplayed())
	    {
	        LocalyticsSessionHolder localyticsContext = (LocalyticsSessionHolder) context;
	        LocalyticsSession session = localyticsContext.getLocalyticsSession();
	        
	        if (session != null)
	        {
	            // Reopens the session stored by the last startSession; if none has been stored
	            // yet, resuming does nothing.
	            session.open();
	        }
	    }			
	}    
 
	/**
	 * Tag a screen.  This works by simply calling {@link #startSession(Context, String)}
	 * @param context - calling Activity.
	 */
    public static void tagScreen(Context context) {

        // The cast requires context to implement LocalyticsSessionHolder, unlike the other
        // methods, which check with instanceof first.
        LocalyticsSessionHolder currentContext = (LocalyticsSessionHolder) context;
        startSession(context, currentContext.getLocalyticsTag());
    }

    /**
	 * Tag a screen.
	 * @param context - calling Activity. This should be an Activity that implements LocalyticsSessionHolder.
	 * @param screenName - screen name to use for the session.
	 */
	public static void startSession(Context context, String screenName)
	{		
	    AndroidPrefs prefs = BbApplication.getInstance().getAndroidPrefs();
	    
	    // The holder must also be an Activity, because the session is built from its application
	    // context below.
	    if (prefs != null && prefs.hasOptInDialogBeenDisplayed() && (context instanceof LocalyticsSessionHolder) )
	    {
	        LocalyticsSessionHolder localyticsContext = (LocalyticsSessionHolder) context;
	        String appKey = LocalyticsConfig.getAppKey(context);
	        
	        // Create a new session
	        LocalyticsSession session = new LocalyticsSession(((Activity)localyticsContext).getApplicationContext(), appKey);
	        // Each call replaces the held session, so later openSession and closeSession calls act
	        // on this newest one.
	        localyticsContext.setLocalyticsSession(session);
	        
	        session.open();
	        
	        // A null screen name still opens and uploads the session, just without a screen tag.
	        if (screenName != null)
	        {
	            session.tagScreen(screenName);
	            
	            if (!ReleaseBuild.isReleaseBuild())
	            {     
	                Log.v("Localytics", "Logging screen: " + screenName);
	            }
	        }
	           
	        session.upload();
	    }
	}
	
}
