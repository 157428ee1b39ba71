/*
 * Builds the RequestCallSpec objects for the maps and places server calls. Each method packs its
 * query parameters as name/value pairs and passes them to MosaicCallBuilderUtil.getRequestCallSpec
 * together with the endpoint path and, where one is used, the response class and parser handler.
 * Callers such as RetrieveMapDataTask read the spec's handler, target URI, host and version and
 * send the request themselves. The tile, building-list and place-list calls pass the portal host,
 * "GET", 3 and false explicitly, while the building-detail, linking and place-detail calls use a
 * shorter overload that takes only the context and 3 after the parameters.
 */
package com.melnofen.android.maps.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.maps.data.BuildingLinkingHandler;
import com.melnofen.android.maps.data.BuildingListHandler;
import com.melnofen.android.maps.data.PlaceCategoryListHandler;
import com.melnofen.android.maps.data.PlaceOverviewListHandler;
import com.melnofen.android.maps.response.BuildingLinkingResponse;
import com.melnofen.android.maps.response.BuildingListResponse;
import com.melnofen.android.maps.response.PlaceCategoryListResponse;
import com.melnofen.android.maps.response.PlaceOverviewListResponse;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicTargetHost;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsTCAttribute;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

public class MapsCallBuilderUtil
{
    // Get map tile
    public static RequestCallSpec getMapTileCall(Context context, String mapId, String scale, String tileId)
    {
        // Parameters are sent in this order: map, scale, then the tile id under the name "number".
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("map", mapId),
                                             CollectionUtils.pair("scale", scale),
                                             CollectionUtils.pair("number", tileId)
                                             );
        
        // No response class or handler is given, so this spec carries no parser for the reply.
        return MosaicCallBuilderUtil.getRequestCallSpec(null, null, "maps/tile", params, context, MosaicTargetHost.PORTAL, "GET", 3, false);
    }
    
    // Get building list
    public static RequestCallSpec getBuildingListCall(Context context, String mapId)
    {
        // Unlike the other calls, the map parameter is optional here: when StringUtils.isBlank
        // reports mapId blank, the request goes out with an empty parameter list.
        List params = CollectionUtils.newList();

        if(!StringUtils.isBlank(mapId))
            params.add(CollectionUtils.pair("map", mapId));
        
        return MosaicCallBuilderUtil.getRequestCallSpec(BuildingListResponse.class, new BuildingListHandler(), "maps/buildingslist", params,
                                                            context, MosaicTargetHost.PORTAL, "GET", 3, false);
    }
    
    // Get building detail
    public static RequestCallSpec getBuildingDetailCall(Context context, String mapId, String buildingId)
    {
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("id", buildingId),
                                             CollectionUtils.pair("map", mapId)
                                             );
        
        // Building and place detail build the same TCAttributeResponseHandler from the
        // DetailsTCAttribute and TCAttributeGroup factories; they differ only in path and in which
        // id is sent.
        return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class,
                                                        new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory()),
                                                        "maps/building", params, context, 3);
    }
    
    // Get building linking
    public static RequestCallSpec getBuildingLinkingCall(Context context, String mapId, String buildingInfo)
    {
        // The free-form building text is sent as the "q" parameter alongside the map.
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("q", buildingInfo),
                                             CollectionUtils.pair("map", mapId)
                                             );
        
        return MosaicCallBuilderUtil.getRequestCallSpec(BuildingLinkingResponse.class, new BuildingLinkingHandler(), "maps/buildings", params,
                                                            context, 3);
    }
    
    // Get place categories
    public static RequestCallSpec getPlaceCategoryListCall(Context context, String mapId)
    {
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("map", mapId)
                                             );
        
        // The parsed PlaceCategoryListResponse is what RetrieveMapDataTask casts the reply to, so
        // the class and handler passed here must match that cast.
        return MosaicCallBuilderUtil.getRequestCallSpec(PlaceCategoryListResponse.class, new PlaceCategoryListHandler(), "places/categories", params,
                                                        context, MosaicTargetHost.PORTAL, "GET", 3, false);
    }
    
    // Get place list
    public static RequestCallSpec getPlaceListCall(Context context, String mapId, String categoryId)
    {
        // RetrieveMapDataTask calls this once for each category it receives, so one category id is
        // sent per request.
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("category", categoryId),
                                             CollectionUtils.pair("map", mapId)
                                             );
        
        return MosaicCallBuilderUtil.getRequestCallSpec(PlaceOverviewListResponse.class, new PlaceOverviewListHandler(), "places/places", params,
                                                        context, MosaicTargetHost.PORTAL, "GET", 3, false);
    }
    
    // Get place detail
    public static RequestCallSpec getPlaceDetailCall(Context context, String mapId, String placeId)
    {
        List params = CollectionUtils.listOf(
                                             CollectionUtils.pair("id", placeId),
                                             CollectionUtils.pair("map", mapId)
                                             );
        
        return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class,
                                                        new TCAttributeResponseHandler(DetailsTCAttribute.getFactory(), TCAttributeGroup.getFactory()),
                                                        "places/detail", params, context, 3);
    }
}
