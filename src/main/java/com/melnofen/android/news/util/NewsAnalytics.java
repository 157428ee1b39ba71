/*
 * Static helpers report news-screen events by passing a fixed event name to the doCustom method
 * inherited from AbstractAnalyticsManager. Every event except the close event also passes a map
 * built from the caller's string arguments. Nothing is kept between calls, so the helpers can be
 * called in any order.
 */
package com.melnofen.android.news.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;

public class NewsAnalytics extends AbstractAnalyticsManager {
    public static void closed(AnalyticsEventHandler ah) {
        doCustom(ah, "CoreNews Closed");
    }

    public static void didSearch(AnalyticsEventHandler ah, String query) {
        OrderedMap extras = new OrderedMap();
        extras.put("query", query);

        doCustom(ah, "CoreNews Did Search", extras);
    }

    /**
     * Category selection records the display name under "name" and the identifier under "id"; the
     * recents variant below sends only the name.
     */
    public static void didSelectCategory(AnalyticsEventHandler ah, String category, String categoryId) {
        OrderedMap extras = new OrderedMap();
        extras.put("name", category);
        extras.put("id", categoryId);

        doCustom(ah, "CoreNews Did Select Category", extras);
    }

    public static void didSelectCategoryFromRecents(AnalyticsEventHandler ah, String category) {
        OrderedMap extras = new OrderedMap();
        extras.put("name", category);
        
        doCustom(ah, "CoreNews Did Select Category From Recents", extras);
    }

    public static void didSelectNews(AnalyticsEventHandler ah, String newsId) {
        OrderedMap extras = new OrderedMap();
        extras.put("id", newsId);

        doCustom(ah, "CoreNews Did Select News", extras);
    }
}
