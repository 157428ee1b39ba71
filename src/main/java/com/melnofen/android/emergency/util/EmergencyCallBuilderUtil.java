/*
 * Builds the request spec for fetching emergency numbers, returning TCAttributeResponse data
 * through an EmergencyResponseHandler.
 */
package com.melnofen.android.emergency.util;

import android.content.Context;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.emergency.response.EmergencyResponseHandler;
import com.melnofen.android.emergency.uiwrapper.EmergencyDetailsAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

/**
 * Call Builder Util for Emergency-related API calls
 *
 */
public class EmergencyCallBuilderUtil {
    /**
     * Builds the call for the emergency numbers
     */
    public static RequestCallSpec getEmergencyNumbersCall(Context context) {
        // The two factories let the handler create EmergencyDetailsAttribute and TCAttributeGroup
        // objects from the response.
        EmergencyResponseHandler handler = new EmergencyResponseHandler(EmergencyDetailsAttribute.getFactory(),
                TCAttributeGroup.getFactory());

        // The path is given relative to the base URL used by MosaicCallBuilderUtil.
        return MosaicCallBuilderUtil.getRequestCallSpec(TCAttributeResponse.class, handler, "emergency/numbers",
            null, context, Integer.valueOf(1));
    }
}
