/*
 * Holds everything a request executor needs for one API call: the target URI with its query
 * parameters folded in, host, version, response handler, caching and retry flags, priority and
 * creation time. Instances are made only through the nested Builder, whose constructor rejects a
 * blank URI or a null context or version, and whose build copies its fields into a new spec.
 * Request runnables read the priority and creation time to order the queue. Equality on URI, host
 * and parameters lets the tracking executor's set treat two specs for the same call as one
 * request.
 */
package com.melnofen.android.core.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnofen.android.core.data.AttachmentBean;
import com.melnofen.android.core.listview.ListViewMarker;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.CollectionUtils.KeyValuePair;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.UrlBuilder;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 *
 * 
 *         Small helper class to reduce the arguments that must be sent to the request executor
 * 
 */
public class RequestCallSpec {
    /**
     * Higher values run sooner: the request comparator negates the priority difference, so HIGH
     * (3) against NORMAL (2) gives 1, flipped to -1, and the HIGH request sorts first.
     */
    public static int PRIORITY_LOWEST = 0;
    public static int PRIORITY_LOW = 1;
    public static int PRIORITY_NORMAL = 2;
    public static int PRIORITY_HIGH = 3;
    public static int PRIORITY_HIGHEST = 4;

    protected Class<?> expectedResultClass;

    protected ApiResponse responseHandler = null;
    protected String targetUri = "";
    protected Context context = null;
    protected int targetHost = 0;
    protected String operation = "";
    protected Integer version = null;

    protected boolean cacheResults = false;
    protected boolean allowRetry = false;
    protected boolean forceRefresh = false;

    /**
     * Copied from the builder, which stamps the time when the builder is created, not when build
     * is called; among equal priorities the comparator runs the older spec first.
     */
    protected long creationTime;
    protected int threadPriority;

    /**
     * The only field that can change after build, through setRetryDelay.
     */
    protected long retryDelay = 200;

    protected Map<String, Object> extraData;

    protected ListViewMarker imageResponseListener = null;

    protected boolean skipCache = false;
    
    private List<AttachmentBean> attachmentBeans;
    private List<KeyValuePair<String, AttachmentBean>> attachmentBeanPairs;
    
    /**
     * Query parameters, kept here as well as appended to targetUri by the constructor; equals
     * compares them.
     */
    List<KeyValuePair<String, String>> params;
    
    private List<KeyValuePair<String, String>> extraParams;
    protected File outputFile;
    protected String fileName;
    protected Bitmap.CompressFormat imageFormat;
    /**
     * @wiki Constructs a new instance of the api call spec.
     */
    private RequestCallSpec() {

    }

    /**
     * Copies the builder's state field by field. targetUri becomes whatever UrlBuilder.buildUrl
     * makes from the builder's base URI and params, not the base URI itself. Lists and the map are
     * shared with the builder by reference.
     */
    private RequestCallSpec(final Builder builder) {
        expectedResultClass = builder.expectedResultClass;
        responseHandler = builder.responseHandler;
        operation = builder.operation;
        targetUri = UrlBuilder.buildUrl(builder.targetUri, builder.params);

        context = builder.context;
        targetHost = builder.targetHost;
        creationTime = builder.creationTime;
        operation = builder.operation;
        params = builder.params;
        version = builder.version;
        cacheResults = builder.cacheResults;
        allowRetry = builder.allowRetry;
        forceRefresh = builder.forceRefresh;
        threadPriority = builder.threadPriority;
        retryDelay = builder.retryDelay;
        imageResponseListener = builder.imageResponseListener;
        extraData = builder.extraData;
        skipCache = builder.skipCache;
        outputFile = builder.outputFile;
        fileName = builder.fileName;
        imageFormat = builder.imageFormat;
        attachmentBeans = builder.attachmentBeans;
        attachmentBeanPairs = builder.attachmentBeanPairs;
        extraParams = builder.extraParams;
    }

    public String getOperation() {
        return operation;
    }

    public ApiResponse getResponseHandler() {
        return responseHandler;
    }

    public String getTargetUri() {
        return targetUri;
    }

    public Context getContext() {
        return context;
    }

    public int getTargetHost() {
        return targetHost;
    }

    public Integer getVersion() {
        return version;
    }

