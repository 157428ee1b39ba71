/*
 * Turns an XML events feed into event beans and indexes them for lookup. doStartTag creates a
 * fresh event, detail or category bean when its opening tag arrives. doEndTag then fills that bean
 * from child tags, chosen by the parent tag, and builds the event's list of linkable display
 * attributes. When an EVEvent closes, the event gets its time zone and color code, is appended to
 * the event list and is filed by category, by start day and by category and day. getResult sorts
 * everything and wraps it in an EventsEventResponse; the per-event fields hold state that is valid
 * only between an EVEvent's start and end tags.
 */
package com.melnofen.android.events.response;

import android.content.Context;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.DateObject;
import com.melnofen.android.core.data.ObjectVector;
import com.melnofen.android.core.parse.ErrorEventFactory;
import com.melnofen.android.core.parse.RequestFailure;
import com.melnofen.android.core.parse.XmlResponseHandler;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DateUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.TimeZoneUtils;
import com.melnofen.android.events.data.EventsCategory;
import com.melnofen.android.events.data.EventsEvent;
import com.melnofen.android.events.data.EventsEventDetail;
import com.melnofen.android.events.data.EventsEventObject;
import com.melnofen.android.events.uiwrapper.EventsEventViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttribute;
import com.melnofen.android.mosaic_shared.util.HappySet;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.xml.sax.Attributes;

public class EventsEventResponseHandler extends XmlResponseHandler implements ErrorEventFactory {

    /**
     * Labels given to the display attributes built in addAttributeToDetailAttributeList; each one
     * pairs with the tag whose value it shows.
     */
    public static final String ATTRIBUTE_LABEL_LOCATION = "location";
    public static final String ATTRIBUTE_LABEL_TIME = "time";
    public static final String ATTRIBUTE_LABEL_COST = "cost";
    public static final String ATTRIBUTE_LABEL_PHONE = "phone";
    public static final String ATTRIBUTE_LABEL_EMAIL = "email";
    public static final String ATTRIBUTE_LABEL_DESCRIPTION = "description";
    public static final String ATTRIBUTE_LABEL_CONTACT = "contact";
    public static final String ATTRIBUTE_LABEL_URL = "url";
    public static final String ATTRIBUTE_LABEL_LOCATION_ID = "location id";

    // Attribute values that are never linked
    private static final HappySet NON_LINKED_LABELS = new HappySet(new Object[] { "none", "unknown",
            "see description", "to be determined", "tba" });

    /**
     * Set when location_address or contact_name closes, and read later when linkLocation or
     * linkDirectory closes to decide whether to add the deferred attribute.
     */
    private boolean _containsLocationAddress = false;
    private boolean _containsContactName = false;

    protected static final String TAG_EV_EVENT = "EVEvent";

    private static final String TAG_ALL_DAY = "allday";
    private static final String TAG_ID = "id";
    private static final String TAG_TITLE = "title";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_END_DATE = "end_date";
    private static final String TAG_START_DATE = "start_date";
    private static final String TAG_LATITUDE = "lat";
    private static final String TAG_LONGITUDE = "long";
    private static final String TAG_LOCATION_ADDRESS = "location_address";
    private static final String TAG_LOCATION_ID = "location_id";
    private static final String TAG_CONTACT_PHONE = "contact_phone";
    private static final String TAG_CONTACT_EMAIL = "contact_email";
    private static final String TAG_CONTACT_NAME = "contact_name";
    private static final String TAG_COST = "cost";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_BUILDING_ID = "bid";
    private static final String TAG_URL = "url";
    private static final String TAG_EV_EVENT_DETAIL = "EVEventDetail";
    private static final String TAG_EV_CATEGORY = "EVCategory";
    private static final String TAG_LINK_LOCATION = "linkLocation";
    private static final String TAG_LINK_DIRECTORY = "linkDirectory";
    private static final String TAG_TIMEZONE_SHORT_LABEL = "timeZoneLblShort";
    private static final String TAG_TIMEZONE_LONG_LABEL = "timeZoneLblLong";
    private static final String TAG_TIMEZONE_SECONDS_GMT_OFFSET = "timeZone";
    private static final String TAG_NAME = "name";


    /**
     * Beans being filled while their elements are open; child tags write into whichever bean is
     * current, so a child arriving before its parent's start tag would hit a stale or null bean.
     */
    protected EventsEvent _currentEvent;
    private EventsEventDetail _currentDetail;
    private EventsCategory _currentCategory;
    /**
     * Attributes collected for the current event, recreated at each EVEvent start so attributes
     * never carry over between events.
     */
    private ObjectVector _currentDetailAttributeList;

