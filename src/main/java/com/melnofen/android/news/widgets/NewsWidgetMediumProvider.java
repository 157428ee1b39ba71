package com.melnofen.android.news.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.ReleaseBuild;
import com.melnofen.android.core.widget.BaseWidgetProvider;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;
import com.melnofen.android.news.response.NewsArticleResponse;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;
import com.melnofen.android.news.util.NewsCallBuilderUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Defines a new AppWidgetProvider for a medium home screen widget that represents the News module
 * 
 */
public class NewsWidgetMediumProvider extends BaseWidgetProvider {
	/**
	 * Set only by the REFRESHING action; both branches in updateAppWidgetViews pass the same
	 * action to the builder, which applies the loading state itself.
	 */
	private boolean isRefreshing = false;
	private String _action;
	
	/**
	 * Calls the correct onUpdateMethod. If the widget is new, onWidgetCreated is called. If the widget
	 * has been removed, onWidgetDeleted is called
	 *
	 * @param context the Context in which the receiver is running
	 * @param intent the Intent being received
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
		// Kept in a field because updateAppWidgetViews receives no intent and needs the action to
		// choose the layout.
		_action = intent.getAction();

		Logger.debug("NewsWidgetMediumProvider, action= " + _action);
		
		AppWidgetManager widgetManager = getAppWidgetManager(context);
		int[] appWidgetIds;
		
        // Both hooks are passed every action this receiver gets.
        this.onWidgetCreated(_action, context, this.getAppWidgetId(intent), NewsWidgetUpdateService.class);
        this.onWidgetDeleted(_action, context, this.getAppWidgetId(intent), NewsWidgetUpdateService.class);
        
        // While the update service is enabled, only the three news actions are handled and any
        // other action is dropped. super.onReceive runs only when the service is disabled.
        if (ReleaseBuild.isComponentEnabled(context, "com.melnofen.android.news.widgets.NewsWidgetMediumProvider$NewsWidgetUpdateService")) {
        	if ( "com.melnofen.android.util.UPDATE_RSS_WIDGET".equalsIgnoreCase(_action) || "com.melnofen.android.util.UPDATE_RSS_WIDGET_ERROR".equalsIgnoreCase(_action) ) {
				appWidgetIds = getAllAppWidgetIds(context, NewsWidgetMediumProvider.class, widgetManager);
	        	updateAppWidgetViews(context, widgetManager, appWidgetIds);
	        	
        	} else if("com.melnofen.android.util.UPDATE_RSS_WIDGET_REFRESHING".equalsIgnoreCase(_action)) {
        		isRefreshing = true;
        		appWidgetIds = getAllAppWidgetIds(context, NewsWidgetMediumProvider.class, widgetManager);
        		updateAppWidgetViews(context, widgetManager, appWidgetIds);
        	}
        	
        } else
			super.onReceive(context, intent);
    }

	
	/**
	 * Receives the views and sets them to the widget provider
	 *
	 * @param context The Context in which this AppWidgetProvider is running.
	 * @param appWidgetManager A AppWidgetManager object you can call {@link AppWidgetManager#updateAppWidget} on.
	 * @param appWidgetIds The appWidgetIds for which this broadcast is being delivered.
	 */
	@Override
	public void updateAppWidgetViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Built once and shared by every widget id below. The builder ignores the id argument, so
		// 0 is passed.
		NewsWidgetBuilder newsWidgetBuilder = new NewsWidgetBuilder();
		RemoteViews views;
		if(isRefreshing) {
			views = newsWidgetBuilder.getRemoteViewsForMediumWidget(context, appWidgetManager, 0, _action);
		}
		else {
			views = newsWidgetBuilder.getRemoteViewsForMediumWidget(context, appWidgetManager, 0, _action);
		}
		
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
        
        }          
	}
	
	/**
	 * Its state is static so the builder, running in the provider, can read the last results and
	 * position.
	 */
	public static class NewsWidgetUpdateService extends MosaicWidgetUpdateService {
		
		/**
		 * 0-based position in _results. It is reset to 0 on refresh and otherwise moved by one per
		 * arrow tap.
		 */
		public static int _index = 0;
		/**
		 * Null until the first load succeeds, or when a response returned a null result.
		 */
		public static List<NewsArticleViewObject> _results;
	
		/**
		 * Sends a new request call if the direction is refresh,
		 * Updates the view if the direction is next or previous
		 * 
		 * @param intent The Intent passed from the Receiver
		 * @param flags Additional data about this request.
		 * @param startId An ID for the request 
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			
			initServiceAndRequest(intent);
			
			// After a sticky restart the intent may be null, which initServiceAndRequest treats as
			// a no-op.
			return START_STICKY;
		}
		
		/**
		 * Based on the Direction, increments or decrements the Index
		 * 
		 * @param intent The Intent passed from the Receiver
		 */
		private void initServiceAndRequest(Intent intent) {
			
			Logger.debug("NWUS: Received intent " + intent);

            Bundle bundle = intent == null ? null : intent.getExtras();
			
			if (bundle != null) {
				direction = bundle.getInt(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, DIRECTION_NONE);
				if (direction == DIRECTION_PREV) {
					_index--;
				}
				else if (direction == DIRECTION_NONE) {
					// The refreshing broadcast goes out before the load starts so the widget shows
					// the loading layout during the request.
					MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(this, false, WIDGET_STATE_REFRESHING);
					_index = 0;
				}
				else if (direction == DIRECTION_NEXT) {
					_index++;
				} else {
					// An unknown direction leaves _index unchanged and triggers neither a load nor
					// a redraw.
					return;
				}
				if (direction == DIRECTION_NONE) {
					startDataLoad();
				}
				else {
					// Paging reuses the cached list and makes no network call; doPopulateView
					// takes its List branch.
					doPopulateView(_results);
				}
			}
		}

		/**
		 * Sends the request call to get the News Results
		 */
		@Override
		public void startDataLoad() {
			_hasBeenPopulated = false;
			
			try
			{
				RequestCallSpec callSpec = NewsCallBuilderUtil.getMostRecentArticles(this);
				
				manageRequest(callSpec, this, direction, NewsArticleResponse.class);
			}
			catch(Exception e) {     
				// Only a failure while building or submitting the request reaches here; it reports
				// the error state to the widget.
				Logger.debug("Error in making request; check internet connection: " + e); 
				MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(this, false, WIDGET_STATE_ERROR);
			}
		}
		
		/**
		 * Sends a broadcast containing an error code when there is a failed request
		 * 
		 * @param decodeError the error of the NewsArticleResponse
		 */
		@Subscribe
				public void onNewsArticleResponseError(NewsArticleResponse.Error decodeError) {
			// Stops this service receiving further bus events once a response or error has
			// arrived.
			BbApplication.getBus().unregister(this);
			MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(this, false, WIDGET_STATE_ERROR);
		}
		
		/**
		 * Populates the view upon receiving a NewsArticleResponse
		 * 
		 * @param resp the NewsArticleResponse
		 */
		@Subscribe
				public void onNewsArticleResponse(NewsArticleResponse resp) {
			BbApplication.getBus().unregister(this);
			Logger.info(this.getClass().getSimpleName() + " received response: " + resp.getClass().getSimpleName());
			doPopulateView(resp);
		}
		
		/**
		 * Ignores task exceptions
		 * 
		 * @param t the Throwable
		 * @param respClass the class of the Response
		 * @param spec the RequestCallSpec 
		 */
		@Override
		public void handleTaskException(Throwable t, Class respClass, RequestCallSpec spec) {
			
		}

		/**
		 * Retrieves the List<NewsArticleViewObject> from the event, and then sends a success Broadcast
		 * If there is an error populating the view, sends an error broadcast
		 * 
		 * @param event the News Results
		 */
		@Override
		public void doPopulateView(Object event) {
			try {
				// A List comes from paging and a NewsArticleResponse from a load. Any other type
				// fails the cast and is reported as an error.
				if (event instanceof List)
					_results = (List<NewsArticleViewObject>) event;
				else
					_results = ((NewsArticleResponse) event).getResult();
				_hasBeenPopulated = true;
				
				// The success broadcast makes the provider rebuild every widget from the new
				// _results.
				MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(this, true, WIDGET_STATE_NORMAL);
			}
			catch(Exception e) {
				Logger.debug("Error populating view: " + e);
				MosaicBroadcaster.sendUpdateRSSWidgetBroadcast(this, false, WIDGET_STATE_ERROR);
			}
		}
		
		/**
		 * Does nothing; the view is populated through doPopulateView
		 */
		@Override
		public void populateView(Object event){
			
		}		
	
	}

}
