/*
 * Reads the query from the fragment's arguments, sends a directory search through the shared
 * request queue and waits for the answer on the event bus. A result goes through doPopulateView to
 * populateView. populateView optionally filters the people locally, sorts them, and hands them to
 * DirectorySearchListAdapter with a reflected method that gives each person's header key. The host
 * activity must implement the nested listener interface and receives the clicked person.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.directory.R;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.DirectorySearchListAdapter;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Shows the people found by a directory search, grouped by the initial of the last name. Clicking an entry passes
 * the selected person to the attached OnPersonSelectedListener.
 */
public class DirectorySearchFragment extends MosaicDataListFragment {

    /**
     * Implemented by the host activity; both directory fragments cast their activity to it when
     * attached.
     */
    public interface OnPersonSelectedListener {
        public void onPersonSelected(PersonViewObject person);
    }

    OnPersonSelectedListener _personSelectedListener;
    /**
     * Both are set from the arguments' "query" and "search_display" keys and stay null when there
     * are no arguments; the query is what the search call is built from.
     */
    public String _searchQuery;
    public String _searchDisplay;

    @Override
    public void safeOnAttach(Activity activity) {
        try {
            _personSelectedListener = (OnPersonSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPersonSelectedListener");
        }
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            _searchQuery = bundle.getString("query");
            _searchDisplay = bundle.getString("search_display");
        }
    }

    @Override
    public void safeOnResume() {
        super.safeOnResume();
        // Requests only while nothing has been shown, so a resume after a shown result keeps it.
        if (!hasBeenPopulated()) {
            startDataLoad();
        }
    }

    @Override
    public void startDataLoad() {
        Logger.debug("Search query = " + _searchQuery);
        RequestCallSpec rcs = DirectoryCallBuilderUtil.getSearchDirectoryCall(getActivity(), _searchQuery);
        MosaicDataRequestor.getInstance().enqueueRequest(rcs);
    }

    // *********************************************************************************************
    // EVENT HANDLERS
    // *********************************************************************************************
    @Subscribe
    public void onPersonResponseError(PersonResponse.Error responseError) {
        handleTaskException(responseError.getThrowable(),
                PersonResponse.class, (RequestCallSpec) responseError.getRequest());
    }

    @Subscribe
    public void onPersonResponse(PersonResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        doPopulateView(response);
    }

    @Override
    public void populateView(Object data) {
        List<PersonViewObject> people = ((PersonResponse) data).getPersons();

        // with the load-and-filter flag the list is narrowed down here to the names that match the query
        if (DirectoryUtil.hasLoadAndFilterFlag(getActivity())) {
            // The filter is applied to the whole returned list before the empty check, so a result
            // with no matching names shows the no-results text.
            people = DirectoryUtil.filterListOfPeople(_searchQuery, people);
        }

        if (people.isEmpty()) {
            displayText(TCR.getString("no_directory_results", R.string.no_directory_results), R.color.black);
        } else {
            // Sorted by PersonViewObject's own comparison before the adapter builds its headers
            // from the list.
            Collections.sort(people);
            Method separator = null;
            try {
                // getMethod finds only a public method with no parameters. If it is missing, the
                // error is logged and the adapter receives a null separator.
                separator = PersonViewObject.class.getMethod("safeGetLastNameFirstChar");
            } catch (Exception e) {
                Logger.error("Unable to get method for grouping directory search results");
            }
            setListAdapter(new DirectorySearchListAdapter<PersonViewObject>(getActivity(), DirectoryUtil.LIST_ITEM, people,
                    R.id.directory_search_header_text, separator, false));
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        PersonViewObject person = (PersonViewObject) l.getItemAtPosition(position);
        // Clicked entries go to the same listener as in the recent list.
        _personSelectedListener.onPersonSelected(person);
    }
}
