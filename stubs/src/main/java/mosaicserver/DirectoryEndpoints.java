package mosaicserver;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The directory endpoints of the Mosaic API replacement, from directory/people.tsv:
 * - directory/search?q= and directory/linking?q= (a tcdirectory:// link's search term): the people of the campus whose
 *   names contain q (all of them for an empty q, the preload);
 * - directory/detail?uid=: one person with the groups of details (phone, e-mail, web page, title, department,
 *   address); NotFound for an unknown uid.
 * type=office keeps the offices only. The XML is what PersonResponseHandler reads:
 * <directory><person><uid/><firstName/><middleName/><lastName/><pictureURL/>[TCAttributeGroups]</person>...</directory>
 */
public final class DirectoryEndpoints {

    private DirectoryEndpoints() {
    }

    public static String detail(Map<String, String> params, String host) throws Endpoints.NotFound {
        for (Map<String, String> row : rows(params)) {
            if (row.get("uid").equals(params.get("uid"))) {
                StringBuilder groups = new StringBuilder();
                groups.append("<TCAttributeGroup>").append(Xml.element("name", "Contact"))
                        .append(attribute("Phone", row.get("phone"), "tcphone://" + row.get("phone").replace("-", "")))
                        .append(attribute("E-mail", row.get("email"), "mailto://" + row.get("email")));
                if (!row.get("web").isEmpty()) {
                    groups.append(attribute("Web page", row.get("web"), row.get("web")));
                }
                groups.append("</TCAttributeGroup>");
                groups.append("<TCAttributeGroup>").append(Xml.element("name", "Office"))
                        .append(attribute("Title", row.get("title"), ""))
                        .append(attribute("Department", row.get("department"), "tcdirectory://?search="
                                + row.get("department") + "&display=" + row.get("department")));
                if (!row.get("address").isEmpty()) {
                    groups.append(attribute("Address", row.get("address"), "maps://" + row.get("address")));
                }
                groups.append("</TCAttributeGroup>");
                return "<directory>" + person(row, host, groups.toString()) + "</directory>";
            }
        }
        throw new Endpoints.NotFound("no person " + params.get("uid"));
    }

    public static String people(Map<String, String> params, String host) {
        String q = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder("<directory>");
        for (Map<String, String> row : rows(params)) {
            String name = (row.get("first") + " " + row.get("middle") + " " + row.get("last")).toLowerCase(Locale.ROOT);
            String shortName = (row.get("first") + " " + row.get("last")).toLowerCase(Locale.ROOT);
            if (name.contains(q) || shortName.contains(q)) {
                xml.append(person(row, host, ""));
            }
        }
        return xml.append("</directory>").toString();
    }

    /** The rows of the campus, the offices only with type=office. */
    private static List<Map<String, String>> rows(Map<String, String> params) {
        List<Map<String, String>> rows = Data.where(Data.rows("directory/people.tsv"), "campus", params.get("campus_id"));
        return params.containsKey("type") ? Data.where(rows, "type", params.get("type")) : rows;
    }

    private static String person(Map<String, String> row, String host, String details) {
        String picture = row.get("picture").isEmpty() ? "" : host + "/img/120x120/" + row.get("picture") + ".png";
        return "<person>" + Xml.element("uid", row.get("uid")) + Xml.element("firstName", row.get("first"))
                + Xml.element("middleName", row.get("middle")) + Xml.element("lastName", row.get("last"))
                + Xml.element("pictureURL", picture) + details + "</person>";
    }

    private static String attribute(String label, String value, String url) {
        return "<TCAttribute>" + Xml.element("label", label) + Xml.element("value", value) + Xml.element("url", url)
                + Xml.element("type", "1") + "</TCAttribute>";
    }
}
