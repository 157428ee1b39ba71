package mosaicserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The photos module's endpoints (PhotosCallBuilderUtil, read by PhotosCategoryResponseHandler and
 * PhotosResponseHandler), from photos/categories.tsv and photos/photos.tsv.
 * - photos/categories: the campus's categories, nested PHCategory by their parent, with thumbnails.
 * - photos/photos?category=&lt;category_id&gt;&amp;start=n: a page of that category's photos with its paging result.
 * - photos/search?q=&amp;start=n: a page of the campus's photos whose title or description holds q.
 */
public final class PhotosEndpoints {

    static final int PAGE_SIZE = 3;

    private PhotosEndpoints() {
    }

    public static String categories(Map<String, String> params, String host) {
        List<Map<String, String>> rows = Data.where(Data.rows("photos/categories.tsv"), "campus", params.get("campus_id"));
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        appendCategories(xml, rows, "", host);
        return xml.append("</mobileresponse>").toString();
    }

    private static void appendCategories(StringBuilder xml, List<Map<String, String>> rows, String parent, String host) {
        for (Map<String, String> row : Data.where(rows, "parent", parent)) {
            xml.append("<PHCategory>")
                    .append(Xml.element("id", row.get("id")))
                    .append(Xml.element("category_id", row.get("category_id")))
                    .append(Xml.element("name", row.get("name")))
                    .append(Xml.element("description", row.get("description")))
                    .append(Xml.element("thumbnailURL", host + "/img/60x60/" + row.get("thumbnail") + ".png"));
            appendCategories(xml, rows, row.get("category_id"), host);
            xml.append("</PHCategory>");
        }
    }

    public static String photos(Map<String, String> params, String host) throws Endpoints.NotFound {
        String campus = params.get("campus_id");
        String category = params.get("category");
        List<Map<String, String>> found = Data.where(
                Data.where(Data.rows("photos/categories.tsv"), "campus", campus), "category_id", category);
        if (found.isEmpty()) {
            throw new Endpoints.NotFound("no photo category " + category);
        }
        List<Map<String, String>> photos = Data.where(Data.where(Data.rows("photos/photos.tsv"), "campus", campus),
                "category", category);
        return page(category, photos, params, host);
    }

    public static String search(Map<String, String> params, String host) {
        String q = params.get("q") == null ? "" : params.get("q").trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> matches = new ArrayList<>();
        for (Map<String, String> row : Data.where(Data.rows("photos/photos.tsv"), "campus", params.get("campus_id"))) {
            String text = (row.get("title") + " " + row.get("description")).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && text.contains(q)) {
                matches.add(row);
            }
        }
        return page("search", matches, params, host);
    }

    /** One PHCategory with the page of photos from start, and its paging result. */
    private static String page(String id, List<Map<String, String>> photos, Map<String, String> params, String host) {
        int start = params.get("start") == null ? 0 : Math.max(0, Integer.parseInt(params.get("start")));
        int end = Math.min(photos.size(), start + PAGE_SIZE);
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><PHCategory>")
                .append(Xml.element("id", id))
                .append("<TCPagingResult>")
                .append(Xml.element("start_index", String.valueOf(start)))
                .append(Xml.element("total_results", String.valueOf(photos.size())))
                .append(Xml.element("page_size", String.valueOf(PAGE_SIZE)))
                .append(Xml.element("has_more_pages", String.valueOf(end < photos.size())))
                .append("</TCPagingResult>");
        for (Map<String, String> row : photos.subList(Math.min(start, end), end)) {
            String image = row.get("image");
            xml.append("<PHPhoto>")
                    .append(Xml.element("title", row.get("title")))
                    .append(Xml.element("description", row.get("description")))
                    .append(Xml.element("thumbnailURL", host + "/img/75x75/" + image + ".png"))
                    .append(Xml.element("contentURL", host + "/img/" + row.get("width") + "x" + row.get("height") + "/" + image + ".png"))
                    .append(Xml.element("copyrightURL", row.get("copyright_url")))
                    .append(Xml.element("detailURL", row.get("detail_url")))
                    .append("</PHPhoto>");
        }
        return xml.append("</PHCategory></mobileresponse>").toString();
    }
}
