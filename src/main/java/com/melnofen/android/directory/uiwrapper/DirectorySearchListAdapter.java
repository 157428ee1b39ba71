/*
 * Adapts AutoSeparatedListAdapter for directory search results by passing every constructor
 * argument straight to the parent and overriding one hook, the header layout id. All list,
 * separator and scrolling handling stays in the parent.
 */
package com.melnofen.android.directory.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.listview.ListItem;
import com.melnofen.android.directory.R;
import com.melnofen.android.mosaic_shared.uiwrapper.AutoSeparatedListAdapter;

import java.lang.reflect.Method;
import java.util.List;

/**
 * List adapter for directory search results, uses a custom header.
 */
public class DirectorySearchListAdapter<E extends ListItem>
extends AutoSeparatedListAdapter<E> {

    /**
     * The parameters mirror the parent's. This class stores none of them, so the parent holds the
     * list items and separator method.
     */
    public DirectorySearchListAdapter(Context context, int mainLayoutResourceId, List<E> listItems,
            int mainItemResouceId, Method getSeparatorMethod, boolean scrollAllowed) {
        super(context, mainLayoutResourceId, listItems, mainItemResouceId, getSeparatorMethod, scrollAllowed);
    }

    @Override
    protected int getHeaderLayoutId() {
        // Returns a fixed resource, so every instance uses the same directory search header
        // layout.
        return R.layout.directory_search_header;
    }
}
