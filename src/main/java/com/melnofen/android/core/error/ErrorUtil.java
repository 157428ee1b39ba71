package com.melnofen.android.core.error;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.melnofen.android.core.fragment.Populatable;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.core.network.RequestCallSpec;
import com.melnofen.android.core.network.ResponseCache;
import com.crashlytics.android.Crashlytics;

/**
 * A utility class for dealing with errors. This class provides a set of methods
 * to make showing dialogs easier.
 * 
 */
public class ErrorUtil
{
    /**
     * Show an error dialog for the given error code.
     */
    public static void showErrorDialog(Activity activity, int errorCode)
    {
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        showDialog(activity, errorCode, errorDialog);
    }

    /**
     * Show a dialog for the given error code.
     * <p/>
     * Activities without fragment support fall back to Activity.showDialog.
     */
    protected static <E extends ErrorDialogFragment> void showDialog(Activity activity, int code,
            E errorDialog)
    {
        // A null activity is only logged, so no dialog appears, although handleError has already
        // logged and reported the error.
        if(activity == null)
        {
            Logger.error("ErrorUtil::showDialog called with null activity");
        }
        // Show the dialog with the support v4 FragmentManager
        else if(activity instanceof FragmentActivity)
        {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Only one error dialog is shown at a time. If one with this tag already exists, the
            // new dialog and its code are dropped.
            Fragment dialogFrag = fm.findFragmentByTag("BbErrorDialog");
            if(dialogFrag == null)
            {
                // Set up arguments to be passed to attached dialog
                Bundle errorArgs = new Bundle();
                // The code travels in the fragment arguments, which Android keeps when the dialog
                // fragment is recreated.
                errorArgs.putInt("ERROR_CODE", code);
                errorDialog.setArguments(errorArgs);

                // show() fails once the activity state has been saved; add the
                // dialog allowing state loss instead
                try
                {
                    // Show this errorDialog as a fragment
                    errorDialog
                            .show(fm, "BbErrorDialog");
                }
                catch(IllegalStateException e)
                {
                    FragmentTransaction ft = fm.beginTransaction();

                    // The same tag is used here so that the duplicate check above still finds this
                    // dialog on later calls.
                    ft.add(errorDialog, "BbErrorDialog");
                    // This commit is allowed after state was saved, but the dialog may then be
                    // lost when the activity is restored.
                    ft.commitAllowingStateLoss();
                }
            }
        }
        else
        {
            Logger.warn("Activity sent into ErrorUtil::showDialog cannot support fragments. Please "
                    + "upgrade this class!");

            // The activity must build a dialog for this code itself. errorDialog is not used on
            // this path.
            activity.showDialog(code);
        }
    }

    public static void handleError(Throwable t, Activity activity, int errorCode)
    {
        // describeActivity accepts a null activity, so this log line never fails for that reason.
        Logger.warn("Encountered exception in " + describeActivity(activity), t);

        switch (errorCode)
        {
            // Code 1009 is still shown to the user, but it is the only code not sent to
            // Crashlytics.
            case 1009:
                break;
            default:
                Crashlytics.logException(t);
        }

        showErrorDialog(activity, errorCode);
    }

    /**
     * Handle an error on a given fragment. This function will call handleError
     * on the active fragment
     * 
     * @param t
     *            a Throwable representing the error
     * @param fragment
     *            the active fragment
     * @param errorCode
     *            the errorCode
     */
    public static void handleFragmentError(Throwable t, Fragment fragment, int errorCode)
    {
        // getActivity() is null for a detached fragment. The error is then logged and reported,
        // but no dialog is shown.
        handleError(t, fragment.getActivity(), errorCode);
    }

    /**
     * Handle the error and figure out what the errorCode should be
     * 
     * @param t
     * @param activity
     * @param request
     */
    public static void handleErrorWithCode(Throwable t, Activity activity, RequestCallSpec request)
    {
        // This default is kept for any throwable that is not an ErrorCodeException.
        int errorCode = 1014;

        if(t instanceof OutOfMemoryError)
        {
            // The cache is emptied to free memory. Handling then continues, and the error is still
            // reported and shown.
            ResponseCache.getInstance().clearEntries();
        }

        if(t instanceof ErrorCodeException)
        {
            ErrorCodeException ece = (ErrorCodeException) t;
            String apiErrorCode = ece.getErrorCode();

            Logger.error("Got errorCode exception with code <" + apiErrorCode + ">, detail <"
                    + ece.getDetail() + ">");

            // The mapping receives the request as well as the API code.
            errorCode = ErrorCodeException.toErrorCode(apiErrorCode, request);
        }

        handleError(t, activity, errorCode);
    }

    /**
     * Handle the error and figure out what the errorCode should be
     * 
     * @param t
     * @param dialog
     * @param request
     */
    public static void handleFragmentErrorWithCode(Throwable t, Populatable dialog,
            RequestCallSpec request)
    {
        // dialog must be a Fragment, or this cast throws ClassCastException.
        handleErrorWithCode(t, ((Fragment) dialog).getActivity(), request);
    }

    /**
     * Handle errors when trying to click menu items on the action bar
     * 
     * @param t
     * @param activity
     * @param item
     */
    public static void handleActionBarMenuItemError(Throwable t, Activity activity,
            MenuItem item)
    {
        // item must not be null, but activity may be null.
        Logger.error("Failure on menu item for <" + describeActivity(activity) + "> and item <"
                + item.getTitle() + ">");
        handleError(t, activity, 1019);
    }

    /**
     * Handle errors when trying to click menu items on the action bars used by
     * ActionBarSherlock
     * 
     * @param t
     * @param activity
     * @param item
     */
    public static void handleSherlockMenuItemError(Throwable t, Activity activity,
            com.actionbarsherlock.view.MenuItem item)
    {
        Logger.error("Failure on menu item for <" + describeActivity(activity) + "> and item <"
                + item.getTitle() + ">");
        handleError(t, activity, 1019);
    }

    /**
     * Handle errors when trying to click menu items on the action bars used by
     * ActionBarSherlock.
     * This function will handle the original activity associated with a item's
     * fragment
     * 
     * @param t
     * @param fragment
     * @param item
     */
    public static void handleFragmentMenuItemError(Throwable t, Fragment fragment,
            com.actionbarsherlock.view.MenuItem item)
    {
        handleSherlockMenuItemError(t, fragment.getActivity(), item);
    }

    /**
     * Handle errors when receiving an activity's results
     * 
     * @param t
     * @param activity
     * @param requestCode
     * @param resultCode
     */
    public static void handleActivityResultError(Throwable t, Activity activity, int requestCode,
            int resultCode)
    {
        // requestCode and resultCode are only logged. The code shown is always 1013.
        Logger.error("Failure when receiving activity result for <" + describeActivity(activity)
                + ">. " + "requestCode was <" + requestCode + "> and resultCode was <"
                + resultCode + ">");

        handleError(t, activity, 1013);
    }

    /**
     * Handle an error when clicking a list item
     * 
     * @param t
     * @param activity
     * @param position
     */
    public static void handleListItemError(Throwable t, Activity activity, int position)
    {
        Logger.error("Unable to go to list item view for <" + describeActivity(activity)
                + "> and item <" + position + ">");

        handleError(t, activity, 1011);
    }

    /**
     * Describes an activity
     * 
     * @param activity
     * @return the activity's simple class name, or "null Activity"
     */
    private static String describeActivity(Activity activity)
    {
        return activity != null ? activity.getClass().getSimpleName() : "null Activity";
    }
}
