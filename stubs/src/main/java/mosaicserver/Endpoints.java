package mosaicserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The Mosaic API endpoints this replacement answers, by path under /api/. Each module's endpoints are added here as
 * that module joins the app.
 */
public final class Endpoints {

    /** An endpoint: the request's parameters and the server's own base URL in, the XML reply out. */
    public interface Endpoint {
        String respond(Map<String, String> params, String host) throws NotFound;
    }

    /** An unknown endpoint or id: the server answers 404 with an error element. */
    public static class NotFound extends Exception {
        public NotFound(String message) {
            super(message);
        }
    }

    /** An endpoint that answers a JPEG image instead of XML. */
    public interface ImageEndpoint {
        byte[] respond(Map<String, String> params) throws NotFound;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static final Map<String, ImageEndpoint> IMAGE_ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put("maps/mapsdata", MapsEndpoints::mapsData);
        ENDPOINTS.put("maps/buildingslist", MapsEndpoints::buildingsList);
        ENDPOINTS.put("maps/buildings", MapsEndpoints::buildings);
        ENDPOINTS.put("maps/building", MapsEndpoints::building);
        ENDPOINTS.put("places/categories", MapsEndpoints::categories);
        ENDPOINTS.put("places/places", MapsEndpoints::places);
        ENDPOINTS.put("places/detail", MapsEndpoints::placeDetail);
        IMAGE_ENDPOINTS.put("maps/tile", MapsEndpoints::tile);
    }

    static {
        ENDPOINTS.put("athletics/sports", AthleticsEndpoints::sports);
        ENDPOINTS.put("athletics/news", AthleticsEndpoints::news);
        ENDPOINTS.put("athletics/schedule", AthleticsEndpoints::schedule);
        ENDPOINTS.put("athletics/scores", AthleticsEndpoints::scores);
        ENDPOINTS.put("emergency/numbers", EmergencyEndpoints::numbers);
        ENDPOINTS.put("emergency/details", EmergencyEndpoints::details);
        ENDPOINTS.put("news/categories", NewsEndpoints::categories);
        ENDPOINTS.put("news/articles", NewsEndpoints::articles);
        ENDPOINTS.put("news/recent", NewsEndpoints::recent);
        ENDPOINTS.put("news/search", NewsEndpoints::search);
        ENDPOINTS.put("events/calendars", EventsEndpoints::calendars);
        ENDPOINTS.put("events/events", EventsEndpoints::events);
        ENDPOINTS.put("events/search", EventsEndpoints::search);
        ENDPOINTS.put("events/nearme", EventsEndpoints::nearme);
        ENDPOINTS.put("events/daypresence", EventsEndpoints::daypresence);
        ENDPOINTS.put("events/attributedetail", EventsEndpoints::attributedetail);
        ENDPOINTS.put("courses/categories", CoursesEndpoints::categories);
        ENDPOINTS.put("courses/items", CoursesEndpoints::items);
        ENDPOINTS.put("courses/newsearch", CoursesEndpoints::search);
        ENDPOINTS.put("courses/detail", CoursesEndpoints::detail);
        ENDPOINTS.put("photos/categories", PhotosEndpoints::categories);
        ENDPOINTS.put("photos/photos", PhotosEndpoints::photos);
        ENDPOINTS.put("photos/search", PhotosEndpoints::search);
        ENDPOINTS.put("directory/search", DirectoryEndpoints::people);
        ENDPOINTS.put("directory/linking", DirectoryEndpoints::people);
        ENDPOINTS.put("directory/detail", DirectoryEndpoints::detail);
        ENDPOINTS.put("videos/categories", VideosEndpoints::categories);
        ENDPOINTS.put("videos/videos", VideosEndpoints::videos);
        ENDPOINTS.put("videos/search", VideosEndpoints::search);
    }

    private Endpoints() {
    }

    static String respond(String endpoint, Map<String, String> params, String host) throws NotFound {
        Endpoint handler = ENDPOINTS.get(endpoint);
        if (handler == null) {
            throw new NotFound("unknown endpoint " + endpoint);
        }
        return handler.respond(params, host);
    }

    /** The image of an image endpoint, or null when the endpoint answers XML. */
    static byte[] image(String endpoint, Map<String, String> params) throws NotFound {
        ImageEndpoint handler = IMAGE_ENDPOINTS.get(endpoint);
        return handler == null ? null : handler.respond(params);
    }
}
