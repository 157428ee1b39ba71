package com.melnofen.android.news.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.fragment.PopulatableListFragment;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;
import com.melnofen.android.news.fragment.NewsArticleListFragment;
import com.melnofen.android.news.fragment.NewsCategoryListFragment;
import com.melnofen.android.news.fragment.NewsLatestFragment;
import com.melnofen.android.news.fragment.NewsSearchFragment;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;
import com.melnofen.android.news.util.NewsAnalytics;

import java.util.HashMap;
import java.util.List;

/**
 * This is the main activity for the News app.
 */
public class NewsMainActivity extends CategoryNavigationActivity implements NewsArticleListFragment.OnArticleSelectedListener
{
	// Fragment ids
	protected static final int LATESTNEWS_FRAGMENT = 1;
	protected static final int RESULTS_FRAGMENT = 2;
	protected static final int CURRENT_CATEGORY_FRAGMENT = 3;
	
	// This keeps track of what kind of list we are currently showing
	protected boolean _isArticleList = false;

	// Whether the navigation drop down is hidden
	private boolean _hideNavigation = false;

    /**
     * The key for saving the isArticleList to the bundle.
     */
    public static final String IS_ARTICLE_LIST = "is_article_list";

	/**
	 * This holds the news categories.
	 */
	public static List<NewsCategoryViewObject> _newsCategories = null;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		
		// Assign the news module to the ModuleDescriptor object for the 
		// current campus
		AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.NEWS.getModuleID());
		
		// Form the hint Search text
		SEARCH_STRING = TCR.getString("searchable_hint_news", R.string.searchable_hint_news);

		// Get whether we are supposed to have a navigation bar
		Module currentModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
		// The "skip_tabs" value must be stored as a Boolean, or this cast throws. A missing key
		// means the navigation drop-down is shown.
		_hideNavigation = (Boolean) (currentModule.containsConfiguration("skip_tabs") ? 
										currentModule.getModuleConfiguration("skip_tabs") : 
										false);
	
		// Check if we have no navigation
		if (_hideNavigation) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(TCR.getString("news_app_name", R.string.news_app_name));
			
			// Only on a fresh start. After a restore, the fragment manager has already brought
			// back the fragment that was showing, so replacing it would lose the user's place.
			if (savedInstanceState == null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				NewsCategoryListFragment newsCategoryListFragment = new NewsCategoryListFragment();				
				transaction.replace(R.id.content_fragment, newsCategoryListFragment, null);
				transaction.commit();
			}
		}
		else {			
			// Get whether we are restoring after a stop or just starting over
			if(savedInstanceState != null) {
				_isArticleList = savedInstanceState.getBoolean(IS_ARTICLE_LIST);	
			}
			else {			
				// "newsPrimaryTabIndex" must be stored as an Integer. Only the value 1 (latest
				// news) changes anything; any other value keeps the starting tab set by the
				// superclass.
				int index = (Integer)(currentModule.containsConfiguration("newsPrimaryTabIndex") ? 
								currentModule.getModuleConfiguration("newsPrimaryTabIndex") : 
								0);
				
				if(index == 1) { // show latest news
					_navigationIndex = LATESTNEWS_FRAGMENT;
				}
			}
			
			// Setup the initial navigation
			boolean isRestore = savedInstanceState != null;
			// On a restore, the index was read back by the superclass, which this class saved
			// shifted to the fragment id in safeOnSaveInstanceState.
			updateNavigation(_navigationIndex, isRestore);
		}
	}

	@Override
	protected boolean handleIntent(Intent intent) {
		boolean handled = false;
		final String action = intent.getAction();
		if(Intent.ACTION_SEARCH.equals(action))  {
			String intentQuery = intent.getStringExtra(SearchManager.QUERY);
			Module currentModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
			// check for news min search length
			int minSearchLength = 3;
			if (currentModule.containsConfiguration("newsMinSearchLength")) {
			    minSearchLength = (Integer) currentModule.getModuleConfiguration("newsMinSearchLength");
			}

			// A blank query skips the toast and falls through to onSearch, which ignores blank
			// queries. The intent counts as handled in every case.
			if(!StringUtils.isBlank(intentQuery) && intentQuery.length() < minSearchLength) {
				String tooShortSearchString = String.format(getString(TCR.getString("search_too_short", R.string.search_too_short)), minSearchLength);
				Toast.makeText(getBaseContext(), tooShortSearchString, Toast.LENGTH_LONG).show();
			} else {
				_searchQuery = intent.getStringExtra(SearchManager.QUERY);
				// Save the search display string
				_searchDisplay = _searchQuery;
				
				// Search for the provided keywords
				onSearch();
			}

			// We have now officially handled the intent
			handled = true;
		} else {
			// handle by main class - news doesn't add any functionality
			handled = super.handleIntent(intent);
		}
		
		return handled;
	}
	
	@Override
	public void safeOnSaveInstanceState(Bundle savedInstanceState) {
		super.safeOnSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(IS_ARTICLE_LIST, _isArticleList);
		int navigationIndex = getSupportActionBar().getSelectedNavigationIndex();
		// The drop-down position differs from the fragment id when there is no search tab. Tabs
		// are 0 all news, 1 latest, then search if a query exists, then the category. With no
		// query the category sits at position 2 but has id 3, so 1 is added back before saving.
		if (navigationIndex > LATESTNEWS_FRAGMENT && StringUtils.isBlank(_searchQuery)) {
		    navigationIndex += 1;
		}

		// fixing navigationIndex so we maintain the correct index for when we re-create the activity
		savedInstanceState.putInt("NAVIGATION_INDEX", navigationIndex);
	}
	
	
	@Override
	protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
		
		return new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = getSupportFragmentManager(); 
				
				if (fm != null) {
					// Check if we are supposed to go to the prev menu/category
					if(_baseBackStack == fm.getBackStackEntryCount()) {
						onBackPressed();
					}			
					else {					
						// Brings the drop-down and the stored query or category in line with
						// whatever fragment is now on top. This keeps the tabs correct after a
						// pop.
						PopulatableListFragment currentFragment = (PopulatableListFragment) fm.findFragmentById(R.id.content_fragment);
						if(currentFragment instanceof NewsLatestFragment) {
							updateNavigation(LATESTNEWS_FRAGMENT, true);
						}
						else if(currentFragment instanceof NewsSearchFragment) {
							_searchQuery = ((NewsSearchFragment)currentFragment)._searchQuery;	
							_searchDisplay = ((NewsSearchFragment)currentFragment)._searchDisplay;
							updateNavigation(RESULTS_FRAGMENT, true);					
						}
						else if(currentFragment instanceof NewsCategoryListFragment) {
							_categoryId = ((NewsCategoryListFragment)currentFragment)._categoryId;
							_categoryName = ((NewsCategoryListFragment)currentFragment)._categoryName;
							_isArticleList = false;
							
							if(StringUtils.isBlank(_categoryId)) {							
								updateNavigation(0, true);
							}
							else {
								updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
							}
						}
						else if(currentFragment instanceof NewsArticleListFragment) {
							_categoryId = ((NewsArticleListFragment)currentFragment)._categoryId;
							_categoryName = ((NewsArticleListFragment)currentFragment)._categoryName;
							_isArticleList = true;
							
							updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
						}						
					}
				}
			}
		};
	}

	@Override
	public boolean updateNavigation(int navigationIndex, boolean setForTabView) {
		// With navigation hidden there is no drop-down to build, so the call is reported as
		// handled.
		if (_hideNavigation) {
			return true;
		}
		
		boolean isHandled = super.updateNavigation(navigationIndex, setForTabView);
		
		if (!isHandled) {
			ActionBar actionBar = getSupportActionBar();					
			//Instantiate the tabNames list and add the names of the static tabs
			List<String> tabNames = CollectionUtils.newList();
			tabNames.add(getString(TCR.getString("navigation_allnews", R.string.navigation_allnews)));
			tabNames.add(getString(TCR.getString("navigation_latestnews", R.string.navigation_latestnews)));
			
			if(_searchQuery != null && !StringUtils.isBlank(_searchQuery)) {
				tabNames.add(getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay));
			}
			
			if(_categoryName != null && !StringUtils.isBlank(_categoryName)) {
				tabNames.add(_categoryName);
			}

			// Without a search tab the category tab moves one position up
			if (navigationIndex > LATESTNEWS_FRAGMENT && StringUtils.isBlank(_searchQuery)) {
			    navigationIndex -= 1;
			}

			// Add the tabs and select the previous tab
			ArrayAdapter<String> list = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item, tabNames);
			actionBar.setListNavigationCallbacks(list, this);
			actionBar.setSelectedNavigationItem(navigationIndex);
		}
		
		return true;
	}
	
	@Override
	public void onSearch()
	{
		// Check that we actually have a search query
		if(!StringUtils.isBlank(_searchQuery)) {
			// Perform the search
			FragmentManager fragmentManager = getSupportFragmentManager();		
			// The query is part of the tag, so each distinct search gets its own back stack entry.
			// Repeating a query reuses the fragment still held under that tag instead of building
			// a new one.
			String searchTag = NewsSearchFragment.class.getName() + _searchQuery;	
			NewsSearchFragment newsSearchFragment = (NewsSearchFragment) fragmentManager.findFragmentByTag(searchTag);
			
			if(newsSearchFragment == null) {
				Bundle searchParams = new Bundle();
				searchParams.putString("query", _searchQuery);
				searchParams.putString("search_display", _searchDisplay);
				newsSearchFragment = new NewsSearchFragment();
			    newsSearchFragment.setArguments(searchParams);			
			}
			
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 
											android.R.anim.fade_in, android.R.anim.fade_out);
			transaction.replace(R.id.content_fragment, newsSearchFragment, searchTag);
			transaction.addToBackStack(searchTag);
			transaction.commit();
		}
	}
	
	/**
	 * Called when an article is selected. Opens the article's URL.
	 *
	 * @param newsArticle the news article selected
	 */
	@Override
	public void onArticleSelected(NewsArticle newsArticle) {
		if(newsArticle == null) {
			Logger.error("news article is null");
			return;
		}
		
		final String URIString = newsArticle.getNewsArticleURL();

		// Do analytics
		NewsAnalytics.didSelectNews(MosaicAnalyticsUtil.get(this), newsArticle.id);
		//Do localytic
		HashMap<String,String> attributes = new HashMap<String,String>();
		attributes.put("id", newsArticle.id);
		attributes.put("URL", URIString);
		MosaicLocalyticsUtil.tagEvent(this, "CoreNews Did Select News",attributes);

		// Check if the string is not null nor empty
		if(StringUtils.isNotBlank(URIString)) {
			MosaicFireOffIntentUtil.openWebUrl(this, URIString);
		}
		else {
            Toast.makeText(this, getString(TCR.getString("no_url", R.string.no_url)), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Called when a category is selected. Shows either the sub-category list or the
	 * article list of the selected category.
	 */
	@Override
	public void onCategoryListSelected(Object selectedCategory, String parentId)
	{	
		NewsCategoryViewObject newsCategory = (NewsCategoryViewObject) selectedCategory;
		if(newsCategory == null) {
			Logger.error("news category is null");
			return;
		}
		
		_categoryId = newsCategory.getCategoryId();
		_categoryName = newsCategory.getName();
		
		// Set up the new category fragment and pass it the parent ID
		FragmentManager fragmentManager = getSupportFragmentManager();
		PopulatableListFragment newFragment = null;
		String fragmentTag = null;
		
		Bundle articleArgs = new Bundle();
		articleArgs.putString("CATEGORY_ID", _categoryId);
		articleArgs.putString("CATEGORY_NAME", _categoryName);
		
		// Records the id of the back stack entry that is on top before this fragment is pushed,
		// and passes it to the new fragment.
		if(fragmentManager.getBackStackEntryCount() > 0) {
			int topBackStackId = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getId();
			articleArgs.putInt("UP_TARGET_ID", topBackStackId);
		}
		
		// Check if the selected category has children
		if(CollectionUtils.isNotEmpty(newsCategory.getChildren())) {
			// Create the fragment
			fragmentTag = NewsCategoryListFragment.class.getName() + _categoryId;
			newFragment = (NewsCategoryListFragment) fragmentManager.findFragmentByTag(fragmentTag);
			if(newFragment == null) {
				newFragment = new NewsCategoryListFragment();
			    newFragment.setArguments(articleArgs);			
			}
			
			// We are doing a list of categories			
			_isArticleList = false;
		}
		else {
			// Create the fragment
			fragmentTag = NewsArticleListFragment.class.getName() + _categoryId;
			newFragment = (NewsArticleListFragment) fragmentManager.findFragmentByTag(fragmentTag);
			if(newFragment == null) {
				newFragment = new NewsArticleListFragment();
			    newFragment.setArguments(articleArgs);			
			}
			
			// We are doing a list of articles
			_isArticleList = true;			
		}
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 
										android.R.anim.fade_in, android.R.anim.fade_out);
		transaction.replace(R.id.content_fragment, newFragment, fragmentTag);
		transaction.addToBackStack(fragmentTag);
		transaction.commit();
		
		// Do analytics
		NewsAnalytics.didSelectCategory(MosaicAnalyticsUtil.get(this), newsCategory.getName(), newsCategory.getCategoryId());
		//Do localytic
		HashMap<String,String> attributes = new HashMap<String,String>();
		attributes.put("id",newsCategory.getCategoryId());
		attributes.put("name",newsCategory.getName());
		MosaicLocalyticsUtil.tagEvent(this, "CoreNews Selected Category", attributes);
	}
	
	/**
	 * Gets called after a navigation item in the drop down is clicked and shows
	 * the fragment belonging to that item.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{		
		boolean isHandled = super.onNavigationItemSelected(itemPosition, itemId);

		if (!isHandled) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			String fragmentTag = "";
			CategoryListFragment fragment = null;
			// For the search case this transaction is never committed, because onSearch builds and
			// commits its own.
			FragmentTransaction transaction = fragmentManager.beginTransaction();

			// Without a search tab the category tab sits one position higher
			if (itemPosition > LATESTNEWS_FRAGMENT && StringUtils.isBlank(_searchQuery)) {
			    itemPosition += 1;
			}

			switch(itemPosition) {
				// Tags must start with the fragment class name so we don't remove other fragments on pop
				case ALL_CATEGORIES_FRAGMENT:
					_isArticleList = false; // This must be false since we are pulling categories not articles
					fragmentTag = NewsCategoryListFragment.class.getName();
					fragment = (NewsCategoryListFragment) fragmentManager.findFragmentByTag(fragmentTag);
					if(fragment == null) {
						fragment = new NewsCategoryListFragment();
					}
					
					transaction.addToBackStack(fragmentTag);
				    break;
				case LATESTNEWS_FRAGMENT:
					// _isArticleList doesn't matter
					fragmentTag = NewsLatestFragment.class.getName();
					fragment = (NewsLatestFragment) fragmentManager.findFragmentByTag(fragmentTag);
					if(fragment == null) {
						fragment = new NewsLatestFragment();
					}
					
					transaction.addToBackStack(fragmentTag);
				    break;
				case RESULTS_FRAGMENT:					
					onSearch();					
					return true;
				// No new fragment is created here. If nothing is held under the category tag,
				// nothing is committed and only the selection changes.
				case CURRENT_CATEGORY_FRAGMENT:
					if(_isArticleList == true) {
						fragmentTag = NewsArticleListFragment.class.getName() + _categoryId;
						fragment = (NewsArticleListFragment) fragmentManager.findFragmentByTag(fragmentTag);
					}
					else {
						fragmentTag = NewsCategoryListFragment.class.getName() + _categoryId;
						fragment = (NewsCategoryListFragment) fragmentManager.findFragmentByTag(fragmentTag);
					}			
					
					transaction.addToBackStack(fragmentTag);
					break;
			}
			
			// A case that found no fragment, or a position matching no case, leaves the content as
			// it is.
			if(fragment != null && !StringUtils.isBlank(fragmentTag)) {
				transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, 
												android.R.anim.fade_in, android.R.anim.fade_out);
				transaction.replace(R.id.content_fragment, fragment, fragmentTag);
				transaction.commit();
			}
		}
		
		return true;
	}

	@Override
	public void safeOnDestroy()
	{
		// The categories are static and would outlive this activity, so they are cleared here
		// along with queued requests and the news module.
		super.safeOnDestroy();
		
		// Clear the categories on destroy
		_newsCategories = null;
		
		//Clear the HTTP queue
		MosaicDataRequestor.getInstance().clearRequests();

		//Remove the module
		AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.NEWS.getModuleID());
		
		// Do analytics
		NewsAnalytics.closed(MosaicAnalyticsUtil.get(this));
		//Do localytic
		MosaicLocalyticsUtil.tagEvent(this, "CoreNews Closed");
	}
}
