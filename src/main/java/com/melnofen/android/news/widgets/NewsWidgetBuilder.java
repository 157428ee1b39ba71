/*
 * Builds the RemoteViews for the medium news widget from two static fields of the widget's update
 * service: the cached article list `_results` and the page cursor `_index`. The broadcast action
 * chosen by the provider picks one of three displays: a loading state, an error or "no recent
 * news" state, or one article with page numbering. The previous and next arrows start the update
 * service with a direction extra, and the service moves `_index` and then triggers a rebuild. The
 * refresh button starts the same service with no direction, which resets `_index` to 0 and reloads
 * the articles. Helper methods share the `_views` field, so each one assigns `_views` before it
 * calls setRefreshButton.
 */
package com.melnofen.android.news.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.MosaicBroadcaster;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.mosaic_shared.widgets.MosaicWidgetUpdateService;
import com.melnofen.android.news.R;
import com.melnofen.android.news.uiwrapper.NewsArticleViewObject;

import java.util.List;

public class NewsWidgetBuilder {
	/**
	 * Every RemoteViews built here, whether normal, error or loading, uses this one layout, so all
	 * view ids below must exist in it.
	 */
	private static final int WIDGET_LAYOUT = R.layout.widget_news_medium;
	
	/**
	 * Holds the views currently being built; setRefreshButton writes into this field, so it must
	 * already be assigned when that method runs.
	 */
	RemoteViews _views;
	/**
	 * Set only by the refreshing action; it makes getRemoteViewsErrorForNews show the loading text
	 * and blank arrows instead of "no recent news".
	 */
	boolean isRefreshing = false;
	/**
	 * Keeps the refresh click handler from being wired more than once per builder instance; the
	 * provider creates a new builder for each update.
	 */
	private boolean _isRefreshButtonSet = false;
	
