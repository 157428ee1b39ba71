package mosaicserver;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The events module's endpoints (events/...), answered from mosaicserver/events/*.tsv: calendars with their
 * categories, events of a date range, search, events near a position, the days of a month that have events, and the
 * attribute cards of one event. Event times are stored as a day relative to today and times of day in the calendar's
 * zone, so the data stays current; the XML carries them as epoch seconds, as the app reads them.
 * calendar= narrows to a calendar only when it names one of the campus's calendars: the app also sends the chosen
 * list entry's name there ("All", a category's name). category_id= is a category's category_id and takes in the
 * categories under it.
 */
public final class EventsEndpoints {

    /** How far from the position an event still counts as near (events/nearme). */
    private static final double NEAR_KM = 5.0;

    private EventsEndpoints() {
    }

    /** events/calendars: the initial date, then each calendar with its nested categories. */
    public static String calendars(Map<String, String> params, String host) {
        String campus = params.get("campus_id");
        List<Map<String, String>> calendars = Data.where(Data.rows("events/calendars.tsv"), "campus_id", campus);
        StringBuilder xml = new StringBuilder("<response>");
        if (!calendars.isEmpty()) {
            xml.append(Xml.element("initialDate", LocalDate.now(ZoneId.of(calendars.get(0).get("zone"))).toString()));
        }
        List<Map<String, String>> categories = Data.where(Data.rows("events/categories.tsv"), "campus_id", campus);
        for (Map<String, String> calendar : calendars) {
            xml.append("<EVCalendar>").append(Xml.element("name", calendar.get("name")));
            appendCategories(xml, Data.where(categories, "calendar", calendar.get("name")), "");
            xml.append("</EVCalendar>");
        }
        return xml.append("</response>").toString();
    }

    private static void appendCategories(StringBuilder xml, List<Map<String, String>> categories, String parent) {
        for (Map<String, String> category : Data.where(categories, "parent", parent)) {
            xml.append("<EVCategory>").append(Xml.element("name", category.get("name")))
                    .append(Xml.element("id", category.get("id")))
                    .append(Xml.element("CATEGORY_ID", category.get("category_id")));
            appendCategories(xml, categories, category.get("id"));
            xml.append("</EVCategory>");
        }
    }

    /** events/events?start=&end= (yyyy-MM-dd, end exclusive): the events overlapping the range, by start. */
    public static String events(Map<String, String> params, String host) {
        LocalDate from = LocalDate.parse(params.get("start"));
        LocalDate to = LocalDate.parse(params.get("end"));
        List<Event> found = new ArrayList<>();
        for (Event event : filtered(params)) {
            if (event.start.isBefore(to.atStartOfDay(event.zone)) && event.end.isAfter(from.atStartOfDay(event.zone))) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparing(e -> e.start));
        return eventsXml(found);
    }

    /** events/search?q=: the events whose title, location or description hold the words of q. */
    public static String search(Map<String, String> params, String host) {
        String q = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Event> found = new ArrayList<>();
        for (Event event : filtered(params)) {
            String text = (event.row.get("title") + " " + event.row.get("location") + " " + event.row.get("description"))
                    .toLowerCase(Locale.ROOT);
            boolean all = !q.isEmpty();
            for (String word : q.split("\\s+")) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparing(e -> e.start));
        return eventsXml(found);
    }

    /** events/nearme?lat=&long=: the events within NEAR_KM of the position, nearest first. */
    public static String nearme(Map<String, String> params, String host) {
        double lat = Double.parseDouble(params.get("lat"));
        double lon = Double.parseDouble(params.get("long"));
        List<Event> found = new ArrayList<>();
        for (Event event : filtered(params)) {
            if (event.distanceKm(lat, lon) <= NEAR_KM) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparingDouble(e -> e.distanceKm(lat, lon)));
        return eventsXml(found);
    }

