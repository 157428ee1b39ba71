/*
 * Presents an athletics score record as a list row by extending the score data type and answering
 * the list-item and selector interfaces with drawables, a color and localized strings. getFactory
 * stores a Context in a static field and returns a factory that creates instances. getDate,
 * getTitle, getResult and getBestNumericScoreText read that stored Context, so getFactory must run
 * before they do. Each localized string comes from TCR.getString with a key and a fallback
 * resource id.
 */
package com.melnofen.android.athletics.uiwrapper;

import android.content.Context;

import com.melnofen.android.athletics.R;
import com.melnofen.android.athletics.data.AthleticsScore;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.listview.SelectorListItem;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Date;

public class AthleticsScoresViewObject extends AthleticsScore implements ListItem, SelectorListItem
{
    /**
     * Shared by all instances and replaced by each getFactory call; it is null until the first
     * call.
     */
    private static Context _context;

    /**
     * The Context is set here rather than per bean, so every bean, including ones made earlier,
     * formats with the most recently passed Context.
     */
    public static BeanFactory getFactory(Context context) {
        _context = context;
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new AthleticsScoresViewObject();
            }
        };
    }

    @Override
    public int getBackgroundResourceID() {
        return R.drawable.selector_card_list_item;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public DateObject getDate() {
        // A score without a date yields null instead of a DateObject.
        if(super.date != null)
        {
            Date date = DateUtils.toDate(super.date.date, super.date.zone, false);
            String formatedDay = DateUtils.formatDayOfWeek(_context, date);
            String formatedDate = DateUtils.formatDate(_context, date);
            // The weekday text and the date text are passed as the two format arguments of the
            // localized day-then-date template.
            String fullDate = _context.getString(TCR.getString("date_dayofweek_then_date", R.string.date_dayofweek_then_date), formatedDay, formatedDate);

            return new DateObject(fullDate, null);
        }
        else
        {
            return null;
        }
    }

    @Override
    public int getImageResource() {
        return 0;
    }

    @Override
    public int getImageResourceTwo() {
        return 0;
    }

    @Override
    public int getTextColor() {
        return R.color.black;
    }

    @Override
    public String getTitle() {
        String title = super.title;

        // A missing or blank title falls back to the localized no-score text.
        if(StringUtils.isBlank(title))
        {
            title = _context.getString(TCR.getString("no_score", R.string.no_score));
        }

        return title;
    }

    public String getWebViewBaseURL() {
        return null;
    }

    public String getWebViewContent() {
        return null;
    }

    public String getResult() {
        String result = "";

        // NO_DATA, and any value without a case, leaves the result as the empty string.
        switch(super.winLoss)
        {
            case NO_DATA:
                result = "";
                break;

            case LOSS:
                result = _context.getResources().getString(TCR.getString("loss",R.string.loss));
                break;
            case WIN:
                result = _context.getResources().getString(TCR.getString("win",R.string.win));
                break;
            case TIE:
                result = _context.getResources().getString(TCR.getString("tie",R.string.tie));
                break;
        }

        return result;
    }

    @Override
    public boolean isClickable() {
        // All score rows are clickable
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

    /**
     * Keeps only the leading run of digits, so "21-14" gives "21". Null input, or text whose first
     * character is not a digit, falls through to the localized default score, which needs the
     * shared Context.
     */
    public static String getBestNumericScoreText(String text)
    {
        StringBuilder builder = new StringBuilder();
        if(text != null)
        {
            char[] charArray = text.toCharArray();
            for(char i : charArray)
            {
                if(Character.isDigit(i))
                {
                    builder.append(i);
                }
                else
                {
                    // Stopping here drops later digits, so "3a5" yields "3" rather than "35".
                    break;
                }
            }
        }

        text = builder.toString();

        if(StringUtils.isBlank(text))
        {
            text = _context.getResources().getString(TCR.getString("default_numeric_score", R.string.default_numeric_score));
        }

        return text;
    }

}
