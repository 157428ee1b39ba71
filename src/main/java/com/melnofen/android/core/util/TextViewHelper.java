package com.melnofen.android.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.data.DateObject;

public class TextViewHelper {
    private static final StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);

    public static Spanned wrapItalic(String prefix, String italics, String suffix) {
        return Html.fromHtml(prefix + "<i>" + italics + "</i>" + suffix);
    }

    /**
     * Helper function to set and/or hide the grade item text view - takes a DateObject instead of a String
     *
     * @param context the context of the activity
     * @param textView the textview to set text on and potentially hide
     * @param dateObject the object that has the text to set
     * @param setColor should the color be set - if false, uses the default color to the textview
     * @param textColor color to set on the text view if applicable
     */
    public static void setItemText(Context context, TextView textView, DateObject dateObject, boolean setColor, int textColor) {
        setTextOrHide(context, textView, (dateObject != null ? dateObject.date : ""), setColor, textColor);
    }

    /**
     *
     * Helper function - given a string and a text view will set the text to that string and if the string is empty
     * will hide the text view - allows to not clutter view with empty text views
     *
     * @param context the context of the activity
     * @param textView the textview to set text on and potentially hide
     * @param text the text to set
     * @param setColor should the color be set - if false, uses the default color to the textview
     * @param textColor color to set on the text view if applicable
     *
     */
    public static void setTextOrHide(Context context, TextView textView, String text, boolean setColor, int textColor) {
        if(textView != null) {
            if(StringUtils.isNotBlank(text)) {
                if(text.contains(BbApplication.getBbApplicationContext().getString(R.string.item_not_available_newline))) {
                    String[] parts = text.split("\n");
                    textView.setText(wrapItalic(parts[0] + "<br />", parts[1], ""));
                }
                else {
                    textView.setText(text);
                }
                
                if(setColor){
                	if(textColor > 0){
                		textView.setTextColor(context.getResources().getColor(textColor));
                	}
                }
                textView.setVisibility(View.VISIBLE);
            }
            else {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
