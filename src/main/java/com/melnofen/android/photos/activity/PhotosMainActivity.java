/*
 * Hosts the photos module screens by swapping a category list, a photo grid, search results and a
 * photo detail fragment in one content container, and keeps an action bar drop-down list in step
 * with what is shown. User actions (picking a category or photo, searching, choosing a drop-down
 * entry) replace the content fragment and mostly push a back stack entry. The back stack listener
 * then reads the fragment now on top, copies its category or search fields into the activity's
 * shared state and rebuilds the drop-down through updateNavigation. The drop-down holds an
 * all-photos entry, then a search entry only when a query is set, then the current category name
 * when one is set, so logical indexes and list positions can differ by one. _isPhotoGrid records
 * whether the current category is shown as a grid or a sub-list, and it is saved across
 * recreation.
 */
package com.melnofen.android.photos.activity;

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
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.photos.R;
import com.melnofen.android.photos.fragment.PhotosBaseFragment;
import com.melnofen.android.photos.fragment.PhotosCategoryListFragment;
import com.melnofen.android.photos.fragment.PhotosDetailFragment;
import com.melnofen.android.photos.fragment.PhotosGridFragment;
import com.melnofen.android.photos.fragment.PhotosSearchFragment;
import com.melnofen.android.photos.uiwrapper.PhotosCategoryViewObject;
import com.melnofen.android.photos.uiwrapper.PhotosDetailItem;
import com.melnofen.android.photos.util.PhotosAnalytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 图片模块首页
 * 
 */
public class PhotosMainActivity extends CategoryNavigationActivity implements PhotosBaseFragment.OnPhotoSelectedListener {
    /**
     * Bundle key under which _isPhotoGrid is saved in safeOnSaveInstanceState and read back in
     * safeOnCreate.
     */
    public static String IS_PHOTO_GRID = "is_photo_grid";
    
    /**
     * True when the current category is shown as a PhotosGridFragment, false for a
     * PhotosCategoryListFragment; the current-category drop-down entry uses it to pick which tag
     * prefix to look up, so it must be set whenever a category fragment is shown.
     */
    protected boolean _isPhotoGrid;
    /**
     * Logical navigation indexes, counted as if the search entry were always present: 1 is the
     * search results entry, 2 the current category entry.
     */
    protected static final int RESULTS_FRAGMENT=1;
    protected static final int CURRENT_CATEGORY_FRAGMENT=2;
    
