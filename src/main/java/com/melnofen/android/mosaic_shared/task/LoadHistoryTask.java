/*
 * Loads history entries from a DAO off the UI thread and hands them to the owning fragment or
 * activity. A failed load is logged, kept in _exception and turned into a null result, which
 * onPostExecute reports with an error dialog. Otherwise the fragment gets onHistoryLoaded if it
 * implements LoadHistoryInterface, and failing that the activity does.
 */
package com.melnofen.android.mosaic_shared.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logger;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;

import java.util.List;

public class LoadHistoryTask<E> extends AsyncTask<Void, Void, List<E>> {
	
	protected Exception _exception;
	private Activity _activity;
	private Fragment _fragment;
	
	private BaseFavoritableDao<E> _dao;
	
	public LoadHistoryTask(Activity activity, BaseFavoritableDao<E> dao) {
		_activity = activity;
		_dao = dao;
	}

	public LoadHistoryTask(Fragment fragment, BaseFavoritableDao<E> dao) {
		_fragment = fragment;
		// The activity is captured here, so onPostExecute uses the activity the fragment had when
		// the task was built.
		_activity = _fragment.getActivity();
		_dao = dao;
	}

	@Override
	protected List<E> doInBackground(Void... args) {
		List<E> list = null;
		try {
			list = _dao.loadMyHistory();
		} catch (Exception e) {
			Logger.error("Failed to load history from database: ", e);
			list = null;
			_exception = e;
		} finally {
			// Runs on both success and failure, so the database is released either way.
			_dao.releaseDb();
		}
		return list;
	}
	
    @Override
    protected void onPostExecute(List<E> list) {
    	if(list == null) {
    		ErrorUtil.showErrorDialog(_activity, 1015);
    	} else if(_fragment instanceof LoadHistoryInterface) {
    		((LoadHistoryInterface<E>) _fragment).onHistoryLoaded(list);
    	} else if(_activity instanceof LoadHistoryInterface) {
        	((LoadHistoryInterface<E>) _activity).onHistoryLoaded(list);
        }
    }

}
