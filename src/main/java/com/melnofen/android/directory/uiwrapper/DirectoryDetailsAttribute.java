/*
 * Extends a shared details attribute so that tapping a phone or email link logs directory
 * analytics and a tagged event before the parent's link handling runs. A factory hands out
 * instances bound to one activity, and each can carry an AttributeType set afterwards.
 */
package com.melnofen.android.directory.uiwrapper;

import android.app.Activity;
import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.directory.response.AttributeType;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;

/**
 * Custom details attribute for directory details.
 */
public class DirectoryDetailsAttribute
extends DetailsTCAttribute {

    /**
     * Transient, so it stays out of the serialized state; the event tagging uses it.
     */
    private transient Activity _activity;

    /**
     * Constructor, sets the activity to use for the analytics.
     */
    public DirectoryDetailsAttribute(Activity activity) {
        _activity = activity;
    }

    /**
     * Factory creating attributes bound to the given activity.
     */
    public static BeanFactory getFactory(final Activity activity) {
        // Each newBean call builds a fresh attribute sharing the captured activity.
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new DirectoryDetailsAttribute(activity);
            }
        };
    }

    /**
     * Add directory specific analytics.
     */
    @Override
    protected void handleLinkEvent(Context context) {
        String value = getUrlValue();

        // Only PHONE and EMAIL links are logged; any other type goes straight to the parent.
        switch (getLinkType()) {
        case PHONE: // phone link
            DirectoryAnalytics.openedURLtcphone(MosaicAnalyticsUtil.get(context), value);
            MosaicLocalyticsUtil.tagEvent(_activity, "Directory Opened URL tcphone");
            break;
        case EMAIL: // mail link
            DirectoryAnalytics.openURLmail(MosaicAnalyticsUtil.get(context), value);
            MosaicLocalyticsUtil.tagEvent(_activity, "Directory Open URL mail");
            break;
        default:
            break;
        }

        // Runs for every link type, after any logging.
        super.handleLinkEvent(context);

    }

    /**
     * Type methods.
     */
    private AttributeType _type;

    public void setType(AttributeType type){
        _type = type;
    }

    /**
     * Null until setType is called.
     */
    public AttributeType getAttributeType() {
        return _type;
    }

}
