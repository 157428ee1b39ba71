package com.melnofen.android.directory.uiwrapper;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ImageListItem;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.mosaic_shared.data.AggregatedHistoryEntry;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.io.File;

/**
 * Wrapper for person data, providing properties and methods of use for the UI.
 */
public class PersonViewObject
extends Person
implements ImageListItem, ListItem, AggregatedHistoryEntry, Comparable<PersonViewObject> {

    private transient Context _context;

    // raw count
    private int _count;

    /**
     * Default constructor using context.
     */
    public PersonViewObject(Context context) {
        super();
        _context = context;
        _count = 1;
    }

    /**
     * Binds the context again, after the person was restored from a saved state.
     */
    public void setContext(Context context) {
        _context = context;
    }

    /**
     * First and last name, or a placeholder if both are empty.
     */
    @Override
    public String getTitle() {
        String name = getFirstAndLastName();
        return StringUtils.isBlank(name.trim()) ? _context.getString(TCR.getString("empty_name", R.string.empty_name)) : name;
    }

    /**
     * Shows the history count, only if the entry occurred more than once.
     */
    @Override
    public String getSubtitle() {
        return _count > 1
                ? String.format(_context.getString(TCR.getString("history_count", R.string.history_count)), Integer.valueOf(_count))
                : null;
    }

    //overriding methods (ImageListItem), value as needed
    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        return null;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public int getBackgroundResourceID() {
        return 0;
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getWebViewContent() {
        return null;
    }

    /**
     * Utility method - to support alphabetical searches for last name -> returns "Null" if last name is empty/null.
     */
    public String safeGetLastName() {
        return StringUtils.isBlank(_lastName) ? "Null" : _lastName;
    }

    /**
     * First letter for the safely generated last name - if the last name is empty or null, returns "N".
     */
    public String safeGetLastNameFirstChar() {
        return "" + safeGetLastName().charAt(0);
    }

    /**
     * Full name for the person. If first name not set, the middle name takes its place.
     */
    public String getFullName() {
        String output = null;

        if (StringUtils.isBlank(_firstName) && StringUtils.isNotBlank(_lastName)) {
            if (StringUtils.isBlank(_middleName)) {
                output = _context.getString(TCR.getString("last_name_or_first_name_only", R.string.last_name_or_first_name_only), _lastName);
            }
            else {
                output = _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _middleName, _lastName);
            }
        }
        else {
            if (StringUtils.isBlank(_lastName)) {
                _lastName = "";
            }

            if (StringUtils.isNotBlank(_middleName)) {
                output = _context.getString(TCR.getString("full_name_with_middle", R.string.full_name_with_middle), _firstName, _middleName, _lastName);
            }
            else {
                output = _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _firstName, _lastName);
            }
        }

        return output;
    }

    /**
     * Method for first and last name only.
     */
    public String getFirstAndLastName() {
        String output = null;

        if (StringUtils.isBlank(_lastName)) {
            _lastName = "";
        }

        if (StringUtils.isBlank(_firstName) && StringUtils.isNotBlank(_lastName)) {
            output = _context.getString(TCR.getString("last_name_or_first_name_only", R.string.last_name_or_first_name_only), _lastName);
        } else {
            output = _context.getString(TCR.getString("full_name_without_middle", R.string.full_name_without_middle), _firstName, _lastName);
        }

        return output;
    }

    /**
     * Comparable method.
     */
    @Override
    public int compareTo(PersonViewObject another) {
        return this.safeGetLastName().compareTo(another.safeGetLastName());
    }

    /**
     * Method for grouping.
     */
    @Override
    public void incrementCount() {
        _count++;
    }

    /**
     * Main list item contract.
     */
    @Override
    public String getImageUrl() {
        return _pictureURL;
    }

    @Override
    public int getNoImageResource() {
        return R.drawable.person_placeholder_list_item;
    }

    @Override
    public int getLoadingSignResource() {
        return R.drawable.loading_actionbar_dark;
    }

    @Override
    public int getTransparency() {
        return 0;
    }

    @Override
    public boolean hideImageOnNull() {
        return false;
    }

    @Override
    public boolean cropImage() {
        return true;
    }

    /**
     * Returns 80 -> good square image for now.
     */
    public int getCropImagePercentage() {
        return 80;
    }

    /**
     * Hardcoded as 100.
     */
    public int getHorizontalStartPosition() {
        return 100;
    }

    /**
     * Hardcoded as 200.
     */
    public int getVerticalStartPosition() {
        return 200;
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

    /**
     * Factory creating person objects for the given context.
     */
    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new PersonViewObject(context);
            }
        };
    }
}
