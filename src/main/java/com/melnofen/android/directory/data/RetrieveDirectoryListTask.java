/*
 * Fetches the whole directory on a background thread and copies each person's full name into the
 * local search-suggestion content provider. doInBackground builds a search call with an empty
 * query and pulls the handler, URI, host and version from it. It sends these as a GET through the
 * shared data-call helper and takes the person list from the response. It then sorts that list and
 * inserts one suggestion row per person. Any exception is logged and the task finishes with no
 * result.
 */
package com.melnofen.android.directory.data;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.parse.ApiResponse;
import com.melnofen.android.directory.providers.DirectoryListProvider;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.util.Collections;
import java.util.List;

public class RetrieveDirectoryListTask extends AsyncTask<Void, Void, Void> {

    // *********************************************************************************************
    // PRIVATE OBJECTS
    // *********************************************************************************************
    private Activity _activity;

    // *********************************************************************************************
    // CONSTRUCTOR
    // *********************************************************************************************
    public RetrieveDirectoryListTask(Activity activity) {
        // The activity serves as the context for the network call and as the source of the content
        // resolver, so it must stay usable while the task runs.
        this._activity = activity;
    }
    
    public RetrieveDirectoryListTask(Activity activity, String searchText) {
        this._activity = activity;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Do the network call to make sure we have all the directory entries
            RequestCallSpec getListCall =
                    DirectoryCallBuilderUtil.getSearchDirectoryCall(_activity, "");
            ApiResponse apiResponse = getListCall.getResponseHandler();
            String uri = getListCall.getTargetUri();
            int targetHost = getListCall.getTargetHost();
            Integer version = getListCall.getVersion();
            
            Logger.debug("Requesting directory list information");
            
            List<PersonViewObject> peopleList = null;
            // The result is cast to PersonResponse, so a response of any other type throws here
            // and ends up in the catch below.
            PersonResponse response = (PersonResponse) MosaicDataCallUtil.sendDataGETRequest(_activity, apiResponse, uri, targetHost, version);
            if (response instanceof List) {
                peopleList = (List<PersonViewObject>)response;
            }
            else if (response != null) {
                peopleList = response.getPersons();
                Collections.sort(peopleList);
            }
            
            // A null response leaves peopleList null, so no suggestion rows are written.
            if (peopleList != null) {
                // Sorting uses PersonViewObject's natural ordering, so rows are inserted in that
                // order.
                Collections.sort(peopleList);
    
                // Then put into SearchProvider
                Uri searchProviderItem = DirectoryListProvider.getContentUri(_activity);
                for (PersonViewObject person : peopleList) {
                    // add the user data in our local provider
                    ContentValues values = new ContentValues();
                    // The full name is both the text shown for the suggestion and the intent data
                    // delivered when the user picks it.
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, person.getFullName());
                    values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, person.getFullName());
                    // Each person is a separate insert, so rows inserted before a failure stay in
                    // the provider.
                    _activity.getContentResolver().insert(searchProviderItem, values);
                }
            }
        } 
        catch (Exception e) {
            // Network, cast and provider failures are all caught here and only logged, so the task
            // completes silently.
            Logger.error("Failed to load building list: ", e);
        }
        
        // AsyncTask<Void, Void, Void> requires a return value, and null is the only Void value.
        return null;
    }
}
