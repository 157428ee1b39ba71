package com.melnofen.android.events.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melnofen.android.events.R;

import java.util.Calendar;

public class CalendarCellView extends TextView {

    private boolean _isWithinCurrentMonth;
    private Calendar _date;

    public CalendarCellView(Context context) {
        super(context);
        initComponent();
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent();
    }

    public CalendarCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent();
    }

    /**
     * Initialize TextView for the calendar grid
     */
    private void initComponent() {
        setBackgroundResource(R.drawable.day_default);
        setTypeface(getTypeface(), Typeface.BOLD);
        setTextColor(getResources().getColor(R.color.black));
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 10);
        setTextSize(25);
        setText("25");
    }

    /**
     * Set true if TextView is within the current month
     * @param isWithinCurrentMonth
     */
    public void setIsWithinCurrentMonth(boolean isWithinCurrentMonth) {
        _isWithinCurrentMonth = isWithinCurrentMonth;
    }

    /**
     * Check if the TextView is within the current month
     * @return Return true if TextView is within the current month
     */
    public boolean isWithinCurrentMonth() {
        return _isWithinCurrentMonth;
    }

    /**
     * Set the caledar that the TextView should represent. This is DateTime info with no correct time info
     * useful only for representing year month date
     * @param date A Calendar object that this represents
     */
    public void setDate(Calendar date) {
        _date = date;
    }

    /**
     * Get a the caledar this TextView represents
     * @return The Calendar object that this TextView represents
     */
    public Calendar getDate(){
            return _date;
    }
}
