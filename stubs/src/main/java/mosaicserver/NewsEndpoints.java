package mosaicserver;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The news endpoints (news/*.tsv), as NewsCallBuilderUtil calls them and the news response handlers read them:
 * - news/categories: the campus's categories as nested TCCategory elements (children inside a children element).
 * - news/articles?category=: the articles of that category, newest first; an unknown category is NotFound.
 * - news/recent: the campus's most recent articles.
 * - news/search?q=: the articles whose title or description holds q, grouped in a TCCategory per category.
 * An article is an MNArticle (date in epoch seconds, its categories' names in a categories element).
 */
public final class NewsEndpoints {

    /** How many articles news/recent answers. */
    static final int RECENT_COUNT = 5;

    private NewsEndpoints() {
    }

    public static String categories(Map<String, String> params, String host) {
        List<Map<String, String>> categories = Data.where(Data.rows("news/categories.tsv"), "campus", params.get("campus_id"));
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        for (Map<String, String> category : Data.where(categories, "parent", "")) {
            category(xml, category, categories);
        }
        return xml.append("</mobileresponse>").toString();
    }

    private static void category(StringBuilder xml, Map<String, String> category, List<Map<String, String>> all) {
        xml.append("<TCCategory>")
                .append(Xml.element("name", category.get("name")))
                .append(Xml.element("category_id", category.get("category_id")))
                .append(Xml.element("id", category.get("category_id")));
        List<Map<String, String>> children = Data.where(all, "parent", category.get("category_id"));
        if (!children.isEmpty()) {
            xml.append("<children>");
            for (Map<String, String> child : children) {
                category(xml, child, all);
            }
            xml.append("</children>");
        }
        xml.append("</TCCategory>");
    }

    public static String articles(Map<String, String> params, String host) throws Endpoints.NotFound {
        String categoryId = params.get("category");
        String campus = params.get("campus_id");
        if (Data.where(Data.where(Data.rows("news/categories.tsv"), "campus", campus), "category_id", categoryId).isEmpty()) {
            throw new Endpoints.NotFound("no news category " + categoryId);
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> article : newestFirst(campus)) {
            if (categoryIds(article).contains(categoryId)) {
                found.add(article);
            }
        }
        return articleList(found, campus, host);
    }

    public static String recent(Map<String, String> params, String host) {
        List<Map<String, String>> articles = newestFirst(params.get("campus_id"));
        return articleList(articles.subList(0, Math.min(RECENT_COUNT, articles.size())), params.get("campus_id"), host);
    }

    public static String search(Map<String, String> params, String host) {
        String campus = params.get("campus_id");
        String q = params.getOrDefault("q", "").toLowerCase(Locale.US);
        Map<String, List<Map<String, String>>> byCategory = new LinkedHashMap<>();
        for (Map<String, String> article : newestFirst(campus)) {
            String text = (article.get("title") + " " + article.get("description").replaceAll("<[^>]*>", "")).toLowerCase(Locale.US);
            if (text.contains(q)) {
                String first = categoryNames(article, campus).get(0);
                byCategory.computeIfAbsent(first, k -> new ArrayList<>()).add(article);
            }
        }
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        for (Map.Entry<String, List<Map<String, String>>> group : byCategory.entrySet()) {
            xml.append("<TCCategory>").append(Xml.element("name", group.getKey()));
            for (Map<String, String> article : group.getValue()) {
                article(xml, article, campus, host);
            }
            xml.append("</TCCategory>");
        }
        return xml.append("</mobileresponse>").toString();
    }

    private static List<Map<String, String>> newestFirst(String campus) {
        List<Map<String, String>> articles = Data.where(Data.rows("news/articles.tsv"), "campus", campus);
        articles.sort(Comparator.comparing((Map<String, String> a) -> a.get("date")).reversed());
        return articles;
    }

    private static String articleList(List<Map<String, String>> articles, String campus, String host) {
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\">");
        for (Map<String, String> article : articles) {
            article(xml, article, campus, host);
        }
        return xml.append("</mobileresponse>").toString();
    }

    private static void article(StringBuilder xml, Map<String, String> article, String campus, String host) {
        String image = article.get("image");
        long epochSeconds = LocalDateTime.parse(article.get("date")).toEpochSecond(ZoneOffset.UTC);
        xml.append("<MNArticle>")
                .append(Xml.element("id", article.get("id")))
                .append(Xml.element("title", article.get("title")))
                .append(Xml.element("description", article.get("description")))
                .append(Xml.element("image_url", image.isEmpty() ? "" : host + "/img/140x140/" + image + ".png"))
                .append(Xml.element("article_url", article.get("url")))
                .append(Xml.element("date", Long.toString(epochSeconds)))
                .append("<categories>");
        for (String name : categoryNames(article, campus)) {
            xml.append(Xml.element("category", name));
        }
        xml.append("</categories></MNArticle>");
    }

    private static List<String> categoryIds(Map<String, String> article) {
        return Arrays.asList(article.get("categories").split(","));
    }

    private static List<String> categoryNames(Map<String, String> article, String campus) {
        List<Map<String, String>> categories = Data.where(Data.rows("news/categories.tsv"), "campus", campus);
        List<String> names = new ArrayList<>();
        for (String id : categoryIds(article)) {
            for (Map<String, String> category : Data.where(categories, "category_id", id)) {
                names.add(category.get("name"));
            }
        }
        return names;
    }
}
