/*
 * Adapts an athletics event bean for list display. It turns the event's all-day and TBA flags and
 * its date into one formatted date line, and picks the opponent's logo as the row image. As in the
 * news wrapper, getFactory stores the Context in a static field shared by all instances, so it
 * must be called before getDate. Each call replaces the context for every existing instance. The
 * other getters return fixed values: the team_box image resource, a loading drawable, a clickable
 * card selector, and no cropping, scaling or disk caching.
 */
package com.melnofen.android.athletics.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.data.AthleticsEvent;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.SelectorListItem;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;
import java.util.Date;

public class AthleticsScheduleViewObject extends AthleticsEvent implements ImageListItem, ListItem, SelectorListItem
{
    private static Context _context;

    public static BeanFactory getFactory(Context context) {
        _context = context;
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new AthleticsScheduleViewObject();
            }
        };
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        // The flags are checked in order, so an event that is both all-day and date TBA shows the
        // all-day text. Only the last branch reads the date in the event's own zone.
        if (super.isAllDay())
        {
            // TCR.getString receives a lookup key plus the bundled string id, and the id it
            // returns is resolved through the shared context.
            String fullDate = _context.getString(TCR.getString("date_format_all_day", R.string.date_format_all_day));
            return new DateObject(fullDate, null);
        }
        else if(super.isDateTBA())
        {
            String fullDate = _context.getString(TCR.getString("date_format_date_tba", R.string.date_format_date_tba));
            return new DateObject(fullDate, null);
        }
        else if(super.isTimeTBA())
        {
            // With no known time, the stored date is read in the device time zone rather than
            // super.date.zone, and only the date part goes into the one-argument format.
            Date date = DateUtils.toDate(super.date.date, TimeZoneUtils.getDeviceTimeZone(), false);
            String formatedDate = DateUtils.formatDate(_context, date);
            String fullDate = _context.getString(TCR.getString("date_format_time_tba", R.string.date_format_time_tba), formatedDate);
            return new DateObject(fullDate, null);
        }
        else
        {
            Date date = DateUtils.toDate(super.date.date, super.date.zone, false);
            String formatedDate = DateUtils.formatDate(_context, date);
            String formatedTime = DateUtils.formatTime(_context, date);

            // This format takes two arguments: the formatted date first and the time second.
            String fullDate = _context.getString(TCR.getString("date_format_at_time", R.string.date_format_at_time), formatedDate, formatedTime);
            return new DateObject(fullDate, null);
        }
    }

    @Override
    public int getImageResource() {
        return R.drawable.team_box;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int getTextColor() {
        return R.color.black;
    }

    @Override
    public String getTitle() {
        return super.title;
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getWebViewContent() {
        return null;
    }

    @Override
    public boolean hideImageOnNull() {
        return false;
    }

    @Override
    public String getImageUrl() {
        // Returns the other side's image: for a home game (isHomeGame true) the away team's URL,
        // otherwise the home team's URL.
        return super.isHomeGame?super.awayImageURL:super.homeImageURL;
    }

    @Override
    public int getLoadingSignResource() {
        return R.drawable.loading_actionbar_light;
    }

    @Override
    public int getNoImageResource() {
        return 0;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean cropImage() {
        return false;
    }

    public int getCropImagePercentage() {
        return 0;
    }

    public int getHorizontalStartPosition() {
        return 0;
    }

    public int getVerticalStartPosition() {
        return 0;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getSelectorCellClickable() {
        return R.drawable.selector_card_list_item;
    }

    @Override
    public int getSelectorCellNonClickable() {
        return 0;
    }

    @Override
    public int getSelectorImageClickable() {
        return 0;
    }

    @Override
    public int getSelectorImageNonClickable() {
        return 0;
    }

    public int getScalingWidth() {
        return 0;
    }

    public int getScalingHeight() {
        return 0;
    }

    public boolean scaleImage() {
        return false;
    }

    @Override
    public boolean writeImageToDisk() {
        // No disk caching, so the directory, format and name getters below return null.
        return false;
    }

    public File getSaveDiskDirectory() {
        return null;
    }

    public Bitmap.CompressFormat getImageFormat() {
        return null;
    }

    public String getBitmapName() {
        return null;
    }
}
