/*
 * Wraps a detail attribute for course screens, adding a schedule type whose value holds a days
 * string and a time separated by a comma. During parsing getParsedAttributes splits such a value
 * into a days attribute and a standard time attribute. getTableRow then draws the days attribute
 * as seven day labels, highlighting the active ones. handleLinkEvent records analytics and tags an
 * event for map, directory and schedule links. Schedule links open a details screen. The other
 * link types go to the superclass handler.
 */
package com.melnofen.android.courses.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.mosaic_shared.activity.DetailsTCAttributeActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;

public class CoursesDetailsAttribute extends DetailsTCAttribute{

    /**
     * Kept so event tagging in handleLinkEvent and attributes split off by getParsedAttributes use
     * the same activity.
     */
    private Activity _activity;

    public CoursesDetailsAttribute(Activity activity) {
        super();
        _activity = activity;
    }

    /**
     * Each bean from this factory is bound to the given activity, which is what the response
     * handler's attribute factory needs to produce.
     */
    public static BeanFactory getFactory(final Activity activity) {

        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new CoursesDetailsAttribute(activity);
            }
        };
    }

    public Activity getActivity() {
        return _activity;
    }

    @Override
    protected int getRowLayout() {
        return _type == ATTRIBUTETYPE_SCHEDULE ? R.layout.courses_details_attribute_schedule
                : super.getRowLayout();
    }

    @Override
    protected void handleLinkEvent(Context context) {
        String link_url = getUrlValue();
        String value = getValue();
        Intent intent;
        HashMap<String, String> localyticsTagData = new HashMap<String, String>();

        switch (getLinkType()) {

        // Maps links tag the attribute's label under "Professor", while directory links tag its
        // value; both still let the superclass open the link.
        case MAPS:
            CoursesAnalytics.openedMaps(MosaicAnalyticsUtil.get(context), link_url);
            localyticsTagData.put("Professor", getLabel());
            MosaicLocalyticsUtil.tagEvent(_activity, "Courses Opened Maps", localyticsTagData);
            super.handleLinkEvent(context);
            break;
        case DIRECTORY:
            CoursesAnalytics.openedDirectory(MosaicAnalyticsUtil.get(context), link_url);
            localyticsTagData.put("Professor", value);
            MosaicLocalyticsUtil.tagEvent(_activity, "Courses Opened Directory", localyticsTagData);
            super.handleLinkEvent(context);
            break;
        // Schedule links do not call the superclass; they start DetailsTCAttributeActivity with a
        // title and the URL to load.
        case SCHEDULE:
            intent = new Intent(context, DetailsTCAttributeActivity.class);
            intent.putExtra("TITLE", context.getString(TCR.getString("schedule", R.string.schedule)));
            intent.putExtra("URL_FOR_API_CALL", link_url);
            CoursesAnalytics.viewExtraInfo(MosaicAnalyticsUtil.get(context), link_url);
            localyticsTagData.put("Info", link_url);
            MosaicLocalyticsUtil.tagEvent(_activity, "Courses View Extra Info", localyticsTagData);
            context.startActivity(intent);
            break;
        default:
            super.handleLinkEvent(context);
            break;
        }
    }

    @Override
    public TableRow getTableRow(Context context) {
        TableRow tableRow;
        if (_type == ATTRIBUTETYPE_SCHEDULE) {
            tableRow = new TableRow(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(getRowLayout(), tableRow, false);

            String schedule = getValue();
            // Splitting a string of only commas yields an empty array, so the length check keeps
            // the element access at [0] in bounds.
            if (!StringUtils.isBlank(schedule)) {
                String[] scheduleFormat_New = schedule.split(",");
                if (scheduleFormat_New.length > 0) {
                    TextView textView = (TextView) view.findViewById(R.id.details_schedule_sunday);
                    textView.setText(TCR.getString("schedule_sunday", R.string.schedule_sunday));
                    // Each of the seven views reads its own character of the first segment, Sunday
                    // at index 0 through Saturday at index 6.
                    setDayStyle(context, scheduleFormat_New[0], 0, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_monday);
                    textView.setText(TCR.getString("schedule_monday", R.string.schedule_monday));
                    setDayStyle(context, scheduleFormat_New[0], 1, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_tuesday);
                    textView.setText(TCR.getString("schedule_tuesday", R.string.schedule_tuesday));
                    setDayStyle(context, scheduleFormat_New[0], 2, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_wednesday);
                    textView.setText(TCR.getString("schedule_wednesday", R.string.schedule_wednesday));
                    setDayStyle(context, scheduleFormat_New[0], 3, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_thursday);
                    textView.setText(TCR.getString("schedule_thursday", R.string.schedule_thursday));
                    setDayStyle(context, scheduleFormat_New[0], 4, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_friday);
                    textView.setText(TCR.getString("schedule_friday", R.string.schedule_friday));
                    setDayStyle(context, scheduleFormat_New[0], 5, textView);

                    textView = (TextView) view.findViewById(R.id.details_schedule_saturday);
                    textView.setText(TCR.getString("schedule_saturday", R.string.schedule_saturday));
                    setDayStyle(context, scheduleFormat_New[0], 6, textView);
                }
            }

            // The inflated schedule layout is used directly as the row, so its root must be a
            // TableRow.
            tableRow = (TableRow) view;
        } else {
            tableRow = super.getTableRow(context);
        }

        return tableRow;
    }

    /**
     * A day is highlighted only when its position holds 'Y'; for "NYNYNYN", Monday, Wednesday and
     * Friday are highlighted, and a string shorter than seven characters leaves the later days
     * unstyled.
     */
    private static void setDayStyle(Context context, String scheduleFormat, int day, TextView textView) {
        if (null != textView) {
            if (scheduleFormat.length() > day && 'Y' == scheduleFormat.charAt(day)) {
                textView.setBackgroundColor(context.getResources().getColor(
                        TCR.getColor("highlighted_text", R.color.highlighted_text)));
                textView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * For a schedule value "NYNYNYN,10:00-11:00" this returns two attributes: a schedule attribute
     * with value "NYNYNYN" and a standard one labelled with the time string and valued
     * "10:00-11:00"; a blank schedule returns an empty list, and non-schedule attributes come back
     * alone.
     */
    public static ObjectVector getParsedAttributes(Context context, CoursesDetailsAttribute attribute) {
        ObjectVector retObjectVector = new ObjectVector();
        if (attribute.getType() == ATTRIBUTETYPE_SCHEDULE) {
            String scheduleFormat_New = attribute.getValue();
            if (!StringUtils.isBlank(scheduleFormat_New)) {
                String[] scheduleFormat_NewParsed = scheduleFormat_New.split(",");

                if (scheduleFormat_NewParsed.length > 0) {
                    CoursesDetailsAttribute daysOfWeekAttribute = new CoursesDetailsAttribute(attribute.getActivity());
                    daysOfWeekAttribute.setValue(scheduleFormat_NewParsed[0]);
                    daysOfWeekAttribute.setType(ATTRIBUTETYPE_SCHEDULE);
                    retObjectVector.add(daysOfWeekAttribute);
                }

                // The time attribute is only created when a second segment exists, so a value with
                // no comma yields just the days attribute.
                if (scheduleFormat_NewParsed.length > 1) {
                    CoursesDetailsAttribute time_AttributeParsed = new CoursesDetailsAttribute(attribute.getActivity());
                    time_AttributeParsed.setLabel(context.getString(TCR.getString("details_attribute_time",
                            R.string.details_attribute_time)));
                    time_AttributeParsed.setValue(scheduleFormat_NewParsed[1]);
                    time_AttributeParsed.setType(ATTRIBUTETYPE_STANDARD);
                    retObjectVector.add(time_AttributeParsed);
                }
            }
        } else {
            retObjectVector.add(attribute);
        }

        return retObjectVector;
    }

}
