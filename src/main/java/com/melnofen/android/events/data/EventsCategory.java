package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

/**
 * A category of an event.
 */
public class EventsCategory {
	private String _category_id;
    private String _id;
    private String _name;
    private int _colorCode = -1;
    private final ObjectVector _children = new ObjectVector();

    /**
     * Gets the factory used to create beans that wrap events categories.
     * @return The events category bean factory.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsCategory();
            }
        };
    }

    /**
     * Sets the category's category_id.
     * @param category_id The category's category_id.
     */
    public void setCategoryId(String category_id) {
    	_category_id = category_id;
    }

    /**
     * Gets the category's category_id.
     * @return The category's category_id.
     */
    public String getCategoryId() {
        return _category_id;
    }

    /**
     * Sets the category's ID.
     * @param id The category's ID.
     */
    public void setId(String id) {
        _id = id;
    }

    /**
     * Gets the category's ID.
     * @return The category's ID.
     */
    public String getId() {
        return _id;
    }

    /**
     * Sets the category's name.
     * @param name The category's name.
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Gets the category's name.
     * @return The category's name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the category's color code.
     * @param colorCode The category's color code.
     */
    public void setColorCode(int colorCode) {
        _colorCode = colorCode;
    }

    /**
     * Gets the category's color code.
     * @return The category's color code.
     */
    public int getColorCode() {
        return _colorCode;
    }

    /**
     * Adds a child category to the category.
     * @param child A child category to the category.
     */
    public void addChild(EventsCategory child) {
    	_children.addElement(child);
    }

    /**
     * Gets the category's children.
     * @return The category's children.
     */
    public ObjectVector getChildren() {
        return _children;
    }

    /**
     * Gets the category's name.
     * @return The category's name.
     */
    @Override
    public String toString() {
        return _name;
    }
}
