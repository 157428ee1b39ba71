/*
 * Switches the content area among the category tree, one category's videos and search results, and
 * keeps the action bar's list navigation in step with whatever is shown. Every switch goes through
 * replace, which adds a back stack entry; the back stack listener then copies the shown fragment's
 * query or category into the activity's fields and rebuilds the navigation. The navigation works
 * with logical indexes (ALL_CATEGORIES_FRAGMENT, RESULTS_FRAGMENT, CURRENT_CATEGORY_FRAGMENT), but
 * the search entry exists only while a query is set, so updateNavigation and
 * onNavigationItemSelected shift between indexes and list positions by one. The module is marked
 * current on create and removed on destroy.
 */
package com.melnofen.android.videos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.activity.MosaicVideoPlayerActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.response.SchoolConfigInformation;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.videos.R;
import com.melnofen.android.videos.fragment.VideosCategoryListFragment;
import com.melnofen.android.videos.fragment.VideosListFragment;
import com.melnofen.android.videos.fragment.VideosSearchFragment;
import com.melnofen.android.videos.uiwrapper.VideosCategoryViewObject;
import com.melnofen.android.videos.uiwrapper.VideosDetailViewObject;

import java.util.List;

/**
 * Videos module main screen: the category tree, a category's videos and the video search, with action bar list
 * navigation (all videos / search results / current category). A tapped video plays in MosaicVideoPlayerActivity,
 * or is handed to a view intent when the module sets launch_youtube.
 */
public class VideosMainActivity extends CategoryNavigationActivity implements VideosListFragment.OnVideoSelectedListener {
    /**
     * Bundle key under which _isVideoList is kept across a restart.
     */
    public static String IS_VIDEO_LIST = "is_video_list";

