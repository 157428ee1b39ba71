/*
 * Splits a list into sections keyed by the string that a reflected no-argument method returns for
 * each item, then rebuilds the list in section order. Groups keep the order in which their key is
 * first met, optionally reversed, and items keep their relative order inside a group. Items on
 * which the call throws are dropped with a warning.
 */
package com.melnofen.android.mosaic_shared.uiwrapper;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Separated list adapter that builds its sections from the value returned by a grouping method.
 *
 * @param <E>
 */
public class AutoSeparatedListAdapter<E extends ListItem> extends SeparatedListAdapter<E> {
	
	public AutoSeparatedListAdapter(Context context, int listLayout, List<E> list, int textViewResId, Method separateBy, boolean reverseSort) {
		super(context, listLayout, list, textViewResId);
		autoDetectGroups(separateBy, reverseSort);
	}
	
	private void autoDetectGroups(Method separateBy, boolean reverseGroupsOrder) {
		List<String> groups = CollectionUtils.newList();	// keeps groups in order of first appearance
		Map<String, List<E>> map = CollectionUtils.newMap();
		List<E> returnList = CollectionUtils.newList();
		
		for(E item : _list) {
			try {
				String group = (String)separateBy.invoke(item);
				List<E> itemList = map.get(group);
				if(itemList == null) {
					map.put(group, CollectionUtils.listOf(item));
					groups.add(group);
				} else {
					itemList.add(item);
				}
			} catch (Exception e) {
				Logger.warn("Unable to call grouping method on <" + item + ">  Omitting");
			}
		}
		if(reverseGroupsOrder && groups.size() > 1) {
			Collections.reverse(groups);
		}
		for(String group: groups) {
			List<E> itemList = map.get(group);
			addSection(group, new ArrayAdapter<E>(_context, _listLayout, itemList));
			returnList.addAll(itemList);
		}
		// Replaces the list with the grouped order so that positions match the sections. For
		// example, A(x), B(y), C(x) becomes A, C, B, or B, A, C when reversed.
		_list = returnList;
	}
}
