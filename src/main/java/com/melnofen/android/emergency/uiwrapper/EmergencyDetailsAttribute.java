/*
 * Builds a table row for one detail attribute, with the label stacked above the value, and hides
 * whichever part is blank. getFactory hands out fresh instances through a BeanFactory. getTableRow
 * inflates the layout named by getRowLayout and fills it from getLabel and getValue. Attributes
 * with a positive link type get a click listener and a selector background, while the rest hide
 * the caret.
 */
package com.melnofen.android.emergency.uiwrapper;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.emergency.R;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;

/**
 * UI version of the attribute to display in a row on the UI
 *
 */
public class EmergencyDetailsAttribute extends DetailsTCAttribute {

    public static BeanFactory getFactory() {
        return (new BeanFactory() {
            @Override
            public Object newBean() {
                return new EmergencyDetailsAttribute();
            }
        });
    }

    @Override
    protected int getRowLayout() {
        return R.layout.details_attribute_vertical_labelvalue;
    }

    @Override
    public TableRow getTableRow(Context context) {
        TableRow row = null;

        String labelText = getLabel();
        String valueText = getValue();

        // A row is built only when the label or the value has text. If both are blank the method
        // returns null, so callers must expect null.
        if(!StringUtils.isBlank(labelText) || !StringUtils.isBlank(valueText)) {
            row = new TableRow(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Not attached to row because the inflated layout itself is cast to TableRow and
            // returned, so the layout's root must be a TableRow or the final cast throws.
            View layout = inflater.inflate(getRowLayout(), row, false);

            TextView textView = (TextView)layout.findViewById(R.id.details_attribute_label);
            if(null != textView) {
                if(StringUtils.isBlank(labelText)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(getLabel());
                }
            }

            textView = (TextView)layout.findViewById(R.id.details_attribute_value);
            if(null != textView) {
                // The value is hidden for WEB_URL links as well as when blank. Otherwise it is
                // rendered as HTML, so markup in the value is interpreted rather than shown
                // literally.
                if(StringUtils.isBlank(valueText) || getLinkType() == WEB_URL) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(Html.fromHtml(valueText));
                }
            }

            // A link type of zero or below means no link, so the caret is hidden and no click
            // handling is attached.
            if(getLinkType() <= 0) {
                ImageView caretView = (ImageView) layout.findViewById(R.id.caret);
                caretView.setVisibility(View.GONE);
            } else {
                layout.setOnClickListener(getOnClickListener());
                layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_details_attribute));
            }
            row = (TableRow) layout;
        }

        return row;
    }
}
