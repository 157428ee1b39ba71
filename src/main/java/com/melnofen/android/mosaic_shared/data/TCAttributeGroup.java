/*
 * Holds a name and a list of TCAttribute beans that form one named section; getFactory's
 * BeanFactory creates it empty, and setAll or the add methods then fill it.
 */
package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

import java.io.Serializable;

/**
 * Bean that contains a named group of attributes.
 */
public class TCAttributeGroup implements Serializable
{
    private String _name = "";
    private ObjectVector _attributes;

    public TCAttributeGroup()
    {
        super();
        _attributes = new ObjectVector();
    }

    public static BeanFactory getFactory()
    {
        return new BeanFactory()
        {

            @Override
            public Object newBean()
            {
                return new TCAttributeGroup();
            }
        };
    }

    public void setAll(String name, ObjectVector attributes)
    {
        _name = name;
        // Appends to any attributes already held instead of replacing them, so calling setAll
        // twice keeps both sets.
        _attributes.addAll(attributes);

    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public void addAttribute(TCAttribute attribute)
    {
        _attributes.add(attribute);
    }

    public void addAttributes(ObjectVector attributes)
    {
        _attributes.addAll(attributes);
    }

    public ObjectVector getAttributes()
    {
        // Returns the live list, so changes the caller makes alter this group.
        return _attributes;
    }

    @Override
    public String toString()
    {
        return _name;
    }
}
