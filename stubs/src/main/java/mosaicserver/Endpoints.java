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

    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();

    static {
        ENDPOINTS.put("emergency/numbers", EmergencyEndpoints::numbers);
        ENDPOINTS.put("emergency/details", EmergencyEndpoints::details);
        ENDPOINTS.put("news/categories", NewsEndpoints::categories);
        ENDPOINTS.put("news/articles", NewsEndpoints::articles);
        ENDPOINTS.put("news/recent", NewsEndpoints::recent);
        ENDPOINTS.put("news/search", NewsEndpoints::search);
        ENDPOINTS.put("directory/search", DirectoryEndpoints::people);
        ENDPOINTS.put("directory/linking", DirectoryEndpoints::people);
        ENDPOINTS.put("directory/detail", DirectoryEndpoints::detail);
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
}
