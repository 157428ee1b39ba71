package com.melnofen.android.events.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.events.data.EventsCalendar;
import com.melnofen.android.events.data.EventsCategory;

import java.util.Hashtable;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Defines a {@code ResponseHandler} capable of parsing XML calendar responses
 * from the server.
 * 
 */
public class EventsCalendarResponseHandler extends XmlResponseHandler implements ErrorEventFactory {

    /**
     * Token string for retrieving an XML element
     */
    private static final String EV_CALENDAR = "EVCalendar";
    /** Token string for retrieving an XML element */
    private static final String NAME = "name";
    /** Token string for retrieving an XML element */
    private static final String ID = "id";
    /** Token string for retrieving an XML element */
    private static final String INITIAL_DATE = "initialDate";

    /**
     * Token string for retrieving an XML element
     */
    private static final String CATEGORIES_TO_HIDE = "categoriesToHide";

    /**
     * Token string for retrieving an XML element
     */
    private static final String CATEGORIES_TO_HID = "categoriesToHid";

    /**
     * Token string for retrieving an XML element
     */
    private static final String EV_CATEGORY = "EVCategory";

    /**
     * Token string for retrieving an XML element
     */
    private static final String CATEGORY_ID = "CATEGORY_ID";

    /**
     * Total number of color codes available
     */
    public static final int TOTAL_COLOR_CODES = 10;

    /**
     * Map used to store and search for unique color codes
     */
    public static Hashtable _colorCodeMap = new Hashtable();

    /**
     * Color code to use for events
     */
    private Integer _currentColorCode = new Integer(0);

    /**
     * Instance of the Events Calendar to parse
     */
    private EventsCalendar _currentCalendar;

    /**
     * Instance of the Events Calendar to use to build an object
     */
    private BeanFactory _calendarFactory;

    /**
     * Instance of the Events Category to use to build an object
     */
    private BeanFactory _categoryFactory;

    /**
     * Vector of EventsCategory objects
     */
    private ObjectVector _categories;

    /**
     * Contains a list of categories that should not be shown
     */
    private ObjectVector _categoriesToHide;

    /**
     * Holds the EVCategory beans still open, with the top-level category at the bottom and the
     * deepest open category on top.
     */
    private Stack _parentStack;

    /**
     * Defines data stored in the initial date string within the response
     */
    private String _initialDateString;

    /**
     * Defines data stored in the category type string within the response
     */
    private String _currentCategoryToHide;

    /**
     * A vector of events calendars that contain the response data
     */
    private final ObjectVector _calendars;

    /**
     * Instantiates the EventsCalendarResponseHandler along with the Calendar and
     * Category BeanFactories
     * 
     * @param calendarFactory
     *            The BeanFactory to use for Calendars
     * @param categoryFactory
     *            The BeanFactory to use for Categories
     */
    public EventsCalendarResponseHandler(BeanFactory calendarFactory, BeanFactory categoryFactory) {
        _calendarFactory = calendarFactory;
        _categoryFactory = categoryFactory;
        _parentStack = new Stack();
        _calendars = new ObjectVector();
    }

    @Override
    public void doStartTag(String aName, String parent, Attributes attrs) {

        if (aName.equals(EV_CALENDAR)) {
            _currentCalendar = (EventsCalendar)_calendarFactory.newBean();
            // Each calendar starts with its own category list, which is added to that calendar
            // when the calendar ends.
            _categories = new ObjectVector();
        }
        else if (aName.equals(CATEGORIES_TO_HIDE)) {
            _categoriesToHide = new ObjectVector();
        }
        else if (aName.equals(EV_CATEGORY)) {
            EventsCategory currentC = (EventsCategory)_categoryFactory.newBean();
            _parentStack.push(currentC);
        }

    }

    @Override
    public void doEndTag(String element, String parent, String value) {

        // The two blocks run in order on the same end tag. A child value is first stored under its
        // parent tag, and then the element's own end is handled, so a categoriesToHid end stores
        // its value before appending it.
        if (parent.equals(EV_CALENDAR)) {
            if (element.equals(NAME)) {
                _currentCalendar.setName(value);
            }
        }
        else if (parent.equals(CATEGORIES_TO_HIDE)) {
            _currentCategoryToHide = value;
        }
        else if (parent.equals(EV_CATEGORY)) {
            EventsCategory currentC = (EventsCategory)_parentStack.peek();
            if (element.equals(NAME)) {
                currentC.setName(value);
            }
            else if (element.equals(ID)) {
                currentC.setId(value);
            }
            else if (element.equals(CATEGORY_ID)) {
                currentC.setCategoryId(value);
            }
        }

        if (element.equals(EV_CALENDAR)) {
            _currentCalendar.addCategories(_categories);
            _calendars.addElement(_currentCalendar);
        }
        else if (element.equals(CATEGORIES_TO_HID)) {
            _categoriesToHide.addElement(_currentCategoryToHide);
            // Reset after each append, so a later entry with no value adds an empty string.
            _currentCategoryToHide = "";
        }
        else if (element.equals(CATEGORIES_TO_HIDE)) {
            _currentCalendar.addCategoriesToHide(_categoriesToHide);
        }
        else if (element.equals(EV_CATEGORY)) {
            EventsCategory currentC;

            int i = _parentStack.size();
            // Two or more beans on the stack means this category sits inside another. It is popped
            // and attached to the bean now on top.
            if (i >= 2) {
                currentC = (EventsCategory)_parentStack.pop();
            }
            else if (i == 1) {
                currentC = (EventsCategory)_parentStack.pop();
                setColorCode(currentC);
                _categories.addElement(currentC);
                return;
            }
            else {
                return;
            }
            // A nested category takes its parent's color code
            EventsCategory parentC = (EventsCategory)_parentStack.peek();
            // The parent has not reached its own end tag yet, so its color is assigned here, when
            // its first child closes.
            setColorCode(parentC);
            currentC.setColorCode(parentC.getColorCode());
            // This overwrites any earlier code stored for the child's name, so later lookups of
            // that name give the parent's color.
            _colorCodeMap.put(currentC.getName(), new Integer(parentC.getColorCode()));
            parentC.addChild(currentC);
        }

        if (element.equals(INITIAL_DATE)) {
            _initialDateString = value;
        }
    }

    /**
     * Sets the color code of a category
     * 
     * @param category
     *            The category to use
     */
    private void setColorCode(EventsCategory category) {
        // A negative code means no color is set yet, and a color that is already set is kept. A
        // name seen before reuses its stored code. A new name takes the counter, which then goes
        // up by one. For example, the names A, B, A get 0, 1, 0.
        if (category.getColorCode() < 0) {
            Integer colorCode = (Integer)_colorCodeMap.get(category.getName());
            if (colorCode == null) {
                category.setColorCode(_currentColorCode);
                _colorCodeMap.put(category.getName(), _currentColorCode);
                _currentColorCode = new Integer(_currentColorCode.intValue() + 1);
            }
            else {
                category.setColorCode(colorCode);
            }

        }
    }

    @Override
    public Object getResult() {
        return new EventsCalendarResponse(_initialDateString, _calendars);
    }

    @Override
    public RequestFailure getErrorEvent(Object request, Throwable throwable) {
        return new EventsCalendarResponse.Error(request, throwable);
    }
}
