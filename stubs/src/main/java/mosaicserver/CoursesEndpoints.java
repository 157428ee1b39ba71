package mosaicserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The courses endpoints (courses module): categories (nested), the courses of a category, course search and course
 * detail, from courses/categories.tsv, courses/courses.tsv and courses/details.tsv, for the campus asked for.
 * Read by TCCategoryResponseHandler and CoursesCourseDetailsResponseHandler.
 */
public final class CoursesEndpoints {

    private CoursesEndpoints() {
    }

    /** courses/categories[?category=id]: the top-level categories, or the sub-categories of one, each nested with its
     * own sub-categories; an empty children tag marks a category that lists courses. */
    static String categories(Map<String, String> params, String host) throws Endpoints.NotFound {
        List<Map<String, String>> all = Data.where(Data.rows("courses/categories.tsv"), "campus_id", params.get("campus_id"));
        String parent = params.getOrDefault("category", "");
        if (!parent.isEmpty() && Data.where(all, "category_id", parent).isEmpty()) {
            throw new Endpoints.NotFound("unknown category " + parent);
        }
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        appendCategories(xml, all, parent);
        return xml.append("</mobileresponse>").toString();
    }

    private static void appendCategories(StringBuilder xml, List<Map<String, String>> all, String parent) {
        for (Map<String, String> category : Data.where(all, "parent_id", parent)) {
            String id = category.get("category_id");
            xml.append("<TCCategory>")
                    .append(Xml.element("name", category.get("name")))
                    .append(Xml.element("category_id", id))
                    .append(Xml.element("id", id))
                    .append(Xml.element("display_name", category.get("display_name")));
            if (Data.where(all, "parent_id", id).isEmpty()) {
                xml.append("<children/>");
            } else {
                xml.append("<children>");
                appendCategories(xml, all, id);
                xml.append("</children>");
            }
            xml.append("</TCCategory>");
        }
    }

    /** courses/items?category=id: the courses of a category. */
    static String items(Map<String, String> params, String host) throws Endpoints.NotFound {
        String category = params.get("category");
        List<Map<String, String>> categories = Data.where(Data.rows("courses/categories.tsv"), "campus_id", params.get("campus_id"));
        if (Data.where(categories, "category_id", category).isEmpty()) {
            throw new Endpoints.NotFound("unknown category " + category);
        }
        return courses(Data.where(campusCourses(params), "category_id", category), false);
    }

    /** courses/newsearch?query=q: the courses whose title, number or name contains the query (any case). */
    static String search(Map<String, String> params, String host) {
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.US);
        List<Map<String, String>> found = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Map<String, String> course : campusCourses(params)) {
                String text = course.get("parent_id") + " " + course.get("number") + " " + course.get("name") + " "
                        + course.get("display_name");
                if (text.toLowerCase(Locale.US).contains(query)) {
                    found.add(course);
                }
            }
        }
        return courses(found, false);
    }

    /** courses/detail?id=courseId: the course with its terms, attribute groups and rows. */
    static String detail(Map<String, String> params, String host) throws Endpoints.NotFound {
        List<Map<String, String>> course = Data.where(campusCourses(params), "course_id", params.get("id"));
        if (course.isEmpty()) {
            throw new Endpoints.NotFound("unknown course " + params.get("id"));
        }
        return courses(course, true);
    }

    private static List<Map<String, String>> campusCourses(Map<String, String> params) {
        return Data.where(Data.rows("courses/courses.tsv"), "campus_id", params.get("campus_id"));
    }

    private static String courses(List<Map<String, String>> courses, boolean withDetails) {
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        for (Map<String, String> course : courses) {
            xml.append("<COCourse>")
                    .append(Xml.element("name", course.get("name")))
                    .append(Xml.element("number", course.get("number")))
                    .append(Xml.element("courseId", course.get("course_id")))
                    .append(Xml.element("parentID", course.get("parent_id")))
                    .append(Xml.element("display_name", course.get("display_name")));
            if (withDetails) {
                appendTerms(xml, Data.where(Data.rows("courses/details.tsv"), "course_id", course.get("course_id")));
            }
            xml.append("</COCourse>");
        }
        return xml.append("</mobileresponse>").toString();
    }

    /** Terms and groups are group attributes (type 6) holding, in turn, the groups and the rows. */
    private static void appendTerms(StringBuilder xml, List<Map<String, String>> rows) {
        Map<String, Map<String, List<Map<String, String>>>> terms = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            terms.computeIfAbsent(row.get("term"), t -> new LinkedHashMap<>())
                    .computeIfAbsent(row.get("group"), g -> new ArrayList<>()).add(row);
        }
        for (Map.Entry<String, Map<String, List<Map<String, String>>>> term : terms.entrySet()) {
            xml.append("<TCAttribute>").append(Xml.element("label", term.getKey())).append(Xml.element("type", "6"));
            for (Map.Entry<String, List<Map<String, String>>> group : term.getValue().entrySet()) {
                xml.append("<TCAttribute>").append(Xml.element("label", group.getKey())).append(Xml.element("type", "6"));
                for (Map<String, String> row : group.getValue()) {
                    xml.append("<TCAttribute>")
                            .append(Xml.element("label", row.get("label")))
                            .append(Xml.element("value", row.get("value")))
                            .append(Xml.element("url", row.get("url")))
                            .append(Xml.element("type", row.get("type")))
                            .append("</TCAttribute>");
                }
                xml.append("</TCAttribute>");
            }
            xml.append("</TCAttribute>");
        }
    }
}
