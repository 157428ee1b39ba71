package com.melnofen.android.mosaic_shared.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.StringUtils;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponse;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Fragment that loads attribute groups from the URL given in its arguments and shows each group as a details card.
 */
public class DetailsTCAttributeFragment extends MosaicDataFragment
{
    public static final String URL_FOR_API_CALL = "URL_FOR_API_CALL";
    protected String _url_for_api_call;

    @Override
    public void safeOnCreate(Bundle savedInstanceState)
    {
        super.safeOnCreate(savedInstanceState);
        // Obtain the arguments
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            _url_for_api_call = arguments.getString(URL_FOR_API_CALL);
        }
    }

    @Override
    public int getLayout()
    {
        return R.layout.details_view;
    }

    @Override
    public void safeOnResume()
    {
        super.safeOnResume();
        startDataLoad();

    }

    @Override
    public void startDataLoad()
    {
        if (StringUtils.isNotEmpty(_url_for_api_call))
        {
            // Start the data call
            RequestCallSpec call = MosaicCallBuilderUtil.getURLCall(getActivity(), _url_for_api_call);
            MosaicDataRequestor requestor =
                    MosaicDataRequestor.getInstance();
            requestor.enqueueRequest(call);
        }
    }

    @SuppressWarnings("unchecked")
    @Subscribe
    public void onTCAttributeResponseError(TCAttributeResponse.Error error)
    {

        handleTaskException(error.getThrowable(), TCAttributeResponse.class, (RequestCallSpec) error
                .getRequest());


    }

    @Subscribe
    public void onTCAttributeResponse(TCAttributeResponse courseCategoryResponse)
    {
        Logger.debug(this.getClass().getSimpleName() + " received response: " + courseCategoryResponse.getClass().getSimpleName());
        doPopulateView(courseCategoryResponse);


    }

    @Override
    public void populateView(Object viewObjects)
    {


        if (viewObjects != null && (viewObjects instanceof TCAttributeResponse))
        {

            // get the view
            List<TCAttributeGroup> attributeGroups = ((TCAttributeResponse) viewObjects).getAttributeGroups();
            drawDetailCards(attributeGroups);
        }
    }

    /**
     * Draw the list of detail cards in the the view. This method does it by adding each of the detail cards one by one.
     * <p/>
     * Each detail card has its own entailment and will draw it up.
     *
     * @param categories the attribute groups to draw
     */
    private void drawDetailCards(List<TCAttributeGroup> categories)
    {
        // get the main container elements
        LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.details_view);
        mainLayout.removeAllViews();
        // check if we got return values
        if (categories == null || categories.isEmpty())
        {
            String message = getString(TCR.getString("no_results", R.string.no_results));
            mainLayout.addView(DetailsUtil.getMessageAttributeLayout(getActivity(), message));
            // nothing more to draw
            return;
        }
        // we have some results to draw
        for (TCAttributeGroup group : categories)
        {
            // create detail card model
            DetailsCard detailsCard = new DetailsCard();
            // set its label based on the group name
            detailsCard.setName(group.getName());
            // add the group's attributes
            detailsCard.addAttributes(group.getAttributes());
            // add the details card to the main view
            mainLayout.addView(detailsCard.getLayout(getActivity()));
        }
    }

}