	/*
	 * Calls the correct private method to return remote views based on the parameters given 
	 */
	public RemoteViews getRemoteViewsForMediumWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String action) {
		try {
			// The refreshing action reuses the error builder, with isRefreshing set first so that
			// builder takes its loading branch.
			if ("com.melnofen.android.util.UPDATE_RSS_WIDGET_REFRESHING".equalsIgnoreCase(action)) {
				isRefreshing = true;
				return getRemoteViewsErrorForNews(context);
			} else if ("com.melnofen.android.util.UPDATE_RSS_WIDGET".equalsIgnoreCase(action)) {
				return returnRemoteViewsForNews(context);
			} else if ("com.melnofen.android.util.UPDATE_RSS_WIDGET_ERROR".equalsIgnoreCase(action)) {
				return getRemoteViewsErrorForNews(context);
			}
		}
		catch (Exception e) {
			Logger.error("Unable to calculate remote views for widget", e);
		}
		// Callers get null when the action matches none of the three strings or when building
		// throws.
		return null;
	}

	/*
	 * If no campus has been chosen yet while there are multiple campuses, or there is no news, returns appropriate error remote views
	 * Otherwise returns remote views that display the given news articles with text and buttons
	 */
	private RemoteViews returnRemoteViewsForNews(Context context) {
		_views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);
		
		int backgroundId = TCR.getDrawable("widget_rss_medium_background", R.drawable.widget_rss_medium_background);
		_views.setInt(R.id.widget_news_medium, "setBackgroundResource", backgroundId);

		AppDescriptor descriptor = AppDescriptor.getAppDescriptor(context);
		
		// When campuses are configured but none is chosen yet, only the prompt is set and the
		// method returns early, so neither the arrows nor the refresh button are wired on this
		// path.
		if (descriptor != null && descriptor.hasMultipleCampuses() && StringUtils.isBlank(AppDescriptor.getCurrentCampusName())) {
			
			_views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("launch_app_first", R.string.launch_app_first)));
			return _views;
		
		
		} else {
			// The service stores this list in doPopulateView; it stays null until the first load
			// succeeds.
			List<NewsArticleViewObject> results = NewsWidgetMediumProvider.NewsWidgetUpdateService._results;
		
			if (results == null) {
				// A missing list falls back to the error views; because isRefreshing is false on
				// this action, they show "no recent news" with disabled arrows.
				_views = getRemoteViewsErrorForNews(context);
			}
			else {
				// An empty list still gets a full page display, with placeholder page numbers
				// taken from string resources.
				if(results.size() == 0) {
					_views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("no_recent_news", R.string.no_recent_news)));
					_views.setTextViewText(R.id.news_widget_body_text, "");
					_views.setTextViewText(R.id.news_widget_headlines_date, "");
					_views.setTextViewText(R.id.widget_news_page_number, context.getResources().getString(TCR.getString("default_page_number", R.string.default_page_number)));
					_views.setTextViewText(R.id.widget_news_page_number_separator, "/");
					_views.setTextViewText(R.id.widget_news_page_number_total, context.getResources().getString(TCR.getString("default_total_pages", R.string.default_total_pages)));
				}
				
				NewsArticleViewObject todisplay = null;
				
				boolean hasResults = results.size() > 0;
				
				if (hasResults) {
					// Relies on `_index` being within 0 to size-1; the arrows below are disabled
					// at both ends so that taps cannot step outside that range.
					todisplay = results.get(NewsWidgetMediumProvider.NewsWidgetUpdateService._index);
					_views.setTextViewText(R.id.news_widget_headlines_text, todisplay.getTitle());
					_views.setTextViewText(R.id.news_widget_body_text, todisplay.getBody());
					if (todisplay.getDate() != null) {
						_views.setTextViewText(R.id.news_widget_headlines_date, todisplay.getDate().date);
					}
					
					// Page numbers are shown 1-based: with `_index` 2 and five results the widget
					// reads "3/5".
					_views.setTextViewText(R.id.widget_news_page_number, String.valueOf(NewsWidgetMediumProvider.NewsWidgetUpdateService._index + 1));
					_views.setTextViewText(R.id.widget_news_page_number_separator, "/");
					_views.setTextViewText(R.id.widget_news_page_number_total, String.valueOf(results.size()));
				}
				
				if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index == 0) {
					_views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_disabled);
					
					// The action is just the current time rather than any action the widget
					// handles, so this replaces an earlier click handler with one that has no
					// effect.
					Intent noAction = new Intent(System.currentTimeMillis() + ""); //fake intent, does nothing
					PendingIntent intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
					_views.setOnClickPendingIntent(R.id.widget_news_previous, intent);
					
					// With an empty list, size-1 is -1, so the last-item check further down never
					// matches index 0; this branch disables next for that case instead.
					if (results.size() == 0) {					
						_views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);
						
						noAction = new Intent(System.currentTimeMillis() + ""); //fake intent, does nothing
						intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
						_views.setOnClickPendingIntent(R.id.widget_news_next, intent);
					}

				} else if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index > 0) {
					_views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_selector);
					Intent newsArticleIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
					// The previous and next intents differ only in type, so they do not compare
					// equal and keep separate PendingIntents despite the shared request code 0.
					newsArticleIntent.setType("vnd.cursor.navigate_prev");
					// The service decrements `_index` for this direction and repopulates from the
					// cached list without a new network load.
					newsArticleIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_PREV);
					PendingIntent listItemPendingIntent
								= PendingIntent.getService(context,
									0, newsArticleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					_views.setOnClickPendingIntent(R.id.widget_news_previous, listItemPendingIntent);					
				}
				
				// A single result (size 1, index 0) meets both checks, so both arrows end up
				// disabled.
				if (NewsWidgetMediumProvider.NewsWidgetUpdateService._index == results.size() - 1) {
					_views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);
					
					Intent noAction = new Intent(System.currentTimeMillis() + ""); //fake intent, does nothing
					PendingIntent intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
					_views.setOnClickPendingIntent(R.id.widget_news_next, intent);
					
				} else if(hasResults) {
					_views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_selector);
					Intent newsArticleIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
					newsArticleIntent.setType("vnd.cursor.navigate_next");
					newsArticleIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_NEXT);
					PendingIntent listItemPendingIntent
								= PendingIntent.getService(context,
									0, newsArticleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					_views.setOnClickPendingIntent(R.id.widget_news_next, listItemPendingIntent);					
				}
				
				if (hasResults) {
					// `todisplay` is non-null here because it is set whenever hasResults is true;
					// tapping the title, date or body opens the article URL in a viewer.
					String url = todisplay.getNewsArticleURL();
					Intent newsArticleIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					PendingIntent showNewsArticle = PendingIntent.getActivity(context, 0, newsArticleIntent, 0);
					_views.setOnClickPendingIntent(R.id.news_widget_headlines_text, showNewsArticle);
					_views.setOnClickPendingIntent(R.id.news_widget_headlines_date, showNewsArticle);
					_views.setOnClickPendingIntent(R.id.news_widget_body_text, showNewsArticle);
					
				} else {
					Intent noAction = new Intent(System.currentTimeMillis() + ""); //fake intent, does nothing
					PendingIntent intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
					_views.setOnClickPendingIntent(R.id.news_widget_headlines_text, intent);
					_views.setOnClickPendingIntent(R.id.news_widget_headlines_date, intent);
					_views.setOnClickPendingIntent(R.id.news_widget_body_text, intent);
				}
			}

			// Runs on both the normal and the null-results paths, after `_views` holds the views
			// that will be returned.
			if (!_isRefreshButtonSet) {
				setRefreshButton(context);
				_isRefreshButtonSet = true;
			}
			
			return _views;
		}
	}

	private RemoteViews getRemoteViewsErrorForNews(Context context) {
		// A fresh RemoteViews means no text or click handler from an earlier build carries over.
		_views = new RemoteViews(context.getPackageName(), WIDGET_LAYOUT);
		
		if(isRefreshing) {
			_views.setTextViewText(R.id.news_widget_headlines_text, context.getResources().getString(TCR.getString("loading", R.string.loading)));
			
			// Resource 0 clears both arrow images during loading; no click handlers are replaced
			// in this branch.
			_views.setImageViewResource(R.id.widget_news_previous, 0);
			
			_views.setImageViewResource(R.id.widget_news_next, 0);
			
		}
		else {
			_views.setTextViewText(R.id.news_widget_headlines_text, context.getString(TCR.getString("no_recent_news", R.string.no_recent_news)));
	
			_views.setImageViewResource(R.id.widget_news_previous, R.drawable.widget_rss_medium_previous_disabled);				
			
			Intent noAction = new Intent(System.currentTimeMillis() + "");
			noAction.setData(Uri.parse(System.currentTimeMillis() + "")); //fake intent, does nothing
			PendingIntent intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
			_views.setOnClickPendingIntent(R.id.widget_news_previous, intent);
			
			_views.setImageViewResource(R.id.widget_news_next, R.drawable.widget_rss_medium_next_disabled);

			noAction = new Intent(System.currentTimeMillis() + ""); //fake intent, does nothing
			intent = PendingIntent.getBroadcast(context, 0, noAction, PendingIntent.FLAG_UPDATE_CURRENT);
			_views.setOnClickPendingIntent(R.id.widget_news_next, intent);
		}
		
		// Body, date and page fields are blanked in both the loading and the error state.
		_views.setTextViewText(R.id.news_widget_body_text, "");

		_views.setTextViewText(R.id.news_widget_headlines_date, "");

		_views.setTextViewText(R.id.widget_news_page_number, "");

		_views.setTextViewText(R.id.widget_news_page_number_separator, "");
		
		_views.setTextViewText(R.id.widget_news_page_number_total, "");

		if (!_isRefreshButtonSet) {
			setRefreshButton(context);
			_isRefreshButtonSet = true;
		}
		
		return _views;
	}

	/**
	 * Creates a new Intent with action and data set to current time
	 * to ensure that it is different, and sets it as the refresh button's click action.
	 *
	 */
	private void setRefreshButton( Context context ){
		// The refresh click starts the update service with DIRECTION_NONE; the service then
		// broadcasts the refreshing state, resets `_index` to 0 and starts a new data load.
		Intent refreshIntent = new Intent(context, NewsWidgetMediumProvider.NewsWidgetUpdateService.class);
		refreshIntent.setAction(System.currentTimeMillis() + "");
		refreshIntent.setData(Uri.parse(System.currentTimeMillis() + ""));
		refreshIntent.putExtra(MosaicBroadcaster.EXTRA_WIDGET_NEWS_DIRECTION, MosaicWidgetUpdateService.DIRECTION_NONE);
		// FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent before creating this one.
		PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		_views.setOnClickPendingIntent(R.id.widget_news_refresh_button, refreshPendingIntent);
	}
}
