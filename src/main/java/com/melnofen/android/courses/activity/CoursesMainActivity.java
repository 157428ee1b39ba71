/*
 * Runs the courses browsing screen: an action-bar drop-down switches between the root category
 * list, favorites, recent courses, the current search results and the currently opened category,
 * each shown as a fragment in the content_fragment container. Category picks, searches and
 * drop-down picks replace that container and push a back-stack entry named after a tag built from
 * the fragment class name plus a category id or query, so an existing fragment is reused by tag. A
 * back-stack listener reads the top fragment after each change and rebuilds the drop-down with
 * updateNavigation, keeping _categoryId, _categoryName, _searchQuery and _isCourseList in step.
 * Drop-down positions differ from the logical indices 0 to 4 because the search item is hidden
 * when no query exists, so the three places that convert between them must stay alike.
 */
package com.melnofen.android.courses.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.fragment.CoursesCategoryListFragment;
import com.melnofen.android.courses.fragment.CoursesCourseListFragment;
import com.melnofen.android.courses.fragment.CoursesFavoritesFragment;
import com.melnofen.android.courses.fragment.CoursesRecentFragment;
import com.melnofen.android.courses.fragment.CoursesSearchFragment;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesUtil;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;
import java.util.List;

public class CoursesMainActivity extends CategoryNavigationActivity implements CoursesCourseListFragment.OnCourseSelectedListener
{
	/**
	 * Bundle key under which _isCourseList survives recreation; read back in safeOnCreate.
	 */
	public final static String IS_COURSE_LIST = "is_course_list";
	/**
	 * Logical navigation indices, independent of drop-down position; index 0 is the root category
	 * list and has no constant. CURRENT_CATEGORY_FRAGMENT sits at position 3 whenever no search
	 * item is shown.
	 */
	public final static int FAVORITE_FRAGMENT = 1;
	public final static int RECENT_FRAGMENT = 2;
	public final static int RESULTS_FRAGMENT = 3;
	public final static int CURRENT_CATEGORY_FRAGMENT = 4;
	/**
	 * True when the current-category item points to a course list rather than a subcategory list;
	 * it chooses which tag prefix that item looks up.
	 */
	protected boolean _isCourseList = false;
	/**
	 * Set from the module's search_disabled configuration, defaulting to false; when true, search
	 * intents are ignored and the menu callbacks skip the superclass.
	 */
	protected boolean _searchDisabled = false;

	@Override
	public void safeOnCreate(final Bundle savedInstanceState){

		super.safeOnCreate(savedInstanceState);
	
		// Marks courses as the current module; safeOnDestroy removes the module again.
		AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.COURSES.getModuleID());
        
