/*
 * Sends HTTP requests through one shared, pooled Apache HttpClient and turns the responses into
 * parsed objects. staticCreateHttpClient builds the client with timeouts, a keep-alive strategy, a
 * retry handler and a redirect tracker, and keeps the tracker's reference in a static field.
 * ResetConnectionsTask later swaps in a fresh client but keeps the cookies. Requests go through
 * doRequest, which adds headers and clears the last recorded redirect before executing;
 * sendDataRequestInternal adds a connectivity check, a local-file path and the mapping of network
 * failures to error codes. Response bodies go through justQuickParse, which buffers, logs and
 * checksums them, may return a cached response, and otherwise feeds a JSON or SAX parser that
 * stores its output in the ApiResponse for doQuickParse to read.
 */
package com.melnofen.android.core.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.melnofen.android.core.error.ErrorCodeException;
import com.melnofen.android.core.error.WrappedRuntimeException;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.parse.JsonResponseParser;
import com.melnofen.android.core.parse.SyncableResponse;
import com.melnofen.android.core.util.CollectionUtils.KeyValuePair;
import com.melnofen.android.core.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers for HTTP access through a shared, thread-safe HTTP client.
 */
public class NetworkClient {

    /**
     * doRequest sends this value as the User-Agent header on every request it makes.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3";

    /**
     * Milliseconds; used for both the connect timeout and the socket read timeout, so a stalled
     * connect or a stalled read each fails after 40 seconds.
     */
    protected static final int REQUEST_TIMEOUT = 40000;

