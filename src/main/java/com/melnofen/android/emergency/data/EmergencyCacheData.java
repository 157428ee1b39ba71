/*
 * Converts emergency attribute groups to and from the JSON kept in the cache. An instance wraps
 * the group list in its _groups field so Gson can serialize it whole. getGroupsFromJSON parses
 * that JSON back through this same class, then rebuilds each group, because the attribute entries
 * come back from Gson as LinkedTreeMap rather than as attribute objects.
 */
package com.melnofen.android.emergency.data;

import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.emergency.uiwrapper.EmergencyDetailsAttribute;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to send data back to the cache for storage for the emergency information
 *
 */
public class EmergencyCacheData {
    /**
     * The field name is the JSON key both written and read back, so renaming it stops previously
     * cached JSON from loading.
     */
    List<TCAttributeGroup> _groups;

    public EmergencyCacheData(List<TCAttributeGroup> groups) {
        _groups = groups;
    }

    private List<TCAttributeGroup> getGroups() {
        return _groups;
    }

    /**
     * Returns a TCAttributeGroup list from the incoming JSON. The parsed attributes come back as maps,
     * so they are converted into attribute objects here
     * @param jsonText The JSON text to parse
     * @return A list of TCAttributeGroup
     */
    public static List<TCAttributeGroup> getGroupsFromJSON(String jsonText) {
        List<TCAttributeGroup> response = CollectionUtils.newList();

        EmergencyCacheData cacheData = (new Gson()).fromJson(jsonText, EmergencyCacheData.class);
        List<TCAttributeGroup> groups = cacheData.getGroups();

        for(TCAttributeGroup group: groups) {
            // Only the group name is copied; attributes are rebuilt one by one below.
            TCAttributeGroup newGroup = new TCAttributeGroup();
            newGroup.setName(group.getName());
            for(Object attrObj: group.getAttributes()) {
                // Entries that are not LinkedTreeMap are dropped without an error.
                if(attrObj instanceof LinkedTreeMap) {
                    LinkedTreeMap attributeMap = (LinkedTreeMap)attrObj;

                    // A missing text key leaves an empty string rather than null.
                    String label = "";
                    if(attributeMap.containsKey("_label")) {
                        label = (String)attributeMap.get("_label");
                    }

                    String value = "";
                    if(attributeMap.containsKey("_value")) {
                        value = (String)attributeMap.get("_value");
                    }

                    String url = "";
                    if(attributeMap.containsKey("_url")) {
                        url = (String)attributeMap.get("_url");
                    }

                    // Gson reads untyped JSON numbers as Double, hence this cast and the later int
                    // truncation; for example "_type": 2 arrives as 2.0 and is passed as 2. A
                    // missing key gives -1.
                    double type = -1;
                    if(attributeMap.containsKey("_type")) {
                        type = (Double)attributeMap.get("_type");
                    }

                    double linkType = -1;
                    if(attributeMap.containsKey("_linkType")) {
                        linkType = (Double)attributeMap.get("_linkType");
                    }

                    // Children keep their raw parsed form, and stay null when the key is absent.
                    ArrayList children = null;
                    if(attributeMap.containsKey("_children")) {
                        children = (ArrayList)attributeMap.get("_children");
                    }

                    EmergencyDetailsAttribute attribute = new EmergencyDetailsAttribute();
                    attribute.setAll(label, value, url, (int)type, (int)linkType, children);

                    newGroup.addAttribute(attribute);
                }
            }

            // A group is added even if every attribute was dropped, so the output has one group
            // per parsed group, in the same order.
            response.add(newGroup);
        }

        return response;
    }
}
