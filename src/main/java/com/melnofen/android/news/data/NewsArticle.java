/*
 * Plain data holder for one news article: its identity, type, title, links, description, date and
 * list of categories. A factory creates empty instances, and getters expose the categories and
 * both URLs.
 */
package com.melnofen.android.news.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;

import java.util.Vector;

public class NewsArticle {
    public String id;
    public String type;
    public String title;
    public String articleURL;
    public String imageURL;
    public String description;
    public DateObject date;

    /**
     * Final, so each article keeps a single category list for its lifetime, created empty with the
     * object; only its contents change.
     */
    public final ObjectVector categories = new ObjectVector();

    /**
     * Each call returns a new factory object, and every newBean call on it yields a fresh, empty
     * NewsArticle.
     */
    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {
            @Override
            public Object newBean()
            {
                return new NewsArticle();
            }
        };
    }

    public Vector getNewsCategories() {
        return this.categories;
    }

    public String getNewsImageURL() {
        return this.imageURL;
    }

    public String getNewsArticleURL() {
        return this.articleURL;
    }

    @Override
    public String toString() {
        // The title serves as the text form, so this returns null while no title is set.
        return title;
    }
}