    /**
     * True when the current category entry shows a VideosListFragment (a category without
     * children), false for a VideosCategoryListFragment; onNavigationItemSelected builds the
     * category tag from it, so it has to match the fragment last shown for that category.
     */
    protected boolean _isVideoList;
    /**
     * Logical navigation indexes, not list positions: with no search entry,
     * CURRENT_CATEGORY_FRAGMENT sits at list position 1.
     */
    protected static final int RESULTS_FRAGMENT = 1;
    protected static final int CURRENT_CATEGORY_FRAGMENT = 2;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        // Marks the videos module as current; safeOnDestroy removes it again.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.VIDEOS.getModuleID());
        SEARCH_STRING = TCR.getString("searchable_hint_videos", R.string.searchable_hint_videos);
        if (savedInstanceState != null) {
            _isVideoList = savedInstanceState.getBoolean(IS_VIDEO_LIST);
        }
        boolean isRestoring = savedInstanceState != null;
        // a search handed in with the intent has already been started (handleIntent): show it, not all categories
        boolean searching = !isRestoring && !StringUtils.isBlank(_searchQuery);
        // Example: a fresh start with a query handed in selects RESULTS_FRAGMENT with isRestoring
        // true; a fresh start without one uses _navigationIndex with isRestoring false.
        updateNavigation(searching ? RESULTS_FRAGMENT : _navigationIndex, isRestoring || searching);
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_VIDEO_LIST, _isVideoList);
        // The selected list position is adjusted by the no-search shift before it is saved under
        // NAVIGATION_INDEX.
        int actualIndex = getSupportActionBar().getSelectedNavigationIndex();
        if (actualIndex > (CURRENT_CATEGORY_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)) {
            actualIndex++;
        }
        outState.putInt(NAVIGATION_INDEX, actualIndex);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // When the stack is down to _baseBackStack entries, the change is handled as a
                // back press through onBackPressed instead of syncing the navigation.
                if (_baseBackStack == fragmentManager.getBackStackEntryCount()) {
                    VideosMainActivity.this.onBackPressed();
                    return;
                }
                // Otherwise the shown fragment's query or category is copied into the activity's
                // fields, so the rebuilt navigation names what is on screen.
                Fragment f = fragmentManager.findFragmentById(R.id.content_fragment);
                if (f instanceof VideosSearchFragment) {
                    VideosSearchFragment sf = (VideosSearchFragment) f;
                    _searchQuery = sf._searchQuery;
                    _searchDisplay = sf._searchDisplay;
                    updateNavigation(RESULTS_FRAGMENT, true);
                } else if (f instanceof VideosListFragment) {
                    VideosListFragment lf = (VideosListFragment) f;
                    _isVideoList = true;
                    _categoryId = lf._categoryId;
                    _categoryName = lf._categoryName;
                    updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
                } else if (f instanceof VideosCategoryListFragment) {
                    VideosCategoryListFragment cf = (VideosCategoryListFragment) f;
                    _isVideoList = false;
                    _categoryId = cf._categoryId;
                    _categoryName = cf._categoryName;
                    // A category list without an id is the root tree, which maps to the
                    // all-categories entry.
                    updateNavigation(StringUtils.isBlank(_categoryId) ? ALL_CATEGORIES_FRAGMENT : CURRENT_CATEGORY_FRAGMENT, true);
                }
            }
        };
    }

    @Override
    public boolean updateNavigation(int currentSelectedFragment, boolean isRestoring) {
        // The list is rebuilt here only when the superclass has not handled the update; the result
        // is true either way.
        if (!super.updateNavigation(currentSelectedFragment, isRestoring)) {
            ActionBar actionBar = getSupportActionBar();
            // Entries in order: all videos, then the search entry only when a query is set, then
            // the category only when it has a name.
            List<String> list = CollectionUtils.newList();
            list.add(getString(TCR.getString("navigation_allvideos", R.string.navigation_allvideos)));
            if (!StringUtils.isBlank(_searchQuery)) {
                list.add(getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay));
            }
            if (!StringUtils.isBlank(_categoryName)) {
                list.add(_categoryName);
            }
            // without a search entry, indexes above it shift down by one
            if (currentSelectedFragment > (CURRENT_CATEGORY_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)) {
                // Example: no query and category "Lectures" give the list [all videos, Lectures],
                // and index 2 becomes position 1.
                currentSelectedFragment--;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item, list);
            // This activity is registered as the listener, so selections arrive in
            // onNavigationItemSelected.
            actionBar.setListNavigationCallbacks(adapter, this);
            actionBar.setSelectedNavigationItem(currentSelectedFragment);
        }
        return true;
    }

    @Override
    public void onSearch() {
        // With a blank query nothing is shown.
        if (!StringUtils.isBlank(_searchQuery)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag includes the query, so each query keeps its own fragment and a search still
            // held by the fragment manager is reused rather than rebuilt.
            String tag = VideosSearchFragment.class.getName() + _searchQuery;
            VideosSearchFragment fragment = (VideosSearchFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                Bundle args = new Bundle();
                args.putString(SEARCH_QUERY, _searchQuery);
                args.putString(SEARCH_DISPLAY, _searchDisplay);
                fragment = new VideosSearchFragment();
                fragment.setArguments(args);
            }
            replace(fragment, tag);
        }
    }

    @Override
    public void onCategoryListSelected(Object selectedCategory, String parentId) {
        VideosCategoryViewObject selectedValue = (VideosCategoryViewObject) selectedCategory;
        // A null selection is logged and ignored.
        if (selectedValue == null) {
            Logger.error("category is null");
            return;
        }
        _categoryId = selectedValue.getCategoryId();
        _categoryName = selectedValue.getName();
        // Both fragment kinds read the same CATEGORY_ID and CATEGORY_NAME arguments.
        Bundle args = new Bundle();
        args.putString(VideosListFragment.CATEGORY_ID, _categoryId);
        args.putString(VideosListFragment.CATEGORY_NAME, _categoryName);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment;
        String tag;
        // A category with children opens the next level of the tree, a leaf opens its videos; the
        // tag holds the category id so that revisiting reuses the existing fragment.
        if (selectedValue.hasChildren()) {
            tag = VideosCategoryListFragment.class.getName() + _categoryId;
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new VideosCategoryListFragment();
                fragment.setArguments(args);
            }
            _isVideoList = false;
        } else {
            tag = VideosListFragment.class.getName() + _categoryId;
            fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = new VideosListFragment();
                fragment.setArguments(args);
            }
            _isVideoList = true;
        }
        replace(fragment, tag);
    }

    @Override
    public void onVideoSelected(VideosDetailViewObject videoDetail) {
        Module module = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.VIDEOS.getModuleID());
        // launch_youtube counts only when the module has that setting and it is true.
        boolean launchYoutube = module.containsConfiguration(SchoolConfigInformation.LAUNCH_YOUTUBE)
                && (Boolean) module.getModuleConfiguration(SchoolConfigInformation.LAUNCH_YOUTUBE);
        if (launchYoutube) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoDetail.getContentURL())));
        } else {
            // The 3GP URL plays when it is not blank; otherwise the content URL does.
            String uri = StringUtils.isNotBlank(videoDetail.getThreeGPURL()) ? videoDetail.getThreeGPURL() : videoDetail.getContentURL();
            MosaicVideoPlayerActivity.startVideoPlayer(this, uri, videoDetail.getTitle(), MosaicVideoPlayerActivity.REQUEST_PLAY_VIDEO);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (!super.onNavigationItemSelected(itemPosition, itemId)) {
            FragmentManager fm = getSupportFragmentManager();
            // without a search entry, positions above it map one higher
            if (itemPosition >= (CURRENT_CATEGORY_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)) {
                // Example: with no query, the category entry at position 1 becomes index 2,
                // CURRENT_CATEGORY_FRAGMENT.
                itemPosition++;
            }
            switch (itemPosition) {
                case ALL_CATEGORIES_FRAGMENT:
                    // The root tree is tagged with the class name alone, without a category id.
                    String tag = VideosCategoryListFragment.class.getName();
                    Fragment fragment = fm.findFragmentByTag(tag);
                    _isVideoList = false;
                    replace(fragment == null ? new VideosCategoryListFragment() : fragment, tag);
                    break;
                case RESULTS_FRAGMENT:
                    onSearch();
                    break;
                case CURRENT_CATEGORY_FRAGMENT:
                    // The tag is rebuilt from _isVideoList and _categoryId; when no fragment has
                    // it, the selection leaves the screen unchanged.
                    String categoryTag = (_isVideoList ? VideosListFragment.class.getName() : VideosCategoryListFragment.class.getName()) + _categoryId;
                    Fragment categoryFragment = fm.findFragmentByTag(categoryTag);
                    if (categoryFragment != null) {
                        replace(categoryFragment, categoryTag);
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void replace(Fragment fragment, String tag) {
        if (fragment == getSupportFragmentManager().findFragmentById(R.id.content_fragment)) {
            return; // already shown: the navigation list re-selects the current entry when it is rebuilt
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fade in and out for entering, leaving and both pop directions.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.content_fragment, fragment, tag);
        // Each switch is a back stack entry, so back returns to the previous screen and fires the
        // back stack listener.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // Undoes the setCurrentModule call made in safeOnCreate.
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.VIDEOS.getModuleID());
    }
}
