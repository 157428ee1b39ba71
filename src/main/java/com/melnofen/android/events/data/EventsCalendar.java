package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;

/**
 * A calendar object.
 */
public class EventsCalendar {
    private String _name;
    private ObjectVector _categoriesToHide = new ObjectVector();
    private ObjectVector _categories = new ObjectVector();

    /**
     * Gets the factory used to create beans that wrap events calendars.
     * @return The events calendar bean factory.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new EventsCalendar();
            }
        };
    }

    /**
     * Sets the calendar's name.
     * @param name The calendar's name.
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * Gets the calendar's name.
     * @return The calendar's name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the collection of categories that should be hidden.
     * @param categories The collection of categories that should be hidden.
     */
    public void addCategoriesToHide(ObjectVector categories) {
        _categoriesToHide = categories;
    }

    /**
     * Gets the collection of categories that should be hidden.
     * @return The collection of categories that should be hidden.
     */
    public ObjectVector getCategoriesToHide() {
        return _categoriesToHide;
    }

    /**
     * Sets the collection of categories in the calendar.
     * @param categories The collection of categories in the calendar.
     */
    public void addCategories(ObjectVector categories) {
        _categories = categories;
    }

    /**
     * Gets the collection of categories in the calendar.
     * @return The collection of categories in the calendar.
     */
    public ObjectVector getCategories() {
        return _categories;
    }

    /**
     * Gets the calendar's name.
     * @return The calendar's name.
     */
    @Override
    public String toString() {
        return _name;
    }
}
