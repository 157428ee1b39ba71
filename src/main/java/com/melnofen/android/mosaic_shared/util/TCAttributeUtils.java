/*
 * Parses a link URL into an IntermoduleLink holding search, address and display strings.
 * Everything after the first "//" is split into a path part before "?" and query values looked up
 * by key. Missing values then fall back to one another in a fixed order. Values are returned raw,
 * without URL decoding.
 */
package com.melnofen.android.mosaic_shared.util;

public class TCAttributeUtils {

    public static IntermoduleLink getIntermoduleLinkForUrl(String url) {

        // If the url has no "//", indexOf returns -1, so the substring starts at index 1 and only
        // the first character is dropped.
        String parameterPart = url.substring(url.indexOf("//") + 2);

        //get values
        String inputValue = getDomainPathComponent(parameterPart);
        String search = getValueForKey(parameterPart, "search");
        String address = getValueForKey(parameterPart, "address");
        String display = getValueForKey(parameterPart, "display");

        // apply fallbacks
        if (search == null) {
            if (inputValue != null) {
                // path component, e.g. buildings/71
                search = inputValue;
            } else if (address != null) {
                // address parameter only
                search = address;
            } else if (display != null) {
                // display parameter only
                search = display;
            }
        }
        if (display == null) {
            if (inputValue != null) {
                display = inputValue;
            } else if (search != null) {
                display = search;
            } else if (address != null) {
                display = address;
            }
        }

        return address == null ? new IntermoduleLink(search, display) : new IntermoduleLink(search, address, display);

    }

    /**
     * Returns the text before the first "?", or the whole part if there is none. For example,
     * "buildings/71?display=Lab" gives "buildings/71". A part that starts with "?" gives null
     * rather than an empty string.
     */
    private static String getDomainPathComponent(String parameterPart) {
        if (parameterPart.startsWith("?")) {
            return null;
        }
        int firstQuestionMarkIndex = parameterPart.indexOf('?');
        String domainPathComponent;
        if (firstQuestionMarkIndex >= 0) {
            domainPathComponent = parameterPart.substring(0,
                    firstQuestionMarkIndex);
        } else {
            domainPathComponent = parameterPart;
        }
        return domainPathComponent;
    }

    /**
     * A key matches either directly after "?" or after an "&" that follows it. The value runs from
     * the next "=" up to the next "&" or the end of the string. For example, key search in
     * "b?display=Lab&search=x" gives "x". With no "?" at all, queryIndex is -1 and the method
     * returns null.
     */
    private static String getValueForKey(String parameterPart, String key) {
        int queryIndex = parameterPart.indexOf('?');
        int searchParamIndex = parameterPart.indexOf("&" + key + "=", queryIndex);
        if (queryIndex < 0 || parameterPart.startsWith(key + "=", queryIndex + 1)) {
            searchParamIndex = queryIndex;
        }
        String searchTerm;
        if (searchParamIndex >= 0) {
            int equals = parameterPart.indexOf('=', searchParamIndex);
            int ampersand = parameterPart.indexOf('&', equals);
            if (ampersand < 0) {
                searchTerm = parameterPart.substring(equals + 1);
            } else {
                searchTerm = parameterPart.substring(equals + 1, ampersand);
            }
        } else {
            searchTerm = null;
        }
        return searchTerm;
    }

    public static class IntermoduleLink {

        private final String search;
        private final String address;
        private final String display;

        public IntermoduleLink(String search, String display) {
            this.search = search;
            this.address = null;
            this.display = display;
        }

        public IntermoduleLink(String search, String address, String display) {
            this.search = search;
            this.address = address;
            this.display = display;
        }

        public String getSearch() {
            return search;
        }

        public String getAddress() {
            return address;
        }

        public String getDisplay() {
            return display;
        }
    }
}
