/*
 * Builds a category tree from XML events. Each MTCategory start tag creates a bean from the
 * factory and pushes it on _ancestors. Name, id and category_id child tags fill the bean on top of
 * the stack. When an MTCategory ends, its bean is popped and attached either to its parent or, at
 * the outermost level, to _videoCategories. getResult wraps the top-level list in a
 * VideosCategoryResponse, and getErrorEvent wraps failures in its Error.
 */
package com.melnofen.android.videos.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.mosaic_shared.data.TCCategory;

import java.util.Stack;

import org.xml.sax.Attributes;

public class VideosCategoryResponseHandler extends XmlResponseHandler implements ErrorEventFactory {
    private static final String MT_CATEGORY = "MTCategory";
    private static final String NAME = "name";
    private static final String CATEGORY_ID = "category_id";
    private static final String ID = "id";
    /**
     * Holds the open categories; its size equals the current MTCategory nesting depth. Entries are
     * cast back to TCCategory on use.
     */
    private final Stack _ancestors = new Stack();
    private final ObjectVector _videoCategories = new ObjectVector();
    /**
     * Its beans are cast to TCCategory, so the factory must produce that type.
     */
    private final BeanFactory _videoCategoryFactory;

    public VideosCategoryResponseHandler(BeanFactory courseFactory) {
        this._videoCategoryFactory = courseFactory;
    }

    @Override
    public void doStartTag(String tag, String parentTag, Attributes attributes) {
        if(tag.equals(MT_CATEGORY) == true) {
            TCCategory category =(TCCategory)this._videoCategoryFactory.newBean();
            this._ancestors.push(category);
        }
    }

    @Override
    public void doEndTag(String tag, String parentTag, String body) {
        // Field tags count only when their direct parent is MTCategory, and they fill the
        // innermost open category; the same names elsewhere are ignored.
        if(parentTag.equals(MT_CATEGORY) == true) {
            if(tag.equals(NAME) == true) {
                ((TCCategory)this._ancestors.peek()).setName(body);
            }
            else if(tag.equals(ID) == true) {
                ((TCCategory)this._ancestors.peek()).setId(body);
            }
            else if(tag.equals(CATEGORY_ID) == true) {
                ((TCCategory)this._ancestors.peek()).setCategoryId(body);
            }
        }

        // Example: A containing B. B closes with size 2, so it is popped and added as a child of
        // A. A then closes with size 1 and goes to the result, giving one top-level category with
        // one child.
        if(tag.equals(MT_CATEGORY) == true && this._ancestors.size() > 1) {
            TCCategory category =(TCCategory)this._ancestors.pop();
            ((TCCategory)this._ancestors.peek()).addChild(category);
        }
        else if(tag.equals(MT_CATEGORY) == true && this._ancestors.size() == 1) {
            TCCategory category =(TCCategory)this._ancestors.pop();
            this._videoCategories.addElement(category);
        }
    }

    @Override
    public Object getResult() {
        return new VideosCategoryResponse(this._videoCategories);
    }

    @Override
    public RequestFailure getErrorEvent(Object obj, Throwable throwable) {
        return new VideosCategoryResponse.Error(obj, throwable);
    }
}