    private BeanFactory _eventFactory;
    private BeanFactory _detailFactory;
    private BeanFactory _categoryFactory;
    private BeanFactory _attributeFactory;

    /**
     * Every completed event in closing order, sorted by getResult.
     */
    protected final ObjectVector _events;
    /**
     * Category id mapped to the ObjectVector of events in that category.
     */
    protected final Hashtable _categoryEventsMap;

    /**
     * Start day as "yyyy-MM-dd" mapped to the events that start that day.
     */
    private final Map<String, EventsEventObject> _dateEventsMap;
    /**
     * Category id, then start day, mapped to that category's events for the day.
     */
    private final Map<String, Map<String, EventsEventObject>> _categoryDateEventsMap;

    protected Context _context;

    public EventsEventResponseHandler(Context context, BeanFactory eventFactory, BeanFactory categoryFactory, BeanFactory detailFactory,
            BeanFactory attributeFactory) {
        this._eventFactory = eventFactory;
        this._detailFactory = detailFactory;
        this._categoryFactory = categoryFactory;
        this._attributeFactory = attributeFactory;
        this._events = new ObjectVector();
        this._categoryEventsMap = new Hashtable();
        this._context = context;
        _dateEventsMap = CollectionUtils.newMap();
        _categoryDateEventsMap = CollectionUtils.newMap();
    }

    /**
     * Adds the current event to the day's bucket, creating the bucket on first use; the cast
     * requires the event factory to produce EventsEventViewObject beans, otherwise a
     * ClassCastException is thrown here.
     */
    private void populateDateEventsMap(final String date) {
        if (_dateEventsMap.containsKey(date)) {
            _dateEventsMap.get(date).addEvent((EventsEventViewObject) _currentEvent);
        } else {
            EventsEventObject eventObject = new EventsEventObject();
            eventObject.addEvent((EventsEventViewObject) _currentEvent);
            _dateEventsMap.put(date, eventObject);
        }
    }

    /**
     * Same bucketing as populateDateEventsMap, nested one level deeper: e.g. an event in
     * categories "a" and "b" starting 2 March lands in both ["a"]["…-03-02"] and ["b"]["…-03-02"],
     * with the inner map created when a category is first seen.
     */
    private void populateCategoryDateEventsMap(final String date) {
        for (Object category : _currentEvent.getCategories()) {
            final String categoryId = ((EventsCategory) category).getId();
            if (_categoryDateEventsMap.containsKey(categoryId)) {
                final Map<String, EventsEventObject> dateMap = _categoryDateEventsMap.get(categoryId);
                if (dateMap.containsKey(date)) {
                    dateMap.get(date).addEvent((EventsEventViewObject) _currentEvent);
                } else {
                    EventsEventObject eventObject = new EventsEventObject();
                    eventObject.addEvent((EventsEventViewObject) _currentEvent);
                    dateMap.put(date, eventObject);
                }
            } else {
                EventsEventObject eventObject = new EventsEventObject();
                eventObject.addEvent((EventsEventViewObject) _currentEvent);
                Map<String, EventsEventObject> dateMap = CollectionUtils.newMap();
                dateMap.put(date, eventObject);
                _categoryDateEventsMap.put(categoryId, dateMap);
            }
        }
    }

    /**
     * Sorts, in place and by natural ordering, both the all-day and the limited-time lists of each
     * day bucket.
     */
    private void sortDateEventsMap() {
        for (Map.Entry<String, EventsEventObject> entry : _dateEventsMap.entrySet()) {
            Collections.sort(entry.getValue().getAllDayEvents());
            Collections.sort(entry.getValue().getLimitedDayEvents());
        }
    }

    /**
     * Applies the same in-place sort to every day bucket under every category.
     */
    private void sortCategoryDateEventsMap() {
        for (Map.Entry<String, Map<String, EventsEventObject>> categoryEntry : _categoryDateEventsMap.entrySet()) {
            Map<String, EventsEventObject> dateEventObjectMap = categoryEntry.getValue();
            for (Map.Entry<String, EventsEventObject> dateEventOjbectEntry : dateEventObjectMap.entrySet()) {
                Collections.sort(dateEventOjbectEntry.getValue().getAllDayEvents());
                Collections.sort(dateEventOjbectEntry.getValue().getLimitedDayEvents());
            }
        }
    }

