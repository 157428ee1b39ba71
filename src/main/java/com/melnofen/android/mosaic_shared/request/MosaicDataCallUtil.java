package com.melnofen.android.mosaic_shared.request;

import android.content.Context;

import com.melnofen.android.core.error.ErrorCodeException;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.LoggingMultipartEntity;
import com.melnofen.android.core.network.NetworkClient;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.DeviceInfo;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.core.util.UrlBuilder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

public class MosaicDataCallUtil extends NetworkClient {
    public static Object sendDataGETRequest(Context context, ApiResponse responseHandler, String targetUri, int targetHost, Integer version) throws ErrorCodeException {
        return doQuickParse(responseHandler, sendDataGETRequest(context, targetUri, targetHost, version), targetUri);
    }

    public static InputStream sendDataGETRequest(Context context, String targetUri, int targetHost, Integer version) {
        return sendDataRequestInternal(context, targetUri, targetHost, "GET", null,
                new MosaicAssembleUrl(context, targetUri, targetHost, version).invoke());
    }

    public static InputStream sendDataPOSTRequest(Context context, String targetUri,
                                                  List<CollectionUtils.KeyValuePair<String, String>> paramList, int targetHost, int version) {
        LoggingMultipartEntity reqParams = null;
        // A null list sends the POST with no body entity at all. An empty list sends an empty
        // multipart entity.
        if (paramList != null) {
            reqParams = new LoggingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            for (CollectionUtils.KeyValuePair<String, String> param : paramList) {
                Logger.info("Analytics: Sending POST data: " + getParamString(param));
                try {
                    reqParams.addPart(param.getKey(), new StringBody(param.getValue()));
                } catch (UnsupportedEncodingException e) {
                    Logger.error("Exception in sendDataPOSTRequest: " + e);
                    // One part that fails to encode aborts the whole request rather than sending a
                    // partial body, so callers must handle null.
                    return null;
                }
            }
        }

        return sendDataRequestInternal(context, targetUri, targetHost, "POST", reqParams,
                new MosaicAssembleUrl(context, targetUri, targetHost, version).invoke());
    }

    @SneakyThrows
    protected static InputStream sendDataRequestInternal(Context context, String targetUri,
                                                 int targetHost, String requestOperation, LoggingMultipartEntity reqParams, RequestSpec requestSpec) {

        try {
            return NetworkClient.sendDataRequestInternal(context, targetUri, targetHost, requestOperation, reqParams, requestSpec);
        } catch (ErrorCodeException e) {
            throw e;
        } catch (Exception e) {
            Logger.error("Encountered an unexpected and unhandled exception: " + e);
            throw new ErrorCodeException("UNEXPECTED_ERROR", "Unexpected Error");
        }
    }

    public static class MosaicAssembleUrl extends NetworkClient.RequestSpec {

        public MosaicAssembleUrl(Context context, String targetUri, int targetHost, Integer version) {
            super(context, targetUri, targetHost, version);
        }

        @SneakyThrows
        public MosaicAssembleUrl invoke() {
            StringBuilder queryParams = new StringBuilder();
            String basePath;
            // Milliseconds since the epoch, so each call produces a different URL.
            String timeStamp = Long.toString(new Date().getTime());
            String locale = Locale.getDefault().toString();
            String appVersion = DeviceInfo.getVersionName(_context);

            switch (_targetHost) {
                case MosaicTargetHost.PORTAL:
                    _host = MosaicHttpHosts.getActiveMosaicHost();
                    basePath = MosaicHttpHosts.PORTAL_BASE_URI;

                    /** Build query parameters **/
                    queryParams.append("timestamp=")
                            .append(timeStamp)
                            .append("&f=xml")
                            .append("&device_id=")
                            .append(DeviceInfo.getDeviceId(_context))
                            .append("&android=1");
                    queryParams.append("&locale=" + locale);
                    break;
                case MosaicTargetHost.ANALYTICS:
                    _host = MosaicHttpHosts.getAnalyticsHost();
                    basePath = "/Receiver/index";
                    Logger.debug("Got analytics call: no extra params needed");
                    break;

                case MosaicTargetHost.NONE:
                case MosaicTargetHost.INTERNAL_STORAGE:
                    _host = null;
                    basePath = "";
                    break;
                default:
                    // This throws outside the try below, so an unknown host surfaces as
                    // IllegalArgumentException, not BAD_REQUEST.
                    throw new IllegalArgumentException("Invalid targetHost <" + _targetHost + ">");
            }

            /** Build the request **/
            try {
                StringBuilder uriString = new StringBuilder(basePath);
                uriString.append(_target);
                // Only PORTAL builds query parameters, so a separator is added here only when
                // something follows it.
                if (StringUtils.isNotBlank(queryParams.toString())) {
                    UrlBuilder.appendSeparator(uriString);
                    uriString.append(queryParams.toString());
                }
                // Only NONE skips the version parameters. INTERNAL_STORAGE still gets "ver=", and
                // "v=" too when a version is given.
                if (_targetHost != MosaicTargetHost.NONE) {
                    if (_version != null) {
                        UrlBuilder.appendSeparator(uriString);
                        uriString.append("v=").append(_version);
                    }

                    // "ver=" always ends the query. For example, a portal call with version 3
                    // gives basePath + target, then the portal parameters, then "v=3", then "ver="
                    // with the encoded app version name.
                    UrlBuilder.appendSeparator(uriString);
                    uriString.append("ver=").append(UrlBuilder.encode(appVersion));
                }
                _uriStr = uriString.toString();
                Logger.info("Calling uri <" + (_host == null ? "" : _host.toString()) + _uriStr + ">");
            } catch (Exception e) {
                // Any failure while assembling the URI is reported as BAD_REQUEST.
                throw new ErrorCodeException("BAD_REQUEST", "Unable to build url for <" + basePath + "> and <" + _host + ">");
            }
            // Returning this lets the builder be created and invoked inline as the request spec
            // argument.
            return this;
        }
    }
}
