/*
 * Splits a flat module list into consecutive pages of twelve and serves each page to a pager as a
 * grid fragment. The constructor builds every page up front; getCount reports how many pages
 * exist, and getItem builds a fresh fragment from the page at that index, passing along the
 * shortcut flag.
 */
package com.melnofen.android.central.uiwrapper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melnofen.android.central.activity.SpringboardActivity;
import com.melnofen.android.central.activity.SpringboardGridFragment;
import com.melnofen.android.mosaic_shared.data.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Data adapter for the GridFragment
 */
public class GridFragmentAdapter extends FragmentStatePagerAdapter {

    public static final int NUM_MODULES_PER_FRAGMENT = 12;
    private ArrayList<ArrayList<Module>> _apps = new ArrayList<>();
    private boolean _isShortcutRequest = false;

    public GridFragmentAdapter(FragmentManager fragmentManager, List<Module> modules, SpringboardActivity act, boolean shortcutRequest) {
        super(fragmentManager);

        // Split the modules into pages of NUM_MODULES_PER_FRAGMENT each
        ArrayList<Module> page = null;
        int countOnPage = 0;
        for (int moduleIndex = 0; moduleIndex < modules.size(); moduleIndex++) {
            // The counter wraps to zero once a page is full, which makes the next check open a new
            // page. For example, 25 modules give pages of 12, 12 and 1. An empty list gives no
            // pages, so getCount returns 0.
            if (countOnPage >= NUM_MODULES_PER_FRAGMENT) {
                countOnPage = 0;
            }
            if (countOnPage == 0) {
                page = new ArrayList<>();
                _apps.add(page);
            }
            page.add(modules.get(moduleIndex));
            countOnPage++;
        }
        _isShortcutRequest = shortcutRequest;
    }

    @Override
    public Fragment getItem(int position) {
        // position must be below getCount.
        return SpringboardGridFragment.newInstance(_apps.get(position), _isShortcutRequest);
    }

    @Override
    public int getCount() {
        return _apps.size();
    }
}
