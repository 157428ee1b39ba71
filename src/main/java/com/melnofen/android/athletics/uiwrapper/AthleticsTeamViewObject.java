/*
 * Adapts an athletics team bean for list display as a plain text row. getFactory returns a
 * BeanFactory whose newBean builds a new instance, and getTitle shows the inherited name field.
 * Every other getter returns null or zero, so rows carry no body, date, subtitle, image or
 * background. The class implements no image or selector interface.
 */
package com.melnofen.android.athletics.uiwrapper;

import android.content.Context;

import com.melnofen.android.athletics.data.AthleticsTeam;
import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.listview.ListItem;

public class AthleticsTeamViewObject extends AthleticsTeam implements ListItem
{
    public AthleticsTeamViewObject(Context context) {

    }

    public static BeanFactory getFactory(final Context context) {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new AthleticsTeamViewObject(context);
            }
        };
    }

    @Override
    public int getBackgroundResourceID(){
        return 0;
    }

    @Override
    public String getBody(){
        return null;
    }

    @Override
    public DateObject getDate(){
        return null;
    }

    @Override
    public int getImageResource(){
        return 0;
    }

    @Override
    public int getImageResourceTwo(){
        return 0;
    }

    @Override
    public String getSubtitle(){
        return null;
    }

    @Override
    public int getTextColor(){
        return 0;
    }

    @Override
    public String getTitle(){
        return this.name;
    }

    public String getWebViewBaseURL(){
        return null;
    }

    public String getWebViewContent(){
        return null;
    }
}