    /** events/daypresence?year=&month= (1-12): the days of the month on which events start, overall and by category. */
    public static String daypresence(Map<String, String> params, String host) {
        int year = Integer.parseInt(params.get("year"));
        int month = Integer.parseInt(params.get("month"));
        Set<Integer> days = new TreeSet<>();
        Map<String, Set<Integer>> byCategory = new LinkedHashMap<>();
        for (Event event : filtered(params)) {
            if (event.start.getYear() == year && event.start.getMonthValue() == month) {
                int day = event.start.getDayOfMonth();
                days.add(day);
                for (String category : event.categoryIds()) {
                    byCategory.computeIfAbsent(category, c -> new TreeSet<>()).add(day);
                }
            }
        }
        StringBuilder xml = new StringBuilder("<response>");
        appendDays(xml, days);
        for (Map.Entry<String, Set<Integer>> entry : byCategory.entrySet()) {
            xml.append("<EVCategory>").append(Xml.element("id", entry.getKey()));
            appendDays(xml, entry.getValue());
            xml.append("</EVCategory>");
        }
        return xml.append("</response>").toString();
    }

    private static void appendDays(StringBuilder xml, Set<Integer> days) {
        xml.append("<days>");
        for (int day : days) {
            xml.append(Xml.element("day", Integer.toString(day)));
        }
        xml.append("</days>");
    }

    /** events/attributedetail?id=: the event's attribute cards (where and what, then whom to contact). */
    public static String attributedetail(Map<String, String> params, String host) throws Endpoints.NotFound {
        String id = params.get("id");
        for (Event event : campusEvents(params.get("campus_id"))) {
            if (event.row.get("id").equals(id)) {
                Map<String, String> row = event.row;
                StringBuilder xml = new StringBuilder("<response><TCAttributeGroup>").append(Xml.element("name", "Event"));
                attribute(xml, "Location", row.get("location"),
                        "true".equals(row.get("link_location")) ? "tcmaps://?search=" + row.get("location") : "");
                attribute(xml, "Cost", row.get("cost"), "");
                attribute(xml, "Description", row.get("description"), "");
                xml.append("</TCAttributeGroup><TCAttributeGroup>").append(Xml.element("name", "Contact"));
                attribute(xml, "Contact", row.get("contact_name"),
                        "true".equals(row.get("link_directory")) ? "tcdirectory://?search=" + row.get("contact_name") : "");
                attribute(xml, "Phone", row.get("contact_phone"),
                        row.get("contact_phone").isEmpty() ? "" : "tcphone://" + row.get("contact_phone"));
                attribute(xml, "Email", row.get("contact_email"),
                        row.get("contact_email").isEmpty() ? "" : "mailto://" + row.get("contact_email"));
                attribute(xml, "Website", row.get("url"), row.get("url"));
                return xml.append("</TCAttributeGroup></response>").toString();
            }
        }
        throw new Endpoints.NotFound("no event " + id);
    }

