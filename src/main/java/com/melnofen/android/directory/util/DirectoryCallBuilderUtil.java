package com.melnofen.android.directory.util;

import android.app.Activity;

import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.util.CollectionUtils;
import com.melnofen.android.directory.response.PersonOldResponseHandler;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.response.PersonResponseHandler;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.util.MosaicCallBuilderUtil;

import java.util.List;

public class DirectoryCallBuilderUtil {

    /**
     * Returns a RequestCallSpec for searching the directory for search terms.
     *
     * @param   context the activity context.
     * @param   searchTerms search terms.
     * @return RequestCallSpec used for the search call.
     */
    public static RequestCallSpec getSearchDirectoryCall(Activity context, String searchTerms) {
        /*-----------------------------------------
            Data Request Call Assembly
        -------------------------------------------*/
        List<CollectionUtils.KeyValuePair<String, String>> parameters = CollectionUtils.listOf(CollectionUtils.pair("q", searchTerms));

        /*-----------------------------------------
            Setup Load And Filter Flag
        -------------------------------------------*/
        if (DirectoryUtil.hasLoadAndFilterFlag(context)) {
            parameters.add(CollectionUtils.pair("type", "office"));
        }
        
        /*-----------------------------------------
            RequestCallSpec Generation
        -------------------------------------------*/
        RequestCallSpec call = MosaicCallBuilderUtil.getRequestCallSpec(
                PersonResponse.class,
                new PersonOldResponseHandler(
                        PersonViewObject.getFactory(context),
                        DirectoryDetailsAttribute.getFactory(context)),
                "directory/search",
                parameters,
                context,
                1
        );

        /*-----------------------------------------
            Caching
        -------------------------------------------*/
        call.setRetryDelay(86400000L);	// 24 Hour

        return call;
    }

    /**
     * Returns a RequestCallSpec for the directory linking call with search terms.
     *
     * @param   context the activity context.
     * @param   searchTerms search terms.
     * @return RequestCallSpec used for the linking call.
     */
    public static RequestCallSpec getLinkingDirectoryCall(Activity context, String searchTerms) {
        /*-----------------------------------------
            Data Request Call Assembly
        -------------------------------------------*/
        List<CollectionUtils.KeyValuePair<String, String>> parameters = CollectionUtils.listOf(CollectionUtils.pair("q", searchTerms));

        /*-----------------------------------------
            Setup Load And Filter Flag
        -------------------------------------------*/
        if (DirectoryUtil.hasLoadAndFilterFlag(context)) {
            parameters.add(CollectionUtils.pair("type", "office"));
        }

        /*-----------------------------------------
            RequestCallSpec Generation
        -------------------------------------------*/
        RequestCallSpec call = MosaicCallBuilderUtil.getRequestCallSpec(
                PersonResponse.class,
                new PersonOldResponseHandler(
                        PersonViewObject.getFactory(context),
                        DirectoryDetailsAttribute.getFactory(context)),
                "directory/linking",
                parameters,
                context,
                1
        );

        /*-----------------------------------------
            Caching
        -------------------------------------------*/
        call.setRetryDelay(86400000L); // 24 Hour

        return call;
    }

    /**
     * Returns a RequestCallSpec for getting the details of a person based on their uid.
     *
     * @param   context the activity context.
     * @param   uid     a string representing the user's id.
     * @return RequestCallSpec used for the detail call.
     */
    public static RequestCallSpec getDirectoryDetailCall(Activity context, String uid) {
        /*-----------------------------------------
            Data Request Call Assembly
        -------------------------------------------*/
        List<CollectionUtils.KeyValuePair<String, String>> params = CollectionUtils.listOf(
                CollectionUtils.pair("uid", uid)
        );

        /*-----------------------------------------
            Setup Load And Filter Flag
        -------------------------------------------*/
        if (DirectoryUtil.hasLoadAndFilterFlag(context)) {
            params.add(CollectionUtils.pair("type", "office"));
        }

        /*-----------------------------------------
            RequestCallSpec Generation
        -------------------------------------------*/		
        RequestCallSpec call = MosaicCallBuilderUtil.getRequestCallSpec(
                PersonResponse.class,
                new PersonResponseHandler(
                        PersonViewObject.getFactory(context),
                        DirectoryDetailsAttribute.getFactory(context),
                        TCAttributeGroup.getFactory()
                ),
                "directory/detail",
                params,
                context,
                1
        );

        /*-----------------------------------------
            Caching
        -------------------------------------------*/
        call.setRetryDelay(86400000L); // 24 Hour

        return call;
    }

}
