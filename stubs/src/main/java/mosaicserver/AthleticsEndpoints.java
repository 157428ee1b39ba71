package mosaicserver;

import java.util.List;
import java.util.Map;

/**
 * The athletics endpoints (athletics/sports, athletics/news, athletics/schedule, athletics/scores), answered from
 * athletics/*.tsv in the XML the app's AthleticsListResponseHandler and AthleticsInfoResponseHandler read.
 */
final class AthleticsEndpoints {

    private AthleticsEndpoints() {
    }

    /** The campus's sports, each with its teams, and a hash of that list (it changes when the list does). */
    static String sports(Map<String, String> params, String host) {
        String campus = params.get("campus_id");
        List<Map<String, String>> teams = Data.rows("athletics/teams.tsv");
        StringBuilder sports = new StringBuilder();
        for (Map<String, String> sport : Data.where(Data.rows("athletics/sports.tsv"), "campus_id", campus)) {
            sports.append("<MASport>")
                    .append(Xml.element("name", sport.get("name")))
                    .append(Xml.element("type", sport.get("type")))
                    .append(Xml.element("url", image(host, "64x64", sport.get("icon"))));
            for (Map<String, String> team : Data.where(Data.where(teams, "campus_id", campus), "sport_id", sport.get("sport_id"))) {
                sports.append("<MATeam>")
                        .append(Xml.element("code", team.get("code")))
                        .append(Xml.element("name", team.get("name")))
                        .append("</MATeam>");
            }
            sports.append("</MASport>");
        }
        return response(Xml.element("hash", Xml.md5(sports.toString())) + sports);
    }

    static String news(Map<String, String> params, String host) throws Endpoints.NotFound {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> row : rowsOfTeam("athletics/news.tsv", params)) {
            out.append("<MANews>")
                    .append(common(row))
                    .append(Xml.element("description", row.get("description")))
                    .append(Xml.element("image_url", image(host, "320x180", row.get("image"))))
                    .append(Xml.element("link", row.get("link")))
                    .append("</MANews>");
        }
        return response(out.toString());
    }

    static String schedule(Map<String, String> params, String host) throws Endpoints.NotFound {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> row : rowsOfTeam("athletics/schedule.tsv", params)) {
            out.append("<MAEvent>")
                    .append(common(row))
                    .append(Xml.element("homeImageURL", image(host, "96x96", row.get("home_image"))))
                    .append(Xml.element("awayImageURL", image(host, "96x96", row.get("away_image"))))
                    .append(Xml.element("homeVisitor", row.get("home_visitor")))
                    .append(Xml.element("allday", row.get("allday")))
                    .append(Xml.element("time_tba", row.get("time_tba")))
                    .append(Xml.element("date_tba", row.get("date_tba")))
                    .append("</MAEvent>");
        }
        return response(out.toString());
    }

    static String scores(Map<String, String> params, String host) throws Endpoints.NotFound {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> row : rowsOfTeam("athletics/scores.tsv", params)) {
            out.append("<MAScore>")
                    .append(common(row))
                    .append(Xml.element("homeScore", row.get("home_score")))
                    .append(Xml.element("awayScore", row.get("away_score")))
                    .append(Xml.element("winLoss", row.get("win_loss")))
                    .append(Xml.element("homeImageURL", image(host, "96x96", row.get("home_image"))))
                    .append(Xml.element("awayImageURL", image(host, "96x96", row.get("away_image"))))
                    .append(Xml.element("home", row.get("home")))
                    .append(Xml.element("visitor", row.get("visitor")))
                    .append(Xml.element("stringScore", row.get("string_score")))
                    .append(Xml.element("isNumeric", row.get("is_numeric")))
                    .append(Xml.element("result", row.get("result")))
                    .append(Xml.element("best_players", row.get("best_players")))
                    .append("</MAScore>");
        }
        return response(out.toString());
    }

    /** The file's rows for the team_id, which must be a team of the campus. */
    private static List<Map<String, String>> rowsOfTeam(String file, Map<String, String> params) throws Endpoints.NotFound {
        String teamId = params.get("team_id");
        List<Map<String, String>> team = Data.where(Data.where(Data.rows("athletics/teams.tsv"), "campus_id",
                params.get("campus_id")), "code", teamId);
        if (team.isEmpty()) {
            throw new Endpoints.NotFound("unknown team " + teamId);
        }
        return Data.where(Data.rows(file), "team_id", teamId);
    }

    /** The fields every news item, game and result has. */
    private static String common(Map<String, String> row) {
        return Xml.element("title", row.get("title"))
                + Xml.element("date", row.get("date"))
                + Xml.element("location", row.get("location"))
                + Xml.element("radio", row.get("radio"))
                + Xml.element("tv", row.get("tv"));
    }

    private static String image(String host, String size, String name) {
        return name == null || name.isEmpty() ? "" : host + "/img/" + size + "/" + name + ".png";
    }

    private static String response(String body) {
        return "<mobileresponse status=\"OK\">" + body + "</mobileresponse>";
    }
}
