/*
 * Hosts the Directory module's screens in one content slot, R.id.content_fragment, switching
 * between favorites, recent, search results, linking results and person details through an
 * action-bar spinner and the fragment back stack. A search intent is checked against a minimum
 * query length, then onSearch shows a search fragment tagged by its query; choosing a person
 * pushes a details fragment, whose menu actions start the new-contact or contact-pick flows that
 * report back through safeOnActivityResult. The fields _searchQuery, _searchDisplay and _person
 * carry state between these steps. Spinner positions shift by one when there is no query, so
 * positions are converted to and from the fragment constants on save, on navigation and on
 * selection.
 */
package com.melnofen.android.directory.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.data.RetrieveDirectoryListTask;
import com.melnofen.android.directory.fragment.DirectoryDetailsFragment;
import com.melnofen.android.directory.fragment.DirectoryFavoritesFragment;
import com.melnofen.android.directory.fragment.DirectoryLinkingFragment;
import com.melnofen.android.directory.fragment.DirectoryRecentFragment;
import com.melnofen.android.directory.fragment.DirectorySearchFragment;
import com.melnofen.android.directory.service.DirectoryManagerImpl;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.activity.SpinnerNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;
import java.util.List;

/**
 * The main activity for the Directory app
 *
 *
 */
public class DirectoryMainActivity extends SpinnerNavigationActivity implements DirectoryDetailsFragment.OnEditContactMenuItem, DirectorySearchFragment.OnPersonSelectedListener {

	/**
	 * Logical screen indices used by updateNavigation and onNavigationItemSelected; a spinner
	 * position above RECENT_FRAGMENT is shifted by one when _searchQuery is blank.
	 */
	public final static int FAVORITE_FRAGMENT = 0;
	public final static int RECENT_FRAGMENT = 1;
    public final static int RESULTS_FRAGMENT = 2;

