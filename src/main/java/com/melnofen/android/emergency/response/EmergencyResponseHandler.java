package com.melnofen.android.emergency.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;

/**
 * Handler to create a new TCAttributeResponse from the emergency number call, with the inclusion
 * of the hash value
 *
 */
public class EmergencyResponseHandler extends TCAttributeResponseHandler {
    private String _hashValue;

    public EmergencyResponseHandler(BeanFactory attributeFactory, BeanFactory attributeGroupFactory) {
        super(attributeFactory, attributeGroupFactory);
    }

    @Override
    public void doEndTag(String tag, String uri, String tagContent) {
        // The base TCAttributeResponseHandler handles everything else, except the hash value,
        // which is unique to this response handler
        if("hash".equals(tag)) {
            _hashValue = tagContent;
        } else {
            super.doEndTag(tag, uri, tagContent);
        }
    }

    @Override
    public Object getResult() {
        TCAttributeResponse response = new TCAttributeResponse(_attributeGroups);
        response.setHashVal(_hashValue);
        return response;
    }
}
