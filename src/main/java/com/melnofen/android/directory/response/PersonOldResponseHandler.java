package com.melnofen.android.directory.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

/**
 * Parses the people of a directory search or linking response, whose details are plain TCAttributes of the person
 * (no TCAttributeGroups): they make one group.
 */
public class PersonOldResponseHandler extends PersonResponseHandler {

    public PersonOldResponseHandler(BeanFactory personFactory, BeanFactory attributeFactory) {
        super(personFactory, attributeFactory, TCAttributeGroup.getFactory());
    }
}
