/*
 * Shows the user's favorite people as a list and reloads them each time the fragment resumes.
 * startDataLoad runs a LoadFavoritesTask over the directory DAO with this fragment as its
 * callback. onFavoritesLoaded passes the loaded list to doPopulateView. populateView then shows
 * either a no-favorites message or the list. Item clicks go to the host activity, which has to
 * implement OnPersonSelectedListener.
 */
package com.melnofen.android.directory.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.directory.R;
import com.melnofen.android.directory.database.DirectoryDao;
import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryUtil;
import com.melnofen.android.mosaic_shared.fragment.MosaicDataListFragment;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesInterface;
import com.melnofen.android.mosaic_shared.task.LoadFavoritesTask;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.List;

/**
 * Shows the list of favorite people. Clicking an entry passes the selected
 * person to the attached OnPersonSelectedListener.
 *
 */
public class DirectoryFavoritesFragment extends MosaicDataListFragment implements LoadFavoritesInterface<PersonViewObject> {

	// *********************************************************************************************
	// EVENT LISTENER
	// *********************************************************************************************
    DirectorySearchFragment.OnPersonSelectedListener _personSelectedListener;
	
	// *********************************************************************************************
	// OVERLOADED METHODS
	// *********************************************************************************************
    @Override
    public void safeOnAttach(Activity activity) {
        try {
            // Casting at attach time makes a host without the listener fail as soon as the
            // fragment attaches instead of at the first click.
            _personSelectedListener = (DirectorySearchFragment.OnPersonSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPersonSelectedListener");
        }
    }
    
	@Override
	public void safeOnResume() {
		super.safeOnResume();

		// Reloading on every resume picks up favorites added or removed while the fragment was not
		// visible.
		startDataLoad();
	}
	
    @Override
    public void startDataLoad() {
    	// The inherited populated flag is cleared before the task starts, because the view is
    	// about to be filled with fresh data.
    	_hasBeenPopulated = false;
        DirectoryDao dao = DirectoryDao.getDirectoryDao(getActivity());
       	LoadFavoritesTask<PersonViewObject> task = new LoadFavoritesTask<PersonViewObject>(this, dao);
       	task.execute();
    }
    
	@Override
	public void populateView(Object data) {
		getListView().setCacheColorHint(R.color.transparent);
		getListView().setDivider(null);
    	
        // data must be a non-null List of PersonViewObject, because the unchecked cast and isEmpty
        // assume this.
        List<PersonViewObject> people = (List<PersonViewObject>)data;
        if (people.isEmpty()) {
			// An empty favorites list shows a message in black text instead of an empty list.
			displayText(TCR.getString("no_favorites", R.string.no_favorites), R.color.black);
        } else {
            DirectoryUtil.displayList(this, people);
        }
    }
	
	@Override
	public void onFavoritesLoaded(List<PersonViewObject> people) {
		doPopulateView(people);
	}
	
	@Override
	public void safeOnListItemClick(ListView l, View v, int position, long id) {
		
		// The cast assumes the adapter set up by DirectoryUtil.displayList holds PersonViewObject
		// items.
		PersonViewObject person = (PersonViewObject) l.getItemAtPosition(position);
		
		_personSelectedListener.onPersonSelected(person);
	}	
}