    /**
     * Read only on a fresh start; on a recreated activity it keeps its default false and no
     * preload task is started.
     */
    private boolean _loadAndFilter;
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		// Marks Directory as the current module; safeOnDestroy removes it again.
		AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.DIRECTORY.getModuleID());

		//Preload the directory list
		if (savedInstanceState == null) {
			// Preloading only when there is no saved state keeps a rotation from starting a second
			// list fetch.
			_loadAndFilter = DirectoryUtil.hasLoadAndFilterFlag(this);
			if (_loadAndFilter) {
				new RetrieveDirectoryListTask(this).execute();
			}
		} else {
			// Restores the person saved in safeOnSaveInstanceState so a contact result that
			// arrives after recreation still has a person; setContext gives the restored object
			// this activity as its context.
			_person = (PersonViewObject) savedInstanceState.getSerializable("person");
			if (_person != null) {
				_person.setContext(this);
			}
		}

        // Sets the inherited search hint text for the Directory module.
        SEARCH_STRING = TCR.getString("searchable_hint_directory", R.string.searchable_hint_directory);

		// On recreation setIndex is true so the spinner reselects the stored navigation index.
		updateNavigation(_navigationIndex, savedInstanceState != null);
	}

	@Override
	protected boolean handleIntent(Intent intent) {
		// This literal is the standard Intent.ACTION_SEARCH value sent by the search UI.
		if ("android.intent.action.SEARCH".equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);

			Module moduleInfo = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.DIRECTORY.getModuleID());
			int minSearchLength;
			// Falls back to 3 characters unless the module configuration supplies
			// directoryMinSearchLength; the cast needs that value to be an Integer.
			if(moduleInfo.containsConfiguration("directoryMinSearchLength")) {
				minSearchLength = (Integer) moduleInfo.getModuleConfiguration("directoryMinSearchLength");
			} else {
				minSearchLength = 3;
			}

			// Example with the minimum 3: "ab" shows the too-short toast formatted with 3 and runs
			// no search, while "abc" runs one; a blank query skips the toast and reaches onSearch,
			// which ignores it.
			if(!StringUtils.isBlank(query) && (query.length() < minSearchLength))
			{
				String startLabel = getString(TCR.getString("search_too_short", R.string.search_too_short));
				String toastLabel = String.format(startLabel, minSearchLength);
				Toast.makeText(getBaseContext(), toastLabel, Toast.LENGTH_LONG).show();
			}else {
				_searchQuery = intent.getStringExtra(SearchManager.QUERY);
				_searchDisplay = _searchQuery;

				onSearch();
			}
		} else if ("action_linking".equals(intent.getAction())) {
			// Linking intents carry separate display text under "search_display" instead of
			// reusing the query.
			_searchQuery = intent.getStringExtra(SearchManager.QUERY);
			_searchDisplay = intent.getStringExtra("search_display");

			onLinking();
		} else {
			// Other intents go to the parent first; if it does not handle them the search UI is
			// opened, and this method reports true in every case.
			if (!super.handleIntent(intent))
				onSearchRequested();
		}
		return true;
	}


	@Override
	public void safeOnSaveInstanceState(Bundle outState) {
		super.safeOnSaveInstanceState(outState);
		int navigationIndex = getSupportActionBar().getSelectedNavigationIndex();
		// Converts the spinner position back to a logical index. Example: with a blank query,
		// position 2 is stored as 3, and updateNavigation subtracts one to restore position 2.
		navigationIndex = navigationIndex > RECENT_FRAGMENT && StringUtils.isBlank(_searchQuery) ? navigationIndex + 1 : navigationIndex;
		outState.putInt("NAVIGATION_INDEX", navigationIndex);
		// May store null when no contact action has run yet.
		outState.putSerializable("person", _person);
	}

	@Override
	protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
		return new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null) {

					// When the back stack drops to its base count, we are back to the base of this activity
					if (_baseBackStack == fm.getBackStackEntryCount())
						onBackPressed();
					else {
						// Cleared by default; only the details branch below sets a title.
						_navigationTitle = null;
						Fragment currentFragment = fm.findFragmentById(R.id.content_fragment);

						if (currentFragment instanceof DirectorySearchFragment) {
							// Taking the query from the shown fragment keeps the spinner's results
							// entry in step with the search being returned to.
							_searchQuery = ((DirectorySearchFragment) currentFragment)._searchQuery;
							updateNavigation(RESULTS_FRAGMENT, true);
						} else if (currentFragment instanceof DirectoryFavoritesFragment) {
							updateNavigation(FAVORITE_FRAGMENT, true);
						} else if (currentFragment instanceof DirectoryRecentFragment) {
							updateNavigation(RECENT_FRAGMENT, true);
						} else if (currentFragment instanceof DirectoryDetailsFragment) {
							_navigationTitle = ((DirectoryDetailsFragment) currentFragment)._fullName;
							// Details has no spinner entry, so -1 is passed and the person's full
							// name becomes the navigation title.
							updateNavigation(-1, true);
						}
						// Rebuilds the options menu for the fragment now shown.
						supportInvalidateOptionsMenu();
					}
				}
			}
		};
	}

	@Override
	public boolean updateNavigation(int navigationIndex, boolean setIndex) {

		// The spinner is rebuilt here only when the parent's updateNavigation returns false.
		if (!super.updateNavigation(navigationIndex, setIndex)) {
			ActionBar actionBar = getSupportActionBar();

			List<String> items = CollectionUtils.newList();
			items.add(getString(TCR.getString("navigation_favorites", R.string.navigation_favorites)));
			items.add(getString(TCR.getString("navigation_recent", R.string.navigation_recent)));
			// The results entry exists only for a non-blank query and its label is formatted with
			// _searchDisplay, not the raw query.
			if (_searchQuery != null && !StringUtils.isBlank(_searchQuery))
				items.add(getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay));

			// Without a search query the results entry is missing, so later entries move up by one
			navigationIndex = navigationIndex > RECENT_FRAGMENT && StringUtils.isBlank(_searchQuery) ? navigationIndex - 1 : navigationIndex;

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item, items);
			// This activity is the listener, so spinner picks arrive in onNavigationItemSelected.
			actionBar.setListNavigationCallbacks(spinnerAdapter, this);
			actionBar.setSelectedNavigationItem(navigationIndex);
		}
		return true;
	}

	/**
	 * Shows linking results for _searchQuery and does nothing when it is blank; the query-based
	 * tag lets an existing fragment for the same query be reused instead of rebuilt.
	 */
	public void onLinking() {
		if (!StringUtils.isBlank(_searchQuery)) {
			FragmentManager fm = getSupportFragmentManager();

			// Example: query "smith" gives the tag of the fragment class name followed by "smith",
			// so each distinct query has its own fragment and back stack entry.
			String tag = DirectoryLinkingFragment.class.getName() + _searchQuery;
			Fragment details = (DirectoryLinkingFragment) fm.findFragmentByTag(tag);
			if (details == null) {
				Bundle args = new Bundle();
				args.putString("query", _searchQuery);
				args.putString("search_display", _searchDisplay);
				args.putInt("UP_TARGET_ID", -1);

				details = new DirectoryLinkingFragment();
				details.setArguments(args);
			}
			FragmentTransaction transaction = fm
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
			transaction.replace(R.id.content_fragment, details, tag);
			// The back stack entry is named by the tag; the back stack listener later maps the
			// shown fragment to a spinner index.
			transaction.addToBackStack(tag);
			transaction.commit();

            // Linking is reported under the same simple-search events as onSearch, to both
            // analytics services.
            DirectoryAnalytics.simpleSearch(MosaicAnalyticsUtil.get(this), _searchQuery);

            HashMap<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Directory Simple Search", dimensions);


		}
	}
	
    @Override
    public void onSearch() {
        // Same flow as onLinking but with DirectorySearchFragment; a blank query leaves the screen
        // unchanged and logs nothing.
        if (!StringUtils.isBlank(_searchQuery)) {
			FragmentManager fm = getSupportFragmentManager();

			String tag = DirectorySearchFragment.class.getName() + _searchQuery;
			Fragment details = (DirectorySearchFragment) fm.findFragmentByTag(tag);
			if (details == null) {
				Bundle args = new Bundle();
				args.putString("query", _searchQuery);
				args.putString("search_display", _searchDisplay);
				args.putInt("UP_TARGET_ID", -1);

				details = new DirectorySearchFragment();
				details.setArguments(args);
			}
			FragmentTransaction transaction = fm
					.beginTransaction();
			transaction.setCustomAnimations(android.R.anim.fade_in,
					android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
			transaction.replace(R.id.content_fragment, details, tag);
			transaction.addToBackStack(tag);
			transaction.commit();

            DirectoryAnalytics.simpleSearch(MosaicAnalyticsUtil.get(this), _searchQuery);

            HashMap<String, String> dimensions = new HashMap<String, String>();
            dimensions.put("Query", _searchQuery);
            MosaicLocalyticsUtil.tagEvent(this, "Directory Simple Search", dimensions);

        }
    }
    
    @Override
    public void onPersonSelected(PersonViewObject person) {
        FragmentManager fm = getSupportFragmentManager();

        // Tagging by uid means reopening the same person reuses the existing details fragment.
        String tag = DirectoryDetailsFragment.class.getName() + person.getUid();
        Fragment details = (DirectoryDetailsFragment) fm.findFragmentByTag(tag);
        if (details == null) {
            Bundle args = new Bundle();
            args.putString("uid", person.getUid());
            args.putString("name", person.getFullName());
            args.putString("first_name", person.getFirstName());
            args.putString("last_name", person.getLastName());
            args.putString("picture_url", person.getPictureURL());
            // Points UP_TARGET_ID at the top back stack entry so up returns to the screen that
            // opened the details; with an empty stack the argument is absent.
            if (fm.getBackStackEntryCount() > 0) {
                args.putInt("UP_TARGET_ID", fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId());
            }

            details = new DirectoryDetailsFragment();
            details.setArguments(args);
        }
        FragmentTransaction transaction = fm
                .beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        transaction.replace(R.id.content_fragment, details, tag);
        transaction.addToBackStack(tag);

        transaction.commit();

        DirectoryAnalytics.personDetail(MosaicAnalyticsUtil.get(this), person.getFullName());

        HashMap<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("Person", person.getFullName());
        MosaicLocalyticsUtil.tagEvent(this, "Directory Person Detail", dimensions);
    }
    
    /**
     * Request codes that let safeOnActivityResult tell the existing-contact pick from the
     * new-contact flow.
     */
    private final static int ADD_EXISTING_CONTACT = 8084;
    private final static int ADD_NEW_CONTACT = 40;
    private PersonViewObject _person;
    
	@Override
	public void safeOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		Logger.debug("requestCode <" + requestCode +">");
		// Only a successful pick is handled; the chosen contact URI and _person are merged and the
		// toast reports whether contact data was updated.
		if (ADD_EXISTING_CONTACT == requestCode && resultCode == Activity.RESULT_OK) {
			Uri contactData = data.getData();
			Logger.debug("Chose contact <" + contactData + ">");
            DirectoryManagerImpl impl = new DirectoryManagerImpl(getContentResolver());
			boolean updatedContacts = impl.addToExistingContact(_person, contactData);
            Toast.makeText(this, updatedContacts ? TCR.getString("add_existing_contact_success", R.string.add_existing_contact_success) :
                TCR.getString("add_existing_contact_nodata", R.string.add_existing_contact_nodata), Toast.LENGTH_LONG).show();
		}
		
		// A successful new-contact result is logged with _person's name, so _person must have been
		// set before the flow started.
		if (ADD_NEW_CONTACT == requestCode && resultCode == Activity.RESULT_OK) {
            DirectoryAnalytics.makeNewContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
        }
	}

	/**
	 * Starts the new-contact flow for _person with ADD_NEW_CONTACT so its result is routed to
	 * safeOnActivityResult.
	 */
	public void addNewContact()
	{
		Logger.debug("Adding new contact");
		DirectoryManagerImpl impl = new DirectoryManagerImpl(getContentResolver());
		impl.addNewContact(this, _person, ADD_NEW_CONTACT);
	}
	
    /**
     * Opens the system contact picker limited to contacts; the result returns with
     * ADD_EXISTING_CONTACT.
     */
    private void kickoffContactSelector() {
    	DirectoryAnalytics.addToExistingContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
    	Logger.debug("Adding to existing contact");
    	Intent contact = new Intent(Intent.ACTION_PICK);
        contact.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(contact, ADD_EXISTING_CONTACT);
    }

    @Override
	public void onEditContactMenuItem(PersonViewObject person, int menuItemId) {
        HashMap<String, String> dimensions = new HashMap<String, String>();
    	// Each action stores the person before starting its flow because the later result callback
    	// reads _person; other menu ids do nothing.
    	switch(menuItemId)
    	{
    		case DirectoryDetailsFragment.ACTION_ADD_TO_EXISTING_CONTACT: {
                _person = person;
                dimensions.put("Person", _person.getFullName());
                MosaicLocalyticsUtil.tagEvent(this, "Directory Add To Existing Contact", dimensions);
                DirectoryAnalytics.addToExistingContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
				kickoffContactSelector();
				break;
			}
    		case DirectoryDetailsFragment.ACTION_CREATE_NEW_CONTACT: {
                _person = person;
                dimensions.put("Person", _person.getFullName());
                MosaicLocalyticsUtil.tagEvent(this, "Directory Make New Contact", dimensions);
                DirectoryAnalytics.makeNewContact(MosaicAnalyticsUtil.get(this), _person.getFullName());
				addNewContact();
				break;
			}
    	}
	}

    @Override
    public boolean onNavigationItemSelected(int i, long l) {
        // The parent gets the selection first; the screens are switched here only when it returns
        // false.
        if (!super.onNavigationItemSelected(i, l)) {

            FragmentManager fm = getSupportFragmentManager();

            FragmentTransaction transaction = fm.beginTransaction();
            MosaicDataListFragment details = null;
            String tag = "";
            // Same position-to-index conversion as in safeOnSaveInstanceState.
            i = i > RECENT_FRAGMENT && StringUtils.isBlank(_searchQuery) ? i + 1 : i;
            switch (i) {
                case FAVORITE_FRAGMENT:
                    tag = DirectoryFavoritesFragment.class.getName();
                    details = (DirectoryFavoritesFragment) fm.findFragmentByTag(tag);
                    if (details == null) {
                        details = new DirectoryFavoritesFragment();
                    }

                    // Favorites and recent go on the back stack under their tags so back
                    // navigation can restore the matching spinner index.
                    transaction.addToBackStack(tag);
                    break;
                case RECENT_FRAGMENT:
                    tag = DirectoryRecentFragment.class.getName();
                    details = (DirectoryRecentFragment) fm.findFragmentByTag(tag);
                    if (details == null) {
                        details = new DirectoryRecentFragment();
                    }

                    transaction.addToBackStack(tag);
                    break;
                case RESULTS_FRAGMENT:
                    // The results screen is rebuilt by onSearch with its own transaction, so the
                    // one begun above is not used on this path.
                    onSearch();
                    return true;
            }

            // An index matching no case leaves details null, so nothing is replaced or committed.
            if (details != null && !StringUtils.isBlank(tag)) {
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out, android.R.anim.fade_in,
                        android.R.anim.fade_out);
                transaction.replace(R.id.content_fragment, details, tag);

                transaction.commit();
            }
        }

        return true;
    }


    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();
        // Drops pending data requests and unregisters the module set as current in safeOnCreate.
        MosaicDataRequestor.getInstance().clearRequests();
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.DIRECTORY.getModuleID());
    }
}
