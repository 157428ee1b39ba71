/*
 * Holds process-wide HTTP host settings as mutable statics. The analytics host starts as the
 * production host and can be swapped, while the portal host stays null until setActiveMosaicHost
 * is called, so anything reading it must run after that call.
 */
package com.melnofen.android.mosaic_shared.request;

import org.apache.http.HttpHost;

public class MosaicHttpHosts {
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    static final String PORTAL_BASE_URI = "/api/";

    /**
     * Port -1 makes HttpHost use the scheme's default port; the isTest and isProd checks compare
     * host name, port and scheme against these two values.
     */
    public static final HttpHost _testAnalytics = new HttpHost("test-analytics.mobile.example", -1, HTTP);
    public static final HttpHost _prodAnalytics = new HttpHost("analytics.mobile.example", -1, HTTP);

    public static HttpHost PORTAL_HOST = null;

    private static HttpHost ANALYTICS_HOST = _prodAnalytics;

    public static HttpHost getAnalyticsHost() {
        return ANALYTICS_HOST;
    }
    public static void setAnalyticsHost(HttpHost host) {
        ANALYTICS_HOST = host;
    }
    /**
     * host must be non-null, since equals is called on it.
     */
    public static boolean isTestAnalytics(HttpHost host) {
        return host.equals(_testAnalytics);
    }
    public static boolean isProdAnalytics(HttpHost host) {
        return host.equals(_prodAnalytics);
    }

    public static void setActiveMosaicHost(HttpHost host) {
        PORTAL_HOST = host;
    }

    public static HttpHost getActiveMosaicHost() {
        return PORTAL_HOST;
    }
}
