/*
 * Builds RequestCallSpec objects for network calls. Before handing the query parameters to the
 * RequestCallSpec builder, it adds campus, organization and API version values read from the
 * AppDescriptor. The short overload defaults to the PORTAL host, GET and caching. getURLCall
 * targets host NONE with a TCAttribute response handler, so it skips that enrichment. keyExists is
 * the duplicate check that lets values the caller passed win over the injected ones.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;

import java.util.List;

public class MosaicCallBuilderUtil {


    public static RequestCallSpec getRequestCallSpec(Class<?> expectedResultClass,
                                                     ApiResponse responseHandler,
                                                     String endpoint,
                                                     List<CollectionUtils.KeyValuePair<String, String>> params,
                                                     Context context,
                                                     Integer version) {
        return getRequestCallSpec(expectedResultClass,
                responseHandler,
                endpoint,
                params,
                context,
                MosaicTargetHost.PORTAL,
                "GET",
                version, true);
    }


    /**
     * Parameters the caller already supplied are never overwritten; only missing keys are
     * appended. When a list is passed in, it is added to in place. When params is null, a new list
     * is created only once a value actually needs adding. With host NONE or INTERNAL_STORAGE,
     * params passes through untouched and may still be null.
     */
    public static RequestCallSpec getRequestCallSpec(Class<?> expectedResultClass, ApiResponse responseHandler,
                                                                String endpoint, List<CollectionUtils.KeyValuePair<String, String>> params, Context context,
                                                                int targetHost, String method, Integer version, boolean cacheCall) {
        // Target hosts NONE and INTERNAL_STORAGE do not get the campus, organization and API version parameters
        if (targetHost != MosaicTargetHost.NONE && targetHost != MosaicTargetHost.INTERNAL_STORAGE) {

            String campusId = AppDescriptor.getAppDescriptor(context)
                    .getCurrentCampus()
                    .getCampusID();

            if(StringUtils.isNotBlank(campusId)){
                if(params == null){
                    params = CollectionUtils.newList();
                }

                if(!keyExists(params, "campus_id")){
                    params.add(CollectionUtils.pair("campus_id", campusId));
                }
            }

            String organizationId = AppDescriptor.getAppDescriptor(context).getOrganizationID();
            if(StringUtils.isNotBlank(organizationId)){
                if(params == null){
                    params = CollectionUtils.newList();
                }

                if(!keyExists(params, "organization_id")){
                    params.add(CollectionUtils.pair("organization_id", organizationId));
                }
            }

            // The api_version parameter depends on the organization id, not on the API version
            // itself. For example, a blank organization id adds neither organization_id nor
            // api_version.
            if(StringUtils.isNotBlank(organizationId)){
                if(params == null){
                    params = CollectionUtils.newList();
                }

                if(!keyExists(params, "api_version")){
                    params.add(CollectionUtils.pair("api_version", AppDescriptor.getAppDescriptor(context).getApiVersion()));
                }
            }
        }

        // The retry delay is fixed at 600000 ms, which is ten minutes, for every spec built here.
        return new RequestCallSpec.Builder(endpoint, context, targetHost, version)
                .setExpectedResultClass(expectedResultClass)
                .setResponseHandler(responseHandler)
                .setParams(params)
                .setOperation(method)
                .setCacheResults(cacheCall)
                .setRetryDelay(600000L).build();
    }


    /**
     * The raw url is used as the endpoint with version 1. Because the host is NONE, the
     * AppDescriptor lookup is skipped and no context-derived parameters are attached.
     */
    public static RequestCallSpec getURLCall(Context context, String url) {
        return getRequestCallSpec(TCAttributeResponse.class, new TCAttributeResponseHandler(DetailsTCAttribute
                .getFactory(), TCAttributeGroup.getFactory()), url, null, context, MosaicTargetHost.NONE, "GET", 1, true);
    }

    /**
     * Does a linear scan comparing keys with equals and returns on the first match. It needs a
     * non-null list; getRequestCallSpec creates one before each call.
     */
    public static boolean keyExists(List<CollectionUtils.KeyValuePair<String, String>> params, String key){
        for(CollectionUtils.KeyValuePair<String, String> pair : params){
            if(key.equals(pair.getKey())) return true;
        }

        return false;
    }
}
