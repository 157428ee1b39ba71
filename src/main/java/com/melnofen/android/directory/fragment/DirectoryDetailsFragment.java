/*
 * Shows one directory person's details. It reads the name, picture URL and UID from its arguments,
 * requests the detail record for that UID, and renders the returned attribute groups as cards
 * under a header image and name. Responses arrive through Otto subscriber methods. populateView
 * keeps the first returned person with its identity fields replaced by the argument values,
 * records it in history and rebuilds the options menu. That menu, built only once the person is
 * set, toggles favorite status in DirectoryDao and hands contact actions to the host activity
 * through OnEditContactMenuItem. The DAO is fetched on each resume and its database released on
 * pause.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.core.util.MessageHelper;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryAnalytics;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DirectoryDetailsFragment extends MosaicDataFragment {
	
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String PICTURE_URL = "picture_url";
	public static final String UID = "uid";
	public static final String FULL_NAME = "name";
	
	public static final int PICK_CONTACT = 8084;
	public static final int REQUEST_ADD_CONTACT = 40;
	OnEditContactMenuItem _editContactMenuItem;
	/**
	 * These are menu item IDs. The two contact IDs are public because they are also passed to the
	 * host activity as the action type.
	 */
	public static final int ACTION_ADD_TO_EXISTING_CONTACT = 9958611;
	public static final int ACTION_CREATE_NEW_CONTACT = 9958612;
	private static final int ACTION_FAVORITE = 9958610;
	public int _sourceFragment;
	
	private String _firstName = "";
	private String _lastName = "";
	public String _fullName;
	private String _pictureURL;
	private String _uid;
	/**
	 * Kept from the last menu build so toggleMenuItem can retitle the favorite item without
	 * rebuilding the menu; it stays null until a person has loaded.
	 */
	private MenuItem _favoritesField;
	/**
	 * Null until the first response that contains at least one person; both the menu and history
	 * wait on it.
	 */
	private PersonViewObject _person;
	private DirectoryDao _dao = null;
	
	/**
	 * Implemented by the host activity, which receives the loaded person and one of the two public
	 * contact action IDs.
	 */
	public interface OnEditContactMenuItem {
	    public void onEditContactMenuItem(PersonViewObject person, int actionType);
	}
	
	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Without arguments the names stay empty strings and the UID, full name and picture URL
		// stay null, so the detail request is then built with a null UID.
		Bundle bundle = getArguments();
		if (bundle != null) {
			_firstName = bundle.getString(FIRST_NAME);
			_lastName = bundle.getString(LAST_NAME);
			_pictureURL = bundle.getString(PICTURE_URL);
			_uid = bundle.getString(UID);
			_fullName = bundle.getString(FULL_NAME);
		}
	}
	
	@Override
	public void safeOnResume() {
	    super.safeOnResume();
		// Fetched again on every resume because safeOnPause releases the database; the DAO itself
		// is a shared singleton.
		_dao = DirectoryDao.getDirectoryDao(getActivity());
		// hasBeenPopulated comes from the base fragment, and a request is only enqueued when it
		// reports false.
		if (!hasBeenPopulated()) {
		    startDataLoad();
		}
	}

	@Override
	public void startDataLoad() {
        // The request carries only the UID. Its result comes back asynchronously to
        // onPersonResponse or onPersonResponseError.
        RequestCallSpec getDetailsCall = DirectoryCallBuilderUtil.getDirectoryDetailCall(getActivity(), _uid);
        MosaicDataRequestor.getInstance().enqueueRequest(getDetailsCall);
        Logger.info("DirectoryPersonFragment: enqueueing request for data");

	}
	
	@Override
	public void safeOnAttach(Activity activity) {
        try {
            // Failing here at attach time means the contact menu actions always have a listener to
            // call later.
            this._editContactMenuItem = (OnEditContactMenuItem) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnEditContactMenuItem");
        }
	}
	
	@Override
	public int getLayout() {
		return R.layout.directory_details_view;
	}
	
    @Override
    public View safeOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.safeOnCreateView(inflater, container, savedInstanceState);
		//Note that for this view, we now want to have the picture displayed as well
		int iconResourceId = TCR.getDrawable("person_placeholder", R.drawable.person_placeholder);
		int placeholderResourceId = TCR.getDrawable("sb_directory", R.drawable.sb_directory);
        DetailsUtil.loadHeaderImages(v, _pictureURL, iconResourceId, placeholderResourceId);

		TextView detailHeaderTV = (TextView) v.findViewById(R.id.txtHeaderText1);
	    if (detailHeaderTV == null) {
	        Logger.error("header title was null!");
	    }
	    else {
			// The title comes from the full-name argument, not from the response.
			detailHeaderTV.setText(_fullName);
	    }

		return v;
	}
	
	@Override
	public void safeOnPause() {
		super.safeOnPause();
		if (_dao != null) {
			// Closes the helper's database; a later resume obtains the DAO again through
			// getDirectoryDao.
			_dao.releaseDb();
		}
	}
	
    // *********************************************************************************************
    // EVENT HANDLERS
    // *********************************************************************************************
    @Subscribe
    public void onPersonResponseError(PersonResponse.Error responseError) {
        // Hands error display to the base fragment, along with the expected response type and the
        // original request.
        handleTaskException(responseError.getThrowable(),
                PersonResponse.class, (RequestCallSpec) responseError.getRequest());
    }
    
    /**
     * Callback method for successful response
     *
     * @param person of response data
     */
    @Subscribe
    public void onPersonResponse(PersonResponse person) {
        Logger.info(getClass().getSimpleName() + " received response: " + person.getClass().getSimpleName());
        // doPopulateView is the base fragment's entry point, and populateView below casts the data
        // it receives to PersonResponse.
        doPopulateView(person);
    }
    
    @Override
    public void populateView(Object data) {
        List<TCAttributeGroup> groups = null;

        View v = getView();
        // Nothing happens when the view is gone, so a response arriving after the view is
        // destroyed is dropped, history recording included.
        if (v != null) {
            Vector<PersonViewObject> persons = ((PersonResponse)data).getPersons();
            if (CollectionUtils.isNotEmpty(persons)) {
                // Only the first person is used. Its identity fields are replaced by the argument
                // values, so favorites, history and contact actions use what the caller passed in;
                // for example, a different picture URL in the response is ignored.
                _person = persons.get(0);
                _person.setUid(_uid);
                _person.setFirstName(_firstName);
                _person.setLastName(_lastName);
                _person.setPictureURL(_pictureURL);
                // These groups become the cards below; a null or empty result falls through to the
                // message branch.
                groups = _person.getExtraDataGroups();
                // Invalidate options menu to correctly set favorites menu item
                getSherlockActivity().supportInvalidateOptionsMenu();
            }
            
            LinearLayout detailsView = (LinearLayout) v.findViewById(R.id.details_view);
            // Cleared first so that a repeated response does not stack duplicate cards.
            detailsView.removeAllViews();

            // If there were no details return an error message
            if (CollectionUtils.isEmpty(groups)) {
                // An empty response and a person without groups both lead to this single no-detail
                // message.
                String details = getString(TCR.getString("no_directory_detail",
                        R.string.no_directory_detail));
                View layout = DetailsUtil.getMessageAttributeLayout(getActivity(), details);
                detailsView.addView(layout);
            }
            else {
                // Add the details to the view
                for (TCAttributeGroup group : groups) {
                    DetailsCard card = new DetailsCard();
                    card.setName(group.getName());
                    card.addAttributes(group.getAttributes());
                    View layout = card.getLayout(getActivity());
                    detailsView.addView(layout);
                }
            }
            // Runs after every populate; addToHistory itself returns early when no person was
            // loaded.
            addToHistory();
            MessageHelper.showMessage(getActivity(), TCR.getString("available_menu_option_directory_detail", R.string.available_menu_option_directory_detail));
        }
    }
    
    @Override
    public void safeOnCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No items are added until a person loads. The menu invalidation in populateView rebuilds
        // the menu once _person is set.
        if (_person != null) {
            // The label comes from the database, checked by UID for the current campus only, so a
            // favorite saved under another campus shows as addable.
            if (_dao.isAlreadyAFavorite(_uid)) {
                    menu.add(
                            Menu.NONE,
                            ACTION_FAVORITE,
                            Menu.NONE,
                            TCR.getString("remove_from_favorites", R.string.remove_from_favorites))
                            .setIcon(R.drawable.menu_favorites_remove)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
            else {
                    menu.add(
                            Menu.NONE,
                            ACTION_FAVORITE,
                            Menu.NONE,
                            TCR.getString("add_to_favorites", R.string.add_to_favorites))
                            .setIcon(R.drawable.menu_favorites_add)
                            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
            
            menu.add(Menu.NONE,
                    ACTION_ADD_TO_EXISTING_CONTACT,
                    Menu.NONE,
                    TCR.getString("add_existing_contact", R.string.add_existing_contact))
                    .setIcon(R.drawable.menu_add_existing_contact)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.add(Menu.NONE,
                    ACTION_CREATE_NEW_CONTACT,
                    Menu.NONE,
                    TCR.getString("create_new_contact", R.string.create_new_contact))
                    .setIcon(R.drawable.menu_create_new_contact)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            // Saved for toggleMenuItem, since the favorite item is the only one retitled after
            // creation.
            _favoritesField = menu.findItem(ACTION_FAVORITE);
        }
    }
    
	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
		// Unknown IDs return false so the activity or other fragments can handle them.
		boolean handled = true;

		switch (item.getItemId()) {
		case ACTION_FAVORITE:
			doFavoriteAction();
			break;
		case ACTION_ADD_TO_EXISTING_CONTACT:
            _editContactMenuItem.onEditContactMenuItem(_person,
                    ACTION_ADD_TO_EXISTING_CONTACT);
			break;
		case ACTION_CREATE_NEW_CONTACT:
            _editContactMenuItem.onEditContactMenuItem(_person,
                    ACTION_CREATE_NEW_CONTACT);

			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}
	
    // *********************************************************************************************
    // PUBLIC METHODS
    // *********************************************************************************************
	public void doFavoriteAction() {
		if (_dao == null) {
			Logger.error("_dao is null");
			return;
		}

		int messageId;
		// Rereads the database instead of trusting the menu title, so the action follows what is
		// actually stored.
		if (_dao.isAlreadyAFavorite(_uid)) {
			removeAsFavorite();
			messageId = TCR.getString("favorite_removed", R.string.favorite_removed);
		} else {
			addAsFavorite();
			messageId = TCR.getString("favorite_added", R.string.favorite_added);
		}

		Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Reached from the favorite menu item, which exists only once _person is set. The event is
	 * logged to two analytics channels by full name before the row is written.
	 */
	public void addAsFavorite() {
		if (_dao == null) {
			Logger.error("_dao is null");
			return;
		}

		DirectoryAnalytics.addFavorite(
		    MosaicAnalyticsUtil.get(getActivity()),
		    _person.getFullName());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Person", _person.getFullName());
		MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Add Favorite", params);

		_dao.insertFavorite(_person);
		// true means the item now offers removal.
		toggleMenuItem(true);
	}
	
	public void removeAsFavorite() {
		if (_dao == null) {
			Logger.error("_dao is null");
			return;
		}

		DirectoryAnalytics.removeFavorite(
		    MosaicAnalyticsUtil.get(getActivity()),
		    _person.getFullName());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Person", _person.getFullName());
        MosaicLocalyticsUtil.tagEvent(getActivity(), "Directory Remove Favorite", params);

        // Uses the UID that populateView copied from the arguments, and removes rows for it across
        // all campuses.
        _dao.deleteFavorite(_person.getUid());
		toggleMenuItem(false);
	}
	
    private void toggleMenuItem(boolean remove) {
        // Null when no menu has been built with a person yet. The database change still stands;
        // only the label stays as it was.
        if (_favoritesField == null) { 
            Logger.error("_favoritesField is null");
            return;
        }
        if (remove) {
            _favoritesField.setTitle(TCR.getString("remove_from_favorites",
                    R.string.remove_from_favorites));
            _favoritesField.setIcon(R.drawable.menu_favorites_remove);
        }
        else {
            _favoritesField.setTitle(TCR.getString("add_to_favorites",
                    R.string.add_to_favorites));
            _favoritesField.setIcon(R.drawable.menu_favorites_add);
        }
    }
    
	/**
	 * Loads the current campus history and inserts the person only when it is not already in it,
	 * as decided by PersonViewObject equality.
	 */
	public void addToHistory() {
		if (_dao == null || _person == null) {
			return;
		}
		
        List<PersonViewObject> history = _dao.loadMyHistory();

        if (!history.contains(_person)) {
			_dao.insertHistory(_person);
        }
	}
	
}
