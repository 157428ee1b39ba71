package mosaicserver;

import java.util.List;
import java.util.Map;

/**
 * The Emergency module's endpoints, from emergency/numbers.tsv and emergency/details.tsv:
 * - emergency/numbers?campus_id=: the campus's groups of numbers and links (TCAttributeGroup/TCAttribute, as
 *   TCAttributeResponseHandler reads them) and a hash of them (as EmergencyResponseHandler reads it);
 * - emergency/details?id=: the attribute groups a tcdata:// link of those numbers points at; unknown id: NotFound.
 */
public final class EmergencyEndpoints {

    private EmergencyEndpoints() {
    }

    static String numbers(Map<String, String> params, String host) {
        List<Map<String, String>> rows = Data.where(Data.rows("emergency/numbers.tsv"), "campus_id", params.get("campus_id"));
        String groups = groups(rows, host);
        return "<emergency>" + groups + Xml.element("hash", Xml.md5(groups)) + "</emergency>";
    }

    static String details(Map<String, String> params, String host) throws Endpoints.NotFound {
        List<Map<String, String>> rows = Data.where(Data.rows("emergency/details.tsv"), "id", params.get("id"));
        if (rows.isEmpty()) {
            throw new Endpoints.NotFound("no emergency details " + params.get("id"));
        }
        return "<details>" + groups(rows, host) + "</details>";
    }

    /** One TCAttributeGroup per run of rows with the same group, its name before its attributes. */
    private static String groups(List<Map<String, String>> rows, String host) {
        StringBuilder xml = new StringBuilder();
        String group = null;
        for (Map<String, String> row : rows) {
            if (!row.get("group").equals(group)) {
                if (group != null) {
                    xml.append("</TCAttributeGroup>");
                }
                group = row.get("group");
                xml.append("<TCAttributeGroup>").append(Xml.element("name", group));
            }
            xml.append("<TCAttribute>")
                    .append(Xml.element("label", row.get("label")))
                    .append(Xml.element("value", row.get("value")))
                    .append(Xml.element("url", row.get("url").replace("{host}", host.replaceFirst("^https?://", ""))))
                    .append(Xml.element("type", row.get("type")))
                    .append("</TCAttribute>");
        }
        if (group != null) {
            xml.append("</TCAttributeGroup>");
        }
        return xml.toString();
    }
}
