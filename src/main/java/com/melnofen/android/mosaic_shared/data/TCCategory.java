/*
 * Node of a category tree: descriptive strings, a flag for an empty children tag, and a final list
 * of child categories. findCategoriesById walks such trees to return the children of the category
 * whose category id matches. Name, ids, display name and badge start as null, while thumbnail link
 * and description start as "".
 */
package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.util.StringUtils;

import java.util.List;

/**
 * Basic TCCategory bean.
 */
public class TCCategory
{

    protected String _name;
    protected String _categoryId;
    protected String _id;
    protected String _displayName;
    protected String _badge;
    protected String _thumbnailLink = "";
    protected String _description = "";
    protected boolean _hasEmptyChildrenTag;
    /**
     * Final and created at construction, so the children list is never null. addChild appends to
     * it and getChildren hands out this same instance.
     */
    protected final ObjectVector _children = new ObjectVector();

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {

            @Override
            public Object newBean()
            {
                return new TCCategory();
            }
        };
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    public void setCategoryId(String id)
    {
        _categoryId = id;
    }

    public String getCategoryId()
    {
        return _categoryId;
    }

    public void setId(String id)
    {
        _id = id;
    }

    public String getId()
    {
        return _id;
    }

    public void setDisplayName(String name)
    {
        _displayName = name;
    }

    public String getDisplayName()
    {
        return _displayName;
    }

    public void setBadge(String link)
    {

        _badge = link;
    }

    public String getBadge()
    {
        return _badge;
    }

    public String getThumbnailLink()
    {
        return _thumbnailLink;
    }

    public void setThumbnailLink(String link)
    {
        _thumbnailLink = link;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public void setHasEmptyChildrenTag(boolean emptyChildrenTag)
    {
        _hasEmptyChildrenTag = emptyChildrenTag;
    }

    public boolean hasEmptyChildrenTag()
    {
        return _hasEmptyChildrenTag;
    }

    public boolean hasChildren()
    {
        // True as soon as there is at least one child, independent of the empty-children-tag flag.
        return _children.size() > 0 ? true : false;
    }

    public ObjectVector getChildren()
    {
        return _children;
    }

    public void addChild(TCCategory category)
    {
        _children.addElement(category);
    }

    @Override
    public String toString()
    {
        // Returns null while no name has been set.
        return _name;
    }

    /**
     * Find the children of the category with the given id, searching the list recursively.
     * @param id the category id to look for. If empty, the given list itself is returned.
     * @param categories The category list to look into.
     * @param <E> Extends TCCategory. Useful for Extended category objects.
     * @return The children of the matching category, or null if none matches.
     */
    public static <E extends TCCategory>List<E> findCategoriesById(String id, List<E> categories)
    {
        // Matching uses getCategoryId, not getId. The search is depth-first in list order: each
        // category is checked before its descendants, and the first match wins. A match returns
        // that category's children, which may be an empty list. null means nothing matched. For
        // example, with id "b" and list [A] where A's only child B has category id "b", A fails,
        // the recursion over [B] matches, and B's children come back.
        if (!StringUtils.isEmpty(id))
        {
            for (E category : categories)
            {
                List<E> subCategories = category.getChildren();
                if (id.equals(category.getCategoryId()))
                {
                    return subCategories;
                }

                if (subCategories != null && subCategories.size() > 0)
                {
                    subCategories = findCategoriesById(id, subCategories);
                    if (subCategories != null)
                    {
                        return subCategories;
                    }
                }
            }
        }
        else
        {
            return categories;
        }

        return null;
    }
}
