package mosaicserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The maps module's endpoints, from the data files under mosaicserver/maps/: the maps of a campus, their buildings,
 * place categories and places, the details of a building or place, buildings by name for links, and the tiles of a
 * custom map (drawn here: the map's ground with its buildings marked where the map's training parameters put them).
 * Lists take the map's id (map=), details take the map's name, as the app sends them; every call is for the campus
 * of campus_id.
 */
public final class MapsEndpoints {

    private MapsEndpoints() {
    }

    /** maps/mapsdata: the campus's maps, each with its bounds and, for a custom map, its image and tile grids. */
    public static String mapsData(Map<String, String> params, String host) {
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><MPMaps>");
        for (Map<String, String> map : Data.where(Data.rows("maps/maps.tsv"), "campus_id", params.get("campus_id"))) {
            xml.append("<MPMap>").append(Xml.element("id", map.get("id"))).append(Xml.element("name", map.get("name")))
                    .append(Xml.element("type", map.get("type"))).append(Xml.element("minScale", map.get("minScale")))
                    .append("<MPInitialBounds>").append(Xml.element("lat", map.get("lat")))
                    .append(Xml.element("lng", map.get("lng"))).append(Xml.element("scale", map.get("scale")))
                    .append("</MPInitialBounds><MPBounds>").append(Xml.element("latNorth", map.get("latNorth")))
                    .append(Xml.element("lngEast", map.get("lngEast"))).append(Xml.element("latSouth", map.get("latSouth")))
                    .append(Xml.element("lngWest", map.get("lngWest"))).append("</MPBounds>");
            if ("custom".equals(map.get("type"))) {
                List<Map<String, String>> grids = Data.where(Data.rows("maps/grids.tsv"), "map_id", map.get("id"));
                xml.append("<MPCustomMapParameters><MPMapTrainingParameters>")
                        .append(Xml.element("xFactor", map.get("xFactor"))).append(Xml.element("long1", map.get("long1")))
                        .append(Xml.element("x1", map.get("x1"))).append(Xml.element("rFactor", map.get("rFactor")))
                        .append(Xml.element("latSouth", map.get("latSouth"))).append("</MPMapTrainingParameters><MPSize>")
                        .append(Xml.element("width", map.get("width"))).append(Xml.element("height", map.get("height")))
                        .append(Xml.element("fileSize", String.valueOf(grids.size()))).append("</MPSize><grids>");
                for (Map<String, String> grid : grids) {
                    int count = Integer.parseInt(grid.get("rows")) * Integer.parseInt(grid.get("columns"));
                    xml.append("<MPGrid>").append(Xml.element("scale", grid.get("scale")))
                            .append(Xml.element("rows", grid.get("rows"))).append(Xml.element("columns", grid.get("columns")))
                            .append(Xml.element("width", grid.get("width"))).append(Xml.element("height", grid.get("height")))
                            .append(Xml.element("tileMimeType", grid.get("tileMimeType")))
                            .append(Xml.element("tileSize", grid.get("tileSize")))
                            .append(Xml.element("tileCount", String.valueOf(count))).append("</MPGrid>");
                }
                xml.append("</grids></MPCustomMapParameters>");
            }
            xml.append("</MPMap>");
        }
        return xml.append("</MPMaps></mobileresponse>").toString();
    }

    /** maps/buildingslist?map=id: the map's buildings, each with its type codes. */
    public static String buildingsList(Map<String, String> params, String host) throws Endpoints.NotFound {
        Map<String, String> map = mapById(params);
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><MPCampus>")
                .append(Xml.element("campus", map.get("name")));
        for (Map<String, String> building : Data.where(Data.rows("maps/buildings.tsv"), "map_id", map.get("id"))) {
            xml.append("<MPB>").append(Xml.element("n", building.get("name"))).append(Xml.element("id", building.get("id")))
                    .append(Xml.element("lat", building.get("lat"))).append(Xml.element("long", building.get("long")));
            for (String type : building.get("types").split(",")) {
                if (!type.isEmpty()) {
                    xml.append("<MPA>").append(Xml.element("c", type)).append("</MPA>");
                }
            }
            xml.append("</MPB>");
        }
        return xml.append("</MPCampus></mobileresponse>").toString();
    }