    private static void attribute(StringBuilder xml, String label, String value, String url) {
        if (!value.isEmpty()) {
            xml.append("<TCAttribute>").append(Xml.element("label", label)).append(Xml.element("value", value))
                    .append(Xml.element("url", url)).append(Xml.element("type", "1")).append("</TCAttribute>");
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** An event row with its times worked out in its calendar's zone. */
    private static final class Event {
        final Map<String, String> row;
        final ZoneId zone;
        final ZonedDateTime start;
        final ZonedDateTime end;

        Event(Map<String, String> row, ZoneId zone) {
            this.row = row;
            this.zone = zone;
            LocalDate day = LocalDate.now(zone).plusDays(Integer.parseInt(row.get("day")));
            if (allDay()) {
                start = day.atStartOfDay(zone);
                end = day.plusDays(1).atStartOfDay(zone);
            } else {
                start = day.atTime(LocalTime.parse(row.get("start"))).atZone(zone);
                end = day.atTime(LocalTime.parse(row.get("end"))).atZone(zone);
            }
        }

        boolean allDay() {
            return "true".equals(row.get("allday"));
        }

        List<String> categoryIds() {
            List<String> ids = new ArrayList<>();
            for (String id : row.get("categories").split(",")) {
                ids.add(id.trim());
            }
            return ids;
        }

        double distanceKm(double lat, double lon) {
            double lat1 = Math.toRadians(lat);
            double lat2 = Math.toRadians(Double.parseDouble(row.get("lat")));
            double dLat = lat2 - lat1;
            double dLon = Math.toRadians(Double.parseDouble(row.get("long")) - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }

    private static List<Event> campusEvents(String campus) {
        Map<String, ZoneId> zones = new LinkedHashMap<>();
        for (Map<String, String> calendar : Data.where(Data.rows("events/calendars.tsv"), "campus_id", campus)) {
            zones.put(calendar.get("name"), ZoneId.of(calendar.get("zone")));
        }
        List<Event> events = new ArrayList<>();
        for (Map<String, String> row : Data.where(Data.rows("events/events.tsv"), "campus_id", campus)) {
            events.add(new Event(row, zones.get(row.get("calendar"))));
        }
        return events;
    }

    /** The campus's events, narrowed by calendar= (when it names a calendar) and category_id=. */
    private static List<Event> filtered(Map<String, String> params) {
        String campus = params.get("campus_id");
        String calendar = params.get("calendar");
        List<Event> events = campusEvents(campus);
        if (!Data.where(Data.where(Data.rows("events/calendars.tsv"), "campus_id", campus), "name", calendar).isEmpty()) {
            events.removeIf(e -> !e.row.get("calendar").equals(calendar));
        }
        String categoryId = params.get("category_id");
        if (categoryId != null && !categoryId.isEmpty()) {
            List<Map<String, String>> categories = Data.where(Data.rows("events/categories.tsv"), "campus_id", campus);
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, String> category : Data.where(categories, "category_id", categoryId)) {
                addWithChildren(ids, categories, category.get("id"));
            }
            events.removeIf(e -> e.categoryIds().stream().noneMatch(ids::contains));
        }
        return events;
    }

    private static void addWithChildren(Set<String> ids, List<Map<String, String>> categories, String id) {
        ids.add(id);
        for (Map<String, String> child : Data.where(categories, "parent", id)) {
            addWithChildren(ids, categories, child.get("id"));
        }
    }

    /** EVEvent elements, in the order EventsEventResponseHandler needs (location before linkLocation, the detail
     * before linkDirectory). */
    private static String eventsXml(List<Event> events) {
        Map<String, String> categoryNames = new LinkedHashMap<>();
        for (Map<String, String> category : Data.rows("events/categories.tsv")) {
            categoryNames.put(category.get("campus_id") + "/" + category.get("id"), category.get("name"));
        }
        StringBuilder xml = new StringBuilder("<response>");
        for (Event event : events) {
            Map<String, String> row = event.row;
            java.util.TimeZone zone = java.util.TimeZone.getTimeZone(event.zone);
            boolean daylight = event.zone.getRules().isDaylightSavings(event.start.toInstant());
            xml.append("<EVEvent>")
                    .append(Xml.element("id", row.get("id")))
                    .append(Xml.element("title", row.get("title")))
                    .append(Xml.element("start_date", Long.toString(event.start.toEpochSecond())))
                    .append(Xml.element("end_date", Long.toString(event.end.toEpochSecond())))
                    .append(Xml.element("timeZone", Integer.toString(event.start.getOffset().getTotalSeconds())))
                    .append(Xml.element("timeZoneLblLong", zone.getDisplayName(daylight, java.util.TimeZone.LONG, Locale.US)))
                    .append(Xml.element("timeZoneLblShort", zone.getDisplayName(daylight, java.util.TimeZone.SHORT, Locale.US)))
                    .append(Xml.element("allday", Boolean.toString(event.allDay())))
                    .append(Xml.element("duration", Long.toString(java.time.Duration.between(event.start, event.end).toMinutes())))
                    .append(Xml.element("lat", row.get("lat")))
                    .append(Xml.element("long", row.get("long")))
                    .append(Xml.element("location_address", row.get("location")))
                    .append(Xml.element("linkLocation", row.get("link_location")))
                    .append("<EVEventDetail>")
                    .append(Xml.element("cost", row.get("cost")))
                    .append(Xml.element("contact_name", row.get("contact_name")))
                    .append(Xml.element("contact_phone", row.get("contact_phone")))
                    .append(Xml.element("contact_email", row.get("contact_email")))
                    .append(Xml.element("description", row.get("description")))
                    .append(Xml.element("url", row.get("url")))
                    .append("</EVEventDetail>")
                    .append(Xml.element("linkDirectory", row.get("link_directory")));
            for (String id : event.categoryIds()) {
                xml.append("<EVCategory>").append(Xml.element("id", id))
                        .append(Xml.element("name", categoryNames.get(row.get("campus_id") + "/" + id))).append("</EVCategory>");
            }
            xml.append("</EVEvent>");
        }
        return xml.append("</response>").toString();
    }
}