        Module coursesModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.COURSES.getModuleID());
        _searchDisabled =  coursesModule.containsConfiguration("search_disabled") ? (boolean)coursesModule.getModuleConfiguration("search_disabled") : false;
        
        SEARCH_STRING = TCR.getString("searchable_hint_courses", R.string.searchable_hint_courses);
        
		// Only the course-list flag is restored here; the drop-down is then built for the
		// inherited _navigationIndex, passing whether a saved state existed.
		if(null != savedInstanceState) {
            _isCourseList = savedInstanceState.getBoolean(IS_COURSE_LIST);
		}
		
        boolean restore = null != savedInstanceState;
        updateNavigation(_navigationIndex, restore);

	}
	@Override
	public void safeOnSaveInstanceState(final Bundle outState){
		
		super.safeOnSaveInstanceState(outState);
		
        outState.putBoolean(IS_COURSE_LIST, _isCourseList);
        
        ActionBar bar = getSupportActionBar();
        int navIndex = bar.getSelectedNavigationIndex();
        // Converts the selected drop-down position back to a logical index: with no query the
        // search item is missing, so position 3 (the category item) is stored as 4; with a query,
        // positions and indices match.
        navIndex = ((navIndex > RECENT_FRAGMENT) && StringUtils.isEmpty(_searchQuery)) ? navIndex + 1 : navIndex;
        outState.putInt("NAVIGATION_INDEX", navIndex);
	}
	
	@Override
	protected boolean handleIntent(Intent intent)
	{
        // Search intents are handled only when search is enabled; the query must be empty or at
        // least the configured coursesMinSearchLength long, default 3.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	
        	if(!_searchDisabled){
        	
		        String query = intent.getStringExtra(SearchManager.QUERY);
		        
		        Module coursesModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.COURSES.getModuleID());
        		int minLength = coursesModule.containsConfiguration("coursesMinSearchLength") ? (int)coursesModule.getModuleConfiguration("coursesMinSearchLength") :
        			3;
		        // Example with the default of 3: "ab" has length 2 and raises the too-short toast,
		        // while "abc" runs the search. An empty query passes, but onSearch then shows
		        // nothing.
		        if(StringUtils.isEmpty(query) || query.length() >= minLength){
		            _searchQuery = intent.getStringExtra(SearchManager.QUERY);
		            _searchDisplay = _searchQuery;
		            onSearch();
		        }else{
		        	// The localized message is a format string that receives the minimum length.
		        	final String msg = String.format(getString(TCR.getString("search_too_short",R.string.search_too_short)), minLength);

					Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		        }
        	}
        }else if (!super.handleIntent(intent)) {
        	// Any other intent the superclass does not handle opens the search UI, unless search
        	// is disabled.
        	if(!_searchDisabled)
        		onSearchRequested();
        }
        
        // Every intent is reported as handled, including ignored searches and too-short queries.
        return true;
	}
	
	@Override
	protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
		return new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = CoursesMainActivity.this.getSupportFragmentManager();
				if (fm != null) {
					// When the stack has shrunk back to _baseBackStack, the activity's own back
					// handling runs instead of syncing the drop-down.
					if(_baseBackStack == fm.getBackStackEntryCount()) {
						// back at original fragment
						CoursesMainActivity.this.onBackPressed();
					} else {
						// Reset title
						CoursesMainActivity.this._navigationTitle = null;
	
						// The fragment now in the container decides the drop-down selection and
						// which shared fields are refreshed; fragments of other types only clear
						// the title and refresh the menu.
						Fragment top = fm.findFragmentById(R.id.content_fragment);
						if (top instanceof CoursesSearchFragment) {
							_searchQuery = ((CoursesSearchFragment) top).getSearchQuery();
							_searchDisplay = ((CoursesSearchFragment) top).getSearchDisplay();
							updateNavigation(RESULTS_FRAGMENT, true);
						} else if (top instanceof CoursesCategoryListFragment) {
							_categoryId = ((CoursesCategoryListFragment) top)._categoryId;
							_categoryName = ((CoursesCategoryListFragment) top)._categoryName;
							_isCourseList = false;
							// A category list without an id is the root list, so it selects item 0
							// rather than the current-category item.
							if(StringUtils.isEmpty(_categoryId))
								updateNavigation(0, true);
							else
								updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
						} else if (top instanceof CoursesCourseListFragment) {
							_categoryId = ((CoursesCourseListFragment) top)._categoryId;
							_categoryName = ((CoursesCourseListFragment) top)._categoryName;
							_isCourseList = true;
							updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
						} else if (top instanceof CoursesFavoritesFragment) {
							updateNavigation(FAVORITE_FRAGMENT, true);
						} else if (top instanceof CoursesRecentFragment) {
							updateNavigation(RECENT_FRAGMENT, true);
						}
	
						// Rebuilds the options menu to match the newly shown fragment.
						supportInvalidateOptionsMenu();
					}
				}
			}
		};
	}
	
	@Override
	public boolean updateNavigation(int idx, boolean restore){

		// The list is built only when the superclass did not handle the call; the method returns
		// true either way.
		if(!super.updateNavigation(idx, restore)){

			ActionBar actionBar = getSupportActionBar();
	        
	    	// these are standard
			List<String> navigationList = CollectionUtils.newList();
			
			// The first three items are fixed at positions 0 to 2; the search item, then the
			// category name, follow only when non-empty, so the list has 3 to 5 entries.
			navigationList.add(getString(TCR.getString("navigation_courses", R.string.navigation_courses)));
			navigationList.add(getString(TCR.getString("navigation_favorites", R.string.navigation_favorites)));
			navigationList.add(getString(TCR.getString("navigation_recent", R.string.navigation_recent)));
	        
			// add Search strings if needed
	        if(_searchQuery != null && !StringUtils.isEmpty(_searchQuery))
	    		navigationList.add(getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay));

	        // add category name if needed
	        if(_categoryName != null && !StringUtils.isEmpty(_categoryName))
	        	navigationList.add(_categoryName);
	        
	        // hide search navigation item
	        int navIndex = ((idx > RECENT_FRAGMENT) && StringUtils.isEmpty(_searchQuery)) ? idx - 1 : idx;
	        
	        // setup navigation / action bar
	        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item, navigationList);
	        actionBar.setListNavigationCallbacks(listAdapter, this);
	        // idx is logical; with no query, idx 4 becomes position 3 because the search item was
	        // not added.
	        actionBar.setSelectedNavigationItem(navIndex);
		}

		return true;
	}
	
	@Override
	public void onSearch() {

		// Does nothing when the query is empty.
		if(!StringUtils.isEmpty(_searchQuery)) {
			
			FragmentManager fm = getSupportFragmentManager();
			// The tag includes the query, so repeating the same search reuses the fragment found
			// under that tag; a reused fragment keeps its original arguments.
			String fragName =  CoursesSearchFragment.class.getName() + _searchQuery;
			
			CoursesSearchFragment frag = (CoursesSearchFragment) fm.findFragmentByTag(fragName);
			if (frag == null) {
	            Bundle fragArgs = new Bundle();
				fragArgs.putString("query", _searchQuery);
				fragArgs.putString("search_display", _searchDisplay);
				frag = new CoursesSearchFragment();
				frag.setArguments(fragArgs);
			}
			
			HashMap<String, String> tagValues = new HashMap<String, String>();

			tagValues.put("Query", _searchQuery);

	        // Each search is sent to both analytics helpers before the fragment swap.
	        MosaicLocalyticsUtil.tagEvent(this, "Courses Search", tagValues);
	        CoursesAnalytics.search(MosaicAnalyticsUtil.get(this),_searchQuery);
	        
			// swap results into the place of the current content fragment
	        FragmentTransaction transaction = fm.beginTransaction();
	        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        
	        transaction.replace(R.id.content_fragment, frag, fragName);
 	        // The entry is named after the tag so back returns to the previous content, and the
 	        // listener then reads the query from whichever search fragment is on top.
 	        transaction.addToBackStack(fragName);
	        transaction.commit();
		}
	}


	@Override
	public void onCourseSelected(CoursesCourse cou)
	{
		// A null course is only logged; no screen opens.
		if(cou == null)
		{
    		Logger.debug("course is null");
		}
		else
		{
			
			final Intent i = new Intent(this, CoursesDetailsActivity.class);
			final Bundle args = new Bundle();
	        
	        args.putString("COURSE_ID", cou.getCourseId());
	        args.putString("COURSE_NAME", cou.getName());
	        // The title is composed by CoursesUtil from parent id, number and display name; these
	        // three extras are what the detail activity receives.
	        args.putString("COURSE_TITLE", CoursesUtil.getCourseDisplayName(this, cou.getParentId(), cou.getNumber(), cou.getDisplayName()));
	        i.putExtras(args);

	        CoursesAnalytics.getDetailForCourse(MosaicAnalyticsUtil.get(this),"", "", "",cou.getParentId());
	        
	        HashMap<String, String> tagValues = new HashMap<String, String>();
	        // An empty parent id or number is left out of the event attributes rather than sent
	        // empty.
	        if(!StringUtils.isEmpty(cou.getParentId()))
	        	tagValues.put("Parent", cou.getParentId());
	        if(!StringUtils.isEmpty(cou.getNumber()))
	        	tagValues.put("Course", cou.getNumber());
	        MosaicLocalyticsUtil.tagEvent(this, "Courses Get Detail For Course", tagValues);

	        startActivity(i);
		}
	}
	
	@Override
	public void onCategoryListSelected(Object selectedCategory, String parentId)
	{
		if(selectedCategory == null)
			Logger.debug("cat is null");
		else
		{
			FragmentManager fm = getSupportFragmentManager();
			boolean hasBackStack = fm.getBackStackEntryCount() > 0;

			// The selection must be a TCCategory; any other non-null type fails this cast.
			TCCategory category = (TCCategory) selectedCategory;

			_categoryId = category.getCategoryId();
			_categoryName = category.getDisplayName();
			// Falls back to the plain name when no display name is set, so the drop-down and
			// fragment still get a label.
			if(StringUtils.isEmpty(_categoryName)) _categoryName = category.getName();

			// Set up fragment arguments
			Bundle bundle = new Bundle();
			bundle.putString("CATEGORY_ID", _categoryId);
			bundle.putString("CATEGORY_NAME", _categoryName);
			if(hasBackStack) {
				// The id of the top back-stack entry is passed as UP_TARGET_ID; the first pick
				// from an empty stack passes none.
				int id = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId();
				bundle.putInt("UP_TARGET_ID", id);
			}

			Fragment frag = null;
			String fragName = null;
			// Categories with children open another category list; those tagged as having none
			// open the course list, and _isCourseList records which one so the current-category
			// item can find it again.
			if(!category.hasEmptyChildrenTag()) {
				fragName = CoursesCategoryListFragment.class.getName() + _categoryId;
				
				// Lookup by tag reuses the fragment already created for this id; arguments are set
				// only on a new fragment.
				frag = (CoursesCategoryListFragment) fm.findFragmentByTag(fragName);
				if (frag == null) {
					frag = new CoursesCategoryListFragment();
					frag.setArguments(bundle);
				}

				_isCourseList = false;
			} else {
				fragName = CoursesCourseListFragment.class.getName() + _categoryId;

				frag = (CoursesCourseListFragment) fm.findFragmentByTag(fragName);
				if (frag == null) {
					frag = new CoursesCourseListFragment();
					frag.setArguments(bundle);
				}

				_isCourseList = true;
			}
			
	        FragmentTransaction transaction = fm.beginTransaction();
	        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
	        
	        transaction.replace(R.id.content_fragment, frag, fragName);
 	        transaction.addToBackStack(fragName);
	        transaction.commit();
			
	        // analytics
	        CoursesAnalytics.chosecategory(MosaicAnalyticsUtil.get(this), category.getCategoryId());
	        HashMap<String, String> tagValues = new HashMap<String, String>();
	        // The event attribute uses the category's display name as given, without the fallback
	        // applied above.
	        tagValues.put("Category", category.getDisplayName());
	        MosaicLocalyticsUtil.tagEvent(this, "Courses chose category", tagValues);
		}
	}
	
	@Override
	public boolean onNavigationItemSelected(final int itemPosition, final long itemId){

		// Handles the pick only when the superclass did not; the method returns true either way.
		if(!super.onNavigationItemSelected(itemPosition, itemId)) {

			FragmentManager fm = getSupportFragmentManager();
			// One transaction is begun for every case, but it is committed only when both a
			// fragment and a tag were found.
			FragmentTransaction transaction = fm.beginTransaction();
			
			MosaicDataListFragment frag = null;
			String fragName = "";
			
			// Due to the fact that the search navigation is hidden if the search has been dismissed, the rest of the navigation
			// items must be +1 if after search index.
			int navIndex = ((itemPosition > RECENT_FRAGMENT) && StringUtils.isEmpty(_searchQuery)) ? itemPosition + 1 : itemPosition;
			// Example: with no query, picking position 3 (the category name) gives navIndex 4;
			// with a query, position 3 is the search item and stays 3.
			switch(navIndex){
			case 0:
				_isCourseList = false;
				// The root list's tag has no id suffix, unlike subcategory lists tagged with class
				// name plus id; a new root list gets no arguments.
				fragName = CoursesCategoryListFragment.class.getName();
				
				CoursesCategoryListFragment catFrag = (CoursesCategoryListFragment) fm.findFragmentByTag(fragName);
				frag = catFrag != null ? catFrag : new CoursesCategoryListFragment();
				transaction.addToBackStack(fragName);
				break;
				
			case 1:
				fragName = CoursesFavoritesFragment.class.getName();
				
				CoursesFavoritesFragment favFrag = (CoursesFavoritesFragment) fm.findFragmentByTag(fragName);
				frag = favFrag != null ? favFrag : new CoursesFavoritesFragment();
				transaction.addToBackStack(fragName);
				break;
			
			case 2:
				fragName = CoursesRecentFragment.class.getName();
				
				CoursesRecentFragment recFrag = (CoursesRecentFragment) fm.findFragmentByTag(fragName);
				frag = recFrag != null ? recFrag : new CoursesRecentFragment();
				transaction.addToBackStack(fragName);
				break;
				
			
			case 3: // Search results item: show the current search again.
				// Returns before the commit below, leaving the begun transaction unused; onSearch
				// runs its own transaction.
				onSearch();
				return true;
			case 4:
				// The current category is only looked up, never created: if no fragment exists
				// under the tag, nothing is replaced.
				if(_isCourseList) {
					fragName = CoursesCourseListFragment.class.getName() + _categoryId;
					frag = (CoursesCourseListFragment) fm.findFragmentByTag(fragName);
				} else {
					fragName = CoursesCategoryListFragment.class.getName() + _categoryId;
					frag = (CoursesCategoryListFragment) fm.findFragmentByTag(fragName);
				}
				transaction.addToBackStack(fragName);
				break;
			}

			// replace fragment
			if (frag != null && !StringUtils.isEmpty(fragName)) {
				transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		        transaction.replace(R.id.content_fragment, frag, fragName);
		        transaction.commit();
			}
		}

		return true;
	}
	
    @Override
    public boolean safeOnCreateOptionsMenu(Menu menu) 
 	{
        // With search disabled the superclass menu is not built at all, and the method still
        // returns true.
        return !_searchDisabled ? super.safeOnCreateOptionsMenu(menu) : true;
    }
    @Override
    public boolean safeOnOptionsItemSelected(MenuItem item) 
    {
    	// Likewise, with search disabled every item is reported handled without reaching the
    	// superclass.
    	return !_searchDisabled ?  super.safeOnOptionsItemSelected(item) : true;
    }
    
    @Override
    public void safeOnDestroy(){
        super.safeOnDestroy();
        
        // Removes the courses module from the shared AppDescriptor after the superclass teardown.
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.COURSES.getModuleID());        
    }
}