    /** maps/buildings?q=&map=id: the map's buildings whose id is q or whose name holds q (a link to a building). */
    public static String buildings(Map<String, String> params, String host) throws Endpoints.NotFound {
        Map<String, String> map = mapById(params);
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.US);
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><MPBuildings>");
        for (Map<String, String> building : Data.where(Data.rows("maps/buildings.tsv"), "map_id", map.get("id"))) {
            if (!q.isEmpty() && (building.get("id").equalsIgnoreCase(q) || building.get("name").toLowerCase(Locale.US).contains(q))) {
                xml.append("<MPBuilding>").append(Xml.element("name", building.get("name")))
                        .append(Xml.element("id", building.get("id"))).append(Xml.element("lat", building.get("lat")))
                        .append(Xml.element("long", building.get("long"))).append("</MPBuilding>");
            }
        }
        return xml.append("</MPBuildings></mobileresponse>").toString();
    }

    /** maps/building?id=&map=name: the building's header image and detail cards. */
    public static String building(Map<String, String> params, String host) throws Endpoints.NotFound {
        return details(point("maps/buildings.tsv", params), host);
    }

    /** places/categories?map=id: the map's place categories, subcategories nested under children. */
    public static String categories(Map<String, String> params, String host) throws Endpoints.NotFound {
        Map<String, String> map = mapById(params);
        List<Map<String, String>> categories = Data.where(Data.rows("maps/categories.tsv"), "map_id", map.get("id"));
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><TCCategories>");
        appendCategories(xml, categories, "");
        return xml.append("</TCCategories></mobileresponse>").toString();
    }

    private static void appendCategories(StringBuilder xml, List<Map<String, String>> categories, String parentId) {
        for (Map<String, String> category : Data.where(categories, "parent_id", parentId)) {
            xml.append("<TCCategory>").append(Xml.element("name", category.get("name")))
                    .append(Xml.element("category_id", category.get("category_id")));
            if (!Data.where(categories, "parent_id", category.get("category_id")).isEmpty()) {
                xml.append("<children>");
                appendCategories(xml, categories, category.get("category_id"));
                xml.append("</children>");
            }
            xml.append("</TCCategory>");
        }
    }

    /** places/places?category=&map=id: the places of that category of the map. */
    public static String places(Map<String, String> params, String host) throws Endpoints.NotFound {
        Map<String, String> map = mapById(params);
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><PLPlaces>");
        for (Map<String, String> place : Data.where(Data.where(Data.rows("maps/places.tsv"), "map_id", map.get("id")),
                "category_id", params.get("category"))) {
            xml.append("<PLPlace>").append(Xml.element("name", place.get("name"))).append(Xml.element("id", place.get("id")))
                    .append(Xml.element("latitude", place.get("latitude")))
                    .append(Xml.element("longitude", place.get("longitude")));
            if (!place.get("open").isEmpty()) {
                xml.append(Xml.element("open", place.get("open")));
            }
            xml.append("</PLPlace>");
        }
        return xml.append("</PLPlaces></mobileresponse>").toString();
    }

    /** places/detail?id=&map=name: the place's header image and detail cards. */
    public static String placeDetail(Map<String, String> params, String host) throws Endpoints.NotFound {
        return details(point("maps/places.tsv", params), host);
    }

    /** maps/tile?map=id&scale=&number=: tile number (1..rows*columns, row by row) of the custom map's grid of that scale. */
    public static byte[] tile(Map<String, String> params) throws Endpoints.NotFound {
        Map<String, String> map = mapById(params);
        Map<String, String> grid = null;
        for (Map<String, String> candidate : Data.where(Data.rows("maps/grids.tsv"), "map_id", map.get("id"))) {
            if (params.get("scale") != null && parse(params.get("scale")) == parse(candidate.get("scale"))) {
                grid = candidate;
            }
        }
        if (grid == null) {
            throw new Endpoints.NotFound("no grid of scale " + params.get("scale") + " for map " + map.get("id"));
        }
        int columns = Integer.parseInt(grid.get("columns"));
        int count = Integer.parseInt(grid.get("rows")) * columns;
        int number = params.get("number") == null ? 0 : (int) parse(params.get("number"));
        if (number < 1 || number > count) {
            throw new Endpoints.NotFound("no tile " + params.get("number") + " in grid " + grid.get("scale"));
        }
        int size = Integer.parseInt(grid.get("tileSize"));
        double scale = parse(grid.get("scale"));
        int left = (number - 1) % columns * size;
        int top = (number - 1) / columns * size;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xD8E4C8));
        g.fillRect(0, 0, size, size);
        g.setColor(new Color(0x8A6A4A));
        for (Map<String, String> building : Data.where(Data.rows("maps/buildings.tsv"), "map_id", map.get("id"))) {
            double x = (parse(building.get("long")) - parse(map.get("long1"))) * parse(map.get("xFactor")) + parse(map.get("x1"));
            double y = parse(map.get("height")) - Math.abs(mercator(parse(building.get("lat"))) - mercator(parse(map.get("latSouth"))))
                    * parse(map.get("rFactor"));
            g.fillRect((int) (x * scale) - left - 6, (int) (y * scale) - top - 6, 12, 12);
        }
        g.dispose();
        try {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", jpeg);
            return jpeg.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The campus's map whose id is the map parameter. */
    private static Map<String, String> mapById(Map<String, String> params) throws Endpoints.NotFound {
        for (Map<String, String> map : Data.where(Data.rows("maps/maps.tsv"), "campus_id", params.get("campus_id"))) {
            if (map.get("id").equals(params.get("map"))) {
                return map;
            }
        }
        throw new Endpoints.NotFound("no map " + params.get("map") + " in campus " + params.get("campus_id"));
    }

    /** The building or place (from that file) whose id is the id parameter, on the campus's map named by map. */
    private static Map<String, String> point(String file, Map<String, String> params) throws Endpoints.NotFound {
        for (Map<String, String> map : Data.where(Data.rows("maps/maps.tsv"), "campus_id", params.get("campus_id"))) {
            if (map.get("name").equals(params.get("map"))) {
                for (Map<String, String> point : Data.where(Data.rows(file), "map_id", map.get("id"))) {
                    if (point.get("id").equals(params.get("id"))) {
                        return point;
                    }
                }
            }
        }
        throw new Endpoints.NotFound("no " + params.get("id") + " on map " + params.get("map"));
    }

    /** The header image (a group of one imageURL attribute), then a card per group of the point's detail rows. */
    private static String details(Map<String, String> point, String host) {
        StringBuilder xml = new StringBuilder("<mobileresponse status=\"OK\"><TCAttributeGroups>");
        if (!point.get("image").isEmpty()) {
            xml.append("<TCAttributeGroup><TCAttribute>").append(Xml.element("label", "imageURL"))
                    .append(Xml.element("url", host + "/img/640x300/" + point.get("image") + ".png"))
                    .append("</TCAttribute></TCAttributeGroup>");
        }
        String group = null;
        for (Map<String, String> row : Data.where(Data.rows("maps/details.tsv"), "point_id", point.get("id"))) {
            if (!row.get("group").equals(group)) {
                if (group != null) {
                    xml.append("</TCAttributeGroup>");
                }
                group = row.get("group");
                xml.append("<TCAttributeGroup>").append(Xml.element("name", group));
            }
            xml.append("<TCAttribute>").append(Xml.element("label", row.get("label")))
                    .append(Xml.element("value", row.get("value"))).append(Xml.element("url", row.get("url")))
                    .append(Xml.element("type", "0")).append("</TCAttribute>");
        }
        if (group != null) {
            xml.append("</TCAttributeGroup>");
        }
        return xml.append("</TCAttributeGroups></mobileresponse>").toString();
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin));
    }

    private static double parse(String number) throws Endpoints.NotFound {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new Endpoints.NotFound("not a number: " + number);
        }
    }
}