    public boolean isCacheResults() {
        return cacheResults;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Changes a spec that may already be queued; every runnable holding this spec sees the new
     * value.
     */
    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public boolean isAllowRetry() {
        return allowRetry;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    @Override
    public String toString() {
        return "RequestCallSpec{" + "_expectedResultClass=" + expectedResultClass + ", _handler=" + responseHandler + ", _targetUri='"
                + targetUri + '\'' + ", _context=" + context + ", _targetHost=" + targetHost + ", _operation='" + operation + '\'' + ", _version="
                + version
                + ", _cacheResults=" + cacheResults + ", _threadPriority=" + threadPriority + ", _imageResponseListener=" + imageResponseListener
                + ", _attachmentBeans=" + attachmentBeans + ", _params=" + params + ", _extraData=" + extraData + ", _attachmentBeanPairs="
                + attachmentBeanPairs + "}";
    }

    /**
     * Two specs are equal when their built URI, host, params and extraParams match. Handler,
     * priority, flags and creation time are ignored, so two requests for the same call built at
     * different times count as one entry in the tracking executor's set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RequestCallSpec))
            return false;

        RequestCallSpec that = (RequestCallSpec) o;

        if (targetUri != null ? !targetUri.equals(that.targetUri) : that.targetUri != null)
            return false;
        if (targetHost != that.targetHost)
            return false;
        if (params != null ? !params.equals(that.params) : that.params != null)
            return false;
        return CollectionUtils.areEqual(extraParams, that.extraParams);

    }

    /**
     * Uses only targetUri and targetHost, both of which equals also compares, so equal specs
     * always hash alike; a field removed from equals must also be removed here.
     */
    @Override
    public int hashCode() {
        int result = targetUri != null ? targetUri.hashCode() : 0;
        result = 31 * result + targetHost;
        return result;
    }

    /**
     * Collects call settings before build; fields without a setter keep the defaults declared here
     * when the constructor copies them.
     */
    public static class Builder {
        // required
        private final String targetUri;
        private final Context context;
        private int targetHost;
        private Integer version;

        private Class<?> expectedResultClass;
        private ApiResponse responseHandler = null;
        private String operation = "";

        private List<KeyValuePair<String, String>> params;

        private List<KeyValuePair<String, String>> extraParams;
        private File outputFile;
        private String fileName;
        private Bitmap.CompressFormat imageFormat;
        private List<AttachmentBean> attachmentBeans;
        private List<KeyValuePair<String, AttachmentBean>> attachmentBeanPairs;

        private boolean cacheResults = false;
        private boolean allowRetry = false;
        private boolean forceRefresh = false;

        /**
         * Taken when the Builder is constructed, so a builder kept for a while and built later
         * yields a spec that sorts as older than specs built from newer builders.
         */
        private long creationTime = System.currentTimeMillis();
        private int threadPriority = PRIORITY_NORMAL;

        private long retryDelay = 200;

        private Map<String, Object> extraData;

        private ListViewMarker imageResponseListener = null;

        private boolean skipCache = false;

        /**
         * Throws IllegalStateException when targetUri is blank by StringUtils.isBlank, or context
         * or version is null; targetHost is a primitive and is not checked, so 0 is accepted.
         */
        public Builder(String targetUri, Context context, int targetHost, Integer version) {
            if (StringUtils.isBlank(targetUri) || (null == context) || (null == version)) {
                throw new IllegalStateException("call, context, targetHost, and version must have a value!");
            }
         
            this.targetUri = targetUri;
            this.context = context;
            this.targetHost = targetHost;
            this.version = version;
            
        }

        public Builder setExpectedResultClass(Class<?> expectedResultClass) {
            this.expectedResultClass = expectedResultClass;
            return this;
        }

        public Builder setResponseHandler(ApiResponse responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        public Builder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public RequestCallSpec.Builder setCacheResults(boolean cacheResults) {
            this.cacheResults = cacheResults;
            return this;
        }

        public RequestCallSpec.Builder setRetryDelay(long retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public Builder setParams(List<KeyValuePair<String, String>> params) {
            this.params = params;
            return this;
        }


        /**
         * Each call makes a new spec from the builder's current state, so one builder can produce
         * several specs that share its lists and map.
         */
        public RequestCallSpec build() {
            return new RequestCallSpec(this);
        }

    }
}
