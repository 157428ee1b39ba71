/*
 * A map point that stands for one place category, built from a PlaceCategory and a display title,
 * so it can appear in both list and history views. Apart from the title, category, colour and
 * background, each interface method returns a fixed empty value: an empty subtitle, null body,
 * date and web content, 0 for both image resources. incrementCount does nothing, so this entry
 * keeps no count.
 */
package com.melnofen.android.maps.adapter;

import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.PlaceCategory;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.maps.MapPoint;

public class PlaceCategoryListItem extends MapPoint implements ListItem, AggregatedHistoryEntry
{
    private PlaceCategory _category;
    private String _title;

    public PlaceCategoryListItem(PlaceCategory category, String title)
    {
        // Position fields come from MapPoint's no-argument constructor; this class sets no
        // coordinates itself.
        super();

        _category = category;
        _title = title;
    }

    public PlaceCategory getCategory()
    {
        return _category;
    }
    @Override
    public String getTitle()
    {
        return _title;
    }
    @Override
    public String getSubtitle()
    {
        // An empty string, not null, so callers that set the subtitle as text get a blank line.
        return "";
    }

    @Override
    public String getBody()
    {
        return null;
    }
    @Override
    public DateObject getDate()
    {
        return null;
    }
    @Override
    public void incrementCount()
    {
    }
    public String getWebViewContent()
    {
        return null;
    }
    public String getWebViewBaseURL()
    {
        return null;
    }
    @Override
    public int getImageResource()
    {
        // 0 means no image resource.
        return 0;
    }
    @Override
    public int getImageResourceTwo()
    {
        return 0;
    }
    @Override
    public int getTextColor()
    {
        return R.color.black;
    }
    @Override
    public int getBackgroundResourceID()
    {
	// Rows use the selector_card_list_item background, and getTextColor gives black text.
	return R.drawable.selector_card_list_item;
    }
}
