/*
 * Parses a news feed in XML through start-tag and end-tag callbacks, building one article bean per
 * MNArticle element and collecting the beans in the order they close. An MNArticle start tag
 * creates a bean from the factory, and end tags fill its fields from the element text. The second
 * end-tag argument is compared as the enclosing element's name. Category names read inside
 * TCCategory elements are buffered in a shared list and appended to each article as it closes, and
 * the list is cleared when the TCCategory closes. getResult wraps the collected list in a
 * response, and getErrorEvent supplies the matching failure type.
 */
package com.melnofen.android.news.response;

import android.net.Uri;
import android.text.Html;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.news.data.NewsArticle;

import java.util.TimeZone;

import org.xml.sax.Attributes;

public class NewsArticleResponseHandler extends XmlResponseHandler implements ErrorEventFactory {
    /**
     * Articles in the order their MNArticle elements end; getResult hands this same vector out.
     */
    private ObjectVector _response = new ObjectVector();
    private NewsArticle _curArticle;
    private final TimeZone _zone;
    private String _currentCategory;
    private String _parentCategoryName;
    /**
     * Names of enclosing TCCategory elements read so far; copied into every article that ends
     * while they are held, and cleared when a TCCategory ends.
     */
    private ObjectVector _parentCategories = new ObjectVector();
    private BeanFactory _articleFactory;


    public NewsArticleResponseHandler(TimeZone timeZone, BeanFactory articleFactory) {
        _zone = timeZone;
        _articleFactory = articleFactory;
    }

    public void doStartTag(String name, String localName,
                           Attributes atts) {
        // Only the article element creates a bean; field values arrive with end tags, so other
        // start tags are ignored.
        if (name.equals("MNArticle")) {
            _curArticle = (NewsArticle) _articleFactory.newBean();
        }

    }

    public void doEndTag(String name, String localName,
                         String charactersRead) {
        // Field tags are assigned only when their enclosing element is the article itself.
        if (localName.equals("MNArticle")) {
            if (name.equals("id")) {
                _curArticle.id = charactersRead;
            } else if (name.equals("title")) {
                // HTML markup and entities are resolved first, then percent-escapes are decoded,
                // e.g. "A%20&amp;%20B" becomes "A%20&%20B" and then "A & B".
                String text = Html.fromHtml(charactersRead).toString();
                _curArticle.title = Uri.decode(text);
            } else if (name.equals("image_url")) {
                _curArticle.imageURL = charactersRead;
            } else if (name.equals("article_url")) {
                _curArticle.articleURL = charactersRead;
            } else if (name.equals("date")) {
                // Date text is parsed into a DateObject in the zone given to the constructor.
                _curArticle.date = new DateObject(charactersRead, _zone);
            } else if (name.equals("description")) {
                String text = Html.fromHtml(charactersRead).toString();
                _curArticle.description = text;
            } else if (name.equals("type")) {
                _curArticle.type = charactersRead;
            }
        } else {
            if (name.equals("category")) {
                _currentCategory = charactersRead;
            } else if (localName.equals("TCCategory")) {
                if (name.equals("name")) {
                    _parentCategoryName = charactersRead;
                }
            }
        }

        // Runs for every end tag after the field step above, and handles the tags that close an
        // article, a category or a category name.
        if (name.equals("MNArticle")) {
            addParentCategories();
            _response.addElement(_curArticle);
        } else if (name.equals("TCCategory")) {
            _parentCategories.removeAllElements();
        } else if (name.equals("category")) {
            // Adds the captured category text to the current article, then resets it so the next
            // category starts empty.
            _curArticle.categories.addElement(_currentCategory);
            _currentCategory = "";
        } else if (name.equals("name")) {
            _parentCategories.addElement(_parentCategoryName);
            _parentCategoryName = "";
        }
    }

    private void addParentCategories() {
        for (int ii = 0; ii < _parentCategories.size(); ++ii) {
            _curArticle.categories.addElement(_parentCategories.elementAt(ii));
        }
    }

    /**
     * Wraps the handler's own vector, so every call returns a response sharing that one list.
     */
    public Object getResult() {
        return new NewsArticleResponse(_response);
    }


    @Override
    public RequestFailure getErrorEvent(Object callerContext, Throwable cause) {
        return new NewsArticleResponse.Error(callerContext, cause);
    }
}
