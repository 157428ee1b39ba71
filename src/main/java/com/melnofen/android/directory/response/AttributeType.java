package com.melnofen.android.directory.response;

import com.melnofen.android.mosaic_shared.data.TCAttribute;

/**
 * The kinds of person details that can go into a contact, from the link type of the detail attribute.
 */
public enum AttributeType {
    PHONE, EMAIL, ADDRESS;

    /**
     * The type for a TCAttribute link type, or null when the detail is none of these.
     */
    public static AttributeType forLinkType(int linkType) {
        switch (linkType) {
        case TCAttribute.PHONE:
            return PHONE;
        case TCAttribute.EMAIL:
            return EMAIL;
        case TCAttribute.ADDRESS:
            return ADDRESS;
        default:
            return null;
        }
    }
}