    /**
     * Sorting happens here, once all events are parsed, rather than on each insert; the response
     * receives the same collections the handler filled.
     */
    @Override
    public Object getResult() {
        Collections.sort(_events);
        sortDateEventsMap();
        sortCategoryDateEventsMap();
        return new EventsEventResponse(_events, _categoryEventsMap, _dateEventsMap, _categoryDateEventsMap);
    }

    /**
     * Appends the current event to one list per category id; an event without a category vector is
     * left out of this map.
     */
    private void populateCategoryEventsMap() {
        ObjectVector eventCategories = _currentEvent.getCategories();
        if (eventCategories != null) {
            for (int i = 0; i < eventCategories.size(); i++) {
                EventsCategory eventCategory = (EventsCategory) eventCategories.get(i);
                ObjectVector categoryEventsList = (ObjectVector) _categoryEventsMap.get(eventCategory.getId());
                if (categoryEventsList == null) {
                    categoryEventsList = new ObjectVector();
                    categoryEventsList.add(_currentEvent);
                    _categoryEventsMap.put(eventCategory.getId(), categoryEventsList);
                } else {
                    categoryEventsList.add(_currentEvent);
                }
            }
        }
    }

    /**
     * Only the three container tags act on start; field values arrive through doEndTag, where the
     * tag contents are available.
     */
    @Override
    public void doStartTag(String pTag, String pParentTag, Attributes tagAttributes) {
        if (pTag.equals(TAG_EV_EVENT)) {
            // A new attribute list goes with each new event, so the detail attributes of one event
            // never mix with the next.
            _currentEvent = (EventsEvent) _eventFactory.newBean();
            _currentDetailAttributeList = new ObjectVector();
        } else if (pTag.equals(TAG_EV_EVENT_DETAIL)) {
            _currentDetail = (EventsEventDetail) _detailFactory.newBean();
        } else if (pTag.equals(TAG_EV_CATEGORY)) {
            _currentCategory = (EventsCategory) _categoryFactory.newBean();
        }
    }

