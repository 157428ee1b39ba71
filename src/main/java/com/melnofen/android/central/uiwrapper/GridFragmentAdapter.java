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

    public GridFragmentAdapter(FragmentManager frgmntManager, List<Module> modules, SpringboardActivity act, boolean shortcutRequest) {
        super(frgmntManager);

        // Split the modules into pages of NUM_MODULES_PER_FRAGMENT each
        ArrayList<Module> list = null;
        int m0 = 0;
        for (int m = 0; m < modules.size(); m++) {
            if (m0 >= NUM_MODULES_PER_FRAGMENT) {
                m0 = 0;
            }
            if (m0 == 0) {
                list = new ArrayList<>();
                _apps.add(list);
            }
            list.add(modules.get(m));
            m0++;
        }
        _isShortcutRequest = shortcutRequest;
    }

    @Override
    public Fragment getItem(int position) {
        return SpringboardGridFragment.newInstance(_apps.get(position), _isShortcutRequest);
    }

    @Override
    public int getCount() {
        return _apps.size();
    }
}
