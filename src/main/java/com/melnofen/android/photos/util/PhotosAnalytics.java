/*
 * Static helpers that report photo screen events through AbstractAnalyticsManager.doCustom, each
 * under its own MosaicAnalyticsKeys key and, where it applies, with an OrderedMap of extras.
 */
package com.melnofen.android.photos.util;

import com.melnofen.android.core.data.OrderedMap;
import com.melnofen.android.mosaic_shared.analytics.AbstractAnalyticsManager;
import com.melnofen.android.mosaic_shared.analytics.AnalyticsEventHandler;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsKeys;

public class PhotosAnalytics extends AbstractAnalyticsManager {
    public static void closed(AnalyticsEventHandler ah) {
        // A close event carries no extras.
        doCustom(ah, MosaicAnalyticsKeys.COREPHOTOS_CLOSED);
    }

    public static void search(AnalyticsEventHandler ah, String query) {
        OrderedMap extras = new OrderedMap();
        // This key is "Query" with a capital letter, while the other events use lowercase keys;
        // the keys are sent exactly as written.
        extras.put("Query", query);

        doCustom(ah, MosaicAnalyticsKeys.COREPHOTOS_SEARCH, extras);
    }

    public static void selectedCategory(AnalyticsEventHandler ah, String name, String id) {
        OrderedMap extras = new OrderedMap();
        // The category is reported with both its id and its display name.
        extras.put("id", id);
        extras.put("name", name);

        doCustom(ah, MosaicAnalyticsKeys.COREPHOTOS_SELECTED_CATEGORY, extras);
    }

    public static void didSelectImageThumbnail(AnalyticsEventHandler ah, String title) {
        OrderedMap extras = new OrderedMap();
        extras.put("title", title);

        doCustom(ah, MosaicAnalyticsKeys.COREPHOTOS_DID_SELECT_IMAGE_THUMBNAIL, extras);
    }
}