    @Override
    public void doEndTag(String pTag, String pParentTag, String tagContents) {

        // The first chain stores a child tag's text by its parent element; the second chain below
        // reacts to the tag name alone, so one closing tag such as cost can run both, storing the
        // value first and then reading it back into an attribute.
        if (pParentTag.equals(TAG_EV_EVENT)) {
            // EVEvent
            if (pTag.equals(TAG_ID)) {
                _currentEvent.setId(tagContents);

            } else if (pTag.equals(TAG_TITLE)) {
                _currentEvent.setTitle(tagContents);

            } else if (pTag.equals(TAG_START_DATE)) {
                // Parsed in the device time zone for now; the zone is replaced with the event's
                // own zone when EVEvent closes.
                _currentEvent.setStartDate(new DateObject(tagContents, TimeZoneUtils.getDeviceTimeZone()));

            } else if (pTag.equals(TAG_END_DATE)) {
                _currentEvent.setEndDate(new DateObject(tagContents, TimeZoneUtils.getDeviceTimeZone()));
            } else if (pTag.equals(TAG_TIMEZONE_SECONDS_GMT_OFFSET)) {
                // A blank or missing value means an offset of 0 (GMT); non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                int timeZoneSecondsOffset = 0;
                if (StringUtils.isNotBlank(tagContents)) {
                    timeZoneSecondsOffset = Integer.parseInt(tagContents);
                }
                _currentEvent.setTimeZoneSecondsOffset(timeZoneSecondsOffset);
            } else if (pTag.equals(TAG_TIMEZONE_LONG_LABEL)) {
                _currentEvent.setTimeZoneLblLong(tagContents);
            } else if (pTag.equals(TAG_TIMEZONE_SHORT_LABEL)) {
                _currentEvent.setTimeZoneLblShort(tagContents);
            } else if (pTag.equals(TAG_LOCATION_ADDRESS)) {
                _currentEvent.setLocation(tagContents);
                _containsLocationAddress = true;

            } else if (pTag.equals(TAG_ALL_DAY)) {
                _currentEvent.setAllDayString(tagContents);

            } else if (pTag.equals(TAG_DURATION)) {
                _currentEvent.setDuration(tagContents);

            } else if (pTag.equals(TAG_LATITUDE)) {
                _currentEvent.setLatitude(tagContents);

            } else if (pTag.equals(TAG_LONGITUDE)) {
                _currentEvent.setLongitude(tagContents);
            } else if (pTag.equals(TAG_LINK_LOCATION)) {
                // The text counts as true only when StringUtils.isTrue accepts it.
                _currentEvent.setLinkLocation(StringUtils.isTrue(tagContents));

                /**
                 * The location attribute is added here, once "linkLocation" is known, since its link type
                 * depends on it.
                 */
                if (_containsLocationAddress) {
                    addAttributeToDetailAttributeList(TAG_LOCATION_ADDRESS, ATTRIBUTE_LABEL_LOCATION,
                            _currentEvent.getLocation());
                }
            } else if (pTag.equals(TAG_LINK_DIRECTORY)) {
                _currentEvent.setLinkDirectory(StringUtils.isTrue(tagContents));

                /**
                 * The contact attribute is added here, once "linkDirectory" is known, since its link type
                 * depends on it.
                 */
                if (_containsContactName) {
                    addAttributeToDetailAttributeList(TAG_CONTACT_NAME, ATTRIBUTE_LABEL_CONTACT,
                            _currentDetail.getContactName());
                }
            }

        } else if (pParentTag.equals(TAG_EV_EVENT_DETAIL)) {
            // EVEventDetail
            if (pTag.equals(TAG_COST)) {
                // Only stores the cost; the cost attribute is built by the second chain below,
                // which reads this value.
                _currentDetail.setCost(tagContents);
            } else if (pTag.equals(TAG_CONTACT_NAME)) {
                _currentDetail.setContactName(tagContents);
            } else if (pTag.equals(TAG_CONTACT_PHONE)) {
                _currentDetail.setContactPhone(tagContents);
            } else if (pTag.equals(TAG_CONTACT_EMAIL)) {
                _currentDetail.setContactEmail(tagContents);
            } else if (pTag.equals(TAG_DESCRIPTION)) {
                _currentDetail.setDescription(tagContents);
            } else if (pTag.equals(TAG_LOCATION_ID)) {
                _currentDetail.setLocationID(tagContents);
            } else if (pTag.equals(TAG_BUILDING_ID)) {
                _currentDetail.setBuildingID(tagContents);
            } else if (pTag.equals(TAG_URL)) {
                _currentDetail.setUrl(tagContents);
            }

        } else if (pParentTag.equals(TAG_EV_CATEGORY)) {
            // EVCategory
            if (pTag.equals(TAG_ID)) {
                _currentCategory.setId(tagContents);
            } else if (pTag.equals(TAG_NAME)) {
                _currentCategory.setName(tagContents);
            }
        }

        // handle closing tags
        if (pTag.equals(TAG_EV_EVENT)) {
            // The feed gives the offset in seconds, and SimpleTimeZone takes milliseconds: e.g.
            // -18000 s becomes -18000000 ms, five hours behind GMT, with the long label as the
            // zone id.
            int timeZoneMillisOffset = _currentEvent.getTimeZoneSecondsOffset() * 1000;
            SimpleTimeZone timeZone = new SimpleTimeZone(timeZoneMillisOffset, _currentEvent.getTimeZoneLblLong());
            _currentEvent.setTimeZone(timeZone);
            // Only the zone field of each date is reassigned; the parsed date value itself is
            // kept.
            _currentEvent.getStartDate().zone = timeZone;
            _currentEvent.getEndDate().zone = timeZone;

            // if current event has categories, use the first one to
            // set the color code
            if (!(_currentEvent.getCategories().isEmpty())) {
                final EventsCategory firstCategory = (EventsCategory) _currentEvent.getCategories().elementAt(0);
                final Integer mappedColorCode = (Integer) EventsCalendarResponseHandler._colorCodeMap.get(firstCategory
                        .getName());
                int colorCode = -1;
                if (mappedColorCode != null) {
                    colorCode = mappedColorCode.intValue();
                }
                _currentEvent.setColorCode(colorCode);
            }

            // The event is listed first and then indexed by category; both happen even when it has
            // no start date, while the day indexes below are skipped.
            _events.addElement(_currentEvent);
            populateCategoryEventsMap();

            final DateObject startDate = _currentEvent.getStartDate();
            if (startDate != null) {
                // The day key is the start date in the event's own zone, so an event at 23:30 in
                // its zone keeps that day even if device time would already be the next day.
                final String currentEventDate = DateUtils.format(
                        DateUtils.toDate(startDate.date, startDate.zone, false), "yyyy-MM-dd");
                populateDateEventsMap(currentEventDate);
                populateCategoryDateEventsMap(currentEventDate);
            }

        } else if (pTag.equals(TAG_EV_EVENT_DETAIL)) {
            // event detail closing tag
            _currentEvent.setDetail(_currentDetail);
            // Attributes collected for this event so far are attached when the detail closes.
            _currentEvent.setDetailTCAttributeList(_currentDetailAttributeList);
        } else if (pTag.equals(TAG_EV_CATEGORY)) {
            // category closing tag

            _currentEvent.addCategory(_currentCategory);
        } else if (pTag.equals(TAG_COST)) {
            // Guards against a cost tag when no detail bean was ever created.
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_COST, ATTRIBUTE_LABEL_COST, _currentDetail.getCost());
            }
        } else if (pTag.equals(TAG_CONTACT_NAME)) {
            // Only records that a contact name exists; the attribute waits for linkDirectory so
            // that its link type can be chosen.
            _containsContactName = true;

        } else if (pTag.equals(TAG_CONTACT_PHONE)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_CONTACT_PHONE, ATTRIBUTE_LABEL_PHONE,
                        _currentDetail.getContactPhone());
            }
        } else if (pTag.equals(TAG_CONTACT_EMAIL)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_CONTACT_EMAIL, ATTRIBUTE_LABEL_EMAIL,
                        _currentDetail.getContactEmail());
            }
        } else if (pTag.equals(TAG_DESCRIPTION)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_DESCRIPTION, ATTRIBUTE_LABEL_DESCRIPTION,
                        _currentDetail.getDescription());
            }
        } else if (pTag.equals(TAG_LOCATION_ID)) {

        } else if (pTag.equals(TAG_BUILDING_ID)) {

        } else if (pTag.equals(TAG_URL)) {
            if (_currentDetail != null) {
                addAttributeToDetailAttributeList(TAG_URL, ATTRIBUTE_LABEL_URL, _currentDetail.getUrl());
            }
        }
    }

    /**
     * Blank values add nothing. Otherwise one attribute carrying the label and value is appended
     * to the current event's list, and the tag and the event's link flags decide how it is linked.
     */
    private void addAttributeToDetailAttributeList(String pAttributeTag, String pAttributeLabel, String pAttributeValue) {
        if (StringUtils.isNotBlank(pAttributeValue)) {
            // create new attribute
            TCAttribute attribute = (TCAttribute) _attributeFactory.newBean();
            attribute.setLabel(pAttributeLabel);
            attribute.setValue(pAttributeValue);

            // determine if attribute is linked or not
            if (NON_LINKED_LABELS.contains(pAttributeValue.toLowerCase())) {
                // is not linked
                attribute.setLinkType(TCAttribute.UNKNOWN);
            } else {
                // Addresses link to maps only when the event's linkLocation flag is true;
                // otherwise they fall through to the unlinked branch.
                if (pAttributeTag.equals(TAG_LOCATION_ADDRESS) && _currentEvent.getLinkLocation()) {
                    // Map is linked
                    attribute.setUrl(pAttributeValue);
                    attribute.setLinkType(TCAttribute.MAPS);
                } else if (pAttributeTag.equals(TAG_CONTACT_EMAIL)) {
                    // email is linked
                    attribute.setUrl(pAttributeValue);
                    // Email, phone and URL values are always linked unless they are one of the
                    // placeholder values.
                    attribute.setLinkType(TCAttribute.EMAIL);
                } else if (pAttributeTag.equals(TAG_CONTACT_PHONE)) {
                    // phone is linked
                    attribute.setUrl(pAttributeValue);
                    attribute.setLinkType(TCAttribute.PHONE);
                } else if (pAttributeTag.equals(TAG_URL)) {
                    // website/url is linked
                    attribute.setUrl(pAttributeValue);
                    attribute.setLinkType(TCAttribute.WEB_URL);
                } else if (pAttributeTag.equals(TAG_CONTACT_NAME) && _currentEvent.getLinkDirectory()) {
                    // contact name is linked
                    attribute.setUrl(pAttributeValue);
                    attribute.setLinkType(TCAttribute.PERSON);
                } else {
                    // is not linked
                    attribute.setLinkType(TCAttribute.UNKNOWN);
                }
            }

            // add attribute to detail attribute list
            _currentDetailAttributeList.addElement(attribute);
        }
    }

    /**
     * Wraps the failed request's object and its throwable in the events response's Error type.
     */
    @Override
    public RequestFailure getErrorEvent(Object o, Throwable e) {
        return new EventsEventResponse.Error(o, e);
    }

}