    /**
     * 
     * 跳转初始化
     */
    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);
        // Marks photos as the current module in the shared app descriptor; safeOnDestroy removes
        // the same module ID.
        AppDescriptor.getAppDescriptor(PhotosMainActivity.this).setCurrentModule(InterModuleConstants.PHOTOS.getModuleID());
        SEARCH_STRING = TCR.getString("searchable_hint_photos", R.string.searchable_hint_photos);
        if (savedInstanceState != null)
        {
            // Only a recreated activity has a saved flag; on a fresh start _isPhotoGrid keeps its
            // default of false.
            _isPhotoGrid = savedInstanceState.getBoolean(IS_PHOTO_GRID);
        }        
        boolean isRestoring = savedInstanceState != null;
        // Builds the drop-down from the inherited _navigationIndex; isRestoring tells
        // updateNavigation and its super whether the activity is being recreated.
        updateNavigation(_navigationIndex,isRestoring);
    }
    
    /**
     * 
     * onSaveInstanceState回调
     */
    @Override
    public void safeOnSaveInstanceState(Bundle outState)
    {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(IS_PHOTO_GRID, _isPhotoGrid);
        // The action bar reports a list position, not a logical index; when no search query is
        // set, positions above 1 are raised by one before being saved under NAVIGATION_INDEX.
        int actualIndex = getSupportActionBar().getSelectedNavigationIndex();
        if(actualIndex > (CURRENT_CATEGORY_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)){
            actualIndex++;
        }
        outState.putInt("NAVIGATION_INDEX", actualIndex);
    }
    
    /**
     * 
     * 监听返回事件
     */
    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener()
    {
        // Each back stack change looks at the fragment now in content_fragment and copies its
        // search or category fields into the activity before rebuilding the drop-down, so the bar
        // reflects a popped fragment as well as a pushed one.
        FragmentManager.OnBackStackChangedListener backStackListener =
            new FragmentManager.OnBackStackChangedListener()
            {
                public void onBackStackChanged()
                {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager != null)
                    {
                        // When the entry count falls back to _baseBackStack, the listener hands
                        // over to the activity's own back handling instead of syncing state from a
                        // fragment.
                        if(_baseBackStack == fragmentManager.getBackStackEntryCount()){
                          PhotosMainActivity.this.onBackPressed();
                        }else{
                            // Cleared first so that only the detail branch sets a title; every
                            // other fragment gets plain list navigation.
                            _navigationTitle = null;
                            Fragment f = fragmentManager.findFragmentById(R.id.content_fragment);       
                            if (f instanceof PhotosSearchFragment)
                            {
                                PhotosSearchFragment pf = (PhotosSearchFragment)f;
                                // The restored results fragment's query and display text become
                                // the activity's again, so the drop-down gets a search entry and
                                // logical index 1 lands on it.
                                PhotosMainActivity.this._searchQuery = pf._searchQuery;
                                PhotosMainActivity.this._searchDisplay = pf._searchDisplay;
                                updateNavigation(RESULTS_FRAGMENT, true);
                            }
                            else if (f instanceof PhotosCategoryListFragment)
                            {
                                PhotosCategoryListFragment pf = (PhotosCategoryListFragment)f;
                                _isPhotoGrid = false;
                                PhotosMainActivity.this._categoryId = pf._categoryId;
                                PhotosMainActivity.this._categoryName = pf._categoryName;
                                // A blank category id marks the top-level list, which selects the
                                // all-photos entry; a sub-list for a real category selects the
                                // category entry.
                                if (StringUtils.isBlank(_categoryId))
                                {
                                    updateNavigation(0, true);
                                }
                                else
                                {
                                    updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
                                }
                            }
                            else if (f instanceof PhotosGridFragment)
                            {
                                PhotosGridFragment pf = (PhotosGridFragment)f;
                                // A grid is always a leaf category, so the current-category entry
                                // is selected and later lookups use the grid tag prefix.
                                _isPhotoGrid = true;
                                PhotosMainActivity.this._categoryId = pf._categoryId;
                                PhotosMainActivity.this._categoryName = pf._categoryName;
                                updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
                            }
                            else if (f instanceof PhotosDetailFragment)
                            {
                                PhotosDetailFragment pf = (PhotosDetailFragment)f;
                                List<PhotosDetailItem> items = pf._photoList;
                                // The index is a static field of PhotosDetailFragment, not read
                                // from pf, so it is shared by all detail fragments rather than
                                // held per instance.
                                int currentPhoto = PhotosDetailFragment._currentPhotoIndex;
                                // A null list or an index past the end leaves the title null; with
                                // three items, index 3 fails the check. Navigation is still
                                // updated either way.
                                if (items != null && currentPhoto < items.size())
                                {
                                    _navigationTitle = items.get(currentPhoto).imageTitle;
                                    if (StringUtils.isBlank(_navigationTitle)) 
                                    {
                                        _navigationTitle = getString(TCR.getString("untitled_image", R.string.untitled_image));
                                    }
                                }
                                // -1 is passed for the detail view: it is not above 1, so the
                                // shift in updateNavigation is skipped and the value reaches super
                                // unchanged.
                                updateNavigation(-1, true);
                            }
                        }
                    }
                }
            };
        return backStackListener;
    }
    
    /**
     * 
     * 根据detail进行设置
     * @param title 图片标题
     */
    public void updatePhotoDetailTitle(String title)
    {
        // Only acts when the container currently holds a PhotosDetailFragment; otherwise the title
        // is left as it is and navigation is not rebuilt.
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.content_fragment);

        if (f instanceof PhotosDetailFragment)
        {
            _navigationTitle = title;
            // A blank title falls back to the untitled-image string, matching the back stack
            // listener.
            if (StringUtils.isBlank(_navigationTitle)) _navigationTitle = getString(TCR.getString("untitled_image", R.string.untitled_image));
            updateNavigation(-1, true);
        }
    }
    
    /**
     * 
     * 更新导航列表
     */
    @Override
    public boolean updateNavigation(int currentSeletedFragment,boolean isRestoring)
    {
    	// Super gets the first chance; the list is rebuilt here only when it returns false, and
    	// true is returned in both cases.
    	if (!super.updateNavigation(currentSeletedFragment, isRestoring))
        {                    
            ActionBar actionBar = getSupportActionBar();
            List<String> list = CollectionUtils.newList();
            // Position 0 is always the all-photos entry, whatever else is set.
            list.add(getString(TCR.getString("navigation_allphotos", 
                R.string.navigation_allphotos)));
            if(_searchQuery != null && !StringUtils.isBlank(_searchQuery)){
                // The search entry shows _searchDisplay formatted into the navigation_search
                // string, not the raw query.
                list.add(getResources().getString(TCR.getString("navigation_search", R.string.navigation_search),
                    _searchDisplay));
            }
            // The category entry comes last and exists only when a non-blank category name is set.
            if(_categoryName != null && !StringUtils.isBlank(_categoryName)){
                list.add(_categoryName); 
            }

            // without a search entry, indexes above it shift down by one
            if(currentSeletedFragment > (CURRENT_CATEGORY_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)){
                // Example: with no query and a category set, the list is [all photos, category]
                // and logical index 2 becomes position 1.
                currentSeletedFragment--;
            }
             
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(PhotosMainActivity.this, 
                R.layout.standard_navigation_list_item, list);
            
            // Adapter and callback are replaced on every rebuild; selections come back to this
            // activity through onNavigationItemSelected.
            actionBar.setListNavigationCallbacks(adapter, this);
            actionBar.setSelectedNavigationItem(currentSeletedFragment);
         }
         return true;
    }
    
    /**
     * 
     * 搜索跳转
     */
    @Override
    public void onSearch()
    {
        // A blank query does nothing: no event is tagged and no fragment is shown.
        if (!StringUtils.isBlank(_searchQuery))
        {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("Query", _searchQuery);
            // Each search is reported to two analytics helpers, with the raw query as the
            // parameter.
            MosaicLocalyticsUtil.tagEvent(PhotosMainActivity.this, "CorePhotos Search", parameters);
            PhotosAnalytics.search(MosaicAnalyticsUtil.get(this),_searchQuery);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag includes the query, so a fragment already known under that tag is reused
            // with its original arguments; a new one is built only for a query not seen before.
            String tag = PhotosSearchFragment.class.getName()+_searchQuery;
            PhotosSearchFragment fragment = (PhotosSearchFragment)fragmentManager.findFragmentByTag(tag);
            if(fragment == null){
                Bundle args = new Bundle();
                args.putString("query", _searchQuery);
                args.putString("search_display", _searchDisplay);
                fragment = new PhotosSearchFragment();
                fragment.setArguments(args);    
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.content_fragment, fragment, tag);
            // The back stack entry carries the same tag as the fragment.
            transaction.addToBackStack(tag);
            transaction.commit();
        }          
    }

    /**
     * 
     *选择某张图片后进入的详情页
    */
    @Override
    public void onPhotoSelected(List<PhotosDetailItem> photoList, int startPosition, String upTarget)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle args = new Bundle();
        // The list must implement Serializable, or this cast throws ClassCastException before
        // anything is shown.
        args.putSerializable("PHOTO_LIST", (Serializable)photoList);
        args.putInt("CURRENT_PHOTO", startPosition);

        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            // The entry at count minus one is the most recently added; its ID is passed as
            // UP_TARGET_ID. With an empty stack the key is simply absent.
            FragmentManager.BackStackEntry firstEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);
            args.putInt("UP_TARGET_ID", firstEntry.getId());
        }
        // A detail fragment is always built new rather than looked up by tag.
        PhotosDetailFragment fragment = new PhotosDetailFragment();
        fragment.setArguments(args);
        String tag = PhotosDetailFragment.class.getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.content_fragment, fragment, tag);
        // Unlike the other transactions the entry has no name, but the back stack listener still
        // sees the change and sets the detail title.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 
     * 选择某个分类的回调
     */
    @Override
    public void onCategoryListSelected(Object selectedCategory, String parentId)
    {
        // The cast comes before the null check; a null argument only logs an error and leaves all
        // state unchanged.
        PhotosCategoryViewObject selectedValue = (PhotosCategoryViewObject)selectedCategory;
        if (selectedValue == null) Logger.error("category is null");
        else
        {
            // Stored on the activity before the transaction, so the drop-down can show the
            // category name once navigation is rebuilt.
            _categoryId = selectedValue.getCategoryId();
            _categoryName = selectedValue.getName();
            FragmentManager fm = getSupportFragmentManager();
            Bundle args = new Bundle();
            args.putString("CATEGORY_ID", _categoryId);
            args.putString("CATEGORY_NAME", _categoryName);

            if (fm.getBackStackEntryCount() > 0)
            {
                FragmentManager.BackStackEntry firstEntry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
                args.putInt("UP_TARGET_ID", firstEntry.getId());
            }

            Fragment fragment;
            String tag;
            // Categories with children open another list level, and leaf categories open a grid.
            // Both tags append the category ID, which onNavigationItemSelected rebuilds later to
            // find the same fragment.
            if (selectedValue.hasChildren())
            {
                tag = PhotosCategoryListFragment.class.getName()+_categoryId;
                PhotosCategoryListFragment categoryFragment = (PhotosCategoryListFragment)fm.findFragmentByTag(tag);
                if (categoryFragment == null){
                    categoryFragment = new PhotosCategoryListFragment();
                    categoryFragment.setArguments(args);                    
                }
                // Recorded so the current-category entry looks up a list fragment, not a grid.
                _isPhotoGrid = false;
                fragment = categoryFragment;
            }
            else
            {
                tag = PhotosGridFragment.class.getName()+_categoryId;
                PhotosGridFragment gridFragment = (PhotosGridFragment)fm.findFragmentByTag(tag);
                if (gridFragment == null){
                    gridFragment = new PhotosGridFragment();
                    gridFragment.setArguments(args);   
                }
                _isPhotoGrid = true;
                fragment = gridFragment;
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.replace(R.id.content_fragment, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * 
     * 切换分类
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId)
    {   
    	// Super gets the first chance; when it handles the selection, nothing happens here.
    	if (!super.onNavigationItemSelected(itemPosition, itemId))
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = null;
            String tag = "";
            
            // without a search entry, positions above it map one higher
            if(itemPosition > (RESULTS_FRAGMENT - 1) && StringUtils.isBlank(_searchQuery)){
                // Example: with no query the list is [all photos, category], and position 1
                // becomes 2, the current category.
                itemPosition++;
            }
                    
            switch (itemPosition) {
                // The top-level list uses the bare class name as its tag; a new one gets no
                // arguments, so it has no category ID.
                case ALL_CATEGORIES_FRAGMENT:
                    _isPhotoGrid = false;
                    tag = PhotosCategoryListFragment.class.getName();
                    PhotosCategoryListFragment categoryFragment = (PhotosCategoryListFragment) fm.findFragmentByTag(tag);
                    categoryFragment = (categoryFragment == null) ? new PhotosCategoryListFragment() : categoryFragment;
                    fragment = categoryFragment;
                    transaction.addToBackStack(tag);
                    break;
                case RESULTS_FRAGMENT:
                    // The search entry re-runs onSearch, which makes its own transaction, and
                    // returns before the shared commit below.
                    onSearch();
                    return true;
                case CURRENT_CATEGORY_FRAGMENT:
                    // Only looks up an existing fragment; if none has that tag, fragment stays
                    // null and the check below skips the commit, so the choice changes nothing on
                    // screen.
                    if(_isPhotoGrid){
                        tag = PhotosGridFragment.class.getName()+_categoryId;
                        PhotosGridFragment gridFragment = (PhotosGridFragment)fm.findFragmentByTag(tag);
                        fragment = gridFragment;
                    }else{
                        tag = PhotosCategoryListFragment.class.getName()+_categoryId;
                        PhotosCategoryListFragment cateFragment = (PhotosCategoryListFragment)fm.findFragmentByTag(tag);
                        fragment = cateFragment;
                    }
                    transaction.addToBackStack(tag);
                    break;
                default:
                    // Any other position leaves fragment null and nothing is committed.
                    break;
            }
            
            if (fragment != null && !StringUtils.isBlank(tag))
            {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.replace(R.id.content_fragment, fragment, tag);
                transaction.commit();
            }
        }
        // True is reported even when nothing was shown.
        return true;
    }
    
    /**
     * 
     * onDestroy回调
     */
    @Override
    public void safeOnDestroy()
    {
        super.safeOnDestroy();
        // Undoes the module registration made in safeOnCreate.
        AppDescriptor.getAppDescriptor(PhotosMainActivity.this).removeModule(InterModuleConstants.PHOTOS.getModuleID());
        // Module close is reported to both analytics helpers.
        PhotosAnalytics.closed(MosaicAnalyticsUtil.get(this));
        MosaicLocalyticsUtil.tagEvent(PhotosMainActivity.this, "CorePhotos Closed");
    }

}
