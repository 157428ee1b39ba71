package mosaicserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Videos module's endpoints, from videos/categories.tsv and videos/videos.tsv (as VideosCategoryResponseHandler
 * and VideosDetailResponseHandler read them):
 * - videos/categories?campus_id=: the campus's category tree (nested MTCategory);
 * - videos/videos?category=&campus_id=: the videos of that category (MTContent); unknown category: NotFound;
 * - videos/search?q=&campus_id=: the campus's videos whose title or description contains q (any case).
 */
public final class VideosEndpoints {

    private VideosEndpoints() {
    }

    static String categories(Map<String, String> params, String host) {
        List<Map<String, String>> rows = Data.where(Data.rows("videos/categories.tsv"), "campus_id", params.get("campus_id"));
        return "<categories>" + categories(rows, "") + "</categories>";
    }

    /** The categories whose parent is that id, each with its children inside. */
    private static String categories(List<Map<String, String>> rows, String parent) {
        StringBuilder xml = new StringBuilder();
        for (Map<String, String> row : Data.where(rows, "parent", parent)) {
            xml.append("<MTCategory>")
                    .append(Xml.element("name", row.get("name")))
                    .append(Xml.element("id", row.get("id")))
                    .append(Xml.element("category_id", row.get("id")))
                    .append(categories(rows, row.get("id")))
                    .append("</MTCategory>");
        }
        return xml.toString();
    }

    static String videos(Map<String, String> params, String host) throws Endpoints.NotFound {
        String campus = params.get("campus_id");
        String category = params.get("category");
        if (Data.where(Data.where(Data.rows("videos/categories.tsv"), "campus_id", campus), "id", category).isEmpty()) {
            throw new Endpoints.NotFound("no video category " + category);
        }
        return contents(Data.where(Data.where(Data.rows("videos/videos.tsv"), "campus_id", campus), "category", category), host);
    }

    static String search(Map<String, String> params, String host) {
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : Data.where(Data.rows("videos/videos.tsv"), "campus_id", params.get("campus_id"))) {
            if (row.get("title").toLowerCase(Locale.ROOT).contains(q) || row.get("description").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(row);
            }
        }
        return contents(found, host);
    }

    private static String contents(List<Map<String, String>> rows, String host) {
        StringBuilder xml = new StringBuilder("<videos>");
        for (Map<String, String> row : rows) {
            xml.append("<MTContent>")
                    .append(Xml.element("id", row.get("id")))
                    .append(Xml.element("title", row.get("title")))
                    .append(Xml.element("description", row.get("description")))
                    .append(Xml.element("content_link", host + "/media/" + row.get("name") + ".mp4"))
                    .append(Xml.element("image_link_0", host + "/img/120x90/" + row.get("name") + ".png"))
                    .append(Xml.element("date", row.get("date")))
                    .append(Xml.element("type", row.get("type")))
                    .append("<MTContentDetail>")
                    .append(Xml.element("author", row.get("author")))
                    .append(Xml.element("provider", row.get("provider")))
                    .append(Xml.element("num_ratings", row.get("num_ratings")))
                    .append(Xml.element("num_views", row.get("num_views")))
                    .append(Xml.element("num_favorites", row.get("num_favorites")))
                    .append(Xml.element("average_rating", row.get("average_rating")))
                    .append(Xml.element("threegp_format_6", host + "/media/" + row.get("name") + ".3gp"))
                    .append("</MTContentDetail>")
                    .append("</MTContent>");
        }
        return xml.append("</videos>").toString();
    }
}
