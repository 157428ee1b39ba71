package com.melnofen.android.mosaic_shared.widgets;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melnofen.android.core.base.Populatable;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;

/**
 * The purpose of this class is to provide a base class for widget update services
 */
public abstract class MosaicWidgetUpdateService extends Service implements Populatable {

    public static final int WIDGET_STATE_ERROR = 111;
    public static final int WIDGET_STATE_REFRESHING = 222;
    public static final int WIDGET_STATE_NORMAL = 333;
    public static final int DIRECTION_PREV = 99;
    public static final int DIRECTION_NEXT = 101;
    public static final int DIRECTION_NONE = 100;

	public static final int DIRECTION_NONE_CONFIG_TO_NEWS = 1050;
	public static final int DIRECTION_NONE_CONFIG_TO_SPORTS = 1051;
    protected boolean _hasBeenPopulated = false;
    protected int direction = DIRECTION_NONE;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public boolean hasBeenPopulated() {
        return _hasBeenPopulated;
    }

    public void doPopulateView(Object returnedValue) {
        // implement in subclass
    }

    /**
     * Use this method to handle task completion exceptions.
     */
    public abstract void handleTaskException(Throwable resultException, Class taskParseType, RequestCallSpec taskSpec);

    /**
     * Manage a request for the data you need for your task.
     * @param taskSpec The task spec to execute
     * @param requester The object requesting the data
     * @param identifier An identifier for the request
     * @param parseType The type to parse the JSON into
     */
    public void manageRequest(RequestCallSpec taskSpec, Populatable requester, int identifier, Class<?> parseType) {
        MosaicDataRequestor requestor = MosaicDataRequestor.getInstance();


        BbApplication.getBus().register(this);

        if(identifier == DIRECTION_NONE){
            // Clear the task cache for the specified spec
            requestor.removeFromCache(taskSpec);
        }

        // Start the task
        requestor.enqueueRequest(taskSpec);


    }
}