    /**
     * Called once during class initialisation and again by each ResetConnectionsTask; each call
     * also replaces _redirectTracker, so the tracker always belongs to the newest client.
     */
    private static DefaultHttpClient staticCreateHttpClient() {

        final HttpParams connectionManagerParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(connectionManagerParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(connectionManagerParams, REQUEST_TIMEOUT);

        // Caps the pool at 10 connections in total, across all hosts and threads that share this
        // client.
        ConnManagerParams.setMaxTotalConnections(connectionManagerParams, 10);

        HttpProtocolParams.setVersion(connectionManagerParams, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Both schemes get tracking wrappers around the stock socket factories, and each is
        // registered with its default port (443 and 80) below.
        TrackingSocketFactory plainFactory = TrackingSocketFactory.getPlainInstance(PlainSocketFactory.getSocketFactory());
        TrackingSocketFactory sslFactory = TrackingSocketFactory.getSslInstance(SSLSocketFactory.getSocketFactory());

        schemeRegistry.register(new Scheme("https", sslFactory, 443));
        schemeRegistry.register(new Scheme("http", plainFactory, 80));

        // The thread-safe manager lets several threads call execute on the one static client at
        // once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(connectionManagerParams, schemeRegistry);

        DefaultHttpClient client = new DefaultHttpClient(cm, connectionManagerParams);

        setKeepAliveStrategy(client);

        // Assigning the static field here, inside client construction, is what getLastRedirect and
        // doRequest later read.
        client.setRedirectHandler(_redirectTracker = new RedirectTracker());

        // With expect-continue off, POST bodies are sent at once instead of waiting for a 100
        // Continue reply.
        HttpProtocolParams.setUseExpectContinue(client.getParams(), false);

        // RetryHandler allows up to five attempts when an IOException occurs.
        client.setHttpRequestRetryHandler(new RetryHandler());

        return client;
    }

    protected static void setKeepAliveStrategy(DefaultHttpClient client) {
        setKeepAliveStrategy(client, new KeepAliveStrategy());
    }

    /**
     * Gives the named host a fixed keep-alive of the given seconds whenever the server sends no
     * timeout parameter.
     */
    protected static void setKeepAliveStrategy(DefaultHttpClient client, String host, int seconds) {
        setKeepAliveStrategy(client, new KeepAliveStrategy(host, seconds));
    }

    protected static void setKeepAliveStrategy(DefaultHttpClient client, KeepAliveStrategy strategy) {
        client.setKeepAliveStrategy(strategy);
    }

    /**
     * DefaultRedirectHandler computes each Location target; this subclass also records it, so
     * after a chain of redirects the field holds the final hop.
     */
    static class RedirectTracker extends DefaultRedirectHandler {

        private URI lastRedirectUri;

        @Override
        public URI getLocationURI(HttpResponse response, HttpContext context) throws org.apache.http.ProtocolException {
            lastRedirectUri = super.getLocationURI(response, context);
            return lastRedirectUri;
        }

        public URI getLastRedirectUri() {
            return lastRedirectUri;
        }

        /**
         * doRequest calls this before every request, so a redirect recorded earlier is not
         * reported for a later request that had none.
         */
        public void clearLastRedirect() {
            lastRedirectUri = null;
        }
    }

    /**
     * The no-argument form leaves host empty and keepAliveSeconds at 0, so any real target host
     * falls through to the 30-second default.
     */
    private static class KeepAliveStrategy implements ConnectionKeepAliveStrategy {

        private String host = "";
        private int keepAliveSeconds;

        private KeepAliveStrategy() {
        }

        private KeepAliveStrategy(String host, int seconds) {
            super();
            this.host = host;
            this.keepAliveSeconds = seconds;

        }

        /**
         * A server-supplied "Keep-Alive: timeout=N" wins; for example, timeout=5 yields 5000 ms. A
         * non-numeric value is logged and the loop moves on to any later elements.
         */
        public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));

            while (it.hasNext()) {
                HeaderElement he = it.nextElement();
                String param = he.getName();
                String value = he.getValue();

                if ((value != null) && param.equalsIgnoreCase("timeout")) {
                    try {
                        long rv = Long.parseLong(value) * 1000;

                        Logger.debug("Got keepAliveSeconds <" + rv + ">");

                        return (rv);
                    } catch (NumberFormatException ignore) {
                        Logger.warn("Got garbage for " + HTTP.CONN_KEEP_ALIVE + " header");
                    }
                }
            }

            // Runs only when no usable timeout was sent; the target host comes from the execution
            // context that HttpClient fills during execute.
            HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

            long rv;
            // Only an exact, case-insensitive host-name match gets the configured seconds; every
            // other host is kept for 30000 ms.
            if (host.equalsIgnoreCase(target.getHostName())) {
                rv = keepAliveSeconds * 1000;
            } else {
                rv = 30000;
            }

            return rv;
        }
    }

    /**
     * Globally resets connections. This forces new socket requests to be made to the server.
     * Cookies are carried over to the new client.
     */
    public static void resetAllConnections() {
        Logger.info("Resetting all connections");
        // The reset runs on an AsyncTask background thread, so the old client is shut down off the
        // calling thread.
        ResetConnectionsTask task = new ResetConnectionsTask();
        task.execute();
    }

    // the client's tracker: httpclient 4.5's getRedirectHandler() hands out a new DefaultRedirectHandler, not the one set
    private static RedirectTracker _redirectTracker;

    /**
     * Built during class initialisation; ResetConnectionsTask replaces it, so callers should not
     * hold on to the old reference.
     */
    protected static DefaultHttpClient _httpClient = staticCreateHttpClient();

    public static class ResetConnectionsTask extends AsyncTask<Void, Object, Object> {

        @Override
        protected Object doInBackground(Void... params) {
            // The cookie store is captured before shutdown so it can be attached to the
            // replacement client at the end.
            CookieStore cookieStore = _httpClient.getCookieStore();

            _httpClient.getConnectionManager().closeExpiredConnections();
            // A 1 ms idle threshold closes practically every pooled connection that is not in use,
            // before shutdown closes the rest.
            _httpClient.getConnectionManager().closeIdleConnections(1, TimeUnit.MILLISECONDS);
            _httpClient.getConnectionManager().shutdown();

            _httpClient = staticCreateHttpClient();

            _httpClient.setCookieStore(cookieStore);
            return null;
        }
    }

    @SneakyThrows
    protected static InputStream sendDataRequestInternal(Context context, String targetUri, int targetHost, String operation, LoggingMultipartEntity entity, RequestSpec requestSpec) throws ErrorCodeException {
        InputStream streamReturned = null;

        try {
            // Target host INTERNAL_STORAGE reads the data from a local file instead of the network
            if (targetHost == StorageLocation.INTERNAL_STORAGE) {
                // For INTERNAL_STORAGE, targetUri is used as a file path, and only non-POST
                // operations open it.
                if (!operation.equals(DataRequestor.POST) && !operation.equals(DataRequestor.FORM_POST)) {
                    streamReturned = new BufferedInputStream(new FileInputStream(new File(targetUri)), 4096);
                }
            } else {

                // Checked before any request, so with no active network the caller gets
                // NO_CONNECTION instead of a socket failure.
                if (!isConnectionAvailable(context)) {
                    throw new ErrorCodeException("NO_CONNECTION", "No Connection");
                }

                HttpResponse response = null;

                // The network path takes its URI and host from requestSpec, not from the targetUri
                // argument.
                String uri = requestSpec.getUriStr();
                HttpHost httpHost = requestSpec.getHost();

                if (!operation.equals(DataRequestor.POST) && !operation.equals(DataRequestor.FORM_POST)) {
                    response = makeGetCall(uri, httpHost);
                } else {
                    HttpPost method = new HttpPost(new URI(uri));
                    if (entity != null) {
                        method.setEntity(entity);
                    }

                    response = NetworkClient.doRequest(httpHost, method);
                }

                // On 401 the body is consumed first so the pooled connection is released before
                // the error is thrown.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                    throw new ErrorCodeException("UNAUTHORIZED_ACCESS", "You are not authorized to access this service.");
                }
                for (Header header : response.getHeaders("Set-Cookie")) {
                    Logger.debug("_httpClient response cookie set <" + header.getName() + ">");
                }
                // The caller owns this stream and must read or close it.
                streamReturned = getStreamFromResponse(response);
            }
        } catch (ErrorCodeException error) {
            throw error;
        } catch (SocketTimeoutException e) {
            throw new ErrorCodeException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
        } catch (ConnectTimeoutException e) {
            throw new ErrorCodeException("CONNECTION_TIMEOUT_ERROR", "Request has timed out.");
        } catch (UnknownHostException e) {
            Logger.info("Unknown Host Exception", e);
            throw new ErrorCodeException("UNKNOWN_HOST_EXCEPTION", "Unknown Host Exception.");
        } catch (SSLException e) {
            Logger.info("SSL Cert not valid according to Android", e);
            throw new ErrorCodeException("SSL_EXCEPTION", "SSL Certificate not trusted.");
        } catch (SocketException e) {
            // Only this exact message is rethrown raw; every other SocketException becomes
            // SOCKET_EXCEPTION.
            if ("Bad file number".equals(e.getMessage())) {
                throw e;
            } else {
                throw new ErrorCodeException("SOCKET_EXCEPTION", "Socket Exception.");
            }
        } catch (NoHttpResponseException e) {
            Logger.warn("Call failed", e);
            throw new WrappedRuntimeException("Call failed", e);
        } catch (Exception e) {
            Logger.warn("Call failed", e);
            throw e;
        }

        return streamReturned;
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getLastRedirect() {
        RedirectTracker redirectHandler = _redirectTracker;
        java.net.URI lastUri = redirectHandler.getLastRedirectUri();
        // Gives null when the most recent doRequest followed no redirect.
        return lastUri == null ? null : lastUri.toString();
    }

    @SneakyThrows
    public static HttpResponse makeGetCall(String uri, HttpHost host) {
        // The String form of the URI constructor throws URISyntaxException on a malformed uri,
        // which @SneakyThrows lets escape undeclared.
        return doRequest(host, new HttpGet(new URI(uri)));
    }

    /**
     * Utility function for making HTTP requests.
     *
     * @param host    The host on which to make the request.
     * @param request The request to be made.
     * @return The response from the server.
     */
    protected static HttpResponse doRequest(HttpHost host, HttpRequest request) throws IOException {
        request.addHeader(new BasicHeader("Connection", "keep-alive"));
        request.addHeader(new BasicHeader("User-Agent", USER_AGENT));

        RedirectTracker redirectHandler = _redirectTracker;
        // The tracker is one static object shared by all requests, so getLastRedirect reports
        // whatever was recorded after this reset.
        redirectHandler.clearLastRedirect();
        HttpResponse response = null;

        // With a host, the request may carry a relative URI; without one, it must be an
        // HttpUriRequest with an absolute URI, or the cast fails.
        if (host != null) {
            response = _httpClient.execute(host, request);
        } else {
            response = _httpClient.execute((HttpUriRequest) request);
        }

        return response;
    }

    public static Object sendBasicXmlUrlRequest(String url,
                                                ApiResponse result) throws ErrorCodeException {

        InputStream stream = NetworkClient.sendBasicUrlRequest(url);
        return doParse(result, stream);

    }

    @SneakyThrows
    public static InputStream sendBasicUrlRequest(String dataUrl) {
        InputStream streamReturned = null;

        URI uri = new URI(dataUrl);
        HttpGet method = new HttpGet(uri);
        // The host is split out of the URL; a URL with no explicit port gives -1, which HttpHost
        // treats as the scheme's default port.
        HttpResponse response = NetworkClient.doRequest(new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme()), method);

        streamReturned = NetworkClient.getStreamFromResponse(response);
        return streamReturned;
    }

    @SneakyThrows
    public static InputStream getStreamFromResponse(HttpResponse response) {
        InputStream is = null;
        is = response.getEntity().getContent();
        return is;
    }

    public static Object doParse(ApiResponse result, InputStream stream) throws ErrorCodeException {
        // Passes no result name, so the response cache is never consulted on this path.
        return doQuickParse(result, stream, null);
    }

    protected static Object doQuickParse(ApiResponse result, InputStream stream, String resultName) throws ErrorCodeException {

        // A non-null value here means a cache hit; null means the parser filled result, which is
        // checked below.
        Object response = justQuickParse(result, stream, resultName);

        if (response == null) {
            if (result.isError()) {
                String errorCode = result.getErrorCode();
                String errorBody = result.getErrorDetail();

                Logger.error("Error code: " + errorCode);
                Logger.error("Error body: " + errorBody);

                // A parsed error reply becomes an ErrorCodeException that carries the server's
                // code and detail text.
                throw new ErrorCodeException(errorCode, errorBody);
            }
            response = result.getResult();

            // Stamps the body checksum on the parsed object so a later identical body for the same
            // result name can be served from the cache.
            if (response instanceof SyncableResponse) {
                ((SyncableResponse) response).setChecksum(result.getChecksum());
            }
        }

        return response;
    }

    public static void justParse(ApiResponse result, InputStream stream) {
        justQuickParse(result, stream, null);
    }

    /**
     * Returns a cached SyncableResponse when the body is unchanged; otherwise it returns null and
     * leaves the parsed data in result. Any failure, including a parse error, becomes a
     * WrappedRuntimeException.
     */
    public static Object justQuickParse(ApiResponse result, InputStream stream, String resultName) {

        Object response = null;

        try {
            Reader reader = new InputStreamReader(stream);
            {
                // The whole body is read into memory in 512-char chunks so that it can be logged,
                // checksummed and parsed from one buffer.
                char[] chars = new char[512];
                StringBuilder builder = new StringBuilder();
                try {
                    while (true) {
                        int readCount = reader.read(chars);
                        if (readCount < 0) {
                            break;
                        }
                        builder.append(chars, 0, readCount);
                    }
                    Logger.info("Received Data Call Response:\n" + builder.toString());
                } finally {
                    // Closing the reader also closes the underlying response stream, which is why
                    // both the reader and the stream are rebuilt from the buffer.
                    reader.close();
                }
                // Rebuild stream and reader from buffer
                reader = new CharArrayReader(builder.toString().toCharArray());
                // The byte stream feeds the JSON parser and the CharArrayReader feeds the SAX
                // parser, so either path can read the full body.
                stream = new ByteArrayInputStream(builder.toString().getBytes());
                // The checksum is the String hashCode of the whole body, so identical bodies
                // always give equal checksums.
                int checksum = builder.toString().hashCode();

                // A zero checksum or a blank result name skips the lookup, and parsing goes ahead
                // as usual.
                if (checksum != 0 && StringUtils.isNotBlank(resultName)) {
                    CacheEntry entry = ResponseCache.getInstance().getEntry(resultName);
                    if (entry != null) {
                        SyncableResponse cachedResponse = entry.getResponse();
                        // On a match the cached response is returned at once; result is neither
                        // parsed nor given a checksum.
                        if (checksum == cachedResponse.getChecksum()) {
                            return cachedResponse;
                        }
                    }
                }
                result.setChecksum(checksum);
            }

            if (result instanceof JsonResponseParser) {
                ((JsonResponseParser) result).parse(stream);
            } else {

                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    // Turning off external entities stops the SAX parser from fetching outside
                    // resources named in the document.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignore) {
                    // Not every parser supports these features.
                }
                SAXParser parser = factory.newSAXParser();
                InputSource inputSource = new InputSource();
                inputSource.setCharacterStream(reader);
                inputSource.setEncoding("UTF-8");
                // The ApiResponse must itself be a SAX DefaultHandler on this branch, or the cast
                // throws and the failure is wrapped below.
                parser.parse(inputSource, (DefaultHandler) result);
            }

        } catch (Exception ex) {
            Logger.warn("Xml Parse Exception", ex);
            throw new WrappedRuntimeException("Failure parsing server results", ex);
        }

        return response;

    }

    /**
     * sendDataRequestInternal reads getUriStr and getHost from this; a null host makes doRequest
     * rely on an absolute URI.
     */
    public static class RequestSpec {
        protected Context _context;
        protected HttpHost _host;
        protected String _target;
        protected int _targetHost;
        protected String _uriStr;
        protected Integer _version;

        public RequestSpec(Context context, String target, int targetHost, Integer version) {
            _context = context;
            _target = target;
            _targetHost = targetHost;
            _version = version;
        }

        public HttpHost getHost() {
            return _host;
        }

        public String getUriStr() {
            return _uriStr;
        }

    }

    /**
     * Returns the shared HTTP client.
     */
    public static DefaultHttpClient getHttpClient() {
        return _httpClient;
    }

    @SuppressLint("DefaultLocale")
    protected static String getParamString(KeyValuePair<String, String> param) {
        // Stays empty if reading the pair throws, for example on a null key.
        String paramString = "";
        try {
            String key = param.getKey();
            String value = param.getValue();
            // Any key containing "pass" in any case is masked; the pair ("Password", "abc")
            // renders as "<Password>, <****>".
            if (StringUtils.contains(key.toLowerCase(), "pass")) {
                value = "****";
            }
            paramString = "<" + key + ">, <" + value + ">";
        } catch (Exception ignore) {
        }
        return paramString;

    }

}
