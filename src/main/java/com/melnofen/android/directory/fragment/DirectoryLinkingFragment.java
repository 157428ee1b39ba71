/*
 * Reuses the directory search screen but issues a linking directory request built from the
 * inherited search query. Each person response is then routed into the inherited populate path.
 */
package com.melnofen.android.directory.fragment;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.squareup.otto.Subscribe;

/**
 * Provides a container for displaying directory data from the network.
 * 
 */
public class DirectoryLinkingFragment extends DirectorySearchFragment {
    
    // *********************************************************************************************
    // PUBLIC METHODS
    // *********************************************************************************************
    @Override
    public void startDataLoad() {
        Logger.debug("Search query = " + _searchQuery);
        // _searchQuery is inherited from DirectorySearchFragment, and the result comes back to
        // onPersonResponse below.
        RequestCallSpec rcs = DirectoryCallBuilderUtil.getLinkingDirectoryCall(getActivity(), _searchQuery);
        MosaicDataRequestor.getInstance().enqueueRequest(rcs);
    }

    // *********************************************************************************************
    // EVENT HANDLERS
    // *********************************************************************************************
    @Override
    @Subscribe
    public void onPersonResponse(PersonResponse response) {
        Logger.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
        // The response goes straight to the search screen's populate path, so linking results are
        // displayed the same way as search results.
        super.doPopulateView(response);
    }
}
